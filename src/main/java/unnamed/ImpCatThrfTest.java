/*
 * Reads three CatalogService thrift-server metrics from each catalog daemon's /jsonmetrics JSON
 * and reports them as one measure list per pass. The first metric is reported twice, as is and
 * divided by the inherited dblRate, so a successful list holds four values in key order. Failed
 * fetches and an empty URL list report four -5 values instead. Nothing is written unless flag2 is
 * true.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpCatThrfTest extends ImpalaBase {

	String host = "", ssl = "", portno = "";

	/**
	 * The order of these keys fixes the order of the reported values.
	 */
	static ArrayList jsonKeyList = new ArrayList();

	ArrayList oldMeasList = new ArrayList();

	static {

		jsonKeyList
				.add("impala.thrift-server.CatalogService.total-connections");
		jsonKeyList
				.add("impala.thrift-server.CatalogService.connections-in-use");
		jsonKeyList
				.add("impala.thrift-server.CatalogService.connection-setup-queue-size");
	}

	public ImpCatThrfTest(String arrArgs[]) {
		super(arrArgs);
		setMeasureCount(measureCount);

	}

	public void computeMeasures(Hashtable prevTable) {
		debugComputeMeasures(prevTable, true);
	}

	public void debugComputeMeasures(Hashtable prevTable, boolean flag2) {
		try {
			ArrayList arrMeasureList = new ArrayList();
			double dblCnt = 0.0d;
			String strInfo = "";

			if (catalogdURLs != null && catalogdURLs.size() != 0) {

				for (int p = 0; catalogdURLs.size() > p; p++) {
					String strUrl = (String) catalogdURLs.get(p);
					String urlStrCommon = strUrl;

					urlStrCommon = urlStrCommon + "/jsonmetrics?json";

					String strConn = getConnection(urlStrCommon);

					String strHostDD = "";
					String strIpDD = "";

					// The host and the text after the colon are parsed as in the other tests, but
					// neither goes into what is reported here.
					if (strUrl.contains("http://"))
						strHostDD = strUrl.substring(strUrl.indexOf("http://")
								+ 7, strUrl.indexOf(":", 8));
					else if (strUrl.contains("https://"))
						strHostDD = strUrl
								.substring(
										strUrl.indexOf("https://") + 8,
										strUrl.indexOf(":", 8));

					if (strUrl.contains("http://"))
						strIpDD = strUrl.substring(
								strUrl.indexOf(":", 8) + 1);
					else if (strUrl.contains("https://"))
						strIpDD = strUrl
								.substring(strUrl.indexOf(":", 8) + 1);

					printOut("get json list " + strConn);

					if (strConn == null || strConn.length() == 0) {
						arrMeasureList.add(new Double(-5)); // impala.thrift-server.CatalogService.total-connections#
						arrMeasureList.add(new Double(-5));
						arrMeasureList.add(new Double(-5));
						arrMeasureList.add(new Double(-5));

						printOut("Connection failed/ImpCatThrfTest down");
						if (flag2) // Write measure to the repository.
							addNewMeasure(arrMeasureList);
					} else if (strConn != null || strConn.length() > 0) {

						String strJSONWrk = strConn, strJSON = "";
						strJSON = strJSONWrk;

						// Each "NaN" is turned into "0" before parsing, but only for responses
						// longer than 100 characters.
						if (strJSON != null && strJSON.length() > 100) {
							strJSON = strJSON.replaceAll("NaN", "0");

						}

						Hashtable hshList = getJSONString(strJSON, jsonKeyList);
						printOut("hshList:" + hshList);

						// A key absent from the response counts as 0.0, and a negative value is
						// reported as -5. A value that does not parse as a number throws, which
						// ends the pass through the outer catch.
						for (int n = 0; n < jsonKeyList.size(); n++) {
							double dblKeyVal = 0.0;
							String strKey = (String) jsonKeyList.get(n);

							if (hshList != null && hshList.size() > 0
									&& hshList.containsKey(strKey))
								dblKeyVal = Double.valueOf(
										(String) hshList.get(strKey))
										.doubleValue();

							if (dblKeyVal >= 0.0) {
								arrMeasureList.add(new Double(round(dblKeyVal,
										2)));
								// The first metric is also reported per dblRate
								if (n == 0) {
									// E.g. 120 total connections give 120.0 followed by 120 /
									// dblRate, both rounded to two places.
									arrMeasureList.add(new Double(round(
											dblKeyVal / dblRate, 2)));
								}
							} else {
								arrMeasureList.add(new Double(-5));
							}
						}

						if (flag2) // Write measure to the repository.
							addNewMeasure(arrMeasureList);

						printOut("ImpCatThrfTest connection ,Measure list:"
								+ arrMeasureList);

					}

				}
			} else {

				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));
				printOut("Catalog daemon url didn't configured");
				if (flag2) // Write measure to the repository.
					addNewMeasure(arrMeasureList);
			}

		} catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}

	}

	/**
	 * Decrypts the value after "-password" in place, then runs one pass without writing.
	 */
	public static void main(String arrArgs[]) {
		for (int cnt = 0; cnt < arrArgs.length; cnt++) {
			if (arrArgs[cnt].equalsIgnoreCase("-password")) {
				arrArgs[cnt + 1] = EgCrypt.decrypt(arrArgs[cnt + 1]);
				break;
			}
		}
		ImpCatThrfTest milli = new ImpCatThrfTest(arrArgs);
		milli.debugComputeMeasures(new Hashtable(), false);
	}

}

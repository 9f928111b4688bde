/*
 * Reads the catalog server client-cache total and in-use client counts from each Impala daemon's
 * /jsonmetrics JSON, using impdURLs rather than the catalog daemon list. Each URL yields a
 * two-value list reported under the "host:port" text parsed from the URL. A failed fetch reports
 * two -5 values under the same key, and an empty URL list reports two -5 values with no key.
 * Nothing is written unless flag2 is true.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

// @Class Name :ImpCtServClnTest

public class ImpCtServClnTest extends ImpalaBase {

	String host = "", ssl = "", portno = "";

	static ArrayList jsonKeyList = new ArrayList();

	ArrayList oldMeasList = new ArrayList();

	static {

		// The order of these keys is the order of the two reported values.
		jsonKeyList.add("catalog.server.client-cache.total-clients");
		jsonKeyList.add("catalog.server.client-cache.clients-in-use");
	}

	public ImpCtServClnTest(String arrArgs[]) {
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
			String strMessage4 = "";
			if (impdURLs != null && impdURLs.size() != 0) {

				for (int p = 0; impdURLs.size() > p; p++) {
					String strUrl = (String) impdURLs.get(p);
					String urlStrCommon = strUrl;

					urlStrCommon = urlStrCommon + "/jsonmetrics?json";

					String strConn = getConnection(urlStrCommon);

					String strHostDD = "";
					String strIpDD = "";
					String strInfo = "";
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

					if (strUrl.contains("http://") || strUrl.contains("https://"))
						strInfo = strHostDD + ":" + strIpDD;

					printOut("get json list " + strConn);

					if (strConn == null || strConn.length() == 0) {

						arrMeasureList.add(new Double(-5));
						arrMeasureList.add(new Double(-5));

						printOut("Connection failed/ImpCtServClnTest down");
						if (flag2) // Write measure to the repository.
							addNewMeasure(strInfo, arrMeasureList);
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
							} else {
								arrMeasureList.add(new Double(-5));
							}
						}

						// Reported per daemon under its "host:port" key, so several daemons stay
						// apart in the repository.
						if (flag2) // Write measure to the repository.
							addNewMeasure(strInfo, arrMeasureList);

						printOut("ImpCtServClnTest connection ,strInfo:"
								+ strInfo + " ,Measure list:" + arrMeasureList);

					}

				}
			} else {
				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));

				printOut("Impala daemon url didn't configured");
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
		ImpCtServClnTest milli = new ImpCtServClnTest(arrArgs);
		milli.debugComputeMeasures(new Hashtable(), false);
	}

}

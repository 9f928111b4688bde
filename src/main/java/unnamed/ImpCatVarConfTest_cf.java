/*
 * Reads the "flags" section of each catalog daemon's /varz JSON and reports each entry that
 * getJSONString returns as a configuration measure list under its own key. The constructor also
 * calls setConfigInfoTestFlag(true). Failed fetches and a missing URL list report four "-" strings
 * rather than numbers. Nothing is written unless flag2 is true.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

// @Class Name : ImpCatVarConfTest_cf

public class ImpCatVarConfTest_cf extends ImpalaBase {

	String host = "", ssl = "", portno = "";

	static ArrayList jsonKeyList = new ArrayList();

	ArrayList oldMeasList = new ArrayList();

	static {

		// The only key requested, so every reported entry comes from the "flags" section.
		jsonKeyList.add("flags");

	}

	public ImpCatVarConfTest_cf(String arrArgs[]) {
		super(arrArgs);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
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

					urlStrCommon = urlStrCommon + "/varz?json";

					String strConn = getConnection(urlStrCommon);

					String strHostDD = "";
					String strIpDD = "";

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

					strInfo = strHostDD + ":" + strIpDD;

					printOut("get json list " + strConn);

					// String "-" placeholders are used here, unlike the -5 numbers of the sibling
					// tests.
					if (strConn == null || strConn.length() == 0) {

						arrMeasureList.add("-");
						arrMeasureList.add("-");
						arrMeasureList.add("-");
						arrMeasureList.add("-");

						printOut("Connection failed/ImpCatVarConfTest_cf down");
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

						Enumeration catLst = hshList.keys();

						// Each entry's list is reported as is under its key, with no conversion or
						// rounding here; the Hashtable enumeration gives no fixed order.
						while (catLst.hasMoreElements()) {

							String key = (String) catLst.nextElement();

							double dblKeyName = 0.0;

							arrMeasureList = (ArrayList) hshList.get(key);

							String sTemp = "";

							if (flag2) // Write measure to the repository.
								addNewMeasure(key, arrMeasureList);
							printOut("ImpCatVarConfTest_cf Info:" + key
									+ ",Measure list:" + arrMeasureList);

						}

					}

				}
			} else {

				arrMeasureList.add("-");
				arrMeasureList.add("-");
				arrMeasureList.add("-");
				arrMeasureList.add("-");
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
		ImpCatVarConfTest_cf milli = new ImpCatVarConfTest_cf(arrArgs);
		milli.debugComputeMeasures(new Hashtable(), false);
	}

}

/*
 * Reports one numeric status code for each application, keyed as "envName#app", and stores detail
 * text for MuleAppStTest_DD. First it gathers access tokens from the shared token table, using
 * keys of the form server+"EnvID_"+id. If there are none, it makes one request with an empty token
 * and scans again. It queries the applications API for each token. It then walks the shared status
 * table, maps each status string to a code and adds a measure. When no application key is found, a
 * single -5 is reported instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Main class to fetch application status details</b>
 */

public class MuleAppStTest extends MuleBase {

	/**
	 * Filled in debugComputeMeasures with a one-element list under "envName#app_DD".
	 * MuleAppStTest_DD reads it with the same key. Entries are overwritten on later runs but are
	 * never removed here.
	 */
	public Hashtable hshListDD = new Hashtable();

	/**
	 * Constructor
	 * 
	 * @param args
	 */
	public MuleAppStTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	/**
	 * Computes the measures and reports them
	 */

	@Override
	public void computeMeasures(Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics, true);
	}

	/**
	 * valueToSend set to false runs the whole computation and logging without adding measures,
	 * which is how main uses it.
	 */
	public void debugComputeMeasures(Hashtable hshMetrics, boolean valueToSend) {

		try {

			ArrayList arrLstResult = new ArrayList();
			ArrayList arrLstNullResult = new ArrayList();
			boolean isMetricsNull = true;
			ArrayList agents = null;
			Hashtable hshtableAccessTokenList = null;
			// Only the reference to the static table is copied under the lock; the enumeration
			// below runs outside it.
			synchronized (strThisServer) {
				hshtableAccessTokenList = MuleAppStTest.hshtableAccessTokenList;
			}
			Enumeration en = hshtableAccessTokenList.keys();
			ArrayList arrAccessToken = new ArrayList();
			ArrayList arrEnvId = new ArrayList();
			while (en.hasMoreElements()) {
				String ks = (String) en.nextElement();
				// For server "srv1", the key "srv1EnvID_e42" gives environment id "e42", and its
				// value is that environment's token. The id is whatever follows the last "_".
				if (ks.startsWith(strThisServer + "EnvID_")) {
					String vs = (String) hshtableAccessTokenList.get(ks);
					String envid = ks.substring(ks.lastIndexOf("_") + 1);
					arrAccessToken.add(vs);
					arrEnvId.add(envid);

				}

			}
		
			// Recovery path for an empty token list: one call with an empty token, then the same
			// key scan repeated. The response itself is not used.
			if (arrAccessToken == null || arrAccessToken.size() == 0) {
				String resp = getResponseData("", "api/v2/applications");
				en = hshtableAccessTokenList.keys();
				arrAccessToken = new ArrayList();
				arrEnvId = new ArrayList();
				while (en.hasMoreElements()) {
					String ks = (String) en.nextElement();
					if (ks.startsWith(strThisServer + "EnvID_")) {
						String vs = (String) hshtableAccessTokenList.get(ks);
						String envid = ks.substring(ks.lastIndexOf("_") + 1);
						arrAccessToken.add(vs);
						arrEnvId.add(envid);

					}
				}

			}

			printOut("Environment List :" + arrEnvId);
			for (int k = 0; arrAccessToken != null && k < arrAccessToken.size(); k++) {
				String envAccesToken = (String) arrAccessToken.get(k);
				// The returned app-name list is not used in this method; the status values are
				// read afterwards from hshtableAppStList.
				String orgApplicationRsp = getResponseData(envAccesToken, "api/v2/applications");
				ArrayList<String> arrEnvAppName = getAppList(orgApplicationRsp, envAccesToken);

			}

			Hashtable hshtableAppStList = null;
			synchronized (strThisServer) {
				hshtableAppStList = MuleAppStTest.hshtableAppStList;
			}
			printOut("hshMetrics :" + hshtableAppStList);
			if (hshtableAppStList != null) {

				Enumeration enh = hshtableAppStList.keys();
				ArrayList<Double> arrResult = null;
				double dblAppStVal = 0.0;
				String strLabel = "";
				String strInfo = "";
				String strAppEnv = "";
				String strAppId = "";
				String strAppStVal = "";
				while (enh.hasMoreElements()) {

					String key = (String) enh.nextElement();
					// Only status entries match this prefix. Detail keys such as "srv1_AppDD_..."
					// fail it, because "D" differs from "_" right after "App".
					boolean flag = key.startsWith(strThisServer + "_App_");

					// Created fresh for each key, so each measure list holds exactly one value.
					arrResult = new ArrayList<Double>();
					if (flag && hshtableAppStList != null && hshtableAppStList.get(key) != null) {
						// Cleared as soon as a matching key exists, even if its status then turns
						// out to be empty and no measure is added.
						isMetricsNull = false;
						int len = (strThisServer + "_App_").length();

						strAppEnv = "";
						strInfo = "";
						// For key "srv1_App_orders_e42" with server "srv1", the last segment "e42"
						// is used to look up the environment name under "srv1EnvName_e42". strInfo
						// becomes "orders" and then, for example, "Prod#orders". The matching
						// detail key is "srv1_AppDD_orders_e42".
						strAppId = key.substring(key.lastIndexOf("_") + 1);
						strInfo = key.substring(len, key.lastIndexOf("_"));
						String envName = (String) hshtableEnvNameList.get(strThisServer + "EnvName_" + strAppId);
						strAppEnv = strInfo;
						strInfo = envName + "#" + strInfo;
						strAppStVal = (String) hshtableAppStList.get(key);
						String strAppDD = strThisServer + "_AppDD_" + strAppEnv + "_" + strAppId;
						// A null or empty status produces no measure for that key.
						if (strAppStVal != null && strAppStVal.length() != 0) {

							// Status strings are matched without regard to case and map to the
							// codes 0 to 12.
							if (strAppStVal.equalsIgnoreCase("STARTED")) {
								dblAppStVal = 0.0;

							} else if (strAppStVal.equalsIgnoreCase("STARTING")) {
								dblAppStVal = 1.0;

							} else if (strAppStVal.equalsIgnoreCase("RUNNING")) {
								dblAppStVal = 2.0;
							} else if (strAppStVal.equalsIgnoreCase("UPDATED")) {
								dblAppStVal = 3.0;
							} else if (strAppStVal.equalsIgnoreCase("NOT RUNNING")) {
								dblAppStVal = 4.0;

							} else if (strAppStVal.equalsIgnoreCase("STOPPING")) {
								dblAppStVal = 5.0;
							} else if (strAppStVal.equalsIgnoreCase("STOPPED")) {
								dblAppStVal = 6.0;
							} else if (strAppStVal.equalsIgnoreCase("UNDEPLOYING")) {
								dblAppStVal = 7.0;
							} else if (strAppStVal.equalsIgnoreCase("UNDEPLOYED")) {
								// UNDEPLOYED is split by whether a detail entry exists for the
								// app: 9 if one does, 8 if not.
								if (hshtableAppStList.get(strAppDD) != null) {
									dblAppStVal = 9.0;
								} else {
									dblAppStVal = 8.0;
								}
							} else if (strAppStVal.equalsIgnoreCase("DEPLOY_FAILED")
									|| strAppStVal.equalsIgnoreCase("Deployment Failed")) {
								dblAppStVal = 10.0;
							} else if (strAppStVal.equalsIgnoreCase("Update Failed")) {
								dblAppStVal = 11.0;
							}  else {

								// Any other status string becomes 12 and is logged as a warning.
								dblAppStVal = 12.0;
								printOut("Info:" + strInfo + "," + "Application unKnown status:"
										+ strAppStVal);
								logToErrorFile("WARN",
										entity + " : "
												+ reportingName,
										"Info:" + strInfo + "," + "Application unKnown status:"
												+ strAppStVal);

							}
							printOut("Got data for application status," + "strInfo:" + strInfo + ","
									+ "strAppStVal:" + strAppStVal);
							

							arrResult.add(new Double(dblAppStVal));

							printOut("Adding measures for " + strInfo + " : " + arrResult.toString());
							// Stored under strInfo+"_DD", so a detail run with the split key
							// "+Prod#orders" finds it.
							if (hshtableAppStList.get(strAppDD) != null) {

								String strappdd = (String) hshtableAppStList.get(strAppDD);
								ArrayList ddlist = new ArrayList();
								ddlist.add(strappdd);
								hshListDD.put(strInfo + "_DD", ddlist);
								printOut("DDinfo:" + strInfo);
								printOut("strAppDD ddList: " + ddlist);

							}
							if (valueToSend) {
								addNewMeasure(strInfo, arrResult);
							}
						}
					}	

				}
			

			}

			// No matching application key in this run: a single -5 value is reported with no info
			// key.
			if (isMetricsNull == true) {
				printOut("hshMetrics is null," + "so computeMeasure method return -5");
				arrLstNullResult.add(new Double(-5.0));
				addNewMeasure(arrLstNullResult);
			}
		} catch (Exception e) {
			printOut("Exception in MuleAppStTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR", entity
					+ " : " + reportingName,
					"Exception in MuleAppStTest computeMeasure method" + e.getMessage());
		}
	}

	/**
	 * Main method
	 * 
	 * @param args
	 */

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The value after "-password" is replaced by its decrypted form before the
				// constructor reads args.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		MuleAppStTest objOracleSubCompTest = new MuleAppStTest(args);
		Hashtable hshMetrics = new Hashtable();
		// Runs twice without reporting, so the second pass starts with whatever the shared tables
		// hold after the first.
		objOracleSubCompTest.debugComputeMeasures(hshMetrics, false);
		objOracleSubCompTest.debugComputeMeasures(hshMetrics, false);
	}
}

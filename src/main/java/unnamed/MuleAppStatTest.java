/*
 * Reports a list of worker statistics for each application in each environment, keyed as
 * "envName#app". Access tokens are gathered from the shared token table the same way as in
 * MuleAppStTest, with a single empty-token request as a fallback. For each token, the app-name
 * list is taken from the shared status table. The applications API is called only when that list
 * is missing. Each app's metric list is read from the same table and reported. When no application
 * is found at all, three -5 values are reported.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Main class to fetch application statistics details</b>
 */

public class MuleAppStatTest extends MuleBase {

	Hashtable hshListDD = new Hashtable();

	
	/**
	 * Constructor
	 * 
	 * @param args
	 */
	public MuleAppStatTest(String[] args) {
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
	 * valueToSend set to false runs the computation and logging without adding measures, as main
	 * does.
	 */
	public void debugComputeMeasures(Hashtable hshMetrics, boolean valueToSend) {

		try {

			ArrayList arrLstResult = null;
			ArrayList arrLstNullResult = new ArrayList();
			boolean isMetricsNull = true;
			ArrayList agents = null;
			Hashtable hshtableAccessTokenList = null;
			// Only the reference to the static table is copied under the lock; the enumeration
			// below runs outside it.
			synchronized (strThisServer) {
				hshtableAccessTokenList = MuleAppStatTest.hshtableAccessTokenList;
			}
			Enumeration en = hshtableAccessTokenList.keys();
			ArrayList arrAccessToken = new ArrayList();
			ArrayList arrEnvId = new ArrayList();
			while (en.hasMoreElements()) {
				String ks = (String) en.nextElement();
				if (ks.startsWith(strThisServer + "EnvID_")) {
					String vs = (String) hshtableAccessTokenList.get(ks);
					String envid = ks.substring(ks.lastIndexOf("_") + 1);

					arrAccessToken.add(vs);
					arrEnvId.add(envid);

				}
			}
			// Recovery path for an empty token list: one call with an empty token, then the same
			// key scan repeated. The response is not used.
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
				ArrayList<String> arrEnvAppName = null;
				// The app-name list is cached per server and token. The API is called only when no
				// list is stored under server+"_AppNameList_"+token.
				if ((ArrayList<String>) hshtableAppStList.get(strThisServer + "_AppNameList" + "_" + envAccesToken) == null) {
					String orgApplicationRsp = getResponseData(envAccesToken, "api/v2/applications");
				
					arrEnvAppName = getAppList(orgApplicationRsp, envAccesToken);
				}

				// Re-read from the table rather than taken from getAppList's return value, so the
				// stored list is the one that is used.
				arrEnvAppName = (ArrayList<String>) hshtableAppStList.get(strThisServer + "_AppNameList" + "_" + envAccesToken);

				for (int i = 0; arrEnvAppName != null && i < arrEnvAppName.size(); i++) {
					// Cleared as soon as any environment has at least one application.
					isMetricsNull = false;
					String appName = (String) arrEnvAppName.get(i);

					// The metric list key combines server, app name and token, for example
					// "srv1_WorkerApps_orders_"+token.
					arrLstResult = (ArrayList) hshtableAppStList.get(strThisServer + "_WorkerApps_" + appName + "_" + envAccesToken);
					ArrayList metricList = arrLstResult;
					// The environment name here is looked up by token, not by environment id.
					String envName = (String) hshtableEnvNameList.get(strThisServer + "EnvName_" + envAccesToken);
					String strInfo = envName + "#" + appName;

					// If no metric list is stored for an app, metricList is null and this line
					// throws. The outer catch then ends the whole run, and the remaining apps go
					// unreported.
					printOut("Adding measures for " + strInfo + " : " + metricList.toString());
					if (valueToSend) {
						addNewMeasure(strInfo, metricList);
					}
				}
			}

			// Three -5 values, matching the three-value measure lists, are reported with no info
			// key.
			if (isMetricsNull == true) {
				printOut("hshMetrics is null," + "so computeMeasure method return -5");
				arrLstNullResult.add(new Double(-5.0));
				arrLstNullResult.add(new Double(-5.0));
				arrLstNullResult.add(new Double(-5.0));
				addNewMeasure(arrLstNullResult);
			}

		} catch (Exception e) {
			printOut("Exception in MuleAppStatTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception in MuleAppStatTest computeMeasure method" + e.getMessage());
		}
	}

	/**
	 * Main method
	 * 
	 * @param args
	 */

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++)
			if (args[i].equalsIgnoreCase("-password")) {
				// The value after "-password" is replaced by its decrypted form before the
				// constructor reads args.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}

		MuleAppStatTest objMuleAppStatTest = new MuleAppStatTest(args);
		Hashtable hshMetrics = new Hashtable();
		objMuleAppStatTest.debugComputeMeasures(hshMetrics, false);
		objMuleAppStatTest.debugComputeMeasures(hshMetrics, false);
	}

}

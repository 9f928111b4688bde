/*
 * Builds detail lines from row lists kept on a HanaXsAppLogTest and uploads them. Each public
 * method passes a fixed key suffix to generic_dd. generic_dd makes a lookup key from monitorInfo,
 * fetches rows from the test's hshListDD table, writes each row as one line through addLine, and
 * then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsAppLogTest_DD extends EgTest_DD {

	/**
	 * Runtime class name, so a subclass logs under its own name.
	 */
	String className = this.getClass().getName();

	/**
	 * Holds the result of the last uploadResults call made by generic_dd.
	 */
	boolean uploadStatus = false;

	Hashtable ddHashtable = null;

	public HanaXsAppLogTest_DD(String agentName) {
		super(agentName);
		System.out.println("Called : " + className);
	}

	/**
	 * A missing or empty row list returns before any upload. An exception while lines are being
	 * built is logged, and the upload still runs.
	 */
	private void generic_dd(String testName, String monitorType, String hanaStElement, String parentElement,
			String host, String user, String monitorInfo, String runType, String eventCookie, String param,
			EgTest test, String fieldNameDD) {
		try {
			// A test of any other type throws ClassCastException here; the catch below logs it and
			// the upload still happens.
			HanaXsAppLogTest hanaxstest = (HanaXsAppLogTest) test;
			ArrayList arrayList = new ArrayList();
			long size = 0;
			String strInfo = "";
			// Only a value that starts with + and does not end with * gives a prefix. For example,
			// +abc with _APP_ERR_DD looks up abc_APP_ERR_DD, while +abc* or abc leave strInfo
			// empty, so the key is just _APP_ERR_DD.
			if (monitorInfo.startsWith("+") && !monitorInfo.endsWith("*")) {
				strInfo = monitorInfo.substring(1, monitorInfo.length());
			}
			System.out.println("doDD : " + monitorInfo + " : trying to get the DD for key : " + strInfo);
			if (hanaxstest != null) {
				arrayList = (ArrayList) hanaxstest.hshListDD.get(strInfo + fieldNameDD);
			}
			if (arrayList == null || arrayList.size() < 1) {
				return;
			}
			ArrayList subList = null;
			for (int i = 0; i < arrayList.size(); ++i) {
				StringBuffer dataStr = new StringBuffer();
				subList = (ArrayList) arrayList.get(i);
				for (int j = 0; j < subList.size(); ++j) {
					// String.valueOf turns a null cell into the text null, so only empty or
					// whitespace-only cells become -.
					String str = String.valueOf(subList.get(j));
					if (str == null || str.equals("") || str.trim().length() == 0) {
						str = "-";
					}
					// The separator goes only between cells: cells a, blank, 3 give a, -, 3 joined
					// by two separators with none at the end.
					if (j == subList.size() - 1) {
						dataStr.append(str);
					} else {
						dataStr.append(str).append(EgTest_DD.fieldSep);
					}
				}
				System.out.println(className + " strInfo: " + strInfo + " fieldname: " + fieldNameDD
						+ " DD character size:" + size + "  " + dataStr.toString());
				addLine(dataStr.toString());
			}
		} catch (Exception ex) {
			System.out.println("Exception in " + className + fieldNameDD + ":" + ex.toString());
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(testName, monitorType, parentElement, host, user, monitorInfo, runType,
					eventCookie, param);
			System.out.println(className + " uploadStatus: " + uploadStatus);
			if (uploadStatus) {
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading " + className);
			ex.printStackTrace();
		}
	}

	/**
	 * The wrappers differ only in the key suffix they hand to generic_dd.
	 */
	public void ClientErrorMsg_dd(String testName, String monitorType, String hanaStElement, String parentElement,
			String host, String user, String monitorInfo, String runType, String eventCookie, String param,
			EgTest test) {
		generic_dd(testName, monitorType, hanaStElement, parentElement, host, user, monitorInfo, runType, eventCookie,
				param, test, "_RTR_4XX_DD");
	}

	public void ServerErrorMsg_dd(String testName, String monitorType, String hanaStElement, String parentElement,
			String host, String user, String monitorInfo, String runType, String eventCookie, String param,
			EgTest test) {
		generic_dd(testName, monitorType, hanaStElement, parentElement, host, user, monitorInfo, runType, eventCookie,
				param, test, "_RTR_5XX_DD");
	}

	public void APIErrorMsg_dd(String testName, String monitorType, String hanaStElement, String parentElement,
			String host, String user, String monitorInfo, String runType, String eventCookie, String param,
			EgTest test) {
		generic_dd(testName, monitorType, hanaStElement, parentElement, host, user, monitorInfo, runType, eventCookie,
				param, test, "_API_ERR_DD");
	}

	public void APPErrorMsg_dd(String testName, String monitorType, String hanaStElement, String parentElement,
			String host, String user, String monitorInfo, String runType, String eventCookie, String param,
			EgTest test) {
		generic_dd(testName, monitorType, hanaStElement, parentElement, host, user, monitorInfo, runType, eventCookie,
				param, test, "_APP_ERR_DD");
	}

	public void STGErrorMsg_dd(String testName, String monitorType, String hanaStElement, String parentElement,
			String host, String user, String monitorInfo, String runType, String eventCookie, String param,
			EgTest test) {
		generic_dd(testName, monitorType, hanaStElement, parentElement, host, user, monitorInfo, runType, eventCookie,
				param, test, "_STG_ERR_DD");
	}
}

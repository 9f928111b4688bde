/*
 * Turns the top thread rows that ImpCatThrdMgrTest keeps per group into detail lines and uploads
 * them for one category.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImpCatThrdMgrTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;

	String className = getClass().getName();

	public ImpCatThrdMgrTest_DD(String strEG) {
		super(strEG);
		System.out.println("Called : " + className);
	}

	/**
	 * sCategoryName must start with "+" and not end with "*" to yield a key; e.g. "+grp_a" becomes
	 * "grp-a" for the lookup. With no test object, or no rows for the key, it returns before
	 * uploading.
	 */
	private void generic_dd(String eg, String hostname, String ip, String port, String sSrc, String sTestName,
			String sCategoryName, String sApp, String s_l_hFlag, String dateTime, EgTest egTest, String sField) {
		try {
			ImpCatThrdMgrTest eg_test = (ImpCatThrdMgrTest) egTest;

			ArrayList responseCategories = new ArrayList();
			String keyArr = "";
			long dd = 0;

			if (sCategoryName.startsWith("+") && !sCategoryName.endsWith("*")) {
				keyArr = sCategoryName.substring(1, sCategoryName.length());
			}

			System.out.println("doDD : " + sCategoryName + " : trying to get the DD for key : " + keyArr);

			if (eg_test != null) {
				// DD lists are stored under the group name with "-" rather than "_"
				keyArr = keyArr.replaceAll("_", "-");
				responseCategories = (ArrayList) eg_test.hshDDThreadList.get(keyArr);
			}

			if (responseCategories == null || (responseCategories.size() < 1)) {
				return;
			}
			StringBuffer data = null;
			for (int i = 0; i < responseCategories.size(); i++) {
				data = new StringBuffer();
				ArrayList arrTemp = (ArrayList) responseCategories.get(i);
				for (int j = 0; j < arrTemp.size(); j++) {
					String value = String.valueOf(arrTemp.get(j));
					// Blank values are shown as "-", and fields are joined with EgTest_DD.fieldSep
					// with no trailing separator.
					if (value == null || value.equals("") || value.trim().length() == 0) {
						value = "-";
					}
					if (j == arrTemp.size() - 1) {
						data.append(value);
					} else {
						data.append(value).append(EgTest_DD.fieldSep);
					}
				}
				System.out.println(className + " strInfo: " + keyArr + " fieldname: " + sField + " DD character size:"
						+ dd + "  " + data.toString() + "");
				addLine(data.toString());
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className + sField + ":" + e.toString());
			e.printStackTrace();
		}

		// The upload runs in its own try, so it is still attempted when building the lines threw.
		try {
			uploadStatus = uploadResults(eg, hostname, port, sSrc, sTestName, sCategoryName, sApp, s_l_hFlag, dateTime);

			System.out.println(className + " uploadStatus: " + uploadStatus);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for the running-thread detail; sField is passed empty and appears only in log
	 * text.
	 */
	public void RunningThd_dd(String eg, String hostname, String ip, String port, String sSrc, String sTestName,
			String sCategoryName, String sApp, String s_l_hFlag, String dateTime, EgTest egTest) {
		generic_dd(eg, hostname, ip, port, sSrc, sTestName, sCategoryName, sApp, s_l_hFlag, dateTime, egTest, "");
	}

}

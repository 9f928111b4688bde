/*
 * Builds detailed-diagnosis lines for one virtual machine's processes from the rows
 * ScpVmProcessTest stored in its hshListDD table, then uploads them. state_dd is the entry point
 * and fixes the field suffix to "_processID_DD". generic_dd looks up the rows, turns each row into
 * a line joined by fieldSep, passes each line to addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpVmProcessTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public ScpVmProcessTest_DD(String useWade) {
		super(useWade);
		System.out.println("Called : " + className);
	}

	private void generic_dd(String strCustomerId, String strDomainName, String strSystemName, String strGenericType,
			String strApplicationName, String strApplicationType, String strInfo, String strModuleName,
			String strMonitorId, String strInstanceName, EgTest parent, String strFieldName) {
		try {
			ScpVmProcessTest parentClass = (ScpVmProcessTest) parent;
			ArrayList userInfo= new ArrayList();
			long characterSize = 0;
			String userInfoKey = "";
			// Only an info string such as "+vm1" yields a key, "vm1", which is then looked up as
			// "vm1_processID_DD". Any other form leaves the key empty, so the lookup uses the bare
			// suffix.
			if (strInfo.startsWith("+") && !strInfo.endsWith("*")) {
				userInfoKey = strInfo.substring(1, strInfo.length());

			}
			System.out.println("doDD : " + strInfo + " : trying to get the DD for key : " + userInfoKey);
			if (parentClass != null) {
				userInfo = (ArrayList) parentClass.hshListDD.get(userInfoKey + strFieldName);
			}

			// With no rows the method returns before uploadResults, so nothing is uploaded. A
			// failure while building lines, such as a parent of another type, is caught, and the
			// upload below still runs.
			if (userInfo == null || userInfo.size() < 1) {
				return;
			}

			String strInfoKey = null;

			for (int i = 0; i < userInfo.size(); i++) {
				StringBuffer userValue = new StringBuffer();
				ArrayList stateUserInfo= (ArrayList) userInfo.get(i);
					for (int j = 0; j < stateUserInfo.size(); j++) {
						String value = String.valueOf(stateUserInfo.get(j));
						 // replace null or empty values with "-"
						if (value == null || value.equals("")  ||
								value.trim().length() == 0) {
							value = "-";
						}
						// The separator goes only between values, so a row of "a", a blank, and
						// "c" becomes "a", fieldSep, "-", fieldSep, "c".
						if (j == (stateUserInfo.size() - 1)) {
							userValue.append(value);
						} else {

							userValue.append(value).append(fieldSep);
						}

					}
					System.out.println(className + " strInfo: " + userInfoKey + " fieldname: " + strFieldName
							+ " DD character size:" + characterSize + "  " + userValue.toString());

					addLine(userValue.toString());

			}

		} catch (Exception e) {
			System.out.println("Exception in " + className + strFieldName + ":" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(strCustomerId, strDomainName, strGenericType, strApplicationName,
					strApplicationType, strInfo, strModuleName, strMonitorId, strInstanceName);
			System.out.println(className + " uploadStatus: " + uploadStatus);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	 
	 


	public void state_dd(String strCustomerId, String strDomainName, String strSystemName,	String strGenericType, 
			String strApplicationName, String strApplicationType, String strInfo,String strModuleName,
			String strMonitorId, String strInstanceName, EgTest parent) {
		generic_dd(strCustomerId, strDomainName, strSystemName, strGenericType, strApplicationName, strApplicationType,
				strInfo, strModuleName, strMonitorId, strInstanceName, parent, "_processID_DD");
	}
	

}

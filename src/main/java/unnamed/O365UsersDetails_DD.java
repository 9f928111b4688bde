/*
 * Uploads the per-user detail rows that O365UsersDetails left under "Users_DD". Each row's
 * "~!~"-separated fields are cleaned up before it is queued, and uploadResults is then called with
 * nine column values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class O365UsersDetails_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
	public O365UsersDetails_DD(String prefFilePath) {
		super(prefFilePath);
	}
	
	public void totalUsers_dd(String displayName,String licenseDetails,String usageLocation,String accEnabled,String lastSignInData,String onPremiseSyncEnabeld,String userType,
							String createdTime,String lastSignIn,String agentTime,EgTest test){
		// A missing map, a missing key or an empty list returns without uploading anything.
		HashMap h = ((O365UsersDetails)test).hshmap;
		if(h == null || h.size() == 0){
			return;
		}
		ArrayList output = (ArrayList)h.get("Users_DD");
		if(output == null || output.size() == 0){
			return;
		}
		// the third column is not uploaded
		upload(output,displayName,licenseDetails,accEnabled,lastSignInData,onPremiseSyncEnabeld,userType,createdTime,lastSignIn,agentTime);
	}
	private void upload(ArrayList output,String displayName,String licenseDetails,String accEnabled,String lastSignInData,String onPremiseSyncEnabeld,String userType,
			String createdTime,String lastSignIn,String agentTime){
		// Null or empty rows are skipped; the others are cleaned up before addLine.
		for (int i = 0; output.size() > i; i++) {
			String dd = (String) output.get(i);
			if(dd != null && dd.length() > 0){
				dd = removeSpaces(dd);
				addLine(dd);
			}
		}
		try {
			uploadStatus = uploadResults(displayName,licenseDetails,accEnabled,lastSignInData,onPremiseSyncEnabeld,userType,createdTime,lastSignIn,agentTime);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading - D365PowerAppEnvTest_DD");
		}
	}
	private String removeSpaces(String str) {
		String DD_SEPERATOR = "~!~";
		// The appended space stops split from dropping a trailing empty field, e.g. "a~!~" becomes
		// "a~!~ ", splits into "a" and " ", and returns "a~!~-".
		String xvalue = str+" ";
		// A row with no separator is returned with the extra trailing space.
		if (!xvalue.contains(DD_SEPERATOR)) {
			return xvalue;
		}
		String modifiedValue = "";
		String[] xvalues = xvalue.split(DD_SEPERATOR);
		int len = xvalues.length;
		for (int i = 0; i < len; i++) {
			try {
				String eachXValue = xvalues[i].trim();
				// Blank fields become "-", e.g. "x~!~ ~!~y" gives "x~!~-~!~y".
				if (eachXValue == null || eachXValue.equals("")) {
					modifiedValue+= "-";
				}else{
					modifiedValue+= eachXValue.trim();
				}
			} catch (Exception e) {
				modifiedValue+= "-";
			}
			if (i != (len - 1)) {
				modifiedValue+= DD_SEPERATOR;
			}
		}
		return modifiedValue;
	}
}

/*
 * Turns the logged-out sessions collected by OraVBoxLoginTest into report lines and uploads them.
 * Sessions_logging_out_dd reads the test's user, timeduration and starttime lists, which are
 * filled in parallel so that index i in each describes one session. For each entry it splits the
 * VM name from the user text, rebuilds a display name where needed and adds one line per session.
 * All lines are then sent in a single upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraVBoxLoginTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	
	public OraVBoxLoginTest_DD(final String key){
		super(key);
	}
	
	/**
	 * Splits on a whole multi-character delimiter, which StringTokenizer cannot do, and trims each
	 * part. Empty input gives an empty list, and text with no delimiter gives one part. Example:
	 * "a #*# b" with "#*#" gives ["a", "b"], and a trailing delimiter adds a final "".
	 */
	private ArrayList myTokenizer(String user, String delimiter) {
		if (user == null || user.length() == 0)
			return new ArrayList();
		ArrayList arrList = new ArrayList();
		String parsedStr = null;
		int beginIndex = 0;
		int identifierIndex = user.indexOf(delimiter);
		while (identifierIndex >= 0) {
			parsedStr = user.substring(beginIndex, identifierIndex);
			arrList.add(parsedStr.trim());
			beginIndex = identifierIndex + delimiter.length();
			identifierIndex = user.indexOf(delimiter, beginIndex);
		}
		parsedStr = user.substring(beginIndex);
		arrList.add(parsedStr.trim());
		return arrList;
	}
	
	
	
	public void Sessions_logging_out_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, EgTest obj) {

		OraVBoxLoginTest test = (OraVBoxLoginTest) obj;
		// Returns without uploading when any list is missing or empty, or when the three list
		// sizes differ, because the loop reads all three at the same index.
		if (test.user == null || test.user.size() == 0 || test.timeduration == null || test.timeduration.size() == 0 || test.starttime == null || test.starttime.size() == 0 || test.timeduration.size() != test.user.size() || test.user.size() != test.starttime.size()) {
			return;
		}
		ArrayList users = test.user;
		int usersSize = users.size();
		for (int i = 0; i < usersSize; i++) {
			String user = (String) users.get(i);
			Double dur = (Double) test.timeduration.get(i);
			String starttime = (String) test.starttime.get(i);
			if (dur == null) {
				continue;
			}
			// StringTokenizer treats each '#' as its own separator and skips empty tokens. The
			// first token is the VM name and the second is the text up to the next '#'.
			StringTokenizer toks = new StringTokenizer(user, "#");
			String vmName, userName;
			if (toks.countTokens() <2) {
				continue;
			}
			vmName = ((String) toks.nextToken()).trim();
			userName = ((String) toks.nextToken()).trim();
			if (userName.contains("UserName=")) {
				ArrayList usrArr = myTokenizer(userName, "#*#");
				String domainNm = ((String) usrArr.get(1)).trim();
				domainNm = domainNm.substring(domainNm.indexOf("DomainName=") + "DomainName=".length()).trim();
				userName = ((String) usrArr.get(2)).trim();
				userName = userName.substring(userName.indexOf("UserName=") + "UserName=".length()).trim();
				userName = domainNm + "\\" + userName;
				if (EgMainAgent.isShowFullName && usrArr.size() >= 5) {
					String uName = (String) usrArr.get(4);
					if (uName != null && uName.trim().length() > 0 && !uName.trim().equalsIgnoreCase("-")) {
						userName = domainNm + "\\" + uName.trim();
					}
				}
				if (EgMainAgent.isShowUsernameInLowercase) {
					userName = userName.toLowerCase();
				}
			}
			String tmpDur = round(dur,4);
			vmName = EgTest.getValidValue(vmName, 128);
			userName = EgTest.getValidValue(userName, 128);
			// The VM index, user, start time and duration in minutes are joined by fieldSep.
			addLine(EgTest.getValidIndex(vmName) + fieldSep + userName + fieldSep + starttime+ fieldSep + tmpDur);
		}

		try {
			uploadStatus = uploadResults(arg1, arg2, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
			if (uploadStatus) {
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}

/*
 * Turns per-host-pool result lines into uploaded probe output for four kinds of data: total RDP,
 * failed RDP, total icon and failed icon. Each public method casts the passed test object to
 * AzrWVDFeedsTest and reads one of its hashtables, keyed by host pool. It normalises each stored
 * line, feeds it to addLine and then calls uploadResults. The two Total methods also skip
 * everything when isTotalDDEnabled is off. An early return inside the first try block exits the
 * whole method, so nothing is uploaded when the table, flag or host pool list rules a call out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrWVDFeedsTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the four methods; each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from the eGtest_obj argument on every call, so it always refers to the object
	 * passed most recently.
	 */
	AzrWVDFeedsTest azureObj = null;

	public AzrWVDFeedsTest_DD(String eGatewayServer) {

		// The gateway server name is handed straight to EgTest_DD; this class keeps no copy.
		super(eGatewayServer);
	}

	/**
	 * Method for uploading the Probe result
	 */
	public void Total_rdp_dd(String serverName, String displayName,
			String processName, String parentProcess, String subReportingName,
			String category, String workspaceUrl, String toolName,
			String productName, String version, EgTest eGtest_obj) {

		try {
			// If eGtest_obj is not an AzrWVDFeedsTest, the ClassCastException lands in the catch
			// below, and uploadResults still runs with no lines added.
			azureObj = (AzrWVDFeedsTest) eGtest_obj;
			Hashtable table = azureObj.RDPTotalHash;
			if (table == null || table.size() == 0) { // No records so return
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			// Only the two Total methods check this flag; the Failed methods upload failure rows
			// whatever its value.
			if (!azureObj.isTotalDDEnabled) {
				return;
			}
			String hostPool = workspaceUrl;
			// The table is keyed without a leading "+", so one is stripped for the lookup, e.g.
			// "+pool1" looks up "pool1". The unchanged workspaceUrl is still what gets passed to
			// uploadResults.
			if (hostPool.startsWith("+")) {
				hostPool = hostPool.substring(1);
			}
			ArrayList aList = (ArrayList) table.get(hostPool);
			if (aList == null || aList.size() < 0) {// No records for the Host
													// pool so return;
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] aList is null so return!");
				return;
			}
			int j = aList.size();
			String line = "";
			for (int i = 0; i < j; i++) {
				line = (String) aList.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				// Lines are stored with "~!~" between fields; any other configured separator is
				// swapped in, e.g. fieldSep "|" turns "a~!~b" into "a|b".
				if (!fieldSep.equalsIgnoreCase("~!~")) {
					line = replace(line, "~!~", fieldSep);
				}
				// Every "<>" in the line becomes "-", so "x<>y" is sent as "x-y".
				if (line.indexOf("<>") > -1) {
					line = replace(line, "<>", "-");
				}
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out.println("[AzrWVDFeedsTest_DD] line -->" + line);
				// Lines accumulate through addLine and are sent together by the uploadResults call
				// after the loop.
				addLine(line);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		// Kept in its own try so that, when the loop above throws part way, the lines already
		// added are still uploaded.
		try {
			uploadStatus = uploadResults(serverName, displayName, parentProcess,
					subReportingName, category, workspaceUrl,
					toolName, productName, version);

			if (uploadStatus) {

			} else {
			}
		} catch (Exception e) {
			// Upload failures are logged and swallowed, so the caller never sees an exception from
			// this method.
			logToErrorFile("Error", "Exception while uploading");

		}
	}

	/**
	 * Method for uploading the Probe result
	 */
	public void Failed_rdp_dd(String serverName, String displayName,
			String processName, String parentProcess, String subReportingName,
			String category, String workspaceUrl, String toolName,
			String productName, String version, EgTest eGtest_obj) {
		try {
			azureObj = (AzrWVDFeedsTest) eGtest_obj;
			// Same flow as Total_rdp_dd but reads the failure table, and there is no
			// isTotalDDEnabled check.
			Hashtable table = azureObj.RDPFailHash;
			if (table == null || table.size() == 0) { // No records so return
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String hostPool = workspaceUrl;
			if (hostPool.startsWith("+")) {
				hostPool = hostPool.substring(1);
			}

			ArrayList aList = (ArrayList) table.get(hostPool);
			if (aList == null || aList.size() < 0) {// No records for the Host
													// pool so return;
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] aList is null so return!");
				return;
			}
			int j = aList.size();
			String line = "";
			for (int i = 0; i < j; i++) {
				line = (String) aList.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase("~!~")) {
					line = replace(line, "~!~", fieldSep);
				}
				if (line.indexOf("<>") > -1) {
					line = replace(line, "<>", "-");
				}
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out.println("[AzrWVDFeedsTest_DD] line -->" + line);
				addLine(line);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		try {
			uploadStatus = uploadResults(serverName, displayName, parentProcess,
					subReportingName, category, workspaceUrl,
					toolName, productName, version);

			if (uploadStatus) {

			} else {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");

		}
	}

	/**
	 * Method for uploading the Probe result
	 */
	public void Total_icon_dd(String serverName, String displayName,
			String processName, String parentProcess, String subReportingName,
			String category, String workspaceUrl, String toolName,
			String productName, String version, EgTest eGtest_obj) {

		try {
			azureObj = (AzrWVDFeedsTest) eGtest_obj;
			// Same flow as Total_rdp_dd, including the isTotalDDEnabled check, but reads the icon
			// totals table.
			Hashtable table = azureObj.iconTotalHash;
			if (table == null || table.size() == 0) { // No records so return
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			if (!azureObj.isTotalDDEnabled) {
				return;
			}
			String hostPool = workspaceUrl;
			if (hostPool.startsWith("+")) {
				hostPool = hostPool.substring(1);
			}

			ArrayList aList = (ArrayList) table.get(hostPool);
			if (aList == null || aList.size() < 0) {// No records for the Host
													// pool so return;
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] aList is null so return!");
				return;
			}
			int j = aList.size();
			String line = "";
			for (int i = 0; i < j; i++) {
				line = (String) aList.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase("~!~")) {
					line = replace(line, "~!~", fieldSep);
				}
				if (line.indexOf("<>") > -1) {
					line = replace(line, "<>", "-");
				}
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out.println("[AzrWVDFeedsTest_DD] line -->" + line);
				addLine(line);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		try {
			uploadStatus = uploadResults(serverName, displayName, parentProcess,
					subReportingName, category, workspaceUrl,
					toolName, productName, version);

			if (uploadStatus) {

			} else {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");

		}
	}

	/**
	 * Method for uploading the Probe result
	 */
	public void Failed_icon_dd(String serverName, String displayName,
			String processName, String parentProcess, String subReportingName,
			String category, String workspaceUrl, String toolName,
			String productName, String version, EgTest eGtest_obj) {
		try {
			azureObj = (AzrWVDFeedsTest) eGtest_obj;
			// Same flow as Failed_rdp_dd but reads the icon failure table, again with no
			// isTotalDDEnabled check.
			Hashtable table = azureObj.iconFailHash;
			if (table == null || table.size() == 0) { // No records so return
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String hostPool = workspaceUrl;
			if (hostPool.startsWith("+")) {
				hostPool = hostPool.substring(1);
			}

			ArrayList aList = (ArrayList) table.get(hostPool);
			if (aList == null || aList.size() < 0) {// No records for the Host
													// pool so return;
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out
							.println("[AzrWVDFeedsTest_DD] aList is null so return!");
				return;
			}
			int j = aList.size();
			String line = "";
			for (int i = 0; i < j; i++) {
				line = (String) aList.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				if (!fieldSep.equalsIgnoreCase("~!~")) {
					line = replace(line, "~!~", fieldSep);
				}
				if (line.indexOf("<>") > -1) {
					line = replace(line, "<>", "-");
				}
				if (((AzrWVDFeedsTest) azureObj).isDebugOn)
					System.out.println("[AzrWVDFeedsTest_DD] line -->" + line);
				addLine(line);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		try {
			uploadStatus = uploadResults(serverName, displayName, parentProcess,
					subReportingName, category, workspaceUrl,
					toolName, productName, version);

			if (uploadStatus) {

			} else {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");

		}
	}

	/********************** Subsidiary methods *******************************/
	public static String replace(String str, String pattern, String replace) {
		// Builds the output by repeatedly appending the text before the first match plus the
		// replacement, then cutting str just past that match. Matches are found left to right and
		// never overlap, e.g. "a~!~b~!~c" with "|" gives "a|b|c", and "aaa" with pattern "aa" and
		// "x" gives "xa".
		StringBuffer result = new StringBuffer();
		// And replace each occurrence of pattern in str by replace.
		while (str.indexOf(pattern) > -1) {
			result.append(str.substring(0, str.indexOf(pattern)) + replace);
			str = str.substring(str.indexOf(pattern) + pattern.length(), str
					.length());
		}
		// Whatever follows the last match is appended; if str ended exactly on a match, nothing is
		// left to add.
		if (str.length() > 0) {
			result.append(str);
		}
		return result.toString();
	}

	
}

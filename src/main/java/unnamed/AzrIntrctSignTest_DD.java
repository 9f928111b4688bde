/*
 * Turns sign-in data gathered on an AzrIntrctSignTest object into delimited text lines and passes
 * them to the inherited uploadResults step, with one public report method per data set. Eight
 * methods read an ArrayList of ready-made lines: each is trimmed, blank ones are skipped, and
 * every "<>" becomes "-". The other twelve walk a Hashtable of String keys to Integer counts and
 * build one "~!~"-separated line per key, with the key at a fixed field and the count as the last
 * field. Each method stores the passed test object in azureObj, feeds lines to addLine, then calls
 * uploadResults and keeps its boolean in uploadStatus. A null source, an empty Hashtable, an empty
 * success sign-in list or a false isSuccessDDEnabled makes the method return before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Subclass of EgTest_DD that adds only report methods and the replace helper. Every report method
 * takes the same ten strings plus the EgTest that collected the data. The methods do not call one
 * another, but each overwrites azureObj and uploadStatus, so those two fields reflect only the
 * most recent call.
 */
public class AzrIntrctSignTest_DD extends EgTest_DD {
	/**
	 * Holds the boolean from the latest uploadResults call; it stays false until one succeeds and
	 * keeps its old value when a method returns early or the upload throws.
	 */
	boolean uploadStatus = false;
	/**
	 * Holds the EgTest passed to the latest report method, cast to AzrIntrctSignTest; it is null
	 * until the first call and is replaced on every call.
	 */
	AzrIntrctSignTest azureObj = null;

	/**
	 * Only forwards the path to the EgTest_DD constructor; both fields keep their declared
	 * defaults.
	 */
	public AzrIntrctSignTest_DD(String filePath) {
		super(filePath);
	}

	/**
	 * Reports successSignInList. Unlike the other seven list methods, it also stops when the list
	 * is empty or isSuccessDDEnabled is false, and in those cases uploadResults is never reached
	 * for this data set.
	 */
	public void Success_sign_in_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			// If azure is some other EgTest subtype, this cast throws ClassCastException; the
			// catch below prints it, and the method still goes on to upload with no lines added.
			azureObj = (AzrIntrctSignTest) azure;
			ArrayList aList = azureObj.successSignInList;
			// The return sits inside the try, so it leaves the whole method and the upload block
			// below is skipped as well. A list holding only blank strings passes this check and
			// uploads with nothing added.
			if (aList == null || aList.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			// Because this flag returns before the upload too, a disabled report sends neither
			// lines nor results, not merely an empty result.
			if (!azureObj.isSuccessDDEnabled) return;

			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);

			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				strLine = (String) aList.get(i);
				// Null or whitespace-only entries are dropped here instead of becoming empty
				// lines.
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				// For example, the entry "  alpha<>beta  " is trimmed to "alpha<>beta" and reaches
				// addLine as "alpha-beta".
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				addLine(strLine);
			}

		} catch (Exception e) {
			// Any failure while preparing lines, such as a null azure or a non-String list
			// element, is printed and swallowed. Lines already added stay in place, and control
			// falls through to the upload.
			e.printStackTrace();
		}
		try {
			// This runs once per call, after the loop, so every added line is in place before the
			// upload starts.
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			// Only a fixed message is logged; the exception itself is dropped and uploadStatus is
			// not reassigned.
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports failureSignInList. Its guard returns only for a null list, so an empty list still
	 * reaches uploadResults with no new lines, which differs from Success_sign_in_dd.
	 */
	public void Failure_sign_in_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			// Here strQCType is read before the list is fetched, so a null strQCType throws before
			// any line is added; the catch then lets the upload run anyway.
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			ArrayList aList = azureObj.failureSignInList;
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] aList is null so return!");
				return;
			}
			// The size is read once, and the loop visits indexes 0 to lSize-1, so lines reach
			// addLine in the same order as the list.
			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				// The cast assumes that every element is a String; any other type throws, ends the
				// loop early and leaves the earlier lines in place.
				strLine = (String) aList.get(i);
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				addLine(strLine);
			}
		} catch (Exception e) {
			// A swallowed exception here does not stop the upload that follows, so a partial set
			// of lines can be uploaded.
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports riskySignInList with the same flow: a null list returns without uploading, and
	 * otherwise each trimmed, non-blank entry goes to addLine with "<>" turned into "-".
	 */
	public void Risky_signin_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// The list is read directly from the shared test object on each call, so calling this
			// method twice adds its lines twice.
			ArrayList aList = azureObj.riskySignInList;
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] aList is null so return!");
				return;
			}
			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				strLine = (String) aList.get(i);
				// Trimming happens only after the blank test, so "   " is skipped, while " x "
				// continues and is trimmed to "x".
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				// All occurrences are replaced, not just the first: "a<>b<>c" becomes "a-b-c"
				// through replace.
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The upload receives the caller's strings unchanged.
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports singleFctrList. Only a null list stops it early; an empty list skips the loop and
	 * still goes to uploadResults.
	 */
	public void Single_fctr_signin_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// This list is fetched only after the azure cast and the strQCType check have both
			// succeeded.
			ArrayList aList = azureObj.singleFctrList;
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] aList is null so return!");
				return;
			}
			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				// A null element is skipped by the next check rather than throwing, because
				// casting null to String succeeds.
				strLine = (String) aList.get(i);
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				// An entry with no "<>" skips the replace call and is passed on as trimmed.
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				addLine(strLine);
			}
		} catch (Exception e) {
			// Exceptions from the cast, the list access or addLine all end up here and are printed
			// to standard error.
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports multiFctrList in the same way as the other list methods: trim each entry, drop
	 * blanks, map "<>" to "-", add it, then upload.
	 */
	public void Multi_fctr_signin_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// A null multiFctrList prints a debug message only when isDebugOn is set, and returns
			// silently otherwise.
			ArrayList aList = azureObj.multiFctrList;
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] aList is null so return!");
				return;
			}
			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				// Entries are read by index, so the list's own order is kept in the output.
				strLine = (String) aList.get(i);
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				// With "x<><>y", the two adjacent markers each become "-", giving "x--y".
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The boolean returned here replaces whatever an earlier report method stored in
			// uploadStatus.
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports modernAuthClientList. A null list returns before the upload; otherwise all non-blank
	 * entries are added before uploadResults runs.
	 */
	public void Modern_auth_signin_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// The list reference comes from the AzrIntrctSignTest instance cast just above, so
			// each call reads the current contents of that object.
			ArrayList aList = azureObj.modernAuthClientList;
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] aList is null so return!");
				return;
			}
			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				strLine = (String) aList.get(i);
				// Leading and trailing whitespace never reaches addLine, because a kept entry is
				// trimmed before it is used.
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs even when the loop added no lines, for example when every entry was blank.
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports legacyAuthClientList with the same null-only guard and line cleanup as the other
	 * list methods.
	 */
	public void Legacy_auth_signin_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// If azureObj is null because azure was null, reading this field throws
			// NullPointerException; the catch below handles it and the upload still happens.
			ArrayList aList = azureObj.legacyAuthClientList;
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] aList is null so return!");
				return;
			}
			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				strLine = (String) aList.get(i);
				// A whitespace-only entry such as "\t" is skipped here.
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				// Each surviving entry yields exactly one line; entries are not split or merged.
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reports failureCndtnlAccList; an empty list still leads to an upload call, and a null one
	 * does not.
	 */
	public void Failed_cndtnl_acc_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// The list is read after the cast, so a wrong azure type fails before this line and no
			// conditional-access lines are added.
			ArrayList aList = azureObj.failureCndtnlAccList;
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] aList is null so return!");
				return;
			}
			int lSize = aList.size();
			String strLine = "";
			for (int i = 0; i < lSize; i++) {
				strLine = (String) aList.get(i);
				// A blank entry is dropped without affecting its neighbours, so the order of the
				// remaining lines is unchanged.
				if (strLine == null || strLine.trim().length() == 0) continue;
				strLine = strLine.trim();
				if (!fieldSep.equalsIgnoreCase(fieldSep)) strLine = replace(strLine, fieldSep, fieldSep);
				if (strLine.indexOf("<>") > -1) strLine = replace(strLine, "<>", "-");
				// The line passed on is the trimmed entry with every "<>" already changed to "-".
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of uniqueIpAddressHash. The trimmed key is the eighth
	 * "~!~"-separated field, after seven -5 fields, and the Integer count is the last field. A
	 * null or empty table returns before any upload.
	 */
	public void Unique_ip_address_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.uniqueIpAddressHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			// This check follows the table test, so a null strQCType throws only when the table
			// has entries; the catch then lets the upload run.
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Hashtable.keys has no defined order, so these lines may come out in any order from
			// one run to the next.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				// Blank keys produce no line.
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// A key whose lookup gives no value is skipped without a line, so the upload only
				// counts entries that resolve to an Integer.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// Worked example: key " k1 " with count 4 gives seven "-5~!~" fields, then "k1",
				// then the run of -5 and -5.0 fields, and ends in "~!~4".
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				// Each resolved key is added once, so the number of lines equals the number of
				// non-blank keys that have values.
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of uniqueLocationHash, placing the trimmed key in the tenth field
	 * after nine -5 fields and ending the line with the count.
	 */
	public void Unique_location_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.uniqueLocationHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Enumeration order is not sorted, so the location lines have no guaranteed sequence.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				// The value must be an Integer; any other type throws ClassCastException, which
				// stops the loop, and the upload still follows.
				hKey = (Integer) hsTable.get(strKey);
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// For key "k2" with count 7, the line begins with nine "-5~!~" fields, then
				// "k2~!~", and ends with "~!~7".
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of uniqueAppIdHash; the trimmed key is the sixth field, after five
	 * -5 fields, and the count is the last field.
	 */
	public void Unique_app_id_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.uniqueAppIdHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Keys are taken from the table's own enumeration, so each distinct key is visited
			// once.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// Missing values end this iteration early; no partial line is built.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// Example: key "k3" with count 2 gives "-5~!~-5~!~-5~!~-5~!~-5~!~k3~!~" followed
				// by the remaining -5 and -5.0 fields, ending in "~!~2".
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of uniqueAuthPrtclHash, with the trimmed key placed after the
	 * leading run of -5 fields below and the count last.
	 */
	public void Unique_auth_prtcl_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.uniqueAuthPrtclHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// As with the other tables, the key order depends on Hashtable internals, not on
			// insertion.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// intValue is read only after the null test, so no unboxing of null can happen
				// here.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// Only the key and the count change from line to line; every other field is a
				// fixed -5 or -5.0 literal.
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of uniqueUserNameHash; the trimmed key is the third field, after
	 * two -5 fields, and the count ends the line.
	 */
	public void Unique_user_name_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.uniqueUserNameHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Order of user-name lines follows the enumeration and is not sorted.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// For key "k4" with count 1, the line starts "-5~!~-5~!~k4~!~" and ends "~!~1".
				strLine = "-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				// Lines are added while the table is walked, so an exception partway through
				// leaves the earlier lines in place for the upload.
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of uniqueResrcNameHash, with the trimmed key after the leading -5
	 * fields below and the Integer count as the last field.
	 */
	public void Unique_resrc_name_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.uniqueResrcNameHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// An empty table never gets this far, because the size check above returns first.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// iValue is overwritten for each key, so a skipped key cannot leak an earlier
				// count into its own line.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// The count is appended by string concatenation, so 12 becomes the text "12" at
				// the end of the line.
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of successIpAddressHash, using the same opening layout as
	 * Unique_ip_address_dd: seven -5 fields, then the key, and the count last.
	 */
	public void Success_ip_address_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.successIpAddressHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Only keys are enumerated; each value is looked up again by its trimmed key.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// A null lookup result skips the key without adding a line.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// For key "k5" with count 9, the line opens with seven "-5~!~" fields, then "k5",
				// and ends with "~!~9".
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of successLocationHash, with nine -5 fields before the key as in
	 * Unique_location_dd and the count at the end.
	 */
	public void Success_location_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.successLocationHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Line order is whatever order the Hashtable enumeration returns.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// An entry that resolves to no value gives no line, so it takes no part in the
				// upload.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// For key "k6" with count 3, "k6" is the tenth field and "3" is the last one.
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of successAppIdHash; the key is the sixth field after five -5
	 * fields, matching Unique_app_id_dd, and the count is last.
	 */
	public void Success_app_id_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.successAppIdHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Each key is visited once per call; a second call enumerates the table again and adds
			// its lines a second time.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// When the value is present, it becomes the final field of the line.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// For key "k7" with count 5, the line opens "-5~!~-5~!~-5~!~-5~!~-5~!~k7~!~" and
				// ends "~!~5".
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of successAuthPrtclHash, using the same leading -5 run as
	 * Unique_auth_prtcl_dd before the key and the count as the last field.
	 */
	public void Success_auth_prtcl_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.successAuthPrtclHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// Lines come out in enumeration order, which may differ from the order in which
			// entries were added.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// Keys that resolve to no value are skipped, and no line is emitted for them.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// The fixed -5 and -5.0 fields are the same for every key; only the key and the
				// count vary.
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of successUserNameHash; the key is the third field after two -5
	 * fields, as in Unique_user_name_dd, and the count is last.
	 */
	public void Success_user_name_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.successUserNameHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// An empty table has already returned above, so this enumeration has at least one key.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// iValue is refreshed from each resolved value before the line is built.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// For key "k8" with count 6, the line starts "-5~!~-5~!~k8~!~" and ends "~!~6".
				strLine = "-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits one line per entry of successResrcNameHash, laid out like Unique_resrc_name_dd with
	 * the key after the leading -5 fields and the count at the end.
	 */
	public void Success_resrc_name_dd(String strQCTestSet, String strTestCase, String strResultStatus, String strBuild, String strResultDesc,
			String strQCStatus, String strQCType, String strTestName, String strLog, String strReporter, EgTest azure) {
		try {
			azureObj = (AzrIntrctSignTest) azure;
			Hashtable hsTable = azureObj.successResrcNameHash;
			if (hsTable == null || hsTable.size() == 0) {
				if (azureObj.isDebugOn) System.out.println("[AzrIntrctSignTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String strTemp = strQCType;
			if (strTemp.startsWith("+")) strTemp.substring(1);
			// As in the other table methods, the order of the emitted lines is not fixed.
			Enumeration enmr = hsTable.keys();
			String strKey = "";
			Integer hKey = null;
			int iValue = 0;
			String strLine = "";
			while (enmr.hasMoreElements()) {
				strKey = (String) enmr.nextElement();
				if (strKey == null || strKey.trim().length() == 0) continue;
				strKey = strKey.trim();
				hKey = (Integer) hsTable.get(strKey);
				// A key without a value gives no line and does not stop the loop.
				if (hKey == null) continue;
				else iValue = hKey.intValue();
				// Negative counts are kept as they are, so a value of -2 ends the line with
				// "~!~-2".
				strLine = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~" + strKey
						+ "~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~"
						+ iValue;
				addLine(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strQCTestSet, strTestCase, strBuild, strResultDesc, strQCStatus, strQCType, strTestName, strLog, strReporter);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Rebuilds strText by cutting it at each first match of strExptContent. The text before the
	 * match plus strNewContent goes into sbNew, and the search resumes right after the match, so
	 * inserted text is never scanned again. Example: ("a<>b<>c", "<>", "-") appends "a-", then
	 * "b-", then the remaining "c", and returns "a-b-c". Text with no match comes back unchanged.
	 */
	public static String replace(String strText, String strExptContent, String strNewContent) {
		StringBuffer sbNew = new StringBuffer();
		String strOldText = "";
		int iEndIndex = 0;
		// Each pass searches only the remaining tail of the text, which shrinks by at least the
		// matched length every time.
		while (strText.indexOf(strExptContent) > -1) {
			strOldText = strText.substring(0, strText.indexOf(strExptContent));
			// The index just past the match: for "a<>b" with "<>", the match starts at 1 and
			// iEndIndex is 3.
			iEndIndex = strText.indexOf(strExptContent) + strExptContent.length();
			// Drops the consumed prefix and the match, so the next pass begins at the following
			// character.
			strText = strText.substring(iEndIndex, strText.length());
			sbNew.append(strOldText + strNewContent);
		}
		// Adds the tail after the last match; when the text ends on a match, the tail is empty and
		// nothing more is added, so "a<>" becomes "a-".
		if (strText.length() > 0) sbNew.append(strText);
		return sbNew.toString();
	}
}

/*
 * Turns per-user data that a WVDUserLogOnTest instance has already collected into output rows and
 * submits them. There is one method for each measure: remote logon sessions, CSE processing times,
 * CSE errors, CSE warnings and GP access times. Each of these casts its test argument, strips a
 * leading plus from userName to get the lookup key, and reads that key's list of "~!~"-separated
 * rows from one of the test's hashtables. It then adds display names, session IDs and correlation
 * IDs from the test's other tables, writes -5 into columns with no value, passes each row to
 * addLine and finally calls uploadResults. myTokenizer splits rows for all of them, and mySorter
 * orders CSE rows before they are written.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDUserLogOnTest_DD extends EgTest_DD
{

	/**
	 * Holds the boolean from the latest uploadResults call made by any method here; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;

	public WVDUserLogOnTest_DD(String contextName) 
	{
		super(contextName);
	}


	// Remote logon details per session
	public void Tot_sessions_dd(String componentName, String componentType, String contextName, String iterationType, String testStartTime, String testEndTime, String userName, String portSession, String jobId, String jobDescription, EgTest test)
	{
		Object outerObjLock = null;
		Object accessLock = null;
		// The lookup key drops a leading plus, but uploadResults later still receives the
		// unmodified userName.
		String keyName = userName;
		// Any exception is caught and printed by the outer catch, such as a NullPointerException
		// from a null userName or a ClassCastException when test is not a WVDUserLogOnTest.
		// Because the upload sits inside this try, nothing is uploaded in that case.
		try {
			if (keyName.startsWith("+"))
				keyName = keyName.substring(1);
			WVDUserLogOnTest wvdcObj = (WVDUserLogOnTest) test;
			Hashtable rmtLgnDetails_DD = wvdcObj.rmtLgnDetails_DD;
			// With no logon table or no rows for this user, the method returns before anything is
			// added or uploaded.
			if (rmtLgnDetails_DD == null || rmtLgnDetails_DD.size() == 0)
				return;
			ArrayList singleRemoteLogonData = (ArrayList) rmtLgnDetails_DD.get(keyName);
			if (singleRemoteLogonData == null || singleRemoteLogonData.size() == 0)
				return;

			Hashtable cIdRemoteHash = wvdcObj.CorrelationID_table;

			String tmpRow = "", tmpId = "", uname = "", sessId = "", sessState = "", cltName = "";
			ArrayList tmpData = null;
			String corrid = "";
			int singleRemoteLogonDataSize = singleRemoteLogonData.size();
			// Blank rows are skipped. Every other row yields exactly one output line, even when it
			// splits into fewer than three fields; then all derived fields stay empty and only the
			// -5 placeholders are filled.
			for (int rmtLgnIndex = 0; rmtLgnIndex < singleRemoteLogonDataSize; rmtLgnIndex++) {
				tmpRow = (String) singleRemoteLogonData.get(rmtLgnIndex);
				if (tmpRow == null || tmpRow.trim().length() == 0)
					continue;
				tmpData = myTokenizer(tmpRow.trim(), "~!~");
				// Reset for each row so values from the previous row never carry into this one.
				tmpId = "";
				uname = "";
				sessId = "";
				sessState = "";
				cltName = "";
				corrid = "";

				if (tmpData != null && tmpData.size() >= 3) {

					tmpId = (String) tmpData.get(0);
					if (tmpId != null && tmpId.trim().length() > 0) {
						tmpId = tmpId.trim();
						// The first field is either a bare session ID or code:sessionID. A colon
						// at position 0 is not treated as a separator, so the whole field becomes
						// the session ID.
						int ind = tmpId.indexOf(":");
						if (ind > 0) {
							int colonIndex = tmpId.indexOf(":");
							sessId = tmpId.substring(colonIndex + 1);
							tmpId = tmpId.substring(0, colonIndex);
							if (tmpId != null) {
								// A non-numeric code leaves tmpTmpId at 0, so sessState stays
								// empty; only 25 maps to Yes and 21 to No.
								int tmpTmpId = 0;
								try {
									tmpTmpId = Integer.parseInt(tmpId);
								} catch (Exception e) {
								}
								if (tmpTmpId == 25)
									sessState = "Yes";
								else if (tmpTmpId == 21)
									sessState = "No";
							}
						} else
							sessId = tmpId;
					}
					uname = (String) tmpData.get(1);
					cltName = (String) tmpData.get(2);
					// Here the correlation ID is looked up by client name (the third field),
					// whereas the other methods look it up by session ID.
					if (cltName != null && cltName.trim().length() > 0 && cIdRemoteHash != null
							&& cIdRemoteHash.containsKey(cltName)) {
						corrid = (String) cIdRemoteHash.get(cltName);
					}
				}

				// Fields are joined with the literal "~!~", giving ten fields. Example: input
				// 25:7~!~u1~!~PC1, with PC1 mapped to C9, gives
				// 7~!~-5~!~-5~!~-5~!~-5~!~-5~!~u1~!~PC1~!~Yes~!~C9.
				tmpRow = sessId + "~!~" + "-5" + "~!~" + "-5" + "~!~" + "-5" + "~!~" + "-5" + "~!~" + "-5"
						+ "~!~" + uname + "~!~" + cltName + "~!~" + sessState + "~!~" + corrid;
				addLine(tmpRow);
			}
			try {
				// Reached only when the loop completes; an exception from the upload is printed
				// here and does not reach the outer catch.
				uploadStatus = super.uploadResults(componentName, componentType, iterationType, testStartTime, testEndTime, userName, portSession, jobId, jobDescription);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}



	// CSE processing times
	public void CSE_processtime_dd(String componentName, String componentType, String contextName, String iterationType, String testStartTime, String testEndTime, String userName, String portSession, String jobId, String jobDescription, EgTest test) 
	{	
		Object anyVarLock = null;
		// userName is a job name of the form context_on_rest. After a leading plus is removed it
		// keys cesHash_DD, tot_cseDispName and SessionID_table.
		String jobName = userName;
		String contextCSE_inp = "";
		try {
			WVDUserLogOnTest wvdnObj = (WVDUserLogOnTest) test;
			Hashtable cesHash_DD = wvdnObj.cesHash_DD;
			// An empty CSE table returns even before the plus is stripped; every early return
			// inside this try also skips the upload below.
			if (cesHash_DD == null || cesHash_DD.size() == 0)
				return;

			if (jobName.startsWith("+"))
				jobName = jobName.substring(1);
			// _on_ must appear after at least one character. The trimmed text before its first
			// occurrence becomes the context that starts every row; for example, job App1_on_Host2
			// gives context App1.
			if (jobName == null || jobName.indexOf("_on_") <= 0)
				return;
			ArrayList sessionPart = myTokenizer(jobName, "_on_");
			if (sessionPart != null && sessionPart.size() >= 1)
				contextCSE_inp = (String) sessionPart.get(0);
			if (contextCSE_inp == null || contextCSE_inp.trim().length() == 0)
				return;
			contextCSE_inp = contextCSE_inp.trim();
			Hashtable tot_cseDispObj = wvdnObj.tot_cseDispName;
			ArrayList cesIds = (ArrayList) (cesHash_DD.get(jobName));
			if (cesIds == null || cesIds.size() == 0)
				return;
			// cesIds is non-empty here, so mySorter returns a list, not null. Rows come back in
			// descending order of their second field, which is rewritten as a double (12 becomes
			// 12.0).
			ArrayList cesIdsSorted = mySorter(cesIds);
			Hashtable cesIdsDispObj = null;
			// Display names are keyed first by job and then by CSE ID; a row without an entry gets
			// -5 in the name column.
			if (tot_cseDispObj != null && tot_cseDispObj.size() > 0 && tot_cseDispObj.containsKey(jobName))
				cesIdsDispObj = (Hashtable) tot_cseDispObj.get(jobName);

			String rowCSE = "", CSEid = "", CSEavgTime = "", tmpCSEavgTime = "", CSECount = "",
					CSETotTime = "", corrIDCSE = "", sessIDCSE = "";
			ArrayList utilCSEdata = null;
			String cesDispName = "-5";

			// The session ID belongs to the job, not to a row, so every row of this job carries
			// the same session and correlation IDs. Either ID stays empty when its table has no
			// entry.
			Hashtable SessionIDAdded_table = wvdnObj.SessionID_table;
			if (SessionIDAdded_table != null && SessionIDAdded_table.size() > 0 && SessionIDAdded_table.containsKey(jobName))
				sessIDCSE = (String) SessionIDAdded_table.get(jobName);
			Hashtable cIdRemoteHash = wvdnObj.CorrelationID_table;
			if (sessIDCSE != null && sessIDCSE.trim().length() > 0 && cIdRemoteHash != null && cIdRemoteHash.containsKey(sessIDCSE))
				corrIDCSE = (String) cIdRemoteHash.get(sessIDCSE);

			int cesIdsSortedSize = cesIdsSorted.size();
			for (int index = 0; index < cesIdsSortedSize; index++) {
				rowCSE = (String) cesIdsSorted.get(index);
				// CSECount and CSETotTime are never taken from the data, so those two output
				// columns are -5 on every row.
				CSEavgTime = CSECount = CSETotTime = "-5";
				if (rowCSE == null || rowCSE.length() == 0)
					continue;

				rowCSE = rowCSE.trim();

				utilCSEdata = myTokenizer(rowCSE, "~!~");
				// Rows with fewer than three fields are dropped; the third field is the CSE ID
				// used to look up the display name.
				if (utilCSEdata == null || utilCSEdata.size() < 3)
					continue;

				CSEavgTime = (String) utilCSEdata.get(0);
				tmpCSEavgTime = (String) utilCSEdata.get(1);
				CSEid = (String) utilCSEdata.get(2);

				cesDispName = "-5";

				if (cesIdsDispObj != null && cesIdsDispObj.size() > 0 && cesIdsDispObj.containsKey(CSEid))
					cesDispName = (String) cesIdsDispObj.get(CSEid);

				// The trimmed sorted row is embedded whole between the context and the display
				// name, followed by count, session ID, total time and correlation ID. Example:
				// context App1, row r, name N, session S and correlation C give App1, r, N, -5, S,
				// -5, C joined by fieldSep.
				rowCSE = contextCSE_inp + fieldSep + rowCSE + fieldSep + cesDispName + fieldSep + CSECount + fieldSep
						+ sessIDCSE + fieldSep + CSETotTime + fieldSep + corrIDCSE;

				if (rowCSE != null && rowCSE.trim().length() != 0)
					addLine(rowCSE);

			}

		} catch (Exception e) {
			// The upload sits outside this try, unlike in Tot_sessions_dd, so it still runs after
			// an exception partway through the rows, with the lines already added.
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(componentName, componentType, iterationType, testStartTime, testEndTime, userName, portSession, jobId, jobDescription);
			if (uploadStatus)
				return;
		} catch (Exception e) {
			{
				// Upload exceptions go to the error file instead of being printed.
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}

	// CSE errors
	public void CSE_error_dd(String componentName, String componentType, String contextName, String iterationType, String testStartTime, String testEndTime, String userName, String portSession, String jobId, String jobDescription, EgTest test)
	{	
		Object anyVarLock = null;
		String jobName = userName;
		String contextCSE_inp = "";

		try {
			WVDUserLogOnTest wvdnObj = (WVDUserLogOnTest) test;
			Hashtable cesHash_DD = wvdnObj.cesHash_DD;
			if (cesHash_DD == null || cesHash_DD.size() == 0)
				return;

			if (jobName.startsWith("+"))
				jobName = jobName.substring(1);
			if (jobName == null || jobName.indexOf("_on_") <= 0)
				return;
			ArrayList sessionPart = myTokenizer(jobName, "_on_");
			if (sessionPart != null && sessionPart.size() >= 1)
				contextCSE_inp = (String) sessionPart.get(0);
			if (contextCSE_inp == null || contextCSE_inp.trim().length() == 0)
				return;
			contextCSE_inp = contextCSE_inp.trim();
			Hashtable tot_cseDispObj = wvdnObj.tot_cseDispName;
			// Same steps as CSE_processtime_dd, except that rows come from the job name plus
			// :Error. Display names and the session ID are still looked up under the plain job
			// name.
			ArrayList cesIds = (ArrayList) (cesHash_DD.get(jobName + ":Error"));
			if (cesIds == null || cesIds.size() == 0)
				return;
			ArrayList cesIdsSorted = mySorter(cesIds);
			Hashtable cesIdsDispObj = null;
			if (tot_cseDispObj != null && tot_cseDispObj.size() > 0 && tot_cseDispObj.containsKey(jobName))
				cesIdsDispObj = (Hashtable) tot_cseDispObj.get(jobName);

			String rowCSE = "", CSEid = "", CSEavgTime = "", tmpCSEavgTime = "", CSECount = "",
					CSETotTime = "", corrIDCSE = "", sessIDCSE = "";
			ArrayList utilCSEdata = null;
			String cesDispName = "-5";

			Hashtable SessionIDAdded_table = wvdnObj.SessionID_table;
			if (SessionIDAdded_table != null && SessionIDAdded_table.size() > 0 && SessionIDAdded_table.containsKey(jobName))
				sessIDCSE = (String) SessionIDAdded_table.get(jobName);
			Hashtable cIdRemoteHash = wvdnObj.CorrelationID_table;
			if (sessIDCSE != null && sessIDCSE.trim().length() > 0 && cIdRemoteHash != null && cIdRemoteHash.containsKey(sessIDCSE))
				corrIDCSE = (String) cIdRemoteHash.get(sessIDCSE);

			int cesIdsSortedSize = cesIdsSorted.size();
			for (int index = 0; index < cesIdsSortedSize; index++) {
				rowCSE = (String) cesIdsSorted.get(index);
				CSEavgTime = CSECount = CSETotTime = "-5";
				if (rowCSE == null || rowCSE.length() == 0)
					continue;

				rowCSE = rowCSE.trim();

				utilCSEdata = myTokenizer(rowCSE, "~!~");
				if (utilCSEdata == null || utilCSEdata.size() < 3)
					continue;

				CSEavgTime = (String) utilCSEdata.get(0);
				tmpCSEavgTime = (String) utilCSEdata.get(1);
				CSEid = (String) utilCSEdata.get(2);

				cesDispName = "-5";

				if (cesIdsDispObj != null && cesIdsDispObj.size() > 0 && cesIdsDispObj.containsKey(CSEid))
					cesDispName = (String) cesIdsDispObj.get(CSEid);

				rowCSE = contextCSE_inp + fieldSep + rowCSE + fieldSep + cesDispName + fieldSep + CSECount + fieldSep
						+ sessIDCSE + fieldSep + CSETotTime + fieldSep + corrIDCSE;

				if (rowCSE != null && rowCSE.trim().length() != 0)
					addLine(rowCSE);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// As above, this upload runs unless the method returned early.
			uploadStatus = uploadResults(componentName, componentType, iterationType, testStartTime, testEndTime, userName, portSession, jobId, jobDescription);
			if (uploadStatus)
				return;
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
	}

	// CSE warnings
	public void CSE_warn_dd(String componentName, String componentType, String contextName, String iterationType, String testStartTime, String testEndTime, String userName, String portSession, String jobId, String jobDescription, EgTest test)
	{
		Object anyVarLock = null;
		String jobName = userName;
		String contextCSE_inp = "";

		try {
			WVDUserLogOnTest wvdnObj = (WVDUserLogOnTest) test;
			Hashtable cesHash_DD = wvdnObj.cesHash_DD;
			if (cesHash_DD == null || cesHash_DD.size() == 0)
				return;

			if (jobName.startsWith("+"))
				jobName = jobName.substring(1);
			if (jobName == null || jobName.indexOf("_on_") <= 0)
				return;
			ArrayList sessionPart = myTokenizer(jobName, "_on_");
			if (sessionPart != null && sessionPart.size() >= 1)
				contextCSE_inp = (String) sessionPart.get(0);
			if (contextCSE_inp == null || contextCSE_inp.trim().length() == 0)
				return;
			contextCSE_inp = contextCSE_inp.trim();
			Hashtable tot_cseDispObj = wvdnObj.tot_cseDispName;
			// Same steps as CSE_processtime_dd, except that rows come from the job name plus
			// :Warning. Display names and the session ID still use the plain job name.
			ArrayList cesIds = (ArrayList) (cesHash_DD.get(jobName + ":Warning"));
			if (cesIds == null || cesIds.size() == 0)
				return;
			ArrayList cesIdsSorted = mySorter(cesIds);
			Hashtable cesIdsDispObj = null;
			if (tot_cseDispObj != null && tot_cseDispObj.size() > 0 && tot_cseDispObj.containsKey(jobName))
				cesIdsDispObj = (Hashtable) tot_cseDispObj.get(jobName);

			String rowCSE = "", CSEid = "", CSEavgTime = "", tmpCSEavgTime = "", CSECount = "",
					CSETotTime = "", corrIDCSE = "", sessIDCSE = "";
			ArrayList utilCSEdata = null;
			String cesDispName = "-5";

			Hashtable SessionIDAdded_table = wvdnObj.SessionID_table;
			if (SessionIDAdded_table != null && SessionIDAdded_table.size() > 0 && SessionIDAdded_table.containsKey(jobName))
				sessIDCSE = (String) SessionIDAdded_table.get(jobName);
			Hashtable cIdRemoteHash = wvdnObj.CorrelationID_table;
			if (sessIDCSE != null && sessIDCSE.trim().length() > 0 && cIdRemoteHash != null && cIdRemoteHash.containsKey(sessIDCSE))
				corrIDCSE = (String) cIdRemoteHash.get(sessIDCSE);

			int cesIdsSortedSize = cesIdsSorted.size();
			for (int index = 0; index < cesIdsSortedSize; index++) {
				rowCSE = (String) cesIdsSorted.get(index);
				CSEavgTime = CSECount = CSETotTime = "-5";
				if (rowCSE == null || rowCSE.length() == 0)
					continue;

				rowCSE = rowCSE.trim();

				utilCSEdata = myTokenizer(rowCSE, "~!~");
				if (utilCSEdata == null || utilCSEdata.size() < 3)
					continue;

				CSEavgTime = (String) utilCSEdata.get(0);
				tmpCSEavgTime = (String) utilCSEdata.get(1);
				CSEid = (String) utilCSEdata.get(2);

				cesDispName = "-5";

				if (cesIdsDispObj != null && cesIdsDispObj.size() > 0 && cesIdsDispObj.containsKey(CSEid))
					cesDispName = (String) cesIdsDispObj.get(CSEid);

				rowCSE = contextCSE_inp + fieldSep + rowCSE + fieldSep + cesDispName + fieldSep + CSECount + fieldSep
						+ sessIDCSE + fieldSep + CSETotTime + fieldSep + corrIDCSE;

				if (rowCSE != null && rowCSE.trim().length() != 0)
					addLine(rowCSE);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(componentName, componentType, iterationType, testStartTime, testEndTime, userName, portSession, jobId, jobDescription);
			if (uploadStatus)
				return;
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
	}




	// GP accesstime 
	public void Tot_GP_accesstime_dd(String componentName, String componentType, String contextName, String iterationType, String testStartTime, String testEndTime, String userName, String portSession, String jobId, String jobDescription, EgTest test) 
	{
		Object outerObjLock = null;
		String keyName = userName;

		try
		{
			WVDUserLogOnTest wvdObj = (WVDUserLogOnTest) test;
			// Rows come from ObjFileHash_DD under the user key; without them the method returns
			// before uploading.
			Hashtable objFileHash_DD = wvdObj.ObjFileHash_DD;
			if (objFileHash_DD == null || objFileHash_DD.size() == 0)
				return;

			if (keyName.startsWith("+"))
				keyName = keyName.substring(1);
			ArrayList gpdata = (ArrayList) objFileHash_DD.get(keyName);
			if (gpdata == null || gpdata.size() == 0)
				return;

			// Map from GPO ID to name for this user. When it is null, rows are still added, just
			// without the appended columns.
			Hashtable gpoIdHash = (Hashtable) wvdObj.tot_gpoIdHash.get(keyName);

			String sessionIdentifier = "";
			String correlationIdentifier = "";
			
			Hashtable sessionIdHashtable = wvdObj.SessionID_table;
			if (sessionIdHashtable != null && sessionIdHashtable.size() > 0 && sessionIdHashtable.containsKey(keyName))
				sessionIdentifier = (String) sessionIdHashtable.get(keyName);
			Hashtable cIdRemoteHash = wvdObj.CorrelationID_table;
			if (sessionIdentifier != null && sessionIdentifier.trim().length() > 0 && cIdRemoteHash != null && cIdRemoteHash.containsKey(sessionIdentifier))
				correlationIdentifier = (String) cIdRemoteHash.get(sessionIdentifier);

			int gpSize = gpdata.size();
			for (int index = 0; index < gpSize; index++) {
				String row = (String) gpdata.get(index);
				if (row == null || row.length() == 0)
					continue;
				row = row.trim();

				// The GPO ID is the text from the first { through the first }, braces included;
				// for example, row x{A1}y yields {A1}.
				if (row.indexOf("{") > -1 && row.indexOf("}") > -1) {
					String tmpGP = row.substring(row.indexOf("{"), row.indexOf("}") + 1);
					if (tmpGP != null && tmpGP.trim().length() > 0) {
						tmpGP = tmpGP.trim();
						// Only when the ID maps to a non-blank name does the row get seven more
						// fields: the name, three -5 placeholders, the session ID, -5 and the
						// correlation ID.
						if (gpoIdHash != null && gpoIdHash.containsKey(tmpGP)) {
							tmpGP = (String) gpoIdHash.get(tmpGP);
							if (tmpGP != null && tmpGP.trim().length() > 0) {
								row += fieldSep + tmpGP + fieldSep+ "-5"+fieldSep+"-5"+ fieldSep + "-5" + fieldSep
										+ sessionIdentifier + fieldSep + "-5" + fieldSep + correlationIdentifier;
							}
						}
					}
				}
				// Every non-empty row is added, whether it was extended or not.
				addLine(row);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		// Runs after an exception in the loop as well, but not after an early return.
		try {
			uploadStatus = uploadResults(componentName, componentType, iterationType, testStartTime, testEndTime, userName, portSession, jobId, jobDescription);
			if (uploadStatus)
				return;
		}
		catch (Exception e) 
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	/*
	 * This function tokenizes a String with a required delimiter and provides an ArrayList of strings.
	 */
	public ArrayList myTokenizer(String data, String delim) 
	{
		// Null or empty input yields a new empty list, never null.
		if (data == null || data.length() == 0)
			return new ArrayList();
		ArrayList tmpArr = new ArrayList();
		int startInd = 0;
		int endInd = 0;
		Object myObjectLock = null;
		try {

			endInd = data.indexOf(delim);
			// Each piece between delimiters is trimmed and kept even when empty, and the tail
			// after the last delimiter is always added, so n delimiters give n+1 pieces. Example:
			// a ~!~~!~ b gives a, an empty string and b.
			while (endInd >= 0) {
				tmpArr.add(data.substring(startInd, endInd).trim());
				startInd = endInd + delim.length();
				endInd = data.indexOf(delim, startInd);
			}
			tmpArr.add(data.substring(startInd).trim());
			
		} 
		catch (Exception excep) 
		{
			excep.printStackTrace();
		}
		return tmpArr;

		}

		// CSE Sorting
		/*
			Sorts "~!~"-separated rows by their second (numeric) field
			in descending order.
		*/
		private ArrayList mySorter(ArrayList input) {
			// Returns null for null or empty input; the shown callers check for a non-empty list
			// before calling.
			if (input == null || input.size() == 0) return null;
			double firstDouble =0.0;
			double[] seconds;
			String[] fourth;
			String[] fifth;
			String tmpRohdID = "",cachDate="", numWrites="", lastWrite="", stringVal="";
			String[] first;
			ArrayList tmpList, readyList = new ArrayList();
			int sz = input.size();


			seconds = new double[sz];
			first = new String[sz];
			fourth = new String[sz];
			fifth = new String[sz];
			
			// Each row is split by position into parallel arrays: field 0 to first, field 1 parsed
			// as a double to seconds, and fields 2 and 3 to fourth and fifth. A non-numeric second
			// field throws NumberFormatException, which ends up in the calling method's catch.
			for (int tupleIndex = 0; tupleIndex < sz; tupleIndex++) 
			{
				tmpList = myTokenizer((String) input.get(tupleIndex), "~!~");
				if (tmpList != null && tmpList.size() >= 3) {
					tmpRohdID = (String) tmpList.get(0);
					first[tupleIndex] = tmpRohdID;
					seconds[tupleIndex] = Double.parseDouble((String) tmpList.get(1));
					fourth[tupleIndex] = (String) tmpList.get(2);
					fifth[tupleIndex] = (String) tmpList.get(3);
				}
			}
			
			double tmpDouble = 0;
			String tmpVal = "";
			// For each i, every earlier j holding a smaller value is swapped with i, which keeps
			// the prefix in descending order. All four arrays swap together so a row's fields stay
			// aligned, and equal values are never swapped. Example: 3, 5, 4 becomes 5, 3, 4 at i=1
			// and 5, 4, 3 at i=2.
			for (int i = 0; i < sz; i++) {
				for (int j = 0; j < i; j++) {
					if (seconds[i] > seconds[j]) {
						tmpDouble = seconds[i];
						seconds[i] = seconds[j];
						seconds[j] = tmpDouble;

						tmpVal = fourth[i];
						fourth[i] = fourth[j];
						fourth[j] = tmpVal;

						tmpVal = first[i];
						first[i] = first[j];
						first[j] = tmpVal;

						tmpVal = fifth[i];
						fifth[i] = fifth[j];
						fifth[j] = tmpVal;
					}
				}
			}
			tmpRohdID = ""; cachDate="";numWrites="";lastWrite="";stringVal="";
			for (int i = 0; i < seconds.length; i++) 
			{
				// Rows are rebuilt with fieldSep in their original field order, with the number
				// printed in Java's double form.
				readyList.add(first[i] + fieldSep + seconds[i] + fieldSep + fourth[i] + fieldSep + fifth[i]);
			}
			return readyList;
		}

}

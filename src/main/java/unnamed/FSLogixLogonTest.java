/*
 * Collects per-user profile-container logon measures for sessions whose client name starts with
 * "ica-". computeMeasures first maps users to session ids from the query users and checks that the
 * frxsvc Windows service exists. It then parses the newest profile log for notification and
 * LoadProfile timings, and runs a VBScript whose "key=value" lines give global settings,
 * per-session results and per-disk sizes. For each session it adds thirteen measures under the
 * user key and fills one of two detail tables. alreadyReportedHash, previousLogEntriesList and the
 * previous log name and length persist between calls, so a session gets one detail row and the log
 * is read incrementally.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class FSLogixLogonTest extends GenericTest {

	/**
	 * Detail rows for sessions that are not a plain success, keyed by user. Each list holds user,
	 * reason text, status text, VHD locations, error text, start, end, raw duration and the
	 * user@session@client value.
	 */
	public Hashtable rasonDDHash	= new Hashtable();
	/**
	 * Detail rows for successful attaches, keyed by user. Each list holds volume GUID, disk
	 * number, VHD path, VHD locations, start, end, raw duration and the user@session@client value.
	 */
	public Hashtable volumeDDHash	= new Hashtable();

	/**
	 * Looked up in servicesHash twice: for existence in isServiceAvailable and for running state
	 * in computeMeasures.
	 */
	private String serviceName		= "frxsvc";
	private Hashtable servicesHash	= new Hashtable();
	/**
	 * Session id -> fields of a "Session Info=" script line; only lists with at least nine fields
	 * are stored.
	 */
	private Hashtable sessionInfoHash	= new Hashtable();
	/**
	 * Disk number -> fields of a "Disk Info=" line with at least five fields. Sessions join to it
	 * through their fifth field.
	 */
	private Hashtable diskInfoHash	= new Hashtable();

	// Log file specific
	private String encode		= "UTF-16LE";
	/**
	 * The script's "Profile Log Directory=" value replaces this. getDataFromLog compares the
	 * folder against this exact literal to decide whether to append "/Profile".
	 */
	private String profileLogDir	= "C:\\ProgramData\\FSLogix\\Logs\\Profile";

	/**
	 * Name and length of the log file read last cycle. When the same file is newest again, reading
	 * resumes at previousLength instead of rereading the tail.
	 */
	private String previousLogFileName	= "";
	private long previousLength		= -1L;
	/**
	 * Lines read in the previous cycle, placed ahead of this cycle's lines so a Begin entry read
	 * last time can still pair with an End entry read now. Cleared whenever a cycle exits early.
	 */
	private ArrayList previousLogEntriesList = new ArrayList();

	private Hashtable sessionUserWithIdHash = new Hashtable();

	/**
	 * Session id -> "user@sessionId@clientName". The value identifies one logon instance for the
	 * repeat check.
	 */
	private Hashtable currentUserSessionsHash = new Hashtable();
	/**
	 * Session id -> the user@session@client value last reported for it. It survives across cycles,
	 * is pruned to current sessions at the end of computeMeasures, and is reset on early exits.
	 */
	private Hashtable alreadyReportedHash = new Hashtable();

	private boolean isReportByDomainName = false;

	/**
	 * Reads the Report_by_domain_name parameter. "yes" or "true" in any case enables domain keys;
	 * anything else, including a missing value, leaves them off.
	 */
	public FSLogixLogonTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String pValue = getValueForParam("Report_by_domain_name");
		if (pValue != null && ( pValue.equalsIgnoreCase("yes") || pValue.equalsIgnoreCase("true") ) ) {
			isReportByDomainName = true;
		} else {
			isReportByDomainName = false;
		}
	}

	@Override
	public void freeTest() {
		rasonDDHash	= new Hashtable();
		volumeDDHash	= new Hashtable();
		servicesHash	= new Hashtable();
		sessionInfoHash	= new Hashtable();
		diskInfoHash	= new Hashtable();
		sessionUserWithIdHash = new Hashtable();
		currentUserSessionsHash = new Hashtable();
	}

	/**
	 * Get the current FSLogix status.
	 */
	@Override
	public void computeMeasures(Hashtable prevHashTbl) {

		// Reset per-cycle tables so detail rows reflect only this run.
		rasonDDHash	= new Hashtable();
		volumeDDHash	= new Hashtable();
		servicesHash	= new Hashtable();
		sessionInfoHash	= new Hashtable();
		diskInfoHash	= new Hashtable();
		sessionUserWithIdHash = new Hashtable();
		currentUserSessionsHash = new Hashtable();

		// In agentless mode nothing is collected and the tables stay empty.
		if ( meAgentless ) {
			return;
		}

		try {

			// please fill undefined measures with -5
			 /*
			  * Collect the ica sessions of the query users first; the
			  * measures below are reported per user of these sessions.
			  */
			setClientNameWithUserName();

			// With no qualifying sessions, forget reported sessions and buffered log lines so a
			// later cycle starts fresh.
			if ( sessionUserWithIdHash == null || sessionUserWithIdHash.size() == 0 ) {
				alreadyReportedHash = new Hashtable();
				previousLogEntriesList = new ArrayList();
				return;
			}

			// isServiceAvailable also fills servicesHash, which the running check below reads, so
			// it must run first.
			if (!isServiceAvailable()) {
				alreadyReportedHash = new Hashtable();
				previousLogEntriesList = new ArrayList();
				return;
			}

			// -5 marks a measure as undefined. These values stand when neither the service check
			// nor the script sets them.
			double profileEnabled  = 0;
			double reason	   = -5;
			double status	   = -5;
			double isDynamic	   = -5;
			double concurrentSessions = -5;
			String vhdLocations   = "-";

			double serviceStatus = 0;
			if (isWindowsServiceRunning(serviceName, servicesHash)) {
				serviceStatus = 1;
			}

			// With the service running, the global measures start at 0 (dynamic at 1) and script
			// values override them.
			if (serviceStatus == 1) {
				profileEnabled  = 0;
				status	   = 0;
				isDynamic	   = 1;
				concurrentSessions = 0;
			}

			// The log is read before the script runs, so its per-user tables are ready for the
			// session loop. Each missing sub-table is replaced by an empty one.
			Hashtable logDataHash = getDataFromLog();
			if (logDataHash == null) {
				logDataHash = new Hashtable();
			}
			Hashtable notifyDurationHash = (Hashtable) logDataHash.get("NotifyDuration");
			if (notifyDurationHash == null) {
				notifyDurationHash = new Hashtable();
			}
			Hashtable loadProfileFailedHash = (Hashtable) logDataHash.get("LoadProfileFailed");
			if (loadProfileFailedHash == null) {
				loadProfileFailedHash = new Hashtable();
			}
			Hashtable profileStartEndDateHash = (Hashtable) logDataHash.get("ProfileStartEndDate");
			if (profileStartEndDateHash == null) {
				profileStartEndDateHash = new Hashtable();
			}

			String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/fslogix_info.vbs //Nologo";

			// Element 0 of the result is treated as the list of output lines. A result with fewer
			// than two elements ends the cycle like an empty run.
			ArrayList commandOutput = EgUtilities.createInstance().getExecOutputLines(command);

			if (commandOutput == null || commandOutput.size() < 2) {
				alreadyReportedHash = new Hashtable();
				previousLogEntriesList = new ArrayList();
				return;
			}

			ArrayList outPutList1 = (ArrayList)commandOutput.get(0);
			if (outPutList1 == null || (outPutList1.size() == 0)) {
				System.out.println("[FSLogixLogonTest] FSLogix script output is NULL or size is ZERO. So return!");
				alreadyReportedHash = new Hashtable();
				previousLogEntriesList = new ArrayList();
				return;
			}

			int outPutList1Size = outPutList1.size();

			// Each line is matched by prefix, and the text after the first "=" is its value; e.g.
			// "Concurrent User Sessions=3" sets concurrentSessions to 3.
			for ( int i=0; i < outPutList1Size; i++ ) {

				String inputLine = (String)outPutList1.get(i);
				if (inputLine == null) {
					continue;
				}
				inputLine = inputLine.trim();
				if (inputLine.length() == 0) {
					continue;
				}

				int index = inputLine.indexOf("=");
				if (index < 0) {
					continue;
				}

				if (inputLine.startsWith("Profile Enabled=")) {
					String str = inputLine.substring(index+1).trim();

					// Only an exact "1" enables; any other value leaves profileEnabled unchanged.
					if (str.equalsIgnoreCase("1")) {
						profileEnabled = 1;
					}

				} else if (inputLine.startsWith("Profile Type=")) {
					String str = inputLine.substring(index+1).trim();

					if (str.length() > 0) {
						status = getDoubleValue(str);
					}

				} else if (inputLine.startsWith("Is Dynamic=")) {
					String str = inputLine.substring(index+1).trim();

					if (str.length() > 0) {
						isDynamic = getDoubleValue(str);
					}

				} else if (inputLine.startsWith("Concurrent User Sessions=")) {
					String str = inputLine.substring(index+1).trim();

					if (str.length() > 0) {
						concurrentSessions = getDoubleValue(str);
					}

				} else if (inputLine.startsWith("VHDLocations=")) {
					String str = inputLine.substring(index+1).trim();

					if (str.length() > 0) {
						vhdLocations = str;
					}

				} else if (inputLine.startsWith("Profile Log Directory=")) {
					String str = inputLine.substring(index+1).trim();

					if (str.length() > 0) {
						// getDataFromLog has already run this cycle, so a new folder from the
						// script takes effect from the next cycle on.
						profileLogDir = str;
					}

				} else if (inputLine.startsWith("Session Info=")) {
					String str = inputLine.substring(index+1).trim();

					// Fields are session id, type code, reason code, duration, disk number, volume
					// GUID, VHD path, error code and remark. Lines with fewer than nine fields or
					// a blank id are dropped.
					ArrayList tmpL = myTokenizer(str, "#~#");
					if (tmpL == null || tmpL.size() < 9) {
						continue;
					}
					String sessionId = (String) tmpL.get(0);

					if (sessionId == null || sessionId.trim().length() <= 0) {
						continue;
					}
					sessionInfoHash.put(sessionId, tmpL);
				} else if (inputLine.startsWith("Disk Info=")) {
					String str = inputLine.substring(index+1).trim();

					// Fields are disk number, size, used, free and total.
					ArrayList tmpL = myTokenizer(str, "#~#");
					if (tmpL == null || tmpL.size() < 5) {
						continue;
					}
					String diskNumber = (String) tmpL.get(0);
					diskInfoHash.put(diskNumber, tmpL);
				}
			}

			// A user with several sessions is processed once per session. Later sessions overwrite
			// that user's detail row.
			Enumeration enumData = sessionUserWithIdHash.keys();
			while (enumData.hasMoreElements()) {
				String	 userName = (String) enumData.nextElement();
				if (userName == null || (userName.trim().length() == 0) )
					continue;
				ArrayList userSessionsList = (ArrayList)sessionUserWithIdHash.get(userName);
				if (userSessionsList == null || (userSessionsList.size() == 0)) {
					continue;
				}

				int userSessionsListSize = userSessionsList.size();

				 for ( int i=0; i < userSessionsListSize; i++ ) {

					String sessionId = (String)userSessionsList.get(i);
					if (sessionId == null || (sessionId.trim().length() == 0)) {
						continue;
					}
					ArrayList tmpL1 = (ArrayList) sessionInfoHash.get(sessionId);
					// Sessions the script did not report are skipped and get no measures.
					if (tmpL1 == null || ( tmpL1.size() < 9 )) {
						continue;
					}
					// A session is a repeat when its current user@session@client value equals the
					// one stored when it was last reported. For example, session 3 still held by
					// the same user on the same client gets no new detail row.
					boolean isReport=true;
					String curr_sessVal = (String) currentUserSessionsHash.get(sessionId);
					String prev_sessVal = (String) alreadyReportedHash.get(sessionId);
					if (curr_sessVal != null && prev_sessVal != null) {
						if (curr_sessVal.equalsIgnoreCase(prev_sessVal)) {
							isReport = false;
							System.out.println("[FSLogixLogonTest] Already report this user ===> " + userName);
						}
					}

					ArrayList startAndEndAndDurationList = (ArrayList) profileStartEndDateHash.get(userName);
					// New sessions wait until the log has a complete LoadProfile begin/end pair
					// for the user key. Repeats pass regardless and still emit measures, but they
					// get no detail row.
					if (!isReport || (startAndEndAndDurationList != null && startAndEndAndDurationList.size() >= 3)) {} else {
						System.out.println("[FSLogixLogonTest] Profile is not yet completed ===> " + userName);
						continue;
					}

					double local_status = -5;
					double local_reason = -5;
					double notifyDuration = -5;
					double diskSize = -5;
					double diskUsedSize = -5;
					double diskFreeSize = -5;
					double diskTotalSize = -5;

					String type		= (String) tmpL1.get(1);
					String isdynamic   = (String) tmpL1.get(2);
					String duration	= (String) tmpL1.get(3);

					String diskNumber  = (String) tmpL1.get(4);
					String volumeGUID  = (String) tmpL1.get(5);
					String vhdPath	= (String) tmpL1.get(6);
					String errorCode   = (String) tmpL1.get(7);
					String remark	= (String) tmpL1.get(8);

					// getDoubleValue returns -5 for blank or unparsable text, so missing fields
					// read as undefined.
					double status_d = getDoubleValue(type);
					double reasonlong = getDoubleValue(isdynamic);
					double duration_t = getDoubleValue(duration);
					// Divide positive durations by 1000; e.g. 2500 becomes 2.5, while -5 stays -5.
					if (duration_t > 0) {
						duration_t = duration_t/1000;
					}

					Double notifyDuration_D = (Double) notifyDurationHash.get(userName);
					if (notifyDuration_D != null) {
						notifyDuration = notifyDuration_D.doubleValue();
					}

					// Disk sizes come from the "Disk Info" line whose first field equals this
					// session's disk number. Without such a line they stay -5.
					ArrayList diskInfo = (ArrayList) diskInfoHash.get(diskNumber);
					if (diskInfo != null && diskInfo.size() >= 5) {

						String disk= (String) diskInfo.get(0);
						String diskSize_S= (String) diskInfo.get(1);
						String diskUsedSize_S= (String) diskInfo.get(2);
						String diskFreeSize_S= (String) diskInfo.get(3);
						String diskTotalSize_S= (String) diskInfo.get(4);

						diskSize		= getDoubleValue(diskSize_S);
						diskUsedSize	= getDoubleValue(diskUsedSize_S);
						diskFreeSize	= getDoubleValue(diskFreeSize_S);
						diskTotalSize   = getDoubleValue(diskTotalSize_S);
					}

					String startDate="-";
					String endDate="-";
					Double mydate = new Double(-5);

					// For a new session, the start and end text come from the log's LoadProfile
					// pair. The earlier check guarantees that the list exists here with three
					// entries.
					if ( isReport && startAndEndAndDurationList.size() >= 3 ) {
						startDate	= (String)startAndEndAndDurationList.get(0);
						endDate		= (String)startAndEndAndDurationList.get(1);
						mydate		= (Double)startAndEndAndDurationList.get(2);
					}

					// Type 0 with reason 0 is a success. The reason becomes undefined, while disk
					// and notification values are kept.
					if (status_d == 0 && reasonlong == 0) {
						// Success
						local_status = status_d;
						local_reason = -5;

						if (isReport) {
							ArrayList tmpList = new ArrayList();
							tmpList.add(volumeGUID);
							tmpList.add(diskNumber);
							tmpList.add(vhdPath);
							tmpList.add(vhdLocations);
							tmpList.add(startDate);
							tmpList.add(endDate);
							tmpList.add(duration);
							tmpList.add(curr_sessVal);
							volumeDDHash.put(userName, tmpList);
						}
					} else {
						// Codes 100, 200 and 300 are scaled to 0.1, 0.2 and 0.3 before becoming
						// the status measure.
						if (status_d == 100) {
							status_d = 0.1;
						} else if (status_d == 200) {
							status_d = 0.2;
						} else if (status_d == 300) {
							status_d = 0.3;
						}
						local_status = status_d;
						local_reason = reasonlong;
						// A non-success reports no disk sizes and no notification time.
						diskSize		= -5;
						diskUsedSize	= -5;
						diskFreeSize	= -5;
						diskTotalSize   = -5;
						notifyDuration	= -5;

						String errorString = "-";
						// The remark is looked up in the LoadProfile-failed table, which is keyed
						// by the SID parsed from log error lines. Log text is appended only when
						// the remark matches a SID; e.g. error "5" with text "Access denied" gives
						// "5 Access denied".
						if (errorCode != null && errorCode.trim().length() > 0) {
							errorString = errorCode;
							String loadProfileReason = (String) loadProfileFailedHash.get(remark);
							if (loadProfileReason != null && loadProfileReason.trim().length() > 0) {
								errorString = errorString + " " + loadProfileReason;
							}
						}
						if (isReport) {
							ArrayList tmpList = new ArrayList();
							tmpList.add(userName);
							tmpList.add(getReason(reasonlong));
							tmpList.add(getStatus(status_d));
							tmpList.add(vhdLocations);
							tmpList.add(errorString);
							tmpList.add(startDate);
							tmpList.add(endDate);
							tmpList.add(duration);
							tmpList.add(curr_sessVal);
							rasonDDHash.put(userName, tmpList);
						}
					}

					// The order is fixed: status, reason, duration, notify duration, disk size,
					// used, free, total, profile enabled, service status, profile type, dynamic,
					// concurrent sessions. The first eight vary per session; the rest are the same
					// for every user in a cycle.
					ArrayList measureList= new ArrayList();
					measureList.add(new Double (local_status)); // 1
					measureList.add(new Double (local_reason));
					measureList.add(new Double (duration_t));
					measureList.add(new Double (notifyDuration));
					measureList.add(new Double (diskSize));
					measureList.add(new Double (diskUsedSize));
					measureList.add(new Double (diskFreeSize));
					measureList.add(new Double (diskTotalSize));
					measureList.add(new Double (profileEnabled)); // 9
					measureList.add(new Double (serviceStatus));
					measureList.add(new Double (status));
					measureList.add(new Double (isDynamic));
					measureList.add(new Double (concurrentSessions));

					addNewMeasure(userName, measureList);

					// Remember this logon so the next cycle treats an unchanged session as already
					// reported.
					if (curr_sessVal != null) {
						alreadyReportedHash.put(sessionId, curr_sessVal);
					}
				}
			}

			// Drop reported sessions that are no longer among the current user sessions
			Enumeration tmp_Enm = alreadyReportedHash.keys();
			while ( tmp_Enm.hasMoreElements() ) {
				String sessionId = (String)tmp_Enm.nextElement();
				if (sessionId == null) {
					continue;
				}
				// A session id that is reused by another user or client compares unequal in the
				// repeat check and is reported again.
				if (!currentUserSessionsHash.containsKey(sessionId) ) {
					alreadyReportedHash.remove(sessionId);
				}
			}

		} catch (Exception e) {
			// A failure ends the cycle with whatever measures were already added. The state fields
			// stay as they were at that point.
			logToErrorFile("ERROR", "FSLogixLogonTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	// --------- private functions -------------------------------

	/*
	 * Fill sessionUserWithIdHash (user -> session ids) and
	 * currentUserSessionsHash (session id -> user@session@client)
	 * from the ica sessions of the query users.
	 */
	private void setClientNameWithUserName() {

		// Rebuilt on every call so ended sessions disappear.
		sessionUserWithIdHash = new Hashtable();
		currentUserSessionsHash = new Hashtable();
		try {

			ArrayList usersList = EgQueryUtility.getQueryUsers();
			if (usersList == null || (usersList.size() == 0))  {
				 return;
			}

			int usersListSize = usersList.size();

			for ( int i=0; i < usersListSize; i++ ) {

				ArrayList tmpList = (ArrayList) usersList.get(i);
				// Rows need at least seven fields. Domain, user, client name and an Integer
				// session id are read from the first four.
				if (tmpList == null || tmpList.size() < 7) {
					continue;
				}

				String domain = (String)tmpList.get(0);
				String userName = (String)tmpList.get(1);
				String clientName = (String)tmpList.get(2);
				Integer sessionIdInt = (Integer)tmpList.get(3);

				// A null client name throws here, and the catch below then ends the whole scan.
				if (!clientName.startsWith("ica-") || sessionIdInt == null) {
					continue;
				}

				String user = userName;

				if ( isReportByDomainName && (domain != null) && (domain.trim().length() > 0) && (!domain.equals("-")) ) {
					user = domain + "\\" +userName;
				}
				String sessionId = sessionIdInt.intValue() + "";
				// For example, session 3 on client ica-x gives "u1@3@ica-x".
				userName = user + "@" + sessionIdInt + "@" + clientName;

				currentUserSessionsHash.put(sessionId, userName);

				ArrayList sessionsList = (ArrayList) sessionUserWithIdHash.get(user);
				if (sessionsList == null) {
					sessionsList = new ArrayList();
				}
				sessionsList.add(sessionId);
				sessionUserWithIdHash.put(user, sessionsList);
			}

		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Maps the session line's reason code to a label. Codes outside 0 to 4 give REASON_UNKNOWN.
	 */
	private String getReason(double errorCode) {

		String answer = "REASON_UNKNOWN";
		if (errorCode == 0) {
			answer = "REASON_PROFILE_ATTACHED";
		} else if (errorCode == 1) {
			answer = "REASON_NOT_IN_WHITE_LIST";
		} else if (errorCode == 2) {
			answer = "REASON_IN_BLACK_LIST";
		} else if (errorCode == 3) {
			answer = "REASON_LOCAL_PROFILE_EXISTS";
		} else if (errorCode == 4) {
			answer = "PROFILE_REASON_SHORT_SID";
		}
		return answer;
	}

	/**
	 * Maps a status code to a label. Unlisted codes, including 0 and 4, give STATUS_SUCCESS.
	 */
	private String getStatus(double errorCode) {

		String answer = "STATUS_SUCCESS";
		if (errorCode == 1) {
			answer = "STATUS_ERROR";
		} else if (errorCode == 2) {
			answer = "STATUS_ERROR_VIRT_DLL";
		} else if (errorCode == 3) {
			answer = "STATUS_ERROR_GET_USER";
		} else if (errorCode == 5) {
			answer = "STATUS_ERROR_SECURITY";
		} else if (errorCode == 6) {
			answer = "STATUS_ERROR_VHD_PATH";
		} else if (errorCode == 7) {
			answer = "STATUS_ERROR_CREATE_DIR";
		} else if (errorCode == 8) {
			answer = "STATUS_ERROR_IMPERSONATION";
		} else if (errorCode == 9) {
			answer = "STATUS_ERROR_CREATE_VHD";
		} else if (errorCode == 10) {
			answer = "STATUS_ERROR_CLOSE_HANDLE";
		} else if (errorCode == 11) {
			answer = "STATUS_ERROR_OPEN_VHD";
		} else if (errorCode == 12) {
			answer = "STATUS_ERROR_ATTACH_VHD";
		} else if (errorCode == 13) {
			answer = "STATUS_ERROR_GET_PHYSICAL_PATH";
		} else if (errorCode == 14) {
			answer = "STATUS_ERROR_OPEN_DEVICE";
		} else if (errorCode == 15) {
			answer = "STATUS_ERROR_INIT_DISK";
		} else if (errorCode == 16) {
			answer = "STATUS_ERROR_GET_VOL_GUID";
		} else if (errorCode == 17) {
			answer = "STATUS_ERROR_FORMAT_VOL";
		} else if (errorCode == 18) {
			answer = "STATUS_ERROR_GET_PROFILE_DIR";
		} else if (errorCode == 19) {
			answer = "STATUS_ERROR_SET_MOUNT_POINT";
		} else if (errorCode == 20) {
			answer = "STATUS_ERROR_REG_IMPORT";
		} else if (errorCode == 21) {
			answer = "STATUS_ERROR_CHK_GRP_MEMBERSHIP";
		} else if (errorCode == 22) {
			answer = "STATUS_ERROR_HANDLE_PROFILE";

		} else if (errorCode == 23) {
		  answer = "STATUS_ERROR_PROFILE_SUBFOLDER_REDIRECTION";
		}

		else if (errorCode == 100) {
			answer = "STATUS_WAITING_FOR_PROFILE_DIR_SET";
		} else if (errorCode == 200) {
			answer = "STATUS_IN_PROGRESS";
		} else if (errorCode == 300) {
			answer = "STATUS_ALREADY_ATTACHED";
		}
		return answer;
	}

	/**
	 * Returns up to three sub-tables: NotifyDuration (user key -> seconds between Begin and End
	 * logon notification), LoadProfileFailed (SID -> text after the SID) and ProfileStartEndDate
	 * (user key -> start text, end text, seconds). A sub-table is created only when a matching
	 * entry is found, and errors return whatever was built so far.
	 */
	private Hashtable getDataFromLog() {
		Hashtable returnHash = new Hashtable();
		Hashtable loadProfilerHash = new Hashtable();
		Hashtable notificationDateHash = new Hashtable();

		try {
			// Prefix for log-derived keys when reporting by domain. It is lower-cased, while
			// session keys use the query domain as given. If the variable is unset, the exception
			// is swallowed and an empty table is returned.
			String loginName = System.getenv("UserDomain").toLowerCase();

			if (profileLogDir != null && !profileLogDir.equalsIgnoreCase("C:\\ProgramData\\FSLogix\\Logs\\Profile")) {
				profileLogDir = profileLogDir + "/Profile";
			}

			File file = new File(profileLogDir);
			if (!file.exists() || !file.isDirectory()) {
				previousLogEntriesList = new ArrayList();
				return returnHash;
			}

			File list[] = file.listFiles();
			int listSize = list.length;
			File myFile=null;
			long lastModifiedTime=0;
			long thisFileLast=0;

			// Pick the most recently modified regular file; on ties the first one found is kept.
			for ( int j=0; j < listSize; j++ ) {
				File thisFile = list[j];
				if (thisFile != null && thisFile.exists() && thisFile.isFile()) {
					thisFileLast = thisFile.lastModified();
					if (thisFileLast > lastModifiedTime) {
						lastModifiedTime = thisFileLast;
						myFile = thisFile;
					}
				}
			}

			if (myFile == null) {
				previousLogEntriesList = new ArrayList();
				return returnHash;
			}
			// For a new file, at most the last 1 MiB is read; e.g. a 3,000,000-byte file starts at
			// offset 1,951,424. For the same file, reading resumes at the previous length.
			long logFileSize = 1024*1024;   // 1048576 bytes read from the log file
			long currentLength = 0;

			String currentLogFileName = myFile.getName();
			currentLength = myFile.length();

			long nextIndex = 0;
			if (previousLogFileName.equalsIgnoreCase(currentLogFileName)) {
				nextIndex = previousLength;
			} else {
				if (currentLength > logFileSize) {
					nextIndex = currentLength - logFileSize;
				}
			}
			// Stored before reading so the next cycle resumes from this length.
			previousLength = currentLength;
			previousLogFileName = currentLogFileName;

			ArrayList currentLogEntriesList = readFromLogFile(profileLogDir + "/" + currentLogFileName, nextIndex);
			if (currentLogEntriesList == null) {
				currentLogEntriesList = new ArrayList();
			}

			// Last cycle's lines go first so Begin entries precede their End entries. As a result,
			// each line is examined in two consecutive cycles.
			ArrayList totalLogList = new ArrayList();
			if (previousLogEntriesList != null && previousLogEntriesList.size() > 0) {
				totalLogList.addAll(previousLogEntriesList);
			}
			if (currentLogEntriesList != null && currentLogEntriesList.size() > 0) {
				totalLogList.addAll(currentLogEntriesList);
			}

			int totalLogListSize = 0;

			if (totalLogList != null) {
				totalLogListSize = totalLogList.size();
			}

			for ( int k=0; k < totalLogListSize; k++ ) {

				String thisReadLine = (String)totalLogList.get(k);

				if (thisReadLine == null) {
					continue;
				}

				thisReadLine = thisReadLine.trim();

				if (thisReadLine.length() == 0) {
					continue;
				}

				// For logon notifications, the user name is the text after the last colon. The
				// time is the bracketed time of day, converted by getTime.
				if ( thisReadLine.indexOf("Begin Session:  Logon notification:") > -1 || thisReadLine.indexOf("End Session:  Logon notification:") > -1 )	{

					int lastIndex = thisReadLine.lastIndexOf(":");
					if (lastIndex < 0) {
						continue;
					}

					String userName = thisReadLine.substring(lastIndex+1).trim();
					long currentDate = getTime(thisReadLine);

					if ( thisReadLine.indexOf("Begin Session:  Logon notification:") > -1 ) {
						notificationDateHash.put(userName, new Long(currentDate));
					} else if ( thisReadLine.indexOf("End Session:  Logon notification:") > -1 ) {
						Long myTime = (Long) notificationDateHash.get(userName);

						if (myTime != null) {
							long nt_start = myTime.longValue();

							// Only non-negative, forward gaps count; e.g. 10:00:01.200 to
							// 10:00:03.700 is 2500 ms, stored as 2.5.
							if (nt_start > -1 && currentDate > -1 && currentDate >= nt_start) {
								double gap = currentDate - nt_start;

								if (gap > -1) {

									String key = userName;
									if (isReportByDomainName) {
										key = loginName+"\\"+userName;
									}
									if (gap > 0) {
										gap = gap /1000;
									}
									Hashtable notifyHash = (Hashtable) returnHash.get("NotifyDuration");
									if (notifyHash == null) {
										notifyHash = new Hashtable();
									}
									notifyHash.put(key, new Double(gap));
									returnHash.put("NotifyDuration", notifyHash);
								}
							}
							// The Begin entry is consumed, so a later End without a new Begin is
							// ignored.
							notificationDateHash.remove(userName);
						}
					}
				} else if (thisReadLine.indexOf("[ERROR:") > -1 && thisReadLine.indexOf("LoadProfile failed.") > -1) {

					// The SID is the text between "SID:" and the next period, and everything after
					// that period is kept as the failure text.
					int firstIndex = thisReadLine.indexOf("SID:");

					if (firstIndex > 0) {
						String mainstring = thisReadLine.substring(firstIndex+4);
						int seco = mainstring.indexOf(".");

						if (seco > 0) {
							String sid = mainstring.substring(0, seco).trim();
							String metric = mainstring.substring(seco+1).trim();

							Hashtable loadProfileHash = (Hashtable) returnHash.get("LoadProfileFailed");
							if (loadProfileHash == null) {
								loadProfileHash = new Hashtable();
							}
							loadProfileHash.put(sid, metric);
							returnHash.put("LoadProfileFailed", loadProfileHash);
						}
					}
				} else if (thisReadLine.indexOf("Begin Session:  LoadProfile:") > -1 || thisReadLine.indexOf("End Session:  LoadProfile:") > -1) {

					int lastIndex = thisReadLine.lastIndexOf(":");
					if (lastIndex < 0) {
						continue;
					}

					String userName = thisReadLine.substring(lastIndex+1).trim();
					// LoadProfile times are today's date plus the bracketed time, so an entry
					// logged on an earlier day is dated today.
					long currentDate = getTimeInMillis(thisReadLine);

					if (thisReadLine.indexOf("Begin Session:  LoadProfile:") > -1) {
						ArrayList tmp = new ArrayList();
						tmp.add(new Long(currentDate));
						loadProfilerHash.put(userName, tmp);
					} else if (thisReadLine.indexOf("End Session:  LoadProfile:") > -1) {
						ArrayList tmp = (ArrayList) loadProfilerHash.get(userName);
						// An End pairs with the stored Begin for the same user name. The Begin is
						// not removed, so a second End is measured against the same Begin.
						if (tmp != null && tmp.size() == 1) {
							Long tmpL = (Long) tmp.get(0);
							if (tmpL != null) {
								long startTime = tmpL.longValue();
								if (startTime > 0 && currentDate > 0) {
									long endTime = currentDate;
									EgDateInfo egd = new EgDateInfo();
									String startDate = egd.egetDate(startTime);
									String endDate = egd.egetDate(endTime);
									// For example, a Begin at 10:00:00.000 and an End at
									// 10:00:04.250 give 4.25 seconds.
									double durInsec = (endTime - startTime) / 1000.0;
									ArrayList valueList = new ArrayList();
									valueList.add(startDate);
									valueList.add(endDate);
									valueList.add(new Double(durInsec));
									String key = userName;
									if (isReportByDomainName) {
										key = loginName+"\\"+userName;
									}
									Hashtable loadProfiles = (Hashtable)returnHash.get("ProfileStartEndDate");
									if (loadProfiles == null) {
										loadProfiles = new Hashtable();
									}
									loadProfiles.put(key, valueList);
									returnHash.put("ProfileStartEndDate", loadProfiles);
								}
							}
						}
					}
				}
			}

			// Only this cycle's new lines are carried forward, so each line is examined in at most
			// two cycles.
			previousLogEntriesList = (ArrayList) currentLogEntriesList.clone();

		} catch (Exception e) {}
		return returnHash;
	}

	/**
	 * Converts the first bracketed "HH:mm:ss.fff" into milliseconds since midnight, or returns -1
	 * when the brackets or three colon fields are missing. Non-numeric parts count as 0 through
	 * getLongValue.
	 */
	private long getTime(String input) {
		long returnVal = -1;
		if (input == null || (input.trim().length() == 0)) {return returnVal;}
		try {
			int firstIndex = input.indexOf("[");
			int lastIndex = input.indexOf("]");
			if (firstIndex <= -1 || lastIndex <= -1 || lastIndex <= firstIndex) {return returnVal;}
			String myString = input.substring(firstIndex+1, lastIndex);
			if (myString == null || myString.trim().length() == 0) {return returnVal;}
			StringTokenizer str = new StringTokenizer(myString, ":");
			if (str.countTokens() >= 3) {
				String hour = str.nextToken().trim();
				String min = str.nextToken().trim();
				String sec = str.nextToken().trim();
				String secon = "";
				int index1 = sec.indexOf(".");
				if (index1 > -1) {
					secon = sec.substring(index1+1).trim();
					sec = sec.substring(0, index1).trim();
				}
				long myhour = (getLongValue(hour) *60*60*1000);
				long mymin = (getLongValue(min) *60*1000);
				long mysec = getLongValue(sec) *1000;
				long secon_1 = getLongValue(secon);

				returnVal = myhour + mymin + mysec + secon_1;
			} else {
				return returnVal;
			}
		} catch (Exception e) {return returnVal;}
		return returnVal;
	}

	/**
	 * Parses the first bracketed time, prefixed with today's date, as "MM/dd/yyyy HH:mm:ss.SSS" in
	 * the US locale. It returns epoch milliseconds, or -1 on any parse failure.
	 */
	private long getTimeInMillis(String input) {
		long returnVal = -1;
		if (input == null || (input.trim().length() == 0)) {return returnVal;}
		try {
			int firstIndex = input.indexOf("[");
			int lastIndex = input.indexOf("]");
			if (firstIndex <= -1 || lastIndex <= -1 || lastIndex <= firstIndex) {return returnVal;}
			String myTime = input.substring(firstIndex +1, lastIndex);
			if (myTime == null || (myTime.trim().length() == 0)) {return returnVal;}
			myTime = myTime.trim();
			SimpleDateFormat sdf = null;
			Locale locale = Locale.US;
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", locale);
			String currentDate = sdf1.format(new Date());
			myTime = currentDate + " " + myTime;
			sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS", locale);
			try {
				Date d = sdf.parse(myTime);
				if (d != null) {
					returnVal = d.getTime();
				}
			} catch (Exception ee) {return returnVal;}
		} catch (Exception e) {return returnVal;}
		return returnVal;
	}

	/**
	 * Null or unparsable text yields 0, unlike getDoubleValue's -5.
	 */
	private long getLongValue(String input) {
		long returnVal = 0l;
		if (input == null) {return returnVal;}
		try {
			returnVal = Long.parseLong(input);
		} catch (Exception ee) {}
		return returnVal;
	}

	/**
	 * Returns -5 for null, blank or unparsable text, the same value used for undefined measures.
	 */
	private double getDoubleValue(String input) {
		double returnVal = -5;
		if (input == null || (input.trim().length() == 0)) {return returnVal;}
		input = input.trim();
		try {
			returnVal = EgLangInfo.getDoubleValue(input);
		} catch (Exception ee) {}
		return returnVal;
	}

	/**
	 * Passes the start offset and the UTF-16LE encoding to LogFileReader. Returns null on failure,
	 * which the caller replaces with an empty list.
	 */
	private ArrayList readFromLogFile(String filename, long currentLength) {
		ArrayList accessLog = null;
		LogFileReader lfr = null;
		try {
			lfr = new LogFileReader(filename, currentLength, encode);
			accessLog = lfr.readAllLines();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return accessLog;
	}

	/**
	 * Refreshes servicesHash with the current service states and reports whether frxsvc is among
	 * them. Any exception gives false.
	 */
	private boolean isServiceAvailable() {
		boolean result = false;
		try {
			EgServiceStates serviceStates = new EgServiceStates();
			serviceStates.execute(EgConfigInfo.msecPerMin * 6);
			servicesHash = serviceStates.getServiceStates();

			result = isWindowsServiceExists(serviceName, servicesHash);
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		return result;
	}

	/**
	 * Splits on the exact delimiter string and keeps empty fields; e.g. "a#~##~#b" gives "a", ""
	 * and "b", and text without the delimiter gives one field. Null or empty input returns null.
	 */
	private ArrayList myTokenizer(String myString, String delimit) {
		if (myString == null || (myString.length() == 0)) {return null;}
		ArrayList myList = new ArrayList();
		String input = null;
		int start = 0;
		int end = myString.indexOf(delimit);
		int len = delimit.length();

		while ( end >= 0 ) {
			input = "";
			input = myString.substring(start, end);
			myList.add(input);
			start = end + len;
			end = myString.indexOf(delimit, start);
		}

		input = myString.substring(start);
		myList.add(input);
		return myList;
	}
}

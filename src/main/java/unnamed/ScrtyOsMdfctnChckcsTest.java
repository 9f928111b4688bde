package unnamed;

import com.eg.EgInstallInfo;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ScrtyOsMdfctnChckcsTest extends GenericTest {
	private static final String className = ScrtyOsMdfctnChckcsTest.class.getSimpleName();
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_EVNT_LOG_CHNNL_NM_SCRTY = "security";
	private static final String CONST_EVNT_ID_4698 = "4698";
	private static final String CONST_EVNT_ID_4720 = "4720";
	private long beginEvntRcrdId = -1;
	private long endEvntRcrdId = -1;
	private static final String CONST_HYPEN = "-";
	private EventLogReader eventLogReader = null;
	List newTasks_DD = new ArrayList();
	List newUsrAcnts_DD = new ArrayList();
	private boolean isWindows = true;

	// =========================================================================
	// public ScrtyOsMdfctnChckcsTest(String[] testParameters)
	// ==========================================================================
	public ScrtyOsMdfctnChckcsTest(String[] testParameters) {
		super(testParameters);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "ScrtyOsMdfctnChckcsTest", "Entered", null);
		// check if debug flag is set or not
		if (isDebug) {
			if (testParameters != null && testParameters.length > 0) {
				logForDebug(CONST_DEBUG, className, "ScrtyOsMdfctnChckcsTest",
						"Given arguments:- args.length: " + testParameters.length, null);
				for (int i = 0; i < testParameters.length; i++) {
					logForDebug(CONST_DEBUG, className, "ScrtyOsMdfctnChckcsTest",
							"Given arguments:- args[" + i + "]: " + testParameters[i], null);
				}
			}
		}
		// These flags are read only after the constructor's own argument logging above has run.
		// They are static, so once enabled they stay on for every instance in the JVM.
		String prmtrValue = getValueForParam("isDebug");
		if (prmtrValue != null && prmtrValue.length() > 0
				&& ("true".equalsIgnoreCase(prmtrValue) || "yes".equalsIgnoreCase(prmtrValue))) {
			isDebug = true;
		}
		prmtrValue = getValueForParam("isDebug_methodEntryExit");
		if (prmtrValue != null && prmtrValue.length() > 0
				&& ("true".equalsIgnoreCase(prmtrValue) || "yes".equalsIgnoreCase(prmtrValue))) {
			isDebug_methodEntryExit = true;
		}
		// This must run after the flags are set so that its debug output follows them. It fixes
		// isWindows and the starting record ID used by the first computeMeasures call.
		this.performFrstTimeInitialisations();
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "ScrtyOsMdfctnChckcsTest", "Exiting", null);
	}// ScrtyOsMdfctnChckcsTest(){} ends here

	// =========================================================================
	// private String getOSName()
	// ==========================================================================
	private String getOSName() {
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getOSName", "Entered", null);
		// An empty string is returned when the agentless flag is set or lookup fails.
		String osName = "";
		try {
			if (!this.meAgentless) {
				// The JVM property is only a fallback; a non-blank value from WindowsOsHelper
				// replaces it.
				osName = System.getProperties().getProperty("os.name");
				WindowsOsHelper wOsUtil = null;
				wOsUtil = new WindowsOsHelper(this.reportingName, this.meAgentless);
				String os = wOsUtil.setOs();
				if (os != null && os.trim().length() > 0) {
					osName = os;
				}
			}
		} catch (Exception e) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, "getOSName", e.getMessage(), e);
			} else {
				String exception = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", this.entity, exception);
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getOSName", "OSName: " + osName, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getOSName", "Exiting", null);

		return osName;
	}// private String getOSName() ends here

	// =========================================================================
	// private void performFrstTimeInitialisations()
	// ==========================================================================
	private void performFrstTimeInitialisations() {
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "Entered", null);

		String os = "";
		try {
			os = getOSName();
			if (isDebug)
				logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "osName : " + os, null);
			// The match is case-insensitive and anywhere in the name. A null or empty name marks
			// the host as non-Windows, which turns computeMeasures into a no-op.
			if (os != null && os.toUpperCase().indexOf("WINDOWS") > -1) {
				this.isWindows = true;
			} else {
				this.isWindows = false;
			}
			if (isDebug)
				logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "isWindows : " + this.isWindows,
						null);
			// Get last record id of security log
			beginEvntRcrdId = this.eventLogReader.getLastRecordID(CONST_EVNT_LOG_CHNNL_NM_SCRTY);
			if (isDebug)
				logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations",
						"beginEvntRcrdId: " + beginEvntRcrdId, null);
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, "performFrstTimeInitialisations", e.getMessage(), e);
			else {
				String exception = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", this.entity, exception);
			}
		}

		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "Exiting", null);
	}// private void performFrstTimeInitialisations() ends here

	// =========================================================================
	// public void freeTest()
	// ==========================================================================
	public void freeTest() {
		// Only the cached lists are cleared; the record ID window is not reset.
		newTasks_DD.clear();
		newUsrAcnts_DD.clear();
	}// public void freeTest() ends here

	// =========================================================================
	// public void computeMeasures(Hashtable paramList)
	// ==========================================================================
	/**
	 * Get new user accounts and newly created tasks details 1) Get latest
	 * record id or use previously stored value as beginEvntRcrdId 2) Get latest
	 * record id and set it as endEvntRcrdId 3) Fetch records from security log
	 * that comes under beginEvntRcrdId to endEvntRcrdId range and event id is in
	 * [ 4698 | 4720 ] 2) Classify the fetched records based on event id and
	 * store it in the storage 3) Get the classified new user accounts and newly
	 * created tasks entries from storage for further processing 4) For new user
	 * accounts, if multiple entries are available for same created user then
	 * only latest entry will be considered 5) For newly created tasks, all
	 * entries should be considered 6) Frst time, while adding user account
	 * details to storage, created user information will be added as key which
	 * will be used to identify the latest user account to consider.
	 * 
	 * @param paramList
	 */
	public void computeMeasures(Hashtable paramList) {
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "computeMeasures", "Entered", null);
		// check if debug flag is set or not
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "computeMeasures", "Given arguments:- paramList: " + paramList, null);
		try {
			// Nothing is measured or added when the agentless flag is set or the operating system
			// is not Windows.
			if (!this.meAgentless && isWindows) {
				ArrayList measureList = new ArrayList();
				// Fetch from security log, records that belongs to event ID in
				// [ 4698 | 4720 ]
				HashMap ctgrzdRqrdEvntsDtls = getRqrdEvntsDtlsFrmEvntRcrdr();

				// Fetch parsed newly created tasks details from
				// ctgrzdRqrdEvntsDtls object
				if (ctgrzdRqrdEvntsDtls != null && ctgrzdRqrdEvntsDtls.get(CONST_EVNT_ID_4698) != null) {
					// The list is replaced only when the map holds a 4698 entry.
					// getCtgrzdEvntRcrds puts no keys when no records come back, so in that case
					// the list from the previous call is left as it is.
					newTasks_DD = getNewlyCreatedTaskDtls((ArrayList) ctgrzdRqrdEvntsDtls.get(CONST_EVNT_ID_4698));
				}
				if (newTasks_DD != null) {
					// The first measure is the count of newly created tasks, and the second is the
					// count of distinct new user accounts; addNewMeasure receives them in that
					// order.
					measureList.add(new Double(newTasks_DD.size()));
				} else {
					// A count of -5 is reported in place of a size when the list is null.
					measureList.add(new Double(-5));
				}
				// Fetch parsed new user accounts details from
				// ctgrzdRqrdEvntsDtls object
				if (ctgrzdRqrdEvntsDtls != null && ctgrzdRqrdEvntsDtls.get(CONST_EVNT_ID_4720) != null) {
					// As with the task list, this list is kept from the previous call when no 4720
					// entry exists.
					newUsrAcnts_DD = getNewlyCrtdUsrAcntsDtls((ArrayList) ctgrzdRqrdEvntsDtls.get(CONST_EVNT_ID_4720));
				}
				if (isDebug)
					logForDebug(CONST_DEBUG, className, "computeMeasures", "newUsrAcnts_DD: " + newUsrAcnts_DD, null);
				if (newUsrAcnts_DD != null) {
					measureList.add(new Double(newUsrAcnts_DD.size()));
				} else {
					measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
				if (isDebug)
					logForDebug(CONST_DEBUG, className, "computeMeasures",
							"measureList: " + measureList + "newUsrAcnts_DD: " + newUsrAcnts_DD + ", newTasks_DD: "
									+ newTasks_DD,
							null);
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, "computeMeasures", e.getMessage(), e);
			else {
				String exception = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", this.entity, exception);
			}
		}
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "computeMeasures", "Exiting", null);
	}// public void computeMeasures(Hashtable paramList) ends here

	// =========================================================================
	// private HashMap getRqrdEvntsDtlsFrmEvntRcrdr()
	// ==========================================================================
	/**
	 * Get latest event record id from security log and construct query using
	 * beginEvntRcrdId and latest event record id in order to fetch records that
	 * belongs to event id in [ 4698 | 4720 ] in the given event record id range
	 * 
	 * 
	 * @return
	 */
	private HashMap getRqrdEvntsDtlsFrmEvntRcrdr() {
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getRqrdEvntsDtlsFrmEvntRcrdr", "Entered", null);
		HashMap ctgrzdRqrdEvntsDtls = new HashMap();
		try {
			// Get latest record id of security log
			endEvntRcrdId = this.eventLogReader.getLastRecordID(CONST_EVNT_LOG_CHNNL_NM_SCRTY);
			// The range excludes beginEvntRcrdId and includes endEvntRcrdId, so consecutive calls
			// do not overlap. For example, begin 100 and end 150 selects records 101 to 150. The
			// comparison signs are written as &gt; and &lt; because the XPath sits inside an XML
			// QueryList.
			String query = "<QueryList><Query Id=\"0\" Path=\"" + CONST_EVNT_LOG_CHNNL_NM_SCRTY
					+ "\"><Select Path=\"" + CONST_EVNT_LOG_CHNNL_NM_SCRTY + "\">*[System[(EventRecordID &gt; "
					+ beginEvntRcrdId + " and " + "EventRecordID &lt;= " + endEvntRcrdId + ") and " + "(EventID="
					+ CONST_EVNT_ID_4698 + " or EventID=" + CONST_EVNT_ID_4720 + ")]]</Select></Query></QueryList>";
			if (isDebug)
				logForDebug(CONST_DEBUG, className, "getRqrdEvntsDtlsFrmEvntRcrdr", "query: " + query, null);

			ArrayList rqrdEvntsDtlsLst = this.eventLogReader.getLatestRecordsBasedOnQuery(query,
					CONST_EVNT_LOG_CHNNL_NM_SCRTY, "GroupPolicyCommand");
			if (isDebug)
				logForDebug(CONST_DEBUG, className, "getRqrdEvntsDtlsFrmEvntRcrdr",
						"rqrdEvntsDtlsLst: " + rqrdEvntsDtlsLst, null);

			if (rqrdEvntsDtlsLst != null && rqrdEvntsDtlsLst.size() > 0) {
				// Classify the records and store it in a storage
				ctgrzdRqrdEvntsDtls = getCtgrzdEvntRcrds(rqrdEvntsDtlsLst);
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, "getRqrdEvntsDtlsFrmEvntRcrdr",
						"Issue occurred while fetching latest event records. " + e.getLocalizedMessage(), e);
			else {
				logToErrorFile(CONST_EXCEPTION, this.entity,
						"Issue occurred while fetching latest event records. " + e.getLocalizedMessage());
			}
		} finally {
			// The start of the next window moves to endEvntRcrdId even when fetching or
			// classifying fails, so a failed range is never read again. If getLastRecordID itself
			// throws, endEvntRcrdId keeps its value from the previous call.
			beginEvntRcrdId = endEvntRcrdId;
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getRqrdEvntsDtlsFrmEvntRcrdr",
					"ctgrzdRqrdEvntsDtls: " + ctgrzdRqrdEvntsDtls, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getRqrdEvntsDtlsFrmEvntRcrdr", "Exiting", null);
		return ctgrzdRqrdEvntsDtls;
	}// private HashMap getRqrdEvntsDtlsFrmEvntRcrdr() ends here

	// =========================================================================
	// private HashMap getCtgrzdEvntRcrds(ArrayList rqrdEvntsDtlsLst)
	// ==========================================================================
	/**
	 * For each event, join its lines into a single line with leading and
	 * trailing whitespaces trimmed; if the normalized event is having 4698 as
	 * event id then add the normalized event into newly created tasks, else if
	 * it is having 4720 as event id then add the original event into new user
	 * accounts.
	 * 
	 * @param rqrdEvntsDtlsLst
	 * @return
	 */
	private HashMap getCtgrzdEvntRcrds(ArrayList rqrdEvntsDtlsLst) {
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getCtgrzdEvntRcrds", "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getCtgrzdEvntRcrds", "rqrdEvntsDtlsLst: " + rqrdEvntsDtlsLst, null);
		HashMap ctgrzdRqrdEvntsDtls = new HashMap();
		try {
			// When the input is null or empty, an empty map with no keys is returned.
			if (rqrdEvntsDtlsLst != null && rqrdEvntsDtlsLst.size() > 0) {
				// For storing new tasks details
				ArrayList rqrdEvntsDtlsForEvntId4698 = new ArrayList();
				// For storing new user accounts details
				ArrayList rqrdEvntsDtlsForEvntId4720 = new ArrayList();
				for (int i = 0; i < rqrdEvntsDtlsLst.size(); i++) {
					String evntRcrdData = (String) rqrdEvntsDtlsLst.get(i);
					String snglLnEvntRcrdData = getSnglLnFrmtdStr(evntRcrdData);
					// Records that are null or blank after joining are dropped without being
					// classified.
					if (snglLnEvntRcrdData != null && snglLnEvntRcrdData.trim().length() > 0) {
						// If normalized event is having 4698 as event id then
						// add it into newly created tasks
						if (snglLnEvntRcrdData.indexOf("<EventID>4698</EventID>") > -1) {
							rqrdEvntsDtlsForEvntId4698.add(snglLnEvntRcrdData);
						} else {
							// If normalized event is having 4720 as event id
							// then add the original multi-line event into new
							// user accounts, as it is parsed line by line
							if (snglLnEvntRcrdData.indexOf("<EventID>4720</EventID>") > -1) {
								// The original multi-line text is stored here because
								// getParsdUsrDtls reads the record line by line and relies on each
								// field starting its own line.
								rqrdEvntsDtlsForEvntId4720.add(evntRcrdData);
							}
						}
					}
				}
				// Add newly created tasks details into ctgrzdRqrdEvntsDtls
				// object
				ctgrzdRqrdEvntsDtls.put(CONST_EVNT_ID_4698, rqrdEvntsDtlsForEvntId4698);
				// Add new user accounts details into ctgrzdRqrdEvntsDtls object
				ctgrzdRqrdEvntsDtls.put(CONST_EVNT_ID_4720, rqrdEvntsDtlsForEvntId4720);
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, "getCtgrzdEvntRcrds",
						"Issue occurred while fetching new scheduled tasks. " + e.getLocalizedMessage(), e);
			else {
				logToErrorFile(CONST_EXCEPTION, this.entity,
						"Issue occurred while fetching new scheduled tasks. " + e.getLocalizedMessage());
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getCtgrzdEvntRcrds", "ctgrzdRqrdEvntsDtls: " + ctgrzdRqrdEvntsDtls,
					null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getCtgrzdEvntRcrds", "Exiting", null);
		return ctgrzdRqrdEvntsDtls;
	}

	// =========================================================================
	// private String getSnglLnFrmtdStr(String evntRcrdData)
	// ==========================================================================
	/**
	 * Read data line by line and append it into an empty string by trimming
	 * existing leading and trailing whitespaces. Return the replaced string
	 * 
	 * @param evntRcrdData
	 * @return
	 */
	private String getSnglLnFrmtdStr(String evntRcrdData) {
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getSnglLnFrmtdStr", "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getSnglLnFrmtdStr", "evntRcrdData: " + evntRcrdData, null);
		String frmtdString = "";
		BufferedReader reader = null;
		StringReader stringReader = null;
		try {
			// Null or blank input gives an empty string, never null.
			if (evntRcrdData != null && evntRcrdData.trim().length() > 0) {
				stringReader = new StringReader(evntRcrdData);
				reader = new BufferedReader(stringReader);
				String line = null;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					// Each line is trimmed before being appended, with no separator, so
					// indentation between XML tags disappears. For example, "<a>\n  <b>" becomes
					// "<a><b>".
					builder.append(line.trim());
				}
				frmtdString = builder.toString();
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, "getSnglLnFrmtdStr", e.getMessage(), e);
			else {
				String exception = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", this.entity, exception);
			}
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (stringReader != null) {
					stringReader.close();
				}
			} catch (IOException e) {
				if (isDebug)
					logForDebug(CONST_EXCEPTION, className, "getSnglLnFrmtdStr", e.getMessage(), e);
				else {
					String exception = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error", this.entity, exception);
				}
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getSnglLnFrmtdStr", "frmtdString: " + frmtdString, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getSnglLnFrmtdStr", "Exiting", null);
		return frmtdString;
	}// private String getSnglLnFrmtdStr(String evntRcrdData) ends here

	// =========================================================================
	// private List getNewlyCreatedTaskDtls(ArrayList evntRcrds)
	// ==========================================================================
	/**
	 * For each event record get event's date, task name, user id, logon type,
	 * command details and store it as a map. Add all event's details into an
	 * array list and return it.
	 * 
	 * @param evntRcrds
	 * @return
	 */
	private List getNewlyCreatedTaskDtls(ArrayList evntRcrds) {
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getNewlyCreatedTaskDtls", "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getNewlyCreatedTaskDtls", "evntRcrds: " + evntRcrds, null);

		List newlyCreatedaskleDtls = new ArrayList();
		try {
			if (evntRcrds != null) {
				if (isDebug)
					logForDebug(CONST_DEBUG, className, "getNewlyCreatedTaskDtls",
							"evntRcrds.size(): " + evntRcrds.size(), null);
				String evntRcrdData = "";
				Map evntRcrdDataMap = null;
				// One formatter is built per call and shared across the loop, because
				// SimpleDateFormat holds mutable state. No time zone is set, so dates are parsed
				// in the JVM default zone.
				SimpleDateFormat dtFrmtr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				for (int i = 0; i < evntRcrds.size(); i++) {
					evntRcrdData = (String) evntRcrds.get(i);
					// Parse task name, logon type and command details from each
					// event
					evntRcrdDataMap = parse4698EvntRcrdData(evntRcrdData, dtFrmtr);
					// A record is added whenever a map comes back, even if none of its tags
					// matched and the map is empty.
					if (evntRcrdDataMap != null) {
						// Add parsed event's details into the array list
						newlyCreatedaskleDtls.add(evntRcrdDataMap);
					}
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, "getNewlyCreatedTaskDtls",
						"Issue occurred while fetching new scheduled tasks. " + e.getLocalizedMessage(), e);
			else {
				logToErrorFile(CONST_EXCEPTION, this.entity,
						"Issue occurred while fetching new scheduled tasks. " + e.getLocalizedMessage());
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "getNewlyCreatedTaskDtls",
					"newlyCreatedaskleDtls: " + newlyCreatedaskleDtls, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getNewlyCreatedTaskDtls", "Exiting", null);
		return newlyCreatedaskleDtls;
	}// private List getNewlyCreatedTaskDtls(ArrayList evntRcrds) ends here

	// =========================================================================
	// private Map parse4698EvntRcrdData(String evntRcrdData, SimpleDateFormat
	// dateFrmt)
	// ==========================================================================
	/**
	 * To parse task name, logon type and command details from each event get
	 * details inside the tags like <Date>, <Data
	 * Name='TaskName'>,<LogonType>,<UserId>, <Command> , removing double quotes
	 * from the command and log a debug if something went wrong
	 * 
	 * @param evntRcrdData
	 * @param dateFrmt
	 * @return
	 */
	private Map parse4698EvntRcrdData(String evntRcrdData, SimpleDateFormat dateFrmt) {
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "parse4698EvntRcrdData", "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "parse4698EvntRcrdData",
					"Given arguments:- evntRcrdData: " + evntRcrdData + ", dateFrmt: " + dateFrmt, null);
		Map evntRcrdDataMap = new HashMap();
		try {
			if (evntRcrdData != null && evntRcrdData.trim().length() > 0 && dateFrmt != null) {
				ArrayList evntKeys = new ArrayList();
				// Each key is an opening and closing marker separated by "#". The same string is
				// also the key of the parsed value in the returned map.
				evntKeys.add("<Date>#</Date>");
				evntKeys.add("<Data Name='TaskName'>#</Data>");
				evntKeys.add("<UserId>#</UserId>");
				evntKeys.add("<LogonType>#</LogonType>");
				evntKeys.add("<Command>#</Command>");
				evntRcrdDataMap = getEvntKeyValue(evntRcrdData, evntKeys);
				if (evntRcrdDataMap != null) {
					if (evntRcrdDataMap.get("<Date>#</Date>") != null) {
						// Generate date object, keeping only milliseconds
						// precision
						String date = evntRcrdDataMap.get("<Date>#</Date>").toString();
						// The system time carries more fractional digits than the "SSS" pattern
						// takes. Cutting just after the first three digits keeps milliseconds, so
						// "12:30:45.1234567Z" becomes "12:30:45.123". A fraction shorter than
						// three digits makes substring throw, and the exception handler catches
						// it.
						if (date.indexOf(".") > -1) {
							date = date.substring(0, date.indexOf(".") + 4);
						}
						// The string value is replaced with a Date object under the same key.
						evntRcrdDataMap.put("<Date>#</Date>", dateFrmt.parse(date));
					}
					if (evntRcrdDataMap.get("<Command>#</Command>") != null) {
						// Remove all double quotes from the command
						evntRcrdDataMap.put("<Command>#</Command>",
								replaceAll(evntRcrdDataMap.get("<Command>#</Command>").toString(), "\"", ""));
					}
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, "parse4698EvntRcrdData",
						"Issue occurred while parsing new scheduled tasks. " + e.getLocalizedMessage(), e);
			else {
				logToErrorFile(CONST_EXCEPTION, this.entity,
						"Issue occurred while parsing new scheduled tasks. " + e.getLocalizedMessage());
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, "parse4698EvntRcrdData",
					"parsedEvntRcrdData: " + evntRcrdDataMap, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "parse4698EvntRcrdData", "Exiting", null);
		return evntRcrdDataMap;
	}// private Map parse4698EvntRcrdData(String evntRcrdData, SimpleDateFormat
		// dateFrmt) ends here

	// =========================================================================
	// private String replaceAll(String inputValue, String oldValue, String
	// newValue)
	// ==========================================================================
	private String replaceAll(String inputValue, String oldValue, String newValue) {
		String methodName = "replaceAll";
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "inputValue : " + inputValue, null);
			logForDebug(CONST_DEBUG, className, methodName, "oldValue : " + oldValue, null);
			logForDebug(CONST_DEBUG, className, methodName, "newValue : " + newValue, null);
		}
		// A null for any of the three arguments returns null, not the input.
		String replacedContent = null;
		try {
			if (inputValue != null && oldValue != null && newValue != null) {
				if (inputValue.indexOf(oldValue) > -1) {
					StringBuffer buffer = new StringBuffer();
					// Occurrences are replaced left to right. Text inserted as newValue is never
					// searched again, because searching continues only in the remainder after each
					// match.
					while (inputValue.indexOf(oldValue) > -1) {
						String temp = inputValue.substring(0, inputValue.indexOf(oldValue)) + newValue;
						buffer.append(temp);
						inputValue = inputValue.substring(inputValue.indexOf(oldValue) + oldValue.length(),
								inputValue.length());
					}
					// The tail after the last match is appended here; without this step it would
					// be lost.
					if (inputValue.length() > 0) {
						buffer.append(inputValue);
					}
					replacedContent = buffer.toString();
				} else {
					replacedContent = inputValue;
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			else {
				String exception = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", this.entity, exception);
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "replacedContent : " + replacedContent, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return replacedContent;
	}// private String replaceAll(String inputValue, String oldValue, String
		// newValue) ends here

	// =========================================================================
	// private List getNewlyCrtdUsrAcntsDtls(ArrayList lastEvntRcrdIdStr)
	// ==========================================================================
	/**
	 * 1) For each event record get created user and creator details and log a
	 * debug if something went wrong 2) To maintain one object storage we used
	 * created user id as key and later entries of same key will override prev
	 * entry 3) This helps to store only latest details of a created user and
	 * discards prev entry if the same user account appears more than once
	 * 
	 * @param lastEvntRcrdIdStr
	 * @return
	 */
	private List getNewlyCrtdUsrAcntsDtls(ArrayList lastEvntRcrdIdStr) {
		String methodName = "getNewlyCrtdUsrAcntsDtls";
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "lastEvntRcrdIdStr : " + lastEvntRcrdIdStr, null);
		List newCrtdUsrsDtls = new ArrayList();
		try {
			if (lastEvntRcrdIdStr != null) {
				HashMap newCrtdUsrsDtlsMap = new HashMap();
				for (int i = 0; i < lastEvntRcrdIdStr.size(); i++) {
					HashMap usrAcntDtls = getParsdUsrDtls(lastEvntRcrdIdStr.get(i).toString());
					// Records that fail to parse come back without "crtdUsr" and are dropped here.
					if (usrAcntDtls != null && usrAcntDtls.get("crtdUsr") != null) {
						newCrtdUsrsDtlsMap.put(usrAcntDtls.get("crtdUsr").toString(), usrAcntDtls);
					}
				}

				if (newCrtdUsrsDtlsMap != null) {
					// HashMap iteration order is unspecified, so the returned list has no
					// particular order.
					for (String key : (Set<String>) newCrtdUsrsDtlsMap.keySet()) {
						if (newCrtdUsrsDtlsMap.get(key) != null) {
							newCrtdUsrsDtls.add(newCrtdUsrsDtlsMap.get(key));
						}
					}
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName,
						"Issue occurred while parsing new user accounts details. " + e.getLocalizedMessage(), e);
			else {
				logToErrorFile(CONST_EXCEPTION, this.entity,
						"Issue occurred while parsing new user accounts details. " + e.getLocalizedMessage());
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "newCrtdUsrsDtls : " + newCrtdUsrsDtls, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return newCrtdUsrsDtls;
	}// private List getNewlyCrtdUsrAcntsDtls(ArrayList lastEvntRcrdIdStr) ends
		// here

	// =========================================================================
	// private HashMap getEvntKeyValue(String rawUsrDtls, ArrayList evntKey)
	// ==========================================================================
	private HashMap getEvntKeyValue(String rawUsrDtls, ArrayList evntKey) {
		String methodName = "getEvntKeyValue";
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "rawUsrDtls : " + rawUsrDtls + ", evntKey: " + evntKey,
					null);
		HashMap evntKeyVal = new HashMap();
		try {
			if (rawUsrDtls != null && rawUsrDtls.trim().length() > 0 && evntKey != null && evntKey.size() > 0) {
				// Escaped angle brackets are decoded first so that the tag markers can be found in
				// the escaped message text.
				rawUsrDtls = replaceAll(rawUsrDtls, "&lt;", "<");
				rawUsrDtls = replaceAll(rawUsrDtls, "&gt;", ">");
				String searchKey = null;
				String first = null;
				String second = null;
				for (int i = 0; i < evntKey.size(); i++) {
					searchKey = (String) evntKey.get(i);
					// Each key must contain "#"; without it, indexOf returns -1 and substring
					// throws, ending the loop for every remaining key.
					first = searchKey.substring(0, searchKey.indexOf("#"));
					second = searchKey.substring(searchKey.indexOf("#") + 1);
					if (rawUsrDtls.indexOf(first) > -1) {
						// The value is the text between the first occurrence of the opening marker
						// and the next closing marker after it. Only the first occurrence is used.
						String temp = rawUsrDtls.substring(rawUsrDtls.indexOf(first) + first.length());
						if (temp.indexOf(second) > -1) {
							temp = temp.substring(0, temp.indexOf(second));
							// Keys whose markers are not both found are left out of the map rather
							// than mapped to null.
							evntKeyVal.put(searchKey, temp);
						}
					}
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			else {
				String exception = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", this.entity, exception);
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "evntKeyVal : " + evntKeyVal, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return evntKeyVal;
	}// private HashMap getEvntKeyValue(String rawUsrDtls, ArrayList evntKey)
		// ends here

	// =========================================================================
	// private HashMap getParsdUsrDtls(String rawUsrDtls)
	// ==========================================================================
	private HashMap getParsdUsrDtls(String rawUsrDtls) {
		String methodName = "getParsdUsrDtls";
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "rawUsrDtls : " + rawUsrDtls, null);
		HashMap ddLine = new HashMap();
		BufferedReader reader = null;
		StringReader stringReader = null;
		try {
			if (rawUsrDtls != null && rawUsrDtls.length() > 0) {
				String line = null;
				String crtdBy = null;
				String orgntngDmn = null;
				String crdAt = null;
				String crtdUsr = null;
				String nwAcntDmn = null;
				String samAcntNm = CONST_HYPEN;
				String dsplayNme = CONST_HYPEN;
				String usrPrncNm = CONST_HYPEN;
				String usrWrksttn = CONST_HYPEN;
				String pswrdLstSt = CONST_HYPEN;
				String acntExprs = CONST_HYPEN;
				String prvlg = CONST_HYPEN;
				String logntid = CONST_HYPEN;
				String prvlgduse = CONST_HYPEN;
				boolean isCrtdByPrsnt = false;
				boolean isNwAcntPrsnt = false;
				boolean isAttrbtsPrsnt = false;
				boolean isAdtnlInfoPrsnt = false;
				String temp = "";
				stringReader = new StringReader(rawUsrDtls);
				reader = new BufferedReader(stringReader);
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// On the Event line the TimeCreated attribute is read, and the Subject section
					// is treated as started.
					if (line.toLowerCase().startsWith("<event")) {
						if (line.toLowerCase().indexOf("<timecreated systemtime='") > -1) {
							// The added 25 is the length of "<timecreated systemtime='", so the
							// substring starts at the timestamp value.
							line = line.substring(line.toLowerCase().indexOf("<timecreated systemtime='") + 25);
							if (line.indexOf("'/>") > -1) {
								crdAt = line.substring(0, line.indexOf("'/>"));
							}
						}
						// The first "Account Name" and "Account Domain" pair after this point is
						// taken as the creator.
						isCrtdByPrsnt = true;
					}
					if (line.toLowerCase().startsWith("subject:")) {
						isCrtdByPrsnt = true;
					}
					if (isCrtdByPrsnt) {
						if (line.toLowerCase().startsWith("account name:")) {
							// "account name:" is 13 characters, and adding 14 also skips the
							// single space after the colon. The later trim covers any extra
							// whitespace.
							crtdBy = line.substring(line.toLowerCase().indexOf("account name:") + 14);
						} else {
							if (line.toLowerCase().startsWith("account domain:")) {
								// "account domain:" is 15 characters, and adding 16 also skips the
								// following space.
								orgntngDmn = line.substring(line.toLowerCase().indexOf("account domain:") + 16);
							}
						}
						// The creator flag is cleared only after both fields are found. If one is
						// missing, the New Account lines that follow would overwrite the creator
						// values, because both sections use the same labels.
						if (crtdBy != null && orgntngDmn != null) {
							isCrtdByPrsnt = false;
						}
					}

					if (line.toLowerCase().startsWith("new account:")) {
						isNwAcntPrsnt = true;
					}

					// Creator and new-account sections share the same labels. The order of the two
					// blocks therefore matters when both flags are set on the same line.
					if (isNwAcntPrsnt) {
						if (line.toLowerCase().startsWith("account name:")) {
							crtdUsr = line.substring(line.toLowerCase().indexOf("account name:") + 14);
						} else {
							if (line.toLowerCase().startsWith("account domain:")) {
								nwAcntDmn = line.substring(line.toLowerCase().indexOf("account domain:") + 16);
							}
						}

						if (crtdUsr != null && nwAcntDmn != null) {
							isNwAcntPrsnt = false;
						}
					}

					if (line.toLowerCase().startsWith("attributes:")) {
						isAttrbtsPrsnt = true;
					}

					// Attribute fields start as "-", and that value is kept when a label never
					// appears.
					if (isAttrbtsPrsnt) {
						if (line.toLowerCase().startsWith("sam account name:")) {
							// "sam account name:" is exactly 17 characters, so the leading space
							// stays in the value until it is trimmed later.
							samAcntNm = line.substring(line.toLowerCase().indexOf("sam account name:") + 17);
						} else {
							if (line.toLowerCase().startsWith("display name:")) {
								dsplayNme = line.substring(line.toLowerCase().indexOf("display name:") + 14);
							} else {
								if (line.toLowerCase().startsWith("user principal name:")) {
									usrPrncNm = line
											.substring(line.toLowerCase().indexOf("user principal name:") + 20);
								} else {
									if (line.toLowerCase().startsWith("password last set:")) {
										pswrdLstSt = line
												.substring(line.toLowerCase().indexOf("password last set:") + 18);
									} else {
										if (line.toLowerCase().startsWith("account expires:")) {
											acntExprs = line
													.substring(line.toLowerCase().indexOf("account expires:") + 16);
										} else {
											if (line.toLowerCase().startsWith("user workstations:")) {
												usrWrksttn = line.substring(
														line.toLowerCase().indexOf("user workstations:") + 18);
											}
										}
									}
								}
							}
						}
					}

					if (line.toLowerCase().startsWith("additional information:")) {
						isAdtnlInfoPrsnt = true;
					}

					// Lines before "Additional Information:" are never checked for privileges.
					if (!isAdtnlInfoPrsnt) {
						continue;
					}

					// When the privilege list ends on the same line as </message>, the closing tag
					// is cut off. Otherwise the rest of the line after "privileges" is taken.
					if (line.toLowerCase().startsWith("privileges")
							&& line.toLowerCase().indexOf("</message>") > -1) {
						prvlg = line.substring(line.toLowerCase().indexOf("privileges") + 10,
								line.toLowerCase().indexOf("</message>"));
					} else {
						if (line.toLowerCase().startsWith("privileges")) {
							prvlg = line.substring(line.toLowerCase().indexOf("privileges") + 10);
						}
					}
				}

				// If either the name or the domain of the creator or of the new account was not
				// found, this throws a NullPointerException. The outer handler catches it and the
				// map comes back without "crtdUsr", so the record is discarded.
				crtdBy = orgntngDmn.trim() + "\\" + crtdBy.trim();
				crtdUsr = nwAcntDmn.trim() + "\\" + crtdUsr.trim();

				if (isDebug)
					logForDebug(CONST_DEBUG, className, methodName, "crtdUsr : " + crtdUsr, null);

				// Values are decoded from &lt; and &gt; and trimmed so that they read as plain
				// text. None of them can be null here, because each starts as "-".
				samAcntNm = replaceAll(samAcntNm.trim(), "&lt;", "<");
				samAcntNm = samAcntNm.trim();
				samAcntNm = replaceAll(samAcntNm, "&gt;", ">");

				dsplayNme = replaceAll(dsplayNme.trim(), "&lt;", "<");
				dsplayNme = dsplayNme.trim();
				dsplayNme = replaceAll(dsplayNme, "&gt;", ">");

				usrPrncNm = replaceAll(usrPrncNm.trim(), "&lt;", "<");
				usrPrncNm = usrPrncNm.trim();
				usrPrncNm = replaceAll(usrPrncNm, "&gt;", ">");

				usrWrksttn = replaceAll(usrWrksttn.trim(), "&lt;", "<");
				usrWrksttn = usrWrksttn.trim();
				usrWrksttn = replaceAll(usrWrksttn, "&gt;", ">");

				pswrdLstSt = replaceAll(pswrdLstSt.trim(), "&lt;", "<");
				pswrdLstSt = pswrdLstSt.trim();
				pswrdLstSt = replaceAll(pswrdLstSt, "&gt;", ">");

				acntExprs = replaceAll(acntExprs.trim(), "&lt;", "<");
				acntExprs = acntExprs.trim();
				acntExprs = replaceAll(acntExprs, "&gt;", ">");

				prvlg = replaceAll(prvlg.trim(), "&lt;", "<");
				prvlg = prvlg.trim();
				prvlg = replaceAll(prvlg, "&gt;", ">");
				SimpleDateFormat dtFrmtr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				// Creation time is parsed as UTC, unlike the task date formatter, which uses the
				// JVM default zone.
				dtFrmtr.setTimeZone(TimeZone.getTimeZone("UTC"));
				try {
					// This has the same millisecond truncation as the task date. A missing or
					// malformed time omits only "createdTime", and the remaining fields are still
					// stored.
					if (crdAt.indexOf(".") > -1) {
						crdAt = crdAt.substring(0, crdAt.indexOf(".") + 4);
					}
					ddLine.put("createdTime", dtFrmtr.parse(crdAt));
				} catch (Exception e) {
					if (isDebug)
						logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
					else {
						String exception = EgInstallInfo.getStackTraceAsString(e);
						logToErrorFile("Error", this.entity, exception);
					}
				}
				ddLine.put("crtdBy", crtdBy.trim());
				ddLine.put("crtdUsr", crtdUsr.trim());
				ddLine.put("samAcntNm", samAcntNm);
				ddLine.put("dsplayNme", dsplayNme);
				ddLine.put("usrPrncNm", usrPrncNm);
				ddLine.put("usrWrksttn", usrWrksttn);
				ddLine.put("pswrdLstSt", pswrdLstSt);
				ddLine.put("acntExprs", acntExprs);
				ddLine.put("prvlg", prvlg);
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName,
						"Issue occurred while parsing new user accounts details. " + e.getLocalizedMessage(), e);
			else {
				logToErrorFile(CONST_EXCEPTION, this.entity,
						"Issue occurred while parsing new user accounts details. " + e.getLocalizedMessage());
			}
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (stringReader != null) {
					stringReader.close();
				}
			} catch (IOException e) {
				if (isDebug)
					logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "ddLine : " + ddLine, null);
		// check if isDebug_methodEntryExit flag is set or not [ methods
		// entered, arguments details, etc ]
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return ddLine;
	}// private HashMap getParsdUsrDtls(String rawUsrDtls) ends here

	// =========================================================================
	// private static void logForDebug(String dbgLvl, String cname, String
	// mname, String message, Throwable t)
	// ==========================================================================
	private static void logForDebug(String dbgLvl, String cname, String mname, String message, Throwable t) {
		try {
			// A new formatter is created per call because SimpleDateFormat is not thread-safe and
			// this method is static.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String currentTimeStamp = sdf.format(new Date());
			if (t == null) {
				System.out.println(currentTimeStamp + " : " + dbgLvl + " : " + cname + ": " + mname + " : " + message);
			} else {
				System.out.println(currentTimeStamp + " : " + CONST_EXCEPTION + " : " + cname + ": " + mname + " : "
						+ t.getMessage());
				// The stack trace goes to standard error while the message line goes to standard
				// output, so the two may interleave out of order.
				t.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}// private static void logForDebug(String dbgLvl, String cname, String
		// mname, String message, Throwable t) ends here

	// =========================================================================
	// public static void main(String[] args)
	// ==========================================================================
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava " + ScrtyOsMdfctnChckcsTest.class.getSimpleName() + " "
				+ "\"-host\" \"<trgtHost>\" \"-rptName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		// The arguments are handed to the constructor unchanged, so the flag names shown must
		// match what getValueForParam expects.
		ScrtyOsMdfctnChckcsTest obj = new ScrtyOsMdfctnChckcsTest(args);
		obj.computeMeasures(new Hashtable());
	}// public static void main(String[] args) ends here

}// class ScrtyOsMdfctnChckcsTest() ends here

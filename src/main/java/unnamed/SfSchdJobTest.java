/*
 * Polls Salesforce scheduled jobs through the partner SOAP API once per measurement cycle and
 * turns them into per-job-type counters and drilldown lists. computeMeasures logs in, pages
 * through every CronTrigger row and sorts each row by its CronJobDetail JobType into one of six
 * hashtables via getJobDetails. It then turns each table into an 11-value list with
 * getMeasureList, hands that list to addNewMeasure, and finally logs out. State counters are
 * reported as the rise since the previous cycle, so the instance keeps the prior cycle's tables,
 * the last end time and a first-run flag between calls. The first call only emits -5 placeholders
 * and primes that state; drilldown maps are filled during a cycle and then pruned by addDDMeasures
 * to the rows not already seen in the last cycle.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.bind.XmlObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Relies on members inherited from GenericTest, such as measurePeriod, entity, debug,
 * getValueForParam, addNewMeasure and logToErrorFile. The state kept in fields carries over from
 * one computeMeasures call to the next, so the deltas depend on reusing one instance.
 */
public class SfSchdJobTest extends GenericTest {

	/**
	 * Opened by login at the start of each cycle and closed by logout in the finally block of
	 * computeMeasures; getSfUsername and changeToUserTimezone query through it, so they only work
	 * between those two calls.
	 */
	PartnerConnection schdConnection;
	
	/**
	 * Credentials read from test parameters in the constructor; login appends security_token to
	 * the password when the token is set.
	 */
	private String username = "";
	private String password = "";
	private String security_token = "";

	/* Cache for user Id -> user name */
	public Hashtable userTable = new Hashtable();

	/* User TimeZone */
	private String userTimeZone = null;

	/**
	 * Wall-clock millis at the end of the previous cycle, used as the lower bound of the submitJob
	 * window in getJobDetails; it stays zero until the first cycle that logs in finishes.
	 */
	public long lastTestEndTime = 0;

	/**
	 * True until the first cycle that logs in completes; while true there is no submit window and
	 * only -5 placeholders are emitted.
	 */
	boolean isFirstTime = true;

	/**
	 * nxtStartDate and nxtendDate bound the forecast window [now, now + measurePeriod] used for
	 * nextTrig; computeMeasures resets both before every query.
	 */
	Date nxtStartDate = new Date();

	Date nxtendDate = new Date(System.currentTimeMillis() + measurePeriod);

	/* Last Test fetched details */
    public Hashtable prev_jobType1 = new Hashtable();
    /**
     * Together with prev_jobType1, these hold a shallow copy of each job type's counters from the
     * last completed cycle; getMeasureList subtracts them and addDDMeasures uses their lists to
     * prune repeats. stopTest empties them.
     */
    public Hashtable prev_jobType3 = new Hashtable();
    public Hashtable prev_jobType4 = new Hashtable();
    public Hashtable prev_jobType7 = new Hashtable();
    public Hashtable prev_jobType8 = new Hashtable();
    public Hashtable prev_jobType9 = new Hashtable();

    /* Drilldown Info */
    public Hashtable ddPlannedMeasure = new Hashtable();
    /**
     * Like ddPlannedMeasure, each of these maps a measure name such as "Scheduled Apex" to the
     * callDetail strings of jobs in one state; each cycle and freeTest rebuild them.
     */
    public Hashtable ddWaitMeasure = new Hashtable();
    public Hashtable ddBlockMeasure = new Hashtable();
    public Hashtable ddErrorMeasure = new Hashtable();
    public Hashtable ddPausedMeasure = new Hashtable();
    public Hashtable ddPausedBlockedMeasure = new Hashtable();
    public Hashtable ddDeletedMeasure = new Hashtable();

	/**
	 * Drilldown field separator shared by all instances, fetched from EgTesterInfo when the first
	 * instance is built; an empty value means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");

	/**
	 * Lock object for that one-time load; new String makes an object distinct from the interned
	 * literal.
	 */
	private static String sync0 = new String("x");

	/**
	 * Reads the credentials and checks them. An invalid user name or password is only logged and
	 * does not stop construction.
	 */
	public SfSchdJobTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Double-checked load: the outer test skips locking once the separator is set, and the
		// inner test stops a thread that waited on the lock from loading it a second time.
		if (fieldSep.length() == 0) {	
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo tInfo = new EgTesterInfo("agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
		}
		username = getValueForParam("email");
		password = getValueForParam("password");
		security_token = getValueForParam("security_token");
		// A value counts as missing when it is null or blank, or when it is the literal NULL or
		// none in any case.
		if ((username == null) || (username.trim().length() == 0) || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
			logToErrorFile("Error", entity, "User Name is not valid ..");
			return; 
		}
		if ((password == null) || (password.trim().length() == 0) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			logToErrorFile("Error", entity, "Password is not valid ..");
			return;
		}
	}

	/**
	 * Builds a ConnectorConfig and opens a partner connection, which performs the login. Any
	 * exception is logged and reported as false, and schdConnection is left as it was.
	 */
	private boolean login() {
		boolean isLoginSuccess = false;
		try {
			ConnectorConfig config = new ConnectorConfig();
			config.setUsername(username);
			// The token uses the same missing-value rule as the credentials; when present it is
			// appended directly to the password, the form Salesforce accepts for a token login.
			if ((security_token == null) || (security_token.trim().length() <=0) || (security_token.equalsIgnoreCase("NULL")) || security_token.equalsIgnoreCase("none")) {
				config.setPassword(password);
			} else {
				config.setPassword(password + security_token);
			}
			schdConnection = Connector.newConnection(config);
			isLoginSuccess = true;
		} catch(Exception e) {
			String loginErrorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, loginErrorMsg);
		}
		return isLoginSuccess;
	}

	/**
	 * Adds one CronTrigger row to the counters of its job type and to the shared drilldown maps,
	 * then returns the same table it was given. Counters are Doubles keyed by submitJob, nextTrig
	 * and the state names. Each listed state also keeps its own list of callDetail strings, and
	 * ddType names the drilldown bucket.
	 */
	private Hashtable getJobDetails(Hashtable jTypeHash, Date startTime, Date lastEndTime, Date lastRunTime, Date nextStartTime, String state, String callDetail, String ddType) {
		// submitJob counts rows whose StartTime falls in [lastEndTime, lastRunTime], both ends
		// inclusive. Example: with the previous end at T and this run at T+5 min, a start at T+3
		// min counts and one at T-1 min does not. On the first cycle lastEndTime is null, so the
		// key is only seeded with 0.
		if ((startTime != null) && (lastEndTime != null)) {
			if ((startTime.after(lastEndTime) || startTime.equals(lastEndTime)) && (startTime.before(lastRunTime) || (startTime.equals(lastRunTime)))) {
				if (jTypeHash.containsKey("submitJob")) {
					int noSubmitJobs = ((Double)jTypeHash.get("submitJob")).intValue() + 1;
					jTypeHash.put("submitJob", new Double(noSubmitJobs));
				} else {
					jTypeHash.put("submitJob", new Double(1));
				}
			}
		} else {
			// Seeding 0 makes the table non-empty even when nothing is counted, so computeMeasures
			// takes the getMeasureList path for this type.
			if (!jTypeHash.containsKey("submitJob")) {
				jTypeHash.put("submitJob", new Double(0));
			}
		}
		/* Calculation for the next forecast time */
		if (nextStartTime != null) {
			// Counts rows whose NextFireTime lies in [nxtStartDate, nxtendDate], both ends
			// inclusive, and records them as planned both in this table and in ddPlannedMeasure.
			if ((nextStartTime.after(nxtStartDate) || nextStartTime.equals(nxtStartDate)) && (nextStartTime.before(nxtendDate) || nextStartTime.equals(nxtendDate))) {
				if (jTypeHash.containsKey("nextTrig")) {
					int nextTrig = ((Double)jTypeHash.get("nextTrig")).intValue() + 1;
					jTypeHash.put("nextTrig", new Double(nextTrig));
					/* "nextTrig" may have been set to 0 by a job without a next fire time */
					ArrayList plannedList = (ArrayList)jTypeHash.get("plannedList");
					if (plannedList == null) {
						plannedList = new ArrayList();
						jTypeHash.put("plannedList", plannedList);
					}
					plannedList.add(callDetail);
				} else {
					jTypeHash.put("nextTrig", new Double(1));
					ArrayList plannedList = new ArrayList();
					plannedList.add(callDetail);
					jTypeHash.put("plannedList", plannedList);
				}
				// ddPlannedMeasure collects every row of this ddType in the cycle, and
				// addDDMeasures never prunes it.
				if (ddPlannedMeasure.containsKey(ddType)) {
					((ArrayList)ddPlannedMeasure.get(ddType)).add(callDetail);
				} else {
					ArrayList plannedList = new ArrayList();
					plannedList.add(callDetail);
					ddPlannedMeasure.put(ddType, plannedList);
				}
			}
		} else {	
			// Same seeding as for submitJob: a row without a next fire time still marks the type
			// as seen.
			if (!jTypeHash.containsKey("nextTrig")) {
				jTypeHash.put("nextTrig", new Double(0));
			}
		}
		// Each recognised state increments its counter. WAITING, BLOCKED, ERROR, PAUSED,
		// PAUSED_BLOCKED and DELETED also append callDetail to a per-type list and to the matching
		// dd map, while ACQUIRED, EXECUTING and COMPLETE are only counted. Any other state, or
		// null, adds nothing here.
		if (state != null) {
			if (state.equalsIgnoreCase("WAITING")) {
				// A WAITING counter is only created together with waitList in the else branch, so
				// the list exists whenever the key does; the other listed states keep the same
				// pairing.
				if (jTypeHash.containsKey("WAITING")) {
					int noJobs = ((Double)jTypeHash.get("WAITING")).intValue() + 1;
					jTypeHash.put("WAITING", new Double(noJobs));
					((ArrayList)jTypeHash.get("waitList")).add(callDetail);
				} else {	
					jTypeHash.put("WAITING", new Double(1));
					ArrayList waitList = new ArrayList();
					waitList.add(callDetail);
					jTypeHash.put("waitList", waitList);
				}
				if (ddWaitMeasure.containsKey(ddType)) {
					((ArrayList)ddWaitMeasure.get(ddType)).add(callDetail);
				} else {
					ArrayList waitList = new ArrayList();
					waitList.add(callDetail);
					ddWaitMeasure.put(ddType, waitList);
				}
			} else if (state.equalsIgnoreCase("ACQUIRED")) {
				if (jTypeHash.containsKey("ACQUIRED")) {
					int noJobs = ((Double)jTypeHash.get("ACQUIRED")).intValue() + 1;
					jTypeHash.put("ACQUIRED", new Double(noJobs));
				} else {
					jTypeHash.put("ACQUIRED", new Double(1));
				}
			} else if (state.equalsIgnoreCase("EXECUTING")) {
				if (jTypeHash.containsKey("EXECUTING")) {
					int noExeJobs = ((Double)jTypeHash.get("EXECUTING")).intValue() + 1;
					jTypeHash.put("EXECUTING", new Double(noExeJobs));
				} else {
					jTypeHash.put("EXECUTING", new Double(1));
				}
			} else if (state.equalsIgnoreCase("COMPLETE")) {
				if (jTypeHash.containsKey("COMPLETE")) {
					int noJobs = ((Double)jTypeHash.get("COMPLETE")).intValue() + 1;
					jTypeHash.put("COMPLETE", new Double(noJobs));
				} else {	
					jTypeHash.put("COMPLETE", new Double(1));
				}
			} else if (state.equalsIgnoreCase("BLOCKED")) {
				if (jTypeHash.containsKey("BLOCKED")) {
					int noJobs = ((Double)jTypeHash.get("BLOCKED")).intValue() + 1;
					jTypeHash.put("BLOCKED", new Double(noJobs));
					((ArrayList)jTypeHash.get("blockedList")).add(callDetail);
				} else {	
					jTypeHash.put("BLOCKED", new Double(1));
					ArrayList blockedList = new ArrayList();
					blockedList.add(callDetail);
					jTypeHash.put("blockedList", blockedList);
				}
				if (ddBlockMeasure.containsKey(ddType)) {
					((ArrayList)ddBlockMeasure.get(ddType)).add(callDetail);
				} else {
					ArrayList blockedList = new ArrayList();
					blockedList.add(callDetail);
					ddBlockMeasure.put(ddType, blockedList);
				}
			} else if (state.equalsIgnoreCase("ERROR")) {
				if (jTypeHash.containsKey("ERROR")) {
					int errorJobs = ((Double)jTypeHash.get("ERROR")).intValue() + 1;
					jTypeHash.put("ERROR", new Double(errorJobs));
					((ArrayList)jTypeHash.get("errorList")).add(callDetail);
				} else {	
					jTypeHash.put("ERROR", new Double(1));
					ArrayList errorList = new ArrayList();
					errorList.add(callDetail);
					jTypeHash.put("errorList", errorList);
				}
				if (ddErrorMeasure.containsKey(ddType)) {
					((ArrayList)ddErrorMeasure.get(ddType)).add(callDetail);
				} else {
					ArrayList errorList = new ArrayList();
					errorList.add(callDetail);
					ddErrorMeasure.put(ddType, errorList);
				}
			} else if (state.equalsIgnoreCase("PAUSED")) {
				if (jTypeHash.containsKey("PAUSED")) {
					int pausedJobs = ((Double)jTypeHash.get("PAUSED")).intValue() + 1;
					jTypeHash.put("PAUSED", new Double(pausedJobs));
					((ArrayList)jTypeHash.get("pausedList")).add(callDetail);
				} else {	
					jTypeHash.put("PAUSED", new Double(1));
					ArrayList pausedList = new ArrayList();
					pausedList.add(callDetail);
					jTypeHash.put("pausedList", pausedList);
				}
				if (ddPausedMeasure.containsKey(ddType)) {
					((ArrayList)ddPausedMeasure.get(ddType)).add(callDetail);
				} else {
					ArrayList pausedList = new ArrayList();
					pausedList.add(callDetail);
					ddPausedMeasure.put(ddType, pausedList);
				}
			} else if (state.equalsIgnoreCase("PAUSED_BLOCKED")) {
				// The list key is spelled pausedBlock_List, and addDDMeasures looks it up by that
				// exact spelling.
				if (jTypeHash.containsKey("PAUSED_BLOCKED")) {
					int pausedBlockedJobs = ((Double)jTypeHash.get("PAUSED_BLOCKED")).intValue() + 1;
					jTypeHash.put("PAUSED_BLOCKED", new Double(pausedBlockedJobs));
					((ArrayList)jTypeHash.get("pausedBlock_List")).add(callDetail);
				} else {	
					jTypeHash.put("PAUSED_BLOCKED", new Double(1));
					ArrayList pausedBlockedList = new ArrayList();
					pausedBlockedList.add(callDetail);
					jTypeHash.put("pausedBlock_List", pausedBlockedList);
				}
				if (ddPausedBlockedMeasure.containsKey(ddType)) {
					((ArrayList)ddPausedBlockedMeasure.get(ddType)).add(callDetail);
				} else {
					ArrayList pausedBlockedList = new ArrayList();
					pausedBlockedList.add(callDetail);
					ddPausedBlockedMeasure.put(ddType, pausedBlockedList);
				}
			} else if (state.equalsIgnoreCase("DELETED")) {
				if (jTypeHash.containsKey("DELETED")) {
					int deletedJobs = ((Double)jTypeHash.get("DELETED")).intValue() + 1;
					jTypeHash.put("DELETED", new Double(deletedJobs));
					((ArrayList)jTypeHash.get("deletedList")).add(callDetail);
				} else {	
					jTypeHash.put("DELETED", new Double(1));
					ArrayList deletedList = new ArrayList();
					deletedList.add(callDetail);
					jTypeHash.put("deletedList", deletedList);
				}
				if (ddDeletedMeasure.containsKey(ddType)) {
					((ArrayList)ddDeletedMeasure.get(ddType)).add(callDetail);
				} else {
					ArrayList deletedList = new ArrayList();
					deletedList.add(callDetail);
					ddDeletedMeasure.put(ddType, deletedList);
				}
			}
		} 
		// Returns the caller's own table; no copy is made, so the caller's reassignment keeps the
		// same object.
		return jTypeHash;
	}

	/**
	 * Turns one type's counters into the 11 values reported for it, in the fixed order submitJob,
	 * nextTrig, WAITING, ACQUIRED, EXECUTING, COMPLETE, BLOCKED, ERROR, PAUSED, PAUSED_BLOCKED,
	 * DELETED; addDDMeasures reads indexes 2 and 6 to 10 by this order. Returns null for a null or
	 * empty current table, and an empty list when the previous snapshot is null or empty.
	 */
	private ArrayList getMeasureList(Hashtable jTypeCounts, Hashtable prev_jTypeCounts) {

		ArrayList valList = null;	

		try {

			if (jTypeCounts != null && jTypeCounts.size() > 0) {
			
				valList = new ArrayList();

				if (prev_jTypeCounts != null && prev_jTypeCounts.size() > 0) {

					// submitJob and nextTrig are already per-cycle counts, so they pass through
					// unchanged.
					if (jTypeCounts.containsKey("submitJob")) {
						valList.add((Double)jTypeCounts.get("submitJob"));
					} else {
						valList.add(new Double(0.0));
					}
					if (jTypeCounts.containsKey("nextTrig")) {	
						valList.add((Double)jTypeCounts.get("nextTrig"));
					} else {
						valList.add(new Double(0.0));
					}
					// State counters are totals over the current rows, so each one is reported as
					// its rise over the last snapshot, floored at 0; when there is no previous
					// value the whole current count is used. Example: WAITING 3 last cycle and 5
					// now gives 2, while 5 and then 2 gives 0.
					if (prev_jTypeCounts.containsKey("WAITING") && jTypeCounts.containsKey("WAITING")) {
						double prevVal = ((Double)prev_jTypeCounts.get("WAITING")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("WAITING")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("WAITING")) {
						valList.add((Double)jTypeCounts.get("WAITING"));
					} else { 
						valList.add(new Double(0));	
					}
					if (prev_jTypeCounts.containsKey("ACQUIRED") && jTypeCounts.containsKey("ACQUIRED")) {
						double prevVal = ((Double)prev_jTypeCounts.get("ACQUIRED")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("ACQUIRED")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("ACQUIRED")) {
						valList.add((Double)jTypeCounts.get("ACQUIRED"));
					} else {
						valList.add(new Double(0));
					}
					if (prev_jTypeCounts.containsKey("EXECUTING") && jTypeCounts.containsKey("EXECUTING")) {
						double prevVal = ((Double)prev_jTypeCounts.get("EXECUTING")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("EXECUTING")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("EXECUTING")) {
						valList.add((Double)jTypeCounts.get("EXECUTING"));
					} else {
						valList.add(new Double(0));
					}
					if (prev_jTypeCounts.containsKey("COMPLETE") && jTypeCounts.containsKey("COMPLETE")) {
						double prevVal = ((Double)prev_jTypeCounts.get("COMPLETE")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("COMPLETE")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("COMPLETE")) {
						valList.add((Double)jTypeCounts.get("COMPLETE"));
					} else {
						valList.add(new Double(0));
					}
					if (prev_jTypeCounts.containsKey("BLOCKED") && jTypeCounts.containsKey("BLOCKED")) {
						double prevVal = ((Double)prev_jTypeCounts.get("BLOCKED")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("BLOCKED")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("BLOCKED")) {
						valList.add((Double)jTypeCounts.get("BLOCKED"));
					} else {
						valList.add(new Double(0));
					}
					if (prev_jTypeCounts.containsKey("ERROR") && jTypeCounts.containsKey("ERROR")) {
						double prevVal = ((Double)prev_jTypeCounts.get("ERROR")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("ERROR")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("ERROR")) {
                                                valList.add((Double)jTypeCounts.get("ERROR"));
					} else {
						valList.add(new Double(0));
					}
					if (prev_jTypeCounts.containsKey("PAUSED") && jTypeCounts.containsKey("PAUSED")) {
						double prevVal = ((Double)prev_jTypeCounts.get("PAUSED")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("PAUSED")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("PAUSED")) {
						valList.add((Double)jTypeCounts.get("PAUSED"));
					} else {
						valList.add(new Double(0));
					}
					if (prev_jTypeCounts.containsKey("PAUSED_BLOCKED") && jTypeCounts.containsKey("PAUSED_BLOCKED")) {
						double prevVal = ((Double)prev_jTypeCounts.get("PAUSED_BLOCKED")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("PAUSED_BLOCKED")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("PAUSED_BLOCKED")) {
						valList.add((Double)jTypeCounts.get("PAUSED_BLOCKED"));
					} else {
						valList.add(new Double(0));
					}
					if (prev_jTypeCounts.containsKey("DELETED") && jTypeCounts.containsKey("DELETED")) {
						double prevVal = ((Double)prev_jTypeCounts.get("DELETED")).doubleValue();
						double newVal = ((Double)jTypeCounts.get("DELETED")).doubleValue();
						if (newVal - prevVal > 0) {
							valList.add(new Double(newVal - prevVal));
						} else {
							valList.add(new Double(0));
						}
					} else if (jTypeCounts.containsKey("DELETED")) {
						valList.add((Double)jTypeCounts.get("DELETED"));
					} else {
						valList.add(new Double(0));
					}
				}
			}	
		} catch(Exception e) {
			// Any exception is logged, and whatever list was built up to that point is returned.
			String myStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, myStackTrace);
		}
		return valList;
	}

	/* Logout from Salesforce */
	private void logout() {
		// Only connects when a login produced a connection; schdConnection keeps its reference
		// afterwards.
		try {
			if (schdConnection != null) 
				schdConnection.logout();
		} catch (ConnectionException ce) {
			// Connection errors on logout are dropped silently; only other exceptions reach the
			// error log.
			;	
		} catch(Exception e) {
			String logoutErrorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, logoutErrorMsg);
		}
	}	

	@Override
	public void computeMeasures(Hashtable argHash) {
		if (login()) {
			// Fresh per-type tables each cycle for JobType codes 1, 3, 4, 7, 8 and 9; rows with
			// any other code are skipped.
			Hashtable jobType1 = new Hashtable();
			Hashtable jobType3 = new Hashtable();
			Hashtable jobType4 = new Hashtable();
			Hashtable jobType7 = new Hashtable();
			Hashtable jobType8 = new Hashtable();
			Hashtable jobType9 = new Hashtable();
			SimpleDateFormat addedTime = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        SimpleDateFormat addedDate = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat endedDate = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat ft1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");
			try {
				//Initialize the details for Drilldown
                 ddPlannedMeasure = new Hashtable();
                 ddWaitMeasure = new Hashtable();
                 ddBlockMeasure = new Hashtable();
                 ddErrorMeasure = new Hashtable();
                 ddPausedMeasure = new Hashtable();
                 ddPausedBlockedMeasure = new Hashtable();
                 ddDeletedMeasure = new Hashtable();


				Date lastEndTimeDate = null;

				// On the first cycle lastEndTimeDate stays null, which turns off submitJob
				// counting in getJobDetails.
				if (!isFirstTime) {
					lastEndTimeDate = new Date(lastTestEndTime);
				} 

				// lastRunTime closes the submit window and is taken before the query, so rows that
				// start while pages are being fetched fall outside it this cycle. nxtStartDate and
				// nxtendDate open a forecast window of measurePeriod from now.
				Date lastRunTime = new Date();
				nxtStartDate = new Date();
				nxtendDate = new Date(System.currentTimeMillis() + measurePeriod);

				// Selects every CronTrigger row with its CronJobDetail relationship fields;
				// results arrive in pages, and the loop below follows queryMore until isDone.
				QueryResult schdResult = schdConnection.query("SELECT  CronJobDetailId, CronJobDetail.Id, CronJobDetail.Name, CronJobDetail.JobType, NextFireTime, State, StartTime, EndTime, TimeZoneSidKey, TimesTriggered, CreatedById FROM CronTrigger");
				boolean done = false;
				// getSize is the total match count, so zero skips the loop and leaves all six
				// tables empty.
				if (schdResult != null && schdResult.getSize() > 0) {
					while(!done) {
						SObject[] schdRecords = schdResult.getRecords();
						for (int nextSchdIndex = 0; nextSchdIndex < schdRecords.length;nextSchdIndex++) {
							SObject schdRecord = schdRecords[nextSchdIndex];	
							String triggerJobDetId = (String)schdRecord.getField("CronJobDetailId");	
							String nxtTrigTime = (String)schdRecord.getField("NextFireTime");
							String state = (String)schdRecord.getField("State");
							String startTime = (String)schdRecord.getField("StartTime");
							String endTime = (String)schdRecord.getField("EndTime");
							String timesTriggered = (String)schdRecord.getField("TimesTriggered");
							String timeZone = (String)schdRecord.getField("TimeZoneSidKey");
							String createdById = (String)schdRecord.getField("CreatedById");
							// The related CronJobDetail comes back as a nested XmlObject, so its
							// Id, JobType and Name are read as child elements.
							XmlObject crnJobDetail = (XmlObject)schdRecord.getField("CronJobDetail");
							String jobDetId = (String)crnJobDetail.getChild("Id").getValue();
							String jobType = (String)crnJobDetail.getChild("JobType").getValue();
							String name = (String)crnJobDetail.getChild("Name").getValue();
							Date nxtTrigDate = null;
							Date startTimeDate = null;
							Date endTimeDate = null;
							// replace swaps each Z in the timestamp for " UTC", a zone name that
							// the z pattern letter parses. A ParseException jumps to the outer
							// catch, so this cycle emits no measures and keeps the old snapshots.
							if (nxtTrigTime != null) 
								nxtTrigDate = ft1.parse(replace(nxtTrigTime,"Z"," UTC"));
							if (startTime != null) 
								startTimeDate = ft1.parse(replace(startTime,"Z"," UTC"));
							if (endTime != null) 
								endTimeDate = ft1.parse(replace(endTime,"Z"," UTC"));
							// Display strings default to - and are replaced by the user-time-zone
							// form when the date is present.
							String startTimeStr = "-";
							if (startTimeDate != null) {
								startTimeStr = changeToUserTimezone(startTimeDate);
							}
							String nxtTrigTimeStr = "-";
							String endTimeStr = "-";
							if (endTimeDate != null) 
								endTimeStr = changeToUserTimezone(endTimeDate);
							if (nxtTrigDate != null) 
								nxtTrigTimeStr = changeToUserTimezone(nxtTrigDate);
							// Only rows whose own CronJobDetailId equals the related
							// CronJobDetail.Id are counted.
							if (triggerJobDetId.equals(jobDetId)) {
								// callDetail is the drilldown row: creator name, start, end, next
								// fire time, times triggered and time-zone key, joined by
								// fieldSep. addDDMeasures compares these strings for equality, so
								// any change to this layout changes what counts as a repeat.
								String callDetail = getSfUsername(createdById) + fieldSep +startTimeStr + fieldSep +endTimeStr + fieldSep + nxtTrigTimeStr + fieldSep +timesTriggered+fieldSep+timeZone;
								if (jobType.equals("1")) {
									jobType1 = getJobDetails(jobType1, startTimeDate, lastEndTimeDate, lastRunTime, nxtTrigDate, state, callDetail,"Data Export");
								} else if (jobType.equals("3")) {
									jobType3 = getJobDetails(jobType3, startTimeDate, lastEndTimeDate, lastRunTime, nxtTrigDate, state, callDetail,"Dashboard Refresh");
								} else if (jobType.equals("4")) {
									jobType4 = getJobDetails(jobType4, startTimeDate, lastEndTimeDate, lastRunTime, nxtTrigDate, state, callDetail,"Reporting Snapshot");
								} else if (jobType.equals("7")) {
									jobType7 = getJobDetails(jobType7, startTimeDate, lastEndTimeDate, lastRunTime, nxtTrigDate, state, callDetail,"Scheduled Apex");
								} else if (jobType.equals("8")) {
									jobType8 = getJobDetails(jobType8, startTimeDate, lastEndTimeDate, lastRunTime, nxtTrigDate, state, callDetail,"Report Run");
								} else if (jobType.equals("9")) {
									jobType9 = getJobDetails(jobType9, startTimeDate, lastEndTimeDate, lastRunTime, nxtTrigDate, state, callDetail,"Batch Job");
								}
							}
						}	
						// isDone is checked after each page has been processed, so the last page
						// is never skipped.
						if (schdResult.isDone()) {
							done = true;
						} else {
							schdResult = schdConnection.queryMore(schdResult.getQueryLocator());
						}
					}
				} else {
					if (debug)
						System.err.println("SalesFoce - Scheduled Job - No records found.");
				}

				/* Setting default values*/
				ArrayList defaultJobType = new ArrayList();
				// Eleven zeros, one for each value getMeasureList yields, emitted for a type with
				// no rows on a later cycle.
				for (int n=1;n<=11;n++) {
					defaultJobType.add(new Double(0));		
				}

                // Eleven -5 values, emitted for every type on the first cycle, when no deltas can
                // be computed yet.
                ArrayList noDataJobType = new ArrayList();
				for (int n=1;n<=11;n++) {
					noDataJobType.add(new Double(-5));		
				}

				
				if (isFirstTime) {
					addNewMeasure("Data Export", noDataJobType);
                    addNewMeasure("Dashboard Refresh", noDataJobType);
                    addNewMeasure("Reporting Snapshot", noDataJobType);
                    addNewMeasure("Scheduled Apex", noDataJobType);
                    addNewMeasure("Report Run", noDataJobType);
                    addNewMeasure("Batch Job", noDataJobType);
				} else {
					if ((jobType1 != null) && (!jobType1.isEmpty())) {
						ArrayList valList = getMeasureList(jobType1, prev_jobType1);
						// An empty valList means this type had no snapshot last cycle, so it is
						// not reported, and addDDMeasures finds no lists to prune with.
						if (valList.size() > 0) {
							addNewMeasure("Data Export", valList);
						}
						addDDMeasures("Data Export", valList,prev_jobType1);
					} else {
						addNewMeasure("Data Export", defaultJobType);
					}
					if ((jobType3 != null) && (!jobType3.isEmpty())) {
						ArrayList valList = getMeasureList(jobType3, prev_jobType3);
                        if (valList.size() > 0) {
							addNewMeasure("Dashboard Refresh", valList);
						}
						addDDMeasures("Dashboard Refresh", valList, prev_jobType3);
					} else {
						addNewMeasure("Dashboard Refresh", defaultJobType);
					}
					if ((jobType4 != null) && (!jobType4.isEmpty())) {
						ArrayList valList = getMeasureList(jobType4, prev_jobType4);
						if (valList.size() > 0) {
							addNewMeasure("Reporting Snapshot", valList);
						}
						addDDMeasures("Reporting Snapshot", valList, prev_jobType4);
					} else {
						addNewMeasure("Reporting Snapshot", defaultJobType);
					}
					if ((jobType7 != null) && (!jobType7.isEmpty())) {
						ArrayList valList = getMeasureList(jobType7, prev_jobType7);
						if (valList.size() > 0) {
							addNewMeasure("Scheduled Apex", valList);
						}
						addDDMeasures("Scheduled Apex", valList, prev_jobType7);
					} else {
						addNewMeasure("Scheduled Apex", defaultJobType);
					}
					if ((jobType8 != null) && (!jobType8.isEmpty())) {
						ArrayList valList = getMeasureList(jobType8, prev_jobType8);
						if (valList.size() > 0) {
							addNewMeasure("Report Run", valList);
						}
						addDDMeasures("Report Run", valList, prev_jobType8);
					} else {
						addNewMeasure("Report Run", defaultJobType);
					}
					if ((jobType9 != null) && (!jobType9.isEmpty())) {
						ArrayList valList = getMeasureList(jobType9, prev_jobType9);
						if (valList.size() > 0) {
							addNewMeasure("Batch Job", valList);
						}
						addDDMeasures("Batch Job", valList, prev_jobType9);
					} else {
						addNewMeasure("Batch Job", defaultJobType);
					}
				}
				
				// Snapshots for the next cycle's deltas. Hashtable.clone is shallow, so the lists
				// inside are shared with these tables, which are not touched again after this
				// point. An exception earlier in the cycle skips these lines and the old snapshots
				// remain.
				prev_jobType1 = (Hashtable) jobType1.clone();
				prev_jobType3 = (Hashtable) jobType3.clone();
				prev_jobType4 = (Hashtable) jobType4.clone();
				prev_jobType7 = (Hashtable) jobType7.clone();
				prev_jobType8 = (Hashtable) jobType8.clone();
				prev_jobType9 = (Hashtable) jobType9.clone();
			} catch (Exception e) {
				String myStackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity, myStackTrace);
			} finally {
				// Logout runs after both success and failure, so each login in a cycle is paired
				// with one logout.
				logout();
			}
			// The first cycle's drilldown entries are discarded here; later cycles leave them
			// filled until the next cycle or freeTest.
			if (isFirstTime) {
				isFirstTime = false;
				lastTestEndTime = System.currentTimeMillis(); 
				ddPlannedMeasure.clear();
				ddWaitMeasure.clear();
				ddBlockMeasure.clear();
				ddErrorMeasure.clear();
				ddPausedMeasure.clear();
				ddPausedBlockedMeasure.clear();
				ddDeletedMeasure.clear();

			} else {
				// Later cycles store now + 1 ms, so the next submit window starts one millisecond
				// after this cycle ended.
				lastTestEndTime = System.currentTimeMillis() + 1; 
			}
		} else {	
			logToErrorFile("Error", entity, "Login Failed!!");
		}		
	}
	
	/* Get the Salesforce User details */
	private String getSfUsername(String uid) {

		// Resolves a user Id to its Name and caches each non-empty result in userTable until
		// stopTest; a null or empty name is not cached, so that Id is queried again next time.
		// Connection errors return null silently, and other errors are logged.
		String userName = null;
		try {
			if (userTable.containsKey(uid)) 
				userName = (String)userTable.get(uid);
			else {
				// escapeSoql stops a quote in the Id from ending the string literal.
				String userDetailsQuery = "SELECT Id, Name FROM User WHERE Id='" + escapeSoql(uid) + "'";
				QueryResult uResult = schdConnection.query(userDetailsQuery);
				if (uResult.getSize() > 0) {
					userName = (String)uResult.getRecords()[0].getField("Name");
				}
				if (userName != null && userName.length() > 0) 
					userTable.put(uid, userName);
			}
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String userNameErrorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, userNameErrorMsg);
		}
		return userName;
	}

	/* Change from UTC time to User defined timezone */
	private String changeToUserTimezone(Date utcDate) {
		
		// Formats a date as dd-MM-yyyy HH:mm:ss in the time zone of the User whose Email equals
		// the login name. The zone is cached in userTimeZone only if the query returns a row;
		// otherwise the lookup repeats on each call. Returns null when no zone is known or when an
		// error occurs.
		String outDate = null;

		try {
			if (userTimeZone == null) {
				String uTzoneQuery = "select TimeZoneSidKey from User where Email='" + escapeSoql(username) + "'";
				QueryResult uResult = schdConnection.query(uTzoneQuery);
				if (uResult != null && uResult.getSize() > 0) 
					userTimeZone = (String)uResult.getRecords()[0].getField("TimeZoneSidKey");
			}	
			if (utcDate != null && (userTimeZone != null && userTimeZone.length() > 0)) {
				SimpleDateFormat usdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
				// key formats in GMT without any error.
				TimeZone tz = TimeZone.getTimeZone(userTimeZone);
				Date today = new Date();
				try {
					usdf.setTimeZone(tz);
					outDate = usdf.format(utcDate);
				} catch (Exception ue) {
					String userTZErrorMsg = EgInstallInfo.getStackTraceAsString(ue);
					logToErrorFile("Error", entity, userTZErrorMsg);
				}	
			}
		} catch (ConnectionException ce) {
		} catch (Exception e) {
			String timezoneErrorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, timezoneErrorMsg);
		}
		return outDate;
	}

	/* Escape a value for use inside a quoted SOQL string literal */
	private static String escapeSoql(String value) {
		// Backslashes are doubled before quotes are escaped, because the reverse order would
		// double the backslash just added before each quote. Example: a'b becomes a\'b and a\b
		// becomes a\\b. Null passes through unchanged.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Runs one cycle from the command line; because it is the first cycle, it emits only the -5
	 * placeholders.
	 */
	public static void main(String[] args) {
		SfSchdJobTest sfObj = new SfSchdJobTest(args);
		Hashtable argHash = new Hashtable();
		sfObj.computeMeasures(argHash);
     	}


	@Override
	public void freeTest() {
		// Drops the drilldown entries but keeps counter snapshots and caches, so deltas carry on
		// into the next cycle.
		ddPlannedMeasure = new Hashtable();
		ddWaitMeasure = new Hashtable();
		ddBlockMeasure = new Hashtable();
		ddErrorMeasure = new Hashtable();
		ddPausedMeasure = new Hashtable();
		ddPausedBlockedMeasure = new Hashtable();
		ddDeletedMeasure = new Hashtable();
	}	
	
	@Override
	public void stopTest() {
		// Forgets the snapshots and the user-name cache. isFirstTime is not reset, so the next
		// cycle compares against empty snapshots, and getMeasureList yields empty lists for every
		// type that has rows.
		prev_jobType1 = new Hashtable();
		prev_jobType3 = new Hashtable();
		prev_jobType4 = new Hashtable();
		prev_jobType7 = new Hashtable();
		prev_jobType8 = new Hashtable();
		prev_jobType9 = new Hashtable();
		userTable = new Hashtable();	
	}

	private String replace(String inLoc, String val1, String val2) {
		// Replaces every occurrence of val1 in inLoc with val2 by cutting the string at each
		// match. Example: a value ending in .000Z ends in .000 UTC afterwards. inLoc must be
		// non-null and val1 non-empty, since an empty val1 is found at index 0 on every pass.
		StringBuffer buff = new StringBuffer();
		while (inLoc.indexOf(val1) > -1) {
		  buff.append(inLoc.substring(0,inLoc.indexOf(val1)) + val2);
		  inLoc = inLoc.substring(inLoc.indexOf(val1)+val1.length(),inLoc.length());
		}
		// Appends the text after the last match; an input with no match comes back whole.
		if (inLoc.length() > 0) {
		  buff.append(inLoc);
		}
		return buff.toString();
	}

    private void addDDMeasures(String measureName,ArrayList currentVal,Hashtable previoushash){
		// Prunes this cycle's drilldown lists for one measure so they show only rows that are new
		// since the last cycle. For each state list in the previous snapshot, a zero delta at its
		// index in currentVal empties the list, and a positive delta removes every entry equal to
		// one from last cycle. Example: last cycle waitList held [A, B]; now it holds [A, B, C]
		// with delta 1, which leaves [C].
		ArrayList blocklist = null;
		
		//for checking the difference between the values
		double diffval = 0;
		if (previoushash.containsKey("waitList")) {
				blocklist = (ArrayList)previoushash.get("waitList");
				// Requiring exactly 11 values guards the fixed index layout; a null or empty list
				// leaves the lists untouched.
				if((currentVal != null) && (currentVal.size() > 0) && (currentVal.size() == 11)){
					diffval = ((Double)currentVal.get(2)).doubleValue();
					// A zero delta empties the list even when its rows differ from last cycle's,
					// because the count did not rise.
					if(diffval == 0.0){
						//need to remove from current wait value
						if(ddWaitMeasure.containsKey(measureName)) {
							((ArrayList)ddWaitMeasure.get(measureName)).clear();
						}
					}else{
						if(ddWaitMeasure.containsKey(measureName)) {
							((ArrayList)ddWaitMeasure.get(measureName)).removeAll(blocklist);
						}
					}

				}
		}
		if (previoushash.containsKey("blockedList")) {
				blocklist = (ArrayList)previoushash.get("blockedList");
				if((currentVal != null) && (currentVal.size() > 0) && (currentVal.size() == 11)){
					// Index 6 is the BLOCKED delta in getMeasureList's order; the error, paused,
					// paused-blocked and deleted blocks below use 7 to 10 in the same way.
					diffval = ((Double)currentVal.get(6)).doubleValue();
					if(diffval == 0.0){
						if(ddBlockMeasure.containsKey(measureName)) {
							((ArrayList)ddBlockMeasure.get(measureName)).clear();
						}
					}else{
						if(ddBlockMeasure.containsKey(measureName)) {
							((ArrayList)ddBlockMeasure.get(measureName)).removeAll(blocklist);
						}
					}

				}
		}
		if (previoushash.containsKey("errorList")) {
				blocklist = (ArrayList)previoushash.get("errorList");
				if((currentVal != null) && (currentVal.size() > 0) && (currentVal.size() == 11)){
					diffval = ((Double)currentVal.get(7)).doubleValue();
					if(diffval == 0.0){
						if(ddErrorMeasure.containsKey(measureName)) {
							((ArrayList)ddErrorMeasure.get(measureName)).clear();
						}
					}else{
						if(ddErrorMeasure.containsKey(measureName)) {
							((ArrayList)ddErrorMeasure.get(measureName)).removeAll(blocklist);
						}
					}

				}
		}
		if (previoushash.containsKey("pausedList")) {
				blocklist = (ArrayList)previoushash.get("pausedList");
				if((currentVal != null) && (currentVal.size() > 0) && (currentVal.size() == 11)){
					diffval = ((Double)currentVal.get(8)).doubleValue();
					if(diffval == 0.0){
						if(ddPausedMeasure.containsKey(measureName)) {
							((ArrayList)ddPausedMeasure.get(measureName)).clear();
						}
					}else{
						if(ddPausedMeasure.containsKey(measureName)) {
							((ArrayList)ddPausedMeasure.get(measureName)).removeAll(blocklist);
						}
					}

				}
		}
		if (previoushash.containsKey("pausedBlock_List")) {
				blocklist = (ArrayList)previoushash.get("pausedBlock_List");
				if((currentVal != null) && (currentVal.size() > 0) && (currentVal.size() == 11)){
					diffval = ((Double)currentVal.get(9)).doubleValue();
					if(diffval == 0.0){
						if(ddPausedBlockedMeasure.containsKey(measureName)) {
							((ArrayList)ddPausedBlockedMeasure.get(measureName)).clear();
						}
					}else{
						if(ddPausedBlockedMeasure.containsKey(measureName)) {
							((ArrayList)ddPausedBlockedMeasure.get(measureName)).removeAll(blocklist);
						}
					}

				}
		}
		if (previoushash.containsKey("deletedList")) {
				blocklist = (ArrayList)previoushash.get("deletedList");
				if((currentVal != null) && (currentVal.size() > 0) && (currentVal.size() == 11)){
					// DELETED is the last value in the list, at index 10.
					diffval = ((Double)currentVal.get(10)).doubleValue();
					if(diffval == 0.0){
						if(ddDeletedMeasure.containsKey(measureName)) {
							((ArrayList)ddDeletedMeasure.get(measureName)).clear();
						}
					}else{
						if(ddDeletedMeasure.containsKey(measureName)) {
							((ArrayList)ddDeletedMeasure.get(measureName)).removeAll(blocklist);
						}
					}

				}
		}
		
	}



}

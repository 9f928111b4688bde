/*
 * Counts remote desktop sessions by state on each poll and reports the counts as one measure row
 * keyed by the host name. The same class can also drive a background automation thread for idle
 * and disconnected sessions. The constructor reads test parameters into flags, time limits and
 * action strings, and once per JVM runs a PowerShell script that reverts registry priority
 * changes. Each computeMeasures call resets the counters, joins session rows to user rows and
 * counts states. It rescans explorer.exe processes only when the set of active sessions changed,
 * then appends desktop, application and automation-status values according to measureCount. The
 * thread references, stop flag and priority/memory maps are static, so every instance shares them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class WVDSessionTest extends GenericTest{
	private static final String className="WVDSessionTest";
	private boolean isDebug=false;
	private boolean isDebug_methodEntryExit=false;
	final static String CONST_EXCEPTION="EXCEPTION";
	final static String CONST_DEBUG="DEBUG";
	/**
	 * Fallback idle limit in minutes, used when the parameter is missing or is not an integer.
	 */
	private static final int DEFAULT_IDLE_SESSN_TIME_IN_MIN=15;
	private static final int DEFAULT_IDLE_DISCON_SSN_TIME_IN_MIN=15;
	private static final int DEFAULT_MAX_WORKINGSET_IN_MB=10;
	/**
	 * Automation frequency default in milliseconds (30000 ms is 30 s); it is not read anywhere in
	 * this class.
	 */
	final static int DEFAULT_ATMTN_FREQ_IN_MS=30000;
	final static int DAY_IN_MINS=1440;
	
	/**
	 * Script names that revertPriorityForUsrsInRegistry appends to the install directory's lib
	 * path, or to the signed-scripts lib path.
	 */
	final static String rdceMmryPssFlName="reduceMemory.ps1";
	final static String rdcePrirtyPssFlName="reducePriority.ps1";
	/**
	 * Cap on each of the eight fields joined into the automation details string; a 5000-char
	 * output is cut to its first 4000 chars.
	 */
	final static int dbCharLength=4000;
	private static final String CONST_HYPEN="-";
	final static String CONST_NO_USR_CRSD_LMT="No user sessions crossed the configured time limit.";
	final static String CONST_DISC_ACT_NOT_ENABLD="Disconnected session action is not enabled.";
	final static String CONST_IDLE_ACT_NOT_ENABLD="Idle session action is not enabled.";

	/**
	 * Runs a single measurement pass from the command line, passing an empty critical-error table.
	 */
	public static void main(String[] args)
    {
        new WVDSessionTest(args).computeMeasures(new Hashtable());
    }

   	/**
   	 * Automation switches. The two per-action flags are only read from parameters when
   	 * isAutomatedActionEnabled is true, so otherwise they stay false.
   	 */
   	public boolean isAutomatedActionEnabled=false,isAutomatedActionOnIdleSessions=false;
   	public boolean isAutomatedActionOnDiscSession=false;
   	public int idleSsnTimeoutInMin=DEFAULT_IDLE_SESSN_TIME_IN_MIN;
   	public int discSessionTimeoutInMin=DEFAULT_IDLE_DISCON_SSN_TIME_IN_MIN;
   	public int maxWorkingSetInMB=DEFAULT_MAX_WORKINGSET_IN_MB;
   	public String processesToIgnore="none";//by default always do trim of current processes
   	public String idleSessionActions="";
   	public String disconnSessionActions="";
   	
   	/**
   	 * Detailed-diagnosis tables keyed by host name, each holding a list of rows. Active rows hold
   	 * user, session name, id, state, login time, manager time and host. Down rows hold id, state
   	 * and host.
   	 */
   	public Hashtable activeSessionsDDHash=new Hashtable();
   	public Hashtable downSessionsDDHash=new Hashtable();
   	public int active_Sessions=0;
   	public int idle_Sessions=0;
   	public int listen_Sessions=0;
   	public int connq_Sessions=0;
   	public int conn_Sessions=0;
   	public int disc_Sessions=0;
	public int shadow_Sessions=0;
   	public int down_Sessions=0;
   	public int init_Sessions=0;
   	public int desktop_Sessions=0;
   	public int app_Sessions=0;
   	/**
   	 * When on, each active session is reported with the time the manager first saw it, kept in
   	 * showMgrTimeHash under the session key.
   	 */
   	public boolean showMgrTime=false;
   	public Hashtable showMgrTimeHash= new Hashtable();
	/**
	 * Holds one entry per explorer.exe process id found in remote or unnamed sessions; its size
	 * becomes the desktop session count.
	 */
	public Hashtable desktopSessionHash=new Hashtable();
   	/**
   	 * Session keys seen on this poll and on the last recorded poll. They are compared as sets to
   	 * decide whether the process scan must run again.
   	 */
   	public ArrayList currList=new ArrayList();
   	public ArrayList prevList=new ArrayList();
   	/**
   	 * Session ids from Ignore_down_session_ids, stored untrimmed; they are trimmed when compared
   	 * against Down sessions.
   	 */
   	private ArrayList ignoreSessionIDList=new ArrayList();
   	private boolean isReportByDomainName = false;
	
   	private String hostname = "";
   
   	/**
   	 * Static so that a single cleanup thread and a single revert thread exist across all
   	 * instances, each created lazily under a lock.
   	 */
   	private static WvdSessionAutomationThread cleanupThread=null;
   	private static WvdSessionRevertPriorityThread revertPriorityThread=null;
   	static Hashtable priorityChangedUsers=new Hashtable();
   	static Hashtable memoryChngdUsrSsns=new Hashtable();
   	static boolean stopRvrtPriorityThread=false;
   	/**
   	 * Guards the one-time registry revert done in the constructor; a static flag means it runs
   	 * once per JVM, not once per instance.
   	 */
   	private static boolean isRgstryClrdFirstTime=false;
   	/**
   	 * Per-poll automation details keyed by host name; the value is the eight-field string built in
   	 * executeAndGetautmtnClnupDtls.
   	 */
   	Hashtable autoClnDtls_DD=new Hashtable();

   	//auditprocess
   	final static String CONST_STARTED="STARTED";
   	final static String CONST_NOT_ENABLED="NOT_ENABLED";
   	final static String CONST_FAILED="FAILED";
   	final static String CONST_RUNNING="RUNNING";
   	final static String CONST_COMPLETED="COMPLETED";
   	final static String CONST_NOT_REQUIRED="NOT_REQUIRED";
   	private static Map automationStsAsFlag=new HashMap();

   	static{
   		//Automation status reported as a numeric measure value:
   		//1 not required, 2 started, 3 running, 4 completed, 5 not enabled, 6 failed
   		automationStsAsFlag.put(CONST_NOT_REQUIRED,new Double("1.0"));
   		automationStsAsFlag.put(CONST_STARTED,new Double("2.0"));
   		automationStsAsFlag.put(CONST_RUNNING,new Double("3.0"));
   		automationStsAsFlag.put(CONST_COMPLETED,new Double("4.0"));
   		automationStsAsFlag.put(CONST_NOT_ENABLED,new Double("5.0"));
   		automationStsAsFlag.put(CONST_FAILED,new Double("6.0"));
   	}
   	//end of auditprocess
   	public WVDSessionTest(String args[]) {
		super(args);
		String methodName="WVDSessionTest";
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		// A value counts as enabled only if it is non-empty and equals yes or true, ignoring case;
		// any other value, such as "1", turns the option off.
		String paramValue = getValueForParam("Report_Using_ManagerTime");		
		if (paramValue != null) {
			paramValue = paramValue.trim();
			if (paramValue.length() > 0 && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true"))) {
	    		showMgrTime = true;
	    	} else {
	    		showMgrTime = false;
	    	}
		}
		
		paramValue = getValueForParam("Report_by_domain_name");		
		if (paramValue != null && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
	    } else {
	    	isReportByDomainName = false;
	    }
		
		// A comma list such as "3,7" adds "3" and "7"; the value none or null, in any case, leaves
		// the list empty.
		paramValue = getValueForParam("Ignore_down_session_ids");
		if (paramValue != null && (!paramValue.equalsIgnoreCase("none") && !paramValue.equalsIgnoreCase("null")) ) {
			StringTokenizer st = new StringTokenizer(paramValue,",");
			int ct = st.countTokens();
			for(int incr=0;incr<ct;incr++){
				ignoreSessionIDList.add(st.nextToken());
			}
		}

		// Dumps every command-line argument at construction, one log line each.
		if(isDebug){
			int len=args.length;
			for(int incr=0;incr<len;incr++){
				logForDebug(CONST_DEBUG, className, methodName,"incr : "+incr+" => "+args[incr],null);
			}
		}
		paramValue = getValueForParam("autmtd_actn_enbld_avdssn");		
		if (paramValue != null) {
			paramValue = paramValue.trim();
			if (paramValue.length() > 0 && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true"))) {
	    		isAutomatedActionEnabled = true;
	    	} else {
	    		isAutomatedActionEnabled = false;
	    	}
		}
		
		if (isAutomatedActionEnabled) {

			// Only read when automation is on. "a.exe, b.exe" becomes "a.exe/b.exe"; the value
			// None keeps the field at "none".
			paramValue = getValueForParam("Processes_To_Ignore");
			if (paramValue != null && !"None".equalsIgnoreCase(paramValue)) {
				String[] psNamesArrary = paramValue.trim().split(",");
				StringBuffer psNameBuf = null;
				if (psNamesArrary.length > 0) {
					psNameBuf = new StringBuffer();
					for(int i=0;i<psNamesArrary.length;i++){
						psNameBuf.append(psNamesArrary[i].toString().trim());
						if(i<psNamesArrary.length-1){
							psNameBuf.append("/");
						}
					}
					processesToIgnore = psNameBuf.toString();
				}
			}
			
			//Performing Action on Idle Sessions
			paramValue = getValueForParam("Idle_sessions_action_enabled");
			if (paramValue != null) {
				paramValue = paramValue.trim();
				if (paramValue.length() > 0 && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true"))) {
		    		isAutomatedActionOnIdleSessions = true;
		    	} else {
		    		isAutomatedActionOnIdleSessions = false;
		    	}
			}
			
			//Performing Action on Disconnected Sessions
			paramValue = getValueForParam("Disconnected_sessions_action_enabled");
			if (paramValue != null) {
				paramValue = paramValue.trim();
				if (paramValue.length() > 0 && (paramValue.equalsIgnoreCase("yes") || paramValue.equalsIgnoreCase("true"))) {
	    			isAutomatedActionOnDiscSession = true;
		    	} else {
		    		isAutomatedActionOnDiscSession = false;
		    	}
			} 

		} 
		// Limits and actions are read only for the session kinds whose action flag was enabled
		// above; otherwise the defaults of 15 minutes and 10 MB stay.
		if(isAutomatedActionOnIdleSessions){
			paramValue = getValueForParam("Idle_session_time_limit_in_minutes");
			if(paramValue!=null){
				paramValue=paramValue.trim();
				// A non-integer value such as "ten" falls back to 15 minutes and logs an error
				// instead of failing construction.
				try {
					idleSsnTimeoutInMin=Integer.parseInt(paramValue);
				} catch (Exception e) {
					idleSsnTimeoutInMin=DEFAULT_IDLE_SESSN_TIME_IN_MIN;
					logToErrorFile("ERROR", entity,"[CtxXcXASessionTest] enter a valid number for Session With Idle Time In Minutes. Now automation continues with default value "+idleSsnTimeoutInMin +" Minutes. ");
				}
			}
			//Action Selection
			idleSessionActions= getValueForParam("Idle_session_actions");
			if (idleSessionActions != null) {
				idleSessionActions = idleSessionActions.trim();
				
				// The memory limit is read only when the idle action text contains "Reduce", since
				// only that action uses it.
				if(idleSessionActions.indexOf("Reduce")>-1){ //only for trim memory need to get max working set
					paramValue = getValueForParam("Trim-to_memory_limit_of_the_process_in_MB");
					if(paramValue!=null){
						paramValue=paramValue.trim();
						try {
							maxWorkingSetInMB=Integer.parseInt(paramValue);
						} catch (Exception e) {
							maxWorkingSetInMB=DEFAULT_MAX_WORKINGSET_IN_MB;
							logToErrorFile("ERROR",entity,"[CtxXcXASessionTest] enter a valid number for Max Working Set. Now automation continues with 10 MB. ");
						}
					}
				}
			} 
		}
		if(isAutomatedActionOnDiscSession){
			paramValue = getValueForParam("Disconnected_session_time_limit_in_minutes");
        	if(paramValue!=null){
        		paramValue=paramValue.trim();
        		try {
        			discSessionTimeoutInMin=Integer.parseInt(paramValue);
				} catch (Exception e) {
        			discSessionTimeoutInMin=DEFAULT_IDLE_DISCON_SSN_TIME_IN_MIN;
					errorMsg = "[CtxXcXASessionTest] enter a valid number. Now automation continues with 15 Minutes. ";
					logToErrorFile("ERROR", entity, errorMsg);
				}
        	}
        	// If this parameter is missing the field can become null, which differs from its
        	// empty-string initial value.
        	disconnSessionActions= getValueForParam("Disconnected_session_action");
        	if(disconnSessionActions!=null){
        		disconnSessionActions=disconnSessionActions.trim();
        	}
		}

		// Double-checked lock on the static flag. The first instance reverts registry priorities
		// once and then clears both static maps, so later instances skip the script.
		if (!isRgstryClrdFirstTime) {
			synchronized ("isRgstryClrdFirstTime") {
				if (!isRgstryClrdFirstTime) {
					revertPriorityForUsrsInRegistry();
					isRgstryClrdFirstTime = true;
					priorityChangedUsers = new Hashtable();
					memoryChngdUsrSsns = new Hashtable();
				}
			}
		}
   	}

  //Frees the per-run collections
  	public void freeTest() {
   		// prevList, showMgrTimeHash and desktopSessionHash are kept here, so change detection and
   		// first-seen times carry over to the next run.
   		currList=new ArrayList();
   		activeSessionsDDHash = new Hashtable();
   		downSessionsDDHash = new Hashtable();
   		autoClnDtls_DD.clear();
   		
   	}
   	/**
   	 * Every step sits in one try block, so any exception skips addNewMeasure and no row is
   	 * reported for that poll.
   	 */
   	public void computeMeasures(Hashtable criticalErrors) {
   		String methodName="computeMeasures";
   		// Agentless mode reports nothing from this class.
   		if(meAgentless)
			return;
   		// Starts the shared revert-priority thread once, under a lock, clearing the static stop
   		// flag first so a thread created after stopTest is not told to stop at once.
   		if(isAutomatedActionEnabled && revertPriorityThread==null){
			synchronized ("revertPriorityThread") {
				if(revertPriorityThread==null){
					stopRvrtPriorityThread=false;
					revertPriorityThread=new WvdSessionRevertPriorityThread(this,isDebug,isDebug_methodEntryExit); 
					revertPriorityThread.start();
				}
   	   		}
		   }
   		// The host name read here keys the measure row and both diagnosis tables.
   		hostname = com.eg.EgInstallInfo.getHostNameFromCommand();
		currList = new ArrayList();
		activeSessionsDDHash = new Hashtable();
		downSessionsDDHash = new Hashtable();
		active_Sessions=0;
		idle_Sessions=0;
		listen_Sessions=0;
		connq_Sessions=0;
		conn_Sessions=0;
		disc_Sessions=0;
		shadow_Sessions=0;
		down_Sessions=0;
		init_Sessions=0;
		desktop_Sessions=0;
		app_Sessions=0;
		String automationSttus=null;
		// Status defaults to the "not enabled" flag (5.0) and is only replaced when automation
		// runs and returns a known status.
		double automationSttsAsDbl=(double)automationStsAsFlag.get(CONST_NOT_ENABLED);
		try{
			Hashtable hQueryUsers = new Hashtable();
			ArrayList queryUsrsListSrc = new ArrayList();
			// User rows need at least 7 fields: index 1 domain, 2 user, 3 session id, 5 login
			// time, 6 manager time. Each row is keyed as "domain~user~id", with its login and
			// manager time stored under that key.
			queryUsrsListSrc=EgQueryUtility.getQueryUsers();
			if(queryUsrsListSrc!=null){
				int queryUsrSize = queryUsrsListSrc.size();
				for(int i=0;i<queryUsrSize;i++){
					ArrayList uData=(ArrayList)queryUsrsListSrc.get(i);
					if(uData!=null && uData.size()>=7){
						String domainName = (String)uData.get(1);
						String userName = (String)uData.get(2);
						Integer sessionId = (Integer)uData.get(3);
						Long loginTime=(Long)uData.get(5);
						String manageTime=(String)uData.get(6);
						String userNameKey=domainName+"~"+userName+"~"+sessionId.intValue();
						ArrayList dtls=new ArrayList();
						dtls.add(loginTime);
						dtls.add(manageTime);
						hQueryUsers.put(userNameKey, dtls);
					}
				}
			}
			Object obj = null;
			ArrayList querySsionsListSrc=EgQueryUtility.getQuerySessions();
			if(querySsionsListSrc!=null){
				int size = querySsionsListSrc.size();
				int ignoreSsnSize = ignoreSessionIDList.size();
				for(int i=0;i<size;i++){
					ArrayList sessnDtls=(ArrayList)querySsionsListSrc.get(i);
					// Session rows need at least 7 fields: 0 domain, 1 user, 2 session name, 3 id,
					// 4 state, 5 type, 6 device. Console and services sessions are never counted
					// in any state.
					if(sessnDtls!=null && sessnDtls.size()>=7){
						String domainName = (String)sessnDtls.get(0);
						String userName = (String)sessnDtls.get(1);
						String sessionName = (String)sessnDtls.get(2);
						Integer sessionId = (Integer)sessnDtls.get(3);
						String sessionState = (String)sessnDtls.get(4);
						String type = (String)sessnDtls.get(5);
						String device = (String)sessnDtls.get(6);
						if(!sessionName.equalsIgnoreCase("console") && !sessionName.equalsIgnoreCase("services")){
							if (sessionState.equalsIgnoreCase("Active")){
								// An Active session is counted only when its name starts with rdp-
								// and a user row matches it. An Active console-style session with
								// another name adds to no counter at all.
								if(sessionName.startsWith("rdp-")){
									// The key uses session-row fields 1, 2 and 3, so it matches a
									// user-row key whose first two parts equal this row's user and
									// session name, with the same id.
									String userNameKey=userName+"~"+sessionName+"~"+sessionId.intValue();
									ArrayList userDtls=(ArrayList)hQueryUsers.get(userNameKey);
									if(userDtls!=null && userDtls.size()>=2){
										Long  loginTime=(Long)userDtls.get(0);
										// A missing login time is reported as 0.
										if(loginTime==null){
											loginTime=new Long(0);
										}
										String manageTime=(String)userDtls.get(1);
										active_Sessions++;
										currList.add(userNameKey);
										// The first poll that sees a session stores the current
										// manager date for it; later polls reuse that stored
										// value, so the reported time stays fixed for the
										// session's life.
										if (showMgrTime) {
											if (!showMgrTimeHash.containsKey(userNameKey)) {
												manageTime = dateInfo.egetDateUS();
												showMgrTimeHash.put(userNameKey, manageTime);
											} else {
												manageTime = (String) showMgrTimeHash.get(userNameKey);
											}
										} 		
										// With domain reporting on, "CORP" and "alice" become
										// "CORP\alice"; an empty domain or "-" leaves the plain
										// user name.
										if (isReportByDomainName) {
											if (domainName != null && (domainName.trim().length()) > 0 && !domainName.equals("-")) {
												userName = domainName + "\\" + userName;
											}
										}
										ArrayList oneUserdata = new ArrayList();
										oneUserdata.add(userName);
										oneUserdata.add(sessionName);
										oneUserdata.add(sessionId);
										oneUserdata.add(sessionState);
										oneUserdata.add(loginTime);
										oneUserdata.add(manageTime);
										oneUserdata.add(hostname);
										ArrayList activeSessnList = (ArrayList) activeSessionsDDHash.get(hostname);
										if (activeSessnList == null) {
											activeSessnList = new ArrayList();
										}
										activeSessnList.add(oneUserdata);
										activeSessionsDDHash.put(hostname, activeSessnList);
									} 	
								} 
							} else if(sessionState.equalsIgnoreCase("Idle")) {
								idle_Sessions++;
							} else if(sessionState.equalsIgnoreCase("Connected")) {
								conn_Sessions++;
							} else if(sessionState.equalsIgnoreCase("ConnectQuery")) {
								connq_Sessions++;
							} else if(sessionState.equalsIgnoreCase("Disconnected")) {
								disc_Sessions++;
							} else if(sessionState.equalsIgnoreCase("Listen")) {
								listen_Sessions++;
							} else if(sessionState.equalsIgnoreCase("Shadow")) {
								shadow_Sessions++;
							} else if(sessionState.equalsIgnoreCase("Initialization")) {
								init_Sessions++;
							} else if(sessionState.equalsIgnoreCase("Down")) {
								// A Down session whose id matches a trimmed entry of the ignore
								// list is neither counted nor recorded.
								boolean isIgnoreThisId = false;
								for(int incr=0;incr<ignoreSsnSize;incr++){
									String downSessionId = (String)ignoreSessionIDList.get(incr);
									if(String.valueOf(sessionId).equals(downSessionId.trim())){
										isIgnoreThisId = true;
										break;
									}
								}
								if(!isIgnoreThisId){
									down_Sessions++;
									ArrayList oneDowndata = new ArrayList();
									oneDowndata.add(sessionId);
									oneDowndata.add(sessionState);
									oneDowndata.add(hostname);
									ArrayList downSessnList = (ArrayList) downSessionsDDHash.get(hostname);
									if (downSessnList == null) {
										downSessnList = new ArrayList();
									}
									downSessnList.add(oneDowndata);
									downSessionsDDHash.put(hostname, downSessnList);
								}
							}
						} 
					}
				}
			}
			// With no active sessions, all caches are dropped, so the next active session makes
			// the lists differ and triggers a fresh process scan.
			if (active_Sessions <= 0) {
				showMgrTimeHash = new Hashtable();
				desktopSessionHash = new Hashtable();
				currList = new ArrayList();
				prevList = new ArrayList();
			}
			boolean isSame = true;
			// The lists are equal as sets only if the sizes match and each list contains every
			// entry of the other. For example, [a,b] against [b,a] is the same, and [a,b] against
			// [a,c] differs.
			if (currList.size() == prevList.size()) {

				int prevListSize = prevList.size();
				for (int incr = 0; incr < prevListSize; incr++) {
					String prevSession = (String) prevList.get(incr);
					if (!currList.contains(prevSession)) {
						isSame = false;
						break;
					}
				}
				if (isSame) {
					int currListSize = currList.size();
					for (int incr = 0; incr < currListSize; incr++) {
						String currSession = (String) currList.get(incr);
						if (!prevList.contains(currSession)) {
							isSame = false;
							break;
						}
					}
				}
			} else {
				isSame = false;
			}

			if (!isSame) {
				getDesktopSessions();
			}
			// Drops first-seen times for sessions that have gone, then snapshots currList.
			// prevList is only updated in this branch, so with showMgrTime off it keeps its last
			// value between polls.
			if (showMgrTime) {
				int prevListSize = prevList.size();
				for (int incr = 0; incr < prevListSize; incr++) {
					String prevSession = (String) prevList.get(incr);
					if (!currList.contains(prevSession)) {
						showMgrTimeHash.remove(prevSession);
					}
				}
				prevList = (ArrayList) currList.clone();
			}
			// Application sessions are active sessions without an explorer.exe process: 5 active
			// and 3 explorer processes give 3 desktop and 2 application sessions.
			if (active_Sessions > 0) {
				desktop_Sessions = desktopSessionHash.size();
				app_Sessions = active_Sessions - desktop_Sessions;
			}
			// The automation step runs only when the test has more than 11 measures, matching the
			// slot that reports its status.
			if(!meAgentless && measureCount>11 && isAutomatedActionEnabled){
				automationSttus=executeAndGetautmtnClnupDtls();
			}
			// Values are added by position: nine state counts always, then desktop and application
			// counts when there are more than 9 measures, then the automation flag when there are
			// more than 11.
			ArrayList al = new ArrayList();
			al.add(new Double(active_Sessions));
			al.add(new Double(idle_Sessions));
			al.add(new Double(conn_Sessions));
			al.add(new Double(connq_Sessions));
			al.add(new Double(disc_Sessions));
			al.add(new Double(listen_Sessions));
			al.add(new Double(shadow_Sessions));
			al.add(new Double(down_Sessions));
			al.add(new Double(init_Sessions));
			if (measureCount > 9) {
				al.add(new Double(desktop_Sessions));
				al.add(new Double(app_Sessions));
			if(measureCount>11){
				
				if(!meAgentless){
					if(automationSttus!=null && automationSttus.trim().length()>0 ){
						try{
							// Maps the returned status text to its numeric flag, for example
							// RUNNING to 3.0.
							automationSttsAsDbl=(double)automationStsAsFlag.get(automationSttus);
						}catch(NumberFormatException nfe){
							if(isDebug){
								logForDebug(CONST_EXCEPTION, className, methodName, nfe.getMessage(), nfe);
							}
						}
					}
					al.add(Double.valueOf(automationSttsAsDbl));
				}else{
					//AgentLess
					al.add(new Double(-5));
				}
			}
			}	
			addNewMeasure(hostname,al);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

  	/**
  	 * Rebuilds the desktop table from the process list. An empty or null list returns early and
  	 * leaves the table empty, so desktop sessions become 0.
  	 */
  	private void getDesktopSessions() {
		try {
			System.out.println("[WVDSessionTest] getDesktopSessions call at " + new Date());
			desktopSessionHash = new Hashtable();
			ArrayList queryProcesses = EgQueryUtility.getQueryProcesses();
			if(queryProcesses==null || queryProcesses.size()==0){
				return;
			} 

			int size = queryProcesses.size();
			for (int incr = 0; incr < size; incr++) {
				ArrayList aProcessData = (ArrayList) queryProcesses.get(incr);
				// Process rows need at least 6 fields: 2 session name, 3 pid, 4 session id, 5
				// process name.
				if (aProcessData != null && aProcessData.size() >= 6) {
					String sessionName = (String) aProcessData.get(2);
					Integer pid = (Integer) aProcessData.get(3);
					Integer sessId = (Integer) aProcessData.get(4);
					String processName = (String) aProcessData.get(5);
					if(processName.equalsIgnoreCase("explorer.exe")){
						if(!sessionName.equalsIgnoreCase("console") &&( sessionName.startsWith("rdp-") || sessionName.equals("-"))){
							if(pid!=null && sessId!=null){
								// Keyed by pid, so each explorer.exe process counts once. Several
								// explorer processes in one session count as several desktop
								// sessions.
								desktopSessionHash.put(pid,pid);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void revertPriorityForUsrsInRegistry()
   	{
   		String method="revertPriorityForUsrsInRegistry";
   		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, method,"Entered",null);}
   		try {
			// The command is the reducePriority.ps1 path under the install directory's lib folder,
			// followed by the revert switch and the argument true. When signed scripts are
			// enabled, the path moves under bin/PSSignedScripts/lib.
			String commandToExecute=com.eg.EgInstallInfo.getInstallDir()+"/lib/"+rdcePrirtyPssFlName+" -revertPrrtyFrUsrsInRgstry "+true;
			if(EgMainAgent.isPSSignedScriptEnabled){
				commandToExecute=com.eg.EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/"+rdcePrirtyPssFlName+" -revertPrrtyFrUsrsInRgstry "+true;
			}
			// The script output is only logged in debug mode. Failures are swallowed, so
			// construction and stopTest carry on even if the script cannot run.
			ArrayList pssOutput=EgUtilities.createInstance().getExecOutputLinesForPSCommand(commandToExecute);
			if(isDebug){
				logForDebug(CONST_DEBUG, className, method,"commandToExecute: "+commandToExecute,null);
				logForDebug(CONST_DEBUG, className, method,"pssOutput: "+pssOutput,null);
			}
		} catch (Exception scriptExcptn) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, method,scriptExcptn.getMessage(), scriptExcptn);
			}
		}
   		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, method,"Exited",null);}
   	}
   	
   	/**
   	 * Sets the shared stop flag, reverts the registry priorities and resets both static maps. The
   	 * cleanup thread reference is left as it is.
   	 */
   	public void stopTest() {
   		String methodName = "stopTest";
   		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Entered",null);}
   		
   		try {
   			stopRvrtPriorityThread=true;
   			revertPriorityForUsrsInRegistry();
   			priorityChangedUsers=new Hashtable();
   			memoryChngdUsrSsns=new Hashtable();
   		} catch (Exception ex) {
   			if(isDebug){logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);}
   		}
   		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Exited",null);}
   	}
   	
   	/**
   	 * Collects the result of the shared cleanup thread and returns its status text, or null if
   	 * there is no thread or no status. A thread that has finished has its details kept as the
   	 * previous run's and is dropped, then a new thread is started and waited on.
   	 */
   	private String executeAndGetautmtnClnupDtls() {
    	String methodName="executeAndGetautmtnClnupDtls";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Entered",null);}
		autoClnDtls_DD.clear();
		String automationSttus=null;
		try {
			HashMap prvsAutmtinDtls=null;
			if(cleanupThread !=null && CONST_COMPLETED.equals(cleanupThread.curThreadStatus)){
				prvsAutmtinDtls=(HashMap)cleanupThread.automtnClnupDetails;
				if(isDebug){logForDebug(CONST_DEBUG, className, methodName,"prvsAutmtinDtls: "+prvsAutmtinDtls,null);}
				cleanupThread=null;
			}
			if(cleanupThread==null){
				synchronized ("automationCleanup") {
					if(cleanupThread==null){
						cleanupThread=new WvdSessionAutomationThread(this,isDebug,isDebug_methodEntryExit);
						cleanupThread.curThreadStatus=CONST_STARTED;
						cleanupThread.start();
					}
			   	}
				// Both branches wait, so the caller blocks for up to 65% of the measure period
				// whether the thread is new or already running.
				waitOrTimeoutForCleanupThread();
			}else{
				waitOrTimeoutForCleanupThread();
			}
			String threadstatus=null;
			String autmtnDtlsStr="";
			String outputOfIdleActs = CONST_HYPEN;
			String outputOfDiscActs = CONST_HYPEN;
			String errorOfIdleActs = CONST_HYPEN;
			String errorOfDiscActs = CONST_HYPEN;
			String prvsoutputOfIdleActs = CONST_HYPEN;
			String prvsOutputOfDiscActs = CONST_HYPEN;
			String prevErrorOfIdleActs = CONST_HYPEN;
			String prevErrorOfDiscActs = CONST_HYPEN;
			// The status is read after the wait, so a thread that finishes within the time limit
			// reports COMPLETED on this same poll.
			if(cleanupThread != null && cleanupThread.curThreadStatus!=null){
				threadstatus=cleanupThread.curThreadStatus;
				automationSttus=cleanupThread.curThreadStatus;
			}
			if(cleanupThread != null){
				if(prvsAutmtinDtls!=null && prvsAutmtinDtls.size()>0){
					ArrayList prvsIdleOutputData=(ArrayList)prvsAutmtinDtls.get("outStrmOfIdleSsnActns");
					prvsoutputOfIdleActs=cnvrtListToStrWithCstmSprtr(prvsIdleOutputData,"#~#");
					ArrayList prvsDiscnctOutputData=(ArrayList)prvsAutmtinDtls.get("outStrmOfDisconSsnActns");
					prvsOutputOfDiscActs=cnvrtListToStrWithCstmSprtr(prvsDiscnctOutputData,"#~#");
					ArrayList prevIdleErrorData=(ArrayList)prvsAutmtinDtls.get("errStrmOfIdleSsnActns");
					prevErrorOfIdleActs=cnvrtListToStrWithCstmSprtr(prevIdleErrorData,"#~#");
					ArrayList prevDiscErrData=(ArrayList)prvsAutmtinDtls.get("errStrmOfDisconSsnActns");
					prevErrorOfDiscActs=cnvrtListToStrWithCstmSprtr(prevDiscErrData,"#~#");
				}else{
					prvsoutputOfIdleActs = CONST_HYPEN;
					prvsOutputOfDiscActs = CONST_HYPEN;
					prevErrorOfIdleActs = CONST_HYPEN;
					prevErrorOfDiscActs = CONST_HYPEN;
				}
				// On completion, the status from the details map overrides the thread status.
				// Eight fields are then joined with "~!~": current idle output and error, current
				// disconnected output and error, and then the four previous ones.
				if(CONST_COMPLETED.equalsIgnoreCase(threadstatus)){
					
					HashMap autmtnDtls =(HashMap) cleanupThread.automtnClnupDetails;
					if(isDebug){logForDebug(CONST_DEBUG, className, methodName,"automtnDtls: "+autmtnDtls,null);}
					if(autmtnDtls!=null && autmtnDtls.size()>0){
						automationSttus=(String)autmtnDtls.get("automationstatus");
						ArrayList curntIdleOutputData=(ArrayList)autmtnDtls.get("outStrmOfIdleSsnActns");
						outputOfIdleActs=cnvrtListToStrWithCstmSprtr(curntIdleOutputData,"#~#");
						ArrayList curntDiscnctOutputData=(ArrayList)autmtnDtls.get("outStrmOfDisconSsnActns");
						outputOfDiscActs=cnvrtListToStrWithCstmSprtr(curntDiscnctOutputData,"#~#");
						ArrayList curntIdleErrorData=(ArrayList)autmtnDtls.get("errStrmOfIdleSsnActns");
						errorOfIdleActs=cnvrtListToStrWithCstmSprtr(curntIdleErrorData,"#~#");
						ArrayList curntDiscErrData=(ArrayList)autmtnDtls.get("errStrmOfDisconSsnActns");
						errorOfDiscActs=cnvrtListToStrWithCstmSprtr(curntDiscErrData,"#~#");
						autmtnDtlsStr=(outputOfIdleActs.length()>dbCharLength)?(outputOfIdleActs.substring(0, dbCharLength)):(outputOfIdleActs);
						autmtnDtlsStr+="~!~"+((errorOfIdleActs.length()>dbCharLength)?(errorOfIdleActs.substring(0, dbCharLength)):(errorOfIdleActs));
						autmtnDtlsStr+="~!~"+((outputOfDiscActs.length()>dbCharLength)? (outputOfDiscActs.substring(0,dbCharLength)):(outputOfDiscActs));
						autmtnDtlsStr+="~!~"+((errorOfDiscActs.length()>dbCharLength)?(errorOfDiscActs.substring(0,dbCharLength)):(errorOfDiscActs));
						autmtnDtlsStr+="~!~"+((prvsoutputOfIdleActs.length()>dbCharLength)? (prvsoutputOfIdleActs.substring(0,dbCharLength)):(prvsoutputOfIdleActs));
						autmtnDtlsStr+="~!~"+((prevErrorOfIdleActs.length()>dbCharLength)?(prevErrorOfIdleActs.substring(0,dbCharLength)):(prevErrorOfIdleActs));
						autmtnDtlsStr+="~!~"+((prvsOutputOfDiscActs.length()>dbCharLength)?(prvsOutputOfDiscActs.substring(0,dbCharLength)):(prvsOutputOfDiscActs));
						autmtnDtlsStr+="~!~"+((prevErrorOfDiscActs.length()>dbCharLength)?(prevErrorOfDiscActs.substring(0,dbCharLength)):(prevErrorOfDiscActs));
					}
					
					
				}else if(cleanupThread != null && (CONST_RUNNING.equals(threadstatus) || CONST_STARTED.equals(threadstatus))){
					// While the thread is still started or running, the four current fields are
					// "-" and only the previous run's results are filled.
					autmtnDtlsStr="-~!~-~!~-~!~-";
					autmtnDtlsStr+="~!~"+((prvsoutputOfIdleActs.length()>dbCharLength)? (prvsoutputOfIdleActs.substring(0,dbCharLength)):(prvsoutputOfIdleActs));
					autmtnDtlsStr+="~!~"+((prevErrorOfIdleActs.length()>dbCharLength)?(prevErrorOfIdleActs.substring(0,dbCharLength)):(prevErrorOfIdleActs));
					autmtnDtlsStr+="~!~"+((prvsOutputOfDiscActs.length()>dbCharLength)?(prvsOutputOfDiscActs.substring(0,dbCharLength)):(prvsOutputOfDiscActs));
					autmtnDtlsStr+="~!~"+((prevErrorOfDiscActs.length()>dbCharLength)?(prevErrorOfDiscActs.substring(0,dbCharLength)):(prevErrorOfDiscActs));
				}else{
					// Any other status yields eight "-" fields.
					autmtnDtlsStr="-~!~-~!~-~!~-~!~-~!~-~!~-~!~-";
				}
				// Dropping a completed thread makes the next poll start a new one. Its results are
				// not carried into the previous fields, because that poll finds no thread.
				if(CONST_COMPLETED.equalsIgnoreCase(threadstatus)){
					cleanupThread=null;
				}
				
				autoClnDtls_DD.put(hostname,autmtnDtlsStr);
				
			}
		} catch (Exception e) {
			if(isDebug){logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName,"automationSttus: "+automationSttus,null);
			logForDebug(CONST_DEBUG, className, methodName,"autoClnDtls_DD: "+autoClnDtls_DD,null);
		}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Exited",null);}
		return automationSttus; 
	}

	private void waitOrTimeoutForCleanupThread() {
		String methodName="waitForCleanupThread";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Entered",null);}
		long startTime=new Date().getTime();
		// The limit is compared with millisecond differences, so a measurePeriod of 60000 gives
		// 39000 ms.
		long maxLimitTimeForCleanupThread=(long) (.65*measurePeriod);
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName,"maxLimitTimeForCleanupThread: "+maxLimitTimeForCleanupThread,null);}
		// The loop sleeps 3 s only while the status is RUNNING and exits early on COMPLETED. With
		// any other status, such as STARTED, it re-reads the clock at once until the status
		// changes or the time is up.
		for(long curntTime =startTime;(curntTime - startTime) < (maxLimitTimeForCleanupThread);curntTime=new Date().getTime()){
			if(cleanupThread != null && CONST_RUNNING.equals(cleanupThread.curThreadStatus)){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else if(cleanupThread != null && CONST_COMPLETED.equals(cleanupThread.curThreadStatus)){
				break;
			}
		}
	if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Exited",null);}
	}
	/**
	 * Joins each element's trimmed text with the separator, so [" a", "b "] with "#~#" gives
	 * "a#~#b". A null or blank result becomes "-", and so does an exception.
	 */
	private String cnvrtListToStrWithCstmSprtr(ArrayList filesAndFolders, String separator) {
		String methodName="cnvrtListToStrWithCstmSprtr";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName,"filesAndFolders: "+filesAndFolders,null);}
		String cnvrtdListToStrWithSprtr="-";
		try {
			if(filesAndFolders!=null){
				StringBuilder sb=new StringBuilder();
			    for(int incr=0;incr<filesAndFolders.size();incr++){
			    	sb.append(filesAndFolders.get(incr).toString().trim());
			    	if(incr<filesAndFolders.size()-1){
			    		sb.append(separator);
			    	}
			    }
			    cnvrtdListToStrWithSprtr=sb.toString();
			}
			if(cnvrtdListToStrWithSprtr==null || cnvrtdListToStrWithSprtr.trim().length()==0){
				cnvrtdListToStrWithSprtr="-";
			} 
		} catch (Exception cnvrtListToStrExcp) {
			if(isDebug){logForDebug(CONST_EXCEPTION, className, methodName, cnvrtListToStrExcp.getMessage(), cnvrtListToStrExcp);}
		}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName,"cnvrtdListToStrWithSprtr: "+cnvrtdListToStrWithSprtr,null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName,"Exited",null);}
		return cnvrtdListToStrWithSprtr;
		}
		
	/**
	 * Debug lines go to standard output with a millisecond timestamp. When a throwable is given,
	 * the level is forced to EXCEPTION, the message replaces the comment and the stack trace goes
	 * to standard error.
	 */
	private static void logForDebug(String level,String className,String methodName,String comment,Throwable ex){
		try{
			 SimpleDateFormat ft = new SimpleDateFormat ("MMM dd, yyyy hh:mm:ss.SSS");
			 String outputStr=ft.format(new Date())+ " : ";
			 if (ex==null){
				 outputStr+=level+" : "+className+": "+methodName+" : "+comment;
				 System.out.println(outputStr);
			 }else{
				 outputStr+=CONST_EXCEPTION+" : "+className+": "+methodName+" : "+ex.getMessage();
				 System.out.println(outputStr);
				 ex.printStackTrace(System.err);
			 }

		}catch(Exception writeExcp){
			writeExcp.printStackTrace(System.err);
		}
 }
}

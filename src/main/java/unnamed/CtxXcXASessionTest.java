/*
 * Counts terminal sessions by state from the output of "query session *" and hands the counts to
 * addNewMeasure. The command runs locally through EgCtxSessions, or through XCmdGeneric when the
 * test is agentless and perfmon-based. The constructor reads the settings for automated actions on
 * idle and disconnected sessions, the report options and the down-session IDs to ignore, and
 * reverts registry priorities once per process. Each computeMeasures call resets the counters,
 * classifies the output lines, adds desktop and mobile counts when more than nine measures are
 * set, and adds a status flag from a background cleanup thread when more than eleven are set.
 * Static threads and hashtables are shared by every instance, and stopTest resets them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Instance fields hold the results of one measurement cycle, while the static fields below are
 * shared by every instance in the process.
 */
public class CtxXcXASessionTest 
extends GenericTest {
	
	/**
	 * Used as the class tag in every logForDebug line.
	 */
	private static final String className = "CtxXcXASessionTest";
	/**
	 * Both debug flags start false, so logForDebug is only called when one of them is switched on.
	 */
	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;
	
	/**
	 * These defaults replace a configured limit whenever Integer.parseInt rejects it in the
	 * constructor.
	 */
	private static final int DEFAULT_IDLE_SESSN_TIME_IN_MIN = 15;
	private static final int DEFAULT_IDLE_DISCON_SSN_TIME_IN_MIN = 15;
	private static final int DEFAULT_MAX_WORKINGSET_IN_MB = 10;
	/**
	 * 30000 ms is 30 seconds; the field is package-visible.
	 */
	static final int DEFAULT_ATMTN_FREQ_IN_MS = 30000; 
	/**
	 * 24 hours times 60 minutes.
	 */
	static final int DAY_IN_MINS = 1440;
	/**
	 * Script file names under the install lib folder; the priority script is the one
	 * revertPriorityForUsrsInRegistry runs.
	 */
	static final String rdceMmryPssFlName = "reduceMemory.ps1";
	static final String rdcePrirtyPssFlName = "reducePriority.ps1";
	/**
	 * Each of the eight fields in a cleanup detail line is cut to at most this many characters.
	 */
	static final int dbCharLength = 4000;
	//Query for session command
	public static String ctxCmd = "query session *";

	/**
	 * Set from configuration in the constructor; the idle and disconnected flags are read only
	 * when this one is true.
	 */
	public boolean isAutomatedActionEnabled = false;
	public boolean isAutomatedActionOnIdleSessions = false;
	public boolean isAutomatedActionOnDiscSession = false;
	
	public int idleSsnTimeoutInMin = DEFAULT_IDLE_SESSN_TIME_IN_MIN;
	public int discSessionTimeoutInMin = DEFAULT_IDLE_DISCON_SSN_TIME_IN_MIN;
	public int maxWorkingSetInMB = DEFAULT_MAX_WORKINGSET_IN_MB;
	/**
	 * Stays "none" unless a process list is configured, in which case it becomes a slash-separated
	 * list.
	 */
	public String processesToIgnore = "none";
	public String idleSessionActions = "";
	public String disconnSessionActions = "";

	/**
	 * Every counter is set back to zero at the start of each computeMeasures call.
	 */
	public int active_Sessions = 0;
	private int idle_Sessions = 0;
	private int listen_Sessions = 0;
	private int connq_Sessions = 0;
	private int conn_Sessions = 0;
	private int disc_Sessions = 0;
	private int shadow_Sessions = 0;
	private int down_Sessions = 0;
	private int init_Sessions = 0;
	private int desktopSessions = 0;
	private int mobileSessions = 0;
	/**
	 * Remote command runner, created lazily from nbtName and set to null again when the NetBIOS
	 * name cannot be found.
	 */
	private XCmdGeneric xcmdG = null;
	
	public boolean showMgrTime = false;
	
	
	public Hashtable showMgrTimeHash = new Hashtable ();
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	/**
	 * Maps a user to the list of ICA session names they hold; rebuilt by
	 * setClientNameWithUserName.
	 */
	public java.util.Hashtable sessionWithUserHash = new java.util.Hashtable();
	/**
	 * Maps each ICA session name to its user; rebuilt together with sessionWithUserHash.
	 */
	public java.util.Hashtable sessionNameHash = new java.util.Hashtable();
	public boolean isReportByDomainName = false;
	/**
	 * Counts agentless calls to setClientNameWithUserName; the remote check for the executable
	 * happens only when it is zero.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
	
	/**
	 * Lowercased query lines for down sessions that were not on the ignore list.
	 */
	public java.util.ArrayList downSessionsDDList = new java.util.ArrayList();
	/**
	 * Raw, untrimmed tokens of the Ignore_down_session_ids parameter.
	 */
	private java.util.ArrayList ignoreSessionIDList = new java.util.ArrayList();
	
	/**
	 * Each entry is a seven-item list: session id, client IP, client name, client version, client
	 * id, product id and session key.
	 */
	public java.util.ArrayList desktopSessionsList = new java.util.ArrayList();
	public java.util.ArrayList mobileSessionsList = new java.util.ArrayList();

	public boolean isReportByClientName = false;
	
	/**
	 * Static so that at most one cleanup thread and one revert thread exist for all instances;
	 * both are created inside synchronized blocks.
	 */
	private static CitrixSessionAutomationThread cleanupThread = null;
	private static CitrixSessionRevertPriorityThread revertPriorityThread = null;
	
	/**
	 * Shared tables that are replaced with empty ones after each registry revert, in the
	 * constructor and in stopTest.
	 */
	static Hashtable priorityChangedUsers = new Hashtable();
	static Hashtable memoryChngdUsrSsns = new Hashtable();
	/**
	 * Set to false just before the revert thread starts and to true in stopTest.
	 */
	static boolean stopRvrtPriorityThread = false;


	/**
	 * Guards the one-time registry revert in the constructor across all instances.
	 */
	private static boolean isRgstryClrdFirstTime = false;
	/**
	 * Holds at most one detail line per call to executeAndGetautmtnClnupDtls, because it is
	 * cleared first.
	 */
	ArrayList autoClnDtls_DD = new ArrayList ();
	
	/**
	 * Status strings set on the cleanup thread and used as keys into automationStsAsFlag.
	 */
	final static String CONST_STARTED = "STARTED";
	final static String CONST_NOT_ENABLED = "NOT_ENABLED";
	final static String CONST_FAILED = "FAILED";
	final static String CONST_RUNNING = "RUNNING";
	final static String CONST_COMPLETED = "COMPLETED";
	final static String CONST_NOT_REQUIRED = "NOT_REQUIRED";
	final static String CONST_EXCEPTION = "EXCEPTION";
	final static String CONST_DEBUG = "DEBUG";
	private final static String CONST_HYPEN = "-";
	/**
	 * Message texts kept as package-visible constants.
	 */
	final static String CONST_NO_USR_CRSD_LMT = "No user sessions crossed the configured time limit.";
	final static String CONST_DISC_ACT_NOT_ENABLD = "Disconnected session action is not enabled." ;
	final static String CONST_IDLE_ACT_NOT_ENABLD = "Idle session action is not enabled." ;

	/**
	 * Turns a cleanup status string into the numeric measure, from 1 for NOT_REQUIRED to 6 for
	 * FAILED.
	 */
	private static final Map automationStsAsFlag = new HashMap();
	  
	static {
		automationStsAsFlag.put(CONST_NOT_REQUIRED, new Double("1"));
		automationStsAsFlag.put(CONST_STARTED, new Double("2"));
		automationStsAsFlag.put(CONST_RUNNING, new Double("3"));
		automationStsAsFlag.put(CONST_COMPLETED, new Double("4"));
		automationStsAsFlag.put(CONST_NOT_ENABLED, new Double("5"));
		automationStsAsFlag.put(CONST_FAILED, new Double("6"));
	}
	
/**
 * Reads every test parameter into fields once, so computeMeasures only reads those fields.
 */
public CtxXcXASessionTest(String[] ag) {
   super(ag);
   String methodName = "CtxXcXASessionTest";
   if (isDebug) {
	   for (int incr = 0; incr < ag.length; incr++) {
		   logForDebug(CONST_DEBUG, className, methodName, "incr : " + incr + " => " + ag[incr], null);
	   }
   }
   // measureCount later decides how many values are reported: more than 9 adds the desktop and
   // mobile counts, and more than 11 adds the automation status.
   setMeasureCount(measureCount);
    
   String isAutomatedActionEnabled = getValueForParam("autmtd_actn_enbld_ctxssn");
   String actionOnIdleSessions ;
   String actionOnDiscSession ;
   // Only "yes" or "true", in any case, enables the option; a null parameter leaves the field
   // false.
   if(isAutomatedActionEnabled != null) {
   	isAutomatedActionEnabled = isAutomatedActionEnabled.trim();
   	if (isAutomatedActionEnabled.length() > 0 && (isAutomatedActionEnabled.equalsIgnoreCase("yes") || 
	   			isAutomatedActionEnabled.equalsIgnoreCase("true"))) {
	   		this.isAutomatedActionEnabled = true;
   	} else {
	   		this.isAutomatedActionEnabled = false;
   	}
   }
   // The idle and disconnected flags are read only here, so with automation off they stay false
   // and their limits keep the defaults.
   if(this.isAutomatedActionEnabled) {
	   String tmpProcToIgnore = getValueForParam("Processes_To_Ignore");	    
	   // For example, " a.exe, b.exe" is trimmed, split on commas and each part trimmed again,
	   // giving "a.exe/b.exe"; "None" in any case keeps the default "none".
	   if (tmpProcToIgnore != null && (!"None".equalsIgnoreCase(tmpProcToIgnore))) {
		   tmpProcToIgnore = tmpProcToIgnore.trim();
		   String[] ignoredProc = tmpProcToIgnore.split(",");
		   StringBuffer ignrdPrcsSb = null;
		   if (ignoredProc.length > 0 ) {
			   ignrdPrcsSb = new StringBuffer();
			   for (int incr = 0; incr < ignoredProc.length; incr++) {
				   ignrdPrcsSb.append(ignoredProc[incr].toString().trim());
				   if (incr < ignoredProc.length - 1) {
					   ignrdPrcsSb.append("/");
				   }
			   }
			   this.processesToIgnore = ignrdPrcsSb.toString();
		   }
	   }
	   
	   actionOnIdleSessions = getValueForParam("Idle_sessions_action_enabled");
	   if(actionOnIdleSessions != null) {
		   	actionOnIdleSessions = actionOnIdleSessions.trim();
		   	if (actionOnIdleSessions.length() > 0 && 
		   			(actionOnIdleSessions.equalsIgnoreCase("yes") || actionOnIdleSessions.equalsIgnoreCase("true"))) {
		   		this.isAutomatedActionOnIdleSessions = true;
		   	} else {
		   		this.isAutomatedActionOnIdleSessions = false;
		   	}
	   }
	   
	   actionOnDiscSession = getValueForParam("Disconnected_sessions_action_enabled");
	   if(actionOnDiscSession != null) {
		   	actionOnDiscSession = actionOnDiscSession.trim();
		   	if (actionOnDiscSession.length() > 0 && 
		   			(actionOnDiscSession.equalsIgnoreCase("yes") || actionOnDiscSession.equalsIgnoreCase("true"))) {
		   		this.isAutomatedActionOnDiscSession = true;
		   	} else {
		   		this.isAutomatedActionOnDiscSession = false;
		   	}
	   }
   }
   // Idle settings are read only when idle actions are enabled.
   if(this.isAutomatedActionOnIdleSessions) {
	  String i_Time = getValueForParam("Idle_session_time_limit_in_minutes");
		     	
	  if(i_Time != null) {
		  	i_Time = i_Time.trim();
		  	// A non-numeric value such as "ten" falls back to 15 minutes and logs an error, and
		  	// automation continues.
		  	try {
		  		this.idleSsnTimeoutInMin = Integer.parseInt(i_Time);
		  	} catch (Exception ex) {
				this.idleSsnTimeoutInMin = DEFAULT_IDLE_SESSN_TIME_IN_MIN;
				String errorMsg = "[" + className + "] enter a valid number for Session With Idle Time In Minutes. Now automation continues with default value " +
				DEFAULT_IDLE_SESSN_TIME_IN_MIN+ " Minutes. ";
				logToErrorFile("ERROR", this.entity, errorMsg);
			}
	  }
	 
	  this.idleSessionActions = getValueForParam("Idle_session_actions");
	  if(this.idleSessionActions != null) {
		   this.idleSessionActions = this.idleSessionActions.trim();
		   // The memory limit is read only when the idle action text contains "Reduce", matched
		   // case-sensitively.
		   if(this.idleSessionActions.indexOf("Reduce") > -1){
			  String tmpWorkingSet = getValueForParam("Trim-to_memory_limit_of_the_process_in_MB");	  
			  if(tmpWorkingSet != null) {
			   	tmpWorkingSet = tmpWorkingSet.trim();
			   	try {
			   		this.maxWorkingSetInMB = Integer.parseInt(tmpWorkingSet);
			   	} catch (Exception ex) {
					this.maxWorkingSetInMB = DEFAULT_MAX_WORKINGSET_IN_MB;
					String errorMsg = "[" + className + "] enter a valid number for Max Working Set. Now automation continues with " 
					+ DEFAULT_MAX_WORKINGSET_IN_MB+ " MB. ";
					logToErrorFile("ERROR", this.entity, errorMsg);
				}
			  }
		   }	
	  }
   }
   
   // Disconnected settings are read only when disconnected actions are enabled.
   if(this.isAutomatedActionOnDiscSession) {
    String i_Time = getValueForParam("Disconnected_session_time_limit_in_minutes");
     	if(i_Time != null) {
		  	i_Time = i_Time.trim();
		  	try {
		  		this.discSessionTimeoutInMin = Integer.parseInt(i_Time);
		  	} catch (Exception ex) {
				this.discSessionTimeoutInMin = DEFAULT_IDLE_DISCON_SSN_TIME_IN_MIN;
				// Unlike the idle branch, this writes the inherited errorMsg field rather than a
				// local variable.
				this.errorMsg = "[" + className + "] enter a valid number. Now automation continues with " + 
				DEFAULT_IDLE_DISCON_SSN_TIME_IN_MIN+ " Minutes. ";
				logToErrorFile("ERROR", this.entity, this.errorMsg);
			}
	  }	 
      this.disconnSessionActions = getValueForParam("Disconnected_session_action");
	  if(this.disconnSessionActions != null) {
		this.disconnSessionActions = this.disconnSessionActions.trim();
	  }
   }
	
   // Any value other than "yes" or "true" after trimming makes showMgrTime false; a null value
   // leaves it false.
   String s = getValueForParam("Report_Using_ManagerTime");		
   if(s != null){				
	s = s.trim();			
	  if (s.length() > 0 && (s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true"))) {					
		showMgrTime = true;			
	  } else {					
		showMgrTime = false;			
	  }		
   }
	
   String reportByDomainNameStr = getValueForParam("Report_by_domain_name");			
   // This value is not trimmed, so " yes" with a leading space counts as false.
   if( reportByDomainNameStr != null && (reportByDomainNameStr.equalsIgnoreCase("yes") || reportByDomainNameStr.equalsIgnoreCase("true"))) {
	   this.isReportByDomainName = true;
   } else {
	   this.isReportByDomainName = false;
   }
	
   String reportClientNameStr = getValueForParam("Report_by_client_name");
   if( reportClientNameStr != null && ( reportClientNameStr.equalsIgnoreCase("yes") || reportClientNameStr.equalsIgnoreCase("true") ) ) {
	   this.isReportByClientName = true;
   } else {
	   this.isReportByClientName = false;
   }
 	// For example, "0,65536" yields the entries "0" and "65536"; the tokens are not trimmed, and
 	// "none" or "null" means an empty list.
 	String sessionID = getValueForParam("Ignore_down_session_ids");
 	 if(sessionID != null && !sessionID.equalsIgnoreCase("none") && !sessionID.equalsIgnoreCase("null")){
 		StringTokenizer st = new StringTokenizer(sessionID,",");
 		int count = st.countTokens();
		for(int i=0;i<count;i++){
			ignoreSessionIDList.add(st.nextToken());
		}
 	}
	//Registry of the machine is cleared once, when the first test instance is created
 	if(!isRgstryClrdFirstTime) {
 		// The flag is checked again inside the lock, so only one of several instances built at the
 		// same time runs the revert.
 		synchronized("isRgstryClrdFirstTime") {
 			if(!isRgstryClrdFirstTime) {
 				revertPriorityForUsrsInRegistry();
 				isRgstryClrdFirstTime = true;
 				// The shared tables start empty after the revert, so no earlier entries remain.
 				priorityChangedUsers = new Hashtable();
 				memoryChngdUsrSsns = new Hashtable();
 			}
 		}
 	}
}

/**
 * Replaces the per-cycle collections with empty ones; the counters are reset in computeMeasures
 * instead, and prevList and showMgrTimeHash are left as they are.
 */
public void freeTest() {
	currList = new ArrayList();
	sessionWithUserHash = new Hashtable();
	sessionNameHash = new Hashtable();
	downSessionsDDList = new ArrayList();
	this.desktopSessionsList = new ArrayList();
	this.mobileSessionsList = new ArrayList();
	this.autoClnDtls_DD.clear();
}

/**
 * Runs the session query, classifies each line into one state counter and reports the counts, plus
 * the optional desktop/mobile and automation values, through addNewMeasure.
 */
public void computeMeasures(Hashtable paramList) {
	String methodName = "computeMeasures";
	// The revert thread is started once per process and only when automation is enabled; the null
	// check is repeated inside the lock.
	if(this.isAutomatedActionEnabled && revertPriorityThread == null) {   
		synchronized ("revertPriorityThread") {
			if(revertPriorityThread == null) {
				stopRvrtPriorityThread  = false;
				revertPriorityThread = new CitrixSessionRevertPriorityThread(this, this.isDebug, this.isDebug_methodEntryExit); 
				revertPriorityThread.start();
			}
		}
	}
	
	// Applies only when the geo option is on and the agent runs locally; a download thread object
	// is created only while its static flag shows none started.
	if(EgMainAgent.isCitrixGeoEnabled && (!this.meAgentless)) {
		CtxNsInfoXADownloadThread xaDownloadThread = null;
		if(!CtxNsInfoXADownloadThread.isThreadStarted) {
			xaDownloadThread = new CtxNsInfoXADownloadThread();
		}
	} 
	
	active_Sessions = 0;
	idle_Sessions = 0;
	listen_Sessions = 0;
	connq_Sessions = 0;
	conn_Sessions = 0;
	disc_Sessions = 0;
	shadow_Sessions = 0;
	down_Sessions = 0;
	init_Sessions = 0;
	desktopSessions = 0;
	mobileSessions = 0;
	String line = null;
	ArrayList al = null;
	ArrayList out = null;
	String atmtnClnupStatus = null;
	// The default is NOT_ENABLED, which is 5.0, and it stays in effect unless a cleanup status is
	// read later.
	double automtnClnupSts = (Double) automationStsAsFlag.get(CONST_NOT_ENABLED);
	// A local agent runs the query directly; an agentless test runs it only in perfmon mode, and
	// otherwise out stays null.
	if(!this.meAgentless) {
		EgCtxSessions e = new EgCtxSessions();
		e.execute();
		out = e.getLines();
	} else if(this.isPerfmon) {
		checkNbt();
		// Without a NetBIOS name the cycle ends with no values, and the cached runner is dropped.
		if(nbtName == null) {
			System.out.println("[" + className
					+ "] Failed to get the NETBios name for  " + targetHost);
			xcmdG = null;
			return;
		}
		if(xcmdG == null) {
			xcmdG = new XCmdGeneric(nbtName);
		}
		al = xcmdG.executeRemoteCommand(ctxCmd);
		// Element 0 of the remote result holds the output lines; a result with fewer than two
		// elements counts as a failure.
		if (al == null || al.size() < 2) {
			System.out.println("[" + className + "] Failed to run" + ctxCmd);
			return;
		}
		out = (ArrayList) al.get(0);
	}

	// Refreshes the session-to-user maps for this cycle before the query lines are parsed.
	if(isReportByDomainName){
		setClientNameWithUserName();
	}
	try {
		ArrayList measureList = new ArrayList();
		// With empty or missing output the method returns from here, before addNewMeasure is
		// reached.
		if (out == null || out.size() == 0) {
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			if(measureCount > 9)
			{	
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
			}
			return;
		}
		int c = out.size();
		int j;
		// The keywords are looked up in the agent language; all but the header keyword are
		// lowercased to match the lowercased lines.
		String s1 = EgLangInfo.getAgentCommandSearch(ctxCmd, "SESSIONNAME");
		String s2 =
			EgLangInfo.getAgentCommandSearch(ctxCmd, "active").toLowerCase();
		String s3 = EgLangInfo.getAgentCommandSearch(ctxCmd, "idle").toLowerCase();
		String s4 = EgLangInfo.getAgentCommandSearch(ctxCmd, "conn").toLowerCase();
		String s5 = EgLangInfo.getAgentCommandSearch(ctxCmd, "connq").toLowerCase();
		String s6 = EgLangInfo.getAgentCommandSearch(ctxCmd, "disc").toLowerCase();
		String s7 = EgLangInfo.getAgentCommandSearch(ctxCmd, "listen").toLowerCase();
		String s8 = EgLangInfo.getAgentCommandSearch(ctxCmd, "console").toLowerCase();
		String s9 = EgLangInfo.getAgentCommandSearch(ctxCmd, "shadow").toLowerCase();
		String s10 = EgLangInfo.getAgentCommandSearch(ctxCmd, "down").toLowerCase();
		String s11 = EgLangInfo.getAgentCommandSearch(ctxCmd, "init").toLowerCase();
		String s12 = EgLangInfo.getAgentCommandSearch(ctxCmd, "services").toLowerCase();
		String ignoreId;
		int ignoreIdSize = ignoreSessionIDList.size();
		int k;
		boolean isIgnoreId;

		for (j = 0; j < c; j++) {
			line = ((String) out.get(j)).trim();
			// A leading ">" marks the current session in query session output and is removed so
			// the session name is at the start.
			if (line.startsWith(">")) {
				line = line.substring(1);
			}
			// The header line is compared before lowercasing, which is why s1 keeps its case.
			if (line.startsWith(s1)) {
				continue;
			} else {
				line = line.toLowerCase();
			}
			// RDP sessions, the console and the services session are not counted.
			if (line.startsWith("rdp-") || line.startsWith(s8) || line.startsWith(s12)) {
				//Skip
			} else {
				// The test is indexOf > 0, so a keyword at position 0 (the session name) does not
				// count; the first state that matches, in this order, wins.
				if (line.indexOf(s2) > 0) {
					active_Sessions++;
				} else if (line.indexOf(s3) > 0) {
					idle_Sessions++;
				} else if (line.indexOf(s4) > 0) {
					conn_Sessions++;
				} else if (line.indexOf(s5) > 0) {
					connq_Sessions++;
				} else if (line.indexOf(s6) > 0) {
					disc_Sessions++;
				} else if (line.indexOf(s7) > 0) {
					listen_Sessions++;
				} else if (line.indexOf(s9) > 0) {
					shadow_Sessions++;
				} else if (line.indexOf(s10) > 0) {
					// Each ignored id is searched with a trailing space: id "6553" becomes "6553
					// ", which does not match a line containing "65536 down", while "65536" does.
					isIgnoreId = false;
					for(k=0;k< ignoreIdSize;k++){
						ignoreId = (String)ignoreSessionIDList.get(k);
						ignoreId += " ";
						if(line.indexOf(ignoreId) > -1){
							isIgnoreId = true;
							break;
						}
					}
					// An ignored down session is neither counted nor added to the detail list.
					if(isIgnoreId){continue; }
					down_Sessions++;
					//for Down session details
					downSessionsDDList.add(line);
				} else if (line.indexOf(s11) > 0) {
					init_Sessions++;
				}
			}
		}
		
		// The cleanup status is fetched only on a local agent, with more than eleven measures
		// configured and automation enabled.
		if(!this.meAgentless && measureCount > 11 && this.isAutomatedActionEnabled) {
			atmtnClnupStatus = executeAndGetautmtnClnupDtls();
		}
		measureList.add(new Double(active_Sessions));
		measureList.add(new Double(idle_Sessions));
		measureList.add(new Double(conn_Sessions));
		measureList.add(new Double(connq_Sessions));
		measureList.add(new Double(disc_Sessions));
		measureList.add(new Double(listen_Sessions));
		measureList.add(new Double(shadow_Sessions));
		measureList.add(new Double(down_Sessions));
		measureList.add(new Double(init_Sessions));

		// The desktop and mobile script runs only when at least one session is active; otherwise
		// both values are reported as 0.
		if(measureCount > 9)
		{
			//Mobile and desktop sessions
			if(active_Sessions > 0){
				int[] values = getSessionsInfo();
				this.desktopSessions = values[0];
				this.mobileSessions = values[1];
			}
			measureList.add(new Double(desktopSessions));
			measureList.add(new Double(mobileSessions));
		}
		
		// A local agent reports the mapped status flag; an agentless test always reports -5.
		if(measureCount > 11) {
			if(!this.meAgentless) {
				if(atmtnClnupStatus != null && atmtnClnupStatus.trim().length() > 0) {
					try {
						automtnClnupSts = (Double)automationStsAsFlag.get(atmtnClnupStatus);
					} catch (NumberFormatException nfe) {
						if(this.isDebug) {
							logForDebug(CONST_EXCEPTION, className, methodName, nfe.getMessage(), nfe);
						}
					}
				}
				measureList.add(automtnClnupSts);
			} else {
				measureList.add(new Double(-5));
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "measureList: " + measureList, null);
		}
		// The value order is active, idle, conn, connq, disc, listen, shadow, down and init, then
		// desktop and mobile, then the automation status.
		addNewMeasure(measureList);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

//Mobile and desktop sessions report
private int[] getSessionsInfo(){
	// Runs the session details VBScript, sorts each parsed line into the mobile or desktop list by
	// product id, and returns {desktop count, mobile count}; both lists are rebuilt on every call.
	int[] values = new int[2];
	int desktopSessions = 0;
	int mobileSessions = 0;
	desktopSessionsList = new ArrayList();
	mobileSessionsList = new ArrayList();
	String command = "cscript.exe " +EgInstallInfo.getInstallDir() + "/lib/CtxXcXASessionDetails.vbs";
	ArrayList outList = null;
	ArrayList out = null;
	CtxXcXASessions ctxXcXASessionsObj = null;
	if(!this.meAgentless){
		ctxXcXASessionsObj = new CtxXcXASessions(command);
		ctxXcXASessionsObj.execute();
		outList = ctxXcXASessionsObj.getLines();
	} else {
		// This local runner hides the xcmdG field and is created anew on each call; the script is
		// copied to the remote host only if it is not already there.
		XCmdGeneric xcmdG = new XCmdGeneric(nbtName);
		boolean foundExe = xcmdG.checkForExeOnRemote("CtxXcXASessionDetails.vbs");
		if (!foundExe) {
			xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()
				+ "/lib/CtxXcXASessionDetails.vbs", true);
		}
		out = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXASessionDetails.vbs");
		
		if(out != null && out.size() >= 2)
		{
			outList = (ArrayList) out.get(0);
		}
	}
	// With no script output both counts are 0 and both lists stay empty.
	if (outList == null || outList.size() == 0) {
		values[0] = desktopSessions;
		values[1] = mobileSessions;
		return values;
	}
	int outListSize = outList.size();
	for (int k=0;k<outListSize;k++) {
		String line = (String) outList.get(k);
		if(line == null || line.trim().length() == 0){
			continue;
		}
		line = line.trim();
		StringTokenizer stoken = new StringTokenizer(line,";");
		int stokenCount = stoken.countTokens();
		if(stokenCount < 8) {
			continue;
		}
		String sessionId = stoken.nextToken().trim().toLowerCase();
		String clientIp = stoken.nextToken().trim().toLowerCase();
		String clientName = stoken.nextToken().trim().toLowerCase();
		String clientVersion = stoken.nextToken().trim().toLowerCase();
		String clientId = stoken.nextToken().trim().toLowerCase();
		// The product id keeps its case because it is compared case-insensitively below.
		String productId = stoken.nextToken().trim();
		stoken.nextToken(); //display name, not reported
		String sessionKey = stoken.nextToken().trim().toLowerCase();
		ArrayList al = new ArrayList();
		al.add(sessionId);
		al.add(clientIp);
		al.add(clientName);
		al.add(clientVersion);
		al.add(clientId);
		al.add(productId);
		al.add(sessionKey);
		// Only these four product ids count as mobile; any other value, including an empty one,
		// counts as desktop.
		if(productId.equalsIgnoreCase("iPhone") || productId.equalsIgnoreCase("Android") 
				|| productId.equalsIgnoreCase("Blackberry") || productId.equalsIgnoreCase("Windows Mobile")){
			mobileSessionsList.add(al);
		} else {
			desktopSessionsList.add(al);
		}
	}
	// The counts are taken from the list sizes, so the returned values always match
	// desktopSessionsList and mobileSessionsList.
	values[0] = desktopSessionsList.size();
	values[1] = mobileSessionsList.size();
	return values;
}

/**
 * computeMeasures uses this form, which does not force execution.
 */
private void setClientNameWithUserName() {
	setClientNameWithUserName(false);
}

//Maps ICA session names to user names
public void setClientNameWithUserName(boolean forceToExec) {
	// Rebuilds both maps from the "id;name;user" lines of TSClientUserNames.exe, run locally
	// through EgCtxClient or remotely through the cached xcmdG.
	sessionWithUserHash = new Hashtable();
	sessionNameHash = new Hashtable();
	ArrayList al = new ArrayList();
	if(!this.meAgentless) {
		String command = EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe"
				+ " localhost";
		EgCtxClient client = null;
		if (forceToExec) {
			client = new EgCtxClient(command, forceToExec);
		} else {
			client = new EgCtxClient(command);
		}
		client.execute();
		al = client.getLines();
	} else {
		if(xcmdG == null) {
			xcmdG = new XCmdGeneric(nbtName);
		}
		ArrayList out;
		// Checking for the remote executable only when the counter is zero limits that remote
		// check to occasional calls.
		if (tsClientCheckCt == 0) {
			boolean foundExe = xcmdG.checkForExeOnRemote("TSClientUserNames.exe");
			if (!foundExe) {
				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()
					+ "/lib/TSClientUserNames.exe", true);
			}
		}
		
		tsClientCheckCt++;
		
		// The threshold is drawn again on every call; getRandom(12) gives a value from 6 to 18, so
		// with a draw of 9 the ninth call resets the counter and the next call checks again.
		if (tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
			tsClientCheckCt = 0;
		}
		
		out = xcmdG.executeRemoteCommand(EgInstallInfo
				.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
			
		// When the remote run fails, both maps stay empty for this cycle.
		if (out == null || out.size() < 2) {
			return;
		}
		al = (ArrayList) out.get(0);
	}

	if ( al == null || al.size() == 0 ) {
			return;
	}

	int alSize = al.size();
	for (int k = 0; k<alSize; k++) {
		String line = (String) al.get(k);
		if(line == null || line.trim().length() == 0){
			continue;
		}
		line = line.trim().toLowerCase();
		// Lines are lowercased before splitting, and a line with fewer than three fields is
		// skipped.
		java.util.StringTokenizer st = new java.util.StringTokenizer(line, ";");
		int count = st.countTokens();
		if(count < 3){
			continue;
		}
		st.nextToken(); //session id, not used
		String sessionName= st.nextToken();
		String sessionUserName = st.nextToken();
		// For example, "3;ica-cgp#001;user1" stores ica-cgp#001 to user1 and appends ica-cgp#001
		// to user1's list; names that are not ICA sessions, and placeholder "-" values, are
		// skipped.
		if(sessionName.toLowerCase().startsWith("ica-") && !sessionName.equals("-") && !sessionUserName.equals("-")){
			sessionNameHash.put(sessionName, sessionUserName);
			java.util.ArrayList tempList = (java.util.ArrayList)sessionWithUserHash.get(sessionUserName);
			if(tempList == null){
				tempList = new java.util.ArrayList();
			}
			tempList.add(sessionName);
			sessionWithUserHash.put(sessionUserName,tempList);
		}
	}
}

/**
 * Maps r from EgMainAgent.getRandom() onto 0.5·period + r·period and truncates the result to long;
 * for period 12 and r = 0.5 this gives 6 + 6 = 12.
 */
public long getRandom(int period) {
	long randomTime = 0;
	double d = 0.0;
	double upper = ((double) period) * 1.5;
	double lower = ((double) period) * 0.5;
	d = lower + (EgMainAgent.getRandom()) * (upper - lower);
	randomTime = (long) d;
	return randomTime;
}

/**
 * Resets the static download-thread state, raises the revert stop flag and reverts the registry
 * priorities; exceptions are logged only in debug mode.
 */
public void stopTest() {
	String methodName = "stopTest";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	// Clearing the static flag allows a later computeMeasures to create a download thread object
	// again.
	CtxNsInfoXADownloadThread.isThreadStarted = false;
	CtxNsInfoXADownloadThread.previousUsersList = new ArrayList();
	
		try {
			//Checking whether there are processes in Registry, if so revert them. 
			stopRvrtPriorityThread = true;
			revertPriorityForUsrsInRegistry();
			priorityChangedUsers = new Hashtable();
			memoryChngdUsrSsns = new Hashtable();
		} catch (Exception e) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			} 
		}
		
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
}

/**
 * Starts or reuses the background cleanup thread, waits for it within a time limit, builds one
 * detail line for autoClnDtls_DD, and returns the status string that computeMeasures maps to a
 * number.
 */
private String executeAndGetautmtnClnupDtls() {
	String methodName = "executeAndGetautmtnClnupDtls";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	autoClnDtls_DD.clear();
	String automationStatus = null;
	try {
		HashMap prvsAutmtinDtls = null;
		// The details of a completed thread become the "previous" values, and the thread is
		// dropped so a new one starts below.
		if(cleanupThread != null && CONST_COMPLETED.equals(cleanupThread.curThreadStatus)) {
			prvsAutmtinDtls = (HashMap)cleanupThread.automtnClnupDetails;
			if (isDebug) 
			{
				logForDebug(CONST_DEBUG, className, methodName, "prvsAutmtinDtls: " + prvsAutmtinDtls, null);
			}
			cleanupThread = null;
		}

		if(cleanupThread == null) {
			// The check is repeated inside the lock, so two instances cannot both create a cleanup
			// thread.
			synchronized ("automationCleanup") {   //To avoid creating two threads
				if(cleanupThread == null) {
					cleanupThread = new CitrixSessionAutomationThread(this, this.isDebug, this.isDebug_methodEntryExit);
					cleanupThread.curThreadStatus = CONST_STARTED;
					cleanupThread.start();
				}
			}
			//main thread will never wait for the cleanupThread to complete. Max it will wait is for the 65% of measurePeriod
			waitOrTimeoutForCleanupThread();
		} else {
			// An existing thread that has not completed is also waited on, within the same limit.
			waitOrTimeoutForCleanupThread();
		}
		String curAutmtnThreadStatus = null;
		String curDDLine = "";
		// After the wait, the thread's status is the result, unless details from a completed run
		// replace it below.
		if (cleanupThread != null && cleanupThread.curThreadStatus != null) {
			curAutmtnThreadStatus = cleanupThread.curThreadStatus;  //This status will shown as automationstatus
			automationStatus = cleanupThread.curThreadStatus;
		}
		
		String errStrmOfIdleSsnActns = CONST_HYPEN;
		String errStrmOfDisconSsnActns = CONST_HYPEN;
		
		String outStrmOfIdleSsnActns = CONST_HYPEN;
		String outStrmOfDisconSsnActns = CONST_HYPEN;

		String preErrStrmOfIdleSsnActns = CONST_HYPEN;
		String preErrStrmOfDisconSsnActns = CONST_HYPEN;
		
		String preOutStrmOfIdleSsnActns = CONST_HYPEN;
		String preOutStrmOfDisconSsnActns = CONST_HYPEN;
		// adding previous measure details.
		if (cleanupThread != null) {
			if(prvsAutmtinDtls != null && prvsAutmtinDtls.size() > 0 ) {
				
				// The previous run's lists are joined with "#~#", and a missing list becomes "-".
				preOutStrmOfIdleSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)prvsAutmtinDtls.get("outStrmOfIdleSsnActns"), "#~#");
				preOutStrmOfDisconSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)prvsAutmtinDtls.get("outStrmOfDisconSsnActns"), "#~#");
				preErrStrmOfIdleSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)prvsAutmtinDtls.get("errStrmOfIdleSsnActns"), "#~#");
				preErrStrmOfDisconSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)prvsAutmtinDtls.get("errStrmOfDisconSsnActns"), "#~#");
				 
			}
			
			//Adding current measure details.
			if(CONST_COMPLETED.equalsIgnoreCase(curAutmtnThreadStatus)) {
				HashMap automtnDtls  = (HashMap)cleanupThread.automtnClnupDetails;
				if (isDebug) 
				{
					logForDebug(CONST_DEBUG, className, methodName, "automtnDtls: " + automtnDtls, null);
				}
				if(automtnDtls != null && automtnDtls.size() > 0) {
					// When the run completed, the status comes from the details map rather than
					// from the thread field.
					automationStatus = (String)automtnDtls.get("automationstatus");
					outStrmOfIdleSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)automtnDtls.get("outStrmOfIdleSsnActns"), "#~#");
					outStrmOfDisconSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)automtnDtls.get("outStrmOfDisconSsnActns"), "#~#");
					errStrmOfIdleSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)automtnDtls.get("errStrmOfIdleSsnActns"), "#~#");
					errStrmOfDisconSsnActns = cnvrtListToStrWithCstmSprtr((ArrayList)automtnDtls.get("errStrmOfDisconSsnActns"), "#~#");
					 
					// The line has eight "~!~"-separated fields: idle output, idle errors,
					// disconnected output and disconnected errors for the current run, then the
					// same four for the previous run, each cut to 4000 characters.
					curDDLine = (outStrmOfIdleSsnActns.length() > dbCharLength ? outStrmOfIdleSsnActns.substring(0, dbCharLength) : outStrmOfIdleSsnActns)
							+ "~!~" 
							+ (errStrmOfIdleSsnActns.length() > dbCharLength? errStrmOfIdleSsnActns.substring(0, dbCharLength) : errStrmOfIdleSsnActns)
							+ "~!~"
							+ (outStrmOfDisconSsnActns.length() > dbCharLength? outStrmOfDisconSsnActns.substring(0, dbCharLength) : outStrmOfDisconSsnActns)
							+ "~!~"
							+ (errStrmOfDisconSsnActns.length() > dbCharLength? errStrmOfDisconSsnActns.substring(0, dbCharLength) : errStrmOfDisconSsnActns)
							+ "~!~"
							+ (preOutStrmOfIdleSsnActns.length() > dbCharLength? preOutStrmOfIdleSsnActns.substring(0, dbCharLength) : preOutStrmOfIdleSsnActns)
							+ "~!~"
							+ (preErrStrmOfIdleSsnActns.length() > dbCharLength? preErrStrmOfIdleSsnActns.substring(0, dbCharLength) : preErrStrmOfIdleSsnActns)
							+ "~!~"
							+ (preOutStrmOfDisconSsnActns.length() > dbCharLength? preOutStrmOfDisconSsnActns.substring(0, dbCharLength) : preOutStrmOfDisconSsnActns)
							+ "~!~"
							+ (preErrStrmOfDisconSsnActns.length() > dbCharLength? preErrStrmOfDisconSsnActns.substring(0, dbCharLength) : preErrStrmOfDisconSsnActns);
				}
			} else if(cleanupThread != null && (CONST_RUNNING.equals(curAutmtnThreadStatus) || 
					CONST_STARTED.equals(curAutmtnThreadStatus) )) {
				// While the thread is starting or running, the four current fields are "-" and
				// only the previous results are filled in.
				curDDLine = CONST_HYPEN + "~!~" + CONST_HYPEN  + "~!~" + CONST_HYPEN  + "~!~" + 
						CONST_HYPEN + "~!~" +
						(preOutStrmOfIdleSsnActns.length() > dbCharLength? preOutStrmOfIdleSsnActns.substring(0, dbCharLength) : preOutStrmOfIdleSsnActns)
						+ "~!~"
						+ (preErrStrmOfIdleSsnActns.length() > dbCharLength? preErrStrmOfIdleSsnActns.substring(0, dbCharLength) : preErrStrmOfIdleSsnActns)
						+ "~!~"
						+ (preOutStrmOfDisconSsnActns.length() > dbCharLength? preOutStrmOfDisconSsnActns.substring(0, dbCharLength) : preOutStrmOfDisconSsnActns)
						+ "~!~"
						+ (preErrStrmOfDisconSsnActns.length() > dbCharLength? preErrStrmOfDisconSsnActns.substring(0, dbCharLength) : preErrStrmOfDisconSsnActns);
			} else {
				// Any other status, including a null one, gives eight "-" fields.
				curDDLine =  CONST_HYPEN + "~!~" + CONST_HYPEN + "~!~"+CONST_HYPEN+ "~!~" +CONST_HYPEN + "~!~" + CONST_HYPEN+ "~!~" +CONST_HYPEN + "~!~" +CONST_HYPEN + "~!~" +CONST_HYPEN;
			}
		
			if(CONST_COMPLETED.equalsIgnoreCase(curAutmtnThreadStatus)) {
				// Dropping the completed thread makes the next call start a new one.
				cleanupThread = null; //Background thread completed the clean up. So setting it null here.
			}
			autoClnDtls_DD.add(curDDLine);
		}
	} catch (Exception e) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
	}
	
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "automationSttus: " + automationStatus, null);
		logForDebug(CONST_DEBUG, className, methodName, "autoClnDtls_DD: " + autoClnDtls_DD, null);
	}
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	return automationStatus;
}

/**
 * Waits until the cleanup thread reports COMPLETED, or until 65% of measurePeriod has passed.
 */
private void waitOrTimeoutForCleanupThread() {
	String methodName = "waitForCleanupThread";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	long startTime = new Date().getTime();
	// This is compared with elapsed milliseconds; for example, a measurePeriod of 300000 allows at
	// most 195000 ms.
	long maxLimitTimeForCleanupThread = (long) (this.measurePeriod * 0.65);
	if (isDebug) 
	{
		logForDebug(CONST_DEBUG, className, methodName, "maxLimitTimeForCleanupThread: " + maxLimitTimeForCleanupThread, null);
	}
	for (long curTime = startTime; (curTime - startTime < maxLimitTimeForCleanupThread); curTime = new Date().getTime()) {
		// The loop sleeps 3 seconds while the status is RUNNING and exits as soon as it is
		// COMPLETED; in any other state it checks again at once, without sleeping.
		if (cleanupThread != null && CONST_RUNNING.equals(cleanupThread.curThreadStatus)) {
	 		try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if (cleanupThread != null && CONST_COMPLETED.equals(cleanupThread.curThreadStatus)) {
			break;
		}
	}
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
}
	
/**
 * Joins the trimmed toString of each element with sprtr, so ["a ", "b"] with "#~#" gives "a#~#b";
 * a null list gives "-" and an empty list gives "".
 */
private String cnvrtListToStrWithCstmSprtr(ArrayList filesAndFolders, String sprtr) {
	String methodName = "cnvrtListToStrWithCstmSprtr";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	if(isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "filesAndFolders: " + filesAndFolders, null);
	}
	String cnvrtdListToStrWithSprtr = "-";
	try {
		if(filesAndFolders != null) {
			StringBuilder allFlsSb = new StringBuilder();
			for(int incr = 0; incr < filesAndFolders.size(); incr++) {
				allFlsSb.append(filesAndFolders.get(incr).toString().trim());
				if(incr < filesAndFolders.size() - 1) {
					allFlsSb.append(sprtr);
				}
			}
			cnvrtdListToStrWithSprtr = allFlsSb.toString();
		}
	} catch (Exception e) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
	}
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "cnvrtdListToStrWithSprtr: " + cnvrtdListToStrWithSprtr, null);
	}
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	return cnvrtdListToStrWithSprtr;
}

/**
 * Prints a timestamped line to standard output; when a Throwable is given, the level is replaced
 * by EXCEPTION and the stack trace goes to standard error.
 */
private static void logForDebug(String level, String className, String methodName, String message,
		Throwable t) {
	try {
		String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
		if (t == null) {
			System.out.println(curDate + " : " + level + " : "
				+ className + ": " + methodName + " : " + message);
		} else {
			System.out.println(curDate + " : " + CONST_EXCEPTION + " : "
				+ className + ": " + methodName + " : " + t.getMessage());
			t.printStackTrace(System.err);
		}

	} catch (Exception e) {
		e.printStackTrace(System.err);
	}
}

/**
 * Runs the priority script with -revertPrrtyFrUsrsInRgstry true through EgUtilities, using the
 * signed-script folder when that option is on; the output is only logged, and failures are caught.
 */
private void revertPriorityForUsrsInRegistry() {
	String methodName = "revertPriorityForUsrsInRegistry";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	try {
 		String commandToExecute = EgInstallInfo.getInstallDir()+ "/lib/" + 
 				rdcePrirtyPssFlName +" -revertPrrtyFrUsrsInRgstry "
 				+ true;
 		if (EgMainAgent.isPSSignedScriptEnabled){ 
 			commandToExecute = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/" + 
 				rdcePrirtyPssFlName +" -revertPrrtyFrUsrsInRgstry "
 				+ true;
 		}
		EgUtilities util = EgUtilities.createInstance();
		ArrayList pssOutput = util.getExecOutputLinesForPSCommand(commandToExecute);
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "commandToExecute: " + commandToExecute, null);
			logForDebug(CONST_DEBUG, className, methodName, "pssOutput: " + pssOutput, null);
		}
	} catch (Exception e) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
	}
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
}

/**
 * Builds a test from the command-line arguments and runs a single measurement cycle.
 */
public static void main(String args[])
{
	CtxXcXASessionTest t = new CtxXcXASessionTest(args);
	t.computeMeasures(new Hashtable());
}
}

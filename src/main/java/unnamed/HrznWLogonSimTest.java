/*
 * Runs a scheduled logon simulation against a web workspace site. For each configured user, and
 * for each of that user's resources, it starts a Chrome driver and a simulator executable inside
 * an interactive Windows session, waits for them, and turns the simulator's log file into eight
 * measures per resource. The constructor reads all parameters once. computeMeasures finds the
 * target session with getConsoleUserID, may start a WinSessionActiveHelper, and then calls
 * runScript for each resource in order. runScript depends on logonUsername, logonPassword and
 * consoleUserId having been set by computeMeasures just before the call.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HrznWLogonSimTest extends GenericTest
{
	private String siteURL="";
	private String logonUsername="";
	private String logonPassword="";
	private String logonDomainname="";
	private String consoleUsername="";
	private String consoleDomainname="";
	private String logFileLocation="";
	private String logFileName="HrznWorkspaceLauncher.log";
	private String runCmdInSessionCmd="";
	private String logonScriptFile="";
	private String encode="UTF-8";
	private String browserType="Chrome";
	private String pubishedAppName="";
	private boolean singleSignOn=false;
	private String consoleSessionName="";
	/**
	 * Passed to the simulator as -TimeToWaitForApp. It stays 90 when Launch_timeout is missing,
	 * and falls back to 90 when the value is not an integer.
	 */
	private int timeToWaitForApp=90;
	private int timeToWaitForLogoff=30;
	private int disclaimerTimeout=30;
	private int timeToWaitForLogon=30;
	/**
	 * Id of the Windows session the external tools run in. A value of 0 or less means no session
	 * matched, and computeMeasures stops.
	 */
	private int consoleUserId=0;
	
	private boolean isPrompt=false;
	
	/**
	 * The three lists are paired by index. Entry i here holds user i's resources, joined by ~#~,
	 * and usersList and pwdsList hold that user's name and password at the same index.
	 */
	private ArrayList appsList=new ArrayList();
	private ArrayList usersList=new ArrayList();
	private ArrayList pwdsList=new ArrayList();
	private ArrayList sigsonList=new ArrayList();
	
	/**
	 * Rebuilt on each run. It maps a resource name to a copy of the raw simulator log lines read
	 * for that resource.
	 */
	public Hashtable logHash=new Hashtable();
	/**
	 * Maps a resource name to a list of site URL, user, the first bracketed field of the logon
	 * line, resource name and active server.
	 */
	public Hashtable logSummaryHash=new Hashtable();
	
	private boolean debugOn=false;
	private boolean isDisclaimer=false;
	private boolean isEnableSessionActive=false;
	
	public HrznWLogonSimTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		
		String param="Site_url";
		String siteURLStr=getValueForParam(param);
		if (siteURLStr!=null && siteURLStr.trim().length()>0)
		{
			siteURL=siteURLStr.trim();
		}
		param="Published_resources";
		String appsStr=getValueForParam(param);
		if (appsStr!=null && appsStr.trim().length()>0)
		{
			StringTokenizer prop=new StringTokenizer(appsStr,",");
			while (prop.hasMoreTokens())
			{
				String appName=prop.nextToken();
				appsList.add(appName);
			}
		}
		param="User_id";
		String usersStr=getValueForParam(param);
		if (usersStr!=null && usersStr.trim().length()>0)
		{
			StringTokenizer prop=new StringTokenizer(usersStr,",");
			while (prop.hasMoreTokens())
			{
				String userId=prop.nextToken();
				usersList.add(userId);
			}
		}
		// Users and resources are split by StringTokenizer, which drops empty fields and does not
		// trim. Passwords go through myTokenizer, which keeps empty fields and trims. So "u1,,u2"
		// gives two users, while "p1#~##~#p2" gives three passwords, and the pairing by index
		// follows these lists as they are.
		param="Password";
		String pwdsStr=getValueForParam(param);
		if (pwdsStr!=null && pwdsStr.trim().length()>0)
		{
			pwdsList=myTokenizer(pwdsStr,"#~#");
		}
		// Single sign-on is on only for "true" or "yes", ignoring case; anything else, including a
		// missing value, leaves it off.
		param="Single_signon";
		String singleSignstr=getValueForParam(param);
		if (singleSignstr!=null && singleSignstr.length()>0){
			String equal=singleSignstr.trim();
			if (equal.equalsIgnoreCase("true")||equal.equalsIgnoreCase("yes")){
				singleSignOn=true;
			}else{
				singleSignOn=false;
			}
		}
		else
		{	
			singleSignOn=false;
		}
		
		String esaStatStr=getValueForParam("Enable_session_active");
		if (esaStatStr!=null && (esaStatStr.trim().equalsIgnoreCase("true")|| esaStatStr.trim().equalsIgnoreCase("yes")))
		{
			isEnableSessionActive=true;
		}
		else
		{
			isEnableSessionActive=false;
		}
		String consoleUsernameStr=getValueForParam("Console_username");
		if(consoleUsernameStr!=null && consoleUsernameStr.trim().length()>0)
		{
			consoleUsername=consoleUsernameStr;
		}
		String consoleDomainStr=getValueForParam("Console_domain");
		if(consoleDomainStr!=null && consoleDomainStr.trim().length()>0)
		{
			consoleDomainname=consoleDomainStr;
		}
	
		// For each timeout, a value that is not an integer falls back to its default. Negative
		// integers are kept as they are.
		param="Launch_timeout";
		String appTimeoutStr=getValueForParam(param);
		if (appTimeoutStr!=null && appTimeoutStr.trim().length()>0)
		{
			try
			{
				timeToWaitForApp=Integer.parseInt(appTimeoutStr.trim());
			}catch (Exception e) {
				timeToWaitForApp=90;			}
		}
		String logoffTimeoutStr=getValueForParam("Logoff_delay");
		if(logoffTimeoutStr!=null && logoffTimeoutStr.trim().length()>0)
		{
			try{
				timeToWaitForLogoff=Integer.parseInt(logoffTimeoutStr.trim());
			}catch (Exception e) {
				timeToWaitForLogoff=30;//30sec
			}
		}
		String logonTimeoutStr=getValueForParam("Logon_delay");
		if(logonTimeoutStr!=null && logonTimeoutStr.trim().length()>0)
		{
			try{
				timeToWaitForLogon=Integer.parseInt(logonTimeoutStr.trim());
			}catch (Exception e) {
				timeToWaitForLogon=30;//30sec
			}
		}
		
		param="Browser_type";
		String browserTypeStr=getValueForParam(param);
		if(browserTypeStr!=null)
		{
			if(browserTypeStr.trim().equalsIgnoreCase("Chrome"))
			{
				browserType="chrome";
			}
			else
			{
				 browserType="chrome";
			}
		}
		else{
			browserType="chrome";
		}
		// Later invoked as "<exe> 1 <sessionId> <command>" to run the command inside the chosen
		// session.
		runCmdInSessionCmd=EgInstallInfo.getInstallDir()+"/lib/RunCmdInSession.exe";	
		
		// The log folder sits under ProgramData, which is taken from the environment or built from
		// SystemDrive. If neither is set, logFileLocation stays empty and the log path becomes
		// just "/" plus the file name.
		String root = System.getenv("ProgramData");
		if ((root == null) || (root.trim().length() == 0)){
			String drive = System.getenv("SystemDrive");
			if ((drive != null) && (drive.trim().length() > 0)) {
				root = drive + "\\ProgramData";
			}
		}
		System.out.println("[HrznWLogonSimTest] programDataLocation "+root);
		
		if((root!=null) && (root.trim().length()>0))
		{
			logFileLocation=root+"/"+"eGurkha/agent/logs";			
		}
		
		else
		{
			System.out.println("[HrznWLogonSimTest] programDataLocation is not found!");
		}
		String debug = getValueForParam("debug");
		if (debug != null && debug.trim().length() > 0) {
          	String dbgstr = debug.trim();
          	if (dbgstr.equalsIgnoreCase("yes") || dbgstr.equalsIgnoreCase("y") || dbgstr.equalsIgnoreCase("true")){
          		debugOn = true;
          	}
		}
		debugOn = true;
        
	}
	
	/**
	 * Drops the per-run log tables. computeMeasures also recreates them when it starts.
	 */
	@Override
	public  void freeTest()
	{
		logHash=new Hashtable();
		logSummaryHash=new Hashtable();
	}

	/**
	 * Requires pwdsList and appsList to hold at least as many entries as usersList, otherwise
	 * get(i) throws.
	 */
	@Override
	public void computeMeasures(Hashtable cache)
	{
		logHash=new Hashtable();
		logSummaryHash=new Hashtable();
				
		int usersListCount=usersList.size();
		int appsListCount=appsList.size();
		
		String applicationName=entity;
		
		// Creates the log folder up front so the simulator has somewhere to write its log.
		File dir=new File(logFileLocation);
		if(dir!=null && !dir.exists()){
			dir.mkdirs();
		}
		
		consoleUserId=getConsoleUserID();
		
		if(consoleUserId <=0)
		{
			String message="";
			if((consoleUsername.length()>0) && !(consoleUsername.equalsIgnoreCase("none")))
			{
				String userName=consoleDomainname + "\\" +consoleUsername;
				message="No active user session available for this user "+userName + " for logon simulation.";
			}else{
				message="No active session available for logon simulation.";
			}
			logToErrorFile("ERROR", applicationName, message);
			return;
		}
		
		
		// The session key has the form id@name, for example "2@console", where the name is
		// lowercased by getConsoleUserID. When it differs from
		// WinSessionActiveHelper.consoleIdSessionName, isThreadStarted is cleared so a helper is
		// started for the new session.
		String currentSession=String.valueOf(consoleUserId) + "@" + consoleSessionName;
		if(!(currentSession.equalsIgnoreCase(WinSessionActiveHelper.consoleIdSessionName)))
		{
			  //refresh isThreadStarted
			  WinSessionActiveHelper.isThreadStarted=false;
		}
		
		if(isEnableSessionActive && !WinSessionActiveHelper.isThreadStarted)
		{
			String winSessionActiveCmd=runCmdInSessionCmd+ " 1 "+ consoleUserId;
			new WinSessionActiveHelper(winSessionActiveCmd,currentSession);
			// A fixed 15 second pause after starting the helper, before the first simulation.
			try{Thread.sleep(15000);}catch (Exception ex) {}
		}
	
		// Users already simulated in this run, used to choose the wait before each resource.
		ArrayList arrayList=new ArrayList();
		for(int i=0;i<usersListCount;i++)
		{
			 logonUsername=(String)usersList.get(i);
			 logonPassword=(String)pwdsList.get(i);
			 String appNameStr=(String)appsList.get(i);
			 
			 ArrayList appListOfNames=myTokenizer(appNameStr,"~#~");
			 
			  int  arrayListCount=appListOfNames.size();
			 for(int j=0;j<arrayListCount;j++)
			 {
				 String appName=(String)appListOfNames.get(j);
				 
				 pubishedAppName=findAndReplaceInfoString(appName," ","~$~");
				 // A user's first resource waits 5000 ms, and each later resource of the same user
				 // waits 120000 ms. For example, a user with three resources waits 5 s, 2 min and
				 // 2 min.
				 long beforeTime=5000;
				 if(arrayList.contains(logonUsername))
				 {
					 beforeTime=(long)2*60*1000;
					 
				 }else{
					 arrayList.add(logonUsername);
				 }
				 
				 
				 try
				 {
					 System.out.println("["+entity+" ] Sleep before simulate the resource["+appName+"] in "+beforeTime/1000 + " Secs.");
					 Thread.sleep(beforeTime);
				 }catch(Exception e){}
				 
				 runScript(appName);
			 }
			 
		}
	}
	/**
	 * Simulates one resource for the current logonUsername and adds its measure row. If any
	 * exception occurs, the stack trace goes to the error file, and neither a measure nor the
	 * final process kill happens for that resource.
	 */
	private void runScript(String applicationName)
	{
		String errMsg=null;
		try{
		
		// Deleting the previous log keeps earlier runs' lines from being parsed as this run's
		// results.
		String logFullPath=logFileLocation +"/"+ logFileName;
		File logFile=new File(logFullPath);
		if(logFile!=null && logFile.exists())
		{
			logFile.delete();
		}
		
		// The watchdog budget is 85% of measurePeriod; for example, 300000 gives 255000. The
		// watchdog compares it with millisecond clock differences.
		long maxTimeOutTime=(long)((double)measurePeriod * 0.85);
		if(browserType.equalsIgnoreCase("Chrome"))
		{
			// Clears leftover Chrome, driver and session-runner processes before a new run starts.
			killChromeProcesses();
			String dir = EgInstallInfo.getInstallDir()+ "/lib";
			String command1= dir+ "/HorizonWorkspaceLogonSimulator.exe";
			String chromeDriverPath = dir+ "/chromedriver.exe";
			
			String tempRunCmdInSessionCmd= runCmdInSessionCmd+ " 1 "+ consoleUserId;
			// The password reaches the simulator only after EgCrypt.oldencrypt. User and resource
			// names are quoted, so they may contain spaces; the site URL is not quoted.
			String args="-SiteURL "+siteURL+" -UserID \""+logonUsername+"\" -Password "+EgCrypt.oldencrypt(logonPassword)+" -DriverPath "+dir +" -ResourceName \""+applicationName+"\" -SingleSignOn "+singleSignOn +" -TimeToWaitForLogon "+timeToWaitForLogon+" -TimeToWaitForLogoff "+timeToWaitForLogoff+" -TimeToWaitForApp "+timeToWaitForApp+" -LogFilePath "+logFileLocation+" -LogFileName "+logFileName;
			String commandFull=tempRunCmdInSessionCmd+ " "+chromeDriverPath;
			
			if(debugOn)
			{
				System.out.println("[HrznWLogonSimTest] tempRunCmdInSessionCmd =>"+tempRunCmdInSessionCmd);
				System.out.println("[HrznWLogonSimTest] chromeDriverExecPath ===>"+commandFull);
				System.out.println("[HrznWLogonSimTest] args ===>"+args);
			}
			
			// Chromedriver is started in the target session on its own thread, so this method does
			// not wait on it. The 2 s sleep gives it time before the simulator starts.
			new HrznWLogonSimTestThread(true, commandFull);
			
			try{Thread.sleep(2000);}catch (Exception e) {}
			String fullCommand=tempRunCmdInSessionCmd+ " "+ command1+ " "+ args;
			
			EgUtilities eu = EgUtilities.createInstance();
			
			// The watchdog is created before the blocking exec, so its clock covers the whole
			// simulator run and it can kill the processes if the run exceeds maxTimeOutTime.
			HrznWLogonSimTestThread hrznWLogonSimTestThread=new HrznWLogonSimTestThread(maxTimeOutTime);
			
			ArrayList outList = eu.getExecOutputLines(fullCommand);
			
			 if(debugOn)
	 		 {			 			  
				  System.out.println("[HrznWLogonSimTest] command to execute  ===>"+fullCommand+" and output =>"+ outList);
	 		}
			 
			 // isKillDone is set only when the watchdog hit its timeout and killed the processes.
			 if(hrznWLogonSimTestThread!=null && hrznWLogonSimTestThread.isKillDone)
			 {
				 errMsg = "Script execution is taking more than 85% configured test frequency for "+applicationName+".";
				logToErrorFile("ERROR",entity,errMsg);
			 }
			 
			 // Stops the watchdog loop. It checks this flag between 4 s sleeps, so it can linger
			 // up to that long.
			 hrznWLogonSimTestThread.isScriptDone=true;
		}
		//Wait for 5 seconds then read the file.
		try{Thread.sleep(5000);}catch (Exception e) {}
		
		// -5 marks a value that could not be obtained, and it is reported as such.
		double logonSuccess=-5;
		double launchSuccess=-5;
		double logoffSuccess=-5;
		double logonDuration=-5;
		double appDuration=-5;
		double launchDuration=-5;
		double logoffDuration=-5;
		
		String testingAppLine="";
		String appLine="";
		String logOffLine="";
		String quitLine="";
		String startedAt="";
		String scriptEndTime="";
		int appSuccess=0;
		String siteStr="";
		String userStr="";
		String domainStr="";
		String appNameStr="";
		String activeServerStr="";
		
		siteStr = siteURL;
		userStr = logonUsername;
		
		// Null means the log is missing or unreadable. It becomes an empty list below, which leads
		// to the logon-failed row.
		ArrayList outList = readFromLogFile();
		
		if(debugOn)
		{
			System.out.println("[HrznWLogonSimTest] outList from read logs"+outList);
		}
		
		int count=0;
		if(outList!=null)
		{
			count=outList.size();
		}
		else
		{
			outList=new ArrayList();
		}
		for(int x=0;x<count;x++)
		{
			String eachLineStr=(String)outList.get(x);
			if(eachLineStr==null||eachLineStr.trim().length()==0)
			{
				continue;
			}
			eachLineStr=eachLineStr.trim();
			if(debugOn)
			{
				System.out.println("[HrznWLogonSimTest] line "+eachLineStr);
			}								
			
			// The number is the text after "is:" up to the next space; for example, "... is: 12.34
			// s" gives 12.34. A value that does not parse leaves -5.
			if(eachLineStr.indexOf("[SUCCESS] Time taken to logon process is:") > -1)
			{
				String logonInfoStr=eachLineStr.substring(eachLineStr.indexOf("is:")+3).trim();
				logonInfoStr=logonInfoStr.substring(0,logonInfoStr.indexOf(" "));
				try
				{
					Double durationDouble=new Double(logonInfoStr);
					logonDuration=durationDouble.doubleValue();
				}
				catch (Exception e) {
					logonDuration=-5;
				}
				// The domain field is whatever sits inside the first pair of square brackets on
				// the logon line.
				int openIndex=eachLineStr.indexOf("[");
				int closeIndex=eachLineStr.indexOf("]");
				if(openIndex>=0 && closeIndex >0 && closeIndex >= openIndex)
				{
					domainStr=eachLineStr.substring(openIndex+1,closeIndex);
				}
			}
			else if(eachLineStr.indexOf("[SUCCESS] Time taken to launch App is:") > -1)
			{
				String launchInfoStr=eachLineStr.substring(eachLineStr.indexOf("is:")+3).trim();
				launchInfoStr=launchInfoStr.substring(0,launchInfoStr.indexOf(" "));
				try
				{
					Double durationDouble=new Double(launchInfoStr);
					launchDuration=durationDouble.doubleValue();
				}
				catch (Exception e) {
					launchDuration=-5;
				}
			}
			else if(eachLineStr.indexOf("[SUCCESS] Testing ") > -1)
			{
				testingAppLine=eachLineStr;
			}
			else if(eachLineStr.indexOf("[INFO] Try #") > -1 && eachLineStr.indexOf("RESOURCE SUCCESS") > -1)
			{
				appLine=eachLineStr;
				appSuccess=1;
			}
			else if(eachLineStr.indexOf("[INFO] Getting log off link") > -1)
			{
				logOffLine=eachLineStr;
			}
			else if(eachLineStr.indexOf("[INFO] Quitting Chrome Browser") > -1)
			{
				quitLine=eachLineStr;
			}
			else if(eachLineStr.indexOf("[INFO] Script started at") > -1)
			{
				startedAt=eachLineStr;
			}
			else if(eachLineStr.indexOf("[INFO] Script end date") > -1)
			{
				scriptEndTime=eachLineStr;
			}
			else if(eachLineStr.indexOf("[SUCCESS] Active Horizon Server is:") > -1)
			{
				activeServerStr=eachLineStr.substring(eachLineStr.indexOf("is:")+3).trim();
			}
		}//for x
		
		appNameStr= applicationName;
		ArrayList logsList=(ArrayList)outList.clone();
		logHash.put(appNameStr,logsList);
		
		ArrayList logsSummaryList=new ArrayList();
		logsSummaryList.add(siteStr);
		logsSummaryList.add(userStr);
		logsSummaryList.add(domainStr);
		logsSummaryList.add(appNameStr);
		logsSummaryList.add(activeServerStr);
		logSummaryHash.put(appNameStr, logsSummaryList);
	
		if(debugOn)
		{
			System.out.println("[HrznWLogonSimTest] applicationName "+applicationName+" logHash "+logHash);
			System.out.println("[HrznWLogonSimTest] applicationName "+applicationName+" logSummaryHash "+logSummaryHash);
		}
		// getTime returns -1 for lines that were never found, because they stay empty strings.
		long loadWorkspace=getTime(testingAppLine);
		long appTime=getTime(appLine);
		long logOffTime=getTime(logOffLine);
		long logOutTime=getTime(quitLine);
		
		long startedAtTime=getTime(startedAt);
		long endTime=getTime(scriptEndTime);
		
		// Warns when the script's own start and end stamps span at least one measurePeriod.
		if(endTime >= startedAtTime)
		{
			if((endTime-startedAtTime) >= measurePeriod)
			{	
				String errorMsg="Script execution is taking more than configured test frequency!. Please increase the test frequency.";
				logToErrorFile("ERROR",entity,errorMsg);
			}
		}
		
		// Resource time runs from the Testing line to the success line. For example, stamps 5000
		// ms and 17500 ms apart give 12.5.
		if(loadWorkspace > -1 && appTime > -1 && appTime > loadWorkspace)
		{
			appDuration=(appTime-loadWorkspace)/1000.0;
		}
		
		// Logoff time runs from fetching the log off link to quitting the browser.
		if(logOffTime > -1 && logOutTime > -1 && logOutTime > logOffTime)
		{
			logoffDuration=(logOutTime-logOffTime)/1000.0;
		}
		
		// Logon success depends only on whether a logon duration was parsed.
		if(logonDuration>=0)
		{
			logonSuccess=100;
		}
		else
		{
			logonSuccess=0;
		}
		
		// Needs both a measurable resource time and a RESOURCE SUCCESS line.
		double appSuccessPercent;
		if(appDuration>=0 && appSuccess !=0)
		{
			appSuccessPercent=100;
		}
		else
		{
			appSuccessPercent=0;
		}
		
		// launch success is only reported when the resource itself was reached
		if(appSuccessPercent>0)
		{
			if(launchDuration>=0)
			{
				launchSuccess=100;
			}
			else
			{
				launchSuccess=0;
			}
		}
		else
		{
			launchSuccess=-5;
		}
		
		// Only positive durations are rounded and added, so -5 values never lower the total.
		double totalDurations=0;
		
		//round off the durations and sum them up
		if(logonDuration > 0)
		{
			logonDuration = EgLangInfo.getDoubleValue(round(logonDuration,2));
			totalDurations=totalDurations + logonDuration;
		}
		if(appDuration > 0)
		{
			appDuration = EgLangInfo.getDoubleValue(round(appDuration,2));
			totalDurations=totalDurations + appDuration;
		}
		if(launchDuration > 0)
		{
			launchDuration =  EgLangInfo.getDoubleValue(round(launchDuration,2));
			totalDurations=totalDurations + launchDuration;
		}
		if(logoffDuration > 0)
		{
			logoffDuration =  EgLangInfo.getDoubleValue(round(logoffDuration,2));
			totalDurations=totalDurations + logoffDuration;
		}
		if (totalDurations > 0)
		{
			totalDurations = EgLangInfo.getDoubleValue(round(totalDurations,2));
		}
		
		ArrayList measureList=new ArrayList();
		// The row order is: logon, resource and launch success, then logon, resource, launch and
		// logoff durations, then the total. A failed logon reports 0 followed by seven -5 values.
		if(logonSuccess <=0)
		{
			measureList.add(new Double(0));
			
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
		}
		else
		{
			measureList.add(new Double(logonSuccess));
			measureList.add(new Double(appSuccessPercent));
			measureList.add(new Double(launchSuccess));
			measureList.add(new Double(logonDuration));
			
			measureList.add(new Double(appDuration));
			measureList.add(new Double(launchDuration));
			measureList.add(new Double(logoffDuration));
			measureList.add(new Double(totalDurations));
		}
		if(debugOn)
		{			  
			 System.out.println("[HrznWLogonSimTest] applicationName "+applicationName+" measureList "+measureList );
		}
		addNewMeasure(applicationName,measureList);
		// Processes are killed again after a successful parse so the next resource starts clean.
		killChromeProcesses();
		}catch (Exception e) {
			System.out.println("[HrznWLogonSimTest] Exception occured while calling the computeMeasures method : "+e);
			String exceptionMsg=EgInstallInfo.getStackTraceAsString(e);
			String entityName=entity;
			logToErrorFile("ERROR",entityName,exceptionMsg);
			e.printStackTrace();
		}				
}
	/**
	 * Runs TSClientUserNames.exe against localhost and returns the id of the matching session, or
	 * 0 when none is found. As a side effect it sets consoleSessionName.
	 */
	private int getConsoleUserID()
	{
		String userName=consoleDomainname + '\\' +consoleUsername;
		int  consoleId=0;
		ArrayList idsList=new ArrayList();

		String farmIpStr="localhost";	
		String tscCmd = EgInstallInfo.getInstallDir()+ "/lib/TSClientUserNames.exe "+farmIpStr;
				
		EgUtilities eu = EgUtilities.createInstance();
		ArrayList outList = eu.getExecOutputLines(tscCmd);
		// Expects at least two result entries, the first being a list of output lines.
		if(outList!=null && outList.size()>=2)
		{
			ArrayList miniList = (ArrayList)outList.get(0);
			if((miniList!=null) && (miniList.size()!=0))
			{
				
				String server_ID="";
				int count=miniList.size();
				
				for(int index=0;index < count;index++)
				{
					String line=(String)miniList.get(index);
					if(line==null||line.trim().length()==0)
					{
						continue;
					}
					line=line.trim().toLowerCase();
					if(debugOn)
					{
					  System.out.println("[HrznWLogonSimTest] tsclient line "+line);
					}
					// Each line is lowercased and read as id;session;user, and lines with fewer
					// than three fields are skipped.
					StringTokenizer st=new StringTokenizer(line,";");
					if(st.countTokens()>=3)
					{
						String server_ID_str=st.nextToken();
						String sessionNameStr=st.nextToken();
						String userNameStr=st.nextToken();
						// Set from every parsed line. After a match it holds the matched session's
						// name; without a match it holds the last line's.
						consoleSessionName=sessionNameStr;
						// With "none", the first line that has a real user and is neither the
						// services session nor "-" is taken.
						if(consoleUsername.equalsIgnoreCase("none"))
						{
							if(!(userNameStr.equalsIgnoreCase("-")) && !(sessionNameStr.equalsIgnoreCase("services"))  && !(sessionNameStr.equalsIgnoreCase("-")))
							{
								server_ID=server_ID_str;
								break;
							}
						}
						else if(userName.equalsIgnoreCase(userNameStr))
						{
							server_ID=server_ID_str;
							break;
						}
					 }	
				}
				// An empty or non-numeric id gives 0, which makes computeMeasures stop.
				try
				{
					consoleId=Integer.parseInt(server_ID.trim());
				}catch(Exception ex){consoleId=0;}
			}
		}
		return consoleId;
	}

	/**
	 * Returns null when the log file does not exist or reading fails; otherwise it returns every
	 * line, read from offset 0 with the configured encoding.
	 */
	public ArrayList readFromLogFile()
	{
		ArrayList  logsList=null;
		try
		{
			String logFullPath=logFileLocation +"/"+ logFileName;

			File logFile=new File(logFullPath);
			if(logFile!=null && logFile.exists())
			{
				LogFileReader dfr = null;
				try{
					dfr= new LogFileReader(logFullPath,0,encode);
					logsList = dfr.readAllLines();	
				}catch(Exception e){e.printStackTrace();}
			}
		}catch(Exception e){e.printStackTrace();}
		return logsList;
	}
	/**
	 * Parses the text inside the first pair of square brackets using the pattern MM/dd/yyyy
	 * HH:mm:ss.SSS. It returns -1 for lines without brackets, including empty strings, and for any
	 * parse failure.
	 */
	private long getTime(String line)
	{
		Date date =null;
		long milliSecs=-1;
		try
		{
			int openIndex=line.indexOf("[");
			int closeIndex=line.indexOf("]");
			if(openIndex>=0 && closeIndex >0 && closeIndex >= openIndex)
			{
				String dateStr=line.substring(openIndex+1,closeIndex);
			    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
			    date = formatter.parse(dateStr.trim());
				if(date!=null)
				{
					milliSecs=date.getTime();
				}	
			}

		}catch(Exception ex)
		{
			milliSecs=-1;
			ex.printStackTrace();
		}
		return milliSecs;
	}
	
	
	/**
	 * Force-kills every process with these image names, and /T also ends their child processes.
	 * Output is printed only when debugging.
	 */
	private void killChromeProcesses()
	{
		String killChromeBrows = "TASKKILL.exe /F /IM chrome.exe /T";
		String killRunCmdInSession = "TASKKILL.exe /F /IM RunCmdInSession.exe";
		String killChromeDriver = "TASKKILL.exe /F /IM chromedriver.exe /T";
		
		EgUtilities eu = EgUtilities.createInstance();
		ArrayList runCmdInSessionList = eu.getExecOutputLines(killRunCmdInSession);
		ArrayList chromeBrowList = eu.getExecOutputLines(killChromeBrows);
		ArrayList chromeDriverList = eu.getExecOutputLines(killChromeDriver);
		
		if(debugOn)
		{
			System.out.println("[HrznWLogonSimTest] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
			System.out.println("[HrznWLogonSimTest] killChromeProcesses chromeBrowList "+chromeBrowList);
			System.out.println("[HrznWLogonSimTest] killChromeProcesses chromeDriverList "+chromeDriverList);
		}
		
	}
	/**
	 * Splits on the whole delimiter, trims each piece and keeps empty pieces; for example,
	 * "a#~#b#~#" gives a, b and an empty string. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String input, String delimiter) 
	{
		if ((input == null) || (input.length() == 0))
			return new ArrayList();
		int si = 0;
		int ei = 0;
		ArrayList tokens = new ArrayList();
		String token = null;
		while ((ei = input.indexOf(delimiter, si)) >= 0) {
			token = input.substring(si, ei).trim();
			tokens.add(token);
			si = ei + delimiter.length();
		}
		token = input.substring(si).trim();
		tokens.add(token);
		return tokens;
	}
		
	/**
	 * Runs one full simulation cycle from the command line with an empty cache.
	 */
	public static void main(String arg[])
	{
		HrznWLogonSimTest hrznWLogonSimTest=new HrznWLogonSimTest(arg);
		Hashtable dataHolder=new Hashtable();
		hrznWLogonSimTest.computeMeasures(dataHolder);
	}	
}

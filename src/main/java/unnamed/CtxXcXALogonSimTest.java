/*
 * Runs a scheduled logon simulation: for each configured user and published resource, it launches
 * an external browser-driven simulator inside an interactive desktop session and turns the
 * simulator's log file into availability and timing measures. The constructor parses the test
 * parameters into parallel per-user lists and fixed tool paths. computeMeasures finds the session
 * to run in, optionally starts the session-keep-active helper, and then walks users and resources,
 * copying each pair into instance fields before calling runScript. runScript runs the ie
 * (PowerShell) or chrome (executable) path, parses log markers, moves screenshots, and records
 * per-resource logs, a summary row and a measure list. Static fields shared by all instances
 * decide, at most every 12 hours, which interop library file is swapped into place.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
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

public class CtxXcXALogonSimTest extends GenericTest {
	
	private String siteURL = "";
	private String pubishedAppName = "";
	private String appWindowTitle = "";
	private String appFolderName = "";
	/**
	 * The logon and resource fields below are overwritten for every user and resource in
	 * computeMeasures and then read by runScript, so runScript only sees correct values when it is
	 * called right after that loop has filled them in.
	 */
	private String logonUsername = "";
	private String logonPassword = "";
	private String logonDomainname = "";
	private String logon2FA = "";
	private String consoleUsername = "";
	private String consoleDomainname = "";
	private String screenshotFilePath = "";
	private String logFileLocation = "";
	/**
	 * Both runScript and readFromLogFile build the log path from logFileLocation plus this fixed
	 * name, so the external simulator must be handed the same name, as the -LogFileName argument
	 * does.
	 */
	private String logFileName = "SFLauncher.log";
	private String runCmdInSession32BitCmd = "";
	private String runCmdInSessionCmd = "";
	private String logonScriptFile = "";
	private String powerShell32BitCmd = "";
	/**
	 * Charset used by readFromLogFile; the constructor replaces it with UTF-8 for chrome unless
	 * Encoding_format is given.
	 */
	private String encode = "UTF-16";
	private String browserType = "chrome";
	private String screenshotFileName = "";
	private String consoleSessionName = "";
	
	/**
	 * In the constructor, an unparsable Launch_timeout falls back to this value of 90.
	 */
	private int timeToWaitForApp = 90;
	private int timeToWaitForLogoff = 30;
	private int disclaimerTimeout = 30;
	/**
	 * Passed to the simulator as -UseICA; it is 1 only when Use_ica is "true" or "yes".
	 */
	private int useIca = 0;
	/**
	 * Filled by getConsoleUserID on each computeMeasures call; a value of 0 or less stops the run
	 * before any simulation.
	 */
	private int consoleUserId = 0;
	
	/**
	 * Number of successful runs between success screenshots; see the counter logic in runScript.
	 */
	private int successScreenShotFreq = 5;
	private boolean isPrompt = false;
	private boolean isDisclaimer = false;
	private boolean isCitrixCloudWorkSpace = false;
	private boolean isScreenshot = false;
	private boolean isSuccessScreenshot = false;
	private boolean isEnableSessionActive = false;
	
	/**
	 * Holds one comma-separated Published_resources entry per user, at the same index as
	 * usersList; each entry may itself hold several resources separated by "~#~".
	 */
	private ArrayList appsList = new ArrayList();	
	private ArrayList usersList = new ArrayList();
	/**
	 * Passwords and 2FA values are split on "#~#" rather than commas, so a password may contain a
	 * comma.
	 */
	private ArrayList pwdsList = new ArrayList();
	private ArrayList domainsList = new ArrayList();
	/**
	 * Used per user only when it has at least as many entries as usersList; otherwise every user
	 * gets "none".
	 */
	private ArrayList twoFAList = new ArrayList();
	private ArrayList disclaimerList = new ArrayList();
	
	//Workspace App version >= 22.09 we need different eG specific interop dll
	private static double workspaceAppVersion = -1D;
	/**
	 * Both values are static, so the 12-hour registry check and the library swap are shared by
	 * every instance in the JVM. The starting value of -1 makes the first check always run.
	 */
	private static long workspaceAppLastCheckTime = -1;	
		
	/**
	 * Some of Tests will generate complicated data structures that
	 * needs to be handled by SummaryGenerator. When SummaryGenerator made
	 * its instance using constructor, we need to pass these maps. So, lets use
	 * these maps as member variable 
	 * 
	 * These should be moved to superclass.
	 */
	public Hashtable logHash = new Hashtable();
	public Hashtable logSummaryHash = new Hashtable();
	/**
	 * Unlike logHash and logSummaryHash, these two maps are never reset by freeTest or
	 * computeMeasures, because they carry the success-screenshot counter and the last copied file
	 * name from one run to the next.
	 */
	public Hashtable successScreenHash = new Hashtable();
	public Hashtable screenShotNameHash = new Hashtable();
	
	/**
	 * The constructor is invoked whenever a GenericTest object is created. This
	 * constructor's signature should match with that of the superclass'.
	 */
	public CtxXcXALogonSimTest(String[] input) {
		super(input);
			String tempSiteUrl = "";
			String tempPubishedApps = "";
			String tempLogonUsername = "";
			String tempLogonPassword = "";
			String tempLogonDomainname = "";
			String temp2FaPassword = "";
			String tempDisclaimer = "";
			String tempReceiverConsoleUser = "";
			String tempReceiverConsoleDomain = "";
			String tempTimeToWaitForApp = "";
			String tempTimeToWaitForLogoff = "";
			String tempPrompt = "";
			String tempUseIca = "";
			String tempCitrixCloudWorkSpace = "";
			String tempScreenshotRequired = "";
			String tempSuccessScreenshotRequired = "";
			String tempEnableSessionActive = "";
			String tempSuccessScreenshotFrequency = "";
			String tempBrowserType = "";
			String tempEncodingFormat = "";
		
			StringTokenizer stk=null;
			// Hands the inherited measureCount to the superclass; runScript later uses
			// measureCount to decide whether to report 8, 13 or 19 values.
			setMeasureCount(measureCount);
			
			tempSiteUrl = getValueForParam("Site_url");
			if (tempSiteUrl!= null && tempSiteUrl.trim().length() > 0)
			{
				// The trimmed site URL is used as given, both in the command line and as the first
				// summary column.
				this.siteURL = tempSiteUrl.trim();
			}
			
			tempPubishedApps = getValueForParam("Published_resources");
			if(tempPubishedApps!= null && tempPubishedApps.trim().length() > 0)
			{
				// StringTokenizer drops empty tokens, so "App1,,App2" yields two entries, which
				// shifts the later entries against usersList.
				stk = new StringTokenizer(tempPubishedApps,",");
				while(stk.hasMoreTokens())
				{
					String pubishedAppName = stk.nextToken();
					this.appsList.add(pubishedAppName);
				}
			}

			
			//Need to read these parameters
			tempLogonUsername = getValueForParam("Username");
			if(tempLogonUsername!= null && tempLogonUsername.trim().length() > 0)
			{
				// The username, domain and resource lists are read by the same index i in
				// computeMeasures. The password list must therefore have at least as many entries
				// as this list, or the get(i) call there throws.
				stk = new StringTokenizer(tempLogonUsername,",");
				while(stk.hasMoreTokens())
				{
					String username = stk.nextToken();
					this.usersList.add(username);
				}
			}

			tempLogonPassword = getValueForParam("Password");
			if(tempLogonPassword!= null && tempLogonPassword.trim().length() > 0)
			{
				// myTokenizer keeps empty fields, so "p1#~##~#p3" gives [p1, "", p3] and user 2
				// gets an empty password.
				this.pwdsList = myTokenizer(tempLogonPassword ,"#~#");
			}
			

			tempLogonDomainname = getValueForParam("Domain");
			if(tempLogonDomainname!= null && tempLogonDomainname.trim().length() > 0)
			{
				stk = new StringTokenizer(tempLogonDomainname,",");
				while(stk.hasMoreTokens())
				{
					String domainName = stk.nextToken();
					this.domainsList.add(domainName);
				}
			}

			temp2FaPassword = getValueForParam("Two_factor_auth_password");
			if(temp2FaPassword!= null && temp2FaPassword.trim().length() > 0)
			{
				this.twoFAList = myTokenizer(temp2FaPassword,"#~#");
			}

			tempDisclaimer = getValueForParam("Disclaimer");
			if(tempDisclaimer!= null && tempDisclaimer.trim().length() > 0)
			{
				stk = new StringTokenizer(tempDisclaimer,",");
				while(stk.hasMoreTokens())
				{
					String disclaimer = stk.nextToken();
					this.disclaimerList.add(disclaimer);
				}
			}

			tempReceiverConsoleUser = getValueForParam("Receiver_console_username");
			if (tempReceiverConsoleUser != null && tempReceiverConsoleUser.trim().length() > 0) 
			{
				consoleUsername = tempReceiverConsoleUser;
			}
			
			tempReceiverConsoleDomain = getValueForParam("Receiver_console_domain");
			if (tempReceiverConsoleDomain != null && tempReceiverConsoleDomain.trim().length() > 0) 
			{
				consoleDomainname = tempReceiverConsoleDomain;
			}
			
			tempTimeToWaitForApp = getValueForParam("Launch_timeout");
			if(tempTimeToWaitForApp != null && tempTimeToWaitForApp.trim().length() > 0)
			{
				try
				{
					// A non-numeric value such as "abc" throws here and resets the value to 90
					// instead of failing the constructor.
					this.timeToWaitForApp = Integer.parseInt(tempTimeToWaitForApp.trim());
				}
				catch(Exception ex)
				{
					this.timeToWaitForApp = 90;
				}
			}
			//We need to minimum this wait period to 30 seconds
			int disclaimerWait = (this.timeToWaitForApp / 3 < 30) ? 30 : this.timeToWaitForApp / 3;
			
			tempTimeToWaitForLogoff = getValueForParam("Web_logoff_delay");
			if(tempTimeToWaitForLogoff != null && tempTimeToWaitForLogoff.trim().length() > 0)
			{
				try
				{
					this.timeToWaitForLogoff = Integer.parseInt(tempTimeToWaitForLogoff.trim());
				}
				catch(Exception ex)
				{
					this.timeToWaitForLogoff = 30;
				}
			}
			
			tempPrompt = getValueForParam("Prompt");
			// The boolean parameters below all accept "true" or "yes" in any case; every other
			// value, including a missing one, means false.
			if (tempPrompt != null && (tempPrompt.trim().equalsIgnoreCase("true") || tempPrompt.trim().equalsIgnoreCase("yes"))) {
				this.isPrompt = true;
			} else {
				this.isPrompt = false;
			}
			
			tempUseIca = getValueForParam("Use_ica");
			if (tempUseIca != null && (tempUseIca.trim().equalsIgnoreCase("true") || tempUseIca.trim().equalsIgnoreCase("yes"))) {
				this.useIca = 1;
			} else {
				this.useIca = 0;
			}
			
			tempCitrixCloudWorkSpace = getValueForParam("Citrix_cloud_workspace");
			if (tempCitrixCloudWorkSpace != null && (tempCitrixCloudWorkSpace.trim().equalsIgnoreCase("true") || tempCitrixCloudWorkSpace.trim().equalsIgnoreCase("yes"))) {
				this.isCitrixCloudWorkSpace = true;
			} else {
				this.isCitrixCloudWorkSpace = false;
			}
			
			tempScreenshotRequired = getValueForParam("Screenshot_required");
			if(tempScreenshotRequired != null && (tempScreenshotRequired.trim().equalsIgnoreCase("true") || tempScreenshotRequired.trim().equalsIgnoreCase("yes")))
			{
				this.isScreenshot = true;
				
			}else{
				this.isScreenshot = false;
			}
			
			tempSuccessScreenshotRequired = getValueForParam("Success_screenshot_required");
			if(tempSuccessScreenshotRequired != null && (tempSuccessScreenshotRequired.trim().equalsIgnoreCase("true") || tempSuccessScreenshotRequired.trim().equalsIgnoreCase("yes")))
			{
				this.isSuccessScreenshot = true;
				
			}else{
				this.isSuccessScreenshot = false;
			}
			
			tempEnableSessionActive = getValueForParam("Enable_session_active");
			if(tempEnableSessionActive != null && (tempEnableSessionActive.trim().equalsIgnoreCase("true") || tempEnableSessionActive.trim().equalsIgnoreCase("yes")))
			{
				this.isEnableSessionActive = true;
				
			}else{
				this.isEnableSessionActive = false;
			}

			tempSuccessScreenshotFrequency = getValueForParam("Success_screenshot_frequency");
			if(tempSuccessScreenshotFrequency!=null && tempSuccessScreenshotFrequency.trim().length() > 0)
			{
				try{
					// In runScript, a value of 5 means a success screenshot is copied on runs 1,
					// 6, 11 and so on.
					this.successScreenShotFreq = Integer.parseInt(tempSuccessScreenshotFrequency.trim());
				}catch(Exception ex)
				{
					this.successScreenShotFreq = 5;
				}
			}
			
			tempBrowserType = getValueForParam("Browser_type");
			// Any value other than IE or Chrome, such as "Firefox", leaves the field at its
			// default "chrome".
			if(tempBrowserType != null)
			{
				if(tempBrowserType.trim().equalsIgnoreCase("IE")){
					this.browserType = "ie";
				}else if(tempBrowserType.trim().equalsIgnoreCase("Chrome")){
					this.browserType = "chrome";
				}
			}else{
				this.browserType = "chrome";
			}
			
			tempEncodingFormat = getValueForParam("Encoding_format");
			if(tempEncodingFormat != null && tempEncodingFormat.trim().length()> 0)
			{
				// An explicit format wins; otherwise ie gets UTF-16 and chrome gets UTF-8 for
				// reading the simulator log.
				this.encode = tempEncodingFormat;
			}else{
				if(this.browserType.equalsIgnoreCase("ie"))
				{
					this.encode = "UTF-16";
				}else if(this.browserType.equalsIgnoreCase("chrome")){
					this.encode = "UTF-8";
				}
			}
			
			// All tool paths hang off the install directory; runCmdInSession32BitCmd and
			// runCmdInSessionCmd point to the same RunCmdInSession.exe.
			this.screenshotFilePath = EgInstallInfo.getInstallDir() + "/agent/ImageData";
			this.runCmdInSession32BitCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";
			this.runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";
			this.logonScriptFile = EgInstallInfo.getInstallDir() + "/lib/ICALogonSimulation.ps1";
			
			String programDataLocation = System.getenv("ProgramData");
			// When ProgramData is unset, SystemDrive plus \ProgramData is used. If neither is set,
			// logFileLocation stays empty and the log and screenshot paths become relative.
			if( programDataLocation == null || programDataLocation.trim().length() == 0 ){
				String systemDriveLetter = System.getenv("SystemDrive");
				if( systemDriveLetter != null && systemDriveLetter.trim().length() > 0 ){
					programDataLocation = systemDriveLetter + "\\ProgramData"; //We are making an assumption here
				}
			}

			System.out.println("[CtxXcXALogonSimTest] programDataLocation "+programDataLocation);
			if(programDataLocation != null && programDataLocation.trim().length() > 0)
			{
				logFileLocation = programDataLocation+"/eGurkha/agent/logs";
			}else{
				System.out.println("[CtxXcXALogonSimTest] programDataLocation is not found!");
			}
			
			String osArchEnv = System.getProperty("os.arch");
			String systemRootEnv = System.getenv("windir");
			if (osArchEnv != null && systemRootEnv != null) {
				// On a 64-bit os.arch, the SysWOW64 copy is the 32-bit PowerShell; on a 32-bit
				// JVM, System32 already holds it.
				if (osArchEnv.indexOf("64") >= 0) {
					powerShell32BitCmd = systemRootEnv + "/Syswow64/WindowsPowerShell/v1.0/powershell.exe";
				} else {
					powerShell32BitCmd = systemRootEnv + "/System32/WindowsPowerShell/v1.0/powershell.exe";
				}
			}

	}
	
	/**
	 * Overriding the freeTest() method is mandatory
	 */
	public void freeTest() {
		
		// After all the measures are retrieved free the objects
		logHash = new Hashtable();
		// Only the per-run log maps are dropped here; the screenshot counter maps stay so the
		// frequency count survives between runs.
		logSummaryHash = new Hashtable();
	
	}

	/**
	 * The computeMeasures method is called during the measurement period
	 */
	public void computeMeasures(Hashtable params) {
		
		// Fresh maps each run ensure that logs and summaries from a previous period are not
		// reported again.
		this.logHash = new Hashtable();
		this.logSummaryHash = new Hashtable();
		
		String appEntrys = "";
		int apps_size = 0;
		int userSize = usersList.size();
		int twoFASize = twoFAList.size();
		int disclaimerSize = disclaimerList.size();
		// Runs the registry check and the possible library swap before any simulator starts, so
		// the swapped file is in place for this run.
		getWorkspaceAppVersion();
		
		if(this.isScreenshot)
		{
			File filePathObj = new File(this.screenshotFilePath);
			if( filePathObj != null && !filePathObj.exists()){
				// mkdir only creates the last folder, so the install's agent directory must
				// already exist; the log folder below uses mkdirs and creates any missing parents.
				filePathObj.mkdir();
			}
		}
		
		File logFilefileLocation = new File(this.logFileLocation);
		if( logFilefileLocation != null && !logFilefileLocation.exists()){
			logFilefileLocation.mkdirs();
		}
		
		// Without an interactive session there is nowhere to launch the browser, so the run logs
		// an error naming the expected user, or a generic one, and reports no measures.
		this.consoleUserId = getConsoleUserID();
		if( consoleUserId <= 0 ){
			String errorMsg = "";
			String consoleUserFinal = "";
			if( this.consoleUsername.length() > 0 && !this.consoleUsername.equalsIgnoreCase("none")){
				consoleUserFinal = this.consoleDomainname + "\\" + this.consoleUsername;
				errorMsg = "No active user session available for this user " +consoleUserFinal+" for logon simulation.";
			}else{
				errorMsg = "No active session available for logon simulation.";
			}
			logToErrorFile("ERROR", entity, errorMsg);
			return;
		}
		
		// The key has the form "id@sessionname". When it differs from the key the helper recorded,
		// the helper's started flag is cleared so a new helper is launched for the new session.
		String consoleSID = consoleUserId+"@"+consoleSessionName;
		if( !consoleSID.equalsIgnoreCase(WinSessionActiveHelper.consoleIdSessionName)){
			WinSessionActiveHelper.isThreadStarted = false;
		}
		
		if( this.isEnableSessionActive && WinSessionActiveHelper.isThreadStarted == false){
			String temRunCmdInSessionCmd = this.runCmdInSessionCmd + " 1 "+consoleUserId;
			// The 15-second pause after starting the helper gives it time to act before the first
			// simulation begins.
			new WinSessionActiveHelper(temRunCmdInSessionCmd, consoleSID);
			try{
				Thread.sleep(15*1000);
			}catch(Exception ex){}
		}
		
		ArrayList userWaitList = new ArrayList();
		
		// Each user's password, domain and resource entry are read at the same index, so all four
		// lists must line up; a shorter password, domain or resource list throws here.
		for(int i=0 ; i < userSize; i++)
		{
			// The default pause before each resource is 5 seconds; the check below raises it to
			// 120 seconds for a user already simulated in this run.
			long waitSec = 5 * 1000;
			this.logonUsername = (String)this.usersList.get(i);
			this.logonPassword = (String)pwdsList.get(i);
			this.logonDomainname = (String)domainsList.get(i);
			
			// The 2FA and disclaimer lists are used per user only if they cover every user; a
			// shorter list switches the feature off for all users.
			if(twoFASize >= userSize)
			{
				this.logon2FA = (String)twoFAList.get(i);
			}else{
				this.logon2FA = "none";
			}
			
			String tempDisclaimer = "";
			if(disclaimerSize >= userSize)
			{
				tempDisclaimer = (String) disclaimerList.get(i);
				if (tempDisclaimer != null && (tempDisclaimer.trim().equalsIgnoreCase("true") || tempDisclaimer.trim().equalsIgnoreCase("yes"))) {
					this.isDisclaimer = true;
				} else {
					this.isDisclaimer = false;
				}
			}else{
				this.isDisclaimer = false;
			}
			appEntrys = (String)this.appsList.get(i);
			// Example: the entry "Apps\\Word:Document1~#~Excel" yields two resources. Each is
			// simulated separately with its own wait, log file and measures.
			ArrayList appEnt = myTokenizerWithoutTrim(appEntrys,"~#~");
			apps_size = appEnt.size(); 
			for(int j=0; j < apps_size; j++)
			{
				String application = (String)appEnt.get(j);
				
				this.appWindowTitle = "none";
				this.appFolderName = "none";
				
				// Splits at the first colon: "Office\\Word:Doc 1" gives the window title "Doc 1"
				// and leaves "Office\\Word" for the folder split below.
				int windowIndex = application.indexOf(":");
				if(windowIndex >=0){
					String windowTitleAppName = application.substring(windowIndex+1);// can use the window title here
					application=application.substring(0, windowIndex);
					this.appWindowTitle = windowTitleAppName;
				}
				
				// Text before the first backslash is the folder, upper-cased, and the rest is the
				// resource. "Office\\Word" gives folder "OFFICE" and resource "Word"; without a
				// backslash the folder stays "none".
				int folderIndex = application.indexOf("\\");
				if(folderIndex >=0){
					String folderAppName = application.substring(0, folderIndex); //To call the internal application using folder name define the same here
					folderAppName = folderAppName.toUpperCase();
					application=application.substring(folderIndex+1);
					this.appFolderName = folderAppName;
				}
				
				if(this.browserType.equalsIgnoreCase("ie"))
				{
					// For ie, the name and window title are wrapped in single quotes for the
					// PowerShell command line, while the folder name is passed unquoted.
					this.pubishedAppName = "'" + application + "'";	
					//Window title to be added with in the quotes as its having space for ie
					this.appWindowTitle = "'" + this.appWindowTitle + "'"; 
				}else if(this.browserType.equalsIgnoreCase("chrome")){
					// For chrome, spaces in the name, title and folder are swapped for "~$~" via
					// findAndReplaceInfoString before they go on the command line.
					this.pubishedAppName = findAndReplaceInfoString(application," ","~$~");
					this.appWindowTitle = findAndReplaceInfoString(this.appWindowTitle," ","~$~");
					this.appFolderName = findAndReplaceInfoString(this.appFolderName," ","~$~");
				}		

				// A user that was already simulated in this run waits 2 minutes before its next resource
				if (userWaitList.contains(this.logonUsername)) {
					waitSec = 120 * 1000;
				} else {
					userWaitList.add(this.logonUsername);
				}

				try {
					System.out.println("[CtxXcXALogonSimTest] Sleep before simulate the resource[" + application + "] in " + (waitSec / 1000) + " Secs."); 
					Thread.sleep(waitSec);
				} catch (Exception ex) {
				}
				
				// The raw, unquoted application name is passed so that measures, logs and
				// summaries are keyed by it rather than by the quoted or encoded form.
				runScript(application);
			}
			
		}
	}
	
	
	private void runScript(String applicationName)
	{
		try
		{
			// Every measure starts at -5, which is the value reported when the matching log line
			// is missing or unparsable.
			double timeToLogon = -5;
			double timeToConstantLaunchProcess = -5;
			double timeToSimulateResource = -5;
			double timeToConstantLogon = -5;
			double timeToLoginResource = -5;
			double timeToSimulateApplication = -5;
			double timeToTerminateResource = -5;
			double timeToTerminateApplication = -5;
			
			double averageLatency = -5;
		    double incomingBytes = -5;
		    double outgoingBytes = -5;
		    double incomingFrames = -5;
		    double outgoingFrames = -5;
		    double clickResourceTime = -5;
		    double lastLatency = -5;
		    double incomingErrors = -5;
		    double outgoingErrors = -5;
		    double pingRTT = -5;
		    
		    boolean isSnapshotTaken = false;
		    boolean isResourceLaunched = false;
		    boolean isResourceDownloaded = false;
		    
			String applicationUrlFullPath = this.siteURL;			
			String username = this.logonDomainname+"\\"+this.logonUsername;
			if (!this.logon2FA.equalsIgnoreCase("none")){
				username = this.logonUsername;
			}
			
			String computerId = "";
			String xenAppServerName = "";
			// Key for the per-resource screenshot counter and file-name maps, so each reporting
			// name and resource pair keeps its own count across runs.
			String summaryKey = this.reportingName+":"+applicationName;
			
			String scriptStartDate = "";
			String scriptEndDate = "";
			
			String appSimulateLaunchtime = "";
			String appConstantLogonTime = "";
			String appLauchTime = "";
			
			String appSimulateClickTime = "";

			String resourceDownloadClickTime = "";
			String resourceDownloadCompleteTime = "";
			
			String logFilePath = logFileLocation + "/" + this.logFileName;
			File logFileObj = new File(logFilePath);
			
			// Deleting the previous log ensures the parser below reads only lines written by this
			// run's simulator.
			if (logFileObj != null && logFileObj.exists()) {
				logFileObj.delete();
			}
			
			//Old image files clean up, first copy command may not copy due to old file exists issue. So removing same
			File imageFileObj = new File(logFileLocation);
			// Scans logFileLocation, where the simulator writes screenshots, not
			// screenshotFilePath.
			if (imageFileObj != null && imageFileObj.exists() && imageFileObj.isDirectory() ){
				File[] allFiles = imageFileObj.listFiles();
				if( allFiles != null && allFiles.length > 0){
					for(File imgFile : allFiles){
						if( imgFile != null && imgFile.isFile() && imgFile.getName().endsWith(".jpg")){
							String fileName = imgFile.getName();
							if( fileName != null){
								int impMinIndex = fileName.lastIndexOf("_");
								int jpgIndex = fileName.lastIndexOf(".jpg");
								// Only names ending in "_<number>.jpg" are removed. parseLong
								// throws on any other suffix, and the catch then skips the file,
								// so .jpg files with other names stay.
								if( impMinIndex != -1 && jpgIndex != -1 && jpgIndex >= impMinIndex ){
									try{
										long msec = Long.parseLong(fileName.substring(impMinIndex+1, jpgIndex));
										new Date(msec);
										System.out.println("[CtxXcXALogonSimTest] Going to delete screenshot - "+imgFile.getName()+" from "+logFileLocation+" folder.");
										imgFile.delete();
									}catch(Exception ex){}
								}
							}
						}
					}
				}
			}
			
			//Convert into long datatype from double
			long scriptExecTime = (long) (this.measurePeriod * 0.85);
			
			if (browserType.equalsIgnoreCase("ie")) {
				//Kill existing ie related processes before launching the test..
				killIEProcesses();
				
				if( EgMainAgent.isPSSignedScriptEnabled){
					this.logonScriptFile = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ICALogonSimulation.ps1";
				}
				
				// For ie, the username also drops the domain when the domain is "none"; the chrome
				// path instead passes user and domain as separate arguments.
				String username1 = this.logonDomainname+"\\"+this.logonUsername;
				if (!this.logon2FA.equalsIgnoreCase("none")){
					username1 = this.logonUsername;
				}
				
				if (logonDomainname.equalsIgnoreCase("none")){
					username1 = this.logonUsername;
				}
							
				String tempRunCmdInSessionCmd = this.runCmdInSession32BitCmd + " 1 "+consoleUserId;
				// The password and 2FA value are passed through EgCrypt.oldencrypt, so the script
				// receives encrypted text rather than plain text.
				String parameter = "-SiteURL "+this.siteURL+" -UserName \""+username1+"\" -Password "+EgCrypt.oldencrypt(this.logonPassword)+" -TimeToWaitForApp "+this.timeToWaitForApp+" -TimeToWaitForLogoff "+this.timeToWaitForLogoff+" -Prompt "+ this.isPrompt +" -LogFilePath "+this.logFileLocation+" -LogFileName "+this.logFileName+" "+this.pubishedAppName+" -SID "+this.consoleUserId+" -UseICA "+this.useIca+" -IsDisclaimer "+this.isDisclaimer+" -DisclaimerTimeout "+this.disclaimerTimeout+" -WindowTitle "+this.appWindowTitle+" -TabName "+this.appFolderName;
				
				if(this.logon2FA != null && this.logon2FA.trim().length()> 0 && !this.logon2FA.equalsIgnoreCase("none"))
				{
					parameter = parameter + " -TwoFactorAuth " + EgCrypt.oldencrypt(this.logon2FA);
				}
				String execCmd = this.logonScriptFile + " " + parameter;
				System.out.println("[CtxXcXALogonSimTest] execCmd " + execCmd);
				EgUtilities egUtilInst = EgUtilities.createInstance();
				// The monitor is created before the blocking exec call and told the script is done
				// afterwards. If its isKillDone flag was set by then, the run is reported as
				// having exceeded 85% of the period, but the log is still parsed.
				CtxXcXALogonSimTestThread scriptMonitor = new CtxXcXALogonSimTestThread(scriptExecTime, false);
				egUtilInst.getExecOutputLinesFor32BitPSCommand("none", execCmd, tempRunCmdInSessionCmd);
				if( scriptMonitor.isKillDone ){
					String errMsg = "Script execution is taking more than 85% configured test frequency for "+applicationName+".";
					logToErrorFile("ERROR", entity, errMsg);
				}
				scriptMonitor.isScriptDone = true;
				
			} else if (browserType.equalsIgnoreCase("chrome")) {
				//Kill existing chrome related processes..
				killChromeProcesses();
				
				String tempRunCmdInSessionCmd = "";
				String executableName = EgInstallInfo.getInstallDir() + "/lib/ICALogonSimulator.exe";
				// The cloud workspace flag picks a different simulator executable; the arguments
				// are the same for both.
				if (this.isCitrixCloudWorkSpace) {
					executableName = EgInstallInfo.getInstallDir() + "/lib/ICAWorkspaceLogonSimulator.exe";
				}
				String chromeDriverFilePath = EgInstallInfo.getInstallDir()	+ "/lib/chromedriver.exe";
				String tempTwoFactorAuth = this.logon2FA;
				// "none" is passed through unencrypted so the simulator can tell that 2FA is off.
				if (tempTwoFactorAuth != null && tempTwoFactorAuth.trim().length() > 0 && !tempTwoFactorAuth.equalsIgnoreCase("none")) {
					tempTwoFactorAuth = EgCrypt.oldencrypt(tempTwoFactorAuth);
				}
				String tempDriverFilePath = EgInstallInfo.getInstallDir() + "/lib";
				tempDriverFilePath = findAndReplaceInfoString(tempDriverFilePath, " ", "~$~");
				String tempLogFileLocation = findAndReplaceInfoString(logFileLocation, " ", "~$~");
				
				tempRunCmdInSessionCmd = this.runCmdInSessionCmd + " 1 "+consoleUserId;
				System.out.println("[CtxXcXALogonSimTest] tempRunCmdInSessionCmd " + tempRunCmdInSessionCmd);
				
				String parameter = "-SiteURL " + this.siteURL + " -UserName \""+ this.logonUsername + "\" -Password " + 
								    EgCrypt.oldencrypt(this.logonPassword) + " -Domain "+ this.logonDomainname + " -TimeToWaitForApp " + this.timeToWaitForApp + 
								    " -TimeToWaitForLogoff " + this.timeToWaitForLogoff + " -Prompt "+ this.isPrompt + " -Browser " + this.browserType + 
								    " -DriverPath " + tempDriverFilePath + " -LogFilePath " + tempLogFileLocation + " -LogFileName " + 
								    this.logFileName + " -ResourceName \"" + this.pubishedAppName + "\" -SID " + this.consoleUserId +
								    " -TwoFactorAuth " + tempTwoFactorAuth +" -TabName \"" + this.appFolderName + "\" -UseICA "+this.useIca+" -IsDisclaimer "+this.isDisclaimer+" -DisclaimerTimeout "+this.disclaimerTimeout+" -WindowTitle \"" + this.appWindowTitle + "\"";
				
				this.screenshotFileName="";
					
				if(this.isScreenshot){
					long currentTime = System.currentTimeMillis();
					// This name, built from the raw application name and the current milliseconds,
					// is the one copyScreenshot later looks for. The quoted copy below, built from
					// the encoded published name, is what the simulator receives.
					this.screenshotFileName = this.reportingName+"_"+this.measurementHost+"_"+applicationName+"_"+currentTime+".jpg";
					String tempScreenshotFileName = "\""+this.reportingName+"_"+this.measurementHost+"_"+this.pubishedAppName+"_"+currentTime+".jpg"+"\"";

					parameter = parameter+" -ScreenshotFilePath "+tempLogFileLocation+" -ScreenshotFileName "+tempScreenshotFileName;
					
					if(isSuccessScreenshot)
					{
						parameter = parameter+" -SuccessScreenshot "+this.isSuccessScreenshot;
					}else{
						parameter = parameter+" -SuccessScreenshot "+this.isSuccessScreenshot;
					}
					
				}else{
					parameter = parameter+" -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";
				}
				
				String psDriverCmd = tempRunCmdInSessionCmd + " " + chromeDriverFilePath;
				// Starts the driver inside the target session through a separate thread object;
				// the 2-second sleep gives it time to start before the simulator connects.
				new CtxXcXALogonSimTestThread(true, psDriverCmd);
				try{
					//wait for 2 seconds
					Thread.sleep(2 * 1000);
				}catch(Exception ex){}
				
				String execCmd = tempRunCmdInSessionCmd + " " + executableName + " " + parameter;
				System.out.println("[CtxXcXALogonSimTest] Chrome execCmd " + execCmd);
				EgUtilities egUtilInst = EgUtilities.createInstance();
				CtxXcXALogonSimTestThread scriptMonitor = new CtxXcXALogonSimTestThread(scriptExecTime, true);
				// Blocks until the simulator exits; the monitor built just before it has the same
				// role as on the ie path.
				egUtilInst.getExecOutputLinesFor32BitCmd(execCmd);
				if( scriptMonitor.isKillDone ){
					String errMsg = "Script execution is taking more than 85% configured test frequency for "+applicationName+".";
					logToErrorFile("ERROR", entity, errMsg);
				}
				scriptMonitor.isScriptDone = true;
			}
			
			//wait for 5 more sec before going to process the script log
			try{Thread.sleep(5000); }catch(Exception ex){}
				
			ArrayList allLines = readFromLogFile();
			
			if (allLines == null) {
				allLines = new ArrayList();
			}
			
			int limit = allLines.size();
			String line = "";
			// Each line is tested against the markers in order and the first match ends with
			// continue, so a line feeds at most one measure; for timestamped markers, a later
			// matching line overwrites an earlier one.
			for (int k = 0; k < limit; k++) {

				line = (String) allLines.get(k);
					
				if (line == null || line.trim().length() == 0){
					continue;
				}
				
				line = line.trim();
				
				//[SUCCESS] Time taken to logon process is: 0 secs
				if (line.indexOf("[SUCCESS] Time taken to logon process is:") > -1) {
					// For "... logon process is: 12 secs", the text after "is:" is "12 secs" and
					// its first space-separated token "12" is parsed. A line without a space after
					// the number throws, and the catch around the method ends the whole run.
					String tempStr = line.substring(line.indexOf("is:") + 3).trim();
					String lineTime = tempStr.substring(0, tempStr.indexOf(" "));
					try	{
						timeToLogon = EgLangInfo.getDoubleValue(lineTime);
					} catch (Exception ex) {
						timeToLogon = -5;
					}
					
					int startIndex = line.indexOf("[");
					int lastIndex = line.indexOf("]");
					
					// Takes the text inside the first bracket pair of this line as the session
					// identifier shown in the summary.
					if (startIndex >= 0 && lastIndex > 0 && lastIndex >= startIndex) {
						computerId = line.substring(startIndex + 1, lastIndex);
					}
					
					continue;
				}
				
				//[SUCCESS] Time taken to launch App is: 0 secs
				if (line.indexOf("[SUCCESS] Time taken to launch App is:") > -1) {
					String tempStr = line.substring(line.indexOf("is:") + 3).trim();
					String lineTime = tempStr.substring(0, tempStr.indexOf(" "));
					try {
						timeToConstantLaunchProcess = EgLangInfo.getDoubleValue(lineTime);
					} catch (Exception ex) {
						timeToConstantLaunchProcess = -5;
					}
					continue;

				}
				
				//[SUCCESS] Testing JAVA...
				if (line.indexOf("[SUCCESS] Testing ") > -1 ) {
					// The whole line is stored, not a value; getTime later reads the timestamp
					// from its first brackets, and the difference between pairs of such lines
					// gives the durations.
					appSimulateLaunchtime = line;
					continue;
				}
				
				//[INFO] Try #1 - RESOURCE SUCCESS: App launched successfully
				if ( line.indexOf("[INFO] Try #") > -1 && line.indexOf("RESOURCE SUCCESS") > -1 ) {
					appConstantLogonTime = line;
					isResourceLaunched = true;
					continue;

				}
				
				//[INFO] Getting log off link...
				if (line.indexOf("[INFO] Getting log off link") > -1 || line.indexOf("[INFO] Sending Logoff Command") > -1 ) {
					appLauchTime = line;
					continue;

				}
				
				//[INFO] Quitting Internet Explorer...
				if (line.indexOf("[INFO] Quitting Internet Explorer") > -1 || line.indexOf("[INFO] Quitting Chrome Browser") > -1) {
					appSimulateClickTime = line;
					continue;
				}
				
				//[INFO] Script started at ...
				if (line.indexOf("[INFO] Script started at") > -1) {
					scriptStartDate = line;
					continue;
				}
				
				//[INFO] Script end date ...
				if (line.indexOf("[INFO] Script end date") > -1) {
					scriptEndDate = line;
					continue;
				}
				
				//[SUCCESS] Active XenApp Server is: XA01.CORP.EXAMPLE
				if (line.indexOf("[SUCCESS] Active XenApp Server is:") > -1) {
					xenAppServerName = line.substring(line.indexOf("is:") + 3).trim();
					continue;
				}
				
				//[INFO] SessionAverageLatency: 9.7566
				if (line.indexOf("[INFO] SessionAverageLatency") > -1) {
					// The latency value is divided by 1000 and rounded to 4 places, so 9.7566
					// becomes 0.0098.
					averageLatency = EgLangInfo.getDoubleValue(round((getDoubleValue(line) / 1000), 4));
					continue;
				}
				
				//[INFO] SessionIncomingBytes: 4616834
				if (line.indexOf("[INFO] SessionIncomingBytes") > -1) {
					// Bytes are divided by 1024 and rounded to 2 places, so 4616834 becomes
					// 4508.63.
					incomingBytes = EgLangInfo.getDoubleValue(round((getDoubleValue(line) / 1024), 2));
					continue;
				}
				
				//[INFO] SessionOutgoingBytes: 433969
				if (line.indexOf("[INFO] SessionOutgoingBytes") > -1) {
					outgoingBytes = EgLangInfo.getDoubleValue(round((getDoubleValue(line) / 1024), 2));
					continue;
				}

				//[INFO] SessionIncomingFrames: 3982
				if (line.indexOf("[INFO] SessionIncomingFrames") > -1) {
					// Frame and error counts are reported as logged, without scaling.
					incomingFrames = getDoubleValue(line);
					continue;
				}
				
				//[INFO] SessionOutgoingFrames: 2995
				if (line.indexOf("[INFO] SessionOutgoingFrames") > -1) {
					outgoingFrames = getDoubleValue(line);
					continue;
				}
				
				//[INFO] SessionLastLatency: 9.7247
				if (line.indexOf("[INFO] SessionLastLatency") > -1) {
					lastLatency = EgLangInfo.getDoubleValue(round((getDoubleValue(line) / 1000), 4));
					continue;
				}
				
				//[INFO] SessionIncomingErrors: 0.0000
				if (line.indexOf("[INFO] SessionIncomingErrors") > -1) {
					incomingErrors = getDoubleValue(line);
					continue;
				}
				
				//[INFO] SessionOutgoingErrors: 0.0000
				if (line.indexOf("[INFO] SessionOutgoingErrors") > -1) {
					outgoingErrors = getDoubleValue(line);
					continue;
				}

				//[INFO] SessionPingRTT: 7.5970463
				if (line.indexOf("[INFO] SessionPingRTT") > -1) {
					pingRTT = EgLangInfo.getDoubleValue(round((getDoubleValue(line) / 1000), 4));
					continue;
				}
				
				//[INFO] Clicking resource
				if (line.indexOf("[INFO] Clicking resource") > -1 ) {
					resourceDownloadClickTime = line;
					continue;

				}
				
				//[SUCCESS] ICA file successfully downloaded!
				if (line.indexOf("[SUCCESS] ICA file successfully downloaded") > -1 ) {
					resourceDownloadCompleteTime = line;
					isResourceDownloaded = true;
					continue;

				}
				
			}
			
			// Lines never seen are still "", and getTime returns -1 for them, which the range
			// checks below treat as missing.
			long appSimulateLaunchTimeDate = getTime(appSimulateLaunchtime);
			long appConstantLogonTimeDate = getTime(appConstantLogonTime);
			
			long appLaunchTimeDate = getTime(appLauchTime);
			long appSimulateClickTimeDate = getTime(appSimulateClickTime);
			
			long scriptStartDateInLong = getTime(scriptStartDate);
			long scriptEndDateInLong = getTime(scriptEndDate);

			long resourceDownloadClickTimeDate = getTime(resourceDownloadClickTime);
			long resourceDownloadCompleteTimeDate = getTime(resourceDownloadCompleteTime);
			// The check only fires when the end time is not before the start time; a missing end
			// (-1) after a found start fails the first test, so no error is logged.
			if (scriptEndDateInLong >= scriptStartDateInLong && ( scriptEndDateInLong - scriptStartDateInLong) >= this.measurePeriod ) {
				logToErrorFile("ERROR", entity, "Script execution is taking more than configured test frequency!. Please increase the test frequency.");
			}
			
			// Requires the success time to be strictly later. For 12:00:05.250 and 12:00:12.750,
			// the result is 7.5 s; equal times leave -5.
			if (appSimulateLaunchTimeDate > -1 && appConstantLogonTimeDate > -1 && appConstantLogonTimeDate > appSimulateLaunchTimeDate ) {
				timeToLoginResource = (appConstantLogonTimeDate - appSimulateLaunchTimeDate) / 1000.0; // We will get difference value in milli seconds
			}
			
			if (appLaunchTimeDate > -1 && appSimulateClickTimeDate > -1 && appSimulateClickTimeDate > appLaunchTimeDate ) {
				timeToSimulateApplication  = (appSimulateClickTimeDate - appLaunchTimeDate) / 1000.0; // We will get difference value in milli seconds
			}
			
			double resourceAvailability = 0;
			// Logon availability depends only on whether the logon time was parsed; any value of 0
			// or more counts as 100.
			if(timeToLogon>=0){
				resourceAvailability = 100;
			}else{
				resourceAvailability = 0;
			}
			
			double appLaunchAvailability = 0;
			// A resource counts as launched only when the timing was derived and a RESOURCE
			// SUCCESS line was seen.
			if(timeToLoginResource>=0 && isResourceLaunched){
				appLaunchAvailability = 100;
			}else{
				appLaunchAvailability = 0;
			}	
			
			double timeToSimulateApplicationAvailability = -5;
			// When no ICA download line is seen, the branch below also resets the application
			// availability to -5, so the launch-time availability only survives when the download
			// succeeded.
			if (appLaunchAvailability > 0) {
				if(timeToConstantLaunchProcess >= 0){
					timeToSimulateApplicationAvailability = 100;
				}else{
					timeToSimulateApplicationAvailability = 0;
				}	
			} 

			double timeToSimulateResourceAvailability = -5;
			if (appLaunchAvailability > 0) {
				if ( isResourceDownloaded ) {
					timeToSimulateResourceAvailability = 100;
					if (resourceDownloadClickTimeDate > -1 && resourceDownloadCompleteTimeDate > -1 && resourceDownloadCompleteTimeDate > resourceDownloadClickTimeDate ) { 
						timeToSimulateResource = (resourceDownloadCompleteTimeDate - resourceDownloadClickTimeDate) / 1000.0; // We will get difference value in milli seconds
					}
				} else {
					timeToSimulateResourceAvailability = 0;
					timeToSimulateResource = -5;
					timeToSimulateApplicationAvailability = -5; 							
				}
			} else {
				timeToSimulateResourceAvailability = -5;
				timeToSimulateResource = -5;
				timeToSimulateApplicationAvailability = -5; 	
			}

			double timeToSimulateResourceTime = 0;
			// Only positive parts are rounded to 2 places and added. With logon 3.456, login 7.5
			// and launch 2, the total is 3.46 + 7.5 + 2 = 12.96; parts left at -5 or 0 add
			// nothing.
			if(timeToLogon>0){
				timeToLogon = EgLangInfo.getDoubleValue(round(timeToLogon,2));
				timeToSimulateResourceTime = timeToLogon;
			}
			if(timeToLoginResource>0){
				timeToLoginResource = EgLangInfo.getDoubleValue(round(timeToLoginResource,2));
				timeToSimulateResourceTime = timeToSimulateResourceTime+timeToLoginResource;
			}
			if( timeToConstantLaunchProcess > 0 ){
				timeToConstantLaunchProcess = EgLangInfo.getDoubleValue(round(timeToConstantLaunchProcess,2));
				timeToSimulateResourceTime = timeToSimulateResourceTime+timeToConstantLaunchProcess;
			}
			if( timeToSimulateApplication > 0 ){
				timeToSimulateApplication = EgLangInfo.getDoubleValue(round(timeToSimulateApplication,2));
				timeToSimulateResourceTime = timeToSimulateResourceTime+timeToSimulateApplication;
			}
			if(timeToSimulateResource >0){
				timeToSimulateResource = EgLangInfo.getDoubleValue(round(timeToSimulateResource,2));
				timeToSimulateResourceTime = timeToSimulateResourceTime+timeToSimulateResource;
			}
			if (timeToSimulateResourceTime > 0 ) {
				timeToSimulateResourceTime = EgLangInfo.getDoubleValue(round(timeToSimulateResourceTime,2));
			}
			
			// [Screenshot] - Copy screenshot file only after measures get validated..
			if (this.isScreenshot ) {
				// Success screenshots are rationed by a per-key counter. The first success copies
				// a screenshot and sets it to 1, the next runs raise it, and once it reaches
				// successScreenShotFreq the next success copies again and resets it. With 5,
				// copies happen on runs 1, 6, 11.
				if(this.isSuccessScreenshot && timeToConstantLaunchProcess > 0 ){
					Integer screenshotFreq = (Integer) successScreenHash.get(summaryKey);
					int freq = 1;
					if(screenshotFreq!=null){
						freq=screenshotFreq.intValue();
					}
					
					if(screenshotFreq==null || (screenshotFreq != null && freq >= this.successScreenShotFreq)){
						freq = 1;
						copyScreenshot(screenshotFileName);
						isSnapshotTaken = true;
						successScreenHash.put(summaryKey, new Integer(freq));
						screenShotNameHash.put(summaryKey, screenshotFileName);
						
					}else if(freq < this.successScreenShotFreq){
						freq = freq+1;
						successScreenHash.put(summaryKey, new Integer(freq));
					}
					
				}else{
					// This branch runs when success screenshots are off or the launch time was not
					// positive. It copies every time and clears the counter and stored name, so
					// the next success starts a new cycle.
					screenshotFileName = copyScreenshot(screenshotFileName);
					if( screenshotFileName == null){
						screenshotFileName = "-";
					}
					isSnapshotTaken = true;
					successScreenHash.remove(summaryKey);
					screenShotNameHash.remove(summaryKey);
				}
			}else{
				this.screenshotFileName = "-";
			}
			
			// [Logs]- Collecting logs info for each type of test
			String logkey = applicationName.trim(); 
			// A copy of the lines is stored so the summary side keeps them after this method's
			// list goes out of scope.
			ArrayList logs = (ArrayList) allLines.clone();
			this.logHash.put(logkey, logs);
		
			// [Snapshot]- Collecting Snapshot image captured for each type of test after test completes
			ArrayList summary = new ArrayList();
			summary.add(applicationUrlFullPath);// Site URL
			summary.add(username);// User Name
			summary.add(computerId);// Terminal Server Session ID
			summary.add(logkey); //ApplicationName/StartPage
			summary.add(xenAppServerName);// XenApp Server Name
			// On a run that copied nothing, the last copied file name for this key is shown
			// instead, or "-" if there is none.
			if( isSnapshotTaken ){
				summary.add(screenshotFileName);// Screenshot File Name
			}else{
				String tempScreenshotFileName = (String) screenShotNameHash.get(summaryKey);
				if( tempScreenshotFileName == null || tempScreenshotFileName.trim().length() == 0){
					tempScreenshotFileName = "-";
				}
				summary.add(tempScreenshotFileName);// Screenshot File Name
			}
			
			this.logSummaryHash.put(logkey, summary);	
			
			// When the logon fails, availability is 0 and all other measures are reported as unavailable
			ArrayList measures = new ArrayList();
			// With measureCount 8, 13 or 19, the list has 8, 13 or 19 values; its length must
			// match the test's configured measure count in both branches.
			if ( resourceAvailability <= 0 ) {
				measures.add(new Double(0D)); 
				measures.add(new Double(-5)); 
				measures.add(new Double(-5)); 
				measures.add(new Double(-5));
				measures.add(new Double(-5)); 
				measures.add(new Double(-5)); 
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				
				if( this.measureCount > 8){
					measures.add(new Double(-5)); 
					measures.add(new Double(-5));
					measures.add(new Double(-5)); 
					measures.add(new Double(-5)); 
					measures.add(new Double(-5));
					
					if( this.measureCount > 13){
						measures.add(new Double(-5));
						measures.add(new Double(-5));
						measures.add(new Double(-5)); 
						measures.add(new Double(-5)); 
						measures.add(new Double(-5));
						measures.add(new Double(-5));
					}
				}
				
			} else {
				// Fixed order: logon availability, launch availability, application availability,
				// then the logon, login, launch, simulate and total times, then the extra latency,
				// traffic and error values when measureCount allows.
				measures.add(new Double(resourceAvailability)); 
				measures.add(new Double(appLaunchAvailability)); 
				measures.add(new Double(timeToSimulateApplicationAvailability)); 
				measures.add(new Double(timeToLogon));
				measures.add(new Double(timeToLoginResource)); 
				measures.add(new Double(timeToConstantLaunchProcess)); 
				measures.add(new Double(timeToSimulateApplication));
				measures.add(new Double(timeToSimulateResourceTime));
				if( this.measureCount > 8){
					measures.add(new Double(averageLatency)); 
					measures.add(new Double(incomingBytes));
					measures.add(new Double(outgoingBytes)); 
					measures.add(new Double(incomingFrames)); 
					measures.add(new Double(outgoingFrames));
					
					if( this.measureCount > 13){
						measures.add(new Double(timeToSimulateResourceAvailability));
						measures.add(new Double(timeToSimulateResource));
						measures.add(new Double(lastLatency)); 
						measures.add(new Double(incomingErrors)); 
						measures.add(new Double(outgoingErrors));
						measures.add(new Double(pingRTT));
					}
				}
			}
			
			System.out.println("[CtxXcXALogonSimTest] applicationName "+logkey + " measureList "+measures);
			addNewMeasure(logkey,measures);
			
			// Killing the browser, driver and session helper after recording stops their processes
			// from lingering into the next resource.
			if(this.browserType.equalsIgnoreCase("ie"))
			{
				this.killIEProcesses();
			}else if(this.browserType.equalsIgnoreCase("chrome")){
				this.killChromeProcesses();
			}
			

		} catch (Exception ex) {
			// Any exception ends this resource without a measure list, and its stack trace is
			// written to the error log.
			System.out.println("[CtxXcXALogonSimTest] Exception occured while calling the computeMeasures method : "+ex);
			String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorMsg);
			ex.printStackTrace();
		}
		
	}	
	
	//TSClientUserNames.exe
	private int getConsoleUserID() {
		// Returns 0 when the tool gives fewer than two output entries or an empty first entry; the
		// first entry holds the output lines.
		int consoleSID = 0;
		String expectedUserName = this.consoleDomainname + "\\" + this.consoleUsername;
		ArrayList output = new ArrayList();

		String execCmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";

		output = EgUtilities.createInstance().getExecOutputLines(execCmd);
		//conentid=6544;sessionname=rdp-tcp#4;username=corp\tempuser
		//conentid=0;sessionname=services;username=-
		//conentid=1;sessionname=console;username=-
		//conentid=0;sessionname=-;username=-

		if (output != null && output.size() >= 2) {
			ArrayList fileLines = (ArrayList) output.get(0);
			if (fileLines != null && fileLines.size() != 0) {
				String userDetails = "";
				String sessionN = "";
				String details = "";
				String id = "";
				int intId = 0;
				
				String line = "";
				int total = fileLines.size();
				for (int i = 0; i < total; i++) {
					line = (String) fileLines.get(i);
					if (line == null || line.trim().length() == 0) {
						continue;
					}
					
					// Lines are lower-cased before matching, and the comparisons below ignore
					// case.
					line = line.trim().toLowerCase();
					
					//conentid=6544;sessionname=rdp-tcp#4;username=corp\tempuser
					StringTokenizer stk = new StringTokenizer(line, ";");
					// Lines with fewer than three ";"-separated fields are skipped; the id,
					// session and user fields are kept whole, including their "name=" prefixes.
					if (stk.countTokens() >= 3) {
						id = stk.nextToken();
						sessionN = stk.nextToken();
						userDetails = stk.nextToken();
						// Set for every line examined, so after the loop it holds the session of
						// the matched line, or of the last well-formed line when nothing matched;
						// computeMeasures uses it in the helper key.
						this.consoleSessionName = sessionN;
						
						if( this.consoleUsername.equalsIgnoreCase("none")){
							if( !userDetails.equalsIgnoreCase("-") && !sessionN.equalsIgnoreCase("services") && !sessionN.equalsIgnoreCase("-")){
								details = id;
								break;
							}
						}else{
							if (expectedUserName.equalsIgnoreCase(userDetails)) {
								details = id;
								break;
							}
						}
					}
				}

				
				try {
					// Anything that does not parse as an integer, including an empty value when no
					// line matched, gives 0, which computeMeasures treats as having no session.
					intId = Integer.parseInt(details.trim());
				} catch (Exception ex) {
					intId = 0;
				}

				return intId;
			}
		}
		
		return consoleSID;
	}

	public ArrayList readFromLogFile() {
		
		String logFilePath = this.logFileLocation + "/"+this.logFileName;
		ArrayList logLines = null; 
		File logFileObj = new File(logFilePath);
		// Returns null when the file is missing and also when reading throws; runScript turns null
		// into an empty list.
		if (logFileObj == null || !logFileObj.exists()) {
			return logLines;
		}

		LogFileReader logFileReader = null;
		try {
			logFileReader = new LogFileReader(logFilePath, 0L, this.encode);
			logLines = logFileReader.readAllLines();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logLines;
	}
	
	/**
	 * Returns epoch milliseconds from the text in the first bracket pair, or -1 when there is no
	 * bracket pair or neither format parses.
	 */
	private long getTime(String line) {
		long lineTimeInLong = -1;
		try {
			int startIndex = line.indexOf("[");
			int lastIndex = line.indexOf("]");
			String lineTime = "";
			if (startIndex >= 0 && lastIndex > 0 && lastIndex >= startIndex) {
				lineTime = line.substring(startIndex + 1, lastIndex);
				Date dateValue = null;
				// Accepts dates written with slashes or with dashes; the first format that parses
				// wins.
				String[] formats = new String[] { "MM/dd/yyyy HH:mm:ss.SSS" , "MM-dd-yyyy HH:mm:ss.SSS"};
				SimpleDateFormat dateFormat = null;

				for (String format : formats) {
					try
					{
						dateFormat = new SimpleDateFormat(format);
						dateValue = dateFormat.parse(lineTime.trim());
						break;
					}catch(Exception ex){}
				}
				
				if (dateValue != null) {
					lineTimeInLong = dateValue.getTime();
				}
			}
		} catch (Exception e) {
			lineTimeInLong = -1;
			e.printStackTrace();
		}
		
		return lineTimeInLong;
	}
	private void killIEProcesses()
	{
		System.out.println("[CtxXcXALogonSimTest] Going to kill IE related processes at "+new java.util.Date());
		// /F forces termination and /T includes child processes, so every browser instance and its
		// children end, not only those started by this test.
		String killIECmd = "TASKKILL.exe /F /IM iexplore.exe /T"; // windows/system32/ Add path here
		String killEGRunInSessionCmd = "TASKKILL.exe /F /IM RunCmdInSession.exe";// windows/system32/ Add path here
		
		EgUtilities egUtilInst = EgUtilities.createInstance();
		egUtilInst.getExecOutputLines(killIECmd);
		egUtilInst.getExecOutputLines(killEGRunInSessionCmd);
	}
	private void killChromeProcesses()
	{
		System.out.println("[CtxXcXALogonSimTest] Going to kill Chrome related processes at "+new java.util.Date());
		String killChromeCmd = "TASKKILL.exe /F /IM chrome.exe /T"; // windows/system32/ Add path here
		String killEGRunInSessionCmd = "TASKKILL.exe /F /IM RunCmdInSession.exe";// windows/system32/ Add path here
		String killChromeDriverCmd = "TASKKILL.exe /F /IM chromedriver.exe /T"; // windows/system32/ Add path here;
	
		EgUtilities egUtilInst = EgUtilities.createInstance();
		egUtilInst.getExecOutputLines(killChromeCmd);
		egUtilInst.getExecOutputLines(killEGRunInSessionCmd);
		egUtilInst.getExecOutputLines(killChromeDriverCmd);
	}
	
	/**
	 * Splits on the whole delimiter string and trims each piece; "a #~# b" gives [a, b]. The
	 * delimiter must be non-empty, or the loop never advances. Empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String str, String delim) {
		
		ArrayList resultList = null;
		
		if (str != null && str.length() != 0) {
	        resultList = new ArrayList();
	        int p = 0;
	        int np = 0;
	        int dl = delim.length();

	        np = str.indexOf(delim);
	        
	        while (np >= 0) {
	            resultList.add(str.substring(p, np).trim());
	            p = np + dl;
	        	np = str.indexOf(delim,p);
	        }
	        
	        resultList.add(str.substring(p).trim());
			return resultList;
		}
		
		return new ArrayList();
	
    }
	
	/**
	 * Same split as myTokenizer but keeps surrounding spaces, so resource names reach the
	 * simulator exactly as configured; "A~#~B" gives [A, B].
	 */
	private ArrayList myTokenizerWithoutTrim(String str, String delim) {
		ArrayList resultList = null;
		
		if (str != null && str.length() != 0) {
	        resultList = new ArrayList();
	        int p = 0;
	        int np = 0;
	        int dl = delim.length();

	        np = str.indexOf(delim);
	        
	        while(np >= 0){
	            resultList.add(str.substring(p, np));
	            p = np + dl;
	        	np = str.indexOf(delim,p);
	        }
	        
	        resultList.add(str.substring(p));
			return resultList;
		}
		
		return new ArrayList();
	
    }
	
	/**
	 * Moves the file from logFileLocation into screenshotFilePath and returns its name; it returns
	 * null when the file is absent, and the caller then shows "-".
	 */
	private String copyScreenshot(String fileName){
		String tempFileName = null;
		try{
			File sourceFileObj = new File(this.logFileLocation +"\\"+ fileName);
			if (sourceFileObj != null && sourceFileObj.exists() && sourceFileObj.isFile() ) {
				sourceFileObj.renameTo(new File(this.screenshotFilePath +"\\"+ fileName));
				sourceFileObj.delete();
				tempFileName = fileName;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return tempFileName;
	}
	
	//Reads the installed Workspace App version from the registry, at most once every 12 hours
	private void getWorkspaceAppVersion(){
		double version = -1D;
		long tempCurrentTime = System.currentTimeMillis();
		// Runs only when more than 12 hours have passed since the last check; the timestamp is
		// updated even when no version was found.
		if ( tempCurrentTime - workspaceAppLastCheckTime > 12L * EgConfigInfo.msecPerHour) {
			String regPath = "HKEY_LOCAL_MACHINE\\SOFTWARE\\WOW6432Node\\Citrix\\InstallDetect\\{A9852000-047D-11DD-95FF-0800200C9A66}";
			String regKey = "DisplayVersion";
			String cmd = "reg query "+regPath+" /v "+regKey;
			EgUtilities egUtilInst = EgUtilities.createInstance();
			ArrayList output = egUtilInst.getExecOutputLines(cmd);
			// getExecOutputLines returns a list whose first element is the output lines; at least
			// two elements are required before it is used.
			if (output != null && output.size() >= 2) { // We need first array entry

				ArrayList valueArray = (ArrayList) output.get(0);
				if( valueArray != null && valueArray.size() > 0){
			
					String line = "";
					int totalLen = valueArray.size();
					for(int k=0 ; k < totalLen ; k++){
						line = (String) valueArray.get(k);
						if( line == null || line.trim().length() == 0){
							continue;
						}
						
						line = line.trim();
						int versionIndex = line.indexOf("DisplayVersion");
						if( versionIndex > -1){
							StringTokenizer tkn = new StringTokenizer(line," ");
							if( tkn.countTokens() >= 3){	
								tkn.nextToken();
								tkn.nextToken();
								String fullVersion = tkn.nextToken().trim();
								//Keep major version and two-digit minor version, e.g. 22.09
								int tempIndex = 0;
								tkn = new StringTokenizer(fullVersion,".");
								String temVersion = "";
								while(tkn.hasMoreTokens()){
									String str = tkn.nextToken();
									if( tempIndex == 0){
										temVersion = str;
										tempIndex++;
									}else{
										if( str.length() == 1){
											str = "0"+str;
										}
										temVersion = temVersion+"."+str;
										break;
									}
								}
								
								if( temVersion.trim().length() > 0 ){
									try{
										version = EgLangInfo.getDoubleValue(temVersion.trim());
									}catch(Exception ex){
										version = -1D;
									}
								}
							}
							
						}
						
					}
				}
			}
			
			// A failed lookup stores -1, which sends copyAndReplaceDLL down its else branch.
			workspaceAppVersion = version;
			workspaceAppLastCheckTime =	tempCurrentTime;
			copyAndReplaceDLL();
			System.out.println("[CtxXcXALogonSimTest] WorkspaceAppVersion: " + workspaceAppVersion);
		}
		
	}
	
	private void copyAndReplaceDLL(){
		try{
			// Inside [22.09, 22.12), the v2.15 file becomes the active library and the current one
			// is renamed to v2.10; outside that range, the reverse happens. Each branch acts only
			// when both its alternate file and the active file exist, so repeated calls after a
			// swap change nothing.
			if( workspaceAppVersion >= 22.09 && workspaceAppVersion < 22.12){
				//Workspace App version is since 2209, we need to replace with new eG interop client library..
				String v215DLLFile = EgInstallInfo.getInstallDir()+"/lib/Interop.WFICALib_v2.15.dll";
				File eGInteropClientDLL = new File(v215DLLFile);
				if( eGInteropClientDLL.exists()){
					String interopDLLFile = EgInstallInfo.getInstallDir()+"/lib/Interop.WFICALib.dll";
					File interopDLL = new File(interopDLLFile);
					if( interopDLL.exists()){
						interopDLL.renameTo(new File(EgInstallInfo.getInstallDir()+"/lib/Interop.WFICALib_v2.10.dll"));
						interopDLL.delete();
						eGInteropClientDLL.renameTo(new File(interopDLLFile));
						eGInteropClientDLL.delete();
						String msg = "Workspace App version is >= 22.09 and < 22.12. So, eG Interop Client SDK v2.15 renamed.";
						logToErrorFile("INFO", entity, msg);
					}
				}
			}else{
				String v210DLLFile = EgInstallInfo.getInstallDir()+"/lib/Interop.WFICALib_v2.10.dll";
				File eGInteropClientDLL = new File(v210DLLFile);
				if( eGInteropClientDLL.exists()){
					String interopDLLFile = EgInstallInfo.getInstallDir()+"/lib/Interop.WFICALib.dll";
					File interopDLL = new File(interopDLLFile);
					if( interopDLL.exists()){
						interopDLL.renameTo(new File(EgInstallInfo.getInstallDir()+"/lib/Interop.WFICALib_v2.15.dll"));
						interopDLL.delete();
						eGInteropClientDLL.renameTo(new File(interopDLLFile));
						eGInteropClientDLL.delete();
						String msg = "Workspace App version is < 22.09 or >= 22.12. So, eG Interop Client SDK v2.10 renamed.";
						logToErrorFile("INFO", entity, msg);
					}
				}

			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	/**
	 * Parses the text after the last colon, such as " 9.7566" from "[INFO] SessionAverageLatency:
	 * 9.7566"; a line without a colon past position 0 gives -5.
	 */
	private double getDoubleValue(String value)	{
		
		double val = -5d;
		
		value = value.trim();
		int lastIndex = value.lastIndexOf(":");
		if( lastIndex > 0 ){
			value = value.substring(lastIndex+1);
			val =EgLangInfo.getDoubleValue(value);
		}
	
		return val;
	}

}

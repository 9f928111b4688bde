/*
 * Runs a timed logon check against an Exchange web site for each configured mailbox, inside the
 * desktop session of a chosen console user, and turns the result into per-user measures. The
 * constructor reads the test parameters and builds the tool and log paths. Each computeMeasures
 * run finds the target session with getConsoleUserID and can start the session keep-active helper.
 * For each mailbox it then clears Chrome processes, starts chromedriver and the simulator
 * executable through RunCmdInSession.exe, and parses the simulator's log file. The per-user log
 * lines and summary go into logHash and logSummaryHash, which freeTest resets.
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

/**
 * Settings come from the constructor, while logonUser, logonPassword, consoleUserId and
 * consoleSessionName are overwritten during each computeMeasures run.
 */
public class XchgLogonSimTest extends GenericTest
{
	private String siteURL = "";
	private String emailId = "";
	/**
	 * Only 0 or 1 is ever stored here; it is passed to the simulator as -UseOffice365.
	 */
	private int exchangeServerType = 0; //0 : Exchange On Premise, 1: Exchange on Office 365    
	/**
	 * Launch, logon and logoff waits are passed to the simulator unchanged; invalid parameter text
	 * keeps these defaults.
	 */
	private int timeToWaitForApp = 90;
	private int timeToWaitForLogon = 30;
	private int timeToWaitForLogoff = 30;
	private String logonUser = "";
	private String logonPassword = ""; 
	private String consoleUsername = "";
    private String consoleDomainname = "";
    /**
     * Set by getConsoleUserID from the last session line it parsed, which is the matching line
     * when a match breaks the loop.
     */
    private String consoleSessionName = "";
    private int consoleUserId = 0;
    
    /**
     * Stays empty when neither ProgramData nor SystemDrive is set, so the log path becomes "/"
     * plus the file name.
     */
    private String logFileLocation = "";
    private String logFileName = "ExchangeMailLauncher.log"; 
    private String runCmdInSessionCmd = "";
    private String logonScriptFile = "";
    private String encode = "UTF-8";
    
    /**
     * Mailboxes and passwords are paired by position, so pwdsList needs at least as many entries
     * as email_List.
     */
    private ArrayList email_List = new ArrayList();
    private ArrayList pwdsList = new ArrayList();
	
    /**
     * Both maps are keyed by mailbox and rebuilt each run. logHash holds the raw log lines, and
     * logSummaryHash holds site URL, user and logon timestamp.
     */
    public Hashtable logHash = new Hashtable();
    public Hashtable logSummaryHash = new Hashtable();
    private boolean isEnableSessionActive = false;
	
	public XchgLogonSimTest(String[] attributes) 
	{
		super(attributes);
		setMeasureCount(measureCount);
		
		String param = "";
		
		param = getValueForParam("Exchange_site_url");
		if (param != null && param.trim().length() > 0)
			siteURL = param.trim();
		
		String emailIdList = "";
    	param = getValueForParam("Email_id");
    	if (param != null && param.trim().length() > 0) 
    	{
    		emailIdList = param;
    		// StringTokenizer drops empty fields but does not trim, so "a@x, b@y" stores " b@y"
    		// with its leading space.
    		StringTokenizer tokenizer = new StringTokenizer(emailIdList, ",");
    		while(tokenizer.hasMoreElements()) 
    		{
    			emailId = tokenizer.nextToken();
    			email_List.add(emailId);
    		}
    	}
    	
    	String passwordsList = "";
    	param = getValueForParam("Email_password");
    	if (param != null && param.trim().length() > 0) 
    	{
    		passwordsList = param;
    		// Passwords use the multi-character separator "#~#" through myTokenizer, which keeps
    		// empty fields, so a blank password still holds its position.
    		pwdsList = myTokenizer(passwordsList, "#~#");
    	}		
		
		param = getValueForParam("Exchange_server_type");
		if(param != null ) 
		{			
			int serverType = 0;
			
			// Blank or non-numeric text parses to 0, and any number other than 0 or 1 leaves the
			// on-premise default.
			try { 
				serverType = Integer.parseInt(param.trim()); 
			} catch (Exception e) {
				serverType = 0;
			}
			
			if(serverType == 0)
				exchangeServerType = 0; //if Exchange_Server_Type is set as 0, then Exchange On Premise is selected
			else if(serverType == 1)			
				exchangeServerType = 1; //if Exchange_Server_Type is set as 1, then Exchange on Office 365 is selected
		}
		
		param = getValueForParam("Launch_timeout");
		if (param != null && param.trim().length() > 0)
			try { timeToWaitForApp = Integer.parseInt(param.trim()); } catch (Exception e) { timeToWaitForApp = 90; }
		
		param = getValueForParam("Web_logon_delay");
		if (param != null && param.trim().length() > 0)
			try { timeToWaitForLogon = Integer.parseInt(param.trim()); } catch (Exception e) { timeToWaitForLogon = 30; }
		
		param = getValueForParam("Web_logoff_delay");
		if (param != null && param.trim().length() > 0)
			try { timeToWaitForLogoff = Integer.parseInt(param.trim()); } catch (Exception e) { timeToWaitForLogoff = 30; }
		
		// Only "true" or "yes" in any case enable the keep-active helper; anything else, including
		// a missing value, disables it.
		param = getValueForParam("Enable_session_active");
    	if (param != null && (param.trim().equalsIgnoreCase("true") || param.trim().equalsIgnoreCase("yes")))
    		isEnableSessionActive = true;
    	else
    		isEnableSessionActive = false;
		
		param = getValueForParam("Console_username");
		if (param != null && param.trim().length() > 0)
			consoleUsername = param;

		param = getValueForParam("Console_domain");
		if (param != null && param.trim().length() > 0)
			consoleDomainname = param;
        
        // Only a folder path: it is never extended with a file name in this class.
        runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";
        logonScriptFile = EgInstallInfo.getInstallDir() + "/lib/";

 		// Falls back to SystemDrive plus \ProgramData when the ProgramData variable is absent.
 		String programDataLocation = System.getenv("ProgramData");
		if(programDataLocation == null || programDataLocation.trim().length() == 0) {
			String systemDrive = System.getenv("SystemDrive");
			if(systemDrive != null && systemDrive.trim().length() > 0) {
				programDataLocation = systemDrive +"\\ProgramData";
			}
		}
		
		System.out.println("[XchgLogonSimTest] programDataLocation "+ programDataLocation);
				
		if(programDataLocation != null && programDataLocation.trim().length() > 0) {
			logFileLocation = programDataLocation +"/eGurkha/agent/logs";
		} else {
			System.out.println("[XchgLogonSimTest] programDataLocation is not found!");
		}			
	}
	
	/**
	 * Drops the per-user log data so it is not held between runs.
	 */
	public void freeTest() 
	{
		logHash = new Hashtable();
		logSummaryHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable dummyHash) 
	{
		try
		{			
			// Creates the log folder before any simulator run writes to it.
			File f = new File(logFileLocation);
	    	if(f != null && f.exists() == false) {
	    		f.mkdirs();
	    	}	    	
	    	
	    	//get the active session user id
	    	consoleUserId = getConsoleUserID();
	    	// A zero or negative id means no usable session was found: for example, no matching
	    	// user or an unparsable id. The run then logs an error and measures nothing.
	    	if(consoleUserId <= 0){
	    		String consoleUser = "";
	    		String consoleDomain = "";
        		String errorMessage = "";

        		if (consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none")) {
        			String logonUser = consoleDomainname +"\\"+ consoleUsername;
        			errorMessage = "No active user session available for this user "+ logonUser +" for logon simulation.";
	    		} else {
	    			errorMessage = "No active session available for logon simulation.";
	    		}
	    		logToErrorFile("ERROR", entity, errorMessage);
	    		return;
	    	}
			
			String consoleUserIDAndSessionName = consoleUserId + "@"+ consoleSessionName;
	    	
	    	// WinSessionActiveHelper keeps the session key and started flag in static fields.
	    	// Clearing the flag when the "id@session" key changes makes the next step start a new
	    	// helper for the new session.
	    	if(consoleUserIDAndSessionName.equalsIgnoreCase(WinSessionActiveHelper.consoleIdSessionName) == false) {
				//initiate the winsession keep active thread for this session
	    		WinSessionActiveHelper.isThreadStarted = false;
	    	}
	    	
	    	if (isEnableSessionActive && WinSessionActiveHelper.isThreadStarted == false) {
				String cmd = runCmdInSessionCmd +" 1 "+ consoleUserId;
				new WinSessionActiveHelper(cmd, consoleUserIDAndSessionName);
				// Gives the keep-active helper 15 seconds before the first logon attempt.
				try{ Thread.sleep(15*1000); }catch(Exception e){}				
			}
		    	
	    	// Caps one simulator run at 85% of measurePeriod; for example, 300000 gives 255000.
	    	long scriptExeTimeout = (long)(measurePeriod * 0.85);
	    	
			logHash = new Hashtable();
			
	    	int emailIDListSize = 0;
	    	if(email_List != null)
	    		emailIDListSize = email_List.size();
	    	
	    	// Each mailbox runs in turn. An exception for one, such as a missing password at index
	    	// i, jumps to the outer catch and skips all later mailboxes.
	    	for (int i=0;i<emailIDListSize; i++) 
	    	{
	    		//delete existing log file
	    		String filePath = logFileLocation + "/"+ logFileName;
	        	// The simulator appends to a fixed log name, so the previous user's log is deleted
	        	// first. This keeps the parsed lines for this user only.
	        	File lfile = new File(filePath);
	        	if(lfile != null && lfile.exists()){
	        		lfile.delete();
	        	}

	        	logonUser= (String) email_List.get(i);
	        	logonPassword = (String) pwdsList.get(i);
	    		
	            // Kills every chrome.exe, chromedriver.exe and RunCmdInSession.exe on the machine
	            // so the new browser run starts without leftovers.
	            killChromeProcesses();
	            String lib = EgInstallInfo.getInstallDir() + "/lib";
	            
	            String egScript = lib +"/ExchangeMailLogonSimulator.exe";
	            
	            String driverPath = lib +"/chromedriver.exe";
	            
	            String execCmd = "";
	            String runCmdPart = runCmdInSessionCmd +" 1 "+ consoleUserId;
	            
	            String encryptedPassword = EgCrypt.oldencrypt(logonPassword);
	            // Only the EgCrypt.oldencrypt form of the password is placed on the command line.
	            String egScriptLink= " -SiteURL "+ siteURL +" -UserID \""+ logonUser +"\" -Password "+ encryptedPassword +" -UseOffice365 "+ exchangeServerType +" -DriverPath "+ lib +" -TimeToWaitForLogon "+ timeToWaitForLogon +" -TimeToWaitForLogoff "+ timeToWaitForLogoff +" -TimeToWaitForApp "+ timeToWaitForApp;
	            egScriptLink += " -LogFilePath "+ logFileLocation +" -LogFileName "+ logFileName ;
	            
	            
	            execCmd = runCmdPart +" "+ driverPath;

	            //run chromedriver.exe in a new thread
	            new GenericLogonSimThread(true, execCmd);

	            //sleep for 2 sec after chromedriver is started
	            try{ Thread.sleep(2*1000); }catch(Exception e){}
	            
	            execCmd = runCmdPart +" "+ egScript +" "+ egScriptLink;
	            //keep the password out of the console output
	            String loggedCmd = (encryptedPassword != null && encryptedPassword.length() > 0) ? execCmd.replace(encryptedPassword, "****") : execCmd;
	            // Prints the command with the encrypted password replaced by "****".
	            System.out.println("[XchgLogonSimTest] Chrome execCmd " +loggedCmd);

	            EgUtilities ego = EgUtilities.createInstance();
	            // The timeout object is created just before the blocking simulator call.
	            // Afterwards, isKillDone reports whether it fired, and isScriptDone tells it the
	            // script finished.
	            GenericLogonSimThread isSuccessScriptExeTask = new GenericLogonSimThread(scriptExeTimeout);
	            ego.getExecOutputLinesFor32BitCmd(execCmd);
	            
	            if(isSuccessScriptExeTask != null && isSuccessScriptExeTask.isKillDone) {
	    			logToErrorFile("ERROR", entity, "Script execution is taking more than 85% configured test frequency for .");
	    		}
	            isSuccessScriptExeTask.isScriptDone = true;
	            
	            //sleep for 5 sec to get the entire log file write
	            try{ Thread.sleep(5*1000); }catch(Exception e){}
	            
	            //initialise variable requried for EgLogonSimulator script measurements
	    		double loginSec = -5;
	    		// The value -5 marks a time that the log did not report.
	    		double appLaunchSec = -5;
	    		double logoffSec = -5;
	    		String offLink = "";
	    		String quitChrome = "";
	    		String startTime = "";
	    		String endTime = "";
	    		String logonSiteURL = siteURL;
	    		String logonDateAndTime = "";
	    		String logonUserID = logonUser;
	            
	    		//read the log file
	            ArrayList fileLogLines = readFromLogFile();
	            
	            // readFromLogFile returns null when the log is missing or unreadable; an empty
	            // list makes such a user report a failed status.
	            if(fileLogLines == null)
	            	fileLogLines = new ArrayList();
	            
	            String strLine = "";
	            int errorTimeALSize = fileLogLines.size();
	            for (int k=0; k < errorTimeALSize; k++) {
	            	
	                strLine = (String)fileLogLines.get(k);
	                
	            	if(strLine == null || strLine.trim().length() == 0)
	            		continue;
	            	
	            	strLine = strLine.trim();
		            
		    		if (strLine.indexOf("[SUCCESS] Time taken to logon process is:") > -1) 
		    		{
		    			String tempTimeTaken = "";
		    			
		    			// Takes the text after "is:" up to the next space, for example "… is: 4.25
		    			// sec" gives "4.25". Without a space after the number, substring throws
		    			// and the outer catch ends the run.
		    			tempTimeTaken = strLine.substring(strLine.indexOf("is:")+3).trim();
		    			tempTimeTaken = tempTimeTaken.substring(0, tempTimeTaken.indexOf(" "));
		    			
		    			try { loginSec = EgLangInfo.getDoubleValue(tempTimeTaken); } catch(Exception e) { loginSec = -5; }
		    		
		    			// The first bracketed text on the success line is kept as the logon
		    			// timestamp shown in the summary.
		    			int startPos = strLine.indexOf("[");
		    			int endPos = strLine.indexOf("]");
		    			if (startPos >= 0 && endPos > 0 && endPos >= startPos)
		    				logonDateAndTime = strLine.substring(startPos + 1, endPos);
		    		}
		    		else if (strLine.indexOf("[SUCCESS] Time taken to launch App is:") > -1) 
		    		{ 
		    			String tempTimeTaken = "";
		    			
		    			// Skips three characters after the first "is" and then cuts at the next
		    			// space. For example, "launch App is: 7.10 sec" yields "7.10".
		    			tempTimeTaken = strLine.substring(strLine.indexOf("is")+3).trim();
		    			tempTimeTaken = tempTimeTaken.substring(0, tempTimeTaken.indexOf(" "));
		    			
		    			try { appLaunchSec = EgLangInfo.getDoubleValue(tempTimeTaken); } catch(Exception e) { appLaunchSec = -5; }
		    		}
		    		else if (strLine.indexOf("[INFO] Getting log off link") > -1 || strLine.indexOf("[INFO] Sending Logoff Command") > -1) 
		    		{ 
		    			// Only the last matching logoff or quit line is kept; getTime later reads
		    			// its leading timestamp.
		    			offLink = strLine; 
		    		}    						    		
		    		else if (strLine.indexOf("[INFO] Quitting Internet Explorer") > -1 || strLine.indexOf("[INFO] Quitting Chrome Browser") > -1) 
		    		{ 
		    			quitChrome = strLine; 
		    		}    
		    		else if(strLine.indexOf("[INFO] Script started at") > -1) {
		    			startTime = strLine;
		    		} else if(strLine.indexOf("[INFO] Script end date") > -1) {
		    			endTime = strLine;
		    		}
	            }
	            
	            // A copy is stored so logHash does not share the list used by the rest of this
	            // iteration.
	            ArrayList cloneAL = (ArrayList) fileLogLines.clone();
	            
	            logHash.put(logonUser, cloneAL);
	            
	            ArrayList summaryLogAL = new ArrayList();
	            summaryLogAL.add(logonSiteURL);
	            summaryLogAL.add(logonUserID);
	            summaryLogAL.add(logonDateAndTime);
	            
	            logSummaryHash.put(logonUser, summaryLogAL);
	            
	            // getTime returns -1 for a line that was never found (an empty string), which
	            // disables the logoff and duration checks below.
	            long time1 = getTime(offLink);
	    		long time2 = getTime(quitChrome);
	    		
	    		long startDate = getTime(startTime);
	    		long endDate = getTime(endTime);
	    		
	    		//check the time between startTime and endTime is more than configure test frequency
	    		if(endDate >= startDate) {
	    			long diff = endDate - startDate;
	    			// Compares the millisecond difference between the script's start and end lines
	    			// with measurePeriod.
	    			if(diff >= measurePeriod) {
	    				logToErrorFile("Error", entity, "Script execution is taking more than configured test frequency!. Please increase the test frequency.");
	    			}
	    		}
	    		
	    		// The logoff time is the gap from the logoff line to the browser-quit line. For
	    		// example, stamps ending :01.000 and :03.500 give 2500 ms, or 2.5 seconds.
	    		if (time1 > -1 && time2 > -1 && time2 > time1) {
	    			long  diff = time2 - time1;
	    			
	    			logoffSec = diff/1000.0;
	    		}
	    		
	    		// Status is 100 once the log reported a logon time. App status is 100 once it
	    		// reported a launch time, 0 otherwise.
	    		double status1 = 0.0D;
	    		if (loginSec >= 0)
	    			status1 = 100D;

	    		double status2 = 0.0D;
	    		if (appLaunchSec >= 0)
	    			status2 = 100D;
	    		
	    		double totalTimeSec = 0.0D;
	    		// Only positive times are rounded with round and EgLangInfo.getDoubleValue and
	    		// added to the total. For example, 4.25 + 7.10 + 2.5 gives 13.85.
	    		if(loginSec > 0) {
	    			loginSec = EgLangInfo.getDoubleValue((round(loginSec, 2)));
	    			totalTimeSec = loginSec;
	    		}
	    		if(appLaunchSec > 0) {
	    			appLaunchSec = EgLangInfo.getDoubleValue((round(appLaunchSec, 2)));
	    			totalTimeSec += appLaunchSec;
	    		}
	    		if(logoffSec > 0) {
	    			logoffSec = EgLangInfo.getDoubleValue((round(logoffSec, 2)));
	    			totalTimeSec += logoffSec;	    			
	    		}
	    		if(totalTimeSec > 0) {
	    			totalTimeSec = EgLangInfo.getDoubleValue((round(totalTimeSec, 2)));
	    		}
				
				ArrayList counterValuesAL = new ArrayList();

				//if status1 is 0, then no need to send logon, application launch, logoff and total times
				if(status1 <= 0) {
					// The six values are Status, App. Status, Logon, App. Launch, Logoff and
					// Total. On a failed logon, every value after Status is -5.
					counterValuesAL.add(new Double(0D));//Status
					counterValuesAL.add(new Double(-5));//App. Status
					counterValuesAL.add(new Double(-5));//Logon Time
					counterValuesAL.add(new Double(-5));//App. Launch Time
					counterValuesAL.add(new Double(-5));//Logoff Time
					counterValuesAL.add(new Double(-5));//Total Time

				} else {
					
					counterValuesAL.add(new Double(status1));//Status
					counterValuesAL.add(new Double(status2));//App. Status
					
					counterValuesAL.add(new Double(loginSec));//Logon time
					counterValuesAL.add(new Double(appLaunchSec));//App. Launch Time
					counterValuesAL.add(new Double(logoffSec));//Logoff Time
					counterValuesAL.add(new Double(totalTimeSec));//Total Time
				}
				
				// Every processed mailbox yields one measure row keyed by its address.
				addNewMeasure(logonUser, counterValuesAL);	    		
				
	            //Kill the Chrome browser
	            killChromeProcesses();
	    	}
	    	
		}catch(Exception e){
				System.out.println("[XchgLogonSimTest] Exception occured while calling the computeMeasures method : " + e);
				if(e != null)
				{
					// The full stack trace goes to the error log.
					String errStack = EgInstallInfo.getStackTraceAsString(e); 
					logToErrorFile("ERROR", entity, errStack);
				    e.printStackTrace();
				}			
		}
	}

	private int getConsoleUserID() {
        // With both console settings empty, this is a single backslash, which will not match a
        // normal user line.
        String consoleDomainUser = consoleDomainname + "\\" + consoleUsername;
        ArrayList userList = new ArrayList();
        String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
        // The result needs at least two entries before its first entry is read as the output
        // lines.
        ArrayList al = EgUtilities.createInstance().getExecOutputLines(cmd);
        String consoleUserIDStr = "";
        if (al != null && al.size() >= 2) {
            ArrayList fileLogLines = (ArrayList)al.get(0);
            if(fileLogLines != null && fileLogLines.size() != 0) {
                String strLine = "";
                int fileLogLinesSize = fileLogLines.size();
                for (int i = 0; i < fileLogLinesSize; i++) {
                    strLine = (String)fileLogLines.get(i);

                    if (strLine == null || strLine.trim().length() == 0)
                        continue;

                    strLine = strLine.trim();

                    // Lowercasing leaves the id intact, and all later checks ignore case.
                    strLine = strLine.toLowerCase();
                    
                    String Session_ID = "users";
                    String Session_Name = "";
                    String User_Name = "";
                    
                    StringTokenizer stringtokenizer = new StringTokenizer(strLine,";");

                    if(stringtokenizer != null && stringtokenizer.countTokens() >= 3) {
                        Session_ID = stringtokenizer.nextToken();
                        Session_Name = stringtokenizer.nextToken();
                        User_Name = stringtokenizer.nextToken();
                        consoleSessionName = Session_Name;
                        
                        if(consoleUsername.equalsIgnoreCase("none")) {
                        	if(User_Name.equalsIgnoreCase("-") == false && Session_Name.equalsIgnoreCase("services") == false && Session_Name.equalsIgnoreCase("-") == false) {
                        		consoleUserIDStr = Session_ID;
                        		break;
                        	}
                        } else {
                        	if(consoleDomainUser.equalsIgnoreCase(User_Name)) {
                        		consoleUserIDStr = Session_ID;
                        		break;
                        	}
                        }
                    }
                }
            }
        }
        
        int consoleUserIDInt = 0;
        // An empty or non-numeric id becomes 0, which the caller treats as no session.
        try { consoleUserIDInt = Integer.parseInt(consoleUserIDStr.trim()); } catch(Exception e){ consoleUserIDInt = 0; }

        return consoleUserIDInt;
    }
	
	private void killChromeProcesses()
	{
		System.out.println("[XchgLogonSimTest] Going to kill Chrome related processes at "+ new Date());
		// /F forces the kill and /T also ends child processes. Each command targets an image name,
		// not processes this test started.
		String chrome = "TASKKILL.exe /F /IM chrome.exe /T";
		String runCmdInSessionExe = "TASKKILL.exe /F /IM RunCmdInSession.exe";
		String chromeDriver = "TASKKILL.exe /F /IM chromedriver.exe /T";
		
		EgUtilities utils = EgUtilities.createInstance();	
		utils.getExecOutputLines(chrome);
		utils.getExecOutputLines(runCmdInSessionExe);
		utils.getExecOutputLines(chromeDriver);
		
	}
	 
	/**
	 * Splits on a literal multi-character delimiter, trims each piece and keeps empty pieces. For
	 * example, "p1#~##~# p3 " gives ["p1", "", "p3"].
	 */
	private ArrayList myTokenizer(String source, String delimeter)
    {
        // Null or empty input gives an empty list, never null.
        if(source == null || source.length() == 0)
        {
            return new ArrayList();
        } else
        {
            ArrayList targetAl = new ArrayList();
            String str = null;
            int startPos = 0;
            int delimeterPos = -5;
            
            for(delimeterPos = source.indexOf(delimeter); delimeterPos >= 0; delimeterPos = source.indexOf(delimeter, startPos))
            {
                str = source.substring(startPos, delimeterPos);
                targetAl.add(str.trim());
                startPos = delimeterPos + delimeter.length();
            }

            // The text after the last delimiter is always added, so input without a delimiter
            // yields one element.
            str = source.substring(startPos);
            targetAl.add(str.trim());
            return targetAl;
        }
    }
	
	/**
	 * Reads the whole simulator log from offset 0 as UTF-8. Returns null when the file is absent
	 * or reading throws.
	 */
	public ArrayList readFromLogFile() {
    	ArrayList al = null;
    	String filePath = logFileLocation + "/"+ logFileName;
    	
    	File f = new File(filePath);
    	if(f != null && f.exists()) {
	    	LogFileReader lfr = null;
	    	try{
	            lfr = new LogFileReader(filePath, 0L, encode);
	    
	            al = lfr.readAllLines();
	
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
    	}
        
        return al;

    }
	
	/**
	 * Returns epoch milliseconds parsed from the first "[...]" in the line, or -1. The bracket
	 * must hold a timestamp such as "MM/dd/yyyy HH:mm:ss.SSS", or its dash form.
	 */
	private long getTime(String dateFormat)
	{
		long time = -1;
		
		try
		{
			int start = dateFormat.indexOf("[");
			int end = dateFormat.indexOf("]");
			
			// An empty line or one without brackets skips parsing and returns -1.
			if ((start >= 0 && end > 0)  && end >= start)
			{
				dateFormat = dateFormat.substring(start + 1, end);			
			
				String[] STRING_PATTERNS = {"MM/dd/yyyy HH:mm:ss.SSS", "MM-dd-yyyy HH:mm:ss.SSS"};

				Date date = null;
				SimpleDateFormat format = null;
			
				// Patterns are tried in order, and the first that parses wins; a failure moves on
				// to the next.
				for (String pattern : STRING_PATTERNS) 
				{
					try
					{
						format = new SimpleDateFormat(pattern);
						date = format.parse(dateFormat.trim());
						
						break;
					} catch (Exception e) { 
						continue; 
					}
				}
			
				if (date != null)
					time = date.getTime();
			}
			
		} catch (Exception e) {
			// A null line throws here and is also reported as -1.
			time = -1;
			
			e.printStackTrace();
		}
		
		return time;
	}

	/**
	 * Prints a fixed greeting; no test logic runs from here.
	 */
	public static void main(String args[])
	{
		System.out.println("Hello World!");
	}

}

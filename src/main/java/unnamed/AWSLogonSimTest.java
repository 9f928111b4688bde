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

public class AWSLogonSimTest extends GenericTest{
	private String siteURL 			= "";
	private String logonUsername 	= "";
	private String logonPassword 	= "";
	private String domain			= "";
	private String logonDomainname	= "";
	private String consoleUsername 	= "";
	private String consoleDomainname= "";
	private String encode			= "UTF-8";
	private String pubishedAppName 	= "";
	private String Register_code	= "";	
	private String logFileLocation	= "";
	private String logFileName		= "AmazonWorkspaceLauncher.log";
	private String browserType		= "Chrome";
	private String runCmdInSessionCmd	= "";
	private String consoleSessionName	= ""; //console session name, session name is 'services' when user is not logged on to the console.
	private int timeToWaitForApp 	= 90;	
	private int timeToWaitForLogoff = 30;	
	private int disclaimerTimeout 	= 30;	
	private int timeToWaitForLogon 	= 30;
	private int consoleUserId 		= 0;	//session id of the console (logged on) user.  0 when none user is logged on to the console.
	private boolean debugOn 		= false;
	private boolean isEnableSessionActive = false;
	private String screenshotFilePath 	= "";
	private String screenshotFileName 	= "";
	private int successScreenShotFreq  	= 5;//default is as 5 times.
	public Hashtable successScreenHash	= new Hashtable();
	public Hashtable screenShotNameHash	= new Hashtable();
	private boolean isScreenshot 		= false;
	private boolean isSuccessScreenshot = false;

	private ArrayList appsList 			= new ArrayList();//published apps/desktops to validate
	private ArrayList usersList 		= new ArrayList();//logon usernames
	private ArrayList pwdsList 			= new ArrayList();//logon passwords
	private ArrayList regList 			= new ArrayList();//registration codes
	private ArrayList domainsList 		= new ArrayList();//logon domains
	private ArrayList alreadyAvailDec 	= new ArrayList();
	//to hold the logs and summary to show in the mouse over in window & device view
	public Hashtable logHash 			= new Hashtable();// application name as key and the each user related log list as value
	public Hashtable logSummaryHash 	= new Hashtable();// application name as key and it's summary as value
	/**
	 * Constructor method
	 * @param args
	 */
	public AWSLogonSimTest( String[] args ) {
		super( args );
		setMeasureCount(measureCount);

		String siteUrlEntity = "Site_url";
		String siteUrlValue  = getValueForParam( siteUrlEntity );
		if( siteUrlValue != null && siteUrlValue.trim().length() > 0 ) {
			siteURL = siteUrlValue.trim();
		}
		
		String resourceEntity = "Published_resources";
		String resourceValue  = getValueForParam( resourceEntity );
		if( resourceValue != null && resourceValue.trim().length() > 0 ) {
			// StringTokenizer drops empty tokens, so "a,,b" gives two entries, not three; the
			// per-user lists can then fall out of step.
			StringTokenizer szr=new StringTokenizer(resourceValue, ",");
			while( szr.hasMoreTokens() ) {
				String token = szr.nextToken();
				appsList.add(token);
			}
		}
		
		String usernameEntity = "Username";
		String usernameValue  = getValueForParam( usernameEntity );
		if( usernameValue != null && usernameValue.trim().length() > 0 ) {
			StringTokenizer szr = new StringTokenizer(usernameValue, ",");
			while( szr.hasMoreTokens() ) {
				String token = szr.nextToken();
				usersList.add(token);
			}
		}
		
		String passwordEntity = "Password";
		String passwordValue  = getValueForParam( passwordEntity );		
		if( passwordValue != null && passwordValue.trim().length() > 0 ) {	
			// Passwords are split with myTokenizer rather than StringTokenizer, so an empty
			// password between separators keeps its slot and the index stays aligned with
			// usersList.
			pwdsList = myTokenizer(passwordValue,"#~#");
		}
		//registration codes arrive encrypted as one value; decrypt once, then split
		String regEntity = "Registration_code";
		String regValue  = getValueForParam( regEntity );	
		if( regValue != null && regValue.trim().length() > 0 ) {
			String orinvalRegCode = regValue.trim();
			String decRegCode = EgCrypt.decrypt(orinvalRegCode);	
			if( decRegCode != null && decRegCode.trim().length() > 0 ) {
				// The decrypted value is split on "#~#", and each entry is decrypted again per
				// user in computeMeasures.
				regList = myTokenizer(decRegCode,"#~#");
			}
		}
		
		String domainEntity = "Domain";
		String domainValue  = getValueForParam( domainEntity );
		if( domainValue != null && domainValue.trim().length() > 0 ) {
			StringTokenizer	szr = new StringTokenizer(domainValue, ",");
			while( szr.hasMoreTokens() ) {
				String token 	= szr.nextToken();  
				domainsList.add(token);
			}			
		}

		String cusernameEntity 	= "Console_username";
		String cusernameValue 	= getValueForParam(cusernameEntity );
		if( cusernameValue != null && cusernameValue.trim().length() > 0 ) {
			consoleUsername = cusernameValue;
		}	
		
		String cdomainnameEntity 	= "Console_domain";
		String cdomainnameValue 	= getValueForParam(cdomainnameEntity );
		if( cdomainnameValue != null && cdomainnameValue.trim().length() > 0 ) {
			consoleDomainname = cdomainnameValue;
		}
		
		String launchTimeoutEntity = "Launch_timeout";
		String launchTimeout  = getValueForParam( launchTimeoutEntity );
		if( launchTimeout != null && launchTimeout.trim().length() > 0 ) {
			try {
				timeToWaitForApp = Integer.parseInt(launchTimeout.trim());
			} catch (Exception e) {
				timeToWaitForApp = 90;
			}
		}
		
		String logoffDelayEntity = "Logoff_delay";
		String logoffDelay  = getValueForParam( logoffDelayEntity );
		if( logoffDelay != null && logoffDelay.trim().length() > 0 ) {
			try {
				timeToWaitForLogoff = Integer.parseInt(logoffDelay.trim());
			} catch (Exception e) {
				timeToWaitForLogoff = 30;
			}
		}
		
		String logonDelayEntity = "Logon_delay";
		String logonDelay  = getValueForParam( logonDelayEntity );		
		if( logonDelay != null && logonDelay.trim().length() > 0 ) {
			try {
				timeToWaitForLogon = Integer.parseInt( logonDelay.trim() );
			} catch (Exception e) {
				timeToWaitForLogon = 30;
			}
		}
		
		String browserTypeEntity = "Browser_type";
		String browserTypeValue  = getValueForParam(browserTypeEntity);		
		// Every value is mapped to "chrome", so the Chrome branch in runScript always runs.
		if( browserTypeValue != null ) {
			if( browserTypeValue.trim().equalsIgnoreCase("Chrome") ) {
				browserType = "chrome";
			} else {
				browserType	= "chrome";
			}
		} else {
			browserType = "chrome";
		}			
		String screenshotTypeEntity = "Screenshot_required";
		String screenshotTypeValue  = getValueForParam(screenshotTypeEntity);		
		if( screenshotTypeValue != null && ( screenshotTypeValue.trim().equalsIgnoreCase("true") || screenshotTypeValue.trim().equalsIgnoreCase("yes") )) {
			isScreenshot = true;
		}else {
			isScreenshot = false;
		}		
		//when enabled, a success screenshot is kept once every Success_screenshot_frequency successful runs per resource
		String successShotTypeEntity = "Success_screenshot_required";
		String successShotTypeValue  = getValueForParam(successShotTypeEntity);		
		if( successShotTypeValue != null && ( successShotTypeValue.trim().equalsIgnoreCase("true") || successShotTypeValue.trim().equalsIgnoreCase("yes") )) {
			isSuccessScreenshot = true;
		}else {
			isSuccessScreenshot = false;
		}
		
		String sessionActiveTypeEntity = "Enable_session_active";
		String sessionActiveTypeValue  = getValueForParam(sessionActiveTypeEntity);		
		if( sessionActiveTypeValue != null && ( sessionActiveTypeValue.trim().equalsIgnoreCase("true") || sessionActiveTypeValue.trim().equalsIgnoreCase("yes") )) {
			isEnableSessionActive = true;
		}else {
			isEnableSessionActive = false;
		}
				
		String successShotFreqEntity = "Success_screenshot_frequency";
		String successShotFreqValue  = getValueForParam(successShotFreqEntity);		
		if( successShotFreqValue != null && successShotFreqValue.trim().length() > 0 ) {
			try {
				successScreenShotFreq = Integer.parseInt( successShotFreqValue.trim());
			} catch (Exception e) {
				successScreenShotFreq = 5;//this is as a default value as 5 times		
			}			
		}
		
		// Screenshots are kept under the install directory, and the launcher log and fresh
		// screenshots go under ProgramData.
		screenshotFilePath	= EgInstallInfo.getInstallDir() + "/agent/ImageData";		
		runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";
		
		String programDataLocation = System.getenv("ProgramData");
		if( programDataLocation == null || programDataLocation.trim().length() == 0 ) {
			String systemDriveLocation = System.getenv("SystemDrive");
			if(  systemDriveLocation != null && systemDriveLocation.trim().length() > 0 ) {
				// Falls back to SystemDrive\ProgramData when ProgramData is not set. If neither is
				// set, logFileLocation stays empty.
				programDataLocation = systemDriveLocation + "\\ProgramData";
			}
		}
		System.out.println("[AWSLogonSimTest] programDataLocation "+programDataLocation);
		if( programDataLocation != null && programDataLocation.trim().length() > 0 ) {
			logFileLocation = programDataLocation + "/eGurkha/agent/logs";
		} else {
			System.out.println("[AWSLogonSimTest] programDataLocation is not found!");
		}
	}
	/**
	 * Free up resources at the end of this monitor
	 */
	@Override
	public void freeTest() {
		// The per-run hashes are cleared, while the screenshot counters stay so the success
		// frequency carries over between runs.
		logHash 			= new Hashtable();
		logSummaryHash 		= new Hashtable();
		alreadyAvailDec		= new ArrayList();
	}
	/**
	 * This method computes and reports the measure values for percentage availability, logon/launch/logoff time.
	 * @param measureData
	 */
	@Override
	public void computeMeasures( Hashtable measureData ) {
		logHash 			= new Hashtable();
		logSummaryHash 		= new Hashtable();
		int uCount 			= usersList.size();
		int aCount 			= appsList.size();		
		alreadyAvailDec		= new ArrayList(); 
		
		if( isScreenshot  ) {
			File tempFilePath = new File(screenshotFilePath);
			if( tempFilePath != null && !tempFilePath.exists() ) {
				tempFilePath.mkdir();
			}
		}
		
		File tempFilePath1 = new File(logFileLocation);
		if( tempFilePath1 != null && !tempFilePath1.exists() ) {
			tempFilePath1.mkdirs();
		}
		//identifying the console user.
		consoleUserId	= getConsoleUserID();
		//console user has not logged on, skipping the monitoring.
		if( consoleUserId <= 0 ) {			
			String errorMsg = "";
			String consoleUserName 		= "";
			String consoleDomainName 	= ""; 
			if( consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none") ) {
				String piTempCUserName = consoleDomainname+"\\"+consoleUsername;
				consoleUserName = piTempCUserName;
				errorMsg = "No active user session available for this user "+consoleUserName+" for logon simulation.";
			} else {
				errorMsg = "No active session available for logon simulation.";
			}
			//log error to error file based on entity name.
			logToErrorFile("ERROR", entity, errorMsg);
			return ;
		}
		
		// The session key has the form "id@sessionName". When it changes, the helper thread flag
		// is cleared so a new helper is started for the new session.
		String tempSessionId = consoleUserId+"@"+consoleSessionName;
		if( !tempSessionId.equalsIgnoreCase(WinSessionActiveHelper.consoleIdSessionName) ) {
			WinSessionActiveHelper.isThreadStarted 	= false;
		}
		
		if( isEnableSessionActive ) {
			if( !WinSessionActiveHelper.isThreadStarted ) {
				String sessionActiveCmd = runCmdInSessionCmd + " 1 "+consoleUserId;
				new WinSessionActiveHelper(sessionActiveCmd, tempSessionId);
				try {
					// Waits 15 seconds after starting the session helper, before the first logon
					// runs.
					Thread.sleep( 15000 );
				} catch (Exception e) {
				}	
			}
		}
		
		ArrayList liveSignInUserAL = new ArrayList();
		
		// Users, passwords, domains, registration codes and resource groups are parallel lists
		// matched by index i, so each of the other lists must hold at least as many entries as
		// usersList.
		for ( int i = 0; i < uCount; i++ ) {
			logonUsername	 		= (String)usersList.get(i);
			logonPassword			= (String)pwdsList.get(i);
			logonDomainname 		= (String)domainsList.get(i);
			String encypRegCode 	= (String)regList.get(i);
			// Each registration code is stored encrypted a second time inside the decrypted list,
			// so it is decrypted here before use.
			Register_code			= EgCrypt.decrypt(encypRegCode);
			// Each appsList entry may hold several resources for the same user, separated by
			// "~#~"; all of them are run with that user's credentials.
			ArrayList ortinalApps 	= myTokenizer((String)appsList.get(i),"~#~");
			int tempaCount 			= ortinalApps.size();
			
			for( int j = 0; j < tempaCount; j++ ){
				String ortinalAppName 	= (String)ortinalApps.get(j);
				//spaces are replaced so the name can be passed as a single command-line argument
				pubishedAppName 		= findAndReplaceInfoString(ortinalAppName," ", "~$~");	
				long sleepTime 			= 5000l;
				
				//a user already signed in during this run waits longer before the next resource
				if( liveSignInUserAL.contains(logonUsername) ) {
					sleepTime = 2 * 60 * 1000l;
				}else {
					liveSignInUserAL.add(logonUsername);
				}
				try {
					System.out.println( "[" + entity + " ] Sleep before simulate the resource["+ortinalAppName+"] in " + sleepTime / 1000 + " Secs." );
					Thread.sleep(sleepTime);
				} catch (Exception e) {}
				runScript(ortinalAppName);				
			}
		}
	}
	/**
	 * Method to execute the AWSLogon simulation script file
	 * @param ortinalAppName
	 */
	private void runScript(String ortinalAppName){
		try {
			double logonPerFormance	= -5;
			double launchPerFormance= -5;
			double logonSuccessLT	= -5;
			double launchSuccessLT	= -5;
			double logoffSuccessLT	= -5;
			String oStartLine		= ""; //script start log line
			String oEndLine			= ""; //script end log line
			String testLine			= "";
			String logoffLinkLine	= "";
			String quitLine			= "";
			String tryLine			= "";
			int tryIteration		= 0;
			String siteName 		= siteURL;
			String bUserName 		= logonDomainname+"\\"+logonUsername;
			String dateAndTime		= "";
			String activeHorizonServer	= "";
			
			boolean isCopyScreenshot	= false;
			String summaryKey 		= reportingName+":"+ortinalAppName;
			
			// The launcher log is deleted before each run, so readFromLogFile sees only the lines
			// this run writes.
			String logPath = logFileLocation + "/" + logFileName;
			File cd = new File(logPath);	
			if( cd != null && cd.exists() ) {
				cd.delete();
			}			
			//delete the *.jpg screenshots named with a trailing timestamp that are left in the log folder
			File dir = new File(logFileLocation);
			if( dir != null && dir.exists() && dir.isDirectory() ) {
				long time			= 0;
				String tempDate		= "";
				File[] files 		= dir.listFiles(); 				
				if( files != null && files.length > 0 ) {
					for( File file : files ) {
						if( file == null || ( file != null && !file.isFile() ) ) {
							continue;
						}
						if( file.getName().endsWith(".jpg") ) {
							String fName = file.getName();	
							if( fName != null ) {
								int index1		= fName.lastIndexOf("_");
								int index2		= fName.lastIndexOf(".jpg");
								if( index1 != -1 && index2 != -1 && index2 >= index1 ) {
									try {
										tempDate	= fName.substring(index1+1,index2);								
										time 		= Long.parseLong(tempDate);
										Date date	=new Date(time);									
										System.out.println("[AmzLogonSimTest] Going to delete screenshot - "+file.getName()+" from "+logFileLocation +" folder.");
										file.delete();
									} catch (Exception e) {}	
								}
							}
						}
					}
				}
			}
			
			// The script is stopped after 85% of the test frequency. For example, a measurePeriod
			// of 300000 gives a limit of 255000, leaving time to parse the log before the next
			// run.
			long maxTimeToWait = (long) ( measurePeriod * 0.85 );  //script is stopped after 85% of the test frequency
	
			if( browserType.equalsIgnoreCase("Chrome") ) {				
				killChromeProcesses();
				
				String installDir = EgInstallInfo.getInstallDir();				
				String tempPath = installDir + "/lib";
				String chromeExecLoc = tempPath + "/AmazonWorkspaceLogonSimulator.exe";				
				String tempLogLocationDirection = findAndReplaceInfoString(logFileLocation, " ", "~$~");			
				String chromeDriverLoc = tempPath + "/chromedriver.exe";	
				//run the commands in the console user's session
				String tempRunCmdInSessionCmd = runCmdInSessionCmd + " 1 "+consoleUserId;
				System.out.println("[AWSLogonSimTest] tempRunCmdInSessionCmd =>"+tempRunCmdInSessionCmd);
				
				// The password and registration code are passed with oldencrypt, not in plain
				// text; the resource name is quoted with its spaces already replaced by ~$~.
				String args	= " -SiteURL "+siteURL+" -UserName \""+logonUsername+"\""+" -Password "+EgCrypt.oldencrypt(logonPassword)+" -Domain "+logonDomainname+" -DriverPath "+tempPath+" -RegCode "+EgCrypt.oldencrypt(Register_code)+" -ResourceName \""+pubishedAppName+"\" -TimeToWaitForLogon "+timeToWaitForLogon+" -TimeToWaitForLogoff "+timeToWaitForLogoff+" -TimeToWaitForApp "+timeToWaitForApp+" -LogFilePath "+logFileLocation+" -LogFileName "+logFileName;
						
				screenshotFileName	= "";
				if( isScreenshot ) {
					long screenShotStTime	= System.currentTimeMillis();
					//the script is given the resource name with spaces replaced by ~$~
					screenshotFileName	= reportingName+"_"+measurementHost+"_"+ortinalAppName+"_"+screenShotStTime+".jpg";
					String tempScreenshotTempFileName				= "\""+reportingName+"_"+measurementHost+"_"+pubishedAppName+"_"+screenShotStTime+".jpg"+"\"";
					args	= args + " -ScreenshotFilePath "+tempLogLocationDirection+" -ScreenshotFileName "+tempScreenshotTempFileName;
					if( isSuccessScreenshot ) {
						args	= args + " -SuccessScreenshot true";
					}else {
						args	= args + " -SuccessScreenshot false";
					}
				}else {
					//no screenshot required, so passing none for the mandatory arguments.
					args	= args + " -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";
				}				
				String chromeDriverCmd = tempRunCmdInSessionCmd + " "+chromeDriverLoc; 
				if( debugOn ) {
					System.out.println("[AWSLogonSimTest] tempRunCmdInSessionCmd =>"+tempRunCmdInSessionCmd);
					System.out.println("[AWSLogonSimTest] chromeDriverExecPath ===>"+ chromeDriverCmd);
					System.out.println("[AWSLogonSimTest] args ===>"+args );
				}
				//start chromedriver in its own thread before running the simulator
				new AWSLogonSimTestThread(true,chromeDriverCmd);				
				try {Thread.sleep(2000);} catch (Exception e) {}	
								
				//run the AmazonWorkspaceLogonSimulator.exe file
				String execCmd = tempRunCmdInSessionCmd + " "+chromeExecLoc+" "+args;
				System.out.println("[AWSLogonSimTest] chrome execCmd  ===>"+tempRunCmdInSessionCmd + " "+chromeExecLoc);
				
				EgUtilities egUtils = EgUtilities.createInstance();
				//stops the script once the max waiting time is exceeded
				AWSLogonSimTestThread thread = new AWSLogonSimTestThread(maxTimeToWait);		
				ArrayList outList = egUtils.getExecOutputLines(execCmd);
				if( debugOn ) {
					System.out.println("[AWSLogonSimTest] command to execute  ===>"+execCmd+ " and output =>"+outList); 
				}
				if( thread.isKillDone ) {
					String msg1 = "Script execution is taking more than 85% configured test frequency for "+ortinalAppName+".";
					logToErrorFile("ERROR",entity,msg1);
				}
				thread.isScriptDone	= true;
				
			}
			
			// The pause gives the launcher time to finish writing its log before it is read.
			try {
				Thread.sleep(5000);
			} catch (Exception e) {}
			
			String applicationName = ortinalAppName;
			
			ArrayList outList	= readFromLogFile();
			if( debugOn ) {
				System.out.println("[AWSLogonSimTest] outList from read logs"+outList);	
			}

			if( outList == null ) {
				outList 	= new ArrayList();
			}
			int oListSize = outList.size();		
			for( int k = 0 ; k < oListSize ; k++ ){
				String line = (String)outList.get(k);
				if( line == null || (line != null && line.trim().length()==0) ) {
					continue;
				}
				line = line.trim();
				if( debugOn ) {
					System.out.println("[AWSLogonSimTest] line "+ line);				
				}
				if( line.indexOf("[SUCCESS] Time taken to logon process is:" ) >-1 ) {
					//the duration follows "is:" and ends at the next space
					int index		= line.indexOf("is:");
					String tempLine = line.substring(index+3).trim();
					String logonD	= tempLine.substring(0,tempLine.indexOf(" "));
					try {						
						logonSuccessLT = Double.parseDouble(logonD);
					} catch (Exception e) {
						logonSuccessLT = -5;
					}
					// Uses the first "[" and the first "]" in the line, so the timestamp must be
					// the first bracketed text.
					int firstCloseSqare	=  line.indexOf("[");
					int lastCloseSqare	=  line.indexOf("]");
					if( firstCloseSqare >= 0 && lastCloseSqare > 0 && (lastCloseSqare >= firstCloseSqare) ) {
						//text inside the first pair of brackets of the log entry
						dateAndTime = line.substring(firstCloseSqare+1, lastCloseSqare);
					}
				}else if( line.indexOf("[SUCCESS] Time taken to launch App is:") > -1 ) {					
					int indexl		= line.indexOf("is:");
					String tempLine = line.substring(indexl+3).trim();
					String launchD	= tempLine.substring(0,tempLine.indexOf(" "));
					try {						
						launchSuccessLT = Double.parseDouble(launchD);
					} catch (Exception e) {
						launchSuccessLT = -5;
					}
				}else if( line.indexOf("[SUCCESS] Testing ") > -1 ) {
					testLine	= line;
				}else if( line.indexOf("[INFO] Try #") > -1  && line.indexOf("RESOURCE SUCCESS") > -1) {
					tryLine	= line;
					tryIteration = tryIteration +1;
				}else if( line.indexOf("[INFO] Getting log off link") > -1 ) {
					logoffLinkLine	= line;
				}else if( line.indexOf("[INFO] Quitting Chrome Browser") > -1 ) {
					quitLine	= line;
				}else if( line.indexOf("[INFO] Script started at") > -1 ) {
					oStartLine	= line;
				}else if( line.indexOf("[INFO] Script end date") > -1 ) {
					oEndLine	= line;
				}else if( line.indexOf("[SUCCESS] Active Horizon Server is:") > -1 ) {
					 activeHorizonServer = line.substring(line.indexOf("is:")+3).trim();
				}
			}
			
			// getTime returns -1 for an empty or unparsable line, so a missing step shows as -1.
			long testSLT		= getTime( testLine );
			long tryLT			= getTime( tryLine );
			long logoffLinkLInsg	= getTime( logoffLinkLine );
			long quitLT			= getTime( quitLine );
			
			long oSCriptST		= getTime( oStartLine );
			long oSCriptET		= getTime( oEndLine );
			//warn when the script ran longer than the configured test frequency
			if( oSCriptET >= oSCriptST && (oSCriptET - oSCriptST) >= measurePeriod ) {
				logToErrorFile("ERROR",entity,"Script execution is taking more than configured test frequency!. Please increase the test frequency.");
			}
			// Logoff time is measured from "Getting log off link" to "Quitting Chrome Browser".
			// For example, 10:00:01.250 to 10:00:04.750 gives 3500 ms, which is 3.5 seconds.
			if( logoffLinkLInsg > -1 && quitLT > -1) {
				if( quitLT > logoffLinkLInsg ) {
					long logOffTime1	= quitLT - logoffLinkLInsg;
					double logOffTime	= (double)logOffTime1 / 1000;
					logoffSuccessLT	= logOffTime;
				}
			}
			
			// A logon time of 0 still counts as available, but it is not added to the total, which
			// needs a value above 0.
			if( logonSuccessLT >= 0 ) {
				logonPerFormance = 100;
			}else {
				logonPerFormance = 0;
			}
			if( launchSuccessLT >= 0 ) {
				launchPerFormance = 100;
			}else {
				launchPerFormance = 0;
			}
			// The total adds only the parts that were measured. For example, logon 12.345 and
			// launch 7.1 with no logoff give 19.45 after rounding each part to 2 places.
			double totalLT	= 0;				
			if( logonSuccessLT > 0 ) {
				logonSuccessLT	= EgLangInfo.getDoubleValue(round( logonSuccessLT, 2 ));
				totalLT 			=  totalLT + logonSuccessLT;
			}
			if( launchSuccessLT > 0 ) {
				launchSuccessLT	= EgLangInfo.getDoubleValue(round( launchSuccessLT, 2 ));
				totalLT 	=  totalLT + launchSuccessLT;
			}
			
			if( logoffSuccessLT > 0 ) {
				logoffSuccessLT	= EgLangInfo.getDoubleValue(round( logoffSuccessLT, 2 ));
				totalLT 	=  totalLT + logoffSuccessLT;
			}			
			
			if( totalLT > 0 ) {
				totalLT	= EgLangInfo.getDoubleValue(round( totalLT, 2 ));
			}
			//copied if only the screen shot is required			
			if( isScreenshot ) {
				// With a frequency of 5, the first success copies a screenshot and sets the count
				// to 1; runs 2 to 5 only raise the count; the 6th success copies again. So the
				// copies fall on runs 1, 6, 11, and so on.
				if( isSuccessScreenshot ) {
					if( launchSuccessLT > 0 ) {
						Integer tempCount 	= (Integer) successScreenHash.get(summaryKey);
						int count 			= 1;
						if( tempCount != null ) {
							count = tempCount.intValue();
						}
						// A null count means the first success, or the first one after a failure,
						// so a screenshot is always copied then.
						if( tempCount != null && count < successScreenShotFreq ) {
							count	= count + 1; 
							successScreenHash.put(summaryKey, new Integer(count));
						}else {
							//script will capture the screen shot for the success.
							count	= 1; 
							//copy the screen shot to the ImagesData folder.
							copyScreenshot(screenshotFileName);
							isCopyScreenshot	= true;
							successScreenHash.put(summaryKey, new Integer(count));
							//keep the name so it is shown until the next success screenshot is taken
							screenShotNameHash.put(summaryKey, screenshotFileName);
						}
					}else {						
						// A failed launch always keeps its screenshot, and clearing the counter
						// makes the next success copy a fresh one.
						screenshotFileName = copyScreenshot(screenshotFileName);
						isCopyScreenshot	= true;
						if( screenshotFileName == null ) {
							screenshotFileName = "-";
						}
						//need to reset the success key, so on next test it will start the capping the succcess screen.
						successScreenHash.remove(summaryKey);
						screenShotNameHash.remove(summaryKey);
					}
				}else {
					//copy the screen shot to the ImagesData folder.
					screenshotFileName = copyScreenshot(screenshotFileName);
					isCopyScreenshot	= true;
					if( screenshotFileName == null ) {
						screenshotFileName = "-";
					}
					//clear the success screenshot entries for this resource
					successScreenHash.remove(summaryKey);
					screenShotNameHash.remove(summaryKey);					
				}
			}else {
				screenshotFileName	= "-";
			}
			
			//key for putting to all hash the value for application name
			String tempKey = applicationName;
			// The list is cloned so the stored log stays separate from the local outList.
			ArrayList logArray = (ArrayList )outList.clone();
			
			//adding the log list to the hash to apply it in the mouse over in window ,service ,devce and device:resource metrics
			logHash.put(tempKey, logArray);
			//For summary Hashtable that holds the summary to show in the mouse over in window ,service ,devce and device:resource metrics
			ArrayList indSummaryAL	= new ArrayList();
			indSummaryAL.add(siteName);
			indSummaryAL.add(bUserName);
			indSummaryAL.add(dateAndTime);
			indSummaryAL.add(ortinalAppName);
			indSummaryAL.add(activeHorizonServer);
			if( isCopyScreenshot ) {
				indSummaryAL.add(screenshotFileName);
			}else {
				//taking the screen shot name from the previous success screenshot
				String tempScreenshotFileName	= (String)screenShotNameHash.get(summaryKey);
				if( tempScreenshotFileName == null || ( tempScreenshotFileName != null && tempScreenshotFileName.trim().length() == 0 ) ) {
					tempScreenshotFileName = "-";
				}
				indSummaryAL.add(tempScreenshotFileName);
			}
			logSummaryHash.put(tempKey, indSummaryAL);
			
			if( debugOn ) {
				System.out.println("[AWSLogonSimTest] applicationName "+applicationName + " logHash "+logHash);	
				System.out.println("[AWSLogonSimTest] applicationName "+applicationName + " logSummaryHash "+logSummaryHash);
			}
			
			ArrayList measureList = new ArrayList( );
			// The measure order is: logon availability, launch availability, logon time, launch
			// time, logoff time, total. When logon fails, logon availability is reported as 0 and
			// every other measure as -5.
			if( logonPerFormance <= 0 ) {
				measureList.add(new Double(0));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));				
				measureList.add(new Double(-5));
			} else {
				measureList.add(new Double(logonPerFormance));					
				measureList.add(new Double(launchPerFormance));
				measureList.add(new Double(logonSuccessLT));
				measureList.add(new Double(launchSuccessLT));				
				measureList.add(new Double(logoffSuccessLT));
				measureList.add(new Double(totalLT));
			}
			if( debugOn ) {
				System.out.println("[AWSLogonSimTest] applicationName "+tempKey + " measureList "+measureList);	
			}			
			addNewMeasure( tempKey, measureList );
			
			// Chrome is killed again after each resource so the next run starts without a leftover
			// browser.
			killChromeProcesses();
		} catch( Exception e ) {
			System.out.println("[AWSLogonSimTest] Exception occured while calling the computeMeasures method : "+ e);
			String errorText	= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errorText);
			e.printStackTrace();
		}				
	}
	/**
	 * Method to find the console user Id. If console user id is unable to fetch, then this method returns zero.
	 * @return
	 */
	private int getConsoleUserID( ) {
		// Output lines are lowercased before they are compared, but every match uses
		// equalsIgnoreCase, so the configured case does not matter.
		String piTempCUserName = consoleDomainname+"\\"+consoleUsername;
		//default is zero. when none user is loged on to the console
		int uId 	= 0;	
		String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
		ArrayList list = EgUtilities.createInstance().getExecOutputLines(cmd);
		// At least two elements are required, and the first element is itself used as the list of
		// output lines.
		if( list != null && list.size() >= 2) {
			list = (ArrayList) list.get(0);
			if( list == null || ( list != null && list.size() == 0 ) ) {
				return uId;
			}
			String tempUId = "";
			
			int lSize = list.size(); 
			for( int i = 0; i < lSize; i++ ) {
				String line = (String)list.get(i);
				if( line == null || (line != null && line.trim().length()==0) ) {
					continue;
				}
				line = line.trim().toLowerCase();
				if( debugOn ) {
					System.out.println("[AWSLogonSimTest] tsclient line "+line);
				}
				//tsclient line id;sessionName;userName
				StringTokenizer szr=new StringTokenizer(line,";");
				if( szr.countTokens() < 3 ) {
					continue;
				}
				String lineUId			= szr.nextToken();
				String tempSessionName	= szr.nextToken();
				String tempUserName 	= szr.nextToken();
				// consoleSessionName keeps the session of the last line examined: the matched line
				// on a break, otherwise the last line with three fields.
				consoleSessionName = tempSessionName;
				if( consoleUsername.equalsIgnoreCase("none") ) {
					//no console user configured: take the first logged on user session.
					if( !tempUserName.equalsIgnoreCase("-") && !tempSessionName.equalsIgnoreCase("services") && 
							!tempSessionName.equalsIgnoreCase("-") ) {
						tempUId		= lineUId;
						break;
					}
				} else {
					if( piTempCUserName.equalsIgnoreCase(tempUserName) ) {
						tempUId = lineUId;
						break;
					}					
				}			
			}
			// If no line matched, tempUId stays empty, parsing fails and 0 is returned.
			try {
				uId = Integer.parseInt(tempUId.trim());
			} catch (Exception e) {
				uId = 0;
			}	
			return uId;
		}
		return uId;
	}
	/**
	 * Method to return the file lines from the launcher log file
	 * @return
	 */
	public ArrayList readFromLogFile() {
		ArrayList outList = null;
		try {
			String logPath = logFileLocation + "/" + logFileName;
			File cd = new File(logPath);
			if( cd != null && cd.exists() ) {
				LogFileReader logReader = null;
				try {				
					logReader = new LogFileReader( logPath, 0L, encode );
					outList = logReader.readAllLines();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		} catch (Exception e) {e.printStackTrace();}
		return outList;		
	}
	/**
	 * Method to parse the date and time string value from the given string and returns the 'long' value for the parse date/time value
	 * @param tempLine
	 * @return
	 */
	private long getTime( String tempLine ){
		long epochTime 	= -1;
		try {			
			//get the date and time of the line
			int firstCloseSqare	=  tempLine.indexOf("[");
			int lastCloseSqare  =  tempLine.indexOf("]");
			if( firstCloseSqare >= 0 && lastCloseSqare > 0 && lastCloseSqare >= firstCloseSqare ) {
				String tempTime	= tempLine.substring( firstCloseSqare+1, lastCloseSqare);
				// The timestamp must match MM/dd/yyyy HH:mm:ss.SSS, with a 24-hour clock and
				// milliseconds. Otherwise -1 is returned.
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
				Date date1 = dateFormat1.parse(tempTime.trim());
				if( date1 != null ) {
					epochTime 	= date1.getTime(); 
				}
			}
		} catch (Exception e) {
			epochTime = -1;
			e.printStackTrace();
		}
		return epochTime;
	}
	/**
	 * Method to kill the chrome and chromeDriver process
	 */
	private void killChromeProcesses(){
		System.out.println("[AWSLogonSimTest] Going to kill chrome related process at =>"+new Date());
		// These kill every matching process on the host, not just those started by this test; /T
		// also ends each process's child tree.
		String runCmdInsession = "TASKKILL.exe /F /IM RunCmdInSession.exe";
		String chromeChromeCmd = "TASKKILL.exe /F /IM chrome.exe /T";
		String chromeDrivrCmd = "TASKKILL.exe /F /IM chromedriver.exe /T";
		
		EgUtilities egUtils = EgUtilities.createInstance();
		ArrayList runCmdInSessionList 	= egUtils.getExecOutputLines(runCmdInsession);
		ArrayList chromeBrowList 		= egUtils.getExecOutputLines(chromeChromeCmd);
		ArrayList chromeDriverList 		= egUtils.getExecOutputLines(chromeDrivrCmd);
		if( debugOn ) {
			System.out.println("[AWSLogonSimTest] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
			System.out.println("[AWSLogonSimTest] killChromeProcesses chromeBrowList "+chromeBrowList);
			System.out.println("[AWSLogonSimTest] killChromeProcesses chromeDriverList "+chromeDriverList);
		}
	}
	/**
	 * Splits the string on the whole pattern and trims each token; unlike StringTokenizer,
	 * empty tokens are kept.
	 * @param tempLine
	 * @return
	 */
	private ArrayList myTokenizer( String tempLine, String pattern ) {
		// Null or empty input gives an empty list; otherwise there is always at least one token.
		if( tempLine == null || ( tempLine != null && tempLine.length() == 0 ) ) {
			return new ArrayList(); 
		}
		ArrayList tokenList	= new ArrayList();
		String token	= null;
		int lastIndex	= 0;
		int index	= tempLine.indexOf(pattern);
		// Splits on the whole pattern. For example, "a#~##~# b" gives ["a", "", "b"], and a
		// trailing pattern adds one final empty token.
		while( index >= 0 ) {
			token = tempLine.substring(lastIndex, index);
			tokenList.add(token.trim());
			lastIndex	= index + pattern.length();
			index	= tempLine.indexOf(pattern,lastIndex);
		}
		token = tempLine.substring(lastIndex);
		tokenList.add(token.trim());
		return 	tokenList;
	}
	/**
	 * Moves the screen shot from logFileLocation to screenshotFilePath.
	 * Returns the file name, or null when the screen shot file is not found.
	 * @param screenshotFileName
	 */
	private String copyScreenshot(String screenshotFileName) {
		String retString 	= null;
		try {
			File tempFile 		= new File(logFileLocation+"\\"+screenshotFileName);
			if( tempFile == null || ( tempFile != null && !tempFile.exists()) || ( tempFile != null && !tempFile.isFile())) {
				return retString;
			}
			File tempFile1 		= new File(screenshotFilePath+"\\"+screenshotFileName);
			// The file is renamed into the ImageData folder and the source is then deleted; the
			// name is returned even if the rename does not succeed.
			tempFile.renameTo(tempFile1);
			tempFile.delete();
			retString = screenshotFileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retString;
	}
	public static void main( String[] arg ) {
		AWSLogonSimTest testClass = new AWSLogonSimTest( arg );
		Hashtable measureData 	= new Hashtable();
		testClass.computeMeasures( measureData );			
		
	}
	
}

/*
 * Runs a listener control script once per configured listener, scans its text output and reports
 * four values per listener: log status (100 for ON, 0 for OFF), listener log size in MB,
 * availability (100 when an uptime line is found) and uptime in minutes. The constructor reads the
 * test parameters, builds a list of listener names and an index-matched list of log directories,
 * and loads localized match strings with English fallbacks. Each computeMeasures call first probes
 * the version, container and standby details once, skips the poll in some database roles, resolves
 * the home directory and builds the script command. For each listener it then makes two passes
 * over the output: one for the uptime line and one for the log directory and log status lines.
 * getFileSize and roundDouble turn the log file's byte length into MB with two decimals, and two
 * counters throttle repeated INFO messages.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraListenerLgTest extends GenericTest {
	private static final int listnerMeasureCount = 4; // Log File Status,alert log file Size,avail ,uptime
	EgUtilities egu;
	private String oracle_Home ="";
	private String orclSID ="";
	private String sys_OS ="";
	/**
	 * Filled only on non-Windows hosts, with a PATH and an LD_LIBRARY_PATH entry, and passed as
	 * the environment of the Unix exec call.
	 */
	private String[] envp = new String[2];
	private String userName ="";
	private String userPasswd ="";
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private boolean isFirstTime = true;
	
	String encodingFormat = null;
	/**
	 * The English values in this group are overwritten in the constructor by language-file
	 * lookups, and each is restored when a lookup comes back empty.
	 */
	String startString = "START DATE";
	String tnsString = "TNS";
	String tnsErrorString = "TNS-12541";
	String noListenerString = "no listener";
	String listenerParamLogDir = "LISTENER parameter \"log_directory\"";
	String listenerParamLogStatus = "parameter \"log_status\"";
	String upTimeStrLang =  "Uptime";
	String versionStrLang = "Version";
	String setToStrLang = "set to";
	/**
	 * Once true, later polls skip the home lookup. While false, every poll calls
	 * ConnectionManager.getOracleHome again.
	 */
	boolean oracleHomeAvailable = false;
	private String listnerLogFileLocation = null;
	/**
	 * True when no log directory was configured. The directory is then taken from the
	 * log_directory line of the script output.
	 */
	boolean useDefaultLogFilePath = true;
	/**
	 * Stays true until the first version probe succeeds. When true, the reported log directory is
	 * used as is. When false, its last component is replaced by "trace".
	 */
	boolean isOracle10G = true;
	boolean isOracleVersionDiscovered = false;
	/**
	 * Cleared when no listener names are configured, so the single name "LISTENER" is used.
	 */
	private boolean useListenerAlias = true;
	/**
	 * Shared by several throttled messages. A message is written when the counter is 0 or above
	 * its limit, the counter is then reset and incremented. With a limit of 3 this gives a message
	 * on calls 1, 5, 9 and so on.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Throttles only the standby missing-home message, and is reset on any poll where the role is
	 * not a mounted standby.
	 */
	private int orclHomeMsgLogCounter = 0;
	/**
	 * Cleared only after a version detail with at least three entries is returned. Until then,
	 * both probes repeat on every poll.
	 */
	private boolean isInitCheckNeeded = true;
	/**
	 * Uppercased listener names. Entry i is paired with entry i of logFileDirList when directories
	 * are configured.
	 */
	private ArrayList listenerList = new ArrayList();
	private ArrayList logFileDirList = new ArrayList();
	private boolean isMultipleListener = false;
	
	public OraListenerLgTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		orclSID = getValueForParam("info");
		oracle_Home = getValueForParam("oracleHome");
		userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		listnerLogFileLocation = getValueForParam("listener_log_dir");
		
		// Parameter values "NULL" and "none" (any case) are treated as not set here, just as for
		// user, password and log directory.
		String listenerNames = getValueForParam("listener_name"); // comma separated listener names
		String isMultipleListenerInfo = getValueForParam("Is_multiple_listeners");
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") ) userName = "";
		if(userPasswd == null || userPasswd.equalsIgnoreCase("NULL")|| userPasswd.equalsIgnoreCase("none")) userPasswd = "";
		// A configured directory also sets isOracleVersionDiscovered, because the version only
		// matters for deriving the default path.
		if(listnerLogFileLocation == null || listnerLogFileLocation.trim().length() ==0 || listnerLogFileLocation.equalsIgnoreCase("NULL") || listnerLogFileLocation.equalsIgnoreCase("none") ) {
			useDefaultLogFilePath = true; // Used default oracle listner log file path
			
		}else {
			useDefaultLogFilePath = false;
			isOracleVersionDiscovered=true;
		}
		if(isMultipleListenerInfo != null && (isMultipleListenerInfo.trim().equalsIgnoreCase("true") || isMultipleListenerInfo.trim().equalsIgnoreCase("y") || isMultipleListenerInfo.trim().equalsIgnoreCase("yes"))) {
			isMultipleListener = true;
		}
		// For "lsnr1,lsnr2" the list becomes ["LSNR1","LSNR2"] when multiple listeners are
		// enabled, and ["LSNR1"] otherwise. Tokens are split on commas only, so spaces after a
		// comma stay part of the name.
		if(listenerNames != null && listenerNames.trim().length() !=0  && !listenerNames.equalsIgnoreCase("NULL") && !listenerNames.equalsIgnoreCase("none")) {
			String inputListenerNames = listenerNames.trim().toUpperCase();
			StringTokenizer s = new StringTokenizer(inputListenerNames,",");
			String temp = "";
			while(s.hasMoreElements()){
				temp = s.nextToken();
				listenerList.add(temp);
				if(!isMultipleListener){ // Only the first listener name is used unless multiple listeners are enabled
					break;
				}
			}
				
		}else {
			useListenerAlias = false;
		}
		if (!useListenerAlias) {
			listenerList.add("LISTENER");
		}
		System.out.println("Listener log directory input from user   :"+listnerLogFileLocation);
		setSid(orclSID);
		egu = EgUtilities.createInstance();
		// Uppercased so that later checks can use startsWith("WIN") to pick the Windows command
		// form.
		sys_OS = (System.getProperty("os.name")).toUpperCase();
		// The encoding is resolved once through a static flag and then shared by every instance.
		if(!EgLanguageHelper.isDone){
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
		System.out.println("encodingFormat  :"+encodingFormat);
		// getStringFromLangFile returns "" on error, so each lookup below falls back to its
		// English default. An empty key lookup never leaves a blank match string, since a blank
		// string would match every line.
		upTimeStrLang = getStringFromLangFile("Uptime");
		if(upTimeStrLang == null || upTimeStrLang.trim().length() ==0 ) upTimeStrLang = "Uptime";
		tnsString = getStringFromLangFile("TNS");
		if(tnsString == null || tnsString.trim().length() ==0 ) tnsString = "TNS";
		tnsErrorString = getStringFromLangFile("no listener");
		if(tnsErrorString == null || tnsErrorString.trim().length() ==0 ) tnsErrorString = "no listener";
		noListenerString = getStringFromLangFile("no listener");
		if(noListenerString == null || noListenerString.trim().length() ==0 ) noListenerString = "no listener";
		listenerParamLogDir = getStringFromLangFile("LISTENER parameter \"log_directory\"");
		if(listenerParamLogDir == null || listenerParamLogDir.trim().length() ==0 ) listenerParamLogDir = "LISTENER parameter \"log_directory\"";
		listenerParamLogStatus = getStringFromLangFile("parameter \"log_status\"");
		if(listenerParamLogStatus == null || listenerParamLogStatus.trim().length() ==0 ) listenerParamLogStatus = "parameter \"log_status\"";
		versionStrLang = getStringFromLangFile("Version");
		if(versionStrLang == null || versionStrLang.trim().length() ==0 ) versionStrLang = "Version";
		setToStrLang = getStringFromLangFile("set_to");
		if(setToStrLang == null || setToStrLang.trim().length() ==0 ) setToStrLang = "set to";
		// Directories are split on commas like the names and are not trimmed. computeMeasures
		// requires one directory per listener and returns early when the counts differ.
		if(!useDefaultLogFilePath) {
			//storage of run time listner logFile path location
			StringTokenizer s = new StringTokenizer(listnerLogFileLocation,",");
			String temp = "";
			while(s.hasMoreElements()){
				temp = s.nextToken();
				logFileDirList.add(temp);
			}
		}
		
	}

	@Override
	public void computeMeasures(Hashtable hash) {
		if(isInitCheckNeeded) { // Execute below method only once in complete lifecyle of thread
			// Run only while isInitCheckNeeded is set, which also covers later polls when the
			// version probe keeps failing.
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, orclSID, userName, userPasswd, debug, reportingName);
			ArrayList arrr = new ArrayList();
			// Entry 0 is the version as an Integer, entry 1 is "true" for a container database,
			// and entry 2 is "true" for multitenant. Entry 2 is read only from version 12. For
			// [12,"true","true"], isOracle10G becomes false and isOracle12c, isCDB and
			// isMultitenantDb become true.
			arrr = ConnectionManager.getOracleVersionDetail(reportingName + ":" + orclSID);
			if (arrr != null && arrr.size() > 2) {
				int oraVersion = ((Integer) arrr.get(0)).intValue();
				if (((String) arrr.get(1)).equalsIgnoreCase("true")) {
					isCDB = true;
				}
				// Version 10 keeps the default path layout, while 11 or higher switches to the
				// trace-folder layout below.
				if (oraVersion < 11) {
					isOracle10G = true;
				} else if (oraVersion >= 11) {
					isOracle10G = false;
				}
				if (oraVersion >= 12) {
					isOracle12c = true;
					if (((String) arrr.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded = false;
				
			} else {
				if (msgLogCounter > 5 || msgLogCounter == 0) {
					logToErrorFile("INFO ",entity + " Couldn't able to find oracle version, versionList :"+ arrr, " targetHost:" + targetHost + " reportingName :"
									+ reportingName + " Port :" + portNo + " SID :" + orclSID);
					msgLogCounter = 0;
				}
				msgLogCounter++;
			}
		}
		if (isDataguardEnabled) {
			// Role and status are fetched on every poll, because a standby can change role between
			// polls.
			Hashtable dataGuardhas = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, orclSID, userName, userPasswd, debug, reportingName);
			if(dataGuardhas == null || dataGuardhas.size() ==0) return;
			ArrayList arrL = (ArrayList) dataGuardhas.get(reportingName + ":" + orclSID);
			if(arrL == null || arrL.size() <=0 ) return;
			// Index 2 holds the role and index 3 the open state of this reportingName:SID entry.
			String dbRole = (String) arrL.get(2);
			String dbStatus = (String) arrL.get(3);
			// A non-primary database in MOUNTED state must have the home configured explicitly.
			// Without it, the poll ends with no measures added.
			if (!(dbRole.equalsIgnoreCase("PRIMARY")) && (dbStatus.equalsIgnoreCase("MOUNTED"))) {
				if (oracle_Home == null || oracle_Home.equalsIgnoreCase("NULL")
						|| oracle_Home.equalsIgnoreCase("none")) {
					if (orclHomeMsgLogCounter > 3 || orclHomeMsgLogCounter == 0) {
						logToErrorFile("INFO","OraListenerLgTest Oracle Home can not be none in secondary of Oracle Data guard setup , Configure the Oracle Home : "
										, "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"+ portNo + " SID :" + orclSID);
						orclHomeMsgLogCounter = 0;
					}
					orclHomeMsgLogCounter++;
					return;
				}
				
			}else {
				if (orclHomeMsgLogCounter > 0)
					orclHomeMsgLogCounter = 0;
			}
		}
		
		// A multitenant database that is not the container is skipped on every poll with no
		// measures, and the dynamic-info flag is set instead.
		if (isMultitenantDb && !isCDB) {
			isNewDynamicInfoTest = true;
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("INFO","OraListenerLgTest doesnot run for PDB : "
						, "targetHost:" + targetHost + " reportingName :" + reportingName+ " Port :" + portNo + " SID :" + orclSID);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		
		ArrayList cmdOutputArrayList =null;
		// A blank, "NULL" or "none" home is replaced by the value looked up from the database. An
		// explicit value is accepted without checking.
		if(!oracleHomeAvailable){
			if(oracle_Home == null || oracle_Home.equalsIgnoreCase("NULL")
					|| oracle_Home.equalsIgnoreCase("none")||oracle_Home.trim().length() ==0){
				oracle_Home="";
				String oraShome = ConnectionManager.getOracleHome(entity,targetHost,portNo,orclSID,userName,userPasswd,false);
				if(oraShome != null && oraShome.trim().length() > 0){
					oracle_Home=oraShome;
					oracleHomeAvailable = true;
				}else{
					oracleHomeAvailable = false;
				}
			}else{
				oracleHomeAvailable = true;
			}
		}
		System.out.println(entity+":isMultipleListener:"+isMultipleListener+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
		System.out.println(entity+":useDefaultLogFilePath:"+useDefaultLogFilePath+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
		System.out.println(entity+":logFileDirList:"+logFileDirList+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
		System.out.println(entity+":listenerList:"+listenerList+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
		System.out.println(entity+":oracle_Home:"+oracle_Home+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
		// Directory i belongs to listener i. With two listeners and one directory, the message is
		// logged and nothing is reported.
		if(!useDefaultLogFilePath && (listenerList.size()!=logFileDirList.size())) {
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("INFO", "OraListenerLgTest Listener log directory should be configured for each of the listeners: ", 
						"targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo+ " SID :" + orclSID);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		String listenerCommand = "";
		String listenerAlias = "";
		String logFileLocation = "";
		if (oracleHomeAvailable) {
			try {
				// On Windows, "C:/app/home/" becomes "C:\app\home". The command then runs the
				// install directory's lib\lsnrctl.bat with the home and SID, and each listener
				// name is appended inside the loop.
				if (sys_OS.trim().startsWith("WIN")) {
					oracle_Home = oracle_Home.replace('/', '\\');
					if (oracle_Home.endsWith("\\")) {
						oracle_Home = oracle_Home.substring(0, oracle_Home.lastIndexOf("\\"));
					}
					listenerCommand = EgInstallInfo.getInstallDir() + "\\lib\\lsnrctl.bat " + oracle_Home+ " "+orclSID+ " ";
				} else {
					oracle_Home.replace('\\', '/');
					// The Unix script gets the home with a trailing slash, followed by the SID and
					// then the listener name.
					if (!oracle_Home.endsWith("/")) {
						oracle_Home = oracle_Home + "/";
					}
					envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin:/bin";
					envp[1] = "LD_LIBRARY_PATH=/usr/lib";
					listenerCommand = EgInstallInfo.getInstallDir() + "/bin/lsnrctl.sh "+ oracle_Home+" "+orclSID+ " ";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(entity+":listenerCommand:"+listenerCommand+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
			ArrayList measureArrayList = null;
			// Each listener gets its own measure list and its own parse state, so values never
			// carry over between listeners.
			for(int i =0 ;i < listenerList.size() ;i++) {
				double logFileStatus = 0;
				double alertLogFileSize = 0;
				String logFileStatusOnOff="";
				double logFileAvailStatus=0;
				long minutesUpTime = 0;
				// Set to 1 only when an uptime line is found. It then decides between the valid
				// branch and the -5 branch below.
				int flag=0;
				measureArrayList = new ArrayList();
				String line = "";
				String message = "";
				
				listenerAlias = (String) listenerList.get(i);
				String cmdToExecute = listenerCommand+listenerAlias;
				
				// With the default path, logFileLocation stays "" and the directory comes from the
				// output instead.
				if(!useDefaultLogFilePath) {
					logFileLocation = (String) logFileDirList.get(i);
				}
				System.out.println(entity+":listenerAliasName:"+listenerAlias+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
				System.out.println(entity+":logFileLocation:"+logFileLocation+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
				System.out.println(entity+":cmdToExecute:"+cmdToExecute+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
				
				if (oracle_Home == null || oracle_Home.equalsIgnoreCase("NULL") || oracle_Home.equalsIgnoreCase("none")|| oracle_Home.trim().length() == 0) oracleHomeAvailable = false;
				// On Windows, the detected encoding is passed when known so that localized output
				// decodes correctly.
				if (sys_OS.trim().startsWith("WIN")) {
						if (encodingFormat != null && encodingFormat.length() > 0) {
							cmdOutputArrayList = egu.getExecOutputLines(cmdToExecute, encodingFormat);
						} else {
							cmdOutputArrayList = egu.getExecOutputLines(cmdToExecute);
						}
				} else {
					cmdOutputArrayList = egu.getExecOutputLinesForUnix(cmdToExecute, envp);
				}
				
				if (debug) System.out.println("OraListenerLgTest output: "+ cmdOutputArrayList);
				
				// Returning here ends the whole poll. Listeners later in the list are not run, and
				// this one adds no measures.
				if (cmdOutputArrayList == null || cmdOutputArrayList.size() == 0) {
					logToErrorFile("Error :", "OraListenerLgTest Error while executing the command ..." + cmdToExecute+ "targetHost:" + targetHost + "  reportingName :" + reportingName+ " Port :" + portNo + " SID :" + orclSID,
							"cmdOutputArrayList : " + cmdOutputArrayList);
					System.out.println("Error in executing the command ..." + cmdToExecute);
					return;
				}
				ArrayList outputList = null;
				// Element 0 of the exec result holds the output lines that are scanned below.
				outputList = (ArrayList) cmdOutputArrayList.get(0);
				if (outputList == null || outputList.size() == 0) {
					logToErrorFile("Error :", "OraListenerLgTest Error while executing the command ..." + cmdToExecute+ "targetHost:" + targetHost + "  reportingName :" + reportingName+ " Port :" + portNo + " SID :" + orclSID,
							"outputList : " + outputList);
					System.out.println("Error while executing the command ..." + cmdToExecute);
					return;
				}
				int size = outputList.size();
				line = "";
				message = "";
				if (debug)
					System.out.println("size of outputList (ArrayList)   " + size);
				// The scan stops at the first uptime line, so TNS lines after it are not checked.
				// Blank lines are skipped.
				for (int k = 0; k < size; k++) {
					line = (String) outputList.get(k);
					line = line.trim();
					if (line.length() == 0) {
						continue;
					}
					// The localized uptime text is tried first, then the English word, so either
					// language's output matches.
					if (line.indexOf(upTimeStrLang) > -1) {
						message = line;
						logFileAvailStatus = 100;
						flag=1;
						break;
					}else if (line.indexOf("Uptime") > -1) {
						message = line;
						logFileAvailStatus = 100;
						flag = 1;
						break;
					}
					else {
						if(line.indexOf(tnsString) > -1) {
							// Requires the "no listener" text after the error code, which is found
							// by skipping as many characters as the error string is long. A match
							// leaves availability at 0 and only logs. The scan itself continues.
							if(line.indexOf(tnsErrorString)>-1 && ( line.substring(tnsErrorString.length(), line.length()).trim().indexOf(noListenerString)>-1)) {
								logFileAvailStatus = 0;
								flag=0;
								System.out.println("TNS-12541--Listener Not Found   :");
								logToErrorFile("Error : ", "OraListenerLgTest  ", " TNS-12541--Listener Not Found  Error: " + outputList);
							}
						}
						else if (line.indexOf("TNS") > -1) {
							// English fallback that skips the first 10 characters before looking
							// for "no listener". This also leaves availability at 0.
							if(line.indexOf("TNS-12541") > -1 && ( line.substring(10, line.length()).trim().indexOf("no listener")>-1)) {
								logFileAvailStatus = 0;
								flag=0;
								System.out.println("TNS-12541--Listener Not Found   :");
								logToErrorFile("Error : ", "OraListenerLgTest  ", " TNS-12541--Listener Not Found  Error: " + outputList+ " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + orclSID);
							}
						}
					}
				}
				if(logFileAvailStatus == 100){
						try{
							String totalMessage = message.trim();
							if(debug) System.out.println("Uptime String is   :"+totalMessage);
							// Tokens are split on single spaces. For "Uptime 3 days 4 hr. 25 min.
							// 10 sec" there are 9 tokens, so it is parsed as 3*1440 + 4*60 + 25 =
							// 4585 minutes. Lines with 8 or fewer tokens leave the uptime at 0.
							StringTokenizer s = new StringTokenizer(totalMessage," ");
							if(debug)System.out.println("Count Token :"+s.countTokens());
							String dayVaL = "0";
							String hrVal = "0";
							String minVal = "0";
							// Uptime line: name, days, label, hours, label, minutes, label, ...
							if(s.hasMoreTokens() && s.countTokens() > 8) {
								s.nextToken().trim();
								dayVaL = s.nextToken().trim();
								s.nextToken().trim();
								hrVal = s.nextToken().trim();
								s.nextToken().trim();
								minVal = s.nextToken().trim();
								s.nextToken().trim();
								
								// convertStringToLong maps any non-numeric token to 0, so an
								// unexpected layout lowers the uptime instead of throwing.
								minutesUpTime = (convertStringToLong(dayVaL) * 24 * 60) + (convertStringToLong(hrVal)* 60)+(convertStringToLong(minVal));//toMinutes
							}
							
							System.out.println("Current Listener starts  "+minutesUpTime +"minutes  ");
						}catch(Exception e){
							logToErrorFile("Error : ", "OraListenerLgTest  ", " Failed to convert Date & Time format "+e + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + orclSID);
							e.printStackTrace();
							return;
						}
					// The second pass covers every line, including lines before the uptime line
					// that the first pass already read.
					for (int k = 0; k < size; k++) {
						line = (String) outputList.get(k);
						String alertlogDirectory = null;
						// The localized log_directory line is matched first. The English text is
						// handled in the next branch.
						if (line.indexOf(listenerParamLogDir) > -1) {
								if(useDefaultLogFilePath) {
									String alertLogFilePath = "";
									// A backslash anywhere in the line selects Windows-style
									// parsing, and a slash selects Unix-style parsing.
									if (line.indexOf("\\") > -1) { // Windows Scenario
										// Takes the text from six characters after the first "set"
										// up to, but not including, the line's last character, and
										// trims it.
										alertLogFilePath = line.substring(line.indexOf("set") + 6, line.length() - 1).trim();
										// If the last path component contains a space, the path is
										// cut at that space, which drops any text after the
										// directory.
										String alertLogDirectory = alertLogFilePath
												.substring(alertLogFilePath.lastIndexOf("\\"));
										String sss = "";
										if (alertLogDirectory.lastIndexOf(" ") > -1) {
											sss = alertLogDirectory.substring(alertLogDirectory.indexOf(" "));
											alertlogDirectory = alertLogFilePath
													.substring(0, alertLogFilePath.indexOf(sss));
										} else {
											alertlogDirectory = alertLogFilePath;
										}
										alertLogFilePath.substring(0,
												alertLogFilePath.lastIndexOf("\\"));
									} else if (line.indexOf("/") > -1) { // Unix/Linux Scenario
										alertLogFilePath = line.substring(line.indexOf("set") + 6, line.length() - 1).trim();
										String alertLogDirectory = alertLogFilePath
												.substring(alertLogFilePath.lastIndexOf("/"));
										String sss = "";
										if (alertLogDirectory.lastIndexOf(" ") > -1) {
											sss = alertLogDirectory.substring(alertLogDirectory.indexOf(" "));
											alertlogDirectory = alertLogFilePath
													.substring(0, alertLogFilePath.indexOf(sss));
										} else {
											alertlogDirectory = alertLogFilePath;
										}
										alertLogFilePath.substring(0,
												alertLogFilePath.lastIndexOf("/"));
									}
									System.out.println("Path before version check :" + alertlogDirectory);
									// From version 11, the last component is swapped for "trace".
									// For example, "/u01/diag/tnslsnr/h/listener/alert" becomes
									// "/u01/diag/tnslsnr/h/listener/trace".
									if (!isOracle10G) {
										String alertlogDirectoryNew = alertlogDirectory;
										if (sys_OS.trim().startsWith("WIN")) {
											alertlogDirectory = alertlogDirectoryNew.substring(0,
													alertlogDirectoryNew.lastIndexOf("\\"));
											if (!alertlogDirectory.endsWith("\\")) {
												alertlogDirectory = alertlogDirectory + "\\trace";
											}
										} else {
											alertlogDirectory = alertlogDirectoryNew.substring(0,
													alertlogDirectoryNew.lastIndexOf("/"));
											if (!alertlogDirectory.endsWith("/")) {
												alertlogDirectory = alertlogDirectory + "/trace";
											}
										}
										System.out.println(
												"From Oracle 11 version Listner log Path changed from alert to trace folder ,We modified the path ,Full path ="
														+ alertlogDirectory);
									}
								}else {
									alertlogDirectory = logFileLocation;
									System.out.println("User privodided the path information to collect the listener log information");
								}
								// Removes trailing "set to" text so that only the directory is
								// left.
								if(alertlogDirectory.endsWith(setToStrLang)) {
									
									System.out.println("Path is ended with set to String,So removing set to string");
									alertlogDirectory = alertlogDirectory.substring(0,alertlogDirectory.indexOf(setToStrLang));
									
								}
							// The path names a directory. getFileSize looks inside it for the file
							// named after the listener.
							File file = new File(alertlogDirectory);
							System.out.println("Path  :" + alertlogDirectory+ "   File path exists ? " + file.exists());
							if (file.exists()) {
								alertLogFileSize = getFileSize(file,listenerAlias);
							}
						} else if (line.indexOf("LISTENER parameter \"log_directory\"") > -1) {
							if(useDefaultLogFilePath) {
								String alertLogFilePath = "";
								if (line.indexOf("\\") > -1) {
									// Starts two characters before the first backslash, so
									// "C:\app" keeps its drive letter "C:".
									alertLogFilePath = line.substring(line.indexOf("\\") - 2);
									String alertLogDirectory = alertLogFilePath.substring(alertLogFilePath.lastIndexOf("\\"));
									String sss = "";
									if (alertLogDirectory.lastIndexOf(" ") > -1) {
										sss = alertLogDirectory.substring(alertLogDirectory.indexOf(" "));
										alertlogDirectory = alertLogFilePath.substring(0, alertLogFilePath.indexOf(sss));
									} else {
										alertlogDirectory = alertLogFilePath;
									}
									alertLogFilePath.substring(0, alertLogFilePath.lastIndexOf("\\"));
								} else if (line.indexOf("/") > -1) {
									alertLogFilePath = line.substring(line.indexOf("/") - 2);
									String alertLogDirectory = alertLogFilePath.substring(alertLogFilePath.lastIndexOf("/"));
									String sss = "";
									if (alertLogDirectory.lastIndexOf(" ") > -1) {
										sss = alertLogDirectory.substring(alertLogDirectory.indexOf(" "));
										alertlogDirectory = alertLogFilePath.substring(0, alertLogFilePath.indexOf(sss));
									} else {
										alertlogDirectory = alertLogFilePath;
									}
									alertLogFilePath.substring(0, alertLogFilePath.lastIndexOf("/"));
								}
								System.out.println("Path before version check :" + alertlogDirectory);
								if (!isOracle10G) {
									String alertlogDirectoryNew = alertlogDirectory;
									if (sys_OS.trim().startsWith("WIN")) {
										alertlogDirectory = alertlogDirectoryNew.substring(0,
												alertlogDirectoryNew.lastIndexOf("\\"));
										if (!alertlogDirectory.endsWith("\\")) {
											alertlogDirectory = alertlogDirectory + "\\trace";
										}
									} else {
										alertlogDirectory = alertlogDirectoryNew.substring(0,
												alertlogDirectoryNew.lastIndexOf("/"));
										if (!alertlogDirectory.endsWith("/")) {
											alertlogDirectory = alertlogDirectory + "/trace";
										}
									}
									System.out.println(
											"From Oracle 11 version Listner log Path changed from alert to trace folder ,We modified the path ,Full path ="
													+ alertlogDirectory);
								}
								}else {
									alertlogDirectory = logFileLocation;
									System.out.println("User privodided the path information to collect the listener log information");
								}
								if(alertlogDirectory.endsWith("set to")) {
									
									System.out.println("Path is ended with set to String,So removing set to string");
									alertlogDirectory = alertlogDirectory.substring(0,alertlogDirectory.indexOf(setToStrLang));
								}
							File file = new File(alertlogDirectory);
							System.out.println("Path  :" + alertlogDirectory+ "   File path exists ? " + file.exists());
							if (file.exists()) {
								alertLogFileSize = getFileSize(file,listenerAlias);
							}
						} else if (line.indexOf(listenerParamLogStatus) > -1 ) {
							// Uses the last ON or OFF after the parameter name, with ON checked
							// first. ON gives 100 and OFF gives 0. If neither is found, the status
							// stays 0.
							String logStats =  line.substring(line.indexOf(listenerParamLogStatus));
							if (logStats.lastIndexOf("ON") > -1) {
								logFileStatusOnOff = logStats.substring(logStats.lastIndexOf("ON"),
										logStats.lastIndexOf("ON") + 2);
							} else if (logStats.lastIndexOf("OFF") > -1) {
								logFileStatusOnOff = logStats.substring(logStats.lastIndexOf("OFF"),
										logStats.lastIndexOf("OFF") + 3);
							}
							System.out.println("logStatusOnOff  :" + logFileStatusOnOff);
							if (logFileStatusOnOff != null && logFileStatusOnOff.equalsIgnoreCase("ON")) {
								logFileStatus = 100;
							} else if (logFileStatusOnOff != null&& logFileStatusOnOff.equalsIgnoreCase("OFF")) {
								logFileStatus = 0;
							}
							System.out.println("logFileStatus  :" + logFileStatus);
						} else if (line.indexOf("parameter \"log_status\"") > -1 ) {
							String logStats =  line.substring(line.indexOf("parameter \"log_status\""));
							if (logStats.lastIndexOf("ON") > -1) {
								logFileStatusOnOff = logStats.substring(logStats.lastIndexOf("ON"),
										logStats.lastIndexOf("ON") + 2);
							} else if (logStats.lastIndexOf("OFF") > -1) {
								logFileStatusOnOff = logStats.substring(logStats.lastIndexOf("OFF"),
										logStats.lastIndexOf("OFF") + 3);
							}
							System.out.println("logStatusOnOff  :" + logFileStatusOnOff);
							if (logFileStatusOnOff != null && logFileStatusOnOff.equalsIgnoreCase("ON")) {
								logFileStatus = 100;
							} else if (logFileStatusOnOff != null&& logFileStatusOnOff.equalsIgnoreCase("OFF")) {
								logFileStatus = 0;
							}
							System.out.println("logFileStatus  :" + logFileStatus);
						}
					}
				}
				
				// No uptime line was found, so the full output is logged for diagnosis.
				if (flag==0) { // Run here for invalid ORaconfiguration scenarios
					logToErrorFile("Cmd Output   : ", "OraListenerLgTest  ", "[Error]"
							+ cmdOutputArrayList + " targetHost:" + targetHost + " reportingName :" + reportingName
							+ " Port :" + portNo + " SID :" + orclSID);

				}
				// The order is fixed: log status, log size, availability, uptime. The size is
				// reported only when logging is ON, and is -5 otherwise. It stays 0 when no
				// directory was found, and getFileSize returns -5 when the log file is missing.
				if(flag == 1 && logFileAvailStatus ==100){ // run this for valid ORaconfiguration scenarios
					
					if(logFileStatus==100){
						
						measureArrayList.add(new Double(logFileStatus));
						measureArrayList.add(new Double(alertLogFileSize));
						System.out.println("Log File Status (ON/OFF)  is  = "+logFileStatusOnOff);
						System.out.println("Log File Size is "+alertLogFileSize);
					}else{
						
						measureArrayList.add(new Double(logFileStatus));
						measureArrayList.add(new Double(-5));
					}
					// The availability and uptime values are added only when more than two
					// measures are configured.
					if(measureCount > 2){
						// A negative uptime is reported as -5, together with a warning about a
						// time change.
						if(minutesUpTime >=0){
							
							measureArrayList.add(new Double(logFileAvailStatus));
							measureArrayList.add(new Double(minutesUpTime));
							System.out.println("Uptime in minutes  "+minutesUpTime);
							System.out.println("AVAIL   "+logFileAvailStatus);
						}else{
							measureArrayList.add(new Double(logFileAvailStatus));
							measureArrayList.add(new Double(-5));
							logToErrorFile("Warning  : ", "OraListenerLgTest  ", " Server Time has been changed ,Please check  targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + orclSID);
						}
					}
				}else{ // Run time no data available scenarios
						// When no uptime line was found, status, size and uptime are reported as
						// -5, and availability is reported as its value, which is 0 here.
						measureArrayList.add(new Double(-5));
						measureArrayList.add(new Double(-5));
						if(measureCount > 2){
							measureArrayList.add(new Double(logFileAvailStatus));
							measureArrayList.add(new Double(-5));
						}
				}
				if(debug) System.out.println("[OraListenerLgTest]   measure====>"+measureArrayList);
				System.out.println(entity+"listenerAliasName:"+listenerAlias+":measureArrayList:"+measureArrayList+" ::targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
					// A single listener reports one unkeyed row. With multiple listeners enabled,
					// each row is keyed by the listener name.
					if (!isMultipleListener) {
						addNewMeasure(measureArrayList);
					} else {
						addNewMeasure(listenerAlias, measureArrayList);
					}
			}
		}else{
			// When no home could be resolved, one row with -1 for every configured measure is
			// reported for this poll.
			ArrayList measureArrayList = new ArrayList();
			for(int kk =0 ; kk < measureCount ; kk ++){
				measureArrayList.add(new Double(-1));
			}
			addNewMeasure(measureArrayList);
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("INFO :",
						"OraListenerLgTest Couldn't get oracle home configure it manually for the test execution...oracleHomeAvailable? :"
						    + oracleHomeAvailable + " targetHost:" + targetHost + "  reportingName :" + reportingName
								+ " Port :" + portNo + " SID :", orclSID);

				System.out.println(" OraListenerLgTest Couldn't get oracle home ...oracleHomeAvailable :"
											+ oracleHomeAvailable + " targetHost:" + targetHost + "  reportingName :"
											+ reportingName + " Port :" + portNo + " SID :" + orclSID);
				msgLogCounter = 0;
			}
			msgLogCounter++;
		}

	}
	
	/**
	 * Returns the size in MB of the listener's log file in the given directory.
	 * 
	 * @param file directory holding the listener log.
	 * @param listnerAliasName listener name used as the log file name.
	 * @return the size in MB, or -5 if the file is not found
	 */
		private double getFileSize(File file,String listnerAliasName) {
			double file_size = -5;
			String listOfFiles = "";
			// listFiles returns null when the path is not a directory or cannot be read, and that
			// leaves the -5 result.
			File[] listFiles = file.listFiles();
			if (listFiles == null) {
				return file_size;
			}
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isFile()) {
					listOfFiles = listFiles[i].getName();
					System.out.println("listOfFiles  :" + listOfFiles);
					// Matched case-insensitively against the listener name plus ".log", for
					// example LISTENER.log. Only the first match is used.
					if (listOfFiles.equalsIgnoreCase(listnerAliasName+".log")) {
						double listenerLogFileSize = listFiles[i].length();
						System.out.println("listener.log fileSize  :" + listenerLogFileSize);
						double divideBy = 1024 * 1024;
						// For example, 5,767,168 bytes divided by 1,048,576 gives 5.5 MB.
						file_size = roundDouble(listenerLogFileSize / divideBy, 2);
						System.out.println("listener.log fileSize  in MB :" + file_size);
						break;
					}
				}

			}
			return file_size;
		}
	 /**
	  * Method for roundUp
	  * @param d value to round.
	  * @param precision number of decimal places.
	  * @return the rounded value
	  */
	 protected double roundDouble(double d, int precision) {
		    double div = 0.0;

		    String strVal="";
		    // With zero or negative precision the value is rounded half away from zero through an
		    // int cast. For example, 2.5 gives 3 and -2.5 gives -3.
		    if (precision <= 0) {
		      strVal += (int) (d + ((d > 0) ? 0.5 : -0.5));
		    } else {
		      String decimalStr="";
		      // The sign is stored in the string and the arithmetic works on the magnitude, so
		      // rounding is symmetric.
		      if (d < 0) {
		        decimalStr += "-";
		        d = -d;
		      }

		      // Adds half a unit in the last kept place. For example, 1.234 with precision 2
		      // becomes 1.239.
		      double newd = d + 0.5 * Math.pow(10, -precision);

		      if (newd > 1) {
		        int wpart = (int) newd;
		        decimalStr += wpart;// Write the whole of it
		        newd -= wpart;
		      } else {
		        decimalStr =decimalStr+ "0";
		      }
		      // Now do the decimals
		      if (newd > 0) {
		        // Adding 1 before scaling keeps leading zeros in the fraction. For example, 0.239
		        // becomes 1.239, times 100 gives 123, and dropping the first digit gives "23", so
		        // the result is "1.23".
		        String decString = "" + (int) ((newd + 1) * Math.pow(10, precision));
		        decimalStr = decimalStr + "."+ decString.substring(1);
		      }
		      // The formatted form is used when EgDbInfo.formatValue returns text. Otherwise the
		      // raw decimal string is parsed.
		      String tempStr = EgDbInfo.formatValue(decimalStr);
		      if(tempStr==null || tempStr.trim().length()==0)
		    	  strVal=decimalStr;
		      else strVal=tempStr;
		    }
		    Double value = new Double(strVal);
		    // A NaN result is reported as 0.
		    if (value.isNaN()) {
		    	div=0.0;
		    }
		    else {
		    	div = value.doubleValue();
		       }
		    return div;
		  }

		
	/**
	 * Returns the localized lsnrctl text for the given key.
	 * 
	 * @param key lookup key.
	 *            
	 * @return the text, or an empty string on error
	 */
	private String getStringFromLangFile(String key) {
		try {
			String agentCommand = "";
			// Looks up the key in the "lsnrctl" section of the language data.
			agentCommand = EgLangInfo.getAgentCommandSearch("lsnrctl", key);
			return agentCommand;

		} catch (Exception e) {
			// Exceptions are logged and "" is returned, so the constructor's English default
			// applies.
			logToErrorFile("ERROR", reportingName + ":" + entity, e.getMessage());
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Builds the test from command-line arguments and runs a single poll.
	 */
	public static void main(String[] args) {
		OraListenerLgTest alog = new OraListenerLgTest(args);
		Hashtable hash = new Hashtable();
		alog.computeMeasures(hash);
	}
	
//////////////////////// Converting String to Long ///////////////////////

	private long convertStringToLong(String floatValue) {
		// Null, blank or unparseable input returns 0. For example, "3" gives 3, while "3.5" and
		// "x" give 0.
		long doubleVal = 0; // default value
		if (floatValue == null || floatValue.trim().length() == 0) {
			return doubleVal;
		}
		try {
			// Parsing String to Long.
			doubleVal = Long.parseLong(floatValue);
		} catch (Exception e) {
		}
		return doubleVal;
	}
}

package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @purpose 
 * 		EMCCenteraValidator class implementation, This class used to validate the user given arguments
*/
public class EMCCenteraValidator extends EgServerValidator {
	
	

	protected String targetHost = "";
	protected String username = "";
	protected String password = "";
	
	protected String centeraviewerJarPath = "";	
	protected String sysOS = "";
	protected String strTimeout = "";
	String strLogSizeLimitInMB = null;
	  
	protected String cmdPath = null;
	protected String cmdPathDebug = null;
	protected int intervalCLI = 60;
	
	protected int egTestFreq = 0;
	protected long tmp_timeout = 120 * 1;


	public String reportingName = null;
	public String entity = null;
	public String timeout = null;

	public String validationMsg = null;
	public String validationErrorMsg = null;
    
	protected static final int DEFAULT_MINUS_ONE = -1;

	private boolean isFromManager = false;
	public ArrayList validationMsgs = null;

	String logMessage = "";

	EgUtilities egu;

	protected static final int ASCII_CODE_FOR_SPACE = 32;
	protected static final String SPACE = new String(new char[] { (char) ASCII_CODE_FOR_SPACE });
	protected static final String TEST_NAME = "EMCCenteraValidator";
	protected static final String LOG_FILE_NAME = "EMCCenteraValidatorLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "EMCCenteraValidatorLogSizeLimitInMB";
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

	
	protected static final double MB_TO_BYTES = 1024 * 1024;
	protected static final double MB_TO_TB = 1024 * 1024;
	protected static final double BYTES_TO_GB = 1024 * 1024 * 1024;

	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10;
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;

	String className = this.getClass().getName();
	

	protected static final String NUMBER_OF_NODES = "Number of nodes:";

	
  protected static final String SHOW_CAPACITY_AVAILABILITY_COMMAND = "show capacity availability";
  protected static final String EMC_CENTERA_VIEWER_CLI_CLASS = "com.filepool.remote.cli.CLI";
  protected static final String EMC_CENTERA_VIEWER_CLI_JAR= "CenteraViewer.jar";  
	
  
  protected static final String centeraViewerJarPort = "3682";
	
	

	/**
	 * @purpose 
	 * 	This method is  the entry point for the EMCCenteraValidator Object,
	 * 	it will be called during the  EMCCenteraValidator Object creation and
	 * 	it will parse the arguments and assign them to corresponding variables 

	 * @code
	 *	EMCCenteraValidator v  = new EMCCenteraValidator(args,fromManager);
	 * @endcode

	 * @param args : Array of parameters passed which needs to be validated.
	 * @param fromManager : this boolean value means, call is coming from manager mode or Exe mode.	
	 */
	public EMCCenteraValidator(String[] args, Boolean fromManager) {

		super(args);

		String strMetName = methodNameTemplate("Constructor");

		entity = className;

		egu = EgUtilities.createInstance(true);

		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		strLogSizeLimitInMB = ini.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);

		if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();

			try {
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = (debugLogSizeLimitInMB * MB_TO_BYTES);
				printOut(strMetName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			} catch (Exception e) {
				printOut(strMetName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString());
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			}
		} else {
			// strLogSizeLimitInMB=10 is deafult value,if not provided in
			// propeties file or error while conversion
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		}
		try {

			for (int i = 0; i < args.length; i++) {

				String arg = args[i];
				String key = arg.substring(0, arg.indexOf(":"));
				String val = arg.substring(arg.indexOf(":") + 1);
				key = key.trim();
				
				if (key != null && key.equalsIgnoreCase("-host")) {
					this.targetHost = val.trim();
				} else if (key != null && key.equalsIgnoreCase("-username")) {
					this.username = val.trim();
				} else if (key != null && key.equalsIgnoreCase("-password")) {
					String pwd = EgCrypt.decrypt(val);
					if (pwd.indexOf("~EG~") != -1) {
						pwd = pwd.substring(0, pwd.indexOf("~EG~"));
					}
					this.password = pwd.trim();
				}else if (key != null && key.equalsIgnoreCase("-centeraviewer_jar_path")) {
					this.centeraviewerJarPath = val.trim();
					logMessage = strMetName +  "Centeraviewer jar path before  :" +val;
					printOut(logMessage);
					logMessage = "";
				} else if (key != null && key.equalsIgnoreCase("-rptname")) {
					this.reportingName = val.trim();
				} else if (key != null && key.equalsIgnoreCase("-timeout_seconds")) {
					this.strTimeout = val.trim();
				}

				this.sysOS = System.getProperty("os.name");

				if (this.sysOS == null) {					
					String msg = "Operating System Name not Found";
					putErrorMessageToLogfile(msg);
					return;					
				}				
			}

			this.sysOS = sysOS.trim().toUpperCase();
			
			if(sysOS.trim().startsWith("WIN")){
				centeraviewerJarPath.replace('/','\\');
				if (!centeraviewerJarPath.endsWith("\\")) {
					centeraviewerJarPath = centeraviewerJarPath+ "\\";
				}				
			}else{
				centeraviewerJarPath.replace('\\','/');
				if (!centeraviewerJarPath.endsWith("/")) {
					centeraviewerJarPath = centeraviewerJarPath+ "/";
				}				
			}
			
			logMessage = strMetName +  "Centeraviewer jar path :"+centeraviewerJarPath;
			printOut(logMessage);
			logMessage = "";
			

			if (strTimeout != null && strTimeout.trim().length() != 0 && !strTimeout.equalsIgnoreCase("none")) {
				try {
					tmp_timeout = Long.parseLong(strTimeout);
				} catch (Exception e) {
					tmp_timeout = 120;
					printOutStackTrace(strMetName, e);
				}
			} else {
				tmp_timeout = 120;
			}

			if (this.targetHost == null) {
				this.targetHost = "";
			}			
		} catch (Exception e) {
			printOutStackTrace(strMetName, e);
		}

		validationMsgs = new ArrayList();
		validate();
		this.isFromManager = fromManager;
	}

	/**
	
		@purpose 
			This method is used to validate the user provided values

		@code
			validate();	
   

	 */
	public void validate() {
		String strMetName = methodNameTemplate("validate");

		printOut(strMetName +  "Host Name                :"+ this.targetHost);
		printOut(strMetName + "User name                :"+ this.username);
		printOut(strMetName + "Password                 :"+ "*******");
		printOut(strMetName + "Centeraviewer jar path   :"+ this.centeraviewerJarPath);
		printOut(strMetName + "Timeout                  :"+ this.tmp_timeout);
		printOut(strMetName + "Reporting name           :"+ this.reportingName);
	
		printOut(strMetName + "VALIDATION PROCESS STARTED ");
		

		
		// checking the Centeraviewer jar path
		if (isFileExists(this.centeraviewerJarPath)) {

			validationMsgs.add(0, "Centeraviewer Jar Path$#$OK");

			if (!isIPReachable()) {
				validationMsgs.add(1, "Host IP/Name$#$Host IP/Name is invalid or Host IP/Name is unreachable");
				validationMsgs.add(2, "User/Password$#$NA");
				validationMsgs.add(3, "Performance monitoring$#$NA");
			} else {

				if (isStringNull(this.username) || isStringNull(this.password)) {
					this.validationErrorMsg = "Please provide valid credentials.";
					validationMsgs.add(1, "Host IP/Name$#$OK");
					validationMsgs.add(2, "User/Password$#$" + this.validationErrorMsg);
					validationMsgs.add(3, "Performance monitoring$#$NA");
				} else {
			
					validationMsgs.add(1, "Host IP/Name$#$OK");
					validationMsgs.add(2, "User/Password$#$OK");			
					
					
					boolean validCredentials = getShowCapacityAvailabilityDetails();
					if (validCredentials) {
						validationMsgs.add(3, "Performance monitoring$#$OK");
					} else {
						validationMsgs.add(3, "Performance monitoring$#$NA");
					}
				}		
			}
		} else {
			this.validationErrorMsg = "Please provide valid Centeraviewer jar path";
			validationMsgs.add(0, "CLI Path$#$" + this.validationErrorMsg);
			validationMsgs.add(1, "Host IP/Name$#$NA");
			validationMsgs.add(2, "User/Password$#$NA");
			validationMsgs.add(3, "Performance monitoring$#$NA");
			printOut(strMetName + "Centeraviewer jar path is not valid ");
		}

		
		printOut(strMetName +  "VALIDATION PROCESS ENDED");
		if (!isFromManager) {
			return;
		}
	}

	
	
	/**
	 * @purpose
	 *  This method is used to check whether a line is CLI prompt or help output, which is not data.
	
	 * @code
	 *	if(isContainsSpecificString(str)){
	 *		//do something
	 *	}
	 * @endcode
	
	 * @param str : Contains the string input for checking.
	
	 * @return - true if the string contains CLI prompt or help text, else false.
	 */
	protected boolean isContainsSpecificString(String str) {
		String strMetName = methodNameTemplate("isContainsSpecificString");
		boolean returnFlag = false;

		if (str.indexOf("Config# yes") > -1) {
			returnFlag = true;
		} else if (str.indexOf("Incorrect or ambiguous command") > -1) {
			returnFlag = true;
		} else if (str.indexOf("Commands are:") > -1) {
			returnFlag = true;
		} else if (str.indexOf("export -- exports configuration data from the cluster") > -1) {
			returnFlag = true;
		} else if (str.indexOf("help   -- provides help with using the CLI") > -1) {
			returnFlag = true;
		} else if (str.indexOf("quit   -- ends the CLI program") > -1) {
			returnFlag = true;
		} else if (str.indexOf("set    -- configures specific settings") > -1) {
			returnFlag = true;
		} else if (str.indexOf("show   -- retrieves information") > -1) {
			returnFlag = true;
		} else if (str.indexOf("Config# quit") > -1) {
			returnFlag = true;
		} else if (str.indexOf("More? (yes, no) [yes]:") > -1) {
			returnFlag = true;
		}
		
		return returnFlag;

	}
	
	/**
	
	 * @purpose
	 * 	This method is used to collect the trimmed lines of the outputArrayList that follow
	 * 	the line containing the command, skipping empty lines and CLI prompt or help text.
	
	 * @code
	 	ArrayList finalString=removeWaringMessages(outputArrayList, command);
	 	//do something
	 * @endcode
	
	 * @param outputArrayList : contains  the list of strings read from CLI
	 * @param command : This String value used to compare with strings contains in the outputArrayList.
	
	 * @return - This ArrayList contains the remaining lines.
	 */
	protected ArrayList removeWaringMessages(ArrayList outputArrayList, String command) {
		String strMetName = methodNameTemplate("removeWaringMessages");
		
		ArrayList finalString = new ArrayList();
		boolean strFlag = false;
		
		if (isArrayListNull(outputArrayList)) {
			logMessage = strMetName +  "Output arraylist  is null or empty,so returing with empty arraylist";
			printOut(logMessage);
			logMessage = "";
			return finalString;
		}
		String strLine = "";

		

		for (int i = 0; i < outputArrayList.size(); i++) {
			
			strLine = "" + outputArrayList.get(i);
			
			if (isStringNull(strLine)) {
				continue;
			}
			if (strLine.indexOf(command) > 0) {
				strFlag = true;
			} else if (strFlag) {
				strLine = strLine.trim();
				if (isContainsSpecificString(strLine)) {					
					continue;
				} else {
					finalString.add(strLine);
				}
			}
		}

		
		return finalString;

	}
	
	
	/**
	 * @purpose 
	 * 	This method is used to create the command text file for read the contents from host
	 * 	displayed in CLI.

	 * @code
	 * 	if(!createCLIInputFile( cliInputFile, command,count)){
	 * 		//do something
	 * 	}
	 * @endcode

	 * @param cmdFile : Contains the file name.
	 * @param command : contains the command need to be executed.
	 * @param noOfPress : contains the how many time need to read the next line from displayed in CLI

	 * @return - return false if writing the file failed, else true
	 */
	private boolean createCLIInputFile(String cmdFile, String command, int noOfPress) {

		String strMetName = methodNameTemplate("createCLIInputFile");
		
		try {
			File file = new File(cmdFile);
			
			// an existing input file is reused
			if (file.exists()) {
				return true;
			}

			PrintWriter fWriter = null;
			try {
				file.createNewFile();

				// creating object to fill the data in created file
				fWriter = new PrintWriter(new FileWriter(cmdFile));

				fWriter.println("permanently");
				fWriter.println("server");
				fWriter.println(command);
				for (int k = 0; k < noOfPress; k++)
					fWriter.println("yes");
				fWriter.println("quit");

				fWriter.close();
				
			} catch (Exception e) {
				logMessage = strMetName +  "Error while creating the CLI input file";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				return false;
			} finally {
				try {
					if (fWriter != null)
						fWriter.close();
					fWriter = null;
				} catch (Exception e1) {
				}
			}
			return true;
		} catch (Exception e) {
			logMessage = strMetName +  "Error while creating the CLI input file";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			return true;
		}
	}
	
	
	

	public ArrayList execCommandDuplicate(String command) {

		ArrayList _readLines = new ArrayList();

		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(command)));

			String strLine = null;

			while ((strLine = br.readLine()) != null) {
				_readLines.add(strLine);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return _readLines;

	}
	
	
	
	/**
	 * @purpose  
	 * 	This method is used to monitor the capacity availability.

	 * @code
	 * 	if(getShowCapacityAvailabilityDetails()){
	 * 		//do something
	 * 	}
	 * @endcode

	 * @return - This method return true ,if it read the number of nodes successfully from CLI; else returns false
	 */
	protected boolean getShowCapacityAvailabilityDetails() {
		String strMetName = methodNameTemplate("getShowCapacityAvailabilityDetails");
		boolean flag = false;
		long startTime = System.currentTimeMillis();		
		String command = 	SHOW_CAPACITY_AVAILABILITY_COMMAND;
		String cliInputFile = EgInstallInfo.getInstallDir() + "/lib/eG_EMC_Centera_Show_Capacity_Availability";		
		createCLIInputFile(cliInputFile,command, 2);		
		ArrayList statusArrayList = getDataFromExe(cliInputFile);
		ArrayList outputArrayList = removeWaringMessages(statusArrayList, command);
		if (isArrayListNull(outputArrayList)) {
			logMessage = strMetName +  "Output ArrayList value is null or empty ,so returning with "+flag+"  ,Total time took to complete :"+ (System.currentTimeMillis() - startTime)+".ms";
			printOut(logMessage);
			logMessage = "";
			return flag;
		}
		String strLine = null;
		for (int i = 0; i < outputArrayList.size(); i++) {	
			strLine =""+ outputArrayList.get(i);
			if(isStringNull(strLine)){
				continue;
			}
			strLine = strLine.trim();
			System.out.println("------------------------------------------------------------------");
			if (strLine.startsWith(NUMBER_OF_NODES)) {
				strLine = strLine.substring(NUMBER_OF_NODES.length());
				if(isStringNull(strLine)){
					continue;
				}
				strLine = strLine.trim();
				logMessage = strMetName +  "Line :"+strLine;
				printOut(logMessage);
				logMessage = "";
				
				logMessage = strMetName +  NUMBER_OF_NODES+" "+strLine;
				printOut(logMessage);
				logMessage = "";				
				flag = true;
				
			}

		}

		logMessage = strMetName +  "Total time took to complete :"+ (System.currentTimeMillis() - startTime)+".ms  ";
		printOut(logMessage);
		logMessage = "";
		return flag;
	}

	/**
	
	 * @purpose 
	 * 	This method is used to call the CLI with the given script file and return
	 * 	the lines it prints.

	 * @code
	  	ArrayList outputArrayList = getDataFromExe(command);
	    //do something
	 * @endcode

	 * @param command : Contains the path of the CLI script file

	 * @return - This arraylist contains all the lines read from the commnads 
	 */
	public ArrayList getDataFromExe(String command) {
		String strMetName = methodNameTemplate("getDataFromExe");
		
		String heapDumpPath=null;
		String javaOptions="java";
		String HeapDumpPath10=null;
		String HeapDumpPath7=null;
		String HeapDumpPath6=null;
		try {
			
			String osname = System.getProperty("os.name");
			String javaVersion = System.getProperty("java.version");
			String arch = System.getProperty("os.arch");			
			if (javaVersion.compareTo("10.0") > 0) {
				HeapDumpPath10 = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null" + " -XX:-CreateCoredumpOnCrash";
				if (osname != null && osname.toLowerCase().indexOf("win") >= 0) {
					HeapDumpPath10= "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL" + " -XX:-CreateCoredumpOnCrash";
				}
				heapDumpPath = HeapDumpPath10;
				printOut(strMetName + "javaVersion 10.0" + " HeapDumpPath :" + heapDumpPath);
	
			} else if (javaVersion.compareTo("1.7") > 0) {
				HeapDumpPath7 = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null" + " -XX:-CreateMinidumpOnCrash";
				if (osname != null && osname.toLowerCase().indexOf("win") >= 0) {
					HeapDumpPath7 = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL" + " -XX:-CreateMinidumpOnCrash";
				}
				heapDumpPath = HeapDumpPath7;				
				printOut(strMetName + "javaVersion 1.7 " + " HeapDumpPath :" + heapDumpPath);
	
			} else if (javaVersion.compareTo("1.6") > 0) {
				HeapDumpPath6 = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if (osname != null && osname.toLowerCase().indexOf("win") >= 0) {
					HeapDumpPath6 = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
				heapDumpPath = HeapDumpPath6;				
				printOut(strMetName + "javaVersion 1.6" + " HeapDumpPath :" + heapDumpPath);
			}
	
			if (heapDumpPath != null) {
				printOut(strMetName + " HeapDumpPath :" + heapDumpPath);
				javaOptions+= " " + heapDumpPath;
				printOut(strMetName + " HeapDumpPath :" + heapDumpPath+" java options : "+javaOptions);
			}
			
		} catch (Exception e) {
			printOutStackTrace(strMetName+"Error while set the heapDumpPath to call rexec process  :", e);
		}
		printOut(strMetName+" javaOptions "+javaOptions);
		ArrayList rExecOutputLines = new ArrayList();
		String command2run = "";
		
		String commandArgs = "-u" + SPACE + username + SPACE + "-p" + SPACE + password + SPACE + "-ip" + SPACE + targetHost+":" +centeraViewerJarPort+ SPACE + "-script" + SPACE + command; 

		String filePath = "";
		String classFileWithPackageName = EMC_CENTERA_VIEWER_CLI_CLASS;
		String jarFileName = "";
		String totalPath = "";
		boolean isExistWindows = false;		
		jarFileName = EMC_CENTERA_VIEWER_CLI_JAR;	
		totalPath = this.centeraviewerJarPath+jarFileName;
		try {
			boolean isPreJava5 = System.getProperty("java.version").compareTo("1.5") > 0;

			if (sysOS.indexOf("WIN") >= 0) {
				isExistWindows = true;
			}

			if (isExistWindows) {				
				filePath = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
				if (isPreJava5) {
					command2run = filePath+javaOptions + " -client -cp " + "\"" + totalPath + "\"" + SPACE + classFileWithPackageName + SPACE + commandArgs;
				} else {
					command2run = filePath+javaOptions + " -cp " + "\"" + totalPath + "\"" + SPACE + classFileWithPackageName + SPACE + commandArgs;
				}
			} else {
				if (sysOS.indexOf("AIX") >= 0) {

					filePath = EgInstallInfo.getInstallDir() + "/jre/bin/" + javaOptions+ " -cp " + totalPath + SPACE + classFileWithPackageName + SPACE + commandArgs;
					command2run = filePath;
				} else {
					if (isPreJava5) {
						filePath = EgInstallInfo.getInstallDir() + "/jre/bin/" + javaOptions+ " -client -cp " + totalPath + SPACE + classFileWithPackageName + SPACE + commandArgs;
						command2run = filePath;

					} else {
						filePath = EgInstallInfo.getInstallDir() + "/jre/bin/" + javaOptions+ " -cp " + totalPath + SPACE + classFileWithPackageName + SPACE + commandArgs;
						command2run = filePath;
					}
				}
			}

			// the password is masked in the logged command line
			String passwordArg = "-p" + SPACE + password + SPACE;
			printOut (strMetName+"Inside execute program "+command2run.replace(passwordArg, "-p" + SPACE + "*******" + SPACE));
			printOut(strMetName+"Going to call getExecOutputLines to execute"+classFileWithPackageName );
			ArrayList execResult = egu.getExecOutputLines(command2run);
			printOut(strMetName+"Completed  getExecOutputLines method call for"+classFileWithPackageName );

			if (execResult == null || execResult.size() < 2) {				
				logMessage = strMetName +  "Rexec process returned null or some exception " + execResult;
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			
			// the result holds the output lines at index 0 and the error lines at index 1
			if (execResult != null && !execResult.isEmpty()) {
				if (execResult.size() > 0) {
					rExecOutputLines = (ArrayList) execResult.get(0);
					ArrayList errArrayList = (ArrayList) execResult.get(1);
					
					if (errArrayList != null && !errArrayList.isEmpty()) {
						logMessage = strMetName +  "Rexec process some exception : errArrayList  " + errArrayList;
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
					}
				}
			}

		} catch (Exception e) {					
			printOutStackTrace(strMetName+"Error while rexec process :", e);
		}
		printOut(strMetName+"Output ArrayList  :"+rExecOutputLines);		
		
		return rExecOutputLines;

	}
	

	/**
	
	 * @purpose
	 * 	This method used to check whether Jar file available at the specified 
	 * 	location sent by the user.

	 * @code
	 * 	if(isFileExists(exePath)){
	 * 		//do something;
	 * 	}
	 * @endcode

	 * @param exePath : Contains the Path for Centeraviewer Jar

	 * @return - return true if the directory and the jar in it exist else false.
	 */
	protected boolean isFileExists(String exePath) {
		String strMetName = methodNameTemplate("isFileExists");
		String centeraviewerJarPath = exePath;
		String totalPath = "";
		String jarName = EMC_CENTERA_VIEWER_CLI_JAR;
		boolean return_flag = false;	
					
		File file = new File(centeraviewerJarPath);		
		if (file.exists()) {
			totalPath = centeraviewerJarPath +jarName;
			File file2jar = new File(totalPath);			
			if (file2jar.exists()) {
				return true;
			}else{
				return false;
			}
			
		}		
		return return_flag;
	}
	

	// this method will return validated  msg 
	
	/**
	
	 * @purpose 
	 * 	This method is used to get all the validation messages and return them to the calling method.
	 
	 * @code
	 * 	ArrayList validationMsgs =  getValidationMsgs()
	 * 	//do something
	 * @endcode

	 * @return - the validation messages, each as name$#$status

	 */
	public ArrayList getValidationMsgs() {
		String strMetName = methodNameTemplate("getValidationMsgs");
		
		printOut(strMetName + "validation ArrayList :"+this.validationMsgs);
		printOut(strMetName+ "*******************************************************************************");
		return validationMsgs;
	}
	
	/**
	
	 * @purpose 
	 * 	This method is used to check the String contains null values.
	
	 * @code
	 * 	if(isStringNull(sttr)){
	 * 		//do something
	 * 	}
	 * @endcode
	
	 * @param str : This String value used to check for null or not.
	
	 * @return - It return true, if the string is null, blank, "none" or "null", else false.
	 */
	protected boolean isStringNull(String str) {
		if (str == null || str.trim().length() == 0 || str.equalsIgnoreCase("NONE")|| str.equalsIgnoreCase("null")) {
			return true;
		} 
		return false;
	}	
	 
	/**
	
	 * @purpose 
	 * 	
	 * 	This method is used to check whether the arraylist contains some values or not.
	
	 * @code
	 * 	if(!isArrayListNull(arrayList)){
	 * 		//do something
	 * 	}
	 * @endcode
	
	 * @param list : This arraylist checked for null or not.
	
	 * @return - It return true, if the arraylist is null or empty.
	 */
	protected boolean isArrayListNull(ArrayList list) {
		if (list == null || list.isEmpty() || list.size() == 0) {
			return true;
		}
		return false;
	}
	

	/**
	
	 * @purpose 
	 * 	This method is used to build the method name prefix for log messages.
	 
	 * @code
	 * 	String strMetName = methodNameTemplate("execCommand");
	 *	System.out.println(strMetName+"executing command "+command);
	 * @endcode

	 * @return - This methodName with [name] and ":"  

	 */
	protected String methodNameTemplate(String methodName) {
		return "["+methodName+"]" + " :";
		
	}


	
	/**
	
	 * @purpose 
	 * 	This method is used to write a debug message to the debug log file and the console.
	 * 	The debug log file size limit is 10MB unless set in eg_tests.ini.

	 * @code
	 * 	printOut("Executing xxxx command ");
	 * @endcode

	 * @param message
	 * 	message object need to printed on console 
	 
	 */
	public void printOut(String message) {
		printOut(message, false);
	}
	
	/**
	
	 * @purpose
	 * 
	 * 	This method is used to write a debug message to the debug log file and the console.
	 * 	The debug log file size limit is 10MB unless set in eg_tests.ini.
   
	 * @code
	 * 	printOut("Executing xxxx command ");
	 * @endcode
	 
	 * @param message
	 * 	message object need to printed on console 
	 * @param isErrorFlag
	 * 	not used

	 */
	public void printOut(String message, boolean isErrorFlag) {				
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity 			
		+ " ] : [ " + DEBUG +" ] : >> " + message,debugLogSizeLimitInMB);
		System.out.println(" >> [ " + reportingName + " ] : [ " + entity 
				+ " ] : [ " + MY_SDF.format(new Date())+ " ] :>> "+message);
	}	
	
	
	/**
	
	 * @purpose 
	 * 	This method is used to log error messages in debug log file.
	 	
	 * @code
	 * 	putErrorMessageToLogfile("Exception  while running thread");
	 * @endcode
	
	 * @param message : Contains error message given by the datacollector for logging
	 */
	public void putErrorMessageToLogfile(String message) {
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity 			
		+ " ] : [ " + ERROR +" ] : >> " + message,debugLogSizeLimitInMB);
	
	}
	
	
	/**
	
	 * @purpose 
	 * 	This method is used to log Information messages in debug log file.
	
	 * @code
	 * 	putInfoMessageToLogfile("exeString String : '"+exestring+"'");
	 * @endcode
	
	 * @param message : Contains info message that helps to analyze .
	 */
	public void putInfoMessageToLogfile(String message) {
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity 			
		+ " ] : [ " + INFO +" ] : >> " + message,debugLogSizeLimitInMB);
	}
	
	/**
	
	 * @purpose 
	 * 	This method is used to log warning messages in debug log file.
	
	 * @code
	 * 	putWarningMessageToLogfile("Rexec process not return ArrayList as expected, return value is"rExecOutputLines);
   	 * @endcode
   
   	 * @param message : Contains warning message for logging
	 */
	public void putWarningMessageToLogfile(String message) {
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity 			
		+ " ] : [ " + WARNING +" ] : >> " + message,debugLogSizeLimitInMB);
	}
	
	/**
	
	 * @purpose 
	 * 	This method is to get the stack trace of an exception
	
	 * @code
	 * 	Try{
	 * 	//code
	 * 	}catch(Exception e){
	 * 		printOutStackTrace(strMethName, e);
	 * 	}
	 * @endcode
	
	 * @param strMethName : it's a string variable having information about existing method.
	 * @param e :Exception object 
	
	 */
	public void printOutStackTrace(String strMethName, Exception e) {		
	 StringWriter sw = null;
		String errorMsg = "";		
		
		try {
			sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			errorMsg = sw.toString();
			pw.close();
		} catch (Exception ex) {
			 
			errorMsg = e.toString();
		} 
		putErrorMessageToLogfile("["+"StackTrace] :" + strMethName + " :" + errorMsg);
	}
	
	
	
	/**
	
	 * @purpose 
	 * 	This method is used to append a message to the debug log file; when the file
	 * 	reaches the size limit it is moved to a ".1" backup first.

	 * @code
	 * 	printOut(message,debugLogSizeLimitInMB);
	 * @endcode
	 
	 * @param message  : kind of message you want to log 
	 * @param debugLogSizeLimitInMB : amount of file size you want to restrict file accept.
	 
	 */
	public static synchronized void debugLogToFile(String message, double debugLogSizeLimitInMB) {		
		
		try {
			PrintWriter fWriter = null;
			String debugFileName = DEBUG_LOG_LOCATION;

			File file = new File(debugFileName);

			if (file.exists() && file.length() >= debugLogSizeLimitInMB) {

				String backupFileName = debugFileName + ".1";
				File f = new File(backupFileName);

				if (f.exists())
					f.delete();

				EgInstallInfo.fileRename(debugFileName, backupFileName);
			}

			try {
				fWriter = new PrintWriter(new FileWriter(debugFileName, true));
			} catch (Exception e) {
				if (fWriter != null)
					fWriter.close();
				return;
			}

			fWriter.println(message);
			fWriter.close();
		} catch (Exception e) {
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(),debugLogSizeLimitInMB);			
		}
		
	}

	

	/**
	
	 * @purpose 
	 * 	This is the main method it will be called from java to test the validity of the <br>
	 * 	EMCCenteraValidator Object.

	 * @code
	 * 	EMCCenteraValidator v = new EMCCenteraValidator(args, new Boolean(false));
	 * 	v.getValidationMsgs();
	 * @endcode

	 * @param args
	 * 	This would be iterated to the datamembers and used to collect the metrics 
	 * 
	 */
	public static void main(String args[]) {
		
		EMCCenteraValidator v = new EMCCenteraValidator(args, new Boolean(false));
		v.getValidationMsgs();
	}
}

/*
 * Checks whether a remote REST management server can be reached and logged into, and records the
 * outcome as "Label$#$Status" strings in validationMsgs. The constructor reads a log-size limit
 * from an ini file and turns "-key:value" arguments into connection fields. It then runs
 * validate(), which checks the host, then the port, then the credentials. After those checks it
 * starts a separate JVM that runs the REST executor class and reads an HTTP-style response code
 * from that process's first output line. checkAPIGEEConnectivity turns that code into status
 * entries. Shared logging helpers write timestamped lines to the console and to a size-capped
 * debug file that keeps one backup.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ApigeeEdgeValidator extends EgServerValidator {
	/**
	 * Connection settings filled only by the constructor's argument loop, trimmed, and then passed
	 * to the child process as command-line arguments.
	 */
	protected String host = "";
	protected String port = "" ;
	protected String username = "";
	protected String password = "";
	protected String reportingName = "" ;
	/**
	 * Stays null until the end of the constructor, so log lines written while the arguments are
	 * parsed show "null" in the entity slot.
	 */
	protected String entity = null;
	protected String measurePeriodInSec = "";
	protected String useSSLStr = "";
	protected String logSizeInMB = "";
	protected String logMessage = null;
	protected String organizations = null;
	protected String environments = null;
	String javaOptions = "java" ;
	String heapDumpPath = null ;
	/**
	 * Held in milliseconds and 0 unless a timeout argument sets it; for example "-timeout:30"
	 * gives 30000.
	 */
	private long collectionTimeout ;
	private final static long collectionTimeout_Chk = 50;
	public boolean meAgentLess =  false;
	public boolean isFromManager = false ;
	/**
	 * Static and shared by every instance; the first constructor to finish fills it, using sync0
	 * as the lock.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	public String validationMsg = "";
	public String validationErrorMsg = "";
	/**
	 * Created in the constructor just before validate() fills it; host and port entries go at
	 * indexes 0 and 1, and later entries are appended after them.
	 */
	public ArrayList validationMsgs = null;
	public Hashtable validationErrorMap = new Hashtable();
	protected static final String DEBUG = "DEBUG";
	protected static final String INFO = "INFO";
	protected static final String WARNING = "WARNING";
	protected static final String ERROR = "ERROR";
	protected static final String NULL = "null";
	protected static final String NONE = "none";
	protected static final String TEST_NAME = "ApigeeEdgeValidator";
	protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
	/**
	 * Computed once when the class loads, so every instance writes to the same file.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
	protected static final double MB_TO_BYTES = 1024 * 1024;
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB =  5;
	/**
	 * Despite its name this holds a byte count; the default is 1048576 * 5 = 5242880 bytes, and
	 * both the rotation check and the file-logging switch compare against it.
	 */
	protected double debugLogSizeLimitInMB =  MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
	protected static final int ASCII_CODE_FOR_SPACE = 32 ;

	protected static final String SPACE = new String(" ") ;
	/**
	 * Padded with spaces so it can sit between the classpath and the parameters in the logged
	 * command text; it is trimmed before it goes into the real argument list.
	 */
	protected static final String BASE_REST_EXECUTOR_CLASS = SPACE +  TEST_NAME + "RESTExecutor" + SPACE ;
	
	// offset used by decrypt()
	private static final int DECRYPT_OFFSET = 124;
	private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/**
	 * One formatter shared by all the logging methods for the timestamp at the start of each line.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	public int code = 0;
	String className = getClass().getName();
	EgUtilities egutil =  EgUtilities.createInstance();

	/**
	 * Sets up all state before validation and then runs validate() itself, so a caller gets the
	 * results simply by constructing the object. The manager flag is only stored after validation
	 * has run.
	 */
	public ApigeeEdgeValidator(String args[],Boolean fromManager) {
		super(args);
		String functionName = methodNameTemplate("Constructor");
		try {
			// The AGENT_SETTINGS value is read in MB and converted to bytes; for example "2.5"
			// becomes 2621440.0. A missing, empty or unparsable value falls back to 5 MB.
			IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",false);
			String strLogSizeLimitInMB = iniObj.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0){
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
					try{
						debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
						debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES ;
						printOut(functionName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
					}catch(Exception e){
						printOut(functionName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString());
						debugLogSizeLimitInMB =  MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
					}
			}
			else
					debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;

		String arg = "";
		String value = "";
		String key = "";

		// Each argument is split at its first colon, so values may contain colons. An argument
		// with no colon throws inside substring, and the outer catch then skips all remaining
		// arguments.
		for (int i = 0; i < args.length; i++) {
			arg = args[i];
			key = arg.substring(0,arg.indexOf(":"));
			value = arg.substring(arg.indexOf(":")+1);
			key = key.trim();
			if(key !=null && key.equalsIgnoreCase("-host")) {
				host = value.trim();
			}else if(key !=null && key.equalsIgnoreCase("-port")) {
				// The port is only taken while it is still empty, "null" or "none", so the first
				// -port argument wins. For the other keys the last occurrence wins.
				if(port ==null || port.trim().length() == 0 || port.equalsIgnoreCase(NULL) || port.equalsIgnoreCase(NONE))
					port = value.trim();
			}else if(key !=null && key.equalsIgnoreCase("-username")) {
				username = value.trim();
				if(username ==null || username.trim().length() == 0  || username.equalsIgnoreCase(NULL) || username.equalsIgnoreCase(NONE)) {
					logMessage = functionName + "APIGEE REST API User name is null or empty ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
				else {
					logMessage = functionName + "APIGEE REST API User name :" + username;
					printOut(logMessage);
				}
			}else if(key !=null && key.equalsIgnoreCase("-password")) {
				// The value is decrypted first, and everything from the first "~EG~" marker onward
				// is dropped.
				String decpwd =  EgCrypt.decrypt(value);
				int pos = decpwd.indexOf("~EG~");
				if(pos != -1) {
					decpwd  = decpwd.substring(0,pos);
				}
				password = decpwd;
				if(password ==null || password.trim().length() == 0  || password.equalsIgnoreCase(NULL) || password.equalsIgnoreCase(NONE)) {
					logMessage = functionName + "APIGEE REST API password is null or empty ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
				else {
					logMessage = functionName + "APIGEE REST API Password  :"+"*******";
					printOut(logMessage);
				}
			}else if(key !=null && key.equalsIgnoreCase("-reportingName")) {
				reportingName = value.trim();
			}else if(key !=null && key.equalsIgnoreCase("-ssl")) {
				// Normalised to exactly "yes" or "no": only true, yes or y (in any case) give
				// "yes", and anything else gives "no".
				useSSLStr = value.trim();
				if (useSSLStr == null ||  !(useSSLStr.equalsIgnoreCase("true") || useSSLStr.equalsIgnoreCase("yes") || useSSLStr.equalsIgnoreCase("y"))) {
					useSSLStr = "no";
					printOut(functionName + "Transport type is HTTP");
				}else{
					useSSLStr = "yes";
					printOut(functionName + "Transport type is " + "HTTPS");
				}
			}else if(key !=null && key.equalsIgnoreCase("-mea_period_in_sec")) {
				measurePeriodInSec = value.trim();
			}else if(key !=null && key.equalsIgnoreCase("-organizations")) {
				organizations = value.trim();
				if(organizations ==null || organizations.trim().length() == 0  || organizations.equalsIgnoreCase(NULL) || organizations.equalsIgnoreCase(NONE)) {
					logMessage = functionName + "Organizations is null or empty ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
				else {
					logMessage = functionName + "Organizations :"+organizations;
					printOut(logMessage);
					logMessage = "";
				}
			}else if(key !=null && key.equalsIgnoreCase("-environments")) {
				environments = value.trim();
				if(environments ==null || environments.trim().length() == 0  || environments.equalsIgnoreCase(NULL) || environments.equalsIgnoreCase(NONE)) {
					// An empty, "null" or "none" value is replaced with "test" before it reaches
					// the child process.
					environments = "test" ;
					logMessage = functionName + "Environments is null or empty ,so assinging default value as \"prod\" ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
				else {
					logMessage = functionName + "Environments :"+environments;
					printOut(logMessage);
					logMessage = "";
				}
			}
			else if(key !=null && key.equalsIgnoreCase("-timeout_seconds") || key.equalsIgnoreCase("-timeout")) 
			{  
				String timeStr= value.trim();
				if(timeStr==null || timeStr.trim().length() == 0 || timeStr.equalsIgnoreCase(NONE)  ||  timeStr.equalsIgnoreCase(NULL))
				{
					// Nothing to do; the timeout is left unchanged
				}
				else
				{
					printOut(functionName +"Timeout string is " + timeStr) ;
					// The value "120" is skipped on purpose, which leaves collectionTimeout
					// unchanged (0 if no earlier timeout was set). Other values are read as
					// seconds and multiplied by 1000, and unparsable text sets 120000.
					if (timeStr != null && !timeStr.equals("120"))
					{
						try
						{
							this.collectionTimeout    = Integer.parseInt (timeStr) ;
							this.collectionTimeout    *= 1000 ;   // Timeout is in milliseconds 
							printOut(functionName +"Timeout in Milliseconds is " + this.collectionTimeout) ;	
						}
						catch (NumberFormatException e)
						{
							//  If the specified time is not parsable, then use the default time, that is 120 seconds.
							printOut(functionName + "Could not parse specified timeout "     +
							timeStr + ". Using 120 seconds")  ;
							this.collectionTimeout    =  120   * 1000;
						}
					}
				}
			}
		}

		}catch (Exception e) {
			// Failures while reading the ini file or parsing arguments are only logged;
			// construction continues and validation still runs with whatever fields were set.
			printOutStackTrace("[" + className + "]: [" + "Constructor " + "]: " + "error ", e);
		}

		entity = className ;
		validationMsgs = new ArrayList();
		// Runs before isFromManager is assigned, so during this call the flag still has its
		// default value of false.
		validate();
		this.isFromManager = fromManager;
		printOut(functionName + "collectionTimeout is " + this.collectionTimeout + " and collectionTimeout_Chk is " + collectionTimeout_Chk);
		// Double-checked so the lock is only taken while the shared separator is still empty; the
		// second check stops a thread that was waiting from looking it up again.
		if (this.fieldSep.length() == 0) {
			synchronized(this.sync0) {
				if (this.fieldSep.length() == 0) {
					EgTesterInfo fInfo = new EgTesterInfo("agent");
					this.fieldSep = fInfo.getDDSeparator1();
				}
			}
		}

	}
	/**
	 * Each check only runs if the one before it passed. A host failure records NA for the port,
	 * and a port failure stops before credentials are tried. With both present, the child process
	 * is started and its code is turned into the remaining entries.
	 */
	public void validate(){
		String functionName = methodNameTemplate("validate");
		printOut(functionName + "*******************************************************************************");
		printOut(functionName + "APIGEE host       :" + host);
		printOut(functionName + "APIGEE port       :" + port);
		printOut(functionName + "APIGEE username   :" + username);
		printOut(functionName + "APIGEE password   :" + "**********");
	
		printOut(functionName + "VALIDATION PROCESS STARTED ");
		int responseCode = 0;
		boolean ret = isIPReachable();
		if(!ret){
			// Explicit indexes keep the host entry at position 0 and the port entry at position 1
			// in the list handed back to callers.
			validationMsgs.add(0,"Host IP/Name$#$" + "Host IP/Name is invalid or Host IP/Name is unreachable");
			validationMsgs.add(1, "Port$#$NA");
		}
		else{
			boolean res = isSpecificPortReachable(port);
			if(!res){
				validationMsgs.add(0,"Host IP/Name$#$OK");
				validationMsgs.add(1, "Port$#$" + "Port " + port + " is down or listener is down");
			}
			else{
				validationMsgs.add(0,"Host IP/Name$#$OK");
				validationMsgs.add(1, "Port$#$OK");
				username = username.trim();
				password = password.trim();	
				// An empty username or password after trimming records one entry and returns
				// early, so the child process is not started and the end marker is not logged.
				if(username.isEmpty() || username.length() == 0 || username.equalsIgnoreCase(null) || password.isEmpty() || password.length() == 0 || password.equalsIgnoreCase(null)){
					validationMsgs.add("User/Password$#$Please provide valid Username/Password");
					return;
				}else{
					int resCode = getJSONDataFromExe();
					checkAPIGEEConnectivity(resCode);
				}	
			}
		}
		printOut(functionName + "VALIDATION PROCESS ENDED");
		if (!isFromManager) {
			return;
		}
	}
	/**
	 * Each listed code sets validationErrorMsg and adds a User/Password entry and a connectivity
	 * entry. Code 401 adds only the credentials entry. Any other code adds NA plus "Connectivity
	 * Error." and leaves validationErrorMsg as it was. This includes 0, which getJSONDataFromExe
	 * returns on any failure.
	 */
	public void checkAPIGEEConnectivity(int respCode){
		String functionName = methodNameTemplate("checkAPIGEEConnectivity");
		int resCode =  respCode;
		printOut(functionName + "Response code :" + resCode);
			
		if (resCode == 200){
				String msg = "code 200 - " + "Server is running normal";
				validationErrorMsg = msg;
				validationMsgs.add("User/Password$#$OK");
				validationMsgs.add("APIGEE Server Connectivity$#$OK");
				printOut(functionName + "Added Validation Messages for Response Code :" + resCode);
		}
			
		else if (resCode == 500){
				String msg = "Error 500 - "+"No Response from server due to internal server error";
				validationErrorMsg = msg;
				validationMsgs.add("User/Password$#$NA");
				validationMsgs.add("APIGEE Server Connectivity$#$"+"No Response from server due to internal server error");
				printOut(functionName + "Added Validation Messages for Response Code :" + resCode);
		}
		
		else if (resCode == 404){
			String msg = "Error 404 - "+"No Response from server";
			validationErrorMsg = msg;
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("APIGEE Server Connectivity$#$"+"No Response from server");
			printOut(functionName + "Added Validation Messages for Response Code :" + resCode);
		}
		else if (resCode == 503){
			String msg = "Error 503 - "+"The server is currently unavailable or not started";
			validationErrorMsg = msg;
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("APIGEE Server Connectivity$#$"+"The server is currently unavailable or not started");
			printOut(functionName + "Added Validation Messages for Response Code :" + resCode);
		}
		
		else if (resCode == 401){
			String msg = "Error 401 - "+"Unauthorized: Access is denied due to invalid credentials";
			validationErrorMsg = msg;	
			validationMsgs.add("User/Password$$#$ Access denied. Please check Username/Password");
			printOut(functionName + "Added Validation Messages for Response Code :" + resCode);
				
		}else{
			validationMsgs.add("User/Password$#$" + "NA");
			validationMsgs.add("APIGEE Server Connectivity$#$"+"Connectivity Error.");
			printOut(functionName + "Executional error occured for Response Code :" + resCode);
		}	
	}

	/**
	 * Builds an argument list for a child JVM, runs it, and parses a numeric code from its first
	 * output line. It returns 0 whenever the process cannot be started, prints fewer than two
	 * lines, or its output cannot be parsed.
	 */
	public int getJSONDataFromExe() 
	{
		String functionName = methodNameTemplate("getJSONDataFromExe");
		int respCode = 0;
		String myURI = "none";
		String myMethod   = "getJSONDataFromURL" ;
		double myTest_mea_period_in_sec  = 0 ;

		// Reset on every call so that dump options from an earlier call are not added a second
		// time.
		heapDumpPath = null;
		javaOptions = "java";

		try
		{
			final String os = System.getProperty("os.name");
			final String javaVersion = System.getProperty("java.version");
			final String osarch = System.getProperty("os.arch");

			// java.version is compared as text, not as a number. "11.0.2" and "9.0.4" both sort
			// after "10.0" and take the first branch. "1.8.0_292" sorts before "10.0" (since '.' <
			// '0') and after "1.7", so it takes the second branch.
			if (javaVersion.compareTo("10.0") > 0) {
				//Java version is greater than 10.0
				heapDumpPath= "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash" ;
				if(os!=null && os.toLowerCase().indexOf("win")>=0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				printOut(functionName + "javaVersion 10.0 HeapDumpPath :" + heapDumpPath) ;
			} else if (javaVersion.compareTo("1.7") > 0) {
				//Java version is greater than 1.7
				heapDumpPath= "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash" ;
				if(os!=null && os.toLowerCase().indexOf("win")>=0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				printOut(functionName + "javaVersion 1.7  HeapDumpPath :" + heapDumpPath) ;
			} else if (javaVersion.compareTo("1.6") > 0) {
				//Java version is greater than 1.6
				heapDumpPath= "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if(os!=null && os.toLowerCase().indexOf("win")>=0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				printOut(functionName + "javaVersion 1.6 HeapDumpPath :"  +  heapDumpPath) ;
			}

			// When no branch matched, heapDumpPath stays null and javaOptions stays just "java".
			if(heapDumpPath!=null){
				printOut(functionName +  " HeapDumpPath :" + heapDumpPath) ;
				javaOptions = javaOptions + " " +heapDumpPath;
				printOut(functionName + " HeapDumpPath :" + heapDumpPath + " java options : " + javaOptions);
			}
			
		}
		catch (Exception e)
		{
			printOutStackTrace(functionName + "Error while set the heapDumpPath to call rexec process  :"  , e);
		}
		printOut(functionName  + " javaOptions " + javaOptions); 
		ArrayList out = new ArrayList();
		
		// This string is only used to build the command text that gets logged; the process itself
		// is started from the separate list built further down.
		String exeParms = " -host " + host + " -port " + port + " -username " + username + " -password " + password + " -ssl " + useSSLStr
		+ " -organizations " + organizations + " -environments " + environments 
		+ " -timeout " + collectionTimeout 
		+ " -reportingName " + reportingName + " -entity " + entity + " -log_size " + debugLogSizeLimitInMB
		+ " -mea_period_in_sec " + myTest_mea_period_in_sec + " -method " + myMethod + " -uri " + myURI 
		;

		String envVarsString = "";	
		String instanceName = "" ;

		int isJava15 = 0 ;
		int isWindows = 0 ;

		String exeName ="" ;
		String javaBin = "";
		String classPath = "";
		boolean clientVm = false;
		try{
			String osName = System.getProperty("os.name").toLowerCase();
			String javaVersion = System.getProperty("java.version");
	
			if(javaVersion.compareTo("1.5") > 0)
				isJava15 = 1;
			else
				isJava15 = 0;
	
			if(osName.indexOf("win") >= 0)
				isWindows = 1;
			else
				isWindows = 0;
	
			// Windows uses the install directory's JRE and a semicolon-separated classpath. The
			// other platforms use a fixed JRE path and colon separators. AIX never adds -client,
			// and elsewhere -client follows the same version test as on Windows.
			if(isWindows == 1){
				String systemRoot = EgInstallInfo.getInstallDir() + "\\jre\\bin\\" ;
				String cp = EgInstallInfo.getInstallDir() + "\\lib\\eg_agent.jar;" + EgInstallInfo.getInstallDir() + "\\lib\\eg_util.jar;" +
				EgInstallInfo.getInstallDir() + "\\lib\\commons-codec.jar;" + EgInstallInfo.getInstallDir() + "\\agent\\lib\\json-simple-1.1.1.jar";
				javaBin = systemRoot;
				classPath = cp;
				clientVm = (isJava15 == 1);
				if(isJava15 == 1)
					exeName = "cmd.exe /c "+ systemRoot + javaOptions + " -client" + " -cp " + "\"" + cp + "\"" + BASE_REST_EXECUTOR_CLASS + exeParms;			
				else
					exeName = "cmd.exe /c "+ systemRoot + javaOptions + " -cp " + "\"" + cp + "\"" + BASE_REST_EXECUTOR_CLASS + exeParms;
		
			}else if(osName.indexOf("aix") >= 0){
				String cp = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:" +
				EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar:" + EgInstallInfo.getInstallDir() + "/agent/lib/json-simple-1.1.1.jar";
				javaBin = "/opt/egurkha/jre/bin/";
				classPath = cp;
				clientVm = false;
				exeName = "/opt/egurkha/jre/bin/"+ javaOptions + " -cp "  +cp  + BASE_REST_EXECUTOR_CLASS + exeParms;
			}
			else{
				if(isJava15 == 1){
					String cp = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:" +
					EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar:" + EgInstallInfo.getInstallDir() + "/agent/lib/json-simple-1.1.1.jar";
					javaBin = "/opt/egurkha/jre/bin/";
					classPath = cp;
					clientVm = true;
					exeName = "/opt/egurkha/jre/bin/"+ javaOptions + " -client" + " -cp " +cp + BASE_REST_EXECUTOR_CLASS + exeParms;
				}
				else{
					String cp = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:" +
					EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar:" + EgInstallInfo.getInstallDir() + "/agent/lib/json-simple-1.1.1.jar";
					javaBin = "/opt/egurkha/jre/bin/";
					classPath = cp;
					clientVm = false;
					exeName = "/opt/egurkha/jre/bin/"+ javaOptions + " -cp " +cp + BASE_REST_EXECUTOR_CLASS + exeParms;
				}
			}
			// The first token of javaOptions ("java") gets the JRE bin directory in front of it.
			// The remaining tokens are split on spaces and added one by one.
			ArrayList<String> command = new ArrayList<String>();
			String[] opts = javaOptions.split(" ");
			command.add(javaBin + opts[0]);
			for (int k = 1; k < opts.length; k++)
				addArg(command, opts[k]);
			if (clientVm)
				command.add("-client");
			command.add("-cp");
			command.add(classPath);
			command.add(BASE_REST_EXECUTOR_CLASS.trim());
			// String.valueOf turns a null field, such as organizations when no argument set it,
			// into the text "null". Numeric fields appear in Java's default form, for example a
			// timeout of 30000 and a log size of "5242880.0".
			String[] params = { "-host", String.valueOf(host), "-port", String.valueOf(port),
				"-username", String.valueOf(username), "-password", String.valueOf(password),
				"-ssl", String.valueOf(useSSLStr), "-organizations", String.valueOf(organizations),
				"-environments", String.valueOf(environments), "-timeout", String.valueOf(collectionTimeout),
				"-reportingName", String.valueOf(reportingName), "-entity", String.valueOf(entity),
				"-log_size", String.valueOf(debugLogSizeLimitInMB),
				"-mea_period_in_sec", String.valueOf(myTest_mea_period_in_sec),
				"-method", String.valueOf(myMethod), "-uri", String.valueOf(myURI) };
			// addArg drops empty values, so an empty setting such as reportingName leaves its flag
			// followed directly by the next flag.
			for (int k = 0; k < params.length; k++)
				addArg(command, params[k]);
			// the command line carries the password, so it is masked before logging
			printOut(functionName + "Inside execute program "+exeName.replace(" -password " + password, " -password ********"));
			printOut(functionName + "Going to execute" + BASE_REST_EXECUTOR_CLASS);
			out = runCommand(command, isWindows == 1);
			printOut(functionName + "Completed execution of" + BASE_REST_EXECUTOR_CLASS   );
			// Fewer than two output lines counts as a failure and leaves respCode at 0.
			if(out==null || out.size() < 2){
				logMessage= functionName + "Rexec process returned null or some exception "+out;
				printOut(logMessage);
				logMessage = "";
			}
			else{
				logMessage= functionName + "Rexec process returned Values  :"+out;
				printOut(logMessage);
				logMessage = "";
				ArrayList outClone = (ArrayList)out.clone() ;
				String responseValue =  outClone.get(0).toString();
			
				printOut(functionName + "Response Value from exe :" + responseValue);
				String ss = null;
				// The code is the text between the first ':' and the first ']' of the first line;
				// for a line "[code:200]" that is "200". A missing ']' throws and the outer catch
				// returns 0, while non-numeric text gives 0.
				if(responseValue.equalsIgnoreCase(null) || responseValue.length() > 0){
					int s = responseValue.indexOf(":")+1;
					int e = responseValue.indexOf("]");
					ss=  responseValue.substring(s, e);
					int twohundred = 0;
					try{
						twohundred = Integer.parseInt(ss);
					}catch(Exception e1){
						logMessage= "Error occured while parsing String to Integer";
						printOutStackTrace(logMessage ,e1);
						logMessage = "";
						twohundred = 0;
					}
					respCode =  twohundred;
				}	
			}					
		}catch(Exception e){
			printOut(functionName + "Error while rexec process :"+e);
		}
	    return respCode;
	}

	/**
	 * Skips null and empty tokens so that double spaces in option strings do not become empty
	 * arguments.
	 */
	private static void addArg(ArrayList<String> command, String value)
	{
		if (value != null && value.length() > 0)
			command.add(value);
	}

	/**
	 * Runs the command and returns the lines from its standard output; standard error goes to the
	 * platform null device. All output is read before waitFor, so a full pipe cannot stall the
	 * child. The exit status is not inspected.
	 */
	private static ArrayList runCommand(ArrayList<String> command, boolean windows) throws IOException
	{
		ProcessBuilder pb = new ProcessBuilder(command);
		pb.redirectError(ProcessBuilder.Redirect.to(new File(windows ? "NUL" : "/dev/null")));
		Process proc = pb.start();
		ArrayList lines = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} finally {
			reader.close();
		}
		try {
			proc.waitFor();
		} catch (InterruptedException ie) {
			// Restores the interrupt flag and returns the lines already read rather than
			// propagating the interruption.
			Thread.currentThread().interrupt();
		}
		return lines;
	}
		/**
		 * Inputs shorter than two characters, or with no ':', are returned unchanged; null gives
		 * null through the tokenizer. Token j fills byte lSize-1-j, so the order is reversed, with
		 * value DECRYPT_OFFSET - token + 3*i. For two tokens, the first token, 100, lands at index
		 * 1 as 124 - 100 + 3 = 27.
		 */
		public String decrypt(String encoded)
		{
			if (encoded!=null && encoded.length ()  < 2)
				return encoded ;
		
			if (encoded!=null && encoded.indexOf (":") == -1)    return encoded ;
			
			ArrayList  tokens = myTokenizer (encoded, ":") ;
			
			if (tokens == null || tokens.size () == 0)  return null ;
		
			int i = 0,  j = 0,  lSize=tokens.size () ;
			byte b[] = new byte[lSize] ;
			
			for (i = lSize-1, j=0;  i>=0;  --i,  ++j)
			{
				int iNum=0 ;
				
				try
				{
					iNum = Integer.parseInt ((String)tokens.get (j)) ;
				}
				catch (Exception e)
				{
					// Any token that is not an integer makes the whole input come back unchanged.
					return encoded ;	// it is possible that this string was not really ecrypted, but still contained :
				}
				
				b[i] = (byte)         (DECRYPT_OFFSET - iNum + 3*i);
			}
			
			return (new String(b)) ;
		}

		/**
		 * Splits on every occurrence of the delimiter and keeps empty pieces; for example "12::7"
		 * gives "12", "" and "7". The scan moves one character past each match, so the delimiter
		 * is treated as one character wide.
		 */
		private ArrayList myTokenizer (String str, String delim)
		{
			if (str == null  ||  str.length ()  == 0)  return null ;
			
			ArrayList st = new ArrayList () ;
			String sub = null ;
			int j,  it=0 ;
			
			
			for (j  =  str.indexOf (delim);  j >=  0;  j = str.indexOf (delim, it))
			{
				sub = str.substring (it, j) ;
				
				st.add (sub) ;
				
				it = j+1 ;
			}
			
			st.add (str.substring (it)) ;
			
			return st ;		
		}
		/**
		 * Builds the prefix used in log lines, for example "[validate] :".
		 */
		protected String methodNameTemplate(String methodNameString)
		{
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("[");
			strBuf.append(methodNameString);
			strBuf.append("]");
			strBuf.append(SPACE);
			strBuf.append(":");
			return strBuf.toString();		
		}

		
		/**
		 * Writes to the debug file through the two-argument overload first, then echoes the same
		 * line to standard output. The names in the line are read when the call is made.
		 */
		public void printOut(String message)
		{
			printOut(message,true);
			String prName = reportingName ;
			String prEntity = entity ;
			System.out.println(" >> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + DEBUG + " ] : >> " + message);
		}

		
		/**
		 * The flag is not used. The line goes only to the debug file, and nothing is written when
		 * the limit is 0 or negative, for example when the ini entry is set to 0.
		 */
		public void printOut(String message, boolean flag)
		{
			String prName =  reportingName ;
			String prEntity =  entity;
			if (debugLogSizeLimitInMB > 0)
				debugLogToFile(">> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + DEBUG + " ] : >> " + message, debugLogSizeLimitInMB) ;
		}

		
		/**
		 * Always printed to the console, and written to the debug file only when the size limit is
		 * positive.
		 */
		public void putErrorMessageToLogfile(String message)
		{
			String prName = reportingName ;
			String prEntity = entity ;

			System.out.println(" >> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + ERROR + " ] : >> " + message) ;
			if (debugLogSizeLimitInMB > 0)
				debugLogToFile(">> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + ERROR + " ] : >> " + message,debugLogSizeLimitInMB) ;
		}


		public void putInfoMessageToLogfile(String message)
		{
			String prName = reportingName ;
			String prEntity = entity ;

			System.out.println(" >> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + INFO + " ] : >> " + message) ;
			if (debugLogSizeLimitInMB > 0)
				 debugLogToFile(">> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + INFO + " ] : >> " + message,debugLogSizeLimitInMB) ;
		}

 

		public void putWarningMessageToLogfile(String message)
		{
			String prName = reportingName ;
			String prEntity = entity ;

			System.out.println(" >> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + WARNING + " ] : >> " + message) ;
			if (debugLogSizeLimitInMB > 0)
				debugLogToFile(">> [ " + MY_SDF.format(new Date(System.currentTimeMillis())) + " ] : [ " + prName + " ] : [ " + prEntity + " ] : [ " + WARNING + " ] : >> " + message,debugLogSizeLimitInMB) ;
		}

		

		/**
		 * Turns the full stack trace into a string so it goes out as one ERROR entry; if that
		 * fails, only the exception's toString is used.
		 */
		public void printOutStackTrace(String msgStr, Exception e)
		{
			String msg = "[StackTrace] :" + msgStr + " :";
			PrintWriter pw = null;
			String stackTrace;

			try
			{
				StringWriter sw = new StringWriter();
				pw = new PrintWriter (sw) ;
				e.printStackTrace (pw) ;
				stackTrace = sw.toString() ;
				pw.close () ;
			}
			catch (Exception ex)
			{
				stackTrace = e.toString() ;
			}
			putErrorMessageToLogfile (msg  + stackTrace) ;
		}
		/**
		 * Static and synchronized, so writes from all instances are serialised on the class. When
		 * the file exists and its length in bytes is at least the limit, any ".1" backup is
		 * deleted and the current file is renamed to ".1". The new line is then appended to a
		 * fresh file.
		 */
		public static synchronized void debugLogToFile ( final String strMsg, final double debugLogSizeLimitInMB )
		{
			try{
				PrintWriter out = null;
				String strFileName = DEBUG_LOG_ABSOLUTE_PATH;
				final File fp = new File ( strFileName ) ;
	
				if ( fp.exists()  &&  fp.length () >= debugLogSizeLimitInMB )
            	{
              		final String strBackup = strFileName + ".1" ;
              		final File backupFile = new File ( strBackup ) ;
              		if ( backupFile.exists() )
                   		backupFile.delete () ;
 
              		EgInstallInfo.fileRename ( strFileName, strBackup ) ;                                    
            	}
		 

				try{	
					out = new PrintWriter (new FileWriter (strFileName, true)) ;
				}catch (Exception e){
						// If the file cannot be opened the message is dropped silently.
						if(out != null)
							out.close();
						return;
				}
			

				out.println(strMsg) ;
				out.close () ;

			}catch(Exception ex){
				// Any other exception is logged by calling this method again with the exception
				// text.
				debugLogToFile("[debugLogToFile] : Exception is : " + ex.toString() , debugLogSizeLimitInMB);
			}
		}	
		/**
		 * Returns the live list that validate() filled, not a copy, so changes a caller makes
		 * affect this object.
		 */
		public ArrayList getValidationMsgs()
		{
			String functionName = methodNameTemplate("getValidationMsgs");
			printOut(functionName + "validation ArrayList :" + this.validationMsgs);
			printOut(functionName + "*******************************************************************************");		

			return this.validationMsgs;
		}
		/**
		 * Constructing the object runs the whole validation; the call below only logs the
		 * resulting list.
		 */
		public static void main(String args[])
		{
			ApigeeEdgeValidator apigeeValidator = new ApigeeEdgeValidator(args,new Boolean(false));
			apigeeValidator.getValidationMsgs(); 
		}	
}

/*
 * Checks whether a Solr server can be reached and logged into, and collects the outcome as
 * "Label$#$Status" strings. The constructor parses "-key:value" arguments into host, port,
 * credentials, SSL flag and timeout, reads a log size limit from an ini file, then calls validate.
 * validate calls the inherited host and port checks, and when credentials are present it launches
 * a separate JVM running SolrValidatorRESTExecutor. getResponseDataFromExe reads the status code
 * that child prints, and checkSolrConnectivity turns it into result rows. All logging goes through
 * printOut and its sibling methods, to standard output and to a size-capped file that rotates to
 * one backup.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class SolrValidator extends EgServerValidator{
	protected String userName = null;
	protected String password = null;
	protected String reportingName = null;
	protected static final String NULL = "null";
	protected static final String NONE = "none";
	protected static final String PROTOTYPE_HTTP = "http";
	protected static final String PROTOTYPE_HTTPS = "https";
	protected boolean isSSL = false;
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15*1000;
	protected static final int DEFAULT_READ_TIMEOUT =  60*1000;
	protected static final int ASCII_CODE_FOR_SPACE = 32;
	protected static final String SPACE = new String(Character.toString((char)ASCII_CODE_FOR_SPACE));
	protected static final String BASIC = "Basic" + SPACE;
	/**
	 * Static, so every instance shares it. It starts as the bare number 120, and the constructor
	 * replaces it with milliseconds only when a timeout argument is present, e.g. -timeout:30
	 * gives 30000; without one the child receives 120.
	 */
	protected static long collectionTimeout = 120;
	String logMessage = "";
	String strLogSizeLimitInMB = null;
	protected static final String TEST_NAME = "SolrValidatorRESTExecutor"; 
	protected static final String LOG_FILE_NAME = "SolrValidatorLog" ; 
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB" ;
	/**
	 * Path of the debug log under the install directory; the rotated copy gets a ".1" suffix.
	 */
	protected static final String DEBUG_LOG_LOCATION = (EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME) ;
	protected static final String SOLR_BASE_REST_EXECUTOR_CLASS = SPACE + "SolrValidatorRESTExecutor" + SPACE;	
	/**
	 * Level tags are padded to nine characters so the columns of log lines line up.
	 */
	protected static final String DEBUG = "DEBUG    " ;
	protected static final String ERROR = "ERROR    " ;
	protected static final String INFO = "INFO     " ;
	protected static final String CRITICAL = "CRITICAL " ;
	protected static final String WARNING = "WARNING  " ;
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS" ;
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat( EG_TIME_FORMAT );
	protected static final double MB_TO_BYTES = 1048576.0D ;	
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 1.00D ;
	/**
	 * Despite the name, this holds bytes: the default 1.0 times 1048576 is 1048576. A value of
	 * zero or below turns file logging off in printOut and the put...ToLogfile methods.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES ;	
	String protoType = "";
	boolean deep_debug = false;
	String port = null;
	String tmp_timeout = null;
	/**
	 * Class name of the running object, printed in every log line and passed to the child as
	 * -entity.
	 */
	String entity = this.getClass().getName();
	EgUtilities egutil = EgUtilities.createInstance();
	String javaOptions = "java";
	String heapDumpPath=null;
	public String validationMsg = "";
	/**
	 * Filled from a "[SOLR_ERROR:...]" line of the child's output, and reported by
	 * checkSolrConnectivity when no known status code came back.
	 */
	public String validationErrorResponseMsg = "";
	public String validationErrorMsg = "";
	/**
	 * Result rows in "Label$#$Status" form; validate puts the host row at index 0 and the port row
	 * at index 1, and later rows are appended after them.
	 */
	public ArrayList validationMsgs = null;
	public boolean isFromManager = false;
	String className = this.getClass().getName();
	/**
	 * Parses each argument, reads the log limit, then validates at once, so the result list is
	 * complete when construction returns.
	 */
	public SolrValidator(String[] args, Boolean fromManager){
		super(args);
		String methodName = methodNameTemplate("Constructor");
		try
		{
			for(int i=0; i<args.length; i++)
			{
				String tmp = args[i];
				printOut(methodName + tmp);
				// Each argument is "-key:value", split at the first colon, so "-port:8983" gives
				// key "-port" and value "8983", and a value may itself contain colons. An argument
				// without a colon makes substring throw; the outer catch then logs it and skips
				// the remaining arguments and the ini lookup.
				String key = tmp.substring(0, tmp.indexOf(":"));
				String value = tmp.substring(tmp.indexOf(":") + 1);
				String str = key.trim();
				if (str != null && str.equalsIgnoreCase("-host"))
				{
					host = value.trim();
				}
				else if (str != null && str.equalsIgnoreCase("-port"))
				{
					// Only the first usable -port is kept; later ones are ignored unless the
					// stored value is empty, "null" or "none".
					if((port == null) || (port.trim().length() == 0) || port.equalsIgnoreCase("null") || port.equalsIgnoreCase("none"))
					{
						port  = value.trim();
					}
				}
				else if (str != null && str.equalsIgnoreCase("-username"))
				{
					userName = value.trim();
				}
				else if (str != null && str.equalsIgnoreCase("-password"))
				{
					// The password arrives encrypted; after decryption anything from the first
					// "~EG~" marker onward is dropped.
					String tmpPwd = EgCrypt.decrypt(value);
					if(tmpPwd.indexOf("~EG~")!=-1)					
						tmpPwd = tmpPwd.substring(0, tmpPwd.indexOf("~EG~"));
		        	password = tmpPwd;					
				}
				else if (str != null && str.equalsIgnoreCase("-ssl"))
				{
					String tempStr=value.trim();
					// Only "true", "yes" or "y", in any case, select HTTPS; any other value
					// selects HTTP. Without an -ssl argument protoType stays empty.
					if(tempStr != null && (tempStr.equalsIgnoreCase("true") || tempStr.equalsIgnoreCase("yes") || tempStr.equalsIgnoreCase("y"))){
						isSSL = true;
						protoType = PROTOTYPE_HTTPS;
					printOut(methodName+"Transport type is HTTPS");
					}
					else{
						isSSL = false;
						protoType=PROTOTYPE_HTTP;
						printOut(methodName+"Transport type is HTTP");
					}

				}	
				else if (str != null && str.equalsIgnoreCase("-rptname"))
				{
					reportingName = value.trim();
				}	
				else if (str != null && (str.equalsIgnoreCase("-timeout") || str.equalsIgnoreCase("-timeout(secs)") || str.equalsIgnoreCase("-timeout_seconds")))
				{
					String tempStr = value.trim();
					printOut(methodName+"Timeout string is " + tempStr);
					// Every branch ends in milliseconds: "45" becomes 45000, "120" is set directly
					// to 120000, and an unparsable value falls back to 120000.
					if(tempStr!=null && !(tempStr.equals("120")))
					{
						try
						{
							collectionTimeout = Integer.parseInt(tempStr);
							collectionTimeout = collectionTimeout * 1000;
							printOut(methodName+"Timeout in Milliseconds is " + collectionTimeout);	
						}
						catch(NumberFormatException e)
						{
							printOut(methodName+"Could not parse specified timeout " + tempStr + ". Using 120 seconds");
							collectionTimeout = 120 * 1000;
						}
					}
					else{
					collectionTimeout = 120 * 1000;
					}
				}
			}
			
			// The limit is read from AGENT_SETTINGS under
			// SolrValidatorRESTExecutorLogSizeLimitInMB; "2" becomes 2097152 bytes, and a missing,
			// empty or unparsable value gives the 1 MB default.
			strLogSizeLimitInMB = (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false)).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE) ;  
        	
        	if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
        		
        		strLogSizeLimitInMB = strLogSizeLimitInMB.trim() ;
        		try {
        			debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
        			debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES ;
        			printOut( methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB ) ; 
        		} catch (Exception e) {
        			// make default limit of 1 MB  
        			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES ;
        		}
        		
        	} else {
        		// make default log size limit as 1 MB
        		debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES ;
        	}
        
			}
			catch(Exception e)
			{
				printOutStackTrace("[" + className +"]: " + "[Constructor ]: " + "error " ,e);
			}
		entity = className;
		
		
		// The list must exist before validate runs, because validate adds to it directly.
		validationMsgs = new ArrayList();
		validate();
		this.isFromManager = fromManager;
	}


	/**
	 * Each branch writes the host row and the port row first; credentials and connectivity rows
	 * follow only when the port check passes. The password itself is never printed.
	 */
	public void validate()
	{
		String methodName = methodNameTemplate("validate");
		printOut(methodName + "*******************************************************************************");
		printOut(methodName + "Solr host       :" + host);
		printOut(methodName + "Solr port       :" + port);
		printOut(methodName + "Solr username   :"+ userName);
		printOut(methodName + "Solr password   :"+ "**********");
		printOut(methodName + "VALIDATION PROCESS STARTED ");
		int responseCode = 0;
		// When the host check fails, the port row is "NA" and no port check is made.
		if(!isIPReachable())
		{
			validationMsgs.add(0, "Host IP/Name$#$Host IP/Name is invalid or Host IP/Name is unreachable");
			validationMsgs.add(1,  "Port$#$" + "NA");		    
		}
		else if(!isSpecificPortReachable(port))
		{
			validationMsgs.add(0, "Host IP/Name$#$OK");
			validationMsgs.add(1,  "Port$#$" + "Port " + port +" is down or listener is down");
		}
		else{
			validationMsgs.add(0,  "Host IP/Name$#$"+"OK");
			validationMsgs.add(1,  "Port$#$" + "OK");
			
			// A username and a password that are both empty, "null" or "none" stop here without
			// launching the child; if either one is set, the child is run.
			if (isStringNull(userName) && isStringNull(password))
			{
				validationMsgs.add("User/Password$#$" + "Access denied. Please provide valid Username/Password");
				validationMsgs.add("Solr Server Connectivity$#$" + "NA");
			}	
			else
			{
				
				// Zero comes back when the child printed nothing usable or reported an error, and
				// checkSolrConnectivity then takes its fallback branch.
				responseCode = getResponseDataFromExe();
				checkSolrConnectivity(responseCode);
			}
		}
		printOut(methodName + "VALIDATION PROCESS ENDED");
		if(!isFromManager){
			return;
		}		
	}
	
	/**
	 * Maps an HTTP status code to two rows, User/Password and Solr Server Connectivity, plus a
	 * summary in validationErrorMsg. Only 200, 401, 404, 500 and 503 are recognised, and 401 is
	 * the only one blamed on credentials.
	 */
	public void checkSolrConnectivity(int pResponseCode){


		String methodName = methodNameTemplate("checkSolrConnectivity");
		int responseCode = pResponseCode;
		printOut(methodName + "Response code :" +responseCode);
		if (responseCode == 200){
			validationErrorMsg = "code 200 - Server is running normal";
			validationMsgs.add("User/Password$#$"+"OK");
			validationMsgs.add("Solr Server Connectivity$#$" + "OK");
			printOut(methodName + "Added Validation Messages for Response Code :" +responseCode);
		}else if (responseCode == 500 ){
			validationErrorMsg = "Error 500 - No Response from server due to internal server error";
			validationMsgs.add("User/Password$#$"+"NA");
			validationMsgs.add("Solr Server Connectivity$#$" + "No Response from server due to internal server error");
			printOut(methodName + "Added Validation Messages for Response Code :" +responseCode);
		}else if (responseCode == 404 ){
			validationErrorMsg = "Error 404 - No Response from server";
			validationMsgs.add("User/Password$#$"+"NA");
			validationMsgs.add("Solr Server Connectivity$#$" + "No Response from server");
			printOut(methodName + "Added Validation Messages for Response Code :" +responseCode);
		}else if (responseCode == 503 ){
			validationErrorMsg = "Error 503 - The server is currently unavailable or not started";
			validationMsgs.add("User/Password$#$"+"NA");
			validationMsgs.add("Solr Server Connectivity$#$" + "The server is currently unavailable or not started");
			printOut(methodName + "Added Validation Messages for Response Code :" +responseCode);
		}
		else if (responseCode == 401 )
		{
			validationErrorMsg = "Error 401 - Unauthorized: Access is denied due to invalid credentials";
			validationMsgs.add("User/Password$#$"+" Access denied. " + "Please check Username/Password");
			validationMsgs.add("Solr Server Connectivity$#$" + "NA");
			printOut(methodName + "Added Validation Messages for Response Code :" +responseCode);
		}
		else{
			validationMsgs.add("Validation error "  + "$#$" + validationErrorResponseMsg);
			printOut(methodName + "Executional error occured for Response Code :" +responseCode);
		}
	}
	

	/** Runs the SolrValidatorRESTExecutor class in a separate JVM and reads the response code it reports.
	 * @return the response code, or 0 if none could be read
	 */
	public int getResponseDataFromExe()
	{
		String methodName = methodNameTemplate("getResponseDataFromExe");
		int responceCode =0;
		// Both are reset on each call so options from an earlier run are not appended twice.
		heapDumpPath=null;
		
		javaOptions = "java";

		try{
			String osName = System.getProperty("os.name");
			String javaversionfull = System.getProperty("java.version");
	        System.getProperty("os.arch");
			
			
			// Versions are compared as strings, character by character: "11.0.2" sorts after
			// "10.0" and takes the CreateCoredumpOnCrash options, while "1.8.0_292" sorts before
			// it, since '.' is less than '0', but after "1.7", and so takes the
			// CreateMinidumpOnCrash options.
			if (javaversionfull.compareTo("10.0") > 0)
			{
	            heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
	            // Windows has no /dev/null, so its NUL device is used instead.
	            if ( osName != null && osName.toLowerCase().indexOf("win") >= 0 )
		        {
		            heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
		        }
	            printOut(methodName+"JavaVersion 10.0 HeapDumpPath :"+ heapDumpPath);
			}
	        else if (javaversionfull.compareTo("1.7") > 0)
	        {
	            heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
	            if ( osName != null && osName.toLowerCase().indexOf("win") >= 0 )
		        {
		            heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
		        }
	            printOut(methodName+"JavaVersion 1.7  HeapDumpPath :"+ heapDumpPath);
		        
	        }
	        else if (javaversionfull.compareTo("1.6") > 0)
	        {
	            heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
	            if (osName != null &&  osName.toLowerCase().indexOf("win") >= 0 )
	            {
	                heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
	            }
	            printOut(methodName+"JavaVersion 1.6 HeapDumpPath :"+ heapDumpPath);
	        }
			
	        // When no version branch matched, the child gets no extra -XX options.
	        if (heapDumpPath != null) {
	        	printOut(methodName+"HeapDumpPath :"+ heapDumpPath);
				javaOptions = javaOptions + " " + heapDumpPath;
				printOut(methodName+"HeapDumpPath :"+ heapDumpPath + " java options : "+ javaOptions);
			}
		}catch (Exception exception){
			printOutStackTrace((methodName+"Error while set the heapDumpPath to call rexec process  :"), exception);
		}
        
        printOut(methodName+"JavaOptions "+ javaOptions);
        
		ArrayList arr = new ArrayList();        
        // Every value goes through String.valueOf, so an unset field reaches the child as the text
        // "null". The timeout is collectionTimeout as it stands, and -log_size carries bytes, not
        // megabytes.
        String[] arguments = { "-host", String.valueOf(this.host), "-port", String.valueOf(this.port), "-username", String.valueOf(this.userName), "-password", String.valueOf(this.password), "-ssl", String.valueOf(this.isSSL), "-timeout", String.valueOf(this.collectionTimeout), "-reportingName", String.valueOf(this.reportingName), "-entity", String.valueOf(this.entity), "-log_size", String.valueOf(this.debugLogSizeLimitInMB) };
		String javaport = "";
		String quotes = "";
		int isWindows = 0;
		String cmdExtra = "";
		
		try{
			String osNameLower = System.getProperty("os.name").toLowerCase();
			
			// The -client option is passed only for JRE versions above 1.5
        	boolean isJavaClientVersion = System.getProperty("java.version").compareTo("1.5") > 0 ;
        		
        	if ( osNameLower.indexOf("win") >= 0 ){
				isWindows = 1;
			}
			String strExecuteCommand = "";
			List<String> command = new ArrayList<String>();
			
    		// Windows runs the JRE under the install directory with a ';'-separated classpath;
    		// other systems use a fixed JRE directory and ':' separators. AIX never gets -client,
    		// and the other non-Windows systems get it only on Java above 1.5.
    		if ( isWindows == 1 ) {	    			
   			
					String javaPath = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
					String cpWin = EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar;"+EgInstallInfo.getInstallDir()+"\\lib\\eg_util.jar;" ;
					addJavaCommand(command, javaPath, isJavaClientVersion, cpWin, arguments);
				
		} else if (osNameLower.indexOf("aix") >= 0){
			
			String cpWin = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar" + ":" + EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
			addJavaCommand(command, "/opt/egurkha/jre/bin/", false, cpWin, arguments);
			
		} else if (isJavaClientVersion) {

			String cpWin = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar" + ":" + EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
			addJavaCommand(command, "/opt/egurkha/jre/bin/", true, cpWin, arguments);
    							
		} else {
	    				
			String cpWin = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar" + ":" + EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";;
			addJavaCommand(command, "/opt/egurkha/jre/bin/", false, cpWin, arguments);
	    }
    			
		for (int i = 0; i < command.size(); i++) {
			strExecuteCommand += (i == 0 ? "" : " ") + command.get(i);
		}
		// The password is masked in the logged command, so "-password pw1 -ssl" is logged as
		// "-password ********** -ssl". The match needs a space on both sides, which holds because
		// -ssl always follows the password.
		printOut(methodName + "Inside execute program " + strExecuteCommand.replace(" -password " + this.password + " ", " -password ********** "));
				
		printOut(methodName + "Going to call getExecOutputLines to execute" + SOLR_BASE_REST_EXECUTOR_CLASS);
		
		arr = getProcessOutputLines(command);
		
		printOut(methodName + "Completed  getExecOutputLines method call for" + SOLR_BASE_REST_EXECUTOR_CLASS);
		
		// At least two output lines are needed; only the first is inspected, and it must be
		// "[SOLR_RESPONSE:<code>]" or "[SOLR_ERROR:<text>]".
		if(arr != null &&  arr.size()>=2)
		{
			logMessage = methodName + "Rexec process returned Values  :" + arr	 ;	
			printOut(logMessage);
			logMessage = "";
			ArrayList respArr = (ArrayList)arr.clone();
			String value = respArr.get(0).toString();
			printOut(methodName+"Response Value from exe :"+ value);
			if(value.startsWith("[SOLR_RESPONSE:") && value.length()>0)
			{
				// The text between the first '[' and the first ']' is kept and the prefix removed:
				// "[SOLR_RESPONSE:401]" yields "401", which is parsed to 401.
				value = value.substring(value.indexOf("[")+1,value.indexOf("]")).replace("SOLR_RESPONSE:", "");
				printOut(methodName+"Response  :"+ value);
				try
				{
					responceCode = Integer.parseInt(value);			
				}
				catch(Exception exception)
				{
					logMessage = "Error occured while parsing String to Integer";
					printOutStackTrace(logMessage, exception);
					logMessage = "";
					responceCode=0;
				}
			}
			else if (value.startsWith("[SOLR_ERROR:"))
			{
				// An error text that contains ']' is cut at that bracket. The response code stays
				// 0 on this path.
				value = value.substring(value.indexOf("[")+1,value.indexOf("]")).replace("SOLR_ERROR:", "");
				validationErrorResponseMsg = value;
				printOut(methodName+"Validation Error Response:"+ validationErrorResponseMsg);
			}
		}
		else
		{
			logMessage = methodName + "Rexec process returned null or some exception " + arr ;	
			printOut(logMessage);
			logMessage = "";
		}
				
		}catch(Exception exception){
			// Launch and read failures are logged here and leave the code at 0.
			printOutStackTrace(methodName+"Error while rexec process :", exception);
		}
	
		return responceCode;
	}
	
	/**
	 * Appends, in order: the java executable, each heap-dump option as its own token, an optional
	 * -client, -cp with the classpath, the executor class name, then the argument pairs. The class
	 * name constant is trimmed because it carries spaces for log messages.
	 */
	private void addJavaCommand(List<String> pCommand, String pJavaPath, boolean pClient, String pClassPath, String[] pArguments)
	{
		pCommand.add(pJavaPath + "java");
		if (heapDumpPath != null)
			pCommand.addAll(Arrays.asList(heapDumpPath.split(" ")));
		if (pClient)
			pCommand.add("-client");
		pCommand.add("-cp");
		pCommand.add(pClassPath);
		pCommand.add(SOLR_BASE_REST_EXECUTOR_CLASS.trim());
		pCommand.addAll(Arrays.asList(pArguments));
	}
	
	/**
	 * Standard error goes straight to this process's own standard error, so only standard output
	 * is collected. Reading continues until the child closes its output, and only then does it
	 * wait for exit; no timeout applies here, so a child that never finishes blocks the caller.
	 */
	private ArrayList getProcessOutputLines(List<String> pCommand) throws Exception
	{
		ProcessBuilder builder = new ProcessBuilder(pCommand);
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process process = builder.start();
		ArrayList lines = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} finally {
			reader.close();
		}
		process.waitFor();
		return lines;
	}
	
	/**
	 * Treats null, blank, and the words "null" or "none" in any case as missing, which covers
	 * unset arguments that arrive as text.
	 */
	protected boolean isStringNull(String pString)
	{
		if(pString == null || pString.trim().length() == 0 || pString.equalsIgnoreCase(NULL) || pString.equalsIgnoreCase(NONE))
			return true;
		else
			return false;
	}
	
	/**
	 * True for null or empty.
	 */
	protected boolean isArrayListNull(ArrayList pArrayList){
		if(pArrayList == null || pArrayList.isEmpty() || pArrayList.size() == 0)
			return true;
		else 
			return false;
	}
	
	protected boolean isHashtableNull(Hashtable pHashtable){
		if(pHashtable == null || pHashtable.isEmpty() || pHashtable.size() == 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Builds the log prefix, e.g. "validate" becomes "[validate] :".
	 */
	protected String methodNameTemplate(String pMethodName){
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer.append("[");
		tempBuffer.append(pMethodName);
		tempBuffer.append("] :");
		return tempBuffer.toString();
	}
	
	/**
	 * Writes to the log file first, then the same line to standard output with a leading space.
	 * Every line written here uses the DEBUG tag.
	 */
	public void printOut(String pMessage){
		printOut(pMessage,true);
			System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + pMessage);
	}
	/**
	 * Appends the formatted line to the debug file only when the size limit is positive; nothing
	 * goes to standard output from here.
	 */
	public void printOut(String pMessage, boolean logToFile){
		
		if ( debugLogSizeLimitInMB > 0 ) {        				
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " +  pMessage, debugLogSizeLimitInMB);
		}
	}
	/**
	 * Helper method to print error message to log file.
	 *
	 * @param informationMessage of type String
	 */
	public void putErrorMessageToLogfile(String informationMessage) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + informationMessage);
		
		if ( debugLogSizeLimitInMB > 0 ) {        				
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " +  informationMessage, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Helper method to print information message to log file.
	 *
	 * @param informationMessage of type String
	 */
	public void putInfoMessageToLogfile(String informationMessage) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + informationMessage);
		
		if ( debugLogSizeLimitInMB > 0 ) {        				
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " +  informationMessage, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Helper method to print warning message to log file.
	 *
	 * @param informationMessage of type String
	 */
	public void putWarningMessageToLogfile(String informationMessage) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + informationMessage);
		
		if ( debugLogSizeLimitInMB > 0 ) {        				
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " +  informationMessage, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Helper method to print full stack trace for an exception to log file.
	 *
	 * @param informationMessage of type String
	 * @param pe of type Exception
	 */
	public void printOutStackTrace(String informationMessage, Exception pe) {
		// The stack trace is rendered into a string so it travels as one ERROR message; if
		// rendering fails, only the exception's toString is kept.
		String tmpStr = "[StackTrace] :" + informationMessage + " :";
		StringWriter sw = null;
		PrintWriter pw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			pe.printStackTrace(pw);
			tmpStr += sw.toString();
			pw.close();
			pw = null;
			sw = null;
		} catch(Exception sre) {
			tmpStr += pe.toString();
		}
		putErrorMessageToLogfile(tmpStr);
	}
	
	
	/**
	 * Static and synchronized, so all instances in one JVM share one file and write one line at a
	 * time. Before appending, a file at or over the limit is renamed to the ".1" backup after any
	 * older backup is deleted; with the 1 MB default, a 1048576-byte file is rotated on the next
	 * write.
	 */
	public static synchronized void debugLogToFile(String informationMessage, double logFileSizeLimitInBytes) {
		
		try {
			
			PrintWriter pw = null ;
			
			String outputFileName = DEBUG_LOG_LOCATION ;
			
			File file = new File(outputFileName);
 			
	            // If the log file has reached the size limit, rename it to *.1 and start a new one
	            if (file.exists () && (file.length () >= logFileSizeLimitInBytes)) {
	            	
	                String backupLogFile = outputFileName + ".1";
	                
	                File backupFile = new File(backupLogFile);
	                
	                	// Delete backup if its already exists
	                	if (backupFile.exists()) {
	                		backupFile.delete();
	                	}
	                	// Create backup file
		                EgInstallInfo.fileRename(outputFileName, backupLogFile);
	            }
	            
	            try {
	            	// The file is opened in append mode for each message and closed straight
	            	// after; if it cannot be opened, the message is dropped.
	            	pw = new PrintWriter(new FileWriter(outputFileName, true));
	            } catch ( Exception e ) {
	            	
	            	if ( pw != null )
	            		pw.close() ;
	            	
	            	pw = null;
	            	
	            	return ;
	            }				
				
				// Print to log file
				pw.println(informationMessage);
				pw.close() ;
		}
		catch ( Exception e ) {
			// Log the exception message through this same method
			String exceptionMsg = "[debugLogToFile] : Exception is : " ;
			// Other failures are reported by writing a message through this same method.
			debugLogToFile(exceptionMsg + e.toString(), logFileSizeLimitInBytes);
		}
	}
	/**
	 * Logs the collected rows and returns the same list object, not a copy.
	 */
	public ArrayList getValidationMsgs(){
		
		String methodName = methodNameTemplate("getValidationMsgs");
		printOut(methodName + "validation ArrayList :" + this.validationMsgs);
		printOut(methodName + "*******************************************************************************");
		return this.validationMsgs;
	}
	/**
	 * Command-line entry point: runs the validation with isFromManager false and logs the result
	 * rows.
	 */
	public static void main(String[] args)
		  {
			new SolrValidator(args,new Boolean(false)).getValidationMsgs();
	}
}

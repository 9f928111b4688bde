/*
 * Collects notebook data by starting a separate JVM that runs the REST executor class with the
 * host, port, credentials, SSL flag, timeout and log size as arguments. It joins that process's
 * output into one string, splits it into a notebook-list JSON section and a paragraph-status
 * section, and turns each into a Hashtable. setData keeps the results in static tables keyed by
 * reportingName, so every instance in the JVM shares one collection per measure period.
 * getNotebookData and getParagraphStatusData read that cache, so setData must run first. The
 * logging helpers write each message to the console, the inherited error log and a size-rotated
 * debug file.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ZeppelinBase extends GenericTest {

	protected String userName = null;
	protected String password = null;
	protected static final String HYPHEN = "-";
	protected static final String NULL = "null";
	protected static final String NONE = "none";
	protected boolean isSSL =false;
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000; //milli seconds
	protected static final int DEFAULT_READ_TIMEOUT = 60000; //milli seconds
	/**
	 * Sentinel for a measure that could not be read; getDoubleFromBoolean and diffMeasures return
	 * it.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5.0;
	protected static final double DEFAULT_MINUS_ONE = -1.0;
	protected static final String COLONS = ":";
	protected static final Double DEFAULT_MINUS_FIVE_OBJECT = new Double(DEFAULT_MINUS_FIVE);
	protected static final int ASCII_CODE_FOR_SPACE = 32;
	protected static final String SPACE = new String(" ");
	/**
	 * Value is "Basic " with a trailing space, so encoded credentials can be appended directly to
	 * form an Authorization header value.
	 */
	protected static final String BASIC = new StringBuffer().append("Basic").append(SPACE).toString();
	protected static final String CONTENT_TYPE_KEY = "Content-Type";
	protected static final String CONTENT_TYPE_VALUE_JSON = "application/json";
	//Default Collection timeout to 120 seconds
	private long collectionTimeout = 120;
	
	protected static final String REQUEST_METHOD_GET = "GET";
	protected static final String AUTHORIZATION = "Authorization";
	protected static final String CACHE_CONTROL = "Cache-Control";
	protected static final String CACHE_CONTROL_NO_CACHE = "no-cache";
	
	/**
	 * Shared by all instances in the JVM. It starts empty and the first constructor fills it from
	 * the tester's separator; getNotebookCountfromJSONString uses it to join each notebook id to
	 * its name.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock object that guards the one-time fill of fieldSep in the constructor.
	 */
	protected static String sync0 = new String("x");
	
	protected static final String PERFORMANCE_METRICS = "performanceMetrics";
	
	//DD related data format.
	protected static final String DD_METRICS = "DDMetrics";
	/**
	 * Pattern used by convertMilliSecondToEgDate when rendering epoch milliseconds for the DD
	 * output.
	 */
	protected static final String EG_DD_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	protected static final SimpleDateFormat DD_TIME_FORMAT = new SimpleDateFormat(EG_DD_TIME_FORMAT); 
	
	String logMessage = "";
	String strLogSizeLimitInMB = null;
	protected static final String TEST_NAME = "ZeppelinBaseRESTExecutor";
	protected static final String LOG_FILE_NAME = "ZeppelinBaseLog";
	/**
	 * Resolves to ZeppelinBaseRESTExecutorLogSizeLimitInMB, the key the constructor reads from the
	 * AGENT_SETTINGS section of eg_tests.ini.
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME+"LogSizeLimitInMB";
	/**
	 * Single debug file shared by every instance; debugLogToFile rolls it over to the same name
	 * with ".1" appended.
	 */
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	/**
	 * Padded with a space on each side so it can sit directly between the classpath and the
	 * argument list when the child command line is built.
	 */
	protected static final String ZEPPELIN_BASE_REST_EXECUTOR_CLASS = SPACE + TEST_NAME + SPACE;
	
	/**
	 * Each level tag is padded to nine characters, so the message column lines up in console and
	 * file output.
	 */
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";

	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * Timestamp format put at the start of every console and debug-file line.
	 */
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * 1024 * 1024 = 1048576, used to turn the configured megabyte limit into bytes.
	 */
	protected static final double MB_TO_BYTES  =  1024D * 1024D;
	protected static final double MB_TO_TB = 1024D * 1024D;
	protected static final double BYTES_TO_GB = 1024D * 1024D * 1024D;

	// default log file size is 10 MB
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10;
	/**
	 * Holds the limit in bytes, not megabytes: 10 * 1048576 = 10485760 by default. debugLogToFile
	 * compares it with the file length, and a value of zero or less turns debug-file output off.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;

	//Host inputs
	String port = null;
	String tmp_timeout = null;
	
	//To hold all the Zeppelin Metrics , For a particular application instance or output.
	Hashtable measureData = new Hashtable();
	
	/**
	 * Marker that setData searches for in the child's output. Only the text after it is parsed.
	 */
	private static final String ZEPPELIN_REST_OUTPUT = "ZEPPELIN_REST_OUTPUT:";
	/**
	 * Prefix of the section that carries the notebook list as JSON with a "body" array.
	 */
	private static final String ZEPPELIN_NOTEBOOK_PREFIX = "ZEPPELIN_NOTEBOOK:";
	/**
	 * Prefix of the section that carries paragraph status entries separated by SEPERATOR_2.
	 */
	private static final String ZEPPELIN_PARAGRAPH_STATUS_PREFIX = "ZEPPELIN_PARAGRAPH_STATUS:";
	protected static final String PROGRESS = "progress";
	protected static final String STARTED = "started";
	protected static final String FINISHED = "finished";
	protected static final String ID = "id";
	protected static final String STATUS = "status";

	//Status values to get from rexec and set to DD
	protected static final String STATUS_READY = "Ready";
	protected static final String STATUS_FINISHED = "Finished";
	protected static final String STATUS_ABORT = "Abort";
	protected static final String STATUS_ERROR = "Error";
	protected static final String STATUS_PENDING = "Pending";
	protected static final String STATUS_RUNNING = "Running";
	
	/**
	 * Keys under which setData files the two result tables in measureData and under which getData
	 * looks them up.
	 */
	protected static final String NOTEBOOK = "NOTEBOOK";
	protected static final String PARAGRAPH_STATUS = "PARAGRAPH_STATUS";

	//Separators for the rexec output sections and the PARAGRAPH_STATUS values.
	private static final String SEPERATOR_1 = "~#~";
	/**
	 * Splits the paragraph-status section into single entries; SEPERATOR_1 splits the output into
	 * sections.
	 */
	private static final String SEPERATOR_2 = "~!~";
	protected static final String INFO_SEPARATOR = "/";

	//Thread Sync objects.
	private static final String syncString = new String("ZEPPELIN");
	/**
	 * Both locks are built with new String, so they are two distinct objects even though their
	 * text is equal. syncString guards the creation of per-host locks in syncHash. syncString2
	 * guards ht_ht_monValues and ht_lastTime.
	 */
	private static final String syncString2 = new String("ZEPPELIN");

	//Time related
	//Hashtable for storing per reporting name the last collection time
	private static Hashtable ht_lastTime = new Hashtable();
	
	//Hashtable for storing the collected measure data per reporting name
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Maps each targetHost to the String object that setData locks on for that host; nothing in
	 * this class removes entries.
	 */
	private static Hashtable syncHash = new Hashtable();
	protected boolean isFirstTime =  true;
	/**
	 * When true, setData also logs the whole text returned by the child process.
	 */
	boolean deep_debug = false; 
	
	
	double lastMeaPeriodInSec = 300; 
	/**
	 * Runs the child command line and returns its captured output.
	 */
	EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Starts as the executable name "java"; getJSONDataFromExe resets it and appends JVM
	 * crash-file flags before building the command.
	 */
	String javaOptions = "java";
	String heapDumpPath = null;
	
	/**
	 * Reads the connection inputs from args with getValueForParam and sets three inherited flags
	 * before doing so. Missing values are logged as warnings and do not stop construction.
	 */
	public ZeppelinBase(String[] args) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
		String methodNameTemplate = methodNameTemplate("Constructor");
		logMessage = new StringBuffer().append(methodNameTemplate).append("Zeppelin Host          :").append(targetHost).toString();
		printOut(logMessage);
		logMessage = "";

		// read the port
		port = getValueForParam("port");
		// isStringNull also treats blank text, "null" and "none" as missing. The port is still
		// passed on later, so a missing port reaches the child as the text "null".
		if (isStringNull(port)) {
			logMessage = new StringBuffer().append(methodNameTemplate).append("Zeppelin port is null or empty ").toString();
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		else {
			logMessage = new StringBuffer().append(methodNameTemplate).append("Zeppelin port          :").append(port).toString();
			printOut(logMessage);
			logMessage = "";
		}

		userName = getValueForParam("username");
		if (isStringNull(userName)) {
			logMessage = new StringBuffer().append(methodNameTemplate).append("User name is null or empty ").toString();
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		else {
			logMessage = new StringBuffer().append(methodNameTemplate).append("User name          :").append(userName).toString();
			printOut(logMessage);
			logMessage = "";
		}

		password = getValueForParam("password");
		if (isStringNull(password)) {
			logMessage = new StringBuffer().append(methodNameTemplate).append("Password is null or empty ").toString();
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}
		else {
			// Only a mask is logged, never the password itself.
			logMessage = new StringBuffer().append(methodNameTemplate).append("Password           :*******").toString();
			printOut(logMessage);
			logMessage = "";
		}

		String protocol = getValueForParam("ssl");
		// "true", "yes" and "y" in any case select HTTPS; any other value, including an absent
		// one, selects HTTP.
		if(protocol != null && ( protocol.equalsIgnoreCase("true") || protocol.equalsIgnoreCase("yes") || protocol.equalsIgnoreCase("y") ) ) {
			isSSL =true;
			printOut(new StringBuffer().append(methodNameTemplate).append("Transport type is HTTPS").toString());
		}
		else {
			isSSL =false;
			printOut(new StringBuffer().append(methodNameTemplate).append("Transport type is HTTP").toString());
		}

		// get timeout from entry timeout(secs)
		String strCollectionTimeout = getValueForParam("timeout(secs)");
		// Fallback order is "timeout(secs)", then "timeout_seconds", then "timeout"; the first
		// value that isStringNull accepts wins.
		if (isStringNull(strCollectionTimeout)) {
			strCollectionTimeout = getValueForParam("timeout_seconds");
			if (isStringNull(strCollectionTimeout)) {
				strCollectionTimeout = getValueForParam("timeout");
			}
		}

		printOut(new StringBuffer().append(methodNameTemplate).append("Timeout string is ").append(strCollectionTimeout).toString());

		// The input is in seconds and is stored in milliseconds. For example, "30" becomes 30000.
		// "120", an absent value and an unparsable value such as "abc" all end at 120000.
		if (strCollectionTimeout != null && !strCollectionTimeout.equals("120")) {
			try {
				collectionTimeout = Integer.parseInt(strCollectionTimeout);

				// convert seconds to milli seconds
				collectionTimeout = collectionTimeout * 1000;
				printOut(new StringBuffer().append(methodNameTemplate).append("Timeout in Milliseconds is ").append(collectionTimeout).toString());
			} catch (NumberFormatException e) {
				printOut(new StringBuffer().append(methodNameTemplate).append("Could not parse specified timeout ").append(strCollectionTimeout).append(". Using 120 seconds").toString());
				collectionTimeout = 120 * 1000;
			}
		}
		else {
			// Both branches leave the value in milliseconds, so the field's initial 120 never
			// reaches the child process.
			collectionTimeout = 120 * 1000;
		}

		//Read log file size
		strLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS",
				INI_ENTRY_FOR_LOG_FILE_SIZE);
		// A missing or empty INI entry keeps the default of 10 MB, expressed in bytes.
		if (strLogSizeLimitInMB == null || strLogSizeLimitInMB.length() <= 0) {
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		}
		else {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try {
				// For example, "5" becomes 5 * 1048576 = 5242880 bytes. "0" yields 0, which turns
				// debug-file output off, and non-numeric text falls back to the default.
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				printOut(new StringBuffer().append(methodNameTemplate).append("strLogSizeLimitInMB value in bytes : ").append(debugLogSizeLimitInMB).toString());
			} catch (Exception e) {
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			}
		}		

		//getting the DD field separator, used when setting Hashtable values.
		if (fieldSep.length() == 0) {
			// The outer check skips locking once the separator is loaded. The inner re-check under
			// sync0 makes sure only the first constructor to get the lock reads it from
			// EgTesterInfo.
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
			
		}
	}
 
	/**
	 * Parses the notebook section as a JSON object and walks its "body" array. Each non-empty
	 * entry becomes one "id<fieldSep>name" string; with "|" as the separator,
	 * {"id":"2A","name":"demo"} gives "2A|demo". The list is returned under the NOTEBOOK key.
	 * Input that isStringNull rejects, or an empty body array, yields null.
	 */
	public Hashtable getNotebookCountfromJSONString(String todoList)
	{
		String methodNameToPrint = "getNotebookCountfromJSONString";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		
		double value = DEFAULT_MINUS_FIVE;
		String notebook_od = "";
		String notebook_name = "";
		String status = "";
		
		//Define ArrayList to string Notebook properties received for the response and fill them to Hash table to store into one measure Hash table
		ArrayList NotebookIDJSON = new ArrayList();
		
		Hashtable hs = new Hashtable();
		
		JSONParser parser = new JSONParser();
		JSONObject jobjNet = null;
		JSONArray arrayObjectNet = null;
		
		double numberOfNotebooks = 0;
		
		if (!isStringNull(todoList)) {
			try {
				jobjNet = (JSONObject) parser.parse(todoList);
			} catch (ParseException e1) {
				printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error ").toString(), e1);
			}
			
			JSONArray jsonTodoListArray = (JSONArray) jobjNet.get("body");
			
			if (jsonTodoListArray.isEmpty() || jsonTodoListArray.size() < 0) {
				printOut(new StringBuffer().append(methodNameTemplate).append("zero Notebook data, so returning null.").toString());
				return null;
			}
			
			// The count is kept as a double, so the loop below compares an int index against it.
			numberOfNotebooks = (double)jsonTodoListArray.size();
			
			printOut(new StringBuffer().append(methodNameTemplate).append("numberOfNotebooks :").append(numberOfNotebooks).toString());
			
			for (int i = 0; i < numberOfNotebooks; i++) { 
				JSONObject todoListJson = (JSONObject) jsonTodoListArray.get(i);
				
				// Entries with no keys are skipped. A missing name or id is appended as the text
				// "null".
				if (todoListJson.size() > 0 )
				{
					notebook_name = (String) todoListJson.get("name");
					notebook_od = (String) todoListJson.get(ID);
					
					NotebookIDJSON.add(new StringBuffer().append(notebook_od).append(fieldSep).append(notebook_name).toString());
				}
			}
			hs.put(NOTEBOOK, NotebookIDJSON);
		}
		else {
			printOut(new StringBuffer().append(methodNameTemplate).append("JSON value for Notebook test is null, so returning null.").toString());
			return null;
		}

		return hs;
	}
	
	/**
	 * Splits the raw text on SEPERATOR_2 without any JSON parsing; for example, "a~!~b" gives
	 * ["a","b"]. The list is stored under the NOTEBOOK key of the returned table, and setData then
	 * files that whole table under PARAGRAPH_STATUS.
	 */
	public Hashtable getParagraphStatusFromJSONString(String todoList_1) {
		String methodNameToPrint = "getParagraphStatusFromJSONString";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		
		Hashtable hs = new Hashtable();
		ArrayList detailList_hash = new ArrayList();
		
		// The list created just above is replaced by the tokenizer's result.
		detailList_hash = myTokenizer(todoList_1, SEPERATOR_2);
		
		hs.put(NOTEBOOK, detailList_hash);
		return hs;
	}
	
	/**
	 * Builds a java command line for the REST executor class, runs it through egutil and returns
	 * the child's output lines joined into one string. Lines that start with "-" are left out, and
	 * lines are joined with no separator between them. Exceptions are logged and an empty string
	 * is returned.
	 */
	public String getJSONDataFromExe() {
		String methodNameToPrint = "getJSONDataFromExe";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		
		String returnBuffer = "";
		String os = null;
		
		//Based on the OS and the java version, set the JVM error file and heap dump options for the child process
		
		heapDumpPath = null;
		// Reset on every call, because heap-dump flags are appended to javaOptions below; without
		// the reset, repeated calls would pile up duplicate flags.
		javaOptions = "java";
		try
		{
			os = System.getProperty("os.name");
			String javaVersion = System.getProperty("java.version");
			String arch = System.getProperty("os.arch");
			// java.version is compared as text. "11.0.2", "17.0.1" and "9.0.4" all sort after
			// "10.0" and take this branch. "1.8.0_292" sorts before "10.0" ('.' is below '0') but
			// after "1.7", so it takes the next branch.
			if (javaVersion.compareTo("10.0") > 0) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				// Windows has no /dev/null, so the crash and heap-dump files are sent to the NUL
				// device instead.
				if (os != null && os.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
				printOut(new StringBuffer().append(methodNameTemplate).append("JavaVersion 10.0 HeapDumpPath :").append(heapDumpPath).toString());
			} else if (javaVersion.compareTo("1.7") > 0) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if (os != null && os.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
				printOut(new StringBuffer().append(methodNameTemplate).append("JavaVersion 1.7  HeapDumpPath :").append(heapDumpPath).toString());
			} else if (javaVersion.compareTo("1.6") > 0) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null" ;
				
				if (os != null && os.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL" ;
				}
				printOut(new StringBuffer().append(methodNameTemplate).append("JavaVersion 1.6 HeapDumpPath :").append(heapDumpPath).toString());
			}
			// heapDumpPath is still null for versions that sort at or below "1.6", and plain
			// "java" is then used.
			if (heapDumpPath != null) {
				printOut(new StringBuffer().append(methodNameTemplate).append("HeapDumpPath :").append(heapDumpPath).toString());
				
				javaOptions = new StringBuilder(javaOptions).append(SPACE).append(heapDumpPath).toString();
				
				printOut(new StringBuffer().append(methodNameTemplate).append("HeapDumpPath :").append(heapDumpPath).append( " java options : ").append(javaOptions).toString());
			}
		}
		catch(Exception exJava) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error while set the heapDumpPath to call rexec process  :").toString(), exJava);
			
		}
		printOut(new StringBuffer().append(methodNameTemplate).append("JavaOptions ").append(javaOptions).toString());

		ArrayList outputBuffer_rexec = new ArrayList();
		
		try {  
			// The host argument begins with a space and every argument except the last ends with
			// one, so the pieces can be concatenated after the padded class name.
			String hostName = " -host " + targetHost + SPACE ;
			String portname = new StringBuffer().append("-port ").append(port).append(SPACE).toString();
			String userNameNew = new StringBuffer().append("-username ").append(userName).append(SPACE).toString();
			String passwordNew =new StringBuffer().append("-password ").append(password).append(SPACE).toString();
			String isSSLNew = new StringBuffer().append("-ssl ").append(isSSL).append(SPACE).toString();
			String timeoutNew = new StringBuffer().append("-timeout ").append(collectionTimeout).append(SPACE).toString();
			String reportingNameNew = new StringBuffer().append("-reportingName ").append(reportingName).append(SPACE).toString();
			String entityNew = new StringBuffer().append("-entity ").append(entity).append(SPACE).toString();
			// The size goes out in bytes as Double.toString renders it; the 10 MB default of
			// 10485760.0 prints as "1.048576E7".
			String logSize = new StringBuffer().append("-log_size ").append(debugLogSizeLimitInMB).toString();
					
			
			String toExecute = new StringBuffer().append(hostName).append(portname).append(userNameNew).append(passwordNew).append(isSSLNew).append(timeoutNew).append(reportingNameNew).append(entityNew).append(logSize).toString();
		
			String sourceFile = "";
			String classFile = "";
			String cmd = "";
		    
			// check OS is Win or not and use the java executable of the matching JRE
			boolean isJava15 = false;
			boolean isWindowsPlatform = false;
			String exePath = "";
			
			String osName = System.getProperty("os.name").toLowerCase();
			String javaVersion = System.getProperty("java.version");
			// Also a text comparison: "1.8.0" and "11.0" both sort after "1.5", so -client is
			// added for them.
			if (javaVersion.compareTo("1.5") > 0) {
				isJava15 = true;
			}
			
			// for Windows agent
			if (osName.indexOf("win") >= 0) {
				isWindowsPlatform = true;
			}
			
			// Windows uses the agent install's jre\bin, a ';'-separated classpath in quotes, and
			// backslash paths.
			if(isWindowsPlatform) {
				//Prepare the command to execute with the agent JRE.
				String jrePath = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("\\jre\\bin\\").toString();
				String classPathJar = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("\\lib\\eg_agent.jar;").append(EgInstallInfo.getInstallDir()).append("\\lib\\eg_util.jar").toString();
				if(isJava15) {
					cmd = new StringBuffer().append(jrePath).append(javaOptions).append(" -client -cp \"").append(classPathJar).append("\"").append(ZEPPELIN_BASE_REST_EXECUTOR_CLASS).append(toExecute).toString();
				} else {
					cmd = new StringBuffer().append(jrePath).append(javaOptions).append(" -cp \"").append(classPathJar).append("\"").append(ZEPPELIN_BASE_REST_EXECUTOR_CLASS).append(toExecute).toString();
				}
			} else if (osName.indexOf("aix") >= 0) {
				String classPathJar = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/lib/eg_agent.jar:").append(EgInstallInfo.getInstallDir()).append("/lib/eg_util.jar").toString();
				cmd = new StringBuffer().append("/opt/egurkha/jre/bin/").append(javaOptions).append(" -cp ").append(classPathJar).append(ZEPPELIN_BASE_REST_EXECUTOR_CLASS).append(toExecute).toString();
		    } else {
			    if(isJava15) {
					String classPathJar = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/lib/eg_agent.jar:").append(EgInstallInfo.getInstallDir()).append("/lib/eg_util.jar").toString();
					cmd = new StringBuffer().append("/opt/egurkha/jre/bin/").append(javaOptions).append(" -client -cp ").append(classPathJar).append(ZEPPELIN_BASE_REST_EXECUTOR_CLASS).append(toExecute).toString();
				} else {
					String classPathJar = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/lib/eg_agent.jar:").append(EgInstallInfo.getInstallDir()).append("/lib/eg_util.jar").toString();
					cmd = new StringBuffer().append("/opt/egurkha/jre/bin/").append(javaOptions).append(" -cp ").append(classPathJar).append(ZEPPELIN_BASE_REST_EXECUTOR_CLASS).append(toExecute).toString();
		    	}
			}
			
			// the password is masked in the logged command
			printOut(new StringBuffer().append(methodNameTemplate).append("Inside execute program ").append(cmd.replace(passwordNew, "-password ******* ")).toString());

			printOut(new StringBuffer().append(methodNameTemplate).append("Going to call getExecOutputLines to execute").append(ZEPPELIN_BASE_REST_EXECUTOR_CLASS).toString());
			// The code reads element 0 of the result as the standard-output lines and element 1 as
			// the error lines.
			ArrayList outputBuffer = egutil.getExecOutputLines(cmd);
			printOut(new StringBuffer().append(methodNameTemplate).append("Completed  getExecOutputLines method call for").append(ZEPPELIN_BASE_REST_EXECUTOR_CLASS).toString());
			
			// check ouput ArrayList for error
			if (outputBuffer == null || outputBuffer.size() < 2) {
				logMessage = new StringBuffer().append(methodNameTemplate).append("Rexec process returned null or some exception ").append(outputBuffer).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			
			outputBuffer_rexec = (ArrayList) outputBuffer.get(0);
			// check error ArrayList for Null
			if (!(outputBuffer == null || outputBuffer.isEmpty() || outputBuffer.size() <= 0)) {
				// check error ArrayList for error
				ArrayList errArrayList = new ArrayList();
				errArrayList = (ArrayList) outputBuffer.get(1);
				if (!(errArrayList == null || errArrayList.isEmpty() || errArrayList.size() <= 0)) {
					logMessage = new StringBuffer().append(methodNameTemplate).append("Rexec process some exception : errArrayList  ").append(errArrayList).toString();
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
			}
		} catch (Exception e) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error while rexec process :").toString(), e);
		}
		printOut(new StringBuffer().append(methodNameTemplate).append("Output ArrayList  :").append(outputBuffer_rexec).toString());
		if (!(outputBuffer_rexec == null || outputBuffer_rexec.isEmpty() || outputBuffer_rexec.size() <= 0)) {
			for (int i = 0; i < outputBuffer_rexec.size(); i++) {
				String temp = new StringBuffer().append("").append(outputBuffer_rexec.get(i)).toString();
				printOut(new StringBuffer().append(methodNameTemplate).append("Output ArrayList Before adding  :").append(temp).toString());

				// Lines that begin with a hyphen are dropped before joining.
				if (temp.startsWith(HYPHEN)) {
					printOut(new StringBuffer().append(methodNameTemplate).append("Skipping the line ").append(temp).toString());
				}
				else {
					// Lines are joined with no separator, so setData must find its markers and
					// separators inside one continuous string.
					returnBuffer += outputBuffer_rexec.get(i);
				}
			}
		}
		printOut(new StringBuffer().append(methodNameTemplate).append("Output ArrayList After construct   :").append(returnBuffer).toString());

		return returnBuffer;

	}
	
	/**
	 * Collects once per measure period for each reportingName and leaves the result in the shared
	 * cache. It works under a per-host lock and collects only when at least 90% of measurePeriod
	 * has passed since the last collection. With the 300000 ms period the threshold is 270000 ms:
	 * a second test with the same reporting name that arrives 60 s later sees a difference of
	 * 60000 and reuses the cached data.
	 */
	protected void setData() 
	{
		
		//Set the measurement time period to be 5 min.
		measurePeriod = 5*60*1000;
		
		String methodNameToPrint = "setData";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		long current_TP = 0;
		
		// Start time for the elapsed-time figure logged at the end.
		long collect = System.currentTimeMillis();
		
		// Fraction of measurePeriod that must pass before a new collection starts.
		double dataSynchlag = 0.90;
		
		int metricLength = 0;
		printOut(new StringBuffer().append(methodNameTemplate).append("Entered in setData() block").toString());
		String res = "";
		
		// Gets the lock object for this host. The re-check inside syncString makes sure two
		// threads racing on the same new host end up with one shared String to lock on.
		String mySync = (String) syncHash.get(targetHost);
		if (mySync == null || mySync.trim().length() == 0) 
		{
			synchronized(syncString) 
			{
				mySync = (String) syncHash.get(targetHost);
				if(mySync == null) 
				{
					// new String gives the host its own lock object, separate from any other
					// String holding the same text.
					syncHash.put(targetHost,new String(targetHost));
					mySync = (String) syncHash.get(targetHost);
					printOut(new StringBuffer().append(methodNameTemplate).append("mySync value is :").append(mySync).toString());
				}
			}
		}
		boolean dcf = true;
		
		// Collection is serialized per host; different hosts can collect at the same time,
		// although timestamps and cached data are keyed by reportingName.
		synchronized(mySync) 
		{	
			long current_time =  System.currentTimeMillis();
			Long tmp_last = new Long(0);
			//getting last collection time
			try
			{
				// With no earlier entry the last time stays 0, so the difference is the full epoch
				// time and the first call always collects.
				tmp_last = (Long)ht_lastTime.get(reportingName);
			}
			catch(Exception exl1)
			{
			}
			
			long last_collection_time = 0;
			if(tmp_last != null)
			{
				last_collection_time = tmp_last;
			}
			long diff = current_time - last_collection_time;
			
			printOut(new StringBuffer().append(methodNameTemplate).append("Diff  value :").append(diff).toString());
			printOut(new StringBuffer().append(methodNameTemplate).append("MeasurePeriod  value :").append(measurePeriod).toString());
			
			// dcf stays true, and no collection happens, while the last collection is still
			// recent.
			if (diff >= (dataSynchlag * measurePeriod)) 
			{
				dcf = false;
				current_TP = current_time;
				
				synchronized(syncString2)
				{
					try
					{
						// The cached table is taken out of the shared map. Until the new results
						// are put back after collection, getData returns null for this
						// reportingName.
						if(ht_ht_monValues != null) 
						{
							measureData = (Hashtable) ht_ht_monValues.get(reportingName);
							if (measureData != null) {
								ht_ht_monValues.remove(reportingName);								
							}
						}
						else
						{
							ht_ht_monValues = new Hashtable();
						}						
						// The time is stamped before the slow child process runs; it is stamped
						// again once the results are stored.
						ht_lastTime.put(reportingName, new Long(current_TP));
					}
					catch(Exception ex)
					{
						printOutStackTrace("Inside syncString2 :", ex);
						ex.printStackTrace();
						// Leaves without collecting if the shared tables could not be updated.
						return;
					}
				}								
			}
		
			printOut(new StringBuffer().append(methodNameTemplate).append("Data status :").append(dcf).toString());
			
			if(!dcf)
			{
				printOut(new StringBuffer().append(methodNameTemplate).append("It is the time to collect measures(nearly 90% measure period over) ,and ").append("the test  who is invoke the collection is ").append(entity).toString());
				long curtime = System.currentTimeMillis();
				try
				{
					printOut(new StringBuffer().append(methodNameTemplate).append("To getConnection for ").append(entity).toString());
					
					// A fresh table for each collection, so entries from the previous period do
					// not carry over.
					measureData = new Hashtable();

					printOut(new StringBuffer().append(methodNameTemplate).append("MeasurePeriod  value :").append(measurePeriod).toString());
					printOut(new StringBuffer().append(methodNameTemplate).append("Going to call getExec method ").toString());
					String todoList = getJSONDataFromExe();
					printOut(new StringBuffer().append(methodNameTemplate).append("Completed getExec method ").toString());
					if(deep_debug) {
						printOut(new StringBuffer().append(methodNameTemplate).append(" Data from getExec method :").append(todoList).toString());
					}
										
					String zeppelinNotebook_JSONText = "" ;
					String zeppelinParaghStatus_JSONText = "" ;
					
					if(todoList != null && todoList.trim().length() > 0 ) {
						// The marker may appear after other output; the text before it is dropped.
						// If the marker is missing, the whole string fails the startsWith test
						// below and only a warning is logged.
						int outputIndex = todoList.indexOf(ZEPPELIN_REST_OUTPUT);
						String part = outputIndex >= 0 ? todoList.substring(outputIndex) : todoList;
						
						//The strategy is used to find ZEPPELIN_REST_OUTPUT in the JSON output. so that we will use that part.
						if (part.startsWith(ZEPPELIN_REST_OUTPUT)) {
							// Skips the marker and the SEPERATOR_1 after it. For example,
							// "ZEPPELIN_REST_OUTPUT:~#~ZEPPELIN_NOTEBOOK:{...}~#~ZEPPELIN_PARAGRAPH_STATUS:a~!~b"
							// leaves two sections for the tokenizer.
							part = part.substring( ZEPPELIN_REST_OUTPUT.length() + SEPERATOR_1.length());
							printOut(new StringBuffer().append(methodNameTemplate).append("Text 1 :").append(part).toString());
							try {
								//There are two JSON object are coming. 1st one is NoteBook Metrics. 2nd one is all NoteBook details.
								ArrayList myArr = myTokenizer(part, SEPERATOR_1);
								if (myArr != null && !myArr.isEmpty() && myArr.size() > 0) {
									for (int i = 0; i < myArr.size(); i++) {
										String myToken = new StringBuffer().append("").append(myArr.get(i)).toString();
										
										
										if (myToken != null && myToken.trim().length() > 0) {
											printOut(new StringBuffer().append("********** S :").append(myToken).toString());
											// Sections with neither prefix are ignored; if a
											// prefix occurs twice, the later section wins.
											if (myToken.startsWith(ZEPPELIN_NOTEBOOK_PREFIX)) {
												zeppelinNotebook_JSONText = myToken.substring(ZEPPELIN_NOTEBOOK_PREFIX.length());
											}
											else if (myToken.startsWith(ZEPPELIN_PARAGRAPH_STATUS_PREFIX)) {
												zeppelinParaghStatus_JSONText = myToken.substring(ZEPPELIN_PARAGRAPH_STATUS_PREFIX.length());
												
											}
										}
										else {
											logMessage = new StringBuffer().append(methodNameTemplate).append("tokenize error ").toString();
											putWarningMessageToLogfile(logMessage);
											logMessage = "";
										}
									}
								}
								else {
									printOut(new StringBuffer().append(methodNameTemplate).append("Text 1  tokenize error :").append(part).toString());
								}
							} catch (Exception ex) {
								printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Exception while parsing the json text value ").toString(), ex);
							}
							printOut(new StringBuffer().append(methodNameTemplate).append("ZEPPELIN NOTEBOOK JSON :").append(zeppelinNotebook_JSONText).toString());
							
							Hashtable hs_zeppelinHealth_metrics = new Hashtable();
							//using JSON simple for the parsing all the JSON objects.
							hs_zeppelinHealth_metrics =  getNotebookCountfromJSONString(zeppelinNotebook_JSONText);
							printOut(new StringBuffer().append(methodNameTemplate).append("All ZEPPELIN NOTEBOOK Metrics          :").append(hs_zeppelinHealth_metrics).toString());
							// Nested layout: measureData[NOTEBOOK] holds a table whose NOTEBOOK
							// key holds the list of "id<fieldSep>name" strings.
							measureData.put(NOTEBOOK, hs_zeppelinHealth_metrics);
							
							printOut(new StringBuffer().append(methodNameTemplate).append("ZEPPELIN NOTEBOOK DETAILS JSON :").append(zeppelinParaghStatus_JSONText).toString());
							
							Hashtable hs_notebook_details = new Hashtable();
							hs_notebook_details =  getParagraphStatusFromJSONString(zeppelinParaghStatus_JSONText);
							printOut(new StringBuffer().append(methodNameTemplate).append("All ZEPPELIN PARAGRAPH STATUS Metrics  :").append(hs_notebook_details).toString());
							// measureData[PARAGRAPH_STATUS] holds a table whose NOTEBOOK key holds
							// the split status entries.
							measureData.put(PARAGRAPH_STATUS, hs_notebook_details);
							
							printOut(new StringBuffer().append(methodNameTemplate).append("Zeppelin measure data  :").append(measureData).toString());							
						}
						else {
							// measureData is still published below while empty, and getData treats
							// an empty table as no data for this period.
							logMessage = "Output not available ,please check the Zeppelin Log from agent/logs folder for more details";
							putWarningMessageToLogfile(logMessage);
							logMessage = "";
						}
					}
					else {
						logMessage = "JSON Text Output is empty or null ,please check the Zeppelin Log from agent/logs folder for more details";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
					}
					
					// Publishes the results and restamps the time, so the next 90% window counts
					// from when this collection finished.
					synchronized(syncString2)
					{
						try
						{
							if(ht_ht_monValues == null)
							{
								ht_ht_monValues = new Hashtable();
							}
							ht_ht_monValues.put(reportingName,measureData);
							ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
						}
						catch( Exception ex)
						{
							ex.printStackTrace();
							printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Exception while setting data values  : ").toString(), ex);
						}
					}
				
				} catch (Exception ex) {
					ex.printStackTrace();
					printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("exception raised while data collection :").toString(),ex);
				}
				printOut(new StringBuffer().append(methodNameTemplate).append("All of the data collection process is completed ,Total time took to collect ").append((System.currentTimeMillis() - collect)).append("ms.").toString());
			}
			else
			{
				printOut(new StringBuffer().append(methodNameTemplate).append("No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is ").append(entity).toString());
				printOut(new StringBuffer().append(methodNameTemplate).append("setData took ").append((System.currentTimeMillis() - collect)).append("ms.").toString());
			}
		} //End of Main Synch block
	}
    
	/**
	 * Under syncString2, looks up the table cached by setData for this reportingName and returns
	 * its entry for metricType. It returns null when nothing is cached, when the cached table is
	 * empty (for example while setData is collecting), or when the key is absent.
	 */
	protected Hashtable getData(String metricType) 
	{
		String methodNameToPrint = "getData";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		printOut(new StringBuffer().append(methodNameTemplate).append("Entered into getData").toString());
		Hashtable retdata = null;
		synchronized(syncString2) {
			try {
				if(ht_ht_monValues == null)
				{
					return null;
				}
				Hashtable h_Measures = (Hashtable) ht_ht_monValues.get(reportingName);	
				if(h_Measures == null || h_Measures.size() == 0)
				{
					printOut(new StringBuffer().append(methodNameTemplate).append("No data for ").append(entity).toString());
					return null;
				}
				Hashtable results = new Hashtable();
				
				
				results = (Hashtable)h_Measures.get(metricType);
				printOut(new StringBuffer().append(methodNameTemplate).append("h_Measures :").append(results).toString());
				if (results != null) {
					return results;
				} else {
					return null;
				}
			} catch(Exception e) {
				e.printStackTrace();
				printOutStackTrace("Exception in getData : ",e);
			}
		}
		return retdata;
	}
	
	
	/**
	 * Returns the NOTEBOOK entry stored by setData; the result can be null even though the local
	 * starts as an empty table.
	 */
	protected Hashtable getNotebookData() {
		String methodNameToPrint = "getNotebookData";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		Hashtable retdata = new Hashtable();

		try {
			try{
				retdata = getData(NOTEBOOK);
			}catch(Exception ex) {
				printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error ").toString(),ex);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("exception raised while collect the QUERY data :").toString(),ex);
		}
		return retdata;
	}
	
	/**
	 * Returns the PARAGRAPH_STATUS entry stored by setData, or null under the same conditions as
	 * getData.
	 */
	protected Hashtable getParagraphStatusData()
	{
		String methodNameToPrint = "getParagraphStatusData";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		Hashtable retdata = new Hashtable();

		try {
			try{
				retdata = getData(PARAGRAPH_STATUS);
			}catch(Exception ex) {
				printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error ").toString(),ex);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("exception raised while collect the UPDATE data :").toString(),ex);
		}
		return retdata;
	}

	
	/**
	 * StringTokenizer treats metricsName as a set of single delimiter characters, not as one
	 * string. getTokenString("a, b;c", ",;") gives ["a","b","c"]: tokens are trimmed and runs of
	 * delimiters yield no empty tokens.
	 */
	protected ArrayList getTokenString(String msgstr, String metricsName) {
		String methodNameToPrint = "getTokenString";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		ArrayList al = new ArrayList();
		String msg = "";

		try {
			StringTokenizer st = new StringTokenizer(msgstr, metricsName);
			while (st.hasMoreTokens()) {
				msg = (String) st.nextToken().trim();
				al.add(msg);
			}
		} catch (Exception e) {
			printOutStackTrace(methodNameTemplate, e);
		}

		return al;
	}
	
	/**
	 * This method returns the double value of the read double value string. If the double value string read from DD script is blank or 'null' or 'none'or a
	 * non-numeric string then 0 is returned.
	 * 
	 * @param compareString
	 * @return the double value of the input string
	 */
	protected double convertToDouble(String compareString) {
		String methodNameToPrint = "convertToDouble";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		double dReturn = 0;

		if (compareString == null || compareString.trim().length() <= 0 || compareString.equalsIgnoreCase(NULL) || compareString.equalsIgnoreCase(NONE)) {
			return dReturn;
		}

		// validateString trims the text, so " 12.5 " becomes "12.5" and parses to 12.5; a parse
		// failure in EgLangInfo also yields 0.
		String strValidString = validateString(compareString);

		if (strValidString.equalsIgnoreCase(HYPHEN)) {
			return dReturn;
		}

		try {
			dReturn = EgLangInfo.getDoubleValue(strValidString);
		} catch (Exception ex) {
			dReturn = 0;
		}
		return dReturn;
	}
	
	/**
	 * Validates a string read from DD script against null, 'null', 'none', blank and space. if the string is either of these, then '-' is returned else the
	 * trimmed string is returned.
	 * 
	 * @param validateString
	 * @return
	 */
	protected String validateString(String validateString) {
		return validateString(validateString, HYPHEN);
	}
	
	/**
	 * Validates a string read from DD script against null, 'null', 'none', blank and space. If the string is either of these, then defaultString is returned
	 * else the trimmed string is returned.
	 * 
	 * @param validateString
	 * @param defaultString
	 * @return
	 */
	protected String validateString(String validateString, String defaultString) {
		String strValidString = defaultString;

		if (validateString == null || validateString.trim().length() == 0 || validateString.equalsIgnoreCase(NULL) || validateString.equalsIgnoreCase(NONE)) {
			return strValidString;
		}

		try {
			// For example, "  Ready " comes back as "Ready".
			strValidString = validateString.trim();
		} catch (Exception ex) {
			strValidString = defaultString;
		}
		return strValidString;
	}
	
	/**
	 * This method returns data in double format for string values like True or False. If the boolean value string read from DD script is blank or 'null' or
	 * 'none'or a non-'True|False' string then -5 is returned.
	 * 
	 * @param strBoolean
	 * @return
	 */
	protected double getDoubleFromBoolean(String strBoolean) {
		String methodNameToPrint = "getDoubleFromBoolean";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		String strLine = strBoolean;
		double dReturn = 0.0;

		try {
			if (isStringNull(strLine)) {
				printOut(new StringBuffer().append(methodNameTemplate).append("due to null value retruning -5").toString());
				dReturn = DEFAULT_MINUS_FIVE;
				return dReturn;
			} else if (strLine.equalsIgnoreCase("true")) {
				dReturn = 1.0;
				return dReturn;
			} else if (strLine.equalsIgnoreCase("false")) {
				dReturn = 0.0;
				return dReturn;
			} else {
				dReturn = DEFAULT_MINUS_FIVE;
				return dReturn;
			}
		} catch (Exception ex) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error in  getDoubleFromBoolean method ,returning 0. Error :").toString(), ex);
		}
		return dReturn;
	}
	
	/**
	 * @param iNumber
	 *            double e.g. 2.51237654
	 * @return double upto two decimal e.g. 2.51
	 */
	protected double roundDouble(double iNumber) {
		double dReturn = 0;
		// Two decimal places by default.
		return roundDouble(iNumber, 2);
	}
	
	/**
	 * @param iNumber
	 *            double e.g. 2.51237654
	 * @param precesion
	 *            int, e.g. 3
	 * @return double upto three decimal e.g. 2.512 (precession)
	 */
	protected double roundDouble(double iNumber, int precesion) {
		// A precision of 0 or less rounds half away from zero to an integer. Otherwise the sign is
		// split off, half a unit of the last place is added, and the integer part is taken. The
		// fraction is printed as (n + 1) * 10^p, truncated, with the leading "1" dropped so that
		// leading zeros survive. For 2.51237654 with p = 2: n = 2.51737654, integer 2, fraction
		// 151 gives "51", so the result is 2.51. For 3.004: fraction 100 gives "00", so the result
		// is 3.00.
		String methodNameToPrint = "roundDouble";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);

		double dReturn = 0;
		try {
			String value = "";
			if (precesion <= 0)
				value = "" + (int) (iNumber + (iNumber > 0.0 ? 0.5 : -0.5));
			else {
				String s = "";
				double n = iNumber;
				if (n < 0) {
					s = s + "-";
					n = -n;
				}
				n += .5 * Math.pow(10, -precesion);
				if (n > 1) {
					s = s + (int) n;
					n -= (int) n;
				} else {
					s = s + "0";
				}

				if (n > 0) {
					s = s + "." + ("" + (int) ((n + 1) * Math.pow(10, precesion))).substring(1);
				}
				// The built text goes through EgDbInfo.formatValue; a blank result falls back to
				// the unformatted text.
				value = EgDbInfo.formatValue(s);
				if (value == null || value.trim().length() == 0) {
					value = s;
				}
			}

			// NaN becomes 0, and any exception is logged with 0 returned.
			Double d = new Double(value);
			if (d.isNaN())
				dReturn = 0;
			else
				dReturn = d;
		} catch (Exception ex) {
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error in  roundDouble method :").toString(), ex);
		}
		return dReturn;
	}
	
	/*
	 * This method convert milliseconds to Eg_Date format MM/dd/yyyy HH:mm:ss
	 */
	
	protected String convertMilliSecondToEgDate(String milliseconds) {
		// Parses the text as epoch milliseconds and formats it in the JVM's default time zone with
		// DD_TIME_FORMAT. Input that isStringNull rejects, or that is not a whole number, yields
		// "-" and a warning.
		String methodNameToPrint = "convertmillisecondtoEgDate";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		
		String returnDateValue = "";

		if (isStringNull(milliseconds)) {
			returnDateValue = HYPHEN;
			putWarningMessageToLogfile(new StringBuffer().append(methodNameTemplate).append("Invalid String format for date convertion, So retuning hyphen").toString());
		}
		else {
			try {
				long longMillisec = Long.parseLong(milliseconds);

				printOut(new StringBuffer().append(methodNameTemplate).append(longMillisec).toString());

				Calendar calendarDate = Calendar.getInstance();
				calendarDate.setTimeInMillis(longMillisec);
				returnDateValue = DD_TIME_FORMAT.format(calendarDate.getTime());
			} catch (Exception e) {
				returnDateValue = HYPHEN;
				putWarningMessageToLogfile(new StringBuffer().append(methodNameTemplate).append("Error occured while converting millisecond to date format, So retuning hyphen").toString());
			}
		}
		printOut(new StringBuffer().append(methodNameTemplate).append("milliseconds :").append(milliseconds).append(" converted to :").append(returnDateValue).toString());
		return returnDateValue;
	}
	
	/*
	 * Get the string values corresponding to JSONObject and Key passed in parameters.
	 */
	
	protected String getValueFromJSONObject(JSONObject jobjRead, String key) {
		// Missing values default to "-".
		return getValueFromJSONObject(jobjRead, key, HYPHEN);
	}
	protected String getValueFromJSONObject(JSONObject jobjRead, String key, String returnOnNull) {
		String methodNameToPrint = "getValueFromJSONObject";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		
		String returnValue = "";
		String value = "";
		
		try {
			
			if (jobjRead == null) {
				return returnOnNull;
			}
			// Appending the raw value turns a missing key or JSON null into the text "null", which
			// the next check maps to returnOnNull.
			value = new StringBuffer().append("").append(jobjRead.get(key)).toString();

			if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase(NULL) || value.equalsIgnoreCase("none")) {
				returnValue = returnOnNull;
			}
			else if (value.equalsIgnoreCase("-1")) {
				returnValue = returnOnNull;
			}
			else {
				returnValue = value.trim();
			}

		} catch (Exception ex) {
			returnValue = returnOnNull;
			printOutStackTrace(new StringBuffer().append(methodNameTemplate).append("Error ").toString(), ex);
		}
		return returnValue;
	}
	
	/**
	 * @return gives the difference in minutes of current system date and the timestamp.
	 */
	public double getHandlerStartTimeDifferenceInSeconds(double dThreadStartTime) {
		String methodNameToPrint = "getHandlerStartTimeDifferenceInSeconds";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		double dByte = 0;
		try {
			Date dCurrentDate = new Date();
			// Divides the elapsed milliseconds by 60000, so a start time 90 s ago gives 1.5.
			dByte = (dCurrentDate.getTime() - (long) dThreadStartTime) / (1000.00 * 60);
		} catch (Exception e) {
			printOutStackTrace(methodNameTemplate, e);
		}
		return dByte;
	}

	
	/**
	 * @param strParam
	 * @return check String for null
	 */
	protected boolean isStringNull(String strParam) {
		boolean bReturn = false;
		// Blank text, "NULL" and "None" count as null as well, because the comparison ignores case
		// and trims.
		if (strParam == null || strParam.trim().length() == 0 || strParam.equalsIgnoreCase(NULL) || strParam.equalsIgnoreCase(NONE)) {
			bReturn = true;
		}
		return bReturn;
	}
	
	/**
	 * @param arr
	 * @return check ArrayList for null
	 */
	protected boolean isArrayListNull(ArrayList arr) {
		boolean bReturn = false;
		if (arr == null || arr.isEmpty() || arr.size() == 0) {
			bReturn = true;
		}
		return bReturn;
	}

	
	/**
	 * @param hash
	 * @return check Hashtable for null
	 */
	protected boolean isHashtableNull(Hashtable hash) {
		boolean bReturn = false;
		if (hash == null || hash.isEmpty() || hash.size() == 0) {
			bReturn = true;
		}
		return bReturn;
	}
	
	/**
	 * @param Size
	 * @return ArrayList with default Values
	 */
	public ArrayList setDefaultValue(int Size){
		// Every element is the same Double 0.0 instance; a Size of 0 or less gives an empty list.
		String methodNameToPrint = "setDefaultValue";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		
		Double defaultValue = new Double(0);
		
		ArrayList arrDefault = new ArrayList ();
		
		for(int i = 0 ; i < Size ; i++){
			arrDefault.add(defaultValue);
		}
		
		return arrDefault;
	}
	
	
	/**
	 * @param currentValue
	 * @param previousValue
	 * @return compute the difference between the current value and previous value if current value is -5 then returns -5, and if previous is -5 then return
	 *         current value
	 */
	protected double diffMeasures(double currentValue, double previousValue) {
		String methodNameToPrint = "diffMeasures";
		String methodNameTemplate = methodNameTemplate(methodNameToPrint);
		double dReturn = 0.0;

		// For example, (-5, 3) gives -5, (8, -5) gives 8, (10, 4) gives 6 and (3, 7) gives 0
		// because the counter went down. Only the last two cases are logged.
		if (currentValue < 0.0) {
			// if the current value is negative (e.g. -5) then return -5
			return DEFAULT_MINUS_FIVE;
		}

		if (previousValue < 0.0) {
			// if previous value is less than 0 then skip diff operation and
			// return the current value.
			dReturn = currentValue;
			return dReturn;
		}

		if (currentValue < 0.0 || currentValue < previousValue) {
			// in case of current value less than previous value,
			// diff value will be taken as 0
			dReturn = 0.0;
		} else {
			dReturn = currentValue - previousValue;
		}

		printOut(new StringBuffer().append(methodNameTemplate).append("Current Value '").append(currentValue).append("', Previous Value '").append(previousValue).append("'& Diff value :").append(dReturn).toString());
		return dReturn;
	}
	
	/*
	 * Function to tokenize a string value using '~!~' e.g "Test~!~Test" will tokenize to [Test , Test]
	 */
	
	public ArrayList myTokenizer(String inputValue, String seperator) {
		// Unlike StringTokenizer, this matches the whole separator and keeps empty pieces:
		// "a~!~~!~b" gives ["a","","b"] and "a~!~" gives ["a",""]. Null or empty input returns
		// null, and text without the separator comes back as a one-element list.
		if (inputValue == null || inputValue.length() == 0)
			return null;
		ArrayList returnArrayList = new ArrayList();
		String pathInputValue = null;
		int i = 0;
		int j = inputValue.indexOf(seperator);
		int seperatorLenght = seperator.length();
		while (j >= 0) {
			pathInputValue = inputValue.substring(i, j);
			returnArrayList.add(pathInputValue);
			i = j + seperatorLenght;
			j = inputValue.indexOf(seperator, i);
		}
		pathInputValue = inputValue.substring(i);
		returnArrayList.add(pathInputValue);
		return returnArrayList;
	}
	
	
	/**
	 * Produces the prefix "[name] :" at the start of each log line.
	 */
	protected String methodNameTemplate(String nameOfMethod) {
		return "[" + nameOfMethod + "] :";
	}
	
	
	
	
	/**
	 * @param message the message to be written in the debug file and to the console.
	 *
	 * Each line is prefixed with the timestamp in the format dd/MM/yyyy HH:mm:ss.SSS
	 *
	 */
	public void printOut(String message) {
		// Writes the line to the debug file first, through the two-argument form, and then to the
		// console.
		printOut(message, true);
		System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(DEBUG)
				.append(" ] : >> ").append(message).toString());
	}

	
	public void printOut(String message, boolean logToFile) {
		
		// A limit of zero or less turns debug-file output off; the console copy from the
		// one-argument form is still printed.
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(message).toString(), debugLogSizeLimitInMB);
			
		}
	}

	
	/**
	 * @param message the message to be written to the console, the error log and the debug file.
	 *
	 * Each line is prefixed with the timestamp in the format dd/MM/yyyy HH:mm:ss.SSS
	 *
	 */
	public void putErrorMessageToLogfile(String message) {

		// Error, info and warning messages go to three places: the console, the inherited error
		// log tagged with reportingName and entity, and the debug file when its limit is positive.
		System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(ERROR)
				.append(" ] : >> ").append(message).toString());

		logToErrorFile("ERROR :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);
		
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(ERROR).append(" ] : >> ").append(message).toString(), debugLogSizeLimitInMB);
			
		}
	}

	
	public void putInfoMessageToLogfile(String message) {

		System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(INFO)
				.append(" ] : >> ").append(message).toString());

		logToErrorFile("INFO :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);
		
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(INFO).append(" ] : >> ").append(message).toString(), debugLogSizeLimitInMB);
			
		}
	}


	public void putWarningMessageToLogfile(String message) {

		System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(WARNING)
				.append(" ] : >> ").append(message).toString());

		logToErrorFile("WARNING :", new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);
		
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(WARNING).append(" ] : >> ").append(message).toString(), debugLogSizeLimitInMB);
			
		}
	}
	
	/**
	 * @param strMsg the message written before the stack trace.
	 * @param exException the exception whose stack trace is written to the error log.
	 *
	 */
	public void printOutStackTrace(String strMsg, Exception exException) {

		// Renders the full stack trace into a string; if that fails, only the exception's toString
		// is used. The result goes through putErrorMessageToLogfile, so it reaches all three
		// outputs.
		String methodName = new StringBuffer().append("[StackTrace] :").append(strMsg).append(" :").toString();
		String stackTraceCulprit = "";
		String strStackTrace = null;

		try {
			StringWriter result = null;
			PrintWriter printWriter = null;

			result = new StringWriter();
			printWriter = new PrintWriter(result);
			exException.printStackTrace(printWriter);

			strStackTrace = result.toString();
			printWriter.close();

		} catch (Exception exception) {
			strStackTrace = exException.toString();
		}

		stackTraceCulprit = methodName + strStackTrace;

		putErrorMessageToLogfile(stackTraceCulprit);
	}
	
	/**
	 * Static and synchronized, so all instances in the JVM write one line at a time to the single
	 * debug file. densityLogFile is the limit in bytes. Once the file reaches it, any existing
	 * ".1" copy is deleted and the current file is renamed to ".1", so at most one old file is
	 * kept; with the 10485760-byte default, a 10485800-byte file is rotated before the next write.
	 */
	public static synchronized void debugLogToFile(String s_msg, double densityLogFile) {
		try {

			PrintWriter pw = null;
			String s_file = DEBUG_LOG_LOCATION;

			File file = new File(s_file);

			double logSizeLimitInMB = densityLogFile;

			if ((file.exists()) && (file.length() >= logSizeLimitInMB)) {
				String fileNew = new StringBuffer().append(s_file).append(".1").toString();
				File fileCheck = new File(fileNew);
				if (fileCheck.exists()) {
					fileCheck.delete();
				}

				EgInstallInfo.fileRename(s_file, fileNew);

			}

			// If the file cannot be opened, the message is dropped and nothing else is reported.
			try {
				pw = new PrintWriter(new FileWriter(s_file, true));
			} catch (Exception e2) {
				if (pw != null) {
					pw.close();
				}
				pw = null;
				return;
			}

			/* Writing contents into the file [Log File] */
			pw.println(s_msg);
			pw.close();
		} catch (Exception e) {
			// Any other failure is written through a recursive call that carries the exception
			// text.
			debugLogToFile(new StringBuffer().append("[debugLogToFile] : Exception is : ").append(e.toString()).toString(), densityLogFile);
		}
	}

	/**
	 * Entry point that runs one collection. It finds the first "-password" argument and replaces
	 * the value after it, in place, with EgCrypt's decryption of that value. It then builds an
	 * instance from the arguments and calls setData once.
	 */
	public static void main(String[] args) {

		int count =0;
		while(count < args.length)
		{
			if(args[count].equalsIgnoreCase("-password")) {
				String temp = EgCrypt.decrypt(args[count+1]);
				// The decrypted text is cut at the first "~EG~" marker when one is present.
				if (temp.indexOf("~EG~") != -1) {
					temp = temp.substring(0, temp.indexOf("~EG~"));
				}
				args[count+1] = temp;
				// Only the first "-password" occurrence is processed.
				break;
			}
			count += 1;
		}
		
		ZeppelinBase bjt=new ZeppelinBase(args);
		
		try {
			// Exceptions that escape setData are printed and also logged with their stack trace.
			bjt.setData();
		} catch (Exception e) {
			
			e.printStackTrace();
			bjt.printOutStackTrace( "[ Main ] Exception occured in setData()", e );
			
		}
		
	}

}

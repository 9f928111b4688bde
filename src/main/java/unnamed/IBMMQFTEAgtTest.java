/*
 * Runs an agent-list command against a coordination queue manager, parses its tabular output and
 * reports one numeric status per agent row. The constructor reads the test parameters
 * (coordination queue manager, timeout and binary folder) and an ini log-size limit, then builds
 * the full command line once into IBM_MQ_MFT_AGENT_LIST_COMMAND. Each computeMeasures call goes
 * through debugComputeMeasures to getAgentStatusData. That method executes the command via
 * executeIBMMQCommand, skips lines until all four column names have been seen, and maps each
 * four-token row to a status code from 1 to 9, keyed by the row's first token. The logging helpers
 * write to the console, the error file and a size-limited debug log that rotates to a single
 * backup.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IBMMQFTEAgtTest extends GenericTest
{
	/*
	 *IBMMQFTEAgtTest.java
	 this test will return the information for ibmmqfteagtest Agent Status Details [IBMMQ File Transfer Agents]
	*/

	protected String coordinationQueueManagerName = "";
	/**
	 * Starts as the bare command name. The constructor replaces it with the full command line: the
	 * binary folder, then this name, then " -p  " and the coordination queue manager name.
	 */
	protected String IBM_MQ_MFT_AGENT_LIST_COMMAND ="fteListAgents";
	protected ArrayList MFTAgentList = new ArrayList();
	/**
	 * Folder from the mq_fte_bin_location parameter. When given, the constructor reshapes it so
	 * that the command name can be appended directly.
	 */
	String exeLocation = "";
	/**
	 * Upper-cased os.name value. A prefix of "WIN" selects the backslash path handling in the
	 * constructor.
	 */
	private String sys_OS ="";
    EgUtilities egutil = EgUtilities.createInstance();
  	protected String logMessage=null;
	/**
	 * Timeout handed to getExecOutputLines. The constructor replaces it with the timeout_seconds
	 * parameter multiplied by 1000.
	 */
	private long collectionTimeout = 120L;
	private static final long collectionTimeout_Chk = 50L;
	protected static final int ASCII_CODE_FOR_SPACE = 32 ;
	protected static final String SPACE = new String(" ");

	//	To print Debug Information to command prompt
	protected static final String TEST_NAME = "IBMMQFTEAgtTest";

	// To log Debug Information to Log File
	protected static final String LOG_FILE_NAME = "IBMMQFTEAgtTestLog";

	// INI Entry name to read the Log file size in MB
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "IBMMQFTEAgtTestLogSizeLimitInMB";

	// The Path of Log file
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = ( EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME);

	// Represents the number of Bytes in One MB.
	protected static final double MB_TO_BYTES = 1048576D;
	/**
	 * A limit of zero turns debug-log writing off, because printOut and the put*MessageToLogfile
	 * methods write to the debug log only when the limit is above zero.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0 ;

	/** It contains the size of Log file in Bytes. */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB ;

	/**
	 * Pattern for every log timestamp. MY_SDF built from it is static, so one formatter is shared
	 * by all instances.
	 */
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	protected static final String HYPHEN = "-";
	protected static final String TRUE = "true";
	protected static final String FALSE = "false";
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO =  "INFO     ";
	protected static final String WARNING = "WARNING  ";
	protected static final String BYTES = "BYTES";
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";

	/**
	 * Fallback used when timeout_seconds is not a number: "120" becomes 120000.
	 */
	private static final String def_IdleTimeout = "120";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	boolean deep_debug = false;
	protected static final String COLONS = ":";
	protected static final String NULL ="null";
	protected static final String NONE ="none";
    
	/**
	 * Standalone entry point. It replaces the argument after "-password" in place with the output
	 * of EgCrypt.decrypt, cut before the first "~EG~" if present. It then runs one collection in
	 * testing mode, so statuses are printed but not added as measures.
	 */
	public static void main(String[] args)
	{
		for(int i = 0; i < args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
			String decryptPwd = EgCrypt.decrypt(args[i+1]);
			if(decryptPwd.indexOf("~EG~")!=-1)
			decryptPwd=decryptPwd.substring(0,decryptPwd.indexOf("~EG~"));
			args[i+1]=decryptPwd;
			break;
			}
		}
		IBMMQFTEAgtTest itest = new IBMMQFTEAgtTest(args);
		try
		{
			itest.debugComputeMeasures(new Hashtable(), true);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public IBMMQFTEAgtTest(String[] args)
	{
		super(args);
		// These flags are fields inherited from GenericTest and are set before any parameter is
		// read.
		needAgentlessDD=true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		String methodName =  methodNameTemplate("Constructor");
		printOut(methodName + "collectionTimeout is " + collectionTimeout + " and collectionTimeout_Chk is " + collectionTimeout_Chk);
		
    	coordinationQueueManagerName = getValueForParam("co_ord_queue_manager_name");
    	// The value counts as absent when it is null, blank, "null" or "none" (case-insensitive).
    	// This only logs a warning, and the value is still appended to the command at the end of
    	// the constructor.
    	if ( (coordinationQueueManagerName == null) || coordinationQueueManagerName.trim().length() == 0 || 
    			coordinationQueueManagerName.equalsIgnoreCase("null") || coordinationQueueManagerName.equalsIgnoreCase("none"))
    	{
    		logMessage = methodName + "Specific coordination queue manager name is null or empty ";			
    		putWarningMessageToLogfile(logMessage);
    		logMessage = "";
    		
    	}  else { 
    		logMessage = methodName + "Specific Coordination queue manager name is not null :"+ coordinationQueueManagerName;
    		printOut(logMessage);
    	}
    	
    	// Code added for log size reading ini file entry.
		IniFile ifDebugLogSize = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",false);
		// The ini value is in MB and is converted to bytes below. For example, "2.5" gives 2.5 ×
		// 1048576 = 2621440 bytes. A missing value or one that cannot be parsed leaves the limit
		// at zero.
		String strLogSizeLimitInMB = ifDebugLogSize.getValue("AGENT_SETTINGS", "IBMMQFTEAgtTestLogSizeLimitInMB");

		
		if(strLogSizeLimitInMB!=null && strLogSizeLimitInMB.length()>0){
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim(); 
			try{
				// Assign debugLogSizeLimitInMB with converted bytes.
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);	
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				printOut(methodName + "strLogSizeLimitInMB value in bytes : "+ debugLogSizeLimitInMB);
			}catch(Exception ex){
				// Reset debugLogSizeLimitInMB to zero, which disables the debug log file
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
				printOutStackTrace(methodName + "Conversion error for strLogSizeLimitInMB value to bytes",ex);
			}
		}else{
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
		}
		
    	// The parameter is in seconds: "30" gives 30000. Non-numeric text falls back to
    	// def_IdleTimeout, giving 120000. A blank or missing value keeps the field's initial value
    	// of 120.
    	String TimeOut = getValueForParam("timeout_seconds");
    	if(TimeOut!=null && TimeOut.trim().length()>0)
    	{
    		logMessage = methodName + "Timeout string value in constructor : " +TimeOut;
    		printOut(logMessage);
    		logMessage = "";
    		try
        	{
    			collectionTimeout = Long.parseLong(TimeOut)*1000;
        	} catch (NumberFormatException ne)
        	{
           		logMessage="";
        		try{
        			collectionTimeout = Long.parseLong(def_IdleTimeout)*1000;
        		}catch (NumberFormatException xe){
        				
        		}
        	}
    	}
    	else {
    		logMessage = methodName + "Timeout value not provided by parameter ,so assigning default value : " +collectionTimeout;
    		printOut(logMessage);
    		logMessage = "";
    	}
    		
    	sys_OS = System.getProperty("os.name").toUpperCase();
    	
		exeLocation = getValueForParam("mq_fte_bin_location");
		if ( (exeLocation == null) || exeLocation.trim().length() == 0 || 
				exeLocation.equalsIgnoreCase("null") || exeLocation.equalsIgnoreCase("none"))
		{
			logMessage = methodName + "Executable location is null or empty ";			
    		putWarningMessageToLogfile(logMessage);
    		logMessage = "";
		}  else { 
			logMessage = methodName + "Executable location is is not null :" + exeLocation;
			printOut(logMessage);
    		// Windows branch: trims the path, turns forward slashes into backslashes, drops one
    		// trailing backslash and appends "//". For example, "C:/mq/bin/" becomes "C:\mq\bin\",
    		// then "C:\mq\bin", then "C:\mq\bin//".
    		if(sys_OS.trim().startsWith("WIN")) {
    			exeLocation=exeLocation.trim();
    			exeLocation=exeLocation.replace('/','\\');
    			if(exeLocation.endsWith("\\")) {
    				exeLocation = exeLocation.substring(0,exeLocation.lastIndexOf("\\"));
    				exeLocation=exeLocation +"//";
    			}else {
    				exeLocation=exeLocation +"//";
    			}
    		} else {
    			// Other systems: trims the path and adds a trailing "/" when missing, so
    			// "/opt/bin" becomes "/opt/bin/".
    			exeLocation=exeLocation.trim();
    			exeLocation.replace('\\','/');
    			if(!exeLocation.endsWith("/"))
    				exeLocation=exeLocation +"/";
    		}
		}
		logMessage = methodName + "Executable location After construct :" + exeLocation;
		printOut(logMessage);
		// With "/opt/bin/" and "QM1" the result is "/opt/bin/fteListAgents -p  QM1". With no
		// folder given, exeLocation is empty and the command begins with the bare name.
		IBM_MQ_MFT_AGENT_LIST_COMMAND= exeLocation+IBM_MQ_MFT_AGENT_LIST_COMMAND +  " -p  "+coordinationQueueManagerName;		
	}
	
	@Override
	public void computeMeasures(@SuppressWarnings("rawtypes") Hashtable thresdHold)
	{
		// Delegates with testingMode false, so every parsed status is added as a measure.
		debugComputeMeasures(thresdHold, false);
	}

	/**
	 * Each agent key from getAgentStatusData becomes a one-element list holding its Double status
	 * code, which goes to addNewMeasure under that key unless testingMode is set. The elapsed time
	 * in milliseconds is printed at the end.
	 */
	public void debugComputeMeasures(@SuppressWarnings("rawtypes") Hashtable thresdHold,boolean testingMode) {

		long stime = System.currentTimeMillis();
		String methodName = DEBUG_COMPUTE_MEASURE_METHOD_NAME;
		ArrayList measureArr = null;
		Hashtable measureDataHT = getAgentStatusData();
		printOut(methodName + " measureDataHT : "+measureDataHT);
		for(Enumeration keysHT = measureDataHT.keys(); keysHT!= null && keysHT.hasMoreElements();)
		{
			measureArr = new ArrayList();
			String keyName = (String)keysHT.nextElement();
			measureArr.add((Double)measureDataHT.get(keyName));
			if(!testingMode) {
			    addNewMeasure(keyName,measureArr);
			}
			printOut(methodName + " AGENT NAME : "+keyName+" || MEASURE ARR : "+measureArr);
		}
		long etime = System.currentTimeMillis();
		printOut(methodName + " Total time to took to complete  : "
				+ (etime - stime) + "  milliseconds ");
	}

	/**
	 * Returns a Hashtable from a row's first token to a Double status code. It is empty when no
	 * header is found or no row passes the token-count and status checks.
	 */
	protected Hashtable getAgentStatusData() {
	
		
		MFTAgentList  = new ArrayList();
		String methodName = methodNameTemplate("getAgentStatus");

		Hashtable agentDataResult = new Hashtable();
		
		long methodStartTime = System.currentTimeMillis();

		printOut(methodName+"------------------------------------------------------------------------------------------------------------");
		ArrayList mftAgentListOutput = null;
				
		printOut(methodName+"IBM_MQ_MFT_AGENT_LIST_COMMAND   :"+IBM_MQ_MFT_AGENT_LIST_COMMAND);

		mftAgentListOutput = executeIBMMQCommand(IBM_MQ_MFT_AGENT_LIST_COMMAND);
		
		printOut(methodName+"Agent status output :"+mftAgentListOutput);
		
		// Element 0 is read as the command's output lines and element 1 as its error lines.
		ArrayList outputArrLst = (ArrayList)mftAgentListOutput.get(0);
		ArrayList errorArrayList = (ArrayList)mftAgentListOutput.get(1);
		
		// Error output is only logged as a warning; parsing still goes on with whatever output
		// lines exist.
		if(errorArrayList != null && !errorArrayList.isEmpty() && errorArrayList.size()>0){
			logMessage = methodName + "Rexec process some exception : errorArrayList  " + errorArrayList;
			putWarningMessageToLogfile(logMessage);
    		logMessage = "";
		}
		
		


		// The patterns are case-insensitive and may match anywhere in a line. "Status" also
		// matches inside "Status Age".
		Pattern objpatternName = Pattern.compile("Agent Name", Pattern.CASE_INSENSITIVE);
		Pattern objpatternQMName = Pattern.compile("Queue Manager Name", Pattern.CASE_INSENSITIVE);
		Pattern objpatternStatus = Pattern.compile("Status", Pattern.CASE_INSENSITIVE);
		Pattern objpatternStatusAge = Pattern.compile("Status Age", Pattern.CASE_INSENSITIVE);

		// The flags are never reset in the loop, so the four column names may be spread over
		// several lines. The line on which the last one is seen marks the header and is skipped by
		// the continue below.
		int nameFlg=0,qmNameFlg=0,statusFlg=0,statusAgeFlg=0;
		boolean dataLineFound = false;
		
		for(int i=0;i<outputArrLst.size();i++) {
			
			// Concatenating with "" turns a null element into the text "null", so dataStr is never
			// null from here on.
			String dataStr =  ("" + outputArrLst.get(i)).trim();
			printOut(methodName + "Line String  " + dataStr);


			// Agent rows are only read after the header line has been found
			if((!dataLineFound) && (dataStr != null && dataStr.trim().length()>0))
			{
				Matcher objMatchName = objpatternName.matcher(dataStr);
				Matcher objMatchQM = objpatternQMName.matcher(dataStr);
				Matcher objMatchStatus = objpatternStatus.matcher(dataStr);
				Matcher objMatchStatusAge = objpatternStatusAge.matcher(dataStr);
				if ( objMatchName.find())
					nameFlg=1;
				if ( objMatchQM.find())
					qmNameFlg=1;
				if ( objMatchStatus.find())
					statusFlg=1;
				if ( objMatchStatusAge.find())
					statusAgeFlg=1;
				if ( (nameFlg!=0) && (qmNameFlg!=0) && (statusFlg!=0) && (statusAgeFlg!=0))
				{
					printOut(methodName+"Pattern Match found "+dataStr);
					dataLineFound = true;
					continue;
				}
					
			} 
			printOut(methodName + "dataLineFound  " + dataLineFound);
			
			try {
				if(dataLineFound && (dataStr.length() > 0))
				{
				
					StringTokenizer st = new StringTokenizer(dataStr," ");
					int outputTokens = st.countTokens();
					printOut(methodName + "Line String  " + dataStr +"  ,outputTokens   :" + outputTokens );
					
					// Accepts only rows with exactly four space-separated tokens. For example,
					// "AGENT1 QM1 READY 00:05" stores key "AGENT1" with code 2. The fourth token
					// is ignored, and rows with any other token count are skipped.
					if(outputTokens>3 && outputTokens<5)
					{
						String QueueManagerName=st.nextToken();
						String QueueManagerHostName = st.nextToken();
						String Status=st.nextToken();
						String ASQueueManagerName=QueueManagerName.trim();
						String ASStatus = Status.trim();
						// Rows whose third token is not an accepted status are dropped. A later
						// row with the same first token overwrites the earlier entry in the
						// Hashtable.
						if(ifAgentStatusAvailable(ASStatus)) {
							int status= getAgentStatus(ASStatus);
							agentDataResult.put(ASQueueManagerName, new Double(status));
						}
					}
				}
	
			}  catch (Exception e) {
				printOutStackTrace(methodName + ": Exception is : ",e);
			}
		}
		
		long methodCompleteTime = System.currentTimeMillis();
		long timeToComplete = methodCompleteTime - methodStartTime;
		
		printOut(methodName + "Total time took to complete   " + timeToComplete + " .ms ");
		return agentDataResult;
		
		
	}

	/**
	 * Case-insensitive check against the same nine words that getAgentStatus maps to codes.
	 */
	protected boolean ifAgentStatusAvailable(String Status){
		String methodName = methodNameTemplate("ifAgentStatusAvailable");

		if(Status.equalsIgnoreCase("ACTIVE") || Status.equalsIgnoreCase("READY") || Status.equalsIgnoreCase("STARTING")
				|| Status.equalsIgnoreCase("UNREACHABLE") || Status.equalsIgnoreCase("STOPPED") || Status.equalsIgnoreCase("ENDED UNEXPECTEDLY")
				|| Status.equalsIgnoreCase("NO_INFORMATION") || Status.equalsIgnoreCase("UNKNOWN") || Status.equalsIgnoreCase("PROBLEM"))
			return true;
		else
			return false;
	}

	/**
	 * Runs the command with collectionTimeout. If getExecOutputLines throws, the failure is logged
	 * and the empty list created above is returned.
	 */
	protected ArrayList executeIBMMQCommand(String command) {
	    long stime = System.currentTimeMillis();
	    String methodName = methodNameTemplate("executeIBMMQCommand");
	    ArrayList output = new ArrayList();
	    try {
	    	output = egutil.getExecOutputLines(command,collectionTimeout, command,false);
	    } catch (Exception e) {
	    	printOut(methodName+" occur error by execute command in executeIBMMQCommand() method");
	    	printOutStackTrace(methodName + "Inside executeIBMMQCommand() :",e);
	    }
	    long etime = System.currentTimeMillis();
	    long timeTaken = etime - stime;
	    printOut(methodName + "Total time took to complete   " + timeTaken + " .ms ");
	    return output;
	}
	
	/**
	 * Maps ACTIVE through PROBLEM, in the order listed, to 1 through 9. Any other text keeps the
	 * starting value of 1.
	 */
	protected int getAgentStatus(String AgentStatus)
	{
		String methodName = methodNameTemplate("getAgentStatus");
		int AgentStatusVal = 1;
		if(AgentStatus.equalsIgnoreCase("ACTIVE"))
			AgentStatusVal=1;
		else if(AgentStatus.equalsIgnoreCase("READY"))
			AgentStatusVal=2;
		else if(AgentStatus.equalsIgnoreCase("STARTING"))
			AgentStatusVal=3;
		else if(AgentStatus.equalsIgnoreCase("UNREACHABLE"))
			AgentStatusVal=4;
		else if(AgentStatus.equalsIgnoreCase("STOPPED"))
			AgentStatusVal=5;
		else if(AgentStatus.equalsIgnoreCase("ENDED UNEXPECTEDLY"))
			AgentStatusVal=6;
		else if(AgentStatus.equalsIgnoreCase("NO_INFORMATION"))
			AgentStatusVal=7;
		else if(AgentStatus.equalsIgnoreCase("UNKNOWN"))
			AgentStatusVal=8;
		else if(AgentStatus.equalsIgnoreCase("PROBLEM"))
			AgentStatusVal=9;
		
		return AgentStatusVal;
	}
	

	/**
	 * Wraps a name for log prefixes: "Constructor" becomes "[Constructor] :".
	 */
	protected String methodNameTemplate(String completeMethodName) {
		return "[" + completeMethodName + "] :";
	}

	/**
	 * This method is used to print the debug information to console
	 * and to the debug log file.
	 * @param message
	 */
	public void printOut(String message)
	{
		// The debug-log write happens first (only when the limit is positive), and the console
		// line follows with the same timestamp format.
		printOut(message, true);
		String nowDate = MY_SDF.format(new Date());
		System.out.println(" >> [ " + nowDate + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ DEBUG + " ] : >> " + message);
	}

	/**
	 * This method writes the debug information into the Log file
	 * if the size of debug log is greater than zero.
	 * @param message - Message to print
	 * @param logFlag - not used
	 *
	 */
	public void printOut(String message, boolean logFlag)
	{
		// Write the debug information to Log file
		if(debugLogSizeLimitInMB > 0)
		{
			String nowDate = MY_SDF.format(new Date());
			debugLogToFile(">> [ " + nowDate +" ] : [ "+ reportingName+" ] : [ "+entity+ " ] : [ "+DEBUG+" ] : >> "+ message,debugLogSizeLimitInMB);
		}
	}

	/**
	 * This method is used to print the error messages to console
	 * and it write the error message to Log file.
	 * @param message - Message to print
	 */
	public void putErrorMessageToLogfile(String message)
	{
		String nowDate = MY_SDF.format(new Date());
		System.out.println(" >> [ " + nowDate + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ ERROR + " ] : >> " + message);
		// The error file receives the level label, "reportingName : entity" as its second
		// argument, and the message. The debug-log copy is written only when the limit is
		// positive.
		logToErrorFile("ERROR :", reportingName + " : " + entity,message);
		if(debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + nowDate +" ] : [ "+ reportingName+" ] : [ "+entity+ " ] : [ "+ERROR+" ] : >> "+ message,debugLogSizeLimitInMB);
	}
	
	
	/**
	 * Same three destinations as the error and warning methods, with the INFO label: the console
	 * always, the error file always, and the debug log only when the limit is positive.
	 */
	public void putInfoMessageToLogfile(String message)
	{
		String nowDate = MY_SDF.format(new Date());
		System.out.println(" >> [ " + nowDate + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ INFO + " ] : >> " + message);
		logToErrorFile("INFO :", reportingName + " : " + entity,message);
		if(debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + nowDate +" ] : [ "+ reportingName+" ] : [ "+entity+ " ] : [ "+INFO+" ] : >> "+ message,debugLogSizeLimitInMB);
	}

	/**
	 * This method is used to print the warning messages to console
	 * and it write the warning message to Log file.
	 * @param message - Message to print
	 */
	public void putWarningMessageToLogfile(String message)
	{
		String nowDate = MY_SDF.format(new Date());
		System.out.println(" >> [ " + nowDate + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ WARNING + " ] : >> " + message);
		logToErrorFile("WARNING :", reportingName + " : " + entity,message);
		if(debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + nowDate +" ] : [ "+ reportingName+" ] : [ "+entity+ " ] : [ "+WARNING+" ] : >> "+ message, debugLogSizeLimitInMB);
	}

	/**
	 * Renders the full stack trace into text through a StringWriter, falling back to e.toString()
	 * if that fails. The text is routed through putErrorMessageToLogfile, so it reaches the
	 * console, the error file and the debug log.
	 */
	public void printOutStackTrace(String trace, Exception e)
	{
		String message = "[StackTrace] :" + trace + " :";
		String stacktrace = null;
		try
		{
			StringWriter sw = new StringWriter(); 
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			stacktrace = sw.toString();
			pw.close();
		} catch (Exception ex)
		{
			stacktrace = e.toString();
		}
		putErrorMessageToLogfile(message + stacktrace);
	}

    /**
	 * This method writes the message to
	 * Log File and if the size of the Log
	 * file is at least the given maximum size then
	 * it renames the old file with a ".1" suffix and continues 
	 * writing to a new LogFile.
	 * @param message - The message to write to Log file.
	 * @param maxLen - The Maximum Log File size.
	 */
	public static synchronized void debugLogToFile(String message,double maxLen)
	{
		// The method is static and synchronized, so writes from all instances to the shared log
		// path are serialised on the class.
		try
		{
			PrintWriter ofstream = null;
			File practfile = null;
			String myFileName = DEBUG_LOG_ABSOLUTE_PATH;
			practfile = new File(myFileName);		
			// With a limit of 5 MB (5242880 bytes), once the file reaches that size any existing
			// ".1" file is deleted and the current file is renamed to it. Only one backup is
			// therefore kept, and new messages start a fresh file.
			if((practfile.exists()) && (practfile.length()>=maxLen))
			{
				String newFile = myFileName +".1";
				File file = new File(newFile);
				if(file.exists())
					file.delete();
				EgInstallInfo.fileRename(myFileName, newFile);
			}
			try
			{
				// Opens the file in append mode. If opening fails, the message is dropped without
				// further logging.
				ofstream=new PrintWriter(new FileWriter(myFileName,true));
			} catch (Exception ex){
				if(ofstream != null)
					ofstream.close();
				ofstream = null;
				return;
			}
			ofstream.println(message);
			ofstream.close();

		} catch (Exception ex) { 
			debugLogToFile("[debugLogToFile] : Exception is : " + ex.toString(),maxLen);
		}

	}


}

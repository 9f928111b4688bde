/*
 * Checks that an Amazon Connect instance can be reached with the supplied AWS credentials and
 * records a pass or fail message for host, credentials and connectivity. The constructor parses
 * "-key:value" arguments, decrypts the secret key and reads the debug log size limit from
 * eg_tests.ini, then runs validate() at once. validate() tests host reachability and then calls
 * getResponseDataFromExe(), which starts a separate JVM running the CLI executor class and hands
 * its first output line to getUserDataJSONString() to look for the configured instance ID. Results
 * build up in validationMsgs as "label$#$status" strings that getValidationMsgs() returns. Logging
 * goes to stdout and, when a positive size limit is configured, to a rotating debug file written
 * through the synchronized static debugLogToFile.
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
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The host field and isIPReachable() used here are not declared in this class, so they come from
 * EgServerValidator, whose constructor gets the same argument array.
 */
public class AwsConValidator extends EgServerValidator
{

	/**
	 * The four aws_ fields are filled only by the constructor's argument loop and stay null when
	 * their argument is absent; all of them are forwarded to the child process.
	 */
	protected String aws_access_key_id		= null;
	protected String aws_secret_access_key		= null;
	protected String aws_default_region		= null;
	/**
	 * Sent to the child as -aws_default_output; getUserDataJSONString parses the child's reply
	 * with a JSON parser.
	 */
	protected final String AWS_DEFAULT_OUTPUT	= "json";
	protected String aws_instance_id 		= null;

	protected int cmd_time_out 			= 60;
	/**
	 * Set from -rptname; it fills the second bracket of every log line and is forwarded to the
	 * child as -reportingName.
	 */
	protected String reportingName			= null;

	protected static final String HYPHEN 		= "-";
		
	protected static final String NULL 		= "null";
	protected static final String NONE 		= "none";
	protected static final String COLONS			= ":";
	
	protected static final int DEFAULT_CONNECTION_TIMEOUT 	= 15000;
	protected static final int DEFAULT_READ_TIMEOUT 	= 60000;
	protected static final int ASCII_CODE_FOR_SPACE 	= 32;
	protected static final String SPACE 		= new String(" ");
	protected static final String BASIC 		= new StringBuffer().append("Basic").append(SPACE).toString();
	/**
	 * Static, so the last constructor to parse a -timeout argument sets it for every instance; a
	 * parsed value holds milliseconds, and without a -timeout argument it keeps its initializer of
	 * 120.
	 */
	protected static long collectionTimeout 		= 120;

	private static final String SEPERATOR_1 	= "~#~";

	String logMessage					= "";
	String strLogSizeLimitInMB				= null;

	protected static final String TEST_NAME 				= "AmazonConnectBase";
	protected static final String LOG_FILE_NAME 			= TEST_NAME + "Log";
	/**
	 * The key looked up in the AGENT_SETTINGS section of eg_tests.ini, which resolves to
	 * "AmazonConnectBaseLogSizeLimitInMB".
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE 	= TEST_NAME + "LogSizeLimitInMB";

	// this is the log file location to track the debug logs
	protected static final String DEBUG_LOG_LOCATION		= new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/logs/").append(LOG_FILE_NAME).toString();

	/**
	 * Padded with a space on both sides so it can be placed straight between the classpath and the
	 * argument string when the command is built.
	 */
	protected static final String AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS 	= new StringBuffer().append(SPACE).append("AwsConValidatorCLIExecuter").append(SPACE).toString();

	/**
	 * Each level tag is padded to nine characters so the level column lines up in the log.
	 */
	protected static final String DEBUG 		= "DEBUG    ";
	protected static final String ERROR 		= "ERROR    ";
	protected static final String INFO 		= "INFO     ";
	protected static final String CRITICAL 		= "CRITICAL ";
	protected static final String WARNING 		= "WARNING  ";

	protected static final String EG_TIME_FORMAT 	= "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * One static formatter is used for the timestamp of every log line, giving day/month/year then
	 * hours:minutes:seconds.milliseconds.
	 */
	protected static final SimpleDateFormat MY_SDF 	= new SimpleDateFormat(EG_TIME_FORMAT);
	/**
	 * Megabytes to bytes, 2^20 = 1048576; a configured limit of 5 becomes 5242880 bytes.
	 */
	protected static final double MB_TO_BYTES	= 0x100000;

	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0;

	/**
	 * Holds bytes once the constructor scales it. It stays zero when the ini entry is missing,
	 * empty or unparsable, and every logger writes to the file only when it is greater than zero,
	 * so zero means stdout only.
	 */
	protected double debugLogSizeLimitInMB 		= DEBUG_LOG_FILE_SIZE_IN_MB;

	String protoType 				= "";
	/**
	 * Only getUserDataJSONString reads it, to print each instance summary's fields; its
	 * initializer is false and this class never assigns it.
	 */
	boolean deep_debug				= false;
	
	String port 					= null;
	String tmp_timeout				= null;
	String entity 					= getClass().getName();
	EgUtilities egutil				= EgUtilities.createInstance();
	
	/**
	 * Rebuilt from "java" on every getResponseDataFromExe call so the dump options are not
	 * appended twice.
	 */
	String javaOptions				= "java";
	String heapDumpPath 			= null;
	public String validationMsg		= "";
	public String validationErrorMsg	= "";
	/**
	 * Holds "label$#$status" strings such as "Host IP/Name$#$OK"; created in the constructor just
	 * before validate() fills it.
	 */
	public ArrayList validationMsgs		= null;
	public boolean isFromManager		= false;
	String className 				= getClass().getName();
	/**
	 * The child's first output line is expected to start with these two prefixes in this order,
	 * followed by the JSON user data; only their combined length is used to cut them off.
	 */
	protected static final String AWS_CONNECT_CLI_OUTPUT 			= "AWS_CONNECT_CLI_OUTPUT:";
	protected static final String AWS_CONNECT_CLI_USER_DATA_PREFIX 	= "AWS_CONNECT_CLI_USER_DATA:";
		
	/**
	 * Building the object does the whole validation, including starting the child JVM, because
	 * validate() is called at the end of the constructor.
	 */
	public AwsConValidator(String[] args, Boolean isFromManager)
	{
		super(args);

		String methodName 	= methodNameTemplate("Constructor");		
		
		try
		{
			String arg	= null;
			String key	= null;
			String value	= null;
			String val	= null;
			for (int i = 0; i < args.length ; i++)
			{
				arg 		= args[i];
				key 		= arg.substring(0, arg.indexOf(":"));
				value 	= arg.substring(arg.indexOf(":")+1);
				key 		= key.trim();
				if (key != null && key.equalsIgnoreCase("-host"))
					host	= value.trim();
				else if (key != null && key.equalsIgnoreCase("-aws_access_key_id")) 
					aws_access_key_id	= value.trim();
				else if (key != null && key.equalsIgnoreCase("-aws_secret_access_key")) 
				{
					// The value is decrypted, and anything from the first "~EG~" onward is
					// dropped, so "secret~EG~x" keeps only "secret". Unlike the other values it is
					// not trimmed.
					val 			= EgCrypt.decrypt(value);
					if (val.indexOf("~EG~") != -1 )
						val 		= val.substring(0,val.indexOf("~EG~"));
					aws_secret_access_key 	= val;
				}
				else if (key != null && key.equalsIgnoreCase("-aws_default_region")) 
					aws_default_region		= value.trim();
				else if (key != null && key.equalsIgnoreCase("-aws_instance_id")) 
					aws_instance_id	= value.trim();
					else if (key != null && key.equalsIgnoreCase("-rptname"))
					reportingName	= value.trim();
				else if (key != null && key.equalsIgnoreCase("-timeout"))
				{
					String timeout	= value.trim();
					// File logging is still off at this point because the size limit is only read
					// from the ini further down, so these timeout messages reach stdout only.
					printOut(new StringBuffer().append(methodName).append("Timeout string is ").append(timeout).toString());
					// "120" gives 120000 ms, "30" gives 30000 ms, and "abc" fails Integer.parseInt
					// and falls back to 120000 ms.
					if (timeout == null || timeout.equals("120"))
						collectionTimeout	= 120 * 1000;
					else
					{
						try 
						{ 
							collectionTimeout	= Integer.parseInt(timeout); 
							collectionTimeout	= collectionTimeout * 1000; //Since we are at seconds, we have to conver to milliseconds
							printOut(new StringBuffer().append(methodName).append("Timeout in Milliseconds is ").append(collectionTimeout).toString());
						} 
						catch(NumberFormatException nfe) 
						{ 
							printOut(new StringBuffer().append(methodName).append("Could not parse specified timeout ").append(timeout).append(". Using 120 seconds").toString());
							collectionTimeout	= 120 * 1000; 
						}
					}
				}
			}

			//Getting the values from the eg_tests.ini file
			IniFile in	= new IniFile(new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/config/eg_tests.ini").toString(), false);
			// Read after the argument loop; for this to happen every argument has to parse.
			strLogSizeLimitInMB	= in.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			
			// using the debugLogSizeLimitInMB value instead of DEBUG_LOG_FILE_SIZE_IN_MB
			if ((strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)) 
			{
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
				try {
					// Parsing "2.5" gives 2.5 * 1048576 = 2621440 bytes; a value that fails to
					// parse resets the limit to zero, which turns file logging off.
					debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					debugLogSizeLimitInMB *= MB_TO_BYTES;
					printOut(new StringBuffer().append(methodName).append("strLogSizeLimitInMB value in bytes : ").append(debugLogSizeLimitInMB).toString());
				}
				catch (Exception e) {
					debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
				}
			}
			else
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
		}
		catch (Exception e)
		{
			// Any failure while parsing or reading the ini file is only logged, and construction
			// still goes on to validate with whatever fields were set so far.
			printOutStackTrace( new StringBuffer().append("[").append(className).append("]: [Constructor ]: error ").toString(), e);			
		}
		
		entity 				= className;
		validationMsgs			= new ArrayList();
		// validate() runs before isFromManager is assigned, so during validation that field still
		// holds its initializer of false.
		validate();
		this.isFromManager 		= isFromManager.booleanValue();
	}
	
	/**
	 * Writes the connection settings to the log, with the secret masked, then adds host,
	 * credential and connectivity entries to validationMsgs. An unreachable host produces only the
	 * host entry.
	 */
	public void validate () 
	{		
	        String methodName  = methodNameTemplate("validate");
	
		printOut(new StringBuffer().append(methodName).append("*******************************************************************************").toString());
		printOut(new StringBuffer().append(methodName).append("Amazon Connect host       :").append(host).toString());
		printOut(new StringBuffer().append(methodName).append("Amazon Connect access ID  :").append(aws_access_key_id).toString());
		printOut(new StringBuffer().append(methodName).append("Amazon Connect access key :**********").toString());
		printOut(new StringBuffer().append(methodName).append("Amazon Connect region     :").append(aws_default_region).toString());
        printOut(new StringBuffer().append(methodName).append("Amazon Connect output type:").append(AWS_DEFAULT_OUTPUT).toString());
        printOut(new StringBuffer().append(methodName).append("Amazon Connect instance ID:").append(aws_instance_id).toString());
		printOut(new StringBuffer().append(methodName).append("VALIDATION PROCESS STARTED ").toString());
		
		int i = 0;

		// Inserted at index 0 of the empty list, so the host result is always the first entry.
		if (!isIPReachable())  {
			validationMsgs.add(i++, "Host IP/Name$#$Host IP/Name is invalid or Host IP/Name is unreachable" );			
		}	else {
			validationMsgs.add(i++, "Host IP/Name$#$OK" );			
				
			// Only when both credentials are null, blank, "null" or "none" is the child process
			// skipped; if either one is set, the credential check runs.
			if (isStringNull(aws_access_key_id) && isStringNull(aws_secret_access_key)) {
				validationMsgs.add("Amazon Connect Credential$#$Access denied. Please provide valid credentials");
				validationMsgs.add("Amazon Connect Connectivity$#$NA");
			}
			else if (getResponseDataFromExe()) 
			{
				validationMsgs.add("Amazon Connect Credential$#$OK");
				validationMsgs.add("Amazon Connect Connectivity$#$OK");
			} 
			else 
			{			
				validationMsgs.add("Amazon Connect Credential$#$Access denied. Please provide valid credentials");			
				validationMsgs.add("Amazon Connect Connectivity$#$NA");			
			}							
		}
		printOut(new StringBuffer().append(methodName).append("VALIDATION PROCESS ENDED").toString());
		if (!isFromManager)
			return;
	}

	/**
	 * Returns true only if the child JVM's first stdout line, stripped of its prefixes, parses as
	 * JSON listing aws_instance_id. Any failure along the way leaves the result false.
	 */
	public boolean getResponseDataFromExe()
	{

	        String methodName  = methodNameTemplate("getJSONDataFromExe");
		
		String message				= "";
		boolean bStatus				= false;
		
		heapDumpPath  				= null;
		//Java options that send the child JVM's error file and heap dump to the null device
		javaOptions				= "java"; 
		try
		{
			String osName 			= System.getProperty("os.name");
			String javaVersion 		= System.getProperty("java.version");
			String osarch 			= System.getProperty("os.arch");



			// The Java version is compared as a string: "11.0.2" and "9.0.1" both sort after
			// "10.0" and take this branch, while "1.8.0_201" sorts before it (because '.' is lower
			// than '0') and falls through to the "1.7" branch.
			if ( javaVersion.compareTo("10.0") > 0)
			{	
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			
				if (osName !=null && osName.toLowerCase().indexOf("win") >= 0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				
				printOut(new StringBuffer().append(methodName).append("JavaVersion 10.0 HeapDumpPath :").append(heapDumpPath).toString());
			}
			else if ( javaVersion.compareTo("1.7") > 0)
			{	
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			
				if (osName !=null && osName.toLowerCase().indexOf("win") >= 0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				
				printOut(new StringBuffer().append(methodName).append("JavaVersion 1.7  HeapDumpPath :").append(heapDumpPath).toString());
			}
			else if ( javaVersion.compareTo("1.6") > 0)
			{			
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			
				if (osName !=null && osName.toLowerCase().indexOf("win") >= 0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";

				printOut(new StringBuffer().append(methodName).append("JavaVersion 1.6 HeapDumpPath :").append(heapDumpPath).toString());
			}

			// heapDumpPath stays null for versions that match no branch, and then the child is
			// started with plain "java".
			if ( heapDumpPath != null )
			{
				printOut(new StringBuffer().append(methodName).append("HeapDumpPath :").append(heapDumpPath).toString());
				javaOptions = new StringBuffer().append(javaOptions).append(" ").append(heapDumpPath).toString();
				printOut(new StringBuffer().append(methodName).append("HeapDumpPath :").append(heapDumpPath).append(" java options : ").append(javaOptions).toString());
			}
		}
		catch(Exception e)
		{	
			printOutStackTrace(new StringBuffer().append(methodName).append("Error while set the heapDumpPath to call rexec process  :").toString(), e);				
		}
		printOut(new StringBuffer().append(methodName).append("JavaOptions ").append(javaOptions).toString());	
						
		ArrayList alResponse = new ArrayList();

		// The child gets its options in "-name value" form separated by spaces, not the
		// "-name:value" form this class receives, and the timeout is passed in the units
		// collectionTimeout holds.
		String arguments =  new StringBuffer().append(" -host ").append(host).append(" -port ").append(port).append(" -aws_access_key_id ").append(aws_access_key_id).append(" -aws_secret_access_key ").append(aws_secret_access_key).append(" -aws_default_region ").append(aws_default_region).append(" -aws_default_output ").append(AWS_DEFAULT_OUTPUT).append(" -aws_instance_id ").append(aws_instance_id).append(" -timeout ").append(collectionTimeout).append(" -reportingName ").append(reportingName).append (" -entity ").append(entity).append(" -log_size ").append(debugLogSizeLimitInMB).toString();


		String command		= "";
		String jre_location		= "";
		String slash		= "";
		String os_type	= "";
		// Set to 1 when the java.version string sorts after "1.5"; that adds -client to the
		// Windows and non-AIX Unix commands.
		int javaVerGT15		= 0; // 0-false, 1-true

		try
		{
			os_type			= System.getProperty("os.name").toLowerCase();
			javaVerGT15		= System.getProperty("java.version").compareTo("1.5") > 0 ? 1:0;

			// Windows runs through "cmd.exe /c" with the JRE under the install directory and a
			// quoted classpath using ";". The other systems use the fixed /opt/egurkha/jre/bin and
			// ":" as the classpath separator.
			if (os_type.indexOf("win") >= 0) 
			{
				slash 			= "\\";
				jre_location 		= new StringBuffer().append(EgInstallInfo.getInstallDir()).append(slash).append("jre").append(slash).append("bin").append(slash).toString();
				String classpath 	= new StringBuffer().append("").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_agent.jar;").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_util.jar").append("").toString();
				
				if (javaVerGT15 != 0)
					command	= new StringBuffer().append("cmd.exe /c ").append(jre_location).append(javaOptions).append(" -client -cp \"").append(classpath).append("\"").append(AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS).append(arguments).toString();
				else
					command	= new StringBuffer().append("cmd.exe /c ").append(jre_location).append(javaOptions).append(" -cp \"").append(classpath).append("\"").append(AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS).append(arguments).toString();
			} 
			else if (os_type.indexOf("aix") >= 0)
			{
				// The AIX command never gets -client, whatever the Java version.
				slash 			= "/";
				jre_location 		= new StringBuffer().append("/opt/egurkha/jre").append(slash).append("bin").append(slash).toString();
				String classpath 	= new StringBuffer().append("").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_agent.jar:").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_util.jar").append("").toString();
				command			= new StringBuffer().append("").append(jre_location).append(javaOptions).append(" -cp ").append(classpath).append(AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS).append(arguments).append("").toString();

			}
			else if (javaVerGT15 != 0)
			{
				slash 			= "/";
				jre_location 		= new StringBuffer().append("/opt/egurkha/jre").append(slash).append("bin").append(slash).toString();
				String classpath 	= new StringBuffer().append("").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_agent.jar:").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_util.jar").append("").toString();
				command			= new StringBuffer().append("").append(jre_location).append(javaOptions).append(" -client -cp ").append(classpath).append(AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS).append(arguments).toString();
			} 
			else 
			{
				slash 			= "/";
				jre_location 		= new StringBuffer().append("/opt/egurkha/jre").append(slash).append("bin").append(slash).toString();
				String classpath 	= new StringBuffer().append("").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_agent.jar:").append(EgInstallInfo.getInstallDir()).append(slash).append("lib").append(slash).append("eg_util.jar").append("").toString();
				command			= new StringBuffer().append("").append(jre_location).append(javaOptions).append(" -cp ").append(classpath).append(AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS).append(arguments).toString();

			}
			// the secret access key is masked before the command is logged
			printOut(new StringBuffer().append(methodName).append("Inside execute program ").append(isStringNull(aws_secret_access_key) ? command : command.replace(aws_secret_access_key, "**********")).toString());	
			printOut(new StringBuffer().append(methodName).append("Going to call getExecOutputLines to execute").append(AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS).toString());	
			
			
			// The code treats the result as a list whose element 0 is the list of stdout lines and
			// element 1 the list of stderr lines.
			ArrayList execOutputLines = egutil.getExecOutputLines(command);
			printOut(new StringBuffer().append(methodName).append("Completed  getExecOutputLines method call for").append(AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS).toString());	

			// Fewer than two elements means the stderr list is missing; this is logged as a
			// warning.
			if (execOutputLines == null || execOutputLines.size() < 2)
			{
				logMessage 	= new StringBuffer().append(methodName).append("Rexec process returned null or some exception ").append(execOutputLines).toString();
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage );
				logMessage 	= "";
			}
			alResponse 			= (ArrayList) execOutputLines.get(0);
			if (execOutputLines != null && !execOutputLines.isEmpty() && execOutputLines.size() > 0)
			{
				ArrayList errArrayList 	= new ArrayList();
				// Text on stderr is only logged as a warning. The result depends only on stdout.
				errArrayList 		= (ArrayList) execOutputLines.get(1);
				if (errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0)
				{
					logMessage = new StringBuffer().append(methodName).append("Rexec process some exception : errArrayList  ").append(errArrayList).toString();
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage );
					logMessage = "";
				}
			}

		}
		catch (Exception e)
		{
			printOutStackTrace(new StringBuffer().append(methodName).append("Error while rexec process :").toString(), e);
		}

		// Only the first output line is used: the output and user data prefixes followed by the JSON user data
		printOut(new StringBuffer().append(methodName).append("Output ArrayList  :").append(alResponse).toString());
		if (alResponse != null && !alResponse.isEmpty() && alResponse.size() > 0)
		{
			try 
			{	
				// Cuts off 23 + 26 = 49 characters, the lengths of the two prefixes, without
				// checking that they are present. A shorter line throws, which the catch below
				// turns into false.
				String userdata 	= alResponse.get(0).toString().substring(AWS_CONNECT_CLI_OUTPUT.length() + AWS_CONNECT_CLI_USER_DATA_PREFIX.length());
				printOut(new StringBuffer().append(methodName).append("Data :").append(userdata).toString());
				bStatus				= getUserDataJSONString(userdata);		
			} catch (Exception e)
			{
				bStatus 				= false;				
				printOutStackTrace( new StringBuffer().append(methodName).append("").toString(),e);
			}
		}
		printOut(new StringBuffer().append(methodName).append("Instance present or not :").append(bStatus).toString());
		return bStatus;
	}


	/**
	 * Parses userdata as a JSON object and walks its InstanceSummaryList array, returning true if
	 * any entry's Id matches aws_instance_id, ignoring case. Blank or "null"/"none" input returns
	 * false without parsing.
	 */
	public boolean getUserDataJSONString(String userdata) {

	    String methodName = methodNameTemplate("getUserDataJSONString");

		boolean instancePresent 	= false;
		String Id 			= "";
		String Arn 			= "";
		String IdentityManagementType 	= "";
		String InstanceAlias 		= "";
		String CreatedTime 		= "";
		String ServiceRole 		= "";
		String InstanceStatus 		= "";
		String InboundCallsEnabled 	= "";
		String OutboundCallsEnabled 	= "";
		int i 				= 0;

		Hashtable 	htMetrics 	= new Hashtable();
		JSONArray instanceSummaryList 	= new JSONArray();
		JSONObject instanceSummary 	= new JSONObject();

		if(!isStringNull(userdata))
		{
			try 
			{
				JSONParser parser 		= new JSONParser();
				JSONObject userDataJSON 	= (JSONObject)parser.parse(userdata);
				// A missing InstanceSummaryList makes size() throw, which the catch turns into a
				// false result.
				instanceSummaryList 		= (JSONArray)userDataJSON.get("InstanceSummaryList");																	
				int numberOfHistoryMetrics 	= instanceSummaryList.size();
				printOut(new StringBuffer().append(methodName).append("Number of numberOfHistoryMetrics :").append(numberOfHistoryMetrics).toString());									
																	
				for (int j = 0; j < numberOfHistoryMetrics;j++) 
				{
						// Each of the nine keys must be present in every entry, because toString()
						// is called on each value. A missing key throws and ends the loop, and the
						// catch then returns whatever was found so far.
						instanceSummary 		= (JSONObject)instanceSummaryList.get(j);
						Id 				= instanceSummary.get("Id").toString();	
						Arn 				= instanceSummary.get("Arn").toString();	
						IdentityManagementType 	= instanceSummary.get("IdentityManagementType").toString();
						InstanceAlias 		= instanceSummary.get("InstanceAlias").toString();
						CreatedTime 			= instanceSummary.get("CreatedTime").toString();
						ServiceRole 			= instanceSummary.get("ServiceRole").toString();
						InstanceStatus 		= instanceSummary.get("InstanceStatus").toString();
						InboundCallsEnabled 	= instanceSummary.get("InboundCallsEnabled").toString();
						OutboundCallsEnabled 	= instanceSummary.get("OutboundCallsEnabled").toString();

						if (deep_debug)
						{
							printOut(new StringBuffer().append(methodName).append(" Id                       :").append(Id).toString());
							printOut(new StringBuffer().append(methodName).append(" Arn                      :").append(Arn).toString());
							printOut(new StringBuffer().append(methodName).append(" IdentityManagementType   :").append(IdentityManagementType).toString());
							printOut(new StringBuffer().append(methodName).append(" InstanceAlias            :").append(InstanceAlias).toString());
							printOut(new StringBuffer().append(methodName).append(" CreatedTime              :").append(CreatedTime).toString());
							printOut(new StringBuffer().append(methodName).append(" ServiceRole              :").append(ServiceRole).toString());
							printOut(new StringBuffer().append(methodName).append(" InstanceStatus           :").append(InstanceStatus).toString());
							printOut(new StringBuffer().append(methodName).append(" InboundCallsEnabled      :").append(InboundCallsEnabled).toString());
							printOut(new StringBuffer().append(methodName).append(" OutboundCallsEnabled     :").append(OutboundCallsEnabled).toString());
						}
						// The loop does not stop at a match, so later entries are still read and
						// can still throw. Example: aws_instance_id "ABC-1" matches Id "abc-1".
						if (aws_instance_id.equalsIgnoreCase(Id)) 
						{
							instancePresent 	= true;	// Required instance ID found in the user data JSOn parameter
						}		
				}
			} catch (Exception e) 
			{
				// instancePresent is returned here, so a match found before the failing entry
				// still yields true.
				printOutStackTrace( new StringBuffer().append(methodName).append("JSON value for user data is null, so returning false").toString(), e);
				return instancePresent;
			}
		} else {
			instancePresent 	= false;
			printOut(new StringBuffer().append(methodName).append("JSON value for user data is null, so returning false.").toString());
		}
		return instancePresent;
	}


						
	/**
	 * True for null, an empty or all-space string, and "null" or "none" in any case, so "  " and
	 * "None" both count as missing.
	 */
	protected boolean isStringNull(String strValue) {
		if (strValue == null || strValue.trim().length() == 0 || (strValue != null && 
					(strValue.equalsIgnoreCase(NULL) || strValue.equalsIgnoreCase(NONE)))) 
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * isEmpty() and size() == 0 are the same test here, so null or no elements returns true;
	 * isHashtableNull below works the same way.
	 */
	protected boolean isArrayListNull(ArrayList arlValue) {
		if (arlValue == null || arlValue.isEmpty() || arlValue.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isHashtableNull(Hashtable htValue) {
		if (htValue == null || htValue.isEmpty() || htValue.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Wraps a name as a log prefix, so "validate" becomes "[validate] :".
	 */
	protected String methodNameTemplate(String methodName) {
		return new StringBuffer().append("[").append(methodName).append("] :").toString();
	}										

	/**
	 * Always prints to stdout with the DEBUG tag; the two-argument overload adds the file copy
	 * only when a size limit is set.
	 */
	public void printOut(String msg)
		{
			printOut(msg,true);
			System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(msg).toString());
		}

	/**
	 * The boolean argument is not read; writing depends only on the size limit being above zero.
	 */
	public void printOut(String msg, boolean bPrintIsDebugMode) {
		
		if (debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB) 
		{
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(msg).toString(), debugLogSizeLimitInMB);
		}

	}

	/**
	 * Error, info and warning messages use the same pattern: they always go to stdout, and to the
	 * debug file only when the limit is positive.
	 */
	public void putErrorMessageToLogfile(String error) {

		System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(ERROR).append(" ] : >> ").append(error).toString());
		if (debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB) {

			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(ERROR).append(" ] : >> ").append(error).toString(), debugLogSizeLimitInMB);

		}

	}

	public void putInfoMessageToLogfile(String file) {

		System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(INFO).append(" ] : >> ").append(file).toString());
		if (debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB) {
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(INFO).append(" ] : >> ").append(file).toString(), debugLogSizeLimitInMB);
		}
	}

	public void putWarningMessageToLogfile(String warning ) {

		System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(WARNING).append(" ] : >> ").append(warning).toString());
		if (debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB) {
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : [ ").append(WARNING).append(" ] : >> ").append(warning).toString(), debugLogSizeLimitInMB);

		}
	}

	/**
	 * Turns the exception's stack trace into text through a StringWriter; if that fails, it uses
	 * the exception's toString(). The result is logged at ERROR level after a "[StackTrace] :"
	 * prefix.
	 */
	public void printOutStackTrace(String testName, Exception e) {

		String testName_ 	= new StringBuffer().append("[StackTrace] :").append(testName).append(" :").toString();
		String errorMessage = null;
		try {
			StringWriter sw 	= new StringWriter();
			PrintWriter pw 		= new PrintWriter(sw);
			e.printStackTrace(pw);
			errorMessage 		= sw.toString(); // stack trace as a string			
			pw.close();
		} catch (Exception e1) {
			errorMessage 		= e.toString();
		}
		putErrorMessageToLogfile(new StringBuffer().append(testName_).append(errorMessage).toString());
	}
	
	/**
	 * Static and synchronized, so all instances in the JVM append to the one file at
	 * DEBUG_LOG_LOCATION, one message at a time. The file is opened and closed for every message.
	 */
	public static synchronized void debugLogToFile( String debugMessage, double debugLogSizeLimitInMB) {
		try {
			PrintWriter debugWriter = null;
			String debugFileName = DEBUG_LOG_LOCATION;
			File debugFile 	= new File(debugFileName);
			// The file rotates once its length reaches the limit. Any existing ".1" backup is
			// deleted and the current file renamed to ".1", so at most one backup is kept. With a
			// limit of 1048576, a 1048576-byte file is rotated before the next write.
			if (debugFile.exists() && debugFile.length() >= debugLogSizeLimitInMB) {
				String backupFileName = new StringBuffer().append(debugFileName).append(".1").toString();
				File backupFile = new File(backupFileName);
				if (backupFile.exists()) {
					backupFile.delete();
				}
				//rename the debug log to Backup file .1
				EgInstallInfo.fileRename(debugFileName, backupFileName);
			}
			//Appending to the DEBUG log for every message by opening and closing the file.

			try
			{
				// If the file cannot be opened for appending, the message is dropped silently.
				debugWriter = new PrintWriter(new FileWriter(debugFileName, true));
			}
			catch(Exception e)
			{
				if (debugWriter != null)
					debugWriter.close();
				debugWriter = null;
				return;
			}
			debugWriter.println(debugMessage);
			debugWriter.close();
		} catch (Exception e) {
			// Failures outside the open step are reported by calling this method again with the
			// exception text.
			debugLogToFile(new StringBuffer().append("[debugLogToFile] : Exception is : ").append(e.toString()).toString(), debugLogSizeLimitInMB);
		}
	}

	/**
	 * Returns the list itself, after logging its contents and a separator line.
	 */
	public java.util.ArrayList getValidationMsgs()
	{

	    	String methodName  = methodNameTemplate("getValidationMsgs");

		printOut(new StringBuffer().append(methodName).append("validation ArrayList :").append(validationMsgs).toString());
		printOut(new StringBuffer().append(methodName).append("*******************************************************************************").toString());		
		return validationMsgs;
	}

	/**
	 * Command-line entry point: construction runs the validation with isFromManager false, and
	 * getValidationMsgs then logs the collected results.
	 */
	public static void main(String a[])
	{
		AwsConValidator validator = new AwsConValidator(a,new Boolean(false));
		validator.getValidationMsgs();
	}
}

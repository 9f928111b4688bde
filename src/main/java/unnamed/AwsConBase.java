/*
 * Collects Amazon Connect monitoring data by launching a separate JVM that runs the
 * AwsConBaseCLIExecuter class with the configured credentials, region and instance ID, then splits
 * its text output into prefixed sections and parses each section's JSON into Hashtables. The
 * constructor reads and checks the parameters and the debug log size. setData decides per
 * reportingName whether enough of measurePeriod has passed to collect again, calls
 * getJSONDataFromExe, and stores the parsed sections in static tables. Because those tables are
 * static and keyed by reportingName, several test instances share one collection, which getData
 * and the getXxxData wrappers read back. A per-host lock object from syncHash serialises whole
 * collections, and syncString2 guards every access to the shared tables.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Fields such as targetHost, reportingName, entity and measurePeriod, and helpers such as
 * getValueForParam and logToErrorFile, come from GenericTest. This class adds collection, parsing,
 * lookup and logging on top of them.
 */
public class AwsConBase extends GenericTest
{

	/**
	 * Set from the aws_access_key_id parameter in the constructor and passed unchanged to the
	 * executor process as -aws_access_key_id.
	 */
	protected String aws_access_key_id 	= null;
	/**
	 * After the constructor this holds the decrypted secret. The plain value goes on the child
	 * command line, and only the logged copy of that command has it replaced by asterisks.
	 */
	protected String aws_secret_access_key  = null;  
	/**
	 * Region passed as -aws_default_region; it is only logged and forwarded, never checked against
	 * a list.
	 */
	protected String aws_default_region	= null;
	/**
	 * Used both as -aws_instance_id on the command line and, in getUserDataJSONString, to pick the
	 * matching entry from the instance list.
	 */
	protected String aws_instance_id		= null;   
	/**
	 * Always sent as -aws_default_output, so the executor is asked for JSON, which every parser
	 * below expects.
	 */
	protected static final String AWS_DEFAULT_OUTPUT	= "json";
	/**
	 * Seconds, read from timeout_seconds. It stays 60 when the parameter is blank or absent, and
	 * is reset to 60 when the value is not a whole number.
	 */
	protected int cmd_time_out             	= 60;

	protected static final double MINUS_FIVE 		= -5;
	protected static final double ZERO   			= 0.0;
	/**
	 * Boxed form of -5. The metric parsers use the string "-5" for a metric whose Value is
	 * missing, null or -1.
	 */
	protected static final Double DEFAULT_MINUS_FIVE 	= new Double (MINUS_FIVE);
	protected static final String DELIMITER  		= ":";
	protected static final String HYPHEN  		= "-";
	protected static final String NULL   			= "null";
	protected static final String NONE   			= "none";
	protected static final String strVoid		= "";
	protected static final String COLONS 		= ":";
	protected static final int ASCII_CODE_FOR_SPACE 	= 32;
	protected static final String SPACE 			= new String(" ");
	/**
	 * Separates the sections of the executor output. StringTokenizer treats the delimiter as a set
	 * of characters, so a '~' or '#' on its own also splits the text.
	 */
	private static final String SEPERATOR_1 			= "~#~";
	private static final String SEPERATOR_2 			= "~!~";
	protected static final String INFO_SEPARATOR	= "/";
	/**
	 * Built with new String so it is a distinct object from the pooled literal and from
	 * syncString2. Locking one of the two never blocks holders of the other, and code elsewhere
	 * that locks the literal "AWS_CONNECT" shares neither monitor.
	 */
	private static final String syncString 		= new String("AWS_CONNECT");
	/**
	 * Guards every read and write of ht_ht_monValues and ht_lastTime, in setData as well as in
	 * getData.
	 */
	private static final String syncString2 		= new String("AWS_CONNECT");

	/**
	 * Per-instance working table for the collection in progress. setData replaces it with a new
	 * Hashtable before each collection and finally stores it in ht_ht_monValues.
	 */
	Hashtable measureData = new Hashtable();
	/**
	 * Static, so shared by every instance in the JVM. It maps reportingName to the Long time in
	 * milliseconds of the latest collection, which setData compares with measurePeriod.
	 */
	private static Hashtable ht_lastTime 		= new Hashtable();
	/**
	 * Static store of results, mapping reportingName to a Hashtable. That Hashtable's keys are
	 * USER_DATA, QUEUE, REAL_METRIC_WITH_GROUPING, REAL_METRIC, HISTORY_METRIC_WITH_GROUPING,
	 * HISTORY_METRIC and CLOUDWATCH, each mapping to that section's parsed table.
	 */
	protected static Hashtable ht_ht_monValues 	= new Hashtable();
	/**
	 * Maps targetHost to the String object that every instance for that host locks on. Collections
	 * for one host therefore run one at a time, while different hosts proceed in parallel.
	 */
	private static Hashtable syncHash 			= new Hashtable();
	private boolean isFirstTime					= true;
	String logMessage = "";

	/**
	 * Raw text of the AGENT_SETTINGS entry named by INI_ENTRY_FOR_LOG_FILE_SIZE, read once in the
	 * constructor.
	 */
	String strLogSizeLimitInMB 	= null; 
	
	protected static final String TEST_NAME    = "AWSConBase";
	protected static final String LOG_FILE_NAME  = "AWSConBaseLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "AWSConBaseLogSizeLimitInMB";
	/**
	 * Fixed at class load from the install directory. debugLogToFile appends here and rolls over
	 * to the same path plus ".1".
	 */
	protected static final String DEBUG_LOG_LOCATION  = EgInstallInfo.getInstallDir()+"/agent/logs/"+LOG_FILE_NAME;
	/**
	 * Padded with a space on each side so it can be concatenated directly between the classpath
	 * and the argument string when the command is built.
	 */
	protected static final String AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS = SPACE+"AwsConBaseCLIExecuter"+SPACE;

	protected static final String DEBUG    = "DEBUG    ";
	protected static final String ERROR    = "ERROR    ";
	protected static final String INFO     = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING  = "WARNING  ";

	protected static final String EG_TIME_FORMAT  = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Formats the time stamp at the start of every log line built below.
	 */
	protected static final SimpleDateFormat MY_SDF  = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * Multiplier from megabytes to bytes, 1048576, so an INI value of 5 becomes 5242880.
	 */
	protected static final double MB_TO_BYTES = 1024 * 1024.0; //Conversion to bytes.
	protected static final double MB_TO_TB = 1024 * 1024.0; //Conversion
	protected static final double BYTES_TO_GB = 1024 * 1024  * 1024.0; //Conversion
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB    = 0;
	/**
	 * Holds bytes, not megabytes, once the constructor has run, because the INI value is
	 * multiplied by MB_TO_BYTES. The default of 0 turns off every write to the debug log file, and
	 * the same number is sent to the executor as -log_size.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;//default 0MB


        EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Rebuilt from "java" on each getJSONDataFromExe call and extended with heapDumpPath when a
	 * version branch applies.
	 */
	protected String javaOptions = "java";
	/**
	 * Extra JVM flags for the child, chosen from the running Java version. It is null when no
	 * version branch matches.
	 */
	protected String heapDumpPath = null;
	/**
	 * Passed to the executor as -timeout; nothing in this class changes it from 120.
	 */
	protected long collectionTimeout = 120L;
	/**
	 * Static and filled once from EgTesterInfo by the first constructor to find it empty. The
	 * empty string marks it as not yet loaded.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock used only for the one-time load of fieldSep.
	 */
	protected static String sync0 = new String("x");

	int sshPortNo = 22;
	String typ = "ssh";
	/**
	 * When true, the parsers and lookups log every field they read; when false they log only
	 * summaries.
	 */
	boolean deep_debug            = false;

	/**
	 * Keys under which each section is stored in measureData. setData writes the same text as
	 * literals, so these must stay in step with those literals for getData to find the data.
	 */
	private static final String USER_DATA                            = "USER_DATA";
	private static final String QUEUE                                = "QUEUE";
	private static final String REAL_METRIC_WITH_GROUPING            = "REAL_METRIC_WITH_GROUPING";
	private static final String REAL_METRIC                          = "REAL_METRIC";
	private static final String HISTORY_METRIC_WITH_GROUPING         = "HISTORY_METRIC_WITH_GROUPING";
	private static final String HISTORY_METRIC                       = "HISTORY_METRIC";
	private static final String CLOUDWATCH                           = "CLOUDWATCH";
	/**
	 * Marker that starts the executor's result in its output; anything before it is ignored.
	 */
	protected static final String AWS_CONNECT_CLI_OUTPUT   		  = "AWS_CONNECT_CLI_OUTPUT:";
	/**
	 * Section prefixes that name each piece of the output. The trailing colon keeps
	 * AWS_CONNECT_CLI_REAL: from matching the AWS_CONNECT_CLI_REAL_WITH_GROUPING: section, and the
	 * same holds for HISTORY.
	 */
	protected static final String AWS_CONNECT_CLI_USER_DATA_PREFIX   = "AWS_CONNECT_CLI_USER_DATA:";
	protected static final String AWS_CONNECT_CLI_QUEUE_PREFIX       = "AWS_CONNECT_CLI_QUEUE:";
	protected static final String AWS_CONNECT_CLI_REAL_WITH_GROUPING_PREFIX = "AWS_CONNECT_CLI_REAL_WITH_GROUPING:";
	protected static final String AWS_CONNECT_CLI_REAL_PREFIX        = "AWS_CONNECT_CLI_REAL:";
	protected static final String AWS_CONNECT_CLI_HISTORY_PREFIX     = "AWS_CONNECT_CLI_HISTORY:";
	protected static final String AWS_CONNECT_CLI_HISTORY_WITH_GROUPING_PREFIX     = "AWS_CONNECT_CLI_HISTORY_WITH_GROUPING:";
	protected static final String AWS_CONNECT_CLI_CLOUDWATCH_PREFIX  = "AWS_CONNECT_CLI_CLOUDWATCH:";

	/**
	 * JSON field names read from each InstanceSummaryList entry, reused as the keys of the user
	 * data table.
	 */
	protected static final String ID = "Id";
	protected static final String ARN = "Arn";
	protected static final String IDENTITY_MANAGEMENT_TYPE = "IdentityManagementType";
	protected static final String INSTANCE_ALIAS = "InstanceAlias";
	protected static final String CREATED_TIME = "CreatedTime";
	protected static final String SERVICE_ROLE = "ServiceRole";
	protected static final String INSTANCE_STATUS = "InstanceStatus";
	protected static final String INBOUND_CALLS_ENABLED = "InboundCallsEnabled";
	protected static final String OUTBOUND_CALLS_ENABLED = "OutboundCallsEnabled";

	/**
	 * Metric names for current queue figures. The parsers key each value by the Name found in the
	 * output, so lookups with these constants match only when the output uses the same spelling.
	 */
	protected static final String AGENTS_AFTER_CONTACT_WORK                     = "AGENTS_AFTER_CONTACT_WORK";
	protected static final String AGENTS_AVAILABLE                   			= "AGENTS_AVAILABLE";
	protected static final String AGENTS_ERROR                                  = "AGENTS_ERROR";
	protected static final String AGENTS_NON_PRODUCTIVE                         = "AGENTS_NON_PRODUCTIVE";
	protected static final String AGENTS_ON_CALL                                = "AGENTS_ON_CALL";
	protected static final String AGENTS_ON_CONTACT                             = "AGENTS_ON_CONTACT";
	protected static final String AGENTS_ONLINE                                 = "AGENTS_ONLINE";
	protected static final String AGENTS_STAFFED                                = "AGENTS_STAFFED";
	protected static final String CONTACTS_IN_QUEUE                             = "CONTACTS_IN_QUEUE";
	protected static final String CONTACTS_SCHEDULED                            = "CONTACTS_SCHEDULED";
	protected static final String OLDEST_CONTACT_AGE                            = "OLDEST_CONTACT_AGE";
	protected static final String SLOTS_ACTIVE                                  = "SLOTS_ACTIVE";
	protected static final String SLOTS_AVAILABLE                               = "SLOTS_AVAILABLE";

	/**
	 * Metric names for historical figures, under the same matching rule as the current-figure
	 * names above.
	 */
	protected static final String ABANDON_TIME                                    = "ABANDON_TIME";
	protected static final String AFTER_CONTACT_WORK_TIME                         = "AFTER_CONTACT_WORK_TIME";
	protected static final String API_CONTACTS_HANDLED                            = "API_CONTACTS_HANDLED";
	protected static final String CALLBACK_CONTACTS_HANDLED                       = "CALLBACK_CONTACTS_HANDLED";
	protected static final String CONTACTS_ABANDONED                              = "CONTACTS_ABANDONED";
	protected static final String CONTACTS_AGENT_HUNG_UP_FIRST                    = "CONTACTS_AGENT_HUNG_UP_FIRST";
	protected static final String CONTACTS_CONSULTED                              = "CONTACTS_CONSULTED";
	protected static final String CONTACTS_HANDLED                                = "CONTACTS_HANDLED";
	protected static final String CONTACTS_HANDLED_INCOMING                       = "CONTACTS_HANDLED_INCOMING";
	protected static final String CONTACTS_HANDLED_OUTBOUND                       = "CONTACTS_HANDLED_OUTBOUND";
	protected static final String CONTACTS_HOLD_ABANDONS                          = "CONTACTS_HOLD_ABANDONS";
	protected static final String CONTACTS_MISSED                                 = "CONTACTS_MISSED";
	protected static final String CONTACTS_QUEUED                                 = "CONTACTS_QUEUED";
	protected static final String CONTACTS_TRANSFERRED_IN                         = "CONTACTS_TRANSFERRED_IN";
	protected static final String CONTACTS_TRANSFERRED_IN_FROM_QUEUE              = "CONTACTS_TRANSFERRED_IN_FROM_QUEUE";
	protected static final String CONTACTS_TRANSFERRED_OUT                        = "CONTACTS_TRANSFERRED_OUT";
	protected static final String CONTACTS_TRANSFERRED_OUT_FROM_QUEUE             = "CONTACTS_TRANSFERRED_OUT_FROM_QUEUE";
	protected static final String HANDLE_TIME                                     = "HANDLE_TIME";
	protected static final String HOLD_TIME                                       = "HOLD_TIME";
	protected static final String INTERACTION_AND_HOLD_TIME                       = "INTERACTION_AND_HOLD_TIME";
	protected static final String INTERACTION_TIME                                = "INTERACTION_TIME";
	protected static final String OCCUPANCY                                       = "OCCUPANCY";
	protected static final String QUEUE_ANSWER_TIME                               = "QUEUE_ANSWER_TIME";
	protected static final String QUEUED_TIME                                     = "QUEUED_TIME";

	/**
	 * CloudWatch metric names. getCloudwatchFromJSONString keys its table by each result's Label,
	 * so these match only when the executor labels results with the same text.
	 */
	protected static final String CALLS_BREACHING_CONCURRENCY_QUOTA = "CallsBreachingConcurrencyQuota";
	protected static final String CALL_BACK_NOT_DIALABLE_NUMBER     = "CallBackNotDialableNumber";

	protected static final String CALL_RECORDING_UPLOAD_ERROR       = "CallRecordingUploadError";

	protected static final String CALLS_PERINTERVAL                 = "CallsPerInterval";
	protected static final String CONCURRENT_CALLS                  = "ConcurrentCalls";
	protected static final String CONCURRENT_CALLS_PERCENTAGE       = "ConcurrentCallsPercentage";
	protected static final String CONTACT_FLOW_ERRORS               = "ContactFlowErrors";
	protected static final String CONTACT_FLOW_FATAL_ERRORS         = "ContactFlowFatalErrors";
	protected static final String LONGEST_QUEUE_WAIT_TIME           = "LongestQueueWaitTime";
	protected static final String MISSED_CALLS                      = "MissedCalls";
	protected static final String MISCONFIGURED_PHONE_NUMBERS       = "MisconfiguredPhoneNumbers";
	protected static final String PUBLIC_SIGNING_KEY_USAGE          = "PublicSigningKeyUsage";
	protected static final String QUEUE_CAPACITY_EXCEEDED_ERROR     = "QueueCapacityExceededError";
	protected static final String QUEUE_SIZE                        = "QueueSize";
	protected static final String THROTTLED_CALLS                   = "ThrottledCalls";
	protected static final String TO_INSTANCE_PACKET_LOSS_RATE      = "ToInstancePacketLossRate";

	/**
	 * Reads the four connection parameters, the timeout and the debug log size, logging each one
	 * and warning on any that is missing. It then loads the shared field separator once for all
	 * instances.
	 */
	public AwsConBase(String args[]) 
	{
                super (args);

		String functionName = methodNameTemplate("Constructor");
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		// A value counts as missing when it is null, blank, or "null" or "none" in any case. A
		// missing value only logs a warning: the field keeps what getValueForParam returned and
		// construction carries on.
		aws_access_key_id = getValueForParam("aws_access_key_id");
		if( aws_access_key_id  != null && aws_access_key_id.trim().length() !=0 && !aws_access_key_id.equalsIgnoreCase(NULL)  && !aws_access_key_id.equalsIgnoreCase(NONE))
		{

			logMessage = functionName + "Amazon Connect access key ID :" + aws_access_key_id;
			printOut(logMessage);
		}
		else
		{
			logMessage = functionName + "Amazon Connect access key ID is null or empty " ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}	

		aws_secret_access_key =  getValueForParam("aws_secret_access_key");
		if( aws_secret_access_key  != null && aws_secret_access_key.trim().length() !=0 && !aws_secret_access_key.equalsIgnoreCase(NULL)  && !aws_secret_access_key.equalsIgnoreCase(NONE))
		{

			// Decrypting the secret access key.
			aws_secret_access_key = EgCrypt.decrypt(aws_secret_access_key);
			// The decrypted key is never logged; only a row of asterisks is.
			logMessage = functionName + "Amazon Connect secret access key  :*******" ;
			printOut(logMessage);
		}
		else
		{
			logMessage = functionName + "Amazon Connect secret access key is null or empty " ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}	

		aws_default_region = getValueForParam("aws_default_region");
		if( aws_default_region  != null && aws_default_region.trim().length() !=0 && !aws_default_region.equalsIgnoreCase(NULL)  && !aws_default_region.equalsIgnoreCase(NONE))
		{
			logMessage = functionName + "Amazon Connect region :" + aws_default_region;
			printOut(logMessage);
		}
		else
		{
			logMessage = functionName + "Amazon Connect region is null or empty " ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}	

		aws_instance_id  =  getValueForParam("aws_instance_id");
		if( aws_instance_id  != null && aws_instance_id.trim().length() !=0 && !aws_instance_id.equalsIgnoreCase(NULL)  && !aws_instance_id.equalsIgnoreCase(NONE))
		{

			logMessage = functionName + "Amazon Connect instance ID :" + aws_instance_id;
			printOut(logMessage);
		}
		else
		{
			logMessage = functionName + "Amazon Connect instance ID is null or empty " ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}	

		//Get the time out period from the param list, otherwise keep the default time
		String timeString = getValueForParam("timeout_seconds");
		// Blank or absent leaves the default of 60. For example, "90" gives 90, while "1m" fails
		// to parse and is reset to 60.
		if ( timeString != null && timeString.trim().length() > 0 )
		{
			logMessage = functionName + "Timeout string value in constructor : " + timeString;
			printOut(logMessage);
			logMessage = "";

			try
			{
				cmd_time_out = Integer.parseInt(timeString);
				printOut(functionName + "Timeout value in constructor(After parse) : " + timeString);
			}
			catch (NumberFormatException ex)
			{
				// Could not parse String to Int, use the default value
				cmd_time_out  =	60;
				logMessage = functionName + "Timeout value parsing error ,so assigning default value : " + cmd_time_out ;
				printOut(logMessage);
				logMessage = "";
			}	

		}
		else
		{
			logMessage = functionName + "Timeout value not provided by parameter ,so assigning default value : " + cmd_time_out;
			printOut(logMessage);
			logMessage = "";
		}

		// Reads the debug log limit in megabytes from eg_tests.ini. For example, "10" becomes 10 ×
		// 1048576 = 10485760 bytes, while an absent, empty or non-numeric entry leaves 0 and so
		// turns the debug file off.
		strLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini",false).getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
            	if ( strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0 )
            	{
                	strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
                	try 
			{
                    		debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);	
                    		debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES ; //Multiplying incoming value with byte conversion factor.
                    		printOut(functionName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB );
                	}
                	catch (Exception e) 
			{
                    		printOut(functionName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString() );
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB ; //Put the deafult value in case of any failure.
                	}
            	}
		else
		{
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB ; //Put the deafult value in case of any failure.
		}


		// Double-checked one-time load. The first test lets later constructors skip the lock once
		// fieldSep is filled, and the second test inside sync0 stops two constructors that both
		// saw it empty from each loading it.
		if (fieldSep.length() == 0) {
			synchronized(sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1(); 
				}
			}
		}
	}

	/**
	 * Runs the executor class in a separate JVM, passing every connection setting as arguments. It
	 * returns the child's standard output lines joined into one string with no separators, leaving
	 * out lines that start with a hyphen. Any failure to build or run the command is logged, and
	 * the method returns whatever output was collected, often the empty string.
	 */
	public String getJSONDataFromExe()
	{
	  	String functionName = methodNameTemplate("getJSONDataFromExe");    
		String javaVersion = "";
		String osName = "";
		String arcName = "";
                boolean isNewJava = false;
		String jsonString = "";
		//Heap dump and error file options depend on the Java version
		heapDumpPath = null;

		// Reset on every call so flags from an earlier run are not appended a second time.
		javaOptions = "java";
		try 
		{
			osName = System.getProperty("os.name");
			javaVersion = System.getProperty("java.version");
			arcName = System.getProperty("os.arch");

			// Versions are compared as strings, character by character. "11.0.2" and "9.0.4" are
			// both greater than "10.0" and take this branch, while "1.8.0_292" is smaller because
			// '.' sorts before '0', so it falls through to the next test.
			if ( javaVersion.compareTo("10.0") > 0 )
			{
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				// Windows uses the NUL device instead of /dev/null for the same discard paths.
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) 
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
				printOut(functionName + "JavaVersion 10.0 HeapDumpPath :"+heapDumpPath);
			}
			else
			if ( javaVersion.compareTo("1.7") > 0 )
			{
				// Reached for "1.8.0_292" and also for "1.7.0_80", since a longer string with the
				// same prefix compares greater than "1.7".
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) 
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
				printOut(functionName + "JavaVersion 1.7  HeapDumpPath :"+heapDumpPath);
			}
			else
			if ( javaVersion.compareTo("1.6") > 0 )
			{
				// Reached for 1.6 updates such as "1.6.0_45". Anything at or below "1.6" leaves
				// heapDumpPath null and adds no flags.
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) 
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
				printOut(functionName + "JavaVersion 1.6 HeapDumpPath :"+heapDumpPath);
			}
			if( heapDumpPath != null)
			{
				printOut(functionName + "HeapDumpPath :"+heapDumpPath);
				javaOptions = javaOptions +" "+ heapDumpPath;
				printOut(functionName + "HeapDumpPath :"+heapDumpPath+" java options : " + javaOptions);
			}
		} 
		catch (Exception e) 
		{
			String errMsg = functionName + "Error while set the heapDumpPath to call rexec process  :";
			printOutStackTrace(errMsg, e);
		} 

		printOut(functionName + "JavaOptions " + javaOptions);
		ArrayList outputLines = new ArrayList();
		ArrayList errArrayList = null;

		// Arguments are joined with single spaces and no quoting, and a null field is written as
		// the text "null". -log_size carries the limit in bytes as a double, for example
		// "1.048576E7" for 10 MB or "0.0" when the debug file is off.
		String command_to_execute = " -host " + targetHost  + " -aws_access_key_id " + 
			aws_access_key_id  + " -aws_secret_access_key " + aws_secret_access_key  
			+ " -aws_default_region " + aws_default_region   + " -aws_default_output " + AWS_DEFAULT_OUTPUT
			+ " -aws_instance_id " + aws_instance_id +  " -timeout " + collectionTimeout 
			+ " -reportingName " + reportingName +  " -entity " + entity + " -log_size " + debugLogSizeLimitInMB;  

		String java_command = "";
		try
		{
			String os = System.getProperty("os.name").toLowerCase();  
                	javaVersion = System.getProperty("java.version");
                    	// Any version string above "1.5", including "1.5.0_22" and "1.8.0_292",
                    	// sets isNewJava, which adds -client on Windows and on systems other than
                    	// AIX.
                    	if (javaVersion.compareTo("1.5") > 0)
                    	{
                        	isNewJava = true;
                    	}
	
			if (os.indexOf("win") >= 0)
			{	
				// On Windows the bundled JRE under the install directory runs the child, with a
				// quoted, semicolon-separated classpath.
				String temp = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";

				String packageName2 = EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar"+";" + EgInstallInfo.getInstallDir()+"\\lib\\eg_util.jar";

				if (isNewJava)
				{
					java_command  = (temp + javaOptions +" -client -cp \"" + packageName2 + "\""   + AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS  + command_to_execute);
				}
				else
				{
					java_command  = (temp + javaOptions +" -cp \"" + packageName2 + "\""   + AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS  + command_to_execute);
				}

			}	 
			else if (os.indexOf("aix") >= 0) 
			{
				// On AIX and other systems the JRE path is the fixed /opt/egurkha/jre/bin/ rather
				// than one built from the install directory, and the classpath uses ':' without
				// quotes. AIX never gets -client.
				String osJavaDir = "/opt/egurkha/jre/bin/";

				String packageName2 = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar"+":" + EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
				java_command  = (osJavaDir + javaOptions + " -cp " + packageName2 +
						AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS + command_to_execute);
			} 
			else 
			{
				String osJavaDir = "/opt/egurkha/jre/bin/";
				if (isNewJava) 
				{

					String packageName2 = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar"+":" + EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
					java_command  = (osJavaDir + javaOptions + " -client -cp " + packageName2 +
							AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS + command_to_execute);
						
				} 
				else 
				{
							 
					String packageName2 = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar"+":" + EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
					java_command  = (osJavaDir + javaOptions + " -cp " + packageName2 +
							AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS + command_to_execute);
						
				}

			}
			// The secret access key is masked before the command is logged
			String logged_command = java_command;
			if (aws_secret_access_key != null && aws_secret_access_key.length() > 0)
			{
				// String.replace swaps every occurrence of the secret in the logged copy only;
				// java_command still carries the plain key to the child.
				logged_command = java_command.replace(aws_secret_access_key, "*******");
			}
			printOut(functionName + "Inside execute program " + logged_command);

		    printOut(functionName + "Going to call getExecOutputLines to execute" + AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS);
			// The result is read as element 0 holding the standard output lines and element 1
			// holding the error lines, both cast to ArrayList.
			ArrayList resultArrayList = egutil.getExecOutputLines(java_command); 
   			printOut(functionName + "Completed  getExecOutputLines method call for" + AMAZON_CONNECT_BASE_CLI_EXECUTOR_CLASS);
			   
			// Fewer than two elements is logged as a warning, but element 0 is still used below
			// when it exists.
			if ( resultArrayList == null || resultArrayList.size() < 2)
			{
				logMessage = functionName + "Rexec process returned null or some exception "  +  resultArrayList ;
				printOut(logMessage );
				putWarningMessageToLogfile(logMessage );
				logMessage = "";
			}
			if ( resultArrayList != null && !resultArrayList.isEmpty())
			{
				outputLines = (ArrayList)resultArrayList.get(0);
			}

			if ( resultArrayList != null && resultArrayList.size() > 1)
			{
				errArrayList = new ArrayList();
				errArrayList = (ArrayList)resultArrayList.get(1);
				// Error output is only logged; it does not stop the standard output from being
				// parsed.
				if ( errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0)
				{
					logMessage = functionName + "Rexec process some exception : errArrayList  " + errArrayList;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
			}
		}
		catch (Exception ioe)
		{
			String errMsg = functionName + "Error while rexec process :";
			printOutStackTrace(errMsg, ioe);
		}

		// Process output to construct JSON text.
		printOut(functionName + "Output ArrayList  :" + outputLines);
		// Lines are appended with no newline, so JSON that the child printed over several lines
		// joins back up. For example, the lines {"A": and 1} give {"A":1}.
		if ( outputLines != null && !outputLines.isEmpty() && outputLines.size() > 0)
		{
			String tmpStr = "";
			for (int i=0; i<outputLines.size(); i++)
			{
				// Concatenation with "" turns a null entry into the text "null" instead of
				// throwing.
				tmpStr ="" + outputLines.get(i);
				printOut(functionName + "Output ArrayList Before adding  :" + tmpStr);
				//Lines starting with a hyphen are skipped.
				if ( tmpStr.startsWith(HYPHEN) )
				{

					printOut(functionName + "Skipping the line "  + tmpStr );
					continue;
				}
				jsonString = jsonString + outputLines.get(i);
			}  
        	}
		printOut(functionName + "Output ArrayList After construct   :" + jsonString);
		return ( jsonString );
    	}


	/**
	 * Collects fresh data for this reportingName when at least 90% of measurePeriod has passed
	 * since the last collection; otherwise it leaves the stored data for getData to reuse. All
	 * instances for the same targetHost run this one at a time, so the first one that is due does
	 * the work and the rest find a fresh time stamp and skip.
	 */
	protected void setData() 
	{
		String functionName = methodNameTemplate("setData");

		long startTime = 0l;
		startTime = System.currentTimeMillis();

		printOut(functionName + "Entered in setData() block");

		/************************************************************************
 		*   To make all processes synchronized for each host, a unique Object 
 		*   corresponsing to each host would be put in Hashtable syncHash and every
 		*   thread would try to get its monitor using this unique object, 
 		*   while in its run() method. 
 		************************************************************************/
		String mySync = (String)syncHash.get(targetHost);
		// The first look-up runs without a lock. The check is repeated inside the syncString lock
		// so that two threads which both see no entry for a new host still end up sharing one lock
		// object.
		if(mySync == null || mySync.trim().length() == 0)
		{
			synchronized(syncString)
			{
				mySync = (String)syncHash.get(targetHost);
				if(mySync == null)
				{
					// new String gives each host its own monitor object, distinct from any pooled
					// literal with the same text.
					syncHash.put(targetHost, new String(targetHost));
					mySync = (String)syncHash.get(targetHost);
					printOut(functionName + "mySync value is :" + mySync);
				}
			}
		}

		// The whole check-and-collect runs under the host's lock. Without it, two tests for the
		// same host could both see an old time stamp and launch the executor twice.
		synchronized(mySync)
		{

		long diff = 0L;
		long now = System.currentTimeMillis();

		Long lastTimeLong  =  new Long(0l);

		try
		{
			// An unseen reportingName yields null here, so lastTime stays 0 and diff equals the
			// current time. That always clears the threshold, so the first call always collects.
			lastTimeLong = (Long)ht_lastTime.get(reportingName);
		}
		catch ( Exception ex )
		{
		}

		long lastTime = 0;

		if( lastTimeLong != null)
		{
			lastTime = lastTimeLong.longValue();
		}
		diff = now - lastTime; 

		printOut(functionName + "Diff  value :" + diff);
		printOut(functionName + "MeasurePeriod  value :" + measurePeriod); 

		boolean sameData = true;

		// Collects once 90% of measurePeriod has passed, so a test that runs slightly early still
		// triggers collection. The diff is in milliseconds; with measurePeriod 300000, a diff of
		// 280000 collects and a diff of 100000 reuses the stored data.
		if ( diff >= measurePeriod*0.90)
		{
			sameData = false;
			long timeBeforegetExec = now;
			synchronized(syncString2)
			{
				try 
				{
					if (ht_ht_monValues != null) 
					{
						// Old data is taken out of the shared table before the slow collection
						// starts. Until the new table is stored, getData for this reportingName
						// finds nothing and returns null.
						measureData = (Hashtable)ht_ht_monValues.get(reportingName); 
						if ( measureData != null)
						ht_ht_monValues.remove(reportingName);
					} 
					else 
					{
						ht_ht_monValues = new Hashtable();
					}

					// Stamping the start time here means a run that fails before the final store
					// still counts as a collection, so the next attempt waits for the threshold
					// again.
					ht_lastTime.put(reportingName, new Long(timeBeforegetExec));

				}
				catch (Exception e) 
				{
					printOutStackTrace("Inside syncString2 :", e) ;
					e.printStackTrace();
					// Returns without collecting anything.
					return; 
				}

			}
		}
		printOut(functionName + "Data status :" + sameData);	
		if(!sameData) 
		{

			printOut(functionName + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is " + entity);	

			try 
			{
				printOut(functionName + "To getConnection for " + entity);	
				// A new table, so sections from the previous collection cannot survive into this
				// one.
				measureData = new Hashtable();
				printOut(functionName + "MeasurePeriod  value :" + measurePeriod);	
				printOut(functionName +  "Going to call getExec method ");	
			

				String jsonText = getJSONDataFromExe();
				printOut(functionName + "Completed getExec method ");	
				if(deep_debug) printOut(functionName + " Data from getExec method :" + jsonText);

				ArrayList allTexts = null;
				String needParseString = "";

				String userDataString_TEXT = "";
				String queueString_TEXT = "";
				String realWithGroupingString_TEXT = "";
				String realString_TEXT = "";
				String historyWithGroupingString_TEXT = "";
				String historyString_TEXT = "";
				String cloudwatchString_TEXT = "";

				if ( jsonText != null && jsonText.trim().length() > 0)
				{
					// The marker may appear anywhere in the joined output; text before it, such as
					// stray lines from the child, is dropped.
					int outputIndex = jsonText.indexOf(AWS_CONNECT_CLI_OUTPUT);
					String tempString = outputIndex >= 0 ? jsonText.substring(outputIndex) : "";

					if (tempString.startsWith(AWS_CONNECT_CLI_OUTPUT))
					{

						// Skips the marker and the separator that is expected right after it. For
						// example,
						// AWS_CONNECT_CLI_OUTPUT:~#~AWS_CONNECT_CLI_QUEUE:{...}~#~AWS_CONNECT_CLI_REAL:{...}
						// leaves the text from AWS_CONNECT_CLI_QUEUE: onward.
						needParseString = tempString.substring(AWS_CONNECT_CLI_OUTPUT.length() + SEPERATOR_1.length());
						printOut(functionName + "Text 1 :" + needParseString );
						try
						{
							// Each piece is trimmed, and empty pieces never appear because
							// StringTokenizer merges runs of delimiter characters.
							allTexts = getTokenString(needParseString,SEPERATOR_1) ;
							if ( allTexts != null && !allTexts.isEmpty() && allTexts.size() > 0)
							{
								for ( int i=0; i<allTexts.size(); i++){
									String allText =   allTexts.get(i) + "";
									if(allText != null && allText.trim().length() > 0)   
									{
										printOut("********** S :" + allText);
										// Each piece is matched by its prefix. Pieces with an
										// unknown prefix are ignored, and if a prefix appears
										// twice the later piece wins.
										if (allText.startsWith(AWS_CONNECT_CLI_USER_DATA_PREFIX)) 
										{

											userDataString_TEXT = allText.substring(AWS_CONNECT_CLI_USER_DATA_PREFIX.length());
										} 
										else if (allText.startsWith(AWS_CONNECT_CLI_QUEUE_PREFIX)) 
										{
											queueString_TEXT = allText.substring(AWS_CONNECT_CLI_QUEUE_PREFIX.length());
										} 
										else if (allText.startsWith(AWS_CONNECT_CLI_REAL_WITH_GROUPING_PREFIX)) 
										{
											realWithGroupingString_TEXT = allText.substring(AWS_CONNECT_CLI_REAL_WITH_GROUPING_PREFIX.length());
										}
										else if (allText.startsWith(AWS_CONNECT_CLI_REAL_PREFIX)) 
										{
											realString_TEXT = allText.substring(AWS_CONNECT_CLI_REAL_PREFIX.length());
										} 
										else if (allText.startsWith(AWS_CONNECT_CLI_HISTORY_WITH_GROUPING_PREFIX)) 
										{
											historyWithGroupingString_TEXT = allText.substring(AWS_CONNECT_CLI_HISTORY_WITH_GROUPING_PREFIX.length());
										} 
										else if (allText.startsWith(AWS_CONNECT_CLI_HISTORY_PREFIX)) 
										{
											historyString_TEXT = allText.substring(AWS_CONNECT_CLI_HISTORY_PREFIX.length());
										} 
										else if (allText.startsWith(AWS_CONNECT_CLI_CLOUDWATCH_PREFIX)) 
										{
											cloudwatchString_TEXT = allText.substring(AWS_CONNECT_CLI_CLOUDWATCH_PREFIX.length());
										} 
									}
									else
									{
										logMessage = functionName + "tokenize error ";
										putWarningMessageToLogfile(logMessage);
										logMessage = "";
									}

								}
							}
							else
							{
								printOut(functionName + "Text 1  tokenize error :"+ needParseString );
							}

						}
						catch(Exception outerExcep)	
						{
							printOutStackTrace(functionName+"Exception while parsing the json text value " , outerExcep) ;
						}
						
						//AWS_CONNECT_CLI_USER_DATA:
						printOut(functionName + "AWS CONNECT USER DATA JSON:" + userDataString_TEXT);
						// Every parser returns an empty table, never null, for a missing or
						// unreadable section, so all seven keys are present in measureData
						// whenever the marker was found.
						Hashtable userDataHT = new Hashtable();
						userDataHT = getUserDataJSONString(userDataString_TEXT);
						printOut(functionName + "All CONNECT USER DATA Metrics   :"+userDataHT );
						// These literal keys equal the USER_DATA, QUEUE and related constants that
						// the getXxxData methods pass to getData.
						measureData.put("USER_DATA", userDataHT);


						//AWS_CONNECT_CLI_QUEUE:
						printOut(functionName + "AWS CONNECT QUEUE JSON:" + queueString_TEXT);
						Hashtable queueHT = new Hashtable();
						queueHT = getQueueJSONString(queueString_TEXT);
						printOut(functionName + "All CONNECT QUEUE Metrics   :"+ queueHT );
						measureData.put("QUEUE", queueHT);


						//AWS_CONNECT_CLI_REAL_WITH_GROUPING:
						printOut(functionName + "AWS CONNECT REAL METRIC WITH GROUPING JSON:" + realWithGroupingString_TEXT);
						Hashtable realMetricsWithGroupingHT = new Hashtable();
						realMetricsWithGroupingHT = getRealMetricWithGroupingFromJSONString(realWithGroupingString_TEXT);
						printOut(functionName + "All Real metric with grouping   :"+realMetricsWithGroupingHT );
						measureData.put("REAL_METRIC_WITH_GROUPING", realMetricsWithGroupingHT);

						//AWS_CONNECT_CLI_REAL:
						printOut(functionName + "AWS CONNECT REAL METRIC JSON:" + realString_TEXT);
						Hashtable realMetricsHT = new Hashtable();
						realMetricsHT = getRealMetricFromJSONString(realString_TEXT);
						printOut(functionName + "All REAL Metrics   :"+realMetricsHT);
						measureData.put("REAL_METRIC", realMetricsHT);

						//AWS_CONNECT_CLI_HISTORY_WITH_GROUPING:
						printOut(functionName + "AWS CONNECT HISTORY METRIC WITH GROUPING JSON:" + historyWithGroupingString_TEXT);
						Hashtable historyMetricsWithGroupingHT = new Hashtable();
						historyMetricsWithGroupingHT = getHistoryMetricWithGroupingFromJSONString(historyWithGroupingString_TEXT);
						printOut(functionName + "All HISTORY Metrics with grouping   :"+historyMetricsWithGroupingHT);
						measureData.put("HISTORY_METRIC_WITH_GROUPING", historyMetricsWithGroupingHT);

						//AWS_CONNECT_CLI_HISTORY:
						printOut(functionName + "AWS CONNECT HISTORY METRIC JSON:" + historyString_TEXT);
						Hashtable historyMetricsHT = new Hashtable();
						historyMetricsHT = getHistoryMetricFromJSONString(historyString_TEXT);
						printOut(functionName + "All HISTORY Metrics    :"+historyMetricsHT );
						measureData.put("HISTORY_METRIC", historyMetricsHT);
						
						//AWS_CONNECT_CLI_CLOUDWATCH:
						printOut(functionName + "AWS CONNECT CLOUDWATCH JSON:" + cloudwatchString_TEXT);
						Hashtable cloudwatchMetricsHT = new Hashtable();
						cloudwatchMetricsHT = getCloudwatchFromJSONString(cloudwatchString_TEXT);
						printOut(functionName + "All CLOUDWATCH Metrics  :"+cloudwatchMetricsHT);
						measureData.put("CLOUDWATCH", cloudwatchMetricsHT);
						
						printOut(functionName + "AWS Connect measure data  :"+measureData );

		
					}
					else
					{
						// Without the marker measureData stays empty, yet it is still stored
						// below, so getData reports no data until the next collection.
						logMessage = "Output not available ,please check the AWS Connect from agent/logs folder for more details"; 
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
					}
						
				}
				else
				{
						logMessage = "JSON Text Output is empty or null  ,please check the AWS Connect from agent/logs folder for more details"; 
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
				}

				// Stores the result and stamps the finish time under the same lock getData takes,
				// so a reader sees either the whole new table or none of it.
				synchronized(syncString2) 
				{
					try 
					{
						if (ht_ht_monValues == null)
						{
							ht_ht_monValues = new Hashtable();
						}

						ht_ht_monValues.put(reportingName, measureData);
						ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
	
					} 
					catch (Exception e) 
					{

						e.printStackTrace();
						printOutStackTrace(functionName + "Exception while setting data values  : ", e) ;
					} 
				}

			}	
			catch (Exception e) 
			{
				e.printStackTrace();
				printOutStackTrace(functionName + "exception raised while data collection :", e) ;
			}

			printOut(functionName + "All of the data collection process is completed ,Total time took to collect " + (System.currentTimeMillis() - startTime) + "ms."); 
		}
		else
		{
			printOut(functionName + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is " + entity);	
			printOut(functionName + "setData took " + (System.currentTimeMillis() - startTime) + "ms.");
		
	
		} 

		} // For entire  sync.

		return ;

	}

	/**
	 * Returns the table stored under measureName for this reportingName, read under syncString2.
	 * It returns null when nothing was stored for this reportingName, the stored collection has no
	 * sections, or the section is absent. The returned table is the stored object itself.
	 */
	protected Hashtable getData(String measureName) 
	{
		String functionName = methodNameTemplate("getData");

		printOut(functionName + "Entered into getData");
		Hashtable h_Measures = null;
		synchronized(syncString2) 
		{
			try 
			{
				if (ht_ht_monValues == null) 
				{
					return h_Measures;
				}	
				Hashtable measureData1 = new Hashtable();
				measureData1 = (Hashtable)ht_ht_monValues.get(reportingName); 
				if ((measureData1 == null) || (measureData1.size() == 0)) 
				{
					printOut(functionName + "No data for " + entity);
					return h_Measures;
				}
				h_Measures = new Hashtable();

				h_Measures = (Hashtable) measureData1.get(measureName);
				printOut(functionName + "h_Measures :" + h_Measures);	

				return h_Measures;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				printOutStackTrace("Exception in getData : ", e) ;
				return null;
			} 
		}
	}	


	/**
	 * Parses {"InstanceSummaryList":[...]} and copies the nine fields of the entry whose Id
	 * matches aws_instance_id, ignoring case. No match, empty input or a parse failure returns an
	 * empty table; if several entries match, the last one's fields remain.
	 */
	public Hashtable getUserDataJSONString(String jsonText)
	{
		String functionName = methodNameTemplate("getUserDataJSONString");
		String instanceId = "";
		String arn = "";
		String identityManagementType = "";
		String instanceAlias = "";
		String createdTime = "";
		String serviceRole = "";
		String instanceStatus = "";
		String inboundCallsEnabled = "";
		String outboundCallsEnabled = "";
		int i = 0;

		Hashtable userDataMetricHT = new Hashtable();
		JSONArray mainJSONArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		if(isStringNull(jsonText))
		{
			printOut(functionName +"JSON value for user data test is null, so returning.");
			return userDataMetricHT;
		}	
		try
		{	
			JSONParser parser = new JSONParser();
			Object jsonObj      = parser.parse( jsonText);
			jsonObject     = (JSONObject) jsonObj;

			mainJSONArray = (JSONArray)jsonObject.get("InstanceSummaryList");


			int numberOfHistoryMetrics = 0;

			numberOfHistoryMetrics   = mainJSONArray.size();
			printOut(functionName +"Number of numberOfHistoryMetrics :" + numberOfHistoryMetrics);

			for ( i = 0; i < numberOfHistoryMetrics; i++) 
			{
				jsonObject = (JSONObject)mainJSONArray.get(i);
				// Fields absent from an entry come back as "-" through getValueFromJSONObject, so
				// each key of the result maps to a non-null string.
				instanceId = getValueFromJSONObject(jsonObject, "Id");	
				arn = getValueFromJSONObject(jsonObject, ARN, HYPHEN);	
				identityManagementType = getValueFromJSONObject(jsonObject, IDENTITY_MANAGEMENT_TYPE);	
				instanceAlias = getValueFromJSONObject(jsonObject, INSTANCE_ALIAS);	
				createdTime = getValueFromJSONObject(jsonObject, CREATED_TIME);	
				serviceRole = getValueFromJSONObject(jsonObject, SERVICE_ROLE);	
				instanceStatus = getValueFromJSONObject(jsonObject, INSTANCE_STATUS);	

				inboundCallsEnabled = getValueFromJSONObject(jsonObject, INBOUND_CALLS_ENABLED);	
				outboundCallsEnabled = getValueFromJSONObject(jsonObject, OUTBOUND_CALLS_ENABLED);	

				if(deep_debug)
				{	
					printOut(functionName +"Id                       :" + instanceId);
					printOut(functionName +"Arn                      :" + arn);
					printOut(functionName +"IdentityManagementType   :" + identityManagementType);
					printOut(functionName +"InstanceAlias            :" + instanceAlias);
					printOut(functionName +"CreatedTime              :" + createdTime);
					printOut(functionName +"ServiceRole              :" + serviceRole);
					printOut(functionName +"InstanceStatus           :" + instanceStatus);
					printOut(functionName +"InboundCallsEnabled      :" + inboundCallsEnabled);
					printOut(functionName +"OutboundCallsEnabled     :" + outboundCallsEnabled);
				}
				// A null aws_instance_id throws here and is caught below, returning the table as
				// it stands.
				if(aws_instance_id.equalsIgnoreCase(instanceId))
				{
				 	userDataMetricHT.put(ID, instanceId);
					userDataMetricHT.put(ARN, arn);
					userDataMetricHT.put(IDENTITY_MANAGEMENT_TYPE, identityManagementType);
					userDataMetricHT.put(INSTANCE_ALIAS, instanceAlias);
					userDataMetricHT.put(CREATED_TIME, createdTime);
					userDataMetricHT.put(SERVICE_ROLE, serviceRole);
					userDataMetricHT.put(INSTANCE_STATUS, instanceStatus);
					userDataMetricHT.put(INBOUND_CALLS_ENABLED, inboundCallsEnabled);
					userDataMetricHT.put(OUTBOUND_CALLS_ENABLED, outboundCallsEnabled);
	
				}
				
			}
		}
		catch (Exception e)
		{
			printOutStackTrace(functionName + "JSON value for user data test is null, so returning.", e);
			return userDataMetricHT;
		}	
		return userDataMetricHT;

	}

	/**
	 * Turns {"QueueSummaryList":[...]} into a table keyed by "Name/Id", where each value is an
	 * ArrayList of Id, Arn, Name and QueueType in that order. For example, a queue named Sales
	 * with Id q1 is stored under "Sales/q1". Empty or unreadable input gives an empty table, and
	 * an error part-way returns the queues read so far.
	 */
	public Hashtable getQueueJSONString(String jsonText)
	{
		String functionName   = methodNameTemplate("getQueueJSONString");
		String queueId		 = "";
		String queueArn		 = "";
		String queueName		 = "";
		String queueType		 = "";
		String queueKey		 = "";

		int i = 0;
		ArrayList tempAL = null;
		tempAL = new ArrayList();
		Hashtable queueHT = new Hashtable();
		JSONArray mainJSONArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		if(isStringNull(jsonText))
		{
			printOut(functionName +"JSON value for queue test is null, so returning .");
			return queueHT;
		}	
		try
		{	
			JSONParser parser = new JSONParser();
			Object jsonObj      = parser.parse( jsonText);
			jsonObject     = (JSONObject) jsonObj;

			printOut(functionName +"jsonObject: " + jsonObject);

			mainJSONArray = (JSONArray)jsonObject.get("QueueSummaryList");


			int numberOfQueue = 0;

			numberOfQueue   = mainJSONArray.size();
			printOut(functionName +"Number of queue :" + numberOfQueue);

			for ( i = 0; i < numberOfQueue; i++) 
			{
				tempAL = new ArrayList();
				jsonObject = (JSONObject)mainJSONArray.get(i);
				queueId = getValueFromJSONObject(jsonObject, "Id");	
				queueArn = getValueFromJSONObject(jsonObject, "Arn");	
				queueName = getValueFromJSONObject(jsonObject, "Name");	
				queueType = getValueFromJSONObject(jsonObject, "QueueType");
				// Including the Id keeps two queues that share a name apart; a missing Name gives
				// a key like "-/q1".
				queueKey = queueName+INFO_SEPARATOR+queueId;		
				// getQueueNameForInfo reads positions 0 to 3 by index, so their order must not
				// change.
				tempAL.add(0, queueId);
				tempAL.add(1, queueArn);	
				tempAL.add(2, queueName);
				tempAL.add(3, queueType);		
				queueHT.put(queueKey, tempAL);
				if(deep_debug)
				{
					printOut(functionName +"key       : "+queueKey);
					printOut(functionName +"queueId   : "+queueId);
					printOut(functionName +"queueArn  : "+queueArn);
					printOut(functionName +"queueName : "+queueName);
					printOut(functionName +"queueType : "+queueType);
				}
			}
			printOut(functionName +"QueueHT : "+queueHT);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "JSON value for queue test is null, so returning .", e);
			return queueHT;
		}	
		return queueHT;

	}

	/**
	 * Reads
	 * {"MetricResults":[{"Dimensions":{"Queue":{"Id":...},"Channel":...},"Collections":[{"Metric":{"Name":...},"Value":...}]}]}.
	 * It builds a table with keys VOICE, CHAT and TASK, each mapping a queue Id to a table of
	 * metric Name to Value text. Results on any other channel are dropped.
	 */
	public Hashtable getRealMetricWithGroupingFromJSONString(String jsonText)
	{
		String functionName 	= methodNameTemplate("getRealMetricWithGroupingFromJSONString");
		String queueId 		= "";
		String channel 		= "";
		String metricName 	= "";
		String metricValue 	= "";
		int i 			= 0;
		int j 			= 0;
		Hashtable voiceValueHT = new Hashtable();
		Hashtable vhatValueHT = new Hashtable();
		Hashtable taskValueHT = new Hashtable();
		Hashtable metricHT = new Hashtable();
		Hashtable realMetricsDataHT = new Hashtable();
		JSONArray mainJSONArray = new JSONArray();
		JSONArray secondJSONArray = new JSONArray();
		JSONObject mainJsonObject = new JSONObject();
		JSONObject dimensionJsonObject = new JSONObject();
		JSONObject queueJsonObject = new JSONObject();
		JSONObject metricJosnObject = new JSONObject();


		if(isStringNull(jsonText))
		{
			printOut(functionName +"JSON value for real metric with grouping test is null, so returning Null.");
			return realMetricsDataHT;
		}	
		try
		{	
			JSONParser parser = new JSONParser();
			Object jsonObj      = parser.parse( jsonText);
			mainJsonObject     = (JSONObject) jsonObj;
			printOut(functionName +"jsonObject: "+mainJsonObject);

			mainJSONArray = (JSONArray)mainJsonObject.get("MetricResults");


			int numberOfrealMetrics = 0;

			numberOfrealMetrics   = mainJSONArray.size();
			printOut(functionName +"Number of numberOfrealMetrics :" + numberOfrealMetrics);

			for ( i = 0; i < numberOfrealMetrics; i++) 
			{
				JSONObject jsonObject = (JSONObject)mainJSONArray.get(i);
				dimensionJsonObject = (JSONObject)jsonObject.get("Dimensions");
				queueJsonObject = (JSONObject)dimensionJsonObject.get("Queue");
				queueId = getValueFromJSONObject(queueJsonObject, "Id");
				channel = getValueFromJSONObject(dimensionJsonObject, "Channel");
				// Entries are keyed by queue Id only, so a later result for the same queue and
				// channel replaces the earlier one.
				String key = queueId;

				secondJSONArray = (JSONArray)jsonObject.get("Collections");
				int numberOfMetrics = 0;
				numberOfMetrics   = secondJSONArray.size();
				printOut(functionName +"numberOfMetrics : " + numberOfMetrics);
				metricHT = new Hashtable();
				for ( j = 0; j < numberOfMetrics; j++) 
				{
					jsonObject = (JSONObject)secondJSONArray.get(j);
					metricJosnObject = (JSONObject)jsonObject.get("Metric");
					metricName = getValueFromJSONObject(metricJosnObject, "Name");
					// A missing, null or -1 Value becomes "-5". For example, a JSON Value of -1
					// yields "-5", while 3.0 yields "3.0".
					metricValue = getValueFromJSONObject(jsonObject, "Value", "-5");
					metricHT.put(metricName,metricValue);	
					printOut(functionName +"MetricName : "+metricName +" , MetricValue : "+metricValue);
					// The queue's table is put into its channel table as each metric is read, so a
					// result with an empty Collections array adds nothing for that queue.
					if(channel.equalsIgnoreCase("VOICE"))
					{
						voiceValueHT.put(key,metricHT);
					}
					else if(channel.equalsIgnoreCase("CHAT"))
					{
						vhatValueHT.put(key,metricHT);
					}
					else if(channel.equalsIgnoreCase("TASK"))
					{
						taskValueHT.put(key,metricHT);
					}	
				}
			}	
			// The three channel tables are added only after the loop. An exception part-way, such
			// as a result without Dimensions, therefore makes the method return an empty table.
			realMetricsDataHT.put("VOICE", voiceValueHT);
			realMetricsDataHT.put("CHAT", vhatValueHT);
			realMetricsDataHT.put("TASK", taskValueHT);
			if(deep_debug)
			{
				printOut(functionName +"voiceHT            : "+voiceValueHT);
				printOut(functionName +"chatHT             : "+vhatValueHT);
				printOut(functionName +"taskHT             : "+taskValueHT);
				printOut(functionName +"realMetricsDataHT  : "+realMetricsDataHT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String exceptionMsg = "JSON value for real metric with grouping is null, so returning Null ";
			printOutStackTrace(functionName + exceptionMsg, e);
			return realMetricsDataHT;
		}	
		return realMetricsDataHT;

	}

	/**
	 * Reads the same MetricResults layout, ignoring dimensions, into a flat table of metric Name
	 * to Value text, with "-5" for missing, null or -1 values. Empty input gives an empty table,
	 * and an error part-way returns the table as built up to that point.
	 */
	public Hashtable getRealMetricFromJSONString(String jsonText)
	{
		String functionName = methodNameTemplate("getRealMetricFromJSONString");
		String metricName = "";
		String metricValue = "";
		int i = 0;
		int j = 0;
		Hashtable realMetricsHT = new Hashtable();
		JSONArray mainJSONArray = new JSONArray();
		JSONArray sceondJSONArray = new JSONArray();
		JSONObject mainJsonObject = new JSONObject();
		JSONObject secondJsonObject = new JSONObject();
		JSONObject thirdJsonObject = new JSONObject();

		if(isStringNull(jsonText))
		{
			printOut(functionName +"JSON value for real metric test is null, so returning Null.");
			return realMetricsHT;
		}	
		try
		{	
			JSONParser parser = new JSONParser();
			Object jsonObj      = parser.parse( jsonText);
			mainJsonObject     = (JSONObject) jsonObj;
			printOut(functionName +"jsonObject: "+mainJsonObject);

			mainJSONArray = (JSONArray)mainJsonObject.get("MetricResults");


			int numberOfrealMetrics = 0;

			numberOfrealMetrics   = mainJSONArray.size();
			printOut(functionName +"Number of numberOfrealMetrics :" + numberOfrealMetrics);

			for ( i = 0; i < numberOfrealMetrics; i++) 
			{

				secondJsonObject = (JSONObject)mainJSONArray.get(i);
				sceondJSONArray = (JSONArray)secondJsonObject.get("Collections");
				int numberOfMetrics = 0;
				numberOfMetrics   = sceondJSONArray.size();
				printOut(functionName +"numberOfMetrics : " + numberOfMetrics);
				realMetricsHT = new Hashtable();
				for ( j = 0; j < numberOfMetrics; j++) 
				{
					thirdJsonObject = (JSONObject)sceondJSONArray.get(j);
					JSONObject metricJsonObject = (JSONObject)thirdJsonObject.get("Metric");
					metricName = getValueFromJSONObject(metricJsonObject, "Name");
					metricValue = getValueFromJSONObject(thirdJsonObject, "Value", "-5");
					realMetricsHT.put(metricName,metricValue);	
					if(deep_debug)printOut(functionName +"MetricName : "+metricName +" , MetricValue : "+metricValue);
				}
			}	
			printOut(functionName + "realMetricsHT  : "+realMetricsHT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(functionName +"JSON value for real metric is null, so returning Null.", e);
			return realMetricsHT;
		}	
		return realMetricsHT;

	}

	/**
	 * Same input layout and result shape as getRealMetricWithGroupingFromJSONString, applied to
	 * the historical section. It produces VOICE, CHAT and TASK tables of queue Id to metric Name
	 * to Value text, with "-5" for missing values.
	 */
	public Hashtable getHistoryMetricWithGroupingFromJSONString(String jsonText)
	{
		String functionName 	= methodNameTemplate("getHistoryMetricWithGroupingFromJSONString");
		String queueId 		= "";
		String channel 		= "";
		String metricName 	= "";
		String metricValue 	= "";
		int i 			= 0;
		int j 			= 0;
		Hashtable voiceValueHT = new Hashtable();
		Hashtable vhatValueHT = new Hashtable();
		Hashtable taskValueHT = new Hashtable();
		Hashtable metricHT = new Hashtable();
		Hashtable historyMetricsDataHT = new Hashtable();
		JSONArray mainJSONArray = new JSONArray();
		JSONArray secondJSONArray = new JSONArray();
		JSONObject mainJsonObject = new JSONObject();
		JSONObject dimensionJsonObject = new JSONObject();
		JSONObject queueJsonObject = new JSONObject();
		JSONObject metricJosnObject = new JSONObject();


		if(isStringNull(jsonText))
		{
			printOut(functionName +"JSON value for history metric with grouping test is null, so returning Null.");
			return historyMetricsDataHT;
		}	
		try
		{	
			JSONParser parser = new JSONParser();
			Object jsonObj      = parser.parse( jsonText);
			mainJsonObject     = (JSONObject) jsonObj;
			printOut(functionName +"jsonObject: "+mainJsonObject);

			mainJSONArray = (JSONArray)mainJsonObject.get("MetricResults");


			int numberOfHistoryMetrics = 0;

			numberOfHistoryMetrics   = mainJSONArray.size();
			printOut(functionName +"Number of numberOfHistoryMetrics :" + numberOfHistoryMetrics);

			for ( i = 0; i < numberOfHistoryMetrics; i++) 
			{
				JSONObject jsonObject = (JSONObject)mainJSONArray.get(i);
				dimensionJsonObject = (JSONObject)jsonObject.get("Dimensions");
				queueJsonObject = (JSONObject)dimensionJsonObject.get("Queue");
				queueId = getValueFromJSONObject(queueJsonObject, "Id");
				channel = getValueFromJSONObject(dimensionJsonObject, "Channel");
				// Keyed by queue Id alone, so a later result for the same queue and channel
				// replaces the earlier one.
				String key = queueId;

				secondJSONArray = (JSONArray)jsonObject.get("Collections");
				int numberOfMetrics = 0;
				numberOfMetrics   = secondJSONArray.size();
				printOut(functionName +"numberOfMetrics : " + numberOfMetrics);
				metricHT = new Hashtable();
				for ( j = 0; j < numberOfMetrics; j++) 
				{
					jsonObject = (JSONObject)secondJSONArray.get(j);
					metricJosnObject = (JSONObject)jsonObject.get("Metric");
					metricName = getValueFromJSONObject(metricJosnObject, "Name");
					metricValue = getValueFromJSONObject(jsonObject, "Value", "-5");
					metricHT.put(metricName,metricValue);	
					printOut(functionName +"MetricName : "+metricName +" , MetricValue : "+metricValue);
					if(channel.equalsIgnoreCase("VOICE"))
					{
						voiceValueHT.put(key,metricHT);
					}
					else if(channel.equalsIgnoreCase("CHAT"))
					{
						vhatValueHT.put(key,metricHT);
					}
					else if(channel.equalsIgnoreCase("TASK"))
					{
						taskValueHT.put(key,metricHT);
					}	
				}
			}	
			// As in the real-time version, an exception inside the loop skips these puts, and the
			// empty outer table is returned.
			historyMetricsDataHT.put("VOICE", voiceValueHT);
			historyMetricsDataHT.put("CHAT", vhatValueHT);
			historyMetricsDataHT.put("TASK", taskValueHT);
			if(deep_debug)
			{
				printOut(functionName +"voiceHT               : "+voiceValueHT);
				printOut(functionName +"chatHT                : "+vhatValueHT);
				printOut(functionName +"taskHT                : "+taskValueHT);
				printOut(functionName +"historyMetricsDataHT  : "+historyMetricsDataHT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(functionName +"JSON value for history metric with grouping is null, so returning Null.", e);
			return historyMetricsDataHT;
		}	
		return historyMetricsDataHT;

	}

	/**
	 * Builds a flat table of metric Name to Value text for the historical section, read in the
	 * same way as getRealMetricFromJSONString.
	 */
	public Hashtable getHistoryMetricFromJSONString(String jsonText)
	{
		String functionName 	= methodNameTemplate("getHistoryMetricFromJSONString");
		String metricName 	= "";
		String metricValue 	= "";
		int i 			= 0;
		int j 			= 0;
		Hashtable historyMetricsHT = new Hashtable();
		JSONArray mainJSONArray = new JSONArray();
		JSONArray sceondJSONArray = new JSONArray();
		JSONObject mainJsonObject = new JSONObject();
		JSONObject secondJsonObject = new JSONObject();
		JSONObject thirdJsonObject = new JSONObject();

		if(isStringNull(jsonText))
		{
			printOut(functionName +"JSON value for history metric test is null, so returning Null.");
			return historyMetricsHT;
		}	
		try
		{	
			JSONParser parser = new JSONParser();
			Object jsonObj      = parser.parse( jsonText);
			mainJsonObject     = (JSONObject) jsonObj;
			printOut(functionName +"jsonObject: "+mainJsonObject);

			mainJSONArray = (JSONArray)mainJsonObject.get("MetricResults");


			int numberOfHistoryMetrics = 0;

			numberOfHistoryMetrics   = mainJSONArray.size();
			printOut(functionName +"Number of numberOfHistoryMetrics :" + numberOfHistoryMetrics);

			for ( i = 0; i < numberOfHistoryMetrics; i++) 
			{

				secondJsonObject = (JSONObject)mainJSONArray.get(i);
				sceondJSONArray = (JSONArray)secondJsonObject.get("Collections");
				int numberOfMetrics = 0;
				numberOfMetrics   = sceondJSONArray.size();
				printOut(functionName +"numberOfMetrics : " + numberOfMetrics);
				historyMetricsHT = new Hashtable();
				for ( j = 0; j < numberOfMetrics; j++) 
				{
					thirdJsonObject = (JSONObject)sceondJSONArray.get(j);
					JSONObject metricJsonObject = (JSONObject)thirdJsonObject.get("Metric");
					metricName = getValueFromJSONObject(metricJsonObject, "Name");
					metricValue = getValueFromJSONObject(thirdJsonObject, "Value", "-5");
					historyMetricsHT.put(metricName,metricValue);	
					if(deep_debug)printOut(functionName +"MetricName : "+metricName +" , MetricValue : "+metricValue);
				}
			}	
			printOut(functionName + "historyMetricsHT  : "+historyMetricsHT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(functionName +"JSON value for history metric is null, so returning Null.", e);
			return historyMetricsHT;
		}	
		return historyMetricsHT;

	}

	/**
	 * Maps each MetricDataResults entry's Label to its Values JSONArray, left unconverted for the
	 * caller to read. A missing Label is stored under "-", and a repeated Label keeps the later
	 * array.
	 */
	public Hashtable getCloudwatchFromJSONString(String jsonText)
	{
		String functionName 	= methodNameTemplate("getCloudwatchFromJSONString");
		String key			= "";
		int i 			= 0;
		Hashtable cloudwatchHT = new Hashtable();
		JSONArray mainJSONArray = new JSONArray();
		JSONArray thirdJSONArray = new JSONArray();
		JSONObject mainJsonObject = new JSONObject();
		JSONObject secondJsonObject = new JSONObject();

		if(isStringNull(jsonText))
		{
			printOut(functionName +"JSON value for cloudwatch test is null, so returning Null.");
			return cloudwatchHT;
		}	
		try
		{	
			JSONParser parser = new JSONParser();
			Object jsonObj      = parser.parse( jsonText);
			mainJsonObject     = (JSONObject) jsonObj;
			printOut(functionName +"jsonObject: "+mainJsonObject);

			mainJSONArray = (JSONArray)mainJsonObject.get("MetricDataResults");


			int numberOfCloudwatchs = 0;

			numberOfCloudwatchs   = mainJSONArray.size();
			printOut(functionName +"Number of HistoryMetrics :" + numberOfCloudwatchs);

			for ( i = 0; i < numberOfCloudwatchs; i++) 
			{

				secondJsonObject = (JSONObject)mainJSONArray.get(i);
				key = getValueFromJSONObject(secondJsonObject, "Label");
				thirdJSONArray = (JSONArray)secondJsonObject.get("Values");
				// Hashtable rejects null values, so an entry without Values throws here; the catch
				// then returns the entries read before it.
				cloudwatchHT.put(key,thirdJSONArray);	
			}	
			printOut(functionName + "CloudwatchHT"+cloudwatchHT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(functionName +"Returning null due to exception raised while collecting the cloudwatch metric data.", e);
			return cloudwatchHT;
		}	
		return cloudwatchHT;

	}

	/**
	 * Returns the USER_DATA section for this reportingName through getData, which can return null
	 * when no data is stored. getData catches its own exceptions, so callers get null rather than
	 * an exception.
	 */
	protected Hashtable getUserData() 
	{
		String functionName = methodNameTemplate("getUserData");

		Hashtable userData = new Hashtable();
		try 
		{
			try 
			{
				userData  = (Hashtable) getData(USER_DATA);

			} 
			catch (Exception eInside) 
			{
				printOutStackTrace(functionName + "Error ", eInside) ;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "exception raised while collect the USER DATA data :",e);
		}
		return userData;
	}

	/**
	 * Returns the QUEUE section, a table of "Name/Id" to [Id, Arn, Name, QueueType], or null when
	 * getData finds nothing.
	 */
	protected Hashtable getQueueData() 
	{
		String functionName = methodNameTemplate("getQueueData");

		Hashtable queueData = new Hashtable();
		try 
		{
			try 
			{
				queueData  = (Hashtable) getData(QUEUE);

			} 
			catch (Exception eInside) 
			{
				printOutStackTrace(functionName + "Error ", eInside) ;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "exception raised while collect the QUEUE data :",e);
		}
		return queueData;
	}

	/**
	 * Returns the flat REAL_METRIC table of metric Name to Value text, or null when getData finds
	 * nothing.
	 */
	protected Hashtable getRealMetricData() 
	{
		String functionName = methodNameTemplate("getRealMetricData");

		Hashtable realMetricData = new Hashtable();
		try 
		{
			try 
			{
				realMetricData  = (Hashtable) getData(REAL_METRIC);

			} 
			catch (Exception eInside) 
			{
				printOutStackTrace(functionName + "Error ", eInside) ;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "exception raised while collect the REAL_METRIC data :",e);
		}
		return realMetricData;
	}

	/**
	 * Returns the REAL_METRIC_WITH_GROUPING table keyed by VOICE, CHAT and TASK, or null when
	 * getData finds nothing.
	 */
	protected Hashtable getRealMetricWithGropingData() 
	{
		String functionName = methodNameTemplate("getRealMetricWithGropingData");

		Hashtable realMetricWithGroping = new Hashtable();
		try 
		{
			try 
			{
				realMetricWithGroping  = (Hashtable) getData(REAL_METRIC_WITH_GROUPING);

			} 
			catch (Exception eInside) 
			{
				printOutStackTrace(functionName + "Error ", eInside) ;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "exception raised while collect the REAL_METRIC_WITH_GROUPING data :",e);
		}
		return realMetricWithGroping;
	}

	/**
	 * Returns the HISTORY_METRIC_WITH_GROUPING table keyed by VOICE, CHAT and TASK, or null when
	 * getData finds nothing.
	 */
	protected Hashtable getHistoryMetricWithGropingData() 
	{
		String functionName = methodNameTemplate("getHistoryMetricWithGropingData");

		Hashtable histoyMetricWithGroping = new Hashtable();
		try 
		{
			try 
			{
				histoyMetricWithGroping  = (Hashtable) getData(HISTORY_METRIC_WITH_GROUPING);

			} 
			catch (Exception eInside) 
			{
				printOutStackTrace(functionName + "Error ", eInside) ;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "exception raised while collect the HISTORY_METRIC_WITH_GROUPING data :",e);
		}
		return histoyMetricWithGroping;
	}

	/**
	 * Returns the flat HISTORY_METRIC table of metric Name to Value text, or null when getData
	 * finds nothing.
	 */
	protected Hashtable getHistoryMetricData() 
	{
		String functionName = methodNameTemplate("getHistoryMetricData");

		Hashtable historyMetricData = new Hashtable();
		try 
		{
			try 
			{
				historyMetricData  = (Hashtable) getData(HISTORY_METRIC);

			} 
			catch (Exception eInside) 
			{
				printOutStackTrace(functionName + "Error ", eInside) ;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "exception raised while collect the HISTORY_METRIC data :",e);
		}
		return historyMetricData;
	}

	/**
	 * Returns the CLOUDWATCH table of Label to Values JSONArray, or null when getData finds
	 * nothing.
	 */
	protected Hashtable getCloudwatchData() 
	{
		String functionName = methodNameTemplate("getQueueData");

		Hashtable cloudwatchData = new Hashtable();
		try 
		{
			try 
			{
				cloudwatchData  = (Hashtable) getData(CLOUDWATCH);

			} 
			catch (Exception eInside) 
			{
				printOutStackTrace(functionName + "Error ", eInside) ;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			printOutStackTrace(functionName + "exception raised while collect the CLOUDWATCH data :",e);
		}
		return cloudwatchData;
	}

	/**
	 * Uses "-" as the default for a missing value.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String value )
	{
		return getValueFromJSONObject(jsonObject,value,HYPHEN);
	}
		

	/**
	 * Returns the named field as trimmed text. It returns defaultValue when the object is null,
	 * the key is absent, the value is blank, "null" or "none", or its text is exactly "-1". For
	 * example, {"Value":12.0} gives "12.0" and {"Value":-1} gives defaultValue, but {"Value":-1.0}
	 * gives "-1.0".
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String value, String defaultValue)
	{
		String functionName   = methodNameTemplate("getValueFromJSONObject");
		String outValue = "";

		try
		{
			if(jsonObject == null)
			{
				return defaultValue;
			}
			// Concatenating with "" turns an absent key into the text "null", which the next check
			// treats as missing.
			outValue ="" + jsonObject.get(value);
			if(outValue != null && outValue.trim().length() !=0 && !outValue.equalsIgnoreCase(NULL) && !outValue.equalsIgnoreCase(NONE))
			{
					if (outValue.equalsIgnoreCase("-1"))
					{
							outValue = defaultValue;
					}
					else
					{
							outValue = outValue.trim();
					}
			}
			else
			{
					outValue = defaultValue;
			}
	
		}
		catch (Exception e)
		{
			outValue = defaultValue;
			printOutStackTrace(functionName + "Error ", e) ;
		}
		return outValue;
	}


	private String getString(String inString,String delimeter)
	{
		String functionName   = methodNameTemplate("getString");
		String finalString = null;
		inString = validateString(inString,HYPHEN);
		if(inString.equalsIgnoreCase(HYPHEN))return finalString;
		StringTokenizer stringTokenizer;
		try 
		{
			stringTokenizer = new StringTokenizer(inString,delimeter);
			// Keeps the last token
			while (stringTokenizer.hasMoreTokens()) 
			{
				finalString = stringTokenizer.nextToken();
			}
		}
		catch (Exception e)
		{
			logMessage = functionName + "Error occured ";
			printOut(logMessage);
			printOutStackTrace(logMessage, e) ;
			logMessage = "";

			return null;
		}

		if(finalString != null && finalString.trim().length() > 0)
		{
			finalString = finalString.trim();
		}
	
			
		return finalString;
	}

	/**
	 * Rounds to two decimal places.
	 */
	protected double roundDouble(double value) {
		double dummyDouble = 0.0;
		dummyDouble = roundDouble(value,2);
		return dummyDouble;
	}

	/**
	 * Rounds half away from zero by building the number as text and parsing it back, after passing
	 * the text through EgDbInfo.formatValue. Any exception leaves 0.0 as the result. Whole parts
	 * go through an int cast, so results hold only for magnitudes up to 2147483647.
	 */
	protected double roundDouble(double value, int precision) 
	{
		String functionName   = methodNameTemplate("roundDouble");
		Double DMFDouble = new Double(ZERO);
	       	double returnValue = ZERO;

		
		try
		{
			String returnString = "";

			if (precision <= 0) 
			{
				// Precision 0 or less rounds to a whole number: 2.5 gives 3 and -2.5 gives -3.
				int intermediate = (int) ( value +  ( ( value > 0 ) ? 0.5 : -0.5));

				returnString = returnString + intermediate;
			} 
			else 
		       	{
				// The sign is set aside so the rest works on a non-negative value. For example,
				// -2.5 with precision 2 becomes "-" followed by the result for 2.5, giving
				// "-2.50".
				String sign = "";
				if ( value < 0.0)
				{
					sign = "-";
					value = -value;
				}

				// Adding half of the last kept digit makes the later truncation round: with
				// precision 2, 3.14159 becomes 3.14659.
				double temp = value + ( 0.5 * Math.pow(10.0,-precision));

				// Splits off the whole part: 3.14659 gives "3" and leaves 0.14659, while values
				// below 1, such as 0.505, give "0".
				if ( temp > 1)
				{
					int intermediate = (int) temp;
					returnString = sign + intermediate;
					temp -= intermediate;
				} 
				else 
				{
					returnString = sign + "0";	
				}

				if ( temp > 0.0)
				{
					// Adding 1 keeps the leading zeros of the fraction; the leading "1" is cut off again
					String fraction = "" + (int) ((temp + 1.0) * Math.pow(10.0,precision));
					// For 0.14659 and precision 2, (1.14659 × 100) truncates to 114, and dropping
					// the leading 1 leaves "14", giving "3.14". For 0.505 it gives 150 and "0.50".
					returnString = returnString + "." + fraction.substring(1);
				}
				String formattedString = EgDbInfo.formatValue(returnString);
				if (formattedString != null && formattedString.trim().length() != 0)
				{
					returnString = formattedString;
				}
		}
			 // Parsed back into a Double; if this fails, the exception is caught and DMFDouble
			 // stays 0.0.
			 DMFDouble = new Double(returnString);

		}
		catch (Exception re) 
		{	
			putErrorMessageToLogfile("Error in  roundDouble method :"+re.toString());
		}
		// NaN is reported as 0.0.
		if(DMFDouble.isNaN())
		{
			returnValue = 0.0;
		}
		else
		{
			returnValue = DMFDouble.doubleValue();
		}
		printOut(functionName + "  roundDouble method value :"+returnValue);

		return returnValue;
	}

	/**
	 * Returns 0.0 for null, blank, "null", "none" or exactly "-", and for text that
	 * EgLangInfo.getDoubleValue cannot convert. "-5", the parsers' default for missing metrics, is
	 * not "-" and goes on to be converted.
	 */
	protected double convertToDouble(String in)
	{
		String functionName   = methodNameTemplate("convertToDouble");

		double out = ZERO;
		if (in == null || in.trim().length() <=0 || in.equalsIgnoreCase(NULL) || in.equalsIgnoreCase(NONE))
		{
			return out;
		}

		in = validateString(in);
		if(in.equalsIgnoreCase(HYPHEN))
		{
			return out;
		}

		try
		{
				out = EgLangInfo.getDoubleValue(in);
		}
		catch (Exception e)
		{
				out = 0.0;
		}
		return out;
	}

	/*****
  	******Returns the trimmed string, or the default when it is
   	******null, empty, "null" or "none"
  	******/
	protected String validateString(String ipString)
	{
		return validateString(ipString,HYPHEN);
	}

	/**
	 * Returns the trimmed input, or default_str when the input is null, blank, or "null" or "none"
	 * in any case. For example, "  42 " gives "42".
	 */
	protected String validateString(String ipString,String default_str)
	{
		String outString ;
		outString = default_str;

		if(ipString == null || ipString.trim().length() == 0 || ipString.equalsIgnoreCase(NULL) || ipString.equalsIgnoreCase(NONE))
		{
			return outString;
		}
		try
		{
			outString = ipString.trim();
		}
		catch (Exception e)
		{
			outString = default_str;
		}
		return outString;
	
	}

	/**
	 * Splits inString on any of the characters in delimeter and trims each token, so "A~#~B" and
	 * "A~B" both give [A, B]. Consecutive delimiters produce no empty tokens, and a null input is
	 * caught and gives an empty list.
	 */
	protected ArrayList getTokenString(String inString, String delimeter )
	{
		String functionName   = methodNameTemplate("getTokenString");
		ArrayList randomTextArray = new ArrayList();
		String combineHasText = "";

                try
                {
                   StringTokenizer tokenizer = new StringTokenizer(inString,delimeter);
                   while ( tokenizer.hasMoreTokens()) 
		   {
				combineHasText =  tokenizer.nextToken().trim();
				randomTextArray.add(combineHasText);
                   }
	       }
               catch ( Exception e )
	       {
                     printOutStackTrace(functionName, e) ;
               }
		return randomTextArray;


	}
	/**
	 * Same missing-value rule as validateString: null, blank, or "null" or "none" in any case.
	 */
	protected boolean isStringNull(String value)
	{
		if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase(NULL) || value.equalsIgnoreCase(NONE))
		{
			return true;
		}
		else
		{
			return false;		
		}
	}

	protected boolean isArrayListNull(ArrayList value)
	{
		if (value == null || value.isEmpty() || value.size() == 0)
		{
			return true;
		}
		else
		{
			return false;		
		}
	}

	/**
	 * True for null or empty; getQueueNameForInfo uses it to return "" early.
	 */
	protected boolean isHashtableNull(Hashtable value)
	{
		if (value == null || value.isEmpty() || value.size() == 0)
		{
			return true;
		}
		else
		{
			return false;		
		}
	}

	/**
	 * Returns a list of NumberOfSize Double copies of value; for example, (3, -5) gives [-5.0,
	 * -5.0, -5.0]. A size of zero or less gives an empty list.
	 */
	public ArrayList setDefaultValue( int NumberOfSize, double value) 
	{
		methodNameTemplate("setDefaultValue");
		ArrayList numberArrayList =  new ArrayList();
		for (int i = 0; i < NumberOfSize; i++) 
		{
			numberArrayList.add(new Double(value));
		}
		return numberArrayList;
	}

	/**
	 * Looks up a queue's Name by its Id in a table shaped like getQueueJSONString's result,
	 * comparing Id without regard to case. It returns "" when the table is empty or nothing
	 * matches. Every entry is scanned, so if two entries share the Id, the last one visited wins,
	 * and Hashtable enumeration order is not defined.
	 */
	public String getQueueNameForInfo(String queueId, Hashtable queueHT)
	{
		String functionName    = methodNameTemplate("getQueueNameForInfo");
		String keyName  = "";
		String key = "";
		String queueArn = "";
		String queueIdDummy = "";
		String queueName = "";
		String queueType = "";
		ArrayList tempAL = new ArrayList();
		Enumeration keys = queueHT.keys();

		if(isHashtableNull(queueHT))
		{
			printOut(functionName+"No value For Queue data");
			return keyName;
		}
		else
		{
			keys = queueHT.keys();
			if(keys == null || !keys.hasMoreElements())
			{
				return keyName;
			}
		}
			
		
		while(keys != null && keys.hasMoreElements())
		{
			queueIdDummy = "";
			queueArn = "";
			queueName = "";
			queueType = "";
			tempAL = new ArrayList ();
			key = (String)keys.nextElement();
			tempAL = (ArrayList)queueHT.get(key);
			// Positions 0 and 2 hold the Id and Name as stored by getQueueJSONString.
			queueIdDummy = (String)tempAL.get(0);
			queueArn = (String)tempAL.get(1);
			queueName = (String)tempAL.get(2);
			queueType = (String)tempAL.get(3);

			if(deep_debug)
			{
				printOut(functionName +"key       : "+key);
				printOut(functionName +"queueId   : "+queueIdDummy);
				printOut(functionName +"queueArn  : "+queueArn);
				printOut(functionName +"queueName : "+queueName);
				printOut(functionName +"queueType : "+queueType);
			}
			if(queueId.equalsIgnoreCase(queueIdDummy))
			{
				keyName = queueName;
				printOut(functionName +"key :" + queueId + "KeyName :" + keyName);
			}
		}//.....while end.
		return keyName;		
		
	}	

	/**
	 * Returns the value's toString, or defaultValue when the table is null or lacks the key, since
	 * either case throws a NullPointerException that is caught here. For example, a missing
	 * "QueueSize" with default "-" gives "-".
	 */
	public String getdataFromHashtable(Hashtable ht, String dataName, String defaultValue)
	{
		String functionName    = methodNameTemplate("getdataFromHashtable");
		String output = "";
		try 
		{
			output = ht.get(dataName).toString();
			if(deep_debug)printOut(functionName +"value for " + dataName +" :"+output);
		} 
		catch (Exception e) 
		{
			printOut(functionName +"Due to Null value for " + dataName+", Assigning default value");
			output = defaultValue;
		}
		return output;

	}
	/**
	 * Builds the log prefix; for example, "setData" becomes "[setData] :".
	 */
	protected String methodNameTemplate(String methodName) 
	{
		return ( "[" + methodName + "] :");
	}
	
	
	/**
	 * Writes a DEBUG line to the debug file when it is enabled, and always to standard output.
	 */
	public void printOut(String text) 
	{
		printOut(text,true);

		String log_entry  = new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : "+"[ " + DEBUG +" ] : >> ").append(text).toString(); 
		System.out.println(log_entry); 
	}

	/**
	 * Writes only to the debug file, and only when debugLogSizeLimitInMB, a byte count, is above
	 * zero.
	 */
	public void printOut(String text, boolean print_this)
	{
		if ( debugLogSizeLimitInMB > 0 )
		{
			String final_text = ">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : "+"[ " + DEBUG +" ] : >> "+text;
			debugLogToFile(final_text, debugLogSizeLimitInMB);
		}
	}
	
		
	/**
	 * Sends an ERROR line to standard output, to logToErrorFile and, when enabled, to the debug
	 * file. roundDouble and printOutStackTrace report through it.
	 */
	public void putErrorMessageToLogfile(String text)
	{
		String final_text = ">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : "+"[ " + ERROR +" ] : >> "+text;

		String log_entry  = new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : "+"[ " + ERROR +" ] : >> ").append(text).toString(); 
		System.out.println(log_entry); 
		logToErrorFile("ERROR :", reportingName + " : " + entity, text);

		if ( debugLogSizeLimitInMB > 0 )
		{
			debugLogToFile(final_text, debugLogSizeLimitInMB);
		}

	}

	/**
	 * Same three destinations as putErrorMessageToLogfile, at the INFO level.
	 */
	public void putInfoMessageToLogfile(String text)
	{
		String final_text = ">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : "+"[ " + INFO +" ] : >> "+text;

		String log_entry  = new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : "+"[ " + INFO +" ] : >> ").append(text).toString(); 
		System.out.println(log_entry); 
		logToErrorFile("INFO :", reportingName + " : " + entity, text);

		if ( debugLogSizeLimitInMB > 0 )
		{
			debugLogToFile(final_text, debugLogSizeLimitInMB);
		}

	}

	/**
	 * Same three destinations at the WARNING level. The constructor and setData use it for missing
	 * settings and empty output.
	 */
	public void putWarningMessageToLogfile(String text)
	{
		String final_text = ">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : "+"[ " + WARNING +" ] : >> "+text;

		String log_entry  = new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : "+"[ " + WARNING +" ] : >> ").append(text).toString(); 
		System.out.println(log_entry); 
		logToErrorFile("WARNING :", reportingName + " : " + entity, text);

		if ( debugLogSizeLimitInMB > 0 )
		{
			debugLogToFile(final_text, debugLogSizeLimitInMB);
		}

	}

	/**
	 * Renders the full stack trace of e into text, or just e.toString() if that fails. It then
	 * logs the result as an error, with text placed in front.
	 */
	public void printOutStackTrace( String text, Exception e )
	{

		PrintWriter pw;
        	StringWriter sw;
		String stackTraceMessage = "";

        	try 
		{
            		sw = new StringWriter();
            		pw = new PrintWriter(sw);
            		e.printStackTrace(pw);
            		stackTraceMessage = sw.toString();
            		pw.close();
        	} 
		catch (Exception ex) 
		{
            		stackTraceMessage = e.toString();
        	}

		stackTraceMessage = "[StackTrace] :" + text + " :" + stackTraceMessage;
		putErrorMessageToLogfile (stackTraceMessage);
	}
	
	/**
	 * Static and synchronized, so every instance shares one class-level lock while appending to
	 * the single debug file. Before each write, a file that has reached limitInBytes is renamed to
	 * the same path plus ".1", replacing any older backup, so disk use stays near twice the limit.
	 * For example, at 10485760 bytes the file rolls over and the next line starts a new file.
	 */
	public static synchronized void debugLogToFile(String text, double limitInBytes)
	{
		PrintWriter out = null;

		try
		{
			String my_log_location  = DEBUG_LOG_LOCATION;

			File my_log = new File(my_log_location);

			// Rolls the log over to a single ".1" backup once it reaches the limit
			if (my_log.exists())
			{
				if (my_log.length() >= limitInBytes)
				{
					String new_log_location = my_log_location + "." + 1;
					File newLog = new File(new_log_location);
					if (newLog.exists())
					{
						newLog.delete();
					}
					EgInstallInfo.fileRename(my_log_location, new_log_location);
				}
			}
			try
			{
				// Opens in append mode; if the file cannot be opened, the line is dropped
				// silently.
				out = new PrintWriter(new FileWriter(my_log_location, true));
			}
			catch (Exception e)
			{
				if (out != null) out.close();
				out = null;
			
				return;
			}
			
			out.println(text);
			out.close();
		}
		catch(Exception e)
		{
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), limitInBytes);
		}
	     
	}

	//Runs one data collection from the command line
	public static void main(String[] args) 
	{
		// Exceptions from setData are printed and logged, not rethrown.
		AwsConBase olt = new AwsConBase(args);

		try {
			olt.setData();
		}		
		catch(Exception e){
			e.printStackTrace();
			olt.printOutStackTrace("[ Main ] Exception occured in setData()", e) ;
		}
	}




}

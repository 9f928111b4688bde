/*
 * Collects Amazon MSK cluster data by launching a separate Java process that runs the CLI executer
 * class, then parses its text output into shared hashtables that other tests read. The constructor
 * reads the AWS credentials, region and timeout from test parameters and the debug log size limit
 * from the agent ini file. setData is the entry point for collection: per target host it takes a
 * lock and runs getJSONDataFromExe at most about once per measure period per reportingName. It
 * splits the output into cluster info JSON and CloudWatch JSON and stores both under that
 * reportingName. getData and its two wrappers hand the stored tables back, so setData must run
 * first. The rest are logging, rounding, unit conversion and string checks shared by subclasses.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Base class for the MSK tests; its static tables and locks are shared by every instance in the
 * agent JVM, so tests with the same reportingName reuse one collection.
 */
public class AWSMSKBase extends GenericTest {

	// Global variables used to parse/validate parameters

	protected String aws_cluster_name 					= null;
	/**
	 * Credentials and region from the constructor; each is passed as a command-line argument to
	 * the child process even when empty or "null".
	 */
	protected String aws_access_key_id					= null;
	protected String aws_secret_access_key				= null;
	protected String aws_default_region					= null;
	protected static final String AWS_DEFAULT_OUTPUT	= "json";
	/**
	 * Parsed from the timeout_seconds parameter with a fallback of 60; the child's -timeout
	 * argument takes collectionTimeout instead.
	 */
	protected int cmd_time_out							= 60 ;

	//Global variables for string constants

	protected static final double MILLI_TO_SECOND_CONSTANT	= 1000;
	/**
	 * Sentinel returned by convertMillisecondsToSeconds and getCalculatedSize for negative input.
	 */
	protected static final double MINUS_FIVE				= -5;
	protected static final double ZERO						= 0;
	protected static final String DELIMITER					= ":";
	protected static final String HYPHEN                    = "-";
	protected static final String NULL                      = "null";
	protected static final String NONE                      = "none";
	protected static final String COLONS                    = ":";
	protected static final int ASCII_CODE_FOR_SPACE	        = 32;
	/**
	 * Used to pad the executer class name so it stands as its own token in the command line.
	 */
	protected static final String SPACE                     = new String(" ");
	/**
	 * Separates the sections of the child process output; getTokenString hands it to
	 * StringTokenizer, so each of its characters is a delimiter on its own.
	 */
	private static final String SEPERATOR_1 				= "~#~";
	protected static final String INFO_SEPARATOR			= "/";
	/**
	 * Created with new String so that this lock and syncString2 are different objects; equal
	 * literals would be interned and the two synchronized blocks would share one monitor.
	 */
	private static final String syncString              	= new String("AWS_MSK");
	private static final String syncString2                 = new String("AWS_MSK");

	/**
	 * Per-instance working table filled by setData, then published into ht_ht_monValues under
	 * reportingName.
	 */
	Hashtable measureData = new Hashtable();
	/**
	 * Static map from reportingName to the time in milliseconds of the last collection; setData
	 * compares against it to decide whether to collect again.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Static map from reportingName to a table holding CLUSTER_INFO_LIST and CLOUDWATCH_DATA; all
	 * reads and writes go through syncString2.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Static map from targetHost to a String used as that host's collection lock, so different
	 * hosts collect in parallel while the same host is serialized.
	 */
	private static Hashtable syncHash = new Hashtable();

	boolean deep_debug = true;
	String logMessage = "";
	String strLogSizeLimitInMB = null;

	//Global variables for files location

	protected static final String TEST_NAME 						= "AWSMSKBase";
	protected static final String LOG_FILE_NAME						= TEST_NAME + "Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE		= TEST_NAME + "LogSizeLimitInMB";
	/**
	 * Log file under the install directory's agent/logs folder; debugLogToFile rotates it to a
	 * ".1" copy.
	 */
	protected static final String DEBUG_LOG_LOCATION                = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	/**
	 * Main class name run by the child JVM; the leading and trailing spaces separate it from the
	 * classpath and from argsString.
	 */
	protected static final String AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS = SPACE + TEST_NAME + "CLIExecuter" + SPACE ;

	//Global constants

	protected static final String DEBUG							= "DEBUG    ";
	protected static final String ERROR							= "ERROR    ";
	protected static final String INFO	            			= "INFO     ";
	protected static final String CRITICAL	        			= "CRITICAL ";
	protected static final String WARNING	        			= "WARNING  ";
	protected static final String EG_TIME_FORMAT 				= "dd/MM/yyyy HH:mm:ss";
	/**
	 * Timestamp format shared by every log line written by the printOut and put*MessageToLogfile
	 * methods.
	 */
	protected static final SimpleDateFormat MY_SDF  			= new SimpleDateFormat (EG_TIME_FORMAT);
	protected static final double MB_TO_BYTES 					= 1024 * 1024;
	/**
	 * Holds 1048576, the same as MB_TO_BYTES; getCalculatedSize multiplies the two to get 2^40 for
	 * byte to tb.
	 */
	protected static final double MB_TO_TB 						= 1024 * 1024;
	protected static final double BYTES_TO_GB 					= 1024 * 1024 * 1024;
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB 	= 5;
	/**
	 * Despite the name, this holds a byte count, compared directly with the log file length; the
	 * default is 5 * 1048576 = 5242880 bytes.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;

	EgUtilities egutil = EgUtilities.createInstance();
	protected String javaOptions			= "java";
	protected String heapDumpPath			= null;
	/**
	 * Sent to the child process as its -timeout argument.
	 */
	protected long collectionTimeout		= 120;

	/**
	 * Filled once from the agent's tester info by the first constructor that finds it empty; sync0
	 * guards the fill.
	 */
	protected static String fieldSep 		= new String("");
	protected static String sync0 			= new String("x");

	//Global variables for test and its response data

	private static final String CLUSTER_INFO_LIST 		    = "CLUSTER_INFO_LIST";
	private static final String CLOUDWATCH_DATA 		    = "CLOUDWATCH_DATA";

	//Prefixes of the sections in the CLI executer output

	protected static final String AWS_MSK_CLI_OUTPUT				= "AWS_MSK_CLI_OUTPUT" + COLONS;
	/**
	 * Each section after AWS_MSK_CLI_OUTPUT starts with one of these prefixes; setData strips the
	 * prefix to get the JSON text of that section.
	 */
	protected static final String AWS_MSK_CLI_CLUSTERS_INFO_PREFIX	= "AWS_MSK_CLI_CLUSTERS_INFO" + COLONS;
	protected static final String DEFAULT_ACTIVE_CLUSTERS_PREFIX    = "DEFAULT_ACTIVE_CLUSTERS" + COLONS;

	//Cloudwatch Metrics

	protected static final String ESTIMATEDMAXTIMELAG                           = "EstimatedMaxTimeLag";
	/**
	 * Metric names as spelled in the CloudWatch output, kept as constants so lookups in the stored
	 * CloudWatch tables use one spelling.
	 */
	protected static final String MAXOFFSETLAG		                            = "MaxOffsetLag";
	protected static final String SUMOFFSETLAG		                            = "SumOffsetLag";
	protected static final String FETCHCONSUMERLOCALTIMEMSMEAN                  = "FetchConsumerLocalTimeMsMean";
	protected static final String FETCHCONSUMERREQUESTQUEUETIMEMSMEAN           = "FetchConsumerRequestQueueTimeMsMean";
	protected static final String FETCHCONSUMERRESPONSEQUEUETIMEMSMEAN          = "FetchConsumerResponseQueueTimeMsMean";
	protected static final String FETCHCONSUMERRESPONSESENDTIMEMSMEAN           = "FetchConsumerResponseSendTimeMsMean";
	protected static final String FETCHCONSUMERTOTALTIMEMSMEAN	                = "FetchConsumerTotalTimeMsMean";
	protected static final String CPUCREDITBALANCE                              = "CPUCreditBalance";
	protected static final String CPUIDLE                                       = "CpuIdle";
	protected static final String CPUSYSTEM                                     = "CpuSystem";
	protected static final String CPUUSER                                       = "CpuUser";
	protected static final String CPUCREDITUSAGE                                = "CpuCreditUsage";
	protected static final String NETWORKRXDROPPED                              = "NetworkRxDropped";
	protected static final String NETWORKRXERRORS                               = "NetworkRxErrors";
	protected static final String NETWORKRXPACKETS                              = "NetworkRxPackets";
	protected static final String NETWORKTXDROPPED                              = "NetworkTxDropped";
	protected static final String NETWORKTXERRORS                               = "NetworkTxErrors";
	protected static final String NETWORKTXPACKETS                              = "NetworkTxPackets";
	protected static final String TRAFFICSHAPING                                = "TrafficShaping";
	protected static final String TRAFFICBYTES                                  = "TrafficBytes";
	protected static final String NETWORKPROCESSORAVGIDLEPERCENT                = "NetworkProcessorAvgIdlePercent";
	protected static final String MEMORYBUFFERED                                = "MemoryBuffered";
	protected static final String MEMORYCACHED                                  = "MemoryCached";
	protected static final String MEMORYFREE                                    = "MemoryFree";
	protected static final String MEMORYHEAPAFTERGC                             = "MemoryHeapAfterGC";
	protected static final String MEMORYUSED                                    = "MemoryUsed";
	protected static final String BURSTBALANCE			                        = "BurstBalance";
	protected static final String MESSAGESINPERSEC	                            = "MessagesInPerSec";
	protected static final String BYTESINPERSEC                                 = "BytesInPerSec";
	protected static final String BYTESOUTPERSEC	                            = "BytesOutPerSec";
	protected static final String KAFKAAPPLOGSDISKUSED                          = "KafkaAppLogsDiskUsed";
	protected static final String LEADERCOUNT                                   = "LeaderCount";
	protected static final String PARTITIONCOUNT                                = "PartitionCount";
	protected static final String REQUESTBYTESMEAN                              = "RequestBytesMean";
	protected static final String REQUESTTIME                                   = "RequestTime";
	protected static final String ROOTDISKUSED                                  = "RootDiskUsed";
	protected static final String SWAPFREE                                      = "SwapFree";
	protected static final String SWAPUSED                                      = "SwapUsed";
	protected static final String UNDERMINISRPARTITIONCOUNT                     = "UnderMinIsrPartitionCount";
	protected static final String UNDERREPLICATEDPARTITIONS                     = "UnderReplicatedPartitions";

	protected static final String BWINALLOWANCEEXCEEDED                         = "BwInAllowanceExceeded";
	protected static final String BWOUTALLOWANCEEXCEEDED                        = "BwOutAllowanceExceeded";
	protected static final String PPSALLOWANCEEXCEEDED                          = "PpsAllowanceExceeded";
	protected static final String REQUESTHANDLERAVGIDLEPERCENT                  = "RequestHandlerAvgIdlePercent";
	protected static final String VOLUMEQUEUELENGTH                				    = "VolumeQueueLength";
	protected static final String VOLUMEREADBYTES                               = "VolumeReadBytes";
	protected static final String VOLUMEREADOPS                                 = "VolumeReadOps";
	protected static final String VOLUMETOTALREADTIME                           = "VolumeTotalReadTime";
	protected static final String VOLUMETOTALWRITETIME                          = "VolumeTotalWriteTime";
	protected static final String VOLUMEWRITEBYTES                              = "VolumeWriteBytes";
	protected static final String VOLUMEWRITEOPS                                = "VolumeWriteOps";
	protected static final String REQUESTTHROTTLEQUEUESIZE                      = "RequestThrottleQueueSize";
	protected static final String REQUESTTHROTTLETIME                           = "RequestThrottleTime";
	protected static final String FETCHTHROTTLEBYTERATE                         = "FetchThrottleByteRate";
	protected static final String FETCHTHROTTLEQUEUESIZE                        = "FetchThrottleQueueSize";
	protected static final String FETCHTHROTTLETIME                             = "FetchThrottleTime";
	protected static final String PRODUCETHROTTLEBYTERATE                       = "ProduceThrottleByteRate";
	protected static final String PRODUCETHROTTLEQUEUESIZE                      = "ProduceThrottleQueueSize";
	protected static final String PRODUCETHROTTLETIME                           = "ProduceThrottleTime";
	protected static final String REQUESTEXEMPTFROMTHROTTLETIME                 = "RequestExemptFromThrottleTime";
	protected static final String PRODUCELOCALTIMEMSMEAN                        = "ProduceLocalTimeMsMean";
	protected static final String PRODUCEMESSAGECONVERSIONSTIMEMSMEAN           = "ProduceMessageConversionsTimeMsMean";
	protected static final String PRODUCEREQUESTQUEUETIMEMSMEAN                 = "ProduceRequestQueueTimeMsMean";
	protected static final String PRODUCERESPONSEQUEUETIMEMSMEAN                = "ProduceResponseQueueTimeMsMean";
	protected static final String PRODUCERESPONSESENDTIMEMSMEAN                 = "ProduceResponseSendTimeMsMean";
	protected static final String PRODUCETOTALTIMEMSMEAN                        = "ProduceTotalTimeMsMean";
	protected static final String FETCHMESSAGECONVERSIONSPERSEC		            = "FetchMessageConversionsPerSec";
	protected static final String PRODUCEMESSAGECONVERSIONSPERSEC	            = "ProduceMessageConversionsPerSec";
	protected static final String REPLICATIONBYTESINPERSEC                      = "ReplicationBytesInPerSec";
	protected static final String REPLICATIONBYTESOUTPERSEC                     = "ReplicationBytesOutPerSec";
	protected static final String FETCHFOLLOWERLOCALTIMEMSMEAN	                = "FetchFollowerLocalTimeMsMean";
	protected static final String FETCHFOLLOWERREQUESTQUEUETIMEMSMEAN	        = "FetchFollowerRequestQueueTimeMsMean";
	protected static final String FETCHFOLLOWERRESPONSEQUEUETIMEMSMEAN       	= "FetchFollowerResponseQueueTimeMsMean";
	protected static final String FETCHFOLLOWERRESPONSESENDTIMEMSMEAN        	= "FetchFollowerResponseSendTimeMsMean";
	protected static final String FETCHFOLLOWERTOTALTIMEMSMEAN                	= "FetchFollowerTotalTimeMsMean";
	protected static final String CONNECTIONCOUNT                             	= "ConnectionCount";
	protected static final String CONNTRACKALLOWANCEEXCEEDED                   	= "ConnTrackAllowanceExceeded";
	protected static final String CONNECTIONCLOSERATE                         	= "ConnectionCloseRate";
	protected static final String CONNECTIONCREATIONRATE                      	= "ConnectionCreationRate";
	protected static final String TCPCONNECTIONS                              	= "TcpConnections";
	

	//Cluster Info List

	protected static final String STATE                    	        	= "State";
	/**
	 * Keys of the per-cluster table built by getClusterDataDetailsJSONString; each holds the
	 * string read from the JSON field of the same name, or "-".
	 */
	protected static final String ENHANCED_MONITORING	            = "EnhancedMonitoring";
	protected static final String NUMBER_OF_BROKER_NODES            = "NumberOfBrokerNodes";
	protected static final String CLUSTER_ARN						= "ClusterArn";
	protected static final String CLUSTER_NAME						= "ClusterName";
	protected static final String CREATION_TIME	                    = "CreationTime";
	protected static final String CURRENT_BROKER_SOFTWARE_INFO      = "CurrentBrokerSoftwareInfo";
	
	/**
	 * Further metric names at cluster level, used the same way as the broker metric names above.
	 */
	protected static final String ACTIVECONTROLLERCOUNT              = "ActiveControllerCount";
	protected static final String GLOBALTOPICCOUNT                   = "GlobalTopicCount";
	protected static final String OFFLINEPARTITIONSCOUNT             = "OfflinePartitionsCount";
	protected static final String GLOBALPARTITIONCOUNT               = "GlobalPartitionCount";
	protected static final String KAFKADATALOGSDISKUSED              = "KafkaDataLogsDiskUsed";
	protected static final String ZOOKEEPERREQUESTLATENCYMSMEAN      = "ZooKeeperRequestLatencyMsMean";
	protected static final String ZOOKEEPERSESSIONSTATE              = "ZooKeeperSessionState";	

	//Global constructor

	public AWSMSKBase(String args[]) {

		// Must run first: targetHost, reportingName, entity and getValueForParam used below come
		// from the parent test.
		super(args);

		needAgentlessDD 		= true;
		isNewDynamicInfoTest 	= true;
		fixedTestPeriod     = true;

		String tempString = methodNameTemplate("Constructor");

		// The target host given to the test is taken as the MSK cluster name, later passed to the
		// child process as -aws_cluster_name.
		aws_cluster_name = targetHost;
		logMessage = tempString + "Amazon MSK cluster name  :" + aws_cluster_name;
		printOut(logMessage);
		logMessage = "";
		// Empty, blank, "null" or "none" only produce a warning; the value is kept as is and still
		// goes into the command line.
		aws_access_key_id = getValueForParam("aws_access_key_id");
		if(aws_access_key_id == null || aws_access_key_id.trim().length()==0 || aws_access_key_id.equalsIgnoreCase(NULL) || aws_access_key_id.equalsIgnoreCase(NONE)) {
			logMessage = tempString + "Amazon MSK access key ID is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}else {
			logMessage = tempString + "Amazon MSK access key ID :" + aws_access_key_id;
			printOut(logMessage);
		}
		aws_secret_access_key = getValueForParam("aws_secret_access_key");
		if(aws_secret_access_key == null || aws_secret_access_key.trim().length()==0 || aws_secret_access_key.equalsIgnoreCase(NULL) || aws_secret_access_key.equalsIgnoreCase(NONE)) {
			logMessage = tempString + "Amazon MSK secret access key is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}else {
			// The stored parameter is passed through the decrypt helper, so the field holds the
			// plain secret from here on; log lines show only asterisks.
			aws_secret_access_key = EgCrypt.decrypt(aws_secret_access_key);
			logMessage = tempString + "Amazon MSK secret access key  :*******";
			printOut(logMessage);
		}
		aws_default_region = getValueForParam("aws_default_region");
		if(aws_default_region == null || aws_default_region.trim().length()==0 || aws_default_region.equalsIgnoreCase(NULL) || aws_default_region.equalsIgnoreCase(NONE)) {
			logMessage = tempString + "Amazon MSK region is null or empty ";
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}else {
			logMessage = tempString + "Amazon MSK region :" + aws_default_region;
			printOut(logMessage);
		}
		// A non-numeric value such as "abc" throws NumberFormatException and cmd_time_out is set
		// back to 60; a missing value leaves the initial 60.
		int timeout_seconds=60;
		String strTimeout = getValueForParam("timeout_seconds");
		if (strTimeout!=null && strTimeout.trim().length() > 0) {

			logMessage = tempString + "Timeout string value in constructor : "+ strTimeout;
			printOut(logMessage);
			logMessage = "";
			try{
				timeout_seconds=Integer.parseInt(strTimeout);
				cmd_time_out=timeout_seconds;
				printOut(tempString + "Timeout value in constructor(After parse) : "+ strTimeout);
			}catch(NumberFormatException ne){
				cmd_time_out=60;
				logMessage = tempString + "Timeout value parsing error ,so assigning default value : "+cmd_time_out;
				printOut(logMessage);
				logMessage = "";
			}
		}else{
			logMessage = tempString + "Timeout value not provided by parameter ,so assigning default value : "+cmd_time_out;
			printOut(logMessage);
			logMessage = "";
		}

		// The log size limit comes from the AGENT_SETTINGS section under the key
		// AWSMSKBaseLogSizeLimitInMB.
		IniFile iniFileEntry = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini",false);
		strLogSizeLimitInMB = iniFileEntry.getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
		if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try {
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				// Converts the megabyte figure to bytes, e.g. "10" gives 10 * 1048576 = 10485760;
				// a parse failure or missing entry falls back to 5 MB in bytes.
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				printOut(tempString + "strLogSizeLimitInMB value in bytes : "+ debugLogSizeLimitInMB);
			}catch (Exception e) {
				printOut(tempString + "Conversion error for strLogSizeLimitInMB value to bytes : "+ strLogSizeLimitInMB + " ,exception :" + e.toString());
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			}
		}else {
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		}
		
		// Double-checked under sync0 so only the first constructor fetches the separator; later
		// ones see a non-empty fieldSep and skip the lock.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo agentInfo;
					agentInfo = new EgTesterInfo("agent");
					fieldSep = agentInfo.getDDSeparator1();
				}
			}
		}
	}

	// Method to collect the data from the exe
	public String getJSONDataFromExe() {

		// Builds a java command line that runs the CLI executer class with the credentials and
		// cluster as arguments, runs it, and returns every stdout line not starting with "-"
		// joined with no separator; returns "" when nothing usable came back.
		String tempString = methodNameTemplate("getJSONDataFromExe");
		String outLine		= "";

		// Identify the quoted string to append for heap dump option based on the Java version

		heapDumpPath 			= null;
		// Reset on each call so the heap dump options are not appended twice across collections.
		javaOptions = "java";
		try {
			String osName = System.getProperty("os.name");
			String javaVersion = System.getProperty("java.version");
			System.getProperty("os.arch");

			// Compares version strings as text, not numbers: "11.0.2" sorts above "10.0" and gets
			// the first branch, while "1.8.0_292" sorts below "10.0" (the '.' sorts before '0')
			// but above "1.7" and gets the second.
			if(javaVersion.compareTo("10.0")>0) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
				printOut(tempString + "JavaVersion 10.0 HeapDumpPath :" + heapDumpPath);
			}else if(javaVersion.compareTo("1.7")>0){
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
				printOut(tempString + "JavaVersion 1.7  HeapDumpPath :" + heapDumpPath);
			}else if(javaVersion.compareTo("1.6")>0){
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
				printOut(tempString + "JavaVersion 1.6 HeapDumpPath :" + heapDumpPath);
			}

			// When no branch matched, heapDumpPath stays null and the command starts with plain
			// "java".
			if (heapDumpPath != null) {
				printOut(tempString + "HeapDumpPath :" + heapDumpPath);
				javaOptions = javaOptions + " " + heapDumpPath;
				printOut(tempString + "HeapDumpPath :" + heapDumpPath + " java options : "+ javaOptions);
			}
		} catch (Exception re) {
			printOutStackTrace(tempString + "Error while set the heapDumpPath to call rexec process  :", re);
		}

		printOut(tempString + "JavaOptions " + javaOptions);

		ArrayList commandArraylist = new ArrayList();
		// Every value is joined with single spaces, so a value containing a space would split into
		// extra arguments for the child; -log_size passes the limit already in bytes.
		String argsString 	= new StringBuffer().append(" -aws_access_key_id ").append(aws_access_key_id)
				.append(" -aws_secret_access_key ").append(aws_secret_access_key)
				.append(" -aws_default_region ").append(aws_default_region)
				.append(" -aws_default_output ").append(AWS_DEFAULT_OUTPUT)
				.append(" -aws_cluster_name ").append(aws_cluster_name)
				.append(" -timeout ").append(collectionTimeout)
				.append(" -reportingName ").append(reportingName)
				.append(" -entity ").append(entity)
				.append(" -log_size ").append(debugLogSizeLimitInMB).toString();
		String agentpath 		= null;
		String execString 		= null;
		String compatibleJreVer = "1.5";
		int isAgentVerGreaterThanCompJreVer = 0;
		boolean is_windows 			= false;

		try {
			String os = System.getProperty("os.name").toLowerCase();
			// 1 when the running Java version sorts above "1.5" as text; only then is -client
			// added, except on AIX where it never is.
			isAgentVerGreaterThanCompJreVer	= System.getProperty("java.version").compareTo(compatibleJreVer) > 0 ? 1 : 0;
			if (os.indexOf("win") >= 0) {
				is_windows = true;
			}

			// On Windows the JVM comes from the install directory's jre\bin and the two jars are
			// joined with ';' inside quotes; elsewhere a fixed JRE path is used and the jars are
			// joined with ':'.
			if(is_windows)
			{
				agentpath = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
				String agentjarpath = EgInstallInfo.getInstallDir() + "\\lib\\" + "eg_agent.jar;" +EgInstallInfo.getInstallDir() + "\\lib\\" + "eg_util.jar";
				if(isAgentVerGreaterThanCompJreVer == 1)
					execString = agentpath + javaOptions + " -client -cp \"" + agentjarpath + "\"" + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS
					+ argsString ;
				else
					execString = agentpath + javaOptions + " -cp \"" + agentjarpath + "\"" + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS
					+ argsString;
			}else {
				// AIX is matched before the version check, so it always takes the command without
				// -client.
				if(os.indexOf("aix") >= 0)
				{
					agentpath = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" ;
					execString = "/opt/egurkha/jre/bin/"+javaOptions+" -cp "+agentpath+ AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + argsString ;
				}else if(isAgentVerGreaterThanCompJreVer == 1) {
					agentpath = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar"+":"+EgInstallInfo.getInstallDir() + "/lib/eg_util.jar";
					execString = "/opt/egurkha/jre/bin/"+javaOptions+" -client -cp "+agentpath+ AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + argsString;
				}else {
					agentpath = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar"+":"+EgInstallInfo.getInstallDir() + "/lib/eg_util.jar";
					execString = "/opt/egurkha/jre/bin/"+javaOptions+" -cp "+agentpath+ AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + argsString;
				}
			}
			// Keep the secret access key out of the debug log
			String maskedExecString = (aws_secret_access_key == null || aws_secret_access_key.length() == 0) ? execString
					: execString.replace(aws_secret_access_key, "*******");
			printOut(tempString+"Inside execute program "+maskedExecString);

			printOut(tempString+"Going to call getExecOutputLines to execute"+AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS);
			// As used here, index 0 of the returned list holds the stdout lines and index 1 the
			// stderr lines of the child process.
			ArrayList errList = egutil.getExecOutputLines(execString);
			printOut(tempString+"Completed  getExecOutputLines method call for"+AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS);
			// Fewer than two entries only produces a warning; the code then reads index 0
			// regardless, and any exception there is caught below and leaves commandArraylist
			// empty.
			if (errList == null || errList.size() < 2) {
				logMessage = tempString + "Rexec process returned null or some exception " +errList ;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}

			// The stdout list replaces the empty list created above, so the join loop below sees
			// the child's output.
			commandArraylist = (ArrayList)errList.get(0);
			if(errList!=null&&!(errList.isEmpty())&&errList.size()>0) {
				ArrayList errArrayList = new ArrayList();
				errArrayList = (ArrayList)errList.get(1);
				if(errArrayList!=null&&!(errArrayList.isEmpty())&&errArrayList.size()>0) {
					logMessage = tempString + "Rexec process some exception : errArrayList  " + errArrayList;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
			}
		}catch (Exception re) {
			printOutStackTrace(tempString + "Error while rexec process :", re);
		}

		printOut(tempString+"Output ArrayList  :" + commandArraylist);

		// Joins lines with no newline, so the result is one string in which setData looks for
		// AWS_MSK_CLI_OUTPUT.
		if (commandArraylist != null && !commandArraylist.isEmpty() && commandArraylist.size() > 0) {
			for (int i = 0; i < commandArraylist.size(); i++) {
				String outLine1 = "" + commandArraylist.get(i);
				printOut(tempString+"Output ArrayList Before adding  :" + outLine1);
				// Lines beginning with "-" are dropped from the joined output.
				if(outLine1.startsWith("-")) {
					printOut(tempString+"Skipping the line " + outLine1);
				}
				else {
					outLine = outLine + commandArraylist.get(i);
				}

			}
		}
		printOut(tempString+"Output ArrayList After construct   :" + outLine);
		return outLine;
	}

	// Collects the data once per measure period for this reporting name;
	// other tests calling within the period reuse the stored data

	protected void setData()
	{
		// Runs one collection when enough time has passed since the last one for this
		// reportingName, otherwise returns at once so callers read the data already stored.
		String tempString = methodNameTemplate("setData");
		long startTime = 0;
		startTime = System.currentTimeMillis();
		int setDataInvokerTask = 0;
		printOut(tempString + "Entered in setData() block");

		// Get the lock object for this host
		String mySync = (String) syncHash.get(targetHost);
		// Fetches or creates the lock for this targetHost; the second lookup under syncString
		// stops two threads from each putting their own lock object.
		if((mySync == null) || (mySync.trim().length() == 0)) {
			synchronized (syncString) {
				mySync = (String) syncHash.get(targetHost);
				if ((mySync == null)) {
					// The stored value is a fresh String, so the lock object is distinct from
					// targetHost itself and from any interned literal.
					syncHash.put(targetHost, new String(targetHost));
					mySync = (String) syncHash.get(targetHost);
					printOut(tempString + "mySync value is :" + mySync);
				}
			}
		}

		// All callers for the same host queue here, so only one of them runs the child process at
		// a time.
		synchronized (mySync)
		{
			long currentTime = System.currentTimeMillis();
			Long lastUpdatedTime = new Long(0);
			try {
				// No entry yet gives null, which becomes 0 below, so the first call always
				// collects since the difference equals the current time.
				lastUpdatedTime = ((Long) ht_lastTime.get(reportingName));
			} catch (Exception e) {
			}

			if (lastUpdatedTime == null)
				lastUpdatedTime = 0L;

			long diff = currentTime - lastUpdatedTime.longValue();

			printOut(tempString + "Diff  value :" + diff);
			printOut(tempString + "MeasurePeriod  value :" + measurePeriod);

			boolean useDefaultValue = true;
			// Collects once 90 percent of measurePeriod has passed: with measurePeriod 300000 and
			// diff 280000, 280000 >= 270000 so this call collects, while diff 250000 would reuse
			// stored data.
			if (diff >= (0.9) * measurePeriod) {
				useDefaultValue = false;
				long newUpdatedtime = currentTime;
				synchronized (syncString2) {
					try {
						if(ht_ht_monValues != null) {
							// The old data for this reportingName is removed before collecting, so
							// getData returns null until the new collection is stored.
							measureData = (Hashtable) ht_ht_monValues.get(reportingName);

							if(measureData != null) {
								ht_ht_monValues.remove(reportingName);
							}
						}
						else {
							ht_ht_monValues = new Hashtable();
						}
						// The time is recorded before collecting and written again once the new
						// data is stored.
						ht_lastTime.put(reportingName,new Long(newUpdatedtime));
					} catch (Exception ex) {
						printOutStackTrace("Inside syncString2 :",ex);
						ex.printStackTrace();
						return;
					}
				}
			}

			printOut(tempString + "Data status :" + useDefaultValue);

			// setDataInvokerTask marks this thread as the one doing the collection.
			if (!useDefaultValue) {
				printOut(tempString + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is " + entity);
				setDataInvokerTask = 1;
			}

			if (setDataInvokerTask == 1)
			{
				try
				{
					printOut(tempString + "To getConnection for " + entity);

					// A fresh table per collection, so results from an earlier period are not
					// mixed with the new ones.
					measureData = new Hashtable();

					printOut(tempString + "MeasurePeriod  value :" + measurePeriod);

					printOut(tempString + "Going to call getExec method ");

					String strData = getJSONDataFromExe();

					printOut(tempString + "Completed getExec method ");

					if(deep_debug)
						printOut(tempString + " Data from getExec method :" + strData);

					String strClusterInfoList = "";
					String strCloudwatchData = "";

					if(strData != null && strData.trim().length() > 0) {
						// Anything printed before the output marker is cut off; without a marker
						// the whole text is kept and then fails the startsWith check.
						int idx = strData.indexOf(AWS_MSK_CLI_OUTPUT);

						// skip everything before the output marker

						String tempData  = idx >= 0 ? strData.substring(idx) : strData;

						if(tempData.startsWith(AWS_MSK_CLI_OUTPUT)) {

							// Skips the marker and one separator, so output is expected as
							// AWS_MSK_CLI_OUTPUT:~#~AWS_MSK_CLI_CLUSTERS_INFO:{...}~#~DEFAULT_ACTIVE_CLUSTERS:{...}.
							String tempData1 = tempData.substring((AWS_MSK_CLI_OUTPUT.length() + SEPERATOR_1.length()));
							printOut(tempString + "Text 1 :" + tempData1);
							try {
								// Because StringTokenizer splits on each '~' and '#' on its own, a
								// section is cut wherever either character appears in its text.
								ArrayList doc_list = getTokenString(tempData1 , SEPERATOR_1);
								if(doc_list != null && !(doc_list.isEmpty()) && doc_list.size() > 0) {
									String ind_list = "";
									for(int docl=0;docl<doc_list.size();docl++) {
										ind_list = "" + doc_list.get(docl);

										if(ind_list != null && ind_list.trim().length() > 0) {
											printOut("********** S :" + ind_list);
											// Sections are picked by prefix in any order; a later
											// section with the same prefix replaces an earlier one
											// and unknown prefixes are ignored.
											if(ind_list.startsWith(AWS_MSK_CLI_CLUSTERS_INFO_PREFIX))
												strClusterInfoList = ind_list.substring(AWS_MSK_CLI_CLUSTERS_INFO_PREFIX.length());
											else if(ind_list.startsWith(DEFAULT_ACTIVE_CLUSTERS_PREFIX))
												strCloudwatchData = ind_list.substring(DEFAULT_ACTIVE_CLUSTERS_PREFIX.length());
										}else {
											logMessage = tempString + "tokenize error ";
											putWarningMessageToLogfile(logMessage);
											logMessage = "";
										}
									}
								}else {
									printOut(tempString + "Text 1  tokenize error :" + tempData1);
								}

							}catch(Exception e1) {
								printOutStackTrace(tempString + "Exception while parsing the json text value " , e1);
							}

							printOut(tempString + "AWS MSK CLUSTER INFO JSON:" + strClusterInfoList);
							Hashtable hashData = new Hashtable();
							// An empty or unparsable cluster section yields an empty table rather
							// than null.
							hashData = getClusterDataDetailsJSONString(strClusterInfoList);
							printOut(tempString + "All MSK  CLUSTER DATA Metrics   :" + hashData);
							measureData.put(CLUSTER_INFO_LIST, hashData);

							printOut(tempString + "AWS MSK CLOUDWATCH JSON:" + strCloudwatchData);
							hashData = new Hashtable();
							// The CloudWatch parser returns null on empty or bad input, and
							// Hashtable.put rejects a null value, so that case ends in the outer
							// catch and nothing is stored for this period.
							hashData = getCloudwatchDataJSONString(strCloudwatchData);
							printOut(tempString + "All MSK CLOUDWATCH Metrics  :" + hashData);
							measureData.put(CLOUDWATCH_DATA, hashData);

							printOut(tempString + "AWS MSK measure data :" + measureData);
						}
						else {
							logMessage = "Output not available ,please check the AWS MSK from agent/logs folder for more details";
							putWarningMessageToLogfile(logMessage);
							logMessage = "";
						}
					}else {
						logMessage = "JSON Text Output is empty or null  ,please check the AWS MSK from agent/logs folder for more details";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
					}

					// Publishes the whole measureData table under syncString2, the same lock
					// getData reads under, so readers see either the old state or the complete new
					// one.
					synchronized(syncString2)
					{
						try
						{
							if(ht_ht_monValues == null) {
								ht_ht_monValues = new Hashtable();
							}

							// Even when parsing failed and measureData is empty, it is stored, and
							// getData then reports no data since the table is empty.
							ht_ht_monValues.put(reportingName,measureData);

							ht_lastTime.put(reportingName,new Long(System.currentTimeMillis()));
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
							printOutStackTrace(tempString + "Exception while setting data values  : ",ex);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					printOutStackTrace(tempString + "exception raised while data collection :",e);
				}

				printOut(tempString + "All of the data collection process is completed ,Total time took to collect " + (System.currentTimeMillis() - startTime) + "ms.");

			}
			else
			{
				// Reached by every caller inside the 90 percent window; they read what the
				// collecting caller stored.
				printOut(tempString + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is " + entity);
				printOut(tempString + "setData took " + (System.currentTimeMillis() - startTime) + "ms.");
			}
		}
	}

	/**
	 * getData gets the stored data of the given type for this reporting name and returns it to the caller.
	 *
	 * @param infoType, type e.g. CLUSTER_INFO_LIST, CLOUDWATCH_DATA
	 *
	 */
	protected Hashtable getData(String infoType)
	{
		// Returns the inner table for infoType stored by setData under this reportingName, or null
		// when nothing was stored, the table is empty, the type is absent or an exception occurs.
		String tempString = methodNameTemplate("getData");
		printOut(tempString + "Entered into getData");

		Hashtable h_Measures = null;

		synchronized (syncString2) {
			try {
				if (ht_ht_monValues == null) {
					// The read and the lookup happen under syncString2 so they cannot interleave
					// with setData replacing the table.
					return null;
				}
				h_Measures = (Hashtable) ht_ht_monValues.get(reportingName);
				if (h_Measures == null || h_Measures.size() == 0) {
					printOut(tempString + "No data for " + entity);
					return null;
				}

				// h_Measures is reused for the inner table; a missing type leaves it null and that
				// null is returned after the block.
				h_Measures = (Hashtable) h_Measures.get(infoType);
				printOut(tempString + "h_Measures :" + h_Measures);
				if (h_Measures != null) {
					return h_Measures;
				}

			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace("Exception in getData : ",e);
				return null;
			}
		}

		return h_Measures;
	}
	
	/**
	 * Parses {"ClusterInfoList":[...]} and returns a table from cluster name to a table of seven
	 * fields, each a string or "-"; empty input or a parse error gives an empty table or the
	 * clusters read before the error.
	 */
	public Hashtable getClusterDataDetailsJSONString(String strClusterInfoList) {
		String tempString = methodNameTemplate("getClusterDataDetailsJSONString");

		int index = 0;

		String strClusterArn = "";
		String strClusterName = "";
		String strCreationTime = "";
		String strCurrentBrokerSoftwareInfo = "";
		String strEnhancedMonitoring = "";
		String strNumberOfBrokerNodes = "";
		String strState = "";
		Hashtable h_metricResultValuesHT = new Hashtable();

		Hashtable metricHT = new Hashtable();
		JSONArray metricResultsJSONArray = new JSONArray();
		JSONObject metricResultValuesJSONObject = new JSONObject();

		if(!isStringNull(strClusterInfoList)) {
			try {
				JSONParser jsonParser = new JSONParser();
				JSONObject jsonObject = (JSONObject)jsonParser.parse(strClusterInfoList);

				// A missing ClusterInfoList key leaves the array null; size() then throws and the
				// catch returns an empty table.
				metricResultsJSONArray = (JSONArray) jsonObject.get("ClusterInfoList");

				printOut("metricResultsJSONArray :"+metricResultsJSONArray);

				int dimCount = metricResultsJSONArray.size( );

				printOut(tempString + "Number of Cluster Metrics :"+ dimCount);

				// Each cluster gets its own table; the loop variable is the array index, e.g. two
				// clusters give indices 0 and 1.
				for(index=0 ; index < dimCount ; index ++) {

					metricHT = new Hashtable();

					JSONObject finalJSONResult = (JSONObject) metricResultsJSONArray.get(index);

					//ClusterArn
					strClusterArn = getValueFromJSONObject(finalJSONResult, "ClusterArn");

					//ClusterName
					strClusterName = getValueFromJSONObject(finalJSONResult, "ClusterName");

					//CreationTime
					strCreationTime = getValueFromJSONObject(finalJSONResult, "CreationTime");

					//CurrentBrokerSoftwareInfo
					strCurrentBrokerSoftwareInfo = getValueFromJSONObject(finalJSONResult, "CurrentBrokerSoftwareInfo");

					//EnhancedMonitoring
					strEnhancedMonitoring = getValueFromJSONObject(finalJSONResult, "EnhancedMonitoring");

					//NumberOfBrokerNodes
					strNumberOfBrokerNodes = getValueFromJSONObject(finalJSONResult, "NumberOfBrokerNodes");

					//State
					strState = getValueFromJSONObject(finalJSONResult, "State");

					printOut(tempString + "strClusterArn                    : " + strClusterArn);
					printOut(tempString + "strClusterName                   : " + strClusterName);
					printOut(tempString + "strCreationTime                  : " + strCreationTime);
					printOut(tempString + "strCurrentBrokerSoftwareInfo     : " + strCurrentBrokerSoftwareInfo);
					printOut(tempString + "strEnhancedMonitoring            : " + strEnhancedMonitoring);
					printOut(tempString + "strNumberOfBrokerNodes           : " + strNumberOfBrokerNodes);
					printOut(tempString + "strState                         : " + strState);

					metricHT.put(CLUSTER_ARN, strClusterArn);
					metricHT.put(CLUSTER_NAME, strClusterName);
					metricHT.put(CREATION_TIME, strCreationTime);
					metricHT.put(CURRENT_BROKER_SOFTWARE_INFO, strCurrentBrokerSoftwareInfo);
					metricHT.put(ENHANCED_MONITORING, strEnhancedMonitoring);
					metricHT.put(NUMBER_OF_BROKER_NODES, strNumberOfBrokerNodes);
					metricHT.put(STATE, strState);

					// Keyed by cluster name, so two clusters with the same name, or two with no
					// name (both "-"), keep only the last one.
					h_metricResultValuesHT.put(strClusterName, metricHT);

				}
			} catch (Exception e) {
				// Clusters added before the failing entry stay in the returned table.
				printOutStackTrace(tempString + "JSON value for cluster List Data is null, so returning.",e);
				e.printStackTrace();
			}
		}else {
			printOut(tempString + "JSON value for cluster List is null, so returning.");
		}
		return h_metricResultValuesHT;
	}

	/**
	 * Parses a JSON object of metric name to a nested object and returns a table from metric name
	 * to a table of that object's keys and values as strings; returns null for empty input or any
	 * parse or cast error.
	 */
	public Hashtable getCloudwatchDataJSONString(String strCloudwatchData) {
		String tempString = methodNameTemplate("getCloudwatchDataJSONString");

		String strMetricResult = "";
		String strMetricName = "";
		String strMetricLabel = "";

		Hashtable cloudwatchMeasureHT = new Hashtable();

		Hashtable metricMeasuresHT = new Hashtable();
		JSONObject jsonObject = null;
		JSONObject metricResultValuesJSONObject = null;

		if(!isStringNull(strCloudwatchData)) {
			try {
				JSONParser jsonParser = new JSONParser();
				jsonObject = (JSONObject)jsonParser.parse(strCloudwatchData);

				// Iteration order follows the parsed JSONObject's key set, so the order of metrics
				// is not fixed.
				Iterator metricsSetKeysIterator = jsonObject.keySet().iterator();
				String metricsNextElement = "";

				// Iterating through Metric Names<Set>
				while(metricsSetKeysIterator.hasNext()) {

					metricMeasuresHT = new Hashtable();

					metricsNextElement = metricsSetKeysIterator.next() + "";

					// The nested value is turned back into JSON text and parsed again; a nested
					// value that is not an object fails the cast and the whole method returns
					// null.
					strMetricResult = jsonObject.get(metricsNextElement) + "";

					metricResultValuesJSONObject = (JSONObject)jsonParser.parse(strMetricResult);

					Iterator metricsSetKeysIterator1 = metricResultValuesJSONObject.keySet().iterator();
					String metricNextElement1 = "";

					// Iterating through the metric's values
					while (metricsSetKeysIterator1.hasNext()) {

						metricNextElement1 = metricsSetKeysIterator1.next() + "";
						// Every value is stored as text, so a number 12.5 becomes "12.5" and a
						// JSON null becomes "null".
						metricMeasuresHT.put(metricNextElement1, metricResultValuesJSONObject.get(metricNextElement1) + "");
					}
					cloudwatchMeasureHT.put(metricsNextElement, metricMeasuresHT);
					printOut(tempString + "metricMeasuresHT"+metricMeasuresHT);
				}
				
				printOut(tempString + "cloudwatchMeasureHT"+cloudwatchMeasureHT);

			}catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace(tempString+"Error in iterating JSON value for cloudwatch measure, so returning Null.",e);
				return null;
			}
		}
		else {
			printOut(tempString + "JSON value for cloudwatch tests is null, so returning Null.");
			return null;
		}

		return cloudwatchMeasureHT;
	}

	/**
	 * Call getData() to return the Hashtable of cluster info list data
	 * 
	 * @return Hashtable of cluster info list data
	 */
	protected Hashtable getClusterInfoListData() {

		// Returns the stored cluster table from getData; the empty table set here is replaced, so
		// the result is null when nothing is stored.
		String tempString = methodNameTemplate("getClusterInfoListData");
		Hashtable h_data = new Hashtable();

		try {
			try {
				// getData catches its own exceptions, so these two handlers only log.
				h_data = getData(CLUSTER_INFO_LIST);
			}
			catch (Exception e) {
				printOutStackTrace(tempString+"Error ",e);
			}
		}catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(tempString+"exception raised while collect the USER DATA data :",e);
		}

		return h_data;
	}

	/**
	 * Call getData() to return the Hashtable of Cloudwatch data
	 * 
	 * @return Hashtable of Cloudwatch data
	 */
	protected Hashtable getCloudwatchData(){

		// Same pattern as getClusterInfoListData for the CloudWatch table; the result can be null.
		String tempString = methodNameTemplate("getCloudwatchData");
		Hashtable h_data = new Hashtable();

		try {
			try {
				h_data = getData(CLOUDWATCH_DATA);
			}
			catch (Exception e) {
				printOutStackTrace(tempString+"Error ",e);
			}
		}catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(tempString+"exception raised while collect the QUEUE data :",e);
		}
		return h_data;
	}
	
	/**
	 * Uses "-" as the default, the same placeholder the cluster tables and validateString use for
	 * no value.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String key) {
		return getValueFromJSONObject(jsonObject, key, "-");
	}

	/**
	 * Returns the trimmed text of the key's value, or defaultValue when the object is null, the
	 * key is missing or the value is blank, "null", "none" or "-1".
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String key, String defaultValue) {
		String tempString = methodNameTemplate("getValueFromJSONObject");

		String value = "";

		try {
			if(jsonObject == null) {
				value = defaultValue;
			}else {
				// Concatenating with "" turns a missing key into the text "null", which the check
				// below maps to defaultValue.
				value = "" + jsonObject.get(key);
				if(value == null || value.trim().length()==0 || value.equalsIgnoreCase(NULL) || value.equalsIgnoreCase(NONE)) {
					value = defaultValue;
				}else if(value.equalsIgnoreCase("-1")) 
					value = defaultValue;
				else
					value = value.trim();
			}
		} catch (Exception e) {
			value = defaultValue;
			printOutStackTrace(tempString + "Error ", e);
		}
		return value;
	}
	
	/**
	 * Returns the last token of str split on any character of token, trimmed; returns null when
	 * str is blank, "null" or "none", or on error.
	 */
	private String getString(String str, String token) {

		String tempString = methodNameTemplate("getString");
		String lastToken = null;
		// validateString maps empty input to HYPHEN, so an input that is itself "-" also returns
		// null.
		String strResult = validateString(str, HYPHEN);

		if (strResult.equalsIgnoreCase(HYPHEN))
			return lastToken;

		try {
			// For example "a/b/c" with "/" gives tokens a, b, c and returns "c".
			StringTokenizer st = new StringTokenizer(strResult, token);
			while (st.hasMoreTokens()) {
				lastToken = st.nextToken();
			}
		}
		catch (Exception e) {
			logMessage = tempString + "Error occured ";
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
			return null;
		}

		if (lastToken != null && lastToken.trim().length() > 0)
			lastToken = lastToken.trim();

		return lastToken;
	}

	//Global Methods

	/**
	 * Used to round a value to 2 decimals
	 */
	protected double roundDouble(double value)
	{
		// Always takes the two-digit branch since useTwoDigits is fixed to true.
		boolean useTwoDigits = true;

		double retval = 0;

		if (useTwoDigits)
		{
			retval = roundDouble(value,2);
		}
		else
		{
			retval = roundDouble(value,4);
		}

		return retval;

	}

	/**
	 * Rounds half up on the absolute value by adding half a unit in the last digit and cutting the
	 * rest, building the result as text; returns 0 on NaN or error.
	 */
	protected double roundDouble(double value, int precision)
	{
		String tempString = methodNameTemplate("roundDouble");
		double decimal = 0;
		try {
			String strPositive = "";

			String result = "";
			double decimalValue = 0;
			int wholeValue = 0;

			// Precision 0 or less rounds to a whole number: 2.6 + 0.5 = 3.1 gives 3, -2.6 - 0.5 =
			// -3.1 gives -3.
			if (precision <= 0) {
				decimalValue = value + ((value > 0) ? 0.5 : -0.5);
				result = ""+((int) decimalValue);
			}
			else
			{
				// The sign is kept as a text prefix and the rest works on the positive value.
				if (value  < 0) {
					strPositive = strPositive + HYPHEN;
					value = -value;
				}

				// For 3.14159 at precision 2: 3.14159 + 0.005 = 3.14659, whole part 3, fraction
				// 0.14659.
				decimalValue = value + 0.5 * Math.pow(10,-precision);
				if (decimalValue > 1) {
					wholeValue = (int)decimalValue;
					result = strPositive + wholeValue;
					decimalValue = decimalValue - wholeValue; //removing whole part
				}
				else
					result = strPositive + "0";


				if (decimalValue > 0) {
					// Adding 1 keeps leading zeros: fraction 0.14659 gives (1.14659 * 100) = 114,
					// and dropping the first digit leaves "14", so the result is "3.14"; 0.5 gives
					// "0" plus "50", i.e. "0.50".
					String strTemp2 = ""+(int) ((decimalValue + 1) * Math.pow(10, precision));
					result = result +"."+ strTemp2.substring(1);
				}
				// The formatted text is used unless the formatter returns null or blank.
				String resultFormatted = EgDbInfo.formatValue(result);

				if (resultFormatted == null || resultFormatted.trim().length() == 0)
					resultFormatted = result;

				result = resultFormatted;
			}
			// Parsing the built text back to a double is the value returned.
			Double parsedValue = new Double(result);
			if(parsedValue.isNaN())
				decimal=0;
			else
				decimal = parsedValue;
		} catch (Exception e) {
			putErrorMessageToLogfile("Error in  roundDouble method :"+e.toString());
		}
		printOut(tempString + "  roundDouble method value :"+decimal);
		return decimal;
	}

	//For Converting string to double

	protected double convertToDouble(String obj) {
		// Returns 0 for null, blank, "null", "none" or text that fails to parse; otherwise the
		// value parsed by the language helper.
		String tempString = methodNameTemplate("convertToDouble");

		if (obj == null || obj.trim().length() <= 0
				|| obj.equalsIgnoreCase(NULL) || obj.equalsIgnoreCase(NONE))
			return ZERO;

		// validateString trims the text, so " 42 " becomes "42" before parsing.
		String strTemp = validateString(obj);
		if (strTemp.equalsIgnoreCase(HYPHEN))
			return ZERO;       

		double dbl_value = ZERO;
		try {
			dbl_value = EgLangInfo.getDoubleValue(strTemp);
		} catch (Exception e) {
			dbl_value = ZERO;
		}

		return dbl_value;
	}

	protected String validateString(String strObj) {
		return validateString(strObj, HYPHEN);
	}

	/**
	 * Returns the trimmed text, or nullString when the input is null, blank, "null" or "none" in
	 * any case.
	 */
	protected String validateString(String strObj,String nullString) {
		String strResult = nullString;
		try {
			if(strObj == null || strObj.trim().length()==0 || strObj.equalsIgnoreCase(NULL) || strObj.equalsIgnoreCase(NONE))
				strResult = nullString;
			else {
				strResult = strObj.trim();
			}
		} catch (Exception e) {
			strResult = nullString;
		}
		return strResult;
	}


	/**
	 * Splits on any character of delim and trims each token; empty tokens are dropped and a null
	 * data value gives an empty list after the error is logged.
	 */
	protected ArrayList getTokenString(String data,String delim){
		String tempString = methodNameTemplate("getTokenString");
		StringTokenizer st = null;
		ArrayList doc_list = new ArrayList();
		String temp1 = "";
		try {
			st = new StringTokenizer(data,delim);
			while(st.hasMoreTokens()){
				temp1 = st.nextToken();
				doc_list.add(temp1.trim());
			}
		}catch (Exception e) {
			printOutStackTrace(tempString, e);
		}
		return doc_list;
	}

	/**
	 * Treats "null" and "none" in any case the same as null or blank text.
	 */
	protected boolean isStringNull(String objString) {
		if(objString == null || objString.trim().length() == 0 || objString.equalsIgnoreCase(NULL) || objString.equalsIgnoreCase(NONE))
			return true;
		else
			return false;
	}

	/**
	 * True for null or empty; the size check repeats isEmpty.
	 */
	protected boolean isArrayListNull(ArrayList objArraylist) {
		if(objArraylist == null || objArraylist.isEmpty() || objArraylist.size() == 0) 
			return true;
		else
			return false;
	}

	/**
	 * True for null or empty, the same test as isArrayListNull for a table.
	 */
	protected boolean isHashtableNull(Hashtable objHashTable) {
		if(objHashTable == null || objHashTable.isEmpty() || objHashTable.size() == 0) 
			return true;
		else
			return false;
	}

	//	For setting default value

	public ArrayList setDefaultValue(int resultSize, double defaultValue) {
		// Returns a list of resultSize copies of defaultValue as Double; zero or a negative size
		// gives an empty list.
		String tempString = methodNameTemplate("setDefaultValue");
		ArrayList row_list = new ArrayList();
		for(int l=0;l<resultSize;l++) {
			row_list.add(new Double(defaultValue));
		}
		return row_list;
	}

	public double convertMillisecondsToSeconds(double milliSeconds) {
		// Divides by 1000, e.g. 2500 ms gives 2.5; negative input gives -5 rather than a negative
		// time.
		String tempString = methodNameTemplate("convertMillisecondsToSeconds");
		double seconds = ZERO;
		if(milliSeconds < ZERO) {
			printOut(tempString + "Returning minus five due to value below 0 ");
			return MINUS_FIVE;
		}
		seconds = milliSeconds / MILLI_TO_SECOND_CONSTANT;
		return seconds;
	}

	/**
	 * Converts between byte, kb, mb, gb and tb (any case) with 1024 steps and rounds to two
	 * decimals; negative size gives -5.
	 */
	protected double getCalculatedSize(double size , String currentUnit , String changeToUnit) {
		String tempString = methodNameTemplate("getCalculatedSize");
		double value = 0.0;
		try {
			if(size < ZERO) {
				printOut(tempString + "Returning minus five due to value below 0 ");
				return MINUS_FIVE;
			}
			// The same unit returns the size unrounded before the table below.
			if (currentUnit.equalsIgnoreCase(changeToUnit)) {
				value = size;
				printOut(tempString+" Convertion :"+size+currentUnit+" to "+value+changeToUnit);
				return value;
			}
			// For example 1536 byte to kb gives 1536 / 1024 = 1.5; a pair not listed leaves value
			// at 0, which is then returned.
			if(currentUnit.equalsIgnoreCase("byte") && changeToUnit.equalsIgnoreCase("kb")) {
				value = size / 1024.0;
			}else if(currentUnit.equalsIgnoreCase("byte") && changeToUnit.equalsIgnoreCase("mb")) {
				value = size / MB_TO_BYTES;
			}else if(currentUnit.equalsIgnoreCase("byte") && changeToUnit.equalsIgnoreCase("gb")) {
				value = size / BYTES_TO_GB;	
			}else if(currentUnit.equalsIgnoreCase("byte") && changeToUnit.equalsIgnoreCase("tb")) {
				// MB_TO_TB * MB_TO_BYTES is 1048576 * 1048576 = 2^40, the bytes in one tb.
				value = size / (MB_TO_TB * MB_TO_BYTES);	
			}else if(currentUnit.equalsIgnoreCase("kb") && changeToUnit.equalsIgnoreCase("byte")) {
				value = size * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("kb") && changeToUnit.equalsIgnoreCase("mb")) {
				value = size / 1024.0;
			}else if(currentUnit.equalsIgnoreCase("kb") && changeToUnit.equalsIgnoreCase("gb")) {
				value = size / MB_TO_BYTES;	
			}else if(currentUnit.equalsIgnoreCase("kb") && changeToUnit.equalsIgnoreCase("tb")) {
				value = size / BYTES_TO_GB;	
			}else if(currentUnit.equalsIgnoreCase("mb") && changeToUnit.equalsIgnoreCase("byte")) {
				value = size * 1024.0 * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("mb") && changeToUnit.equalsIgnoreCase("kb")) {
				value = size * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("mb") && changeToUnit.equalsIgnoreCase("gb")) {
				value = size / 1024.0;
			}else if(currentUnit.equalsIgnoreCase("mb") && changeToUnit.equalsIgnoreCase("tb")) {
				value = size / (MB_TO_TB);
			}else if(currentUnit.equalsIgnoreCase("gb") && changeToUnit.equalsIgnoreCase("kb")) {
				value = size * 1024.0 * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("gb") && changeToUnit.equalsIgnoreCase("mb")) {
				value = size * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("gb") && changeToUnit.equalsIgnoreCase("tb")) {
				value = size / 1024.0;
			}else if(currentUnit.equalsIgnoreCase("tb") && changeToUnit.equalsIgnoreCase("byte")) {
				value = size * 1024.0 * 1024.0 * 1024.0 * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("tb") && changeToUnit.equalsIgnoreCase("kb")) {
				value = size * 1024.0 * 1024.0 * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("tb") && changeToUnit.equalsIgnoreCase("mb")) {
				value = size * 1024.0 * 1024.0;
			}else if(currentUnit.equalsIgnoreCase("tb") && changeToUnit.equalsIgnoreCase("gb")) {
				value = size * 1024.0;
			}
			// A null unit throws in the checks above and the catch returns 0.
			value = roundDouble(value,2);
			printOut(tempString+" Convertion :"+size+currentUnit+" to "+value+changeToUnit);
		}catch (Exception e) {
			printOut(tempString+" Error in Conversion :"+size+currentUnit+" to "+changeToUnit+",So returning zero");
			printOutStackTrace(tempString, e);
		}
		return value;
	}

	//For Getting value from Hashtable

	public String getdataFromHashtable(Hashtable returnDetailsHT, String key, String defaultValue)	{

		// Returns the key's value as text, or defaultValue when the table is null or the key is
		// missing.
		String tempString = methodNameTemplate("getdataFromHashtable");

		String returnValue = "";

		try{
			// A missing key gives null from get, and toString on it throws, which is what routes
			// that case to defaultValue.
			returnValue = returnDetailsHT.get(key).toString();
			if(deep_debug)
				printOut(tempString+"value for "+key+" :"+returnValue);
		}catch (Exception e) {
			returnValue = defaultValue;
			printOut(tempString+"Due to Null value for "+key+", Assigning default value");
		}
		return returnValue;
	}

	/**
	 * Builds the "[name] :" prefix every log line in this class starts with.
	 */
	protected String methodNameTemplate (String methodName) {
		return ("[" + methodName + "] :");
	}

	/**
	 * Method is used to print the given debug data with separator
	 * @param txt To be displayed data
	 */
	public void printOut(String txt) {
		// Each debug line goes both to the debug log file and to standard output.
		printOut(txt,true);
		String printTxt = " >> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + DEBUG + " ] : >> "+txt;
		System.out.println(printTxt);
	}

	/**
	 * Method is used to write the given debug data with separator to the debug log file
	 * @param txt To be displayed data
	 */
	public void printOut(String txt, boolean needException) {
		// A limit of 0 or below turns off file logging for debug, error, info and warning lines
		// alike.
		if(debugLogSizeLimitInMB > 0) {
			String printTxt = ">> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + DEBUG + " ] : >> "+txt;
			debugLogToFile(printTxt,debugLogSizeLimitInMB);
		}
	}

	/**
	 * Error lines go to standard output, to the agent's error log through logToErrorFile, and to
	 * the debug file.
	 */
	public void putErrorMessageToLogfile(String txt) {
		String printTxt = " >> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + ERROR + " ] : >> "+txt;
		System.out.println(printTxt);
		// The source is given as reportingName and entity joined by " : ".
		logToErrorFile("ERROR :", reportingName + " : " + entity, txt);
		if(debugLogSizeLimitInMB > 0) {
			String dPrintTxt = ">> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + ERROR + " ] : >> "+txt;
			debugLogToFile(dPrintTxt,debugLogSizeLimitInMB);
		}
	}

	public void putInfoMessageToLogfile(String txt) {
		String printTxt = " >> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + INFO + " ] : >> "+txt;
		System.out.println(printTxt);
		logToErrorFile("INFO :", reportingName + " : " + entity, txt);
		if(debugLogSizeLimitInMB > 0) {
			String dPrintTxt = ">> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + INFO + " ] : >> "+txt;
			debugLogToFile(dPrintTxt,debugLogSizeLimitInMB);
		}
	}

	public void putWarningMessageToLogfile(String txt) {
		String printTxt = " >> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + WARNING + " ] : >> "+txt;
		System.out.println(printTxt);
		logToErrorFile("WARNING :", reportingName + " : " + entity, txt);
		if(debugLogSizeLimitInMB > 0) {
			String dPrintTxt = ">> [ "+ MY_SDF.format(new Date()) +" ] : [ "+ reportingName +" ] : [ "+ entity +" ] : [ " + WARNING + " ] : >> "+txt;
			debugLogToFile(dPrintTxt,debugLogSizeLimitInMB);
		}
	}

	/**
	 * Method is used to log the given message along with the stack trace of the exception as an error.
	 * @param message To be displayed data
	 * @param e Exception object will be store the capturing exception.
	 */
	public void printOutStackTrace(String message , Exception e) {
		// Writes the full stack trace into a string and logs it as an error; if that fails only
		// the exception's toString is logged.
		String enhancedMessage = "[StackTrace] :"+message+" :";
		String exceptionTrace = null;
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionTrace = sw.toString();
			pw.close();
		} catch(Exception ex) {
			exceptionTrace = e.toString();
		}
		putErrorMessageToLogfile(enhancedMessage+exceptionTrace);
	}

	/**
	 * Static and synchronized on the class, so all instances and threads write the shared file one
	 * line at a time.
	 */
	public static synchronized void debugLogToFile(String str, double debugLogSizeLimitInMB) {
		try {
			PrintWriter writer = null;
			String debugFile = DEBUG_LOG_LOCATION;
			File file = new File(debugFile);
			// Once the file reaches the limit in bytes, the old ".1" copy is deleted and the
			// current file is renamed to it, so at most one backup is kept.
			if (file.exists() && (file.length() >= debugLogSizeLimitInMB)) {
				String newFileName = debugFile + ".1";
				File renFile = new File(newFileName);

				if(renFile.exists())
					renFile.delete();

				EgInstallInfo.fileRename(debugFile,newFileName);
			}
			try {
				// Opens in append mode per line; if the file cannot be opened the line is dropped
				// silently.
				writer = new PrintWriter(new FileWriter(debugFile, true));
			} catch ( Exception e ) {
				if ( writer != null ) {
					writer.close();
				}
				writer = null;
				return;
			}
			writer.println(str);
			writer.close();
		}
		catch (Exception ex) {
			// An exception during rotation or writing is logged through a recursive call with the
			// same limit.
			debugLogToFile("[debugLogToFile] : Exception is : "+ex.toString(), debugLogSizeLimitInMB);
		}
	}

	/**
	 * Builds a test from the command-line arguments and runs one collection through setData.
	 */
	public static void main(String[] args) {
		AWSMSKBase base = new AWSMSKBase(args);
		try {
			base.setData();
		} catch (Exception exc) {
			exc.printStackTrace();
			base.printOutStackTrace("[ Main ] Exception occured in setData()", exc);
		}
	}
}

/*
 * Collects broker metrics by launching a separate JVM helper process, then parses its tagged JSON
 * output into per-section tables of numeric measures and descriptive strings. setData is the entry
 * point. It serializes collection per target host and skips the work when the same reportingName
 * was collected within 90% of the measure period. Otherwise it runs getJSONDataFromExe, splits the
 * output by record prefix and hands each JSON fragment to its section parser. Results go into
 * static tables keyed by reportingName, so several test instances in one JVM share one collection,
 * and getData and the getXData wrappers read back a single section. Shared helpers map missing or
 * invalid values to -5, convert byte counts to MB rounded to four decimals, and write log lines to
 * stdout, the error log and a size-rotated debug file.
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
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Builds on GenericTest. The fields targetHost, reportingName, entity and measurePeriod, and the
 * methods getValueForParam and logToErrorFile, are used here without being declared, so they come
 * from that inherited side. The constructor reads configuration, setData collects, and the
 * getXData methods read the stored results.
 */
public class QpidBase extends GenericTest
{
	/**
	 * Filled from the "username" and "password" parameters. Both are forwarded as plain text on
	 * the helper's command line in getJSONDataFromExe, and only the log copy of that line is
	 * masked.
	 */
	protected String userName = null;
	protected String password = null;
	protected final static String HYPHEN = "-";
	protected final static String NULL = "null";
	protected final static String NONE = "none";
	protected final static String PROTOTYPE_HTTP = "http";
	protected final static String PROTOTYPE_HTTPS = "https";
	/**
	 * Set to "https" or "http" from the ssl parameter. It is used only as the scheme of
	 * baseURLString.
	 */
	String  protoType = "";
	/**
	 * Passed to the helper as "-ssl true" or "-ssl false".
	 */
	protected boolean isSSL = false;
	protected final static int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected final static int DEFAULT_READ_TIMEOUT = 60000;
	/**
	 * Sentinel used throughout for a value that is missing, unparseable, negative or in an unknown
	 * state. Parsers emit it instead of dropping an entry, so every measure list keeps a fixed
	 * length.
	 */
	protected final static double DEFAULT_MINUS_FIVE = -5;
	protected final static double DEFAULT_MINUS_ONE = -1;
    protected final static String COLONS = ":";
	protected final static Double DEFAULT_MINUS_FIVE_OBJECT = new Double(DEFAULT_MINUS_FIVE);
	protected final static int ASCII_CODE_FOR_SPACE = 32;
	/**
	 * A single space built from character code 32. It pads QPID_BASE_REST_EXECUTOR_CLASS on both
	 * sides so the class name is separated from the classpath before it and the arguments after it
	 * when the command string is concatenated.
	 */
	protected final static String SPACE = new String(Character.toString((char)ASCII_CODE_FOR_SPACE));
	protected final static String BASIC = "Basic" + SPACE;
	protected final static String CONTENT_TYPE_KEY = "Content-Type";
    protected final static String CONTENT_TYPE_VALUE_JSON = "application/json"; 
    String baseURLString = null;
	/**
	 * The initial 120 is always replaced in the constructor by a millisecond value, 120000 by
	 * default. That value is then sent to the helper as "-timeout".
	 */
	private long collectionTimeout = 120;
	protected final static String REQUEST_METHOD_GET = "GET";
	protected final static String AUTHORIZATION = "Authorization";
	protected final static String CACHE_CONTROL = "Cache-Control";
	protected final static String CACHE_CONTROL_NO_CACHE = "no-cache";
	/**
	 * Static and shared by all instances. It is filled once per JVM from EgTesterInfo on first
	 * construction and joins the fields of each descriptive (DD) string. sync0 is the lock for
	 * that one-time initialisation.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	/**
	 * Top-level keys of the two-part tables returned by the broker, virtual host, port and
	 * connection parsers. One key holds the numeric measure lists and the other holds the
	 * descriptive strings, each keyed by the same info string.
	 */
	protected final static String PERFORMANCE_METRICS = "performanceMetrics";
	protected final static String DD_METRICS = "DDMetrics";
   
	
	/**
	 * Scratch buffer for log text. Each use resets it to "" right after logging so stale text is
	 * never reprinted.
	 */
	String logMessage = ""; 
	/**
	 * Raw text of the ini entry. It is trimmed and parsed into debugLogSizeLimitInMB in the
	 * constructor.
	 */
	String strLogSizeLimitInMB = null;
	
	protected static final String TEST_NAME =  "QpidBaseRESTExecutor";
	protected static final String LOG_FILE_NAME = "QpidBaseRESTExecutorLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "QpidBaseRESTExecutorLogSizeLimitInMB";
	/**
	 * Debug log path under the install directory's agent/logs folder. debugLogToFile rolls it over
	 * to the same name plus ".1".
	 */
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/"  + LOG_FILE_NAME;
	protected static final String QPID_BASE_REST_EXECUTOR_CLASS = SPACE + "QpidBaseRESTExecutor" + SPACE;
	/**
	 * Level tags are padded to the same nine-character width so the columns of the log lines line
	 * up.
	 */
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * One formatter shared by every log call. It renders timestamps as day/month/year
	 * hours:minutes:seconds.millis.
	 */
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat (EG_TIME_FORMAT);
	/**
	 * 1048576, used as the divisor when converting a byte count to MB. It is also used to turn a
	 * configured MB limit into bytes.
	 */
	protected static final double MB_TO_BYTES = 1024 * 1024.0;
	protected static final double MB_TO_TB = 1024 * 1024.0;
	protected static final double BYTES_TO_GB = 1024 * 1024 * 1024.0;
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10.0;
	/**
	 * Despite its name, this field holds a byte count. The default is 10 × 1048576 = 10485760. A
	 * value of zero or below turns off all writes to the debug file.
	 */
	protected double debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
	
	
	/**
	 * Marker that opens the helper's useful output. Each of the prefixes below tags one record
	 * carrying one section's JSON; setData strips the prefix before parsing.
	 */
	private final static String QPID_REST_OUTPUT = "QPID_REST_OUTPUT:";
	private final static String QPID_BROKER_PREFIX = "QPID_BROKER:";
	private final static String QPID_VIRTUALHOST_PREFIX = "QPID_VIRTUALHOST:";
	private final static String QPID_PORT_PREFIX = "QPID_PORT:";
	private final static String QPID_BROKERLOGGER_PREFIX = "QPID_BROKERLOGGER:";
	private final static String QPID_AUTHENTICATIONPROVIDER_PREFIX = "QPID_AUTHENTICATIONPROVIDER:";
	private final static String QPID_CONNECTION_PREFIX = "QPID_CONNECTION:";
	private final static String QPID_CONSUMER_PREFIX = "QPID_CONSUMER:";
	private final static String QPID_EXCHANGE_PREFIX = "QPID_EXCHANGE:";
	private final static String QPID_ACCESSCONTROLPROVIDER_PREFIX = "QPID_ACCESSCONTROLPROVIDER:";
	private final static String QPID_QUEUE_PREFIX = "QPID_QUEUE:";
	
	/**
	 * Keys of measureData and the argument values for getData. Each one names one section table
	 * built during a collection.
	 */
	private final static String BROKER = "BROKER";
	private final static String VIRTUALHOST = "VIRTUALHOST";
	private final static String PORT = "PORT";
	private final static String BROKERLOGGER = "BROKERLOGGER";
	private final static String AUTHENTICATIONPROVIDER = "AUTHENTICATIONPROVIDER";
	private final static String CONNECT = "CONNECT";
	private final static String CONSUMER = "CONSUMER";
	private final static String EXCHANGE = "EXCHANGE";
	private final static String ACCESSCONTROLPROVIDER = "ACCESSCONTROLPROVIDER";
	private final static String QUEUE = "QUEUE";
	
	
	
	
	/**
	 * Separates the tagged records in the helper output. setData also skips this many characters
	 * after the marker.
	 */
	private final static String SEPERATOR_1 = "~#~";
	private final static String SEPERATOR_2 = "~!~";
	protected static final String INFO_SEPARATOR = "/";
	/**
	 * Created with new String, so these are two distinct lock objects. Neither is the interned
	 * "QPID" literal that other code might lock on. syncString guards syncHash creation, and
	 * syncString2 guards ht_ht_monValues and ht_lastTime.
	 */
	private final static String syncString = new String("QPID");
	private final static String syncString2 = new String("QPID");	
	/**
	 * The section table under construction. After collection it is published into ht_ht_monValues
	 * under reportingName, and getData reads from there rather than from this field.
	 */
	Hashtable measureData = new Hashtable();
	/**
	 * Maps reportingName to a Long millisecond timestamp. It is written when a collection starts
	 * and again when its results are stored, and setData compares against it to decide whether to
	 * collect.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Static table shared by every instance in the JVM, mapping reportingName to the last
	 * measureData. Reads and writes go through syncString2.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Maps targetHost to a per-host lock object, so collections for the same host run one at a
	 * time while different hosts proceed in parallel.
	 */
	private static Hashtable syncHash = new Hashtable();	
	private boolean isFirstTime = true;

	String port = null;
	String tmp_timeout = null;
	/**
	 * When true, every parser prints each extracted field, and setData prints the raw helper
	 * output.
	 */
	boolean deep_debug = false;	
	double lastMeaPeriodInSec = 300;
	/**
	 * Runs the helper command. Its getExecOutputLines result is read as a list whose first element
	 * holds stdout lines and whose second holds stderr lines.
	 */
	EgUtilities egutil = EgUtilities.createInstance();	
	/**
	 * Rebuilt on every getJSONDataFromExe call as "java" plus any crash-file options chosen from
	 * the running Java version.
	 */
	String javaOptions = "java";
	String heapDumpPath = null;
	
	/**
	 * Reads the connection parameters, derives the transport and timeout, loads the debug log size
	 * limit, initialises the shared field separator and builds the base URL. Missing values only
	 * trigger warnings; construction never fails on them.
	 */
	public QpidBase(String[] argv)
	{
		super(argv);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;    
		fixedTestPeriod = true;
			
		String methodName = methodNameTemplate("Constructor");
		
		logMessage = methodName + "Qpid Host          :"  + targetHost;
		
		printOut(logMessage);
		logMessage = "";
		
		// A missing port only logs a warning. The null value is then concatenated as the text
		// "null" into baseURLString and the helper's -port argument.
		port = getValueForParam("port");
        
        if(isStringNull(port))
        {
        	logMessage = methodName + "Qpid port is null or empty " ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
        }
        else
        {
        	logMessage = methodName + "Qpid port          :"  + port;
        	printOut(logMessage);
			logMessage = "";
        }
        
        userName = getValueForParam("username");
        
        if(isStringNull(userName))
        {
        	logMessage = methodName + "User name is null or empty " ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
        }
        else
        {
        	logMessage = methodName + "User name          :"  + userName;
        	printOut(logMessage);
			logMessage = "";
        }
        
        // The password value itself is never printed; only its presence is logged, as asterisks.
        password = getValueForParam("password");
        
        if(isStringNull(password))
        {
        	logMessage = methodName + "Password is null or empty " ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
        }
        else
        {
        	logMessage = methodName + "Password           :*******";
        	printOut(logMessage);
			logMessage = "";
        }
        		
		String sslValue = getValueForParam("ssl");
		// Only "true", "yes" or "y" (any case) enable HTTPS. Null or any other text falls back to
		// HTTP.
		if(sslValue != null && (sslValue.equalsIgnoreCase("true") || sslValue.equalsIgnoreCase("yes") || sslValue.equalsIgnoreCase("y")))
		{
			isSSL = true;
			protoType = PROTOTYPE_HTTPS;
			printOut(methodName + "Transport type is HTTPS");
		}
		else
		{
			isSSL = false;
			protoType = PROTOTYPE_HTTP;	
			printOut(methodName + "Transport type is HTTP");
		}
		
		// "timeout(secs)" takes priority. The plain "timeout" parameter is consulted only when the
		// first one is null, empty, "null" or "none".
		String tmpTimeout = getValueForParam("timeout(secs)");
		if(isStringNull(tmpTimeout)) tmpTimeout = getValueForParam("timeout");
		
		printOut(methodName + "Timeout string is " + tmpTimeout);
		// The parameter is in seconds and is converted to milliseconds, so "30" becomes 30000. A
		// null value or exactly "120" goes straight to 120000. Unparseable text such as "abc" is
		// logged and also becomes 120000.
		if(tmpTimeout != null && !tmpTimeout.equals("120"))
		{
			try 
			{
				collectionTimeout = Integer.parseInt(tmpTimeout);
				collectionTimeout *= 1000;
				printOut(methodName + "Timeout in Milliseconds is " + collectionTimeout);

			}
			catch(NumberFormatException ne)
			{
				printOut(methodName + "Could not parse specified timeout " + tmpTimeout + ". Using 120 seconds");
				collectionTimeout = 120000;
			}
		}
		else
		{
			collectionTimeout = 120000;
		}		
		
		// The ini value is in MB and is stored as bytes, so "5" becomes 5 × 1048576 = 5242880. An
		// absent, empty or non-numeric entry restores the 10 MB default of 10485760.
		strLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS",
				INI_ENTRY_FOR_LOG_FILE_SIZE);
		if( strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try {
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				
				printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
				
			}catch(Exception ignore) {
				debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
			}
		}else {
			debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
		}
		
		// Double-checked initialisation. The outer test avoids locking once fieldSep is set, and
		// the inner test stops a second thread that waited on sync0 from fetching the separator
		// again.
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
				
		baseURLString = protoType + "://" + targetHost +  ":" + port +"/";
	}
	
	/**
	 * Parses a single broker JSON object, not an array. It returns a two-part table: under
	 * PERFORMANCE_METRICS, the info key maps to 17 Doubles; under DD_METRICS, the same key maps to
	 * a one-element list holding processPid. Null, empty, "null" or "none" input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getBrokerHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getBrokerHTFromJSONString"); 
		
		/*
Broker has  below  some attributes are present in statistics:
		
		bytesIn 
		bytesOut 
		directMemoryTotalCapacity
		inboundMessageSizeHighWatermark
		messagesIn
		messagesOut
		numberOfBuffersInPool
		numberOfBuffersInUse
		numberOfLiveThreads
		numberOfObjectsPendingFinalization 
		processCpuLoad 
		processCpuTime 		
		transactedMessagesIn 
		transactedMessagesOut 
		usedDirectMemorySize
		usedHeapMemorySize           
			*/
		
		String type = "";
		String id = "";
		String name = "";
		String state = "";
		String bytesIn = "";
		String bytesOut = "" ;
		String usedDirectMemory = "";
		String usedHeapMemory = "";
		
		double dblVal = DEFAULT_MINUS_FIVE;
		
		String processPid = "";
		double spareDouble = dblVal;
		
		Hashtable mainHT = new Hashtable();
		Hashtable monitorHT = new Hashtable();
		Hashtable ddHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		ArrayList dd_AL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject = null;
		JSONObject mainJsonObject = null;
		if(!isStringNull(qpidJsonData))
		{
			try
			{
				// If parsing fails, only the stack trace is logged. mainJsonObject then stays
				// null, the attribute reads below return "-", and the statistics lookup
				// dereferences it.
				mainJsonObject = (JSONObject)jsonParser.parse(qpidJsonData);
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			//Trying to get each and every Attribute from the broker object

			id = getValueFromJSONObject(mainJsonObject,"id");
			
			name = getValueFromJSONObject(mainJsonObject,"name");
			
			type = getValueFromJSONObject(mainJsonObject,"type");
			
			state = getValueFromJSONObject(mainJsonObject,"state");
			
			processPid = getValueFromJSONObject(mainJsonObject,"processPid");
			
			JSONObject statisticsJsonObject=(JSONObject)mainJsonObject.get("statistics");
			
			// Statistics default to "-5" rather than "-". convertToDouble then yields the -5
			// sentinel instead of 0, and getCalculatedSize keeps any negative value as -5.
			bytesIn = getValueFromJSONObject(statisticsJsonObject,"bytesIn","-5");
			
			bytesOut = getValueFromJSONObject(statisticsJsonObject,"bytesOut","-5");
			
			String directMemoryTotalCapacity = getValueFromJSONObject(statisticsJsonObject,"directMemoryTotalCapacity","-5");

			String inboundMessageSizeHighWatermark = getValueFromJSONObject(statisticsJsonObject,"inboundMessageSizeHighWatermark","-5");

			String messagesIn = getValueFromJSONObject(statisticsJsonObject,"messagesIn","-5");
			
			String messagesOut = getValueFromJSONObject(statisticsJsonObject,"messagesOut","-5");
			
			String numberOfBuffersInPool = getValueFromJSONObject(statisticsJsonObject,"numberOfBuffersInPool","-5");
			
			String numberOfBuffersInUse = getValueFromJSONObject(statisticsJsonObject,"numberOfBuffersInUse","-5");

			String numberOfLiveThreads = getValueFromJSONObject(statisticsJsonObject,"numberOfLiveThreads","-5");
			
			String numberOfObjectsPendingFinalization = getValueFromJSONObject(statisticsJsonObject,"numberOfObjectsPendingFinalization","-5");
			
			String processCpuLoad = getValueFromJSONObject(statisticsJsonObject,"processCpuLoad","-5");
			
			String processCpuTime = getValueFromJSONObject(statisticsJsonObject,"processCpuTime","-5");
			
			String transactedMessagesIn = getValueFromJSONObject(statisticsJsonObject,"transactedMessagesIn","-5");
			
			String transactedMessagesOut = getValueFromJSONObject(statisticsJsonObject,"transactedMessagesOut","-5");
			
			usedDirectMemory = getValueFromJSONObject(statisticsJsonObject,"usedDirectMemorySize","-5");
			
			usedHeapMemory = getValueFromJSONObject(statisticsJsonObject,"usedHeapMemorySize","-5");
			

			
			//Converting the string values to double and doing other calculations like unit 
			
			double double_bytesIn = convertToDouble(bytesIn); 
			
			double double_bytesOut = convertToDouble(bytesOut); 
			
			double double_directMemoryTotalCapacity = convertToDouble(directMemoryTotalCapacity);

			double double_inboundMessageSizeHighWatermark = convertToDouble(inboundMessageSizeHighWatermark);
			
			double double_messagesIn = convertToDouble(messagesIn);
			
			double double_messagesOut = convertToDouble(messagesOut);
			
			double double_numberOfBuffersInPool = convertToDouble(numberOfBuffersInPool);
			
			double double_numberOfBuffersInUse = convertToDouble(numberOfBuffersInUse);
			
			double double_numberOfLiveThreads = convertToDouble(numberOfLiveThreads);
			
			double double_numberOfObjectsPendingFinalization = convertToDouble(numberOfObjectsPendingFinalization);
			
			double double_processCpuLoad = convertToDouble(processCpuLoad);
			
			double double_processCpuTime = convertToDouble(processCpuTime);
			
			double double_transactedMessagesIn = convertToDouble(transactedMessagesIn);
			
			double double_transactedMessagesOut = convertToDouble(transactedMessagesOut);
			
			double double_usedDirectMemory = convertToDouble(usedDirectMemory);
			
			double double_usedHeapMemory = convertToDouble(usedHeapMemory);

			
			// Byte counters are divided by 1048576 and rounded to four decimals, so 1500000 bytes
			// becomes 1.4305. Counts of messages, buffers and threads are kept as raw numbers.
			double cal_bytesIn = getCalculatedSize(double_bytesIn,"byte", "MB");
			double cal_bytesOut = getCalculatedSize(double_bytesOut,"byte", "MB");
			double cal_directMemoryTotalCapacity = getCalculatedSize(double_directMemoryTotalCapacity,"byte", "MB");
			double cal_inboundMessageSizeHighWatermark = getCalculatedSize(double_inboundMessageSizeHighWatermark,"byte", "MB");
			double cal_usedDirectMemory = getCalculatedSize(double_usedDirectMemory,"byte", "MB");
			double cal_usedHeapMemory = getCalculatedSize(double_usedHeapMemory,"byte", "MB");
			// Maps the broker state to a score: 100 for ACTIVE, 0 for STOPPED, -5 for anything
			// unrecognised.
			double cal_state = getStateStatus(state);		

			// The list has no keys, so each value is identified only by its position. The 17
			// entries run: state, bytesIn, bytesOut, directMemoryTotalCapacity, inbound high
			// watermark, messagesIn, messagesOut, buffers in pool, buffers in use, live threads,
			// objects pending finalization, cpu load, cpu time, transacted in, transacted out,
			// used direct memory, used heap.
			monitorAL.add(new Double(cal_state));
			monitorAL.add(new Double(cal_bytesIn));
			monitorAL.add(new Double(cal_bytesOut));
			monitorAL.add(new Double(cal_directMemoryTotalCapacity));
			monitorAL.add(new Double(cal_inboundMessageSizeHighWatermark));
			monitorAL.add(new Double(double_messagesIn));
			monitorAL.add(new Double(double_messagesOut));
			monitorAL.add(new Double(double_numberOfBuffersInPool));
			monitorAL.add(new Double(double_numberOfBuffersInUse));
			monitorAL.add(new Double(double_numberOfLiveThreads));
			monitorAL.add(new Double(double_numberOfObjectsPendingFinalization));
			monitorAL.add(new Double(double_processCpuLoad));
			monitorAL.add(new Double(double_processCpuTime));				
			monitorAL.add(new Double(double_transactedMessagesIn));
			monitorAL.add(new Double(double_transactedMessagesOut));
			monitorAL.add(new Double(cal_usedDirectMemory));
			monitorAL.add(new Double(cal_usedHeapMemory));
			
			// Builds the key as type + "/" + name, the same form every parser uses. The measure
			// list and the DD list therefore share one key.
			info = getInfo(type,name);
			
			monitorHT.put(info, monitorAL);
			dd_AL.add(processPid);
			ddHT.put(info, dd_AL);
									
			// The two sub-tables are nested under fixed keys so that callers can take the measures
			// and the descriptive strings apart.
			mainHT.put(PERFORMANCE_METRICS, monitorHT);
			mainHT.put(DD_METRICS, ddHT);
			
			if(deep_debug)
			{	
				printOut(methodName + "Info                               :" + info);
				printOut(methodName + "ID                                 :" + id);
				printOut(methodName + "Name                               :" + name);
				printOut(methodName + "Type                               :" + type);
				printOut(methodName + "State                              :" + cal_state);
				printOut(methodName + "BytesIn                            :" + cal_bytesIn);
				printOut(methodName + "BytesOut                           :" + cal_bytesOut);
				printOut(methodName + "DirectMemoryTotalCapacity          :" + cal_directMemoryTotalCapacity);
				printOut(methodName + "InboundMessageSizeHighWatermark    :" + cal_inboundMessageSizeHighWatermark);
				printOut(methodName + "MessagesIn                         :" + double_messagesIn);
				printOut(methodName + "MessagesOut                        :" + double_messagesOut);				
				printOut(methodName + "NumberOfBuffersInPool              :" + double_numberOfBuffersInPool);
				printOut(methodName + "NumberOfBuffersInUse               :" + double_numberOfBuffersInUse);
				printOut(methodName + "NumberOfLiveThreads                :" + double_numberOfLiveThreads);
				printOut(methodName + "NumberOfObjectsPendingFinalization :" + double_numberOfObjectsPendingFinalization);
				printOut(methodName + "ProcessCpuLoad                     :" + double_processCpuLoad);
				printOut(methodName + "ProcessCpuTime                     :" + double_processCpuTime);				
				printOut(methodName + "TransactedMessagesIn               :" + double_transactedMessagesIn);
				printOut(methodName + "TransactedMessagesOut              :" + double_transactedMessagesOut);
				printOut(methodName + "UsedDirectMemorySize               :" + cal_usedDirectMemory);
				printOut(methodName + "UsedHeapMemorySize                 :" + cal_usedHeapMemory);
			}	
		}
		else
		{
			// This null return reaches setData, which stores it with Hashtable.put. Hashtable
			// rejects null values, so an empty broker section throws there and lands in setData's
			// outer catch.
			printOut(methodName + "JSON value for broker test is null, so returning ." );
			return null;
		}
		
		return mainHT;
		
	}
	
	
	/**
	 * Parses a JSON array of virtual hosts. It returns a two-part table where each host's info key
	 * maps to 16 Doubles and to one DD string joining id, name and description. An empty array
	 * yields both sub-tables empty, and null-like input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getVirtualHostHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getVirtualHostHTFromJSONString"); 
		
		String type = "";
		String name = "";
		String state = "";
		String statistics_id = "";
		
		String statistics_bytesIn = "";
		String statistics_bytesOut= "";
		String statistics_connectionCount = "";
		String statistics_exchangeCount = "";
		String statistics_inMemoryMessageSize= "";
		String statistics_inboundMessageSizeHighWatermark = "";
		String statistics_messagesIn  = "";
		String statistics_messagesOut = "";
		String statistics_queueCount = "";
		String statistics_totalConnectionCount = "";
		String statistics_totalDepthOfQueuesBytes = "";
		String statistics_totalDepthOfQueuesMessages = "";
		String statistics_transactedMessagesIn = "";
		String statistics_transactedMessagesOut = "";
		String statistics_bytesEvacuatedFromMemory = "";
		
		String statistics_description = "";
		
		double dblVal = DEFAULT_MINUS_FIVE;
		/*
		 * bytesEvacuatedFromMemory 
		 * bytesIn 
		 * bytesOut 
		 * connectionCount 
		 * exchangeCount 
		 * inMemoryMessageSize 
		 * inboundMessageSizeHighWatermark
		 * messagesIn 
		 * messagesOut 
		 * queueCount 
		 * totalConnectionCount 
		 * totalDepthOfQueuesBytes 
		 * totalDepthOfQueuesMessages 
		 * transactedMessagesIn 
		 * transactedMessagesOut
		 */
		
		Hashtable mainHT = new Hashtable();
		Hashtable monitorHT = new Hashtable();
		Hashtable ddHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		ArrayList dd_AL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		JSONObject statisticsJsonObject = null;
		/*
		 * name 
		 * type 
		 * state 
		 * id
		 * description
		 * statistics{bytesEvacuatedFromMemory	
		 * bytesIn, bytesOut, connectionCount,exchangeCount, inMemoryMessageSize,
		 *  inboundMessageSizeHighWatermark, messagesIn, messagesOut, queueCount, 
		 *   totalConnectionCount, totalDepthOfQueuesBytes, totalDepthOfQueuesMessages, 
		 *    transactedMessagesIn, transactedMessagesOut}
		 *     
		 */
		if(!isStringNull(qpidJsonData))
		{
			try
			{
				// If parsing fails, the error is only logged and jsonArray stays null. The size()
				// call in the loop header then throws to the caller.
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			// Each element is handled on its own. Hosts whose type and name repeat share one info
			// key, and the later host replaces the earlier one in both sub-tables.
			for(int virtualHostIndex = 0 ; virtualHostIndex < jsonArray.size() ; virtualHostIndex++)
			{
				// Fresh lists on every pass are required. Reusing one list would make every info
				// key point at the same object, which would hold the last host's values appended
				// after all the others.
				monitorAL = new ArrayList();
				dd_AL = new ArrayList();
				
				// Each element is turned back into JSON text and parsed again as a JSONObject. A
				// malformed element is logged, and the previous element's object is left in
				// jsonObject.
				String nextVirtualHostIndex = jsonArray.get(virtualHostIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(nextVirtualHostIndex);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
					name = getValueFromJSONObject(jsonObject,"name");		
					
					type = getValueFromJSONObject(jsonObject,"type");		
					
					state = getValueFromJSONObject(jsonObject,"state");		
					
					statistics_id = getValueFromJSONObject(jsonObject,"id");
					
					statistics_description = getValueFromJSONObject(jsonObject,"description");
					
					// The nested statistics object may be absent. In that case each lookup below
					// receives null and returns its "-5" default.
					statisticsJsonObject=(JSONObject)jsonObject.get("statistics");
					
					statistics_bytesEvacuatedFromMemory = getValueFromJSONObject(statisticsJsonObject,"bytesEvacuatedFromMemory","-5");
				
					statistics_bytesIn = getValueFromJSONObject(statisticsJsonObject,"bytesIn","-5");
					
					statistics_bytesOut = getValueFromJSONObject(statisticsJsonObject,"bytesOut","-5");
					
					statistics_connectionCount = getValueFromJSONObject(statisticsJsonObject,"connectionCount","-5");
					
					statistics_exchangeCount = getValueFromJSONObject(statisticsJsonObject,"exchangeCount","-5");
					
					statistics_inMemoryMessageSize = getValueFromJSONObject(statisticsJsonObject,"inMemoryMessageSize","-5");
					
					statistics_inboundMessageSizeHighWatermark = getValueFromJSONObject(statisticsJsonObject,"inboundMessageSizeHighWatermark","-5");
					
					statistics_messagesIn = getValueFromJSONObject(statisticsJsonObject,"messagesIn","-5");
					
					statistics_messagesOut = getValueFromJSONObject(statisticsJsonObject,"messagesOut","-5");
					
					statistics_queueCount = getValueFromJSONObject(statisticsJsonObject,"queueCount","-5");
					
					statistics_totalConnectionCount = getValueFromJSONObject(statisticsJsonObject,"totalConnectionCount","-5");
					
					statistics_totalDepthOfQueuesBytes = getValueFromJSONObject(statisticsJsonObject,"totalDepthOfQueuesBytes","-5");
					
					statistics_totalDepthOfQueuesMessages = getValueFromJSONObject(statisticsJsonObject,"totalDepthOfQueuesMessages","-5");
					
					statistics_transactedMessagesIn = getValueFromJSONObject(statisticsJsonObject,"transactedMessagesIn","-5");
					
					statistics_transactedMessagesOut = getValueFromJSONObject(statisticsJsonObject,"transactedMessagesOut","-5");
					
					
					// CONVERSION
					
					double double_bytesEvacuatedFromMemory = convertToDouble(statistics_bytesEvacuatedFromMemory);
					
					double double_bytesIn = convertToDouble(statistics_bytesIn);
					
					double double_bytesOut = convertToDouble(statistics_bytesOut);
					
					double double_connectionCount = convertToDouble(statistics_connectionCount);
					
					double double_exchangeCount = convertToDouble(statistics_exchangeCount);
					
					double double_inMemoryMessageSize = convertToDouble(statistics_inMemoryMessageSize);
					
					double double_inboundMessageSizeHighWatermark = convertToDouble(statistics_inboundMessageSizeHighWatermark);
					
					double double_messagesIn = convertToDouble(statistics_messagesIn);
					
					double double_messagesOut = convertToDouble(statistics_messagesOut);
					
					double double_queueCount = convertToDouble(statistics_queueCount);
					
					double double_totalConnectionCount = convertToDouble(statistics_totalConnectionCount);
					
					double double_totalDepthOfQueuesBytes = convertToDouble(statistics_totalDepthOfQueuesBytes);
					
					double double_totalDepthOfQueuesMessages = convertToDouble(statistics_totalDepthOfQueuesMessages);
															
					double double_transactedMessagesIn = convertToDouble(statistics_transactedMessagesIn);
					
					double double_transactedMessagesOut = convertToDouble(statistics_transactedMessagesOut);
					
					double cal_state = getStateStatus(state);
					
					// Only the six byte-based statistics are converted to MB. Connection,
					// exchange, queue and message counts stay as plain numbers.
					double cal_bytesEvacuatedFromMemory = getCalculatedSize(double_bytesEvacuatedFromMemory,"byte", "MB");
					
					double cal_bytesIn = getCalculatedSize(double_bytesIn,"byte", "MB");
					
					double cal_bytesOut = getCalculatedSize(double_bytesOut,"byte", "MB");
					
					double cal_inMemoryMessageSize = getCalculatedSize(double_inMemoryMessageSize,"byte", "MB");
					
					double cal_inboundMessageSizeHighWatermark = getCalculatedSize(double_inboundMessageSizeHighWatermark,"byte", "MB");
					
					double cal_totalDepthOfQueuesBytes = getCalculatedSize(double_totalDepthOfQueuesBytes,"byte", "MB");
					
					
					// 16 entries in this fixed order: state, bytes evacuated, bytesIn, bytesOut,
					// connectionCount, exchangeCount, in-memory size, inbound high watermark,
					// messagesIn, messagesOut, queueCount, totalConnectionCount, total queue depth
					// in MB, total queue depth in messages, transacted in, transacted out.
					monitorAL.add(new Double(cal_state));				
					monitorAL.add(new Double(cal_bytesEvacuatedFromMemory));
					monitorAL.add(new Double(cal_bytesIn));
					monitorAL.add(new Double(cal_bytesOut));
					
					monitorAL.add(new Double(double_connectionCount));
					monitorAL.add(new Double(double_exchangeCount));
					
					monitorAL.add(new Double(cal_inMemoryMessageSize));
					monitorAL.add(new Double(cal_inboundMessageSizeHighWatermark));
					
					monitorAL.add(new Double(double_messagesIn));
					monitorAL.add(new Double(double_messagesOut));					
					monitorAL.add(new Double(double_queueCount));					
					monitorAL.add(new Double(double_totalConnectionCount));
					monitorAL.add(new Double(cal_totalDepthOfQueuesBytes));
					monitorAL.add(new Double(double_totalDepthOfQueuesMessages));
					monitorAL.add(new Double(double_transactedMessagesIn));
					monitorAL.add(new Double(double_transactedMessagesOut));
					
					info = getInfo(type,name);
					
					monitorHT.put(info, monitorAL);
					
					// The three parts are joined with the shared fieldSep. An absent description
					// contributes "-", so the string always splits into three fields.
					dd_AL.add(statistics_id + fieldSep +  name + fieldSep + statistics_description);
					ddHT.put(info, dd_AL);
							
					
					if(deep_debug)
					{
						printOut(methodName + "state                           " + cal_state);
						printOut(methodName + "Name                            " + name);
						printOut(methodName + "info                            " + info);
						
						printOut(methodName + "DataIn                          " + cal_bytesIn);
						printOut(methodName + "DataOut                         " + cal_bytesOut);
						
						printOut(methodName + "ConnectionCount                 " + double_connectionCount);
						printOut(methodName + "ExchangeCount                   " + double_exchangeCount);
						
						printOut(methodName + "InMemoryMessageSize             " + cal_inMemoryMessageSize);
						printOut(methodName + "InboundMessageSizeHighWatermark " + cal_inboundMessageSizeHighWatermark);
						
						printOut(methodName + "MessagesIn                      " + double_messagesIn);
						printOut(methodName + "MessagesOut                     " + double_messagesOut);
						
						printOut(methodName + "QueueCount                      " + double_queueCount);
						printOut(methodName + "TotalConnectionCount            " + double_totalConnectionCount);
						printOut(methodName + "TotalDepthOfQueuesBytes         " + cal_totalDepthOfQueuesBytes);
						printOut(methodName + "TotalDepthOfQueuesMessages      " + double_totalDepthOfQueuesMessages);
						printOut(methodName + "TransactedMessagesIn            " + double_transactedMessagesIn);
						printOut(methodName + "TransactedMessagesOut           " + double_transactedMessagesOut);
						
						
					}	
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for VirtualHost test is null, so returning ." );
			return null;
		}
		
		// The two-part table is assembled only after the loop, so it contains every host that was
		// parsed.
		mainHT.put(PERFORMANCE_METRICS, monitorHT);
		mainHT.put(DD_METRICS, ddHT);
		
		return mainHT;
		
	}
	
	
	  /**
	   * Parses a JSON array of ports into a two-part table. Each port's info key maps to three
	   * Doubles (state, connectionCount, totalConnectionCount) and to one DD string of seven
	   * fieldSep-joined attributes. Null-like input returns null.
	   */
	  @SuppressWarnings("unchecked")
	  public Hashtable getPortHTFromJSONString(String qpidJsonData)
	  {
	    String methodName = methodNameTemplate("getPortHTFromJSONString");
	    	    
	    String type = "";
	    String name = "";
	    String state = "";
	    /*
	     * authenticationProvider 
	     * bindingAddress 
	     * name
	     * port
	     * boundPort
	     * transports
	     * protocols
	     * statistics{connectionCount,totalConnectionCount}
	    */
	    String statistics_authenticationProvider = "";
	    String statistics_bindingAddress = "";
	    String statistics_port = "";
	    String statistics_transports = "";
	    String statistics_protocols = "";
	    String statistics_boundPort = "";
	    
	    String statistics_totalConnectionCount = "";
	    String statistics_connectionCount = "";
	    
	    double dblVal = DEFAULT_MINUS_FIVE;
	    /* connectionCount, totalConnectionCount
	     * 
	     */
	    double double_statistics_totalConnectionCount = dblVal;
	    double double_statistics_connectionCount = dblVal;
	    
	    Hashtable mainHT = new Hashtable();
	    Hashtable monitorHT = new Hashtable();
	    Hashtable ddHT = new Hashtable();
	    ArrayList monitorAL = new ArrayList();
	    ArrayList dd_AL = new ArrayList();
	    String info = "";
	    JSONParser jsonParser = new JSONParser();
	    JSONArray jsonArray = null;
	    JSONObject jsonObject = null;
	    JSONObject statisticsJsonObject = null;
	    
	    if(!isStringNull(qpidJsonData))
	    {
	      try
	      {
	        jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);
	      }
	      catch(ParseException pe)
	      {
	        printOutStackTrace(methodName + "Error ", pe);
	      }
	      
	      // Loops over the ports the same way the virtual host parser loops over hosts. Fresh
	      // lists are made per element, and a repeated type and name pair overwrites the earlier
	      // entry.
	      for(int virtualHostIndex = 0 ; virtualHostIndex < jsonArray.size() ; virtualHostIndex++)
	      {
	        monitorAL = new ArrayList();
	        dd_AL = new ArrayList();
	        
	        String nextVirtualHostIndex = jsonArray.get(virtualHostIndex).toString();
	        
	        try
	        {
	          jsonObject = (JSONObject)jsonParser.parse(nextVirtualHostIndex);
	        }
	        catch(ParseException pe)
	        {
	          printOutStackTrace(methodName + "Error ", pe);
	        }
	        
	        name = getValueFromJSONObject(jsonObject,"name");     
	        
	        type = getValueFromJSONObject(jsonObject,"type");   
	        
	        state = getValueFromJSONObject(jsonObject,"state");   
	        
	        // These descriptive attributes are read from the port object itself, not from its
	        // statistics, and default to "-". Non-string values are rendered through their text
	        // form by the string concatenation in getValueFromJSONObject.
	        statistics_authenticationProvider = getValueFromJSONObject(jsonObject,"authenticationProvider");
	        
	        statistics_bindingAddress = getValueFromJSONObject(jsonObject,"bindingAddress");
	        
	        statistics_port = getValueFromJSONObject(jsonObject,"port");
	        
	        statistics_transports = getValueFromJSONObject(jsonObject,"transports");
	        
	        statistics_protocols = getValueFromJSONObject(jsonObject,"protocols");
	        
	        statistics_boundPort = getValueFromJSONObject(jsonObject,"boundPort");
	        
	        
	        statisticsJsonObject=(JSONObject)jsonObject.get("statistics");
	        
	        // Only the two connection counters come from the statistics object. Both default to
	        // "-5", so a port without statistics reports -5 for each.
	        statistics_totalConnectionCount = getValueFromJSONObject(statisticsJsonObject,"totalConnectionCount","-5");
	        
	        statistics_connectionCount = getValueFromJSONObject(statisticsJsonObject,"connectionCount","-5");
	        
	        
	        
	        // CONVERSION
	        
	        double_statistics_totalConnectionCount = convertToDouble(statistics_totalConnectionCount);
	        
	        double_statistics_connectionCount = convertToDouble(statistics_connectionCount);
	        
	        double cal_state = getStateStatus(state);
	        
	        // Three entries in this fixed order: state, connectionCount, totalConnectionCount.
	        monitorAL.add(new Double(cal_state));       
	        
	        monitorAL.add(new Double(double_statistics_connectionCount));
	        monitorAL.add(new Double(double_statistics_totalConnectionCount));
	        
	        info = getInfo(type,name);
	        monitorHT.put(info, monitorAL);
	        
	        // The DD string has seven fieldSep-separated fields: name, authentication provider,
	        // binding address, port, transports, protocols, bound port. Missing ones appear as
	        // "-".
	        dd_AL.add(               name
	                         + fieldSep + statistics_authenticationProvider
	                          + fieldSep + statistics_bindingAddress
	                          + fieldSep + statistics_port
	                         + fieldSep + statistics_transports
	                         + fieldSep + statistics_protocols
	                         + fieldSep + statistics_boundPort         
	            );
	        ddHT.put(info, dd_AL);
	        
	        if(deep_debug)
	        {
	          printOut(methodName + "Name                            " + name);
	          printOut(methodName + "connectionCount                 " + double_statistics_connectionCount);
	          printOut(methodName + "totalConnectionCount            " + double_statistics_totalConnectionCount);	  
	        }  
	      } 
	    }
	    else
	    {
	      printOut(methodName + "JSON value for Port test is null, so returning ." );
	      return null;
	    }
	    
	    mainHT.put(PERFORMANCE_METRICS, monitorHT);
	    mainHT.put(DD_METRICS, ddHT);
	    
	    return mainHT; 
	  }
	  
	  
	  
	/**
	 * Parses a JSON array of broker loggers. Unlike the two-part parsers, it returns a flat table
	 * mapping each info key straight to three Doubles: state, errorCount, warnCount. Null-like
	 * input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getBrokerLoggerHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getBrokerLoggerHTFromJSONString"); 
		
	    String name = "";
	    String type = "";
	    String state = "";
	    
		String statistics_errorCount = "";
		String statistics_warnCount = "";
		
		double double_statistics_errorCount = DEFAULT_MINUS_FIVE;
		double double_statistics_warnCount = DEFAULT_MINUS_FIVE;

		Hashtable mainHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		JSONObject statisticsJsonObject = null;
		/*			
					errorCount 
					name 
					state
					type           
					warnCount*/

		if(!isStringNull(qpidJsonData))
		{
			try
			{
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);				
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			for(int brokerLoggerIndex = 0 ; brokerLoggerIndex < jsonArray.size() ; brokerLoggerIndex++)
			{
				// A new list per logger keeps each info key's values separate. Duplicate keys keep
				// only the last logger.
				monitorAL = new ArrayList();

				
				String brokerLoggerIndexString = jsonArray.get(brokerLoggerIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(brokerLoggerIndexString);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
					name = getValueFromJSONObject(jsonObject,"name");		
					
					type = getValueFromJSONObject(jsonObject,"type");		
					
					state = getValueFromJSONObject(jsonObject,"state");		
					
					statisticsJsonObject=(JSONObject)jsonObject.get("statistics");
									

					statistics_errorCount = getValueFromJSONObject(statisticsJsonObject,"errorCount","-5");
					
					statistics_warnCount = getValueFromJSONObject(statisticsJsonObject,"warnCount","-5");
					
					
					// CONVERSION
					
					double cal_state = getStateStatus(state);
					double_statistics_errorCount =convertToDouble(statistics_errorCount);
					double_statistics_warnCount = convertToDouble(statistics_warnCount);
					
					
					monitorAL.add(new Double(cal_state));
					monitorAL.add(new Double(double_statistics_errorCount));
					monitorAL.add(new Double(double_statistics_warnCount));
					
					info = getInfo(type,name);
					
					// There is no DD part, so the flat table is returned as is. getData callers
					// receive info keys directly at the top level.
					mainHT.put(info, monitorAL);
					
					
							
					
					if(deep_debug)
					{
						printOut(methodName + "info                            " + info);
						printOut(methodName + "Name                            " + name);
						printOut(methodName + "state                           " + cal_state);
						
						printOut(methodName + "errorCount                      " + double_statistics_errorCount);
						printOut(methodName + "warnCount                       " + double_statistics_warnCount);			
						
					}	
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for BrokerLogger test is null, so returning ." );
			return null;
		}
		
		return mainHT;
		
	}
	
	/**
	 * Parses a JSON array of authentication providers into a flat table. Each info key maps to a
	 * one-element list holding the state score. Null-like input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getAuthenticationProviderHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getAuthenticationProviderHTFromJSONString"); 
		
		String name = "";
		String type = "";
		String state = "";
		
		double double_state = DEFAULT_MINUS_FIVE;
		
		Hashtable mainHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		
			/*name, 
				id
				type,
				state*/

		if(!isStringNull(qpidJsonData))
		{
			try
			{
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);				
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			for(int authTypeIndex = 0 ; authTypeIndex < jsonArray.size() ; authTypeIndex++)
			{
				monitorAL = new ArrayList();

				
				String authenticationProvider = jsonArray.get(authTypeIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(authenticationProvider);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
				
				// The id is read only so the debug dump can print it. It does not go into the
				// returned table.
				String id = getValueFromJSONObject(jsonObject,"id");		
					
				name = getValueFromJSONObject(jsonObject,"name");		
				
				type = getValueFromJSONObject(jsonObject,"type");		
				
				state = getValueFromJSONObject(jsonObject,"state");		
					
					
					// CONVERSION
					
					
				double cal_state = getStateStatus(state);
					
				// The single entry is the state score: 100 for ACTIVE, 80 for ERRORED, -5 if the
				// state is missing.
				monitorAL.add(new Double(cal_state));
					
				info = getInfo(type,name);
					
				mainHT.put(info, monitorAL);
										
					
				
											
					
				if(deep_debug)
				{
					printOut(methodName + "ID                              " + id);
					printOut(methodName + "Name                            " + name);
					printOut(methodName + "info                            " + info);
					
					printOut(methodName + "state                           " + cal_state);
					
									
				}	
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for broker test is null, so returning ." );
			return null;
		}
		
		
		return mainHT;
		
	}
	
	/**
	 * Parses a JSON array of connections into a two-part table. Each info key maps to 11 Doubles
	 * and to one DD string of name plus five time statistics. Null-like input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getConnectionHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getConnectionHTFromJSONString"); 
		
		String name = "";
		String type = "";
		String state = "";
		String  statistics_bytesIn= "";
		String  statistics_bytesOut= "";
		String  statistics_localTransactionBegins= "";
		String  statistics_localTransactionOpen= "";
		String  statistics_localTransactionRollbacks= "";
		String  statistics_messagesIn= "";
		String  statistics_messagesOut= "";
		String  statistics_sessionCount= "";
		String  statistics_transactedMessagesIn= "";
		String  statistics_transactedMessagesOut= "";
		String  statistics_lastIoTime= "";
		String  statistics_lastMessageTime= "";
		String  statistics_lastInboundMessageTime= "";
		String  statistics_lastOutboundMessageTime= "";
		String  statistics_oldestTransactionStartTime= "";
		
		
		double double_state = DEFAULT_MINUS_FIVE;
		
		double double_bytesIn = DEFAULT_MINUS_FIVE;
		double double_bytesOut = DEFAULT_MINUS_FIVE;;
		double double_localTransactionBegins = DEFAULT_MINUS_FIVE;
		double double_localTransactionOpen = DEFAULT_MINUS_FIVE;
		double double_localTransactionRollbacks = DEFAULT_MINUS_FIVE;
		double double_messagesIn = DEFAULT_MINUS_FIVE;
		double double_messagesOut = DEFAULT_MINUS_FIVE;
		double double_sessionCount = DEFAULT_MINUS_FIVE;
		double double_transactedMessagesIn = DEFAULT_MINUS_FIVE;
		double double_transactedMessagesOut = DEFAULT_MINUS_FIVE;
		
		Hashtable mainHT = new Hashtable();
		Hashtable monitorHT = new Hashtable();
		Hashtable ddHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		ArrayList dd_AL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		JSONObject statisticsJsonObject = null;

		if(!isStringNull(qpidJsonData))
		{
			try
			{
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);				
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			for(int connectionIndex = 0 ; connectionIndex < jsonArray.size() ; connectionIndex++)
			{
				monitorAL = new ArrayList();
				dd_AL = new ArrayList();
				
				String connection = jsonArray.get(connectionIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(connection);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
				String id = getValueFromJSONObject(jsonObject,"id");		
				
				name = getValueFromJSONObject(jsonObject,"name");		
				
				type = getValueFromJSONObject(jsonObject,"type");		
				
				state = getValueFromJSONObject(jsonObject,"state");		
				
				// Connections without a statistics object get "-5" for every counter and "-" for
				// every time field.
				statisticsJsonObject=(JSONObject)jsonObject.get("statistics");
				
				
				
				
				
				statistics_bytesIn = getValueFromJSONObject(statisticsJsonObject,"bytesIn","-5");
							
				statistics_bytesOut = getValueFromJSONObject(statisticsJsonObject,"bytesOut","-5");
						
				statistics_localTransactionBegins = getValueFromJSONObject(statisticsJsonObject,"localTransactionBegins","-5");
				
				statistics_localTransactionOpen = getValueFromJSONObject(statisticsJsonObject,"virtualHostLogEventExcluded","-5");
				statistics_localTransactionRollbacks = getValueFromJSONObject(statisticsJsonObject,"virtualHostLogEventExcluded","-5");
				statistics_messagesIn = getValueFromJSONObject(statisticsJsonObject,"virtualHostLogEventExcluded","-5");
				statistics_messagesOut = getValueFromJSONObject(statisticsJsonObject,"virtualHostLogEventExcluded","-5");
				statistics_sessionCount = getValueFromJSONObject(statisticsJsonObject,"virtualHostLogEventExcluded","-5");
				statistics_transactedMessagesIn = getValueFromJSONObject(statisticsJsonObject,"virtualHostLogEventExcluded","-5");
				statistics_transactedMessagesOut = getValueFromJSONObject(statisticsJsonObject,"virtualHostLogEventExcluded","-5");
				
				
				
				// The time fields use the two-argument lookup, so missing ones become "-". They
				// are kept as text and used only in the DD string.
				statistics_lastInboundMessageTime = getValueFromJSONObject(statisticsJsonObject,"lastInboundMessageTime");
						
				statistics_lastIoTime = getValueFromJSONObject(statisticsJsonObject,"lastIoTime");				
				
				statistics_lastMessageTime = getValueFromJSONObject(statisticsJsonObject,"lastMessageTime");				
				
				statistics_lastOutboundMessageTime = getValueFromJSONObject(statisticsJsonObject,"lastOutboundMessageTime");				
						
				statistics_oldestTransactionStartTime = getValueFromJSONObject(statisticsJsonObject,"oldestTransactionStartTime");

				
				
				
				// CONVERSION
				
				
				double_state = getStateStatus(state);
				
				double_bytesIn = convertToDouble(statistics_bytesIn);
				
				double_bytesOut = convertToDouble(statistics_bytesOut);
				
				double_localTransactionBegins = convertToDouble(statistics_localTransactionBegins );
				
				double_localTransactionOpen = convertToDouble(statistics_localTransactionOpen);
				
				double_localTransactionRollbacks = convertToDouble(statistics_localTransactionRollbacks);

				double_messagesIn = convertToDouble(statistics_messagesIn);
				
				double_messagesOut = convertToDouble(statistics_messagesOut);
				
				double_sessionCount = convertToDouble(statistics_sessionCount);
				
				double_transactedMessagesIn =convertToDouble(statistics_transactedMessagesIn);
				
				double_transactedMessagesOut = convertToDouble(statistics_transactedMessagesOut);
				
				// Only bytesIn and bytesOut are converted to MB. The transaction, message and
				// session values stay as plain numbers.
				double cal_bytesIn = getCalculatedSize(double_bytesIn,"byte", "MB");
				
				double cal_bytesOut = getCalculatedSize(double_bytesOut,"byte", "MB");



				
									
			
				// 11 entries in this fixed order: state, bytesIn, bytesOut, local transaction
				// begins, open, rollbacks, messagesIn, messagesOut, sessionCount, transacted in,
				// transacted out. Each value comes from the statistics key read for it above.
				monitorAL.add(new Double(double_state));
				monitorAL.add(new Double(cal_bytesIn));
				monitorAL.add(new Double(cal_bytesOut));
				monitorAL.add(new Double(double_localTransactionBegins));
				monitorAL.add(new Double(double_localTransactionOpen));
				monitorAL.add(new Double(double_localTransactionRollbacks));				
				
				monitorAL.add(new Double(double_messagesIn));
				monitorAL.add(new Double(double_messagesOut));
				monitorAL.add(new Double(double_sessionCount));
				monitorAL.add(new Double(double_transactedMessagesIn));			
				monitorAL.add(new Double(double_transactedMessagesOut));	
				
				info = getInfo(type,name);
					
				monitorHT.put(info, monitorAL);
										
					
				// Six fieldSep-separated fields: name, last inbound message time, last IO time,
				// last message time, last outbound message time, oldest transaction start time.
				dd_AL.add(               name
                          + fieldSep + statistics_lastInboundMessageTime
                          + fieldSep + statistics_lastIoTime
                          + fieldSep + statistics_lastMessageTime
                         + fieldSep + statistics_lastOutboundMessageTime
                         + fieldSep + statistics_oldestTransactionStartTime
             );
                     ddHT.put(info, dd_AL);
											
					
				if(deep_debug)
				{
					
					printOut(methodName + "ID                                   " + id);
					printOut(methodName + "Name                                 " + name);
					printOut(methodName + "info                                 " + info);					
					printOut(methodName + "state                                " + double_state);
					
					printOut(methodName + "dataIn                               " + cal_bytesIn);
					printOut(methodName + "dataOut                              " + cal_bytesOut);
					
					printOut(methodName + "localTransactionBegins               " + double_localTransactionBegins);
					printOut(methodName + "localTransactionOpen                 " + double_localTransactionOpen);
					printOut(methodName + "localTransactionRollbacks            " + double_localTransactionRollbacks);
					
					printOut(methodName + "messagesIn                           " + double_messagesIn);
					printOut(methodName + "messagesOut                          " + double_messagesOut);
					
					printOut(methodName + "sessionCount                         " + double_sessionCount);
					printOut(methodName + "transactedMessagesIn                 " + double_transactedMessagesIn);
					printOut(methodName + "transactedMessagesOut                " + double_transactedMessagesOut);
					
					
					printOut(methodName + "ddLastInboundMessageTime             " + statistics_lastInboundMessageTime);
					printOut(methodName + "ddLastIoTime                         " + statistics_lastIoTime);
					printOut(methodName + "ddLastMessageTime                    " + statistics_lastMessageTime);
					
					printOut(methodName + "ddLastOutboundMessageTime            " + statistics_lastOutboundMessageTime);
					printOut(methodName + "ddOldestTransactionStartTime         " + statistics_oldestTransactionStartTime);
				
				}	
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for Connection test is null, so returning ." );
			return null;
		}
		
		mainHT.put(PERFORMANCE_METRICS, monitorHT);
		mainHT.put(DD_METRICS, ddHT);
		
		return mainHT;
		
	}
	
	/**
	 * Parses a JSON array of consumers into a flat table mapping each info key to five Doubles.
	 * Null-like input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getConsumerHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getConsumerHTFromJSONString"); 
		
		String name = "";
		String type = "";
		String state = "";
		
		String statistics_errorCount = "";
		String statistics_warnCount = "";
		String statistics_bytesOutRate = "";
		String statistics_messagesOutRate = "";
		String statistics_unacknowledgedMessages = "";
		
		
		double double_statistics_errorCount = DEFAULT_MINUS_FIVE;
		double double_statistics_warnCount = DEFAULT_MINUS_FIVE;
		double double_statistics_bytesOutRate = DEFAULT_MINUS_FIVE;
		double double_statistics_messagesOutRate = DEFAULT_MINUS_FIVE;
		double double_statistics_unacknowledgedMessages = DEFAULT_MINUS_FIVE;

		Hashtable mainHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		JSONObject statisticsJsonObject = null;

		if(!isStringNull(qpidJsonData))
		{
			try
			{
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);				
			}
			catch(ParseException pe)
			{
			}
			
			for(int consumerIndex = 0 ; consumerIndex < jsonArray.size() ; consumerIndex++)
			{
				monitorAL = new ArrayList();

				
				String consumer = jsonArray.get(consumerIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(consumer);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
				
				name = getValueFromJSONObject(jsonObject,"name");		
				
				type = getValueFromJSONObject(jsonObject,"type");		
				
				state = getValueFromJSONObject(jsonObject,"state");		
				
				statisticsJsonObject=(JSONObject)jsonObject.get("statistics");
				
				
				
				
				
				// errorCount and warnCount are each read twice with identical arguments, so the
				// second pair of reads yields the same strings as the first.
				statistics_errorCount = getValueFromJSONObject(statisticsJsonObject,"errorCount","-5");
							
				statistics_warnCount = getValueFromJSONObject(statisticsJsonObject,"warnCount","-5");
				
				statistics_errorCount = getValueFromJSONObject(statisticsJsonObject,"errorCount","-5");
						
				statistics_warnCount = getValueFromJSONObject(statisticsJsonObject,"warnCount","-5");
				
				// CONVERSION
				
				
				double cal_state = getStateStatus(state);
				
				
				
				double_statistics_errorCount =convertToDouble(statistics_errorCount);
				double_statistics_warnCount = convertToDouble(statistics_warnCount);
				
				// The errorCount value goes through the byte-to-MB path. Any negative count,
				// including the -5 default, comes back as -5.
				double cal_statistics_errorCount = getCalculatedSize(double_statistics_errorCount,"byte", "MB");

					
					
				
								
				
				
				// Five entries in this fixed order: state, the converted error value, warnCount,
				// then the converted error value and warnCount again.
				monitorAL.add(new Double(cal_state));
				monitorAL.add(new Double(cal_statistics_errorCount));
				monitorAL.add(new Double(double_statistics_warnCount));
				monitorAL.add(new Double(cal_statistics_errorCount));
				monitorAL.add(new Double(double_statistics_warnCount));
				
				info = getInfo(type,name);
					
				mainHT.put(info, monitorAL);
										
					
				
											
					
				if(deep_debug)
				{
					printOut(methodName + "Name         " + name);
					printOut(methodName + "info         " + info);
					printOut(methodName + "state        " + cal_state);					
					printOut(methodName + "errorCount   " + cal_statistics_errorCount);					
					printOut(methodName + "warnCount    " + double_statistics_warnCount);			
					printOut(methodName + "errorCount   " + cal_statistics_errorCount);					
					printOut(methodName + "warnCount    " + double_statistics_warnCount);			
									
				}	
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for broker test is null, so returning ." );
			return null;
		}
		
		return mainHT;
		
	}
	
	/**
	 * Parses a JSON array of exchanges into a flat table. Each info key maps to six Doubles:
	 * state, bindingCount, bytesDropped in MB, the bytesIn statistic in MB, messagesDropped, and
	 * the messagesIn statistic. Null-like input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getExchangeHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getExchangeHTFromJSONString"); 
		
		String name = "";
		String type = "";
		String state = "";
				

		
		
		String statistics_messagesOut = "";
		String statistics_messagesDropped= "";
		String statistics_bytesOut = "";
		String statistics_bytesDropped = "";
		String statistics_bindingCount = "";
		
		
		
		
		double double_statistics_messagesOut = DEFAULT_MINUS_FIVE;
		double double_statistics_messagesDropped = DEFAULT_MINUS_FIVE;
		double double_statistics_bytesOut = DEFAULT_MINUS_FIVE;
		double double_statistics_bytesDropped = DEFAULT_MINUS_FIVE;
		double double_statistics_bindingCount = DEFAULT_MINUS_FIVE;

		Hashtable mainHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		JSONObject statisticsJsonObject = null;
		/*	name                                
					type
					state
					             
					bindingCount
					bytesDropped
					bytesIn
					messagesDropped
					messagesIn                    */

		if(!isStringNull(qpidJsonData))
		{
			try
			{
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);				
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			for(int exchangeIndex = 0 ; exchangeIndex < jsonArray.size() ; exchangeIndex++)
			{
				monitorAL = new ArrayList();
				
				
				String exchange = jsonArray.get(exchangeIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(exchange);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
				
				name = getValueFromJSONObject(jsonObject,"name");		
				
				type = getValueFromJSONObject(jsonObject,"type");		
				
				state = getValueFromJSONObject(jsonObject,"state");		
				
				statisticsJsonObject=(JSONObject)jsonObject.get("statistics");
				
				
				
				
				
				statistics_bindingCount = getValueFromJSONObject(statisticsJsonObject,"bindingCount","-5");
				
				statistics_bytesDropped = getValueFromJSONObject(statisticsJsonObject,"bytesDropped","-5");
							
				// Despite the variable names, statistics_bytesOut holds the "bytesIn" statistic
				// and statistics_messagesOut holds "messagesIn". The debug lines below label them
				// bytesIn and messagesIn to match.
				statistics_bytesOut = getValueFromJSONObject(statisticsJsonObject,"bytesIn","-5");
				
				statistics_messagesDropped = getValueFromJSONObject(statisticsJsonObject,"messagesDropped","-5");
						
				statistics_messagesOut = getValueFromJSONObject(statisticsJsonObject,"messagesIn","-5");
				
								
				
				
				// CONVERSION
				
				
				double cal_state = getStateStatus(state);
				
				double_statistics_bindingCount = convertToDouble(statistics_bindingCount);
				
				
				double_statistics_bytesDropped =convertToDouble(statistics_bytesDropped);
				double_statistics_bytesOut = convertToDouble(statistics_bytesOut);

				// Both byte values are divided by 1048576 and rounded to four places, so 2097152
				// dropped bytes becomes 2.0.
				double cal_statistics_bytesDropped = getCalculatedSize(double_statistics_bytesDropped,"byte", "MB");
				double cal_statistics_bytesOut = getCalculatedSize(double_statistics_bytesOut,"byte", "MB");
				
				double_statistics_messagesDropped = convertToDouble(statistics_messagesDropped);
				
				double_statistics_messagesOut = convertToDouble(statistics_messagesOut);

				
				
								
				
				monitorAL.add(new Double(cal_state));
				monitorAL.add(new Double(double_statistics_bindingCount));
				monitorAL.add(new Double(cal_statistics_bytesDropped));
				monitorAL.add(new Double(cal_statistics_bytesOut));
				monitorAL.add(new Double(double_statistics_messagesDropped));
				monitorAL.add(new Double(double_statistics_messagesOut));
				
				
				// The entry is keyed by type and name. Two exchanges with the same pair leave only
				// the later one in the table.
				info = getInfo(type,name);
					
				mainHT.put(info, monitorAL);
										
					
										
					
				if(deep_debug)
				{
					printOut(methodName + "Name            " + name);
					printOut(methodName + "info            " + info);
					printOut(methodName + "state           " + cal_state);					
					printOut(methodName + "bindingCount    " + double_statistics_bindingCount);					
					printOut(methodName + "bytesDropped    " + cal_statistics_bytesDropped);			
					printOut(methodName + "bytesIn         " + cal_statistics_bytesOut);					
					printOut(methodName + "messagesDropped " + double_statistics_messagesDropped);			
					printOut(methodName + "messagesIn      " + double_statistics_messagesOut);			
									
				}	
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for exchange test is null, so returning ." );
			return null;
		}
		
		return mainHT;
		
	}
	
	/**
	 * Parses a JSON array of access control providers into a flat table. Each info key maps to a
	 * one-element list holding the state score. Null-like input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getAccessControlProviderHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getAccessControlProviderHTFromJSONString"); 
		
		String name = "";
		String type = "";
		String state = "";				
		
		double double_state = DEFAULT_MINUS_FIVE;
		
		Hashtable mainHT = new Hashtable();
		
		ArrayList monitorAL = new ArrayList();		
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		
			/*name, 
				type,
				state*/
		
		if(!isStringNull(qpidJsonData))
		{
			try
			{
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);				
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			for(int accessTypeIndex = 0 ; accessTypeIndex < jsonArray.size() ; accessTypeIndex++)
			{
				monitorAL = new ArrayList();
								
				String accessControlProvider = jsonArray.get(accessTypeIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(accessControlProvider);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
					
				// These three reads call toString on the raw value directly instead of going
				// through getValueFromJSONObject. They therefore get no "-" default for an absent
				// key.
				name = jsonObject.get("name").toString();		
				
				type = jsonObject.get("type").toString();		
				
				state = jsonObject.get("state").toString();		
					
					
					
					// CONVERSION
					
					
				double_state = getStateStatus(state);
					
				// The single entry is the state score from getStateStatus: 100 for ACTIVE, 50 for
				// QUIESCED, -5 for an unrecognised state.
				monitorAL.add(new Double(double_state));
					
				info = getInfo(type,name);
					
				mainHT.put(info, monitorAL);
										
					
				
											
					
				if(deep_debug)
				{
					printOut(methodName + "info                            " + info);
					printOut(methodName + "Name                            " + name);
					printOut(methodName + "state                           " + double_state);
					
				}	
				
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for broker test is null, so returning ." );
			return null;
		}
		
		
		return mainHT;
		
	}
	
	/**
	 * Parses a JSON array of queues into a flat table. Each info key maps to 27 Doubles covering
	 * state, availability, bindings, consumers, message age and persistent, depth, total, expired,
	 * malformed and unacknowledged figures. Null-like input returns null.
	 */
	@SuppressWarnings("unchecked")
	public Hashtable getQueueHTFromJSONString(String qpidJsonData)
	{
		String methodName = methodNameTemplate("getQueueHTFromJSONString"); 
		
		String name = "";
		String type = "";
		String state = "";
		
		String Persistent_enqueued_bytes = "";
		String Total_dequeued = "";
		String Total_dequeued_bytes = "";
		String Total_enqueued = "";
		String Total_enqueued_bytes = "";
		
		String Queue_depth_bytes = "";		
		String queueDepthItemsHighWatermark = "";
		String Persistent_dequeued = "";
		String Persistent_dequeued_bytes = "";
		String Persistent_enqueued = "";
		
		String Available_bytes = "";
		String Available_bytes_highWatermark = "";
		String Available_messages = "";
		String Available_messages_highWatermark = "";
		String Queue_depth_messages = "";
		String Queue_depth_bytes_highWatermark = "";
		String Queue_depth_messages_highWatermark = "";		
		
		String Binding_count = "";
		String Consumer_count = "";
		String Consumer_countWith_credit = "";
		String Oldest_message_age = "";
		String Total_expired = "";		
		String Total_expired_bytes = "";
		String Total_malforme = "";		
		String Total_malformed_bytes = "";
		String Total_unacknowledged = "";
		String Total_unacknowledged_bytes = "";
		
		double double_state = DEFAULT_MINUS_FIVE;
		
		double double_availableDataBytes = DEFAULT_MINUS_FIVE;
		double double_availableDataHighWatermark = DEFAULT_MINUS_FIVE;
		double double_availableMessages = DEFAULT_MINUS_FIVE;		
		double double_availableMessagesHighWatermark = DEFAULT_MINUS_FIVE;
		double double_bindingCount = DEFAULT_MINUS_FIVE;
		double double_consumerCount = DEFAULT_MINUS_FIVE;		
		double double_consumerCountWithCredit = DEFAULT_MINUS_FIVE;
		double double_oldestMessageAge = DEFAULT_MINUS_FIVE;
		double double_persistentDequeuedData = DEFAULT_MINUS_FIVE;		
		double double_persistentDequeuedMessages = DEFAULT_MINUS_FIVE;
		double double_persistentEnqueuedData = DEFAULT_MINUS_FIVE;
		double double_persistentEnqueuedMessages = DEFAULT_MINUS_FIVE;		
		double double_queueDepthData = DEFAULT_MINUS_FIVE;
		double double_queueDepthDataHighWatermark = DEFAULT_MINUS_FIVE;
		double double_queueDepthMessages = DEFAULT_MINUS_FIVE;		
		double double_queueDepthMessagesHighWatermark = DEFAULT_MINUS_FIVE;
		double double_totalDequeuedData = DEFAULT_MINUS_FIVE;
		double double_totalDequeuedMessages = DEFAULT_MINUS_FIVE;		
		double double_totalEnqueuedData = DEFAULT_MINUS_FIVE;
		double double_totalEnqueuedMessages = DEFAULT_MINUS_FIVE;
		double double_totalExpiredData = DEFAULT_MINUS_FIVE;		
		double double_totalExpiredMessages = DEFAULT_MINUS_FIVE;
		double double_totalMalformedData = DEFAULT_MINUS_FIVE;
		double double_totalMalformedMessages = DEFAULT_MINUS_FIVE;		
		double double_totalUnacknowledgedData = DEFAULT_MINUS_FIVE;
		double double_totalUnacknowledgedMessages = DEFAULT_MINUS_FIVE;

		Hashtable mainHT = new Hashtable();
		ArrayList monitorAL = new ArrayList();
		String info = "";
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		JSONObject statisticsJsonObject = null;
		/*

statistics[availableBytes,
 * 				availableBytesHighWatermark,
				 availableMessages,
				  availableMessagesHighWatermark,
				   bindingCount,
				    consumerCount,
				     consumerCountWithCredit,
				      oldestMessageAge,
				       persistentDequeuedBytes,
				        persistentDequeuedMessages,
				         persistentEnqueuedBytes,
				          persistentEnqueuedMessages,
				           queueDepthBytes,
				            queueDepthBytesHighWatermark,
				             queueDepthMessages,
				              queueDepthMessagesHighWatermark,
				               totalDequeuedBytes,
				                totalDequeuedMessages,
				                 totalEnqueuedBytes,
				                  totalEnqueuedMessages,
				                   totalExpiredBytes,
				                    totalExpiredMessages,
				                     totalMalformedBytes,
				                      totalMalformedMessages,
				                       unacknowledgedBytes,
				                        unacknowledgedMessages]*/

		if(!isStringNull(qpidJsonData))
		{
			try
			{
				jsonArray = (JSONArray)jsonParser.parse(qpidJsonData);				
			}
			catch(ParseException pe)
			{
				printOutStackTrace(methodName + "Error ", pe);
			}
			
			for(int queueIndex = 0 ; queueIndex < jsonArray.size() ; queueIndex++)
			{
				monitorAL = new ArrayList();

				
				String queue = jsonArray.get(queueIndex).toString();
				
				try
				{
					jsonObject = (JSONObject)jsonParser.parse(queue);
				}
				catch(ParseException pe)
				{
					printOutStackTrace(methodName + "Error ", pe);
				}
				
				
				name = getValueFromJSONObject(jsonObject,"name");		
				
				type = getValueFromJSONObject(jsonObject,"type");		
				
				state = getValueFromJSONObject(jsonObject,"state");		
				
				// A queue without statistics produces -5 for all 26 numeric entries and keeps only
				// its state score.
				statisticsJsonObject=(JSONObject)jsonObject.get("statistics");
				
				
				
				
				
				Available_bytes = getValueFromJSONObject(statisticsJsonObject,"availableBytes","-5");
				
				Available_bytes_highWatermark = getValueFromJSONObject(statisticsJsonObject,"availableBytesHighWatermark","-5");
							
				Available_messages = getValueFromJSONObject(statisticsJsonObject,"availableMessages","-5");
				
				Available_messages_highWatermark = getValueFromJSONObject(statisticsJsonObject,"availableMessagesHighWatermark","-5");
						
				Binding_count = getValueFromJSONObject(statisticsJsonObject,"bindingCount","-5");
				
				
				
				
				
				Consumer_count = getValueFromJSONObject(statisticsJsonObject,"consumerCount","-5");
							
				Consumer_countWith_credit = getValueFromJSONObject(statisticsJsonObject,"consumerCountWithCredit","-5");
						
				Oldest_message_age = getValueFromJSONObject(statisticsJsonObject,"oldestMessageAge","-5");
				
				// Going by the keys, the variables without a _bytes suffix here hold byte
				// statistics and those ending in _bytes hold message counts. Only the first group
				// is converted to MB below.
				Persistent_dequeued = getValueFromJSONObject(statisticsJsonObject,"persistentDequeuedBytes","-5");
							
				Persistent_dequeued_bytes = getValueFromJSONObject(statisticsJsonObject,"persistentDequeuedMessages","-5");
				
				Persistent_enqueued = getValueFromJSONObject(statisticsJsonObject,"persistentEnqueuedBytes","-5");
				
				Persistent_enqueued_bytes = getValueFromJSONObject(statisticsJsonObject,"persistentEnqueuedMessages","-5");
						
				Queue_depth_bytes = getValueFromJSONObject(statisticsJsonObject,"queueDepthBytes","-5");
				
				Queue_depth_bytes_highWatermark = getValueFromJSONObject(statisticsJsonObject,"queueDepthBytesHighWatermark","-5");
										
				Queue_depth_messages = getValueFromJSONObject(statisticsJsonObject,"queueDepthMessages","-5");
				
				Queue_depth_messages_highWatermark = getValueFromJSONObject(statisticsJsonObject,"queueDepthMessagesHighWatermark","-5");
							
				Total_dequeued = getValueFromJSONObject(statisticsJsonObject,"totalDequeuedBytes","-5");
				
				Total_dequeued_bytes = getValueFromJSONObject(statisticsJsonObject,"totalDequeuedMessages","-5");
						
				Total_enqueued = getValueFromJSONObject(statisticsJsonObject,"totalEnqueuedBytes","-5");
				
				Total_enqueued_bytes = getValueFromJSONObject(statisticsJsonObject,"totalEnqueuedMessages","-5");
				
				Total_expired = getValueFromJSONObject(statisticsJsonObject,"totalExpiredBytes","-5");
							
				Total_expired_bytes = getValueFromJSONObject(statisticsJsonObject,"totalExpiredMessages","-5");
						
				Total_malforme = getValueFromJSONObject(statisticsJsonObject,"totalMalformedBytes","-5");
				
				Total_malformed_bytes = getValueFromJSONObject(statisticsJsonObject,"totalMalformedMessages","-5");
										
				Total_unacknowledged = getValueFromJSONObject(statisticsJsonObject,"unacknowledgedBytes","-5");
				
				Total_unacknowledged_bytes = getValueFromJSONObject(statisticsJsonObject,"unacknowledgedMessages","-5");
				
				// CONVERSION
				
				double cal_state = getStateStatus(state);
				
				
				// Each byte statistic is converted and then replaced by its MB value, so 524288
				// available bytes becomes 0.5. A -5 default stays -5.
				double cal_availableDataBytes = convertToDouble(Available_bytes);
				cal_availableDataBytes = getCalculatedSize(cal_availableDataBytes,"byte", "MB");		
			
				double cal_availableDataHighWatermark = convertToDouble(Available_bytes_highWatermark);
				cal_availableDataHighWatermark = getCalculatedSize(cal_availableDataHighWatermark,"byte", "MB");		
				
				
				double_availableMessages = convertToDouble(Available_messages);
				
				
				double_availableMessagesHighWatermark = convertToDouble(Available_messages_highWatermark);
				
				
				double_bindingCount = convertToDouble(Binding_count);
				
				
				double_consumerCount = convertToDouble(Consumer_count);		
				
				double_consumerCountWithCredit = convertToDouble(Consumer_countWith_credit);
				
				
				double_oldestMessageAge = convertToDouble(Oldest_message_age);
				
				
				double cal_persistentDequeuedData = convertToDouble(Persistent_dequeued);
				cal_persistentDequeuedData = getCalculatedSize(cal_persistentDequeuedData,"byte", "MB");
				
				
				double_persistentDequeuedMessages = convertToDouble(Persistent_dequeued_bytes);
				
				
			
				double cal_persistentEnqueuedData = convertToDouble(Persistent_enqueued);
				cal_persistentEnqueuedData = getCalculatedSize(cal_persistentEnqueuedData,"byte", "MB");
				
				double_persistentEnqueuedMessages = convertToDouble(Persistent_enqueued_bytes);
				
			
				double cal_queueDepthData = convertToDouble(Queue_depth_bytes);
				cal_queueDepthData = getCalculatedSize(cal_queueDepthData,"byte", "MB");		
			
				double cal_queueDepthDataHighWatermark = convertToDouble(Queue_depth_bytes_highWatermark);
				cal_queueDepthDataHighWatermark = getCalculatedSize(cal_queueDepthDataHighWatermark,"byte", "MB");		
				
				double_queueDepthMessages = convertToDouble(Queue_depth_messages);		
				
				
				double_queueDepthMessagesHighWatermark = convertToDouble(Queue_depth_messages_highWatermark);
				
			
				double cal_totalDequeuedData = convertToDouble(Total_dequeued);
				cal_totalDequeuedData = getCalculatedSize(cal_totalDequeuedData,"byte", "MB");
				
			
				double_totalDequeuedMessages = convertToDouble(Total_dequeued_bytes);		
				
				double cal_totalEnqueuedData = convertToDouble(Total_enqueued);
				cal_totalEnqueuedData = getCalculatedSize(cal_totalEnqueuedData,"byte", "MB");
			
				
				double_totalEnqueuedMessages = convertToDouble(Total_enqueued_bytes);
				
				double cal_totalExpiredData = convertToDouble(Total_expired);
				cal_totalExpiredData = getCalculatedSize(cal_totalExpiredData,"byte", "MB");
				
				
				double_totalExpiredMessages = convertToDouble(Total_expired_bytes);		
				
				double cal_totalMalformedData = convertToDouble(Total_malforme);
				cal_totalMalformedData = getCalculatedSize(cal_totalMalformedData,"byte", "MB");
			
				
				double_totalMalformedMessages = convertToDouble(Total_malformed_bytes);		
				
				double cal_totalUnacknowledgedData = convertToDouble(Total_unacknowledged);
				cal_totalUnacknowledgedData = getCalculatedSize(cal_totalUnacknowledgedData,"byte", "MB");
				
				
				double_totalUnacknowledgedMessages = convertToDouble(Total_unacknowledged_bytes);
				
				
				
	
				
				
				
				// 27 entries, alternating a data figure in MB with its message-count partner where
				// both exist. The order must match whatever reads these lists by position, so new
				// measures belong at the end.
				monitorAL.add(new Double(cal_state));
				monitorAL.add(new Double(cal_availableDataBytes));
				monitorAL.add(new Double(cal_availableDataHighWatermark));
				monitorAL.add(new Double(double_availableMessages));
				
				monitorAL.add(new Double(double_availableMessagesHighWatermark));
				monitorAL.add(new Double(double_bindingCount));
				monitorAL.add(new Double(double_consumerCount));
				monitorAL.add(new Double(double_consumerCountWithCredit));
				
				monitorAL.add(new Double(double_oldestMessageAge));
				monitorAL.add(new Double(cal_persistentDequeuedData));
				monitorAL.add(new Double(double_persistentDequeuedMessages));
				monitorAL.add(new Double(cal_persistentEnqueuedData));
				
				monitorAL.add(new Double(double_persistentEnqueuedMessages));
				monitorAL.add(new Double(cal_queueDepthData));
				monitorAL.add(new Double(cal_queueDepthDataHighWatermark));
				monitorAL.add(new Double(double_queueDepthMessages));
				
				monitorAL.add(new Double(double_queueDepthMessagesHighWatermark));
				monitorAL.add(new Double(cal_totalDequeuedData));
				monitorAL.add(new Double(double_totalDequeuedMessages));
				monitorAL.add(new Double(cal_totalEnqueuedData));
				
				monitorAL.add(new Double(double_totalEnqueuedMessages));
				monitorAL.add(new Double(cal_totalExpiredData));
				monitorAL.add(new Double(double_totalExpiredMessages));
				monitorAL.add(new Double(cal_totalMalformedData));
				
				monitorAL.add(new Double(double_totalMalformedMessages));
				monitorAL.add(new Double(cal_totalUnacknowledgedData));
				monitorAL.add(new Double(double_totalUnacknowledgedMessages));
				
				
				
				info = getInfo(type,name);
					
				mainHT.put(info, monitorAL);
										
					
											
					
				if(deep_debug)
				{
					printOut(methodName + "Name                            " + name);
					printOut(methodName + "info                            " + info);
					printOut(methodName + "state                           " + cal_state);
					
					printOut(methodName + "AvailableData                   " + cal_availableDataBytes);
					printOut(methodName + "AvailableDataHighWatermark      " + cal_availableDataHighWatermark);
					
					printOut(methodName + "AvailableMessages               " + double_availableMessages);
					printOut(methodName + "AvailableMessagesHighWatermark  " + double_availableMessagesHighWatermark);
					
					printOut(methodName + "BindingCount                    " + double_bindingCount);
					printOut(methodName + "ConsumerCount                   " + double_consumerCount);
					
					printOut(methodName + "ConsumerCountWithCredit         " + double_consumerCountWithCredit);					
					printOut(methodName + "OldestMessageAge                " + double_oldestMessageAge);
					
					printOut(methodName + "PersistentDequeuedData          " + cal_persistentDequeuedData);
					printOut(methodName + "PersistentDequeuedMessages      " + double_persistentDequeuedMessages);
					
					printOut(methodName + "PersistentEnqueuedData          " + cal_persistentEnqueuedData);
					printOut(methodName + "PersistentEnqueuedMessages      " + double_persistentEnqueuedMessages);
										
					printOut(methodName + "QueueDepthData                  " + cal_queueDepthData);					
					printOut(methodName + "QueueDepthDataHighWatermark     " + cal_queueDepthDataHighWatermark);
					
					printOut(methodName + "QueueDepthMessages              " + double_queueDepthMessages);
					printOut(methodName + "QueueDepthMessagesHighWatermark " + double_queueDepthMessagesHighWatermark);
					
					printOut(methodName + "TotalDequeuedData               " + cal_totalDequeuedData);					
					printOut(methodName + "TotalDequeuedMessages           " + double_totalDequeuedMessages);
					
					printOut(methodName + "TotalEnqueuedData               " + cal_totalEnqueuedData);					
					printOut(methodName + "TotalEnqueuedMessages           " + double_totalEnqueuedMessages);					
					
					printOut(methodName + "TotalExpiredData                " + cal_totalExpiredData);
					printOut(methodName + "TotalExpiredMessages            " + double_totalExpiredMessages);					
					
					printOut(methodName + "TotalMalformedData              " + cal_totalMalformedData);					
					printOut(methodName + "TotalMalformedMessages          " + double_totalMalformedMessages);
					
					printOut(methodName + "UnacknowledgedData              " + cal_totalUnacknowledgedData);					
					printOut(methodName + "UnacknowledgedMessages          " + double_totalUnacknowledgedMessages);
					
					
									
				}	
				
				
			}	
		}
		else
		{
			printOut(methodName + "JSON value for queue test is null, so returning ." );
			return null;
		}
		
		return mainHT;
		
	}
	 

	/**
	 * Runs the helper class in a child JVM with the connection settings as arguments and returns
	 * its stdout as one string. Lines starting with "-" are dropped and the rest are concatenated
	 * with no separator. Failures are logged and produce an empty string.
	 */
	public String getJSONDataFromExe() 
	{
		String methodName = methodNameTemplate("getJSONDataFromExe");
		String connectionString = "";
		ArrayList outputLines = new ArrayList();
		ArrayList errOutputLines = new ArrayList();
		String rextargs = "";
		String strOutput = "";
		// Both fields are reset on each call, so options chosen for an earlier Java version never
		// carry over.
		heapDumpPath = null;
		javaOptions = "java";
		
		
		try{
			
			String osName = System.getProperty("os.name");
			String javaFullVersion  = System.getProperty("java.version");
			String architecture = System.getProperty("os.arch");
			
			// String.compareTo compares character by character. "11.0.2" is above "10.0", while
			// "1.8.0_292" falls below it, because '.' sorts before '0', and lands in the "1.7"
			// branch.
			if( javaFullVersion.compareTo("10.0") > 0 ) {
				// Sends the child JVM's crash error file and heap dumps to /dev/null, or to NUL on
				// Windows. A crashing helper then leaves no files behind.
				heapDumpPath =  "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if( osName != null && osName.toLowerCase().indexOf("win") >= 0)   heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				printOut(methodName + "JavaVersion 10.0 HeapDumpPath :" + heapDumpPath);	
			}else if( javaFullVersion.compareTo("1.7") > 0 ) {
				heapDumpPath =  "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if( osName != null && osName.toLowerCase().indexOf("win") >= 0)   heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				printOut(methodName + "JavaVersion 1.7  HeapDumpPath :" + heapDumpPath);
			}else if( javaFullVersion.compareTo("1.6") > 0 ) {
				heapDumpPath =  "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if( osName != null && osName.toLowerCase().indexOf("win") >= 0)   heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				printOut(methodName + "JavaVersion 1.6 HeapDumpPath :" + heapDumpPath);
			} 
			// A Java version that sorts at or below "1.6" leaves heapDumpPath null. javaOptions
			// then stays plain "java".
			if(heapDumpPath != null) {
				printOut(methodName + "HeapDumpPath :" + heapDumpPath);				
				javaOptions = javaOptions+" " + heapDumpPath;
				printOut(methodName + "HeapDumpPath :" + heapDumpPath +" java options : " + javaOptions);
			}
						
		}catch(Exception ignore) {
			printOutStackTrace(methodName + "Error while set the heapDumpPath to call rexec process  :", ignore);
		}
		
	
		
		printOut(methodName + "JavaOptions "+javaOptions);
		
		
						
		// The helper receives host, port, credentials, SSL flag, timeout in milliseconds,
		// reportingName, entity and the debug log limit in bytes. The values are joined with
		// spaces and are not quoted, so a value containing a space splits into extra arguments.
		rextargs = " -host " + targetHost 
				+ " -port " + port
				+ " -username " + userName 
				+ " -password " + password 
				+ " -ssl " + isSSL
				+ " -timeout " + collectionTimeout
				+ " -reportingName " + reportingName
				+ " -entity " + entity
				+ " -log_size " + debugLogSizeLimitInMB;
		
		String linePrefix = "";
		String sep = "";
		boolean isWindows = false;
		String classPath="";


		try
		{
		
			String osNameLower = System.getProperty("os.name").toLowerCase();
		    String javaVersion = System.getProperty("java.version");					
			boolean isJavaV1_5_Plus = javaVersion.compareTo("1.5") > 0;
			
			// Any os.name containing "win", in any case, selects the Windows layout: backslash
			// paths, a ';' classpath separator and a quoted classpath.
			if(osNameLower.indexOf("win") >= 0)	isWindows = true;
			
			
			if(isWindows)
			{
			
				// On Windows, java is started from the jre\bin folder under the install directory.
				// The two jars on the classpath come from the install lib folder.
				String javaLocationWindows = EgInstallInfo.getInstallDir() + "\\" + "jre" + "\\" + "bin" + "\\";
				classPath = EgInstallInfo.getInstallDir() + "\\" + "lib"+"\\"+"eg_agent.jar;" + EgInstallInfo.getInstallDir() + "\\" + "lib"+"\\"+"eg_util.jar";
				
				// The -client flag is added only when java.version sorts above "1.5" as text. It
				// is the only difference between the two Windows command forms.
				if(isJavaV1_5_Plus)
				{					
					connectionString = javaLocationWindows + javaOptions + " -client -cp \""+ classPath +"\"" + QPID_BASE_REST_EXECUTOR_CLASS + rextargs;					
				}
				else
				{					
					connectionString = javaLocationWindows + javaOptions + " -cp \""+ classPath +"\"" + QPID_BASE_REST_EXECUTOR_CLASS + rextargs;					
				}
			} 
			else 
			{
				// AIX uses the fixed JRE path without -client. Other Unix systems use the same
				// path and add -client when the version test passes. All of them use ':' as the
				// classpath separator.
				if(osNameLower.indexOf("aix") >= 0)
				{
					classPath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";					
					connectionString = "/opt/egurkha/jre/bin/" + javaOptions +" -cp " + classPath +"" + QPID_BASE_REST_EXECUTOR_CLASS + rextargs;					
				} 
				
				else 
				{
					if(isJavaV1_5_Plus)
					{						
						classPath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";						
						connectionString = "/opt/egurkha/jre/bin/" + javaOptions +" -client -cp " + classPath +"" + QPID_BASE_REST_EXECUTOR_CLASS + rextargs;						
					}
					else 
					{ 
						classPath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";						
						connectionString = "/opt/egurkha/jre/bin/"  + javaOptions + " -cp " + classPath +"" +  QPID_BASE_REST_EXECUTOR_CLASS + rextargs;						
					}				
				}
			}
					
			// the password is masked in the logged command line
			printOut(methodName + "Inside execute program " + connectionString.replace(" -password " + password, " -password *******"));
			printOut(methodName + "Going to call getExecOutputLines to execute" + QPID_BASE_REST_EXECUTOR_CLASS );
			// The command runs synchronously. The result is read as a list whose element 0 holds
			// stdout lines and whose element 1 holds stderr lines.
			ArrayList execOutputArrayList = egutil.getExecOutputLines(connectionString);
			printOut(methodName + "Completed  getExecOutputLines method call for" + QPID_BASE_REST_EXECUTOR_CLASS );
			
			// A null or short result is only logged as a warning. Processing continues to the
			// get(0) below, and any exception there is caught at the end of the try.
			if(execOutputArrayList == null || execOutputArrayList.size() < 2)
			{
				logMessage = methodName + "Rexec process returned null or some exception " + execOutputArrayList;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			
			outputLines = (ArrayList)execOutputArrayList.get(0);
			
			if(execOutputArrayList != null && !execOutputArrayList.isEmpty() && execOutputArrayList.size() > 0)
			{
				// Stderr output is treated as a warning only. Stdout is still used, so partial
				// results can be returned alongside error text.
				errOutputLines = (ArrayList)execOutputArrayList.get(1);
				
				if((errOutputLines != null) && !errOutputLines.isEmpty() && (errOutputLines.size() > 0))
                {
					logMessage = methodName + "Rexec process some exception : errArrayList  " + errOutputLines;
                    printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
               }
			}
		}
		catch(Exception e)
		{
			printOutStackTrace(methodName + "Error while rexec process :", e);
		}
		printOut(methodName + "Output ArrayList  :" + outputLines);
		
		// An empty or null stdout list leaves strOutput as "". setData then reports that the
		// output is empty.
		if((outputLines != null) && !outputLines.isEmpty() && (outputLines.size() > 0))
		{
			for(int outputLineIndex = 0; outputLineIndex < outputLines.size(); outputLineIndex ++)
			{
				String nextRecord = outputLines.get(outputLineIndex)+"";
				printOut(methodName + "Output ArrayList Before adding  :" + nextRecord);
				// Lines starting with "-" are skipped and never reach the marker search in
				// setData.
				if(nextRecord.startsWith("-"))
				{
					printOut(methodName + "Skipping the line "+nextRecord);
					continue;
				}
				// Lines are appended with no separator, so records split across lines are rejoined
				// into one string before being split on the record separator.
				strOutput = strOutput + outputLines.get(outputLineIndex);
			}
		}
		printOut(methodName + "Output ArrayList After construct   :"+ strOutput);
		return strOutput;		
	}
	
	
	/**
	 * Serializes collection per target host and reuses data collected for the same reportingName
	 * within 90% of measurePeriod. Otherwise it runs the helper, splits its output, parses every
	 * section and publishes the result into ht_ht_monValues. Other tests then read that result
	 * through getData.
	 */
	protected void setData()
	{
	
		String methodName = methodNameTemplate("setData");
		long diff = 0;
		long startTime = System.currentTimeMillis();
		long st = startTime;
		boolean flag = false;
		
		printOut(methodName + "Entered in setData() block");
		
		String mySync = "";
		// Each host needs one lock object that every instance shares. Instances are created
		// independently, so the object lives in the static syncHash.
		mySync = (String)syncHash.get(targetHost);
		
		// Double-checked creation under syncString. Two threads seeing no entry cannot both
		// install a lock, because the second finds the first thread's entry inside the block.
		if (mySync == null || mySync.trim().length() == 0) 
		{
            synchronized (syncString) 
            {
				mySync = (String)syncHash.get(targetHost);
				if (mySync == null)
				{
					// new String gives a lock object private to this table. Locking on targetHost
					// directly could collide with an interned string that other code also locks
					// on.
					syncHash.put(targetHost, new String(targetHost));
					mySync = (String)syncHash.get(targetHost);
					printOut(methodName + "mySync value is :" + mySync);
				}
			}
		}
		
		
		// Everything below runs for one host at a time, so a second test for the same host waits
		// here and then usually finds fresh data.
		synchronized(mySync)
		{
			long startMeaTime = System.currentTimeMillis();
			
			Long diff1 = new Long(0);
			long diff2 = 0;
			
			try
			{
				// With no stamp yet for reportingName, diff1 is null and diff2 stays 0. diff3 then
				// equals the current time in milliseconds, which forces a collection on the first
				// call.
				diff1 = (Long)ht_lastTime.get(reportingName);
			}
			catch(Exception e)
			{ 
			}						
			
			if(diff1 != null)
			{
				diff2 = diff1.longValue();
			}
			
			// Milliseconds since the last stamp, compared with 0.90 × measurePeriod. With
			// measurePeriod 300000 the threshold is 270000, so a call 200000 ms after the stamp
			// reuses data and one 280000 ms after collects again.
			long diff3 = startMeaTime - diff2;
			
			printOut(methodName + "Diff  value :" + diff3);		
			printOut(methodName + "MeasurePeriod  value :" + measurePeriod);		
			
			// true means the data was collected recently and need not be collected again
			if( (diff3 < (0.90 * measurePeriod) ))
			{
				flag = true;				
			}
			else
			{ 
				flag = false;				
				long startSync2Time = startMeaTime;

				synchronized(syncString2)
				{
					try
					{
						if(ht_ht_monValues != null)
						{
							// The previous result for reportingName is taken and removed before
							// collecting. Until the new result is stored, getData finds nothing
							// for this reportingName.
							measureData = (Hashtable)ht_ht_monValues.get(reportingName);

							if (measureData != null)
							{
								ht_ht_monValues.remove(reportingName);
							}

						}
						else
						{
							ht_ht_monValues = new Hashtable();
						}

						// The stamp is moved forward before collecting, so a failed collection
						// still counts as recent and is not retried until the 90% window passes
						// again.
						ht_lastTime.put(reportingName, new Long(startSync2Time));
																							
					}
					catch(Exception ee)
					{
						printOutStackTrace( "Inside syncString2 :", ee);
						ee.printStackTrace();
						return ;
					}				
				}				
			}			
			
			printOut(methodName + "Data status :" + flag);
		
			if (!flag)
			{
			
				printOut(methodName + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is " + entity);	
				
				long startTime2 = System.currentTimeMillis();
				
				Hashtable h_Measures = null;			
						
				try
				{
					printOut(methodName + "To getConnection for " + entity );		
					
					// Starts an empty table for this collection. Sections are added to it only
					// when the helper output contains the marker.
					measureData = new Hashtable();
					
					printOut(methodName + "MeasurePeriod  value :" + measurePeriod );		
					
					
					
					printOut(methodName + "Going to call getExec method ");
					
					String data = getJSONDataFromExe();
					
					printOut(methodName + "Completed getExec method ");
					
					if(deep_debug)
					{
						printOut(methodName + " Data from getExec method :" + data);
					}
					
										
					
					String qpidBrokerJSONString = "";
					String qpidVirtualHostJSONString = "";
					String qpidPortJSONString = "";
					String qpidBrokerloggerJSONString = "";
					String qpidAuthenticationproviderJSONString = "";
					String qpidConnectionJSONString = "";
					String qpidConsumerJSONString = "";
					String qpidExchangeJSONString = "";
					String qpidAccessControlProviderJSONString = "";
					String qpidQueueJSONString = "";

					
					
										
					if(data != null && data.trim().length() > 0)
					{
						// Any text before the marker, such as a banner line, is discarded. If the
						// marker is absent, the whole string is tested and fails the startsWith
						// check below.
						int outputIndex = data.indexOf(QPID_REST_OUTPUT);
						String strLine = outputIndex >= 0 ? data.substring(outputIndex) : data;
						
						if (strLine.startsWith(QPID_REST_OUTPUT))
						{
																				
							// Skips the 17-character marker plus the 3-character separator that
							// follows it. For example,
							// "QPID_REST_OUTPUT:~#~QPID_BROKER:{...}~#~QPID_PORT:[...]" continues
							// from "QPID_BROKER:".
							String qpidBrokerResult = strLine.substring((QPID_REST_OUTPUT.length() + SEPERATOR_1.length()));
							
							printOut(methodName + "Text 1 :" + qpidBrokerResult);
							
							try
							{				
								// StringTokenizer treats each character of "~#~" as its own
								// delimiter and drops empty tokens. Records are therefore cut at
								// every '~' or '#', including any inside the JSON itself.
								ArrayList text1 = getTokenString(qpidBrokerResult, SEPERATOR_1);					

								if((text1 != null) && !text1.isEmpty() && (text1.size()> 0))
								{							
									for(int textIndex = 0; textIndex < text1.size(); textIndex++)
									{
										String nextRecord = text1.get(textIndex)+"";	
										
										if((nextRecord != null) && (nextRecord.trim().length() > 0))
										{
											printOut("********** S :" + nextRecord);
											
											// Records are dispatched by prefix. A prefix seen
											// twice keeps only its last JSON, and unrecognised
											// records are ignored.
											if (nextRecord.startsWith(QPID_BROKER_PREFIX)) {																						
												
												qpidBrokerJSONString = nextRecord.substring((QPID_BROKER_PREFIX.length()));
												
											} else if (nextRecord.startsWith(QPID_VIRTUALHOST_PREFIX))
												{
													qpidVirtualHostJSONString = nextRecord.substring((QPID_VIRTUALHOST_PREFIX.length()));
												}
												
												else if (nextRecord.startsWith(QPID_PORT_PREFIX))
													{
														qpidPortJSONString = nextRecord.substring((QPID_PORT_PREFIX.length()));
													}
													
													else if (nextRecord.startsWith(QPID_BROKERLOGGER_PREFIX))
														{
														qpidBrokerloggerJSONString = nextRecord.substring((QPID_BROKERLOGGER_PREFIX.length()));
														}
														
														else if (nextRecord.startsWith(QPID_AUTHENTICATIONPROVIDER_PREFIX))
														{
															qpidAuthenticationproviderJSONString = nextRecord.substring((QPID_AUTHENTICATIONPROVIDER_PREFIX.length()));
														}
														
														else if (nextRecord.startsWith(QPID_CONNECTION_PREFIX))
														{
															qpidConnectionJSONString = nextRecord.substring((QPID_CONNECTION_PREFIX.length()));
														}
														
														else if (nextRecord.startsWith(QPID_CONSUMER_PREFIX))
														{
															qpidConsumerJSONString = nextRecord.substring((QPID_CONSUMER_PREFIX.length()));
														}
														
														else if (nextRecord.startsWith(QPID_EXCHANGE_PREFIX))
														{
															qpidExchangeJSONString = nextRecord.substring((QPID_EXCHANGE_PREFIX.length()));
														}
														
														else if (nextRecord.startsWith(QPID_ACCESSCONTROLPROVIDER_PREFIX))
														{
															qpidAccessControlProviderJSONString = nextRecord.substring((QPID_ACCESSCONTROLPROVIDER_PREFIX.length()));
														}
														
														else if (nextRecord.startsWith(QPID_QUEUE_PREFIX))
														{
															qpidQueueJSONString = nextRecord.substring((QPID_QUEUE_PREFIX.length()));
														}
											
										}
										else
										{
											logMessage = methodName + "tokenize error " ;
											putWarningMessageToLogfile(logMessage);
											logMessage = "";
										}
									}																
								}
								else
								{								
									printOut(methodName + "Text 1  tokenize error :" + qpidBrokerResult);
												
								}
							}
							catch(Exception e)
							{
								printOutStackTrace(methodName + "Exception while parsing the json text value ", e);
							}
							
							printOut(methodName + "qpidBrokerJSON :" + qpidBrokerJSONString);
							
							// Sections are parsed one after another into measureData. Hashtable
							// rejects null values, so a section parser returning null for missing
							// JSON throws here. The stores that follow are then skipped, and the
							// outer catch logs the error.
							Hashtable brokerBaseHT = new Hashtable();
							brokerBaseHT = getBrokerHTFromJSONString(qpidBrokerJSONString);
							printOut(methodName + "All Broker Metrics             :" + brokerBaseHT);
							measureData.put(BROKER, brokerBaseHT);
							
							Hashtable virtualHostBaseHT = new Hashtable();
							virtualHostBaseHT = getVirtualHostHTFromJSONString(qpidVirtualHostJSONString);
							printOut(methodName + "All VirtualHost Metrics        :" + virtualHostBaseHT);
							measureData.put(VIRTUALHOST, virtualHostBaseHT);
							
							Hashtable portBaseHT = new Hashtable();
							portBaseHT = getPortHTFromJSONString(qpidPortJSONString);
							printOut("" + methodName + "All Port Metrics               :" + portBaseHT);
							measureData.put(PORT, portBaseHT);
							
							Hashtable brokerLoggerBaseHT = new Hashtable();
							brokerLoggerBaseHT = getBrokerLoggerHTFromJSONString(qpidBrokerloggerJSONString);
							printOut(methodName + "All BrokerLogger Metrics       :" + brokerLoggerBaseHT);
							measureData.put(BROKERLOGGER, brokerLoggerBaseHT);
							
							Hashtable authenticationProviderBaseHT = new Hashtable();
							authenticationProviderBaseHT = getAuthenticationProviderHTFromJSONString(qpidAuthenticationproviderJSONString);
							printOut(methodName + "All AuthentProvider Metrics    :" + authenticationProviderBaseHT);
							measureData.put(AUTHENTICATIONPROVIDER, authenticationProviderBaseHT);
							
							Hashtable connectionBaseHT = new Hashtable();
							connectionBaseHT = getConnectionHTFromJSONString(qpidConnectionJSONString);
							printOut(methodName + "All Connection Metrics         :" + connectionBaseHT);
							measureData.put(CONNECT, connectionBaseHT);	
							
							Hashtable consumerBaseHT = new Hashtable();
							consumerBaseHT = getConsumerHTFromJSONString(qpidConsumerJSONString);
							printOut(methodName + "All Consumer Metrics           :" + consumerBaseHT);
							measureData.put(CONSUMER, consumerBaseHT);	
							
							Hashtable exchangeBaseHT = new Hashtable();
							exchangeBaseHT = getExchangeHTFromJSONString(qpidExchangeJSONString);
							printOut(methodName + "All Exchange Metrics           :" + exchangeBaseHT);
							measureData.put(EXCHANGE, exchangeBaseHT);
							
							Hashtable accessControlProviderBaseHT = new Hashtable();
							accessControlProviderBaseHT = getAccessControlProviderHTFromJSONString(qpidAccessControlProviderJSONString);
							printOut(methodName + "All AccessContProvider Metrics :" + accessControlProviderBaseHT);
							measureData.put(ACCESSCONTROLPROVIDER, accessControlProviderBaseHT);
							
							Hashtable queueBaseHT = new Hashtable();
							queueBaseHT = getQueueHTFromJSONString(qpidQueueJSONString);
							printOut(methodName + "All Queue Metrics              :" + queueBaseHT);
							measureData.put(QUEUE, queueBaseHT);
							
														
							printOut(methodName + "Performance and status  measure data  :" + measureData);
							
						}
						else
						{
							// Logged when the helper produced output but no marker. measureData
							// stays empty and is still stored below.
							logMessage = "Output not available ,please check the EMCECSLog from agent/logs folder for more details";
							
							
							putWarningMessageToLogfile(logMessage);
							logMessage = "";						
						}										
					}
					else
					{
						logMessage = "JSON Text Output is empty or null  ,please check the EMCECSLog from agent/logs folder for more details";
						
						
						putWarningMessageToLogfile(logMessage);
						logMessage = "";					
					}
					
					
					// Publishes the table under syncString2, the same lock getData holds, so
					// readers never see a half-replaced entry. The stamp is refreshed to the time
					// the data was stored.
					synchronized(syncString2)
					{
						try
						{
							if(ht_ht_monValues == null)
							{
								ht_ht_monValues = new Hashtable();
								
							}
							
							ht_ht_monValues.put(reportingName, measureData);
							ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
							printOutStackTrace(methodName+"Exception while setting data values  : ", e);
						}
						
					}
				}
				catch(Exception exp)
				{
					exp.printStackTrace();
					printOutStackTrace(methodName + "exception raised while data collection :", exp);
				}
				// Measured from method entry, so the reported total includes time spent waiting
				// for the per-host lock.
				diff = System.currentTimeMillis() - st;
			
				printOut(methodName + "All of the data collection process is completed ,Total time took to collect "+diff+"ms.");
			}
			else
			{
				printOut(methodName + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is "+ entity );
				
				diff = System.currentTimeMillis() - st;
				printOut( methodName + "setData took " + diff + "ms.");
			}
		}
	}
	
	/**
	 * Returns the stored section table named by testName for this reportingName. It returns null
	 * when nothing has been collected, when the stored data is empty, when the section is absent
	 * or on any error.
	 */
	protected Hashtable getData(String testName)
	
	{
		String methodName = methodNameTemplate("getData");
		
		
		printOut(methodName + "Entered into getData");
		
		Hashtable h_Measures = null;
		
		// Holds the same lock as the store in setData, so a reader sees either the previous table
		// or the complete new one.
		synchronized(syncString2)
		{
			try
			{
				if(ht_ht_monValues == null)
				{
					return null;
				}
				
				h_Measures = (Hashtable)ht_ht_monValues.get(reportingName);
				
				if(h_Measures == null || h_Measures.size() == 0)
				{
					printOut(methodName + "No data for " + entity);
					return null;
				}
				
				Hashtable h_testWiseData = new Hashtable();

				
				// The value is the parser's output for that section: a two-part table for broker,
				// virtual host, port and connection, and a flat info-keyed table for the others.
				h_testWiseData = (Hashtable)h_Measures.get(testName);

				printOut(methodName + "h_Measures :"+h_testWiseData);			
				
				if(h_testWiseData != null)
				{
					return h_testWiseData;
				}
				else
				{
					return null;
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
				printOutStackTrace("Exception in getData : ", e);
				
				return null;
			}
		}	
	}
	
	/**
	 * The empty table created first is replaced by getData's result, so callers can receive null
	 * when no broker data is stored. The other section getters below follow the same pattern.
	 */
	protected Hashtable getBrokerData()
	{
		String methodName = methodNameTemplate("getBrokerData");
		
		Hashtable brokerData =  new Hashtable();
		
		try
		{
			try
			{
				brokerData = (Hashtable)getData(BROKER);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the BROKER data :", e);
		}
		
		return brokerData;
	}
	
	/**
	 * Returns the stored virtual host two-part table, or null when none is stored.
	 */
	protected Hashtable getVirtualHostData()
	{
		String methodName = methodNameTemplate("getVirtualHostData");
		
		Hashtable virtualHostData =  new Hashtable();
		
		try
		{
			try
			{
				virtualHostData = (Hashtable)getData(VIRTUALHOST);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the VIRTUALHOST data :", e);
		}
		
		return virtualHostData;
	}
	
	/**
	 * Returns the stored port two-part table, or null.
	 */
	protected Hashtable getPortData()
	{
		String methodName = methodNameTemplate("getPortData");
		
		Hashtable portData =  new Hashtable();
		
		try
		{
			try
			{
				portData = (Hashtable)getData(PORT);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the VIRTUALHOST data :", e);
		}
		
		return portData;
	}
	
	/**
	 * Returns the stored flat broker logger table, or null.
	 */
	protected Hashtable getBrokerLoggerData()
	{
		String methodName = methodNameTemplate("getBrokerLoggerData");
		
		Hashtable brokerLoggerData =  new Hashtable();
		
		try
		{
			try
			{
				brokerLoggerData = (Hashtable)getData(BROKERLOGGER);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the VIRTUALHOST data :", e);
		}
		
		return brokerLoggerData;
	}
	
	/**
	 * Returns the stored flat authentication provider table, or null.
	 */
	protected Hashtable getAuthenticationProviderData()
	{
		String methodName = methodNameTemplate("getAuthenticationProviderData");
		
		Hashtable authenticationProviderData =  new Hashtable();
		
		try
		{
			try
			{
				authenticationProviderData = (Hashtable)getData(AUTHENTICATIONPROVIDER);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the AuthenticationProvider data :", e);
		}
		
		return authenticationProviderData;
	}
	
	/**
	 * Returns the stored connection two-part table, or null.
	 */
	protected Hashtable getConnectionData()
	{
		String methodName = methodNameTemplate("getConnectionData");
		
		Hashtable connectionData =  new Hashtable();
		
		try
		{
			try
			{
				connectionData = (Hashtable)getData(CONNECT);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the Connection data :", e);
		}
		
		return connectionData;
	}

	/**
	 * Returns the stored flat consumer table, or null.
	 */
	protected Hashtable getConsumerData()
	{
		String methodName = methodNameTemplate("getConsumerData");
		
		Hashtable consumerData =  new Hashtable();
		
		try
		{
			try
			{
				consumerData = (Hashtable)getData(CONSUMER);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the AuthenticationProvider data :", e);
		}
		
		return consumerData;
	}
	
	/**
	 * Returns the stored flat exchange table, or null.
	 */
	protected Hashtable getExchangeData()
	{
		String methodName = methodNameTemplate("getExchangeData");
		
		Hashtable exchangeData =  new Hashtable();
		
		try
		{
			try
			{
				exchangeData = (Hashtable)getData(EXCHANGE);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the AccessControlProvider data :", e);
		}
		
		return exchangeData;
	}

	/**
	 * Returns the stored flat access control provider table, or null.
	 */
	protected Hashtable getAccessControlProviderData()
	{
		String methodName = methodNameTemplate("getAccessControlProviderData");
		
		Hashtable accessControlProviderData =  new Hashtable();
		
		try
		{
			try
			{
				accessControlProviderData = (Hashtable)getData(ACCESSCONTROLPROVIDER);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the AccessControlProvider data :", e);
		}
		
		return accessControlProviderData;
	}

	/**
	 * Returns the stored flat queue table, or null.
	 */
	protected Hashtable getQueueData()
	{
		String methodName = methodNameTemplate("getQueueData");
		
		Hashtable queueData =  new Hashtable();
		
		try
		{
			try
			{
				queueData = (Hashtable)getData(QUEUE);
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName + "Error ", e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the Queue data :", e);
		}
		
		return queueData;
	}

	/**
	 * Builds the shared key for an entity's measures and descriptive strings. ("Queue", "q1")
	 * gives "Queue/q1", and a null-like type returns the name alone. If both are null-like it
	 * returns null, which Hashtable.put would reject. Parsers pass "-" for missing fields, so they
	 * get "-/q1".
	 */
	public String getInfo(String info,String reportingEntity)
	{
		String methodName = "getInfo";
		String strInfo = "";
		
		if (isStringNull(info))
		{
			if (isStringNull(reportingEntity))
			{
				return null;
				
			}
			else
			{
				return reportingEntity;
			}
		}
		else
		{
			return(info) + INFO_SEPARATOR + (reportingEntity);
		}
	}
	
	/**
	 * Turns two counter readings into a per-interval delta. A negative current gives -5, and a
	 * negative previous, meaning no earlier reading, returns current unchanged. current below
	 * previous, as after a counter reset, gives 0. So (150, 100) gives 50 and (80, 100) gives 0.
	 */
	protected double diffMeasures(double current,double previous)
	{
		String methodName = methodNameTemplate("diffMeasures");
		
		if( current < 0)
		{
			return DEFAULT_MINUS_FIVE;
		} 
		else 
		{
			if (previous < 0) return current;
		}
		
		double tmpVal = 0;
		
		if (current < 0)
		{
			tmpVal = DEFAULT_MINUS_FIVE;
		}
		else
		{
			if((current < 0) || (current < previous))
			{
				tmpVal = 0;
			} 
			else 
			{
				tmpVal = current - previous;
			}
		}
		
		printOut(methodName + "Current Value '" + current + "', Previous Value '" + previous + "'& Diff value :" + tmpVal);
		
		return tmpVal;
	}
	
	
	/**
	 * Scores the entity state, case-insensitively. From highest to lowest: ACTIVE 100, DELETED 90,
	 * ERRORED 80, UNAVAILABLE 70, UNINITIALIZED 60, QUIESCED 50, STOPPED 0, anything else -5. A
	 * null argument throws, but parsers pass "-" for a missing state, which scores -5.
	 */
	public double getStateStatus(String stateStatus)
	{
	  
		double returnValue = 0;

		if (stateStatus.equalsIgnoreCase("ACTIVE")) 
		{
			returnValue = 100;
		} 
		
		
		else if (stateStatus.equalsIgnoreCase("DELETED")) 
		{
		    returnValue = 90;
		} 
		
		
		else if (stateStatus.equalsIgnoreCase("ERRORED")) 
		{
		    returnValue = 80;
		} 
		
		else if (stateStatus.equalsIgnoreCase("UNAVAILABLE")) 
		{
		    returnValue = 70;
		} 
		
		else if (stateStatus.equalsIgnoreCase("UNINITIALIZED")) 
		{
		    returnValue = 60;
		} 
		
		else if (stateStatus.equalsIgnoreCase("QUIESCED")) 
		{
		    returnValue = 50;
		} 
		
		else if (stateStatus.equalsIgnoreCase("STOPPED")) 
		{
		    returnValue = 0;
		} 
		
		else 
		{
		    returnValue = -5; //Can't find any state.
		}
    
    return returnValue;
	}

	/**
	 * Uses "-" as the default. This is the form parsers use for names and descriptive fields.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String key)
	{
		return getValueFromJSONObject(jsonObject, key,HYPHEN);
	}
	
	/**
	 * Returns the key's trimmed text, or valType when the object is null, the key is absent or its
	 * value is empty, "null", "none" or "-1". An absent key becomes the string "null" through
	 * concatenation and so also gets the default.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject,String key,String valType)
	{
		String methodName = methodNameTemplate("getValueFromJSONObject");
		
		String strValue = "";
		
		try
		{
			if (jsonObject==null)
			{
				return valType;
			} 
			else 
			{
				strValue = jsonObject.get(key) + "";
				if((strValue == null) || (strValue.trim().length()==0) || (strValue.equalsIgnoreCase(NULL)) || (strValue.equalsIgnoreCase(NONE)))
				{
					return valType;
				}
				else if(strValue.equalsIgnoreCase("-1"))
				{
					// A literal "-1" is treated as missing, so a broker value of -1 is reported
					// with the caller's default, such as -5 for statistics.
					strValue = valType;
				}
				else
				{
					strValue = strValue.trim();						
				}
			}			
		}
		catch(Exception e)
		{
			strValue = valType;
			printOutStackTrace(methodName + "Error ", e);
		}
		return strValue;
	}
	
	/**
	 * Converts between byte, kb, mb, gb and tb, case-insensitively, and rounds to four decimals.
	 * Any negative size returns -5, and equal units return the size unrounded. A unit pair not
	 * listed leaves the result at 0, and an exception also returns 0.
	 */
	protected double getCalculatedSize(double size,String oldUnit,String newUnit)
	{
		String methodName = methodNameTemplate("getCalculatedSize");
		
		double resultSize = 0;
		
		try
		{
			if(size < 0)
			{
				printOut(methodName + "Returning minus five due to value below 0 ");
				return DEFAULT_MINUS_FIVE;
			}
			
			
			// Equal units skip the rounding step, so the exact input is returned.
			if(oldUnit.equalsIgnoreCase(newUnit))
			{
				resultSize = size;
				printOut(methodName + " Convertion :" + size + oldUnit + " to "+ resultSize+ newUnit );
				
				return resultSize;
			}			
			else if((oldUnit.equalsIgnoreCase("byte")) && (newUnit.equalsIgnoreCase("kb")))
			{
				resultSize  = size/1024;			
				
			}
			else if((oldUnit.equalsIgnoreCase("byte")) && (newUnit.equalsIgnoreCase("mb")))
			{
				// Byte to MB divides by 1048576. For example, 3145728 bytes gives 3.0 and 1500000
				// bytes gives 1.4305 after rounding.
				resultSize  = size/MB_TO_BYTES;				
			}
			else if((oldUnit.equalsIgnoreCase("byte")) && (newUnit.equalsIgnoreCase("gb")))
			{
				resultSize  = size/BYTES_TO_GB;				
			}
			else if((oldUnit.equalsIgnoreCase("byte")) && (newUnit.equalsIgnoreCase("tb")))
			{
				resultSize  = size/(1024*1024*1024*1024.0);				
			}
			else if((oldUnit.equalsIgnoreCase("kb")) && (newUnit.equalsIgnoreCase("byte")))
			{
				resultSize  = size*1024;				
			}
			else if((oldUnit.equalsIgnoreCase("kb")) && (newUnit.equalsIgnoreCase("mb")))
			{
				resultSize  = size/1024;				
			}
			else if((oldUnit.equalsIgnoreCase("kb")) && (newUnit.equalsIgnoreCase("gb")))
			{
				resultSize  = size/MB_TO_BYTES;				
			}
			else if((oldUnit.equalsIgnoreCase("kb")) && (newUnit.equalsIgnoreCase("tb")))
			{
				resultSize  = size/BYTES_TO_GB;				
			}
			else if((oldUnit.equalsIgnoreCase("mb")) && (newUnit.equalsIgnoreCase("byte")))
			{
				resultSize  = size*1024*1024;				
			}
			else if((oldUnit.equalsIgnoreCase("mb")) && (newUnit.equalsIgnoreCase("kb")))
			{
				resultSize  = size*1024;				
			}
			else if((oldUnit.equalsIgnoreCase("mb")) && (newUnit.equalsIgnoreCase("gb")))
			{
				resultSize  = size/1024;				
			}
			else if((oldUnit.equalsIgnoreCase("mb")) && (newUnit.equalsIgnoreCase("tb")))
			{
				resultSize  = size/MB_TO_BYTES;				
			}
			else if((oldUnit.equalsIgnoreCase("gb")) && (newUnit.equalsIgnoreCase("kb")))
			{
				resultSize  = size*1024*1024;		
			}
			else if((oldUnit.equalsIgnoreCase("gb")) && (newUnit.equalsIgnoreCase("mb")))
			{
				resultSize  = size*1024;				
			}
			else if((oldUnit.equalsIgnoreCase("gb")) && (newUnit.equalsIgnoreCase("tb")))
			{
				resultSize  = size/1024;			
			}
			else if((oldUnit.equalsIgnoreCase("tb")) && (newUnit.equalsIgnoreCase("byte")))
			{
				resultSize  = size*1024*1024*1024*1024;				
			}
			else if((oldUnit.equalsIgnoreCase("tb")) && (newUnit.equalsIgnoreCase("kb")))
			{
				resultSize  = size*1024*1024*1024;			
			}
			else if((oldUnit.equalsIgnoreCase("tb")) && (newUnit.equalsIgnoreCase("mb")))
			{
				resultSize  = size*1024*1024;			
			}
			else if((oldUnit.equalsIgnoreCase("tb")) && (newUnit.equalsIgnoreCase("gb")))
			{
				resultSize  = size*1024;			
			}
			
			// Rounded through the string-based roundDouble, which adds half of the last kept digit
			// before cutting.
			resultSize = roundDouble(resultSize, 4);
			printOut(methodName + " Convertion :" + size + oldUnit + " to "+ resultSize+ newUnit );
			
		}
		catch(Exception e)
		{
			printOut(methodName + " Error in Conversion :" + size + oldUnit + " to "+ newUnit + ",So returning zero");
			printOutStackTrace(methodName,e);
		}
		
		return resultSize;
	}
	
	/**
	 * Splits text into trimmed tokens using StringTokenizer. Each character of delimiter acts
	 * alone and empty tokens are dropped, so "a~#~b" gives ["a", "b"]. A null text raises an
	 * exception that is logged, and the list collected so far is returned, which is empty in that
	 * case.
	 */
	protected ArrayList getTokenString(String text,String delimiter)	{
		String methodName = methodNameTemplate("getTokenString");
		
		ArrayList tokens= new ArrayList();
		String nextToken = "";
		try	{
			StringTokenizer st1 = new StringTokenizer(text,delimiter);			
			while (st1.hasMoreTokens())	{
				nextToken = st1.nextToken().trim();
				tokens.add(nextToken);				
			}
		} catch(Exception e){
			printOutStackTrace( methodName , e);
		}
	
		return tokens;
	}
	
	/**
	 * Splits on every occurrence of delim and keeps empty tokens, stepping one character past each
	 * match. With a one-character delimiter, "a,,b" gives ["a", "", "b"]. Null or empty input
	 * returns null.
	 */
	private ArrayList myTokenizer(String str,String delim)
	{
		if(str == null || str.length() == 0) return null;
		ArrayList tokens = new ArrayList();
		String nextToken = null;
		int lastPos=0, pos = 0;
		pos = str.indexOf(delim);		
		while(pos >= 0){
			nextToken = str.substring(lastPos, pos);
			tokens.add(nextToken);
         	lastPos = pos+1;
        	pos = str.indexOf(delim, lastPos);
    	}
    	nextToken = str.substring(lastPos);
    	tokens.add(nextToken);
    	return tokens;
	}
	

	
	/**
	 * Parses a numeric string. Null, empty, "null", "none" and "-" all return 0. Other text is
	 * trimmed and passed to EgLangInfo.getDoubleValue, and any exception from it also yields 0.
	 */
	protected double convertToDouble(String strConvertValue)
	{
		String methodName = methodNameTemplate("convertToDouble");
		
		double doubleConvertValue = 0;
		
			if((strConvertValue != null) && (strConvertValue.trim().length() > 0))
			{
				if(strConvertValue.equalsIgnoreCase(NULL) || strConvertValue.equalsIgnoreCase(NONE))
				{
					return doubleConvertValue;
				}
				else
				{
					// validateString returns "-" only for null-like text. Since those cases were
					// already handled above, this check catches input that is exactly "-".
					String isStringNullNotOrErrorReturnString = validateString(strConvertValue);
					
					if(isStringNullNotOrErrorReturnString.equalsIgnoreCase(HYPHEN))
					{
						return doubleConvertValue;
					}
					
					try
					{
						doubleConvertValue = EgLangInfo.getDoubleValue(isStringNullNotOrErrorReturnString);
					}
					catch(Exception e)
					{
						doubleConvertValue = 0;
					}
				}				
			}
			else
			{
				return doubleConvertValue;				
			}
			
			return doubleConvertValue;
	}
	
	/**
	 * Uses "-" as the default returned for null-like input.
	 */
	protected String validateString(String s)
	{
		
		return validateString(s,HYPHEN);		
	}
	
	/**
	 * Returns the trimmed string, or defaultValue when s is null, blank, "null" or "none" in any
	 * case.
	 */
	protected String validateString(String s,String defaultValue)
	{
		
		String returnString = defaultValue;
		
		if(s == null || s.trim().length() == 0 || s.equalsIgnoreCase(NULL) || s.equalsIgnoreCase(NONE))
		{
			return defaultValue;
		}
		else
		{
			try
			{
				returnString = s.trim();				
			}
			catch(Exception e)
			{
				returnString = defaultValue;
			}
		}		
			
		return returnString;	
	}
	
	
	/**
	 * Maps "true" to 1.0 and "false" to 0.0, case-insensitively. Null-like input and any other
	 * text return -5.
	 */
	protected double getDoubleFromBoolean(String s)
	{
		String methodName = methodNameTemplate("getDoubleFromBoolean");
		double returnVal = 0;
		
		try
		{
			if(isStringNull(s))
			{
				printOut(methodName +"due to null value retruning -5");
				return DEFAULT_MINUS_FIVE;
			}
			else if(s.equalsIgnoreCase("true"))
			{
				returnVal = 1.0;
			}
			else if(s.equalsIgnoreCase("false"))
			{
				returnVal = 0.0;
			}
			else
			{
				returnVal = DEFAULT_MINUS_FIVE;
			}
		}
		catch(Exception e)
		{
			printOutStackTrace( methodName + "Error in  getDoubleFromBoolean method ,returning 0. Error :" , e);
		}
		
		return returnVal;	
	}
	

	/**
	 * Rounds to two decimal places through the precision-taking overload.
	 */
	protected double roundDouble(double fValue)
	{
		double doubleRoundValue = 0;	
		
		int strRoundValue=2;
		
		doubleRoundValue = roundDouble(fValue,strRoundValue);
		
		return doubleRoundValue;
		
		
	}
	
	/**
	 * Rounds by building the number's text. With prec <= 0 it rounds half away from zero to an
	 * integer. Otherwise it adds half of the last kept digit, then writes the whole part and
	 * exactly prec fractional digits before reparsing. NaN or an exception gives 0.
	 */
	protected double roundDouble(double fValue, int prec)
	{
		String methodName = methodNameTemplate("roundDouble");
		double returnValue = 0;
		
		try
		{
				String strP = "";						

			
			if (prec <= 0) {
				strP = (int)(fValue + (fValue > 0 ? 0.5 : -0.5)) + "";
			} 
			else{				
				String sign = "";
				
				
				// The sign is removed and kept in text form, so the rounding below always works on
				// a non-negative value and negatives round away from zero.
				if(fValue < 0 )
				{
					sign += '-';
					fValue  = -fValue;
				}
								
				// For prec 4 this adds 0.00005. The truncation below then rounds half up, so
				// 2.34567 becomes 2.34572 before digits are cut.
				fValue += 0.5* Math.pow(10,-prec);
				
				// The whole part is written only when the value is above 1. Smaller values get a
				// "0" prefix instead.
				if(fValue > 1)
				{
					int fPart = (int) fValue;
					strP = sign + fPart ;
					fValue -= fPart;
					
				}
				else
				{
					strP = sign + '0';
				}
				
				if(fValue > 0)
				{					
					// Adding 1 before scaling keeps leading zeros. For 0.34572 with prec 4,
					// 1.34572 × 10000 gives 13457, and dropping the first digit leaves "3457", so
					// the result is "2.3457".
					int fraction = (int)((fValue + 1) * Math.pow(10, prec));
					strP += '.' + ((fraction+"").substring(1));				
				}			

				// The text is passed through EgDbInfo.formatValue. If that returns null or blank,
				// the locally built string is used unchanged.
				String strRoundValue = EgDbInfo.formatValue(strP);
				if(strRoundValue == null || strRoundValue.trim().length() == 0)
				{
					strRoundValue = strP;
				}			
				strP=strRoundValue;
			
			}
			Double doubleObj = new Double(strP);			
			
			if(doubleObj.isNaN())
			{
				returnValue = 0;
			}
			else
			{
				returnValue = doubleObj.doubleValue();
			}	
			
		}
		catch(Exception e)
		{
			printOutStackTrace( methodName + "Error in  roundDouble method :" , e);			
		}	
		
		return returnValue;		
		
	}	

	/**
	 * Treats null, whitespace-only text and the words "null" or "none" in any case as missing. The
	 * hyphen default used elsewhere is not treated as missing here.
	 */
	protected boolean isStringNull(String s)
	{
		if((s == null) || (s.trim().length() == 0) || (s.equalsIgnoreCase(NULL)) || (s.equalsIgnoreCase(NONE)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * True for a null list or one with no elements.
	 */
	protected boolean isArrayListNull(ArrayList dArray)
	{
		if(dArray == null || dArray.isEmpty() || dArray.size() == 0)
		{
			return true;
		}
		else
		{
			return false;			
		}	
	}
	
	/**
	 * True for a null table or one with no entries.
	 */
	protected boolean isHashtableNull(Hashtable h)
	{
		if(h == null || h.isEmpty() || h.size() == 0)
		{
			return true;
		}
		else
		{
			return false;			
		}	
	}

	/**
	 * Returns a list of size entries that all point to one Double zero. Zero or a negative size
	 * gives an empty list.
	 */
	public ArrayList setDefaultValue(int size)
	{
		String methodName = methodNameTemplate("setDefaultValue");
		
		Double val =  new Double(0);
		
		ArrayList values = new ArrayList();
		for(int index = 0; index < size; index++)
		{
			values.add(val);
		}
		
		return values;
	}	
	
	/**
	 * Wraps a method name for log prefixes, so "getData" becomes "[getData] :".
	 */
	protected String methodNameTemplate(String methodName)
	{
		return "[" + methodName + "] :"; 
	}
	
	/**
	 * Writes the message to the debug file through the two-argument form, then always echoes it to
	 * stdout with a timestamp, reportingName, entity and the DEBUG tag.
	 */
	public void printOut(String strmsg) 
	{				
		printOut(strmsg, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName+ " ] : [ " + entity+ " ] : [ " +DEBUG+ " ] : >> " + strmsg);	
	}
	
	/**
	 * The boolean is not consulted. Whether anything is written depends only on
	 * debugLogSizeLimitInMB being above zero.
	 */
	public void printOut(String strmsg, boolean printMsg) 
	{				
		
			if(debugLogSizeLimitInMB > 0) 
			{
				debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + strmsg, debugLogSizeLimitInMB);
			}
		
	}
	
	
	/**
	 * Sends the message to stdout, to the inherited error log under an "ERROR :" tag with
	 * reportingName and entity, and to the debug file when its limit is positive.
	 */
	public void putErrorMessageToLogfile(String strmsg) 
	{				
			
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName+ " ] : [ " + entity+ " ] : [ " +ERROR+ " ] : >> " + strmsg);
		logToErrorFile("ERROR :", (reportingName + " : " + entity), strmsg);
		
		if(debugLogSizeLimitInMB > 0) 
		{		
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName+ " ] : [ " + entity+ " ] : [ " +ERROR+ " ] : >> " + strmsg, debugLogSizeLimitInMB);	
		}
	}

	/**
	 * Same three destinations as the error variant, tagged INFO.
	 */
	public void putInfoMessageToLogfile(String strmsg) 
	{				
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName+ " ] : [ " + entity+ " ] : [ " +INFO+ " ] : >> " + strmsg);
		logToErrorFile("INFO :", (reportingName + " : " + entity), strmsg);
		
		if(debugLogSizeLimitInMB > 0) 
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName+ " ] : [ " + entity+ " ] : [ " +INFO+ " ] : >> " + strmsg, debugLogSizeLimitInMB);	
		}		
	}
	
	/**
	 * Same three destinations, tagged WARNING. The parsers, constructor and collection path use
	 * this variant for problems that do not stop processing.
	 */
	public void putWarningMessageToLogfile(String strmsg) 
	{				
		
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName+ " ] : [ " + entity+ " ] : [ " +WARNING+ " ] : >> " + strmsg);
		logToErrorFile("WARNING :", (reportingName + " : " + entity), strmsg);
		
		if(debugLogSizeLimitInMB > 0) 
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName+ " ] : [ " + entity+ " ] : [ " +WARNING+ " ] : >> " + strmsg, debugLogSizeLimitInMB);	
		}
	
	}
	
	
	/**
	 * Renders the exception's full stack trace into a string after the message and logs it as an
	 * error. If rendering fails, only the exception's toString is appended.
	 */
	public void printOutStackTrace(String propergatedMsg,Exception parentE)
	{
		String stackTraceStr = "[StackTrace] :" + propergatedMsg + " :";
		StringWriter exceptionWriter = null;
		try
		{
			exceptionWriter = new StringWriter();
			PrintWriter exceptionPrintWriter = new PrintWriter(exceptionWriter);
			parentE.printStackTrace(exceptionPrintWriter);
			stackTraceStr +=
					exceptionWriter.toString();
			exceptionPrintWriter.close();
		}
		catch(Exception exp)
		{
			stackTraceStr +=
					parentE.toString() ;
		}
		
		putErrorMessageToLogfile(stackTraceStr);
	}
	
	/**
	 * Static and synchronized on the class, so all instances append to the one file in turn. Once
	 * the file reaches sizeLimitInB bytes, any old ".1" copy is deleted and the current file is
	 * renamed to ".1". A new file then starts, keeping at most two generations.
	 */
	public synchronized static void debugLogToFile(String msg,double sizeLimitInB) {
		try
		{
			PrintWriter debugPw = null;
			String debugLogLocation = DEBUG_LOG_LOCATION;
			File debugLogFile = new File(debugLogLocation);
			
			if(debugLogFile.exists() && debugLogFile.length() >= sizeLimitInB)	{
				String backupLogLoc = debugLogLocation + ".1";
				File backupDebugLogFile = new File(backupLogLoc);
				if(backupDebugLogFile.exists()) {
					backupDebugLogFile.delete();
				}
				EgInstallInfo.fileRename(debugLogLocation, backupLogLoc);
			}

			// If the writer cannot be opened, the message is dropped silently without reporting,
			// so a logging failure never reaches the caller.
			try{
				debugPw = new PrintWriter(new FileWriter(debugLogLocation,true));

			}
			catch (Exception e)
			{
				if(debugPw != null)
				{
					debugPw.close();
				}

				return;    			
			}
			
			debugPw.println(msg);

			debugPw.close();

		}
		catch(Exception ex)
		{
			// Any other failure is reported by calling this method again with the exception text,
			// subject to the same rotation and size limit.
			debugLogToFile("[debugLogToFile] : Exception is : " + ex.toString(), sizeLimitInB);
		}
	}

/**
 * Command-line entry point. It decrypts the argument after "-password" with EgCrypt, keeps only
 * the part before "~EG~" if that marker is present, builds the test from the arguments and runs
 * one setData collection.
 */
public static void main(String[] args)
	{
		for(int i=0; i<args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				String arguments = EgCrypt.decrypt(args[i+1]);
								
				// The decrypted text may carry extra data after "~EG~". Only the part before the
				// first occurrence is used as the password, and without the marker the whole text
				// is used.
				int posOfEG = arguments.indexOf("~EG~");
				String password ="";
				if(posOfEG != -1)
				{
					password = arguments.substring(0, posOfEG);
				}				
				else
				{
					password = arguments;
				}				
				// The plain password replaces the encrypted argument in place, so the constructor
				// reads it through getValueForParam like any other parameter.
				args[i+1] = password;		
				break;
			}
		}

		// A single collection runs and its result stays in the static tables of this JVM. Any
		// exception is printed to stdout and also logged as an error.
		QpidBase qpidBaseObj = new QpidBase(args);
		
		try 
		{
			qpidBaseObj.setData();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			
			qpidBaseObj.printOutStackTrace("[ Main ] Exception occured in setData()", e);			
		}
	}
	
}

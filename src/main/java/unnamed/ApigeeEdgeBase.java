/*
 * Gathers API analytics for a monitored host by starting a separate JVM that runs a REST executor
 * class, then parsing its text output into nested Hashtables that every instance with the same
 * reportingName shares. The constructor reads the credentials, SSL flag, organizations,
 * environments, timeout and debug-log size. setData takes a lock for the target host and collects
 * only when at least 90% of the measure period has passed since the last run for that
 * reportingName. To collect, it calls getJSONDataFromExe, splits the output into sections by
 * prefix, and parses each section with getDataTFromJSONString or the program-wide parser. The
 * result goes into the static ht_ht_monValues under syncString2, and the get...Data accessors read
 * slices of it back through getData. The logging helpers write to stdout, to the inherited error
 * file and to a debug log that rotates by size.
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
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Base test whose static caches are keyed by reportingName and targetHost. Several test instances
 * can therefore reuse a single collection instead of each starting its own child process.
 */
public class ApigeeEdgeBase extends GenericTest {
	
	/**
	 * Used to build the debug log file name, the eg_tests.ini key for the log size and the
	 * executor class name passed to the child JVM.
	 */
	protected static final String TEST_NAME					= "ApigeeEdgeBase";
	
	/**
	 * Collection timeout in milliseconds, derived from the timeout_seconds or timeout parameter
	 * (seconds × 1000) and passed to the child as -timeout.
	 */
	private long collectionTimeout;
	/**
	 * Only appears in the constructor's final log line.
	 */
	private static final long collectionTimeout_Chk = 50L;
	
	protected static final int ASCII_CODE_FOR_SPACE 		= 32;
	protected static final String SPACE 					= new String(" ");
	/**
	 * Evaluates to " ApigeeEdgeBaseRESTExecutor ". The surrounding spaces matter because the name
	 * is concatenated directly between the classpath and the argument string when the command line
	 * is built.
	 */
	protected static final String BASE_REST_EXECUTOR_CLASS  = SPACE + TEST_NAME + "RESTExecutor" + SPACE;
	
	
   //Monitor debug log specific constants and variables
	protected static final String LOG_FILE_NAME					= TEST_NAME+"Log";
	/**
	 * Key read from the AGENT_SETTINGS section, giving "ApigeeEdgeBaseLogSizeLimitInMB".
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE 	= TEST_NAME+"LogSizeLimitInMB";
	
	/**
	 * Current debug log; rotation in debugLogToFile renames it to the same path with ".1"
	 * appended.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH 		= EgInstallInfo.getInstallDir()+"/agent/logs/"+LOG_FILE_NAME;
	protected static final double MB_TO_BYTES					= 1048576.0d;
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB		= 5.0d;
	/**
	 * Holds bytes despite its name: the default is 5 × 1048576 = 5242880. It is the rotation
	 * threshold for debugLogToFile and is also sent to the child as -log_size. A value of zero or
	 * less turns off all debug-file writing, because every logger checks that it is greater than
	 * 0.
	 */
	protected double debugLogSizeLimitInMB 						= DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;
	
	protected static final double DEFAULT_MINUS_FIVE = -5.0d;
	protected static final Double DEFAULT_MINUS_FIVE_OBJECT = new Double(DEFAULT_MINUS_FIVE);

	protected static final double BYTES_TO_TB = 0d; //(1024d*1024d*1024d*1024d) : Temporay we assign zero as it is not using any where inside of this script
	protected static final double BYTES_TO_GB = 1024d*1024d*1024d;
	protected static final double BYTES_TO_MB  = 1024d*1024d;
	protected static final double KILO_BYTES_TO_GB = 1024d*1024d;
	protected static final double MB_TO_GB = 1024d*1024d;
	protected static final double MILLI_SEC_TO_SEC = 1000d;
	
	/**
	 * Per-instance table being built by the current collection: analytics-type constants
	 * (API_ANALYTICS and the rest) map to the Hashtable each parser returns. It is published into
	 * ht_ht_monValues when collection ends.
	 */
	Hashtable  measureData = new Hashtable();
	
	//values of all instances stored here
	private static Hashtable  ht_lastTime = new Hashtable(); 
	/**
	 * Shared across instances: reportingName maps to that name's last measureData. Every read and
	 * write, together with the static ht_lastTime map, happens under syncString2.
	 */
	protected static Hashtable  ht_ht_monValues  = new Hashtable();
	
	/**
	 * Maps targetHost to a String object that setData uses as a lock, so all instances monitoring
	 * one host run their collections one at a time.
	 */
	private static Hashtable syncHash = new Hashtable(); // Synchronisation
	
	/**
	 * Normalized by the constructor to exactly "yes" or "no" before it is passed to the child as
	 * -ssl.
	 */
	protected String useSSLStr = "no";
	
	/**
	 * Per instance: the first collection asks for one full measure period of data, and later
	 * collections use timeSinceLastTest.
	 */
	private boolean isFirstTime = true;
	
	protected String username = null;
    protected String password = null;
    
	protected String logMessage = null;
	
	/**
	 * Static separator loaded once from EgTesterInfo.getDDSeparator1. An empty string means it has
	 * not been loaded yet, and the constructor uses that to decide whether to load it.
	 */
	protected static String fieldSep=new String("");
	/**
	 * Lock object only, guarding the one-time load of fieldSep.
	 */
	protected static String sync0=new String("x");
	
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Formats the timestamp at the start of every log line written by the print and put...Logfile
	 * helpers.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	protected static final String HYPHEN = "-";
	protected static final String TRUE = "true";
	protected static final String FALSE = "false";
	
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME                      = "[debugComputeMeasures] :";
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE                      = "command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE                                 = ",So returning";
	
	private static final String JSON_OBJECT_PARSING_EXCEPTION_MESSAGE					 = "JSONException while parsing JSONObjects :";
	
	/**
	 * Built with new String so that this lock and syncString2 are two distinct objects, not one
	 * shared interned "SYNC" literal. syncString guards creation of the per-host locks.
	 */
	private static final String syncString  = new String("SYNC");
    /**
     * Guards ht_ht_monValues and ht_lastTime in setData and getData.
     */
    private static final String syncString2 = new String("SYNC");
    /**
     * Timeout in seconds; the constructor maps it, or a missing timeout, to 120000 ms.
     */
    private static final String def_IdleTimeout = "120";
    
    /**
     * Runs the child command and returns its output lines through getExecOutputLines.
     */
    EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Reset to "java" at the start of each getJSONDataFromExe call, then extended with
	 * dump-suppressing JVM flags. It becomes the program part of the command line.
	 */
	String javaOptions = "java";
	String heapDumpPath = null;
	/**
	 * False by default. When it is true, setData and getComponentInfo log the whole raw child
	 * output.
	 */
	boolean	deep_debug = false;

	protected static final String COLONS = ":";
	
	/**
	 * Splits the child output into sections. The marker APIGEE_REST_OUTPUT is followed by this
	 * separator, and each section after it is also separated by it.
	 */
	private static final String SEPERATOR_1 = "~!~"; 
	private static final String SEPERATOR_2 = "~#~";
    private static final String SEPERATOR_3 = "/";
    /**
     * Joins environment name and dimension name into the keys of the parsed tables, for example
     * "test#orders".
     */
    private static final String SEPERATOR_4 = "#";
    
	protected static final String ERROR = "ERROR";
	protected static final String INFO = "INFO";
	protected static final String WARNING = "WARNING";
	protected static final String DEBUG = "DEBUG";
	
	protected static final String NULL = "null";
	protected static final String NONE = "none";
	
	/**
	 * Keys of measureData, and the values callers pass to getData to pick one analytics slice.
	 */
	protected static final String API_ANALYTICS = "API_ANALYTICS";
	protected static final String DEVELOPER_ANALYTICS = "DEVELOPER_ANALYTICS";
	protected static final String DEVELOPER_APP_ANALYTICS = "DEVELOPER_APP_ANALYTICS";
	protected static final String APP_ANALYTICS = "APP_ANALYTICS";
	protected static final String APP_USER_ANALYTICS = "APP_USER_ANALYTICS";
	protected static final String API_PRODUCT_ANALYTICS = "API_PRODUCT_ANALYTICS";
	protected static final String API_PRODUCT_DEVELOPER_ANALYTICS = "API_PRODUCT_DEVELOPER_ANALYTICS";
	protected static final String API_RESOURCE_ANALYTICS = "API_RESOURCE_ANALYTICS";
	protected static final String API_PROGRAM_WIDE_ANALYTICS = "API_PROGRAM_WIDE_ANALYTICS";
	
									
    /**
     * Marker that must appear in the child output; only the text after it is parsed.
     */
    private static final String APIGEE_REST_OUTPUT                              = "APIGEE_REST_OUTPUT:";
	/**
	 * Section prefixes. None of them is a prefix of another, so each section token matches at most
	 * one of the branches in setData.
	 */
	private static final String API_ANALYTICS_OUTPUT                      		= "API_ANALYTICS_OUTPUT:";
	private static final String DEVELOPER_ANALYTICS_OUTPUT                      = "DEVELOPER_ANALYTICS_OUTPUT:";
	private static final String DEVELOPER_APP_ANALYTICS_OUTPUT                  = "DEVELOPER_APP_ANALYTICS_OUTPUT:";
	private static final String COMPONENT_INFO_OUTPUT                           = "COMPONENT_INFO_OUTPUT:";
	private static final String APP_ANALYTICS_OUTPUT                      		= "APP_ANALYTICS_OUTPUT:";
	private static final String APP_USER_ANALYTICS_OUTPUT                       = "APP_USER_ANALYTICS_OUTPUT:";
	private static final String API_PRODUCT_ANALYTICS_OUTPUT                    = "API_PRODUCT_ANALYTICS_OUTPUT:";
	private static final String API_PRODUCT_DEVELOPER_ANALYTICS_OUTPUT          = "API_PRODUCT_DEVELOPER_ANALYTICS_OUTPUT:";
	private static final String API_RESOURCE_ANALYTICS_OUTPUT                   = "API_RESOURCE_ANALYTICS_OUTPUT:";
	private static final String API_PROGRAM_WIDE_ANALYTICS_OUTPUT               = "API_PROGRAM_WIDE_ANALYTICS_OUTPUT:";
	
    
	/**
	 * Passed to the child unchanged as -organizations; a blank value only causes a warning.
	 */
	protected String organizations = null;
	/**
	 * Fallback used when the environments parameter is blank, "null" or "none"; sent as
	 * -environments.
	 */
	protected String environments = "test";
	
	//KEY Constants
	
	protected static final String SUM_MESSAGE_COUNT = "sum(message_count)";
	/**
	 * Metric names as they appear in the JSON "name" fields. Only these are kept, and those whose
	 * names start with "avg" are averaged over their samples instead of summed.
	 */
	protected static final String AVG_TOTAL_RESPONSE_TIME = "avg(total_response_time)";
	protected static final String AVG_TARGET_RESPONSE_TIME = "avg(target_response_time)";
	protected static final String SUM_IS_ERROR = "sum(is_error)"; 
	protected static final String AVG_REQUEST_SIZE = "avg(request_size)"; 
	protected static final String AVG_RESPONSE_SIZE = "avg(response_size)";
	protected static final String AVG_RESPONSE_PROCESSING_LATENCY = "avg(response_processing_latency)";
	protected static final String AVG_REQUEST_PROCESSING_LATENCY = "avg(request_processing_latency)";
	protected static final String APP_COUNT = "app_count";
	protected static final String USER_COUNT = "user_count";
	protected static final String DEVELOPER_COUNT = "developer_count";
	
	
	/**
	 * List of allowed metric names, filled once in the static block and checked with contains for
	 * every metric the parsers meet.
	 */
	private static final ArrayList MEASURE_KEY_ARRAYLIST =  new ArrayList();
	
	static {
		MEASURE_KEY_ARRAYLIST.add(SUM_MESSAGE_COUNT);
		MEASURE_KEY_ARRAYLIST.add(AVG_TOTAL_RESPONSE_TIME);
		MEASURE_KEY_ARRAYLIST.add(AVG_TARGET_RESPONSE_TIME);
		MEASURE_KEY_ARRAYLIST.add(SUM_IS_ERROR);
		MEASURE_KEY_ARRAYLIST.add(AVG_REQUEST_SIZE);
		MEASURE_KEY_ARRAYLIST.add(AVG_RESPONSE_SIZE);
		MEASURE_KEY_ARRAYLIST.add(AVG_RESPONSE_PROCESSING_LATENCY);
		MEASURE_KEY_ARRAYLIST.add(AVG_REQUEST_PROCESSING_LATENCY);
		MEASURE_KEY_ARRAYLIST.add(APP_COUNT);
		MEASURE_KEY_ARRAYLIST.add(USER_COUNT);
		MEASURE_KEY_ARRAYLIST.add(DEVELOPER_COUNT);
	}
	
	/**
	 * Reads every parameter through getValueForParam and falls back to defaults. The log size
	 * limit is read first so that the later printOut calls in this constructor already use the
	 * configured limit.
	 */
	public ApigeeEdgeBase( String[] args ) {
		
				super(args);
				
				needAgentlessDD = true;
				isNewDynamicInfoTest = true;
				fixedTestPeriod     = true;
				
				String strLogSizeLimitInMB = null;
				double instLogSizeLimitInMB = 0.0;
				// Produces the prefix "[Constructor] :" that starts every log line from this
				// constructor.
				String methodName = methodNameTemplate("Constructor");
				//1. Debug log file size limit[debugLogSizeLimitInMB] read from eg_tests.ini
				strLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false)
											.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
				
				// A configured "10" becomes 10 × 1048576 = 10485760 bytes. Text that does not
				// parse, such as "ten", falls back to 5 MB, and so does a missing key.
				if(strLogSizeLimitInMB != null  &&  strLogSizeLimitInMB.length() > 0) {
					
					strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
					try {
					// A configured "0" or a negative number is accepted as it is, which switches
					// off debug-file logging.
					instLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					
					this.debugLogSizeLimitInMB = instLogSizeLimitInMB * MB_TO_BYTES;
					printOut(methodName+"strLogSizeLimitInMB value in bytes : "+this.debugLogSizeLimitInMB);
					}catch(Exception e) {
						printOut(methodName+"Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB 
								+ " ,exception :"+e.toString());
						this.debugLogSizeLimitInMB = MB_TO_BYTES*DEBUG_LOG_FILE_SIZE_IN_MB;
					}
				}else{
					this.debugLogSizeLimitInMB = MB_TO_BYTES*DEBUG_LOG_FILE_SIZE_IN_MB;
				}
				
				//2. Login credentials[User name and password] for Apigee REST API access 
				username = getValueForParam("username");
				
				// Blank, "null" and "none" (case-insensitive) count as absent, but the field keeps
				// its raw value. Only a warning is logged, and the child still receives whatever
				// is there.
				if( username == null  
						|| username.trim().length()==0 
                        || username.equalsIgnoreCase(NULL) 
                        || username.equalsIgnoreCase(NONE)){
		        		logMessage = methodName+"APIGEE REST API User name is null or empty ";
		        		putWarningMessageToLogfile(logMessage);
		        		logMessage = "";
		        }else {
		        	logMessage = methodName + "APIGEE REST API User name :"+username;
		        	printOut(logMessage);
		        }

		        // The password is never written in clear; the else branch logs asterisks.
		        password = getValueForParam("password");

		        if( password == null  
		        	|| password.trim().length()==0 
		        	|| password.equalsIgnoreCase(NULL) 
		        	|| password.equalsIgnoreCase(NONE)){
		        		logMessage = methodName+"APIGEE REST API password is null or empty ";
		        		putWarningMessageToLogfile(logMessage);
		        		logMessage = "";
		        }else {
		        	 logMessage = methodName + "APIGEE REST API Password  :*******";
		        	 printOut(logMessage);
		        }
		        
		        // 3. Transport  mechanism info 
		        useSSLStr = getValueForParam("ssl");
				
				// Only "true", "yes" and "y" (case-insensitive) turn on HTTPS. Null or any other
				// text gives "no".
				if(useSSLStr  != null  && (  useSSLStr.equalsIgnoreCase(TRUE) || 
						                     useSSLStr.equalsIgnoreCase( "yes") ||
						                     useSSLStr.equalsIgnoreCase("y")
						                  )) {
					useSSLStr = "yes";
					printOut(methodName+"Transport type is HTTPS");
				}else {
					useSSLStr = "no";
					printOut(methodName+"Transport type is HTTP");
				}
				//organizations
				organizations = getValueForParam("organizations");
				
				// A missing organizations value only triggers a warning; collection still goes
				// ahead with the raw value.
				if( organizations == null  
						|| organizations.trim().length()==0 
                        || organizations.equalsIgnoreCase(NULL) 
                        || organizations.equalsIgnoreCase(NONE)){
		        		logMessage = methodName+"Organizations is null or empty ";
		        		putWarningMessageToLogfile(logMessage);
		        		logMessage = "";
		        }else {
		        	logMessage = methodName + "Organizations :"+organizations;
		        	printOut(logMessage);
		        	logMessage = "";
		        }
				//environments
				
				environments = getValueForParam("environments");
				
				// A blank or placeholder value is replaced by "test" before it is sent to the
				// child.
				if( environments == null  
						|| environments.trim().length()==0 
                        || environments.equalsIgnoreCase(NULL) 
                        || environments.equalsIgnoreCase(NONE)){
						environments = "test";
		        		logMessage = methodName+"Environments is null or empty ,so assinging default value as \"prod\" ";
		        		putWarningMessageToLogfile(logMessage);
		        		logMessage = "";
		        }else {
		        	logMessage = methodName + "Environments :"+environments;
		        	printOut(logMessage);
		        	logMessage = "";
		        }
				
				
				// timeout_seconds is preferred. The plain timeout parameter is consulted only when
				// timeout_seconds is blank, "none" or "null".
				String timeout = getValueForParam("timeout_seconds");

				/*Check for either timeout or timeout_seconds arg values, default value  is 120 seconds*/
				if(timeout == null  || timeout.trim().length()==0 || 
						(timeout!=null && (timeout.equalsIgnoreCase(NONE) || timeout.equalsIgnoreCase(NULL))))
					timeout = getValueForParam("timeout");

				printOut(methodName+"Timeout string is "+timeout);

				// Null, or exactly "120", gives 120000 ms. "30" gives 30000 ms. A non-integer such
				// as "30.5" throws NumberFormatException and falls back to 120000 ms.
				if(  (timeout==null)  || (timeout.equals(def_IdleTimeout))) {
					collectionTimeout = 120000L;
				}else {
					try {
						// The int result is stored in the long field first, so the × 1000 below is
						// done in long arithmetic.
						collectionTimeout = Integer.parseInt(timeout);
						collectionTimeout = collectionTimeout*1000;
						printOut(methodName+"Timeout in Milliseconds is "+collectionTimeout);
					} catch(NumberFormatException e) {
						printOut(methodName+"Could not parse specified timeout "+ timeout+". Using "+def_IdleTimeout+" seconds");
						collectionTimeout = 120000L;
					}
				}// default value is 2 mins

				printOut(methodName+"collectionTimeout is "+collectionTimeout+" and collectionTimeout_Chk is "+collectionTimeout_Chk);
				
				// Double-checked load. The outer test avoids taking the lock once fieldSep is set,
				// and the inner test stops a thread that waited on sync0 from loading it a second
				// time.
				if(fieldSep.length()==0) {
					synchronized(sync0) {
						if(fieldSep.length()==0) {
							EgTesterInfo ti = new EgTesterInfo("agent");
							fieldSep = ti.getDDSeparator1();
						}
					}
				}

		 }
	
	/**
	 * Decides whether this instance must collect, and if so runs the child, splits and parses its
	 * output, and publishes the result for reportingName. Instances that arrive inside the same
	 * window find data already stored and return, leaving readers to use getData.
	 */
	protected void setData() {
		
		// Forces a 300000 ms period on every call, which sets the collection threshold below at
		// 0.9 × 300000 = 270000 ms.
		measurePeriod		= 5 * 60 * 1000L;  // 5 mins
		String methodName = methodNameTemplate("setData");
		long totalStartTime = 0;
		totalStartTime = System.currentTimeMillis();
		printOut(methodName+"Entered in setData() block");
		
		String 	measureStr 	= "";
		// Looks up the per-host lock, creating it under syncString if it is missing. The inner
		// null check stops two threads from storing different lock objects for one host.
		String mySync = (String)syncHash.get(targetHost);
		if( mySync == null || mySync.trim().length() == 0){
			synchronized(syncString){
				mySync = (String)syncHash.get(targetHost);
				if( mySync == null){
					// A new String, not targetHost itself, so the monitor belongs only to this map
					// entry and is not shared with any other holder of the same text.
					syncHash.put(targetHost, new String(targetHost));
					mySync = (String)syncHash.get(targetHost);
				}
				printOut(methodName+"mySync value is :"+mySync);
			}
		}
		// Holding the host lock for the whole check-and-collect keeps a second instance waiting
		// until the first has stamped ht_lastTime. The waiting instance then sees a small diff and
		// skips collection.
		synchronized(mySync){
			long currentTime = System.currentTimeMillis();	
			long lastTime = 0;
			Long lastTimeObj = null;
			try{
				// With no entry yet, lastTime stays 0 and diff equals the current epoch
				// milliseconds. That is far above the threshold, so the first call always
				// collects.
				lastTimeObj = (Long)ht_lastTime.get(reportingName);
			}catch(Exception e){
			}
			if(lastTimeObj != null)
				lastTime = lastTimeObj.longValue();
			long diff = currentTime - lastTime;
			printOut(methodName+"   diff  value :"+diff);
			printOut(methodName+"   measurePeriod  value :"+measurePeriod);
			boolean dataAlreadyCollected;
			// With a 300000 ms period, a diff of 280000 collects and a diff of 200000 skips.
			// Instances therefore collect even when they arrive up to 30 seconds before a full
			// period has passed.
			if(  diff >= ( 0.9 * measurePeriod ) ) {
				dataAlreadyCollected = false;
				
				synchronized(syncString2){
					try{
						if(ht_ht_monValues != null){
							// The previous data is removed and the time stamped before the slow
							// collection starts. While it runs, getData reports "No data" for this
							// reportingName.
							measureData = (Hashtable)ht_ht_monValues.get(reportingName);
							if( measureData != null)
								ht_ht_monValues.remove(reportingName);
						}else{
							ht_ht_monValues = new Hashtable();
						}
						ht_lastTime.put(reportingName, new Long(currentTime));
					}catch(Exception e){
						printOutStackTrace("Inside syncString2 :",e);
						e.printStackTrace();
						// Ends setData without collecting and without storing anything.
						return;
					}
				}
			} else
				dataAlreadyCollected = true;
			
			printOut(methodName+" data status :"+dataAlreadyCollected);
			
			if(!dataAlreadyCollected) {
				printOut(methodName+"It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is "+ entity);
				
			try {
					printOut(methodName+"To getConnection for "+ entity);
					double counter = 0.0;
					// Starts an empty table so the result holds only what this run parses. It
					// replaces the previous table that the lines above loaded into measureData.
					measureData = new Hashtable();
					
					printOut(methodName+"   measurePeriod  value :"+measurePeriod);

					String remoteExeO = "";
					String tempStr = "";
					if(isFirstTime){
						// The first run asks for 300000 / 1000 = 300 seconds of history.
						counter = measurePeriod/1000.0d;
						printOut(methodName+"First time collected time for statistics( "+counter+" seconds back time) ");
						isFirstTime = false;
					}else{
						// Later runs pass the inherited timeSinceLastTest value as the period.
						counter = timeSinceLastTest;
						printOut(methodName+"After first time collected time for statistics("+counter+" seconds delayed )");
					}
					// Only warns. The child is still started with the zero or negative period.
					if(counter <= 0){
						logMessage = methodName + "Counter value is zero or negative for "+targetHost;
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
					}

					printOut(methodName+" Going to call getExec method ");
					// "none" is sent as -uri because the analytics method takes no URI.
					remoteExeO = getJSONDataFromExe(counter,"getJSONDataFromURL","none");
					printOut(methodName+" Completed getExec method ");
					
					if (deep_debug) {
						printOut(methodName+" Data from getExec method :"+remoteExeO);
					}
					
					String jsonAPIAnalyticsOutput = "";
					String jsonDeveloperAnalyticsOutput = "";
					String jsonDeveloperAppAnalyticsOutput = "";
					String jsonAppAnalyticsOutput = "";
					String jsonAppUserAnalyticsOutput = "";
					String jsonAPIProductAnalyticsOutput = "";
					String jsonAPIProductDeveloperAnalyticsOutput = "";
					String jsonAPIResourceAnalyticsOutput = "";
					String jsonAPIProgramWideAnalyticsOutput = "";
					
					// With empty output, measureData stays empty and is still published below.
					// getData then returns null for every key.
					if( remoteExeO == null  || remoteExeO.trim().length() <= 0 ) {
						
						logMessage = "JSON Text Output is empty or null  ,please check the "+DEBUG_LOG_ABSOLUTE_PATH +" for more details";
			        	putWarningMessageToLogfile(logMessage);
			        	logMessage = "";
			        	
					}else {
							// Any text before the marker, such as log lines, is dropped by cutting
							// the output at the marker's position.
							int outputIndex = remoteExeO.indexOf(APIGEE_REST_OUTPUT);
							String subStr = outputIndex >= 0 ? remoteExeO.substring(outputIndex) : "";
							if(subStr.startsWith(APIGEE_REST_OUTPUT)) {

								// Skips the marker and the "~!~" right after it, which assumes the
								// shape "APIGEE_REST_OUTPUT:~!~SECTION~!~SECTION". A shorter tail
								// throws here, and the outer catch then skips the publish step.
								String text1 = subStr.substring(APIGEE_REST_OUTPUT.length()+SEPERATOR_1.length());
								printOut(methodName+"Text 1 :"+text1);
								try {
									
									// myTokenizer keeps empty pieces, so a doubled or trailing
									// separator yields blank tokens; those reach the warning
									// branch.
									ArrayList tokenizeArrayList = myTokenizer(text1, SEPERATOR_1);
									if( tokenizeArrayList == null || tokenizeArrayList.isEmpty() || tokenizeArrayList.size() <= 0) {
										printOut(methodName+"Text 1  tokenize error :"+text1);
									}else {
										 		for(int i = 0 ; i < tokenizeArrayList.size();i++){
										 		tempStr = ""+tokenizeArrayList.get(i);
										 		if (tempStr != null && tempStr.trim().length() > 0 ) {
										 			printOut("********** S :"+tempStr);
										 			 // Each token is checked against every prefix and
										 			 // keeps the text after its prefix. If a section
										 			 // appears twice, the later one wins.
										 			 if(tempStr.startsWith(API_ANALYTICS_OUTPUT)) {
										 				jsonAPIAnalyticsOutput = tempStr.substring(API_ANALYTICS_OUTPUT.length());
										 			 }
										 			 if(tempStr.startsWith(DEVELOPER_ANALYTICS_OUTPUT)) {
										 				jsonDeveloperAnalyticsOutput = tempStr.substring(DEVELOPER_ANALYTICS_OUTPUT.length());
										 			 }
										 			 if(tempStr.startsWith(DEVELOPER_APP_ANALYTICS_OUTPUT)) {
										 				jsonDeveloperAppAnalyticsOutput = tempStr.substring(DEVELOPER_APP_ANALYTICS_OUTPUT.length());
										 			 }
										 			 if(tempStr.startsWith(APP_ANALYTICS_OUTPUT)) {
										 				jsonAppAnalyticsOutput = tempStr.substring(APP_ANALYTICS_OUTPUT.length());
										 			 }
										 			 if(tempStr.startsWith(APP_USER_ANALYTICS_OUTPUT)) {
										 				jsonAppUserAnalyticsOutput = tempStr.substring(APP_USER_ANALYTICS_OUTPUT.length());
										 			 }
										 			 if(tempStr.startsWith(API_PRODUCT_ANALYTICS_OUTPUT)) {
										 				jsonAPIProductAnalyticsOutput = tempStr.substring(API_PRODUCT_ANALYTICS_OUTPUT.length());
										 			 }
										 			 if(tempStr.startsWith(API_PRODUCT_DEVELOPER_ANALYTICS_OUTPUT)) {
										 				jsonAPIProductDeveloperAnalyticsOutput = tempStr.substring(API_PRODUCT_DEVELOPER_ANALYTICS_OUTPUT.length());
										 			  }
										 			 if(tempStr.startsWith(API_RESOURCE_ANALYTICS_OUTPUT)) {
										 				jsonAPIResourceAnalyticsOutput = tempStr.substring(API_RESOURCE_ANALYTICS_OUTPUT.length());
										 			 }
										 			 if(tempStr.startsWith(API_PROGRAM_WIDE_ANALYTICS_OUTPUT)) {
										 			    jsonAPIProgramWideAnalyticsOutput = tempStr.substring(API_PROGRAM_WIDE_ANALYTICS_OUTPUT.length());
										 			 }

										 		} else {
										 			logMessage = methodName + "tokenize error ";
													putWarningMessageToLogfile(logMessage);
													logMessage = "";
										 		}
										 	}
									}
								}catch(Exception e) {
									printOutStackTrace(methodName+(System.currentTimeMillis() - totalStartTime)+"ms . Exception while parsing the json text value ",e);
								}
	
								//API analytics
								printOut(methodName+"API analytics json text :"+jsonAPIAnalyticsOutput);
								
								// Every analytics type is stored even when its section was absent.
								// The parser then returns an empty table, so getData finds the key
								// but no entries.
								Hashtable apiAnalyticsMetrics = new Hashtable();
								apiAnalyticsMetrics = getAPIAnalyticsHTFromJSONString(jsonAPIAnalyticsOutput);
								printOut(methodName+"API analytics Metrics :"+apiAnalyticsMetrics);
								
								measureData.put(API_ANALYTICS,apiAnalyticsMetrics);
								//Developer analytics
								
								Hashtable developerAnalyticsMetrics = new Hashtable();
								developerAnalyticsMetrics = getDeveloperAnalyticsHTFromJSONString(jsonDeveloperAnalyticsOutput);
								printOut(methodName+"Developer analytics Metrics :"+developerAnalyticsMetrics);
								
								measureData.put(DEVELOPER_ANALYTICS,developerAnalyticsMetrics);
								
								//Developer App analytics
								
								Hashtable developerAppAnalyticsMetrics = new Hashtable();
								developerAppAnalyticsMetrics = getDeveloperAppAnalyticsHTFromJSONString(jsonDeveloperAppAnalyticsOutput);
								printOut(methodName+"Developer App analytics Metrics :"+developerAppAnalyticsMetrics);
								
								measureData.put(DEVELOPER_APP_ANALYTICS,developerAppAnalyticsMetrics);
								
								// APP analytics
								
								Hashtable appAnalyticsMetrics = new Hashtable();
								appAnalyticsMetrics = getAppAnalyticsHTFromJSONString(jsonAppAnalyticsOutput);
								printOut(methodName+"App analytics Metrics :"+appAnalyticsMetrics);
								
								measureData.put(APP_ANALYTICS,appAnalyticsMetrics);
								
								
								// App User analytics
								
								Hashtable appUserAnalyticsMetrics = new Hashtable();
								appUserAnalyticsMetrics = getAppUserAnalyticsHTFromJSONString(jsonAppUserAnalyticsOutput);
								printOut(methodName+"App User analytics Metrics :"+appUserAnalyticsMetrics);
								
								measureData.put(APP_USER_ANALYTICS,appUserAnalyticsMetrics);
								
								
								// API Product analytics
								
								Hashtable apiProductAnalyticsMetrics = new Hashtable();
								apiProductAnalyticsMetrics = getAPIProductAnalyticsHTFromJSONString(jsonAPIProductAnalyticsOutput);
								printOut(methodName+"API Product analytics Metrics :"+apiProductAnalyticsMetrics);
								
								measureData.put(API_PRODUCT_ANALYTICS,apiProductAnalyticsMetrics);
								
								// API Product Developer analytics
								
								Hashtable apiProductDeveloperAnalyticsMetrics = new Hashtable();
								apiProductDeveloperAnalyticsMetrics = getAPIProductDeveloperAnalyticsHTFromJSONString(jsonAPIProductDeveloperAnalyticsOutput);
								printOut(methodName+"API Product Developer analytics Metrics :"+apiProductDeveloperAnalyticsMetrics);
								
								measureData.put(API_PRODUCT_DEVELOPER_ANALYTICS,apiProductDeveloperAnalyticsMetrics);
								
								// API Resource analytics
								
								Hashtable apiResourceAnalyticsMetrics = new Hashtable();
								apiResourceAnalyticsMetrics = getAPIResourceAnalyticsHTFromJSONString(jsonAPIResourceAnalyticsOutput);
								printOut(methodName+"API Resource analytics Metrics :"+apiResourceAnalyticsMetrics);
								
								measureData.put(API_RESOURCE_ANALYTICS,apiResourceAnalyticsMetrics);
								
								// API Program wide analytics
								
								Hashtable apiProgramWideAnalyticsMetrics = new Hashtable();
								// Program-wide data has no dimensions level, so it uses its own
								// parser instead of getDataTFromJSONString.
								apiProgramWideAnalyticsMetrics = getAPIProgramWideAnalyticsHTFromJSONString(jsonAPIProgramWideAnalyticsOutput);
								printOut(methodName+"API Programwide analytics Metrics :"+apiProgramWideAnalyticsMetrics);
								
								measureData.put(API_PROGRAM_WIDE_ANALYTICS,apiProgramWideAnalyticsMetrics);
								
								printOut(methodName+"Performance and status  measure data  :"+measureData);
							} else {
								logMessage = "Output not available ,please check the "+DEBUG_LOG_ABSOLUTE_PATH +" for more details";
								putWarningMessageToLogfile(logMessage);
								logMessage = "";
							}
					}
					// The completion time is stamped again, so the next 90% window counts from the
					// end of this collection, not from its start.
					synchronized(syncString2){
						try{
							if(ht_ht_monValues == null)
								ht_ht_monValues = new Hashtable();
							// Publishes the instance's table by reference. Other instances reading
							// through getData receive this same object.
							ht_ht_monValues.put(reportingName, measureData);
							ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
						}catch(Exception e){
							e.printStackTrace();
							printOutStackTrace(methodName+"Exception while setting data values  : ",e);
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
					printOutStackTrace(methodName+(System.currentTimeMillis() - totalStartTime)+"ms.Exception raised while data collection :",e);
				}
				printOut(methodName + "All of the data collection process is completed ,Total time took to collect "+(System.currentTimeMillis() - totalStartTime)+"ms.");

				}else{
					printOut(methodName+"No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is "+entity);
					printOut(methodName + "setData took "+(System.currentTimeMillis() - totalStartTime)+"ms.");
				}
		}
	}
	
	/**
	 * Turns a metric value string into a number. Null, blank, "null", "none" and "-" all give 0.0,
	 * as does any text that EgLangInfo.getDoubleValue rejects, so missing samples count as zero in
	 * sums.
	 */
	protected double convertToDouble(String result){
		String methodName = methodNameTemplate("convertToDouble");
		double	value = 0.0d;
		
		if( result == null  || result.trim().length() <= 0 
				|| result.equalsIgnoreCase(NULL) 
				|| result.equalsIgnoreCase(NONE))            
			return value;
		else {
			String strMem = validateString(result);
			// "-" is the placeholder that getValueFromJSONObject and validateString return for
			// absent values, so it must map to 0.
			if(strMem.equalsIgnoreCase("-"))
				return value;
			else{
			
				try{
					value = EgLangInfo.getDoubleValue(strMem);
				}catch(Exception e){
					value = 0.0d;
				}
			}
		}
		return value;
	}
	
	/**
	 * Parses
	 * {"environments":[{"name","dimensions":[{"name","metrics":[{"name","values":[{"value"}]}]}]}]}
	 * into a table keyed "environment#dimension". Each value is a table mapping an allowed metric
	 * name to a Double. Parsing errors at any level are logged and only drop that part, so the
	 * method always returns a table, possibly empty.
	 */
	private Hashtable getDataTFromJSONString(String jsonText,String type) 
	{
		
		// The caller's bracketed name becomes the log prefix, so each analytics type logs under
		// its own name.
		String methodName = type;
		Hashtable infoKeyDataHT = new Hashtable();
		try
		{
			
			if(!isStringNullOrNone(jsonText))
	        {
				
				JSONParser parser = new JSONParser();
				
				Object obj = null;
				
				JSONObject totalresultobj = null ;
				
				try
				{
					// Invalid JSON leaves totalresultobj null, so the environments lookup below
					// returns null and the result is empty. Valid JSON that is not an object
					// throws ClassCastException, which only the outermost catch handles.
					obj = parser.parse(jsonText);
					
					totalresultobj = (JSONObject) obj;
				}catch(ParseException pe) 
				{
					printOutStackTrace(methodName+"Analytics parsing error for totalresultobj",pe);
				}
				JSONArray environmentsresultobj = null;
				
				try {
					environmentsresultobj = getArrayFromJSONObject(totalresultobj,"environments");
				}catch(Exception epe) 
				{
					printOutStackTrace(methodName+"Analytics parsing error for environment",epe);
				}
				
				String info = "";
			
				if(environmentsresultobj != null && !environmentsresultobj.isEmpty() && environmentsresultobj.size() > 0)
				{
					JSONObject environmentobj = null;
										
					for(int i=0;i<environmentsresultobj.size();i++)
					{
						
						try 
						{
							environmentobj = (JSONObject) environmentsresultobj.get(i);
							
							if(environmentobj != null && !environmentobj.isEmpty() && environmentobj.size() > 0)
							{
								
								// "-" when the environment has no name; the key then starts "-#".
								String environmentName = getValueFromJSONObject(environmentobj,"name");
								
								printOut(methodName+"Environment name  :"+environmentName);
								
								JSONArray dimensionsresultobj = null;
								
								try 
								{
									// When this returns null, the loop below throws, and the
									// per-environment catch skips the rest of this environment.
									dimensionsresultobj = getArrayFromJSONObject(environmentobj,"dimensions");
									
								}catch(Exception ejpe) 
								{
									printOutStackTrace(methodName+"Analytics parsing error for dimensions",ejpe);
								}
								
								for(int j=0;j<dimensionsresultobj.size();j++)
								{
									JSONObject dimensionobj = null;
									
									try 
									{
										dimensionobj = (JSONObject) dimensionsresultobj.get(j);
										
									}catch(Exception ejpe) 
									{
										printOutStackTrace(methodName+"Analytics parsing error for dimensions",ejpe);
									}
									JSONArray metricsresultobj = null;
									
									String measureNameKey = "";
									
									try 
									{
										metricsresultobj = getArrayFromJSONObject(dimensionobj,"metrics");
										
										// A dimension without a name gives the key
										// "environment#-".
										measureNameKey = getValueFromJSONObject(dimensionobj,"name");
										
									}catch(Exception ejpe) 
									{
										printOutStackTrace(methodName+"Analytics parsing error for metrics",ejpe);
									}
									
									// A new table per dimension, so metrics from different
									// dimensions are never merged.
									Hashtable dimensionKeyHT = new Hashtable();
									
									for(int k=0;k<metricsresultobj.size();k++)
									{
										JSONObject metricsobj = null;
										
										try 
										{
											metricsobj = (JSONObject)metricsresultobj.get(k);
											
										}catch(Exception ejpe) 
										{
											printOutStackTrace(methodName+"Aalytics parsing error for values",ejpe);
										}
										String valueKey = "";
										
										if(metricsobj != null && !metricsobj.isEmpty() && metricsobj.size() > 0)
										{
											valueKey = getValueFromJSONObject(metricsobj,"name");
											
											JSONArray valuesresultobj = null;
											
											try 
											{
												valuesresultobj = getArrayFromJSONObject(metricsobj,"values");
												
												double sum = 0.0d;
												// Metrics not on the allowed list get no entry at
												// all. Allowed metrics with no values are still
												// stored, as 0.0.
												if(MEASURE_KEY_ARRAYLIST.contains(valueKey))
												{
													if(valuesresultobj != null && !valuesresultobj.isEmpty() && valuesresultobj.size() > 0)
													{
														// Held as a double so the division below is not
														// truncated.
														double valueArraySize = valuesresultobj.size();															
														
														for(int l=0;l<valueArraySize;l++)
														{
															JSONObject valuesobj = null;
															try 
															{
																valuesobj = (JSONObject) valuesresultobj.get(l);
																
															}catch(Exception ejpe) 
															{
																printOutStackTrace(methodName+"Analytics parsing error for values",ejpe);
															}
															String value = "";
															
															if(valuesobj != null && !valuesobj.isEmpty() && valuesobj.size() > 0)
															{
																value = getValueFromJSONObject(valuesobj,"value");
																
																// Samples that are missing or cannot be parsed add 0
																// but still count in the divisor. For example,
																// values 10, "-" and 20 for an avg metric give 30 /
																// 3 = 10.0.
																sum += convertToDouble(value);
															}
														}
														// Averages divide the sum by the sample count, so
														// avg values 10 and 20 give 15.0. Sums keep the
														// total, so sum(message_count) values 3 and 4 give
														// 7.0. Rounding to two places is applied only to
														// positive averages.
														if(valueKey.startsWith("avg")) { // if measure average need to divide , when many samples came
															sum = sum / valueArraySize;
															if(sum > 0.0d)
																sum = roundDouble(sum);
	                                                    }
													}
													// If a metric name repeats within one dimension, the
													// later value replaces the earlier.
													dimensionKeyHT.put(valueKey,new Double(sum));
												}
											}catch(Exception ejpe) 
											{
												printOutStackTrace(methodName+"Analytics parsing error for values data",ejpe);
											}
										}
									}
								
								// Stored once per dimension. If the same environment#dimension
								// pair appears again, it replaces the earlier table.
								infoKeyDataHT.put(environmentName+SEPERATOR_4+measureNameKey,dimensionKeyHT);
								}
								printOut(methodName+"infoKeyDataHT :"+infoKeyDataHT);
							}
	
							
						}catch(Exception ejpe) 
						{
							printOutStackTrace(methodName+"Analytics parsing error for environmentsresultobj",ejpe);
						}
					}
					
	
				}
				printOut(methodName+"Analytics Hashtable :  "+infoKeyDataHT);
	        }else{
	        	printOut(methodName+"Analytics JSON text null or none ");
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace(); 
			printOutStackTrace(methodName+"exception raised while parse the data :",e);
		}
		return infoKeyDataHT;
	}
	
	/**
	 * Wrapper that gives the shared parser its own log prefix; the other ...HTFromJSONString
	 * wrappers for dimensioned data work the same way.
	 */
	private Hashtable getAPIAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getAPIAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Returns this reportingName's API_ANALYTICS table through getData. The empty table created
	 * first is overwritten, so callers receive null when nothing is stored. The other get...Data
	 * accessors behave alike.
	 */
	protected Hashtable getAPIAnalyticsData() 
	{
		String methodName = methodNameTemplate("getAPIAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(API_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	private Hashtable getDeveloperAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getDeveloperAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Same as getAPIAnalyticsData, for the DEVELOPER_ANALYTICS slice; null when nothing is stored.
	 */
	protected Hashtable getDeveloperAnalyticsData() 
	{
		String methodName = methodNameTemplate("getDeveloperAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(DEVELOPER_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	private Hashtable getDeveloperAppAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getDeveloperAppAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Reads the DEVELOPER_APP_ANALYTICS slice; returns null when nothing is stored.
	 */
	protected Hashtable getDeveloperAppAnalyticsData() 
	{
		String methodName = methodNameTemplate("getDeveloperAppAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(DEVELOPER_APP_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	private Hashtable getAppAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getAppAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Reads the APP_ANALYTICS slice; returns null when nothing is stored.
	 */
	protected Hashtable getAppAnalyticsData() 
	{
		String methodName = methodNameTemplate("getAppAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(APP_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	private Hashtable getAppUserAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getAppUserAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Reads the APP_USER_ANALYTICS slice; returns null when nothing is stored.
	 */
	protected Hashtable getAppUserAnalyticsData() 
	{
		String methodName = methodNameTemplate("getAppUserAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(APP_USER_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	private Hashtable getAPIProductAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getAPIProductAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Reads the API_PRODUCT_ANALYTICS slice; returns null when nothing is stored.
	 */
	protected Hashtable getAPIProductAnalyticsData() 
	{
		String methodName = methodNameTemplate("getAPIProductAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(API_PRODUCT_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	private Hashtable getAPIProductDeveloperAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getAPIProductDeveloperAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Reads the API_PRODUCT_DEVELOPER_ANALYTICS slice; returns null when nothing is stored.
	 */
	protected Hashtable getAPIProductDeveloperAnalyticsData() 
	{
		String methodName = methodNameTemplate("getAPIProductDeveloperAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(API_PRODUCT_DEVELOPER_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	private Hashtable getAPIResourceAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getAPIResourceAnalyticsHTFromJSONString");
		return getDataTFromJSONString(jsonText,methodName);
	}
	
	/**
	 * Reads the API_RESOURCE_ANALYTICS slice; returns null when nothing is stored.
	 */
	protected Hashtable getAPIResourceAnalyticsData() 
	{
		String methodName = methodNameTemplate("getAPIResourceAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(API_RESOURCE_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
	/**
	 * Parses {"environments":[{"name","metrics":[{"name","values":[{"value"}]}]}]}, which has no
	 * dimensions level. The key joins the environment name with itself, giving for example
	 * "test#test". Each value is a table mapping allowed metric names to Doubles. Errors drop only
	 * the affected part.
	 */
	private Hashtable getAPIProgramWideAnalyticsHTFromJSONString(String jsonText) 
	{
		String methodName = methodNameTemplate("getAPIProgramWideAnalyticsHTFromJSONString");
		Hashtable infoKeyDataHT = new Hashtable();
		try
		{
			
			if(!isStringNullOrNone(jsonText))
	        {
				
				JSONParser parser = new JSONParser();
				
				Object obj = null;
				
				JSONObject totalresultobj = null ;
				
				try
				{
					obj = parser.parse(jsonText);
					
					totalresultobj = (JSONObject) obj;
				}catch(ParseException pe) 
				{
					printOutStackTrace(methodName+"  Analytics parsing error for totalresultobj",pe);
				}
				JSONArray environmentsresultobj = null;
				
				try {
					environmentsresultobj = getArrayFromJSONObject(totalresultobj,"environments");
				}catch(Exception epe) 
				{
					printOutStackTrace(methodName+"  Analytics parsing error for environment",epe);
				}
				
				String info = "";
			
				if(environmentsresultobj != null && !environmentsresultobj.isEmpty() && environmentsresultobj.size() > 0)
				{
					JSONObject environmentobj = null;
										
					for(int i=0;i<environmentsresultobj.size();i++)
					{
						
						try 
						{
							environmentobj = (JSONObject) environmentsresultobj.get(i);
							
							if(environmentobj != null && !environmentobj.isEmpty() && environmentobj.size() > 0)
							{
								
								String environmentName = getValueFromJSONObject(environmentobj,"name");
								
								printOut(methodName+"Environment name  :"+environmentName);
								
									JSONArray metricsresultobj = null;
									
									String infoName = "";
									
									try 
									{
										// When this returns null, the loop below throws, and the
										// catch at the end of the environment loop skips this
										// environment.
										metricsresultobj = getArrayFromJSONObject(environmentobj,"metrics");
										
										// Reads the same "name" field as environmentName, which is
										// why both halves of the stored key are equal.
										infoName = getValueFromJSONObject(environmentobj,"name");
										
									}catch(Exception ejpe) 
									{
										printOutStackTrace(methodName+"  Analytics parsing error for metrics",ejpe);
									}
									
									// One table per environment, so each environment's metrics are
									// kept apart.
									Hashtable dimensionKeyHT = new Hashtable();
									
									for(int k=0;k<metricsresultobj.size();k++)
									{
										JSONObject metricsobj = null;
										
										try 
										{
											metricsobj = (JSONObject)metricsresultobj.get(k);
											
										}catch(Exception ejpe) 
										{
											printOutStackTrace(methodName+"  Analytics parsing error for values",ejpe);
										}
										String valueKey = "";
										
										if(metricsobj != null && !metricsobj.isEmpty() && metricsobj.size() > 0)
										{
											valueKey = getValueFromJSONObject(metricsobj,"name");
											
											JSONArray valuesresultobj = null;
											
											try 
											{
												valuesresultobj = getArrayFromJSONObject(metricsobj,"values");
												
												double sum = 0.0d;
												
												// As in the dimensioned parser, metrics outside the
												// allowed list get no entry.
												if(MEASURE_KEY_ARRAYLIST.contains(valueKey))
												{
												
													if(valuesresultobj != null && !valuesresultobj.isEmpty() && valuesresultobj.size() > 0)
													{
														// Converted to double so the average below is
														// fractional rather than truncated.
														double valueArraySize = valuesresultobj.size();															
														
														for(int l=0;l<valueArraySize;l++)
														{
															JSONObject valuesobj = null;
															try 
															{
																valuesobj = (JSONObject) valuesresultobj.get(l);
																
															}catch(Exception ejpe) 
															{
																printOutStackTrace(methodName+"  Analytics parsing error for values",ejpe);
															}
															String value = "";
															
															if(valuesobj != null && !valuesobj.isEmpty() && valuesobj.size() > 0)
															{
																value = getValueFromJSONObject(valuesobj,"value");
																
																sum +=  convertToDouble(value);
															}
														}
														
														// program wide values are always averaged over the samples
														sum = sum / valueArraySize;
														if(sum > 0.0d)
															sum = roundDouble(sum);
													}
													
													printOut(methodName+"Environment Name :"+environmentName+" , Info  :"+infoName+", measureNameKey "+valueKey+",  value after diveded   :"+sum);
													dimensionKeyHT.put(valueKey,new Double(sum));
												}
											}
											catch(Exception ejpe) 
											{
												printOutStackTrace(methodName+" Analytics parsing error for values data",ejpe);
											}
										}
									}
								// Stored per environment; a repeated environment name replaces the
								// earlier table.
								infoKeyDataHT.put(environmentName+SEPERATOR_4+infoName,dimensionKeyHT);
							}
						}catch(Exception ejpe) 
						{
							printOutStackTrace(methodName+" Analytics parsing error for environmentsresultobj",ejpe);
						}
					}
				}
				printOut(methodName+" Data Hashtable :  "+infoKeyDataHT);
	        }else{
	        	printOut(methodName+" Analytics data JSON text null or none ");
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace(); 
			printOutStackTrace(methodName+"exception raised while parse the data :",e);
		}
		return infoKeyDataHT;
	}
	
	/**
	 * Reads the API_PROGRAM_WIDE_ANALYTICS slice through getData; null when nothing is stored.
	 */
	protected Hashtable getAPIProgramWideeAnalyticsData() 
	{
		String methodName = methodNameTemplate("getAPIProgramWideeAnalyticsData");
		
		Hashtable methodNameDATAHashtable = new Hashtable();
		try{                                    
		
			try{
				methodNameDATAHashtable  = getData(API_PROGRAM_WIDE_ANALYTICS);
			}
			catch(Exception e1)
			{
				printOutStackTrace(methodName+"Error ",e1);
			} 
		} catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while collect the data :",e);
		} 
		return methodNameDATAHashtable;
	}
	
/**
 * Runs the child once with method getJSONDataFromURLForComponentInfo and the given info as -uri.
 * It returns the text after the COMPONENT_INFO_OUTPUT: prefix, or "" when the output is empty,
 * lacks the marker or has no such section. It uses neither the host lock nor the shared cache.
 */
protected String getComponentInfo(String info) {
		
		String methodName = methodNameTemplate("getComponentInfo");
		long startTime = 0;
		startTime = System.currentTimeMillis();
		
		String jsonComponentInfoOutput = "";
		String remoteExeO = "";
	    String tempStr = "";
		
	try {
			printOut(methodName+"To getConnection for "+ entity);
			
			// Clears this instance's measureData; the copy already published in ht_ht_monValues is
			// not affected.
			measureData = new Hashtable();
			
			// A zero period is sent as -mea_period_in_sec 0.0.
			double counter = 0;

			printOut(methodName+" Going to call getExec method ");
			remoteExeO = getJSONDataFromExe(counter,"getJSONDataFromURLForComponentInfo",info);
			printOut(methodName+" Completed getExec method ");
			
			if (deep_debug) {
				printOut(methodName+" Data from getExec method :"+remoteExeO);
			}

				if( remoteExeO == null  || remoteExeO.trim().length() <= 0 ) {
					
					logMessage = "JSON Text Output is empty or null  ,please check the "+DEBUG_LOG_ABSOLUTE_PATH +" file for more details";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				} else {
						int outputIndex = remoteExeO.indexOf(APIGEE_REST_OUTPUT);
						// As in setData, any text before the marker is dropped.
						String subStr = outputIndex >= 0 ? remoteExeO.substring(outputIndex) : "";
						if(subStr.startsWith(APIGEE_REST_OUTPUT)) {
	
							String text1 = subStr.substring(APIGEE_REST_OUTPUT.length()+SEPERATOR_1.length());
							printOut(methodName+"Text 1 :"+text1);
							try {
								
								ArrayList tokenizeArrayList = myTokenizer(text1, SEPERATOR_1);
								if( tokenizeArrayList == null || tokenizeArrayList.isEmpty() || tokenizeArrayList.size() <= 0) {
									printOut(methodName+"Text 1  tokenize error :"+text1);
								}else {
									 		for(int i = 0 ; i < tokenizeArrayList.size();i++){
									 			tempStr = ""+tokenizeArrayList.get(i);
									 			if (tempStr != null && tempStr.trim().length() > 0 ) {
									 			printOut("********** S :"+tempStr);
									 			// If several component sections appear, the last one
									 			// is returned.
									 			if(tempStr.startsWith(COMPONENT_INFO_OUTPUT)) {
									 				jsonComponentInfoOutput = tempStr.substring(COMPONENT_INFO_OUTPUT.length());
									 			} 
									 		} else {
									 				logMessage = methodName + "tokenize error ";
													putWarningMessageToLogfile(logMessage);
													logMessage = "";
									 		}
									 	}
								}
								
							}catch(Exception e) {
									printOutStackTrace(methodName+"Exception while parsing the json text value ",e);
								}
							} else {
								logMessage = "Output not available ,please check the "+DEBUG_LOG_ABSOLUTE_PATH +" for more details";
								putWarningMessageToLogfile(logMessage);
								logMessage = "";
						}
					}
		
		}catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName+"exception raised while data collection :",e);
		}
		printOut(methodName + "All of the data collection process is completed ,Total time took to collect "+(System.currentTimeMillis() - startTime)+"ms.");
		
		return jsonComponentInfoOutput;
	}
	
	/**
	 * Returns the array stored under key, or null when the object is null or the key is absent. A
	 * value of another type raises ClassCastException, which is logged, and null is returned.
	 * Callers must check for null.
	 */
	protected JSONArray getArrayFromJSONObject(JSONObject jsonObject , String key)
	{
		String methodName = methodNameTemplate("getArrayFromJSONObject");
		JSONArray objectValueArray = null;
		try
		{
			if(jsonObject != null)
			{
				objectValueArray = null;
				
				objectValueArray = (JSONArray)jsonObject.get(key);
			}else
			{
					printOut(methodName+"jsonObject is  null or empty for the parameter :"+key);
			}
			
		}catch(Exception e)
		{
			logMessage = methodName+JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage,e);
			e.printStackTrace();
		}
		
		return objectValueArray;
	}
	
	/**
	 * Same contract as getArrayFromJSONObject, but for a nested JSON object.
	 */
	protected JSONObject getObjectFromJSONObject(JSONObject jsonObject , String key)
	{
		String methodName = methodNameTemplate("getObjectFromJSONObject");
		JSONObject objectValue = null;
		try
		{
			if(jsonObject != null)
			{
				objectValue = null;
				
				objectValue = (JSONObject)jsonObject.get(key);
			}else
			{
				printOut(methodName+"jsonObject is  null or empty for the parameter :"+key);
			}
			
		}catch(Exception e)
		{
			logMessage = methodName+JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage,e);
			e.printStackTrace();
		}
		
		return objectValue;
	}
	
	/**
	 * Never returns null. It gives the value's trimmed text, or "-" when the object is null, the
	 * key is missing, or the text is blank, "null" or "none". A number such as 12.5 comes back as
	 * "12.5".
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject , String key)
	{
		String methodName = "[getValueFromJSONObject] :";
		String objectValue = "-";
		try
		{
			if(jsonObject != null)
			{
				objectValue = null;
				
				// Concatenation turns a missing key's null into the text "null", which the check
				// below then maps to "-".
				objectValue = ""+jsonObject.get(key);
				
				if( objectValue != null  && 
					objectValue.trim().length() != 0 		&& 
					!objectValue.equalsIgnoreCase(NULL) 	&& 
					!objectValue.equalsIgnoreCase(NONE)            
		          ) {
					objectValue = objectValue.trim();
					
				}else {
					     objectValue = "-";
				}
			}else
			{
				printOut(methodName+"jsonObject is  null or empty for the parameter :"+key);
			}
		}catch(Exception e)
		{
			objectValue = "-";
			logMessage = methodName+JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage,e);
			e.printStackTrace();
		}
		
		return objectValue;
	}
	
	/**
	 * Uses "-" as the fallback, the same placeholder convertToDouble treats as zero.
	 */
	protected String validateString(String strValue) {
		return validateString(strValue, "-");
	}
	
	/**
	 * Returns the trimmed string, or defValue for null, blank, "null" or "none"
	 * (case-insensitive).
	 */
	protected String validateString(String strValue, String defValue) {
		String ret_str = defValue;
		if (strValue != null && strValue.trim().length() != 0  
				&& !strValue.equalsIgnoreCase(NULL)  && !strValue.equalsIgnoreCase(NONE)) {
			try {
				ret_str = strValue.trim();
			}catch(Exception e) {
				ret_str = defValue;
			}
		}
		return ret_str;
	}
	
	/**
	 * Rounds to two decimal places.
	 */
	protected double roundDouble(double val) {
		double retvalue = 0;
		return roundDouble(val,2);
	}
	
	/**
	 * Rounds by building a decimal string and parsing it back. NaN or any exception gives 0.0, and
	 * exceptions are also logged as errors.
	 */
	protected double roundDouble( double val, int places ) {

		String methodName = methodNameTemplate("roundDouble");
		double retval = 0.0d;
		try{
			
			String retStr = "";
			
			// With places ≤ 0, rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
			if ( places <= 0 )
				retStr = ""+(int) (val+(val>0?.5:-.5));
			else {
				String sign = "";
		        // Rounds the magnitude and puts the sign back as a text prefix.
		        if(val < 0) {
		        	sign += "-";
		        	val = -val;
		        }
		        
		        // Adds half a unit in the last kept place. For 3.14159 with two places, ival is
		        // 3.14659, the integer part "3" is taken, and 0.14659 remains.
		        double ival = val + 0.5 * Math.pow(10, -places);
		        if(ival > 1) {
		        	int ipval = (int) ival;
		        	retStr = sign+ipval;
		        	ival = ival - ipval;
		        }else{
		        	retStr = sign+"0";
		        }
		        if(ival > 0){
		        	// Adding 1 before scaling keeps leading zeros. 0.14659 gives 114.659, cut to
		        	// "114" and then "14", so the result is "3.14". For 0.0512, the steps 0.0562
		        	// and 105.62 give "05", so the result is "0.05".
		        	ival = (ival + 1) * Math.pow(10, places);
		        	retStr += "."+((int)ival+"").substring(1);
		        }
		        
		        // When EgDbInfo.formatValue returns a non-blank string, that string replaces the
		        // built one before parsing.
		        String temp = EgDbInfo.formatValue(retStr);
		        if( temp!= null && temp.trim().length() != 0 ){
					retStr = temp;
		        }
		        
			}
		
		Double Value = new Double(retStr);
		if(Value.isNaN())
			retval = 0;
		else
			retval = Value.doubleValue();
		}catch(Exception e) {
			putErrorMessageToLogfile("Error in  roundDouble method :"+e.toString());
		}
	return(retval);
	}
		
	/**
	 * Under syncString2, returns the table stored under Key in this reportingName's published
	 * data. It returns null when the shared map is null, when there is no entry or only an empty
	 * one for reportingName, or when Key is absent. The returned table is the stored object
	 * itself, so a caller's changes affect later reads.
	 */
	protected Hashtable getData( String Key){
		
		String methodName = methodNameTemplate("getData");
		
		synchronized(syncString2){
			try{
				if (ht_ht_monValues == null) {
					return null;
				}
				Hashtable tmp_ht_monValues = (Hashtable)ht_ht_monValues.get(reportingName);
				if(tmp_ht_monValues == null || tmp_ht_monValues.size() == 0){
					printOut(methodName+"No data for "+entity);
					return null;
				}
				 Hashtable methodNameHashtable = new Hashtable();
				 methodNameHashtable = (Hashtable)tmp_ht_monValues.get(Key);
				 if( methodNameHashtable != null ) {
					 return methodNameHashtable;
				 }
					 
			}catch(Exception e){
				e.printStackTrace();
				printOutStackTrace("Exception in getData : ",e);
			}
		}
		return null;
	}
	
	/**
	 * StringTokenizer treats pattern as a set of delimiter characters, not as a substring. Runs of
	 * delimiters collapse, and leading or trailing ones are dropped. For example, ("a,,b;c", ",;",
	 * "-") gives "a-b-c". Input with no tokens comes back unchanged.
	 */
	public String replaceAll(String org, String pattern, String replace){
		 String sReturn = "";
		 
		 StringTokenizer tokens = new StringTokenizer(org, pattern);
		 try{
			 sReturn = tokens.nextToken();
		 }catch(NoSuchElementException e) {
			 return org;
		 }
		 while(tokens.hasMoreTokens())
			 sReturn += (replace + tokens.nextToken());
		 
		return(sReturn);
	}
	
	/**
	 * Splits on the exact separator text and keeps empty pieces. "A~!~~!~B~!~" with "~!~" gives
	 * ["A", "", "B", ""]. Null or empty input returns null, and input without the separator
	 * returns a one-element list.
	 */
	public ArrayList myTokenizer( String srcStr, String reqSep)
	{
		String retStr = "";
		if( srcStr == null || srcStr.length() == 0 )            
			return null;
		int b = 0;
		int e = 0;
		ArrayList strArrayList = new ArrayList();            
		String mySeparator;
		int sepLen;
		mySeparator = reqSep;
		b = srcStr.indexOf(mySeparator);
		sepLen = mySeparator.length();
		while(b >= 0)
		{
			strArrayList.add(srcStr.substring(e,b));
			e = b + sepLen;
			b = srcStr.indexOf(mySeparator, e);
		}
		strArrayList.add(srcStr.substring(e));
		return strArrayList;
	}
	
	/**
	 * Builds a java command that runs the REST executor class with this instance's settings, runs
	 * it through egutil, and returns its stdout lines joined into one string. Lines starting with
	 * "-" are left out. Any failure is logged and ends in "" or partial output, never an
	 * exception.
	 */
	public String getJSONDataFromExe(double period , String method , String reportingNameURL) {
		
			String methodName = methodNameTemplate("getJSONDataFromExe");
		
			String output = "";
			
			heapDumpPath = null;
			javaOptions = "java";

			//JVM options that keep the child process from writing crash and heap dump files
			try {
				String osName = System.getProperty("os.name");
				String javaVersion = System.getProperty("java.version");
				String osArch = System.getProperty("os.arch");
				// Java 10 or later version comparision
				if (  javaVersion.compareTo("10.0") > 0) {
					// Sends JVM crash logs and heap dumps to the null device, which is NUL on
					// Windows, so the child leaves no dump files.
					heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
					if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
						heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
					}
					printOut(methodName+"javaVersion 10.0 HeapDumpPath :"+heapDumpPath);
				} else if (  javaVersion.compareTo("1.7") > 0) { // Java 1.7 later version comparision
					heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
					if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
						heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
					}
					printOut(methodName+"javaVersion 1.7  HeapDumpPath :"+heapDumpPath);
				} else if ( javaVersion.compareTo("1.6") > 0) {
					heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
					if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
						heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
					}
					printOut(methodName+"javaVersion 1.6 HeapDumpPath :"+heapDumpPath);
				}

				
				if (heapDumpPath != null ){
					printOut(methodName+" HeapDumpPath :"+heapDumpPath);
					javaOptions += " "+heapDumpPath;
					printOut(methodName+" HeapDumpPath :"+heapDumpPath+" java options : "+javaOptions);
				}
			} catch(Exception e) {
				printOutStackTrace(methodName+"Error while set the heapDumpPath to call rexec process  :",e);
			}
			printOut(methodName+" javaOptions "+javaOptions);

			ArrayList outputPlusErrorArray = new ArrayList();
			ArrayList outputLinesArray = new ArrayList();
			String argsLine = "";
			String command = "";
			boolean isJava15Plus = false;
			boolean isWindows = false ;
			String uri = reportingNameURL ;
			String methodNameString = method;
			
				// Every value is concatenated unquoted. A null field appears as the literal text
				// "null", for example "-username null".
				argsLine = " -host " + targetHost + 
						     " -port " + portNo + 
						     " -username " + username + 
						     " -password " + password + 
						     " -ssl " +useSSLStr + 
						     " -organizations "+organizations + 
						     " -environments "+ environments + 
						     " -timeout "+ collectionTimeout +			
						     " -reportingName "+ reportingName + 
						     " -entity "+entity +
						     " -log_size "+debugLogSizeLimitInMB +
						     " -mea_period_in_sec "+period + 
						     " -method " + methodNameString +
						     " -uri " + uri;

			try {
				
				String theCommand;
				String os = System.getProperty("os.name").toLowerCase();

				//checking java version
				String javaversion = System.getProperty("java.version"); 
				// Textual comparison again: "1.8.0" and "11" both sort after "1.5", so -client is
				// added on them.
				if (javaversion.compareTo( "1.5" ) > 0){
					isJava15Plus = true;
				}
				if (os.indexOf("win") >= 0){
					isWindows = true;
				}
				
				// Windows uses the JRE under the install directory with a quoted classpath
				// separated by ';'. Other systems use a fixed absolute JRE path with ':'. AIX
				// never receives -client.
				if(isWindows){
					String jre15bin = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
					String jarPath = EgInstallInfo.getInstallDir() + "\\lib\\eg_agent.jar" + ";" + EgInstallInfo.getInstallDir() + "\\lib\\eg_util.jar" + ";" + EgInstallInfo.getInstallDir() + "\\lib\\commons-codec.jar" + ";" + EgInstallInfo.getInstallDir() + "\\agent\\lib\\json-simple-1.1.1.jar";

						if(isJava15Plus)
							theCommand = jre15bin + javaOptions + " -client -cp " + "\"" + jarPath + "\"" + BASE_REST_EXECUTOR_CLASS + argsLine;
						else
							theCommand = jre15bin + javaOptions + " -cp " + "\"" + jarPath + "\"" + BASE_REST_EXECUTOR_CLASS + argsLine;

				}else{
					if(os.indexOf("aix") >= 0){
						String jarPath = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + ":" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + ":" + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar" + ":" + EgInstallInfo.getInstallDir() +"/agent/lib/json-simple-1.1.1.jar";
						theCommand = "/opt/egurkha/jre/bin/" + javaOptions + " -cp " + jarPath + BASE_REST_EXECUTOR_CLASS + argsLine;
					}else{
						if(isJava15Plus){
							String jarPath = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + ":" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + ":" + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar" + ":" + EgInstallInfo.getInstallDir() +"/agent/lib/json-simple-1.1.1.jar";
							theCommand = "/opt/egurkha/jre/bin/" + javaOptions + " -client -cp " + jarPath + BASE_REST_EXECUTOR_CLASS + argsLine;
						}
						else{
							String jarPath = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar" + ":" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + ":" + EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar" + ":" + EgInstallInfo.getInstallDir() +"/agent/lib/json-simple-1.1.1.jar";
							theCommand = "/opt/egurkha/jre/bin/" + javaOptions + " -cp " + jarPath + BASE_REST_EXECUTOR_CLASS + argsLine;
						}
					}
				}

				command = theCommand;
				// the password is masked in the logged command line
				printOut(methodName+"Inside execute program " + command.replace(" -password " + password, " -password *******"));
				
				printOut(methodName+"Going to call getExecOutputLines to execute"+BASE_REST_EXECUTOR_CLASS);
				outputPlusErrorArray = egutil.getExecOutputLines(command);
				printOut(methodName+"Completed  getExecOutputLines method call for"+BASE_REST_EXECUTOR_CLASS);

				// Only a warning. When the list is null or empty, get(0) below throws and the
				// catch leaves outputLinesArray empty.
				if ( outputPlusErrorArray == null || outputPlusErrorArray.size() < 2 ){
					logMessage = methodName+"Rexec process returned null or some exception " + outputPlusErrorArray;
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}


				// Element 0 holds the stdout lines; element 1, checked next, is logged as errors
				// when it is not empty.
				outputLinesArray = ( ArrayList ) outputPlusErrorArray.get ( 0 );
				if( outputPlusErrorArray != null && !outputPlusErrorArray.isEmpty() && outputPlusErrorArray.size() > 0){
					ArrayList errArrayList = new ArrayList();
					errArrayList = ( ArrayList ) outputPlusErrorArray.get ( 1 );
	                       if(errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0){
							logMessage = methodName+"Rexec process some exception : errArrayList  "+ errArrayList;
							putWarningMessageToLogfile(logMessage);
							logMessage = "";
						}
				}
			}catch(Exception err){
				printOutStackTrace(methodName+"Error while rexec process :",err);
			}

			printOut( methodName + "Output ArrayList  :" + outputLinesArray);

			if ( outputLinesArray != null && !outputLinesArray.isEmpty() && outputLinesArray.size() > 0) {
				
				String lineStr = "";
					for ( int i = 0; i < outputLinesArray.size() ; i++){
						lineStr = ""+outputLinesArray.get(i);
						printOut( methodName + "Output ArrayList Before adding  :" + lineStr);
										// Lines starting with "-" are dropped; all other lines are
										// concatenated with no separator, so output split across
										// lines is rejoined.
										if(lineStr.startsWith("-")) {
											printOut( methodName + "Skipping the line "+lineStr);
											continue;
										}
										output = output+outputLinesArray.get(i);
				}
			}

			printOut( methodName + "Output ArrayList After construct   :" + output);
			return output;
			}
	
	/**
	 * True for null, blank, "null" or "none" (case-insensitive); the inverse of the test
	 * validateString applies.
	 */
	protected boolean isStringNullOrNone(String str) {
		
		if (str != null && str.trim().length() != 0
				  && !str.equalsIgnoreCase(NULL) && !str.equalsIgnoreCase(NONE))
				return false;
		else
				return true;	
	}
	
	/**
	 * "getData" becomes "[getData] :", the prefix of this class's log lines.
	 */
	protected String methodNameTemplate(String methodName){
		return "["+methodName+"] :";
	}

	/**
	 * Writes the line to the debug file through the two-argument overload, and always to stdout as
	 * well.
	 */
	public void printOut(String message) {
		printOut(message, true);
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+message);
	}
	
	/**
	 * Writes to the debug file only while the size limit is positive.
	 */
	public void printOut(String message, boolean isDebugOnly) {
			if (debugLogSizeLimitInMB > 0) {
				debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+message, debugLogSizeLimitInMB);
			}
	}
	
	/**
	 * Sends errors to three places: stdout, the inherited logToErrorFile and, when the limit is
	 * positive, the debug file. putInfoMessageToLogfile and putWarningMessageToLogfile differ only
	 * in their level tag.
	 */
	public void putErrorMessageToLogfile(String message) {
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+message);
		logToErrorFile(ERROR+ " :" , reportingName +" : "+ entity , message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+message, debugLogSizeLimitInMB);
		}
	}
	
	public void putInfoMessageToLogfile(String message) {
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+message);	
		logToErrorFile(INFO+ " :" , reportingName +" : "+ entity , message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+message, debugLogSizeLimitInMB);
		}
	}
	
	public void putWarningMessageToLogfile(String message) {
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+message);	
		logToErrorFile(WARNING+ " :" , reportingName +" : "+ entity , message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+message, debugLogSizeLimitInMB);
		}
	}
	

	/**
	 * Turns the full stack trace into text and logs it as an error. If writing the trace fails,
	 * only e.toString() is used.
	 */
	public void printOutStackTrace(String methodName,Exception e) {
		
		String methodNameParam  = "[StackTrace] :"+methodName+" :";
		String exceptionText = null;

		try{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionText = sw.toString();
			pw.close();
		}catch(Exception exp){
		   exceptionText = e.toString();
		}
		
		putErrorMessageToLogfile(methodNameParam+exceptionText);
	}

	/**
	 * Static and synchronized, so writes from all instances go one at a time through the class
	 * lock. When the file has reached the limit, any existing ".1" copy is deleted and the file is
	 * renamed to ".1". At most one old copy is kept. With the 5242880-byte default, a file of
	 * exactly that size is rotated before the next line is written.
	 */
	public static synchronized void debugLogToFile( String s, double debugLogSizeLimitInBytes) {
		
		try {
			PrintWriter out = null;
			String filePath = DEBUG_LOG_ABSOLUTE_PATH ;
			
			//1. Rename old file with new file name and  index the old file one less than newer file
			File f  = new File(filePath);
			if( f.exists() && f.length() >= debugLogSizeLimitInBytes  ) {
				
				String tmpFileName = filePath + "."+1;
				File tf = new File(tmpFileName);
				if(tf.exists()) {
					tf.delete();
				}
				EgInstallInfo.fileRename(filePath,tmpFileName);
			}
			
			// 2. Write the new data at new debug log file
			try {
				// Opens in append mode. If opening fails, the message is dropped silently.
				out = new PrintWriter(new FileWriter(filePath, true));
			} catch (Exception e) {

				if (out != null)
					out.close();
				out = null;
				return;
			}
			
			out.println(s);
			out.close();
		} catch (Exception e) {
			debugLogToFile("[debugLogToFile] : Exception is : "+e.toString(),debugLogSizeLimitInBytes);
		}
	} 
	
  /**
   * Manual run: builds an instance from the command-line arguments, decrypts the password,
   * collects once and prints every analytics slice. The static ht_lastTime starts empty, so this
   * single setData call always collects.
   */
  public static void main(String[] args) {
	  
	  ApigeeEdgeBase apigeeEdgeBase= new ApigeeEdgeBase(args);
	  
	  Hashtable tempHTTemp = new Hashtable();
	  apigeeEdgeBase.password  = EgCrypt.decrypt(apigeeEdgeBase.password);
	  // The decrypted text is cut at the "~EG~" marker; "abc~EG~123" becomes "abc".
	  if(apigeeEdgeBase.password.indexOf("~EG~")!= -1)
			apigeeEdgeBase.password = apigeeEdgeBase.password.substring(0, apigeeEdgeBase.password.indexOf("~EG~"));
	  
	  try {
		  apigeeEdgeBase.setData();
		  
		  apigeeEdgeBase.printOut("[Main] :After collecting setData.......");
		  
		  // The blocks that follow are identical except for the type constant. Each prints every
		  // key and value of one slice, or "data not available" when getData returns null or an
		  // empty table.
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.API_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_ANALYTICS+"  data not available ");
		  }
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.DEVELOPER_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.DEVELOPER_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.DEVELOPER_ANALYTICS+"  data not available ");
		  }
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.DEVELOPER_APP_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.DEVELOPER_APP_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.DEVELOPER_APP_ANALYTICS+"  data not available ");
		  }
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.APP_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.APP_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.APP_ANALYTICS+"  data not available ");
		  }
		  
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.APP_USER_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.APP_USER_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.APP_USER_ANALYTICS+"  data not available ");
		  }
		  
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.API_PRODUCT_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_PRODUCT_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_PRODUCT_ANALYTICS+"  data not available ");
		  }
		  
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.API_PRODUCT_DEVELOPER_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_PRODUCT_DEVELOPER_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_PRODUCT_DEVELOPER_ANALYTICS+"  data not available ");
		  }
		  
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.API_RESOURCE_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_RESOURCE_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_RESOURCE_ANALYTICS+"  data not available ");
		  }
		  
		  
		  tempHTTemp = apigeeEdgeBase.getData(ApigeeEdgeBase.API_PROGRAM_WIDE_ANALYTICS);
		  
		  if(tempHTTemp !=null && !tempHTTemp.isEmpty() && tempHTTemp.size() > 0)
		  {
			  java.util.Enumeration keyEnu = tempHTTemp.keys();
			  
			  while(keyEnu != null && keyEnu.hasMoreElements())
			  {
				  String key = (String)keyEnu.nextElement();
				  
				  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_PROGRAM_WIDE_ANALYTICS+" : "+key+"  :"+tempHTTemp.get(key));
			  }
		  }else
		  {
			  apigeeEdgeBase.printOut("[Main] :"+ApigeeEdgeBase.API_PROGRAM_WIDE_ANALYTICS+"  data not available ");
		  }
		  
		  
	  }catch (Exception e) {
		// Exceptions thrown while collecting or printing end the run after their stack trace has
		// been logged.
		apigeeEdgeBase.printOutStackTrace("[Main] : Exception occured for setData() :",e);
	}
}

}

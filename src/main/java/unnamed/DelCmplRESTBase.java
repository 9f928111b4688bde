/*
 * Collects health, capacity, alert and IO figures from a storage system by launching a separate
 * Java executor process, reading its standard output, splitting it into labeled sections and
 * turning each section's JSON into per-instance tables. There are two parallel paths: setData
 * fills the status cache and setDataForPerformance fills the IO cache, and each has its own
 * per-host lock map, timestamp table and static result table keyed by reportingName. The
 * constructor must run first to load credentials, port, timeout and the field separator. The
 * getStorageCenter...Data accessors then read whatever the matching set method last published.
 * Logging helpers write to standard output, an inherited error log and a size-capped debug file.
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
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * State is split in two. Instance fields carry one test's parameters and working tables. The
 * static tables, lock maps and field separator are shared by every instance in the JVM, so tests
 * with the same reportingName read one cached result and collections for the same targetHost never
 * run at the same time.
 */
public class DelCmplRESTBase extends GenericTest {
	protected static final String TEST_NAME = "DelCmplRESTBase" ;
	/**
	 * Executor timeout in milliseconds, passed as -timeout. A timeout_seconds of 60 becomes 60000,
	 * and a missing or non-numeric value falls back to 120 seconds, that is 120000.
	 */
	private long collectionTimeout;
	private static final long collectionTimeout_Chk=50;	

	protected static final int ASCII_CODE_FOR_SPACE = 32;
	protected static final String SPACE = new String(" ");
	/**
	 * The executor class name is padded with a space on each side so it can sit directly between
	 * the classpath and the parameter string when getJSONDataFromExe concatenates the command
	 * line.
	 */
	protected static final String BASE_REST_EXECUTOR_CLASS =(SPACE+"DelCmplRESTBase"+"RESTExecutor"+SPACE);

	//debug
	protected static final String LOG_FILE_NAME = "DelCmplRESTBaseLog" ;
	/**
	 * Key read from the AGENT_SETTINGS section of the agent test ini in the constructor; its value
	 * is a size in MB for the debug log.
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "DelCmplRESTBaseLogSizeLimitInMB";
	/**
	 * Absolute path of the debug log under the install directory. debugLogToFile rolls it over to
	 * the same path with a .1 suffix once it reaches the size limit.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH =
        EgInstallInfo.getInstallDir()+"/agent/logs/"+LOG_FILE_NAME;
    protected static final double MB_TO_BYTES = 1048576;
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 5;
	/**
	 * Holds a byte count, not MB: the default is 5 * 1048576 = 5242880, and debugLogToFile
	 * compares it directly with the file length. A value of zero or less turns debug-file writing
	 * off.
	 */
	protected double debugLogSizeLimitInMB = MB_TO_BYTES*DEBUG_LOG_FILE_SIZE_IN_MB;

    protected static final double DEFAULT_MINUS_FIVE = -5;
    /**
     * Sentinel -5 is the initial value of numeric fields in the capacity and IO parsers, marking a
     * figure that nothing has filled in.
     */
    protected static final Double DEFAULT_MINUS_FIVE_OBJECT = new Double(DEFAULT_MINUS_FIVE);

	//Constants
	protected static final double BYTES_TO_TB = 0;
	/**
	 * 1073741824 bytes per GB, the divisor used by getBytesToGBConverter.
	 */
	protected static final double BYTES_TO_GB = 1024*1024*1024;
	protected static final double BYTES_TO_MB = 1024*1024;
    protected static final double KILO_BYTES_TO_GB = 1024*1024;
    protected static final double MB_TO_GB = 1024 * 1024;

    protected static final double MILLI_SEC_TO_SEC = 1000;

	/**
	 * Working table of the status path, mapping measure ID to a per-instance table. setData
	 * replaces it with a fresh Hashtable on each collection and then publishes it into
	 * ht_ht_monValues under reportingName.
	 */
	Hashtable measureData = new Hashtable();
	/**
	 * Same role for the IO path; setDataForPerformance publishes it into ht_ht_monValuesPerf.
	 */
	Hashtable measureDataPerf = new Hashtable();
	/**
	 * Maps reportingName to a Long holding the wall-clock millis of the last status collection. It
	 * is written both when a collection starts and when it finishes, and read to decide whether
	 * 90% of measurePeriod has passed. With no entry the last time counts as 0, so the first call
	 * always collects.
	 */
	private static Hashtable ht_lastTime = new Hashtable();

	/**
	 * Same timestamps for the IO path, kept separate so the two paths gate independently.
	 */
	private static Hashtable ht_lastTime1 = new Hashtable(); //for performance

	/**
	 * Published status results: reportingName maps to a table of measure ID to per-instance
	 * Hashtable. Every read and write goes through syncString2, and getData is the reader.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Published IO results, guarded by syncString4 and read by getDataPerformance.
	 */
	protected static Hashtable ht_ht_monValuesPerf = new Hashtable();
	/**
	 * Maps targetHost to a String used only as a lock object, created once per host under
	 * syncString. setData synchronizes on it, so collections for one host run one at a time while
	 * other hosts proceed.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Per-host lock objects for the IO path, created under syncString3. A status collection and an
	 * IO collection for the same host therefore use different locks and can overlap.
	 */
	private static Hashtable syncHashPerf  = new Hashtable();
	protected boolean isFirstTimeSSLEnabled = false;
	protected boolean isSSL =true;
	protected boolean isSSLEnabaled = false;
	/**
	 * Shared by both set methods of one instance. Whichever runs first uses measurePeriod/1000 as
	 * the look-back and clears the flag; every later call of either method uses timeSinceLastTest.
	 */
	private boolean isFirstTime = true;


	/**
	 * Credentials and port come from the test parameters, and all three are placed on the executor
	 * command line in getJSONDataFromExe.
	 */
	protected String username = null;
	protected String password = null;
	protected String emcDellCMPLRESTPort = null;
	/**
	 * Scratch buffer for warning text. Each use assigns it, logs it and then resets it to an empty
	 * string.
	 */
	protected String logMessage = null;
    /**
     * Static separator that joins the fields of every info string. A zero length marks it as not
     * yet loaded, and the constructor fills it once per JVM from EgTesterInfo.
     */
    protected static String fieldSep = new String("");
    /**
     * Lock object for the one-time load of fieldSep.
     */
    protected static String sync0 = new String("x");

    /**
     * Timestamp pattern for log lines, day first, with milliseconds.
     */
    protected static final String EG_TIME_FORMAT =  "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * Port used when the port parameter is blank, "null" or "none".
	 */
	protected static final String DEFAULT_PORT = "3033" ;
	/**
	 * Placeholder for an absent value. getValueFromJSONObject returns it for missing keys, and
	 * convertToDouble and searchAndRemoveString map it back to their defaults.
	 */
	protected static final String HYPHEN = "-";
    protected static final String GOOD = "Good";
    protected static final String SUSPECT = "Suspect";
    protected static final String BAD = "Bad";
    protected static final String TRUE = "true";
    protected static final String FALSE = "false";

    //Multi level debug messages constants
    protected static final String DEBUG = "DEBUG    ";
    /**
     * Level tags are padded to nine characters so the level column lines up in every log line.
     */
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";

    //For Byte conversion
    protected static final String BYTES = "BYTES";

	//Common method name prefix
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME ="[debugComputeMeasures] :";

	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE ="command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE =",So returning";

	//Error message for JSONException
	private static final String JSON_OBJECT_PARSING_EXCEPTION_MESSAGE = "JSONException while parsing JSONObjects :";

	/**
	 * Each lock is a distinct object created with new String. The literal "SYNC" alone would be
	 * one interned object, and all four roles would share a single monitor. syncString guards
	 * creation of syncHash entries, syncString2 guards the status cache, syncString3 guards
	 * creation of syncHashPerf entries and syncString4 guards the IO cache.
	 */
	private static final String syncString = new String ("SYNC");
	private static final String syncString2 = new String ("SYNC");
	private static final String syncString3 = new String ("SYNC");
	private static final String syncString4 = new String ("SYNC");

	/**
	 * Default executor timeout in seconds, used when timeout_seconds does not parse.
	 */
	private static final String def_IdleTimeout = "120";
	/**
	 * One formatter shared by all instances for log timestamps.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	/**
	 * Runs the executor command line and returns its output lines in getJSONDataFromExe.
	 */
	EgUtilities egutil = EgUtilities.createInstance(); 
	/**
	 * Both values are rebuilt at the start of every getJSONDataFromExe call, so nothing from an
	 * earlier call carries over.
	 */
	String javaOptions = "java";
	String heapDumpPath = null;
    /**
     * Gates only the if(deep_debug) blocks that log the raw executor output. The two-argument
     * printOut calls that pass it write regardless of its value.
     */
    boolean deep_debug = false;
	
   //Measure Ids
	private static final String STORAGE_CENTER_CAPACITY = "STORAGE_CENTER_CAPACITY";
	private static final String STORAGE_CENTER_ALERTS = "STORAGE_CENTER_ALERTS";
	private static final String STORAGE_CENTER_CONTROLLER = "STORAGE_CENTER_CONTROLLER";
	private static final String STORAGE_CENTER_CACHE_CARD = "STORAGE_CENTER_CACHE_CARD";
	private static final String STORAGE_CENTER_CONTROLLER_PORT = "STORAGE_CENTER_CONTROLLER_PORT";
	private static final String STORAGE_CENTER_TEMPERATURE_SENSOR = "STORAGE_CENTER_TEMPERATURE_SENSOR";
	private static final String STORAGE_CENTER_VOLTAGE_SENSOR = "STORAGE_CENTER_VOLTAGE_SENSOR";
	private static final String STORAGE_CENTER_DISK = "STORAGE_CENTER_DISK";

	private static final String STORAGE_CENTER_ENCLOSURE = "STORAGE_CENTER_ENCLOSURE";
	private static final String STORAGE_CENTER_ENCLOSURE_IO_PORT = "STORAGE_CENTER_ENCLOSURE_IO_PORT";
	private static final String STORAGE_CENTER_REPLICATION = "STORAGE_CENTER_REPLICATION";
	private static final String STORAGE_CENTER_VOLUME = "STORAGE_CENTER_VOLUME";
	private static final String STORAGE_CENTER_VOLUME_FOLDER = "STORAGE_CENTER_VOLUME_FOLDER";
	private static final String STORAGE_CENTER_SERVER = "STORAGE_CENTER_SERVER";
	protected static final String COLONS=":";

	//Output section prefixes in the executor output
	private static final String EMC_DELL_CMPL_REST_OUTPUT = "EMC_DELL_CMPL_REST_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_CAPACITY_OUTPUT = "STORAGE_CENTER_CAPACITY_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_ALERTS_OUTPUT = "STORAGE_CENTER_ALERTS_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_CONTROLLER_OUTPUT = "STORAGE_CENTER_CONTROLLER_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_CACHE_CARD_OUTPUT = "STORAGE_CENTER_CACHE_CARD_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_CONTROLLER_PORT_OUTPUT = "STORAGE_CENTER_CONTROLLER_PORT_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_TEMPERATURE_SENSOR_OUTPUT = "STORAGE_CENTER_TEMPERATURE_SENSOR_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_VOLTAGE_SENSOR_OUTPUT = "STORAGE_CENTER_VOLTAGE_SENSOR_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_DISK_OUTPUT = "STORAGE_CENTER_DISK_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_ENCLOSURE_OUTPUT = "STORAGE_CENTER_ENCLOSURE_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_ENCLOSURE_IO_PORT_OUTPUT = "STORAGE_CENTER_ENCLOSURE_IO_PORT_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_REPLICATION_OUTPUT = "STORAGE_CENTER_REPLICATION_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_VOLUME_OUTPUT = "STORAGE_CENTER_VOLUME_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_VOLUME_FOLDER_OUTPUT = "STORAGE_CENTER_VOLUME_FOLDER_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_SERVER_OUTPUT = "STORAGE_CENTER_SERVER_OUTPUT"+COLONS;

	//Measure Ids ---> Performance test
	private static final String STORAGE_CENTER_CONTROLLER_IO_USAGE = "STORAGE_CENTER_CONTROLLER_IO_USAGE";
	private static final String STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE = "STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE";
	private static final String STORAGE_CENTER_DISK_IO_USAGE = "STORAGE_CENTER_DISK_IO_USAGE";
	private static final String STORAGE_CENTER_VOLUME_IO_USAGE = "STORAGE_CENTER_VOLUME_IO_USAGE";

	/**
	 * Section prefixes recognized in the IO executor output. As with the status prefixes, the
	 * colon keeps CONTROLLER apart from CONTROLLER_PORT.
	 */
	private static final String STORAGE_CENTER_CONTROLLER_IO_USAGE_OUTPUT = "STORAGE_CENTER_CONTROLLER_IO_USAGE_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE_OUTPUT = "STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_DISK_IO_USAGE_OUTPUT = "STORAGE_CENTER_DISK_IO_USAGE_OUTPUT"+COLONS;
	private static final String STORAGE_CENTER_VOLUME_IO_USAGE_OUTPUT = "STORAGE_CENTER_VOLUME_IO_USAGE_OUTPUT"+COLONS;

	/**
	 * Separators form a hierarchy. SEPERATOR_1 splits the output into sections, SEPERATOR_2 splits
	 * the capacity section into entries, and SEPERATOR_3 splits one capacity entry into its two
	 * JSON objects.
	 */
	private static final String SEPERATOR_1 = "~!~";
	private static final String SEPERATOR_2 = "~#~";
	private static final String SEPERATOR_3 = "~$~";
   /**
    * Joins scName and instance name into table keys; for example, scName SC1 and instanceId 7 give
    * the key SC1/7.
    */
   private static final String INFO_SEPERATOR = "/";

	//Constants
	protected static final String NULL = "null";
	protected static final String NONE = "none";
	/**
	 * Alert status names serve both as the values matched against each alert's status and as the
	 * keys of the table getScAlertsHTFromJSONString returns.
	 */
	protected static final String ALERT_CRITICAL = "Critical";
	protected static final String ALERT_DEGRADED = "Degraded";
	protected static final String ALERT_DELETING = "Deleting";
	protected static final String ALERT_DOWN = "Down";
	protected static final String ALERT_EMERGENCY = "Emergency";
	protected static final String ALERT_UNAVAILABLE = "Unavailable";
	protected static final String ALERT_UNDEFINED = "Undefined";
	protected static final String ALERT_WARNING = "Warning";

    /**
     * Reads the debug log size limit from the agent ini, then the username, password, timeout and
     * port test parameters, logging a warning for each blank one. It then loads the shared field
     * separator once per JVM. Parameter lookups use the inherited getValueForParam, so the
     * superclass constructor runs first.
     */
    public DelCmplRESTBase (String[] serverDetails){
		super(serverDetails);
		needAgentlessDD=true;
		isNewDynamicInfoTest=true;
		fixedTestPeriod=true;

		final String methodName = methodNameTemplate("Constructor");

		/* Debug block */
		String strLogSizeLimitInMBforDebug = null;
		// The ini value is in MB, so "10" becomes 10 * 1048576 = 10485760 bytes. A blank or
		// unparsable value falls back to 5 MB. "0" disables debug-file writes, because every log
		// method checks for a limit above zero.
		strLogSizeLimitInMBforDebug = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
		if(strLogSizeLimitInMBforDebug != null && strLogSizeLimitInMBforDebug.length() > 0){
			final String strLogSizeLimitInMB = strLogSizeLimitInMBforDebug.trim();
			try {
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = MB_TO_BYTES * debugLogSizeLimitInMB;
				printOut(methodName+"strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
			}catch(Exception e) {
				printOut(methodName+"Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+e.toString());
				debugLogSizeLimitInMB = MB_TO_BYTES*DEBUG_LOG_FILE_SIZE_IN_MB;
			}
		} else {
			debugLogSizeLimitInMB = MB_TO_BYTES*DEBUG_LOG_FILE_SIZE_IN_MB;
		}
		
		username = getValueForParam("username");
		// A blank, "null" or "none" user name only produces a warning. The value is still passed
		// unchanged on the command line.
		if (username != null && username.trim().length() != 0 && !username.equalsIgnoreCase(NULL) && !username.equalsIgnoreCase(NONE)){
			logMessage = methodName+ "User name :"+username;
			printOut(logMessage);
		}else {
			logMessage = methodName+ "User name is null or empty ";
			putWarningMessageToLogfile(logMessage );
			logMessage = "";
		}

		password = getValueForParam("password");
		// The password gets the same check, but it is never echoed to the log.
		if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase(NULL) || password.equalsIgnoreCase(NONE) ){
			logMessage = methodName+ "password is null or empty ";
			putWarningMessageToLogfile(logMessage );
			logMessage = "";
		}
	
		String timeout_seconds = getValueForParam("timeout_seconds");
    	printOut(methodName + "Timeout string value in constructor : "+timeout_seconds);
		try{
				// Converts seconds to milliseconds: "60" becomes 60000. Long.parseLong throws
				// NumberFormatException for null as well as for non-numeric text, so both fall
				// back to def_IdleTimeout, giving 120000.
				collectionTimeout = Long.parseLong(timeout_seconds)* 1000;
		}catch (NumberFormatException nfe)
		{
			try{
				collectionTimeout = Long.parseLong(def_IdleTimeout)* 1000;
			}catch (NumberFormatException nfe1){}
		}

		emcDellCMPLRESTPort = getValueForParam("dell_rest_api_port");
		// A blank, "null" or "none" port is replaced with DEFAULT_PORT, 3033.
		if (emcDellCMPLRESTPort == null || emcDellCMPLRESTPort.trim().length() ==0 || emcDellCMPLRESTPort.equalsIgnoreCase(NULL) || emcDellCMPLRESTPort.equalsIgnoreCase(NONE)){
			/*
			 * Port number is null or empty so we will assing default port
			 */
			logMessage = methodName+ "EMC DELL CMPL REST API port is null or empty ,so assinging "+DEFAULT_PORT +" as default port";
			putWarningMessageToLogfile(logMessage );
			logMessage = "";
			emcDellCMPLRESTPort = DEFAULT_PORT;
		}else {
			logMessage = methodName+ "EMC DELL CMPL REST API Port  :"+emcDellCMPLRESTPort;
			printOut(logMessage);
		}
		printOut(methodName + "collectionTimeout is "+collectionTimeout+" and collectionTimeout_Chk is "+collectionTimeout_Chk);	
		// Double-checked lazy load. The cheap length test skips the lock once fieldSep is set, and
		// the repeat test inside sync0 stops two constructors racing here from both loading it.
		if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
    }
	
	/**
	 * Collects the status measures for this reportingName at most once per 90% of measurePeriod.
	 * The first test to arrive runs the executor, parses every section and publishes the tables.
	 * Tests that arrive later in the window only log and leave; they read the cache through the
	 * getters.
	 */
	protected void setData()
	{
		final String methodName = methodNameTemplate("setData");
		long timeStart = 0l;
		timeStart = System.currentTimeMillis();
		int serverNo = 0;
        long timeToWait=0l;
		printOut(methodName + "Entered in setData() block");

        String mySync = "";
        // Per-host lock lookup. The unsynchronized read is a fast path; the entry is created only
        // inside syncString after a second look, so concurrent first callers for a host end up
        // sharing one lock object.
        mySync = (String) syncHash.get(targetHost);

        if (mySync == null || mySync.trim().length() == 0 ){
            synchronized(syncString){
                mySync = (String) syncHash.get(targetHost);

                if (mySync == null ){
                    // new String gives the host its own object, which is never the same object as
                    // an interned literal with the same text.
                    syncHash.put(targetHost,new String(targetHost));
                    mySync = (String) syncHash.get(targetHost);
                    printOut(methodName + "mySync value is :"+mySync);
                }
            }
        }

        // All collection for one host happens inside this block. A second test for the same host
        // and reportingName waits here, and once it enters it finds a fresh timestamp and skips
        // collection.
        synchronized (mySync) {

            long timerEnd = System.currentTimeMillis();
            Long lastTimeKeeper = null;
            try {
                lastTimeKeeper = (Long) ht_lastTime.get(reportingName);
            } catch (Exception ihex) {
            }
            long lastTime = 0;
            if (lastTimeKeeper != null) {
                lastTime = lastTimeKeeper.longValue();
            }
            // Milliseconds since the last stamp for this reportingName. With no stamp, lastTime is
            // 0 and diff is the full epoch time, so the first call always collects.
            long diff = timerEnd - lastTime;
            printOut(methodName + "   diff  value :" + diff);
            printOut(methodName + "   measurePeriod  value :" + measurePeriod);
            boolean isDataAvailable = true;

            //Collect only once about 90% of the measure period has passed
            if (diff >= (0.9 * measurePeriod)) {
                // Collection is due. With a measurePeriod of 300000 ms the threshold is 270000, so
                // a test arriving 10 s after a collection sees diff 10000 and reuses the cached
                // tables instead.
                isDataAvailable = false;
                long timerStart = timerEnd;
                //clearing previous value
                synchronized (syncString2) {
                    // The previous result for this reportingName is removed and the start time
                    // stamped inside syncString2. While the new collection runs, getData returns
                    // null rather than stale tables.
                    try {
                        if (ht_ht_monValues != null) {
                            measureData = (Hashtable) ht_ht_monValues.get(reportingName);
                            if (measureData != null) {
                                ht_ht_monValues.remove(reportingName);
                            }
                        } else {
                            ht_ht_monValues = new Hashtable();
                        }
                        ht_lastTime.put(reportingName, new Long(timerStart));
                    } catch (Exception ex) {
                        printOutStackTrace(methodName + "Inside syncString2 :", ex);
                        ex.printStackTrace();
                        // If clearing throws, the method leaves without collecting or publishing
                        // anything.
                        return;
                    }
                }
            }

            printOut(methodName + " data status :" + isDataAvailable);
            if (!isDataAvailable) {

                printOut(methodName + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is " + entity);

                try {
                    printOut(methodName + "To getConnection for " + entity);
                    // A fresh table, so tables from the previous collection are never mixed into
                    // this one.
                    measureData = new Hashtable();
                    double counter = 0;
                    printOut(methodName + "   measurePeriod  value :" + measurePeriod);
                    if (isFirstTime) {
                        // Look-back in seconds handed to the executor. A measurePeriod of 300000
                        // ms gives 300.0 on the first call; later calls use the inherited
                        // timeSinceLastTest.
                        counter = measurePeriod / 1000.0;
                        printOut(methodName + "First time collected time for statistics( " + counter + " seconds back time) ");
                        isFirstTime = false;
                    } else {
                        counter = timeSinceLastTest;
                        printOut(methodName + "After first time collected time for statistics(" + counter + " seconds delayed )");
                    }
                    // A non-positive counter is only reported; collection still proceeds with that
                    // value.
                    if (counter <= 0) {
                        logMessage = methodName + "Counter value is zero or negative for " + targetHost;
                        putWarningMessageToLogfile(logMessage);
                        logMessage = "";
                    }

                    String text = "";
                    printOut(methodName + " Going to call getExec method ");

                    // Runs the executor while holding the per-host lock, and passes the callMethod
                    // string through as -callMethod.
                    text = getJSONDataFromExe(counter,"getJSONDataFromURL");

                    printOut(methodName + " Completed getExec method ");
                    if(deep_debug) {
                        printOut(methodName + " Data from getExec method :" + text);
                    }
                    String strStorageCenterCapacityStatistics="";
                    String strStorageCenterAlertsStatistics="";
                    String strStorageCenterControllerStatistics="";
                    String strStorageCenterCacheCardStatistics="";
                    String strStorageCenterControllerPortStatistics="";
                    String strStorageCenterTemperatureSensorStatistics="";
                    String strStorageCenterVoltageSensorStatistics="";
                    String strStorageCenterDiskStatistics="";
                    String strStorageCenterEnclosureStatistics="";
                    String strStorageCenterEnclosureIOPortStatistics="";
                    String strStorageCenterReplicationStatistics="";
                    String strStorageCenterVolumeStatistics="";
                    String strStorageCenterVolumeFolderStatistics="";
                    String strStorageCenterServerStatistics="";

                    // On empty output only a warning is logged. The empty measureData is still
                    // published below, so every getData call for this cycle returns null.
                    if (text != null && text.trim().length() > 0) {

                        // Starts at the top-level marker and skips it plus the SEPERATOR_1 right
                        // after it. Output of the form <marker>~!~<section>~!~<section> leaves
                        // <section>~!~<section>.
                        String strRestData = text.substring(text.indexOf(EMC_DELL_CMPL_REST_OUTPUT));
                        if (strRestData.startsWith(EMC_DELL_CMPL_REST_OUTPUT)) {
                            String strJSONValue = strRestData.substring(EMC_DELL_CMPL_REST_OUTPUT.length() + SEPERATOR_1.length());
                            printOut(methodName + "Text 1 :" + strJSONValue);
                            try {
                                // Each token is one section: a prefix with its colon, followed by
                                // that section's payload. A later token with the same prefix
                                // overwrites an earlier one, and tokens with no known prefix are
                                // ignored.
                                ArrayList tokenList = myTokenizer(strJSONValue, SEPERATOR_1);
                                if (tokenList == null || tokenList.isEmpty() || tokenList.size() <= 0) {
                                    printOut(methodName + "Text 1  tokenize error :" + strJSONValue);
                                } else {
                                    for (int j = 0; j < tokenList.size(); j++) {
                                        String strS = "" + tokenList.get(j);
                                        // Empty tokens, produced by two adjacent separators or a
                                        // trailing one, only raise a warning.
                                        if (strS != null && strS.trim().length() > 0) {
                                            printOut("********** S :" + strS);
                                            if (strS.startsWith(STORAGE_CENTER_CAPACITY_OUTPUT)) {
                                                strStorageCenterCapacityStatistics = strS.substring(STORAGE_CENTER_CAPACITY_OUTPUT.length());
                                            }else if (strS.startsWith(STORAGE_CENTER_ALERTS_OUTPUT)) {
                                                strStorageCenterAlertsStatistics = strS.substring(STORAGE_CENTER_ALERTS_OUTPUT.length());
                                            }else if (strS.startsWith(STORAGE_CENTER_CONTROLLER_OUTPUT)) {
                                                strStorageCenterControllerStatistics = strS.substring(STORAGE_CENTER_CONTROLLER_OUTPUT.length());
                                            }else if (strS.startsWith(STORAGE_CENTER_CACHE_CARD_OUTPUT)) {
                                                strStorageCenterCacheCardStatistics = strS.substring(STORAGE_CENTER_CACHE_CARD_OUTPUT.length());
                                            }else if (strS.startsWith(STORAGE_CENTER_CONTROLLER_PORT_OUTPUT)) {
                                                strStorageCenterControllerPortStatistics = strS.substring(STORAGE_CENTER_CONTROLLER_PORT_OUTPUT.length());
                                            }else if (strS.startsWith(STORAGE_CENTER_TEMPERATURE_SENSOR_OUTPUT)) {
                                                strStorageCenterTemperatureSensorStatistics = strS.substring(STORAGE_CENTER_TEMPERATURE_SENSOR_OUTPUT.length());
                                            }else if (strS.startsWith(STORAGE_CENTER_VOLTAGE_SENSOR_OUTPUT)) {
                                                strStorageCenterVoltageSensorStatistics = strS.substring(STORAGE_CENTER_VOLTAGE_SENSOR_OUTPUT.length());
                                            }else if (strS.startsWith(STORAGE_CENTER_DISK_OUTPUT)) {
                                                strStorageCenterDiskStatistics = strS.substring(STORAGE_CENTER_DISK_OUTPUT.length());
                                            } else if (strS.startsWith(STORAGE_CENTER_ENCLOSURE_OUTPUT)) {
                                                strStorageCenterEnclosureStatistics = strS.substring(STORAGE_CENTER_ENCLOSURE_OUTPUT.length());
                                            } else if (strS.startsWith(STORAGE_CENTER_ENCLOSURE_IO_PORT_OUTPUT)) {
                                                strStorageCenterEnclosureIOPortStatistics = strS.substring(STORAGE_CENTER_ENCLOSURE_IO_PORT_OUTPUT.length());
                                            } else if (strS.startsWith(STORAGE_CENTER_REPLICATION_OUTPUT)) {
                                                strStorageCenterReplicationStatistics = strS.substring(STORAGE_CENTER_REPLICATION_OUTPUT.length());
                                            } else if (strS.startsWith(STORAGE_CENTER_VOLUME_OUTPUT)) {
                                                strStorageCenterVolumeStatistics = strS.substring(STORAGE_CENTER_VOLUME_OUTPUT.length());
                                            } else if (strS.startsWith(STORAGE_CENTER_VOLUME_FOLDER_OUTPUT)) {
                                                strStorageCenterVolumeFolderStatistics = strS.substring(STORAGE_CENTER_VOLUME_FOLDER_OUTPUT.length());
                                            } else if (strS.startsWith(STORAGE_CENTER_SERVER_OUTPUT)) {
                                                strStorageCenterServerStatistics = strS.substring(STORAGE_CENTER_SERVER_OUTPUT.length());
                                            }
                                        } else {
                                            logMessage = methodName + "tokenize error ";
                                            putWarningMessageToLogfile(logMessage);
                                            logMessage = "";
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                printOutStackTrace(methodName + "Exception while parsing the json text value ", e);
                            }
                            // Each parser receives the payload text of its section. A section
                            // absent from the output leaves an empty string, for which the parsers
                            // return an empty table.
                            Hashtable dataHashtable = new Hashtable();

                            dataHashtable =  getScCapacityHTFromJSONString(strStorageCenterCapacityStatistics);
                            printOut(methodName+"Storage center capacity Metrics :"+dataHashtable);
                            // Results are stored under the measure ID, the key that getData and
                            // the getStorageCenter...Data accessors look up.
                            measureData.put(STORAGE_CENTER_CAPACITY,dataHashtable);

                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScAlertsHTFromJSONString(strStorageCenterAlertsStatistics);
                            printOut(methodName+"Storage center Alert Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_ALERTS,dataHashtable);


                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScControllerHTFromJSONString(strStorageCenterControllerStatistics);
                            printOut(methodName+"Storage center Controller Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_CONTROLLER,dataHashtable);


                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScCacheCardHTFromJSONString(strStorageCenterCacheCardStatistics);
                            printOut(methodName+"Storage center Cache card Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_CACHE_CARD,dataHashtable);

                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScControllerPortHTFromJSONString(strStorageCenterControllerPortStatistics);
                            printOut(methodName+"Storage center Controller Port Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_CONTROLLER_PORT,dataHashtable);

                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScTemperatureSensorHTFromJSONString(strStorageCenterTemperatureSensorStatistics);
                            printOut(methodName+"Storage center Temparature Sensor Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_TEMPERATURE_SENSOR,dataHashtable);

                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScVoltageSensorHTFromJSONString(strStorageCenterVoltageSensorStatistics);
                            printOut(methodName+"Storage center Voltage Sensor Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_VOLTAGE_SENSOR,dataHashtable);

                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScEnclosureHTFromJSONString(strStorageCenterEnclosureStatistics);
                            printOut(methodName+"Storage center Enclosure Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_ENCLOSURE,dataHashtable);


                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScEnclosureIoPortHTFromJSONString(strStorageCenterEnclosureIOPortStatistics);
                            printOut(methodName+"Storage center Enclosure IO Port Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_ENCLOSURE_IO_PORT,dataHashtable);

                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScVolumeHTFromJSONString(strStorageCenterVolumeStatistics);
                            printOut(methodName+"Storage center Volume Metrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_VOLUME,dataHashtable);

                            dataHashtable =  new Hashtable();
                            dataHashtable =  getScVolumeFolderHTFromJSONString(strStorageCenterVolumeFolderStatistics);
                            printOut(methodName+"Storage center Volume FolderMetrics :"+dataHashtable);
                            measureData.put(STORAGE_CENTER_VOLUME_FOLDER,dataHashtable);

                            printOut(methodName + "Performance and status  measure data  :" + measureData);
                        } else {
                            logMessage = "Output not available ,please check the log from agent/logs folder for more details";
                            putWarningMessageToLogfile(logMessage);
                            logMessage = "";
                        }

                    } else {
                        logMessage = "JSON Text Output is empty or null  ,please check the EMCDellCMPLLog from agent/logs folder for more details";
                        putWarningMessageToLogfile(logMessage);
                        logMessage = "";

                    }

                    // Publishing and the closing stamp happen together under syncString2. The
                    // stamp is rewritten with the finish time, so the next 90% window counts from
                    // the end of this collection.
                    synchronized (syncString2) {
                        try {
                            if (ht_ht_monValues == null) {
                                ht_ht_monValues = new Hashtable();
                            }
                            ht_ht_monValues.put(reportingName, measureData);
                            ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            printOutStackTrace(methodName + "Exception while setting data values  : ", ex);
                        }
                    }//exit monitor
                } catch (Exception e) {
                    e.printStackTrace();
                    printOutStackTrace(methodName + "exception raised while data collection :", e);
                }//try catch

                printOut(methodName + "All of the data collection process is completed ,Total time took to collect " + (System.currentTimeMillis() - timeStart) + "ms.");
            } else {
                printOut(methodName + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is " + entity);
                printOut(methodName + "setData took " + (System.currentTimeMillis() - timeStart) + "ms.");
            }

        } }

	/**
	 * IO-usage counterpart of setData. It uses the same per-host locking and 90% gate, but with
	 * syncHashPerf, syncString3, syncString4, ht_lastTime1 and ht_ht_monValuesPerf, and it asks
	 * the executor for getJSONDataFromURLForPerformance. It reads and clears the isFirstTime flag
	 * shared with setData, so on one instance only the first call of either method uses the
	 * measurePeriod look-back.
	 */
	public void setDataForPerformance()
	{
		final String methodName = methodNameTemplate("setDataForPerformance");
		long timeStart = 0l;
		timeStart = System.currentTimeMillis();
		int serverNo = 0;
		long timeToWait=0l;
		printOut(methodName + "Entered in setDataForPerformance() block");

		String mySync1 = "";
		mySync1 = (String)syncHashPerf.get(targetHost);
		if (mySync1 == null || mySync1.trim().length() == 0 ){
			synchronized(syncString3){
				mySync1 = (String)syncHashPerf.get(targetHost);
				if (mySync1 == null ){
					syncHashPerf.put(targetHost,new String(targetHost));
					mySync1 = (String)syncHashPerf.get(targetHost);
					printOut(methodName + "mySync1 value is :"+mySync1);
				}
			}
		}

		// Serializes IO collections per host. Status collections for the same host use a different
		// lock and may run at the same time.
		synchronized (mySync1) {

			long timerEnd1 = System.currentTimeMillis();
			Long lastTimeKeeper1 = null;
			try {
				lastTimeKeeper1 = (Long) ht_lastTime1.get(reportingName);
			} catch (Exception ihex) {
			}
			long lastTime1 = 0;
			if (lastTimeKeeper1 != null) {
				lastTime1 = lastTimeKeeper1.longValue();
			}
			long diff1 = timerEnd1 - lastTime1;
			printOut(methodName + "   diff  value :" + diff1);
			printOut(methodName + "   measurePeriod  value :" + measurePeriod);
			boolean isDataAvailable1 = true;

			//Collect only once about 90% of the measure period has passed
			if (diff1 >= (0.9 * measurePeriod)) {
				// Collection is due. For example, a measurePeriod of 60000 ms gives a 54000 ms
				// threshold, measured against ht_lastTime1.
				isDataAvailable1 = false;
				long timerStart1 = timerEnd1;
				//clearing previous value
				synchronized (syncString4) {
					// Clears the previous IO result and stamps the start time under syncString4,
					// the same lock getDataPerformance takes.
					try {
						if (ht_ht_monValuesPerf != null) {
							measureDataPerf = (Hashtable) ht_ht_monValuesPerf.get(reportingName);
							if (measureDataPerf != null) {
								ht_ht_monValuesPerf.remove(reportingName);
							}
						} else {
							ht_ht_monValuesPerf = new Hashtable();
						}
						ht_lastTime1.put(reportingName, new Long(timerStart1));
					} catch (Exception ex) {
						printOutStackTrace(methodName + "Inside syncString4 :", ex);
						ex.printStackTrace();
						return;
					}
				}
			}

			printOut(methodName + " data status :" + isDataAvailable1);
			if (!isDataAvailable1) {

				printOut(methodName + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is " + entity);

				try {
					printOut(methodName + "To getConnection for " + entity);
						measureDataPerf = new Hashtable();
					double counter = 0;
					printOut(methodName + "   measurePeriod  value :" + measurePeriod);
					if (isFirstTime) {
						counter = measurePeriod / 1000.0;
						printOut(methodName + "First time collected time for statistics( " + counter + " seconds back time) ");
						isFirstTime = false;
					} else {
						counter = timeSinceLastTest;
						printOut(methodName + "After first time collected time for statistics(" + counter + " seconds delayed )");
					}
					if (counter <= 0) {
						logMessage = methodName + "Counter value is zero or negative for " + targetHost;
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
					}
					String text = "";
					printOut(methodName + " Going to call getExec method ");

					// Same executor, selected by a different -callMethod value; the look-back
					// counter is passed as -mea_period_in_sec.
					text = getJSONDataFromExe(counter,"getJSONDataFromURLForPerformance");

					printOut(methodName + " Completed getExec method ");
					if(deep_debug) {
						printOut(methodName + " Data from getExec method :" + text);
					}
					String strStorageCenterControllerIOUsageStatistics="";
					String strStorageCenterControllerPortIOUsageStatistics="";
					String strStorageCenterDiskIOUsageStatistics="";
					String strStorageCenterVolumeIOUsageStatistics="";

					if (text != null && text.trim().length() > 0) {

						String strRestData = text.substring(text.indexOf(EMC_DELL_CMPL_REST_OUTPUT));
						if (strRestData.startsWith(EMC_DELL_CMPL_REST_OUTPUT)) {
							// Strips the top-level marker and the SEPERATOR_1 after it, exactly as
							// setData does.
							String strJSONValue = strRestData.substring(EMC_DELL_CMPL_REST_OUTPUT.length() + SEPERATOR_1.length());
							printOut(methodName + "Text 1 :" + strJSONValue);
							try {
								ArrayList tokenList = myTokenizer(strJSONValue, SEPERATOR_1);
								if (tokenList == null || tokenList.isEmpty() || tokenList.size() <= 0) {
									printOut(methodName + "Text 1  tokenize error :" + strJSONValue);
								} else {
									for (int j = 0; j < tokenList.size(); j++) {
										String strS = "" + tokenList.get(j);
										if (strS != null && strS.trim().length() > 0) {
											printOut("********** S Performance:" + strS);
											// Three prefixes are tested as one else-if chain and
											// the volume prefix separately. Because no prefix
											// starts another, each token still fills at most one
											// variable.
											if (strS.startsWith(STORAGE_CENTER_CONTROLLER_IO_USAGE_OUTPUT)) {
												strStorageCenterControllerIOUsageStatistics =strS.substring(STORAGE_CENTER_CONTROLLER_IO_USAGE_OUTPUT.length());
											} else if(strS.startsWith(STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE_OUTPUT)){
												strStorageCenterControllerPortIOUsageStatistics =strS.substring(STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE_OUTPUT.length());
											}else if(strS.startsWith(STORAGE_CENTER_DISK_IO_USAGE_OUTPUT)){
												strStorageCenterDiskIOUsageStatistics =strS.substring(STORAGE_CENTER_DISK_IO_USAGE_OUTPUT.length());
											}
											if(strS.startsWith(STORAGE_CENTER_VOLUME_IO_USAGE_OUTPUT)){
												strStorageCenterVolumeIOUsageStatistics=strS.substring(STORAGE_CENTER_VOLUME_IO_USAGE_OUTPUT.length());
											}

										} else {
											logMessage = methodName + "tokenize error ";
											putWarningMessageToLogfile(logMessage);
											logMessage = "";
										}
									}
								}
							} catch (Exception e) {
								printOutStackTrace(methodName + "Exception while parsing the json text value ", e);
							}
							Hashtable dataHashtable = new Hashtable();

							// Each of the four IO parsers gets its own payload; an absent section
							// yields an empty string and an empty table.
							dataHashtable = getScControllerIOUsageHTFromJSONString(strStorageCenterControllerIOUsageStatistics);
							printOut(methodName + "Storage center controller IO usage :" + dataHashtable);
							measureDataPerf.put(STORAGE_CENTER_CONTROLLER_IO_USAGE, dataHashtable);

							dataHashtable = new Hashtable();
							dataHashtable = getScControllerPortIOUsageHTFromJSONString(strStorageCenterControllerPortIOUsageStatistics);
							printOut(methodName + "Storage center controller port IO usage :" + dataHashtable);
							measureDataPerf.put(STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE, dataHashtable);

							dataHashtable = new Hashtable();
							dataHashtable = getScDiskIOUsageHTFromJSONString(strStorageCenterDiskIOUsageStatistics);
							printOut(methodName + "Storage center disk IO usage :" + dataHashtable);
							measureDataPerf.put(STORAGE_CENTER_DISK_IO_USAGE, dataHashtable);

							dataHashtable = new Hashtable();
							dataHashtable = getScVolumeIOUsageHTFromJSONString(strStorageCenterVolumeIOUsageStatistics);
							printOut(methodName + "Storage center volume IO usage :" + dataHashtable);
							measureDataPerf.put(STORAGE_CENTER_VOLUME_IO_USAGE, dataHashtable);

							printOut(methodName + "Performance and status  measure data  :" + measureData);
						} else {
							logMessage = "Output not available ,please check the log from agent/logs folder for more details";
							putWarningMessageToLogfile(logMessage);
							logMessage = "";
						}

					} else {
						logMessage = "JSON Text Output is empty or null  ,please check the EMCDellCMPLLog from agent/logs folder for more details";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";

					}

					synchronized (syncString4) {
						try {
							if (ht_ht_monValuesPerf == null) {
								ht_ht_monValuesPerf = new Hashtable();
							}
							// Publishes under syncString4 and restamps with the finish time, as
							// setData does for the status path.
							ht_ht_monValuesPerf.put(reportingName, measureDataPerf);
							ht_lastTime1.put(reportingName, new Long(System.currentTimeMillis()));
						} catch (Exception ex) {
							ex.printStackTrace();
							printOutStackTrace(methodName + "Exception while setting data values  : ", ex);
						}
					}//exit monitor
				} catch (Exception e) {
					e.printStackTrace();
					printOutStackTrace(methodName + "exception raised while data collection :", e);
				}//try catch

				printOut(methodName + "All of the data collection process is completed ,Total time took to collect " + (System.currentTimeMillis() - timeStart) + "ms.");
			} else {
				printOut(methodName + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is " + entity);
				printOut(methodName + "setData took " + (System.currentTimeMillis() - timeStart) + "ms.");
			}

		} }

	//storage Center Capacity
	private Hashtable getScCapacityHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses the capacity section. Entries are separated by SEPERATOR_2, and each holds two
		// JSON objects separated by SEPERATOR_3: the first supplies names and byte sizes, the
		// second counts and states. Every entry adds a 13-value list to one inner table keyed
		// scName/instanceName. That inner table is stored under the index of the last entry, so
		// two entries give {"1": {A/x: [...], B/y: [...]}}. Empty input makes myTokenizer return
		// null and yields an empty table.
		String methodName = methodNameTemplate("getScCapacityHTFromJSONString");

		String strS = "";

		Hashtable dataHashtable = new Hashtable();
		Hashtable returnHashtable = new Hashtable();
		ArrayList tokenList = myTokenizer(jsonArrayTextArrayString, SEPERATOR_2);
		printOut(methodName + " API Result from myTokenizer: " + tokenList);

		if (tokenList != null && !tokenList.isEmpty() && tokenList.size() > 0) {
			for (int j = 0; j < tokenList.size(); j++) {
				strS = "" + j;
				// Entries that are empty after trimming, such as one after a trailing separator,
				// are skipped, but the outer key still advances to their index.
				String strSValue = "" + tokenList.get(j);
				if (strSValue != null && strSValue.trim().length() > 0) {
					// Splits the entry into its two JSON texts, at positions 0 and 1.
					ArrayList jsonTextList = myTokenizer(strSValue, SEPERATOR_3);
					if (tokenList != null && !tokenList.isEmpty() && tokenList.size() > 0) {
						String jsonText1 = "" + jsonTextList.get(0);
						String jsonText2 = "" + jsonTextList.get(1);

						printOut("s1 jsonText :  " + jsonText1);
						printOut("s2 jsonText :  " + jsonText2);

						if (strSValue != null && strSValue.trim().length() > 0 ) {

							String jsonText = jsonText1;
							String jsonText01 = jsonText2;

							try {
								if(jsonText != null && jsonText.length() > 0) {
									//Create a JSONParser object
									JSONParser jsonParser = new JSONParser();
									JSONObject jsonObject1 = null;
									JSONObject jsonObject2 = null;

									try {
										//Parse string to a JSONObject
										jsonObject1 = (JSONObject) jsonParser.parse(jsonText);
										jsonObject2 = (JSONObject) jsonParser.parse(jsonText01);

										printOut("jsonObject1   :" + jsonObject1);
										printOut("jsonObject2   :" + jsonObject2);

									} catch (ParseException e) {
										e.printStackTrace();
									}

									String scName= null;
									String instanceName= null;
									String instanceId= null;

									// -5 marks a field that no object supplied; it survives into
									// the list when an object is null or empty.
									double d_configuredSize = DEFAULT_MINUS_FIVE;
									double d_allocatedSize = DEFAULT_MINUS_FIVE;
									double d_freeSize = DEFAULT_MINUS_FIVE;
									double d_pctUsed = DEFAULT_MINUS_FIVE;
									double d_managedCount = DEFAULT_MINUS_FIVE;
									double d_spareCount = DEFAULT_MINUS_FIVE;
									double d_status = DEFAULT_MINUS_FIVE;
									double d_managed = DEFAULT_MINUS_FIVE;
									double d_deleteAllowed = DEFAULT_MINUS_FIVE;
									double d_unhealthyCount = DEFAULT_MINUS_FIVE;
									double d_secureDataAllowed = DEFAULT_MINUS_FIVE;
									double d_diskCount = DEFAULT_MINUS_FIVE;
									double d_secureDataState = DEFAULT_MINUS_FIVE;

									try {
										printOut(methodName + " API Result for capacity: " + jsonObject1, deep_debug);

										if (jsonObject1 != null && !jsonObject1.isEmpty() && jsonObject1.size()>0) {
                                            //Storage
                                            scName=getValueFromJSONObject(jsonObject1,"scName");
                                            instanceName=getValueFromJSONObject(jsonObject1,"instanceName");
                                            String configuredSize=getValueFromJSONObject(jsonObject1,"totalSpace");
                                            String allocatedSize=getValueFromJSONObject(jsonObject1,"allocatedSpace");
                                            String freeSize=getValueFromJSONObject(jsonObject1,"freeSpace");

                                            // Strips a unit suffix before parsing: "1099511627776
                                            // Bytes" uppercases to "1099511627776 BYTES" and is
                                            // cut to "1099511627776". A blank or hyphen value
                                            // becomes "0".
                                            configuredSize = searchAndRemoveString(configuredSize, BYTES, "0");
                                            allocatedSize = searchAndRemoveString(allocatedSize, BYTES, "0");
                                            freeSize = searchAndRemoveString(freeSize, BYTES, "0");

                                            d_configuredSize = convertToDouble(configuredSize);
                                            d_allocatedSize = convertToDouble(allocatedSize);
                                            d_freeSize = convertToDouble(freeSize);
                                            // The percentage is computed from the raw byte counts
                                            // before conversion: 268435456000 allocated of
                                            // 1073741824000 total gives 25.0.
                                            d_pctUsed = (d_allocatedSize/d_configuredSize)*100;
                                            // Converts bytes to GB at four decimals, then
                                            // roundDouble trims to two, so 1073741824000 bytes
                                            // becomes 1000.0. Zero or negative values, including
                                            // -5, pass through unconverted.
                                            d_configuredSize = getBytesToGBConverter(d_configuredSize);
                                            d_allocatedSize = getBytesToGBConverter(d_allocatedSize);
                                            d_freeSize =  getBytesToGBConverter(d_freeSize);

                                            d_configuredSize = roundDouble(d_configuredSize);
                                            d_allocatedSize = roundDouble(d_allocatedSize);
                                            d_freeSize = roundDouble(d_freeSize);
                                            d_pctUsed = roundDouble(d_pctUsed);
										}
									} catch (Exception ihex3) {
										logMessage = methodName + JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;

										printOutStackTrace(logMessage, ihex3);
										logMessage = "";
										ihex3.printStackTrace();
									}


									try {
										printOut(methodName + " API Result for capacity: " + jsonObject2, deep_debug);

										if (jsonObject2 != null && !jsonObject2.isEmpty() && jsonObject2.size()>0) {

											instanceId=getValueFromJSONObject(jsonObject2,"instanceId");
											String managedCount=getValueFromJSONObject(jsonObject2,"managedCount");
											String spareCount=getValueFromJSONObject(jsonObject2,"spareCount");
											String status=getValueFromJSONObject(jsonObject2,"status");
											String managed=getValueFromJSONObject(jsonObject2,"managed");
											String deleteAllowed=getValueFromJSONObject(jsonObject2,"deleteAllowed");
											String unhealthyCount=getValueFromJSONObject(jsonObject2,"unhealthyCount");
											String secureDataAllowed=getValueFromJSONObject(jsonObject2,"secureDataAllowed");
											String diskCount=getValueFromJSONObject(jsonObject2,"diskCount");
											String secureDataState=getValueFromJSONObject(jsonObject2,"secureDataState");

											d_managedCount=convertToDouble(managedCount);
											d_spareCount=convertToDouble(spareCount);
											d_unhealthyCount=convertToDouble(unhealthyCount);
											d_diskCount=convertToDouble(diskCount);

											// Status codes: Up 100, Down 95, Degraded 90, Unknown
											// 0; any other text leaves -5.
											if(status.equalsIgnoreCase("Up")){
												d_status = 100;
											}else if(status.equalsIgnoreCase("Down")){
												d_status = 95;
											}else if(status.equalsIgnoreCase("Degraded")){
												d_status = 90;
											} else if(status.equalsIgnoreCase("Unknown")){
												d_status = 0;
											}

											// Secure-data states map to 0 NotSecured, 1
											// SecurePending, 2 Secured and 3 Securing; any other
											// text leaves -5.
											if(secureDataState.equalsIgnoreCase("NotSecured")){
												d_secureDataState = 0;
											}else if(secureDataState.equalsIgnoreCase("SecurePending")){
												d_secureDataState = 1;
											}else if(secureDataState.equalsIgnoreCase("Secured")){
												d_secureDataState = 2;
											} else if(secureDataState.equalsIgnoreCase("Securing")){
												d_secureDataState = 3;
											}

											// These flags become 1 for "true" and 0 for anything
											// else, including "-". The per-element parsers below
											// use 100 and 0 for their flags instead.
											d_managed = getDoubleFromBooleanString(managed);
											d_deleteAllowed = getDoubleFromBooleanString(deleteAllowed);
											d_secureDataAllowed = getDoubleFromBooleanString(secureDataAllowed);
										}
										printOut(methodName + " Storage Center CAPACITY Hashtable :  "+ returnHashtable);
									} catch (Exception ihex3) {
                                        logMessage = methodName + JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;

                                        printOutStackTrace(logMessage, ihex3);
                                        logMessage = "";
                                        ihex3.printStackTrace();
									}

									printOut(" strInstanceId             :"+ instanceId);
									printOut(" totalSpace                :"+ d_configuredSize);
									printOut(" allocatedSpace            :"+ d_allocatedSize);
									printOut(" freeSpace                 :"+ d_freeSize);
									printOut(" pctUsed                   :"+ d_pctUsed);

									printOut(" managedCount              :"+ d_managedCount);
									printOut(" spareCount                :"+ d_spareCount);
									printOut(" status                    :"+ d_status);
									printOut(" managed                   :"+ d_managed);
									printOut(" deleteAllowed             :"+ d_deleteAllowed);

									printOut(" secureDataAllowed         :"+ d_secureDataAllowed);
									printOut(" unhealthyCount            :"+ d_unhealthyCount);
									printOut(" diskCount                 :"+ d_diskCount);
									printOut(" secureDataState           :"+ d_secureDataState);

									// The order is fixed: 0 configured, 1 allocated, 2 free (all
									// GB), 3 percent used, 4 managedCount, 5 spareCount, 6 status,
									// 7 managed, 8 deleteAllowed, 9 secureDataAllowed, 10
									// unhealthyCount, 11 diskCount, 12 secureDataState.
									ArrayList<Double> al = new ArrayList<Double>();
									al.add(new Double(d_configuredSize)); //0th index
									al.add(new Double(d_allocatedSize));
									al.add(new Double(d_freeSize));
									al.add(new Double(d_pctUsed));

									al.add(new Double(d_managedCount));
									al.add(new Double(d_spareCount));
									al.add(new Double(d_status));
									al.add(new Double(d_managed));
									al.add(new Double(d_deleteAllowed));

									al.add(new Double(d_secureDataAllowed));
									al.add(new Double(d_unhealthyCount));
									al.add(new Double(d_diskCount));
									al.add(new Double(d_secureDataState));

									// The key uses scName and instanceName from the first object;
									// a later entry with the same pair replaces the earlier one.
									returnHashtable.put(scName+INFO_SEPERATOR+instanceName,al);
                                    printOut(methodName + " Storage Center CAPACITY Hashtable :  "+ returnHashtable);

								}
							} catch(Exception e){
								e.printStackTrace();
								printOutStackTrace(methodName + "exception raised while parse the data :", e);
							}

						}
					}

				}
			}
			printOut(methodName + "  disk data hashtable   :"+ returnHashtable);
			// Runs once after the loop, so the single outer key is the index string of the last
			// entry.
			dataHashtable.put(strS, returnHashtable);
		}
		printOut(methodName + "Final dataHashtable   to return :"+ dataHashtable);
		return dataHashtable;
	}

	//storage Center Alerts
	private Hashtable getScAlertsHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses the alerts JSON array and groups each alert by its status into one of eight lists
		// of info strings. Each info string joins scName, instanceName, createdOn, fruAlert,
		// acknowledged and message with fieldSep. Alerts with any other status are dropped. After
		// a successful parse the table holds all eight status keys, each mapping to an empty list
		// where no alert matched. Empty input or a parse failure returns an empty table.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScAlertsHTFromJSONString");
        Hashtable ht = new Hashtable();
  		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			String createdOn = null;
			String status = null;
			String fruAlert = null;
			String acknowledged = null;
			String message = null;
			String strInfo = null;
            ArrayList al_Critical = new ArrayList();
            ArrayList al_Degraded = new ArrayList();
            ArrayList al_Deleting = new ArrayList();
            ArrayList al_Down = new ArrayList();
            ArrayList al_Emergency = new ArrayList();
            ArrayList al_Unavailable = new ArrayList();
            ArrayList al_Undefined = new ArrayList();
            ArrayList al_Warning = new ArrayList();


            try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					// The eight keys are stored only after the loop, inside the same try. A
					// failure on any element therefore leaves the table with no keys at all.
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);
						scName = getValueFromJSONObject(jsonObject, "scName");
                        // The instanceName field is read into instanceId here.
                        instanceId = getValueFromJSONObject(jsonObject, "instanceName");
                        createdOn = getValueFromJSONObject(jsonObject, "createdOn");
                        status = getValueFromJSONObject(jsonObject, "status");
                        fruAlert = getValueFromJSONObject(jsonObject, "fruAlert");
                        acknowledged = getValueFromJSONObject(jsonObject, "acknowledged");
                        message = getValueFromJSONObject(jsonObject, "message");

                        strInfo = scName+fieldSep+instanceId+fieldSep+createdOn+fieldSep+fruAlert+fieldSep+acknowledged+fieldSep+message;

                        // Status is trimmed before the case-insensitive comparison, so " Critical"
                        // still lands in the Critical list.
                        status=status.trim();

                        if(status.equalsIgnoreCase(ALERT_CRITICAL)){
                            // Both branches append the alert; the eight lists are all created
                            // before the loop.
                            if(al_Critical == null || al_Critical.isEmpty() || al_Critical.size() == 0){
                                al_Critical = new ArrayList();
                                al_Critical.add(strInfo);
                            } else {
                                al_Critical.add(strInfo) ;
                            }
                        }
                        else if(status.equalsIgnoreCase(ALERT_DEGRADED)){
                            if(al_Degraded == null || al_Degraded.isEmpty() || al_Degraded.size() == 0){
                                al_Degraded = new ArrayList();
                                al_Degraded.add(strInfo);
                            } else {
                                al_Degraded.add(strInfo) ;
                            }
                        }
                        else if(status.equalsIgnoreCase(ALERT_DELETING)){
                            if(al_Deleting == null || al_Deleting.isEmpty() || al_Deleting.size() == 0){
                                al_Deleting = new ArrayList();
                                al_Deleting.add(strInfo);
                            } else {
                                al_Deleting.add(strInfo) ;
                            }
                        }
                        else if(status.equalsIgnoreCase(ALERT_DOWN)){
                            if(al_Down == null || al_Down.isEmpty() || al_Down.size() == 0){
                                al_Down = new ArrayList();
                                al_Down.add(strInfo);
                            } else {
                                al_Down.add(strInfo) ;
                            }
                        }
                        else if(status.equalsIgnoreCase(ALERT_EMERGENCY)){
                            if(al_Emergency == null || al_Emergency.isEmpty() || al_Emergency.size() == 0){
                                al_Emergency = new ArrayList();
                                al_Emergency.add(strInfo);
                            } else {
                                al_Emergency.add(strInfo) ;
                            }
                        }
                        else if(status.equalsIgnoreCase(ALERT_UNAVAILABLE)){
                            if(al_Unavailable == null || al_Unavailable.isEmpty() || al_Unavailable.size() == 0){
                                al_Unavailable = new ArrayList();
                                al_Unavailable.add(strInfo);
                            } else {
                                al_Unavailable.add(strInfo) ;
                            }
                        }
                        else if(status.equalsIgnoreCase(ALERT_UNDEFINED)){
                            if(al_Undefined == null || al_Undefined.isEmpty() || al_Undefined.size() == 0){
                                al_Undefined = new ArrayList();
                                al_Undefined.add(strInfo);
                            } else {
                                al_Undefined.add(strInfo) ;
                            }
                        }
                        else if(status.equalsIgnoreCase(ALERT_WARNING)){
                            if(al_Warning == null || al_Warning.isEmpty() || al_Warning.size() == 0){
                                al_Warning = new ArrayList();
                                al_Warning.add(strInfo);
                            } else {
                                al_Warning.add(strInfo) ;
                            }
                        }

					}
					// All eight keys are stored, even when their lists are empty.
					ht.put(ALERT_CRITICAL,al_Critical);
					ht.put(ALERT_DEGRADED,al_Degraded);
					ht.put(ALERT_DELETING,al_Deleting);
					ht.put(ALERT_DOWN,al_Down);
					ht.put(ALERT_EMERGENCY,al_Emergency);
					ht.put(ALERT_UNAVAILABLE,al_Unavailable);
					ht.put(ALERT_UNDEFINED,al_Undefined);
					ht.put(ALERT_WARNING,al_Warning);

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Controller
	private Hashtable getScControllerHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses the controller array into scName/instanceId mapped to [status code,
		// availableMemory, front-end flag, info string]. availableMemory is stored as parsed, with
		// no unit conversion, and is 0 when absent.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScControllerHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			String strInfo = null;
			String status = null;
            double alertCount = 0;
            double alertStatusValue = 0;
            double alertThreshold = 100;

			// The whole payload must be a JSON array. A ParseException is printed and the table
			// stays empty.
			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					// Each element must be a JSON object. A cast or field failure stops the loop,
					// and the controllers already added stay in the table.
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");
						String strAvailableMemory = getValueFromJSONObject(jsonObject, "availableMemory");
						String strIpAddress=getValueFromJSONObject(jsonObject,"ipAddress");
						String strActiveFrontEndPortsPresent=getValueFromJSONObject(jsonObject,"activeFrontEndPortsPresent");
						String strName=getValueFromJSONObject(jsonObject,"name");
						String strLastBootTime=getValueFromJSONObject(jsonObject,"lastBootTime");


						printOut(methodName+"scName: "+scName);
						printOut(methodName+"instanceId: "+instanceId);
						printOut(methodName+"AvailableMemory: "+strAvailableMemory);
						printOut(methodName+"IpAddress: "+strIpAddress);
						printOut(methodName+"ActiveFrontEndPortsPresent: "+strActiveFrontEndPortsPresent);

						status = getValueFromJSONObject(jsonObject, "status");
						double d_avalMemory = convertToDouble(strAvailableMemory);

                        String statusDescription = getValueFromJSONObject(jsonObject, "statusDescription");

                        // Info fields, in order: scName, instanceId, name, lastBootTime,
                        // statusDescription and ipAddress, joined by fieldSep.
                        strInfo = scName+fieldSep+instanceId+fieldSep+strName+fieldSep+strLastBootTime+fieldSep+statusDescription+fieldSep+strIpAddress;

                        status=status.trim();
						strActiveFrontEndPortsPresent=strActiveFrontEndPortsPresent.trim();
						// Trimmed status text maps onto the shared scale Up 100, Down 95, Degraded
						// 90, Unknown 0.
						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}

						double d_activeFrontEndPortsPresent;
						// Front-end flag: 100 for "true", 0 for anything else, including a missing
						// value.
						if(strActiveFrontEndPortsPresent.equalsIgnoreCase(TRUE)){
							d_activeFrontEndPortsPresent = 100;
						}else{
							d_activeFrontEndPortsPresent = 0;
						}

						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));
						al.add(new Double(d_avalMemory));
						al.add(new Double(d_activeFrontEndPortsPresent));
						al.add(strInfo);

						// A later element with the same scName/instanceId replaces the earlier
						// one.
						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Cache Card
	private Hashtable getScCacheCardHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses cache cards into scName/instanceId mapped to [status code, battery code,
		// batteryCharge, info string]. Battery codes are Normal 100, ExpirationPending 95,
		// AboutToExpire 90, Expired 85 and NoBattery 0. The info string joins scName, instanceId,
		// batteryExpirationDate, cacheSize, statusDescription and alert.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScCacheCardHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			double d_batteryStatusValue = 0;
			String strInfo = null;
			String strBatteryExpiration = null;
			String cacheSize =null;

			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");
						String status = getValueFromJSONObject(jsonObject, "status");
						String batteryStatus = getValueFromJSONObject(jsonObject, "batteryStatus");
						// Charge is parsed directly; missing or unparsable text becomes 0.
						double d_batteryCharge = convertToDouble(getValueFromJSONObject(jsonObject, "batteryCharge"));
						cacheSize = getValueFromJSONObject(jsonObject, "cacheSize");
                        String statusDescription = getValueFromJSONObject(jsonObject, "statusDescription");
                        String alert = getValueFromJSONObject(jsonObject, "alert");
                        String batteryExpirationDate = getValueFromJSONObject(jsonObject, "batteryExpirationDate");

						strInfo = scName+fieldSep+instanceId+fieldSep+batteryExpirationDate+fieldSep+cacheSize+fieldSep+statusDescription+fieldSep+alert;
						status=status.trim();
						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}

						// Battery text is compared without trimming, unlike status.
						if(batteryStatus.equalsIgnoreCase("Normal")){
							d_batteryStatusValue = 100;
						}else if(batteryStatus.equalsIgnoreCase("ExpirationPending")){
							d_batteryStatusValue = 95;
						}else if(batteryStatus.equalsIgnoreCase("AboutToExpire")){
							d_batteryStatusValue = 90;
						} else if(batteryStatus.equalsIgnoreCase("Expired")){
							d_batteryStatusValue = 85;
						} else if(batteryStatus.equalsIgnoreCase("NoBattery")){
							d_batteryStatusValue = 0;
						}



						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));
						al.add(new Double(d_batteryStatusValue));
						al.add(new Double(d_batteryCharge));

						al.add(strInfo);

						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Controller Port
	private Hashtable getScControllerPortHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses controller ports into scName/instanceId mapped to [status code, childStatus code,
		// info string]. Both codes use the Up 100, Down 95, Degraded 90, Unknown 0 scale. The info
		// string carries thirteen fields, from scName through statusMessage, in the order
		// concatenated below.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScControllerPortHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			double d_childStatusValue = 0;
			String strInfo = null;
			String getObjectType = null;
			String virtual = null;
			String embedded = null;
			String transportType = null;
			String iscsiIpAddress = null;
			String cabled = null;
			String frontEndCapable = null;
			String iscsiGateway = null;
			String iscsiSubnetMask = null;
			String iscsiName = null;
			String purpose = null;
			String statusMessage = null;

			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");

						String status = getValueFromJSONObject(jsonObject, "status");
						String childStatus = getValueFromJSONObject(jsonObject, "childStatus");
						virtual = getValueFromJSONObject(jsonObject, "virtual");
						embedded = getValueFromJSONObject(jsonObject, "embedded");
						transportType = getValueFromJSONObject(jsonObject, "transportType");
						iscsiIpAddress = getValueFromJSONObject(jsonObject, "iscsiIpAddress");
						cabled = getValueFromJSONObject(jsonObject, "cabled");
						frontEndCapable = getValueFromJSONObject(jsonObject, "frontEndCapable");
						iscsiGateway = getValueFromJSONObject(jsonObject, "iscsiGateway");
						iscsiSubnetMask = getValueFromJSONObject(jsonObject, "iscsiSubnetMask");
						iscsiName = getValueFromJSONObject(jsonObject, "iscsiName");
						purpose = getValueFromJSONObject(jsonObject, "purpose");
						statusMessage = getValueFromJSONObject(jsonObject, "statusMessage");


						strInfo = scName+fieldSep+instanceId+fieldSep+virtual+fieldSep+embedded+fieldSep+transportType+fieldSep+iscsiIpAddress+fieldSep+cabled+fieldSep+frontEndCapable+fieldSep+iscsiGateway
                            +fieldSep+iscsiSubnetMask+fieldSep+iscsiName+fieldSep+purpose+fieldSep+statusMessage;

						status=status.trim();

						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}

						// childStatus uses the same scale as status, but is not trimmed first.
						if(childStatus.equalsIgnoreCase("Up")){
							d_childStatusValue = 100;
						}else if(childStatus.equalsIgnoreCase("Down")){
							d_childStatusValue = 95;
						}else if(childStatus.equalsIgnoreCase("Degraded")){
							d_childStatusValue = 90;
						} else if(childStatus.equalsIgnoreCase("Unknown")){
							d_childStatusValue = 0;
						}

						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));
						al.add(new Double(d_childStatusValue));

						al.add(strInfo);

						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Temperature Sensor
	private Hashtable getScTemperatureSensorHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses temperature sensors into scName/instanceId mapped to [status code, present flag],
		// where present is 100 for "true" and 0 for "false". No info string is added, so these
		// lists hold only two numbers.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScTemperatureSensorHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			double d_presentValue = 0;
			String strInfo = null;
			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");

						String status = getValueFromJSONObject(jsonObject, "status");
						String present = getValueFromJSONObject(jsonObject, "present");
						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}

						// A present value that is neither "true" nor "false" leaves the flag
						// unchanged.
						if(present.equalsIgnoreCase(TRUE)){
							d_presentValue= 100;
						}else if(present.equalsIgnoreCase(FALSE)){
							d_presentValue = 0;
						}

						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));
						al.add(new Double(d_presentValue));


						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Voltage Sensor
	private Hashtable getScVoltageSensorHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses voltage sensors into scName/instanceId mapped to a one-element list holding the
		// status code.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScVoltageSensorHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			String strInfo = null;

			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");

						String status = getValueFromJSONObject(jsonObject, "status");
						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}


						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));

						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Enclosure
	private Hashtable getScEnclosureHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses enclosures into scName/instanceId mapped to [status code, critical flag,
		// unrecoverable flag]. The two flags are inverted: 100 when the field reads "false",
		// meaning the condition is absent, and 0 for "true" or any other text.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScEnclosureHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			String strInfo = null;
			double d_criticalConditionValue = 100;
			double d_unrecoverableConditionValue = 100;

			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");

						String status = getValueFromJSONObject(jsonObject, "status");
						String criticalCondition = getValueFromJSONObject(jsonObject, "criticalCondition");
						String unrecoverableCondition = getValueFromJSONObject(jsonObject, "unrecoverableCondition");

						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}

						// 100 here means the critical condition is not reported.
						if(criticalCondition.equalsIgnoreCase(FALSE)){
							d_criticalConditionValue= 100;
						}else{
							d_criticalConditionValue = 0;
						}

						if(unrecoverableCondition.equalsIgnoreCase(FALSE)){
							d_unrecoverableConditionValue = 100;
						}else{
							d_unrecoverableConditionValue = 0;
						}

						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));
						al.add(new Double(d_criticalConditionValue));
						al.add(new Double(d_unrecoverableConditionValue));


						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Enclosure IO Port
	private Hashtable getScEnclosureIoPortHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses enclosure IO ports into scName/instanceId mapped to [status code, present flag,
		// childStatus code, info string]. The info string joins scName, instanceId, ioModuleIndex,
		// ioModulePosition, ioPortPosition, ioPortSide and phyLaneStatus.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScEnclosureIoPortHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			double d_presentValue = 0;
			double d_childStatusValue = 0;
			String strInfo = null;

			String status = null;
			String present = null;
			String childStatus = null;
			String ioModuleIndex = null;
			String ioModulePosition = null;
			String ioPortSide = null;
			String ioPortPosition = null;
			String phyLaneStatus = null;

			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);


						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");
						status = getValueFromJSONObject(jsonObject, "status");
						present = getValueFromJSONObject(jsonObject, "present");
						childStatus = getValueFromJSONObject(jsonObject, "childStatus");
						ioModuleIndex = getValueFromJSONObject(jsonObject, "ioModuleIndex");
						ioModulePosition = getValueFromJSONObject(jsonObject, "ioModulePosition");
						ioPortPosition = getValueFromJSONObject(jsonObject, "ioPortPosition");
						ioPortSide = getValueFromJSONObject(jsonObject, "ioPortSide");
						phyLaneStatus = getValueFromJSONObject(jsonObject, "phyLaneStatus");


						strInfo = scName+fieldSep+instanceId+fieldSep+ioModuleIndex+fieldSep+ioModulePosition+fieldSep+ioPortPosition+fieldSep+ioPortSide+fieldSep+phyLaneStatus; 

						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}

						if(present.equalsIgnoreCase(TRUE)){
							d_presentValue= 100;
						}else if(present.equalsIgnoreCase(FALSE)){
							d_presentValue = 0;
						}

						if(childStatus.equalsIgnoreCase("Up")){
							d_childStatusValue = 100;
						}else if(childStatus.equalsIgnoreCase("Down")){
							d_childStatusValue = 95;
						}else if(childStatus.equalsIgnoreCase("Degraded")){
							d_childStatusValue = 90;
						} else if(childStatus.equalsIgnoreCase("Unknown")){
							d_childStatusValue = 0;
						}

						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));
						al.add(new Double(d_presentValue));
						al.add(new Double(d_childStatusValue));

						al.add(strInfo);

						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Volume
	private Hashtable getScVolumeHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses volumes into scName/instanceId mapped to [status code, active, liveVolume,
		// mapped, info string], where each flag is 100 for "true" and 0 for "false". The info
		// string joins fifteen fields from scName to volumeFolderPath; configuredSize is kept as
		// text there and not converted.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScVolumeHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			double d_activeValue = 0;
			double d_liveVolumeValue = 0;
			double d_mappedValue = 0;
			String strInfo = null;

			String migration = null;
			String cmmDestination = null;
			String cmmSource = null;
			String configuredSize = null;
			String deleteAllowed = null;
			String deviceId = null;
			String flashOptimized = null;
			String inRecycleBin = null;
			String replayAllowed = null;
			String replicationDestination = null;
			String secureDataUsed = null;
            String replicationSource = null;
            String volumeFolderPath = null;

			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");
						String status = getValueFromJSONObject(jsonObject, "status");

						String active = getValueFromJSONObject(jsonObject, "active");
						String liveVolume = getValueFromJSONObject(jsonObject, "liveVolume");
						String mapped = getValueFromJSONObject(jsonObject, "mapped");
						migration = getValueFromJSONObject(jsonObject, "migration");
						cmmDestination = getValueFromJSONObject(jsonObject, "cmmDestination");
						cmmSource = getValueFromJSONObject(jsonObject, "cmmSource");
						configuredSize = getValueFromJSONObject(jsonObject, "configuredSize");

						deleteAllowed = getValueFromJSONObject(jsonObject, "deleteAllowed");
						deviceId = getValueFromJSONObject(jsonObject, "deviceId");
						flashOptimized = getValueFromJSONObject(jsonObject, "flashOptimized");
						inRecycleBin = getValueFromJSONObject(jsonObject, "inRecycleBin");
						replayAllowed = getValueFromJSONObject(jsonObject, "replayAllowed");
						replicationDestination = getValueFromJSONObject(jsonObject, "replicationDestination");
						secureDataUsed = getValueFromJSONObject(jsonObject, "secureDataUsed");
						replicationSource = getValueFromJSONObject(jsonObject, "replicationSource");
						volumeFolderPath = getValueFromJSONObject(jsonObject, "volumeFolderPath");


						strInfo = scName+fieldSep+instanceId+fieldSep+migration+fieldSep+cmmDestination+fieldSep+cmmSource+fieldSep+configuredSize+fieldSep+deleteAllowed+fieldSep+deviceId
                            +fieldSep+flashOptimized+fieldSep+inRecycleBin+fieldSep+replayAllowed+fieldSep+replicationDestination+fieldSep+secureDataUsed+fieldSep+replicationSource+fieldSep+volumeFolderPath;

						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}

						// A flag that is neither "true" nor "false" does not change its value for
						// this element.
						if(active.equalsIgnoreCase(TRUE)){
							d_activeValue= 100;
						}else if(active.equalsIgnoreCase(FALSE)){
							d_activeValue = 0;
						}

						if(liveVolume.equalsIgnoreCase(TRUE)){
							d_liveVolumeValue= 100;
						}else if(liveVolume.equalsIgnoreCase(FALSE)){
							d_liveVolumeValue = 0;
						}

						if(mapped.equalsIgnoreCase(TRUE)){
							d_mappedValue= 100;
						}else if(mapped.equalsIgnoreCase(FALSE)){
							d_mappedValue = 0;
						}

						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));
						al.add(new Double(d_activeValue));
						al.add(new Double(d_liveVolumeValue));
						al.add(new Double(d_mappedValue));

						al.add(strInfo);

						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

	//storage Center Volume Folder
	private Hashtable getScVolumeFolderHTFromJSONString(String jsonArrayTextArrayString) {
		// Parses volume folders into scName/instanceId mapped to [status code, info string]. The
		// info string joins scName, instanceId, folderPath, parentIndex, root, okToDelete and
		// deleteAllowed.
		String jsonText = jsonArrayTextArrayString ;
		String methodName = methodNameTemplate("getScVolumeFolderHTFromJSONString");
		Hashtable ht = new Hashtable();
		if(jsonText != null && jsonText.length() > 0) {
			//Create a JSONParser object
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;

			String scName = null;
			String instanceId = null;
			double d_statusValue = 0;
			String strInfo = null;
			String folderPath = null;
			String parentIndex = null;
			String root = null;
			String okToDelete = null;
			String deleteAllowed = null;

			try {
				//Parse string to a JSONObject
				jsonArray = (JSONArray) jsonParser.parse(jsonText);

				//print the jsonObject
				printOut(methodName + "jsonArray   :" + jsonArray);

				try {
					int lenOfJSONArray = jsonArray.size();
					for (int i = 0; i < lenOfJSONArray; i++) {
						jsonObject = (JSONObject) jsonArray.get(i);

						scName = getValueFromJSONObject(jsonObject, "scName");
						instanceId = getValueFromJSONObject(jsonObject, "instanceId");
						String status = getValueFromJSONObject(jsonObject, "status");

						folderPath = getValueFromJSONObject(jsonObject, "folderPath");
						parentIndex = getValueFromJSONObject(jsonObject, "parentIndex");
						root = getValueFromJSONObject(jsonObject, "root");
						okToDelete = getValueFromJSONObject(jsonObject, "okToDelete");
						deleteAllowed = getValueFromJSONObject(jsonObject, "deleteAllowed");

						strInfo = scName+fieldSep+instanceId+fieldSep+folderPath+fieldSep+parentIndex+fieldSep+root+fieldSep+okToDelete+fieldSep+deleteAllowed;

						if(status.equalsIgnoreCase("Up")){
							d_statusValue = 100;
						}else if(status.equalsIgnoreCase("Down")){
							d_statusValue = 95;
						}else if(status.equalsIgnoreCase("Degraded")){
							d_statusValue = 90;
						} else if(status.equalsIgnoreCase("Unknown")){
							d_statusValue = 0;
						}
						ArrayList al = new ArrayList();
						al.add(new Double(d_statusValue));

						al.add(strInfo);

						ht.put(scName+INFO_SEPERATOR+instanceId,al);
					}

				} catch (Exception ihex) {
					ihex.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		printOut(methodName + "Final dataHashtable   to return :" + ht);
		return ht;
	}

    //storage Center Controller IO USAGE
    private Hashtable getScControllerIOUsageHTFromJSONString(String jsonArrayTextArrayString) {
        // Parses controller IO figures into scName/instanceId mapped to eleven doubles in fixed
        // order: cpuPercentUsage, memoryPercentUsage, read IOPS, read KB/s, read latency, write
        // IOPS, write KB/s, write latency, total IOPS, total KB/s and average KB per IO. Values
        // are stored as parsed, with no scaling.
        String jsonText = jsonArrayTextArrayString ;
        String methodName = methodNameTemplate("getScControllerIOUsageHTFromJSONString");
        Hashtable ht = new Hashtable();
        if(jsonText != null && jsonText.length() > 0) {
            //Create a JSONParser object
            JSONParser jsonParser = new JSONParser();
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;

            String scName = null;
            String instanceId = null;
            double d_cpuPercentUsage = DEFAULT_MINUS_FIVE;
            double d_memoryPercentUsage = DEFAULT_MINUS_FIVE;
            double d_readIops = DEFAULT_MINUS_FIVE;
            double d_readKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_readLatency = DEFAULT_MINUS_FIVE;
            double d_writeIops = DEFAULT_MINUS_FIVE;
            double d_writeKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_writeLatency = DEFAULT_MINUS_FIVE;
            double d_totalIops = DEFAULT_MINUS_FIVE;
            double d_totalKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_averageKbPerIo = DEFAULT_MINUS_FIVE;

            String strCpuPercentUsage = null;
            String strMemoryPercentUsage = null;
            String strReadIops = null;
            String strReadKbPerSecond = null;
            String strReadLatency = null;
            String strWriteIops = null;
            String strWriteKbPerSecond = null;
            String strWriteLatency = null;
            String strTotalIops = null;
            String strTotalKbPerSecond = null;
            String strAverageKbPerIo = null;


            try {
                //Parse string to a JSONObject
                jsonArray = (JSONArray) jsonParser.parse(jsonText);

                //print the jsonObject
                printOut(methodName + "jsonArray   :" + jsonArray);

                try {
                    int lenOfJSONArray = jsonArray.size();
                    for (int i = 0; i < lenOfJSONArray; i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);

                        scName = getValueFromJSONObject(jsonObject, "scName");
                        instanceId = getValueFromJSONObject(jsonObject, "instanceId");
                        strCpuPercentUsage = getValueFromJSONObject(jsonObject, "cpuPercentUsage");
                        strMemoryPercentUsage = getValueFromJSONObject(jsonObject, "memoryPercentUsage");
                        strReadIops = getValueFromJSONObject(jsonObject, "readIops");

                        strReadKbPerSecond = getValueFromJSONObject(jsonObject, "readKbPerSecond");
                        strReadLatency = getValueFromJSONObject(jsonObject, "readLatency");
                        strWriteIops = getValueFromJSONObject(jsonObject, "writeIops");
                        strWriteKbPerSecond = getValueFromJSONObject(jsonObject, "writeKbPerSecond");
                        strWriteLatency = getValueFromJSONObject(jsonObject, "writeLatency");

                        strTotalIops = getValueFromJSONObject(jsonObject, "totalIops");
                        strTotalKbPerSecond = getValueFromJSONObject(jsonObject, "totalKbPerSecond");
                        strAverageKbPerIo = getValueFromJSONObject(jsonObject, "averageKbPerIo");

                        // convertToDouble turns an absent or unparsable value into 0, so the -5
                        // initial values are replaced for every element.
                        d_cpuPercentUsage=convertToDouble(strCpuPercentUsage);
                        d_memoryPercentUsage=convertToDouble(strMemoryPercentUsage);
                        d_readIops=convertToDouble(strReadIops);
                        d_readKbPerSecond=convertToDouble(strReadKbPerSecond);
                        d_readLatency=convertToDouble(strReadLatency);

                        d_writeIops=convertToDouble(strWriteIops);
                        d_writeKbPerSecond=convertToDouble(strWriteKbPerSecond);
                        d_writeLatency=convertToDouble(strWriteLatency);
                        d_totalIops=convertToDouble(strTotalIops);
                        d_totalKbPerSecond=convertToDouble(strTotalKbPerSecond);

                        d_averageKbPerIo=convertToDouble(strAverageKbPerIo);

                        printOut(methodName+"scName: "+scName);
                        printOut(methodName+"instanceId: "+instanceId);

                        printOut(methodName+"cpuPercentUsage: "+d_cpuPercentUsage);
                        printOut(methodName+"memoryPercentUsage: "+d_memoryPercentUsage);
                        printOut(methodName+"readIops: "+d_readIops);

                        printOut(methodName+"readKbPerSecond: "+d_readKbPerSecond);
                        printOut(methodName+"readLatency: "+d_readLatency);

                        printOut(methodName+"writeIops: "+d_writeIops);
                        printOut(methodName+"writeKbPerSecond: "+d_writeKbPerSecond);
                        printOut(methodName+"writeLatency: "+d_writeLatency);
                        printOut(methodName+"totalIops: "+d_totalIops);

                        printOut(methodName+"totalKbPerSecond: "+d_totalKbPerSecond);
                        printOut(methodName+"averageKbPerIo: "+d_averageKbPerIo);

                        ArrayList<Double> al = new ArrayList();
                        al.add(new Double(d_cpuPercentUsage)); //0
                        al.add(new Double(d_memoryPercentUsage));
                        al.add(new Double(d_readIops));
                        al.add(new Double(d_readKbPerSecond));
                        al.add(new Double(d_readLatency));

                        al.add(new Double(d_writeIops)); //5
                        al.add(new Double(d_writeKbPerSecond));
                        al.add(new Double(d_writeLatency));
                        al.add(new Double(d_totalIops));
                        al.add(new Double(d_totalKbPerSecond));

                        al.add(new Double(d_averageKbPerIo));

                        ht.put(scName+INFO_SEPERATOR+instanceId,al);
                    }

                } catch (Exception ihex) {
                    ihex.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        printOut(methodName + "Final dataHashtable   to return :" + ht);
        return ht;
    }

    //storage Center Controller Port IO USAGE
    private Hashtable getScControllerPortIOUsageHTFromJSONString(String jsonArrayTextArrayString) {
        // Controller-port IO figures: nine doubles per port. These are the controller list without
        // its CPU and memory percentages, in the same read, write, total, average order.
        String jsonText = jsonArrayTextArrayString ;
        String methodName = methodNameTemplate("getScControllerPortIOUsageHTFromJSONString");
        Hashtable ht = new Hashtable();
        if(jsonText != null && jsonText.length() > 0) {
            //Create a JSONParser object
            JSONParser jsonParser = new JSONParser();
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;

            String scName = null;
            String instanceId = null;
            double d_readIops = DEFAULT_MINUS_FIVE;
            double d_readKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_readLatency = DEFAULT_MINUS_FIVE;
            double d_writeIops = DEFAULT_MINUS_FIVE;
            double d_writeKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_writeLatency = DEFAULT_MINUS_FIVE;
            double d_totalIops = DEFAULT_MINUS_FIVE;
            double d_totalKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_averageKbPerIo = DEFAULT_MINUS_FIVE;

            String strReadIops = null;
            String strReadKbPerSecond = null;
            String strReadLatency = null;
            String strWriteIops = null;
            String strWriteKbPerSecond = null;
            String strWriteLatency = null;
            String strTotalIops = null;
            String strTotalKbPerSecond = null;
            String strAverageKbPerIo = null;


            try {
                //Parse string to a JSONObject
                jsonArray = (JSONArray) jsonParser.parse(jsonText);

                //print the jsonObject
                printOut(methodName + "jsonArray   :" + jsonArray);

                try {
                    int lenOfJSONArray = jsonArray.size();
                    for (int i = 0; i < lenOfJSONArray; i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);

                        scName = getValueFromJSONObject(jsonObject, "scName");
                        instanceId = getValueFromJSONObject(jsonObject, "instanceId");
                        strReadIops = getValueFromJSONObject(jsonObject, "readIops");

                        strReadKbPerSecond = getValueFromJSONObject(jsonObject, "readKbPerSecond");
                        strReadLatency = getValueFromJSONObject(jsonObject, "readLatency");
                        strWriteIops = getValueFromJSONObject(jsonObject, "writeIops");
                        strWriteKbPerSecond = getValueFromJSONObject(jsonObject, "writeKbPerSecond");
                        strWriteLatency = getValueFromJSONObject(jsonObject, "writeLatency");

                        strTotalIops = getValueFromJSONObject(jsonObject, "totalIops");
                        strTotalKbPerSecond = getValueFromJSONObject(jsonObject, "totalKbPerSecond");
                        strAverageKbPerIo = getValueFromJSONObject(jsonObject, "averageKbPerIo");

                        // Each figure goes through convertToDouble, so a hyphen placeholder
                        // becomes 0.
                        d_readIops=convertToDouble(strReadIops);
                        d_readKbPerSecond=convertToDouble(strReadKbPerSecond);
                        d_readLatency=convertToDouble(strReadLatency);

                        d_writeIops=convertToDouble(strWriteIops);
                        d_writeKbPerSecond=convertToDouble(strWriteKbPerSecond);
                        d_writeLatency=convertToDouble(strWriteLatency);
                        d_totalIops=convertToDouble(strTotalIops);
                        d_totalKbPerSecond=convertToDouble(strTotalKbPerSecond);

                        d_averageKbPerIo=convertToDouble(strAverageKbPerIo);

                        printOut(methodName+"scName: "+scName);
                        printOut(methodName+"instanceId: "+instanceId);

                        printOut(methodName+"readIops: "+d_readIops);
                        printOut(methodName+"readKbPerSecond: "+d_readKbPerSecond);
                        printOut(methodName+"readLatency: "+d_readLatency);

                        printOut(methodName+"writeIops: "+d_writeIops);
                        printOut(methodName+"writeKbPerSecond: "+d_writeKbPerSecond);
                        printOut(methodName+"writeLatency: "+d_writeLatency);
                        printOut(methodName+"totalIops: "+d_totalIops);

                        printOut(methodName+"totalKbPerSecond: "+d_totalKbPerSecond);
                        printOut(methodName+"averageKbPerIo: "+d_averageKbPerIo);

                        ArrayList<Double> al = new ArrayList();

                        al.add(new Double(d_readIops));//0
                        al.add(new Double(d_readKbPerSecond));
                        al.add(new Double(d_readLatency));

                        al.add(new Double(d_writeIops));
                        al.add(new Double(d_writeKbPerSecond));
                        al.add(new Double(d_writeLatency));
                        al.add(new Double(d_totalIops));
                        al.add(new Double(d_totalKbPerSecond));

                        al.add(new Double(d_averageKbPerIo));

                        ht.put(scName+INFO_SEPERATOR+instanceId,al);
                    }

                } catch (Exception ihex) {
                    ihex.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        printOut(methodName + "Final dataHashtable   to return :" + ht);
        return ht;
    }

    //storage Center disk IO USAGE
    private Hashtable getScDiskIOUsageHTFromJSONString(String jsonArrayTextArrayString) {
        // Disk IO figures: ten doubles per disk, with ioPending first, followed by the nine read,
        // write, total and average figures in controller-port order.
        String jsonText = jsonArrayTextArrayString ;
        String methodName = methodNameTemplate("getScDiskIOUsageHTFromJSONString");
        Hashtable ht = new Hashtable();
        if(jsonText != null && jsonText.length() > 0) {
            //Create a JSONParser object
            JSONParser jsonParser = new JSONParser();
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;

            String scName = null;
            String instanceId = null;
            double d_ioPending = DEFAULT_MINUS_FIVE;
            double d_readIops = DEFAULT_MINUS_FIVE;
            double d_readKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_readLatency = DEFAULT_MINUS_FIVE;
            double d_writeIops = DEFAULT_MINUS_FIVE;
            double d_writeKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_writeLatency = DEFAULT_MINUS_FIVE;
            double d_totalIops = DEFAULT_MINUS_FIVE;
            double d_totalKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_averageKbPerIo = DEFAULT_MINUS_FIVE;

            String strIoPending = null;
            String strReadIops = null;
            String strReadKbPerSecond = null;
            String strReadLatency = null;
            String strWriteIops = null;
            String strWriteKbPerSecond = null;
            String strWriteLatency = null;
            String strTotalIops = null;
            String strTotalKbPerSecond = null;
            String strAverageKbPerIo = null;


            try {
                //Parse string to a JSONObject
                jsonArray = (JSONArray) jsonParser.parse(jsonText);

                //print the jsonObject
                printOut(methodName + "jsonArray   :" + jsonArray);

                try {
                    int lenOfJSONArray = jsonArray.size();
                    for (int i = 0; i < lenOfJSONArray; i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);

                        scName = getValueFromJSONObject(jsonObject, "scName");
                        instanceId = getValueFromJSONObject(jsonObject, "instanceId");
                        strIoPending = getValueFromJSONObject(jsonObject, "ioPending");
                        strReadIops = getValueFromJSONObject(jsonObject, "readIops");
                        strReadKbPerSecond = getValueFromJSONObject(jsonObject, "readKbPerSecond");

                        strReadLatency = getValueFromJSONObject(jsonObject, "readLatency");
                        strWriteIops = getValueFromJSONObject(jsonObject, "writeIops");
                        strWriteKbPerSecond = getValueFromJSONObject(jsonObject, "writeKbPerSecond");
                        strWriteLatency = getValueFromJSONObject(jsonObject, "writeLatency");
                        strTotalIops = getValueFromJSONObject(jsonObject, "totalIops");

                        strTotalKbPerSecond = getValueFromJSONObject(jsonObject, "totalKbPerSecond");
                        strAverageKbPerIo = getValueFromJSONObject(jsonObject, "averageKbPerIo");

                        d_ioPending=convertToDouble(strIoPending);
                        d_readIops=convertToDouble(strReadIops);
                        d_readKbPerSecond=convertToDouble(strReadKbPerSecond);
                        d_readLatency=convertToDouble(strReadLatency);

                        d_writeIops=convertToDouble(strWriteIops);
                        d_writeKbPerSecond=convertToDouble(strWriteKbPerSecond);
                        d_writeLatency=convertToDouble(strWriteLatency);
                        d_totalIops=convertToDouble(strTotalIops);

                        d_totalKbPerSecond=convertToDouble(strTotalKbPerSecond);
                        d_averageKbPerIo=convertToDouble(strAverageKbPerIo);

                        printOut(methodName+"scName: "+scName);
                        printOut(methodName+"instanceId: "+instanceId);
                        printOut(methodName+"ioPending: "+d_ioPending);

                        printOut(methodName+"readIops: "+d_readIops);
                        printOut(methodName+"readKbPerSecond: "+d_readKbPerSecond);
                        printOut(methodName+"readLatency: "+d_readLatency);
                        printOut(methodName+"writeIops: "+d_writeIops);

                        printOut(methodName+"writeKbPerSecond: "+d_writeKbPerSecond);
                        printOut(methodName+"writeLatency: "+d_writeLatency);
                        printOut(methodName+"totalIops: "+d_totalIops);
                        printOut(methodName+"totalKbPerSecond: "+d_totalKbPerSecond);

                        printOut(methodName+"averageKbPerIo: "+d_averageKbPerIo);

                        ArrayList<Double> al = new ArrayList();
                        al.add(new Double(d_ioPending));//0
                        al.add(new Double(d_readIops));
                        al.add(new Double(d_readKbPerSecond));

                        al.add(new Double(d_readLatency));
                        al.add(new Double(d_writeIops));
                        al.add(new Double(d_writeKbPerSecond));
                        al.add(new Double(d_writeLatency));
                        al.add(new Double(d_totalIops));
                        al.add(new Double(d_totalKbPerSecond));

                        al.add(new Double(d_averageKbPerIo));

                        ht.put(scName+INFO_SEPERATOR+instanceId,al);
                    }

                } catch (Exception ihex) {
                    ihex.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        printOut(methodName + "Final dataHashtable   to return :" + ht);
        return ht;
    }

    //storage Center Volume IO USAGE
    private Hashtable getScVolumeIOUsageHTFromJSONString(String jsonArrayTextArrayString) {
        // Volume IO figures: fourteen doubles per volume. ioPending, maxIopsAllowed,
        // maxKbPerSecondAllowed, qosLatency and xferLatency come first, then the nine read, write,
        // total and average figures.
        String jsonText = jsonArrayTextArrayString ;
        String methodName = methodNameTemplate("getScVolumeIOUsageHTFromJSONString");
        Hashtable ht = new Hashtable();
        if(jsonText != null && jsonText.length() > 0) {
            //Create a JSONParser object
            JSONParser jsonParser = new JSONParser();
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;

            String scName = null;
            String instanceId = null;
            double d_ioPending = DEFAULT_MINUS_FIVE;
            double d_maxIopsAllowed = DEFAULT_MINUS_FIVE;
            double d_maxKbPerSecondAllowed= DEFAULT_MINUS_FIVE;
            double d_qosLatency = DEFAULT_MINUS_FIVE;
            double d_xferLatency = DEFAULT_MINUS_FIVE;
            double d_readIops = DEFAULT_MINUS_FIVE;
            double d_readKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_readLatency = DEFAULT_MINUS_FIVE;
            double d_writeIops = DEFAULT_MINUS_FIVE;
            double d_writeKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_writeLatency = DEFAULT_MINUS_FIVE;
            double d_totalIops = DEFAULT_MINUS_FIVE;
            double d_totalKbPerSecond = DEFAULT_MINUS_FIVE;
            double d_averageKbPerIo = DEFAULT_MINUS_FIVE;

            String strIoPending = null;
            String strMaxIopsAllowed = null;
            String strMaxKbPerSecondAllowed = null;
            String strQosLatency = null;
            String strXferLatency = null;

            String strReadIops = null;
            String strReadKbPerSecond = null;
            String strReadLatency = null;

            String strWriteIops = null;
            String strWriteKbPerSecond = null;
            String strWriteLatency = null;

            String strTotalIops = null;
            String strTotalKbPerSecond = null;
            String strAverageKbPerIo = null;


            try {
                //Parse string to a JSONObject
                jsonArray = (JSONArray) jsonParser.parse(jsonText);

                //print the jsonObject
                printOut(methodName + "jsonArray   :" + jsonArray);

                try {
                    int lenOfJSONArray = jsonArray.size();
                    for (int i = 0; i < lenOfJSONArray; i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);

                        scName = getValueFromJSONObject(jsonObject, "scName");
                        instanceId = getValueFromJSONObject(jsonObject, "instanceId");

                        strIoPending = getValueFromJSONObject(jsonObject, "ioPending");
                        strMaxIopsAllowed = getValueFromJSONObject(jsonObject, "maxIopsAllowed");
                        strMaxKbPerSecondAllowed = getValueFromJSONObject(jsonObject, "maxKbPerSecondAllowed");

                        strQosLatency = getValueFromJSONObject(jsonObject, "qosLatency");
                        strXferLatency = getValueFromJSONObject(jsonObject, "xferLatency");

                        strReadIops = getValueFromJSONObject(jsonObject, "readIops");
                        strReadKbPerSecond = getValueFromJSONObject(jsonObject, "readKbPerSecond");
                        strReadLatency = getValueFromJSONObject(jsonObject, "readLatency");

                        strWriteIops = getValueFromJSONObject(jsonObject, "writeIops");
                        strWriteKbPerSecond = getValueFromJSONObject(jsonObject, "writeKbPerSecond");
                        strWriteLatency = getValueFromJSONObject(jsonObject, "writeLatency");

                        strTotalIops = getValueFromJSONObject(jsonObject, "totalIops");
                        strTotalKbPerSecond = getValueFromJSONObject(jsonObject, "totalKbPerSecond");
                        strAverageKbPerIo = getValueFromJSONObject(jsonObject, "averageKbPerIo");

                        // The QoS limits and latencies are converted like the rest, so an absent
                        // limit is stored as 0.
                        d_ioPending=convertToDouble(strIoPending);
                        d_maxIopsAllowed=convertToDouble(strMaxIopsAllowed);
                        d_maxKbPerSecondAllowed=convertToDouble(strMaxKbPerSecondAllowed);

                        d_qosLatency=convertToDouble(strQosLatency);
                        d_xferLatency=convertToDouble(strXferLatency);

                        d_readIops=convertToDouble(strReadIops);
                        d_readKbPerSecond=convertToDouble(strReadKbPerSecond);
                        d_readLatency=convertToDouble(strReadLatency);

                        d_writeIops=convertToDouble(strWriteIops);
                        d_writeKbPerSecond=convertToDouble(strWriteKbPerSecond);
                        d_writeLatency=convertToDouble(strWriteLatency);

                        d_totalIops=convertToDouble(strTotalIops);
                        d_totalKbPerSecond=convertToDouble(strTotalKbPerSecond);

                        d_averageKbPerIo=convertToDouble(strAverageKbPerIo);

                        printOut(methodName+"scName: "+scName);
                        printOut(methodName+"instanceId: "+instanceId);
                        printOut(methodName+"ioPending: "+d_ioPending);

                        printOut(methodName+"maxIopsAllowed: "+d_maxIopsAllowed);
                        printOut(methodName+"maxKbPerSecondAllowed: "+d_maxKbPerSecondAllowed);

                        printOut(methodName+"qosLatency: "+d_qosLatency);
                        printOut(methodName+"xferLatency: "+d_xferLatency);
                        printOut(methodName+"readIops: "+d_readIops);
                        printOut(methodName+"readKbPerSecond: "+d_readKbPerSecond);
                        printOut(methodName+"readLatency: "+d_readLatency);

                        printOut(methodName+"writeIops: "+d_writeIops);
                        printOut(methodName+"writeKbPerSecond: "+d_writeKbPerSecond);
                        printOut(methodName+"writeLatency: "+d_writeLatency);
                        printOut(methodName+"totalIops: "+d_totalIops);

                        printOut(methodName+"totalKbPerSecond: "+d_totalKbPerSecond);
                        printOut(methodName+"averageKbPerIo: "+d_averageKbPerIo);

                        ArrayList<Double> al = new ArrayList();
                        al.add(new Double(d_ioPending));//0
                        al.add(new Double(d_maxIopsAllowed));
                        al.add(new Double(d_maxKbPerSecondAllowed));
                        al.add(new Double(d_qosLatency));
                        al.add(new Double(d_xferLatency));

                        al.add(new Double(d_readIops));
                        al.add(new Double(d_readKbPerSecond));
                        al.add(new Double(d_readLatency));
                        al.add(new Double(d_writeIops));
                        al.add(new Double(d_writeKbPerSecond));
                        al.add(new Double(d_writeLatency));
                        al.add(new Double(d_totalIops));
                        al.add(new Double(d_totalKbPerSecond));
                        al.add(new Double(d_averageKbPerIo));

                        ht.put(scName+INFO_SEPERATOR+instanceId,al);
                    }

                } catch (Exception ihex) {
                    ihex.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        printOut(methodName + "Final dataHashtable   to return :" + ht);
        return ht;
    }

	/**
	 * Returns nullDefaultVal for blank, "null", "none" or hyphen input. Otherwise it uppercases
	 * the trimmed text and cuts it before the first occurrence of toBeRemoved, which must itself
	 * be uppercase to match: "512 bytes" becomes "512". When the token is absent, the trimmed text
	 * comes back in its own case, so "abc" stays "abc".
	 */
	protected  String searchAndRemoveString(String input, String toBeRemoved, String nullDefaultVal){
		String methodName = methodNameTemplate("searchAndRemoveString");

		if (input == null || input.trim().length() <= 0 || input.equalsIgnoreCase("null") || input.equalsIgnoreCase("none")){
			return nullDefaultVal;
		}

		String output = "";
		output = input;
		output = validateString(output);
		if(output.equalsIgnoreCase(HYPHEN)){
			return nullDefaultVal;
		}
		String upperOutput =  output.toUpperCase();

		if (upperOutput.indexOf(toBeRemoved)>-1){
			output= upperOutput.substring(0,upperOutput.indexOf(toBeRemoved)).trim();
		}
		return output;
	}


	/**
	 * Returns the cached capacity table for this reportingName, shaped {index:
	 * {scName/instanceName: 13 values}}. getData returns null when nothing is cached, and that
	 * null replaces the empty table created below, so callers can receive null.
	 */
	protected Hashtable getStorageCenterCapacityData(){
		final String methodName = methodNameTemplate("getStorageCenterCapacityData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_CAPACITY);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}

	/**
	 * Cached alerts, mapping status name to a list of info strings. The result is null when no
	 * collection has been published or the measure is absent.
	 */
	protected Hashtable getStorageCenterAlertData(){
		final String methodName = methodNameTemplate("getStorageCenterAlertData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_ALERTS);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}

	/**
	 * Cached controller table, mapping scName/instanceId to [status, availableMemory, front-end
	 * flag, info]; null when nothing is cached.
	 */
	protected Hashtable getStorageCenterControllerData(){
		final String methodName = methodNameTemplate("getStorageCenterControllerData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_CONTROLLER);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached cache-card table, with four-element lists; null when nothing is cached.
	 */
	protected Hashtable getStorageCenterCacheCardData(){
		final String methodName = methodNameTemplate("getStorageCenterCacheCardData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_CACHE_CARD);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached controller-port table, with [status, childStatus, info] lists.
	 */
	protected Hashtable getStorageCenterControllerPortData(){
		final String methodName = methodNameTemplate("getStorageCenterControllerPortData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_CONTROLLER_PORT);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached temperature-sensor table, with [status, present] lists.
	 */
	protected Hashtable getStorageCenterTemperatureSensorData(){
		final String methodName = methodNameTemplate("getStorageCenterTemperatureSensorData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_TEMPERATURE_SENSOR);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached voltage-sensor table, with one-element status lists.
	 */
	protected Hashtable getStorageCenterVoltageSensorData(){
		final String methodName = methodNameTemplate("getStorageCenterVoltageSensorData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_VOLTAGE_SENSOR);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached enclosure table, with [status, critical, unrecoverable] lists.
	 */
	protected Hashtable getStorageCenterEnclosureData(){
		final String methodName = methodNameTemplate("getStorageCenterEnclosureData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_ENCLOSURE);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached enclosure IO port table, with [status, present, childStatus, info] lists.
	 */
	protected Hashtable getStorageCenterEnclosureIOPortData(){
		final String methodName = methodNameTemplate("getStorageCenterEnclosureIOPortData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_ENCLOSURE_IO_PORT);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached volume table, with [status, active, liveVolume, mapped, info] lists.
	 */
	protected Hashtable getStorageCenterVolumeData(){
		final String methodName = methodNameTemplate("getStorageCenterVolumeData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_VOLUME);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}
	/**
	 * Cached volume-folder table, with [status, info] lists.
	 */
	protected Hashtable getStorageCenterVolumeFolderData(){
		final String methodName = methodNameTemplate("getStorageCenterVolumeFolderData");

		Hashtable dataHT =  new Hashtable();
		try {
				try {
					dataHT = getData(STORAGE_CENTER_VOLUME_FOLDER);

				}catch(Exception ex){
					printOutStackTrace(methodName+"Error ",ex);
				}
			} catch (Exception ihex2) {
				ihex2.printStackTrace();
				printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
			}
		return dataHT;
	}

	/**
	 * Reads the IO cache through getDataPerformance instead of getData, so it sees only what
	 * setDataForPerformance published; null when nothing is cached.
	 */
	protected Hashtable getStorageCenterControllerIOUsageData(){
		final String methodName = methodNameTemplate("getStorageCenterControllerIOUsageData");

		Hashtable dataHT =  new Hashtable();
		try {
			try {
				dataHT = getDataPerformance(STORAGE_CENTER_CONTROLLER_IO_USAGE);

			}catch(Exception ex){
				printOutStackTrace(methodName+"Error ",ex);
			}
		} catch (Exception ihex2) {
			ihex2.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
		}
		return dataHT;
	}

	/**
	 * Cached controller-port IO table, with nine doubles per port.
	 */
	protected Hashtable getStorageCenterControllerPortIOUsageData(){
		final String methodName = methodNameTemplate("getStorageCenterControllerPortIOUsageData");

		Hashtable dataHT =  new Hashtable();
		try {
			try {
				dataHT = getDataPerformance(STORAGE_CENTER_CONTROLLER_PORT_IO_USAGE);

			}catch(Exception ex){
				printOutStackTrace(methodName+"Error ",ex);
			}
		} catch (Exception ihex2) {
			ihex2.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
		}
		return dataHT;
	}

	/**
	 * Cached disk IO table, with ten doubles per disk.
	 */
	protected Hashtable getStorageCenterDiskIOUsageData(){
		final String methodName = methodNameTemplate("getStorageCenterDiskIOUsageData");

		Hashtable dataHT =  new Hashtable();
		try {
			try {
				dataHT = getDataPerformance(STORAGE_CENTER_DISK_IO_USAGE);

			}catch(Exception ex){
				printOutStackTrace(methodName+"Error ",ex);
			}
		} catch (Exception ihex2) {
			ihex2.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
		}
		return dataHT;
	}

	/**
	 * Cached volume IO table, with fourteen doubles per volume.
	 */
	protected Hashtable getStorageCenterVolumeIOUsageData(){
		final String methodName = methodNameTemplate("getStorageCenterVolumeIOUsageData");

		Hashtable dataHT =  new Hashtable();
		try {
			try {
				dataHT = getDataPerformance(STORAGE_CENTER_VOLUME_IO_USAGE);

			}catch(Exception ex){
				printOutStackTrace(methodName+"Error ",ex);
			}
		} catch (Exception ihex2) {
			ihex2.printStackTrace();
			printOutStackTrace(methodName + "exception raised while collect the data :", ihex2);
		}
		return dataHT;
	}

	/**
	 * Reads one field as text. The "" + concatenation turns a missing key into "null", which, like
	 * blank or "none", becomes the hyphen placeholder. Numbers and booleans come back in their
	 * string form, trimmed. A null object also yields the hyphen.
	 */
	protected  String getValueFromJSONObject(JSONObject jsonObject, String measureString) {

        String strDefault = HYPHEN;
        String methodName = "[getValueFromJSONObject] :";

        String strVal = strDefault;

        try {
            if (jsonObject == null) {
                printOut(methodName + "jsonObject is  null or empty for the parameter :" + measureString);
                return strVal; // return hyphen
            }
            strVal = "" + jsonObject.get(measureString);
            if (strVal == null || strVal.trim().length() == 0
                    || strVal.equalsIgnoreCase("null") || strVal.equalsIgnoreCase("none")) {
                strVal = strDefault;  // return hyphen if null or empty
            } else {
                strVal = strVal.trim();
            }

        } catch (Exception ihex2) {
            strVal = strDefault;  // return hyphen if exception occurred

            logMessage = methodName + "JSONException while parsing JSONObjects :";
            printOutStackTrace(logMessage, ihex2);
            ihex2.printStackTrace();
        }
        return strVal;
    }

	/**
	 * Shorthand that uses "-" as the default.
	 */
	protected String validateString(String strInput) {
		String strDefault = "-" ;
		return validateString(strInput,strDefault);
	}

	/**
	 * Returns the trimmed input, or strDefault when the input is null, blank, "null" or "none".
	 */
	protected String validateString(String strInput,String strDefault) {
		String output = strDefault;
		if (strInput == null || strInput.trim().length() == 0
				|| strInput.equalsIgnoreCase(NULL) || strInput.equalsIgnoreCase(NONE) ){
			output = strDefault;
		}
		else {
			try{
				output = strInput.trim();
			}catch(Exception ex){
				output = strDefault;
			}
		}
		return output;
	}

	/**
	 * Rounds to two decimal places.
	 */
	protected double roundDouble(double doubleValue){
		double doubleValueOld = 0;
		int digitsAfterPoint = 2;
		doubleValueOld = doubleValue;
		doubleValue = roundDouble (doubleValue, digitsAfterPoint);
		return doubleValue;
	}

	/**
	 * Rounds by building the decimal text by hand. With 2 digits, 3.14159 gains 0.005 to become
	 * 3.14659; the integer part 3 is written, and the remainder becomes "14", giving "3.14".
	 * Negative input is handled on its magnitude with a "-" prefix. With digits <= 0 the value is
	 * cast after adding +/-0.5, so 2.5 gives 3 and -2.5 gives -3. Any exception is logged and
	 * gives 0.
	 */
	protected double roundDouble(double doubleValue, int digitsAfterPoint) {
		final String methodName = methodNameTemplate("roundDouble");
		Double objDouble = null;
		double doubleRounded = 0;
		try {
			String doub1 = "";
			if ( digitsAfterPoint <= 0 ) {
			 doub1 = doub1 + (int) (doubleValue + ((doubleValue > 0) ? 0.5 : -0.5));
			} else {
				int i = 0;

				if (doubleValue < 0) {
					doub1 = doub1 + "-";
					doubleValue = -doubleValue;
				}

				// Adds half a unit in the last kept digit so that the later integer cast rounds
				// half up: 0.005 for two digits.
				doubleValue += 0.5 * Math.pow(10, -digitsAfterPoint);

				// The integer part is written first. Values up to 1 write "0" here and keep the
				// whole value as the fraction.
				if (doubleValue > 1) {
					i = (int) doubleValue;
					doub1 = doub1 + i;
					doubleValue -= i;
				}

				else doub1 = doub1 + "0";

				if (doubleValue > 0) {
					String tp = "";
					// Adding 1 before scaling forces a leading digit, which is then dropped so
					// leading zeros in the fraction survive: 0.0462 gives 104, then "04".
					i = (int) ((doubleValue + 1) * Math.pow(10, digitsAfterPoint) );
					tp = tp + i;
					doub1 = doub1 + "." + tp.substring(1);
				}

				// The text passes through EgDbInfo.formatValue and is replaced by its result only
				// when that result is not blank.
				String tmp = EgDbInfo.formatValue(doub1);
				if (tmp != null && tmp.trim().length() != 0) {
					doub1 = tmp;
				}

			 }
			// Parsing the text back gives the returned value; text that parses to NaN gives 0.0.
			objDouble = new Double(doub1);

			boolean isNAN=objDouble.isNaN();
			if(isNAN){
				doubleRounded = 0.0;
			}else{
				doubleRounded = objDouble.doubleValue();
			}
		}
		catch (Exception ee) {
				putErrorMessageToLogfile("Error in  roundDouble method :" + ee.toString());
		}
		printOut(methodName+"  roundDouble method value :"+doubleRounded);
		return doubleRounded;
	}

	/**
	 * Returns 0 for null, blank, "null", "none" or the hyphen placeholder, and for anything
	 * EgLangInfo.getDoubleValue cannot parse. A real zero and an absent value therefore look the
	 * same.
	 */
	protected double convertToDouble(String string) {
		String methodName = methodNameTemplate("convertToDouble");
		double doubleReturn = 0;
        if (string == null || string.trim().length() <= 0 || string.equalsIgnoreCase("null") || string.equalsIgnoreCase("none")){
            return doubleReturn;
        }
        string = validateString(string);
        if(string.equalsIgnoreCase(HYPHEN)){
            return doubleReturn;
        }
        try{
            doubleReturn = EgLangInfo.getDoubleValue(string);
        }catch(Exception ex){
            doubleReturn = 0;
        }
        return doubleReturn;
    }

	/**
	 * Looks up one measure's table in the status cache for this reportingName under syncString2.
	 * Returns null when the cache is unset, when nothing is stored for reportingName, when the
	 * stored table is empty, when the measure ID is absent, or on any exception.
	 */
	protected Hashtable getData(String measureID) {
		final String methodName = methodNameTemplate("getData");

		Hashtable data = null;
		synchronized (syncString2) {
			try {
				if(ht_ht_monValues == null ){
					return null;
				}
				Hashtable temp_hash_measure = (Hashtable) ht_ht_monValues.get(reportingName);
				if (temp_hash_measure == null || temp_hash_measure.size() == 0){
					printOut(methodName+"No data for the test key : "+measureID);
					return null;
				}
				Hashtable newData_info = new Hashtable();
				newData_info = (Hashtable) temp_hash_measure.get(measureID);
				if (newData_info != null) {
					return newData_info;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
				printOutStackTrace(methodName+"Exception in getData for the test key : "+measureID,ee);
				return null;
			}
		}
		return null;
	}

	/**
	 * Same lookup against the IO cache under syncString4, with the same null cases.
	 */
	protected Hashtable getDataPerformance(String measureID) {
		final String methodName = methodNameTemplate("getDataPerformance");

		Hashtable data = null;
		synchronized (syncString4) {
			try {
				if(ht_ht_monValuesPerf == null ){
					return null;
				}
				Hashtable temp_hash_measure = (Hashtable) ht_ht_monValuesPerf.get(reportingName);
				if (temp_hash_measure == null || temp_hash_measure.size() == 0){
					printOut(methodName+"No data for the test key : "+measureID);
					return null;
				}
				Hashtable newData_info = new Hashtable();
				newData_info = (Hashtable) temp_hash_measure.get(measureID);
				if (newData_info != null) {
					return newData_info;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
				printOutStackTrace(methodName+"Exception in getDataPerformance for the test key : "+measureID,ee);
				return null;
			}
		}
		return null;
	}

	/**
	 * StringTokenizer treats toBeReplaced as a set of single delimiter characters, not a phrase.
	 * It collapses runs of them and drops leading and trailing ones, so replaceAll(",a,,b,", ",",
	 * ";") gives "a;b". Input made only of delimiters is returned unchanged, since there is no
	 * first token.
	 */
	public String replaceAll (String input, String toBeReplaced, String toBeReplacedWith){
		String temp ="";
		StringTokenizer st = new StringTokenizer (input, toBeReplaced);
		try{
			temp = st.nextToken();
		}catch (NoSuchElementException nse){
			return input;
		}
		while (st.hasMoreTokens() ){
			temp = temp + toBeReplacedWith +st.nextToken();
		}
		return temp;
	}

	/**
	 * Converts bytes to TB with two decimals: 2199023255552 becomes 2.0. Values at or below zero,
	 * such as the -5 sentinel, are returned unchanged.
	 */
	protected double getBytesToTBConverter(double value_to_convert) {
		String methodName =  methodNameTemplate("getBytesToTBConverter");

		if(value_to_convert > 0) {
			value_to_convert = value_to_convert / (1024.0 * 1024 * 1024 * 1024);
			value_to_convert = roundDouble(value_to_convert,2);
		}

		printOut(methodName+" Value :"+value_to_convert);

		return value_to_convert;
	}

	/**
	 * Converts bytes to GB with four decimals by dividing by BYTES_TO_GB: 5368709120 becomes 5.0.
	 * Values at or below zero are returned unchanged.
	 */
	protected double getBytesToGBConverter(double value_to_convert) {
		String methodName =  methodNameTemplate("getBytesToGBConverter");

		printOut(methodName+" Value before :"+value_to_convert);

		if(value_to_convert > 0) {
			value_to_convert = value_to_convert / BYTES_TO_GB;
			value_to_convert = roundDouble(value_to_convert,4);
		}

		printOut(methodName+" Value :"+value_to_convert);

		return value_to_convert;
	}

	//Splits on the whole separator string, not on its single characters
	public ArrayList myTokenizer(String s, String stoken){
		// Returns null, not an empty list, for null or empty input. Adjacent separators give empty
		// tokens and a trailing separator gives a trailing empty token: "a~!~~!~b~!~" split on
		// "~!~" gives ["a", "", "b", ""]. Text without the separator comes back as a one-element
		// list.
		if (s == null || s.length() == 0 ){
			return null;
		}
		ArrayList answer = new ArrayList();
		String dupStr = null;
		int index = 0;
		int i = 0;
		int len = stoken.length();
		index = s.indexOf(stoken);
		while (index >= 0) {
			answer.add(s.substring(i,index));
			i = index + len;
			index = s.indexOf(stoken,i);
		}
		answer.add(s.substring(i));
		return answer;
	}

	/**
	 * Runs the executor in a child JVM and returns its standard output as one string. It builds
	 * crash-file options for the running JVM version and assembles a platform-specific command
	 * line with the connection parameters. It runs that line through egutil.getExecOutputLines,
	 * reading index 0 of the result as stdout lines and index 1 as stderr lines, then concatenates
	 * the stdout lines that do not start with a hyphen. Failures are logged and give an empty
	 * string.
	 */
	public String getJSONDataFromExe(double measurePeriod,String callMethod) {
		final String methodName = methodNameTemplate("getJSONDataFromExe");
		ArrayList outputArrayList = new ArrayList();
		String text = "";
	
		heapDumpPath = null;
		javaOptions = "java";
		try {
			String osName = System.getProperty("os.name");
			String javaVersion = System.getProperty("java.version");
			System.getProperty("os.arch");
			// Versions are compared as strings, character by character. "11.0.2" sorts after
			// "10.0". "1.8.0_292" does not, because its '.' sorts before '0', but it does sort
			// after "1.7", so it takes the second branch.
			if (javaVersion.compareTo("10.0") > 0) {
				// Sends the JVM error file and heap dump to the null device (NUL on Windows), so a
				// crashing executor leaves no such files behind.
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
				printOut(methodName + "javaVersion 10.0 HeapDumpPath :"+heapDumpPath);
			} else
			if (javaVersion.compareTo("1.7") > 0) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
				printOut(methodName + "javaVersion 1.7  HeapDumpPath :"+heapDumpPath);
			} else if (javaVersion.compareTo("1.6") > 0) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
				printOut(methodName + "javaVersion 1.6 HeapDumpPath :"+heapDumpPath);
			}
			if (heapDumpPath != null) {
				printOut(methodName + " HeapDumpPath :"+heapDumpPath);
				javaOptions = javaOptions + " " + heapDumpPath;
				printOut(methodName + " HeapDumpPath :"+heapDumpPath+ " java options : "+javaOptions);
			}
			
		}catch (Exception ex){
			printOutStackTrace(methodName+"Error while set the heapDumpPath to call rexec process  :",ex);
		}
		
		printOut(methodName + " javaOptions "+javaOptions);
		
		ArrayList jsonOutputdata = new ArrayList();
		// The parameter named measurePeriod hides the inherited field, so -mea_period_in_sec
		// carries the caller's look-back counter in seconds. The password goes on the command line
		// as given; only the logged copy is masked below.
		String parameters = " -host "+targetHost+" -port "+emcDellCMPLRESTPort+" -username "+username +" -password "+password+" -timeout "+collectionTimeout+" -rptName "+reportingName+" -entity "+entity+" -log_size "+debugLogSizeLimitInMB+" -mea_period_in_sec "+measurePeriod +" -callMethod "+callMethod;
		String commandLine = "";
		String strRes="";
		String strResponse = "";
		boolean isJavaAbove15 = false;
		boolean isWindows = false;
		String strLogin = "";
		try {
			String opName=System.getProperty("os.name").toLowerCase();
			// Java versions after 1.5 get the -client flag on Windows and on non-AIX Unix systems;
			// the AIX branch never adds it.
			isJavaAbove15 = System.getProperty("java.version").compareTo("1.5") > 0;
			if (opName.indexOf("win")>=0){
				isWindows = true;
			}

			if (isWindows){
				// Windows uses the bundled JRE under the install directory, a quoted classpath
				// with ';' separators and a cmd.exe /c wrapper. The other branches use ':'
				// separators and a fixed JRE path.
				String java_home = EgInstallInfo.getInstallDir()+"\\jre\\bin\\";
				String eg_classpath = EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar;" +EgInstallInfo.getInstallDir()+"\\lib\\eg_util.jar;"+ EgInstallInfo.getInstallDir()+"\\lib\\commons-codec.jar;"+EgInstallInfo.getInstallDir()+"\\agent\\lib\\json-simple-1.1.1.jar";
				if (isJavaAbove15) {
					commandLine = "cmd.exe /c "+java_home+javaOptions+" -client -cp \""+eg_classpath+ "\""+BASE_REST_EXECUTOR_CLASS+parameters;
				} else {
					commandLine = "cmd.exe /c "+java_home+javaOptions+" -cp \""+eg_classpath+ "\""+BASE_REST_EXECUTOR_CLASS+parameters;
				}
			}else{
				if (opName.indexOf("aix")>=0){
					String eg_classpath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:" +EgInstallInfo.getInstallDir()+"/lib/eg_util.jar:"+ EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar:"+EgInstallInfo.getInstallDir()+"/agent/lib/json-simple-1.1.1.jar";
					commandLine = "/opt/egurkha/jre/bin/"+javaOptions+" -cp "+eg_classpath+BASE_REST_EXECUTOR_CLASS+parameters;
				}else{
					if (isJavaAbove15) {
						String eg_classpath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:" +EgInstallInfo.getInstallDir()+"/lib/eg_util.jar:"+ EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar:"+EgInstallInfo.getInstallDir()+"/agent/lib/json-simple-1.1.1.jar";
						commandLine = "/opt/egurkha/jre/bin/"+javaOptions+" -client"+" -cp "+eg_classpath+BASE_REST_EXECUTOR_CLASS+parameters;
					} else {
						String eg_classpath = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:" +EgInstallInfo.getInstallDir()+"/lib/eg_util.jar:"+ EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar:"+EgInstallInfo.getInstallDir()+"/agent/lib/json-simple-1.1.1.jar";
						commandLine = "/opt/egurkha/jre/bin/"+javaOptions+" -cp "+eg_classpath+BASE_REST_EXECUTOR_CLASS+parameters;
					}
				}
			}

			// the password is masked before the command line is logged
			printOut(methodName+"Inside execute program " +commandLine.replace(" -password "+password, " -password ****"));
			printOut(methodName+"Going to call getExecOutputLines to execute"+BASE_REST_EXECUTOR_CLASS);
			// The returned list is read below as [stdout lines, stderr lines].
			outputArrayList = egutil.getExecOutputLines(commandLine);
			printOut(methodName+"Completed  getExecOutputLines method call for"+BASE_REST_EXECUTOR_CLASS );
			

			// Fewer than two elements only raises a warning; the code goes on to read index 0.
			if (outputArrayList == null || outputArrayList.size() < 2) {
				logMessage = methodName+"Rexec process returned null or some exception "+outputArrayList;
				putWarningMessageToLogfile(logMessage);
				logMessage="";
			}
			jsonOutputdata = (ArrayList) outputArrayList.get(0);

			if (outputArrayList != null && !outputArrayList.isEmpty() && outputArrayList.size() > 0) {

				// Any stderr output is logged as a warning, but the stdout lines are still used.
				ArrayList  errArrayList = (ArrayList) outputArrayList.get(1);
				if (errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0) {
					logMessage = methodName+"Rexec process some exception : errArrayList  "+errArrayList;
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
			}
		} catch (Exception ex) {
			printOutStackTrace(methodName + "Error while rexec process :", ex);
		}
			
		printOut(methodName+"Output ArrayList  :"+jsonOutputdata);

		// Lines starting with "-" are dropped and the rest are joined with no separator, so ["-
		// note", "<marker>:~!~A", "B"] becomes "<marker>:~!~AB". The payload therefore cannot rely
		// on line breaks.
		if (jsonOutputdata != null && !jsonOutputdata.isEmpty() && jsonOutputdata.size() > 0) {
			for (int i = 0; i < jsonOutputdata.size(); i++) {
				String temp = "" + jsonOutputdata.get(i);
				printOut(methodName + "Output ArrayList Before adding  :"+temp);
				if (temp.startsWith("-")){
					printOut(methodName+"Skipping the line "+ temp);
				}else{
					text = text + jsonOutputdata.get(i);
				}
			}
		}
	
		printOut(methodName+"Output ArrayList After construct   :"+text);	
		return text;
    }
	
	/**
	 * Formats a log prefix: "setData" becomes "[setData] :".
	 */
	protected String methodNameTemplate(String methodName) {
		return "[" + methodName + "] :";
	}


	//Debug and error logging

	public void printOut(String strInput) {
		// Writes each debug line twice: to the size-capped debug file through the two-argument
		// form, and to standard output.
		boolean isDebug = true;
		printOut(strInput, isDebug);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity +" ] : [ "+ DEBUG +" ] : >> "+strInput);
	}

	public void printOut(String strInput, boolean Debug) {
		// The Debug flag is not consulted; the line goes to the debug file whenever the byte limit
		// is above zero.
		double limitSizeInMb = debugLogSizeLimitInMB ;
		boolean isDebug = true;

		if (limitSizeInMb > 0 ) {
				debugLogToFile(">> [ " +MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity+" ] : [ "+ DEBUG +" ] : >> "+ strInput,limitSizeInMb);
		}
	}

	public void putErrorMessageToLogfile(String strInput) {
		// Error lines go to standard output, to the inherited error log via logToErrorFile, and to
		// the debug file when its limit is above zero.
		System.out.println(" >> [ "+ MY_SDF.format(new Date())+ " ] : [ " + reportingName + " ] : [ " + entity +" ] : [ "+ ERROR +" ] : >> "+strInput);

		logToErrorFile("ERROR :", reportingName + " : " + entity, strInput);

		double limitSizeInMb = debugLogSizeLimitInMB ;

		if (limitSizeInMb > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity+" ] : [ "+ ERROR +" ] : >> "+strInput,limitSizeInMb);
		}
	}

	public void putInfoMessageToLogfile(String strInput) {
		// Same three destinations as errors, tagged INFO.
		System.out.println(" >> [ "+ MY_SDF.format(new Date())+ " ] : [ " + reportingName + " ] : [ " + entity +" ] : [ "+ INFO +" ] : >> "+strInput);

		logToErrorFile("INFO :", reportingName + " : " + entity, strInput);

		double limitSizeInMb = debugLogSizeLimitInMB ;

		if (limitSizeInMb > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity+" ] : [ "+ INFO +" ] : >> "+strInput,limitSizeInMb);
		}
	}

	public void putWarningMessageToLogfile(String strInput) {
		// Same three destinations, tagged WARNING. The set methods use this for empty output,
		// empty tokens and stderr text from the executor.
		System.out.println(" >> [ "+ MY_SDF.format(new Date())+ " ] : [ " + reportingName + " ] : [ " + entity +" ] : [ "+ WARNING +" ] : >> "+strInput);

		logToErrorFile("WARNING :", reportingName + " : " + entity, strInput);

		double limitSizeInMb = debugLogSizeLimitInMB ;

		if (limitSizeInMb > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity+" ] : [ "+ WARNING +" ] : >> "+strInput,limitSizeInMb);
		}
	}

   public void printOutStackTrace (String methodName, Exception ex) {
		// Renders the full stack trace into a string and logs it as an error, so it reaches all
		// three destinations. If rendering fails, the exception's toString is logged instead.
		Exception asEx = ex;
		String message =  "[StackTrace] :";
		message = message + methodName + " :";
		StringWriter sw = null;
		String output = null;
		try {
			sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			output = sw.toString();
			pw.close();
		} catch (Exception asex) {
			output = asEx.toString();
		}
		putErrorMessageToLogfile(message+output);
	}

	/**
	 * Appends one line to the shared debug log. Because the method is static synchronized, every
	 * instance in the JVM takes the class lock, so lines from concurrent tests do not interleave
	 * and a rollover happens once. When the file has reached limitSizeInMb bytes it is renamed to
	 * the .1 file and writing continues in a new file; with a 5242880 limit, a 5242900-byte log is
	 * rotated before the next line. If the file cannot be opened, the line is dropped.
	 */
	public static synchronized void debugLogToFile(String strMessage,double limitSizeInMb) {
		try {
			PrintWriter pw= null;
			String logPath = DEBUG_LOG_ABSOLUTE_PATH ;

			File f = new File(logPath);

			long size = 0;
			if(f.exists()) {
				size = (long)f.length();

				//roll over to ".1" once the size limit is reached
				if(size >= limitSizeInMb ) {
					// Any older .1 file is deleted first so the rename has a free target.
					String strNewFileName = logPath+".1";
					File f1 = new File(strNewFileName);
					if(f1.exists()) {
						f1.delete();
					}
					EgInstallInfo.fileRename(logPath ,strNewFileName);
				}
			}

			boolean append = true;

			try {
				// Opens in append mode. Each call opens and closes the file, so no handle stays
				// open between lines.
				pw = new PrintWriter(new FileWriter(logPath,append));
			}catch(Exception exFile) {

				if(pw!= null) {
					pw.close();
				}
				pw= null;
				return;
			}

			pw.println(strMessage);
			pw.close();
		}catch(Exception ex) {
			debugLogToFile("[debugLogToFile] : Exception is : "+ex.toString(),limitSizeInMb);
		}
	}

	/**
	 * Maps "true" in any case to 1 and everything else to 0; the -5 initial value is always
	 * overwritten.
	 */
	protected double getDoubleFromBooleanString(String input){
		double output = DEFAULT_MINUS_FIVE;
		if(getBooleanFromString(input)){
			output = 1;
		}else{
			output = 0;
		}
		return output;
	}

	/**
	 * Returns true only for "true" in any case after trimming; null, blank, "null", "none",
	 * "false" and any other text give false.
	 */
	protected boolean getBooleanFromString(String strBoolean) {
		String methodName =  methodNameTemplate("getBooleanFromString");

		boolean booleanReturn = false;

		if (strBoolean == null||strBoolean.trim().length() == 0) {
			return booleanReturn;
		}

		if (strBoolean == null || strBoolean.trim().length() <= 0 || strBoolean.equalsIgnoreCase("null") || strBoolean.equalsIgnoreCase("none")){
			return booleanReturn;
		}

		strBoolean = strBoolean.trim();
		try {
			if (strBoolean.equalsIgnoreCase(FALSE)) {
				booleanReturn = false;
			}
			else if (strBoolean.equalsIgnoreCase(TRUE)) {
				booleanReturn = true;
			}
		}catch (Exception ex) {
			booleanReturn = false;
		}

		printOut(methodName+ " Value :" +booleanReturn);
		return booleanReturn;
	}

 /**
  * Manual harness: builds an instance from the command-line arguments, decrypts the password with
  * EgCrypt, runs one status collection and prints every key of the capacity table.
  */
 public static void main(String[] args) {
    //Dummy started method to check the things
    DelCmplRESTBase report = new DelCmplRESTBase(args);
    Hashtable dataValue = new Hashtable();
     // The constructor stores the password as given; it is decrypted here before setData passes it
     // to the executor.
     report.password=EgCrypt.decrypt(report.password);

    try {
      report.setData();

      System.out.println("After collecting setData.......");
      // Reads the result through the same static cache the test getters use.
      dataValue = report.getData(STORAGE_CENTER_CAPACITY);

      if(dataValue == null || dataValue.isEmpty() || dataValue.size() <= 0){
        System.out.println(STORAGE_CENTER_CAPACITY + "  data not available ");
      }else {
        Enumeration keyEnumeration = dataValue.keys();
        Object key;
        while (keyEnumeration.hasMoreElements()) {
          key = keyEnumeration.nextElement();
          System.out.println(STORAGE_CENTER_CAPACITY + " : " + key + "  :" + dataValue.get(key));
        }
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }

  }

}

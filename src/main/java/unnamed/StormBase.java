/*
 * Collects cluster capacity, status and configuration measures by starting a separate Java process
 * whose output holds several prefixed JSON sections. Each section is parsed into hashtables of
 * measure lists and detailed-diagnosis strings. setData runs the process for each reporting name
 * once about 90% of the measure period has passed, one caller at a time per target host, and
 * stores the result in static maps that every instance in the JVM shares. getData and the section
 * getters read those maps under the lock setData writes with. Nimbus and supervisor uptimes are
 * kept in per-target files between runs so reboot flags can be derived.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * All instances share the static caches declared below, so several tests pointed at the same
 * reporting name reuse one collection instead of each starting its own process.
 */
public class StormBase extends GenericTest{
    /**
     * Read from the "username" parameter in the constructor and passed to the child process as
     * -username; a missing value only logs a warning.
     */
    protected String userName = null;
    protected String password = null;
    /**
     * Placeholder given to string locals before a JSON value replaces them.
     */
    protected static final String HYPHEN =  "-";
    protected static final String NULL = "null";
    protected static final String NONE = "none";
    protected static final String PROTOTYPE_HTTP = "http";
    protected static final String PROTOTYPE_HTTPS = "https";
    /**
     * Set from the "ssl" parameter; it picks http or https for baseURLString and is passed
     * unchanged to the child process as -ssl.
     */
    protected boolean isSSL = false;
    protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    protected static final int DEFAULT_READ_TIMEOUT = 60000;
    /**
     * Marker for a measure that could not be read. The parsers start every number at this value,
     * and the uptime code also uses it to mean "no earlier uptime known".
     */
    protected static final double DEFAULT_MINUS_FIVE = -5;
    protected static final double DEFAULT_MINUS_ONE = -1;
    protected static final String COLONS = ":";
    /**
     * Boxed form of the -5 marker, for code that puts measures into collections.
     */
    protected static final Double DEFAULT_MINUS_FIVE_OBJECT = new Double(DEFAULT_MINUS_FIVE);
    protected static final int ASCII_CODE_FOR_SPACE = 32;
    /**
     * A single space built from character code 32; it pads the executor class name so that name
     * can sit between the classpath and the arguments in the command line.
     */
    protected static final String SPACE = new String(""+(char)ASCII_CODE_FOR_SPACE);
    protected static final String BASIC = "Basic"+SPACE;
    protected static final String CONTENT_TYPE_KEY = "Content-Type";
    protected static final String CONTENT_TYPE_VALUE_JSON = "application/json";
    /**
     * Starts at 120, but every path through the constructor replaces it with a millisecond value
     * (120000 by default). It reaches the child process as the -timeout argument.
     */
    private long collectionTimeout = 120;
    protected static final String REQUEST_METHOD_GET = "GET";
    protected static final String AUTHORIZATION = "Authorization";
    protected static final String CACHE_CONTROL = "Cache-Control";
    protected static final String CACHE_CONTROL_NO_CACHE = "no-cache";
    /**
     * Static and empty until the first constructor fills it from EgTesterInfo; from then on every
     * instance reuses it to join the fields of detailed-diagnosis strings.
     */
    protected static String fieldSep = new String("");
    /**
     * Created with new String, so it is a separate object from the interned literal and only code
     * holding this exact reference can lock on it.
     */
    protected static String sync0 = new String("x");

    /**
     * Key of the per-section result table that holds the numeric measure lists, keyed by
     * descriptor.
     */
    protected static final String PERFORMANCE_METRICS = "PERFORMANCE_METRICS";
    /**
     * Key used only by the configuration parser, whose lists hold strings instead of numbers.
     */
    protected static final String CONFIGURATION_METRICS = "CONFIGURATION_METRICS";
    /**
     * Key of the per-section table of detailed-diagnosis lists, keyed by the same descriptors as
     * the performance table.
     */
    protected static final String DD_METRICS = "DD_METRICS";
    /**
     * Scratch buffer for a log line; every use resets it to "" right after logging.
     */
    String logMessage="";
    /**
     * Raw ini text for the debug-log size limit, in megabytes before the constructor converts it.
     */
    String strLogSizeLimitInMB =  null;
    /** Name of this test */
    protected static final String TEST_NAME = "StormBase";
    /** Name of the log file for this test */
    protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
    /** Name of the Agent's property that defines the limit of size of StormBaseLog */
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
    /** Full name of the debug log file*/
    protected static final String DEBUG_LOG_LOCATION = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/logs/").append(LOG_FILE_NAME).toString();
    /** Name of the REST executor class, padded with spaces*/
    protected static final String STORM_BASE_REST_EXECUTOR_CLASS = new StringBuffer(SPACE).append("StormBaseRESTExecutor").append(SPACE).toString();
    /**
     * Level tags are padded to the same width so the columns of log lines line up.
     */
    protected static final String DEBUG    = "DEBUG    ";
    protected static final String ERROR    = "ERROR    ";
    protected static final String INFO     = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING  = "WARNING  ";
    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    /**
     * One date format shared by every log method; it stamps each line with day, month, year and
     * milliseconds.
     */
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

    /**
     * 1048576, the number of bytes in a megabyte; the constructor multiplies the ini limit by it.
     */
    protected static final double MB_TO_BYTES = 1024 * 1024;
    protected static final double MB_TO_TB = MB_TO_BYTES;
    /**
     * 1073741824, the number of bytes in a gigabyte.
     */
    protected static final double BYTES_TO_GB = MB_TO_BYTES * 1024;
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0;
    /**
     * Holds bytes, not megabytes, once the constructor has run, because the ini value is
     * multiplied by MB_TO_BYTES. A value of 0 turns off the debug file in printOut and the put*
     * methods, and that is the result when the ini entry is missing or cannot be parsed.
     */
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;

    /**
     * Marker in the child process output; setData skips everything before it and then the first
     * section separator.
     */
    private static final String REST_OUTPUT = "REST_OUTPUT:";
    /**
     * Each section token in the child output starts with one of these prefixes, and setData strips
     * the prefix to get the JSON text of that section.
     */
    private static final String STORM_CLUSTER_PREFIX = "STORM_CLUSTER:";
    private static final String STORM_NIMBUS_PREFIX = "STORM_NIMBUS:";
    private static final String STORM_SUPERVISOR_SUMMARY_PREFIX = "STORM_SUPERVISOR_SUMMARY:";
    private static final String STORM_TOPOLOGY_SUMMARY_PREFIX = "STORM_TOPOLOGY_SUMMARY:";
    private static final String STORM_OWNER_RESOURCES_PREFIX = "STORM_OWNER_RESOURCES:";
    private static final String STORM_WORKERS_PREFIX = "STORM_WORKERS:";
    private static final String STORM_CONFIGURATION_PREFIX = "STORM_CONFIGURATION:";
    private static final String STORM_CURRENT_TARGET_HOST_PREFIX = "STORM_CURRENT_TARGET_HOST:";
    /**
     * Keys under which setData stores each parsed section in measureData; getData looks them up
     * with the same names.
     */
    private static final String CLUSTER="CLUSTER";
    private static final String NIMBUS="NIMBUS";
    private static final String SUPERVISOR_SUMMARY="SUPERVISOR_SUMMARY";
    private static final String TOPOLOGY_SUMMARY="TOPOLOGY_SUMMARY";
    private static final String OWNER_RESOURCES="OWNER_RESOURCES";
    private static final String WORKERS="WORKERS";
    private static final String CONFIGURATION="CONFIGURATION";
    /**
     * Text placed between sections in the child output; setData hands it to getTokenString as the
     * delimiter set.
     */
    private static final String SEPERATOR_1="~#~";
    private static final String SEPERATOR_2="~!~";
    /**
     * Joins the two parts of a descriptor in getInfo, so a host and port become "node1/6700".
     */
    protected static final String INFO_SEPARATOR = "/";
    /**
     * Text a section carries when its endpoint could not be reached; every parser compares against
     * it case-insensitively and returns null.
     */
    private static final String URL_NOT_REACHABLE = "REST_API_URL_NOT_REACHABLE";
    /**
     * Instance streams reused by the uptime file methods; each method closes its stream and sets
     * it back to null in its finally block.
     */
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    /**
     * Paths of the uptime files; the constructor fills those for nimbus and supervisor, and only
     * those two files are read and written here.
     */
    private String installdirForNimbus = "";
    private String installdirForSupervisor = "";
    private String installdirForWorker = "";
    private String installdirForTopology = "";
    private File fileForSupervisor = null;
    private File fileForWorker = null;
    private File fileForNimbus = null;
    private File fileForTopology = null;

    /**
     * Locks on distinct objects made with new String. syncString guards creation of the per-host
     * lock in syncHash; syncString2 guards ht_ht_monValues and ht_lastTime.
     */
    private final static String syncString = new String("STORM");
    private final static String syncString2 = new String("STORM");
    /**
     * Section name to parsed table, built afresh by each collection in setData and then published
     * into ht_ht_monValues under the reporting name.
     */
    Hashtable measureData = new Hashtable();
    /**
     * Reporting name to the Long time in milliseconds of the last collection; setData compares
     * against it to decide whether to collect again.
     */
    private static Hashtable ht_lastTime = new Hashtable();
    /**
     * Reporting name to its measureData table; getData reads from it, so every instance in the JVM
     * sees the last collection for its reporting name.
     */
    protected static Hashtable ht_ht_monValues = new Hashtable();
    /**
     * Target host to the lock object for that host, so every instance pointed at one host collects
     * one at a time.
     */
    private static Hashtable syncHash = new Hashtable();
    private boolean isFirstTime=true;
    String protoType = "";
    /**
     * When true, each parser logs every computed value it puts into a measure list.
     */
    boolean deep_debug = false;
    String baseURLString = null;
    String port = null;
    String tmp_timeout = null;
    double lastMeaPeriodInSec = 5 * 60;
    EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Starts as "java"; getJSONDataFromExe resets it and appends JVM flags before building the
     * command line.
     */
    String javaOptions = "java";
    String heapDumpPath =null;


    /**
     * Reads the connection parameters, timeout and debug-log limit, fixes the shared field
     * separator and the uptime file paths. Missing values only log warnings, so an instance is
     * always constructed.
     */
    public StormBase(String[] tArgs) {
        super(tArgs);
        needAgentlessDD = true;
        fixedTestPeriod = true;
        // Every log line from this method starts with "[Constructor] :".
        String prefix = methodNameTemplate("Constructor");

        logMessage=prefix
                + "Storm Host          :"
                + targetHost;
        printOut(logMessage);
        logMessage="";

        // A missing or empty port only logs a warning; construction goes on and the port is still
        // used in the URL and file names.
        port = getValueForParam("port");
        if (isStringNull(port)){
            logMessage = prefix + "Storm port is null or empty ";
            putWarningMessageToLogfile(logMessage);
            logMessage="";
        }
        else{
            logMessage = prefix
                    + "Storm port          :"
                    + port;
            printOut(logMessage);
            logMessage="";
        }

        // The user name is logged in clear text, while the password below is always masked.
        userName = getValueForParam("username");
        if (isStringNull(userName)){
            logMessage = prefix + "User name is null or empty ";
            putWarningMessageToLogfile(logMessage);
            logMessage="";
        }
        else{
            logMessage = prefix
                    + "User name          :"
                    + userName;
            printOut(logMessage);
            logMessage="";
        }

        // The password is read here and later passed to the child process; only its presence is
        // logged, as a row of asterisks.
        password = getValueForParam("password");
        if (isStringNull(password)){
            logMessage = prefix + "Password is null or empty ";
            putWarningMessageToLogfile(logMessage);
            logMessage="";
        }
        else{
            logMessage = prefix
                    + "Password           :*******";
            printOut(logMessage);
            logMessage ="";
        }

        // "true", "yes" and "y" in any case select HTTPS; anything else, including a missing
        // value, selects HTTP.
        String sslValue=getValueForParam("ssl");
        if(sslValue !=null && (sslValue.equalsIgnoreCase("true")
                || sslValue.equalsIgnoreCase("yes") || sslValue.equalsIgnoreCase("y"))){
            isSSL = true;
            protoType = PROTOTYPE_HTTPS;
            printOut(prefix +  "Transport type is HTTPS");
        }else{
            isSSL = false;
            protoType = PROTOTYPE_HTTP;
            printOut(prefix + "Transport type is HTTP");
        }


        // "timeout(secs)" takes precedence; when it is empty, "null" or "none", the plain
        // "timeout" parameter is tried instead.
        String timeoutValue = getValueForParam("timeout(secs)");
        if (isStringNull(timeoutValue))
            timeoutValue = getValueForParam("timeout");
        printOut(prefix + "Timeout string is " + timeoutValue);
        // A missing value or the literal "120" gives 120000 ms without parsing.
        if (timeoutValue == null || timeoutValue.equals("120")) {
            collectionTimeout = 120000;
        }
        else
        {
            try {
                // Seconds are parsed and scaled to milliseconds, so "30" gives 30000. Text that is
                // not an integer, such as "30.5" or "", throws NumberFormatException and falls
                // back to 120000.
                collectionTimeout = Integer.parseInt(timeoutValue);
                collectionTimeout *= 1000;
                printOut(prefix + "Timeout in Milliseconds is " + collectionTimeout);
            }
            catch(NumberFormatException e)
            {
                printOut(prefix + "Could not parse specified timeout " + timeoutValue + ". Using 120 seconds");
                collectionTimeout = 120000;
            }
        }



        //Getting StormBaseLogSizeLimitInMB value from ini file
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
        // The limit comes from the AGENT_SETTINGS section of the agent's tests ini file, under the
        // entry StormBaseLogSizeLimitInMB.
        strLogSizeLimitInMB = ini.getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
        if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)
        {
            strLogSizeLimitInMB = strLogSizeLimitInMB.trim();

            try
            {
                // The megabyte value becomes bytes, so "5" gives 5242880.0; it may be fractional,
                // so "0.5" gives 524288.0.
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                debugLogSizeLimitInMB *= MB_TO_BYTES;
                printOut(prefix + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
            }
            catch(Exception e)
            {
                // Any parse failure leaves the limit at 0, which turns off the debug file.
                debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
            }
        }
        else
            debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;

        // Double-checked fill of the static separator: the outer test avoids taking the lock once
        // it is set, and the inner test stops a second thread from fetching it again after waiting
        // on sync0.
        if(fieldSep.length() ==0){
            synchronized (sync0) {
                if(fieldSep.length() == 0){
                    fieldSep=new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }

        // The URL is built even when the port is missing; the protocol was chosen by the ssl
        // parameter above.
        baseURLString = protoType + "://" + targetHost + COLONS + port + "/";

        // Per target uptime storage files.
        installdirForNimbus = EgInstallInfo.getInstallDir()+"/agent/logs/nimbusuptime_"+targetHost+"_" +port+ "_" +reportingName;
        // The file names include host, port and reporting name, so different targets monitored
        // from one install keep separate uptime histories.
        fileForNimbus = new File(installdirForNimbus);
        installdirForSupervisor = EgInstallInfo.getInstallDir()+"/agent/logs/supervisoruptime_"+targetHost+"_" +port+ "_" +reportingName;
        fileForSupervisor = new File(installdirForSupervisor);
    }

    /**
     * This method used to get the data from JSON text and store in Hashtable with all for a given
     * performance metrices.
     * @param json  JSOn text
     * @return  Hashtable
     */
    public  Hashtable getClusterHTFromJSONString( String json){
        // Returns null for missing or unreachable input, an empty table when the JSON cannot be
        // parsed, and otherwise a table with one descriptor, "CLUSTER", holding 16 numbers.
        String prefix = methodNameTemplate("getClusterHTFromJSONString");
        Hashtable returnHashTabale=null;

        // isStringNull treats null, blank, "null" and "none" alike, so each of them logs and
        // returns null.
        if(!isStringNull(json)){
            if(json.equalsIgnoreCase(URL_NOT_REACHABLE)){
                printOut(prefix+ "JSON value for "+CLUSTER+" test is "+"Finding User Definded String: "+URL_NOT_REACHABLE+ " so returning.");
                return returnHashTabale;
            }

            // The table is created before parsing, so a parse failure or an "error" reply returns
            // an empty table; setData's isHashtableNull check then leaves the section out.
            returnHashTabale = new Hashtable();
            Hashtable perf_metricsHT = new Hashtable();
            Hashtable dd_HT = new Hashtable();

            String info = null;
            String ddMetricVal = "";
            JSONParser parser = new JSONParser();
            JSONObject jsonObject = null;

            double Supervisors = DEFAULT_MINUS_FIVE;
            double Topologies     = DEFAULT_MINUS_FIVE;
            double ExecutorsTotal = DEFAULT_MINUS_FIVE;
            double TasksTotal = DEFAULT_MINUS_FIVE;
            double TotalMem        = DEFAULT_MINUS_FIVE;
            double TotalCpu         = DEFAULT_MINUS_FIVE;
            double AvailCpu = DEFAULT_MINUS_FIVE;

            double AvailMem      = DEFAULT_MINUS_FIVE;
            double SlotsTotal    = DEFAULT_MINUS_FIVE;
            double SlotsFree = DEFAULT_MINUS_FIVE;
            double SlotsUsed = DEFAULT_MINUS_FIVE;

            double AvailMemPercent = DEFAULT_MINUS_FIVE;
            double AvailCpuPercent = DEFAULT_MINUS_FIVE;
            double SlotsUsedPercent = DEFAULT_MINUS_FIVE;
            double UsedMem = DEFAULT_MINUS_FIVE;
            double UsedCpu = DEFAULT_MINUS_FIVE;

            String strSupervisors = HYPHEN;
            String strTopologies     = HYPHEN;
            String strExecutorsTotal = HYPHEN;
            String strTasksTotal = HYPHEN;
            String strTotalMem        = HYPHEN;
            String strTotalCpu         = HYPHEN;
            String strAvailCpu = HYPHEN;

            String strAvailMem      = HYPHEN;
            String strSlotsTotal    = HYPHEN;
            String strSlotsFree = HYPHEN;
            String strSlotsUsed = HYPHEN;

            try{
                try{
                    // On ParseException jsonObject stays null; the code below then fails the
                    // jsonObject != null test rather than throwing.
                    jsonObject  = (JSONObject) parser.parse(json);
                }catch (ParseException e) {
                    printOutStackTrace(prefix + "Error ", e);
                }

                // getValueFromJSONObject returns the default "" for a null object, so error is
                // never null here; any non-empty "error" value skips all the measures.
                String error = this.getValueFromJSONObject(jsonObject, "error", "");
                if(jsonObject !=null && error.isEmpty()){
                    // Missing, null, "none" or "-1" values become the string "-5", the same marker
                    // as DEFAULT_MINUS_FIVE, before conversion.
                    strSupervisors = this.getValueFromJSONObject(jsonObject, "supervisors", "-5");
                    strTopologies = this.getValueFromJSONObject(jsonObject, "topologies", "-5");
                    strExecutorsTotal = this.getValueFromJSONObject(jsonObject, "executorsTotal", "-5");
                    strTasksTotal = this.getValueFromJSONObject(jsonObject, "tasksTotal", "-5");
                    strTotalMem = this.getValueFromJSONObject(jsonObject, "totalMem", "-5");
                    strTotalCpu = this.getValueFromJSONObject(jsonObject, "totalCpu", "-5");
                    strAvailCpu = this.getValueFromJSONObject(jsonObject, "availCpu", "-5");
                    strAvailMem = this.getValueFromJSONObject(jsonObject, "availMem", "-5");
                    strSlotsTotal = this.getValueFromJSONObject(jsonObject, "slotsTotal", "-5");
                    strSlotsFree = this.getValueFromJSONObject(jsonObject, "slotsFree", "-5");
                    strSlotsUsed = this.getValueFromJSONObject(jsonObject, "slotsUsed", "-5");


                    // convertToDouble returns 0 for text it cannot parse, so a malformed value
                    // reads as 0 rather than as the -5 marker.
                    Supervisors = this.convertToDouble(strSupervisors);
                    Topologies = this.convertToDouble(strTopologies);
                    ExecutorsTotal = this.convertToDouble(strExecutorsTotal);
                    TasksTotal = this.convertToDouble(strTasksTotal);
                    TotalMem = this.convertToDouble(strTotalMem);
                    TotalCpu = this.convertToDouble(strTotalCpu);
                    AvailCpu = this.convertToDouble(strAvailCpu);
                    AvailMem = this.convertToDouble(strAvailMem);
                    SlotsTotal = this.convertToDouble(strSlotsTotal);
                    SlotsFree = this.convertToDouble(strSlotsFree);
                    SlotsUsed = this.convertToDouble(strSlotsUsed);

                    //calculate the values and new values calculation started

                    /* AvailMemPercent */
                    if(TotalMem != 0){
                        // Percent of total memory still free; for example 2048 free of 8192 gives
                        // 25.0. A total of exactly 0 gives 0.
                        AvailMemPercent = (AvailMem / TotalMem) * 100d;
                    } else
                        AvailMemPercent = 0;

                    /* AvailCpuPercent */
                    if(TotalCpu !=0 ){
                        // Same rule for CPU: 100 free of 400 gives 25.0, and a total of 0 gives 0.
                        AvailCpuPercent = (AvailCpu / TotalCpu) * 100d;
                    } else
                        AvailCpuPercent = 0;

                    // Used amounts are worked out before the CPU values are divided by 100, so all
                    // three CPU figures end up on the same scale. With total 400 and free 100,
                    // used is 300, and the stored values become 4.0, 1.0 and 3.0. Memory keeps the
                    // unit of the source.
                    UsedCpu = TotalCpu - AvailCpu;
                    UsedMem = TotalMem - AvailMem;
                    // CPU values are reported divided by 100, so 400 becomes 4.0; the percentages
                    // above were computed first and are not affected.
                    TotalCpu = TotalCpu / 100d;
                    AvailCpu = AvailCpu / 100d;
                    UsedCpu = UsedCpu/ 100d;

                    /* SlotsUsedPercent */
                    if(SlotsTotal >0 ) {
                        // Unlike the memory and CPU guards this one needs a positive total, so a
                        // missing total (-5) gives 0. For example 3 used of 8 slots gives 37.5.
                        SlotsUsedPercent = (SlotsUsed / SlotsTotal) * 100d;
                    } else
                        SlotsUsedPercent = 0;

                    /* Collecting Measures to Array */
                    ArrayList measureArrayList = new ArrayList();
                    // A value's position is its only identity in this list, so the order of these
                    // 16 additions must stay as it is: counts, then memory, then CPU, then slots.
                    measureArrayList.add(new Double(Supervisors));
                    measureArrayList.add(new Double(Topologies));
                    measureArrayList.add(new Double(ExecutorsTotal));
                    measureArrayList.add(new Double(TasksTotal));
                    measureArrayList.add(new Double(TotalMem));
                    measureArrayList.add(new Double(AvailMem));
                    measureArrayList.add(new Double(UsedMem));
                    measureArrayList.add(new Double(AvailMemPercent));
                    measureArrayList.add(new Double(TotalCpu));
                    measureArrayList.add(new Double(AvailCpu));
                    measureArrayList.add(new Double(UsedCpu));
                    measureArrayList.add(new Double(AvailCpuPercent));
                    measureArrayList.add(new Double(SlotsTotal));
                    measureArrayList.add(new Double(SlotsFree));
                    measureArrayList.add(new Double(SlotsUsed));
                    measureArrayList.add(new Double(SlotsUsedPercent));

                    // The cluster section always has the single descriptor "CLUSTER".
                    info = "CLUSTER";
                    perf_metricsHT.put(info, measureArrayList);

                    // The detailed-diagnosis table for the cluster is always empty; only the
                    // performance table carries data.
                    returnHashTabale.put(PERFORMANCE_METRICS, perf_metricsHT);
                    returnHashTabale.put(DD_METRICS, dd_HT);

                    printOut(prefix + "measureArrayList for Cluster:" + measureArrayList);
                    // deep_debug adds one log line per value on top of the one-line summary above.
                    if(deep_debug){
                        printOut(prefix + "supervisors                    :"+Supervisors);
                        printOut(prefix + "topologies                     :"+Topologies);
                        printOut(prefix + "executorsTotal                 :"+ExecutorsTotal);
                        printOut(prefix + "tasksTotal                     :"+TasksTotal);
                        printOut(prefix + "executorsTotal                 :"+ExecutorsTotal);
                        printOut(prefix + "totalMem                       :"+TotalMem);
                        printOut(prefix + "availMem                       :"+AvailMem);
                        printOut(prefix + "usedMem                        :"+UsedMem);
                        printOut(prefix + "availMemPercent                :"+AvailMemPercent);
                        printOut(prefix + "totalCpu                       :"+TotalCpu);
                        printOut(prefix + "availCpu                       :"+AvailCpu);
                        printOut(prefix + "usedCpu                        :"+UsedCpu);
                        printOut(prefix + "availCpuPercent                :"+AvailCpuPercent);
                        printOut(prefix + "slotsTotal                     :"+SlotsTotal);
                        printOut(prefix + "slotsFree                      :"+SlotsFree);
                        printOut(prefix + "slotsUsed                      :"+SlotsUsed);
                        printOut(prefix + "slotsUsedPercent               :"+SlotsUsedPercent);
                    }
                }
            }
            catch (Exception e)
            {
                // Any other failure, such as a top-level JSON array that cannot be cast to
                // JSONObject, is logged, and the table built so far is returned.
                printOutStackTrace(prefix + "Error while collecting the measures:", e);
            }
        }else
        {
            printOut(prefix + "JSON value for CLUSTER test is null, so returning .");
        }
        // null only for the missing or unreachable cases; every other path returns the table
        // created above, which may be empty.
        return returnHashTabale;
    }


    /**
     * This method used to get the data from JSON text and store in Hashtable with all for a given
     * performance metrices is nimbus Host.
     * @param json  JSOn text
     * @return  Hashtable
     */
    public  Hashtable getNimbusHTFromJSONString( String json){
        // Builds one entry per nimbus host with status, uptime in minutes and a reboot flag, and
        // keeps raw uptimes in the nimbus uptime file between runs.
        String prefix = methodNameTemplate("getNimbusHTFromJSONString");
        Hashtable returnHashTabale=null;

        if(!isStringNull(json)){
            // An unreachable endpoint returns null before any table or file is touched.
            if(json.equalsIgnoreCase(URL_NOT_REACHABLE)){
                printOut(prefix+ "JSON value for "+NIMBUS+" test is "+"Finding User Definded String: "+URL_NOT_REACHABLE+ " so returning.");
                return returnHashTabale;
            }

            // Created before parsing, so an input without a "nimbuses" array yields an empty table
            // and the uptime file is left untouched.
            returnHashTabale = new Hashtable();
            Hashtable perf_metricsHT = new Hashtable();
            Hashtable dd_HT = new Hashtable();
            Object myObj = null;
            ArrayList measureArrayList = new ArrayList();
            ArrayList ddMetricArrayList = new ArrayList();
            String info =null;
            String ddMetricVal = "";
            JSONParser parser = new JSONParser();
            JSONObject jsonObject = null;
            JSONArray nimbuses = null;

            double nimbusUpTime = DEFAULT_MINUS_FIVE;
            double returnStatus = DEFAULT_MINUS_FIVE;
            double isReboot = DEFAULT_MINUS_FIVE;

            String status = HYPHEN;
            String nimbusUpTimeSeconds = HYPHEN;
            String host = HYPHEN;
            String port = HYPHEN;
            String version = HYPHEN;

            try{
                try{
                    jsonObject  = (JSONObject) parser.parse(json);
                    // Runs only after a successful parse; a ParseException skips it, nimbuses
                    // stays null and nothing is collected.
                    nimbuses  = (JSONArray)jsonObject.get("nimbuses");
                }catch (ParseException e) {
                    printOutStackTrace(prefix + "Error ", e);
                }

                JSONObject nimbusObj = null;

                if(nimbuses !=null){

                    Iterator nimbusesIterator = nimbuses.iterator();

                    Hashtable uptimeHT = new Hashtable();


                    // Host to earlier uptime in seconds as strings; readUpTimeFromFile returns
                    // null when no file exists yet, which is replaced by an empty table.
                    uptimeHT =  readUpTimeFromFile(fileForNimbus);
                    if(uptimeHT == null)
                        uptimeHT = new Hashtable();
                    // Each nimbus is keyed by host, so two entries with the same host leave only
                    // the last one in both tables.
                    while (nimbusesIterator.hasNext()) {
                        nimbusObj  = (JSONObject)nimbusesIterator.next();


                        // A missing status becomes "", which maps to status 0 further down.
                        status = this.getValueFromJSONObject(nimbusObj, "status", "");
                        // A missing uptime becomes "0", so the nimbus is treated as just started
                        // rather than unknown.
                        nimbusUpTimeSeconds = this.getValueFromJSONObject(nimbusObj, "nimbusUpTimeSeconds", "0");
                        host = this.getValueFromJSONObject(nimbusObj, "host", "");
                        port = this.getValueFromJSONObject(nimbusObj, "port", "");
                        version = this.getValueFromJSONObject(nimbusObj, "version", "");
                        // "Not applicable" maps to the -5 marker; any other text goes through
                        // convertToDouble.
                        if(!nimbusUpTimeSeconds.equalsIgnoreCase("Not applicable"))
                            nimbusUpTime = this.convertToDouble(nimbusUpTimeSeconds);
                        else
                            nimbusUpTime = DEFAULT_MINUS_FIVE;
                        // -5 means this host has no earlier uptime in the file.
                        double prevUpTime = DEFAULT_MINUS_FIVE;
                        if(uptimeHT != null){
                            if(uptimeHT.containsKey(host))
                                prevUpTime = this.convertToDouble(uptimeHT.get(host)+"");
                        }

                        double isrebooted = DEFAULT_MINUS_FIVE;
                        // With an earlier value, an uptime lower than before gives 0 and anything
                        // else gives 1. For example, earlier 3600 s and now 120 s gives 0; earlier
                        // 3600 s and now 3900 s gives 1.
                        if(prevUpTime != DEFAULT_MINUS_FIVE ) {
                            if(nimbusUpTime < prevUpTime)
                                isrebooted = 0;
                            else
                                isrebooted = 1;
                        } else{
                            printOut("nimbus uptime commands empty data for uptime "+nimbusUpTime+" prevUptime "+ prevUpTime +"TimesinceLastTest "+timeSinceLastTest);
                            // This branch runs only when prevUpTime is -5, so the prevUpTime > 0
                            // test fails and the flag is set to -5.
                            if(timeSinceLastTest >0 && prevUpTime >0) {
                                nimbusUpTime = prevUpTime + timeSinceLastTest;
                                isrebooted = 1;
                            } else {
                                isrebooted = DEFAULT_MINUS_FIVE;
                            }
                        }
                        printOut("Nimbus uptime "+nimbusUpTime+" ,prevUptime read from log "+ prevUpTime);
                        // The raw seconds are stored before the conversion to minutes, so the next
                        // run compares seconds with seconds. An unreadable uptime (-5) is not
                        // stored, and the host's earlier value stays in the table and is written
                        // back.
                        if(nimbusUpTime!= DEFAULT_MINUS_FIVE)
                            uptimeHT.put(new String(host), new Double(nimbusUpTime));
                        // Seconds become minutes, so 7260 s gives 121.0; the -5 marker is left as
                        // it is.
                        if(nimbusUpTime >=0)
                            nimbusUpTime = nimbusUpTime/(60D);

                        // Rounds to at most two decimals without exponent notation, so 20.123
                        // minutes gives 20.12.
                        nimbusUpTime = removeExpAndRound(nimbusUpTime);

                        // making status values
                        if(status.equalsIgnoreCase("Leader")){
                            // Status mapping: "Leader" is 100 and "Not a Leader" is 90, both
                            // case-insensitive; any other text, including empty, is 0.
                            returnStatus = 100;
                        }else if(status.equalsIgnoreCase("Not a Leader")){
                            returnStatus = 90;
                        } else {
                            returnStatus = 0;
                        }


                        // A new list for each nimbus, so earlier entries in perf_metricsHT are not
                        // changed by later ones.
                        measureArrayList = new ArrayList();
                        measureArrayList.add(new Double(returnStatus));
                        measureArrayList.add(new Double(nimbusUpTime));
                        measureArrayList.add(new Double(isrebooted));

                        ddMetricArrayList = new ArrayList();
                        // The diagnosis string is host, port and version joined by the shared
                        // field separator.
                        ddMetricVal = host + fieldSep + port + fieldSep + version;
                        ddMetricArrayList.add(ddMetricVal);
                        // The host is the descriptor for both the performance and the diagnosis
                        // tables.
                        info = host;

                        dd_HT.put(info, ddMetricArrayList);
                        perf_metricsHT.put(info, measureArrayList);

                        if (deep_debug) {
                            printOut(prefix + "host                    :" + host);
                            printOut(prefix + "port                    :" + port);
                            printOut(prefix + "nimbusUpTime            :" + nimbusUpTime);
                            printOut(prefix + "version                 :" + version);
                            printOut(prefix + "status                  :" + returnStatus);
                        }
                    }
                    // Both tables are stored even when the array was empty, so the result then
                    // holds two empty tables and is not treated as empty by setData.
                    returnHashTabale.put(PERFORMANCE_METRICS, perf_metricsHT);
                    returnHashTabale.put(DD_METRICS, dd_HT);

                    // Only the last nimbus's list is in measureArrayList at this point.
                    printOut(prefix + "measureArrayList for Nimbus:" + measureArrayList);
                    printOut("uptimeHT "+uptimeHT);
                    // Rewrites the file with every host in uptimeHT, including hosts read from the
                    // file that this reply no longer lists.
                    writeUpTimeToFile(uptimeHT,fileForNimbus);
                }
            }
            catch (Exception e)
            {
                // An exception part way through skips the puts and the file write, so the caller
                // gets an empty table.
                printOutStackTrace(prefix + "Error while collecting the measures:", e);
            }

        }else
        {
            printOut(prefix + "JSON value for Nimbus test is null, so returning .");
        }
        return returnHashTabale;
    }


    /**
     * This method used to get the data from JSON text and store in Hashtable with all for a given
     * performance metrices is Supervisors Summary.
     * @param json  JSOn text
     * @return  Hashtable
     */
    public  Hashtable getSupervisorSummaryHTFromJSONString( String json){
        // Builds one entry per supervisor with slot, CPU and memory use, uptime in minutes and a
        // reboot flag; raw uptimes persist in the supervisor uptime file.
        String prefix = methodNameTemplate("getSupervisorSummaryHTFromJSONString");
        Hashtable returnHashTabale=null;

        if(!isStringNull(json)){
            if(json.equalsIgnoreCase(URL_NOT_REACHABLE)){
                printOut(prefix+ "JSON value for "+"SUPERVISOR SUMMARY"+" test is "+"Finding User Definded String: "+URL_NOT_REACHABLE+ " so returning.");
                return returnHashTabale;
            }
            // Unlike nimbus, an empty or missing "supervisors" array makes this method return
            // null; a parse failure also reaches that branch because supervisors stays null.
            returnHashTabale = new Hashtable();
            Hashtable perf_metricsHT = new Hashtable();
            Hashtable dd_HT = new Hashtable();
            Object myObj = null;
            ArrayList measureArrayList = new ArrayList();
            // This empty list is the value every supervisor gets in the diagnosis table; the loop
            // never replaces it.
            ArrayList ddMetricArrayList = new ArrayList();
            String info =null;
            String ddMetricVal = "";
            JSONParser parser = new JSONParser();
            JSONObject jsonObject = null;
            JSONArray supervisors = null;

            double slotsTotal = DEFAULT_MINUS_FIVE;
            double slotsUsed = DEFAULT_MINUS_FIVE;
            double slotsFree = DEFAULT_MINUS_FIVE;

            double totalMem = DEFAULT_MINUS_FIVE;
            double usedMem = DEFAULT_MINUS_FIVE;
            double availMem = DEFAULT_MINUS_FIVE;
            double availMemPercent = DEFAULT_MINUS_FIVE;

            double totalCpu    = DEFAULT_MINUS_FIVE;
            double usedCpu     = DEFAULT_MINUS_FIVE;
            double availCpu = DEFAULT_MINUS_FIVE;
            double availCpuPercent = DEFAULT_MINUS_FIVE;

            double uptimeSeconds  = DEFAULT_MINUS_FIVE;
            double isReboot  = 0;



            String id       = HYPHEN;
            String host       = HYPHEN;


            try{
                try{
                    jsonObject  = (JSONObject) parser.parse(json);
                    // Runs only if the parse succeeded.
                    supervisors  = (JSONArray)jsonObject.get("supervisors");
                }catch (ParseException e) {
                    printOutStackTrace(prefix + "Error ", e);
                }


                if(supervisors != null && supervisors.size()>0){

                    Iterator supervisorsIterator = supervisors.iterator();

                    Hashtable uptimeHT = new Hashtable();


                    // Keys in this file are host/id descriptors from getInfo, not plain hosts.
                    uptimeHT =  readUpTimeFromFile(fileForSupervisor);
                    if(uptimeHT == null)
                        uptimeHT = new Hashtable();


                    while (supervisorsIterator.hasNext()) {
                        JSONObject supervisorObj  = (JSONObject)supervisorsIterator.next();


                        // Numeric fields missing from a supervisor become "-5" before conversion.
                        String strSlotsTotal = this.getValueFromJSONObject(supervisorObj, "slotsTotal", "-5");
                        String strSlotsUsed = this.getValueFromJSONObject(supervisorObj, "slotsUsed", "-5");
                        String strTotalCpu = this.getValueFromJSONObject(supervisorObj, "totalCpu", "-5");
                        String strUsedCpu = this.getValueFromJSONObject(supervisorObj, "usedCpu", "-5");
                        String strTotalMem = this.getValueFromJSONObject(supervisorObj, "totalMem", "-5");
                        String strUsedMem = this.getValueFromJSONObject(supervisorObj, "usedMem", "-5");

                        // These three use the default "-", so a missing id or host shows as "-"
                        // inside the descriptor.
                        id = this.getValueFromJSONObject(supervisorObj, "id");
                        host = this.getValueFromJSONObject(supervisorObj, "host");
                        // A missing uptime becomes "-", which convertToDouble turns into 0, not
                        // -5.
                        String  strUpTimeSeconds = this.getValueFromJSONObject(supervisorObj, "uptimeSeconds");

                        slotsTotal = this.convertToDouble(strSlotsTotal);
                        slotsUsed = this.convertToDouble(strSlotsUsed);
                        totalCpu = this.convertToDouble(strTotalCpu);
                        usedCpu = this.convertToDouble(strUsedCpu);
                        totalMem = this.convertToDouble(strTotalMem);
                        usedMem = this.convertToDouble(strUsedMem);
                        // This value is in seconds until the minute conversion below.
                        uptimeSeconds = this.convertToDouble(strUpTimeSeconds);

                        // To calculate the values
                        slotsFree = slotsTotal - slotsUsed;

                        // Free CPU is worked out in source units, before the division by 100.
                        availCpu = totalCpu - usedCpu;
                        // There is no zero guard: a total of 0 makes this double division give NaN
                        // or Infinity instead of throwing. With 100 used of 400, free is 300 and
                        // the percentage is 75.0.
                        availCpuPercent = (availCpu/totalCpu) * 100d;

                        // Memory follows the same rule, for example 1024 used of 4096 gives 3072
                        // free and 75.0 percent.
                        availMem = totalMem -  usedMem;
                        availMemPercent = (availMem/totalMem) * 100d;

                        // Divided by 100 after the percentages, so 400, 100 and 300 become 4.0,
                        // 1.0 and 3.0.
                        totalCpu = totalCpu / 100d;
                        usedCpu = usedCpu / 100d;
                        availCpu = availCpu / 100d;

                        // Host and id form the descriptor, for example "node1/abc-123"; with an
                        // empty host only the id is used.
                        info = this.getInfo(host, id);


                        // Looked up by descriptor, so a supervisor that comes back with a new id
                        // on the same host has no earlier value.
                        double prevUptime = DEFAULT_MINUS_FIVE;
                        if(uptimeHT != null){
                            if(uptimeHT.containsKey(info))
                                prevUptime = this.convertToDouble(uptimeHT.get(info)+"");
                        }

                        // Same reboot rule as nimbus: an uptime lower than the stored one gives 0,
                        // otherwise 1.
                        if(prevUptime != DEFAULT_MINUS_FIVE ) {
                            if(uptimeSeconds < prevUptime)
                                isReboot = 0;
                            else
                                isReboot = 1;
                        } else {
                            printOut("supervisor uptime commands empty data for uptime "+uptimeSeconds+" prevUptime "+ prevUptime+"TimesinceLastTest "+timeSinceLastTest);
                            // Reached only when prevUptime is -5, so this test fails and the flag
                            // is -5.
                            if(timeSinceLastTest >0 && prevUptime >0 ) {
                                uptimeSeconds = prevUptime + timeSinceLastTest;
                                isReboot = 1;
                            } else {
                                isReboot = DEFAULT_MINUS_FIVE;
                            }
                        }
                        printOut("Supervisor uptime "+uptimeSeconds+" ,prevUptime read from log "+ prevUptime);
                        // Raw seconds are stored, and a missing uptime (0) is stored as well
                        // because only -5 is skipped.
                        if(uptimeSeconds!= DEFAULT_MINUS_FIVE)
                            uptimeHT.put(new String(info), new Double(uptimeSeconds));
                        // Converts to minutes: 360 s gives 6.0.
                        if(uptimeSeconds >=0)
                            uptimeSeconds = uptimeSeconds/(60D);
                        uptimeSeconds = removeExpAndRound(uptimeSeconds);

                        // Thirteen values in fixed order: slots, CPU, memory, then uptime and the
                        // reboot flag.
                        measureArrayList = new ArrayList();
                        measureArrayList.add(new Double(slotsTotal));
                        measureArrayList.add(new Double(slotsUsed));
                        measureArrayList.add(new Double(slotsFree));
                        measureArrayList.add(new Double(totalCpu));
                        measureArrayList.add(new Double(usedCpu));
                        measureArrayList.add(new Double(availCpu));
                        measureArrayList.add(new Double(availCpuPercent));
                        measureArrayList.add(new Double(totalMem));
                        measureArrayList.add(new Double(usedMem));
                        measureArrayList.add(new Double(availMem));
                        measureArrayList.add(new Double(availMemPercent));
                        measureArrayList.add(new Double(uptimeSeconds));
                        measureArrayList.add(new Double(isReboot));

                        // Every supervisor maps to the same empty list created before the loop.
                        dd_HT.put(info, ddMetricArrayList);
                        perf_metricsHT.put(info, measureArrayList);
                        if(deep_debug){
                            printOut(prefix + "slotsTotal               :"+slotsTotal);
                            printOut(prefix + "slotsUsed                :"+slotsUsed);
                            printOut(prefix + "slotsFree                :"+slotsFree);

                            printOut(prefix + "totalCpu                 :"+totalCpu);
                            printOut(prefix + "usedCpu                  :"+usedCpu);
                            printOut(prefix + "AvailCpu                 :"+availCpu);
                            printOut(prefix + "AvailCpuPercent          :"+availCpuPercent);

                            printOut(prefix + "totalMem                 :"+totalMem);
                            printOut(prefix + "usedMem                  :"+usedMem);
                            printOut(prefix + "AvailMem                 :"+availMem);
                            printOut(prefix + "AvailMemPercent          :"+availMemPercent);

                            printOut(prefix + "uptime                   :"+uptimeSeconds);
                            printOut(prefix + "isRebooted               :"+isReboot);

                        }
                    }
                    // Both tables are stored only when at least one supervisor was present,
                    // because the empty case returned null earlier.
                    returnHashTabale.put(PERFORMANCE_METRICS, perf_metricsHT);
                    returnHashTabale.put(DD_METRICS, dd_HT);
                    printOut("uptimeHT "+uptimeHT);
                    // uptimeHT was replaced by an empty table if the file was missing, so the file
                    // is written on every successful pass.
                    if(uptimeHT != null)
                        writeUpTimeToFile(uptimeHT,fileForSupervisor);
                    printOut(prefix + "measureArrayList for supervisor summary:" + measureArrayList);
                }
                else
                {
                    // Returns straight from inside the try, so nothing is logged by the catch
                    // below.
                    printOut(prefix + "For Supervisor Summary test supervisors JSONArrays is null or empty, so returning .");
                    return null;
                }
            }
            catch (Exception e)
            {
                // A failure part way through leaves the caller with the empty table created above.
                printOutStackTrace(prefix + "Error while collecting the measures:", e);
            }

        }else
        {
            printOut(prefix + "JSON value for Supervisor Summary test is null, so returning .");
        }
        return returnHashTabale;
    }


    /**
     * This method used to get the data from JSON text and store in Hashtable with all for a given
     * performance metrices is Topology Summary.
     * @param json  JSOn text
     * @return  Hashtable
     */

    public  Hashtable getTopologySummaryHTFromJSONString( String json){
        // Builds one entry per topology with a status code, worker, executor and task counts,
        // memory and CPU figures, and uptime in minutes. Unlike nimbus and supervisor, no uptime
        // file is kept.
        String prefix = methodNameTemplate("getTopologySummaryHTFromJSONString");
        Hashtable returnHashTabale=null;

        if(!isStringNull(json)){
            if(json.equalsIgnoreCase(URL_NOT_REACHABLE)){
                printOut(prefix+ "JSON value for "+"TOPOLOGY SUMMARY"+" test is "+"Finding User Definded String: "+URL_NOT_REACHABLE+ " so returning.");
                return returnHashTabale;
            }

            // Only a non-empty "topologies" array produces data; an empty or missing array makes
            // the method return null.
            returnHashTabale = new Hashtable();
            Hashtable perf_metricsHT = new Hashtable();
            Hashtable dd_HT = new Hashtable();

            ArrayList measureArrayList = new ArrayList();
            ArrayList ddMetricArrayList = new ArrayList();
            String info =null;
            double returnStatus = DEFAULT_MINUS_FIVE;
            String ddMetricVal = "";
            JSONParser parser = new JSONParser();
            JSONObject jsonObject = null;
            JSONArray topologies = null;

            double workersTotal = DEFAULT_MINUS_FIVE;
            double executorsTotal = DEFAULT_MINUS_FIVE;
            double tasksTotal = DEFAULT_MINUS_FIVE;
            double replicationCount = DEFAULT_MINUS_FIVE;
            double requestedTotalMem = DEFAULT_MINUS_FIVE;
            double assignedTotalMem = DEFAULT_MINUS_FIVE;
            double requestedMemOnHeap  = DEFAULT_MINUS_FIVE;
            double assignedMemOnHeap = DEFAULT_MINUS_FIVE;
            double requestedMemOffHeap = DEFAULT_MINUS_FIVE;
            double assignedMemOffHeap  = DEFAULT_MINUS_FIVE;
            double requestedCpu = DEFAULT_MINUS_FIVE;
            double assignedCpu = DEFAULT_MINUS_FIVE;
            double uptimeSeconds = DEFAULT_MINUS_FIVE;
            double returnStatusSummary = 0;

            String status = HYPHEN;
            String strWorkersTotal = HYPHEN;
            String strExecutorsTotal = HYPHEN;
            String strTasksTotal = HYPHEN;
            String strReplicationCount = HYPHEN;
            String strRequestedTotalMem = HYPHEN;
            String strAssignedTotalMem = HYPHEN;
            String strRequestedMemOnHeap  = HYPHEN;
            String strAssignedMemOnHeap = HYPHEN;
            String strRequestedMemOffHeap = HYPHEN;
            String strAssignedMemOffHeap  = HYPHEN;
            String strRequestedCpu = HYPHEN;
            String strAssignedCpu = HYPHEN;
            String strUptimeSeconds = HYPHEN;

            String name = HYPHEN;
            String id = HYPHEN;

            try{
                try{
                    jsonObject  = (JSONObject) parser.parse(json);
                    // After a ParseException topologies stays null and the method returns null
                    // through the branch below.
                    topologies  = (JSONArray)jsonObject.get("topologies");
                }catch (ParseException e) {
                    printOutStackTrace(prefix + "Error ", e);
                }


                // A topology array with entries is needed; otherwise the method returns null.
                if(topologies != null && topologies.size()>0) {

                    Iterator TopologiesIterator = topologies.iterator();

                    while (TopologiesIterator.hasNext()) {
                        JSONObject topologyObj  = (JSONObject)TopologiesIterator.next();


                        // A missing status becomes "-5", which matches none of the names below and
                        // so gives status 0.
                        status = this.getValueFromJSONObject(topologyObj, "status", "-5");
                        strWorkersTotal =this.getValueFromJSONObject(topologyObj, "workersTotal", "-5");
                        strExecutorsTotal =this.getValueFromJSONObject(topologyObj, "executorsTotal", "-5");
                        strTasksTotal =this.getValueFromJSONObject(topologyObj, "tasksTotal", "-5");
                        strReplicationCount =this.getValueFromJSONObject(topologyObj, "replicationCount", "-5");
                        strRequestedTotalMem =this.getValueFromJSONObject(topologyObj, "requestedTotalMem", "-5");
                        strAssignedTotalMem =this.getValueFromJSONObject(topologyObj, "assignedTotalMem", "-5");
                        strRequestedMemOnHeap  =this.getValueFromJSONObject(topologyObj, "requestedMemOnHeap", "-5");
                        strAssignedMemOnHeap =this.getValueFromJSONObject(topologyObj, "assignedMemOnHeap", "-5");
                        strRequestedMemOffHeap =this.getValueFromJSONObject(topologyObj, "requestedMemOffHeap", "-5");
                        strAssignedMemOffHeap  =this.getValueFromJSONObject(topologyObj, "assignedMemOffHeap", "-5");
                        strRequestedCpu =this.getValueFromJSONObject(topologyObj, "requestedCpu", "-5");
                        strAssignedCpu =this.getValueFromJSONObject(topologyObj, "assignedCpu", "-5");
                        // Uptime uses the "-" default, which convertToDouble turns into 0 rather
                        // than -5.
                        strUptimeSeconds =this.getValueFromJSONObject(topologyObj, "uptimeSeconds");

                        name = this.getValueFromJSONObject(topologyObj, "name");
                        id = this.getValueFromJSONObject(topologyObj, "id");


                        // Each "-5" default goes through convertToDouble like a real value.
                        workersTotal = this.convertToDouble(strWorkersTotal);
                        executorsTotal = this.convertToDouble(strExecutorsTotal);
                        tasksTotal = this.convertToDouble(strTasksTotal);
                        replicationCount = this.convertToDouble(strReplicationCount);
                        requestedTotalMem = this.convertToDouble(strRequestedTotalMem);
                        assignedTotalMem = this.convertToDouble(strAssignedTotalMem);
                        requestedMemOnHeap  = this.convertToDouble(strRequestedMemOnHeap);
                        assignedMemOnHeap = this.convertToDouble(strAssignedMemOnHeap);
                        requestedMemOffHeap = this.convertToDouble(strRequestedMemOffHeap);
                        assignedMemOffHeap  = this.convertToDouble(strAssignedMemOffHeap);
                        requestedCpu = this.convertToDouble(strRequestedCpu);
                        assignedCpu = this.convertToDouble(strAssignedCpu);
                        uptimeSeconds = this.convertToDouble(strUptimeSeconds);
                        // Both CPU figures are divided by 100, so 250 becomes 2.5.
                        requestedCpu = requestedCpu/100d;
                        assignedCpu = assignedCpu /100d;

                        // Name and id form the descriptor, for example
                        // "wordcount/wordcount-1-1700"; a topology without a name is keyed by id
                        // alone.
                        info = this.getInfo(name, id);
                        // Uptime in seconds becomes minutes, so 5400 gives 90.0.
                        if(uptimeSeconds >=0)
                            uptimeSeconds = uptimeSeconds/(60d);
                        // Rounds to at most two decimals and drops exponent notation.
                        uptimeSeconds = removeExpAndRound(uptimeSeconds);


                        // making status values
                        if(status.trim().equalsIgnoreCase("ACTIVE")){
                            // Status mapping on the trimmed text, ignoring case: ACTIVE 100,
                            // INACTIVE 90, REBALANCING 80, KILLED 70, anything else 0.
                            returnStatus = 100;
                        }else if(status.trim().equalsIgnoreCase("INACTIVE")){
                            returnStatus = 90;
                        } else  if(status.trim().equalsIgnoreCase("REBALANCING")){
                            returnStatus = 80;
                        } else  if(status.trim().equalsIgnoreCase("KILLED")){
                            returnStatus = 70;
                        } else {
                            returnStatus = 0;
                        }


                        // Fourteen values in fixed order; status comes first and uptime last.
                        measureArrayList = new ArrayList();
                        measureArrayList.add(new Double(returnStatus));
                        measureArrayList.add(new Double(workersTotal));
                        measureArrayList.add(new Double(executorsTotal));
                        measureArrayList.add(new Double(tasksTotal));
                        measureArrayList.add(new Double(replicationCount));
                        measureArrayList.add(new Double(requestedTotalMem));
                        measureArrayList.add(new Double(assignedTotalMem));
                        measureArrayList.add(new Double(requestedMemOnHeap));
                        measureArrayList.add(new Double(assignedMemOnHeap));
                        measureArrayList.add(new Double(requestedMemOffHeap));
                        measureArrayList.add(new Double(assignedMemOffHeap));
                        measureArrayList.add(new Double(requestedCpu));
                        measureArrayList.add(new Double(assignedCpu));
                        measureArrayList.add(new Double(uptimeSeconds));


                        // The diagnosis value for every topology is the same empty list created
                        // before the loop.
                        dd_HT.put(info, ddMetricArrayList);
                        perf_metricsHT.put(info, measureArrayList);
                        if(deep_debug){
                            printOut(prefix + "status                   :"+returnStatus);
                            printOut(prefix + "workersTotal             :"+workersTotal);
                            printOut(prefix + "executorsTotal           :"+executorsTotal);
                            printOut(prefix + "tasksTotal               :"+tasksTotal);
                            printOut(prefix + "replicationCount         :"+replicationCount);
                            printOut(prefix + "requestedTotalMem        :"+requestedTotalMem);
                            printOut(prefix + "assignedTotalMem         :"+assignedTotalMem);

                            printOut(prefix + "requestedMemOnHeap       :"+requestedMemOnHeap);
                            printOut(prefix + "assignedMemOnHeap        :"+assignedMemOnHeap);
                            printOut(prefix + "requestedMemOffHeap      :"+requestedMemOffHeap);
                            printOut(prefix + "assignedMemOffHeap       :"+assignedMemOffHeap);

                            printOut(prefix + "requestedCpu             :"+requestedCpu);
                            printOut(prefix + "assignedCpu              :"+assignedCpu);

                            printOut(prefix + "uptime                   :"+uptimeSeconds);

                        }
                    }
                    // Stored only on the non-empty path; the else branch below returns null
                    // instead.
                    returnHashTabale.put(PERFORMANCE_METRICS, perf_metricsHT);
                    returnHashTabale.put(DD_METRICS, dd_HT);

                    printOut(prefix + "measureArrayList for Topology Summary:" + measureArrayList);
                }
                else
                {
                    printOut(prefix + "For Topology Summary test supervisors JSONArrays is null or empty, so returning .");
                    // Returns from inside the try, so the catch is not involved.
                    return null;
                }
            }
            catch (Exception e)
            {
                printOutStackTrace(prefix + "Error while collecting the measures:", e);
            }

        }else
        {
            printOut(prefix + "JSON value for Topology Summary test is null, so returning .");
        }
        return returnHashTabale;
    }

    /**
     * This method used to get the data from JSON text and store in Hashtable with all for a given
     * performance metrices is OwnerResources.
     * @param json  JSOn text
     * @return  Hashtable
     */
    public  Hashtable getOwnerResourcesHTFromJSONString( String json){
        // Builds one entry per owner with topology, executor, worker and task totals, memory and
        // CPU use, and guarantees.
        String prefix = methodNameTemplate("getOwnerResourcesHTFromJSONString");
        Hashtable returnHashTabale=null;

        if(!isStringNull(json)){
            if(json.equalsIgnoreCase(URL_NOT_REACHABLE)){
                printOut(prefix+ "JSON value for "+"OWNERRESOURCES"+" test is "+"Finding User Definded String: "+URL_NOT_REACHABLE+ " so returning.");
                return returnHashTabale;
            }

            // An "owners" key that is missing, or a parse failure, leaves the table empty. An
            // empty array still stores the two empty subtables.
            returnHashTabale = new Hashtable();
            Hashtable perf_metricsHT = new Hashtable();
            Hashtable dd_HT = new Hashtable();

            ArrayList measureArrayList = new ArrayList();
            ArrayList ddMetricArrayList = new ArrayList();
            String info =null;
            double returnStatus = DEFAULT_MINUS_FIVE;
            String ddMetricVal = "";
            JSONParser parser = new JSONParser();
            JSONObject jsonObject = null;
            JSONArray owners = null;


            double totalTopologies = DEFAULT_MINUS_FIVE;
            double totalExecutors = DEFAULT_MINUS_FIVE;
            double totalWorkers = DEFAULT_MINUS_FIVE;
            double totalTasks = DEFAULT_MINUS_FIVE;
            double totalReqMem = DEFAULT_MINUS_FIVE;
            double totalMemoryUsage = DEFAULT_MINUS_FIVE;
            double totalReqCpu  = DEFAULT_MINUS_FIVE;
            double totalCpuUsage = DEFAULT_MINUS_FIVE;
            double memoryGuarantee = DEFAULT_MINUS_FIVE;
            double memoryGuaranteeRemaining = DEFAULT_MINUS_FIVE;
            double cpuGuarantee = DEFAULT_MINUS_FIVE;
            double cpuGuaranteeRemaining = DEFAULT_MINUS_FIVE;
            double isolatedNodes = DEFAULT_MINUS_FIVE;
            double totalReqOnHeapMem  = DEFAULT_MINUS_FIVE;
            double totalAssignedOnHeapMem = DEFAULT_MINUS_FIVE;
            double totalReqOffHeapMem = DEFAULT_MINUS_FIVE;
            double totalAssignedOffHeapMem  = DEFAULT_MINUS_FIVE;


            String status = HYPHEN;
            String strTotalTopologies = HYPHEN;
            String strTotalExecutors = HYPHEN;
            String strTotalWorkers = HYPHEN;
            String strTotalTasks = HYPHEN;
            String strTotalReqMem = HYPHEN;
            String strTotalMemoryUsage = HYPHEN;
            String strTotalReqCpu  = HYPHEN;
            String strTotalCpuUsage = HYPHEN;
            String strMemoryGuarantee = HYPHEN;
            String strMemoryGuaranteeRemaining = HYPHEN;
            String strCpuGuarantee = HYPHEN;
            String strCpuGuaranteeRemaining = HYPHEN;
            String strIsolatedNodes = HYPHEN;
            String strTotalReqOnHeapMem  = HYPHEN;
            String strTotalAssignedOnHeapMem = HYPHEN;
            String strTotalReqOffHeapMem = HYPHEN;
            String strTotalAssignedOffHeapMem  = HYPHEN;

            String owner = HYPHEN;

            try{
                try{
                    jsonObject  = (JSONObject) parser.parse(json);
                    // Read only after a successful parse.
                    owners  = (JSONArray)jsonObject.get("owners");
                }catch (ParseException e) {
                    printOutStackTrace(prefix + "Error ", e);
                }


                // Unlike the supervisor and topology parsers, an empty array is not rejected here.
                if(owners != null ) {

                    Iterator ownersIterator = owners.iterator();

                    while (ownersIterator.hasNext()) {
                        JSONObject ownerObj  = (JSONObject)ownersIterator.next();


                        // Each missing value becomes "-5" before conversion.
                        strTotalTopologies = this.getValueFromJSONObject(ownerObj, "totalTopologies", "-5");
                        strTotalExecutors = this.getValueFromJSONObject(ownerObj, "totalExecutors", "-5");
                        strTotalWorkers = this.getValueFromJSONObject(ownerObj, "totalWorkers", "-5");
                        strTotalTasks = this.getValueFromJSONObject(ownerObj, "totalTasks", "-5");
                        strTotalReqMem =this.getValueFromJSONObject(ownerObj, "totalReqMem", "-5");
                        strTotalMemoryUsage =this.getValueFromJSONObject(ownerObj, "totalMemoryUsage", "-5");
                        strTotalReqCpu  =this.getValueFromJSONObject(ownerObj, "totalReqCpu", "-5");
                        strTotalCpuUsage =this.getValueFromJSONObject(ownerObj, "totalCpuUsage", "-5");
                        strMemoryGuarantee =this.getValueFromJSONObject(ownerObj, "memoryGuarantee", "-5");
                        strMemoryGuaranteeRemaining =this.getValueFromJSONObject(ownerObj, "memoryGuaranteeRemaining", "-5");
                        strCpuGuarantee =this.getValueFromJSONObject(ownerObj, "cpuGuarantee", "-5");
                        strCpuGuaranteeRemaining =this.getValueFromJSONObject(ownerObj, "cpuGuaranteeRemaining", "-5");
                        strIsolatedNodes =this.getValueFromJSONObject(ownerObj, "isolatedNodes", "-5");
                        strTotalReqOnHeapMem  =this.getValueFromJSONObject(ownerObj, "totalReqOnHeapMem", "-5");
                        strTotalAssignedOnHeapMem =this.getValueFromJSONObject(ownerObj, "totalAssignedOnHeapMem", "-5");
                        strTotalReqOffHeapMem =this.getValueFromJSONObject(ownerObj, "totalReqOffHeapMem", "-5");
                        strTotalAssignedOffHeapMem  =this.getValueFromJSONObject(ownerObj, "totalAssignedOffHeapMem", "-5");

                        // The owner name is the only descriptor; a missing name becomes "-".
                        owner = this.getValueFromJSONObject(ownerObj, "owner");


                        // The five fields that may hold "N/A" are converted separately below.
                        totalTopologies = this.convertToDouble(strTotalTopologies);
                        totalExecutors = this.convertToDouble(strTotalExecutors);
                        totalWorkers = this.convertToDouble(strTotalWorkers);
                        totalTasks = this.convertToDouble(strTotalTasks);
                        totalReqMem = this.convertToDouble(strTotalReqMem);
                        totalMemoryUsage = this.convertToDouble(strTotalMemoryUsage);
                        totalReqCpu  = this.convertToDouble(strTotalReqCpu);
                        totalCpuUsage = this.convertToDouble(strTotalCpuUsage);
                        totalReqOnHeapMem  = this.convertToDouble(strTotalReqOnHeapMem);
                        totalAssignedOnHeapMem = this.convertToDouble(strTotalAssignedOnHeapMem);
                        totalReqOffHeapMem = this.convertToDouble(strTotalReqOffHeapMem);
                        totalAssignedOffHeapMem  = this.convertToDouble(strTotalAssignedOffHeapMem);


                        // "N/A" is skipped, so these fields are converted only when the source
                        // gives a value; before the first owner they hold -5.
                        if(!strMemoryGuarantee.equalsIgnoreCase("N/A"))
                            memoryGuarantee = this.convertToDouble(strMemoryGuarantee);
                        if(!strMemoryGuaranteeRemaining.equalsIgnoreCase("N/A"))
                            memoryGuaranteeRemaining = this.convertToDouble(strMemoryGuaranteeRemaining);
                        if(!strCpuGuarantee.equalsIgnoreCase("N/A"))
                            cpuGuarantee = this.convertToDouble(strCpuGuarantee);
                        if(!strCpuGuaranteeRemaining.equalsIgnoreCase("N/A"))
                            cpuGuaranteeRemaining = this.convertToDouble(strCpuGuaranteeRemaining);
                        if(!strIsolatedNodes.equalsIgnoreCase("N/A"))
                            isolatedNodes = this.convertToDouble(strIsolatedNodes);


                        // Requested CPU and CPU usage are always divided by 100, so 150 becomes
                        // 1.5.
                        totalReqCpu = totalReqCpu/100d;
                        totalCpuUsage = totalCpuUsage /100d;
                        // Guarantees are divided only when positive, so the -5 marker is not
                        // turned into -0.05.
                        if(cpuGuarantee > 0)
                            cpuGuarantee = cpuGuarantee /100d;
                        if(cpuGuaranteeRemaining > 0)
                            cpuGuaranteeRemaining = cpuGuaranteeRemaining /100d;



                        // Seventeen values in fixed order: counts, memory and CPU totals,
                        // guarantees, isolated nodes, then the on-heap and off-heap figures.
                        measureArrayList = new ArrayList();
                        measureArrayList.add(new Double(totalTopologies));
                        measureArrayList.add(new Double(totalExecutors));
                        measureArrayList.add(new Double(totalWorkers));
                        measureArrayList.add(new Double(totalTasks));
                        measureArrayList.add(new Double(totalReqMem));
                        measureArrayList.add(new Double(totalMemoryUsage));
                        measureArrayList.add(new Double(totalReqCpu));
                        measureArrayList.add(new Double(totalCpuUsage));
                        measureArrayList.add(new Double(memoryGuarantee));
                        measureArrayList.add(new Double(memoryGuaranteeRemaining));
                        measureArrayList.add(new Double(cpuGuarantee));
                        measureArrayList.add(new Double(cpuGuaranteeRemaining));
                        measureArrayList.add(new Double(isolatedNodes));
                        measureArrayList.add(new Double(totalReqOnHeapMem));
                        measureArrayList.add(new Double(totalAssignedOnHeapMem));
                        measureArrayList.add(new Double(totalReqOffHeapMem));
                        measureArrayList.add(new Double(totalAssignedOffHeapMem));

                        // An owner appearing twice keeps only its last entry.
                        info = owner;

                        // Every owner shares the empty diagnosis list created before the loop.
                        dd_HT.put(info, ddMetricArrayList);
                        perf_metricsHT.put(info, measureArrayList);
                        if(deep_debug){
                            printOut(prefix + "totalTopologies             :"+totalTopologies);
                            printOut(prefix + "totalExecutors              :"+totalExecutors);
                            printOut(prefix + "totalWorkers                :"+totalWorkers);
                            printOut(prefix + "totalTasks                  :"+totalTasks);
                            printOut(prefix + "totalReqMem                 :"+totalReqMem);
                            printOut(prefix + "totalMemoryUsage            :"+totalMemoryUsage);
                            printOut(prefix + "totalReqCpu                 :"+totalReqCpu);
                            printOut(prefix + "totalCpuUsage               :"+totalCpuUsage);
                            printOut(prefix + "memoryGuarantee             :"+memoryGuarantee);
                            printOut(prefix + "memoryGuaranteeRemaining    :"+memoryGuaranteeRemaining);
                            printOut(prefix + "cpuGuarantee                :"+cpuGuarantee);
                            printOut(prefix + "cpuGuaranteeRemaining       :"+cpuGuaranteeRemaining);
                            printOut(prefix + "isolatedNodes               :"+isolatedNodes);
                            printOut(prefix + "totalReqOnHeapMem           :"+totalReqOnHeapMem);
                            printOut(prefix + "totalAssignedOnHeapMem      :"+totalAssignedOnHeapMem);
                            printOut(prefix + "totalReqOffHeapMem          :"+totalReqOffHeapMem);
                            printOut(prefix + "totalAssignedOffHeapMem     :"+totalAssignedOffHeapMem);

                        }
                    }
                    // Stored only when the "owners" array exists.
                    returnHashTabale.put(PERFORMANCE_METRICS, perf_metricsHT);
                    returnHashTabale.put(DD_METRICS, dd_HT);

                }
                // Logged outside the if, so it also runs when no owners were found and then shows
                // the empty starting list.
                printOut(prefix + "measureArrayList for Owner resources:" + measureArrayList);
            }
            catch (Exception e)
            {
                printOutStackTrace(prefix + "Error while collecting the measures:", e);
            }

        }else
        {
            printOut(prefix + "JSON value for CONFIGURATION test is null, so returning .");
        }
        return returnHashTabale;
    }

    /**
     * This method used to get the data from JSON text and store in Hashtable with all for a given
     * performance metrices is Worker.
     * @param json  JSOn text
     * @return  Hashtable
     */
    public  Hashtable getWorkersHTFromJSONString( String json){
        // Reads a top-level JSON array of supervisors, each holding a "workers" array, and builds
        // one entry per worker keyed by host and port.
        String prefix = methodNameTemplate("getWorkersrHTFromJSONString");
        Hashtable returnHashTabale=null;
        if(!isStringNull(json)){
            if(json.equalsIgnoreCase(URL_NOT_REACHABLE)){
                printOut(prefix+ "JSON value for "+WORKERS+" test is "+"Finding User Definded String: "+URL_NOT_REACHABLE+ " so returning.");
                return returnHashTabale;
            }

            // Created before parsing; a parse failure, a top-level object (ClassCastException) or
            // any other exception leaves it empty.
            returnHashTabale = new Hashtable();
            Hashtable perf_metricsHT = new Hashtable();
            Hashtable dd_HT = new Hashtable();
            Object myObj = null;
            ArrayList measureArrayList = new ArrayList();
            ArrayList ddMetricArrayList = new ArrayList();
            String info =null;
            String ddMetricVal = "";
            JSONParser parser = new JSONParser();
            JSONArray supervisors = null;

            double executorCount = DEFAULT_MINUS_FIVE;
            double assignedMemoryDouble = DEFAULT_MINUS_FIVE;
            double workerLogLink = DEFAULT_MINUS_FIVE;
            double cpuDouble = DEFAULT_MINUS_FIVE;
            double upTimeDouble = DEFAULT_MINUS_FIVE;

            String strExecutorCount = HYPHEN;
            String strAssignedMemoryDouble = HYPHEN;
            String strWorkerLogLink = HYPHEN;
            String strCpuDouble = HYPHEN;
            String strUpTimeDouble = HYPHEN;

            String supervisorId = HYPHEN;
            String topologyName = HYPHEN;
            String topologyId = HYPHEN;
            String owner = HYPHEN;
            String host = HYPHEN;
            String port = HYPHEN;

            try{
                try{
                    // The top level here is an array, unlike the other sections.
                    supervisors  = (JSONArray)parser.parse(json);
                }catch (ParseException e) {
                    printOutStackTrace(prefix + "Error ", e);
                }

                // A null array skips the loop and the puts, so the table stays empty.
                if (supervisors != null) {
                    Iterator supervisorsIterator = supervisors.iterator();
                    JSONObject jsonObject = null;
                    while (supervisorsIterator.hasNext()) {

                        jsonObject  = (JSONObject)supervisorsIterator.next();
                        JSONArray workers = null;
                        // A supervisor without "workers" gives null, and the iterator call below
                        // throws NullPointerException, which the outer catch logs; the results
                        // from earlier supervisors are then not stored.
                        workers  = (JSONArray)jsonObject.get("workers");
                        // Iterates the workers of one supervisor; descriptors come from the
                        // worker's own host and port.
                        Iterator workersIterator = workers.iterator();
                        JSONObject workerObj = null;
                        while (workersIterator.hasNext()){
                            workerObj  = (JSONObject)workersIterator.next();

                            // Numeric fields default to "-5" before conversion.
                            strExecutorCount = this.getValueFromJSONObject(workerObj, "executorsTotal", "-5");
                            strAssignedMemoryDouble = this.getValueFromJSONObject(workerObj, "assignedMemOnHeap", "-5");
                            // strWorkerLogLink and workerLogLink hold the assignedMemOffHeap value
                            // and fill the third slot of the measure list.
                            strWorkerLogLink = this.getValueFromJSONObject(workerObj, "assignedMemOffHeap", "-5");
                            strCpuDouble = this.getValueFromJSONObject(workerObj, "assignedCpu", "-5");
                            strUpTimeDouble = this.getValueFromJSONObject(workerObj, "uptimeSeconds", "-5");

                            // Identity fields use the "-" default, so gaps show as "-" in the
                            // diagnosis string.
                            supervisorId = this.getValueFromJSONObject(workerObj, "supervisorId");
                            topologyName = this.getValueFromJSONObject(workerObj, "topologyName");
                            topologyId = this.getValueFromJSONObject(workerObj, "topologyId");
                            owner = this.getValueFromJSONObject(workerObj, "owner");
                            host = this.getValueFromJSONObject(workerObj, "host");
                            port= this.getValueFromJSONObject(workerObj, "port");


                            // Missing numeric values were replaced by "-5" above and are converted
                            // like real ones.
                            executorCount = this.convertToDouble(strExecutorCount);
                            assignedMemoryDouble = this.convertToDouble(strAssignedMemoryDouble);
                            workerLogLink = this.convertToDouble(strWorkerLogLink);
                            cpuDouble = this.convertToDouble(strCpuDouble);
                            upTimeDouble =this.convertToDouble(strUpTimeDouble);

                            // Host and port form the descriptor, for example "node1/6700"; two
                            // workers with the same pair keep only the later one.
                            info = this.getInfo(host,port);


                            // Uptime becomes minutes: 180 s gives 3.0.
                            if(upTimeDouble >=0)
                                upTimeDouble = upTimeDouble /(60d);

                            upTimeDouble = removeExpAndRound(upTimeDouble);
                            // CPU is divided by 100 with no sign check, so the -5 marker becomes
                            // -0.05.
                            cpuDouble = cpuDouble/100d;

                            // Five values: executors, on-heap memory, off-heap memory, CPU,
                            // uptime.
                            measureArrayList = new ArrayList();
                            measureArrayList.add(new Double(executorCount));
                            measureArrayList.add(new Double(assignedMemoryDouble));
                            measureArrayList.add(new Double(workerLogLink));
                            measureArrayList.add(new Double(cpuDouble));
                            measureArrayList.add(new Double(upTimeDouble));

                            ddMetricArrayList = new ArrayList();
                            // Six fields joined by the shared separator: host, port, supervisor
                            // id, topology name, topology id, owner.
                            ddMetricVal =  host + fieldSep+port+fieldSep+supervisorId+fieldSep+topologyName
                                    +fieldSep+ topologyId+fieldSep+owner;

                            ddMetricArrayList.add(ddMetricVal);

                            // Unlike the other list sections, each worker gets its own diagnosis
                            // list.
                            dd_HT.put(info, ddMetricArrayList);
                            perf_metricsHT.put(info, measureArrayList);
                            printOut(prefix + measureArrayList);
                            if(deep_debug){
                                printOut(prefix + "executorsTotal             :"+executorCount);
                                printOut(prefix + "assignedMemOnHeap          :"+assignedMemoryDouble);
                                printOut(prefix + "assignedMemOffHeap         :"+workerLogLink);
                                printOut(prefix + "assignedCpu                :"+cpuDouble);
                                printOut(prefix + "uptime                     :"+upTimeDouble);

                            }
                        }
                    }
                    // Stored once after all supervisors are done, so a failure in any supervisor
                    // loses the whole section.
                    returnHashTabale.put(PERFORMANCE_METRICS, perf_metricsHT);
                    returnHashTabale.put(DD_METRICS, dd_HT);
                }
                printOut(prefix + "measureArrayList for Workers:" + measureArrayList);
            }
            catch (Exception e)
            {
                // After a failure the caller receives the empty table created above.
                printOutStackTrace(prefix + "Error while collecting the measures:", e);
            }

        }else
        {
            printOut(prefix + "JSON value for Worker test is null, so returning .");
        }
        return returnHashTabale;
    }


    /**
     * Turns each top-level configuration key into a one-element list holding the value as text; no
     * numbers are computed.
     */
    public  Hashtable getConfigurationHTFromJSONString( String json){
        String prefix = methodNameTemplate("getConfigurationHTFromJSONString");
        Hashtable returnHashTabale=null;

        if(!isStringNull(json)){
            if(json.equalsIgnoreCase(URL_NOT_REACHABLE)){
                printOut(prefix+ "JSON value for "+CONFIGURATION+" test is "+"Finding User Definded String: "+URL_NOT_REACHABLE+ " so returning.");
                return returnHashTabale;
            }

            // Created before parsing; after a parse failure jsonObject is null, the keySet call
            // throws, and the empty table is returned.
            returnHashTabale = new Hashtable();
            Hashtable configuration_metricsHT = new Hashtable();


            ArrayList measureArrayList = new ArrayList();

            JSONParser parser = new JSONParser();
            JSONObject jsonObject = null;

            try{
                try{
                    // A top-level array would throw ClassCastException here, which the outer catch
                    // logs.
                    jsonObject  = (JSONObject) parser.parse(json);
                }catch (ParseException e) {
                    printOutStackTrace(prefix + "Error ", e);
                }

                String value = null;
                String info = null;
                Object myObj = null;

                boolean flag = false;

                // Each key is converted on its own, so one bad value does not stop the rest.
                for (Object key : jsonObject.keySet()) {


                    // The value's runtime type decides how it is turned into text below.
                    Object configKeyValue = jsonObject.get(key);
                    // A fresh list per key keeps the entries independent of each other.
                    measureArrayList = new ArrayList();
                    info = "";
                    try {
                        if (configKeyValue instanceof String){
                            // An empty string is stored as "--" so the value is never blank.
                            if (((String)configKeyValue).isEmpty())
                                info = "--";
                            else
                                info = (String)configKeyValue;
                        }else if (configKeyValue instanceof List) {
                            //loop array
                            ArrayList configKeyValueArray  =    new ArrayList();
                            // The parser's JSONArray extends ArrayList, so the cast works for
                            // arrays it produces.
                            configKeyValueArray  = (ArrayList)configKeyValue;
                            // Elements are joined with ", ", so ["a","b","c"] becomes "a, b, c";
                            // an empty array keeps the empty string.
                            if(configKeyValueArray.size()>0)
                                info = configKeyValueArray.get(0)+"";
                            // Starts at 1 because element 0 was placed first without a leading
                            // separator.
                            for (int i = 1; i < configKeyValueArray.size(); i++) {
                                info = info + ", " + configKeyValueArray.get(i);
                            }
                        } else if (configKeyValue instanceof JSONObject) {
                            // A nested object becomes "k1:v1, k2:v2"; the values go through
                            // getValueFromJSONObject, so null, "none", blank and "-1" show as "-".
                            // An empty object keeps "".
                            JSONObject temp = (JSONObject)configKeyValue;
                            int keyCount = 0;
                            if(temp.size() > 0){
                                for (String key1 : (Set<String>) (Set) temp.keySet()) {
                                    // The post-increment marks the first key, so only later keys
                                    // get a leading ", ".
                                    if(keyCount++ == 0)
                                        info = key1+":" + this.getValueFromJSONObject(temp, key1+"");
                                    else
                                        info = info + ", " + key1+":" + this.getValueFromJSONObject(temp, key1+"");
                                }
                            }
                        } else if (configKeyValue == null) {
                            // A JSON null is stored as the text "null".
                            info = NULL;
                        } else {
                            // Numbers and booleans use their string form, so 6700 gives "6700" and
                            // true gives "true".
                            info = configKeyValue+"";
                        }

                        // Every key, whatever its type, ends up as a list with one string.
                        measureArrayList.add(info);
                        configuration_metricsHT.put(key, measureArrayList);
                        if(deep_debug){
                            printOut(prefix + key+"      :"+configKeyValue);
                        }
                    } catch (Exception e) {
                        // A key that fails is logged and left out, while later keys are still
                        // processed.
                        printOut(prefix + "error while collecting individual Configuration KEY :" + key+e);
                    }
                }
                // Stored under CONFIGURATION_METRICS, unlike the numeric sections, which use
                // PERFORMANCE_METRICS and DD_METRICS.
                returnHashTabale.put(CONFIGURATION_METRICS, configuration_metricsHT);
            }
            catch (Exception e)
            {
                printOutStackTrace(prefix + "Error while collecting the measures:", e);
            }
        }
        else
        {
            printOut(prefix + "JSON value for "+CONFIGURATION+" test is null, so returning .");
        }
        return returnHashTabale;
    }

    /**
     * Builds the command line for the executor class, runs it through
     * EgUtilities.getExecOutputLines, and returns its output lines joined together with lines
     * starting with "-" left out. It returns "" when the run fails.
     */
    public String getJSONDataFromExe(){
        String prefix = methodNameTemplate("getJSONDataFromExe");

        // Both values are reset on every call, so the JVM flags are appended once rather than
        // piling up over collections.
        heapDumpPath = null;
        javaOptions = "java";

        try
        {
            // The os and version read here pick the crash and heap-dump flags added to the child
            // JVM.
            String os = System.getProperty("os.name" );
            String version = System.getProperty("java.version" );
            String osVer = System.getProperty("os.arch" );
            // Versions are compared as strings, character by character. "11.0.2" and "9.0.4" are
            // both greater than "10.0" ('1' = '1' then '1' > '0'; '9' > '1') and take this branch,
            // while "1.8.0_281" is less ('.' sorts before '0') and falls through to the "1.7"
            // test.
            if(version.compareTo("10.0")  > 0){
                // Error and heap-dump files go to the null device; the last flag differs between
                // the branches.
                heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                // On Windows the null device is NUL instead of /dev/null.
                if(os != null && os.toLowerCase().indexOf("win") >= 0 )
                    heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                printOut(prefix + "JavaVersion 10.0 HeapDumpPath :"+heapDumpPath);
            } else if(version.compareTo("1.7") >0 ) {
                // Reached by versions such as "1.8.0", which sort after "1.7" but before "10.0".
                heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                if(os != null && os.toLowerCase().indexOf("win") >= 0 )
                    heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                printOut(prefix + "JavaVersion 1.7  HeapDumpPath :"+heapDumpPath);
            }else  if(version.compareTo("1.6") >0 ) {
                // Only versions that sort after "1.6" but not after "1.7" get this shorter flag
                // set; anything lower keeps heapDumpPath null and gets no extra flags.
                heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
                if(os != null && os.toLowerCase().indexOf("win") >= 0 )
                    heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                printOut(prefix + "JavaVersion 1.6 HeapDumpPath :"+heapDumpPath);
            }

            // The flags follow the word "java", giving for example "java -XX:ErrorFile=/dev/null
            // ...", which later sits right after the JRE bin path.
            if(heapDumpPath != null){
                printOut(prefix + "HeapDumpPath :"+ heapDumpPath);
                javaOptions = javaOptions + " " + heapDumpPath;
                printOut(prefix + "HeapDumpPath :"+ heapDumpPath + " java options : " + javaOptions);
            }

        }
        catch(Exception e){
            printOutStackTrace(prefix+"Error while set the heapDumpPath to call rexec process  :", e);
        }
        printOut(prefix + "JavaOptions "+javaOptions);

        // Stays an empty list when the run fails, so the method then returns "".
        ArrayList out = new ArrayList();
        String osName = System.getProperty("os.name");
        // On Windows the command goes through cmd.exe, so argument values need cmd metacharacters
        // escaped.
        boolean runsThroughCmd = osName != null && osName.toLowerCase().indexOf("win") >= 0;
        // Escaped once and reused, so the masking replace below finds exactly the text placed in
        // the arguments.
        String argPassword = escapeForCmd(password, runsThroughCmd);
        String javaArguments = null;
        // Begins with a space so it can be appended directly after the class name. Values are
        // joined unquoted, and the log limit is passed in bytes as computed in the constructor.
        javaArguments = " -host " + escapeForCmd(targetHost, runsThroughCmd) + " " +
                "-port " + escapeForCmd(port, runsThroughCmd) + " " +
                "-username "   + escapeForCmd(userName, runsThroughCmd)+ " "+
                "-password "   + argPassword+ " "+
                "-ssl "   + isSSL+ " "+
                "-timeout " + collectionTimeout + " " +
                "-reportingName " + escapeForCmd(reportingName, runsThroughCmd) + " " +
                "-entity " + escapeForCmd(entity, runsThroughCmd) + " " +
                "-log_size " + debugLogSizeLimitInMB;
        // The password is masked in everything that is logged
        String maskedArguments = javaArguments.replace("-password " + argPassword, "-password *******");
        // Logs the copy with the password replaced by asterisks.
        printOut(prefix + "Arguments :"+ maskedArguments);

        String pathToJavaExec="";
        String finalJavaClassPath="";
        boolean isNT = false;
        String propertyOS="";

        try {
            // Lower-cased so that "win" and "aix" match whatever case the JVM reports.
            propertyOS=System.getProperty("os.name").toLowerCase();
            boolean isNewJava = false;
            String version = System.getProperty("java.version");
            // Compared as strings too: "1.8.0" and "11.0.2" both sort after "1.5", which adds
            // -client to the command.
            if(version.compareTo("1.5") > 0)
                isNewJava = true;
            // Any os name containing "win" selects the Windows form of the command.
            if(propertyOS.indexOf("win") >= 0){
                isNT = true;
            }


            if(isNT){
                // The install-relative JRE is used, and javaOptions starting with "java" completes
                // the executable path.
                pathToJavaExec = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
                // On Windows the classpath uses ';' and is quoted in the command, so an install
                // path with spaces stays one argument.
                String javaClassPath0 = EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar;" +
                        EgInstallInfo.getInstallDir()+"\\lib\\eg_util.jar";

                if(isNewJava){
                    // For example: cmd.exe /c <install>\jre\bin\java -XX:... -client -cp
                    // "<install>\lib\eg_agent.jar;<install>\lib\eg_util.jar" StormBaseRESTExecutor
                    // -host node1 ...
                    finalJavaClassPath =  "cmd.exe /c " + pathToJavaExec+ javaOptions +
                            " -client -cp \"" + javaClassPath0 + "\""+
                            STORM_BASE_REST_EXECUTOR_CLASS +
                            javaArguments;
                }else{
                    finalJavaClassPath =  "cmd.exe /c " +
                            pathToJavaExec+ javaOptions +
                            " -cp \"" + javaClassPath0 + "\""+
                            STORM_BASE_REST_EXECUTOR_CLASS +
                            javaArguments;
                }

            }
            else if(propertyOS.indexOf("aix") >= 0 ){
                // Non-Windows classpaths use ':' and are not quoted.
                String CLASSPATH = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+
                        EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
                // On AIX the JVM is started from a fixed absolute path rather than from the
                // install directory, and -client is never added.
                finalJavaClassPath = "/opt/egurkha/jre/bin/" + javaOptions + " " +
                        "-cp " + CLASSPATH +
                        STORM_BASE_REST_EXECUTOR_CLASS +
                        javaArguments;

            }
            else if(isNewJava)
            {
                // Other Unix-like systems use the same fixed JRE path; -client is added for
                // versions that sort after "1.5".
                String CLASSPATH = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+
                        EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
                finalJavaClassPath = "/opt/egurkha/jre/bin/" + javaOptions + " " +
                        "-client -cp " + CLASSPATH +
                        STORM_BASE_REST_EXECUTOR_CLASS +
                        javaArguments;
            }
            else
            {
                String CLASSPATH = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+
                        EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
                finalJavaClassPath = "/opt/egurkha/jre/bin/" + javaOptions + " " +
                        "-cp " + CLASSPATH +
                        STORM_BASE_REST_EXECUTOR_CLASS +
                        javaArguments;
            }

            // The command is logged with the masked arguments swapped in, so the password does not
            // reach the log.
            printOut(prefix+"Inside execute program "+finalJavaClassPath.replace(javaArguments, maskedArguments));
            printOut(prefix+"Going to call getExecOutputLines to execute"+STORM_BASE_REST_EXECUTOR_CLASS);
            // The code treats element 0 of the result as the output lines and element 1 as the
            // error lines.
            ArrayList execResult = egutil.getExecOutputLines(finalJavaClassPath);
            printOut(prefix+"Completed  getExecOutputLines method call for"+STORM_BASE_REST_EXECUTOR_CLASS);
            // Only logs; execution continues, and a null result makes the get below throw, which
            // the catch handles, leaving out empty.
            if(execResult == null || execResult.size() < 2){
                logMessage=prefix+"Rexec process returned null or some exception "+execResult;
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage="";
            }
            // Taken before the size checks, so a result with one element gives the output lines
            // but no error check.
            out = (ArrayList)execResult.get(0);
            if(execResult != null && !execResult.isEmpty() && execResult.size() > 0){
                ArrayList errArrayList = new ArrayList();
                // Any error lines are logged as a warning, but the output lines are still used.
                errArrayList = (ArrayList)execResult.get(1);

                if(errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0){
                    logMessage=prefix+"Rexec process some exception : errArrayList  "+errArrayList;
                    printOut(logMessage);
                    putWarningMessageToLogfile(logMessage);
                    logMessage="";
                }
            }

        }catch(Exception e){
            printOutStackTrace(prefix+"Error while rexec process :", e);
        }

        printOut(prefix+"Output ArrayList  :" + out);
        String outRet = "";
        // Lines are joined with no separator, so JSON split over several lines becomes one string
        // again.
        if(out != null &&  !out.isEmpty() && out.size() >0){
            for(int i=0;i<out.size();i++){
                String temp = ""+ out.get(i);
                printOut(prefix+"Output ArrayList Before adding  :" + temp);
                // Lines starting with "-" are dropped from the returned text.
                if(temp.startsWith("-")){
                    printOut(prefix + "Skipping the line "+temp);
                }
                else
                    outRet = outRet + out.get(i);
            }
        }

        printOut(prefix+"Output ArrayList After construct   :" + outRet);
        return outRet;
    }



    /**
     * Escapes a value for the Windows command shell; on other systems it returns the text
     * unchanged.
     */
    private static String escapeForCmd(String value, boolean forCmd) {
        // String.valueOf turns a null value into the text "null", so the method never returns
        // null.
        String text = String.valueOf(value);
        // Without cmd.exe the value goes into the command exactly as given.
        if (!forCmd)
            return text;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Puts a caret before each of ^ & | < > ( ) and ", so "a&b" becomes "a^&b" and cmd.exe
            // treats the character as plain text.
            if ("^&|<>()\"".indexOf(c) >= 0)
                sb.append('^');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Runs one collection when enough time has passed since the last one for this reporting name,
     * parses every section and publishes the result for getData. Calls for the same host run one
     * after another, and a call that comes too early only logs.
     */
    protected void setData() {
        String prefix = methodNameTemplate("setData");
        long lastTime = 0;
        long timeTaken = System.currentTimeMillis();
        int tot = 0;
        printOut(prefix +  "Entered in setData() block");
        String exe_out = "";
        // The first read is made without a lock; a miss is settled under syncString below.
        String mySync = (String) syncHash.get(targetHost);

        // The lock object is created once per host. The second lookup inside the lock stops two
        // threads from each storing a different lock for the same host.
        if (mySync == null || mySync.trim().length() == 0) {
            synchronized (syncString) {
                mySync = (String) syncHash.get(targetHost);
                if (mySync == null) {
                    // new String makes a lock object distinct from the targetHost string held
                    // elsewhere.
                    syncHash.put(targetHost, new String(targetHost));
                    mySync = (String) syncHash.get(targetHost);
                    printOut(prefix + "mySync value is :" + mySync);
                }
            }
        }

        // Every instance for the same host waits here, even with different reporting names, so at
        // most one child process runs per host at a time.
        synchronized (mySync) {

            long now = System.currentTimeMillis();
            Long tempObject = new Long("0");
            try {
                // A missing entry returns null, and any cast failure is ignored; both leave
                // myLastTime at 0.
                tempObject = (Long) ht_lastTime.get(reportingName);
            } catch (Exception e) {
            }
            long myLastTime = 0;
            if (tempObject != null)
                myLastTime = tempObject.longValue();
            // With no earlier run, myLastTime is 0 and diff is the current time in milliseconds,
            // so the first call always collects.
            long diff = now - myLastTime;
            printOut(prefix + "Diff  value :" + diff);
            printOut(prefix + "MeasurePeriod  value :" + measurePeriod);

            boolean notNeedData = true;
            // Collects once at least 90% of measurePeriod has passed. For example, with
            // measurePeriod 300000, a call 280000 after the last run collects, while one 200000
            // after reuses the cached data.
            if (diff >= (0.90 * measurePeriod)) {
                notNeedData = false;
                long storeTime = now;
                // The old data is removed and the time stamped before collecting, so getData finds
                // no data for this reporting name until the new table is stored, and a failed
                // collection still counts as a run.
                synchronized (syncString2) {
                    try {
                        if (ht_ht_monValues != null) {
                            measureData = (Hashtable) ht_ht_monValues.get(reportingName);
                            if (measureData != null)
                                ht_ht_monValues.remove(reportingName);
                        } else
                            ht_ht_monValues = new Hashtable();

                        // This stamp is written again with the finish time once collection
                        // succeeds.
                        ht_lastTime.put(reportingName, new Long(storeTime));

                    } catch (Exception e) {
                        this.printOutStackTrace("Inside syncString2 :", e);
                        e.printStackTrace();
                        // A failure here ends the call before any collection.
                        return;
                    }
                }
            }

            printOut(prefix + "Data status :" + notNeedData);

            if (!notNeedData) {
                printOut(prefix + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is " + entity);
                long startTime = System.currentTimeMillis();
                String respInString = "";
                String line = null;
                try {
                    printOut(prefix + "To getConnection for " + entity);
                    // A fresh table, so sections missing from this run do not keep values from the
                    // last one.
                    measureData = new Hashtable();
                    printOut(prefix + "MeasurePeriod  value :" + measurePeriod);
                    printOut(prefix + "Going to call getExec method ");
                    // Blocks until the child process finishes; its output is the only data source
                    // for all seven sections.
                    String respInStringAll =  getJSONDataFromExe();
                    printOut(prefix + "Completed getExec method ");
                    if(deep_debug)
                        printOut(prefix + " Data from getExec method :" + respInStringAll);
                    String stormClusterJSON = "";
                    String stormNimbusJSON = "";
                    String stormSupervisorSummaryJSON = "";
                    String stormTopologySummaryJSON = "";
                    String stormOwnerResourcesJSON = "";
                    String stormWorkersJSON = "";
                    String stormConfigurationJSON = "";
                    printOut(prefix + REST_OUTPUT + REST_OUTPUT);
                    // Blank output skips parsing; the empty measureData is still stored below, so
                    // getData then finds no sections.
                    if(respInStringAll != null && respInStringAll.trim().length() >0 ){
                        // indexOf returns -1 when the marker is absent, and substring(-1) then
                        // throws, which the outer catch logs without storing anything.
                        String text1 = respInStringAll.substring(respInStringAll.indexOf(REST_OUTPUT));
                        if(text1.startsWith(REST_OUTPUT)){
                            // Skips the marker and the first separator, so
                            // "REST_OUTPUT:~#~STORM_CLUSTER:{...}~#~..." starts at
                            // "STORM_CLUSTER:".
                            String text = text1.substring(REST_OUTPUT.length()+(SEPERATOR_1.length()));
                            printOut(prefix + "Text 1 :" + text);
                            try {
                                // StringTokenizer treats each character of "~#~" as a delimiter on
                                // its own, so the text is split at every '~' or '#', and runs of
                                // them give no empty tokens.
                                ArrayList a_temp2 = getTokenString(text , SEPERATOR_1);
                                if(a_temp2 != null && !a_temp2.isEmpty() && a_temp2.size() > 0){
                                    for (int i = 0; i < a_temp2.size(); i++) {
                                        String SS = "" + a_temp2.get(i);
                                        // Blank tokens only log a warning, and the loop goes on to
                                        // the next token.
                                        if (SS != null && SS.trim().length() > 0) {
                                            printOut(prefix + "********** S :" + SS);
                                            // Tokens are matched by prefix; an unknown prefix is
                                            // ignored, and a repeated one replaces the earlier
                                            // value.
                                            if (SS.startsWith(STORM_CLUSTER_PREFIX))
                                                stormClusterJSON = SS.substring(STORM_CLUSTER_PREFIX.length());
                                            else if (SS.startsWith(STORM_NIMBUS_PREFIX))
                                                stormNimbusJSON = SS.substring(STORM_NIMBUS_PREFIX.length());
                                            else if (SS.startsWith(STORM_SUPERVISOR_SUMMARY_PREFIX))
                                                stormSupervisorSummaryJSON = SS.substring(STORM_SUPERVISOR_SUMMARY_PREFIX.length());
                                            else if (SS.startsWith(STORM_TOPOLOGY_SUMMARY_PREFIX))
                                                stormTopologySummaryJSON = SS.substring(STORM_TOPOLOGY_SUMMARY_PREFIX.length());
                                            else if (SS.startsWith(STORM_OWNER_RESOURCES_PREFIX))
                                                stormOwnerResourcesJSON = SS.substring(STORM_OWNER_RESOURCES_PREFIX.length());
                                            else if (SS.startsWith(STORM_WORKERS_PREFIX))
                                                stormWorkersJSON = SS.substring(STORM_WORKERS_PREFIX.length());
                                            else if (SS.startsWith(STORM_CONFIGURATION_PREFIX))
                                                stormConfigurationJSON = SS.substring(STORM_CONFIGURATION_PREFIX.length());
                                        } else {
                                            logMessage=prefix + "tokenize error "  ;
                                            putWarningMessageToLogfile(logMessage);
                                            logMessage="";
                                        }
                                    }
                                } else{
                                    printOut(prefix + "Text 1  tokenize error :" + text);
                                }

                            }
                            catch (Exception e )
                            {
                                printOutStackTrace(prefix + "Exception while parsing the json text value ", e);
                            }

                            printOut(prefix +  "stormClusterJSON :" + stormClusterJSON);
                            Hashtable performanceMetricsClusterHT = new Hashtable();
                            // A section missing from the output stays "", so its parser logs and
                            // returns null.
                            performanceMetricsClusterHT = this.getClusterHTFromJSONString(stormClusterJSON);
                            printOut(prefix +  "All Cluster Metrics             :" + performanceMetricsClusterHT);
                            // isHashtableNull treats null and empty alike, so only sections with
                            // content are stored in measureData.
                            if (!this.isHashtableNull(performanceMetricsClusterHT))
                                measureData.put(CLUSTER, performanceMetricsClusterHT);

                            printOut(prefix +  "stormNimbusJSON :" + stormNimbusJSON);
                            Hashtable performanceMetricsNimbusHT = new Hashtable();
                            performanceMetricsNimbusHT = this.getNimbusHTFromJSONString(stormNimbusJSON);
                            printOut(prefix +  "All Nimbus Metrics             :" + performanceMetricsNimbusHT);
                            if (!this.isHashtableNull(performanceMetricsNimbusHT))
                                measureData.put(NIMBUS, performanceMetricsNimbusHT);

                            printOut(prefix +  "stormSupervisorSummaryJSON :" + stormSupervisorSummaryJSON);
                            Hashtable performanceMetricsSupervisorSummaryHT = new Hashtable();
                            performanceMetricsSupervisorSummaryHT = this.getSupervisorSummaryHTFromJSONString(stormSupervisorSummaryJSON);
                            printOut(prefix +  "All supervisorSummary Metrics             :" + performanceMetricsSupervisorSummaryHT);
                            if (!this.isHashtableNull(performanceMetricsSupervisorSummaryHT))
                                measureData.put(SUPERVISOR_SUMMARY, performanceMetricsSupervisorSummaryHT);

                            printOut(prefix +  "stormTopologySummaryJSON :" + stormTopologySummaryJSON);
                            Hashtable performanceMetricsTopologySummaryHT = new Hashtable();
                            performanceMetricsTopologySummaryHT = this.getTopologySummaryHTFromJSONString(stormTopologySummaryJSON);
                            printOut(prefix +  "All topologySummary Metrics             :" + performanceMetricsTopologySummaryHT);
                            if (!this.isHashtableNull(performanceMetricsTopologySummaryHT))
                                measureData.put(TOPOLOGY_SUMMARY, performanceMetricsTopologySummaryHT);

                            printOut(prefix +  "stormOwnerResourcesJSON :" + stormOwnerResourcesJSON);
                            Hashtable performanceMetricsOwnerResourcesHT = new Hashtable();
                            performanceMetricsOwnerResourcesHT = this.getOwnerResourcesHTFromJSONString(stormOwnerResourcesJSON);
                            printOut(prefix +  "All ownerResources Metrics             :" + performanceMetricsOwnerResourcesHT);
                            if (!this.isHashtableNull(performanceMetricsOwnerResourcesHT))
                                measureData.put(OWNER_RESOURCES, performanceMetricsOwnerResourcesHT);

                            printOut(prefix +  "stormWorkersJSON :" + stormWorkersJSON);
                            Hashtable performanceMetricsWorkersHT = new Hashtable();
                            performanceMetricsWorkersHT= this.getWorkersHTFromJSONString(stormWorkersJSON);
                            printOut(prefix +  "All Workers Metrics             :" + performanceMetricsWorkersHT);
                            if (!this.isHashtableNull(performanceMetricsWorkersHT))
                                measureData.put(WORKERS, performanceMetricsWorkersHT);


                            printOut(prefix +  "stormConfigurationJSON :" + stormConfigurationJSON);
                            Hashtable configurationMetricsHT = new Hashtable();
                            // Configuration is stored under its own key, like the other sections.
                            configurationMetricsHT = this.getConfigurationHTFromJSONString(stormConfigurationJSON);
                            printOut(prefix +  "All Configuration Metrics             :" + configurationMetricsHT);
                            if (!this.isHashtableNull(configurationMetricsHT))
                                measureData.put(CONFIGURATION, configurationMetricsHT);


                            printOut(prefix + "Performance "
                                    + " and Configuration"
                                    + " status measure data  :" + measureData);
                        }
                        else{
                            logMessage = "Output not available ,please check the EMCECSLog from agent/logs folder for more details";
                            putWarningMessageToLogfile(logMessage);
                            logMessage="";
                        }
                    } else {
                        logMessage = "JSON Text Output is empty or null  ,please check the EMCECSLog from agent/logs folder for more details";
                        putWarningMessageToLogfile(logMessage);
                        logMessage="";

                    }
                    // Publishes under syncString2, the lock getData also takes, so a reader sees
                    // either no table or the finished one.
                    synchronized (syncString2) {
                        try {
                            if (ht_ht_monValues == null)
                                ht_ht_monValues = new Hashtable();
                            ht_ht_monValues.put(reportingName, measureData);
                            // Stamps the finish time, so the 90% window is counted from the end of
                            // this collection.
                            ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            printOutStackTrace(prefix + "Exception while setting data values  : ", e);

                        }
                    }
                } catch (Exception e) {
                    // An exception anywhere above skips publishing, so getData finds nothing for
                    // this reporting name until a later run succeeds.
                    e.printStackTrace();
                    this.printOutStackTrace(prefix + "exception raised while data collection :", e);
                }
                // timeTaken started as the entry time, so this is the whole time spent in setData,
                // including waiting for the host lock.
                timeTaken = System.currentTimeMillis() - timeTaken;
                printOut(prefix + "All of the data collection process is completed ,Total time took to collect " + timeTaken + "ms.");
            } else {
                printOut(prefix + "No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is " + entity);
                printOut(prefix + "setData took " + (System.currentTimeMillis() - timeTaken) + "ms.");
            }
        }
    }


    /**
     * Returns the cached table for one section of this reporting name, or null when no collection
     * has been stored or the section is missing.
     */
    protected Hashtable getData(String metrics) {
        String prefix = methodNameTemplate("getData");
        printOut(prefix+ "Entered into getData");
        Hashtable h_Measures = null;
        // Takes the same lock setData publishes under, so a reader never sees a table still being
        // filled.
        synchronized (syncString2) {
            try {
                // Returning from inside the synchronized block releases the lock.
                if (ht_ht_monValues == null)
                    return h_Measures;
                Hashtable totalEntityHashTable = null;
                totalEntityHashTable = (Hashtable) ht_ht_monValues.get(reportingName);

                // A missing or empty entry means no collection has been stored yet, or setData
                // removed it to start a new one.
                if (totalEntityHashTable == null || totalEntityHashTable.size() == 0) {
                    printOut(prefix + "No data for " + entity);
                    return h_Measures;
                }
                else
                {
                    // Callers get the cached table itself, keyed by PERFORMANCE_METRICS,
                    // DD_METRICS or CONFIGURATION_METRICS.
                    h_Measures = (Hashtable) totalEntityHashTable.get(metrics);
                    printOut(prefix + "h_Measures :" + h_Measures);
                    if (h_Measures != null)
                        return h_Measures;
                }
            } catch (Exception e) {
                e.printStackTrace();
                printOutStackTrace("Exception in getData : ", e);
            }
        }
        // Reached when the section is missing or an exception was caught.
        return null;
    }

    /**
     * Return the Performance metrics
     */
    protected Hashtable getClusterData() {
        // The new Hashtable is replaced by getData's result, so callers can still receive null.
        String prefix = methodNameTemplate("getClusterata");
        Hashtable h = new Hashtable();
        try {
            try {
                // The cluster section has at most one descriptor, "CLUSTER".
                h = (Hashtable) this.getData(CLUSTER);
            }
            catch (Exception e)
            {
                this.printOutStackTrace(prefix + "Error ", e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.printOutStackTrace(prefix + "exception raised while collect the "+CLUSTER+" data :", e);
        }
        return h;
    }

    /**
     * Return the Performance metrics report
     */

    protected Hashtable getNimbusData() {
        // Like the other getters it returns getData's result directly, null included.
        String prefix = methodNameTemplate("getimbusata");
        Hashtable h = new Hashtable();
        try {
            try {
                h = (Hashtable) this.getData(NIMBUS);
            }
            catch (Exception e)
            {
                this.printOutStackTrace(prefix + "Error ", e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.printOutStackTrace(prefix + "exception raised while collect the "+CLUSTER+" data :", e);
        }
        return h;
    }

    /**
     * Return the supervisor summary metrics
     */
    protected Hashtable getSupervisorSummaryData() {
        String prefix = methodNameTemplate("getSupervisorSummaryrata");
        Hashtable h = new Hashtable();
        try {
            try {
                // The supervisor section is absent whenever the last reply had no supervisors.
                h = (Hashtable) this.getData(SUPERVISOR_SUMMARY);
            }
            catch (Exception e)
            {
                this.printOutStackTrace(prefix + "Error ", e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.printOutStackTrace(prefix + "exception raised while collect the "+"SupervisorSummary"+" data :", e);
        }
        return h;
    }

    /**
     * Return the Performance metrics report
     */

    protected Hashtable getTopologySummaryData() {
        String prefix = methodNameTemplate("getTopologySummaryData");
        Hashtable h = new Hashtable();
        try {
            try {
                // The topology section is absent whenever the last reply had no topologies.
                h = (Hashtable) this.getData(TOPOLOGY_SUMMARY);
            }
            catch (Exception e)
            {
                this.printOutStackTrace(prefix + "Error ", e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.printOutStackTrace(prefix + "exception raised while collect the "+"ToplogySummary"+" data :", e);
        }
        return h;
    }

    /**
     * Return data of OwnerResorces
     */

    protected Hashtable getOwnerResourcesData() {
        String prefix = methodNameTemplate("getOwnerResorcesData");
        Hashtable h = new Hashtable();
        try {
            try {
                // An empty owners array still gives a table holding two empty subtables.
                h = (Hashtable) this.getData(OWNER_RESOURCES);
            }
            catch (Exception e)
            {
                this.printOutStackTrace(prefix + "Error ", e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.printOutStackTrace(prefix + "exception raised while collect the "+"OwnerResorces"+" data :", e);
        }
        return h;
    }
    /**
     * Return data of performance metrics
     */

    protected Hashtable getWorkersData() {
        String prefix = methodNameTemplate("getWorkersData");
        Hashtable h = new Hashtable();
        try {
            try {
                // Descriptors in this section are host/port pairs.
                h = (Hashtable) this.getData(WORKERS);
            }
            catch (Exception e)
            {
                this.printOutStackTrace(prefix + "Error ", e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.printOutStackTrace(prefix + "exception raised while collect the "+"Workers"+" data :", e);
        }
        return h;
    }

    /**
     * Return data of configuration metrics
     */

    protected Hashtable getConfigurationData() {
        String prefix = methodNameTemplate("getConfigurationData");
        Hashtable h = new Hashtable();
        try {
            try {
                // This section holds CONFIGURATION_METRICS rather than performance and diagnosis
                // tables.
                h = (Hashtable) this.getData(CONFIGURATION);
            }
            catch (Exception e)
            {
                this.printOutStackTrace(prefix + "Error ", e);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.printOutStackTrace(prefix + "exception raised while collect the "+"Configuration"+" data :", e);
        }
        return h;
    }


    /**
     * Builds a descriptor from two parts. It returns null when both are empty, the second part
     * alone when the first is empty, and otherwise the two parts joined by "/".
     */
    public String getInfo(String prefix, String value) {
        String info = "getInfo";
        String temp = "";
        // isStringNull counts "null" and "none" as empty, so getInfo("none", "x") gives "x".
        if (isStringNull(prefix) && isStringNull(value)) {
            return null;
        }
        if (isStringNull(prefix)) {
            return value;
        } else {
            // The second part is appended as it is, so ("node1", "6700") gives "node1/6700" and
            // ("node1", null) gives "node1/null".
            return prefix + INFO_SEPARATOR + value;
        }
    }


    /**
     * Difference between two readings of a growing counter, with the -5 marker for an invalid
     * current reading.
     */
    protected double diffMeasures(double curVal, double prvVal) {
        String prefix = methodNameTemplate("diffMeasures");
        double diffVal = 0;

        // A negative current reading returns -5 before anything else is checked.
        if(curVal < 0){
            return DEFAULT_MINUS_FIVE;
        } else if(prvVal <0 ) {
            // With no valid previous reading, the current value is returned as the difference.
            return curVal;
        }else   if ( curVal < 0 || curVal < prvVal)
        {
            // A current value below the previous one, as after a counter reset, gives 0; for
            // example 80 after 100.
            diffVal = 0;
        }else{
            // For example 150 after 100 gives 50.
            diffVal = curVal - prvVal;
        }
        printOut(prefix + "Current Value '"+curVal+"', Previous Value '"+prvVal+"'& Diff value :"+diffVal);
        return diffVal;
    }


    /**
     * This Function is used to get the corresponding unique number defined for state String.
     * Paremtes : State string
     * Return : double value
     **/

    public  double getStateStatus(String state){
        // Maps a state name to a number, ignoring case: ACTIVE 100, DELETED 90, ERRORED 80,
        // UNAVAILABLE 70, UNINITIALIZED 60, QUIESCED 50, STOPPED 0, anything else -5. A null state
        // throws NullPointerException.
        double num = 0;
        if(state.equalsIgnoreCase("ACTIVE")){
            num = 100;
        }else if(state.equalsIgnoreCase("DELETED")){
            num = 90;
        } else if(state.equalsIgnoreCase("ERRORED")){
            num = 80;
        } else if(state.equalsIgnoreCase("UNAVAILABLE")){
            num = 70;
        } else if(state.equalsIgnoreCase("UNINITIALIZED")){
            num = 60;
        } else if(state.equalsIgnoreCase("QUIESCED")){
            num = 50;
        } else if(state.equalsIgnoreCase("STOPPED")){
            num = 0;
        } else{
            num = DEFAULT_MINUS_FIVE;
        }
        return  num;
    }


    /**
     * Uses "-" as the default, which convertToDouble turns into 0.
     */
    protected String getValueFromJSONObject(JSONObject jsonObject,String key){
        // Same as the three-argument form with "-" as the default.
        return getValueFromJSONObject(jsonObject,key,"-");
    }

    /**
     * Returns a key's value as trimmed text, or the default for a null object, a missing key, or
     * blank, "null", "none" or "-1" values.
     */
    protected String getValueFromJSONObject(JSONObject jsonObject,String key,String defaultString){
        String prefix = methodNameTemplate("getValueFromJSONObject");
        String value = "";
        try {
            String temp  = "";
            // A null object is answered with the default without logging.
            if(jsonObject ==null)
                return defaultString;
            // Concatenating with "" turns a missing key or JSON null into the text "null", which
            // the next check maps to the default. Numbers keep their parsed form, so a Long 5
            // gives "5" and a Double gives "5.0".
            temp =  jsonObject.get(key)+"";
            // "null" and "none" are matched ignoring case, and blank text counts as missing.
            if(temp == null || temp.trim().length() ==0 || temp.equalsIgnoreCase("null") || temp.equalsIgnoreCase("none"))
                value = defaultString;
            else if(temp.equalsIgnoreCase("-1")){
                // "-1" counts as missing too, so a source value of -1 becomes the default, for
                // example "-5" in the parsers.
                value = defaultString;
            }
            else
                value = temp.trim();
        }
        catch (Exception e) {
            value = defaultString;
            printOutStackTrace(prefix + "Error ", e);
        }
        return value;
    }

    /**
     * Converts the given size between byte, KB, MB, GB and TB.
     *
     * @param size
     * @return double
     */
    protected double getCalculatedSize(double size, String actual, String toBe) {
        // Converts between byte, kb, mb, gb and tb (case-insensitive). A negative size returns -5,
        // equal units return the size unrounded, a listed pair is rounded to four decimals, and
        // any other pair, such as gb to byte or an unknown unit, leaves 0.
        double value = 0;
        String prefix = methodNameTemplate("getCalculatedSize");
        try{
            // Negative input, including the -5 marker, returns -5 instead of a converted marker.
            if(size < 0 ){

                printOut(prefix+"Returning minus five due to value below 0 ");
                return DEFAULT_MINUS_FIVE;
            }

            // Equal units skip the rounding step.
            if(actual.equalsIgnoreCase(toBe)){
                value = size;
                printOut(prefix+" Convertion :"+size +actual+" to " + value +toBe);
                return  value;
            }

            // int arithmetic is enough here: 1024 * 1024 * 1024 = 1073741824 still fits in an int.
            if (actual.equalsIgnoreCase("byte") && toBe.equalsIgnoreCase("kb")) {
                value = size / 1024;
            } else if (actual.equalsIgnoreCase("byte") && toBe.equalsIgnoreCase("mb")) {
                value = size / (1024 * 1024);
            } else if (actual.equalsIgnoreCase("byte") && toBe.equalsIgnoreCase("gb")) {
                value = size / (1024 * 1024 * 1024);
            } else if (actual.equalsIgnoreCase("byte") && toBe.equalsIgnoreCase("tb")) {
                // 1024d makes the product double; 1024 to the fourth power (1099511627776) does
                // not fit in an int.
                value = size / (1024d * 1024 * 1024 * 1024);
            }

            // Only one branch in each group can match, because actual and toBe are fixed for the
            // whole call.
            if (actual.equalsIgnoreCase("kb") && toBe.equalsIgnoreCase("byte")) {
                value = size * 1024;
            } else if (actual.equalsIgnoreCase("kb") && toBe.equalsIgnoreCase("mb")) {
                value = size / 1024;
            } else if (actual.equalsIgnoreCase("kb") && toBe.equalsIgnoreCase("gb")) {
                value = size / (1024 * 1024);
            } else if (actual.equalsIgnoreCase("kb") && toBe.equalsIgnoreCase("tb")) {
                value = size / (1024* 1024 * 1024);
            }

            if (actual.equalsIgnoreCase("mb") && toBe.equalsIgnoreCase("byte")) {
                value = size * 1024  * 1024;
            } else if (actual.equalsIgnoreCase("mb") && toBe.equalsIgnoreCase("kb")) {
                value = size * 1024;
            } else if (actual.equalsIgnoreCase("mb") && toBe.equalsIgnoreCase("gb")) {
                value = size / 1024;
            } else if (actual.equalsIgnoreCase("mb") && toBe.equalsIgnoreCase("tb")) {
                value = size / (1024 * 1024);
            }

            // The gb group handles kb, mb and tb targets; gb to byte matches no branch.
            if (actual.equalsIgnoreCase("gb") && toBe.equalsIgnoreCase("kb")) {
                value = size * 1024 * 1024;
            } else if (actual.equalsIgnoreCase("gb") && toBe.equalsIgnoreCase("mb")) {
                value = size * 1024;
            } else if (actual.equalsIgnoreCase("gb") && toBe.equalsIgnoreCase("tb")) {
                value = size / 1024 ;
            }

            if (actual.equalsIgnoreCase("tb") && toBe.equalsIgnoreCase("byte")) {
                value = size * 1024 * 1024 * 1024 * 1024;
            } else if (actual.equalsIgnoreCase("tb") && toBe.equalsIgnoreCase("kb")) {
                value = size * 1024 * 1024 * 1024;
            } else if (actual.equalsIgnoreCase("tb") && toBe.equalsIgnoreCase("mb")) {
                value = size * 1024 * 1024;
            } else if (actual.equalsIgnoreCase("tb") && toBe.equalsIgnoreCase("gb")) {
                value = size * 1024;
            }
            // Four decimals; for example 1536 mb to gb is 1.5, and 1 kb to mb gives 0.001 after
            // rounding.
            value = roundDouble(value,4);
            printOut(prefix+" Convertion :"+size +actual+" to " + value +toBe);
        }catch(Exception e){
            // After an exception, value keeps whatever it held before the failure.
            printOut(prefix+" Error in Conversion :"+size +actual+" to " + toBe+",So returning zero");
            printOutStackTrace(prefix, e);
        }
        return value;
    }

    /**
     * Parse the String by delimiter and collect tokens into ArrayList
     * @param inputString String to tokensize
     * @param delimiter   containing the delimiters to use in the tokenization
     * @return ArrayList
     */
    protected ArrayList getTokenString(String inputString, String delimiter){
        // Splits on any of the delimiter characters and trims each token. A null input makes the
        // StringTokenizer constructor throw, which is logged, and an empty list is returned.
        String prefix = methodNameTemplate("getTokenString");
        ArrayList tokenStrs = new ArrayList();
        String tok = "";
        try {
            // Every character in delimiter is a separate delimiter, and empty tokens between
            // delimiters are never produced.
            StringTokenizer tokenizer = new StringTokenizer( inputString, delimiter );

            while (tokenizer.hasMoreTokens()) {
                // Trimming removes spaces around each piece, so "a ~#~ b" gives "a" and "b".
                tokenStrs.add((tokenizer.nextToken()).trim());
            }
        } catch(Exception e) {
            // The list is always returned, possibly empty, never null.
            printOutStackTrace(prefix, e);
        }
        return  tokenStrs;

    }
    /**
     * This method tokenize input string into arraylist.
     * If input string is null or empty,
     * It will return null .Otherwise it will return arraylist.
     * Example input : String str = "a/b";
     *      note : delimter will be "/"
     * Return :  0= a
     *           1= b
     * Example input : String str = ";a;";
     *      note : delimter will be ";"
     * Return : 0= String with len zero
     *          1= a
     *          2= String with len zero
     * @param str   String to tokensize
     * @param delimter containing the delimiters to use in the tokenization
     * @return ArrayList
     */
    private ArrayList myTokenizer(String str, String delimter){
        // Splits on an exact delimiter and keeps empty pieces, unlike getTokenString.
        int start;
        int end;
        ArrayList tok = null;
        // A null or empty input returns null rather than an empty list.
        if (str == null || str.length() == 0) {
            return null;
        }else {
            tok = new ArrayList();
            start = 0;
            // indexOf finds the whole delimiter text, not single characters.
            end = str.indexOf(delimter);
            while (end >= 0) {
                tok.add(str.substring(start, end));
                // Moves past one character only, so the split matches the javadoc for
                // one-character delimiters such as "/" or ";".
                start = end + 1;
                end = str.indexOf(delimter, start);
            }
            // The text after the last delimiter is always added, which gives the trailing empty
            // piece for ";a;".
            tok.add(str.substring(start));
        }
        return tok;
    }


    /**
     * This Function is used Convert
     *  input string to double.
     *  If input string null or zero length
     *  or none or null return double as zero(0).
     *  Otherwise the trimmed string will be
     *  converted to double.
     * @param data
     * @return double
     */
    protected double convertToDouble(String data){
        // Converts text to a double. Null, blank, "null", "none" and "-" give 0, and a conversion
        // failure in EgLangInfo.getDoubleValue also gives 0.
        String prefix = methodNameTemplate("convertToDouble");
        double arryVal1 = 0;

        // These checks catch null and marker words before validateString trims the text.
        if ((data != null && data.trim().length() > 0)
                && !data.equalsIgnoreCase("null")
                && !data.equalsIgnoreCase("none")) {
            // Trims the text; the checks above have already ruled out the cases where
            // validateString would return "-".
            data = validateString(data);
            // The "-" default used by getValueFromJSONObject converts to 0 here, not to -5.
            if(data.equalsIgnoreCase("-")){
                return arryVal1;
            }

            try {
                // The trimmed text goes to EgLangInfo.getDoubleValue; the "-5" defaults pass
                // through this same call.
                arryVal1= EgLangInfo.getDoubleValue(data);
            } catch (Exception e) {
                // Any exception from the conversion gives 0, so bad text cannot be told apart from
                // a real zero.
                arryVal1 = 0;
            }
        }

        return arryVal1;
    }


    /**
     * This method used to validate string input ,
     * if input string  object null or string having zero char length.
     * It will retun '-'.
     *  Default replace String is '-'
     * @param data
     * @return
     */
    protected String validateString(String data){
        // "-" is the replacement, which convertToDouble treats as 0.
        return validateString(data,"-");
    }
    /**
     * This method used to validate string input ,
     * if input string  object null or string having zero char length.
     * It will retun given replace Instead of null.
     *
     * @param data
     * @param replace where replace instead of null
     * @return
     */

    protected String validateString(String data,String replace){
        // Returns the trimmed text, or the replacement for null, blank, "null" or "none".
        String ret = replace;
        // "null" and "none" are compared on the untrimmed text, so " none " is kept and returned
        // as "none".
        if (data != null && data.trim().length() != 0
                && !data.equalsIgnoreCase("null")
                && !data.equalsIgnoreCase("none")) {
            try {
                ret = data.trim();
            } catch (Exception e) {
                ret = replace;
            }
        }
        return ret;
    }

    /**
     * Get boolean double value from given string
     * If string is true ,return 1, if false ,return 0
     * otherwise -5
     * @param value
     * @return
     */
    protected double getDoubleFromBoolean(String value){
        // Turns "true" into 1, "false" into 0 and any other text into -5, ignoring case.
        String prefix = methodNameTemplate("getDoubleFromBoolean");
        double dblValue = 0;
        try {
            // Null, blank, "null" and "none" return -5 and are logged.
            if (isStringNull(value)) {
                printOut(prefix + "due to null value retruning -5");
                return DEFAULT_MINUS_FIVE;
            }
            // Only exact words match; "yes" or "1" give -5.
            if (value.equalsIgnoreCase("true")) {
                dblValue = 1;
            } else if (value.equalsIgnoreCase("false")) {
                dblValue = 0;
            } else{
                dblValue = DEFAULT_MINUS_FIVE;
            }
        } catch (Exception e) {
            printOutStackTrace(prefix
                    + "Error in  getDoubleFromBoolean method ,returning 0. Error :", e);

        }
        return dblValue;
    }


    /**
     * Two decimal places.
     */
    protected double roundDouble(double input) {
        double ret = 0;
        // Same as roundDouble(input, 2).
        return roundDouble( input, 2 );
    }

    /**
     * This Function is used to rounding
     * the given double value based on given
     * precision.
     * @param input
     * @param precision
     * @return double
     */
    protected double roundDouble(double input, int precision) {
        // Rounds half away from zero by building the decimal text digit by digit, passing it
        // through EgDbInfo.formatValue and parsing the result. NaN and errors give 0.
        String prefix = methodNameTemplate("roundDouble");
        double ret = 0;
        try {
            int scale = precision;
            String val = "";
            // A positive precision takes the text-building path; 0 or a negative precision rounds
            // to a whole number below.
            if ( scale > 0 ) {
                StringBuffer buf = new StringBuffer();
                // The sign is written first and the rest works on the absolute value, so -1.234
                // with two places gives "-1.23".
                if ( input < 0 ) {
                    buf.append( '-' );
                    input = -input;
                }
                // Adding half a unit of the last place before cutting off rounds half up; for
                // 2.345 with two places it adds 0.005.
                input += 0.5 * Math.pow( 10, -scale );
                // The integer part is written and removed, so 2.35 leaves about 0.35 for the
                // fraction.
                if ( input > 1 ) {
                    int integral_part = (int)input;
                    buf.append( integral_part );
                    input -= integral_part;
                } else {
                    buf.append( '0' );
                }
                // Any remaining fraction is written after a decimal point.
                if ( input > 0 ) {
                    buf.append( '.' );
                    // Adding 1.0 before scaling keeps leading zeros: 0.05 gives 105, and dropping
                    // the first character leaves "05". For 0.35 it gives "135", so "35" is kept.
                    String nums = ""+(int)((input+1.0) * Math.pow( 10, scale ));
                    buf.append( nums.substring( 1 ) );
                }
                val = buf.toString();
                // A non-empty result from EgDbInfo.formatValue replaces the built text; an empty
                // or null result keeps it.
                String formattedVal = EgDbInfo.formatValue(val);
                if(formattedVal != null && formattedVal.trim().length() != 0){
                    val = formattedVal;
                }
            } else {
                // Rounds to a whole number, half away from zero: 2.5 gives 3 and -2.5 gives -3.
                val = ""+(int)(input+ (input > 0 ? 0.5 : -0.5));
            }
            Double IN = new Double(val);

            // A NaN parsed from the text is returned as 0.
            if(IN.isNaN()){
                ret = 0;
            }else
                ret = IN.doubleValue();


        } catch (Exception e) {
            printOutStackTrace(prefix
                    + "Error in  roundDouble method :", e);

        }
        return ret;
    }


    /**
     * This Function is used to check
     * given string null or zero length
     * @param value
     * @return
     */
    protected boolean isStringNull(String value){
        // True for null, blank, whitespace-only, "null" or "none" in any case; the parsers and the
        // constructor all rely on this single test.
        boolean ret = false;
        // Whitespace-only text is trimmed to length 0 and counts as empty.
        if (value == null || value.trim().length() == 0
                || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("none")) {
            return true;
        }
        return ret;
    }

    /**
     * True for a null or empty list.
     */
    protected boolean isArrayListNull(ArrayList arrayList) {
        boolean ret = false;
        if (arrayList == null || arrayList.isEmpty() || arrayList.size() == 0){
            ret = true;
        }

        return ret;
    }

    /**
     * True for a null or empty table; setData uses it to leave out sections that produced nothing.
     */
    protected boolean isHashtableNull(Hashtable ht) {
        boolean ret = false;
        if ( ht == null || ht.isEmpty() || ht.size() == 0)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * This Function is used to set zero as
     * given count support.
     * @param count
     * @return
     */
    public  ArrayList setDefaultValue(int count) {
        // Returns a list of count zeros; a count of 0 or less gives an empty list.
        String prefix = methodNameTemplate("setDefaultValue");
        ArrayList row = null;
        // The name says minus five, but the value is 0.0; the same Double object fills every slot.
        Double defaultMinusFive = new Double(0);

        row = new ArrayList();
        for(int i=0;i<count;i++){
            row.add(defaultMinusFive);
        }
        return row;
    }

    /**
     * Produces the prefix that starts every log line, for example "[setData] :".
     */
    protected String methodNameTemplate(String methodName) {
        return "[" + methodName + "] :";
    }





    /**
     * Writes the message to standard output every time, and to the debug file when its limit is
     * positive.
     */
    public void printOut(String str) {
        // The debug-file line is written first, then the console line.
        printOut(str, true);
        // Console lines carry a time stamp, reporting name, entity and the DEBUG tag.
        System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+str);
    }

    /**
     * The boolean is not read; writing depends only on debugLogSizeLimitInMB being positive.
     */
    public void printOut(String str, boolean print) {
        // 0 is the result of a missing or bad ini entry, so no file is written then.
        if(debugLogSizeLimitInMB > 0)
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+str, debugLogSizeLimitInMB);
        }
    }

    /**
     * Writes an error line to standard output, to the inherited error log and, when enabled, to
     * the debug file.
     */
    public void putErrorMessageToLogfile(String str) {
        System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+str);
        // Goes through the inherited logToErrorFile with the level text, the reporting name joined
        // to the entity, and the message.
        logToErrorFile("ERROR :", reportingName+" : "+entity, str);
        if(debugLogSizeLimitInMB > 0)
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+str, debugLogSizeLimitInMB);
        }
    }

    /**
     * Same three outputs as the error method, with the INFO tag.
     */
    public void putInfoMessageToLogfile(String str) {
        System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+str);
        logToErrorFile("INFO :", reportingName+" : "+entity, str);
        if(debugLogSizeLimitInMB > 0)
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+str, debugLogSizeLimitInMB);
        }
    }

    /**
     * Same three outputs with the WARNING tag; the constructor and setData use it for problems a
     * user should see.
     */
    public void putWarningMessageToLogfile(String str) {
        System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+str);
        logToErrorFile("WARNING :", reportingName+" : "+entity, str);
        if(debugLogSizeLimitInMB > 0)
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+str, debugLogSizeLimitInMB);
        }
    }

    /**
     * Formats the full stack trace into one string and logs it as an error under the given header.
     */
    public void printOutStackTrace(String header, Exception e) {
        header = "[StackTrace] :" + header + "" + " :";
        PrintWriter pw = null;
        String str = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            // The trace is printed into a StringWriter, so the log gets all of its lines in one
            // message.
            e.printStackTrace(pw);
            str = sw.toString();
            pw.close();
        } catch (Exception e2) {
            // If formatting the trace fails, only the exception's toString is logged.
            str = "" + e.toString();
        }
        // Stack traces always go through the error path, and so reach standard output and the
        // error log as well as the debug file.
        putErrorMessageToLogfile(header + str);
    }


    /**
     * Appends one line to the shared debug file, with a single rollover. static synchronized makes
     * all instances write one at a time, and the file is opened and closed on each call.
     */
    public static synchronized void debugLogToFile(String debugString, double sizeLimitInMB) {
        try
        {
            PrintWriter debugLogWriter = null;
            String errorLogFile = DEBUG_LOG_LOCATION;
            File statsFile = null;
            statsFile = new File( errorLogFile );
            // The limit is compared directly with the file length in bytes, which is why the
            // constructor converts megabytes to bytes.
            if(statsFile.exists())
            {
                // For example, with a 5 MB limit (5242880) the file rolls over once it reaches
                // 5242880 bytes.
                if( statsFile.length() >= sizeLimitInMB )
                {
                    // Only one old file is kept: an existing ".1" file is deleted before the
                    // current log takes its name.
                    String newErrorLogFile = errorLogFile + ".1";
                    File newStatsFile = new File(newErrorLogFile);
                    if(newStatsFile.exists())
                    {
                        newStatsFile.delete();
                    }
                    // The rename goes through EgInstallInfo.fileRename; afterwards a new file is
                    // started by the append below.
                    EgInstallInfo.fileRename(errorLogFile,newErrorLogFile);
                }
            }

            try {
                // The FileWriter appends, so earlier lines are kept until the next rollover.
                debugLogWriter = new PrintWriter(new FileWriter( errorLogFile, true ));
            } catch (Exception e) {
                if ( debugLogWriter != null ) {
                    debugLogWriter.close();
                }
                debugLogWriter = null;
                // If the file cannot be opened, the line is silently dropped.
                return;
            }
            // Each call writes one line and then closes the file.
            debugLogWriter.println(debugString);
            debugLogWriter.close();
        }
        catch(Exception e)
        {
            // Other failures are written to the file through this same method.
            debugLogToFile( "[debugLogToFile] : Exception is : " + e.toString(), sizeLimitInMB );
        }
    }

    /**
     * Replaces the file's contents with every entry of the table, in the form "key=value," on one
     * line, for example "node1=7260.0,node1/abc=360.0,".
     */
    private synchronized void  writeUpTimeToFile( Hashtable upTimeHt,File file) {
        StringBuffer sb = new StringBuffer();
        double uptime = -5;
        try {
            Enumeration upTimeKeys = upTimeHt.keys();
            // keys() is null-checked, and an empty table writes an empty file.
            while (upTimeKeys != null && upTimeKeys.hasMoreElements()) {
                String key = (String) upTimeKeys.nextElement();
                // Values are normalised through convertToDouble, so a string "7260" read back from
                // the file is written as "7260.0".
                uptime = convertToDouble(upTimeHt.get(key).toString());
                sb.append(key);
                sb.append("=");
                sb.append(uptime + "");
                sb.append(",");
            }

            // FileOutputStream without append truncates the file, so hosts removed from the table
            // disappear from it.
            dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeBytes(sb.toString());
            dos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null)
                    dos.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            dos =null;
        }
    }

    /**
     * Reads "key=value" pairs from the file into a table with the values as strings. It returns
     * null when the file does not exist and an empty table when the file is empty.
     */
    private synchronized Hashtable  readUpTimeFromFile(File file) {
        StringBuffer sb = new StringBuffer();
        String token_info = "";
        String[] token = null;
        StringTokenizer stkn = null;
        double uptime = -5;
        Hashtable readHT =null;
        String line = null;
        try {

            // A missing file returns null; the callers then start from an empty table.
            if (file.exists() ) {
                // Created only once the file is known to exist, which is what separates null from
                // empty.
                readHT = new Hashtable();
                dis = new DataInputStream(new FileInputStream(file));
                // Every line is read, although writeUpTimeToFile puts all pairs on one line.
                while((line = dis.readLine())!= null){
                    printOut("[readUpTimeFromFile] info "+this.info+", logfile line "+ line);
                    // Pairs are separated by ',', matching the trailing comma the writer adds.
                    stkn = new StringTokenizer(line, ",");
                    token_info = "";
                    while (stkn.hasMoreTokens()) {
                        token_info = stkn.nextToken();
                        // split("=") takes the text before and after the first '='; a key that
                        // itself contains '=' would be cut at that point.
                        token = token_info.split("=");
                        // Pieces with no '=' are ignored, which also covers the empty piece after
                        // the last comma.
                        if(token != null && token.length >1)
                            readHT.put(token[0], token[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null)
                    dis.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            dis = null;
        }
        // Values stay strings; the callers run them through convertToDouble.
        return readHT;
    }

    /**
     *  This method used to remove e+ and round the value
     * @param value
     * @return
     */
    protected double removeExpAndRound(double value){
        //Remove the exponential number form uptime
        String timeStr = "0.0";
        // Formats the value with at most two decimals and no exponent notation, then parses it
        // back. A NaN or infinite input gives 0.0.
        double val = 0;
        try{
            // new BigDecimal(double) throws NumberFormatException for NaN and infinity, and the
            // outer catch then parses "0.0".
            val = new BigDecimal(value).doubleValue();
            // "#.##" keeps at most two decimals, drops trailing zeros and never uses exponent
            // notation, so 1.2345678E7 formats as "12345678".
            DecimalFormat df = new DecimalFormat("#.##");
            try {
                // DecimalFormat rounds half-even by default, so 121.456 becomes "121.46" and 0.125
                // becomes "0.12".
                timeStr = df.format(val).toString();
                val = EgLangInfo.getDoubleValue(timeStr);
            } catch (Exception e) {
                timeStr = "0.0";
                val = 0;
                e.printStackTrace();
            }
        }  catch (Exception e) {
            // timeStr is still "0.0" here, so the result is 0.0.
            val = Double.parseDouble(timeStr);
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Main Program
     */
    public static void main(String[] args) {
        // myArgs is the same array as args, so the password decrypted below is also what the
        // constructor sees.
        String[] myArgs = args;
        int i = 0;

        // Only the first "-password" is handled; the loop stops after it.
        while (i < myArgs.length) {
            if (myArgs[i].equalsIgnoreCase("-password") ) {
                // The value after "-password" is decrypted with EgCrypt.decrypt before it is used.
                String encryptPasswd =  EgCrypt.decrypt(myArgs[i + 1]);
                // Any text from "~EG~" onward is cut off the decrypted value.
                if(encryptPasswd.indexOf("~EG~") != -1)
                    encryptPasswd = encryptPasswd.substring(0,encryptPasswd.indexOf("~EG~"));
                // Writing back into the array means the constructor reads the decrypted password
                // through getValueForParam.
                myArgs[i + 1] = encryptPasswd;
                // Stops after the first match.
                break;

            }
            i++;
        }

        // Runs a single collection: the constructor reads the parameters, then setData collects
        // and publishes once.
        StormBase obj = new StormBase(args);
        try {
            // Exceptions from setData are printed and logged, and then main ends.
            obj.setData();
        } catch (Exception e) {
            e.printStackTrace();
            obj.printOutStackTrace("[ Main ] Exception occured in setData()", e);
        }
    }
}

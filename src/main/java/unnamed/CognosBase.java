/*
 * Collects per-service request, process, queue and storage metrics from a reporting server over
 * JMX, and serves them to the tests built on this class. A static table maps each MBean object
 * name to the ordered list of attribute names to read from it. setData runs before each collection
 * and decides, under a per-host lock, whether this reportingName's cached result is older than
 * about 90% of the measure period. If it is, connectToJVM opens a connection, getCognosMeasures
 * reads every listed attribute into a table of tables, and the result is stored in the static
 * ht_ht_monValues. The per-service getters then read their slice through getData. The class also
 * holds numeric helpers (unit conversion, rounding, deltas, percentages) and logging helpers that
 * write to stdout, the error log and a size-rotated debug file.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;

/**
 * This is the base class for all subtests  involving  IBM Cognos . 
 * This class provides base functionalities for  the sub tests. 
 */

public class CognosBase extends GenericTest {
    
	/**
	 * Registry name looked up only in the SSL fallback of connectToJVM; the direct path builds its
	 * own URL in createJMXServiceURL.
	 */
	protected String jndiName ="jmxrmi";
	
	/**
	 * Filled from the Jmx_Remote_Port parameter in the constructor, or set to NONE when that is
	 * absent. It is put into the service URL as text and parsed with Integer.parseInt in the SSL
	 * fallback, where a non-numeric value throws and is caught and logged.
	 */
	protected String jvmPort="";
    
    /**
     * Set to NONE when the parameter is blank, "null" or "none". If either this or password is
     * NONE, connectToJVM connects without credentials.
     */
    protected String userName = "";
    
    /**
     * Password passed to the JMX credentials array. Constructor logs only a masked form, never the
     * value.
     */
    protected String password = "";
    
    /**
     * Sentinel returned by getCalculatedSize for negative input, by getStatus for an empty table,
     * by getDiffValue for a negative time or previous value, and by the percentage helpers when
     * all inputs are negative.
     */
    protected static final double DEFAULT_MINUS_FIVE = -5.0d;
    
    /**
     * Starting value of the sums in the percentage helpers; it is always overwritten before it is
     * used.
     */
    protected static final double DEFAULT_MINUS_ONE = -1.0d;
    
    protected static final String COLONS = ":";

    /**
     * Boxed form of the -5 sentinel, for callers that need an Object.
     */
    protected static final Double DEFAULT_MINUS_FIVE_OBJECT = new Double(DEFAULT_MINUS_FIVE);
    
    protected static final int ASCII_CODE_FOR_SPACE = 32;
    
    /**
     * Default returned by the one-argument validateString; convertToDouble maps this text to 0.
     */
    protected static final String HYPHEN = "-";
    
    /**
     * Compared case-insensitively by isStringNull, validateString and convertToDouble, which treat
     * the literal text "null" the same as a missing value.
     */
    protected static final String NULL = "null";
    
    /**
     * Marker for missing values. Parameters that are absent are normalised to it, and it is
     * compared case-insensitively like NULL.
     */
    protected static final String NONE = "none";
    
    protected static final String SPACE = new String(" ");

    /**
     * Becomes true only when the deep_debug parameter is "Yes" or "Y" in any case. getDiffValue
     * then prints its extra trace lines.
     */
    boolean deep_debug = false;
    
    /**
     * Scratch text for building log lines. Each use resets it to "" afterwards; it is an instance
     * field, so it is not shared between test instances.
     */
    String logMessage ="";
    
    /**
     * Raw INI text for the debug log limit in MB. After parsing, the limit in bytes is held in
     * debugLogSizeLimitInMB.
     */
    String strLogSizeLimitInMB = null;
    
	protected static final String TEST_NAME = "CognosBase";

	protected static final String LOG_FILE_NAME = "CognosBaseLog";
	
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "CognosBaseLogSizeLimitInMB";

	/**
	 * Debug log path under the install directory. When it grows past the limit it is renamed with
	 * a ".1" suffix by debugLogToFile.
	 */
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/"
	+ LOG_FILE_NAME;
	
    
	/**
	 * Level tags are padded to the same nine-character width so the columns of log lines stay
	 * aligned.
	 */
	protected static final String DEBUG = "DEBUG    ";
	
	protected static final String ERROR = "ERROR    ";
	
	protected static final String INFO = "INFO     ";
	
	protected static final String CRITICAL = "CRITICAL ";
	
	protected static final String WARNING = "WARNING  ";

	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	
	/**
	 * Single formatter for every log timestamp, with day first and milliseconds last.
	 */
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * 1024 × 1024 = 1,048,576. It scales MB to bytes for the log limit and divides bytes to MB in
	 * getCalculatedSize.
	 */
	protected static final double MB_TO_BYTES = (1024*1024);
	/**
	 * Same value as MB_TO_BYTES. getCalculatedSize squares it to 1024^4 for byte to tb, and uses
	 * it alone for mb to tb.
	 */
	protected static final double MB_TO_TB = (1024*1024);
	/**
	 * 1024^3 = 1,073,741,824. Used for byte to gb and kb to tb.
	 */
	protected static final double BYTES_TO_GB = (1024*1024*1024);

	/**
	 * Fallback limit of 10 MB. It applies when the INI entry is missing, blank or not a number.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10; 
	/**
	 * Despite its name this holds bytes: 10 × 1,048,576 = 10,485,760 by default. A value of zero
	 * or below turns off debug file writes, because each writer checks for a value above 0.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;
	
 
	/**
	 * Per-instance copy of the last table taken from, or collected for, ht_ht_monValues in
	 * setData.
	 */
	Hashtable  measureData = new Hashtable();
	
	/**
	 * Lock around every read and write of ht_ht_monValues and ht_lastTime. Because it is built
	 * with new String, it is a distinct object from syncString and from the interned "QPID"
	 * literal, so the locks never contend with each other.
	 */
	private static final String syncString2 = new String("QPID");
	/**
	 * Guards only the creation of per-host lock objects in syncHash.
	 */
	private static final String syncString = new String("QPID");
	/** holds the data for measures of all reportingName */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Maps targetHost to a lock string unique to that host. Collections for one host run one at a
	 * time, while different hosts proceed in parallel.
	 */
	private static Hashtable syncHash = new Hashtable();
	private boolean isFirstTime = true;
	/**
	 * Maps reportingName to a Long in epoch milliseconds, stamped when a collection starts and
	 * again when its result is stored. setData measures the age of cached data from it.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
    /**
     * Supplies the worker threads of the executor in connectWithTimeout.
     */
    private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();
    /**
     * Set by connectWithTimeout on the direct path; closed by closeJVMConn.
     */
    private JMXConnector jmxConnector  = null;
    /**
     * Live MBean connection used by getCognosMeasures. It is non-null only between a successful
     * connectToJVM and the next closeJVMConn.
     */
    protected  MBeanServerConnection beanServerConnection  = null;
    /**
     * Set only on the SSL fallback path of connectToJVM; closed by closeJVMConn.
     */
    private RMIConnector rmiConnector  = null;
	/**
	 * URL from the last connectToJVM, kept so failure messages can show it.
	 */
	private JMXServiceURL jmxService = null;
	
	/** SYNC STRING- USED FOR SYNCHRONIZED OPERATION IN THIS TEST FILE */
	protected static String fieldSep =new String(""); 
	/**
	 * Lock for the one-time lazy setup of the shared fieldSep in the constructor.
	 */
	protected static String sync0 =new String("x");

	/** MBEAN OBJECT NAME MAPPED TO THE LIST OF ATTRIBUTES TO COLLECT FROM IT */
	protected static  Hashtable cognosQueries = new Hashtable();
	
	/**
	 * getStatus maps this attribute value to 100 and NOTAVAILABLE to 0, comparing without regard
	 * to case.
	 */
	protected static final String AVAILABLE ="Available";
	protected static final String NOTAVAILABLE ="NotAvailable";
	protected static final String QUOTATION_MARKS ="\"";
	/**
	 * ObjectName requires quoting of a key value that contains ':', so the dispatcher URL is
	 * wrapped in QUOTATION_MARKS. Each constant is both the query handed to ObjectName and the key
	 * of its result in the collected table.
	 */
	protected static final String SQL_ANNOTATION_SERVICE ="com.cognos:service=annotationService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_BATCHREPORT_SERVICE ="com.cognos:service=batchReportService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_CONTENTMANAGERCACHE_SERVICE ="com.cognos:service=contentManagerCacheService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_CONTENTMANAGER_SERVICE ="com.cognos:service=contentManagerService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_DELIVERY_SERVICE ="com.cognos:service=deliveryService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_EVENTMANAGEMENT_SERVICE ="com.cognos:service=eventManagementService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_GRAPHICS_SERVICE ="com.cognos:service=graphicsService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_HUMANTASK_SERVICE ="com.cognos:service=humanTaskService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_JOB_SERVICE ="com.cognos:service=jobService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_LOG_SERVICE ="com.cognos:service=logService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_METADATA_SERVICE ="com.cognos:service=metadataService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_MOBILE_SERVICE ="com.cognos:service=mobileService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_MONITOR_SERVICE ="com.cognos:service=monitorService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_PRESENTATION_SERVICE ="com.cognos:service=presentationService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_QUERY_SERVICE ="com.cognos:service=queryService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_RELATIONALMETADATA_SERVICE ="com.cognos:service=relationalMetadataService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_REPORTDATA_SERVICE ="com.cognos:service=reportDataService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_REPORT_SERVICE ="com.cognos:service=reportService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_REPOSITORY_SERVICE ="com.cognos:service=repositoryService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	protected static final String SQL_SYSTEM_SERVICE ="com.cognos:service=systemService,dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=Metrics";
	/**
	 * Single MBean whose attributes are named after the services below. Its values feed getStatus
	 * through getCognosStatusData.
	 */
	protected static final String SQL_SERVICE_OPERATIONAL_STATUS ="com.cognos:dispatcher="+QUOTATION_MARKS+"http://win-ibngckv4nob:19300/p2pd"+QUOTATION_MARKS+",type=ServiceOperationalStatus";
	
	/**
	 * Attribute names read from the operational-status MBean, one per service.
	 */
	protected static final String ANNOTATIONSERVICE ="annotationService";
	protected static final String BATCHREPORTSERVICE ="batchReportService";
	protected static final String CONTENTMANAGERCACHESERVICE ="contentManagerCacheService";
	protected static final String CONTENTMANAGERSERVICE ="contentManagerService";
	protected static final String DELIVERYSERVICE ="deliveryService";
	protected static final String EVENTMANAGEMENTSERVICE ="eventManagementService";
	protected static final String GRAPHICSSERVICE ="graphicsService";
	protected static final String HUMANTASKSERVICE ="humanTaskService";
	protected static final String JOBSERVICE ="jobService";
	protected static final String LOGSERVICE ="logService";
	protected static final String METADATASERVICE ="metadataService";
	protected static final String MOBILESERVICE ="mobileService";
	protected static final String MONITORSERVICE ="monitorService";
	protected static final String PRESENTATIONSERVICE ="presentationService";
	protected static final String QUERYSERVICE ="queryService";
	protected static final String RELATIONALMETADATASERVICE ="relationalMetadataService";
	protected static final String REPORTDATASERVICE ="reportDataService";
	protected static final String REPORTSERVICE ="reportService";
	protected static final String REPOSITORYSERVICE ="repositoryService";
	protected static final String SYSTEMSERVICE ="systemService";


	/**
	 * Attribute names on the per-service Metrics MBeans. Each becomes a key in the table returned
	 * by the getters.
	 */
	protected static final String LAST_RESPONSE_TIME ="LastResponseTime";
	protected static final String FAILED_REQUESTS ="NumberOfFailedRequests";
	protected static final String PROCESSED_REQUESTS ="NumberOfProcessedRequests";
	protected static final String SUCCESSFUL_REQUESTS ="NumberOfSuccessfulRequests";
	protected static final String FAILED_REQUEST_PERCENT ="FailedRequestPercent";
	protected static final String SUCCESSFUL_REQUEST_PERCENT ="SuccessfulRequestPercent";
	protected static final String RESPONSE_TIME_HIGH_WATERMARK ="ResponseTimeHighWaterMark";
	protected static final String RESPONSE_TIME_LOW_WATERMARK ="ResponseTimeLowWaterMark";
	protected static final String MILLISECONDS_PER_SUCCESSFUL_REQUEST ="MillisecondsPerSuccessfulRequest";
	protected static final String SERVICE_TIME_ALL_REQUESTS ="ServiceTimeAllRequests";
	protected static final String SERVICE_TIME_FAILED_REQUESTS ="ServiceTimeFailedRequests";
	protected static final String SERVICE_TIME_SUCCESSFUL_REQUESTS ="ServiceTimeSuccessfulRequests";
	protected static final String SUCCESSFUL_REQUESTS_PER_MINUTE ="SuccessfulRequestsPerMinute";
	
	
	/**
	 * Process-pool attributes, present only on the batch report, graphics, metadata and report
	 * services.
	 */
	protected static final String CONFIGURED_PROCESSES ="NumberOfConfiguredProcesses";
	protected static final String PROCESSES ="NumberOfProcesses";
	protected static final String PROCESSES_HIGH_WATERMARK ="NumberOfProcessesHighWaterMark";
	protected static final String PROCESSES_LOW_WATERMARK ="NumberOfProcessesLowWaterMark";
	
	/**
	 * Document and storage attributes, read only from the content manager service.
	 */
	protected static final String FAILED_EXTERNALIZED_DOCUMENTS ="NumberOfFailedExternalizedDocuments";
	protected static final String SUCCESSFUL_EXTERNALIZED_DOCUMENTS ="NumberOfSuccessfulExternalizedDocuments";
	protected static final String FAILED_EXTERNALIZED_DOCUMENT_PERCENTAGE ="FailedExternalizedDocumentsPercent";
	protected static final String SUCCESSFULLY_EXTERNALIZED_DOCUMENTS_PERCENTAGE ="SuccessfulExternalizedDocumentsPercent";
	protected static final String FREE_SPACE ="FreeSpace";
	protected static final String USED_SPACE ="UsedSpace";
	
	/**
	 * Queue attributes, read only from the report service.
	 */
	protected static final String QUEUE_LENGTH ="QueueLength";
	protected static final String QUEUE_LENGTH_HIGH_WATERMARK ="QueueLengthHighWaterMark";
	protected static final String QUEUE_LENGTH_LOW_WATERMARK ="QueueLengthLowWaterMark";
	protected static final String TIME_IN_QUEUE ="TimeInQueue";
	protected static final String TIME_IN_QUEUE_HIGH_WATERMARK ="TimeInQueueHighWaterMark";
	protected static final String TIME_IN_QUEUE_LOW_WATERMARK ="TimeInQueueLowWaterMark";
	
	static {
		// One list per object name is filled in attribute order and put into cognosQueries.
		// getCognosMeasures walks these lists to know what to read, so adding a name to a list
		// adds a key to that service's result table.
		ArrayList annotation = new ArrayList();
		ArrayList batchReport = new ArrayList();
		ArrayList contentManagerCache = new ArrayList();
		ArrayList contentManager = new ArrayList();
		ArrayList delivery = new ArrayList();
		ArrayList eventManagement = new ArrayList();
		ArrayList graphics = new ArrayList();
		ArrayList humanTask = new ArrayList();
		ArrayList job = new ArrayList();
		ArrayList log = new ArrayList();
		ArrayList metadata = new ArrayList();
		ArrayList mobile = new ArrayList();
		ArrayList monitor = new ArrayList();
		ArrayList presentation = new ArrayList();
		ArrayList query = new ArrayList();
		ArrayList relationalMetadata = new ArrayList();
		ArrayList reportData = new ArrayList();
		ArrayList report = new ArrayList();
		ArrayList repository = new ArrayList();
		ArrayList system = new ArrayList();
		ArrayList serviceStatus = new ArrayList();
		
		
		// Thirteen attributes, indexes 0 to 12: the common request, response-time and service-time
		// set. The same set is used for content manager cache, delivery, event management, human
		// task, job, mobile, monitor, presentation, query, relational metadata, report data and
		// repository.
		annotation.add(0, LAST_RESPONSE_TIME);
		annotation.add(1, FAILED_REQUESTS);
		annotation.add(2, PROCESSED_REQUESTS);
		annotation.add(3, SUCCESSFUL_REQUESTS);
		annotation.add(4, FAILED_REQUEST_PERCENT);
		annotation.add(5, SUCCESSFUL_REQUEST_PERCENT);
		annotation.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		annotation.add(7, RESPONSE_TIME_LOW_WATERMARK);
		annotation.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		annotation.add(9, SERVICE_TIME_ALL_REQUESTS);
		annotation.add(10, SERVICE_TIME_FAILED_REQUESTS);
		annotation.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		annotation.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_ANNOTATION_SERVICE,annotation);
	
		
		// Four process attributes come ahead of the common thirteen, giving seventeen; graphics
		// and metadata use the same layout.
		batchReport.add(0, CONFIGURED_PROCESSES);
		batchReport.add(1, PROCESSES);
		batchReport.add(2, PROCESSES_HIGH_WATERMARK);
		batchReport.add(3, PROCESSES_LOW_WATERMARK);
		batchReport.add(4, LAST_RESPONSE_TIME);
		batchReport.add(5, FAILED_REQUESTS);
		batchReport.add(6, PROCESSED_REQUESTS);
		batchReport.add(7, SUCCESSFUL_REQUESTS);
		batchReport.add(8, FAILED_REQUEST_PERCENT);
		batchReport.add(9, SUCCESSFUL_REQUEST_PERCENT);
		batchReport.add(10, RESPONSE_TIME_HIGH_WATERMARK);
		batchReport.add(11, RESPONSE_TIME_LOW_WATERMARK);
		batchReport.add(12, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		batchReport.add(13, SERVICE_TIME_ALL_REQUESTS);
		batchReport.add(14, SERVICE_TIME_FAILED_REQUESTS);
		batchReport.add(15, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		batchReport.add(16, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_BATCHREPORT_SERVICE,batchReport);
	
		contentManagerCache.add(0, LAST_RESPONSE_TIME);
		contentManagerCache.add(1, FAILED_REQUESTS);
		contentManagerCache.add(2, PROCESSED_REQUESTS);
		contentManagerCache.add(3, SUCCESSFUL_REQUESTS);
		contentManagerCache.add(4, FAILED_REQUEST_PERCENT);
		contentManagerCache.add(5, SUCCESSFUL_REQUEST_PERCENT);
		contentManagerCache.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		contentManagerCache.add(7, RESPONSE_TIME_LOW_WATERMARK);
		contentManagerCache.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		contentManagerCache.add(9, SERVICE_TIME_ALL_REQUESTS);
		contentManagerCache.add(10, SERVICE_TIME_FAILED_REQUESTS);
		contentManagerCache.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		contentManagerCache.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_CONTENTMANAGERCACHE_SERVICE,contentManagerCache);
	
		
		// Six document and space attributes come first, then the common thirteen, for nineteen in
		// all.
		contentManager.add(0, FAILED_EXTERNALIZED_DOCUMENTS);
		contentManager.add(1, SUCCESSFUL_EXTERNALIZED_DOCUMENTS);
		contentManager.add(2, FAILED_EXTERNALIZED_DOCUMENT_PERCENTAGE);
		contentManager.add(3, SUCCESSFULLY_EXTERNALIZED_DOCUMENTS_PERCENTAGE);
		contentManager.add(4, FREE_SPACE);
		contentManager.add(5, USED_SPACE);
		contentManager.add(6, LAST_RESPONSE_TIME);
		contentManager.add(7, FAILED_REQUESTS);
		contentManager.add(8, PROCESSED_REQUESTS);
		contentManager.add(9, SUCCESSFUL_REQUESTS);
		contentManager.add(10, FAILED_REQUEST_PERCENT);
		contentManager.add(11, SUCCESSFUL_REQUEST_PERCENT);
		contentManager.add(12, RESPONSE_TIME_HIGH_WATERMARK);
		contentManager.add(13, RESPONSE_TIME_LOW_WATERMARK);
		contentManager.add(14, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		contentManager.add(15, SERVICE_TIME_ALL_REQUESTS);
		contentManager.add(16, SERVICE_TIME_FAILED_REQUESTS);
		contentManager.add(17, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		contentManager.add(18, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_CONTENTMANAGER_SERVICE,contentManager);
	
		delivery.add(0, LAST_RESPONSE_TIME);
		delivery.add(1, FAILED_REQUESTS);
		delivery.add(2, PROCESSED_REQUESTS);
		delivery.add(3, SUCCESSFUL_REQUESTS);
		delivery.add(4, FAILED_REQUEST_PERCENT);
		delivery.add(5, SUCCESSFUL_REQUEST_PERCENT);
		delivery.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		delivery.add(7, RESPONSE_TIME_LOW_WATERMARK);
		delivery.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		delivery.add(9, SERVICE_TIME_ALL_REQUESTS);
		delivery.add(10, SERVICE_TIME_FAILED_REQUESTS);
		delivery.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		delivery.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_DELIVERY_SERVICE,delivery);
	
		
		eventManagement.add(0, LAST_RESPONSE_TIME);
		eventManagement.add(1, FAILED_REQUESTS);
		eventManagement.add(2, PROCESSED_REQUESTS);
		eventManagement.add(3, SUCCESSFUL_REQUESTS);
		eventManagement.add(4, FAILED_REQUEST_PERCENT);
		eventManagement.add(5, SUCCESSFUL_REQUEST_PERCENT);
		eventManagement.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		eventManagement.add(7, RESPONSE_TIME_LOW_WATERMARK);
		eventManagement.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		eventManagement.add(9, SERVICE_TIME_ALL_REQUESTS);
		eventManagement.add(10, SERVICE_TIME_FAILED_REQUESTS);
		eventManagement.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		eventManagement.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_EVENTMANAGEMENT_SERVICE,eventManagement);
	
		
		graphics.add(0, CONFIGURED_PROCESSES);
		graphics.add(1, PROCESSES);
		graphics.add(2, PROCESSES_HIGH_WATERMARK);
		graphics.add(3, PROCESSES_LOW_WATERMARK);
		graphics.add(4, LAST_RESPONSE_TIME);
		graphics.add(5, FAILED_REQUESTS);
		graphics.add(6, PROCESSED_REQUESTS);
		graphics.add(7, SUCCESSFUL_REQUESTS);
		graphics.add(8, FAILED_REQUEST_PERCENT);
		graphics.add(9, SUCCESSFUL_REQUEST_PERCENT);
		graphics.add(10, RESPONSE_TIME_HIGH_WATERMARK);
		graphics.add(11, RESPONSE_TIME_LOW_WATERMARK);
		graphics.add(12, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		graphics.add(13, SERVICE_TIME_ALL_REQUESTS);
		graphics.add(14, SERVICE_TIME_FAILED_REQUESTS);
		graphics.add(15, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		graphics.add(16, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_GRAPHICS_SERVICE,graphics);
	
		
		humanTask.add(0, LAST_RESPONSE_TIME);
		humanTask.add(1, FAILED_REQUESTS);
		humanTask.add(2, PROCESSED_REQUESTS);
		humanTask.add(3, SUCCESSFUL_REQUESTS);
		humanTask.add(4, FAILED_REQUEST_PERCENT);
		humanTask.add(5, SUCCESSFUL_REQUEST_PERCENT);
		humanTask.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		humanTask.add(7, RESPONSE_TIME_LOW_WATERMARK);
		humanTask.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		humanTask.add(9, SERVICE_TIME_ALL_REQUESTS);
		humanTask.add(10, SERVICE_TIME_FAILED_REQUESTS);
		humanTask.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		humanTask.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_HUMANTASK_SERVICE,humanTask);
	
		
		job.add(0, LAST_RESPONSE_TIME);
		job.add(1, FAILED_REQUESTS);
		job.add(2, PROCESSED_REQUESTS);
		job.add(3, SUCCESSFUL_REQUESTS);
		job.add(4, FAILED_REQUEST_PERCENT);
		job.add(5, SUCCESSFUL_REQUEST_PERCENT);
		job.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		job.add(7, RESPONSE_TIME_LOW_WATERMARK);
		job.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		job.add(9, SERVICE_TIME_ALL_REQUESTS);
		job.add(10, SERVICE_TIME_FAILED_REQUESTS);
		job.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		job.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_JOB_SERVICE,job);
	
		
		// Reduced set of seven with no failed or successful counts. The system service uses the
		// same seven.
		log.add(0, LAST_RESPONSE_TIME);	
		log.add(1, PROCESSED_REQUESTS);
		log.add(2, RESPONSE_TIME_HIGH_WATERMARK);
		log.add(3, RESPONSE_TIME_LOW_WATERMARK);
		log.add(4, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		log.add(5, SERVICE_TIME_ALL_REQUESTS);
		log.add(6, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_LOG_SERVICE,log);
	
		
		metadata.add(0, CONFIGURED_PROCESSES);
		metadata.add(1, PROCESSES);
		metadata.add(2, PROCESSES_HIGH_WATERMARK);
		metadata.add(3, PROCESSES_LOW_WATERMARK);
		metadata.add(4, LAST_RESPONSE_TIME);
		metadata.add(5, FAILED_REQUESTS);
		metadata.add(6, PROCESSED_REQUESTS);
		metadata.add(7, SUCCESSFUL_REQUESTS);
		metadata.add(8, FAILED_REQUEST_PERCENT);
		metadata.add(9, SUCCESSFUL_REQUEST_PERCENT);
		metadata.add(10, RESPONSE_TIME_HIGH_WATERMARK);
		metadata.add(11, RESPONSE_TIME_LOW_WATERMARK);
		metadata.add(12, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		metadata.add(13, SERVICE_TIME_ALL_REQUESTS);
		metadata.add(14, SERVICE_TIME_FAILED_REQUESTS);
		metadata.add(15, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		metadata.add(16, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_METADATA_SERVICE,metadata);
	
		
		mobile.add(0, LAST_RESPONSE_TIME);
		mobile.add(1, FAILED_REQUESTS);
		mobile.add(2, PROCESSED_REQUESTS);
		mobile.add(3, SUCCESSFUL_REQUESTS);
		mobile.add(4, FAILED_REQUEST_PERCENT);
		mobile.add(5, SUCCESSFUL_REQUEST_PERCENT);
		mobile.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		mobile.add(7, RESPONSE_TIME_LOW_WATERMARK);
		mobile.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		mobile.add(9, SERVICE_TIME_ALL_REQUESTS);
		mobile.add(10, SERVICE_TIME_FAILED_REQUESTS);
		mobile.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		mobile.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_MOBILE_SERVICE,mobile);
	
		
		monitor.add(0, LAST_RESPONSE_TIME);
		monitor.add(1, FAILED_REQUESTS);
		monitor.add(2, PROCESSED_REQUESTS);
		monitor.add(3, SUCCESSFUL_REQUESTS);
		monitor.add(4, FAILED_REQUEST_PERCENT);
		monitor.add(5, SUCCESSFUL_REQUEST_PERCENT);
		monitor.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		monitor.add(7, RESPONSE_TIME_LOW_WATERMARK);
		monitor.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		monitor.add(9, SERVICE_TIME_ALL_REQUESTS);
		monitor.add(10, SERVICE_TIME_FAILED_REQUESTS);
		monitor.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		monitor.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_MONITOR_SERVICE,monitor);
	
		
		presentation.add(0, LAST_RESPONSE_TIME);
		presentation.add(1, FAILED_REQUESTS);
		presentation.add(2, PROCESSED_REQUESTS);
		presentation.add(3, SUCCESSFUL_REQUESTS);
		presentation.add(4, FAILED_REQUEST_PERCENT);
		presentation.add(5, SUCCESSFUL_REQUEST_PERCENT);
		presentation.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		presentation.add(7, RESPONSE_TIME_LOW_WATERMARK);
		presentation.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		presentation.add(9, SERVICE_TIME_ALL_REQUESTS);
		presentation.add(10, SERVICE_TIME_FAILED_REQUESTS);
		presentation.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		presentation.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_PRESENTATION_SERVICE,presentation);
	
	
		query.add(0, LAST_RESPONSE_TIME);
		query.add(1, FAILED_REQUESTS);
		query.add(2, PROCESSED_REQUESTS);
		query.add(3, SUCCESSFUL_REQUESTS);
		query.add(4, FAILED_REQUEST_PERCENT);
		query.add(5, SUCCESSFUL_REQUEST_PERCENT);
		query.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		query.add(7, RESPONSE_TIME_LOW_WATERMARK);
		query.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		query.add(9, SERVICE_TIME_ALL_REQUESTS);
		query.add(10, SERVICE_TIME_FAILED_REQUESTS);
		query.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		query.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_QUERY_SERVICE,query);
	
		
		relationalMetadata.add(0, LAST_RESPONSE_TIME);
		relationalMetadata.add(1, FAILED_REQUESTS);
		relationalMetadata.add(2, PROCESSED_REQUESTS);
		relationalMetadata.add(3, SUCCESSFUL_REQUESTS);
		relationalMetadata.add(4, FAILED_REQUEST_PERCENT);
		relationalMetadata.add(5, SUCCESSFUL_REQUEST_PERCENT);
		relationalMetadata.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		relationalMetadata.add(7, RESPONSE_TIME_LOW_WATERMARK);
		relationalMetadata.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		relationalMetadata.add(9, SERVICE_TIME_ALL_REQUESTS);
		relationalMetadata.add(10, SERVICE_TIME_FAILED_REQUESTS);
		relationalMetadata.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		relationalMetadata.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_RELATIONALMETADATA_SERVICE,relationalMetadata);
	
		
		reportData.add(0, LAST_RESPONSE_TIME);
		reportData.add(1, FAILED_REQUESTS);
		reportData.add(2, PROCESSED_REQUESTS);
		reportData.add(3, SUCCESSFUL_REQUESTS);
		reportData.add(4, FAILED_REQUEST_PERCENT);
		reportData.add(5, SUCCESSFUL_REQUEST_PERCENT);
		reportData.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		reportData.add(7, RESPONSE_TIME_LOW_WATERMARK);
		reportData.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		reportData.add(9, SERVICE_TIME_ALL_REQUESTS);
		reportData.add(10, SERVICE_TIME_FAILED_REQUESTS);
		reportData.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		reportData.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_REPORTDATA_SERVICE,reportData);
	
		
		// Four process and six queue attributes, then the common thirteen, for twenty-three in
		// all.
		report.add(0, CONFIGURED_PROCESSES);
		report.add(1, PROCESSES);
		report.add(2, PROCESSES_HIGH_WATERMARK);
		report.add(3, PROCESSES_LOW_WATERMARK);
		report.add(4, QUEUE_LENGTH);
		report.add(5, QUEUE_LENGTH_HIGH_WATERMARK);
		report.add(6, QUEUE_LENGTH_LOW_WATERMARK);
		report.add(7, TIME_IN_QUEUE);
		report.add(8, TIME_IN_QUEUE_HIGH_WATERMARK);
		report.add(9, TIME_IN_QUEUE_LOW_WATERMARK);
		report.add(10, LAST_RESPONSE_TIME);
		report.add(11, FAILED_REQUESTS);
		report.add(12, PROCESSED_REQUESTS);
		report.add(13, SUCCESSFUL_REQUESTS);
		report.add(14, FAILED_REQUEST_PERCENT);
		report.add(15, SUCCESSFUL_REQUEST_PERCENT);
		report.add(16, RESPONSE_TIME_HIGH_WATERMARK);
		report.add(17, RESPONSE_TIME_LOW_WATERMARK);
		report.add(18, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		report.add(19, SERVICE_TIME_ALL_REQUESTS);
		report.add(20, SERVICE_TIME_FAILED_REQUESTS);
		report.add(21, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		report.add(22, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_REPORT_SERVICE,report);
	
		
		repository.add(0, LAST_RESPONSE_TIME);
		repository.add(1, FAILED_REQUESTS);
		repository.add(2, PROCESSED_REQUESTS);
		repository.add(3, SUCCESSFUL_REQUESTS);
		repository.add(4, FAILED_REQUEST_PERCENT);
		repository.add(5, SUCCESSFUL_REQUEST_PERCENT);
		repository.add(6, RESPONSE_TIME_HIGH_WATERMARK);
		repository.add(7, RESPONSE_TIME_LOW_WATERMARK);
		repository.add(8, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		repository.add(9, SERVICE_TIME_ALL_REQUESTS);
		repository.add(10, SERVICE_TIME_FAILED_REQUESTS);
		repository.add(11, SERVICE_TIME_SUCCESSFUL_REQUESTS);
		repository.add(12, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_REPOSITORY_SERVICE,repository);
	
		system.add(0, LAST_RESPONSE_TIME);
		system.add(1, PROCESSED_REQUESTS);
		system.add(2, RESPONSE_TIME_HIGH_WATERMARK);
		system.add(3, RESPONSE_TIME_LOW_WATERMARK);
		system.add(4, MILLISECONDS_PER_SUCCESSFUL_REQUEST);
		system.add(5, SERVICE_TIME_ALL_REQUESTS);
		system.add(6, SUCCESSFUL_REQUESTS_PER_MINUTE);
		cognosQueries.put(SQL_SYSTEM_SERVICE,system);
		
		// Twenty service names, read as attributes of the single operational-status MBean rather
		// than from each service's own MBean.
		serviceStatus.add(0,ANNOTATIONSERVICE);
		serviceStatus.add(1,BATCHREPORTSERVICE);
		serviceStatus.add(2,CONTENTMANAGERCACHESERVICE);
		serviceStatus.add(3,CONTENTMANAGERSERVICE);
		serviceStatus.add(4,DELIVERYSERVICE);
		serviceStatus.add(5,EVENTMANAGEMENTSERVICE);
		serviceStatus.add(6,GRAPHICSSERVICE);
		serviceStatus.add(7,HUMANTASKSERVICE);
		serviceStatus.add(8,JOBSERVICE);
		serviceStatus.add(9,LOGSERVICE);
		serviceStatus.add(10,METADATASERVICE);
		serviceStatus.add(11,MOBILESERVICE);
		serviceStatus.add(12,MONITORSERVICE);
		serviceStatus.add(13,PRESENTATIONSERVICE);
		serviceStatus.add(14,QUERYSERVICE);
		serviceStatus.add(15,RELATIONALMETADATASERVICE);
		serviceStatus.add(16,REPORTDATASERVICE);
		serviceStatus.add(17,REPORTSERVICE);
		serviceStatus.add(18,REPOSITORYSERVICE);
		serviceStatus.add(19,SYSTEMSERVICE);
	
		
		cognosQueries.put(SQL_SERVICE_OPERATIONAL_STATUS,serviceStatus);
		// Static code has no instance yet, and the instance log helpers need reportingName and
		// entity, so this load notice goes only to stdout.
		System.out.println(" >> [ " + MY_SDF.format(new Date()) +" ] : [ " 
				+ TEST_NAME + " ] : [ " +DEBUG +" ] : >> " +TEST_NAME+ " Static block ");
	}
	
	
	/**
	 * Reads the debug log limit from the agent INI file, then the JMX port, user, password and
	 * deep_debug parameters, normalising absent ones to NONE. GenericTest must be constructed
	 * first because getValueForParam comes from it.
	 */
	public CognosBase(String[] args) {
        super(args);
        String methodName = methodNameTemplate("Constructor");
        // Reads the AGENT_SETTINGS entry of eg_tests.ini under the install directory; a missing
        // entry leaves the default limit in place.
        String tempInMB = new IniFile( EgInstallInfo.getInstallDir() + 
	               "/agent/config/eg_tests.ini", false ).getValue( "AGENT_SETTINGS",
	               INI_ENTRY_FOR_LOG_FILE_SIZE);
        strLogSizeLimitInMB = tempInMB;
		// Debug log size limit is configured in MB and kept in bytes
		if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length()> 0){
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try{
			// Example: "5" parses to 5.0 and becomes 5 × 1,048,576 = 5,242,880 bytes. Any parse
			// failure falls back to the 10 MB default. The log line after it already uses the new
			// limit.
			debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
			debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
			printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			}
			catch(Exception ex){
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;
			}
		}
		else{
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;
		}
		
		
	    // isStringNull treats blank, "null" and "none" as absent. The NONE stored here is what the
	    // URL and the SSL fallback then receive.
	    jvmPort = getValueForParam("Jmx_Remote_Port");
	    if (isStringNull (jvmPort)) {
	        logMessage = methodName + "JMX JVM Port  is null or empty ";
	        
	        putWarningMessageToLogfile(logMessage);
	        logMessage="";
	        jvmPort = NONE;
	    }else {
	    	logMessage = methodName + "JMX JVM Port " + jvmPort;
		    printOut(logMessage);
		}
	    
	    // Applies the same four checks as isStringNull, inline.
	    userName = getValueForParam("Jmx_user");
		 if (userName == null || userName.trim().length() == 0
				 || userName.equalsIgnoreCase(NULL) || userName.equalsIgnoreCase(NONE)) {
				logMessage = methodName + "JMX User  is null or empty ";
				 putWarningMessageToLogfile(logMessage);
				 logMessage="";
				 userName = NONE; 
			} else {
		        logMessage = methodName + "JMX User name " + userName ;
				 printOut(logMessage);
		    }	
		 
		 // Only a masked placeholder reaches the log, so the value itself never appears in any
		 // output.
		 password = getValueForParam("Jmx_password");
		 if (password == null || password.trim().length() == 0
				 || password.equalsIgnoreCase(NULL) || password.equalsIgnoreCase(NONE)) {
				logMessage = methodName + "JMX Password  is null or empty ";
				 putWarningMessageToLogfile(logMessage);
				 logMessage="" ;
				 password = NONE;
			} else {
		        logMessage = methodName + "JMX password  : *********" ;
				 printOut(logMessage);
		    }
		 // A missing value only logs a warning and leaves deep_debug false.
		 String strDeepDebug = getValueForParam("deep_debug");
		 if( isStringNull(strDeepDebug)) {
				logMessage = methodName + "strDeepDebug  is null or empty ";
				 putWarningMessageToLogfile(logMessage);
				 logMessage="" ;
			} else {
		        logMessage = methodName + "strDeepDebug : " +strDeepDebug ;
				 printOut(logMessage);
				 if(!isStringNull(strDeepDebug)){
			    	 String data = strDeepDebug.trim();
		    		 if( data.equalsIgnoreCase("Yes") || data.equalsIgnoreCase("Y")){
		    			 deep_debug = true;
		    		 }
			     }
		    }
		 
		 // Double-checked setup: the outer test skips the lock once fieldSep is set, and the inner
		 // test stops a second thread that waited on sync0 from fetching the separator again.
		 if(fieldSep.length()== 0){
		    	synchronized(sync0){
		    	 if(fieldSep.length()== 0){
		    	    EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
		    	 }
		  	}
		 }
	}

   
    
	/**
	 * Sets data for this test. This method is invoked before every collection.
	 * The measures are collected at most once per measure period for each
	 * reportingName and cached for the other tests.
	 * It is up to the subclasses to see whether they can use the data or not
	 * 
	 */
	protected void setData() {
		String methodName = methodNameTemplate("setData");
		long setDataStartTime =  System.currentTimeMillis();
		int perfCounter = 0;
		printOut(methodName + "Entered in setData() block");
		
		// Finds or creates the lock object for targetHost, so that tests on the same host
		// serialise the check-and-collect below.
		String mySync = "";
		mySync = (String) syncHash.get(targetHost);
	
		// The inner lookup under syncString repeats the check because another thread may have
		// stored the host's lock between the outer read and taking the lock. new String gives each
		// host its own lock object.
		if( mySync == null || mySync.trim().length() == 0 ){
			synchronized ( syncString ) {
				mySync = (String) syncHash.get(targetHost);
				if (mySync == null)
				{
					syncHash.put( targetHost, new String(targetHost) );
					mySync=(String) syncHash.get( targetHost );
					printOut(methodName + "mySync value is :" + mySync);
				}
			}
		}
		
		// Holding the host lock across both the age check and the collection makes a second test
		// for the same host wait. When it gets the lock, it sees the fresh stamp and reuses the
		// data instead of collecting again.
		synchronized ( mySync ) {
			long cT = System.currentTimeMillis();
			// A reportingName never collected has no stamp, so tt stays 0 and diff equals the
			// current epoch time, which always triggers the first collection.
			Long lt = new Long(0);
			try {
				lt = (Long) ht_lastTime.get(reportingName);
			} catch (Exception ex) {
				
			}
			long tt = 0;
			if (lt != null) {
				tt = ((Long) lt).longValue();
			}
			long diff = cT - tt;
			printOut(methodName + "Diff  value :"+ diff);
			printOut(methodName + "MeasurePeriod  value :"+ measurePeriod);
			boolean b = true;
			// Example: with measurePeriod 300000 the threshold is 270000. A test arriving 280000
			// after the stamp collects, one arriving 100000 after reuses the cache. The 10% margin
			// lets a run that comes slightly early still refresh.
			if (diff >= 0.9*measurePeriod) {
				b = false;
				long currentTime = cT;
				synchronized (syncString2) {
					try {
						if (ht_ht_monValues != null) {
							// The old table is removed and the time stamped before collecting.
							// Until the new result is stored, getData for this reportingName
							// returns null.
							measureData = (Hashtable) ht_ht_monValues.get(reportingName);
							
							if (measureData != null) {
								ht_ht_monValues.remove(reportingName);
							}
						} else {
							ht_ht_monValues = new Hashtable();
						}
						ht_lastTime.put(reportingName, new Long(currentTime));
					} catch (Exception e1) {
						printOutStackTrace("Inside syncString2 :", e1);
						e1.printStackTrace();
						// On a failure here, setData returns without collecting; the stamp may
						// already have been written, so the next attempt waits for the period
						// again.
						return;
						
					}
				}
			}
			printOut(methodName + "Data status :"+ b);
			if ( !b ) {
				printOut(methodName + "It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is "+ entity);
				try {
					printOut(methodName + "To getConnection for "+ entity);
					measureData = new Hashtable();
					printOut(methodName + "MeasurePeriod  value :"+ measurePeriod);
					// Returns null when the connection fails. Hashtable rejects null values, so
					// put then throws, the catch below logs it, and nothing is stored for this
					// period.
					measureData = getCognosMeasures (cognosQueries);
					
					
					synchronized (syncString2) {
						try {
							if (ht_ht_monValues == null) {
								ht_ht_monValues = new Hashtable();
							}
							// Stores the fresh result for other tests with the same reportingName
							// and restamps the time, so the age is measured from the end of
							// collection.
							ht_ht_monValues.put(reportingName, measureData);
							ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));
							
						} catch (Exception e) {
							e.printStackTrace();
							printOutStackTrace(methodName+"Exception while setting data values  : ", e);
						}
					}
	
				} catch (Exception e) {
					e.printStackTrace();
					printOutStackTrace(methodName+"exception raised while data collection :", e);
				}
				printOut(methodName+"All of the data collection process is completed ,Total time took to collect " + (System.currentTimeMillis() - setDataStartTime)+"ms.");
				
			}else {
				printOut(methodName+"No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is "+ entity);
				printOut(methodName+"setData took " + (System.currentTimeMillis() - setDataStartTime) +"ms.");
			
			}
		}
	}
	

	/**
	 * Returns the attribute-name to string-value table collected for the given object name under
	 * this reportingName. It returns null when nothing is cached, the cache is empty, or that
	 * object name is absent.
	 */
	protected Hashtable getData(String sql_Service) {
		String methodName = methodNameTemplate("getData");
		printOut(methodName+"Entered into getData");
		// getting the data of this reportingName from the shared hashtable
		Hashtable ht1 = null;
		Hashtable h_Measures = null;
		
		// Same lock as the writers in setData, so a reader never sees the table between remove and
		// put.
		synchronized (syncString2) {
			try {
				// locks the data area referred by the variable
				// ht_ht_monValues from this
				// point as long as the current thread does not give up its
				// ownership.
				if (ht_ht_monValues == null) {
					return null;
				}
				ht1 = (Hashtable) ht_ht_monValues.get(reportingName);
				
				
				// An empty table counts as no data, as well as null.
				if (ht1 == null || ht1.size() == 0) {
					printOut(methodName + "No data for "+ entity);
					return null;
					
				}
				h_Measures = new Hashtable();
				
				h_Measures = (Hashtable) ht1.get(sql_Service);
		        printOut(methodName + "h_Measures :"+ h_Measures);
				if (h_Measures != null) {
		        	return h_Measures;
				}

			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace("Exception in getData : ",e);
				return null;
			}
		}
		return null;
	}
	
	
	
		/**
		 * Although a new Hashtable is made first, the assignment from getData replaces it, so
		 * callers get null whenever getData has nothing. Each getter below follows this same
		 * pattern with its own object name.
		 */
		protected Hashtable getAnnotationData() {
			 String methodName = methodNameTemplate("getAnnotationData");
			 Hashtable h_Annotation = new Hashtable ();
			 try {
				 try {
					 h_Annotation = getData(SQL_ANNOTATION_SERVICE);
					
				 } catch (Exception e) {
					 printOutStackTrace(methodName+"Error ",e);
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
				 printOutStackTrace(methodName+"exception raised while collect the Annotation data :", e);
			}
			return h_Annotation;
		}

		/**
		 * Batch report slice, keyed by the seventeen names of its list.
		 */
		protected Hashtable getBatchReportData() {
		 String methodName = methodNameTemplate("getBatchReportData");
		 Hashtable h_BatchReport = new Hashtable ();
		 try {
			 try {
				 h_BatchReport = getData(SQL_BATCHREPORT_SERVICE);
				
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the BatchReport data :", e);
		}
		return h_BatchReport;
	}

		/**
		 * Content manager cache slice, keyed by the common thirteen names.
		 */
		protected Hashtable getContentManagerCacheData() {
		 String methodName = methodNameTemplate("getContentManagerCacheData");
		 Hashtable h_ContentManagerCache = new Hashtable ();
		 try {
			 try {
				 h_ContentManagerCache = getData(SQL_CONTENTMANAGERCACHE_SERVICE);
				
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the ContentManagerCache data :", e);
		}
		return h_ContentManagerCache;
	}
	
		/**
		 * Content manager slice: document counts, space figures and the request set, nineteen
		 * keys.
		 */
		protected Hashtable getContentManagerData() {
		 String methodName = methodNameTemplate("getContentManagerData");
		 Hashtable h_ContentManager = new Hashtable ();
		 try {
			 try {
				 h_ContentManager = getData(SQL_CONTENTMANAGER_SERVICE);
				
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the ContentManager data :", e);
		}
		return h_ContentManager;
	}
	
		/**
		 * Delivery service slice, keyed by the common thirteen names.
		 */
		protected Hashtable getDeliveryData() {
		 String methodName = methodNameTemplate("getDeliveryData");
		 Hashtable h_Deliver = new Hashtable ();
		 try {
			 try {
				 h_Deliver = getData(SQL_DELIVERY_SERVICE);
				
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Delivery data :", e);
		}
		return h_Deliver;
	}
	
		/**
		 * Event management slice, keyed by the common thirteen names.
		 */
		protected Hashtable getEventManagementData() {
		 String methodName = methodNameTemplate("getEventManagementData");
		 Hashtable h_Deliver = new Hashtable ();
		 try {
			 try {
				 h_Deliver = getData(SQL_EVENTMANAGEMENT_SERVICE);
				
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the EventManagement data :", e);
		}
		return h_Deliver;
	}

		/**
		 * Graphics slice, keyed by four process names plus the request set.
		 */
		protected Hashtable getGraphicsData() {
		 String methodName = methodNameTemplate("getGraphicsData");
		 Hashtable h_Graphics = new Hashtable ();
		 try {
			 try {
				 h_Graphics = getData(SQL_GRAPHICS_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Graphics data :", e);
		}
		return h_Graphics;
	}

		/**
		 * Human task slice, keyed by the common thirteen names.
		 */
		protected Hashtable getHumanTaskData() {
		 String methodName = methodNameTemplate("getHumanTaskData");
		 Hashtable h_HumanTask = new Hashtable ();
		 try {
			 try {
				 h_HumanTask = getData(SQL_HUMANTASK_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the HumanTask data :", e);
		}
		return h_HumanTask;
	}
	
		/**
		 * Job service slice, keyed by the common thirteen names.
		 */
		protected Hashtable getJobData() {
		 String methodName = methodNameTemplate("getJobData");
		 Hashtable h_Job = new Hashtable ();
		 try {
			 try {
				 h_Job = getData(SQL_JOB_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Job data :", e);
		}
		return h_Job;
	}

		/**
		 * Log service slice: only the seven keys of the reduced set.
		 */
		protected Hashtable getLogData() {
		 String methodName = methodNameTemplate("getLogData");
		 Hashtable h_Log = new Hashtable ();
		 try {
			 try {
				 h_Log = getData(SQL_LOG_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Log data :", e);
		}
		return h_Log;
	}

		/**
		 * Metadata service slice, with the same seventeen-key layout as batch report.
		 */
		protected Hashtable getMetadata() {
		 String methodName = methodNameTemplate("getMetadata");
		 Hashtable h_Metadata = new Hashtable ();
		 try {
			 try {
				 h_Metadata = getData(SQL_METADATA_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Metadata data :", e);
		}
		return h_Metadata;
	}

		/**
		 * Mobile service slice, keyed by the common thirteen names.
		 */
		protected Hashtable getMobileData() {
		 String methodName = methodNameTemplate("getMobileData");
		 Hashtable h_Mobile = new Hashtable ();
		 try {
			 try {
				 h_Mobile = getData(SQL_MOBILE_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Mobile data :", e);
		}
		return h_Mobile;
	}


		/**
		 * Monitor service slice, keyed by the common thirteen names.
		 */
		protected Hashtable getMonitorData() {
		 String methodName = methodNameTemplate("getMonitorData");
		 Hashtable h_Monitor = new Hashtable ();
		 try {
			 try {
				 h_Monitor = getData(SQL_MONITOR_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Monitor data :", e);
		}
		return h_Monitor;
	}
	
		/**
		 * Presentation service slice, keyed by the common thirteen names.
		 */
		protected Hashtable getPresentationData() {
		 String methodName = methodNameTemplate("getPresentationData");
		 Hashtable h_Presentation= new Hashtable ();
		 try {
			 try {
				 h_Presentation = getData(SQL_PRESENTATION_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Presentation data :", e);
		}
		return h_Presentation;
	}
		
		/**
		 * Query service slice, keyed by the common thirteen names.
		 */
		protected Hashtable getQueryData() {
		 String methodName = methodNameTemplate("getQueryData");
		 Hashtable h_Query= new Hashtable ();
		 try {
			 try {
				 h_Query = getData(SQL_QUERY_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Query data :", e);
		}
		return h_Query;
	}
		/**
		 * Relational metadata slice, keyed by the common thirteen names.
		 */
		protected Hashtable getRelationalMetadataData() {
		 String methodName = methodNameTemplate("getRelationalMetadataData");
		 Hashtable h_RelationalMetadata= new Hashtable ();
		 try {
			 try {
				 h_RelationalMetadata = getData(SQL_RELATIONALMETADATA_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the RelationalMetadata data :", e);
		}
		return h_RelationalMetadata;
	}
		
		/**
		 * Uses the report data object name, unlike getReportData below, which reads the report
		 * service.
		 */
		protected Hashtable getReportDataData() {
		 String methodName = methodNameTemplate("getReportDataData");
		 Hashtable h_Report= new Hashtable ();
		 try {
			 try {
				 h_Report = getData(SQL_REPORTDATA_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the ReportData data :", e);
		}
		return h_Report;
	}
		
		/**
		 * Report service slice, the largest at twenty-three keys including the queue figures.
		 */
		protected Hashtable getReportData() {
		 String methodName = methodNameTemplate("getReportData");
		 Hashtable h_Report= new Hashtable ();
		 try {
			 try {
				 h_Report = getData(SQL_REPORT_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Report data :", e);
		}
		return h_Report;
	}
		
		/**
		 * Repository service slice, keyed by the common thirteen names.
		 */
		protected Hashtable getRepositoryData() {
		 String methodName = methodNameTemplate("getRepositoryData");
		 Hashtable h_Repository= new Hashtable ();
		 try {
			 try {
				 h_Repository = getData(SQL_REPOSITORY_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the Repository data :", e);
		}
		return h_Repository;
	}
		
		
		/**
		 * System service slice: the seven keys of the reduced set.
		 */
		protected Hashtable getSystemData() {
		 String methodName = methodNameTemplate("getSystemData");
		 Hashtable h_System= new Hashtable ();
		 try {
			 try {
				 h_System = getData(SQL_SYSTEM_SERVICE);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the System data :", e);
		}
		return h_System;
		}
		
		
		/**
		 * Service name to status text, meant to be passed to getStatus with a service name as the
		 * key.
		 */
		protected Hashtable getCognosStatusData() {
		 String methodName = methodNameTemplate("getCognosStatusData");
		 Hashtable h_CognosStatus= new Hashtable ();
		 try {
			 try {
				 h_CognosStatus = getData(SQL_SERVICE_OPERATIONAL_STATUS);
				 
			 } catch (Exception e) {
				 printOutStackTrace(methodName+"Error ",e);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 printOutStackTrace(methodName+"exception raised while collect the ServiceOperationalStatus data :", e);
		}
		return h_CognosStatus;
	}


    /**
     * Builds the JMX service URL of the target host and port.
     * 
     * @return the service URL, or null if it could not be created
     */
    private JMXServiceURL createJMXServiceURL() {
             String methodName = methodNameTemplate("createJMXServiceURL");
             JMXServiceURL serviceURL = null;
             try {
                 // The RMI registry at targetHost:jvmPort is looked up under the name
                 // "proxyserver"; targetHost also appears as the host part of the URL.
                 serviceURL = new JMXServiceURL("service:jmx:rmi://" + targetHost + "/jndi/rmi://" + targetHost + ":" + jvmPort + "/proxyserver");
             } catch (MalformedURLException mFEx) {
                     logMessage= methodName + " Failed to create JMXServiceURL(service:jmx:rmi:///jndi/rmi://"
                                  + targetHost + ":" + jvmPort + "/jmxrmi) , " + mFEx.toString();
                     printOutStackTrace(logMessage,mFEx);
                     logMessage="";
                     // On failure it returns null. connectToJVM passes that to
                     // JMXConnectorFactory.connect, which throws NullPointerException, and
                     // connectToJVM then returns false from its outer catch.
                     closeJVMConn();
             }
             return serviceURL;
     }
	
	    
	    /**
	     * gets the bean data.
	     * 
	     * This method does query and collects data ,It returns the data via Hashtable
	     * 
	     */
	    protected Hashtable getCognosMeasures(Hashtable hm_Query) {	
	        String methodName = methodNameTemplate("getCognosMeasures");
	        String resultValue = null;
	       Hashtable h_Results = new Hashtable();
	       Hashtable  h_AttributeValues = new Hashtable();
	        // Each call opens its own connection, and the finally block below closes it, so no
	        // connection outlives one collection.
	        if (! connectToJVM(userName, password)){
				printOut(methodName + "Could not connect to JVM  , so returned with null " );
				return null; 
			}
	        Enumeration query_Keys = null;
	        try {
	        // An empty or null query table skips the loop and returns an empty result, after the
	        // connection is still closed in finally.
	        if (!isHashtableNull(hm_Query)) {
		        query_Keys = hm_Query.keys();
		        String cl = "";
		        while (query_Keys.hasMoreElements()) {
		            cl = (String) query_Keys.nextElement();
		            printOut(methodName + "Object Name : " +cl );
		            ArrayList queryAttributes = (ArrayList)hm_Query.get(cl);
		            String attributeKey="";
		            try {
			             ObjectName serviceName = new ObjectName( cl );
			             h_AttributeValues = new Hashtable();
			             for(int i = 0; i<queryAttributes.size();i ++){
			            	 attributeKey =(String) ""+queryAttributes.get(i);
			            	 // Concatenating with "" turns a null attribute into the text "null",
			            	 // which convertToDouble and validateString treat as missing. Any
			            	 // other value is stored as its toString form.
			            	 resultValue =(String)""+ beanServerConnection.getAttribute(serviceName,attributeKey);
			            	 printOut(methodName + "AttributeName : " + attributeKey + " and value " +resultValue );
			                 h_AttributeValues.put(attributeKey, resultValue);
			             }
		            }catch(Exception e){
		            	logMessage= methodName + "Error while collecting mbeandata " ;
		            	printOut(methodName + "Error :Object Name : " + cl + ",AttributeName : " + attributeKey );
		            	printOutStackTrace(logMessage,e);
		            	logMessage ="";
		            }
		            // The table is stored even after a failure, so a service can appear in the
		            // result with only some of its keys.
		            h_Results.put(cl, h_AttributeValues);
		        }
	        }
	        } catch (Exception e) {
	        	logMessage= methodName + "Error while iterating mbeandata  " ;
            	printOutStackTrace(logMessage,e);
	        	logMessage ="";
	        	return h_Results;
	        } finally {
	        	closeJVMConn();
	        	logMessage= methodName +"[Finally :]" + "Reached finally block " ;
            	printOut(logMessage);
	        	logMessage ="";
	        }
	        return h_Results;
	    }

	    /**
	     * Drops the MBean connection reference, then closes the direct connector and then the SSL
	     * connector. If one close throws, the method logs it and returns, so any later close in
	     * that sequence is skipped.
	     */
	    protected void closeJVMConn() {
	           String methodName = methodNameTemplate("closeJVMConn");
	            
	            try {
	            	// MBeanServerConnection has no close of its own; clearing the reference is
	            	// what marks it unusable, and connectToJVM checks for null.
	            	if (beanServerConnection != null) {
	            		beanServerConnection=null;
	                 }
		        } catch (Exception e) {
		        	logMessage = methodName + "Error in closing beanServerConnection " ;
	        		printOutStackTrace(logMessage,e);
	        		logMessage ="";
		        	e.printStackTrace();
		        	return;
		        }
	            try {
	            	if (jmxConnector != null) {
	                    // The connector field keeps its reference after closing; the next
	                    // connectToJVM overwrites it.
	                    jmxConnector.close();
	                }
		        } catch (Exception e) {
		        	logMessage = methodName + "Error in closing connection in jmxConnector "  ;
		        	printOutStackTrace(logMessage,e);
	        		logMessage ="";
	        		e.printStackTrace();
	        		return;
		        }
	            try {
	            	if (rmiConnector != null) {
	                    rmiConnector.close();
	                }
		        } catch (Exception e) {
		        	logMessage = methodName + "Error in closing connection in rmiConnector "  ;
		        	printOutStackTrace(logMessage,e);
	        		logMessage ="";
	        		e.printStackTrace();
	        		return;
		        }
	    }

	    /**
	     * This method returns the value as double.If value is null ,it returns zero
	     * 
	     * @param strValue
	     * @return
	     */
	    protected double convertToDouble(String strValue ){
	    	// Returns 0 for null, blank, "null", "none" or "-", and for text that
	    	// EgLangInfo.getDoubleValue cannot handle. Callers therefore cannot tell a missing
	    	// value from a real zero.
	    	String methodName = methodNameTemplate("convertToDouble");
	    	
	    	double dVal = 0.0d;
	    	if (strValue != null &&  strValue.trim().length() > 0 && (!strValue.equalsIgnoreCase(NULL))  
              && (! strValue.equalsIgnoreCase(NONE)) ){
	    		// Trims surrounding spaces, so " 12.5 " reaches the parser as "12.5".
	    		strValue = validateString(strValue);
	    		if(strValue.equalsIgnoreCase(HYPHEN)){
	    			return dVal;
	    		}
				try {
					dVal = EgLangInfo.getDoubleValue(strValue);
				} catch (Exception e) {
					dVal = 0.0d;
				}
	    	}
	    	return dVal;
	    }
	    
	    /**
	     * Converts a string to different unit size
	     * 
		 * @param fromValue - mandatory field, to which convertion to be done ex value is 100
	     * @parm fromUnit - mandatory field, input fromUnit to share  ex: Byte
	     * @parm toUnit - mandatory field, output toUnit to share   ex: KB
	     * @return
	     */
	    protected double getCalculatedSize(double fromValue,String fromValueUnit, String toValueUnit){
		   // Converts between byte, kb, mb, gb and tb in powers of 1024, comparing unit names
		   // without regard to case. Negative input gives -5, and a null unit throws inside the
		   // try and yields 0.
		   String methodName =  methodNameTemplate("getCalculatedSize");
		   double toValue = 0.0d;
		   try {
			   if(fromValue < 0) {
				   printOut(methodName + "Returning minus five due to value below 0 ");
				   return DEFAULT_MINUS_FIVE;
			   }
			   // Equal units return the value unchanged and unrounded.
			   if(fromValueUnit.equalsIgnoreCase(toValueUnit)){
		    		toValue =fromValue;
		    		printOut(methodName + " Convertion :" +fromValue + fromValueUnit + " to "+toValue + toValueUnit );
		    		return toValue;
		    	}
			   if(fromValueUnit.equalsIgnoreCase("byte") && toValueUnit.equalsIgnoreCase("kb")){
		    		toValue =  fromValue/1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("byte") && toValueUnit.equalsIgnoreCase("mb")){
		    		// Example: 1,572,864 byte to mb is 1,572,864 / 1,048,576 = 1.5.
		    		toValue =  fromValue/MB_TO_BYTES;
		    	}else if(fromValueUnit.equalsIgnoreCase("byte") && toValueUnit.equalsIgnoreCase("gb")){
		    		toValue =  fromValue/BYTES_TO_GB;
		    	}else if(fromValueUnit.equalsIgnoreCase("byte") && toValueUnit.equalsIgnoreCase("tb")){
		    		// MB_TO_TB squared is 1024^4 = 1,099,511,627,776, the divisor for bytes to tb.
		    		toValue =  fromValue/(MB_TO_TB* MB_TO_TB);
		    	}
		    	else if(fromValueUnit.equalsIgnoreCase("kb") && toValueUnit.equalsIgnoreCase("byte")){
		    		toValue =  fromValue*1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("kb") && toValueUnit.equalsIgnoreCase("mb")){
		    		toValue =  fromValue/1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("kb") && toValueUnit.equalsIgnoreCase("gb")){
		    		toValue =  fromValue/MB_TO_BYTES;
		    	}else if(fromValueUnit.equalsIgnoreCase("kb") && toValueUnit.equalsIgnoreCase("tb")){
		    		toValue =  fromValue/BYTES_TO_GB;
		    	}else if(fromValueUnit.equalsIgnoreCase("mb") && toValueUnit.equalsIgnoreCase("byte")){
		    		toValue =  fromValue*1024*1024;
		    	}
		    	else if(fromValueUnit.equalsIgnoreCase("mb") && toValueUnit.equalsIgnoreCase("kb")){
		    		toValue =  fromValue*1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("mb") && toValueUnit.equalsIgnoreCase("gb")){
		    		toValue =  fromValue/1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("mb") && toValueUnit.equalsIgnoreCase("tb")){
		    		toValue =  fromValue/MB_TO_BYTES;
		    	} else if(fromValueUnit.equalsIgnoreCase("gb") && toValueUnit.equalsIgnoreCase("kb")){
		    		toValue =  fromValue*1024*1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("gb") && toValueUnit.equalsIgnoreCase("mb")){
		    		toValue =  fromValue*1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("gb") && toValueUnit.equalsIgnoreCase("tb")){
		    		toValue =  fromValue/1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("tb") && toValueUnit.equalsIgnoreCase("byte")){
		    		toValue =  fromValue*1024*1024*1024*1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("tb") && toValueUnit.equalsIgnoreCase("kb")){
		    		toValue =  fromValue*1024*1024*1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("tb") && toValueUnit.equalsIgnoreCase("mb")){
		    		toValue =  fromValue*1024*1024;
		    	}else if(fromValueUnit.equalsIgnoreCase("tb") && toValueUnit.equalsIgnoreCase("gb")){
		    		toValue =  fromValue*1024;
		    	}
		    	// Every unit pair not listed above leaves toValue at 0. Example of the rounding:
		    	// 1000 byte to kb is 0.9765625, rounded to four places as 0.9766.
		    	toValue = roundDouble(toValue, 4);
		    	printOut(methodName + " Convertion :" +fromValue + fromValueUnit + " to "+toValue + toValueUnit );
		   }catch(Exception ex){
			printOut(methodName + " Error in Conversion :" +fromValue + fromValueUnit + " to "+toValueUnit +",So returning zero" );
			printOutStackTrace(methodName, ex);
		   }
		    return toValue;
	    }
	    
	    /**
	     * This method returns the value as String with default value hyphen (-). If value is null ,it returns default hyphen (-)
	     * 
	     * @param strValue
	     * @return
	     */
	    protected String validateString(String strValue  ){
	    	// Same as the two-argument form with "-" as the default; convertToDouble relies on
	    	// this to spot missing values.
	    	return validateString( strValue, HYPHEN);
	    }
	    	    
	    /**
	     * This method returns the value as String with default value provided. If value is null ,it returns the default value
	     * 
	     * @param strValue
	     * @param defaultValue
	     * @return
	     */
	    protected String validateString(String strValue, String defaultValue ){
	    	// Returns the trimmed text, or defaultValue for null, blank, "null" or "none".
	    	String rValue = defaultValue;
	    	if (strValue != null &&  strValue.trim().length() != 0 && 
		    		(!strValue.equalsIgnoreCase(NULL)) 
		    		&& (!strValue.equalsIgnoreCase(NONE))) {
	    		try{
    				rValue = strValue.trim();
	    		}catch(Exception ex){
	    			rValue = defaultValue;
	    		}
	    	} else {
	    		rValue = defaultValue;
	    	}
	    	return rValue;
	    }
	   

	    /**
	     * Round up the given double value to two decimal places and return.
	     * 
	     * @param value the abount to be round up.
	     * 
	     * @return the double value after rounding it up to two decimal places;
	     * 0.0 otherwise.
	     */
	    protected double roundDouble(double value) {
	      // Two-place rounding. Example: 3.14159 becomes fval 3.14659, integer part "3", fraction
	      // (int)(1.14659 × 100) = 114, giving "14", so the result is 3.14.
	      double rValue = 0.0d;
	      rValue = roundDouble(value, 2);
	      return rValue;
	    }
	    
	    /**
	    * Round up the given double value to the specified number of decimal places.
	    * 
	    * @param value the abount to be round up.
	    * @param numberOfDecimalPlaces - the number of decimal places to which the
	    * given value need to be rounded off.
	    * 
	    * @return the double value after rounding it up to required number of
	    * decimal places; 0.0 otherwise.
	    */
	    protected double roundDouble(double value, int numberOfDecimalPlaces) {
	       // Builds the rounded number as text and parses it back, returning 0 on NaN or on any
	       // exception.
	       String methodname = methodNameTemplate("roundDouble");
	       printOut(methodname + " Before value :" +value );
	       double rValue = 0.0d;
	       try {
	          String tmpStr = "";
	          if (numberOfDecimalPlaces <= 0) {
	             // For zero or fewer places it rounds half away from zero to an integer: 2.5 gives
	             // 3 and -2.5 gives -3.
	             int ival = value > 0 ? (int) (value + 0.5) : (int) (value - 0.5);
	             tmpStr = "" + ival;
	          } else {
	             double fval;
	             int ival;
	             if (value < 0) {
	                // The sign is written first and the rest works on the magnitude, so negatives
	                // round away from zero as well.
	                tmpStr += "-";
	                value = -value;
	             }
	             // Adding half of the last kept digit makes the later int casts, which truncate,
	             // round to nearest.
	             fval = value + 0.5 * Math.pow(10, -numberOfDecimalPlaces);
	             if (fval > 1) {
	                ival = (int) fval;
	                tmpStr += ival;
	                fval -= ival;
	             } else
	                tmpStr += "0";
	             // Adding 1 before scaling keeps leading zeros. For 5.07 with 2 places the
	             // fraction near 0.075 becomes 107, and substring(1) gives "07"; without the 1 it
	             // would give "7".
	             if (fval > 0) {
	                // following statement is a trick to get rid off
	                // round off error.
	                tmpStr += "." + ("" + (int) ((fval + 1) * Math.pow(10, numberOfDecimalPlaces))).substring(1);
	             }
	             // EgDbInfo.formatValue may reformat the text; a null or blank reply falls back to
	             // the text built here.
	             String str = EgDbInfo.formatValue(tmpStr);
	             if (str == null || str.trim().length() == 0)
	                str = tmpStr;
	             tmpStr = str;
	          }
	          Double tmpVal = new Double(tmpStr);
	          rValue = tmpVal.isNaN() ? 0.0d : tmpVal.doubleValue();
	       } catch (Exception ex) {
	    	   logMessage = methodname + "Error :" ;
	           printOutStackTrace(logMessage,ex);
	           logMessage = "";
	       }
	       printOut(methodname + " Return value :" +rValue );
	       return rValue;
	    }
	   
	   /**
	    * Returns true only when an MBean connection is obtained, either directly or through the
	    * SSL registry fallback. Every failure path calls closeJVMConn and returns false.
	    */
	   protected boolean connectToJVM( String userName, String password) {
		   String methodName =  methodNameTemplate("connectToJVM");
		   int iTimeOUTVALUE = 0;
		   beanServerConnection=null;
		   try {
			   jmxService = createJMXServiceURL();
			   boolean IOExceptionOccurred = false;
			   Map env = new HashMap();
			   // The connect timeout is a fifth of the test timeout, raised to at least 30000 ms:
			   // a timeout of 300000 gives 60000, one of 60000 gives 30000.
			   iTimeOUTVALUE = (int) timeout/5;
				if (iTimeOUTVALUE < 30000)
					iTimeOUTVALUE = 30000;
				env.put( "jmx.remote.protocol.provider.pkgs", "com.sun.jmx.remote.protocol");
				if( iTimeOUTVALUE > 0)
					env.put("jmx.remote.x.request.waiting.timeout",Long.toString(iTimeOUTVALUE));
				// Credentials are sent only when both user and password are set; the JMX standard
				// env key takes a two-element String array of user and password.
				if (!userName.equalsIgnoreCase(NONE) && !password.equalsIgnoreCase(NONE)) {
					// building list of credentials for the authentication of the
					// agent
					String[] credentials = new String[2];
					credentials[0] = userName;
					credentials[1] = password;
					env.put("jmx.remote.credentials", credentials);
					try {
						// An IOException sends control to the SSL fallback. A timeout instead
						// arrives as a NullPointerException from connectWithTimeout, which skips
						// the fallback and lands in the outer catch.
						jmxConnector = connectWithTimeout(jmxService,iTimeOUTVALUE, TimeUnit.MILLISECONDS, env);
					} catch (IOException ex) {
						IOExceptionOccurred = true;
						logMessage = methodName + " - jmxService :"+jmxService+" Exception occured with credentials :";
						printOutStackTrace(logMessage,ex);
						logMessage = "";
					}
				}else{
					try {
						jmxConnector = connectWithTimeout(jmxService,iTimeOUTVALUE, TimeUnit.MILLISECONDS, env);
					} catch (IOException ex) {
						IOExceptionOccurred = true;
						logMessage = methodName + " - jmxService :"+jmxService+" Exception occured :";
						printOutStackTrace(logMessage,ex);
						logMessage = "";
					}
				}
				// On an I/O failure retry through an SSL RMI registry
				if(IOExceptionOccurred){
				      try {
				    	   // The retry reaches the registry at the same host and port through
				    	   // EgSslRMIClientSocketFactory, with the same timeout.
				    	   EgSslRMIClientSocketFactory ssl = new EgSslRMIClientSocketFactory(targetHost,Integer.parseInt(jvmPort),iTimeOUTVALUE);
				    	   Registry registry = LocateRegistry.getRegistry(targetHost,Integer.parseInt(jvmPort),ssl);
				    	   RMIServer rmiServer = (RMIServer)registry.lookup(jndiName);
				    	   // The same env, including any credentials, is used for the SSL
				    	   // connection.
				    	   rmiConnector = new RMIConnector(rmiServer, env);
				    	   rmiConnector.connect(env);
				    	   beanServerConnection = rmiConnector.getMBeanServerConnection();
			      		} catch (Exception ex) {
			      			logMessage = methodName + " - jmxService :"+jmxService+" Exception occured SSL Block :";
							printOut(logMessage);
							printOutStackTrace(logMessage,ex);
							logMessage = "";
			      		}
				}
	           else{
	        	   // Reached only when the direct connect raised no exception, so jmxConnector was
	        	   // set by that call.
	        	   beanServerConnection = jmxConnector.getMBeanServerConnection();
	           }
	           if(beanServerConnection != null){
	        	   return true;
	           }else{
	        	  logMessage = methodName + "  Connection to JVM is not established ";
					printOut(logMessage);
					logMessage = "";
	        	   closeJVMConn();
	        	   return false;
	           }
	       }catch(Exception ex){
        	   logMessage = methodName + " - jmxService :"+jmxService+" Exception occured due to :";
				printOutStackTrace(logMessage,ex);
				logMessage = "";
			   closeJVMConn();
			   return false;
	       }
	}
	  
		/**
		 * Runs the blocking JMXConnectorFactory.connect on a separate thread and waits at most the
		 * given time. Returns the connector, or rethrows what the connect threw.
		 */
		private JMXConnector connectWithTimeout(final JMXServiceURL url,long timeout, TimeUnit unit,final Map environment) throws IOException {
				String methodName =  methodNameTemplate("connectWithTimeout");
				// A one-slot queue is the handoff: the worker puts either the connector or the
				// Throwable it caught, and the caller takes from it.
				final BlockingQueue<Object> blockingQueue = new ArrayBlockingQueue<Object>(1);
			    ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);
		
			    // Submit a task that waits for JMX server
			    // for not more than TIMEOUT milliseconds
			    executor.submit(new Runnable() {
			      public void run() {
			        try {
			            final JMXConnector connector = JMXConnectorFactory.connect(url, environment);
			            // If the slot is already full, the caller has given up and left its
			            // marker, so the late connector is closed here rather than left open.
			            if (!blockingQueue.offer(connector)) {
			              connector.close();
			            }
			          } catch (Throwable t) {
			            blockingQueue.offer(t);
			          }
			      }
		
			    });
				    Object result = null;
				    try {
				      result = blockingQueue.poll(timeout, unit);
				      if (result == null) {
				        // After a timeout the caller fills the slot with "" so that a late
				        // worker's offer fails and it closes its connector. If that offer fails,
				        // the worker has just delivered, so its object is taken instead.
				        if (!blockingQueue.offer("")) {
				          result = blockingQueue.take();
				        }
				      }
				    } catch (InterruptedException e) {
				      // An interruption is not rethrown; a missing result is logged below.
				    } finally {
				      // Stops the executor from taking new work and waits up to the timeout for
				      // the worker to finish; it does not interrupt a connect still in progress.
				      executor.shutdown();
				      try {
				        executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
				      } catch (InterruptedException e) {
				      }
				    }
		
				    if (result == null) {
				    	logMessage = methodName + "JMX Connection timed out: " + url;
						printOut(logMessage);
						logMessage = "";
				    }
		
				    if (result instanceof JMXConnector) {
				      return (JMXConnector) result;
				    }
					
					try {
					      // IOException, RuntimeException and Error are rethrown as they are, and
					      // other Throwables are wrapped in IOException. A null result makes throw
					      // raise NullPointerException, which leaves through the RuntimeException
					      // branch.
					      throw (Throwable) result;
					    } catch (IOException e) {
					      throw e;
					    } catch (RuntimeException e) {
					      throw e;
					    } catch (Error e) {
					      throw e;
					    } catch (Throwable e) {
					      throw new IOException(e.toString());
					    }    
		    }
		    
		/**
		 * Scans every entry for a key equal to key without regard to case, with the last match
		 * winning. "Available" gives 100, "NotAvailable" gives 0, and any other text or a missing
		 * key gives -1. A null or empty table gives -5 instead.
		 */
		protected double getStatus(String key, Hashtable hm_Data){
			   String methodName = methodNameTemplate("getStatus");
			   double iStatus = -1;
			    Hashtable data = new Hashtable(); 
			    String dataStatus = ""; 
			    if(!isHashtableNull(hm_Data)){
					Enumeration keys = hm_Data.keys();
					if(keys != null && keys.hasMoreElements() ){
						while( keys != null && keys.hasMoreElements()){
				    		String  key1 = "" + keys.nextElement();
				    		String value =  (String)hm_Data.get(key1);
				    		if(key1.equalsIgnoreCase(key)){
				    			dataStatus = value;
				    			}
						}
					}
					if(dataStatus.equalsIgnoreCase(AVAILABLE))
		    	    	iStatus = 100;
				   	 else if(dataStatus.equalsIgnoreCase(NOTAVAILABLE))
				   		iStatus = 0;
				     else
				    	iStatus = -1;
			    }else{
			    	iStatus = DEFAULT_MINUS_FIVE;
			    }
				 return iStatus;
		 }
		 
		 /**
		  * Returns CurrValue minus prevValue, optionally divided by 60 × timeSinceLastTest.
		  * Example: prev 100, curr 160, timeSinceLastTest 2 with conversion gives 60 / 120 = 0.5.
		  * A timeSinceLastTest of 0 with conversion divides by zero in double arithmetic, giving
		  * Infinity or NaN.
		  */
		 public double getDiffValue(double prevValue, double CurrValue,boolean isConvertRequiredForSec){
			    String methodName = methodNameTemplate("getDiffValue");
			    double diffValue = 0.0d;
				// A negative previous value or elapsed time returns the -5 sentinel instead of a
				// difference.
				if(timeSinceLastTest < 0 || prevValue < 0){
					diffValue = DEFAULT_MINUS_FIVE;
				}else{
					diffValue = (CurrValue - prevValue);
					if(isConvertRequiredForSec){
						printOut(methodName + "timeSinceLastTest :" +timeSinceLastTest);
					    diffValue = diffValue / (60*timeSinceLastTest);
					}
				}
				printOut(methodName + "prevValue:" + prevValue + ", CurrValue:" + CurrValue +" & " +
						"DiffValue:" + diffValue);
				if(deep_debug){
					printOut(methodName + "ConvertTOSeconds   :" + isConvertRequiredForSec);
					if(isConvertRequiredForSec)
						 printOut(methodName + "timeSinceLastTest(Sec) :" +timeSinceLastTest);
				}
				return diffValue;
			}
		
		 
		 /**
		     * Calculates the percentage of failed groups
		     * Formula is ((No of failed groups)/(No of failed groups + No of
		     * failed groups + No of successfully externalized groups)*100)
		     * @param noOfFailedGroups the total number of failed groups
		     * @param possibleGroups the total number of successfully externalized groups
		     * @param noOfSuccessfullyExternalizedGroups the total number of successfully externalized 
		     * groups
		     * @return the percentage of failed groups
		     */
		    protected double getFailedRequestsPercentage(double noOfFailedGroups,double possibleGroups, double noOfSuccessfullyExternalizedGroups) {
		    	// Divides the first argument by the sum of all three and scales to a percentage
		    	// rounded to four places. Example: 5, 0, 45 gives 5 / 50 × 100 = 10.0.
		    	final String methodName = methodNameTemplate("getFailedRequestsPercentage");
		        double failedGroupsPercentage = DEFAULT_MINUS_FIVE;
		        double successfulGroups = DEFAULT_MINUS_ONE;
		        // The sentinel is returned only when all three inputs are negative; a mix of
		        // negative and positive inputs is still summed.
		        if((noOfFailedGroups < 0 && possibleGroups < 0 && noOfSuccessfullyExternalizedGroups < 0)){
		        	return DEFAULT_MINUS_FIVE;
		        }
		        successfulGroups = noOfFailedGroups+possibleGroups+noOfSuccessfullyExternalizedGroups;
		        // A zero total returns 0 rather than dividing by zero.
		        if (!(successfulGroups == 0)){
		        	failedGroupsPercentage =((noOfFailedGroups/(successfulGroups)*100));
		        	failedGroupsPercentage = roundDouble(failedGroupsPercentage, 4);
		        }else{
		           	failedGroupsPercentage =0.0d ;
		        }
		        return failedGroupsPercentage;
		     }
		    
		   /**
		    * Calculates the percentage of successfully externalized groups
		    * Formula is ((No of successfully externalized
		    * groups)/(No of failed groups + No of failed groups + No of
		    * successfully externalized groups)*100)
		    * @param noOfFailedGroups the total number of failed groups
		    * @param possibleGroups the total number of successfully externalized groups
		    * @param noOfSuccessfullyExternalizedGroups the total number of successfully externalized 
		    * groups
		    * @return the percentage of successfully externalized groups
		    */
		      protected double getSuccessfulRequestsPercentage(double noOfFailedGroups,double possibleGroups, double noOfSuccessfullyExternalizedGroups){
		    	// Same formula with the third argument as numerator: 5, 0, 45 gives 45 / 50 × 100
		    	// = 90.0, rounded to four places, and 0 for a zero total.
		    	final String methodName = methodNameTemplate("getSuccessfulRequestsPercentage");
		        double successfulGroupsPercentage = DEFAULT_MINUS_FIVE;
		        double totalSuccessfulGroups = DEFAULT_MINUS_ONE;
		        if((noOfFailedGroups < 0 && possibleGroups < 0 && noOfSuccessfullyExternalizedGroups < 0)){
		        	return DEFAULT_MINUS_FIVE;
		        }
		        totalSuccessfulGroups = noOfFailedGroups+possibleGroups+noOfSuccessfullyExternalizedGroups;
		        if (!(totalSuccessfulGroups == 0)){
		        	successfulGroupsPercentage =((noOfSuccessfullyExternalizedGroups/(totalSuccessfulGroups)*100));
		        	successfulGroupsPercentage = roundDouble(successfulGroupsPercentage, 4);
		        }else{
		           	successfulGroupsPercentage =0.0d ;
		        }
		        return successfulGroupsPercentage;
		    }

		/**
		 * @param value
		 * @return boolean value
		 * 
		 * Returns true , if the string is null
		 * Otherwise , false is returned
		 */
		protected boolean isStringNull(String value)
		{
			 // True for null, blank, or the text "null" or "none" in any case; any other text is
			 // false.
			 if (value != null &&  value.trim().length() != 0 
				   	        		&& (!value.equalsIgnoreCase(NULL)) 
				   	        		&& (! value.equalsIgnoreCase(NONE))) {
				   			return false;
		                }
				   			else
				   			{
				   				return true;
				   			}
		}
		
		protected boolean isArrayListNull(ArrayList value)
		{
			 // True for null or empty. The size check repeats what isEmpty already tests.
			 if (value != null &&  (!value.isEmpty()) 
				   	        		&& (value.size() != 0 )) {
				   			return false;
		                }
				   			else
				   			{
				   				return true;
				   			}
		}
		
		protected boolean isHashtableNull(Hashtable value){
			// True for null or empty; getCognosMeasures, getStatus and getDiff callers use it to
			// short-circuit.
			if (value != null &&  (!value.isEmpty()) 
		   	        		&& (value.size() != 0 )) {
		   			return false;
	        }
			else
	   		{
	   			return true;
	   		}
		}

		
		
 		/**
 		 * Returns a list of size copies of one shared Double 0.0; a size of zero or below gives an
 		 * empty list.
 		 */
 		public ArrayList setDefaultValue(int size){
 		String methodName = methodNameTemplate("setDefaultValue");
 		Double value = new Double(0.0d);
 		ArrayList  a = new ArrayList();
 			for(int i=0;i< size;i++){
 				a.add(value);
 			}
 		return a;
 	} 
		
		/**
		 * @param methodName
		 */
		protected  String methodNameTemplate( String methodName )
		{
			// Prefix for log lines, for example "[setData] :".
			return  "[" + methodName + "] :" ;
		}



		/**
		 * @param printMessage
		 */
		public void printOut( String printMessage )
		{	
			// Writes to the debug file through the two-argument form, then to stdout; the file
			// write is skipped when the limit is not above 0.
			printOut( printMessage , true );
			System.out.println (" >> [ " + MY_SDF.format(new Date()) +" ] : [ " 
					+ reportingName + " ] : [ " + entity +" ] : [ " +DEBUG +" ] : >> " + printMessage);
			return;
	      }
	  
		/**
		 * The writeToLog flag is not consulted; only the debug log limit decides whether the line
		 * reaches the file.
		 */
		public void printOut( String printMessage, boolean writeToLog )
	    {
			  if(debugLogSizeLimitInMB >0){
				  debugLogToFile( ">> [ " + MY_SDF.format(new Date()) +" ] : [ " 
						  + reportingName + " ] : [ " + entity + " ] : [ " +DEBUG +" ] : >> " + printMessage,
							  debugLogSizeLimitInMB );
			  }
	    }
		
		
		public void putErrorMessageToLogfile(String printMessage)
		{
			
			// Sends the message to three places: stdout, the shared error log through
			// logToErrorFile, and the debug file when its limit is above 0.
			System.out.println(" >> [ " + MY_SDF.format(new Date()) +" ] : [ " 
					+ reportingName + " ] : [ " + entity +" ] : [ " +ERROR +" ] : >> " + printMessage);
			logToErrorFile("ERROR :",reportingName +" : " +entity,printMessage);
			if(debugLogSizeLimitInMB >0){
				  debugLogToFile( ">> [ " + MY_SDF.format(new Date()) +" ] : [ " 
						  + reportingName + " ] : [ " + entity + " ] : [ " +ERROR +" ] : >> " + printMessage,
							  debugLogSizeLimitInMB );
			  }
		}
		
		public void putInfoMessageToLogfile(String printMessage)
		{
			
			System.out.println(" >> [ " + MY_SDF.format(new Date()) +" ] : [ " 
					+ reportingName + " ] : [ " + entity +" ] : [ " +INFO +" ] : >> " + printMessage);
			// Same three destinations as the error variant, with the INFO tag.
			logToErrorFile("INFO :",reportingName +" : " +entity,printMessage);
			if(debugLogSizeLimitInMB >0){
				  debugLogToFile( ">> [ " + MY_SDF.format(new Date()) +" ] : [ " 
						  + reportingName + " ] : [ " + entity + " ] : [ " +INFO +" ] : >> " + printMessage,
							  debugLogSizeLimitInMB );
			  }
		}
		
		
		public void putWarningMessageToLogfile(String printMessage)
		{
			
			System.out.println(" >> [ " + MY_SDF.format(new Date()) +" ] : [ " 
					+ reportingName + " ] : [ " + entity +" ] : [ " +WARNING +" ] : >> " + printMessage);
			// Same three destinations, with the WARNING tag; the constructor uses this for missing
			// parameters.
			logToErrorFile("WARNING :",reportingName +" : " +entity,printMessage);
			if(debugLogSizeLimitInMB >0){
				  debugLogToFile( ">> [ " + MY_SDF.format(new Date()) +" ] : [ " 
						  + reportingName + " ] : [ " + entity + " ] : [ " +WARNING +" ] : >> " + printMessage,
							  debugLogSizeLimitInMB );
			  }
		}
		
		public void printOutStackTrace( String message, Exception ex )
	    {
	    		// Renders the full stack trace to a string and logs it at error level, so every
	    		// logged exception also reaches stdout and the error log. If rendering fails, only
	    		// the exception's toString is logged.
	    		String modulewithMess = "[StackTrace] :" + message +" :";
	    		String stackTrace = null;
	    		StringWriter stringWriter = null;
	    		PrintWriter printWriter = null;
	    		try
	    		{
	    				stringWriter = new StringWriter();
	    				printWriter = new PrintWriter( stringWriter );
	    				ex.printStackTrace( printWriter );
	    				stackTrace = stringWriter.toString();
	    				printWriter.close();
	    				printWriter = null;
	    		}
	    		catch ( Exception exception )
	    		{
	    				stackTrace = ex.toString();
	    		}
			     putErrorMessageToLogfile(modulewithMess + stackTrace);
	    }
	    
	    
	    /**
	     * Static synchronized, so one class-wide lock covers every instance; lines never
	     * interleave and the size check and rename happen as one step.
	     */
	    public static synchronized void debugLogToFile(String msg,double MAX_FILE_LENGTH) 
		 {
			  try 
			  { 
				  PrintWriter outMessage = null;
			 	  String logFilePath = DEBUG_LOG_LOCATION;
			 	  File errorFile = new File(logFilePath);
			 	  // Example: with the 10,485,760-byte default, the first write after the file
			 	  // reaches that size renames it to ".1" and starts a new file. At most the
			 	  // current file and one backup remain.
			 	  if ((errorFile != null) && (errorFile.exists()) &&  (errorFile.length() >= MAX_FILE_LENGTH)){ 
			 	  	String logFilePath_1 = DEBUG_LOG_LOCATION+".1";
			 	  	File errorFile_1 = new File(logFilePath_1);
			 	  	if (errorFile_1.exists()){
			 	  		// The old backup is deleted first so the rename has a free target name.
			 	  		errorFile_1.delete();
			 	  		}
			 	  	EgInstallInfo.fileRename(logFilePath,logFilePath_1);
			 	  }
			 	  try
			 	  {
			 	  	// Opens in append mode; if opening fails the message is dropped without any
			 	  	// report.
			 	  	outMessage = new PrintWriter(new FileWriter (logFilePath, true));
			 	  }
			 	  catch (Exception ex){
			 		  if (outMessage != null){
			 			  outMessage.close ();
			 			  outMessage = null;
			 		  }
			 		  return;
			 	  }
			 	  outMessage.println (msg);
			 	  outMessage.close ();
			  }
			  catch(Exception ex)
			  {
			 	  // Logs the exception text through this same method, adding one more line to the
			 	  // same file.
			 	  debugLogToFile("[debugLogToFile] : Exception is : "+ex.toString(), MAX_FILE_LENGTH);
			  }
	 }
		
		   /**
		    * Builds one instance from the command-line arguments, which exercises only the
		    * constructor's parameter and INI reading.
		    */
		   public static void main(String[] args) {
		   	try {
		   		CognosBase test = new CognosBase(args);
		   		
		   	} catch (Exception e) {
		   		e.printStackTrace();
		   	}
		   }

}

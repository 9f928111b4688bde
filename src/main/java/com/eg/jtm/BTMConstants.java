/*
 * Holds shared values as static final fields of one class: message keys, protocol replies,
 * separators, configuration file names and paths, metric names and array index positions. Most
 * fields are string or number literals. The compiler copies those into every class that reads
 * them, so changing one means recompiling those readers too. The path fields are built from
 * File.separator and EgInstallInfo.getInstallDir() once, when the class is first initialized, in
 * the order they are written. They keep those values for the life of the class, which declares no
 * methods of its own.
 */
package com.eg.jtm;

import com.eg.EgInstallInfo;

import java.io.File;

/**
 * Being final, the class cannot be subclassed, and every field is static, so callers use the class
 * name and never need an instance. Reading a literal field such as Jdbc does not run the static
 * initializer, because its value is inlined into the caller. Reading a computed field such as
 * BTM_CONFIG_DIR_PATH does run it.
 */
public final class BTMConstants
{
	/**
	 * The NODEJS_ trio below repeats these three values with NODEJS_ in place of JAVA_. Keep both
	 * sets aligned when adding a variant.
	 */
	public static final String JAVA_EXCEPTION_DETAILS = "JAVA_EXCEPTION_DETAILS";
	public static final String JAVA_EXCEPTION_FQCN_ROOT = "JAVA_EXCEPTION_FQCN_ROOT";
	public static final String JAVA_EXCEPTION_FQCN_BOTTOM = "JAVA_EXCEPTION_FQCN_BOTTOM";
	
	public static final String NODEJS_EXCEPTION_DETAILS = "NODEJS_EXCEPTION_DETAILS";
	public static final String NODEJS_EXCEPTION_FQCN_ROOT = "NODEJS_EXCEPTION_FQCN_ROOT";
	public static final String NODEJS_EXCEPTION_FQCN_BOTTOM = "NODEJS_EXCEPTION_FQCN_BOTTOM";
	
	/**
	 * The stored values are upper case whatever the field's capitalization, so an equals
	 * comparison must use the stored text: Jdbc holds JDBC, not Jdbc.
	 */
	public static final String Exception = "EXCEPTION";
	public static final String Filter = "FILTER";
	public static final String Jsp = "JSP";
	public static final String GenericServlet = "GENERICSERVLET";
	public static final String HttpServlet = "HTTPSERVLET";
	public static final String Email = "EMAIL";
	public static final String Jdbc = "JDBC";
	public static final String Sql = "SQL";
	public static final String Struts = "STRUTS";
	public static final String Pojo = "POJO";
	public static final String HTTP = "HTTP";
	public static final String WebService = "WEBSERVICE";
	public static final String JMS = "JMS";
	public static final String SAP = "SAP JCO";
	public static final String THREAD = "THREAD";
	public static final String THREAD_INIT = "THREAD_INIT";
	public static final String THREAD_SLEEP = "THREAD_SLEEP";
	public static final String ThreadJOIN = "THREAD_JOIN";
	public static final String Spring = "SPRING";
	/**
	 * These three hold mixed-case values, unlike the upper-case categories around them, so a
	 * case-sensitive match against SPRINGDISPATCHER would fail.
	 */
	public static final String SpringDispatcher = "SpringDispatcher";
	public static final String SpringFilter = "SpringFilter";
	public static final String SpringRender = "SpringRender";
	public static final String Rmi = "RMI";
	public static final String LDAP = "LDAP";
	public static final String EJB = "EJB";
	public static final String EJB_HIDE = "EJB_HIDE";
	public static final String Runtime = "RUNTIME";
	public static final String MONGODB = "MONGODB";
	public static final String REDIS = "REDIS";
	public static final String JMSEntry = "JMS_ENTRY";
	public static final String EHCACHE = "EHCACHE";
	public static final String EHCACHE_DETAILS = "EHCACHE_DETAILS";
	/**
	 * UNIQUE_JVM_GUID and JvmGUID hold different text, so they are two distinct keys and not
	 * interchangeable.
	 */
	public static final String UNIQUE_JVM_GUID = "UNIQUE_JVM_GUID";
	public static final String JvmGUID = "JvmGUID";
	public static final String Fast_Method_Map = "Fast_Method_Map";
	public static final String CHILD_MAP = "CHILD_MAP";
	public static final String TRANSACTION_FLOW_DETAILS = "TRANSACTION_FLOW_DETAILS";
	public static final String eG_HOSTIP = "eG_HOSTIP";
	public static final String DEFAULT_CONTEXT_CHECK_STRING = "-";
	/**
	 * Holds the same text, JAVA, as JAVA_TECHNOLOGY further down, so the two compare equal with
	 * equals.
	 */
	public static final String java = "JAVA";
	public static final String SELF_NODE = "SELF";
	public static final String NODE_TOTAL = "TOTAL";
	public static final String ENTRY_NODE = "_Entry_Node";
	public static final String TFT_KEY = "TFT_KEY";
	public static final String ERROR = "_ERROR";
	/**
	 * The stored text is THIS_NODE, not the field name, which matters when searching data or logs
	 * for it.
	 */
	public static final String TFT_SUMMARY = "THIS_NODE";
	/**
	 * ERROR, SYNC_CALL, ASYNC_CALL, WEBREQUEST, THREADREQUEST and EXETIME begin with an
	 * underscore. The NO_ forms and the WebRequest and ThreadRequest fields carry the same words
	 * without it, so SYNC_CALL is exactly NO_SYNCCALL with one leading underscore.
	 */
	public static final String SYNC_CALL = "_Sync:";
	public static final String ASYNC_CALL = "_Async:";
	public static final String NO_SYNCCALL = "Sync:";
	public static final String NO_ASYNCCALL = "Async:";
	public static final String WEBREQUEST = "_Web";
	public static final String THREADREQUEST = "_Thread";
	public static final String NODE_DETAILS = "NODE_DETAILS";
	public static final String REQUEST_ID = "requestID";
	public static final String SESSION_USER_KEY = "SESSION_USER_KEY";
	public static final String CPU_TIME = "CPU_TIME";
	public static final String BLOCK_TIME = "BLOCK_TIME";
	public static final String WAIT_TIME = "WAIT_TIME";
	/**
	 * Loopback address, reachable only from the same host. AGENT_IP_ADDRESS_FULL_ACCESS is the
	 * IPv4 wildcard address, which, used as a bind address, accepts connections on every local
	 * interface.
	 */
	public static final String AGENT_IP_ADDRESS = "127.0.0.1";
	public static final String AGENT_IP_ADDRESS_FULL_ACCESS = "0.0.0.0";
	public static final String TARGET_HOST = "localhost";
	public static final int BTM_PORT = 13931;    						// eG agent port of BTM
	/**
	 * A text key, distinct from the numeric BTM_PORT above: it holds the word BTM_Port, not a
	 * number.
	 */
	public static final String btmPortString = "BTM_Port";
	public static final String AGENT_TYPE_JAVA = "JAVABTM";
	public static final String AGENT_TYPE_NODEJS = "NODEBTM";
	/**
	 * ^ and | have special meaning in Java regular expressions, so passing this separator to
	 * String.split or replaceAll needs Pattern.quote. Unquoted, split("^|^") only matches the
	 * empty start of the input and would not split on this three-character text.
	 */
	public static final String processSeperator = "^|^";
	public static final String dataSeperator = ":-:"; 
	/**
	 * Holds exactly two space characters, so text joined with a single space does not contain this
	 * separator.
	 */
	public static final String msgExceSeperator = "  ";
	public static final String msgSeperator = "!;-;!"; 
	public static final String PING_MESSAGE = "OFFLOAD - PING";
	public static final String PONG_MESSAGE = "OFFLOAD - PONG";
	public static final String ACK_MESSAGE = "OK";
	public static final String UNMONITORED_HOST_MESSAGE = "UNMONITORED HOST";
	public static final String DISCOVERY_DETAILS_RECEIVED = "DISCOVERY_DETAILS_RECEIVED";
	public static final String DISCOVERY_DETAILS_FINALIZED = "DISCOVERY_DETAILS_FINALIZED";
	
	public static final String NODE_ID = "NodeID";
	public static final String AGENT_TYPE = "AgentType";
	public static final String TEST_TYPE = "TestType";
	public static final String METRIC_TYPE = "MetricType";
	public static final String METRIC_DATA = "MetricData";
	
	public static final String DD_DATA = "DDData";
	public static final String ACK4BTM = "ACK4BTM_";
	/**
	 * Each Java reply from BTM_PROPS_OK to OFFLOAD_CONFIG_OK has a NODEJS_ counterpart below with
	 * the same text after that prefix. Each KBTM_ form differs from its BTM_ form only by a
	 * leading K, the same letter as K_PREFIX.
	 */
	public static final String BTM_PROPS_OK = "BTM_PROPS_OK";
	public static final String KBTM_PROPS_OK = "KBTM_PROPS_OK";
	public static final String BTM_THRESH_OK = "BTM_THRESH_OK";
	public static final String KBTM_THRESH_OK = "KBTM_THRESH_OK";
	public static final String OFFLOAD_CONFIG_OK = "OFFLOAD_CONFIG_OK";
	public static final String NODEJS_BTM_PROPS_OK = "NODEJS_BTM_PROPS_OK";
	public static final String NODEJS_KBTM_PROPS_OK = "NODEJS_KBTM_PROPS_OK";
	public static final String NODEJS_BTM_THRESH_OK = "NODEJS_BTM_THRESH_OK";
	public static final String NODEJS_KBTM_THRESH_OK = "NODEJS_KBTM_THRESH_OK";
	public static final String NODEJS_OFFLOAD_CONFIG_OK = "NODEJS_OFFLOAD_CONFIG_OK";
	public static final String HeartBeatCheck_OK = "HeartBeatCheck_OK";
	public static final String LOGPATH_OK = "LogPath_OK";
	public static final String NEW_JVMGUID_OK = "New_JvmGuid_OK";
	public static final String OFFLOAD_CPC_CONFIG_OK = "OFFLOAD_CPC_CONFIG_OK";
	public static final String COMMON_GUID_CONFIG_OK = "COMMON_GUID_CONFIG_OK";
	public static final String APP_RENAME_OK = "APP_RENAME_OK";
	public static final String TIER_RENAME_OK = "TIER_RENAME_OK";
	/**
	 * HeartBeatCheck and LOGPATH are the bare forms of the replies above: each reply is its bare
	 * text plus _OK, e.g. LogPath becomes LogPath_OK.
	 */
	public static final String HeartBeatCheck = "HeartBeatCheck";
	public static final String LOGPATH = "LogPath";
	public static final String LOG_PATHS_SUB = "LOG_PATHS";
	/**
	 * Starts with the same five characters as msgSeperator, so this request text already carries
	 * that separator at its front.
	 */
	public static final String HeartBeatCheck_Config_Req = "!;-;!eGTest_Config_Request";
	public static final String COMPONENT_DISCOVERD = "COMPONENT_DISCOVERD_";
	public static final String COMPONENT_RENAMED = "COMPONENT_RENAMED";
	public static final String DISCOVER_ME = "DISCOVER_ME";
	public static final String DISCOVER_ME_NODEJS = "DISCOVER_ME_NODEJS";
	public static final String LAST_HEART_BEAT_CHECK_TIME = "LAST_HEART_BEAT_CHECK_TIME";
	public static final String K_PREFIX = "K_";
	/**
	 * $ is a regex end anchor and, in replaceAll replacement text, a group reference. Building
	 * patterns or replacements from DOLLAR or TWO_DOLLAR needs Pattern.quote or
	 * Matcher.quoteReplacement.
	 */
	public static final String DOLLAR = "$";
	public static final String TWO_DOLLAR = "$$";
	public static final String EG_EVENT_INFO = "[EG_EVENT_INFO]";
	public static final String CONTAINER_NAME = "CONTAINER_NAME";
	public static final String CONTAINER_SERVER_NAME = "CONTAINER_SERVER_NAME";
	public static final String CONTAINER_JMX_PORT = "CONTAINER_JMX_PORT";
	public static final String CONTAINER_HTTP_HTTPS_PORT_LIST = "CONTAINER_HTTP_HTTPS_PORT_LIST";
	public static final String CONTAINER_IP = "CONTAINER_IP";
	public static final String CONTAINER_PORT = "CONTAINER_PORT";
	public static final String CONTAINER_PID = "CONTAINER_PID";
	public static final String CONTAINER_SCHEME = "CONTAINER_SCHEME";
	/**
	 * Copied from File.separator during class initialization, so the paths below use the separator
	 * of the platform running this code, a backslash on Windows. Every field that uses
	 * fileSeperator by its simple name must be declared after it, or the compiler rejects the
	 * forward reference.
	 */
	public static final String fileSeperator = File.separator; 
	/**
	 * Starts and ends with a separator, so it can follow an install directory and precede a name.
	 * With / it is /lib/apm/, which makes javaApmSrcZipFilePath /lib/apm/Java/btm.zip.
	 */
	public static final String apmFilePath = fileSeperator+"lib"+fileSeperator+"apm"+fileSeperator;
	public static final String javaApmSrcZipFilePath = apmFilePath +"Java"+fileSeperator+"btm.zip";
	/**
	 * apmSrcFilePath repeats this path's parts and adds btm_agent, giving /tmp/Offload/btm_agent/
	 * with /. It is typed out rather than built from this field, so a change here must be copied
	 * there.
	 */
	public static final String apmOffloadFilePathTemp = fileSeperator+"tmp"+fileSeperator+"Offload"+fileSeperator;
	public static final String apmOffloadFolderPath = apmFilePath+"Java"+fileSeperator;
	public static final String agentConfigPath = fileSeperator+"agent"+fileSeperator+"config"+fileSeperator;
	public static final String apmSrcFilePath = fileSeperator+"tmp"+fileSeperator+"Offload"+fileSeperator+"btm_agent"+fileSeperator;
	/**
	 * The folder name contains a space, so any shell command line built from this path must quote
	 * it.
	 */
	public static final String apmTempFilePath = fileSeperator+"APM props";
	/**
	 * configFileName, btmOtherPropsFileName and thresholdFileName are the bare names
	 * configPropertyFileName, OtherPropertyFileName and thresholdPropsFileName with a leading
	 * separator. The names are typed out twice, so renaming a file means editing both fields.
	 */
	public static final String configFileName = fileSeperator+"config.props";
	public static final String btmOtherPropsFileName = fileSeperator+"btmOther.props";
	public static final String dynamicAttachScriptShFileName = fileSeperator+"eG_Java_BTM_DynamicAttach.sh";
	public static final String thresholdFileName = fileSeperator+"threshold.props";
	public static final String OtherPropertyFileName = "btmOther.props";
	public static final String configPropertyFileName = "config.props";  
	public static final String thresholdPropsFileName = "threshold.props";
	/**
	 * Evaluated once, at class initialization, so later changes to the install directory are not
	 * seen. It already ends with a separator, so append a bare name such as
	 * configPropertyFileName; appending configFileName would put two separators in a row. If
	 * getInstallDir() returned null, concatenation would start the path with the text null. If it
	 * threw, initialization would fail and later uses of computed fields would raise
	 * NoClassDefFoundError.
	 */
	public static final String BTM_CONFIG_DIR_PATH = EgInstallInfo.getInstallDir() + File.separator + "lib" + File.separator + "apm" + File.separator + "Java" + File.separator + "conf" + File.separator;
	public static final String NODEJS_CONFIG_DIR_PATH = EgInstallInfo.getInstallDir() + File.separator + "lib" + File.separator + "apm" + File.separator + "NodeJS" + File.separator + "conf" + File.separator;
	public static final String NONE = "NONE";
	public static final String ZERO = "0";
    /**
     * Holds the same text as JAVA_SERVER_DETAILS below, so the two keys compare equal.
     */
    public static final String DISCOVERY_SUBJECT = "JAVA_SERVER_DETAILS";
    public static final String KUBERNETES_DETAILS = "KUBERNETES_DETAILS";
    public static final String JAVA_SERVER_DETAILS_CONTAINER_BASED = "JAVA_SERVER_DETAILS_CONTAINER_BASED";
    public static final String JAVA_SERVER_DETAILS_DISCOVERD_TIME = "JAVA_SERVER_DETAILS_DISCOVERD_TIME";
    public static final String JAVA_SERVER_DETAILS = "JAVA_SERVER_DETAILS";
    public static final String APPFLOW_SERVICE_AUTO_NAME_MAPPING = "APPFLOW_SERVICE_AUTO_NAME_MAPPING" ;
	public static final String UNMANAGED_COMPONENT_DELETED_TIME = "UNMANAGED_COMPONENT_DELETED_TIME";
	public static final String AVAILABLE_APM_DISCOVERY_SECTION = "AVAILABLE_APM_DISCOVERY_SECTION";
	public static final String JAVA_SERVER_DETAILS_MANAGED = "JAVA_SERVER_DETAILS_MANAGED";
	public static final String JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED = "JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED";
   	public static final String APM_DISCOVERY_AUTO_DELETE = "APM_DISCOVERY_AUTO_DELETE";
   	public static final String APM_OFFLOAD_GUID_SUBJECT = "APM_OFFLOAD_GUID";
   	public static final String JAVA_UNIQUE_GUID_SUBJECT = "JAVA_UNIQUE_GUID_MAPPING"; 
   	public static final String JAVA_SERVER_JMX_MAPPING = "JAVA_SERVER_JMX_MAPPING";
   	public static final String JAVA_SERVER_HTTP_PORT_LIST = "JAVA_SERVER_HTTP_PORT_LIST";
   	public static final String NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED = "NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED";
   	public static final String NEWLY_DISCOVERD_DETAILS = "NEWLY_DISCOVERD_DETAILS";
   	public static final String JAVA_UNIQUE_GUID_COMPONENT_SUBJECT = "JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING";
   	public static final String NEW_UNIQUE_GUID_MAPPING_SUBJECT = "NEW_UNIQUE_JVM_DETAILS";
   	public static final String SEND_UNIQUE_GUID_MAPPING_SUBJECT = "SEND_UNIQUE_JVM_DETAILS";
   	public static final String NEW_APPFLOW_AUTO_NAME_MAPPING_SUBJECT = "NEW_APPFLOW_AUTO_NAME_MAPPING";
   	public static final String SEND_APPFLOW_AUTO_NAME_MAPPING_SUBJECT = "SEND_APPFLOW_AUTO_NAME_MAPPING";
   	public static final String NEW_APPFLOW_NODE_ORDER_MAPPING_SUBJECT = "NEW_APPFLOW_NODE_ORDER_MAPPING";
   	public static final String SEND_APPFLOW_NODE_ORDER_MAPPING_SUBJECT = "SEND_APPFLOW_NODE_ORDER_MAPPING";
   	public static final String NEW_APPLICATION_NAME_DETAILS_MAPPING_SUBJECT = "NEW_APPLICATION_NAME_DETAILS";
   	public static final String SEND_APPLICATION_NAME_DETAILS_MAPPING_SUBJECT = "SEND_APPLICATION_NAME_DETAILS";
   	public static final String ALREADY_SEND_UNIQUE_JVM_DETAILS_SUBJECT = "ALREADY_SEND_UNIQUE_JVM_DETAILS";
   	public static final String APM_DISCOVERY_CLEANUP_SUBJECT = "APM_DISCOVERY_CLEANUP";
	/**
	 * These config-file paths start with a separator and have no install directory in front, so
	 * they are suffixes. EG_APM_DISCOVERY_CLEANUP_INI below shows the join: install directory plus
	 * APM_DISCOVERY_CLEANUP.
	 */
	public static final String APM_DISCOVERY_FILEPATH = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apmdiscovery.ini";
	public static final String APM_DISCOVERY_HISTORY = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apm_history.ini";
	public static final String APM_DISCOVERY_CUSTOM = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apm_custom.ini";
	public static final String APM_DISCOVERY_CLEANUP = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apmdiscovery_cleanup.ini";
	/**
	 * Unlike its neighbours, this path points under agent/logs rather than agent/config.
	 */
	public static final String AUTO_DELETE_FILEPATH = File.separator + "agent" + File.separator + "logs" + File.separator + "eg_agentAutoDelete.ini";
	public static final String UNIQUE_JVM_FILEPATH = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apmTemp.ini";
	public static final String AGENT_TEST_FILEPATH = File.separator + "agent" + File.separator + "config" + File.separator + "eg_agentTests.ini";
	public static final String AGENT_APM_FILEPATH = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apm.ini";
	public static final String AGENT_APM_GUID_FILEPATH = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apmGuid.ini";
	public static final String AGENT_APM_DEMO_FILEPATH = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apm_demo.ini";
	public static final String AGENT_CONFIG_FOLDER = File.separator + "agent" + File.separator + "config";
	/**
	 * This field and the next three are complete paths, fixed at class initialization.
	 * SELF_APM_INI has the same file name as AGENT_APM_FILEPATH and apmIniFileName but sits one
	 * folder deeper, in self_conf.
	 */
	public static final String EG_APM_DISCOVERY_CLEANUP_INI = EgInstallInfo.getInstallDir() + APM_DISCOVERY_CLEANUP;
	public static final String TESTS_INI = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "eg_tests.ini";
	public static final String SELF_APM_INI = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "self_conf" + File.separator + "eg_apm.ini";
	public static final String JAVA_APP_DISCOVERY_INI =  EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "eg_apm_app_discovery.ini";
	public static final String defaultApplicationName = "MyApp";
	public static final String defaultTierName = "MyTier";
	public static final String APPLICATION_NAME = "APPLICATION_NAME";
	public static final String TIER_NAME = "TIER_NAME";
	public static final String BTM_PROFILER_APPNAME_MAPPING = "BTM_PROFILER_APPNAME_MAPPING";
	public static final String testIniFileName = "eg_tests.ini";
	public static final String eg_agentTestsINI = "eg_agentTests.ini";
	public static final String apmIniFileName = "eg_apm.ini";
	public static final String apmAgentIniFileName = "eg_apm_agent.ini";
	public static final String CUSTOM_PATTERN_CONFIGURATION_BT = "CUSTOM_PATTERN_CONFIGURATION_BT";
	public static final String CUSTOM_PATTERN_CONFIGURATION_KBT = "CUSTOM_PATTERN_CONFIGURATION_KBT";
	/**
	 * Both patterns use SimpleDateFormat letters, where hh is the hour within a half-day, 01 to
	 * 12. FINAL_DATE also writes a for the AM/PM marker and yy for a two-digit year. A formatter
	 * built from one pattern will not parse text produced by the other.
	 */
	public static final String START_DATE = "yyyy-MM-dd hh:mm:ss";
	public static final String FINAL_DATE = "dd/MM/yy hh:mm:ss a";
	public static final String NOT_FOUND = "Not_Found";
	public static final String APM_GUID_MAPPING_WITH_NICK = "APM_GUID_MAPPING_WITH_NICK";
	/**
	 * ^ is a regex anchor, so split("^") only matches the empty start of the input and returns the
	 * string whole; use Pattern.quote to split on the caret.
	 */
	public static final String guidSeparator = "^";
	public static final String USERNAME = "Username";
	public static final String BUSINESSCONTEXT = "BusinessContext";
	public static final String Others = "Others";
	public static final String Struts2 = "STRUTS2";
	public static final String HTTPErrorStream = "HTTPErrorStream";
	public static final String HttpConn = "HttpConn";
	public static final String HTTPStream = "HTTPStream";
	public static final String REMOTE_HOST = "remoteHost";
	public static final String QUERYSTRING = "QUERYSTRING";
	public static final String SESSIONID = "SESSIONID";
	public static final String DEVICE = "DEVICE";
	public static final String OS = "OS";
	public static final String BROWSER = "BROWSER";
	public static final String REFERER = "REFERER";
	public static final String COUNTRY = "COUNTRY";
	public static final String LOCATION = "LOCATION";
	public static final String POSITION = "POSITION";
	public static final String HEADERS = "HEADERS";
	public static final String METHODTYPE = "METHODTYPE";
	/**
	 * Lower case, unlike the other keys here. HTTP header names are case-insensitive, but a
	 * case-sensitive map lookup with this key would not find an entry stored as Cookie.
	 */
	public static final String COOKIES = "cookie";
	public static final String STATUS = "STATUS";
	public static final String eGGUID = "eG-GUID";
	public static final String CONTEXT = "CONTEXT";
	public static final String EXETIME = "_EXETIME";
	public static final String USER_AGENT = "User-Agent";
	public static final String BROWSER_VERSION = "Browser_version";
	public static final String WebRequest = "Web";
	public static final String ThreadRequest = "Thread";
	/**
	 * X_FORWARD_HEADER and USER_AGENT hold standard HTTP header names.
	 */
	public static final String  X_FORWARD_HEADER = "X-Forwarded-For";
	public static final String REMOTE_ADDRESS_HEADER_VALUE = "REMOTE_ADDRESS_HEADER_VALUE"; 
	public static final String REMOTE_ADDRESS_HEADER_NAME = "REMOTE_ADDRESS_HEADER_NAME";
	
	//Metric naming
	public static final String BusinessTransTest              = "BusinessTransTest"; 
	public static final String JavaKeyBusinessTest            = "KBusinessTransTest";
	public static final String TransactionFlowTest            = "TransactionFlowTest";
	public static final String NodeTransTest                  = "NodeTransTest";
	public static final String KeyNodeTransTest               = "KNodeTransTest";
	public static final String ALL_URLS 					  = "ALL_URLS";
	public static final String SLOW_URLS 					  = "SLOW_URLS";
	public static final String ERROR_URLS 					  = "ERROR_URLS";
	public static final String STALLED_URLS 				  = "STALLED_URLS";
	public static final String FIRST_ALL 					  = "FIRST_ALL";
	public static final String FIRST_SLOW 					  = "FIRST_SLOW";
	public static final String FIRST_ERROR 					  = "FIRST_ERROR";
	public static final String FIRST_STALLED 				  = "FIRST_STALLED";
	/**
	 * Counting CPU_TIME_INDEX to WAIT_TIME_INDEX below, the index constants run without gaps from
	 * 0 to 11, so an array indexed by all of them needs length 12. Sql_INDEX takes 4, between the
	 * four URL groups and the four FIRST_ groups. A new index needs an unused value, because two
	 * equal indexes would share one slot.
	 */
	public static final int ALL_URLS_INDEX 				      = 0;
	public static final int SLOW_URLS_INDEX 				  = 1;
	public static final int ERROR_URLS_INDEX 				  = 2;
	public static final int STALLED_URLS_INDEX 				  = 3;
	public static final int Sql_INDEX 				  		  = 4;
	public static final int FIRST_ALL_INDEX 				  = 5;
	public static final int FIRST_SLOW_INDEX 				  = 6;
	public static final int FIRST_ERROR_INDEX 				  = 7;
	public static final int FIRST_STALLED_INDEX 			  = 8;
	
	/**
	 * Declared double but written as float literals. Each small whole number widens exactly, so
	 * SQL_DATA is 1.0, the six codes are 1 to 6, and comparing them with == is exact.
	 */
	public static final double SQL_DATA                       = 1.0f;
	public static final double JMS_DATA                       = 2.0f;
	public static final double WS_DATA                        = 3.0f;
	public static final double HTTP_DATA                      = 4.0f;
	public static final double SAP_DATA                       = 5.0f;
	public static final double CUSTOM_DATA                    = 6.0f;
	
	/**
	 * Continues the index sequence from FIRST_STALLED_INDEX at 8.
	 */
	public static final int CPU_TIME_INDEX 				      = 9;
	public static final int BLOCK_TIME_INDEX 				  = 10;
	public static final int WAIT_TIME_INDEX 				  = 11;
	public static final String KEY_TRANSACTION 				  = "KEY_TRANSACTION";
	public static final String summaryPattern 				  = "SUMMARY_PATTERN";
	public static final String CUSTOM 						  = "Custom_";
	public static final String NODEJS_MEMORY_DUMP		 	  = "memory_dump";
	public static final String NODEJS_CPU_DUMP	 	  		  = "cpu_dump";
	public static final String STANDALONE_MODE				  = "STANDALONE";
	public static final String JAVA_TECHNOLOGY                = "JAVA";
	public static final String NODEJS_TECHNOLOGY              = "NODEJS";
	public static final String apmConfigINI                   = "eg_apmconfig.ini";
	/**
	 * Repeats the file name in apmConfigINI instead of using that field, so renaming the file
	 * means changing both.
	 */
	public static final String APMCONFIG_FILEPATH = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apmconfig.ini";
	/**
	 * COMPONENT_GUID and NODE_ID_UC are upper-case keys. NODE_ID near the top holds NodeID, a
	 * different text, so the two are not interchangeable.
	 */
	public static final String COMPONENT_GUID                 = "COMPONENT_GUID";
	public static final String NODE_ID_UC                     = "NODE_ID";
	public static final String HTTP_INBOUND				 	  = "http:inbound";
	public static final String MARK_SWEEP_COMPACT 			  = "MarkSweepCompact";
	
}

/*
 * Base class for RabbitMQ monitoring tests. The constructor reads the test parameters. setData
 * launches a separate JVM that runs the REST executor class, then parses the tagged sections it
 * prints into a per-reportingName table held in static maps. Tests on the same host share one
 * lock, so only one collection runs per roughly 90% of measurePeriod. getJSONDataFromURL is the
 * read path: it calls setData first and then returns one stored section by key. Other helpers log
 * to stdout, the error file and a size-rotated debug file, pull values out of JSON objects, keep a
 * cluster node file, sort detailed-diagnosis rows and round doubles.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgSorter;
import com.egurkha.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.simple.JSONObject;

/**
 * Uses targetHost, portNo, reportingName, entity and measurePeriod inherited from GenericTest.
 * Once the constructor has run, getJSONDataFromURL is the call that drives collection and lookup.
 */
public class RabbitMQBase extends GenericTest {

	/** Username for authentication of  RabbitMQ Cluster */
	protected String rabbitMQUser = null;//RabbitMQ Cluster

	/** Password for authentication of  RabbitMQ Cluster */
	protected String rabbitMQPassword = null;//RabbitMQ Cluster 

	/** isCluster for RabbitMQ Cluster */
	protected boolean isCluster = true;//RabbitMQ Cluster

	/** Path of the file holding the cluster node names */
	protected String installdir="";//RabbitMQ Cluster

	/** File holding the cluster node names */
	protected File file =null;//RabbitMQ Cluster

	/** Output stream to write the clusterNodeName */
	protected DataOutputStream dos = null;
	/** input stream to read the clusterNodeName */
	protected DataInputStream dis = null;
	/** Contain list of cluster node name */
	protected ArrayList rabMQNodeList =new ArrayList();

	protected boolean isFirstTime=true;

	protected double timeToAccessLogFile = 0d;

	protected String rabbitMQHost = null;
	protected String rabbitMQPort = null;

	protected boolean isDetailedEnable =false;//RabbitMQ Cluster
	protected String detailedEnable =null;//RabbitMQ Cluster

	protected String ddLimits =null;
	protected int ddLimit =0;
	protected String fielSepar ="#";

	protected boolean isSSL=false;

	protected boolean isSSLEnabaled = false;

	protected String logMessage =null;

	protected String baseURL =  "";


	/**
	 * Static, so every instance shares it. The constructor fills it once from the tester's DD
	 * separator, and it joins the columns of sorted DD rows.
	 */
	protected static String fieldSep = new String("");

	/**
	 * Lock used only for the one-time fill of fieldSep. It is a distinct String object, so it is
	 * never shared with an interned literal.
	 */
	protected static String sync0 = new String("x");
	
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "output null or size is zero or empty for ";
	
	protected static final String RETURNING_INFO_MESSAGE = ",So test returning"; 
	
	private static final String COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE = ",Could not proceed further " + RETURNING_INFO_MESSAGE; 
	
	protected static final String RESPONSE_ERROR_MESSAGE = "Response for method is null or empty " + COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
	
	protected static final String JSON_EXCEPTION_MESSAGE = " JSONException while parsing responseString :"; 
	
	private static final String JSON_OBJECT_PARSING_EXCEPTION_MESSAGE = "JSONException while parsing JSONObjects :";
	
	protected static final String OUTPUT_PARSING_EXCEPTION_MESSAGE = "Exception happened while  parsing the outputs :";
	
	private static final String USER_NAME_EMPTY_MESSAGE="Management username  of the RabbitMQ is null or empty,Authentication may cause while connect the RabbitMQ ,Please check"; 

	private static final String PASSWORD_EMPTY_MESSAGE ="Management username  of the RabbitMQ is null or empty,Authentication may cause while connect the RabbitMQ ,Please check";

	private static final String PORT_WARNING_MESSAGE= "Management port of the RabbitMQ is null or empty, connection issue will raise ,Please check";


	/**
	 * The pattern used for every log timestamp, e.g. 03/15/2024 14:05:09.
	 */
	protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	protected static final int BYTES_TO_MB = 1048576;//1024 X 1024   1MB
	protected static final int BYTES_TO_GB = 1073741824;//1024 X 1024  X1024   1GB

	protected static final int SEC_TO_MINS = 60;

	protected static final int MILLISEC_TO_MINS = 60000;

	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;

	protected static final int DEFAULT_READ_TIMEOUT = 60000;

	protected static final double DEFAULT_MINUS_FIVE = -5d;

	protected static final double DEFAULT_MINUS_ONE = -1d;

	protected static final String METHOD_GET = "GET";

	protected static final String AUTHORIZATION_KEY="Authorization";

	protected static final String CONTENT_TYPE_KEY="Content-Type";

	protected static final String CONTENT_TYPE_VALUE = "application/json" ;

	protected static final String CACHE_CONTROL_KEY = "Cache-Control";

	protected static final String CACHE_CONTROL_VALUE = "no-cache";

	/**
	 * Holds portNo when it is a real value, otherwise an empty string. It is only logged here.
	 */
	protected String rabbitMQManagementPort = "";


	/**
	 * Per-instance reference to the section table. setData either takes it from ht_ht_monValues or
	 * replaces it with a fresh table before parsing.
	 */
	Hashtable measureData = new Hashtable();
	/**
	 * Static map from reportingName to the start time of the last collection, in milliseconds.
	 * setData compares against it to decide whether this call collects.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Static map from reportingName to a Hashtable of section key (queues, nodes, active_host,
	 * ...) to raw text. It is read under syncString2 by getData.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();

	/**
	 * Static map from targetHost to a per-host lock object. All tests against one host therefore
	 * serialize inside setData.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * When true, setData also logs the full text returned by the executor process.
	 */
	boolean deep_debug = false;
	protected String token = null;

	/**
	 * TLS inputs from the test parameters. The constructor replaces missing values with the NONE
	 * constant, and getDataFromExe relies on that in its identity checks.
	 */
	String trustStoreFile = null;
	String privateKeyFile = null;
	String privateKeyFilePassword = null;
	String tlsVersion = null;
	boolean privateKeyAvailable = false;	

	protected static final String NULL = "null";
	protected static final String NONE = "none";

	/**
	 * Collection timeout in milliseconds, passed to the executor process as -timeout.
	 */
	private long collectionTimeout;

	private static final long collectionTimeout_Chk = 50L;

	/**
	 * Fallback timeout in seconds, used when timeout_seconds is not a number. It gives 120 * 1000
	 * = 120000 ms.
	 */
	private static final String def_IdleTimeout  = "120";


	protected static final String TEST_NAME = "RabbitMQBase";

	protected static final int ASCII_CODE_FOR_SPACE = 32;

	/**
	 * A single space character (code 32).
	 */
	protected static final String SPACE = new String(Character.toString((char)ASCII_CODE_FOR_SPACE));

	/**
	 * Resolves to " RabbitMQBaseRESTExecutor ". The surrounding spaces let it sit directly between
	 * the classpath and the argument text on the command line.
	 */
	protected static final String BASE_REST_EXECUTOR_CLASS = SPACE + TEST_NAME + "RESTExecutor" + SPACE;

	protected static final String LOG_FILE_NAME = TEST_NAME + "Log";

	/**
	 * INI key RabbitMQBaseLogSizeLimitInMB under AGENT_SETTINGS, which sets the debug log limit.
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";

	/**
	 * Debug log path <install dir>/agent/logs/RabbitMQBaseLog. The rotated copy gets a ".1"
	 * suffix.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;

	protected static final double MB_TO_BYTES  = 1024.0 * 1024.0;

	/**
	 * Threshold for file debug logging: a limit of 0 or less turns it off.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB  = 0.0;

	/**
	 * Despite the name, after the constructor runs this holds bytes, because the INI value is
	 * multiplied by MB_TO_BYTES.
	 */
	protected double debugLogSizeLimitInMB = 0.0;

	EgUtilities egutil =EgUtilities.createInstance();

	/**
	 * getDataFromExe resets both fields on each call, so JVM options never pile up across
	 * collections.
	 */
	String javaOptions = "java";
	String heapDumpPath = null;

	protected static final String COLONS = ":";
	/**
	 * Prefixes that tag each section in the executor output. setData strips them and stores the
	 * rest under the matching key below.
	 */
	private static final String RABBITMQ_REST_OUTPUT = "RABBITMQ_REST_OUTPUT:";
	private static final String RABBITMQ_QUEUE_OUTPUT = "RABBITMQ_QUEUE_OUTPUT:";
	private static final String RABBITMQ_CONNECTIONS_OUTPUT = "RABBITMQ_CONNECTIONS_OUTPUT:";
	private static final String RABBITMQ_CHANNELS_OUTPUT = "RABBITMQ_CHANNELS_OUTPUT:";
	private static final String RABBITMQ_OVERVIEW_OUTPUT = "RABBITMQ_OVERVIEW_OUTPUT:";
	private static final String RABBITMQ_EXCHANGES_OUTPUT = "RABBITMQ_EXCHANGES_OUTPUT:";
	private static final String RABBITMQ_NODES_OUTPUT = "RABBITMQ_NODES_OUTPUT:";
	private static final String RABBITMQ_VHOSTS_OUTPUT = "RABBITMQ_VHOSTS_OUTPUT:";
	private static final String RABBITMQ_ACTIVE_HOST_OUTPUT = "RABBITMQ_ACTIVE_HOST_OUTPUT:";
	private static final String RABBITMQ_ACTIVE_PORT_OUTPUT = "RABBITMQ_ACTIVE_PORT_OUTPUT:";

	/**
	 * Keys into the measureData table. Subclasses pass them to getJSONDataFromURL or getData.
	 */
	private static final String QUEUES = "queues";
	private static final String CONNECTIONS = "connections";
	private static final String CHANNELS = "channels";
	private static final String OVERVIEW = "overview";
	private static final String EXCHANGES = "exchanges";
	private static final String NODES = "nodes";
	private static final String VHOSTS = "vhosts";

	private static final String ACTIVE_HOST = "active_host";
	private static final String ACTIVE_PORT = "active_port";

	/**
	 * Separator between tagged sections in the executor output.
	 */
	private static final String SEPERATOR_1 = "~!~";

	/**
	 * syncString guards creation of per-host locks in syncHash. syncString2 guards every read and
	 * write of the two static maps.
	 */
	private static final String syncString = new String("SYNC");
	private static final String syncString2 = new String("SYNC");

	/**
	 * Level labels padded to nine characters so log columns line up.
	 */
	protected static final String DEBUG = "DEBUG    ";

	protected static final String ERROR = "ERROR    ";

	protected static final String INFO = "INFO     ";

	protected static final String CRITICAL = "CRITICAL ";

	protected static final String WARNING = "WARNING  ";
	
	
	/**
	 * Command-line entry point. It decrypts the value that follows -password, cuts it at the first
	 * "~EG~" marker, builds a test from the arguments and prints the exchanges section. A
	 * -password given as the last argument makes args[k+1] throw ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args){
		int k = 0;
		while (k < args.length){
			if (args[k].equalsIgnoreCase("-password")){
				String encrypt = EgCrypt.decrypt(args[k+1]);
				if(encrypt.indexOf("~EG~") != -1){
					encrypt = encrypt.substring(0,encrypt.indexOf("~EG~"));
				}
				args[k+1] = encrypt;
				break;
			}
			k++;
		}
		RabbitMQBase test = new RabbitMQBase(args);	
		
		String methodName = "MAIN ";
		String responseString = test.getJSONDataFromURL(EXCHANGES , test.rabbitMQHost, test.rabbitMQPort);
		
		test.printOut( methodName + "responseString " + responseString );
	}
	
	
	/**
	 * Reads and normalises every parameter. Most missing values become "" or the NONE constant.
	 * Any exception is logged, and the object is still constructed with whatever fields were set
	 * before the failure.
	 */
	public RabbitMQBase(String[] args) 
	{
		super(args);
		String methodName = methodNameTemplate("Constructor"); 
		try{
			rabbitMQHost = targetHost;

			rabbitMQPort = portNo;

			// Per-test file for cluster node names, e.g. host h, port 15672, reportingName r gives
			// agent/logs/RabbitMQCluster_h_15672_r.
			installdir=EgInstallInfo.getInstallDir() + "/agent/logs/RabbitMQCluster_" + targetHost + "_" + portNo + "_" + reportingName;
			file = new File(installdir);

			rabbitMQUser = getValueForParam("username"); // value of username
			rabbitMQPassword = getValueForParam("password"); // value of password

			// The token is built from the raw values before the checks below normalise them, so a
			// null username is encoded as the text null in the user:password pair.
			token = createBasicAuthToken( rabbitMQUser, rabbitMQPassword );

			String sslParam = getValueForParam("ssl");

			// Null, blank, "none" and "null" (any case) are all treated as absent and replaced by
			// an empty string.
			if(rabbitMQUser==null||rabbitMQUser.trim().length()==0||rabbitMQUser.equalsIgnoreCase(NONE)||rabbitMQUser.equalsIgnoreCase(NULL)){
				rabbitMQUser="";
				logMessage = methodName + USER_NAME_EMPTY_MESSAGE ; 
				printOut(logMessage);
				logMessage ="";

			}

			if(rabbitMQPassword==null||rabbitMQPassword.trim().length()==0||rabbitMQPassword.equalsIgnoreCase(NONE)||rabbitMQPassword.equalsIgnoreCase(NULL)){
				rabbitMQPassword="";
				logMessage = methodName + USER_NAME_EMPTY_MESSAGE ; 
				printOut(logMessage);
				logMessage ="";

			}


			if(portNo!= null && portNo.trim().length() > 0   &&  (!portNo.equalsIgnoreCase(NONE)) && (!portNo.equalsIgnoreCase(NULL))){

				rabbitMQManagementPort = portNo;
			}else{
				rabbitMQManagementPort = "";
				rabbitMQPassword ="";
				logMessage = methodName + PORT_WARNING_MESSAGE;
				printOut(logMessage);
				logMessage ="";

			}

			// Only true, yes or y (any case) turn SSL on. Null or any other text leaves isSSL
			// false.
			if(sslParam != null){
				if(sslParam.equalsIgnoreCase("true") || sslParam.equalsIgnoreCase("yes") || sslParam.equalsIgnoreCase("y")){
					isSSL = true;
				}
			}

			String timeOutStr = getValueForParam("timeout_seconds");

			printOut(methodName + "Timeout string value in constructor : " + timeOutStr);


			// Seconds are converted to milliseconds, e.g. "30" gives 30000. A null or non-numeric
			// value throws NumberFormatException and falls back to def_IdleTimeout. That fallback
			// parses a constant, so the inner catch does not fire.
			try{
				collectionTimeout = Long.parseLong(timeOutStr) * 1000; 
			}catch (NumberFormatException e) {
				try{
					collectionTimeout = Long.parseLong(def_IdleTimeout) * 1000;
				}catch (NumberFormatException nfe){

				}
			}	

			trustStoreFile = getValueForParam("truststore_file");
			// Assigning the NONE constant itself, not an equal string, matters: later checks use
			// == against NONE.
			if(trustStoreFile == null || trustStoreFile.trim().length() == 0 || trustStoreFile.equalsIgnoreCase(NULL) || trustStoreFile.equalsIgnoreCase(NONE)){
				trustStoreFile= NONE;
				logMessage = methodName + "Truststore File  null or empty ";
				printOut(logMessage);
				logMessage = "";
			}

			privateKeyFile = getValueForParam("private_key_file");
			if(privateKeyFile == null || privateKeyFile.trim().length() == 0 || privateKeyFile.equalsIgnoreCase(NULL) || privateKeyFile.equalsIgnoreCase(NONE)){
				privateKeyFile= NONE;
				logMessage = methodName + "Private Key File  null or empty ";
				printOut(logMessage);
				logMessage = "";
			}
			privateKeyFilePassword = getValueForParam("private_key_file_password");
			if(privateKeyFilePassword == null || privateKeyFilePassword.trim().length() == 0 || privateKeyFilePassword.equalsIgnoreCase(NULL) || privateKeyFilePassword.equalsIgnoreCase(NONE)){
				privateKeyFilePassword = NONE;
				logMessage = methodName + "Private Key File Password is null or empty ";
				printOut(logMessage);
				logMessage = "";
			}
			tlsVersion = getValueForParam("tls_version");
			// The default is chosen only when no TLS version is given. If either the key file or
			// its password is the NONE constant, the version is "none"; otherwise it is TLSv1.2.
			if(tlsVersion == null || tlsVersion.trim().length() == 0 || tlsVersion.equalsIgnoreCase(NULL) || tlsVersion.equalsIgnoreCase(NONE)){
				if( privateKeyFile == NONE || privateKeyFile == NULL ||  privateKeyFilePassword == NONE || privateKeyFilePassword == NULL ){
					tlsVersion = NONE;
				}else{
					tlsVersion = "TLSv1.2";
				}
				logMessage = methodName + "TLS Version is null or empty from user input";
				printOut(logMessage);
				logMessage = "";
			}			

			// The size limit comes from agent/config/eg_tests.ini and is given in MB. For example,
			// "5" becomes 5242880.0 bytes.
			IniFile iniFile=new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini",false);
			String debugFileSizeInINI = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			if(debugFileSizeInINI != null && debugFileSizeInINI.length() > 0){
				String strLogSizeLimitInMB = debugFileSizeInINI.trim();
				try{
					debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
					printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
				}catch(Exception e){
					printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString()) ;
					// An unparsable or missing INI value leaves the limit at 0, which turns off
					// file debug logging.
					debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
				}
			}else{
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
			}

			logMessage = methodName + "RabbitMQ Host : " + targetHost;
			printOut(logMessage);

			logMessage = methodName + "RabbitMQ management port # ==> "+ rabbitMQManagementPort;
			printOut(logMessage);

			logMessage = methodName + "RabbitMQ management username :"+rabbitMQUser;
			printOut(logMessage);
			String encryptString = EgCrypt.encrypt(rabbitMQPassword,true);
			logMessage = methodName + "RabbitMQ management password : "+encryptString;

			logMessage = methodName + "Truststore File  " + trustStoreFile; 
			printOut(logMessage);

			logMessage = methodName + methodName + "Private Key File  " + privateKeyFile; 
			printOut(logMessage);

			logMessage = methodName + "Private Key File Password : "+ EgCrypt.encrypt(privateKeyFilePassword,true);

			logMessage = methodName + "TLS Version : "+ tlsVersion;
			printOut(logMessage);

			logMessage = methodName + "Timeout milliseconds : "+ collectionTimeout;
			printOut(logMessage);

			// These flags are set only when every step above succeeded; an exception earlier
			// leaves them as GenericTest set them.
			needAgentlessDD = true;
			isNewDynamicInfoTest = true;
			fixedTestPeriod=true;

		}
		catch(Exception ex)
		{
			// Construction continues after a failure, so fields not yet reached keep their
			// declared defaults.
			logMessage = methodName + "Error in base constructor ";
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}

		// Double-checked fill of the shared separator. The outer test skips locking once it is
		// set, and the inner test stops a second thread from repeating the lookup.
		if (fieldSep.length() == 0){
			// following block is set only once for all the subclasses.
			synchronized (sync0){
				if (fieldSep.length() == 0){
					EgTesterInfo testerinfo = new EgTesterInfo("agent");
					fieldSep = testerinfo.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Builds a Basic auth header value: the literal "Basic " followed by the Base64 encoding of
	 * "user:password".
	 */
	private String createBasicAuthToken(final String userName, final String password) {
		final String token = com.eg.Base64Coder.encodeString( userName + ":" + password );
		return "Basic " + token;
	}
	class RabbitMQHostnameVerifier implements HostnameVerifier {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
		public boolean verify(String hostname, String session) {
			return true;
		}
	}

	class RabbitMQX509TrustManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {          
		}
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {            
		}       
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}       
	} 


	/**
	 * Returns a value from a JSON object as trimmed text, or "-" as a placeholder. A null object,
	 * a missing key (String.valueOf gives "null"), a blank value or "none" all yield "-". For
	 * example, {"name":" q1 "} gives "q1" and a numeric 5 gives "5".
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String jsonKey) {

		String value = "-";

		String methodName = methodNameTemplate("getValueFromJSONObject"); 
		try {

			if(jsonObject == null) {
				printOut("jsonObject is  null or empty for the parameter :" + jsonKey);
				return value;
			}else{
				value = String.valueOf(jsonObject.get(jsonKey));
				if(value == null || value.trim().length() == 0 || value.equalsIgnoreCase(NULL) || value.equalsIgnoreCase(NONE)){
					value = "-";
				}else{
					value = value.trim();
				}
			}
		}catch (Exception e) {
			value = "-";
			// Any lookup failure also yields "-" and is written to the error log.
			logMessage = methodName + " [Error] Object " + jsonKey + " not found assing default values";
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
		}
		return value;
	}


	/**
	 * Runs one HTTP exchange on its own thread. The constructor calls start(), so the request
	 * begins as soon as the object exists. done becomes true only when the connection, status
	 * read, body decode and stream close all succeed; any failure returns early with done false.
	 */
	static class RabbitMQConnectionThread extends Thread {
		private HttpURLConnection connection;
		private String methodName = "[run]:" ;
		public String responseString = null;
		public boolean done = false;
		public int code = 0;
		private final RabbitMQBase owner;
		public RabbitMQConnectionThread(RabbitMQBase owner,HttpURLConnection connection, String endPointURL ) {
			this.owner=owner;
			this.connection = connection;
			methodName = methodName + endPointURL;
			start();
		}  
		public void run()
		{
			try {
				connection.connect();
			} catch (IOException e1) {
				owner.logMessage = methodName + " Error : URL connect and returned ";
				owner.printOutStackTrace(owner.logMessage, e1);
				owner.logMessage = "";
				e1.printStackTrace();
				return;
			} 

			try {
				int responseCode = connection.getResponseCode();
				// Only codes above 300 are logged as info; 300 itself and all 2xx codes pass
				// silently.
				if(responseCode > 300){
					owner.logMessage = methodName  + " and its Response code :" + responseCode;
					owner.printOut(owner.logMessage);
					owner.putInfoMessageToLogfile(owner.logMessage);
					owner.logMessage ="";
				}
			} catch (IOException e) {
				owner.logMessage = methodName  + " Error ";
				owner.printOutStackTrace(owner.logMessage, e);
				owner.logMessage ="";
				e.printStackTrace();

				return;
			}

			InputStream inputStream = null;    	

			try {
				// The status is read a second time to choose the stream: the body for 200, the
				// error stream for any other code.
				code = connection.getResponseCode();

				inputStream = (code == 200) ? connection.getInputStream() : connection.getErrorStream();
			} catch (IOException e) {
				owner.logMessage = methodName  + " response  exception ";
				owner.printOutStackTrace(owner.logMessage, e);
				owner.logMessage ="";
				e.printStackTrace();
				return;
			}

			try{
				responseString = owner.decodeResponse(inputStream);
			} catch(IOException e) {
				owner.logMessage = methodName + " response after decode , Error ";
				owner.printOutStackTrace(owner.logMessage, e);
				owner.logMessage ="";
				e.printStackTrace();
				return;
			} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
						owner.logMessage = methodName + "  response close error ";
						owner.printOutStackTrace(owner.logMessage, e);
						owner.logMessage ="";
						e.printStackTrace();
						return;
					}
				}       
			}
			done = true;
		}
	}

	// The whole stream as one string, "" when it is empty
	protected String decodeResponse(InputStream resultStream) throws IOException {
		Scanner s = new Scanner(resultStream);
		// The \A pattern matches only at the start of input, so the one token Scanner returns is
		// the entire stream. It is decoded with the platform default charset.
		s.useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Returns the nested JSON object under jsonKey, or null. The result is null when the parent is
	 * null or the key is missing. A value that is not an object causes a ClassCastException, which
	 * is logged before null is returned.
	 */
	protected JSONObject getJSONObject(JSONObject jsonObject, String jsonKey) {

		JSONObject innerObject = null;
		String methodName = methodNameTemplate("getJSONObject"); 
		try {

			if(jsonObject == null) {
				printOut("jsonObject is  null or empty for the parameter :" + jsonKey);
				return innerObject ;
			}else{
				innerObject = (JSONObject) jsonObject.get(jsonKey);
			}

		}catch (Exception e) {
			
			logMessage = methodName + " [Error] Object " + jsonKey + " not found return null value JSONObject";
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
		}
		return innerObject;
	}


	/**
	 * Wraps a method name for log prefixes, e.g. "getData" becomes "[getData] :".
	 */
	protected String methodNameTemplate(final String methodName){
		return "[" + methodName + "] :";
	}

	/**
	 * Always prints to stdout with the DEBUG label. Writing to the debug file is left to the
	 * two-argument overload, which ignores its printCons flag.
	 */
	public void printOut(String message){
		printOut(message, true);
		System.out.println(" >> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+message);

	}

	public void printOut(String message, boolean printCons){
		// File logging happens only when a positive byte limit was configured.
		if(debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB){
			debugLogToFile(">> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+message, debugLogSizeLimitInMB);
		}
	}


	/**
	 * Error messages go to three places: stdout, the agent error file through logToErrorFile, and
	 * the debug file when it is enabled.
	 */
	public void putErrorMessageToLogfile(String message){
		System.out.println(" >> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+message);
		logToErrorFile("ERROR :", reportingName+" : "+entity, message);
		if(debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB){
			debugLogToFile(">> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+message, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Same three outputs as putErrorMessageToLogfile, with the INFO label.
	 */
	public void putInfoMessageToLogfile(String message){
		System.out.println(" >> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+message);
		logToErrorFile("INFO :", reportingName+" : "+entity, message);
		if(debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB){
			debugLogToFile(">> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+message, debugLogSizeLimitInMB);
		}
	}



	/**
	 * Same three outputs, with the WARNING label.
	 */
	public void putWarningMessageToLogfile(String message){
		System.out.println(" >> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+message);
		logToErrorFile("WARNING :", reportingName+" : "+entity, message);
		if(debugLogSizeLimitInMB > DEBUG_LOG_FILE_SIZE_IN_MB){
			debugLogToFile(">> [ "+MY_SDF.format( new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+message, debugLogSizeLimitInMB);
		}
	}


	/**
	 * Renders the full stack trace into one string and sends it as an error message, so it also
	 * reaches the error file. If rendering fails, only the exception's toString is used.
	 */
	public void printOutStackTrace(String rootText, Exception e){

		String finalMessage = "[StackTrace] :"+rootText + " :";
		PrintWriter pw = null;
		String s = null;
		try{
			StringWriter sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			s = sw.toString();
			pw.close();
		}catch(Exception ex){
			s = e.toString();
		}
		finalMessage = finalMessage + s;
		putErrorMessageToLogfile(finalMessage);
	}

	/**
	 * Static and synchronized, so every test instance in the JVM takes turns appending to one
	 * shared file. When the file reaches the byte limit, any old ".1" copy is deleted, the current
	 * file is renamed to ".1" and a new one starts. This keeps at most two files of about the
	 * limit each.
	 */
	public static synchronized void debugLogToFile(String messageToPrint, double debugLogSizeLimitInMB){   
		try{

			PrintWriter pw = null;
			String fileName = DEBUG_LOG_ABSOLUTE_PATH;  
			File file = new File(fileName);
			if(file.exists() == true && file.length() >= debugLogSizeLimitInMB){  // size limit reached, rotate the file to ".1"
				String renamedFileName = fileName + ".1";
				File f = new File(renamedFileName);
				if(f.exists()) {
					f.delete();   // first delete the oldfile
				}
				EgInstallInfo.fileRename(fileName, renamedFileName);   
			}    		

			try{	
				// Opens the file in append mode. If opening fails, the message is dropped without
				// any report.
				pw = new PrintWriter(new FileWriter(fileName, true));

			}catch (Exception ex){
				if(pw != null)
					pw.close();	
				pw = null;
				return;
			}
			pw.println(messageToPrint);
			pw.close();		


		}catch(Exception ex){
			debugLogToFile("[debugLogToFile] : Exception is : " + ex.toString(), debugLogSizeLimitInMB);
		}    	     	      
	}

	/**
	 * Turns text into a double. Null, blank, "none", "null" and the "-" placeholder from
	 * getValueFromJSONObject all give 0; for example, "12.5" gives 12.5. A parse failure is logged
	 * and also gives 0.
	 */
	protected double stringToDouble(String stringValue){  

		double doubleValue =0;

		String methodName = methodNameTemplate("stringToDouble"); 
		String tempDouble = stringValue;

		try{
			if(tempDouble != null && tempDouble.trim().length() != 0 && !tempDouble.equalsIgnoreCase(NONE) && !tempDouble.equalsIgnoreCase(NULL) && !tempDouble.equalsIgnoreCase("-")){
				doubleValue =  Double.parseDouble(tempDouble);
			}else{
				doubleValue = 0d;
			}
		}catch(Exception e){
			doubleValue =0;
			logMessage = methodName + "Error in conversion from string to double : " +e.toString();
			printOutStackTrace(logMessage, e);
			logMessage ="";
		}
		return doubleValue;         
	}  

	/**
	 * Rounds to two decimal places through roundDouble.
	 */
	public double removeExpAndRound(double value){
		return roundDouble(value);
	}

	/**
	 * Truncates the node file and writes each name followed by a comma, e.g. [n1, n2] becomes
	 * "n1,n2,". It then reads the file back to merge the names into rabMQNodeList. A null or empty
	 * list leaves the file empty.
	 */
	protected synchronized void writeClusterNodesToFile(ArrayList nodeNamesArrayList){

		try{
			dos =  new DataOutputStream(new FileOutputStream(file));
			if(nodeNamesArrayList != null && nodeNamesArrayList.size() > 0){
				for(int i=0;i<nodeNamesArrayList.size();i++){
					String temp =((String)nodeNamesArrayList.get(i)) +",";
					dos.writeBytes(temp);
					dos.flush();
				}   
			}

			readClusterNodesFromFile();

		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			try{
				dos.close();
			}catch(Exception ex){
			}
			dos =null;
		}
	}

	/**
	 * Merges the node names in the file into rabMQNodeList and returns that list. Each line is
	 * split on commas and trimmed, and only names not already present are added, so the list grows
	 * across calls and never loses entries. A missing file returns the list unchanged.
	 */
	protected synchronized ArrayList readClusterNodesFromFile(){
		String methodName = methodNameTemplate("readClusterNodesFromFile"); 
		try{   
			printOut(methodName + "Is file exists "+ file.exists());
			if(file.exists()){
				dis = new DataInputStream(new FileInputStream(file));
				String eachLine = null;
				while ((eachLine=dis.readLine())!= null)
				{
					// StringTokenizer skips empty tokens, so the trailing comma written by
					// writeClusterNodesToFile adds no blank name.
					StringTokenizer stringTokenizer= new StringTokenizer(eachLine,"," );
					while(stringTokenizer.hasMoreElements())
					{   
						String clusterNodeName =stringTokenizer.nextToken().trim();
						printOut(methodName + " adding clusterNodeName " +clusterNodeName);
						if(rabMQNodeList==null){
							rabMQNodeList.add(clusterNodeName);
						}else if(!rabMQNodeList.contains(clusterNodeName)){
							rabMQNodeList.add(clusterNodeName);
						}
						printOut(methodName + " Retrive clusterNode from the log file :" +clusterNodeName);
					}
				}
			}else{
				return rabMQNodeList;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			try{
				if(dis!=null){
					dis.close();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			dis = null;
		}
		return rabMQNodeList;
	}

	/**
	 * For each key, sorts its rows in descending order by column 3 as a double and keeps the first
	 * size rows. Each row is joined as columns 0 to 12 with fieldSep. Keys whose value is null or
	 * empty are left out of the result. Every row must hold at least 13 strings, or get throws
	 * IndexOutOfBoundsException out of this method.
	 */
	protected Hashtable getAppClinSortedDDHT(Hashtable inputHT,int size){
		Hashtable outputHT = new Hashtable();		
		Enumeration inputHTKeys = inputHT.keys();
		while (inputHTKeys!=null && inputHTKeys.hasMoreElements()){    	
			String currentHTKey = (String)inputHTKeys.nextElement();		 
			ArrayList currentInputHTValue = (ArrayList)inputHT.get(currentHTKey);
			if(currentInputHTValue!=null && currentInputHTValue.size() >0 ){
				EgSorter sorter = new EgSorter(currentInputHTValue, 3);//passing the column index on which you want to sort the data
				ArrayList sortedList = (ArrayList)sorter.sort(3,"Double", "desc");        
				// The loop stops when i equals size. With 25 rows, size 10 keeps 10 rows, size 0
				// keeps none, and any negative size keeps all 25.
				for(int i=0;i<sortedList.size() && i!= size;i++){               
					ArrayList innerList = (ArrayList)sortedList.get(i);
					String key0 = (String)innerList.get(0);
					String key1 = (String)innerList.get(1);
					String key2 = (String)innerList.get(2);
					String key3 = (String)innerList.get(3);
					String key4 = (String)innerList.get(4);
					String key5 = (String)innerList.get(5);
					String key6 = (String)innerList.get(6);
					String key7 = (String)innerList.get(7);
					String key8 = (String)innerList.get(8);
					String key9 = (String)innerList.get(9);
					String key10 = (String)innerList.get(10);
					String key11= (String)innerList.get(11);
					String key12 = (String)innerList.get(12);

					String output =key0+ fieldSep +key1+fieldSep+key2+fieldSep+key3+fieldSep+key4 +fieldSep+key5+fieldSep+key6+fieldSep+key7+fieldSep+key8+ fieldSep+key9+ fieldSep+key10+fieldSep+key11+fieldSep+key12;

					if(outputHT.containsKey(currentHTKey)){
						ArrayList dynamicList = (ArrayList)outputHT.get(currentHTKey);
						dynamicList.add(output);
						outputHT.put(currentHTKey, dynamicList);
					}else{
						ArrayList dynamicList = new ArrayList();
						dynamicList.add(output);
						outputHT.put(currentHTKey, dynamicList);
					}

				} 
			}
		}  
		return outputHT;
	} 
	/**
	 * Same selection as getAppClinSortedDDHT: descending by column 3, at most size rows per key.
	 * Here only columns 0 to 8 are joined, so rows need at least nine strings.
	 */
	protected Hashtable getChannelSortedDDHT(Hashtable inputHT,int size){
		Hashtable outputHT = new Hashtable();		
		Enumeration inputHTKeys = inputHT.keys();
		while (inputHTKeys!=null && inputHTKeys.hasMoreElements()){    	
			String currentHTKey = (String)inputHTKeys.nextElement();		 
			ArrayList currentInputHTValue = (ArrayList)inputHT.get(currentHTKey);
			if(currentInputHTValue!=null && currentInputHTValue.size() >0 ){
				EgSorter sorter = new EgSorter(currentInputHTValue, 3);//passing the column index on which you want to sort the data
				ArrayList sortedList = (ArrayList)sorter.sort(3,"Double", "desc");        
				for(int i=0;i<sortedList.size() && i!= size;i++){               
					ArrayList innerList = (ArrayList)sortedList.get(i);
					String key0 = (String)innerList.get(0);
					String key1 = (String)innerList.get(1);
					String key2 = (String)innerList.get(2);
					String key3 = (String)innerList.get(3);
					String key4 = (String)innerList.get(4);
					String key5 = (String)innerList.get(5);
					String key6 = (String)innerList.get(6);
					String key7 = (String)innerList.get(7);
					String key8 = (String)innerList.get(8);


					String output =key0+ fieldSep +key1+fieldSep+key2+fieldSep+key3+fieldSep+key4 +fieldSep+key5+fieldSep+key6+fieldSep+key7+fieldSep+key8 ;

					if(outputHT.containsKey(currentHTKey)){
						ArrayList dynamicList = (ArrayList)outputHT.get(currentHTKey);
						dynamicList.add(output);
						outputHT.put(currentHTKey, dynamicList);
					}else{
						ArrayList dynamicList = new ArrayList();
						dynamicList.add(output);
						outputHT.put(currentHTKey, dynamicList);
					}

				} 
			}
		}  
		return outputHT;
	} 

	/**
	 * Read path for subclasses. It lets setData collect or reuse data, then returns the stored
	 * section for endPointURL, or null when that section is missing or blank. The host and port
	 * arguments play no part: the fields rabbitMQHost and rabbitMQPort are what get updated.
	 */
	public String getJSONDataFromURL(String endPointURL, String host, String port) 
	{ 
		String methodName = methodNameTemplate("getJSONDataFromURL"); 
		try{

			// A failed setData is only logged. The lookups below then see whatever data is already
			// stored.
			setData();
		}catch (Exception ex) {
			ex.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()" ,ex);
		}
		String responseString = null; 

		try{
			String activeHost = getData(ACTIVE_HOST);
			String activePort = getData(ACTIVE_PORT);

			logMessage = methodName + " ACTIVE_HOST :" + activeHost +" ,ACTIVE_PORT  :" + activePort; 
			printOut(logMessage);

			// When the executor reported an active host and port, they replace the fields used on
			// the next run's command line. If no data is stored, getData returns null and the
			// equalsIgnoreCase call throws; the catch below logs it, and the method returns null.
			if (!activeHost.equalsIgnoreCase(NONE) && !activePort.equalsIgnoreCase(NONE)) {
				rabbitMQHost = activeHost;
				rabbitMQPort =  activePort; 
				logMessage = methodName + "After changed  ACTIVE_HOST :" + rabbitMQHost +" ,ACTIVE_PORT  :" + rabbitMQPort; 
				printOut(logMessage);
			}

			responseString = getData(endPointURL);
			printOut(methodName + "Measure for the  endPointURL  :" + endPointURL+ "   , " + responseString);

			if(responseString == null || responseString.trim().length()==0){
				logMessage = methodName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE + targetHost + RETURNING_INFO_MESSAGE;
				putWarningMessageToLogfile(logMessage) ; 
				logMessage ="";
				return null;
			}

		}catch(Exception e){
			printOutStackTrace(methodName + "Error :" ,e);
		}
		return responseString;
	}

	/**
	 * Each character of separator counts as a delimiter on its own, so "~!~" splits on every ~ and
	 * every !. Empty tokens are dropped, e.g. "A~!~B" gives [A, B]. A null stringData throws
	 * inside the try, which logs it and returns an empty list.
	 */
	protected ArrayList getTokenString(String stringData, String separator ) {

		String methodName = methodNameTemplate("getTokenString"); 
		ArrayList myList = new ArrayList();
		String tempStr = ""; 
		try {

			StringTokenizer st = new StringTokenizer(stringData,separator);    
			while (st.hasMoreTokens()) {
				tempStr = st.nextToken().trim();
				myList.add(tempStr); 

			}       

		}catch(Exception e){
			printOutStackTrace(methodName , e);
		}
		return myList;

	}  
	/**
	 * Splits on exact occurrences of separator and keeps empty pieces. For example, "a,,b" with
	 * "," gives [a, "", b]. Null or empty input returns null. Each new search starts one character
	 * past the previous match.
	 */
	private ArrayList myTokenizer( String stringData, String separator){

		String methodName = methodNameTemplate("myTokenizer"); 
		if(stringData == null  || stringData.length()==0){
			return null;
		}
		ArrayList listResult = new ArrayList();
		int start=0;
		int end = stringData.indexOf(separator);

		while (end >= 0) {
			String substring = stringData.substring(start, end);
			listResult.add(substring);
			printOut(methodName + "Measure for the  substring  :" + substring);
			start = end +1; 
			end = stringData.indexOf(separator, start);
		}
		String lastSubstring = stringData.substring(start);

		printOut(methodName + "Measure for the last substring  :" +lastSubstring);

		listResult.add(lastSubstring);

		return listResult;
	} 

	/**
	 * Builds a java command that runs the REST executor class with every connection parameter,
	 * then runs it through getExecOutputLines. It returns the concatenated standard output lines,
	 * or "" when nothing usable comes back.
	 */
	public String getDataFromExe() {

		String methodName = methodNameTemplate("getDataFromExe"); 
		String resultStr = "";
		heapDumpPath = null;
		javaOptions = "java";
		try {
			String os = System.getProperty("os.name");
			String javaVersion = System.getProperty("java.version");
			String arch = System.getProperty("os.arch");
			// Versions are compared as strings, character by character. "11.0.2" sorts above
			// "10.0" and takes the first branch. "1.8.0_292" sorts below "10.0", because '.' comes
			// before '0', but above "1.7", so it takes the second branch.
			if(javaVersion.compareTo("10.0") > 0) // jdk version checking
			{
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if(os != null && os.toLowerCase().indexOf("win") >= 0){
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
				printOut(methodName+"javaVersion 10.0 HeapDumpPath :"+heapDumpPath);
			}
			else if(javaVersion.compareTo("1.7") > 0) // jdk version checking
			{
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if(os != null && os.toLowerCase().indexOf("win") >= 0){
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
				printOut(methodName+"javaVersion 1.7  HeapDumpPath :"+heapDumpPath);
			}
			else if(javaVersion.compareTo("1.6") > 0) // jdk version checking
			{
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if(os != null && os.toLowerCase().indexOf("win") >= 0){
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
				printOut(methodName+"javaVersion 1.6 HeapDumpPath :"+heapDumpPath);
			}
			// heapDumpPath stays null when no branch matched, and then only the bare "java" is
			// used.
			if(heapDumpPath != null){
				printOut(methodName+" HeapDumpPath :"+heapDumpPath);
				javaOptions += " "+heapDumpPath;
				printOut(methodName+" HeapDumpPath :"+heapDumpPath+" java options : "+javaOptions);
			}

		}catch(Exception ex){
			printOutStackTrace(methodName + "Error while set the heapDumpPath to call rexec process  :" ,ex);
		}
		printOut(methodName+" javaOptions "+javaOptions);
		
		// These are identity checks against the constants the constructor assigns. So the
		// truststore option is added only when both the key file and its password were actually
		// supplied.
		if(privateKeyFile != NONE &&  privateKeyFile != NULL && privateKeyFilePassword != NONE && privateKeyFilePassword != NULL){
			javaOptions = javaOptions+" -Djavax.net.ssl.trustStore="+trustStoreFile;
			printOut(methodName+"Calling MTLS enabled  javaOptions "+javaOptions);
		}		

		ArrayList bufArraylist = new ArrayList();
		// The password goes onto the command line only in EgCrypt-encrypted form.
		String aRabbitMQPassword = EgCrypt.encrypt(rabbitMQPassword,true);
		String argsText = " -host " + rabbitMQHost + " -port " + rabbitMQPort + " -username " + rabbitMQUser + " -password " + aRabbitMQPassword 
				+ " -timeout " + collectionTimeout + " -rptName " + reportingName + " -entity " + entity +" -log_size "+debugLogSizeLimitInMB+" -private_key_file  "+privateKeyFile+" -private_key_file_password "+privateKeyFilePassword+" -tls_version "+tlsVersion+" -ssl "+isSSL+" -abs_path "+installdir;

		String classpath = "";
		String executeProgram = "";
		boolean isWindowsOS = false;
		String javaVersion = "";

		try
		{
			String os = System.getProperty("os.name");

			os = os.toLowerCase();

			javaVersion = System.getProperty("java.version");

			// Any version string that sorts after "1.5" counts as new, and that adds -client on
			// Windows and non-AIX systems.
			if (javaVersion.compareTo("1.5") > 0){ // jdk version checking
				javaVersion = "new";
			}
			else{
				javaVersion = "old";
			}

			if(os.indexOf("win") >= 0){  // windows OS
				isWindowsOS = true; 
			} 
			else
				isWindowsOS = false;

			// Because javaOptions starts with "java", appending it to the jre\bin\ path names the
			// java binary, e.g. <install dir>\jre\bin\java -XX:... On Windows the call runs
			// through cmd.exe /c with a quoted, semicolon-separated classpath.
			if(isWindowsOS){ // Finally preparing execute program script for os accordingly

				executeProgram =   EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
				classpath =  EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar;" +  EgInstallInfo.getInstallDir()+"\\lib\\eg_util.jar;" +  EgInstallInfo.getInstallDir()+"\\lib\\commons-codec.jar;" +  EgInstallInfo.getInstallDir()+"\\agent\\lib\\json-simple-1.1.1.jar";

				if (javaVersion.equals("new")){
					executeProgram = "cmd.exe /c "+ executeProgram + javaOptions + " -client -cp \""+ classpath + "\"" +BASE_REST_EXECUTOR_CLASS +  argsText;
				}else{
					executeProgram = "cmd.exe /c "+ executeProgram + javaOptions + " -cp \""+ classpath + "\"" + BASE_REST_EXECUTOR_CLASS + argsText;
				}

			}else if( os.indexOf("aix") >= 0){ 

				classpath =  EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" +  EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:" +  EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar:" +  EgInstallInfo.getInstallDir() +"/agent/lib/json-simple-1.1.1.jar";

				// AIX uses the fixed JRE path with no -client flag. The classpath is separated by
				// colons.
				executeProgram =  "/opt/egurkha/jre/bin/" + javaOptions  + " -cp " + classpath + BASE_REST_EXECUTOR_CLASS+  argsText;

			}else{
				classpath =  EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar:" +  EgInstallInfo.getInstallDir() + "/lib/eg_util.jar:" +  EgInstallInfo.getInstallDir() + "/lib/commons-codec.jar:" +  EgInstallInfo.getInstallDir() +"/agent/lib/json-simple-1.1.1.jar";

				if (javaVersion.equals("new")){
					executeProgram =  "/opt/egurkha/jre/bin/" + javaOptions  +  " -client -cp " + classpath + BASE_REST_EXECUTOR_CLASS+  argsText;		
				}else{
					executeProgram =  "/opt/egurkha/jre/bin/" + javaOptions  + " -cp " + classpath + BASE_REST_EXECUTOR_CLASS+  argsText;
				}

			}

			// the private key password is masked in the log
			printOut(methodName+"Inside execute program "+executeProgram.replace(" -private_key_file_password "+privateKeyFilePassword, " -private_key_file_password ****"));

			printOut(methodName+"Going to call getExecOutputLines to execute"+BASE_REST_EXECUTOR_CLASS);
			// Element 0 of the result is read as the process's standard output lines and element 1
			// as its error lines.
			ArrayList outerList=egutil.getExecOutputLines( executeProgram );
			printOut(methodName+"Completed  getExecOutputLines method call for"+BASE_REST_EXECUTOR_CLASS);

			// A short or null result is only warned about; the next line still indexes into it,
			// and a failure there is caught below.
			if(outerList == null || outerList.size() < 2){
				logMessage = methodName + "Rexec process returned null or some exception "+ outerList;
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			bufArraylist = (ArrayList)outerList.get(0);

			if(outerList != null && !outerList.isEmpty() && outerList.size() > 0){
				ArrayList errArrayList = new ArrayList();
				errArrayList = (ArrayList)outerList.get(1);

				if(errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() >0 ){
					logMessage = methodName + "Rexec process some exception : errArrayList  "+errArrayList; 
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}
			}

		}catch(Exception ex){
			printOutStackTrace( methodName + "Error while rexec process :" ,ex);
		}
		printOut(methodName + "Output ArrayList  :" + bufArraylist);

		if(bufArraylist != null && !bufArraylist.isEmpty() && bufArraylist.size() > 0){
			for(int i=0;i<bufArraylist.size();i++){
				String ouputToMethod = ""+bufArraylist.get(i);
				printOut(methodName + "Output ArrayList Before adding  :" + ouputToMethod);
				// Lines starting with "-" are skipped, and all other lines are joined with no
				// separator between them.
				if(ouputToMethod.startsWith("-") ){
					printOut(methodName + "Skipping the line "+ouputToMethod);
					continue;
				}else{
					resultStr += bufArraylist.get(i);
				}    			    
			}    		

		}
		printOut(methodName + "Output ArrayList After construct   :" + resultStr);
		return resultStr;
	}   


	/**
	 * Collects fresh data at most once per measure window for each reportingName, with all tests
	 * on one host serialized. The first caller after 90% of measurePeriod runs the executor
	 * process and stores the parsed sections; later callers in the window return at once.
	 * measurePeriod is compared directly against milliseconds. With 300000, the threshold is
	 * 270000: a call 100 s after the last collection reuses data, and a call 280 s after collects.
	 */
	protected void setData()  
	{ 

		String methodName = methodNameTemplate("setData"); 
		long start = 0L;
		start = System.currentTimeMillis();
		long before = System.currentTimeMillis();
		int endPointCount = 0;
		printOut(methodName + "Entered in setData() block");
		String exceptionMessage= "";

		String mySync = (String)syncHash.get(targetHost);
		// Double-checked creation of the per-host lock under syncString. A null targetHost makes
		// Hashtable.get throw, and the caller getJSONDataFromURL catches that.
		if (mySync == null || mySync.trim().length() == 0){//Checking the sync object is available or not for the specific host.
			synchronized (syncString){
				mySync = (String)syncHash.get(targetHost);
				if (mySync == null){
					syncHash.put(targetHost, new String(targetHost));
					mySync = (String)syncHash.get(targetHost);
					printOut(methodName + "mySync value is :" +mySync);
				}		
			}
		}
		synchronized (mySync){
			long testInvocationTime = System.currentTimeMillis();

			Long ltemp = null;
			try{
				ltemp = (Long)ht_lastTime.get(reportingName);
			}catch(Exception e){

			}
			long timeOfLastMeasure = 0;
			if (ltemp != null){
				timeOfLastMeasure = ltemp.longValue();
			}
			// With no stored time, timeOfLastMeasure is 0, so the very first call always collects.
			long diff = testInvocationTime - timeOfLastMeasure;
			printOut(methodName +"   diff  value :" +diff );
			printOut(methodName +"   measurePeriod  value :" +measurePeriod);
			boolean needNewData = true;
			// needNewData false means this call collects; true means the data is reused.
			if (diff >= (0.9 * measurePeriod) ){
				needNewData = false;
				timeOfLastMeasure = testInvocationTime;
				synchronized (syncString2){
					try{
						if (ht_ht_monValues != null){
							measureData = (Hashtable)ht_ht_monValues.get(reportingName); 
							if (measureData != null){
								// The old section table is removed before collecting. Until the
								// store at the end, getData returns null for this reportingName.
								ht_ht_monValues.remove(reportingName);
							}		
						}else{
							ht_ht_monValues = new Hashtable();
						}
						// The start time is stored now, so a collection that fails still uses up
						// the window, and the next collection waits for it to pass.
						ht_lastTime.put(reportingName, new Long(timeOfLastMeasure));		
					}catch (Exception e){

						printOutStackTrace( "Inside syncString2 :" ,e);
						e.printStackTrace();
						return;
					}
				}
			}
			printOut(methodName +" data status :"+needNewData);
			if (! needNewData){
				printOut(methodName +"It is the time to collect measures(nearly 90% measure period over) ,and the test  who is invoke the collection is "+ entity);

				try{
					printOut(methodName + "To getConnection for " + entity);

					measureData = new Hashtable();						

					printOut(methodName + " Going to call getExec method ");
					String collectedTextFromRest = getDataFromExe();									
					printOut(methodName + " Completed getExec method ");						

					if(deep_debug) printOut(methodName + " Data from getExec method :" + collectedTextFromRest);

					String endPoint  = "";
					String  queuesColletedData = "";
					String  connectionsColletedData = "";
					String  channelsColletedData = "";
					String  overViewColletedData = "";
					String  exchangesColletedData = "";
					String  nodesColletedData = "";
					String  vhostsColletedData = "";
					String activeHostAndPort = "";

					if (collectedTextFromRest != null && collectedTextFromRest.trim().length() > 0){

						// Everything before the first RABBITMQ_REST_OUTPUT tag is discarded. If
						// the tag is absent, substring(-1) throws; the outer catch then skips the
						// store below, and no data is kept for this reportingName.
						String jsonText = collectedTextFromRest.substring(collectedTextFromRest.indexOf(RABBITMQ_REST_OUTPUT));

						if(jsonText.startsWith(RABBITMQ_REST_OUTPUT))
						{
							// The expected shape is
							// RABBITMQ_REST_OUTPUT:~!~RABBITMQ_QUEUE_OUTPUT:<text>~!~RABBITMQ_NODES_OUTPUT:<text>...,
							// with one tagged piece per section.
							String REST_OUTPUT_TOKEN = RABBITMQ_REST_OUTPUT + SEPERATOR_1; 
							String text1  =  jsonText.substring(REST_OUTPUT_TOKEN.length());
							printOut(methodName + "Text 1 :" + text1);
							try{
								ArrayList arraylist = getTokenString(text1, SEPERATOR_1);

								printOut(methodName + "After tokenize the text1 data  :" + arraylist);

								if (arraylist != null && !arraylist.isEmpty() && arraylist.size() > 0){

									for(int i=0;i<arraylist.size();i++ ){

										String stringValue = "" + arraylist.get(i);

										if(stringValue != null && stringValue.trim().length() > 0){
											printOut("********** S :"+stringValue);
											// Each piece is matched by prefix and stored without
											// its tag. Unknown prefixes are ignored, and a
											// repeated prefix overwrites the earlier value.
											if(stringValue.startsWith(RABBITMQ_QUEUE_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_QUEUE_OUTPUT.length());
												measureData.put(QUEUES, value); 

											}else if(stringValue.startsWith(RABBITMQ_CONNECTIONS_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_CONNECTIONS_OUTPUT.length());
												measureData.put(CONNECTIONS, value);

											}else if(stringValue.startsWith(RABBITMQ_CHANNELS_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_CHANNELS_OUTPUT.length());
												measureData.put(CHANNELS, value);

											}else if(stringValue.startsWith(RABBITMQ_OVERVIEW_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_OVERVIEW_OUTPUT.length());
												measureData.put(OVERVIEW, value);

											}else if(stringValue.startsWith(RABBITMQ_EXCHANGES_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_EXCHANGES_OUTPUT.length());
												measureData.put(EXCHANGES, value);

											}else if(stringValue.startsWith(RABBITMQ_NODES_OUTPUT)){


												String value = stringValue.substring(RABBITMQ_NODES_OUTPUT.length());
												measureData.put(NODES, value);
											}else if(stringValue.startsWith(RABBITMQ_VHOSTS_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_VHOSTS_OUTPUT.length());
												measureData.put(VHOSTS, value);

											}else if(stringValue.startsWith(RABBITMQ_ACTIVE_HOST_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_ACTIVE_HOST_OUTPUT.length());
												measureData.put(ACTIVE_HOST, value);

											}else if(stringValue.startsWith(RABBITMQ_ACTIVE_PORT_OUTPUT)){

												String value = stringValue.substring(RABBITMQ_ACTIVE_PORT_OUTPUT.length());
												measureData.put(ACTIVE_PORT, value);

											}
										}else{
											logMessage = methodName + "tokenize error ";
											putWarningMessageToLogfile(logMessage);
											logMessage = ""; 
										}
									}
								}else{
									printOut(methodName + "Text 1  tokenize error :" + text1);
								}
							}catch(Exception e){
								printOutStackTrace(methodName + "Exception while parsing the json text value " , e);
							}

							printOut(methodName + "Performance and status  measure data  :"+measureData);

						}else{
							logMessage = "Output not available ,please check the log from agent/logs folder for more details";
							putWarningMessageToLogfile(logMessage);
							logMessage = ""; 
						}
					}else{
						logMessage = "JSON Text Output is empty or null  ,please check the log from agent/logs folder for more details";
						putWarningMessageToLogfile(logMessage);
						logMessage = "";  

					}

					// The table is stored even when it is empty, and getData treats an empty table
					// as no data. The time stamp is refreshed to the end of the collection.
					synchronized (syncString2){
						try{
							if (ht_ht_monValues == null){
								ht_ht_monValues = new Hashtable();
							}
							ht_ht_monValues.put(reportingName, measureData);
							ht_lastTime.put(reportingName, new Long(System.currentTimeMillis()));

						}catch(Exception e){
							e.printStackTrace();
							printOutStackTrace(methodName + "Exception while setting data values  : " ,e);
						}
					}					
				}catch(Exception e){
					e.printStackTrace();
					printOutStackTrace( methodName + "exception raised while data collection :" ,e);
				}

				printOut(methodName + "All of the data collection process is completed ,Total time took to collect " +(System.currentTimeMillis() - before) +"ms." );
			}else{
				printOut(methodName +"No need to invoke the data collection ,Data already collected and the test who is coming to collect the data is "+entity);
				printOut(methodName +"setData took "+( System.currentTimeMillis() - before) +"ms.");
			}
		}
	}


	/**
	 * Returns one section's text for this test's reportingName, so tests sharing a reportingName
	 * share data. It returns null when no map exists, when the table is missing or empty, or when
	 * the key is absent.
	 */
	protected String getData(String key) { 

		String methodName = methodNameTemplate("getData"); 
		Hashtable temp = null;
		String tempStr = null;
		synchronized (syncString2){
			try {
				if (ht_ht_monValues == null){
					return null;
				}
				temp = (Hashtable)ht_ht_monValues.get(reportingName);
				if (temp == null || temp.size() == 0){
					printOut(methodName +"No data for the test key : " + key); 
					return null;
				}
				tempStr = (String)temp.get(key);
				if (tempStr != null){
					return tempStr; 
				}
			}catch (Exception e) {

				e.printStackTrace();
				printOutStackTrace( "Exception in getData for the test key : " + key ,e); 
			}
		}
		return null;
	}

	/**
	 * Rounds to two decimal places.
	 */
	protected double roundDouble(double value){
		double returnvalue=0;
		int decimalPlace =2;

		returnvalue = roundDouble(value, decimalPlace);

		return returnvalue;
	}


	/**
	 * Rounds by building the result as text. For example, with 3.14159 and precision 2: adding
	 * 0.005 gives 3.14659. The integer part "3" is split off, leaving 0.14659, and (1.14659 * 100)
	 * truncates to 114. Dropping the leading 1 gives ".14", so the text is "3.14". That text goes
	 * through EgDbInfo.formatValue and is parsed back to 3.14. Any exception is logged and returns
	 * 0.
	 */
	protected double roundDouble(double value, int precision){

		String methodName = "[ roundDouble ];"; 
		double result=0;
		try{

			String doubleWithRounding = "";
			if (precision <= 0){
				// Precision 0 or less rounds half away from zero to an integer, e.g. 2.5 gives 3
				// and -2.5 gives -3.
				doubleWithRounding += "" + (int)(value + (value > 0 ? 0.5 : -0.5));
			}else{
				String beforeDot = "";
				// The sign is kept as text and the value made positive. For example, -2.5 becomes
				// "-" plus 2.505, which gives "-2.50" and then -2.5.
				if (value < 0){
					beforeDot += "-";
					value *= -1;
				}
				double temp = value + 0.5 * Math.pow(10, -precision);	    		
				if (temp > 1){
					int integerBeforeDot = (int)temp;
					beforeDot += "" +integerBeforeDot;
					temp -= integerBeforeDot;
				}else{
					beforeDot += "0";
				}
				String afterDot = "";
				if (temp > 0){
					// Adding 1 before scaling keeps leading zeros in the fraction. For example,
					// 0.05 scaled gives 105, and dropping the leading 1 leaves "05".
					afterDot =  "" + (int)((temp + 1) * Math.pow(10, (double)precision));	  
					afterDot = "."+ afterDot.substring(1);
				}
				doubleWithRounding += beforeDot + afterDot;

				// A non-empty value from formatValue replaces the text built here; an empty result
				// keeps the local text.
				String tempStr = EgDbInfo.formatValue(doubleWithRounding);
				if((tempStr!=null )&&(tempStr.trim().length()!=0))
				{
					doubleWithRounding = tempStr;
				}

			}
			Double myDouble = new Double(doubleWithRounding);
			// A NaN parse result is reported as 0.
			if(myDouble.isNaN())
				result = 0;
			else
				result =  myDouble.doubleValue();

		}catch(Exception e){
			printOut(methodName+"Error in  roundDouble method :"+e.toString());
			putErrorMessageToLogfile("Error in  roundDouble method :"+e.toString());
		}    

		return result;
	}

}

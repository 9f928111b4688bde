/*
 * Collects WebLogic server health counts for five states (ok, warn, overloaded, critical, failed)
 * and reports them as one measure row. The constructor reads the test parameters and a debug-log
 * size limit from an INI file, builds the base URL and the t3/t3s protocol, and derives both the
 * JSP and the agent timeouts. computeMeasures and main go through debugComputeMeasures, which gets
 * raw lines from returnMeasures and parses them into counts and per-state lists kept in public
 * fields. returnMeasures either runs WLCommandExecute against a weblogic.jar path or sends an
 * HTTP(S) request to a JSP, polled by checkForTimeout. The logging helpers write to stdout, the
 * error log and, when the size limit is above zero, a rotating debug file shared through a static
 * synchronized method.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLHealthTest extends GenericTest {
	
	/**
	 * The constructor overwrites both with the user and password parameters, so these initial
	 * values only hold until construction finishes.
	 */
	private String user = "system";
	private String password = "weblogic";
	/**
	 * Set from the "ssl" parameter through Boolean, so it is true only when that text equals
	 * "true", ignoring case.
	 */
	private boolean isSsl = false;
	static final String  EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR ="monitoring";
	private String uri = EGURKHA_NAME + "/WLHealthTestUsingJMX.jsp";
	private String server = "";
	/**
	 * Agent-side limit in milliseconds used by checkForTimeout, computed at the end of the
	 * constructor.
	 */
	private long timeout;
	private int defVersion =0;
	/**
	 * Stays 0 unless a version parameter is given; debugComputeMeasures collects nothing when this
	 * is below 6.
	 */
	private int version = defVersion;
	private String url;
	private String ssl;
	/**
	 * Passed to the jar utility; the constructor switches it to t3s whenever SSL is on.
	 */
	private String protocol = "t3";
	private String s_useWarFile="Yes";
	/**
	 * True selects the HTTP JSP path in returnMeasures; false selects the WLCommandExecute path
	 * with weblogicJarLoc.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String tempHost = "";
	protected boolean useJMX = false;
	/**
	 * Set to true by checkForTimeout when the connection thread does not finish in time.
	 */
	boolean timeoutHappened = false;
	/**
	 * Scratch text for warning and error calls; each caller resets it to "" after logging.
	 */
	String logMessage	= "";
	String strLogSizeLimitInMB	= null;
	protected static final String TEST_NAME = "WLHealthTest";
	protected static final String LOG_FILE_NAME = "WLHealthTestLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "WLHealthTestLogSizeLimitInMB";
	/**
	 * Debug file that debugLogToFile appends to and rotates to a ".1" copy.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	
	/**
	 * The level tags are padded to the same width so the bracketed fields line up in the log.
	 */
	protected static final String DEBUG 	= "DEBUG    ";  
	protected static final String ERROR 	= "ERROR    "; 
	protected static final String INFO	 	= "INFO     "; 
	protected static final String CRITICAL  = "CRITICAL ";
	protected static final String WARNING   = "WARNING  ";
		
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	protected static final double MB_TO_BYTES = 1024 * 1024;
	/**
	 * A limit of 0 keeps every debugLogToFile call from running, because each caller checks for a
	 * value above zero.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0; // VALUE IS SET TO 0 IN ORDER TO TURN OFF DEBUG
	/**
	 * Despite the name, this holds bytes once the constructor has converted it; for example, an
	 * INI value of 5 becomes 5 * 1048576 = 5242880.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;

	protected static final String COLON = ":";
	/*
	 * PUT THE NAME OF THE METHOD THAT IDENTIFIES THE CODE POINTS IN THE TEST CLASS
	 */
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures]" + COLON;
	
	/**
	 * Seconds the JSP may spend; it is sent as the timeout query parameter and is the base of the
	 * agent timeout.
	 */
	protected long jspTimeout = 1l;
	/**
	 * Guard so enableSSLForHTTPS installs the HTTPS defaults only once per instance.
	 */
	boolean isSSLEnabled = false;
	
	/**
	 * Each list holds the $-separated entries of one state from the latest parse; a parse replaces
	 * it and freeTest empties it.
	 */
	public ArrayList  healthOkArrayList = new ArrayList();
	public ArrayList  healthWarnArrayList = new ArrayList();
	public ArrayList  healthCriticalArrayList = new ArrayList();
	public ArrayList  healthFailedArrayList = new ArrayList();
	public ArrayList  healthOverloadedArrayList = new ArrayList();
	
	/**
	 * True only when a trust key store is configured for the jar path; returnMeasures then hands
	 * all four trust store values to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore		= null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType  = null;
	String customTrustKeyStorePassPhrase = null;
		
	public WLHealthTest(String[] args) {
		super(args);

		isNewDynamicInfoTest = true;
		final String methodName = methodNameTemplate("Constructor");		
		
		// The value is in MB under AGENT_SETTINGS; a missing or empty entry leaves debug file
		// logging off.
		strLogSizeLimitInMB	= new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",false).getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
		if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try {
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);

				/*
				 * NOW, CONVERT THAT VALUE INTO BYTES
				 */
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
						
				printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			}
			catch(Exception e) {
				// An unparsable limit falls back to 0, which turns file logging off instead of
				// failing construction.
				printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString());
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
			}
		}
		else {
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
		}		
		printOut(methodName + "Loaded the class successfully");
		
		// Any of these can be null when the parameter is not configured; only server is defaulted
		// below.
		user = getValueForParam("user");
		password = getValueForParam("password");
		server = getValueForParam("server");
		ssl = getValueForParam("ssl");
		url = getValueForParam("url");

		String encryptPass = getValueForParam("encryptPass");
		s_useWarFile = getValueForParam("useWarFile");
		
		
		// A null useWarFile keeps the JSP path; any value other than "Yes" or "true" switches to
		// the jar path.
		if(s_useWarFile != null && (!s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile.equalsIgnoreCase("true")))
		{
			b_useWarFile = false;
			
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
			{
				weblogicJarLoc = "";
				
				printOut(methodName + "weblogicJarLoc is: null");
			}
			
			// Backslashes become slashes before the jar name is appended, so an empty location
			// yields "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
			printOut(methodName + "weblogicJarLoc is :" + weblogicJarLoc);
			
			// ssl is parsed here as well as below, because the trust store parameters are read
			// only on the jar path with SSL on.
			if ( ssl != null ) {
				isSsl = (new Boolean(ssl)).booleanValue();
			}
			if(isSsl){
				/*Trust Key Store */

				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println( reportingName + COLON + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
				
				// "none", "null" or blank all mean no custom trust store, and the flag stays
				// false.
				if(wlSSLTrustKeyStore == null ||  wlSSLTrustKeyStore.equalsIgnoreCase("none") || wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0){
						/*Null or None, no custom trust key store */
						useSSLTrustStoreFlag = false;
				}else{
						/* Go with custom trust key store */
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println( reportingName + COLON + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
				}
				
				
				/*Trust Key Store File Name */
				
				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println( reportingName + COLON + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
				
				if(customTrustKeyStoreFileName == null ||  customTrustKeyStoreFileName.equalsIgnoreCase("none") || customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0){
						/*Null or None */
						System.out.println( reportingName + COLON + entity + " :  customTrustKeyStoreFileName is null or none   ");
				}else{
						/* Go with this value */
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
						System.out.println( reportingName + COLON + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
				}
				
				/*Trust Key Store Type */
				
				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println( reportingName + COLON + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
				
				if(customTrustKeyStoreType == null ||  customTrustKeyStoreType.equalsIgnoreCase("none") || customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0){
						/*Null or None */
						System.out.println( reportingName + COLON + entity + " :  customTrustKeyStoreType is null or none  ");
				}else{
						/* Go with this value */
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
						System.out.println( reportingName + COLON + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
				}
				
				/*Trust Key Store Pass Phrase */
				
				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				// The pass phrase is masked in both log lines; only whether it is null shows.
				System.out.println( reportingName + COLON + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "******"));
				
				if(customTrustKeyStorePassPhrase == null ||  customTrustKeyStorePassPhrase.equalsIgnoreCase("none") || customTrustKeyStorePassPhrase.equalsIgnoreCase("null") || customTrustKeyStorePassPhrase.trim().length() == 0){
						/*Null or None */
						System.out.println( reportingName + COLON + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
				}else{
						/* Go with this value */
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println( reportingName + COLON + entity + " :  customTrustKeyStorePassPhrase is " + "******");
				}
			}
		} else {
			b_useWarFile = true;
		}
		
		
		// When encryptPass is "true", the password is passed through EgCrypt.encrypt before any
		// later use.
		if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
			 password = EgCrypt.encrypt(password, true);
		}
			
		// An empty server keeps the string concatenations below from printing "null";
		// returnMeasures still rejects it on the jar path.
		if ( server == null ) {
			server = "";
		}
		if ( ssl != null ) {
			isSsl = (new Boolean(ssl)).booleanValue();
		}
				
		// "10.3" is cut to "10" and parsed as 10; a non-numeric value such as "abc" becomes 9; a
		// missing value or "none" keeps 0, which skips collection.
		if (version == 0) {
			String p_version = getValueForParam("version");
			if (p_version != null && !p_version.equalsIgnoreCase("none")) {
				int index = p_version.indexOf(".");
				if (index >= 0) {
					p_version = p_version.substring(0, index);
				}
				try {
					version = Integer.parseInt(p_version);
				}
				catch (Exception e) {
					version = 9;
				}
			}
		}

		printOut(methodName + "Version is "+version);
		tempHost = IPV6Helper.getValidIPAddress(this.targetHost);
		if ( url == null || url.equals("") ) {
			if ( isSsl ) {
				url = "https"+"://"+tempHost+":"+this.portNo;
				protocol = "t3s";
			} else {
				url = "http"+"://"+tempHost+":"+this.portNo;	
				protocol = "t3";
			}
		} else {
			// A configured url is lowercased; with SSL on and no "https" in it, every "http" is
			// rewritten to "https" by findAndReplaceString.
			url = url.toLowerCase();
			if ( isSsl ) {
				if (url.indexOf("https") < 0) {
					url = findAndReplaceString(url,"http","https");
				}
				protocol = "t3s";
			}
		}
		printOut(methodName + "URL after substring   :" + this.url);
		// useJMX is forced on, so the JMX JSP is always the uri used.
		useJMX = true;
		if (useJMX) {
			uri = EGURKHA_NAME + "/WLHealthTestUsingJMX.jsp";
		}
		printOut(methodName + "useJMX  : "+useJMX+",  URI   :"+ uri);

		/*
		 * Read the jsp timeout parameter. If it is not configured, or is not less than
		 * the test frequency, use a third of the test frequency instead.
		 */
		long searlizeTime = (measurePeriod /1000)/3;
		// For example, a measurePeriod of 300000 ms is 300 s, so the default is 100 s; a
		// configured 400 is at least 300 and drops to 100, while 60 is kept.
		long defaultJspTimeout = searlizeTime;
		// This local String shadows the long timeout field until the end of the constructor, so
		// the log line below prints the configured text.
		String timeout = getValueForParam("jspTimeout");
		if(timeout == null || timeout.trim().length() == 0 || timeout.equalsIgnoreCase("null") || timeout.equalsIgnoreCase("none")){
			jspTimeout = defaultJspTimeout;
		}else{
			try{
				jspTimeout = Long.parseLong(timeout);
				if(jspTimeout >= (measurePeriod /1000)){
					
					jspTimeout = defaultJspTimeout;
					printOut(methodName + " Configured JSP timeout is more than test frequceny, so setting default values " + timeout );
				}
			}catch(Exception e){
				jspTimeout = defaultJspTimeout;
			}
		}	
		// Agent side timeout in milliseconds: the jsp timeout plus 20 seconds for connection and SSL handshake.
		this.timeout = (jspTimeout * 1000) + 20000;
		
		printOut(methodName + " JSP timeout String " + timeout );
		
	}
	
	/**
	 * Replaces every per-state list with an empty one, so entries from the previous run are
	 * dropped.
	 */
	public void freeTest() {
		healthOkArrayList = new ArrayList();
		healthWarnArrayList = new ArrayList();
		healthCriticalArrayList = new ArrayList();
		healthFailedArrayList = new ArrayList();
		healthOverloadedArrayList = new ArrayList();
	}
	
	/**
	 * Command-line entry: the value after -password is decrypted and cut at the "~EG~" marker
	 * before the test is built; a trailing -password with no value would index past args.
	 */
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String val = args[i];
			if ( val.equalsIgnoreCase("-password") ) {
				String password = EgCrypt.decrypt(args[i+1]);
				int index = password.indexOf("~EG~");
				if (index != -1) {
					password = password.substring(0,password.indexOf("~EG~"));
				}
				args[i+1] = password;
				break;
			}
		}
		WLHealthTest resourcesTest = new WLHealthTest(args);
		Hashtable h = new Hashtable();
		// printit true only logs the measure row instead of adding it.
		resourcesTest.debugComputeMeasures(h, true);
	}

	public void computeMeasures(Hashtable hash) {
		// Agent entry point; printit false makes the parsed row go to addNewMeasure.
		debugComputeMeasures(hash, false);
	}
	
	public void debugComputeMeasures(Hashtable hash, boolean printit) {
		
		final String methodName = DEBUG_COMPUTE_MEASURE_METHOD_NAME;
		
		long methodStartTime = System.currentTimeMillis();
		
		// -5 marks a state that the response never mentioned; it is what is reported for any state
		// missing from the parsed line.
		double ok = -5;
		double warn = -5;
		double critical = -5;
		double failed = -5;
		double overloaded = -5;
		
		printOut(methodName 
				+ "Host   :" + targetHost
				+", Port   :" + portNo
				+" ,User   :" + user
				+", Server   :" + server
				+", SSL   :" + ssl
				+", URL   :" + url
				+", isSsl   :" + isSsl
				+" ,JSP timeout "+jspTimeout
				+"  ,Agent test timeout "+ timeout);
		// For versions below 6, nothing is collected and no measure is added.
		if (version >= 6){
			printOut(methodName+  "calling method return measure for version greater than 6 "
					+ "  and version value   :" + version);
			ArrayList output = new ArrayList();
			output = returnMeasures();
			
			// A null or empty result from returnMeasures returns without adding any measure, not
			// even an empty one.
			if (output == null || output.isEmpty() || output.size () == 0 ) {
				printOut(methodName+  "Output ArrayList size is null or empty "
						+ ",so returning");
				return;
				
			}
			printOut(methodName+  "Output ArrayList size is    :" 
					+output.size() +",  ArrayList output is " 
					+ output);
			
			// Each line is expected as NAME:HEALTH_OK#a$b,HEALTH_WARN#-,... with exactly one colon
			// and exactly five comma-separated parts; later lines overwrite values set by earlier
			// ones.
			for(int index =0; index < output.size();index++){
				String val = (String)output.get(index);
				if(val != null ){
					StringTokenizer val1 = new StringTokenizer(val,":");
					int tokens = val1.countTokens();
					
					// Any other colon count, such as an extra colon in an entry name, aborts the
					// whole run with a null measure, and the timing line at the end is not
					// printed.
					if (tokens != 2){
						
						ArrayList pas  = null;
						addNewMeasure(pas);
						logMessage = methodName + " less than 2 tokens delmiter colon "
							+ ",so returning and assinging addNewMeasure value as null,Token value is :"
							+ val;
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						return ;
					}
					// Skip the test name token
					val1.nextToken();
					String j = val1.nextToken();
					StringTokenizer j1 = new StringTokenizer(j,",");
					tokens = j1.countTokens();
					// A part count other than five also aborts with a null measure, even when
					// printit is true.
					if( tokens != 5 ){
						logMessage  = methodName + " less than 5 tokens delimiter coma "
							+ "and assinging addNewMeasure value as null "
							+ ",Token value is  "+j;
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						ArrayList pas = null;
						addNewMeasure(pas);
						return ;
					}
					
					while(j1.hasMoreTokens()){
						String j2 = j1.nextToken();
						printOut(methodName + "The values are "+ j2);
						// A part without "#" is skipped, so its state keeps the -5 sentinel.
						if(j2.indexOf("#") < 0){
							continue;
						}
						double count = 0;
						// For example, "HEALTH_OK#s1$s2" gives key HEALTH_OK and values "s1$s2",
						// which splits into [s1, s2] for a count of 2; StringTokenizer drops empty
						// pieces, so "s1$$s2" also counts 2.
						String key = j2.substring(0,j2.indexOf("#"));
						String values = j2.substring(j2.indexOf("#") + 1);
						ArrayList HealtTestvalues = new ArrayList();
						// An empty value or "-" means zero entries and leaves the state's list
						// empty.
						if(values == null || values.trim().length() == 0 || values.equalsIgnoreCase("-")){
							count = 0;
						}else{
							try {
									StringTokenizer values1 = new StringTokenizer(values,"$");
									 HealtTestvalues = new ArrayList();
									while(values1.hasMoreElements()){
										String l_values = values1.nextToken();
										HealtTestvalues.add(l_values);
									}
									
									if( HealtTestvalues == null ||  HealtTestvalues.isEmpty() ||  HealtTestvalues.size() <= 0){
										count = 0;
									}else{
										count = HealtTestvalues.size();
									}
								}catch (Exception e) {
									
									printOutStackTrace(methodName , e);		
								}
						}
							
						printOut(methodName +  "State "+ key + ", value :" + count);
						// Keys match ignoring case; an unrecognised key is counted and logged but
						// stored nowhere.
						if (key.equalsIgnoreCase("HEALTH_OK")){
								ok = count;
								healthOkArrayList = HealtTestvalues;
							}
							else if (key.equalsIgnoreCase("HEALTH_WARN")) {
								warn = count;
								healthWarnArrayList = HealtTestvalues;
							}
							else if (key.equalsIgnoreCase("HEALTH_CRITICAL")) {
								critical = count;
								healthCriticalArrayList = HealtTestvalues;
							}
							else if (key.equalsIgnoreCase("HEALTH_FAILED")) {
								failed = count;
								healthFailedArrayList = HealtTestvalues;
							}
							else if (key.equalsIgnoreCase("HEALTH_OVERLOADED")) {
								overloaded = count;
								healthOverloadedArrayList = HealtTestvalues;
							}						
						
					}
				}
			}
			// The row is built in this order (ok, warn, overloaded, critical, failed), not in the
			// order the parts arrive.
			ArrayList a_processAL = new ArrayList();
			
			a_processAL.add(new Double(ok));
			a_processAL.add(new Double(warn));
			a_processAL.add(new Double(overloaded));
			a_processAL.add(new Double(critical));
			a_processAL.add(new Double(failed));
			
			if	(printit == false){		
				addNewMeasure( a_processAL);
			}
			printOut(methodName +  "Measure ArrayList  :"+a_processAL);
		}
		printOut(methodName + "*********** All of the data collection process is completed " +
				",Total time took to collect " + (System.currentTimeMillis()-methodStartTime) + "ms.************");
	}
		
	private ArrayList returnMeasures(){
		
		// Returns the response lines that start with TEST_NAME, or null on any failure, invalid
		// argument or timeout.
		final String methodName = methodNameTemplate("returnMeasures");
		HttpURLConnection connect = null;
		String adjHost = null;
		String adjPort = null;
		
		// The admin server host and port fall back to the target host and port when missing, blank
		// or "none".
		adjHost = getValueForParam("adminServerHost");
		if(adjHost == null || adjHost.trim().length() == 0 || adjHost.equalsIgnoreCase("none")){
			adjHost = targetHost;
		}
		
		
		adjPort = getValueForParam("adminServerPort");
		if(adjPort == null || adjPort.trim().length() == 0 || adjPort.equalsIgnoreCase("none")){
			adjPort = portNo;
		}
		

		if (!b_useWarFile){
			printOut(methodName +  " Calling jar file method  ********* ");
			// The jar path needs a non-blank host, port, server and user and a non-null password;
			// otherwise it logs an error and returns null.
			if(targetHost != null  && targetHost.trim().length() != 0
				&&	portNo != null && portNo.trim().length() != 0
				&&	server != null && server.trim().length() != 0 
				&&	user != null && user.trim().length() != 0 
				&&	password !=null){
				
			WLCommandExecute commandExecute = new WLCommandExecute();
			
			if(useSSLTrustStoreFlag) {
				/* Need to  Set Different creds for the utility */
				commandExecute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
				System.out.println( reportingName + COLON+ entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);	
			}
			
			return commandExecute.executeProgram(weblogicJarLoc,adjHost,adjPort,user,password,server,protocol,"getWLHealthTestUsingJMX");
			
			
			}else{
				putErrorMessageToLogfile(methodName +  " Calling jar file method ,method returns with null due to Invalid arguments " + targetHost+ " "+ portNo + " "+ server + " " + user);
				return null;
			}
		}
		
		Object errObj = null;
		ArrayList al_measures = new ArrayList();
		
		String completeUrl = null;
		try {
			completeUrl = url+"/"+uri+"?"+"name="+EGURKHA_NAME+"&name1="+EGURKHA_MONITOR+
			"&user="+user+
			"&password="+EgURLEncoder.encode(password,"UTF-8")+
			"&host="+adjHost+
			"&port="+adjPort+
			"&server="+server+
			"&timeout="+jspTimeout;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
			Object obj2 = null;
			 
			 String loggedUrl = completeUrl;
			 if (loggedUrl != null) {
				 // The password value is masked before the URL is logged.
				 loggedUrl = loggedUrl.replaceAll("&password=[^&]*", "&password=******");
			 }
	         printOut(methodName + " Version : "+ version + " URL : "+loggedUrl);
	         if (isSsl) { 
	        	 // The HTTPS defaults must be installed before openConnection, because they are
	        	 // read when the connection is created.
	        	 enableSSLForHTTPS();
	         }
	         try {
				URL u = new URL(completeUrl);
				printOut(methodName + "  going to open the HTTP connection " );
				connect = (HttpURLConnection)u.openConnection();
				connect.connect();
				printOut(methodName + "connection opened ");
				// checkForTimeout polls ct.done; code and data are read from the thread only after
				// it reports completion.
				ConnectionThread ct = new ConnectionThread (connect,false);
				printOut(methodName + "ConnectionThread created ");
				ArrayList data = null;
				int code = 0;
//			connect if code is 200 do nothing ; if the code is not equal to 200 then log that into the log file and retrun
				boolean flag = checkForTimeout(ct);
				printOut(methodName+ "flag value for checkForTimeout " + flag);
				if (flag) {
					code = ct.code;
					data = ct.data;
					printOut(methodName+ "HTTP response code : "+ code+"  "+ ", data is "+ data);
				}
				Object ttt = null;
				// Disconnected before the checks so every later return, including the null ones,
				// leaves no open connection.
				connect.disconnect();
				printOut(methodName+ "HTTP connection disconnected ");
				connect = null;
				
				// A timeout leaves code at 0, so both a timeout and a non-200 status return null
				// here.
				if ( flag == false || code != 200 ) {
					logMessage = methodName + "flag :"+flag+" ,code :"+code+" ,so returning with null ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					
					return null;
				}
				
				if ( data == null || data.size() == 0 ) {
					
					logMessage = methodName + "No data has been receieved so return with null ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
				}
				
//				 Process the data
				
				 for ( int i=0; i< data.size(); i++) {
					String temp = (String)data.get(i);
					if ( temp != null && temp.trim().length() > 0) {
						printOut(methodName+ "String value for each iteration  " + temp);
						// Lines that do not start with TEST_NAME are dropped, so other output of
						// the JSP is ignored.
						if ( temp.startsWith(TEST_NAME) ) {
							al_measures.add(temp);
						}
					}
				}
			} catch (Exception e) {
				// Any failure to connect or read disconnects whatever was opened and returns null.
				printOutStackTrace(methodName+ "Error while connect and returing with null data ", e);
				if ( connect != null ) {
					connect.disconnect();
				}
				return null;
			}		
			printOut(methodName+ "al_measures :"+al_measures);
		return al_measures;
		
	}
	
	private void suspendForPeriod(long sleep) {
		final String methodName = methodNameTemplate("suspendForPeriod");
		// Sleeps until the fixed end time; if a sleep ends early, the loop recomputes the
		// remaining time and sleeps again.
		long current_time = System.currentTimeMillis();
		long endTime = current_time + sleep;
		
		while (sleep > 0) {
			try {
				Thread.sleep(sleep);
			} catch (Exception e) {
				printOutStackTrace(methodName+ "Error :", e);
			}
			current_time = System.currentTimeMillis();
			sleep = endTime - current_time;
		}
	}
	
	private boolean checkForTimeout(ConnectionThread ct) {
		final String methodName = methodNameTemplate("checkForTimeout");
		// Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger; returns true
		// as soon as ct.done is seen and false on timeout.
		long totalSleepTime = 0;
		long sleep = 250;
		do {
			if (sleep < EgAgentCommon.minimumSleep)
				sleep = EgAgentCommon.minimumSleep;
			this.suspendForPeriod(sleep);
			
			// done is checked before the slept time is added, so a thread that finishes within the
			// last poll still counts as done.
			if (ct.done) { 
				return true;
			}
			totalSleepTime += sleep;
			
			// For example, a timeout of 120000 ms reaches this after 480 polls of 250 ms, when
			// totalSleepTime hits 120000.
			if (totalSleepTime >= timeout) {
				// The thread is interrupted, then stopped, before false is returned and
				// timeoutHappened is set.
				ct.interrupt();
				Thread.currentThread().yield();
				ct.stop();
				logMessage = methodName + " Inside checkForTimeout method "
											+" due to [ totalSleepTime >= timeout ] condition satisfied ,"
											+"totalSleepTime :"+totalSleepTime+" ,timeout :"+timeout+", so returing false  ";
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				timeoutHappened = true;
				return false;
			}
			
			long timeLeftSleep = sleep;
			// The last sleep is clipped to the time left, so the total never passes timeout by
			// more than one minimum sleep.
			if (( timeout - totalSleepTime) < timeLeftSleep) {
				timeLeftSleep = (timeout - totalSleepTime);
			}
			sleep = timeLeftSleep;
		} while (sleep > 0);
		// Reached only when the remaining time works out to zero or less without the check above
		// firing.
		ct.interrupt();
		Thread.currentThread().yield();
		ct.stop();
		logMessage = methodName + " Inside checkForTimeout method "
									+" due to [ sleepTime <= 0 ] condition satisfied ,"
									+"sleepTime :"+sleep+", so returing false  ";
		putErrorMessageToLogfile(logMessage);
		logMessage = "";
		timeoutHappened = true;
		return false;
	}
	
	private String findAndReplaceString(final String actString,final String oldString,final String newString) {
		final String methodName = methodNameTemplate("findAndReplaceString");
		String strRemaining = actString;
		StringBuffer strBufTemp = new StringBuffer();
		while(strRemaining.indexOf(oldString) > -1){
			strBufTemp.append(strRemaining.substring(0,strRemaining.indexOf(oldString)) + newString);
			strRemaining = strRemaining.substring(strRemaining.indexOf(oldString) + oldString.length(),strRemaining.length());
		}
		if(strRemaining.length() > 0) {
			strBufTemp.append(strRemaining);
		}
		printOut(methodName + "ReplaceString :" + strBufTemp);
		return strBufTemp.toString();	
	}
	
	void enableSSLForHTTPS(){
		/* Enabling SSL support */
	    if (isSsl && !isSSLEnabled) {
		    EgSSL sslInstance = null;
			sslInstance = EgSSL.getInstance();
			sslInstance.enableSSL();
			SSLSocketFactory defaultSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			TrustManager[] tmAll = null;
			MyX509TrustManager x509 = new MyX509TrustManager(); 
			KeyManager[] km = null;
			TrustManager[] tm = { x509 };
			tmAll = tm;
			SSLContext sslCon = null;
			try {
				sslCon = SSLContext.getInstance("SSL");
			} catch (NoSuchAlgorithmException e) {
				printOutStackTrace("[enableSSLForHTTPS]", e);
			}
			try {
				sslCon.init(km, tmAll, new SecureRandom());
			} catch (KeyManagementException e) {
				printOutStackTrace("[enableSSLForHTTPS]", e);
			}
			HttpsURLConnection.setDefaultSSLSocketFactory(sslCon.getSocketFactory());
		  	HttpsURLConnection.setDefaultHostnameVerifier( new MyHostnameVerifier());
		  	isSSLEnabled = true;
	     }
	}

	protected String methodNameTemplate(String methodName) {
		// For example, "returnMeasures" becomes "[returnMeasures] :".
		return "[" + methodName+ "] " + COLON;
	}

	public void printOut(String debugMessage) {
		// Every message goes to stdout; the file copy is written only when the size limit is above
		// zero.
		printOut(debugMessage,true);
		System.out.println	(" >> [ " 
					+ 	MY_SDF.format(new Date()) 
					+ 	" ] : [ " 	
					+ 	reportingName 	
					+ 	" ] : [ " 	
					+ 	entity 			
					+ 	" ] : [ " 	
					+ 	DEBUG			
					+ 	" ] : >> " 
					+	debugMessage
					);
	}

	public void printOut(String debugMessage, boolean logToFile) {
		// Writes the same formatted line to the debug file only when the limit is above zero.
		if (debugLogSizeLimitInMB > 0 ) {
			String tempStr = ">> [ " 
				+ 	MY_SDF.format(new Date()) 
				+ 	" ] : [ " 	
				+ 	reportingName 	
				+ 	" ] : [ " 	
				+ 	entity 			
				+ 	" ] : [ " 	
				+ 	DEBUG			
				+ 	" ] : >> " 
				+	debugMessage;
				
			debugLogToFile(tempStr,debugLogSizeLimitInMB);
		}
	}	

	public void putErrorMessageToLogfile(String errorMessage) {
		// Errors go to stdout and to the error log through logToErrorFile, and to the debug file
		// when its limit is above zero.
		System.out.println	(" >> [ " 
			+ 	MY_SDF.format(new Date()) 
			+ 	" ] : [ " 	
			+ 	reportingName 	
			+ 	" ] : [ " 	
			+ 	entity 			
			+ 	" ] : [ " 	
			+ 	ERROR		
			+ 	" ] : >> " 
			+	errorMessage
			);

		logToErrorFile("ERROR :", reportingName + " : " + entity, errorMessage);
		
		if (debugLogSizeLimitInMB > 0) {
			String tempStr = ">> [ " 
								+ 	MY_SDF.format(new Date()) 
								+ 	" ] : [ " 	
								+ 	reportingName 	
								+ 	" ] : [ " 	
								+ 	entity 			
								+ 	" ] : [ " 	
								+ 	ERROR		
								+ 	" ] : >> " 
								+	errorMessage;
										
			debugLogToFile(tempStr,debugLogSizeLimitInMB);
		}
	}

	public void putInfoMessageToLogfile(String infoMessage) {
		// Same three destinations as errors, tagged INFO.
		System.out.println	(" >> [ " 
			+ 	MY_SDF.format(new Date()) 
			+ 	" ] : [ " 	
			+ 	reportingName 	
			+ 	" ] : [ " 	
			+ 	entity 			
			+ 	" ] : [ " 	
			+ 	INFO		
			+ 	" ] : >> " 
			+	infoMessage
			);
		logToErrorFile("INFO :", reportingName + " : " + entity, infoMessage);
		if (debugLogSizeLimitInMB > 0) {
			String tempStr =">> [ " 
							+ 	MY_SDF.format(new Date()) 
							+ 	" ] : [ " 	
							+ 	reportingName 	
							+ 	" ] : [ " 	
							+ 	entity 			
							+ 	" ] : [ " 	
							+ 	INFO		
							+ 	" ] : >> " 
							+	infoMessage;
			debugLogToFile(tempStr,debugLogSizeLimitInMB);
		}
	}

	public void putWarningMessageToLogfile(String error) {
		// Same three destinations as errors, tagged WARNING; the failure paths in returnMeasures
		// and debugComputeMeasures use this.
		System.out.println	(" >> [ " 
				+ 	MY_SDF.format(new Date()) 
				+ 	" ] : [ " 	
				+ 	reportingName 	
				+ 	" ] : [ " 	
				+ 	entity 			
				+ 	" ] : [ " 	
				+ 	WARNING		
				+ 	" ] : >> " 
				+	error
				);	
		logToErrorFile("WARNING :", reportingName + " : " + entity, error);
		if (debugLogSizeLimitInMB > 0) {
			String tempStr = ">> [ " 
							+ 	MY_SDF.format(new Date()) 
							+ 	" ] : [ " 	
							+ 	reportingName 	
							+ 	" ] : [ " 	
							+ 	entity 			
							+ 	" ] : [ " 	
							+ 	WARNING		
							+ 	" ] : >> " 
							+	error;
			debugLogToFile(tempStr,debugLogSizeLimitInMB);
		}
	}
	/**
	 * This method is used to print stackTrace and put into log file.
	 */
	public void printOutStackTrace(String error, Exception e) {
		// The full trace is captured through a StringWriter, falling back to e.toString() if that
		// fails, and is logged as an error.
		error = "[StackTrace] :" + error + " :";
		Object obj;
		try {
			StringWriter sw = new StringWriter();

			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			obj = sw.toString();
			pw.close();
		} catch (Exception ex) {
			obj = e.toString();
		}
		putErrorMessageToLogfile(error + obj);
	}	
	
	// Put the Message into the debug file
	public static synchronized void debugLogToFile(final String message, double fileSizeLimit) {
		try {
			Object debug = null;
			String logFileName = DEBUG_LOG_ABSOLUTE_PATH;
			File logFile = new File(logFileName);
			if (logFile.exists()) {
				// Once the file reaches the limit in bytes, it is renamed to ".1" after the old
				// ".1" is deleted, so at most two files exist.
				if (logFile.length() >= fileSizeLimit) {
					String renamedLogFileName = logFileName+ ".1";
					File renamedLogFile = new File(renamedLogFileName);
					if (renamedLogFile.exists()) {
						// Delete the old file
						renamedLogFile.delete();
					}
					EgInstallInfo.fileRename(logFileName,renamedLogFileName);
				}
			}
			try {
				// The file is opened in append mode and closed after each message, so each call
				// costs one open and one close.
				debug = new PrintWriter(new FileWriter(logFileName,true));
			} catch (Exception e) {
				if ( debug != null) {
					((PrintWriter)debug).close();
				}
				debug = null;
				return;
			}
			((PrintWriter)debug).println(message);
			((PrintWriter)debug).close();
		}
		catch (Exception e) {
			debugLogToFile("[debugLogToFile] : Exception is : "+e.toString(), fileSizeLimit);
		}
	}

}

/*
 * Collects four measures per cycle for a WebLogic server: availability from the reported server
 * state, the reported hours value, the growth in opened sockets since the previous cycle, and a
 * score for the reported health state. computeMeasures reads the test parameters and settles the
 * major version, either from configuration or by a timed probe in discovery. It then builds the
 * target URL and protocol and asks returnMeasures for result lines. returnMeasures either runs
 * WLCommandExecute against a weblogic.jar or calls a JSP over HTTP or HTTPS, and keeps only lines
 * that start with "WLServerTest". When no usable line comes back, availability falls back to a
 * plain TCP probe through isOpen. Every wait is a polling loop bounded by the shared timeout, and
 * all logging goes to stdout, the error log and a size-limited debug file.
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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * One instance serves repeated cycles, so version, useJMX, sockets_opened_last and timeoutHappened
 * carry over from one computeMeasures call to the next.
 */
public class WLServerTest extends GenericTest {
	/**
	 * Sent as the name and name1 query parameters of the JSP request.
	 */
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
	/**
	 * These defaults are replaced by the configured user and password at the start of every
	 * computeMeasures call.
	 */
	private String user = "system";	
	private String password = "weblogic";	
	private boolean isSsl = false; 
	private String uri = "egurkha/WLServerTest.jsp"; 
	private String server = "";	
	/**
	 * Milliseconds, set in the constructor to jspTimeout seconds plus 20 s; it bounds discovery
	 * and checkForTimeout.
	 */
	private long timeout;	
	
	/**
	 * Version assumed when the discovery probe does not finish within timeout.
	 */
	private int defVersion = 6;
	/**
	 * Zero means unknown; computeMeasures looks the version up only while it is zero, so a
	 * resolved value is kept for later cycles.
	 */
	private int version = 0;
	private String url;
	private String ssl;
	/**
	 * Used only on the jar path; it becomes t3s once SSL is in effect.
	 */
	private  String protocol = "t3";	
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	
	private String tempHost = "";
	/**
	 * Set once the version is 12 or higher and never cleared afterwards; it selects the JMX JSP
	 * and the JMX command name.
	 */
	protected boolean useJMX = false;
	String logMessage ="";
	/**
	 * Set only by checkForTimeout and never reset here, so once a timeout occurs, later fallback
	 * messages keep the timeout wording.
	 */
	boolean timeoutHappened = false;
	
	protected static final String DEBUG_LOG_LOCATION	= EgInstallInfo.getInstallDir() + "/agent/logs/" + "WLServerTestLog";
	/**
	 * Level tags are padded to one width so that the log columns line up.
	 */
	protected static final String DEBUG         		= "DEBUG    ";
	protected static final String ERROR		 		 	= "ERROR    ";
	protected static final String INFO		 			= "INFO     ";
	protected static final String CRITICAL		 		= "CRITICAL ";
	protected static final String WARNING		 		= "WARNING  ";
	private static final double MB_TO_BYTES 			= 1048576;
    	/**
    	 * A limit of 0 turns file logging off, because every logger writes to the debug file only
    	 * when the limit is above 0.
    	 */
    	private static final double DEBUG_LOG_FILE_SIZE_IN_MB 		= 0;
    	/**
    	 * After the constructor this holds a byte count, not megabytes.
    	 */
    	protected double debugLogSizeLimitInMB				= 0;
    	private static final String EG_TIME_FORMAT			= "dd/MM/yyyy HH:mm:ss";
    	private static final SimpleDateFormat MY_SDF        = new SimpleDateFormat(EG_TIME_FORMAT);
    	
	
	Hashtable prevRequests = new Hashtable();
				
	private WebLogicHelperThread sh;
	/**
	 * Socket count from the previous parsed line; it starts at 0, so the first diff equals the
	 * full count.
	 */
	double sockets_opened_last = 0;	
	/**
	 * Seconds; it is passed to the JSP as its timeout parameter.
	 */
	protected long jspTimeout;
	/**
	 * The trust store values are read only on the jar path with SSL, and they are handed to
	 * WLCommandExecute only when the flag is true.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;
		
	/**
	 * Constructor
	*/
	public WLServerTest(String[] args) {
    	super(args);
		String methodName = methodNameTemplate("Constructor");
		// Four values are reported: availability, hours, socket growth and health score.
		setMeasureCount(4);
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		// The optional size limit for the debug log, read in megabytes from the agent's test
		// settings.
		String strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS","WLServerTestLogSizeLimitInMB");
		if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() >0){
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try{
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				// For example, a setting of "5" becomes 5 * 1048576 = 5242880 bytes.
				debugLogSizeLimitInMB = (debugLogSizeLimitInMB *  MB_TO_BYTES);
				printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			}catch(Exception e){
				printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString());
				// A value that cannot be parsed falls back to 0, which disables debug file
				// logging.
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
			}
		}else{
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
		}		
		isCount = new Vector();
		isCount.add(new Boolean(false)); //Summation
		isCount.add(new Boolean(false)); //Averaged value
		isCount.add(new Boolean(true));
	        
	    printOut(methodName + "Loaded the class successfully");
	    // Example: a measurePeriod of 300000 ms gives testFreq 300 s and a default JSP timeout of
	    // 100 s.
	    long testFreq = (measurePeriod / 1000); //In Seconds
		long jspTimeOutPeriod = testFreq / 3; //In Seconds
        	String jspTo = getValueForParam("jspTimeout"); 
	    		
		// Blank, "null" and "none" all mean that no timeout was configured.
		if (jspTo == null || jspTo.trim().length() == 0 || jspTo.equalsIgnoreCase("null") || jspTo.equalsIgnoreCase("none")) 
		{
			jspTimeout = jspTimeOutPeriod;
		} else 
		{
			try { 
				jspTimeout = Long.parseLong(jspTo); 
				// A configured timeout that is not below the test frequency is replaced by a third
				// of it. For example, 300 with a 300 s frequency becomes 100.
				if (jspTimeout >= testFreq) 
				{
					jspTimeout = jspTimeOutPeriod; //Let us set some default 
					printOut(methodName + " Configured JSP timeout is more than test frequceny, so setting default values " + jspTo);
				}					
			} catch (Exception e) 
			{
				// A value that is not numeric also gets the default of a third of the frequency.
				jspTimeout = jspTimeOutPeriod;
			}
		}
		// Example: a jspTimeout of 100 s gives 120000 ms, so the agent waits 20 s longer than the
		// JSP is told to.
		timeout = (jspTimeout * 1000) + 20000; // milli seconds
		printOut(methodName + " JSP timeout String " + jspTo);
	}
 
	/**
	 * Runs one cycle from the command line. The value after -password is decrypted and cut at the
	 * first "~EG~" marker before it is used.
	 */
	public static void main(String[] args) {
		
		for(int x=0; x<args.length; x++){
			if(args[x].equalsIgnoreCase("-password")){
				String result = EgCrypt.decrypt(args[x+1]);
				if(result.indexOf("~EG~") != -1) {
					result = result.substring(0,result.indexOf("~EG~"));
				} 
				args[x+1] = result.trim();
				break;
			}
		 }		
		new WLServerTest(args).computeMeasures(null); 
	}
	@Override
	public void computeMeasures(Hashtable cmdLineArgs) {
		long start = System.currentTimeMillis();

		String methodName = methodNameTemplate("computeMeasures");
    		printOut(methodName + "Inside the compute measures method...  JSP timeout " + jspTimeout + "  ,Agent test timeout " + timeout ); 
		
		user = getValueForParam("user"); 
		password = getValueForParam("password"); 
        	server = getValueForParam("server"); 
		ssl = getValueForParam("ssl"); 
        	url = getValueForParam("url");
        	String p = getValueForParam("encryptPass"); 
		s_useWarFile = getValueForParam("useWarFile");  
		// Only an explicit value other than Yes or true chooses the jar path; a null setting falls
		// to the else branch and keeps the JSP path.
		if (s_useWarFile != null && !s_useWarFile.equalsIgnoreCase("Yes") &&  !s_useWarFile.equalsIgnoreCase("true")) 
		{
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation"); 
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
				weblogicJarLoc = ""; 
				printOut(methodName + "weblogicJarLoc is: null");
			}
			// Backslashes become forward slashes and "/weblogic.jar" is appended. For example,
			// C:\bea\lib becomes C:/bea/lib/weblogic.jar, and an empty location becomes
			// "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
			printOut(methodName + "weblogicJarLoc is :"+weblogicJarLoc );
			
			if (ssl != null) {
				// new Boolean(String) is true only for "true" in any case; every other value means
				// no SSL.
				isSsl = new Boolean(ssl).booleanValue(); 
			}
			
			System.out.println(reportingName+":"+entity+" :  isSsl " +isSsl);

			if(isSsl) {
				/*
				* If the ConfigurationHandler(collector) not passing any new value for wlSSLTrustKeyStore 
				* key then the below code skip and used the default truststore for weblogic for connection.
				* If the ConfigurationHandler(collector) passing value for wlSSLTrustKeyStore key then get the value
				* instead of using the default truststore.
				*/
				wlSSLTrustKeyStore   = getValueForParam("ssl_trust_key_store"); 
				
				System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
				// Null, blank, "none" and "null" count as unset; only a real value turns on the
				// custom trust store.
				if(wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") 
						|| wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0){
					useSSLTrustStoreFlag = false;
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is null or none so useSSLTrustStoreFlag is false   ");
				}else{
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
				}
				
				customTrustKeyStoreFileName   = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				if(customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none") 
						||  customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0){
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
				}else{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
				}
				
				customTrustKeyStoreType   = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
				if(customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") 
						||  customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0){
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
				}else{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is " + customTrustKeyStoreType);
				}
				
				customTrustKeyStorePassPhrase   = getValueForParam("custom_trust_key_store_pass_phrase");
				// The pass phrase is masked in the log; only whether it is null shows.
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? "null" : "****"));
				if(customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") 
						||  customTrustKeyStorePassPhrase.equalsIgnoreCase("null") || customTrustKeyStorePassPhrase.trim().length() == 0){
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
				}else{
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is " + "****");
				}
			}
		}
 		else 
		{
			b_useWarFile = true;
		}
		// When encryptPass is true, the configured password is passed through EgCrypt.encrypt
		// before it is used.
		if (p != null && p.equalsIgnoreCase("true")) { 
			password = EgCrypt.encrypt(password, true);
		}


		if (server == null) {
				server = ""; 
		}	

        	// This is parsed again outside the jar branch so that the JSP path also knows whether
        	// to use SSL.
        	if (ssl != null) {
        		isSsl = new Boolean(ssl).booleanValue(); 
		}
		
		printOut( methodName + "Host   :" + targetHost + ", Port   :"  + portNo + " ,User   :" + user + ", Server   :" + server + ", SSL   :" + ssl + ", URL   :" + url  + ", isSsl   :" +isSsl); 
      
		if (version == 0) 
		{
       			String s_version = getValueForParam("version");
		    
			// Only the major part is kept: "10.3.6" becomes "10" and then 10.
			if (!s_version.equalsIgnoreCase("none")) {
				int slashInx = s_version.indexOf(".");
				if (slashInx >= 0) {
					s_version = s_version.substring(0, slashInx);
				}
			        
				try {
					version = Integer.parseInt(s_version);
				} catch (Exception e3) {
					// An unparsable version stays 0, so discovery runs next.
					version = 0; // So that version will be discovered
				}
			}
			
			if (version == 0) 
			{
				version = discovery();
			}
		}
		  
     		printOut(methodName +  "Version is " + version);
	
		// The adjusted address is used only to build the default URL; the query string and the jar
		// path use targetHost unchanged.
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if (url == null || url.equals("")) 
		{   
			// With no configured URL, one is built from host and port, and the scheme and the jar
			// protocol follow the SSL flag.
			if (isSsl)
			{
				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s"; 
			} 
			else 
			{
				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3"; 
			}
		} 
		else 
        	{
			url = url.toLowerCase();  
			if (isSsl) 
			{
				if (url.indexOf("https") < 0) 
				{
					url = findAndReplaceString(url, "http", "https");
				}
				protocol = "t3s"; 
			} 
		}
		
		printOut(methodName + "URL after substring   :" + url); 
		// Version 12 and above switch both the JSP path and the jar path to their JMX variants.
		if (version >= 12) {
			useJMX = true;
		}
		if (useJMX) {
			uri = "egurkha/" + "WLServerTestUsingJMX.jsp"; 
		}
		printOut(methodName + "useJMX  : " + useJMX + ",  URI   :" + uri);

        	
		double diff = 0;
		double sockets_opened = 0;
		double hours = 0;
		// -5 marks a value that could not be collected.
		double hs_value = -5 ;
		double hs_value_full = -5;
		ArrayList al_measures = null;
		// Versions below 6 produce no measures in this cycle.
		if (version >= 6 ) 
		{
			printOut(methodName + "calling method return measure for version greater than 6   and version value   :" + version);  
			al_measures = new ArrayList();
			ArrayList al_measures1 = returnMeasures(); 
			printOut(methodName + "After call return measure ,Data arrayList value is    :" + al_measures1);  
			// With no result lines, availability comes from the TCP probe (100 when reachable, 0
			// when not) and the other three measures are -5. The two branches differ only in the
			// log wording chosen by timeoutHappened.
			if (al_measures1 == null || al_measures1.size() == 0)
			{
				if(timeoutHappened){
					if (isOpen()) {
						hs_value = 100;
						al_measures.add(new Double(hs_value));
						printOut(methodName + "Due to timeout happened " +
						",returnMeasures method returned with null " +
						",so checked with TCP helper thread " +
						" ,IP and port availability is TRUE" );
					}else{
						hs_value = 0;
						al_measures.add(new Double(hs_value));
						printOut(methodName + "Due to timeout happened " +
						",returnMeasures method returned with null " +
						",so checked with TCP helper thread " +
						" ,IP and port availability is FALSE" );
					}
					al_measures.add(new Double(-5)); 
					al_measures.add(new Double(-5)); 
					al_measures.add(new Double(-5)); 
					logMessage = methodName + "Due to timeout happened " +
					",returnMeasures method returned with null " +
					",so checked with TCP helper thread " +
					" ,Measure ArrayList :" + al_measures;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage );
					logMessage ="";
				} else{
					if (isOpen()) {
						hs_value = 100;
						al_measures.add(new Double(hs_value));
						printOut(methodName + "Due to null data " +
						",returnMeasures method returned with null " +
						",so checked with TCP helper thread " +
						" ,IP and port availability is TRUE" );
					}else{
						hs_value = 0;
						al_measures.add(new Double(hs_value));
						printOut(methodName + "Due to null data " +
						",returnMeasures method returned with null " +
						",so checked with TCP helper thread " +
						" ,IP and port availability is FALSE" );
					}
					al_measures.add(new Double(-5)); 
					al_measures.add(new Double(-5)); 
					al_measures.add(new Double(-5)); 
					logMessage = methodName + "Due to null data " +
					",returnMeasures method returned with null " +
					",so checked with TCP helper thread " +
					" ,Measure ArrayList :" + al_measures;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage );
					logMessage ="";
				}
				addNewMeasure(al_measures);
				return;
			}

			printOut(methodName + "Output ArrayList size is    :" + al_measures1.size() + ",  ArrayList output is " + al_measures1);  
			// Each line is expected to look like "WLServerTest:RUNNING,12.5,340,HEALTH_OK":
			// exactly one colon, then a comma-separated state, hours, socket count and an optional
			// health state.
			for (int i = 0; i < al_measures1.size(); i++) 
			{	
				String outArrayList = (String)al_measures1.get(i);
				if(outArrayList != null){
					int count = 0;
					StringTokenizer st = new StringTokenizer(outArrayList, ":");
					count = st.countTokens();
					// Anything other than exactly two colon-separated parts, for example an extra
					// colon, reports null measures and ends the cycle.
					if (count != 2) {
						addNewMeasure(null);
						logMessage = methodName + "WLServerTest less than 2 tokens delmiter colon ,so returning and assinging addNewMeasure value as null,Token value is :" + outArrayList;
						putWarningMessageToLogfile(logMessage );
						logMessage ="";
						return; 
					}

					st.nextToken();
					String s_tmp = st.nextToken();
					StringTokenizer st1 = new StringTokenizer(s_tmp, ",");
					logMessage = methodName + "WLServerTest Token size :" + st1.countTokens();
					printOut(logMessage);
					logMessage ="";
					count = st1.countTokens();		

					// At least state, hours and sockets are required; fewer tokens report null
					// measures.
					if (count < 3) 
					{
						logMessage = methodName + "WLServerTest less than 3 tokens delimiter coma and assinging addNewMeasure value as null ,Token value is  " + s_tmp;
						putWarningMessageToLogfile(logMessage );
						logMessage ="";
						addNewMeasure(null);
						return; 
					}
					String data = st1.nextToken();
					logMessage = methodName + "Server state token value is    :" + data;
					printOut(logMessage);
					logMessage ="";
					// Starting, resuming and running count as available (100); any other state
					// gives 0.
					if (data != null && (data.equalsIgnoreCase("starting") ||data.equalsIgnoreCase("resuming") || data.equalsIgnoreCase("running"))) 
					{
						hs_value = 100; 
					} 
					else 
					{
						hs_value = 0;
					}
					hours = Double.parseDouble(st1.nextToken()); 
					sockets_opened = Double.parseDouble(st1.nextToken()); 
					
					// The health token is optional; without it the health score stays -5.
					if (st1.hasMoreTokens()) { 
						String hs_state = st1.nextToken();
						System.out.println("["+entity+"] : ["+reportingName+"] :  Server Health state token value is    :" +hs_state);
						
						hs_state=hs_state.trim(); 

						if (hs_state!= null ) {
							// Health states map to scores: OK 100, WARN 90, OVERLOADED 80,
							// CRITICAL 70, FAILED 60, and anything else 0.
							if (hs_state.equalsIgnoreCase("HEALTH_OK")) 
							{
								hs_value_full = 100;	
							} 
							else if (hs_state.equalsIgnoreCase("HEALTH_WARN")) 
							{
								hs_value_full = 90;	
							} 
							else if (hs_state.equalsIgnoreCase("HEALTH_OVERLOADED")) 
							{
								hs_value_full = 80;	
							} 
							else if (hs_state.equalsIgnoreCase("HEALTH_CRITICAL")) 
							{
								hs_value_full = 70;	
							} 
							else if (hs_state.equalsIgnoreCase("HEALTH_FAILED")) 
							{
								hs_value_full = 60;	
							} 
							else 
							{
								hs_value_full = 0;
							}
						} 
						else 
						{
							hs_value_full = 0;
						}
					}

					printOut(methodName + "The values are " + hs_value + " " + hours + " " + sockets_opened);
					al_measures = new ArrayList();		
					al_measures.add(new Double(hs_value)); 
					al_measures.add(new Double(hours)); 

					// -1 means the count is unknown. Otherwise the growth is reported: last 340
					// and now 355 give 15, while a drop such as to 20 gives -5 instead of a
					// negative value.
					if (sockets_opened != -1) 
					{
						diff = sockets_opened - sockets_opened_last;
						if (diff < 0) 
						{
							al_measures.add(new Double(-5)); 
						} 
						else 
						{
							al_measures.add(new Double(diff)); 
						}
					} 
					else 
					{
						al_measures.add(new Double(-5)); 
					}
					al_measures.add(new Double(hs_value_full)); 
					// Each qualifying line reports its own set of measures, and all of them share
					// the single sockets_opened_last baseline.
					addNewMeasure(al_measures);
					printOut(methodName + "Measure ArrayList value for properly complete the test cycle  :" + al_measures); 
					printOut(methodName + "sockets_opened_last for diff :" + sockets_opened_last); 
					printOut(methodName + "sockets_opened  for diff :" + sockets_opened); 
					// The baseline moves to this line's count so that the next line or cycle
					// computes its growth from here.
					sockets_opened_last = sockets_opened;
				}else{
					// A null entry in the list triggers the same TCP fallback as an empty result,
					// and the cycle ends.
					al_measures = new ArrayList();
					if (isOpen()) {
						hs_value = 100;
						al_measures.add(new Double(hs_value));
						printOut(methodName + "Due to ArrayList value iteration null " +
						",so checked with TCP helper thread " +
						" ,IP and port availability is TRUE" );
					}else{
						hs_value = 0;
						al_measures.add(new Double(hs_value));
						printOut(methodName + "Due to ArrayList value iteration null " +
						",so checked with TCP helper thread " +
						" ,IP and port availability is FALSE" );
					}
					al_measures.add(new Double(-5)); 
					al_measures.add(new Double(-5)); 
					al_measures.add(new Double(-5)); 
					logMessage = methodName + "Due to ArrayList value iteration null " +
					",so checked with TCP helper thread " +
					" ,Measure ArrayList :" + al_measures ; 
					putInfoMessageToLogfile(logMessage);
					logMessage = "";
					addNewMeasure(al_measures);
					return; 
				}
			}
		}
		printOut(methodName + "*********** All of the data collection process is completed ,Total time took to collect " + (System.currentTimeMillis() - start )  + "ms.************");
	}
    /**
     * Returns the raw "WLServerTest" lines, or null when arguments are invalid, a request fails,
     * the response is not 200, the wait times out or no data arrives. The caller treats null and
     * an empty list the same way.
     */
    private ArrayList returnMeasures() 
    {
		String methodName = methodNameTemplate("returnMeasures");
		if (!b_useWarFile) 
		{
			printOut(methodName + " Calling jar file method  ********* "); 
			// The jar path needs a non-blank host, port, server and user and a non-null password;
			// otherwise it returns null, which leads to the TCP fallback.
			if (targetHost == null || targetHost.trim().length() == 0 
				|| portNo == null || portNo.trim().length() == 0
				|| server == null || server.trim().length() == 0
				|| user == null || user.trim().length() == 0
				|| password == null) 
			{
				logToErrorFile("Error", "WLServerTest.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
				printOut(methodName + " Calling jar file method ,method returns with null due to Invalid arguments "+ targetHost + " " + portNo + " " + server + " " + user);
				return null;
			}
			 
			WLCommandExecute webLogicCmdExecuteObj = new WLCommandExecute();
			System.out.println(reportingName+":"+entity+" : WLCommandExecute object created and useSSLTrustStoreFlag values is " + useSSLTrustStoreFlag);
			if(useSSLTrustStoreFlag){
				webLogicCmdExecuteObj.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName ,customTrustKeyStoreType ,customTrustKeyStorePassPhrase);
				System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore );
			}
			
			if (useJMX) {
				return  webLogicCmdExecuteObj.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLServerTestUsingJMX"); 
			}
			else {
				return  webLogicCmdExecuteObj.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLServerTest"); 
			}

		}
		String data1 = "";
		HttpURLConnection hc = null;  
		ArrayList data = null;  
		ArrayList al_measures = new ArrayList();
		URL url_obj = null;	
		String urlToCall = null;
		
		try 
		{
            // All settings go in the query string; only the password is URL-encoded.
            urlToCall = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&host=" + targetHost + "&port=" + portNo +"&server=" + server + "&timeout=" + jspTimeout; 
		   
        } catch (UnsupportedEncodingException e)
		{
		    e.printStackTrace();
		}					
		printOut(methodName + " Version : " + version  + " URL : " + url);

		if (isSsl) 
		{
			EgSSL sslObj = EgSSL.getInstance(); 
			sslObj.enableSSL();
			// Before each SSL request, SSL is enabled through EgSSL and an SSLContext is built
			// from MyX509TrustManager.
			final SSLSocketFactory ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
  			try {
				MyX509TrustManager my = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] trustAllCerts = {my};

				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(km, trustAllCerts, new SecureRandom());
				// These setters are static in HttpsURLConnection, so they change the defaults for
				// every later HTTPS connection in the JVM, not just this one.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

				HostnameVerifier hv = new MyHostnameVerifier();
				HttpsURLConnection.setDefaultHostnameVerifier(hv);
				url_obj  = new URL(urlToCall);

				hc = (HttpURLConnection) url_obj.openConnection();
				hc.connect();
				// ConnectionThread's code and data fields are read only after checkForTimeout
				// reports that it finished.
				ConnectionThread connectionThread = new ConnectionThread(hc,false);
				int code=0;
				boolean flag = checkForTimeout(connectionThread);
				
				printOut(methodName + " Inside SSL and flag value for checkForTimeout " + flag);
				if(flag){
					code  = connectionThread.code;
					data  = connectionThread.data;
					printOut(methodName + " Inside SSL and HTTP response code : " + code  + "  , data is " + data);
				}

				hc.disconnect();
				hc = null;

				// A timeout, or any status other than 200, yields null.
				if (!flag || code != 200) 
				{
					logMessage =  methodName + " Inside SSL flag :" + flag +
					" ,code :" + code +" ,so returning with null ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return null;
				}
  					
  				if (data == null || data.size() == 0) 
  				{
  					logMessage =  methodName + " Inside SSL and No data has been receieved so return with null "; 
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
  					return null;
  				}				
  				
  				// Only non-blank lines starting with "WLServerTest" are kept. If none match, an
  				// empty list is returned, which the caller handles like null.
  				for (int j=0; j < data.size(); j++) 
  				{
					data1 = (String)data.get(j);
					if (data1 != null && data1.trim().length() > 0) 
					{
	  					if (data1.startsWith("WLServerTest")) 
	  					{
		  					al_measures.add(data1);  
	  					}  
	  				}
  				}
			} 
			catch (Exception e2) 
			{
			  	// Any failure during SSL setup or the request is logged with its stack trace, and
			  	// the connection is closed if one was opened.
			  	logMessage =  methodName + " Error  Inside SSL while connect and returing with null data "; 
				printOutStackTrace(methodName + logMessage, e2);
				logMessage = "";
			  	if (hc != null) 
			  	{
		  			hc.disconnect();
			  	}

  				return null;
			} 
			      			
		}
		else 
		{
			// Same request, wait and filtering steps as the SSL branch, without any SSL setup.
			try 
			{					
				url_obj  = new URL(urlToCall);
				hc = (HttpURLConnection)url_obj.openConnection();
				hc.connect();
				
			  	ConnectionThread connectionThread = new ConnectionThread(hc,false);
		  		int code = 0;
		  		boolean flag = checkForTimeout(connectionThread);
				
				printOut(methodName + " Inside Non-SSL and flag value for checkForTimeout " + flag);
				if(flag){
		  			code  = connectionThread.code;
		  			data  = connectionThread.data;
					printOut(methodName + " Inside Non-SSL and HTTP response code : " + code  + "  , data is " + data);
		  		}
  			
	  			hc.disconnect();
	  			hc = null;
	  			
		  		if (!flag || code != 200) 
		  		{
					logMessage = methodName + " Inside Non-SSL flag :" + flag +
					" ,code :" + code +" ,so returning with null ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
		  			return null;
		  		}
	  				
	  			if (data == null || data.size() == 0)
	  			{
					logMessage = methodName + " Inside Non-SSL and No data has been receieved so return with null ";
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
	  				return null;
	  			}
	  				
  				for (int k = 0; k < data.size(); k++) {
  					data1 = (String)data.get(k);
  					if (data1 != null && data1.trim().length() > 0) {
	  					if (data1.startsWith("WLServerTest")) {
		  					al_measures.add(data1);
	  					} 
	  				}
	  			}
			} 
			catch (Exception e1) {
				logMessage =  methodName + " Error  Inside Non-SSL while connect and returing with null data "; 
				printOutStackTrace(methodName + logMessage, e1);
				logMessage = "";
			  	if (hc != null) {
		  			hc.disconnect();
			  	}
				return null;
			}
		}

		printOut(methodName + "al_measures :" + al_measures);
  		return al_measures;	
	}

	/**
	 * Polls WebLogicHelperThread with sleeps that double (5, 10, 20 ms and so on), capped at the
	 * time left. With timeout 120000, 14 sleeps total 81915 ms, the next is capped to 38085, and
	 * at exactly 120000 the probe is stopped and defVersion 6 is returned.
	 */
	public int discovery() {
	
		String methodName = methodNameTemplate("discovery");
        printOut(methodName + " Inside discovery method  before calling thread ");
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		long totalSleepTime = 0;
		long sleepTime = 5; //Start with 5ms  
		
		while (!sh.done) 
		{
			suspendForPeriod(sleepTime);
			totalSleepTime += sleepTime;
			if (totalSleepTime >= timeout) 
			{
				sh.stop();
				sh = null;
				printOut(methodName + " Inside discovery method  after calling thread and version " + defVersion + 
                    " due to [ totalSleepTime >= timeout ] condition satisfied ,totalSleepTime :" + totalSleepTime + " ,timeout :" + timeout  );
				return defVersion; //Return without mercy
			}

			sleepTime *= 2; 
			if (timeout - totalSleepTime < sleepTime) 
			{
				sleepTime = timeout - totalSleepTime;
			}

			if (sleepTime <= 0) 
			{
				sh.stop();
				sh = null;
				printOut(methodName + " Inside discovery method  after calling thread and version " + defVersion + 
                    " due to [ sleepTime <= 0 ] condition satisfied ,sleepTime :" + sleepTime );
				return defVersion; //Return without mercy
			}
		}

		// Reached only when the helper thread finished in time; its reported version is used.
		return sh.version;	
	}
	//Don't get disturbed for other thread interruption
	private void suspendForPeriod(long period) {
		String methodName = methodNameTemplate("suspendForPeriod");
		long endTime = System.currentTimeMillis() + period;
		while (period > 0) {
			try {
				Thread.sleep(period);
			} catch (Exception e1) 
			{
				printOutStackTrace(methodName + "Error :", e1);
			}

			period = endTime - System.currentTimeMillis();
		}
	}

	/**
	 * Polls the connection thread at a fixed 250 ms, raised to EgAgentCommon.minimumSleep when
	 * that is larger, and the last sleep is cut to the time left. With timeout 120000 this allows
	 * up to 480 checks. It returns true as soon as the thread is done.
	 */
	private boolean checkForTimeout(ConnectionThread ch) 
	{
		String methodName = methodNameTemplate("checkForTimeout");
		long totalSleepTime = 0;
		long sleepTime = 250; //Start with 250ms  
		while (true) 
		{
			if (sleepTime < EgAgentCommon.minimumSleep) 
			{
				sleepTime = EgAgentCommon.minimumSleep;
			}

			suspendForPeriod(sleepTime);
			
			if (ch.done) 
			{
				return true;
			}

			totalSleepTime += sleepTime;
			if (totalSleepTime >= timeout) 
			{
				break;
			}

			if (timeout - totalSleepTime < sleepTime) 
			{
				sleepTime = timeout - totalSleepTime;
			}

			if (sleepTime <= 0) 
			{
				break;
			}
		}
		
		//Just in case the connection is open somehow later
		ch.interrupt();
		Thread.currentThread(); 
		// Yields once so that the interrupted thread may run before it is stopped.
		Thread.yield(); 
		ch.stop(); 
		logMessage = methodName + " Inside checkForTimeout method ";
		if (totalSleepTime >= timeout) 
		{
			logMessage+=" due to [ totalSleepTime >= timeout ] condition satisfied ,totalSleepTime :" + totalSleepTime + " ,timeout :" + timeout;
		}
		else 
		{
			logMessage+=" due to [ sleepTime <= 0 ] condition satisfied ,sleepTime :" + sleepTime;
		}
		logMessage+=", so returing false  ";
		putErrorMessageToLogfile(logMessage);
		logMessage = "";
		// Makes the fallback in computeMeasures use the timeout wording from now on.
		timeoutHappened = true;
		return false;
		
	}
	private String findAndReplaceString(String inputstring, String find, String replaceString) {
		methodNameTemplate("findAndReplaceString");
		StringBuffer outputString = new StringBuffer(); 
		while (inputstring.indexOf(find) > -1) 
		{
			outputString.append(inputstring.substring(0, inputstring.indexOf(find)) + replaceString);
			inputstring = inputstring.substring(inputstring.indexOf(find) + find.length(), inputstring.length());
		}
		if (inputstring.length() > 0) 
		{
			outputString.append(inputstring);
		}
		return outputString.toString();
	}
	
	/**
	 * An unparsable port becomes 0. The probe is limited to 15 s, separately from timeout.
	 */
	public boolean isOpen() 
	{
		int portnumber = 0;
		
		try { 
			portnumber = Integer.parseInt(portNo);
		} catch (Exception e1) {}
		
		long timeOut = 15000;
		return doesSocketExist(targetHost, portnumber, (int) timeOut);		
	}

	/**
	 * Polls TcpHelperThread every 10 ms, cutting the last sleep to the time left. It returns the
	 * thread's status when it finished, or false after interrupting and stopping it. With 15000 ms
	 * that is up to 1500 polls.
	 */
	private boolean doesSocketExist(String host, int port, int timeout_int) 
	{	
		String methodName = methodNameTemplate("doesSocketExist");
		TcpHelperThread tch = new TcpHelperThread(host, port, timeout_int);
		
		long totalSleepTime = 0;
		long sleepTime = 10; //Start with 10ms  

		while (true) 
		{
			suspendForPeriod(sleepTime);      //Suspend for sleepTime

			if (tch.done) 
			{
				return tch.status;
			}

			totalSleepTime += sleepTime;

			if (totalSleepTime >= (timeout_int)) 
			{
				tch.interrupt();
				logMessage = methodName + "TotalSleepTime  : "+ totalSleepTime +" timeOut: "+timeout_int + "  TcpHelperThread interrupt the process and doesSocketExist method returned as  false ";
				putErrorMessageToLogfile(logMessage);
				logMessage =""; 
				Thread.currentThread(); 
				Thread.yield(); 
				tch.stop(); 
				tch = null;
				return false;
			}

			if (timeout_int - totalSleepTime < sleepTime) 
			{
				sleepTime = timeout_int - totalSleepTime;
			}

			if (sleepTime <= 0) 
			{
				tch.interrupt();
				logMessage =  methodName + "sleepTime  : "+ sleepTime +"  TcpHelperThread interrupt the process and and doesSocketExist method returned as  false  ";
				putWarningMessageToLogfile(logMessage );
				logMessage = "";
				Thread.currentThread(); 
				Thread.yield(); 
				tch.stop(); 
				tch = null; 
				return false;
			}
		}
	}

	/**
	 * Gives every log line the prefix "[name] :".
	 */
	protected String methodNameTemplate(String method)
	{
		String s = "[" + method + "] :";
		return s;
	}
	
	/**
	 * Always writes to stdout; the two-argument overload adds the debug file only when the size
	 * limit is above 0.
	 */
	public void printOut(String s)
	{
		printOut(s, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + s);
	}
	
	public void printOut(String s, boolean buffered)
	{
		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + s,debugLogSizeLimitInMB);
		}	
	}
	/**
	 * Error, info and warning messages also go to the agent error log through logToErrorFile,
	 * tagged with reportingName and entity.
	 */
	public void putErrorMessageToLogfile(String s)
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + s);
		logToErrorFile("ERROR :", reportingName + " : " + entity, s);
		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + s,debugLogSizeLimitInMB);
		}	
	}
	public void putInfoMessageToLogfile(String s)
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + s);
		logToErrorFile("INFO :", reportingName + " : " + entity, s);
		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + s,debugLogSizeLimitInMB);
		}	
	}
	public void putWarningMessageToLogfile(String s)
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + s);
		logToErrorFile("WARNING :", reportingName + " : " + entity, s);
		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + s,debugLogSizeLimitInMB);
		}	
	}
	/**
	 * The full stack trace is captured as text and logged at error level; if capturing fails, only
	 * the exception's toString is used.
	 */
	public void printOutStackTrace(String prefix, Exception e)
	{
		String errMsg = "[StackTrace] :"+prefix + " :";
		String e_stack = null;
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			e_stack = sw.toString();
			pw.close();
		}
		catch(Exception e1){
			e_stack = e.toString();
		}
		putErrorMessageToLogfile(errMsg+e_stack);
	}    
	/**
	 * Static and synchronized, so writes from all instances share one class lock and one file.
	 * Once the file reaches the limit, any old ".1" copy is deleted and the current file is
	 * renamed to ".1", so only one backup exists. For example, at 5242880 bytes, WLServerTestLog
	 * becomes WLServerTestLog.1.
	 */
	public static synchronized void debugLogToFile(String msg_str, double debugLogSizeLimitInMB){
	    	try {
				PrintWriter p = null;
				String logFile = DEBUG_LOG_LOCATION;				
				File file = new File(logFile); 
				File file1 = null; 
				if (file.exists()) 
			  	{
					if(file.length() >= debugLogSizeLimitInMB){
					file1 = new File(logFile + ".1");  //If renaming file1, if already exist, delete that file
							if (file1.exists()) 
							{
								file1.delete(); 
							}	
							EgInstallInfo.fileRename(logFile , logFile + ".1");
					}
			  	}
				try {
					// The file is opened in append mode for each message. If opening fails, the
					// message is dropped without a log entry.
					p = new PrintWriter(new FileWriter(logFile, true));
				}catch (Exception e1){
					if (p != null){
						p.close();
					}
					p = null;
					return;
				}
				
				p.println(msg_str);
				p.close();
	    	} catch (Exception e) {
				debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(),debugLogSizeLimitInMB);
	    	}
	}  
}

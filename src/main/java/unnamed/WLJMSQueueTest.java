/*
 * Collects per-destination queue statistics from a remote server, either by calling a JSP page
 * over HTTP or HTTPS or by running WLCommandExecute against a jar. computeMeasures reads the test
 * parameters, builds the base URL and t3/t3s protocol, and settles the major version from the
 * "version" parameter or from discovery(). It then calls returnMeasures and splits each returned
 * marker line into a destination name and seven values for addNewMeasure. Fields set in
 * computeMeasures (url, protocol, server, version, the trust-store settings) are read by
 * returnMeasures, so the two must run in that order. HTTP reads run on a ConnectionThread that
 * checkForTimeout polls until it finishes or the timeout field runs out.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLJMSQueueTest extends GenericTest  {
	/**
	 * The request is built as url, then "/", then this path, then the query string assembled in
	 * returnMeasures.
	 */
	private String uri = "egurkha/egurkhaJMSDestinationTest.jsp" ;  
	private  String user = "system"; 
	private   String s_useWarFile = "Yes" ; 
	/**
	 * True sends the request to the JSP page; false runs the external command with weblogicJarLoc.
	 */
	private  boolean b_useWarFile = true ; 
	private String weblogicJarLoc = "" ; 
	/**
	 * Set to "t3s" whenever isSsl is true; only the command path passes it on.
	 */
	private  String protocol = "t3";
	private  String password = "weblogic"; 
	/**
	 * Zero means unknown and makes computeMeasures read the parameter or run discovery; once
	 * nonzero it is kept across calls, and values are reported only when it is 6 or more.
	 */
	private   int version =0;
	private int reRun = 0 ;
	private int reDiscoveryCount = 12;
	private  boolean isSsl = false ;
	ArrayList serverName ; 
	Hashtable prevRequests = new Hashtable();
	private WebLogicHelperThread sh ;
	/**
	 * Millisecond limit shared by checkForTimeout and discovery.
	 */
	private  long timeout;
	int discCount = 0;
	private boolean isWindowsOS = false;
	private String server = "" ; 
	private String url = "" ;
	private String tempHost = "" ;
	/**
	 * Sent to the JSP page as its timeout parameter; it is in the same unit as measurePeriod /
	 * 1000.
	 */
	protected long jspTimeout;

	/**
	 * The trust-store fields are filled only on the command path with SSL, and are handed to the
	 * command only when useSSLTrustStoreFlag is true.
	 */
	boolean useSSLTrustStoreFlag =false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName=null;
	String customTrustKeyStoreType=null ;
	String customTrustKeyStorePassPhrase=null;

	public WLJMSQueueTest(String[] args) {
		super(args);
		// Seven measures per destination, matching the seven Doubles built in computeMeasures.
		setMeasureCount(7);
		isDynamicInfoTest = true;
		// Fewer than five arguments prints the usage line and ends the JVM with status 0.
		if (args.length < 5) {  
			System.err.println("Usage: java WLJMSQueueTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0) ;
		}  
		if (timeout == 0) {
			timeout = 2 * EgConfigInfo.msecPerMin;
		}
		// The check governs only the next statement; the JSP timeout setup below runs on every OS.
		if ( System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)
			isWindowsOS   = true;
			// Example: measurePeriod 300000 gives 300, so the default is 100; a configured 60
			// stays 60, while 400 (at least 300) or "abc" becomes 100.
			long tempMeasurePeriod = measurePeriod / 1000L;
			long loopMaxTemp = tempMeasurePeriod/3;
			String jspTimeoutTemp = getValueForParam("jspTimeout");
			// Blank, "null" and "none" all take the default of one third of the period.
			if(jspTimeoutTemp != null && jspTimeoutTemp.trim().length() != 0 && !jspTimeoutTemp.equalsIgnoreCase("null") && !jspTimeoutTemp.equalsIgnoreCase("none") ) { 
			   try{
				jspTimeout =  Long.parseLong(jspTimeoutTemp);
				if(jspTimeout >= tempMeasurePeriod){
				  jspTimeout = loopMaxTemp;
				  System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+jspTimeoutTemp);
				  logToErrorFile("Info :","["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ",jspTimeoutTemp );
				}

				}catch(Exception e){
				jspTimeout = loopMaxTemp;
				}
			}else{
				jspTimeout = loopMaxTemp;
			}
		System.out.println("["+entity+"] : ["+reportingName+"] : JSP timeout "+jspTimeoutTemp);
		 
	}

	/**
	 * Reloads user, password and server from the hash on every call, so values from the previous
	 * run do not carry over.
	 */
	@Override
	public void computeMeasures (Hashtable measureParamsHash) {
		user = (String) measureParamsHash.get("user");
		password = (String)measureParamsHash.get("password");
		server = (String) measureParamsHash.get("server");
		String isSslStr  = (String)measureParamsHash.get("ssl") ; 
		// Only the text "true", in any case, turns SSL on; when the key is absent the previous
		// isSsl stays.
		if (isSslStr != null)   isSsl = (new Boolean(isSslStr)).booleanValue ();
		s_useWarFile = (String)measureParamsHash.get("useWarFile") ; 
		// A missing useWarFile keeps the JSP path; any value other than yes or true selects the
		// command path.
		if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ) {
			b_useWarFile = true;
		}else {
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) weblogicJarLoc = "";
			// Example: "C:\wl\lib" becomes "C:/wl/lib/weblogic.jar"; a blank location gives
			// "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar" ; 
			if(isSsl){
				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
                // The flag turns on only for a non-blank value other than none or null; the three
                // custom settings below are trimmed when valid but never block the call.
                if(wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none")  
						&& !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0) {
					useSSLTrustStoreFlag = true;  
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName +":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore) ;
				}else {
					 useSSLTrustStoreFlag = false;
				}

				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
                if(customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none")  
						&& !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0) {
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName) ;
				}else {
					System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreFileName is null or none   ") ;
					
				}
				
				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
                if(customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none")  
						&& !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0) {
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType) ;
				}else {
					
					System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreType is null or none  ") ;
				}

				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				// the pass phrase itself is never written to the log
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase != null ? "********" : null));
                if(customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none")  
						&& !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0) {
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is ********") ;
				}else {
					
					System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ") ;
				}
                                                              
			}
		}

		if (server == null) server = "" ; 
		url = (String) measureParamsHash.get("url");
		// EgCrypt.encrypt runs on the password just read from the hash, so it applies once per
		// call.
		String encPass = getValueForParam("encryptPass");
		if (encPass != null && encPass.equalsIgnoreCase("true")) {
			password = EgCrypt.encrypt(password, true);
		} 
		// tempHost is used only for the default URL; the query string below carries targetHost
		// unchanged.
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if (url != null && !url.equals("")) {
			url = url.toLowerCase();
			if (isSsl) {
				if(url.indexOf("https") < 0) url = findAndReplaceString(url, "http","https");
				protocol = "t3s";
			}
		} else {
			if (isSsl) {
				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";                
			} else {
				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		}
		if (version == 0) {
			String versionStr = getValueForParam("version");
			if (!versionStr.equalsIgnoreCase("none"))  {
				// Only the part before the first dot is parsed, so "10.3.6" gives 10; a value that
				// cannot be parsed leaves 0 and leads to discovery.
				int n = versionStr.indexOf(".");
				if (n >= 0) {
					versionStr = versionStr.substring(0, n);
				}
				try {
					version = Integer.parseInt(versionStr);
				} catch (Exception e) {
					version = 0;
				}
			}
			if(version == 0) {  
				version = discovery();
			} 
		} 
		double createdCount    = -5 ; 
		double pendingMessages = -5 ;
		double totalMessages   = -5 ;
		double messagePercent  = -5 ;
		double maxPendingMsg   = -5;
		double maxMsg          = -5;
		double delay           = -5;        
		double consumersCount  = -5 ; 
		double msgRate         = -5 ;  
		// Below version 6 nothing is reported for this run.
		if(version >= 6)
		{	  
			ArrayList<String> al_values = new ArrayList<String>();		  
			String ipSite = siteName + siteAndInfoSeparator + infoFieldSeparator;		  
			al_values = returnMeasures () ;
			if(al_values == null) return;
			System.out.println("[WLJMSQueueTest] al_values : "+al_values);
			int counter = al_values.size();
			for( int index=0; index<counter; index++)
			{ 
				String melement = al_values.get(index);
				// Only lines with this prefix count; everything up to the first colon is removed
				// before the comma split.
				if(melement != null && melement.startsWith("eGurkhaNEWPERF"))
				{	  
					String validMeasureNEWPERF = "eGurkhaNEWPERF"; 
					if(melement.startsWith(validMeasureNEWPERF)){
						melement = melement.substring(melement.indexOf(":")+1, melement.length());	
					}	  
			  		// Example: "eGurkhaNEWPERF:Q1,3,2,10,20,5120,2048,0" gives name Q1 and values
			  		// 3, 2, 10, 20, 5, 2, 0, with the two maximum values divided by 1024. Tokens
			  		// after the eighth are ignored. Fewer tokens, or a non-numeric one, throws out
			  		// of computeMeasures.
			  		StringTokenizer st1 = new StringTokenizer(melement,",");
			  		String destinationName=st1.nextToken();
			  		createdCount=Double.parseDouble(st1.nextToken());
			  		pendingMessages=Double.parseDouble(st1.nextToken());
			  		totalMessages = Double.parseDouble(st1.nextToken());
			  		messagePercent = Double.parseDouble(st1.nextToken());
			  		maxPendingMsg=Double.parseDouble(st1.nextToken())/1024;
			  		maxMsg=Double.parseDouble(st1.nextToken())/1024;
			  		delay = Double.parseDouble(st1.nextToken());


			  		// Order must match the seven measures declared by setMeasureCount.
			  		ArrayList al_measures = new ArrayList();
			  		al_measures.add(new Double(createdCount));
			  		al_measures.add(new Double(pendingMessages));
			  		al_measures.add(new Double(totalMessages)); 
			  		al_measures.add(new Double(messagePercent)); 
			  		al_measures.add(new Double(maxPendingMsg)); 
			  		al_measures.add(new Double(maxMsg));
			  		al_measures.add(new Double(delay)); 

			  		if (debug) System.out.println("[WLJMSQueueTest]-Final Measure : "+destinationName+"="+al_measures);
			  		addNewMeasure(destinationName, al_measures); 
				}	   
			}//////End of measurement Iterator 
		}//////End of if
	}
	/**
	 * Null or empty gives -1; any other non-numeric text throws NumberFormatException.
	 */
	private int parse ( Object value) {
		if((String)value == null || ((String)value).equals("")) return -1;
		return (Integer.parseInt((String)value));
	}
	private long longParse(String value) {
		if(value == null || value.equals("")) return -1;
		return (Long.parseLong(value));
	}
	/**
	 * Returns the marker lines from the JSP page, or the raw list from the command. It returns
	 * null for bad arguments, timeout, a non-200 status, an empty body or any exception caught
	 * while fetching.
	 */
	private   ArrayList returnMeasures () {
		if (!b_useWarFile) {
			// The password may be empty but not null; the other four must be non-blank.
			if (targetHost == null || targetHost.trim().length() == 0 ||
					portNo == null      || portNo.trim().length() == 0 ||
					server == null      || server.trim().length() == 0 ||
					user == null     || user.trim().length() == 0 ||
					password == null) {
				logToErrorFile("Error", "getJMSQueueStats.computeMeasures", "Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user); 
				return null;
			}
			// On this path an unknown version is taken as 9 and stored, so later calls skip
			// discovery.
			if(version == 0) version = 9 ;  
			WLCommandExecute command = new WLCommandExecute();  
			if(useSSLTrustStoreFlag ) {
			command.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
			System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
			
			}
			// The last argument names the operation that executeProgram runs; its result is
			// returned without the prefix filtering used on the HTTP paths.
			return (command.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJMSDestinationsStats-Queue")); 
		} else {  
			int responseCode = 0 ;
			String measureUri = "" ; 
			HttpURLConnection conn = null;       
			ArrayList v_values = new ArrayList(); 
			measureUri = null;
			ConnectionThread curThread = null;

			if(isSsl){
				try {
					// Only the password is URL-encoded (UTF-8); user, host and server go into the
					// query as they are.
					measureUri = url + "/" + uri +"?name=egurkha&name1=monitoring&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&host="+targetHost+"&port="+portNo+"&userDestName=Queue";
				} catch (UnsupportedEncodingException e) {
	   				e.printStackTrace();
	   			}
				// Copy of the request with the password masked, used only for the log line.
				String dispUrl = url + "/" + uri+"?name=egurkha&name1=monitoring&user="+user+"&password=********&host="+targetHost+"&port="+portNo+"&userDestName=Queue&timeout="+jspTimeout;
				if(!server.equals("")) {
					measureUri=measureUri +"&server="+server+"&timeout="+jspTimeout ; 
					dispUrl=dispUrl +"&server="+server+"&timeout="+jspTimeout ; 
				}
				System.out.println("["+reportingName+":"+entity+"]  measureUri : "+dispUrl);          
				EgSSL.getInstance();
				EgSSL.enableSSL();
				//Depending on how you need to access your URL you may have to overrule the 
				//SSLSocketFactory.
				SSLSocketFactory factory =  (SSLSocketFactory) SSLSocketFactory.getDefault();
				HttpsURLConnection urlConnection = null ;

				try
				{
					// These setters change the defaults for every HttpsURLConnection opened later
					// in the JVM, not only this one.
					MyX509TrustManager xtm = new MyX509TrustManager();
					KeyManager[] km = null;
					TrustManager[] trustManagers = { xtm };
					SSLContext sslContext = SSLContext.getInstance("SSL");
					sslContext.init( km, trustManagers, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
					URL url = new URL(measureUri);
					conn = (HttpURLConnection)url.openConnection();

					// The response is read on the ConnectionThread, so a stalled server holds only
					// that thread while checkForTimeout watches the clock.
					conn.connect();
					curThread = new ConnectionThread(conn, false,"WLJMSQueueTest");
					v_values = null ;
					boolean tMgmt = checkForTimeout(curThread);
					if (tMgmt) {
						// Code and data are read only after the thread finishes; on timeout
						// v_values stays null and the method returns null below.
						responseCode = curThread.code;
						v_values = curThread.data;
					} 

					urlConnection = null;

					conn.disconnect();
					conn = null;
					// Any status other than 200, or an empty body, returns null rather than an
					// empty list.
					if (tMgmt && responseCode == 200) {
						if ((v_values == null) || (v_values.size() == 0)){
							v_values = null;
							return null ;
						}
					}else {
						return null;
					}
					// Keeps only non-empty lines that start with the marker prefix; other lines of
					// the page are dropped.
					ArrayList vec = new ArrayList(); 
					for(int i=0; i<v_values.size(); i++) {
						String b_data = (String)v_values.get(i);
						if (b_data == null || b_data.length() == 0) {
							continue ;
						}
						if (b_data.startsWith("eGurkhaNEWPERF")) {
							vec.add(b_data);
						}	 
					} 
					v_values = null ;
					return vec ; 
				}
				catch(Exception nfe)
				{ 
					if (conn != null)  conn.disconnect();
					return null;
				}
			}
			// Reached only without SSL, because every path in the SSL branch returns.
			try {
				measureUri = url + "/" + uri +"?name=egurkha&name1=monitoring&user="+user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&host="+targetHost+"&port="+portNo+"&userDestName=Queue";
			} catch (UnsupportedEncodingException e) {
   				e.printStackTrace();
   			}
			String dispUrl = url + "/" + uri +"?name=egurkha&name1=monitoring&user="+user+"&password=********&host="+targetHost+"&port="+portNo+"&userDestName=Queue";
			// The timeout parameter is added only when a server name is set.
			if(!server.equals("")) {
				measureUri=measureUri +"&server="+server+"&timeout="+jspTimeout ; 
				dispUrl=dispUrl +"&server="+server+"&timeout="+jspTimeout ; 
			}
			System.out.println("["+reportingName+":"+entity+"]  measureUri : "+dispUrl);           

			try{    	 
				URL url   = new URL(measureUri);
				conn     = (HttpURLConnection) url.openConnection();
				conn.connect(); 
				curThread = new ConnectionThread(conn,false);
				v_values = null ;
				boolean tMgmt = checkForTimeout(curThread);
				if (tMgmt) {
					responseCode = curThread.code;
					v_values = curThread.data;
				} 

				conn.disconnect();
				conn = null;
				if (tMgmt && responseCode == 200) {
					if ((v_values == null) || (v_values.size() == 0)){
						v_values = null;
						return null ;
					}
				}else
				{
					return null;
				}
				ArrayList vec = new ArrayList(); 
				for(int i=0; i<v_values.size(); i++) {
					String b_data = (String)v_values.get(i);
					if (b_data == null || b_data.length() == 0) {
						continue ;
					}
					if (b_data.startsWith("eGurkhaNEWPERF")) {
						vec.add(b_data);
					}	 
				} 
				v_values = null ;
				return vec ; 
			}catch(Exception e){ 
				if(conn != null)  conn.disconnect();
				return null;
			} 
		}
	}
	

	/**
	 * Sleeps in steps of 250 ms, or EgAgentCommon.minimumSleep if that is larger, and checks
	 * ct.done after each sleep, so even a fast reply waits one step. Elapsed time counts planned
	 * steps, not clock time. With a 120000 ms timeout that allows at most 480 steps before the
	 * thread is interrupted and stopped and false is returned.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {  
		long currentStartTime = 0 ;
		long interval = 250L ;
		while (true) {
			if (interval < EgAgentCommon.minimumSleep) interval = EgAgentCommon.minimumSleep;
			suspendForPeriod(interval);
			if (ct.done) 
			{
				return (true);
			}
			currentStartTime += interval;
			if (currentStartTime >= timeout) {
				ct.interrupt();
				Thread curThread = Thread.currentThread();
				curThread.yield();
				ct.stop();
				return false;
			}
			// Shortens the final step so the total does not pass timeout.
			if (timeout - currentStartTime < interval) interval = timeout - currentStartTime;
			if (interval <= 0) {
				ct.interrupt();
				Thread curThread = Thread.currentThread();
				curThread.yield();
				ct.stop();
				return false;
			}
		}
	}	
	
	/**
	 * Starts a WebLogicHelperThread and polls its done flag before each sleep, doubling the wait
	 * from 5 ms and trimming it to the time left. With a 120000 ms timeout, fourteen sleeps total
	 * 81915 ms and a last one of 38085 ms reaches the limit; then the thread is stopped and 0 is
	 * returned. A non-numeric portNo throws before polling starts.
	 */
	public int discovery(){
		sh = new WebLogicHelperThread(targetHost,Integer.parseInt(portNo),isSsl);
		long currentStartTime = 0;
		long interval = 5L;
		while (true) {
			if(sh.done)
				return sh.version;
			suspendForPeriod(interval);
			currentStartTime += interval;
			if (currentStartTime >= timeout) {
				sh.stop();
				sh=null;
				return 0;
			}
			interval *= 2;
			if (timeout - currentStartTime < interval) interval = timeout - currentStartTime;
			if (interval <= 0) {
				sh.stop();
				sh=null;
				return 0; 
			}
		}
	}	

	/**
	 * Sleeps until a fixed deadline, sleeping again for the remainder after an early wake-up;
	 * interruptions are swallowed. Zero or negative returns at once.
	 */
	private  void suspendForPeriod(long interval) {
		long startTime = System.currentTimeMillis() + interval;
		while (interval > 0) {
			try {
				Thread.sleep(interval);
			} catch (Exception e) {

			}
			interval = startTime - System.currentTimeMillis();
		}
	}            

	/**
	 * Unlike StringTokenizer, keeps empty fields: "a,,b" gives ["a","","b"] and "a," gives
	 * ["a",""]; null or empty gives an empty list. Each match moves begin one character on, so
	 * with a longer delimiter its remaining characters start the next piece.
	 */
	private static ArrayList myTokenizer (String str, String del) {
		if (str == null || str.length() == 0) return new ArrayList () ;
		ArrayList v = new ArrayList ();
		String tmp = null; 
		int begin = 0;
		int n  = str.indexOf(del);  
		while (n >= 0) {
			tmp = str.substring(begin, n);  
			v.add(tmp); 
			begin = n + 1;
			n = str.indexOf(del, begin);
		}
		tmp = str.substring(begin);  
		v.add(tmp); 	
		return v;
	}



	private String findAndReplaceString (String inp, String fstr, String rstr) {
		StringBuffer sb = new StringBuffer();
		while (inp.indexOf(fstr) > -1) {
			sb.append(inp.substring(0, inp.indexOf(fstr)) + rstr);
			inp	= inp.substring(inp.indexOf(fstr)+ fstr.length(), inp.length());
		}
		if (inp.length() >0) {
			sb.append(inp);
		}		
		return sb.toString();
	}

}

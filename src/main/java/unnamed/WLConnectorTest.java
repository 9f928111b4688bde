/*
 * Collects per-pool connector statistics from a WebLogic server on each run of computeMeasures. It
 * gets them either by running an external program against weblogic.jar over t3/t3s, or by
 * requesting a JSP page over HTTP or HTTPS. computeMeasures reads the parameters, resolves the
 * server version (from the "version" parameter or from the discovery helper thread), builds the
 * URL and protocol, then calls returnMeasures and parses each returned line into one pool's ten
 * measures. Five cumulative counters become per-interval rates using the previous values kept per
 * pool in lastMeasures. populateLastMeasures loads those values before the rates are computed and
 * saveLastMeasures stores them afterwards.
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

/**     This test is used to get the information about the connector pools for WebLogic. 
			This has compatibility with WebLogic version 6 or above.
		When the war file is not used, the data is fetched through weblogic.jar over the t3 (or t3s)
		protocol. So if the t3 port has been disabled then this data collector will not be able to get data.
	*/


public class WLConnectorTest extends GenericTest {
	/**
	 * Sent as the "name" and "name1" query parameters of the JSP request.
	 */
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
	
	/**
	 * Static, so every instance shares these two values; each computeMeasures call overwrites them
	 * from its params.
	 */
	private static String user = "system";
	private static String password = "weblogic";
	
	private boolean  isSsl=false;
	private String uri = "egurkha/WLConnectorTest.jsp";
	private String server = "";
	private  long timeout;
	/**
	 * Version returned by discovery when the helper thread does not finish within timeout.
	 */
	private int defVersion=6;
	/**
	 * Zero means not yet resolved; once it is set, later runs skip version lookup and discovery.
	 */
	private int version = 0;
	private String url;
	private String ssl;
	private String host;
	private String port;
	/**
	 * Passed to the external program; computeMeasures switches it to "t3s" whenever SSL is on.
	 */
	private String protocol="t3";
	
	private String s_useWarFile="Yes";
	/**
	 * True selects the JSP route over HTTP(S); false selects the external program that uses
	 * weblogic.jar.
	 */
	private boolean b_useWarFile=true;
	private String weblogicJarLoc = "";
	private String tempHost = "";
	private WebLogicHelperThread sh;
	
	//Last Values of measure
	Hashtable lastMeasures = new Hashtable();	
	/**
	 * -5.0 marks "no previous sample". These fields hold only one pool's values at a time, so
	 * populateLastMeasures reloads them for each pool before use.
	 */
	double connections_created_total_count_last = -5.0d;
	double connections_destroyed_total_count_last = -5.0d;
	double connections_matched_total_count_last = -5.0d;
	double connections_rejected_total_count_last = -5.0d;
	double recycled_total_last = -5.0d;
	
	///To use JMX for fetching data
	protected boolean useJMX = false;
	
	///JSP Timeout
	protected long jspTimeout;
	
	///SSL tRUST STORE
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;
	
	
	/**
	 * Ten measures per pool: five rates followed by five current values, as added in
	 * computeMeasures.
	 */
	public WLConnectorTest(String[] args) {
		super(args);
		setMeasureCount(10);
		isDynamicInfoTest = true;
		// timeout has no initializer, so this sets it to twice EgConfigInfo.msecPerMin; both
		// discovery and checkForTimeout use it as their overall wait limit.
		if(timeout == 0){
			timeout = 2 * EgConfigInfo.msecPerMin;
		}
	
		// Default JSP timeout is a third of the test period in seconds. For example, a
		// measurePeriod of 300000 gives 300 s and a default of 100 s. A configured value of 400 is
		// not below 300, so it also falls back to 100.
		long measurePeriod_Sec = measurePeriod/1000;
		long defaultJspTimeoutInSec = measurePeriod_Sec/3;

		String jspTimeoutParam=	getValueForParam("jspTimeout");
		
		// A missing or blank value, or the words "null" or "none", gives the default.
		if(jspTimeoutParam == null || jspTimeoutParam.trim().length()==0 || jspTimeoutParam.equalsIgnoreCase("null") || jspTimeoutParam.equalsIgnoreCase("none")){
			jspTimeout= defaultJspTimeoutInSec; 
		}else{ 
			try{
				jspTimeout = Long.parseLong(jspTimeoutParam);
				if(jspTimeout >= measurePeriod_Sec){
					jspTimeout=defaultJspTimeoutInSec;
					System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+jspTimeoutParam);
					logToErrorFile("Info :","["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ",jspTimeoutParam);
				}
			}catch(Exception ee){
				jspTimeout=defaultJspTimeoutInSec;
			}
		}
		
		System.out.println("["+entity+"] : ["+reportingName+"] : JSP timeout "+jspTimeoutParam);
	}

	@Override
	public void computeMeasures(Hashtable params) {	
		user = (String) params.get("user");
		password = (String) params.get("password");
		server = (String) params.get("server");
		ssl = (String) params.get("ssl");
		url = (String) params.get("url");
		
		s_useWarFile = (String) params.get("useWarFile");
		
		// If useWarFile is absent, the JSP route is used. Any value other than yes or true selects
		// the weblogic.jar route.
		if(s_useWarFile != null){
			if(s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")){
				b_useWarFile=true;
			}else{
				b_useWarFile=false;
			}
		}else{
			b_useWarFile=true;
		}
		
		if(!b_useWarFile){//Execute the weblogic jar
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length()==0){
				weblogicJarLoc="";
			}
			// Backslashes become forward slashes before "/weblogic.jar" is appended, so an empty
			// location yields just "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc=(weblogicJarLoc+ ("/weblogic.jar"));
			
			// new Boolean is true only for "true" in any case. SSL is parsed early here so trust
			// store settings are read only on the jar route with SSL.
			if(ssl != null)isSsl = (new Boolean(ssl)).booleanValue();
			if(isSsl){
				wlSSLTrustKeyStore= getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
				// The trust store is used only when a real value is given. The file name, type and
				// pass phrase below are only trimmed and logged, then passed along by
				// returnMeasures.
				if(wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length()!=0){
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}else{
					useSSLTrustStoreFlag = false;
				}
				customTrustKeyStoreFileName= getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				if(customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length()!=0){
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
				}else{
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is null or none   ");
				}
				customTrustKeyStoreType= getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
				if(customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length()!=0){
					customTrustKeyStoreType =customTrustKeyStoreType.trim();
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
				}else{
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is null or none  ");
				}
				customTrustKeyStorePassPhrase= getValueForParam("custom_trust_key_store_pass_phrase");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is before check  "+customTrustKeyStorePassPhrase);
				if(customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length()!=0){
					customTrustKeyStorePassPhrase=customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is "+customTrustKeyStorePassPhrase);
				}else{
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is null or none    ");
				}
				
			}	
		}
		
		String encryptPass = getValueForParam("encryptPass");
		// When encryptPass is "true", the password is replaced by the result of EgCrypt.encrypt
		// before either route uses it.
		if(encryptPass != null && encryptPass.equalsIgnoreCase("true")){
			password=EgCrypt.encrypt(password,true);
		}
		
		if(server == null){
			server = ("");
		}
		if(ssl != null){
			isSsl = (new Boolean(ssl)).booleanValue();
		}
		// The version is resolved once per instance. "12.1.3" is cut at the first dot to "12" and
		// gives 12. "none" skips parsing and goes straight to discovery.
		if(version == 0){
			String myversion = getValueForParam("version");			
			if(!myversion.equalsIgnoreCase("none")){
				int pos = myversion.indexOf(".");
				if(pos >= 0){
					myversion = myversion.substring(0,pos);
				}
				try{
		 			version = Integer.parseInt(myversion);
				}catch(Exception e){
				  	version=0;
				}
			}
		 	// A value of "none", or one that fails to parse, leaves version at 0, so discovery
		 	// supplies it (possibly defVersion 6).
		 	if(version == 0){
		 		version=discovery();
		 	}
		}
		
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
	
		if(url == null || url.equals("")){
			if(isSsl){
				url="https://"+tempHost+":"+portNo;
				protocol="t3s";
			}else{
				url="http://"+tempHost+":"+portNo;
				protocol="t3";
			}	
		}else{
			url = url.toLowerCase();
			if(isSsl){
				if(url.indexOf("https") < 0){
					url = findAndReplaceString(url, "http", "https");
				}
				protocol="t3s";
			}
		}
		
		///If version 12 or above use JMX
		if(version >= 12){
			useJMX = true;
		}
	
		if(useJMX){
			uri="egurkha/WLConnectorTestUsingJMX.jsp";
		}
		
		double active_connections_current_count;
		double active_connections_high_count;
		double connections_created_total_count;
		double connections_destroyed_total_count;
		double connections_matched_total_count;
		double connections_rejected_total_count;
		double inactive_connections_current_count;
		double leaked_connections_total_count;
		double recycled_total;
		double waiting_for_connection_current_count;
		
		String pool_name="";
		ArrayList myData = null;
		
		// Versions below 6 produce no measures and no call to addNewMeasure at all.
		if(version >= 6){
			myData = returnMeasures();
			
			// No data is reported as addNewMeasure(null, null). The same happens on the first
			// malformed line, which also stops processing of any later lines.
			if(myData == null || myData.size()==0){
				addNewMeasure(null ,null);
				return;
			}
			for(int i=0;i< myData.size();i++){
				String measure = (String) myData.get(i);
				if(measure == null){
					addNewMeasure(null ,null);
					return;
				}
				
				// Each line is expected as "label:pool,n1,...,n10", e.g.
				// "WLConnectorTest:MyPool,1,2,3,4,5,6,7,8,9,10". A pool name containing ':' or ','
				// changes the token counts and ends the run.
				StringTokenizer st = new StringTokenizer(measure,":");
				if(st.countTokens() != 2){
					addNewMeasure(null ,null);
					return;
				}
				st.nextToken();
					
				measure = st.nextToken();
				
				st = new StringTokenizer(measure,",");
				if(st.countTokens() != 11){
					addNewMeasure(null ,null);
					return;
				}
				pool_name = st.nextToken();
				// Field order after the pool name: active current, active high, created,
				// destroyed, matched, rejected, inactive, leaked, recycled, waiting. A non-numeric
				// field throws NumberFormatException, which is not caught here.
				active_connections_current_count = Double.parseDouble(st.nextToken());
				active_connections_high_count=Double.parseDouble(st.nextToken());
				connections_created_total_count=Double.parseDouble(st.nextToken());
				connections_destroyed_total_count=Double.parseDouble(st.nextToken());
				connections_matched_total_count=Double.parseDouble(st.nextToken());
				connections_rejected_total_count=Double.parseDouble(st.nextToken());
				inactive_connections_current_count=Double.parseDouble(st.nextToken());
				leaked_connections_total_count=Double.parseDouble(st.nextToken());
				recycled_total=Double.parseDouble(st.nextToken());
				waiting_for_connection_current_count=Double.parseDouble(st.nextToken());
				
			    // Loads this pool's previous counters into the shared *_last fields. Without this
			    // step, one pool's previous values would be used for the next pool.
			    populateLastMeasures(pool_name);
				
				ArrayList measuresList =  new ArrayList();
				
				// Each rate is (current − last) / timeSinceLastTest. For example, created 150,
				// last 120 and timeSinceLastTest 60 give 0.5. A negative difference, such as after
				// a counter reset, is reported as -5.0.
				if(connections_created_total_count_last != -5.0){
					
					double connections_created_total_count_Freq = connections_created_total_count - connections_created_total_count_last;
					if(connections_created_total_count_Freq >= 0){
						connections_created_total_count_Freq = connections_created_total_count_Freq/timeSinceLastTest;
					}else{
						connections_created_total_count_Freq = -5.0D;
					}
					
					measuresList.add(new Double(connections_created_total_count_Freq));
					
					double connections_destroyed_total_count_Freq = connections_destroyed_total_count - connections_destroyed_total_count_last;
					if(connections_destroyed_total_count_Freq >= 0){
						connections_destroyed_total_count_Freq = connections_destroyed_total_count_Freq/timeSinceLastTest;
					}else{
						connections_destroyed_total_count_Freq = -5.0D;
					}
					
					measuresList.add(new Double(connections_destroyed_total_count_Freq));
					
					double connections_matched_total_count_Freq = connections_matched_total_count - connections_matched_total_count_last;
					if(connections_matched_total_count_Freq >= 0){
						connections_matched_total_count_Freq = connections_matched_total_count_Freq/timeSinceLastTest;
					}else{
						connections_matched_total_count_Freq = -5.0D;
					}
					
					measuresList.add(new Double(connections_matched_total_count_Freq));
					
					double connections_rejected_total_count_Freq = connections_rejected_total_count - connections_rejected_total_count_last;
					if(connections_rejected_total_count_Freq >= 0){
						connections_rejected_total_count_Freq = connections_rejected_total_count_Freq/timeSinceLastTest;
						}else{
						connections_rejected_total_count_Freq = -5.0D;
					}
					
					measuresList.add(new Double(connections_rejected_total_count_Freq));
					
					double recycled_total_Freq = recycled_total - recycled_total_last;
					if(recycled_total_Freq >= 0){
						recycled_total_Freq = recycled_total_Freq/timeSinceLastTest;
						}else{
						recycled_total_Freq = -5.0D;
					}
					
					measuresList.add(new Double(recycled_total_Freq));
					
				}else{
					// On a pool's first sample, five -5.0 placeholders keep the rates in the same
					// positions, so the list still has ten entries.
					measuresList.add(new Double(-5.0D));
					measuresList.add(new Double(-5.0D));
					measuresList.add(new Double(-5.0D));
					measuresList.add(new Double(-5.0D));
					measuresList.add(new Double(-5.0D));
				}
				// The current counters become the "last" values that saveLastMeasures then stores
				// under this pool's name.
				connections_created_total_count_last = connections_created_total_count;
				connections_destroyed_total_count_last = connections_destroyed_total_count;
				connections_matched_total_count_last = connections_matched_total_count ;
				connections_rejected_total_count_last = connections_rejected_total_count;
				recycled_total_last = recycled_total;
				
				// Current values follow the rates in this order: active current, active high,
				// inactive, leaked, waiting.
				measuresList.add(new Double(active_connections_current_count));
				measuresList.add(new Double(active_connections_high_count));
				measuresList.add(new Double(inactive_connections_current_count));
				measuresList.add(new Double(leaked_connections_total_count));
				
				measuresList.add(new Double(waiting_for_connection_current_count));
				addNewMeasure(pool_name, measuresList);
				saveLastMeasures(pool_name);
			}
		}
	}
	
	
	/**
	 * Reads the entry saveLastMeasures stored as five comma-separated numbers. A missing entry, or
	 * one without exactly five tokens, resets all five to the -5.0 marker.
	 */
	private void populateLastMeasures(String pool_name)
	{
		
		if(!lastMeasures.isEmpty() && lastMeasures.containsKey(pool_name)){
			String value = (String) (lastMeasures.get(pool_name));
			StringTokenizer st1 = new StringTokenizer(value,",");
			if(st1.countTokens() == 5){
					connections_created_total_count_last = Double.parseDouble(st1.nextToken());
					connections_destroyed_total_count_last = Double.parseDouble(st1.nextToken());
					connections_matched_total_count_last = Double.parseDouble(st1.nextToken());
					connections_rejected_total_count_last = Double.parseDouble(st1.nextToken());
					recycled_total_last = Double.parseDouble(st1.nextToken());
			}else{
					connections_created_total_count_last = -5.0d;
					connections_destroyed_total_count_last = -5.0d;
					connections_matched_total_count_last = -5.0d;
					connections_rejected_total_count_last = -5.0d;
					recycled_total_last = -5.0d;
			}
		}else{
			connections_created_total_count_last = -5.0d;
			connections_destroyed_total_count_last = -5.0d;
			connections_matched_total_count_last = -5.0d;
			connections_rejected_total_count_last = -5.0d;
			recycled_total_last = -5.0d;
		}
		
	}
 
	/**
	 * Stores the five counters as doubles joined by commas, e.g. "150.0,3.0,140.0,0.0,2.0".
	 * Entries for pools that stop reporting are never removed.
	 */
	private void saveLastMeasures(String pool_name)
	{
		String value = null;
		value = connections_created_total_count_last +","+connections_destroyed_total_count_last+","+ connections_matched_total_count_last+","+ connections_rejected_total_count_last +","+recycled_total_last;
		lastMeasures.put(pool_name, value);
	}
	
	
	
	/**
	 * Returns the raw result lines, or null when arguments are invalid, the request times out, the
	 * status is not 200, no data arrives, or an exception occurs.
	 */
	private ArrayList returnMeasures(){	
		if(!b_useWarFile){
				
			// An empty password is allowed here, but a null one is not.
			if(targetHost == null || targetHost.trim().length()==0 || portNo == null || portNo.trim().length()==0 || server == null || server.trim().length()==0 || user == null || user.trim().length()==0 || password == null){
				logToErrorFile("Error","getWLConnectorTest.computeMeasures","Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
				return null;
			}
			WLCommandExecute wlExecute= new WLCommandExecute();
			if(useSSLTrustStoreFlag){
				wlExecute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
				System.out.println(reportingName+":"+entity +" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
			}
			if(useJMX){
				return wlExecute.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server,protocol, "getWLConnectorTestUsingJMX");
			}else{
				return wlExecute.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server,protocol, "getWLConnectorTest");
			}
		}
		
		HttpURLConnection tempHttpConnection = null;
		ArrayList myData = new ArrayList();
		StringBuffer measureUri = new StringBuffer();
		try{
		// Only the password is URL-encoded (UTF-8). The other values are appended as they are, and
		// the timeout is the JSP timeout in seconds.
		measureUri.append(url).append("/").append(uri).append("?name=").append(EGURKHA_NAME).append("&name1=").append(EGURKHA_MONITOR).append("&user=").append(user).append("&password=").append(EgURLEncoder.encode(password, "UTF-8")).append("&host=").append(targetHost).append("&port=").append(portNo).append("&server=").append(server).append("&timeout=").append(jspTimeout);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		String s_measureUri1 = measureUri.toString();
		// Same URI with the password masked, used only for logging
		measureUri = new StringBuffer();
		measureUri.append(url).append("/").append(uri).append("?name=").append(EGURKHA_NAME).append("&name1=").append(EGURKHA_MONITOR).append("&user=").append(user).append("&password=*********&host=").append(targetHost).append("&port=").append(portNo).append("&server=").append(server).append("&timeout=").append(jspTimeout);
		String s_measureUri = measureUri.toString();
		System.out.println("["+reportingName+":"+entity +"]  measureUri : "+s_measureUri);
		boolean ok = false;
		// The SSL branch sets the default socket factory and hostname verifier on
		// HttpsURLConnection. These are JVM-wide defaults, so they also apply to other
		// HttpsURLConnections opened later in the process.
		if(isSsl){
			EgSSL.getInstance().enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			try{
				MyX509TrustManager manager = new MyX509TrustManager();
				KeyManager[] keyManager = null;
				TrustManager[] trustManager = new TrustManager[1];
				trustManager[0] = manager;
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(keyManager,trustManager, new SecureRandom());
			    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				MyHostnameVerifier hv = new MyHostnameVerifier();
			    HttpsURLConnection.setDefaultHostnameVerifier(hv);

			tempHttpConnection = (HttpURLConnection)(new URL(s_measureUri1)).openConnection();
			tempHttpConnection.connect();
			// ConnectionThread's code and data fields are read only after checkForTimeout sees its
			// done flag; on timeout they are not read at all.
			ConnectionThread connectionThread = new ConnectionThread(tempHttpConnection,false);
			int intResponseCode = 0;
			myData=null;
			ok = checkForTimeout(connectionThread);
			if(ok){	
				intResponseCode = connectionThread.code;
				myData = connectionThread.data;
			}
			tempHttpConnection.disconnect();
			tempHttpConnection = null;
			// A timeout or any status other than 200 discards the response.
			if(!ok || (intResponseCode != 200)){
				return null;
			}
			if(myData != null && myData.size()!= 0){
				ArrayList measureData = new ArrayList();
				int size = myData.size();
				for(int i=0;i < size;i++){
					String temp = (String)myData.get(i);
					// Only lines starting with "WLConnectorTest" are kept. This can leave an empty
					// list, which computeMeasures treats the same as no data.
					if(temp.startsWith("WLConnectorTest")){
						measureData.add(temp);
					}
				}
				myData = measureData;
				return myData;
			}
			return null;
		}catch(Exception e1){
			if(tempHttpConnection != null){
				tempHttpConnection.disconnect();
			}
			return null;
			}
		}
		// The plain HTTP path repeats the SSL path's request, timeout and filtering steps without
		// changing the SSL defaults.
		try{
			tempHttpConnection = (HttpURLConnection)(new URL(s_measureUri1)).openConnection();
			tempHttpConnection.connect();
			ConnectionThread connectionThread = new ConnectionThread(tempHttpConnection,false);
			int intResponseCode = 0;
			myData=null;
			ok = checkForTimeout(connectionThread);
			if(ok){	
				intResponseCode = connectionThread.code;
				myData = connectionThread.data;
			}
			tempHttpConnection.disconnect();
			tempHttpConnection = null;
			if(!ok || (intResponseCode != 200)){
				return null;
			}
			if(myData != null && myData.size()!= 0){
				ArrayList measureData = new ArrayList();
				int size = myData.size();
				for(int i=0;i < size;i++){
					String temp = (String)myData.get(i);
					if(temp.startsWith("WLConnectorTest")){
						measureData.add(temp);
					}
				}
				myData = measureData;
				return myData;
			}
			return null;
		}catch(Exception e2){
			if(tempHttpConnection != null){
				tempHttpConnection.disconnect();
			}
			return null;
		}
	}

	/**
	 * Polls the helper thread's done flag with waits of 5, 10, 20 … ms, each capped at the time
	 * left. With timeout 120000, fourteen waits total 81915 and the fifteenth is cut to 38085,
	 * reaching 120000. At that point the helper is stopped and defVersion is returned.
	 */
	public int discovery(){
		sh = new WebLogicHelperThread(targetHost, (Integer.parseInt(portNo)), isSsl);
		long currentTimeout = 5;
		long waitPeriod = 0;
		for(;;){
			if(sh.done) return(sh.version);
			suspendForPeriod(currentTimeout);
			waitPeriod += currentTimeout;
			if(waitPeriod >= timeout){
				sh.stop();
				sh = null;
				return defVersion;
			}
			currentTimeout *= 2;
			long remainingTime = timeout - waitPeriod;
			if(remainingTime < currentTimeout){
				currentTimeout = remainingTime;
			}
			if(currentTimeout <= 0){
				sh.stop();
				sh = null;
				return defVersion;
			}
		}
	}
	
	/**
	 * Sleeps until the computed end time even if a sleep ends early or throws. Each exception is
	 * printed, and the remaining time is recomputed from the clock.
	 */
	private void suspendForPeriod(long waitPeriod){
		long endTime = (System.currentTimeMillis() + waitPeriod);
		while(waitPeriod > 0){
			try{
				Thread.sleep(waitPeriod);
			}catch(Exception e3){
				System.out.println(e3);
			}
			waitPeriod = endTime - System.currentTimeMillis();
		}
	}
	
	/**
	 * Unlike discovery, the poll interval does not grow: it stays 250 ms, raised to
	 * EgAgentCommon.minimumSleep if that is larger, and only the last wait is shortened to fit.
	 * With timeout 120000, this is up to 480 polls. The done flag is checked after each wait, so
	 * the earliest success is after one interval.
	 */
	private boolean checkForTimeout(ConnectionThread connectionThread){
		long waitPeriod = 0;
		long currentPeriod = 250;
		for(;;){
			if(currentPeriod < EgAgentCommon.minimumSleep){
				currentPeriod = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(currentPeriod);
			if(connectionThread.done){
				return true;
			}
			waitPeriod += currentPeriod;
			if(waitPeriod >= timeout){
				// On timeout, the connection thread is interrupted, the caller yields, and then
				// the thread is stopped. Returning false tells returnMeasures to discard the
				// response.
				connectionThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				connectionThread.stop();
				return false;
			}
			long remainingTime = timeout - waitPeriod;
			if(remainingTime < currentPeriod){
				currentPeriod = remainingTime;
			}
			if(currentPeriod <= 0){
				connectionThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				connectionThread.stop();
				return false;
			}
		}
	}
	
	
	private String findAndReplaceString(String input, String matchString, String replString){
		int length = matchString.length();
		StringBuffer newString = new StringBuffer();
		String remainder = input;
		int position_matched = 0;
		while((position_matched = remainder.indexOf(matchString)) > -1){
			String bit = remainder.substring(0, position_matched);
			newString.append(bit + replString);
			remainder = remainder.substring((position_matched + length), remainder.length());
		}
		if(remainder.length() > 0){
			newString.append(remainder);
		}

		return newString.toString();
	}
		
} //end of test class

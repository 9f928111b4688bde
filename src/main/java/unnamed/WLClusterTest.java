/*
 * Gathers WebLogic cluster figures on each run, either by running a helper program against
 * weblogic.jar or by calling a JSP over HTTP or HTTPS, and turns each returned line
 * "name:runtime,sent,received,dropped,lost,resend,roundtrip" into one measure row. The constructor
 * fixes the JSP timeout; computeMeasures reads the configuration, resolves the version (through
 * discovery when needed), builds the URL and calls returnMeasures. checkForTimeout and
 * suspendForPeriod bound how long either the helper thread or the connection thread is awaited.
 * The five counters are turned into rates against the values kept in the *_last fields from the
 * previous run.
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

public class WLClusterTest extends GenericTest {
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
	private String user = "system";
	private String password = "weblogic";
	private boolean isSsl = false;
	private String uri = EGURKHA_NAME + "/WLClusterTest.jsp";
	private String server = "";
	/**
	 * Has no initializer, so it is zero until the constructor sets it; it bounds both the version
	 * discovery wait and the wait for the JSP response.
	 */
	private long timeout;
	/**
	 * Version reported when discovery gives up before the helper thread finishes.
	 */
	private int defVersion = 6;
	/**
	 * Zero means not yet known; once set to a non-zero value it stays across runs, so the version
	 * parameter and discovery are consulted only while it is zero.
	 */
	private int version = 0;
	private String url;
	private String ssl;
	private String host;
	private String port;
	private String protocol = "t3";
	/**
	 * -5 marks "no earlier sample" for each counter, and is also the value reported for any rate
	 * that cannot be computed.
	 */
	double fragmentsSent_last = -5;
	double fragmentsReceived_last = -5;
	double fragmentsDropped_last = -5;
	double messagesLost_last = -5;
	double resendRequests_last = -5;

	private WebLogicHelperThread sh;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String tempHost = "";
	/**
	 * Set once the version reaches 12; it switches both the JSP path and the helper program name.
	 */
	boolean useJMX = false;
	/**
	 * Passed to the JSP as its timeout parameter and kept below the test frequency derived from
	 * measurePeriod / 1000.
	 */
	protected long jspTimeout;
	
	
	//Variables used for SSL Trust truststore
	boolean useSSLTrustStoreFlag = false;
	//Variables to handle Weblogic trust store
	String wlSSLTrustKeyStore = null;
	
	//Custom Trust Store for Weblogic Server
	String customTrustKeyStoreFileName = null;
	
	String customTrustKeyStoreType = null;
	
	String customTrustKeyStorePassPhrase = null;	
	
	public WLClusterTest(String args[]) {
		super(args);
		// Seven values per row: runtime, five rates and the average round trip time.
		setMeasureCount(7);
		if (timeout == 0) {
			timeout = 2 * EgConfigInfo.msecPerMin; // timeout we use for
			// determining whether a
			// WL version really is or
			// is not present is a fixed
			// value.
		}
		
		
		String ltemp = null;
		long frequencyForJSP = measurePeriod / 1000;
		
		// For example, a measurePeriod of 300000 gives a frequency of 300 and a default of 100.
		long lDefaultValue = frequencyForJSP/3;
		
	
		ltemp = getValueForParam("jspTimeout");	
		// Blank, "null" or "none" values, unparsable values and values at or above the frequency
		// all fall back to the default; with frequency 300, a setting of 400 becomes 100.
		if (ltemp != null && ltemp.trim().length() != 0 && !ltemp.equalsIgnoreCase("null") && !ltemp.equalsIgnoreCase("none")) {
			try{
				
				jspTimeout  = Long.parseLong(ltemp);
				if(jspTimeout >= frequencyForJSP){ //Handles JSP timeout equal to or above test frequency
					jspTimeout =  lDefaultValue;
					System.out.println("["+  entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values "+ ltemp);
					logToErrorFile("Info :","[" +  entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ",ltemp);
				}
			}catch(Exception e){
				jspTimeout = lDefaultValue;
			}

		} else {
			jspTimeout = lDefaultValue;
		}
		
		// Prints the configured string as given, not the effective jspTimeout.
		System.out.println("["+  entity + "] : [" + reportingName + "] : JSP timeout "+ ltemp);
		
		
	}

	/**
	 * Runs a single pass with an empty configuration, so every configuration lookup yields null
	 * and the URL is built from the target host and port.
	 */
	public static void main(String args[]) {
		WLClusterTest test = new WLClusterTest(args);
		test.computeMeasures(new Hashtable());
	}

	@Override
	public void computeMeasures(Hashtable configuration) {
		user = (String) configuration.get("user");

		password = (String) configuration.get("password");

		server = (String) configuration.get("server");

		ssl = (String) configuration.get("ssl");

		url = (String) configuration.get("url");
		
		s_useWarFile = (String) configuration.get("useWarFile");
		
		// A null useWarFile leaves the current mode unchanged, which starts as the JSP mode; any
		// value other than "Yes" or "true" (ignoring case) switches to running the helper program
		// against weblogic.jar.
		if(s_useWarFile != null && !(s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) ){
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0){
				weblogicJarLoc = "";
			}
			// Backslashes become forward slashes before "/weblogic.jar" is appended, so an empty
			// location yields "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\", "/");
			
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
			
			
			// Boolean parsing yields true only for "true" in any case.
			if (ssl != null) isSsl = new Boolean(ssl).booleanValue();
			
			if(isSsl){
			//SSL TrustStore	
				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
				// Only this setting decides whether a trust store is handed to the helper; the
				// three custom values are passed along as read, even when they say "none".
				if(wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") ||wlSSLTrustKeyStore.equalsIgnoreCase("null") ||wlSSLTrustKeyStore.trim().length()==0 ){
					useSSLTrustStoreFlag = false;
				}else{
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
				
				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				if(customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none") ||customTrustKeyStoreFileName.equalsIgnoreCase("null") ||customTrustKeyStoreFileName.trim().length()==0 ){
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
				}else{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
					
				}
				
				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
				if(customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") ||customTrustKeyStoreType.equalsIgnoreCase("null") ||customTrustKeyStoreType.trim().length()==0 ){
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
				}else{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
					
				}
				
				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "********"));
				if(customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") ||customTrustKeyStorePassPhrase.equalsIgnoreCase("null") ||customTrustKeyStorePassPhrase.trim().length()==0 ){
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
				}else{
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is ********");
					
				}
			}		
		}else{
			b_useWarFile = true;
		}
		
		// When encryptPass is "true", the password is run through EgCrypt.encrypt before use.
		String encryptPass = getValueForParam("encryptPass");
		if((encryptPass != null) && (encryptPass.equalsIgnoreCase("true"))) {
			password = EgCrypt.encrypt(password, true);
		}

		if (server == null) {
			server = "";
		}
		// Repeated here so that JSP mode, which skips the block above, also picks up the SSL flag.
		if (ssl != null) {
			isSsl = new Boolean(ssl).booleanValue();
		}
		String verstr;
		if (version == 0) {
			verstr = getValueForParam("version");
			// Only the part before the first dot is parsed, so "10.3" gives 10; a non-numeric
			// value gives 0, which triggers discovery.
			if (!verstr.equalsIgnoreCase("none")) {
				int i = verstr.indexOf(".");
				if (i >= 0) {
					verstr = verstr.substring(0, i);
				}
				try {
					version = Integer.parseInt(verstr);
				} catch (Exception e) {
					version = 0;
				}
			}

			if (version == 0) {
				version = discovery();
			}
		}
		
		// The formatted address is used only in a URL built here; the query string below still
		// carries the raw targetHost.
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
			
		if (url == null || url.equals("")) {
			// construct url
			if (isSsl) {
				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";
			} else {
				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		} else {
			url = url.toLowerCase();
			if (isSsl) {
				if (url.indexOf("https") < 0) {
					url = findAndReplaceString(url, "http", "https");
				}
				protocol = "t3s";
			}
		}
		
			if (version >= 12){
			useJMX  = true;
			}
		if(useJMX){
			uri = EGURKHA_NAME + "/WLClusterTestUsingJMX.jsp";
		}

		double cFragmentsSent;
		double cFragmentsReceived;
		double cFragmentsDropped;
		double cMessagesLost;
		double cResendRequests;
		double cAverageTimeOfRounTrip;
		double dRunTime = 0;
		// Versions below 6 produce no row at all, not even an error row.
		if (version >= 6) {
			ArrayList al_values = null;
			al_values = returnMeasures();
			System.out.println("al_values   :" + al_values);
			// A missing result or any malformed line adds a single null measure and stops; rows
			// already added for earlier lines stay.
			if (al_values == null || al_values.size() == 0) {
				// error
				addNewMeasure(null);
				return;
			}
			for (int i = 0; i < al_values.size(); i++) {
				String str = (String) al_values.get(i);
				if ((str == null)) {
					// error
					addNewMeasure(null);
					return;
				}
				// The line must split on ":" into exactly two parts and the second into exactly
				// seven comma-separated numbers, e.g. "WLClusterTest:12.5,100,90,0,0,1,3.2".
				StringTokenizer st = new StringTokenizer(str, ":");
				if (st.countTokens() != 2) {
					// error
					addNewMeasure(null);
					return;
				}
				st.nextToken();
				str = st.nextToken();
				st = new StringTokenizer(str, ",");
				if (st.countTokens() != 7) {
					// error
					addNewMeasure(null);
					return;
				}
				dRunTime = Double.parseDouble(st.nextToken());
				cFragmentsSent = Double.parseDouble(st.nextToken()); // fragmentsSent
				cFragmentsReceived = Double.parseDouble(st.nextToken()); // fragmentsReceived
				cFragmentsDropped = Double.parseDouble(st.nextToken()); // fragmentsDropped
				cMessagesLost = Double.parseDouble(st.nextToken()); // messagesLost
				cResendRequests = Double.parseDouble(st.nextToken()); // resendRequests
				cAverageTimeOfRounTrip = Double.parseDouble(st.nextToken()); // AverageTimeOfRounTrip

				ArrayList alValues = new ArrayList();
				alValues.add(new Double(dRunTime));
				// Each rate is the counter's growth divided by timeSinceLastTest: a previous sent
				// count of 100, a current one of 160 and a timeSinceLastTest of 60 give 1.0; a
				// drop in the counter gives -5.
				if (fragmentsSent_last != -5) {
					double val = cFragmentsSent - fragmentsSent_last;
					alValues.add(new Double(val >= 0 ? val / (timeSinceLastTest)
							: -5));
					val = cFragmentsReceived - fragmentsReceived_last;
					alValues
							.add(new Double(val >= 0 ? val / (timeSinceLastTest)
									: -5));
					val = cFragmentsDropped - fragmentsDropped_last;
					alValues
							.add(new Double(val >= 0 ? val / (timeSinceLastTest)
									: -5));
					val = cMessagesLost - messagesLost_last;
					alValues
							.add(new Double(val >= 0 ? val / (timeSinceLastTest)
									: -5));
					val = cResendRequests - resendRequests_last;
					alValues
							.add(new Double(val >= 0 ? val / (timeSinceLastTest)
									: -5));
				} else {
					alValues.add(new Double(-5));
					alValues.add(new Double(-5));
					alValues.add(new Double(-5));
					alValues.add(new Double(-5));
					alValues.add(new Double(-5));

				}

				alValues.add(new Double(cAverageTimeOfRounTrip));

				addNewMeasure(alValues);

				// These values are shared by all lines, so when several lines arrive, each line is
				// compared with the line handled just before it.
				fragmentsSent_last = cFragmentsSent;
				fragmentsReceived_last = cFragmentsReceived;
				fragmentsDropped_last = cFragmentsDropped;
				messagesLost_last = cMessagesLost;
				resendRequests_last = cResendRequests;

			}
		}
	}

	/**
	 * Returns the raw result lines, or null when the arguments are incomplete, the request fails,
	 * times out or returns a status other than HTTP_OK.
	 */
	private ArrayList returnMeasures() {
		if(!b_useWarFile){
			// Jar mode needs the host, port, server and user to be non-blank and the password to
			// be non-null; otherwise the error is logged and null is returned.
			if(targetHost == null || targetHost.trim().length() == 0 ||
					portNo == null || portNo.trim().length()==0 ||
					server == null ||server.trim().length()==0 ||
					user == null || user.trim().length()==0 ||
					password == null
					){
					   logToErrorFile("Error" , "getWLClusterTest.computeMeasures" , "Invalid arguments "+ targetHost + " "+portNo+" " + server +" "+user);
					    return null;
				   }
			WLCommandExecute wlMT = new WLCommandExecute();
			
			if(useSSLTrustStoreFlag){
				wlMT.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
				System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
			}
			if(useJMX){
				// The helper program name picks the JMX or the non-JMX collection routine to match
				// the JSP choice.
				return  wlMT.executeProgram(weblogicJarLoc,targetHost,portNo,user,password,server,protocol,"getWLClusterTestUsingJMX");
			}else{
				return  wlMT.executeProgram(weblogicJarLoc,targetHost,portNo,user,password,server,protocol,"getWLClusterTest");
			}
		}else{
		  HttpURLConnection con = null;
		  ArrayList str = new ArrayList();
		  String measureUri = null;
		  
		  
		  try {
			    // Only the password is URL-encoded; if encoding fails, measureUri stays null, the
			    // URL constructor below throws and the catch leads to a null result.
			    measureUri = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo + "&server=" + server+"&timeout="+jspTimeout;
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			
			// Same address with the password masked, used only for logging.
			String displayMeasureUri = url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user + "&password=********" + "&host=" + targetHost + "&port=" + portNo + "&server=" + server+"&timeout="+jspTimeout;
			System.out.println("[" + reportingName + ":" + entity + "]  measureUri : "  + displayMeasureUri);
			     ConnectionThread ct;
			     boolean ok = true;
			     int code = 0;
			     ArrayList data = null;
			Object obj = null;
			System.out.println(entity + ":" + reportingName + " Version : " + version+" URL : "+displayMeasureUri);
			if(isSsl){
				// These calls set process-wide defaults through the static HttpsURLConnection
				// setters, so later HTTPS connections in the JVM also use this socket factory and
				// hostname verifier.
				EgSSL.getInstance();
					EgSSL.enableSSL();
					SSLSocketFactory sslFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
				try {
							MyX509TrustManager tm = new MyX509TrustManager();
							TrustManager[] trustAllCerts = {tm};
							
						
							KeyManager[] kms = null;
							SSLContext sc = SSLContext.getInstance("SSL");
							sc.init(kms, trustAllCerts, new SecureRandom());
							 HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
							 
							 HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				
				    con = (HttpURLConnection) new URL(measureUri).openConnection();
				   	
			       con.connect();
			       // The connection thread reads the response while checkForTimeout polls it; when
			       // the wait runs out, code stays 0 and data stays null.
			       ct = new ConnectionThread(con, false);
			       code = 0;
			       data = null;
			       ok = checkForTimeout(ct);
			       if (ok) {
			          code = ct.code;
			          data = ct.data;
			       }
			       obj = null;
			       con.disconnect();
			       con = null;
			       if (ok && (code == HttpURLConnection.HTTP_OK)) {
			    	   // Only lines that start with "WLClusterTest" are kept, others are printed;
			    	   // if none match, an empty list is returned, which computeMeasures treats as
			    	   // an error.
			    	   if (data != null && data.size() !=0) {
				          	for (int count = 0; count < data.size(); count++){
				          		String temp = (String) data.get(count);
				          		if(temp.startsWith("WLClusterTest")){
				          			str.add(temp);	
				          		}
				          		else{
				          		 	System.out.println(entity + ":" + reportingName + "  ===> URL connection output :" + temp);
				          		 	
				          		}
				          		
				          	}
				          	
				          return str;
				       }
			       } else {
			    	   System.out.println("code " + code + "  Data  :" + data);
			       }
				} catch (Exception e) {
					if (con != null) {
				    	   con.disconnect();
				        }
					
				}
			}else{
			try {
			// Same sequence as the HTTPS branch, but without installing the SSL defaults.
			con = (HttpURLConnection) new URL(measureUri).openConnection();
		       con.connect();
		       ct = new ConnectionThread(con, false);
		       code = 0;
		       data = null;
		       ok = checkForTimeout(ct);
		       if (ok) {
		          code = ct.code;
		          data = ct.data;
		       }
		       obj = null;
		       con.disconnect();
		       con = null;
		       if (ok && (code == HttpURLConnection.HTTP_OK)) {
		       if (data != null && data.size() !=0) {
		          	for (int count = 0; count < data.size(); count++){
		          		String temp = (String) data.get(count);
		          		if(temp.startsWith("WLClusterTest")){
		          			str.add(temp);	
		          		}
		          		else{
		          		 	System.out.println(entity + ":" + reportingName + "  ===> URL connection output :" + temp);
		          		 	
		          		}
		          		
		          	}
		          	
		          return str;
		       }
		       } else {
		    	   System.out.println("code " + code + "  Data  :" + data);
		       }
			} catch (Exception e) {
				if (con != null) {
			    	   con.disconnect();
			        }
				
			}
			}
			// Reached after an exception, a timeout, a status other than HTTP_OK, or an empty
			// HTTP_OK body.
			return null;
		}

	}

	/**
	 * Starts the helper thread and polls its done flag with doubling sleeps of 5, 10, 20 ms and so
	 * on, capping the last sleep so the total equals timeout; if the helper finishes, its version
	 * is returned, otherwise the thread is stopped and defVersion is returned.
	 */
	public int discovery() {
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo) ,
				isSsl);
		long lTime = 0;
		long lIncr = 5;
		while (true) {
			if (sh.done) {
				return sh.version;
			}
			suspendForPeriod(lIncr);
			lTime += lIncr;
			if (lTime >= timeout) {
				break;
			}
			lIncr *= 2;
			// With a two minute timeout, the sleep is shortened to the time left once doubling
			// would pass it, so the last step lands exactly on the limit.
			if (timeout - lTime < lIncr) {
				lIncr = timeout - lTime;
			}
			if (lIncr <= 0) {
				break;
			}
		}
		sh.stop();
		sh = null;
		return defVersion;
	}

	/**
	 * Sleeps until a fixed wall-clock end time, recomputing the remaining time after each sleep so
	 * that an early wake-up or interruption still waits the full period; zero or negative periods
	 * return at once.
	 */
	private void suspendForPeriod(long lSuspendPeriodMsec) {
		long lEndTime = System.currentTimeMillis() + lSuspendPeriodMsec;

		while (true) {
			if (lSuspendPeriodMsec <= 0) {
				break; // while
			}

			try {
				Thread.sleep(lSuspendPeriodMsec);
			} catch (Exception excp) {
				System.out.println(excp);
			}
			lSuspendPeriodMsec = lEndTime - System.currentTimeMillis();
		}
	}

	/**
	 * Polls the connection thread every 250 ms (raised to EgAgentCommon.minimumSleep if that is
	 * larger) for at most timeout ms, e.g. about 480 polls for two minutes; on running out it
	 * interrupts and stops the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread ct) {
		long lTime = 0;
		long lIncr = 250;
		while (true) {
			// Raises the interval to the agent minimum only when that minimum is above 250 ms.
			if (lIncr < EgAgentCommon.minimumSleep) {
				lIncr = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(lIncr);
			// The thread is checked only after a sleep, so even a fast response costs at least one
			// interval.
			if (ct.done) // that is, the thread is done and has results
			{
				return true;
			}

			lTime += lIncr;
			if (lTime >= timeout) {
				break;
			}

			if (timeout - lTime < lIncr) {
				lIncr = timeout - lTime;
			}

			if (lIncr <= 0) {
				break;
			}
		}

		ct.interrupt();
		Thread th = Thread.currentThread();
		th.yield();

		ct.stop();

		return false;
	}

	private String findAndReplaceString(String from, String find, String replace) {
		StringBuffer toreturn = new StringBuffer();
		while (from.indexOf(find) > -1) {
			String first = from.substring(0, from.indexOf(find));
			toreturn.append(first + replace);
			from = from.substring((from.indexOf(find) + find.length()), from
					.length());
		}
		if (from.length() > 0) {
			toreturn.append(from);
		}
		return toreturn.toString();
	}
}

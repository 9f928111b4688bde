/*
 * Collects thread pool statistics from a WebLogic server and reports each pool as one row of seven
 * numeric measures. computeMeasures reads the per-run parameters into fields and builds the base
 * URL and the t3/t3s protocol. It then settles the server's major version, either from
 * configuration or by timed discovery, and for version 6 and above calls returnMeasures.
 * returnMeasures either runs the external "getThreadPoolsStats" program through WLCommandExecute
 * against weblogic.jar, or requests a JSP and waits on a ConnectionThread through checkForTimeout.
 * Returned lines prefixed "eGurkhaThreadPool" are parsed and passed to addNewMeasure; since
 * returnMeasures reads fields set earlier in computeMeasures, it only works after them.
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

public class WLThreadPoolTest extends GenericTest {
	/**
	 * Path appended to url after a "/" to form the JSP request in returnMeasures.
	 */
	private String uri = "egurkha/egurkhaThreadPool.jsp";
	private String user = "system";
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String protocol = "t3";
	private String password = "weblogic";
	/**
	 * Major WebLogic version; zero means unknown, and once nonzero it is kept across runs, so
	 * neither the version parameter nor discovery is consulted again.
	 */
	private int version = 0;
	private int reRun = 0;
	private int reDiscoveryCount = 12;
	private boolean isSsl = false;
	ArrayList serverName;
    Hashtable prevRequests = new Hashtable();
    private WebLogicHelperThread sh;
    /**
     * Upper bound on both the JSP wait in checkForTimeout and the wait in discovery, in the same
     * units as EgConfigInfo.msecPerMin.
     */
    private long timeout;
	int discCount = 0;
    private boolean isWindowsOS = false;
	private String server = "";
	private String url = "";
	private String tempHost = "";
	/**
	 * Sent to the JSP as the timeout query value; derived from measurePeriod divided by 1000 in
	 * the constructor.
	 */
	protected long jspTimeout;
	/**
	 * Set only when ssl_trust_key_store holds a real value; only then does returnMeasures hand the
	 * four trust store fields to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag=false;
	String wlSSLTrustKeyStore = null; 
	String customTrustKeyStoreFileName = null; 
	String customTrustKeyStoreType = null; 
	String customTrustKeyStorePassPhrase = null;
	
/**
 * Constructor for WLThreadPoolTest
 */
public WLThreadPoolTest(String[] args) {
	super(args);
    setMeasureCount(7);     // number of measures 
    isDynamicInfoTest = true;
	              
	// With fewer than five arguments the usage text is printed and the whole process exits with
	// status 0.
	if(args.length < 5) {
		System.err.println("Usage: java WLThreadPoolTest -host <targetHost> -port <Port> -user <user> -password <password> ");
		System.exit(0);
	}
	
	// timeout has no initializer, so unless something during super(args) sets it, it is zero here
	// and becomes two minutes.
	if ( timeout == 0 ) 
	timeout = 2 * EgConfigInfo.msecPerMin;  // 2 minutes
	String OSName = System.getProperty("os.name");
	
	OSName = OSName.toLowerCase();
	if (OSName.indexOf("win") >=0)
		isWindowsOS = true;
	
	// Example: a measurePeriod of 300000 gives mp 300 and a default of 100; a configured 400 is at
	// least mp and falls back to 100, and an unparsable value also falls back to 100.
	long mp = (measurePeriod/1000);
	long defatultTimeout =  mp/3;
	String temp = getValueForParam("jspTimeout");
	if (temp == null || temp.trim().length() == 0 || temp.equalsIgnoreCase("null") || temp.equalsIgnoreCase("none")) {
		jspTimeout = defatultTimeout;
	} else {
		try {
			jspTimeout = Long.parseLong(temp);
			if (jspTimeout >= mp) {
				jspTimeout = defatultTimeout;
				System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + temp);
				logToErrorFile("Info :" ,"[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", temp);		
			}               
		}catch (Exception e) {
			jspTimeout = defatultTimeout;
		}
	}
	System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + temp);
}
/**
 * Reads the input parameters and collects the thread pool measures.
 * @param params Hashtable containing input parameters
 *
 */
public void computeMeasures(Hashtable params) {
	// Each run overwrites these fields from params; a missing key leaves null, which only the
	// weblogic.jar path checks before use.
	user = (String) params.get("user");
	password = (String) params.get("password");
	server = (String) params.get("server");
	s_useWarFile = (String) (params.get("useWarFile"));

    // Boolean parsing yields true only for "true" in any case; a missing key keeps isSsl from the
    // previous run.
    String sTmp = (String) params.get("ssl");
    if (sTmp != null)
        isSsl = new Boolean( sTmp ).booleanValue();

	// A missing useWarFile selects the JSP path, as do "Yes" and "true" in any case.
	if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ) {
		b_useWarFile = true;
	} else {
		b_useWarFile = false;

		// Backslashes become forward slashes and "/weblogic.jar" is appended, so an empty location
		// gives "/weblogic.jar".
		weblogicJarLoc = getValueForParam("weblogicJarLocation");
        if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 ) 
			weblogicJarLoc = "";
		
		weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\" , "/");
		weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
		if (sTmp != null) isSsl = (new Boolean( sTmp ).booleanValue());
		if ( isSsl ) {
			// Each of the four trust store parameters counts as absent when null, blank, "none" or
			// "null"; only the trust store value drives the flag, and the other three are trimmed
			// when present and otherwise kept as read.
			this.wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store"); 
			System.out.println(this.reportingName +":"+this.entity+ " :  wlSSLTrustKeyStore is before check  " + this.wlSSLTrustKeyStore);
			if(this.wlSSLTrustKeyStore != null  &&  ( !this.wlSSLTrustKeyStore.equalsIgnoreCase("none") ) && ( !this.wlSSLTrustKeyStore.equalsIgnoreCase("null") ) && (this.wlSSLTrustKeyStore.trim().length() != 0 ) ) {
				this.useSSLTrustStoreFlag=true;
				this.wlSSLTrustKeyStore = this.wlSSLTrustKeyStore.trim(); 
				System.out.println(this.reportingName +":"+ this.entity + " :  wlSSLTrustKeyStore is " + this.wlSSLTrustKeyStore);
			}else {
				this.useSSLTrustStoreFlag=false;	
			} 
			this.customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name"); 
			System.out.println(this.reportingName +":"+this.entity+ " :  customTrustKeyStoreFileName is before check  " + this.customTrustKeyStoreFileName);
			if(this.customTrustKeyStoreFileName != null  &&  ( !this.customTrustKeyStoreFileName.equalsIgnoreCase("none") )  && (!this.customTrustKeyStoreFileName.equalsIgnoreCase("null")) && (this.customTrustKeyStoreFileName.trim().length() != 0 ) ) {
				this.customTrustKeyStoreFileName=this.customTrustKeyStoreFileName.trim(); 
				System.out.println(this.reportingName +":"+this.entity+ " :  customTrustKeyStoreFileName is " + this.customTrustKeyStoreFileName);
			}else {
				System.out.println(this.reportingName +":"+this.entity+ " :  customTrustKeyStoreFileName is null or none   " );
			} 
			this.customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type"); 
			System.out.println(this.reportingName +":"+this.entity+ " :  customTrustKeyStoreType is before check  " + this.customTrustKeyStoreType);
			if(this.customTrustKeyStoreType != null  &&  ( !this.customTrustKeyStoreType.equalsIgnoreCase("none") )  && (!this.customTrustKeyStoreType.equalsIgnoreCase("null")) && (this.customTrustKeyStoreType.trim().length() != 0 ) ) {
				this.customTrustKeyStoreType=this.customTrustKeyStoreType.trim(); 
				System.out.println(this.reportingName +":"+this.entity+ " :  customTrustKeyStoreType is " + this.customTrustKeyStoreType);
			}else {
				System.out.println(this.reportingName +":"+this.entity+ " :  customTrustKeyStoreType is null or none  ");
			} 
			this.customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase"); 
			System.out.println(this.reportingName +":"+this.entity+ " :  customTrustKeyStorePassPhrase is before check  ");
			if(this.customTrustKeyStorePassPhrase != null  &&  ( !this.customTrustKeyStorePassPhrase.equalsIgnoreCase("none") )  && (!this.customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && (this.customTrustKeyStorePassPhrase.trim().length() != 0 ) ) {
				this.customTrustKeyStorePassPhrase=this.customTrustKeyStorePassPhrase.trim(); 
				System.out.println(this.reportingName +":"+this.entity + " :  customTrustKeyStorePassPhrase is set");
			}else {
				System.out.println(this.reportingName +":"+this.entity + " :  customTrustKeyStorePassPhrase is null or none    ");
			} 
			
		}
	}

	// Normalizing to "" lets returnMeasures call server.equals without a null check.
	if(server == null)
		server = "";

	url = (String) params.get("url");

	// for decuyrpting the encrypted password
	String encodedPass = null;
	// When encryptPass is "true" in any case, password is replaced by the result of
	// EgCrypt.encrypt(password, true) before either query path uses it.
	String testEncode = getValueForParam("encryptPass");
	if (testEncode != null) {
		if(testEncode.equalsIgnoreCase("true")) {
			encodedPass = password;
			password = EgCrypt.encrypt(encodedPass, true);
		}
	}
       tempHost = IPV6Helper.getValidIPAddress(targetHost);
	if ( url == null || url.equals("")  ) {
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
              if ( url.indexOf("https") < 0 ) {
                  url = findAndReplaceString(url, "http", "https");
              }
				protocol = "t3s";
          }
	}

	// Example: a version parameter of "10.3" is cut at the first dot to "10" and parsed to 10;
	// "none" or an unparsable value leaves 0 and triggers discovery.
	if(version == 0) {

		String version1 = getValueForParam("version");

		if( !(version1.equalsIgnoreCase("none")) ) {
			int a = version1.indexOf(".");
			if(a >= 0)
				version1 = version1.substring(0, a);

			try {
				version = Integer.parseInt(version1);
			} catch(Exception e) {
				version = 0;
			}
		}

		if(version == 0) {
			version = discovery();
		}
	}

	int ThreadPoolName =0, CurrentThreadCount=0, pendingRequestCount = 0, completedRequestCount=0, hoggingThreadCount = 0, standByThreadCount = 0;
	double percentHoggingThreads =0.0;

	// Below version 6, including a discovery that timed out with 0, no measures are added.
	if(version >=6) {
	 	ArrayList data = new ArrayList();
		String resource = siteName + siteAndInfoSeparator + infoFieldSeparator;

		ArrayList threadpool = returnMeasures();
		
		// A null result, meaning bad arguments, timeout, a non-200 reply or an exception, ends the
		// run with no measures.
		if(threadpool == null) {
			return;
		} else {
			for(int i=0; i < threadpool.size(); i++)  {
				String val = (String)threadpool.get(i);
				// Text after the first colon must hold seven comma-separated numbers, e.g.
				// "eGurkhaThreadPool:1,20,0,500,2,5,10.0" yields 1, 20, 0, 500, 2, 5 and 10.0,
				// matching the seven measures set in the constructor; fewer or non-numeric tokens
				// throw out of computeMeasures.
				if(val != null && val.startsWith("eGurkhaThreadPool")) {
					if (val.startsWith("eGurkhaThreadPool")) {
						val = val.substring(val.indexOf(":") + 1, val.length());
					}

					StringTokenizer st = new StringTokenizer(val, ",");
					int name = Integer.parseInt(st.nextToken());
					int currentThreadCount = Integer.parseInt(st.nextToken());
					int pendingRequests = Integer.parseInt(st.nextToken());
					int completedRequests = Integer.parseInt(st.nextToken());
					int hoggingThreadCount_ = Integer.parseInt(st.nextToken());
					int standByThreadCount_ = Integer.parseInt(st.nextToken());
					double percentHoggingThreads_ = Double.parseDouble(st.nextToken());

					ArrayList threadpool1 = new ArrayList();
					threadpool1.add(new Double(name));
					threadpool1.add(new Double(currentThreadCount));
					threadpool1.add(new Double(pendingRequests));
					threadpool1.add(new Double(completedRequests));
					threadpool1.add(new Double(hoggingThreadCount_));
					threadpool1.add(new Double(standByThreadCount_));
					threadpool1.add(new Double(percentHoggingThreads_));

					if (debug)
						System.out.println("[WLThreadPoolTest]-Final Measure : al_measure_list=======" + threadpool1);
					addNewMeasure(threadpool1);
				}
			}
		}
	}
}

/**
 * Returns -1 for null or empty input; other non-numeric text throws NumberFormatException.
 */
private int parse( Object obj ) {
	String temp = (String) obj;
	if ( temp == null || temp.equals("") )
		return -1;
	else
		return Integer.parseInt( temp );
}
private long longParse( String temp ) {
	if ( temp == null || temp.equals("") )
		return -1;
	else
		return Long.parseLong( temp );
}
/**
 * Returns the raw result lines, or null on any failure; computeMeasures tells these apart only by
 * null versus a list.
 */
private ArrayList returnMeasures() {
	if(b_useWarFile == false) {
		// The jar path needs a nonblank host, port, server and user and a non-null password;
		// otherwise it logs and returns null without running anything.
		if ( targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0
			|| server == null || server.trim().length() == 0 ||  user == null || user.trim().length() == 0
			|| password == null ) {
			logToErrorFile("Error", "getThreadPoolsStats.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
			return null;
		}
	
		WLCommandExecute wlce = new WLCommandExecute();
		if(this.useSSLTrustStoreFlag) {
			wlce.setWebLogicSSLTrustKeyStore(this.wlSSLTrustKeyStore,this.customTrustKeyStoreFileName,this.customTrustKeyStoreType,this.customTrustKeyStorePassPhrase); 
			System.out.println(this.reportingName +":"+ this.entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + this.wlSSLTrustKeyStore);
		}
		return wlce.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, this.protocol,"getThreadPoolsStats");
	} else {
		
		String jspResponse = "";
		HttpURLConnection conn = null;
		ArrayList val = new ArrayList();
		String measureUri = null;

		if (isSsl) {
			try {
				// The query carries user, the URL-encoded password, host and port; server and
				// jspTimeout are appended only when server is non-empty.
				measureUri = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;
			} catch( UnsupportedEncodingException e ) {
				e.printStackTrace();
			}

			if( !server.equals("")) {
				measureUri += "&server=" + server + "&timeout=" + jspTimeout;
			}

			// The static setters below change the default socket factory and hostname verifier for
			// HttpsURLConnection instances created later anywhere in this JVM, not just this
			// request.
			EgSSL egcacerts = EgSSL.getInstance();
			egcacerts.enableSSL(); 
			SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			System.out.println("[measureUri ]- " + url + "/" + uri);
			try {		  
				MyX509TrustManager xtm = new MyX509TrustManager();
				KeyManager[] km = null;
				TrustManager[] tm = { xtm };
				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(km, tm, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());	  
				// The connection is opened before the ConnectionThread is built; code and data are
				// read from it only when checkForTimeout reports it done.
				conn = (HttpURLConnection) ( new URL(measureUri) ).openConnection();
				conn.connect();
				String requestMethod = "WLThreadPoolTest";
				ConnectionThread connThread =
					new ConnectionThread(conn, false, requestMethod);
				ArrayList data = null;
				int responseCode = 0;
				boolean b_timeout = checkForTimeout(connThread);
				if ( b_timeout ) {
					responseCode = connThread.code;
					data = connThread.data;
				}

				// Disconnecting happens before the outcome checks so both the timeout and success
				// branches release the connection.
				conn.disconnect();
				conn = null;
				if (! b_timeout ) { return null; }

				if ( responseCode != 200 ) {
					return null ;
				}
				if(data == null || data.size() ==0) {
					return null;
				}
				String temp;
				// Only prefixed lines are kept, so a 200 reply without them returns an empty list
				// and adds no measures.
				for(int i=0;i<data.size();i++) {
					temp = (String) data.get(i);
					if(temp == null || temp.length()==0)
						continue;
					if (temp.startsWith("eGurkhaThreadPool")) {
						val.add(temp);
					}
				}

				return val;
			} catch(Exception e){
				if (conn != null) {
					conn.disconnect();
				}
				return null;
			}
		} else {
			try {
				measureUri = url + "/" + uri + "?name=egurkha&name1=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;
			} catch( UnsupportedEncodingException e ) {
				e.printStackTrace();
			}

			if( !server.equals(""))
				measureUri += "&server=" + server + "&timeout=" + jspTimeout;

			try {
				conn = (HttpURLConnection) ( new URL(measureUri) ).openConnection();
				conn.connect();

				// Same flow as the SSL branch, but the ConnectionThread is built without the
				// request method label.
				ConnectionThread connThread =
					new ConnectionThread(conn, false);

				ArrayList data = null;
				int responseCode = 0;
				boolean b_timeout = checkForTimeout(connThread);
				if ( b_timeout ) {
					responseCode = connThread.code;
					data = connThread.data;
				}

				conn.disconnect();
				conn = null;
				if (! b_timeout ) { return null; }

				if ( responseCode != 200 ) {
					return null ;
				}

				if(data == null || data.size() ==0) {
					return null;
				}

				String temp; 
				for(int i=0;i<data.size();i++) {
					temp = (String) data.get(i);
					if(temp == null || temp.length()==0)
						continue;

					if (temp.startsWith("eGurkhaThreadPool")) {
						val.add(temp);
					}
				}

				return val;
			} catch(Exception e) {
				if (conn != null)
					conn.disconnect();
				return null;
			}
		}
	}
}

/**
 * Polls connThread.done at a fixed interval and returns true as soon as it is set; when summed
 * sleep reaches timeout it interrupts and stops the thread, logs a warning and returns false.
 */
private boolean checkForTimeout( ConnectionThread connThread ) {
	long totalSleepTime = 0;
	// Example: with a two-minute timeout of 120000 and a minimumSleep below 250, the done flag is
	// checked 480 times before timing out; the sum counts requested sleeps, not measured wall
	// time.
	long sleepTime = 250;  // 1/4th of a second, start small
	do {
		if ( sleepTime < EgAgentCommon.minimumSleep ) // minimum time slice
		sleepTime = EgAgentCommon.minimumSleep;
	
		suspendForPeriod( sleepTime );
		
		if ( connThread.done )
			return true;
			
		totalSleepTime += sleepTime;
		if(totalSleepTime >= timeout) {
			connThread.interrupt();
			Thread.currentThread().yield();
			connThread.stop();
			String msg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ totalSleepTime >= timeout ] condition satisfied ,totalSleepTime :"+totalSleepTime+" ,timeout :"+timeout+", so returing false  ";
			System.out.println("[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " + msg);
			logToErrorFile("WARNING :","[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " , msg);			
			return false;
		}
			
        // The last interval is clipped to the time remaining, though the minimumSleep floor at the
        // top of the loop can raise it again.
        long nextSleep = sleepTime;
        if ( (timeout - totalSleepTime) < nextSleep ) 
            nextSleep = timeout - totalSleepTime;
        sleepTime = nextSleep;
        
	} while ( sleepTime > 0 ) ;
	connThread.interrupt();
	Thread.currentThread().yield();
	connThread.stop();

	String msg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ sleepTime <= 0 ] condition satisfied ,sleepTime :"+sleepTime+", so returing false  ";
	System.out.println("[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " + msg);
	logToErrorFile("WARNING :","[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " , msg);			
    return false;
}



/**
 * Polls a WebLogicHelperThread for the server version with doubling waits; returns its version
 * when done, or 0 after stopping it once summed sleep reaches timeout. portNo must be numeric or
 * Integer.parseInt throws.
 */
public int discovery() {
    sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
    long totalSleepTime = 0;
    long sleepTime = 5;  // 5 ms, start small
    do
    {
        // done is checked before sleeping, so a helper that is already finished is returned
        // without any wait.
        if ( sh.done )
        {
    	    return sh.version;
        }
        suspendForPeriod(sleepTime);
        totalSleepTime += sleepTime;
        if ( totalSleepTime >= timeout )
        {
        	// Discovery failed
            sh.stop();
            sh = null;
            return 0;
        }
        
        // Example with timeout 120000: waits of 5, 10, ... 40960 sum to 81915, the next 81920 is
        // clipped to the remaining 38085, and the total of 120000 ends discovery with 0.
        long   nextSleep = sleepTime * 2;
        if ( (timeout - totalSleepTime) < nextSleep )
            nextSleep = timeout - totalSleepTime;
        sleepTime = nextSleep;
    } while ( sleepTime > 0 ) ;

    sh.stop();
    sh = null;
    return 0;
}

/**
* This method will suspend the calling thread for specified number of 
* milliseconds
*
* @param ms number of milliseconds to suspend
*/
private void suspendForPeriod(long ms) {
	// future time to wake up
    long futureTime = System.currentTimeMillis() + ms;

    // Sleeps until the wall-clock deadline, so an early wakeup is printed and followed by sleeping
    // the remainder; zero or negative ms returns at once.
    while (ms > 0) {
        try {
        	Thread.sleep(ms);
        } catch (Exception ie) {
			ie.printStackTrace();
        }
        // if we woke up too soon, sleep some more.
		ms = futureTime - System.currentTimeMillis();
    }
}



    /**
     * Splits on every occurrence of delim but advances only one character past it, so delim is
     * meant to be one character; "a,,b," with "," gives "a", "", "b", "". Null or empty input
     * gives an empty list.
     */
    private static ArrayList myTokenizer(String sourceStr, String delim) {
        if ( sourceStr == null || sourceStr.length() == 0 )
            return new ArrayList();
            
        ArrayList al = new ArrayList();
        String nextElement = null;
        int startPos = 0;
        int endPos;

        endPos = sourceStr.indexOf(delim);
        while (endPos >= 0) {
            nextElement = sourceStr.substring(startPos, endPos);
            al.add(nextElement);
            startPos = endPos + 1;
            endPos = sourceStr.indexOf(delim, startPos);
        }

        nextElement = sourceStr.substring(startPos);
        al.add(nextElement);
        return al;
    }
    private String findAndReplaceString(String  sourceStr,String searchStr,String replaceWith){
        StringBuffer destinStri=new StringBuffer();
        while (sourceStr.indexOf(searchStr) > -1) {
            destinStri.append(sourceStr.substring(0,sourceStr.indexOf(searchStr)))
                      .append(replaceWith);
            sourceStr=sourceStr.substring(sourceStr.indexOf(searchStr)+searchStr.length(),sourceStr.length());
        }
        if (sourceStr.length()>0)
            destinStri.append(sourceStr);
        return destinStri.toString();
    }


}

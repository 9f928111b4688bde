/*
 * Collects ten WebLogic transaction figures for one server and turns the cumulative counters into
 * rates. computeMeasures reads the connection properties, settles the server version from the
 * version parameter or a discovery thread, and builds the base URL and protocol. returnMeasures
 * then fetches "name:v1,...,v10" lines, either over HTTP(S) from a deployed JSP or through
 * WLCommandExecute running weblogic.jar. Each line becomes one row of measures: the first value as
 * read, the other nine as deltas against the previous reading divided by timeSinceLastTest. The
 * *_last fields carry those previous readings between calls, and checkForTimeout and discovery
 * bound their waits by timeout.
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

/**
 * Rows go out through addNewMeasure; a null row is added when the fetch returns nothing or a line
 * does not split into a name and exactly ten values.
 */
public class WLJTATest extends GenericTest {
	/**
	 * Sent as the name parameter of the JSP request; EGURKHA_MONITOR goes as name1.
	 */
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
	/**
	 * Defaults only; computeMeasures overwrites user, password and server from the properties on
	 * every call, so they may become null.
	 */
	private String user = "system";
	private String password = "weblogic";
	private boolean isSsl = false;
	private String uri = "egurkha/WLJTATest.jsp";
	private String server = "";

	/**
	 * Upper bound for discovery and checkForTimeout, both of which compare it with sums of the
	 * millisecond values given to suspendForPeriod. The constructor sets it to twice
	 * EgConfigInfo.msecPerMin when it is still zero.
	 */
	private long timeout;
	/**
	 * Returned by discovery when the helper thread does not finish within timeout.
	 */
	private int defVersion = 6;
	/**
	 * Zero means unknown; once computeMeasures sets a nonzero value, the version parameter is not
	 * read again on later calls.
	 */
	private int version = 0;
	private String url;
	private String ssl;
	private String host;
	private String port;
	/**
	 * Only used on the weblogic.jar path; switched to "t3s" when SSL is on.
	 */
	private String protocol = "t3";
	/**
	 * Set when version is 12 or higher; it selects the JMX JSP and the getWLJTATestUsingJMX
	 * program.
	 */
	protected boolean useJMX = false;

	// Helper thread for determining what version of WLS it is.
	private WebLogicHelperThread sh;
	// Vars for calculating per-second figures.
	double tx_abandoned_count_last = -5;
	double tx_rolled_back_App_last = -5;
	double tx_rolled_back_Resource_last = -5;
	double tx_rolled_back_System_last = -5;
	double tx_rolled_back_timeout_last = -5;
	double tx_committed_last = -5;
	double tx_Heuristics_total_last = -5;
	double tx_rolled_back_total_last = -5;
	double tx_total_count_last = -5;

	// Whether the measures are fetched through the deployed JSP (Yes) or by
	// running the WebLogic utility with the weblogic.jar (No)
	private String s_useWarFile = "Yes";
	/**
	 * True unless useWarFile is given and is neither "Yes" nor "true", ignoring case; false routes
	 * returnMeasures to weblogic.jar.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String tempHost = "";
	protected long jspTimeout;

	/**
	 * Set only when ssl_trust_key_store holds a real value; returnMeasures then hands the four
	 * trust store settings to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;
    String wlSSLTrustKeyStore =null ;
    String customTrustKeyStoreFileName =null;
    String customTrustKeyStoreType =null;
    String customTrustKeyStorePassPhrase =null;
	
	/**
	 * jspTimeout is derived from measurePeriod: tfreq is measurePeriod / 1000, and the default is
	 * a third of it. For a measurePeriod of 300000, tfreq is 300 and the default is 100. A
	 * configured 400 is at or above 300 and falls back to 100, an unparsable value also gives 100,
	 * and 60 is kept.
	 */
	public WLJTATest(String args[]) {
		super(args);

		// Ten measures per row, matching the ten comma-separated values expected in each result
		// line.
		setMeasureCount(10);
		if (timeout == 0) {
			timeout = EgConfigInfo.msecPerMin * 2;
		}
		long tfreq = measurePeriod / 1000;
		long defaultJspTimeOut = tfreq / 3;
		String jspTimeoutStr = getValueForParam("jspTimeout");
		if (jspTimeoutStr == null || jspTimeoutStr.trim().length() == 0 || jspTimeoutStr.equalsIgnoreCase("null")
				|| jspTimeoutStr.equalsIgnoreCase("none")) {
			jspTimeout = defaultJspTimeOut;
		} else {
			try {
				jspTimeout = Long.parseLong(jspTimeoutStr);
				if (jspTimeout >= tfreq) { // If JspTimeOut is More than the
											// frequency, then Just Set it to
											// tfreq/3
					jspTimeout = defaultJspTimeOut;
					System.out.println("[" + entity + "] : [" + reportingName
							+ "] :  Configured JSP timeout is more than test frequceny, so setting default values "
							+ jspTimeoutStr);
					logToErrorFile("Info :", "[" + entity + "] : [" + reportingName
							+ "] :  Configured JSP timeout is more than test frequceny, so setting default values ",
							jspTimeoutStr);
				}
			} catch (Exception e) {
				jspTimeout = defaultJspTimeOut;
			}
		}
		// Logs the raw parameter, not the value chosen, so a fallback does not show here.
		System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + jspTimeoutStr);
	}

	/**
	 * Reads the properties on each call, so changes to user, password, server, ssl or url take
	 * effect at once. For a version below 6, no row is added at all.
	 */
	public void computeMeasures(Hashtable properties) {

		user = (String) properties.get("user");
		password = (String) properties.get("password");
		server = (String) properties.get("server");
		ssl = (String) properties.get("ssl");
		url = (String) properties.get("url");
		s_useWarFile = (String) properties.get("useWarFile");

		/*
		 * null check for application use_war_file and enterprise setups
		 */
		if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes")
				|| s_useWarFile.equalsIgnoreCase("true")) {
			// A missing useWarFile property counts as Yes.
			b_useWarFile = true;
		} else {
			b_useWarFile = false;
			// Only the weblogic.jar path needs the jar location and the trust store settings, so
			// they are read only here.
			weblogicJarLoc = (String) getValueForParam("weblogicJarLocation"); // getting
																				// the
																				// Location
																				// of
																				// the
																				// weblogic.jar

			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
				weblogicJarLoc = "";
			}
			// Called with "\\" as the search text and "/" as the replacement, before
			// "/weblogic.jar" is appended to form the jar path.
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

			// isSsl must be known here because the trust store block below depends on it; it is
			// parsed again later for the JSP path. Boolean of the string is true only for "true",
			// ignoring case.
			if (ssl != null)

				isSsl = new Boolean(ssl).booleanValue();

			if (isSsl) {
				wlSSLTrustKeyStore =(String) getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName +":"+ entity + " :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
				// The strings "none" and "null", in any case, and blanks count as no trust store;
				// otherwise the value is trimmed before use.
				if(wlSSLTrustKeyStore!=null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length()!=0){
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore=wlSSLTrustKeyStore.trim();
					System.out.println(reportingName +":"+ entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore );
				}else{
					useSSLTrustStoreFlag = false;
				}
				
				// The three custom settings are trimmed when present but otherwise left as read,
				// possibly null or "none"; they are passed on only when useSSLTrustStoreFlag is
				// set.
				customTrustKeyStoreFileName =(String) getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName +":"+ entity + " :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				if(customTrustKeyStoreFileName!=null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length()!=0){
					customTrustKeyStoreFileName=customTrustKeyStoreFileName.trim();
					System.out.println(reportingName +":"+ entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName );
				}else{
					System.out.println(reportingName +":"+ entity + " :  customTrustKeyStoreFileName is null or none   " );
				}
				
				customTrustKeyStoreType =(String) getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName +":"+ entity + " :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
				if(customTrustKeyStoreType!=null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length()!=0){
					customTrustKeyStoreType=customTrustKeyStoreType.trim();
					System.out.println(reportingName +":"+ entity + " :  customTrustKeyStoreType is "+customTrustKeyStoreType );
				}else{
					System.out.println(reportingName +":"+ entity + " :  customTrustKeyStoreType is null or none  " );
				}
				
				customTrustKeyStorePassPhrase =(String) getValueForParam("custom_trust_key_store_pass_phrase");
				// The passphrase itself is never printed; only a mask or null appears in the log.
				System.out.println(reportingName +":"+ entity + " :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase != null ? "*********" : null));
				if(customTrustKeyStorePassPhrase!=null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length()!=0){
					customTrustKeyStorePassPhrase=customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName +":"+ entity + " :  customTrustKeyStorePassPhrase is *********");
				}else{
					System.out.println(reportingName +":"+ entity + " :  customTrustKeyStorePassPhrase is null or none    " );
				}
				}
		}

		// When encryptPass is "true", the password is replaced by the output of EgCrypt.encrypt
		// before either fetch path uses it.
		String encryptPass = getValueForParam("encryptPass");
		if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {

			password = EgCrypt.encrypt(password, true);
		}

		if (server == null) {
			server = "";
		}

		// Repeated so that the JSP path, which skips the block above, still honours the ssl
		// property.
		if (ssl != null)

			isSsl = new Boolean(ssl).booleanValue();

		// A version string like "10.3.6" is cut at the first dot and parsed to 10; "none" or an
		// unparsable number leaves zero and falls back to discovery.
		if (version == 0) {
			String versionStr = getValueForParam("version");
			// specific version can be set here
			if (!versionStr.equalsIgnoreCase("none")) {
				int indx = versionStr.indexOf(".");
				if (indx >= 0) {
					versionStr = versionStr.substring(0, indx);
				}
				try {
					version = Integer.parseInt(versionStr);
				} catch (Exception e) {
					version = 0;
				}
			}
			if (version == 0) {
				version = discovery();
			}
		}

		// tempHost is only used to build a default URL; the request parameters still carry
		// targetHost.
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if (url != null && !url.equals("")) {
			url = url.toLowerCase();
			if (isSsl) {
				if (url.indexOf("https") < 0) {
					url = findAndReplaceString(url, "http", "https");
				}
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
		// MAJOR Decision Made here
		if (version >= 12) {
			// This choice fixes both the JSP name and the program name that returnMeasures uses.
			useJMX = true;
		}
		if (useJMX) {
			uri = "egurkha/WLJTATestUsingJMX.jsp";
		}

		// Measure1
		double tx_current_count = 0;
		// Measure2
		double tx_abandoned_count = 0;
		// Measure3
		double tx_rolled_back_App = 0;
		// Measure4
		double tx_rolled_back_Resource = 0;
		// Measure5
		double tx_rolled_back_System = 0;
		// Measure6
		double tx_rolled_back_timeout = 0;
		// Measure7
		double tx_committed = 0;
		// Measure8
		double tx_Heuristics_total = 0;
		// Measure9
		double tx_rolled_back_total = 0;
		// Measure10
		double tx_total_count = 0;

		if (version >= 6) {
			// Get transaction information
			ArrayList result = new ArrayList();
			result = returnMeasures();

			// Each of these failures adds a single null row and returns, so rows already added for
			// earlier entries in the same result stay.
			if (result == null || result.size() == 0) {
				addNewMeasure(null);
				return;
			}

			for (int i = 0; i < result.size(); i++) {
				String entry = (String) result.get(i);
				// check if result is null
				if (entry == null) {
					addNewMeasure(null);
					return;
				}
				StringTokenizer stringTokenizer = new StringTokenizer(entry, ":");
				// An entry such as "WLJTATest:3,0,0,0,0,0,120,0,2,125" splits into a name and a
				// value part; a second colon anywhere makes three tokens and rejects the line.
				if (stringTokenizer.countTokens() != 2) {
					addNewMeasure(null);
					return;
				}
				// skip the name part
				stringTokenizer.nextToken();
				String value = stringTokenizer.nextToken();

				StringTokenizer stringTokenizer2 = new StringTokenizer(value, ",");
				// check if all the 10 data elements are present
				int numToks = stringTokenizer2.countTokens();
				if (numToks != 10) {
					addNewMeasure(null);
					return;
				}
				// The token order fixes the meaning of each variable. A non-numeric token throws
				// NumberFormatException here instead of adding a null row.
				tx_current_count = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_abandoned_count = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_rolled_back_App = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_rolled_back_Resource = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_rolled_back_System = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_rolled_back_timeout = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_committed = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_Heuristics_total = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_rolled_back_total = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				tx_total_count = Double.valueOf(stringTokenizer2.nextToken()).doubleValue();
				
				// the first value is reported as is, the rest as per-second rates; -5 marks an unavailable rate
				ArrayList measures = new ArrayList();
				measures.add(new Double(tx_current_count));

				// Only the abandoned counter is tested because all nine *_last fields are written
				// together after each row. A negative delta, as after a counter reset, gives -5.
				// For example, committed going from 1000 to 1300 with a timeSinceLastTest of 300
				// gives 1.0.
				if (tx_abandoned_count_last != -5) {
					double tx_abandoned_count_delta = tx_abandoned_count - tx_abandoned_count_last;
					measures
							.add(new Double((tx_abandoned_count_delta >= 0) ? tx_abandoned_count_delta / (double) timeSinceLastTest : -5));

					double tx_rolled_back_App_delta = tx_rolled_back_App - tx_rolled_back_App_last;
					measures
							.add(new Double((tx_rolled_back_App_delta >= 0) ? tx_rolled_back_App_delta / (double) timeSinceLastTest : -5));

					double tx_rolled_back_Resource_delta = tx_rolled_back_Resource - tx_rolled_back_Resource_last;
					measures
							.add(new Double((tx_rolled_back_Resource_delta >= 0) ? tx_rolled_back_Resource_delta / (double) timeSinceLastTest : -5));

					double tx_rolled_back_System_delta = tx_rolled_back_System - tx_rolled_back_System_last;
					measures
							.add(new Double((tx_rolled_back_System_delta >= 0) ? tx_rolled_back_System_delta / (double) timeSinceLastTest : -5));

					double tx_rolled_back_timeout_delta = tx_rolled_back_timeout - tx_rolled_back_timeout_last;
					measures
							.add(new Double((tx_rolled_back_timeout_delta >= 0) ? tx_rolled_back_timeout_delta / (double) timeSinceLastTest : -5));

					double tx_committed_delta = tx_committed - tx_committed_last;
					measures.add(new Double((tx_committed_delta >= 0) ? tx_committed_delta / (double) timeSinceLastTest : -5));

					double tx_Heuristics_total_delta = tx_Heuristics_total - tx_Heuristics_total_last;
					measures
							.add(new Double((tx_Heuristics_total_delta >= 0) ? tx_Heuristics_total_delta / (double) timeSinceLastTest : -5));

					double tx_rolled_back_total_delta = tx_rolled_back_total - tx_rolled_back_total_last;
					measures
							.add(new Double((tx_rolled_back_total_delta >= 0) ? tx_rolled_back_total_delta / (double) timeSinceLastTest : -5));

					double tx_total_count_delta = tx_total_count - tx_total_count_last;
					measures
							.add(new Double((tx_total_count_delta >= 0) ? tx_total_count_delta / (double) timeSinceLastTest : -5));
				} else {
					// no previous reading yet, so no rates can be computed
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					measures.add(new Double(-5));
					measures.add(new Double(-5));
				}

				// The row is added before the *_last fields move, so the rates above use the
				// reading from the previous row or call.
				addNewMeasure(measures);
				// These fields are shared across entries, so with several result lines each row's
				// rates are taken against the line before it.
				tx_abandoned_count_last = tx_abandoned_count;
				tx_rolled_back_App_last = tx_rolled_back_App;
				tx_rolled_back_Resource_last = tx_rolled_back_Resource;
				tx_rolled_back_System_last = tx_rolled_back_System;
				tx_rolled_back_timeout_last = tx_rolled_back_timeout;
				tx_committed_last = tx_committed;
				tx_Heuristics_total_last = tx_Heuristics_total;
				tx_rolled_back_total_last = tx_rolled_back_total;
				tx_total_count_last = tx_total_count;
			} /* END OF FOR */
		} /* END OF VERSION >= 6 */

	}

	/**
	 * Returns the lines starting with "WLJTATest" from the JSP, or what
	 * WLCommandExecute.executeProgram returns. It returns null on bad arguments, a timeout, a
	 * non-200 reply, an empty reply or any exception on the HTTP path.
	 */
	private ArrayList returnMeasures() {
		if (!b_useWarFile) {
			// An empty password passes this check; only null is rejected.
			if (targetHost == null || targetHost.trim().length() == 0 || portNo == null
					|| portNo.trim().length() == 0 || server == null || server.trim().length() == 0
					|| user == null || user.trim().length() == 0 || password == null) {
				logToErrorFile("Error", "getWLJTATest.computeMeasures", "Invalid arguments " + targetHost + " "
						+ portNo + " " + server + " " + user);
				return (null);
			}
			WLCommandExecute weblogicAgentCommonExe = new WLCommandExecute();
			
			// The custom trust store settings reach WLCommandExecute before executeProgram runs;
			// without the flag, none are set.
			if (useSSLTrustStoreFlag){
				weblogicAgentCommonExe.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
				System.out.println(reportingName +":"+ entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
			}			
		    if (useJMX) {
				return (weblogicAgentCommonExe
						.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJTATestUsingJMX"));
		    }else {
				return (weblogicAgentCommonExe
						.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLJTATest"));
		    }
		}else {					
			HttpURLConnection huc = null;
			ArrayList data = new ArrayList();
			String urlStr = null;
			try{
				// Only the password is URL-encoded; user, server and host go into the query as
				// they are.
				urlStr = this.url + "/" + this.uri + "?name="+EGURKHA_NAME+"&name1="+EGURKHA_MONITOR+"&user=" + this.user + "&password=" + EgURLEncoder.encode(this.password,"UTF-8")+"&host=" + this.targetHost + "&port=" + this.portNo + "&server=" + this.server + "&timeout=" + jspTimeout;
			}catch(UnsupportedEncodingException e1){
				e1.printStackTrace();
			}
			// The same URL with the password masked, used only for logging.
			String measureUri = url + "/" + uri + "?name="+EGURKHA_NAME+"&name1="+EGURKHA_MONITOR+"&user=" + user + "&password=*********&host=" + targetHost + "&port=" + portNo + "&server=" + server + "&timeout=" + jspTimeout;
			System.out.println("["+reportingName + ":" + entity +"]  measureUri : "+ measureUri);
			ConnectionThread cThread = null;
			int rc = 0;
			System.out.println(entity + ":" + reportingName + " Version " + version + "  URL :" + measureUri);			
			if (isSsl) {
				
				EgSSL.getInstance();
				EgSSL.enableSSL();
				SSLSocketFactory sslFactory = null;
				sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();				
			    
			    try {
			    	MyX509TrustManager  myTM = new MyX509TrustManager ( );
				    
				    //install the all-trusting trust manager
					KeyManager[] myKM = null;
			        
					TrustManager[] myTMA = {
			                myTM
			            };
					// Trust decisions come from MyX509TrustManager and host name checks from
					// MyHostnameVerifier.
					SSLContext context = SSLContext.getInstance("SSL");
			        context.init(myKM, myTMA, new SecureRandom( ));
                    // These static setters change the defaults for every later HttpsURLConnection
                    // in the JVM, not only this request.
                    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                    HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier ( ));
                    
                    // connect runs before the reading thread starts, so a refused connection
                    // throws into the catch and returns null.
                    huc = (HttpURLConnection)(new URL(urlStr)).openConnection();
			        huc.connect();
			        // ConnectionThread does the reading; checkForTimeout only polls its done flag,
			        // and code and data are read only after done.
			        cThread = new ConnectionThread(huc,false);
					ArrayList result = null;
					boolean done = checkForTimeout(cThread);
					if (done) {
						rc = cThread.code;
						result = cThread.data;
					}
					huc.disconnect();
					huc = null;
					// A timeout or any status other than 200 returns null, which computeMeasures
					// turns into a null row.
					if (done == false || rc != 200) {
						//weblogic server is down
						rc = 0;
						return null;
					}
					if (result == null || result.size() == 0) {
						//reached weblogic server; however something is wrong
						rc = 0;
						return null;
					} else {
						// Only lines starting with "WLJTATest" are kept. A reply with no such line
						// gives an empty list, which also leads to a null row.
						for (int j = 0; j < result.size(); j++) {
							String temp = (String) result.get(j);
							if(temp.startsWith("WLJTATest")) data.add(temp);
						}
						return data;

					}
			    } catch(Exception ex) {
			      if(huc != null) huc.disconnect();
			      return null;
			    } 
			} else {
				// Same flow as the SSL branch, using the default socket handling.
				try {
					huc = (HttpURLConnection) (new URL(urlStr)).openConnection();
					huc.connect();
					cThread = new ConnectionThread(huc,false);
					ArrayList result = null;
					boolean done = checkForTimeout(cThread);
					if (done) {
						rc = cThread.code;
						result = cThread.data;
					}
					huc.disconnect();
					huc = null;
					if (done == false || rc != 200) {
						//weblogic server is down
						rc = 0;
						return null;
					}
					if (result == null || result.size() == 0) {
						//reached weblogic server; however something is wrong
						rc = 0;
						return null;
					} else {
						for (int j = 0; j < result.size(); j++) {
							String temp = (String) result.get(j);
							if(temp.startsWith("WLJTATest")) data.add(temp);
						}
						return data;

					}
				} catch (Exception e2) {
					if(huc != null) huc.disconnect();
					return null;
				}
			}
     }
		
	}

	/**
	 * Starts WebLogicHelperThread and polls its done flag with waits of 5, 10, 20, 40 and so on,
	 * each doubled and capped at the time left. The checks come after 5, 15, 35 and 75 elapsed,
	 * and so on. Once elapsed reaches timeout, the thread is stopped and defVersion, 6, is
	 * returned.
	 */
	public int discovery() {

		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);

		long waitFor = 5;
		long elapsedTime = 0;
		do {
			if (sh.done == true)
				return sh.version;
			suspendForPeriod(waitFor);
			elapsedTime += waitFor;
			if (elapsedTime >= timeout) {
				sh.stop();
				sh = null;
				return defVersion;
			}
			long delta = 2 * waitFor;
			if (timeout - elapsedTime < delta)
				delta = timeout - elapsedTime;
			waitFor = delta;
		} while (waitFor > 0);
		sh.stop();
		sh = null;
		return defVersion;

	}

	/**
	 * Sleeps until startTime + msec even if Thread.sleep returns early or is interrupted, by
	 * recomputing the time left after each wake.
	 */
	private void suspendForPeriod(long msec) {
		long startTime = System.currentTimeMillis();
		long finishTime = startTime + msec;
		while (msec > 0) {
			try {
				Thread.sleep(msec);
			} catch (Exception e) {
				System.out.println(e);
			}
			msec = finishTime - System.currentTimeMillis();
		}
	}

	/**
	 * Polls cThread.done and returns true as soon as it is set. On timeout, the thread is
	 * interrupted and stopped, and false is returned. With a timeout of 120000 and a 250 step,
	 * that is at most 480 polls.
	 */
	private boolean checkForTimeout(ConnectionThread cThread) {
		long waitFor = 250;
		long elapsedTime = 0;

		do {
			// The step is raised to EgAgentCommon.minimumSleep when that is larger than the
			// current wait.
			if (waitFor < EgAgentCommon.minimumSleep) {
				waitFor = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(waitFor);

			if (cThread.done) {
				return true;
			}
			elapsedTime += waitFor;
			if (elapsedTime >= timeout) {
				cThread.interrupt();
				Thread.currentThread().yield();
				cThread.stop();
				return false;
			}
			// The step never grows: delta starts at waitFor, so only the cap for the time left can
			// shrink it.
			long delta = waitFor;
			if (timeout - elapsedTime < delta)
				delta = timeout - elapsedTime;
			waitFor = delta;
		} while (waitFor > 0);

		cThread.interrupt();
		Thread.currentThread().yield();

		cThread.stop();
		return false;
	}
	
	/**
	 * Replace a String within a String.
	 * 
	 * @param originalString
	 *            the String to work on
	 * @param searchText
	 *            the String to search for and replace
	 * @param replaceText
	 *            the String with which to replace searchText
	 */
	private String findAndReplaceString(String originalString, String searchText, String replaceText) {

		StringBuffer newStringBuf = new StringBuffer();
		String tmpString = originalString;

		while (tmpString.indexOf(searchText) > -1) {
			// Add everything before the first occurrence of searchText
			newStringBuf.append(tmpString.substring(0, tmpString.indexOf(searchText)) + replaceText);

			tmpString = tmpString.substring(tmpString.indexOf(searchText) + searchText.length(), tmpString.length());
		}

		// Appends whatever follows the last match, or the whole string when nothing matched.
		if (tmpString.length() > 0)
			newStringBuf.append(tmpString);

		return newStringBuf.toString();
	}
}

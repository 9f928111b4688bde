/*
 * Probes a single URL once and prints its measurements to standard output as lines of the form
 * index*metric*value, where the index joins a fixed site name, a separator and the URL. The
 * constructor does all the work. It strips quotes from the arguments, takes the URL and an
 * optional curl or uncurl prefix from args[1], and reads flag-value pairs. It then either runs a
 * curl command through EgUtilities and parses its labelled -w output, or opens an
 * HttpURLConnection and polls an HttpHelper's done flag until the timeout. When the Java attempt
 * ends without status 200 outside uncurl mode, the measurement is repeated with curl and
 * --insecure. Each path writes the shared metric fields and then calls updateResults to print
 * them, while resetHttpProps restores the JVM-wide proxy properties the Java path overrides.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgSSL;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgHttpGet {

	/**
	 * Starts false and is switched on only by a -debug flag whose value is yes or true; it gates
	 * most debug logging and stack traces, but checkURLhavingIP runs before the flags are parsed
	 * and so prints nothing during construction.
	 */
	boolean debug = false;
	/**
	 * The value none means unset; both curl paths replace it with ISO-8859-1 before reading
	 * command output, while the Java path passes it to HttpHelper as given.
	 */
	String encoding = "none";
	/**
	 * Sentinel meaning not supplied, compared against the proxy and login fields, the cookie file
	 * and the match content.
	 */
	String noneValue = "none";
	EgDateInfo dateInfo = new EgDateInfo();
	String targetHost = "";
	String portNo = "";
	String errorMsg = "";
	/**
	 * Together with siteAndInfoSeparator and infoFieldSeparator this forms the prefix of every
	 * printed result: NULL#, then the field separator, then the URL.
	 */
	String siteName = "NULL";
	String siteAndInfoSeparator = "#";
	EgConfigInfo configInfo = new EgConfigInfo ("agent");
	String infoFieldSeparator =
		EgConfigInfo.infoFieldSeparator;
	/**
	 * Append-only log written by debugLog; it is renamed with a .1 suffix once it reaches
	 * 10,000,000 bytes.
	 */
	private static String execDebugLogFile =
		EgInstallInfo.getInstallDir() + "/agent/logs/http_exec.log";

	URL url;
	/**
	 * Seconds; multiplied by 1000 for the connect and read timeouts and the polling deadline, and
	 * passed straight to curl as its connection timeout.
	 */
	int	timeout		= 60;
	/**
	 * In the Java path these start as millisecond differences and are divided down to seconds; in
	 * the curl paths they are parsed from curl's -w variables, which are already in seconds.
	 */
	double totalResponseTime, tcpConnectTime,
		dataXferTime, serverResponseTime,
		uptoFirstResponseTime;
	/**
	 * The availability-style fields hold 100 for up, 0 for down and -5 where the check does not
	 * apply, such as dnsavail when the URL host is a literal IP.
	 */
	int responseCode;
	int contentLength;
	int availability;
	public int tcpConnectionAvailability=0;
	int dnsavail;
	/**
	 * Metric numbers printed as the second field of each result line; metric 11, the approach
	 * line, is written literally in updateResults.
	 */
	private int availabilityIndex=0;
	private int totalResponseTimeIndex=1;
	private int tcpConnectionAvailabilityIndex=2;
	private int tcpConnectTimeIndex=3;
	private int serverResponseTimeIndex=4;
	private int contentValidityIndex=5;
	private int responseCodeIndex=6;
	private int contentLengthIndex=7;
	private int dataXferIndex=8;
	private int dnsavailIndex=9;
	private int dnstimeIndex=10;
	/**
	 * Copies of the JVM proxy properties taken before this run overrides them, so resetHttpProps
	 * can put back the ones that were set.
	 */
	String sysHttpsProxyHost;
	String sysHttpsProxyPort;
	String sysProxyHost;
	String sysProxyPort;
	Boolean sysHttpsProxySet;
	Boolean sysProxySet;
	String sysPackage;
	private String contentMode = "none", content = "";
	/**
	 * Passwords and the match content arrive encrypted and are turned back with EgCrypt.decrypt
	 * during parsing; a value still equal to noneValue means the option was not given.
	 */
	private String proxyUsername = noneValue, proxyPassword = noneValue, user = noneValue, pass = noneValue;
	private boolean jreBelow18 = true;
	/**
	 * When true, updateResults reports on metric 11 which approach produced the result; otherwise
	 * metric 11 follows the curl or uncurl prefix.
	 */
	private boolean isAutoDetect = false;
	private boolean isPrint = false;
	private String urlString = "";
	private String proxyHost = null;
	private String proxyPort = "80";
	private String cmd = "GET";
	private String cookieFile = null;
	private String cookieValue = null;
	private String priKeyFile = "none";
	private String priKeyPass = "none";
	private String[] argsList = new String[1];
	/**
	 * -1 means not checked or not available; 100 and 0 are the content check's pass and fail.
	 */
	private int contentValidity = -1;
	private String index;
	private String includeUsrAgtInHeader = "false";
	/**
	 * Holds the curl prefix from args[1]; none selects the Java path, and any other value makes
	 * the constructor measure with curl only.
	 */
	private String curlStr = "none";
	private EgUtilities egutilCurl = null;
	/**
	 * failedInJava and failedInCurl choose the code printed for metric 11 in auto-detect mode;
	 * useJavaOnly and useCurlOnly come from the uncurl and curl prefixes.
	 */
	private boolean failedInJava=false;
	private boolean failedInCurl=false;
	private boolean useJavaOnly = false;
	private boolean useCurlOnly = false;
	/**
	 * Empty when -report_dns_time was not given, which also suppresses the DNS-time line; yes or
	 * true turns on the measurement, and other values print -5.
	 */
	String chkDnsTim = "";
	double dnstime = -5;
	/**
	 * Set once from the URL; when true, DNS time and DNS availability are reported as -5.
	 */
	private boolean isURLContainsIP = false;

	/**
	 * Runs the whole probe during construction and prints the results rather than returning them.
	 */
	public EgHttpGet(String[] args) {

		int i=0;
		try{ //main try

			// Removes one pair of surrounding double quotes, so "60" becomes 60; an argument that
			// is a lone quote character makes the second substring throw, which the outer catch
			// logs.
			for (int ctr=0; ctr<args.length; ctr++) {
				if (args[ctr].startsWith("\"") && args[ctr].endsWith("\"")) {
					args[ctr] = args[ctr].substring(1);
					args[ctr] = args[ctr].substring(0,args[ctr].length()-1);
				}
			}
			// args[0] is not read; args[1] is the URL. With fewer than two arguments the index
			// error is logged by the catch below and the run continues with an empty URL, which
			// later fails URL parsing and returns.
			urlString = new String(args[1]);
			if (urlString.startsWith("curl") || urlString.startsWith("uncurl")) {
				curlStr = urlString.substring(0,urlString.indexOf("http")).trim();
				if (curlStr.startsWith("uncurl"))
				{
					useJavaOnly = true;
					curlStr = "none";
				}
				else if (curlStr.startsWith("curl"))
				{
					useCurlOnly = true;
				}
				urlString = urlString.substring(urlString.indexOf("http")).trim();
			}
			
			isURLContainsIP = checkURLhavingIP(urlString);
			
			if (debug) 
				System.out.println("[EgHttpGet] isURLContainsIP ->"+isURLContainsIP);

			index = new String (siteName + siteAndInfoSeparator
				+ infoFieldSeparator + urlString);
			StringTokenizer st = new StringTokenizer (urlString, "/");
					if (st.nextToken().equals ("http:")) {
						portNo = "80";
					} else {
						portNo = "443";
					}
					String temp = st.nextToken();
					if (temp.indexOf(":") == -1) {
						targetHost = new String (temp);
					} else {
						StringTokenizer st2 = new StringTokenizer (temp, ":");
						targetHost = new String(st2.nextToken());
						portNo = new String(st2.nextToken());
					}

				// Flags start at args[2]; each recognised flag advances i past its value, unknown
				// tokens are skipped, and names match case-insensitively.
				if (args.length >2)
				{
					for (i=2; i < args.length; i++) {
					// -debug is tested in its own if, so after it consumes its value the else-if
					// chain below compares that value against the flag names and, finding none,
					// moves on.
					if (args[i].equalsIgnoreCase("-debug")) {
							i++;
							if (i < args.length) {
								String str = new String(args[i]);
								if (str.equalsIgnoreCase("yes")
								|| str.equalsIgnoreCase("true")) {
									debug = true;
								}
							}
						}
						if (args[i].equalsIgnoreCase("-proxyPort")) {
							i++;
							// A missing value for this flag and the similar ones below prints
							// usage and returns without printing any results.
							if (i >= args.length) {
								System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
								return;
							}
							proxyPort = new String(args[i]);
						}
						else if (args[i].equalsIgnoreCase("-proxyHost")) {
							i++;
							if (i < args.length) {
							proxyHost = new String(args[i]);
							}
						}
						else if(args[i].equalsIgnoreCase("-proxyUsername"))
						{
							i++;
							if (i >= args.length) {
								System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> " +
										"-proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
								return;
							}
							proxyUsername = args[i];
							if (debug) {
								debugLog ("DEBUG", urlString,
										"PROXY USERNAME " + proxyUsername
										);
							}
						}
						else if(args[i].equalsIgnoreCase("-proxyPassword"))
						{
							i++;
							if (i >= args.length) {
								System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> " +
										"-proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
								return;
							}
							proxyPassword = args[i];
							proxyPassword = EgCrypt.decrypt(proxyPassword);
							if (debug) {
								debugLog ("DEBUG", urlString,
										"PROXY PASSWORD ********"
										);
							}
						}
						else if(args[i].equalsIgnoreCase("-cookieFile")) {
							i++;
							if (i >= args.length) {
								System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
								return;
							}
							cookieFile = new String (args[i]);
						}
						else if(args[i].equalsIgnoreCase("-privateKeyFile")) {
							i++;
							if (i >= args.length) {
								System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
								return;
							}
							priKeyFile = new String (args[i]);
						}
						else if(args[i].equalsIgnoreCase("-privateKeyPass")) {
							i++;
							if (i >= args.length) {
								System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
								return;
							}
							priKeyPass = new String (args[i]);
							priKeyPass = EgCrypt.decrypt(priKeyPass);
						} else if (args[i].equalsIgnoreCase("-timeout")) {
							i++;
							if (i >= args.length) {
								System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
								return;
							}
							// A non-numeric timeout throws here; the catch below logs it and no
							// later flags are read, but the probe still runs.
							timeout = Integer.parseInt(args[i]);
						} 
						else if(args[i].equalsIgnoreCase("-report_dns_time")) {
								i++;
								if (i < args.length)
									chkDnsTim = new String(args[i]);
						}	
						else if (args[i].equalsIgnoreCase("-isAutoDetect")) {
								i++;
								if (i < args.length)
									isAutoDetect = Boolean.parseBoolean(new String(args[i]));
						} else if (args[i].equalsIgnoreCase("-print")) {
						 	i++;
						 	if (i < args.length)
								isPrint = Boolean.parseBoolean(new String(args[i]));
						}
	      				else if(args[i].equalsIgnoreCase("-contentMode")) {
				    		i++;
	      					if (i < args.length)
	      						contentMode = args[i];
	      				}
	      				else if(args[i].equalsIgnoreCase("-encoding")) {
	      					i++;
	      					if (i < args.length)
	      						encoding = args[i];
	      				}
	      				else if(args[i].equalsIgnoreCase("-content")) {
	      					i++;
	      					if (i < args.length) {
	      						content = EgCrypt.decrypt(args[i]);
	      						// The decrypted match text has each ! turned into a space, e.g.
	      						// Welcome!page becomes Welcome page.
	      						content = content.replace('!',' ');
	      					}
	      				}
	      				else if(args[i].equalsIgnoreCase("-user")) {
	      					i++;
	      					if (i < args.length)
	      						user = args[i];
	      				}
						else if(args[i].equalsIgnoreCase("-pass")) {
							i++;
							if (i < args.length) {
								pass = args[i];
								pass = EgCrypt.decrypt(pass).trim();
							}
						}
						else if (args[i].equalsIgnoreCase("-include_userAgent_in_header")) {
							i++;
							if (i < args.length)
								includeUsrAgtInHeader = args[i];
						}	
						else if (args[i].equalsIgnoreCase("-jreBelow18")) {
							i++;
							if (i < args.length)
							{
								if(args[i].equals("false"))
								{
									jreBelow18 = false;
								}
							}
						}

					}
				}
			}catch (Exception e) {
				// Parsing errors are logged and the probe continues with whatever was read so far.
				debugLog ("DEBUG", urlString, "Error while processing test input parameters >> " +e.toString());
			}
		// Curl-only mode returns from every branch inside this block, so the Java code below never
		// runs for it.
		if (! curlStr.equals("none")) 
		{
			if (debug) debugLog ("DEBUG", urlString, "[curl] Entering >> " + curlStr);
			// DNS and TCP start as up and are lowered only when curl's error output names a
			// resolve or connect failure.
			dnsavail = 100;
			tcpConnectionAvailability = 100;
			try 
			{
				// ~egSpace~ encodes a space inside args[1]. -L and -w are removed because fixedCmd
				// adds its own, and each occurrence of curl gets the GET method and timeout
				// options after it, so curl~egSpace~--insecure becomes curl, those options, then
				// --insecure.
				curlStr = curlStr.replace("~egSpace~" , " ");
				curlStr = curlStr.replace("-L" , "");
				curlStr = curlStr.replace("-w" , "");
				
				curlStr = curlStr.replace("curl" , "curl -X GET --connect-time "+timeout+" ");
				
				String temp = "";
				String temp1 = "";
				String temp2 = "";
				String temp3 = "";
				String fixedCmd = "";
				
				// Each optional fragment is quoted as name:value with a trailing space and stays
				// empty when its inputs are absent or none.
				if (!priKeyFile.equals("none") && !priKeyPass.equals("none"))
				temp = "--cert " + '"'+priKeyFile+":"+priKeyPass+'"'+" ";
				
	      		if (!user.equals(noneValue) && !pass.equals(noneValue)) 
	      		temp1 = temp1 +"--user " + '"'+user+":"+pass+'"'+" ";
	      		if(proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue))
	      		temp2 = temp2 + "--proxy " + '"'+proxyHost+":"+proxyPort+'"'+" ";
	      		if (!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue))
	      		temp3 = temp3 +"--proxy-user " + '"'+proxyUsername+":"+proxyPassword+'"'+" ";
				
				// -w makes curl print these labelled lines after the body; the labels must match
				// the prefixes updateResParams looks for, including the spelling
				// Data_Tranfer_Time. The \\n in the Java source is a literal backslash-n that
				// curl's -w turns into a newline.
				fixedCmd = "-L -w "
				+ '"'
				+ "\\nResponse_code=%{http_code}"
				+ "\\nDNS_response_Time=%{time_namelookup}"
				+ "\\nTCP_Connection_Time=%{time_connect}"
				+ "\\nData_Tranfer_Time=%{time_pretransfer}"
				+ "\\nServer_Response_Time=%{time_starttransfer}"
				+ "\\nTotal_response_Time=%{time_total}"
				+ "\\n" 
				+ '"'
				/*
				 --show-error	When used with -s it makes curl show an error message if it fails								
				*/
				+ " --show-error " ;
				fixedCmd = fixedCmd + urlString;
		      	curlStr = curlStr + temp + temp1 + temp2 +temp3+ fixedCmd;
		      	// credentials are left out of the logged command
		      	if (debug)  debugLog ("DEBUG", urlString, "[curl] Final String >> " + curlStr.replace(temp + temp1, "").replace(temp3, ""));
		      	if(encoding == null || encoding.equalsIgnoreCase(noneValue))
		      		encoding = "ISO-8859-1";

		      	egutilCurl = EgUtilities.createInstance();
			    ArrayList curlLst = egutilCurl.getExecOutputLines(curlStr, encoding);
			    if (debug) debugLog ("DEBUG", urlString, "[curl] curlOutput List >> "  + curlLst);
			    // Element 0 of the returned list is used as the standard output lines and element
			    // 1 as the error lines; with fewer than two elements the current defaults are
			    // printed.
			    if (curlLst == null || curlLst.size()<2) {
			    	updateResults();
			    	return;
			    }
			    ArrayList errorLst = (ArrayList)curlLst.get(1);
				ArrayList outputLst = (ArrayList)curlLst.get(0);
				if (errorLst.size()>0)
				{
					// A resolve error marks DNS and the page down unless the output still reports
					// status 200, and TCP is then reported as -5, not applicable.
					if (errorLst.toString().contains("Could not resolve host") || errorLst.toString().contains("Couldn't resolve host"))
					{
						if(outputLst==null || outputLst.size()==0 || !(outputLst.toString().contains("Response_code=200")))
						{
							dnsavail = 0;
							availability = 0;
							tcpConnectionAvailability = -5;
							if (debug) debugLog ("DEBUG", urlString, "[curl] dnsavail >> [Could not resolve host] " + dnsavail);
						}
					}
					// Connection errors mark TCP and the page down but leave dnsavail at 100.
					if (errorLst.toString().contains("Failed to connect") || errorLst.toString().contains("Failure with receiving network data"))
					{
						tcpConnectionAvailability = 0;
						availability = 0;
						if (debug) debugLog ("DEBUG", urlString, "[curl] tcpConnectionAvailability >> [Failed to connect] " + tcpConnectionAvailability);
					}
				}
				
				
				if (outputLst==null || outputLst.size()==0) {
					debugLog ("DEBUG", urlString, "inside curl >> errorLst >> "+errorLst);
					updateResults();
					return;
				}

				try { //::::::::::::::START-Regular crl commands try :::::::::::::::::
					String outputStr = outputLst.toString();
					// The -w lines follow the body, so lastIndexOf finds curl's own label rather
					// than body text. The 14 skips the label, and the next three characters are
					// parsed, e.g. Response_code=404 yields 404. The match cannot be at 0 because
					// the list's toString starts with a bracket.
					if(outputStr.lastIndexOf("Response_code=") > 0)
					{
						responseCode = Integer.parseInt ((outputStr.substring(outputStr.lastIndexOf("Response_code=")+14)).substring(0,3));
						// In curl-only mode any parsed status goes to updateResParams, which alone
						// decides availability; the fallback below does this only for 2xx.
						updateResParams (outputLst, responseCode);
					}
					updateResults();
					return;
				}catch (Exception e) 
				{
					debugLog ("DEBUG", urlString, "Exception occurred in crl [outputLst] >> "+e.toString());
					updateResults();
					return;
				}
			
			}catch (Exception e) {
				debugLog ("DEBUG", urlString, "Exception occurred in crl  >> "+e.toString());
				updateResults();
				return;
			}
		}
			if (debug) debugLog ("DEBUG", urlString, "[JAVA mode] entering java approach....");

			// con serves plain connections and hsCon the client-certificate case; protocolFlag
			// picks between them from here on.
			HttpURLConnection con = null;
			HttpsURLConnection hsCon = null;
			SSLSocketFactory factory = null;
			int protocolFlag = 0;
			String cookieString = null;

			try {
				// The JVM proxy settings are saved before any override so resetHttpProps can
				// restore them on the way out.
				if (urlString.startsWith("https"))  {
					sysHttpsProxyHost = (String)(System.getProperties().get("https.proxyHost"));
					sysHttpsProxyPort = (String)(System.getProperties().get("https.proxyPort"));
					sysHttpsProxySet = (Boolean)(System.getProperties().get("https.proxySet"));
					sysPackage = (String) System.getProperties().get("java.protocol.handler.pkgs");
				}
				sysProxyHost = (String)(System.getProperties().get("proxyHost"));
				sysProxyPort = (String)(System.getProperties().get("proxyPort"));
				sysProxySet = (Boolean)(System.getProperties().get("proxySet"));

				}
			catch (Exception e) {
				if (debug) {
					debugLog ("DEBUG", "", " Stage1");
					e.printStackTrace();
				}
			}

			// Only this branch sets protocolFlag to 1; an https URL without a key file still goes
			// through con, since the HttpsURLConnection it opens is also an HttpURLConnection.
			if(urlString.startsWith("https:") && !priKeyFile.equalsIgnoreCase("none")) {
				try {

					setSecurityProvider();
					protocolFlag = 1;

					System.out.println("Setting PrivateKey properties .... ");
					
					// Load the PKCS12 client key and use it for https connections
					File file = new File(priKeyFile);
					// The PKCS12 file is opened with the decrypted key password, which also
					// unlocks the key manager. The resulting socket factory becomes the JVM
					// default and is set again on the connection further down. A failure here is
					// logged, and protocolFlag stays 1.
					KeyManagerFactory createIkv = KeyManagerFactory.getInstance (EgSSL.keyMgrFactory);
					KeyStore ikv = KeyStore.getInstance ("PKCS12");
					InputStream in = new FileInputStream (file);
					ikv.load (in, priKeyPass.toCharArray());
					in.close();
					createIkv.init (ikv, priKeyPass.toCharArray());
					javax.net.ssl.SSLContext ikvCtx = SSLContext.getInstance ("TLSv1");
					ikvCtx.init(createIkv.getKeyManagers(), null, new SecureRandom());
					factory = (SSLSocketFactory)ikvCtx.getSocketFactory();
					HttpsURLConnection.setDefaultSSLSocketFactory(factory);
				}catch (Exception e) {
					if (debug) e.printStackTrace();
					debugLog ("DEBUG", urlString, "Exception while setting privatekey properties for URL " + urlString + ". Exception is " + e.toString());
				}
			} 
			else if(urlString.startsWith("https:")) {
				SSLSocketFactory factory2 = (SSLSocketFactory)SSLSocketFactory.getDefault();
				Object obj =null;

				try {
					// Create the trust manager
					MyX509TrustManager trustMgr = new MyX509TrustManager();
					// Installs the trust manager and hostname verifier built from
					// MyX509TrustManager and MyHostnameVerifier as JVM-wide defaults, so they
					// apply to every HttpsURLConnection opened afterwards in this process.
					TrustManager[] trustAllCerts = new TrustManager[] {trustMgr};

					// Install the trust manager
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, trustAllCerts, new java.security.SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

					// Create the host name verifier
					HostnameVerifier hv = new MyHostnameVerifier();

					// Install the host name verifier
					HttpsURLConnection.setDefaultHostnameVerifier(hv);
				} catch (Exception e) {
					debugLog ("DEBUG", urlString, "Error while setting the socket factory >> "+e.toString());
					if (debug) {
						debugLog ("DEBUG", "", " Stage2");
						e.printStackTrace();
					}
				}
			}

			try {
				url = new URL(urlString);
				// The cookie manager becomes the process-wide default and accepts cookies from any
				// server.
				CookieHandler.setDefault( new CookieManager(null,CookiePolicy.ACCEPT_ALL ) );
			} catch (MalformedURLException muex) {
				muex.printStackTrace();
				debugLog ("DEBUG", urlString, "Invalid URL >> "+ urlString);
				resetHttpProps();
				return;
			}
			if (debug) {
				debugLog ("DEBUG", urlString, "URL >> " + urlString);
			}

			// Metrics are reset to failure values before the Java attempt: times -1, content
			// length -5 and availabilities 0; a successful response overwrites them later.
			totalResponseTime = -1;
			tcpConnectTime = -1;
			serverResponseTime = -1;
			dataXferTime = -1;
			uptoFirstResponseTime = -1;
			responseCode = -1;
			contentLength = -5;
			availability = 0;
			tcpConnectionAvailability = 0;
			contentValidity = -1;
			dnsavail = 0; 

			// Only the first line of the cookie file is used, cut at the first semicolon, e.g.
			// SID=abc; Path=/ becomes SID=abc. A missing or unreadable file means no cookie
			// header.
			if(cookieFile != null && !cookieFile.equalsIgnoreCase(noneValue)) {
				File temp = new File(cookieFile);

				if(temp.exists()) {
					try {
						FileReader fileReadObj = new FileReader(temp);
						BufferedReader buffReadObj = new BufferedReader(fileReadObj);
						cookieValue = buffReadObj.readLine();

						if(cookieValue != null && cookieValue.length() > 0) {
							int ind = cookieValue.indexOf(";");

							if(ind < 0)
								cookieString = cookieValue;
							else
								cookieString = cookieValue.substring(0,ind);
						}
						buffReadObj.close();
						fileReadObj.close();
					}
					catch(IOException ioex) {
						if (debug)
							ioex.printStackTrace();
					}
				}
			}

			// The proxy goes into JVM-wide system properties for the URL's scheme, which is why
			// the early-return paths call resetHttpProps.
			if (proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue)) {
				try {
					if(urlString.startsWith("https:"))  {

						System.getProperties().put( "https.proxySet", "true" );

						System.getProperties().put( "https.proxyHost", proxyHost );

						System.getProperties().put( "https.proxyPort", proxyPort);

					} else {

						System.getProperties().put( "proxySet", "true" );

						System.getProperties().put( "proxyHost", proxyHost );

						System.getProperties().put( "proxyPort", proxyPort);

					}

				}catch (Exception e) {
			        errorMsg = new String ("HttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -command <GET/POST> -postArguments <arguments> -cookie <cookieFile>");
			        debugLog ("DEBUG", urlString, "Exception while getting proxy settings >> "+e.toString());
			        resetHttpProps();
			        return;
			    }
		    }
			else {
			    // Without a proxy, only the proxySet flag for the scheme is cleared; the host and
			    // port properties are left as they were.
			    try{
			    	if(urlString.startsWith("https:"))
					{

						  System.getProperties().put( "https.proxySet", "false" );
			    	}
					else
					{

						System.getProperties().put ("proxySet", "false");
					}

			    }catch(Exception e){
			    	debugLog ("DEBUG", urlString, "Exception while getting System properties >> "+e.toString());
			    	resetHttpProps();
			    	return;
			    }
		    }

		    // End of proxy setup statements

		    try {

				String mesg = "";
				int responsecode = 0;

				// A user name containing a backslash, as in DOMAIN\name, installs a default
				// Authenticator with those credentials and adds no-cache and content-type headers;
				// otherwise the URL parsed above is opened with only timeouts, user agent and
				// Host.
				if (user.indexOf("\\") >= 0) {
					URLConnection.setDefaultAllowUserInteraction (true);
					ReportAuthenticator reportAuthObj = new ReportAuthenticator();
					reportAuthObj.setCredentials(user,pass);
					Authenticator.setDefault(reportAuthObj);
					url = new URL(urlString);

					responsecode = 0;
					mesg="";
					String host = url.getHost();

					// getPort returns -1 when the URL has no explicit port, and the Host header
					// then carries only the host name.
					int port = url.getPort();
					if (protocolFlag == 1){
						hsCon =(HttpsURLConnection) url.openConnection();
						hsCon.setConnectTimeout(timeout*1000);
						hsCon.setReadTimeout(timeout*1000);						
						// The empty Authorization header is replaced further down when a user and
						// password are set and no NTLM domain property exists.
						hsCon.setRequestProperty("Authorization", "");
						hsCon.setRequestProperty("Cache-control", "no-cache");
						hsCon.setRequestProperty("Pragma", "no-cache");
						hsCon.setDoOutput(true);
						hsCon.setDoInput(true);
						hsCon.setRequestProperty("Content-Type", "text/plain");
						if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes"))
							hsCon.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
						if(port!= -1 && port!=0 )
							hsCon.setRequestProperty("Host", host+":"+port);
						else
							hsCon.setRequestProperty("Host", host);
					}
					else
					{
						con = (HttpURLConnection) url.openConnection();
						con.setConnectTimeout(timeout*1000);
						con.setReadTimeout(timeout*1000);						
						con.setRequestProperty("Authorization", "");
						con.setRequestProperty("Cache-control", "no-cache");
						con.setRequestProperty("Pragma", "no-cache");
						con.setDoOutput(true);
						con.setDoInput(true);
						con.setRequestProperty("Content-Type", "text/plain");
						if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes"))
							con.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
						if(port!= -1 && port!=0 )
							con.setRequestProperty("Host", host+":"+port);
						else
							con.setRequestProperty("Host", host);
					}
				} else {

						responsecode = 0;
						mesg="";
						String host = url.getHost();

						int port = url.getPort();
						if (protocolFlag == 1){
							hsCon =(HttpsURLConnection) url.openConnection();
							hsCon.setConnectTimeout(timeout*1000);
							hsCon.setReadTimeout(timeout*1000);

							if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes"))
								hsCon.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
							if(port!= -1 && port!=0 )
								hsCon.setRequestProperty("Host", host+":"+port);
							else
								hsCon.setRequestProperty("Host", host);
						}
						else
						{
							con = (HttpURLConnection) url.openConnection();
							con.setConnectTimeout(timeout*1000);
							con.setReadTimeout(timeout*1000);

							if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes"))
								con.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
							if(port!= -1 && port!=0 )
								con.setRequestProperty("Host", host+":"+port);
							else
								con.setRequestProperty("Host", host);
						}
				}

				// The cookie read from the file is sent as a request header on whichever
				// connection protocolFlag selects.
				if (cookieString != null) {
					if (protocolFlag == 1)
						hsCon.setRequestProperty ("cookie", cookieString);
					else
						con.setRequestProperty ("cookie", cookieString);
				}

				// setFollowRedirects is static and affects every connection in the JVM, not just
				// this one.
				if (protocolFlag == 1) {
					hsCon.setRequestMethod (cmd);
					HttpsURLConnection.setFollowRedirects (true);
				}
				else {
					con.setRequestMethod (cmd);
					HttpURLConnection.setFollowRedirects(true);
				}

				// Proxy credentials go both into a Basic Proxy-Authorization header and into a
				// default Authenticator, which replaces any one installed for a backslash user
				// name.
				if (!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue)) 
				{	
					if (protocolFlag == 1) {
						hsCon.setRequestProperty ("Proxy-Authorization", encode(proxyUsername, proxyPassword));
						Authenticator.setDefault(getAuthenticator(proxyUsername, proxyPassword));
					}
					else
					{
						con.setRequestProperty ("Proxy-Authorization", encode(proxyUsername, proxyPassword));
						Authenticator.setDefault(getAuthenticator(proxyUsername, proxyPassword));
					}
				}
				// If the JVM has http.auth.ntlm.domain set, the login goes into the jcifs username
				// and password properties instead of a Basic Authorization header.
				if (!user.equals(noneValue) && !pass.equals(noneValue)) {
						Object propVal = System.getProperties().get("http.auth.ntlm.domain");
						if ( propVal != null) {
							System.getProperties().put("jcifs.smb.client.username", user);
					        System.getProperties().put("jcifs.smb.client.password", pass);
						}
						else {
							String encoded = encode(user, pass);
							if (protocolFlag == 1)
								hsCon.setRequestProperty  ("Authorization", encoded);
							else
								con.setRequestProperty ("Authorization", encoded);
						}
			    }

				if(protocolFlag==1)
					hsCon.setSSLSocketFactory(factory);

				// DNS time comes from a separate lookup made before the request, e.g. a lookup
				// taking 120 ms gives 0.12 seconds; literal IPs and failed lookups report -5.
				if (chkDnsTim.equalsIgnoreCase("yes") || chkDnsTim.equalsIgnoreCase("true") ) // CAPTURE THE DNS TIME ONLY WHEN IT IS ENABLED ON TEST CONFIGURATION
				{
					if(isURLContainsIP)
					{
						dnstime = -5;
						if(debug)
							debugLog ("DEBUG", urlString, "This url contains ip address");
					}
					else
					{
						try
						{
							String host = new URL(urlString).getHost();
							long startDnsTimMS = System.currentTimeMillis();	
							// Get the IP address of your hostname
							InetAddress addr = InetAddress.getByName(host);
							long endDnsTimMS = System.currentTimeMillis();	
							dnstime = (endDnsTimMS - startDnsTimMS)/1000.0;				
						}catch(UnknownHostException e)
						{
							dnstime = -5;		
							if (debug) debugLog ("DEBUG", urlString, "[Exception] DNSResponse Time " + e);
						}
					}	  
				}
				else
					dnstime = -5;



				// The eight helper forms differ only by whether printing is on, whether a cookie
				// file was given and whether match content was given; protocolFlag decides which
				// connection object is passed.
				HttpHelper helper = null;

				if (isPrint) {
					if (cookieFile != null && cookieFile.length()!=0 && !cookieFile.equalsIgnoreCase(noneValue)) {
						
						if (content != null && !content.equals(noneValue)) {
							if ( protocolFlag == 1)
								helper = new HttpHelper (hsCon, cookieFile, contentMode, content, encoding, urlString, true, isPrint);
							else
								helper = new HttpHelper (con, cookieFile, contentMode, content, encoding, urlString, true, isPrint);
						}
						else {
							
							if ( protocolFlag == 1)
								helper = new HttpHelper (hsCon, cookieFile, encoding, urlString, true, isPrint);
							else
								helper = new HttpHelper (con, cookieFile, encoding, urlString, true, isPrint);
							
						}
					}
					else
					{					
						if (content != null && !content.equals(noneValue)) {
							
							if ( protocolFlag == 1)
								helper = new HttpHelper (hsCon, null, contentMode, content, encoding, urlString, true, isPrint);
							else
								helper = new HttpHelper (con, null, contentMode, content, encoding, urlString, true, isPrint);
						}
						else {
							
							if (protocolFlag == 1)
								helper = new HttpHelper (hsCon, null, encoding, urlString, true, isPrint);
							else
								helper = new HttpHelper (con, null, encoding, urlString, true, isPrint);

						}
					}
				}
				else {
					if (cookieFile != null && cookieFile.length()!=0 && !cookieFile.equalsIgnoreCase(noneValue)) {
									
						if (content != null && !content.equals(noneValue)) {
							if ( protocolFlag == 1)
								helper = new HttpHelper (hsCon, cookieFile, contentMode, content, encoding, urlString, true);
							else
								helper = new HttpHelper (con, cookieFile, contentMode, content, encoding, urlString, true);
						}
						else {
							
							if ( protocolFlag == 1)
								helper = new HttpHelper (hsCon, cookieFile, encoding, urlString, true);
							else
								helper = new HttpHelper (con, cookieFile, encoding, urlString, true);
							
						}
					}
					else
					{
						
						if (content != null && !content.equals(noneValue)) {
							
							if ( protocolFlag == 1)
								helper = new HttpHelper (hsCon, null, contentMode, content, encoding, urlString, true);
							else
								helper = new HttpHelper (con, null, contentMode, content, encoding, urlString, true);
						}
						else {
							
							if (protocolFlag == 1)
								helper = new HttpHelper (hsCon, null, encoding, urlString, true);
							else
								helper = new HttpHelper (con, null, encoding, urlString, true);

						}
					}
				}


				// Polls every STEP ms. MAX counts elapsed time by adding STEP, but every fifth
				// poll resets it from the real clock to absorb sleep drift, and near the end STEP
				// shrinks to the time left. With a 60 s timeout, MAX is 1000 after four polls,
				// becomes the measured value such as 1262 on the fifth, and the loop gives up once
				// MAX reaches 60000.
				long STEP = 250;
				long MAX = 0;
				long WAIT_PERIOD = timeout * 1000;
				int j=0;

				long t0 = System.currentTimeMillis();

				if (debug) {
					debugLog ("DEBUG", urlString, "helper.done == " + helper.done);
				}

				double getTime, startTime, firstRespTime, lastRespTime;
				try
				{
					while (true)
					{
						suspendForPeriod(STEP);

						// Once the helper reports done, its timings and codes are copied; DNS
						// availability is forced to -5 for a literal-IP URL.
						if (helper.done)
						{
							if (debug) {
								debugLog ("DEBUG", urlString, "HELPER DONE IS TRUE!!!");
							}

							getTime = helper.getTime;
							startTime = helper.startTime;
							responseCode = helper.responseCode;
							firstRespTime = helper.firstRespTime;
							contentLength = helper.contentLength;
							lastRespTime = helper.lastRespTime;
							contentValidity = helper.contentValidity;

							if (isURLContainsIP)
								dnsavail =  -5;
							else
								dnsavail = helper.dnsavail;

							if (debug) {
								debugLog ("DEBUG", urlString, "dnsavail == " + dnsavail);
							}

							tcpConnectionAvailability = helper.tcpConnectionAvailability;

							if (debug) {
								debugLog ("DEBUG", urlString, "HELPER STATUS IS " + helper.status);
							}

							// A false helper status ends the run here when the code is 200 or in
							// uncurl mode. Otherwise failedInJava is set and the loop breaks, so
							// the code below computes the metrics and falls back to curl.
							if (!helper.status)
							{
								if (responseCode == 200  || useJavaOnly)   // == Is code==200 we have to update the result!.
								{									
									resetHttpProps();
									updateResults();
									return;
								}
								else 
								{
									if (debug) debugLog ("DEBUG", urlString, "***1** failedInJava is assigned to true >> bcoz helper.status==false ");
									failedInJava = true;
								}
							}
							break;
						}

						j++;
						if (j >= 5)
						{
							j = 0;
							MAX = System.currentTimeMillis() - t0;
						}
						else
						{
							MAX += STEP;
						}

						if (MAX < WAIT_PERIOD && STEP > 0)
						{
							long trem = WAIT_PERIOD - MAX;
							if (trem < STEP)
							{
								STEP = trem;
							}
						}
						else
						{
							// Timeout: the helper is interrupted and stopped, whatever partial
							// codes it holds are printed, and the proxy properties are restored.
							debugLog ("ERROR", urlString, "Time out waiting for response, interrupting helper thread ..."+(protocolFlag == 1 ? hsCon : con));
							helper.interrupt();
							Thread.currentThread().yield();

							responseCode = helper.responseCode;
							contentLength = helper.contentLength;
							contentValidity = helper.contentValidity;
							dnsavail = helper.dnsavail;
							tcpConnectionAvailability = helper.tcpConnectionAvailability;

							helper.stop();
							helper = null;
							updateResults();
							resetHttpProps();
							return;
						}
					}
				}catch (Exception e)
				{
					debugLog ("DEBUG", urlString, "Exception occured in reading data from HttpHelper(while loop)   >> " + e.toString());
					resetHttpProps();
					updateResults();
					return;
				}

				if (debug) {
					debugLog ("DEBUG", urlString, "RESPONSE CODE " + responseCode);
				}

				//*******************Setting availability parameters & updating the results******************//////
				if (responseCode >= 200 && responseCode < 300)
					availability = 100;
				else
					availability = 0;

				// After the 2xx rule above, a status of 0 also counts as available; an unavailable
				// page never reports content validity.
				if (responseCode == 0)
					availability = 100;

				if (availability == 0)
					contentValidity = -1;

				if (debug) {
					debugLog ("DEBUG", urlString, "AVAILABILITY " + availability);
				}

				if (contentLength <= 0)
					contentLength = -5;

				// The helper times are treated as milliseconds, so differences are divided by
				// 1000. Start 1000, getTime 1050, first byte 1300 and last byte 1500 give TCP
				// 0.05, server 0.25, transfer 0.2 and total 0.5 seconds.
				if (availability > 0) {
					totalResponseTime = lastRespTime - startTime;
					uptoFirstResponseTime = firstRespTime - startTime;
					tcpConnectTime = (getTime - startTime)/1000;
					serverResponseTime = (firstRespTime - getTime) /1000;
					dataXferTime = (lastRespTime - firstRespTime) / 1000;

					uptoFirstResponseTime /= 1000;
					totalResponseTime /= 1000;

				}
		    }catch (IOException ioe) {
				debugLog ("DEBUG", urlString, "Exception while reading content from URL  >> "+ioe.toString());
				resetHttpProps();
				updateResults();
				return;
			}

			// Only a 200 or uncurl mode ends the Java path here; any other status, including other
			// 2xx codes, falls through to the curl retry.
			if(responseCode==200 || useJavaOnly) {
				resetHttpProps();
				updateResults();
				return;
			}

			if (debug) {
				debugLog ("DEBUG", urlString, "*2 >> failed in java, going to try in curl");
			}
			failedInJava = true;


			// Retries through curl with --insecure and the same certificate, login and proxy
			// options; DNS and TCP availability start at 100 again and are lowered only from
			// curl's error output.
			if (failedInJava && !useJavaOnly)
			{
				debugLog ("DEBUG", urlString, "[failedInJava curl] creating insecure connection" );
				dnsavail = 100;
				tcpConnectionAvailability = 100;
				try
				{
					String cmd_Str = "curl -X GET --insecure --connect-timeout "+timeout+" ";

					String temp = "";
					String temp1 = "";
					String temp2 = "";
					String temp3 = "";
					String fixedCmd = "";

					if (!priKeyFile.equals("none") && !priKeyPass.equals("none"))
						temp = "--cert " + '"'+priKeyFile+":"+priKeyPass+'"'+" ";

					if (!user.equals(noneValue) && !pass.equals(noneValue)) 
                      temp1 = temp1 +"--user " + '"'+user+":"+pass+'"'+" ";
					if (proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue))
                    temp2 = temp2 + "--proxy " + '"'+proxyHost+":"+proxyPort+'"'+" ";
					if (!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue))					
                    temp3 = temp3 +"--proxy-user " + '"'+proxyUsername+":"+proxyPassword+'"'+" ";


					fixedCmd = "-L -w "
						+ '"'
						+ "\\nResponse_code=%{http_code}"
						+ "\\nDNS_response_Time=%{time_namelookup}"
						+ "\\nTCP_Connection_Time=%{time_connect}"
						+ "\\nData_Tranfer_Time=%{time_pretransfer}"
						+ "\\nServer_Response_Time=%{time_starttransfer}"
						+ "\\nTotal_response_Time=%{time_total}"
						+ "\\n" 
						+ '"'
						/*
						     --show-error	When used with -s it makes curl show an error message if it fails								
						*/
						+ " --show-error " ;

					fixedCmd = fixedCmd + urlString;

					cmd_Str = cmd_Str + temp + temp1 + temp2 +temp3+ fixedCmd;

					// credentials are left out of the logged command
					if (debug) debugLog ("DEBUG", urlString, "[failedInJava curl] Final String >> " + cmd_Str.replace(temp + temp1, "").replace(temp3, ""));

					if(encoding==null || encoding.equalsIgnoreCase("none"))
						encoding="ISO-8859-1";

				    egutilCurl = EgUtilities.createInstance();

				    ArrayList curlLst = egutilCurl.getExecOutputLines(cmd_Str, encoding);
				    if (debug) debugLog ("DEBUG", urlString, "[failedInJava curl] curlLst >> "+curlLst);

				    // failedInCurl marks a retry that produced no usable result; with auto-detect
				    // on, it makes metric 11 report 113.
				    if (curlLst == null || curlLst.size()<2)
				    {
				    	failedInCurl = true;
						debugLog ("DEBUG", urlString, "[failedInJava curl] curlLst==null or  curlLst.size() < 2 >> " + curlLst);
						updateResults();
						return;
				    }
					ArrayList outputLst = (ArrayList)curlLst.get(0);
					ArrayList errorLst = (ArrayList)curlLst.get(1);

					if (errorLst.size()>0)
					{
						debugLog ("DEBUG", urlString, "[failedInJava curl] errorLst.size()>0 >> "+errorLst);
						   if (errorLst.toString().contains("Could not resolve host") || errorLst.toString().contains("Couldn't resolve host"))
						   {
						   	if( outputLst==null || outputLst.size()==0 || !(outputLst.toString().contains("Response_code=200")))
						   	{
						   		dnsavail = 0;
								availability = 0;
								tcpConnectionAvailability = -5;
						   		if (debug) debugLog ("DEBUG", urlString, "[failedInJava curl] dnsavail >> [Could not resolve host] "+dnsavail);
						   	}
						   }
						   if (errorLst.toString().contains("Failed to connect") || errorLst.toString().contains("Failure with receiving network data"))
						   {
						   	tcpConnectionAvailability = 0;
							availability = 0;

						   	if (debug) debugLog ("DEBUG", urlString, "[failedInJava curl] tcpConnectionAvailability >> [Failed to connect] "+tcpConnectionAvailability);
						   }
					}
					if (outputLst==null || outputLst.size()==0)
					{
						debugLog ("DEBUG", urlString, "failedInJava >> errorLst >> " + errorLst);
						// These messages are what a command shell prints when the curl program
						// cannot be found, which also counts as a curl failure.
						if ((errorLst.toString().contains("not found") || errorLst.toString().contains("is not recognized as an internal or external command")) && outputLst.size()==0)
							failedInCurl = true;
						updateResults();
						return;
					}
					try
					{
						String outputStr = outputLst.toString();
						// Unlike curl-only mode, the retry counts only a 2xx status as success.
						// Anything else, or a missing status label, sets failedInCurl, while a
						// parsed code is still printed.
						if(outputStr.lastIndexOf("Response_code=") > 0)
						{
							responseCode = Integer.parseInt ((outputStr.substring(outputStr.lastIndexOf("Response_code=")+14)).substring(0,3));
							if(responseCode >= 200 && responseCode < 300)
								updateResParams (outputLst, responseCode);
							else
								failedInCurl = true;

						}
						else
						{
							failedInCurl = true;
						}
						updateResults();
						return;
					}catch (Exception e)
					{
						debugLog ("DEBUG", urlString, "Exception occurred in crl [outputLst] >> " +e.toString());
						updateResults();
						return;
					}

				}catch (Exception e) {
					debugLog ("DEBUG", urlString, "Exception occurred in crl >> "+e.toString());
					updateResults();
					return;
				}
			}
	}


	/**
	 * Rounds the time fields to three decimals and prints each metric in a fixed order as
	 * index*metric*value, e.g. availability 100 prints as the index followed by *0*100.
	 */
	public void updateResults() {
        this.totalResponseTime = (double) roundTo(this.totalResponseTime,3);
        this.tcpConnectTime = (double) roundTo(this.tcpConnectTime,3);
        this.serverResponseTime = (double) roundTo(this.serverResponseTime,3);
        this.dataXferTime = (double) roundTo(this.dataXferTime,3);
        this.dnstime = (double) roundTo(this.dnstime,3);

        if (debug)
            debugLog("DEBUG", urlString, "isTryBoth -->> " + isAutoDetect + " failedInCurl -->>" + failedInCurl + " failedInJava -->> " + failedInJava);
        System.out.println(index+'*'+availabilityIndex+'*'+availability);
        System.out.println(index+'*'+totalResponseTimeIndex+'*'+totalResponseTime);
        System.out.println(index+'*'+tcpConnectionAvailabilityIndex+'*'+tcpConnectionAvailability);
        System.out.println(index+'*'+tcpConnectTimeIndex+'*'+tcpConnectTime);
        System.out.println(index+'*'+serverResponseTimeIndex+'*'+serverResponseTime);
        System.out.println(index+'*'+contentValidityIndex+'*'+contentValidity);
        System.out.println(index+'*'+responseCodeIndex+'*'+responseCode);
        // Content length is reported in kilobytes with three decimals, e.g. 2560 becomes 2.5; the
        // 0 and -5 values pass through unchanged.
        double c_length = contentLength;
          if(c_length > 0)
              c_length = contentLength / 1024.0;
        double contentLenghtRemainder = roundTo(c_length,3);
        System.out.println(index+'*'+contentLengthIndex+'*'+contentLenghtRemainder);
        System.out.println(index+'*'+dataXferIndex+'*'+dataXferTime);
        System.out.println(index+'*'+dnsavailIndex+'*'+dnsavail);

        // The DNS-time line appears whenever -report_dns_time was given, even with a value that
        // leaves dnstime at -5.
        if(!chkDnsTim.equals(""))
        {
            System.out.println(index+'*'+(dnstimeIndex)+'*'+dnstime);
        }

       //**************************
        if(isAutoDetect){
            // Metric 11 reports the approach. With auto-detect it prints 111 when failedInJava is
            // unset, 112 when only failedInJava is set, and 113 when both flags are set. Without
            // auto-detect it prints 111 for an uncurl prefix, 112 for a curl prefix, and no line
            // otherwise.
            if(failedInJava){
                if(failedInCurl)
                    System.out.println(index+"*11*"+113);
                else
                	System.out.println(index+"*11*"+112);
            }
            else
                System.out.println(index+"*11*"+111);
        }
        else {
            if(useJavaOnly)
                System.out.println(index+"*11*"+111);
            else if(useCurlOnly)
            	System.out.println(index+"*11*"+112);
        }
       //**************************

        if (debug) {
            debugLog("DEBUG", urlString, index + '*' + availabilityIndex + '*' + availability);
            debugLog("DEBUG", urlString, index + '*' + totalResponseTimeIndex + '*' + totalResponseTime);
            debugLog("DEBUG", urlString, index + '*' + tcpConnectionAvailabilityIndex + '*' + tcpConnectionAvailability);
            debugLog("DEBUG", urlString, index + '*' + tcpConnectTimeIndex + '*' + tcpConnectTime);
            debugLog("DEBUG", urlString, index + '*' + serverResponseTimeIndex + '*' + serverResponseTime);
            debugLog("DEBUG", urlString, index + '*' + contentValidityIndex + '*' + contentValidity);
            debugLog("DEBUG", urlString, index + '*' + responseCodeIndex + '*' + responseCode);
            debugLog("DEBUG", urlString, index + '*' + contentLengthIndex + '*' + contentLenghtRemainder);
            debugLog("DEBUG", urlString, index + '*' + dataXferIndex + '*' + dataXferTime);
            debugLog("DEBUG", urlString, index + '*' + dnsavailIndex + '*' + dnsavail);
            if(!chkDnsTim.equals(""))
                debugLog("DEBUG", urlString, index + '*' + (dnstimeIndex) + '*' + dnstime);

            // The debug copy names each approach in the prefix form that args[1] accepts, uncurl
            // or curl~egSpace~--insecure, with none when both attempts failed.
            if(isAutoDetect){
                if(failedInJava){
                    if(failedInCurl)
                        debugLog("DEBUG", urlString, index + '*' + "11" + '*' + "none");
                    else
                        debugLog("DEBUG", urlString, index + '*' + "11" + '*' + "curl~egSpace~--insecure");
                }
                else
                    debugLog("DEBUG", urlString, index + '*' + "11" + '*' + "uncurl");
            }
            else {
                if(useJavaOnly)
                    debugLog("DEBUG", urlString, index + '*' + "11" + '*' + "uncurl");
                else if(useCurlOnly)
                    debugLog("DEBUG", urlString, index + '*' + "11" + '*' + "curl~egSpace~--insecure");
            }
            
        }
    }

	/**
	 * Scales by ten to the given power, rounds with Math.round and scales back, e.g. 0.12345 with
	 * 3 becomes 123.45, then 123, then 0.123; the -1 and -5 sentinels come out unchanged. A
	 * negative precision throws.
	 */
	public double roundTo(double value, int howMuchPrecision) {
		   double precValue = 1;
		   if (howMuchPrecision < 0)
		      throw new IllegalArgumentException();
		   for (int i = 0; i < howMuchPrecision; i++)
		      precValue *= 10;
		   return (double)(Math.round(value*precValue)) / precValue;
		}

	/**
	 * Puts back only the proxy properties that had a value before the run; a property this run
	 * created where none existed keeps the value set here.
	 */
	private void resetHttpProps(){
		try{
			if(urlString.startsWith("https"))  {
				if(sysHttpsProxyHost!=null)
					System.getProperties().put("https.proxyHost", sysHttpsProxyHost);
				if(sysHttpsProxyPort!=null)
					System.getProperties().put("https.proxyPort", sysHttpsProxyPort);
				if(sysHttpsProxySet!=null)
					System.getProperties().put("https.proxySet", sysHttpsProxySet);
				if(sysPackage!=null)
					System.getProperties().put("java.protocol.handler.pkgs", sysPackage);
			}
			if(sysProxyHost!=null)
				System.getProperties().put("proxyHost", sysProxyHost);
			if(sysProxyPort!=null)
				System.getProperties().put("proxyPort", sysProxyPort);
			if(sysProxySet!=null)
  				System.getProperties().put("proxySet", sysProxySet);
		}catch(Exception e){
			if (debug) {
					debugLog ("DEBUG", "", "Stage 6");
					e.printStackTrace();
			}
			debugLog ("DEBUG", urlString, "Exception while setting system properties - stage 55 >> "+e.toString());
		}
	}

	/**
	 * Sleeps until the deadline even if woken early and never sleeps less than 25 ms at a time, so
	 * it can overshoot by up to about 25 ms; asked for 250 and woken after 240, it sleeps 25 more.
	 * Interrupts are swallowed.
	 */
	private void suspendForPeriod(long time) {
		long t0 = System.currentTimeMillis() + time;
		long trem = time;
		while(trem > 0) {
			long timeToSleep = (trem < 25) ? 25 : trem;
			try {
				Thread.sleep(timeToSleep);
			} catch (Exception e) { }
			trem = t0 - System.currentTimeMillis();
		}
	}


	/**
	 * Builds a Basic header value from user:password; any runs of CR or LF in the encoder's output
	 * are removed so the header stays on one line.
	 */
	private String encode(String username, String password) {
	  	String basicAuth = com.eg.Base64Coder.encodeString(username + ":" + password);
	   	basicAuth = basicAuth.replaceAll("(\\r|\\n|\\r\\n)+", "");
		basicAuth = "Basic " + basicAuth;
	   	return basicAuth;
	}


	/**
	 * Repeatedly replaces the first occurrence of p until none is left, rescanning from the start
	 * each time, e.g. aaa with p aa and t b gives ba. p must be non-empty and t must not recreate
	 * p, or the loop does not end.
	 */
	private String replace(String c, String p, String t) {
		int i;
	    do
	    {
	        i = c.indexOf(p);
	        if (i != -1)
	        {
	            String firstB = c.substring(0, i); String lastB = c.substring(i + p.length());
	            c = firstB + t + lastB;
	        }
	    }
	    while (i != -1);
	    return c;
	}

	public static ArrayList myTokenizer(String data,String delimeter){
		ArrayList approachName = new ArrayList();
		try{
			if(data==null || data.length()==0) return new ArrayList();

	        int start = 0 ;
	        String token = null;
				int end = data.indexOf(delimeter);

	        while (end >= 0){
				approachName.add(data.substring(start,end).trim()) ;
	            start = end + delimeter.length();
				end = data.indexOf(delimeter, start);
	        }
				   approachName.add(data.substring(start).trim());

	    }catch (Exception e){
			e.printStackTrace();
	    }
	    return approachName;
	}

	public boolean checkURLhavingIP(String url)
	{
		try
		{
			String ipcontent="";
		    ArrayList test = myTokenizer(url,"://");
			if(debug) System.out.println("[checkURLhavingIP] ipaddress value =>"+test);
			if(test==null || test.size()<2)return false;
			ipcontent = (String) test.get(1);
			if(debug) System.out.println("[checkURLhavingIP] temp =>"+ipcontent);
			if(ipcontent != null && ipcontent.length()!=0){
				ipcontent = ipcontent.trim();
				StringTokenizer ipcontent1 = new StringTokenizer(ipcontent,"/");
				if(ipcontent1.countTokens() > 0){
					ipcontent = ipcontent1.nextToken();
					if(debug) System.out.println("[checkURLhavingIP] ipcontent2 =>"+ipcontent);
					if(ipcontent == null || ipcontent.length()==0)return false;
					ipcontent = ipcontent.trim();
				}
				else
					ipcontent = "";
				ipcontent1 = new StringTokenizer(ipcontent,"?");
				if(ipcontent1.countTokens() > 0){
					ipcontent = ipcontent1.nextToken();
					if(debug) System.out.println("[checkURLhavingIP] ipcontent3 =>"+ipcontent);
					if(ipcontent == null || ipcontent.length()==0)return false;
					ipcontent = ipcontent.trim();
				}

				// A :: found after the first character is taken as the sign of an IPv6 literal.
				if(ipcontent.indexOf("::") > 0)
				{
					//it may have IPV6 address
					if(debug) System.out.println("Given URL having IPV6 address =>"+ipcontent);
					boolean val = findV6Address(ipcontent);
					if(debug) System.out.println("[checkURLhavingIP] validated V6 address =>"+val);
					return val;
				}
				else
				{
					// Keeps only the text before the first colon, dropping a port.
					ipcontent1 = new StringTokenizer(ipcontent,":");
					if(ipcontent1.countTokens() > 0){
						ipcontent = ipcontent1.nextToken();
						if(debug) System.out.println("[checkURLhavingIP] ipcontent4 =>"+ipcontent);
						if(ipcontent == null || ipcontent.length()==0)return false;
						ipcontent = ipcontent.trim();
					}
					boolean val = IPV6Helper.validateIPV4(ipcontent);
					if(debug) System.out.println("[checkURLhavingIP] validate ->"+val);
					return val;
				}
		    }

		}catch(Exception e){
			if(debug)
				e.printStackTrace();
			debugLog ("DEBUG", urlString, "Error while checking if URL has IP >> " + e.toString());
		}
		return false;
	}

	/**
	 * If the text after the last colon is a whole number, it is taken as a port and removed, e.g.
	 * fe80::5:8080 becomes fe80::5 before IPV6Helper validates it. With no colon past the first
	 * character, the result is false.
	 */
	public boolean findV6Address(String ipcontent)
	{
		String ipV6Add="";
		try{
				int lastIndex = ipcontent.lastIndexOf(":");
				boolean isNumberPresent = false;
				if(lastIndex > 0)
				{
					String hostd = ipcontent.substring(0,lastIndex);
					String rightAlpha = ipcontent.substring(lastIndex+1);

					try
					{
						Integer.parseInt(rightAlpha);
						isNumberPresent = true;
					}
					catch(Exception exed){}

					if(isNumberPresent)
						ipV6Add = hostd;
					else
						ipV6Add = ipcontent;
				}
		}catch(Exception ex)
		{
			debugLog ("DEBUG", urlString, "Error while checking for v6 Address in URL >> " + ex.toString());
			if(debug)ex.printStackTrace();

		}
		if(debug) System.out.println("[findV6Address] ipV6Add ->"+ipV6Add);
		if(ipV6Add==null || ipV6Add.length()==0)return false;

		return IPV6Helper.validateIPV6(ipV6Add);

	}

	 /**
	  * The exit status is 0 whether or not the probe succeeded.
	  */
	 public static void main(String[] args) {
			EgHttpGet http = new EgHttpGet(args);
			System.exit(0);
	 }

	/**
	 * Synchronized so concurrent calls in this JVM write whole lines; each call reopens the log in
	 * append mode, writes one timestamped line and closes it. A log of 10,000,000 bytes or more is
	 * first passed to EgInstallInfo.fileRename with a .1 suffix. If the file cannot be opened, the
	 * message is dropped after a note on standard error.
	 */
	public static synchronized void debugLog (String level, String instanceName,
		String line) {
		PrintWriter pw = null;
		String timestamp = null;
		EgDateInfo dateInfo = new EgDateInfo();
		timestamp = dateInfo.egetDate (false);

		File lfile = new File (execDebugLogFile);
		if (lfile.exists()) {
			if (lfile.length() >= 10000000L) {
				EgInstallInfo.fileRename (execDebugLogFile,
					execDebugLogFile + ".1");
			}
		}

		try
		{
			FileWriter fis = new FileWriter(execDebugLogFile, true);
			pw = new PrintWriter (fis);
		}
		catch (Exception ex)
		{
			System.err.println ("Cannot open log file ");
			return;
		}

		String msg = new String (timestamp + " " + level + " "
			+ instanceName + " " + line);
		pw.println(msg);
		pw.flush();
		pw.close();
	}

    /**
     * The Authenticator returns the same proxy credentials for every request, whatever host or
     * scheme asks.
     */
    private Authenticator getAuthenticator (final String proxyUsrnam, final String proxyPasswrd) {
		Authenticator authenticator = new Authenticator () {
			public PasswordAuthentication getPasswordAuthentication () {
				return new PasswordAuthentication (proxyUsrnam, proxyPasswrd.toCharArray());
			}
		};
		return authenticator;
	}

	/**
	 * Chooses a provider class name from eg_ssl.ini, looking under agent/config and then
	 * manager/config, in section SUNSSL, or IBMSSL on AIX. A missing file or empty
	 * SecurityProvider value keeps the default class name. The class is created by reflection and
	 * added with Security.addProvider, and errors are printed and ignored.
	 */
	private void setSecurityProvider () {
		String propFile = null;
		boolean isInit=false;

		String propList="com.sun.net.ssl.internal.ssl.Provider";
		String secSection = "SUNSSL";

		String osname = System.getProperty("os.name");
		if (osname != null && osname.equalsIgnoreCase("aix")) {
			secSection = "IBMSSL";
		}

		try
		{
			IniFile ifile;
			propFile = EgInstallInfo.getInstallDir() + "/agent/config/"
				+ "eg_ssl.ini";
			File f = new File (propFile);
			if (! f.exists()) {
				propFile = EgInstallInfo.getInstallDir() + "/manager/config/"
					+ "eg_ssl.ini";
				f = new File (propFile);
				if (! f.exists()) {
					isInit=true;
				}
			}
			if (!isInit) {
				ifile=new IniFile(propFile);
				propList=ifile.getValue(secSection, "SecurityProvider");
				if (propList == null ||
					propList.equals("")) {
					propList="com.sun.net.ssl.internal.ssl.Provider";
				}
			}
			Class provClass = Class.forName(propList);
			Provider provider = (Provider) provClass.getConstructor().newInstance();
			//... Install it
			Security.addProvider(provider);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wildcard match with *: a pattern without * must equal the content ignoring case, while a
	 * pattern with * is matched case-sensitively. Without a leading or trailing *, the first or
	 * last piece must sit at the start or end, and all pieces must then appear in order. abcXdef
	 * against abc*def finds abc at 0, then def in the remaining Xdef, so it matches.
	 */
	private boolean patternMatch (String content, String pattern) {
		
		if(pattern.equals("*"))
		{
		       return true;
		}
		if (pattern.indexOf("*") < 0) {
			return content.equalsIgnoreCase(pattern);
		}

		boolean lfound = true;
        boolean lStartChar=true,lEndChar=true;
        if(!(pattern.startsWith("*")))
			lStartChar=false;
        if(!(pattern.endsWith("*")))
        	lEndChar=false;
		StringTokenizer st = new StringTokenizer (pattern, "*");
		int ntoken = st.countTokens();
		String text2 = new String(content);
		String pctokens[] = new String[ntoken];
		// A pattern made only of stars, other than a single *, has no pieces and never matches.
		if (ntoken <= 0) {
			return false;
		}
		for (int i=0; i < ntoken; i++) {
			pctokens[i] = st.nextToken();
		}

		int index=0;
		// a pattern without a leading '*' must match at the start
		if (!lStartChar)
		{
			if (!text2.startsWith(pctokens[0])) {
				return false;
			}
		}

		// a pattern without a trailing '*' must match at the end
		if (!lEndChar)
		{
			if (!text2.endsWith(pctokens[ntoken-1])){
				return false;
			}
		}

		String sub=null;
		for (int i=0; i < ntoken; i++) {
			sub = pctokens[i];
			index = text2.indexOf(sub);
			if (index == -1) {
				return false;
			}
			lfound = true;
			index = index + sub.length();
			text2 = new String(text2.substring(index));
		}
		return lfound;
	}

    /**
     * Fills the metrics from curl's output. Status 200 to 398 counts as available. Labelled lines
     * are parsed with the default-locale NumberFormat, and every other line is joined without
     * separators into the body text used for the content check and the content length.
     */
    private void updateResParams (ArrayList outputLst, int responseCode) {
		String temp = "", content1 = "";
		int i;
	    NumberFormat fmt = NumberFormat.getNumberInstance();

		try {

			if (isURLContainsIP)
				dnsavail =  -5;

			if (responseCode >= 200 && responseCode < 399)
				availability = 100;
			else
				availability = 0;

			if (availability == 0) {
				contentValidity = -1;
			}

			if (availability > 0) {
				for (i = 0; i < outputLst.size(); i++) {
					temp = (outputLst.get(i)).toString().trim();
					if (temp.startsWith("TCP_Connection_Time")) {
						tcpConnectTime = fmt.parse(temp.split("=")[1].trim()).doubleValue();
					}else if (temp.startsWith("DNS_response_Time")) {
						double tempTime = fmt.parse(temp.split("=")[1].trim()).doubleValue();
						// DNS time from curl is kept only when -report_dns_time is yes or true.
						if (chkDnsTim.equalsIgnoreCase("yes") || chkDnsTim.equalsIgnoreCase("true") ) 
						{
							dnstime = tempTime;
						}
						else
							dnstime = -5;
					}else if (temp.startsWith("Total_response_Time")) {
						totalResponseTime = fmt.parse(temp.split("=")[1].trim()).doubleValue();
					}else if (temp.startsWith("Server_Response_Time")) {
						serverResponseTime = fmt.parse(temp.split("=")[1].trim()).doubleValue();
					}else if (temp.startsWith("Data_Tranfer_Time")) {
						dataXferTime =  fmt.parse(temp.split("=")[1].trim()).doubleValue();
					}else{
						content1 = content1 + temp;
					}
				}

				// With no match text, or contentMode none, the content check passes. Otherwise a
				// mode starting with i requires the text to appear and one starting with e
				// requires it to be absent, using patternMatch when the text contains *. Any other
				// mode leaves contentValidity as it was.
				if ( content.equals("") || content.equals("none") )
					contentValidity = 100;
				else
				{
					if ((contentMode == null) || (contentMode.equals("none"))) {
						contentValidity = 100;
					}

					boolean lStar = false;
					if (content.indexOf('*') >= 0)
						lStar = true;

					boolean include = false;
					boolean exclude = false;
					if (!contentMode.equals("none") && (contentMode.startsWith("i") || contentMode.startsWith("I"))) {
						include = true;
					}

					if (!contentMode.equals("none") && (contentMode.startsWith("e") || contentMode.startsWith("E"))) {
						exclude = true;
					}

					// The check runs only while contentValidity is still negative, so a value set
					// earlier in this run is kept.
					if ((include  || exclude)&& (contentValidity < 0)) {
						if (include) {
							boolean lcon = false;
							if (lStar) {
								lcon = patternMatch (content1, content);
							}
							else {
								if ((content1.indexOf(content)) >= 0) {
									lcon = true;
								}
							}
							if (lcon) {
								contentValidity = 100;
							}
							else {
								contentValidity = 0;
							}
						}
						else if (exclude) {
							boolean lcon = false;
							if (lStar) {
								lcon = patternMatch (content1, content);
							}
							else {
								if ((content1.indexOf(content)) >= 0) {
									lcon = true;
								}
							}
							if (lcon) {
								contentValidity = 0;
							}
							else {
								contentValidity = 100;
							}
						}
					}
				}

		    // Content length here is the character count of the joined body lines, not a byte
		    // count, and it is set only for an available response.
		    contentLength = content1.length();
			if (contentLength <= 0)
				contentLength = -5;
			}
		}catch (Exception e) {
		    debugLog ("DEBUG", urlString, "Exception occurred in crl[updateResParams] >> "+e.toString());
		}
	}
}

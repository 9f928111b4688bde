/*
 * Collects per-web-application session measures from a WebLogic server, either by fetching a
 * monitoring JSP over HTTP(S) or by running a command-line helper against a weblogic.jar. The
 * constructor settles the connection details: URL, t3 or t3s protocol, version and JSP timeout.
 * Each computeMeasures run then settles the collection mode and version and calls returnMeasures
 * for raw lines. It parses each line into four values per application. The total open sessions of
 * each application are carried between runs in lastMeasures, which is replaced by newLastMeasures
 * at the end of each run, so the third measure is a difference against the previous run.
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
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLWebAppsTest extends GenericTest {
	static final String EGURKHA_NAME="egurkha";
	static final String EGURKHA_MONITOR="monitoring";
	private String user="system",password="password";
	private boolean isSsl = false;
	private String uri = EGURKHA_NAME+"/WLWebAppsTest.jsp";
	private String server = "";
	private long timeout;
	/**
	 * Version returned by discovery when the helper thread does not finish within timeout.
	 */
	private int defVersion = 6;
	/**
	 * Zero means not yet known; it is filled from the "version" parameter, or else by discovery on
	 * the first run that needs it.
	 */
	private int version = 0;
	private String url,ssl,protocol="t3";
	/**
	 * Both tables map an application name to its previous total open sessions, stored as a string;
	 * newLastMeasures is rebuilt during each run.
	 */
	private Hashtable lastMeasures = new Hashtable();
	private Hashtable newLastMeasures = new Hashtable();
	private Vector servletsToBeMonitored;
	private Hashtable servletGroups;
	/**
	 * Scratch value for the application being parsed, loaded by populateLastMeasures; -5.0 when
	 * there is no usable history.
	 */
	private double total_open_sessions_last = 0;
	private WebLogicHelperThread sh;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
        private String weblogicJarLoc = "";
        private	String tempHost = "";
        //Option to use JMX API (in case of WebLogic version is 12c and above)
        protected boolean useJMX = false;
        protected long jspTimeout;
        boolean useSSLTrustStoreFlag = false;
        String wlSSLTrustKeyStore = null;
        String customTrustKeyStoreFileName = null;
        String customTrustKeyStoreType = null;
        String customTrustKeyStorePassPhrase = null;

		public WLWebAppsTest(String[] testParams) {
			super(testParams);
			setMeasureCount(4);
			isDynamicInfoTest = true;
			user=getValueForParam("user");
			password=getValueForParam("password");
			server=getValueForParam("server");
			ssl=getValueForParam("ssl");
			url=getValueForParam("url");
			String encrypted = getValueForParam("encryptPass");
			if(encrypted != null && encrypted.equalsIgnoreCase("true")){
				password = EgCrypt.encrypt(password,true);
			}
			if(server==null){
				server="";
			}
			// new Boolean(String) is true only for "true" in any case, so values such as "yes"
			// leave SSL off.
			if(ssl != null) isSsl = new Boolean(ssl).booleanValue();

                        tempHost = IPV6Helper.getValidIPAddress(targetHost);

			// Without a configured URL, one is built from the IPv6-adjusted host and the port, and
			// SSL also switches the helper protocol to t3s.
			if(url == null || url.equals("")) {
				if(isSsl) {
					url="https://"+tempHost+":"+portNo;
					protocol = "t3s";
				} else {
					url="http://"+tempHost+":"+portNo;
					protocol = "t3";
				}
			} else {
				url=url.toLowerCase();
				if(isSsl){
					if(url.indexOf("https") < 0){
						url = findAndReplaceString(url,"http","https");
					}
					protocol = "t3s";
				}
			}

			// The field starts at zero here, so it becomes 2 * msecPerMin; discovery and
			// checkForTimeout both wait against it.
			if(timeout == 0) timeout = 2*EgConfigInfo.msecPerMin;

			if(version == 0){
				String versionS = getValueForParam("version");
				if (versionS!= null && !(versionS.equalsIgnoreCase("none"))){
					// Only the major number is kept, e.g. "10.3" gives 10; text that does not
					// parse leaves the version at 0.
					int versionIndex = versionS.indexOf(".");
					if(versionIndex >= 0){
						versionS = versionS.substring(0,versionIndex);
					}
					try{
						version = Integer.parseInt(versionS);
					}catch(Exception e){
						version = 0;
					}
				}
			}
			
			// One flag per measure, in the order computeMeasures adds them; only the third, the
			// session difference, is set true.
			isCount = new Vector();
			isCount.add(new Boolean(false));
			isCount.add(new Boolean(false));
			isCount.add(new Boolean(true));
			isCount.add(new Boolean(false));

			// Generating Default Value for timeout
			long frequency = measurePeriod / 1000L;
			// Local default for the JSP timeout, separate from the timeout field, e.g.
			// measurePeriod 300000 gives frequency 300 and a default of 100.
			long timeout = (long) (frequency / 3);

			String jspTimeoutStr = getValueForParam("jspTimeout");
			// If the jspTimeout is null,"" ,null (regarded as string),none
			if (jspTimeoutStr == null || jspTimeoutStr.trim().length() == 0 || jspTimeoutStr.equalsIgnoreCase("null")
					|| jspTimeoutStr.equalsIgnoreCase("none")) {
				jspTimeout = timeout;
			} else {
				try {
					jspTimeout = Long.parseLong(jspTimeoutStr);

					// If the frequency is less than the timeout then setting
					// it to default value
					// Default value = test Frequency / 3
					if (jspTimeout >= frequency) {
						jspTimeout = timeout;
						System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + jspTimeoutStr);
						logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", jspTimeoutStr);

					}
				} catch (Exception ex) {
					jspTimeout = timeout;
				}
			}
			System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + jspTimeoutStr);
		}

		/**
		 * Produces one row of four measures per application, or a single null row when no data
		 * came back, and renews the per-application history.
		 */
		public void computeMeasures(Hashtable props) {
		    s_useWarFile = getValueForParam("useWarFile");
		    // A missing value or "Yes"/"true" selects the JSP; any other value selects the helper
		    // program, whose jar path gets forward slashes and "/weblogic.jar", e.g. "C:\wl\lib"
		    // becomes "C:/wl/lib/weblogic.jar".
		    if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
  		      b_useWarFile = true;
		    } else {
		      b_useWarFile = false;
                      weblogicJarLoc = getValueForParam("weblogicJarLocation");

                      if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0){
                            weblogicJarLoc = "";
                      }

                      weblogicJarLoc = WLCommandExecute.findAndReplaceString (weblogicJarLoc , "\\" , "/");
                      weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

                      if(isSsl){
                      wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
		      System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
		      // The trust store counts as set only when it is not null, "none", "null" or blank;
		      // only this value sets useSSLTrustStoreFlag, while the three custom values are just
		      // trimmed when present.
		      if (wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0) {
		        useSSLTrustStoreFlag = true;
		        wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
		        System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
		      } else {
		        useSSLTrustStoreFlag = false;
		      }

		      customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
		      System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
		      if (customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0) {
		        customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
		        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
		      } else {
		        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
    		      }
		      customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
		      System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
		      if (customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0) {
		        customTrustKeyStoreType = customTrustKeyStoreType.trim();
		        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
		      } else {
		        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
		      }
		      customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
		      // The pass phrase is masked in every log line.
		      System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "*******"));
		      if (customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0) {
		        customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
		        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is " + "*******");
		      } else {
		        System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
		      }
                      }
	    }

			// While the version is still unknown, the parameter is re-read on every run; discovery
			// may then block for up to the timeout before returning.
			if(version == 0){
				String versionS = getValueForParam("version");
				 if(versionS != null && !versionS.equalsIgnoreCase("none")){
					int versionIndex = versionS.indexOf(".");
					if(versionIndex >= 0){
						versionS = versionS.substring(0,versionIndex);
					}
					try{
						version = Integer.parseInt(versionS);
					}catch(Exception e){
						version = 0;
					}
				}
				if(version == 0){
					version = discovery();
				}
			}
			
			// Use the JSP which relies on the JMX API when the version is 12 or above
			if(version >= 12){
				useJMX = true;
			}

                        if(useJMX)  uri = EGURKHA_NAME+"/WLWebAppsTestUsingJMX.jsp";

			String propStr = "";
			double beanRetrivalTime = 0;
			int versionTwoBeanCount = 0;
			double newSessions, activeSessions, total_open_sessions,maxActive;

			// A fresh table each run means applications missing from this run are dropped from the
			// history.
			newLastMeasures = new Hashtable();

			// Below version 6 no data is fetched, and the history ends up empty.
			if(version >= 6){
				ArrayList measureData = returnMeasures();
				// No data clears the history and reports one null measure row.
				if(measureData == null || measureData.size() == 0){
					lastMeasures = new Hashtable();
					addNewMeasure(null);
					return;
				}
				for(int i =0;i < measureData.size(); i++){
					String val = (String)measureData.get(i);
					System.out.println("Value = "+ val);
					if(val != null){
						StringTokenizer tokens = new StringTokenizer(val,":");
						if(tokens.countTokens() >= 2){
							// First token is Name, Leave it
							tokens.nextToken();
							String objName = tokens.nextToken();
							StringTokenizer tokens1 = new StringTokenizer(objName,",");
							// Lines need exactly five comma-separated fields after the first
							// colon-separated token; any other line is skipped.
							if(tokens1.countTokens() == 5){
								String application = tokens1.nextToken().trim();
								double timeTaken = Double.parseDouble(tokens1.nextToken());
								newSessions = Double.parseDouble(tokens1.nextToken());
								activeSessions = Double.parseDouble(tokens1.nextToken());
								total_open_sessions = Double.parseDouble(tokens1.nextToken());



								// Must run before the difference below, since it loads this
								// application's previous total into total_open_sessions_last.
								populateLastMeasures(application);


								ArrayList toReturn = new ArrayList();

								double x1, x2, x12, x3, x33;

								// Negative readings are reported as -5.0, the marker this class
								// uses for an unavailable value.
								x1 = timeTaken >= 0 ? timeTaken : -5.0 ;

								x2 = newSessions >= 0 ? newSessions : -5.0;

								// Example: previous 120 and now 135 gives 15; no history, a
								// negative total, or a drop such as 135 to 100 gives -5.0.
								x12 = -5.0;
								if(total_open_sessions_last >= 0 && total_open_sessions >= 0)
								{
									x12 = total_open_sessions - total_open_sessions_last;
									if(x12 < 0)
										x12 = -5.0;
								}

								x3 = activeSessions >= 0 ? activeSessions : -5.0;

								toReturn.add(new Double(x1));
								toReturn.add(new Double(x2));
								toReturn.add(new Double(x12));
								toReturn.add(new Double(x3));


								// The current total replaces the loaded one so saveLastMeasures
								// stores it for the next run.
								total_open_sessions_last = total_open_sessions;
								addNewMeasure(application, toReturn);
								saveLastMeasures(application);

							}
						}
					}
				}
			}
			// The table built during this run becomes the history for the next one.
			lastMeasures = newLastMeasures;
		}

		/**
		 * Returns the raw measure lines from the helper program or the JSP, or null on bad
		 * arguments, a non-200 reply, no data, a timeout or an exception.
		 */
		private ArrayList returnMeasures() {
		    if(!b_useWarFile) {
		      // Host, port, server and user must be non-blank; the password only needs to be
		      // non-null.
		      if(targetHost == null || targetHost.trim().length() == 0 ||
		        portNo == null || portNo.trim().length() == 0 ||
		        server == null || server.trim().length() == 0 ||
		        user == null || user.trim().length() == 0 ||
		        password == null){
		        logToErrorFile("Error","getWLWebAppsTest.computeMeasures","Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
		        lastMeasures = new Hashtable();
		        addNewMeasure(null);
		        return null;
		      }

		      WLCommandExecute wlState = new WLCommandExecute();
		      ArrayList tempArrayList = new ArrayList();
		      // The trust store is passed only when computeMeasures found one in its SSL branch.
		      if(useSSLTrustStoreFlag){
		      wlState.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
		      System.out.println(reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
		      }
                      if(useJMX){
		      	tempArrayList = wlState.executeProgram(weblogicJarLoc,targetHost,portNo,user,password,server,protocol,"getWLWebAppsTestUsingJMX");
		      }
                      else{
		      	tempArrayList = wlState.executeProgram(weblogicJarLoc,targetHost,portNo,user,password,server,protocol,"getWLWebAppsTest");
		      }
		      return tempArrayList;
		    }
			ArrayList measureData = new ArrayList();
			HttpURLConnection wlCon = null;
			String newURL = null;
			try{
			 // Only the password is URL-encoded; measureUri repeats the same URL with the password
			 // masked, for logging.
			 newURL = url+"/"+uri+"?name="+EGURKHA_NAME+"&name1="+EGURKHA_MONITOR+"&user="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&host="+targetHost+"&port="+portNo+"&server="+server+"&timeout="+jspTimeout;
			}
			catch(UnsupportedEncodingException uee){
			    uee.printStackTrace();
			}
			String measureUri = url+"/"+uri+"?name="+EGURKHA_NAME+"&name1="+EGURKHA_MONITOR+"&user="+user+"&password="+"*******"+"&host="+targetHost+"&port="+portNo+"&server="+server+"&timeout="+jspTimeout;
			System.out.println("["+reportingName+":"+entity+"]  measureUri : "+measureUri);
			ConnectionThread conThread = null;

			HttpURLConnection httpscon=null;
			SSLSocketFactory defaultSocketFactory = null;

			System.out.println(entity+":"+reportingName+" Version :"+version+"  URL :"+measureUri);

			// Support for SSL
			if(isSsl){
				EgSSL sslObj = EgSSL.getInstance();
				sslObj.enableSSL();
				defaultSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();

				try{
					httpscon = null;

					// configure the SSLContext with a TrustManager
					MyX509TrustManager tm = new MyX509TrustManager();

                                        KeyManager[] keyManagerz = null;
                                        TrustManager[] trustManagers = {tm};
                                        SSLContext sslContextS = SSLContext.getInstance("SSL");
                                        sslContextS.init(keyManagerz, trustManagers, new SecureRandom());
                                        HttpsURLConnection.setDefaultSSLSocketFactory(sslContextS.getSocketFactory());
                                        HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

					httpscon = (HttpURLConnection)new URL(newURL).openConnection();
					httpscon.connect();

					// The ConnectionThread reads the response while checkForTimeout polls its done
					// flag; code and data are read only when it finished in time.
					conThread = new ConnectionThread(httpscon,false);

					ArrayList dataToKeep = null;
					int responseCode = 0;

					boolean completed = checkForTimeout(conThread);
					if(completed){
						responseCode = conThread.code;
						dataToKeep = conThread.data;
					}

					httpscon.disconnect();
					httpscon = null;

					// Only lines starting with "WLWebAppsTest" are kept; a 200 reply with no data
					// returns null.
					if(completed && responseCode == 200){
						if(dataToKeep == null || dataToKeep.size() == 0)
							return null;
						for(int i=0;i<dataToKeep.size();i++){
							String value = (String)dataToKeep.get(i);
							if(value.startsWith("WLWebAppsTest")) measureData.add(value);
						}
						return measureData;
					}
					else
						return null;
				}catch(Exception ex){
					if(httpscon != null){
						httpscon.disconnect();
						httpscon = null;
					}
					return null;
				}
			}
			try{
				wlCon = (HttpURLConnection)new URL(newURL).openConnection();
				wlCon.connect();

				conThread = new ConnectionThread(wlCon,false);
				ArrayList dataToKeep = null;
				int responseCode = 0;

				boolean completed = checkForTimeout(conThread);
				if(completed){
					responseCode = conThread.code;
					dataToKeep = conThread.data;
				}

				wlCon.disconnect();
				wlCon = null;

				if(completed && responseCode == 200){
					if(dataToKeep == null || dataToKeep.size() == 0)
						return null;
					for(int i=0;i<dataToKeep.size();i++){
						String value = (String)dataToKeep.get(i);
						if(value.startsWith("WLWebAppsTest")) measureData.add(value);
					}
					return measureData;
				}
				else
					return null;
			}catch(Exception e){
				if(wlCon != null){
					wlCon.disconnect();
					wlCon = null;
				}
			}
			return null;
		}

		/**
		 * Starts a WebLogicHelperThread to detect the version, then polls it with sleeps of 5, 10,
		 * 20 ms and so on, each doubling and capped at the time left; when the summed sleeps reach
		 * timeout, the thread is stopped and defVersion, 6, is returned.
		 */
		public int discovery() {
	    sh = new WebLogicHelperThread(targetHost,Integer.parseInt(portNo),isSsl);

			long currentTimeout = 0;
			long currentPeriod = 5;
			do{
				if(sh.done){
					return sh.version;
				}
				suspendForPeriod(currentPeriod);
				currentTimeout += currentPeriod;
				if(currentTimeout >= timeout){
					sh.stop();
					sh = null;
					return defVersion;
				}
				currentPeriod *= 2;
				if((timeout - currentTimeout) < currentPeriod) currentPeriod = timeout - currentTimeout;
			}while(currentPeriod > 0);
			sh.stop();
			sh = null;
			return defVersion;
	  }

		/**
		 * Sleeps until a fixed deadline: an early wake-up, such as an interrupt, is printed and
		 * the remaining time is slept again.
		 */
		private void suspendForPeriod(long  checkPeriod){
			long restartTime = System.currentTimeMillis() + checkPeriod;
			while(checkPeriod > 0){
				try{
					Thread.sleep(checkPeriod);
				}catch(Exception e){System.out.println(e);}
				checkPeriod = restartTime - System.currentTimeMillis();
			}
		}



		/**
		 * An application with no entry gets -5.0, and so does an empty stored string.
		 */
		private void populateLastMeasures(String name) {
			if(lastMeasures.isEmpty() || !lastMeasures.containsKey(name)){
				total_open_sessions_last = -5.0;
				return;
			}

			String data = (String) lastMeasures.get(name);
			if (data == null || data.length() <= 0)
				data = "-5.0";

			total_open_sessions_last = Double.parseDouble(data);
		}

		/**
		 * Stored as a string, e.g. 135.0 becomes "135.0", and read back by populateLastMeasures on
		 * the next run.
		 */
		private void saveLastMeasures(String name) {
			String saveSessionsCount = total_open_sessions_last+"";
			newLastMeasures.put(name,saveSessionsCount);
		}

		/**
		 * Polls the connection thread in 250 ms steps, or minimumSleep if larger, checking done
		 * after each sleep. It waits against the timeout field, not jspTimeout. When the summed
		 * steps reach that timeout, the thread is interrupted and stopped and false is returned.
		 */
		private boolean checkForTimeout(ConnectionThread now){
			long currentTimeout = 0;
			long currentPeriod = 250;
			do{
				if(currentPeriod < EgAgentCommon.minimumSleep ) currentPeriod = EgAgentCommon.minimumSleep;
				suspendForPeriod(currentPeriod);
				if(now.done) return true;
				currentTimeout += currentPeriod;
				if(currentTimeout >= timeout) {
					now.interrupt();
					Thread.currentThread();
					Thread.yield();
					now.stop();
					return false;
				}
				if((timeout - currentTimeout) < currentPeriod) currentPeriod = timeout - currentTimeout;
			}while(currentPeriod > 0);
			now.interrupt();
			Thread.currentThread();
			Thread.yield();
			now.stop();
			return false;
		}



		private String findAndReplaceString(String orgStr,String fromStr,String toStr) {
		    StringBuffer finalStrBuf = null;
		    String returnString = null;

		    int quoteIndex = 0;

		    finalStrBuf = new StringBuffer();

		    while((quoteIndex = orgStr.indexOf(fromStr)) > -1) {
		        finalStrBuf.append(orgStr.substring(0,orgStr.indexOf(fromStr)) + toStr);
		        orgStr = orgStr.substring(orgStr.indexOf(fromStr)+fromStr.length(),orgStr.length());
		    }

		    if (orgStr.length() > 0) finalStrBuf.append(orgStr);

		    if (null != finalStrBuf) returnString = finalStrBuf.toString();
		        return returnString;
		}
}

/*
 * Measures each store's availability and response time. computeMeasures refreshes the inherited
 * ht_StoresTestData, which maps each store name to a list with its base URL first, then requests
 * that URL plus "/discovery". Each store gets two values: availability (100 once the connection
 * thread completes, 0 on an exception, -5 otherwise) and elapsed seconds. After a failed first
 * try, the request is repeated with the other scheme. The URL that was finally used is kept in
 * checkedUrlHash so later runs skip the retry. dd_Data is rebuilt every run with each store's
 * list. siteIdHash is refilled from appcmd output every maxCheckCt runs.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgSSL;
import com.egurkha.util.EgUtilities;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CtxSFStoresTest extends CtxStoreFrontBase {
	private int checkCt = 0;
	private static int maxCheckCt = 15;
	private Hashtable checkedUrlHash = new Hashtable();
	Hashtable siteIdHash = null;
	Hashtable dd_Data = null;
	private boolean isLocalhost = false;

	public CtxSFStoresTest(String[] cs) {
		super(cs);
		setMeasureCount(measureCount);
		// Only "true" or "yes", in any case, turns this on. An absent or other value leaves it
		// false.
		String showLocalhost = getValueForParam("Show_localhost");
		if (showLocalhost != null) {
			showLocalhost = showLocalhost.trim();
			if (showLocalhost.equalsIgnoreCase("true") || showLocalhost.equalsIgnoreCase("yes")) {
				isLocalhost = true;
			} else {
				isLocalhost = false;
			}
		}
	}
	
	public void freeTest() {
		dd_Data = new Hashtable();
	}
	
	public void computeMeasures(Hashtable ht) {
		collectData();
		// Define new Hashtable again for storing StoreName and Site URL data
		dd_Data = new Hashtable();
		Hashtable tempData = null;
		if (ht_StoresTestData != null) {
			// Hashtable.clone is shallow, so the lists inside are shared. The tempList.set further
			// down therefore also changes the entry in ht_StoresTestData.
			tempData = (Hashtable) ht_StoresTestData.clone();
		}
		if (tempData == null || tempData.size() == 0) {
			System.out.println(reportingName + " [CtxSFStoresTest] tempData is null or empty so return");
			return;
		}
		if (checkCt == 0) {
			discoverSiteNames();
		}
		// Site names are rediscovered when checkCt is 0, which happens on runs 1, 16, 31 and so
		// on, because the counter wraps at 15.
		checkCt++;
		if (checkCt >= maxCheckCt) {
			checkCt = 0;
		}
		Enumeration enum1 = tempData.keys();
		while (enum1.hasMoreElements()) {
			String name = (String) enum1.nextElement();
			ArrayList tempList = (ArrayList) tempData.get(name);
			String baseUrl = null;
			if (tempList != null && tempList.size() >= 1) {
				baseUrl = (String) tempList.get(0);
			}
			// With Show_localhost set, the host of baseUrl is replaced by the local host name.
			// If Show_localhost is not passed it defaults to false.
			if (this.isLocalhost) {
				System.out.println("[CtxSFStoresTest] reportingName: " + reportingName + ", storeName: " + name + ", baseUrl: " + baseUrl + ", isLocalhost: " + this.isLocalhost);
				if (baseUrl != null && baseUrl.length() > 0) {
					String hostName = "";
					try {
						InetAddress ia = InetAddress.getLocalHost();
						hostName = ia.getHostName();
					} catch(Exception _ex) {}
					System.out.println("[CtxSFStoresTest] hostname: " + hostName);
					if (hostName != null && hostName.trim().length() > 0) {
						hostName = hostName.trim();
						int colonPos = baseUrl.indexOf(":");
						if (colonPos > -1) {
							String protocol = baseUrl.substring(0, colonPos);
							System.out.println("[CtxSFStoresTest] protocol " + protocol);
							String remainStr = baseUrl.substring(colonPos + 3);
							System.out.println("[CtxSFStoresTest] remainStr " + remainStr);
							String serverName = remainStr.substring(0, remainStr.indexOf("/"));
							System.out.println("[CtxSFStoresTest] serverName " + serverName);
							remainStr = remainStr.substring(remainStr.indexOf("/") + 1);
							System.out.println("[CtxSFStoresTest] remainStr " + remainStr);
							String newBaseUrl = protocol + "://" + hostName + "/" + remainStr;
							System.out.println("[CtxSFStoresTest] reportingName: " + reportingName + ", storeName: " + name + ", newBaseUrl: " + newBaseUrl);
							baseUrl = newBaseUrl;
						}
					}
				}
			}
			// A store without a URL still reports both values, as -5.
			if (baseUrl == null || baseUrl.length() == 0) {
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				addNewMeasure(name, measureList);
				continue;
			}
			String execURL = null;
			if (baseUrl.endsWith("/")) {
				execURL = baseUrl + "discovery";
			} else {
				execURL = baseUrl + "/discovery";
			}
			
			boolean isSecondCheck = false;
			// A cached URL is used unchanged, and isSecondCheck stops a second scheme switch for
			// it.
			if (checkedUrlHash.containsKey(baseUrl)) {
				isSecondCheck = true;
				execURL = (String) checkedUrlHash.get(baseUrl);
			}
			
			System.out.println("[CtxSFStoresTest] reportingName: " + reportingName + ", storeName: " + name + ", baseUrl: " + baseUrl + ", execURL: " + execURL);
			// enableSsl installs the default SSL socket factory and hostname verifier, so it has
			// to run before the https connection is opened.
			if (execURL.startsWith("https:")) {
				enableSsl();
 			}
			ArrayList measures = getDataFromUrlConnection(execURL);
			// On first failure, retry with the other protocol
			if (((Double) measures.get(0)).doubleValue() == 0 && !isSecondCheck) {
				String checkedExecURL = execURL;
				if (execURL.startsWith("https:")) {
					checkedExecURL = replace(execURL, "https:", "http:");
				} else {
					checkedExecURL = replace(execURL, "http:", "https:");
					enableSsl();
				}
				ArrayList changedMeasures = getDataFromUrlConnection(checkedExecURL);
				if ((Double) changedMeasures.get(0) > 0.0) {
					measures = changedMeasures;
					checkedUrlHash.put(baseUrl, checkedExecURL);
					System.out.println("[CtxSFStoresTest] reportingName: " + reportingName + ", storeName: " + name + ", baseUrl: " + baseUrl + ", changedUrl: " + checkedExecURL);
					tempList.set(0, checkedExecURL.substring(0, checkedExecURL.lastIndexOf("/discovery")));
					dd_Data.put(name, tempList);
				} else {
					// Caching the original URL even when both schemes fail means later runs do not
					// retry the other scheme.
					checkedUrlHash.put(baseUrl, execURL);
					dd_Data.put(name, tempList);
				}
			} else {
				checkedUrlHash.put(baseUrl, execURL);
				dd_Data.put(name, tempList);
			}
			addNewMeasure(name, measures);
		}
	}
	
	/**
	 * Runs a single pass with debug output on and an empty parameter table.
	 */
	public static void main(String arr[]) {
		CtxSFStoresTest sfStoreTest = new CtxSFStoresTest(arr);
		sfStoreTest.isDebugOn = true;
		Hashtable ht = new Hashtable();
		sfStoreTest.computeMeasures(ht);
	}

	/**
	 * Returns availability and time in seconds. Time covers the connect and the wait, so 1500 ms
	 * gives 1.5. On a timeout, availability stays -5 but the time is still set. On an exception,
	 * availability is 0 and the time stays -5. A response code other than 200 still counts as 100
	 * and is only logged.
	 */
	protected ArrayList getDataFromUrlConnection(String urlStr) {
		ArrayList measures = new ArrayList();
		double measureOut = -5;
		double measureTime = -5;
        HttpURLConnection connection = null;
        try {
            long tempTime  = System.currentTimeMillis();
            URL url = new URL(urlStr);
            connection =(HttpURLConnection) url.openConnection();
            connection.connect();
            ConnectionThread connThread = new ConnectionThread(connection, false);
            int code = 0;
            if (checkForTimeout(connThread)) {
            	measureOut = 100;
            	code = connThread.code;
            	if (code != 200) {
            		System.out.println(reportingName + " [CtxSFStoresTest] Error in " + urlStr + "\tcode is " + code);
            	}
            }
            long tempTime2 = System.currentTimeMillis();
            if (isDebugOn) {
                System.out.println(reportingName + " [CtxSFStoresTest] end - start =" + (tempTime2 - tempTime));
            }
            measureTime = (double) (tempTime2 - tempTime) / 1000;
        } catch (Exception _ex) {
        	measureOut = 0;
        	System.out.println(reportingName + " [CtxSFStoresTest]  getDataFromUrlConnection ..." + _ex.getMessage());
        	_ex.printStackTrace();
        } finally {
        	if (connection != null) {
        		connection.disconnect();
        	}
        }
        measures.add(new Double(measureOut));
        measures.add(new Double(measureTime));
        return measures;
	}

	/**
	 * Polls every 250 ms, or EgAgentCommon.minimumSleep if that is larger, until connThread.done
	 * is set. After 2 * EgConfigInfo.msecPerMin milliseconds it stops the thread and returns
	 * false. It writes the inherited timeout field as a side effect.
	 */
	private boolean checkForTimeout(ConnectionThread connThread) {
		long timeElapsed = 0L;
		long sleepFor = 250L;
		timeout = 2 * EgConfigInfo.msecPerMin;
		do {
			if (sleepFor < EgAgentCommon.minimumSleep) {
				sleepFor = EgAgentCommon.minimumSleep;
			}
			this.suspendForPeriod(sleepFor);
			if (connThread.done) {
				return true;
			}
			timeElapsed += sleepFor;
			if (timeElapsed >= timeout) {
				connThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				connThread.stop();
				return false;
			}
			// Shortens the last sleep to the time that is left, so the total wait ends at the
			// timeout rather than past it.
			long period = sleepFor;
			if ((timeout - timeElapsed) < period) {
				period = timeout - timeElapsed;
			}
			sleepFor = period;
		} while (sleepFor > 0L);
		connThread.interrupt();
		Thread.currentThread();
		Thread.yield();
		connThread.stop();
		return false;
	}
	
	/**
	 * Sleeps until an absolute finish time. After an early wake-up it sleeps again for the
	 * remaining time, so the total pause is at least period.
	 */
	private void suspendForPeriod(long period) {
		long finishTime = System.currentTimeMillis() + period;
		while (period > 0L) {
			try {
				Thread.sleep(period);
			} catch (Exception _ie) {
				System.out.println(_ie);
			}
			period = finishTime - System.currentTimeMillis();
		}
	}
	
	/**
	 * The default factory and hostname verifier are process-wide. Every HttpsURLConnection created
	 * afterwards uses MyX509TrustManager and MyHostnameVerifier.
	 */
	private void enableSsl() {
		EgSSL.getInstance();
		EgSSL.enableSSL();
        SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
        try {
        	MyX509TrustManager myX509TrustManager = new MyX509TrustManager();
        	KeyManager arrayOfKeyManager[] = null;
        	TrustManager arrayOfTrustManager[] = { myX509TrustManager };

        	SSLContext sslContext = SSLContext.getInstance("SSL");
        	sslContext.init(arrayOfKeyManager, arrayOfTrustManager, new SecureRandom());
        	SSLSocketFactory mySSLSocketFactory = sslContext.getSocketFactory();
        	HttpsURLConnection.setDefaultSSLSocketFactory(mySSLSocketFactory);
        	MyHostnameVerifier myHostnameVerifier = new MyHostnameVerifier();
        	HttpsURLConnection.setDefaultHostnameVerifier(myHostnameVerifier);
        } catch (Exception e) {
        	System.out.println("Exception in CtxSFStoresTest of enableSsl ... " + e.getMessage());
        	e.printStackTrace();
        }
	}
	
	private void discoverSiteNames() {
		// Runs %SystemRoot%\System32\inetsrv\appcmd.exe list site
		//
		// Running appcmd.exe list site displays lines like
		//
		// SITE "TestSite1" (id:1,bindings:http/*:80:,state:Stopped)
		// SITE "Default Web Site" (id:2,bindings:http/*:80:,state:Stopped)
		//
		// siteIdHash maps the site id to the site name.
		siteIdHash = new Hashtable();
		EgUtilities egu = EgUtilities.createInstance();
		String systemRootDir = System.getenv("SystemRoot");
		// Without SystemRoot, siteIdHash stays empty until the next discovery.
		if (systemRootDir == null || systemRootDir.trim().length() == 0) {
			return;
		}
		String pathToAppCmd = systemRootDir + "\\System32\\inetsrv\\appcmd.exe";
		String execCmd = pathToAppCmd + " list site";
		ArrayList execResult = egu.getExecOutputLines(execCmd);
		if (execResult == null || execResult.size() < 2) {
			return;
		}
		ArrayList lst = (ArrayList) execResult.get(0);
		if (lst == null || lst.size() == 0) {
			return;
		}
		for (int i=0, size= lst.size(); i < size; i++) {
			String line = (String) lst.get(i);
			if (line == null || line.trim().length() == 0) {
				continue;
			}
			line = line.trim();
			if (!line.startsWith("SITE")) {
				continue;
			}
			int sPos = line.indexOf("(id:");
			if (sPos >= 0) {
				int ePos = line.indexOf(",bindings");
				if (ePos >= 0) {
					// Trace: for SITE "TestSite1" (id:1,bindings..., substring(4, sPos) is
					// "TestSite1" with its quotes and surrounding spaces. The quotes become spaces
					// and are trimmed away, giving TestSite1. The id is the "1" between "(id:" and
					// ",bindings".
					String siteName = line.substring(4, sPos);
					String siteId = line.substring(sPos + 4, ePos);
					siteName = siteName.trim();
					siteName = siteName.replace('"', ' ');
					siteName = siteName.trim();
					siteIdHash.put(siteId, siteName);
				}
			}
		}
	}
	
	private String replace(String text, String strToFind, String strReplace) {
		StringBuffer sb = new StringBuffer();
		String remainText = text;
		int foundPos = 0;
		while (remainText.indexOf(strToFind) > -1) {
			foundPos = remainText.indexOf(strToFind);
			sb.append(remainText.substring(0, remainText.indexOf(strToFind)) + strReplace);
			remainText = remainText.substring(foundPos + strToFind.length(), remainText.length());
		}
		if (remainText.length() > 0) {
			sb.append(remainText);
		}
		return sb.toString();
	}
}

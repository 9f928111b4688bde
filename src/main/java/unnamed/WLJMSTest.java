/*
 * Gathers JMS statistics from a remote server and reports 12 values for each name it returns.
 * computeMeasures reads its settings, detects the server version once through discovery, and
 * builds a base URL. It then calls returnMeasures, which either runs WLCommandExecute against a
 * jar or fetches a JSP page over HTTP or HTTPS, bounded by checkForTimeout. Each returned line is
 * parsed, and two cumulative counters are turned into rates. Those rates use the per-name totals
 * that populateLastMeasures loads and saveLastMeasures stores between runs.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.InputStream;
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

@SuppressWarnings({ "unchecked", "unused" })
public class WLJMSTest extends GenericTest {

	// Sent as the name and name1 query parameters of the JSP request.
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
	// The defaults for user and password are replaced on every computeMeasures call by the values
	// in its table.
	private String user = "system";
	private String password = "weblogic";
	private boolean isSsl = false;
	// Path added to the base url; computeMeasures switches it to the JMX page once useJMX is set.
	private String uri = "egurkha/WLJMSTest.jsp";
	private String server = "";
	private long timeout;
	// Version that discovery returns when the helper thread has not finished before timeout.
	private int defVersion = 6;
	// Zero means the version is not known yet; once it is non-zero it is kept, so the config
	// lookup and discovery run only on the first computeMeasures.
	private int version = 0;
	private String url;
	private String ssl;
	private String host;
	private String port;
	private String protocol = "t3";
	private String tempHost = "";
	private WebLogicHelperThread sh;
	// Maps each name to a "bytes,messages" string holding the previous run's totals;
	// newLastMeasures collects this run's totals and replaces it at the end of computeMeasures.
	Hashtable lastMeasures = new Hashtable();
	Hashtable newLastMeasures = new Hashtable();
	// -5 marks "no previous total"; while it is set, both rate values are reported as -5.
	double bytesReceivedCount_last = -5;
	double messagesReceivedCount_last = -5;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	protected boolean useJMX = false;
	// Sent to the JSP as its timeout query parameter.
	protected long jspTimeout;
	// Set only on the command path with SSL, when a trust key store parameter is given; it gates
	// the call to setWebLogicSSLTrustKeyStore.
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;

	public WLJMSTest(String[] args) {
		super(args);

		// 12 matches the two rates plus the ten direct values built for each name in
		// computeMeasures.
		setMeasureCount(12);
		isDynamicInfoTest = true;
		// timeout has no initializer, so it is zero here and always becomes 2 * msecPerMin;
		// discovery and checkForTimeout both bound their waits by it.
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;

		// Example: a measurePeriod of 300000 gives testFrequency 300 and a default JSP timeout of
		// 100.
		long testFrequency = measurePeriod / 1000;
		long configJspTimeOut = testFrequency / 3;

		String jspTimeOutParam = getValueForParam("jspTimeout");

		if (jspTimeOutParam != null && jspTimeOutParam.trim().length() != 0 && !jspTimeOutParam.equalsIgnoreCase("null")
				&& !jspTimeOutParam.equalsIgnoreCase("none")) {
			try {
				jspTimeout = Long.parseLong(jspTimeOutParam);

				// With testFrequency 300, a configured "400" falls back to 100, while "60" is kept
				// as 60.
				if (jspTimeout >= testFrequency) {
					jspTimeout = configJspTimeOut;
					System.out.println("[" + entity + "] : [" + reportingName + "] :  "
							+ "Configured JSP timeout is more than test frequceny, so setting default values "
							+ jspTimeOutParam);

					logToErrorFile("Info :",
							"[" + entity + "] : [" + reportingName + "] :  "
									+ "Configured JSP timeout is more than test frequceny, so setting default values ",
							jspTimeOutParam);
				}

			} catch (Exception e2) {
				// An unparsable value such as "abc" also falls back to a third of the frequency.
				jspTimeout = configJspTimeOut;
			}

		} else {
			jspTimeout = configJspTimeOut;
		}
		System.out.println("[" + entity + "] : [" + reportingName + "] : " + "JSP timeout " + jspTimeOutParam);

	}

	@Override
	public void computeMeasures(Hashtable htblValues) {
		// Keys missing from the table leave these fields null; server is turned into "" further
		// down.
		user = (String) htblValues.get("user");
		password = (String) htblValues.get("password");
		server = (String) htblValues.get("server");
		ssl = (String) htblValues.get("ssl");
		url = (String) htblValues.get("url");
		s_useWarFile = (String) htblValues.get("useWarFile");

		// A null, "Yes" or "true" setting selects the HTTP/JSP path; any other value selects the
		// command path using a local jar.
		if ((s_useWarFile == null) || (s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))) {
			b_useWarFile = true;
		} else {
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
				weblogicJarLoc = "";
			}
			// Backslashes become slashes, and "/weblogic.jar" is added; an empty location yields
			// "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

			if (ssl != null) {
				// isSsl is parsed here so that the trust store settings are read on this path; new
				// Boolean gives true only for "true", ignoring case.
				isSsl = (new Boolean(ssl)).booleanValue();
			}

			if (isSsl) {
				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  "
						+ wlSSLTrustKeyStore);
				// null, "none", "null" and blank values are all treated as absent.
				if ((wlSSLTrustKeyStore != null) && (!wlSSLTrustKeyStore.equalsIgnoreCase("none"))
						&& (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) && (wlSSLTrustKeyStore.trim().length() != 0)) {
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
				} else {
					useSSLTrustStoreFlag = false;
				}

				// These three settings are only trimmed and logged here; they reach
				// WLCommandExecute only when useSSLTrustStoreFlag is true.
				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  "
						+ customTrustKeyStoreFileName);
				if ((customTrustKeyStoreFileName != null) && (!customTrustKeyStoreFileName.equalsIgnoreCase("none"))
						&& (!customTrustKeyStoreFileName.equalsIgnoreCase("null"))
						&& (customTrustKeyStoreFileName.trim().length() != 0)) {
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is "
							+ customTrustKeyStoreFileName);
				} else {
					System.out.println(
							reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
				}

				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  "
						+ customTrustKeyStoreType);
				if ((customTrustKeyStoreType != null) && (!customTrustKeyStoreType.equalsIgnoreCase("none"))
						&& (!customTrustKeyStoreType.equalsIgnoreCase("null"))
						&& (customTrustKeyStoreType.trim().length() != 0)) {
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out
							.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
				} else {
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
				}

				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				// the pass phrase itself is never logged
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  "
						+ (customTrustKeyStorePassPhrase == null ? null : "*********"));
				if ((customTrustKeyStorePassPhrase != null) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none"))
						&& (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null"))
						&& (customTrustKeyStorePassPhrase.trim().length() != 0)) {
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(
							reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is *********");
				} else {
					System.out.println(
							reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
				}
			}
		}

		String encryptPass = getValueForParam("encryptPass");
		if ((encryptPass != null) && encryptPass.equalsIgnoreCase("true"))
			password = EgCrypt.encrypt(password, true);

		if (server == null)
			server = "";
		if (ssl != null)
			isSsl = (new Boolean(ssl)).booleanValue();

		// Version resolution happens once: the config value comes first, and discovery is used
		// when that value is missing or not numeric.
		if (version == 0) {
			String configVersion = getValueForParam("version");
			if (!configVersion.equalsIgnoreCase("none")) {
				// Only the major part is used; "10.3" becomes "10" and parses to 10.
				int location = configVersion.indexOf(".");
				if (location >= 0) {
					configVersion = configVersion.substring(0, location);
				}
				try {
					version = Integer.parseInt(configVersion);
				} catch (Exception e) {
					version = 0;
				}
			}
			if (version == 0)
				version = discovery();
		}

		// tempHost is used only when no url is configured.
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
				// Without a configured url, the base is built from the target host and port.
				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";
			} else {
				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		}

		// A version of 12 or higher switches both the JSP page and the command program to their
		// JMX variants.
		if (version >= 12) {
			useJMX = true;
		}
		if (useJMX) {
			uri = "egurkha/WLJMSTestUsingJMX.jsp";
		}

		double newBytesRecCount = 0;
		double totalBytesRecCount = 0;
		double bytesPendingCount = 0;
		double totalBytesSentCount = 0;
		double totalBytesAcceptedCount = 0;
		double messagesReceivedCount = 0;
		double jmsconnectionsCount = 0;
		double messagesPendingCount = 0;
		double messagesSentCount = 0;
		double messagesMovedCount = 0;
		double messagesAcceptedCount = 0;
		double deliveryFailuresCount = 0;
		double consumersCurrentCount = 0;

		Object measureArray = null;

		ArrayList vRetVal = null;
		// Below version 6, no values are added, and lastMeasures simply takes newLastMeasures.
		if (version >= 6) {
			vRetVal = new ArrayList();
			ArrayList valueSet = null;
			vRetVal = returnMeasures();
			// A failed or empty fetch reports one empty measure and clears the stored totals, so
			// the next run starts rates again from -5.
			if (vRetVal == null || vRetVal.size() == 0) {
				lastMeasures = new Hashtable();
				addNewMeasure(null, null);
				return;
			}
			for (int i = 0; i < vRetVal.size(); i++) {
				String vRetStr = (String) vRetVal.get(i);
				if (vRetStr == null) {
					addNewMeasure(null, null);
					return;
				}
				// Each line must look like "prefix:name,n1,...,n12"; a name containing ':' or ','
				// changes the token counts and makes the whole run report empty.
				StringTokenizer stk = new StringTokenizer(vRetStr, ":");
				if (stk.countTokens() != 2) {
					lastMeasures = new Hashtable();
					addNewMeasure(null, null);
					return;
				}
				stk.nextToken();
				String measVals = stk.nextToken();
				StringTokenizer stkVals = new StringTokenizer(measVals, ",");
				// 13 tokens means the name plus the 12 numbers read below, in this fixed order.
				if (stkVals.countTokens() != 13) {
					lastMeasures = new Hashtable();
					addNewMeasure(null, null);
					return;
				}
				String measureName = stkVals.nextToken();
				double inMeas3 = Double.parseDouble(stkVals.nextToken());
				totalBytesRecCount = inMeas3;
				double inMeas4 = Double.parseDouble(stkVals.nextToken());
				bytesPendingCount = inMeas4;
				double inMeas5 = Double.parseDouble(stkVals.nextToken());
				totalBytesSentCount = inMeas5;
				double inMeas6 = Double.parseDouble(stkVals.nextToken());
				totalBytesAcceptedCount = inMeas6;
				double inMeas7 = Double.parseDouble(stkVals.nextToken());
				messagesReceivedCount = inMeas7;
				double inMeas8 = Double.parseDouble(stkVals.nextToken());
				jmsconnectionsCount = inMeas8;
				double inMeas9 = Double.parseDouble(stkVals.nextToken());
				messagesPendingCount = inMeas9;
				double inMeas10 = Double.parseDouble(stkVals.nextToken());
				messagesSentCount = inMeas10;
				double inMeas11 = Double.parseDouble(stkVals.nextToken());
				messagesMovedCount = inMeas11;
				double inMeas12 = Double.parseDouble(stkVals.nextToken());
				messagesAcceptedCount = inMeas12;
				double inMeas13 = Double.parseDouble(stkVals.nextToken());
				deliveryFailuresCount = inMeas13;
				double inMeas14 = Double.parseDouble(stkVals.nextToken());
				consumersCurrentCount = inMeas14;

				// Loads this name's previous totals into the _last fields, replacing whatever the
				// previous name in the loop left there.
				populateLastMeasures(measureName);

				valueSet = new ArrayList();
				// Example: a previous total of 2048000 bytes, a new total of 2150400 and a
				// timeSinceLastTest of 10 give (102400 / 1024) / 10 = 10.
				if (bytesReceivedCount_last != -5) {
					newBytesRecCount = totalBytesRecCount - bytesReceivedCount_last;
					if (newBytesRecCount >= 0) {
						valueSet.add(new Double((newBytesRecCount / 1024) / timeSinceLastTest));
					} else {
						// A total lower than the previous one gives a negative difference, which
						// is reported as -5 rather than as a negative rate.
						valueSet.add(new Double(-5));
					}
					double newMessagesRecCount = messagesReceivedCount - messagesReceivedCount_last;
					if (newMessagesRecCount >= 0) {
						valueSet.add(new Double((newMessagesRecCount) / timeSinceLastTest));
					} else {
						valueSet.add(new Double(-5));
					}
				} else {
					valueSet.add(new Double(-5));
					valueSet.add(new Double(-5));
				}

				// The current totals go into the _last fields so that saveLastMeasures stores them
				// for the next run.
				bytesReceivedCount_last = totalBytesRecCount;
				messagesReceivedCount_last = messagesReceivedCount;

				// Byte counts are divided by 1024; the remaining counts are reported unchanged.
				valueSet.add(new Double((bytesPendingCount) / 1024));
				valueSet.add(new Double((totalBytesSentCount) / 1024));
				valueSet.add(new Double((totalBytesAcceptedCount) / 1024));
				valueSet.add(new Double(jmsconnectionsCount));
				valueSet.add(new Double(messagesPendingCount));
				valueSet.add(new Double(messagesSentCount));
				valueSet.add(new Double(messagesMovedCount));
				valueSet.add(new Double(messagesAcceptedCount));
				valueSet.add(new Double(deliveryFailuresCount));
				valueSet.add(new Double(consumersCurrentCount));

				addNewMeasure(measureName, valueSet);
				saveLastMeasures(measureName);

			}
		}

		// From here on the next run reads the totals saved in this run.
		lastMeasures = newLastMeasures;
		return;
	}

	// Looks up the stored "bytes,messages" string for the name and copies it into the _last
	// fields; a missing name or a string without exactly two tokens gives -5 for both.
	private void populateLastMeasures(String pIIName) {
		double bytesReceivedCount = -5;
		double messagesReceivedCount = -5;
		String tempStr = "";

		boolean found = false;

		if (!lastMeasures.isEmpty() && lastMeasures.containsKey(pIIName)) {
			found = true;
		}
		if (found) {
			tempStr = (String) lastMeasures.get(pIIName);
			StringTokenizer stk = new StringTokenizer(tempStr, ",");
			if (stk.countTokens() == 2) {
				bytesReceivedCount = Double.parseDouble(stk.nextToken());
				messagesReceivedCount = Double.parseDouble(stk.nextToken());
			} else {
				bytesReceivedCount = -5;
				messagesReceivedCount = -5;
			}
		} else {
			bytesReceivedCount = -5;
			messagesReceivedCount = -5;
		}

		bytesReceivedCount_last = bytesReceivedCount;
		messagesReceivedCount_last = messagesReceivedCount;
		return;
	}

	// Writes the _last fields as one string; for example, 2150400 and 900 are stored as
	// "2150400.0,900.0".
	private void saveLastMeasures(String pIIName) {
		double bytesReceivedCount = bytesReceivedCount_last;
		double messagesReceivedCount = messagesReceivedCount_last;

		String tempStr = bytesReceivedCount + "," + messagesReceivedCount;

		newLastMeasures.put(pIIName, tempStr);
	}

	// Returns the raw lines for computeMeasures, or null when arguments are invalid, the request
	// fails, times out or gets a non-200 status.
	private ArrayList returnMeasures() {

		if (!b_useWarFile) {
			// The command path needs a host, port, server and user that are not blank, and a
			// password that is not null.
			if (targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0
					|| server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0
					|| password == null) {
				logToErrorFile("Error", "getWLJMSTest.computeMeasures",
						"Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
				return null;
			}
			WLCommandExecute wlce = new WLCommandExecute();

			if (useSSLTrustStoreFlag) {
				wlce.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType,
						customTrustKeyStorePassPhrase);
				System.out.println(reportingName + ":" + entity
						+ " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
			}

			// The program name chosen depends on useJMX, matching the JSP switch in
			// computeMeasures.
			if (useJMX)
				return wlce.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol,
						"getWLJMSTestUsingJMX");
			else
				return wlce.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol,
						"getWLJMSTest");
		}

		HttpURLConnection connection = null;
		URL url = null;
		ArrayList measures = new ArrayList();
		String measuresURI = null;

		try {
			// Only the password is URL-encoded; if encoding throws, measuresURI stays null, the
			// later new URL call throws, and the method returns null.
			measuresURI = this.url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user
					+ "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo
					+ "&server=" + server + "&timeout=" + jspTimeout;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Copy of the request with the password masked, used only for logging.
		String tmpMeasuresURI = this.url + "/" + uri + "?name=" + EGURKHA_NAME + "&name1=" + EGURKHA_MONITOR + "&user=" + user
				+ "&password=*********" + "&host=" + targetHost + "&port=" + portNo + "&server=" + server + "&timeout="
				+ jspTimeout;
		System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + tmpMeasuresURI);
		InputStream iStream = null;

		System.out.println(entity + ":" + reportingName + " Version  " + version + "  URL: " + tmpMeasuresURI);
		if (isSsl) {

			// Installs a process-wide default socket factory and hostname verifier on
			// HttpsURLConnection; these apply to later HTTPS connections in the same JVM as well.
			EgSSL egSSL = EgSSL.getInstance();
			egSSL.enableSSL();
			final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			SSLContext sc;

			try {
				MyX509TrustManager myX509TM = new MyX509TrustManager();

				KeyManager[] keyManagers = null;
				TrustManager[] trustManager = new TrustManager[] { myX509TM };
				sc = SSLContext.getInstance("SSL");
				sc.init(keyManagers, trustManager, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

				url = new URL(measuresURI);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// The status code and data are read from the ConnectionThread only after
				// checkForTimeout reports it done.
				ConnectionThread ct = new ConnectionThread(connection, false);

				ArrayList retVal = null;
				int status = 0;
				boolean completed = checkForTimeout(ct);
				if (completed) {
					status = ct.code;
					retVal = ct.data;
				}
				iStream = null;
				connection.disconnect();
				connection = null;

				// Only lines starting with "WLJMSTest" are kept, so a 200 response without such
				// lines returns an empty list, which computeMeasures treats as a failure.
				if (completed && status == 200) {
					if (retVal == null || retVal.size() == 0)
						return null;
					for (int i = 0; i < retVal.size(); i++) {
						String str = (String) retVal.get(i);
						if (str.startsWith("WLJMSTest")) {
							measures.add(str);
						}
					}
					return measures;
				} else {
					return null;
				}
			} catch (java.net.ConnectException ce) {
				if (connection != null) {
					connection.disconnect();
				}
				return null;
			} catch (Exception ce) {
				if (connection != null) {
					connection.disconnect();
				}
				return null;
			}
		}
		// Plain HTTP path; apart from the SSL setup, its steps match the HTTPS branch above.
		try {
			url = new URL(measuresURI);

			connection = (HttpURLConnection) url.openConnection();

			connection.connect();

			ConnectionThread ct = new ConnectionThread(connection, false);
			ArrayList retVal = null;
			int status = 0;
			boolean completed = checkForTimeout(ct);
			if (completed) {
				status = ct.code;
				retVal = ct.data;
			}
			iStream = null;
			connection.disconnect();
			connection = null;
			if (completed && status == 200) {
				if (retVal == null || retVal.size() == 0)
					return null;
				for (int i = 0; i < retVal.size(); i++) {
					String str = (String) retVal.get(i);
					if (str.startsWith("WLJMSTest")) {
						measures.add(str);
					}
				}
				return measures;
			} else {
				return null;
			}
		} catch (java.net.ConnectException ce) {
			if (connection != null) {
				connection.disconnect();
			}
			return null;
		} catch (Exception ce) {
			if (connection != null) {
				connection.disconnect();
			}
			return null;
		}
	}

	// Starts a helper thread and polls it with doubling sleeps of 5, 10, 20 and so on; with a
	// timeout of 120000 the sleeps reach an elapsed time of 81915, then the last sleep is cut to
	// 38085, and the method returns defVersion.
	public int discovery() {

		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		long elapsed = 0;
		long smallPeriod = 5;
		while (true) {
			if (sh.done == true)
				return sh.version;
			else {
				suspendForPeriod(smallPeriod);
				elapsed += smallPeriod;

				if (elapsed >= timeout) {
					sh.stop();
					sh = null;
					return defVersion;
				}

				smallPeriod *= 2;

				if ((timeout - elapsed) < smallPeriod)
					smallPeriod = timeout - elapsed;
				if (smallPeriod <= 0)
					break;

			}
		}

		sh.stop();
		sh = null;
		return defVersion;
	}

	// Sleeps until a fixed deadline; if a sleep ends early or is interrupted, the remaining time
	// is recomputed and slept again.
	private void suspendForPeriod(long time) {

		long expire = System.currentTimeMillis() + time;

		while (time > 0) {
			try {
				Thread.sleep(time);
			} catch (Exception e) {
				System.out.println(e);
			}

			time = expire - System.currentTimeMillis();
		}
	}

	// Polls the connection thread every 250 ms, or every EgAgentCommon.minimumSleep if that is
	// larger, and returns true once it is done; when timeout is reached it interrupts and stops
	// the thread and returns false.
	private boolean checkForTimeout(ConnectionThread ct) {
		long elapsed = 0;
		long smallPeriod = 250;
		while (true) {
			if (smallPeriod < EgAgentCommon.minimumSleep) {
				smallPeriod = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(smallPeriod);
			if (ct.done == true) {
				return true;
			} else {
				elapsed += smallPeriod;
				if (elapsed >= timeout) {
					ct.interrupt();
					Thread tm = Thread.currentThread();
					tm.yield();
					ct.stop();
					return false;
				}

				// The last wait is shortened so that the total wait does not pass timeout.
				if ((timeout - elapsed) < smallPeriod) {

					smallPeriod = (long) timeout - (long) elapsed;
				}

				if (smallPeriod <= 0) {
					ct.interrupt();
					Thread tm = Thread.currentThread();
					tm.yield();
					ct.stop();
					return false;
				}
			}
		}

	}

	private String findAndReplaceString(String inString, String strToReplace, String replaceStr) {

		StringBuffer outStringBuff = new StringBuffer();
		String tempStr;
		tempStr = inString;
		while (tempStr.indexOf(strToReplace) > -1) {
			outStringBuff.append(
					tempStr.substring(0, tempStr.indexOf(strToReplace)) + replaceStr);
			tempStr = tempStr.substring(tempStr.indexOf(strToReplace) + strToReplace.length(),
					tempStr.length());
		}
		if (tempStr.length() > 0) {
			outStringBuff.append(tempStr);
		}

		return outStringBuff.toString();
	}

}

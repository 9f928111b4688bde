/*
 * Collects WebLogic deployment-configuration measures for one target and reports them in rows of
 * six values. The constructor reads the connection parameters and falls back to the target host
 * and port when no admin server is given. Each computeMeasures call chooses between two routes.
 * One requests a JSP over HTTP(S); the other runs a command against weblogic.jar, with optional
 * SSL trust-store settings. The call then settles the URL and protocol and passes the output of
 * returnValues through a parser. Any failure along the way sets configError.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLDeploymentConfig_cf extends GenericTest {

	/**
	 * Relative path, joined to url with a "/" in returnValues.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host = "";
	private String port = "";
	private String user = "weblogic";
	private String password = "weblogic";
	private String url = "";
	private int version = 0;
	private boolean isSsl = false;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;// true means useJsp and false means
										// userWarFile
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * Starts as "t3" and becomes "t3s" in computeMeasures when ssl parses as true.
	 */
	private String protocol = "t3";
	private String tempHost = "";
	private String reportAndTestName = null;
	/**
	 * Makes the URL and protocol print only on the first computeMeasures call of this instance.
	 */
	private boolean isFirstTimeForDisplay = true;
	private String adminServerHost = null;
	private String adminServerPort = null;

	/**
	 * Set only in command mode with SSL on and a usable trust-store value; it decides whether the
	 * trust store is passed to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;

	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;

	public WLDeploymentConfig_cf(String[] argv) {
		super(argv);
		// Assigned after super(argv), so the inherited reportingName and entity are already filled
		// in.
		reportAndTestName = reportingName + ":" + entity;
		try {
			// Six measures per row, matching the groups of six that computeMeasures passes to
			// addNewMeasure.
			setMeasureCount(6);
			setConfigInfoTestFlag(false);

			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// When encryptPass is "true" in any case, password is replaced by
			// EgCrypt.encrypt(password, true), and both routes send that value.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			if (adminServerHost == null || adminServerHost.trim().length() == 0
					|| adminServerHost.equalsIgnoreCase("none")) {
				adminServerHost = host;
				System.out.println(reportAndTestName + " adminServerHost value is null," + "So host value " + host
						+ "  is assigned as adminServerHost " + adminServerHost);
			} else {
				System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
			}
			// Same fallback rule for the port, which takes the value of port.
			if (adminServerPort == null || adminServerPort.trim().length() == 0
					|| adminServerPort.equalsIgnoreCase("none")) {
				adminServerPort = port;
				System.out.println(reportAndTestName + " adminServerPort value is null," + "So port value " + port
						+ "  is assigned as adminServerPort " + adminServerPort);
			} else {
				System.out.println(reportAndTestName + "  adminServerPort" + " :" + adminServerPort);
			}
			System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile
					+ "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc
					+ "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);
				
		} catch (Exception e) {
			// A failure here is only logged; fields read before the exception keep their values
			// and the rest keep their defaults.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			// Null, "Yes" or "true" in any case selects the JSP route; any other value, such as
			// "No", selects the weblogic.jar command route.
			if (s_useWarFile == null
					|| (s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))) {
				b_useWarFile = true;// Jsp
			} else {
				b_useWarFile = false;// War
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				} 
				// Backslashes become slashes before the jar name is added, so "C:\lib" gives
				// "C:/lib/weblogic.jar" and an empty location gives "/weblogic.jar".
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println(reportAndTestName + " weblogicJarLoc  " +  weblogicJarLoc);

				if (ssl != null) {
					// Boolean(String) gives true only for "true" ignoring case; every other
					// non-null value gives false.
					isSsl = new Boolean(ssl).booleanValue();
				} // if

				if (isSsl == true) {
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store"); 
					System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  "
							+ wlSSLTrustKeyStore);
					// "none", "null" and blank all count as no trust store, so
					// setWebLogicSSLTrustKeyStore is skipped.
					if (wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none")||wlSSLTrustKeyStore.equalsIgnoreCase("null")||
							wlSSLTrustKeyStore.trim().length() == 0) {
						useSSLTrustStoreFlag = false;	
					} else {
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is "
								+ wlSSLTrustKeyStore);
						}

					customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  "
							+ customTrustKeyStoreFileName);
					// An absent file name, type or pass phrase is only logged and left as read,
					// and it is still passed along whenever the trust-store flag is set.
					if (customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none")||customTrustKeyStoreFileName.equalsIgnoreCase("null")||
							customTrustKeyStoreFileName.trim().length() == 0) {
						System.out.println(reportingName + ":" + entity
						+ " :  customTrustKeyStoreFileName is null or none   ");		
					}
					else{
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is "
								+ customTrustKeyStoreFileName);
						}

					customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  "
							+ customTrustKeyStoreType);
					if (customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none")||customTrustKeyStoreType.equalsIgnoreCase("null")||
							customTrustKeyStoreType.trim().length() == 0) {
						System.out.println(reportingName + ":" + entity
						+ " :  customTrustKeyStoreType is null or none  ");	

					}
					else{
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is "
								+ customTrustKeyStoreType);

					}

					customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
					System.out.println(reportingName + ":" + entity
							+ " :  customTrustKeyStorePassPhrase is before check  "
							+ (customTrustKeyStorePassPhrase == null ? null : "*********"));
					if (customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none")||customTrustKeyStorePassPhrase.equalsIgnoreCase("null")||
					customTrustKeyStorePassPhrase.trim().length() == 0) {
						System.out.println(reportingName + ":" + entity
								+ " :  customTrustKeyStorePassPhrase is null or none    ");
						

					} else {
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is "
								+ "*********");
					}
				}
			}
			// Parsed again outside the command branch so the JSP route also learns whether SSL is
			// on.
			if (ssl != null) {
				isSsl = new Boolean(ssl).booleanValue();
			}
			if (isSsl == true) {
				protocol = "t3s";
			} // if
			// A URL is built only when none is configured; an explicit url is kept and the
			// protocol chosen above stands.
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {

				tempHost = IPV6Helper.getValidIPAddress(host);
				if (isSsl == true) {
					url = "https://" + tempHost + ":" + port;
					protocol = "t3s";
				} // if
				else {
					url = "http://" + tempHost + ":" + port;
					protocol = "t3";
				}
			} // if
			if (isFirstTimeForDisplay) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}
			// A null list means returnValues failed or rejected its arguments, and the else branch
			// treats this as a configuration error.
			ArrayList measureList = returnValues();
			if (measureList != null) {
				int size = measureList.size();
				ArrayList measureValueList = new ArrayList();
				String input = null;
				boolean measureFlag = false;
				int i_counter = -1;
				int i_five_counter = 0;
				// Only trimmed lines that start with the 12-character prefix count. Every six of
				// them become one row, and a trailing group of fewer than six is dropped; for
				// example, 13 prefixed lines yield two rows.
				for (int i_loop = 0; i_loop < size; i_loop++) {
					input = ((String) measureList.get(i_loop)).trim();
					i_counter = input.length();
					measureFlag = input.startsWith("[eG_Measure]");
					if (measureFlag == true) {
						// i_counter holds the trimmed length, so the substring is everything after
						// the prefix.
						measureValueList.add(input.substring(12, i_counter));
						i_five_counter++;
						if (i_five_counter == 6) {
							System.out.println(reportAndTestName + " =====> " + measureValueList);
							addNewMeasure(measureValueList);
							// reset the measure counter
							measureValueList = new ArrayList();
							i_five_counter = 0;
						}
					}
				}
			} else {
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
			}
		} catch (Exception e) {
			// Any exception marks the run as a configuration error; rows already added stay.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	} // End of computeMeasures()

	/**
	 * Method to execute the command and return the values.
	 */
	private ArrayList returnValues() {
		// Returns the raw output lines, or null on invalid arguments or an exception.
		ArrayList returnVal = new ArrayList();
		try {
			if (b_useWarFile) {
				System.out.println(reportAndTestName + "  ===> calling jsp");
				HitJSP_cf hitJsp = new HitJSP_cf();
				hitJsp.setReportAndTestName(reportAndTestName);
				// Only the password is URL-encoded. The admin host and port go as query parameters
				// to the JSP served at url.
				String urlStr = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort
						+ "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8")
						+ "&method=getWLDeploymentConfig_cf";

				// Copy with the password masked, used only for logging.
				String urlStrReplacedPwd = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort
						+ "&userName=" + user + "&password=" + "*********" + "&method=getWLDeploymentConfig_cf";

				System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :"
						+ urlStrReplacedPwd);

				// The inherited timeout limits the HTTP request.
				returnVal = hitJsp.hitJSP(urlStr, "WLDeploymentConfig_cf", isSsl, timeout);
			} else {
				// The command route needs a non-blank host, port and user; the password may be
				// empty but not null.
				if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0
						|| user == null || user.trim().length() == 0 || password == null) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					returnVal = null;
				} else {
					WLCommandExecute cmd = new WLCommandExecute();
					System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
					// The trust store must be configured on cmd before executeProgramWL runs.
					if (useSSLTrustStoreFlag) {
						cmd.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName,
								customTrustKeyStoreType, customTrustKeyStorePassPhrase);
						System.out.println(reportingName + ":" + entity
								+ " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "
								+ wlSSLTrustKeyStore);

					}
					// Connects to the admin server host and port, which equal the target's unless
					// set separately.
					returnVal = cmd.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password,
							protocol, "getWLDeploymentConfig_cf");
				}
			}
		} catch (Exception e) {
			System.out.println("Exception: WLDeploymentConfig_cf.returnValues():" + e.toString());
			e.printStackTrace();
			// Null makes computeMeasures set configError.
			returnVal = null;
		}
		return returnVal;
	}

	public static void main(String[] args) {

		// Runs one collection pass using the command-line arguments as parameters.
		WLDeploymentConfig_cf w = new WLDeploymentConfig_cf(args);
		Hashtable hashtable = new Hashtable();
		w.computeMeasures(hashtable);
	}

}

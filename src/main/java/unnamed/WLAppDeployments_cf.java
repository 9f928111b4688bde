/*
 * Gathers deployment measures for one target, either by requesting a JSP over HTTP(S) or by
 * running a command through WLCommandExecute with weblogic.jar, and adds them as named rows of
 * measures. The constructor reads the connection parameters once and falls back to the target host
 * and port when no admin server is given. computeMeasures then settles the SSL settings, protocol
 * and URL, calls returnValues for raw lines, and groups "[eG_Measure]" lines into rows named by
 * the latest "[eG_Info]" line. computeMeasures sets b_useWarFile before calling returnValues,
 * because that flag picks which branch returnValues takes.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLAppDeployments_cf extends GenericTest {

	private String jspPath = "egurkha/WeblogicConfig.jsp"; // default jsp path:
	private String host = "";
	private String port = "";
	private String user = "weblogic";
	private String password = "weblogic";
	private String url = "";
	private int version = 0;
	private boolean isSsl = false;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = ""; // path of weblogic.jar file.
	private String encryptPass = ""; // is password encrypted or not
	private String ssl = "";
	/**
	 * Starts as "t3"; computeMeasures switches it to "t3s" when ssl parses as true, and it is
	 * handed to WLCommandExecute only on the weblogic.jar path.
	 */
	private String protocol = "t3";
	private String tempHost = "";
	private String reportAndTestName = null;
	/**
	 * Lets computeMeasures print the URL and protocol on its first call only.
	 */
	private boolean isFirstTimeForDisplay = true;
	/**
	 * Host and port sent to the JSP or to WLCommandExecute; each defaults to the target host or
	 * port when its parameter is null, blank or "none".
	 */
	private String adminServerHost = null;
	private String adminServerPort = null;

	/**
	 * Set only on the weblogic.jar path with SSL on, and read by returnValues to decide whether
	 * the trust store settings are handed to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;

	public WLAppDeployments_cf(String[] argv) {
		super(argv);
		// Prefix for the log lines; it is built before any parameter is read, so it uses the
		// reportingName and entity left by the superclass constructor.
		reportAndTestName = reportingName + ":" + entity;
		try {
			setMeasureCount(21);
			setConfigInfoTestFlag(true);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Only "true", in any case, replaces the password with the result of EgCrypt.encrypt;
			// any other value, null included, keeps it as read.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");

			url = getValueForParam("url");

			// We have to use adminServerHost & adminSevrverPort to connect to
			// that host:port.
			// If these values are null use the trgtHost & port values.

			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// Checking whether adminServerHost is none or null or empty.
			if (adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")) {

				adminServerHost = host;
				System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host
						+ "  is assigned as adminServerHost " + adminServerHost);
			}

			else {
				System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
			}

			// Checking whether adminServerPort is none or null or empty.
			if (adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
				adminServerPort = port;
				System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port
						+ "  is assigned as adminServerPort " + adminServerPort);

			} else {
				System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
			}

			System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:"
					+ host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :"
					+ ssl + "  url :" + url);

		} catch (Exception e) {
			// A failure while reading parameters is only logged; the object is still built,
			// keeping values read so far and field defaults for the rest.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {

			// A missing useWarFile parameter, "Yes" or "true" (any case) selects the JSP path;
			// every other value selects the weblogic.jar path.
			if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
				b_useWarFile = true;
			} else {
				b_useWarFile = false;
				// Read again on each call so the "/weblogic.jar" suffix below is added to the raw
				// parameter and not appended a second time.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				}
				// To avoid "\" character replace with "/"
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				// e.g. "C:\bea\server\lib" becomes "C:/bea/server/lib/weblogic.jar"; a missing or
				// blank location gives "/weblogic.jar".
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);

				// Get the SSL stuff Here.
				if (ssl != null) {
					// Boolean.valueOf gives true only for "true" in any case, so "yes" or "1"
					// leave SSL off.
					isSsl = Boolean.valueOf(ssl).booleanValue();
				}

				if (isSsl) {
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  "
							+ wlSSLTrustKeyStore);

					// null, blank, "none" or "null" mean no trust store; any other value is
					// trimmed and turns the flag on.
					if (wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none")
							|| wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0) {

						// Set default
						useSSLTrustStoreFlag = false;
					} else {
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}

					// For these custom settings an absent value only prints a message: the field
					// keeps what was read, such as "none", and is still passed to WLCommandExecute
					// when the flag is on.
					customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  "
							+ customTrustKeyStoreFileName);

					if (customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none")
							|| customTrustKeyStoreFileName.equalsIgnoreCase("null")
							|| customTrustKeyStoreFileName.trim().length() == 0) {
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
					} else {
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is "
								+ customTrustKeyStoreFileName);
					}

					customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  "
							+ customTrustKeyStoreType);

					if (customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none")
							|| customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0) {
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
					} else {
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is "
								+ customTrustKeyStoreType);
					}

					customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  "
							+ "*********");

					if (customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none")
							|| customTrustKeyStorePassPhrase.equalsIgnoreCase("null")
							|| customTrustKeyStorePassPhrase.trim().length() == 0) {
						System.out.println(reportingName + ":" + entity
								+ " :  customTrustKeyStorePassPhrase is null or none    ");
					} else {
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is "
								+ "*********");
					}
				}
			}

			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				System.out.println(reportAndTestName + " Encrypted password :" + "*********");
			}

			// Parsed again here because the block above runs only on the weblogic.jar path, while
			// the protocol and URL below are needed on both paths.
			if (ssl != null) {
				isSsl = Boolean.valueOf(ssl).booleanValue();
			}

			if (isSsl) {
				protocol = "t3s";
			}

			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				tempHost = IPV6Helper.getValidIPAddress(host);
				if (isSsl) {
					url = "https://" + tempHost + ":" + port;
					protocol = "t3s";
				} else {
					url = "http://" + tempHost + ":" + port;
					protocol = "t3"; // default standard protocol name
				}
			}

			if (isFirstTimeForDisplay) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}

			// null means returnValues found invalid arguments or caught an exception, which marks
			// a configuration error below.
			ArrayList measureList = returnValues();
			if (measureList != null) {
				int len = measureList.size();
				ArrayList measureRowData = new ArrayList();
				// Measure lines are grouped in runs of 20; each full run becomes one row, and
				// values after the last full run are not added.
				int limit = 20; // number of measure values per row
				int index = -1;
				int cnt = 0; // measure count increment depends on limit
				String measureName = null;

				for (int i = 0; i < len; i++) {
					String line = (String)measureList.get(i);
					line = line.trim();
					int length = line.length();
					if (line.startsWith("[eG_Info]")) {
						// 9 and 12 are the lengths of the two markers, so "[eG_Info]app1" gives
						// the row name "app1".
						measureName = line.substring(9, length);
					} else if (line.startsWith("[eG_Measure]")) {
						measureRowData.add(line.substring(12, length));
						cnt++;
					}

					// A row takes the name from the latest "[eG_Info]" line seen before its 20th
					// value, so a name line has to precede the values it names.
					if (cnt == limit) {
						cnt = 0;

						System.out.println(reportAndTestName + " =====> " + measureName + " = " + measureRowData);
						addNewMeasure(measureName, measureRowData);
						measureRowData = new ArrayList();
					}

				}
			} else {
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
			}
		} catch (Exception e) {
			// Any exception marks a configuration error for this run; rows added before it stay
			// added.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw output lines, or null when arguments are invalid or an exception is caught;
	 * the branch follows b_useWarFile as set by computeMeasures.
	 */
	private ArrayList returnValues() {
		ArrayList measureList = new ArrayList();

		try {
			if (!b_useWarFile) {
				// The password may be empty but not null; host, port and user must be non-blank,
				// else no command runs and null is returned.
				if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null
						|| user.trim().length() == 0 || password == null) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					return null;
				}

				WLCommandExecute execute = new WLCommandExecute();
				System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");

				// Provide SSL TrustStore Values so that WLCommand
				// has SSL communication to the remote server.
				if (useSSLTrustStoreFlag) {
					// Done before executeProgramWL so that the call uses the trust store settings.
					execute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName,
							customTrustKeyStoreType, customTrustKeyStorePassPhrase);
					System.out.println(reportingName + ":" + entity
							+ " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
				}

				// weblogic jar location, admin serverhost and port , user,
				// password,protocol used and method name is passed to WLCommand
				// to get the measures.
				measureList = execute.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol,
						"getWLAppDeployments_cf");

				return measureList;
			} else {
				System.out.println(reportAndTestName + "  ===> calling jsp");
				HitJSP_cf hitJSP = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);
				// Only the password is URL-encoded as UTF-8; it is the value left by the
				// constructor, encrypted when encryptPass is "true".
				String JSPURLString = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName="
						+ user + "&password=" + EgURLEncoder.encode(password, "UTF-8");

				JSPURLString += "&method=" + "getWLAppDeployments_cf";
				// Replace password with ***
				String passwordReplaceURLString = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort
						+ "&userName=" + user + "&password=" + "*********";

				passwordReplaceURLString += "&method=" + "getWLAppDeployments_cf";
				// Same URL with the password masked, printed so the request can be repeated by
				// hand without showing the password.
				System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :"
						+ passwordReplaceURLString);
				// timeout comes from the superclass.
				measureList = hitJSP.hitJSP(JSPURLString, "WLAppDeployments_cf", isSsl, timeout);
				return measureList;

			}
		} catch (Exception e) {
			System.out.println("Exception: WLAppDeployements1.returnValues():" + e.toString());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Runs one measurement from the command line with an empty table.
	 */
	public static void main(String argv[]) {
		new WLAppDeployments_cf(argv).computeMeasures(new Hashtable());
	}
}

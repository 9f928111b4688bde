/*
 * Collects WebLogic server runtime data for a monitoring test, fetched either from a JSP on the
 * target or by a program run through weblogic.jar. The constructor reads the test parameters once.
 * Each computeMeasures call then picks the transport, prepares the URL, protocol and SSL
 * trust-store fields, and asks returnValues for raw text lines. It turns those lines into named
 * rows of fourteen values for addNewMeasure. returnValues reads only fields that the constructor
 * and computeMeasures have set, so it must run after them within the same call.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLServerRuntimes_cf extends GenericTest {
	/**
	 * Path appended to url for the JSP transport; returnValues adds host, port, userName, password
	 * and method as query parameters.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host = "";
	private String port = "";
	private String user = "weblogic";
	private String password = "weblogic";
	private String url = "";
	private int version = 0;
	private boolean isSsl = false;
	/**
	 * Raw useWarFile parameter: null, "Yes" or "true" (any case) selects the JSP transport, and
	 * anything else selects weblogic.jar.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	/**
	 * In the jar path computeMeasures rereads this from weblogicJarLocation on every call before
	 * adding the jar name, so the suffix never piles up across calls.
	 */
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * Becomes "t3s" whenever ssl parses as true; only the weblogic.jar call receives it.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	/**
	 * Log prefix of the form reportingName:entity, fixed in the constructor.
	 */
	private String reportAndTestName = null;
	/**
	 * Limits the URL and protocol printout to the first computeMeasures call of this instance.
	 */
	private boolean isFirstTimeForDisplay = true;

	/**
	 * Host and port that are actually queried; a null, blank or "none" parameter falls back to
	 * trgtHost or port.
	 */
	private String adminServerHost = null;
	private String adminServerPort = null;
	/**
	 * Set only when ssl is true in the jar path and ssl_trust_key_store holds a real value; it
	 * makes returnValues hand the trust-store settings to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;

	/**
	 * Custom trust-store settings, trimmed when they hold a value and otherwise kept as read,
	 * which may be null or "none".
	 */
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType  = null;
	String customTrustKeyStorePassPhrase = null;

	/**
	 * eG Constructor
	 **/

	public WLServerRuntimes_cf(String args[]) {
		super(args);
		reportAndTestName = this.reportingName + ":" + this.entity;
		try {
			setMeasureCount(15);
			setConfigInfoTestFlag(true);

			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Only the word true, in any case, sends the password through EgCrypt.encrypt; the
			// result replaces the password used by both transports.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
				password = EgCrypt.encrypt(password, true);
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");

			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// A value is kept only if it is non-null, non-blank and not "none". For example,
			// adminServerHost "none" with trgtHost srv1 makes srv1 the host that is queried.
			if ((adminServerHost != null && adminServerHost.trim().length() != 0)&& !adminServerHost.equalsIgnoreCase("none"))
				System.out.println(reportAndTestName + " " + "adminServerHost" + ":" + adminServerHost);
			else {
				adminServerHost = host;
				System.out.println(reportAndTestName + " " + "adminServerHost" + " value is null,So host value " + host + "  is assigned as adminServerHost " + adminServerHost);
			}

			if ((adminServerPort != null && adminServerPort.trim().length() != 0)&& !adminServerPort.equalsIgnoreCase("none"))
				System.out.println(reportAndTestName + "  " + "adminServerPort" + " :" + adminServerPort);
			else {
				adminServerPort = port;
				System.out.println(reportAndTestName + " " + "adminServerPort" + " value is null,So port value " + port + "  is assigned as adminServerPort " + adminServerPort);
			}

			System.out.println(reportAndTestName + "  Inside constructor" + "  =====>  " + "s_useWarFile :" + s_useWarFile + "  " + "trgtHost" + ":" + host + " " + "port" + " :" + port + "  " + "weblogicJarLoc :" + weblogicJarLoc + "   " + "encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);

		} catch (Exception e) {
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}

	/**
	 * <code>computeMeasures</code> collects the server runtime measures and
	 * reports them to eG
	 * 
	 * @param measures
	 * @returns void
	 */
	@Override
	public void computeMeasures(Hashtable measures) {
		try {

			if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
				b_useWarFile = true;
			}
			else {
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				}

				// Backslashes become forward slashes before the jar name is added, so "C:\bea\lib"
				// gives "C:/bea/lib/weblogic.jar" and a blank location gives "/weblogic.jar".
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc + "/" + "weblogic.jar";
				System.out.println(reportAndTestName + " " + "weblogicJarLoc" + "  " + weblogicJarLoc);

				// Boolean parsing yields true only for "true" in any case; text such as "yes"
				// leaves isSsl false.
				if(ssl != null)
					isSsl = new Boolean(ssl).booleanValue();
				
				if(isSsl)
				{
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName+":"+entity+" "+": "+" wlSSLTrustKeyStore is before check " + " "+wlSSLTrustKeyStore);
					
					// The text "null" counts as missing here, as do "none" and blank text.
					if(wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0)
					{
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName+":"+entity+" "+": "+" wlSSLTrustKeyStore is "+ wlSSLTrustKeyStore);

					}
					else
						useSSLTrustStoreFlag = false;


					customTrustKeyStoreFileName  = getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStoreFileName is before check " + " "+ customTrustKeyStoreFileName);

					if(customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0)
					{
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
						System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStoreFileName is "+ customTrustKeyStoreFileName);

					}
					else
						System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStoreFileName is null or none " + "  ");


					customTrustKeyStoreType      = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStoreType is before check " + " "+ customTrustKeyStoreType);


					if(customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0)
					{
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
						System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStoreType is "+ customTrustKeyStoreType);

					}
					else
						System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStoreType is null or none " + " ");


					customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
					// the pass phrase itself is never printed
					System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStorePassPhrase is before check " + " "+ (customTrustKeyStorePassPhrase == null ? null : "*********"));

					if(customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0)
					{		
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStorePassPhrase is "+ "*********");
					}
					else
						System.out.println(reportingName+":"+entity+" "+": "+" customTrustKeyStorePassPhrase is null or none " + "   ");

				}
				
			}

			// Parsed again here because the branch above runs only for the jar transport, and the
			// JSP transport also needs isSsl for the scheme and for hitJSP.
			if(ssl != null)
				isSsl = new Boolean(ssl).booleanValue();
			if (isSsl)
				protocol = "t3s";
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				tempHost = IPV6Helper.getValidIPAddress(host);
				if (isSsl) {
					url = "https://" + tempHost + ":" + port;
					protocol = "t3s";
				} else {
					url = "http://" + tempHost + ":" + port;
					protocol = "t3";
				}

			}

			if (isFirstTimeForDisplay) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}

			// A null result means invalid arguments or a failed fetch, and it marks a
			// configuration error.
			ArrayList values = returnValues();

			if(values != null) {
				int size = values.size();
				int lastIndex = -1;
				String infoName = null;
				ArrayList measureList = new ArrayList();
				int cnt = 0;

				// Lines are trimmed first, so a prefix must begin the text. An [eG_Info] line
				// names the rows that follow, and each [eG_Measure] line adds one value to the
				// current row.
				for (int j = 0; j < size; j++) {
					String temp = ((String)values.get(j)).trim();
					lastIndex = temp.length();
					if (temp.startsWith("[eG_Info]")) {
						// 9 is the length of "[eG_Info]", so "[eG_Info]AdminServer" sets infoName
						// to "AdminServer".
						infoName = temp.substring(9, lastIndex);
					} else {
						if (temp.startsWith("[eG_Measure]")) {
							String measure = temp.substring(12, lastIndex);
							// The eighth value of each row (index 7) is always reported as "-",
							// whatever the source sent.
							if(cnt == 7)
								measure = "-";
							measureList.add(measure);
							cnt++;
						}
						// A row is emitted after fourteen values under the latest info name; a
						// trailing group of fewer than fourteen values is never reported.
						if (cnt == 14) {
							cnt = 0;
							System.out.println(reportAndTestName + " " + "=====>" + " " + infoName + " " + "=" + " " + measureList);
							addNewMeasure(infoName, measureList);
							measureList = new ArrayList();
						}
					}
				}
			} else {
				configError=true;
				System.out.println("ConfigError : " + reportAndTestName + " " + "=====>" + "  " + "measureList" + " " + "=" + " " + values);
			}
		} catch (Exception e) {
			// Rows added before the exception stay reported; the remaining lines are dropped.
			configError=true;
			System.out.println("Exception: " + this.entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": " + "in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}

	/************************************************************
	 * Fetches the raw measure lines either through weblogic.jar or through
	 * the JSP.
	 * 
	 * @returns ArrayList, or null on invalid arguments or error
	 */
	private ArrayList returnValues() {
		ArrayList values = new ArrayList();

		try {
			if (!b_useWarFile) {
				// Requires non-blank trgtHost, port and user and a non-null password; the call
				// below then uses the admin host and port derived from them.
				if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					return null;

				} else {
					
					WLCommandExecute wlExec = new WLCommandExecute();
					System.out.println(reportAndTestName + " " + " " + "===> calling WLCommandExecute " + " ");
					// The trust-store settings are applied to this executor before
					// executeProgramWL runs.
					if(useSSLTrustStoreFlag)
					{
						wlExec.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
						System.out.println(reportingName + ":" + entity + " : " + "Calling the method with SSL Truststore and " + " wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}

					// The last argument names the remote method whose output lines computeMeasures
					// parses.
					values = wlExec.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLServerRuntimes_cf");
				}
			} else {
				System.out.println(reportAndTestName + " " + " " + "===> calling jsp");
				HitJSP_cf hiJSP = new HitJSP_cf();
				hiJSP.setReportAndTestName(reportAndTestName);
				// Only the password is URL-encoded as UTF-8; host, port and user are inserted as
				// they stand.
				String var = url + "/" + jspPath + "?" + "host" + "=" + adminServerHost + "&" + "port" + "=" + adminServerPort + "&" + "userName" + "=" + user + "&" + "password" + "=" + EgURLEncoder.encode(password, "UTF-8") + "&" + "method" + "=" + "getWLServerRuntimes_cf";

				/* print part */
				String varToPrint = url + "/" + jspPath + "?" + "host" + "=" + adminServerHost + "&" + "port" + "=" + adminServerPort + "&" + "userName" + "=" + user + "&" + "password" + "=" + "*********" + "&"+ "method" + "=" + "getWLServerRuntimes_cf";
				// The logged copy masks the password with asterisks so that the URL can be tried
				// by hand.
				System.out.println(reportAndTestName + " " + " Measure URL to hit manually in browser (replace password chars) " + ":" + varToPrint);
				values = hiJSP.hitJSP(var, "WLServerRuntimes_cf", isSsl, timeout);

			}

		} catch (Exception e) {
			System.out.println("Exception: WLServerRuntimes_cf.returnValues():" + e.toString());
			e.printStackTrace();
			// Null tells computeMeasures that nothing could be fetched.
			values = null;
		}
		return values;

	}

	/**
	 * Builds the test from command-line arguments and runs a single collection.
	 */
	public static void main(String[] arg) {
		WLServerRuntimes_cf test = new WLServerRuntimes_cf(arg);
		test.computeMeasures(new Hashtable());

	}
}

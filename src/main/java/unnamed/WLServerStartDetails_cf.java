/*
 * Collects WebLogic server start details for a monitoring test, fetched either from a JSP on the
 * target or by a program run through weblogic.jar. The constructor reads the test parameters once.
 * Each computeMeasures call chooses the transport, prepares the URL, protocol and SSL trust-store
 * fields, and calls returnValues for the raw lines. It groups every twelve measure values into one
 * unnamed row for addNewMeasure. returnValues depends on the fields computeMeasures set, so it
 * must run after them in the same call.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLServerStartDetails_cf extends GenericTest {
	/**
	 * JSP path appended to url; returnValues passes host, port, userName, password and method in
	 * the query string.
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
	 * Null, "Yes" or "true" (any case) selects the JSP transport, and any other value selects
	 * weblogic.jar.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	/**
	 * Reread from weblogicJarLocation on each jar-path call before the jar name is added, so the
	 * suffix never piles up.
	 */
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * Switched to "t3s" when ssl parses as true; only the weblogic.jar call uses it.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	private String reportAndTestName = null;
	/**
	 * Limits the URL and protocol printout to the first collection of this instance.
	 */
	private boolean isFirstTimeForDisplay = true;

	/**
	 * Host and port actually queried; the constructor falls back to trgtHost and port when these
	 * are null, blank or "none".
	 */
	private String adminServerHost = null;
	private String adminServerPort = null;
	/**
	 * True only when ssl is on in the jar path and ssl_trust_key_store holds a usable value; it
	 * controls whether returnValues passes trust-store settings on.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	
	/**
	 * Trimmed when set; otherwise left as read, possibly null or "none", and still passed along
	 * with the trust store.
	 */
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType  = null;
	String customTrustKeyStorePassPhrase = null;

	

	/**
	 * eG Constructor
	 **/

	public WLServerStartDetails_cf(String args[]) {
		super(args);
		reportAndTestName = this.reportingName + ":" + this.entity;
		try {
			// Twelve matches the number of values grouped into each row during parsing.
			setMeasureCount(12);
			setConfigInfoTestFlag(false);

			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Only "true", in any case, replaces the password with EgCrypt.encrypt's result for
			// both transports.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
				password = EgCrypt.encrypt(password, true);
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");

			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// For example, an empty adminServerHost with trgtHost srv1 makes srv1 the host
			// queried.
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
			// Only logged: parameters read before the failure keep their values, and the rest keep
			// their defaults.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}

	/**
	 * <code>computeMeasures</code> collects the server start details and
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

				// Backslashes become forward slashes, so "D:\wl\lib" becomes
				// "D:/wl/lib/weblogic.jar"; an empty location gives "/weblogic.jar".
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc + "/" + "weblogic.jar";
				System.out.println(reportAndTestName + " " + "weblogicJarLoc" + "  " + weblogicJarLoc);

				// Only "true", in any case, parses as true; anything else, including null text,
				// leaves isSsl false.
				if(ssl != null)
					isSsl = new Boolean(ssl).booleanValue();

				if(isSsl)
				{
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName+":"+entity+" "+": "+" wlSSLTrustKeyStore is before check " + " "+wlSSLTrustKeyStore);
					
					// Blank text, "none" and "null" all count as no trust store.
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

			// Parsed again because the branch above is skipped for the JSP transport, which also
			// needs isSsl.
			if(ssl != null)
				isSsl = new Boolean(ssl).booleanValue();
			if (isSsl)
				protocol = "t3s";
			// A blank or "none" url is built once from the host as returned by
			// IPV6Helper.getValidIPAddress, using https when isSsl is true. Because it is stored
			// in the field, later calls reuse it.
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

			// Null means invalid arguments or a failed fetch and sets configError.
			ArrayList values = returnValues();

			if(values != null) {
				int size = values.size();
				int lastIndex = -1;
				String infoName = null;
				ArrayList measureList = new ArrayList();
				int cnt = 0;

				// Only trimmed lines starting with [eG_Measure] count; any other line, [eG_Info]
				// included, is skipped, so rows carry no name.
				for (int j = 0; j < size; j++) {
					String temp = ((String)values.get(j)).trim();
					lastIndex = temp.length();
					if (temp.startsWith("[eG_Measure]")) {
						// 12 is the length of "[eG_Measure]", so "[eG_Measure]42" adds "42".
						String measure = temp.substring(12, lastIndex);
						measureList.add(measure);
						cnt++;
						// Each twelve values form one row; leftover values fewer than twelve at
						// the end are never reported.
						if (cnt == 12) {
							cnt = 0;
							System.out.println(reportAndTestName + " " + "=====>" + " " + measureList);
							addNewMeasure(measureList);
							measureList = new ArrayList();
						}
					}
				}

			} else {
				configError=true;
				System.out.println("ConfigError : " + reportAndTestName + " " + "=====>" + "  " + "measureList" + " " + "=" + " " + values);
			}

		} catch (Exception e) {
			// Rows already added stay reported; the remaining lines are lost.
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
				// Requires non-blank trgtHost, port and user and a non-null password, although the
				// admin host and port are what is sent.
				if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					return null;

				} else {

					WLCommandExecute wlExec = new WLCommandExecute();
					System.out.println(reportAndTestName + " " + " " + "===> calling WLCommandExecute " + " ");
					if(useSSLTrustStoreFlag)
					{
						// Trust-store settings are set on the executor before the call they are
						// meant to affect.
						wlExec.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
						System.out.println(reportingName + ":" + entity + " : " + "Calling the method with SSL Truststore and " + " wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}
				

					// The method name tells the jar program which data to return.
					values = wlExec.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLServerStartDetails_cf");
				}
			} else {
				System.out.println(reportAndTestName + " " + " " + "===> calling jsp");
				HitJSP_cf hiJSP = new HitJSP_cf();
				hiJSP.setReportAndTestName(reportAndTestName);
				// Only the password is URL-encoded (UTF-8); the other query values are inserted as
				// they stand.
				String var = url + "/" + jspPath + "?" + "host" + "=" + adminServerHost + "&" + "port" + "=" + adminServerPort + "&" + "userName" + "=" + user + "&" + "password" + "=" + EgURLEncoder.encode(password, "UTF-8") + "&" + "method" + "=" + "getWLServerStartDetails_cf";

				/* print part */
				String varToPrint = url + "/" + jspPath + "?" + "host" + "=" + adminServerHost + "&" + "port" + "=" + adminServerPort + "&" + "userName" + "=" + user + "&" + "password" + "=" + "*********" + "&"+ "method" + "=" + "getWLServerStartDetails_cf";
				// The printed URL replaces the password with asterisks.
				System.out.println(reportAndTestName + " " + " Measure URL to hit manually in browser (replace password chars) " + ":" + varToPrint);
				// Uses the inherited timeout field.
				values = hiJSP.hitJSP(var, "WLServerStartDetails_cf", isSsl, timeout);

			}

		} catch (Exception e) {
			System.out.println("Exception: WLServerStartDetails_cf.returnValues():" + e.toString());
			e.printStackTrace();
			// Null tells computeMeasures to flag a configuration error.
			values = null;
		}
		return values;

	}

	/**
	 * Runs one collection from the command line.
	 */
	public static void main(String[] arg) {
		WLServerStartDetails_cf test = new WLServerStartDetails_cf(arg);
		test.computeMeasures(new Hashtable());

	}
}

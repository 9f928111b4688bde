/*
 * Fetches a set of web-server measures from an application server and reports them through the
 * superclass in groups of 40. The constructor reads the run-time parameters into fields once. Each
 * computeMeasures call chooses the fetch path from useWarFile, settles the SSL flag, protocol and
 * base URL, and then calls returnValues. returnValues either runs a program against weblogic.jar
 * through WLCommandExecute or requests a JSP through HitJSP_cf; it returns the raw output lines,
 * or null when arguments are missing or anything throws. computeMeasures keeps only tagged lines
 * and sets configError on a null result or an exception.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWebServer_cf extends GenericTest {

	/**
	 * Relative path that is joined to the base url with a slash when the JSP path is used.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host = "", port = "";
	private String user = "weblogic", password = "weblogic";
	private String url = "";
	private int version = 0;
	private boolean isSsl = false;
	/**
	 * Raw useWarFile parameter; computeMeasures turns it into b_useWarFile, where null, "Yes" or
	 * "true" (any case) select the JSP path.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * Stays "t3" unless the ssl flag is true, in which case computeMeasures switches it to "t3s";
	 * only the weblogic.jar path sends it.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	private String reportAndTestName = null;
	/**
	 * Makes the resolved URL and protocol print on the first computeMeasures call only.
	 */
	private boolean isFirstTimeForDisplay = true;

	/**
	 * Both fetch paths send this host and port; the constructor falls back to trgtHost and port
	 * when they are not given.
	 */
	private String adminServerHost = null;
	private String adminServerPort =null;
	
	/**
	 * Set only on the weblogic.jar path, when SSL is on and a usable trust store value is found;
	 * returnValues hands the four trust store values to WLCommandExecute only while it is true.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore=null;
	String customTrustKeyStoreFileName=null;
	String customTrustKeyStoreType=null;
	String customTrustKeyStorePassPhrase=null;

	public WLWebServer_cf(String[] args) {
		super(args);
		// Built before the try block so the catch below always has a name to log under.
		reportAndTestName = reportingName + ":" +entity;
		try {
			/** Run Time Parameters */
			setMeasureCount(40);
			setConfigInfoTestFlag(false);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Only the word "true", in any case, sends the password through EgCrypt.encrypt; the
			// result then replaces the password for both fetch paths.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// A null, blank or "none" (any case) admin host falls back to trgtHost, so with no
			// admin settings both paths target the monitored server itself.
			if(adminServerHost==null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
				adminServerHost=host;
				System.out.println(reportAndTestName +" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else{
				System.out.println(reportAndTestName +" adminServerHost:"+adminServerHost);
			}

			// Same fallback for the port: for example, adminServerPort "NONE" with port "7001"
			// gives "7001".
			if(adminServerPort==null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none") ){
				adminServerPort=port;
				System.out.println(reportAndTestName +" adminServerPort value is null,So port value "+ port +"  is assigned as adminServerPort "+adminServerPort);
			}else{
				System.out.println(reportAndTestName +"  adminServerPort :"+adminServerPort);
			}

			System.out.println(reportAndTestName +"  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);
			
		} catch (Exception e) {
			// A failure here is only logged; fields read before it keep their values and the rest
			// keep their defaults.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}// End of constructor

	/**
	 * Fetches the measures, either through the WebLogic JSP or through
	 * weblogic.jar, and reports them in groups of 40.
	 */
	@Override
	public void computeMeasures(Hashtable configuration) {
		try {

			// Evaluated on every call, so b_useWarFile always follows s_useWarFile; null counts as
			// the JSP path.
			if ((s_useWarFile == null) || s_useWarFile.equalsIgnoreCase("Yes") || (s_useWarFile.equalsIgnoreCase("true"))) {
				b_useWarFile = true;
			}
			else {
				b_useWarFile = false;
				// Re-read on each call because the field is rewritten below; reusing the old value
				// would append "/weblogic.jar" a second time on the next call.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");

				// A missing or blank value becomes an empty string, so findAndReplaceString below
				// never receives null.
				if (weblogicJarLoc==null || weblogicJarLoc.trim().length()==0) 
					weblogicJarLoc = "";

				// Called with a single backslash and a forward slash as its find and replace
				// arguments; "/weblogic.jar" is appended afterwards.
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
				System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
				
				// Parsed here, before the trust store lookup that depends on it; Boolean.valueOf
				// gives true only for "true" in any case, so "yes" or "1" mean no SSL.
				if (ssl != null) {
					isSsl = (Boolean.valueOf(ssl)).booleanValue();
				}

				if(isSsl){
					wlSSLTrustKeyStore = 		(String)getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
					// A value counts only if it is non-null, non-blank and neither "none" nor
					// "null" in any case; any other value clears the flag, so a trust store from
					// an earlier call is not used again.
					if((wlSSLTrustKeyStore!=null) && (!wlSSLTrustKeyStore.equalsIgnoreCase("none")) && (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) && (wlSSLTrustKeyStore.trim().length()!= 0)){
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = 		wlSSLTrustKeyStore.trim();
						System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);

					}else{
						useSSLTrustStoreFlag = false;
					}	

					// The three custom values are trimmed when usable and are otherwise kept as
					// read, which may be null or "none"; they are passed on only with the trust
					// store, while the flag is set.
					customTrustKeyStoreFileName = (String)getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
					if((customTrustKeyStoreFileName!=null) && (!customTrustKeyStoreFileName.equalsIgnoreCase("none")) && (!customTrustKeyStoreFileName.equalsIgnoreCase("null")) && (customTrustKeyStoreFileName.trim().length()!= 0)){
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
					}else{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
					}	

					customTrustKeyStoreType = (String)getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
					if((customTrustKeyStoreType!=null) && (!customTrustKeyStoreType.equalsIgnoreCase("none")) && (!customTrustKeyStoreType.equalsIgnoreCase("null")) && (customTrustKeyStoreType.trim().length()!= 0)){
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
					}else{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  "); 
					}


					customTrustKeyStorePassPhrase = (String)getValueForParam("custom_trust_key_store_pass_phrase");
					// Logs only whether a pass phrase is present; its value is printed as
					// asterisks.
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
					if((customTrustKeyStorePassPhrase!=null) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && (customTrustKeyStorePassPhrase.trim().length()!= 0)){
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
					}else{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
					}	

				}
			}

			// Repeated here for the JSP path, which skips the block above; isSsl keeps its
			// previous value when ssl is null.
			if (ssl != null) {
				isSsl = (Boolean.valueOf(ssl)).booleanValue();
			}
			
			// When a url is configured, this is the only place the protocol changes; otherwise the
			// block below sets it again.
			if (isSsl) {
				protocol = "t3s";
			}

			if (url == null || url.equals("") || (url.equalsIgnoreCase("none"))) {
				tempHost = IPV6Helper.getValidIPAddress(host);
				if(isSsl){
					url = "https://" + tempHost + ":" + port;
					protocol="t3s";
				}
				else{
					url = "http://" + tempHost + ":" + port;
					protocol="t3";
				}
			}

			if (isFirstTimeForDisplay) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl);
				isFirstTimeForDisplay = false;
			}

			// Only lines starting with the tag [eG_Measure] carry measures
			ArrayList measureList = null;
			// Null marks a configuration problem and is handled in the else branch; an empty list
			// is not an error and simply reports nothing.
			measureList = returnValues();

			if (measureList != null) {

				int measureListSize = measureList.size();
				ArrayList meastList = new ArrayList();

				int firstIndex = -1;
				int countMeasure = 0;

				for (int i = 0; i < measureListSize; i++) {
					// Each line is trimmed first, so spaces before the tag are tolerated; an
					// element that is not a String makes the cast throw, and the catch sets
					// configError.
					String measureStr = ((String) (measureList.get(i))).trim();
					int len = measureStr.length();
					if (measureStr.startsWith("[eG_Measure]")) {

						// The text after the tag is kept as it is, so the tag followed by " 35"
						// yields " 35".
						meastList.add(measureStr.substring(12, len)); // 12 is
						// number
						// of
						// chars
						// of
						// tag
						// '[eG_Measure]'
						countMeasure++;
						// Each full group of 40 values goes to addNewMeasure as one row, and a new
						// list is then started; with 95 tagged lines, two rows are added and the
						// last 15 are not reported.
						if (countMeasure == 40) {
							System.out.println(reportAndTestName+" =====> "+meastList);
							addNewMeasure(meastList);
							meastList = new ArrayList();
							countMeasure = 0;
						}
					}
				}
			}
			else {
				// Reached when returnValues gives null: missing arguments, an exception, or a null
				// from the fetch helper.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName+" =====>  measureList = " + measureList);
			}

		} catch (Exception e) {
			// Any exception in this method, including a failed cast of a result line, is logged
			// and marks the run as a configuration error.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}// end of computeMeasures()

	/**
	 * Relies on b_useWarFile, protocol, url and the trust store fields as computeMeasures left
	 * them, so it must run after that set-up.
	 */
	private ArrayList returnValues() {
		ArrayList measureArrayList = new ArrayList();
		try {
			if (!b_useWarFile) {
				// The jar path needs a non-blank host, port and user and a non-null password; an
				// empty password passes this check.
				if (host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0 && user != null && user.trim().length() != 0 && password != null) {
					WLCommandExecute wlc = new WLCommandExecute();
					System.out.println(reportAndTestName +"  ===> calling WLCommandExecute  ");
					
					// Trust store settings are applied to this new WLCommandExecute before the
					// program runs; without the flag, the program runs with no trust store set.
					if(useSSLTrustStoreFlag) {
						wlc.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
						System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
					}					

					// Sends the admin host and port rather than trgtHost, together with the method
					// name getWLWebServer_cf as the last argument.
					return wlc.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLWebServer_cf");
				}
				else {
					// The message holds the host, port and user but not the password; the null
					// return becomes configError in computeMeasures.
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					return null;
				}
			}
			else {
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf hitObj = new HitJSP_cf();
				hitObj.setReportAndTestName(reportAndTestName);

				// Only the password is URL-encoded as UTF-8; host, port and user go into the query
				// exactly as they are.
				String getUrl = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&method=getWLWebServer_cf";

				// The same URL with the password shown as asterisks, built only for the log line
				// below.
				String getUrlReplaceSpecialChar = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLWebServer_cf";

				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :" + getUrlReplaceSpecialChar);
				// The SSL flag and the inherited timeout go to HitJSP_cf, and its lines are
				// returned unchanged.
				return hitObj.hitJSP(getUrl, "WLWebServer_cf", isSsl, timeout);
			}

		} catch (Exception e) {
			// Every failure ends here and returns null, which computeMeasures reports as a
			// configuration error.
			System.out.println("Exception: WLWebServer_cf.returnValues():" + e.toString());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * This is the main() method of the test.
	 */
	public static void main(String[] args) {
		// Runs one measurement pass from the command-line arguments, with an empty configuration
		// table.
		WLWebServer_cf gtest = new WLWebServer_cf(args);
		gtest.computeMeasures(new Hashtable());
	}

}

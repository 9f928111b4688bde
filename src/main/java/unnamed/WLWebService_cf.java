/*
 * Fetches a set of web-service measures from an application server and reports them through the
 * superclass in groups of 7. The constructor stores the run-time parameters in fields. Each
 * computeMeasures call chooses between the JSP path and the weblogic.jar path, fixes the SSL flag,
 * protocol and base URL, and asks returnValues for raw output lines. returnValues runs
 * WLCommandExecute or HitJSP_cf and returns their lines, or null on missing arguments or any
 * exception. Only lines carrying the measure tag are grouped, and a null result or an exception
 * sets configError.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWebService_cf extends GenericTest {

	/**
	 * Joined to the base url with a slash to form the JSP address on the JSP path.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host = "", port = "";
	private String user = "weblogic", password = "weblogic";
	private String url = "";
	private int version = 0;
	private boolean isSsl = false;
	/**
	 * Turned into b_useWarFile on each call; null, "Yes" or "true" in any case mean the JSP path,
	 * and any other value means the weblogic.jar path.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * Default "t3"; it becomes "t3s" when ssl parses as true and is sent only on the weblogic.jar
	 * path.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	private String reportAndTestName = null;
	/**
	 * Cleared after the first call, so the URL and protocol are printed once per instance.
	 */
	private boolean isFirstTimeForDisplay = true;

	/**
	 * These, not trgtHost and port, are the values sent by both fetch paths; the constructor falls
	 * back to trgtHost and port when they are missing.
	 */
	private String adminServerHost = null;
	private String adminServerPort =null;

	/**
	 * True only when SSL is on, the weblogic.jar path is used and ssl_trust_key_store holds a
	 * usable value; it gates the trust store call in returnValues.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore=null;
	String customTrustKeyStoreFileName=null;
	String customTrustKeyStoreType=null;
	String customTrustKeyStorePassPhrase=null;

	public WLWebService_cf(String[] args) {
		super(args);
		// Computed outside the try block so the catch below can always log under it.
		reportAndTestName = reportingName + ":" +entity;
		try {
			/** Run Time Parameters */
			setMeasureCount(7);
			setConfigInfoTestFlag(false);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Only "true", ignoring case, replaces the password with the result of
			// EgCrypt.encrypt, and both fetch paths then use that value.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");	
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// Null, blank or "none" in any case falls back to trgtHost; for example, an empty
			// adminServerHost with trgtHost "srv1" makes both paths contact "srv1".
			if(adminServerHost==null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none") ){
				adminServerHost=host;
				System.out.println(reportAndTestName +" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else{
				System.out.println(reportAndTestName +" adminServerHost:"+adminServerHost);
			}

			// The port falls back the same way; "none" with port "7002" gives "7002".
			if(adminServerPort==null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")  ){
				adminServerPort=port;
				System.out.println(reportAndTestName +" adminServerPort value is null,So port value "+ port +"  is assigned as adminServerPort "+adminServerPort);
			}else{
				System.out.println(reportAndTestName +"  adminServerPort :"+adminServerPort);
			}
			

			System.out.println(reportAndTestName +"  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url );
		} catch (Exception e) {
			// Only logged: parameters read before the failure keep their values and the others
			// keep their defaults.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}// End of constructor

	/**
	 * Fetches the measures, either through the WebLogic JSP or through
	 * weblogic.jar, and reports them in groups of 7.
	 */
	@Override
	public void computeMeasures(Hashtable configuration) {
		try {

			// Checked on every call, so b_useWarFile always matches s_useWarFile.
			if ((s_useWarFile == null) || s_useWarFile.equalsIgnoreCase("Yes") || (s_useWarFile.equalsIgnoreCase("true"))) {
				b_useWarFile = true;
			}
			else {
				b_useWarFile = false;
				// Read again each time because the field gets "/weblogic.jar" appended below;
				// without this, repeated calls would keep extending the path.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");

				// A null or blank location becomes an empty string, so findAndReplaceString never
				// receives null.
				if (weblogicJarLoc==null || weblogicJarLoc.trim().length()==0)
					weblogicJarLoc = "";

				// The find and replace arguments are a single backslash and a forward slash;
				// "/weblogic.jar" is appended afterwards.
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
				System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
				
				// Must be parsed before the trust store check below; only "true" in any case turns
				// SSL on.
				if (ssl != null) {
					isSsl = (Boolean.valueOf(ssl)).booleanValue();
				}
				
				if(isSsl){
					wlSSLTrustKeyStore = 		(String)getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
					// Accepted only when non-null, non-blank and not "none" or "null" in any case;
					// otherwise the flag is cleared, so a value kept from an earlier call is not
					// sent.
					if((wlSSLTrustKeyStore!=null) && (!wlSSLTrustKeyStore.equalsIgnoreCase("none")) && (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) && (wlSSLTrustKeyStore.trim().length()!= 0)){
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = 		wlSSLTrustKeyStore.trim();
						System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);

					}else{
						useSSLTrustStoreFlag = false;
					}	

					// The custom file name, type and pass phrase are trimmed when usable and
					// otherwise stay as read, which may be null or "none"; they are sent only
					// alongside the trust store.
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
					// The pass phrase itself is never printed, only asterisks or null.
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
					if((customTrustKeyStorePassPhrase!=null) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && (customTrustKeyStorePassPhrase.trim().length()!= 0)){
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
					}else{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
					}	

				}
			}

			// Parsed again because the JSP path skips the block above; a null ssl leaves isSsl
			// unchanged.
			if (ssl != null) {
				isSsl = (Boolean.valueOf(ssl)).booleanValue();
			}
			
			// With a configured url this is the only place the protocol changes; otherwise the
			// block below sets it again.
			if(isSsl){
				protocol="t3s";			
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
			// A null list means a configuration problem, handled in the else branch; an empty list
			// just reports nothing.
			measureList = returnValues();

			if (measureList != null) {

				int measureListSize = measureList.size();
				ArrayList meastList = new ArrayList();

				int firstIndex = -1;
				int countMeasure = 0;

				for (int i = 0; i < measureListSize; i++) {
					// Each line is trimmed before the tag test, and any element that is not a
					// String makes the cast throw into the catch below.
					String measureStr = ((String) (measureList.get(i))).trim();
					int len = measureStr.length();
					if (measureStr.startsWith("[eG_Measure]")) {

						// Keeps the rest of the line after the tag, including any spaces between
						// the tag and the value.
						meastList.add(measureStr.substring(12, len)); // 12 is
						// number
						// of
						// chars
						// of
						// tag
						// '[eG_Measure]'
						countMeasure++;
						// Each full group of 7 values becomes one row through addNewMeasure, and a
						// new list is then started; with 20 tagged lines, two rows are added and
						// the last 6 are not reported.
						if (countMeasure == 7) {
							System.out.println(reportAndTestName+" =====>  " + meastList);
							addNewMeasure(meastList);
							meastList = new ArrayList();
							countMeasure = 0;
						}
					}
				}
			}
			else {
				// Set when returnValues gave null, whether from bad arguments, an exception, or a
				// null from the fetch helper.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName+" =====>  measureList = " + measureList);
			}

		} catch (Exception e) {
			// Logs any exception from this method and marks the run as a configuration error.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}// end of computeMeasures()

	/**
	 * Depends on fields set by computeMeasures, so it is called only from there, after that
	 * set-up.
	 */
	private ArrayList returnValues() {
		ArrayList measureArrayList = new ArrayList();
		try {
			if (!b_useWarFile) {
				// Requires a non-blank host, port and user and a non-null password before using
				// the jar; an empty password still passes.
				if (host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0 && user != null && user.trim().length() != 0 && password != null) {
					WLCommandExecute wlc = new WLCommandExecute();
					System.out.println(reportAndTestName +"  ===> calling WLCommandExecute  ");
					// Trust store settings go to the new WLCommandExecute only when the flag is
					// set; otherwise the program runs without them.
					if(useSSLTrustStoreFlag) {
						wlc.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
						System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
					}	
					// The admin host and port are sent, with the method name getWLWebService_cf as
					// the final argument.
					return wlc.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password , protocol , "getWLWebService_cf");
				}
				else {
					// Leaves the password out of the log; the null return turns into configError
					// in computeMeasures.
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					return null;
				}
			}
			else {
				System.out.println(reportAndTestName+"  ===> calling jsp");

				HitJSP_cf hitObj = new HitJSP_cf();
				hitObj.setReportAndTestName(reportAndTestName);

				// Only the password is URL-encoded as UTF-8; the other query values are inserted
				// as they are.
				String getUrl = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&method=getWLWebService_cf";

				// Built only for logging, with asterisks in place of the password.
				String getUrlReplaceSpecialChar = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLWebService_cf";

				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :" + getUrlReplaceSpecialChar);

				// Hands the SSL flag and the inherited timeout to HitJSP_cf and returns its lines
				// unchanged.
				return hitObj.hitJSP(getUrl, "WLWebService_cf", isSsl, timeout);
			}
		} catch (Exception e) {
			// Every failure on either path returns null here, which computeMeasures treats as a
			// configuration error.
			System.out.println("Exception: WLWebService_cf.returnValues():" + e.toString());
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
		WLWebService_cf gtest = new WLWebService_cf(args);
		gtest.computeMeasures(new Hashtable());
	}

}

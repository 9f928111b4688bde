/*
 * Collects WebLogic configuration values for a set of items, reported as groups of 23 values each.
 * The constructor reads the test parameters and fills in the admin host and port from the target
 * when they are absent. Each computeMeasures call chooses between running WLCommandExecute against
 * a weblogic.jar and fetching a JSP page, settles the protocol and base URL, then calls
 * returnValues. returnValues requests the method "getWLJMSServer_cf" and returns tagged text
 * lines, which computeMeasures groups under their "[eG_Info]" headers for addNewMeasure.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJMSServer_cf extends GenericTest {

	/**
	 * Appended to the base URL on the JSP path, followed by the query parameters.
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

	private boolean b_useWarFile = true;

	private String weblogicJarLoc = "";

	private String encryptPass = "";

	private String ssl = "";

	/**
	 * Becomes "t3s" whenever ssl parses as true; set again to "t3" or "t3s" when the base URL is
	 * built.
	 */
	private String protocol="t3";

	private String tempHost = "";

	private String reportAndTestName = null;

	/**
	 * Limits the URL and protocol printout to the first computeMeasures call.
	 */
	private boolean isFirstTimeForDisplay = true;
	
	/**
	 * After construction these hold either the explicit parameters or trgtHost and port, and both
	 * fetch paths send requests here.
	 */
	private String adminServerHost = null;
	private String adminServerPort = null;
	
	/**
	 * True only when ssl_trust_key_store is usable, which makes returnValues configure the
	 * executor with all four trust-store values.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;
	
	/**
	 * Any exception while reading parameters is logged and swallowed, so the object is still built
	 * with whatever fields were set before the failure.
	 */
	public WLJMSServer_cf(String args[]) {
		super(args);
		reportAndTestName = reportingName + ":" + entity;
		try {
			// Declares 24 measures per row to the base class.
			setMeasureCount(24);
			setConfigInfoTestFlag(true);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// The password is replaced by the result of EgCrypt.encrypt only when encryptPass is
			// "true" in any case.
			if ((encryptPass != null)
					&& (encryptPass.equalsIgnoreCase("true"))) {
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			
			// Null, blank or "none" falls back to trgtHost; the port check below works the same
			// way.
			if((adminServerHost != null) && (adminServerHost.trim().length() != 0) && (!adminServerHost.equalsIgnoreCase("none")) )
			{
				System.out.println(reportAndTestName +" adminServerHost:"+adminServerHost );
			}
			else
			{
				adminServerHost = host;
				System.out.println(reportAndTestName +" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost );
			}
			if((adminServerPort != null) && (adminServerPort.trim().length() != 0) && (!adminServerPort.equalsIgnoreCase("none")) )
			{
				System.out.println(reportAndTestName +"  adminServerPort :"+adminServerPort);
			}
			else
			{
				adminServerPort = port;
				System.out.println(reportAndTestName +" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort );
			}
			
			System.out.println(reportAndTestName +"  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :" + weblogicJarLoc  + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);
		} catch (Exception ex) {
			logToErrorFile("ERROR", reportAndTestName, ex.getMessage());
		}
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {
			// Any non-null useWarFile other than "Yes" or "true" (any case) selects the jar path;
			// null keeps the JSP path.
			if ((s_useWarFile != null) && (!(s_useWarFile.equalsIgnoreCase("Yes") ||  (s_useWarFile.equalsIgnoreCase("true"))))) {
			b_useWarFile = false;


			// Re-read on each call because the field gets "/weblogic.jar" appended below; reusing
			// it would grow the path every cycle.
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0){
				weblogicJarLoc = "";
			}

			// To replace all "\" to "/" 
			weblogicJarLoc = WLCommandExecute.findAndReplaceString( weblogicJarLoc, "\\","/"); 
			// Example: "/opt/wl/lib" becomes "/opt/wl/lib/weblogic.jar"; blank becomes
			// "/weblogic.jar".
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

			System.out.println(reportAndTestName + " weblogicJarLoc  " +weblogicJarLoc);

			// If ssl flag set to true
			if (ssl != null) {
				// true only for "true" ignoring case; when ssl is null the previous value stays.
				isSsl = new Boolean(ssl).booleanValue();
			}
			if( isSsl )
			{

				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
				// "none", "null", null and blank all leave the trust store unused.
				if((wlSSLTrustKeyStore != null ) && (!wlSSLTrustKeyStore.equalsIgnoreCase("none")) 
						&& (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) && (wlSSLTrustKeyStore.trim().length() != 0))
				{
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
				else
					useSSLTrustStoreFlag = false;
			
				// Custom values are trimmed when usable, otherwise kept as read and still passed
				// on when the trust-store flag is set.
				customTrustKeyStoreFileName =  getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
				if((customTrustKeyStoreFileName != null ) && (!customTrustKeyStoreFileName.equalsIgnoreCase("none")) 
						&& (!customTrustKeyStoreFileName.equalsIgnoreCase("null")) && (customTrustKeyStoreFileName.trim().length() != 0))
				{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
				}
				else
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");	
				
				customTrustKeyStoreType =  getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
				if((customTrustKeyStoreType != null ) && (!customTrustKeyStoreType.equalsIgnoreCase("none")) 
						&& (!customTrustKeyStoreType.equalsIgnoreCase("null")) && (customTrustKeyStoreType.trim().length() != 0))
				{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is "+customTrustKeyStoreType);
				}
				else
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
					
				customTrustKeyStorePassPhrase =  getValueForParam("custom_trust_key_store_pass_phrase");
				// The pass phrase itself is never printed
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? "null" : "*********"));
				if((customTrustKeyStorePassPhrase != null ) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) 
						&& (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && (customTrustKeyStorePassPhrase.trim().length() != 0))
				{
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is " + "*********");
				}
				else
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
			}
		}else
			b_useWarFile = true;

		// Parsed again because the block above runs only on the jar path.
		if (ssl != null) {
			isSsl = new Boolean(ssl).booleanValue();
		}
		if( isSsl )
		{
			protocol="t3s";
		}
		if((url == null) || url.equals("") || url.equalsIgnoreCase("none")) {
			tempHost = IPV6Helper.getValidIPAddress(host);
			if(isSsl){
				url = "https://" +tempHost +":"+port;
				protocol = "t3s";
			} else {
				url = "http://" + tempHost+":"+port;
				protocol="t3";
			}
		}
		if (isFirstTimeForDisplay) {
			System.out.println("URL :" + url);
			System.out.println(reportAndTestName + " : protocol "+protocol + "  isSsl" +isSsl);
			isFirstTimeForDisplay = false;
		}
		ArrayList measureList = returnValues();
		if (measureList != null) {
		int listSize = measureList.size();
	
		ArrayList measures = new ArrayList();
		String headerInfo = null;
		int measure_count = -1;
		int counter = 0;
		for (int i = 0; i < listSize; i++) {
			// Trimmed before the tag checks; a non-String entry throws and lands in the catch
			// block.
			String tempStr = ((String) measureList.get(i)).trim();
			int tempStrLen = tempStr.length();
			if (tempStr.startsWith("[eG_Info]")) {
				// substring(9) removes the 9-character "[eG_Info]" tag; this header applies to
				// every following group until the next header line.
				headerInfo = tempStr.substring(9, tempStrLen);
			} else {
				if (tempStr.startsWith("[eG_Measure]")) {
					// substring(12) removes the "[eG_Measure]" tag; an empty remainder is stored
					// as an empty string.
					measures.add(tempStr.substring(12, tempStrLen));
					counter++;
				}
				// Every 23rd value closes a group under the latest header. Example: 46 values give
				// two addNewMeasure calls; a remainder below 23 is not passed on.
				if (counter == 23) {
				    counter = 0;
				    System.out.println(reportAndTestName +" =====> "+headerInfo +" = " + measures);
				    addNewMeasure(headerInfo, measures);
				    measures = new ArrayList();
				}
			}
		}
		} else {
			// configError is set and no group is passed to addNewMeasure.
			configError = true;
			System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
		}
		} catch (Exception ex) {
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():"
					+ ex.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the raw lines from the jar path or the JSP path, or null on missing arguments or any
	 * exception.
	 */
	private ArrayList returnValues() {
		ArrayList al_temp = new ArrayList();
		try {
			if (!b_useWarFile) {
			
				// Host, port and user must be non-blank and password non-null, or the arguments
				// are logged and null is returned.
				if((host != null) && (host.trim().length() != 0) && (port != null) && (port.trim().length() != 0) && (user != null) && (user.trim().length() != 0) && (password != null)) {
					WLCommandExecute wlc = new WLCommandExecute();
					System.out.println(reportAndTestName +"  ===> calling WLCommandExecute  ");
					if(useSSLTrustStoreFlag)
					{
						wlc.setWebLogicSSLTrustKeyStore( wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase );
						System.out.println(reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
					}
					// Runs against the admin host and port with the protocol chosen in
					// computeMeasures.
					return wlc.executeProgramWL(weblogicJarLoc,adminServerHost, adminServerPort, user, password, protocol, "getWLJMSServer_cf");
				} else {
					logToErrorFile("Error", "getWLJMSServer_cf.computeMeasures", "Invalid arguments "+ host +" "+port +" "+user);
					return null;
				}
			} else {

				System.out.println(reportAndTestName +"  ===> calling jsp");
				HitJSP_cf jsp = new HitJSP_cf();
				jsp.setReportAndTestName(reportAndTestName);
				// Only the password is URL-encoded before it goes into the query.
				String usrurl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort +  "&userName=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8")+"&method=getWLJMSServer_cf" ;
				String password1 ="*********";
				// Masked copy of the request URL, printed for manual testing without revealing the
				// password.
				String usrurl1 = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort +  "&userName=" + user + "&password=" + password1+"&method=getWLJMSServer_cf";
				System.out.println(reportAndTestName +"  Measure URL to hit manually in browser (replace password chars) :"+usrurl1);
				
				return jsp.hitJSP(usrurl, "WLJMSServer_cf",isSsl,timeout);

			}
		} catch (Exception ex) {
			System.out.println("Exception: WLJMSServer_cf.returnValues():"
					+ ex.toString());
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * Runs one collection cycle with the command-line arguments as test parameters.
	 */
	public static void main(String args[]) {
		new WLJMSServer_cf(args).computeMeasures(new Hashtable());
	}
}

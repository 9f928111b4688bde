/*
 * Collects JTA details from a WebLogic admin server through either a deployed JSP or a program run
 * against weblogic.jar. The constructor reads the parameters and falls back to the target host and
 * port for the admin server. Each computeMeasures call chooses the mode, settles SSL, protocol and
 * base URL, and calls returnValues for the raw lines. Every 17 measure lines become one row added
 * without a descriptor. When returnValues returns null or an exception escapes, the run is flagged
 * as a configuration error.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJTADetails_cf extends GenericTest {

	/**
	 * Joined to the base url as url + "/" + jspPath; only the JSP mode uses it.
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
	 * Null, "Yes" or "true" (any case) picks the JSP mode; anything else picks the weblogic.jar
	 * mode.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * Default t3; computeMeasures switches it to t3s when ssl parses as true.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	private String reportAndTestName = null;
	/**
	 * Lets the URL and protocol be printed on the first computeMeasures call only.
	 */
	private boolean isFirstTimeForDisplay = true;
	
	//added for adminserver host and port
	private String adminServerHost = null;
	private String adminServerPort = null;
	
	//SSL trusted store handling
		boolean useSSLTrustStoreFlag = false;
		
		String wlSSLTrustKeyStore = null;
		String customTrustKeyStoreFileName=null;
		String customTrustKeyStoreType=null;
		String customTrustKeyStorePassPhrase=null;

	@SuppressWarnings("unchecked")
	public WLJTADetails_cf(String[] args) {

		super(args);
		// Formed from inherited fields after super(args), and used to prefix log lines.
		reportAndTestName = reportingName + ":" + entity;
		try {
			setMeasureCount(17);
			// Unlike the topic test, this one passes false.
			setConfigInfoTestFlag(false);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");

			// An encryptPass of "true" (any case) swaps the password for its encrypted form before
			// either mode uses it.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}

			ssl = getValueForParam("ssl");

			url = getValueForParam("url");
			
			//added for adminserver host and port
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			
			//falling back to the target host and port when blank, null or none
 			if(adminServerHost!=null && adminServerHost.trim().length()!=0 && (!adminServerHost.equalsIgnoreCase("none"))){
				System.out.println(reportAndTestName +" adminServerHost:"+adminServerHost);
			}else{
 				adminServerHost=host;
 				System.out.println(reportAndTestName +" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);

				 }
			
			if(adminServerPort!=null && adminServerPort.trim().length()!=0 && (!adminServerPort.equalsIgnoreCase("none"))){
				System.out.println(reportAndTestName +"  adminServerPort :"+adminServerPort);
			}else{
 				adminServerPort=port;
 				System.out.println(reportAndTestName +" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);

				 }

			System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);

		} catch (Exception e) {
			// Logs only the message; later assignments in the block are skipped and their fields
			// keep their defaults.
			logToErrorFile("ERROR", reportAndTestName , e.getMessage());
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable hash) {

		try {
			// Re-evaluated on every call from the value read in the constructor.
			if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
				b_useWarFile = true;
			}
			else {

				b_useWarFile = false;
				// Null or blank becomes "", so the jar name is still appended below.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				}
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				// The location is taken as a folder, so the jar name is added after the
				// backslashes were turned into forward slashes.
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
				
				
				if(ssl != null){
	    			// Boolean parsing yields true only for "true", in any case.
	    			isSsl = new Boolean((String) ssl).booleanValue();
	    		}
			
				
				if(isSsl){			
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
		        	System.out.println(reportingName +":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
		        	
		        	// null, "none", "null" and blank disable the trust store; anything else is
		        	// trimmed and enables it.
		        	if(wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0){
		        		useSSLTrustStoreFlag = true;
		        		wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
		        		System.out.println(reportingName +":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
		        	}else{
		        		useSSLTrustStoreFlag = false;
		        	}
		        	customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
		        	System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);	
		        	if(customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") &&  customTrustKeyStoreFileName.trim().length() != 0){
		        		customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
		        	}else{
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
		        	}
		        	customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
		        	System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);	
		        	if(customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0){
		        	
		        		customTrustKeyStoreType = customTrustKeyStoreType.trim();
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
		        	
		        	} else{
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStoreType is null or none  ");
		        	}
		        	customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
		        	// The passphrase is logged only as asterisks or null.
		        	System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));	
		        	if(customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0){
		        	
		        		customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is "+"*********");
		        	
		        	} else{
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
		        	}
				}

			}

			// Runs for both modes: the JSP request needs isSsl and the jar call needs the
			// protocol.
			if(ssl != null){
    			isSsl = new Boolean((String)ssl).booleanValue();
    		}
    		if(isSsl){
    			protocol = "t3s";
    		}
    		if(url == null || url.equals("") || url.equalsIgnoreCase("none")) {
    			tempHost = IPV6Helper.getValidIPAddress(host);
	    		if(isSsl) {
	    			url = "https://" + tempHost + ":" + port;
	    			protocol = "t3s";
	    		}
                    	else {
        			url = "http://" + tempHost + ":" + port;
        			protocol = "t3";
        		}
            	}
            	if(isFirstTimeForDisplay){

				System.out.println("URL :" + url);
				System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl"  + isSsl);
				
				isFirstTimeForDisplay = false;
            	}

			// Null means failure; an empty list simply adds nothing.
			ArrayList a = returnValues();
			if (a != null) {
				int 	   size  = a.size();
				String         ln 	 = null;
				int 	       len 	 = 0;
				ArrayList      measureList = new ArrayList();
				int 	       index 	   = -1;
				int            count 	   = 0;


				for (int ii = 0; ii < size; ii++) {
					ln	= ((String)a.get(ii)).trim();
					len     = ln.length();
					
					// "[eG_Measure]" is 12 characters, so "[eG_Measure]3" adds "3". A bare prefix
					// adds an empty string, and all other lines are ignored.
					if( ln.startsWith("[eG_Measure]") ) {
		        		measureList.add(ln.substring(12,len));
		        		count++;
		        	}
		        	
		               // Seventeen measures make one row. For example, 35 measure lines give two
		               // rows, and the last one is dropped.
		               if(count == 17) {
		            		System.out.println(reportAndTestName + " =====>" + measureList);
		            		addNewMeasure(measureList);
		            		measureList = new ArrayList();
		            		count = 0;
		               }
				}
			} else {
				// Marks the run as a configuration error instead of reporting no data.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + a);
				
			}
		} catch (Exception e) {
			// An exception while fetching or parsing also sets the configuration error.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() " , e.toString());
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayList returnValues() {

		// Stays empty if the chosen mode returns normally without lines.
		ArrayList ar = new ArrayList();
		try {

			if (b_useWarFile) {
				System.out.println(reportAndTestName + "  ===> calling jsp");
				HitJSP_cf jsp = new HitJSP_cf();
				jsp.setReportAndTestName(reportAndTestName);
				String passWord= EgURLEncoder.encode(password, "UTF-8");
				// The password is URL-encoded for the query string; the logged copy masks it for
				// manual testing.
				String jspUrl = url + "/" + jspPath + "?host="+adminServerHost+"&port=" + adminServerPort + "&userName=" + user + "&password=" + passWord + "&method=getWLJTADetails_cf";
				passWord="*********";
				String urlForDisplay = url + "/" + jspPath + "?host="+adminServerHost+"&port=" + adminServerPort + "&userName=" + user + "&password=" + passWord + "&method=getWLJTADetails_cf";
				System.out.println(reportAndTestName +"  Measure URL to hit manually in browser (replace password chars) :"+urlForDisplay);

				// Returns the JSP output lines, fetched over SSL when isSsl is set and bounded by
				// the inherited timeout.
				ar = jsp.hitJSP(jspUrl, "WLJTADetails_cf", isSsl, timeout);
			}

			else {
				// Validates the target host and port, although the call below connects to the
				// admin host and port.
				if (host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0 && user != null && user.trim().length() != 0 && password != null) {

					WLCommandExecute executeProgram = new WLCommandExecute();

					System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
					
					//ssl trust store handling
					if(this.useSSLTrustStoreFlag) {
						// Applied before the program runs so that the connection uses the
						// configured trust store.
						executeProgram.setWebLogicSSLTrustKeyStore(this.wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType ,customTrustKeyStorePassPhrase);
						System.out.println(reportingName +":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+this.wlSSLTrustKeyStore);
					}
					
					ar = executeProgram.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLJTADetails_cf");
				}
				else {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user );
					// Null makes computeMeasures flag a configuration error.
					return null;
				}

			}
		} catch (Exception e) {
			System.out.println("Exception: " + "WLJTADetails_cf" + ".returnValues():" + e.toString());
			e.printStackTrace();
			return null;
		}

		return ar;
	}

	/**
	 * Builds the test from command-line parameters and runs one collection; the Hashtable is not
	 * read.
	 */
	public static void main(String[] args) {

		WLJTADetails_cf m = new WLJTADetails_cf(args);
		Hashtable h = new Hashtable();
		m.computeMeasures(h);
	}
}

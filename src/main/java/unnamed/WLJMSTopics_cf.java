/*
 * Collects JMS topic rows from a WebLogic admin server, either by requesting a JSP deployed on the
 * server or by running a program against weblogic.jar. The constructor reads and normalises the
 * test parameters once. Each computeMeasures call picks the mode, works out SSL, protocol and base
 * URL, then has returnValues fetch the raw output lines. The lines are parsed into rows of 17
 * values, and each row is paired with the descriptor from the latest info line. A null result from
 * returnValues marks the run as a configuration error.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJMSTopics_cf extends GenericTest {

	/**
	 * Path relative to the base url; only the JSP mode uses it, joined as url + "/" + jspPath.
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
	 * Null, "Yes" or "true" (any case) selects the JSP mode; any other value selects the
	 * weblogic.jar mode.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * Starts as t3 and becomes t3s whenever ssl parses as true.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	private String reportAndTestName = null;
	/**
	 * Makes computeMeasures print the URL and protocol only on its first call for this instance.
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
	public WLJMSTopics_cf(String[] args) {

		super(args);
		// Built after super(args) from the inherited reportingName and entity, and used as the
		// prefix for every log line of this test.
		reportAndTestName = reportingName + ":" + entity;
		try {
			setMeasureCount(18);
			setConfigInfoTestFlag(true);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");

			// When encryptPass is "true" (any case), the password is replaced by its encrypted
			// form, and that form is what both fetch modes later send.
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
			// Only the message is logged; fields assigned before the failure keep their values and
			// the rest keep their declared defaults.
			logToErrorFile("ERROR", reportAndTestName , e.getMessage());
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable hash) {
		
		try {
			// The mode is decided again on every call, but s_useWarFile is only read in the
			// constructor, so the choice stays the same for the instance.
			if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {	
				b_useWarFile = true;
			} else {

				b_useWarFile = false;
				// Read again on each call; a null or blank value becomes "" so that the suffix
				// below still applies.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				}
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				// Backslashes were turned into forward slashes first, so the location names the
				// jar itself rather than its folder.
				weblogicJarLoc = weblogicJarLoc +  "/weblogic.jar";
				System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
				
					if(ssl != null){
		    			// Only "true", in any case, parses to true; "yes" or "1" give false.
		    			isSsl = new Boolean((String) ssl).booleanValue();
		    		}
					
					if(isSsl){
					
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
		        	System.out.println(reportingName +":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
		        	
		        	// Values of null, "none", "null" or all spaces turn the trust store off; any
		        	// other value is trimmed and turns it on.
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
		        	// The passphrase is never printed; the log shows null or a row of asterisks.
		        	System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));	
		        	if(customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0){
		        	
		        		customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is "+"*********");
		        	
		        	} else{
		        		System.out.println(reportingName +":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
		        	}
				}
			}

			// SSL and protocol are worked out here for both modes, because the JSP mode needs
			// isSsl for the request and the jar mode needs the protocol.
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

			// Null from returnValues means the fetch failed; an empty list just yields no rows.
			ArrayList a 	 = returnValues();
			if (a != null) {
				int 	   size  = a.size();
				String         ln 	 = null;
				int 	       len 	 = 0;
				ArrayList      measureList = new ArrayList();
				String 	       tempStr 	   = null;
				String	       info 	   = null;
				int 	       index 	   = -1;
				int            count 	   = 0;

				for (int ii = 0; ii < size; ii++) {
					ln	= ((String)a.get(ii)).trim();
					len     = ln.length();
					
					// "[eG_Info]" is 9 characters, so "[eG_Info]topicA" gives info "topicA". That
					// descriptor stays in force for the rows that follow until the next info line.
					if (ln.startsWith("[eG_Info]")) {
						info = ln.substring(9,len);
					} else {
	
						// "[eG_Measure]" is 12 characters; "[eG_Measure]42" gives "42", and a bare
						// prefix is stored as "-" so that every row keeps 17 slots.
						if( ln.startsWith("[eG_Measure]") ) {
		        			tempStr = ln.substring(12,len);
		        			if(tempStr == null || tempStr.length() == 0){
		        				tempStr ="-";
		        			}
		        			measureList.add(tempStr);
		        			count++;
		        		}
		        	
		            	   // Each group of 17 measure lines forms one row, which is added under
		            	   // the current info (null if no info line came yet). Lines left over
		            	   // after the last full group are not added.
		            	   if(count == 17) {
		            		  count = 0;
		            		  System.out.println(reportAndTestName + " =====> " + info + " = " + measureList);
		            		  addNewMeasure(info,measureList);
		            		  measureList = new ArrayList();
		            	   }
					}
				}
			} else {
				// Flags the run as failed so it is reported as a configuration problem and not as
				// an empty result.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + a);
			}
			
		} catch (Exception e) {
			// Any parse or fetch exception also counts as a configuration error.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() " , e.toString());
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private ArrayList returnValues() {

		// Starts empty, so a mode that returns normally with no lines leaves an empty list, not
		// null.
		ArrayList ar = new ArrayList();
		try {

			if (b_useWarFile) {
				System.out.println(reportAndTestName + "  ===> calling jsp");
				HitJSP_cf jsp = new HitJSP_cf();
				jsp.setReportAndTestName(reportAndTestName);
				String passWord= EgURLEncoder.encode(password, "UTF-8");
				// The password is URL-encoded for the query string. The printed copy masks it so
				// the link can be logged and then pasted by hand with the real password.
				String jspUrl = url + "/" + jspPath + "?host="+adminServerHost+"&port=" + adminServerPort + "&userName=" + user + "&password=" + passWord + "&method=getWLJMSTopics_cf";
				passWord="*********";
				String urlForDisplay = url + "/" + jspPath + "?host="+adminServerHost+"&port=" + adminServerPort + "&userName=" + user + "&password=" + passWord + "&method=getWLJMSTopics_cf";
				System.out.println(reportAndTestName +"  Measure URL to hit manually in browser (replace password chars) :"+urlForDisplay);
				// The JSP output lines come back as the list that computeMeasures parses; isSsl
				// and the inherited timeout are passed through.
				ar = jsp.hitJSP(jspUrl, "WLJMSTopics_cf", isSsl, timeout);
			} else {
				// The check looks at the target host and port, while the call below connects to
				// adminServerHost and adminServerPort, which may differ.
				if (host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0 && user != null && user.trim().length() != 0 && password != null) {

					WLCommandExecute executeProgram = new WLCommandExecute();

					System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");						
					
					//ssl trust store handling
					if(this.useSSLTrustStoreFlag) {
						
						// The trust store has to be set before executeProgramWL runs for it to
						// apply to that connection.
						executeProgram.setWebLogicSSLTrustKeyStore(this.wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType ,customTrustKeyStorePassPhrase);
						System.out.println(reportingName +":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+this.wlSSLTrustKeyStore);
						
					}
					 
					ar = executeProgram.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLJMSTopics_cf");
				} else {
					logToErrorFile("Error", "getWLJMSTopics_cf.computeMeasures", "Invalid arguments " + host + " " + port + " " + user );
					// Null tells computeMeasures to flag a configuration error.
					return null;
				}

			}
			
		} catch (Exception e) {
			System.out.println("Exception: " + "WLJMSTopics_cf" + ".returnValues():" + e.toString());
			e.printStackTrace();
			return null;
		}

		return ar;
	}

	/**
	 * Runs one collection from command-line parameters; computeMeasures ignores the Hashtable it
	 * is given.
	 */
	public static void main(String[] args) {

		WLJMSTopics_cf m = new WLJMSTopics_cf(args);
		Hashtable h = new Hashtable();
		m.computeMeasures(h);
	}
}

/*
 * Collects rows of WebLogic values, either through an HTTP request to a JSP under the target URL
 * or by running a local weblogic.jar through WLCommandExecute with the method name
 * getWLWorkManager_cf. The constructor reads the parameters and resolves the admin server address.
 * computeMeasures then picks the mode, resolves SSL, protocol and URL, and calls returnValues for
 * raw lines. It groups those lines into named five-value rows for addNewMeasure. A null list or
 * any exception sets configError instead.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWorkManager_cf extends GenericTest {

	/**
	 * Appended to url after a slash in the WAR-mode request; the method query parameter is what
	 * differs between tests sharing it.
	 */
	private  String jspPath = "egurkha/WeblogicConfig.jsp";  
	private  String host = "";
	private  String port = "";
	private  String user = "weblogic"; 
	private  String password =  "weblogic";   
	private  String url =  ""; 
	private  int version = 0;
	private  boolean isSsl =  false;  
	private  String s_useWarFile = "Yes";  
	private  boolean b_useWarFile =  true;	
	private  String weblogicJarLoc = ""; 	
	private  String encryptPass =  "";  	
	private  String ssl = "";
	private  String protocol = "t3";
	private  String tempHost = ""; 
	private  String reportAndTestName    =null;
	/**
	 * Cleared after the first computeMeasures run, so the resolved URL and protocol are printed
	 * once per instance.
	 */
	private	 boolean isFirstTimeForDisplay	=true;	
	/**
	 * Both hold the admin address that both returnValues paths send, rather than trgtHost and
	 * port; the constructor fills them from those when blank.
	 */
	private  String adminServerHost = null;	
	private  String adminServerPort = null;

	/**
	 * Set only when WAR mode is off, SSL is on and ssl_trust_key_store holds a real value;
	 * returnValues then hands all four trust-store fields to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;		
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType    = null;
	String customTrustKeyStorePassPhrase = null;
	
	public WLWorkManager_cf (String[] args){
		super(args);
		reportAndTestName    =reportingName+":"+entity;		
		try{
			setMeasureCount(6);
			setConfigInfoTestFlag(true);
			user = getValueForParam("user");
			password =  getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass    = getValueForParam("encryptPass");
			/*
			 * when encryptPass is set, the password is passed through EgCrypt.
			 */
			if((encryptPass != null) && (encryptPass.equalsIgnoreCase("true"))){
			    password = EgCrypt.encrypt(password, true);
			}
			ssl    = getValueForParam("ssl");			
			url       = getValueForParam("url");
			
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// A null, blank or 'none' value falls back to the target host; for example
			// adminServerHost 'none' with trgtHost 'wl1' gives 'wl1'.
			if(adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")){				
				adminServerHost = host;
				System.out.println( reportAndTestName+" adminServerHost value is null,So host value "+ host + "  is assigned as adminServerHost " +adminServerHost);
			}else{			
				System.out.println( reportAndTestName+" adminServerHost:"+adminServerHost);
			}
			
			if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")){
				adminServerPort = port;
				System.out.println( reportAndTestName+" adminServerPort value is null,So port value "+ port + "  is assigned as adminServerPort " +adminServerPort);
			}else{
				System.out.println( reportAndTestName+"  adminServerPort :"+ adminServerPort);
			}
			System.out.println( reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile  +  "  trgtHost:"  + host + " port :"+  port +  "  weblogicJarLoc :"+  weblogicJarLoc +  "   encryptPass :"+ encryptPass +  " ssl :"+ssl + "  url :"+url);
		}catch(Exception e){
			// A failure is only logged: fields read before the failing call keep their values, the
			// rest keep their defaults, and computeMeasures still runs.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}	
	/**
	 * Each call repeats the mode and SSL checks, so later changes to parameters are picked up, but
	 * url is only rebuilt while it is still empty.
	 */
	public void computeMeasures(Hashtable argsHashTable) {
		try {					
			// A null useWarFile counts as WAR mode; any other value than 'Yes' or 'true' (any
			// case) switches to the local jar path.
			if( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")){
				b_useWarFile = true;	
			}else{
				b_useWarFile  = false;

				// Re-read from the parameters on every run because the suffix is appended below;
				// without this the field would collect one extra '/weblogic.jar' per run.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
					weblogicJarLoc ="";
				weblogicJarLoc= WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\" , "/");
				weblogicJarLoc = weblogicJarLoc+ "/weblogic.jar";

				System.out.println( reportAndTestName+ " weblogicJarLoc  "+ weblogicJarLoc);
				// new Boolean yields true only for 'true' in any case, so values such as 'yes' or
				// '1' leave SSL off.
				if(ssl != null)
					isSsl = new Boolean(ssl).booleanValue();

				if(isSsl){

					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
					// 'none', 'null' and blank all count as unset; only a real store name turns
					// useSSLTrustStoreFlag on.
					if( wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") &&  !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0){
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}
					else{
						useSSLTrustStoreFlag = false;
					}

					// The custom name, type and pass phrase are trimmed when set but otherwise
					// kept as read, so null or 'none' can still reach setWebLogicSSLTrustKeyStore.
					customTrustKeyStoreFileName =  getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);					
					if( customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") &&  !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0){
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
					}else{
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
					}

					customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);					
					if( customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") &&  !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0){
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
					}else{
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
					}

					customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "*********"));					
					if( customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") &&  !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0){
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is *********");
					}
					else{
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
					}
				}
			}

			// Parsed again here because WAR mode skips the block above.
			if(ssl != null)
				isSsl = new Boolean(ssl).booleanValue();
			if(isSsl){
				protocol = "t3s";
			}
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
			if(isFirstTimeForDisplay) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName+ " : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}
			// Each '[eG_Info]' line names the current row and each '[eG_Measure]' line adds one
			// value; '[eG_Info]wm1' followed by five '[eG_Measure]' lines yields row wm1 with five
			// values.
			ArrayList valueList = returnValues();			
			if (valueList != null) {
				int max = valueList.size();
				ArrayList measureList=new ArrayList();					
				int j = 0;
				String rowName=null;
				for (int i = 0; i < max; i++) {
					String valueLine = ((String)valueList.get(i)).trim();
					int lineSize = valueLine.length();
					if (valueLine.startsWith("[eG_Info]")){
						// 9 and 12 are the lengths of the two prefixes, so substring keeps only
						// the text after them.
						rowName=valueLine.substring(9,lineSize);						
					}
					else{												
						if (valueLine.startsWith("[eG_Measure]")){
							measureList.add(valueLine.substring(12,lineSize));
							j++;
						}
						// Checked only on non-info lines; j carries over a new '[eG_Info]' line,
						// and a final group of fewer than five values is never added.
						if(j==5){
							j=0;
							System.out.println(reportAndTestName+ " =====> "+rowName+" = " + measureList) ;
							addNewMeasure(rowName,measureList );
							measureList=new ArrayList();
						}				
					}
				}
			}else{
				// A null list means returnValues rejected its arguments or caught an exception.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName+" =====>  measureList = "+ valueList) ;
			}
		}catch(Exception ex){
			System.out.println("Exception: " + entity + ".computeMeasures():" + ex.toString());
			logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ", ex.toString() );
			ex.printStackTrace();
			configError = true;
			
		}	
	}	

	/**
	 * Returns the raw output lines, or null when the local-mode arguments are incomplete or a call
	 * throws; the WAR path returns whatever hitJSP gives back.
	 */
	private ArrayList returnValues(){
		ArrayList valueList = new ArrayList();
		try {
			if(b_useWarFile){
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf client = new HitJSP_cf();
				client.setReportAndTestName( reportAndTestName );
				// Only the password is URL-encoded; the logged copy on the next line masks it.
				String urlParams = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+ EgURLEncoder.encode(password, "UTF-8") +"&method=getWLWorkManager_cf";
				String enc_urlParams = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLWorkManager_cf" ;
				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+enc_urlParams) ;
				valueList =  client.hitJSP(urlParams,  "WLWorkManager_cf", isSsl, timeout);
				return valueList;
			}else{	
				// Checks host, port and user for non-blank and password for non-null, yet the call
				// connects to adminServerHost and adminServerPort.
				if(host != null  && host.trim().length() != 0 && port != null &&  port.trim().length() != 0 && user != null &&  user.trim().length() != 0  && password != null ){
					WLCommandExecute wlCom = new WLCommandExecute();
					//Setting trust store parameters here 
					System.out.println( reportAndTestName+ "  ===> calling WLCommandExecute  ");
					if(useSSLTrustStoreFlag){
							wlCom.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
							System.out.println(reportingName + ":" +  entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}
					return wlCom.executeProgramWL(weblogicJarLoc,  adminServerHost, adminServerPort, user, password, protocol ,"getWLWorkManager_cf" );
				}else{
					logToErrorFile("Error", reportAndTestName,"Invalid arguments " + host +" " + port +" " + user);
				}
			}
		} catch(Exception ex) {
			System.out.println("Exception: WLWorkManager_cf.returnValues():" + ex.toString());
			ex.printStackTrace();			
		}
		return null;
	}	
	/**
	 * Runs one pass from command-line arguments; the empty table is not read by computeMeasures.
	 */
	public static void main(String[] args) {
		WLWorkManager_cf test = new WLWorkManager_cf(args);
		test.computeMeasures(new Hashtable());
	}
}

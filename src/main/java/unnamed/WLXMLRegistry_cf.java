/*
 * Collects WebLogic values either by requesting a JSP under the target URL or by running a local
 * weblogic.jar through WLCommandExecute, both with the method name getWLXMLRegistry_cf. The
 * constructor reads parameters and falls back to the target host and port for the admin server.
 * computeMeasures resolves mode, SSL, protocol and URL and fetches raw lines via returnValues. It
 * cuts the lines into unnamed rows of eight values. A null result or an exception sets
 * configError.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLXMLRegistry_cf extends GenericTest {

	/**
	 * Appended to url after a slash in the WAR-mode request.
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
	 * Lets the resolved URL and protocol be printed only on the first computeMeasures run of an
	 * instance.
	 */
	private	 boolean isFirstTimeForDisplay	=true;	
	/**
	 * Sent by both returnValues paths in place of trgtHost and port; filled from those when unset.
	 */
	private  String adminServerHost = null;	
	private  String adminServerPort = null;

	/**
	 * Turned on only in local mode with SSL and a real ssl_trust_key_store value; it decides
	 * whether the trust-store fields reach WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;		
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType    = null;
	String customTrustKeyStorePassPhrase = null;
	

	public WLXMLRegistry_cf (String[] args){
		super(args);
		reportAndTestName    =reportingName+":"+entity;	
		try{
			setMeasureCount(8);
			setConfigInfoTestFlag(false);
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
			    // Done before any request is built, so both paths send this result rather than the
			    // raw parameter value.
			    password = EgCrypt.encrypt(password, true);
			}
			ssl    = getValueForParam("ssl");			
			url       = getValueForParam("url");

			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			// null, blank or 'none' all fall back to the target host; the port follows the same
			// rule below.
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
			// Only logged; the instance keeps whatever was read before the failure.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}
	
	/**
	 * Each run re-checks mode and SSL; a null list or any exception sets configError and adds no
	 * rows.
	 */
	public void computeMeasures(Hashtable argsHashTable) {
		try {					
			// Null means WAR mode; only a value other than 'Yes' or 'true', in any case, selects
			// the local jar.
			if( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")){
				b_useWarFile = true;	
			}else{
				b_useWarFile  = false;
				// Re-read each run so '/weblogic.jar' is appended to the directory only once, not
				// stacked onto the previous run's result.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
					weblogicJarLoc ="";
				weblogicJarLoc= WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\" , "/");
				weblogicJarLoc = weblogicJarLoc+ "/weblogic.jar";

				System.out.println( reportAndTestName+ " weblogicJarLoc  "+ weblogicJarLoc);
				// Only the text 'true', in any case, enables SSL here.
				if(ssl != null)
					isSsl = new Boolean(ssl).booleanValue();

				if(isSsl){
					
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
					// 'none', 'null' and blank count as unset and leave useSSLTrustStoreFlag
					// false.
					if( wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") &&  !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0){
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}
					else{
						useSSLTrustStoreFlag = false;
					}

					// Name, type and pass phrase are trimmed when set but otherwise passed on
					// unchanged, including null or 'none'.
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

			// Repeated outside the local-mode block so WAR mode also gets isSsl.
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
			ArrayList valueList = returnValues();			
			if (valueList != null) {
				int max = valueList.size();
				ArrayList row=new ArrayList();					
				int count = 0;

				// Only '[eG_Measure]' lines count; every eight values form one row. For example,
				// sixteen such lines give two rows, while a trailing group of fewer than eight
				// values is not added.
				for (int i = 0; i < max; i++) {
					String valueLine = ((String)valueList.get(i)).trim();
					int lineSize = valueLine.length();
					if (valueLine.startsWith("[eG_Measure]")){
						// 12 is the length of '[eG_Measure]', so only the value after it is kept.
						row.add(valueLine.substring(12,lineSize));
						count++;							
					}
					// Checked after every line, so other lines in between do not break a group.
					if(count ==8){
						System.out.println(reportAndTestName+ " =====> "+ row) ;
						addNewMeasure(row );
						row=new ArrayList();
						count =0;
					}				
				}
			}else{
				// Reached when returnValues returned null after bad arguments or an exception.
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
	 * Yields the raw lines from hitJSP or executeProgramWL, or null when local-mode arguments are
	 * incomplete or anything throws.
	 */
	private ArrayList returnValues(){
		ArrayList valueList = new ArrayList();
		try {
			if(b_useWarFile){
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf client = new HitJSP_cf();				
				client.setReportAndTestName( reportAndTestName );
				// The password alone is URL-encoded; the logged variant masks it so the URL can be
				// tried by hand.
				String urlParams = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+ EgURLEncoder.encode(password, "UTF-8") +"&method=getWLXMLRegistry_cf";
				String enc_urlParams = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLXMLRegistry_cf" ;
				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+enc_urlParams) ;
				valueList =  client.hitJSP(urlParams,  "WLXMLRegistry_cf", isSsl, timeout);
				return valueList;
			}else{	
				// Validates host, port and user as non-blank and password as non-null, though the
				// request goes to adminServerHost and adminServerPort.
				if(host != null  && host.trim().length() != 0 && port != null &&  port.trim().length() != 0 && user != null &&  user.trim().length() != 0  && password != null ){
					WLCommandExecute wlCom = new WLCommandExecute();
					System.out.println( reportAndTestName+ "  ===> calling WLCommandExecute  ");
					//Setting trust store parameters here 
					if(useSSLTrustStoreFlag){
							wlCom.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType, customTrustKeyStorePassPhrase);
							System.out.println(reportingName + ":" +  entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}
					return wlCom.executeProgramWL(weblogicJarLoc,  adminServerHost, adminServerPort, user, password, protocol ,"getWLXMLRegistry_cf" );
				}else{
					logToErrorFile("Error", reportAndTestName,"Invalid arguments " + host +" " + port +" " + user);
				}
			}
		} catch(Exception ex) {
			System.out.println("Exception: WLXMLRegistry_cf.returnValues():" + ex.toString());
			ex.printStackTrace();			
		}
		return null;
	}	
	
	/**
	 * Runs a single pass from command-line arguments; the empty table is never read.
	 */
	public static void main(String[] args) {
		WLXMLRegistry_cf test = new WLXMLRegistry_cf(args);
		test.computeMeasures(new Hashtable());
	}
}

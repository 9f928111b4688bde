/*
 * Collects named seven-measure rows through the `getWLMailSession_cf` method by one of two routes:
 * an HTTP request to a JSP on the WebLogic side, or a `WLCommandExecute` run against
 * `weblogic.jar` over t3 or t3s. The constructor reads the parameters into fields.
 * `computeMeasures` chooses the route, derives SSL, protocol and URL, and calls `returnValues` for
 * the raw response lines. Lines tagged `[eG_Info]` set the current row name. Each six
 * `[eG_Measure]` values are then added under that name. The fields carry state between these
 * steps, so `returnValues` relies on `computeMeasures` having set `b_useWarFile`, protocol, url
 * and the trust-store fields.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each run can add several rows, each under the name from the preceding `[eG_Info]` line.
 */
public class WLMailSession_cf extends GenericTest {
    
    /**
     * Constructor
     * @param args Command line arguments
     */
    public WLMailSession_cf(String args[]) {
        // The base constructor runs first, so `reportingName` and `entity` are ready for the next
        // line.
        super(args);

	// Set before the try block so the error log in the catch has the prefix too.
	reportAndTestName = reportingName+":"+entity;
		
        // A failure while reading parameters is only logged; the instance keeps the fields set so
        // far.
        try {
            
            //Number of measures
            setMeasureCount(7);
            // Passes true here, and rows are later added with a name through the two-argument
            // `addNewMeasure`.
            setConfigInfoTestFlag(true);
            
            //Retreive the user name
            user = (getValueForParam("user"));
            
            //Retreive the password
            password = (getValueForParam("password"));
            
            // Stored as text; `computeMeasures` decides the route from it on each call.
            s_useWarFile = getValueForParam("useWarFile");
            
            //Retreive the host
            host = (getValueForParam("trgtHost"));
            
            //Retreive the port
            port = (getValueForParam("port"));
            
            //Retreive the property
            weblogicJarLoc = (getValueForParam("weblogicJarLocation"));

            //Retreive if the password is encrypted
            encryptPass = (getValueForParam("encryptPass"));
            
            // Only "true", in any case, replaces the password with the result of
            // `EgCrypt.encrypt(password, true)`, which both routes then send.
            if(encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
                password = EgCrypt.encrypt(password, true);
            }

            //Retreive if SSL is enabled
            ssl = (getValueForParam("ssl"));

            //Retreive the url
            url = (getValueForParam("url"));
            
            // Admin server settings choose the server both routes query.
            adminServerHost=getValueForParam("adminServerHost");
            adminServerPort=getValueForParam("adminServerPort");  
            
            if(adminServerHost ==null ||adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
                   adminServerHost=host;
                   System.out.println(reportAndTestName+ " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
            }else{
                System.out.println(reportAndTestName+ " adminServerHost:"+adminServerHost);
            }
            // The port falls back the same way. For example, "none" with port 7001 gives 7001.
            if(adminServerPort ==null ||adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")){
                adminServerPort=port;
                System.out.println(reportAndTestName+ " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
            }else{
                System.out.println(reportAndTestName+ "  adminServerPort :"+adminServerPort);
            }
            
            // The password is not included in this log line.
            System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+ "  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+encryptPass+" ssl :"+ssl+"  url :"+url);
            
        } catch (Exception me) {
                logToErrorFile("ERROR", reportAndTestName , me.getMessage());
        }
    }

    /**
     * Test specific logic for test results
     * @param measures Measures to be collected
     */
    @Override
    public void computeMeasures(Hashtable measures) {
        
        ArrayList measureList = null;
        int size;
        String data;
        int length;

        try {
            
            // A null value, "Yes" or "true" in any case selects the JSP route; anything else
            // selects the jar route.
            if( (s_useWarFile==null) || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ){

                //Use the war file (JSP) to collect the data
                b_useWarFile = true;
            }else{
                // The jar location is re-read on each call on this route.
                b_useWarFile = false;
                //Retreive the property
                weblogicJarLoc = (getValueForParam("weblogicJarLocation"));
                
                // A null or blank location becomes empty, giving a jar path of just
                // "/weblogic.jar".
                if(weblogicJarLoc ==null || weblogicJarLoc.trim().length()==0 ){
                    weblogicJarLoc = "";
                }
                // Backslashes turn into forward slashes before the jar name is appended. For
                // example, "D:\wl\lib" becomes "D:/wl/lib/weblogic.jar".
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar" ;
                System.out.println(reportAndTestName+ " weblogicJarLoc  "+weblogicJarLoc);
                
                // Only "true" in any case turns SSL on.
                if(ssl !=null ){
                    isSsl = new Boolean(ssl).booleanValue();
                }
                
                // Trust-store parameters are read only on the jar route with SSL enabled.
                if(isSsl ){
                    wlSSLTrustKeyStore = (getValueForParam("ssl_trust_key_store"));
                    System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
                    // Null, "none", "null" and blank count as unset, and this value alone sets the
                    // flag `returnValues` checks.
                    if(wlSSLTrustKeyStore !=null && (!wlSSLTrustKeyStore.equalsIgnoreCase("none")) && (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) &&  (wlSSLTrustKeyStore.trim().length()!=0)){
                        useSSLTrustStoreFlag = true;
                        wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
                        System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
                    }else{
                        useSSLTrustStoreFlag = false;
                    }
                    
                    // Unset file names stay as read, and only usable ones are trimmed.
                    customTrustKeyStoreFileName = (getValueForParam("custom_trust_key_store_file_name"));
                    System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
                    if(customTrustKeyStoreFileName !=null && (!customTrustKeyStoreFileName.equalsIgnoreCase("none")) && (!customTrustKeyStoreFileName.equalsIgnoreCase("null"))  && (customTrustKeyStoreFileName.trim().length()!=0)){
                        customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
                    }else{
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
                    }
                    
                    // The store type gets the same trimming rule as the file name.
                    customTrustKeyStoreType = (getValueForParam("custom_trust_key_store_type"));
                    System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
                    if(customTrustKeyStoreType !=null && (!customTrustKeyStoreType.equalsIgnoreCase("none")) && (!customTrustKeyStoreType.equalsIgnoreCase("null"))  && (customTrustKeyStoreType.trim().length()!=0)){
                        customTrustKeyStoreType = customTrustKeyStoreType.trim();
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
                    }else{
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
                    }
                    
                    customTrustKeyStorePassPhrase = (getValueForParam("custom_trust_key_store_pass_phrase"));
                    // Only whether the pass phrase is null appears in the log; its text is masked.
                    System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase != null ? "*********" : null));
                    if(customTrustKeyStorePassPhrase !=null && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null"))  && (customTrustKeyStorePassPhrase.trim().length()!=0)){
                        customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
                    }else{
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
                    }
                }
            }
            // Parsed again because the JSP route skips the earlier parse.
            if(ssl !=null){
                isSsl = new Boolean(ssl).booleanValue();
            }
            
            // Needed when a URL was configured, because only the URL-building block below sets the
            // protocol otherwise.
            if(isSsl ){
                protocol ="t3s";
            }
            if(url == null || url.equals("") || url.equalsIgnoreCase("none")){
                tempHost = IPV6Helper.getValidIPAddress(host);
                if(isSsl ){
                    url =  "https://" +  tempHost+":"+port;
                    protocol ="t3s";
                }else{
                    url = "http://" +  tempHost+":"+port;
                    protocol ="t3";
                } 
            }
           // Prints URL and protocol on the first call only.
           if(isFirstTimeForDisplay){ 
               System.out.println("URL :"+url);
               System.out.println(reportAndTestName+ " : protocol "+protocol +"  isSsl"+isSsl);
               isFirstTimeForDisplay = false;
           }
            // Uses the route and connection fields prepared above.
            measureList = returnValues();
            
            if(measureList !=null) {
                //Retreive the size of the list
                size = measureList.size();
				
                // Values for the current row; it is replaced after each six values.
                ArrayList temp = new ArrayList();
                // Stays null until the first `[eG_Info]` line, so values before any name line are
                // added with a null name.
                String measureName = null;
                int index =-1;
                int valueAdded = 0;
                
                for(int i=0 ; i< size ; i++) {
                    data = ((String)measureList.get(i)).trim();
                    length = (data).length();
                    
                    // The 9 characters of "[eG_Info]" are removed, so "[eG_Info]MailA" names the
                    // following rows "MailA".
                    if( data.startsWith("[eG_Info]")) {
                        measureName = data.substring(9,length);
                    }else{
                        // The 12-character tag is removed, so "[eG_Measure]3" adds "3". Untagged
                        // lines add nothing.
                        if( data.startsWith("[eG_Measure]")) {
                            temp.add(data.substring(12,length));
                            valueAdded++;
                        }
                        // Checked on each non-info line. A new `[eG_Info]` line does not clear
                        // `temp`, so a row is added only once six values have built up, under the
                        // name current at that moment.
                        if(valueAdded ==6){
                            valueAdded = 0;
                            System.out.println(reportAndTestName+  " =====> "+ measureName+ " = "+temp);
                            addNewMeasure(measureName,temp);
                            temp = new ArrayList();
                        }
                    }
                }
            } else {
                // A null list from `returnValues` marks a configuration error.
                configError = true;
                System.out.println("ConfigError : "+reportAndTestName+  " =====>  measureList = "+measureList);
            }
        } catch (Exception e) {
            // Exceptions anywhere in the method also mark a configuration error, and are printed
            // and logged.
            configError = true;
            System.out.println("Exception: "+entity+".computeMeasures():" + e.toString());
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Collects the raw data through WLCommandExecute or the JSP and returns it to the calling method.
     * @return String list of data, or null on invalid arguments or failure.
     */
    private ArrayList returnValues() {
        // Starts empty and is replaced by the list returned from either route.
        ArrayList measureList = new ArrayList();

        try {

            // `b_useWarFile` is set by `computeMeasures` before this call.
            if(!b_useWarFile){
                // The jar route needs a non-blank host, port and user and a non-null password.
                // Otherwise it logs the values, without the password, and returns null.
                if ((host == null)||(host.trim().length()==0)||(port==null)||(port.trim().length()==0)||(user==null)||(user.trim().length()==0) || (password==null)) {
                    logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
                    return null;
                }
        
                WLCommandExecute wlExe = new WLCommandExecute();
                
                System.out.println(reportAndTestName+ "  ===> calling WLCommandExecute  ");
                
                // The trust store is passed only when a usable `ssl_trust_key_store` value was
                // found.
                if(useSSLTrustStoreFlag){
                    wlExe.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
                    System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
                }
                
                // Queries the admin server with the protocol chosen in `computeMeasures` and asks
                // for `getWLMailSession_cf`.
                measureList = wlExe.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLMailSession_cf");
            }else{
                System.out.println(reportAndTestName+ "  ===> calling jsp");
                //Calling the JSP URL
                HitJSP_cf hitJsp = new HitJSP_cf();
				
                // Shares this test's log prefix with the JSP helper.
                hitJsp.setReportAndTestName(reportAndTestName);
                // The password is URL-encoded as UTF-8; host, port and user are appended
                // unchanged.
                String urlString = url + "/" + jspPath+"?host="+adminServerHost
                                        +"&port="+adminServerPort+"&userName="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&method=getWLMailSession_cf";
                // Copy of the URL with the password masked, used only for the log line below.
                String urlStringToPrint = url + "/" + jspPath+"?host="+adminServerHost
                                        +"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLMailSession_cf";
                
                System.out.println(reportAndTestName+ "  Measure URL to hit manually in browser (replace password chars) :"+urlStringToPrint );
               //Parse the response of the JSP
                measureList = hitJsp.hitJSP(urlString, "WLMailSession_cf", isSsl, timeout);
            }
        } catch (Exception e) {
            // Any failure returns null rather than a partial list.
            System.out.println("Exception: WLMailSession_cf.returnValues():" + e.toString());
            e.printStackTrace();
            measureList = null;
        }
        
        return measureList;
    }
    
    /**
     * Runs one collection with an empty measures table, so the test can be started directly from
     * the command line.
     */
    public static void main(String args[]) {
        (new WLMailSession_cf(args)).computeMeasures(new Hashtable());
    }
    
     /**
     *  Jsp Page to hit get Operation
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";
    
    /**
     * Name of the host
     */
    private String host = "";
    
    /**
     * port to connect
     */
    private String port = "";

    /**
     * user name
     */
    private String user = "weblogic";

    /**
     * password of the user
     */
    private String password = "weblogic";
    
    /**
     * URL to connect to
     */
    private String url = "";
    
    /**
     * Version of the Weblogic
     */
    private int version = 0; 
    
    /**
     * Is SSL to be used
     */
    private boolean isSsl = false;     

    /**
     * Replaced by the `useWarFile` parameter in the constructor.
     */
    private String s_useWarFile = "Yes";
    
    //If war must be used for command execution
    private boolean b_useWarFile = true;
    
    //Weblogic jar location
    private String weblogicJarLoc = "";
    
    //If password is encrypted
    private String encryptPass = "";
             
    //If SSL is used for the connection
    private String ssl = "";
    
    //Protocol to be used for connection
    private String protocol = "t3";
    
    /**
     * The host after `IPV6Helper` processing, used only when building a missing URL.
     */
    private String tempHost = "";
    
    /**
     * Log prefix set once in the constructor.
     */
    private String reportAndTestName = null;

    /**
     * Cleared after the first `computeMeasures` call.
     */
    private boolean isFirstTimeForDisplay = true;
    
    /**
     * After construction these hold the configured admin server or the target host and port as
     * fallback.
     */
    private String adminServerHost = null;
    private String adminServerPort = null;
    /**
     * True only on the SSL jar route with a usable trust-store value.
     */
    boolean useSSLTrustStoreFlag = false;
    /**
     * These four values are filled only on the SSL jar route and passed together to
     * `setWebLogicSSLTrustKeyStore`.
     */
    String wlSSLTrustKeyStore = null;
    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;
}

/*
 * Collects five-value measure rows through the `getWLMachineDetails_cf` method by one of two
 * routes: an HTTP request to a JSP on the WebLogic side, or a `WLCommandExecute` run against
 * `weblogic.jar` using the t3 or t3s protocol. The constructor reads the test parameters into
 * fields. `computeMeasures` then picks the route, derives SSL, protocol and URL, and calls
 * `returnValues` for the raw response lines. It groups each five lines tagged `[eG_Measure]` into
 * one row for `addNewMeasure`. The fields carry state between these steps, so `returnValues`
 * depends on `computeMeasures` having set `b_useWarFile`, protocol, url and the trust-store fields
 * first.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Name of the test : WLMachineDetails
**/
public class WLMachineDetails_cf extends GenericTest {

    /**
     * Constructor
     * @param args Command line arguments
     */
    public WLMachineDetails_cf(String args[]) {
        // The base constructor runs first, so `reportingName` and `entity` are available on the
        // next line.
        super(args);

	// Built before the try block so that the error log in the catch and every later log line carry
	// the same prefix.
	reportAndTestName = reportingName+":"+entity;
		
        // Any exception while reading parameters is only logged, so the object still exists with
        // whatever fields were set before the failure.
        try {
            
            //Number of measures
            setMeasureCount(5);
            // Passes false here, and each row is later added through the one-argument
            // `addNewMeasure`.
            setConfigInfoTestFlag(false);
            
            //Retreive the user name
            user = (getValueForParam("user"));
            
            //Retreive the password
            password = (getValueForParam("password"));
            
            // Only stored here; `computeMeasures` turns it into `b_useWarFile` on each call.
            s_useWarFile = getValueForParam("useWarFile");
            
            //Retreive the host
            host = (getValueForParam("trgtHost"));
            
            //Retreive the port
            port = (getValueForParam("port"));
            
            //Retreive the property
            weblogicJarLoc = (getValueForParam("weblogicJarLocation"));

            //Retreive if the password is encrypted
            encryptPass = (getValueForParam("encryptPass"));
            
            // Only the exact text "true", in any case, triggers this. The password is then
            // replaced by the result of `EgCrypt.encrypt(password, true)`, and that result is what
            // both collection routes send.
            if(encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
                password = EgCrypt.encrypt(password, true);
            }

            //Retreive if SSL is enabled
            ssl = (getValueForParam("ssl"));

            //Retreive the url
            url = (getValueForParam("url"));
            
             // These two parameters choose the server that both routes query, which can differ
             // from `trgtHost` and port.
             adminServerHost=getValueForParam("adminServerHost");
             adminServerPort=getValueForParam("adminServerPort");
                
            if(adminServerHost ==null ||adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
                   adminServerHost=host;
                   System.out.println(reportAndTestName+ " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
            }else{
                System.out.println(reportAndTestName+ " adminServerHost:"+adminServerHost);
            }
            // Same fallback for the port. A blank value with port 7001 gives an `adminServerPort`
            // of 7001.
            if(adminServerPort ==null ||adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")){
                adminServerPort=port;
                System.out.println(reportAndTestName+ " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
            }else{
                System.out.println(reportAndTestName+ "  adminServerPort :"+adminServerPort);
            }
            
            // The password is left out of this log line.
            System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+ "  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+encryptPass+" ssl :"+ssl+"  url :"+url);

            
        } catch (Exception me) {
                // `getMessage` may be null for some exceptions, and that value goes to the log as
                // it is.
                logToErrorFile("ERROR", reportAndTestName , me.getMessage());
        }
    }

    /**
     * Test specific logic for test results
     * @param measures Measures to be collected
     */
    @Override
    public void computeMeasures(Hashtable measures) {
        
        // Holds the raw lines from `returnValues`; null from there means the collection failed.
        ArrayList measureList = null;
        int size;
        String data;
        int length;

        try {
            
            // A null value, "Yes" or "true" in any case selects the JSP route; any other value
            // selects the `weblogic.jar` route.
            if( (s_useWarFile==null) || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ){

                //Use the war file (JSP) to collect the data
                b_useWarFile = true;
            }else{
                // The jar route re-reads the jar location on each call, so a changed parameter
                // takes effect on the next run.
                b_useWarFile = false;
                //Retreive the property
                weblogicJarLoc = (getValueForParam("weblogicJarLocation"));
                
                // A null or blank location becomes empty, which later yields just "/weblogic.jar".
                if(weblogicJarLoc ==null || weblogicJarLoc.trim().length()==0 ){
                    weblogicJarLoc = "";
                }
                // Backslashes become forward slashes and the jar name is appended. For example,
                // "D:\wl\lib" becomes "D:/wl/lib/weblogic.jar".
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar" ;
                System.out.println(reportAndTestName+ " weblogicJarLoc  "+weblogicJarLoc);
                
                // `Boolean` parsing gives true only for "true" in any case, so "yes" or "1" leave
                // SSL off.
                if(ssl !=null ){
                    isSsl = new Boolean(ssl).booleanValue();
                }
                
                // Trust-store settings are read only on the jar route with SSL on; the JSP route
                // never reads them.
                if(isSsl ){
                    wlSSLTrustKeyStore = (getValueForParam("ssl_trust_key_store"));
                    System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
                    // Null, "none", "null" and blank all count as unset. Only this value decides
                    // whether `returnValues` passes the trust-store settings to
                    // `WLCommandExecute`.
                    if(wlSSLTrustKeyStore !=null && (!wlSSLTrustKeyStore.equalsIgnoreCase("none")) && (!wlSSLTrustKeyStore.equalsIgnoreCase("null")) &&  (wlSSLTrustKeyStore.trim().length()!=0)){
                        useSSLTrustStoreFlag = true;
                        wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
                        System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
                    }else{
                        useSSLTrustStoreFlag = false;
                    }
                    
                    // An unset file name is left as read and is only trimmed when usable. It still
                    // reaches `setWebLogicSSLTrustKeyStore` whenever the trust-store flag is true.
                    customTrustKeyStoreFileName = (getValueForParam("custom_trust_key_store_file_name"));
                    System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
                    if(customTrustKeyStoreFileName !=null && (!customTrustKeyStoreFileName.equalsIgnoreCase("none")) && (!customTrustKeyStoreFileName.equalsIgnoreCase("null"))  && (customTrustKeyStoreFileName.trim().length()!=0)){
                        customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
                    }else{
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
                    }
                    
                    // Same treatment as the file name: trimmed when usable, otherwise left as
                    // read.
                    customTrustKeyStoreType = (getValueForParam("custom_trust_key_store_type"));
                    System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
                    if(customTrustKeyStoreType !=null && (!customTrustKeyStoreType.equalsIgnoreCase("none")) && (!customTrustKeyStoreType.equalsIgnoreCase("null"))  && (customTrustKeyStoreType.trim().length()!=0)){
                        customTrustKeyStoreType = customTrustKeyStoreType.trim();
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
                    }else{
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
                    }
                    
                    customTrustKeyStorePassPhrase = (getValueForParam("custom_trust_key_store_pass_phrase"));
                    // The pass phrase is masked in the log. Only whether it is null shows.
                    System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase != null ? "*********" : null));
                    if(customTrustKeyStorePassPhrase !=null && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("none")) && (!customTrustKeyStorePassPhrase.equalsIgnoreCase("null"))  && (customTrustKeyStorePassPhrase.trim().length()!=0)){
                        customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
                    }else{
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
                    }
                }
            }
            // Recomputed here because the JSP route skips the earlier parse, yet both routes need
            // `isSsl`.
            if(ssl !=null){
                isSsl = new Boolean(ssl).booleanValue();
            }
            
            // Covers the case where a URL was configured, since the block below only sets the
            // protocol when it builds the URL.
            if(isSsl ){
                protocol ="t3s";
            }
            if(url == null || url.equals("") || url.equalsIgnoreCase("none")){
                // The host goes through `IPV6Helper.getValidIPAddress` before being placed in the
                // URL.
                tempHost = IPV6Helper.getValidIPAddress(host);
                if(isSsl ){
                    url =  "https://" +  tempHost+":"+port;
                    protocol ="t3s";
                }else{
                    url = "http://" +  tempHost+":"+port;
                    protocol ="t3";
                } 
            }
           // Prints the URL and protocol once per instance; the flag is cleared after the first
           // call.
           if(isFirstTimeForDisplay){ 
               System.out.println("URL :"+url);
               System.out.println(reportAndTestName+ " : protocol "+protocol +"  isSsl"+isSsl);
               isFirstTimeForDisplay = false;
           }
            // Runs the route chosen above, using the fields set in this method.
            measureList = returnValues();
            
            if(measureList !=null) {
                //Retreive the size of the list
                size = measureList.size();
				
                // Collects one row of values. It is replaced after each five values, so each row
                // holds exactly five entries.
                ArrayList temp = new ArrayList();
                int index =-1;
                int valueAdded = 0;
                
                for(int i=0 ; i< size ; i++) {
                    data = ((String)measureList.get(i)).trim();
                    length = (data).length();
                    
                    // Only tagged lines count; other response lines are skipped. The 12 characters
                    // of "[eG_Measure]" are removed, so "[eG_Measure]42" adds "42".
                    if( data.startsWith("[eG_Measure]")) {
                        temp.add(data.substring(12,length));
                        valueAdded++;
                        
                        // Five values form one row, matching the measure count set in the
                        // constructor. Trailing values that do not fill a row are not added.
                        if(valueAdded == 5){
                            System.out.println(reportAndTestName+  " =====> "+ temp);
                            addNewMeasure(temp);
                            temp = new ArrayList();
                            valueAdded =0;
                        }
                    }
                }
            } else {
                // A null list, from bad arguments or a failed call, marks the run as a
                // configuration error.
                configError = true;
                System.out.println("ConfigError : "+reportAndTestName+  " =====>  measureList = "+measureList);
            }
        } catch (Exception e) {
            // Any exception during setup, collection or parsing also marks a configuration error
            // and is both printed and logged.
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
        // Starts empty, but each route replaces it with the list returned by its call.
        ArrayList measureList = new ArrayList();

        try {
            
            // `b_useWarFile` must already be set by `computeMeasures`.
            if(!b_useWarFile){
                // The jar route requires a non-blank host, port and user and a non-null password.
                // Otherwise it logs the values, without the password, and returns null, which the
                // caller treats as a configuration error.
                if ((host == null)||(host.trim().length()==0)||(port==null)||(port.trim().length()==0)||(user==null)||(user.trim().length()==0)|| (password==null)) {
                    logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
                    return null;
                }
                     
                WLCommandExecute wlExe = new WLCommandExecute();
                 
                System.out.println(reportAndTestName+ "  ===> calling WLCommandExecute  ");
                 
                // The trust store is passed only when `computeMeasures` found a usable
                // `ssl_trust_key_store` value.
                if(useSSLTrustStoreFlag){
                    wlExe.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
                    System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
                }
                 
                // Connects to the admin server host and port, not `trgtHost`, with the protocol
                // from `computeMeasures`, and asks for the `getWLMachineDetails_cf` method.
                measureList = wlExe.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLMachineDetails_cf");
            }else{
                 System.out.println(reportAndTestName+ "  ===> calling jsp");
                //Calling the JSP URL
                HitJSP_cf hitJsp = new HitJSP_cf();
				
                // Gives the JSP helper the same log prefix as this test.
                hitJsp.setReportAndTestName(reportAndTestName);
                // Only the password is URL-encoded, as UTF-8; host, port and user are appended
                // unchanged.
                String urlString = url + "/" + jspPath+"?host="+adminServerHost
                                        +"&port="+adminServerPort+"&userName="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&method=getWLMachineDetails_cf";
                // Same URL with the password masked, built only for logging.
                String urlStringToPrint = url + "/" + jspPath+"?host="+adminServerHost
                                        +"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLMachineDetails_cf";
                
                // The logged URL contains the masked password, so it must be edited before manual
                // use.
                System.out.println(reportAndTestName+ "  Measure URL to hit manually in browser (replace password chars) :"+urlStringToPrint );
               //Parse the response of the JSP
                measureList = hitJsp.hitJSP(urlString, "WLMachineDetails_cf", isSsl, timeout);
            }
        } catch (Exception e) {
            // Any failure in either route returns null instead of a partial list.
            System.out.println("Exception: WLMachineDetails_cf.returnValues():" + e.toString());
            e.printStackTrace();
            measureList = null;
        }
        
        return measureList;
    }
    
    /**
     * Java main method for local testing of WLMachineDetails_cf.java
     * @param args Command line arguments
     */
    public static void main(String args[]) {
        (new WLMachineDetails_cf(args)).computeMeasures(new Hashtable());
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
     * Overwritten by the constructor with the `useWarFile` parameter, so this default only stays
     * when no constructor code runs.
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
     * The host as returned by `IPV6Helper`, used only to build a missing URL.
     */
    private String tempHost = ""; 
    
    /**
     * Log prefix of `reportingName` and `entity`, set once in the constructor.
     */
    private String reportAndTestName = null;
    
    /**
     * Cleared after the first `computeMeasures` call so the URL is printed only once.
     */
    private boolean isFirstTimeForDisplay = true;
    /**
     * After construction these hold either the configured admin server or the fallback to host and
     * port.
     */
    private String adminServerHost = null;
    private String adminServerPort = null;
    /**
     * True only when SSL is on, the jar route is used and a usable trust-store value was given.
     */
    boolean useSSLTrustStoreFlag = false;
    /**
     * These four values are read only on the SSL jar route and passed together to
     * `setWebLogicSSLTrustKeyStore`.
     */
    String wlSSLTrustKeyStore = null;
    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;
}

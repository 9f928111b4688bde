/*
 * Gathers IIOP details from an admin server as rows of 17 measures each and passes every full row
 * to addNewMeasure. The constructor reads the test parameters once. computeMeasures then picks one
 * of two fetch paths, works out the protocol and URL, and calls returnValues. returnValues either
 * runs a command through WLCommandExecute using weblogic.jar or requests a JSP through HitJSP_cf.
 * Both paths return text lines, and only lines carrying the measure marker are kept. A null result
 * from returnValues, or an exception, sets configError.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLIIOPDetails_cf extends GenericTest{
    /**
     * Path relative to url, used only on the JSP path; the query string is added in returnValues.
     */
    private String jspPath =  "egurkha/WeblogicConfig.jsp";  
    private String host = "";
    private String port = "" ;
    private String user = "weblogic";
    private String password = "weblogic" ;    
    private String url = "";    
    private int version = 0;    
    private boolean isSsl = false;
    private String s_useWarFile = "Yes" ;
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String encryptPass = "";
    private String ssl = "";
    private String protocol = "t3";
    /**
     * Holds host as returned by IPV6Helper.getValidIPAddress and is used only to build a default
     * URL when none is configured.
     */
    private String tempHost = "";
    private String reportAndTestName =   null ;
    /**
     * Cleared after the first computeMeasures call, so URL and protocol are printed once per
     * instance.
     */
    private boolean isFirstTimeForDisplay = true ;
    /**
     * Admin server target. The constructor falls back to trgtHost and port when these are blank or
     * "none", and returnValues always sends requests here rather than to host and port directly.
     */
    private String str_specificAdminServerHostIP = null ;
    private String str_specificAdminServerPort = null ;
    
    //For SSL Trust Store
    boolean useSSLTrustStoreFlag = false;
    /**
     * These are filled only when computeMeasures takes the jar path with ssl set. They reach
     * WLCommandExecute only while useSSLTrustStoreFlag is true.
     */
    String wlSSLTrustKeyStore = null;
    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;
    
    
  public WLIIOPDetails_cf (String args[]){
      super (args); 
      // Prefix used on most log lines; it is built from inherited fields after super has run.
      reportAndTestName = reportingName+":"+entity   ;

      try{         
         
         // Must equal the group size of 17 in the computeMeasures loop, or rows would be split
         // differently from what is declared.
         setMeasureCount(17);        
         
         //Sets configureTestDisplay
         setConfigInfoTestFlag (false) ;         
         
         user = getValueForParam("user");
         password = getValueForParam("password");
         
         s_useWarFile = getValueForParam("useWarFile");;
         host = getValueForParam("trgtHost");
         port = getValueForParam("port");
         weblogicJarLoc = getValueForParam("weblogicJarLocation");
         encryptPass = getValueForParam("encryptPass");
         // Only the value "true", in any case, runs the password through EgCrypt.encrypt.
         // Otherwise the parameter is used exactly as given.
         if ( encryptPass!= null && encryptPass.equalsIgnoreCase("true")) {
            password = EgCrypt.encrypt(password,true);
        }
        ssl = getValueForParam("ssl");
        url = getValueForParam("url");
         str_specificAdminServerHostIP = getValueForParam("adminServerHost");
         str_specificAdminServerPort = getValueForParam("adminServerPort");
         if(str_specificAdminServerHostIP ==null || str_specificAdminServerHostIP.trim().length()  ==0 || str_specificAdminServerHostIP.equalsIgnoreCase("none")) {
				str_specificAdminServerHostIP = host ;
				System.out.println(reportAndTestName+" adminServerHost value is null,"
				     + "So host value "+host +"  is assigned as adminServerHost "+str_specificAdminServerHostIP ) ;
			}else {
				System.out.println(reportAndTestName+" adminServerHost:"+str_specificAdminServerHostIP  );
			}
			
		 if(str_specificAdminServerPort==null || str_specificAdminServerPort.trim().length()  ==0 || str_specificAdminServerPort.equalsIgnoreCase("none")) {
				str_specificAdminServerPort = port ;
				System.out.println(reportAndTestName+" adminServerPort value is null,"
				     + "So port value "+port +"  is assigned as adminServerPort "+str_specificAdminServerPort ) ;
			}else {
				System.out.println(reportAndTestName+"  adminServerPort :"+str_specificAdminServerPort  );
			}   
         System.out.println(reportAndTestName+"  Inside constructor  =====>  "+
                            " s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+
                            " port :"+port+"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+encryptPass+
                            " ssl :"+ssl+"  url :"+url);
      }catch ( Exception ie) {
          // An exception here leaves the fields that were not yet read at their defaults, and
          // construction still completes.
          logToErrorFile("ERROR", reportAndTestName, ie.getMessage());
      }
  } // constructor ends
    
  @Override
  public void computeMeasures (Hashtable data4Dim) {
     
     try {   
          
           // A null value or "Yes"/"true" (any case) selects the JSP path. Any other value selects
           // the weblogic.jar path and re-reads its location.
           if(s_useWarFile == null) b_useWarFile = true ;
           else if(s_useWarFile.equalsIgnoreCase("Yes")
           || s_useWarFile.equalsIgnoreCase("true")){
              b_useWarFile = true ; 
           }else { 
            b_useWarFile = false ;
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) 
                weblogicJarLoc = "";
            // Backslashes become forward slashes before the jar name is appended. For example,
            // C:\wl\lib becomes C:/wl/lib/weblogic.jar, and an empty location gives /weblogic.jar.
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/"); 
            weblogicJarLoc = weblogicJarLoc+"/weblogic.jar" ;            
            System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
            
            // new Boolean(ssl) is true only for "true", ignoring case; every other string gives
            // false.
            if (ssl != null) isSsl = new Boolean(ssl).booleanValue();
            
            
            if(isSsl) {
                  //Get WLS server SSL trust certificate 
                  wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
                  System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
                  // A trust store counts as set only when it is non-null, non-blank and not "none"
                  // or "null". Only then does returnValues pass the trust settings on.
                  if(wlSSLTrustKeyStore != null && ( ! wlSSLTrustKeyStore.equalsIgnoreCase("none"))&& ( ! wlSSLTrustKeyStore.equalsIgnoreCase("null")) && wlSSLTrustKeyStore.trim().length() != 0) {
                        useSSLTrustStoreFlag = true ;
                        wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
                        System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);   
                  }  else  {
                      useSSLTrustStoreFlag = false;
                   }
                  
                  // Custom trust keystore settings of the local agent
                  customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
                  System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
                  // Valid values are trimmed. Invalid ones, including "none", are kept unchanged
                  // and are still forwarded with the trust store when the flag is set.
                  if(customTrustKeyStoreFileName != null && ( ! customTrustKeyStoreFileName.equalsIgnoreCase("none"))&& ( ! customTrustKeyStoreFileName.equalsIgnoreCase("null")) && customTrustKeyStoreFileName.trim().length() != 0) {
                         customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                         System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);   
                         } else{
                   System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is null or none   ");  
                  }
                  customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
                  System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
                  if(customTrustKeyStoreType != null && ( ! customTrustKeyStoreType.equalsIgnoreCase("none"))&& ( ! customTrustKeyStoreType.equalsIgnoreCase("null")) && customTrustKeyStoreType.trim().length() != 0) {
                        customTrustKeyStoreType = customTrustKeyStoreType.trim();
                        System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is "+customTrustKeyStoreType); 
                  }  else{
                      System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is null or none  ");
                   }
                  customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
                  // The passphrase is masked in every log line; only whether it is null shows.
                  System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
                  if(customTrustKeyStorePassPhrase != null && ( ! customTrustKeyStorePassPhrase.equalsIgnoreCase("none"))&& ( ! customTrustKeyStorePassPhrase.equalsIgnoreCase("null")) && customTrustKeyStorePassPhrase.trim().length() != 0) {
                        customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                        System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is "+"*********");   
                  }  else{
                   System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is null or none    "); 
                  }

               }//ends
                          
            
           }//ends
                                            
            // This runs for both paths, so isSsl also reflects ssl on the JSP path, which skipped
            // the block above.
            if (ssl != null) isSsl = new Boolean(ssl).booleanValue();
            
            if(isSsl) protocol = "t3s";            
            
            if(url == null || url.equals("")
              ||  url.equalsIgnoreCase("none")) {
              tempHost = IPV6Helper.getValidIPAddress(host);
              if(isSsl) {
                url = "https://" + tempHost + ":" + port;
                protocol = "t3s";
              }else {
                url = "http://" + tempHost + ":" + port;
                protocol = "t3";
              }
           }
            
            if ( this.isFirstTimeForDisplay) {
              System.out.println("URL :"+url);
              System.out.println(reportAndTestName+
                         " : protocol "+protocol+ "  isSsl"+isSsl); 
              isFirstTimeForDisplay = false;
            }                  
            
            
            ArrayList measureList = returnValues();                                
            
            if (measureList != null) {
               int size = measureList.size();
               ArrayList measures = new ArrayList();
               int start = -1;
               int countMeasures = 0 ;
               for (int i = 0; i < size; i++) {
                  String displayData = (String)measureList.get(i);
                  displayData = displayData.trim();
                  int len = displayData.length();

                  // The marker prefix is 12 characters, so substring(12) keeps only the value.
                  // Lines without the marker are skipped, and do not count toward a row.
                  if (displayData.startsWith("[eG_Measure]")) {
                     measures.add(displayData.substring(12, len));
                     // Every 17 marked values become one row. Values left over after the last full
                     // group are never added.
                     if ( ++countMeasures == 17) {
                        System.out.println(reportAndTestName+" =====> "+measures);
                        addNewMeasure(measures);
                        measures = new ArrayList();
                        countMeasures = 0;
                     }
                  }
               }   //  for loop Ends                  
            }  // measureList check condition ends
            else {
               // A null list means returnValues rejected its arguments or caught an exception.
               configError = true ;
               System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = "+measureList );
            }      
      } catch ( Exception ie) {
          configError = true ;
          System.out.println("Exception: "+entity  +".computeMeasures():"+ ie.toString()) ;
          logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ",ie.toString());
          ie.printStackTrace();
      }
  } // compute measures ends
  
  
  private ArrayList returnValues() {
      ArrayList list = new ArrayList() ;
      try {            
         if(! b_useWarFile){
             // The jar path needs a non-blank host, port and user and a non-null password.
             // Otherwise it logs and returns null, which leads computeMeasures to set configError.
             if(host == null || host.trim().length() == 0 ||
               port == null || port.trim().length() == 0 || 
               user == null || user.trim().length() == 0 || 
               password == null ){
                 logToErrorFile("Error", reportAndTestName,"Invalid arguments "+host+" "+port+" "+user) ;
                    return null;
            }                            
            
                // Calling method
                WLCommandExecute execObj = new WLCommandExecute();
                System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
                // The trust store is applied before executeProgramWL because the flag was set
                // during computeMeasures for this call.
                if(useSSLTrustStoreFlag) {
                     execObj.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType,customTrustKeyStorePassPhrase);
                     System.out.println(reportingName+":"+entity +" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore); 
                
                }
                // The last argument names the remote operation. Credentials and the admin host and
                // port are passed as they stand.
                return execObj.executeProgramWL(weblogicJarLoc, str_specificAdminServerHostIP, str_specificAdminServerPort, user, password,protocol,"getWLIIOPDetails_cf");
                             
         } else {
             System.out.println(reportAndTestName+"  ===> calling jsp");
			 HitJSP_cf jspTest = new HitJSP_cf();
			 jspTest.setReportAndTestName( reportAndTestName ) ;         
			 // Two URLs are built. actualURL carries the UTF-8 URL-encoded password and is the one
			 // requested. actualURL_new replaces the password with asterisks and is only logged.
			 // Host, port and user are not encoded.
			 String actualURL =  url+"/"+ jspPath + "?host=" + str_specificAdminServerHostIP + "&port="+str_specificAdminServerPort;
			 actualURL = actualURL+"&userName=" + user + "&password="+EgURLEncoder.encode(password,"UTF-8")+"&method=getWLIIOPDetails_cf";
			 String actualURL_new = url +"/"+ jspPath + "?host=" + str_specificAdminServerHostIP + "&port="+str_specificAdminServerPort;
			 actualURL_new = actualURL_new + "&userName=" + user + "&password="+ "*********"+ "&method=getWLIIOPDetails_cf";
			 System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+actualURL_new ) ;
			 // timeout is an inherited field and is passed through unchanged along with isSsl.
			 return jspTest.hitJSP(actualURL , "WLIIOPDetails_cf", isSsl,timeout);
						
         }    
      }catch (Exception ie) {
         // Returning null here makes computeMeasures set configError instead of adding partial
         // rows.
         System.out.println("Exception: WLIIOPDetails_cf.returnValues():"+ ie.toString()) ;
         ie.printStackTrace();
         return null;
      }
  } // returnValues ends    
    
  /**
   * Builds the test from command-line parameters and runs one computeMeasures pass with an empty
   * table.
   */
  public static void main (String args[]) {
     new WLIIOPDetails_cf(args).computeMeasures(new java.util.Hashtable());
  }
    
} // class ends

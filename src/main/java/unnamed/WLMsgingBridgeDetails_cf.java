/*
 * Collects WebLogic messaging bridge settings for one server and hands each bridge's values to the
 * base class through addNewMeasure. The constructor reads the connection parameters once. Each
 * computeMeasures call then picks one of two sources, settles protocol and URL, and calls
 * returnValues. The sources are a direct weblogic.jar run via WLCommandExecute, or an HTTP request
 * to a JSP via HitJSP_cf. The returned text lines are parsed as a name line followed by groups of
 * eighteen value lines. returnValues reads fields set by computeMeasures, so computeMeasures must
 * run first.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLMsgingBridgeDetails_cf extends GenericTest{
	

	
	/**
	 * Joined to the base url with a slash, so no leading slash is needed here.
	 */
	private  String jspPath = "egurkha/WeblogicConfig.jsp"; 
	private String host ="";
	private String port ="";
	private String user = "weblogic";
	private String password = "weblogic";
    private String url =""; 
    private int version = 0;
    private boolean isSsl = false;

    // by default the monitor runs through the jsp
    private String  s_useWarFile= "Yes";
    /**
     * Selects the source in returnValues. It is recomputed from s_useWarFile on every
     * computeMeasures call.
     */
    private boolean b_useWarFile= true;
    private  String weblogicJarLoc =  "";
 
    /**
     * Only "true", ignoring case, makes the constructor pass password through EgCrypt.encrypt.
     * That changed value is sent on both paths.
     */
    private String encryptPass = "";
	
	// protocol to use, may be overridden by the ssl setting
	private String ssl ="";	
	private String protocol = "t3";	
	
	
	/**
	 * Set once as reportingName:entity and used as the log prefix and as the tag handed to
	 * HitJSP_cf.
	 */
	private  String reportAndTestName = null;
	/**
	 * Limits printing of the URL and protocol to the first computeMeasures call.
	 */
	private boolean isFirstTimeForDisplay = true;
	/**
	 * These are the host and port sent to the server on both paths. They default to trgtHost and
	 * port when blank or "none".
	 */
	private String adminServerHost=null;
	private String adminServerPort=null;
	
	// properties for the SSL trust store
	
	boolean useSSLTrustStoreFlag=false; // default
	/**
	 * Filled only when direct mode and SSL are both on. Only a usable ssl_trust_key_store value
	 * sets useSSLTrustStoreFlag. The custom values travel with it even if left null or "none".
	 */
	String wlSSLTrustKeyStore =null;
	String customTrustKeyStoreFileName=null;
	String customTrustKeyStoreType=null;
	String customTrustKeyStorePassPhrase=null;

		
 /**
  * Reads all parameters once. On an exception it only logs, and fields not yet read keep their
  * defaults.
  */
 public WLMsgingBridgeDetails_cf(String args[])
 {
   super(args);
   
   // Uses base-class fields, which super(args) has set by this point.
   reportAndTestName = reportingName + ":" + entity;
   
  
    try{
    	setMeasureCount(19);
    	setConfigInfoTestFlag(true);
    	
    	
      user = getValueForParam("user");  
  	  password = getValueForParam("password");
  	  
  	  s_useWarFile= getValueForParam("useWarFile");
  	  
      host = getValueForParam("trgtHost");
      port = getValueForParam("port");
      
      weblogicJarLoc = getValueForParam("weblogicJarLocation");
      encryptPass = getValueForParam("encryptPass");
	  
      // encrypt the password if requested
      if(encryptPass!= null && encryptPass.equalsIgnoreCase("true"))
    	password = EgCrypt.encrypt(password,true);
     
      ssl = getValueForParam("ssl");
      url = getValueForParam("url");
      
      adminServerHost = getValueForParam("adminServerHost");
      adminServerPort = getValueForParam("adminServerPort");
    	       	 
      // Example: adminServerHost blank with trgtHost h2 gives adminServerHost h2. The port below
      // falls back the same way.
      if(adminServerHost != null && adminServerHost.trim().length() != 0 && !adminServerHost.equalsIgnoreCase("none"))
      	System.out.println(reportAndTestName + " adminServerHost:"+adminServerHost);        
       else
       {
       	 adminServerHost = host;
       	 System.out.println(reportAndTestName + " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);	
       }
      
      if(adminServerPort != null && adminServerPort.trim().length() != 0  && !adminServerPort.equalsIgnoreCase("none"))
      {	
    	  System.out.println(reportAndTestName + "  adminServerPort :"+adminServerPort  );    
      }
    	 else
      {
       	adminServerPort= port;
      	System.out.println(reportAndTestName + " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);	
      }
            
      System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :"+s_useWarFile +
    		              "  trgtHost:"+ host +	 " port :"+port + "  weblogicJarLoc :"+ weblogicJarLoc  +
    		              "   encryptPass :"+encryptPass +  " ssl :"+ssl + "  url :"+ url);
      
    }catch(Exception e){
			logToErrorFile("ERROR",reportAndTestName, e.getMessage());          	
    }
   
 }
	

 /**
  * The hashtable argument is not read. Any exception sets configError and is logged rather than
  * propagated.
  */
 @Override
 public void computeMeasures(Hashtable hashtable)
 {
  try{
      // Direct mode is chosen only when useWarFile is set and is neither "Yes" nor "true" ignoring
      // case. A null value keeps the JSP path.
      if(s_useWarFile != null && !s_useWarFile.equalsIgnoreCase("Yes") &&  !s_useWarFile.equalsIgnoreCase("true"))
      {
        b_useWarFile= false;  // run through WLCommandExecute
     	
        // Read afresh each call so the appended "/weblogic.jar" does not pile up across calls.
        // Example: D:\wl\lib becomes D:/wl/lib/weblogic.jar.
        weblogicJarLoc = getValueForParam("weblogicJarLocation");
    	if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
    	   weblogicJarLoc = "";
    	
    	// use forward slashes in the path
    	weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");    	
	    
	    // weblogic.jar inside the given location
	    weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
	    System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
	   
	     // new Boolean(String) gives true only for "true" in any case; every other value, such as
	     // "on", gives false.
	     if(ssl !=null)
	    	 isSsl = new Boolean(ssl);

	     if(isSsl){    	   	      
	    	 
	    	// To check for the property ssl_trust_key_store, we are getting the value for the same.
	  	    wlSSLTrustKeyStore=getValueForParam("ssl_trust_key_store");
	  	    System.out.println(reportingName + ":" +entity + " :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
	    	// Usable means non-null, not blank, and neither "none" nor "null". Each custom value
	    	// below is checked the same way.
	    	if(wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0)
			{ 
				useSSLTrustStoreFlag=true;
				wlSSLTrustKeyStore=wlSSLTrustKeyStore.trim();
				System.out.println(reportingName + ":" +entity + " :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
	    	}
		    else
			   useSSLTrustStoreFlag=false;
	    	    	
	    	// To check for the property custom_trust_key_store_file_name, we are getting the value for the same.
	    	customTrustKeyStoreFileName=getValueForParam("custom_trust_key_store_file_name");
	    	System.out.println(reportingName + ":" +entity + " :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
	    	if(customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0)
			{
	    		customTrustKeyStoreFileName=customTrustKeyStoreFileName.trim();
				System.out.println(reportingName + ":" +entity + " :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
	    	}
		    else
			   System.out.println(reportingName + ":" +entity + " :  customTrustKeyStoreFileName is null or none   ");
	    	
	    	
	    	// To check for the property custom_trust_key_store_type, we are getting the value for the same.
	    	customTrustKeyStoreType=getValueForParam("custom_trust_key_store_type");
	    	System.out.println(reportingName + ":" +entity + " :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
	    	if(customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0)
			{
	    		customTrustKeyStoreType=customTrustKeyStoreType.trim();
				System.out.println(reportingName + ":" +entity + " :  customTrustKeyStoreType is "+customTrustKeyStoreType);
	    	}
		    else
			   System.out.println(reportingName + ":" +entity + " :  customTrustKeyStoreType is null or none  ");
	    	
	    	
	    	// To check for the property custom_trust_key_store_pass_phrase, we are getting the value for the same.
	    	customTrustKeyStorePassPhrase=getValueForParam("custom_trust_key_store_pass_phrase");
	    	// Only whether the pass phrase is null is logged; its text is masked.
	    	System.out.println(reportingName + ":" +entity + " :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
	    	if(customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0)
			{
	    		customTrustKeyStorePassPhrase=customTrustKeyStorePassPhrase.trim();
				System.out.println(reportingName + ":" +entity + " :  customTrustKeyStorePassPhrase is "+"*********");
	    	}
		    else
			   System.out.println(reportingName + ":" +entity + " :  customTrustKeyStorePassPhrase is null or none    ");
	    	
	    	
	     }//end of ssl if   
     
      }
     else 
        b_useWarFile= true;  // run through the jsp
      
      // Repeated here so the JSP path, which skips the block above, also sets isSsl and switches
      // protocol to t3s.
      if(ssl !=null)
    	 isSsl = new Boolean(ssl);
 
      //to override
      if(isSsl)
    	protocol = "t3s";  
      
      // form the full url if none is given
 	 if(url == null || url.equals("") || url.equalsIgnoreCase("none"))
	 {
	   if(isSsl)
       {
      	  url = "https://"+host+":"+port;
       	  //to override
       	  protocol = "t3s";        
      	}
      	else
        {
      	  url = "http://"+host+":"+port;
      	  //to override -> default
      	  protocol = "t3";        
        }	
	 }
      
  	 if(isFirstTimeForDisplay)
  	 {  	   
  		System.out.println("URL :" + url);
  		System.out.println(reportAndTestName + " : protocol "+ protocol + "  isSsl" + isSsl);
  		isFirstTimeForDisplay = false;
  	 }
  	 
	 // Null from returnValues marks a configuration error below.
	 ArrayList list = returnValues();
	 if(list != null) 
	 {
	   int size = list.size();
       
	   ArrayList measureList = new ArrayList(); 
	   String mgrName =null;
	   int interval =-1;
	   // c counts value lines since the last flush. mgrName keeps the latest info name.
	   int c = 0;	   
       
		// an [eG_Info] line names the descriptor, the [eG_Measure] lines after it hold its values
		for(int i = 0; i < size; i++)
		{   
		  String val = ((String)((String)list.get(i)).trim());
		  int length = val.length();
		 		   
		  if(val.startsWith("[eG_Info]"))
	      {	    
	    	 // The 9-character info prefix is cut off, leaving the bridge name.
	    	 String str = val.substring(9,length);
			 mgrName = str;
		  }	
		  else
		  {
		    if(val.startsWith("[eG_Measure]"))
		    {
		      // The 12-character measure prefix is cut off, leaving the value.
		      String str = val.substring(12,length);
		      measureList.add(str);
		      c++; 
		    } 		    
		    // After every eighteenth value line, the name and its eighteen values go to
		    // addNewMeasure and a new list is started. Value lines beyond the last full group of
		    // eighteen are not passed on.
		    if(c==18)
		    {
		      c =0;
               
		      System.out.println(reportAndTestName + " =====> " + mgrName + " = " + measureList);
		      addNewMeasure(mgrName,measureList);
		      measureList = new ArrayList(); 
		    }		     
		  }
		}//for loop
	 } 
	 else
	 {   
		configError = true;
		System.out.println("ConfigError : "+reportAndTestName+ " =====>  measureList = "+list);
	 }
      
	}catch(Exception e)
	{   
		configError = true;
		System.out.println("Exception: " + entity +".computeMeasures():" + e.toString());
		logToErrorFile("ERROR", reportAndTestName +": in computeMeasures() " , e.toString());
		e.printStackTrace();
	}
 }
 
 /**
  * Fetches raw lines from the chosen source. Returns null on missing host, port, user or password
  * in direct mode, or on any exception. Depends on fields that computeMeasures sets first.
  */
 private ArrayList returnValues(){
  
	 ArrayList matchedList = new ArrayList();	 
	 
	    try{
	    	if(!b_useWarFile)
	    	{
	    	 if(host != null && host.trim().length() != 0 && port != null && 
	    			 port.trim().length() != 0 && user != null && user.trim().length() != 0 && 
	    			 password != null){    	   
	    	
	    	  WLCommandExecute c = new WLCommandExecute();
	    	  System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  "  );
	    	  // ssl truststore properties
	    	  if(useSSLTrustStoreFlag)
	    	  {
	    		  // The trust store settings go onto this executor instance before
	    		  // executeProgramWL runs on it.
	    		  c.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
	    		  System.out.println(reportingName + ":" +entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
	    	  }
	    	  // The same method name is sent on both paths; on the JSP path it is the method query
	    	  // parameter.
	    	  String measureName ="getWLMsgingBridgeDetails_cf";
	    	  
	    	  return c.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,user, password,protocol,measureName);
	    	
		   }				
	    	 else
	    	{ 
				logToErrorFile("Error",reportAndTestName, "Invalid arguments " + host+" "+ port+ " "+ user);
				return null;
			}
		   }else {
			     System.out.println(reportAndTestName + "  ===> calling jsp"  );
			     HitJSP_cf hit = new HitJSP_cf();
				 hit.setReportAndTestName(reportAndTestName);  
			     
				 String measureName ="getWLMsgingBridgeDetails_cf";
								   
			     // The password is URL-encoded as UTF-8 and the other values are inserted as they
			     // are. The logged copy hides the password.
			     String urlPart = url+ "/" + jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&method="+measureName;
				 String urlPartToDisplay = url+ "/" + jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+ "*********"+ "&method="+measureName;
				 System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + urlPartToDisplay  );

			     // hitJSP's result, null included, is returned unchanged.
			     matchedList = hit.hitJSP(urlPart,"WLMsgingBridgeDetails_cf", isSsl ,timeout);
		
		   }
	    }catch(Exception ex){
         
	    System.out.println("Exception: WLMsgingBridgeDetails_cf.returnValues():" + ex.toString());	
		ex.printStackTrace();
	    return null;
	    } 	
		return matchedList;
 	}
 	
 /**
  * Creates the test from command-line arguments and runs a single pass with an empty table.
  */
 public static void main(String args[])
 {
  WLMsgingBridgeDetails_cf obj = new WLMsgingBridgeDetails_cf(args);
  obj.computeMeasures(new Hashtable());
 }
    
}

/*
 * Requests the getWLJDBCSystemResources_cf result from a WebLogic admin server and turns it into
 * named rows of nine values. The constructor reads the parameters and resolves the admin host and
 * port, using the target host and port when they are missing. computeMeasures chooses the jar or
 * JSP transport, settles SSL, protocol and URL, and then calls returnValues. That returns tagged
 * text lines from WLCommandExecute or HitJSP_cf, and computeMeasures cuts them into rows that are
 * printed and handed to addNewMeasure unchanged.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJDBCSystemResources_cf
extends GenericTest
{
/**
 * Placed after the base url and a slash to address the JSP in the request.
 */
private String jspPath = "egurkha/WeblogicConfig.jsp";
private String host = "";
private String port = "";
/**
 * Overwritten in the constructor; kept only when parameter reading throws earlier.
 */
private String user = "weblogic";
private String password = "weblogic";
private String url = "";
private int version = 0;
/**
 * Parsed from the ssl text, where only "true" in any letter case counts as true.
 */
private boolean isSsl = false;
/**
 * Text form of the transport choice; true or Yes selects the JSP, anything else the jar.
 */
private String s_useWarFile = "Yes";
private boolean b_useWarFile = true;
private String weblogicJarLoc = "";
private String encryptPass = "";
private String ssl = "";
/**
 * Switched to t3s whenever isSsl is true; only the jar transport uses it.
 */
private String protocol = "t3";
/**
 * Holds the host after IPV6Helper handling, used only when a url has to be built.
 */
private String tempHost = "";
private String reportAndTestName = null;
/**
 * Limits the URL and protocol printout to the first computeMeasures call.
 */
private boolean isFirstTimeForDisplay = true;

/**
 * Resolved once in the constructor; every request uses these in place of host and port.
 */
private String adminServerHost =  null;
private String adminServerPort = null;

     //SSL trust store settings
    boolean useSSLTrustStoreFlag = false;

    String wlSSLTrustKeyStore = null;
    //Supporting custom trusted key store e.g  demotruststore
    String customTrustKeyStoreFileName = null;
    //Supporting custom trusted key store type e.g  JKS
    String customTrustKeyStoreType = null;
    //Supporting custom trusted key store password  phrase
    String customTrustKeyStorePassPhrase = null;

public WLJDBCSystemResources_cf(String args[])
{
super(args);
// Needs the fields set by super, so it comes right after that call; prefixes all log output.
reportAndTestName  = reportingName+":"+entity;
try
	{
	setMeasureCount(10);
        setConfigInfoTestFlag(true);
	user = this.getValueForParam("user");
	password = this.getValueForParam("password");
	s_useWarFile = this.getValueForParam("useWarFile");
	host = this.getValueForParam("trgtHost");
	port = this.getValueForParam("port");
    weblogicJarLoc = this.getValueForParam("weblogicJarLocation");
    encryptPass = this.getValueForParam("encryptPass");
    // With encryptPass "true" in any case, the password is replaced by its encrypted form before
    // any request uses it.
    if(encryptPass != null && encryptPass.equalsIgnoreCase("true"))
    {
    	password = EgCrypt.encrypt(password,true);
    }
    ssl = this.getValueForParam("ssl");
    url = this.getValueForParam("url");

    adminServerHost = this.getValueForParam("adminServerHost");
    adminServerPort = this.getValueForParam("adminServerPort");

		// Null, blank and "none" in any case all fall back: an adminServerHost of "" with trgtHost
		// "db-host" gives "db-host".
		if( adminServerHost != null &&  adminServerHost.trim().length() != 0 && !adminServerHost.equalsIgnoreCase("none") )
		{
			System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost );
		}
		else
		{
			adminServerHost =  host ;
			System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
		}

		if( adminServerPort != null &&  adminServerPort.trim().length() != 0 && !adminServerPort.equalsIgnoreCase("none") )
		{
			System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort );
		}
		else
		{
			adminServerPort =  port ;

			System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
		}


	    System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+ port +"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :" + encryptPass + " ssl :"+ssl+"  url :"+url);
	}
	catch(Exception e)
	{
		// Errors are only logged; fields read before the failure keep their values.
		logToErrorFile("ERROR", reportAndTestName, e.getMessage());
	}
}

public void computeMeasures(Hashtable measurehash)
{
try
	{
	// A null useWarFile is treated as Yes.
	if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") )
	{
        	b_useWarFile = true;
	}
	else
	{

		b_useWarFile = false;
		weblogicJarLoc = this.getValueForParam("weblogicJarLocation");

		if(weblogicJarLoc == null  || weblogicJarLoc.trim().length() == 0)
		{
			weblogicJarLoc = "";
		}
		// Backslashes become slashes and the jar name is appended, so "D:\wl\lib" becomes
		// "D:/wl/lib/weblogic.jar".
		weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\","/");
		weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
		System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
		// SSL has to be known here because the trust store parameters are read only when it is on.
		if(ssl != null)
		{
			isSsl = new Boolean(ssl).booleanValue();
		}
		if(isSsl)
		{
			/*To support trusted key store  tag logic start */ 			
			wlSSLTrustKeyStore = this.getValueForParam("ssl_trust_key_store");
			System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
			// "none", "null", blank or null leave the flag false, so no trust store is set on the
			// executor.
			if(wlSSLTrustKeyStore == null ||  wlSSLTrustKeyStore.equalsIgnoreCase("none") || wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0)
			{
				useSSLTrustStoreFlag = false ;
			}
			else
			{
				useSSLTrustStoreFlag = true ;
				wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim() ;
				System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
			}
			
			//Custom trusted key store e.g   demotruststore
			customTrustKeyStoreFileName = this.getValueForParam("custom_trust_key_store_file_name");
			System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
			// Trimmed only when real; a placeholder value is left in the field as read.
			if(customTrustKeyStoreFileName == null ||  customTrustKeyStoreFileName.equalsIgnoreCase("none") || customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0)
			{
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
			}
			else
			{
				customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim() ;
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
			}
			
			//Custom trusted key store type e.g  JKS
			customTrustKeyStoreType = this.getValueForParam("custom_trust_key_store_type");
			System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
			if(customTrustKeyStoreType == null ||  customTrustKeyStoreType.equalsIgnoreCase("none") || customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0)
			{
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
			}
			else
			{
				customTrustKeyStoreType = customTrustKeyStoreType.trim() ;
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
			}
			
			//Custom trusted key store pass phrase for key store e.g  demotruststore
			customTrustKeyStorePassPhrase = this.getValueForParam("custom_trust_key_store_pass_phrase");
			System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
			if(customTrustKeyStorePassPhrase == null ||  customTrustKeyStorePassPhrase.equalsIgnoreCase("none") || customTrustKeyStorePassPhrase.equalsIgnoreCase("null") || customTrustKeyStorePassPhrase.trim().length() == 0)
			{
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
			}
			else
			{
				customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim() ;
				System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
			}
			
			/*To support trusted key store Tag logic end */     
			
		}
	}

	// Runs for both transports so the JSP path also sees the SSL setting.
	if(ssl != null)
	{
		isSsl = new Boolean(ssl).booleanValue();
	}
	if(isSsl)
	{
		protocol = "t3s";
	}

	// A url is built only when none is given; the configured url is otherwise used as it stands.
	if(url == null || url.equals("") || url.equalsIgnoreCase("none") )
	{
	    // Only the host in the base URL goes through IPV6Helper.getValidIPAddress; the host sent
	    // in the query string is adminServerHost as given.
	    tempHost = IPV6Helper.getValidIPAddress(host);

		if(isSsl)
		{
			url = "https://" + tempHost + ":" + port;
			protocol = "t3s";
		}
		else
		{
			url = "http://" + tempHost + ":" + port;
			protocol = "t3";
		}
	}

	if(isFirstTimeForDisplay)
	{
		System.out.println("URL :"+url);
		System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl);
		isFirstTimeForDisplay = false;
	}

	ArrayList measureList = this.returnValues();

	// A null list from returnValues marks a config error and adds no rows.
	if(measureList != null)
		{
		int measureCount = measureList.size();

	        ArrayList outputList = new ArrayList();

	        String measureFullName = null;
		String val = null;

	        int outIndex = -1;
	        int MEASURE_SIZE = 0;

		for(int i=0; i<measureCount; i++)
			{
			// Lines are trimmed; a 9-character info tag sets the current name, a 12-character
			// measure tag adds a value, and other lines are ignored.
			val = (((String)measureList.get(i))).trim();
			int valSt = val.length();

			if( val.startsWith("[eG_Info]"))
				{
				measureFullName = val.substring(9, valSt);
				}
			else if( val.startsWith("[eG_Measure]"))
				{
				outputList.add(val.substring(12, valSt));
				MEASURE_SIZE++;
				}

			// Every ninth value closes a row under the latest name, which carries over to
			// following rows.
			if(MEASURE_SIZE == 9)
				{
				MEASURE_SIZE = 0;

				System.out.println(reportAndTestName+" =====> "+measureFullName+" = "+outputList);
				// The row is stored as received, with no value encrypted, and then replaced by a
				// new list.
				addNewMeasure(measureFullName, outputList);
						outputList = new ArrayList();
				}
			}
		}
	else
		{
		configError = true;
        System.out.println("ConfigError : "+ reportAndTestName+" =====>  measureList = "+measureList);
		}
	}
catch(Exception e)
	{
	// Any exception while parsing sets the config error flag; rows already added are kept.
	configError = true;
	System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());
        logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ", e.toString());
	e.printStackTrace();
	}
}

/**
 * Gives the tagged lines of one transport, or null on invalid jar arguments or any exception.
 */
private ArrayList returnValues()
{
ArrayList measureList = new ArrayList();
try
	{
		if( b_useWarFile == false )
		{
			 // Only the jar transport checks host, port, user and password; a null password fails
			 // but an empty one passes.
			 if( host ==null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null )
			 {
				logToErrorFile("Error", reportAndTestName, "Invalid arguments "+host+" "+port+" "+user);
				return null;
			 }
				WLCommandExecute objweb = new WLCommandExecute();
				System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
				//Setting SSL Truststore values
    			if ( useSSLTrustStoreFlag )
				{
					// Applied before executeProgramWL so the call runs with the trust store.
					objweb.setWebLogicSSLTrustKeyStore ( wlSSLTrustKeyStore , customTrustKeyStoreFileName , customTrustKeyStoreType , customTrustKeyStorePassPhrase ) ;
					System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
				return objweb.executeProgramWL(weblogicJarLoc,adminServerHost, adminServerPort, user, password, protocol, "getWLJDBCSystemResources_cf");
		}
		else
		{
			System.out.println(reportAndTestName+"  ===> calling jsp");
            HitJSP_cf hit = new HitJSP_cf();
			hit.setReportAndTestName(reportAndTestName);
			// Only the password is URL-encoded; the other values go into the query string as they
			// are.
			String uri = url + "/" + this.jspPath + "?host=" + adminServerHost+"&port="+adminServerPort + "&userName="+user + "&password=" +EgURLEncoder.encode(password,"UTF-8")+"&method=getWLJDBCSystemResources_cf";

			// Same request with the password masked, for printing.
			String printuri = url + "/" + this.jspPath + "?host=" + adminServerHost+"&port="+adminServerPort + "&userName="+user + "&password=*********&method=getWLJDBCSystemResources_cf";

			System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+printuri);
            return hit.hitJSP(uri,"WLJDBCSystemResources_cf", isSsl, timeout);
		}
	}
catch(Exception e)
	{
	System.out.println("Exception: WLJDBCSystemResources_cf.returnValues():"+e.toString());
	e.printStackTrace();
	}

// Reached only after an exception in either branch.
return null;
}

	/**
	 * Runs a single construct-then-compute cycle with an empty table.
	 */
	public static void main (String[] args)
	{
		(new WLJDBCSystemResources_cf(args)).computeMeasures(new Hashtable());
	}

}

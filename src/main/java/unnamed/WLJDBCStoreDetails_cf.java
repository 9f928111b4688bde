/*
 * Requests the getWLJDBCStoreDetails_cf result from a WebLogic admin server and turns it into
 * named rows of 21 values. The constructor reads the connection parameters once, falling back to
 * the target host and port when no admin server is given. computeMeasures then picks a transport,
 * derives the protocol and URL, and calls returnValues. That either runs WLCommandExecute against
 * a weblogic.jar or fetches a JSP through HitJSP_cf, and both yield a flat list of tagged text
 * lines. computeMeasures groups those lines into rows, swapping two secret values for
 * EgCrypt.oldencrypt output before each row goes to addNewMeasure.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJDBCStoreDetails_cf
extends GenericTest
{
/**
 * Relative path placed after the base url and a slash when the JSP transport builds its request.
 */
private String jspPath = "egurkha/WeblogicConfig.jsp";
private String host = "";
private String port = "";
/**
 * These defaults are overwritten without condition in the constructor, so they survive only if
 * parameter reading throws before reaching them.
 */
private String user = "weblogic";
private String password = "weblogic";
private String url = "";
private int version = 0;
/**
 * Derived from the ssl text with Boolean parsing, so only "true" in any letter case gives true;
 * "yes" or "1" give false.
 */
private boolean isSsl = false;
/**
 * Raw text; computeMeasures turns it into b_useWarFile, where true selects the JSP transport and
 * false the jar transport.
 */
private String s_useWarFile = "Yes";
private boolean b_useWarFile = true;
private String weblogicJarLoc = "";
private String encryptPass = "";
private String ssl = "";
/**
 * Becomes t3s whenever isSsl is true and is passed only to the jar transport.
 */
private String protocol = "t3";
private String reportAndTestName = null;
/**
 * Makes the URL and protocol lines print on the first computeMeasures call of this instance only.
 */
private boolean isFirstTimeForDisplay = true;
/**
 * Both admin fields are resolved in the constructor and, from then on, replace host and port in
 * every request.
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

public WLJDBCStoreDetails_cf(String args[])
{
super(args);
// Built after super so that the inherited reportingName and entity are already filled; used as the
// prefix of every log line.
reportAndTestName  = reportingName+":"+entity;
try
	{
	setMeasureCount(22);
        setConfigInfoTestFlag(true);
	user = this.getValueForParam("user");
	password = this.getValueForParam("password");
	s_useWarFile = this.getValueForParam("useWarFile");
	host = this.getValueForParam("trgtHost");
	port = this.getValueForParam("port");
    weblogicJarLoc = this.getValueForParam("weblogicJarLocation");
    encryptPass = this.getValueForParam("encryptPass");
    // The encrypted text, not the raw parameter, is what both transports later send.
    if(encryptPass != null && encryptPass.equalsIgnoreCase("true"))
    {
    	password = EgCrypt.encrypt(password,true);
    }
    ssl = this.getValueForParam("ssl");
    url = this.getValueForParam("url");
    adminServerHost = this.getValueForParam("adminServerHost");
    adminServerPort = this.getValueForParam("adminServerPort");

		// An admin host counts as missing when null, blank or "none" in any case; for example
		// "none" with trgtHost "srv1" makes adminServerHost "srv1".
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
		// Any failure is only logged, so the object keeps whatever fields were set before the
		// exception.
		logToErrorFile("ERROR", reportAndTestName, e.getMessage());
	}
}

public void computeMeasures(Hashtable measurehash)
{
try
	{
	// A missing useWarFile parameter counts as Yes, so the JSP transport is the default.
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
		// Backslashes become slashes before the jar name is appended: "C:\wl\server\lib" gives
		// "C:/wl/server/lib/weblogic.jar", and an empty location gives "/weblogic.jar".
		weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\","/");
		weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
		System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
		// isSsl must be known here because the trust store parameters are read only for SSL jar
		// calls.
		if(ssl != null)
		{
			isSsl = new Boolean(ssl).booleanValue();
		}
		if(isSsl)
		{
			/*To support trusted key store  tag logic start */ 			
			wlSSLTrustKeyStore = this.getValueForParam("ssl_trust_key_store");
			System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
			// "none", "null", blank or missing all mean no trust store, which leaves the flag
			// false and skips the custom values in returnValues.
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
			// Only a real value is trimmed; a placeholder such as "none" stays in the field
			// unchanged.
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
	// Repeated outside the jar branch so the JSP transport also gets isSsl and the t3s protocol.
	if(ssl != null)
	{
		isSsl = new Boolean(ssl).booleanValue();
	}
	if(isSsl)
	{
		protocol = "t3s";
	}

	if(url == null || url.equals("") || url.equalsIgnoreCase("none") )
	{
		if(isSsl)
		{
			url = "https://" + host + ":" + port;
			protocol = "t3s";
		}
		else
		{
			url = "http://" + host + ":" + port;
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

	// A null list means invalid arguments or a failed call in returnValues, so the run is flagged
	// as a config error.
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
			// Each line is trimmed; an info line replaces the current name by cutting its
			// 9-character tag, a measure line adds its value after cutting a 12-character tag, and
			// any other line is skipped.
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

			// Every 21st value closes a row under the most recent name; the name carries over, so
			// several rows may share one name.
			if(MEASURE_SIZE == 21)
				{
				MEASURE_SIZE = 0;

			// Values 8 and 17 are secrets; store them encrypted
			String _decryptedPass = (String)outputList.get(8);
			String _decryptedPassphrase = (String)outputList.get(17);
			// Indexes are zero-based, so the 9th and 18th values of the row are replaced in place
			// before the row is stored.
			String encryptedPassUserName = EgCrypt.oldencrypt(_decryptedPass);
			String encryptedPassphrase = EgCrypt.oldencrypt(_decryptedPassphrase);
			outputList.set(8,encryptedPassUserName);
			outputList.set(17,encryptedPassphrase);
				addNewMeasure(measureFullName, outputList);
						// A fresh list keeps later values from being added to the row just passed
						// on.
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
	// Any exception during parsing marks the run as a config error; rows added before it stay
	// added.
	configError = true;
	System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());
    logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ", e.toString());
	e.printStackTrace();
	}
}

/**
 * Returns the tagged lines from one of the two transports, or null when arguments are invalid or a
 * call throws.
 */
private ArrayList returnValues()
{
ArrayList measureList = new ArrayList();

try
	{
		if( b_useWarFile == false )
		{
			 // Checked only for the jar transport; an empty password passes, but a null one stops
			 // the call.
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
					// The trust store must be set on the executor before executeProgramWL runs.
					objweb.setWebLogicSSLTrustKeyStore ( wlSSLTrustKeyStore , customTrustKeyStoreFileName , customTrustKeyStoreType , customTrustKeyStorePassPhrase ) ;
					System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
                 
				// The admin host and port resolved in the constructor are used here, not host and
				// port.
				return objweb.executeProgramWL(weblogicJarLoc,adminServerHost, adminServerPort, user, password, protocol, "getWLJDBCStoreDetails_cf");
		}
		else
		{

			System.out.println(reportAndTestName+"  ===> calling jsp");
            HitJSP_cf hit = new HitJSP_cf();
			hit.setReportAndTestName(reportAndTestName);
			// Only the password is URL-encoded; host, port and user are appended as they are.
			String uri = url+"/"+this.jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&method=getWLJDBCStoreDetails_cf";

			// Same address with the password masked, printed so it can be tried by hand.
			String printuri = url+"/"+this.jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLJDBCStoreDetails_cf";

			System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+printuri);
            return hit.hitJSP(uri,"WLJDBCStoreDetails_cf", isSsl, timeout);
		}
	}
catch(Exception e)
	{
	System.out.println("Exception: WLJDBCStoreDetails_cf.returnValues():"+e.toString());
	e.printStackTrace();
	}

// Reached only after an exception in either transport.
return null;
}

	/**
	 * Runs one construct-then-compute cycle with an empty table.
	 */
	public static void main (String[] args)
	{
		(new WLJDBCStoreDetails_cf(args)).computeMeasures(new Hashtable());
	}



}

/*
 * Collects server diagnostic measures by the same two routes: a JSP requested over HTTP(S), or a
 * command run through WLCommandExecute with the server's jar. The constructor reads the connection
 * parameters. computeMeasures then picks the route, settles SSL, protocol and URL, and calls
 * returnValues, which returns tagged lines or null. Only value-tagged lines are kept, and every
 * twelve of them become one unnamed row for addNewMeasure. Fields such as url and the first-run
 * flag keep their values between calls, so the URL is settled once.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * TestName :- WLDFServerDiagnostic_cf
 * Method Invoked :-  getWLDFServerDiagnostic_cf
 */
public class WLDFServerDiagnostic_cf extends GenericTest 
{
	/**
	 * Relative path put after url and a slash on the JSP route.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host = "";
	private String port = "";
	/**
	 * Kept only if the constructor fails before these assignments; otherwise the parameter values,
	 * null included, replace them.
	 */
	private String user= "weblogic";
	private String password = "weblogic";
	private String url = "";
	private int version = 0;
	private boolean isSsl = false;
	/**
	 * Raw text; each computeMeasures call turns it into b_useWarFile.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	/**
	 * t3 unless isSsl is true, then t3s; only the jar route passes it on.
	 */
	private String protocol = "t3";
	private String tempHost = "";
	private String reportAndTestName = null;
	/**
	 * Cleared after the first call, so URL and protocol are printed once per instance.
	 */
	private boolean isFirstTimeForDisplay = true;
	
	/**
	 * Values actually sent to the JSP or the command runner, falling back to trgtHost and port.
	 */
	private String adminServerHost = null ;
	private String adminServerPort = null ;
	
	/**
	 * Read only for SSL on the jar route; the flag controls whether returnValues passes the store
	 * settings on.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null; 
	String customTrustKeyStoreFileName = null ; 
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;
	
	/**
	 * Constructor of WLDFServerDiagnostic_cf
	 * @param args Command line arguments
	 */
	public WLDFServerDiagnostic_cf(String args[]) 
	{
		super(args);
		// Built ahead of the try, so error entries are named even if a parameter read throws.
		reportAndTestName = reportingName +":" +entity;
		try
		{
			setMeasureCount(12); 
			setConfigInfoTestFlag(false);
			// Read in sequence; an exception leaves the remaining fields at their defaults and is
			// only logged.
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile"); 
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Triggered only by true in any case; the password becomes the result of
			// EgCrypt.encrypt and is sent in that form on both routes.
			if(encryptPass != null && encryptPass.equalsIgnoreCase("true")) 
			{
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			
			// parameter to be fetched for managed server connectivity
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			
			// Null, blank or none in any case all mean not given; e.g. an empty adminServerPort
			// with port 7002 means 7002 is used.
			if(adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none"))
			{
				adminServerHost = host ;
				System.out.println(reportAndTestName +" adminServerHost value is null,So host value "+host +"  is assigned as adminServerHost "+adminServerHost);
			}
			else
			{
				System.out.println(reportAndTestName +" adminServerHost:"+adminServerHost);
			}
			if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none"))
			{
				adminServerPort = port ;
				System.out.println(reportAndTestName +" adminServerPort value is null,So port value "+port +"  is assigned as adminServerPort "+adminServerPort);
			}
			else
			{
				System.out.println(reportAndTestName +"  adminServerPort :"+adminServerPort);
			}
			
			System.out.println(reportAndTestName +"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+ "  trgtHost:"+host+" port :" + port + "  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :" + encryptPass+" ssl :"+ssl+"  url :"+url);
		}
		catch (Exception e) 
		{
			// The exception is swallowed; computeMeasures can still run with whatever was set.
			logToErrorFile("ERROR",reportAndTestName, e.getMessage());
		}
	}
	/**
	 * @used to get values from the jsp and pass it to eg_agent for further processing
	 * @param headers
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable headers) 
	{
		try 
		{
			// Null, Yes or true in any case keep the JSP route; anything else switches to the jar
			// route.
			if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) 
			{
				b_useWarFile = true;
			}
			else 
			{
				b_useWarFile = false;
				// Fetched anew on each call instead of reusing the constructor value.
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				
				if((weblogicJarLoc == null) || (weblogicJarLoc.trim().length() == 0)) 
				{
					weblogicJarLoc = "";
				}
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				// The jar name is appended after a slash, so the parameter is the containing
				// directory; /opt/srv/lib ends as /opt/srv/lib/weblogic.jar.
				weblogicJarLoc += "/weblogic.jar";
				System.out.println(reportAndTestName +" weblogicJarLoc  "+weblogicJarLoc);
				if(ssl != null)
				{
					// True only for the text true in any case; a null ssl leaves the previous
					// isSsl.
					isSsl = new Boolean(ssl).booleanValue(); 
				}
				
				if(isSsl)
				{
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
					// Missing, none, null or blank all leave the trust store off; a real value is
					// trimmed and sets the flag.
					if(wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") || wlSSLTrustKeyStore.equalsIgnoreCase("null") || wlSSLTrustKeyStore.trim().length() == 0 )
					{
						useSSLTrustStoreFlag = false ;
					}
					else
					{
						useSSLTrustStoreFlag = true ;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
					}
					//to support Trust Store in case of Custom Keystore/Truststore
					customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
					// These custom values are trimmed only when real; none or blank is kept as
					// read and still passed along when the flag is on.
					if(customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none") || customTrustKeyStoreFileName.equalsIgnoreCase("null") || customTrustKeyStoreFileName.trim().length() == 0 )
					{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
					}
					else
					{
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
					}
					customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
					if(customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") || customTrustKeyStoreType.equalsIgnoreCase("null") || customTrustKeyStoreType.trim().length() == 0 )
					{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
					}
					else
					{
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
					}
					customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
					// the pass phrase itself is never logged
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
					if(customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") || customTrustKeyStorePassPhrase.equalsIgnoreCase("null") || customTrustKeyStorePassPhrase.trim().length() == 0 )
					{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
					}
					else
					{
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is "+"*********");
					}
				}
			}
			// Repeated outside the branch so the JSP route, which skips it, also gets isSsl.
			if(ssl != null)
			{
				isSsl = new Boolean(ssl).booleanValue();
			}
			if(isSsl)
			{
				// Needed for a configured url, where the block below is skipped.
				protocol = "t3s";
			}
			if(url == null || url.equals("") || url.equalsIgnoreCase("none"))
			{
				// The host passes through IPV6Helper.getValidIPAddress before it goes into the
				// URL.
				tempHost = IPV6Helper.getValidIPAddress(host);
				if(isSsl)
				{
					url = "https://" + tempHost+ ":" + port;
					protocol = "t3s";
				}
				else 
				{
					url = "http://" + tempHost+ ":" + port;
					protocol = "t3";
				}
			}
			if(isFirstTimeForDisplay)
			{
				System.out.println("URL :"+url);
				System.out.println(reportAndTestName +" : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false ;
			}
			// A null result means the route could not be run or failed.
			ArrayList measureList = returnValues();
			if(measureList != null) 
			{
				int len = measureList.size();
				ArrayList measureValues = new ArrayList();
				int count = -1;
				int f =0;
				for (int i =0; i< len; i++) 
				{
					// A null or non-string entry throws here, which ends the loop and goes to the
					// catch.
					String measure = (String)measureList.get(i);
					measure = measure.trim();
					int measureLen = measure.length();
					// Lines without the 12-character value tag are ignored, and no name is taken
					// from any line.
					if(measure.startsWith("[eG_Measure]")) 
					{
						measureValues.add(measure.substring(12, measureLen));
						f++;
					}
					// Checked on every line, so a row is flushed as soon as the twelfth value
					// arrives; 25 values give two rows, and the last one is dropped.
					if(f==12)
					{
						f=0;
						System.out.println(reportAndTestName +" =====> "+measureValues);
						addNewMeasure(measureValues);
						measureValues = new ArrayList();
					}
				}
			}
			else 
			{
				// returnValues gave null, so the run is flagged as a configuration error.
				configError = true;
				System.out.println("ConfigError : "+reportAndTestName +" =====>  measureList = "+measureList);
			}
		}
		catch(Exception ex) 
		{
			// Rows added before the exception remain; the run is still flagged.
			configError = true;
			System.out.println("Exception: " + entity +".computeMeasures():"+ex.toString());
			logToErrorFile("ERROR",reportAndTestName +": in computeMeasures() ", ex.toString());
			ex.printStackTrace();
		}
	}
	/**
	 * @used to hitJSP() and getWLDFServerDiagnostic_cf() and send the result to computeMeasures()
	 * @return
	 */	
	private ArrayList returnValues() 
	{
		ArrayList list = new ArrayList(); 
		try 
		{
			// Depends on b_useWarFile, which only computeMeasures sets.
			if(!b_useWarFile) 
			{
				// Validation is on trgtHost, port and user being non-blank and password non-null,
				// while the call uses the admin host and port that default to them.
				if((host == null) || (host.trim().length() == 0) || (port == null) || (port.trim().length() == 0)|| (user == null) || (user.trim().length() == 0) || (password == null)) 
				{
					// The password is kept out of this log line.
					logToErrorFile("Error",reportAndTestName,"Invalid arguments " + host +" "+ port+" "+user);
					return null;
				}
				else 
				{
					WLCommandExecute wlce = new WLCommandExecute();
					System.out.println(reportAndTestName +"  ===> calling WLCommandExecute  ");
					//to support Trust Store in case of Custom Keystore/Truststore
					if(useSSLTrustStoreFlag)
					{
						// The custom trust values are passed as read whenever the main trust store
						// is set.
						wlce.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);					
				System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
					}
					// The method name selects which query the command runner performs against the
					// admin host and port.
					list= wlce.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,user, password, protocol, "getWLDFServerDiagnostic_cf");
				}
			}
			else 
			{
				System.out.println(reportAndTestName +"  ===> calling jsp");
				HitJSP_cf hitJsp = new HitJSP_cf();
				hitJsp.setReportAndTestName(reportAndTestName);
				String fullURL = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+EgURLEncoder.encode(password,"UTF-8") + "&method=getWLDFServerDiagnostic_cf"; //password is encoded for passwords containing special characters
				// Same URL with the password masked, for logging only.
				String fullURLForPrint = url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+"*********" + "&method=getWLDFServerDiagnostic_cf";
				System.out.println(reportAndTestName +"  Measure URL to hit manually in browser (replace password chars) :" + fullURLForPrint);
				// isSsl and the inherited timeout go with the request.
				list = hitJsp.hitJSP(fullURL, "WLDFServerDiagnostic_cf",isSsl,timeout);
			}
		} 
		catch(Exception e) 
		{
			// Every failure maps to null, which computeMeasures reports as configError.
			System.out.println("Exception: WLDFServerDiagnostic_cf.returnValues():"+e.toString());
			e.printStackTrace();
			return null;
		}
		return list;
	}
	/**
	 * @used to generate object for the class
	 * @param args for the command line
	 */
	public static void main(String[] args) 
	{
		// Runs one collection from command-line arguments; computeMeasures ignores the empty
		// headers table.
		WLDFServerDiagnostic_cf wlldfserverdiagnostic_cf = new WLDFServerDiagnostic_cf(args);
		Hashtable complex = new Hashtable();
		wlldfserverdiagnostic_cf.computeMeasures(complex);
	}
}

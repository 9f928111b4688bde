package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**  This reports Details of  JTAMigratableTarget  of weblogic server.
 * Data is collected either through the WAR file (JSP) or through weblogic.jar.
 *
 *  <b>Configuration specifications:</b></br></br>
 * <b>trgtHost:</b> Host name or IP address of the weblogic server</br>
 * <b>     port:</b> port of the weblogic server</br>
 * <b>    user :</b> weblogic server user name</br>
 * <b>password :</b> weblogic server user password</br>
 * <b>useWarFile: Yes or No (by default "Yes")</b></br>
 * <b>weblogicJarLocation :  directory that contains weblogic.jar</b></br>
 * <b>encryptPass: true if user want to encrypt password</b></br>
 * <b>url :  specify url for calling war file</b></br>
 * <b>adminServerHost / adminServerPort : admin server to collect from (default: trgtHost / port)</b></br>
 * <b>custom_trust_key_store_file_name: trust key store file for SSL</b></br>
 * <b>custom_trust_key_store_pass_phrase: pass phrase of the trust key store</b></br>
 * <b>custom_trust_key_store_type: type of the trust key store file</b></br>
 * <b>ssl_trust_key_store : weblogic trust key store setting</b></br>
 *
 * Each measure row consists of 9 values.
 */
public class WLJTAMigratableDetails_cf  extends GenericTest
{

	private String  jspPath                 = "egurkha/WeblogicConfig.jsp";
	private String host = "";
	private String port = "";
	private String user = "weblogic";
	private String password = "weblogic";
	private String url="";
	private int version = 0;
	private boolean isSsl = false;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String  weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	private String protocol="t3";
	private String tempHost = "";
	private String reportAndTestName = null;
    private boolean isFirstTimeForDisplay = true;

	//Collecting data from admin host and admin port  for JMX/weblogic.jar based data collection
	private String adminServerHost 		= null;
	private String adminServerPort 		= null;
	
	// Trust key store settings used for SSL connections
	boolean useSSLTrustStoreFlag                = false;
	String wlSSLTrustKeyStore             		= null ;
	String customTrustKeyStoreFileName 			= null ;
	String customTrustKeyStoreType 				= null ;
	String customTrustKeyStorePassPhrase		= null ;	

	public WLJTAMigratableDetails_cf(String[] args)
	{
		super(args);
		// Built after super(args), because reportingName and entity are only read there. Every log
		// line is prefixed with it.
		reportAndTestName = reportingName + ":" + entity;
		try
		{			
			setMeasureCount(9);
			setConfigInfoTestFlag(false);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Runs before any other use of password, so both the jar and JSP paths get the
			// encrypted form when encryptPass is "true".
			if(encryptPass != null && encryptPass.equalsIgnoreCase("true") )
			{
				password = EgCrypt.encrypt(password,true);
			}
			ssl 		 = getValueForParam("ssl");			
			url 		 = getValueForParam("url");

			//Collecting data from admin host and admin port  for JMX/weblogic.jar based data collection
			adminServerHost = getValueForParam("adminServerHost") ;
			adminServerPort = getValueForParam("adminServerPort");
			// Collection is sent to the admin server. When no admin server is given, or it is
			// blank or "none", the target host and port are used in its place.
			if( (adminServerHost == null) || (adminServerHost.trim().length() == 0) || (adminServerHost.equalsIgnoreCase("none")) )
			{
				adminServerHost = host;
				System.out.println( reportAndTestName + " adminServerHost value is null,So host value " + host + "  is assigned as adminServerHost " + adminServerHost );
			}
			else
			{
				System.out.println( reportAndTestName + " adminServerHost:" + adminServerHost 	);
			}	

			if( (adminServerPort == null) || (adminServerPort.trim().length() == 0) || (adminServerPort.equalsIgnoreCase("none")) )
			{
				adminServerPort = port;
				System.out.println( reportAndTestName + " adminServerPort value is null,So port value " + port + "  is assigned as adminServerPort " + adminServerPort );
			}
			else
			{
				System.out.println( reportAndTestName + "  adminServerPort :" + adminServerPort 	);
			}

			System.out.println( reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + 
							" port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + 
				            " ssl :" + ssl + "  url :" + url ); 

		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", reportAndTestName,e.getMessage());
		}
	}

	public void computeMeasures(Hashtable row)
	{
		ArrayList list = null;
		
		int    measureListLength                    = 9 ; // Measure Count number  
		
		try
		{
			// A missing useWarFile counts as the WAR/JSP path, as does "Yes" or "true" in any
			// case. Any other value selects weblogic.jar collection.
			if( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") )
			{
				b_useWarFile = true;				
			}
			else
			{
				b_useWarFile = false;				
				
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
				{
					weblogicJarLoc = "";
		        }
				// Backslashes become forward slashes before "/weblogic.jar" is appended, so
				// "C:\wl\lib" becomes "C:/wl/lib/weblogic.jar". An empty location gives just
				// "/weblogic.jar".
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc ,"\\","/" );
		        weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";				
		        System.out.println( reportAndTestName + " weblogicJarLoc  " +  weblogicJarLoc );

		        // Read the trust key store settings for SSL
				if(ssl != null)	isSsl = new Boolean(ssl).booleanValue();
				if(isSsl)
				{
					wlSSLTrustKeyStore 				= getValueForParam("ssl_trust_key_store");
					System.out.println( reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore );
					// A trust store counts as set only if it is non-blank and neither "none" nor
					// "null". Only that setting decides whether useSSLTrustStoreFlag is set; the
					// custom file, type and pass phrase do not.
					if( wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null")
								&& wlSSLTrustKeyStore.trim().length() !=0   )
					{
						useSSLTrustStoreFlag =  true ;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim() ;
						System.out.println( reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore );
					}
					else
					{
						useSSLTrustStoreFlag = false ;
					}
					// The custom values are trimmed when usable, but the original value, which may
					// be null or "none", is kept otherwise and is still passed on at the trust
					// store call.
					customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
					System.out.println( reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName );
					if( customTrustKeyStoreFileName != null  && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") 
								&& customTrustKeyStoreFileName.trim().length() !=0 )
					{						
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim() ;
						System.out.println( reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
					}
					else
					{
						System.out.println( reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
					}
					customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
					System.out.println( reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType );
					if( customTrustKeyStoreType != null  && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null")
								&& customTrustKeyStoreType.trim().length() !=0   )
					{						
						customTrustKeyStoreType = customTrustKeyStoreType.trim() ;
						System.out.println( reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType );
					}
					else
					{
						System.out.println( reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
					}
					customTrustKeyStorePassPhrase 	= getValueForParam("custom_trust_key_store_pass_phrase");
					// Only whether the pass phrase is present is logged, never its value.
					System.out.println( reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "*********") );
					if( customTrustKeyStorePassPhrase != null  && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null")
								&& customTrustKeyStorePassPhrase.trim().length() !=0  )
					{						
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim() ;
						System.out.println( reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is *********" );
					}
					else
					{
						System.out.println( reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
					}					
				}
			}

			// Parsed again here because the jar-only branch above is skipped when the WAR file is
			// used. Boolean accepts "true" in any case; any other text, including "yes", gives
			// false.
			if(ssl != null)	isSsl = new Boolean(ssl).booleanValue();

			// Switches to t3s even when a url is configured. If ssl is false, protocol keeps its
			// default of t3.
			if(isSsl)
			{
				protocol = "t3s";
			}			


			// Without a configured url, the JSP address is built from trgtHost and port, never
			// from the admin server settings. IPV6Helper formats the host, so IPv6 literals fit in
			// the URL.
			if(url == null || url.equals("") || url.equalsIgnoreCase("none") )
			{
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

			// The URL and protocol are logged only on the first run of this instance.
			if( isFirstTimeForDisplay )
			{
				System.out.println("URL :"+ url);
				System.out.println( reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl );
				isFirstTimeForDisplay = false ;				
			}

			list = returnValues();	

			if( list != null )		
			{
				int iListLength = list.size();

				ArrayList measureList = new ArrayList();
				String tempString = "";
				int tempInt = -1 ;
				// Counts the tagged values in the current row. It is compared with
				// measureListLength, so both must stay equal to the 9 set by setMeasureCount.
				int measureCount = 0;  // This must relate to measureListLength parameter

				// Parse data obtained from each server; every measureListLength values form one measure row
				for( int i = 0 ; i < iListLength ; i++ )
				{
					tempString = ((String)list.get(i)).trim();
					tempInt = tempString.length() ;

					if( tempString.startsWith("[eG_Measure]")  )
					{
						// Strips the 12-character "[eG_Measure]" tag and keeps the rest of the
						// line as one value, so "[eG_Measure]42" becomes "42". Lines without the
						// tag are skipped and do not count toward a row.
						measureList.add( tempString.substring(12, tempInt) );
						measureCount ++ ;
						// Every 9 tagged values make one measure row, taken in the order they
						// arrive. After a row is added, the buffer and counter are reset. A final
						// group with fewer than 9 values is never added.
						if( measureCount == measureListLength )
						{
							System.out.println( reportAndTestName + " =====> " + measureList );
							addNewMeasure(measureList);
							measureList = new ArrayList();
							measureCount = 0;
						}
					}
				} 
			}
			else
			{
				// A null list means invalid arguments or a failed call in returnValues, and is
				// reported as a configuration error.
				configError = true;
				System.out.println( "ConfigError" + " : " + reportAndTestName + " =====>  measureList = " + list	);
			}
		}
		catch(Exception e)
		{
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in "+"computeMeasures() ",e.toString());
			e.printStackTrace();
		}
	}

	/*
	 * Collects the raw measure lines, either through weblogic.jar or through the JSP of the WAR file,
	 * calling the getWLJTAMigratableDetails_cf method.
	 * */
	private ArrayList returnValues()
	{
		ArrayList measureList = new  ArrayList();
		
		try
		{
			if(b_useWarFile == false)
			{
				// Checks trgtHost and port, yet the call below goes to adminServerHost and
				// adminServerPort. An empty password is accepted; only null is rejected.
				if( host == null || host.trim().length() == 0 || port == null  || port.trim().length() == 0 || 
					user == null || user.trim().length() == 0 || password == null )
				{
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					return null;
				}
				else
				{
					WLCommandExecute wlCE = new WLCommandExecute();
					System.out.println( reportAndTestName + "  ===> calling WLCommandExecute  ");
                    //  Authenticate using the trust key store when configured
					if ( useSSLTrustStoreFlag == true) 
					{
						wlCE.setWebLogicSSLTrustKeyStore(  wlSSLTrustKeyStore,  customTrustKeyStoreFileName,  customTrustKeyStoreType,   customTrustKeyStorePassPhrase);
						System.out.println( reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore );
					}
                    //jarPath, host, portNum, userName, userPwd, protocol, method
					measureList = wlCE.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol,"getWLJTAMigratableDetails_cf");	
					return measureList;
				}
			}
			else
			{
				System.out.println( reportAndTestName + "  ===> calling jsp");
				HitJSP_cf jspObj = new HitJSP_cf();
				jspObj.setReportAndTestName(reportAndTestName);
				//getWLJTAMigratableDetails_cf method calling for War File based data collection
				//Collecting data from admin host and admin port
				String urlWithData = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLJTAMigratableDetails_cf";
				//Same URL with the password masked, for logging
				String manualUrl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + "*********" + "&method=getWLJTAMigratableDetails_cf";
				System.out.println(  reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + manualUrl  );
				measureList = jspObj.hitJSP(urlWithData,"WLJTAMigratableDetails_cf", isSsl, timeout) ;
				return measureList;
			}

		}
		catch(Exception e)
		{
			System.out.println("Exception: WLJTAMigratableDetails_cf.returnValues():" + e.toString());
			e.printStackTrace();
			// Returning null instead of an empty list makes computeMeasures flag a configuration
			// error.
			return null;
		}
	}

	public static void main(String[] args)
	{
		WLJTAMigratableDetails_cf atest = new WLJTAMigratableDetails_cf(args);
		Hashtable row = new Hashtable();
		atest.computeMeasures(row);
	}
}

/*
 * Collects WebLogic file store configuration data and reports six values per store under the
 * store's name. The constructor reads the connection parameters once and defaults the admin server
 * host and port to the target host and port. computeMeasures chooses between the weblogic.jar
 * command path and the JSP path, works out the protocol and URL, and calls returnValues to fetch
 * raw lines. Those lines are scanned in order: an [eG_Info] line sets the current name, and every
 * sixth [eG_Measure] line flushes the collected values as one row under it.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLFileStore_cf extends GenericTest {
    /**
     * Path of the configuration JSP, appended to url on the JSP path.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";
    private String host = "";
    private String port = "";
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;

    private boolean isSsl = false;

    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";

    private String encryptPass = "";
    private String ssl = "";
    private String protocol = "t3";
    private String tempHost = "";
    private String reportAndTestName = null;
    /**
     * Limits the URL and protocol log output to the first computeMeasures call.
     */
    private boolean isFirstTimeForDisplay = true;

    /**
     * Both the jar command and the JSP query go to this admin host and port. The target host and
     * port are used only as the defaults.
     */
    private String adminServerHost = null;
    private String adminServerPort = null;

	    boolean useSSLTrustStoreFlag = false;
		String wlSSLTrustKeyStore = null;
		
		String customTrustKeyStoreFileName = null;
		String customTrustKeyStoreType = null;
		String customTrustKeyStorePassPhrase = null;
		

    /**
     * Constructor
     */
    public WLFileStore_cf( String[] args ) {
        super( args );
        // Prefix used for the log lines of this class.
        reportAndTestName = reportingName + ":" + entity;

        try {
            setMeasureCount(7);
            setConfigInfoTestFlag(true);

            user = getValueForParam( "user" );
            password = getValueForParam( "password" );
            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam( "trgtHost" );
            port = getValueForParam( "port" );
            weblogicJarLoc = getValueForParam( "weblogicJarLocation" );
            encryptPass = getValueForParam( "encryptPass" );

            // The password is encrypted once here and never re-read, so later computeMeasures
            // calls reuse the encrypted form.
            if( encryptPass != null &&
                encryptPass.equalsIgnoreCase( "true" ) ) {
                password = EgCrypt.encrypt( password, true );
            }

            ssl = getValueForParam( "ssl" );
            url = getValueForParam( "url" );

            adminServerHost= getValueForParam( "adminServerHost" );
            adminServerPort= getValueForParam( "adminServerPort" );

            // A missing, blank or "none" admin host or port falls back to trgtHost or port.
            if(adminServerHost == null ||  adminServerHost.trim().length() == 0  || adminServerHost.equalsIgnoreCase("none") ){
				adminServerHost = host;
				System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else{
				System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
			}

			if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none") ){
				adminServerPort = port;
				System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}else{
					System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
			}

            System.out.println( reportAndTestName + "  Inside constructor  =====>  s_useWarFile :"+
            		s_useWarFile + "  trgtHost:" + host + " port :" + port +
                "  weblogicJarLoc :" + weblogicJarLoc +
                "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url );
        }
        catch( Exception e ) {
            // A failure while reading parameters is only logged. The object is still built with
            // whatever fields were set before the failure.
            logToErrorFile( "ERROR", reportAndTestName, e.getMessage() );
        }
    }

    /**
     * Computes the required measure(s).
     */
    public void computeMeasures(Hashtable dependencyTestMesures) {
        try {
            // A null useWarFile keeps the JSP path; only values other than "Yes" and "true" select
            // the jar command. On that path the jar location is re-read on every call.
            if( s_useWarFile != null && 
             !s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile.equalsIgnoreCase("true") ) 
            {
                b_useWarFile = false;
                weblogicJarLoc = getValueForParam( "weblogicJarLocation" );
                if( weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
                    weblogicJarLoc = "";
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
                System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);

				if (ssl != null)
				{
					// new Boolean(ssl) is true only for "true" (any case), so "yes" leaves SSL off
					// in this class.
					isSsl = new Boolean( ssl ).booleanValue();
				}

				if (isSsl)
				{
					wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
					// Trust-store parameters are treated as absent when null, blank, "none" or
					// "null". Only the trust store itself sets useSSLTrustStoreFlag.
					if (wlSSLTrustKeyStore != null && 
						(!(wlSSLTrustKeyStore.equalsIgnoreCase("none"))) && (!(wlSSLTrustKeyStore.equalsIgnoreCase("null"))) && (!(wlSSLTrustKeyStore.trim().length() == 0)))
					{
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
					}
					else 
					{
						useSSLTrustStoreFlag = false;
					}
				
					customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
					if (customTrustKeyStoreFileName != null && 
					(!(customTrustKeyStoreFileName.equalsIgnoreCase("none"))) && (!(customTrustKeyStoreFileName.equalsIgnoreCase("null"))) && (!(customTrustKeyStoreFileName.trim().length() == 0)))
					{
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
					}else
					{
						 System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
					}
				
					customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
					if (customTrustKeyStoreType != null && 
						(!(customTrustKeyStoreType.equalsIgnoreCase("none"))) && (!(customTrustKeyStoreType.equalsIgnoreCase("null"))) && (!(customTrustKeyStoreType.trim().length() == 0)))
					{
						customTrustKeyStoreType = customTrustKeyStoreType.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
					}
					else 
					{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
					}
						
					customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "*********"));
					if (customTrustKeyStorePassPhrase != null && 
					(!(customTrustKeyStorePassPhrase.equalsIgnoreCase("none"))) && (!(customTrustKeyStorePassPhrase.equalsIgnoreCase("null"))) && (!(customTrustKeyStorePassPhrase.trim().length() == 0)))
					{
						customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
					}
					else
					{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
					}
				}
            } else {
                b_useWarFile = true;
            }

            // SSL is evaluated again for both paths. When an explicit url is configured, protocol
            // becomes t3s only if SSL is on; otherwise it stays at its earlier value, which starts
            // as t3.
            if( ssl != null ) {
                isSsl = new Boolean( ssl ).booleanValue();
            }
            if( isSsl ) {
                protocol = "t3s";
            }

            if( url == null || url.equals( "" ) ||
                url.equalsIgnoreCase( "none" ) ) {
                tempHost = IPV6Helper.getValidIPAddress( host );
                if( isSsl ) {
                    url = "https://" + tempHost + ":" + port;
                    protocol = "t3s";
                }
                else {
                    url = "http://" + tempHost + ":" + port;
                    protocol = "t3";
                }
            }

            if( isFirstTimeForDisplay ) {
                System.out.println( "URL :" + url );
                System.out.println(reportAndTestName+ " : protocol "+protocol+"  isSsl" +isSsl);
                isFirstTimeForDisplay = false;
            }

            // A null list marks configError, while an empty list simply adds no rows.
            ArrayList measureList = returnValues();

            if( measureList != null ) {
                int size = measureList.size();
                ArrayList measures = new ArrayList();
                String currentInfo = null;

                int index = -1;
                int count = 0;
                for( int i = 0; i < size; i++ )
                {
                    String msg = (String)measureList.get( i );

		            // A null entry throws here and is caught by the outer handler, which sets
		            // configError. Rows already added before it stay reported.
		            msg = msg.trim();

                    int length = msg.length();
                    // The prefixes are 9 and 12 characters long, so the substrings keep only the
                    // text after them. A new [eG_Info] line renames the row being collected.
                    if( msg.startsWith( "[eG_Info]" ) ) {
                       currentInfo = msg.substring(9, length );
                    }
                    else {
                        if( msg.startsWith( "[eG_Measure]" ) ) {
                            measures.add( msg.substring( 12, length ) );
                            count++;
                        }
                        // After six values, the row is reported under currentInfo and a new list
                        // is started. Values left over at the end, fewer than six, are never
                        // reported.
                        if( count == 6 ) {
                           count = 0;
                           System.out.println( reportAndTestName + " =====> " + currentInfo + " = " + measures );
                           addNewMeasure( currentInfo, measures );
                           measures = new ArrayList();
                        }
                    }
                } // for
            }
            else
            {
            	configError = true;
                System.out.println( "ConfigError : " + reportAndTestName + " =====>  measureList = " +
                    measureList );
            }
        }
        catch( Exception e ) {
            // Any exception during parameter handling, fetching or parsing sets configError and is
            // logged.
            configError = true;
            System.out.println(
                "Exception: " + entity + ".computeMeasures():" + e.toString() );
            logToErrorFile( "ERROR", reportAndTestName + ": in computeMeasures() ", e.toString() );
            e.printStackTrace();
        }
    }

    /**
     * Collects the file store data either through the WebLogic command or
     * through the JSP and returns it as a collection of data items.
     * @return collection of data items
     */
    private ArrayList returnValues() {
        // Returns null on invalid arguments or any exception. Otherwise it returns the list from
        // the executor or from HitJSP_cf.
        ArrayList arrayListObj = new ArrayList();

        try {
			if( !b_useWarFile ) {
			    // The jar path requires host, port and user to be non-blank and the password to be
			    // non-null. These checks are made on trgtHost and port, although the call itself
			    // uses the admin host and port.
			    if( host == null             ||
			         host.trim().length() == 0  ||
			         port == null             ||
			         port.trim().length() == 0  ||
			         user == null               ||
			         user.trim().length() == 0 ||
			         password == null )
			    {
			         logToErrorFile( "Error", "getWLFileStore_cf.computeMeasures",
			                     "Invalid arguments " +
			                     host + " " + port + " " + user );
			        return null;
			    }

	 		    WLCommandExecute  wlComExeCommand = new WLCommandExecute();
	 		    
	 		    System.out.println( reportAndTestName + "  ===> calling WLCommandExecute  " );
	 		    		

	 		    if(useSSLTrustStoreFlag == true)
	            {
	            	wlComExeCommand.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName, customTrustKeyStoreType,customTrustKeyStorePassPhrase);
	            	System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
	            }
	 		    		

	 		    // Unlike executeProgram, this call is given no server name; it addresses the admin
	 		    // server host and port.
	 		    arrayListObj = wlComExeCommand.executeProgramWL(
	 		     	weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol,"getWLFileStore_cf" );
	 		}
	        else {
                System.out.println( reportAndTestName+ "  ===> calling jsp" );
    	        HitJSP_cf  hitjsp = new HitJSP_cf();
    	        
    	        hitjsp.setReportAndTestName(reportAndTestName);
    	        
                // The real query carries the password URL-encoded as UTF-8, while host, port and
                // user are inserted as they are. The masked copy replaces the password with
                // asterisks, and only that copy is printed.
                String connectionString =  url + "/" + jspPath +
                    "?host=" + adminServerHost +
                    "&port=" + adminServerPort +
                    "&userName=" + user +
                    "&password=" + EgURLEncoder.encode(password,"UTF-8") +
                    "&method=" + "getWLFileStore_cf";

                String Masked_connectionString =  url + "/" + jspPath +
                "?host=" + adminServerHost +
                "&port=" + adminServerPort +
                "&userName=" + user +
                "&password=*********" +
                "&method=" + "getWLFileStore_cf";

				System.out.println(reportAndTestName+ "  Measure URL to hit manually in browser (replace password chars) :" + Masked_connectionString); 


				// The SSL flag and the inherited timeout are passed along with the query URL.
				arrayListObj = hitjsp.hitJSP ( connectionString, "WLFileStore_cf",  isSsl,timeout);
	        }
        }
        catch( Exception e ) {
            System.out.println("Exception: WLFileStore_cf.returnValues():" + e.toString() );
            e.printStackTrace();
            return null;
        }
        return arrayListObj;
    }

    /**
     * Runs a single collection with the given arguments.
     */
    public static void main(String args[] ) {
        WLFileStore_cf   test = new WLFileStore_cf( args );
        test.computeMeasures( new Hashtable() );
    }
}

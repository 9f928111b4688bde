/*
 * Fetches WebLogic configuration rows through the remote method getWLSNMPAgentDetails_cf and
 * reports them as unnamed rows of 12 values each. The constructor reads the connection parameters
 * once, and an admin server host or port that is null, blank or "none" falls back to the target
 * host and port. On each call, computeMeasures settles the transport, protocol and base URL, calls
 * returnValues, and splits the returned "[eG_Measure]" lines into rows. returnValues either runs
 * WLCommandExecute against weblogic.jar or requests WeblogicConfig.jsp through HitJSP_cf. A null
 * list or any exception raises configError.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the SNMP agent details of a Weblogic server.
 */
public class WLSNMPAgentDetails_cf extends GenericTest
{

    /**
     * Relative path placed after url and a slash; the query string for the JSP transport follows
     * it.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";

    private String host = "";

    private String port = "";

    private String user = "weblogic";

    private String password = "weblogic";

    /**
     * Base URL for the JSP transport; a null, empty or "none" value is replaced on the first
     * computeMeasures call and then kept for later calls.
     */
    private String url = "";

    private int version = 0;

    private boolean isSsl = false;

    /**
     * Raw useWarFile parameter; null, "Yes" or "true" (any case) keep the JSP transport, and
     * anything else selects weblogic.jar.
     */
    private String s_useWarFile = "Yes";

    private boolean b_useWarFile = true;

    /**
     * Holds the directory from weblogicJarLocation; in jar mode computeMeasures re-reads it on
     * each call and appends "/weblogic.jar".
     */
    private String weblogicJarLoc = ""; // weblogic.jar

    private String encryptPass = "";

    private String ssl = "";

    /**
     * Becomes "t3s" whenever isSsl is true; only the jar transport sends it.
     */
    private String protocol = "t3";

    private String tempHost = "";

    private String reportAndTestName = null;

    /**
     * Cleared after the first call so that the URL and protocol are printed once per instance.
     */
    private boolean isFirstTimeForDisplay = true;
    
    /**
     * Host named in the query for both transports; it falls back to host in the constructor.
     */
    private String adminServerHost = null; 
    
    private String adminServerPort = null;


    /**
     * The trust store fields are set only in jar mode with ssl "true"; only a usable
     * ssl_trust_key_store turns the flag on.
     */
    boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;

    public WLSNMPAgentDetails_cf(String args[])
    {
        super(args);
        // reportingName and entity become available only after super(args), which is why this log
        // prefix is built here.
        reportAndTestName = reportingName + ":" + entity;
        try
        {
            // Declares 12 measures, which matches the row size parsed in computeMeasures; this
            // test is not flagged as a configuration-info test.
            setMeasureCount(12);
            setConfigInfoTestFlag(false);

            user = getValueForParam("user");
            password = getValueForParam("password");

            // if warfile is not used then this parameter should contain location
            // of weblogic.jar

            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");

            weblogicJarLoc = getValueForParam("weblogicJarLocation");

            encryptPass = getValueForParam("encryptPass");

            // With encryptPass "true" (any case), the EgCrypt.encrypt result replaces the password
            // for both transports.
            if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
                password = EgCrypt.encrypt(password, true);

            ssl = getValueForParam("ssl");
            url = getValueForParam("url");

			adminServerHost = getValueForParam("adminServerHost");
    		adminServerPort = getValueForParam("adminServerPort");    		
    		
            
    		// For example, adminServerHost "none" with trgtHost "srv2" makes "srv2" the admin
    		// host.
    		if( adminServerHost == null || adminServerHost.trim().length() == 0
    				|| adminServerHost.equalsIgnoreCase("none") )
            {
    			adminServerHost = host ;
    			System.out.println(reportAndTestName +" adminServerHost value is null,So host value "+ host +"  is assigned as adminServerHost " + adminServerHost );
            }
    		else
        	{
    			System.out.println(reportAndTestName +" adminServerHost:" + adminServerHost );
        	
        	}
    		
    		//set adminServerPort
    		if( adminServerPort == null || adminServerPort.trim().length() == 0 
    				|| adminServerPort.equalsIgnoreCase("none") )
            {
    			adminServerPort = port ;
    			System.out.println(reportAndTestName +" adminServerPort value is null,So port value "+ port +"  is assigned as adminServerPort " + adminServerPort );
            }
    		else
        	{
    			System.out.println(reportAndTestName +"  adminServerPort :" + adminServerPort  );
        	
        	}
    		
            System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);

        }
        catch (Exception e)
        {
            logToErrorFile("ERROR", reportAndTestName, e.getMessage());
        }

    }

    /**
     * Retrieves the SNMP agent details of the Weblogic server
     * 
     * @param returnVector
     *            Hashtable
     */
    @SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable returnVector)
    {
        ArrayList measureList = null;

        try
        {

            if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
                b_useWarFile = true;
            else
            {
                b_useWarFile = false;
                // Read again on each call in jar mode; null or blank becomes an empty string, and
                // the path is then passed through WLCommandExecute.findAndReplaceString before
                // "/weblogic.jar" is added.
                weblogicJarLoc = getValueForParam("weblogicJarLocation");

                if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
                    weblogicJarLoc = "";

                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

                System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
                // Set before the trust store block so that it knows whether SSL is on; only "true"
                // in any case gives true.
                if (ssl != null)
                    isSsl = new Boolean(ssl).booleanValue();
                
                
                if (isSsl) {
                	wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
                	System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
                	// Null, blank, "none" and "null" leave useSSLTrustStoreFlag false, and the
                	// store is then not handed to the executor.
                	if(wlSSLTrustKeyStore== null || wlSSLTrustKeyStore.equalsIgnoreCase("none")||wlSSLTrustKeyStore.equalsIgnoreCase("null")||wlSSLTrustKeyStore.trim().length()==0)
            		{
            			useSSLTrustStoreFlag=false;
            		}
                	else
                	{
            			useSSLTrustStoreFlag=true;
            			wlSSLTrustKeyStore= wlSSLTrustKeyStore.trim();
                    		System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
            		}
            		
            		
                	customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
                        System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName );
                        // The custom values are trimmed when present, but they are forwarded
                        // unchanged even when null or "none".
                        if(customTrustKeyStoreFileName== null || customTrustKeyStoreFileName.equalsIgnoreCase("none") ||customTrustKeyStoreFileName.equalsIgnoreCase("null")||customTrustKeyStoreFileName.trim().length()==0)
                		{
                        	System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
                		}
                        else
                        {
                        	customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                        	System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
                        }
                        

                        customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
                                System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType );
                                if(customTrustKeyStoreType== null || customTrustKeyStoreType.equalsIgnoreCase("none") ||customTrustKeyStoreType.equalsIgnoreCase("null")||customTrustKeyStoreType.trim().length()==0)
                                {
                                	System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
                                }
                                else
                                {
                                	customTrustKeyStoreType=customTrustKeyStoreType.trim();
                                	System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+ customTrustKeyStoreType);
                                }
                                

                                customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
                                // The passphrase is shown only as masked characters or null.
                                System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "*********") );
                                if(customTrustKeyStorePassPhrase== null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") ||customTrustKeyStorePassPhrase.equalsIgnoreCase("null")||customTrustKeyStorePassPhrase.trim().length()==0)
                         		{
                                	System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
                         		}
                                else
                                {
                                	customTrustKeyStorePassPhrase=customTrustKeyStorePassPhrase.trim();
                                	System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is *********");
                                }

                 	
                }
                
            
                    
            }// b_useWarFile else part

            // Evaluated again here so that the JSP transport, which skips the branch above, still
            // picks up SSL and "t3s".
            if (ssl != null)
                isSsl = new Boolean(ssl).booleanValue();

            if (isSsl)
                protocol = "t3s";

            if (url == null || url.equals("") || url.equalsIgnoreCase("none"))
            {
            	tempHost = IPV6Helper.getValidIPAddress(host);
            	
                if (isSsl)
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

            if (isFirstTimeForDisplay)
            {
                System.out.println("URL :" + url);
                System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
                isFirstTimeForDisplay = false;
            }

            // Null here means invalid arguments or a failed fetch.
            measureList = returnValues();

            if (measureList != null)
            {
                int measureCnt = measureList.size();
                ArrayList instanceList = new ArrayList();

                int index = -1;

                int measureCntr = 0;

                for (int i = 0; i < measureCnt; i++)
                {
                    // Only trimmed lines beginning with "[eG_Measure]" count; any other line is
                    // skipped and does not advance the counter.
                    String strLine = ((String) measureList.get(i)).trim();
                    int lineLen = strLine.length();
                    if (strLine.startsWith("[eG_Measure]"))
                    {
                    	// The 12-character "[eG_Measure]" prefix is removed, so "[eG_Measure]42"
                    	// adds "42".
                    	instanceList.add(strLine.substring(12, lineLen));
                        ++measureCntr;
                        // Every 12 values form one row passed to addNewMeasure with no instance
                        // name; for example, 25 measure lines give two rows, and the last value is
                        // dropped.
                        if (measureCntr == 12)
                        {
                            System.out.println(reportAndTestName + " =====> " + instanceList);
                            addNewMeasure(instanceList);
                            instanceList = new ArrayList();
                            measureCntr = 0;
                        }
                    }
                }

            }
            else
            {
                // Without a list, no rows are added and the run is marked as a configuration
                // error.
                this.configError = true;
                System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
            }

        }
        catch (Exception e)
        {
            // Any exception also marks a configuration error; rows added before it are kept.
            this.configError = true;
            System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());            
            logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the response lines for the active transport, or null on invalid arguments or an
     * exception.
     */
    private ArrayList returnValues()
    {
        ArrayList measureList = new ArrayList();
        try
        {
            if (!b_useWarFile)
            {
            	// Jar mode requires a non-blank host, port and user and a non-null password;
            	// otherwise null is returned after logging.
            	if ((host != null && host.trim().length() != 0) && (port != null && port.trim().length() != 0) && (user != null && user.trim().length() != 0) && (password != null))
                {
                   
                    WLCommandExecute execute = new WLCommandExecute();
                    System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
                    // The trust store settings from computeMeasures are applied only when a usable
                    // ssl_trust_key_store was given.
                    if(useSSLTrustStoreFlag)
            		{
                    	execute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase); 
                    	System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+ wlSSLTrustKeyStore );
            		}
                    
                    // Connects to the admin server host and port with the protocol chosen in
                    // computeMeasures.
                    measureList = execute.executeProgramWL(weblogicJarLoc,
                    		adminServerHost, adminServerPort, user, password,
                            protocol, "getWLSNMPAgentDetails_cf");
                    
                }
                else
                {
                    logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
                    measureList = null;
                }
            }
            else
            {
                System.out.println(reportAndTestName + "  ===> calling jsp");
                HitJSP_cf jsp = new HitJSP_cf();

                jsp.setReportAndTestName(reportAndTestName);
                // The password is URL-encoded as UTF-8, while the host, port and user are inserted
                // as they are.
                String measureURL = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + 
    			adminServerPort + "&userName=" + user
                        + "&password=" + EgURLEncoder.encode(password, "UTF-8")
                        + "&method=getWLSNMPAgentDetails_cf";

                // This copy masks the password so that the URL can be logged and tried by hand.
                String debugMeasureURL = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + 
    			adminServerPort + "&userName=" + user
                + "&password=*********&method=getWLSNMPAgentDetails_cf";

                System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + debugMeasureURL);
                // HTTPS use follows isSsl, and the timeout is the one inherited from GenericTest.
                measureList = jsp.hitJSP(measureURL, "WLSNMPAgentDetails_cf", isSsl, timeout);
            }

        }
        catch (Exception e)
        {
            System.out.println("Exception: WLSNMPAgentDetails_cf.returnValues():" + e.toString());
            e.printStackTrace();
            // Exceptions become a null result, which computeMeasures turns into configError.
            measureList = null;
        }
        return measureList;
    }

    /**
     * Runs one collection from command-line arguments with an empty Hashtable.
     */
    public static void main(String[] args)
    {
        WLSNMPAgentDetails_cf st = new WLSNMPAgentDetails_cf(args);
        Hashtable retobj = new Hashtable();
        st.computeMeasures(retobj);

    }

}

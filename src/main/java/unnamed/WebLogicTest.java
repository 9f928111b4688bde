package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;
import com.eg.snmpgetsubtree;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This is the eGurkha dynamic test for WebLogic application servers
 * implemented as a subclass of EgTest which encapsulates SNMP access.  
 */
public class WebLogicTest extends EgTest
{
	private String mibName = "";
	int timeOut = 10;
	public String community = "public";
	public String username = "none";
	public String authPass = "none";
	public String authType  = "none";
	public String snmpVersion ="v1";
	public String encryptType = "none";
	public String encryptPass = "none";
	public boolean isEncryptionEnabled = false;

	// the command and parameters to run to obtain SNMP data
	private String snmpWalkCmd = "snmpgetsubtree";
	private String uri = "egurkha/egurkhaTest.jsp";
	private String user = "system";
	private String password = "weblogic";
	private int version = 0;
    private String useWarFileStr = "Yes";
    private boolean useWarFile = true;
	private String weblogicJarLoc = "";
	private String protocol = "t3";
	
	// the object identifier for KPIs
	private static String wlsServerNameOid        = ".1.3.6.1.4.1.140.600.20.1.10";
	private static String wlsServerHeapUsedPctOid = ".1.3.6.1.4.1.140.600.20.1.65";
	private static String wlsServerCurrQLenOid    = ".1.3.6.1.4.1.140.600.20.1.70";
	private static String wlsServerTPNameOid      = ".1.3.6.1.4.1.140.600.20.1.75";
	private static String listenServerNamesOid    = ".1.3.6.1.4.1.140.600.30.1.5";
	private static String listenServerPortsOid    = ".1.3.6.1.4.1.140.600.30.1.20";
	private static String listenServerIpsOid      = ".1.3.6.1.4.1.140.600.30.1.15";
	
	// divide by this to convert a byte value to MB
	private static double MBtoB = 1024. * 1024.;

	// indices within result sets for KPI identifiers
	private static int throughputIndex = 0;
	private static int pctHeapUsedIndex = 1;
	private static int executeQLenIndex = 2;
	private static int totalHeapIndex = 3;
	private static int heapFreeIndex = 4;
	
	private String ipAddress = null; 
	private int portNumber = 0; 
	private long tPut = 0; 
	private long heapUsedPct = 0; 
	private long lenOfExecQ = 0; 
	private String[]lhs;
	private String[]rhs; 
	private int reRun = 0; 
	private int reDiscoveryCount = 12; 
	private String snmpPortNo = "5000";
	private boolean isSsl = false; 
	
	// pointers into our data populated with lists of items parsed out of the SNMP response
	ArrayList  serverName; 
	ArrayList  indexNumber; 
	ArrayList  throughput; 
	ArrayList  pctHeapUsed;
	ArrayList  currQLength; 
	ArrayList  listenIndex; 
	ArrayList  listenNames; 
	ArrayList  listenPorts; 
	ArrayList  listenIps; 
	
	// the number of requests we fielded during the last measurement interval, used for throughput
	long prevRequests = 0;

	// ojbect which can be started to asynchronously discover the WebLogic version number
	private WebLogicHelperThread helperThread;

	// this controls how long we wait for the connection and read to complete
	private long timeout; 
	
    int discCount = 0; 
	private boolean isWindowsOS = false; 
	
	// these are set from the command line arguments (supplied with a leading hyphen)
	private String url = "";
	private String server = "";
	private String encryptPassFlag = null; 
	private String tempHost =""; 
	
	// object that holds KPI name and the last counter value behind the given KPI
	private Hashtable prevReqMap = new Hashtable();
	
	// indicates that we should rely on the JMX measurement technique provided for V9
	boolean useJMX = false;
	
	// this controls how long we tell the measurement JSP to wait for the connection and read to complete
	protected long jspTimeout;

	// boolean flag to use or not use ssl trust store
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;

    String customTrustKeyStoreFileName = null;
    String customTrustKeyStoreType = null;
    String customTrustKeyStorePassPhrase = null;

    
	/**
	 * This constructor creates a test object from argument list parsed from the command line
	 * Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> 
	 * @param args The commandline argruments usually supplied by the engine process
	 * @see EgTest
	 */
	public WebLogicTest( String[] args )
	{
		// call parent constructor which initializes arguments
		super(args);
		
		// record the number of outputs we are measuring
		numOutputFields = 5;
		
		// this test is based on an independent logical entity rather than a whole server
		isDynamicInfoTest = true;
		String jspTimeoutStr = null;
		String sslFlag="";

		// parse out the test configuration passed as name/value pairs in the args[] array
		if (args.length >= 2 && args[0].equalsIgnoreCase("-host"))
		{
			//assuming that command param is in pair
			if (targetHost == null || targetHost.length() <= 0)
			{
				targetHost = new String (args[1]);
			}

			if (args.length > 2)
			{
				for (int i = 2; i < args.length; i++)
				{
					// the SNMP version is needed before the remaining arguments are parsed
					if (args[i].equalsIgnoreCase("-snmpversion"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");
							return;
						}
						snmpVersion = new String (args[i]);
					}													
				}
			}
			
			if (args.length > 2)
			{
				for (int i = 2; i < args.length; i++) 
				{				
					if (args[i].equalsIgnoreCase("-version"))
					{
						if(++i < args.length)
						{
							if (!args[i].equalsIgnoreCase("none"))
							{
								String versionStr = args[i];
	
								// if there's a dot, use characters up to but not including it
								int dotIndex = versionStr.indexOf(".");
								if (dotIndex >= 0) versionStr = versionStr.substring(0, dotIndex);
							
								// convert version number to integer
								try { version = Integer.parseInt(versionStr); }
								catch (Exception e) { version = 0; }
							}
						}
					}
					else if (args[i].equalsIgnoreCase("-jspTimeout"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}

						jspTimeoutStr = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-port"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						portNo = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-snmpPort"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						snmpPortNo = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-snmpCommunity"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage: EgSnmpTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community>");
							return;
						}
						community = new String(args[i]);
					}
					else if (args[i].equalsIgnoreCase("-url"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						url = new String (args[i]);
						
						url = transformUrlParam( "url", url );
					}
					else if (args[i].equalsIgnoreCase("-server"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						server = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-uri"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						uri = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-user"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						user = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-password"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						password = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-ssl"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}

						sslFlag = new String (args[i]);
					}
					else if (args[i].equalsIgnoreCase("-encryptPass"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						encryptPassFlag = args[i]; 
					}
					else if (args[i].equalsIgnoreCase("-egMeasHost"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
							return;
						}
						
						measurementHost = args[i];
					}
                    else if ( args[i].equalsIgnoreCase("-useWarFile"))
                    {
                        if(++i >= args.length)
                        {
                            System.err.println ("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> -useWarFile <Yes/No>");
                            return ;
                        }
                        useWarFileStr = args[i];
                        if(useWarFileStr.equalsIgnoreCase("Yes") || useWarFileStr.equalsIgnoreCase("true")){
                            useWarFile = true;
                        } else {
                            useWarFile = false;
                        }
                    }
					else if ( args[i].equalsIgnoreCase("-weblogicJarLocation"))
					{
						if(++i < args.length){
							weblogicJarLoc = args[i];
							// the location may contain spaces, so join the following non-option arguments
							for(int k = (i+1); k < args.length; k++){
								if(args[k].startsWith("-")){
									break;
								}
								weblogicJarLoc = weblogicJarLoc + " " + args[k];
								i++;
							}
							if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0){
								weblogicJarLoc = "";
							}
							weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
							weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
						}
					}
					
					//SSL 
					
					if (args[i].equalsIgnoreCase("-ssl_trust_key_store"))
					{
						if(++i >= args.length)
						{
							System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
							return;
						}
						wlSSLTrustKeyStore = new String (args[i]);
						//now lets check wlSSLTrustKeyStore flag is valid or not ??
						System.out.println(reportingName +":"+ entity +" :  wlSSLTrustKeyStore is before check  "+ wlSSLTrustKeyStore);
						if(wlSSLTrustKeyStore != null
							&& !wlSSLTrustKeyStore.equalsIgnoreCase("none")
							&& !wlSSLTrustKeyStore.equalsIgnoreCase("null")
							&& wlSSLTrustKeyStore.trim().length() != 0)
						{
							useSSLTrustStoreFlag = true;
							wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
							System.out.println(reportingName +":"+ entity +" :  wlSSLTrustKeyStore is "+ wlSSLTrustKeyStore);
						}
						else
						{
							useSSLTrustStoreFlag = false;
						}
					}


                    //SSL
                    if (args[i].equalsIgnoreCase("-custom_trust_key_store_file_name"))
                    {
                        if(++i >= args.length)
                        {
                            System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
                            return;
                        }
                        customTrustKeyStoreFileName = new String (args[i]);
                        //now lets check customTrustKeyStoreFileName flag is valid or not ??
                        System.out.println(reportingName +":"+ entity +" :  customTrustKeyStoreFileName is before check  "+ customTrustKeyStoreFileName);
                        if(customTrustKeyStoreFileName != null
                            && !customTrustKeyStoreFileName.equalsIgnoreCase("none")
                            && !customTrustKeyStoreFileName.equalsIgnoreCase("null")
                            && customTrustKeyStoreFileName.trim().length() != 0)
                        {
                            customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
                            System.out.println(reportingName +":"+ entity +" :  customTrustKeyStoreFileName is "+ customTrustKeyStoreFileName);
                        }
                        else
                        {
                            System.out.println(reportingName +":"+ entity +" :  customTrustKeyStoreFileName is null or none   ");
                        }
                    }

                    //SSL
                    if (args[i].equalsIgnoreCase("-custom_trust_key_store_type"))
                    {
                        if(++i >= args.length)
                        {
                            System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
                            return;
                        }
                        customTrustKeyStoreType = new String (args[i]);
                        //now lets check customTrustKeyStoreType flag is valid or not ??
                        System.out.println(reportingName +":"+ entity +" :  customTrustKeyStoreType is before check  "+ customTrustKeyStoreType);
                        if(customTrustKeyStoreType != null
                            && !customTrustKeyStoreType.equalsIgnoreCase("none")
                            && !customTrustKeyStoreType.equalsIgnoreCase("null")
                            && customTrustKeyStoreType.trim().length() != 0)
                        {
                            customTrustKeyStoreType = customTrustKeyStoreType.trim();
                            System.out.println(reportingName +":"+ entity +" :  customTrustKeyStoreType is "+ customTrustKeyStoreType);
                        }
                        else
                        {
                            System.out.println(reportingName +":"+ entity +" :  customTrustKeyStoreType is null or none  ");
                        }
                    }

                    //SSL
                    if (args[i].equalsIgnoreCase("-custom_trust_key_store_pass_phrase"))
                    {
                        if(++i >= args.length)
                        {
                            System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
                            return;
                        }
                        customTrustKeyStorePassPhrase = new String (args[i]);
                        //now lets check customTrustKeyStorePassPhrase flag is valid or not ??
                        System.out.println(reportingName +":"+ entity +" :  customTrustKeyStorePassPhrase is before check  "+ customTrustKeyStorePassPhrase);
                        if(customTrustKeyStorePassPhrase != null
                            && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none")
                            && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null")
                            && customTrustKeyStorePassPhrase.trim().length() != 0)
                        {
                            customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
                            System.out.println(reportingName +":"+ entity +" :  customTrustKeyStorePassPhrase is "+ customTrustKeyStorePassPhrase);
                        }
                        else
                        {
                            System.out.println(reportingName +":"+ entity +" :  customTrustKeyStorePassPhrase is null or none    ");
                        }
                    }
					else if (snmpVersion.equalsIgnoreCase("v3"))
					{								
						if (args[i].equalsIgnoreCase("-authuser")){
							if(++i >= args.length)
							{
								System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
								return;
							}
							username = new String (args[i]);
						}
						if (args[i].equalsIgnoreCase("-authpass")){
							if(++i >= args.length)
							{
								System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
								return;
							}
							authPass = EgCrypt.decrypt(new String (args[i]));
						}
						if (args[i].equalsIgnoreCase("-authtype")){
							if(++i >= args.length)
							{
								System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
								return;
							}
							authType = new String (args[i]);
						}
						if (args[i].equalsIgnoreCase("-encryptflag")){
							if(++i >= args.length)
							{
								System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
								return;
							}
							isEncryptionEnabled = new Boolean(args[i]).booleanValue();
						}
						if(isEncryptionEnabled)
						{
							if (args[i].equalsIgnoreCase("-encrypttype")){
								if(++i >= args.length)
								{
									System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
									return;
								}
								encryptType = new String (args[i]);
							}
							if (args[i].equalsIgnoreCase("-encryptpassword")){
								if(++i >= args.length)
								{
									System.err.println ("Usage:\njava com/eg/snmpgetsubtree -o -w 2 -v 3 -u <username> -a <md5> -A <authpass> -x <encrypttype> -X <encryptpass> targethost oid");
									return;
								}							
								encryptPass = EgCrypt.decrypt(new String (args[i]));
							}
						}	
					}
				}
			}

			if( encryptPassFlag != null && encryptPassFlag.equalsIgnoreCase("true"))
			{
                                password = EgCrypt.encrypt(password, true);
			}

			if(sslFlag != null && ((sslFlag.trim().equalsIgnoreCase("true")) || (sslFlag.trim().equalsIgnoreCase("yes"))))
					isSsl = true;
			else
					isSsl = false;

			tempHost =  IPV6Helper.getValidIPAddress(targetHost);

			if( url == null || url.equals("") )
			{
				if(isSsl)
				{
					url = "https://"+ tempHost +":"+ portNo;
					protocol = "t3s";
				}
				else
				{
					url = "http://"+tempHost+":"+portNo;
					protocol = "t3";
				}	
			}
			else
			{
				url = url.toLowerCase();
				if(isSsl)
				{
					if(url.indexOf("https") < 0)
					{
						url = findAndReplaceString(url, "http", "https");
					}
					protocol = "t3s";
				}		
			}

			// set the connection timeout period in seconds, using a value supplied on the command line if there is one
			timeOut = 10;
			boolean timeoutArgFound =false;
			if (args != null)
			{
				for(int i=0; i < args.length; i++)
				{
					if (args[i].equals("-timeout"))
					{
						timeOut = Integer.parseInt(args[i+1]);
						timeoutArgFound = true;
						break;
					}
				}
			}
			
			if ( timeoutArgFound == false)
			{
				String property = System.getProperty ("SNMPTIMEOUT");
				if ( property != null )
				{
					int timeout = 10;
					try { timeout = Integer.parseInt(property); }
					catch (Exception e) {}
					timeOut = timeout;
				}
			}		
			
			snmpWalkCmd +=  " -t " + timeOut + " ";

			// calculate a reasonable timeout period for the completion of the remote command
			if ( timeout == 0 ) timeout = 2*EgConfigInfo.msecPerMin ;
			
			// check if this is Windows
			if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) isWindowsOS = true;
			
			// determine the final JSP timeout
			long periodSecs = measurePeriod / 1000;
			long defaultJspTimeout = periodSecs / 3;
			if (jspTimeoutStr != null && jspTimeoutStr.trim().length() != 0 && !jspTimeoutStr.equalsIgnoreCase("null") && !jspTimeoutStr.equalsIgnoreCase("none"))
			{
				try 
				{ 
					jspTimeout = Long.parseLong(jspTimeoutStr); 
					
					if ( jspTimeout >= periodSecs )
					{
						jspTimeout = defaultJspTimeout;
						System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + jspTimeoutStr);
						logToErrorFile("Info :","[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", jspTimeoutStr);
					}
					
				}
				catch (Exception e) { jspTimeout = defaultJspTimeout; }
			}
			else
				jspTimeout = defaultJspTimeout;
				
			System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + jspTimeoutStr);
		}
		else
		{
			System.err.println ("Usage: WebLogicTest -host <targetHost> -port <Port> -snmpPort <snmpPort> -snmpCommunity <community> ");
		}
	}

	public static void main (String[] args)
	{
		// create the test object and execute it
		WebLogicTest theTest = new WebLogicTest(args);
		theTest.executeTest();
	}

	/**
	 * This method is called by the EgTest framework.  It invokes the appropriate discovery 
	 * method based on the version of WebLogic, then it queries the returned structure to get
	 * the values of the configured KPIs.  Throughput must be computed in this method by comparing
	 * against earlier values. 
	 */
	@Override
	public boolean executeTest ()
	{	
		try
		{
			initTest();

			// discover which version of weblogic is on the remote host, if we have not done so already
			if ( version == 0 )
			{ 
				// discover which version of weblogic is on the remote host
				version = discovery();

				if ( version == 10 )
				{
					version = 9;
					System.out.println("[WebLogicTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host "+ targetHost ); 
					logToErrorFile("Info :","[WebLogicTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host ", targetHost); 
				}
			}
			
			if ( version >= 9 ) useJMX = true;
			if ( useJMX ) uri = "egurkha/egurkhaTestUsingJMX.jsp";
			
			// based on the weblogic version decide how KPIs are measured
			if ( version >= 6 ) 
			{
				String infoName = siteName + siteAndInfoSeparator + infoFieldSeparator;
				
				// retrieve the raw measures and parse out values for attributes of interest
				String returnstring = returnMeasures();
					
				if (returnstring != null && returnstring.startsWith("eGurkhaNEWPERF") ) {
					String measurestring = returnstring.substring("eGurkhaNEWPERF:".length());
					
					System.out.println("Values after substring :"+measurestring);
					StringTokenizer values =	new 	StringTokenizer(measurestring,",");
					//If parsing error occurs, disable the throughput and return
					if(values.countTokens() < 4) {
						prevReqMap = new Hashtable();
						updateAllResultSets();
						return true;
					}
					
					String executeQLenStr = values.nextToken();	
					String throughPutStr = values.nextToken();
					String totalHeap = values.nextToken();
					String freeHeap = values.nextToken();						
					
					double pctHeapUsedd=0.0;
					if(longParse(totalHeap) > 0){
						pctHeapUsedd  = (100.0-(longParse(freeHeap)*100.0)/longParse(totalHeap));
					} else {
						pctHeapUsedd  = -5.0;
					}
					
						
					lenOfExecQ = parse(executeQLenStr);
							

					double tPutd1 = 0.0;
					// the throughput token is a '|' separated list of name#hitcount pairs
					if(throughPutStr.indexOf("#") >= 0) {
						StringTokenizer tokenizer1 = new StringTokenizer(throughPutStr,"|");
						boolean isTPSet = false;
						double totalT1 =0.0;
						while (tokenizer1.hasMoreTokens()) {
							String servlet_str = tokenizer1.nextToken();
							int hash_pos  	   = servlet_str.indexOf("#");
							if(hash_pos < 0)continue;
							
							String servlet_name = servlet_str.substring(0,hash_pos);
							String hit_count_str  = servlet_str.substring(hash_pos+1);

							long hit_count      = -1;
							try {
								hit_count = Long.parseLong(hit_count_str);
							} catch(Exception exp) {
								continue;
							}
							
							String servletTPName = servlet_name;
							Long previousReqLong = (Long)prevReqMap.get(servletTPName);
							
							if (previousReqLong == null) { 
								prevReqMap.put(servletTPName, new Long(hit_count));
								continue;	
							}
							
							double tempTp= (double)(hit_count - previousReqLong.longValue());
							if(tempTp >=0) {
								isTPSet = true;
								totalT1 += tempTp;
							}
							prevReqMap.put(servletTPName, new Long(hit_count));																			
						}

						if( !isTPSet || timeSinceLastTest <= 0 ) {
							tPutd1 = -5.0 ;
						} else {
							tPutd1 =  totalT1/ timeSinceLastTest;
							if ( tPutd1 < 0 )  tPutd1 = -5.0 ;
						} 

					}else {
						tPutd1 = -5.0 ;
					}

					double totalHeap1  = -5.0;
					double totalHeap11 = -5.0;
					if(longParse(totalHeap) >= 0) totalHeap1 = longParse(totalHeap)/MBtoB;
					
					if(longParse(freeHeap) >= 0) totalHeap11 = longParse(freeHeap)/MBtoB;

					addValueToResultSet( infoName, throughputIndex, 	tPutd1);
					addValueToResultSet( infoName, pctHeapUsedIndex, 	pctHeapUsedd);
					addValueToResultSet( infoName, executeQLenIndex, 	lenOfExecQ);
					addValueToResultSet( infoName, totalHeapIndex, 		totalHeap1);
					addValueToResultSet( infoName, heapFreeIndex, 		totalHeap11);
				} else if (returnstring != null && returnstring.startsWith("eGurkhaWLPERF") ) {
					String measurestring = returnstring.substring("eGurkhaWLPERF:".length());
					
					
					System.out.println("Values after substring :"+measurestring);
					StringTokenizer values =	new 	StringTokenizer(measurestring,",");
					//If parsing error occurs, disable the throughput and return
					if(values.countTokens() != 4) {
						prevRequests = -1;
						updateAllResultSets();
						return true;
					}
					
					String executeQLenStr = values.nextToken();	
					String throughPutStr = values.nextToken();
					String totalHeap = values.nextToken();
					String freeHeap = values.nextToken();						
					
					double pctHeapUsedd=0;
					if(longParse(totalHeap) > 0){
						pctHeapUsedd  = (100.0-(longParse(freeHeap)*100.0)/longParse(totalHeap));
					} else {
						pctHeapUsedd  = 0.0;
					}
					
						
					lenOfExecQ = parse(executeQLenStr);
							

					double tPutd1 = 0;
					if(timeSinceLastTest != 0 && timeSinceLastTest != -1 && prevRequests >= 0) {
						double tPutd = (longParse(throughPutStr)-prevRequests);
						tPutd1 =  tPutd/ timeSinceLastTest;
						if ( tPutd1 < 0 )  tPutd1 = -1;
					
					} else {
						tPutd1 = -1;
					}

					double totalHeap1  = -5.0;
					double totalHeap11 = -5.0;
					if(longParse(totalHeap) >= 0) totalHeap1 = longParse(totalHeap)/MBtoB;
					
					if(longParse(freeHeap) >= 0) totalHeap11 = longParse(freeHeap)/MBtoB;

					prevRequests = longParse(throughPutStr);

					addValueToResultSet( infoName, throughputIndex, 	tPutd1);
					addValueToResultSet( infoName, pctHeapUsedIndex, 	pctHeapUsedd);
					addValueToResultSet( infoName, executeQLenIndex, 	lenOfExecQ);
					addValueToResultSet( infoName, totalHeapIndex, 		totalHeap1);
					addValueToResultSet( infoName, heapFreeIndex, 		totalHeap11);
				} else {
					prevRequests = -1;
				}

			} 
			else if ( version == 5 )
			{
				// retrieve various KPIs from WebLogic 
				if( reRun == 0 )
				{
					// find the servers and their listen entries
					findWlsServers();
				}

				if(serverName.size() == 0)
				{				
					// update the Persistence Keeper with any change(s) in measurement values
					updateAllResultSets();
					reRun = 0;
					return true ;
				}

				reRun++;
				if(reRun >= reDiscoveryCount) reRun =0;

				// now use SNMP to look for the server's attributes
				findWlsServerStats();

				// see if we found a server with matching port number
				for (int i = 0; i < serverName.size(); i++)
				{		
					for (int j = 0; j < listenNames.size(); j++)
					{
						if (((String)listenNames.get(j)).equals((String)serverName.get(i)))
						{
							if ( parse(listenPorts.get(j)) > 0 && ((String)listenPorts.get(j)).equals(portNo) ) 
							{		
								String infoName = siteName + siteAndInfoSeparator + infoFieldSeparator;
								
								// record the values for the KPIs of interest
								tPut 		= longParse((String)throughput.get(i)); 
								heapUsedPct = longParse((String)pctHeapUsed.get(i)); 
								lenOfExecQ 	= longParse((String)currQLength.get(i)); 
								
								addValueToResultSet( infoName, throughputIndex, 	tPut);
								addValueToResultSet( infoName, pctHeapUsedIndex, 	heapUsedPct);
								addValueToResultSet( infoName, executeQLenIndex, 	lenOfExecQ);
								addValueToResultSet( infoName, totalHeapIndex, 		0.0);
								addValueToResultSet( infoName, heapFreeIndex, 		0.0);
							}
						}
					}
				}
			} 
			else
			{
				System.out.println ("WebLogic version number is unknown!");
			}

			// update the Persistence Keeper with any change(s) in measurement values
			updateAllResultSets();

		}
		catch (Exception e)
		{
			logToErrorFile ("Error", "WebLogicTest===executeTest() methods..." ,e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Find the names of all WebLogic servers and, if any were found, their listen entries.
	 */
	public void findWlsServers()
	{
		indexNumber  = new ArrayList();
		serverName   = new ArrayList();
		listenIndex  = new ArrayList();
		listenNames  = new ArrayList();
		listenPorts  = new ArrayList();
		listenIps    = new ArrayList();

		// retrieve all server names and their indices
		runSnmpCmdForOid(wlsServerNameOid);
		assignLhsAndRhs(indexNumber, serverName);

		// retrieve all listen entries
		if (serverName.size() > 0) findListenEntries();
	}

	/**
	 * Determine the various performance KPIs of interest for all WebLogic servers on any port.
	 * Note that the server indices have already been determined by findWlsServers.
	 */
	public void findWlsServerStats() 
	{
		// retrieve server throughput
		runSnmpCmdForOid(wlsServerTPNameOid);
		throughput  = new ArrayList();
		assignRhs(throughput, indexNumber);

		// retrieve server percent heap used
		runSnmpCmdForOid(wlsServerHeapUsedPctOid);
		pctHeapUsed = new ArrayList();
		assignRhs(pctHeapUsed, indexNumber);

		// retrieve server execute queue length
		runSnmpCmdForOid(wlsServerCurrQLenOid);
		currQLength = new ArrayList();
		assignRhs(currQLength, indexNumber);
	}

	/**
	 * Determine the names, ports and IP addresses corresponding to all listen entries
	 * for the WebLogic server(s) in question.
	 */
	public void findListenEntries()
	{
		// retrieve listen server names and their indices
		runSnmpCmdForOid(listenServerNamesOid);
		assignLhsAndRhs(listenIndex, listenNames);

		// retrieve server listen ports
		runSnmpCmdForOid(listenServerPortsOid);
		assignRhs(listenPorts, listenIndex);

		// retrieve server listen IP addresses
		runSnmpCmdForOid(listenServerIpsOid);
		assignRhs(listenIps, listenIndex);
	}

	private int parse(Object cName) 
	{
		if(((String)cName) != null && !((String)cName).equals(""))
			return Integer.parseInt((String)cName);
		return -1;
	}

	private long longParse (String cName)
	{
		if ( cName != null && !cName.equals("") ) return Long.parseLong(cName);
		return -1L;
	}

	/**
	 * 
	 * Method to extract the rhs values for the given list of keys
	 */
	public void assignRhs(ArrayList list, ArrayList indexNoArray)
	{
		int size = indexNoArray.size();
		
		for (int i = 0; i < size; i++)
		{
			boolean isFound = false;
			for (int j = 0; j < lhs.length; j++)
			{
				if (lhs[j].equals((String)indexNoArray.get(i)))
				{
					list.add(rhs[j]);
					isFound = true;
					break;
				}
			}
			if (!isFound) list.add("");
		}
	}

	/**
	 * Method to load the lhs and rhs to the passed lists
	 */
	public void assignLhsAndRhs(ArrayList lhsArray, ArrayList rhsArray)
	{
		for (int i=0; i<lhs.length; i++) lhsArray.add(lhs[i]);
		
		for (int i=0; i<rhs.length; i++) rhsArray.add(rhs[i]);
	}

	public boolean runSnmpCmdForOid (String oidValue)
	{
		String[] argVector0 = null;
		String[] argVector1 = null;
		String[] argVector2 = null;
		if( snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")){	
			argVector0 = new String[9];
			argVector0[0]= "-p";
			argVector0[1]= ""+snmpPortNo;
			argVector0[2]= "-c";
			argVector0[3]= community;
			argVector0[4]= "-o";
			argVector0[5]= "-v";
			if(snmpVersion.equalsIgnoreCase("v1"))
				argVector0[6]= "1";				
			else
				argVector0[6]= "2";					
			argVector0[7] = targetHost;
			argVector0[8] = oidValue;
		}else{
			if(!isEncryptionEnabled)
			{
				argVector1 = new String[15];

				argVector1[0]= "-o";
				argVector1[1]= "-w";
				argVector1[2]= "2";
				argVector1[3]= "-v";
				argVector1[4]= "3";				
				argVector1[5]= "-p";
				argVector1[6]= ""+snmpPortNo;				
				argVector1[7]= "-u";
				argVector1[8]= username;
				argVector1[9]= "-a";
				argVector1[10]= authType;
				argVector1[11]= "-A";
				argVector1[12]= authPass;
				argVector1[13]= targetHost;
				argVector1[14]= oidValue;
				
			}else{				
				argVector2 = new String[19];
				
				argVector2[0]= "-o";
				argVector2[1]= "-w";
				argVector2[2]= "2";
				argVector2[3]= "-v";
				argVector2[4]= "3";				
				argVector2[5]= "-p";
				argVector2[6]= ""+snmpPortNo;				
				argVector2[7]= "-u";
				argVector2[8]= username;
				argVector2[9]= "-a";
				argVector2[10]= authType;
				argVector2[11]= "-A";
				argVector2[12]= authPass;
				argVector2[13]= "-x";
				argVector2[14]= encryptType;
				argVector2[15]= "-X";
				argVector2[16]= encryptPass;
				argVector2[17]= targetHost;
				argVector2[18]= oidValue;
			
			}
		}
		
		ArrayList subs = new ArrayList();
		if( snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2"))
		{
			subs = new snmpgetsubtree(argVector0,timeOut).getSubTree();
		}
		else if(!isEncryptionEnabled)
		{
			subs = new snmpgetsubtree(argVector1,timeOut).getSubTree();
		}
		else
		{
			subs = new snmpgetsubtree(argVector2,timeOut).getSubTree();
		}
		
		lhs = null;
		rhs = null;

		ArrayList rhsArrayList = new ArrayList();
		ArrayList lhsArrayList = new ArrayList();
		this.mibName = oidValue;
		if (subs != null && subs.size() > 0)
		{
			int size = subs.size();
			for (int i = 0; i < size ; i++)
			{	
				String data = ((String)subs.get(i)).trim(); // data values, if any
				if (!data.startsWith(mibName)) continue;
								
				int equalPos = data.indexOf('=');   // Find '='
				
				if (equalPos < 0) continue;
				
				String lhs = data.substring(0, equalPos);
				String rhs = data.substring(equalPos+1);
				
				// strip off OID string
				lhs = replace(lhs,mibName,"");
				if (lhs.length() > 0)
				{
					String temp = new String ( lhs.substring(1));
					lhs = temp;  
				}
				
				//Check for  rhs values and append the next line until ending Quote is found			
				if( rhs.startsWith("\"")) // check for starting quote
				{
					int endQuote = rhs.lastIndexOf("\""); 
					while(endQuote <= 0 && ++i < size )
					{
						data 			= (String)subs.get(i);
						if(data == null) break;
						
						rhs += " " + data;
						endQuote 		= rhs.lastIndexOf("\"");
					} 
						
					String temp  = new String (rhs.substring(1,endQuote));		
					rhs = temp;						
				}
				
				rhsArrayList.add(rhs); // add the value returned to the array list
				lhsArrayList.add(lhs); // add lhs	
				
			}
	

			// for the value get rhs			
			Object rhsObjectArray[] = rhsArrayList.toArray();
			this.rhs = new String[rhsObjectArray.length];
			for (int i=0;i<rhsObjectArray.length;i++) this.rhs[i] = rhsObjectArray[i].toString();
			
			// populate lhs
			Object lhsObjectArray[] = lhsArrayList.toArray();
			this.lhs = new String[lhsObjectArray.length];
			for (int i=0;i<lhsObjectArray.length;i++) this.lhs[i] = lhsObjectArray[i].toString();

			if (this.lhs.length > 0) return true;
		}
		else
		{
			errorMsg = new String ("Failed to run "+ snmpWalkCmd +" for "+ reportingName+" with community " + community+" and MIB="+ this.mibName);
			System.out.println ("From EgSnmpTest :"+errorMsg);
			return false;
		}
		return false;
	}
      
	private  String replace(String oldString,String pattern,String newpattern ) 
	{
		String inString  = oldString;
		// search again from the start after each replacement
		while (true) 
		{
			int pos = inString.indexOf (pattern);
			if ( pos==-1) break;
				
			inString  = inString.substring (0,pos) + newpattern + inString.substring(pos+pattern.length());  
		}
		return inString;
	}

	/**
	 * This method retrieves the performance values, either through WLCommandExecute
	 * or through the measurement JSP.
	 * @return The line starting with eGurkhaWLPERF or eGurkhaNEWPERF, an empty string if no such line was found, or null on failure
	 */
	private String returnMeasures()
	{
			try
			{
                if(!useWarFile){
                    if (targetHost == null || targetHost.trim().length() == 0 || portNo == null 
                        || portNo.trim().length() == 0 || server == null 
                        || server.trim().length() == 0 || user == null 
                        || user.trim().length() == 0 || password == null)
                    {
                        logToErrorFile ("Error", "WebLogicTest", "Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
                        return new String ();
                    }

                    // assume version 9 if the version is still unknown
                    if ( version == 0 ) version = 9;

                    // instantiate a new wl command executer
                    WLCommandExecute wlExe = new WLCommandExecute ();

	            if (useSSLTrustStoreFlag)
		    {
			wlExe.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName,
					customTrustKeyStoreType, customTrustKeyStorePassPhrase);

			System.out.println(reportingName +":"+ entity +" : Calling the method with SSL Truststore and " +
				" wlSSLTrustKeyStore is "+ wlSSLTrustKeyStore);
		    }
				ArrayList list  = new ArrayList ();
					list  = wlExe.executeProgram (weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWeblogicTestStats", version);
				 

					String measureStr = ""; 
					if (list  != null && list.size() != 0)
					{
						for (int i = 0; i < list.size(); i++) 
						{
							String data = (String) list.get(i);
							if (data.startsWith("eGurkhaWLPERF") || data.startsWith("eGurkhaNEWPERF") )
							{
								measureStr = new String(data);
								return measureStr;
							}
						}
					}


					return measureStr;
                }

				String lineStr = "";
				boolean status = false ;
				HttpURLConnection con = null;

                System.out.println(entity +":"+ reportingName + " version : "+ version +" URI : "+ uri);

				//check for SSL
				if(isSsl)
				{
					String measureUri = url + "/" + uri + 
						"?name=egurkha&name1=monitoring"+
						"&user=" + user + 
						"&password=" + EgURLEncoder.encode(password, "UTF-8") +
						"&host=" + targetHost + 
						"&port=" + portNo;
					String measureUriForTrace = url + "/" + uri + 
						"?name=egurkha&name1=monitoring"+
						"&user=" + user + 
						"&password=********" +
						"&host=" + targetHost + 
						"&port=" + portNo;	
					
					if( !server.equals("") )
					{
						measureUri = measureUri + "&server=" + server + "&timeout="+jspTimeout;				
						measureUriForTrace = measureUriForTrace + "&server=" + server + "&timeout="+jspTimeout;	
					}

					System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUriForTrace);

					// open a connection to the JSP and delegate the work to a thread 
					EgSSL.getInstance().enableSSL();
					SSLSocketFactory    factory = null;
					factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
					try
				    {
						MyX509TrustManager tm = new MyX509TrustManager();
						KeyManager[] km = null;
						TrustManager[] tmm = {tm};
						SSLContext sslContext = SSLContext.getInstance("SSL");
						sslContext.init(km, tmm, new SecureRandom());
						HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
						HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
						con = (HttpURLConnection) new URL(measureUri).openConnection();
						
						con.connect();

						ConnectionThread cthread  = new ConnectionThread (con, false);
						ArrayList unused 		  = null;
						int code = 0;
						status = checkForTimeout(cthread);
						if(status)
						{
							code = cthread.code;
							unused = cthread.data; 
						}

						con.disconnect();
						con = null;

						if(status && code == 200)	
						{
							if (unused != null && unused.size() != 0)
							{
								for (int i = 0; i < unused.size(); i++) 
								{
									String data = (String) unused.get(i);
									if (data.startsWith("eGurkhaWLPERF") || data.startsWith("eGurkhaNEWPERF"))
									{
										lineStr = new String(data);
										return lineStr;
									}
								}
								return lineStr;
							}
							else
							{
								return null;
							}
						}
						else	
							return null;
					}
					catch (Exception e) {
						if ( con != null ) con.disconnect();
						return null;
					}

				}
				else
				{
					String measureUri = url + "/" + uri + 
						"?name=egurkha&name1=monitoring"+
						"&user=" + user + 
						"&password=" + EgURLEncoder.encode(password, "UTF-8") +
						"&host=" + targetHost + 
						"&port=" + portNo;
					String measureUriForTrace = url + "/" + uri + 
						"?name=egurkha&name1=monitoring"+
						"&user=" + user + 
						"&password=********" +
						"&host=" + targetHost + 
						"&port=" + portNo;;
		
					
					if( !server.equals("") )
					{
						measureUri = measureUri + "&server=" + server + "&timeout="+jspTimeout;
						measureUriForTrace = measureUriForTrace + "&server=" + server + "&timeout="+jspTimeout;	
					}

					System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUriForTrace); 

					try {
						con = (HttpURLConnection) new URL(measureUri).openConnection();
						con.connect();

						ConnectionThread cthread  = new ConnectionThread (con, false);
						ArrayList unused 		  = null;
						int code = 0;
						status = this.checkForTimeout(cthread);
						if(status)
						{
							code = cthread.code;
							unused = cthread.data; 
						}
						con.disconnect();
						con = null;

						if(status && code == 200)	
						{	
							if (unused != null && unused.size() != 0)
							{
								for (int i = 0; i < unused.size(); i++) 
								{
									String data = (String) unused.get(i);
									if (data.startsWith("eGurkhaWLPERF") || data.startsWith("eGurkhaNEWPERF"))
									{
										lineStr = new String(data);
										return lineStr;
									}
								}
								return lineStr;
							}
							else
							{
								return null;
							}
						}
						else
							return null;
					} catch (Exception e) {
						if ( con != null ) con.disconnect();
						return null;
					}
				}
		
			}
			catch (Exception e)
			{
                            logToErrorFile ("Error", "WebLogicTest===returnMeasures() methods..." ,e.toString());
                            return null;
			}
	}

	private boolean checkForTimeout(ConnectionThread cthread)
	{
		long totalWaitTime = 0;
		long waitTime = 250;

		// check for timeout		
		for (;;)
		{

			if ( waitTime < EgAgentCommon.minimumSleep ) 
				waitTime = EgAgentCommon.minimumSleep;
					
			// Wait for the specified amount of time
			this.suspendForPeriod( waitTime );

			if (cthread.done) 
				return true;

			totalWaitTime += waitTime;

			// Are we done (i.e. timed-out)?
			if (totalWaitTime >= timeout) 
			{
				cthread.interrupt();
				Thread.currentThread().yield();
				cthread.stop();
				return false;
			}

			// Don't overshoot the timeout
			waitTime = (timeout-totalWaitTime < waitTime ? timeout-totalWaitTime : waitTime);
			if (waitTime <= 0) {
				cthread.interrupt();
				Thread.currentThread().yield();
				cthread.stop();
				return false;
			}		

		}
	}


	/**
	 * Determine the version of the remote server using the helper thread.
	 * @return The version number, or 0 if it could not be determined in time
	 */
	public int discovery()
	{
			this.helperThread = new WebLogicHelperThread (targetHost, Integer.parseInt(portNo), this.isSsl);
			
			// wait for the thread to generate the version number or exit
			long totalTimeSpent = 0, timeToIncrement = 5;
			for (;;)
			{
				// are we done (i.e. populated the attributes)?
				if (this.helperThread.done) 
				{
					return helperThread.version;
				}
				// not done yet, so wait some more
				else
				{
					this.suspendForPeriod(timeToIncrement);
					totalTimeSpent += timeToIncrement;
					
					// exceeded the time limit
					if ( totalTimeSpent >= timeout )
					{
						this.helperThread.stop();
						this.helperThread = null;
						return 0;
					}

					// don't overshoot the timeout
					timeToIncrement *= 2;
					timeToIncrement = ( (timeout - totalTimeSpent) < timeToIncrement ? (timeout - totalTimeSpent) : timeToIncrement);
					if ( timeToIncrement <= 0 ) 
					{
						this.helperThread.stop();
						this.helperThread = null;
						return 0;
					}
				}
			}
	}
	
	/**
	 * This method is used to sleep the current thread for a certain period of time.
	 * It tries to swallow as many interrupts as it can until the time expires.
	 */
	private void suspendForPeriod(long suspendMillis)
	{
		long start = System.currentTimeMillis() + suspendMillis;
		while (suspendMillis > 0)
		{
			try {Thread.sleep(suspendMillis); } catch (Exception e){}
			suspendMillis = start - System.currentTimeMillis();
		}
	}
	
	private String findAndReplaceString(String string, String pattern, String replace)
	{
		StringBuffer dest = new StringBuffer();
		while (string.indexOf(pattern) > -1) 
		{
			dest.append(string.substring(0, string.indexOf(pattern)) + replace);
			string = string.substring(string.indexOf(pattern) + pattern.length(), string.length());
		}
		if (string.length() > 0) 
		{
			dest.append(string);
		}
		return new String(dest);
	}
}

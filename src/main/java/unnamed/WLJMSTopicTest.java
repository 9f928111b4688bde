/*
 * Gathers per-topic statistics for a remote application server's JMS destinations and reports
 * seven values for each topic. computeMeasures reads the connection parameters and settles the
 * URL, protocol, SSL trust store settings and server version, using the version parameter or a
 * helper thread from discovery. When the version is 6 or more, it calls returnMeasures, which
 * either runs WLCommandExecute against a jar or fetches a JSP over HTTP or HTTPS, watched by
 * checkForTimeout. Each returned line starting with eGurkhaNEWPERF is split into a key and seven
 * numbers and passed to addNewMeasure. The fields that computeMeasures sets are read by
 * returnMeasures, so computeMeasures must run first.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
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

public class WLJMSTopicTest extends GenericTest
{

	/**
	 * Relative JSP path, appended to url only when the war-file (HTTP) mode is used.
	 */
	private String uri = "egurkha/egurkhaJMSDestinationTest.jsp";
	private String user = "system";
	/**
	 * Raw useWarFile parameter; b_useWarFile is what returnMeasures actually branches on, true for
	 * the HTTP JSP call and false for the command helper.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	/**
	 * Passed to the command helper; computeMeasures switches it to t3s whenever SSL is on.
	 */
	private String protocol = "t3";
	private String password = "weblogic";
	/**
	 * Zero means unknown; computeMeasures looks the version up only while it is 0, so the first
	 * nonzero value is kept for all later calls.
	 */
	private int version = 0;
	private int reRun = 0;
	private int reDiscoveryCount = 12;
	private boolean isSsl = false;
	ArrayList serverName;
	Hashtable prevRequests = new Hashtable();
	private WebLogicHelperThread sh;
	/**
	 * Limit in milliseconds for both checkForTimeout and discovery.
	 */
	private long timeout;
	int discCount = 0;
	private boolean isWindowsOS = false;
	private String server = "";
	private String url = "";
	private String tempHost = "";

	/**
	 * Seconds, sent to the JSP as its timeout query parameter.
	 */
	protected long jspTimeout;
	/**
	 * Set only in command mode with SSL, when ssl_trust_key_store names a store; only then are the
	 * trust store values handed to WLCommandExecute.
	 */
	boolean useSSLTrustStoreFlag = false;
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase =null;

	public WLJMSTopicTest(String[] args)
	{
		super(args);
		setMeasureCount(7);
		isDynamicInfoTest= true;
		// Fewer than five arguments prints usage and ends the process.
		if(args.length < 5)
		{
			System.err.println("Usage: java WLJMSTopicTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0);
		}
		if(timeout==0)
		{
			timeout=2*EgConfigInfo.msecPerMin;
		}
		
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.indexOf("win") >= 0)
		{
		 	isWindowsOS= true;
		}
		// Treating measurePeriod as milliseconds gives the frequency in seconds: for example
		// 300000 gives 300, and a third of it, 100, is the default JSP timeout.
		long measureFrequency = measurePeriod/1000;
        long jspDefaultTimeout = measureFrequency/3 ; // this time must be smaller than the frequency
        String tempJspTO = getValueForParam("jspTimeout");
        
        // A blank value or the words null or none selects the default.
        if((tempJspTO == null) || (tempJspTO.trim().length()==0) || (tempJspTO.equalsIgnoreCase("null")) || (tempJspTO.equalsIgnoreCase("none")))
        {
        	jspTimeout = jspDefaultTimeout ;
        }
        else
        {
	        try
	        {
	        	jspTimeout = Long.parseLong(tempJspTO) ;
	        	// The configured value must be strictly below the frequency; with a frequency of
	        	// 300, a configured 300 falls back to 100.
	        	if(jspTimeout >= measureFrequency)
	        	{
	        		jspTimeout = jspDefaultTimeout ;
	        		System.out.println("["+entity+"] : [" + reportingName +"] :  Configured JSP timeout is more than test frequceny, so setting default values "+tempJspTO);
	        		logToErrorFile("Info :","["+entity+"] : [" + reportingName +"] :  Configured JSP timeout is more than test frequceny, so setting default values ", tempJspTO);
	        	}
	        	 
	        }
	        catch(Exception ne)
	        {
	        	// A value that isn't a number also falls back to the default.
	        	jspTimeout = jspDefaultTimeout;
	        }
        }
                
         
        System.out.println("["+entity+"] : [" + reportingName +"] : JSP timeout "+ tempJspTO);
	}
	
		
	public void computeMeasures(Hashtable params)
	{
		user = (String) params.get("user");
		password = (String) params.get("password");
		server = (String) params.get("server");
		String d1 = (String) params.get("ssl");
		if(d1!= null)
		{
			// new Boolean gives true only for the text true in any case; any other text gives
			// false, and a missing ssl entry leaves the previous value.
			isSsl = new Boolean(d1).booleanValue();
		}
		
		s_useWarFile = (String) params.get("useWarFile");
		
		// A missing value, Yes or true keeps HTTP mode; any other value switches to command mode.
		if(s_useWarFile!= null  && !s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile.equalsIgnoreCase("true") )
		{
			b_useWarFile = false; 
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if((weblogicJarLoc == null) || (weblogicJarLoc.trim().length()==0))
				weblogicJarLoc = "";
			// Backslashes become forward slashes before the jar name is added, so D:\srv\lib
			// becomes D:/srv/lib/weblogic.jar.
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
			
			// Trust store settings are read only in command mode with SSL.
			if(isSsl){					

				// Here we are using WeblogicSSLTrustStore properties
				
				wlSSLTrustKeyStore	= getValueForParam("ssl_trust_key_store"); 
				System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
				
				// Only this parameter decides useSSLTrustStoreFlag; the custom file, type and pass
				// phrase below are read either way and are used only if the flag is set.
				if((wlSSLTrustKeyStore == null) || wlSSLTrustKeyStore.equalsIgnoreCase("none")|| wlSSLTrustKeyStore.equalsIgnoreCase("null") || (wlSSLTrustKeyStore.trim().length()==0) ){
					
				useSSLTrustStoreFlag = false; 	
			
					}
					else{
						useSSLTrustStoreFlag = true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
					}
				

				// Here we are using CustomTrustKeyStore properties
				
				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
				
				// A value of none or null is logged here but left as read, not cleared.
				if((customTrustKeyStoreFileName == null) || customTrustKeyStoreFileName.equalsIgnoreCase("none")|| customTrustKeyStoreFileName.equalsIgnoreCase("null")|| (customTrustKeyStoreFileName.trim().length()==0) ){
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
					}
					else{					
						customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					    System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
					}
					
					customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
										
					if((customTrustKeyStoreType == null) || customTrustKeyStoreType.equalsIgnoreCase("none")|| customTrustKeyStoreType.equalsIgnoreCase("null")|| (customTrustKeyStoreType.trim().length()==0) ){
						System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
						}
						else{
							customTrustKeyStoreType = customTrustKeyStoreType.trim();
							System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
							
						}

							customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
							// the pass phrase itself is never written to the log
							System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? "null" : "*********"));
						 							
						 	if((customTrustKeyStorePassPhrase == null) || customTrustKeyStorePassPhrase.equalsIgnoreCase("none")|| customTrustKeyStorePassPhrase.equalsIgnoreCase("null")|| (customTrustKeyStorePassPhrase.trim().length()==0) ){
								System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
							}
							else{					
								customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
								System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is *********");
								
							}
				
					}
					

		}
		else
			b_useWarFile = true;
		
		if(server == null)
			server = "";
		url = (String) params.get("url");
		String tempString = getValueForParam("encryptPass");
		// When encryptPass is true, the password goes through EgCrypt.encrypt before either mode
		// uses it.
		if(tempString != null && tempString.equalsIgnoreCase("true"))
		{
			password = EgCrypt.encrypt( password, true );
		}

// tempHost is used only to build the default url below.
tempHost = IPV6Helper.getValidIPAddress(targetHost );	
		if((url != null) && (!url.equals("")))
		{

			// With SSL and no https in the given URL, every http is replaced by https and the
			// protocol becomes t3s; without SSL the protocol keeps its previous value.
			url = url.toLowerCase();
			if(isSsl)
			{
				if(url.indexOf("https")<0){
					url = findAndReplaceString(url,"http", "https");
				}
				protocol = "t3s";				 	
							
			}
		}
		else
		{
			// With no URL given, one is built from the scheme, host and port, and the protocol is
			// chosen to match.
			if(isSsl){
				url = "https://" + tempHost + ":" + portNo ;
				protocol = "t3s";
			}	
			else{
				url = "http://" + tempHost + ":" + portNo ;
				protocol = "t3";
			}

		}
		if(version == 0)
		{
			String tempVersion = getValueForParam("version");
			// A value such as 12.2.1 is cut at the first dot to give 12; none or an unparsable
			// value leaves 0, which starts discovery.
			if(!tempVersion.equalsIgnoreCase("none"))
			{
				int startIndex = tempVersion.indexOf(".");
				if(startIndex >= 0)
				{
					tempVersion= tempVersion.substring(0, startIndex);
				}
				try
				{
				 	version = Integer.parseInt(tempVersion);
				}
				catch(Exception ne)
				{	
				 	version = 0;
				}
			}
			if(version == 0)
			{
				version = discovery();
			}
		}
		double val1 = -5;
		double val2 = -5;
		double val3 = -5;
		double val4 = -5;
		double val5 = -5;
		double val6 = -5;
		double val7 = -5;
		double val8 = -5;
		double val9 = -5;
		// Below version 6 nothing is reported.
		if(version >= 6)
		{
			String prefix = siteName + siteAndInfoSeparator +  infoFieldSeparator;

			ArrayList al_values = returnMeasures();
			
			
			// Null from returnMeasures means the fetch failed, so no measures are added.
			if(al_values == null)
			{
			    return;
			}
			System.out.println("[WLJMSTopicTest] al_values : " + al_values);
			
			int aL_size = al_values.size(); 
			String aL_Temp = null;
			for(int i = 0; i < aL_size ;i++)
			{
				
				aL_Temp = (String)al_values.get(i); 
				
				if(aL_Temp == null || !aL_Temp.startsWith("eGurkhaNEWPERF"))
				{
					continue ;
				}
				// eGurkhaNEWPERF:measurename,value1,value2,...
				
				String measureLine = aL_Temp;
				
				if(aL_Temp.startsWith("eGurkhaNEWPERF")){

					// Keeps the text after the first colon: eGurkhaNEWPERF:T1,1,2,3,4,2048,1024,7
					// gives key T1 and the values 1, 2, 3, 4, 2048, 1024, 7.
					measureLine = aL_Temp.substring((aL_Temp.indexOf(":")+1), measureLine.length());
				}
			
				// Each line needs a key and seven numbers; fewer tokens throw
				// NoSuchElementException and non-numeric text throws NumberFormatException, and
				// both leave computeMeasures.
				StringTokenizer aL_st = new StringTokenizer(measureLine, ",");
				String measureKey = aL_st.nextToken();
	
				val1 = Double.parseDouble(aL_st.nextToken());
				val2 = Double.parseDouble(aL_st.nextToken());	
				val3 = Double.parseDouble(aL_st.nextToken());
				val4 = Double.parseDouble(aL_st.nextToken());
	
				
				val5 = Double.parseDouble(aL_st.nextToken());
				// The fifth and sixth values are divided by 1024, so 2048 becomes 2.0 and 1024
				// becomes 1.0.
				val5 = val5/1024; 
				val6 = Double.parseDouble(aL_st.nextToken());
				val6 = val6/1024;
				val7 = Double.parseDouble(aL_st.nextToken());			
				
               	// The order of the list matches the seven measures set in the constructor.
               	ArrayList measureValueList = new ArrayList();		
		
				measureValueList.add(new Double(val1));
				measureValueList.add(new Double(val2));
				measureValueList.add(new Double(val3));
				measureValueList.add(new Double(val4));
				measureValueList.add(new Double(val5));
				measureValueList.add(new Double(val6));
				measureValueList.add(new Double(val7));

				if (debug)
				{

				 	System.out.println("[WLJMSTopicTest]-Final Measure : " + measureKey + "=" + measureValueList);
				}
				addNewMeasure(measureKey, measureValueList);
				
			}
		}

	}
	
	/**
	 * Returns -1 for null or empty text; non-numeric text throws NumberFormatException.
	 */
	private int parse(Object o)
 	{
	 	int i;
	 	String str = (String)o;
	 	if(str != null && !str.equals(""))
			i = Integer.parseInt((String)o);
        else i =-1;
    	return i;
 	}

 	/**
 	 * Same rule as parse, for long values.
 	 */
 	private long longParse(String str)
 	{
 	 	long l;
 	 	if(str != null && !str.equals(""))
	 		l = Long.parseLong(str);
 	 	else l =-1;
	 	return l;
 	}
 	
 	
 	/**
 	 * Returns only the eGurkhaNEWPERF lines, or null when any step fails, times out or gets a
 	 * non-200 response.
 	 */
 	private ArrayList returnMeasures()
 	{
 	 	if(!b_useWarFile)
 	 	{
	 	 	// Command mode needs a nonblank host, port, server and user and a non-null password;
	 	 	// unlike HTTP mode, an empty server is rejected here.
	 	 	if((targetHost == null) ||  (targetHost.trim().length()==0) || (portNo == null) ||  (portNo.trim().length()==0) || (server == null) ||  (server.trim().length()==0) || (user == null) ||  (user.trim().length()==0) || (password == null) )
		 	{
		 		logToErrorFile("Error","getJMSTopicStats.computeMeasures","Invalid arguments "+targetHost+" "+ portNo +" "+ server+" " + user);
		  	 	return null;
			}
 	 	  	if(version == 0)
 	 	  	{
 	 	  		// incase version to be 0 , by default setting it to 9
 	 	  		version = 9 ;
 	 	  	}
 	 	  	
 	 	  	WLCommandExecute wlComm = new WLCommandExecute();
 	 	  	
 	 	  	if(useSSLTrustStoreFlag)
 	 	  	{
 	 	  		
 	 	     wlComm.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName,  customTrustKeyStoreType,  customTrustKeyStorePassPhrase);	
 	 	  	
 	 	     System.out.println(reportingName + ":" + entity + " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);	
 	 	  		
 	 	  	}
 	 	  	
 	 	  	
 	 	  	// The last argument selects topic statistics from the helper program.
 	 	  	return wlComm.executeProgram(weblogicJarLoc,targetHost, portNo,user,password,server,protocol,"getWLJMSDestinationsStats-Topic");
 	 	}
 	 	else 
 	 	{
 	 	 	HttpURLConnection conn = null;
			ConnectionThread connThread = null;
			String tempString = null;
		 	String measureUri = null;
		 	
		     String fullURL = null;
		 	
		 	try
			{
				// Only the password is URL-encoded as UTF-8; if encoding throws, fullURL stays
				// null.
				fullURL =  url + "/" + uri + "?"  + "name=" + "egurkha" + "&" + "name1=" + "monitoring" + "&"  + "user="+user + "&" + "password=" + EgURLEncoder.encode( password, "UTF-8" ) + "&" + "host="+targetHost + "&" + "port="+portNo + "&" + "userDestName=Topic";
			}
			catch(UnsupportedEncodingException u)
			{
			 	u.printStackTrace();
			}
			// the password is masked in the logged URI
			measureUri =  url + "/" + uri + "?"  + "name=" + "egurkha" + "&" + "name1=" + "monitoring" + "&"  + "user="+user + "&" + "password=" + "*********" + "&" + "host="+targetHost + "&" + "port="+portNo + "&" + "userDestName=Topic";
	
			// Server and timeout are appended only when a server name is set, so the JSP gets no
			// timeout otherwise.
			if (!server.equals("")) 
			{
				fullURL = fullURL+ "&server=" + server + "&timeout=" + jspTimeout ;
				measureUri = measureUri + "&server=" + server + "&timeout=" +  jspTimeout ;
			}
		 	
			System.out.println("["+reportingName +":"+entity+"]  measureUri : "+ measureUri);
            

		 		// Sets the SSLContext built with MyX509TrustManager and the MyHostnameVerifier as
		 		// static defaults of HttpsURLConnection, so they apply to every later HTTPS
		 		// connection in the process.
		 		if(isSsl)
				{
							EgSSL.getInstance();
							EgSSL.enableSSL();									
							
							 SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

							try 
							{
									KeyManager kmngr[] =  null;
									TrustManager tmngr[] = {new MyX509TrustManager()};
									
									String protocol1 = "SSL" ;
									
									SSLContext sslContext = SSLContext.getInstance(protocol1);
									
									sslContext.init( kmngr, tmngr, new SecureRandom());
									SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
									
									HttpsURLConnection.setDefaultSSLSocketFactory( sslSocketFactory );									
									
									HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier()); 
									
									conn = (HttpURLConnection) new URL(fullURL).openConnection();
									conn.connect();
										
								// checkForTimeout polls the thread's done flag, and code and data
								// are read only after it reports done.
								connThread = new ConnectionThread(conn,false,"WLJMSTopicTest");
								 ArrayList data = null;

									int responseCode = 0;
									boolean done5Val = checkForTimeout(connThread);
									if(done5Val)
									{
										responseCode = connThread.code;
										data = connThread.data;
									}
									// Disconnects before checking the result, so the connection is
									// closed on both the success and failure paths.
									conn.disconnect();
									
									conn=null;
									// A timeout, a code other than 200 or an empty body all give
									// null.
									if(!done5Val || responseCode != 200)
									{
										return null;
									}
									
									if(data== null || data.size() == 0)
									{
										return null;
									}

									ArrayList measData = new ArrayList();
									
								 	// Drops empty lines and any line without the eGurkhaNEWPERF
								 	// prefix.
								 	for(int i = 0; i < data.size(); i++) {
								 		tempString = (String) data.get(i);
								 		
								 		if((tempString ==null) || (tempString.length()==0))
								 		{	
								 			continue;
								 		}
									 			 		
								 		if(tempString.startsWith("eGurkhaNEWPERF"))
										{
								 			measData.add(tempString);
										}
								 	}

								 	return measData;
							}

							catch( Exception e ) 
							{
									// Any exception disconnects an open connection and returns
									// null.
									if(conn != null)
									{
										conn.disconnect();
									}
									return null;
							}
					}
			
			else
			{

				
				try 
				{
					conn = (HttpURLConnection) new URL(fullURL).openConnection();
					conn.connect();

											// Plain HTTP works the same way, without the SSL setup
											// and with the two-argument ConnectionThread.
											connThread = new ConnectionThread(conn,false);
											ArrayList data = null;

											int responseCode = 0;
											boolean done5Val = checkForTimeout(connThread);
											if(done5Val)
											{
												responseCode = connThread.code;
												data = connThread.data;
											}
											conn.disconnect();
											
											conn=null;
											if(!done5Val || responseCode != 200)
											{
												return null;
											}
											
											if(data== null || data.size() == 0)
											{
												return null;
											}

											ArrayList measData = new ArrayList();
											
										 	for(int i = 0; i < data.size(); i++) {
										 		tempString = (String) data.get(i);
										 		
										 		if((tempString ==null) || (tempString.length()==0))
										 		{	
										 			continue;
										 		}
											 			 		
										 		if(tempString.startsWith("eGurkhaNEWPERF"))
												{
										 			measData.add(tempString);
												}
										 	}

										 	return measData;
				  }
				  
				  catch (Exception e1)
				  {
					  if(conn != null)
					  {
						  conn.disconnect();
					  }
					 return null;
				  }
			}
			
 	 	}
 	}
 	
 	/**
 	 * Sleeps in fixed steps starting at 250 ms, raised to EgAgentCommon.minimumSleep if that is
 	 * larger, checking the done flag after each sleep; with a 120000 ms timeout and 250 ms steps
 	 * that is at most 480 checks.
 	 */
 	private boolean checkForTimeout(ConnectionThread conThead)
	{
 	 	boolean done = false;
 	 	long waitTime = 250 ;
 	 	
 	 	long totalWait = 0;
 	 	 	do
 	 	 	{
 	 	 	 	if(waitTime < EgAgentCommon.minimumSleep)
 	 	 	 	 	waitTime = EgAgentCommon.minimumSleep;
 	 	 	 	suspendForPeriod(waitTime);
 	 	 	 	if(conThead.done)
 	 	 	 	{
 	 	 	 		done = true;
 	 	 	 	 	break;
 	 	 	 	} 	 	 	 	
 	 	 	 	totalWait += waitTime;
 	 	 	 	// On timeout the thread is interrupted and stopped, and false is returned.
 	 	 	 	if(totalWait >= timeout)
 	 	 	 	{
 	 	 	 	 	conThead.interrupt();
 	 	 	 	 	Thread.currentThread().yield();
 	 	 	 		conThead.stop();
 	 	 	 		break;
 	 	 	 	}
				long tempSleep = waitTime;
				// The final step is cut to the time left so the total wait does not pass timeout.
				if((timeout-totalWait) < tempSleep)
    				tempSleep = timeout-totalWait;
				waitTime = tempSleep;
 	 	 	}while(waitTime > 0);
 	 	return done;
	
	}
 	
 	
 	/**
 	 * Returns the version reported by WebLogicHelperThread, or 0 if it is not done within timeout;
 	 * a non-numeric port throws from parseInt.
 	 */
 	public int discovery()
	{
		sh = new WebLogicHelperThread(targetHost , Integer.parseInt(portNo), isSsl);
		long waitTime = 5;
		long totalWait = 0;
		do
		{
			if(sh.done)
			{
			 	return sh.version;
			}
			suspendForPeriod(waitTime);
			totalWait += waitTime;
			if(totalWait >= timeout)
			{
				sh.stop();
				sh = null;
   				return 0;
			}
			// Waits double each round, 5, 10, 20 ms and so on, with the last cut to the time left;
			// with 120000 ms, fourteen rounds reach 81915 ms and a final 38085 ms round ends at
			// the limit.
			long tempSleep = waitTime*2;
			if((timeout-totalWait) < tempSleep)
    				tempSleep = timeout-totalWait;
			waitTime = tempSleep;
		}while(waitTime > 0);
		sh.stop();
		sh = null;
		return 0;
	}
	
	/**
	 * Sleeps until the wall-clock end time; an interrupted sleep is swallowed and the remaining
	 * time is slept again.
	 */
	private void  suspendForPeriod(long period)
    {
      try
        {
            long endTime = System.currentTimeMillis()+period;
            do
            {
                try
                {
                    Thread.sleep(period);
                }
                catch(Exception e314){}
                period = endTime-System.currentTimeMillis();
            } while(period > 0L);
        }
        catch(Exception exp)
        {
            return;
        }
    }
    /**
     * Splits on each match of the delimiter and keeps empty tokens: a,,b gives a, empty, b; null
     * or empty input gives an empty list.
     */
    private static ArrayList myTokenizer(String str, String delimiter)
    {
        if(str == null || str.length() == 0)
            return new ArrayList();
        ArrayList tokens = new ArrayList();
        String token = null;
        int index = 0;
        int currIndex = 0;
        index = str.indexOf(delimiter);
        if(index < 0)
        {
            tokens.add(str);
        } 
		else
		{
			do
			{
				tokens.add(str.substring(currIndex, index));
				// Moving one character past each match fits a single-character delimiter such as a
				// comma.
				currIndex = index+1;//skip the delimiter
				index = str.indexOf(delimiter, currIndex);
			} while(index >=0);
           
			token = str.substring(currIndex); //grab last one.
            tokens.add(token);
        }

        return tokens;
    }
	
	private String findAndReplaceString(String readstring, String strToFind, String strReplacement ) 
	{
		String temp = "";
		StringBuffer rebuf = new StringBuffer();
		String remStr = readstring;
		while((readstring.indexOf(strToFind) >-1))
		{
			remStr = readstring.substring(readstring.indexOf(strToFind)+strToFind.length(),readstring.length());
			rebuf.append((readstring.substring(0, readstring.indexOf(strToFind))+strReplacement));
			readstring = remStr;
		}
		if((readstring.length())>0)
		{
			rebuf.append(readstring);
		}		
		temp = rebuf.toString();
		return temp;
	}

}

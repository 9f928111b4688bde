/*
 * Collects work-manager request statistics for each application and service pair on a server, and
 * reports three measures for each pair. The statistics come from one of two sources: an external
 * command run through WLCommandExecute with a jar location, or an HTTP(S) request to a JSP whose
 * response is read by a ConnectionThread and polled until it finishes or times out. The
 * constructor fixes `timeout` and `jspTimeout`. Each `computeMeasures` call then re-reads its
 * parameters, builds the URL and protocol, and resolves the server version once. It calls
 * `returnMeasures` and turns every matching response line into a measure list. `prevMeasuresHT`
 * and `version` keep their values across runs, so each run depends on the previous one.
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

public class WLWorkManagerTest extends GenericTest
{
	/**
	 * Relative JSP path; `returnMeasures` appends it to `url` together with the query string.
	 */
	private String uri ="egurkha/egurkhaWorkManagerTest.jsp";
	private String user="system";
	private String s_useWarFile ="Yes";
	/**
	 * Selects the data source: true means the HTTP JSP request, false means the external command.
	 * `computeMeasures` recomputes it on every run.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String protocol	="t3";
	private String password="weblogic";
	/**
	 * Zero means unknown. `computeMeasures` resolves the version only while it is zero, so a
	 * resolved value is reused on all later runs.
	 */
	private int version=0;
	private int reRun =0;
	private int reDiscoveryCount=12;
	private boolean isSsl = false;
	/**
	 * Maps an "app:service" key to that pair's initial-request count (a Double) from the previous
	 * run. Entries are never removed.
	 */
	private Hashtable prevMeasuresHT=new Hashtable();
	ArrayList serverName;
	Hashtable prevRequests=new Hashtable();
	private WebLogicHelperThread sh;
	/**
	 * Wait limit in milliseconds, shared by `checkForTimeout` and `discovery`.
	 */
	private long timeout;
	int discCount =0;
	private boolean isWindowsOS = false;
	private						String								server						=	"";
	private						String								url								= 	"";
	private						String								tempHost					= "";
	/**
	 * Value in seconds that is sent to the JSP as the timeout parameter, but only when a server
	 * name is set.
	 */
	protected long jspTimeout;
	boolean useSSLTrustStoreFlag  = false;
   String wlSSLTrustKeyStore	  = null;
   String	customTrustKeyStoreFileName = null;
   String	customTrustKeyStoreType     = null;
   String	customTrustKeyStorePassPhrase  	  = null;
		
	/**
	 * Needs at least five arguments; with fewer it prints a usage line and exits the JVM.
	 */
	public WLWorkManagerTest(String arr[])
	{
		super(arr);
		// Three measures per key, matching the delta, pending and completed values that
		// `computeMeasures` adds in that order.
		setMeasureCount(3);
		isDynamicInfoTest=true;
		if(arr.length<5)
		{
			System.err.println("Usage: java WebLogicThreadTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0);
		}
		
		// Always true here, because `timeout` is private and has no initializer, so it is still
		// zero when the constructor body runs.
		if(timeout==0)
		{
			timeout=EgConfigInfo.msecPerMin*2;
		}
		String systemPro = (System.getProperty("os.name")).toLowerCase();
		if (systemPro.indexOf("win") >= 0) 
		{
			//We are running on Windows
			isWindowsOS = true;
		}
		// default JSP timeout is a third of the measure period (in seconds)
		long  totalTimeout 	 =  measurePeriod/1000;
	 	// Example: a `measurePeriod` of 300000 ms gives a `totalTimeout` of 300 s and a default of
	 	// 100 s.
	 	long  jspTimeout1	 =  totalTimeout/3;
		String temp_jspTimeout = getValueForParam("jspTimeout");
    	
		// A null, blank, "null" or "none" value counts as not configured and falls to the default.
		if (temp_jspTimeout != null && temp_jspTimeout.trim().length() != 0 && !temp_jspTimeout.equalsIgnoreCase("null") && !temp_jspTimeout.equalsIgnoreCase("none")) 
		{
			try
			{
				jspTimeout = Long.parseLong(temp_jspTimeout);  
				// The configured value must be below the whole period. For a 300 s period, a
				// configured 300 falls back to 100.
				if(jspTimeout >= totalTimeout)
					{
						jspTimeout=jspTimeout1;
						System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+ temp_jspTimeout);
             			logToErrorFile("Info :", "["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ", temp_jspTimeout);
					}
			}
			catch(Exception e)
			{
				// A non-numeric value also falls back to the one-third default.
				jspTimeout=jspTimeout1;
			}
			
			System.out.println("["+entity+"] : [" +reportingName+ "] : JSP timeout "+ temp_jspTimeout);
		} 
		else 
		{
			jspTimeout=jspTimeout1;
		}
	}
	/**
	 * Reads parameters, decides the source and URL, resolves the version, then turns the fetched
	 * lines into measures. The `ssl` flag is read before the `useWarFile` branch because
	 * trust-store settings are gathered only when SSL is on.
	 */
	@Override
	public void computeMeasures(Hashtable htParams) 
	{
		user 		       = 	(String)htParams.get("user");	
      	password 		   =	(String)htParams.get("password");
      	server 		   =	(String)htParams.get("server");
      	String temp_isSsl				=	(String)htParams.get("ssl");
		if(temp_isSsl != null)
			isSsl = new Boolean(temp_isSsl).booleanValue();
		s_useWarFile 	   =	(String)htParams.get("useWarFile");
		// A missing `useWarFile` parameter selects the HTTP JSP path.
		if((s_useWarFile == null || ( s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))))
	   	{
	   		b_useWarFile=true;
	   	}
	   	else
	   	{
	   		b_useWarFile=false;
	   		weblogicJarLoc = getValueForParam("weblogicJarLocation");
	   		if(weblogicJarLoc !=null && weblogicJarLoc.trim().length()!=0)
			{
			}
			else
			{
				weblogicJarLoc = "";
			}
			// Backslashes become forward slashes before the jar name is appended. For example,
			// "C:\srv\lib" becomes "C:/srv/lib" plus the jar name, and an empty location gives
			// just "/" plus the name.
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
			// Trust-store settings are collected only for SSL on the command path. On other paths
			// `useSSLTrustStoreFlag` keeps its previous value.
			if(isSsl)
			{
					wlSSLTrustKeyStore =  getValueForParam("ssl_trust_key_store"); 
					System.out.println(reportingName +":" +entity+ " :  wlSSLTrustKeyStore is before check  "+ wlSSLTrustKeyStore);
					if(wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length()!=0)
					{		
						useSSLTrustStoreFlag=true;
						wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
						System.out.println(reportingName +":" +entity+ " :  wlSSLTrustKeyStore is "+ wlSSLTrustKeyStore);
					}
					else
					{
						useSSLTrustStoreFlag=false;
					}
					
					// The custom store values are trimmed when present. They are still passed to
					// `WLCommandExecute` unchanged when they are null or "none".
					customTrustKeyStoreFileName   = getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName +":" +entity+ " :  customTrustKeyStoreFileName is before check  "+ customTrustKeyStoreFileName);
					if(customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length()!=0)
					{
						customTrustKeyStoreFileName	=	 customTrustKeyStoreFileName.trim();
						System.out.println(reportingName +":" +entity+ " :  customTrustKeyStoreFileName is "+ customTrustKeyStoreFileName);
					}
					else
					{
						System.out.println(reportingName +":" +entity+ " :  customTrustKeyStoreFileName is null or none   ");
					}
	
					customTrustKeyStoreType     = getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName +":" +entity+ " :  customTrustKeyStoreType is before check  "+ customTrustKeyStoreType);
					if(customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length()!=0)
					{
						customTrustKeyStoreType		=	customTrustKeyStoreType.trim();
						System.out.println(reportingName +":" +entity+ " :  customTrustKeyStoreType is "+ customTrustKeyStoreType);
					}
					else
					{
						System.out.println(reportingName +":" +entity+ " :  customTrustKeyStoreType is null or none  ");
					}
					
					customTrustKeyStorePassPhrase  = getValueForParam("custom_trust_key_store_pass_phrase");
					System.out.println(reportingName +":" +entity+ " :  customTrustKeyStorePassPhrase is before check  "+ customTrustKeyStorePassPhrase);
					if(customTrustKeyStorePassPhrase   != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length()!=0)
					{
						customTrustKeyStorePassPhrase  =	customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName +":" +entity+ " :  customTrustKeyStorePassPhrase is "+ customTrustKeyStorePassPhrase);
					}
					else
					{
						System.out.println(reportingName +":" +entity+ " :  customTrustKeyStorePassPhrase is null or none    ");
					}
			}    
	   	}
		if(server==null)	
		server="";
		url  =  (String)htParams.get("url");
		
		String tempPass = getValueForParam("encryptPass");
		
		// When `encryptPass` is "true", the password passes through `EgCrypt.encrypt` on every
		// run, and both data sources use the result.
		if(tempPass!=null && tempPass.equalsIgnoreCase("true"))
		{
			password = EgCrypt.encrypt(password,true);
		}
		// The address from `IPV6Helper` is used only to build the default URL below.
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		if(url!=null && !url.equals("")) 
	 	{
	 		url = url.toLowerCase();
	 		if(isSsl)
		    { 
		    	if(url.indexOf("https")<0)
		    	{
		    		url = findAndReplaceString(url, "http", "https");
		    	}
				// When a URL is given without SSL, `protocol` keeps its previous value, which
				// starts as "t3".
				protocol="t3s";
		    } 
	 	} 
		else 
	 	{
	 		if(isSsl)
 			{ 
	 			url		=		"https://"+tempHost+":"+portNo;
	 			protocol="t3s";
	 		} 
	 		else 
	 		{
	 			url		=		"http://" +tempHost+ ":"+portNo;
				protocol="t3";
	 		} 
	 	}
		if(version==0)
		{
			String temp_version =(String)getValueForParam("version");
			// Takes the major number before the first dot, so "10.3.6" becomes 10. Unparsable text
			// leaves the version at 0, and 0 triggers discovery.
			if(!temp_version.equalsIgnoreCase("none"))
			{
				int pos = temp_version.indexOf(".");
				if (pos>=0)
				{
					temp_version = temp_version.substring(0,pos);
				}
				try
				{
					version=Integer.parseInt(temp_version);
				}
				catch(Exception e)
				{
					version=0;
				}
			}
			if(version==0)
			{
				// Discovery returns 0 on timeout, which leaves `version` at 0 so the next run
				// tries again. A discovered 10 is stored as 9.
				version = discovery();
				if(version==10)
				{
					version=9;
					System.out.println(portNo+"[WLWorkManagerTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host " + targetHost);
					logToErrorFile("Info :", portNo+"[WLWorkManagerTest] couldn't find weblogic version hence assuming that weblogic version is 9 or above 9 for host ", targetHost);
				}
			}
		}
		
		
		
		double measureA =0;
		double measureB =0;
		double measureC =0;
		
		// Versions below 6, and an unresolved 0, produce no measures at all.
		if( version >= 6 )
		{
		
			ArrayList al_values =new ArrayList();
			String siteInfo = siteName+siteAndInfoSeparator+infoFieldSeparator;
			al_values = returnMeasures();
			if( al_values == null || al_values.size() == 0 )
			{
				System.out.println( reportingName +":"+entity+":"+portNo + " no data ,so return null" );
				return;
			}
			System.out.println( reportingName +":"+entity+":"+portNo + " al_values : " + al_values );
			int count_al_values = al_values.size();
			for(int k = 0 ; k < count_al_values ; k++)
			{
				String str = (String)al_values.get(k);
				
				// After the first ':', each line holds "app,service,initial,pending,completed".
				// For example, "prefix:app1,svc,120,3,117" gives the key "app1:svc". A line with
				// fewer fields or non-numeric counts throws out of this method.
				if(str!=null && str.startsWith("eGurkhaWorkManager"))
				{
					if(str.startsWith("eGurkhaWorkManager"))
					{
						str	=	str.substring(str.indexOf(":")+1,str.length());
					}
					StringTokenizer st = new StringTokenizer(str,",");
					String appName =  st.nextToken();
					String serviceName =   st.nextToken();
					String measuringKey = appName + ":" + serviceName ;
					double initialRequests = Double.parseDouble(st.nextToken());
					double pendingRequest = Double.parseDouble(st.nextToken());
					double completedRequest = Double.parseDouble(st.nextToken());  			
 				
					ArrayList list =  new ArrayList();
					double infoFieldValueA = -5;
					if(measuringKey != null && measuringKey.length()>0 )
					{
						// difference to the previous run's value, -5 when there is none
						double lastCount = -5;
						if(prevMeasuresHT.containsKey(measuringKey))
						{
							double infoFieldValueB =-5;
							try
							{
								infoFieldValueB = ((Double)prevMeasuresHT.get(measuringKey)).doubleValue();
								
							}
							catch(Exception e)
							{
								infoFieldValueB = -5;
							}
													
							// Example: a previous value of 100 and a current value of 120 give 20.
							// On the first run for a key, or when the stored value is negative,
							// the result stays -5. A counter that drops gives a negative delta.
							if(infoFieldValueB>=0)
							{
								lastCount = initialRequests - infoFieldValueB;
							}

						}

						// Stored after the comparison, so the next run takes its difference
						// against this run's count.
						prevMeasuresHT.put(measuringKey,new Double(initialRequests));

						list.add(new Double(lastCount));			
						list.add(new Double(pendingRequest));			
						list.add(new Double(completedRequest));			
						System.out.println( reportingName +":"+entity+":"+portNo + " : "+measuringKey+ " Measure list  : " + list );
						addNewMeasure( measuringKey, list );
					}
				}
			}
		}
	}
	/**
	 * Returns -1 for null or empty input; otherwise a malformed number throws
	 * `NumberFormatException`.
	 */
	private int parse(Object obj)
	{
		String str	=	(String)obj; 
		if(str!=null && !str.equals(""))
			return Integer.parseInt(str);
		else
			return -1;
	}
	/**
	 * Same rule as `parse`, but for longs: null or empty gives -1.
	 */
	private long longParse(String str)
	{
		if(str!=null && !str.equals(""))
			return Long.parseLong(str);
		else
			return -1;
	}
	/**
	 * Returns null on bad arguments, a timeout, a non-200 status, an empty response or any
	 * exception. Otherwise it returns the lines to be parsed. On the HTTP path only prefixed lines
	 * are kept.
	 */
	private ArrayList returnMeasures()
	{
		ArrayList al_values = new ArrayList();
		if(!b_useWarFile)
		{
			// The password is only checked for null, so an empty password passes this check.
			if(targetHost==null || targetHost.trim().length()==0 || portNo==null ||portNo.trim().length()==0 ||  server==null || server.trim().length()==0 || user==null || user.trim().length()==0 || password==null )
			{
				logToErrorFile("Error" ,
						  "getWLWorkManagerStats.computeMeasures"
						  ,
						  "Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
				return null;
			}
			if(version==0)
			{
				// The command path assumes version 9 when the version is still unknown.
				version=9;
			}
			WLCommandExecute objwlExecute = new WLCommandExecute();
			if(useSSLTrustStoreFlag)
			{
				objwlExecute.setWebLogicSSLTrustKeyStore ( wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase );	
				System.out.println(reportingName +":" +entity+ " : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+ wlSSLTrustKeyStore);
			}
			// The command's list is returned as is. `computeMeasures` does the prefix filtering
			// for this path.
			return objwlExecute.executeProgram(weblogicJarLoc,targetHost, portNo, user,  password, server,protocol,"getWLWorkManagerStats",version);
		}
		else
		{
			String line="";
			HttpURLConnection httpCon = null;
			String requestUri = null;
			String measureUri ="";
			
			try
			{
				// Only the password is URL-encoded. The other values are inserted as they are.
				requestUri	=	url+"/"+uri+"?name=egurkha"+"&name1=monitoring"+"&user="+user+"&password="+EgURLEncoder.encode(password,"UTF-8")+"&host="+targetHost+"&port="+portNo;  
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			// same as the request URI, but with the password masked for logging
			measureUri=  url+"/"+uri+"?name=egurkha"+"&name1=monitoring"+"&user="+user+"&password=*******"+"&host="+targetHost+"&port="+portNo;
  			// The server and JSP timeout are sent only when a server name is set.
  			if(!server.equals(""))
			{ 
				requestUri += "&server="+server+"&timeout="+jspTimeout;
				measureUri += "&server="+server+"&timeout="+jspTimeout;
			}
 			
			System.out.println( reportingName +":"+entity+":"+portNo +"  measureUri : " + measureUri );
			
			if(isSsl)
			 {
				// Sets the default socket factory and hostname verifier for every
				// `HttpsURLConnection` in the JVM, not only this one, so later connections
				// elsewhere in the process use them too.
				EgSSL  sslObj	=	EgSSL.getInstance();
				sslObj.enableSSL();
				 // handle SSL URL
	  			 SSLSocketFactory factory=(SSLSocketFactory)SSLSocketFactory.getDefault();
	  			 HttpsURLConnection httpsCon 	= 	null;
		      	 try
		     	 {
	      		 	MyX509TrustManager tm = new MyX509TrustManager();
		          	KeyManager[] km = null;
		          	TrustManager[] tmm = { tm };
		          	SSLContext sslContext = SSLContext.getInstance("SSL");
		       	  	sslContext.init(km, tmm, new SecureRandom());
		          	HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		          	HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier()); 
		       	  	URL measureUrl = new URL(requestUri);
			        httpCon = (HttpURLConnection)measureUrl.openConnection();
		  			httpCon.connect();
		  			// The ConnectionThread reads the response. Its `code` and `data` are read only
		  			// after `checkForTimeout` reports that it finished.
		  			ConnectionThread connTh = new ConnectionThread(httpCon,false,"WLWorkManagerTest");
		  			int code					=			0;
					ArrayList data				=			null;
					boolean completed			=			checkForTimeout(connTh);
					if(completed)
					{
						code						=			connTh.code;
						data						=			connTh.data;
					}
					connTh 						=			 null;
			     	// The connection is disconnected before the outcome is checked, so it is
			     	// released on every path that does not throw.
			     	httpCon.disconnect();
			     	httpCon = null;
			     	if (!completed || code != 200) 
					{	
						return null;
					}
					if(data==null || data.size()==0)
					{
						System.out.println( reportingName +":"+entity+":"+portNo + " No data  " );
						return null;
					}
					// Keeps only lines carrying the work-manager prefix; other response lines are
					// dropped.
					for(int i=0; i<data.size(); i++)	
					{
						String datastr = (String)data.get(i);
						if(datastr!=null && datastr.length()!=0 && datastr.startsWith("eGurkhaWorkManager"))
						{
							al_values.add(datastr);
						}
					}
		     	}
		     	catch(Exception e)
		     	{
				    System.out.println( reportingName +":"+entity+":"+portNo+"SSL Flag : "+isSsl +" ,Error:" + e );
					if(httpCon!=null)
					{
						httpCon.disconnect();
					}
					return null;
		     	} 
			 }
			else
			{
				HttpURLConnection hcon = null;
	      		try
				{
	      			URL measureUrl = new URL(requestUri);
	      			hcon = (HttpURLConnection)measureUrl.openConnection();
	      			hcon.connect();
	      			// Same flow as the SSL branch, using a plain HTTP connection.
	      			ConnectionThread connTh = new ConnectionThread(hcon,false);
	      			int code					=			0;
	      			ArrayList data				=			null;
	      			boolean completed			=			checkForTimeout(connTh);
	      			if(completed)
	      			{
	      				code						=			connTh.code;
	      				data						=			connTh.data;
	      			}
	      			connTh 						=			 null;
					hcon.disconnect();
					hcon = null;
					if (!completed || code != 200) 
					{	
						return null;
					}
					if(data==null || data.size()==0)
					{
						System.out.println( reportingName +":"+entity+":"+portNo + " no data " );
						return null;
					}
					for(int i=0; i<data.size(); i++)	
					{
						String datastr = (String)data.get(i);
						if(datastr!=null && datastr.length()!=0 && datastr.startsWith("eGurkhaWorkManager"))
						{
							al_values.add(datastr);
						}
					}
				}
				catch(Exception e)
				{
					if(hcon!=null)
					{
						hcon.disconnect();
					}
				    System.out.println( reportingName +":"+entity+":"+portNo+" Error :" + e );
					return null;
	       		}
   				
			}
		}
		System.out.println( reportingName +":"+entity+":"+portNo+" Measure ArrayList :"+al_values);
		return al_values;
	}

	/**
	 * Polls the thread's `done` flag in 250 ms steps, never shorter than
	 * `EgAgentCommon.minimumSleep`. Because the flag is checked after each sleep, a thread that
	 * finishes during the final step still counts as completed. With a 120000 ms timeout it gives
	 * up after 480 steps.
	 */
	private boolean checkForTimeout(ConnectionThread TH)
	{
		
		long	totalSleepTime				=			0;
		long 	sleepTime					=			250;	
		if( sleepTime < 250)
		{
			sleepTime	=	250;
		}
		while( true )
		{
			if( sleepTime < EgAgentCommon.minimumSleep )
			{
				sleepTime	=	EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(sleepTime);
			if(TH.done)
			{
				return true;
			}
			totalSleepTime		+=	sleepTime;
			if( totalSleepTime	>=	timeout )
			{
				// On timeout the thread is interrupted and then forcibly stopped, so its partial
				// `code` and `data` are never read.
				TH.interrupt(); // Invoke connectionthread interrupt
				Thread.currentThread().yield();
				TH.stop();
				String message	=	"Inside checkForTimeout method << Timeout happened >> "+
									",Due to [ totalSleepTime >= timeout ] condition satisfied "+
									",totalSleepTime :"+totalSleepTime+
									" ,timeout :"+timeout+
									", so returing false  ";
				 System.out.println("["+entity+"] : " +"["+reportingName+"]:"+portNo+ " [checkForTimeout] : "+ message);
	             logToErrorFile("WARNING :","["+entity+"] : " +"["+reportingName+"]: "+ "[checkForTimeout] : ",message);
				return false;
			}
			// Shortens the last step to fit the remaining time. For example, with a timeout of
			// 1000 and 900 already slept, the next step is 100.
			sleepTime		=	(sleepTime < (timeout - totalSleepTime)) ?  sleepTime : (timeout - totalSleepTime);
			if( sleepTime <= 0)
			{
				TH.interrupt(); // Invoke connectionthread interrupt
				Thread.currentThread().yield();
				TH.stop();
				String message	=	"Inside checkForTimeout method << Timeout happened >> ,"+
									"Due to [ sleepTime <= 0 ] condition satisfied "+
									",sleepTime :"+sleepTime+
									", so returing false  ";
				 		System.out.println("["+entity+"] : " +"["+reportingName+"]:"+portNo+ " [checkForTimeout] : "+ message);
	             logToErrorFile("WARNING :","["+entity+"] : " +"["+reportingName+"]: "+ "[checkForTimeout] : ",message);
				return false;
			}
		}
	}
	
	/**
	 * Starts a version-probing helper thread and polls it with doubling sleeps of 5, 10, 20 ms and
	 * so on, each capped at the time left. It returns the helper's version, or 0 after stopping
	 * the helper once `timeout` is used up. The flag is checked before each sleep.
	 */
	public int discovery()
	{
		sh = new WebLogicHelperThread( targetHost, Integer.parseInt(portNo), isSsl);
		long	totalSleepTime		=			0;
		long 	sleepTime		=			5;
		while( true )
		{
			if (sh.done)
			{
				return sh.version;
			}
			suspendForPeriod(sleepTime);
			totalSleepTime+=sleepTime;
			if( totalSleepTime	>=	timeout )
			{
				sh.stop();
				sh = null ;
				return 0;
			}
			// Example: after sleeps of 5, 10 and 20 (35 ms in total), the next sleep is 40, unless
			// less time than that remains.
			sleepTime = (sleepTime*2 < (timeout - totalSleepTime)) ?  sleepTime*2 : (timeout - totalSleepTime);
			if( sleepTime <= 0)
			{
				sh.stop();
				sh = null ;
				return 0;
			}
		}
	}
	
	/**
	 * Sleeps until a fixed wall-clock end time. After any interruption it recomputes the remaining
	 * time and sleeps again, so the full period elapses. Zero or negative input returns at once.
	 */
	private void suspendForPeriod(long howLong)
	{
		long endTime 	= 	System.currentTimeMillis()+howLong;
		
		while (howLong>0)
		{
			try
			{
				Thread.sleep(howLong); 
			}
			catch(Exception e)
			{ 
			}
			finally
			{
				howLong = endTime-System.currentTimeMillis();
			}
		}  
	}
	/**
	 * Splits on the delimiter but skips only one character after each match, so the delimiter is
	 * treated as one character long. "a,,b" gives ["a", "", "b"], and a trailing delimiter gives a
	 * trailing empty item.
	 */
	private static ArrayList myTokenizer(String data, String delim)
	{
		if(data==null || data.length()==0)
			return new ArrayList();
		ArrayList ret = new ArrayList();
		int pos = 0;
		String	val	=	null;
		pos = data.indexOf(delim);
		while (pos>=0)
		{
			ret.add(data.substring(0,pos));
			data = data.substring(pos+1,data.length());
			pos = data.indexOf(delim);
		}
		ret.add(data);
		return ret;
	}
	
	 private String findAndReplaceString(String str, String from, String to)
	{
		StringBuffer sb = null;
		sb = new StringBuffer();
		while ( str.indexOf(from) > -1)
		{
			sb.append(str.substring(0,str.indexOf(from)) + to);
			 str = str.substring(str.indexOf(from) + from.length(),str.length());
		}
		if (str.length() > 0) 
		{
			sb.append(str);
		}
		return sb.toString();
	}
	
}

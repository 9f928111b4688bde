/*
 * Collects JDBC connection-pool metrics from a WebLogic server on each test run and passes one row
 * of twelve values per pool to addNewMeasure. computeMeasures reads the test parameters and
 * settles the server version, either from the "version" parameter or by running discovery. It then
 * takes rows from one of three sources: an SNMP helper for versions below 6, a WLCommandExecute
 * program when the WAR file is not used, or an HTTP(S) request to a monitoring JSP through
 * returnMeasures. Three cumulative counters become per-interval rates by comparing them with
 * values kept from the previous run, and the shared *_last fields carry each pool's values between
 * populateLastMeasures, the row builder and saveLastMeasures. checkForTimeout and discovery poll
 * worker threads with suspendForPeriod, bounded by the inherited timeout.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Keeps state across runs: the detected version, the per-pool counter history and the fields set
 * by computeMeasures are all read by the helper methods below.
 */
public class WLJDBCTest extends GenericTest   {
	
    /**
     * Previous cumulative values for the pool being processed; -5 means no earlier sample exists,
     * and the row builder checks for it to emit -5 placeholders instead of rates.
     */
    private double connectionsTotalCount_last = -5;
    private double leakedConnectionCount_last = -5;
    private double failuresToReconnectCount_last = -5;
    /**
     * Maps a pool name to "total,leaked,failures" from the previous run; newLastMeasures collects
     * this run's values and replaces it once all rows are parsed.
     */
    private Hashtable lastMeasures = new Hashtable();
    private Hashtable newLastMeasures = new Hashtable();
    private String s_useWarFile = "Yes";
    private String protocol = "t3";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc  = "";
    boolean isSsl = false;
    /**
     * Zero means the version is still unknown; computeMeasures only resolves it while it is zero,
     * so a detected version is kept for later runs.
     */
    protected int weblogicVersion=0;
    
   

	
	 protected static final String EGURKHA_NAME = "egurkha";
	 protected static final String EGURKHA_MONITOR = "monitoring" ;

  	 protected String user= "system";
  	 protected String password= "password";
  	 protected String server= "myserver";
  	 protected String  ssl = "false";
  	 protected String url = "";
  	 private String tempHost="";
  	 protected boolean useJMX = false; 
  	 
  	 /**
  	  * Seconds the monitoring JSP is given, sent to it as the "timeout" query parameter.
  	  */
  	 protected long jspTimeout = 60; 
  	 
  	 boolean useSSLTrustStoreFlag = false;
  	 String wlSSLTrustKeyStore=null;
  	
  	String customTrustKeyStoreFileName=null;
  	String customTrustKeyStoreType=null;
  	String customTrustKeyStorePassPhrase=null;
  	       	
    /**
     * Declares twelve measures per pool, which matches the length of every row vector built in
     * computeMeasures.
     */
    public WLJDBCTest(String[] args) {
		super(args);
		setMeasureCount(12);
		isDynamicInfoTest = true;
    }

	
	/**
	 * Refreshes all settings from the parameters on every call, then produces the rows; on any
	 * failure path it clears lastMeasures so the next run starts without rate history.
	 */
	public void computeMeasures(Hashtable p) {
		user = getValueForParam("user");
		password = getValueForParam("password");
		server = getValueForParam("server");
		ssl  = getValueForParam("ssl");
		// Either "true" or "yes" (case-insensitive, trimmed) turns SSL on; anything else,
		// including null, turns it off.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")))
	    {
	    	isSsl = true;
	    }
	    else
	    {
	    	isSsl = false;
	    }
		url = getValueForParam("url");
		s_useWarFile = getValueForParam("useWarFile");
		// A missing useWarFile value selects the WAR/JSP path; the jar location and trust-store
		// settings are read only when the external program is used.
		if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") )
		{
			b_useWarFile = true;
		}
		else
		{
			 
			
			b_useWarFile = false;
			weblogicJarLoc =  getValueForParam("weblogicJarLocation");
			if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
			{
				weblogicJarLoc = "";
			}
			weblogicJarLoc =  WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
			// The configured value is treated as a directory; "/weblogic.jar" is appended to it.
			weblogicJarLoc += "/weblogic.jar";
			
			
			if(isSsl)
			{
				            
		     wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				            
		    System.out.println(reportingName + ":" + entity + " : "+" wlSSLTrustKeyStore is before check  " + 
				   					 wlSSLTrustKeyStore  );
		            // The trust store counts as configured only when it is non-null, not blank and
		            // not "none" or "null"; only then is useSSLTrustStoreFlag set and the custom
		            // store settings handed to WLCommandExecute.
		            if(wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0)
		            {
		            	useSSLTrustStoreFlag = true;
		            	wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();	
		            	System.out.println(reportingName + ":" + entity + " : "+" wlSSLTrustKeyStore is " + 
		            			wlSSLTrustKeyStore);
		            
		            }
		            else
		            {
		            	useSSLTrustStoreFlag = false;
				
		            
		            }
		      customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
		            
		            
			        System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStoreFileName is before check  " + 
					 customTrustKeyStoreFileName  );
		            
			        if(customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0)
		            {
			        	customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();	
		            	System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStoreFileName is " + 
		            			customTrustKeyStoreFileName);
			        	
		            }
			        else
			        {
			        	 System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStoreFileName is null or none   " );
			        }
		      customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
		            
			        System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStoreType is before check  " + 
			        		customTrustKeyStoreType  );
		            if(customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0)
		            {
		            	customTrustKeyStoreType = customTrustKeyStoreType.trim();	
		            	System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStoreType is " + 
		            			customTrustKeyStoreType);
				            
		            }
			        else
			        {
			        	 System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStoreType is null or none  " );
			        }
		     // The passphrase is masked as "****" in every log line, and its value is trimmed but
		     // otherwise passed on unchanged.
		     customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
		            
			        System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStorePassPhrase is before check  " + 
			        		(customTrustKeyStorePassPhrase == null ? null : "****")  );
		            if(customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0)
		            {
		            	customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();	
		            	System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStorePassPhrase is " + 
		            			"****");
		
		            }
			        else
			        {
			        	 System.out.println(reportingName + ":" + entity + " : "+" customTrustKeyStorePassPhrase is null or none    " );
			        }
			
			}
			
		}
		
		
		// When encryptPass is "true", the password is replaced by the EgCrypt.encrypt result
		// before it is used by any collection path.
		String encryptFlag = getValueForParam("encryptPass");
		if(encryptFlag != null && encryptFlag.equalsIgnoreCase("true"))
		{
			password = EgCrypt.encrypt(password, true);
			String heading = entity+":"+reportingName;
			System.out.println(heading+" Encrypted password :****");
		}
 
		 
		  
		  
		String snmpPort = getValueForParam("snmpPort");		// this is to get data for version < weblogic 6
		String community = getValueForParam("community");		// this is to get data for version < weblogic 6
		  
		  newLastMeasures = new Hashtable();
		  
		  // Worked example: "10.3.6" is cut at the first dot to "10", giving version 10. "none"
		  // skips parsing, and a value that fails to parse leaves 0, so discovery asks the server.
		  if (weblogicVersion == 0) {
			   String version = getValueForParam("version") ;  
	            if (!version.equalsIgnoreCase("none")) 
	            {
	                int vend=version.indexOf(".");
	                if (vend>=0) {
	                    version=version.substring(0,vend);
	                }	                 
	                try {
	                    weblogicVersion = (Integer.parseInt(version));                    
	                }
	                catch (Exception e) {
	                    weblogicVersion=0;
	                }
	            }
	            
	            // No usable version configured, so find it out from the server
	            if(weblogicVersion==0){
	            	  			           discovery(); 
	            }

			 			  
		  }
		  
		  
		 		  
		  // Any non-blank value other than "none", "No" or "false" enables JMX, so "yes" and "1"
		  // both turn it on.
		  String t1 = getValueForParam("useJMX");
		  if(t1 != null  && t1.trim().length() != 0  && !t1.equalsIgnoreCase("none") && !t1.equalsIgnoreCase("No") && !t1.equalsIgnoreCase("false") )
		  {
			  useJMX = true; 
		  }
		  else			  
		  {
			  useJMX = false; 
		  }
       
		    
		    // Version 12 and above uses JMX whatever the useJMX parameter says.
		    if(weblogicVersion >= 12)
		    	useJMX = true;
		    
		    System.out.println(this.getClass().getName() + ":" + reportingName + " UseJMX  == > " + useJMX );   
		  
		    // measurePeriod is in milliseconds. For example, 300000 gives 300 seconds and a
		    // default JSP timeout of 100 seconds.
		    long periodInsec = measurePeriod/1000;
		    long defaultJspTimeout = periodInsec/3;
		    
		    String s_jspTimeout = getValueForParam("jspTimeout");
			if(s_jspTimeout == null || s_jspTimeout.trim().length() == 0  ||  s_jspTimeout.equalsIgnoreCase("null")  || s_jspTimeout.equalsIgnoreCase("none")) 
			{	
				jspTimeout = defaultJspTimeout;				
			}
			else
			{
					try
					{
						// A configured timeout equal to or greater than the period falls back to
						// the default, as does an unparsable value.
						jspTimeout = Long.parseLong(s_jspTimeout);
						if (jspTimeout >= periodInsec ){
							jspTimeout = defaultJspTimeout;
							System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values " + s_jspTimeout );
							logToErrorFile("Info :","["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values " , s_jspTimeout);
						}
					}
					catch(Exception e)
					{
						jspTimeout = defaultJspTimeout;	
					}
					// The thread wait timeout, in milliseconds, is the JSP timeout plus 20 seconds
					// of slack. For example, 100 s gives 120000 ms. It is only set here, so
					// without a configured jspTimeout the inherited value stays.
					timeout = 	(jspTimeout * 1000) + (20 * 1000);			
											
			}
		    
		  
		  System.out.println("["+entity+"] : ["+reportingName+"] : JSP timeout " + s_jspTimeout);
		  
		  // Servers below version 6 are read over SNMP; that branch returns early and keeps no
		  // rate history.
		  if(weblogicVersion < 6){
		  WLJDBCTestUsingSNMP wlt = new WLJDBCTestUsingSNMP(this,targetHost, 
				  
				  portNo, siteName,  
				  
				  siteAndInfoSeparator, infoFieldSeparator, snmpPort, community);
		  Hashtable measuresHash = wlt.getMeasures();
		  
		  if(measuresHash==null){
			  lastMeasures = new Hashtable();
			  String msg = "Unable to get measures using SNMP";
			  logToErrorFile("Error","WLJDBCTest.computeMeasures", msg);
			  return;	  
		  }
		 
		  
		  // Each SNMP value is "count,high,total". For example, "10,4,50" yields a current % used
		  // of 4/10*100 = 40. Measures SNMP cannot give are filled with -3.
		  Enumeration enm = measuresHash.keys();
		  while(enm.hasMoreElements()){
		  String pool = (String)enm.nextElement();
		  String s = (String)measuresHash.get(pool);
		  int index = s.indexOf(",");
		  Double count = new Double(s.substring(0,index));
		  s = s.substring(index+1);
		  index = s.indexOf(",");
		  Double high = new Double(s.substring(0,index));
		  Double total = new Double(s.substring(index+1));
		  Double negVal = new Double(-3.0);
		  
			//get the values for each pool and add them to an arraylist.
			
			ArrayList vector = new ArrayList();
			
			vector.add(negVal);// Pool State 
			vector.add(new Double((high.doubleValue()/count.doubleValue())*100));// Current % Used
			vector.add(count);	// Current Counts
			vector.add(high);	// Highest Counts
			vector.add(total);	// Total Counts
			vector.add(negVal);//Leaked Connection Count
			vector.add(negVal);//Failed Connection Count
			vector.add(negVal);//Connection Delay
			vector.add(negVal);//Connection Count
			vector.add(negVal);//Leaked Connection Delta
			vector.add(negVal);//Failed Connection Delta
			vector.add(negVal);//Data not Available
		  
		
		  System.out.println(pool+vector );
		  
		  addNewMeasure(pool, vector);
		  }
		  return;
		  
		  }
		  
		 
		  
		  
		  // The protocol passed to the external program is t3s with SSL and t3 otherwise.
		  ArrayList unparsedMeasures = null;
		  if(isSsl)
		  {
			  protocol = "t3s";
		  }
		  else
		  {
			  protocol = "t3";
		  }
		   if(!b_useWarFile)
		   {
			  
			  
			  
			   
			  // The external program needs host, port, server, user and a non-null password;
			  // without them nothing is collected and addNewMeasure(null) is called.
			  if(targetHost == null || targetHost.trim().length() == 0 
					                 || portNo == null || portNo.trim().length() == 0 
							         || server == null || server.trim().length() == 0 
							         || user == null || user.trim().length() == 0	 
							        || password == null	) {
					String msg = "Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user;
					logToErrorFile("Error","WLJDBCTest.computeMeasures", msg);
					lastMeasures = new Hashtable();
					addNewMeasure(null);
					return;
			   }
			  
			  WLCommandExecute cmdEx = new WLCommandExecute();
			  
				  
			   if(useSSLTrustStoreFlag)
			    {
				   cmdEx.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
				   System.out.println(reportingName + ":" +  entity + " : "+"Calling the method with SSL Truststore and  wlSSLTrustKeyStore is " +
				    	wlSSLTrustKeyStore);
			    }

			  
			  // JMX mode connects to the admin server, whose host and port default to the target
			  // host and port when unset or "none".
			  if(useJMX)
			  {
				  String wlIP = null;
				  String wlPort = null; 
				  
				  String adminHost = getValueForParam("adminServerHost");
					if(adminHost == null || adminHost.trim().length() == 0 || adminHost.equalsIgnoreCase("none")) 
					{
					     adminHost = targetHost;	
					}
					
					String adminPort = getValueForParam("adminServerPort");
					if(adminPort == null || adminPort.trim().length() == 0 || adminPort.equalsIgnoreCase("none")) 
					{
					     adminPort = portNo;
					}
					
					wlIP = adminHost;
					wlPort = adminPort; 
					
					System.out.println(reportingName + ":" +  "WLJDBCTest : useJMX flag is " + useJMX + " so calling getWLJDBCTestUsingJMX");
					unparsedMeasures = cmdEx.executeProgram(weblogicJarLoc,wlIP,wlPort,user,password,server,protocol,"getWLJDBCTestUsingJMX");
			  }
			  else
			  {
				  System.out.println(reportingName + ":" +  "WLJDBCTest : useJMX flag is " + useJMX + " so calling getWLJDBCTest ");
				  unparsedMeasures = cmdEx.executeProgram(weblogicJarLoc,targetHost,portNo,user,password,server,protocol,"getWLJDBCTest");				 
			  }
		   }
		   else
		   {
			   unparsedMeasures = returnMeasures();
	
			   System.out.println("[" + reportingName + ":" + entity + "]  unparsedMeasures data :" + unparsedMeasures);	
			   
		   }
		  
		  
		  // A null or empty result clears the history and reports no data.
		  if(unparsedMeasures == null || unparsedMeasures.size() == 0)
		  {
			  System.out.println(reportingName + ":" +  "WLJDBCTest : Unparsed measures is null");
			  lastMeasures = new Hashtable();
				addNewMeasure(null);
				return;	  
		  }
		  else
		  {
			  
			int size = unparsedMeasures.size();
		
			// Each line is
			// "prefix:pool,high,capacity,active,state,startupFails,totalConn,connDelay,leaked,waitCount,timeouts,waitSecondsHigh".
			// A line missing the colon or any comma is skipped. Example:
			// "WLJDBCTest:P1,8,20,5,Running,0,1200,350,1,0,0,2" gives pool P1, a used % of
			// 5/20*100 = 25, and a delay of 0.35.
			for(int i=0; i < size; i++)
			{
				String s = (String)unparsedMeasures.get(i);
				if(s == null)
				{    
					continue;
				}
				
				int index = s.indexOf(":");
				if(index == -1)
				{
					continue;
				}
				s = s.substring(index + 1);
				index = s.indexOf(",");
				if(index == -1)
				{
					continue;
				}
				String pool = s.substring(0,index);
				s = s.substring(index+1);
				index = s.indexOf(",");
				if(index == -1)
				{
					continue;
				}
				
				try
				{
				double poolHighCount = Double.parseDouble(s.substring(0,index));
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolcurrCap = Double.parseDouble(s.substring(0,index));
				
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolActiveCount = Double.parseDouble(s.substring(0,index));
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				String poolState = s.substring(0,index);
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolStartupFails = Double.parseDouble(s.substring(0,index));
				
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolTotalConn = Double.parseDouble(s.substring(0,index));
				
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolConnDelay = Double.parseDouble(s.substring(0,index));
				
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolLeakCount = Double.parseDouble(s.substring(0,index));
				
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolWaitCount = Double.parseDouble(s.substring(0,index));
				
				s = s.substring(index+1);
				index = s.indexOf(",");
			    if(index == -1)
				{
					continue;
				}
				double poolTimeOut = Double.parseDouble(s.substring(0,index));
				double poolWaitSecondsHigh = Double.parseDouble(s.substring(index+1));

				
			    // Must run before the rates below: it loads this pool's previous counters into the
			    // shared *_last fields, or -5 when the pool is new.
			    populateLastMeasures(pool);
				ArrayList vector = new ArrayList();
				
				System.out.println(reportingName + ":" +  "WLJDBCTest : poolState  ================> :" + poolState);
				
				// The pool state becomes 100 when it reads "true" or "Running" (case-insensitive),
				// and 0 for any other value.
				if(poolState.equalsIgnoreCase("true") || poolState.equalsIgnoreCase("Running"))
				{
					vector.add(new Double(100));
				}
				else
				{
					vector.add(new Double(0));
				}
				
				vector.add(new Double((poolActiveCount/poolcurrCap)*100));
		        vector.add(new Double(poolcurrCap));
				vector.add(new Double(poolActiveCount));
				
				vector.add(new Double(poolHighCount));
				vector.add(new Double(poolWaitCount));
				vector.add(new Double(poolTimeOut));
				
				// Latest Data gathered 
				if(connectionsTotalCount_last == -5)
				{
					// This is first Test so set the measures as -5
					vector.add(new Double(-5));
					vector.add(new Double(-5));
					vector.add(new Double(-5));
				
				}
				else
				{
				// The rate is the counter growth divided by timeSinceLastTest. For example, a
				// total of 1200 against a previous 900 over 300 gives 1.0. A non-positive interval
				// gives 0.
				double connectionsTotalCount_diff = poolTotalConn - connectionsTotalCount_last;
				if(index >=0)
					
				{
					if(timeSinceLastTest > 0)
							
							vector.add(new Double(connectionsTotalCount_diff/timeSinceLastTest));
					else
							vector.add(new Double(0));
					
				}
				else
				{
					vector.add(new Double(0));
				}
				
				double leakedConnectionCount_diff = poolLeakCount - leakedConnectionCount_last;
				if(index >=0)
				{
							 if (timeSinceLastTest > 0)
							vector.add(new Double(leakedConnectionCount_diff/timeSinceLastTest));
					
				else
							vector.add(new Double(0));
					
				}	
				else
				{
					vector.add(new Double(0));
				}
				
				double failuresToReconnectCount_diff = poolStartupFails - failuresToReconnectCount_last;
				if(index >=0)
				{
					if(timeSinceLastTest > 0)
							vector.add(new Double(failuresToReconnectCount_diff/timeSinceLastTest));
					else
						  vector.add(new Double(0));	
				}
				else
				{
					vector.add(new Double(0));
				}
			 
					
				}
				// The current counters overwrite the *_last fields so that saveLastMeasures
				// records them for this pool's next run.
				connectionsTotalCount_last = poolTotalConn;
				leakedConnectionCount_last = poolLeakCount;
				failuresToReconnectCount_last = poolStartupFails;
				 
				// The raw connection delay is divided by 1000 before being reported;
				// waitSecondsHigh is passed through as is.
				vector.add(new Double(poolConnDelay/1000));
				vector.add(new Double(poolWaitSecondsHigh));
				 
			    
				
				System.out.println(reportingName + ":" +  "WLJDBCTest : "+pool+":"+vector);
				
				addNewMeasure(pool, vector);
				
				// Only fully parsed pools are saved. A pool that hits a NumberFormatException is
				// logged and left out of newLastMeasures, so its rate history restarts next time.
				saveLastMeasures(pool);
				}catch(NumberFormatException e)
				{
					String msg = pool+" : "+e.toString();
					logToErrorFile("Error",reportingName + ":" +  "WLJDBCTest.computeMeasures ",msg);
					e.printStackTrace();
				}
				
			}
			  
			  // Pools not seen in this run drop out of the history, because only this run's
			  // entries are carried forward.
			  lastMeasures = newLastMeasures;  
		  }
		  
		
	}
	
	
	/**
	 * Reads the "total,leaked,failures" string stored for the pool. For example, "1200.0,1.0,0.0"
	 * sets the three *_last fields to 1200, 1 and 0. An unknown pool resets them to -5.
	 */
	private void populateLastMeasures(String s)
	{
		if(!lastMeasures.isEmpty() && lastMeasures.containsKey(s))
		{
			String tempStr = (String)lastMeasures.get(s);
			
			int i =  tempStr.indexOf(",");
			
			connectionsTotalCount_last = Double.parseDouble(tempStr.substring(0,i));
			
			tempStr = tempStr.substring(i+1);
			
			i =  tempStr.indexOf(",");
			leakedConnectionCount_last = Double.parseDouble(tempStr.substring(0,i));
			
			tempStr = tempStr.substring(i+1);
			
			failuresToReconnectCount_last = Double.parseDouble(tempStr);
		}
		else
		{
			connectionsTotalCount_last = -5;
			leakedConnectionCount_last = -5;
			failuresToReconnectCount_last = -5;
		}
		
		
		
	}
	
	private void saveLastMeasures(String s)
	{
		// Double concatenation writes values like "1200.0", which Double.parseDouble reads back in
		// populateLastMeasures.
		String str = connectionsTotalCount_last+","+leakedConnectionCount_last+","+failuresToReconnectCount_last;
		 
		newLastMeasures.put(s, str);
		

		
	}
	
	
	/**
	 * Builds the JSP URL, opens the connection, lets a ConnectionThread read the reply while
	 * checkForTimeout waits, and appends the matching lines to the inherited measures list. It
	 * returns null on timeout, a non-200 code, an empty reply or any exception.
	 */
	private ArrayList returnMeasures()
	{
		
		String requestUrl = null;
		String jspToHit = null;
	  
		if(useJMX)
		{
			System.out.println(reportingName + ":" +  "WLJDBCTest : useJMX flag is " + useJMX + " so calling WLJDBCTestUsingJMX.jsp ");
			jspToHit = "WLJDBCTestUsingJMX";
		}
		else
		{
			System.out.println(reportingName + ":" +  "WLJDBCTest : useJMX flag is " + useJMX + " so calling WLJDBCTest.jsp ");
			jspToHit = "WLJDBCTest";
		}
		 
		if(jspToHit.equalsIgnoreCase("WLJDBCTestUsingJMX"))
		{
			System.out.println("Calling WLJDBCTestUsingJMX.jsp...... ");
			String url1 = url;
			int l1 = url1.length();
			if(url1.endsWith("/") ||  url1.endsWith("\\")     )
			{
				if(url1.endsWith("/"))
				{
					url1 = url1.substring(0,(l1-1));
					System.out.println(url1);
				}
				if(url1.endsWith("\\"))
				{
					url1 = url1.substring(0,(url1.length()-1));
				}
			}
			
			String adminHost = getValueForParam("adminServerHost");
			if(adminHost == null || adminHost.trim().length() == 0 || adminHost.equalsIgnoreCase("none")) 
			{
			     adminHost = targetHost;	
			}
		  
			
			String adminPort = getValueForParam("adminServerPort");
			if(adminPort == null || adminPort.trim().length() == 0 || adminPort.equalsIgnoreCase("none")) 
			{
			     adminPort = portNo;
			}
				
			
			String wlIP = adminHost;
			String wlPort = adminPort; 
			
			System.out.println("WLJDBCTestUsingJMX  :Port :" + portNo + " changed into " + wlPort + " for WLJDBCTestUsingJMX");
			System.out.println("WLJDBCTestUsingJMX  :IP  :" + targetHost + " changed into " + wlIP + " for WLJDBCTestUsingJMX");
			
				 
			try {
				 
				// Only the password is URL-encoded; user, host and server go into the query string
				// as they are.
				requestUrl = url1 + "/" + EGURKHA_NAME + "/" + jspToHit + ".jsp" +
				        "?" + "name=" + EGURKHA_NAME + "&" + "name1="  + EGURKHA_MONITOR 
				        		+ "&" + "user=" + user 
				        		+ "&" + "password=" + EgURLEncoder.encode(password, "UTF-8")
				                + "&" + "host=" + wlIP + "&" + "port=" + wlPort + "&server=" + server + "&" + "timeout=" + jspTimeout;
				// the query string carries the password, so only the address part is logged
				System.out.println("[" + reportingName + ":" + entity + "] URL to hit "+requestUrl.substring(0, requestUrl.indexOf("?")));					
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
		}
		else
		{
			 try {
				// The non-JMX request targets the monitored server's own host and port, and the
				// configured url is used without trimming.
				requestUrl = url + "/" + EGURKHA_NAME + "/" + jspToHit + ".jsp" +
			        "?" + "name=" + EGURKHA_NAME + "&" + "name1="  + EGURKHA_MONITOR 
			        		+ "&" + "user=" + user 
			        		+ "&" + "password=" + EgURLEncoder.encode(password, "UTF-8")
			                + "&" + "host=" + targetHost + "&" + "port=" + portNo + "&server=" + server + "&" + "timeout=" + jspTimeout;
				System.out.println("[" + reportingName + ":" + entity + "] URL to hit "+requestUrl.substring(0, requestUrl.indexOf("?")));	
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
		}
		
		HttpURLConnection conn = null;
       
		
		ConnectionThread connectionThread;
	    boolean timedout = false;
	    int rc=0;
		
			
		
	    // These default SSL socket factory and hostname verifier settings are static on
	    // HttpsURLConnection, so they apply to every HTTPS connection opened afterwards in the
	    // same JVM.
	    if(isSsl)
	    {
	    	
	    	 	 
	    	EgSSL.getInstance();
	    	EgSSL.enableSSL();
	    	SSLSocketFactory f = (SSLSocketFactory) SSLSocketFactory.getDefault();
	    	
	    	 
		      try
		      {
		    	  
		    	  MyX509TrustManager obj = new MyX509TrustManager();

				  KeyManager[] keyManager = null;

				  TrustManager[] trustManager ;

				  trustManager = new TrustManager[1];

				  trustManager[0] = obj;

				  SSLContext sslContext = SSLContext.getInstance("SSL");		

				  sslContext.init(keyManager,trustManager,new SecureRandom());

				  HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

				  HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		    	  
		    	  conn = (HttpURLConnection) (new URL(requestUrl))
	    						.openConnection();

		    	   conn.connect();
			 	    
	    			connectionThread = new ConnectionThread(conn,false,"WLJDBCTest");
	    			
	    			ArrayList resultsList = null;
	    			rc = 0;

			    // The response code and data are read only when the reader thread finished within
			    // the timeout; otherwise rc stays 0 and the method returns null.
			    timedout = checkForTimeout(connectionThread);
				if(timedout){
					rc = connectionThread.code;
					resultsList = (connectionThread.data);
				} 
				if(conn !=null)
				{ conn.disconnect();
				  conn = null;
				  }
				
				if(timedout && rc==200 )
				{
					 
					if(resultsList == null || resultsList.size() == 0)
					{
					   System.out.println("[" + reportingName + ":" + entity + "] no data ,so return null ");					
						return null;
					}
					
					System.out.println("[" + reportingName + ":" + entity + "]  Data :" + resultsList);
					int lsize= resultsList.size();
                       for(int l =0; l < lsize; l++)
					   {   
						 String str = (String)resultsList.get(l);
					      // Only reply lines starting with the JSP name are kept as measure lines;
					      // other output is ignored.
					      if(str.startsWith(jspToHit))
					    	  measures.add(str);
					      
					      if(jspToHit.indexOf("UsingJMX") > -1)
					      {
					    		// In JMX mode the prefix is cut before "UsingJMX", giving
					    		// "WLJDBCTest", so lines carrying the plain prefix are also
					    		// accepted.
					    		String s_jspToHit =   jspToHit.substring(0,jspToHit.indexOf("UsingJMX"))	;
					    	    System.out.println("[" + reportingName + ":" + entity + "] after substring JSP file to hit :" + s_jspToHit);
                                 if(str.startsWith(s_jspToHit  ))
                                 {
                                	 System.out.println("[" + reportingName + ":" + entity + "] Measures to add the test file :" + str );
     					      measures.add(str);
                                 }

       					      
					      }
					       
					   }
				}
				else
				{
					return null;
				}	     
				    	   
		      	    		
		      }catch (Exception e)
		      {
		  		System.out.println("[" + reportingName + ":" + entity + "]  Exception :" + e);
				e.printStackTrace();
		    	
				if(conn !=null)
				{  conn.disconnect();
				conn = null;
				  }
				
				return null;

		      }
		  
		
	  
	    
	    }
	    else
	    {
			try {
				conn = (HttpURLConnection) (new URL(requestUrl))
						.openConnection();
				
				 
				
				conn.connect();
					// Same flow as the SSL branch, but without a custom socket factory and without
					// the extra ConnectionThread name argument.
					connectionThread = new ConnectionThread(conn,false);
				 
                    ArrayList resultsList = null;
					rc = 0;
				     timedout = checkForTimeout(connectionThread);
					if(timedout){
						rc = connectionThread.code;
						resultsList = (connectionThread.data);
					} 
					if(conn !=null)
					{ conn.disconnect();
					  conn = null;
					  }
					
					if(timedout && rc==200 )
					{
						 
						if(resultsList == null || resultsList.size() == 0)
						{
							System.out.println("[" + reportingName + ":" + entity + "] no data ,so return null ");
							return null;
						}
						
						int lsize= resultsList.size();
						
						
	                       for(int l =0; l < lsize; l++)
						   {   
	                    	 
							 String str = (String)resultsList.get(l);
						      if(str.startsWith(jspToHit))
						    	  measures.add(str);
						      
						        
						      if(jspToHit.indexOf("UsingJMX") > -1)
						      {
						    		String s_jspToHit =   jspToHit.substring(0,jspToHit.indexOf("UsingJMX"))	;
						    		System.out.println("[" + reportingName + ":" + entity + "]  after substring JSP file to hit :" + s_jspToHit);
						    		
	                                 if(str.startsWith(s_jspToHit  ))
	                                 {
	                                	 System.out.println("[" + reportingName + ":" + entity + "] Measures to add the test file :" + str );
	     					      measures.add(str);
	                                 }

	       					      
						      }
						       
						       
						   }
					}
					else
					{
						return null;
					}

					     

			 
			}catch (Exception e) {
				System.out.println("[" + reportingName + ":" + entity + "]  Exception :" + e);
				
				if(conn !=null)
				{  conn.disconnect();
				conn = null;
				  }
				return null;
			}
			
		
	   }
		// measures is an inherited list that this method appends to, and the same list is returned
		// to computeMeasures.
		System.out.println("[" + reportingName + ":" + entity + "]  Data as arraylist :" + measures);
		return measures;	
	}
	
	/**
	 * Sleeps until the wall-clock end time even if interrupted; for example, a 250 ms sleep woken
	 * at 100 ms sleeps the remaining 150 ms.
	 */
	private void suspendForPeriod(long sleepTime) {

		long now = System.currentTimeMillis();
		long endTime = now + sleepTime;
		long remainingTime = sleepTime;
		do {

			try {
				Thread.sleep(remainingTime);
			} catch (Exception tie) {
			}
			remainingTime = endTime - System.currentTimeMillis();
		} while (remainingTime > 0);

		return;

	}
	
	
	
	
	/**
	 * Polls the connection thread every 250 ms (raised to EgAgentCommon.minimumSleep when lower)
	 * and returns true once it is done. When the slept total reaches timeout, it interrupts and
	 * stops the thread and returns false. For example, with a timeout of 1100 it polls four times
	 * at 250, then once more at 100, then gives up.
	 */
	private boolean checkForTimeout(ConnectionThread cThread){
		long sleepTime = 250;
		 long totalSleepTime = 0;

		do{
				  if (sleepTime < EgAgentCommon.minimumSleep)
				  {
					sleepTime =  EgAgentCommon.minimumSleep;
				  }  
				  suspendForPeriod(sleepTime);
				if (cThread.done)
				{	return true; }
				else {
					totalSleepTime += sleepTime;  	
					if (totalSleepTime  >= timeout)
					{
							cThread.interrupt();
							Thread.currentThread().yield();
							cThread.stop();	
							String msg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ totalSleepTime >= timeout ] condition satisfied ,totalSleepTime :"+totalSleepTime+" ,timeout :"+timeout+", so returing false  ";
							System.out.println("["+entity+"] : ["+reportingName+"]: [checkForTimeout] : " + msg );
							String heading = "[" + entity + "] : [" + reportingName +"]: [checkForTimeout] : ";
							logToErrorFile("WARNING :", heading,msg);
						return false;	
					}
					
					else {
						// The last sleep is shortened so that the total lands exactly on timeout.
						if ((timeout - totalSleepTime)  < sleepTime) {
							sleepTime = timeout - totalSleepTime;
						}
					}
					 
				}
		}
		while (sleepTime>0);
					{
							// Reached only if the loop ends because sleepTime fell to zero or
							// below; this is also treated as a timeout.
							cThread.interrupt();
							Thread.currentThread().yield();
							cThread.stop();	
							String msg = "Inside checkForTimeout method << Timeout happened >> ,Due to [ sleepTime <= 0 ] condition satisfied ,sleepTime :"+sleepTime+", so returing false  ";
							System.out.println("["+entity+"] : ["+reportingName+"]: [checkForTimeout] : " + msg );
							String heading = "[" + entity + "] : [" + reportingName +"]: [checkForTimeout] : ";
							logToErrorFile("WARNING :", heading,msg);
						return false;	
					}
		 
	}
	
	/**
	 * Fills in a default url, then starts a WebLogicHelperThread and polls it with doubling sleeps
	 * until it reports a version or the timeout is used up.
	 */
	protected void discovery()
	{
		// A null server name is replaced by "localhome" before use.
		if(server == null ) {server = "localhome";  }
		
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		
		// When no url is configured, one is built from the host returned by IPV6Helper and from
		// portNo.
		if(url == null || url.equals("") )
		{
			if(Boolean.getBoolean(ssl) )
				url = "https://" + tempHost + ":" + portNo;
			else
				url = "http://" + tempHost + ":" + portNo;
		}
		
	
		

        // Integer.parseInt throws NumberFormatException for a non-numeric portNo, so no helper
        // thread is started in that case.
        WebLogicHelperThread lt = new  WebLogicHelperThread(targetHost,Integer.parseInt(portNo),Boolean.getBoolean(ssl));
        long sleepTime = 5;
        
        //Set the default as weblogic version 6 in case when no response form Thread
        weblogicVersion=6;
        
        long totSleepTime = 0;
        do
        {
           	// done is checked before each sleep, so a fast helper's version is taken without
           	// waiting.
           	if(lt.done)
           	{            	
           		weblogicVersion = lt.version;
           		return;           		
            }
        	
        	suspendForPeriod(sleepTime);
        	
        	totSleepTime += sleepTime;
        	
            
            if(totSleepTime >= timeout)
            {
            	lt.stop();
            	lt = null;
            	return;
            }
            
            // Sleeps grow 5, 10, 20 ms and so on, capped by the remaining time. For example, with
            // a timeout of 1000, the sleeps run 5 through 320 (635 total), then 365, and the
            // helper is stopped at 1000.
            sleepTime = sleepTime * 2;
            if((timeout - totSleepTime) < sleepTime)
                sleepTime = timeout - totSleepTime;
            
        }while(sleepTime > 0);
        
        // Reached only when sleepTime drops to zero or below; the helper is stopped, and version 6
        // is kept.
        lt.stop();
        lt = null;
        
    }



}

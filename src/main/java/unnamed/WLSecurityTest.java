/*
 * Collects security counters and per-user lockout records from a remote application server and
 * reports them as six measures per run. computeMeasures reads the run's parameters, settles the
 * server version once (from the "version" parameter or by discovery()), and builds the base URL
 * and protocol. returnMeasures then fetches raw lines, either by running WLCommandExecute against
 * a jar or through an HTTP(S) request to a JSP, with checkForTimeout bounding the wait. The lines
 * are parsed into rates and deltas against the *_last fields, and lockout lines into
 * WLSecurityDDList. The *_last fields, prevWLSecurityUserHash and version persist between runs;
 * freeTest empties the detail list.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLSecurityTest extends GenericTest {
    static final String EGURKHA_NAME = "egurkha";
    static final String EGURKHA_MONITOR = "monitoring";
	
    /**
     * Connection settings; computeMeasures overwrites user, password, server, ssl and url from its
     * table on every run.
     */
    private String user = "system";
    private String password = "weblogic";
    private boolean isSsl = false;
    /**
     * Path of the JSP relative to the base URL; switched to the JMX variant once useJMX is set.
     */
    private String uri = EGURKHA_NAME + "/WLSecurityTest.jsp";
    private String server = "";
    private long timeout;
    /**
     * Version returned by discovery() when the helper thread does not finish within timeout.
     */
    private int defVersion = 6;
    /**
     * Zero means the version is not yet known; once it is non-zero it is never looked up again.
     */
    private int version = 0;
    private String url;
    private String ssl;
    /**
     * Protocol handed to the command-line helper: t3s when SSL is on, otherwise t3.
     */
    private String protocol = "t3";

    Hashtable prevRequests = new Hashtable();
	private WebLogicHelperThread sh;

	/**
	 * Counter values from the previous successful run; -5 means no earlier value, so the first run
	 * reports -5 for the rate and delta measures.
	 */
	double invalid_login_attempts_last= -5.0;
	double attempts_while_locked_last=-5.0;
	double unlocked_users_last=-5.0;
	double user_lockouts_last=-5.0;
	
	private String s_useWarFile = "Yes";
	/**
	 * True when lines come from the deployed JSP, false when WLCommandExecute runs against
	 * weblogicJarLoc.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String tempHost="";
	protected boolean useJMX = false;

    /**
     * Shared by all instances and filled once, under sync0, from the agent's first detail
     * separator; it joins a user name and a time in each detail line.
     */
    protected static String fieldSep = new String("");
    protected static String sync0 = new String("x");
    
    /**
     * Day/month/two-digit year with a 12-hour clock and AM/PM marker, used for lockout times in
     * detail lines.
     */
    protected static String myDatePattern =  "dd/MM/yy hh:mm:ss a";
    protected static SimpleDateFormat mySDF=new SimpleDateFormat(myDatePattern);
    
    /**
     * Detail lines of the form user + fieldSep + time; computeMeasures adds to it on each run and
     * only freeTest empties it.
     */
    public ArrayList WLSecurityDDList= new ArrayList();
    /**
     * Maps each locked user to the last login-failure time (a Long) already reported, so that the
     * same failure is added to the detail list only once.
     */
    private Hashtable prevWLSecurityUserHash = new Hashtable();

    /**
     * Timeout in seconds passed to the JSP as its timeout query parameter.
     */
    protected long jspTimeout; 
    
    /**
     * Set only in jar mode with SSL, when ssl_trust_key_store holds a real value; it makes
     * returnMeasures pass the trust-store settings to WLCommandExecute.
     */
    boolean useSSLTrustStoreFlag=false;
	String wlSSLTrustKeyStore=null;
	String customTrustKeyStoreFileName=null;
	String customTrustKeyStoreType=null;
	String customTrustKeyStorePassPhrase=null;
	 
    
	public WLSecurityTest(String args[]) {
		super(args);
		
		// Six measures, matching the six values computeMeasures adds to its data list.
		setMeasureCount(6);
		
		// The field starts at zero, so the wait limit for discovery and for the JSP request
		// becomes two times EgConfigInfo.msecPerMin.
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;
		
		isCount = new Vector();
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(true));
		isCount.add(new Boolean(true));
		// Double-checked so that only the first instance creates an EgTesterInfo; the inner test
		// repeats the outer one because another thread may have filled fieldSep while this one
		// waited for the lock.
		if( fieldSep.length() == 0 )
		{
			synchronized(sync0)
			{
				if( fieldSep.length() == 0 )
				{
					EgTesterInfo temp1 = new EgTesterInfo("agent");
					fieldSep = temp1.getDDSeparator1();
				}
			}
		}
		
		long defaultJspTimeout = 0;
		// The default is one third of the measure period in seconds; for a 300000 ms period that
		// is 300 s, so the default is 100 s.
		long measurePeriodSeconds = measurePeriod / 1000;
		defaultJspTimeout =  (long)(measurePeriodSeconds/3) ;
		String jspTimeoutStr = getValueForParam("jspTimeout");
		
		// A blank value, "null" or "none" means the parameter is not set.
		if( jspTimeoutStr == null || jspTimeoutStr.trim().length() == 0 || jspTimeoutStr.equalsIgnoreCase("null") || jspTimeoutStr.equalsIgnoreCase("none"))
		{
			jspTimeout = defaultJspTimeout;
		}else
			try
			{
				jspTimeout = Long.parseLong((jspTimeoutStr));
				// A value equal to or above the period, such as 300 for a 300 s period, is
				// replaced by the default; a value that will not parse is replaced by it in the
				// catch below.
				if(jspTimeout >= measurePeriodSeconds)
				{
					jspTimeout = defaultJspTimeout;
					System.out.println("[" + entity +"] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + jspTimeoutStr);
					logToErrorFile("Info :","[" + entity +"] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ",jspTimeoutStr);
				}
			}
			catch (Exception e) {
				jspTimeout = defaultJspTimeout;
			}
			System.out.println("[" + entity +"] : [" + reportingName + "] : JSP timeout "+jspTimeoutStr);
	}
	
	/**
	 * Drops the detail lines gathered so far by replacing the list.
	 */
	public void freeTest()
	{
		WLSecurityDDList = new ArrayList();
	}


    public void computeMeasures(Hashtable ht) {
		int inLockout=0;
		user = (String) ht.get("user");
		password = (String) ht.get("password");
		server = (String) ht.get("server");
		ssl = (String) ht.get("ssl");
		url = (String) ht.get("url");

		s_useWarFile = (String) ht.get("useWarFile");

		// A missing parameter, "Yes" or "true" selects the JSP path; any other value selects the
		// jar path.
		if( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")  )
			b_useWarFile = true;
		else
		{
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");

			if( weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 ){
				weblogicJarLoc = "";
			}
			// Backslashes become forward slashes before the jar name is added, so "C:\wl\lib"
			// gives "C:/wl/lib/weblogic.jar"; an empty setting gives "/weblogic.jar".
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/") ;
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

			// Parsed here as well as further down because the trust-store block below needs it
			// before the common parse.
			if (ssl != null)
			    isSsl = Boolean.valueOf(ssl).booleanValue();

			if (isSsl)
			{
				wlSSLTrustKeyStore = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is before check  " + wlSSLTrustKeyStore);
				// Only this setting turns useSSLTrustStoreFlag on; the three custom settings that
				// follow are trimmed when real and otherwise kept as read.
				if( wlSSLTrustKeyStore != null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length() != 0 )
				{
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName + ":" + entity + " :  wlSSLTrustKeyStore is " + wlSSLTrustKeyStore);
				}
				else
				{
					useSSLTrustStoreFlag = false;
				}

				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is before check  " + customTrustKeyStoreFileName);
				if( customTrustKeyStoreFileName != null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length() != 0 )
				{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is " + customTrustKeyStoreFileName);
				}
				else
				{
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreFileName is null or none   ");
				}

				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is before check  " + customTrustKeyStoreType);
				if( customTrustKeyStoreType != null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length() != 0 )
				{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is " + customTrustKeyStoreType);
				}
				else
				{
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStoreType is null or none  ");
				}

				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is before check  " + (customTrustKeyStorePassPhrase == null ? null : "*********"));
				if( customTrustKeyStorePassPhrase != null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length() != 0 )
				{
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is *********");
				}
				else
				{
					System.out.println(reportingName + ":" + entity + " :  customTrustKeyStorePassPhrase is null or none    ");
				}
			}
		}
		

		// When encryptPass is true the password is passed through EgCrypt.encrypt before it is
		// used in either path.
		String encryptPass = getValueForParam("encryptPass");
		if ((encryptPass != null) && (encryptPass.equalsIgnoreCase("true")))
		{
			password = EgCrypt.encrypt(password,true);
		}
		
		if( server == null ){
			server = "";
		}
		
		if (ssl != null)
		    isSsl = Boolean.valueOf(ssl).booleanValue();
		
		
		if (version == 0) // only do discovery the first time
		{
		    String ver = getValueForParam("version");
		    // A version such as "12.2.1" is cut at its first dot and parsed as 12; "none" or a
		    // value that will not parse leaves version at zero, which calls discovery().
		    if (!ver.equalsIgnoreCase("none"))
		    {
		        int dotad = ver.indexOf(".");
		        if (dotad >= 0)
		            ver = ver.substring(0, dotad);
		        
		        try {
		            version = Integer.parseInt(ver);
		        } catch (Exception e) {
		            version = 0;
		        }
		    }
		    
		    if (version == 0)
		        version = discovery();
		}
		
		
		System.out.println(this.getClass().getName() + ":" + reportingName + " Version == > " + version);
		
		// tempHost is used only to build a default base URL; the JSP query and the jar helper
		// still get targetHost.
		tempHost = IPV6Helper.getValidIPAddress(targetHost);
		
		if (url == null || url.equals(""))
		{
		    if (isSsl)
		    {
		        url = "https://" + tempHost + ":" + portNo;
		        protocol = "t3s";
		    }
		    else
		    {
		        url="http://" + tempHost + ":" + portNo;
		        protocol = "t3";
		    }
		}
		else
		{
		    url = url.toLowerCase();
		    
		    if (isSsl)
		    {
		        if (url.lastIndexOf("https") < 0)
		            url = findAndReplaceString(url, "http", "https");
		        protocol = "t3s";
		    }
		}
		
		//WebLogic 12 and later is queried through JMX
		if(version >=12)
		{
			// Once set it is not cleared again by the shown code, so later runs keep the JMX JSP
			// and helper method.
			useJMX = true;
        }
		if(useJMX)
		{
			uri = EGURKHA_NAME + "/WLSecurityTestUsingJMX.jsp";
		}
		
		System.out.println(this.getClass().getName() + ":" + reportingName + " UseJMX  == > " + useJMX);
		//measure setting
	    double invalid_login_attempts = 0;
	    double invalid_logins_total = 0;
		double total_user_locked = 0;
	    double attempts_while_locked = 0;
	    double unlocked_users = 0;
	    double user_lockouts = 0;

		// Below version 6 no measures are added for the run.
		if (version >= 6)
		{
			String measure = null;
	    	
		    ArrayList data = new ArrayList();
		    
		    ArrayList TDList = returnMeasures();
		    String strDD;
		    	
		    System.out.println(this.getClass().getName() + ":" + reportingName + " Data  from return measures    == > " + TDList);
		    	
			// No lines, or a failed fetch, reports an empty measure set and leaves the *_last
			// values as they were.
			if (TDList == null || TDList.size() == 0){
		    		addNewMeasure(null);
		    		return;
			}
		    	
		    for (int i=0; i < TDList.size(); i++)
		    {
		    		measure = (String)TDList.get(i);
		    		
					// The marker line switches the loop to lockout mode, so every later line is
					// read as a lockout record and none as a counter line.
					if (measure != null && measure.startsWith("LockoutInformation"))
			    	{
						inLockout=1;
						System.out.println("[" + reportingName + ":" + entity + "] " + "Previous WLSecurityUserHash " +  prevWLSecurityUserHash);
			    		continue;
			    	}
					if(inLockout==1)
			    	{
						//userName:lockedFlag:currentHostAddress:lastLoginFailureTime
				    	try
				    	{
				    		
				    		// A record has the form
				    		// userName:lockedFlag:currentHostAddress:lastLoginFailure, the last
				    		// being epoch milliseconds.
				    		StringTokenizer stLockout =  new StringTokenizer(measure,":");
				    		String username= ""+ stLockout.nextToken();
				    		String lockedFlag = ""+stLockout.nextToken();
				    		
				    		// Records of unlocked users are neither counted nor reported.
				    		if(lockedFlag.equalsIgnoreCase("false"))
				    			continue;
				    		     
				    		// Counted before the host and time are read, so a locked record with a
				    		// missing or bad time still adds one to the count and is then dropped
				    		// by the catch.
				    		total_user_locked +=1;
				    		
				    		String currentHostAddress=""+ stLockout.nextToken();
				    		long lastLoginFailure = Long.parseLong(stLockout.nextToken());
				    		Date date = new Date(lastLoginFailure);

			    		    String timeString = mySDF.format(date);
			    		    strDD = username+fieldSep+timeString;


				    		// A user not seen before is always reported; a known user only when
				    		// the new failure time is later, so stored 1000 and new 1500 adds a
				    		// line, while 1000 again does not.
				    		if(prevWLSecurityUserHash.containsKey(username))
				    		{
				    			if( (long)prevWLSecurityUserHash.get(username) < lastLoginFailure)
				    			{
				    				System.out.println("[" + reportingName + ":" + entity + "] " + "DDLine added "+ strDD);
				    				WLSecurityDDList.add(strDD);
				    			}
				    		}
				    		else
				    		{
				    			System.out.println("[" + reportingName + ":" + entity + "] " + "DDLine added "+ strDD);
				    			WLSecurityDDList.add(strDD);
				    		}
				    		System.out.println("lastLoginFailure "+lastLoginFailure);
				    		// Updated for every locked record read in full, so the next run
				    		// compares against this time.
				    		prevWLSecurityUserHash.put(username,new Long(lastLoginFailure));
				    	} catch(Exception exp)
				    	{
				    		exp.printStackTrace();
				    	}
			    		continue;
			    	}

				//end of process the webLogic DD lines.
			
				if (measure == null || inLockout == 1)
				{
					// A null entry ends the run with an empty measure set.
					addNewMeasure(null);
					return;
	    		}
				
				//name:six comma-separated counters
	    		StringTokenizer st = new StringTokenizer(measure, ":");
	    		// A counter line must be name:values with exactly one colon and six
	    		// comma-separated values; any other shape ends the run with an empty measure set
	    		// and no *_last update.
	    		if (st.countTokens() != 2)
	    		{
	    			addNewMeasure(null);
	    			return;
	    		}
	    		
	    		st.nextToken();
	    		measure = st.nextToken();
	    		
	    		st = new StringTokenizer(measure, ",");
	    		if ( st.countTokens() !=6 )
	    		{
	    				addNewMeasure(null);
	    				return;
	    		}
	    		// Only the first five of the six values are read; the sixth is skipped.
	    		invalid_login_attempts = Double.parseDouble(st.nextToken());
	    		invalid_logins_total = Double.parseDouble(st.nextToken());
	    		attempts_while_locked =  Double.parseDouble(st.nextToken());
	    		unlocked_users = Double.parseDouble(st.nextToken());
	    		user_lockouts = Double.parseDouble(st.nextToken());
				
	    }
		    // Measures in order: invalid-login rate, invalid-login total, locked-user count, then
		    // deltas of attempts while locked, unlocked users and user lockouts.
		    data = new ArrayList();
		    //These measures are Delta Data  or Per Sec Data
		    
		    if(invalid_login_attempts_last != -5 && invalid_login_attempts > invalid_login_attempts_last ){
		    	// A rate only when a previous value exists and the count went up; last 10, now 40
		    	// and timeSinceLastTest 30 give 1.0, and a drop or no change gives -5.
		    	double local_invalid_login_attempts = (invalid_login_attempts - invalid_login_attempts_last)/((double)(timeSinceLastTest));
		    	data.add(new Double((double)local_invalid_login_attempts));
		    }else{
		    	data.add(new Double(-5));
		    }
		    
		    // The total and the locked-user count are reported as they are, with no delta.
		    data.add(new Double(invalid_logins_total));        
		    data.add(new Double(total_user_locked));
		    
		    // A value of -5 from the source marks the lockout counters as unavailable, so all
		    // three deltas are reported as -5.
		    if( attempts_while_locked != -5){
		    	
		    		double local_attempts_while_locked = -5;
		    		// An unchanged counter gives a delta of 0, unlike the rate above; a counter
		    		// that went down gives -5.
		    		if( attempts_while_locked_last != -5 && attempts_while_locked >= attempts_while_locked_last ){
		    			local_attempts_while_locked =  attempts_while_locked - attempts_while_locked_last ;    		
		    		}
		    		data.add(new Double((local_attempts_while_locked>=0)?local_attempts_while_locked:-5.0));
		  
		    		double local_unlocked_users = -5;
                    if( unlocked_users_last != -5 && unlocked_users >= unlocked_users_last )
                        	local_unlocked_users =  unlocked_users - unlocked_users_last ;
                    data.add(new Double((local_unlocked_users>=0)?local_unlocked_users:-5.0));
                    
                    double local_user_lockouts = -5;
                    if( user_lockouts_last != -5 && user_lockouts >= user_lockouts_last )
                        	local_user_lockouts =  user_lockouts - user_lockouts_last ;    		
                    data.add(new Double((local_user_lockouts>=0)?local_user_lockouts:-5.0));
		    }else{
		    		data.add(new Double(-5));
		    		data.add(new Double(-5));
		    		data.add(new Double(-5));
		    }
		    
		    System.out.println(this.getClass().getName() + ":" + reportingName +  "Total user locked " +   total_user_locked);
		    System.out.println(this.getClass().getName() + ":" + reportingName + "Measurelist adding "+  data);
		    addNewMeasure(data);
		    
		    // Stored only after a full measure set is added; runs that return early keep the older
		    // values.
		    invalid_login_attempts_last = invalid_login_attempts;
		    attempts_while_locked_last = attempts_while_locked;
		    unlocked_users_last = unlocked_users;
		    user_lockouts_last=user_lockouts;
		}
    }

        
    /**
     * Returns the raw lines for computeMeasures, or null when the arguments are incomplete, the
     * request fails, times out, does not answer 200, or returns nothing.
     */
    private ArrayList returnMeasures(){

		// Jar path: the helper runs locally and connects to targetHost and portNo itself.
		if (! b_useWarFile)
		{	//By executing in this way, it will be expected that the user understands that he/she  
			//  should directly execute on the box where weblogic.jar is present.
			
			if( targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0
			    || server == null || server.trim().length() == 0|| user == null || user.trim().length() == 0 || password == null)
			{
				//The password can be blank
			    logToErrorFile("Error", "getWLSecurityTest.computeMeasures", "Invalid arguments " +targetHost+" "+portNo+" "+server+" "+user);
			    // The password may be empty but not null; the other arguments must be non-blank.
			    return null;
			}
			
			WLCommandExecute wlExecute = new WLCommandExecute();
			String methodToCall="";
			// The trust-store settings must be applied before executeProgram so the helper's SSL
			// connection can use them.
			if(useSSLTrustStoreFlag)
			{
				wlExecute.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
				System.out.println(reportingName + ":" + entity + " : " + "Calling the method with SSL Truststore " +" and  wlSSLTrustKeyStore is " +  wlSSLTrustKeyStore);
			}
			if(useJMX)
			{
				methodToCall="getWLSecurityTestUsingJMX";
				System.out.println(this.getClass().getName() + ":" + reportingName +" Calling " + methodToCall);
						
			}else
			{
				methodToCall="getWLSecurityTest";
				System.out.println(this.getClass().getName() + ":" + reportingName + " Calling " + methodToCall);
			}

			
			return wlExecute.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol,methodToCall);
		}


		// Query the server through the deployed JSP
		HttpURLConnection httpcon = null;

		ConnectionThread cThread = null;
		
		ArrayList data = new ArrayList();
		String measureUri = null;

		try
		{
			// Only the password is URL-encoded; if encoding fails measureUri stays null, opening
			// the URL then throws, and the outer catch returns null.
			measureUri = url + "/" + uri + "?name="+EGURKHA_NAME+ "&name1="+EGURKHA_MONITOR+"&user="+user+"&password="+ EgURLEncoder.encode(password,"UTF-8")+
			"&host="+targetHost +"&port="+portNo+"&server="+server+"&timeout="+jspTimeout;
		}catch (UnsupportedEncodingException uae) {
			uae.printStackTrace();
		}
		
		// Same query with the password masked, for the log lines only.
		String hideMeasureUri = url + "/" + uri + "?name="+EGURKHA_NAME+ "&name1="+EGURKHA_MONITOR+"&user="+user+"&password=*********"+
				"&host="+targetHost +"&port="+portNo+"&server="+server+"&timeout="+jspTimeout;
		
		System.out.println( "[" + reportingName + ":" + entity + "]  " +  "measureUri : " + hideMeasureUri);
		
		System.out.println(entity + ":" + reportingName + " Version : " + version + " URL : " + hideMeasureUri);

		if (isSsl == true)
		{
			EgSSL ssl = EgSSL.getInstance();
			ssl.enableSSL();

			SSLSocketFactory sslFactory =
				(SSLSocketFactory) SSLSocketFactory.getDefault();
		}

		try {
			boolean result=false;
			int temprc=0;

			if (isSsl == true)
			{
				try
				{
					// Custom trust manager and hostname verifier for the server's certificate
					MyX509TrustManager trustManager = new MyX509TrustManager();

					KeyManager[] keyManagers = null;
					TrustManager[] trustManagers = new TrustManager[] {
							trustManager
									};

					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(keyManagers, trustManagers, new SecureRandom());
					// These defaults apply to every HttpsURLConnection the JVM opens afterwards,
					// not only to this request.
					HttpsURLConnection.setDefaultSSLSocketFactory(
											sc.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

					httpcon = (HttpURLConnection) new URL(measureUri).openConnection();

					httpcon.connect();
					
					// The ConnectionThread is given the open connection and supplies the response
					// code, the response lines and a done flag polled by checkForTimeout.
					cThread = new ConnectionThread (httpcon,false);
					data.clear();
					
					result = checkForTimeout(cThread);
			        
			        if(result)
					{
						temprc = cThread.code;
						data = cThread.data;
							
					}
				} catch (Exception sslex)
				{
					// Any SSL failure disconnects and returns null without trying plain HTTP.
					if( httpcon != null ){
						httpcon.disconnect();
					}
					return null;
				}
			}
			else
			{
				httpcon = (HttpURLConnection) new URL(measureUri).openConnection();
				httpcon.connect();
				
				cThread = new ConnectionThread (httpcon,false);
				data.clear();
				
				result = checkForTimeout(cThread);
		        
		        if(result)
				{
					temprc = cThread.code;
					data = cThread.data;
						
				}
			}

			// The connection is closed before the result is checked, so every later exit leaves it
			// closed.
			if( httpcon != null ){
		    		httpcon.disconnect();
				httpcon = null;
		    }

			if (result == false || temprc != 200) 
			{
				return null;
			} 
			
			// Lines are kept from the first WLServerSecurity counter line and from the
			// LockoutInformation marker onward; markup lines starting with "<" and blank lines are
			// dropped.
			int inLockoutSection = 0;					
			if ( data == null || data.size() == 0)
			{
				return null;
			} else
			{
			    ArrayList newData = new ArrayList();
				for (int i = 0; i < data.size(); i++)
			    {
					String metric = (String)data.get(i);
				// The flag is set before the filter test, so the marker line itself is kept and
				// computeMeasures can find it.
				if (metric.startsWith("LockoutInformation")) {
				    inLockoutSection = 1;
				}
				if ((metric.startsWith("WLServerSecurity") || (inLockoutSection == 1)) && !metric.startsWith("<"))
				{
				    if( metric.trim().length() > 0)
				    {
				    	newData.add(metric);
				    }
				}
			    }
				return newData;
			}
		
		}
		catch (Exception e) {
			if( httpcon != null ){
				httpcon.disconnect();
				httpcon = null;
			}
			return null;
		}
			
    }
    
    /**
     * Waits for a WebLogicHelperThread to find the version, checking after sleeps of 5, 10, 20, 40
     * ms and so on, with the last sleep cut to what is left of timeout; on expiry the helper is
     * stopped and defVersion is returned.
     */
    public int discovery() {
	sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
	long sleeptime = 5, sofar = 0;
	
	while (true)
	{
	    if (sh.done == true)
		    return sh.version;
	    
	    suspendForPeriod(sleeptime);
	    // Counts the requested sleep, not the measured time, so the total wait can run a little
	    // past timeout.
	    sofar += sleeptime;
	    
	    if (sofar >= timeout)
	    {
		
		sh.stop();
		sh = null;
		break;
	    }
	    
	    long newsleep = sleeptime * 2;
	    if ((timeout - sofar) < newsleep)
		newsleep = timeout - sofar;
	    
	    sleeptime = newsleep;
	    if (sleeptime <= 0)
	    {
		    sh.stop();
		    sh = null;
		    break;
	    }   
	}
	
	return defVersion;
    }
    
    /**
     * Sleeps until a fixed deadline; if a sleep ends early, for example after an interrupt at 100
     * of 250 ms, it sleeps again for the rest.
     */
    private void suspendForPeriod(long pPeriod) {
	long snoozePeriod = pPeriod;
	long timeToFinishNap = System.currentTimeMillis() + snoozePeriod;
	
	while (snoozePeriod > 0) {
	     try {
		 Thread.sleep(snoozePeriod);
	     } catch (Exception e) {
		 System.out.println(e);
	     }
	     
	     snoozePeriod = timeToFinishNap - System.currentTimeMillis();
	 }
     }
    
    /**
     * Returns true once cThread reports done, or false after stopping it when timeout is reached.
     */
    private boolean checkForTimeout (ConnectionThread cThread) {
		boolean ret=true;
		// Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger; with a
		// timeout of 1000 the thread is checked after each of four sleeps and stopped after the
		// fourth if still not done.
		long sleeptime = 250, sofar = 0;
		
		while(true) {
			if (sleeptime < EgAgentCommon.minimumSleep )
				sleeptime = EgAgentCommon.minimumSleep ;
			
			suspendForPeriod(sleeptime);
			// Checked after each sleep, so a finished request is noticed at most one interval
			// late.
			if(cThread.done == true)
				break;
			sofar+=sleeptime;
			if(sofar>=timeout)
			{
			    // The thread is interrupted first, then stopped after a yield, so that a blocked
			    // read is woken before it is stopped.
			    cThread.interrupt();
			    Thread.currentThread();
			    Thread.yield();
			    cThread.stop();
			    
			    ret=false;
			    break;
			}
			long newsleep = sleeptime;
			// The final sleep is cut to what is left of timeout, so the total never passes it.
			if ((timeout - sofar) < newsleep)
				newsleep = timeout - sofar;
			sleeptime = newsleep;
			if(sleeptime<=0)
			{
			    	cThread.interrupt();
				Thread.currentThread();
				Thread.yield();
				cThread.stop();
			    
				ret=false;
				break;
			}
		}//while
		
		return ret;

	}//_..checkForTimeout

    
    
    private String findAndReplaceString( String inputString, String findString, String replaceString)
    {
    	StringBuffer temp = new StringBuffer();//to hold the temporary string of data to be appended
    	while(inputString.indexOf(findString) > -1){
    		temp.append( inputString.substring(0,inputString.indexOf(findString)) + replaceString );
    		
    		// Scanning continues after the match, so a replacement that contains findString is not
    		// replaced again.
    		inputString = inputString.substring( ( inputString.indexOf(findString) + findString.length()  ), inputString.length());
    	}
    	if( inputString.length() > 0 ){
    		temp.append(inputString);
    	}
    	inputString = temp.toString();
    	temp = null;// free up memory
    	
    	return inputString;
    }
    
}

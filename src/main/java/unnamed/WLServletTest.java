/*
 * Collects per-servlet statistics from a WebLogic server on each computeMeasures call, either by
 * calling a monitoring JSP over HTTP or HTTPS or, when the WAR option is off, by running a program
 * through WLCommandExecute with weblogic.jar. The constructor reads the parameters, builds the
 * base URL and protocol, and derives the JSP timeout. computeMeasures resolves the major version,
 * calls returnMeasures, parses each "WLServletTest" line and emits five values per servlet.
 * Cumulative counters from the previous run live in lastMeasures, keyed by servlet name.
 * populateLastMeasures loads them into three shared fields before deltas are taken, and
 * saveLastMeasures writes them into newLastMeasures, which replaces lastMeasures at the end of
 * each run.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLServletTest extends FGenericTest{
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
		/**
		 * Both are overwritten unconditionally in the constructor from the "user" and "password"
		 * parameters, so these initial values never survive construction.
		 */
		private String user                = "system";
		private String password            = "password";
		private boolean isSsl                = false;
		/**
		 * Path appended to url; computeMeasures swaps it for the JMX variant of the JSP when
		 * useJMX is set.
		 */
		private String   uri = EGURKHA_NAME+"/WLServletTest.jsp";
		private String server="";
		/**
		 * Wait limit in milliseconds for checkForTimeout and discovery, which sleep via
		 * Thread.sleep; the constructor sets it.
		 */
		private long      timeout;
		/**
		 * Version that discovery returns when the helper thread does not finish within timeout.
		 */
		private int       defVersion = 6;
		private int       version = 0;
		private String url;  // it has the url to check the servlet if that is different from the actual
		// weblogic instance that we are checking.
		private String ssl;
		/**
		 * Used only on the non-WAR path, where it is handed to WLCommandExecute.
		 */
		private String protocol="t3";
		/**
		 * Maps servlet name to "invocations,executionTime,reloads" from the previous run;
		 * newLastMeasures collects the same for the current run.
		 */
		private Hashtable lastMeasures = new Hashtable();
		private Hashtable newLastMeasures = new Hashtable();
		private Vector servletsToBeMonitored;
		private Hashtable servletGroups;
		/**
		 * Helper thread started by discovery; it is polled through its done and version fields.
		 */
		private WebLogicHelperThread sh;
		/**
		 * Scratch fields shared by populateLastMeasures, computeMeasures and saveLastMeasures; -1
		 * means no previous value.
		 */
		double total_inv_cnt_last;
		double total_exec_time_last;
		double total_reload_cnt_last;
		private String s_useWarFile = "Yes";
		private boolean b_useWarFile = true;
		/**
		 * Full path to weblogic.jar for the non-WAR path; built in the constructor.
		 */
		private String weblogicJarLoc = ""; 
		private Vector v_grp = new Vector();
		private String tempHost = "";

		/** check this value to see if we are using jmx to get the servlet details
		*/
		protected boolean useJMX = false;
		/**
		 * Seconds passed to the JSP as its "timeout" query parameter; kept below the test
		 * frequency.
		 */
		protected long jspTimeout;
	/** 
	 Set when a WebLogic SSL trust key store is configured
	 */
	boolean useSSLTrustStoreFlag = false;
	/**
	 * These four are read only when the WAR option is off and SSL is on, and are handed to
	 * WLCommandExecute only when useSSLTrustStoreFlag is true.
	 */
	String wlSSLTrustKeyStore = null;
	String customTrustKeyStoreFileName = null;
	String customTrustKeyStoreType = null;
	String customTrustKeyStorePassPhrase = null;

   public WLServletTest(String[] args){
        super(args);
        isDynamicInfoTest = true;
        // Five values per servlet, in the order computeMeasures adds them: two scaled times,
        // invocation delta, reload delta and execution-time delta.
        setMeasureCount(5);
        needToStoreMeasuresForDD = true;
        // Registers measure positions with the inherited aggregation lists; v_grp pairs 3 and 5 as
        // one group in groupAvgList.
        takeMaxList.add(new Integer(1));
        takeMinList.add(new Integer(2));
        doNotTakeAverageList.add(new Integer(3));
        doNotTakeAverageList.add(new Integer(4));
		v_grp.add(0,new Integer(3));
		v_grp.add(1,new Integer(5));
		groupAvgList.add(v_grp);
        user   = getValueForParam("user");
        password = getValueForParam("password");
		server = getValueForParam("server");
		ssl = getValueForParam("ssl");
		// Boolean parsing yields true only for "true" in any case; any other text leaves SSL off.
		if (ssl!= null) isSsl = new Boolean(ssl).booleanValue();
		url = getValueForParam("url");
		s_useWarFile = getValueForParam("useWarFile");
		// A missing parameter, "Yes" or "true" selects the JSP path; any other value selects the
		// weblogic.jar path.
		if ((s_useWarFile == null) || 
				s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
			b_useWarFile = true;
		else {
			b_useWarFile = false;
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			if (weblogicJarLoc == null || weblogicJarLoc.trim().length() ==0)
				weblogicJarLoc = "";
			// add the weblogic.jar location to the classpath
			weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
			weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

			/* for SSL - mandatory but null is also allowed */
			if (isSsl) {
				wlSSLTrustKeyStore  = getValueForParam("ssl_trust_key_store");
				System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
				// Only this parameter decides useSSLTrustStoreFlag; null, "none", "null" or blank
				// means no trust store. The three custom values below are only trimmed when
				// present, and otherwise kept as read.
				if (!(wlSSLTrustKeyStore == null || wlSSLTrustKeyStore.equalsIgnoreCase("none") || wlSSLTrustKeyStore.equalsIgnoreCase("null")
					|| wlSSLTrustKeyStore.trim().length() == 0))
				{
					useSSLTrustStoreFlag = true;
					wlSSLTrustKeyStore = wlSSLTrustKeyStore.trim();
					System.out.println(reportingName+":"+entity +" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
				}
				else
					useSSLTrustStoreFlag = false;


				customTrustKeyStoreFileName = getValueForParam("custom_trust_key_store_file_name");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
				if (!(customTrustKeyStoreFileName == null || customTrustKeyStoreFileName.equalsIgnoreCase("none") || customTrustKeyStoreFileName.equalsIgnoreCase("null")
					|| customTrustKeyStoreFileName.trim().length() == 0))
				{
					customTrustKeyStoreFileName = customTrustKeyStoreFileName.trim();
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);
				}
				else
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreFileName is null or none   ");


				customTrustKeyStoreType = getValueForParam("custom_trust_key_store_type");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
				if (!(customTrustKeyStoreType == null || customTrustKeyStoreType.equalsIgnoreCase("none") || customTrustKeyStoreType.equalsIgnoreCase("null")
					|| customTrustKeyStoreType.trim().length() == 0))
				{
					customTrustKeyStoreType = customTrustKeyStoreType.trim();
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is "+customTrustKeyStoreType);
				}
				else
				{
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStoreType is null or none  ");
				}


				customTrustKeyStorePassPhrase = getValueForParam("custom_trust_key_store_pass_phrase");
				System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase == null ? null : "********"));
				if (!(customTrustKeyStorePassPhrase == null || customTrustKeyStorePassPhrase.equalsIgnoreCase("none") || customTrustKeyStorePassPhrase.equalsIgnoreCase("null")
					|| customTrustKeyStorePassPhrase.trim().length() == 0))
				{
					customTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase.trim();
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is ********");
				}
				else
				{
					System.out.println(reportingName+":"+entity +" :  customTrustKeyStorePassPhrase is null or none    ");
				}
			}
		}
		String encrypt_pass= getValueForParam("encryptPass");
		String autoDiscovryFlag  = getValueForParam("autoDiscovery");
		// When encryptPass is "true", the configured password is passed through EgCrypt.encrypt
		// before use.
		if (encrypt_pass != null && encrypt_pass.equalsIgnoreCase("true")) {
			password = EgCrypt.encrypt(password,true);
		}

		if (autoDiscovryFlag != null && autoDiscovryFlag.equalsIgnoreCase("true")) {
			isAuto = true;
		}

		if (server == null) server = "";

        tempHost = IPV6Helper.getValidIPAddress(targetHost);

		/* this is where we set the protocol for fetching the data */
		if (url == null || url.equals("")){
			if (isSsl){
				url = "https://"+tempHost+":"+portNo;
				protocol= "t3s";
			}else {
				url = "http://"+tempHost+":"+portNo;
				protocol="t3";		
			}
		}else {
			url = url.toLowerCase();
			if (isSsl){
				if (url.indexOf("https") < 0){
					url = findAndReplaceString(url, "http", "https");
				}				
				protocol= "t3s";				
			}else {				
				protocol="t3";			
			}
		}
		// timeout is still 0 here, so it becomes 2 × EgConfigInfo.msecPerMin.
		if (timeout == 0L) timeout = 2L*EgConfigInfo.msecPerMin;
        // Only the major number is kept: "12.2.1" gives 12, which turns on JMX. Non-numeric text
        // gives 0, and computeMeasures then retries or falls back to discovery.
        if (version == 0) {
         String versionStr = getValueForParam("version");
            if(!versionStr.equalsIgnoreCase("none")) {
			  // keep only the major version number
			  int index = versionStr.indexOf(".");
			  if (index >= 0) versionStr = versionStr.substring(0, index);
			try{
			version = Integer.parseInt(versionStr);
			}catch(Exception e){
			version = 0;
			}
	 }
	}
		if (version >= 12) {
			useJMX = true; // now we will have to do things differently
		}
		// isCount marks which of the measures are counts
		isCount = new Vector();
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(false));
		isCount.add(new Boolean(true));   // invocations
		isCount.add(new Boolean(true));   // reloads
		isCount.add(new Boolean(false));   // execution time delta

		// check the freq of the test and
		//		suitedly set the timeout for the jsp

		long freqInSec = measurePeriod/1000;
		long defaultTimeoutValue = freqInSec/3;
		String jspTimeoutParam = getValueForParam("jspTimeout");
		if( jspTimeoutParam == null || jspTimeoutParam.trim().length()==0 || jspTimeoutParam.equalsIgnoreCase("null")  ||  jspTimeoutParam.equalsIgnoreCase("none"))
		{
			jspTimeout = defaultTimeoutValue;
		}
		else
		{
			try
			{
				jspTimeout = Long.parseLong(jspTimeoutParam);
				if(jspTimeout >= freqInSec)
				{
					jspTimeout = defaultTimeoutValue;
					System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+jspTimeoutParam);
					logToErrorFile("Info :", "["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ", jspTimeoutParam);
				}
			}
			catch(Exception e)
			{
				jspTimeout = defaultTimeoutValue;
			}
		}

		System.out.println("["+entity+"] : ["+reportingName+"] : JSP timeout "+jspTimeoutParam);

     }
	/**
	 * Replaces every occurrence, scanning left to right. For example, ("a\\b\\c", "\\", "/")
	 * appends "a/", then "b/", and the remaining "c" gives "a/b/c".
	 */
	private String findAndReplaceString(
			String _given, String _replaceThis,
			String _replaceWith) {
		StringBuffer _sbResult = new StringBuffer();
		String _tempString = _given;
		while ((_tempString.indexOf(_replaceThis) > -1)) {
			int _index = _tempString.indexOf(_replaceThis);
			String _leftPart = _tempString.substring(0, _index);
			_sbResult.append(_leftPart + _replaceWith);
			_tempString = _tempString.substring(
					_tempString.indexOf(_replaceThis)
							+ _replaceThis.length(),
					_tempString.length());
		}
		if (_tempString.length() > 0)
			_sbResult.append(_tempString);
		return _sbResult.toString();
	}
	/**
	 * The method that does all the work of getting the measures and
	 * ensuring that we have the right kind of output.
	 * @param toConfig
	 */
    @Override
    public void computeMeasures(Hashtable toConfig) {
		// The version is resolved lazily, so a parameter that failed in the constructor is retried
		// here before the slower discovery() probe.
		if (version == 0) {
			String versionStr = getValueForParam("version");
			if(!versionStr.equalsIgnoreCase("none")) {
			  // keep only the major version number
			  int index = versionStr.indexOf(".");
			  if (index >= 0) versionStr = versionStr.substring(0, index);
			try{
				version = Integer.parseInt(versionStr);
			}catch(Exception e){
				version = 0;
			}
			}
			if (version == 0)  {
				version = discovery();
			}
		}
		if (version >= 12) useJMX = true;
		if (useJMX) {
			uri = EGURKHA_NAME+"/WLServletTestUsingJMX.jsp";
		}


	    String servletName = "";  
		double executionTime_delta = 0;
		double execution_time = 0;
		double invocationTotal_delta = 0;
		double invocation_total = 0;
		double reloadTotal_delta = 0;
		double reload_total = 0;
		// Starts a fresh map for this run; it replaces lastMeasures at the end, so only servlets
		// saved in this run keep a baseline.
		newLastMeasures = new Hashtable();
		// For major versions below 6, nothing is collected, and lastMeasures ends up as the empty
		// newLastMeasures.
		if (version >= 6) {
			ArrayList al = new ArrayList();
			// Flattens every group's list of servlet names into one filter list; no groups means
			// no filtering.
			servletGroups = getGroups();
			servletsToBeMonitored = new Vector(); 
            if (servletGroups != null && servletGroups.size() > 0) {
		       for (Enumeration k = servletGroups.elements();k.hasMoreElements();) {
		        	  al = (ArrayList)k.nextElement();
                      int tempSize = al.size();
					   for (int j = 0; j < tempSize; j++){
						   servletsToBeMonitored.add((String)al.get(j));
					   }
		       }
			}else {
				servletsToBeMonitored = new Vector();
			}

			// With no data, the baseline is cleared and a null measure is recorded before
			// returning early.
			ArrayList measuresList = returnMeasures(); 
			if (measuresList == null || measuresList.size() == 0) {
				lastMeasures = new Hashtable();
				addNewMeasure(null);
				return;
			}
			int groupSize =  servletsToBeMonitored.size();
			for (int i = 0; i < measuresList.size(); i++) {
					String servletDetails = (String)measuresList.get(i);
					if (servletDetails == null) continue;
					double temp1;
					double temp2;
					// Expected line: "<tag>:<name>,<t1>,<t2>,<execTime>,<invocations>,<reloads>".
					// For example, "WLServletTest:/app/s1,1500,300,9000,42,1". Lines with fewer
					// than two ':' parts or not exactly six ',' parts are skipped.
					StringTokenizer st = new StringTokenizer(servletDetails,":");
					if (st.countTokens() < 2) continue;
					if (st.hasMoreTokens()) st.nextToken(); // trash
					String restOfMeasure=null;
					if (st.hasMoreTokens())	restOfMeasure=st.nextToken();
					else continue;
					StringTokenizer restST = new StringTokenizer(restOfMeasure,",");
					if (restST.countTokens() != 6) continue;
					servletName = restST.nextToken();
                    // if no filtering required directly do the else
					if (!isAuto && groupSize > 0 && servletsToBeMonitored.indexOf(servletName)<0) {
						// not something we are interested in.
						// make sure we remove it in case it is here
						if (lastMeasures.containsKey(servletName)) {
							lastMeasures.remove(servletName);
						}
						continue;
					}
					temp1 = Double.parseDouble(restST.nextToken());
					temp2 = Double.parseDouble(restST.nextToken());
					execution_time = Double.parseDouble(restST.nextToken());
					invocation_total = Double.parseDouble(restST.nextToken());
					reload_total = Double.parseDouble(restST.nextToken());
					// Loads the previous totals for this servlet into the shared fields, or -1 for
					// each when there is none.
					populateLastMeasures(servletName);
					ArrayList tempMs = new ArrayList();
                    
					// Negative raw times become the -5 marker; others are scaled down by 1000, so
					// 1500 gives 1.5.
					if (temp1 < 0) temp1 = -5;
					else temp1 = temp1/1000L;
					if (temp2 < 0) temp2 = -5;
					else temp2 = temp2/1000L;

					// Example: a baseline of 40 and a current 42 give an invocation delta of 2. A
					// missing baseline (-1) or a counter that went down gives -5.
					if (total_inv_cnt_last <0 || invocation_total < 0) invocationTotal_delta = -5;
					else {
						invocationTotal_delta = invocation_total - total_inv_cnt_last;
						if (invocationTotal_delta < 0) invocationTotal_delta = -5;
					}

					if (total_reload_cnt_last <0 || reload_total < 0) reloadTotal_delta = -5;
					else {
						reloadTotal_delta = reload_total - total_reload_cnt_last;
						if (reloadTotal_delta < 0) reloadTotal_delta = -5;
					}

					if ( total_exec_time_last <0  || execution_time <0 ) executionTime_delta = -5;
					else {
						// Example: a baseline of 6000 and a current 9000 give (9000-6000)/1000 =
						// 3. The delta is also forced to -5 whenever the invocation delta is
						// negative.
						executionTime_delta = (execution_time - total_exec_time_last)/1000L;
						if (invocationTotal_delta < 0) executionTime_delta = -5;
					} 

				// A servlet with zero new invocations is neither reported nor saved into
				// newLastMeasures.
				if (invocationTotal_delta == 0) {
					// no new invocations, nothing to report
				}else {
					tempMs.add(new Double(temp1));
					tempMs.add(new Double(temp2));
					tempMs.add(new Double(invocationTotal_delta));
					tempMs.add(new Double(reloadTotal_delta));
					tempMs.add(new Double(executionTime_delta)); 
					// The shared fields must hold the current totals before saveLastMeasures,
					// which serialises them as the next baseline.
					total_inv_cnt_last = invocation_total; 
					total_reload_cnt_last= reload_total;
					total_exec_time_last = execution_time; 
					addNewMeasure(servletName, tempMs);
					saveLastMeasures(servletName);
				}
			}
		}
		// Swaps in this run's baselines; entries not saved above are gone for the next run.
		lastMeasures = newLastMeasures;
	} 

	//=====================================================================
	// Function Name  : returnMeasures
	// Description    : Get the measures from the remote machine. This is the place where
	//					we make the connection to the remote machine so that we can
	//					get the actual measures.
	//=====================================================================
	
    private ArrayList returnMeasures() {
		// JSP path: one HTTP(S) GET whose response lines are filtered by checking that they start
		// with "WLServletTest".
		if (b_useWarFile) {
			int codeToReturn = -1;
			HttpURLConnection connection = null;
			ArrayList temp = new ArrayList();
			String urlstr= null;
		try {
			// Only the password is URL-encoded. If encoding fails, urlstr stays null, the URL
			// constructor below throws, and the catch returns null.
			urlstr = url+"/"+uri+"?name="+EGURKHA_NAME+"&name1="+EGURKHA_MONITOR+"&user="+user+"&password="+ EgURLEncoder.encode(password, "UTF-8")+"&host="+targetHost+"&port="+portNo+"&server="+server
				+"&timeout="+jspTimeout;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String measureUri = null;
		// Same URL with the password replaced by asterisks, built only for logging.
		measureUri = url+"/"+uri+"?name="+EGURKHA_NAME+"&name1="+EGURKHA_MONITOR+"&user="+user+"&password="+"********"+"&host="+targetHost+"&port="+portNo+"&server="+server
		+"&timeout="+jspTimeout;
		System.out.println("["+reportingName+":"+entity+"]  measureUri : "+measureUri);
		System.out.println(entity+":"+reportingName+" Version  :"+version+" URL :"+measureUri);
			// Builds an SSL context from MyX509TrustManager and MyHostnameVerifier and installs
			// them as HttpsURLConnection defaults. These defaults are JVM-wide and apply to later
			// HTTPS connections too.
			if (isSsl) {
				//**turning on SSL support*******************************************
				EgSSL.getInstance();
				EgSSL.enableSSL();
				SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				//********************************************************************	
				try {
					/*********************************************************/	
					KeyManager[] km = null;
					TrustManager[] tm = { new MyX509TrustManager() };
					SSLContext sslcontext = SSLContext
							.getInstance("SSL");
					sslcontext.init(km, tm,
							new SecureRandom());
					SSLSocketFactory sslFactory = sslcontext
							.getSocketFactory();
					HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
					HttpsURLConnection
							.setDefaultHostnameVerifier(new MyHostnameVerifier());
					/*********************************************************/					
					connection = (HttpURLConnection) (new URL(urlstr)).openConnection();
					connection.connect();
					//Retrieve the response
					ConnectionThread ct = new ConnectionThread(connection, false);
					boolean ok1 = false;
					ArrayList measures = null;
					ok1 = checkForTimeout(ct);
					if (ok1) {
						codeToReturn = ct.code;
						measures = ct.data;
					}
					connection.disconnect();
					connection = null;
					// Returns null on timeout, a status other than 200, or an empty body; any
					// exception also yields null after disconnecting.
					if (!ok1 || codeToReturn != 200 ) { 
					return null; }
					//******************************************************************
					String tempStr = null;
					if (measures == null || measures.size() == 0) {
						return null;
					}
					for (int i =0; i < measures.size(); i++) {
						tempStr = (String)measures.get(i);
						if (tempStr.startsWith("WLServletTest")) {
							temp.add(tempStr);
						}
					}
					// ******
					return temp;
				} // try
				catch (Exception e) { 
					if (connection != null) {
						connection.disconnect();
					}
					return null;
				}
			} else {
				//**********************************************************************
				/* don't need any special ssl processing */
				try {
					connection = (HttpURLConnection) (new URL(urlstr)).openConnection();
					 // now create a thread which does the actual work
					connection.connect();
					//Retrieve the response
					ConnectionThread ct = new ConnectionThread(connection, false);
					boolean ok1 = false;
					ArrayList measures = null;
					ok1 = checkForTimeout(ct);
					if (ok1) {
						codeToReturn = ct.code;
						measures = ct.data;
					}
					connection.disconnect();
					connection = null;
					if (!ok1 || codeToReturn != 200 ) { 
					return null; }
					String tempStr = null;
					if (measures == null || measures.size() == 0) {
						return null;
					}
					for (int i =0; i < measures.size(); i++) {
						tempStr = (String)measures.get(i);
						if (tempStr.startsWith("WLServletTest")) {
							temp.add(tempStr);
						}
					}
					return temp;
				} catch (Exception e) {
					if (connection != null) {
						connection.disconnect();
					}
					return null;
				}

			}
		} else	{
	  // weblogic.jar path: host, port, server and user must be non-blank and password non-null, or
	  // the error is logged and null returned.
	  if(targetHost==null||targetHost.trim().length()==0 ||
				 portNo==null||portNo.trim().length()==0 ||
				 server==null||server.trim().length()==0||
				 user==null ||user.trim().length()==0 ||
				 password==null
				 ){
		    logToErrorFile("Error",
					 "getWLServletTest.computeMeasures", 
					 "Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
	    return null;
	  }
	  WLCommandExecute exec = new WLCommandExecute();
	  // Trust store details are passed on only when a WebLogic trust key store was configured.
	  if(useSSLTrustStoreFlag)
	  {
		  exec.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore,customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
		  System.out.println(reportingName+":"+entity +" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);
	  }
	  // The program name passed to executeProgram is chosen by useJMX.
	  if (useJMX) {
		  return exec.executeProgram(weblogicJarLoc,targetHost,
				  portNo,user,password, server,protocol,"getWLServletTestUsingJMX");
	  }else {
		  return exec.executeProgram(weblogicJarLoc,targetHost,
				  portNo,user,password, server,protocol,"getWLServletTest");
	  }
	  
	}
		
	}

	public int discovery() {
		// Starts a helper that probes the server and polls it with doubling sleeps of 5, 10, 20…
		// ms, capped at the time left. It returns the helper's version if it finishes, otherwise
		// stops it and returns defVersion.
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		long timeSpent= 0L;
		long timeToSpend = 5L;
		while (true) {
			if (sh.done) { return sh.version; }
			suspendForPeriod(timeToSpend);
			timeSpent += timeToSpend;
			if (timeSpent >= timeout) {
				sh.stop();
				sh = null;
				return defVersion;
			}
			timeToSpend *= 2L;
			// don't wait past the timeout
			if (timeout - timeSpent < timeToSpend) timeToSpend = timeout - timeSpent;
			if (timeToSpend <= 0L) break;
		}
		sh.stop();
		sh = null;
		return defVersion;
	}
	//=====================================================================
	    /**
     * This method will suspend the current Thread for the specified length of
	 * time.
     */
     private void suspendForPeriod(long period)
     {

          // Sleeps until an absolute deadline, so early wake-ups or interrupts only shorten the
          // next sleep. Exceptions are printed, never thrown.
          long resumptionPoint = System.currentTimeMillis()+period;

          while(period > 0)
          {
               try{
                    Thread.sleep(period);
               }
               catch(Exception e){ System.out.println(e); }
               period = resumptionPoint - System.currentTimeMillis();

          }
     }
	 private void populateLastMeasures(String servletName) {
		 // An absent entry, or one without exactly three fields, sets all three previous totals to
		 // -1, which computeMeasures turns into -5 deltas.
		 if (lastMeasures.isEmpty() ||  (!lastMeasures.containsKey(servletName))) {
			 total_inv_cnt_last = -1;
			 total_exec_time_last = -1;
			 total_reload_cnt_last = -1;
			 return;
		 }
		 String timeStr = (String)lastMeasures.get(servletName);
		 StringTokenizer st = new StringTokenizer(timeStr,",");
		 if (st.countTokens() != 3) {
			 total_inv_cnt_last = -1;
			 total_exec_time_last = -1;
			 total_reload_cnt_last = -1;
			 return;
		 }
		 total_inv_cnt_last = Double.parseDouble(st.nextToken());
		 total_exec_time_last= Double.parseDouble(st.nextToken());
		 total_reload_cnt_last= Double.parseDouble(st.nextToken());
	 }
	 private void saveLastMeasures(String servletName) {
		 // Field order matches what populateLastMeasures parses: invocations, execution time,
		 // reloads.
		 String tempStr = total_inv_cnt_last + "," + total_exec_time_last + ","+ total_reload_cnt_last;
		 newLastMeasures.put(servletName,tempStr);
	 }

	/**
	 * Polls the connection thread at a fixed 250 ms step, or EgAgentCommon.minimumSleep if that is
	 * larger, sleeping before each check. It returns true once the thread reports done. After
	 * timeout ms, it interrupts and stops the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread nt) {
		long timeSpent= 0L;
		long timeToSpend = 250L;
		while (true) {
			// The minimum sleep is also applied after the step is capped to the remaining time, so
			// the final wait can exceed what remains.
			if (timeToSpend < EgAgentCommon.minimumSleep) timeToSpend = EgAgentCommon.minimumSleep;
			suspendForPeriod(timeToSpend);
			if (nt.done) { return true; }
			timeSpent += timeToSpend;
			if (timeSpent >= timeout) {
				nt.interrupt();
				Thread.yield();
				nt.stop();
				return false;
			}
			// don't wait past the timeout
			if (timeout - timeSpent < timeToSpend) timeToSpend = timeout - timeSpent;
			if (timeToSpend <= 0L) break;
		}
		nt.interrupt();
		Thread.yield();
		nt.stop();
		return false;
	}
}

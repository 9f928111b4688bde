/*
 * Fetches HAProxy statistics as CSV over HTTP or HTTPS with basic authentication, and publishes
 * the parsed rows in the static measuresHash under this test's reportingName. The constructor
 * reads the connection parameters and sets up per-reportingName lock strings and timestamps in
 * static tables, so instances sharing a reportingName also share locks and throttling.
 * collectMetrics decides whether enough time has passed, then calls setMetrics. setMetrics reads
 * the response through a ConnectionThread, bounded by checkForTimeout, then groups the rows by
 * their first column and maps header names to values.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class  HAProxyTestBase extends GenericTest 
{
	private String haProxyURL = "none";
	private String haProxyUsername = "";
	private String haProxyPassword = "";
	
	private String haProxyPort = "";
	private String protocol = "http";
	
	/**
	 * Last collection time in milliseconds, keyed by reportingName, so every instance with that
	 * name throttles against the same value.
	 */
	private static	Hashtable		lastTimeHash		= new Hashtable();
	
	/**
	 * One String per reportingName, used as that name's lock object while the constructor reads
	 * parameters.
	 */
	private static	Hashtable		syncStringHash		= new Hashtable();
	/**
	 * Maps reportingName to a "HaProxy_<n>" string that becomes haSynch, the lock that serializes
	 * collection for that name.
	 */
	private static	Hashtable		vmHash				= new Hashtable();
	/**
	 * Guards the lazy creation of entries in syncStringHash and vmHash, and increments of nsCount.
	 */
	private static	String			globalSynch			= new String("ha_proxy");
	private String					haSynch				= new String("HaProxy");
	public	String					lockstr				= new String("HA_PROXY");		
	private static int nsCount = 0;
	
	private long 					lastTime			= 0;
	private boolean 				isDataCollected		= false;
	/**
	 * In seconds; checkForTimeout multiplies it by 1000.
	 */
	private long 					HAPROXY_API_TIMEOUT = 240;
	
	private boolean isSsl = false;
	/**
	 * Set only after installSSL succeeds, so later instances skip the setup.
	 */
	private static boolean isSslDone = false;
	private static String	sslSynch				= new String("sslSynch");	// synch for installing SSL
	
	/**
	 * reportingName maps to a Hashtable keyed "group:name", whose values map each CSV header to
	 * that row's field.
	 */
	public static 	Hashtable 				measuresHash = new Hashtable();
	
	public HAProxyTestBase(String[] args) {
		super(args);
		needAgentlessDD = true;		
		
		
		// Only the first instance for a reportingName creates its lock string, its HaProxy_<n>
		// name and an initial timestamp of 0.
		synchronized (globalSynch) {
			if (((String) syncStringHash.get(reportingName)) == null) {
				String tempStr = new String(reportingName);
				syncStringHash.put(reportingName, tempStr);
				String hahapStr = new String("HaProxy_" + nsCount);
				nsCount++;
				vmHash.put(reportingName, hahapStr);
				setLastExecutionTime();
			}
			lockstr = (String) syncStringHash.get(reportingName);
			
		}
		synchronized (lockstr) {
			
			String statsUrlLocation = getValueForParam("haproxy_stats_url");
			// A blank value or "none" keeps haProxyURL as "none", which makes setMetrics build the
			// URL from targetHost and haProxyPort.
			if ((statsUrlLocation != null) && (statsUrlLocation.trim().length() > 0) && !statsUrlLocation.trim().equalsIgnoreCase("none")) {
				haProxyURL = statsUrlLocation.trim();				
			}
				
			
			
			String username = getValueForParam("haproxy_username");
			
			if ((username != null) && (username.trim().length() > 0)) {
				haProxyUsername = username.trim();
			}
			
			String password = getValueForParam("haproxy_password");
			
			if ((password != null) && (password.trim().length() > 0)) {
				haProxyPassword = password.trim();
			}
			
			String prt = getValueForParam("haproxy_port");
			
			if ((prt != null) && (prt.trim().length() > 0)) {
				haProxyPort = prt.trim();
			}

			String sslStr = getValueForParam("ssl");			
			
			if ((sslStr != null) && (sslStr.trim().length() > 0)) {
				sslStr = sslStr.trim();
				// A non-empty value other than Yes or True turns SSL off, and a blank value keeps
				// the default of false.
				if (sslStr.equalsIgnoreCase("Yes") || sslStr.equalsIgnoreCase("True")) {
					isSsl = true;
				} else {
					isSsl = false;
				}
			}
			
			if (isSsl) {
				protocol = "https";
				
				if (!isSslDone) {
					installSSL();
				}
			}
			
			String timeoutStr = getValueForParam("haproxy_timeout");
			
			if ((timeoutStr != null) && (timeoutStr.trim().length() > 0)) {
				try {
					HAPROXY_API_TIMEOUT = Long.parseLong(timeoutStr.trim());
				} catch (Exception ee) {
					HAPROXY_API_TIMEOUT = 240;
					
					logToErrorFile ("ERROR", "HAProxyTestBase", EgInstallInfo.getStackTraceAsString (ee));
				}
			}
			
		}
		// Stores this instance's lastTime of 0 for the name, so the next collectMetrics call
		// collects at once.
		setLastExecutionTime();		
		// Replaces the per-instance lock with the shared per-name string, so collectMetrics runs
		// one at a time across instances with the same reportingName.
		haSynch = (String) vmHash.get(reportingName);		
	}
	
	
	protected void collectMetrics() {
		synchronized (haSynch) {		
			// Get last time
			getLastExectionTime();
			
			// Elapsed milliseconds since the last collection recorded for this reportingName by
			// any instance.
			long intervalTime = System.currentTimeMillis() - lastTime;
			
			isDataCollected = false;
			
			// Collects once at least 90% of measurePeriod has passed: if measurePeriod is 300000,
			// an interval of 280000 collects and one of 260000 does not.
			if (intervalTime >= 0.9 * measurePeriod) {	// 0.9 times
				isDataCollected = true;
				// The timestamp is taken and shared before fetching, so other instances see it
				// even while the request is still running.
				lastTime = System.currentTimeMillis();	// Store the time of collection
				setLastExecutionTime();
						
			}
			
			if (isDataCollected) {
				
				System.out.println ("[HAProxyTestBase] Data collection starting at " + new Date () + " for " + reportingName);
				
				setMetrics();	
				
				System.out.println ("[HAProxyTestBase] Data collection ended at " + new Date () + " for " + reportingName);
				
				setLastExecutionTime();
			}
			
		}
		
		
	}
	
	
	private void setMetrics() {
		
        try {
			String urlStr = protocol+"://" + targetHost + ":"+ haProxyPort+"/haproxy_stats;csv";        
			if (!haProxyURL.equalsIgnoreCase("none")) {
				urlStr = haProxyURL+";csv";
			}
System.out.println("[HAProxyTestBase] urlStr "+urlStr+" for " + reportingName);
			
			ArrayList dataarr = new ArrayList ();
			
			URL connURL = new URL(urlStr);
			
			// Create the connection object and set the required HTTP method (POST/GET) and header (content-type).
			HttpURLConnection urlConnection = (HttpURLConnection) connURL.openConnection();
			
			
			// Basic auth encoding
			String userNamePassword = haProxyUsername + ":" + EgCrypt.decrypt(haProxyPassword);			
			// The configured password is passed through EgCrypt.decrypt before being joined with
			// the username and Base64-encoded.
			String encoding = com.eg.Base64Coder.encodeString(userNamePassword);
			
			urlConnection.setRequestProperty("Authorization", "Basic " + encoding);
			// end basic auth encoding
			
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setDefaultUseCaches(false);
			
			//Here Content-type could be any of("application/x-www-form-urlencoded, multipart/form-data, text/plain, text/html")
			urlConnection.setRequestProperty("Content-Type", "text/csv");		
			urlConnection.setRequestProperty("Content-length", "" + 0);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			
			if (urlConnection == null) {
				clearMetrics();
				System.out.println("UrlConnection is not Established");
				return;
			}
			
			ConnectionThread connThread = new ConnectionThread(urlConnection, false) ;
			int respCode = 0;

			// On timeout dataarr stays empty, no rows are stored, and measuresHash keeps its
			// previous value for this name.
			if (checkForTimeout(connThread)) {
				respCode = connThread.code;
				dataarr = connThread.data;
			}
			
	        urlConnection.disconnect();
				
	        int noOfEntries = dataarr.size();
	        
	        
	        ArrayList headerList = new ArrayList();
	        ArrayList groupRecords =  new ArrayList();
	        
	        Hashtable timeRecHash   = new Hashtable();
	    	Hashtable groupMetricHash = new Hashtable();
	    	Hashtable groupRecordHash = new Hashtable();
	    	
	    	String currGroup = "";
	    	
	        // Groups runs of consecutive rows by first column; the empty key "" receives the list
	        // from before the first row, and a later run with a repeated group name overwrites the
	        // earlier one.
	        for (int j = 0; j < noOfEntries; j++) {
	        	
	        	String record = (String) dataarr.get(j);
	        	
	        	ArrayList entries = myTokenizer(record, ",");
	        	
	        	try {
	        	if ((entries!= null) && (entries.size()>0)) {
	        		String grp = (String) entries.get(0);
	            	
	        		if (!currGroup.equals(grp)) {
	            		groupRecordHash.put(currGroup, groupRecords);
	            		groupRecords = new ArrayList();
	            	}
	        		currGroup = grp;
	            	
            		groupRecords.add(record);
	        	
            		
	        	}} catch (Exception aa) {
	        		
	        		aa.printStackTrace();
	        	}
	            
	        }
	        
	        // to handle last group
	        groupRecordHash.put(currGroup, groupRecords);
	        
	   for (int j = 0; j < noOfEntries; j++) {
	        	
	        	String record = (String) dataarr.get(j);
	        	
	        	// Header rows start with "#"; the marker is removed and the last such row found is
	        	// used.
	        	if (record.startsWith("#")) {
	        		// found headers
	        		
	        		headerList = myTokenizer(record.replace("#", "").trim(), ",");
	        		
	        	}	            
	        }
	            // Process each group
	            
	            Enumeration enums = groupRecordHash.keys();
	            
	            while(enums.hasMoreElements()) {
	            	
	            	String group = (String) enums.nextElement();
	            	groupRecords = (ArrayList) groupRecordHash.get(group);
	            	
	            	int aSize = groupRecords.size();
	            	
	            	for (int a = 0; a < aSize; a++) {
	            		
	            		Hashtable groupRecordKeys = new Hashtable();
	            		
	            		String groupRecord = (String) groupRecords.get(a);
	            		
	            		if (groupRecord.startsWith("#")) {
	            			// discard
	            		} else {
	            			
	            			ArrayList nameList = myTokenizer(groupRecord, ",");
	            			
	            			String cGroup = group;
	            			
	            			// The key joins the first and second columns, e.g. "web:BACKEND".
	            			String rName = (String) nameList.get(1);
	            			
	            			String groupName = cGroup + ":" + rName;
	            			
	            			// A row with fewer fields than headers throws; the outer catch logs it
	            			// and stops processing the remaining rows.
	            			for (int bb = 0; bb < headerList.size(); bb++) {
	            				groupRecordKeys.put((String) headerList.get(bb), (String) nameList.get(bb));
	            			}
	            			
	            			groupMetricHash.put(groupName, groupRecordKeys);
	            			
	            			// The same fresh groupMetricHash is put again after each row,
	            			// replacing the whole previous table for this name.
	            			measuresHash.put(reportingName, groupMetricHash);
	                		
	            		}
	                	
	                	
	                	
	                }
	            		
        		
	            	
	            }
	            
			return;
			
		} catch (Exception ex) {
			logToErrorFile ("ERROR","HAProxyTestBase", EgInstallInfo.getStackTraceAsString (ex));
			ex.printStackTrace();
		}		
		
	}
	
	
	private boolean checkForTimeout (ConnectionThread connThread){
		long msToWait 		= 250;
		long elapsedTime 	= 0;
		
		// Converts seconds to milliseconds in the inherited timeout field, e.g. 240 becomes
		// 240000.
		timeout = HAPROXY_API_TIMEOUT * 1000 ;
		
		//check for timeout
		while (true){
			// Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger.
			if (msToWait < EgAgentCommon.minimumSleep) msToWait = EgAgentCommon.minimumSleep;

			suspendForPeriod (msToWait);
		
			// Returns true only once the thread reports it is done; otherwise the thread is
			// interrupted, stopped and false is returned.
			if (connThread.done) return true;
		
			elapsedTime += msToWait;
		
			if (elapsedTime >= timeout){
				connThread.interrupt();

				Thread.currentThread(); 
				Thread.yield();
				connThread.stop();
				return false;
			}
			else if (timeout - elapsedTime < msToWait) msToWait = timeout - elapsedTime;		
		
			//nope keep waiting...
			if (msToWait > 0) continue;
		
			//all done...
			connThread.interrupt();

			Thread.currentThread(); 
			Thread.yield();
			connThread.stop();
			return false;
		}
	}
	
	
	/**
	 * Keeps sleeping until the deadline even if a sleep ends early, recomputing the remaining time
	 * each pass.
	 */
	private void suspendForPeriod (long ms){
		long endTime = System.currentTimeMillis() + ms;
		
		while (ms > 0){
			try {
				Thread.sleep (ms);
			} catch (Exception e) {System.out.println (e);}
			
			ms = endTime - System.currentTimeMillis();
		}
	}
		
	
	
	/**
	 * Publishes an empty table so stale values are not reported for this name.
	 */
	private void clearMetrics (){
		Hashtable metricTable = new Hashtable ();
		
		
		measuresHash.put (reportingName, metricTable);
	}
	
	private void setLastExecutionTime () {
		lastTimeHash.put (reportingName, new Long(lastTime));
	}
	
	/**
	 * If no time is stored for this name, lastTime keeps its current value.
	 */
	private void getLastExectionTime () {
		Long execTime = (Long) lastTimeHash.get (reportingName);
		
		if (execTime != null)
			lastTime = execTime.longValue();
	}
	
	
	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty fields and ignoring
	 * quoting: "a, ,b," gives [a, "", b, ""], and null or "" gives an empty list.
	 */
	private ArrayList myTokenizer (String str, String delimiter) {
		if (str == null || str.length() == 0) {
			return new ArrayList ();
		}
		
		ArrayList result = new ArrayList ();
		
		String modStr = null;
		int startIndex = 0;
		
		int index = str.indexOf (delimiter);
		
		while (index >= 0) {
			result.add (str.substring (startIndex, index).trim());
			startIndex = index + delimiter.length();
			
			index = str.indexOf (delimiter, startIndex);
		}
		
		result.add (str.substring (startIndex).trim());
		
		return result;
	}
	
	
	/**
	 * Replaces the JVM-wide default HttpsURLConnection socket factory with an "SSL" context built
	 * with null key and trust managers, so the platform defaults are used. On failure the error is
	 * logged and isSslDone stays false, so the next instance retries.
	 */
	private void installSSL () {
		synchronized (sslSynch) {
			try {
			
				EgSSL.getInstance();
				EgSSL.enableSSL();
				
				SSLSocketFactory	sFact = (SSLSocketFactory) SSLSocketFactory.getDefault();
				javax.net.ssl.SSLContext	sContext = null;
				
				KeyManager[] keyManagers = null;
				TrustManager[] trustManagers = null;
				
				sContext = javax.net.ssl.SSLContext.getInstance( "SSL" );
				sContext.init( keyManagers, trustManagers, new SecureRandom() );
				
				HttpsURLConnection.setDefaultSSLSocketFactory (sContext.getSocketFactory());
				
				isSslDone = true;
			
			} catch (Exception ss) {
				logToErrorFile ("ERROR", "HAProxyTestBase", EgInstallInfo.getStackTraceAsString (ss));
				ss.printStackTrace();
			}
		}
	}
	
}

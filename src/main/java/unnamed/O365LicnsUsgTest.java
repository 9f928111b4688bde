/*
 * Collects Office 365 license usage per subscription by running PowerShell scripts and turning
 * their tilde-separated output into measures and detailed-diagnosis rows. computeMeasures first
 * pushes graph details to the manager through uploadGraphDetails. That method gathers them with
 * getGraphDetails, which falls back to updateTenatId when the tenant id is missing, and posts them
 * to a servlet whose URL getUrlString builds from eg_setup.ini. Scripts run either directly under
 * powershell.exe or through the runAs prefix when domain user, password and name are all other
 * than "none". Parsed results accumulate in measure_ht, dd_date and dd_trial until freetest
 * replaces them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Uses inherited credentials, proxy settings, reportingName, entity and o365util. Every string
 * setting checked here treats the literal "none" as unset.
 */
public class O365LicnsUsgTest extends EXOBaseTest
{
	String runAs;
	String istrail;
	String date;
	/**
	 * Holds detailed-diagnosis rows per measure key for every subscription line when no tenant is
	 * configured. dd_trial keeps only rows whose trial flag is "true". Both are replaced at the
	 * start of each computeMeasures run.
	 */
	HashMap dd_date = new HashMap();
	HashMap dd_trial = new HashMap();
	/**
	 * Static, so the first constructor fetches it from EgTesterInfo and all instances share it. It
	 * joins the columns of each detailed-diagnosis row.
	 */
	public static String fieldSep = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Maps each measure key to its value list, built by computeMeasures. It is not cleared there,
	 * so keys from earlier runs stay and are reported again until freetest replaces the table.
	 */
	Hashtable measure_ht = new Hashtable();
	/**
	 * Display names from the O365_Subscriptions section of eg_tests.ini, keyed by the text left of
	 * '='. Never cleared, so a later read overwrites any earlier value with the same key.
	 */
	Hashtable subscript = new Hashtable();
	/**
	 * Maps reportingName to true once an upload got HTTP 200, so uploadGraphDetails skips later
	 * calls for the same reporting name on this instance.
	 */
	Hashtable graphDetails = new Hashtable();
	String tenantName = "none";


	public O365LicnsUsgTest (String args[]) {
		super (args);
		// to set the measureCount of this test binary
		setMeasureCount(measureCount);
		// added this variable to check the newdynamic information to be tested
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Only the first instance does the lookup, because fieldSep is static and stays non-empty
		// afterwards.
		if(fieldSep.length() == 0)
		{
			EgTesterInfo eT = new EgTesterInfo("agent");
			fieldSep = eT.getDDSeparator1();
		}
		// Null, blank or "none" all collapse to "none". In that case no app details are fetched
		// and the scripts get "none" as their last argument.
		tenantName = getValueForParam("Tenant_Name");
		if(tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none"))
			tenantName = "none";
		else
			tenantName = tenantName.trim();
		// Command prefix that runs powershell as the configured domain account through
		// eGRunAS.exe. It is used only when domain user, password and name are all other than
		// "none", and getGraphDetails and updateTenatId rebuild it.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName +  " powershell";
	}
	/**
	 * Runs O365provStatCSV and the graph upload first, then loads display names and runs
	 * O365License.ps1, turning each output line into a measure list or a detailed-diagnosis row.
	 * Measures are added only after every line is parsed, so any exception inside the try skips
	 * all of them for this run.
	 */
	@Override
	public void computeMeasures (Hashtable allParams) {
		O365provStatCSV();
		uploadGraphDetails();
		String substring = null;
		String subjectName = "O365_Subscriptions";
		Hashtable dummyPram = new Hashtable();
		IniFile iniReader = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini");
	    String[] men = iniReader.getLinesUnderSubject(subjectName);
    	for(int i=0; i<men.length; i++)
    	{
    		String params = men[i];   
    		// Each line is split on '=' and the tokens are taken in pairs. A line without '=' or
    		// with an odd number of pieces makes nextToken throw outside the try, so the exception
    		// leaves computeMeasures.
    		StringTokenizer str = new StringTokenizer(params,"=");
    		while(str.hasMoreElements())
    		{
    			String name = str.nextToken().trim(); 
    		 	String value = str.nextToken().trim();
    		 	subscript.put(name,value);
    		}
    	}
		try
		{
            // IE proxy settings are pushed only when both proxy host and port are set, and only
            // once per process, because the static O365Util.isFrstRunIE is cleared after the first
            // run.
            if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) 
            {
		        String cmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
		        String command = "powershell.exe \"" + cmd;
		        if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
		        	command = runAs + " \"-file " + cmd + "\"";
		        }
		        egUtil.getSyncExecOutputLinesForPSCommand(command);
		        O365Util.isFrstRunIE = false;
            }
			// Fresh maps each run keep rows from an earlier run out; measure_ht gets no such
			// reset.
			dd_date = new HashMap();
			dd_trial = new HashMap();
			
			String appDetails = "none";
			// With a tenant configured, app details are required. A missing or "none" result logs
			// an error and ends the run before any script starts.
			if (!tenantName.equalsIgnoreCase("none")) {
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
				if (appDetails == null || appDetails.trim().length() <= 0 || appDetails.trim().equalsIgnoreCase("none")) {
					logToErrorFile ("ERROR", entity, "O365LicnsUsgTest - App details not found for " + tenantName);
					return;
				}
			}
			// The script path ends with a quote that closes the one opened by "powershell.exe \""
			// below, so only the path is quoted and the rest are plain arguments. reportingName
			// and proxy host:port share one argument joined by '#'.
			String argument = EgInstallInfo.getInstallDir() + "\\lib\\O365License.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName +  "#" + proxyHst + ":" + proxyPrt + " " + appDetails;		
			if (EgMainAgent.isPSSignedScriptEnabled) {
				argument = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365License.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName +  "#" + proxyHst + ":" + proxyPrt + " " + appDetails;
			}
			String lsc = "powershell.exe \"" + argument;
			// Through runAs, the whole "-file path args" text is wrapped in quotes instead.
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
				lsc = runAs + " \"-file " + argument + "\"";
			}
	        // Index 0 holds stdout lines and index 1 stderr lines. Any other shape ends the run
	        // with no measures reported.
	        ArrayList psOutputs = egUtil.getSyncExecOutputLinesForPSCommand(lsc);
	   	 	if (psOutputs == null || psOutputs.size() != 2) {
	   		 	return;
	   	 	}
	   	 	ArrayList errOp = (ArrayList)psOutputs.get(1);
	   	 	// Stderr is only printed, and parsing continues with whatever stdout holds.
	   	 	if (errOp != null && errOp.size() > 0) {
	       	 	System.err.println("[O365LicnsUsgTest]: Error occured in powershell script" + errOp);
	   	 	}
	   	 	ArrayList stdOp = (ArrayList)psOutputs.get(0);
	   	 	if(stdOp == null || stdOp.size() == 0) {
	   		 	logToErrorFile("ERROR", entity, "[O365LicnsUsgTest]: No License details found");
	   		 	return;
	   	 	}
	   	 	for (int i = 0; i < stdOp.size(); i++)
	   	 	{
	   	 		String sop = (String)stdOp.get(i);
	   	 		ArrayList li = new ArrayList();
	   	 		// An AccountSkuID line carries eleven '~'-separated fields: id, part number after
	   	 		// ':', total, consumed, active and warning counts, status, trial flag, active
	   	 		// units, a date and the expiry. StringTokenizer skips empty fields, so the isEmpty
	   	 		// checks only catch whitespace-only fields. A missing field shifts the rest, and a
	   	 		// short line throws and aborts the whole run.
	   	 		if (sop.startsWith("AccountSkuID"))
	   	 		{
	   	 			StringTokenizer str = new StringTokenizer(sop,"~");
	   	 			while(str.hasMoreElements())
	   	 			{
	   	 				String skuid = str.nextToken().trim();
	   	 				String skuPartNumber = str.nextToken().trim();
	   	 				// Keeps what follows the first ':', e.g. "Part:ABC" gives "ABC". Without a
	   	 				// ':', indexOf is -1 and the whole token is kept.
	   	 				String tp = skuPartNumber.substring(skuPartNumber.indexOf(":")+1,skuPartNumber.length()).trim();
	   	 				
	   	 				String totalLicenseNumbers = str.nextToken().trim();
	   	 				totalLicenseNumbers = (!totalLicenseNumbers.isEmpty()) ? totalLicenseNumbers.trim() : "0";
	   	 				
	   	 				String consumedNumbers = str.nextToken().trim();
	   	 				consumedNumbers = (!consumedNumbers.isEmpty()) ? consumedNumbers.trim() : "0";
	   	 				
	   	 				String activeNumbers = str.nextToken().trim();
	   	 				activeNumbers = (!activeNumbers.isEmpty()) ? activeNumbers.trim() : "0";
	   	 				
	   	 				String warningNumbers = str.nextToken().trim();
	   	 				warningNumbers = (!warningNumbers.isEmpty()) ? warningNumbers.trim() : "0";
	   	 				
	   	 				int consumedUnits=0;
     	 				// consumedUnits is total minus consumed, clamped at zero, e.g. total 25
     	 				// and consumed 20 give 5. Non-numeric counts throw NumberFormatException
     	 				// and end the run.
     	 				consumedUnits = Integer.parseInt(totalLicenseNumbers) - Integer.parseInt(consumedNumbers);
		   	 			if(consumedUnits <= 0)
		   	 				consumedUnits=0;
	   	 				// Fixed head of the measure list: consumed, total, active. The warning
	   	 				// count read above is not added.
	   	 				li.add(new Double (consumedNumbers));
	   	 				li.add(new Double (totalLicenseNumbers));
	   	 				li.add(new Double (activeNumbers));
	   	 		
		   	 		// fall back to the SKU part number when no display name is configured
		   	 		String subs = (String) subscript.get(tp.toUpperCase());
		   	 		// The lookup uses the upper-cased part number, so ini keys only match when
		   	 		// written in upper case. A missing key throws NullPointerException on
		   	 		// subs.length(), and the catch falls back to tp.
		   	 		try {
		   	 			if(subs.length() <= 0 || subs==null ||subs.equalsIgnoreCase("null"))
		   	 				subs = tp;
		   	 		} catch (NullPointerException e) {
		   	 			subs = tp;
		   	 		}
		   	 		
	   	 			String status = str.nextToken().trim();
	   	 			status = (!status.isEmpty()) ? status.trim() : "0";
		   	 			// The status picks the measure key. Enabled gives "Active Licenses!" plus
		   	 			// the name, "-5" with a tenant gives "All Licenses!", and anything else
		   	 			// gives the status text itself, e.g. "Expired!Name". Lines with the same
		   	 			// status and name share a key, so the later list overwrites the earlier
		   	 			// one.
		   	 			if (status.equalsIgnoreCase("Enabled")) {	
		   	 				substring = "Active Licenses!"+subs;
		   	 			}
		   	 			else if (status.trim().equalsIgnoreCase("-5") && !tenantName.trim().equalsIgnoreCase("none"))
		   	 				substring = "All Licenses!"+subs;
		   	 			else
		   	 				substring = status+"!"+subs;
		   	 				
		   	 			// A status code is appended next: Warning 1, Enabled 3, Expired 5,
		   	 			// Suspended 7, LockedOut 9. It is -5 when the status contains one of these
		   	 			// words without matching it exactly, or is "-5". A status matching none
		   	 			// adds nothing, shifting every later value up one position; one containing
		   	 			// two words adds two codes.
		   	 			if(status.contains("Warning"))
		   	 			{
			   	 			if (status.equalsIgnoreCase("Warning"))
			   	 			{
			   	 				li.add(new Double (1));
			   	 			}
			   	 			else
			   	 			{
			   	 				li.add(new Double (-5));
			   	 			}
		   	 			}
		   	 			if(status.contains("Enabled"))
		   	 			{
		   	 				if (status.equalsIgnoreCase("Enabled"))
			   	 			{
			   	 				li.add(new Double (3));
			   	 			}
		   	 				else
			   	 			{
			   	 				li.add(new Double (-5));
			   	 			}
		   	 			}
		   	 			if(status.contains("Expired"))
		   	 			{
		   	 				if (status.equalsIgnoreCase("Expired"))
		   	 				{
		   	 					li.add(new Double (5));
		   	 				}
		   	 				else
		   	 				{
		   	 					li.add(new Double (-5));
		   	 				}
		   	 			}
		   	 			if(status.contains("Suspended"))
		   	 			{
		   	 				if (status.equalsIgnoreCase("Suspended"))
		   	 				{
		   	 					li.add(new Double (7));
		   	 				}
		   	 				else
		   	 				{
		   	 					li.add(new Double (-5));
		   	 				}
		   	 			}
		   	 			if(status.contains("LockedOut"))
		   	 			{
		   	 				if (status.equalsIgnoreCase("LockedOut"))
		   	 				{
		   	 					li.add(new Double (9));		   	 					
		   	 				}
		   	 				else
		   	 				{
		   	 					li.add(new Double (-5));
		   	 				}
		   	 			}	   	 				
		   	 			if(status.trim().equalsIgnoreCase("-5"))
		   	 			{
		   	 				li.add(new Double (-5));
	   	 				}	
		   	 			// The trial flag becomes 1 for "true", -5 for "-5" and 2 otherwise. It is
		   	 			// kept in the field istrail and appended after the status code.
		   	 			String iTrial = str.nextToken().trim();
		   	 			iTrial = (!iTrial.isEmpty()) ? iTrial.trim() : "0";
		   	 			if(iTrial.equalsIgnoreCase("true"))
		   	 				istrail = "1";
		   	 			else if (iTrial.trim().equalsIgnoreCase("-5"))
		   	 			{
		   	 				istrail = "-5";
		   	 			}
		   	 			else
		   	 				istrail = "2";
		   	 			String activeUnits = str.nextToken().trim();
		   	 			activeUnits = (!activeUnits.isEmpty()) ? activeUnits.trim() : "0";
		   	 			if (activeUnits.trim().equalsIgnoreCase("-5"))
	   	 				{
		   	 				String activeunts = "-5";
	   	 				}
		   	 			// Stored in the field date, with "0" turned into "-". It is not added to
		   	 			// the measure list.
		   	 			date = str.nextToken().trim();
		   	 			if (date.equals("0"))
	   	 				{
		   	 				date = "-";
	    	 			}
		   	 			else if (date.trim().equalsIgnoreCase("-5"))
		   	 				date = "-5";
		   	 			
		   	 			String expiryDate = str.nextToken().trim();
		   	 			
		   	 			li.add(new Double(istrail));	
		   	 			// Warning and Suspended statuses report -5 in place of the remaining count
		   	 			// here and the percentage below.
		   	 			if (!(status.contains("Warning") || status.contains("Suspended")))
		   	 				li.add(new Double(consumedUnits));
		   	 			else
		   					li.add(new Double("-5"));		   	 			
		   	 			
		   	 			// An expiry of "NIL" or "-5" becomes -5. Any other value must parse as a
		   	 			// number, or the run ends with NumberFormatException.
		   	 			if (expiryDate.equals("NIL"))
						{
		   	 				li.add(new Double("-5"));
						}
						else if (expiryDate.trim().equalsIgnoreCase("-5"))
						{
							li.add(new Double (-5));
						}
						else
						{
							li.add(new Double(expiryDate));
						}
		   	 			
		   	 			// Truncated percentage used: total 25 and remaining 5 give ((25 - 5) / 25)
		   	 			// * 100 = 80. A total of 0 leaves remaining at 0, so 0/0 is NaN and the
		   	 			// long cast yields 0.
		   	 			double dbl = Double.parseDouble(totalLicenseNumbers);
		   	 			long tsp = 0;
		   	 			tsp = (long) (((dbl - consumedUnits)/dbl)*100);
		   	 			if (!(status.contains("Warning") || status.contains("Suspended")))
		   	 				li.add(new Double(tsp));
		   	 			else
		   	 				li.add(new Double("-5"));
	   	 			}
	   	 			// li is created once per line, so a line with several records puts all their
	   	 			// values into one list. It is stored under the key of the last record.
	   	 			measure_ht.put(substring, li);
	   	 		}
		   	 		// A DDInformation line attaches to substring, the key of the most recent
		   	 		// AccountSkuID line, so these lines must follow their license line. Before any
		   	 		// such line the key is null.
		   	 		if(sop.startsWith("DDInformation"))
			   	 	{
			   	 		// Fields in order: a skipped prefix, skuPartNumber, subscription,
			   	 		// subsdate, expDate, subsdate1, istrail and lastDirSync. Blank ones become
			   	 		// "-", except expDate.
			   	 		StringTokenizer str = new StringTokenizer(sop,"~");
			   	 		while(str.hasMoreElements())
			   	 		{
			   	 			str.nextToken();
			   	 			String skuPartNumber = str.nextToken().trim();
			   	 			skuPartNumber = (skuPartNumber.isEmpty()) ? "-" : skuPartNumber.trim();
			   	 			String subscription = str.nextToken().trim();
			   	 			subscription = (subscription.isEmpty()) ? "-" : subscription.trim();
			   	 			String subsdate = str.nextToken().trim();
			   	 			subsdate = (subsdate.isEmpty()) ? "-" : subsdate.trim();
			   	 			String expDate = str.nextToken().trim();
			   	 			if (expDate.equals("0"))
		   	 				{
			   	 				date = "-";
		    	 			}
			   	 			String subsdate1 = str.nextToken().trim();
			   	 			subsdate1 = (subsdate1.isEmpty()) ? "-" : subsdate1.trim();
			   	 			// This local istrail shadows the field, so the field keeps the value
			   	 			// set by the last AccountSkuID line.
			   	 			String istrail = str.nextToken().trim();
			   	 			istrail = (istrail.isEmpty()) ? "-" : istrail.trim();
			   	 			String lastDirSync = str.nextToken().trim();
			   	 			lastDirSync = (lastDirSync.isEmpty()) ? "-" : lastDirSync.trim();
			   	 			// Columns are joined by fieldSep with expDate placed before subsdate,
			   	 			// unlike the token order.
			   	 			String post_status = skuPartNumber+ fieldSep +subscription+ fieldSep + expDate + fieldSep + subsdate + fieldSep+subsdate1 + fieldSep+ istrail + fieldSep+ lastDirSync;
			   	 			// Rows go to dd_date only when no tenant is set, grouped per key in
			   	 			// insertion order.
			   	 			if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")) {
				   	 			if (dd_date.containsKey(substring)) {
				   	 				((ArrayList) dd_date.get(substring)).add(post_status);
				   	 			}
				   	 			else {
				   	 				ArrayList lt = new ArrayList();
				   	 				lt.add(post_status);
				   	 				dd_date.put(substring, lt);
				   	 			}
			   	 			}
			   	 			// dd_trial gets the row whenever the trial column reads "true" in any
			   	 			// case, whether or not a tenant is set.
			   	 			if (istrail.equalsIgnoreCase("true")) {
				   	 			if (dd_trial.containsKey(substring)) {
				   	 				((ArrayList) dd_trial.get(substring)).add(post_status);
				   	 			}
				   	 			else {
				   	 				ArrayList lt = new ArrayList();
				   	 				lt.add(post_status);
				   	 				dd_trial.put(substring, lt);
				   	 			}
			   	 			}
		    	 		}
			   	 	}
		   	 }
	   	 	
			// Each collected key and list goes to addNewMeasure, including keys kept in measure_ht
			// from earlier runs.
			Iterator itr = measure_ht.keySet().iterator();
			while (itr.hasNext()) {
			    String key = itr.next().toString();
			    addNewMeasure(key, (ArrayList) measure_ht.get(key));
			}
	        }
	    catch ( Exception e ) {
	        // Any failure while running or parsing is logged and the run ends. Measures collected
	        // so far in this run are not added.
	        e.printStackTrace();
	        logToErrorFile ("ERROR", entity, "Error Occured O365LicnsUsgTest" + e);
	    }
	}
	
	/**
	 * Replaces all three per-run tables. This is the only place in this class that empties
	 * measure_ht.
	 */
	public void freetest(){
		measure_ht = new Hashtable();
		dd_date = new HashMap();
		dd_trial = new HashMap();
	}
	
	/**
	 * Pushes graph details once per reportingName: builds the manager URL, opens a POST connection
	 * and gathers the six graph values. It serializes them with ObjectOutputStream as a Hashtable
	 * keyed by reportingName and marks success in graphDetails on HTTP 200. Every failure is
	 * logged, and the next call tries again.
	 */
	public void uploadGraphDetails() {
		if(graphDetails.containsKey(reportingName))
			return;
		HttpURLConnection connection = null;
		HttpsURLConnection certificateCon = null;
		X509TrustManager dummyTrustMgr = null;
		String urlString = getUrlString();
		logToErrorFile("INFO", entity, "[UploadGraphDetails] Manager servlet url: " + urlString);
		if(urlString == null || !(urlString.trim().length() > 0))
			return;
		try {
			// For https, the default SSL socket factory and hostname verifier are replaced before
			// the connection opens. These are JVM-wide defaults, so they also apply to
			// HttpsURLConnections created later in this process.
			if (urlString.startsWith("https")) {
				URL myUrl = new URL(null, urlString); 
				try {
					dummyTrustMgr  = new X509TrustManager() {
					public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException { }
					public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException { }
					public X509Certificate[] getAcceptedIssuers() { return null; } };
				    KeyManager[] km = null;
	                TrustManager[] trustManagers = new TrustManager[] { dummyTrustMgr  };
	                // A failure here logs and returns before any connection is opened.
	                SSLContext sslcontext = SSLContext.getInstance("SSL");
	                sslcontext.init(km, trustManagers, new SecureRandom());
	                HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
		            HostnameVerifier hv = new HostnameVerifier() {
		    			public boolean verify(String arg0, SSLSession arg1) {
		    				return true;
		    			}
		    		};
		    		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	            } catch (Exception e) {
	            	logToErrorFile("ERROR", entity, "[UploadGraphDetails] Error occured while set certificate for the https url " + e.toString());
	            	e.printStackTrace();
	            	return;
	            }
	            certificateCon = (HttpsURLConnection) myUrl.openConnection();
	            certificateCon.setRequestMethod("POST");
	            certificateCon.setDoOutput(true);
	            certificateCon.setDoInput(true);
	            certificateCon.setRequestProperty("Content-Type", "text/html");
	        } else if(urlString != null && urlString.trim().length() > 0) {
	        	URL url = new URL(urlString);
	        	connection = (HttpURLConnection) url.openConnection();
	            connection.setRequestMethod("POST");
	            connection.setDoOutput(true);
	            connection.setDoInput(true);
	            connection.setRequestProperty("Content-Type", "text/html");
	        }
			// Details are gathered only after the connection is opened. The list must hold exactly
			// six entries, so a partial list returned after an error in getGraphDetails stops the
			// upload. A null or empty list ends it at the next check.
			Hashtable graphDetailsHT = new Hashtable();
			ArrayList gd = getGraphDetails();
			if (gd != null && !gd.isEmpty() && gd.size() != 6) {
				logToErrorFile("INFO", entity, "[UploadGraphDetails] O365 Graph details are insufficient or missing - " + gd.size());
				return;
			}
			if(gd != null && !gd.isEmpty())
				graphDetailsHT.put(reportingName, gd);
			ArrayList graphDetailsLst = new ArrayList();
			if (graphDetailsHT == null || graphDetailsHT.isEmpty()) {
				logToErrorFile("INFO", entity, "[UploadGraphDetails] O365 Graph details are not found to upload");
				return;
			}
			graphDetailsLst.add(graphDetailsHT);
			if(graphDetailsLst == null)
				return;
			int responseCode = 0;
        	String responseMessage = "";
        	ObjectOutputStream output = null;
        	// The stream goes to whichever connection was opened above, chosen again by the https
        	// prefix.
        	if(urlString != null && urlString.trim().length() > 0 && urlString.startsWith("https"))
            	output = new ObjectOutputStream(certificateCon.getOutputStream());
            else if(urlString != null && urlString.trim().length() > 0)
            	output = new ObjectOutputStream(connection.getOutputStream());
            if(output != null) {
            	for (int i = 0; i < graphDetailsLst.size(); i++)
					output.writeObject(graphDetailsLst.get(i));
		        output.flush();
		        output.close();
            }
            if(urlString != null && urlString.trim().length() > 0 && urlString.startsWith("https")) {
	            responseCode = certificateCon.getResponseCode();
	        	responseMessage = certificateCon.getResponseMessage();
        	} else if(urlString != null && urlString.trim().length() > 0) {
	        	responseCode = connection.getResponseCode();
	        	responseMessage = connection.getResponseMessage();
        	}
            // Only 200 marks the reporting name done. Any other code is logged, and the upload is
            // retried on the next call.
            if(responseCode == HttpURLConnection.HTTP_OK) {
            	logToErrorFile("INFO", entity, "[UploadGraphDetails] O365 Graph details are uploaded successfully...!");
            	graphDetails.put(reportingName, true);
            } else {
            	logToErrorFile("INFO", entity, "[UploadGraphDetails] O365 Graph details are not uploaded successfully. responseCode = " + responseCode + ". ResponseMessage = " + responseMessage);
            	return;
            }
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "[UploadGraphDetails] Error occured while upload O365 graph details " + e.toString());
			e.printStackTrace();
		} finally {
			// Disconnect failures are ignored, including the NullPointerException when SSL setup
			// failed and the https connection was never opened.
			try {
				if(urlString != null && urlString.trim().length() > 0 && urlString.startsWith("https"))
					certificateCon.disconnect();
				else if(urlString != null && urlString.trim().length() > 0)
		            connection.disconnect();
			} catch(Exception ex) {
			}
	    }
	}	
	
	/**
	 * Runs UpdateTenantIDinGraphDat.ps1 and returns the text after the first '~' of the first
	 * stdout line starting with "<domain>.onmicrosoft.com~" in any case. For example, domain "x"
	 * and line "x.onmicrosoft.com~abc" give "abc". Returns null when no line matches, app details
	 * are missing or anything throws.
	 */
	public String updateTenatId(String domain) {
		logToErrorFile("INFO", entity, "[UploadGraphDetails] Start to update tenant id in O365 graph details for " + domain);
		String tenantId = null;
		try {
			runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName +  " powershell";
            if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) 
            {
				String cmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
				String command = "powershell.exe \"" + cmd;
		        if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
		        	command = runAs + " \"-file " + cmd + "\"";
		        }
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				O365Util.isFrstRunIE = false;
            }
			String appDetails = "none";
			if (!tenantName.equalsIgnoreCase("none")) {
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
				if (appDetails == null || appDetails.trim().length() <= 0 || appDetails.trim().equalsIgnoreCase("none")) {
					logToErrorFile ("ERROR", entity, "[UploadGraphDetails] - AppInfo details not found for " + tenantName);
					return tenantId;
				}
			}
			// Argument order differs from O365License.ps1: proxy host:port comes right after the
			// password, before the proxy user.
			String argument = EgInstallInfo.getInstallDir() + "/lib/UpdateTenantIDinGraphDat.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyHst + ":" + proxyPrt + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + appDetails;
			String lsc = "powershell.exe \"" + argument;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
				lsc = runAs + " \"-file " + argument + "\"";
			}
			ArrayList opReps = egUtil.getSyncExecOutputLinesForPSCommand(lsc);
			if(opReps == null || opReps.size() != 2)
				return tenantId;
			ArrayList errOp = (ArrayList)opReps.get(1);
			if(errOp != null && errOp.size() > 0)
				logToErrorFile("ERROR", entity, "[UploadGraphDetails] Error occured while run UpdateTenantIDinGraphDat script. " + errOp);
			ArrayList outOp = (ArrayList)opReps.get(0);
			// A null stdout list is logged and then throws in the loop below, ending in the catch
			// with a null result.
			if(outOp == null || outOp.size() == 0)
				logToErrorFile("INFO", entity, "[UploadGraphDetails] O365 graph details not found for " + domain);
			for (int i = 0; i < outOp.size(); i++) {
				String outputs = (String) outOp.get(i);
				if(outputs != null && outputs.trim().length() > 0 && outputs.trim().toLowerCase().startsWith((domain.trim() + ".onmicrosoft.com~").trim().toLowerCase())) {
		            String id = outputs.substring(outputs.indexOf("~") + 1).trim();
					if(id.trim().length() > 0) {
						tenantId = id;
						logToErrorFile("INFO", entity, "[UploadGraphDetails] Tenant id updated successfully in O365 graph details for " + domain);
						break;
		            }
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "[UploadGraphDetails] Error occured while read O365 graph details " + e.toString());
			e.printStackTrace();
		}
		return tenantId;
	}
	
	/**
	 * Returns six values for the initial domain, in order: graph line without brackets, price,
	 * unit, tenant id, symbol and ISO value. Returns an empty list when the script fails or
	 * nothing matches, and null when the domain is empty or no tenant id can be found.
	 */
	public ArrayList getGraphDetails() {
		ArrayList gDetails_arr = new ArrayList();
		try {
			
			String domain = o365util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
			// A null domain throws here and ends in the catch, which returns the empty list.
			if (domain.length() == 0) {
				logToErrorFile ("ERROR", entity, "[UploadGraphDetails] Please check the o365 credentials");
				return null;
			}
			logToErrorFile("INFO", entity, "[UploadGraphDetails] O365 Domain is " + domain);
			runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName +  " powershell";
            if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) 
            {
		        String cmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
		        String command = "powershell.exe \"" + cmd;
		        if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
		        	command = runAs + " \"-file " + cmd + "\"";
		        }
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				O365Util.isFrstRunIE = false;
            }
			String psPath=  EgInstallInfo.getInstallDir() + "\\lib\\GetGraphDetails.ps1\" ";
			if(EgMainAgent.isPSSignedScriptEnabled)
				psPath=  EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/GetGraphDetails.ps1\" ";				
			String lsc = "powershell.exe \"" + psPath;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
				lsc = runAs + " \"-file " + psPath + "\"";
			}
			ArrayList opReps = egUtil.getSyncExecOutputLinesForPSCommand(lsc);
			if(opReps == null || opReps.size() != 2)
				return gDetails_arr;
			ArrayList errOp = (ArrayList)opReps.get(1);
			if(errOp != null && errOp.size() > 0) {
				// A file-in-use error gets its own message, since the next measurement period may
				// succeed.
				if(errOp.toString().toLowerCase().contains("The process cannot access the file".toLowerCase()))
					logToErrorFile("ERROR", entity, "[UploadGraphDetails] Unable to get graph details because another process is using the graph file. please check in next measurement period.");
				else
					logToErrorFile("ERROR", entity, "[UploadGraphDetails] Error occured while run GetGraphDetails script. " + errOp);
			}
			ArrayList outOp = (ArrayList)opReps.get(0);
			if(outOp == null || outOp.size() == 0)
				logToErrorFile("INFO", entity, "[UploadGraphDetails] O365 graph details not found for " + domain);
			for (int i = 0; i < outOp.size(); i++) {
				// The first stdout line that starts with '[' and mentions the domain anchors fixed
				// offsets: i+1 price, i+2 unit, i+4 symbol, i+5 ISO value and i+6 tenant id. Line
				// i+3 is not read.
				if(((String) outOp.get(i)).trim().length() > 0 && ((String) outOp.get(i)).trim().startsWith("[") && ((String) outOp.get(i)).trim().toLowerCase().contains(domain.trim().toLowerCase())) {
					gDetails_arr.add(((String) outOp.get(i)).replace("[","").replace("]",""));
					String cncyOutput = (String) outOp.get(i+1);
					// Each value is the text after the first '~'. With no '~', indexOf gives -1,
					// so the whole trimmed line is taken.
					String cnyPrice = cncyOutput.substring(cncyOutput.indexOf("~") + 1).trim();
					String cncyOutput1 = (String) outOp.get(i+2);
					String cnyUnit = cncyOutput1.substring(cncyOutput1.indexOf("~") + 1).trim();
					gDetails_arr.add(cnyPrice);
					gDetails_arr.add(cnyUnit);
					// A missing i+6 line triggers updateTenatId. If that fails, null is returned
					// and uploadGraphDetails finds no details.
					try {
						String cnyTenantId = (String) outOp.get(i+6);
						cnyTenantId = cnyTenantId.substring(cnyTenantId.indexOf("~") + 1).trim();
						gDetails_arr.add(cnyTenantId);
					} catch (IndexOutOfBoundsException ex) {
						logToErrorFile("INFO", entity, "[UploadGraphDetails] Tenant Id not found in O365 graph details for " + domain);
						String tenantId = updateTenatId(domain);
						if(tenantId != null && tenantId.trim().length() > 0)
							gDetails_arr.add(tenantId);
						else
							return null;
					}
					// A missing i+4 or i+5 line throws outside the inner try, so the outer catch
					// returns the partial list. uploadGraphDetails then rejects it for not holding
					// six entries.
					String cncyOutput2 = (String) outOp.get(i+4);
					String cnySymbol = cncyOutput2.substring(cncyOutput2.indexOf("~") + 1).trim();
					gDetails_arr.add(cnySymbol);
					String cncyOutput3 = (String) outOp.get(i+5);
					String cnyCncyIsoValue = cncyOutput3.substring(cncyOutput3.indexOf("~") + 1).trim();
					gDetails_arr.add(cnyCncyIsoValue);
					break;
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "[UploadGraphDetails] Error occured while read O365 graph details " + e.toString());
			e.printStackTrace();
		}
		return gDetails_arr;
	}
	
	private String getUrlString() {
		String urlString = null;
		String add = null;
		try {
			
			String egmgr = null;
			int ssl = 0;
			EgConfigInfo egI = new EgConfigInfo();
			String egSetup = EgConfigInfo.optEgurkha + "/agent/config/eg_setup.ini";
			IniFile iniReader = new IniFile(egSetup, true);
			String[] emgr = iniReader.getSubjects();
			// With no sections, add and egmgr stay null and the URL is built with "null" as host
			// and port.
			if (emgr != null && emgr.length > 0) {
				egmgr = emgr[0];
				int index = egmgr.indexOf(':');
				if (index < 0) {
					return urlString;
				}
				add = egmgr.substring(0, index);
				egmgr = egmgr.substring(index + 1);
				String[] paramstring = iniReader.getLinesUnderSubject(emgr[0]);
				for (String param : paramstring) {
					// Any line containing "ssl" in any case switches to https when the text after
					// '=' is true or yes. A line with nothing after '=' throws, so the method logs
					// and returns null.
					if (param.toLowerCase().contains("ssl")) {
						String values = param.trim().split("=")[1];
						if (values == null || !(values.length() > 0)) {
							continue;
						}
						values = values.trim();
						if (values.equalsIgnoreCase("true") || values.equalsIgnoreCase("yes"))
							ssl = 1;
					}
				}
			}
			String egurkhaUrl = "http:";
			if (ssl != 0)
				egurkhaUrl = "https:";
			egurkhaUrl += "//" + add + ":" + egmgr + EgConfigInfo.egMgrUrl;
			egurkhaUrl = egurkhaUrl.endsWith("/") ? egurkhaUrl : egurkhaUrl + "/";
			egurkhaUrl += "com.eg.UpdateGraphServlet";
			urlString = egurkhaUrl;
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "[UploadGraphDetails] Error occured while build manager servlet url " + e.toString());
			e.printStackTrace();
		}
		return urlString;
	}
}

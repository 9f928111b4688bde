/*
 * Fetches mobile real-user-monitoring records from a collector servlet over an HTTP POST and folds
 * them into per-group statistics for reporting. computeValues finds the collector URL in the ini
 * file and checks the last run time stored in a shared properties file. When enough time has
 * passed, it fetches records and stores them in the static resultData under the service name. Each
 * getXInfo method then calls getData with one or more instrumentation types; getData parses each
 * JSON record into a positional row, rates it by execution time and merges it into maps keyed by
 * OS and a type-specific key. The static tables are shared by every instance in the JVM, and
 * computeValues must run before getData can see this service's records.
 */
package unnamed;

import com.eg.EgTestInfo;
import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgSSL;
import com.eg.IniFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public abstract class EgMobileRUMBase extends GenericTest
{
	

	/**
	 * Properties file that maps each reporting name to its last fetch time in milliseconds; the
	 * constructor creates it empty if it is missing.
	 */
	private static	String	rumInfoProps		= EgInstallInfo.getInstallDir() + "/agent/logs/mobileruminfo.properties";
	private static  String	path				= EgInstallInfo.getInstallDir() + "/agent/logs/Mobile_RUM_PageVisit_Counter_";		
	/**
	 * Lock shared by every instance; setCurrentCount and getPreviousCount synchronize on it so
	 * that reading and rewriting the properties file do not interleave. Because of new String, it
	 * is a distinct object rather than the interned literal.
	 */
	public static String Sync = new String( "EgRUMBase Object Lock");
	/**
	 * Maps "reportingName:portNo" to the testDateAndTime of the last run that fetched, so runs
	 * that skip the fetch reuse that timestamp.
	 */
	protected static Hashtable commonTestTimeMap   = new Hashtable();
	
	/**
	 * Maps service name to the list of raw records from the latest fetch; getData reads it and
	 * computeValues replaces it.
	 */
	protected static HashMap resultData			   = new HashMap();
	
	public	static Hashtable siteRumTimeMap          = new Hashtable();
	Properties prop	= new Properties();
	/**
	 * Maps reporting name to "true" when a fetch starts and to "false" when the fetch throws.
	 */
	public static Hashtable flagTable    = new Hashtable();
	
	/**
	 * True only when the current computeValues call went on to fetch new data.
	 */
	protected boolean  isDone		= false;
	private boolean isSsl;
	
	private String collectorDateFormat = "yyyy-MM-dd kk:mm:ss";
	
	private String  egSorterDateFormat   = "MM/dd/yyyy kk:mm:ss";
	private int    req_per_day_count;
	private int    present_request_count;
	private int    prv_request_count;
	private int    total_request_count;
	private String slowTransactionCutOff;
	protected 	 String  url_level;
	protected    String urlString;
	
	public String topNDDCount;
	
	
	private String  reqPerDay;
	private String  show_exat_requests;
	private String is_trail;
	private ConnectionThread connThread;
	
	private long timeout = 10;
	
	public String  allFilterUrlPatterns;
	String collectorName;	
	private String rumPerDayProps;
	
	public		String   serviceName;
		
	public static	Hashtable perDayLimitTable 	= new Hashtable();
	private boolean 		is_perday_limit_exceeded;

	/**
	 * Directory scanned by deleteLastNDaysFiles when createFile makes a counter file; it is set
	 * together with filterFileName and NumberOfDays, which give the name prefix and the age limit.
	 */
	private String propertyFileDirectory ;
	private String filterFileName ;
	private int NumberOfDays ;
	private String rumUrlDelimiters;
	/**
	 * Proxy settings read by getDataFromUrlConnection; when useProxy is set, the POST goes through
	 * an HTTP proxy, and it registers default credentials when useProxyAuthentication is also set.
	 */
	private String proxyHost, proxyPort, proxyUsername, proxyPassword;
	private boolean useProxy, useProxyAuthentication;
	
	public double requestPerMinute;
	EgDateInfo dateInfo;
	String errorCount;
	/**
	 * Execution-time thresholds that rate each record; the constructor always sets tolerateCutOff
	 * to four times slowCutOff.
	 */
	double slowCutOff = 0.0;
	double tolerateCutOff = 0.0;
	IniFile inifile = null;
	
	String urlParameters ;
	String totalRequestDD;
	
	/**
	 * Column of the execution time in the rows built by getData: status, activityName, packageId,
	 * versionCode, deviceName, osName, osVersion and country fill columns 0 to 7, so the time
	 * lands at column 8.
	 */
	public static final int EXEC_TIME_INDEX = 8;
	
	/**
	 * Reads the cutoff and URL-level parameters, creates the run-time file, opens the ini file and
	 * loads the URL delimiters. For example, a Slow_Transaction_Cutoff of "2000" gives slowCutOff
	 * 2000 and tolerateCutOff 8000.
	 */
	public EgMobileRUMBase(String[] args)
	{
		super(args);
		
		fixedTestPeriod       = true;
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		slowTransactionCutOff = getValueForParam("Slow_Transaction_Cutoff");
		url_level             = getValueForParam("Url_level_string");
		topNDDCount             = "10";
		
		try {
			
			slowCutOff = Double.parseDouble(slowTransactionCutOff);
			tolerateCutOff = 4* slowCutOff;
			
		} catch (Exception e) {
			// A missing or non-numeric cutoff falls back to 4000, giving a tolerating cutoff of
			// 16000.
			slowCutOff = 4000;
			tolerateCutOff = 4* slowCutOff;
		}
		
		allFilterUrlPatterns  = getValueForParam("Filter_Url_Patterns");
		
		dateInfo              = new EgDateInfo();
		
		// The file must exist before getPreviousCount opens it; otherwise each read would throw
		// FileNotFoundException, print it and return null.
		createFile(rumInfoProps);
		inifile =  new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");

		// This is assigned after createFile(rumInfoProps); that call never reaches the cleanup
		// branch, because the path lacks the counter-file marker.
		propertyFileDirectory = EgInstallInfo.getInstallDir()+"/agent/logs";
		
		try {

			// If the key is absent or the ini lookup throws, the three delimiters ?,; are used.
			rumUrlDelimiters = inifile.getValue("RUM_MISC_SETTINGS", "rumUrlDelimiters");
			
			 if (rumUrlDelimiters == null)
				 rumUrlDelimiters = "?,;";
			 
		} catch (Exception e) {
			rumUrlDelimiters = "?,;";
		}


	}



	/**
	 * Finds the collector in two steps: Mobile_Real_user_monitor_URL_Mapping gives the collector
	 * name, then PRIVATE_RUM_COLLECTORS gives its URL, falling back to PUBLIC_RUM_COLLECTORS. If
	 * neither has a URL, the method returns without changing any state, so resultData keeps the
	 * previous records.
	 */
	public void computeValues()
	{    
		this.serviceName = this.reportingName;
	
		
		String payLoad ="";
		String serviceNameMapping = null;
		 serviceNameMapping  = (String)inifile.getValue("Mobile_RUM_ServiceName_Mapping", serviceName);
		 
		 // An empty or missing service mapping falls back to the reporting name, which also
		 // becomes the service value in the POST body.
		 if (serviceNameMapping == null || serviceNameMapping.trim().length() == 0) {
			serviceNameMapping = serviceName;	
		}
		 
		
		this.collectorName = inifile.getValue("Mobile_Real_user_monitor_URL_Mapping", reportingName);
		 
		String rumCollectorUrl =	inifile.getValue("PRIVATE_RUM_COLLECTORS", collectorName);
		
		if(rumCollectorUrl == null || rumCollectorUrl.trim().length() == 0) 
			rumCollectorUrl = inifile.getValue("PUBLIC_RUM_COLLECTORS", collectorName);
		

		if(rumCollectorUrl== null  || rumCollectorUrl.trim().length() == 0) { 
			return;
		}else {

			// Installs the SSL defaults for HttpsURLConnection before any https request; they
			// apply to the whole process, not just this test.
			if(rumCollectorUrl.trim().startsWith("https")) { 
				enableSsl(); 
			}
			
		}

		this.urlString   = rumCollectorUrl;

		// The servlet path is appended to the configured base; a base ending in "/" yields a
		// double slash.
		this.urlString  = urlString + "/" + "rumcollector/servlet/eGMobileRumDataReceiver";

		

		/* To check the last run of test */

		long prevRunTime      = getPrevRunTime();
		long currentTimeMillis = System.currentTimeMillis();
		
		// A fetch needs at least 90% of measurePeriod to have passed since the stored run time,
		// compared in the units of currentTimeMillis. For example, with a measurePeriod of 300000
		// a run 280000 ms later fetches, while one 200000 ms later does not.
		if((currentTimeMillis - prevRunTime) >= ((double)measurePeriod * 0.9) ) {
			
			isDone    = true;
			// The run time is saved before the fetch, so a failed fetch still starts a new window.
			setLastRunTime(currentTimeMillis);
		}else{
			isDone   = false;		
			// Reuses the timestamp stored by the last fetching run for this reporting name and
			// port; it is null if none has fetched yet.
			testDateAndTime =(String) commonTestTimeMap.get(reportingName +":"+portNo);
		}
		
	    new EgTestInfo("agent");

		if(isDone)
		{
			System.gc();      
			
			 
			// POST body sent by getDataFromUrlConnection; getCurrentMeasureData sets it again
			// before its own fetch.
			this.urlParameters = "service="+serviceNameMapping;
			 
			
			commonTestTimeMap.put(reportingName+":"+portNo, testDateAndTime);

			// Replaces the service's list with the new fetch; a failed or empty fetch stores an
			// empty list, and getData then returns an empty map.
			if(resultData.containsKey(this.serviceName)){				
				resultData.remove(this.serviceName);			
			}
			resultData.put(this.serviceName, getCurrentMeasureData());
		
		}
	}

	/* From above list of maps get the maps and their data.*/

	public   static  final String[]  INSTRUMENTATION_TESTS	= {"Country", "Device", "Resource"};

	/**
	 * Builds a map from grouping key to statistics, plus "platform" and "instrumentationType"
	 * entries. A record is kept when its type matches a requested type; every record with a type
	 * is kept when any requested type is Country, Device or Resource. Country, Device and Resource
	 * results are chosen by the first requested type only. The other types build per-group views,
	 * execution-time totals and averages, satisfaction, slow and error counts, and the "DD" list
	 * of rows.
	 */
	public   HashMap  getData( String... type)
	{	
		HashMap retData = new HashMap();

		// Cast to List because computeValues always stores the result of getCurrentMeasureData
		// here.
		List h			= (List) resultData.get(this.serviceName);
		
		if(h == null || h.size() == 0) {
			return retData;
		}
		
		// The app-level mapping may be null; HashMap accepts a null value, so "platform" is still
		// present.
		String serviceNameMapping  = (String)inifile.getValue("Mobile_Real_user_monitor_App_Mapping", this.serviceName);
		
		retData.put("platform", serviceNameMapping);
		
		String testType 			   = null;
		String osName                  = "";
		String appName = "";
		
		String packageId = "";
		
		String appVersion = "";
		
		String versionCode = "";
		
		String country    = "";
		String deviceName = "";
		
		String launcherActivity = "";
		
		String activityName = "";
		String isLaunched = "";
		
		String activityStatus = "";
		String executionMethodName = "";
		
		String executionTimeStr = "0";
		double executionTime = 0.0;
		
		String userNme= "-";
		String sessionDuration  = "";
		String userDetails = "";
		
		// per-device resource entries, merged into the grouped entries after the loop
		HashMap deviceMap = new HashMap();
		
		
		
		

		for(Object obj: h)
		{
			if(obj == null)
			{
				continue;
			}
			
		
			
			// Every per-record field is reset here so a value from the previous record cannot leak
			// into a record that lacks that key.
			testType = null;
			osName = "";
			String deviceId = "";
			appName = "";
			country    = "";
			deviceName = "";
			
			launcherActivity = "";
			
			activityName = "";
			isLaunched = "";
			
			activityStatus = "";
			executionMethodName = "";
			
			executionTimeStr = "0";
			userNme= "-";
			sessionDuration  = "";
			userDetails = "";
			String osVersion = "-";
			
			String manufacturer  = ""; 
			String mobileIP = "";
			String networkStatus = "";
			String chargingType = "";
			String carrierName = "";
			String batteryLevel = "";
			String batteryStatus = "";
			String networkWanType = "-";
			String memoryUsage = "";
			
			String cpuUsage = "";
			
			String deviceFormFactor = "";
			String appLaunchTime = "";
			
			String touchCoordinates  = "";
			String downTime   ="";
			String orientation = "";
			
			String eventTime  = "-";
			String action = "-";
			String rectangle = "-";
			
			// JSONValue.parse returns null for text it cannot parse, so malformed records are
			// skipped by the check below.
			JSONObject details = (JSONObject)JSONValue.parse(obj.toString());
			
			if(details == null)
			{
				continue;
			}
			
			if(details.containsKey("instrumentationType")) {
				testType     = (String) details.get("instrumentationType");
			}
			
			if(details.containsKey("appName")) {
				appName               = (String) details.get("appName");
			}
			
			
			country               = (String) details.get("country");
			
			if(details.get("osName")!=null){
				osName = (String) details.get("osName");
			}
			
			//Change OS Name from "ios" to "iOS"
			//Replace App Launch (OS Name is 'iOS') to Activity
			//Change Country Name from Country Code to Country
			//Replace Bitmap Factory (OS Name is 'iOS') to HTTP if http information is available and Bitmap factory is image
			
			if (osName != null && osName.equalsIgnoreCase("ios")) {
					
					// iOS records are normalised to the Android type names. An image record
					// becomes HTTP if it has httpInformation, otherwise BitmapFactory, and
					// applaunch becomes Activity with isLaunched "true", so the Device view counts
					// it as a launch.
					osName = "iOS";
					if (testType != null && testType.equalsIgnoreCase("image")) {
						if (details.containsKey("httpInformation") && details.get("httpInformation") != null)
							testType = "HTTP";
						else 
						testType = "BitmapFactory";
					}
					else if ("applaunch".equalsIgnoreCase(testType))
					{
						testType = "Activity";
						isLaunched = "true";
					}
					
					   // Turns the country code into a display name in the JVM default locale; for
					   // example, "FR" becomes "France" in an English locale. Only iOS records are
					   // converted.
					   Locale loc = new Locale("", country);
					   country = loc.getDisplayCountry();
				}
			
			// Records without an instrumentation type are dropped.
			if(testType == null)
			{
				continue;
			}
			
			 boolean showdata = false;
			 boolean instrTest = false;
			// Example: with getData("Activity", "Page"), a Page record fails against "Activity"
			// and matches "Page". With getData("Resource"), instrTest is set for every record
			// whatever its own type.
			for(String requestedType: type)
			{
				if(testType.equalsIgnoreCase(requestedType))	{	
					
					showdata = true;
					break;
				}else{
					for(String p : INSTRUMENTATION_TESTS){
						if(requestedType.equalsIgnoreCase(p)){
							instrTest = true;
							showdata = true;
							break;
						}			
					}
				}
			}
		
			if(!showdata && !instrTest)
			{
				continue;
			}
			
			ArrayList Data = new ArrayList();
			
			// Overwritten by each kept record, so it ends up as the type of the last one, or
			// "Country" in country mode.
			retData.put("instrumentationType", testType);
			
			if(details.containsKey("activityName")) {
				activityName         = (String) details.get("activityName");
			}
			deviceName  = (String) details.get("deviceName");
			if(details.containsKey("osVersion")) {
				osVersion = (String) details.get("osVersion");
			}
			if(details.containsKey("executionTime")) {
				// toString accepts JSON numbers of either Long or Double form; a missing or null
				// time stays "0".
				executionTimeStr = details.get("executionTime")!=null?(details.get("executionTime").toString()):"0";
				
			}
			
			String networkInfo = "";
			chargingType = "";
			networkStatus = "";
			batteryLevel = "";
			batteryStatus = "";
			carrierName = "";
			deviceFormFactor = "";
			networkWanType = "-";
			memoryUsage = "";
			cpuUsage = "";
			
			
			// Nested objects come back as JSONObject, whose toString is JSON text starting with
			// "{"; any other value leaves the resource fields empty.
			networkInfo = details.containsKey("resourceInformation") ? details.get("resourceInformation")!=null?(details.get("resourceInformation").toString()):"":"";
		
			if (networkInfo.startsWith("{")) {
				
			   	JSONObject networkInfoJson = (JSONObject)JSONValue.parse(networkInfo);
			   	
			   	networkStatus = (String) networkInfoJson.get("networkStatus");
			   	chargingType = (String) networkInfoJson.get("batteryChargingType");
			   	batteryLevel = (String) networkInfoJson.get("batterylevel");
			   	batteryStatus = (String) networkInfoJson.get("batteryStatus");
			   	carrierName = (String) networkInfoJson.get("carrierName");
			   	networkWanType = (String) networkInfoJson.get("networkWanType");
			   	deviceFormFactor = (String) networkInfoJson.get("deviceform");
			   	// Memory and CPU default to "0" when absent, while the other resource fields
			   	// become null.
			   	memoryUsage = networkInfoJson.get("memoryUsage")!=null?(networkInfoJson.get("memoryUsage").toString()):"0";
			   	cpuUsage = networkInfoJson.get("cpuUsage")!=null?(networkInfoJson.get("cpuUsage").toString()):"0";
			   	
			   	// Drops the unit so the Resource view can parse it; for example, "512MB" becomes
			   	// "512".
			   	if (memoryUsage != null && memoryUsage.endsWith("MB")) {
			   		memoryUsage = memoryUsage.substring(0, memoryUsage.indexOf("MB"));
			   	}
			 
			}
			
			
			if(details.containsKey("deviceInformation")) {
				networkInfo = details.get("deviceInformation")!=null?(details.get("deviceInformation").toString()):"";
				
				 if (networkInfo.startsWith("{")) {
					 
					    JSONObject networkInfoJson = (JSONObject)JSONValue.parse(networkInfo);	
					  
					    manufacturer = (String) networkInfoJson.get("manufacturer");
					    
					    if(manufacturer != null && manufacturer.equals(""))
					    {
					    	manufacturer = "-";
					    }
					    
					    // Only applied when deviceInformation is a JSON object: an empty, "null"
					    // or "-" carrier becomes "Wi-Fi", and an empty or "null" charging type
					    // becomes "None".
					    if (carrierName.equals("") || carrierName.equals("null") || carrierName.equals("-"))
						{
							carrierName = "Wi-Fi";
						}
					    
						if(chargingType.equals("") || chargingType.equals("null") )
						{
							chargingType = "None";
						}
						
					    // The device-level osVersion overrides the record-level one read above.
					    if(networkInfoJson.containsKey("osVersion")) {
							osVersion = (String) networkInfoJson.get("osVersion");
						}
					 
					 if(networkInfoJson.containsKey("deviceId")) {
							deviceId = (String) networkInfoJson.get("deviceId");
						}
					 if(networkInfoJson.containsKey("mobileIP")) {
						 mobileIP = (String) networkInfoJson.get("mobileIP");
						}
					
				 }
			}
			
			
			
			// Application fields are cleared per record, because they are only filled when
			// applicationInformation is a JSON object.
			networkInfo = "";
		   	packageId = "";
		   	appVersion = "";
		   	versionCode = "";
			appLaunchTime = "";
			 if(details.get("applicationInformation") != null) {
				 networkInfo = details.get("applicationInformation")!=null?(details.get("applicationInformation").toString()):"";
			 }
			 
			
			   if (networkInfo.startsWith("{")) {
				
				     JSONObject networkInfoJson = (JSONObject)JSONValue.parse(networkInfo);	
				     // Replaces the record-level appName, even with null when the nested object
				     // lacks it.
				     appName               = (String) networkInfoJson.get("appName");
				     appVersion = (String) networkInfoJson.get("appVersion");
				     versionCode = networkInfoJson.get("versionCode") != null?(networkInfoJson.get("versionCode").toString()):"";
				     if(networkInfoJson.containsKey("isLaunched")) {
				    	 isLaunched = networkInfoJson.get("isLaunched")!=null?networkInfoJson.get("isLaunched").toString():"";
				     }
				     
				     if(networkInfoJson.containsKey("packageId")) {
				    	 packageId = (String) networkInfoJson.get("packageId");
				     }
				     if(networkInfoJson.containsKey("appLaunchTime")) {
				    	 appLaunchTime = networkInfoJson.get("appLaunchTime")!=null?networkInfoJson.get("appLaunchTime").toString():"";
				     }
			   }
			 
			
			   executionTime = Double.parseDouble(executionTimeStr);
			   
			   // Example with cutoffs 4000 and 16000: 3000 gives Satisfied, 5000 Tolerating and
			   // 20000 Frustrated, and exactly 4000 stays Satisfied because the comparison is
			   // strict.
			   String userExpStatus = computeAndUpdateUserExperienceStatus(executionTime);
			   
			    
				   if (details.containsKey("userInformation")) {
					   
						userDetails = details.get("userInformation") != null ? details.get("userInformation").toString()
								: "";

						// userName and sessionDuration are taken out of the user JSON, so the
						// userDetails column holds only the remaining fields as JSON text.
						if (!userDetails.isEmpty() ) {							
								JSONObject userDetailsJson = (JSONObject) JSONValue.parse(userDetails);
								if (userDetailsJson != null && userDetailsJson.containsKey("userName")) {
									 userNme  = (String)userDetailsJson.get("userName");
									 userDetailsJson.remove("userName");
								}
								
								sessionDuration  = userDetailsJson.get("sessionDuration")!=null?(userDetailsJson.get("sessionDuration").toString()):"0";
									
								userDetailsJson.remove("sessionDuration");
								
								userDetails  = userDetailsJson.toString();
								

						}
						
					}
				  
					// Per-record counts of 0 or 1, later added to the group's running totals.
					Integer	sRequestCnt		= new Integer(0);
					Integer	tRequestCnt		= new Integer(0);
					Integer	fRequestCnt		= new Integer(0);
					Integer slowReqCnt      = new Integer(0);
					Integer	errorReqCnt      = new Integer(0);

					if (userExpStatus != null) {
						if (userExpStatus.equals("Satisfied")) {
							sRequestCnt = new Integer(1);
							
						} else if (userExpStatus.equals("Tolerating")) {
							tRequestCnt = new Integer(1);
						} else if (userExpStatus.equals("Frustrated")) {
							fRequestCnt = new Integer(1);
						}
					}

					// if user exp is slow.update that slow count
					String	status = "-";
					// Uses the same strict comparison as the rating, so 5000 against a cutoff of
					// 4000 is Slow.
					if (isSlowPageView(executionTime)) {
						status = "Slow";
						slowReqCnt = new Integer(1);
					} else {
						status = "Healthy";
						
					}
					
				// Default key "os!activity", for example "Android!MainActivity"; most type
				// branches below replace it.
				String groupKey = osName + '!' + activityName;
				// Columns 0 to 24 are shared by every row: status, activity and app identity,
				// device and OS, country, execution time, battery and network fields, type (15),
				// session, user, IP, memory, device id, form factor, manufacturer and app version
				// (24).
				Data.add(status);
				Data.add(activityName);
				Data.add(packageId);
				Data.add(versionCode);
				Data.add(deviceName);
				Data.add(osName);
				Data.add(osVersion);
				Data.add(country);
				Data.add(executionTime+"");
				Data.add(batteryStatus);
				Data.add(chargingType);
				Data.add(batteryLevel);
				Data.add(networkStatus);
				Data.add(networkWanType);
				Data.add(carrierName);
				Data.add(testType);
				Data.add(sessionDuration);
				Data.add(userNme);
				Data.add(userDetails);
				Data.add(mobileIP);
				Data.add(memoryUsage);
				Data.add(deviceId);
				Data.add(deviceFormFactor);
				Data.add(manufacturer);
				Data.add(appVersion);
				
				
				// Type-specific columns are added only when no Country, Device or Resource view
				// was asked for.
				if(!instrTest){
				
			   if(details.containsKey("activityStatus")) {
				   activityStatus   = (String) details.get("activityStatus");
				   
			   }
			   // Column 25; the HTTP, Page and other branches append after it.
			   Data.add(activityStatus);
			   
			   if(details.containsKey("executionMethodName")) {
				   executionMethodName   = (String) details.get("executionMethodName");
			 
			   }
			   
			  

				// A missing or unparsable httpInformation skips the whole record, so it adds
				// neither a row nor counts.
				if("HTTP".equalsIgnoreCase(testType)){
					String httpDetails = "";
					String DecodedurlString = "";
					if(details.get("httpInformation")  != null)
					{
						 httpDetails =  details.get("httpInformation") != null ? (details.get("httpInformation").toString()) : "";
					}
					
					JSONObject httpJson = (JSONObject)JSONValue.parse(httpDetails);
					if(httpJson == null)
					{
						continue;
					}
					
					String urlString                  = (String) httpJson.get("url");
					
					
					try {
						DecodedurlString = URLDecoder.decode(urlString, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					String httpMethod                  = (String) httpJson.get("httpMethod");
					
					String statusCode  = httpJson.get("statusCode")!=null?(httpJson.get("statusCode").toString()):"";
					String bytesSent = httpJson.get("bytesSent")!=null?(httpJson.get("bytesSent").toString()):"0";
					String bytesReceived = httpJson.get("bytesReceived")!=null?(httpJson.get("bytesReceived").toString()):"0";
					String startTime = "" ;
					   
					// Hybrid apps show byte counts as "-".
					if(serviceNameMapping != null && serviceNameMapping.equalsIgnoreCase("Hybrid")){
						 bytesSent = "-";
						 bytesReceived = "-";
					}
						
					if(httpJson.containsKey("startTime") && httpJson.get("startTime") != null)
					{
						startTime = httpJson.get("startTime") != null?(httpJson.get("startTime").toString()):"";
					}
					String endTime = httpJson.get("endTime") != null?(httpJson.get("endTime").toString()):"";
					String httpErrorCode = httpJson.get("errorCode") != null?(httpJson.get("errorCode").toString()):"";
					String httpErrorMsg = "";
					
					if (httpJson.containsKey("errorMessage") && httpJson.get("errorMessage") != null) { 
						httpErrorMsg= (String) httpJson.get("errorMessage"); 
						// Newlines and tabs become #n# and #t# so the message stays within one
						// field.
						httpErrorMsg = httpErrorMsg.replaceAll("\n","#n#").replaceAll("\t","#t#").trim();
						
					}
					
					if (httpErrorMsg == null || httpErrorMsg.equals("") || httpErrorMsg.equals("null"))
						httpErrorMsg = "-";
					// An error message or a status code of 400 or above marks an error; for
					// example, 404 with no message counts one error request.
					int respcode = Integer.parseInt(statusCode);
					if (!httpErrorMsg.equals("-") || respcode >= 400) {
						errorReqCnt = new Integer(1);
						status = "Error";
					}
						// Slow outranks Error in the status column: a 500 that takes 5000 ms
						// against a cutoff of 4000 shows Slow but still adds to errorRequestCnt.
						if (isSlowPageView(executionTime, slowCutOff)) {
							status = "Slow";
							slowReqCnt = new Integer(1);
						} else if (errorReqCnt.intValue() > 0) {
							status = "Error";
						} else {
							status = "Healthy";
						}
					
			   // URLs over 2000 characters keep the first 1995 plus "...", 1998 characters in
			   // total.
			   if(urlString.length() > 2000) {
				   urlString = urlString.substring(0, 1995)+"...";
			   }
			   
			   String groupUrl = getGroupUrl(urlString, url_level);
			   
			   // Column 0 takes the HTTP-specific status, and columns 26 to 35 hold the request
			   // details.
			   Data.set(0, status);
			   Data.add(urlString);
			   Data.add(DecodedurlString);
			   Data.add(httpMethod);
			   Data.add(statusCode);
			   Data.add(bytesSent);
			   Data.add(bytesReceived);
			   Data.add(startTime);
			   Data.add(endTime);
			   Data.add(httpErrorCode);
			   Data.add(httpErrorMsg);
			   
				 // HTTP records are grouped by the grouped URL from getGroupUrl under the OS.
				 groupKey = osName + '!' + groupUrl;
				}else if("page".equalsIgnoreCase(testType)){
					
					// Page records replace column 1 with the page and also append it. The group
					// uses the grouped URL, or the raw page value when that is empty, "-" or
					// "null".
					JSONObject pageJson = ((JSONObject)JSONValue.parse(  details.get("pageInformation") != null?(details.get("pageInformation").toString()):""));
					
					String page = (String) pageJson.get("page");
				   
					String groupUrl = page;
					 if(page != null && !page.equals("") && !page.equals("-") && !page.equals("null")){
						   if(page != null && page.length() > 2000) {
							   page = page.substring(0, 1995)+"...";
						   }
						   groupUrl = getGroupUrl(page, url_level);
					 }
					    
					    if(page == null || page.equals("")){
						   page = "-";
					   }
					   
				   Data.set(1, page);
				   Data.add(page);
				   
				   groupKey = osName + '!' + groupUrl;
				   
				}else if("SQLiteDataBase".equalsIgnoreCase(testType)){				   
				   // The query table column is added only when the key exists, so SQLite rows may
				   // differ in length.
				   if(details.containsKey("querytable")) {
					   Data.add((String)details.get("querytable"));
				   }
				   groupKey = osName + '!' + executionMethodName;
				}else if("Crash".equalsIgnoreCase(testType)){				   
					 String crashDetail = (String) details.get("crashdetails");
					 // The stack text is flattened with the same #n# and #t# markers; the row
					 // keeps the default activity grouping.
					 crashDetail = crashDetail.replaceAll("\n","#n#").replaceAll("\t","#t#").trim();
					 status = "Error";
					   Data.add(crashDetail);
				}else if("Gesture".equalsIgnoreCase(testType)){
					
					
					if(details.containsKey("launcherActivity")) {
						launcherActivity   = (String) details.get("launcherActivity");
						
				    }
					// A gesture without an activity is credited to the launcher activity, and one
					// without a launcher activity is dropped.
					if(activityName == null || activityName.trim().length() == 0)
					{
						activityName = launcherActivity;
					}
					
					if(launcherActivity == null || launcherActivity.trim().length() == 0)
					{
						continue;
					}
					
					JSONObject gestureDetails = ((JSONObject)JSONValue.parse(  details.get("gestureInformation") != null?(details.get("gestureInformation").toString()):""));
					
					touchCoordinates = (String) gestureDetails.get("touchCoordinates");
					downTime  = (String) gestureDetails.get("downTime");
					orientation = (String) gestureDetails.get("orientation");
					String viewId = "-";
					String viewName = "-";
					String viewEntryName = "-";
					
					String viewTypeName = "-";
					String event = "-";
					
					// Each gesture view field defaults to "-" unless the gesture JSON has the key.
					if(gestureDetails.containsKey("viewId")) {
						viewId   = gestureDetails.get("viewId")!=null?(gestureDetails.get("viewId").toString()):"";
					}
					if(gestureDetails.containsKey("viewName")) {
						viewName   = (String) gestureDetails.get("viewName");
					}
					if(gestureDetails.containsKey("viewEntryName")) {
						viewEntryName   = (String) gestureDetails.get("viewEntryName");
					}
					if(gestureDetails.containsKey("eventTime")) {
						eventTime   = (String) gestureDetails.get("eventTime");
					}
					if(gestureDetails.containsKey("action")) {
						action   = (String) gestureDetails.get("action");
					}
					if(gestureDetails.containsKey("viewTypeName")) {
						viewTypeName   = (String) gestureDetails.get("viewTypeName");
					}
					if(gestureDetails.containsKey("event")) {
						event   = (String) gestureDetails.get("event");
					}
					
					if(gestureDetails.containsKey("viewRectangle")) {
						rectangle   = (String) gestureDetails.get("viewRectangle");
					}
					
					Data.add(touchCoordinates);
					Data.add(downTime);
					Data.add(orientation);
					Data.add(viewId);
					Data.add(viewName);
					Data.add(viewEntryName);
					Data.add(eventTime);
					Data.add(action);
					Data.add(viewTypeName);
					Data.add(event);
					Data.add(rectangle);
					
					// Grouped as "os!activity:method".
					groupKey = osName + '!' + activityName +':'+executionMethodName;
					
				}
				else if("AsyncTask".equalsIgnoreCase(testType) || "BitmapFactory".equalsIgnoreCase(testType)){				   
					  
					   groupKey = osName + '!' + executionMethodName;
				}
				else if("JSError".equalsIgnoreCase(testType)){
					
					
					// JS errors are grouped by OS alone, so all of them for one OS share one
					// group, with five error columns after column 25.
					JSONObject errorDetails = ((JSONObject)JSONValue.parse(  details.get("errordetails") != null?(details.get("errordetails").toString()):""));
					
				String isError  = errorDetails.get("isError") != null?(errorDetails.get("isError").toString()):"";
				
				
				String errorMessage = (String) errorDetails.get("errorMessage");
				
				String errorFunction = (String) errorDetails.get("errorFunction");
				
			 String errorLine = errorDetails.get("line")!=null?(errorDetails.get("line").toString()):"";
				String errorColumn = errorDetails.get("column")!=null?(errorDetails.get("column").toString()):"";
				
				status = "Error";
				
				   
				   Data.set(0, status);
				   Data.add(isError);
				   Data.add(errorMessage);
				   Data.add(errorFunction);
				   Data.add(errorLine);
				   Data.add(errorColumn);
				   groupKey = osName;
					
			
				}
				else if("JSON".equalsIgnoreCase(testType)){				   
					  
					   groupKey = osName + '!' + activityName +':'+executionMethodName;
				}
				else if("Trace".equalsIgnoreCase(testType)){		
					
					// Keeps the text after the first "$" or else after the first "#"; for example,
					// "Outer$run" becomes "run". A separator at position 0 is ignored.
					if(executionMethodName != null && executionMethodName.indexOf("$") > 0) {
						
						executionMethodName = executionMethodName.substring(executionMethodName.indexOf("$")+1);
					}else if(executionMethodName.indexOf("#") > 0) {
						executionMethodName = executionMethodName.substring(executionMethodName.indexOf("#")+1);
					}
					
					
					   groupKey = osName + '!' + activityName +':'+executionMethodName;
				}
				
			}
				// These three columns end every kept row: method name, app name and CPU usage.
				Data.add(executionMethodName);  
				Data.add(appName);	
				
				Data.add(cpuUsage);
				
				// Only "Battery Not Charging" counts as not charging; any other status, including
				// null, counts as charging. A case-insensitive "Wi-Fi" network counts as WiFi and
				// everything else as mobile data.
				int charging = 0;
				if (batteryStatus != null  && batteryStatus.equals("Battery Not Charging")) {
					charging = 1;
				}
				
				int wifi  = 0;
				if(networkStatus != null && networkStatus.equalsIgnoreCase("Wi-Fi")) {
					wifi = 1;
				}
				
				Integer chargingCnt = new Integer(0);
				Integer notChargingCnt = new Integer(0);
				
				// Exactly one of each pair is 1 for a record; Resource mode stores these counts
				// per device.
				if (charging != 0) {
					notChargingCnt = new Integer(notChargingCnt + 1);
				} else {
					chargingCnt = new Integer(chargingCnt + 1);
				}
				
				Integer fromWIFi = new Integer(0);
				Integer fromMobileData = new Integer(0);
				
				if (wifi != 0) {
					fromWIFi = new Integer(++fromWIFi);
				} else {
					fromMobileData = new Integer(++fromMobileData);
				}
				
				
				
				
				// Country mode maps "os!country" to the set of device ids, so several records from
				// one device count once. The record stops here and is not added to any group.
				if("Country".equalsIgnoreCase(type[0]))
				{
					if(osName.isEmpty() || country.isEmpty())
					{
						continue;
					}
					
					String name = osName + '!' + country;
					
					HashSet set;
					
					if(retData.get(name) == null)
					{
						set = new HashSet();
					}else{
						set = (HashSet)retData.get(name);				
					}
					
					set.add(deviceId);
					
					retData.put("instrumentationType", "Country");
					retData.put(name, set);					
					continue;
				}
				// Device mode only counts launched activities, under "os!formFactor". For example,
				// launches of 1200 and 800 give AppViews 2 and launchTime 2000; appLaunchTime
				// takes precedence over executionTime. Every other record is skipped.
				if("Device".equalsIgnoreCase(type[0])){
					
					if(osName.isEmpty() || deviceFormFactor.isEmpty())
					{
						continue;
					}
					
					 groupKey = osName + '!' + deviceFormFactor;
					
					 if(testType.equalsIgnoreCase("Activity") && isLaunched.equalsIgnoreCase("true")){
					
					Integer viewCnt;
					double launchTime;
					HashMap values;
						if(retData.get(groupKey) == null)
					{
						values = new HashMap();
					}else{
						values = (HashMap)retData.get(groupKey);		
								
					}
						
						double appLaunch;
						if(appLaunchTime.isEmpty()){
							appLaunch = executionTime;
						}else{
						appLaunch	= Double.parseDouble(appLaunchTime);
						}
					 viewCnt			= new Integer(0);
					 launchTime = appLaunch;
					
					 
					 ArrayList st;
					 
						 if(values != null)
							{
							 viewCnt = 	values.get("AppViews") == null? new Integer(0) :  (Integer)values.get("AppViews");
							 launchTime += values.get("launchTime") == null? 0.0 :  (Double)values.get("launchTime"); 
						
							 st = values.get("DD") == null?new ArrayList():(ArrayList)values.get("DD");
							}else{
								 st =  new ArrayList();
							}
						 
						 viewCnt = new Integer(viewCnt + 1);
						 
						 values.put("AppViews", viewCnt);
						 values.put("launchTime", launchTime);
						
						 st.add(Data);					
						 values.put("DD", st);					 
				 	retData.put(groupKey, values);
					
					 }
					 
					continue;
					
				}
				// Resource mode keeps one snapshot per "os!form!deviceId", so a later record from
				// the same device replaces an earlier one. The record then also falls through to
				// the normal group update under "os!form".
				if("Resource".equalsIgnoreCase(type[0])){
					
					if(osName.isEmpty() || deviceFormFactor.isEmpty())
					{
						continue;
					}
					
					 groupKey =osName + '!' + deviceFormFactor;					 
					HashMap HashDetails = new HashMap();
					
					HashDetails.put("Charging", chargingCnt);
					HashDetails.put("NotCharging", notChargingCnt);
					HashDetails.put("fromWIFI", fromWIFi);
					HashDetails.put("fromMobileData", fromMobileData);
					
					HashDetails.put("sumMemUsage", memoryUsage.isEmpty() ? 0.0 : Double.parseDouble(memoryUsage));
					HashDetails.put("DD", Data);
					 deviceMap.put(groupKey+ '!'+ deviceId, HashDetails);	
				}
			
				
				
				
				// Removes every null entry, so each column after a null one moves down by one
				// position.
				Data.removeAll(Collections.singletonList(null));
							
				// Updating an existing group: for example, times of 1000 and 3000 give views 2,
				// totalExecTime 4000 and avgExecTime 2000; total moves in step with views.
				if(retData.containsKey(groupKey))
				{
					HashMap values   = (HashMap)retData.get(groupKey);
					
					Integer views = (Integer)values.get("views");
					
					views = new Integer(views + 1);
					
					Double executionTimeTotal = (Double)values.get("totalExecTime");
					
					executionTimeTotal += executionTime;
					
					Double avgExecTime = (Double)values.get("avgExecTime");
					
					avgExecTime  =   executionTimeTotal / views;
					values.put("views", views);
					values.put("avgExecTime", avgExecTime);
					values.put("totalExecTime", executionTimeTotal);		
			
					Integer totalCount = (Integer)values.get("total");
					
					totalCount = new Integer(totalCount + 1);
					
					values.put("total", totalCount);	
					    
					Integer oldSv = (Integer)values.get("Satisfied");			
			    	Integer oldTl = (Integer)values.get("Tolerating");		
			    	Integer oldFr = (Integer)values.get("Frustrated");			
			    	Integer oldSlow = (Integer)values.get("slowReqCnt");		    	
			    	Integer olderror = (Integer)values.get("errorRequestCnt");
			    	
			    	sRequestCnt = new Integer(oldSv + sRequestCnt.intValue());
			    	tRequestCnt = new Integer(oldTl + tRequestCnt.intValue());
			    	fRequestCnt = new Integer(oldFr + fRequestCnt.intValue());  
			    	slowReqCnt = new Integer(oldSlow + slowReqCnt.intValue());				    	
			    	errorReqCnt = new Integer(olderror + errorReqCnt.intValue());
			    	
			    	values.put("errorRequestCnt", new Integer( errorReqCnt.intValue() ));
			    	
			    	values.put("Satisfied", new Integer( sRequestCnt.intValue() ));
			    	values.put("Tolerating", new Integer( tRequestCnt.intValue() ));
			    	values.put("Frustrated", new Integer( fRequestCnt.intValue() ));
			    	values.put("slowReqCnt", new Integer( slowReqCnt.intValue() ));
			    	
			    	
    				// totalCount and the four resource counters are set to 0 on every update; for
    				// Resource, the merge after the loop adds the per-device counts.
    				Integer totalCount2 = (Integer)values.get("totalCount");	    				
    				values.put("totalCount", 0 );
					
					
					ArrayList st = (ArrayList)values.get("DD");
					
					st.add(Data);
					
					values.put("DD", st);					
				 
				 
				 values.put("Charging", 0);
				 values.put("NotCharging", 0);
				 values.put("fromWIFI", 0);
				 values.put("fromMobileData", 0);
				 
				 retData.put(groupKey, values);
					
				}else
				{
					// A new group starts with this record's values and a one-row DD list.
					HashMap values   = new HashMap();
					
					values.put("Charging", 0);
					 values.put("NotCharging", 0);
					 values.put("fromWIFI", 0);
					 values.put("fromMobileData", 0);
					
					values.put("views", new Integer(1));
					values.put("avgExecTime", executionTime); 
					values.put("totalExecTime", executionTime); 
					
					values.put("Satisfied", new Integer(sRequestCnt.intValue()) );
			    	values.put("Tolerating", new Integer(tRequestCnt.intValue()) );
			    	values.put("Frustrated", new Integer(fRequestCnt.intValue()) ); 
			    	values.put("slowReqCnt", new Integer(slowReqCnt.intValue()) );
			    	values.put("errorRequestCnt", new Integer(errorReqCnt.intValue()) );  
					values.put("total", new Integer(1));	
				
					
					
					ArrayList st = new ArrayList();
					
					st.add(Data);
					
					values.put("DD", st);					
				 
					values.put("totalCount", 0);	    
					
				 retData.put(groupKey, values);
					
				}		
			
			
		}
		// Records which groups have already had their DD list cleared during the Resource merge.
		HashSet duplicate = new HashSet();
		// Adds each device snapshot's counters into every map-valued group whose key is a string
		// prefix of the device key. The String-valued "platform" and "instrumentationType" entries
		// fail the instanceof check.
		for(Object key : deviceMap.keySet())
		{
			 HashMap values   =  (HashMap)deviceMap.get(key.toString());     
			 
			 Integer chargingCnt = new Integer(0);
			 Integer notChargingCnt = new Integer(0);
			 Integer fromWIFi = new Integer(0);
			 Integer fromMobileData = new Integer(0);
			 double sumMemUsage = 0.0;
			 ArrayList dd = new ArrayList();
			 
			 
			    chargingCnt      = values.get("Charging") == null? new Integer(0): (Integer) values.get("Charging");
				 notChargingCnt      = values.get("NotCharging") == null? new Integer(0) :(Integer) values.get("NotCharging");
				 fromWIFi      = values.get("fromWIFI") == null? new Integer(0) : (Integer) values.get("fromWIFI");
				 sumMemUsage      = values.get("sumMemUsage") == null? 0.0 : (Double) values.get("sumMemUsage");
				 fromMobileData = values.get("fromMobileData") == null? new Integer(0) : (Integer)values.get("fromMobileData");
				 dd = values.get("DD") == null? new ArrayList() :(ArrayList) values.get("DD");
			 
		
			 for(Object groupKey : retData.keySet())
			 {
				 Object objGROUP = retData.get(groupKey);
				HashMap valuesGroup;
				 if(objGROUP instanceof HashMap && key.toString().startsWith(groupKey.toString()))
				 {
					 
					 valuesGroup   = (HashMap)objGROUP;
					 
					 chargingCnt = new Integer(chargingCnt + ((Integer)valuesGroup.get("Charging")).intValue());
					 valuesGroup.put("Charging", chargingCnt);
					
					 notChargingCnt = new Integer(notChargingCnt + ((Integer)valuesGroup.get("NotCharging")).intValue());
					 valuesGroup.put("NotCharging", notChargingCnt);
					 
					 fromWIFi = new Integer(fromWIFi + ((Integer)valuesGroup.get("fromWIFI")).intValue());
					 
					 // A group has no sumMemUsage of its own until the first device adds to it, so
					 // the first sum equals that device's memory.
					 sumMemUsage = sumMemUsage + (valuesGroup.get("sumMemUsage") == null? 0.0 :(Double) valuesGroup.get("sumMemUsage"));
					 
					 valuesGroup.put("sumMemUsage", sumMemUsage);
						
					 valuesGroup.put("fromWIFI", fromWIFi);
					 
					 fromMobileData = new Integer(fromMobileData + ((Integer)valuesGroup.get("fromMobileData")).intValue());
						
					 valuesGroup.put("fromMobileData", fromMobileData);
					 
					 // In Resource mode, the first device to touch a group clears the DD rows
					 // built in the loop, and each device then adds its own row, so DD holds one
					 // row per distinct device.
					 if("Resource".equalsIgnoreCase(type[0]))
					 {
						 if(!duplicate.contains(groupKey))
						 {
							valuesGroup.put("DD", new ArrayList()); 
							duplicate.add(groupKey);
						 }
						 
						 ArrayList dd1 = valuesGroup.get("DD") == null? new ArrayList() :(ArrayList) valuesGroup.get("DD");
						 
						 dd1.add(dd);	
						 
						 valuesGroup.put("DD", dd1);
					 }
					 
				 }
			 }
			
		}

		return retData;
	}

	
	/**
	 * Returns the groups for both Activity and Page records.
	 */
	public	 HashMap getActivityInfo()
	{
		return getData("Activity", "Page");
	}
	public	 HashMap getFragmentInfo()
	{
		return getData("Fragment");
	}
	
	public	 HashMap getSQliteInfo()
	{
		return getData("SQLiteDataBase");
	}
	
	public	 HashMap getHTTPInfo()
	{
		return getData("HTTP");
	}
	
	public	 HashMap getCrashInfo()
	{
		return getData("Crash");
	}
	/**
	 * Returns "os!country" keys mapped to sets of device ids, as built in country mode.
	 */
	public	 HashMap getCountryInfo()
	{
		return getData("Country");
	}
	/**
	 * Returns "os!formFactor" keys with launch counts, summed launch times and rows.
	 */
	public	 HashMap getDeviceInfo()
	{
		return getData("Device");
	}
	/**
	 * Returns "os!formFactor" groups with per-device charging, network and memory totals.
	 */
	public	 HashMap getResourceInfo()
	{
		return getData("Resource");
	}
	public	 HashMap getTraceInfo()
	{
		return getData("Trace");
	}
	public	 HashMap getJSONInfo()
	{
		return getData("JSON");
	}
	public	 HashMap getGestureInfo()
	{
		return getData("Gesture");
	}
	public	 HashMap getAsynTaskInfo()
	{
		return getData("AsyncTask");
	}
	public	 HashMap getBitMapInfo()
	{
		return getData("BitmapFactory");
	}
	public	 HashMap getJSErrorInfo()
	{
		return getData("JSError");
	}
	
	
	/**
	 * The comparison is strict, so a time equal to slowCutOff is not slow.
	 */
	private boolean isSlowPageView(double exec) {
		if(exec > slowCutOff) {
			
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * Returns Frustrated above tolerateCutOff, Tolerating above slowCutOff, and Satisfied
	 * otherwise.
	 */
	protected String computeAndUpdateUserExperienceStatus(double executionTime) {
		String userExpStatus = "";

		if (executionTime > slowCutOff) {
			if (executionTime > tolerateCutOff) {
				userExpStatus = "Frustrated";
			} else {
				userExpStatus = "Tolerating";
			}
		} else {
			userExpStatus = "Satisfied";
		}

		return userExpStatus;
	}

	

	/**
	 * Boxes the primitive; the Double constructor does not throw for a double, so the result
	 * always equals the input.
	 */
	public	Double	changedoubleToDoubleVal(double doubleval)
	{
		Double value = new Double(0);
		try {
			value =new Double(doubleval);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * "all" in any case gives -1, null or unparsable text gives the default, and "12" gives 12.
	 */
	public int parseInt(String strValue, int defaultValue) {
		int ret = defaultValue;
		try {
			if (strValue != null) {
				if (strValue.equalsIgnoreCase("all")) {
					ret = -1;
				} else {
					ret = Integer.parseInt(strValue);
				}
			}
		} catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}
	
	private String getCurrentDateAsString(String format) {
		String currDateTime = null;
		try {
			// Formats the date from EgDateInfo using the US locale; any exception is printed and
			// null is returned.
			Date dateObject = dateInfo.egetRealDate();
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
			currDateTime = dateFormat.format(dateObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currDateTime;
	}

	protected String getGroupUrl(String url,String url_level) {
		
		
		String groupUrl  = url;
		
		try {
			 if(url != null && url.indexOf("?{") > 0) {
				 url = url.substring(0,(url.indexOf("?{")));
			 }
			 if(url != null && url.indexOf("?") > 0) {
				 url = url.substring(0,(url.indexOf("?")));
			 }
			
			// With no level setting, the URL without its query is returned as is.
			if (url_level == null) {
				return url;
			}
			
			String[] str = url_level.split(",");
			// Levels are sorted as strings, so "2,10" is read in the order 10, 2.
			Arrays.sort(str);
			if(url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
				
				if(url != null && url.indexOf("://") > 0) {
					 url = url.substring(url.indexOf("://")+3);
				 }
				
				url = "http://"+url;			 
			}
	     	
				URL urlobj = new URL(url);
				
			 	
				String[] pathparts = urlobj.getPath().split("/");
				int len = pathparts.length;
				int urlLevel = str.length;
				groupUrl  = url;
				
				if(len > urlLevel) {
					int max_len = 0;
					
					StringBuilder str_buffer = new StringBuilder( "/" );
							
					for(int i=0; i< urlLevel; i++) {
						
						int number = Integer.parseInt(str[i].trim());
						
						if((number < len) && (number > 0)) {
							max_len = number;
							str_buffer.append(pathparts[number]).append('/');
						}
					}
					
				
					 // If no level pointed at an existing segment, the last segment is used.
					 if (str_buffer.length() == 1 && len != 0) {
						 max_len = len-1;						 
						 str_buffer.append(pathparts[len-1]).append('/');
						
					}
					
					
					if (max_len != 0 && pathparts[max_len].contains(".")) {
						groupUrl  = str_buffer.substring(0, str_buffer.length() - 1);
					} else {
						groupUrl  = str_buffer.toString();
					}
					
					if(groupUrl != null && groupUrl.equals(""))
						groupUrl  = "/";
					if(groupUrl != null && !groupUrl.startsWith("/"))
						groupUrl = "/"+groupUrl;
				}else{
					
					if(url.startsWith("http://") || url.startsWith("https://")) {
						
						if(url != null && url.indexOf("://") > 0) {
							 groupUrl  = url.substring(url.indexOf("://")+3);
						 }
						
						if(groupUrl != null && groupUrl.lastIndexOf("/") > 0)
							groupUrl  = groupUrl.substring(groupUrl.lastIndexOf("/")+1);
						
						if(groupUrl != null && groupUrl.equals(""))
							groupUrl  = "/";
						if(groupUrl != null && !groupUrl.startsWith("/"))
							groupUrl = "/"+groupUrl;
					}	
				
					
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupUrl;
	}
	
	/**
	 * Expects this service's resultData entry to be a Hashtable of records, each a Hashtable of
	 * string fields. It aggregates views, execution times and rating counts per "city (country)"
	 * key in a local table, and any Throwable is printed.
	 */
	public Map getCityInfo()
	{
		Hashtable	data		= new Hashtable();
		
		
		try
		{			
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss z");
			
  			Hashtable	allIpData		= (Hashtable) resultData.get(serviceName);
				
				if(allIpData != null) {
					
					Hashtable	ipData		= null;
					Enumeration enumData=	allIpData.keys();						
			
					String	ifactivityName	= null;
					String status = "-";
					String deviceName = "";
			    	String osName= "";
			    	String osVersion = "";
					String testType = "";
					String executionTime = "";
					double executionTimeVal = 0.0;
					String country = "";
					String cityName = "";
					
					String networkStatus = "";
					String chargingType = "";
					String batteryLevel = "";
					String batteryStatus = "";
					String carrierName = "";
					String ifNetworkWanType = "-";
					String appVersion = "";
					
					String manufacturer = "";
					
					while(enumData.hasMoreElements())
					{
						String	key					= (String) enumData.nextElement();
						ipData						= (Hashtable) allIpData.get(key);
						
			    		 ifactivityName = (String)ipData.get("activityName");
						 deviceName = (String)ipData.get("deviceName");
				    	 osName= (String)ipData.get("osName");
				    	 osVersion = (String)ipData.get("osVersion");
						 testType = (String)ipData.get("instrumentationType");
						 executionTime = (String)ipData.get("executionTime");
						
						 country = (String)ipData.get("country");
						 cityName = (String)ipData.get("city");
						
						 networkStatus =  (String)ipData.get("networkStatus");
							chargingType =  (String)ipData.get("batteryChargingType");
							batteryLevel =  (String)ipData.get("batterylevel");
							batteryStatus =  (String)ipData.get("batteryStatus");
							carrierName =  (String)ipData.get("carrierName");
							ifNetworkWanType =  (String)ipData.get("networkWanType");
							appVersion = (String)ipData.get("appVersion");
							manufacturer = (String)ipData.get("manufacturer");
							
							
							if(manufacturer != null && manufacturer.equals(""))
							{
								manufacturer = "-";
							}
							
							
						
						if(testType == null) {
							continue;
						}
						
						
						// Only HTTP and these five types are rated by execution time; records of
						// any other type add a view with a time of 0.
						int sqlite_flag = 0, trace_flag = 0;
						int activity_flag = 0, asyncTask_Flag = 0;
						int bitmapFactory_flag = 0;
		                if(testType.equalsIgnoreCase("trace"))
		                {
		                	trace_flag = 1;
		                }
		                else if(testType.equalsIgnoreCase("AsyncTask"))
		                {
		                	asyncTask_Flag = 1;
		                }
		                else if(testType.equalsIgnoreCase("BitmapFactory"))
		                {
		                	bitmapFactory_flag = 1;
		                }
		                else if(testType.equalsIgnoreCase("Activity"))
						{
								activity_flag =1;
							
						}
		                else if(testType.equalsIgnoreCase("SQLiteDataBase"))
		                {
		                	sqlite_flag = 1;
		                }
		                
						executionTimeVal = 0.0;
						
						Integer	sRequestCnt	= new Integer(0);
						Integer	tRequestCnt	= new Integer(0);
						Integer	fRequestCnt	= new Integer(0);
						Integer slowReqCnt  = new Integer(0);
						Integer	errorReqCnt      = new Integer(0);
					
        				String  userExpStatus = "Satisfied" ;
						
						if (testType.equalsIgnoreCase("HTTP")) {
							String httpErrorMsg = "";

							executionTimeVal = Double.parseDouble(executionTime);
							userExpStatus = computeAndUpdateUserExperienceStatus(executionTimeVal, slowCutOff,
									tolerateCutOff);

							if (userExpStatus != null) {
								if (userExpStatus.equals("Satisfied")) {
									sRequestCnt = new Integer(1);
									
								} else if (userExpStatus.equals("Tolerating")) {
									tRequestCnt = new Integer(1);
								} else if (userExpStatus.equals("Frustrated")) {
									fRequestCnt = new Integer(1);
								}
							}

							// if user exp is slow.update that slow count
							status = "-";
							if (isSlowPageView(executionTimeVal, slowCutOff)) {
								status = "Slow";
								slowReqCnt = new Integer(1);
							} else {
								status = "Healthy";
								
							}

							String httpErrorCode = (String) ipData.get("errorCode");
							httpErrorMsg= (String) ipData.get("errorMessage");
							
							
							if (httpErrorMsg == null || httpErrorMsg.equals("") || httpErrorMsg.equals("null"))
								httpErrorMsg = "-";
							// Unlike getData, only an error message marks an error here; the
							// status code is not checked.
							if (!httpErrorMsg.equals("-")) {
								errorReqCnt = new Integer(1);
							}

						} else if (trace_flag == 1 || asyncTask_Flag==1 ||  bitmapFactory_flag == 1 || activity_flag==1 || sqlite_flag==1 ){

							executionTimeVal = Double.parseDouble(executionTime);
							userExpStatus = computeAndUpdateUserExperienceStatus(executionTimeVal, slowCutOff,
									tolerateCutOff);

							if (userExpStatus != null) {
								if (userExpStatus.equals("Satisfied")) {
									sRequestCnt = new Integer(1);
									
								} else if (userExpStatus.equals("Tolerating")) {
									tRequestCnt = new Integer(1);
								} else if (userExpStatus.equals("Frustrated")) {
									fRequestCnt = new Integer(1);
								}
							}

							// if user exp is slow.update that slow count
							status = "-";
							if (isSlowPageView(executionTimeVal, slowCutOff)) {
								status = "Slow";
								slowReqCnt = new Integer(1);
							} else {
								status = "Healthy";
								
							}

						}

			    	 // Key such as "Paris (FR)".
			    	 cityName =	(cityName+" ("+country+")");
					
		   				
		   				if(data != null && data.containsKey(cityName))
		   				{
		   					Hashtable values = (Hashtable)data.get(cityName);
		   					
		   					Integer views = (Integer)values.get("views");
							
		   					++views;			   				

							Double avgExecTime = (Double)values.get("avgExecTime");
							// The value under avgExecTime is a running sum; for example, 1000 then
							// 3000 stores 4000.
							avgExecTime  =  avgExecTime+executionTimeVal;
							
							
							values.put("views", views);
							values.put("avgExecTime", avgExecTime);
							
							
							Integer oldSv = (Integer)values.get("Satisfied");			
					    	Integer oldTl = (Integer)values.get("Tolerating");		
					    	Integer oldFr = (Integer)values.get("Frustrated");			
					    	Integer oldSlow = (Integer)values.get("slowReqCnt");		    	
					    	Integer olderror = (Integer)values.get("errorRequestCnt");
					    	sRequestCnt = new Integer(oldSv + sRequestCnt.intValue());
					    	tRequestCnt = new Integer(oldTl + tRequestCnt.intValue());
					    	fRequestCnt = new Integer(oldFr + fRequestCnt.intValue());  
					    	slowReqCnt = new Integer(oldSlow + slowReqCnt.intValue());				    	
					    	errorReqCnt = new Integer(olderror + errorReqCnt.intValue());
					    	
					    	values.put("Satisfied", new Integer( sRequestCnt.intValue() ));
					    	values.put("Tolerating", new Integer( tRequestCnt.intValue() ));
					    	values.put("Frustrated", new Integer( fRequestCnt.intValue() ));
					    	values.put("slowReqCnt", new Integer( slowReqCnt.intValue() ));
					    	values.put("errorRequestCnt", new Integer( errorReqCnt.intValue() ));
					    	
					    	data.put(cityName, values);
		   				}else{
		   					Hashtable values = new Hashtable();
							values.put("views", new Integer(1));
							values.put("avgExecTime", executionTimeVal); 
							values.put("Satisfied", sRequestCnt );
					    	values.put("Tolerating", tRequestCnt );
					    	values.put("Frustrated", fRequestCnt );  
					    	values.put("slowReqCnt", slowReqCnt );
					    	values.put("errorRequestCnt", errorReqCnt );  
						
					    	data.put(cityName, values);
		   				}
			    	}
					
					return null;
				}
			 
				
			
		}catch (Throwable e) {
		    e.printStackTrace();
		}
		
		return null;
    }
	/**
	 * Compares against the instance fields slowCutOff and tolerateCutOff, giving the same rating
	 * as the one-argument form.
	 */
	protected String computeAndUpdateUserExperienceStatus(double executionTime, double slowCutOffLimit,
			double tolerateCutOffLimit) {
		String userExpStatus = "";

		if (executionTime > slowCutOff) {
			if (executionTime > tolerateCutOff) {
				userExpStatus = "Frustrated";
			} else {
				userExpStatus = "Tolerating";
			}
		} else {
			userExpStatus = "Satisfied";
		}

		return userExpStatus;
	}
	
	/**
	 * A strict comparison against the given cutoff; a time equal to it is not slow.
	 */
	protected boolean isSlowPageView(double exec, double cutoff) {
		 
	   
		if(exec > cutoff) {
			
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * Tries a plain parse first, then again with commas replaced by dots, so "3,5" gives 3.5.
	 * "1,234.5" becomes "1.234.5", fails both times and returns the default.
	 */
	public static Double getDoubleValue(String str, double defaultValue) {
	    	 
	    	String cFormat = new String(str);    	
	    	Double params	= defaultValue;    	
	    	try {
	    		params	= Double.valueOf(str).doubleValue();
	    	} catch (Exception e) {
		    	try {
		    	     params	= Double.valueOf(str.replaceAll(",", ".")).doubleValue();
		    	} catch (Exception e1) {
		    		     e1.printStackTrace();
		    	}    		
	    	}    	 
	    	return params;
	 }
    
	/**
	 * Polls the connection thread every 250 ms, or at least EgAgentCommon.minimumSleep, until its
	 * done flag is set or two minutes pass. It returns true only when the thread finished in time,
	 * and on timeout it interrupts and stops the thread. The timeout field is overwritten on each
	 * call.
	 */
	private boolean checkForTimeout(ConnectionThread timerThread ) {
		boolean	done				= false;
		int		waitInterval		= 250;
		long	totalWaitTime		= 0;
		
		int minsPerInterval			= 2;
		// Two minutes in milliseconds; for example, 120000 if msecPerMin is 60000, which is 480
		// polls of 250 ms.
		timeout						= minsPerInterval*EgConfigInfo.msecPerMin;
		
		while( true ){
			if(waitInterval < EgAgentCommon.minimumSleep){				
				waitInterval	= (int) EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(waitInterval);
			if(timerThread.done ){
				done	= true;
				break;
			}
			totalWaitTime	+= waitInterval;   
			if(totalWaitTime >= timeout){
				timerThread.interrupt(); 
				Thread.currentThread().yield();
				timerThread.stop();				
				break;
			}
			// Shortens the last wait so the total does not pass the timeout, unless the minimum
			// sleep raises it again on the next pass.
			if (timeout - totalWaitTime < waitInterval) {
				waitInterval	= (int) (timeout - totalWaitTime);
			}
			if (waitInterval <= 0){
				timerThread.interrupt(); 
				Thread.currentThread().yield();
				timerThread.stop();				
				break;				
			}
			
		} // while( true ){
		return done;
	} // private boolean checkForTimeout(ConnectionThread timerThread){
	
	/**
	 * Deletes files in path whose names start with filterFileName and whose date, between the last
	 * "_" and the last ".", parses as ddMMMyyyy. A file is deleted when it is at least
	 * NumberOfDays whole days old. Any parse error ends the whole scan through the outer catch.
	 */
	private void deleteLastNDaysFiles(final String filterFileName, String path, int NumberOfDays){
		
		try
		{
			Date today = dateInfo.egetRealDate();
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy");
		    
		    File directory = new File(path);
		    
		    if (directory != null && directory.exists())
		    {

		    	File[] files = directory.listFiles( new FilenameFilter()
		    	{
		    		
		    		 
		            public boolean accept( File dir, String name )
		            {
		                return name.startsWith(filterFileName);
		            }
		        
		    	}    );
		    	
		    	if (files != null)
		    	{

			    	for(int i = 0; i < files.length; i++ )
			    	{   
			    		
			    		File aFile = files[i];
	
			    		    		
			    		String tempFileName = aFile.getName();
			    		
			    		String tempDate = tempFileName.substring(tempFileName.lastIndexOf("_")+1, tempFileName.lastIndexOf("."));
			    		
			    		if(tempFileName != null && tempDate != null)
			    		{
			    				    				    				    			
			    			Date modifiedDate = dateFormat.parse(tempDate);
	
			    			// Integer division by 86400000 ms, so a gap of 47 hours counts as 1
			    			// day.
			    			int diffInDays =(int)( (today.getTime() - modifiedDate.getTime()) / (1000 * 60 * 60 * 24));
			    			
			    			
			    			if (diffInDays >= NumberOfDays)
			    			{      			
			    				
			    				boolean deleted = aFile.delete();
	
			    				if(deleted == true)
			    				{
			    					System.out.println("["+this.reportingName+"][" + this.entity +"] File deletion is successful : " + aFile);
			    					
			    				}
			    				else
			    				{
			    					System.out.println("["+this.reportingName+"][" + this.entity +"] File deletion is failed : " + aFile);
			    					
			    				}
			    				
			    			}
			    		}
			    		else
			    		{
			    			System.out.println("["+this.reportingName+"][" + this.entity +"] The fileName or tempDate is NULL !!!");
			    		}
			    			    					    	
			    	}
		    	}
		    }
		   
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sleeps again for whatever time remains until the wall-clock deadline, so an interrupted or
	 * early sleep still waits the full period; zero or a negative value returns at once.
	 */
	private void suspendForPeriod(long suspendPeriod){
		
		long	waitTill			= System.currentTimeMillis() + suspendPeriod;
		
		boolean waitComplete		= (suspendPeriod <= 0);
		
		while( !waitComplete ){
			
			try{
				Thread.sleep(suspendPeriod);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			suspendPeriod	= waitTill - System.currentTimeMillis(); 
			waitComplete	= (suspendPeriod <= 0);
		}		
	}
	/**
	 * Sends the mapped service name and returns the first element of the response as a list, or an
	 * empty list when nothing came back.
	 */
	public List getCurrentMeasureData(){
		
		
		ArrayList myList = new ArrayList();
		
		
		String serviceNameMapping  = (String)inifile.getValue("Mobile_RUM_ServiceName_Mapping", this.serviceName);
		
		this.urlParameters = "service="+serviceNameMapping;
		
		if(serviceNameMapping== null || serviceNameMapping.length()<= 0)
			serviceNameMapping = this.serviceName;
		
		ArrayList	ret = getDataFromUrlConnection();
		
		if(ret != null && ret.size() > 0){	
			myList = (ArrayList) ret.get(0);
		}		
		return myList;
	}

	/**
	 * Pages through the collector. Each response's first element holds the data Hashtable, a
	 * more-data flag and an extra Hashtable. Data from all pages is merged, with later keys
	 * overwriting earlier ones. Later requests add isConsecutiveRequest=yes until the flag is
	 * "false" or a response is empty; a null flag counts as more data. A Throwable ends the loop
	 * and returns what was merged so far.
	 */
	public Hashtable getCurrentMeasurePeriodData(){
		
		Hashtable finalHash = null;

		try {

			String tZone = EgDateInfo.getRealTimeZone().getID();
			
			String moreData = "true";

			present_request_count = 0;
			
			ArrayList	ret = new ArrayList();
			
			finalHash = new Hashtable();
			

		while (moreData.equals("true")) {
			
			String serviceNameMapping  = (String)inifile.getValue("Mobile_RUM_ServiceName_Mapping", this.serviceName);
			this.urlParameters = "service="+serviceNameMapping;
			
			ret = getDataFromUrlConnection();
			
			// Each non-empty response is printed to standard error as a stack trace.
			if(ret.size() > 0){
				if(ret != null)
					new Throwable(ret.toString()).printStackTrace();
			}
			
			if(serviceNameMapping == null || serviceNameMapping.length() <= 0)
				serviceNameMapping = serviceName;
			
			if (ret == null || ret.size() <= 0) {

				moreData = "false";
				
				this.urlParameters = "service="+serviceNameMapping;

				continue;
				
			}

			if(ret != null && ret.size() > 0){

   			Hashtable		unmarshelledData	=   null;
   		
   			List	unmarshelledData1	= (ArrayList)ret.get(0);
   			unmarshelledData	= (Hashtable)unmarshelledData1.get(0);
   				
   			finalHash.putAll(unmarshelledData);	
   			// Counts entries received across pages in this call, not distinct keys.
   			present_request_count = present_request_count + unmarshelledData.size();   			
   			String moreDataFlag = (String)unmarshelledData1.get(1);
   			Hashtable additionalData = (Hashtable)unmarshelledData1.get(2);

			if (moreDataFlag != null && moreDataFlag.equals("false")) {

				moreData = "false";
				
				this.urlParameters = "service="+serviceNameMapping;
				

			} else {

				moreData = "true";

				this.urlParameters = "service="+serviceNameMapping+"&isConsecutiveRequest=yes";

			}
			
		}else{
			moreData = "false";
			
			this.urlParameters = "service="+serviceNameMapping;
			
		}
		
		}

		} catch (Throwable e) {

			e.printStackTrace();

		}

		return finalHash;
	}
	
	
	/**
	 * POSTs urlParameters form-encoded to urlString, directly or through the proxy, and waits for
	 * a ConnectionThread through checkForTimeout. Data is returned only when the thread finishes
	 * in time with code 200; otherwise an empty list is returned. An exception also sets flagTable
	 * to "false".
	 */
	public  ArrayList getDataFromUrlConnection()
	{	      
		 flagTable.put(reportingName, "true");
	     HttpURLConnection		connection			= null;
	     ArrayList	reqData		= new ArrayList();
	    try
	    { 
	    	URL url  =  new URL(urlString);
	    	
	    	int proxy = 0;
	    	
    		if(useProxy){
     	   
	    		if(useProxyAuthentication){
	    			  // Authenticator.setDefault is JVM-wide and replaces the default
	    			  // authenticator for every connection in the process.
	    			  Authenticator.setDefault(
	    	    		     new Authenticator() {
	    	    		         @Override
	    	    		         protected PasswordAuthentication getPasswordAuthentication() {
	    	    		             return new PasswordAuthentication(
	    	    		            		 proxyUsername, proxyPassword.toCharArray());
	    	    		         }
	    	    		     }
	    	    		  );
	    		} 
	    		

	    		// Without a configured port, the proxy address uses port 0.
	    		if(proxyPort!=null)
	    			proxy = Integer.parseInt(proxyPort.trim());
	    		
	    		
	     		   InetSocketAddress addr = new InetSocketAddress(proxyHost,proxy);
	     		    
	     		   connection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, addr));
	    	   }else{
	    		   connection = (HttpURLConnection) url.openConnection();
	    	   }
	    	
	    	connection.setRequestMethod("POST");	    	
	    	connection.setRequestProperty("Content-Type", 
	    	       "application/x-www-form-urlencoded");
	    	
	    	// The length is the UTF-8 byte count, which matches the bytes written below; for
	    	// example, "service=iOS" gives 11.
	    	connection.setRequestProperty("Content-Length", "" + 
	    	       Integer.toString(urlParameters.getBytes("UTF-8").length));
	    	connection.setRequestProperty("Content-Language", "en-US");  
	    	  
	    	connection.setUseCaches (false);
	    	connection.setDoInput(true);
	    	connection.setDoOutput(true);
	    	 
	    	//Send request
	    	DataOutputStream wr = new DataOutputStream (
	    	            connection.getOutputStream ());
	    	wr.write(urlParameters.getBytes("UTF-8"),0,urlParameters.getBytes("UTF-8").length);
	    	wr.flush ();
	    	wr.close ();
	       
	       // getOutputStream has already opened the connection, so this call has no further
	       // effect.
	       connection.connect();
	       
	       connThread	 	= new ConnectionThread(connection, true);
	       
	       
	       
	       int loop = 0;
	       	
		  		if( checkForTimeout(connThread) )
		  		{ 
		  		
			  		   
			  		   if(connThread.code == 200){
						   reqData = connThread.data;
					   }
		  		}
			   
	     
	    }catch (Exception e){
	    	flagTable.put(reportingName, "false");
	    	return reqData;
	    }
	    finally
	    {
	    	// Cleared in every case; the connection is always disconnected once it has been
	    	// created.
	    	connThread = null;
	    	if(connection != null)
	    		connection.disconnect();
	    }
	    return reqData;
         
	}
	
	/**
	 * Creates an empty file if none exists. Counter-file paths clean up old counter files first,
	 * and failures such as a missing parent directory are printed.
	 */
	private void createFile(String path){		
		try{			
			File file = new File(path);
			
			// if file does not exists, then create it
			if(!file.exists()){
				
				if(path.indexOf("RUM_PageVisit_Counter_")>-1) {
	    			
	    			//For *not* accumulating the number of unused counter files in the 'logs'					
					deleteLastNDaysFiles(filterFileName, propertyFileDirectory, NumberOfDays);
	    		}
				file.createNewFile();
			}			
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The method stores the given time as the last run time of this test
	 * in the RUM information property file.
	 * 
	 * @param value the last run time in milliseconds
	 */
	protected void setLastRunTime( long value){
		// Stored as a decimal string, which getPrevRunTime reads back with Long.parseLong.
		setCurrentCount( String.valueOf(value), rumInfoProps, reportingName);
	}
	
	/**
	 * The method sets the input valueis to the property file at the location and the 
	 * key provided and stores them in the file.
	 * 
	 * @param value the Value of the key which is to be stored in the file
	 * @param path the location of the property file
	 * @param key  the key for the property value
	 */
	protected void setCurrentCount(String value, String path, String key){
		// Load, change and store all happen under Sync, so updates to different keys from this JVM
		// do not overwrite each other. A missing file is printed and nothing is written.
		Properties props = new Properties();
		InputStream is = null;
		
		try
		{
			synchronized (Sync) 
			{
				is 	= new FileInputStream(path);
				props.load(new BufferedInputStream(is));
				props.setProperty(key, value);
				props.store(new BufferedOutputStream(
						new FileOutputStream(path)),"eG RUM Monitor Information file <P> PLEASE DO NOT DELETE <P>");
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();

		} finally {
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}		
	}

	/**
	 * The method reads the last run time of this test from the RUM information
	 * property file; 0 if none is stored.
	 * 
	 */
	protected long getPrevRunTime()			
	{
		// A missing key gives 0, so the first run always fetches; a non-numeric value throws
		// NumberFormatException to the caller.
		String str = getPreviousCount(rumInfoProps, reportingName);
		long prevRunTime	= 0;
		
		if(str != null)
			prevRunTime = Long.parseLong(str);
		
		return prevRunTime;
	}
	
	/**
	 * The method reads the property value associated with the given key in the given 
	 * path and returns the property value.
	 * 
	 * @param path the location of the property file
	 * @param key  the key for the property value
	 * @return     the property value string
	 */
	private String getPreviousCount(String path, String key)
	{
		// Reads under the same lock as setCurrentCount; a missing or unreadable file prints the
		// error and returns null.
		Properties props = new Properties();
		InputStream is = null;
		String prevCount = null;

		try
		{
			synchronized (Sync) 
			{
				is = new FileInputStream(path);
				props.load(new BufferedInputStream(is));			
				prevCount = props.getProperty(key);	
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();

		} finally {
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return prevCount;
	}	
	
	/** 
	 * Method to check whether a url matches the given url pattern
	 */
	private boolean patternMatch(String url, String pattern)
	{
		boolean matches = false;

		if(url != null && url.indexOf("?") > 0)
		{
			url  = url.substring(0,(url.indexOf("?")));
		}

		if (pattern.equals("*"))
		{
			return true;
		}
		if (pattern.indexOf("*") < 0)
		{
			return url.equalsIgnoreCase(pattern);
		}

		boolean beginMatch = false;
		boolean endMatch = false;

		try
		{
			if (!pattern.startsWith("*"))
			{
				beginMatch = true;
			}

			if (!pattern.endsWith("*"))
			{
				endMatch = true;
			}

			StringTokenizer token = new StringTokenizer(pattern, "*");

			int count = token.countTokens();

			// A pattern made only of stars, such as "**", has no pieces and never matches.
			if (count <= 0)
			{
				return matches;
			}

			String orig = url;

			boolean matchResult = false;

			String[] tokenStr = new String[count];

			for (int i = 0; i < count; i++)
			{
				tokenStr[i] = token.nextToken();
			}

			int linkCntPrev = 0;

			// Without a leading or trailing star, the URL must begin with the first piece or end
			// with the last one.
			if (beginMatch)
			{
				if (!orig.startsWith(tokenStr[0]))
				{
					return false;
				}
			}

			if (endMatch)
			{
				if (!orig.endsWith(tokenStr[count - 1]))
				{
					return false;
				}
			}

			int index = 0;

			String left = null;
			
			for (int i = 0; i < count; i++)
			{
				String tokenVal = tokenStr[i];

				index = orig.indexOf(tokenVal);

				if (index == -1)
				{
					return false;
				}
				else
				{
					matchResult = true;
				}

				int lengthOfVal = tokenVal.length();

				int tokenLength = index + lengthOfVal;
				                     
				// Consumes the text up to the end of each matched piece, so the next piece must
				// appear after it.
				left = new String(orig.substring(tokenLength));
				orig = left;
			}
				
			matches = matchResult;
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return matches;
	}
	
	
	/**
	 * Builds an "SSL" context from MyX509TrustManager and installs it, together with
	 * MyHostnameVerifier, as the process-wide defaults for HttpsURLConnection; they apply to every
	 * https connection made afterwards.
	 */
	protected void enableSsl(){
		EgSSL.getInstance();
		EgSSL.enableSSL();
		SSLSocketFactory	sf		= (SSLSocketFactory)SSLSocketFactory.getDefault();
		SSLContext			ssl = null;
			
		try{
			TrustManager[] trustManager = new TrustManager[] {  new MyX509TrustManager() };
			ssl = SSLContext.getInstance("SSL");
			ssl.init(null, trustManager, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}catch (Exception e){
			e.printStackTrace();
		}
	}	

}

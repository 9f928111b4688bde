/*
 * Turns profiled .NET request records into field-separated lines and uploads each batch under a
 * table name. The four *_percentage_dd methods look up a per-category request table, merge the
 * sync and async lists for one pair of keys, and pass the result to processRequestDetails, which
 * masks IPs and URL parameters, adds geo data and emits one line per request before a single
 * upload. Slow_urls_avg_time_dd instead walks every key, parses each request's DB data string into
 * SQL, exception, HTTP and other blocks, and feeds several tables. Long SQL and exception texts
 * can be replaced by hashes whose first sighting is remembered in three static weak maps. The
 * static hashing flags are read from an ini file whenever an instance is constructed, and each
 * public call resets obj before use.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.HashUtilities;
import com.eg.apm.util.IPAddressMaskHelper;
import com.eg.apm.util.QueryMaskHelper;
import com.eg.apm.util.UrlParamMaskHelper;
import com.eg.jtm.BTMConstants;
import com.egurkha.util.IPAddressUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Builds on EgTest_DD for addLine, fieldSep, uploadResults and logToErrorFile; every batch is
 * built with addLine and then passed on by an uploadResults call that names the target table.
 */
public class DOTNETMonitorTest_DD extends EgTest_DD {

	/**
	 * Overwritten by every uploadResults call, so it holds only the status of the most recent
	 * upload in the most recent public call.
	 */
	boolean uploadStatus = false;
	/**
	 * Assigned from the EgTest argument at the start of every public method; getRequestPerCategory
	 * reads its measures when the category string yields no tokens.
	 */
	private DOTNETMonitorTest obj = null;

	/**
	 * Keys into the Hashtable returned by getRequestPerCategory; each sync/async pair is merged
	 * into one list by its public method, while the stalled pair is built locally in
	 * Stalled_percentage_dd.
	 */
	private static final Integer HEALTHY_CALL = new Integer(226);
	private static final Integer SLOW_CALL = new Integer(100);
	private static final Integer ERROR_CALL = new Integer(102);
	private static final Integer HEALTHY_ASYNC_CALL = new Integer(229);
	private static final Integer SLOW_ASYNC_CALL = new Integer(103);
	private static final Integer ERROR_ASYNC_CALL = new Integer(105);

	/**
	 * Used only by convertToUtc: this one parses stamps carrying a zone token, and utcFormat
	 * writes them back without one.
	 */
	private static SimpleDateFormat givenFormat = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss z");
	/**
	 * Its zone is set to UTC in every constructor call; being static, all instances share this one
	 * object.
	 */
	private static SimpleDateFormat utcFormat = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");
	
	/**
	 * Start false and can only be switched to true by updateStringHashingSettings, so once set
	 * they stay true for the rest of the JVM's life even if the ini file changes.
	 */
	private static boolean doSQLStringHashing = false;
	private static boolean doExceptionStringHashing = false;
	private static boolean doRemoteCallExternal = false;
	
	/**
	 * Serves as the initial capacity of the three caches and as the size at which
	 * Slow_urls_avg_time_dd throws a cache away after a pass.
	 */
	private static final int MAX_SIZE = 10000;
	/**
	 * Each map keys a hash to the updatedDate string under which its full text was first emitted.
	 * Because these are WeakHashMaps, entries may also vanish once their key strings are no longer
	 * held elsewhere; a vanished or cleared entry only means the full text is emitted again.
	 */
	private static Map queryWeakHashMap = new WeakHashMap(MAX_SIZE);
	private static Map exceptionWeakHashMap = new WeakHashMap(MAX_SIZE);
	private static Map stacktraceWeakHashMap = new WeakHashMap(MAX_SIZE);
	
	/**
	 * Copied from the Settings object at the start of each percentage method; when
	 * getSettingsObject returns null, the values from the previous call on this instance stay in
	 * force.
	 */
	private boolean publicIPMaskFlag = false;
	private boolean privateIPMaskFlag = false;
	private boolean urlParamsMaskFlag = false;

	/**
	 * Constructor, which takes a test name that is displayed on the Web interface.
	 * The constructor name must be the same as the name of the class.
	 * 
	 * @param testName the test name
	 */
	public DOTNETMonitorTest_DD(String testName) {
		super(testName);
		// Done before any conversion so convertToUtc always formats in UTC.
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Reads the ini file on every construction; because the flags are only ever set to true, a
		// later read of "false" leaves an earlier true in place.
		updateStringHashingSettings();
	}

	/**
	 * Emits one addLine per non-null Profiled in reqDetails, in list order. The thresholds are
	 * copied unchanged into every line, and geoDBPath is the serverPath the callers pass in, used
	 * as the file for the geo lookup.
	 */
	private void processRequestDetails(ArrayList reqDetails,
			String slowThreshold, String stalledThreshold,
			boolean isAgentLess, String geoDBPath) {

		// A null or empty list adds nothing; the caller still decides whether to upload.
		if (reqDetails == null)
			return;

		if (reqDetails.size() == 0) {
			return;
		}

		int size = reqDetails.size();
		for (int i = 0; i < size; i++) {

			Profiled temp = (Profiled)reqDetails.get(i);
			if (temp == null)
				continue;

			String req_data = temp.getSiteUrl();
			String parameters = "-";
			String request_url = req_data;
			String callStack = "-";

			// Splits at the first character with code 63 only: everything after it, including
			// later occurrences, becomes parameters, and without it parameters stays "-" and the
			// whole URL is kept.
			int pos = req_data.indexOf(63);
			if (pos != -1) {
				// here we strip out the parameters
				parameters = req_data.substring(pos + 1);
				request_url = request_url.substring(0, pos);
			}

			callStack = temp.getCallStack();
			String startTime = temp.getTimeStamp();

			String node = temp.getCurrentNode();
			// The substituted "1" only feeds the parent-node check below; the emitted line uses
			// currentN, which re-reads the raw value from the record.
			if (node.equals("-"))
				node = "1";
			
			String devTypeStr = temp.getDevType();
			String devType = "-";
			// Only the two listed codes get labels; every other dev type is written as "-".
			if (devTypeStr.equals("228"))
				devType = "ASP";
			else if (devTypeStr.equals("229"))
				devType = "WCF";
			
			String timezone = temp.getTimeZone();
			// For agent-based components, a missing, blank or "-" zone is replaced by the
			// abbreviation of the JVM's default zone at this moment, formatted with Locale.US.
			// Agentless components keep whatever the record holds, including null.
			if(isAgentLess == false)
			{
				if ((timezone == null) || (timezone.trim().length() == 0) || (timezone.trim().equals("-")))
				{
					SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.US);
					Date nowDate = new Date();
					timezone = sdf.format(nowDate);
				}
			}		
			
			String requestTimeUTC = temp.getRequestTimeUTC();

			String nodeType = "Web";

			String currentN = temp.getCurrentNode();
			// Node ids containing ".A." or ".B." are classified by their parent, which is the id
			// up to its last '.'. Example: "1.A.2" has parent "1.A" and becomes Thread; "1.B.3"
			// becomes Task; "1.A.2.3" has parent "1.A.2", which matches neither, so it stays Web.
			if ((currentN != null && currentN.indexOf(".A.") > -1)
					|| (currentN.indexOf(".B.") > -1)) {
				String parentN = node.substring(0, node.lastIndexOf("."));
				if (parentN.endsWith(".A")) {
					nodeType = "Thread";
				} else if (parentN.endsWith(".B")) {
					nodeType = "Task";
				}
			}
			
			String country = "-";
			String city = "-";
			String region = "-";
			String position = "-";
			// The host IP is normalised by formatIpAddress before the geo lookup, so the lookup
			// and the emitted line use the same form.
			String hostip = formatIpAddress(temp.getHostIp());
			ArrayList latlongdata = getLocationDetails(hostip, geoDBPath);
			// The check keeps the "-" defaults for a null or short list; getLocationDetails
			// returns its four values in the order country, city, region, position.
			if (latlongdata == null || latlongdata.size() < 4) {
				// Default values
			} else {
				country = (String) latlongdata.get(0);
				city = (String) latlongdata.get(1);
				region = (String) latlongdata.get(2);
				position = (String) latlongdata.get(3);
			}
			
			String gatewayIP = formatIpAddress(temp.getGatewayIP());
			
			// Runs only when at least one mask flag is on. getMaskedIP returns "-" for an address
			// whose class is not enabled, so with only public masking on, a private host IP is
			// written as "-".
			if(publicIPMaskFlag || privateIPMaskFlag)
			{
				String orignalIP = hostip; //needed for comparison;	
				// Localhost-like values, including "-", are written unmasked.
				if(checkIsIpLocalhost(hostip) == false)
					hostip = getMaskedIP(hostip);
				
				if((checkIsIpLocalhost(gatewayIP) == false))
				{
					// The comparison uses the unmasked host IP. A gateway equal to the host reuses
					// the host's masked string, so both fields carry the same value.
					if(orignalIP.equals(gatewayIP) == true) //masking gatewayIp in same format as hostip, incase gatewayip is same as hostip
						gatewayIP = hostip;
					else
						gatewayIP = getMaskedIP(gatewayIP);
				}
			}
			
			// The masking helper is handed the parameters with a leading "?" added, and everything
			// up to the first "?" in its result is stripped again, so only the masked parameter
			// text remains in the column.
			if(urlParamsMaskFlag && (parameters != null) && (parameters.equalsIgnoreCase("-") == false) )
			{
				StringBuilder sb = new StringBuilder();
				sb.append("?");
				sb.append(parameters);
				parameters = UrlParamMaskHelper.maskURLParams(sb.toString());
				int index = parameters.indexOf("?");
				if(index > -1)
					parameters = parameters.substring(index + 1);
			}

			// The line has 43 positional fields; the fixed "-" and "-5.0" entries hold columns in
			// place. Adding or removing a field shifts every later column. Note that region and
			// city come near the end, apart from country.
			addLine(temp.getRequestId() + fieldSep + currentN + fieldSep + "-"
					+ fieldSep + temp.getSiteName() + fieldSep + startTime
					+ fieldSep + temp.getThreadGuid() + fieldSep + request_url
					+ fieldSep + temp.getTimeElapsed() + fieldSep + timezone
					+ fieldSep + hostip + fieldSep + nodeType + fieldSep
					+ devType + fieldSep + slowThreshold + fieldSep
					+ stalledThreshold + fieldSep + parameters + fieldSep
					+ temp.getSessionId() + fieldSep + temp.getsThreadIdentifier() + fieldSep
					+ temp.getDeviceName() + fieldSep + temp.getOsName() + fieldSep
					+ temp.getBrowserName() + fieldSep
					+ temp.getUrlRefferer() + fieldSep + country + fieldSep + "-"
					+ fieldSep + position + fieldSep + callStack + fieldSep
					+ temp.getPreProcessorTime() + fieldSep
					+ temp.getUrlRequestType() + fieldSep
					+ temp.getResponseCode() + fieldSep + temp.getCookies()
					+ fieldSep + temp.getHeader() + fieldSep
					+ temp.getUserName() + fieldSep + temp.getBusinessContext()
					+ fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + temp.getUserAgent()
					+ fieldSep + temp.getBrowserVersion() + fieldSep + region + fieldSep + city + fieldSep + gatewayIP + fieldSep
					+ temp.getExceptionName() + fieldSep + "-" + fieldSep + requestTimeUTC);
		}
	}

	/**
	 * Always returns four strings, defaulting to "-": country, city, region, and a "lat,long"
	 * position. The source list must have at least six entries: index 0 is country, 2 city, 3
	 * region, 4 latitude and 5 longitude, and index 1 is not read. For example, latitude "10" and
	 * longitude "20" give position "10,20". Any exception leaves all four at "-".
	 */
	private ArrayList getLocationDetails(String hostip, String filePath) {
		ArrayList latlongdata = new ArrayList();
		String country = "-";
		String city = "-";
		String region = "-";
		String position = "-";
		ArrayList tempArray = null;
		try {
			// A new reader is constructed for every request processed, because
			// processRequestDetails calls this once per record.
			GeoLocalXmlFile xmlReader = new GeoLocalXmlFile(filePath);
			tempArray = xmlReader.getLocation(hostip);
			// isDefault is evaluated on the XML result before the size check, and it alone decides
			// whether the GeoLocationInfo singleton is consulted when that result is missing or
			// short.
			boolean sendDefault = xmlReader.isDefault(tempArray);
			ArrayList geoDetails = null;
			if (tempArray == null || tempArray.size() < 6) {
				if (sendDefault) {
					GeoLocationInfo obj = GeoLocationInfo.getInstance();
					ArrayList tempArr = new ArrayList();
					tempArr.add(hostip);
					obj.setIPAddresses(tempArr);
					geoDetails = obj.getGeoLocationDetails(hostip);
				}
			}
			// A non-empty fallback result replaces the XML result; it still needs six entries to
			// be used below.
			if (geoDetails != null && geoDetails.size() > 0) {
				tempArray = geoDetails;
			}
			if (tempArray == null || tempArray.size() < 6) {
				// Default values
			} else {
				country = (String) tempArray.get(0);
				city = (String) tempArray.get(2);
				region = (String) tempArray.get(3);
				String lat = (String) tempArray.get(4);
				String log = (String) tempArray.get(5);
				position = lat + "," + log;
			}
		} catch (Exception e) {
			System.out
					.println(" {} Exception while getting Country, Location, Position Details from IP !!.. so set the default value... {} "
							+ e);

		}
		latlongdata.add(country);
		latlongdata.add(city);
		latlongdata.add(region);
		latlongdata.add(position);
		return latlongdata;
	}
	/**
	 * Returns "-" for null, blank, "-" or "null", and also when parsing fails, after printing the
	 * trace. A valid stamp is re-rendered in UTC: for example, 10:00:00 in a zone five hours ahead
	 * of UTC becomes 05:00:00, and the date rolls back when needed.
	 */
	private String convertToUtc(String timeStamp) {
		String utcTimeStamp = "-";
		try {
			if (timeStamp == null)
				return utcTimeStamp;	

			timeStamp = timeStamp.trim();
			if (timeStamp.length() == 0 || timeStamp.equals("-") || timeStamp.equals("null"))
				return utcTimeStamp;

			Date dt = givenFormat.parse(timeStamp);
			utcTimeStamp = utcFormat.format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return utcTimeStamp;
	}

	/**
	 * Returns "-" for null, blank, "-" or "null" input, when the address's class (public or
	 * private) has no enabled mask flag, and on any exception. Otherwise the helper receives the
	 * address together with whether it is private and whether it is public.
	 */
	private String getMaskedIP(String ip) {
		String maskedip = "-";
		try
		{
			if (ip == null)
				return maskedip;

			ip = ip.trim();
			if (ip.length() == 0 || ip.equalsIgnoreCase("-") || ip.equalsIgnoreCase("null") )
				return maskedip;
			
			boolean isPublicIP = IPAddressUtils.isValidPublicIp(ip, false);
			if( (isPublicIP && publicIPMaskFlag) || (isPublicIP == false && privateIPMaskFlag))
				maskedip = IPAddressMaskHelper.maskIPAddress(ip, !isPublicIP, isPublicIP);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return maskedip;
	}
	

	/**
	 * This method is used to get the next hierarchy of methods with the criteria based on
	 * requests per category for a given filter and category.
	 * 
	 * @param filter the filter that is in use for this collection of data
	 * @param category the category name from discovery to get the data for
	 * @param testType type of test Ex AspNet, WCF etc..
	 *  
	 * @return get all the requests based on category
	 */
	private Hashtable getRequestPerCategory(String filter, String category, String testType) {

		// Returns null when no measures are found, when the db name token is blank, or on any
		// exception; callers treat null as "nothing to report" and return without uploading.
		Hashtable reqPerCategory = null;
		Measures metrics = null;

		try {
			
			// A category of the form "name:rest" picks a repository entry: for "db1:Cat" the
			// measures come from Repository for "db1" (index 0, this test type) and the requests
			// are looked up under "Cat". With no ':' present, indexOf gives -1, so substring(0)
			// keeps the whole string.
			ArrayList categories	= DOTNETMonitorTest.myTokenizer(category, ":");
			if (categories != null && categories.size() >= 1) {
				String dbName = (String)categories.get(0);
				if(dbName == null || dbName.trim().length() == 0)
					return reqPerCategory;

				metrics = Repository.getInstance().getValue(dbName, 0, testType);
				category = category.substring(category.indexOf(":") + 1);
			} else {
				// Reached only when tokenizing yields no tokens; it depends on obj having been
				// assigned by the calling public method.
				metrics = this.obj.getMeasures();
			}

			if (metrics == null) {
				// The filter printed here is the testDir argument the public methods pass in.
				System.out.println("DOTNETMonitorTest_DD:" + filter + " : No data found !!");
				return reqPerCategory;
			}

			reqPerCategory = metrics.getAllRequest(category);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqPerCategory;
	}

	/**
	 * This method is used to populate the healthy requests percentage per minutes table.
	 * 
	 * @param filter the filter that is in use for this collection of data
	 * @param testDir the directory that contains the rules.ini file with information on how to display the data
	 * @param pmi the pmi to publish data to
	 * @param serverPath the location of the web deploy directory
	 * @param nodeTimeStamp the timestamp of the test
	 * @param lastLoadTime the last file that was uploaded timestamp
	 * @param category the category name from discovery to get the data for
	 * @param baseDir base directory for partition of server
	 * @param updatedDate date to be used for uploading all partitions  
	 * @param time time stamp format to be used in legacy partitions like hour / min
	 * @param obj the test that collected the data
	 */
	public void Healthy_percentage_dd(String filter, String testDir,
			String pmi, String serverPath, String nodeTimeStamp, String lastLoadTime,
			String category, String baseDir, String updatedDate, String time, EgTest obj) {
		// A return inside this block skips the upload as well; an exception, however, is logged
		// and the upload below still runs with whatever lines were already added.
		try {
			
			// A non-DOTNETMonitorTest argument throws here; the catch logs it and the upload is
			// still attempted.
			this.obj = (DOTNETMonitorTest)obj;

			/* Populating the Healthy Requests per minute */
			String categoryToUse = category;
			// The leading "+" is stripped only for the lookup and the threshold reads;
			// uploadResults receives the original category, "+" included.
			if(category.startsWith("+"))
				categoryToUse = category.substring(1);
			Hashtable reqCategory = getRequestPerCategory(testDir, categoryToUse, this.obj.getProfilerType());
			if (reqCategory == null) {
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
				
			
			// Refreshes the instance-wide mask flags that processRequestDetails reads.
			Settings settingsObj = this.obj.getSettingsObject();
			if(settingsObj != null)
			{				
				publicIPMaskFlag = settingsObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObj.isUrlMaskEnabled();
			}

			/* Set Thresholds */
			String slowThreshold = this.obj.getThreshold(categoryToUse, "SlowThreshold");
			String stalledThreshold = this.obj.getThreshold(categoryToUse, "StalledThreshold");

			// When the sync list exists, the async entries are appended to that same list object
			// inside the Hashtable, so the stored list grows; a new list is created only when the
			// sync key is missing.
			ArrayList reqDetails = (ArrayList) reqCategory.get(HEALTHY_CALL);
			ArrayList reqDetailsAsync = (ArrayList) reqCategory.get(HEALTHY_ASYNC_CALL);
			if (reqDetailsAsync != null && reqDetailsAsync.size() > 0) {
				if (reqDetails == null)
					reqDetails = new ArrayList();
				reqDetails.addAll(reqDetailsAsync);
			}
			
			// With no healthy requests at all the method returns before uploading anything.
			if (reqDetails == null || reqDetails.size() == 0) {
				return;
			}
			
			// Agentless components skip the timezone fill-in inside processRequestDetails.
			boolean isAgentLess = this.obj.isAgentlessComponent();
			this.processRequestDetails(reqDetails, slowThreshold,
					stalledThreshold, isAgentLess, serverPath);

		} catch (Exception e) {
			logToErrorFile("Error", "Exception poplulating Healthy_percentage_dd");
		}

		try {
			// filter and testDir name the target table; the remaining arguments pass through
			// unchanged.
			uploadStatus = uploadResults(filter, testDir, serverPath, nodeTimeStamp, lastLoadTime, category, baseDir, updatedDate, time);
		} catch (Exception utlu) {
			utlu.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	
	}

	/**
	 * This method is used to populate the slow requests percentage per minutes table.
	 * 
	 * @param filter the filter that is in use for this collection of data
	 * @param testDir the directory that contains the rules.ini file with information on how to display the data
	 * @param pmi the pmi to publish data to
	 * @param serverPath the location of the web deploy directory
	 * @param nodeTimeStamp the timestamp of the test
	 * @param lastLoadTime the last file that was uploaded timestamp
	 * @param category the category name from discovery to get the data for
	 * @param baseDir base directory for partition of server
	 * @param updatedDate date to be used for uploading all partitions  
	 * @param time time stamp format to be used in legacy partitions like hour / min
	 * @param obj the test that collected the data
	 */
	public void Slow_percentage_dd(String filter, String testDir,
			String pmi, String serverPath, String nodeTimeStamp, String lastLoadTime,
			String category, String baseDir, String updatedDate, String time, EgTest obj) {
		// Same flow as Healthy_percentage_dd but with the slow keys; a failure while populating is
		// logged without a stack trace.
		try {

			this.obj = (DOTNETMonitorTest)obj;

			/* Populating the Slow Requests per minute */
			String categoryToUse = category;
			if (category.startsWith("+"))
				categoryToUse = category.substring(1);
			Hashtable reqCategory = getRequestPerCategory(testDir, categoryToUse, this.obj.getProfilerType());
			if (reqCategory == null) {
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
				
			Settings settingsObj = this.obj.getSettingsObject();
			if(settingsObj != null)
			{
				publicIPMaskFlag = settingsObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObj.isUrlMaskEnabled();
			}

			/* Set Thresholds */
			String slowThreshold = this.obj.getThreshold(categoryToUse, "SlowThreshold");
			String stalledThreshold = this.obj.getThreshold(categoryToUse, "StalledThreshold");

			// Merges async into sync in the same way, appending into the list held by the table.
			ArrayList reqDetails = (ArrayList) reqCategory.get(SLOW_CALL);
			ArrayList reqDetailsAsync = (ArrayList) reqCategory.get(SLOW_ASYNC_CALL);
			if(reqDetailsAsync != null && reqDetailsAsync.size() > 0) {
				if (reqDetails == null) 
					reqDetails = new ArrayList();
				reqDetails.addAll(reqDetailsAsync);
			}
			
			if (reqDetails == null || reqDetails.size() == 0)
				return;
			
			boolean isAgentLess = this.obj.isAgentlessComponent();

			this.processRequestDetails(reqDetails, slowThreshold,
					stalledThreshold, isAgentLess, serverPath);

		} catch (Exception e) {
			logToErrorFile("Error", "Exception poplulating Slow_percentage_dd");
		}

		try {
			// Runs after a populating exception too, but not after an early return.
			uploadStatus = uploadResults(filter, testDir, serverPath, nodeTimeStamp, lastLoadTime, category, baseDir, updatedDate, time);
		} catch (Exception utlu) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * This method is used to populate the Error requests percentage per minutes table.
	 * 
	 * @param filter the filter that is in use for this collection of data
	 * @param testDir the directory that contains the rules.ini file with information on how to display the data
	 * @param pmi the pmi to publish data to
	 * @param serverPath the location of the web deploy directory
	 * @param nodeTimeStamp the timestamp of the test
	 * @param lastLoadTime the last file that was uploaded timestamp
	 * @param category the category name from discovery to get the data for
	 * @param baseDir base directory for partition of server
	 * @param updatedDate date to be used for uploading all partitions  
	 * @param time time stamp format to be used in legacy partitions like hour / min
	 * @param obj the test that collected the data
	 */
	public void Error_percentage_dd(String filter, String testDir,
			String pmi, String serverPath, String nodeTimeStamp, String lastLoadTime,
			String category, String baseDir, String updatedDate, String time, EgTest obj) {
		// Same flow with the error keys; a populating failure prints its trace before being
		// logged.
		try {

			this.obj = (DOTNETMonitorTest) obj;

			/* Populating the Error Requests per minute */
			String categoryToUse = category;
			if (category.startsWith("+"))
				categoryToUse = category.substring(1);
			Hashtable reqCategory = getRequestPerCategory(testDir, categoryToUse, this.obj.getProfilerType());
			if (reqCategory == null) {
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
				
			
			Settings settingsObj = this.obj.getSettingsObject();
			if(settingsObj != null)
			{
				publicIPMaskFlag = settingsObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObj.isUrlMaskEnabled();
			}
			
			/* Set Thresholds */
			String slowThreshold = this.obj.getThreshold(categoryToUse, "SlowThreshold");
			String stalledThreshold = this.obj.getThreshold(categoryToUse, "StalledThreshold");

			ArrayList reqDetails = (ArrayList) reqCategory.get(ERROR_CALL);
			ArrayList reqDetailsAsync = (ArrayList) reqCategory.get(ERROR_ASYNC_CALL);
			if (reqDetailsAsync != null && reqDetailsAsync.size() > 0) {
				if (reqDetails == null)
					reqDetails = new ArrayList();
				reqDetails.addAll(reqDetailsAsync);
			}

			if (reqDetails == null || reqDetails.size() == 0)
				return;

			boolean isAgentLess = this.obj.isAgentlessComponent();
			this.processRequestDetails(reqDetails, slowThreshold, stalledThreshold, isAgentLess, serverPath);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception poplulating Error_percentage_dd");
		}

		try {
			uploadStatus = uploadResults(filter, testDir, serverPath, nodeTimeStamp, lastLoadTime, category, baseDir, updatedDate, time);
		} catch (Exception utlu) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * This method is used to populate the Stalled requests percentage per minutes table.
	 * 
	 * @param filter the filter that is in use for this collection of data
	 * @param testDir the directory that contains the rules.ini file with information on how to display the data
	 * @param pmi the pmi to publish data to
	 * @param serverPath the location of the web deploy directory
	 * @param nodeTimeStamp the timestamp of the test
	 * @param lastLoadTime the last file that was uploaded timestamp
	 * @param category the category name from discovery to get the data for
	 * @param baseDir base directory for partition of server
	 * @param updatedDate date to be used for uploading all partitions
	 * @param time time stamp format to be used in legacy partitions like hour / min
	 * @param obj the test that collected the data
	 */
	public void Stalled_percentage_dd(String filter, String testDir,
			String pmi, String serverPath, String nodeTimeStamp, String lastLoadTime,
			String category, String baseDir, String updatedDate, String time, EgTest obj) {
		// Same flow with the stalled keys, which, unlike the other pairs, are created on each
		// call.
		try {

			this.obj = (DOTNETMonitorTest) obj;

			/* Populating the Stalled Requests per minute */
			String categoryToUse = category;
			if (category.startsWith("+"))
				categoryToUse = category.substring(1);
			Hashtable reqCategory = getRequestPerCategory(testDir, categoryToUse, this.obj.getProfilerType());
			if (reqCategory == null) {
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
				
			Settings settingsObj = this.obj.getSettingsObject();
			if(settingsObj != null)
			{
				publicIPMaskFlag = settingsObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = settingsObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = settingsObj.isUrlMaskEnabled();
			}
			
			/* Set Thresholds */
			String slowThreshold = this.obj.getThreshold(categoryToUse, "SlowThreshold");
			String stalledThreshold = this.obj.getThreshold(categoryToUse, "StalledThreshold");

			// Boxed keys compare by value in the Hashtable, so these fresh Integer objects find
			// the same entries a shared constant would.
			Integer STALLED_CALL = new Integer(101);
			Integer STALLED_ASYNC_CALL = new Integer(104);
						
			ArrayList reqDetails = (ArrayList) reqCategory.get(STALLED_CALL);
			ArrayList reqDetailsAsync = (ArrayList) reqCategory.get(STALLED_ASYNC_CALL);
			if (reqDetailsAsync != null && reqDetailsAsync.size() > 0) {
				if (reqDetails == null)
					reqDetails = new ArrayList();
				reqDetails.addAll(reqDetailsAsync);
			}

			if (reqDetails == null || reqDetails.size() == 0)
				return;

			boolean isAgentLess = this.obj.isAgentlessComponent();
			this.processRequestDetails(reqDetails, slowThreshold, stalledThreshold, isAgentLess, serverPath);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception poplulating Stalled_percentage_dd");
		}

		try {
			uploadStatus = uploadResults(filter, testDir, serverPath, nodeTimeStamp, lastLoadTime, category, baseDir, updatedDate, time);
		} catch (Exception utlu) {
			utlu.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * This method is used to populate the slow methods by count table
	 * 
	 * @param filter the filter that is in use for this collection of data
	 * @param testDir the directory that contains the rules.ini file with information on how to display the data
	 * @param pmi the pmi to publish data to
	 * @param serverPath the location of the web deploy directory
	 * @param nodeTimeStamp the timestamp of the test
	 * @param lastLoadTime the last file that was uploaded timestamp
	 * @param category the category name from discovery to get the data for
	 * @param baseDir base directory for partition of server
	 * @param updatedDate date to be used for uploading all partitions  
	 * @param time time stamp format to be used in legacy partitions like hour / min
	 * @param obj the test that collected the data
	 */
	public void Slow_urls_avg_time_dd(String filter, String testDir,
			String pmi, String serverPath, String nodeTimeStamp, String lastLoadTime,
			String category, String baseDir, String updatedDate, String time, EgTest obj) {

		// sBlkSep divides a block's header from its records, delim divides the blocks within a DB
		// data string and within the rebuilt sqla, and keySep divides HTTP records.
		String sBlkSep = "[~v*]";
		String delim = "~#*";
		String keySep = "|~|";
		
		// Each list is flushed to its own table at the end: reqArr to Call_per_minutes,
		// reqArrInformation to filter/testDir, errorQueryData to Slow_sql_avg_time, errorCountData
		// to Slow_sql_count, entryErrUrl to Error_urls_avg_time, errorEntryCall to
		// Error_call_per_minutes, and entryErrInformantion to Entry_err_calls_per_min.
		ArrayList reqArr= new ArrayList();
		ArrayList reqArrInformation= new ArrayList();
		ArrayList errorQueryData= new ArrayList();
		ArrayList errorCountData= new ArrayList();
		ArrayList entryErrInformantion= new ArrayList();
		ArrayList entryErrUrl = new ArrayList();
		ArrayList errorEntryCall= new ArrayList();

		try {

			this.obj = (DOTNETMonitorTest) obj;

			String categoryToUse = category;
			if(category.startsWith("+"))
				categoryToUse = category.substring(1);
			Hashtable reqCategory = getRequestPerCategory(testDir, categoryToUse, this.obj.getProfilerType());
			
			if (reqCategory == null) {
				System.out.println(" [DOTNETMonitorTest_DD] .. reqCategory == null ");
				return;
			}
				
			// Only SQL masking is read here; the IP and URL mask fields are not refreshed by this
			// method.
			boolean maskSQL = false;
			Settings settingsObj = this.obj.getSettingsObject();
			if(settingsObj != null)
				maskSQL = settingsObj.isSqlMaskEnabled();

			// Every request type in the table is walked, not just the slow keys; Hashtable
			// enumeration order is unspecified, so row order can differ between runs.
			Enumeration reqCategoryKeys = reqCategory.keys();
			while(reqCategoryKeys.hasMoreElements()) {
				
				Integer requestType = (Integer)reqCategoryKeys.nextElement();
				if(requestType == null) continue;
				
				ArrayList reqArrayList = (ArrayList) reqCategory.get(requestType);
				if (reqArrayList == null || reqArrayList.size() == 0)
					continue;
				
				int reqArrayListSize = reqArrayList.size();
				
				for (int row=0; row<reqArrayListSize; row++) {
					Profiled temp = (Profiled)reqArrayList.get(row);
					if (temp == null)
						continue;
					
					String dbDataStr = temp.getDBData();
					// Records without DB data ("-", empty or null) produce no row at all.
					if(dbDataStr == null || dbDataStr.compareTo("-") == 0 || dbDataStr.compareTo("") == 0 )
					{
						System.out.println("DOTNETMonitorTest_DD: No point cut information");
						continue;
					}
					
					String timeStamp = temp.getTimeStamp();
					String node = temp.getCurrentNode();
					String requestId = temp.getRequestId();
					
					String requestType1 = "Web";
					
					// Uses the same Thread/Task rule as processRequestDetails, applied to the raw
					// node id with no "-" substitution.
					if ((node != null && node.indexOf(".A.") > -1) || (node.indexOf(".B.") > -1)) {
						String parentN = node.substring(0, node.lastIndexOf("."));
						if (parentN.endsWith(".A")) {
							requestType1 = "Thread";
						} else if (parentN.endsWith(".B")) {
							requestType1 = "Task";
						}
					}
					
					// the identifying prefix of the row is also hashed into the parent method id
					StringBuilder idSB = new StringBuilder();
					// The row later reuses this builder, so each main row starts with exactly the
					// text hashed into parentMethodId; the SQL, exception and HTTP child rows
					// carry that same hash to link back to it.
					idSB.append(timeStamp).append(fieldSep);
					idSB.append(requestId).append(fieldSep);
					idSB.append(requestType1).append(fieldSep);
					idSB.append(node).append(fieldSep);
					String parentMethodId = HashUtilities.getHashOutput(idSB.toString());

					String sqla = "";
					double convertedCpuTime = -5.0;
					double convertedMemTime = -5.0;
					
					// A null token list skips the record without producing a row.
					ArrayList blocks = DOTNETMonitorTest.myTokenizer(dbDataStr, delim);
					if(blocks == null)
						continue;
					
					int blocksSize = blocks.size();
					// Example: with 4 blocks, indices 2 and 3 are read as CPU and memory, and only
					// blocks 0 and 1 are parsed below. With 1 or 2 blocks every block is parsed,
					// and CPU and memory stay at -5.0.
					if( blocks.size() >= 3)
					{
						// the last two blocks hold the cpu and memory values
						int tempSize = blocksSize - 2;
						String cpuTime = (String)blocks.get( tempSize );
						
						tempSize = blocksSize - 1;
						String memTime = (String)blocks.get( tempSize );
						
						// The conversion is delegated to DTMHelperBase; its handling of
						// non-numeric text is not controlled here.
						convertedCpuTime = DTMHelperBase.getDoubleValueOfString(cpuTime);
						convertedMemTime = DTMHelperBase.getDoubleValueOfString(memTime);
						
						blocksSize = blocksSize - 2;
					}
					
					for (int blockCount = 0; blockCount < blocksSize; blockCount++)
					{
						String queryBlock = (String) blocks.get(blockCount);
						
						if(queryBlock == null || queryBlock.length() == 0)
							continue;

						// Text before the first "[v*]" is dropped; a block with no "[v*]"
						// contributes nothing to sqla or to any table.
						if(queryBlock.startsWith("EXCEPTION"))
						{
							int sepStartPos11 = queryBlock.indexOf(sBlkSep);
							if (sepStartPos11 != -1) // means there is atleast one Exception info
							{
								String excInfoHeaderSection = queryBlock.substring(0, sepStartPos11);
								queryBlock = queryBlock.substring(sepStartPos11+sBlkSep.length());

								StringBuilder queryData1= new StringBuilder();
								
								String recordSep1 = "|~|";
								
								ArrayList childBlocks1 = DOTNETMonitorTest.myTokenizer(queryBlock, recordSep1);

								if(childBlocks1 == null || childBlocks1.size() == 0)
								{
									continue;
								}
									
								int childBlocksSize1 = childBlocks1.size();
								for (int childBlockCount1 = 0; childBlockCount1 < childBlocksSize1; childBlockCount1++)
								{
											
									String childBlock1 =  (String) childBlocks1.get(childBlockCount1);
									
									if(childBlock1 == null || childBlock1.trim().length() == 0)
										continue;
									
									String sepStr17 = "[V]";
									// Each record needs at least four "[V]" fields: type, name,
									// module id and message, where the message carries its text
									// and call stack joined by "?^?". Extra fields are ignored,
									// and shorter records are skipped.
									ArrayList list17 = DOTNETMonitorTest.myTokenizer(childBlock1, sepStr17);
									if(list17 == null || list17.size() < 4)
										continue;
									
									
									if(list17.size() >= 4)
									{
										String exceptionType = (String) list17.get(0);
										String exceptionName = (String) list17.get(1);
										String moduleId = (String) list17.get(2);
										String exceptionMsg = (String) list17.get(3);
										
										String exceptionMsgStr = "-";
										String exceptionCallStack = "-";
										
										// message and call stack are separated by "?^?"
										String appendingStr = "?^?";
										// Only the first "?^?" splits; without it, both the
										// message and the stack stay "-".
										int sepStartPos = exceptionMsg.indexOf(appendingStr);
										if(sepStartPos > -1 && (sepStartPos < exceptionMsg.length()))
										{
											exceptionMsgStr = exceptionMsg.substring(0, sepStartPos );
											exceptionCallStack = exceptionMsg.substring(sepStartPos+appendingStr.length());
										}
										
										// Passes the trimmed trace to findAndReplace with " at "
										// as the search text and "?^? at " as the replacement; a
										// blank trace gives "".
										exceptionCallStack = splitEachLineWithSeparator(exceptionCallStack);
										String exceptionMsgStrToDisplay = "-";
										// Messages are capped at 2000 characters and stacks at
										// 25000 (see truncateStringAboveMaxCharLimit); a blank
										// name becomes "Exception".
										if((exceptionMsgStr != null) && (exceptionMsgStr.trim().length() != 0))
											exceptionMsgStrToDisplay = truncateStringAboveMaxCharLimit(exceptionMsgStr, 2000);
										
										if(exceptionName == null || exceptionName.trim().length() == 0)
											exceptionName = "Exception";
										
										String exceptionCallStackToDisplay = "No stack trace available";
										if((exceptionCallStack != null) && (exceptionCallStack.trim().length() != 0))
											exceptionCallStackToDisplay = truncateStringAboveMaxCharLimit(exceptionCallStack, 25000);
										
										// From here on the stack variable holds
										// "name:message?^?stack", and this combined string is what
										// gets hashed or appended below.
										exceptionCallStack = exceptionName + ":" + exceptionMsgStrToDisplay + appendingStr + exceptionCallStackToDisplay;
										
										// In hashing mode a row
										// "parentMethodId|EXCEPTION|type|module|msgHash|stackHash"
										// goes to Entry_err_calls_per_min, and the full texts are
										// queued only when their hash is not yet cached.
										if(doExceptionStringHashing)
										{
											String exceptionMsgHash = HashUtilities.getHashOutput(exceptionMsgStrToDisplay);
											String exceptionCallStackHash = HashUtilities.getHashOutput(exceptionCallStack);
											
											StringBuilder entryErrSB = new StringBuilder();
											entryErrSB.append(parentMethodId).append(fieldSep);
											entryErrSB.append("EXCEPTION").append(fieldSep);
											entryErrSB.append(exceptionType).append(fieldSep);
											entryErrSB.append(moduleId).append(fieldSep);
											entryErrSB.append(exceptionMsgHash).append(fieldSep);
											entryErrSB.append(exceptionCallStackHash);
											entryErrInformantion.add(entryErrSB.toString());
											
											checkAndUpdateHashInLocalCache(exceptionMsgHash, exceptionWeakHashMap, updatedDate, entryErrUrl, exceptionName, exceptionMsgStrToDisplay);
											checkAndUpdateHashInLocalCache(exceptionCallStackHash, stacktraceWeakHashMap, updatedDate, errorEntryCall, exceptionCallStack, null);
										}
										else
										{
											queryData1.append(exceptionType).append("[V]").append(exceptionName).append("[V]").append(moduleId).append("[V]")
											.append(exceptionMsgStrToDisplay).append(appendingStr).append(exceptionCallStack).append(recordSep1);
										}
									}
								}

								// Without hashing, the block is rebuilt as "EXCEPTION[v*]" plus
								// its records; the trailing "|~|" is removed and the block joins
								// sqla followed by delim.
								if(!doExceptionStringHashing)
								{
									StringBuilder entryErrSB = new StringBuilder();
									entryErrSB.append("EXCEPTION").append(sBlkSep);
									entryErrSB.append(queryData1);
									String modifiedQueryData = entryErrSB.toString();
									if(modifiedQueryData.endsWith(recordSep1))
										modifiedQueryData = modifiedQueryData.substring(0, modifiedQueryData.length() - recordSep1.length());
									
									sqla += modifiedQueryData + delim;
								}
							} //at least 1 exception found
						}
						//Checking for SQL
						else if(queryBlock.startsWith("SQL"))
						{
							StringBuilder sqlQueryData= new StringBuilder();
							String sqlRecordSep = "|~|";
							
							int sepStartPos = queryBlock.indexOf(sBlkSep);
							if(sepStartPos > -1)
							{
								String serverInfoHeaderSection = queryBlock.substring(0, sepStartPos);
								String sqlIPAddr = "-";
								String sqlDBName = "-";
								String DBType = "-";
								String Instance = "-";
								
								//[H]-> Host,[P]-> database name,[T]-> database type,[I]-> instance
								int hostStartPos = serverInfoHeaderSection.indexOf("[H]");
								int hostpathStartPos = serverInfoHeaderSection.indexOf("[P]");
								int dbTypeStartPos = serverInfoHeaderSection.indexOf("[T]");
								int InstanceStartPos = serverInfoHeaderSection.indexOf("[I]");
								

								// The host is taken only when "[P]" follows "[H]". After trimming,
								// a '/' keeps the text after it, otherwise a ':' or ',' keeps the
								// text before it: "tcp/dbhost" gives "dbhost" and "dbhost:5000"
								// gives "dbhost". Only the first rule that matches is applied.
								if((hostStartPos > -1) && (hostpathStartPos > -1) && (hostpathStartPos > hostStartPos))
								{
									sqlIPAddr = serverInfoHeaderSection.substring(( hostStartPos + "[H]".length()), hostpathStartPos);
									
									if((sqlIPAddr != null) && (sqlIPAddr.trim().length() > 0))
									{
										sqlIPAddr = sqlIPAddr.trim();
										if(sqlIPAddr.indexOf("/") > -1)
											sqlIPAddr = sqlIPAddr.substring(sqlIPAddr.indexOf("/")+1);				
										else if(sqlIPAddr.indexOf(":") > -1)
											sqlIPAddr = sqlIPAddr.substring(0,sqlIPAddr.indexOf(":"));
										else if(sqlIPAddr.indexOf(",") > -1)
											sqlIPAddr = sqlIPAddr.substring(0,sqlIPAddr.indexOf(","));
									}
								}
								
								if((dbTypeStartPos > -1) && (hostpathStartPos > -1) && (dbTypeStartPos > hostpathStartPos))
								{
									sqlDBName = serverInfoHeaderSection.substring(( hostpathStartPos + "[P]".length()), dbTypeStartPos);
								}
								
								
								if((dbTypeStartPos > -1) && (InstanceStartPos > -1) && (InstanceStartPos > dbTypeStartPos)) 
								{
									
									DBType = serverInfoHeaderSection.substring(( dbTypeStartPos + "[T]".length()), InstanceStartPos);
								}
								
								// The instance runs to the end of the header and is trimmed and
								// lower-cased; blank becomes "-".
								if((InstanceStartPos > -1) && (InstanceStartPos < serverInfoHeaderSection.length()))
									Instance = serverInfoHeaderSection.substring(( InstanceStartPos + "[I]".length())); 
								
								if((Instance != null) && (Instance.trim().length() != 0))
									Instance = Instance.trim().toLowerCase();
								else
									Instance = "-";
								
								
								// For OLEDB, compared without trimming, the host is split on '\'
								// or else '/', and the last piece is kept: "a\b" gives "b". An
								// empty last piece becomes "-".
								if((DBType != null) && (DBType.equalsIgnoreCase("OLEDB")))
								{
									String splitStr = "\\";
									if(sqlIPAddr.indexOf("\\") > -1)
										splitStr = "\\";
									else if(sqlIPAddr.indexOf("/") > -1)
										splitStr = "/";
									ArrayList serverStrArray = DOTNETMonitorTest.myTokenizer(sqlIPAddr, splitStr);
									if((serverStrArray != null) && (serverStrArray.size() > 0))
									{
										sqlIPAddr = (String) serverStrArray.get(serverStrArray.size() - 1);
										if((sqlIPAddr == null) || (sqlIPAddr.trim().length() == 0))
											sqlIPAddr = "-";
									}
								}
								
								// Without hashing, the header is rebuilt from the normalised
								// values rather than copied from the source.
								if(doSQLStringHashing == false)
								{
									sqlQueryData.append("SQL").append("[H]");
									sqlQueryData.append(sqlIPAddr).append("[P]");
									sqlQueryData.append(sqlDBName).append("[T]");
									sqlQueryData.append(DBType).append("[I]");
									sqlQueryData.append(Instance).append(sBlkSep);
								}
								
								
								// The records start right after the original header and its
								// separator.
								queryBlock = queryBlock.substring(serverInfoHeaderSection.length() + sBlkSep.length());
							
								ArrayList childBlocks = DOTNETMonitorTest.myTokenizer(queryBlock, sqlRecordSep);

								if(childBlocks != null || childBlocks.size() != 0)
								{
									int childBlocksSize = childBlocks.size();
									for (int childBlockCount = 0; childBlockCount < childBlocksSize; childBlockCount++)
									{
												
										String childBlock =  (String) childBlocks.get(childBlockCount);
										
										if(childBlock == null || childBlock.trim().length() == 0)
											continue;
										
										String sepStr1 = "[V]";
										ArrayList list1 = DOTNETMonitorTest.myTokenizer(childBlock, sepStr1);
										// Each SQL record needs at least six "[V]" fields: type,
										// object, input parameter, base request, time and query;
										// shorter records are skipped.
										if(list1 == null || list1.size() < 6)
											continue;
												
										if(list1.size() >= 6)
										{
											String sqlType = (String) list1.get(0);
											String objName = (String) list1.get(1);
											String inputParam = (String) list1.get(2);
											String baseReq = (String) list1.get(3);
											String timeStr = (String) list1.get(4);
											String query = (String) list1.get(5);
											
											if((baseReq == null) || (baseReq.length() == 0))
												baseReq = "-";
											
											// The base request is capped at 2048 characters, and a
											// null or empty one becomes "-" first.
											baseReq = truncateStringAboveMaxCharLimit(baseReq, 2048);
							
											if((query != null) && (query.length() != 0))
											{
												// Connection strings lose their password part
												// through removePwdStr and are kept unchanged if
												// that yields blank text. Other queries are masked
												// only when maskSQL is on, taking the third element
												// of the helper's result; a blank masked query
												// becomes "-", and a shorter result leaves the query
												// unmasked.
												if(inputParam.equalsIgnoreCase("Connection String"))
												{
													String tempQuery = removePwdStr(query);
													if(tempQuery != null && tempQuery.trim().length() > 0)
														query = tempQuery;
												}
												else if(maskSQL)
												{
													List maskedInfo = QueryMaskHelper.maskAndParseSQL(query);
													if(maskedInfo != null && maskedInfo.size() >= 3)
													{
														String maskedQuery = (String)maskedInfo.get(2);
														if(maskedQuery == null || maskedQuery.trim().length() == 0)
															query = "-";
														else
															query = maskedQuery;
													}
												}
											}
											else
											{
												query = "-";
											}
							
											// The cap of 8000 is applied after masking, so the
											// hash is computed on the capped text.
											query = truncateStringAboveMaxCharLimit(query, 8000);
											
											if(doSQLStringHashing == false)
											{
												sqlQueryData.append(sqlType).append("[V]");
												sqlQueryData.append(objName).append("[V]");
												sqlQueryData.append(inputParam).append("[V]");
												sqlQueryData.append(baseReq).append("[V]");						
												sqlQueryData.append(timeStr).append("[V]");
												sqlQueryData.append(query).append(sqlRecordSep);
											}
											else
											{
												// The first sighting of a hash stores updatedDate
												// and queues "hash|query" for Slow_sql_avg_time. A
												// later sighting under a different updatedDate
												// queues "hash|-", and one under the same date
												// queues nothing. The stored date is never updated,
												// so every later date queues "hash|-" again.
												String queryStringHashVal = HashUtilities.getHashOutput(query);
												StringBuilder sb12 = new StringBuilder();												
												String prevUrl = (String)queryWeakHashMap.get(queryStringHashVal);

												if(prevUrl == null)
												{
													queryWeakHashMap.put(queryStringHashVal, updatedDate);
													sb12.append(queryStringHashVal).append(fieldSep).append(query);
													errorQueryData.add(sb12.toString());
												}
												else 
												{
													if(prevUrl.equals(updatedDate) == false)
													{															
														sb12.append(queryStringHashVal).append(fieldSep).append("-");
														errorQueryData.add(sb12.toString());
													}
												}												
												
												// Row layout for Slow_sql_count: parentMethodId,
												// SQL, host, db, type, instance, sqlType, object,
												// input parameter, base request, time, query hash.
												StringBuilder queryDetailsSB = new StringBuilder();
												
												queryDetailsSB.append(parentMethodId).append(fieldSep);
												queryDetailsSB.append("SQL").append(fieldSep);
												queryDetailsSB.append(sqlIPAddr).append(fieldSep);
												queryDetailsSB.append(sqlDBName).append(fieldSep);
												queryDetailsSB.append(DBType).append(fieldSep);
												queryDetailsSB.append(Instance).append(fieldSep);
												queryDetailsSB.append(sqlType).append(fieldSep);
												queryDetailsSB.append(objName).append(fieldSep);
												queryDetailsSB.append(inputParam).append(fieldSep);
												queryDetailsSB.append(baseReq).append(fieldSep);
												queryDetailsSB.append(timeStr).append(fieldSep);
												queryDetailsSB.append(queryStringHashVal);
												errorCountData.add(queryDetailsSB.toString());
											}
										}
									}
									
									// The header was appended before the records, so a block whose
									// records are all skipped still adds its header to sqla.
									if(doSQLStringHashing == false)
									{
										String modifiedsqlQueryData = sqlQueryData.toString();
										if(modifiedsqlQueryData.endsWith(sqlRecordSep))
											modifiedsqlQueryData = modifiedsqlQueryData.substring(0, modifiedsqlQueryData.length() - sqlRecordSep.length());
										sqla += modifiedsqlQueryData + delim;
									}
								}
							}
						}
						else if(queryBlock.startsWith("HTTP"))
						{
							int hdrSepStartPos10 = queryBlock.indexOf(sBlkSep);
							if (hdrSepStartPos10 != -1) // means there is atleast one HTTP(Remote Call) info
							{
								String httpInfoHeaderSection = queryBlock.substring(0, hdrSepStartPos10);
								queryBlock = queryBlock.substring(hdrSepStartPos10 + sBlkSep.length());
								
								// With the HTTP flag on, remote calls become their own rows; with
								// it off, the block is put back into sqla unchanged.
								if(doRemoteCallExternal)
								{
									//* FORMAT - [H]<IP>[P]<PORT>[T]<REQUEST TYPE>[I]<INSTANCE>
									
									String httpHost = "-";
									String httpPort = "-";
									String httpRequestType = "-";
									String Instance = "-";
									
									int hostStartPos = httpInfoHeaderSection.indexOf("[H]");
									int portStartPos = httpInfoHeaderSection.indexOf("[P]");
									int requestTypeStartPos = httpInfoHeaderSection.indexOf("[T]");
									int InstanceStartPos = httpInfoHeaderSection.indexOf("[I]");
										
									// Host parsing follows the same '/', ':' and ',' rules as for
									// SQL; the port lies between "[P]" and "[T]", the type between
									// "[T]" and "[I]", and the instance runs to the end of the
									// header, untrimmed here.
									if((hostStartPos > -1) && (portStartPos > -1) && (portStartPos > hostStartPos))
									{
										httpHost =  httpInfoHeaderSection.substring(( hostStartPos + "[H]".length()), portStartPos);
										
										if((httpHost != null) && (httpHost.trim().length() > 0))
										{
											httpHost = httpHost.trim();
											if(httpHost.indexOf("/") > -1)
												httpHost=httpHost.substring(httpHost.indexOf("/")+1);
											else if(httpHost.indexOf(":") > -1)
												httpHost = httpHost.substring(0,httpHost.indexOf(":"));						
											else if(httpHost.indexOf(",") > -1)
												httpHost = httpHost.substring(0,httpHost.indexOf(","));
										}
									}
									
									if((requestTypeStartPos > -1) && (portStartPos > -1) && (portStartPos < requestTypeStartPos))
										httpPort =  httpInfoHeaderSection.substring(( portStartPos + "[P]".length()), requestTypeStartPos);
									
									if((requestTypeStartPos > -1) && (InstanceStartPos > -1) && (requestTypeStartPos < InstanceStartPos))
										httpRequestType = httpInfoHeaderSection.substring(( requestTypeStartPos + "[T]".length()), InstanceStartPos);
									
									if((InstanceStartPos > -1) && (InstanceStartPos < httpInfoHeaderSection.length()))
										Instance = httpInfoHeaderSection.substring(( InstanceStartPos + "[I]".length()));
									
									
									ArrayList childBlocks = DOTNETMonitorTest.myTokenizer(queryBlock, keySep);
									if(childBlocks != null || childBlocks.size() != 0)
									{
										int childBlocksSize = childBlocks.size();
										for (int childBlockCount = 0; childBlockCount < childBlocksSize; childBlockCount++)
										{
											
											String childBlock =  (String) childBlocks.get(childBlockCount);
											String sepStr4 = "[V]";
											
											if(childBlock == null || childBlock.trim().length() == 0)
												continue;
											
											ArrayList list = DOTNETMonitorTest.myTokenizer(childBlock, sepStr4);
											// Each HTTP record needs seven "[V]" fields, and the
											// row written holds 14 fields ending in "-".
											if(list == null || list.size() < 7)
												continue;
											
											String url = (String) list.get(0);
											String requestMethod = (String) list.get(1);
											String httpCode = (String) list.get(2);
											
											String httpStatusCode = (String) list.get(3);
											String responseMethod = (String) list.get(4);
											String jsonInfo = (String) list.get(5);
											String requestBody = (String) list.get(6);
											
											if(url == null || requestMethod == null || httpCode == null)
												continue;
											
											StringBuilder httpRemoteCallsb = new StringBuilder();										
											httpRemoteCallsb.append(parentMethodId).append(fieldSep);										 
											httpRemoteCallsb.append("HTTP").append(fieldSep);
											httpRemoteCallsb.append(httpHost).append(fieldSep);
											httpRemoteCallsb.append(httpPort).append(fieldSep);
											httpRemoteCallsb.append(httpRequestType).append(fieldSep);
											httpRemoteCallsb.append(Instance).append(fieldSep);
											httpRemoteCallsb.append(url).append(fieldSep);	
											httpRemoteCallsb.append(requestMethod).append(fieldSep);
											httpRemoteCallsb.append(httpCode).append(fieldSep);
											httpRemoteCallsb.append(httpStatusCode).append(fieldSep);
											httpRemoteCallsb.append(responseMethod).append(fieldSep);
											httpRemoteCallsb.append(jsonInfo).append(fieldSep);
											httpRemoteCallsb.append(requestBody).append(fieldSep);
											httpRemoteCallsb.append("-");
											
											if(httpRemoteCallsb.length() > 0)
											{
												reqArr.add(httpRemoteCallsb.toString());
											}
										}
									}
								}
								else
								{
									// The header, separator and records are rejoined as they
									// arrived.
									sqla += httpInfoHeaderSection + sBlkSep + queryBlock + delim;
								}
							}

						}
						else
						{
							// Any other block type passes into sqla unchanged.
							sqla += queryBlock + delim;
						}

					}
					// A record whose blocks produce nothing yields "-", and the final trailing
					// delim is trimmed.
					if((sqla == null) || (sqla.trim().length() == 0))
						sqla = "-";

					if(sqla.endsWith(delim))
						sqla = sqla.substring(0, sqla.length() - delim.length());
					
					// Completes the main row: prefix, blocks, CPU, memory, for example
					// "...|-|-5.0|-5.0" when nothing was parsed. parentMethodId is appended again
					// only when SQL or exception hashing is on.
					idSB.append(sqla).append(fieldSep);
					idSB.append(convertedCpuTime).append(fieldSep);
					idSB.append(convertedMemTime);
					if(doExceptionStringHashing == true || doSQLStringHashing == true)
						idSB.append(fieldSep).append(parentMethodId);
					reqArrInformation.add(idSB.toString());
				}
			}

			// Caches are checked once per call after all records are processed; a cleared cache
			// treats every hash as new, so full texts are sent again.
			if (queryWeakHashMap.size() >= MAX_SIZE)
			{
				queryWeakHashMap.clear();
				queryWeakHashMap = new WeakHashMap(MAX_SIZE);
			}
			
			if (exceptionWeakHashMap.size() >= MAX_SIZE)
			{
				exceptionWeakHashMap.clear();
				exceptionWeakHashMap = new WeakHashMap(MAX_SIZE);
			}
			
			if (stacktraceWeakHashMap.size() >= MAX_SIZE)
			{
				stacktraceWeakHashMap.clear();
				stacktraceWeakHashMap = new WeakHashMap(MAX_SIZE);
			}
			
			if( errorQueryData!=null && errorQueryData.size() > 0 )
			{
				
				// Lines are removed from the end, so they are added in reverse of their collection
				// order and the list is empty afterwards.
				for (int singData1 = errorQueryData.size()-1; singData1 >= 0; singData1--) {
					String status_Data_2 = (String) errorQueryData.remove(singData1);														
					addLine(status_Data_2);	
				}
				try {
					// Each table's upload has its own catch, so a failure here does not stop the
					// tables after it.
					uploadStatus = uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time",serverPath,nodeTimeStamp,lastLoadTime,category, baseDir,updatedDate,time);
			
				}catch (Exception utlu) {
					utlu.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Slow_sql_avg_time()");
				}
			}
			
			if( errorCountData!=null && errorCountData.size() > 0 )
			{
				
				for (int singData1 = errorCountData.size()-1; singData1 >= 0; singData1--) {
					String status_Data_2 = (String) errorCountData.remove(singData1);														
					addLine(status_Data_2);	
				}
				try {
					uploadStatus = uploadResults("Slow_sql_count", "Slow_sql_count", serverPath, nodeTimeStamp, lastLoadTime,category,baseDir,updatedDate,time);
					
				}catch (Exception utlu) {
					utlu.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Slow_sql_count()");
				}
			}
			
			if( entryErrUrl!=null && entryErrUrl.size() > 0 )
			{
				
				for (int singData1 = entryErrUrl.size()-1; singData1 >= 0; singData1--) {
					String status_Data_2 = (String) entryErrUrl.remove(singData1);														
					addLine(status_Data_2);	
				}
				try {
					uploadStatus = uploadResults("Error_urls_avg_time", "Error_urls_avg_time", serverPath, nodeTimeStamp, lastLoadTime,category, baseDir,updatedDate,time);
					
				}catch (Exception utlu) {
					utlu.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Error_urls_avg_time()");
				}
			}
			
			if( errorEntryCall!=null && errorEntryCall.size() > 0 )
			{
				
				for (int singData1 = errorEntryCall.size()-1; singData1 >= 0; singData1--) {
					String status_Data_2 = (String) errorEntryCall.remove(singData1);														
					addLine(status_Data_2);	
				}
				try {
					uploadStatus = uploadResults("Error_call_per_minutes", "Error_call_per_minutes", serverPath, nodeTimeStamp, lastLoadTime,category, baseDir,updatedDate,time);
					
				}catch (Exception utlu) {
					utlu.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Error_call_per_minutes()");
				}
			}
			
			if( entryErrInformantion!=null && entryErrInformantion.size() > 0 )
			{
				
				for (int singData1 = entryErrInformantion.size()-1; singData1 >= 0; singData1--) {
					String status_Data_2 = (String) entryErrInformantion.remove(singData1);														
					addLine(status_Data_2);	
				}
				try {
					uploadStatus = uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", serverPath, nodeTimeStamp, lastLoadTime,category, baseDir,updatedDate,time);
					
				}catch (Exception utlu) {
					utlu.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading Entry_err_calls_per_min()");
				}
			}
			
			// Main rows are added in collection order with the second argument false, and the
			// upload below runs even when no rows were added.
			for(int singArr = 0;singArr < reqArrInformation.size();singArr++) {
				String singData1 = (String)reqArrInformation.get(singArr);
				addLine(singData1, false);
			}
			
			try {
				uploadStatus = uploadResults(filter, testDir, serverPath, nodeTimeStamp, lastLoadTime,category, baseDir,updatedDate,time);
				
			} catch (Exception utlu) {
				utlu.printStackTrace();
				logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading " + testDir);
			}

				
			// HTTP rows go last and in forward order, and the list is not emptied.
			if( reqArr!=null && reqArr.size() > 0 )
			{
				
				for (int singData1 = 0; singData1 < reqArr.size(); singData1++) {
					String status_Data_2 = (String) reqArr.get(singData1);														
					addLine(status_Data_2);	
				}
				
				try {
					uploadStatus = uploadResults("Call_per_minutes", "Call_per_minutes", serverPath, nodeTimeStamp, lastLoadTime,category, baseDir,updatedDate,time);
	
				} catch (Exception utlu) {
					utlu.printStackTrace();
					logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception while uploading " + testDir);
				}
				
			}
			
		} catch (Exception e) {
			// An exception outside the inner catches skips every upload that had not yet happened.
			e.printStackTrace();
			logToErrorFile("Error", "[DOTNETMonitorTest_DD] Exception occured in " + testDir);
		}
		
	}

	/**
	 * Returns "" for null or blank input, and the untrimmed input if findAndReplace throws.
	 */
	private String splitEachLineWithSeparator(String comp) {
		
		String finalString = "";
		String appendingStr = "?^?";
		String delim = " at ";
		
		try
		{
			if((comp == null) || (comp.trim().length() <= 0))
				return finalString;
			
			finalString = findAndReplace(comp.trim(), delim, (appendingStr + delim));
		}
		catch(Exception e)
		{
			finalString = comp;
			e.printStackTrace();
		}
		return finalString;
	}
	
	/**
	 * Strings shorter than the limit are returned as is; otherwise the first limit-4 characters
	 * plus "..." are kept. For a limit of 2000 that is 1996 + 3 = 1999 characters, so a string of
	 * exactly 2000 characters is also cut.
	 */
	public String truncateStringAboveMaxCharLimit(String comp, int MAX_LIMIT)		
	{
		if((comp != null) && (comp.length() < MAX_LIMIT))
			return comp;
		
		StringBuilder builder = new StringBuilder(MAX_LIMIT);
		builder.append(comp, 0, MAX_LIMIT-4); // -4 is for ...(Triple dots)
		builder.append("...");
		return builder.toString();		
	}
	
	/**
	 * On a cache miss it stores requestUrl (callers pass updatedDate) and queues "hash|errorType",
	 * plus "|errorMsg" when errorMsg is non-null; the stack call passes null, so its row is
	 * "hash|stack". On a hit nothing is added to errorUrls, whatever the stored value.
	 */
	public void checkAndUpdateHashInLocalCache(String stringHashVal, Map localCache, String requestUrl, ArrayList errorUrls, String errorType, String errorMsg)
	{
		StringBuilder sb12 = new StringBuilder();
		String prevUrl = (String)localCache.get(stringHashVal);
		
		if(prevUrl == null)
		{
			localCache.put(stringHashVal, requestUrl);
			sb12.append(stringHashVal).append(fieldSep).append(errorType);
			
			if(errorMsg != null)
				sb12.append(fieldSep).append(errorMsg);
			
			errorUrls.add(sb12.toString());
		}
		else
		{
			if(prevUrl.equals(requestUrl) == false)
			{
				 sb12.append(stringHashVal).append(fieldSep).append("-");
			}
		}
		
	}
	
	/**
	 * "::1" is returned unchanged. Otherwise a closing ']' keeps the text between the first
	 * character and it, a '%' keeps the text before it, and a ':' with no '%' keeps the text
	 * before the first colon ("host:port" gives "host"). Positions are found on the input before
	 * the bracket is stripped. Null input throws inside the try and yields "-".
	 */
	private String formatIpAddress(String ip) {
		
		String sRetIP = "-";
		try {
			if(ip != null && ip.equalsIgnoreCase("::1"))
				return ip;
			
			int endIPv6 = ip.indexOf("]");
			int zoneId = ip.indexOf("%");
			int startIPv4 = ip.indexOf(":");
  
			if  (endIPv6 > 0) {
				ip = ip.substring(1, endIPv6);
			}  
			 
			if (zoneId > 0) { // Returning ipv4 value w/o zoneId
				sRetIP = ip.substring(0, zoneId);
			}  else if (startIPv4 > 0 && zoneId == -1) {
				sRetIP = ip.substring(0, startIPv4);
			} else {
				sRetIP = ip;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sRetIP;
	} 
	/**
	 * Reads eg_apm.ini from the install directory plus the agent config path. In section
	 * DATA_HASHING, the keys SQL, EXCEPTION and HTTP enable SQL hashing, exception hashing and
	 * separate HTTP rows when set to "true" in any case.
	 */
	private static void updateStringHashingSettings()
	{
		String agent_ini_file = "eg_apm.ini";
		String confDir = EgInstallInfo.getInstallDir() + BTMConstants.agentConfigPath;
		IniFile iniFile = new IniFile(confDir + agent_ini_file);
		
		String SQlHashStatus = iniFile.getValue("DATA_HASHING", "SQL");
		String EXCEPTIONHashStatus = iniFile.getValue("DATA_HASHING", "EXCEPTION");
		String HTTPInfoStatus = iniFile.getValue("DATA_HASHING", "HTTP");
		
		if(SQlHashStatus != null && SQlHashStatus.equalsIgnoreCase("true"))
			doSQLStringHashing = true;
	
		if(EXCEPTIONHashStatus != null && EXCEPTIONHashStatus.equalsIgnoreCase("true"))
			doExceptionStringHashing = true;
		
		if(HTTPInfoStatus != null && HTTPInfoStatus.equalsIgnoreCase("true"))
			doRemoteCallExternal = true;
	}
	/**
	 * Finds "password", or failing that "pwd", case-insensitively; keeps the text before it and
	 * drops the value after the following '='. Example: "Server=s;Password=abc;Db=d" gives
	 * "Server=s;Db=d", and "Pwd='x';Db=d" gives "Db=d". A value with no ';' leaves just the text
	 * before the key. Null input gives "", and an exception returns "".
	 */
	private String removePwdStr(String connStr)
	{
		String retStr = "";
		
		String delim1 = "'";
		String delim2 = "\"";
		
		if(connStr == null)
			return retStr;
		
		try
		{	
			int startPos = connStr.toLowerCase().indexOf("password");
			if(startPos == -1)
				startPos = connStr.toLowerCase().indexOf("pwd");
			
			if(startPos == -1)	
				return connStr;
			
			String temp = connStr.substring(startPos);
			String remaining = connStr.substring(0, startPos);
			
			String pwdVal = temp.substring(temp.indexOf("=") + 1).trim();
			
			if(pwdVal.startsWith(delim1))
			{
				String afterPwd = pwdVal.substring(1);
				int afterPwdLength = afterPwd.indexOf(delim1+";");
				if(afterPwdLength > -1 && afterPwdLength < afterPwd.length())
					afterPwd = afterPwd.substring(afterPwdLength + 2);
				retStr = remaining + afterPwd;
			}
			else if(pwdVal.startsWith(delim2))
			{
				String afterPwd = pwdVal.substring(1);
				int afterPwdLength = afterPwd.indexOf(delim2+";");
				if(afterPwdLength > -1 && afterPwdLength < afterPwd.length())
					afterPwd = afterPwd.substring(afterPwdLength + 2);
				retStr = remaining + afterPwd;
			}
			else if(pwdVal.indexOf(';') > -1) //assuming that the semicolon seperates password and the rest of data.
			{
				int afterPwdLength = pwdVal.indexOf(';');
				if(afterPwdLength < pwdVal.length())
				{
					String afterPwd = pwdVal.substring(afterPwdLength + 1);
					retStr = remaining + afterPwd;
				}
				else if(afterPwdLength == pwdVal.length())
					retStr = remaining;
			}
			else
			{
				retStr = remaining;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retStr;
	}
	
	/**
	 * "-" counts as local, so a missing address is never sent to getMaskedIP; null returns false.
	 */
	private boolean checkIsIpLocalhost(String ip)
	{
		if(ip == null)
			return false;
		
		if((ip.equalsIgnoreCase("localhost")) || (ip.startsWith("127.")) || (ip.equals("0:0:0:0:0:0:0:1")) || ip.equals("-") || ip.equals("::1"))
			return true;
		
		return false;
	}

}

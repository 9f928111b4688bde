/*
 * Turns the profiler records that a WinBtmTransTest keeps per transaction into delimited detail
 * rows and uploads them table by table. The four status handlers each take the list stored under
 * one call-status key and pass it to processRequestDetails, which splits the URL, fills the time
 * zone, looks up location through getLocationDetails, masks IP addresses and query parameters and
 * adds one line per request; the handler then calls uploadResults. Slow_urls_avg_time_dd instead
 * walks every list of the transaction and parses each record's point-cut string into exception,
 * SQL and HTTP call parts, writing a self row plus detail rows for up to six further tables.
 * Hashing switches, read from an ini file whenever an instance is constructed, and three static
 * hash caches shared by all instances decide whether long SQL and exception text is sent in full
 * or as a hash. Masking flags live in instance fields that each status handler reloads from the
 * test's settings before building rows.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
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
 * Instance state (obj, uploadStatus and the three mask flags) is overwritten by the public
 * handlers on each call, so values left by one call carry into the next wherever a handler does
 * not reset them; Slow_urls_avg_time_dd, for example, never touches the mask flags.
 */
public class WinBtmTransTest_DD extends EgTest_DD 
{
	/**
	 * Holds the result of the most recent uploadResults call only; in Slow_urls_avg_time_dd
	 * several uploads run in turn, so afterwards it reflects just the last table sent.
	 */
	boolean uploadStatus=false;
	/**
	 * Assigned from the egTest argument at the start of every public handler and then read for
	 * profilerUrlsDDHash, the settings object, the thresholds and the agentless flag.
	 */
	private WinBtmTransTest obj =null;
	/**
	 * Keys of the per-transaction Hashtable whose values are lists of WinProfilerData. Each status
	 * handler reads exactly one of these keys, while Slow_urls_avg_time_dd reads every key
	 * present. Hashtable compares keys with equals, so these separate String objects match equal
	 * literals.
	 */
	private static final String HEALTHY_CALL = new String("226");
	private static final String SLOW_CALL = new String("100");
	private static final String ERROR_CALL = new String("102");
	private static final String I_StalledCall = new String("101");	// Defined for internal use only

	/**
	 * givenFormat parses local times that end in a zone name; utcFormat prints the same pattern
	 * without a zone and is switched to UTC in the constructor. Both are static and shared by
	 * every instance.
	 */
	private static SimpleDateFormat givenFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
	private static SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * Static switches loaded from the DATA_HASHING section of the ini file by
	 * updateStringHashingSettings; they start false and that method only ever sets them to true.
	 */
	private static boolean doSQLStringHashing = false;
	private static boolean doExceptionStringHashing = false;
	/**
	 * When false, HTTP call sections are copied verbatim into the point-cut result string; when
	 * true they are parsed into separate Call_per_minutes rows instead.
	 */
	private static boolean doRemoteCallExternal = false;
	/**
	 * Capacity hint for the three caches and also the size at which Slow_urls_avg_time_dd clears
	 * and replaces a cache once its processing loop has finished.
	 */
	private static final int MAX_SIZE = 10000;
	/**
	 * Static caches mapping a hash to the period in which it was first sent: query hashes,
	 * exception-message hashes and full exception-string hashes. A hash missing from its map
	 * produces a row carrying the full text. Because these are WeakHashMaps, an entry can be
	 * dropped by the garbage collector once no strong reference to its key string remains, after
	 * which the same text is sent again.
	 */
	private static Map queryWeakHashMap = new WeakHashMap(MAX_SIZE);
	private static Map exceptionWeakHashMap = new WeakHashMap(MAX_SIZE);
	private static Map stacktraceWeakHashMap = new WeakHashMap(MAX_SIZE);
	
    /**
     * Copied from WinSettings by each status handler just before processRequestDetails reads them;
     * when the settings object is null they keep whatever values the previous call left.
     */
    private boolean publicIPMaskFlag = false;
    private boolean privateIPMaskFlag = false;
    private boolean urlParamsMaskFlag = false;
    
	/**
	 * Each new instance resets the shared UTC format's zone and rereads the hashing switches from
	 * the ini file.
	 */
	public WinBtmTransTest_DD(String sName) 
	{
		super(sName) ;
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		updateStringHashingSettings();
	}

	/**
	 * Builds one output line per WinProfilerData in aList and queues it with addLine; the calling
	 * handler performs the upload. Null entries are skipped. An exception in any entry is printed
	 * and ends the loop, while lines already added for earlier entries stay queued.
	 */
	private void processRequestDetails(ArrayList aList, String slowThreshold, String stalledThreshold, boolean isAgentless, String geoFile) {
		
		// A null or empty list only prints a message and adds no lines.
		if (aList == null || aList.size() == 0) {
            System.out.println("aList is null");
                return;
		}

		try {
			int aListSize = aList.size();

			for (int i=0; i < aListSize; i++) {

				WinProfilerData profilerData = (WinProfilerData)aList.get(i);
						if (profilerData == null)
							continue;
				String urlstr   = profilerData.getSiteUrl();
				String siteUrl  = urlstr;
				String queryStr = "-";
				// Splits at the first '?': "/shop/cart.aspx?id=7&x=1" gives siteUrl
				// "/shop/cart.aspx" and queryStr "id=7&x=1"; with no '?' the whole URL is the site
				// URL and the query column is "-".
				int queryIdx = urlstr.indexOf('?');

				if (queryIdx != -1) 
				{
					queryStr = urlstr.substring(queryIdx+1);
					siteUrl = urlstr.substring(0,queryIdx);
				}

				String callStack= profilerData.getCallStack();
				String timeStamp= profilerData.getTimeStamp();
				String threadCount = profilerData.getCurrentNode();
				// getCurrentNode is dereferenced here, so a null node value throws and, through
				// the outer catch, stops processing of the rest of the list.
				if (threadCount.equals("-")) {
					threadCount = "1";
				} else { 
					threadCount = profilerData.getCurrentNode();
				}
				// Device type "228" is written as ASP and "229" as WCF; any other value leaves the
				// application type column at "-".
				String devType = profilerData.getDevType();
				String applnType = "-";
				if (devType.equals("228")) {
					applnType = "ASP";
				}else if (devType.equals("229")){
					applnType = "WCF";
				} 

				String timeZoneStr = profilerData.getTimeZone();

				// check for timezone, if not available get the current timezone
				if(!isAgentless){
					if(timeZoneStr == null || timeZoneStr.trim().length() == 0 || timeZoneStr.trim().equals("-")){
						timeZoneStr = new SimpleDateFormat("z", Locale.US).format(new Date());
					}
				}
				
				String callDateTimeUTC = profilerData.getRequestTimeUTC();
				String method = "Web";
				String threadNode = profilerData.getCurrentNode();
				// A node id containing ".A." marks the row as "Thread" instead of "Web"; a null
				// node leaves "Web".
				if(threadNode != null && threadNode.indexOf(".A.") > -1){
					method = "Thread";
				}
				String country = "-";
				String countryCode = "-";
				String region = "-";
				String position = "-";
				
            	
				String hostIp   = profilerData.getHostIp();

				// The host address is normalised before the location lookup and before masking, so
				// geolocation always works on the unmasked address.
				hostIp = formatIpAddress(hostIp);
                
				// getLocationDetails always returns four entries (country name, country code, city
				// name, position), so the size check passes; the third entry, the city name, goes
				// into the column labelled region here, while the column labelled city is written
				// as "-".
				ArrayList coutryCityDetails = getLocationDetails(hostIp,geoFile);
				if(coutryCityDetails != null && coutryCityDetails.size() >= 4){
					country = (String)coutryCityDetails.get(0);
					countryCode = (String)coutryCityDetails.get(1);
					region = (String)coutryCityDetails.get(2);
					position = (String)coutryCityDetails.get(3);
				}
				
				String gatewayIP= profilerData.getGatewayIP();
				gatewayIP = formatIpAddress(gatewayIP);
				// Masking runs only when at least one of the two IP flags is on. Loopback values
				// and "-" are left unchanged; other addresses go through getMaskedIP, which
				// returns "-" when masking is off for that address's class, so the original
				// address is not kept in that case.
				if(publicIPMaskFlag || privateIPMaskFlag){
					// we will be using, IPAddressUtils for validation
					
					String rawClientIP = hostIp;
					if(!checkIsIpLocalhost(hostIp)){
						// do the public & private check
						hostIp = getMaskedIP(hostIp);
					}
					
					// When the gateway address equals the raw client address, the already masked
					// host value is reused, so both columns carry the same result without a second
					// masking call.
					if(!checkIsIpLocalhost(gatewayIP)){
						// do the public & private check
						if(rawClientIP.equals(gatewayIP)){
							// so that we need not mask again
							gatewayIP = hostIp;
						}else{
							gatewayIP = getMaskedIP(gatewayIP);
						}
					}
				}
				
				// Mask the URL query parameters.
				if(urlParamsMaskFlag){
					// The helper receives the query in "?id=7" form, and everything up to and
					// including the first '?' in its output is cut off again, so the column never
					// starts with '?'; a query of "-" is left as it is.
					if(queryStr != null && !queryStr.equalsIgnoreCase("-")){
						StringBuilder sb = new StringBuilder();
						sb.append("?");
						sb.append(queryStr);
						queryStr = UrlParamMaskHelper.maskURLParams(sb.toString());
						int indexvalue = queryStr.indexOf("?");
						if(indexvalue > -1){
							queryStr = queryStr.substring((indexvalue + 1));
						}
					}
				}
				// The concatenation order is the row layout: every value is followed by fieldSep
				// except the final UTC call time. The three constant "-5.0" values and the literal
				// "-" placeholders hold their column positions, so inserting, removing or moving
				// any value shifts every column after it.
				addLine(profilerData.getRequestId() + fieldSep
                		+ threadNode + fieldSep /* to properly group instances */
                		+ "-" + fieldSep /* communication port */
                		+ profilerData.getSiteName() + fieldSep /* client name */
                		+ timeStamp + fieldSep 
                		+ profilerData.getThreadGuid() + fieldSep /* globalInstance */
                		+ siteUrl + fieldSep
                		+ profilerData.getTimeElapsed() + fieldSep
                		+ timeZoneStr + fieldSep /* timeZone */
                		+ hostIp + fieldSep /* IP Address */
                		+ method + fieldSep
                		+ applnType + fieldSep
                		+ slowThreshold + fieldSep
                		+ stalledThreshold + fieldSep
                		+ queryStr + fieldSep
                		+ profilerData.getSessionId() + fieldSep			// Session Id 
	                    + profilerData.getsThreadIdentifier() + fieldSep 			// thread id 
	                    + profilerData.getDeviceName() + fieldSep 						// Device Name
	                    + profilerData.getOsName() + fieldSep							// OS Name
	                    + profilerData.getBrowserName() + fieldSep 						// Browser Type
	                    + profilerData.getUrlRefferer() + fieldSep 						// Url refferer
	                    + country +	fieldSep		// country
	                    + "-" +	fieldSep			// city
	                    + position + fieldSep		// position
	                    + callStack + fieldSep
	                    + profilerData.getPreProcessorTime() + fieldSep
	                    + profilerData.getUrlRequestType() + fieldSep
	                    + profilerData.getResponseCode() + fieldSep
	                    + profilerData.getCookies() + fieldSep
	                    + profilerData.getHeader() + fieldSep	// HTTP Headers
	                    + profilerData.getUserName() + fieldSep // UserName
	                    + profilerData.getBusinessContext() + fieldSep	// BusinessProcess Context
	                    + "-5.0" + fieldSep		// fixed placeholder values
	                    + "-5.0" + fieldSep
	                    + "-5.0" + fieldSep
	                    + profilerData.getUserAgent() + fieldSep
	                    + profilerData.getBrowserVersion() + fieldSep	// BrowserVersion
						+ region + fieldSep
						+ countryCode + fieldSep
						+ gatewayIP	+ fieldSep
						+ profilerData.getExceptionName() + fieldSep	//Adding exception name
						+ "-"  + fieldSep							// Internal URLs
               			+ callDateTimeUTC 					// Call_Time UTC
			
				);
			} // end of for loop
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a list of country name, country code, city name and "latitude,longitude", each "-"
	 * when unknown. The source list is read at indices 0, 2, 3, 4 and 5 (index 1 is not used) and
	 * only when it has at least six entries.
	 */
	private ArrayList getLocationDetails(String ipAddress, String geoFile){
		ArrayList resultList = new ArrayList();
		String cityName = "-";
		String countryCode = "-";
		String countryName = "-";
		String position = "-";
		ArrayList coutryCityDetails = null;
		try{
			// A new GeoLocalXmlFile is built from geoFile on each call, which from
			// processRequestDetails means once per processed request.
			GeoLocalXmlFile getCountryCityInfo = new GeoLocalXmlFile(geoFile);
			ArrayList xmlLocDetails = getCountryCityInfo.getLocation(ipAddress);	
			boolean flag = getCountryCityInfo.isDefault(xmlLocDetails);
			// fall back to the geo location lookup when the local file has no usable entry for the IP
			if ((xmlLocDetails == null || xmlLocDetails.size() < 6) && flag) {
				GeoLocationInfo getCountryCityInfoTemp = GeoLocationInfo.getInstance();
				ArrayList ipArrList = new ArrayList();
				ipArrList.add(ipAddress);
				// The shared GeoLocationInfo instance is given a one-element list holding this
				// address before it is asked for that same address.
				getCountryCityInfoTemp.setIPAddresses(ipArrList);
				coutryCityDetails = getCountryCityInfoTemp.getGeoLocationDetails(ipAddress);
			}else if(xmlLocDetails != null && xmlLocDetails.size() > 0) {
				coutryCityDetails = xmlLocDetails;
			}

			if (coutryCityDetails != null && coutryCityDetails.size() >= 6) {
				countryName = (String)coutryCityDetails.get(0);
				countryCode = (String) coutryCityDetails.get(2);
				cityName = (String)coutryCityDetails.get(3);
				String latitude = (String)coutryCityDetails.get(4);
				String longitude = (String)coutryCityDetails.get(5);
				// Latitude "12.9" and longitude "77.6" give the position "12.9,77.6".
				position = latitude + "," + longitude;
			}
		}catch(Exception e){
			// Values assigned before an exception are kept and the rest stay "-"; the four-entry
			// list is still returned.
			System.out.println(" {} Exception while getting Country, Location, Position Details from IP !!.. so set the default value... {} " + e );
		}
		resultList.add(countryName);
		resultList.add(countryCode);
		resultList.add(cityName);
		resultList.add(position);
		return resultList;
	}


	/**
	 * Parses a local time in "dd/MM/yyyy HH:mm:ss z" form and prints the same instant in UTC
	 * without a zone suffix. Null, blank, "-" or "null" give "-", and a parse failure prints the
	 * stack trace and also yields "-".
	 */
	private String convertToUtc(String localTime) {
		String utcTime = "-";
		try {
			if(localTime == null) return utcTime;

			localTime = localTime.trim();
			if (localTime.length() == 0 || localTime.equals("-") || localTime.equals("null"))
				return utcTime;

			Date localtTimeObj = givenFormat.parse(localTime);
			utcTime = utcFormat.format(localtTimeObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return utcTime;
	}

	/**
	 * Private method for mask and return public or private IP based on set configuration ....
	 * @param ipAddr - Public or Private IP
	 * @return "-" Or  Public/Private IP
	 */
	private String getMaskedIP(String ipAddr){
		String maskedIp = "-";
		try{
			if(ipAddr == null) return maskedIp;

			ipAddr = ipAddr.trim();
			if(ipAddr.length() == 0 || ipAddr.equalsIgnoreCase("-") || ipAddr.equalsIgnoreCase("null"))
				return maskedIp;


			// Validate the IP address
			boolean isPublic = IPAddressUtils.isValidPublicIp(ipAddr,false);

			// Precedence groups this as (public and public masking on) or (not public and private
			// masking on). In any other case the method returns "-"; a private address with only
			// public masking enabled, for instance, becomes "-".
			if(isPublic && publicIPMaskFlag || ! isPublic && privateIPMaskFlag){
				// The address class is passed to the helper as two complementary booleans,
				// !isPublic first and isPublic second.
				maskedIp = IPAddressMaskHelper.maskIPAddress(ipAddr, !isPublic, isPublic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maskedIp;

	}

	/**
	 * Handles the healthy call status: finds the transaction, refreshes the mask flags, reads the
	 * thresholds, queues one line per request under HEALTHY_CALL and uploads them to tableName. An
	 * early return (no transaction entry or no list for the key) skips the upload entirely,
	 * whereas an exception in the first block is logged and the upload still runs.
	 */
	public void Healthy_percentage_dd(String tableName, String className, String extraInfo,
					String machine, String processid,
					String startTime,
					String urlName, String days, String period, String servers, EgTest egTest){

		try{
			obj = (WinBtmTransTest)egTest ;
			String selectedTxnName = urlName;
			// The leading "+" is removed only for the lookups, so "+checkout" is looked up as
			// "checkout"; the original urlName is still what uploadResults receives.
			if(urlName.startsWith("+")){
				selectedTxnName = selectedTxnName.substring(1);
			}
			Hashtable successHT =(Hashtable) obj.profilerUrlsDDHash.get(selectedTxnName);
			if(successHT == null || successHT.size() == 0 ){
				return;
			}
			// Get IP Address Mask Flag
			WinSettings winSettings = obj.getSettingsObject();
			if(winSettings != null){
				 publicIPMaskFlag = winSettings.isPublicIpMaskEnabled();
				 privateIPMaskFlag = winSettings.isPrivateIpMaskEnabled();
				 // Add flag for URL mask flag..
				 urlParamsMaskFlag = winSettings.isUrlMaskEnabled();
			}
			// Thresholds are looked up per transaction and written unchanged into every row this
			// call produces.
			String slowThreshold = obj.getThreshold(selectedTxnName, "SlowThreshold");
			String stalledThreshold = obj.getThreshold(selectedTxnName, "StalledThreshold");
			ArrayList aList = (ArrayList)successHT.get(HEALTHY_CALL);	// Key is Call Status
			if(aList == null || aList.size() == 0){
				return;
			}
			// The machine argument arrives in processRequestDetails as its geoFile parameter,
			// which getLocationDetails opens with GeoLocalXmlFile.
			processRequestDetails( aList,  slowThreshold,  stalledThreshold, obj.isAgentlessComponent(),machine);
		}catch (Exception e){
			logToErrorFile("Error", "Exception poplulating Healthy_percentage_dd");
		}
		try{
			uploadStatus = uploadResults(tableName, className, machine, processid, startTime, urlName,days,period,servers);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Follows the same steps as Healthy_percentage_dd but for the list under SLOW_CALL; an upload
	 * failure here is logged without printing the stack trace.
	 */
	public void Slow_percentage_dd(String tableName, String className, String extraInfo,
					String machine, String processid,
					String startTime,
					String urlName, String days, String period, String servers, EgTest egTest ){

		try{
			obj = (WinBtmTransTest)egTest ;
			String selectedTxnName = urlName;
			if(urlName.startsWith("+")){
				selectedTxnName = selectedTxnName.substring(1);
			}
			Hashtable successHT =(Hashtable) obj.profilerUrlsDDHash.get(selectedTxnName);
			if(successHT == null || successHT.size() == 0 ){
				return;
			}
			// Get IP Address Mask Flag
			WinSettings winSettings = obj.getSettingsObject();
			if(winSettings != null){
				 publicIPMaskFlag = winSettings.isPublicIpMaskEnabled();
				 privateIPMaskFlag = winSettings.isPrivateIpMaskEnabled();
				// Add flag for URL mask flag..
				 urlParamsMaskFlag = winSettings.isUrlMaskEnabled();
			}
			String slowThreshold = obj.getThreshold(selectedTxnName, "SlowThreshold");
			String stalledThreshold = obj.getThreshold(selectedTxnName, "StalledThreshold");
			ArrayList aList = (ArrayList)successHT.get(SLOW_CALL);
				if(aList == null || aList.size() == 0){
				return;
			}
			processRequestDetails( aList,  slowThreshold,  stalledThreshold, obj.isAgentlessComponent(),machine);
		}catch (Exception e){
			logToErrorFile("Error", "Exception poplulating Slow_percentage_dd");
		}
		try{
			uploadStatus = uploadResults(tableName, className, machine, processid, startTime, urlName,days,period,servers);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Follows the same steps as Healthy_percentage_dd for the list under ERROR_CALL; a failure
	 * while building rows prints the stack trace before logging, and an upload failure is only
	 * logged.
	 */
	public void Error_percentage_dd(String tableName, String className, String extraInfo,
					String machine, String processid,
					String startTime,
					String urlName, String days, String period, String servers, EgTest egTest ){

		try{
			obj = (WinBtmTransTest)egTest ;
			String selectedTxnName = urlName;
			if(urlName.startsWith("+")){
				selectedTxnName = selectedTxnName.substring(1);
			}
			Hashtable successHT =(Hashtable) obj.profilerUrlsDDHash.get(selectedTxnName);
			if(successHT == null || successHT.size() == 0 ){
				return;
			}
			// Get IP Address Mask Flag
			WinSettings winSettings = obj.getSettingsObject();
			if(winSettings != null){
				 publicIPMaskFlag = winSettings.isPublicIpMaskEnabled();
				 privateIPMaskFlag = winSettings.isPrivateIpMaskEnabled();
				// Add flag for URL mask flag..
				 urlParamsMaskFlag = winSettings.isUrlMaskEnabled();
			}
			String slowThreshold = obj.getThreshold(selectedTxnName, "SlowThreshold");
			String stalledThreshold = obj.getThreshold(selectedTxnName, "StalledThreshold");
			ArrayList aList = (ArrayList)successHT.get(ERROR_CALL);
				if(aList == null || aList.size() == 0){
				return;
			}
							processRequestDetails( aList,  slowThreshold,  stalledThreshold, obj.isAgentlessComponent(),machine);
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception poplulating Error_percentage_dd");
		}
		try{
			uploadStatus = uploadResults(tableName, className, machine, processid, startTime, urlName,days,period,servers);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Follows the same steps as Healthy_percentage_dd for the list under I_StalledCall, printing
	 * stack traces for failures in both the row-building and upload blocks.
	 */
	public void Stalled_percentage_dd(String tableName, String className, String extraInfo,
					String machine, String processid,
					String startTime,
					String urlName, String days, String period, String servers, EgTest egTest ){

		try{
			obj = (WinBtmTransTest)egTest ;
			String selectedTxnName = urlName;
			if(urlName.startsWith("+")){
				selectedTxnName = selectedTxnName.substring(1);
			}
			Hashtable successHT =(Hashtable) obj.profilerUrlsDDHash.get(selectedTxnName);
			if(successHT == null || successHT.size() == 0 ){
				return;
			}
			// Get IP Address Mask Flag
			WinSettings winSettings = obj.getSettingsObject();
			if(winSettings != null){
				 publicIPMaskFlag = winSettings.isPublicIpMaskEnabled();
				 privateIPMaskFlag = winSettings.isPrivateIpMaskEnabled();
				// Add flag for URL mask flag..
				 urlParamsMaskFlag = winSettings.isUrlMaskEnabled();
			}
			String slowThreshold = obj.getThreshold(selectedTxnName, "SlowThreshold");
			String stalledThreshold = obj.getThreshold(selectedTxnName, "StalledThreshold");
			ArrayList aList = (ArrayList)successHT.get(I_StalledCall);
				if(aList == null || aList.size() == 0){
				return;
			}
							processRequestDetails( aList,  slowThreshold,  stalledThreshold, obj.isAgentlessComponent(),machine);
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception poplulating Stalled_percentage_dd");
		}
		try{
			uploadStatus = uploadResults(tableName, className, machine, processid, startTime, urlName,days,period,servers);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

/*-----------------------------------------------------------------------------------------------------------------*/
// Point cut details (exceptions, SQL and remote calls) of the URL requests

	public void Slow_urls_avg_time_dd(String tableName, String className, String extraInfo,
					String machine, String processid,
					String startTime,
					String urlName, String days, String period, String servers, EgTest egTest ){
		
		// Separator nesting inside the point-cut string: calls are split by "~#*", a call's header
		// from its records by "[~v*]", records by "|~|" and a record's fields by "[V]". For
		// example "SQL[H]db1[P]1433[T]OLEDB[I]main[~v*]r1|~|r2~#*12.5~#*3.0" holds one SQL call
		// with two records followed by the response in and out values.
		String fieldSeparator = "|~|";	// column separator inside Point Cut field
		String sqlTokens = "[~v*]";	// separates the call details from the call records inside Point Cut
		String callTokens = "~#*";	// separator between the calls inside Point Cut
		
		// Output batches, each uploaded to its own table after all records are processed:
		// selfInstances to tableName, sqlInstances to Slow_sql_avg_time, sqlEntryPts to
		// Slow_sql_count, errUrls to Error_urls_avg_time, sqlQueries (full exception strings) to
		// Error_call_per_minutes, errEntryPts to Entry_err_calls_per_min and remCallInstances to
		// Call_per_minutes.
		final ArrayList selfInstances = new ArrayList();
		final ArrayList sqlInstances = new ArrayList();
		final ArrayList sqlQueries = new ArrayList();
		final ArrayList sqlEntryPts = new ArrayList();
		final ArrayList errUrls = new ArrayList();
		final ArrayList errEntryPts = new ArrayList();
		final ArrayList remCallInstances = new ArrayList();
		
		try{
			obj = (WinBtmTransTest)egTest ;
			String selectedTxnName = urlName;
			if(urlName.startsWith("+")){
				selectedTxnName = selectedTxnName.substring(1);
			}
			// Unlike the status handlers this one walks every status list of the transaction and
			// refreshes no IP or URL mask flags; only SQL masking is read from the settings.
			Hashtable newWinHT =(Hashtable) obj.profilerUrlsDDHash.get(selectedTxnName);
			if(newWinHT == null || newWinHT.size() == 0 ){
				return;
			}

			boolean isSqlMaskingEnabled = false;
		    WinSettings settings = obj.getSettingsObject();
		    if (settings != null) {
		    	isSqlMaskingEnabled = settings.isSqlMaskEnabled();
		    }
		    
			// Hashtable enumeration order is unspecified, so rows from different status lists are
			// produced in no fixed order.
			Enumeration keySet = newWinHT.keys();
			while (keySet.hasMoreElements()) {
				String pcApp = (String) keySet.nextElement();
				if (pcApp == null) continue;
			
				ArrayList aList = (ArrayList)newWinHT.get(pcApp);
				if(aList == null || aList.size() == 0) {
					continue;
				}
			
		        int aListSize = aList.size();
		        for (int i = 0; i < aListSize; i++ ) {
		        	WinProfilerData profilerData = (WinProfilerData)aList.get(i);
		        	if (profilerData == null)
		        		continue;

		        	String pcData = profilerData.getDBData();
		            // A record whose point-cut data is null, empty or "-" produces no rows at all,
		            // not even a self row.
		            if (pcData == null || pcData.compareTo("-") == 0 || pcData.compareTo("") == 0) {
		            	System.out.println("WinBtmTransTest_DD: No point cut information"); 
		            	continue;
		            }
		            
		        	String callDateTimeUTC = profilerData.getTimeStamp(); 
		        	String dbType = "Web";
		        	String guidTimestamp  = profilerData.getCurrentNode();
		        	String requestId = profilerData.getRequestId();

					// selfGuId is the hash of the first four columns (time stamp, request id,
					// "Web", node), each followed by fieldSep, taken before anything else is
					// appended. The same value starts every hashed SQL, exception and HTTP row,
					// and sb keeps growing afterwards into the self row itself.
					StringBuilder sb = new StringBuilder();
				    sb.append(callDateTimeUTC).append(fieldSep);
				    sb.append(requestId).append(fieldSep);
				    sb.append(dbType).append(fieldSep);
				    sb.append(guidTimestamp).append(fieldSep);
				    String selfGuId = HashUtilities.getHashOutput(sb.toString());
		        	
		        	StringBuilder pcDataStr = new StringBuilder(); 
		        	String resultStr = ""; 
		        	
					double srvRespIn = -5.0;
					double srvRespOut = -5.0;
					
					// With three or more sections the last two are parsed as server response in
					// and out and left out of the call loop: sections [sqlPart, exPart, "12.5",
					// "3.0"] give 12.5 and 3.0 and two calls processed. With one or two sections
					// both values stay -5.0 and every section is treated as a call. A null result
					// adds no self row for the record.
					ArrayList callSections = WinBtmTransTest.myTokenizer(pcData, callTokens);
					if (callSections != null) {
						// The last two sections hold the server response in and out values
			        	int callSectionsCnt = callSections.size();
			        	if (callSections.size() >= 3) {
					        int tokens = callSectionsCnt-2;
					        int resIdx = callSectionsCnt-1;
					        srvRespIn = WinBtmTransTest_DD.this.getDoubleValueOfString((String)callSections.get(tokens));
					        srvRespOut = WinBtmTransTest_DD.this.getDoubleValueOfString((String)callSections.get(resIdx));
					        callSectionsCnt = callSectionsCnt -2;
			        	}							

						for (int t = 0; t < callSectionsCnt; t++) {
							String callParamsStr = (String)callSections.get(t);
							if (callParamsStr == null || callParamsStr.length() == 0)
								continue;

				            if (callParamsStr.startsWith("EXCEPTION")) {
				            	// An exception section without the "[~v*]" separator is dropped
				            	// entirely instead of being copied through.
				            	int sepIdx = callParamsStr.indexOf(sqlTokens);
				            	if(sepIdx == -1)
				            		continue;
				            	
				            	String callType = callParamsStr.substring(0,sepIdx);
			            		String exceptionList = callParamsStr.substring(sepIdx + sqlTokens.length());	
			            		
						    	pcDataStr = new StringBuilder();
						    	ArrayList fieldSections = WinBtmTransTest.myTokenizer(exceptionList, fieldSeparator);
						    	if(fieldSections == null || fieldSections.size() == 0)
						    		continue;
						    	
						    	// Each record needs at least four "[V]" fields: time, exception
						    	// name, serialize type and details. The details are split at the
						    	// first "?^?" into message and stack trace; without that marker
						    	// both stay "-".
						    	int fieldsCnt = fieldSections.size(); 
						    	for (int iter = 0; iter < fieldsCnt; iter++) {
						    		String record = (String)fieldSections.get(iter);
							    	if (record == null || record.trim().length() == 0)
							    		continue;

							    	ArrayList fields = WinBtmTransTest.myTokenizer(record, "[V]");
							        if (fields == null || fields.size() < 4)
					            		continue;
					            	
					                String timeStampStr = (String) fields.get(0);	
					                String exceptionName = (String) fields.get(1); 	//Errname column
					                String serializeTypeStr = (String) fields.get(2);
					                String exceptionDetails = (String) fields.get(3);

					                String exceptionMsg = "-";
					                String exceptionStackTrace = "-"; 
					    			int msgIdx = exceptionDetails.indexOf("?^?");
					    			if (msgIdx > -1 && msgIdx < exceptionDetails.length()) {
					    				exceptionMsg = exceptionDetails.substring(0, msgIdx);
					    				exceptionStackTrace = exceptionDetails.substring(msgIdx+"?^?".length());
					    			}
		
					    			//reformating the stacktrace..
					    			exceptionStackTrace  = splitEachLineWithSeparator(exceptionStackTrace);
		
					    			
					    			// A blank message becomes "-" and a longer one is capped just
					    			// under 2000 characters; a blank name becomes "Exception"; a
					    			// blank stack trace gets a fixed text, and others are capped
					    			// just under 25000. Name "IOException", message "disk full"
					    			// and trace "S" give the full string "IOException:disk
					    			// full?^?S".
					    			if(exceptionMsg == null || exceptionMsg.trim().length() == 0)
					    				exceptionMsg = "-";
					    			else {
					    				String trmmodStr = truncateStringAboveMaxCharLimit(exceptionMsg, 2000); 
					    				exceptionMsg = trmmodStr;
					    			}
					    			
					    			if(exceptionName == null || exceptionName.trim().length() == 0)
					    				exceptionName = "Exception";

					    			if (exceptionStackTrace == null || exceptionStackTrace.trim().length() == 0) {
					    				// exception message will be in format : Exception:NullPointerException?^?No stack trace available
					    				exceptionStackTrace = "No stack trace available";
					    			}else{
					    				String trmmodStr = truncateStringAboveMaxCharLimit(exceptionStackTrace, 25000);
					    				exceptionStackTrace = trmmodStr;
					    			}
					    			String fullExceptionStr = exceptionName + ":"+exceptionMsg + "?^?" + exceptionStackTrace;  
		
		
					    			// In hashing mode the errEntryPts row carries the GUID, the
					    			// type, the time, the serialize type and both hashes, joined
					    			// with fieldSep. The message hash is cached in
					    			// exceptionWeakHashMap with an errUrls row (hash, name,
					    			// message), the full-string hash in stacktraceWeakHashMap with
					    			// a sqlQueries row (hash, full string). Nothing from this
					    			// section goes into resultStr.
					    			if (doExceptionStringHashing) {
					    				String hashedExcptMsg = HashUtilities.getHashOutput(exceptionMsg); 
					    				String hashedStackTrace = HashUtilities.getHashOutput(fullExceptionStr); 
										StringBuilder sb20 = new StringBuilder();
					    				sb20.append(selfGuId).append(fieldSep); 			//GUID	 (internal)
					    				sb20.append("EXCEPTION").append(fieldSep); 			// Point Cut Type (internal)
					    				sb20.append(timeStampStr).append(fieldSep); 		//Time column
					    				sb20.append(serializeTypeStr).append(fieldSep);
					    				sb20.append(hashedExcptMsg).append(fieldSep); 		//Message string Hash value
					    				sb20.append(hashedStackTrace); 						//Full exception string Hash value
					            		
					    				errEntryPts.add(sb20.toString());
					    				
					                    // Add the message and full exception entries that are not cached yet
					    				checkAndUpdateHashInLocalCache(hashedExcptMsg, exceptionWeakHashMap, period, errUrls, exceptionName, exceptionMsg);
					    				checkAndUpdateHashInLocalCache(hashedStackTrace, stacktraceWeakHashMap, period, sqlQueries, fullExceptionStr, null);
					    			} else {
					    				// Non-hashing mode rebuilds each record as
					    				// time[V]name[V]type[V]message?^?full string|~|, so the
					    				// message appears both on its own and inside the full
					    				// exception string.
					    				pcDataStr.append(timeStampStr).append("[V]");
					    				pcDataStr.append(exceptionName).append("[V]");
					    				pcDataStr.append(serializeTypeStr).append("[V]");
					    				pcDataStr.append(exceptionMsg).append("?^?");
					    				pcDataStr.append(fullExceptionStr).append(fieldSeparator);
					    			}
					            }

				    			// The section is re-emitted as "EXCEPTION[~v*]" plus the rebuilt
				    			// records, with the last "|~|" removed and "~#*" appended; when
				    			// every record was skipped it is still emitted as just
				    			// "EXCEPTION[~v*]".
				    			if (!doExceptionStringHashing) {
									StringBuilder ex = new StringBuilder();
				    				ex.append("EXCEPTION").append(sqlTokens); 
				    				ex.append(pcDataStr);
				    				
				    				String exStr = ex.toString();
				    				if (exStr.endsWith(fieldSeparator)) 
				    					exStr = exStr.substring(0,exStr.length()-fieldSeparator.length() ); 
				    				resultStr = resultStr + exStr + callTokens;
				    			}
		
			            	} else if(callParamsStr.startsWith("SQL")) {
				            	pcDataStr = new StringBuilder();
				            	// A SQL section without the "[~v*]" separator produces nothing,
				            	// neither in resultStr nor in any batch.
				            	int sepIdx = callParamsStr.indexOf(sqlTokens);
					            if(sepIdx > -1){
					    			// Details before the separator are tagged with [H], [P], [T] and [I]
					            	String dbDetailsString = callParamsStr.substring(0,sepIdx);	
					            	String dbNameStr = "-";
					            	String strPort = "-";
					            	String strDbType = "-";
					            	String strInstanceName = "-";
					            	
					            	// The header is parsed by tag positions:
					            	// "SQL[H]dbhost/orders[P]1433[T]SqlClient[I]Main" gives name
					            	// "orders" (text after the first '/'), port "1433", type
					            	// "SqlClient" and instance "main". A name with no '/' is cut
					            	// before its first ':' or, failing that, its first ','. A
					            	// value whose neighbouring tags are missing or out of order
					            	// stays "-".
					            	int dbHntagIdx = dbDetailsString.indexOf("[H]");
					            	int dbPortTagIdx = dbDetailsString.indexOf("[P]");
					            	int dbTypeTagIdx = dbDetailsString.indexOf("[T]");
					            	int dbInstNameTagIdx = dbDetailsString.indexOf("[I]");
					            	if (dbHntagIdx > -1 && dbPortTagIdx > -1 && dbPortTagIdx > dbHntagIdx) {
					            		dbNameStr = dbDetailsString.substring(dbHntagIdx + 3, dbPortTagIdx);
					            		if (dbNameStr != null && dbNameStr.trim().length() > 0) {
					            			// remove the forward slash /
					            			dbNameStr = dbNameStr.trim();
					            			if (dbNameStr.indexOf("/") > -1) {
					            				dbNameStr = dbNameStr.substring(dbNameStr.indexOf("/") + 1);
					            			} else if (dbNameStr.indexOf(":") > -1) {
					            				dbNameStr = dbNameStr.substring(0, dbNameStr.indexOf(":"));
					            			} else if (dbNameStr.indexOf(",") > -1) {
					            				dbNameStr = dbNameStr.substring(0, dbNameStr.indexOf(","));
		            						}
					            		}
					            	}
					            	if (dbTypeTagIdx > -1 && dbPortTagIdx > -1 && dbPortTagIdx < dbTypeTagIdx) {
					            		strPort = dbDetailsString.substring(dbPortTagIdx + 3, dbTypeTagIdx);
					            	}
					            	if (dbTypeTagIdx > -1 && dbInstNameTagIdx > -1 && dbTypeTagIdx < dbInstNameTagIdx) {
					            		strDbType = dbDetailsString.substring(dbTypeTagIdx + 3, dbInstNameTagIdx);
					            	}	            	
					            	if (dbInstNameTagIdx > -1 && dbInstNameTagIdx < dbDetailsString.length()) {
					            		strInstanceName = dbDetailsString.substring(dbInstNameTagIdx + 3);
					            	}
						            
						            // The instance name is trimmed and lower-cased, so "Main " and
						            // "main" are the same instance; a blank value becomes "-". The
						            // port is not trimmed.
						            if (strInstanceName == null || strInstanceName.trim().length() == 0) {
						            	strInstanceName = "-";
						            } else {
						            	strInstanceName = strInstanceName.trim().toLowerCase();
						            }
						            
					            	// For OLEDB the database name is reduced to the last token
					            	// after splitting on a backslash, or on '/' when there is no
					            	// backslash, so "HOST\SQLEXPRESS" becomes "SQLEXPRESS"; a
					            	// blank last token becomes "-".
					            	if (strDbType.equalsIgnoreCase("OLEDB")) {
					    				String token = "\\";
					    				if (dbNameStr.indexOf("\\") > -1)
						            		token = "\\";
										else if (dbNameStr.indexOf("/") > -1)
						            		token = "/";
						            	ArrayList tmpFields = WinBtmTransTest.myTokenizer(dbNameStr, token);
						            	if(tmpFields != null && tmpFields.size() > 0) {
							            	int len = tmpFields.size();
							            	dbNameStr = (String)tmpFields.get(len-1);
							            	if(dbNameStr == null || dbNameStr.trim().length() == 0) 
							            		dbNameStr = "-";
						            	}
					            	}
					            	// Only non-hashing mode re-emits the header into resultStr; in
					            	// hashing mode the header values go into each sqlEntryPts row
					            	// instead.
					            	if (!doSQLStringHashing) {
										pcDataStr.append("SQL").append("[H]");
						            	pcDataStr.append(dbNameStr).append("[P]");
						            	pcDataStr.append(strPort).append("[T]");
						            	pcDataStr.append(strDbType).append("[I]");
						            	pcDataStr.append(strInstanceName).append(sqlTokens);
					            	}

					            	String queryList = callParamsStr.substring(sepIdx+sqlTokens.length());	
					            	ArrayList fieldSections = WinBtmTransTest.myTokenizer(queryList, fieldSeparator);
					            	if(fieldSections != null || fieldSections.size() != 0) {
						            	int fieldsCnt = fieldSections.size();
						            	for (int iter = 0; iter < fieldsCnt; iter++) {
						            		String record = (String)fieldSections.get(iter);
								            if (record == null || record.trim().length() == 0)
								                continue;
						            		// Each record needs six "[V]" fields: start time, end
						            		// time, method with signature, execution method name,
						            		// class name and parameters, the last holding the
						            		// query or connection text.
						            		ArrayList fields = WinBtmTransTest.myTokenizer(record, "[V]");
							            	if (fields == null || fields.size() < 6)
							            		continue;
							            	
						                    String callStartTime = (String) fields.get(0);	
						                    String endTime = (String) fields.get(1);
						                    String methodNameWithSign = (String) fields.get(2);
						                    String executionMethodName = (String) fields.get(3);
						                    String callClassName = (String) fields.get(4);
						                    String params = (String) fields.get(5);
						                    
							            	// A blank execution method name becomes "-" and the
							            	// value is then capped just under 2048 characters.
							            	if (executionMethodName == null || executionMethodName.length() == 0)
						            			executionMethodName = "-";
							            	
						            	    // Truncate the executionMethodName --> Max 2048
						            		executionMethodName = truncateStringAboveMaxCharLimit(executionMethodName, 2048);
						            		
						            		// Check for params based on MethodName.. 

						                	if(params == null || params.length() == 0) {
						                		params = "-";	
						                	} else {
								                // For a "Connection String" call the password part
								                // is cut out by removePwdStr, keeping the original
								                // text if that returns blank, so
								                // "Server=s;Password=p;Database=d" becomes
								                // "Server=s;Database=d". Otherwise, with SQL masking
								                // on, the third element of the maskAndParseSQL
								                // result replaces the text when the list has at
								                // least three entries.
								                if(methodNameWithSign.equalsIgnoreCase("Connection String")){
													String filterString = removePwdStr(params);
								 					if(filterString != null && filterString.trim().length() > 0)
								 						params = filterString;
							                	} else if(isSqlMaskingEnabled){ 
								                	//  Do sql masking ...  
							                		List maskedQueryTokenList = QueryMaskHelper.maskAndParseSQL(params);
								                	if(maskedQueryTokenList != null && maskedQueryTokenList.size() >= 3){
								                		params = (String) maskedQueryTokenList.get(2);
								                		if(params == null || params.trim().length() == 0) {
								                			params = "-";
								                		}
								                	}                   		
							                	}
						                	}				            		
						            	    // Truncate the exceution command --> Max 8000
						            		params = truncateStringAboveMaxCharLimit(params, 8000);
						            		
											if (!doSQLStringHashing) {
							                    pcDataStr.append(callStartTime).append("[V]");
							                    pcDataStr.append(endTime).append("[V]");
							                    pcDataStr.append(methodNameWithSign).append("[V]");
							                    pcDataStr.append(executionMethodName).append("[V]");
							                    pcDataStr.append(callClassName).append("[V]");
							                    pcDataStr.append(params).append(fieldSeparator); 
						            		} else {
						            			// Hashing mode sends the query hash instead of the
						            			// text in the sqlEntryPts row. queryWeakHashMap
						            			// keeps the period of first sighting: an unseen hash
						            			// adds "hash, query" to sqlInstances, a hash stored
						            			// under another period adds "hash, -", the same
						            			// period adds nothing. The stored period is never
						            			// updated, so a hash first seen in P1 yields a
						            			// "hash, -" row in every later period.
						            			String hashedQuery = HashUtilities.getHashOutput(params); 
						            			String val = (String) queryWeakHashMap.get(hashedQuery);
						            			
						            			StringBuilder sbd1 = new StringBuilder();
						            			if (val == null) {
						            				queryWeakHashMap.put(hashedQuery, period);
							                    	sbd1.append(hashedQuery).append(fieldSep).append(params);
							                    	sqlInstances.add(sbd1.toString());
						            			} else if (!val.equals(period)) {
							                    	sbd1.append(hashedQuery).append(fieldSep).append("-");
							                    	sqlInstances.add(sbd1.toString());
						            			}
												StringBuilder sb1 = new StringBuilder();
						            			sb1.append(selfGuId).append(fieldSep); 	//GUID	 (internal)
						            			sb1.append("SQL").append(fieldSep); 		// Point Cut Type (internal)
						            			sb1.append(dbNameStr).append(fieldSep); // DB name
						            			sb1.append(strPort).append(fieldSep); 	// Port
						            			sb1.append(strDbType).append(fieldSep); // DB type
						            			sb1.append(strInstanceName).append(fieldSep); // Instance name
						            			sb1.append(callStartTime).append(fieldSep);
						            			sb1.append(endTime).append(fieldSep);
						            			sb1.append(methodNameWithSign).append(fieldSep);
						            			sb1.append(executionMethodName).append(fieldSep);
						            			sb1.append(callClassName).append(fieldSep);
						            			sb1.append(hashedQuery);									// Query string Hash value
						            			sqlEntryPts.add(sb1.toString());	
						            		}
							            }

										// In non-hashing mode the header and its records are
										// joined, the trailing "|~|" is dropped and "~#*" is
										// appended before the next call.
										if (!doSQLStringHashing) {
						            		String pcStr = pcDataStr.toString();
						            		// Truncate last occurace of fieldSeparator
						            		if (pcStr.endsWith(fieldSeparator)) 
						            			pcStr = pcStr.substring(0,pcStr.length()-fieldSeparator.length() ); 
											resultStr = resultStr + pcStr + callTokens;
										}
					            	}
					            } 
			            	} else if(callParamsStr.startsWith("HTTP")) {
					            // With doRemoteCallExternal off, the whole HTTP section, separator
					            // included, is copied into resultStr unchanged. With it on, the
					            // [H], [P], [T] and [I] tags give host, port, web method type and
					            // location type exactly as for SQL, and the section becomes one
					            // Call_per_minutes row instead of part of resultStr. An HTTP
					            // section without the separator is dropped.
					            int sepIdx = callParamsStr.indexOf(sqlTokens);
					            if(sepIdx != -1){
					            	String strCallDetails = callParamsStr.substring(0,sepIdx);	
					            	String strRemResp = callParamsStr.substring(sepIdx + sqlTokens.length());	

					            	if(! WinBtmTransTest_DD.this.doRemoteCallExternal) {
					            		resultStr = resultStr + callParamsStr + callTokens;
					            		continue;
					            	}
					            	
					            	String strHost = "-";
					            	String strPort = "-";
					            	String strWebMethodType = "-";
					            	String strLocationType = "-";
					            	
					            	int dbHntagIdx = strCallDetails.indexOf("[H]");
					            	int dbPortTagIdx = strCallDetails.indexOf("[P]");
					            	int dbTypeTagIdx = strCallDetails.indexOf("[T]");
					            	int dbInstNameTagIdx = strCallDetails.indexOf("[I]");
					            	if (dbHntagIdx > -1 && dbPortTagIdx > -1 && dbPortTagIdx > dbHntagIdx) {
					            		strHost = strCallDetails.substring(dbHntagIdx + 3, dbPortTagIdx);
					            		if (strHost != null && strHost.trim().length() > 0) {
					            			// remove the forward slash /
					            			strHost = strHost.trim();
					            			if (strHost.indexOf("/") > -1) {
					            				strHost = strHost.substring(strHost.indexOf("/") + 1);
					            			} else if(strHost.indexOf(":") > -1) {
					            				strHost = strHost.substring(0,strHost.indexOf(":"));
					            			} else if(strHost.indexOf(",") > -1) {
					            				strHost = strHost.substring(0,strHost.indexOf(","));
		            						}
					            		}
					            	}
					            	if (dbTypeTagIdx > -1 && dbPortTagIdx > -1 && dbPortTagIdx < dbTypeTagIdx) {
					            		strPort = strCallDetails.substring(dbPortTagIdx + 3, dbTypeTagIdx);
					            	}
					            	if (dbTypeTagIdx > -1 && dbInstNameTagIdx > -1 && dbTypeTagIdx < dbInstNameTagIdx) {
					            		strWebMethodType = strCallDetails.substring(dbTypeTagIdx + 3, dbInstNameTagIdx);
					            	}	            	
					            	if (dbInstNameTagIdx > -1 && dbInstNameTagIdx < strCallDetails.length()) {
					            		strLocationType = strCallDetails.substring(dbInstNameTagIdx + 3);
					            	}
					            	
					            	ArrayList fields = WinBtmTransTest.myTokenizer(strRemResp, "[V]");
						        	// The response part must hold at least seven "[V]" fields:
						        	// instance name, start, end, method name, class name,
						        	// parameter and result; shorter records add no row.
						        	if (fields == null || fields.size() < 7)
						                continue;
						        	
						        	String instanceName = (String)fields.get(0);
						        	String callStartTime = (String)fields.get(1);
						        	String endTime = (String)fields.get(2);
						        	String methodName = (String)fields.get(3);
						        	String callClassName = (String)fields.get(4);
						        	String param = (String)fields.get(5);
						        	String result = (String)fields.get(6);
			
						        	if (instanceName == null || callStartTime == null || endTime == null)
				            			continue;

				           			// Row layout: GUID, "HTTP", host, port, web method type,
				           			// location type, the seven response fields and a trailing "-"
				           			// column.
				           			StringBuilder rcSb = new StringBuilder();
				           			rcSb.append(selfGuId).append(fieldSep); 		//GUID	 (internal)
				           			rcSb.append("HTTP").append(fieldSep); 	// Point Cut Type (internal)
				           			rcSb.append(strHost).append(fieldSep); // Host
				           			rcSb.append(strPort).append(fieldSep); 	// Port
				           			rcSb.append(strWebMethodType).append(fieldSep); // Web method type
						            rcSb.append(strLocationType).append(fieldSep); // Location type
				           			rcSb.append(instanceName).append(fieldSep);
				           			rcSb.append(callStartTime).append(fieldSep);
				           			rcSb.append(endTime).append(fieldSep);
				           			rcSb.append(methodName).append(fieldSep);
				           			rcSb.append(callClassName).append(fieldSep);
				           			rcSb.append(param).append(fieldSep);
				           			rcSb.append(result).append(fieldSep);
				           			rcSb.append("-");
			
				           			if(rcSb.length() > 0)
				           				remCallInstances.add(rcSb.toString());
					            }
					        } else {
								// Any section type other than EXCEPTION, SQL or HTTP is copied
								// through unchanged.
								resultStr = resultStr + callParamsStr + callTokens;
							}
						}	// End of call sections loop

						// The trailing "~#*" is removed, and an empty result is written as "-" so
						// the column is never empty.
						if (resultStr != null && resultStr.trim().length() != 0) {
							if (resultStr.endsWith(callTokens)) 
								resultStr = resultStr.substring(0,resultStr.length()-callTokens.length());
						} else {
							resultStr = "-";
						}

						// All PC data processed at this point... Populate all PcData into result string
						sb.append(resultStr).append(fieldSep);
						sb.append(srvRespIn).append(fieldSep);
						sb.append(srvRespOut);
						
						if (doExceptionStringHashing || doSQLStringHashing) { 
							sb.append(fieldSep).append(selfGuId);
						}
			            selfInstances.add(sb.toString());
					}
		        } // for each transaction 
			} // End of while loop for PC Code

	        // Check if the cache is getting full.. If yes clear the cache and create a new WeakHashMap object..  
			if(queryWeakHashMap.size() >= MAX_SIZE){
				queryWeakHashMap.clear();
				queryWeakHashMap = new WeakHashMap(MAX_SIZE);
			}
			if(exceptionWeakHashMap.size() >= MAX_SIZE){
				exceptionWeakHashMap.clear();
				exceptionWeakHashMap = new WeakHashMap(MAX_SIZE);
			}
			if(stacktraceWeakHashMap.size() >= MAX_SIZE){
				stacktraceWeakHashMap.clear();
				stacktraceWeakHashMap = new WeakHashMap(MAX_SIZE);
			}

				// Each batch is written with addLine from the last element down, removing as it
				// goes so the list ends empty, and is then uploaded under a fixed table name
				// before the next batch starts; an upload failure is logged and later batches
				// still go out.
				if( sqlInstances != null && sqlInstances.size() > 0) {
					for(int iter = sqlInstances.size()-1; iter >= 0; iter--)
						addLine((String)sqlInstances.remove(iter)); 

					try{
						uploadStatus = uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time", machine,   processid,  startTime, urlName,days,period,servers);
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error","[WinBtmTransTest_DD] Exception while uploading Slow_sql_avg_time()");
					}
				 }

				if( sqlEntryPts != null && sqlEntryPts.size() > 0) {
					for(int iter = sqlEntryPts.size()-1; iter >= 0; iter--)
						addLine((String)sqlEntryPts.remove(iter)); 

					try{
						uploadStatus = uploadResults("Slow_sql_count", "Slow_sql_count", machine,   processid,  startTime, urlName,days,period,servers);
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error","[WinBtmTransTest_DD] Exception while uploading Slow_sql_count()");
					}
				 }

				if( errUrls != null && errUrls.size() > 0) {
					for(int iter = errUrls.size()-1; iter >= 0; iter--)
						addLine((String)errUrls.remove(iter));

					try{
						uploadStatus = uploadResults("Error_urls_avg_time", "Error_urls_avg_time", machine,   processid,  startTime, urlName,days,period,servers);
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error","[WinBtmTransTest_DD] Exception while uploading Error_urls_avg_time()");
					}
				 }

				if( sqlQueries != null && sqlQueries.size() > 0) {
					for(int iter = sqlQueries.size()-1; iter >= 0; iter--) 
						addLine((String) sqlQueries.remove(iter));
					
					try{
						uploadStatus = uploadResults("Error_call_per_minutes", "Error_call_per_minutes", machine,   processid,  startTime, urlName,days,period,servers);
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error","[WinBtmTransTest_DD] Exception while uploading Error_call_per_minutes()");
					}
				}


				if( errEntryPts != null && errEntryPts.size() > 0) {
					for(int iter = errEntryPts.size()-1; iter >= 0; iter--) 
						addLine((String) errEntryPts.remove(iter));
					
					try{
						uploadStatus = uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", machine,   processid,  startTime, urlName,days,period,servers);
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error","[WinBtmTransTest_DD] Exception while uploading Entry_err_calls_per_min()");
					}
				}
				
				// Self rows are added in insertion order with addLine(..., false) and uploaded to
				// the caller's tableName after the SQL and exception batches; this upload runs
				// even when no self rows were added.
				for(int iterSelf = 0; iterSelf < selfInstances.size(); iterSelf++) 
					addLine((String) selfInstances.get(iterSelf), false);

				try{
				uploadStatus = uploadResults(tableName, className, machine,   processid,  startTime, urlName,days,period,servers);
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error","[WinBtmTransTest_DD] Exception while uploading "+ className);
				}

				// Remote-call rows go last to Call_per_minutes; a failure here is logged under the
				// caller's className.
				if(remCallInstances.size() > 0) {	
					for(int iterRcpost = 0; iterRcpost < remCallInstances.size(); iterRcpost++) 
						addLine((String)remCallInstances.get(iterRcpost));
				
					try{
					uploadStatus = uploadResults("Call_per_minutes", "Call_per_minutes", machine,   processid,  startTime,urlName,days,period,servers);
					} catch(Exception e) {
						e.printStackTrace();
						logToErrorFile("Error","[WinBtmTransTest_DD] Exception while uploading "+ className);
					}
				} 
		      } catch(Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","[WinBtmTransTest_DD] Exception occured in "+ className);
		      }
	}
	/**
	 * Inserts the "?^?" separator before each " at " of the stack trace
	 * so that the UI can split the stack trace into its lines.
	 */
	private String splitEachLineWithSeparator(String exceptionStackTrace) {
		// A null or blank trace returns an empty string, which the caller then replaces with its
		// fixed no-trace text; if findAndReplace throws, the original untrimmed input is returned.
		String mngdStackTrace = "";
		
		String stAvoidStr = "?^?";
		String stSepStr = " at ";
		
		try {
			if (exceptionStackTrace != null && exceptionStackTrace.trim().length() > 0) {
				
				mngdStackTrace = WinBtmTransTest_DD.this.findAndReplace(exceptionStackTrace.trim(), stSepStr, stAvoidStr + stSepStr);
			}
		} catch(Exception ex) {
			mngdStackTrace = exceptionStackTrace;
			ex.printStackTrace();
		}
		return mngdStackTrace;
	}


	/**
	 * Truncates the string when it is not shorter than the given length and ends it with "...".
	 * 
	 * @param inputString - Actual input string which released to Format.
	 * @param maxlengthOfToken - Max length the input string to be formated.
	 * @return Formated String. 
	 */
	public String truncateStringAboveMaxCharLimit(String inputString, int maxlengthOfToken) {
		// Strings shorter than the limit are returned as they are; a string exactly at the limit
		// is also cut. "abcdefghij" with limit 8 keeps 8 - 3 - 1 = 4 characters plus "...", giving
		// "abcd...", one character under the limit.
		if (inputString != null && inputString.length() < maxlengthOfToken)
			return inputString;

		String ellipsisStr = "...";
		StringBuilder outputStrWithMaxLmt = new StringBuilder(maxlengthOfToken);
		
		outputStrWithMaxLmt.append(inputString,0,maxlengthOfToken - ellipsisStr.length() - 1).append(ellipsisStr);
		return outputStrWithMaxLmt.toString();
	}
			
	/**
	 * Records the first sighting of keyStr with val (the period) and adds keyStr and name, plus
	 * value when it is not null, joined with fieldSep, to uploadList; a key already present in the
	 * map adds no row.
	 */
	public void checkAndUpdateHashInLocalCache(String keyStr, Map hashMap, String val, ArrayList uploadList, String name, String value) {
		StringBuilder sb1 = new StringBuilder();
		String valStr = (String)hashMap.get(keyStr);
		if(valStr == null){
			hashMap.put(keyStr, val);
			
			sb1.append(keyStr).append(fieldSep).append(name);
			if(value != null) 
				sb1.append(fieldSep).append(value);
			uploadList.add(sb1.toString());
		} else if(! valStr.equals(val)){
			sb1.append(keyStr).append(fieldSep).append("-");
		}
	}
	
	/**
	 * @param clientIP
	 * @return
	 * formating the IP address based on the possible vlues.
	 * ipv6 related string have the patterns like the following... so , we need to properly format it only for Server Mode
	 * a) 2001:db8:85a3::8a2e:370 
	 * b) fe80::28f9:23da:dceb:ca5c%12
	 * c) 2001:db8:85a3::8a2e:370
	 * 
	 * we also need to consider IP for IPV4/Others
	 * a) 192.168.1.1
	 * b) [2001:db8:85a3::8a2e:370]
	 */
	private String formatIpAddress(String ipAddress) {
		String ipStr = "-";
		try{

			if(ipAddress != null && ipAddress.equalsIgnoreCase("::1"))
				return ipAddress;
			
			int sqLIdx = ipAddress.indexOf("]");													// to check address have [] braces like IPV6
			int scopeIdIdx = ipAddress.indexOf("%");												// to check for the IPV6 having scope id.
			int portIdx = ipAddress.indexOf(":");
			
			if(sqLIdx > 0)
				ipAddress = ipAddress.substring(1,sqLIdx);
			
			if(scopeIdIdx > 0){
				ipStr = ipAddress.substring(0,scopeIdIdx);											// for ipv6 with scope id..
			}else if(portIdx > 0 && scopeIdIdx == -1){
				ipStr = ipAddress.substring(0,portIdx);												// to remove the port , i.e like 1090:232c%3:11323 values // it would be ipv6
			}else{
				ipStr = ipAddress;																	// for direct ipadress from Profiler based on what client have sent..
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return ipStr;
	}

	/**
	 * Reads eg_apm.ini from the install directory plus agentConfigPath and checks the SQL,
	 * EXCEPTION and HTTP keys of DATA_HASHING; "true" in any case turns on the matching static
	 * switch, the HTTP key controlling doRemoteCallExternal. Nothing here turns a switch off, so
	 * once any instance reads true it stays on for the life of the class.
	 */
	private static void updateStringHashingSettings( ) {
		String BTM_FILE_NAME = "eg_apm.ini";
		String btmIniPath = EgInstallInfo.getInstallDir() + BTMConstants.agentConfigPath;
		IniFile inifile = new IniFile(btmIniPath + BTM_FILE_NAME);
		String clsSelFlag  = inifile.getValue("DATA_HASHING", "SQL");
		String exceptionSelFlag  = inifile.getValue("DATA_HASHING", "EXCEPTION");
		String controlledHashingFlag  = inifile.getValue("DATA_HASHING", "HTTP");
		
		if (clsSelFlag != null && clsSelFlag.equalsIgnoreCase("true")) {
			doSQLStringHashing = true;
		}

		if (exceptionSelFlag != null && exceptionSelFlag.equalsIgnoreCase("true")) {
			doExceptionStringHashing = true;
		}

		if (controlledHashingFlag != null && controlledHashingFlag.equalsIgnoreCase("true")) {
			doRemoteCallExternal = true;
		}
	}

	
	/**
	 * Removes the password entry from a connection string.
	 * @param pcApplnData
	 * @return
	 */ 
	private String removePwdStr(String pcApplnData) {
		// Null gives "". Without "password" (checked first) or "pwd" in any case, the input comes
		// back unchanged. Otherwise the text before the keyword is kept and, after the first '='
		// that follows, the value is skipped: a quoted value up to its closing quote plus ';', an
		// unquoted one up to the first ';'. "Server=s;Pwd='a;b';User=u" gives "Server=s;User=u".
		String removePWDStr = "";
				
				final String SING_QUOTE = "'";
				final String DOUBLE_QUOTE = "\"";
				if(pcApplnData == null) return removePWDStr;
				
				try{
				int removePwdIdx  = pcApplnData.toLowerCase().indexOf("password");
				
				if(removePwdIdx == -1)
					removePwdIdx  = pcApplnData.toLowerCase().indexOf("pwd");
			
				if(removePwdIdx == -1)
					return pcApplnData;
				
				// to get from the start of "password"
				String pwdLifeTimeTemp = pcApplnData.substring(removePwdIdx);
				// Get the portion before the password
				removePWDStr = pcApplnData.substring(0,removePwdIdx);
				int value = pwdLifeTimeTemp.indexOf("=");
				String pwdStr = pwdLifeTimeTemp.substring((value+1));
				pwdStr = pwdStr.trim();
				// A quoted value with no quote-semicolon pair after it drops everything from the
				// keyword on, leaving only the prefix.
				if(pwdStr.startsWith(SING_QUOTE)){
					pwdStr = pwdStr.substring(1);
					// to get the connection String following Password..
					int nextIndex = pwdStr.indexOf(SING_QUOTE + ";");
					if(nextIndex > -1 && nextIndex < pwdStr.length())
						pwdStr = pwdStr.substring(nextIndex + 2);
					else
						pwdStr = "";
					removePWDStr += pwdStr;
				} else if(pwdStr.startsWith(DOUBLE_QUOTE)){
					pwdStr = pwdStr.substring(1);
					int nextIndex = pwdStr.indexOf(DOUBLE_QUOTE + ";");
					if(nextIndex > -1 && nextIndex < pwdStr.length())
						pwdStr = pwdStr.substring(nextIndex + 2);
					else
						pwdStr = "";
					removePWDStr += pwdStr;
				} else if(pwdStr.indexOf(';') > -1){
					int index = pwdStr.indexOf(';');
					if(index < pwdStr.length()) {
						pwdStr = pwdStr.substring(index + 1);
						removePWDStr += pwdStr;
					} else if(index == pwdStr.length()) {
						// do nothing as the password held in the end
					}
				}
				// otherwise the password is at the end, only the portion before it is kept
				}catch(Exception e){
					e.printStackTrace();
				}
				return removePWDStr;
	}
	
	/**
	 * Private method which checks to parse or not to parse based on the data and then returns the Double value 
	 * @param obj
	 * @return
	 */
	private double getDoubleValueOfString(String obj){
		// -5.0 is the "no value" marker, the same one the response in and out values start with;
		// null, "-" and any exception from the parse all return it.
		double returnVal = -5.0;
		try{
			// Return if the reveived string for Double.. from pc files is null or "-"
			if(obj == null || obj.trim().equals("-") ) 
				return returnVal;
			returnVal = EgLangInfo.getDoubleValue(obj);
		}catch(Exception e){
			returnVal = -5.0;
		}
		return returnVal;
	}
	
	/**
	 * True for "localhost" in any case, any "127." prefix, both IPv6 loopback spellings and "-",
	 * so unknown addresses skip masking as well; null returns false.
	 */
	private boolean checkIsIpLocalhost(String rawIP){
		if(rawIP == null) return false;
		if(rawIP.equalsIgnoreCase("localhost") || rawIP.startsWith("127.") || rawIP.equals("0:0:0:0:0:0:0:1") || rawIP.equals("-") || rawIP.equals("::1")) return true;
		
		return false;
	}
}

/*
 * Turns the profiled request records that a DTCBtmTransTest has collected per component into
 * field-separated lines and sends them through the base class's addLine and uploadResults. Each of
 * the four *_percentage_dd entry points finds the component's table in profilerUrlsDDHash and
 * merges the sync and async lists for one outcome. It then refreshes the IP and URL masking flags
 * from the test's settings and hands the list to processRequestDetails, which geo-locates, masks
 * and writes one line per request. Slow_urls_avg_time_dd walks every list in the table and splits
 * each request's call data into exception, SQL and HTTP sections, written inline or hashed into
 * separate uploads depending on DATA_HASHING switches read from an INI file. Static weak maps,
 * shared by all instances, remember which owner first sent each hash, so repeated text is sent in
 * full only once.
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

public class DTCBtmTransTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the entry methods.
	 */
	boolean uStatus = false;

	/**
	 * The test whose profilerUrlsDDHash, settings and thresholds are read; every entry method
	 * reassigns it from its tObject argument before anything else, so processRequestDetails must
	 * only run after that.
	 */
	private DTCBtmTransTest obj = null;

	/**
	 * Keys into a component's table. Each entry method merges the list under a sync key with the
	 * list under its async partner, and Stalled_percentage_dd builds its own async key locally
	 * instead of using a field.
	 */
	private final static String HEALTHY_CALL = new String("226");

	private final static String SLOW_CALL = new String("100");

	private final static String ERROR_CALL = new String("102");

	private final static String I_StalledCall = new String("101");

	private final static String HEALTHY_ASYNC_CALL = new String("229");

	private final static String SLOW_ASYNC_CALL = new String("103");

	private final static String ERROR_ASYNC_CALL = new String("105");

	/**
	 * Parses timestamps that carry a zone name; convertToUtc re-renders the parsed instant through
	 * utcFormat, whose zone the constructor sets to UTC.
	 */
	private static SimpleDateFormat gFormat = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss z");

	private static SimpleDateFormat utcFormat = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");

	/**
	 * Hashing switches for SQL, exception and HTTP details. Being static, they are shared by every
	 * instance, and this class only ever sets them to true, so once one construction enables a
	 * switch it stays on.
	 */
	private static boolean dSQLStr = false;

	private static boolean dExpStr = false;

	private static boolean dRemoteStr = false;

	/**
	 * Used both as the initial capacity of the three hash caches and as the size at which
	 * Slow_urls_avg_time_dd replaces them.
	 */
	private static final int MAX_LENGTH_HASHMAP = 10000;

	/**
	 * Each cache maps a content hash to the owner id that first sent it: qWeakHashmap for SQL
	 * text, eWeakHashmap for exception messages and sWeakHashmap for full exception strings.
	 */
	private static Map qWeakHashmap = new WeakHashMap(MAX_LENGTH_HASHMAP);

	private static Map eWeakHashmap = new WeakHashMap(MAX_LENGTH_HASHMAP);

	private static Map sWeakHashmap = new WeakHashMap(MAX_LENGTH_HASHMAP);

	/**
	 * The masking flags are copied from DTCSettings by each *_percentage_dd method before
	 * processRequestDetails reads them; when the settings object is null, they keep whatever the
	 * previous call left.
	 */
	private boolean publicIPMaskFlag = false;

	private boolean privateIPMaskFlag = false;

	private boolean urlParamsMaskFlag = false;

	public DTCBtmTransTest_DD(String appName) {
		super(appName);
		// The formatter is static, so every construction sets its zone again; this has to happen
		// before convertToUtc formats anything.
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Re-reads the INI switches on each construction; a switch already on stays on even if the
		// file now says otherwise.
		updateStringHashingSettings();
	}

	/**
	 * Writes one detail line per profiled request in the given list.
	 */
	private void processRequestDetails(ArrayList aList, String sThreshold,
			String stThreshold, boolean isRemote, String geoxmlfilePath) {
		// A null or empty list writes nothing and only prints a message.
		if (aList == null || aList.size() == 0) {
			System.out
					.println("[DTCBtmTransTest_DD] processRequestDetails aList is null");
			return;
		}
		try {
			int aListSize = aList.size();
			for (int i = 0; i < aListSize; i++) {
				DTCProfilerData eachProfilerObject = (DTCProfilerData) aList
						.get(i);
				if (eachProfilerObject == null) {
					continue;
				}
				// Splits the URL at its first '?'. For example "/shop/cart?id=7&q=x" gives pubURL
				// "/shop/cart" and qString "id=7&q=x". A URL without '?' keeps qString as "-".
				String pubURL = eachProfilerObject.getSiteUrl();
				String qString = "-";
				int qIndex = pubURL.indexOf('?');
				if (qIndex != -1) {
					qString = pubURL.substring(qIndex + 1);
					pubURL = pubURL.substring(0, qIndex);
				}
				String dbParamsStr = eachProfilerObject.getCallStack();
				String agentStartTime = eachProfilerObject.getTimeStamp();
				// A node of "-" becomes "1" for the parent-path check below, but the output line
				// still carries the raw node id held in tempNodeId.
				String currentNode = eachProfilerObject.getCurrentNode().equals(
						"-") ? "1" : eachProfilerObject.getCurrentNode();
				// Only the dev types "228" and "229" are recognised; every other value is written
				// as "-".
				String lang = eachProfilerObject.getDevType();
				if (lang.equals("228")) {
					lang = "ASP";
				} else if (lang.equals("229")) {
					lang = "WCF";
				} else {
					lang = "-";
				}
				String timeZone = eachProfilerObject.getTimeZone();
				// Without a reported time zone, use the local server's time zone
				if ((isRemote == false)
						&& (timeZone == null || (timeZone.trim().length() == 0)
								|| timeZone.trim().equals("-"))) {
					// Pattern "z" with Locale.US yields the short name of this JVM's default zone
					// at the current moment. For remote components the reported value is kept even
					// when it is blank or "-".
					SimpleDateFormat sFmt = new SimpleDateFormat("z", Locale.US);
					Date nDate = new java.util.Date();
					timeZone = sFmt.format(nDate);
				}
				String utcTime = eachProfilerObject.getRequestTimeUTC();
				String processType = "Web";

				// Nodes under ".A" are threads, nodes under ".B" are tasks
				String tempNodeId = eachProfilerObject.getCurrentNode();
				if ((tempNodeId != null && tempNodeId.indexOf(".A.") > -1)
						|| tempNodeId.indexOf(".B.") > -1) {
					// The parent path drops the last dotted segment. For example "1.A.3" gives
					// "1.A", so the type is "Thread", while "1.A.3.5" gives "1.A.3", which matches
					// neither suffix and stays "Web".
					String parentPath = currentNode.substring(0, currentNode
							.lastIndexOf("."));
					if (parentPath.endsWith(".A")) {
						processType = "Thread";
					} else if (parentPath.endsWith(".B")) {
						processType = "Task";
					}
				}

				// Defaults used unless the lookup returns at least four entries;
				// getLocationDetails always returns four, falling back to "-" values itself.
				String ipCountry = "-";
				String ipCity = "-";
				String ipRegion = "-";
				String ipPositon = "-";

				String hostIP = eachProfilerObject.getHostIp();
				// Brackets, zone suffix and port are stripped before the geo lookup, so the lookup
				// and the masking both see the bare address.
				hostIP = formatIpAddress(hostIP);
				ArrayList<String> ipResultList = getLocationDetails(hostIP,
						geoxmlfilePath);
				if (ipResultList != null && ipResultList.size() >= 4) {
					ipCountry = ipResultList.get(0);
					ipCity = ipResultList.get(1);
					ipRegion = ipResultList.get(2);
					ipPositon = ipResultList.get(3);
				}

				String gatewayIp = eachProfilerObject.getGatewayIP();
				System.out.println("[DTCBtmTransTest_DD]before gatewayIp -->"+gatewayIp);
				gatewayIp = formatIpAddress(gatewayIp);
				System.out.println("[DTCBtmTransTest_DD]after format gatewayIp -->"+gatewayIp);				
				// Addresses that checkIsIpLocalhost accepts, including the "-" placeholder, are
				// written unmasked. inputIp holds the host address from before masking, so a
				// gateway equal to it reuses the host's masked result instead of being masked a
				// second time.
				if (publicIPMaskFlag || privateIPMaskFlag) {
					String inputIp = hostIP;
					boolean checkLocalhost = checkIsIpLocalhost(hostIP);
					if (!checkLocalhost) {
						hostIP = getMaskedIP(hostIP);
					}
					checkLocalhost = checkIsIpLocalhost(gatewayIp);
					if (!checkLocalhost) {
						if (inputIp.equals(gatewayIp)) {
							gatewayIp = hostIP;
						} else {
							gatewayIp = getMaskedIP(gatewayIp);
						}
					}
				}
				System.out.println("[DTCBtmTransTest_DD]after MASK gatewayIp -->"+gatewayIp);
				// The query is prefixed with "?" again before masking. Afterwards, everything up
				// to and including the first "?" of the result is dropped, so the stored value
				// again has no leading "?".
				if (urlParamsMaskFlag) {
					if (qString != null && !qString.equalsIgnoreCase("-")) {
						StringBuilder tmpQuery = new StringBuilder();
						tmpQuery.append("?");
						tmpQuery.append(qString);
						qString = UrlParamMaskHelper.maskURLParams(tmpQuery
								.toString());
						int tmpqIndex = qString.indexOf("?");
						if (tmpqIndex > -1) {
							qString = qString.substring(tmpqIndex + 1);
						}
					}
				}
				// The fields are positional: the "-" and "-5.0" placeholders hold fixed columns,
				// so adding, removing or reordering any value shifts every later column. utcTime
				// is written exactly as the record reports it.
				addLine(eachProfilerObject.getRequestId() + fieldSep + tempNodeId
						+ fieldSep + "-" + fieldSep + eachProfilerObject.getSiteName()
						+ fieldSep + agentStartTime + fieldSep
						+ eachProfilerObject.getThreadGuid() + fieldSep + pubURL
						+ fieldSep + eachProfilerObject.getTimeElapsed()
						+ fieldSep + timeZone + fieldSep + hostIP + fieldSep
						+ processType
						+ fieldSep + lang + fieldSep + sThreshold + fieldSep + stThreshold
						+ fieldSep + qString + fieldSep + eachProfilerObject.getSessionId()
						+ fieldSep + eachProfilerObject.getsThreadIdentifier()
						+ fieldSep + eachProfilerObject.getDeviceName() + fieldSep
						+ eachProfilerObject.getOsName() + fieldSep
						+ eachProfilerObject.getBrowserName() + fieldSep
						+ eachProfilerObject.getUrlRefferer() + fieldSep
						+ ipCountry + fieldSep
						+ "-" + fieldSep + ipPositon + fieldSep + dbParamsStr
						+ fieldSep + eachProfilerObject.getPreProcessorTime()
						+ fieldSep + eachProfilerObject.getUrlRequestType()
						+ fieldSep + eachProfilerObject.getResponseCode()
						+ fieldSep + eachProfilerObject.getCookies() + fieldSep
						+ eachProfilerObject.getHeader() + fieldSep
						+ eachProfilerObject.getUserName() + fieldSep
						+ eachProfilerObject.getBusinessContext()
						+ fieldSep + "-5.0"
						+ fieldSep + "-5.0"
						+ fieldSep + "-5.0"
						+ fieldSep + eachProfilerObject.getUserAgent()
						+ fieldSep + eachProfilerObject.getBrowserVersion()
						+ fieldSep + ipRegion + fieldSep
						+ ipCity + fieldSep
						+ gatewayIp + fieldSep
						+ eachProfilerObject.getExceptionName() + fieldSep
						+ "-" + fieldSep + utcTime);
			}
		} catch (Exception e) {
			// One failing record ends the loop, so later records are lost, while lines already
			// passed to addLine stay queued for the caller's upload.
			e.printStackTrace();
		}
	}

	/**
	 * Returns country, city, region and "latitude,longitude" for the given IP.
	 */
	private ArrayList getLocationDetails(String locationIP, String xmlfilePath) {
		// The result always holds four strings in the order country, city, region, position, each
		// "-" unless a lookup fills it.
		ArrayList locationResultlist = new ArrayList();
		String ipCountry = "-";
		String ipCity = "-";
		String ipRegion = "-";
		String ipPositon = "-";

		try {
			// Pass the XML file path to parse.
			GeoLocalXmlFile xmlParser = new GeoLocalXmlFile(xmlfilePath);

			// Get the Location Details from the xml file.
			ArrayList ipDetailsList = xmlParser.getLocation(locationIP);

			// Check whether the returned details are the default ones.
			boolean checkDefaultValue = xmlParser.isDefault(ipDetailsList);
			ArrayList lipDetailsList = null;

			// If IP details are missing or incomplete and default, look them
			// up through GeoLocationInfo.
			if (ipDetailsList == null || ipDetailsList.size() < 6) {
				if (checkDefaultValue) {
					// The instance from getInstance has its address list set to just this IP
					// before the lookup. This branch runs only when the XML result is short and
					// isDefault reports it as the default.
					GeoLocationInfo geoInfo = GeoLocationInfo.getInstance();
					ArrayList ipAddressList = new ArrayList();
					ipAddressList.add(locationIP);
					geoInfo.setIPAddresses(ipAddressList);
					lipDetailsList = geoInfo.getGeoLocationDetails(locationIP);
				}
			}

			// Prefer the looked-up details over the ones from the XML file.
			if (lipDetailsList != null && lipDetailsList.size() > 0) {
				ipDetailsList = lipDetailsList;
			}

			// Check if IP details is not null and it's length >= 6 then prepare
			// the result list.

			if (ipDetailsList != null && ipDetailsList.size() >= 6) {
				// Index 1 of the details is not read. Latitude and longitude are joined with a
				// comma, so "12.5" and "77.6" become "12.5,77.6".
				ipCountry = (String) ipDetailsList.get(0);
				ipCity = (String) ipDetailsList.get(2);
				ipRegion = (String) ipDetailsList.get(3);
				String latt = (String) ipDetailsList.get(4);
				String longt = (String) ipDetailsList.get(5);
				ipPositon = latt + "," + longt;
			}
		} catch (Exception e) {
			// Any failure, including a parse error in the XML file, leaves all four values as "-".
			System.out
					.println(" {} Exception while getting Country, Location, Position Details from IP !!.. so set the default value... {} "
							+ e);
		}

		locationResultlist.add(ipCountry);
		locationResultlist.add(ipCity);
		locationResultlist.add(ipRegion);
		locationResultlist.add(ipPositon);

		return locationResultlist;
	}

	/**
	 * Parses a "dd/MM/yyyy HH:mm:ss z" value with gFormat and re-formats the same instant in UTC
	 * without the zone; a time of 10:00:00 tagged GMT+05:30 comes out as 04:30:00. Null, blank,
	 * "-", "null" or unparsable input yields "-".
	 */
	private String convertToUtc(String utcDateTime) {
		try {
			String utcTime = "-";
			if (utcDateTime == null) {
				return utcTime;
			}
			utcDateTime = utcDateTime.trim();
			if (utcDateTime.length() == 0 || utcDateTime.equals("-")
					|| utcDateTime.equals("null")) {
				return utcTime;
			}
			java.util.Date utcDate = gFormat.parse(utcDateTime);
			utcTime = utcFormat.format(utcDate);
			return utcTime;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "-";
	}

	/**
	 * Returns "-" for null, blank, "-" or "null" input. It also returns "-", not the original
	 * address, when the address's class (public or private, as judged by isValidPublicIp) has its
	 * masking flag off.
	 */
	private String getMaskedIP(String ipAddress) {
		String maskedIP = "-";
		try {
			if (ipAddress == null) {
				return maskedIP;
			}
			ipAddress = ipAddress.trim();
			if (ipAddress.length() == 0 || ipAddress.equalsIgnoreCase("-")
					|| ipAddress.equalsIgnoreCase("null")) {
				return maskedIP;
			}
			boolean bIP = IPAddressUtils.isValidPublicIp(ipAddress, false);
			if ((bIP && publicIPMaskFlag) || (!bIP && privateIPMaskFlag)) {
				// The private and public classification is passed as two opposite booleans derived
				// from the same check.
				maskedIP = IPAddressMaskHelper.maskIPAddress(ipAddress, !bIP,
						bIP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maskedIP;
	}

	/**
	 * Collects the healthy records for the component, writes them and uploads them. A missing or
	 * empty table, or an empty merged list, returns early and skips the upload. An exception
	 * during collection is logged, and the upload still runs with whatever lines were added.
	 */
	public void Healthy_percentage_dd(String metricClassName,
			String metricName, String counterArgs, String geoxmlfilePath,
			String dataSource, String csvLocation, String componentName,
			String tableName, String ownerId, String testName, EgTest tObject) {
		try {
			obj = ((DTCBtmTransTest) tObject);
			String componentURL = componentName;
			// A leading "+" is removed only for the table and threshold lookups; uploadResults
			// still receives the original componentName.
			if (componentName.startsWith("+")) {
				componentURL = componentName.substring(1);
			}
			Hashtable urlHealthtable = ((Hashtable) obj.profilerUrlsDDHash
					.get(componentURL));
			if (urlHealthtable == null || urlHealthtable.size() == 0) {
				return;
			}
			DTCSettings sObj = obj.getSettingsObject();
			// A null settings object leaves the flags as the previous call set them.
			if (sObj != null) {
				publicIPMaskFlag = sObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = sObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = sObj.isUrlMaskEnabled();
			}
			String SlowThreshold = obj.getThreshold(componentURL,
					"SlowThreshold");
			String StalledThreshold = obj.getThreshold(componentURL,
					"StalledThreshold");
			ArrayList healthyList = (ArrayList) urlHealthtable.get(
					HEALTHY_CALL);
			ArrayList healthyAsyncList = (ArrayList) urlHealthtable
					.get(HEALTHY_ASYNC_CALL);
			// addAll appends to the list object stored in the table itself, not to a copy, so the
			// table's sync list ends up also holding the async records.
			if (healthyAsyncList != null && healthyAsyncList.size() > 0) {
				if (healthyList == null) {
					healthyList = new ArrayList();
				}
				healthyList.addAll(healthyAsyncList);
			}

			if (healthyList == null || healthyList.size() == 0) {
				return;
			}
			// isAgentlessComponent becomes processRequestDetails' isRemote argument, which
			// switches off the local time-zone fallback.
			processRequestDetails(healthyList, SlowThreshold, StalledThreshold,
					obj.isAgentlessComponent(), geoxmlfilePath);
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception poplulating Healthy_percentage_dd");
		}
		try {
			uStatus = uploadResults(metricClassName, metricName,
					geoxmlfilePath, dataSource, csvLocation, componentName,
					tableName, ownerId, testName);
			if (uStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd for the slow and slow-async keys; here a collection
	 * failure is logged without printing its stack trace.
	 */
	public void Slow_percentage_dd(String metricClassName, String metricName,
			String counterArgs, String geoxmlfilePath, String dataSource,
			String csvLocation, String componentName, String tableName,
			String ownerId, String testName, EgTest tObject) {
		try {
			obj = ((DTCBtmTransTest) tObject);
			String componentURL = componentName;
			if (componentName.startsWith("+")) {
				componentURL = componentName.substring(1);
			}
			Hashtable urlSlowtable = (Hashtable) obj.profilerUrlsDDHash
					.get(componentURL);
			if (urlSlowtable == null || urlSlowtable.size() == 0) {
				return;
			}
			DTCSettings sObj = obj.getSettingsObject();
			if (sObj != null) {
				publicIPMaskFlag = sObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = sObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = sObj.isUrlMaskEnabled();
			}
			String SlowThreshold = obj.getThreshold(componentURL,
					"SlowThreshold");
			String StalledThreshold = obj.getThreshold(componentURL,
					"StalledThreshold");
			ArrayList slowList = (ArrayList) urlSlowtable.get(
					SLOW_CALL);
			ArrayList slowAsyncList = (ArrayList) urlSlowtable
					.get(SLOW_ASYNC_CALL);
			if (slowAsyncList != null && slowAsyncList.size() > 0) {
				if (slowList == null) {
					slowList = new ArrayList();
				}
				slowList.addAll(slowAsyncList);
			}
			if (slowList == null || slowList.size() == 0) {
				return;
			}
			processRequestDetails(slowList, SlowThreshold, StalledThreshold,
					obj.isAgentlessComponent(), geoxmlfilePath);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception poplulating Slow_percentage_dd");
		}
		try {
			uStatus = uploadResults(metricClassName, metricName,
					geoxmlfilePath, dataSource, csvLocation, componentName,
					tableName, ownerId, testName);
			if (uStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd for the error and error-async keys, with the async
	 * records appended into the table's own error list.
	 */
	public void Error_percentage_dd(String metricClassName, String metricName,
			String counterArgs, String geoxmlfilePath, String dataSource,
			String csvLocation, String componentName, String tableName,
			String ownerId, String testName, EgTest tObject) {
		try {
			obj = ((DTCBtmTransTest) tObject);
			String componentURL = componentName;
			if (componentName.startsWith("+")) {
				componentURL = componentName.substring(1);
			}
			Hashtable urlErrortable = (Hashtable) obj.profilerUrlsDDHash
					.get(componentURL);
			if (urlErrortable == null || urlErrortable.size() == 0) {
				return;
			}
			DTCSettings sObj = obj.getSettingsObject();
			if (sObj != null) {
				publicIPMaskFlag = sObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = sObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = sObj.isUrlMaskEnabled();
			}
			String SlowThreshold = obj.getThreshold(componentURL,
					"SlowThreshold");
			String StalledThreshold = obj.getThreshold(componentURL,
					"StalledThreshold");
			ArrayList errorList = (ArrayList) urlErrortable.get(
					ERROR_CALL);
			ArrayList errorAsyncList = (ArrayList) urlErrortable
					.get(ERROR_ASYNC_CALL);
			if (errorAsyncList != null && errorAsyncList.size() > 0) {
				if (errorList == null) {
					errorList = new ArrayList();
				}
				errorList.addAll(errorAsyncList);
			}
			if (errorList == null || errorList.size() == 0) {
				return;
			}
			processRequestDetails(errorList, SlowThreshold, StalledThreshold,
					obj.isAgentlessComponent(), geoxmlfilePath);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception poplulating Error_percentage_dd");
		}
		try {
			uStatus = uploadResults(metricClassName, metricName,
					geoxmlfilePath, dataSource, csvLocation, componentName,
					tableName, ownerId, testName);
			if (uStatus) {

			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd for the stalled keys; the async key comes from a local
	 * string rather than a static field.
	 */
	public void Stalled_percentage_dd(String metricClassName,
			String metricName, String counterArgs, String geoxmlfilePath,
			String dataSource, String csvLocation, String componentName,
			String tableName, String ownerId, String testName, EgTest tObject) {
		try {
			obj = ((DTCBtmTransTest) tObject);
			String componentURL = componentName;
			if (componentName.startsWith("+")) {
				componentURL = componentName.substring(1);
			}
			Hashtable urlStalledtable = (Hashtable) obj.profilerUrlsDDHash
					.get(componentURL);
			if (urlStalledtable == null || urlStalledtable.size() == 0) {
				return;
			}
			DTCSettings sObj = obj.getSettingsObject();
			if (sObj != null) {
				publicIPMaskFlag = sObj.isPublicIpMaskEnabled();
				privateIPMaskFlag = sObj.isPrivateIpMaskEnabled();
				urlParamsMaskFlag = sObj.isUrlMaskEnabled();
			}
			String SlowThreshold = obj.getThreshold(componentURL,
					"SlowThreshold");
			String StalledThreshold = obj.getThreshold(componentURL,
					"StalledThreshold");

			String ASYNC_STALLED_CALL = new String("104");
			ArrayList stalledList = (ArrayList) urlStalledtable.get(
					I_StalledCall);
			ArrayList stalledAsyncList = (ArrayList) urlStalledtable
					.get(ASYNC_STALLED_CALL);
			if (stalledAsyncList != null && stalledAsyncList.size() > 0) {
				if (stalledList == null) {
					stalledList = new ArrayList();
				}
				stalledList.addAll(stalledAsyncList);
			}
			if (stalledList == null || stalledList.size() == 0) {
				return;
			}
			processRequestDetails(stalledList, SlowThreshold, StalledThreshold,
					obj.isAgentlessComponent(), geoxmlfilePath);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception poplulating Stalled_percentage_dd");
		}
		try {
			uStatus = uploadResults(metricClassName, metricName,
					geoxmlfilePath, dataSource, csvLocation, componentName,
					tableName, ownerId, testName);
			if (uStatus) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Splits the call details (exceptions, SQL and HTTP calls) of each
	 * request and uploads them, hashed or inline depending on the settings.
	 */
	public void Slow_urls_avg_time_dd(String metricClassName,
			String metricName, String counterArgs, String geoxmlfilePath,
			String dataSource, String csvLocation, String componentName,
			String tableName, String ownerId, String testName, EgTest tObject) {
		// PARAM_SEP_STR separates the entries inside one section, TYPE_SEP_STR separates a
		// section's header from its body, SQLDETAILS_SEP_STR separates sections, and "[V]"
		// separates the fields of one entry.
		String PARAM_SEP_STR = "|~|";
		String TYPE_SEP_STR = "[~v*]";
		String SQLDETAILS_SEP_STR = "~#*";
		// These lists gather lines for separate uploads; after the loop they are flushed in a
		// fixed order, each followed by its own uploadResults call.
		ArrayList remoteCallsList = new ArrayList();
		ArrayList slowUrlList = new ArrayList();
		ArrayList sqlURLQueryCacheDFList = new ArrayList();
		ArrayList sqlURLCacheDFList = new ArrayList();
		ArrayList entryErrorUrlCacheDFList = new ArrayList();
		ArrayList errorUrlCacheDFList = new ArrayList();
		ArrayList stacktraceURLCacheDFList = new ArrayList();

		try {
			obj = ((DTCBtmTransTest) tObject);
			String componentURL = componentName;
			if (componentName.startsWith("+")) {
				componentURL = componentName.substring(1);
			}
			Hashtable urlSlowtable = (Hashtable) obj.profilerUrlsDDHash
					.get(componentURL);
			if (urlSlowtable == null || urlSlowtable.size() == 0) {
				return;
			}
			boolean isSQLMaskingEnabled = false;
			DTCSettings sObj = obj.getSettingsObject();
			if (sObj != null) {
				// Only SQL masking is read here; the IP and URL masking flags play no part in this
				// method.
				isSQLMaskingEnabled = sObj.isSqlMaskEnabled();
			}
			// Every key in the table is walked, so records of every outcome, not just slow ones,
			// contribute call details.
			for (Enumeration eKeys = urlSlowtable.keys(); eKeys
					.hasMoreElements();) {
				String key = (String) eKeys.nextElement();
				if (key == null) {
					continue;
				}
				ArrayList sList = (ArrayList) urlSlowtable.get(key);
				if (sList == null || sList.size() == 0) {
					continue;
				}
				int sListSize = sList.size();
				for (int i = 0; i < sListSize; i++) {
					DTCProfilerData eachProfilerObject = (DTCProfilerData) sList
							.get(i);
					if (eachProfilerObject == null) {
						continue;
					}
					// A record without DB data is skipped entirely and gets no summary line
					// either.
					String sqlArgs = eachProfilerObject.getDBData();
					if (sqlArgs == null
							|| ((sqlArgs != null) && ((sqlArgs
									.compareTo("-") == 0) || (sqlArgs
									.compareTo("") == 0)))) {
						System.out.println("DTCBtmTransTest_DD: "
								+ "No point cut information");
						continue;
					}
					String timeStamp = eachProfilerObject.getTimeStamp();
					String nodeId = eachProfilerObject.getCurrentNode();
					String requestId = eachProfilerObject.getRequestId();
					String processType = "Web";

					if ((nodeId != null && nodeId.indexOf(".A.") > -1)
							|| nodeId.indexOf(".B.") > -1) {
						String parentPath = nodeId.substring(0, nodeId
								.lastIndexOf("."));

						if (parentPath.endsWith(".A")) {
							processType = "Thread";
						} else if (parentPath.endsWith(".B")) {
							processType = "Task";
						}
					}

					// refNo starts with timestamp, request id, process type and node id, each
					// followed by fieldSep. The hash of that prefix becomes refNumber, which ties
					// the separate exception, SQL and HTTP lines back to this request. The same
					// builder later receives the call text and the priorities.
					StringBuilder refNo = new StringBuilder();
					refNo.append(timeStamp).append(fieldSep);
					refNo.append(requestId).append(fieldSep);
					refNo.append(processType).append(fieldSep);
					refNo.append(nodeId).append(fieldSep);
					String refNumber = HashUtilities.getHashOutput(refNo
							.toString());
					String sqlRefText = "";
					double priority = -5.0;
					double subPriority = -5.0;
					// The last two entries carry the priority and sub-priority
					ArrayList tempList = DTCBtmTransTest.myTokenizer(sqlArgs,
							SQLDETAILS_SEP_STR);
					if (tempList != null) {
						int tempSize = tempList.size();
						// With fewer than three entries, both priorities stay -5.0 and every entry
						// is parsed as a section. For example, entries [SQL…, EXCEPTION…, "3",
						// "1"] give priority 3.0 and sub-priority 1.0, and only the first two
						// entries are parsed.
						if (tempList.size() >= 3) {
							int tempPriorityIndex = tempSize - 2;
							int tempsubPriorityIndex = tempSize - 1;
							priority = getDoubleValueOfString((String) tempList
									.get(tempPriorityIndex));
							subPriority = getDoubleValueOfString((String) tempList
									.get(tempsubPriorityIndex));
							tempSize = tempSize - 2;
						}
						for (int tempI = 0; tempI < tempSize; tempI++) {
							String sqlDetails = (String) tempList.get(tempI);
							if (sqlDetails == null || sqlDetails.length() == 0) {
								continue;
							}
							// An exception section's body holds entries whose "[V]" fields are
							// request id, name, thread identifier and message-plus-stack; entries
							// with fewer than four fields are skipped.
							if (sqlDetails.startsWith("EXCEPTION")) {
								int index = sqlDetails.indexOf(TYPE_SEP_STR);
								if (index != -1) {
									String exSourceType = sqlDetails.substring(
											0, index);
									sqlDetails = sqlDetails.substring(index
											+ TYPE_SEP_STR.length());
									StringBuilder exceptionDetails = new StringBuilder();
									ArrayList tempExceptionList = DTCBtmTransTest.myTokenizer(
											sqlDetails, PARAM_SEP_STR);
									if (tempExceptionList == null
											|| tempExceptionList.size() == 0) {
										continue;
									}
									int tempExceptionListSize = tempExceptionList
											.size();
									for (int k = 0; k < tempExceptionListSize; k++) {
										String subExceptions = (String) tempExceptionList
												.get(k);
										if (subExceptions == null
												|| subExceptions.trim()
														.length() == 0) {
											continue;
										}
										ArrayList exList = DTCBtmTransTest.myTokenizer(
												subExceptions, "[V]");
										if (exList == null || exList.size() < 4) {
											continue;
										}
										String exRequestID = (String) exList
												.get(0);
										String exName = (String) exList.get(1);
										String exThreadIdentifier = (String) exList
												.get(2);
										String exMessageStackTrace = (String) exList
												.get(3);
										String exMessage = "-";
										String exStacktrace = "-";
										// Message and stack are split at the first "?^?"; without
										// that marker, both stay "-".
										int stToken = exMessageStackTrace
												.indexOf("?^?");
										if (stToken > -1
												&& stToken < exMessageStackTrace
														.length()) {
											exMessage = exMessageStackTrace
													.substring(0, stToken);
											exStacktrace = exMessageStackTrace
													.substring(stToken
															+ "?^?".length());
										}
										// Stack frames are re-marked with "?^?" before each " at
										// ", so a frame list arrives in a single field.
										exStacktrace = splitEachLineWithSeparator(exStacktrace);
										String tempExMessage = "-";
										String tempExStackTrace = "-";
										if (exMessage != null
												&& exMessage.trim().length() != 0) {
											// The message is capped at 2000 characters and the
											// stack trace at 25000; a blank message is written as
											// "-", and a blank name becomes "Exception".
											tempExMessage = truncateStringAboveMaxCharLimit(
													exMessage, 2000);
										}
										if (exName == null
												|| exName.trim().length() == 0) {
											exName = "Exception";
										}

										if (exStacktrace != null
												&& exStacktrace.trim()
														.length() != 0) {
											tempExStackTrace = truncateStringAboveMaxCharLimit(
													exStacktrace, 25000);
										} else {
											tempExStackTrace = "No stack trace available";
										}
										// Combines name, message and stack, for example
										// "NullPointerException:msg?^?trace".
										String exceptionString = exName + ":"
												+ tempExMessage + "?^?"
												+ tempExStackTrace;
										// In hashing mode, the request gets one entry line holding
										// refNumber and the two hashes, and nothing is added to
										// sqlRefText. The message and full text are emitted
										// through the caches only when not already known for this
										// owner.
										if (dExpStr) {
											String exHashMessage = HashUtilities
													.getHashOutput(tempExMessage);
											String exHashMessageStackTrace = HashUtilities
													.getHashOutput(exceptionString);

											StringBuilder exceptionLine = new StringBuilder();
											exceptionLine.append(refNumber)
													.append(fieldSep);
											exceptionLine.append("EXCEPTION")
													.append(fieldSep);
											exceptionLine.append(exRequestID)
													.append(fieldSep);
											exceptionLine.append(
													exThreadIdentifier)
													.append(fieldSep);
											exceptionLine
													.append(exHashMessage)
													.append(fieldSep);
											exceptionLine
													.append(exHashMessageStackTrace);
											entryErrorUrlCacheDFList
													.add(exceptionLine
															.toString());

											// The message hash goes to eWeakHashmap with name and
											// message as its two value fields, and the full-string
											// hash goes to sWeakHashmap with the combined string
											// alone.
											checkAndUpdateHashInLocalCache(
													exHashMessage,
													eWeakHashmap,
													ownerId,
													errorUrlCacheDFList,
													exName, tempExMessage);
											checkAndUpdateHashInLocalCache(
													exHashMessageStackTrace,
													sWeakHashmap,
													ownerId,
													stacktraceURLCacheDFList,
													exceptionString, null);
										} else {
											// Inline mode rebuilds each entry as
											// id[V]name[V]thread[V]message?^? followed by the
											// combined string and PARAM_SEP_STR, so name and
											// message also appear inside the combined part.
											exceptionDetails
													.append(exRequestID)
													.append("[V]");
											exceptionDetails.append(exName)
													.append("[V]");
											exceptionDetails.append(
													exThreadIdentifier).append(
													"[V]");
											exceptionDetails.append(
													tempExMessage)
													.append("?^?");
											exceptionDetails.append(
													exceptionString).append(
													PARAM_SEP_STR);
										}
									}
									// The trailing PARAM_SEP_STR is cut before the section joins
									// sqlRefText, so only SQLDETAILS_SEP_STR separates the
									// sections.
									if (!dExpStr) {
										StringBuilder exlineSb = new StringBuilder();
										exlineSb.append("EXCEPTION").append(
												TYPE_SEP_STR);
										exlineSb.append(exceptionDetails);
										String exlineString = exlineSb
												.toString();
										if (exlineString
												.endsWith(PARAM_SEP_STR)) {
											exlineString = exlineString
													.substring(
															0,
															exlineString
																	.length()
																	- PARAM_SEP_STR
																			.length());
										}
										sqlRefText = sqlRefText + exlineString
												+ SQLDETAILS_SEP_STR;
									}
								}
							} else if (sqlDetails.startsWith("SQL")) {
								// The SQL header carries the tags [H], [P], [T] and [I], each
								// value running to the next tag. For example
								// "SQL[H]db01[P]5000[T]OLEDB[I]Main" yields host db01, port 5000,
								// type OLEDB and instance "main".
								StringBuilder strBuffer = new StringBuilder();
								int index = sqlDetails.indexOf(TYPE_SEP_STR);
								if (index > -1) {
									String sqlHeader = sqlDetails.substring(0,
											index);
									int sqlHostStartIndex = sqlHeader
											.indexOf("[H]");
									int sqlPortStartIndex = sqlHeader
											.indexOf("[P]");
									int sqlTypeStartIndex = sqlHeader
											.indexOf("[T]");
									int sqlInstanceStartIndex = sqlHeader
											.indexOf("[I]");
									String sqlHostName = "-";
									String sqlPort = "-";
									String sqlType = "-";
									String sqlInstance = "-";
									// Only the first matching rule applies to the host: "srv/db01"
									// keeps "db01", "db01:5000" keeps "db01", "db01,5000" keeps
									// "db01", and "srv/db01:5000" keeps "db01:5000". Each part is
									// taken only when its tags appear in the expected order.
									if (sqlHostStartIndex > -1
											&& sqlPortStartIndex > -1
											&& sqlPortStartIndex > sqlHostStartIndex) {
										sqlHostName = sqlHeader.substring(
												sqlHostStartIndex + 3,
												sqlPortStartIndex);
										if (sqlHostName != null) {
											sqlHostName = sqlHostName.trim();
											if (sqlHostName.length() > 0) {
												if (sqlHostName.indexOf("/") > -1) {
													sqlHostName = sqlHostName
															.substring(sqlHostName
																	.indexOf("/") + 1);
												} else if (sqlHostName
														.indexOf(":") > -1) {
													sqlHostName = sqlHostName
															.substring(
																	0,
																	sqlHostName
																			.indexOf(":"));
												} else if (sqlHostName
														.indexOf(",") > -1) {
													sqlHostName = sqlHostName
															.substring(
																	0,
																	sqlHostName
																			.indexOf(","));
												}
											}
										}
									}
									if (sqlTypeStartIndex > -1
											&& sqlPortStartIndex > -1
											&& sqlPortStartIndex < sqlTypeStartIndex) {
										sqlPort = sqlHeader.substring(
												sqlPortStartIndex + 3,
												sqlTypeStartIndex);
									}
									if (sqlTypeStartIndex > -1
											&& sqlInstanceStartIndex > -1
											&& sqlTypeStartIndex < sqlInstanceStartIndex) {
										sqlType = sqlHeader.substring(
												sqlTypeStartIndex + 3,
												sqlInstanceStartIndex);
									}
									if (sqlInstanceStartIndex > -1
											&& sqlInstanceStartIndex < sqlHeader
													.length()) {
										sqlInstance = sqlHeader
												.substring(sqlInstanceStartIndex + 3);
									}
									// A blank instance is written as "-"; any other instance is
									// trimmed and lower-cased.
									if (sqlInstance == null
											|| sqlInstance.trim().length() == 0) {
										sqlInstance = "-";
									} else {
										sqlInstance = sqlInstance.trim()
												.toLowerCase();
									}

									// For OLEDB, keep only the last path segment of the host name
									if (sqlType.equalsIgnoreCase("OLEDB")) {
										// A backslash is the separator unless the host contains
										// only forward slashes; the last piece from myTokenizer
										// replaces the host, and a blank last piece becomes "-".
										String separator = "\\";
										if (sqlHostName.indexOf("\\") > -1) {
											separator = "\\";
										} else if (sqlHostName.indexOf("/") > -1) {
											separator = "/";
										}
										ArrayList sqlList = DTCBtmTransTest.myTokenizer(
												sqlHostName, separator);
										String strDBName = "";
										if (sqlList != null && sqlList.size() > 0) {
											strDBName = (String) sqlList
													.get(sqlList.size() - 1);
											if (strDBName == null || strDBName.trim().length() == 0) {
												strDBName = "-";
											}
											sqlHostName = strDBName;
										}
									}

									// Inline mode rewrites the header with the normalised host,
									// port, type and instance rather than the raw text.
									if (!dSQLStr) {
										strBuffer.append("SQL").append("[H]");
										strBuffer.append(sqlHostName).append(
												"[P]");
										strBuffer.append(sqlPort).append("[T]");
										strBuffer.append(sqlType).append("[I]");
										strBuffer.append(sqlInstance).append(
												TYPE_SEP_STR);
									}
									sqlDetails = sqlDetails
											.substring(index
													+ TYPE_SEP_STR.length());
									// Each entry has six "[V]" fields: number, thread, cache type,
									// visible text, response status and value; entries with fewer
									// fields are skipped.
									ArrayList myList = DTCBtmTransTest.myTokenizer(sqlDetails,
											PARAM_SEP_STR);
									if (myList != null || myList.size() != 0) {
										int myListSize = myList.size();
										for (int j = 0; j < myListSize; j++) {
											String sqlDataValues = (String) myList
													.get(j);
											if (sqlDataValues == null
													|| sqlDataValues.trim().length() == 0) {
												continue;
											}

											ArrayList sqlValueList = DTCBtmTransTest.myTokenizer(
													sqlDataValues, "[V]");
											if (sqlValueList == null
													|| sqlValueList.size() < 6) {
												continue;
											}
											String rNo = (String) sqlValueList
													.get(0);
											String mThread = (String) sqlValueList
													.get(1);
											String cacheType = (String) sqlValueList
													.get(2);
											String rText = (String) sqlValueList
													.get(3);
											String responseStatus = (String) sqlValueList
													.get(4);
											String rValue = (String) sqlValueList
													.get(5);

											if (rText == null
													|| rText.length() == 0) {
												rText = "-";
											}
											// The visible text is capped at 2048 characters. The
											// value is capped at 8000, and only after the password
											// has been removed or the SQL masked.
											String visibleRowText = truncateStringAboveMaxCharLimit(
													rText, 2048);
											if (rValue == null
													|| rValue.length() == 0) {
												rValue = "-";
											} else {
												// For "Connection String" entries, removePwdStr's
												// result replaces the value only when it is not
												// blank; other entries are masked only when SQL
												// masking is on.
												if (cacheType
														.equalsIgnoreCase("Connection String")) {
													String tempValue = removePwdStr(rValue);
													if (tempValue != null
															&& tempValue.trim()
																	.length() > 0) {
														rValue = tempValue;
													}
												} else {
													// The third element of maskAndParseSQL's result is
													// the masked text. A shorter result leaves the value
													// as it was, and a blank masked text becomes "-".
													if (isSQLMaskingEnabled) {
														List params = QueryMaskHelper
																.maskAndParseSQL(rValue);
														if (params != null
																&& params
																		.size() >= 3) {
															String maskedSQL = (String) params
																	.get(2);
															if (maskedSQL == null
																	|| maskedSQL
																			.trim()
																			.length() == 0) {
																rValue = "-";
															} else {
																rValue = maskedSQL;
															}
														}
													}
												}
											}
											rValue = truncateStringAboveMaxCharLimit(
													rValue, 8000);
											if (!dSQLStr) {
												strBuffer.append(rNo)
														.append("[V]");
												strBuffer.append(mThread)
														.append("[V]");
												strBuffer.append(cacheType)
														.append("[V]");
												strBuffer.append(visibleRowText)
														.append("[V]");
												strBuffer.append(responseStatus)
														.append("[V]");
												strBuffer.append(rValue).append(
														PARAM_SEP_STR);
											} else {
												// Hashing mode dedupes the query text through
												// qWeakHashmap with the same owner rule as
												// checkAndUpdateHashInLocalCache. A new hash adds
												// hash plus text, a hash first stored by another
												// owner adds hash plus "-", and a repeat for the
												// same owner adds nothing.
												String newSQLHash = HashUtilities
														.getHashOutput(rValue);
												StringBuilder sQLLineSB = new StringBuilder();
												String storedDetails = (String) qWeakHashmap
														.get(newSQLHash);
												if (storedDetails == null) {
													qWeakHashmap.put(newSQLHash,
															ownerId);
													sQLLineSB.append(newSQLHash)
															.append(fieldSep)
															.append(rValue);
													sqlURLQueryCacheDFList
															.add(sQLLineSB
																	.toString());
													sQLLineSB = null;
												} else {
													if (!storedDetails
															.equals(ownerId)) {
														sQLLineSB
																.append(
																		newSQLHash)
																.append(fieldSep)
																.append("-");
														sqlURLQueryCacheDFList
																.add(sQLLineSB
																		.toString());
														sQLLineSB = null;
													}
												}
												// The detail line always references the hash, even
												// when the text line for it was suppressed because
												// this owner sent it before.
												StringBuilder sqldetailLineSB = new StringBuilder();
												sqldetailLineSB
														.append(refNumber)
														.append(fieldSep);
												sqldetailLineSB.append("SQL")
														.append(fieldSep);
												sqldetailLineSB
														.append(sqlHostName)
														.append(fieldSep);
												sqldetailLineSB.append(sqlPort)
														.append(fieldSep);
												sqldetailLineSB.append(sqlType)
														.append(fieldSep);
												sqldetailLineSB
														.append(sqlInstance)
														.append(fieldSep);
												sqldetailLineSB.append(rNo)
														.append(fieldSep);
												sqldetailLineSB
														.append(mThread)
														.append(fieldSep);
												sqldetailLineSB
														.append(cacheType)
														.append(fieldSep);
												sqldetailLineSB
														.append(visibleRowText)
														.append(fieldSep);
												sqldetailLineSB
														.append(responseStatus)
														.append(fieldSep);
												sqldetailLineSB
														.append(newSQLHash);
												sqlURLCacheDFList
														.add(sqldetailLineSB
																.toString());
												sqldetailLineSB = null;
											}
										}
										// Inline mode appends the rebuilt SQL section, with its
										// trailing entry separator removed, to the request's call
										// text.
										if (!dSQLStr) {
											String strSqlBuffer = strBuffer
													.toString();
											if (strSqlBuffer
													.endsWith(PARAM_SEP_STR)) {
												strSqlBuffer = strSqlBuffer
														.substring(
																0,
																strSqlBuffer
																		.length()
																		- PARAM_SEP_STR
																				.length());
											}
											sqlRefText = sqlRefText
													+ strSqlBuffer
													+ SQLDETAILS_SEP_STR;
										}
									}
								}
							} else if (sqlDetails.startsWith("HTTP")) {
								int index = sqlDetails.indexOf(TYPE_SEP_STR);
								if (index != -1) {
									String httpHeader = sqlDetails.substring(0,
											index);
									String httpDetails = sqlDetails
											.substring(index
													+ TYPE_SEP_STR.length());
									// In hashing mode, the HTTP header is split on the same tags
									// as SQL but without the OLEDB handling or instance
									// lower-casing. Each entry with at least seven fields becomes
									// its own remote-call line. Otherwise, the whole body is kept
									// inline without its header.
									if (dRemoteStr) {
										String sqlHost = "-";
										String sqlPort = "-";
										String sqlType = "-";
										String sqlInstance = "-";
										int sqlHostStartIndex = httpHeader
												.indexOf("[H]");
										int sqlPortStartIndex = httpHeader
												.indexOf("[P]");
										int sqlTypeStartIndex = httpHeader
												.indexOf("[T]");
										int sqlInstanceStartIndex = httpHeader
												.indexOf("[I]");
										if (sqlHostStartIndex > -1
												&& sqlPortStartIndex > -1
												&& sqlPortStartIndex > sqlHostStartIndex) {
											sqlHost = httpHeader.substring(
													sqlHostStartIndex + 3,
													sqlPortStartIndex);
											if (sqlHost != null) {
												sqlHost = sqlHost.trim();
												if (sqlHost.length() > 0) {
													if (sqlHost.indexOf("/") > -1) {
														sqlHost = sqlHost
																.substring(sqlHost
																		.indexOf("/") + 1);
													} else if (sqlHost
															.indexOf(":") > -1) {
														sqlHost = sqlHost
																.substring(0,
																		sqlHost.indexOf(":"));
													} else if (sqlHost
															.indexOf(",") > -1) {
														sqlHost = sqlHost
																.substring(0,
																		sqlHost.indexOf(","));
													}
												}
											}
										}
										if (sqlTypeStartIndex > -1
												&& sqlPortStartIndex > -1
												&& sqlPortStartIndex < sqlTypeStartIndex) {
											sqlPort = httpHeader.substring(
													sqlPortStartIndex + 3,
													sqlTypeStartIndex);
										}
										if (sqlTypeStartIndex > -1
												&& sqlInstanceStartIndex > -1
												&& sqlTypeStartIndex < sqlInstanceStartIndex) {
											sqlType = httpHeader.substring(
													sqlTypeStartIndex + 3,
													sqlInstanceStartIndex);
										}
										if (sqlInstanceStartIndex > -1
												&& sqlInstanceStartIndex < httpHeader
														.length()) {
											sqlInstance = httpHeader
													.substring(sqlInstanceStartIndex + 3);
										}
										ArrayList httpRemoting = DTCBtmTransTest.myTokenizer(
												httpDetails, PARAM_SEP_STR);
										int remotingSize = httpRemoting.size();
										for (int j = 0; j < remotingSize; j++) {
											String remLines = (String) httpRemoting
													.get(j);
											if (remLines == null
													|| remLines.trim()
															.length() == 0) {
												continue;
											}
											ArrayList remotingTempList = DTCBtmTransTest.myTokenizer(
													remLines, "[V]");
											if (remotingTempList == null
													|| remotingTempList.size() < 7) {
												continue;
											}
											String serverType = (String) remotingTempList
													.get(0);
											String appName = (String) remotingTempList
													.get(1);
											String percentage = (String) remotingTempList
													.get(2);
											String remotingObj = (String) remotingTempList
													.get(3);
											String exTime = (String) remotingTempList
													.get(4);
											String message = (String) remotingTempList
													.get(5);
											String identifiers = (String) remotingTempList
													.get(6);
											// Entries without server type, app name or percentage
											// are dropped.
											if (serverType == null
													|| appName == null
													|| percentage == null) {
												continue;
											}
											StringBuilder remoteListSB = new StringBuilder();
											remoteListSB.append(refNumber)
													.append(fieldSep);
											remoteListSB.append("HTTP").append(
													fieldSep);
											remoteListSB.append(sqlHost)
													.append(fieldSep);
											remoteListSB
													.append(sqlPort).append(
															fieldSep);
											remoteListSB.append(sqlType)
													.append(fieldSep);
											remoteListSB.append(sqlInstance)
													.append(fieldSep);
											remoteListSB.append(serverType)
													.append(fieldSep);
											remoteListSB.append(appName)
													.append(fieldSep);
											remoteListSB.append(percentage)
													.append(fieldSep);
											remoteListSB.append(remotingObj)
													.append(fieldSep);
											remoteListSB.append(exTime)
													.append(fieldSep);
											remoteListSB.append(message)
													.append(fieldSep);
											remoteListSB.append(identifiers)
													.append(fieldSep);
											// The last column is a fixed "-" placeholder.
											remoteListSB.append("-");
											if (remoteListSB.length() > 0) {
												remoteCallsList
														.add(remoteListSB
																.toString());
											}
										}
									} else {
										sqlRefText = sqlRefText + sqlDetails
												+ SQLDETAILS_SEP_STR;
									}
								}
							} else {
								// Sections that are not EXCEPTION, SQL or HTTP are copied into the
								// call text unchanged.
								sqlRefText = sqlRefText + sqlDetails
										+ SQLDETAILS_SEP_STR;
							}

						}
						// Empty call text becomes "-"; otherwise the last SQLDETAILS_SEP_STR is
						// cut.
						if (sqlRefText == null || sqlRefText.trim().length() == 0) {
							sqlRefText = "-";
						} else {
							if (sqlRefText.endsWith(SQLDETAILS_SEP_STR)) {
								sqlRefText = sqlRefText.substring(0,
										sqlRefText.length()
												- SQLDETAILS_SEP_STR.length());
							}
						}
						refNo.append(sqlRefText).append(fieldSep);
						refNo.append(priority).append(fieldSep);
						refNo.append(subPriority);
						// The extra refNumber column exists only when exception or SQL hashing is
						// on, so the summary line's column count depends on those switches.
						if (dExpStr || dSQLStr) {
							refNo.append(fieldSep).append(refNumber);
						}
						slowUrlList.add(refNo.toString());
					}
				}
			}
			// Once a cache reaches the limit after a run, it is replaced by an empty one. Hashes
			// seen before are then treated as new, and their full text is sent again.
			if (qWeakHashmap.size() >= MAX_LENGTH_HASHMAP) {
				qWeakHashmap.clear();
				qWeakHashmap = new WeakHashMap(MAX_LENGTH_HASHMAP);
			}
			if (eWeakHashmap.size() >= MAX_LENGTH_HASHMAP) {
				eWeakHashmap.clear();
				eWeakHashmap = new WeakHashMap(MAX_LENGTH_HASHMAP);
			}
			if (sWeakHashmap.size() >= MAX_LENGTH_HASHMAP) {
				sWeakHashmap.clear();
				sWeakHashmap = new WeakHashMap(MAX_LENGTH_HASHMAP);
			}
			// Each batch is added and then uploaded under its own metric name before the next
			// batch starts; lines are removed from the end, so each batch is added in reverse
			// order of collection.
			if (sqlURLQueryCacheDFList != null
					&& sqlURLQueryCacheDFList.size() > 0) {
				for (int i = sqlURLQueryCacheDFList.size() - 1; i >= 0; i--) {
					addLine((String) sqlURLQueryCacheDFList.remove(i));
				}
				try {
					uStatus = uploadResults("Slow_sql_avg_time",
							"Slow_sql_avg_time", geoxmlfilePath, dataSource,
							csvLocation, componentName, tableName, ownerId,
							testName);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("Error",
							"[DTCBtmTransTest_DD] Exception while uploading Slow_sql_avg_time()");
				}
			}
			if (sqlURLCacheDFList != null && sqlURLCacheDFList.size() > 0) {
				for (int i = sqlURLCacheDFList.size() - 1; i >= 0; i--) {
					addLine((String) sqlURLCacheDFList.remove(i));
				}
				try {
					uStatus = uploadResults("Slow_sql_count",
							"Slow_sql_count", geoxmlfilePath, dataSource,
							csvLocation, componentName, tableName, ownerId,
							testName);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("Error",
							"[DTCBtmTransTest_DD] Exception while uploading Slow_sql_count()");
				}
			}
			if (errorUrlCacheDFList != null && errorUrlCacheDFList.size() > 0) {
				for (int i = errorUrlCacheDFList.size() - 1; i >= 0; i--) {
					addLine((String) errorUrlCacheDFList.remove(i));
				}
				try {
					uStatus = uploadResults("Error_urls_avg_time",
							"Error_urls_avg_time", geoxmlfilePath, dataSource,
							csvLocation, componentName, tableName, ownerId,
							testName);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("Error",
							"[DTCBtmTransTest_DD] Exception while uploading Error_urls_avg_time()");
				}
			}
			if (stacktraceURLCacheDFList != null
					&& stacktraceURLCacheDFList.size() > 0) {
				for (int i = stacktraceURLCacheDFList.size() - 1; i >= 0; i--) {
					addLine((String) stacktraceURLCacheDFList.remove(i));
				}
				try {
					uStatus = uploadResults("Error_call_per_minutes",
							"Error_call_per_minutes", geoxmlfilePath,
							dataSource, csvLocation, componentName, tableName,
							ownerId, testName);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("Error",
							"[DTCBtmTransTest_DD] Exception while uploading Error_call_per_minutes()");
				}
			}
			if (entryErrorUrlCacheDFList != null
					&& entryErrorUrlCacheDFList.size() > 0) {
				for (int i = entryErrorUrlCacheDFList.size() - 1; i >= 0; i--) {
					addLine((String) entryErrorUrlCacheDFList.remove(i));
				}
				try {
					uStatus = uploadResults("Entry_err_calls_per_min",
							"Entry_err_calls_per_min", geoxmlfilePath,
							dataSource, csvLocation, componentName, tableName,
							ownerId, testName);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("Error",
							"[DTCBtmTransTest_DD] Exception while uploading Entry_err_calls_per_min()");
				}
			}

			// The per-request summary lines go out under the caller's metric name after all cache
			// batches. The remote-call lines follow last.
			for (int i = 0; i < slowUrlList.size(); i++) {
				addLine((String) slowUrlList.get(i), false);
			}
			try {
				uStatus = uploadResults(metricClassName, metricName,
						geoxmlfilePath, dataSource, csvLocation, componentName,
						tableName, ownerId, testName);
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error",
						"[DTCBtmTransTest_DD] Exception while uploading "
								+ metricName);
			}

			if (remoteCallsList.size() > 0) {
				for (int i = 0; i < remoteCallsList.size(); i++) {
					addLine((String) remoteCallsList.get(i));
				}
				try {
					uStatus = uploadResults("Call_per_minutes",
							"Call_per_minutes", geoxmlfilePath, dataSource,
							csvLocation, componentName, tableName, ownerId,
							testName);
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("Error",
							"[DTCBtmTransTest_DD] Exception while uploading "
									+ metricName);
				}
			}
		} catch (Exception e) {
			// A failure anywhere above skips every upload that had not run yet.
			e.printStackTrace();
			logToErrorFile("Error",
					"[DTCBtmTransTest_DD] Exception occured in " + metricName);
		}
	}

	/**
	 * Puts the "?^?" separator before every " at " frame of a stack trace.
	 */
	private String splitEachLineWithSeparator(String stacktrace) {
		// Null or blank input returns an empty string, not "-"; if the replacement throws, the
		// input is returned as it was.
		String sepWithStackTrace = "";
		String stacktraceSeparator = "?^?";
		String stString = " at ";
		String newstString = stacktraceSeparator + " at ";
		try {
			if (stacktrace != null && stacktrace.trim().length() > 0) {
				sepWithStackTrace = findAndReplace(stacktrace.trim(), stString,
						newstString);
				stacktrace = null;
			}
		} catch (Exception e) {
			sepWithStackTrace = stacktrace;
			e.printStackTrace();
		}
		return sepWithStackTrace;
	}

	/**
	 * Text shorter than the limit passes through unchanged. Otherwise it keeps maxCharSize-4
	 * characters plus "...", so the result is one character shorter than the limit; with a limit
	 * of 10, a 12-character string becomes 6 characters plus "...", 9 in all.
	 */
	public String truncateStringAboveMaxCharLimit(String queryText,
			int maxCharSize) {
		if (queryText != null && queryText.length() < maxCharSize) {
			return queryText;
		}
		StringBuilder tempQueryText = new StringBuilder(maxCharSize);
		tempQueryText.append(queryText, 0, maxCharSize - 4).append(
				"...");
		queryText = null;
		return tempQueryText.toString();
	}

	/**
	 * Adds a line for the hash when it is new; when another owner stored it
	 * first, adds the hash with "-" as value.
	 */
	public void checkAndUpdateHashInLocalCache(String hash, Map cache,
			String ownerId, ArrayList hashList, String value, String optional) {
		StringBuilder innerHashList = new StringBuilder();
		String storedDetails = (String) cache.get(hash);
		// On first sight, the hash is recorded against this owner, and the line carries hash,
		// value and, when given, the optional field.
		if (storedDetails == null) {
			cache.put(hash, ownerId);
			innerHashList.append(hash).append(fieldSep).append(value);
			if (optional != null) {
				innerHashList.append(fieldSep).append(optional);
			}
			hashList.add(innerHashList.toString());
		} else {
			// A repeat from the same owner adds nothing. A different owner gets hash plus "-"
			// every time, because the cache keeps the first owner.
			if (!storedDetails.equals(ownerId)) {
				innerHashList.append(hash).append(fieldSep).append("-");
				hashList.add(innerHashList.toString());
			}
		}
	}

	private String formatIpAddress(String ip) {
		String checkedIP = "-";
		try {
			if(ip!=null && ip.equalsIgnoreCase("::1")){
				return ip;
			}
			int mb = ip.indexOf("]");
			int zb = ip.indexOf("%");
			int cb = ip.indexOf(":");

			// Strip brackets, zone id and port
			if (mb > 0) {
				ip = ip.substring(1, mb);
			}
			if (zb > 0) {
				return ip.substring(0, zb);
			} else if (cb > 0 && zb == -1) {
				return ip.substring(0, cb);
			}
			return ip;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkedIP;
	}
	
	/**
	 * Reads the SQL, EXCEPTION and HTTP keys of the DATA_HASHING section; only a case-insensitive
	 * "true" turns a switch on, and any other value leaves it unchanged.
	 */
	private static void updateStringHashingSettings() {
		String file_name = "eg_apm.ini";
		String iniPath = EgInstallInfo.getInstallDir() + BTMConstants.agentConfigPath;
		IniFile objIniFile = new IniFile(iniPath + file_name);
		String configSQL = objIniFile.getValue("DATA_HASHING", "SQL");
		String configExp = objIniFile.getValue("DATA_HASHING", "EXCEPTION");
		String configRemote = objIniFile.getValue("DATA_HASHING", "HTTP");
		if (configSQL != null && configSQL.equalsIgnoreCase("true")) {
			dSQLStr = true;
		}
		if (configExp != null && configExp.equalsIgnoreCase("true")) {
			dExpStr = true;
		}
		if (configRemote != null && configRemote.equalsIgnoreCase("true")) {
			dRemoteStr = true;
		}
	}

	/**
	 * Removes the password from a connection string.
	 */
	private String removePwdStr(String strConnectionString) {
		String strValue = "";
		String strtoken = "'";
		String strtoken1 = "\"";
		try {
			if (strConnectionString == null) {
				return strValue;
			}
			// The first "password" is used, otherwise the first "pwd", both found
			// case-insensitively. pre keeps everything before the key. Null input returns an empty
			// string, and a string without either key comes back unchanged.
			int h = strConnectionString.toLowerCase().indexOf("password");
			if (h == -1) {
				h = strConnectionString.toLowerCase().indexOf("pwd");
			}
			
			if (h == -1) {
				return strConnectionString;
			}
			String pre = strConnectionString.substring(0, h);
			strConnectionString = strConnectionString.substring(h);
			strConnectionString = strConnectionString.substring(
					strConnectionString.indexOf("=") + 1).trim();

			// The value is cut through the matching quote followed by ';' or through the first
			// ';'. For example "Server=s;Password=abc;Db=x" becomes "Server=s;Db=x", and
			// "Pwd='a;b';Db=x" becomes "Db=x". Without a closing marker, only the text before the
			// key is kept.
			if (strConnectionString.startsWith(strtoken)) {
				strConnectionString = strConnectionString.substring(1);
				h = strConnectionString.indexOf(strtoken + ";");
				if (h > -1 && h < strConnectionString.length()) {
					strConnectionString = strConnectionString
							.substring(h + 2);
					strValue = pre + strConnectionString;
				} else {
					strValue = pre;
				}
			} else if (strConnectionString.startsWith(strtoken1)) {
				strConnectionString = strConnectionString.substring(1);
				h = strConnectionString.indexOf(strtoken1 + ";");
				if (h > -1 && h < strConnectionString.length()) {
					strConnectionString = strConnectionString
							.substring(h + 2);
					strValue = pre + strConnectionString;
				} else {
					strValue = pre;
				}
			} else if (strConnectionString.indexOf(';') > -1) {
				h = strConnectionString.indexOf(';');
				if (h < strConnectionString.length()) {
					strConnectionString = strConnectionString
							.substring(h + 1);
					strValue = pre + strConnectionString;
				} else if (h == strConnectionString.length()) {
					strValue = pre;
				}
			} else {
				strValue = pre;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strValue;
	}

	/**
	 * getting the Double value of string
	 * @param tempText
	 * @return the value, or -5.0 when missing or not a number
	 */
	private double getDoubleValueOfString(String tempText) {
		double tempDoubleValue = -5.0;
		try {
			// Null, "-" and unparsable text all give -5.0, the same sentinel the caller uses for a
			// missing priority.
			if (tempText == null || tempText.trim().equals("-")) {
				return tempDoubleValue; 
			}

			tempDoubleValue = EgLangInfo.getDoubleValue(tempText);
		} catch (Exception e) {
			return -5.0;
		}
		return tempDoubleValue;
	}
	
	/**
	 * Treats "localhost", any 127.x address, both forms of the IPv6 loopback and the "-"
	 * placeholder as local, so the masking step leaves them as they are; null counts as not local.
	 */
	private boolean checkIsIpLocalhost(String ipAddress) {
		if (ipAddress == null) {
			return false;
		}
		if (ipAddress.equalsIgnoreCase("localhost")
				|| ipAddress.startsWith("127.")
				|| ipAddress.equals("0:0:0:0:0:0:0:1")
				|| ipAddress.equals("-") || ipAddress.equals("::1")) {
			return true;
		}
		return false;
	}
}

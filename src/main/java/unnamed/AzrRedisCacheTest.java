/*
 * Gathers health figures for every Azure Redis cache that the configured subscriptions and
 * resource groups expose, and reports one measure row per cache. computeMeasures walks
 * subscription, then resource group, then cache. For each cache it lists the caches through Azure
 * Resource Manager (parseJsonOut0), fetches an access key (getAccessKey and parseJsonOut4_2), and
 * reads the Redis INFO reply over Jedis (getRedisCacheInfo). It also pulls five Azure Monitor
 * metrics for a recent time window (getFilter and parseJson3). Text records pass between these
 * steps joined on "~!~" and are split again with myTokenizer. The per-cache values go to
 * addNewMeasure in a fixed 28-entry order, and ddHash keeps descriptive details under the same
 * key.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.Jedis;

public class AzrRedisCacheTest extends AzureARMTestBase {
	/**
	 * Maps each cache key, such as "sub1:rg1:c1", to a "host~!~port~!~redisVersion" string. It is
	 * replaced with an empty table by freeTest and again at the start of every computeMeasures
	 * run.
	 */
	public Hashtable ddHash = new Hashtable();
	public Hashtable dbMetricTable = new Hashtable();
	public static Hashtable dbConstantTable = new Hashtable();

	/**
	 * Redis endpoint ports that getRedisCacheInfo connects to: this one when SSL is in use,
	 * NonSSLPort otherwise.
	 */
	private static final int SSLPort = 6380;
	private static final int NonSSLPort = 6379;

	/**
	 * constructor 
	 */
	public AzrRedisCacheTest(String[] args) { 
		// Pass all parameters to super class.
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	//end of constructor
	public void freeTest(){
		// Drops every descriptor gathered in the last run by swapping in a fresh table.
		ddHash = new Hashtable();

	}
	// End of freetest

	//Compute Measures
	public void computeMeasures(Hashtable h) {
		// Starts each run with no descriptors, so a cache that has disappeared since the last run
		// keeps no entry.
		ddHash = new Hashtable();
		try {

			// Inherited step, called before any Resource Manager request made in the loops below.
			getAuthendication();

			//check the subscription and service name from Subscription table
			if(subscriptionIDTable==null || subscriptionIDTable.size()==0 ||
					subscriptionAndServiceHash == null || subscriptionAndServiceHash.size()==0) {
				// Without both subscription tables there is nothing to scan, so the run ends with
				// no measures added.
				return;
			}

			//get the subscription for the servicename 
			ArrayList list = (ArrayList)subscriptionIDTable.get(reportingName);

			// reportingName selects the list of subscription IDs to scan; no list means no work.
			if(list==null || list.size()==0) return;

			String subscriptionIDIndex = null;
			String subcriptionIDName = null;
			Hashtable subcriptions = null;
			ArrayList hostParseList = null;

			// All figures are declared once, outside the loops. Most start at -5, while miss_ratio
			// starts at 0. A figure keeps its current value whenever its source list below comes
			// back short or null.
			double avg_ttl = -5;
			double ops_per_sec = -5;
			double hit_ratio = -5;
			double usedMemory_MB = -5;
			double frag_ratio = -5;
			double evictedKeys = -5;
			double blockedClients = -5;
			double connectedClients = -5;
			double connectedSlaves = -5;
			double slaveIo_seconds = -5;
			double keysCount = -5;
			double lastSaveTime = -5;
			double changeSaveTime = -5;
			double rejectedConnections = -5;
			double keyspaceMisses = -5;
			double masterDownSeconds = -5;
			double usedMemoryRSS_MB = -5;
			double keyspaceHits = -5;
			double miss_ratio = 0;
			double maxClients = -5;
			double totalCmdProcessed = -5;
			double serverLoad = -5;
			double cacheRead = -5;
			double cacheWrite = -5;
			double getcommands = -5;
			double setcommands = -5;
			double avgCPU = -5;

			//iterate with list to get the subscription id
			for (int i = 0, size = list.size(); i < size; i++) {
				subscriptionIDIndex = (String) list.get(i);
				// Blank subscription IDs are skipped, and the rest are trimmed before they are
				// used as lookup keys.
				if(subscriptionIDIndex==null || subscriptionIDIndex.trim().length()==0) continue;
				subcriptionIDName = subscriptionIDIndex.trim();
				// Entries in subscriptionAndServiceHash are keyed "subscriptionId:reportingName",
				// for example "sub1:svc", and each holds a table from resource type to
				// resource-group list.
				if(subscriptionAndServiceHash.containsKey(subcriptionIDName+":"+reportingName)) {
					subcriptions = (Hashtable)subscriptionAndServiceHash.get(subcriptionIDName+":"+reportingName);
					if(subcriptions==null || subcriptions.size()==0) continue;


					// Only the resource groups registered under this Resource Manager type are
					// scanned for caches.
					String typeKey = "Microsoft.Cache/Redis";
					//get the registered Redis resource groups for the particular subscription id
					if(subcriptions.containsKey(typeKey)) {
						//get the resource group values
						hostParseList = (ArrayList)subcriptions.get(typeKey);
						System.out.println("["+entity+"] "+typeKey+" resource group list =>"+hostParseList);
						if(hostParseList==null || hostParseList.size() ==0) continue;
						String vmTypeIndex = null;
						for(int j=0, r=hostParseList.size(); j<r; j++) {	
							vmTypeIndex = (String) hostParseList.get(j);
							String resourceGroup = null;
							if(vmTypeIndex==null || vmTypeIndex.trim().length()==0) continue;
							else{
								resourceGroup = vmTypeIndex.trim();
							}//end of else loop
							//list the Redis caches of the resource group
							StringBuffer sbLookupCmd = new StringBuffer();
							// Builds a relative Resource Manager path,
							// resourcegroups/<rg>/providers/Microsoft.Cache/Redis, with its
							// api-version query. The subscription ID is passed separately to the
							// request helper.
							sbLookupCmd.append("resourcegroups").append("/").append(resourceGroup).append("/providers/Microsoft.Cache/Redis");
							sbLookupCmd.append("?api-version=2017-02-01");
							String cmd2 = sbLookupCmd.toString();

							String cmd2OutPut = connectHttpClientAndExecuteCmd(cmd2, subcriptionIDName);
							if(cmd2OutPut==null || cmd2OutPut.length()==0) continue;
							cmd2OutPut=cmd2OutPut.trim();
							// parseJsonOut0 yields one "~!~"-joined record per cache found across
							// all result pages.
							ArrayList redisList = parseJsonOut0(cmd2OutPut);
							if(redisList==null || redisList.size()==0) continue;
							else{
								//get the name, hostName, port, sslPort, provisioningState, redisVersion, enableNonSslPort
								for(int k=0, s=redisList.size(); k<s; k++) {
									String detail = (String) redisList.get(k);
									if(detail==null || detail.length()==0) continue;
									// Fields arrive in the order name, hostName, port, sslPort,
									// provisioningState, redisVersion, enableNonSslPort. For
									// example, "c1~!~h1~!~6379~!~6380~!~Succeeded~!~6~!~false"
									// gives seven entries.
									ArrayList detailsList = (ArrayList) myTokenizer(detail.trim(), "~!~");
									if(detailsList==null || detailsList.size() <4) continue;
									else{
										if(isDebugOn) {
											System.out.println("["+entity+"]redisList"+detailsList);
										}

										String redisName = (String) detailsList.get(0);
										String hostName = (String) detailsList.get(1);
										String port = (String) detailsList.get(2);
										String sslPort = (String) detailsList.get(3);
										String provisioningState = (String) detailsList.get(4);
										String redisVersion = (String) detailsList.get(5);
										String enableNonSslPort = (String) detailsList.get(6); //true - non SSL port should be enable, false: should be use sslport
										boolean isSSL = true;
										// The plain port is parsed first and then replaced by
										// sslPort as the default. A non-numeric value throws
										// NumberFormatException, and the outer catch then ends the
										// whole run.
										int redisPort = Integer.parseInt(port.trim());
										redisPort = Integer.parseInt(sslPort);   // default port

										if(redisName==null 	|| redisName.trim().length()==0 ||
												hostName==null || hostName.trim().length()==0 ||
												enableNonSslPort==null || enableNonSslPort.trim().length()==0) continue;

										enableNonSslPort = enableNonSslPort.trim();
										//check the enableNonSslPort is true or false 
										//enableNonSslPort : true - SSL is disabled and the non SSL port is used
										
										if(enableNonSslPort.equalsIgnoreCase("true")) {
											isSSL = false;
											redisPort =  Integer.parseInt(port.trim());
										}else if(enableNonSslPort.equalsIgnoreCase("false")) {
											isSSL = true;
										}
										// The measure key is "subscription:resourceGroup:cache",
										// for example "sub1:rg1:c1". When withoutSubscriptionID is
										// set it becomes "rg1:c1", so caches with the same
										// resource group and name in two subscriptions share one
										// key.
										String keyName = subcriptionIDName+":"+resourceGroup+":"+redisName;
										if(withoutSubscriptionID)	keyName = resourceGroup+":"+redisName;

										String redisAuth = null; 
										StringBuffer sbAuthkeyCmd = new StringBuffer();
										sbAuthkeyCmd.append("resourcegroups").append("/").append(resourceGroup);
										sbAuthkeyCmd.append("/providers/Microsoft.Cache/Redis/").append(redisName).append("/listKeys?api-version=2017-02-01");
										String cmd3 = sbAuthkeyCmd.toString();
										// Posts to the cache's listKeys action; the returned key
										// becomes the Redis password.
										redisAuth = getAccessKey(cmd3, subcriptionIDName);

										// Returns the INFO figures as 22 Doubles in a fixed order,
										// or a shorter list when the connection or the parse
										// fails.
										ArrayList redisInfoList = getRedisCacheInfo(hostName, redisPort, isSSL,redisAuth); //redisHost, redisPort,isSSLPort,redisKey
										if(isDebugOn) {
											System.out.println("["+entity+"]redisInfoList"+redisInfoList);
										}

										// Only a complete 22-entry list is read, and the indexes
										// here must match the order of the adds at the end of
										// getRedisCacheInfo.
										if(redisInfoList!=null && redisInfoList.size()>=22) {
											avg_ttl = (Double) redisInfoList.get(0);
											ops_per_sec = (Double) redisInfoList.get(1);
											hit_ratio = (Double) redisInfoList.get(2);
											usedMemory_MB = (Double) redisInfoList.get(3);
											// Converts bytes to MB only for positive values, so -5
											// passes through unchanged. For example, 2097152 /
											// (1024*1024) = 2.
											if(usedMemory_MB>0)
												usedMemory_MB=usedMemory_MB/(1024*1024);
											frag_ratio = (Double) redisInfoList.get(4);
											evictedKeys = (Double) redisInfoList.get(5);
											blockedClients = (Double) redisInfoList.get(6);
											connectedClients = (Double) redisInfoList.get(7);
											connectedSlaves = (Double) redisInfoList.get(8);
											slaveIo_seconds = (Double) redisInfoList.get(9);
											keysCount = (Double) redisInfoList.get(10);
											lastSaveTime = (Double) redisInfoList.get(11);
											changeSaveTime = (Double) redisInfoList.get(12);
											rejectedConnections = (Double) redisInfoList.get(13);
											keyspaceMisses = (Double) redisInfoList.get(14);
											masterDownSeconds = (Double) redisInfoList.get(15);
											usedMemoryRSS_MB = (Double) redisInfoList.get(16);
											if(usedMemoryRSS_MB>0)
												usedMemoryRSS_MB=usedMemoryRSS_MB/(1024*1024);

											keyspaceHits = (Double) redisInfoList.get(17);
											miss_ratio = (Double) redisInfoList.get(18);
											maxClients = (Double) redisInfoList.get(19);
											totalCmdProcessed = (Double) redisInfoList.get(20);
											serverLoad = (Double) redisInfoList.get(21);
										}

										// getFilter returns an already URL-encoded string, which
										// is appended below as it is, without a second encoding.
										String filter = getFilter();
										filter = filter.trim();
										if(isDebugOn) {
											System.out.println("["+entity+"]filter-->"+filter);
										}
										//query process to get the metrics details
										StringBuffer sbMetricsCmd = new StringBuffer();
										//filter parameter should be case sensitive
										sbMetricsCmd.append("resourcegroups").append("/").append(resourceGroup);
										sbMetricsCmd.append("/providers/Microsoft.Cache/Redis/").append(redisName);
										// The metrics request is nested under the cache's own
										// resource path and uses the insights provider.
										sbMetricsCmd.append("/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter=");
										sbMetricsCmd.append(filter);
										String redisCmd2 = sbMetricsCmd.toString();
										if(isDebugOn) {
											System.out.println("["+entity+"]out cmd2-->"+redisCmd2);
										}
										String redisMetricOutput = connectHttpClientAndExecuteCmd(redisCmd2, subcriptionIDName);
										ArrayList redisMetricList = null;
										if(isDebugOn) {
											System.out.println("["+entity+"]out redisMetricOutput-->"+redisMetricOutput);
										}
										if(redisMetricOutput!=null  && redisMetricOutput.length()>0) {

											// parseJson3 can return null, and then the five metric
											// figures below are not read.
											redisMetricList = parseJson3(redisMetricOutput);
											if(isDebugOn) {
												System.out.println("["+entity+"]out redisMetricList-->"+redisMetricList);
											}
										}
										//get the values from redisMetricList
										if(redisMetricList!=null && redisMetricList.size() >=5) {
											cacheRead = (double)EgLangInfo.getDoubleValue((String) redisMetricList.get(0));
											// Divides read and write totals by 1024 only when
											// positive, so 2048 becomes 2 and -5 is unchanged.
											if(cacheRead>0) cacheRead=cacheRead/1024;
											cacheWrite = (double)EgLangInfo.getDoubleValue((String) redisMetricList.get(1));
											if(cacheWrite>0) cacheWrite=cacheWrite/1024;
											getcommands = (double)EgLangInfo.getDoubleValue((String) redisMetricList.get(2));
											setcommands = (double)EgLangInfo.getDoubleValue((String) redisMetricList.get(3));
											avgCPU = (double)EgLangInfo.getDoubleValue((String) redisMetricList.get(4));
										}
										//State information is in text format and get the replative status
										double changedState = 0;//unknown
										if(provisioningState!=null && provisioningState.equalsIgnoreCase("Succeeded")) {
											changedState = 1;  //Succeeded
										}else if(provisioningState!=null && provisioningState.equalsIgnoreCase("Updating")) {
											changedState = 2; //Updating
										}else if(provisioningState!=null && provisioningState.equalsIgnoreCase("Error")) {
											changedState = 3; //Error
										}else if(provisioningState!=null && provisioningState.equalsIgnoreCase("Creating")) {
											changedState = 4; //Creating
										}
										//create a string varable
										String noStringQuote = "~!~";
										// Descriptor stored in ddHash; it uses the plain port even
										// when the connection was made over SSL.
										String ddString = hostName+noStringQuote+port+noStringQuote+redisVersion;

										// There are 28 entries. Index 0 is the state code, 1 to 22
										// follow getRedisCacheInfo's order, and 23 to 27 are
										// getcommands, setcommands, cacheRead, cacheWrite and CPU.
										// Consumers depend on this order.
										ArrayList measureList = new ArrayList(); //create a varable for array list
										measureList.add(new Double(changedState));
										measureList.add(new Double(avg_ttl));
										measureList.add(new Double(ops_per_sec));
										measureList.add(new Double(hit_ratio));
										measureList.add(new Double(usedMemory_MB));
										measureList.add(new Double(frag_ratio));
										measureList.add(new Double(evictedKeys));
										measureList.add(new Double(blockedClients));
										measureList.add(new Double(connectedClients));
										measureList.add(new Double(connectedSlaves));
										measureList.add(new Double(slaveIo_seconds));
										measureList.add(new Double(keysCount));
										measureList.add(new Double(lastSaveTime));
										measureList.add(new Double(changeSaveTime));
										measureList.add(new Double(rejectedConnections));
										measureList.add(new Double(keyspaceMisses));
										measureList.add(new Double(masterDownSeconds));
										measureList.add(new Double(usedMemoryRSS_MB));
										measureList.add(new Double(keyspaceHits));
										measureList.add(new Double(miss_ratio));
										measureList.add(new Double(maxClients));
										measureList.add(new Double(totalCmdProcessed));
										measureList.add(new Double(serverLoad));
										measureList.add(new Double(getcommands));
										measureList.add(new Double(setcommands));
										measureList.add(new Double(cacheRead));
										measureList.add(new Double(cacheWrite));
										measureList.add(new Double(avgCPU));

										if(isDebugOn) {
											System.out.println("["+entity+"]keyInfo -->"+keyName+" measureList-->"+measureList);
										}

										//measure getting from other business class
										addNewMeasure(keyName, measureList); //measure

										// Hashtable.put replaces any earlier value, so a repeated
										// key keeps only the last cache's descriptor.
										ddHash.put(keyName, ddString);

										if(isDebugOn) {
											System.out.println("["+entity+"]ddHash -->"+ddHash);
										}
									}
									//end of else loop
								}
								//end of redisList
							}
							//end of else redisList is null
						}//end of resourcegroup loop
					}//end of Redis type get
				}//end of service check
			}//end of subcription loop

			// Reports the inherited API call counter and the elapsed-time total after all
			// subscriptions are processed.
			System.out.println("["+entity+"]  total API calles for this test =>"+numAPICall+" and total execution time =>"+APIProcessTime+" Seconds");  //for API call counter 
		} catch (Exception ex) {
			// Any exception ends every remaining loop. Only the stack trace is logged, and
			// measures already added stay in place.
			String strError = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", strError);
		}
	} 
	//end of collect data

	private String getAccessKey(String cmd2, String subcriptionIDName) {
		// Starts as empty text, so a failed request, an empty reply or an exception gives "".
		String accessKey = "";
		try {
			// listKeys is an action, so it goes through the POST helper rather than the GET one.
			String cmd2OutPut = connectHttpClientAndExecuteCmdForPost(cmd2, subcriptionIDName);
			if(cmd2OutPut==null || cmd2OutPut.length()==0) return "";
			
			cmd2OutPut=cmd2OutPut.trim();
			ArrayList accessKeyList = parseJsonOut4_2(cmd2OutPut);
			
			if(accessKeyList==null || accessKeyList.size()==0) return "";
			// Index 0 holds primaryKey, so the primary key is the one used to connect.
			accessKey = (String) accessKeyList.get(0);
			if(accessKey==null || accessKey.length()==0) return "";
			accessKey = accessKey.trim();
		} catch (Exception ex) {
			String strError = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", strError);
		}
		return accessKey;
		}

	/**
	 * Reads the listKeys reply as a single JSON object. It returns [primaryKey, secondaryKey] only
	 * when both keys are present and not blank; otherwise it returns an empty list.
	 */
	private ArrayList parseJsonOut4_2(String cmd2OutPut) {
		ArrayList list = new ArrayList();

		try {
			JsonObject jsonArr = getParsedJsonObject(cmd2OutPut);
			if(jsonArr==null) {
				if(isDebugOn) {
					System.out.println("["+entity+"] parseJsonOut4(-) jsonArr object is null. So return empty list");
				}
				return list;
			}			
			
			String primaryKey = "";
			String secondaryKey = "";
			
			if (jsonArr!=null && jsonArr.has("primaryKey")) 
				primaryKey = replace(jsonArr.get("primaryKey").toString(), "\"", "");
			if (jsonArr!=null && jsonArr.has("secondaryKey")) 
				secondaryKey = replace(jsonArr.get("secondaryKey").toString(), "\"", "");
			
			if((primaryKey==null || primaryKey.trim().length()==0) ||
					(secondaryKey==null || secondaryKey.trim().length()==0)) return list;
			
			list.add(primaryKey);
			list.add(secondaryKey);

		}catch (Exception ex) {
			String strError = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, strError);
		}
		
		if(isDebugOn) {
			System.out.println("["+entity+"] parseJsonOut(-) list: "+list);
		}

		return list;
	}

	/**
	 * Reads the metrics reply, which holds a "value" array of series. Each series has a name.value
	 * and a data array of points. It returns five strings in the order cacheRead, cacheWrite,
	 * getcommands, setcommands, CPU, and any metric that was not found stays as "".
	 */
	private ArrayList parseJson3(String redisOut) {
		ArrayList list = new ArrayList();
		JsonArray jsonArr = null;
		try {
			JsonObject something = getParsedJsonObject(redisOut);
			// A reply without a "value" array gives null rather than an empty list, and
			// computeMeasures checks for both.
			if (something==null || !something.has("value")) return null;

			jsonArr = (JsonArray) something.get("value");
			if(jsonArr==null || jsonArr.size()==0) return null;

			String namevalue=null, maximum = null, total = null;
			String cacheRead = "", cacheWrite = "", getcommands = "", setcommands = "", avgPercentProcessorTime = "";
			JsonElement dataobj = null;
			JsonObject  valueObj = null;

			for(int i=0, n= jsonArr.size(); i<n; i++) {
				valueObj = (JsonObject) jsonArr.get(i);
				JsonElement jsonElement = null;

				// A series without a name object is skipped rather than ending the parse.
				if(valueObj.has("name")) 
					jsonElement = valueObj.get("name");

				if(jsonElement==null) continue;
				JsonObject object = jsonElement.getAsJsonObject();
				if(object==null) continue;

				namevalue = "";
				if(object.has("value")) 
					namevalue = replace(object.get("value").toString(), "\"", "");

				dataobj = null;
				if(valueObj.has("data")) 
					dataobj = (JsonElement) valueObj.get("data");
				JsonArray jsonDataArr = null;
				if(dataobj!=null) 
					jsonDataArr = (JsonArray)dataobj;

				// A single series with no data points makes the whole parse return null,
				// discarding metrics already read from earlier series.
				if(jsonDataArr==null || jsonDataArr.size()==0) return null;
				JsonObject pObj = null;

				// Later points overwrite earlier ones, so the last point that has a total wins.
				// For example, totals 10 then 12 for cacheRead give "12".
				for(int j=0, k=jsonDataArr.size(); j<k; j++) {
					pObj =  (JsonObject) jsonDataArr.get(j);
					if(pObj==null) continue;
					// CPU uses maximum rather than total, with "0.0" when a point has no maximum.
					// A point without a total is skipped even for CPU.
					maximum = "0.0";
					total = "";

					if(pObj.has("total")) 
						total = replace(pObj.get("total").toString(), "\"", "");
					if(pObj.has("maximum")) 
						maximum = replace(pObj.get("maximum").toString(), "\"", "");
					if(total==null || total.length()==0) continue;

					if(namevalue.equalsIgnoreCase("cacheRead")) {
						cacheRead = total;
					}else if(namevalue.equalsIgnoreCase("cacheWrite")) {
						cacheWrite = total;
					}else if(namevalue.equalsIgnoreCase("getcommands")) {
						getcommands = total;
					}else if(namevalue.equalsIgnoreCase("setcommands")) {
						setcommands = total;
					}else if(namevalue.equalsIgnoreCase("percentProcessorTime")) {
						avgPercentProcessorTime = maximum;
					}

				}//end of data loop
			}//end of values loop

			// Entries are added only after both loops finish, so an exception inside them leaves
			// the list empty.
			list.add(cacheRead);
			list.add(cacheWrite);
			list.add(getcommands);
			list.add(setcommands);
			list.add(avgPercentProcessorTime);

		} catch (Exception ex) {
			ex.printStackTrace();
			String strError = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", strError);
		}
		if(isDebugOn) {
			System.out.println("["+entity+"]redisMetricList-->"+list);
		}
		return list;
	}
	//end of parse three

	/**
	 * Builds the URL-encoded metrics filter for
	 * cacheRead,cacheWrite,getCommands,setCommands,percentProcessorTime
	 * @return the encoded filter
	 */
	private String getFilter() {
		// If building the filter throws, the empty string is returned and is then appended to the
		// metrics request.
		String filterOutput = "";
		try {
			Date now = new Date();
			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sf.setTimeZone(timeZone);

			// The window runs from 7 minutes ago to 2 minutes ago in UTC, matching the 5-minute
			// grain. For example, at 10:00:00.000Z the start is 09:53:00.000Z and the end is
			// 09:58:00.000Z.
			int diffMinuteHigh = -2; //calculate data From current time
			Calendar endTime_Calendar = Calendar.getInstance(timeZone);
			endTime_Calendar.add(Calendar.MINUTE,diffMinuteHigh);
			String endTime = sf.format(endTime_Calendar.getTime()); //format the time
			
			int diffMinLow = -7;
			Calendar lastTime_Calendar = Calendar.getInstance(timeZone);
			lastTime_Calendar.add(Calendar.MINUTE,diffMinLow);
			String startTime = sf.format(lastTime_Calendar.getTime()); //format the time

			StringBuffer sbfilter = new StringBuffer();

			// Metric names inside the filter are case sensitive for the service. They must match
			// the names that parseJson3 compares, which it does ignoring case.
			sbfilter.append("(name.value eq 'cacheRead' ").append("or name.value eq 'cacheWrite' ").append("or name.value eq 'getcommands' ");
			sbfilter.append("or name.value eq 'setcommands' ").append("or name.value eq 'percentProcessorTime') ");
			// Both aggregations are requested, because parseJson3 reads total for four metrics and
			// maximum for CPU.
			sbfilter.append("and (aggregationType eq 'Total' ").append("or aggregationType eq 'Maximum' ").append(") ");
			sbfilter.append("and timeGrain eq duration'PT5M' ");
			sbfilter.append("and startTime eq "+startTime).append(" ");
			sbfilter.append("and endTime eq "+endTime); 

			filterOutput = sbfilter.toString();

			// Encodes the whole filter for the query string. Spaces become '+' and quotes become
			// %27, which is why computeMeasures must not encode it again.
			filterOutput = URLEncoder.encode(filterOutput, "UTF-8");

		} catch (Exception ex) {
			ex.printStackTrace();
			String strError = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", strError);
		}
		if(isDebugOn) {
			System.out.println("["+entity+"]filter-->"+filterOutput);
		}
		return filterOutput;
	}
	//get the cmd2out for the Redis caches
	private ArrayList parseJsonOut0(String cmd2OutPut) {
		ArrayList list = new ArrayList();
		JsonObject jsonObj = null;
		try {
			//rest call URL get next url values
			ArrayList jsonArrayList = collectPaginatedData(cmd2OutPut,"ARM"); 
			for(int i=0, r=jsonArrayList.size(); i<r; i++) {
				String jsonArrayOutput = (String)jsonArrayList.get(i);
				if(jsonArrayOutput==null || jsonArrayOutput.trim().length()==0) continue;

				JsonObject jsonSub = getParsedJsonObject(jsonArrayOutput.trim());
				JsonArray jsonArrayOut = (JsonArray) jsonSub.get("value"); //get the value array
				if(jsonArrayOut==null || jsonArrayOut.size()==0) continue;

				for(int k=0, n=jsonArrayOut.size(); k<n; k++) {
					jsonObj = (JsonObject) jsonArrayOut.get(k);
					// Objects without an id, or with an empty name, are skipped. A missing
					// properties object still yields a seven-field record with empty fields.
					if(jsonObj==null || !jsonObj.has("id")) continue;
					String name = "";
					String hostName	= ""; String port	="";	String provisioningState ="";   String redisVersion = ""; String enableNonSslPort ="";	String sslPort ="";
					//get the name
					if(jsonObj.has("name")) 
						name = replace(jsonObj.get("name").toString(), "\"", "");
					if(name==null || name.length()==0) continue;

					if(jsonObj.has("properties")) { 
						JsonObject properties = jsonObj.get("properties").getAsJsonObject();
						if(properties.has("hostName")) 
							hostName = replace(properties.get("hostName").toString(), "\"", "");
						if(properties.has("port")) 
							port = replace(properties.get("port").toString(), "\"", "");
						if(properties.has("sslPort")) 
							sslPort = replace(properties.get("sslPort").toString(), "\"", "");
						if(properties.has("redisVersion")) 
							redisVersion = replace(properties.get("redisVersion").toString(), "\"", "");
						if(properties.has("provisioningState")) 
							provisioningState = replace(properties.get("provisioningState").toString(), "\"", "");
						if(properties.has("enableNonSslPort")) 
							enableNonSslPort = replace(properties.get("enableNonSslPort").toString(), "\"", "");
					}

					String seperatePlus = "~!~";
					// The field order here must match the indexes that computeMeasures reads after
					// splitting on "~!~".
					String detailsString1 = name+seperatePlus+hostName+seperatePlus+port+seperatePlus+sslPort+seperatePlus+provisioningState+seperatePlus+redisVersion+seperatePlus+enableNonSslPort;
					list.add(detailsString1);
				}
			}
		}catch (Exception ex) {
			String strError = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, strError);
		}
		if(isDebugOn) {
			System.out.println("["+entity+"] parseJsonOut0 list: "+list);
		}

		return list;
	}
	//End of parse JsonOut0

	/**
	 * Reads the INFO output of the Redis cache and returns its metrics.
	 * @param redisHost
	 * @param redisPort
	 * @param isSSLPort
	 * @param redisKey
	 * @return
	 */
	private ArrayList getRedisCacheInfo(String redisHost,
			int redisPort, boolean isSSLPort, String redisKey) {
		// Connects to the cache, reads INFO, and turns the key:value lines into 22 Doubles. Any
		// exception returns the empty list, because the adds happen only at the end.
		ArrayList list = new ArrayList();
		Jedis jedis = null;
		try {
			if(isDebugOn) {
				System.out.println("enter into getRedisCacheInfo ===>"+redisHost+"   redisPort ->"+redisPort+" isSSL >"+isSSLPort);

			}
			if(isSSLPort){ //Check the sslPort is true or false
				// The access key is used as the password. SSL is enabled only on this branch, and
				// the port comes from the class constant.
				jedis = new Jedis(redisHost, SSLPort, DefaultJedisClientConfig.builder().password(redisKey).ssl(isSSLPort).build());
			} else {
				jedis = new Jedis(redisHost, NonSSLPort, DefaultJedisClientConfig.builder().password(redisKey).build());
			}
			String output = jedis.info();

			// The connection is closed as soon as the INFO text is read, because everything after
			// this works on the string alone. Errors while closing are ignored.
			try{if (jedis != null) jedis.close(); }catch(Exception err){}

			if(output==null || output.trim().length()==0) return new ArrayList();

			// INFO separates lines with CRLF. myTokenizer keeps blank pieces, and the loop below
			// skips them.
			ArrayList outputList = myTokenizer(output, "\r\n");
			if(outputList==null || outputList.size()==0) return new ArrayList();

			double avg_ttl = -5;
			double ops_per_sec = -5;
			// hit_ratio and miss_ratio start at 0 rather than -5, so they read 0 unless both hits
			// and misses are positive.
			double hit_ratio = 0;
			double usedMemory = -5;
			double frag_ratio = -5;
			double evictedKeys = -5;
			double blockedClients = -5;
			double connectedClients = -5;
			double connectedSlave = -5;
			double slaveIo_seconds = -5;
			double keysCount = -5;
			double lastSaveTime = -5;
			double changeSaveTime = -5;
			double rejectedConnections = -5;
			double keyspaceMisses = -5;
			double masterDownSeconds = -5;
			double usedMemoryRSS = -5;
			double keyspaceHits = -5;
			double miss_ratio = 0;
			double maxClients = -5;
			double totalCmdProcessed = -5;
			double serverLoad = -5;

			for(int k=0, r=outputList.size(); k<r; k++) {
				String outString = (String) outputList.get(k);
				if(outString==null || outString.trim().length()==0) continue;
				outString = outString.trim();
				String detailsKey=null, detailsValue = null;
				StringTokenizer st = new StringTokenizer(outString, ":");
				// Lines must split into exactly two ':' tokens. Section headers such as "# Server"
				// give one token, and values that contain ':' give more, so both are skipped.
				if(st.countTokens()!=2) continue;
				detailsKey = st.nextToken();
				detailsKey = detailsKey.trim();
				detailsValue = st.nextToken();
				detailsValue = detailsValue.trim();

				// Keyspace lines look like "db0:keys=5,expires=2,avg_ttl=1000", giving keysCount 5
				// and avg_ttl 1000. With several databases, the last db line read wins.
				if (detailsValue.indexOf("keys") > -1 && detailsValue.indexOf("expires") > -1 && detailsValue.indexOf("avg_ttl") > -1) {
					st = new StringTokenizer(detailsValue,",");
					String keys = st.nextToken();
					keys = keys.trim();
					keysCount = EgLangInfo.getDoubleValue(keys.substring(keys.indexOf("=")+1));
					keys = st.nextToken(); //get the expire
					keys = keys.trim();
					keys = st.nextToken(); //get the avg ttl
					keys = keys.trim();
					avg_ttl = EgLangInfo.getDoubleValue(keys.substring(keys.indexOf("=")+1)); //getting avg ttl
				}

				if(detailsKey!=null && detailsKey.length() >0) { 
					// Each recognised INFO key fills one figure by exact name, ignoring case. Keys
					// it does not recognise are ignored.
					if(detailsKey.equalsIgnoreCase("instantaneous_ops_per_sec")) {
						ops_per_sec = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("keyspace_hits")) {
						keyspaceHits = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("keyspace_misses")) {
						keyspaceMisses = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("used_memory")) {
						usedMemory = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("used_memory_rss")) {
						usedMemoryRSS = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("evicted_keys")) {
						evictedKeys = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("blocked_clients")) {
						blockedClients = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("connected_clients")) {
						connectedClients = EgLangInfo.getDoubleValue(detailsValue);

					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("rdb_last_save_time")) {
						lastSaveTime = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("rdb_changes_since_last_save")) {
						changeSaveTime = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("rejected_connections")) {
						rejectedConnections = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("master_link_down_since_seconds")) {
						masterDownSeconds = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("maxclients")) {
						maxClients = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("total_commands_processed")) {
						totalCmdProcessed = EgLangInfo.getDoubleValue(detailsValue);
					}else if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("server_load")) {
						serverLoad = EgLangInfo.getDoubleValue(detailsValue);
					}

					//role
					if(detailsKey!=null && detailsKey.length() >0 && detailsKey.equalsIgnoreCase("role")) {
						String roleName = detailsValue;
						// Reads the line after the role line. If role were the last line, get(k+1)
						// would throw and the catch would return an empty list.
						String additionalValues = (String)outputList.get(k+1);  //get the additional value
						additionalValues = additionalValues.trim();

						if(roleName.equalsIgnoreCase("master")) {
							// For a master, a following line such as "connected_slaves:2" gives
							// connectedSlave = 2.
							if(additionalValues!=null && additionalValues.length() >0 &&
									(additionalValues.indexOf("connected_slaves")) >-1 && additionalValues.indexOf("master_slave_io_seconds_ago")==-1) {
								connectedSlave = EgLangInfo.getDoubleValue(additionalValues.substring(additionalValues.indexOf(":")+1).trim());
							}
						}else if(roleName.equalsIgnoreCase("slave")) {
							if(additionalValues!=null && additionalValues.length() >0 &&
									additionalValues.equalsIgnoreCase("master_slave_io_seconds_ago") && additionalValues.indexOf("connected_slaves")==-1) {
								slaveIo_seconds = EgLangInfo.getDoubleValue(additionalValues.substring(additionalValues.indexOf(":")+1).trim());
							}
						}else if(roleName.equalsIgnoreCase("master/slave")) { //both master and slave
							if(additionalValues!=null && additionalValues.length() >0 &&
									additionalValues.equalsIgnoreCase("master_slave_io_seconds_ago") && additionalValues.indexOf("connected_slaves")>-1) {

								st = new StringTokenizer(additionalValues,"/");
								if(st.countTokens()!=2) continue;
								String masterString = st.nextToken();
								String slaveString = st.nextToken();
								masterString = masterString.substring(masterString.indexOf(":")+1); //master Value
								slaveString = slaveString.substring(slaveString.indexOf(":")+1); //slave value
								connectedSlave = EgLangInfo.getDoubleValue(masterString.trim());
								slaveIo_seconds = EgLangInfo.getDoubleValue(slaveString.trim());
							}
						}
					}
					//end of role
				}//end of check
				// Worked example: 90 hits and 10 misses give hit_ratio 90 and miss_ratio 10. The
				// ratios are recomputed after every line, so the final values use the final
				// counts.
				if(keyspaceHits > 0 && keyspaceMisses >0) {
					hit_ratio = ((keyspaceHits/(keyspaceHits+keyspaceMisses))*100);
					miss_ratio = ((keyspaceMisses/(keyspaceHits+keyspaceMisses))*100);
				}
				if(usedMemory>0 && usedMemoryRSS>0) {
					// Worked example: an RSS of 3000000 over used memory of 2000000 gives a
					// fragmentation ratio of 1.5.
					frag_ratio = (usedMemoryRSS/usedMemory);
				}
			}//end of output list

			// The order of these 22 adds is the contract that computeMeasures reads by index.
			list.add(new Double(avg_ttl));
			list.add(new Double(ops_per_sec));
			list.add(new Double(hit_ratio));
			list.add(new Double(usedMemory));


			list.add(new Double(frag_ratio));
			list.add(new Double(evictedKeys));
			list.add(new Double(blockedClients));
			list.add(new Double(connectedClients));

			list.add(new Double(connectedSlave));
			list.add(new Double(slaveIo_seconds));
			list.add(new Double(keysCount));
			list.add(new Double(lastSaveTime));

			list.add(new Double(changeSaveTime));
			list.add(new Double(rejectedConnections));
			list.add(new Double(keyspaceMisses));
			list.add(new Double(masterDownSeconds));

			list.add(new Double(usedMemoryRSS));
			list.add(new Double(keyspaceHits));
			list.add(new Double(miss_ratio));
			list.add(new Double(maxClients));

			list.add(new Double(totalCmdProcessed));
			list.add(new Double(serverLoad));
		} catch (Exception ex) {
			String strError = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, strError);
		}
		if(isDebugOn) {
			System.out.println("["+entity+"]redisList-->"+list);
		}

		return list;
	}

	/**
	 * Splits on the whole token as a literal string, unlike StringTokenizer, which treats each
	 * character as a delimiter. Pieces are trimmed, empty pieces are kept, and the tail is always
	 * added. For example, "a~!~~!~b" gives [a, "", b], and null or empty input gives an empty
	 * list.
	 */
	public ArrayList myTokenizer(String redisOut, String token ){
		if(redisOut==null || redisOut.length()==0) {
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		int l = 0;

		try{
			for (int index = redisOut.indexOf(token); index >= 0; index = redisOut.indexOf(token, l)) {
				list.add(redisOut.substring(l,index).trim());
				// Continues searching just past the matched token, so tokens longer than one
				// character are fully consumed.
				l = index + token.length();
			}   
			list.add(redisOut.substring(l).trim()); 

		}catch (Exception ex) {
			String strError = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->"+strError);
		}
		return list;
	}
	//end of tokenizer
	public static void main(String[] args) {

		// Standalone entry point that builds the test from the command-line arguments and runs a
		// single collection.
		AzrRedisCacheTest instanceVar = new AzrRedisCacheTest(args);
		instanceVar.computeMeasures(new Hashtable()); // calling default compute measure
	}
}

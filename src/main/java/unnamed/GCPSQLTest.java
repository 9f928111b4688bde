/*
 * Gathers Cloud SQL instance measures for a set of projects and reports one list of numbers per
 * instance through addNewMeasure. computeMeasures drives each cycle: collectMeasures fills
 * measureHashTable with a project list and the instance-list JSON. parseJsonInstanceOutputValues
 * then turns each instance into a 16-entry list keyed "region:name" in measureHash and calls the
 * databases, users and operations endpoints to fill the detail tables.
 * getPerformanceMetircsUsingFilter queries Cloud Monitoring for the last five minutes into
 * filterMetricHash. computeMeasures joins both by key, appends derived CPU, disk, memory and
 * network values and reports each list. All tables are rebuilt at the start of computeMeasures,
 * and the parsers only add to them, so they must run after that reset.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class GCPSQLTest extends GoogleCloudTestBase
{
	
	/**
	 * Maps the "region:name" instance key to one string of database version, connection name,
	 * instance type, backend type, project id and first IP address, joined by "~!~"; one entry per
	 * parsed instance.
	 */
	public Hashtable statusDDHash = new Hashtable();
	/**
	 * Maps the instance key to a list of "name~!~collation" strings, one per database returned by
	 * the databases endpoint.
	 */
	public Hashtable dbDDHash = new Hashtable();
	/**
	 * Maps the instance key to a list of user names from the users endpoint; a user entry without
	 * a name adds an empty string.
	 */
	public Hashtable userDDHash = new Hashtable();
	/**
	 * Maps the instance key to a list of "time~!~type~!~status" strings, one per operation, with
	 * the time rewritten by dateFormatter.
	 */
	public Hashtable operationDDHash = new Hashtable();
	
	/**
	 * Instance key to its ArrayList of Double measures: indexes 0 to 15 are written by the
	 * instance parser, and computeMeasures appends the metric-derived values after them before
	 * reporting.
	 */
	private Hashtable measureHash = new Hashtable();
	/**
	 * Metric name such as "CPUUtilization" to its Double value, written by the metric parser; this
	 * table object is the value put into filterMetricHash for each time series key.
	 */
	private Hashtable cloudMeasureHash = new Hashtable();
	/**
	 * Maps "region:instance" keys, built from time series labels, to the metric table;
	 * computeMeasures reads it with the same key text as measureHash.
	 */
	private Hashtable filterMetricHash = new Hashtable();
	

	/**
	 * Calls the base constructor first, so inherited state such as measureCount is available
	 * before the measure count and the dynamic-info flag are set.
	 */
	public GCPSQLTest(String[] cArgs) {
		super(cArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Drops every collected table by replacing it with a new empty Hashtable, the same reset
	 * computeMeasures performs at its start.
	 */
	public void freeTest() {
		statusDDHash = new Hashtable();
		dbDDHash = new Hashtable();
		userDDHash = new Hashtable();
		operationDDHash = new Hashtable();
		measureHash = new Hashtable();
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
	}

	/**
	 * Runs one full collection cycle: reset, fetch and parse instance and metric data, then derive
	 * and report a measure list per instance. Any exception is printed and ends the cycle, so
	 * instances already passed to addNewMeasure stay reported while the remaining ones are
	 * skipped.
	 */
	public void computeMeasures(Hashtable inputHash) {
		
		// Fresh tables each cycle keep databases, users and operations from an earlier cycle out
		// of this one, since the parsers append to existing lists.
		statusDDHash = new Hashtable();
		dbDDHash = new Hashtable();
		userDDHash = new Hashtable();
		operationDDHash = new Hashtable();
		measureHash = new Hashtable();
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
		
		try {

			
			//JSON String or text for Instances
			collectMeasures();
			// Both the "ProjectList:" and "SQLOutput:" entries for this reportingName must exist
			// after collectMeasures; if either is missing, or the table is null or empty, nothing
			// is reported this cycle.
			if(measureHashTable == null || measureHashTable.size() == 0 || (measureHashTable != null && !measureHashTable.containsKey("ProjectList:"+reportingName)) || (measureHashTable != null && !measureHashTable.containsKey("SQLOutput:"+reportingName))) {
				System.err.println("[" + entity + "] measureHashTable is empty. so it will return !!!");
				return;
			}
			
			ArrayList projectlist = (ArrayList)measureHashTable.get("ProjectList:"+reportingName);
			String sqlOutputStr = (String)measureHashTable.get("SQLOutput:"+reportingName);
			if(isDebugOn) {
				System.out.println("[" + entity + "] SQLOutput ===> " + sqlOutputStr);
			}
			// A blank instance list means there is nothing to parse, so the monitoring calls are
			// skipped as well.
			if(sqlOutputStr == null || sqlOutputStr.trim().length() == 0) {
				System.err.println("[" + entity + "] There is no SQL Instances are available so test is not running !!!");
				return;
			}
			
			//Parsing json output and get the values for Instances
			parseJsonInstanceOutputValues(sqlOutputStr);
			
			//get performance metrics based on filter names
			getPerformanceMetircsUsingFilter(projectlist);
			
			// measureHash stays empty when the instance JSON has no items or every item lacks a
			// name; then there is nothing to report.
			if(measureHash == null || measureHash.size() == 0) {
				return;
			}
			
			// Each key is "region:name" as built by the instance parser, and the same text is used
			// to look up the metrics for that instance.
			Enumeration mKey = measureHash.keys();
			while (mKey.hasMoreElements()) {
				
				String key = (String) mKey.nextElement();
				if(key == null || key.trim().length() == 0) {
					continue;
				}
				key = key.trim();
				
				ArrayList memoryStorageList = (ArrayList)measureHash.get(key);
				 
				// Lists from the instance parser hold exactly 16 entries, so they pass this check;
				// index 15 is the tier memory in GB and index 10 the data disk size in GB.
				if(memoryStorageList != null && memoryStorageList.size() >= 16) {
				
					Double localMemoryValue = (Double)memoryStorageList.get(15);
					Double localStorageValue = (Double)memoryStorageList.get(10);
					
					double localMemory = 0;
					double localStorage = 0;
					
					// A missing value falls back to 0, which later blocks the memory and storage
					// free calculations.
					if(localMemoryValue != null) {
						localMemory = localMemoryValue;
					}
					if(localStorageValue != null) {
						localStorage = localStorageValue;
					}
					
					if(filterMetricHash != null) {
						Hashtable metricHash = (Hashtable)filterMetricHash.get(key);
						
						// With no metrics for this key, the slots after index 15 are filled with
						// the -5 default instead of computed values.
						if(metricHash == null || metricHash.size() == 0) {
							Double dv = new Double(-5);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
							memoryStorageList.add(dv);
						}
						else if(metricHash.size() > 0) {
							
							//CPU Percentage calculations
							double cpuUtil = 0;
							double cpuUtilPercentage = 0;
							
							
							double storageUsage = 0;
							double storageFree = 0;
							
							
							double diskUtil = 0;
							double diskUtilPercentage = 0;
							
							double disReadOps = 0;
							double diskWriteOps = 0;
							double totalDiskOps = 0;
							
							double memoryUsage = 0;
							double memoryFree = 0;
							double memoryPer = 0;
							
							double networkRecevied = 0;
							double networkSent = 0;
							double totalNetworkSize = 0;
							
							// Keys match the names written by parsingPerformaceMetricsJsonDetails;
							// an absent key leaves the local value at 0.
							Double cpuUtil1 = (Double)metricHash.get("CPUUtilization");
							Double storageUsage1 = (Double)metricHash.get("StorageUsage");
							Double diskUtil1 = (Double)metricHash.get("DiskUtilization");
							Double disReadOps1 = (Double)metricHash.get("DiskReadOps");
							Double diskWriteOps1 = (Double)metricHash.get("DiskWriteOps");
							Double memoryUsage1 = (Double)metricHash.get("MemoryUsage");
							Double networkRecevied1 = (Double)metricHash.get("NetworkReceivedBytes");
							Double networkSent1 = (Double)metricHash.get("NetworkSentBytes");
							
							if(cpuUtil1 != null) {
								cpuUtil = cpuUtil1;
							}
							if(storageUsage1 != null) {
								storageUsage = storageUsage1;
							}
							if(diskUtil1 != null) {
								diskUtil = diskUtil1;
							}
							if(disReadOps1 != null) {
								disReadOps = disReadOps1;
							}
							if(diskWriteOps1 != null) {
								diskWriteOps = diskWriteOps1;
							}
							if(memoryUsage1 != null) {
								memoryUsage = memoryUsage1;
							}
							if(networkRecevied1 != null) {
								networkRecevied = networkRecevied1;
							}
							if(networkSent1 != null) {
								networkSent = networkSent1;
							}
							
							// Both utilizations are scaled by 100: a reported 0.25 gives 25.
							cpuUtilPercentage = cpuUtil * 100;
							diskUtilPercentage = diskUtil * 100;
							
							// Free memory and percentage need both sides positive. With 7.5 GB
							// tier memory at index 15 and a usage of 3 GB (already divided by
							// 1024^3 in the metric parser), memoryFree is 4.5 and memoryPer is 3 /
							// 7.5 * 100 = 40.
							if(memoryUsage > 0 && localMemory > 0) {
								memoryFree = localMemory - memoryUsage;
								
								memoryPer = ((memoryUsage)/(localMemory)) * 100;
							}
							
							// Disk size in GB minus used GB: a 10 GB disk with 2.5 GB used gives
							// 7.5; stays 0 when either side is 0 or negative.
							if(storageUsage > 0 && localStorage > 0){
								storageFree = localStorage - storageUsage;
							}
							
							// The total stays 0 unless both directions are positive, so one idle
							// direction yields 0 rather than the other value.
							if(networkRecevied > 0 && networkSent > 0){
								totalNetworkSize = networkRecevied + networkSent;
							}
							
							// Same rule as the network total: both counts must be positive,
							// otherwise 0.
							if(disReadOps > 0 && diskWriteOps > 0) {
								totalDiskOps = disReadOps + diskWriteOps;
							}
							
							// Values are appended in the order given by the index comments, so
							// inserting one here shifts the position of every later value.
							memoryStorageList.add(new Double(cpuUtilPercentage));	//Index Location 16
							
							memoryStorageList.add(new Double(storageUsage));	//Index Location 17
							
							memoryStorageList.add(new Double(diskUtilPercentage));	//Index Location 18
							
							memoryStorageList.add(new Double(disReadOps));	//Index Location 19
							
							memoryStorageList.add(new Double(diskWriteOps));	//Index Location 20
							
							memoryStorageList.add(new Double(networkRecevied));	//Index Location 21
							
							memoryStorageList.add(new Double(networkSent));	//Index Location 22
							
							memoryStorageList.add(new Double(memoryUsage));	//Index Location 23
							
							memoryStorageList.add(new Double(memoryFree));	//Index Location 24
							
							memoryStorageList.add(new Double(memoryPer));	//Index Location 25			
							
							memoryStorageList.add(new Double(storageFree));	//Index Location 26
							
							memoryStorageList.add(new Double(totalNetworkSize));	//Index Location 27
							
							memoryStorageList.add(new Double(totalDiskOps));	//Index Location 28
							
						}
					}
					
					if(isDebugOn) {
						System.out.println("[" + entity + "] info ==> " + key + " measureList ==>" + memoryStorageList);
					}
					// The list, now with its appended values, is reported under the same
					// "region:name" key used throughout.
					addNewMeasure(key, memoryStorageList);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Parsing JSON output for SQL instances
	private void parseJsonInstanceOutputValues(String sqlOutputStr) {
		
		// For each item under "items" that has a name, reads identity fields and settings, maps
		// enumerations to numeric codes, calls three Admin API endpoints for counts and detail
		// rows, and stores the 16-entry list in measureHash and the attribute string in
		// statusDDHash. An exception stops the loop but keeps instances already stored.
		try {
			
			JsonObject jsonObj = getParsedJsonObject(sqlOutputStr);
		  
			// A null parse result or a missing "items" array leaves measureHash and statusDDHash
			// empty.
			if(jsonObj == null || !jsonObj.has("items")) {
				return;
			}
				
			JsonArray jsonArr = (JsonArray)jsonObj.get("items");
			
			if(jsonArr == null || jsonArr.size() == 0) {
				
				if(isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
				}
				
			   return;
			}
			int size = jsonArr.size();
  
			for(int i = 0; i < size; i++) {
		
				
				String bName = ""; 
				String region = ""; 
				String instanceType = ""; 
				String projectId = "";
				String backendType = "";
				String connectName = ""; 
				String dbVersion = "";
				String ipAddress = "";
				String zone = "";
				String state = ""; 
				String availableType = ""; 
				String pricingPlan = ""; 
				String replicationType = ""; 
				String activationPolicy = ""; 
				String storageAutoResizeLimit = ""; 
				String storageAutoResize = "";
				String dataDiskSizeGb = ""; 
				String backupEnabled = "";
				String transactionLogRetentionDays = ""; 
				String retainedBackups = ""; 
				String tier = "";
				String memory = "";
				// Each numeric code starts at -5 and keeps it when its field is absent or holds a
				// value not matched below; cpu and mem start at 0 instead.
				double stateVal = -5;
				double availableTypeVal = -5;
				double pricingVal = -5;
				double replicationVal = -5;
				double activatationVal = -5;	
				double storageReizeVal = -5;
				double storageReizeLimitVal = -5;
				double dataDiskVal = -5;
				double backupEnabledVal = -5;
				double transctionLogVal = -5;
				double retianedBackupsVal = -5;
				double cpu = 0;
				double mem = 0;
				
				JsonObject obj = (JsonObject)jsonArr.get(i);
				System.out.println("[" + entity + "]  obj1 ==> " + obj);
								
				if(obj.has("name")) {
					// Gson's toString of a string element keeps its surrounding double quotes, so
					// all double quotes are stripped; every field read in this file uses the same
					// pattern.
					bName = replace(obj.get("name").toString(),"\"", "");
				}
				
				if(obj.has("region")) {
					region = replace(obj.get("region").toString(),"\"", "");
				}
		
				// Items without a name are skipped entirely: no endpoint calls, no measure list
				// and no detail rows.
				if(bName == null || bName.trim().length() == 0) {
				 	continue;
				}
				
				if(obj.has("instanceType")) {
					instanceType = replace(obj.get("instanceType").toString(),"\"", "");
				}
				if(obj.has("project")) {
					projectId = replace(obj.get("project").toString(),"\"", "");
				}
				if(obj.has("backendType")) {
					backendType = replace(obj.get("backendType").toString(),"\"", "");
				}
				if(obj.has("connectionName")) {
					connectName = replace(obj.get("connectionName").toString(),"\"", "");
				}
				if(obj.has("databaseVersion")) {
					dbVersion = replace(obj.get("databaseVersion").toString(),"\"", "");
				}
				// Only the first entry of ipAddresses is used.
				if(obj.has("ipAddresses")) {
					JsonArray ipArray = (JsonArray)obj.get("ipAddresses");
					if(ipArray != null && ipArray.size() > 0) {
						JsonObject locobj = (JsonObject)ipArray.get(0);
						if(locobj.has("ipAddress")) {
							ipAddress = replace(locobj.get("ipAddress").toString(),"\"", "");
						}
					}
				}
				if(obj.has("state")) {
					state = replace(obj.get("state").toString(),"\"", "");
				}
				// All settings-derived codes, including the backup values, stay at -5 when
				// settings is absent.
				if(obj.has("settings")) {
					
					JsonObject obj2 = (JsonObject)obj.get("settings");
					
					if(obj2.has("availabilityType")) {
						availableType = replace(obj2.get("availabilityType").toString(),"\"", "");
					}
					if(obj2.has("pricingPlan")) {
						pricingPlan = replace(obj2.get("pricingPlan").toString(),"\"", "");
					}
					if(obj2.has("replicationType")) {
						replicationType = replace(obj2.get("replicationType").toString(),"\"", "");
					}
					if(obj2.has("activationPolicy")) {
						activationPolicy = replace(obj2.get("activationPolicy").toString(),"\"", "");
					}
					if(obj2.has("storageAutoResizeLimit")) {
						storageAutoResizeLimit = replace(obj2.get("storageAutoResizeLimit").toString(),"\"", "");
					}
					if(obj2.has("storageAutoResize")) {
						storageAutoResize = replace(obj2.get("storageAutoResize").toString(),"\"", "");
					}
					if(obj2.has("dataDiskSizeGb")) {
						dataDiskSizeGb = replace(obj2.get("dataDiskSizeGb").toString(),"\"", "");
					}
					if(obj2.has("tier")) {
						String tierName = replace(obj2.get("tier").toString(),"\"", "");
						if(tierName != null && tierName.trim().length() > 0){
							
							// only a tier of four '-' separated parts carries the CPU count and memory size
							StringTokenizer token = new StringTokenizer(tierName, "-");
							// For example "db-custom-2-7680" gives tier "2" and memory "7680",
							// while a name with any other number of parts leaves both empty, so
							// cpu and mem stay 0.
							if(token.countTokens() == 4){
								token.nextToken();
								token.nextToken();
								
								tier = token.nextToken();
								memory = token.nextToken();
							}
						}
					}
					if(obj2.has("backupConfiguration")) {
						JsonObject obj3 = (JsonObject)obj2.get("backupConfiguration");
						if(obj3.has("enabled")) {
							backupEnabled = replace(obj3.get("enabled").toString(),"\"", "");
						}
						if(obj3.has("transactionLogRetentionDays")) {
							transactionLogRetentionDays = replace(obj3.get("transactionLogRetentionDays").toString(),"\"", "");
						}
						if(obj3.has("backupRetentionSettings")) {
							JsonObject obj4 = (JsonObject)obj3.get("backupRetentionSettings");
							if(obj4.has("retainedBackups")){
								retainedBackups = replace(obj4.get("retainedBackups").toString(),"\"", "");
							}
						}
						
						// Boolean text maps to 1 or 0, ignoring case; any other text keeps -5.
						if(backupEnabled != null && backupEnabled.trim().length() > 0) {
							if(backupEnabled.equalsIgnoreCase("True")) {
								backupEnabledVal = 1;
							}
							else if(backupEnabled.equalsIgnoreCase("False")) {
								backupEnabledVal = 0;
							}	
						}
						if(transactionLogRetentionDays != null && transactionLogRetentionDays.trim().length() > 0) {
							transctionLogVal = EgLangInfo.getDoubleValue(transactionLogRetentionDays.trim());
						}
						if(retainedBackups != null && retainedBackups.trim().length() > 0) {
							retianedBackupsVal = EgLangInfo.getDoubleValue(retainedBackups.trim());
						}
					}
					
					
					// ZONAL becomes 1 and REGIONAL 2; comparisons ignore case.
					if(availableType != null && availableType.trim().length() > 0) {
						if(availableType.equalsIgnoreCase("ZONAL")) {
							availableTypeVal = 1;
						}
						else if(availableType.equalsIgnoreCase("REGIONAL")) {
							availableTypeVal = 2;
						}	
					}
					if(pricingPlan != null && pricingPlan.trim().length() > 0) {
						if(pricingPlan.equalsIgnoreCase("PER_USE")) {
							pricingVal = 1;
						}
						else if(pricingPlan.equalsIgnoreCase("PACKAGE")) {
							pricingVal = 2;
						}	
					}
					if(replicationType != null && replicationType.trim().length() > 0) {
						if(replicationType.equalsIgnoreCase("SYNCHRONOUS")) {
							replicationVal = 1;
						}
						else if(replicationType.equalsIgnoreCase("ASYNCHRONOUS")) {
							replicationVal = 2;
						}	
					} 
					// ALWAYS maps to 1 and NEVER to 0; other policies keep -5.
					if(activationPolicy != null && activationPolicy.trim().length() > 0) {
						if(activationPolicy.equalsIgnoreCase("ALWAYS")) {
							activatationVal = 1;
						}
						else if(activationPolicy.equalsIgnoreCase("NEVER")) {
							activatationVal = 0;
						}	
					}
					if(storageAutoResize != null && storageAutoResize.trim().length() > 0) {
						if(storageAutoResize.equalsIgnoreCase("True")) {
							storageReizeVal = 1;
						}
						else if(storageAutoResize.equalsIgnoreCase("False")) {
							storageReizeVal = 0;
						}	
					}
					
					if(storageAutoResizeLimit != null && storageAutoResizeLimit.trim().length() > 0) {
						storageReizeLimitVal = EgLangInfo.getDoubleValue(storageAutoResizeLimit.trim());
					}
					if(dataDiskSizeGb != null && dataDiskSizeGb.trim().length() > 0) {
						dataDiskVal = EgLangInfo.getDoubleValue(dataDiskSizeGb.trim());
					}
				}
				
				
				// State names map to codes 1 to 7 in the listed order, e.g. RUNNABLE gives 2 and
				// FAILED gives 6; an unlisted state keeps -5.
				if(state != null && state.trim().length() > 0) {
					if(state.equalsIgnoreCase("PENDING_CREATE")) {
						stateVal = 1;
					}
					else if(state.equalsIgnoreCase("RUNNABLE")) {
						stateVal = 2;
					}
					else if(state.equalsIgnoreCase("SUSPENDED")) {
						stateVal = 3;
					}
					else if(state.equalsIgnoreCase("PENDING_DELETE")) {
						stateVal = 4;
					}
					else if(state.equalsIgnoreCase("MAINTENANCE")) {
						stateVal = 5;
					}
					else if(state.equalsIgnoreCase("FAILED")) {
						stateVal = 6;
					}
					else if(state.equalsIgnoreCase("SQL_INSTANCE_STATE_UNSPECIFIED")) {
						stateVal = 7;
					}	
				}		
				
				if(tier != null && tier.trim().length() > 0) {
					cpu = EgLangInfo.getDoubleValue(tier.trim());
				}
				
				if(memory != null && memory.trim().length() > 0) {
					// Divided by 1024, so 7680 becomes 7.5; this value at index 15 is the total
					// memory computeMeasures compares with the usage metric, which the metric
					// parser divides by 1024^3.
					mem = EgLangInfo.getDoubleValue(memory.trim())/1024d;
				}			
				
				//Getting Database end point
				String dbUrl = "https://sqladmin.googleapis.com/sql/v1beta4/projects/" + projectId + "/instances/" + bName + "/databases";
				// The URL is built from the item's project and name; the response text goes to the
				// database parser for a count and per-database rows.
				String dbUrlOutputString = executeCommands(dbUrl);
				
				// region:name is the key shared by measureHash, statusDDHash, the three detail
				// tables and the lookup into filterMetricHash.
				String hashName = region + ":" + bName;
				
				int dbcount = parseJsonDBOutputValues(dbUrlOutputString, hashName);
				
				//Getting Users end point
				String userUrl = "https://sqladmin.googleapis.com/sql/v1beta4/projects/" + projectId + "/instances/" + bName + "/users";
				String userOutputString = executeCommands(userUrl);
				
				int userCount = parseJsonUserOutputValues(userOutputString, hashName);
				
				//Getting Operations end point
				String operUrl = "https://sqladmin.googleapis.com/sql/v1beta4/projects/" + projectId + "/operations?instance=" + bName;
				String operOutputString = executeCommands(operUrl);
				
				// Each of the three counts is the size of that response's items array, and 0 when
				// the response has none.
				int operCount = parseJsonOperationOutputValues(operOutputString, hashName);
				
				// Six attributes joined by "~!~" in a fixed order; absent ones leave empty text
				// between separators.
				String dynamicalAttributesStr = dbVersion + "~!~" + connectName + "~!~" + instanceType + "~!~" + backendType + "~!~" + projectId + "~!~" + ipAddress;
				
				// Index order is fixed: computeMeasures reads indexes 10 and 15 and appends its
				// values from index 16.
				ArrayList memStorageList = new ArrayList();				
				memStorageList.add(new Double(stateVal));   //0
				memStorageList.add(new Double(dbcount)); //1
				memStorageList.add(new Double(userCount)); //2
				memStorageList.add(new Double(operCount)); //3
				
				memStorageList.add(new Double(availableTypeVal));   // 4
				memStorageList.add(new Double(pricingVal)); //5
				memStorageList.add(new Double(replicationVal)); //6
				memStorageList.add(new Double(activatationVal)); //7
				
				memStorageList.add(new Double(storageReizeVal)); // Index Location 8
				memStorageList.add(new Double(storageReizeLimitVal)); //Index Location 9
				memStorageList.add(new Double(dataDiskVal)); //Index Location 10 Total Storage Memory;
				memStorageList.add(new Double(backupEnabledVal)); //Index Location 11
				memStorageList.add(new Double(transctionLogVal)); //Index Location 12
				memStorageList.add(new Double(retianedBackupsVal)); //Index Location 13
				
				memStorageList.add(new Double(cpu)); //Index Location 14
				memStorageList.add(new Double(mem)); //Index Location 15 Total Memory;
				
				// A later item with the same region and name replaces the earlier list and
				// attribute string.
				measureHash.put(hashName, memStorageList);
				statusDDHash.put(hashName, dynamicalAttributesStr);
				
			}
				
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		if(isDebugOn) {
			System.out.println("[GCPSQLTest] measureHash ==> " + measureHash);
		}
		
	}
	
	/**
	 * Counts the databases of one instance and appends a "name~!~collation" row per database to
	 * dbDDHash under dbKey. Returns 0 for a missing or empty items array; the count is set before
	 * the loop, so a failure while reading rows still returns the full size.
	 */
	private int parseJsonDBOutputValues(String dbUrlOutputJsonStr, String dbKey) {
		
		int count = 0;
		
		
		try {
			
			JsonObject jsonObj = getParsedJsonObject(dbUrlOutputJsonStr);
		  
			if(jsonObj == null || !jsonObj.has("items")) {
				return count;
			}
				
			JsonArray jsonArr = (JsonArray)jsonObj.get("items");
			
			if(jsonArr == null || jsonArr.size() == 0) {
				
				if(isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) DB jsonArr object is null. So return empty hash");
				}
			   	return count;
			}
			count = jsonArr.size();
	  
			for(int i = 0; i < count; i++) {
		
				
				String name = ""; 
				String collation = "";
				String charSet = "";
			
				JsonObject obj1 = (JsonObject)jsonArr.get(i);
				
				if(obj1.has("name")) {
					name = replace(obj1.get("name").toString(),"\"", "");
				}
				if(obj1.has("collation")) {
					collation = replace(obj1.get("collation").toString(),"\"", "");
				}
								
				String info = name + "~!~" + collation;
				if(dbDDHash != null) {
					// The list is created on first use for the key and put back after each append.
					ArrayList list = (ArrayList)dbDDHash.get(dbKey);
					if(list == null) {
						list = new ArrayList();
					}
					list.add(info);
					dbDDHash.put(dbKey, list);
				}
				
			}
				
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		return count;
	}
	
	/**
	 * Same shape as the database parser, collecting only user names into userDDHash; returns the
	 * number of items, or 0 when there are none.
	 */
	private int parseJsonUserOutputValues(String userUrlOutputJsonStr, String userKey) {
		
		
		int count = 0;
		
		
		try {
			
			JsonObject jsonObj = getParsedJsonObject(userUrlOutputJsonStr);
		  
			if(jsonObj == null || !jsonObj.has("items")) {
				return count;
			}
				
			JsonArray jsonArr = (JsonArray)jsonObj.get("items");
			
			if(jsonArr == null || jsonArr.size() == 0) {
				
				if(isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) Users jsonArr object is null. So return empty hash");
				}
			   	return count;
			}
			count = jsonArr.size();
  
			for(int i = 0; i < count; i++) {
		
				
				String name = ""; 
			
				JsonObject obj1 = (JsonObject)jsonArr.get(i);
				
				if(obj1.has("name")) {
					name = replace(obj1.get("name").toString(),"\"", "");
				}
				
				if(userDDHash != null) {
					ArrayList list = (ArrayList)userDDHash.get(userKey);
					if(list == null) {
						list = new ArrayList();
					}
					list.add(name);
					userDDHash.put(userKey, list);
				}
				
			}
				
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		return count;
	
			
	}
	
	/**
	 * Counts the operations listed for the instance, whose URL filters by instance name within the
	 * project, and appends one row per operation to operationDDHash.
	 */
	private int parseJsonOperationOutputValues(String operUrlOutputJsonStr, String operKey) {
		
		int count = 0;
		
		try {
			
			JsonObject jsonObj = getParsedJsonObject(operUrlOutputJsonStr);
		  
			if(jsonObj == null || !jsonObj.has("items")) {
				return count;
			}
				
			JsonArray jsonArr = (JsonArray)jsonObj.get("items");
			
			if(jsonArr == null || jsonArr.size() == 0) {
				
				if(isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) operations jsonArr object is null. So return empty hash");
				}
			   	return count;
			}
			count = jsonArr.size();
  
			for(int i = 0; i < count; i++) {
		
				String startTime = ""; 
				String operationType = "";
				String status = "";
				String name = "";
			
				JsonObject obj1 = (JsonObject)jsonArr.get(i);
				
				if(obj1.has("status")) {
					status = replace(obj1.get("status").toString(),"\"", "");
				}
				if(obj1.has("startTime")) {
					startTime = replace(obj1.get("startTime").toString(),"\"", "");
				}
				if(obj1.has("operationType")) {
					operationType = replace(obj1.get("operationType").toString(),"\"", "");
				}
				// dateFormatter returns empty text for a missing startTime or one it cannot parse,
				// so the row then starts with the separator.
				startTime = dateFormatter(startTime);
								
				String info = startTime + "~!~" + operationType + "~!~" + status;
				if(operationDDHash != null) {
					ArrayList list = (ArrayList)operationDDHash.get(operKey);
					if(list == null) {
						list = new ArrayList();
					}
					list.add(info);
					operationDDHash.put(operKey, list);
				}
				
			}
				
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		return count;
	
			
	}

	
	/**
	 * Queries Cloud Monitoring time series for a fixed set of Cloud SQL metrics over the last five
	 * minutes, once per project, and passes each response with its 1-based metric position to
	 * parsingPerformaceMetricsJsonDetails.
	 */
	private void getPerformanceMetircsUsingFilter(ArrayList projectlist) {
		
		try {
			
			// The order of this list defines the numbers the metric parser switches on: disk bytes
			// used is 2 and memory usage is 6, so reordering or inserting a name changes which
			// value gets which meaning.
			ArrayList filterNamesList = new ArrayList();
			filterNamesList.add("database/cpu/utilization");
			filterNamesList.add("database/disk/bytes_used");
			filterNamesList.add("database/disk/utilization");
			filterNamesList.add("database/disk/read_ops_count");
			filterNamesList.add("database/disk/write_ops_count");
			filterNamesList.add("database/memory/usage");
			filterNamesList.add("database/network/received_bytes_count");
			filterNamesList.add("database/network/sent_bytes_count");
			
			String startTime = "";
			String endTime = "";
			
			try {
			
				// The window ends now and starts 300000 ms earlier, both formatted in UTC; a run
				// at 10:05:00Z queries 10:00:00Z to 10:05:00Z. If formatting throws, both times
				// stay empty and the URLs carry empty interval values.
				long orignalTime = System.currentTimeMillis();
				long temp = 5 * 60 * 1000;   // 5 Minutes with milisec...
			
				long prvTime = orignalTime - temp;
			
				
				SimpleDateFormat sdf1 = new  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date2 = new Date(orignalTime);
				endTime = sdf1.format(date2);
				
				
				SimpleDateFormat sdf2 = new  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date1 = new Date(prvTime);
				startTime = sdf2.format(date1);
			
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		
			
			// Blank project ids are skipped; every metric is requested separately for each
			// project, so n projects mean 8n calls.
			int metricFilterSize = projectlist.size();
			for(int i=0;i<metricFilterSize;i++) {
				String projectId = (String)projectlist.get(i);
				if(projectId == null || projectId.trim().length() == 0) {
					continue;
				}
				
				if(filterNamesList == null || filterNamesList.size() <= 0) {
					continue;
				}
				
				// count restarts at 0 for each project, so the first metric in the list is always
				// passed as 1.
				int count = 0;
				int metricSize = filterNamesList.size();
				for(int l=0;l<metricSize;l++) {					
					count++;
					String metricName = (String)filterNamesList.get(l);			
					// The metric type is prefixed with cloudsql.googleapis.com/ and quoted inside
					// the filter, and the interval uses the times formatted above.
					String performaceUrl = "https://monitoring.googleapis.com/v3/projects/" + projectId + "/timeSeries?filter=metric.type=\"cloudsql.googleapis.com/"+metricName+"\"&interval.endTime="+endTime+"&interval.startTime="+startTime+"";
					String performaceUrlOutputString = executeCommands(performaceUrl);										
					parsingPerformaceMetricsJsonDetails(performaceUrlOutputString,count);
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
		
	}
	
	/**
	 * Reads one time series response and, for each series, stores a value under the metric name
	 * chosen by valueinc. The series key is "region:instance", where instance is the part of the
	 * database_id label after its first colon.
	 */
	private void parsingPerformaceMetricsJsonDetails(String urlOutputJsonStr, int valueinc) {
		
		
		try {
			
			JsonObject jsonObj = getParsedJsonObject(urlOutputJsonStr);
			
			// A missing or empty timeSeries array, as when no instance reported in the window,
			// stores nothing.
			if(jsonObj == null || !jsonObj.has("timeSeries")) {
				return;
			}
				
			JsonArray jsonArr = (JsonArray)jsonObj.get("timeSeries");
			
			if(jsonArr == null || jsonArr.size() == 0) {
				
				if(isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
				}
			   return;
			}
			int size = jsonArr.size();
  
			for(int i = 0; i < size; i++) {
		
				
				String region = ""; 
				String databaseId = ""; 				
				String value = "";	
			
				JsonObject obj1 = (JsonObject)jsonArr.get(i);				
				
				if(obj1.has("resource")) {
					JsonObject resourceObj = (JsonObject)obj1.get("resource");
					if(resourceObj.has("labels")) {
						JsonObject labelsObj = (JsonObject)resourceObj.get("labels");
						if(labelsObj.has("region")) {
							region = replace(labelsObj.get("region").toString(),"\"", "");
						}
						// database_id is split at its first colon, so "proj:inst" gives "inst"; a
						// label without a colon leaves the id empty and the key becomes "region:".
						if(labelsObj.has("database_id")) {
							String dbId = replace(labelsObj.get("database_id").toString(),"\"", "");
							if(dbId.indexOf(":") > -1) {
								databaseId = dbId.substring(dbId.indexOf(":")+1);
							}							
						}						
					}					
				}
				// Only points[0] is read; doubleValue is taken before int64Value, and the int64
				// text loses its quotes the same way as strings.
				if(obj1.has("points")) {
					JsonArray pointsArray = (JsonArray)obj1.get("points");
					if(pointsArray != null && pointsArray.size() > 0) {
						JsonObject pointsObj = (JsonObject)pointsArray.get(0);
						if(pointsObj.has("value")) {
							JsonObject valueObj = (JsonObject)pointsObj.get("value");							
							if(valueObj.has("doubleValue")) {
								value = replace(valueObj.get("doubleValue").toString(),"\"", "");
							}
							else if(valueObj.has("int64Value")) {
								value = replace(valueObj.get("int64Value").toString(),"\"", "");
							}							
						}
						
					}					
				}
				
				String métricKey = region + ":" + databaseId;				
				
				// -5 is kept when no point value is found.
				double valueDbl = -5;						
				
				if(value != null && value.trim().length() > 0) {
					valueDbl = EgLangInfo.getDoubleValue(value.trim());
				}
				
			
				// For positions 2 and 6, the byte-based disk used and memory usage, positive
				// values are divided by 1073741824; 3221225472 becomes 3.0.
				if((valueinc == 2 || valueinc == 6 ) && valueDbl > 0) {
					valueDbl = valueDbl/(1024*1024*1024);
				}
				if(valueinc == 7 || valueinc == 8){
					if(valueDbl > 0){
						double networkRate = valueDbl/(60*1024);
					}
				}
				else if(valueinc == 4 || valueinc == 5){
					if(valueDbl > 0){
						double opsRate = valueDbl/(60);
					}
				}
				else if(valueinc == 1) {				
					// Position 1 stores the raw CPU utilization, which computeMeasures later
					// multiplies by 100.
					cloudMeasureHash.put("CPUUtilization", new Double(valueDbl));					
				}
				else if(valueinc == 2) {
					cloudMeasureHash.put("StorageUsage", new Double(valueDbl));					
				}
				else if(valueinc == 3) {	
					cloudMeasureHash.put("DiskUtilization", new Double(valueDbl));					
				}
				else if(valueinc == 4) {	
					cloudMeasureHash.put("DiskReadOps", new Double(valueDbl));					
				}
				else if(valueinc == 5) {	
					cloudMeasureHash.put("DiskWriteOps", new Double(valueDbl));					
				}
				else if(valueinc == 6) {
					cloudMeasureHash.put("MemoryUsage", new Double(valueDbl));					
				}
				else if(valueinc == 7) {	
					cloudMeasureHash.put("NetworkReceivedBytes", new Double(valueDbl));					
				}
				else if(valueinc == 8) {	
					cloudMeasureHash.put("NetworkSentBytes", new Double(valueDbl));					
				}				
				
				// The metric table itself is stored under the series key, after the value for this
				// position has been put into it.
				filterMetricHash.put(métricKey, cloudMeasureHash);
				
			}			
		}		
		catch (Exception e) {
			e.printStackTrace();
		}	
	
		
	}


	
	/**
	 * Turns an operation start time into "dd/MM/yyyy hh:mm:ss a" text, 12-hour with an AM/PM
	 * marker. Returns empty text for null, blank or the literal "null", and when parsing throws,
	 * since the exception is printed and callTime is still empty.
	 */
	public String dateFormatter(String val) {
		
		String callTime = "";
		
		try {
			
			if(val == null || val.trim().length() == 0 || val.equalsIgnoreCase("null")) {
				return callTime;
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.s'Z'");
		
			java.util.Date d = sdf.parse(val);
			long milliseconds = d.getTime();
			TimeZone tz = TimeZone.getDefault(); 
			// The current offset of the default time zone is added to the parsed milliseconds
			// before formatting.
			milliseconds = milliseconds + tz.getOffset(System.currentTimeMillis());
			
			SimpleDateFormat  fdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
			Date  date = new Date(milliseconds);
			callTime = fdf.format(date);
			
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return callTime;
		
	}

	
}

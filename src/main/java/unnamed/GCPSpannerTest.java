/*
 * Builds Google Cloud Spanner measures for each instance. computeMeasures reads a project list and
 * an instances JSON string from measureHashTable. parseJsonInstanceOutputValues turns each
 * instance into state, node count, database state and retention values, and fetches the instance's
 * databases along the way. getPerformanceMetircsUsingFilter then queries Cloud Monitoring for
 * eight metrics per project and files them in filterMetricHash by instance id. The loop in
 * computeMeasures appends those metrics to each instance's list before handing it to
 * addNewMeasure, so the metric fetch must finish before that loop runs.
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

public class GCPSpannerTest extends GoogleCloudTestBase {

    /**
     * Working table for one instance's metrics; parsingPerformaceMetricsJsonDetails reassigns it
     * for every time series it reads.
     */
    private Hashtable cloudMeasureHash = new Hashtable();
    
    /**
     * Maps an instance id to a Hashtable of metric keys such as "CPUUtilization", each holding a
     * Double.
     */
    private Hashtable filterMetricHash = new Hashtable();
    
    /**
     * Public so GCPSpannerTest_DD can read it; maps an instance name to
     * "databaseName~!~createTime", and only the last database seen per instance is kept.
     */
    public Hashtable dbStatusDDHash = new Hashtable(); 

	public GCPSpannerTest(String args[]) {
		super(args);
		
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
	} 

	// destroys objects created for collecting measures
	public void freeTest() {
		//This is optional creating objects using 'new' operator 
		//every time so nullifying them is optional
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
		dbStatusDDHash = new Hashtable();
	}

	// override method from super class to alter behaviour
	// of start function
	public void computeMeasures(Hashtable infoHashTable) {

		ArrayList projectIdList;
		String spanner_outputs;

		// Reset at the start of every run so values from the previous cycle cannot be reported
		// again.
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
		dbStatusDDHash = new Hashtable();
		
		try {

			collectMeasures();

			if (measureHashTable == null || measureHashTable.size() == 0) {
				System.err.println("[" + entity + "] measureHashTable is empty. so it will return !!!");
				return;
			}

			// Both "ProjectList:" and "SpannerOutput:" entries, suffixed with reportingName, must
			// be present after collectMeasures, otherwise the run stops with nothing added.
			if (!measureHashTable.containsKey("ProjectList:" + reportingName)) {
				System.err.println("[" + entity + "] measureHashTable is empty. so it will return !!!");
				return;
			}

			projectIdList = (ArrayList) measureHashTable.get("ProjectList:" + reportingName);

			if (!measureHashTable.containsKey("SpannerOutput:" + reportingName)) {
				System.err.println("[" + entity + "] measureHashTable is empty. so it will return !!!");
				return;
			}

			spanner_outputs = (String) measureHashTable.get("SpannerOutput:" + reportingName);

			if (isDebugOn) {
				System.out.println("[" + entity + "] projectIdList ===> " + projectIdList);
				System.out.println("[" + entity + "] spanner_outputs ===> " + spanner_outputs);
			} 

			if (spanner_outputs == null || spanner_outputs.trim().length() == 0) {
				System.err.println("[" + entity + "] There is no storage are available so test is not running !!!");
				return;
			}
			
			// Instance parsing also issues one databases request per instance and fills
			// dbStatusDDHash as a side effect.
			Hashtable instanceHash = parseJsonInstanceOutputValues(spanner_outputs);
			 
			// Metrics are requested for every project before the instance check below, so these
			// requests happen even when no instance was parsed.
			getPerformanceMetircsUsingFilter(projectIdList); 

 			if (instanceHash == null || instanceHash.size() == 0) {
 				return;
 			}
 			
			ArrayList arr;
 			Enumeration<String> allKeys;
 			String key;
 			Double busedPercentVal, smoothCPUUtilizVal, cpuUtilizVal, sessionCountVal, totStorageVal, usedStorageVal, storageUtilizVal, queryCountVal;
 			double busedPer, smooth, cpu, sessionCount, storage, usedStorage, storageUtilizal, datalayerApi;
 			
 			Hashtable metricHash;

 			allKeys = instanceHash.keys();
 			while (allKeys.hasMoreElements()) {
 				
 				key = allKeys.nextElement(); 
 				
 				if(key != null && key.trim().length() != 0) {
 					
 					key = key.trim();
 					
 					arr = (ArrayList) instanceHash.get(key);
 					
 					// The lookup key is the trimmed instance id taken from the instance name, and
 					// it must equal the instance_id label from the monitoring response for the
 					// metrics to be found.
 					if(filterMetricHash != null) {
 						metricHash = (Hashtable) filterMetricHash.get(key);
 						
 						if(metricHash != null && metricHash.size() != 0) {
 							
 	 						// A metric missing from the table becomes 0.0 here, whereas a time
 	 						// series without a value was stored as -5 during parsing.
 	 						busedPer = 0.0;
 	 						smooth = 0.0;
 	 						cpu = 0.0;
 	 						sessionCount = 0.0;
 	 						storage = 0.0;
 	 						usedStorage = 0.0;
 	 						storageUtilizal = 0.0;
 	 						datalayerApi = 0.0;
 	 						
 	 						busedPercentVal = (Double)metricHash.get("BackupUsed");
 	 						smoothCPUUtilizVal = (Double)metricHash.get("SmoothedCPUUtiliz");
 	 						cpuUtilizVal = (Double)metricHash.get("CPUUtilization");
 	 						sessionCountVal = (Double)metricHash.get("SessionCount");
 	 						totStorageVal = (Double)metricHash.get("TotalStorage");
 	 						usedStorageVal = (Double)metricHash.get("UsedStorage");
 	 						storageUtilizVal = (Double)metricHash.get("StorageUtilization");
 	 						queryCountVal = (Double)metricHash.get("QueryCount");
 	 						
 	 						if(busedPercentVal != null)
 	 							busedPer = busedPercentVal.doubleValue();
 	 						if(smoothCPUUtilizVal != null)
 	 							smooth = smoothCPUUtilizVal.doubleValue();
 	 						if(cpuUtilizVal != null)
 	 							cpu = cpuUtilizVal.doubleValue();
 	 						if(sessionCountVal != null)
 	 							sessionCount = sessionCountVal.doubleValue();
 	 						if(totStorageVal != null)
 	 							storage = totStorageVal.doubleValue();
 	 						if(usedStorageVal != null)
 	 							usedStorage = usedStorageVal.doubleValue();
 	 						if(storageUtilizVal != null)
 	 							storageUtilizal = storageUtilizVal.doubleValue();
 	 						if(queryCountVal != null)
 	 							datalayerApi = queryCountVal.doubleValue();
 	 						
 	 						// After the four instance values, the list gets backup used, smoothed
 	 						// CPU, CPU, session count, total storage, used storage, storage
 	 						// utilization and query count, giving twelve entries in that fixed
 	 						// order.
 	 						arr.add(new Double(busedPer)); 
 	 						arr.add(new Double(smooth));
 	 						arr.add(new Double(cpu));
 	 						arr.add(new Double(sessionCount));
 	 						arr.add(new Double(storage));
 	 						arr.add(new Double(usedStorage)); 
 	 						arr.add(new Double(storageUtilizal));
 	 						arr.add(new Double(datalayerApi));
 						} else {
 							arr.add(new Double(0.0)); 
 	 						arr.add(new Double(0.0));
 	 						arr.add(new Double(0.0));
 	 						arr.add(new Double(0.0));
 	 						arr.add(new Double(0.0));
 	 						arr.add(new Double(0.0)); 
 						}
 					}

 					
 					if(isDebugOn)
 						System.out.println("[" + entity + "] info ==> " + key + " measureList ==>" + arr);
 					
 					// The instance id is the measure key, and arr holds the values in the order
 					// built above.
 					addNewMeasure(key, arr);
 				}
 			}
 			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns instance id mapped to a list of four Doubles: state, node count, database state and
	 * retention. A value that was not available stays -5. Any exception is caught and the entries
	 * parsed so far are returned.
	 */
	private Hashtable parseJsonInstanceOutputValues(String str) {
		
		Hashtable hash = new Hashtable();
		
		try {
			
			JsonObject jsonobj = getParsedJsonObject(str); 
			
			if(jsonobj != null && jsonobj.has("instances")) {
			
				JsonArray jsonArr = (JsonArray) jsonobj.get("instances");
				 
				if (jsonArr == null || jsonArr.size() == 0) {
					if (isDebugOn)
						System.out.println("[" + entity + "] parseJsonOut(-) Spanner Instance jsonArr object is null. So return empty hash");
					return hash;
				}

				JsonObject output;
				ArrayList arr;
				String instanceName, instanceId; 
				double nodeVal, stateVal, databasesVal, retentionVal;
				int jsonSize, i;
				Double dbStateVal, retentionPeriodVal;
				
				jsonSize = jsonArr.size();

				for (i = 0; i < jsonSize; i++) {
	 
					output = (JsonObject) jsonArr.get(i);
					 
					instanceName = "";
					instanceId = "";
					// -5 marks a value the response did not supply.
					stateVal = -5;
					nodeVal = -5;
					databasesVal = -5;
					retentionVal = -5;
	 
					if (output.has("name")) {

						// toString on a JSON string keeps its quotes, which is why they are
						// stripped next.
						instanceName = output.get("name").toString();
						instanceName = replace(instanceName, "\"", "");
						
						if (instanceName == null || instanceName.trim().length() == 0)
							continue;
						
						instanceName = instanceName.trim();  
						
						if(instanceName.indexOf("instances") > -1) {
							// The offset of 10 skips "instances" and the slash after it, so
							// "projects/p1/instances/inst-a" gives "inst-a". A name without
							// "instances" leaves the id empty, and the entry is then stored under
							// "".
							instanceId = instanceName.substring(instanceName.indexOf("instances")+10); 
						}
					}

					if (output.has("state")) {
						str = output.get("state").toString();
						str = replace(str, "\"", "");

						if (str != null && str.trim().length() > 0) {

							// Ready maps to 1 and Creating to 2. Any other non-empty state maps to
							// 3, while an empty state keeps -5.
							if (str.equalsIgnoreCase("Ready")) {
								stateVal = 1;
							} else if (str.equalsIgnoreCase("Creating")) {
								stateVal = 2;
							} else {
								stateVal = 3;
							}
						}
					}
					
					if (output.has("nodeCount")) {
						str = output.get("nodeCount").toString();
						str = replace(str, "\"", "");
						
						if(str != null && str.trim().length() > 0 )
							nodeVal = EgLangInfo.getDoubleValue(str);
					}
					
					
					// One request per instance, built from the full resource name; the str
					// parameter is reused to hold the response.
					str = executeCommands("https://spanner.googleapis.com/v1/"+instanceName+"/databases");
					
					arr = parseJsonDBOutputValues(str);
					
					// parseJsonDBOutputValues appends a state and retention pair for every
					// database, so indices 0 and 1 belong to the first database only.
					if(arr != null && arr.size() >= 2) {
						dbStateVal = (Double)arr.get(0);
						retentionPeriodVal = (Double)arr.get(1);
						
						if(dbStateVal != null)
							databasesVal = dbStateVal.doubleValue();
						if(retentionPeriodVal != null)
							retentionVal = retentionPeriodVal.doubleValue();
					}
					
					arr = new ArrayList();
					
					arr.add(new Double(stateVal)); 
					arr.add(new Double(nodeVal));
					arr.add(new Double(databasesVal));
					arr.add(new Double(retentionVal)); 
					
					// A repeated instance id overwrites the earlier entry.
					hash.put(instanceId, arr); 
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(isDebugOn)
			System.out.println("[GCPSpannerTest] instanceHash ==> " + hash);
		
		return hash;
	}
	
	/**
	 * Returns a flat list of Doubles, a state and then a retention value for each database. It
	 * also records each database's name and creation time in dbStatusDDHash under its instance
	 * name.
	 */
	private ArrayList parseJsonDBOutputValues(String str) {
		
		ArrayList arr = new ArrayList();

		try {
			 
			JsonObject jsonobj = getParsedJsonObject(str); 
			
			if(jsonobj == null || !jsonobj.has("databases"))
				return arr;
			
			JsonArray jsonArr = (JsonArray) jsonobj.get("databases");
			 
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn)
					System.out.println("[" + entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
				return arr;
			}

			JsonObject output;
			String  dbState, instanceName, databaseName, createTime;
			double retentionVal, dbStateVal;
			int jsonSize, i;
			
			jsonSize = jsonArr.size();

			for (i = 0; i < jsonSize; i++) {

 
				instanceName = "";
				databaseName = "";
				createTime = "";
				dbState = "";
				dbStateVal = -5;
				retentionVal = -5;

				
				output = (JsonObject) jsonArr.get(i);
				
				if (output.has("name")) {

					str = output.get("name").toString();
					str = replace(str, "\"", "");
					
					if (str == null || str.trim().length() == 0)
						continue;
					
					str = str.trim();  
					
					// The delimiter string is a set of characters, so every '/' splits and empty
					// tokens are dropped. For example, "projects/p1/instances/i1/databases/db1"
					// yields six tokens, giving instance i1 and database db1.
					StringTokenizer st = new StringTokenizer(str, "//");
					
					// A name with fewer than six segments skips the whole database, so nothing is
					// appended for it.
					if(st.countTokens() < 6)
						continue;
					
					// projects/<project>/instances/<instance>/databases/<database>
					st.nextToken();
					st.nextToken();
					st.nextToken();
					instanceName = st.nextToken();
					st.nextToken();
					databaseName = st.nextToken();
				}  
				
				if (output.has("createTime")) {

					str = output.get("createTime").toString();
					str = replace(str, "\"", ""); 
					createTime = str;
				}  

				if (output.has("state")) {
					str = output.get("state").toString();
					str = replace(str, "\"", "");

					if (str != null && str.trim().length() > 0) {

						// Ready maps to 1, Creating to 2, Ready_optimizing to 3 and anything else
						// to 4; an empty state keeps -5.
						if (str.equalsIgnoreCase("Ready")) {
							dbStateVal = 1;
						} else if (str.equalsIgnoreCase("Creating")) {
							dbStateVal = 2;
						} else if (str.equalsIgnoreCase("Ready_optimizing")) {
							dbStateVal = 3;
						} else {
							dbStateVal = 4;
						} 
					}
				}
				
				if (output.has("versionRetentionPeriod")) {
					str = output.get("versionRetentionPeriod").toString();
					str = replace(str, "\"", "");
					
					if(str != null && str.trim().length() > 0 ) {
						
						// The text is cut at the first "h", so "168h" is parsed as 168.
						if(str.indexOf("h") > -1) {
							str = str.substring(0,str.indexOf("h"));
						}
						
						retentionVal = EgLangInfo.getDoubleValue(str);
					}
				} 
	
				// When the database has no name, the empty instance name becomes the key, and the
				// value starts with "~!~".
				dbState = databaseName+"~!~"+createTime;
				
				// A later database in the same instance replaces an earlier one's entry.
				dbStatusDDHash.put(instanceName, dbState);
				
				arr.add(new Double(dbStateVal)); 
				arr.add(new Double(retentionVal));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return arr;
	}
	
	// fetches the last five minutes of each Spanner metric for every project
	private void getPerformanceMetircsUsingFilter(ArrayList projectIdLists) {
		
		try {
			
			if(projectIdLists == null || projectIdLists.size() == 0)
				return;
			
			// The order of this list matters, because each metric's 1-based position becomes the
			// filterType that selects its scaling and storage key.
			ArrayList metricNameList = new ArrayList();
			metricNameList.add("instance/backup/used_bytes");
			metricNameList.add("instance/cpu/smoothed_utilization");
			metricNameList.add("instance/cpu/utilization");
			metricNameList.add("instance/session_count");
			metricNameList.add("instance/storage/limit_bytes");
			metricNameList.add("instance/storage/used_bytes");
			metricNameList.add("instance/storage/utilization");
			metricNameList.add("query_count");
 
			String projectId, str, metricName ;
			int k, i;
			int size, metricCount;
 
			String currentTime = "";
			String twnetyminutesTime = "";
			
			try { 
		        
		        long Ntime = System.currentTimeMillis();
		        
		        // The start of the query window is 300,000 ms, or five minutes, before now.
		        long time = Ntime - 1000*60*5;
		    
		        // Both ends of the window are formatted in UTC with a literal Z suffix for the
		        // interval parameters.
		        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

		        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		        currentTime = simpleDateFormat.format(new Date(Ntime));
		        
		        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

		        simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
		        twnetyminutesTime = simpleDateFormat1.format(new Date(time)); 
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			size = projectIdLists.size();
			
			for(k=0; k < size; k++) {
				
				projectId = (String) projectIdLists.get(k);
				
				if(projectId == null || projectId.trim().length() == 0) 
					continue;
  
				if(metricNameList != null && metricNameList.size() > 0) {
					
					// j runs from 1 to 8, always one ahead of i.
					int j = 0;
					
					for(i=0, metricCount = metricNameList.size(); i < metricCount; i++) {
						
						str = "";
						j++;
						
						metricName = (String) metricNameList.get(i);
						
						// the metric's position in the list selects how its value is scaled and stored
			  			str = executeCommands("https://monitoring.googleapis.com/v3/projects/"+projectId+"/timeSeries?filter=metric.type=\"spanner.googleapis.com/"+metricName+"\"&interval.endTime="+currentTime+"&interval.startTime="+twnetyminutesTime);
			  			
			  			parsingPerformaceMetricsJsonDetails(str, j);
					}
				}
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * For each time series in a Cloud Monitoring response, reads the instance_id label and the
	 * first point's double or int64 value. The value is scaled according to filterType and stored
	 * under a metric key in that instance's table in filterMetricHash.
	 */
	private void parsingPerformaceMetricsJsonDetails(String str, int filterType) {
		
		try {
			
			JsonObject jsonobj = getParsedJsonObject(str); 
			
			if(jsonobj == null || !jsonobj.has("timeSeries"))
				return;
			
			JsonArray jsonArr = (JsonArray) jsonobj.get("timeSeries");
			 
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn)
					System.out.println("[" + entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
				return;
			}

			JsonObject output, resource, labels, point, valueObj;
			String  valueStr, instanceId;
			int jsonSize, i;
			double value;
			
			jsonSize = jsonArr.size();

			for (i = 0; i < jsonSize; i++) {
 
				instanceId = "";
				valueStr = "";
				
				output = (JsonObject) jsonArr.get(i);
				
				if (output.has("resource")) {

					resource = (JsonObject) output.get("resource");
					
					if(resource.has("labels")) {
						labels = (JsonObject) resource.get("labels");
						
						if (labels.has("instance_id")) {

							instanceId = labels.get("instance_id").toString();
							instanceId = replace(instanceId, "\"", "");
						 
						}  
					}
				} 
				
				if (output.has("points")) { 
					
					JsonArray jarr =  (JsonArray) output.get("points");
					
					if(jarr != null && jarr.size() > 0) {
					
						// Only the first point in the array is read.
						point = (JsonObject) jarr.get(0);
						
						if (point.has("value")) { 
							
							valueObj = (JsonObject) point.get("value");
							
							if (valueObj.has("doubleValue")) {
								
								valueStr = valueObj.get("doubleValue").toString();
								valueStr = replace(valueStr, "\"", "");
							} else if (valueObj.has("int64Value")) {
								
								valueStr = valueObj.get("int64Value").toString();
								valueStr = replace(valueStr, "\"", "");
							}
						}
					}
				}
				

				// -5 stands when the series has no readable value, and the scaling below is
				// skipped.
				value = -5;
				if(valueStr != null && valueStr.trim().length() > 0 ) {
					
					valueStr = valueStr.trim(); 
					value = EgLangInfo.getDoubleValue(valueStr);
					 
					// Bytes are converted to MiB, so 1,048,576 bytes becomes 1.0.
					if(filterType == 1) { // instance/backup/used_bytes
						
						if(value > 0)
							value = value / (1024*1024);
					}  
					
					// Fractions are converted to percentages, so 0.25 becomes 25.
					if(filterType == 2 || filterType == 3 || filterType == 7) { // smoothed utilization & cpu utilization &  storage utilization
						
						if(value > 0)
							value *= 100;
					}
					
					if(filterType == 5 || filterType == 6) { // total storage & usage storage
						
						if(value > 0)
						{
							// The divisor is 1,048,576,000, which still fits in an int. For
							// example, 2,097,152,000 bytes becomes 2.0.
							value = value / (1024*1024*1000);
						}
					}
				}
				
				// each instance keeps its own table of metric values
				cloudMeasureHash = (Hashtable) filterMetricHash.get(instanceId);
				// A series without an instance_id label is filed under the empty string.
				if(cloudMeasureHash == null)
					cloudMeasureHash = new Hashtable();
				
				if(filterType == 1) { // instance/backup/used_bytes 
					cloudMeasureHash.put("BackupUsed", new Double(value));
				} else if(filterType == 2) { // smoothed utilization
					cloudMeasureHash.put("SmoothedCPUUtiliz", new Double(value));
				} else if(filterType == 3) { // cpu utilization
					cloudMeasureHash.put("CPUUtilization", new Double(value));
				} else if(filterType == 4) { // session count
					cloudMeasureHash.put("SessionCount", new Double(value));
				} else if(filterType == 5) { // total storage
					cloudMeasureHash.put("TotalStorage", new Double(value));
				} else if(filterType == 6) { // storage usage
					cloudMeasureHash.put("UsedStorage", new Double(value));
				} else if(filterType == 7) { // storage Utilization
					cloudMeasureHash.put("StorageUtilization", new Double(value));
				} else if(filterType == 8) { // query_count
					cloudMeasureHash.put("QueryCount", new Double(value));
				}
				
				// The put is needed because a newly created table is not yet in filterMetricHash.
				filterMetricHash.put(instanceId, cloudMeasureHash); 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

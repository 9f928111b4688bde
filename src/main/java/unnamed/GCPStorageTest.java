/*
 * Builds per-bucket Cloud Storage measures on each computeMeasures run. It reads a project list
 * and a bucket listing from measureHashTable, fetches each bucket's object listing to count its
 * objects and record one detail line per object in objectDDHash, then queries the Monitoring
 * timeSeries API for six storage metrics per project over the last five minutes. computeMeasures
 * joins the two results by bucket name into a seven-value list for addNewMeasure: the six metric
 * values, then the object count. All four tables are replaced at the start of computeMeasures, so
 * the parse helpers must run after that reset and in the order shown.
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
import java.util.TimeZone;

public class GCPStorageTest extends GoogleCloudTestBase {

	/**
	 * Maps bucket name to a Double object count; its keys alone decide which buckets
	 * computeMeasures reports.
	 */
	private Hashtable measureHash = new Hashtable();
	/**
	 * Maps metric key to the latest parsed value; one instance per run, stored under every bucket
	 * name in filterMetricHash.
	 */
	private Hashtable cloudMeasureHash = new Hashtable();

	/**
	 * Maps bucket name to the metric table filled by parsingPerformaceMetricsJsonDetails.
	 */
	private Hashtable filterMetricHash = new Hashtable();
	/**
	 * Public so GCPStorageTest_DD can read it; maps bucket name to a list of "~!~"-joined object
	 * detail strings.
	 */
	public Hashtable objectDDHash = new Hashtable();

	public GCPStorageTest (String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces each table with a new empty one, leaving nothing from the last run.
	 */
	public void freeTest() {
		measureHash = new Hashtable();
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
		objectDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable responseTable) {
		// Fresh tables per run, so buckets or objects seen on an earlier run are not reported
		// again.
		measureHash = new Hashtable();
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
		objectDDHash = new Hashtable();

		try {
			this.collectMeasures();

			// Both keys carry the reportingName suffix; if either is absent the run ends with no
			// measures added.
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("ProjectList:" + this.reportingName) || !measureHashTable.containsKey("StorageOutput:" + this.reportingName)) {
				System.err.println("[" + this.entity + "] measureHashTable is empty. so it will return !!!"); 
				return;
			}

			ArrayList projectIdList = (ArrayList) measureHashTable.get("ProjectList:" + this.reportingName);
			String sotrage_outputs = (String) measureHashTable.get("StorageOutput:" + this.reportingName);
			if(isDebugOn) {
				System.out.println("[" + this.entity + "] projectIdList ===> " + projectIdList); 
				System.out.println("[" + this.entity + "] sotrage_outputs ===> " + sotrage_outputs);
			}

			// A blank bucket listing means there are no buckets to inspect, so no metrics are
			// fetched either.
			if(sotrage_outputs == null || sotrage_outputs.trim().length() == 0) {
				System.err.println("[" + this.entity + "] There is no storage are available so test is not running !!!");
				return;
			}
			// Parsing all storage object contents and objects also
			parseJsonStorageOutputValues(sotrage_outputs);

			// Parsing performance metrics using filters like metric.type
			getPerformanceMetircsUsingFilter(projectIdList);
			// If no bucket produced an object listing, nothing is reported even when metrics were
			// collected.
			if (this.measureHash == null || this.measureHash.size() == 0) return;			        
			
			Enumeration enumInRes = this.measureHash.keys();				
				while (enumInRes.hasMoreElements()) {
					String info = (String) enumInRes.nextElement();
					if (info == null || info.trim().length() == 0) continue;					

					info = info.trim();
					// This value is the bucket's object count from parseJsonObjectOutputValues.
					Double ValueDou = (Double) this.measureHash.get(info);
					if (ValueDou == null) {
						continue;
					}

					double value = ValueDou.doubleValue();
					ArrayList measureList = new ArrayList();

					if (this.filterMetricHash != null) {
						Hashtable mericList = (Hashtable) this.filterMetricHash.get(info);
						// A bucket with no metric entry gets six zeros, so the object count still
						// lands in the seventh position.
						if(mericList == null || mericList.size() == 0) {
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
							measureList.add(new Double(0));
						} else {

							double measure1 = 0;
							double measure2 = 0;
							double measure3 = 0;
							double measure4 = 0;
							double measure5 = 0;
							double measure6 = 0;
							// Keys match those written by parsingPerformaceMetricsJsonDetails; a
							// key not present leaves that measure at 0.
							Double measureDou1 = (Double) mericList.get("APIRequestCount");
							Double measureDou2 = (Double) mericList.get("AuthenticationCount");
							Double measureDou3 = (Double) mericList.get("ObjectACLAccessCount");
							Double measureDou4 = (Double) mericList.get("OperationCount");
							Double measureDou5 = (Double) mericList.get("NetworkReceivedBytes");
							Double measureDou6 = (Double) mericList.get("NetworkSentBytes");

							if(measureDou1 != null)
								measure1 = measureDou1.doubleValue();
							if(measureDou2 != null)
								measure2 = measureDou2.doubleValue();
							if(measureDou3 != null)
								measure3 = measureDou3.doubleValue();
							if(measureDou4 != null)
								measure4 = measureDou4.doubleValue();
							if(measureDou5 != null)
								measure5 = measureDou5.doubleValue();
							if(measureDou6 != null)
								measure6 = measureDou6.doubleValue();
													

							measureList.add(new Double(measure1));
							measureList.add(new Double(measure2));
							measureList.add(new Double(measure3));
							measureList.add(new Double(measure4));
							measureList.add(new Double(measure5));
							measureList.add(new Double(measure6));
						}
						
					}
					// The object count goes last: a bucket with 12 objects and only
					// APIRequestCount 3.0 yields [3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 12.0].
					measureList.add(new Double(value));
					if(isDebugOn) {
						System.out.println("[" + this.entity + "] info ==> " + info + " measureList ==>" + measureList);
					}
					addNewMeasure(info, measureList);
				}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Walks the "items" array of the bucket listing, uses each item's name as the bucket id,
	 * requests that bucket's object listing, and passes each non-blank response on. A missing or
	 * empty items array leaves measureHash unchanged.
	 */
	private void parseJsonStorageOutputValues(String outputStr) {
		try {

			JsonObject jsonOutObject = getParsedJsonObject(outputStr);

			if(jsonOutObject != null) {
				if (jsonOutObject.has("items")) {
					JsonArray jItemArray = (JsonArray)jsonOutObject.get("items");

					if(jItemArray == null || jItemArray.size() == 0) {
						if(isDebugOn) {
							System.out.println("[" + this.entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
						}
						return;
					}

					int instcount = jItemArray.size();
					for (int i = 0; i < instcount; i++) {
						JsonObject objDetails = (JsonObject)jItemArray.get(i);
						String bucketId = "";

						if(objDetails.has("name")) {
							// Gson's toString gives the JSON text with its quotes, so the quotes
							// are stripped to get the bare name.
							bucketId = this.replace(objDetails.get("name").toString(), "\"", "");
						}
						String objUrl = "https://storage.googleapis.com/storage/v1/b/" + bucketId + "/o";
						// A blank response skips the bucket, so it gets no measureHash entry and
						// is not reported.
						String objectOutput = executeCommands(objUrl);
						if(objectOutput == null || objectOutput.trim().length() == 0)
							continue;

						// Parsing Json using objects
						parseJsonObjectOutputValues(bucketId, objectOutput);
					}
				} 
			}
 		} catch(Exception e) {
			e.printStackTrace();
		}
		if(isDebugOn) {
		System.out.println("[GCPStorageTest] measureHash ==> " + this.measureHash);
		}
	}

	/**
	 * Records one detail line per entry of the object listing's "items" array under bucketId, then
	 * stores the entry count as the bucket's object count.
	 */
	private void parseJsonObjectOutputValues(String bucketId, String objectOutput) {
		try {

			JsonObject jsonOutObject = getParsedJsonObject(objectOutput);

			if(jsonOutObject != null) {
				if (jsonOutObject.has("items")) {
					JsonArray jItemArray = (JsonArray)jsonOutObject.get("items");

					if(jItemArray == null || jItemArray.size() == 0) {
						if(isDebugOn) {
							System.out.println("[" + this.entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
						}
						return;
					}

					int instcount = jItemArray.size();
					for (int i = 0; i < instcount; i++) {
						JsonObject objDetails = (JsonObject)jItemArray.get(i);
						String objectName = "";
						String objectFullId = "";
						String generation = "";
						String storageClass = "";
						double size = 0;
						String md5Hash = "";
						String etag = "";
						String timeCreated = "";
						String sizeStr = "";

						if(objDetails.has("id")) {
							objectFullId = this.replace(objDetails.get("id").toString(), "\"", "");
						}

						if(objDetails.has("name")) {
							objectName = this.replace(objDetails.get("name").toString(), "\"", "");
						}

						if(objDetails.has("generation")) {
							generation = this.replace(objDetails.get("generation").toString(), "\"", "");
						}

						if(objDetails.has("storageClass")) {
							storageClass = this.replace(objDetails.get("storageClass").toString(), "\"", "");
						}

						if(objDetails.has("size")) {
							sizeStr = this.replace(objDetails.get("size").toString(), "\"", "");
						}

						if(objDetails.has("md5Hash")) {
							md5Hash = this.replace(objDetails.get("md5Hash").toString(), "\"", "");
						}

						if(objDetails.has("etag")) {
							etag = this.replace(objDetails.get("etag").toString(), "\"", "");
						}

						if(objDetails.has("timeCreated")) {
							timeCreated = this.replace(objDetails.get("timeCreated").toString(), "\"", "");
						}
						
						// A missing size stays 0; otherwise the text is parsed with
						// EgLangInfo.getDoubleValue.
						if(sizeStr != null && sizeStr.trim().length() > 0) {
							size = EgLangInfo.getDoubleValue(sizeStr.trim());
						}
						
						// Eight fields in fixed order; size is a double, so 1024 is written as
						// "1024.0". Splitting on "~!~" gives back the eight fields.
						String objectDetails = objectName + "~!~" + objectFullId + "~!~" + generation + "~!~" + storageClass + "~!~" + size + "~!~" + md5Hash + "~!~" + etag + "~!~" + timeCreated;						


						if(this.objectDDHash != null) {
							// Lines are appended to any list already held for this bucket rather
							// than replacing it.
							ArrayList objectDetailsList = (ArrayList) this.objectDDHash.get(bucketId);
							if(objectDetailsList == null)
								objectDetailsList = new ArrayList();

							objectDetailsList.add(objectDetails);
							this.objectDDHash.put(bucketId, objectDetailsList);
						}
					}
					// The count is the number of entries in the items array; a listing without
					// "items" returns below and adds no count, so the bucket is not reported.
					this.measureHash.put(bucketId, new Double(instcount));
				} else 
					return;
			}
 		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computes a five-minute UTC window once, then for each non-blank project issues one
	 * timeSeries query per metric and parses each response with its 1-based position.
	 */
	private void getPerformanceMetircsUsingFilter(ArrayList projectIdList) {
		try {
			if(projectIdList == null || projectIdList.size() == 0) return;

			ArrayList metricNamesList = new ArrayList();

			// List order sets mIndex 1 to 6, which chooses both the metric key and the scaling
			// during parsing; reordering changes that mapping.
			metricNamesList.add("api/request_count");
			metricNamesList.add("authn/authentication_count");
			metricNamesList.add("authz/acl_based_object_access_count");
			metricNamesList.add("authz/acl_operations_count");
			metricNamesList.add("network/received_bytes_count");		
			metricNamesList.add("network/sent_bytes_count");			

			String projectId = "";
			String endDate = "";
			String startDate = "";
			try {
				// b_l is now and marks the window end; e_l is 300000 ms earlier and marks the
				// start.
				long b_l = System.currentTimeMillis();
				long fiveMinutes = 5 * 60 * 1000;
				long e_l = b_l - fiveMinutes;

				// Formatted in UTC with a literal Z suffix, e.g. 2020-01-01T10:05:00Z as end and
				// 10:00:00Z as start.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

				endDate = sdf.format(new Date(b_l));

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));

				startDate = sdf1.format(new Date(e_l));
			} catch(Exception e) {
				e.printStackTrace();
			}

			for(int j = 0; j < projectIdList.size(); j++) {
				// Reset per project, so every project's six requests are numbered 1 to 6.
				int mIndex = 0;
				projectId = (String) projectIdList.get(j);
				if(projectId == null || projectId.trim().length() == 0) continue;

				if(metricNamesList != null && metricNamesList.size() > 0) {

					for (int i = 0; i < metricNamesList.size(); i++) {
						mIndex++;
						String metric = (String) metricNamesList.get(i);
						String timeseriesOutput = executeCommands("https://monitoring.googleapis.com/v3/projects/" + projectId + "/timeSeries?filter=metric.type=\"storage.googleapis.com/" + metric + "\"&interval.endTime=" + endDate + "&interval.startTime=" + startDate);

						// Parsing JSON data to getting metics details
						parsingPerformaceMetricsJsonDetails(timeseriesOutput, mIndex);
					}	

				}
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each series in "timeSeries", reads the bucket_name label and the first point's value,
	 * scales it by metric position, and stores it in cloudMeasureHash under the key for mIndex.
	 */
	private void parsingPerformaceMetricsJsonDetails(String output, int mIndex) {
		try {
			JsonObject metricDetails = getParsedJsonObject(output);

			if(metricDetails != null) {
				if (metricDetails.has("timeSeries")) {
					JsonArray jItemArray = (JsonArray)metricDetails.get("timeSeries");
	
					if(jItemArray == null || jItemArray.size() == 0) {
						if(isDebugOn) {
							System.out.println("[" + this.entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
						}
						return;
					}

					int instcount = jItemArray.size();

					for (int i = 0; i < instcount; i++) {
						JsonObject objDetails = (JsonObject)jItemArray.get(i);
						String bucketId = "";
						String valueStr = "";
						String metricKey = "";
	
						if(objDetails.has("resource")) {
							JsonObject resourceJsonObj = (JsonObject) objDetails.get("resource");

							if(resourceJsonObj.has("labels")) {
								JsonObject labelsJsonObj = (JsonObject) resourceJsonObj.get("labels");

								if(labelsJsonObj.has("bucket_name")) {
									bucketId = this.replace(labelsJsonObj.get("bucket_name").toString(), "\"", "");
								}
							}
						}
	
						if(objDetails.has("points")) {
							JsonArray pointsArrObj = (JsonArray) objDetails.get("points");

							
							if(pointsArrObj != null && pointsArrObj.size() > 0) {
								// Only the first entry of points is read.
								JsonObject pointsJsonObj = (JsonObject) pointsArrObj.get(0);

								if(pointsJsonObj.has("value")) {
									JsonObject valueJsonObj = (JsonObject) pointsJsonObj.get("value");

									// doubleValue is preferred, int64Value is the fallback; either
									// form is unquoted before parsing.
									if(valueJsonObj.has("doubleValue")) {
										valueStr = this.replace(valueJsonObj.get("doubleValue").toString(), "\"", "");
									} else if(valueJsonObj.has("int64Value")) {
										valueStr = this.replace(valueJsonObj.get("int64Value").toString(), "\"", "");
									}
								}
							}
						}

						// -5 marks a missing value
						double perfErrorValue = -5;
						if(valueStr != null && valueStr.trim().length() > 0) {
							perfErrorValue = EgLangInfo.getDoubleValue(valueStr.trim());
						}
						
						// Received and sent bytes (positions 5 and 6) are divided by 60000 when
						// positive: 120000 becomes 2.0, while -5 and 0 stay as they are.
						if(mIndex == 5 || mIndex == 6) {
							double x = perfErrorValue;
							if(x > 0)
								perfErrorValue = x/(1000 * 60);
						}
						if(mIndex == 1) {
							metricKey = "APIRequestCount";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 2) {
							metricKey = "AuthenticationCount";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 3) {
							metricKey = "ObjectACLAccessCount";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 4) {
							metricKey = "OperationCount";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 5) {
							metricKey = "NetworkReceivedBytes";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 6) {
							metricKey = "NetworkSentBytes";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						}
						
						
						// The same cloudMeasureHash object is stored under every bucket name, so
						// each bucket's table holds the latest value parsed for each metric.
						this.filterMetricHash.put(bucketId, cloudMeasureHash);
					}
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

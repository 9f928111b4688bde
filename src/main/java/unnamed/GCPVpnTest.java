/*
 * Builds Cloud VPN measures for the projects listed in measureHashTable. For each project it
 * queries the Monitoring timeSeries API for eight VPN metrics over the last five minutes, scales
 * some values, and stores each one under a fixed key in cloudMeasureHash, which is filed in
 * filterMetricHash by the series' bucket_name label. computeMeasures then turns each non-blank key
 * of filterMetricHash into an eight-value list for addNewMeasure. Both tables are replaced at the
 * start of every run.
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

public class GCPVpnTest extends GoogleCloudTestBase {

	/**
	 * Maps metric key to the latest value, shared by every entry in filterMetricHash.
	 */
	private Hashtable cloudMeasureHash = new Hashtable();

	/**
	 * Its keys are the labels read from each series and decide what computeMeasures reports.
	 */
	private Hashtable filterMetricHash = new Hashtable();

	public GCPVpnTest (String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
	}

	public void computeMeasures(Hashtable responseTable) {
		// Fresh tables per run, so values from an earlier run are not reported again.
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();

		try {
			this.collectMeasures();

			// Only the ProjectList key, with the reportingName suffix, is required here.
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("ProjectList:" + this.reportingName)) {
				System.err.println("[" + this.entity + "] measureHashTable is empty. so it will return !!!"); 
				return;
			}

			ArrayList projectIdList = (ArrayList) measureHashTable.get("ProjectList:" + this.reportingName);
			if(isDebugOn) {
				System.out.println("[" + this.entity + "] projectIdList ===> " + projectIdList); 
			}

			if(projectIdList == null || projectIdList.size() == 0) {
				System.err.println("[" + this.entity + "] There is no projects are available so test is not running !!!");
				return;
			}

			// Parsing performance metrics using filters like metric.type
			getPerformanceMetircsUsingFilter(projectIdList);
			if (this.filterMetricHash == null || this.filterMetricHash.size() == 0) return;			        
			
			Enumeration enumInRes = this.filterMetricHash.keys();				
				while (enumInRes.hasMoreElements()) {
					String info = (String) enumInRes.nextElement();
					// Series without a bucket_name label are stored under "", and that key is
					// skipped here.
					if (info == null || info.trim().length() == 0) continue;					

					info = info.trim();
					ArrayList measureList = new ArrayList();

					if (this.filterMetricHash != null) {
						Hashtable mericList = (Hashtable) this.filterMetricHash.get(info);
						// Without metrics the key still gets eight zeros, keeping positions fixed.
						if(mericList == null || mericList.size() == 0) {
							measureList.add(new Double(0));
							measureList.add(new Double(0));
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
							double measure7 = 0;
							double measure8 = 0;
							// Keys match those written in parsingPerformaceMetricsJsonDetails; a
							// key not present gives 0.
							Double measureDou1 = (Double) mericList.get("GatewayConnection");
							Double measureDou2 = (Double) mericList.get("DroppedReceivedPackets");
							Double measureDou3 = (Double) mericList.get("DroppedSentPackets");
							Double measureDou4 = (Double) mericList.get("NetworkReceivedBytes");
							Double measureDou5 = (Double) mericList.get("NetworkReceivedPackets");
							Double measureDou6 = (Double) mericList.get("NetworkSentBytes");
							Double measureDou7 = (Double) mericList.get("NetworkSentPackets");
							Double measureDou8 = (Double) mericList.get("TunnelEstablished");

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
							if(measureDou7 != null)
								measure7 = measureDou7.doubleValue();
							if(measureDou8 != null)
								measure8 = measureDou8.doubleValue();

							measureList.add(new Double(measure1));
							measureList.add(new Double(measure2));
							measureList.add(new Double(measure3));
							measureList.add(new Double(measure4));
							measureList.add(new Double(measure5));
							measureList.add(new Double(measure6));
							measureList.add(new Double(measure7));
							measureList.add(new Double(measure8));
						}
						
					}
					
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
	 * Computes a five-minute UTC window once, then sends one timeSeries query per metric for each
	 * non-blank project.
	 */
	private void getPerformanceMetircsUsingFilter(ArrayList projectIdList) {
		try {
			if(projectIdList == null || projectIdList.size() == 0) return;

			ArrayList metricNamesList = new ArrayList();

			// List order sets mIndex 1 to 8, which picks each value's key and scaling.
			metricNamesList.add("gateway/connections");
			metricNamesList.add("network/dropped_received_packets_count");
			metricNamesList.add("network/dropped_sent_packets_count");
			metricNamesList.add("network/received_bytes_count");
			metricNamesList.add("network/received_packets_count");
			metricNamesList.add("network/sent_bytes_count");
			metricNamesList.add("network/sent_packets_count");
			metricNamesList.add("tunnel_established");

			String projectId = "";
			String endDate = "";
			String startDate = "";
			try {
				// b_l is now and marks the window end; e_l is 300000 ms earlier and marks the
				// start.
				long b_l = System.currentTimeMillis();
				long fiveMinutes = 5 * 60 * 1000;
				long e_l = b_l - fiveMinutes;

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
				// Reset per project, so each project's requests are numbered 1 to 8.
				int mIndex = 0;
				projectId = (String) projectIdList.get(j);
				if(projectId == null || projectId.trim().length() == 0) continue;

				if(metricNamesList != null && metricNamesList.size() > 0) {

					for (int i = 0; i < metricNamesList.size(); i++) {
						mIndex++;
						String metric = (String) metricNamesList.get(i);
						String timeseriesOutput = executeCommands("https://monitoring.googleapis.com/v3/projects/" + projectId + "/timeSeries?filter=metric.type=\"vpn.googleapis.com/" + metric + "\"&interval.endTime=" + endDate + "&interval.startTime=" + startDate);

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
	 * For each series, reads the bucket_name label and the first point's doubleValue or
	 * int64Value, scales it by metric position, and stores it in cloudMeasureHash.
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

								// Without this label bucketId stays "", which computeMeasures
								// skips.
								if(labelsJsonObj.has("bucket_name")) {
									bucketId = this.replace(labelsJsonObj.get("bucket_name").toString(), "\"", "");
								}
							}
						}
	
						if(objDetails.has("points")) {
							JsonArray pointsArrObj = (JsonArray) objDetails.get("points");

							
							if(pointsArrObj != null && pointsArrObj.size() > 0) {
								JsonObject pointsJsonObj = (JsonObject) pointsArrObj.get(0);

								if(pointsJsonObj.has("value")) {
									JsonObject valueJsonObj = (JsonObject) pointsJsonObj.get("value");

									if(valueJsonObj.has("doubleValue")) {
										valueStr = this.replace(valueJsonObj.get("doubleValue").toString(), "\"", "");
									}else if(valueJsonObj.has("int64Value")){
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
						
						// Received and sent bytes (positions 4 and 6) are divided by 60000 when
						// positive: 600000 becomes 10.0.
						if(mIndex == 4 || mIndex == 6) {
							double x = perfErrorValue;
							if(x > 0)
								perfErrorValue = x/(1000 * 60);
						}
						// Dropped and normal packet counts (positions 2, 3, 5, 7) are divided by
						// 60 when positive: 300 becomes 5.0. Positions 1 and 8 are not scaled.
						if(mIndex == 2 || mIndex == 3 || mIndex == 5 || mIndex == 7) {
							double x = perfErrorValue;
							if(x > 0)
								perfErrorValue = x/(60);
						}
						if(mIndex == 1) {
							metricKey = "GatewayConnection";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 2) {
							metricKey = "DroppedReceivedPackets";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 3) {
							metricKey = "DroppedSentPackets";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 4) {
							metricKey = "NetworkReceivedBytes";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 5) {
							metricKey = "NetworkReceivedPackets";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 6) {
							metricKey = "NetworkSentBytes";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 7) {
							metricKey = "NetworkSentPackets";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						} else if(mIndex == 8) {
							metricKey = "TunnelEstablished";
							this.cloudMeasureHash.put(metricKey, new Double(perfErrorValue));
						}
						
						
						// The same cloudMeasureHash object goes under every label, so each entry
						// holds the latest value per metric.
						this.filterMetricHash.put(bucketId, cloudMeasureHash);
					}
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

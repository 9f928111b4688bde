/*
 * Collects CloudWatch metrics for network load balancers in the AWS/NetworkELB namespace and turns
 * them into one row of measures per load balancer. computeMeasures fetches raw monitor data
 * through the inherited getAWSMonitor and, optionally, service data from an AWSClientApiBase. It
 * groups the monitor data by load balancer with getGroupNetworkELBData and hands both sources to
 * getExtractData. getExtractData sums the metrics, adds configuration and target health, and calls
 * addNewMeasure. The public tables hold per-component detail for the same run and are rebuilt at
 * the start of every computeMeasures call and by freeTest.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AWSELBNetworkTest extends AWSEc2CloudBase {

	private String nameSpace ="AWS/NetworkELB";

	/**
	 * Maps each metric name to its CloudWatch statistic ("Average" or "Sum"), is shared by all
	 * instances and is handed to setTestMetrics in the constructor.
	 */
	private static Hashtable measureType = null;

	static {
		if (measureType == null) {
			measureType = new Hashtable();

			measureType.put("ActiveFlowCount", "Average");
			measureType.put("ConsumedLCUs", "Average");
			measureType.put("NewFlowCount", "Average");
			measureType.put("ProcessedBytes", "Average");
			measureType.put("TCP_Client_Reset_Count", "Average");
			measureType.put("TCP_ELB_Reset_Count", "Average");
			measureType.put("TCP_Target_Reset_Count", "Average");
			measureType.put("TargetTLSNegotiationErrorCount", "Sum");
			measureType.put("ProcessedBytes_TLS", "Sum");
			measureType.put("NewFlowCount_TLS", "Sum");
			measureType.put("ClientTLSNegotiationErrorCount", "Sum");
			measureType.put("ActiveFlowCount_TLS", "Average");
		}
	}

	private String filterName = "LoadBalancer";

	private String serviceName = "ELB_Network";

	/**
	 * These detail tables are filled by getExtractData, each keyed by component name. The metric
	 * tables hold lists of "dimension~!~value" strings, the target, listener and target group
	 * tables hold the lists taken as they are from the service data, and ht_ddState holds one
	 * joined configuration string.
	 */
	public Hashtable ht_targetHHost = new Hashtable();

	public Hashtable ht_targetUHHost = new Hashtable();

	public Hashtable ht_actTCPFlow = new Hashtable();

	public Hashtable ht_newTCPFlow = new Hashtable();

	public Hashtable ht_processByte = new Hashtable();

	public Hashtable ht_elbReset = new Hashtable();

	public Hashtable ht_targetRst = new Hashtable();

	public Hashtable ht_clientRst = new Hashtable();

	public Hashtable ht_totTargets = new Hashtable();

	public Hashtable ht_ddState = new Hashtable();

	public Hashtable otherTarget = new Hashtable();

	public Hashtable ht_listner = new Hashtable();
	
	/**
	 * Supplies load balancer configuration and target health through getPerformanceData and
	 * getServiceData; it stays null until the constructor builds it from cInfo.
	 */
	AWSClientApiBase elbBase = null;

	/**
	 * Drops all detail results by replacing each table with a new empty one; computeMeasures does
	 * the same reset before every run.
	 */
	public void freeTest() {
		ht_targetHHost = new Hashtable();
		ht_targetUHHost = new Hashtable();
		ht_actTCPFlow = new Hashtable();
		ht_newTCPFlow = new Hashtable();
		ht_processByte = new Hashtable();
		ht_elbReset = new Hashtable();
		ht_targetRst = new Hashtable();
		ht_clientRst = new Hashtable();
		ht_totTargets = new Hashtable();
		ht_ddState = new Hashtable();
		otherTarget = new Hashtable();
		ht_listner = new Hashtable();
	}

	/**
	 * The metric setup and the elbBase client both come after super(args), because elbBase is
	 * built from the inherited cInfo.
	 */
	public AWSELBNetworkTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
		elbBase = new AWSClientApiBase(cInfo);
	}

	public void computeMeasures(Hashtable vector) {

		// Clears the previous run's detail tables so that components which stop reporting do not
		// keep stale entries.
		ht_newTCPFlow = new Hashtable();
		ht_actTCPFlow = new Hashtable();
		ht_targetHHost = new Hashtable();
		ht_targetUHHost = new Hashtable();
		ht_processByte = new Hashtable();
		ht_elbReset = new Hashtable();
		ht_targetRst = new Hashtable();
		ht_clientRst = new Hashtable();
		ht_totTargets = new Hashtable();
		ht_ddState = new Hashtable();
		otherTarget = new Hashtable();
		ht_listner = new Hashtable();
		Hashtable monitor_value = getAWSMonitor();
		
		// Service data is looked up per reporting name, so reporting name "web01 " gives the key
		// "web01#AppNwELB"; it is fetched only when getPerformanceData returns true.
		String serviceKey = reportingName.trim() + "#" + "AppNwELB";
		Hashtable service_data = null;
		if(elbBase.getPerformanceData()) service_data = elbBase.getServiceData(serviceKey);
		
		if ((monitor_value != null && monitor_value.size() != 0) || (service_data != null && service_data.size() != 0)) {
			
			Hashtable extractData = new Hashtable();
			
			String key = "";
			
			// Merges the "NetworkELB" sub-table of every service entry into one table keyed by
			// load balancer; a later entry overwrites an earlier one with the same key.
			if(service_data != null && service_data.size() > 0){
				Enumeration enumKey = service_data.keys();
				while(enumKey.hasMoreElements()){
					key = (String) enumKey.nextElement();
					Hashtable data = (Hashtable) service_data.get(key);
					if(data != null && data.containsKey("NetworkELB")){
						Hashtable ht_data = (Hashtable) data.get("NetworkELB");
						extractData.putAll(ht_data);
					}
				}
			}

			if (monitor_value != null || (extractData != null && extractData.size() > 0)   ) {
				// Monitor values are grouped by load balancer name first, so that getExtractData
				// can match each group against extractData by that same name.
				Hashtable cwData = getGroupNetworkELBData(monitor_value != null ? new ArrayList(monitor_value.values()) : null);				
				
				getExtractData(cwData,extractData);

			}

		} else {
			System.out.println(reportingName+" [AWSELBNetworkTest] value : "+monitor_value+" so return...");
		}		
	}

	
	/**
	 * Builds one measure row per load balancer group in al_measures. Metric values under keys of
	 * the form "component:dimension" are summed across dimensions, except dimensions that begin
	 * with "targetgroup". Service data for the same group adds host, target group and listener
	 * counts. Each row goes to addNewMeasure under the component name, and the per-dimension
	 * details go into the public tables.
	 */
	private void getExtractData(Hashtable al_measures,Hashtable extractData) {

		if (al_measures != null && (al_measures.size() != 0  || (extractData != null && extractData.size() != 0)) ) {
			
			Enumeration enum_key = al_measures.keys();
			while (enum_key.hasMoreElements()) {			
	
				String key = (String) enum_key.nextElement();
				if(key == null || key.length() == 0) {
					continue;
				}
				
				// -5 marks a measure with no data; a sum starts from the first non-negative value
				// instead of adding to -5.
				double healthyHosts = -5;
				double unhealthyHosts = -5;
				double activeTCPFlow = -5;
				double newTCPFlow = -5;
				double consumedLCUs = -5;
				double processByte = -5;
				double clientReset = -5;
				double elbReset = -5;
				double targetReset = -5;
				double totalTargetGroup = -5;
				double tgState = -5;
				double tgOtherstate = -5;
				double listernersRule = -5;
				
				
				ArrayList al_data = (ArrayList) al_measures.get(key);
				ArrayList alHealthyHost = new ArrayList();
				ArrayList alUnHealthyHost = new ArrayList();
				ArrayList alActiveTCPFlow = new ArrayList();
				ArrayList alNewTCPFlow = new ArrayList();
				ArrayList alProcessByte = new ArrayList();
				ArrayList alElbReset = new ArrayList();
				ArrayList alTargetRst = new ArrayList();
				ArrayList alClientRst = new ArrayList();
				ArrayList alTotalTargetGroup = new ArrayList();
				ArrayList alOtherTargetState = new ArrayList();
				ArrayList alListeners = new ArrayList();
				String dataCompName = "";
				String dimessionName = "";
				
				if((al_data != null && al_data.size() != 0)||(extractData != null && extractData.size() != 0) ){
					
					if (al_data != null && al_data.size() > 0) {
						for (int cnt = 0; cnt < al_data.size(); cnt++) {
							
							Hashtable entry = (Hashtable) al_data.get(cnt);
							if (entry == null || entry.size() == 0) {
								continue;
							}
							Enumeration data_key = entry.keys();	
				             while (data_key.hasMoreElements()) {
									String dimensionkey = (String) data_key.nextElement();
									
									if(dimensionkey == null || dimensionkey.length() == 0) {
										continue;
									}
									
									Hashtable dimensionData = (Hashtable) entry.get(dimensionkey);
									
									// isGroup stays true for keys without a colon or with other
									// than two parts, so those keys contribute only ConsumedLCUs.
									dimessionName = "";
									boolean isGroup =true;
									if(dimensionkey != null && dimensionkey.indexOf(":") > 0){
										
										
										StringTokenizer st_name = new StringTokenizer(dimensionkey, ":");
										if(st_name.countTokens() == 2) {
											dataCompName = st_name.nextToken();
											dimessionName = st_name.nextToken();	
											
											// swap the two parts when the first one doesn't name this load balancer
											if(dataCompName != null && dataCompName.toLowerCase().indexOf(key.toLowerCase()) == -1){
												// Concatenating and then splitting by the original
												// lengths swaps the two parts: "us-east-1a" and
												// "net/lb/1" become dimension "us-east-1a" and
												// component "net/lb/1".
												String value = dataCompName+dimessionName;
												dimessionName = value.substring(0, (value.length() - dimessionName.length()));
												dataCompName = value.substring(dimessionName.length());
											}
											
											if(dimessionName !=null && !dimessionName.toLowerCase().startsWith("targetgroup")) isGroup = false;										
											
										}
									}else{
										dataCompName = dimensionkey;
									}		
									
									
									if(dimensionData != null && dimensionData.size() != 0){
										
										Enumeration dimensionKey = dimensionData.keys();
										
										while (dimensionKey.hasMoreElements()) {
											double value = -5;
											String metricName = (String) dimensionKey.nextElement();
											if(metricName == null) {
												continue;
											}

											Double val = (Double) dimensionData.get(metricName);
											String dimensionValue = "";
											if(val != null) {
												value = val;
												// The value is rounded half-up to four decimals only
												// for the detail string, while sums use the
												// unrounded value; 2.71828 shows as "2.7183".
												BigDecimal bd = new BigDecimal(value);
												bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
												String resultString = bd.toString();
												dimensionValue = dimessionName+ "~!~" + resultString;
											}
											
											if (metricName.equalsIgnoreCase("ActiveFlowCount")) {
												
												// Skips target group dimensions and missing values,
												// which were left at -5.
												if(isGroup || value < 0) continue;
												
												if (activeTCPFlow >= 0) {
													activeTCPFlow += value;
												} else {
													activeTCPFlow = value;
												}
												// Only positive values get a detail entry, but a
												// zero still replaces the -5 and counts toward the
												// sum.
												if (value > 0 &&dimensionValue != null && dimensionValue.length() > 0){alActiveTCPFlow.add(dimensionValue);}
												
											} else if (metricName.equalsIgnoreCase("ConsumedLCUs")) {												
												
												// ConsumedLCUs is neither summed nor gated by
												// isGroup, so the last value seen for the group
												// wins, including -5 when that value is missing.
												consumedLCUs = value;
												
											} else if (metricName.equalsIgnoreCase("NewFlowCount")) {
												
												if(isGroup || value < 0) continue;
												
												if (newTCPFlow >= 0) {
													newTCPFlow += value;
												} else {
													newTCPFlow = value;
												}
												if (value > 0 && dimensionValue != null && dimensionValue.length() > 0){alNewTCPFlow.add(dimensionValue);}
												
											} else if (metricName.equalsIgnoreCase("ProcessedBytes")) {
												
												if(isGroup || value < 0) continue;
												
												// Converts bytes to megabytes, so 5242880 bytes
												// gives 5.0; the detail entry carries the converted
												// value.
												double processedBytes = (double) (value / (1024 * 1024) );
												if (processByte >= 0) {
													processByte += processedBytes;
												} else {
													processByte = processedBytes;
												}
												if (processedBytes > 0){
													BigDecimal bd = new BigDecimal(processedBytes);
													bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
													String resultString = bd.toString();
													alProcessByte.add(dimessionName + "~!~" + resultString);
												}
												
											} else if (metricName.equalsIgnoreCase("TCP_Client_Reset_Count")) {
												
												if(isGroup || value < 0) continue;
												
												if (clientReset >= 0) {
													clientReset += value;
												} else {
													clientReset = value;
												}
												if (value > 0 && dimensionValue != null && dimensionValue.length() > 0){alClientRst.add(dimensionValue);}
												
											} else if (metricName.equalsIgnoreCase("TCP_ELB_Reset_Count")) {
												
												if(isGroup || value < 0) continue;
												
												if (elbReset >= 0) {
													elbReset += value;
												} else {
													elbReset = value;
												}
												if (value > 0 && dimensionValue != null && dimensionValue.length() > 0){alElbReset.add(dimensionValue);}
												
											} else if (metricName.equalsIgnoreCase("TCP_Target_Reset_Count")) {
												
												if(isGroup || value < 0) continue;
												if (targetReset >= 0) {
													targetReset += value;
												} else {
													targetReset = value;
												}
												if (value > 0 &&dimensionValue != null && dimensionValue.length() > 0){alTargetRst.add(dimensionValue);}
											}
											
										}
									}
				             }							
							
						}
						// Detail lists are stored under the last component name parsed for this
						// group, so all dimensions of the group end up under that one name.
						if(alNewTCPFlow != null && alNewTCPFlow.size() > 0 ) ht_newTCPFlow.put(dataCompName,alNewTCPFlow);
						if(alActiveTCPFlow != null && alActiveTCPFlow.size() > 0 ) ht_actTCPFlow.put(dataCompName,alActiveTCPFlow);
						if(alProcessByte != null && alProcessByte.size() > 0 ) ht_processByte.put(dataCompName,alProcessByte);
						if(alElbReset != null && alElbReset.size() > 0 ) ht_elbReset.put(dataCompName,alElbReset);
						if(alClientRst != null && alClientRst.size() > 0 ) ht_clientRst.put(dataCompName,alClientRst);
						if(alTargetRst != null && alTargetRst.size() > 0 ) ht_targetRst.put(dataCompName,alTargetRst);
					}
					
					// extractData is matched by the group name produced in getGroupNetworkELBData,
					// for example "lb" for "net/lb/1".
					if(extractData != null && extractData.containsKey(key) ){
						Hashtable data = (Hashtable)extractData.get(key);
						if(data != null && data.size() > 0){	
							if(data.containsKey("state")){
								// A missing or non-Double state leaves tgState at -5, because the
								// failed cast or unboxing is caught.
								try {
									tgState = (Double) data.get("state");
								} catch (Exception e) {
								}

							}
							String scheme = "-";
							String DNSName = "-";
							String VPCId = "-";
							String securityGrp = "-";
							String AvailabilityZone = "-";
							if(data.containsKey("scheme")){
								scheme = (String)data.get("scheme");
							}
							if(data.containsKey("DNSName")){
								DNSName = (String)data.get("DNSName");
							}
							if(data.containsKey("VPCId")){
								VPCId = (String)data.get("VPCId");
							}
							if(data.containsKey("securityGrp")){
								securityGrp = (String)data.get("securityGrp");
							}
							if(data.containsKey("AvailabilityZone")){
								AvailabilityZone = (String)data.get("AvailabilityZone");
							}
							if(data.containsKey("HealthyIns")){
								// Each count is the size of a list from the service data, and the
								// same list is kept for the detail tables below.
								alHealthyHost =(ArrayList) data.get("HealthyIns");
								healthyHosts = alHealthyHost.size();
							}
							if(data.containsKey("UnHealthyIns")){
								 alUnHealthyHost =(ArrayList) data.get("UnHealthyIns");
								unhealthyHosts = alUnHealthyHost.size();				
							}
							if(data.containsKey("Others")){
								alOtherTargetState = (ArrayList) data.get("Others");
								tgOtherstate = alOtherTargetState.size();
							}		
							if(data.containsKey("Listners")){
								alListeners =(ArrayList) data.get("Listners");
								listernersRule = alListeners.size();
							}	
							// When no metric key supplied a component name, the load balancer ARN
							// from the service data is used instead.
							if((dataCompName == null || dataCompName.length() <=0) && data.containsKey("loadbalancerArn")){
								dataCompName = (String)data.get("loadbalancerArn");
							}
							
							// Joins five configuration fields with "~!~" in a fixed order, and any
							// missing field shows as "-".
							String ddState = DNSName + "~!~" + scheme + "~!~" + VPCId + "~!~" + securityGrp + "~!~"
									+ AvailabilityZone;
							ht_ddState.put(dataCompName, ddState);
							
							if(data.containsKey("TargetGroups")){
								alTotalTargetGroup = (ArrayList) data.get("TargetGroups");
								totalTargetGroup = alTotalTargetGroup.size();
							}
						}
					}
										
					
					if(alListeners != null && alListeners.size() > 0)
						ht_listner.put(dataCompName, alListeners);					
					if(alHealthyHost != null && alHealthyHost.size() > 0)
						ht_targetHHost.put(dataCompName, alHealthyHost);
					if(alUnHealthyHost != null && alUnHealthyHost.size() > 0)
						ht_targetUHHost.put(dataCompName, alUnHealthyHost);				
					if(alOtherTargetState != null && alOtherTargetState.size() > 0)
						otherTarget.put(dataCompName,alOtherTargetState);					
					if(alTotalTargetGroup != null && alTotalTargetGroup.size() > 0)
						ht_totTargets.put(dataCompName, alTotalTargetGroup);
					
					// Row order is fixed: healthy hosts, unhealthy hosts, active flows, new flows,
					// LCUs, processed MB, client resets, ELB resets, target resets and target
					// groups. State and other-state are appended only when measureCount is at
					// least 11, and the listener count only when it is 13 or more.
					ArrayList alMeasuredValue = new ArrayList();
					
					alMeasuredValue.add(new Double(healthyHosts));
					alMeasuredValue.add(new Double(unhealthyHosts));

					alMeasuredValue.add(new Double(activeTCPFlow));
					alMeasuredValue.add(new Double(newTCPFlow));
					alMeasuredValue.add(new Double(consumedLCUs));												
					alMeasuredValue.add(new Double(processByte));
					alMeasuredValue.add(new Double(clientReset));
					alMeasuredValue.add(new Double(elbReset));
					alMeasuredValue.add(new Double(targetReset));
					alMeasuredValue.add(new Double(totalTargetGroup));
					
					if(measureCount >= 11){
						alMeasuredValue.add(new Double(tgState));
						alMeasuredValue.add(new Double(tgOtherstate));
					}
					if(measureCount >= 13){
						alMeasuredValue.add(new Double(listernersRule));
					}
					
					addNewMeasure(dataCompName, alMeasuredValue);						
				}
				
			} 
		}
	}

	/**
	 * Groups monitor entries by load balancer name into lists of single-entry tables that map a
	 * dimension key to its metric table. For a key with a colon, the part before the colon is used
	 * if it contains "/". Otherwise the part from the colon on is used, unless that part mentions
	 * targetgroup. The name is the second "/" segment when there are at least three, so
	 * "us-east-1a:net/lb/1" gives ":net/lb/1" and then "lb". Keys that yield fewer segments are
	 * grouped under the empty string.
	 */
	private Hashtable getGroupNetworkELBData(ArrayList al_measures) {
		
		if (al_measures == null || al_measures.size() == 0) {
			System.out.println(" AWSELBNetworkTest al_measures : "+al_measures+" so return...");
			return null;
		}
		Hashtable group = new Hashtable();
		for (int cnt = 0; cnt < al_measures.size(); cnt++) {

			Hashtable entry = (Hashtable) al_measures.get(cnt);

			String key = "";
			Enumeration data_key = entry.keys();

			while (data_key.hasMoreElements()) {
				key = "";
				String components = (String) data_key.nextElement();
				if(components != null && components.indexOf(":") != -1){
					key = components.substring(0,components.indexOf(":"));
					if(key != null && key.indexOf("/") == -1) {
						String val = components.substring(components.indexOf(":"));
						if(val != null && val.toLowerCase().indexOf("targetgroup") == -1){
							key = val;
						}
					}	
				}else{
					key = components;
				}

				if(key == null || key.length() == 0) {
					continue;
				}

				String innerKey = "";
					
					if(key != null && key.indexOf("/") > 0){
						StringTokenizer st_name = new StringTokenizer(key, "/");
						if (st_name.countTokens() >= 3) {
							st_name.nextToken();
							innerKey = st_name.nextToken();
						}
					}			
				

				Hashtable dimensionData = (Hashtable) entry.get(components);

				// Both branches store the same one-entry table; the first time a name appears it
				// starts a new list, and later entries are appended to it.
				if (group != null && group.containsKey(innerKey)) {
					ArrayList al_exe = (ArrayList) group.get(innerKey);
					Hashtable data = new Hashtable();
					data.put(components, dimensionData);
					al_exe.add(data);
					group.put(innerKey, al_exe);
				} else {
					ArrayList al_exe = new ArrayList();
					Hashtable data = new Hashtable();
					data.put(components, dimensionData);
					al_exe.add(data);
					group.put(innerKey, al_exe);
				}				
			}
		}
		return group;
	}

	/**
	 * Runs a single collection, passing the command-line arguments to the base class.
	 */
	public static void main(String[] args) {
		AWSELBNetworkTest elbtest = new AWSELBNetworkTest(args);
		elbtest.computeMeasures(new Hashtable());
	}
}

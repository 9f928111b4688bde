/*
 * Builds one list of eight health numbers per cluster by joining cluster descriptions from
 * getClusterInfoListData with matching CloudWatch entries from getCloudwatchData. Each list is
 * registered as a measure under its cluster key. debugComputeMeasures loads data with setData,
 * fetches both tables, hands them to getclusterInfoMetrics and passes each resulting list to
 * addNewMeasure. The branch is chosen by the cluster-info table, not the CloudWatch one: when
 * isHashtableNull reports it, a single default list is added. main drives the same path with
 * mockCall true, so it only logs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKCluInfTest  extends AWSMSKBase {

	public AWSMSKCluInfTest(String[] argv) {
		super(argv);
	}
	
	@Override
	public void computeMeasures(Hashtable mTable) {
		debugComputeMeasures(mTable,false);
	}

	/**
	 * mockCall guards both addNewMeasure calls, so true yields a dry run that prints every list
	 * without registering any.
	 */
	public void debugComputeMeasures(Hashtable mTable,boolean mockCall) {
		String functionName = methodNameTemplate("debugComputeMeasures");
		ArrayList<Double> MeasureList = new ArrayList<Double>();
		Hashtable<String,ArrayList<Double>> MeasureHT = new Hashtable<String,ArrayList<Double>>();
		Hashtable<String, String> testPropHT = new Hashtable<String, String>();
		Hashtable<String,Hashtable<String, String>> clusterInfoMetricHT = new Hashtable<String,Hashtable<String, String>>();

		try{			
			// A failure in setData is printed and swallowed, so both tables are still fetched
			// afterwards and the branches below still run.
			setData();
			printOut(functionName + " Completed SetData()");	
		}	    
		catch (Exception ex) {
			ex.printStackTrace();
			printOutStackTrace(functionName + " Exception occured in setData()",ex);
		}

		// Both tables are fetched after setData, but only the cluster-info table is tested to
		// choose between the real and the default branch.
		clusterInfoMetricHT = getClusterInfoListData();		
		printOut(functionName  + "ClusterInfo Metrics :" + clusterInfoMetricHT);

		Hashtable<String,Hashtable<String, String>> cloudwatchMermicHT = getCloudwatchData();
		printOut(functionName  + "Cloudwatch Metrics :" + cloudwatchMermicHT);

		if(!isHashtableNull(clusterInfoMetricHT)){

			// The CloudWatch table is passed along whatever its state; it only feeds the five
			// counters read inside getclusterInfoMetrics.
			Hashtable<String,ArrayList<Double>> cloudwatchMeasureHT = getclusterInfoMetrics(clusterInfoMetricHT,cloudwatchMermicHT);

			if(!isHashtableNull(cloudwatchMeasureHT)){

				Enumeration<?> e = cloudwatchMeasureHT.keys();             

				if(e != null && e.hasMoreElements()){                               
					// Every cluster key is registered with its own list, or only printed when
					// mockCall is true.
					while (e != null && e.hasMoreElements()) {
						String key = (String) e.nextElement();						
						MeasureList = cloudwatchMeasureHT.get(key);
						if(!mockCall){			
							addNewMeasure(key,MeasureList);						
						}
						printOut(functionName + " info :" + key + " : MeasureArrayList :" + MeasureList);						
					}
				}
			}else{
				printOut(functionName + " Measures from the CloudwatchMeasureHT is null ");
			}
		}else{
			printOut(functionName + " Measures for AWS MSK Cluster Info test is null or not available,Assigning default value ");
			// The fallback list comes from setDefaultValue with measureCount and 0. It is added
			// without a key through the single-argument addNewMeasure.
			MeasureList = setDefaultValue(measureCount, 0);
			if(!mockCall){			
				addNewMeasure(MeasureList);
			}
			printOut(functionName + "Default MeasureArrayList :" + MeasureList);	
		}	
	}

	/**
	 * Walks the cluster-info keys, scores the State and EnhancedMonitoring strings, converts
	 * NumberOfBrokerNodes, and then pulls five counters from CloudWatch. Each list is ordered
	 * state, broker nodes, monitoring, active controllers, topics, offline partitions, partitions,
	 * data-log disk used. For example, an ACTIVE cluster with PER_BROKER monitoring starts 100, n,
	 * 75. Null cluster info gives null.
	 */
	public Hashtable<String,ArrayList<Double>> getclusterInfoMetrics(Hashtable<String,Hashtable<String, String>> clusterInfo,Hashtable<String,Hashtable<String, String>> cloudwatchMetrics){

		String functionName = methodNameTemplate("getclusterInfoMetrics");
		String state                       = "";		
		String enhancedMonitoring          = "";		
		String numberOfBrokerNodes         = "";				
		String currentVersion              = "";
		String activeControllerCount       = "";					
		String globalTopicCount            = "";				
		String offlinePartitionsCount       = "";
		String globalPartitionCount         = "";
		String kafkaDataLogsDiskUsed        = "";

		double stateSize                   = 0.0;		
		double enhMonitoringSize           = 0.0;		
		double numOfBrokerNodesSize  	   = 0.0;				
		double activeControllerCountSize   = 0.0;					
		double globalTopicCountSize        = 0.0;				
		double offlinePartitionsCountSize  = 0.0;
		double globalPartitionCountSize    = 0.0;
		double kafkaDataLogsDiskUsedSize   = 0.0;

		ArrayList<Double> MeasureList = new ArrayList<Double>();
		Hashtable<String,ArrayList<Double>> metricMeasuresHT = new Hashtable<String,ArrayList<Double>>();
		Hashtable<String, String> attrHT = new Hashtable<String, String>();

		if(!isHashtableNull(clusterInfo)){

			Enumeration<?> clusterInfoKey = clusterInfo.keys();

			while (clusterInfoKey != null && clusterInfoKey.hasMoreElements()) {

				// Each cluster key gets a new list so entries in the result table never share
				// storage.
				MeasureList = new ArrayList<Double>();

				String keyValue = (String) clusterInfoKey.nextElement();		

				attrHT = clusterInfo.get(keyValue);

				// The State string scores only when it equals one of the listed words, ignoring
				// case. ACTIVE gives 100, UPDATING down to DELETING step by 10 from 90 to 40, and
				// FAILED gives 0.
				state                       = attrHT.get("State");					
				enhancedMonitoring          = attrHT.get("EnhancedMonitoring");
				numberOfBrokerNodes         = attrHT.get("NumberOfBrokerNodes");
				
				// map the cluster state to a health score
				if(state.equalsIgnoreCase("ACTIVE")){
					stateSize  =100;				
				}else if(state.equalsIgnoreCase("UPDATING")){
					stateSize   =90;							
				}else if(state.equalsIgnoreCase("CREATING")){
					stateSize   =80;							
				}else if(state.equalsIgnoreCase("MAINTENANCE")){
					stateSize   =70;							
				}else if(state.equalsIgnoreCase("HEALING")){
					stateSize   =60;							
				}else if(state.equalsIgnoreCase("REBOOTING_BROKER")){
					stateSize   =50;							
				}else if(state.equalsIgnoreCase("DELETING")){
					stateSize   =40;							
				}else if(state.equalsIgnoreCase("FAILED")){
					stateSize   =0;							
				}			
				
				numOfBrokerNodesSize = convertToDouble(numberOfBrokerNodes);			
				

				// Monitoring levels score 100, 75, 50 and 25 in the order listed, matched ignoring
				// case.
				if(enhancedMonitoring.equalsIgnoreCase("DEFAULT")){
					enhMonitoringSize            = 100;							
				}else if(enhancedMonitoring.equalsIgnoreCase("PER_BROKER")){
					enhMonitoringSize            = 75;							
				}				
				else if(enhancedMonitoring.equalsIgnoreCase("PER_TOPIC_PER_BROKER")){
					enhMonitoringSize            = 50;							
				}
				else if(enhancedMonitoring.equalsIgnoreCase("PER_TOPIC_PER_PARTITION")){
					enhMonitoringSize            = 25;							
				}					
				
				
				// CloudWatch values are read only when the CloudWatch table has an entry under
				// exactly this cluster key. The scan below then matches every key that ends with
				// it. With both "c1" and "x/c1" present, the values of whichever is enumerated
				// last are kept, and Hashtable enumeration has no fixed order.
				if(cloudwatchMetrics.containsKey(keyValue)){		

					if(!isHashtableNull(cloudwatchMetrics)){

						Enumeration<?> cloudwatchMeasureKey = cloudwatchMetrics.keys();

						while (cloudwatchMeasureKey != null && cloudwatchMeasureKey.hasMoreElements()) {

							String mapKey = (String) cloudwatchMeasureKey.nextElement();		

							if(mapKey.endsWith(keyValue)){
								
								// attrHT is reassigned here from the cluster description to the
								// matched CloudWatch entry; the description fields were already
								// read above.
								attrHT                     = cloudwatchMetrics.get(mapKey);

								activeControllerCount      = attrHT.get("ActiveControllerCount");								
								globalTopicCount           = attrHT.get("GlobalTopicCount");				
								offlinePartitionsCount     = attrHT.get("OfflinePartitionsCount");
								globalPartitionCount       = attrHT.get("GlobalPartitionCount");
								kafkaDataLogsDiskUsed      = attrHT.get("KafkaDataLogsDiskUsed");
								
								// The five counters are stored exactly as convertToDouble returns
								// them, with no unit conversion.
								activeControllerCountSize  = convertToDouble(activeControllerCount);												
								globalTopicCountSize       = convertToDouble(globalTopicCount);				
								offlinePartitionsCountSize = convertToDouble(offlinePartitionsCount);
								globalPartitionCountSize   = convertToDouble(globalPartitionCount);
								kafkaDataLogsDiskUsedSize  = convertToDouble(kafkaDataLogsDiskUsed);
							}
						}}}
				
				
				// The debug lines print the numeric values, after scoring and conversion, so they
				// match what is stored.
				if(deep_debug){
					printOut(functionName + "Key :" + keyValue + " state                   :" + stateSize);													
					printOut(functionName + "Key :" + keyValue + " numberOfBrokerNodes     :" + numOfBrokerNodesSize);					
					printOut(functionName + "Key :" + keyValue + " enhancedMonitoring      :" + enhMonitoringSize);					
					printOut(functionName + "Key :" + keyValue + " activeControllerCount   :" + activeControllerCountSize);					
					printOut(functionName + "Key :" + keyValue + " globalPartitionCount    :" + globalPartitionCountSize);
					printOut(functionName + "Key :" + keyValue + " offlinePartitionsCount  :" + offlinePartitionsCountSize);
					printOut(functionName + "Key :" + keyValue + " globalTopicCount        :" + globalTopicCountSize);
					printOut(functionName + "Key :" + keyValue + " kafkaDataLogsDiskUsed   :" + kafkaDataLogsDiskUsedSize);
				}
					
					// Slot positions carry the meaning downstream: slot 0 is the state score, slot
					// 2 the monitoring score and slot 7 the data-log disk figure. Moving any add
					// call shifts every later slot.
					MeasureList.add(new Double(stateSize));
				    MeasureList.add(new Double(numOfBrokerNodesSize));				
					MeasureList.add(new Double(enhMonitoringSize));
					MeasureList.add(new Double(activeControllerCountSize));				
					MeasureList.add(new Double(globalTopicCountSize));				
					MeasureList.add(new Double(offlinePartitionsCountSize));
					MeasureList.add(new Double(globalPartitionCountSize)); 
					MeasureList.add(new Double(kafkaDataLogsDiskUsedSize));
					// Every cluster-info key gets an entry, with or without a matching CloudWatch
					// entry.
					metricMeasuresHT.put(keyValue, MeasureList);
				}
			printOut(functionName + "metricMeasuresHT :" + metricMeasuresHT);

			return metricMeasuresHT;
		}else{
			printOut(functionName + " Measures for AWS MSK Cluster Info test is null or not available");
			return null;
		}		
	}
	
	public static void main(String[] argv) {
		// Dry run over live data: the empty table and mockCall true mean lists are only printed.
		AWSMSKCluInfTest cluInfo = new AWSMSKCluInfTest(argv);
		Hashtable<String,ArrayList<Double>> mTable = new Hashtable<String,ArrayList<Double>>();
		cluInfo.debugComputeMeasures(mTable, true);
	}	

}

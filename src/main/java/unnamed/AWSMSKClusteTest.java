/*
 * Builds an eighteen-value list of traffic, disk, partition, swap and network-allowance figures
 * for each broker entry in the CloudWatch data, and registers each list as a measure under its
 * key. debugComputeMeasures loads data with setData, reads getCloudwatchData, converts it with
 * getClusterMetrics and passes each list to addNewMeasure. When the CloudWatch table is reported
 * null, it adds one default list from setDefaultValue instead. Five byte-based values and the
 * request time go through unit helpers before being stored. main drives the same path with
 * mockCall true, so it only logs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKClusteTest  extends AWSMSKBase {	

	public AWSMSKClusteTest(String[] argv) {
		super(argv);
	}
	
	@Override
	public void computeMeasures(Hashtable mTable) {
		debugComputeMeasures(mTable,false);
	}
			
	/**
	 * mockCall guards both addNewMeasure calls, so a true value prints every list without
	 * registering any.
	 */
	public void debugComputeMeasures(Hashtable mTable,boolean mockCall) {
		String functionName = methodNameTemplate("debugComputeMeasures");
		ArrayList<Double> MeasureList = new ArrayList<Double>();
		Hashtable<String,ArrayList<Double>> MeasureHT = new Hashtable<String,ArrayList<Double>>();
		Hashtable<String, String> testPropHT = new Hashtable<String, String>();

		try{			
			// A failure in setData is printed and swallowed; the CloudWatch read and both branches
			// below still run after a failed load.
			setData();
			printOut(functionName + " Completed SetData()");	
		}	    
		catch (Exception ex) {
			ex.printStackTrace();
			printOutStackTrace(functionName + " Exception occured in setData()",ex);
		}
		
		// This table alone decides between the per-broker branch and the default branch.
		Hashtable<String,Hashtable<String, String>> cloudwatchMermicHT = getCloudwatchData();
		printOut(functionName  + "Cloudwatch Metrics :" + cloudwatchMermicHT);
		
		if(!isHashtableNull(cloudwatchMermicHT)){
			
			// Converts the raw strings into one eighteen-slot numeric list per broker key.
			Hashtable<String,ArrayList<Double>> cloudwatchMeasureHT = getClusterMetrics(cloudwatchMermicHT);
			
			if(!isHashtableNull(cloudwatchMeasureHT)){					
				
				Enumeration<?> e = cloudwatchMeasureHT.keys();             
		            
				if(e != null && e.hasMoreElements()){                               
					// Each broker key is registered separately with its own list, or only printed
					// on a dry run.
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
				// When the converted table is reported null this branch only logs: no measure is
				// added, default or otherwise.
				printOut(functionName + " Measures from the CloudwatchMeasureHT is null ");
			}
		}else{
			printOut(functionName + " Measures for AWS MSK Cluster test is null or not available,Assigning default value ");
			// The fallback list comes from setDefaultValue with measureCount and 0. It is added
			// through the keyless addNewMeasure overload rather than per broker.
			MeasureList = setDefaultValue(measureCount, 0);
			if(!mockCall){			
				addNewMeasure(MeasureList);
			}
			printOut(functionName + "Default MeasureArrayList :" + MeasureList);	
		}	
	}	
	
	/**
	 * Returns a table with one entry per key that contains a slash, each holding eighteen doubles
	 * in the order the add calls fix. Input reported null gives null, and input without slashed
	 * keys gives an empty table.
	 */
	public Hashtable<String,ArrayList<Double>> getClusterMetrics(Hashtable<String,Hashtable<String, String>> table){

        String functionName = methodNameTemplate("getClusterMetrics");
        String burstBalance                     = "";		
        String messagesInPerSec                 = "";		
        String bytesInPerSec                    = "";				
        String bytesOutPerSec                   = "";
        String kafkaAppLogsDiskUsed             = "";
        String leaderCount                      = "";					
        String partitionCount                   = "";				
        String requestBytesMean                 = "";
        String requestTime                      = "";
        String rootDiskUsed                     = "";
        String swapFree                         = "";
        String swapUsed                         = "";
        String underMinIsrPartitionCount        = "";
        String underReplicatedPartitions        = "";
        String bwInAllowanceExceeded            = "-5";
        String bwOutAllowanceExceeded           = "-5";
        String ppsAllowanceExceeded             = "-5";
        String requestHandlerAvgIdlePercent     = "-5";

        double burstBalanceSize                    = 0.0;		
        double messagesInPerSecSize                = 0.0;		
        double bytesInPerSecSize                   = 0.0;				
        double bytesOutPerSecSize                  = 0.0;
        double kafkaAppLogsDiskUsedSize            = 0.0;
        double leaderCountSize                     = 0.0;					
        double partitionCountSize                  = 0.0;				
        double requestBytesMeanSize                = 0.0;
        double requestTimeSize                     = 0.0;
        double rootDiskUsedSize                    = 0.0;
        double swapFreeSize                        = 0.0;
        double swapUsedSize                        = 0.0;
        double underMinIsrPartitionCountSize       = 0.0;
        double underReplicatedPartitionsSize       = 0.0;
        double bwInAllowanceExceededSize           = 0.0;
        double bwOutAllowanceExceededSize          = 0.0;
        double ppsAllowanceExceededSize            = 0.0;
        double requestHandlerAvgIdlePercentSize    = 0.0;

        ArrayList<Double> MeasureList = new ArrayList<Double>();
        Hashtable<String,ArrayList<Double>> metricMeasuresHT = new Hashtable<String,ArrayList<Double>>();
        Hashtable<String, String> attrHT = new Hashtable<String, String>();

        if(!isHashtableNull(table)){

            Enumeration<?> e = table.keys();

            while (e != null && e.hasMoreElements()) {

                // A fresh list per key keeps every broker's entry independent; one shared list
                // would make all keys point at the same growing list.
                MeasureList = new ArrayList<Double>();

                String keyValue = (String) e.nextElement();		

                // only per-broker entries (keys containing "/") are measured
                if(keyValue.contains("/")){

                    // Values are fetched by exact CloudWatch metric name. The order of these reads
                    // does not matter, only the order of the add calls below.
                    attrHT = table.get(keyValue);

                    burstBalance                    = attrHT.get("BurstBalance");
                    messagesInPerSec                = attrHT.get("MessagesInPerSec");				
                    bytesInPerSec                   = attrHT.get("BytesInPerSec");
                    bytesOutPerSec                  = attrHT.get("BytesOutPerSec");				
                    kafkaAppLogsDiskUsed            = attrHT.get("KafkaAppLogsDiskUsed");
                    leaderCount                     = attrHT.get("LeaderCount");				
                    partitionCount                  = attrHT.get("PartitionCount");
                    requestBytesMean                = attrHT.get("RequestBytesMean");
                    requestTime                     = attrHT.get("RequestTime");
                    rootDiskUsed                    = attrHT.get("RootDiskUsed");
                    swapFree                        = attrHT.get("SwapFree");                         
                    swapUsed                        = attrHT.get("SwapUsed");                    
                    underMinIsrPartitionCount       = attrHT.get("UnderMinIsrPartitionCount");
                    underReplicatedPartitions       = attrHT.get("UnderReplicatedPartitions");
                    bwInAllowanceExceeded           = attrHT.get("BwInAllowanceExceeded");
                    bwOutAllowanceExceeded          = attrHT.get("BwOutAllowanceExceeded");
                    ppsAllowanceExceeded            = attrHT.get("PpsAllowanceExceeded");
                    requestHandlerAvgIdlePercent    = attrHT.get("RequestHandlerAvgIdlePercent");

                    // These debug lines print the raw strings before any conversion. For the six
                    // fields converted further below, the log can differ from the stored numbers.
                    if(deep_debug){
                        printOut(functionName + "Key :" + keyValue + " BurstBalance                 :" + burstBalance);													
                        printOut(functionName + "Key :" + keyValue + " MessagesInPerSec             :" + messagesInPerSec);					
                        printOut(functionName + "Key :" + keyValue + " BytesInPerSec                :" + bytesInPerSec);					
                        printOut(functionName + "Key :" + keyValue + " BytesOutPerSec               :" + bytesOutPerSec);					
                        printOut(functionName + "Key :" + keyValue + " KafkaAppLogsDiskUsed         :" + kafkaAppLogsDiskUsed);					
                        printOut(functionName + "Key :" + keyValue + " LeaderCount                  :" + leaderCount);
                        printOut(functionName + "Key :" + keyValue + " PartitionCount               :" + partitionCount);
                        printOut(functionName + "Key :" + keyValue + " RequestBytesMean             :" + requestBytesMean);
                        printOut(functionName + "Key :" + keyValue + " RequestTime                  :" + requestTime);
                        printOut(functionName + "Key :" + keyValue + " RootDiskUsed                 :" + rootDiskUsed);
                        printOut(functionName + "Key :" + keyValue + " SwapFree                     :" + swapFree);
                        printOut(functionName + "Key :" + keyValue + " SwapUsed                     :" + swapUsed);					
                        printOut(functionName + "Key :" + keyValue + " UnderMinIsrPartitionCount    :" + underMinIsrPartitionCount);					
                        printOut(functionName + "Key :" + keyValue + " UnderReplicatedPartitions    :" + underReplicatedPartitions);
                        printOut(functionName + "Key :" + keyValue + " BwInAllowanceExceeded        :" + bwInAllowanceExceeded);
                        printOut(functionName + "Key :" + keyValue + " BwOutAllowanceExceeded       :" + bwOutAllowanceExceeded);
                        printOut(functionName + "Key :" + keyValue + " PpsAllowanceExceeded         :" + ppsAllowanceExceeded);
                        printOut(functionName + "Key :" + keyValue + " RequestHandlerAvgIdlePercent :" + requestHandlerAvgIdlePercent);
                    }

                    // Every raw string first goes through convertToDouble, whatever attrHT.get
                    // returned for it.
                    burstBalanceSize                     = convertToDouble(burstBalance);		
                    messagesInPerSecSize                 = convertToDouble(messagesInPerSec);		
                    bytesInPerSecSize                    = convertToDouble(bytesInPerSec);				
                    bytesOutPerSecSize                   = convertToDouble(bytesOutPerSec);
                    kafkaAppLogsDiskUsedSize             = convertToDouble(kafkaAppLogsDiskUsed);
                    leaderCountSize                      = convertToDouble(leaderCount);					
                    partitionCountSize                   = convertToDouble(partitionCount);				
                    requestBytesMeanSize                 = convertToDouble(requestBytesMean);
                    requestTimeSize                      = convertToDouble(requestTime);
                    rootDiskUsedSize                     = convertToDouble(rootDiskUsed);
                    swapFreeSize                         = convertToDouble(swapFree);
                    swapUsedSize                         = convertToDouble(swapUsed);
                    underMinIsrPartitionCountSize        = convertToDouble(underMinIsrPartitionCount);
                    underReplicatedPartitionsSize        = convertToDouble(underReplicatedPartitions);
                    bwInAllowanceExceededSize            = convertToDouble(bwInAllowanceExceeded);
                    bwOutAllowanceExceededSize           = convertToDouble(bwOutAllowanceExceeded);
                    ppsAllowanceExceededSize             = convertToDouble(ppsAllowanceExceeded);
                    requestHandlerAvgIdlePercentSize     = convertToDouble(requestHandlerAvgIdlePercent);					
                    
                    // These conversions must follow convertToDouble and precede filling the list.
                    // Both throughput values, both swap values and the mean request bytes go
                    // through getCalculatedSize with the units "byte" and "mb". The request time
                    // goes through convertMillisecondsToSeconds. The other twelve values are
                    // stored as converted.
                    bytesInPerSecSize    = getCalculatedSize(bytesInPerSecSize,"byte","mb");
                    bytesOutPerSecSize   = getCalculatedSize(bytesOutPerSecSize,"byte","mb");
                    swapFreeSize         = getCalculatedSize(swapFreeSize,"byte","mb");
                    swapUsedSize         = getCalculatedSize(swapUsedSize,"byte","mb");
                    requestBytesMeanSize = getCalculatedSize(requestBytesMeanSize,"byte","mb");
                    requestTimeSize      = convertMillisecondsToSeconds(requestTimeSize);                    

                    
                    // Slot order is the only link between value and metric. Slot 0 is
                    // BurstBalance, slot 2 the converted BytesInPerSec, slot 8 the converted
                    // RequestTime and slot 17 RequestHandlerAvgIdlePercent. Inserting or moving an
                    // add call shifts every later slot.
                    MeasureList.add(new Double(burstBalanceSize));
                    MeasureList.add(new Double(messagesInPerSecSize));				
                    MeasureList.add(new Double(bytesInPerSecSize));				
                    MeasureList.add(new Double(bytesOutPerSecSize));				
                    MeasureList.add(new Double(kafkaAppLogsDiskUsedSize));
                    MeasureList.add(new Double(leaderCountSize));
                    MeasureList.add(new Double(partitionCountSize));
                    MeasureList.add(new Double(requestBytesMeanSize));
                    MeasureList.add(new Double(requestTimeSize));
                    MeasureList.add(new Double(rootDiskUsedSize));
                    MeasureList.add(new Double(swapFreeSize));
                    MeasureList.add(new Double(swapUsedSize));
                    MeasureList.add(new Double(underMinIsrPartitionCountSize));
                    MeasureList.add(new Double(underReplicatedPartitionsSize));
                    MeasureList.add(new Double(bwInAllowanceExceededSize));
                    MeasureList.add(new Double(bwOutAllowanceExceededSize));
                    MeasureList.add(new Double(ppsAllowanceExceededSize));
                    MeasureList.add(new Double(requestHandlerAvgIdlePercentSize));

                    // Keys without a slash never reach this put, so the result holds per-broker
                    // entries only.
                    metricMeasuresHT.put(keyValue, MeasureList);
                }
            }
            printOut(functionName + "metricMeasuresHT :" + metricMeasuresHT);

            return metricMeasuresHT;
        }else{
            printOut(functionName + " Measures for AWS MSK Cluster test is null or not available");
            return null;
        }
    }		

	public static void main(String[] argv) {
		// Dry run over live data: the table passed in is empty, and mockCall true keeps
		// addNewMeasure from being called, so the lists appear only in the log.
		AWSMSKClusteTest cluMeas = new AWSMSKClusteTest(argv);
		Hashtable<String,ArrayList<Double>> mTable = new Hashtable<String,ArrayList<Double>>();
		cluMeas.debugComputeMeasures(mTable, true);
	}	
		
}

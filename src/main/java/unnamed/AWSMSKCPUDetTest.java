/*
 * Turns per-broker CPU figures from the CloudWatch data into one list of five numbers per broker
 * and registers each list as a measure under that broker's key. computeMeasures runs
 * debugComputeMeasures with mockCall false. main runs it with mockCall true, which logs the lists
 * but adds none. The call order is fixed: setData, then getCloudwatchData, then getCPUMetrics.
 * When isHashtableNull reports the CloudWatch table, one default list from setDefaultValue is
 * added instead of the per-broker lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKCPUDetTest  extends AWSMSKBase {
	
	public AWSMSKCPUDetTest(String[] argv) {
		super(argv);
	}
	
	@Override
	public void computeMeasures(Hashtable mTable) {
		debugComputeMeasures(mTable,false);
	}

	/**
	 * mockCall guards both addNewMeasure calls below, so passing true gives a dry run in which
	 * every list is built and printed but none is registered.
	 */
	public void debugComputeMeasures(Hashtable mTable,boolean mockCall) {
		String functionName = methodNameTemplate("debugComputeMeasures");
		ArrayList<Double> MeasureList = new ArrayList<Double>();
		Hashtable<String,ArrayList<Double>> MeasureHT = new Hashtable<String,ArrayList<Double>>();
		Hashtable<String, String> testPropHT = new Hashtable<String, String>();
		

		try{			
			// A failure in setData is printed and swallowed here, so the CloudWatch read and the
			// branches below still run after a failed load.
			setData();
			printOut(functionName + " Completed SetData()");	
		}	    
		catch (Exception ex) {
			ex.printStackTrace();
			printOutStackTrace(functionName + " Exception occured in setData()",ex);
		}

		// Only this CloudWatch table decides between the per-broker path and the default path
		// below.
		Hashtable<String,Hashtable<String, String>> cloudwatchMermicHT = getCloudwatchData();
		printOut(functionName  + "Cloudwatch Metrics :" + cloudwatchMermicHT);

		if(!isHashtableNull(cloudwatchMermicHT)){

			// The raw string table is reduced to one numeric list per broker key before anything
			// is registered.
			Hashtable<String,ArrayList<Double>> cloudwatchMeasureHT = getCPUMetrics(cloudwatchMermicHT);

			if(!isHashtableNull(cloudwatchMeasureHT)){

				Enumeration<?> e = cloudwatchMeasureHT.keys();             

				if(e != null && e.hasMoreElements()){                               
					// Each broker key is registered separately with its own list. In a dry run the
					// list is only printed, so the log shows exactly what would have been added.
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
				// When the converted table is reported null, this branch only logs: no measure is
				// added, not even the default list.
				printOut(functionName + " Measures from the CloudwatchMeasureHT is null ");
			}
		}else{
			printOut(functionName + " Measures for the AWS MSK CPU test is null or not available,Assigning default value ");
			// The fallback list comes from setDefaultValue with measureCount and 0. It is added
			// through the keyless addNewMeasure overload, unlike the per-key calls above.
			MeasureList = setDefaultValue(measureCount, 0);
			if(!mockCall){			
				addNewMeasure(MeasureList);
			}
			printOut(functionName + "Default MeasureArrayList :" + MeasureList);	
		}	
	}
	
	/**
	 * Builds a table holding only the keys that contain a slash, each mapped to CPUCreditBalance,
	 * CpuIdle, CpuSystem, CpuUser and CpuCreditUsage after convertToDouble. For example, "c1/b-2"
	 * gets an entry while "c1" is skipped. Input with no slashed key gives an empty table, and
	 * input reported null gives null.
	 */
	public Hashtable<String,ArrayList<Double>> getCPUMetrics(Hashtable<String,Hashtable<String, String>> cloudwatchMetrics){

		String functionName = methodNameTemplate("getCPUMetrics");
		String cpuCreditBalance       = "";		
		String cpuIdle                = "";		
		String cpuSystem              = "";				
		String cpuUser                = "";
		String cpuCreditUsage         = "-5";

		double cpuCreditBalanceSize    = 0.0;		
		double cpuIdleSize             = 0.0;		
		double cpuSystemSize  	       = 0.0;				
		double cpuUserSize             = 0.0;
		double cpuCreditUsageSize      = 0.0;

		ArrayList<Double> MeasureList = new ArrayList<Double>();
		Hashtable<String,ArrayList<Double>> metricMeasuresHT = new Hashtable<String,ArrayList<Double>>();
		Hashtable<String, String> attrHT = new Hashtable<String, String>();

		if(!isHashtableNull(cloudwatchMetrics)){

			Enumeration<?> cloudwatchMeasureKey = cloudwatchMetrics.keys();

			while (cloudwatchMeasureKey != null && cloudwatchMeasureKey.hasMoreElements()) {

				// A fresh list per key keeps each broker's entry separate; reusing one list would
				// leave every key pointing at the same growing list.
				MeasureList = new ArrayList<Double>();

				String keyValue = (String) cloudwatchMeasureKey.nextElement();		

				// only per-broker entries (keys containing "/") are measured
				if(keyValue.contains("/")){

					attrHT = cloudwatchMetrics.get(keyValue);

					cpuCreditBalance  = attrHT.get("CPUCreditBalance");
					cpuIdle           = attrHT.get("CpuIdle");
					cpuSystem         = attrHT.get("CpuSystem");				
					cpuUser           = attrHT.get("CpuUser");
					cpuCreditUsage    = attrHT.get("CpuCreditUsage");
					

					if(deep_debug){
							printOut(functionName + "Key :" + keyValue + " CPUCreditBalance :" + cpuCreditBalance);													
							printOut(functionName + "Key :" + keyValue + " CpuIdle          :" + cpuIdle);					
							printOut(functionName + "Key :" + keyValue + " CpuSystem        :" + cpuSystem);					
							printOut(functionName + "Key :" + keyValue + " CpuUser          :" + cpuUser);					
							printOut(functionName + "Key :" + keyValue + " CpuCreditUsage   :" + cpuCreditUsage);					
						}
					
					
					// Each raw string goes through convertToDouble, including whatever attrHT.get
					// returned for a name absent from this broker's entry.
					cpuCreditBalanceSize  = convertToDouble(cpuCreditBalance);		
					cpuIdleSize           = convertToDouble(cpuIdle);		
					cpuSystemSize  	      = convertToDouble(cpuSystem);				
					cpuUserSize           = convertToDouble(cpuUser);
					cpuCreditUsageSize    = convertToDouble(cpuCreditUsage);					

					// The slot position is the only link between a value and its metric. Slot 0 is
					// the credit balance and slot 4 the credit usage, so these add calls must keep
					// this order.
					MeasureList.add(new Double(cpuCreditBalanceSize));
					MeasureList.add(new Double(cpuIdleSize));
					MeasureList.add(new Double(cpuSystemSize));
					MeasureList.add(new Double(cpuUserSize));
					MeasureList.add(new Double(cpuCreditUsageSize));					
	
					metricMeasuresHT.put(keyValue, MeasureList);
				}
			}
			printOut(functionName + "metricMeasuresHT :" + metricMeasuresHT);
			return metricMeasuresHT;
		}else{
			printOut(functionName + " Measures for the AWS MSK CPU test is null or not available");
			return null;
		}
	}		
	
	public static void main(String[] argv) {
		// Runs a dry pass over live data with an empty table. mockCall is true, so nothing is
		// registered and the lists only appear in the log.
		AWSMSKCPUDetTest cpuDet = new AWSMSKCPUDetTest(argv);
		Hashtable<String,ArrayList<Double>> mTable = new Hashtable<String,ArrayList<Double>>();
		cpuDet.debugComputeMeasures(mTable, true);
	}	
	
}

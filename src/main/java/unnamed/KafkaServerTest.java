/*
 * Reads Kafka broker metrics and reports them as one fixed-order row of 13 doubles.
 * debugComputeMeasures fetches a flat table of MBean name to value through getServerMeasures,
 * passes it to collectMBeanData, and reports the resulting list unless debug is set.
 * collectMBeanData picks out ReplicaManager gauges and the Fetch, Produce and Request entries by
 * exact name, turns NaN into -5, converts each value to double, and rescales the three queue sizes
 * from bytes to MB.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KafkaServerTest extends KafkaBase{
		    
	public KafkaServerTest(String[] option) {
	   super(option);
	}
	
	/**
	 * Passes the inherited params field, not the argument, with debug false so the row is
	 * reported.
	 */
	@Override
	public void computeMeasures(Hashtable params){
		debugComputeMeasures(this.params,false);		
	}/*end of method*/
	
	/**
	 * Makes one fetch and one row per call; with debug true the row is only printed, and main uses
	 * this to make a pass without reporting.
	 */
	public void debugComputeMeasures(Hashtable params,boolean debug){
	   	   		
   		String methodName=methodNameTemplate("debugComputeMeasures");			
		ArrayList ServerTestMeasureArrayList=new ArrayList();
		Hashtable serverValueHT=new Hashtable();
		
		//Collecting Kafka server related metrics
		serverValueHT=getServerMeasures();
		
		printOut(methodName+"serverValueHT:"+serverValueHT); 
		ServerTestMeasureArrayList=collectMBeanData(serverValueHT);
		printOut(methodName+"controller measureArrayList:"+ServerTestMeasureArrayList); 
		
		// isArrayListNull decides whether anything is reported; collectMBeanData returns an empty
		// list when its input table is null or empty.
		if(!isArrayListNull(ServerTestMeasureArrayList)){
				if(!debug)
					addNewMeasure(ServerTestMeasureArrayList);
				printOut(methodName+" MeasureArrayList :"+ServerTestMeasureArrayList);
		}else{
				printOut(methodName+" Measures for the KafkaServer test is null or not available");										
		}
	
	}/*end of method*/
	

/**
 * Expects every value in mbHT to be a String: the cast throws ClassCastException otherwise, and a
 * null value would throw at the NaN check. Each recognised name fills its own slot, and keys that
 * match no branch are skipped, so extra MBeans in the table do no harm.
 */
public ArrayList collectMBeanData(Hashtable mbHT){
		
		String methodName=methodNameTemplate("collectMBeanData");			
		
		String LeaderCount="";
		String PartitionCount="";
		String OfflineReplicaCount="";
		String FailedIsrUpdatesPerSec="";
		String ReassigningPartitions="";
		String UnderReplicatedPartitions="";
		String UnderMinIsrPartitionCount="";
		String IsrShrinksPerSec="";
		String IsrExpandsPerSec="";
		String AtMinIsrPartitionCount="";
		String FetchQueueSize="";
		String ProduceQueueSize="";
		String RequestQueueSize="";
		
		
		double d_LeaderCount=-5;
		double d_PartitionCount=-5;
		double d_OfflineReplicaCount=-5;
		double d_FailedIsrUpdatesPerSec=-5;
		double d_ReassigningPartitions=-5;
		double d_UnderReplicatedPartitions=-5;
		double d_UnderMinIsrPartitionCount=-5;
		double d_IsrShrinksPerSec=-5;
		double d_IsrExpandsPerSec=-5;
		double d_AtMinIsrPartitionCount=-5;
		double d_FetchQueueSize=-5;
		double d_ProduceQueueSize=-5;
		double d_RequestQueueSize=-5;
		
		ArrayList<Double> measureArrayList=new ArrayList<Double>();

		String key="";
		String value="";			
		
		Enumeration keyEnum=null;

			//Collecting ALL MBean data 
			if(!isHashtableNull(mbHT)){
				   	keyEnum=mbHT.keys();
				   		if( keyEnum!=null && keyEnum.hasMoreElements() ){
							while(keyEnum!=null && keyEnum.hasMoreElements() ){
								key=""+keyEnum.nextElement();
								value=(String) mbHT.get(key);
								
								// A NaN reading becomes -5, the same sentinel that every d_ field
								// starts with.
								if(value.equalsIgnoreCase("NaN"))
									value="-5";
								
								// Matching is case-insensitive but on the whole MBean name, so a
								// name with an extra or reordered attribute matches no branch and
								// its metric stays an empty string.
								if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=LeaderCount")){
									LeaderCount=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=PartitionCount")){
									PartitionCount=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=OfflineReplicaCount")){
									OfflineReplicaCount=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=FailedIsrUpdatesPerSec")){
									FailedIsrUpdatesPerSec=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=ReassigningPartitions")){
									ReassigningPartitions=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=UnderReplicatedPartitions")){
									UnderReplicatedPartitions=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=UnderMinIsrPartitionCount")){
									UnderMinIsrPartitionCount=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=IsrShrinksPerSec")){
									IsrShrinksPerSec=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=IsrExpandsPerSec")){
									IsrExpandsPerSec=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=ReplicaManager,name=AtMinIsrPartitionCount")){
									AtMinIsrPartitionCount=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=Fetch")){
									FetchQueueSize=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=Produce")){
										ProduceQueueSize=value;
								}else if(key.equalsIgnoreCase("kafka.server:type=Request")){
										RequestQueueSize=value;
								}
									
							}/*end of while(keyEnum)*/	
						}/*end of if(keyEnum)*/

							if(deep_debug){
								printOut(methodName+"LeaderCount                :"+LeaderCount);
								printOut(methodName+"PartitionCount             :"+PartitionCount);
								printOut(methodName+"OfflineReplicaCount        :"+OfflineReplicaCount);
								printOut(methodName+"FailedIsrUpdatesPerSec     :"+FailedIsrUpdatesPerSec);
								printOut(methodName+"ReassigningPartitions      :"+ReassigningPartitions);
								printOut(methodName+"UnderReplicatedPartitions  :"+UnderReplicatedPartitions);
								printOut(methodName+"UnderMinIsrPartitionCount  :"+UnderMinIsrPartitionCount);
								printOut(methodName+"IsrShrinksPerSec           :"+IsrShrinksPerSec);
								printOut(methodName+"IsrExpandsPerSec           :"+IsrExpandsPerSec);
								printOut(methodName+"AtMinIsrPartitionCount     :"+AtMinIsrPartitionCount);
								printOut(methodName+"FetchQueueSize             :"+FetchQueueSize);
								printOut(methodName+"ProduceQueueSize           :"+ProduceQueueSize);
								printOut(methodName+"RequestQueueSize           :"+RequestQueueSize);							
							}
									
									//converting as necessary 
									d_LeaderCount    				=convertToDouble(LeaderCount);
									d_PartitionCount    			=convertToDouble(PartitionCount);
									d_OfflineReplicaCount    		=convertToDouble(OfflineReplicaCount);
									d_FailedIsrUpdatesPerSec  		=convertToDouble(FailedIsrUpdatesPerSec);
									d_ReassigningPartitions   		=convertToDouble(ReassigningPartitions);
									d_UnderReplicatedPartitions		=convertToDouble(UnderReplicatedPartitions);
									d_UnderMinIsrPartitionCount   	=convertToDouble(UnderMinIsrPartitionCount);
									d_IsrShrinksPerSec   			=convertToDouble(IsrShrinksPerSec);
									d_IsrExpandsPerSec   			=convertToDouble(IsrExpandsPerSec);
									d_AtMinIsrPartitionCount   		=convertToDouble(AtMinIsrPartitionCount);
									d_FetchQueueSize   				=convertToDouble(FetchQueueSize);
									d_ProduceQueueSize  		  	=convertToDouble(ProduceQueueSize);
									d_RequestQueueSize   			=convertToDouble(RequestQueueSize);
										
									//converting into appropriate Unit with conversion if necessary   
									d_FetchQueueSize    		=getCalculatedSize(d_FetchQueueSize,"byte","MB");
									d_ProduceQueueSize    		=getCalculatedSize(d_ProduceQueueSize,"byte","MB");
									d_RequestQueueSize  		=getCalculatedSize(d_RequestQueueSize,"byte","MB");
									    									 									    										
									// The add order fixes each metric's index in the row, thirteen
									// in all; reordering these lines changes what every later
									// position means.
									measureArrayList.add(new Double(d_LeaderCount));
									measureArrayList.add(new Double(d_PartitionCount));
									measureArrayList.add(new Double(d_OfflineReplicaCount));
									measureArrayList.add(new Double(d_FailedIsrUpdatesPerSec));
									measureArrayList.add(new Double(d_ReassigningPartitions));
									measureArrayList.add(new Double(d_UnderReplicatedPartitions));
									measureArrayList.add(new Double(d_UnderMinIsrPartitionCount));
									measureArrayList.add(new Double(d_IsrShrinksPerSec));
									measureArrayList.add(new Double(d_IsrExpandsPerSec));
									measureArrayList.add(new Double(d_AtMinIsrPartitionCount));
									measureArrayList.add(new Double(d_FetchQueueSize));
									measureArrayList.add(new Double(d_ProduceQueueSize));
									measureArrayList.add(new Double(d_RequestQueueSize));
							
				}else{
					printOut(methodName+" Mbean data is null or not available ,So returning Null ");					
				}/*end of if (mbHT is null ?) */
	   		// Printed whether or not the list was filled; on null or empty input it is empty.
	   		printOut(methodName+"Collected Mbean data :"+measureArrayList);
	   
		return measureArrayList;
	}/*end of collectMBeanData()*/
	
	
	/**
	 * Runs one pass with debug true, so the server row is printed but never passed to
	 * addNewMeasure.
	 */
	public static void main(String[] args) {
		KafkaServerTest kfServerTest=new KafkaServerTest(args);
		Hashtable params =new Hashtable();
		kfServerTest.debugComputeMeasures(params, true);
		
	}/*end of Main()*/	
	
}/*end of class*/

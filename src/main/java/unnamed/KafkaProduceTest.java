/*
 * Collects Kafka producer metrics from one or more JMX endpoints and reports them as measure rows.
 * The constructor turns the inherited jvmPort string into a list of host:port entries, using
 * targetHost where only ports are given. debugComputeMeasures then walks that list, fetches each
 * endpoint's raw values with getProducerMeasures, and hands them to collectMBeanData, which turns
 * each inner table into a fixed-order list of 17 doubles. Each list is reported under an info
 * label built from host, port and key, or a row of -5.0 defaults is reported when an endpoint
 * returns nothing. The debug flag suppresses reporting, so main can make a pass that only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KafkaProduceTest extends KafkaBase{
	/**
	 * Holds one host:port string per JMX endpoint; filled once by the constructor and read in
	 * order by debugComputeMeasures, which splits each entry at its first colon, so every entry
	 * needs a colon.
	 */
	ArrayList producePortAL=new ArrayList();

	/**
	 * Parses jvmPort by its shape: if it has a colon, the tokens are taken as host:port pairs; if
	 * it has only commas, each token is a port joined to targetHost. For example "9999,9998" with
	 * targetHost "h" gives [h:9999, h:9998], and "h1:9999,h2:9999" gives [h1:9999, h2:9999].
	 */
	public KafkaProduceTest(String[] option) {
        super(option);
        
        String methodName=methodNameTemplate("Constructer");
        
        try{
			printOut(methodName+"Port to tokenize :"+jvmPort);
					//For each coma separated port
					if(jvmPort.contains(":") && jvmPort.contains(",")){
						// Each comma-separated token is kept exactly as written, so each one must
						// carry its own host and port.
						StringTokenizer jmxHostsST=new StringTokenizer(jvmPort,",");
							while(jmxHostsST.hasMoreTokens()){
								producePortAL.add(jmxHostsST.nextToken()+"");
							}
						if(deep_debug)
							printOut(methodName+" JMX Host:Port :"+producePortAL);
					}else if(jvmPort.contains(":") && !jvmPort.contains(",")){//For each colon separated port
						// Without a comma the tokenizer yields the whole string as a single token,
						// so one host:port is added unchanged.
						StringTokenizer jmxHostsST=new StringTokenizer(jvmPort,",");			
							while(jmxHostsST.hasMoreTokens()){
									producePortAL.add(jmxHostsST.nextToken()+"");
								}
							if(deep_debug)
								printOut(methodName+" JMX Host:Port :"+producePortAL);
					}else if(jvmPort.contains(",") ){   
						StringTokenizer jmxHostsST=new StringTokenizer(jvmPort,",");					
							while(jmxHostsST.hasMoreTokens()){
								// Bare ports get the inherited targetHost and a colon in front, so
								// the later split at the colon finds a host.
								producePortAL.add(targetHost+":"+jmxHostsST.nextToken());
							}
						if(deep_debug)
							printOut(methodName+" JMX Host:Port :"+producePortAL);
					}else{
						// A single bare port such as "9999" becomes targetHost:9999.
						producePortAL.add(targetHost+":"+jvmPort);
						if(deep_debug)
							printOut(methodName+" JMX Host:Port :"+producePortAL);
					}
		}catch(Exception tokenParseEx){
			// An exception leaves producePortAL holding only the entries added before it;
			// construction still completes.
			printOut(methodName+"while tokenizing Ports, Error Occured :"+tokenParseEx);
		}			

	}/*end of KafkaProduce Constructer*/
	

	/**
	 * Uses the inherited params field rather than the argument, and passes debug as false so every
	 * result goes through addNewMeasure.
	 */
	@Override
	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(this.params,false);
	}

	/**
	 * Runs one collection pass per entry in producePortAL, in list order; when debug is true the
	 * results are only printed, which is how main exercises the class.
	 */
	public void debugComputeMeasures(Hashtable params,boolean debug){
   		String methodName=methodNameTemplate("debugComputeMeasures");
		
   		String jHost="";		
   		String jPort="";
 
   		String hostPort="";
		ArrayList ProducerMeasureArrayList=new ArrayList();
		Hashtable producerValueHT=new Hashtable();
		Hashtable ProducerMeasureHT=new Hashtable();
		

			//Collecting Producer related metrics
			for(int i=0;i<producePortAL.size();i++){
				hostPort=producePortAL.get(i)+"";
				// Splits at the first colon: "h:9999" gives jHost "h" and jPort "9999". An entry
				// with no colon makes indexOf return -1, and substring then throws.
				jHost=hostPort.substring(0, hostPort.indexOf(":"));
				jPort=hostPort.substring(hostPort.indexOf(":")+1);
				printOut(methodName+"***********"+"jHost:"+jHost+" , jPort:"+jPort+"***********");
				// Queried once per endpoint; its result is passed straight to collectMBeanData,
				// which reads it as a table of inner tables.
				producerValueHT=getProducerMeasures(jHost,jPort);
				printOut(methodName+"producerValueHT:"+producerValueHT);

				// A null or empty result from the endpoint goes to the else branch, which reports
				// a default row instead.
				if(!isHashtableNull(producerValueHT)){
					ProducerMeasureHT=collectMBeanData(producerValueHT);
					if(deep_debug)
						printOut(methodName+"measureHT:"+ProducerMeasureHT);
					
					if(!isHashtableNull(ProducerMeasureHT)){
						Enumeration totalEnum=ProducerMeasureHT.keys();
						if(totalEnum!=null && totalEnum.hasMoreElements()){
							while(totalEnum!=null && totalEnum.hasMoreElements()){
								String disKey=(String)totalEnum.nextElement();
								// Labels each row with its endpoint and the outer key from
								// collectMBeanData, for example "h:9999/k" for key k, so rows from
								// several endpoints and keys stay apart.
								String info=jHost+":"+jPort+"/"+disKey;
								
								ArrayList MeasureArrayList=(ArrayList)ProducerMeasureHT.get(disKey);
								if(!debug)
									addNewMeasure(info, MeasureArrayList);
									// Only addNewMeasure is governed by the if above; this
									// printOut runs in both debug and normal mode.
									printOut(methodName+" info :"+info+" : MeasureArrayList :"+MeasureArrayList);
							}												
						}						
					}else{
						printOut(methodName+" Measures for Kafka COnsumer test is null ");
					}
				}else{
					printOut(methodName+" Measures for the Kafka Consumer test is null or not available,Assigning default value ");
					// Builds measureCount values of -5.0, the same sentinel the collector uses for
					// NaN readings, and reports them without an info label.
					ArrayList dummyAvailable=setDefaultValue(measureCount,-5.0);
					if(!debug)
						addNewMeasure(dummyAvailable);
					printOut(methodName+"Default MeasureArrayList :"+dummyAvailable);
				}/*end of else*/
			}/*end of for(jmx)*/				
	}/*end of debugComputeMeasures*/
	
	
	/**
	 * Takes a table whose values are themselves tables of metric name to value. Returns a table
	 * with the same outer keys, each mapped to a list of 17 doubles whose fixed order defines the
	 * measure positions.
	 */
	public Hashtable collectMBeanData(Hashtable mbHT){
   		
   		 	String methodName=methodNameTemplate("collectMBeanData");
   		 
	   		String IncomingByteRate="";
	   		String NetworkIoRate="";
	   		String OutgoingByteRate="";
	   		String ProduceThrottleTimeAvg="";
	   		String ReauthenticationLatencyAvg="";
	   		String RecordErrorRate="";
	   		String RecordQueueTimeavg="";
	   		String RecordRetryRate="";
	   		String RecordSendRate="";
	   		String RecordSizeAvg="";
	   		String RecordsPerRequestAvg="";
	   		String RequestLatencyAvg="";
	   		String RequestRate="";
	   		String RequestSizeavg="";
	   		String RequestsInFlight="";
	   		String ResponseRate="";
	   		String SelectRate="";
	   		String WaitingThreads="";

	   		
	   		double d_IncomingByteRate=-5;
	   		double d_NetworkIoRate=-5;
	   		double d_OutgoingByteRate=-5;
	   		double d_ProduceThrottleTimeAvg=-5;
	   		double d_ReauthenticationLatencyAvg=-5;
	   		double d_RecordErrorRate=-5;
	   		double d_RecordQueueTimeavg=-5;
	   		double d_RecordRetryRate=-5;
	   		double d_RecordSendRate=-5;
	   		double d_RecordSizeAvg=-5;
	   		double d_RecordsPerRequestAvg=-5;
	   		double d_RequestLatencyAvg=-5;
	   		double d_RequestRate=-5;
	   		double d_RequestSizeavg=-5;
	   		double d_RequestsInFlight=-5;
	   		double d_ResponseRate=-5;
	   		double d_SelectRate=-5;
			
	   		ArrayList measureArrayList=new ArrayList();
	   		String key="";
			String value="";			
			String producerType="";
			Enumeration valueEnum=null;
			Enumeration keyEnum=null;
			Hashtable kafkaConsumer=new Hashtable();

	   		//Collecting MBean data
	   		if(!isHashtableNull(mbHT)){
		   		keyEnum=mbHT.keys();
		   		
			   		if(keyEnum!=null && keyEnum.hasMoreElements() ){
			   			while(keyEnum!=null && keyEnum.hasMoreElements() ){
			   
			   				key=keyEnum.nextElement()+"";
			   				printOut(methodName+"Consumer Info    :"+key);
			   				// Each outer value must be a Hashtable, or this cast throws
			   				// ClassCastException.
			   				Hashtable measureHT_CALS=(Hashtable)mbHT.get(key);
							if(!isHashtableNull(measureHT_CALS)){
								valueEnum= measureHT_CALS.keys(); 
								if(valueEnum!=null && valueEnum.hasMoreElements() ){
									measureArrayList=new ArrayList();
									while(valueEnum!=null && valueEnum.hasMoreElements() ){
										producerType=valueEnum.nextElement()+"";
										// The value is turned into text by concatenation, so a
										// null value becomes the string "null" rather than
										// throwing.
										value=measureHT_CALS.get(producerType)+"";
										
										// NaN readings are replaced by the text -5, so they
										// convert to the same sentinel that the d_ fields start
										// with.
										if(value.equalsIgnoreCase("NaN"))
														value="-5";

										// Metric names are matched without regard to case; any
										// name not listed in this chain is ignored.
										if(producerType.equalsIgnoreCase("incoming-byte-rate")){
											IncomingByteRate=value;
										}else if(producerType.equalsIgnoreCase("network-io-rate")){
											NetworkIoRate=value;
										}else if(producerType.equalsIgnoreCase("outgoing-byte-rate")){
											OutgoingByteRate=value;
										}else if(producerType.equalsIgnoreCase("produce-throttle-time-avg")){
											ProduceThrottleTimeAvg=value;
										}else if(producerType.equalsIgnoreCase("reauthentication-latency-avg")){
											ReauthenticationLatencyAvg=value;
										}else if(producerType.equalsIgnoreCase("record-error-rate")){
											RecordErrorRate=value;
										}else if(producerType.equalsIgnoreCase("record-queue-time-avg")){
											RecordQueueTimeavg=value;
										}else if(producerType.equalsIgnoreCase("record-retry-rate")){
											RecordRetryRate=value;
										}else if(producerType.equalsIgnoreCase("record-send-rate")){
											RecordSendRate=value;
										}else if(producerType.equalsIgnoreCase("record-size-avg")){
											RecordSizeAvg=value;
										}else if(producerType.equalsIgnoreCase("records-per-request-avg")){
											RecordsPerRequestAvg=value;
										}else if(producerType.equalsIgnoreCase("request-latency-avg")){
											RequestLatencyAvg=value;
										}else if(producerType.equalsIgnoreCase("request-rate")){
											RequestRate=value;
										}else if(producerType.equalsIgnoreCase("request-size-avg")){
											RequestSizeavg=value;
										}else if(producerType.equalsIgnoreCase("requests-in-flight")){
											RequestsInFlight=value;
										}else if(producerType.equalsIgnoreCase("response-rate")){
											ResponseRate=value;
										}else if(producerType.equalsIgnoreCase("select-rate")){
											SelectRate=value;
										}else if(producerType.equalsIgnoreCase("waiting-threads")){
											WaitingThreads=value;
										}
										
							
									}/*end of while(valueEnum)*/	
								}/*end of if(valueEnum)*/
									printOut(methodName+"NetworkIoRate               :"+NetworkIoRate);
									printOut(methodName+"OutgoingByteRate            :"+OutgoingByteRate);
									printOut(methodName+"ProduceThrottleTimeAvg      :"+ProduceThrottleTimeAvg);
									printOut(methodName+"ReauthenticationLatencyAvg  :"+ReauthenticationLatencyAvg);
									printOut(methodName+"RecordErrorRate             :"+RecordErrorRate);
									printOut(methodName+"RecordQueueTimeavg          :"+RecordQueueTimeavg);
									printOut(methodName+"RecordRetryRate             :"+RecordRetryRate);
									printOut(methodName+"RecordSendRate              :"+RecordSendRate);
									printOut(methodName+"RecordSizeAvg               :"+RecordSizeAvg);
									printOut(methodName+"RecordsPerRequestAvg        :"+RecordsPerRequestAvg);
									printOut(methodName+"RequestLatencyAvg           :"+RequestLatencyAvg);
									printOut(methodName+"RequestRate                 :"+RequestRate);
									printOut(methodName+"RequestSizeavg              :"+RequestSizeavg);
									printOut(methodName+"RequestsInFlight            :"+RequestsInFlight);
									printOut(methodName+"ResponseRate                :"+ResponseRate);
									printOut(methodName+"SelectRate                  :"+SelectRate);
									printOut(methodName+"WaitingThreads              :"+WaitingThreads);
									
									//converting as necessary 

									d_IncomingByteRate    				=convertToDouble(IncomingByteRate);
									d_NetworkIoRate    					=convertToDouble(NetworkIoRate);
									d_OutgoingByteRate    				=convertToDouble(OutgoingByteRate);
									d_ProduceThrottleTimeAvg    		=convertToDouble(ProduceThrottleTimeAvg);
									d_ReauthenticationLatencyAvg  		=convertToDouble(ReauthenticationLatencyAvg);
									d_RecordErrorRate   				=convertToDouble(RecordErrorRate);
									d_RecordQueueTimeavg   				=convertToDouble(RecordQueueTimeavg);
									d_RecordRetryRate   				=convertToDouble(RecordRetryRate);
									d_RecordSendRate   					=convertToDouble(RecordSendRate);
									d_RecordSizeAvg   					=convertToDouble(RecordSizeAvg);
									d_RecordsPerRequestAvg   			=convertToDouble(RecordsPerRequestAvg);
									d_RequestLatencyAvg   				=convertToDouble(RequestLatencyAvg);
									d_RequestRate   					=convertToDouble(RequestRate);
									d_RequestSizeavg  		  			=convertToDouble(RequestSizeavg);
									d_RequestsInFlight   				=convertToDouble(RequestsInFlight);
									d_ResponseRate   					=convertToDouble(ResponseRate);
									d_SelectRate   						=convertToDouble(SelectRate);
										
									    //converting into appropriate Unit
									    d_IncomingByteRate    			=getCalculatedSize(d_IncomingByteRate,"byte","MB");
									    d_OutgoingByteRate    			=getCalculatedSize(d_OutgoingByteRate,"byte","MB");
									    // change to sec									 
									    d_ProduceThrottleTimeAvg    	=convertMillisecondsToSeconds(d_ProduceThrottleTimeAvg);
									    d_RecordQueueTimeavg   			=convertMillisecondsToSeconds(d_RecordQueueTimeavg);
									    									 									    										
										// The add order below fixes each metric's index in the
										// returned list, seventeen in all; inserting or reordering
										// a line shifts every later index.
										measureArrayList.add(new Double(d_IncomingByteRate));
										measureArrayList.add(new Double(d_NetworkIoRate));
										measureArrayList.add(new Double(d_OutgoingByteRate));
										measureArrayList.add(new Double(d_ProduceThrottleTimeAvg));
										measureArrayList.add(new Double(d_ReauthenticationLatencyAvg));
										measureArrayList.add(new Double(d_RecordErrorRate));
										measureArrayList.add(new Double(d_RecordQueueTimeavg));
										measureArrayList.add(new Double(d_RecordRetryRate));
										measureArrayList.add(new Double(d_RecordSendRate));
										measureArrayList.add(new Double(d_RecordSizeAvg));
										measureArrayList.add(new Double(d_RecordsPerRequestAvg));
										measureArrayList.add(new Double(d_RequestLatencyAvg));
										measureArrayList.add(new Double(d_RequestRate));
										measureArrayList.add(new Double(d_RequestSizeavg));
										measureArrayList.add(new Double(d_RequestsInFlight));
										measureArrayList.add(new Double(d_ResponseRate));
										measureArrayList.add(new Double(d_SelectRate));
										
							       }/*end of if(measureHT_CALS)*/								
							       // Stores the list under the current outer key, so the returned
							       // table has one entry per outer key of mbHT.
							       kafkaConsumer.put(key, measureArrayList);										
							
			   				 }/*end of while(keyEnum)*/	
		                 }/*end of if(keyEnum)*/
				}else{
					printOut(methodName+" Mbean data is null or not available ,So returning Null ");					
				}/*end of if (mbHT is null ?) */
	   		// Prints only the list built for the last outer key handled, or an empty list when
	   		// mbHT was null or empty.
	   		printOut(methodName+"Collected Mbean data :"+measureArrayList);
	   		
        return kafkaConsumer;
	}/*end of collectMBeanData()*/
	
	
	/**
	 * Builds the test from command-line options and runs one pass with debug true, so measures are
	 * printed but not reported.
	 */
	public static void main(String[] args) {
	
		KafkaProduceTest pdtest=new KafkaProduceTest(args);
		Hashtable params =new Hashtable();
		pdtest.debugComputeMeasures(params, true);
		
	}/*end of Main()*/	
	
}/*end of class*/

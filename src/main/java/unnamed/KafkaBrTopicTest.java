/*
 * Reads Kafka broker topic metrics (the kafka.server BrokerTopicMetrics MBeans) and turns them
 * into per-interval differences that it passes on as measures. debugComputeMeasures gets a table
 * of MBean name to string value from getBrokerTopicQMeasures and hands it to collectMBeanData.
 * That method maps the 18 known names to fixed positions, converts the byte-based ones to MB with
 * getCalculatedSize, and compares each value with the previous sample held in prevList through
 * getDiffValue. prevList is the only state kept between runs, so successive calls must go to the
 * same instance. main runs one pass in test mode, which prints the results without adding them as
 * measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KafkaBrTopicTest extends KafkaBase {
	
	/**
	 * Holds the previous sample's 18 values in the same positions as the output list, with byte
	 * metrics in their MB form and counters as read. It stays empty until the first run that has
	 * data and is replaced as a whole on each such run.
	 */
	ArrayList prevList = new ArrayList();
 	public KafkaBrTopicTest(String[] args) {
		super(args);
	}

	/**
	 * Passes the inherited params field, not the table argument, with testData false, so the
	 * results can reach addNewMeasure.
	 */
	@Override
	public void computeMeasures(Hashtable table) {
        debugComputeMeasures(params,false);
    }

	/**
	 * With testData true the computed list is only printed; otherwise it goes to addNewMeasure,
	 * but only when isArrayListNull reports data. The param argument is not read here.
	 */
	public void debugComputeMeasures(Hashtable param,boolean testData) {
		
		String methodName = methodNameTemplate("debugComputeMeasures");
		
		ArrayList dataTobeStoredMain = new ArrayList();
		Hashtable brokerTopicValueHT = new Hashtable();
		
		brokerTopicValueHT = getBrokerTopicQMeasures();
		
		printOut(methodName + "brokerTopicValueHT:" +brokerTopicValueHT);
		
		ArrayList measureArrayList = collectMBeanData(brokerTopicValueHT);
		printOut(methodName +"BrokerTopic measureArrayList:" +measureArrayList);
		if(!isArrayListNull(measureArrayList)){
			
			if(!testData)addNewMeasure(measureArrayList);
			printOut( methodName+" MeasureArrayList :" +measureArrayList);
		}else{
			printOut(methodName+" Measures for the QpidAuthenticationProvider test is null or not available");
		}	
	}
	
	/**
	 * Returns 18 differences in a fixed order, or an empty list when value holds nothing. That
	 * order is the column order addNewMeasure receives, and it matches the positions used in
	 * prevList.
	 */
	public ArrayList collectMBeanData(Hashtable value){
		
		String methodName = methodNameTemplate("collectMBeanData");
		
		String DataIn="";
		String TotalProduceRequests="";
		String MessagesIn="";
		String InvalidMessageCrcRecords="";
		String FailedFetchRequests="";
		String ReplicationDataOut="";
		String FailedProduceRequests="";
		String ReplicationDataIn="";
		String InvalidOffsetRecords="";
		String DataOut="";
		String FetchMessageConversions="";
		String DataRejected="";
		String NoKeyCompactedTopicRecords="";
		String ProduceMessageConversions="";
		String ReassignmentDataOut="";
		String TotalFetchRequests="";
		String ReassignmentDataIn="";
		String InvalidMagicNumberRecords="";
		
		// Every previous and difference variable starts at -5, the same value given to NaN
		// readings below, so on a first run getDiffValue receives -5 as the previous value.
		double prevDataIn					= -5;
		double prevTotalProduceRequests		= -5;
		double prevMessagesIn				= -5;
		double prevInvalidMessageCrcRecords	= -5;
		double prevFailedFetchRequests		= -5;
		double prevReplicationDataOut		= -5;
		double prevFailedProduceRequests	= -5;
		double prevReplicationDataIn		= -5;
		double prevInvalidOffsetRecords		= -5;
		double prevDataOut					= -5;
		double prevFetchMessageConversions	= -5;
		double prevDataRejected				= -5;
		double prevNoKeyCompactedTopic		= -5;
		double prevProduceMessageConv		= -5;
		double prevReassignmentDataOut		= -5;
		double prevTotalFetchRequests		= -5;
		double prevReassignmentDataIn		= -5;
		double prevInvalidMagicNumbRecords	= -5;
		
		double DataInDiff					= -5;
		double TotalProduceRequestsDiff		= -5;
		double MessagesInDiff				= -5;
		double InvalidMessageCrcRecordsDiff	= -5;
		double FailedFetchRequestsDiff		= -5;
		double ReplicationDataOutDiff		= -5;
		double FailedProduceRequestsDiff	= -5;
		double ReplicationDataInDiff		= -5;
		double InvalidOffsetRecordsDiff		= -5;
		double DataOutDiff					= -5;
		double FetchMessageConversionsDiff	= -5;
		double DataRejectedDiff				= -5;
		double NoKeyCompactedTopicDiff		= -5;
		double ProduceMessageConvDiff		= -5;
		double ReassignmentDataOutDiff		= -5;
		double TotalFetchRequestsDiff		= -5;
		double ReassignmentDataInDiff		= -5;
		double InvalidMagicNumbRecordsDiff	= -5;

		// Previous values are loaded only when prevList holds data from an earlier run; otherwise
		// each one stays at -5.
		if(prevList != null && !prevList.isEmpty()){
			
			if(prevList.size() >= 17){
			prevDataIn                   =(Double)prevList.get(0);
			prevTotalProduceRequests     =(Double)prevList.get(1);
			prevMessagesIn               =(Double)prevList.get(2);
			prevInvalidMessageCrcRecords =(Double)prevList.get(3);
			prevFailedFetchRequests      =(Double)prevList.get(4);
			prevReplicationDataOut       =(Double)prevList.get(5);
			prevFailedProduceRequests    =(Double)prevList.get(6);
			prevReplicationDataIn        =(Double)prevList.get(7);
			prevInvalidOffsetRecords     =(Double)prevList.get(8);
			prevDataOut                  =(Double)prevList.get(9);
			prevFetchMessageConversions  =(Double)prevList.get(10);
			prevDataRejected             =(Double)prevList.get(11);
			prevNoKeyCompactedTopic      =(Double)prevList.get(12);
			prevProduceMessageConv       =(Double)prevList.get(13);
			prevReassignmentDataOut      =(Double)prevList.get(14);
			prevTotalFetchRequests       =(Double)prevList.get(15);
			prevReassignmentDataIn       =(Double)prevList.get(16);
			prevInvalidMagicNumbRecords  =(Double)prevList.get(17);
			}
		}
		
		ArrayList dataTobeStoredMain = new ArrayList();

		if(!isHashtableNull(value)){
							
			Enumeration hashtableKeys=value.keys();
			if(hashtableKeys!=null){
				if(hashtableKeys.hasMoreElements()){
					while(hashtableKeys!=null&&hashtableKeys.hasMoreElements()){
						// Keys are matched case-insensitively against the full MBean object names,
						// and unmatched keys are ignored. A metric absent from the table stays an
						// empty string when it reaches convertToDouble.
						String key =""+hashtableKeys.nextElement();
						String valueCl =(String)value.get(key);
									
						// A NaN reading is replaced by "-5" before it is assigned to its metric.
						if(valueCl.equalsIgnoreCase("NaN")){
							
							valueCl = "-5";

						}
						
						if (key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=BytesInPerSec")){ 

							DataIn = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=TotalProduceRequestsPerSec")){ 

							TotalProduceRequests = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=MessagesInPerSec")){

							MessagesIn = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=InvalidMessageCrcRecordsPerSec")){

							InvalidMessageCrcRecords = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=FailedFetchRequestsPerSec")){ 
						
							FailedFetchRequests = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=ReplicationBytesOutPerSec")){ 

							ReplicationDataOut = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=FailedProduceRequestsPerSec")){

							FailedProduceRequests = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=ReplicationBytesInPerSec")){

							ReplicationDataIn = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=InvalidOffsetOrSequenceRecordsPerSec")){
	
							InvalidOffsetRecords = valueCl;
	
						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=BytesOutPerSec")){ 

							DataOut = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=FetchMessageConversionsPerSec")){ 

							FetchMessageConversions = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=BytesRejectedPerSec")){ 

							DataRejected = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=NoKeyCompactedTopicRecordsPerSec")){ 

							NoKeyCompactedTopicRecords = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=ProduceMessageConversionsPerSec")){

							ProduceMessageConversions = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=ReassignmentBytesOutPerSec")){  

							ReassignmentDataOut = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=TotalFetchRequestsPerSec")){ 

							TotalFetchRequests = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=ReassignmentBytesInPerSec")){ 

							ReassignmentDataIn = valueCl;

						}else if(key.equalsIgnoreCase("kafka.server:type=BrokerTopicMetrics,name=InvalidMagicNumberRecordsPerSec")){ 

							InvalidMagicNumberRecords = valueCl;

						}
	
					}
				}
			}
			
			// With deep_debug on, prints the strings before conversion, which shows whether a
			// metric was absent (empty) or arrived as NaN ("-5").
			if(deep_debug){
				printOut( methodName+"DataIn                    :" + DataIn);
				printOut( methodName+"TotalProduceRequests      :" + TotalProduceRequests);
				printOut( methodName+"MessagesIn                :" + MessagesIn);
				printOut( methodName+"InvalidMessageCrcRecords  :" + InvalidMessageCrcRecords);
				printOut( methodName+"FailedFetchRequests       :" + FailedFetchRequests);
				printOut( methodName+"ReplicationDataOut        :" + ReplicationDataOut);
				printOut( methodName+"FailedProduceRequests     :" + FailedProduceRequests);
				printOut( methodName+"ReplicationDataIn         :" + ReplicationDataIn);
				printOut( methodName+"InvalidOffsetRecords      :" + InvalidOffsetRecords);
				printOut( methodName+"DataOut                   :" + DataOut);
				printOut( methodName+"FetchMessageConversions   :" + FetchMessageConversions);
				printOut( methodName+"DataRejected              :" + DataRejected);
				printOut( methodName+"NoKeyCompactedTopicRecords:" + NoKeyCompactedTopicRecords);
				printOut( methodName+"ProduceMessageConversions :" + ProduceMessageConversions);
				printOut( methodName+"ReassignmentDataOut       :" + ReassignmentDataOut);
				printOut( methodName+"TotalFetchRequests        :" + TotalFetchRequests);
				printOut( methodName+"ReassignmentDataIn        :" + ReassignmentDataIn);
				printOut( methodName+"InvalidMagicNumberRecords :" + InvalidMagicNumberRecords);
			}
			
			// These are the current readings as numbers, still in their source units.
			double dblDataIn					= convertToDouble(DataIn);
			double dblTotalProduceRequests		= convertToDouble(TotalProduceRequests);
			double dblMessagesIn				= convertToDouble(MessagesIn);
			double dblInvalidMessageCrcRecords	= convertToDouble(InvalidMessageCrcRecords);
			double dblFailedFetchRequests		= convertToDouble(FailedFetchRequests);
			double dblReplicationDataOut		= convertToDouble(ReplicationDataOut);
			double dblFailedProduceRequests		= convertToDouble(FailedProduceRequests);
			double dblReplicationDataIn			= convertToDouble(ReplicationDataIn);
			double dblInvalidOffsetRecords		= convertToDouble(InvalidOffsetRecords);
			double dblDataOut					= convertToDouble(DataOut);
			double dblFetchMessageConversions	= convertToDouble(FetchMessageConversions);
			double dblDataRejected				= convertToDouble(DataRejected);
			double dblNoKeyCompactedTopic		= convertToDouble(NoKeyCompactedTopicRecords);
			double dblProduceMessageConv		= convertToDouble(ProduceMessageConversions);
			double dblReassignmentDataOut		= convertToDouble(ReassignmentDataOut);
			double dblTotalFetchRequests		= convertToDouble(TotalFetchRequests);
			double dblReassignmentDataIn		= convertToDouble(ReassignmentDataIn);
			double dblInvalidMagicNumbRecords	= convertToDouble(InvalidMagicNumberRecords);
			
			// Only the seven byte-based metrics are converted from byte to MB; the others are
			// compared in their raw units. The converted value is also what goes into prevList, so
			// each difference compares values in the same unit.
			double CalDataIn					= getCalculatedSize(dblDataIn, "byte", "MB");
			double CalReplicationDataOut		= getCalculatedSize(dblReplicationDataOut, "byte", "MB");
			double CalReplicationDataIn			= getCalculatedSize(dblReplicationDataIn, "byte", "MB");
			double CalDataOut					= getCalculatedSize(dblDataOut, "byte", "MB");
			double CalDataRejected				= getCalculatedSize(dblDataRejected, "byte", "MB");
			double CalReassignmentDataOut		= getCalculatedSize(dblReassignmentDataOut, "byte", "MB");
			double CalReassignmentDataIn		= getCalculatedSize(dblReassignmentDataIn, "byte", "MB");
			
			// Each call passes the previous value first and the current value second, with true as
			// the third argument in every case.
			DataInDiff					= getDiffValue(prevDataIn,CalDataIn,true);
			TotalProduceRequestsDiff	= getDiffValue(prevTotalProduceRequests,dblTotalProduceRequests,true);
			MessagesInDiff				= getDiffValue(prevMessagesIn,dblMessagesIn,true);
			InvalidMessageCrcRecordsDiff= getDiffValue(prevInvalidMessageCrcRecords,dblInvalidMessageCrcRecords,true);
			FailedFetchRequestsDiff		= getDiffValue(prevFailedFetchRequests,dblFailedFetchRequests,true);
			ReplicationDataOutDiff		= getDiffValue(prevReplicationDataOut,CalReplicationDataOut,true);
			FailedProduceRequestsDiff	= getDiffValue(prevFailedProduceRequests,dblFailedProduceRequests,true);
			ReplicationDataInDiff		= getDiffValue(prevReplicationDataIn,CalReplicationDataIn,true);
			InvalidOffsetRecordsDiff	= getDiffValue(prevInvalidOffsetRecords,dblInvalidOffsetRecords,true);
			DataOutDiff					= getDiffValue(prevDataOut,CalDataOut,true);
			FetchMessageConversionsDiff	= getDiffValue(prevFetchMessageConversions,dblFetchMessageConversions,true);
			DataRejectedDiff			= getDiffValue(prevDataRejected,CalDataRejected,true);
			NoKeyCompactedTopicDiff		= getDiffValue(prevNoKeyCompactedTopic,dblNoKeyCompactedTopic,true);
			ProduceMessageConvDiff		= getDiffValue(prevProduceMessageConv,dblProduceMessageConv,true);
			ReassignmentDataOutDiff		= getDiffValue(prevReassignmentDataOut,CalReassignmentDataOut,true);
			TotalFetchRequestsDiff		= getDiffValue(prevTotalFetchRequests,dblTotalFetchRequests,true);
			ReassignmentDataInDiff		= getDiffValue(prevReassignmentDataIn,CalReassignmentDataIn,true);
			InvalidMagicNumbRecordsDiff	= getDiffValue(prevInvalidMagicNumbRecords,dblInvalidMagicNumbRecords,true);

			// The order of these adds sets each metric's output position; it must match the
			// indices read from and written to prevList, or a difference would land in the wrong
			// column.
			dataTobeStoredMain.add(new Double(DataInDiff));
			dataTobeStoredMain.add(new Double(TotalProduceRequestsDiff));
			dataTobeStoredMain.add(new Double(MessagesInDiff));
			dataTobeStoredMain.add(new Double(InvalidMessageCrcRecordsDiff));
			dataTobeStoredMain.add(new Double(FailedFetchRequestsDiff));
			dataTobeStoredMain.add(new Double(ReplicationDataOutDiff));
			dataTobeStoredMain.add(new Double(FailedProduceRequestsDiff));
			dataTobeStoredMain.add(new Double(ReplicationDataInDiff));
			dataTobeStoredMain.add(new Double(InvalidOffsetRecordsDiff));
			dataTobeStoredMain.add(new Double(DataOutDiff));
			dataTobeStoredMain.add(new Double(FetchMessageConversionsDiff));
			dataTobeStoredMain.add(new Double(DataRejectedDiff));
			dataTobeStoredMain.add(new Double(NoKeyCompactedTopicDiff));
			dataTobeStoredMain.add(new Double(ProduceMessageConvDiff));
			dataTobeStoredMain.add(new Double(ReassignmentDataOutDiff));
			dataTobeStoredMain.add(new Double(TotalFetchRequestsDiff));
			dataTobeStoredMain.add(new Double(ReassignmentDataInDiff));
			dataTobeStoredMain.add(new Double(InvalidMagicNumbRecordsDiff));		

			// prevList is rebuilt only on this branch, using explicit indices 0 to 17 that mirror
			// the reads at the top.
			prevList =new ArrayList();
			prevList.add(0,new Double(CalDataIn));
			prevList.add(1,new Double(dblTotalProduceRequests));
			prevList.add(2,new Double(dblMessagesIn));
			prevList.add(3,new Double(dblInvalidMessageCrcRecords));
			prevList.add(4,new Double(dblFailedFetchRequests));
			prevList.add(5,new Double(CalReplicationDataOut));
			prevList.add(6,new Double(dblFailedProduceRequests));
			prevList.add(7,new Double(CalReplicationDataIn));
			prevList.add(8,new Double(dblInvalidOffsetRecords));
			prevList.add(9,new Double(CalDataOut));
			prevList.add(10,new Double(dblFetchMessageConversions));
			prevList.add(11,new Double(CalDataRejected));
			prevList.add(12,new Double(dblNoKeyCompactedTopic));
			prevList.add(13,new Double(dblProduceMessageConv));
			prevList.add(14,new Double(CalReassignmentDataOut));
			prevList.add(15,new Double(dblTotalFetchRequests));	
			prevList.add(16,new Double(CalReassignmentDataIn));
			prevList.add(17,new Double(dblInvalidMagicNumbRecords));
		
		}else{
			// On this path nothing is added, so the caller gets an empty list and prevList keeps
			// the older sample for the next run.
			printOut(methodName+" Mbean data is null or not available ,So returning Null ");
		}
		
		printOut( methodName+"Collected Mbean data :" +dataTobeStoredMain);
		return  dataTobeStoredMain;		
	}
	
	/**
	 * Builds the test from the command-line arguments and runs one pass with testData true, so the
	 * result is printed but not added as measures.
	 */
	public static void main(String[] args) {
		
		KafkaBrTopicTest metricObj=new KafkaBrTopicTest(args); 
		metricObj.debugComputeMeasures(new Hashtable(),true);
    	
	}	
}

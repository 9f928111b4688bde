/*
 * Reports MongoDB thread state counts and thread yield figures from the "thread-state" and
 * "thread-yield" lists the base class gathers. On the first call that has both version and
 * storageEngine, it parses the server version once and caches the engine type. Servers below 4.0
 * and engines other than wiredTiger get no measures and only a throttled INFO log. The five
 * current values are kept in prevMetricsList, and each later call reports their change; the first
 * reporting call gives measureCount values of -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoThreadTest extends MongoDbBaseTest{
	/**
	 * Stays true until version and storageEngine are present and the version parses, so the check
	 * repeats on every call until then.
	 */
	private boolean isFirstTime = true;
	private String engineType = "";
	private double versionNumber =1.0;
	private int msgLogCounter =0;
	private ArrayList prevMetricsList = new ArrayList();

	public MongoThreadTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		System.out.println(entity+" measureCount :"+measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measures) {
		try {
			collectMetrics();
			Hashtable threadHash = getData();
			System.out.println(entity+" threadHash :"+threadHash);
			if(threadHash == null || threadHash.size() == 0){
				return;
			}
			if(isFirstTime){
				if(!threadHash.containsKey("version") || !threadHash.containsKey("storageEngine")){
					isFirstTime = true;
					return;
				}
		 	       String storageEngine = "";
		 	       String versionVal = (String)threadHash.get("version");
			       engineType = (String)threadHash.get("storageEngine");
			       if(versionVal != null && versionVal.length() >0){
		 		// Keeps the text before the last dot: "4.2.1" becomes "4.2", which parses to 4.2.
		 		String tempVal = versionVal.substring(0, versionVal.lastIndexOf("."));
		 		try{
					versionNumber = Double.parseDouble(tempVal);
		 		}catch(Exception e){
					isFirstTime = true;
					return;
		 		}
		 	      }
		 	      isFirstTime = false;
			}
			if(versionNumber < 4.0){
	                      // Logs on the first call and then on every fourth call, since the
	                      // counter resets to 0 after each log.
	                      if(msgLogCounter > 3 || msgLogCounter==0){
	                  	    logToErrorFile("INFO :", entity + " support from Mongo Database version 4.0 onwards ","targetHost:"+targetHost+" reportingName :"+reportingName);
	                            msgLogCounter =0;

				}
				msgLogCounter++;
				return;
			}
			// The cached engine name is compared without regard to case.
			if(!engineType.equalsIgnoreCase("wiredTiger")){
				if(msgLogCounter > 3 || msgLogCounter==0){
	   			   logToErrorFile("INFO :",entity + " support wiredTiger storage engine type Mongo Database version 3.2 onwards ",targetHost);
	                           msgLogCounter =0;
				}
				msgLogCounter++;
				return;
			}
			ArrayList threadStatelist = (ArrayList)threadHash.get("thread-state");
			System.out.println(entity+" threadStatelist :"+threadStatelist);
			ArrayList threadYieldlist = (ArrayList)threadHash.get("thread-yield");
			System.out.println(entity+" threadYieldlist :"+threadYieldlist);

			double thread_0 = 0.0;
	                double thread_1 = 0.0;
	                double thread_2 = 0.0;
	                double threadYield_0=0.0;
			double threadYield_1=0.0;
			// A non-empty state list must hold at least three entries and a non-empty yield list
			// at least two, or get throws and the outer catch drops this call.
			if( threadStatelist != null && threadStatelist.size() > 0 ){
			   thread_0 = getDoubleValue((String)threadStatelist.get(0));
			   thread_1 = getDoubleValue((String)threadStatelist.get(1));
			   thread_2 = getDoubleValue((String)threadStatelist.get(2));
			}
			if(  threadYieldlist != null && threadYieldlist.size() > 0 ){
			   threadYield_0 = getDoubleValue((String)threadYieldlist.get(0));
			   threadYield_1 = getDoubleValue((String)threadYieldlist.get(1));
			}
				System.out.println(entity+" threadStatelist :"+threadStatelist);
				System.out.println(entity+" threadYieldlist :"+threadYieldlist);
			        double threadYield0 = 0.0;
		                double threadYield1 = 0.0;
			        // Yield values are divided by 1,000,000 before they are stored, so their diffs
			        // are in those units.
			        threadYield0 =(double)threadYield_0/1000000;
				threadYield1 =(double)threadYield_1/1000000;
				ArrayList currMetricsList = new ArrayList();
				currMetricsList.add(new Double(thread_0));
				currMetricsList.add(new Double(thread_1));
				currMetricsList.add(new Double(thread_2));
				currMetricsList.add(new Double(threadYield0));
				currMetricsList.add(new Double(threadYield1));
				System.out.println(entity+" currMetricsList ::"+currMetricsList);	
				System.out.println(entity+" prevMetricsList ::"+prevMetricsList);
				if( currMetricsList!= null && currMetricsList.size() > 0 ) {
					if(prevMetricsList != null && prevMetricsList.size() > 0 ){
						double diff1= -5.0;
				      		double diff2 = -5.0;
						double diff3 = -5.0;
						double diff4 = -5.0;
						double diff5 = -5.0;
						double prevval1 = 0.0;
						double prevval2 = 0.0;
		 				double prevval3 = 0.0;
						double prevval4 = 0.0; 
						double prevval5 = 0.0;
		 				// Null entries read as 0.0 through getDoubleVal.
		 				prevval1 = getDoubleVal((Double)prevMetricsList.get(0));
		 				prevval2 = getDoubleVal((Double)prevMetricsList.get(1));
		 				prevval3 = getDoubleVal((Double)prevMetricsList.get(2));
		 				prevval4 = getDoubleVal((Double)prevMetricsList.get(3));
						prevval5 = getDoubleVal((Double)prevMetricsList.get(4));
						diff1= getDiff(thread_0,prevval1);
						diff2= getDiff(thread_1,prevval2);
                				diff3 = getDiff(thread_2,prevval3);
						diff4 = getDiff(threadYield0,prevval4);
						diff5 = getDiff(threadYield1,prevval5);
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(diff1));
						measureList.add(new Double(diff2));
						measureList.add(new Double(diff3));
						measureList.add(new Double(diff4));
						measureList.add(new Double(diff5));
						System.out.println(entity+" measureList :"+measureList);	
						addNewMeasure(measureList);
					} else {
						ArrayList list = new ArrayList();
		 				// One -5.0 per configured measure marks the first call, which has no
		 				// baseline.
		 				for(int i = 0; i< measureCount; i++) {
							list.add(new Double(-5.0));
		 				}
		 				addNewMeasure(list);
		 			}
				}
				// Stored even on the first call, so the next call can report differences.
				prevMetricsList=currMetricsList;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public double getDoubleVal(Double doubleObj){
		double value =0.0;
		if(doubleObj != null){
			value = doubleObj.doubleValue();
		}
		return value;
	}
	/**
	 * Returns -5.0 for a null or unparsable string; that value then makes getDiff return -5.0
	 * against it.
	 */
	private double getDoubleValue(String value){
		   double returnVal = -5.0;
		   try{
			 returnVal = Double.parseDouble(value);
		   } catch (Exception e){
			 e.printStackTrace();
		   }
		   return returnVal;
	}
	/**
	 * A plain difference, not divided by elapsed time: 10 then 14 gives 4.0, while 10 then 8 gives
	 * -5.0, and so does any negative previous value.
	 */
	public double getDiff(double currentVal, double prevVal) {
		double measure = -5.0;
    		if (prevVal >=0  && currentVal >= prevVal){
       			measure = currentVal-prevVal;
    		}
		return measure;
	}
	
 	public static void main(String[] args) {
	       MongoThreadTest mongoDBMetricsTest = new MongoThreadTest(args);
	       mongoDBMetricsTest.computeMeasures(new Hashtable());
	}
}

/*
 * Turns the per-key bitmap statistics from getBitMapInfo into ten measures per key, covering
 * counts, Apdex score, average time, loads per minute and percentages. computeMeasures also stores
 * each key's "DD" row list in ddBitMapHT, which MRUMBitMapTest_DD reads under the same key
 * together with topDDBitmapCount. freeTest swaps in an empty map between runs.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MRUMBitMapTest extends EgMobileRUMBase {
	
	/**
	 * Must equal the number of values added to measuresList for each key, which is ten here.
	 */
	private int measureCount = 10;
	public  HashMap ddBitMapHT = new HashMap();
	public  String topDDBitmapCount="";


	DecimalFormat formatter = new DecimalFormat("#.##");

	public MRUMBitMapTest(String[] args)  {
		super(args);
		setMeasureCount(measureCount);		
		// Copies the inherited topNDDCount, which MRUMBitMapTest_DD parses as its row limit per
		// key.
		topDDBitmapCount = topNDDCount;
	}

	@Override
	public void freeTest()
	{
		ddBitMapHT = new HashMap();
	}
	
	@Override
	public void computeMeasures(Hashtable paramList)
	 {
		
		try{
			computeValues();
		} catch (Exception e){
			e.printStackTrace();
		}
		long mPeriod = measurePeriod;
	        
		// Periods under one minute are raised to 60000 ms so the minute count below is at least 1;
		// for example, 300000 ms gives 5.
		if (mPeriod < 60000){
			mPeriod = 60000;
		}
		long mPeriodInMins = (long)(mPeriod / 1000 / 60);
	
		ArrayList measuresList = new ArrayList();
		Map bitMapInfo = getBitMapInfo();
		
        if (bitMapInfo != null){
        	Set<String> keys = bitMapInfo.keySet();
			
			for(String key : keys)
			{
				if(key!=null && (key.equals("platform") || key.equals("instrumentationType"))) {
					continue;
				}
				
				Map ht = (Map) bitMapInfo.get(key);
			    ArrayList aList = (ArrayList) ht.get("DD");
				ddBitMapHT.put(key,aList);
				
				Integer totalCnt = (Integer) ht.get("views");
				Double totExecTime = (Double) ht.get("totalExecTime");
				Integer totalSatisfiedCnt = (Integer) ht.get("Satisfied");
				Integer totalToleratingCnt = (Integer) ht.get("Tolerating");
				Integer totalFrustratedCnt = (Integer) ht.get("Frustrated");
				Integer totalSlowImageCount = (Integer) ht.get("slowReqCnt");
				
				// -5 remains the Apdex value when the key has zero views.
				Double apdexScore = new Double(-5);

				//Apdex Score = (Satisfied + tolerated/2)/appViews
				if(totalCnt.doubleValue()!=0) {
					// For example, 6 satisfied, 4 tolerating and 10 views give (6 + 4/2) / 10 =
					// 0.8, which is then formatted to at most two decimals.
					double apdex = ((totalSatisfiedCnt.intValue()+totalToleratingCnt.intValue()/2)/totalCnt.doubleValue());
					apdexScore = getDoubleValue(formatter.format(apdex), apdexScore); 
				}

				
				// Long division of views by whole minutes: 12 views over 5 minutes gives 2, and 3
				// views gives 0, which the checks below raise to 1.
				double rpm = totalCnt.intValue()/mPeriodInMins;
				
				if(totalCnt.intValue() > 0 && rpm < 1){
					rpm = 1;
				}
				if(totalCnt.intValue() >= 1 && rpm == 0){
					rpm = 1;
				}
				
				double rpmRounded = Math.round(rpm);
				
				double unRoundSatisfied =  ((double)totalSatisfiedCnt.intValue()/(double)totalCnt.intValue())*100; 
				double satisfactionIndex = unRoundSatisfied;
			
				double slowImagePercent = (double)totalSlowImageCount.intValue()/(double)totalCnt.intValue()*100;
				// For example, a total of 1234.567 over 10 views is 123.4567; times 100 that
				// rounds to 12346, and dividing back gives 123.46.
				double avgExecTime = Math.round (totExecTime / totalCnt*100.0) / 100.0; //Round it to the 2nd Deci Place
				
				double avgBitMapsValue = totalSlowImageCount;
				
				
				//*****************Adding the Measures to Measure List
				measuresList = new ArrayList();
				
				
				// The order of these additions fixes which measure each value becomes.
				measuresList.add(new Double(totalCnt.intValue()));           //Actual Count of Images Loaded 
				measuresList.add(apdexScore);                                //Apdex Score 
				measuresList.add(avgExecTime);                               //Average Execution Time
				measuresList.add(rpmRounded);                                //Images Loaded Per Minute
				measuresList.add(satisfactionIndex);                         //Satisfactory Percentage
				measuresList.add(slowImagePercent);                          //Slow Images Percentage
				measuresList.add(avgBitMapsValue);                           //Total Slow Images
				measuresList.add(new Double(totalSatisfiedCnt.intValue()));   //Satisfy Count
				measuresList.add(new Double(totalToleratingCnt.intValue()));  //Tolerating Count
				measuresList.add(new Double(totalFrustratedCnt.intValue()));  //Frustrated Count
				
				addNewMeasure(key,measuresList);
			} // for ends
			
        }
	 }
	
	public static void main(String[] args){
		System.out.println("Hello World!");
		
	
}

}

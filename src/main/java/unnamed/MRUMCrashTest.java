/*
 * Produces two measures per crash key from getCrashInfo: the view count and a per-minute rate.
 * Each key's "DD" row list is kept in ddCrashHT for MRUMCrashTest_DD, which also reads
 * topDDCrashCount. freeTest replaces the map with an empty one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MRUMCrashTest extends EgMobileRUMBase {
	
	private int measureCount = 2;
	public  HashMap ddCrashHT= new HashMap();
	public  String topDDCrashCount="";

	

	public MRUMCrashTest(String[] args)  {
		super(args);
		setMeasureCount(measureCount);	
		topDDCrashCount = topNDDCount;
	}

	@Override
	public void freeTest()
	{
		ddCrashHT = new HashMap();
	}
	
	@Override
	public void computeMeasures(Hashtable paramList)
	 {
		
		try{
			computeValues();
		} catch (Exception e){
			e.printStackTrace();
		}
		long mPeriod =  measurePeriod;
	        
		// Clamped to one minute so that mPeriodInMins is never zero; 180000 ms gives 3.
		if (mPeriod < 60000L){
			mPeriod = 60000L;
		}
		long mPeriodInMins = mPeriod / 1000L / 60L;
        
		ArrayList measuresList = new ArrayList();
		Map crashInfo = getCrashInfo();
        
        if (crashInfo != null){
        	Set<String> keys = crashInfo.keySet();
			
			for(String key : keys)
			{
				if(key!=null && (key.equals("platform") || key.equals("instrumentationType"))) {
					continue;
				}
				
				System.out.println(key+"-->crashInfo.get(key) ::"+crashInfo.get(key));
				
				Map ht = (Map) crashInfo.get(key);
				ArrayList aList = (ArrayList) ht.get("DD");
				ddCrashHT.put(key,aList);
				
				Integer appViews = (Integer) ht.get("views");
				
				// Long division: 7 views over 3 minutes gives 2, and 2 views gives 0, which the
				// next checks lift to 1.
				double rpm = ((appViews.intValue() / mPeriodInMins));              // RPM or Request Per Min
				
				if(appViews.intValue() > 0 && rpm < 1){
					rpm = 1;
				}
				if(appViews.intValue() >= 1 && rpm == 0){
					rpm = 1;
				}
				
				rpm = Math.round(rpm);
				
				measuresList = new ArrayList();

				// Two values, in the order that the measureCount of 2 expects.
				measuresList.add(new Double(appViews.intValue()));
				measuresList.add(new Double(rpm));
			
				addNewMeasure(key,measuresList);
           
			}//for Ends
        }//if Ends
	 }
	
	public static void main(String[] args){
		System.out.println("Hello World!");
		
	
}

}

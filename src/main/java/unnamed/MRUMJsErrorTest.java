/*
 * Reports, for each key from getJSErrorInfo, how many views had errors and what percentage of all
 * views that is. Each key's DD rows go into ddJSHT for MRUMJsErrorTest_DD, and freeTest empties
 * that map. computeValues runs first, and any failure there is printed without stopping the
 * method.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MRUMJsErrorTest extends EgMobileRUMBase {

	private int measureCount = 2;
	
	/**
	 * Holds one list of detail rows per measure key, filled during computeMeasures.
	 */
	public  HashMap ddJSHT = new HashMap();
	public  String topDDCount = "";
	
	DecimalFormat formatter = new DecimalFormat("#.##");

	public MRUMJsErrorTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.topDDCount = this.topNDDCount;
	}

	/**
	 * This finally is where the measures are created from the raw data for the
	 * period and stored back in the hashtable where EgTest can retrieve it
	 */
	@Override
	public void computeMeasures(Hashtable  dataList) {

		try {
			computeValues();

		} catch (Exception e) {
			e.printStackTrace();
		}

		long mPeriod = this.measurePeriod;
		if (mPeriod < 60000) {
			mPeriod = 60000;
		}
		long minutes = (mPeriod / 1000 / 60);
		
		
		ArrayList measuresList = new ArrayList();

		Map jsInfo = getJSErrorInfo();
		
		if (jsInfo != null) {
		Set<String> keys = jsInfo.keySet();
			for (String key : keys) {
		
				if (key != null) {
					
					// Skipped keys produce neither measures nor detail rows.
					if (key.equals("platform") || key.equals("instrumentationType")) {
						continue;
					}
				}
		
				
				
				System.out.println(key +"-->jsInfo.get(key) ::"+jsInfo.get(key));
				
		 		Map ht = (Map) jsInfo.get(key);
		 		
		 		this.ddJSHT.put(key, (ArrayList) ht.get("DD"));
		 		Integer errorViews =  (Integer)  ht.get("views");
		 		Integer totalViews =  (Integer)  ht.get("total");
				

				
				double errorPercentage = 0.0;
				// The cast makes this floating-point division: 3 error views out of 60 total gives
				// 5.0.
				errorPercentage = (double) errorViews.intValue() / totalViews.intValue() * 100;

				// Build Measures array and Add to Test class
				measuresList = new ArrayList();
				// Two values match measureCount: the error view count, then the percentage.
				measuresList.add(new Double(errorViews.intValue()));
				measuresList.add(new Double(errorPercentage));
				
				//EntityName
				addNewMeasure(key, measuresList);
				
			}
	
	}
		
	} 
	
	@Override
	public void freeTest() {
		ddJSHT = new HashMap();
		
	}
}

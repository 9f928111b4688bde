/*
 * Reports per-row sensor measures for this test's reportingName. After collectMetrics runs, it
 * takes the list stored under reportingName in totalHash, reads its first element as a map from
 * row key to measure list, and passes each pair to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXPSSensorTest extends MLXEntitySensorBaseTest{
	
	public MLXPSSensorTest(String[] testDescriptor) {
		super(testDescriptor);
		// Uses the measure count held by the base class.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable htTable) {
		
		try {
			
			collectMetrics();
			
			ArrayList list  = (ArrayList)totalHash.get(reportingName);
			
			System.out.println(" ["+entity+"]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+(new Date()).toString()+" totalList::"+list);
		
			// No entry for reportingName means no measures this cycle.
			if(list == null || list.size() == 0)
				return;
			Hashtable ht = (Hashtable)list.get(0) ;	
			
			if(ht != null && ht.size() > 0)
			{
				Enumeration enum1 = ht.keys();
				
				while(enum1.hasMoreElements())
				{
					String key = (String)enum1.nextElement();
					
					ArrayList measureList = (ArrayList)ht.get(key);

					System.out.println("["+entity+"] key::"+key+" measureList::"+measureList);

					this.addNewMeasure(key , measureList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

/*
 * Reports fan sensor readings from the base-class poll. collectMetrics refreshes the cached tables
 * for this reportingName at most once per period, and each entry of the fan table becomes one
 * measure named by its full description.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXFanSensorTest extends MLXEntitySensorBaseTest
{
	
	public MLXFanSensorTest(String args[] )
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable prevTestData)
	{
	
		try
		{
			collectMetrics();
			ArrayList totalList = (ArrayList)totalHash.get(reportingName);
		System.out.println(" ["+entity+ "]reporting name:"+reportingName+ 
								" targetHost:::"+targetHost+
								"Current Time::"+new Date().toString()+
								" totalList::"+totalList);
		if(totalList == null || totalList.size() == 0) return;
		// Position 1 is the fan table in the list built by setMeasures.
		Hashtable measure = (Hashtable)totalList.get(1);
		if(measure != null && measure.size() > 0) {
			String key = null;
			Enumeration enum1 = measure.keys();
			while(enum1.hasMoreElements()) {
				key =(String)enum1.nextElement();
					ArrayList measureList = (ArrayList)measure.get(key);
					System.out.println("["+entity+"] key::"+key+ " measureList::"+measureList);
				addNewMeasure(key,measureList);
			}
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

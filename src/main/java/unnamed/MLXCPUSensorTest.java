/*
 * Reports CPU sensor readings from the shared base-class poll. computeMeasures calls
 * collectMetrics, which refreshes the cached tables for this reportingName at most once per
 * period, then adds one measure for each entry of the cached CPU table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXCPUSensorTest extends MLXEntitySensorBaseTest
{
	
	public MLXCPUSensorTest(String args[] )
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
			// Position 2 is the CPU table, following the order in which setMeasures adds its four
			// tables.
			Hashtable measure = (Hashtable)totalList.get(2);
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

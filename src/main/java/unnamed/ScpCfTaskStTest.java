/*
 * Reports task state per name. debugComputeMeasures reads the "hshTaskStList" table, sends each
 * list whose key ends in "_Task" to addNewMeasure under the name before the suffix, and keeps the
 * whole table in hshListDD. ScpCfTaskStTest_DD later reads detail rows from hshListDD, so it
 * depends on an earlier matching run of this method. If the table is null or no key matched, a
 * single -5 is sent without a descriptor.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfTaskStTest extends ScpCfAppBase
{
	

	/**
	 * Shared with ScpCfTaskStTest_DD. It keeps the last table that had a match, so a later run
	 * with no match leaves the older rows in place.
	 */
	Hashtable hshListDD = new Hashtable();

	public ScpCfTaskStTest(String [] args)
	{
		super(args);

		
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable htArgs)
	{
		debugComputeMeasures(htArgs, true);
	}

	public void debugComputeMeasures(Hashtable htArgs, boolean addMeasures)
	{
		try 
		{
			
			ArrayList alMetric = new ArrayList();
			ArrayList alResp = new ArrayList();
			Hashtable hshMetrics = this.getData("hshTaskStList");
			printOut("hshMetrics :" + hshMetrics);
			int iJvmStatus = 0;
			if (hshMetrics != null ) 
			{
				Enumeration keys = hshMetrics.keys();
				while(keys.hasMoreElements()) 
				{
					String key = (String)keys.nextElement();
					int lineSepIndexJQ = key.indexOf("_Task");
					// Detail keys such as "job1_Task_DD" fail this test and never become measures.
					boolean  metricForUrlAvailbility = key.endsWith("_Task"); 
					alMetric = new ArrayList();
					if(metricForUrlAvailbility) 
					{
						iJvmStatus = 1;
						String JvmName = key.substring(0,lineSepIndexJQ);
						printOut("Got data for java url availability " + key);
						alMetric = (ArrayList)hshMetrics.get(key);
						// keep the full table for the detailed diagnosis
						hshListDD = hshMetrics;
						printOut("Adding measures for "+JvmName+" : "+alMetric.toString());
						if(addMeasures) 
						{
							addNewMeasure(JvmName,alMetric);
							
						}
					}
					
				}
				
			}
			if(iJvmStatus == 0) 
			{
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alResp.add(new Double(-5));
				
				addNewMeasure(alResp);
			}
			
		} 
		catch (Exception e) 
		{
		   printOut("Exception in ScpCfTaskStTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in ScpCfTaskStTest computeMeasure method" + e.getMessage());
		}

	}

	

	public static void main(String s[])
	{
		for (int i = 0 ; i < s.length; i++)
		{
			if (s[i].equalsIgnoreCase("-password"))
			{
				s[i + 1] = EgCrypt.decrypt(s[i + 1]);
				break;
			}
		}
		ScpCfTaskStTest test = new ScpCfTaskStTest(s);
		test.debugComputeMeasures(new Hashtable(), false);

	}
}

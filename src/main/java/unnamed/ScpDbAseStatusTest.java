/*
 * Reports overall database status per instance. debugComputeMeasures reads the "hshDbMetrics"
 * table. For each key not ending in "_DD" whose text before "_sybase" contains the category
 * literal after its first character, it sends the key's list to addNewMeasure under that prefix.
 * The whole table is kept in hshListDD for ScpDbAseStatusTest_DD. A null table or no match sends a
 * single -5 without a descriptor.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpDbAseStatusTest extends ScpOtherAppBase
{
	

	Hashtable hshListDD = new Hashtable();

	public ScpDbAseStatusTest(String [] args)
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
			Hashtable hshMetrics = this.getData("hshDbMetrics");
			printOut("hshMetrics :" + hshMetrics);
			int iDbStatus = 0;
			if (hshMetrics != null ) 
			{
				Enumeration keys = hshMetrics.keys();
				while(keys.hasMoreElements()) 
				{
					String key = (String)keys.nextElement();
					int lineSepIndexJQ = key.indexOf("_sybase");
					String categoryValue = "";
					// Keys without "_sybase", or starting with it, leave categoryValue empty and
					// fail the test below. This also keeps the substring call there from receiving
					// -1.
					if(lineSepIndexJQ>0){
						categoryValue = key.substring(0,lineSepIndexJQ);
					}
					boolean  metricForUrlAvailbility = key.endsWith("_DD"); 
					alMetric = new ArrayList();
					// skip detailed diagnosis entries, take only Sybase ASE keys
					if(!metricForUrlAvailbility && categoryValue.indexOf("Sybase ASE") > 0) 
					{
						// Example: with C as the category literal, key "db1 C_sybase" gives prefix
						// "db1 C", where C sits at index 4, so it counts. Key "C_sybase" has C at
						// index 0 and is skipped.
						iDbStatus = 1;
						String JvmName = key.substring(0,lineSepIndexJQ);
						printOut("Got data for hana db overall status " + key);
						alMetric = (ArrayList)hshMetrics.get(key);
						hshListDD = hshMetrics;
						printOut("Adding measures for "+JvmName+" : "+alMetric.toString());
						if(addMeasures) 
						{
							addNewMeasure(JvmName,alMetric);
							
						}
					}
					
				}
				
			}
			if(iDbStatus == 0) 
			{
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alResp.add(new Double(-5));
				
				addNewMeasure(alResp);
			}
			
		} 
		catch (Exception e) 
		{
		   printOut("Exception in ScpDbAseStatusTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in ScpDbAseStatusTest computeMeasure method" + e.getMessage());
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
		ScpDbAseStatusTest test = new ScpDbAseStatusTest(s);
		test.debugComputeMeasures(new Hashtable(), false);

	}
}

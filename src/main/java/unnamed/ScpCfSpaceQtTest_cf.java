/*
 * Reports quota values per space. debugComputeMeasures reads the "getSpaceQuotas" table from the
 * base class and, for each key ending in "_SpaceQuotas", sends that key's list to addNewMeasure
 * with the text before the suffix as descriptor. computeMeasures adds measures, and main runs the
 * same pass with addMeasures false after decrypting the "-password" value in place. No fallback
 * value is sent when the table is null or no key matches.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfSpaceQtTest_cf extends ScpCfConfAppBase
{
	

	Hashtable hshListDD = new Hashtable();

	public ScpCfSpaceQtTest_cf(String [] args)
	{
		super(args);

		setConfigInfoTestFlag(true);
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
				Hashtable hshMetrics = this.getData("getSpaceQuotas");
			printOut("hshMetrics :" + hshMetrics);
			int iSpaceStatus = 0;
			if (hshMetrics != null ) 
			{
				Enumeration keys = hshMetrics.keys();
				while(keys.hasMoreElements()) 
				{
					String key = (String)keys.nextElement();
					int lineSepIndexJQ = key.indexOf("_SpaceQuotas");
					boolean  metricForUrlAvailbility = key.endsWith("_SpaceQuotas"); 
					alMetric = new ArrayList();
					if(metricForUrlAvailbility) 
					{
						iSpaceStatus = 1;
						// Example: key "dev_SpaceQuotas" gives index 3 and SpaceName "dev". The
						// endsWith check keeps the index from being -1, and since indexOf takes
						// the first occurrence, "a_SpaceQuotas_SpaceQuotas" yields "a".
						String SpaceName = key.substring(0,lineSepIndexJQ);
						printOut("Got data for java url availability " + key);
						alMetric = (ArrayList)hshMetrics.get(key);
						printOut("Adding measures for "+SpaceName+" : "+alMetric.toString());
						if(addMeasures) 
						{
							addNewMeasure(SpaceName,alMetric);
						}
					}
					
				}
			
				
			}
		} 
		catch (Exception e) 
		{
		   printOut("Exception in ScpCfSpaceQtTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in ScpCfSpaceQtTest computeMeasure method" + e.getMessage());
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
		ScpCfSpaceQtTest_cf test = new ScpCfSpaceQtTest_cf(s);
		test.debugComputeMeasures(new Hashtable(), false);

	}
}

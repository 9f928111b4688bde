/*
 * Reports organization usage. debugComputeMeasures reads the base class's "hshOrgSumList" table
 * and sends the list of each key ending in "Org" to addNewMeasure without a descriptor, recording
 * any match in iOrgStatus. If the table is null or nothing matched, a fallback list of two -5
 * values is sent instead. computeMeasures adds measures, while main decrypts the "-password" value
 * in place and runs the same pass with addMeasures false.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfOrgUsageTest extends ScpCfAppBase
{
	

	Hashtable hshListDD = new Hashtable();

	public ScpCfOrgUsageTest(String [] args)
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
			Hashtable hshMetrics = this.getData("hshOrgSumList");
			printOut("hshMetrics :" + hshMetrics);
			int iOrgStatus = 0;
			if (hshMetrics != null ) 
			{
				Enumeration keys = hshMetrics.keys();
				while(keys.hasMoreElements()) 
				{
					String key = (String)keys.nextElement();
					int lineSepIndexJQ = key.indexOf("Org");
					// Case-sensitive suffix test: "devOrg" matches, but "devorg" and "OrgA" do
					// not. Several matching keys each send their own list.
					boolean  metricForUrlAvailbility = key.endsWith("Org"); 
					alMetric = new ArrayList();
					if(metricForUrlAvailbility) 
					{
						iOrgStatus = 1;
						printOut("Got data for java url availability " + key);
						alMetric = (ArrayList)hshMetrics.get(key);
						printOut("Adding measures : "+alMetric.toString());
						if(addMeasures) 
						{
						    addNewMeasure(alMetric);
						}
					}
					
				}
				
			}
			// no matching key found: report -5 for both measures
			if(iOrgStatus == 0) 
			{
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alResp.add(new Double(-5));
				alResp.add(new Double(-5));
				// This is sent whatever addMeasures is. It is skipped when an exception leaves the
				// try block early.
				addNewMeasure(alResp);
			}
	   
		} 
		catch (Exception e) 
		{
		   printOut("Exception in ScpCfOrgUsageTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in ScpCfOrgUsageTest computeMeasure method" + e.getMessage());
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
		ScpCfOrgUsageTest test = new ScpCfOrgUsageTest(s);
		test.debugComputeMeasures(new Hashtable(), false);

	}
}

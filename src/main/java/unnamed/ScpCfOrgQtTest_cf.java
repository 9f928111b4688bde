/*
 * Reports organization quota values. debugComputeMeasures asks the base class for the
 * "getOrgQuotas" table, looks for the entry whose key equals "OrgQuotas" ignoring case, and passes
 * that list to addNewMeasure without a descriptor. computeMeasures is the path that adds measures.
 * main decrypts the value following "-password" in place, then runs the same method with
 * addMeasures false, so results are only printed. A null table or no matching key reports nothing.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfOrgQtTest_cf extends ScpCfConfAppBase
{
	

	Hashtable hshListDD = new Hashtable();

	public ScpCfOrgQtTest_cf(String [] args)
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
			Hashtable hshMetrics = this.getData("getOrgQuotas");
			printOut("hshMetrics :" + hshMetrics);
			int iOrgStatus = 0;
			if (hshMetrics != null ) 
			{
				Enumeration keys = hshMetrics.keys();
				while(keys.hasMoreElements()) 
				{
					String key = (String)keys.nextElement();
					int lineSepIndexJQ = key.indexOf("OrgQuotas");
					// Exact match only: "OrgQuotas" or "orgquotas" qualify, while "XOrgQuotas"
					// does not, even though indexOf finds the text in it.
					boolean  metricForUrlAvailbility = key.equalsIgnoreCase("OrgQuotas"); 
					alMetric = new ArrayList();
					if(metricForUrlAvailbility) 
					{
						iOrgStatus = 1;
						printOut("Got data for java url availability " + key);
						alMetric = (ArrayList)hshMetrics.get(key);
						printOut("Adding measures for non info : "+alMetric.toString());
						if(addMeasures) 
						{
						    addNewMeasure(alMetric);
						}
					}
					
				}
				
			}
		} 
		catch (Exception e) 
		{
		   printOut("Exception in ScpCfOrgQtTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in ScpCfOrgQtTest computeMeasure method" + e.getMessage());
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
		ScpCfOrgQtTest_cf test = new ScpCfOrgQtTest_cf(s);
		test.debugComputeMeasures(new Hashtable(), false);

	}
}

/*
 * Passes the list of each key ending in "_ALL" from getData("hshAppStatisticsList") unchanged to
 * addNewMeasure, under the prefix before the first "_ALL". The constructor sets the config-info
 * flag before the measure count. No summary or fallback row is built, so a null table, or one
 * without such keys, adds nothing.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppStatTest_cf extends ScpCfConfAppBase
{
	Hashtable hshListDD = new Hashtable();

	public ScpCfAppStatTest_cf(String[] args)
	{
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshMetricsFromProp)
	{
		debugComputeMeasures(hshMetricsFromProp, true);
	}

	public void debugComputeMeasures(Hashtable hshMetricsFromProp, boolean bAddMeasures)
	{
		try
		{
			ArrayList aryMeasures = new ArrayList();
			ArrayList aryMeasuresZero = new ArrayList();
			int iMeasure_flag = 0;
			Hashtable hshMetrics = getData("hshAppStatisticsList");
			printOut("hshMetrics :" + hshMetrics);

			if (hshMetrics != null)
			{
				Enumeration enu = hshMetrics.keys();

				while (enu.hasMoreElements())
				{
					String key = (String) enu.nextElement();
					// "web_ALL" gives prefix "web"; keys not ending in "_ALL" are skipped, and an
					// exception stops the remaining keys.
					int start2 = key.indexOf("_ALL");
					boolean aryHttpskey = key.endsWith("_ALL");
					ArrayList aryMeasuresValue = new ArrayList();
					if (aryHttpskey)
					{
						iMeasure_flag = 1;
						String sHttpUrl = key.substring(0, start2);
						printOut("Got data for java url availability " + key);
						aryMeasuresValue = (ArrayList) hshMetrics.get(key);
						printOut("Adding measures for " + sHttpUrl + " : " + aryMeasuresValue.toString());
						if (bAddMeasures)
							addNewMeasure(sHttpUrl, aryMeasuresValue);
					}
				}
			}
		}
		catch (Exception e)
		{
			printOut("Exception in ScpCfAppStatTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in ScpCfAppStatTest computeMeasure method" + e.getMessage());
		}
	}

	/**
	 * Runs once with an empty table and false after decrypting any "-password" value in place, so
	 * rows are passed to printOut but not added.
	 */
	public static void main(String[] args)
	{
    	for (int i = 0;i<args.length;i++)
    		if(args[i].equalsIgnoreCase("-password"))
    		{
    			args[i+1] = EgCrypt.decrypt(args[i+1]);
    			break;
    		}
		ScpCfAppStatTest_cf s = new ScpCfAppStatTest_cf(args);
		s.debugComputeMeasures(new Hashtable(), false);
	}

}

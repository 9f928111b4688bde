/*
 * Reports one measure row per key ending in "_ALL" from getData("hshAppStatisticsList"), plus a
 * "Summary" row. The Summary holds the sums of the first three values across those rows. Each
 * key's list is passed to addNewMeasure unchanged under the key's prefix. When the table is null
 * or has no "_ALL" key, a three-value row of -5 is added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppStatTest extends ScpCfAppBase
{
	Hashtable hshListDD = new Hashtable();

  
    
	 public ScpCfAppStatTest(String[] args)
	    {
	        super(args);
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
	            Hashtable hshMetrics =getData("hshAppStatisticsList");
	            printOut("hshMetrics :" + hshMetrics);
	            if (hshMetrics != null)
	            {
	                Enumeration enu = hshMetrics.keys();
	                double index0 = 0;
	                double  index1=0;
	                double index2 = 0;
	                while (enu.hasMoreElements())
	                {
	                    String key = (String) enu.nextElement();
	                    int start = 0;
	                    // The prefix ends at the first "_ALL", so "web_ALL" gives "web" but
	                    // "x_ALL_ALL" gives "x"; keys not ending in "_ALL" are skipped.
	                    int start2=key.indexOf("_ALL");
	    	            boolean aryHttpskey = key.endsWith("_ALL");
	                    ArrayList aryMeasuresValue = new ArrayList();
	                    if (aryHttpskey)
	                    {
	                    	iMeasure_flag=1;
	                    	String sHttpUrl = key.substring(start, start2);
	                        printOut("Got data for java url availability " + key);
                            aryMeasuresValue = (ArrayList) hshMetrics.get(key);
                            
                            // Only the first three values are summed. Each must be a Double and
                            // the list at least three long, or the exception ends the run before
                            // the Summary row.
                            index0 =index0 + (Double)aryMeasuresValue.get(0);
                            index1 = index1 + (Double) aryMeasuresValue.get(1);
                            index2= index2 + (Double) aryMeasuresValue.get(2);
                            printOut("Adding measures for " + sHttpUrl + " : " + aryMeasuresValue.toString());
                     		if (bAddMeasures)
	                        {
	                            addNewMeasure(sHttpUrl, aryMeasuresValue);
	                        }

	                    }
	                }
	          
	                // Built whenever the table is non-null, so a table without "_ALL" keys gives a
	                // Summary of 0, 0, 0.
	                aryMeasures.add(new Double(index0));
	                aryMeasures.add(new Double(index1));
	                aryMeasures.add(new Double(index2));
	                printOut("Adding  measures for Summary : " + aryMeasures.toString());
	                
	                if (bAddMeasures){
	                    addNewMeasure("Summary",aryMeasures);}
	                
	            }
	           
	            if (iMeasure_flag == 0)
	            {
	                printOut("hshMetrics is null,so computeMeasure method return -5");
	                // Three -5 values, the same count as the three values summed above.
	                aryMeasuresZero.add(new Double(-5));
	                aryMeasuresZero.add(new Double(-5));
	                aryMeasuresZero.add(new Double(-5));
	               
	                addNewMeasure(aryMeasuresZero);
	            }
	        }
	        catch (Exception e)
	        {
	            printOut("Exception in ScpCfAppStatTest computeMeasure method " + e.getMessage());
	            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in ScpCfAppStatTest computeMeasure method" + e.getMessage());
	        }

	    }

	    /**
	     * Decrypts the value after the first "-password" argument in place. The run passes false,
	     * so per-prefix and Summary rows are not added.
	     */
	    public static void main(String[] args)
	    {
	        for (int i = 0; i < args.length; i++)
	        {
	            if (args[i].equalsIgnoreCase("-password"))
	            {
	                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
	                break;
	            }
	        }
	        ScpCfAppStatTest s = new ScpCfAppStatTest(args);
	        s.debugComputeMeasures(new Hashtable(), false);
	    }

   

}

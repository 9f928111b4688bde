/*
 * Collects Storm Nimbus metrics through the StormBase helpers, reports them as measures, and keeps
 * detailed-display rows for StormNimbusTest_DD. debugComputeMeasures calls setData, fetches
 * getNimbusData, clears ddNimbusHashtable with freeTest, then takes the PERFORMANCE_METRICS table
 * for measures and the DD_METRICS table for ddNimbusHashtable. StormNimbusTest_DD reads that
 * public field after a run, so it reflects the latest call. main decrypts the -password argument
 * and runs in debug mode, which only logs.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StormNimbusTest extends StormBase
{
    /**
     * Public so StormNimbusTest_DD can read it; maps metric names to lists of display lines, and
     * is null after a run whose data had no DD_METRICS entry.
     */
    public Hashtable ddNimbusHashtable = new Hashtable();
	 /**
	  * Holds the last reported list; reset to an empty list when a missing or empty list ends a
	  * run.
	  */
	 private ArrayList previousNimbusAL = new ArrayList();
    			 											
	public StormNimbusTest(String args[])
	{
		super(args);
		String METHOD_NAME = methodNameTemplate("Constructor");
		printOut(METHOD_NAME +"Entered into Constructor");
	}

	public void freeTest()
	{
		ddNimbusHashtable =  new Hashtable();
	}

	public void computeMeasures(Hashtable params)
	{

    	try
    	{
    	    // Reporting run with debugMode false; exceptions are printed and swallowed.
    	    debugComputeMeasures(this.params, false);
    	} catch (Exception e)
    	{
    	    e.printStackTrace();
    	}
    }


	public void debugComputeMeasures(Hashtable htParams, boolean debugMode)
	{
		String METHOD_NAME = methodNameTemplate("debugComputeMeasures");
		
		ArrayList performanceMetricsAL = new ArrayList();
		Hashtable nimbusPerformanceMetricsHashtable = new Hashtable();
		Hashtable performanceMetricsHashtable = new Hashtable();

		ArrayList currentNimbusAL = new ArrayList();

		try
		{
			setData();

		} catch (Exception e)
		{
			e.printStackTrace();
			// A failed setData is only logged; the fetch below still runs.
			printOutStackTrace(METHOD_NAME+" Exception occured in setData()", e);
		}

		nimbusPerformanceMetricsHashtable = getNimbusData();		
		// Cleared after fetching and before parsing, so when getNimbusData yields nothing the
		// display table is empty rather than holding the previous run's rows.
		freeTest();
		if (!isHashtableNull(nimbusPerformanceMetricsHashtable) )
		{
			//get the performanceMetrics
			performanceMetricsHashtable = (Hashtable)nimbusPerformanceMetricsHashtable.get("PERFORMANCE_METRICS");

			//get the datadisplay
			ddNimbusHashtable = (Hashtable)nimbusPerformanceMetricsHashtable.get("DD_METRICS");
		}
		// Stays the empty table made above when the fetch returned nothing, and becomes null when
		// PERFORMANCE_METRICS is absent.
		if(!isHashtableNull(performanceMetricsHashtable))
		{
			//get all the metric information
			Enumeration perfMetricEnum = performanceMetricsHashtable.keys();

			//iterate through the metrics information
			while(perfMetricEnum != null && perfMetricEnum.hasMoreElements() )
		    	{
				String currentMetricName = (String)perfMetricEnum.nextElement();
	    			performanceMetricsAL = (ArrayList)performanceMetricsHashtable.get(currentMetricName);

	    			// Any null or empty list stops the run at once, skipping the remaining keys;
	    			// Hashtable order is unspecified, so which metrics were reported first can
	    			// vary.
	    			if(performanceMetricsAL == null  || performanceMetricsAL.size() == 0)
	    			{
	    				previousNimbusAL = new ArrayList();
	    				return ;
	    			}

				// Logs the previous list beside the new one before the saved list is replaced.
				printOut(METHOD_NAME + "previousNimbusAL :"+previousNimbusAL);
				printOut(METHOD_NAME + "currentNimbusAL :"+performanceMetricsAL);

	    			currentNimbusAL = performanceMetricsAL;
	    			previousNimbusAL = currentNimbusAL;
	    			// Only a non-debug run passes the list to addNewMeasure.
	    			if(!debugMode)
	    				addNewMeasure(currentMetricName, performanceMetricsAL);
	    			printOut(METHOD_NAME +" info :"+currentMetricName+" : MeasureArrayList :"+performanceMetricsAL);
		    	}
		}else
		printOut(METHOD_NAME+" Measures for the StormNimbus test is null or not available");			
		
	}
	public static void main(String args[])
	{

		// Replaces the value after the first -password flag with its decrypted text, cutting it at
		// the first ~EG~ marker, e.g. "pw~EG~tail" becomes "pw"; the loop then stops.
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{

					String xec = EgCrypt.decrypt(args[i+1]);

					if(xec.indexOf("~EG~") != -1)
					{

						xec = xec.substring(0,xec.indexOf("~EG~"));
					}
					   args[i+1] =xec;										
				break;

			}
		}


		StormNimbusTest obj = new StormNimbusTest(args);
		// Debug run: nothing is added as a measure, only logged.
		obj.debugComputeMeasures(new Hashtable(),true);


	}

}

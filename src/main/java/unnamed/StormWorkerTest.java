/*
 * Gathers Storm worker metrics through the StormBase helpers, reports them as measures and keeps
 * display rows in ddWorkersHashtable for StormWorkerTest_DD. debugComputeMeasures calls setData,
 * fetches getWorkersData, clears the display table with freeTest, then passes PERFORMANCE_METRICS
 * entries to addNewMeasure and stores DD_METRICS in the public field. computeMeasures runs it in
 * reporting mode; main decrypts the -password argument and runs it in debug mode, which logs
 * without adding measures.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StormWorkerTest extends StormBase
{
    /**
     * Read by StormWorkerTest_DD; maps metric names to display lines, replaced each run, null when
     * the fetched data has no DD_METRICS.
     */
    public Hashtable ddWorkersHashtable = new Hashtable();
	 /**
	  * Last reported list, kept across runs and reset when a run hits a missing or empty list.
	  */
	 private ArrayList previousWorkersAL = new ArrayList();
    			 											
	public StormWorkerTest(String args[])
	{
		super(args);
		String METHOD_NAME = methodNameTemplate("Constructor");
		printOut(METHOD_NAME +"Entered into Constructor");
	}

	public void freeTest()
	{
		ddWorkersHashtable =  new Hashtable();
	}

	public void computeMeasures(Hashtable params)
	{

    	try
    	{
    	    // Reporting run with debugMode false; exceptions are printed only.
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
		Hashtable workersPerformanceMetricsHashtable = new Hashtable();
		Hashtable performanceMetricsHashtable = new Hashtable();

		ArrayList currentWorkersAL = new ArrayList();

		try
		{
			setData();

		} catch (Exception e)
		{
			e.printStackTrace();
			// setData failures are logged, not rethrown; the fetch continues.
			printOutStackTrace(METHOD_NAME+" Exception occured in setData()", e);
		}

		workersPerformanceMetricsHashtable = getWorkersData();
		// Cleared after fetching so that a run with no data exposes an empty display table instead
		// of the previous one.
		freeTest();
		if (!isHashtableNull(workersPerformanceMetricsHashtable) )
		{
			//get the performanceMetrics
			performanceMetricsHashtable = (Hashtable)workersPerformanceMetricsHashtable.get("PERFORMANCE_METRICS");

			//get the datadisplay
			ddWorkersHashtable = (Hashtable)workersPerformanceMetricsHashtable.get("DD_METRICS");
		}
		// The empty table from above if the fetch returned nothing, or null if the
		// PERFORMANCE_METRICS key is missing.
		if(!isHashtableNull(performanceMetricsHashtable))
		{
			//get all the metric information
			Enumeration perfMetricEnum = performanceMetricsHashtable.keys();

			//iterate through the metrics information
			while(perfMetricEnum != null && perfMetricEnum.hasMoreElements() )
		    	{
				String currentMetricName = (String)perfMetricEnum.nextElement();
	    			performanceMetricsAL = (ArrayList)performanceMetricsHashtable.get(currentMetricName);

	    			// A null or empty list ends the run at once; keys later in Hashtable's
	    			// unspecified order are skipped.
	    			if(performanceMetricsAL == null  || performanceMetricsAL.size() == 0)
	    			{
	    				previousWorkersAL = new ArrayList();
	    				return ;
	    			}

				// Prints the previous and current lists before the saved reference is replaced.
				printOut(METHOD_NAME + "previousWorkersAL :"+previousWorkersAL);
				printOut(METHOD_NAME + "currentWorkersAL :"+performanceMetricsAL);

	    			currentWorkersAL = performanceMetricsAL;
	    			previousWorkersAL = currentWorkersAL;
	    			// Measures are added only when not in debug mode.
	    			if(!debugMode)
	    				addNewMeasure(currentMetricName, performanceMetricsAL);
	    			printOut(METHOD_NAME +" info :"+currentMetricName+" : MeasureArrayList :"+performanceMetricsAL);
		    	}
		}else
		printOut(METHOD_NAME+" Measures for the StormWorkers test is null or not available");			
		
	}
	public static void main(String args[])
	{
		// Decrypts the value after the first -password flag in place, keeping only the text before
		// the first ~EG~ marker, e.g. "s~EG~t" becomes "s".
		for(int i=0; i<args.length; i++)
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

		StormWorkerTest obj = new StormWorkerTest(args);
		// Debug run; results are logged only.
		obj.debugComputeMeasures(new Hashtable(), true);
	}

}

/*
 * Gathers Storm topology-summary metrics through the StormBase helpers, reports them as measures
 * and keeps display rows in ddTopologySummaryHashtable. debugComputeMeasures calls setData,
 * fetches getTopologySummaryData, clears the display table with freeTest, then uses
 * PERFORMANCE_METRICS for addNewMeasure and stores DD_METRICS in the public field. computeMeasures
 * is the reporting entry point; main decrypts the -password argument and runs in debug mode, where
 * lists are only printed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StormTopSumTest extends StormBase
{
    /**
     * Public display table of metric name to line list; replaced each run and null when DD_METRICS
     * is missing from the fetched data.
     */
    public Hashtable ddTopologySummaryHashtable = new Hashtable();
	 /**
	  * List reported last; reset to empty when a run stops on a missing or empty list.
	  */
	 private ArrayList previousTopologySummaryAL = new ArrayList();
    			 											
	public StormTopSumTest(String args[])
	{
		super(args);
		String METHOD_NAME = methodNameTemplate("Constructor");
		printOut(METHOD_NAME +"Entered into Constructor");
	}

	public void freeTest()
	{
		ddTopologySummaryHashtable =  new Hashtable();
	}

	public void computeMeasures(Hashtable params)
	{

    	try
    	{
    	    // Reporting run with debugMode false; exceptions are printed, not propagated.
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
		Hashtable topologySummaryPerformanceMetricsHashtable = new Hashtable();
		Hashtable performanceMetricsHashtable = new Hashtable();

		ArrayList currentTopologySummaryAL = new ArrayList();

		try
		{
			setData();

		} catch (Exception e)
		{
			e.printStackTrace();
			// A setData error is logged and the run goes on to fetch data anyway.
			printOutStackTrace(METHOD_NAME+" Exception occured in setData()", e);
		}

		topologySummaryPerformanceMetricsHashtable = getTopologySummaryData();
		// Emptied after the fetch, so a run that fetched nothing leaves no display rows from the
		// previous run.
		freeTest();
		if (!isHashtableNull(topologySummaryPerformanceMetricsHashtable) )
		{
			//get the performanceMetrics
			performanceMetricsHashtable = (Hashtable)topologySummaryPerformanceMetricsHashtable.get("PERFORMANCE_METRICS");

			//get the datadisplay
			ddTopologySummaryHashtable = (Hashtable)topologySummaryPerformanceMetricsHashtable.get("DD_METRICS");
		}
		// Left as the empty table above when the fetch gave nothing, or null if the
		// PERFORMANCE_METRICS key is absent.
		if(!isHashtableNull(performanceMetricsHashtable))
		{
			//get all the metric information
			Enumeration perfMetricEnum = performanceMetricsHashtable.keys();

			//iterate through the metrics information
			while(perfMetricEnum != null && perfMetricEnum.hasMoreElements() )
		    	{
				String currentMetricName = (String)perfMetricEnum.nextElement();
	    			performanceMetricsAL = (ArrayList)performanceMetricsHashtable.get(currentMetricName);

	    			// A null or empty list returns immediately, so remaining keys, in Hashtable's
	    			// unspecified order, go unreported this run.
	    			if(performanceMetricsAL == null  || performanceMetricsAL.size() == 0)
	    			{
	    				previousTopologySummaryAL = new ArrayList();
	    				return ;
	    			}

				// Logs old and new lists before the saved reference changes.
				printOut(METHOD_NAME + "previousTopologySummaryAL :"+previousTopologySummaryAL);
				printOut(METHOD_NAME + "currentTopologySummaryAL :"+performanceMetricsAL);

	    			currentTopologySummaryAL = performanceMetricsAL;
	    			previousTopologySummaryAL = currentTopologySummaryAL;
	    			// Debug mode only prints; addNewMeasure runs otherwise.
	    			if(!debugMode)
	    				addNewMeasure(currentMetricName, performanceMetricsAL);
	    			printOut(METHOD_NAME +" info :"+currentMetricName+" : MeasureArrayList :"+performanceMetricsAL);
		    	}
		}else
		printOut(METHOD_NAME+" Measures for the StormTopologySummary test is null or not available");			
		
	}
	public static void main(String args[])
	{
		// Swaps the value after the first -password flag for its decrypted text, trimmed at the
		// first ~EG~ marker, e.g. "x~EG~y" becomes "x"; the loop ends there.
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{

					String xec = (EgCrypt.decrypt(args[i+1]));

					if(xec.indexOf("~EG~") != -1)
					{   
						xec = xec.substring(0,xec.indexOf("~EG~"));
					}   
					   args[i+1] =xec;
				break;

			}
		}

		StormTopSumTest obj = new StormTopSumTest(args);
		// Debug run: results are printed, not added.
		obj.debugComputeMeasures(new Hashtable(),true);
	}

}

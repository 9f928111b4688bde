/*
 * Gathers Storm supervisor-summary metrics through the StormBase helpers, reports them as measures
 * and keeps display rows in ddSupervisorSummaryHashtable. debugComputeMeasures calls setData,
 * fetches getSupervisorSummaryData, resets the display table with freeTest, then reads
 * PERFORMANCE_METRICS for measures and DD_METRICS for the public field. computeMeasures runs it
 * with debugMode false; main decrypts the -password argument and runs it with debugMode true, so
 * nothing is added and results are only printed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StormSupSumTest extends StormBase
{
    /**
     * Public map of metric names to display-line lists; replaced every run and null if the fetched
     * data lacks DD_METRICS.
     */
    public Hashtable ddSupervisorSummaryHashtable = new Hashtable();
	 /**
	  * Previous run's reported list; set to an empty list when a run meets a missing or empty
	  * list.
	  */
	 private ArrayList previousSupervisorSummaryAL = new ArrayList();
    			 											
	public StormSupSumTest(String args[])
	{
		super(args);
		String METHOD_NAME = methodNameTemplate("Constructor");
		printOut(METHOD_NAME +"Entered into Constructor");
	}

	public void freeTest()
	{
		ddSupervisorSummaryHashtable =  new Hashtable();
	}

	public void computeMeasures(Hashtable params)
	{

    	try
    	{
    	    // Live run with debugMode false; any exception is printed and swallowed.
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
		Hashtable supervisorSummaryPerformanceMetricsHashtable = new Hashtable();
		Hashtable performanceMetricsHashtable = new Hashtable();

		ArrayList currentSupervisorSummaryAL = new ArrayList();

		try
		{
			setData();

		} catch (Exception e)
		{
			e.printStackTrace();
			// A setData exception is logged, and the fetch still happens afterwards.
			printOutStackTrace(METHOD_NAME+" Exception occured in setData()", e);
		}

		supervisorSummaryPerformanceMetricsHashtable = getSupervisorSummaryData();
		// Cleared between fetch and parse, so no stale display rows survive a run whose fetch
		// returned nothing.
		freeTest();
		if (!isHashtableNull(supervisorSummaryPerformanceMetricsHashtable) )
		{
			//get the performanceMetrics
			performanceMetricsHashtable = (Hashtable)supervisorSummaryPerformanceMetricsHashtable.get("PERFORMANCE_METRICS");

			//get the datadisplay
			ddSupervisorSummaryHashtable = (Hashtable)supervisorSummaryPerformanceMetricsHashtable.get("DD_METRICS");
		}
		// Still the empty table made above if the fetch gave nothing, or null when the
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

	    			// Any null or empty list aborts the whole loop at once; keys after it in
	    			// Hashtable's unspecified order are not reported.
	    			if(performanceMetricsAL == null  || performanceMetricsAL.size() == 0)
	    			{
	    				previousSupervisorSummaryAL = new ArrayList();
	    				return ;
	    			}

				// Both lists are logged before the saved reference is overwritten.
				printOut(METHOD_NAME + "previousSupervisorSummaryAL :"+previousSupervisorSummaryAL);
				printOut(METHOD_NAME + "currentSupervisorSummaryAL :"+performanceMetricsAL);

	    			currentSupervisorSummaryAL = performanceMetricsAL;
	    			previousSupervisorSummaryAL = currentSupervisorSummaryAL;
	    			// Measures are added only outside debug mode.
	    			if(!debugMode)
	    				addNewMeasure(currentMetricName, performanceMetricsAL);
	    			printOut(METHOD_NAME +" info :"+currentMetricName+" : MeasureArrayList :"+performanceMetricsAL);
		    	}
		}else
		printOut(METHOD_NAME+" Measures for the StormSupervisorSummary test is null or not available");			
		
	}
	public static void main(String args[])
	{

		// Replaces the argument after the first -password flag with its decrypted text, cut at the
		// first ~EG~ marker, e.g. "ab~EG~cd" becomes "ab", then leaves the loop.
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

		StormSupSumTest obj = new StormSupSumTest(args);
		// Debug run with an empty table; results are only logged.
		obj.debugComputeMeasures(new Hashtable(),true);
	}

}

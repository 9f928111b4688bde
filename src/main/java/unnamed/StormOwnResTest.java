/*
 * Gathers Storm owner-resource metrics through the StormBase helpers, reports them as measures and
 * keeps display rows in ddOwnerResourcesHashtable. debugComputeMeasures calls setData, fetches
 * getOwnerResourcesData, resets the display table with freeTest, then splits the result into
 * PERFORMANCE_METRICS, whose keys and lists go to addNewMeasure, and DD_METRICS, stored in the
 * public field. computeMeasures runs it in reporting mode; main decrypts the -password argument
 * and runs it in debug mode, which only logs.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StormOwnResTest extends StormBase
{
    /**
     * Public display table mapping metric names to line lists; replaced each run and null when the
     * fetched data has no DD_METRICS entry.
     */
    public Hashtable ddOwnerResourcesHashtable = new Hashtable();
	/**
	 * Last reported list, kept between runs; emptied when a run hits a missing or empty list.
	 */
	private ArrayList previousOwnerResourcesAL = new ArrayList();
    			 											
	public StormOwnResTest(String args[])
	{
		super(args);
		String METHOD_NAME = methodNameTemplate("Constructor");
		printOut(METHOD_NAME +"Entered into Constructor");
	}

	public void freeTest()
	{
		ddOwnerResourcesHashtable =  new Hashtable();
	}

	public void computeMeasures(Hashtable params)
	{

	    try
	    {
		// Reporting run: debugMode false, so measures are added; exceptions are printed only.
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
		Hashtable ownerResourcesPerformanceMetricsHashtable = new Hashtable();
		Hashtable performanceMetricsHashtable = new Hashtable();

		ArrayList currentOwnerResourcesAL = new ArrayList();

		try
		{
			setData();

		} catch (Exception e)
		{
			e.printStackTrace();
			// setData failures are logged and the run continues with the fetch.
			printOutStackTrace(METHOD_NAME+" Exception occured in setData()", e);
		}

		ownerResourcesPerformanceMetricsHashtable = getOwnerResourcesData();
		// Reset before parsing, so an empty fetch leaves an empty display table rather than the
		// previous run's rows.
		freeTest();
		if (!isHashtableNull(ownerResourcesPerformanceMetricsHashtable) )
		{
			//get the performanceMetrics
			performanceMetricsHashtable = (Hashtable)ownerResourcesPerformanceMetricsHashtable.get("PERFORMANCE_METRICS");

			//get the datadisplay
			ddOwnerResourcesHashtable = (Hashtable)ownerResourcesPerformanceMetricsHashtable.get("DD_METRICS");
		}
		// Remains the empty table from above when the fetch returned nothing, or null when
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

	    			// One missing or empty list returns from the method, leaving later keys
	    			// unreported; with Hashtable's unspecified key order, which keys came earlier
	    			// can differ between runs.
	    			if(performanceMetricsAL == null  || performanceMetricsAL.size() == 0)
	    			{
	    				previousOwnerResourcesAL = new ArrayList();
	    				return ;
	    			}

				// Prints the old list next to the new one before the saved list is overwritten.
				printOut(METHOD_NAME + "previousOwnerResourcesAL :"+previousOwnerResourcesAL);
				printOut(METHOD_NAME + "currentOwnerResourcesAL :"+performanceMetricsAL);

	    			currentOwnerResourcesAL = performanceMetricsAL;
	    			previousOwnerResourcesAL = currentOwnerResourcesAL;
	    			// addNewMeasure is skipped in debug mode.
	    			if(!debugMode)
	    				addNewMeasure(currentMetricName, performanceMetricsAL);
	    			printOut(METHOD_NAME +" info :"+currentMetricName+" : MeasureArrayList :"+performanceMetricsAL);
		    	}
		}else
		printOut(METHOD_NAME+" Measures for the StormOwnerResources test is null or not available");			
		
	}
	public static void main(String args[])
	{

		// Decrypts the value following the first -password flag in place and truncates it at the
		// first ~EG~ marker, e.g. "key~EG~rest" becomes "key", before the object is built.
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

		StormOwnResTest obj = new StormOwnResTest(args);
		// Debug run: results are only logged.
		obj.debugComputeMeasures(new Hashtable(),true);
	}

}

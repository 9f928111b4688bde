/*
 * Pulls Storm configuration data through the StormBase helpers and turns each entry into a
 * measure. The constructor takes command-line arguments; computeMeasures runs debugComputeMeasures
 * in reporting mode, while main decrypts the password argument and runs the same method in debug
 * mode, which only logs. debugComputeMeasures calls setData first, then reads the
 * CONFIGURATION_METRICS table from getConfigurationData and hands each key and its list to
 * addNewMeasure. The last list handled stays in previousConfigurationAL between calls.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StormConTest_cf extends StormBase
{
	/**
	 * Holds the list reported last; it is reset to an empty list when a run meets a missing or
	 * empty list.
	 */
	private ArrayList previousConfigurationAL = new ArrayList();

	/**
	 * Constructor Method
	 * @param params - command-line arguments
	 */
	public StormConTest_cf(String[] params)
	{
		super(params);
		// The arguments go to StormBase first, then the measure count is set to 2 and the
		// config-info flag is turned on through inherited setters.
		setMeasureCount(2);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Get the configuration data for Storm configuration_cf Test and convert to EG measures
	 * @param params
	 */
	public void computeMeasures(final Hashtable params)
	{
		try
	    {
	    	// Reporting run: debug is false, so measures are added; any exception is printed and
	    	// not rethrown.
	    	debugComputeMeasures(this.params, false);
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}

	/**
	 * Get the configuration data for Storm configuration_cf Test and convert to EG measures
	 * @param ht
	 * @param debug
	 */
	public void debugComputeMeasures(final Hashtable ht, boolean debug)
	{
		String METHOD_NAME = methodNameTemplate("debugComputeMeasures");

		Hashtable performanceMetricsHashtable = new Hashtable();
		Hashtable stormPerformanceMetricsHashtable = new Hashtable();
		ArrayList performanceMetricsAL = new ArrayList();
		ArrayList currentConfigurationAL = new ArrayList();

		try
		{
			setData();

		} catch (Exception e)
		{
			e.printStackTrace();
			// A setData failure is logged but not rethrown, so the method still goes on to read
			// whatever getConfigurationData returns.
			printOutStackTrace(METHOD_NAME+" Exception occured in setData()", e);
		}

		stormPerformanceMetricsHashtable = getConfigurationData();

		if (!isHashtableNull(stormPerformanceMetricsHashtable) )
		{
			//get the configuration metrics
			performanceMetricsHashtable = (Hashtable)stormPerformanceMetricsHashtable.get("CONFIGURATION_METRICS");
		}
		// If the outer table was null this is still the empty table made above; if it lacked the
		// CONFIGURATION_METRICS key it is null, and isHashtableNull decides the branch.
		if(!isHashtableNull(performanceMetricsHashtable))
		{
			//get all the performance metric information
			Enumeration perfMetricEnum = performanceMetricsHashtable.keys();

			//iterate through the metrics information
			while(perfMetricEnum != null && perfMetricEnum.hasMoreElements() )
		    {
				String topologyNameMetricName = (String)perfMetricEnum.nextElement();

	    		performanceMetricsAL = (ArrayList)performanceMetricsHashtable.get(topologyNameMetricName);

	    		// A missing or empty list for any key ends the whole run: the saved list is reset
	    		// and keys not yet reached are skipped, and because Hashtable key order is
	    		// unspecified, which keys were already reported can vary.
	    		if(performanceMetricsAL == null  || performanceMetricsAL.size() == 0)
	    		{
	    			previousConfigurationAL = new ArrayList();
	    			return ;
	    		}

	    		currentConfigurationAL = performanceMetricsAL;
	    		// The saved list is the same object that is reported, not a copy.
	    		previousConfigurationAL = currentConfigurationAL;
	    		// In debug mode the list is only printed, to both System.out and printOut.
	    		if(!debug)
	    			addNewMeasure(topologyNameMetricName, performanceMetricsAL);
	    		System.out.println(" info :"+topologyNameMetricName+" : MeasureArrayList :"+performanceMetricsAL);
	    		printOut(METHOD_NAME+" info :"+topologyNameMetricName+" : MeasureArrayList :"+performanceMetricsAL);
		    }

		}else
		printOut(METHOD_NAME+" Measures for the StormConfiguration test is null or not available");			
	}
	public static void main(String args[])	
	{
		// Finds the first -password flag and swaps the argument after it for its decrypted form
		// before the test object is built, so the constructor sees plain text; the loop stops at
		// that first match.
		for(int i = 0; i < args.length; i++)
		{

			if(args[i].equalsIgnoreCase("-password"))
			{

					String xec = (EgCrypt.decrypt(args[i+1]));

					if(xec.indexOf("~EG~") != -1)
					{

						// Everything from the first ~EG~ marker on is dropped; e.g. "abc~EG~xyz"
						// becomes "abc".
						xec = xec.substring(0,xec.indexOf("~EG~"));
					}
					   args[i+1] =xec;										

				break;

			}
					   

		}

		Hashtable ht = new Hashtable();

		StormConTest_cf obj = new StormConTest_cf(args);
		// Debug run with an empty Hashtable as the argument, so results are logged and no measures
		// are added.
		obj.debugComputeMeasures(ht, true);
	}
}

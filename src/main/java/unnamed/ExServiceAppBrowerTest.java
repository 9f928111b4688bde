/*
 * Samples six performance counters of one counter object and reports them as measures, either
 * locally or, in agentless perfmon mode, from the host named by nbtName. The EgJNIUtil helper is
 * created lazily and reused across calls. stopTest stops and drops it whenever sampling fails, so
 * the next call builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ExServiceAppBrowerTest extends GenericTest
{
	private static final String obj = "Excel Services Application Browser";
	private static final String counters[] = { 
		"AJAX Requests Received Per Second",
		"Average Chart Image Request Time",
		"Average grid content request time",
		"Average workbook deserialize time",
		"Chart Image Requests per Second",
		"Request Time"
	};

	private EgJNIUtil egPerfUtil = null;

	public ExServiceAppBrowerTest(String args[])
	{
		super(args);
		// Passes the inherited measureCount back unchanged; the count is not derived from the
		// counters array.
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable)
	{
		double counterVals[] = null;
		ArrayList list = null;
		try
		{
			// Agentless mode without perfmon sets no values, so counterVals stays null and the
			// cycle is stopped below.
			if ( !meAgentless ) 
			{

				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();

				counterVals = egPerfUtil.getCounterValue(obj, counters);
			
			} else if( isPerfmon ) {

				this.checkNbt();

				if( nbtName == null ){
					System.out.println( "Failed to get NbtName for " + targetHost );
					this.stopTest();
					return;
				}
				if( egPerfUtil == null ){
					EgJNIUtil.isHostAvailable( nbtName );
					egPerfUtil = new EgJNIUtil();
				}

				if( egPerfUtil != null )
					counterVals = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon" );

			}
			
			// A null result stops the helper and skips this cycle with no measures.
			if (counterVals == null) {
				this.stopTest();
				return;
			}

			list = new ArrayList();
			if (counterVals != null && counterVals.length > 0) {
				for (int i = 0; i < counterVals.length; i++)
					list.add(new Double(counterVals[i]));

			} else {
				// Reached only for an empty array: the helper is stopped, yet one -5 per counter
				// is still reported.
				this.stopTest();
				for(int i=0;i<counters.length;i++)
					list.add(new Double(-5.0));

			}

			addNewMeasure(list);
		} catch (Exception e) {
			logToErrorFile("Error :", "in " + this.entity, e.toString());
			e.printStackTrace();
		}
	}

	public void stopTest() {

		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	/**
	 * Runs a single cycle with the command-line arguments.
	 */
	public static void main(String a[])
	{
		ExServiceAppBrowerTest obj = new ExServiceAppBrowerTest(a);
		obj.computeMeasures(new Hashtable());
	}

}

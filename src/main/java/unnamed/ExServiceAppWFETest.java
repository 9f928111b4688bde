/*
 * Samples six performance counters of one counter object and reports their values as measures, in
 * counters order. Sampling runs locally, or in agentless perfmon mode against the host named by
 * nbtName after checkNbt. The lazily created EgJNIUtil helper is kept between calls, and stopTest
 * tears it down on any failed sample.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ExServiceAppWFETest extends GenericTest
{
	private static final String obj = "Excel Services Application Web Front End";
	private static final String counters[] = { 
		"Active Requests",
		"Active REST Sessions",
		"Average Request Processing Time",
		"Average REST Session Duration",
		"Pending REST Requests",
		"Requests per second"
	};

	private EgJNIUtil egPerfUtil = null;

	public ExServiceAppWFETest(String args[])
	{
		super(args);
		// The inherited measureCount is passed back as is, not set from the six counters.
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable)
	{
		double counterVals[] = null;
		ArrayList list = null;
		try
		{
			if ( !meAgentless ) 
			{

				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();

				counterVals = egPerfUtil.getCounterValue(obj, counters);

			} else if( isPerfmon ) {

				this.checkNbt();

				// Without a name, the helper is stopped and the cycle ends before any query.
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

			// Null covers agentless mode without perfmon as well as a failed query.
			if (counterVals == null) {
				this.stopTest();
				return;
			}

			list = new ArrayList();
			if (counterVals != null && counterVals.length > 0) {
				for (int i = 0; i < counterVals.length; i++)
					list.add(new Double(counterVals[i]));

			} else {
				// An empty result still reports -5 for each of the six counters after stopping the
				// helper.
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
	 * Single manual cycle with the given arguments.
	 */
	public static void main(String a[])
	{
		ExServiceAppWFETest obj = new ExServiceAppWFETest(a);
		obj.computeMeasures(new Hashtable());
	}

}

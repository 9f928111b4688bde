/*
 * Collects the two AD FS domain connection counters as a single unnamed measure, either locally
 * or, in perfmon mode, from the host named by nbtName. No instance discovery happens here:
 * getCounterValue returns one flat value per counter. Negative values become -5.0, and the list
 * goes to addNewMeasure without an instance name. stopTest releases the shared egPerfUtil handle
 * when no data comes back.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSDomainConnTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private String[] instances = null;

	private static String object = "AD FS Domain Connection Counters";
	private static String[] counters = { 
		"Average PDC Query Time",
		"PDC Connection Failures"
	};

	public ADFSDomainConnTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable connection) {

		double[] doubleData = null;

		if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			doubleData = egPerfUtil.getCounterValue(object, counters);
		}
		else if (isPerfmon) {
			checkNbt(); //check if nbtName is valid
			if (nbtName == null) {
				stopTest();
				return;
			}

			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
		      
			doubleData = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
		}

		if (doubleData == null || doubleData.length == 0) {
			stopTest();
			return;
		}

		Double property = null;
		double counterValue = -5;

		double[] data = doubleData;

		ArrayList<Double> arrayList = new ArrayList<Double>();
		// Values keep the order of counters, so the data {0.8, -2.0} is reported as [0.8, -5.0].
		for (int i=0; i < data.length; i++) {
			counterValue = (data[i] < 0.0) ? -5.0 : data[i];
			property = new Double(counterValue);
			arrayList.add(property);
		}

		addNewMeasure(arrayList);

	}
	
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String s[])
	{
		ADFSDomainConnTest test = new ADFSDomainConnTest(s);
		Hashtable _config = new Hashtable();
		test.computeMeasures(_config);
	}

}

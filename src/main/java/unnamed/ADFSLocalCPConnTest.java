/*
 * Reads three counters from the AD FS local claims provider connections object for each discovered
 * instance: authentication time, query time and connection failures. Instances are found either
 * locally or, in perfmon mode, on the host named by nbtName. Each instance yields a row whose
 * negative entries become -5.0. That row is reported through addNewMeasure under the trimmed
 * instance name. Missing instances or data make computeMeasures call stopTest, which releases the
 * egPerfUtil handle that is otherwise kept between runs.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSLocalCPConnTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private String[] instances = null;

	private static String object = "AD FS Local Claims Provider Connections";
	/**
	 * Column positions in each returned row follow this order, and so does the order of values in
	 * each reported list.
	 */
	private static String[] counters = { 
		"Average Authentication Time",
		"Average Query Time",
		"Connection Failures"
	};

	public ADFSLocalCPConnTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable connection) {

		double[][] doubleData = null;

		if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverInstances(object);
			if ((instances == null) || (instances.length == 0)) {
				stopTest();
				return;
			}
			doubleData = egPerfUtil.getCounterValue(object, instances, counters);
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
		      
			instances = EgJNIUtil.discoverPdhInstances(object, nbtName);
			if ((instances == null) || (instances.length == 0)) {
				stopTest();
				return;
			}
			doubleData = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
		}
		
		// With meAgentless set and isPerfmon clear, neither branch runs and doubleData is still
		// null, so that case also stops here.
		if (doubleData == null || doubleData.length == 0) {
			stopTest();
			return;
		}

		Double property = null;
		double avgAuthTime = -5;
		double avgQryTime = -5;
		double conFail = -5;
		String name = null;

		// Null or blank names are skipped, but the index still advances, keeping row i tied to
		// instances[i]. For example, the row {0.5, 1.5, -1.0} is reported as [0.5, 1.5, -5.0].
		for (int i = 0; i < instances.length; i++) {
			String instance = instances[i];
			if (instance != null && instance.trim().length() != 0) {
				name = instance.trim();
				avgAuthTime = (doubleData[i][0] < 0.0) ? -5.0 : doubleData[i][0];
				avgQryTime = (doubleData[i][1] < 0.0) ? -5.0 : doubleData[i][1];
				conFail = (doubleData[i][2] < 0.0) ? -5.0 : doubleData[i][2];

				ArrayList<Double> arrayList = new ArrayList<Double>();
				property = new Double(avgAuthTime);
				arrayList.add(property);
				property = new Double(avgQryTime);
				arrayList.add(property);
				property = new Double(conFail);
				arrayList.add(property);
				addNewMeasure(name, arrayList);
			}
		}
	}
	
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String s[])
	{
		ADFSLocalCPConnTest test = new ADFSLocalCPConnTest(s);
		Hashtable _config = new Hashtable();
		test.computeMeasures(_config);
	}

}

/*
 * Gathers the two per-node counters of the AD FS inter-node communication object, which cover
 * average artifact query time and artifact query connection failures. Each discovered node
 * instance becomes one named measure. Instances come from local discovery, or from PDH on the host
 * named by nbtName in perfmon mode, and values are then read per instance. Negative readings are
 * replaced with -5.0 before each two-value list goes to addNewMeasure. Empty discovery or empty
 * data calls stopTest, which releases the shared egPerfUtil handle.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSInterNodeTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private String[] instances = null;

	private static String object = "AD FS Inter-node Communication Counters";
	private static String[] counters = { 
		"Average Artifact Query Time (Per Node)",
		"Artifact Query Connection Failures (Per Node)"
	};

	public ADFSInterNodeTest(String[] args) {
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

			// isHostAvailable is called only when a new handle is built, not on every collection
			// pass.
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
		
		if (doubleData == null || doubleData.length == 0) {
			stopTest();
			return;
		}

		Double property = null;
		double avgArQryTime = -5;
		double arQryConFail = -5;
		String name = null;

		// Row i of doubleData matches instances[i]. For example, the row {-3.0, 2.0} for node " n1
		// " is reported as n1 with [-5.0, 2.0].
		for (int i = 0; i < instances.length; i++) {
			String instance = instances[i];
			if (instance != null && instance.trim().length() != 0) {
				name = instance.trim();
				avgArQryTime = (doubleData[i][0] < 0.0) ? -5.0 : doubleData[i][0];
				arQryConFail = (doubleData[i][1] < 0.0) ? -5.0 : doubleData[i][1];

				ArrayList<Double> arrayList = new ArrayList<Double>();
				property = new Double(avgArQryTime);
				arrayList.add(property);
				property = new Double(arQryConFail);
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

	/**
	 * Runs one collection pass with an empty table; computeMeasures never reads its argument.
	 */
	public static void main(String s[])
	{
		ADFSInterNodeTest test = new ADFSInterNodeTest(s);
		Hashtable _config = new Hashtable();
		test.computeMeasures(_config);
	}

}

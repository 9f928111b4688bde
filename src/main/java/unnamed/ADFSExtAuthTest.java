/*
 * Collects two per-provider invocation-time counters from the AD FS external authentication
 * provider object and reports one measure per instance. Instances are discovered locally through
 * EgJNIUtil, or through PDH on the host named by nbtName in perfmon mode. A row of counter values
 * is then fetched for each instance and negative entries are replaced with -5.0. Each row goes to
 * addNewMeasure under the trimmed instance name. When discovery or collection returns nothing,
 * stopTest drops the reused egPerfUtil handle.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSExtAuthTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private String[] instances = null;

	private static String object = "AD FS External Authentication Provider Counters";
	/**
	 * The order here fixes the columns of each data row: column 0 is the BeginAuthentication time
	 * and column 1 is the TryEndAuthentication time.
	 */
	private static String[] counters = { 
		"Average External Authentication Provider BeginAuthentication() Invocation Time (Per Provider)",
		"Average External Authentication Provider TryEndAuthentication() Invocation Time (Per Provider)"
	};

	public ADFSExtAuthTest(String[] args) {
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
		
		if (doubleData == null || doubleData.length == 0) {
			stopTest();
			return;
		}

		Double property = null;
		double avgBALeInv = -5;
		double avgTEALeInv = -5;
		String name = null;

		// Index i pairs instances[i] with doubleData[i], and skipping blank names does not shift
		// that pairing. For example, the row {4.0, -1.0} becomes the list [4.0, -5.0].
		for (int i = 0; i < instances.length; i++) {
			String instance = instances[i];
			if (instance != null && instance.trim().length() != 0) {
				name = instance.trim();
				avgBALeInv = (doubleData[i][0] < 0.0) ? -5.0 : doubleData[i][0];
				avgTEALeInv = (doubleData[i][1] < 0.0) ? -5.0 : doubleData[i][1];

				ArrayList<Double> arrayList = new ArrayList<Double>();
				property = new Double(avgBALeInv);
				arrayList.add(property);
				property = new Double(avgTEALeInv);
				arrayList.add(property);
				addNewMeasure(name, arrayList);
			}
		}
	}
	
	/**
	 * When no handle is held this does nothing; clearing the field makes the next computeMeasures
	 * build a new EgJNIUtil.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String s[])
	{
		ADFSExtAuthTest test = new ADFSExtAuthTest(s);
		Hashtable _config = new Hashtable();
		test.computeMeasures(_config);
	}

}

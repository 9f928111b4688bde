/*
 * Collects four per-provider timing counters from the AD FS cryptographic counter object and
 * reports one measure per instance. In local mode it reads them through EgJNIUtil; in perfmon mode
 * it reads them from the host named by nbtName. computeMeasures first discovers the instances,
 * then fetches one row of values for each instance. It replaces any negative value with -5.0 and
 * hands each row to addNewMeasure under the trimmed instance name. The egPerfUtil handle is kept
 * across calls and is released by stopTest whenever discovery or collection returns nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSCryptTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private String[] instances = null;

	/**
	 * The order of these counters fixes the column order of each data row and the order of values
	 * in every reported list.
	 */
	private static String object = "AD FS Cryptographic Counters";
	private static String[] counters = { 
		"Average Decryption Operation Time - Passive Protocols (Per Provider)",
		"Average Encryption Operation Time - Passive Protocols (Per Provider)",
		"Average Signature Operation Time - Passive Protocols (Per Provider)",
		"Average Signature Validation Operation Time - Passive Protocols (Per Provider)"
	};

	public ADFSCryptTest(String[] args) {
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
		
		// This check is also reached with null data when meAgentless is set and isPerfmon is not,
		// so that case stops the test too.
		if (doubleData == null || doubleData.length == 0) {
			stopTest();
			return;
		}

		Double property = null;
		double avgDecrpOp = -5;
		double avgEncrpOp = -5;
		double avgSigOp = -5;
		double avgSigValOp = -5;
		String name = null;

		// Row i of doubleData belongs to instances[i], and skipping null or blank names keeps that
		// alignment. For example, the row {1.2, -1.0, 0.4, 3.0} is reported as [1.2, -5.0, 0.4,
		// 3.0].
		for (int i = 0; i < instances.length; i++) {
			String instance = instances[i];
			if (instance != null && instance.trim().length() != 0) {
				name = instance.trim();
				avgDecrpOp = (doubleData[i][0] < 0.0) ? -5.0 : doubleData[i][0];
				avgEncrpOp = (doubleData[i][1] < 0.0) ? -5.0 : doubleData[i][1];
				avgSigOp = (doubleData[i][2] < 0.0) ? -5.0 : doubleData[i][2];
				avgSigValOp = (doubleData[i][3] < 0.0) ? -5.0 : doubleData[i][3];

				ArrayList<Double> arrayList = new ArrayList<Double>();
				property = new Double(avgDecrpOp);
				arrayList.add(property);
				property = new Double(avgEncrpOp);
				arrayList.add(property);
				property = new Double(avgSigOp);
				arrayList.add(property);
				property = new Double(avgSigValOp);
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
		ADFSCryptTest test = new ADFSCryptTest(s);
		Hashtable _config = new Hashtable();
		test.computeMeasures(_config);
	}

}

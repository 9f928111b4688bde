/*
 * Reports each virtual machine security group entry found under the "hshSecConfList" data key as
 * one measure row, keyed by its name. computeMeasures runs the loop with isRun true, so rows are
 * added. main runs it with isRun false, which only logs what would be added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpVmSecGrpTest_cf extends ScpOtherAppBase {
	Hashtable hshListDD = new Hashtable();

	public ScpVmSecGrpTest_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics, true);
	}

	public void debugComputeMeasures(Hashtable hshMetrics, boolean isRun) {
		try {
			ArrayList measureVector = new ArrayList();
			ArrayList measVector2 = new ArrayList();
			String strMetricName = "";
			String strKey = "";
			boolean dataFound = false;
			// The incoming table is ignored and replaced by the one getData returns. A null result
			// adds nothing, and unlike ScpVmProcessTest no default row is added.
			hshMetrics = getData("hshSecConfList");
			printOut("hshMetrics :" + hshMetrics);
			if (hshMetrics != null) {
				Enumeration keys = hshMetrics.keys();
				int measureSequence = 1;
				while (keys.hasMoreElements()) {
					measureSequence = 1;
					strMetricName = (String) keys.nextElement();
					measureVector = new ArrayList();
					strKey = strMetricName;
					printOut("Got data for Virtual machine security groups" + strMetricName);
					// A value that is not an ArrayList throws here and is caught below, which ends
					// the loop, so any keys not yet visited are skipped.
					measVector2 = (ArrayList) hshMetrics.get(strKey);
					printOut("Adding measures for " + strKey + " : " + measVector2.toString());
					if (isRun) {
						addNewMeasure(strKey, measVector2);
					}
				}
			}
		} catch (Exception e) {
			printOut("Exception in ScpVmSecGrpTest_cf computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR", (this.entity + " : " + this.reportingName),
					"Exception in ScpVmSecGrpTest_cf computeMeasure method" + e.getMessage());
		}

	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The value after -password is replaced by the EgCrypt.decrypt result before the
				// constructor reads the parameters.
				args[i + 1] = EgCrypt.decrypt((args[i + 1]));
				break;
			}
		}
		new ScpVmSecGrpTest_cf(args).debugComputeMeasures(new Hashtable(), false);
	}
}

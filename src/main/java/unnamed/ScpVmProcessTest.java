/*
 * Turns the "hshVMList" table into measures, one per key ending in "_processID". It keeps the
 * whole table in hshListDD so ScpVmProcessTest_DD can later read rows stored under keys ending in
 * "_processID_DD". When no process key is found, a single -5 value is reported instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpVmProcessTest extends ScpOtherAppBase {
	Hashtable hshListDD = new Hashtable();

	public ScpVmProcessTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics, true);
	}

	
	public void debugComputeMeasures(Hashtable hshMetrics, boolean isRun) {
	
		try {
		ArrayList measureVector = new ArrayList();
		ArrayList defaultMeasureVector = new ArrayList();
		String strMetricName = "";
		String strKey = "";
		boolean dataFound = false;
		hshMetrics = getData("hshVMList");
		printOut("hshMetrics :" +hshMetrics);
		if (hshMetrics != null) {
			Enumeration keys = hshMetrics.keys();
			while (keys.hasMoreElements()) {
				int pId = 0;
				strMetricName = (String) keys.nextElement();
				// The measure key is the text before the first "_processID", so "vm1_processID"
				// gives "vm1". It is used only once endsWith has confirmed the suffix.
				pId = strMetricName.indexOf("_processID");
				boolean isProcessKey = strMetricName.endsWith("_processID");
				measureVector = new ArrayList();
				if (isProcessKey) {
					dataFound = true;
					strKey = strMetricName.substring(0, pId);
					printOut("Got data for Virtual machine process" + strMetricName);
					ArrayList measVector2 = (ArrayList) hshMetrics.get(strMetricName);
					// ScpVmProcessTest_DD reads this table directly through its parent reference.
					hshListDD = hshMetrics;
					printOut("Adding measures for " + strMetricName + " : " + measVector2.toString());
					if (isRun) {
						addNewMeasure(strKey, measVector2);
					}
				}
			}
		}
		// This also covers a null table, and it runs even when isRun is false, so main's run adds
		// the -5 row too.
		if (!dataFound) {
			printOut("hshMetrics is null,so computeMeasure method return -5");
			defaultMeasureVector.add(new Double(-5.0));
			addNewMeasure(defaultMeasureVector);
		}
		}catch(Exception e) {
			printOut("Exception in ScpVmProcessTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", (this.entity +" : "+this.reportingName), "Exception in ScpVmProcessTest computeMeasure method" + e.getMessage());
		}

	}
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt((args[i + 1]));
				break;
			}
		}
		new ScpVmProcessTest(args).debugComputeMeasures(new Hashtable(), false);
	}
}

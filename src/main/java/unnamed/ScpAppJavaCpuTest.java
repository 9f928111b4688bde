/*
 * Reports CPU-load measures for Java applications from the hshJavaAppProcMetrics table. Each key
 * ending in _cpuload becomes one measure, tagged with the text before _cpuload, so the underscore
 * is dropped from the tag. A single -5 stands in when the table is null or holds no such key.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaCpuTest extends ScpJavaAppBase {
    public ScpAppJavaCpuTest(String[] argv) {
	super(argv);
	setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable hAuthInfo) {
	debugComputeMeasures(hAuthInfo, true);
    }

    public void debugComputeMeasures(Hashtable tmpHsh, boolean push) {
	try {
	    ArrayList alTemp = new ArrayList();
	    ArrayList arrTestStats = new ArrayList();
	    boolean flag = false;
	    Hashtable hshMetrics = getData("hshJavaAppProcMetrics");
	    printOut("hshMetrics :" + hshMetrics);
	    if (hshMetrics != null) {

		Enumeration other = hshMetrics.keys();
		while (other.hasMoreElements()) {
		    String key = (String) other.nextElement();
		    // app1_cpuload gives indexUrl 4 and tag app1.
		    int indexUrl = key.indexOf("_cpuload");
		    boolean issuccesstest = key.endsWith(
			    "_cpuload");
		    ArrayList alSuccess = new ArrayList();
		    if (issuccesstest) {
			flag = true;
			String tag = key.substring(0, indexUrl);
			printOut("Got data for cpuload " + key);
			// The value must be an ArrayList; anything else throws ClassCastException and ends the
			// pass in the catch below with no fallback measure.
			alSuccess = (ArrayList) hshMetrics.get(key);
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			if (push)
			    addNewMeasure(tag, alSuccess);
		    }
		}
	    }

	    // One -5 value, added whether or not push is set.
	    if (flag == false) {
		printOut("hshMetrics is null,so computeMeasure method return -5");
		arrTestStats.add(new Double(-5));
		addNewMeasure(arrTestStats);
	    }
	} catch (Exception e) {
	    printOut("Exception in ScpAppJavaCpuTest computeMeasure method "
		    + e.getMessage());
	    logToErrorFile("ERROR", entity + " : " + reportingName,
		    "Exception in ScpAppJavaCpuTest computeMeasure method"
			    + e.getMessage());
	}
    }

    public static void main(String[] argv) {
	for (int i = 0; i < argv.length; i++) {
	    if (argv[i].equalsIgnoreCase("-password")) {
		argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
		break;
	    }
	}

	ScpAppJavaCpuTest xasct = new ScpAppJavaCpuTest(argv);
	Hashtable hshTempAuth = new Hashtable();
	// Single pass with push off: matching values are printed, and only the fallback, if reached,
	// is recorded.
	xasct.debugComputeMeasures(hshTempAuth, false);
    }
}

/*
 * Reports disk I/O measures for Java applications from the hshJavaAppProcMetrics table. Each key
 * ending in _diskio yields one measure, tagged with the text before _diskio. When the table is
 * null or no key matches, one untagged measure of two -5 values is added. main runs four passes
 * back to back with pushing off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaDiskIoTest extends ScpJavaAppBase {
    public ScpAppJavaDiskIoTest(String[] argv) {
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
		    // node2_diskio gives indexUrl 5 and tag node2; the index is used only after endsWith
		    // confirms the suffix.
		    int indexUrl = key.indexOf("_diskio");
		    boolean issuccesstest = key.endsWith(
			    "_diskio");
		    ArrayList alSuccess = new ArrayList();
		    if (issuccesstest) {
			flag = true;
			String tag = key.substring(0, indexUrl);
			printOut("Got data for diskio " + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			// With push false the value list is only printed.
			if (push)
			    addNewMeasure(tag, alSuccess);
		    }
		}
	    }
	    // Two -5 values, added whatever push is, but not after an exception in the loop.
	    if (flag == false) {
		printOut("hshMetrics is null,so computeMeasure method return -5");
		arrTestStats.add(new Double(-5));
		arrTestStats.add(new Double(-5));
		addNewMeasure(arrTestStats);
	    }
	} catch (Exception e) {
	    printOut("Exception in ScpAppJavaDiskIoTest computeMeasure method "
		    + e.getMessage());
	    logToErrorFile("ERROR", entity + " : " + reportingName,
		    "Exception in ScpAppJavaDiskIoTest computeMeasure method"
			    + e.getMessage());
	}
    }

    public static void main(String[] argv) {
	for (int i = 0; i < argv.length; i++) {
	    // The value after -password must exist; it is decrypted in place before construction.
	    if (argv[i].equalsIgnoreCase("-password")) {
		argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
		break;
	    }
	}
	ScpAppJavaDiskIoTest xasat = new ScpAppJavaDiskIoTest(argv);
	Hashtable tempHsh = new Hashtable();
	int count = 0;
	// Four passes with no delay between them, each calling getData afresh.
	while (count < 4) {
	    xasat.debugComputeMeasures(tempHsh, false);
	    count++;
	}

    }
}

/*
 * Reports per-target HANA URL availability measures, taken from the metrics table that getData
 * returns for hshHanaXsAppProcMetrics. debugComputeMeasures walks every key of that table and
 * keeps those ending in apphanaurlavail. It hands each one's value list to addNewMeasure, tagged
 * with the key minus that suffix. When the table is null or no key matches, one untagged measure
 * of three -5 values is added instead. computeMeasures runs the pass with pushing on, while main
 * runs it three times with pushing off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppHanaAvaTest extends ScpOtherAppBase {
    Hashtable hshListDD = new Hashtable();

    public ScpAppHanaAvaTest(String[] argv) {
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
	    Hashtable hshMetrics = getData("hshHanaXsAppProcMetrics");
	    printOut("hshMetrics :" + hshMetrics);
	    boolean flag = false;
	    if (hshMetrics != null) {

		Enumeration other = hshMetrics.keys();
		while (other.hasMoreElements()) {
		    String key = (String) other.nextElement();
		    // The tag is the text before the suffix: srv1apphanaurlavail gives indexUrl 4 and tag
		    // srv1. The index is used only after endsWith has confirmed the suffix, so it is never
		    // -1 there.
		    int indexUrl = key.indexOf("apphanaurlavail");
		    boolean issuccesstest = key.endsWith("apphanaurlavail");
		    ArrayList alSuccess = new ArrayList();
		    if (issuccesstest) {
			flag = true;
			String tag = key.substring(0, indexUrl);
			printOut("Got data for hana availability " + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			// With push false the values are only printed, so main can inspect the data without
			// recording per-target measures.
			if (push)
			    addNewMeasure(tag, alSuccess);
		    }
		}
	    }

	    // flag stays false for a null table or when no key matches. The fallback is added whatever
	    // push is. An exception in the loop jumps to the catch and skips it.
	    if (flag == false) {
		printOut("hshMetrics is null,so computeMeasure method return -5");
		arrTestStats.add(new Double(-5));
		arrTestStats.add(new Double(-5));
		arrTestStats.add(new Double(-5));
		addNewMeasure(arrTestStats);
	    }
	} catch (Exception e) {
	    printOut("Exception in ScpAppHanaAvaTest computeMeasure method "
		    + e.getMessage());
	    logToErrorFile("ERROR", entity + " : " + reportingName,
		    "Exception in ScpAppHanaAvaTest computeMeasure method"
			    + e.getMessage());
	}
    }

    public static void main(String[] argv) {
	for (int i = 0; i < argv.length; i++) {
	    // The value after -password is decrypted in place before the constructor sees argv, so
	    // that value must be present.
	    if (argv[i].equalsIgnoreCase("-password")) {
		argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
		break;
	    }
	}

	ScpAppHanaAvaTest xasat = new ScpAppHanaAvaTest(argv);
	Hashtable hshTempAuth = new Hashtable();
	xasat.debugComputeMeasures(hshTempAuth, false);
	try {
	    // Passes are spaced 1 * 60 * 1000 = 60000 ms apart.
	    Thread.sleep(1 * 60 * 1000);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	xasat.debugComputeMeasures(hshTempAuth, false);
	try {
	    Thread.sleep(1 * 60 * 1000);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	xasat.debugComputeMeasures(hshTempAuth, false);
    }
}

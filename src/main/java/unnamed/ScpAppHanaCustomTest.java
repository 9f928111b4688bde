/*
 * Reports HANA custom-check measures from the hshHanaXsAppProcMetrics table and shares that table
 * with ScpAppHanaCustomTest_DD for detailed-diagnosis rows. Keys ending in apphanaurlcustomcheck
 * give one measure per target. Keys ending in apphanaurlcustomcheck_ALL give a summary measure
 * tagged target#Summary. Keys ending in _DD match neither branch, so they are never pushed as
 * measures but stay reachable through hshListDD. When nothing matches, one untagged -5 measure is
 * added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppHanaCustomTest extends ScpOtherAppBase {

    /**
     * Stays an empty table until a pass finds a per-target key; the _DD class reads it, so a pass
     * must run first or its lookups return null.
     */
    Hashtable hshListDD = new Hashtable();

    public ScpAppHanaCustomTest(String[] argv) {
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
	    Hashtable hshMetrics = getData("hshHanaXsAppProcMetrics");
	    printOut("hshMetrics :" + hshMetrics);
	    if (hshMetrics != null) {
		Enumeration other = hshMetrics.keys();
		while (other.hasMoreElements()) {
		    String key = (String) other.nextElement();
		    int indexUrl = key.indexOf("apphanaurlcustomcheck");
		    boolean issuccesstest = key.endsWith(
			    "apphanaurlcustomcheck");
		    ArrayList alSuccess = new ArrayList();
		    if (issuccesstest) {
			flag = true;
			String tag = key.substring(0, indexUrl);
			printOut("Got data for hana custom check " + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			// The whole table is kept, not just this entry, because the _DD class looks up the
			// separate <target>apphanaurlcustomcheck_DD key in it.
			hshListDD = hshMetrics;
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			if (push) {
			    addNewMeasure(tag, alSuccess);
			}
		    } else if (key.endsWith(
			    "apphanaurlcustomcheck_ALL")) {
			flag = true;
			int indexUrl1 = key.indexOf(
				"apphanaurlcustomcheck_ALL");
			String tag = key.substring(0, indexUrl1) + "#Summary";
			printOut("Got data for hana custom check" + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			if (push) {
			    addNewMeasure(tag, alSuccess);
			}
		    }
		}
	    }
	    // Reached when the table is null or holds no matching key. A single -5 is added regardless
	    // of push, and an exception inside the loop skips this step.
	    if (flag == false) {
		printOut("hshMetrics is null,so computeMeasure method return -5");
		arrTestStats.add(new Double(-5));
		addNewMeasure(arrTestStats);
	    }
	} catch (Exception e) {
	    printOut("Exception in ScpAppHanaCustomTest computeMeasure method "
		    + e.getMessage());
	    logToErrorFile("ERROR", entity + " : " + reportingName,
		    "Exception in ScpAppHanaCustomTest computeMeasure method"
			    + e.getMessage());
	}
    }

    public static void main(String[] argv) {
	for (int i = 0; i < argv.length; i++) {
	    // Decrypts the value after -password in place, so -password must be followed by a value.
	    if (argv[i].equalsIgnoreCase("-password")) {
		argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
		break;
	    }
	}

	ScpAppHanaCustomTest xasct = new ScpAppHanaCustomTest(argv);
	Hashtable hshTempAuth = new Hashtable();
	xasct.debugComputeMeasures(hshTempAuth, false);
	try {
	    // Three passes separated by one-minute sleeps, with push off so per-target measures are
	    // only printed.
	    Thread.sleep(1 * 60 * 1000);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	xasct.debugComputeMeasures(hshTempAuth, false);
	try {
	    Thread.sleep(1 * 60 * 1000);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	xasct.debugComputeMeasures(hshTempAuth, false);
    }
}

/*
 * Reports Java application URL availability from the hshJavaAppProcMetrics table that getData
 * supplies. Every key ending in appurlavail becomes one measure, tagged with the key minus that
 * suffix. If none match or the table is null, one untagged measure of three -5 values is added.
 * Hashtable key order is unspecified, so measures arrive in no fixed order.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaAvailUrlTest extends ScpJavaAppBase {

    Hashtable hshListDD = new Hashtable();

    public ScpAppJavaAvailUrlTest(String[] argv) {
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
		    // web1appurlavail gives indexUrl 4 and tag web1; the index is used only after endsWith
		    // confirms the suffix.
		    int indexUrl = key.indexOf("appurlavail");
		    boolean issuccesstest = key.endsWith(
			    "appurlavail");
		    ArrayList alSuccess = new ArrayList();
		    if (issuccesstest) {
			flag = true;
			String tag = key.substring(0, indexUrl);
			printOut("Got data for java url availability " + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			if (push)
			    addNewMeasure(tag, alSuccess);
		    }

		}
	    }
	    // Added even when push is false, and skipped if the loop threw, since control then goes
	    // straight to the catch.
	    if (flag == false) {
		printOut("hshMetrics is null,so computeMeasure method return -5");
		arrTestStats.add(new Double(-5));
		arrTestStats.add(new Double(-5));
		arrTestStats.add(new Double(-5));
		addNewMeasure(arrTestStats);
	    }
	} catch (Exception e) {
	    printOut("Exception in ScpAppJavaAvailUrlTest computeMeasure method "
		    + e.getMessage());
	    logToErrorFile("ERROR", entity + " : " + reportingName,
		    "Exception in ScpAppJavaAvailUrlTest computeMeasure method"
			    + e.getMessage());
	}
    }

    public static void main(String[] argv) {
	for (int i = 0; i < argv.length; i++) {
	    // Decrypts the argument after -password in place, so that argument must exist.
	    if (argv[i].equalsIgnoreCase("-password")) {
		argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
		break;
	    }
	}

	ScpAppJavaAvailUrlTest xasat = new ScpAppJavaAvailUrlTest(argv);
	Hashtable hshTempAuth = new Hashtable();
	// One pass with push off: matching values are printed but not recorded.
	xasat.debugComputeMeasures(hshTempAuth, false);
    }
}

/*
 * Reports HTML5 application URL availability from the metrics table getData returns for
 * hshHtml5AppProcMetrics. Each key ending in apphtmlurlavail becomes a measure tagged with the key
 * minus that suffix. Each key ending in apphtmlurlavail_ALL becomes a summary measure tagged
 * <prefix>#Summary. If the table is null or no key matches, one untagged measure of three -5
 * values is recorded. main runs a single pass with pushing off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppHtmlStTest extends ScpOtherAppBase {
    Hashtable hshListDD = new Hashtable();

    public ScpAppHtmlStTest(String[] argv) {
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
	    Hashtable hshMetrics = getData("hshHtml5AppProcMetrics");
	    printOut("hshMetrics :" + hshMetrics);
	    if (hshMetrics != null) {

		Enumeration other = hshMetrics.keys();
		while (other.hasMoreElements()) {
		    String key = (String) other.nextElement();
		    // The index is used only once endsWith succeeds: app1apphtmlurlavail gives indexUrl 4
		    // and tag app1.
		    int indexUrl = key.indexOf("apphtmlurlavail");
		    boolean issuccesstest = key.endsWith(
			    "apphtmlurlavail");
		    ArrayList alSuccess = new ArrayList();
		    if (issuccesstest) {
			flag = true;
			String tag = key.substring(0, indexUrl);
			printOut("Got data for html availability " + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			// Per-key measures are pushed only when push is true; main passes false, so they are
			// just printed.
			if (push)
			    addNewMeasure(tag, alSuccess);
		    } else if (key.endsWith(
			    "apphtmlurlavail_ALL")) {
			flag = true;
			int indexUrl1 = key.indexOf(
				"apphtmlurlavail_ALL");
			String tag = key.substring(0, indexUrl1) + "#Summary";
			printOut("Got data for html availability " + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			if (push)
			    addNewMeasure(tag, alSuccess);
		    }

		}
	    }
	    // The fallback runs whatever push is, and an exception thrown in the loop bypasses it.
	    if (flag == false) {
		printOut("hshMetrics is null,so computeMeasure method return -5");
		arrTestStats.add(new Double(-5));
		arrTestStats.add(new Double(-5));
		arrTestStats.add(new Double(-5));
		addNewMeasure(arrTestStats);
	    }
	} catch (Exception e) {
	    printOut("Exception in ScpAppHtmlStTest computeMeasure method "
		    + e.getMessage());
	    logToErrorFile("ERROR", entity + " : " + reportingName,
		    "Exception in ScpAppHtmlStTest computeMeasure method"
			    + e.getMessage());
	}
    }

    public static void main(String[] argv) {
	for (int i = 0; i < argv.length; i++) {
	    // -password must be followed by a value, which is decrypted in place before construction.
	    if (argv[i].equalsIgnoreCase("-password")) {
		argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
		break;
	    }
	}

	ScpAppHtmlStTest xasat = new ScpAppHtmlStTest(argv);
	Hashtable hshTempAuth = new Hashtable();
	xasat.debugComputeMeasures(hshTempAuth, false);
    }
}

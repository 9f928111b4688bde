/*
 * Reports JMX check measures for Java applications from the hshJavaAppProcMetrics table and shares
 * that table with ScpAppJavaCutomTest_DD. Keys ending in jmxcheck become one measure each, tagged
 * with the text before jmxcheck. A key ending in jmxcheck_DD does not match and is left for the
 * _DD class to read. When nothing matches, one untagged -5 measure is added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaCutomTest extends ScpJavaAppBase {

    /**
     * Empty until a pass sees a jmxcheck key; from then on it refers to the whole metrics table.
     */
    Hashtable hshListDD = new Hashtable();

    public ScpAppJavaCutomTest(String[] argv) {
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
		    // app1jmxcheck gives indexUrl 4 and tag app1.
		    int indexUrl = key.indexOf("jmxcheck");
		    boolean issuccesstest = key.endsWith(
			    "jmxcheck");
		    ArrayList alSuccess = new ArrayList();
		    if (issuccesstest) {
			flag = true;
			String tag = key.substring(0, indexUrl);
			printOut("Got data for jmx check " + key);
			alSuccess = (ArrayList) hshMetrics.get(key);
			// Keeps the table itself so the _DD class can find <target>jmxcheck_DD in it; the
			// reference is replaced on each pass that finds a match.
			hshListDD = hshMetrics;
			printOut("Adding measures for " + key + " : "
				+ alSuccess.toString());
			if (push) {
			    addNewMeasure(tag, alSuccess);
			}
		    }
		}
	    }
	    // Reached for a null table or when no jmxcheck key exists, regardless of push.
	    if (flag == false) {
		printOut("hshMetrics is null,so computeMeasure method return -5");
		arrTestStats.add(new Double(-5));
		addNewMeasure(arrTestStats);
	    }
	} catch (Exception e) {
	    printOut("Exception in ScpAppJavaCutomTest computeMeasure method "
		    + e.getMessage());
	    logToErrorFile("ERROR", entity + " : " + reportingName,
		    "Exception in ScpAppJavaCutomTest computeMeasure method"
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

	ScpAppJavaCutomTest xasct = new ScpAppJavaCutomTest(argv);
	Hashtable hshTempAuth = new Hashtable();
	xasct.debugComputeMeasures(hshTempAuth, false);
    }
}

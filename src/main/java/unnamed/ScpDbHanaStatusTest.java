/*
 * Turns the overall status entries of the database metrics table into measures and shares the
 * table with ScpDbHanaStatusTest_DD. debugComputeMeasures walks every key of "hshDbMetrics". A key
 * not ending in "_DD", whose part before the first "_dbMetrics" ends in one of eight status test
 * names, is added under its prefix, and the table is kept in hshListDD for the diagnosis class. A
 * key ending in "_dbMet_ALL" becomes a summary measure. Without any match, a single -5 is added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpDbHanaStatusTest extends ScpOtherAppBase {

    /**
     * Set to the full metrics table when a status entry matches. ScpDbHanaStatusTest_DD reads its
     * "_dbMetrics_DD" rows from here, so a diagnosis has rows only after a matching scan on this
     * object.
     */
    Hashtable hshListDD = new Hashtable();

    public ScpDbHanaStatusTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable hshRemoteValues) {
        debugComputeMeasures(hshRemoteValues, true);
    }

    public void debugComputeMeasures(Hashtable hshRemoteValues, boolean isado) {
        try {
            ArrayList lst = new ArrayList();
            ArrayList lstVal = new ArrayList();
            boolean testfound = false;
            Hashtable hshMetrics = getData("hshDbMetrics");
            printOut("hshMetrics :" + hshMetrics);

            if (hshMetrics != null) {
                Enumeration e = hshMetrics.keys();
                String str = "";
                while (e.hasMoreElements()) {
                    str = (String) e.nextElement();
                    int num = str.indexOf("_dbMetrics");

                    String scptestname = "";
                    // A suffix at index 0 or an absent suffix leaves the name empty, so the status
                    // branch cannot match.
                    if (num > 0) {
                        scptestname = str.substring(0, num);
                    }

                    ArrayList lstScpData = new ArrayList();

                    // "_dbMet_ALL" does not contain "_dbMetrics", so a summary key has an empty
                    // name here and always reaches the else branch.
                    if (!str.endsWith("_DD") && (scptestname.endsWith("HANA DB Log Backup Successful") || scptestname.endsWith("HANA DB Availability") || scptestname.endsWith("HANA DB Alerting Availability") || scptestname.endsWith("HANA DB Compile Server") || scptestname.endsWith("HANA DB Backup Volumes Availability") ||scptestname.endsWith("HANA DB Service Memory Usage") || scptestname.endsWith("HANA XS Availability") ||scptestname.endsWith("HANA Dump Files Count"))) {
                    	
                        // The test above uses the text before the first "_dbMetrics", but this cut
                        // is at the last one. "X HANA XS Availability_dbMetrics_dbMetrics" matches
                        // and is added as "X HANA XS Availability_dbMetrics".
                        int iScpTestName = str.lastIndexOf("_dbMetrics");
                        testfound = true;

                        scptestname = str.substring(0, iScpTestName);
                        printOut("Got data for hana db overall status " + str);
                        ArrayList lst2 = (ArrayList) hshMetrics.get(str);
                        // keep the metrics so the detailed diagnosis can look up its rows
                        hshListDD = hshMetrics;
                        printOut("Adding measures for " + scptestname + " : " + lst2.toString());
                        if (isado) {
                            addNewMeasure(scptestname, lst2);
                        }
                    } else if (str.endsWith("_dbMet_ALL")) {
                        testfound = true;

                        int iScpTestName = str.indexOf("_dbMet_ALL");
                        // For example, "SYS_dbMet_ALL" becomes "SYS#Summary".
                        scptestname = str.substring(0, iScpTestName) + "#Summary";
                        printOut("Got data for html availability " + str);
                        ArrayList lst2 = (ArrayList) hshMetrics.get(str);
                        printOut("Adding measures for " + scptestname + " : " + lst2.toString());
                        if (isado) {
                            addNewMeasure(scptestname, lst2);
                        }

                    }
                }
            }

            // Reached when the table is null or has no matching key. If an exception escapes the
            // loop, it is skipped.
            if (!testfound) {
                printOut("hshMetrics is null,so computeMeasure method return -5");
                lstVal.add(new Double(-5));
                addNewMeasure(lstVal);
            }
        } catch (Exception e) {
            printOut("Exception in ScpDbHanaStatusTest computeMeasure method " + e.getMessage());
            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in ScpDbHanaStatusTest computeMeasure method" + e.getMessage());
        }

    }

    /**
     * Decrypts the argument after "-password", then performs one pass that only prints matches.
     */
    public static void main(String args[]) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        new ScpDbHanaStatusTest(args).debugComputeMeasures(new Hashtable(), false);
    }

}

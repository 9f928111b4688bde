/*
 * Turns the backup entries of the database metrics table into measures and shares that table with
 * ScpDbHanaBkupTest_DD. debugComputeMeasures scans each key of "hshDbMetrics". A key not ending in
 * "_DD", whose part before the first "_dbBck" ends in one of three backup test names, is added
 * under that part, and the whole table is then kept in hshListDD. A key ending in "_dbBck_ALL" is
 * added as a summary. With no match, a single -5 is added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpDbHanaBkupTest extends ScpOtherAppBase {

    /**
     * Replaced by the whole metrics table once a backup entry matches, and left as it was
     * otherwise. ScpDbHanaBkupTest_DD reads its "_dbBck_DD" rows from here, so it finds rows only
     * after a matching scan on the same object.
     */
    Hashtable hshListDD = new Hashtable();

    public ScpDbHanaBkupTest(String[] args) {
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
                    int num = str.indexOf("_dbBck");

                    String scptestname = "";
                    // A num of 0 (suffix at the start) or -1 (suffix absent) leaves the name
                    // empty, which matches no test name.
                    if (num > 0) {
                        scptestname = str.substring(0, num);
                    }

                    ArrayList lstScpData = new ArrayList();

                    // Branch order matters: "A HANA DB Data Backup Age_dbBck_ALL" takes this
                    // branch, not the summary one, because its prefix ends in a test name.
                    if (!str.endsWith("_DD") && (scptestname.endsWith("HANA DB Data Backup Age") || scptestname.endsWith("HANA DB Data Backup Successful") || scptestname.endsWith("HANA DB Data Backup Exists"))) {
                        testfound = true;

                        scptestname = str.substring(0, num);
                        printOut("Got data for hana db overall status " + str);
                        ArrayList lst2 = (ArrayList) hshMetrics.get(str);
                        // keep the metrics so the detailed diagnosis can look up its rows
                        hshListDD = hshMetrics;
                        printOut("Adding measures for " + scptestname + " : " + lst2.toString());
                        if (isado) {
                            addNewMeasure(scptestname, lst2);
                        }
                    } else if (str.endsWith("_dbBck_ALL")) {
                        testfound = true;

                        int iScpTestName = str.indexOf("_dbBck_ALL");
                        // For example, "SYS_dbBck_ALL" is added as "SYS#Summary".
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

            // Taken when the table is null or holds no matching key. With isado false this is the
            // only thing added.
            if (!testfound) {
                printOut("hshMetrics is null,so computeMeasure method return -5");
                lstVal.add(new Double(-5));
                addNewMeasure(lstVal);
            }
        } catch (Exception e) {
            printOut("Exception in ScpDbHanaBkupTest computeMeasure method " + e.getMessage());
            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in ScpDbHanaBkupTest computeMeasure method" + e.getMessage());
        }

    }

    /**
     * Decrypts the value after "-password", then runs one pass with isado false, so matches are
     * printed but not added.
     */
    public static void main(String args[]) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        new ScpDbHanaBkupTest(args).debugComputeMeasures(new Hashtable(), false);
    }

}

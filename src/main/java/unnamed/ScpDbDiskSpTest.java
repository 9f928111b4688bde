/*
 * Turns the used disk space entries of the database metrics table into measures. Both
 * computeMeasures and main lead into debugComputeMeasures. It reads "hshDbMetrics" from the base
 * class and gives each key ending in "_useddiscspace" to addNewMeasure, named by the key's prefix.
 * If no key matches, it adds a single list of three -5 values.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpDbDiskSpTest extends ScpOtherAppBase {

    Hashtable hshListDD = new Hashtable();

    public ScpDbDiskSpTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable hshRemoteValues) {
        debugComputeMeasures(hshRemoteValues, true);
    }

    /**
     * With isado false, matches are only printed, yet the fallback list is still added. An
     * exception is logged and stops the loop, and in that case the fallback is not reached.
     */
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
                // Keys come out of the Hashtable in no set order, and so do the added measures.
                while (e.hasMoreElements()) {
                    str = (String) e.nextElement();
                    
                    String scptestname = "";
                    int iScpTestName = str.indexOf("_useddiscspace");
                    boolean bScpInstance = str.endsWith("_useddiscspace");
                    ArrayList lstScpData = new ArrayList();

                    if (bScpInstance) {
                        testfound = true;

                        // For "db1_useddiscspace" the name is "db1". The cut falls at the first
                        // occurrence of the suffix.
                        scptestname = str.substring(0, iScpTestName);
                        printOut("Got data for hana db disk space " + str);
                        ArrayList lst2 = (ArrayList) hshMetrics.get(str);
                        printOut("Adding measures for " + str + " : " + lst2.toString());
                        if (isado) {
                            addNewMeasure(scptestname, lst2);
                        }
                    }
                }
            }

            // Taken both when the table is null and when it holds no "_useddiscspace" key. The
            // list has three values, where the other tests use one, two or four.
            if (!testfound) {
                printOut("hshMetrics is null,so computeMeasure method return -5");
                lstVal.add(new Double(-5));
                lstVal.add(new Double(-5));
                lstVal.add(new Double(-5));
                addNewMeasure(lstVal);
            }
        } catch (Exception e) {
            printOut("Exception in ScpDbDiskSpTest computeMeasure method " + e.getMessage());
            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in ScpDbDiskSpTest computeMeasure method" + e.getMessage());
        }

    }

    /**
     * Decrypts the argument after "-password" in place, then makes one print-only pass with isado
     * false.
     */
    public static void main(String args[]) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        new ScpDbDiskSpTest(args).debugComputeMeasures(new Hashtable(), false);
    }

}

/*
 * Counts the rows of an SNMP table by status code and reports the four counts as one row of
 * measures. computeMeasures fetches a name column and a status column through getMeasure as
 * key-to-value tables. It walks the keys of the name column and looks up each key's status.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CUCMTrnkStatTest extends EgSnmpGenericTest {
    /**
     * Cleared after the first empty fetch, so the error is logged once per instance.
     */
    boolean isFirst = true;

    public CUCMTrnkStatTest(String args[]) {
        super(args);
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable userInputHash) {
        try {
            Hashtable devName = getMeasure(".1.3.6.1.4.1.9.9.156.1.4.1.1.3");
            Hashtable status = getMeasure(".1.3.6.1.4.1.9.9.156.1.4.1.1.5");
            // With no name rows, nothing is added for this run.
            if (devName == null || devName.size() == 0) { // Handle execption
                if (isFirst) {
                    logToErrorFile("Error :",
                                   entity + " error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration mEnum = devName.keys();
            int unknownCount = 0;
            int registeredCount = 0;
            int unregisteredCount = 0;
            int rejectedCount = 0;
            while (mEnum.hasMoreElements()) {
                String key = (String) mEnum.nextElement();
                // The status column must hold every key of the name column. A missing key makes
                // equals throw, and the catch ends the run with no measures.
                String statusVal = (String) status.get(key);
                // Codes 1 to 4 go to unknown, registered, unregistered and rejected; any other
                // code is counted nowhere. Example: statuses 2, 2, 3 give 0, 2, 1, 0.
                if (statusVal.equals("1"))
                    unknownCount++;
                if (statusVal.equals("2"))
                    registeredCount++;
                if (statusVal.equals("3"))
                    unregisteredCount++;
                if (statusVal.equals("4"))
                    rejectedCount++;
            }
            // The order of this list fixes the measure order and holds the four values
            // setMeasureCount(4) declares.
            ArrayList lVal = new ArrayList();
            lVal.add(new Double(unknownCount));
            lVal.add(new Double(registeredCount));
            lVal.add(new Double(unregisteredCount));
            lVal.add(new Double(rejectedCount));
            addNewMeasure(lVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the entries whose left side does not start with a dot, keyed by that side. When the
     * SNMP call returns false it returns an empty table.
     */
    public Hashtable getMeasure(String param) {
        boolean status = runSnmpCmdForOid(param);
        Hashtable retHashTable = new Hashtable();
        String oidPart = "";
        String noOidPart = "";
        try {
            if (status) {
                for (int x = 0; x < lhs.length; x++) {
                    if (!lhs[x].startsWith("."))
                        retHashTable.put(lhs[x], rhs[x]);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :",
                           entity + " error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return retHashTable;
    }
}

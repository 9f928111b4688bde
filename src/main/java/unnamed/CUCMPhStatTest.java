/*
 * Counts the devices in an SNMP table by status and keeps, for each status, a list of their detail
 * lines for CUCMPhStatTest_DD to read. computeMeasures fetches five columns through getMeasure,
 * each as a table keyed by row. It walks the keys of the name column and looks up the same key in
 * the other four. Each row goes into one counter and one list by its status code, and the counters
 * become a single row of five measures. The lists are stored in ddHash, where the drill-down
 * methods read them after this run.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CUCMPhStatTest extends EgSnmpGenericTest {
    /**
     * Cleared after the first empty fetch, so the error is logged only once per instance and not
     * on every run.
     */
    boolean isFirst = true;
    Hashtable ddHash = new Hashtable();
    /**
     * Separator placed between the fields of a detail line. It is shared by all instances and
     * filled once, by the first constructor that finds it empty.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    public CUCMPhStatTest(String args[]) {
        super(args);
        setMeasureCount(5);
        isNewDynamicInfoTest = true;
        // Checked again inside the lock so that constructors racing here read the agent setting
        // only once.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egti = new EgTesterInfo("agent");
                    fieldSep = egti.getDDSeparator1();
                }
            }
        }
    }

    public void computeMeasures(Hashtable userInputHash) {
        try {
            Hashtable devName = getMeasure(".1.3.6.1.4.1.9.9.156.1.2.1.1.20");
            Hashtable status = getMeasure(".1.3.6.1.4.1.9.9.156.1.2.1.1.7");
            Hashtable ipadd = getMeasure(".1.3.6.1.4.1.9.9.156.1.2.1.1.2");
            Hashtable paddr = getMeasure(".1.3.6.1.4.1.9.9.156.1.2.1.1.4");
            Hashtable phoneType = getMeasure(".1.3.6.1.4.1.9.9.156.1.2.1.1.19");
            // An empty name table means there are no rows. The code logs once, returns without new
            // measures, and leaves ddHash holding the lists of the last successful run.
            if (devName == null || devName.size() == 0) { // Handle execption
                if (isFirst) {
                    logToErrorFile("Error :", entity + " error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration mEnum = devName.keys();
            int unknownCount = 0;
            int registeredCount = 0;
            int unregisteredCount = 0;
            int rejectedCount = 0;
            int partialCount = 0;

            ArrayList unknownAl = new ArrayList();
            ArrayList registeredAl = new ArrayList();
            ArrayList unregisteredAl = new ArrayList();
            ArrayList rejectedAl = new ArrayList();
            ArrayList partialAl = new ArrayList();
            while (mEnum.hasMoreElements()) {
                // Every key of devName must also be in status and phoneType. Otherwise the equals
                // calls below throw, and the catch ends the run with no measures added.
                String key = (String) mEnum.nextElement();
                String devNameVal = (String) devName.get(key);
                String statusVal = (String) status.get(key);
                String ipaddVal = (String) ipadd.get(key);
                String paddrVal = (String) paddr.get(key);
                String phoneTypeVal = (String) phoneType.get(key);
                System.out.println("Key:" + key + " pStatus:" + statusVal);
                // Phone type codes 1 to 3 become names; any other code is kept as its raw text.
                if (phoneTypeVal.equals("1"))
                    phoneTypeVal = "unknown";
                if (phoneTypeVal.equals("2"))
                    phoneTypeVal = "sccp";
                if (phoneTypeVal.equals("3"))
                    phoneTypeVal = "sip";
                // Example: values n, i and p with type code "2" give n + sep + i + sep + p + sep +
                // "sccp".
                String val = devNameVal + fieldSep + ipaddVal + fieldSep + paddrVal + fieldSep + phoneTypeVal;
                // Status codes 1 to 5 select unknown, registered, unregistered, rejected and
                // partial. A row with any other status is counted nowhere.
                if (statusVal.equals("1")) {
                    unknownCount++;
                    unknownAl.add(val);
                }
                if (statusVal.equals("2")) {
                    registeredCount++;
                    registeredAl.add(val);
                }
                if (statusVal.equals("3")) {
                    unregisteredCount++;
                    unregisteredAl.add(val);
                }
                if (statusVal.equals("4")) {
                    rejectedCount++;
                    rejectedAl.add(val);
                }
                if (statusVal.equals("5")) {
                    partialCount++;
                    partialAl.add(val);
                }
            }

            // The lists are replaced, not appended, so the drill-down sees only this run's rows.
            // These keys must match the ones CUCMPhStatTest_DD asks for.
            ddHash.put("unknown", unknownAl);
            ddHash.put("registered", registeredAl);
            ddHash.put("unregistered", unregisteredAl);
            ddHash.put("rejected", rejectedAl);
            ddHash.put("partial", partialAl);

            // The order here fixes the measure order: unknown, registered, unregistered, rejected,
            // partial, which is the five values setMeasureCount(5) declares.
            ArrayList lVal = new ArrayList();
            lVal.add(new Double(unknownCount));
            lVal.add(new Double(registeredCount));
            lVal.add(new Double(unregisteredCount));
            lVal.add(new Double(rejectedCount));
            lVal.add(new Double(partialCount));
            addNewMeasure(lVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows of one column keyed by their left-hand side and skips entries whose left
     * side starts with a dot. When the SNMP call returns false it returns an empty table, never
     * null.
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
        }
        catch (Exception e) {
            logToErrorFile("Error :", entity + " error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return retHashTable;
    }
}

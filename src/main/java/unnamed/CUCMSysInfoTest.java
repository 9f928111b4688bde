/*
 * Reports the disk space of each system row of an SNMP table as a measure named by the system
 * name. It also keeps a detail line of version, type and CPU count for CUCMSysInfoTest_DD.
 * computeMeasures fetches five columns through getMeasure as key-to-value tables and looks up each
 * key of the name column in the others. The detail line is stored in ddHash under "ddSysInfo",
 * where the drill-down reads it after the run.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CUCMSysInfoTest extends EgSnmpGenericTest {
    /**
     * Cleared after the first empty fetch, so the error is logged once per instance.
     */
    boolean isFirst = true;
    Hashtable ddHash = new Hashtable();
    /**
     * Separator between the fields of a detail line. The first constructor that finds it empty
     * loads it once from the agent settings, and all instances share it.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    public CUCMSysInfoTest(String args[]) {
        super(args);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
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
            Hashtable sysName = getMeasure(".1.3.6.1.4.1.9.9.156.1.1.2.1.2");
            Hashtable sysDiskSpace = getMeasure(".1.3.6.1.4.1.9.9.156.1.1.2.1.5");
            Hashtable swVersion = getMeasure(".1.3.6.1.4.1.9.9.156.1.1.2.1.4");
            Hashtable sysType = getMeasure(".1.3.6.1.4.1.9.9.156.1.1.2.1.7");
            Hashtable numCpus = getMeasure(".1.3.6.1.4.1.9.9.156.1.1.2.1.8");
            // With an empty name table, the code logs once and returns, leaving ddHash with the
            // previous run's line.
            if (sysName == null || sysName.size() == 0) { // Handle execption
                if (isFirst) {
                    logToErrorFile("Error :", entity + " error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration mEnum = sysName.keys();
            while (mEnum.hasMoreElements()) {
                String key = (String) mEnum.nextElement();
                String sysNameVal = (String) sysName.get(key);
                String sysDiskSpaceVal = (String) sysDiskSpace.get(key);
                String swVersionVal = (String) swVersion.get(key);
                String sysTypeVal = (String) sysType.get(key);
                String numCpusVal = (String) numCpus.get(key);
                // A missing value appears as the text "null" in the line, since string
                // concatenation accepts null.
                String val = swVersionVal + fieldSep + sysTypeVal + fieldSep + numCpusVal;

                ArrayList lh1 = new ArrayList();
                lh1.add(val);
                // Each key replaces the list, so after the loop only the line of the last
                // enumerated key is kept. Hashtable enumeration order is not fixed.
                ddHash.put("ddSysInfo", lh1);

                ArrayList lVal = new ArrayList();
                // Example: "40" gives 40.0, while a missing or non-numeric value gives -5.
                lVal.add(new Double(getDoubleValue(sysDiskSpaceVal)));
                addNewMeasure(sysNameVal, lVal);
            }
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
        }
        catch (Exception e) {
            logToErrorFile("Error :", entity + " error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return retHashTable;
    }

    /**
     * Parses the text as a double. Null or unparsable input is caught and returns -5.
     */
    private double getDoubleValue(String iValue) {
        double value = -5;

        try {
            value = Double.parseDouble(iValue);
        } catch (Exception e) {
            value = -5;
            System.out.println("Exception in getDoubleValueMethod:" +e);
        }

        return value;
    }
}

/*
 * Reports a status and a role for each unit listed in an SNMP table. The constructor loads the
 * port, version and community parameters into inherited fields. computeMeasures then walks three
 * tables through getMeasures, all keyed by the same full index. For each unit with a non-blank
 * index value it adds a row named "Unit-" plus that value. main runs a single pass with an empty
 * table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CiscoStackStTest extends EgSnmpGenericTest {


    /**
     * Must equal the size of the measure list built per unit (status, role).
     */
    private static final int CISCOSTACKTEST_MEASURECOUNT = 2;

    public CiscoStackStTest(String args[]) {
        super(args);
        // Read before any walk, since computeMeasures relies on these inherited connection
        // settings.
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(CISCOSTACKTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable snmp) {
        try {
            System.out.println(entity + "," + "We are in begining");

            // Each value here is a unit's index, and the table's keys join it to the status and
            // role tables.
            Hashtable unitIndexHT = getMeasures(".1.3.6.1.4.1.9.9.500.1.2.1.1.1");
            System.out.println(entity + "," + "unitIndexHT====>" + unitIndexHT);
            if (unitIndexHT == null || unitIndexHT.isEmpty() || unitIndexHT.size() == 0) {
                logToErrorFile("Info:", entity + "," + "No data available for info", targetHost);
                return;
            }
            // getMeasures never returns null, so get below is safe even when a walk fails; missing
            // entries come back null.
            Hashtable statusHT = getMeasures(".1.3.6.1.4.1.9.9.500.1.2.1.1.6");
            Hashtable roleHT = getMeasures(".1.3.6.1.4.1.9.9.500.1.2.1.1.3");
            System.out.println(entity + "," + "statusHT====>" + statusHT);
            System.out.println(entity + "," + "roleHT====>" + roleHT);
            for (Enumeration myEnum = unitIndexHT.keys(); myEnum != null && myEnum.hasMoreElements();) {
                Object interfaceNameHt = null;
                String unitFullIndex = (String) myEnum.nextElement();
                String unitIndex = (String) unitIndexHT.get(unitFullIndex);
                String status = (String) statusHT.get(unitFullIndex);
                String role = (String) roleHT.get(unitFullIndex);
                // Units with a null or blank index value are skipped entirely.
                if (unitIndex != null && unitIndex.trim().length() != 0) {
                    String info = "Unit-" + unitIndex;
                    System.out.println(entity + "," + "unitIndex====>" + unitIndex);
                    System.out.println(entity + "," + "status====>" + status);
                    System.out.println(entity + "," + "role====>" + role);
                    System.out.println(entity + "," + "info====>" + info);
                    // Blank or missing status and role become -5, so new Double below parses "-5"
                    // to -5.0.
                    if (status == null || status.trim().length() == 0)
                        status = "-5";
                    if (role == null || role.trim().length() == 0)
                        role = "-5";
                    ArrayList measureList = new ArrayList();
                    // Non-numeric status or role text throws NumberFormatException, and the outer
                    // catch then ends processing of all remaining units.
                    measureList.add(new Double(status));
                    measureList.add(new Double(role));
                    System.out.println(entity + "," + "info===>" + info + ",measureList===>" + measureList);
                    if (info != null && info.trim().length() > 0)
                        addNewMeasure(info, measureList);
                }
            }

            System.out.println(entity + "," + "We are in ending");
        } catch (Exception e) {
            logToErrorFile("Error:", entity + "," + "error occur in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs one SNMP walk and copies the inherited parallel lhs/rhs arrays into a table, skipping
     * left sides that start with a dot. A failed walk yields an empty table, and duplicate keys
     * keep the last value.
     */
    public Hashtable getMeasures(String instances) {
        String LHS = "";
        String RHS = "";
        boolean resOfRun = runSnmpCmdForOid(instances);
        Hashtable measures = new Hashtable();
        try {
            if (resOfRun) {
                for (int i = 0; i < lhs.length; i++) {
                    LHS = lhs[i];
                    RHS = rhs[i];
                    if (!LHS.startsWith("."))
                        measures.put(LHS, RHS);
                }

            }
        } catch (Exception e) {
            logToErrorFile("Error:", entity + "," + "Error occur in getmeasures", e.toString());
            e.printStackTrace();
        }
        return measures;
    }
    /**
     * Runs the test once from the command line; the empty table matches computeMeasures ignoring
     * its argument.
     */
    public static void main(String args[]) {
    	CiscoStackStTest test = new CiscoStackStTest(args);
        try {
            test.computeMeasures(new Hashtable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}

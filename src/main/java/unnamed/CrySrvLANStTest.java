/*
 * Polls five SNMP values from a device, turns them into numbers and records them as one measure
 * row. The constructor copies the SNMP port, version and community from the test parameters.
 * computeMeasures then calls getMeasure once per OID and substitutes -5 for any empty reply. It
 * maps the text states of two of the values to numeric codes and hands the five Doubles to
 * addNewMeasure. main runs a single pass from the command line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CrySrvLANStTest extends EgSnmpGenericTest {

    /**
     * Must equal the number of values computeMeasures adds to measureList, which is five.
     */
    private static final int CSHSMLANTEST_MEASURECOUNT = 5;

    public CrySrvLANStTest(String args[]) {
        super(args);
        // The inherited SNMP settings are set here, before any poll, so runSnmpCmdForOid in
        // getMeasure sees them.
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        this.setMeasureCount(CSHSMLANTEST_MEASURECOUNT);

        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable hash) {
        try {
            String getLANReportStatus = ".1.3.6.1.4.1.3159.1.1.10";
            String getLANStatusReason = ".1.3.6.1.4.1.3159.1.1.9";
            String getInterfacePacketsIn = ".1.3.6.1.4.1.3159.1.1.5";
            String getInterfacePacketsOut = ".1.3.6.1.4.1.3159.1.1.7";
            String getLinkStatus = ".1.3.6.1.4.1.3159.1.1.3";

            String LANReportStatus = getMeasure(getLANReportStatus);
            String LANStatusReason = getMeasure(getLANStatusReason); // Ok-1,Failed-0
            String InterfacePacketsIn = getMeasure(getInterfacePacketsIn);
            String InterfacePacketsOut = getMeasure(getInterfacePacketsOut);
            String LinkStatus = getMeasure(getLinkStatus); //ok-2,low-1,absence-0

            // Each null or blank reply becomes "-5", so the Double conversion below never sees an
            // empty string.
            if (LANReportStatus == null || LANReportStatus.trim().length() == 0) {
                LANReportStatus = "-5";
            }
            if (LANStatusReason == null || LANStatusReason.trim().length() == 0) {
                LANStatusReason = "-5";
            }
            if (InterfacePacketsIn == null || InterfacePacketsIn.trim().length() == 0) {
                InterfacePacketsIn = "-5";
            }
            if (InterfacePacketsOut == null || InterfacePacketsOut.trim().length() == 0) {
                InterfacePacketsOut = "-5";
            }
            if (LinkStatus == null || LinkStatus.trim().length() == 0) {
                LinkStatus = "-5";
            }

            // Text states become codes: " failed " trims to "Failed" and becomes "0". Any other
            // text is left unchanged and must already be numeric.
            if (LANStatusReason.trim().equalsIgnoreCase("OK")) {
                LANStatusReason = "1";
            } else if (LANStatusReason.trim().equalsIgnoreCase("Failed")) {
                LANStatusReason = "0";
            }

            // Unlike the reason mapping above, any unrecognised link text is forced to "-5", so
            // only 2, 1, 0 or -5 reach the list.
            if (LinkStatus.trim().equalsIgnoreCase("ok")) {
                LinkStatus = "2";
            } else if (LinkStatus.trim().equalsIgnoreCase("Low")) {
                LinkStatus = "1";
            } else if (LinkStatus.trim().equalsIgnoreCase("Absence")) {
                LinkStatus = "0";
            } else if (!LinkStatus.trim().equalsIgnoreCase("-5")) {
                LinkStatus = "-5";
            }

            ArrayList measureList = new ArrayList();
            // A value that is still non-numeric here makes the Double constructor throw. The catch
            // then logs it, and no row is added for this pass.
            measureList.add(new Double(LANReportStatus));
            measureList.add(new Double(LANStatusReason));
            measureList.add(new Double(InterfacePacketsIn));
            measureList.add(new Double(InterfacePacketsOut));
            measureList.add(new Double(LinkStatus));
            System.out.println("" + entity + ",measureList====>" + measureList);

            this.addNewMeasure(measureList);

        } catch (Exception e) {

            this.logToErrorFile("Error:", entity + ",Error occur in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * After a successful runSnmpCmdForOid, scans the inherited lhs and rhs arrays in step. Returns
     * the last non-blank right-hand value whose left-hand name does not start with a dot. Returns
     * null if the command fails or no entry qualifies.
     */
    private String getMeasure(String oid) {
        String sRet = null;
        if (this.runSnmpCmdForOid(oid)) {
            for (int i = 0; i < lhs.length; i++) {
                if (!lhs[i].startsWith(".") && rhs[i] != null && rhs[i].trim().length() > 0) {
                    sRet = rhs[i];
                }
            }
        }
        return sRet;

    }

    public static
            void main(String args[]) {
        CrySrvLANStTest test = new CrySrvLANStTest(args);
        try {
            Hashtable hash = new Hashtable();
            // The Hashtable passed in is not read by computeMeasures.
            test.computeMeasures(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

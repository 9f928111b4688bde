/*
 * Reports one throughput row per entity with a capacity, two readings and a derived utilisation
 * percentage. computeMeasures reads a description table and three value tables through getMeasure.
 * It walks every key of the first value table, with no suffix filter, and parses the values with
 * getDoubleValue. It scales the first and third values by one million and adds a four-value list
 * under the row's description. isFirst limits the missing-data error to one log per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoQFPThruputTest extends EgSnmpGenericTest {

    /**
     * Cleared after the first missing-data log so the error is reported once.
     */
    private boolean isFirst = true;

    /**
     * Constructor. Just calls super. Sets number of measures reported by this
     * test.
     *
     * @param argv
     */
    public CiscoQFPThruputTest(String[] argv) {
        super(argv);
        // Four matches the list built per row: capacity, second reading, third reading,
        // utilisation.
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }

    /**
     * Computes the actual measures for this test by querying the SNMP agent.
     * This is the main test function.
     *
     * @param snmp not used
     */
    public void computeMeasures(Hashtable snmp) {

        try {

            // Descriptions keyed by the part of a row index before its first dot.
            Hashtable byInfotable = getMeasure(".1.3.6.1.2.1.47.1.1.1.1.2");

            Hashtable datavip = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.8.1.1");

            Hashtable errdata = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.8.1.2");

            Hashtable inuse = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.8.1.5");

            if (datavip == null || datavip.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "CiscoQFPThruputTest No QFP throughput relevant data available for :", targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration en = datavip.keys();

            while (en.hasMoreElements()) {
                String phyIndexKey = "";
                String key = (String) en.nextElement();
                // Keys with a dot are cut at the first dot; a key without one is used whole, so no
                // key can make substring throw here.
                if (key != null && key.trim().indexOf(".") > -1) {
                    phyIndexKey = key.substring(0, key.indexOf("."));
                } else {
                    phyIndexKey = key;
                }
                String dti_phy = (String) datavip.get(key);
                String dti_in = (String) errdata.get(key);
                String dti_out = (String) inuse.get(key);
                System.out.println(entity + " Key ==>" + key + " phyIndexKey ==>" + phyIndexKey);
                String Info = (String) byInfotable.get(phyIndexKey);

                double dti_phy_num = getDoubleValue(dti_phy);

                // The second reading is not scaled, unlike the first and third.
                double dti_in_num = getDoubleValue(dti_in);

                double dti_out_num = getDoubleValue(dti_out);

                double dti_utilization = -5;

                // Scale values down by one million
                if (dti_phy_num > 0) {
                    dti_phy_num = dti_phy_num / 1000000;
                }
                if (dti_out_num > 0) {
                    dti_out_num = dti_out_num / 1000000;
                }

                // Example: raw 10000000000 and 2500000000 scale to 10000 and 2500, giving 25.0. A
                // missing or zero capacity, or a reading above capacity, keeps -5.
                if (dti_phy_num > 0) {
                    if (dti_out_num <= dti_phy_num) {
                        dti_utilization = ((double) dti_out_num / (double) dti_phy_num) * 100;
                    }
                }

                ArrayList list = new ArrayList();
                list.add(new Double(dti_phy_num));
                list.add(new Double(dti_in_num));
                list.add(new Double(dti_out_num));
                list.add(new Double(dti_utilization));

                System.out.println(entity + " Info ==>" + Info + " measureList ==>" + list);
                // Info may be null when the description table lacks phyIndexKey; no check is made
                // before adding.
                addNewMeasure(Info, list);
            }
        } catch (Exception e) {
            logToErrorFile("Exception:", "CiscoQFPThruputTest Exception occured in computeMeasures()", targetHost);
        }
    }

    /**
     * Runs one SNMP walk and copies the inherited parallel lhs/rhs arrays into a table. Entries
     * whose left side starts with a dot are skipped. The result is empty, never null, when the
     * walk fails.
     */
    public Hashtable getMeasure(String oid) {

        boolean datavip = runSnmpCmdForOid(oid);

        Hashtable datavipHT = new Hashtable();
        int i;
        String LHS = "";
        String RHS = "";

        try {
            if (datavip) {
                for (i = 0; i < lhs.length; i++) {
                    LHS = lhs[i];
                    RHS = rhs[i];
                    if (!LHS.startsWith(".")) {
                        datavipHT.put(LHS, RHS);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "CiscoQFPThruputTest Exception occured in getMeasure() for " + targetHost, e.toString());
        }
        return datavipHT;
    }

    /**
     * Parses the text unchanged. Null, blank or unparsable input gives the -5 marker.
     */
    private double getDoubleValue(String strValue) {
        double actVal = -5;
        try {

            if (strValue != null && strValue.trim().length() > 0) {
                actVal = Double.parseDouble(strValue);
            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "CiscoQFPThruputTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
        }
        return actVal;
    }
}

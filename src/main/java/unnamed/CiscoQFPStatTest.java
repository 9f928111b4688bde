/*
 * Collects thirteen traffic counters per matching entity and reports each entity as one measure
 * row. computeMeasures fetches a description table and thirteen value tables with getMeasure, all
 * keyed by the same row index. It walks the keys of the first packet table, parses every value
 * with getDoubleValue and divides the byte-type counters by 1000. It then passes the list to
 * addNewMeasure under the row's description. The isFirst flag keeps the missing-data error to a
 * single log per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoQFPStatTest extends EgSnmpGenericTest {

    /**
     * Cleared after the first missing-data log, so repeated empty runs log nothing more.
     */
    private boolean isFirst = true;
    /**
     * Divisor applied to the six byte-type counters only; packet counts and the last value are
     * reported as parsed.
     */
    public double bitToKB = 1000;
    /**
     * Constructor. Just calls super. Sets number of measures reported by this
     * test.
     *
     * @param argv
     */
    public CiscoQFPStatTest(String[] argv) {
        super(argv);
        // Thirteen matches the thirteen list entries built per row, in the same order.
        setMeasureCount(13);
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

            // Descriptions keyed by the part of a row index before its first dot; they become the
            // measure names.
            Hashtable byInfotable = getMeasure(".1.3.6.1.2.1.47.1.1.1.1.2");

            Hashtable  in_pkts = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.2");

            Hashtable  in_bytes = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.3");

            Hashtable out_pkts = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.4");

            Hashtable out_bytes = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.5");

            Hashtable drop_pkts = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.6");

            Hashtable drop_bytes = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.7");

            Hashtable in_kpkts = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.8");

            Hashtable in_kbytes = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.9");

            Hashtable out_kpkts = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.10");

            Hashtable out_kbytes = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.11");

            Hashtable drop_kpkts = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.12");

            Hashtable drop_kbytes = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.13");

            Hashtable pc_sice = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.6.1.14");


            // Only this table's emptiness ends the run. The other twelve value tables may lack a
            // key, and that value then becomes -5.
            if (in_pkts == null || in_pkts.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "No QFP relevant data available for :", targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration en = in_pkts.keys();

            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                // Only indexes ending in the character 1 are reported. A key without a dot makes
                // the substring call below throw, which ends the whole loop through the outer
                // catch.
                if (key != null && key.endsWith("1")) {
                    String dti_inPackets = (String) in_pkts.get(key);
                    String dti_inBytes = (String) in_bytes.get(key);
                    String dti_outPackets = (String) out_pkts.get(key);
                    String dti_outBytes = (String) out_bytes.get(key);
                    String dti_dropedPackets = (String) drop_pkts.get(key);
                    String dti_dropedBytes = (String) drop_bytes.get(key);
                    String dti_inKilopackets = (String) in_kpkts.get(key);
                    String dti_inKiloBytes = (String) in_kbytes.get(key);
                    String dti_outKiloPackets = (String) out_kpkts.get(key);
                    String dti_outKiloBytes = (String) out_kbytes.get(key);
                    String dti_dropedKiloPackets = (String) drop_kpkts.get(key);
                    String dti_dropedKiloBytes = (String) drop_kbytes.get(key);
                    String dti_pcSeconds = (String) pc_sice.get(key);
                    String phyIndexKey = key.substring(0, key.indexOf("."));
                    System.out.println(entity + " Key ==>" + key + " phyIndexKey ==>" + phyIndexKey);
                    String Info = (String) byInfotable.get(phyIndexKey);
                    double dti_inPackets_num =  getDoubleValue(dti_inPackets);
                    // Example: 1500000 becomes 1500.0. A missing value's -5 is divided as well, so
                    // it reaches the list as -0.005 instead of -5.
                    double dti_inBytes_num = getDoubleValue(dti_inBytes) / bitToKB;
                    double dti_outPackets_num = getDoubleValue(dti_outPackets);
                    double dti_outBytes_num = getDoubleValue(dti_outBytes) / bitToKB;
                    double dti_dropedPackets_num = getDoubleValue(dti_dropedPackets);
                    double dti_dropedBytes_num = getDoubleValue(dti_dropedBytes) / bitToKB;
                    double dti_inKilopackets_num = getDoubleValue(dti_inKilopackets);
                    double dti_inKiloBytes_num = getDoubleValue(dti_inKiloBytes) / bitToKB;
                    double dti_outKiloPackets_num = getDoubleValue(dti_outKiloPackets);
                    double dti_outKiloBytes_num = getDoubleValue(dti_outKiloBytes) / bitToKB;
                    double dti_dropedKiloPackets_num = getDoubleValue(dti_dropedKiloPackets);
                    double dti_dropedKiloBytes_num = getDoubleValue(dti_dropedKiloBytes) / bitToKB;
                    double dti_pcSeconds_num = getDoubleValue(dti_pcSeconds);
                    // Entry order here is the measure order: in packets, in bytes, out packets,
                    // out bytes, dropped packets, dropped bytes, then the same six for the second
                    // group, then the final value.
                    ArrayList list = new ArrayList();
                    list.add(new Double(dti_inPackets_num));
                    list.add(new Double(dti_inBytes_num));
                    list.add(new Double(dti_outPackets_num));
                    list.add(new Double(dti_outBytes_num));
                    list.add(new Double(dti_dropedPackets_num));
                    list.add(new Double(dti_dropedBytes_num));
                    list.add(new Double(dti_inKilopackets_num));
                    list.add(new Double(dti_inKiloBytes_num));
                    list.add(new Double(dti_outKiloPackets_num));
                    list.add(new Double(dti_outKiloBytes_num));
                    list.add(new Double(dti_dropedKiloPackets_num));
                    list.add(new Double(dti_dropedKiloBytes_num));
                    list.add(new Double(dti_pcSeconds_num));
                    System.out.println(entity + " Info ==>" + Info + " measureList ==>" + list);
                    // Rows without a description are printed and dropped rather than added under a
                    // null name.
                    if(Info != null)
                        addNewMeasure(Info, list);
                    else
                    System.out.println("CiscoQFPStatTest error occured when Info is null in addNewMeasure");
                }
            }
        } catch (Exception e) {
            logToErrorFile("Exception:", "CiscoQFPStatTest Exception occured in computeMeasures()", targetHost);
        }
    }

    /**
     * Runs one SNMP walk and copies the inherited parallel lhs/rhs arrays into a table keyed by
     * the left side. Entries starting with a dot are skipped, and duplicate keys keep the last
     * value. A failed walk or an exception returns whatever was copied so far, never null.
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
            logToErrorFile("Exception :", "CiscoQFPStatTest Exception occured in getMeasure() for " + targetHost, e.toString());
        }
        return datavipHT;
    }

    /**
     * Parses the text as is, without the MB conversion the memory test applies. Null, blank or
     * unparsable input yields -5.
     */
    private double getDoubleValue(String strValue) {
        double actVal = -5;
        try {

            if (strValue != null && strValue.trim().length() > 0) {
                actVal = Double.parseDouble(strValue);
            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "CiscoQFPStatTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
        }
        return actVal;
    }
}

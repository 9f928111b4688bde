/*
 * Turns SNMP table walks into one DRAM measure row per matching entity, with rows named from a
 * description table. computeMeasures fetches a description table and three value tables through
 * getMeasure. It then walks the first value table's keys, converts the matching readings to MB
 * with getDoubleValue and rounds them with roundDouble. It also derives a percentage and hands a
 * four-value list to addNewMeasure. The only state kept between runs is the isFirst flag, which
 * stops the missing-data error from being logged more than once.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class CiscoQFPMemoryTest extends EgSnmpGenericTest {

    /**
     * Cleared after the first missing-data log, so later empty runs against the same host stay
     * silent.
     */
    private boolean isFirst = true;
    /**
     * Bytes per MB (1024 × 1024): getDoubleValue divides positive readings by it, so 2147483648
     * bytes becomes 2048.0.
     */
    public double byteToMB = 1048576;
    /**
     * The US locale fixes '.' as the decimal separator, which Double.parseDouble in roundDouble
     * needs. A default number instance keeps at most three fraction digits.
     */
    private DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

    /**
     * Constructor. Just calls super. Sets number of measures reported by this
     * test.
     *
     * @param argv
     */
    public CiscoQFPMemoryTest(String[] argv) {
        super(argv);
        // grouping separators would make the rounded text unparsable
        df.setGroupingUsed(false);
        // Four matches the four values each row adds in computeMeasures, and their list order is
        // the measure order.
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

            // Descriptions keyed by the part of a row index before its first dot; used to name
            // each row.
            Hashtable byInfotable = getMeasure(".1.3.6.1.2.1.47.1.1.1.1.2");

            Hashtable data = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.7.1.9");

            Hashtable totaldata = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.7.1.11");

            Hashtable inusedata = getMeasure(".1.3.6.1.4.1.9.9.715.1.1.7.1.13");

            // Only the first value table decides whether there is anything to report. The other
            // two may lack a key, and that value then becomes -5.
            if (data == null || data.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "No QFP relevant data available for :", targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration en = data.keys();

            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                // Keeps only indexes whose last character is 1. A key without a dot makes
                // substring(0, -1) throw, and the outer catch then skips every remaining row.
                if (key != null && key.endsWith("1")) {
                    String hcd = (String) data.get(key);
                    String hct = (String) totaldata.get(key);
                    String hcu = (String) inusedata.get(key);
                    String phyIndexKey = key.substring(0, key.indexOf("."));
                    System.out.println(entity + " Key ==>" + key + " phyIndexKey ==>" + phyIndexKey);
                    String Info = (String) byInfotable.get(phyIndexKey);

                    double dram_r = getDoubleValue(hcd);
                    double dram_t = getDoubleValue(hct);
                    double dram_u = getDoubleValue(hcu);
                    // -5 marks an unavailable value. Example: 4096 MB in the first table and 1024
                    // MB in the second give 25.0. A zero, negative or missing first value, or a
                    // second value above it, leaves -5.
                    double dram_ut = -5;
                    if (dram_r > 0) {
                        if (dram_t <= dram_r) {
                            dram_ut = ((double) dram_t / (double) dram_r) * 100;
                        }
                    }
                    ArrayList list = new ArrayList();
                    // The first value goes in unrounded; the other three pass through roundDouble.
                    list.add(new Double(dram_r));
                    list.add(new Double(roundDouble(dram_t)));
                    list.add(new Double(roundDouble(dram_u)));
                    list.add(new Double(roundDouble(dram_ut)));

                    // When the description table has no entry for phyIndexKey, Info is null and
                    // string concatenation yields the name null/DRAM.
                    Info = Info + "/DRAM";
                    System.out.println(entity + " Info ==>" + Info + " measureList ==>" + list);
                    addNewMeasure(Info, list);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Exception:", "CiscoQFPMemoryTest Exception occured in computeMeasures()", targetHost);
        }
    }

    /**
     * Runs one SNMP walk and copies the inherited parallel lhs/rhs arrays into a table. Left sides
     * starting with a dot are skipped, and a later duplicate key overwrites an earlier one. A
     * failed walk returns an empty table rather than null.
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
            logToErrorFile("Exception :", "CiscoQFPMemoryTest Exception occured in getMeasure() for " + targetHost, e.toString());
        }
        return datavipHT;
    }

    /**
     * Returns -5 for null, blank or unparsable text. Positive values are converted from bytes to
     * MB; zero and negatives pass through unchanged.
     */
    private double getDoubleValue(String strValue) {
        double actVal = -5;
        try {

            if (strValue != null && strValue.trim().length() > 0) {
                actVal = Double.parseDouble(strValue);
                if (actVal > 0) {
                    actVal = actVal / byteToMB;
                }

            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "CiscoQFPMemoryTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
        }
        return actVal;
    }

    private double roundDouble(double strValue) {
        double actVal = -5;
        try {
            BigDecimal bigDecimal = new BigDecimal(strValue);
            actVal = Double.parseDouble(df.format(bigDecimal));
        } catch (Exception e) {
            logToErrorFile("Exception :", "CiscoQFPMemoryTest Exception occured in roundDouble() for " + targetHost, e.toString());
        }
        return actVal;
    }
}

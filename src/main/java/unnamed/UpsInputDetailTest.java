/*
 * Reads one SNMP subtree and reports one row of four values for each index found in it: frequency,
 * voltage, current and power. computeMeasures first sorts the returned rows into four tables by
 * the leading component of each suffix. It then takes its row keys from the first table that has
 * any entries, and looks each key up in all four tables. Values that are missing or can't be
 * parsed become -5.0. Frequency and current are scaled by 0.1, and a zero voltage or power is also
 * reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UpsInputDetailTest extends EgSnmpGenericTest {

    /**
     * Root OID for the single query in computeMeasures. The row kind comes from the first
     * component of each returned suffix, not from this string.
     */
    private static String oid =  ".1.3.6.1.2.1.33.1.3.3.1";

    /**
     * Each row carries four values, added to its entry in the order frequency, voltage, current,
     * power.
     */
    public UpsInputDetailTest(String[] args) {
        super(args);
        setMeasureCount(4);
    }

     /**
      * Turns a raw string into a number, using -5.0 as the "not available" value. For example,
      * null or "abc" gives -5.0 and "2300" gives 2300.0. Negative numbers pass through unchanged,
      * so callers test the sign themselves.
      */
     private double getValue(String val) {
        double doubleVal = -5.0;
        if (val == null) {
            return doubleVal;
        }
        try {
            doubleVal = Double.parseDouble(val);
        } catch (Exception ex) {
            doubleVal = -5.0;
        }
        return doubleVal;
    }


    public void computeMeasures(Hashtable refParam) {

        Hashtable freq = new Hashtable() ;
        Hashtable volts = new Hashtable() ;
        Hashtable current = new Hashtable() ;
        Hashtable power = new Hashtable() ;

        try{

            // If the query fails, the method returns without adding any row.
            if(!runSnmpCmdForOid(oid)){
                return ;
            }
            // lhs and rhs are read at the same index, as suffix and value. A suffix such as "3.1"
            // puts its value into volts under key "1", because the two-character prefix is cut
            // off. Suffixes with any other prefix are ignored.
            for(int i= 0; i < lhs.length; i++){
                if(lhs[i].startsWith("2.")){
                    freq.put(lhs[i].substring(2), rhs[i]);
                } else if( lhs[i].startsWith("3.")){
                    volts.put(lhs[i].substring(2), rhs[i]);

                } else if(lhs[i].startsWith("4.")){
                    current.put(lhs[i].substring(2), rhs[i]);
                } else if( lhs[i].startsWith("5.")){
                    power.put(lhs[i].substring(2), rhs[i]);
                }
            }

           System.out.println("[UpsInputDetailTest] ==> Frequency value " + freq);
           System.out.println("[UpsInputDetailTest] ==> Voltage Value "+volts);
           System.out.println("[UpsInputDetailTest] ==> Current value " + current);
           System.out.println("[UpsInputDetailTest] ==> Power value " + power);

            boolean frequnecyAvailable = false;
            boolean voltsAvailable = false;
            boolean currentAvailable = false;
            boolean powerAvailable = false;
            Enumeration indexes = null;


            if(freq!=null&&freq.size()>0) {
                frequnecyAvailable = true;
            }
            if(volts!=null&&volts.size()>0) {
                voltsAvailable = true;
            }
            if(current!=null&&current.size()>0) {
                currentAvailable = true;
            }
            if(power!=null&&power.size()>0) {
                powerAvailable = true;
            }

            // Row keys come from the first non-empty table, checked in the order frequency,
            // voltage, current, power. When a key is absent from another table, get returns null
            // and getValue turns that into -5.0. If all four tables are empty, an info line is
            // logged and no row is added.
            if(frequnecyAvailable) {
                indexes = freq.keys();
            } else if(voltsAvailable) {
                indexes = volts.keys();
            } else if(currentAvailable ) {
                indexes = current.keys();
            } else if(powerAvailable) {
                indexes = power.keys();
            } else {
                logToErrorFile("Info", "UpsInputDetailTest No Input relevant details available for ", targetHost);
                return;
            }

            System.out.println(entity+"index"+indexes);
            while (indexes.hasMoreElements())
            {
                ArrayList entry= new ArrayList() ;
                String key = (String)indexes.nextElement();
                // Starts at -5.0 so that a row is still given a frequency value, -5.0, when no
                // frequency data came back.
                double val = -5.0;

                try {
                    if(frequnecyAvailable) {
                        String correctKey = key;
                        val = getValue((String) freq.get(correctKey));
                        // Positive raw frequency is taken as tenths, so a raw 499 becomes 49.9.
                        // Zero or negative values, including the -5.0 marker, are kept as they
                        // are.
                        if(val > 0) {
                            val = 0.1*val;
                        }
                    }
                    entry.add(new Double(val));
                } catch (Exception ex) {
                    entry.add(new Double(-5.0));
                }

                try {
                    // val is reset before each field so that a value from the previous field can't
                    // leak into this one when its table is empty.
                    val = -5.0;
                    if(voltsAvailable) {
                        String correctKey = key ;
                        val = getValue((String) volts.get(correctKey));
                        // A voltage of exactly 0 is reported as unavailable (-5.0) rather than as
                        // zero.
                        if(val==0) {
                            val = -5.0;
                        }
                    }
                    entry.add(new Double(val));
                } catch(Exception ex) {
                    entry.add(new Double(-5.0));
                }

                try {
                    val = -5.0;
                    if(currentAvailable) {
                        String correctKey = key ;
                        val = getValue((String) current.get(correctKey));
                        // Current uses the same tenths scaling as frequency, so a raw 15 becomes
                        // 1.5.
                        if(val > 0) {
                            val = 0.1*val;
                        }
                    }
                    entry.add(new Double(val));
                } catch(Exception ex) {
                    entry.add(new Double(-5.0));
                }

                try {
                    val = -5.0;
                    if(powerAvailable) {
                        String correctKey = key ;
                        val = getValue((String) power.get(correctKey));
                        // As with voltage, a power reading of 0 is reported as -5.0.
                        if(val==0) {
                            val = -5.0;
                        }
                    }
                    entry.add(new Double(val));
                } catch(Exception ex) {
                    entry.add(new Double(-5.0));
                }
                // The key is trimmed and names the row. The entry must hold exactly four values in
                // the order above to match setMeasureCount(4).
                addNewMeasure(key.trim(), entry);
            }
        }
        catch(Exception ex){
            ex.printStackTrace() ;
        }
    }

    /**
     * Runs a single collection cycle with an empty parameter table.
     */
    public static void main(String[] args) {

         UpsInputDetailTest snmpobj =new UpsInputDetailTest(args);

        snmpobj.computeMeasures(new Hashtable());
    }


}

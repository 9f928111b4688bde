/*
 * Polls five SNMP table columns keyed by row index and reports one four-value row per pool name,
 * with one column turned into a change since the previous row. computeMeasures calls getMeasure
 * once per column, converts each cell with getDoubleValue, and uses getDiffVal to subtract the
 * stored previous value. The prevList field is the only state kept between rows and between polls.
 * It is overwritten after every pool, so each difference is taken against the row handled just
 * before it, and across polls against the last row of the previous poll. The very first row
 * handled yields four -5.0 placeholders instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7FeSessTest extends EgSnmpGenericTest {


    /**
     * Copy of the last raw four-value row handled; it is empty until the first row, and that
     * emptiness is what selects the placeholder branch.
     */
    ArrayList prevList = new ArrayList();

    public LBL7FeSessTest(final String[] tInfo) {
        super(tInfo);
        // Four matches the length of every list passed to addNewMeasure below.
        this.setMeasureCount(4);
        this.isDynamicInfoTest = true;
    }




    @Override
    public void computeMeasures(final Hashtable measureDefnTable) {
        try {

            // get mgmtPoolName
            final Hashtable<String, String> poolNameTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.2");

            // get ltmPoolStatServerPktsIn
            final Hashtable<String, String> pktsInTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.9");

            // get ltmPoolStatServerMaxConns
            final Hashtable<String, String> maxConnTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.12");

            // get ltmPoolStatServerCurConns
            final Hashtable<String, String> curConnsTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.13");

            // get ltmPoolStatServerTotConns
            final Hashtable<String, String> totConnsTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.14");


            // Rows are driven by the name column: a row index missing there is ignored, while an
            // index missing from a value column reads as null and becomes -5.0. Hashtable
            // enumeration order is unspecified, and that order decides which pool each difference
            // is taken against.
            final Enumeration<String> keys = poolNameTable.keys();

            System.out.println(this.entity + ":: enumeration" + keys);

            while (keys.hasMoreElements()) {

                final String key = keys.nextElement();

                String key2 = poolNameTable.get(key);

                final String pktsInValue = pktsInTable.get(key);

                final String maxConnVal = maxConnTable.get(key);

                final String curConnsVal = curConnsTable.get(key);

                final String totConnsVal = totConnsTable.get(key);

                // Strips one leading ':' from the pool name; an empty name makes charAt throw, and
                // the outer catch then ends the loop for all remaining pools.
                if (key2.charAt(0) == ':') {

                    key2 = key2.substring(1);
                }

                System.out.println(key2);



                final double pktsInDblValue = this.getDoubleValue(pktsInValue);
                final double maxConnDblValue = this.getDoubleValue(maxConnVal);
                final double curConnsDblValue = this.getDoubleValue(curConnsVal);
                final double totConnsDblValue = this.getDoubleValue(totConnsVal);


                // Raw order: index 0 from the .9 column, 1 from .12, 2 from .13, 3 from .14.
                final ArrayList currentList = new ArrayList();
                currentList.add(new Double(pktsInDblValue));
                currentList.add(new Double(maxConnDblValue));
                currentList.add(new Double(curConnsDblValue));
                currentList.add(new Double(totConnsDblValue));

                if (currentList != null && currentList.size() > 0) {

                    final double maxConnsValue = ((Double) currentList.get(0)).doubleValue(); // 0
                    final double currConnValue = ((Double) currentList.get(2)).doubleValue(); // 2


                    final double totConnValue = ((Double) currentList.get(3)).doubleValue(); // 3

                    if (this.prevList != null && this.prevList.size() > 0) {



                        // Only index 1 is differenced; e.g. current 120 and previous 100 give 20,
                        // while a drop to 90 or a -5.0 on either side gives -5.0.
                        final double packetValue = this.getDiffVal(((Double) currentList.get(1))
                                .doubleValue(), ((Double) this.prevList.get(1)).doubleValue(), false);

                        // Output slot 0 is raw index 0, slot 1 the difference of index 1, and
                        // slots 2 and 3 are raw indices 2 and 3.
                        final ArrayList newList = new ArrayList();
                        newList.add(new Double(maxConnsValue));
                        newList.add(new Double(packetValue));
                        newList.add(new Double(currConnValue));

                        newList.add(new Double(totConnValue));

                        this.addNewMeasure(key2, newList);



                    } else {

                        final ArrayList emptyList = new ArrayList();
                        for (int i = 0; i < 4; ++i) {
                            emptyList.add(new Double(-5.0));
                        }
                        this.addNewMeasure(key2, emptyList);
                    }

                    // Stored after both branches, so the next pool, or the first pool of the next
                    // poll, compares against this row.
                    this.prevList = (ArrayList) currentList.clone();
                }

            }

        } catch (final Exception e) {
            // Any runtime error ends this poll's remaining rows, while rows already passed to
            // addNewMeasure stay reported.
            this.logToErrorFile("Error:", this.entity + ",error occur in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Runs one SNMP request for the column and maps each lhs entry that does not start with '.' to
     * the rhs entry at the same index. A failed request yields an empty table and an exception a
     * partly filled one, never null.
     */
    public Hashtable getMeasure(final String oid) {
        final boolean _result = this.runSnmpCmdForOid(oid);
        String poolName = "";
        String poolMemUsage = "";
        final Hashtable values = new Hashtable();

        try {
            if (_result) {
                for (int i = 0; i < this.lhs.length; ++i) {
                    if (!this.lhs[i].startsWith(".")) {
                        values.put(this.lhs[i], this.rhs[i]);
                    }
                }
            }

        } catch (final Exception e) {
            this.logToErrorFile("Error:", this.entity + ",error occur in getMeasure", e.toString());
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Returns the parsed number, or -5.0 for null, blank or unparseable text; e.g. "42" gives
     * 42.0, "" gives -5.0 silently, and "n/a" gives -5.0 and logs the target host.
     */
    private double getDoubleValue(String value) {
        double newVal = -5.0;
        try {
            if (value != null && value.trim().length() > 0) {
                newVal = Double.parseDouble(value);
            } else {

                newVal = -5.0;
            }
        } catch (final Exception ex) {

            newVal = -5.0;
            this.logToErrorFile("Exception", this.entity + " Exception occured in Double value conversion for targetHost :", this.targetHost);
        }
        return newVal;
    }

    /**
     * Returns currVal minus prevVal, divided by 1024 when doDivide is set, and -5.0 when either
     * input or the difference is negative. E.g. 2148 and 100 give 2048, or 2.0 with doDivide.
     */
    public double getDiffVal(final double currVal, final double prevVal, final boolean doDivide) {

        double newVal = -5.0;
        if (currVal >= 0.0 && prevVal >= 0.0) {

            newVal = currVal - prevVal;
            if (doDivide) {
                newVal /= 1024.0;
            }

            if (newVal < 0.0) {
                newVal = -5.0;
            }

        }
        return newVal;
    }


}

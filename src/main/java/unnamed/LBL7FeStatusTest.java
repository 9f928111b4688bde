/*
 * Polls six SNMP table columns and reports one five-value row per pool name: four columns as read
 * plus one turned into a change since the previous row. computeMeasures calls getMeasure per
 * column, getDoubleValue per cell and getDiffVal for the one difference. The prevList field is
 * overwritten after every pool, so the difference is taken against the row handled just before it,
 * which across polls is the last row of the previous poll. The very first row handled yields five
 * -5.0 placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7FeStatusTest extends EgSnmpGenericTest {


    /**
     * Copy of the last raw five-value row handled; it is empty until the first row, which selects
     * the placeholder branch.
     */
    ArrayList prevList = new ArrayList();

    public LBL7FeStatusTest(final String[] tInfo) {
        super(tInfo);
        // Five matches the length of every list passed to addNewMeasure below.
        this.setMeasureCount(5);
        this.isDynamicInfoTest = true;
    }




    @Override
    public void computeMeasures(final Hashtable measureDefnTable) {
        try {

            // get mgmtPoolName
            final Hashtable<String, String> poolNameTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.2");

            // get ltmPoolActiveMbrCnt
            final Hashtable<String, String> activeMbrCntTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.3");

            // get ltmPoolMinActiveMembers
            final Hashtable<String, String> minActiveMbrsTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.4");

            // get ltmPoolAvailableMembers
            final Hashtable<String, String> availableMbrTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.5");

            // get ltmPoolTotRequests
            final Hashtable<String, String> totReqTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.7");

            // get ltmPoolPktsIn
            final Hashtable<String, String> pktsInTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.8");



            // Rows are driven by the name column; an index missing from a value column reads as
            // null and becomes -5.0, and the unspecified Hashtable order decides which pool each
            // difference uses.
            final Enumeration<String> keys = poolNameTable.keys();

            System.out.println(this.entity + ":: enumeration" + keys);

            while (keys.hasMoreElements()) {

                final String key = keys.nextElement();

                String key2 = poolNameTable.get(key);

                final String actMbrsValue = activeMbrCntTable.get(key);

                final String minActMmbrsValue = minActiveMbrsTable.get(key);

                final String availMbrsValue = availableMbrTable.get(key);

                final String totReqsValue = totReqTable.get(key);

                final String pktsInValue = pktsInTable.get(key);

                // Strips one leading ':' from the name; an empty name makes charAt throw and the
                // outer catch ends the remaining pools.
                if (key2.charAt(0) == ':') {

                    key2 = key2.substring(1);
                }

                System.out.println(key2);



                final double actMbrsDblValue = this.getDoubleValue(actMbrsValue);
                final double minActMbrsDblValue = this.getDoubleValue(minActMmbrsValue);
                final double availMbrsDblValue = this.getDoubleValue(availMbrsValue);
                final double totReqsDblValue = this.getDoubleValue(totReqsValue);
                final double pktsInDblValue = this.getDoubleValue(pktsInValue);

                // Raw order: index 0 from the .3 column, 1 from .4, 2 from .5, 3 from .7, 4 from
                // .8.
                final ArrayList currentList = new ArrayList();
                currentList.add(new Double(actMbrsDblValue));
                currentList.add(new Double(minActMbrsDblValue));
                currentList.add(new Double(availMbrsDblValue));
                currentList.add(new Double(totReqsDblValue));
                currentList.add(new Double(pktsInDblValue));

                if (currentList != null && currentList.size() > 0) {

                    final double actMbrsVal = ((Double) currentList.get(0)).doubleValue(); // 0
                    final double minActMbrsVal = ((Double) currentList.get(1)).doubleValue(); // 1
                    final double availMbrsVal = ((Double) currentList.get(2)).doubleValue(); // 2
                    // Index 4 is taken as read; only index 3 is differenced below.
                    final double minReqVal = ((Double) currentList.get(4)).doubleValue(); // 4

                    if (this.prevList != null && this.prevList.size() > 0) {



                        // E.g. current 1500 and previous 1000 give 500; a lower current value, or
                        // a -5.0 on either side, gives -5.0.
                        final double totReqsVal = this.getDiffVal(((Double) currentList.get(3))
                                .doubleValue(), ((Double) this.prevList.get(3)).doubleValue(), false);

                        // Output slots 0 to 2 and 4 hold raw indices 0 to 2 and 4, and slot 3
                        // holds the difference.
                        final ArrayList newList = new ArrayList();
                        newList.add(new Double(actMbrsVal));
                        newList.add(new Double(minActMbrsVal));
                        newList.add(new Double(availMbrsVal));
                        newList.add(new Double(totReqsVal));
                        newList.add(new Double(minReqVal));

                        this.addNewMeasure(key2, newList);



                    } else {

                        final ArrayList emptyList = new ArrayList();
                        for (int i = 0; i < 5; ++i) {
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
            // An exception ends this poll's remaining rows; prevList keeps the last row that
            // completed.
            this.logToErrorFile("Error:", this.entity + ",error occur in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Runs one SNMP request and maps each lhs entry not starting with '.' to the rhs entry at the
     * same index; it returns an empty table when the request fails.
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
     * Returns the parsed number, or -5.0 for null, blank or unparseable text, logging only the
     * unparseable case.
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
     * Returns currVal minus prevVal, divided by 1024 when doDivide is set, and -5.0 for a negative
     * input or difference; e.g. 1024 and 0 give 1024, or 1.0 with doDivide.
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

/*
 * Polls eight SNMP table columns per cycle and reports, for each pool name, seven differences
 * between this poll's values and those of an earlier poll. computeMeasures first builds
 * currentHash from pool name to a seven-value raw list, using getMeasure for each column and
 * getDoubleValue for each cell. It then walks that map and applies getDiffVal slot by slot against
 * the same name's list in prevHash. prevHash is replaced by currentHash at the end of each poll
 * that found at least one pool, so a difference is only ever taken between readings of the same
 * pool name. On the first such poll every pool gets seven -5.0 placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7FeStatsTest extends EgSnmpGenericTest {


    /**
     * Maps each pool name to its raw seven-value list from the last poll that found pools; it
     * stays empty until then, which selects the placeholder branch.
     */
    Hashtable prevHash = new Hashtable();

    ArrayList prevList = new ArrayList();

    public LBL7FeStatsTest(final String[] tInfo) {
        super(tInfo);
        // Seven matches the length of every list passed to addNewMeasure below.
        this.setMeasureCount(7);
        this.isDynamicInfoTest = true;
    }




    @Override
    public void computeMeasures(final Hashtable measureDefnTable) {
        try {

            // get mgmtPoolName
            final Hashtable<String, String> poolNameTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.2");

            // The .2 column only supplies names; this column and the six below give raw list
            // indices 0 to 6 in order of declaration.
            final Hashtable<String, String> phase10bytesToClientTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.29");

            final Hashtable<String, String> sslTPSTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.30");

            final Hashtable<String, String> phase40ConnectionsTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.31");

            final Hashtable<String, String> phase40bytesToClientTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.32");

            final Hashtable<String, String> phase40bytesToServerTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.33");

            final Hashtable<String, String> phase42ConnectionsTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.34");

            final Hashtable<String, String> phase42bytesToClientTable = this.getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.35");

            // Row indices come from the name column; an index absent from a value column reads as
            // null, which getDoubleValue turns into -5.0.
            final Enumeration<String> keys = poolNameTable.keys();

            System.out.println(this.entity + ":: enumeration" + keys);
            final Hashtable currentHash = new Hashtable();
            while (keys.hasMoreElements()) {

                final String key = keys.nextElement();
                String key2 = poolNameTable.get(key);
                final String phase10ClientValue = phase10bytesToClientTable.get(key);
                final String ssltpsValue = sslTPSTable.get(key);
                final String phase40ConnectionsValue = phase40ConnectionsTable.get(key);
                final String phase40bytesToClientValue = phase40bytesToClientTable.get(key);
                final String phase40bytesToServerValue = phase40bytesToServerTable.get(key);
                final String phase42ConnectionsValue = phase42ConnectionsTable.get(key);
                final String phase42bytesToClientValue = phase42bytesToClientTable.get(key);


                // Strips one leading ':' from the name; an empty name makes charAt throw, and the
                // outer catch then ends the whole poll before prevHash is updated.
                if (key2.charAt(0) == ':') {

                    key2 = key2.substring(1);
                }

                System.out.println(key2);

                final double phase10ClientDblValue = this.getDoubleValue(phase10ClientValue);
                final double ssltpsDblValue = this.getDoubleValue(ssltpsValue);
                final double phase40ConnectionsDblValue = this.getDoubleValue(phase40ConnectionsValue);
                final double phase40bytesToClientDblValue = this.getDoubleValue(phase40bytesToClientValue);
                final double phase40bytesToServerDblValue = this.getDoubleValue(phase40bytesToServerValue);
                final double phase42ConnectionsDblValue = this.getDoubleValue(phase42ConnectionsValue);
                final double phase42bytesToClientDblValue = this.getDoubleValue(phase42bytesToClientValue);


                final ArrayList currentList = new ArrayList();

                currentList.add(new Double(phase10ClientDblValue));
                currentList.add(new Double(ssltpsDblValue));
                currentList.add(new Double(phase40ConnectionsDblValue));
                currentList.add(new Double(phase40bytesToClientDblValue));
                currentList.add(new Double(phase40bytesToServerDblValue));
                currentList.add(new Double(phase42ConnectionsDblValue));
                currentList.add(new Double(phase42bytesToClientDblValue));

                // Two row indices carrying the same name after stripping collapse into one entry,
                // and the one enumerated later wins.
                currentHash.put(key2, currentList);

            }



            // Reporting starts only after every row is collected, so each comparison uses a
            // complete snapshot. When no pools were found this block is skipped and the older
            // snapshot is kept for the next poll.
            if (currentHash != null && currentHash.size() > 0) {
                final Enumeration hashKeys = currentHash.keys();

                while (hashKeys.hasMoreElements()) {
                    final String key3 = (String) hashKeys.nextElement();
                    final ArrayList cList = (ArrayList) currentHash.get(key3);

                    // On the first poll with pools every entry takes the else branch, because
                    // prevHash is only filled by the assignment after this loop.
                    if (this.prevHash != null && this.prevHash.size() > 0) {



                        // A pool name absent from the stored snapshot gets no row at all this poll
                        // and gets differences from the next poll on.
                        if (this.prevHash.containsKey(key3)) {
                            final double cVal1 = ((Double) cList.get(0));
                            final double cVal2 = ((Double) cList.get(1));
                            final double cVal3 = ((Double) cList.get(2));
                            final double cVal4 = ((Double) cList.get(3));
                            final double cVal5 = ((Double) cList.get(4));
                            final double cVal6 = ((Double) cList.get(5));
                            final double cVal7 = ((Double) cList.get(6));

                            final ArrayList pList = (ArrayList) this.prevHash.get(key3);

                            final double pVal1 = ((Double) pList.get(0));
                            final double pVal2 = ((Double) pList.get(1));
                            final double pVal3 = ((Double) pList.get(2));
                            final double pVal4 = ((Double) pList.get(3));
                            final double pVal5 = ((Double) pList.get(4));
                            final double pVal6 = ((Double) pList.get(5));
                            final double pVal7 = ((Double) pList.get(6));

                            // Each slot is differenced on its own: e.g. slot 0 at 5000 now and
                            // 3000 before gives 2000, while a counter that dropped, or a -5.0
                            // reading on either side, gives -5.0 for that slot only.
                            final double newVal1 = this.getDiffVal(cVal1, pVal1, false);
                            final double newVal2 = this.getDiffVal(cVal2, pVal2, false);
                            final double newVal3 = this.getDiffVal(cVal3, pVal3, false);
                            final double newVal4 = this.getDiffVal(cVal4, pVal4, false);
                            final double newVal5 = this.getDiffVal(cVal5, pVal5, false);
                            final double newVal6 = this.getDiffVal(cVal6, pVal6, false);
                            final double newVal7 = this.getDiffVal(cVal7, pVal7, false);
                            final ArrayList newList = new ArrayList();
                            newList.add(new Double(newVal1));
                            newList.add(new Double(newVal2));
                            newList.add(new Double(newVal3));
                            newList.add(new Double(newVal4));
                            newList.add(new Double(newVal5));
                            newList.add(new Double(newVal6));
                            newList.add(new Double(newVal7));



                            this.addNewMeasure(key3, newList);
                        }

                    } else {

                        final ArrayList emptyList = new ArrayList();
                        for (int i = 0; i < 7; ++i) {
                            emptyList.add(new Double(-5.0));
                        }
                        this.addNewMeasure(key3, emptyList);
                    }
                }

                // The map is replaced, not merged, so a pool missing from this poll loses its
                // stored values. Hashtable.clone is shallow, and the lists it shares are not
                // changed after being stored.
                this.prevHash = (Hashtable) currentHash.clone();
            }

        } catch (final Exception e) {
            // An exception drops the rest of the poll and leaves prevHash as it was, so the next
            // poll compares against the older snapshot.
            this.logToErrorFile("Error:", this.entity + ",error occur in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Runs one SNMP request for the column and maps each lhs entry that does not start with '.' to
     * the rhs entry at the same index. A failed request yields an empty table, never null.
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
     * Returns the parsed number, or -5.0 for null, blank or unparseable text; e.g. "7.5" gives
     * 7.5, while "x" gives -5.0 and logs the target host.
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
     * input or the difference is negative; e.g. 300 and 500 give -5.0 because the value fell.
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

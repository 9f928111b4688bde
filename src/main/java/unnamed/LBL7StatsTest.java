/*
 * Polls scalar SNMP values once per cycle and reports a single 19-value row: most readings as
 * read, two derived percentages, and three readings turned into changes since the previous poll.
 * computeMeasures fetches each value with getMeasure, adjusts the memory total, computes the two
 * percentages and packs 19 raw values into currentList. It then reorders them into the reported
 * list, with getDiffVal supplying the three differences. prevList carries the raw list from one
 * poll to the next, and until it is filled the poll reports nineteen -5.0 placeholders. The
 * poolMemoryUsage and pipesUsage fields also persist and keep their last value when a poll cannot
 * recompute them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LBL7StatsTest extends EgSnmpGenericTest {


    /**
     * Raw 19-value list from the last completed poll; it is empty at start, which selects the
     * placeholder branch.
     */
    ArrayList prevList = new ArrayList();

    public LBL7StatsTest(final String[] tInfo) {
        super(tInfo);
        // Nineteen matches the length of every list passed to addNewMeasure below.
        this.setMeasureCount(19);
        this.isNewDynamicInfoTest = true;
    }

    /**
     * Starts at -5.0 and is only overwritten when both pool memory readings are non-negative, so a
     * failed read leaves the previous poll's percentage in place.
     */
    double poolMemoryUsage = -5.0;
    /**
     * Starts at -5.0 and is only overwritten when the guard before the division holds, so
     * otherwise the previous poll's value is reported again.
     */
    double pipesUsage = -5.0;


    @Override
    public void computeMeasures(final Hashtable measureDefnTable) {
        try {

            final double sysStatCpu = this.getMeasure(".1.3.6.1.4.1.54849.1.1.12");

            double sysStatMemoryTotal = this.getMeasure(".1.3.6.1.4.1.54849.1.1.8");


            // get sysStatTmTotalCycles
            final double sysStatTmTotalCycles = this.getMeasure(".1.3.6.1.4.1.54849.1.1.11");

            // get sysStatTmIdleCycles
            final double sysStatTmIdleCycles = this.getMeasure(".1.3.6.1.4.1.54849.1.1.14");

            // get sysStatTmSleepCycles
            final double sysStatTmSleepCycles = this.getMeasure(".1.3.6.1.4.1.54849.1.1.15");

            // get sysStatTcpCurConns
            final double sysStatTcpCurConns = this.getMeasure(".1.3.6.1.4.1.54849.1.1.30");

            // get sysStatNssExternalCurConns
            final double sysStatNssExternalCurConns = this.getMeasure(".1.3.6.1.4.1.54849.1.1.34");

            // get sysStatNssExternalTotBytesIn
            final double sysStatNssExternalTotBytesIn = this.getMeasure(".1.3.6.1.4.1.54849.1.1.35");

            // get sysStatNssExternalTotBytesOut
            final double sysStatNssExternalTotBytesOut = this.getMeasure(".1.3.6.1.4.1.54849.1.1.36");

            // get sysStatNssExternalMaxConns
            final double sysStatNssExternalMaxConns = this.getMeasure(".1.3.6.1.4.1.54849.1.1.38");

            // get sysStatNssInternalCurConns
            final double sysStatNssInternalCurConns = this.getMeasure(".1.3.6.1.4.1.54849.1.1.40");

            // get sysStatNssInternalTotBytesIn
            final double sysStatNssInternalTotBytesIn = this.getMeasure(".1.3.6.1.4.1.54849.1.1.41");

            // get sysStatNssInternalTotBytesOut
            final double sysStatNssInternalTotBytesOut = this.getMeasure(".1.3.6.1.4.1.54849.1.1.44");

            // get sysPoolMemoryTotal
            final double sysPoolMemoryTotal = this.getMeasure(".1.3.6.1.4.1.54849.1.1.48");

            // get sysPoolMemoryUsed
            final double sysPoolMemoryUsed = this.getMeasure(".1.3.6.1.4.1.54849.1.1.46");


            // convert memorytotal
            if (sysStatMemoryTotal > 0) {
                // A positive total is divided by 60, and a -5.0 from a failed read is left as it
                // is; e.g. 6000 becomes 100.
                sysStatMemoryTotal /= 60;
            }

            // Used over total as a percentage; e.g. 256 of 1024 gives 25.0. A total of 0 gives NaN
            // when used is 0 and Infinity otherwise.
            if (sysPoolMemoryUsed >= 0 && sysPoolMemoryTotal >= 0) {
                this.poolMemoryUsage = (sysPoolMemoryUsed / sysPoolMemoryTotal) * 100;
            }


            final double sysTMMUsmImgConfList = this.getMeasure(".1.3.6.1.4.1.54849.1.1.49");
            final double usmlmgConfValueTot = this.getMeasure(".1.3.6.1.4.1.54849.1.1.50");


            // The sum of the two readings is the denominator; e.g. 30 and 70 give a total of 100
            // and a usage of 30.0. A -5.0 second reading still enters the sum.
            final double pipesTot = sysTMMUsmImgConfList + usmlmgConfValueTot;

            if (sysTMMUsmImgConfList >= 0 && pipesTot >= 0) {
                this.pipesUsage = (sysTMMUsmImgConfList / pipesTot) * 100;
            }

            // Raw indices 0 to 18 follow this order; indices 6, 7 and 12 are the ones differenced
            // below.
            final ArrayList currentList = new ArrayList();
            currentList.add(new Double(sysStatCpu));
            currentList.add(new Double(sysStatMemoryTotal));
            currentList.add(new Double(sysStatTmTotalCycles));
            currentList.add(new Double(sysStatTmIdleCycles));
            currentList.add(new Double(sysStatTmSleepCycles));
            currentList.add(new Double(sysStatTcpCurConns));
            currentList.add(new Double(sysStatNssExternalCurConns));
            currentList.add(new Double(sysStatNssExternalTotBytesIn));
            currentList.add(new Double(sysStatNssExternalTotBytesOut));
            currentList.add(new Double(sysStatNssExternalMaxConns));
            currentList.add(new Double(sysStatNssInternalCurConns));
            currentList.add(new Double(sysStatNssInternalTotBytesIn));
            currentList.add(new Double(sysStatNssInternalTotBytesOut));
            currentList.add(new Double(sysPoolMemoryTotal));
            currentList.add(new Double(sysPoolMemoryUsed));
            currentList.add(new Double(poolMemoryUsage));
            currentList.add(new Double(pipesTot));
            currentList.add(new Double(sysTMMUsmImgConfList));
            currentList.add(new Double(pipesUsage));


            if (currentList != null && currentList.size() > 0) {

                // Each local is named after its raw list index, not its output slot.
                final double zero = ((Double) currentList.get(0)).doubleValue();

                final double one = ((Double) currentList.get(1)).doubleValue();

                final double two = ((Double) currentList.get(2)).doubleValue();

                final double three = ((Double) currentList.get(3)).doubleValue();
                final double four = ((Double) currentList.get(4)).doubleValue();
                final double five = ((Double) currentList.get(5)).doubleValue();
                final double eight = ((Double) currentList.get(8)).doubleValue();
                final double nine = ((Double) currentList.get(9)).doubleValue();
                final double ten = ((Double) currentList.get(10)).doubleValue();
                final double eleven = ((Double) currentList.get(11)).doubleValue();
                final double thirteen = ((Double) currentList.get(13)).doubleValue();
                final double fourteen = ((Double) currentList.get(14)).doubleValue();
                final double fifteen = ((Double) currentList.get(15)).doubleValue();
                final double sixteen = ((Double) currentList.get(16)).doubleValue();
                final double seventeen = ((Double) currentList.get(17)).doubleValue();
                final double eighteen = ((Double) currentList.get(18)).doubleValue();


                // On the second and later polls, prevList holds the whole previous row, because
                // this test reports exactly one row per poll.
                if (this.prevList != null && this.prevList.size() > 0) {

                    final double six = ((Double) currentList.get(6)).doubleValue();
                    final double seven = ((Double) currentList.get(7)).doubleValue();
                    final double twelveth = ((Double) currentList.get(12)).doubleValue();


                    final double pre6 = ((Double) prevList.get(6)).doubleValue();
                    final double pre7 = ((Double) prevList.get(7)).doubleValue();
                    final double pre12 = ((Double) prevList.get(12)).doubleValue();


                    // E.g. index 7 at 9000 now and 4000 before gives 5000; a drop, or a -5.0 on
                    // either side, gives -5.0.
                    final double packetsInValue = this.getDiffVal(six, pre6, false);
                    final double packetsOutValue = this.getDiffVal(seven, pre7, false);
                    final double nssInterNalTotalBytes = this.getDiffVal(twelveth, pre12, false);

                    // Output order differs from raw order. Slots 0 to 5 hold raw 0 to 5, slot 6
                    // raw 8, and slots 7 and 8 the differences of 6 and 7. Slots 9 to 11 hold raw
                    // 9 to 11, slot 12 raw 13, slot 13 the difference of 12, and slots 14 to 18
                    // raw 14 to 18.
                    final ArrayList newList = new ArrayList();
                    newList.add(new Double(zero));
                    newList.add(new Double(one));
                    newList.add(new Double(two));
                    newList.add(new Double(three));
                    newList.add(new Double(four));
                    newList.add(new Double(five));
                    newList.add(new Double(eight));
                    newList.add(new Double(packetsInValue));
                    newList.add(new Double(packetsOutValue));
                    newList.add(new Double(nine));
                    newList.add(new Double(ten));
                    newList.add(new Double(eleven));
                    newList.add(new Double(thirteen));
                    newList.add(new Double(nssInterNalTotalBytes));
                    newList.add(new Double(fourteen));
                    newList.add(new Double(fifteen));
                    newList.add(new Double(sixteen));
                    newList.add(new Double(seventeen));
                    newList.add(new Double(eighteen));
                    // The single row is passed without a name, unlike the per-pool tests.
                    this.addNewMeasure(newList);

                } else {

                    final ArrayList emptyList = new ArrayList();
                    for (int i = 0; i < 19; ++i) {
                        emptyList.add(new Double(-5.0));
                    }
                    this.addNewMeasure(emptyList);
                }

                // Stored after both branches, so the first poll only seeds the values that later
                // polls subtract.
                this.prevList = (ArrayList) currentList.clone();
            }

        } catch (final Exception e) {
            // An exception leaves prevList untouched, so the next poll differences against the
            // last poll that completed.
            this.logToErrorFile("Error:", this.entity + ",error occur in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Runs one SNMP request and parses every rhs entry, returning the last one's value. It returns
     * -5.0 when the request fails, no entries come back, or the last entry is null or unparseable.
     * A parse failure on an earlier entry is logged but then overwritten by the next entry's
     * value.
     */
    public double getMeasure(final String oid) {
        final boolean _result = this.runSnmpCmdForOid(oid);

        double value = -5.0;
        String newVal = null;
        System.out.println(this.entity + "=======>_result" + _result);
        if (_result) {
            for (int i = 0; i < this.lhs.length; ++i) {

                newVal = this.rhs[i];
                try {
                    value = Double.parseDouble(newVal);
                } catch (final Exception e) {
                    value = -5.0;
                    this.logToErrorFile("Error:", this.entity + ",error occurred in getMeasure", e.toString());
                    e.printStackTrace();
                }

            }
        }

        return value;
    }


    /**
     * Returns currVal minus prevVal, divided by 1024 when doDivide is set, and -5.0 for a negative
     * input or difference; e.g. 5000 and 3000 give 2000.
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

/*
 * Polls seven SNMP table columns and joins them by row index, using the first column's value as
 * each row's name and the other six as numeric readings. Each call compares the new readings with
 * the previous call's readings, held in prevHash, and reports six deltas per row through
 * addNewMeasure. Deltas three to six are divided by timeSinceLastTest, and deltas five and six are
 * first divided by BITS_TO_MB. The first successful call has no baseline, so it reports -5 for
 * every measure, and a row gets real values only from the second poll that sees it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadADSerNwStTest extends EgSnmpGenericTest {

    /**
     * Cleared after the first empty poll is logged, so an empty or unreachable table goes to the
     * error file only once per instance.
     */
    boolean isFirst = true;
    /**
     * Last successful poll's rows, keyed by description, each mapped to a six-element list of
     * Doubles; replaced as a whole at the end of every poll that gets past the empty check.
     */
    Hashtable prevHash = new Hashtable();
    /**
     * Equals 8,388,608 (1024 * 1024 * 8); the product fits in an int before it is widened to
     * double.
     */
    private double BITS_TO_MB = 1024 * 1024 * 8;

    public RadADSerNwStTest(String args[]) {
        super(args);
        // Six matches the length of every list handed to addNewMeasure below.
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable info) {
        try {
            // The keys of this first table are the SNMP indexes that drive the join, and its
            // values become the measure names.
            Hashtable tbIndexdescription = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.18.1.2");
            Hashtable tbGeRecvBytes = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.18.1.7");
            Hashtable tbGeSentBytes = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.18.1.8");
            Hashtable tbGe10RecvBytes = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.18.1.12");
            Hashtable tbGe10SentBytes = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.18.1.14");
            Hashtable tb10GRecvBytes = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.18.1.16");
            Hashtable tb10GSentBytes = getMeasure(".1.3.6.1.4.1.89.35.1.40.29.18.1.18");

            // Returning here skips the prevHash update at the end, so the next successful poll is
            // compared against the last good snapshot.
            if (tbIndexdescription == null || tbIndexdescription.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", entity + " internet error occured in getMeasure for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }

            Hashtable currentHash = new Hashtable();

            Enumeration enumDesc = tbIndexdescription.keys();
            while (enumDesc.hasMoreElements()) {
                String snmpIndex = (String) enumDesc.nextElement();

                // All six value columns are looked up by the same index; a column that lacks the
                // row or holds blank text gets "-5", which getDoubleValue parses back to -5.
                String pDesc = (String) tbIndexdescription.get(snmpIndex);
                String temp1 = (String) tbGeRecvBytes.get(snmpIndex);
                String temp2 = (String) tbGeSentBytes.get(snmpIndex);
                String temp3 = (String) tbGe10RecvBytes.get(snmpIndex);
                String temp4 = (String) tbGe10SentBytes.get(snmpIndex);
                String temp5 = (String) tb10GRecvBytes.get(snmpIndex);
                String temp6 = (String) tb10GSentBytes.get(snmpIndex);

                if (temp1 == null || temp1.trim().length() == 0) {
                    temp1 = "-5";
                }
                if (temp2 == null || temp2.trim().length() == 0) {
                    temp2 = "-5";
                }
                if (temp3 == null || temp3.trim().length() == 0) {
                    temp3 = "-5";
                }
                if (temp4 == null || temp4.trim().length() == 0) {
                    temp4 = "-5";
                }
                if (temp5 == null || temp5.trim().length() == 0) {
                    temp5 = "-5";
                }
                if (temp6 == null || temp6.trim().length() == 0) {
                    temp6 = "-5";
                }

                ArrayList measureList = new ArrayList();

                measureList.add(new Double((double) getDoubleValue(temp1)));
                measureList.add(new Double((double) getDoubleValue(temp2)));
                measureList.add(new Double((double) getDoubleValue(temp3)));
                measureList.add(new Double((double) getDoubleValue(temp4)));
                measureList.add(new Double((double) getDoubleValue(temp5)));
                measureList.add(new Double((double) getDoubleValue(temp6)));

                // Rows with the same description overwrite each other, and since Hashtable
                // enumeration order is unspecified, which one survives is not fixed.
                currentHash.put(pDesc, measureList);

            }

            if (currentHash != null && currentHash.size() > 0) {
                Enumeration currentdescEnum = currentHash.keys();

                while (currentdescEnum.hasMoreElements()) {
                    String pname = "";
                    pname = (String) currentdescEnum.nextElement();
                    ArrayList newMeasureList = (ArrayList) currentHash.get(pname);
                    // An empty prevHash means there is no baseline yet; every row then gets six -5
                    // values from the else branch.
                    if ((prevHash != null) && (prevHash.size() > 0)) {

                        // A row absent from the previous poll has no baseline and reports nothing
                        // this cycle; it is still stored below for the next one.
                        if (!prevHash.containsKey(pname)) {
                            continue;
                        }
                        ArrayList oldMsList = (ArrayList) prevHash.get(pname);

                        double seq01 = ((Double) newMeasureList.get(0)).doubleValue();
                        double seq02 = ((Double) newMeasureList.get(1)).doubleValue();
                        double seq03 = ((Double) newMeasureList.get(2)).doubleValue();
                        double seq04 = ((Double) newMeasureList.get(3)).doubleValue();
                        double seq05 = ((Double) newMeasureList.get(4)).doubleValue();
                        double seq06 = ((Double) newMeasureList.get(5)).doubleValue();

                        double old01 = ((Double) oldMsList.get(0)).doubleValue();
                        double old02 = ((Double) oldMsList.get(1)).doubleValue();
                        double old03 = ((Double) oldMsList.get(2)).doubleValue();
                        double old04 = ((Double) oldMsList.get(3)).doubleValue();
                        double old05 = ((Double) oldMsList.get(4)).doubleValue();
                        double old06 = ((Double) oldMsList.get(5)).doubleValue();

                        // Each delta is -5 when the old reading was negative or the counter went
                        // down; see getDiffValue.
                        double diff01 = getDiffValue(seq01, old01);
                        double diff02 = getDiffValue(seq02, old02);
                        double diff03 = getDiffValue(seq03, old03);
                        double diff04 = getDiffValue(seq04, old04);
                        double diff05 = getDiffValue(seq05, old05);
                        double diff06 = getDiffValue(seq06, old06);

                        // Deltas three and four become rates per unit of timeSinceLastTest, and a
                        // -5 delta is turned into 0 here, while deltas one and two keep -5 and are
                        // not divided.
                        if (diff03 >= 0) {
                            if (timeSinceLastTest > 0) {
                                diff03 = diff03 / timeSinceLastTest;
                            }
                        } else {
                            diff03 = 0;
                        }
                        if (diff04 >= 0) {
                            if (timeSinceLastTest > 0) {
                                diff04 = diff04 / timeSinceLastTest;
                            }
                        } else {
                            diff04 = 0;
                        }
                        // Example: old 0, new 83,886,080 gives 83,886,080 / 8,388,608 = 10, then
                        // with timeSinceLastTest 5 the reported value is 2.
                        if (diff05 >= 0) {
                            diff05 = diff05 / BITS_TO_MB;
                            if (timeSinceLastTest > 0) {
                                diff05 = diff05 / timeSinceLastTest;
                            }
                        } else {
                            diff05 = 0;
                        }
                        if (diff06 >= 0) {
                            diff06 = diff06 / BITS_TO_MB;
                            if (timeSinceLastTest > 0) {
                                diff06 = diff06 / timeSinceLastTest;
                            }
                        } else {
                            diff06 = 0;
                        }

                        ArrayList list = new ArrayList();

                        list.add(new Double(diff01));
                        list.add(new Double(diff02));
                        list.add(new Double(diff03));
                        list.add(new Double(diff04));
                        list.add(new Double(diff05));
                        list.add(new Double(diff06));

                        System.out.println(entity + " MeasureList : " + list);

                        addNewMeasure(pname, list);

                    } else {

                        ArrayList list = new ArrayList();
                        for (int i = 0; i < 6; i++) {
                            list.add(new Double(-5));
                        }
                        addNewMeasure(pname, list);

                    }
                }
            }

            // Rows missing from this poll drop out of the baseline; an exception thrown earlier
            // skips this line and leaves the old baseline in place.
            prevHash = (Hashtable) currentHash.clone();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a table from row index to raw value text for one column OID, read from the inherited
     * lhs and rhs arrays by pairing entry i of each; it is empty when runSnmpCmdForOid returns
     * false.
     */
    public Hashtable getMeasure(String iMib) {
        boolean isData = runSnmpCmdForOid(iMib);
        Hashtable measureTable = new Hashtable();

        String index = "";
        String values = "";

        try {

            if (isData) {
                for (int i = 0; i < lhs.length; i++) {
                    // Left-hand entries that begin with a dot are skipped, so only the remaining
                    // entries become index keys.
                    if (lhs[i].startsWith(".") == false) {
                        index = lhs[i];
                        values = rhs[i];
                        measureTable.put(index, values);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", entity + " error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return measureTable;
    }

    /**
     * Parses the text as a double; text that does not parse yields -5 after the exception is
     * printed.
     */
    private double getDoubleValue(String value) {
        double returnValue = -5;
        try {
            returnValue = Double.parseDouble(value);
        } catch (Exception ex) {
            System.out.println(entity + ":Exception in getDoubleValueMethod:" + ex);
            ex.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Returns value2 minus value1, or -5 when value1 is negative or value2 is below value1.
     */
    private double getDiffValue(double value2, double value1) {
        double diffValue = -5;
        try {

            // Example: old 100, new 150 gives 50; old 150, new 100 gives -5; old -5 gives -5
            // whatever the new value is.
            if ((value1 >= 0) && (value2 >= value1)) {
                diffValue = value2 - value1;
            } else {
                diffValue = -5;
            }
        } catch (Exception ee) {
            diffValue = -5;
            ee.printStackTrace();
        }
        return diffValue;
    }

}

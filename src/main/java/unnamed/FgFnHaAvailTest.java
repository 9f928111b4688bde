/*
 * Reports one SNMP instance per name found in a first OID column, each with two values: a presence
 * flag and the number from a second OID column at the same row key. getMeasure turns one column
 * into a map from row key to value. computeMeasures pairs the two maps by key into name -> value
 * and compares the set of names with the snapshot kept in prevhash. On the first data every value
 * is -5; after that, present names get 1 and their value, and names missing from a larger snapshot
 * get 0 and -5.
 */
package unnamed;

import com.eg.EgThresholdInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnHaAvailTest extends EgSnmpGenericTest {
    private Hashtable prevhash = new Hashtable();
    private boolean isFirst = true;
    private static int numMeasures = 2;
    public static boolean ft = true;

    public FgFnHaAvailTest(String[] as) {
        super(as);

        // The first instance in the JVM reads the measure count from threshold info, guarded by
        // the static ft; the count stays 2 if none is found.
        if (ft) {
            ft = false;
            EgThresholdInfo testInfo = new EgThresholdInfo("agent");
            String[] ss = testInfo.getMeasurementsForTest("FgFnHaAvailTest");
            if (ss != null)
                numMeasures = ss.length;
            testInfo = null;
        }

        setMeasureCount((numMeasures));

        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {

        Hashtable hash = getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.11"); //haName
        Hashtable hash2 = getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.12");

        // With no names nothing is reported, and the log line is written only once per instance.
        if (hash == null || hash.size() == 0) {
            if (isFirst) {
                logToErrorFile("Info", entity + " No HA Cluster availability relevant information available in", targetHost);
                isFirst = false;
            }
            return;
        }

        String key, key2;
        double val;
        String val2;
        Enumeration keyN;
        Hashtable hashS = new Hashtable();

        keyN = hash.keys();
        while (keyN.hasMoreElements()) {
            key = (String) keyN.nextElement();
            val2 = (String) hash.get(key);

            key2 = key;
            // The second column is read with the same row key. If the key is missing there,
            // getDoubleValue logs an exception and returns -5.
            val = getDoubleValue((String) hash2.get(key2));

            ArrayList valList = new ArrayList();
            valList.add(new Double(val));

            // Values are keyed by name, not row key, so two rows with the same name keep only one
            // value.
            hashS.put(val2, valList);
        }//end of while

        if (hashS != null && hashS.size() > 0) {
            // On the first data every name is reported with -5 for both values and the snapshot is
            // taken, so real values start on the next call.
            if (prevhash == null || prevhash.size() <= 0) {

                keyN = hashS.keys();
                while (keyN.hasMoreElements()) {
                    key = (String) keyN.nextElement();

                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));

                    addNewMeasure(key, measureList);
                }

                prevhash = (Hashtable) hashS.clone();
            } else {
                // If the name count did not shrink, only current names are reported and the
                // snapshot becomes the current set. So with snapshot {A, B} and current {A, C}, B
                // drops out without ever getting a 0.
                if (hashS.size() >= prevhash.size()) {
                    keyN = hashS.keys();
                    while (keyN.hasMoreElements()) {

                        key = (String) keyN.nextElement();
                        ArrayList list = (ArrayList) hashS.get(key);
                        val = ((Double) list.get(0)).doubleValue();

                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(1));
                        measureList.add(new Double(val));

                        addNewMeasure(key, measureList);
                        System.out.println("[" + reportingName + "]:" + entity + ": >= key " + key + " measureList:" + measureList);

                        prevhash = (Hashtable) hashS.clone();
                    }//while
                } else {
                    // With fewer names than the snapshot, every snapshot name is reported and the
                    // missing ones get 0 and -5. The snapshot is not updated here, so with
                    // snapshot {A, B} and current {A}, B keeps getting 0 and -5 until the count is
                    // back to two.
                    keyN = prevhash.keys();
                    while (keyN.hasMoreElements()) {
                        key = (String) keyN.nextElement();
                        if (!hashS.containsKey(key)) {
                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(0));
                            measureList.add(new Double(-5));

                            addNewMeasure(key, measureList);
                            System.out.println("[" + reportingName + "]:" + entity + ": !exist key " + key + " measureList:" + measureList);
                        } else {
                            ArrayList list = (ArrayList) hashS.get(key);
                            val = ((Double) list.get(0)).doubleValue();

                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(1));
                            measureList.add(new Double(val));

                            addNewMeasure(key, measureList);
                            System.out.println("[" + reportingName + "]:" + entity + ": exist key " + key + " measureList:" + measureList);
                        }
                    }
                }
            }
        }
    }//method


    /**
     * Copies rhs[i] under lhs[i] for each row whose lhs does not start with "."; a failed walk
     * gives an empty table, never null.
     */
    public Hashtable getMeasure(String oid) {

        boolean status = runSnmpCmdForOid(oid);
        Hashtable hash = new Hashtable();
        String strval, strval2;

        strval = "";
        strval2 = "";

        if (status) {

            for (int i = 0; i < lhs.length; i++) {
                strval = lhs[i];

                if (!strval.startsWith(".")) {
                    strval2 = rhs[i];
                    hash.put(strval, strval2);
                }
            }
        }

        return hash;
    }


    private double getDoubleValue(String aS) {
        // Returns -5 for blank, unparsable or null input; the last two cases also write an
        // exception line to the error log.
        double d = -5;
        String temp;
        try {

            temp = aS.trim();
            if (temp != null && temp.length() > 0) {
                d = Double.parseDouble(temp);
            } else
                d = -5;
        } catch (Exception e) {
            logToErrorFile("Exception", entity + " Exception occured in getDoubleValue() for", targetHost);

        }
        return d;
    }
}

/*
 * Polls fifteen SNMP columns of one table, joins them row by row on the shared row key, and
 * reports thirteen values for each row under a label built from the first two columns. On each
 * poll, computeMeasures fetches every column through getMeasure and parses the thirteen numeric
 * columns with getDoubleValue. It stores each row's list in a temporary table, then compares that
 * table with prevHash, which holds the lists from the previous poll. Values become deltas through
 * getDiffValue before addNewMeasure is called. prevHash is replaced at the end of each completed
 * poll, so the deltas rely on computeMeasures being called in sequence on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXQOSPIStTest extends EgSnmpGenericTest {
    /**
     * Set to false after the first empty-label error, so that message is logged at most once per
     * instance rather than on every poll.
     */
    boolean isFirst = true;
    /**
     * Divisor 1024 * 1024 = 1048576, applied only to indices 4 and 11 of each row list; for
     * example, 3145728 becomes 3.0.
     */
    public double byteToMB = (1024 * 1024);
    /**
     * Row lists from the last completed poll, keyed by the same label as htPTmp. While it is
     * empty, every row takes the branch that reports -5 for all thirteen values.
     */
    public Hashtable prevHash = new Hashtable();

    public MLXQOSPIStTest(String args[]) {
        super(args);
        // Thirteen matches the number of values in every list passed to addNewMeasure.
        setMeasureCount(13);
        isNewDynamicInfoTest = true;
    }

    // Reports per-interface counter deltas against the previous poll; value index 6 is reported as is.
    @Override
    public void computeMeasures(Hashtable htABCdEntries) {
        try {
            String strVarOID = "";
            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.1";
            // Each getMeasure call runs one SNMP request and returns a table from row key to raw
            // string; all fifteen tables below are read with the same row key.
            Hashtable htPP = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.2";
            Hashtable htPNum = getMeasure(strVarOID);


            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.3";
            Hashtable htPIn = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.4";
            Hashtable htPOut = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.5";
            Hashtable htPDrop = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.6";
            Hashtable htBIn = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.7";
            Hashtable htBOut = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.8";
            Hashtable htMPIn = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.9";
            Hashtable htMPOut = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.10";
            Hashtable htMPDrop = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.11";
            Hashtable htMBOut = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.12";
            Hashtable htRSDP = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.13";
            Hashtable htRBDP = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.14";
            Hashtable htCA = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.1.1.15";
            Hashtable htQS = getMeasure(strVarOID);

            // Without either label column no row can be named, so the poll stops here and prevHash
            // is left untouched; the next successful poll still compares against the last good
            // data.
            if (htPP == null || htPP.size() == 0 || htPNum == null  || htPNum.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", entity + " descriptor is null for targetHost:", targetHost);
                    isFirst = false;
                }

                return;
            }
            // Current poll's rows: label mapped to thirteen Doubles, in the order of the OIDs
            // ending .3 to .15.
            Hashtable htPTmp = new Hashtable();

            // Rows are driven by the keys of the first column. A key missing from any other column
            // gives null there, which getDoubleValue turns into -5.
            Enumeration eKeys = htPP.keys();
            while (eKeys.hasMoreElements()) {
                String strKey = (String) eKeys.nextElement();
                String strPP = (String) htPP.get(strKey);
                String strPNum = (String) htPNum.get(strKey);
                String strPIn = (String) htPIn.get(strKey);
                String strPOut = (String) htPOut.get(strKey);
                String strPDrop = (String) htPDrop.get(strKey);
                String strBIn = (String) htBIn.get(strKey);
                String strBOut = (String) htBOut.get(strKey);
                String strMPIn = (String) htMPIn.get(strKey);
                String strMPOut = (String) htMPOut.get(strKey);
                String strMPDrop = (String) htMPDrop.get(strKey);
                String strMBOut = (String) htMBOut.get(strKey);
                String strRSDP = (String) htRSDP.get(strKey);
                String strRBDP = (String) htRBDP.get(strKey);
                String strCA = (String) htCA.get(strKey);
                String strQS = (String) htQS.get(strKey);

                // With 1 and 3 in the first two columns, the label is "Interface 1-3". Two rows
                // with the same pair collapse into one entry of htPTmp, and whichever is
                // enumerated later wins.
                String strTmp = "Interface " + strPP + "-" + strPNum;

                double dPIn = getDoubleValue(strPIn);
                double dPOut = getDoubleValue(strPOut);
                double dPDrop = getDoubleValue(strPDrop);
                double dBIn = getDoubleValue(strBIn);
                double dBOut = getDoubleValue(strBOut);
                double dMPIn = getDoubleValue(strMPIn);
                double dMPOut = getDoubleValue(strMPOut);
                double dMPDrop = getDoubleValue(strMPDrop);
                double dMBOut = getDoubleValue(strMBOut);
                double dRSDP = getDoubleValue(strRSDP);
                double dRBDP = getDoubleValue(strRBDP);
                double dCA = getDoubleValue(strCA);
                double dQS = getDoubleValue(strQS);
                ArrayList list = new ArrayList();

                list.add(new Double(dPIn));
                list.add(new Double(dPOut));
                list.add(new Double(dPDrop));
                list.add(new Double(dBIn));
                // Only indices 4 and 11 are scaled; the other eleven values keep the device's raw
                // numbers.
                list.add(new Double(dBOut / byteToMB));
                list.add(new Double(dMPIn));
                list.add(new Double(dMPOut));
                list.add(new Double(dMPDrop));
                list.add(new Double(dMBOut));
                list.add(new Double(dRSDP));
                list.add(new Double(dRBDP));
                list.add(new Double(dCA / byteToMB));
                list.add(new Double(dQS));
                htPTmp.put(strTmp, list);
            }
            if (htPTmp == null || htPTmp.size() <= 0)
                return;
            Enumeration eKeys1 = htPTmp.keys();
            while (eKeys1.hasMoreElements()) {
                String strKey = (String) eKeys1.nextElement();
                ArrayList list = (ArrayList) htPTmp.get(strKey);
                // Index 6 goes to output position 6 as is rather than as a delta, so it is read
                // only from the current list.
                double dCA1 = ((Double) list.get(6)).doubleValue();
                // Once prevHash holds anything, a label absent from the last poll reports nothing
                // this poll and first gets deltas on the next one.
                if (prevHash != null && prevHash.size() > 0) {
                    if (prevHash.containsKey(strKey)) {
                        //Current value
                        double dPIn = ((Double) list.get(0)).doubleValue();
                        double dPOut = ((Double) list.get(1)).doubleValue();
                        double dPDrop = ((Double) list.get(2)).doubleValue();
                        double dBIn = ((Double) list.get(3)).doubleValue();
                        double dBOut = ((Double) list.get(4)).doubleValue();
                        double dMPIn = ((Double) list.get(5)).doubleValue();
                        // Index 6 is skipped here. The locals read indices 0 to 5 and 7 to 12, so
                        // each delta lands at the same position in the output list as its source
                        // value.
                        double dMPOut = ((Double) list.get(7)).doubleValue();
                        double dMPDrop = ((Double) list.get(8)).doubleValue();
                        double dMBOut = ((Double) list.get(9)).doubleValue();
                        double dRSDP = ((Double) list.get(10)).doubleValue();
                        double dRBDP = ((Double) list.get(11)).doubleValue();
                        double dQS = ((Double) list.get(12)).doubleValue();

                        //Previous value
                        ArrayList prevList = (ArrayList) prevHash.get(strKey);
                        // prevList has the same thirteen-value layout, because it is a row list
                        // taken from an earlier htPTmp.
                        double dPIn1 = ((Double) prevList.get(0)).doubleValue();
                        double dPOut1 = ((Double) prevList.get(1)).doubleValue();
                        double dPDrop1 = ((Double) prevList.get(2)).doubleValue();
                        double dBIn1 = ((Double) prevList.get(3)).doubleValue();
                        double dBOut1 = ((Double) prevList.get(4)).doubleValue();
                        double dMPIn1 = ((Double) prevList.get(5)).doubleValue();
                        double dMPOut1 = ((Double) prevList.get(7)).doubleValue();
                        double dMPDrop1 = ((Double) prevList.get(8)).doubleValue();
                        double dMBOut1 = ((Double) prevList.get(9)).doubleValue();
                        double dRSDP1 = ((Double) prevList.get(10)).doubleValue();
                        double dRBDP1 = ((Double) prevList.get(11)).doubleValue();
                        double dQS1 = ((Double) prevList.get(12)).doubleValue();

                        // Each result is current minus previous, or -5 when that cannot be trusted
                        // (see getDiffValue); for example, 150 after 100 gives 50.
                        double dDPIn = getDiffValue(dPIn, dPIn1);
                        double dDPOut = getDiffValue(dPOut, dPOut1);
                        double dDPDrop = getDiffValue(dPDrop, dPDrop1);
                        double dDBIn = getDiffValue(dBIn, dBIn1);
                        double dDBOut = getDiffValue(dBOut, dBOut1);
                        double dDMPIn = getDiffValue(dMPIn, dMPIn1);
                        double dDMPOut = getDiffValue(dMPOut, dMPOut1);
                        double dDMPDrop = getDiffValue(dMPDrop, dMPDrop1);
                        double dDMBOut = getDiffValue(dMBOut, dMBOut1);
                        double dDRSDP = getDiffValue(dRSDP, dRSDP1);
                        double dDRBDP = getDiffValue(dRBDP, dRBDP1);
                        double dDQS = getDiffValue(dQS, dQS1);

                        // Positions 0 to 5 and 7 to 12 hold deltas, and position 6 holds the
                        // current raw index 6 value, so consumers see the same layout as the row
                        // list.
                        ArrayList cftList = new ArrayList();
                        cftList.add(new Double(dDPIn));
                        cftList.add(new Double(dDPOut));
                        cftList.add(new Double(dDPDrop));
                        cftList.add(new Double(dDBIn));
                        cftList.add(new Double(dDBOut));
                        cftList.add(new Double(dDMPIn));
                        cftList.add(new Double(dCA1));
                        cftList.add(new Double(dDMPOut));
                        cftList.add(new Double(dDMPDrop));
                        cftList.add(new Double(dDMBOut));
                        cftList.add(new Double(dDRSDP));
                        cftList.add(new Double(dDRBDP));
                        cftList.add(new Double(dDQS));
                        System.out.println(entity + " Info:" + strKey + " Measures::" + cftList);
                        // One addNewMeasure call per label that also existed in the previous poll.
                        addNewMeasure(strKey, cftList);
                    }
                } else {
                    // No previous poll yet: every measure is reported as unavailable
                    ArrayList cftList = new ArrayList();
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    System.out.println(entity + " Info:" + strKey + " Measures::" + cftList);
                    addNewMeasure(strKey, cftList);
                }
            }
            // Replacing prevHash only after all rows are handled makes this poll's raw values the
            // next poll's baseline. The clone is shallow, but each row list is built new on each
            // poll and is not changed after it is stored.
            prevHash = (Hashtable) htPTmp.clone();

        } catch (Exception e) {
            // An exception ends the poll early: rows already passed to addNewMeasure stay
            // reported, and prevHash keeps the older baseline, so the next deltas span two
            // intervals.
            e.printStackTrace();
        }
    }

    /**
     * Runs the inherited SNMP request for one OID, then pairs each lhs entry with the rhs entry at
     * the same position, skipping entries whose lhs starts with a dot. It returns an empty table,
     * never null, when the request reports failure, and a partial table if an exception is thrown
     * part-way.
     */
    public Hashtable getMeasure(String strVarOID) {
        boolean bStatus = runSnmpCmdForOid(strVarOID);
        Hashtable htRE = new Hashtable();
        String strKey = "";
        String strValue = "";

        try {
            if (bStatus) {
                for (int iIndex = 0; iIndex < lhs.length; iIndex++) {

                    // Entries beginning with "." are left out, so only keys without a leading dot
                    // can match rows in computeMeasures.
                    if (lhs[iIndex].startsWith("."))
                        continue;

                    htRE.put(lhs[iIndex], rhs[iIndex]);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", entity + " error occured in getMeasure", e.toString());
            e.printStackTrace();
        }

        return htRE;

    } //end of getMeasure



    /**
     * Parses one raw value. A null from a missing row key or a non-numeric string makes
     * parseDouble throw, which leaves the -5 default, the same marker used by getDiffValue and the
     * first-poll lists.
     */
    private double getDoubleValue(String strValue) {
        double dValue = -5;

        try {
            dValue = Double.parseDouble(strValue);

        } catch (Exception e) {
            System.out.println(entity + " Exception in getDoubleValueMethod:" + e);
            e.printStackTrace();
        }
        return dValue;
    }

    // -5 marks an unavailable value
    public double getDiffValue(double dCurVal, double dPrevVal) {
        double dValue = -5;

        // Negative inputs count as unavailable, so a -5 from parsing carries through. A drop
        // between polls, such as 80 after 100, also gives -5 rather than -20.
        if (dCurVal >= 0 && dPrevVal >= 0) {
            dValue = dCurVal - dPrevVal;

            if (dValue < 0)
                dValue = -5;
        }

        return dValue;
    }

}

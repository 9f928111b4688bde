/*
 * Polls seven SNMP columns of one table and reports five values per row, labelled from the first
 * two columns. computeMeasures fetches the columns through getMeasure and parses the five numeric
 * ones with getDoubleValue into a temporary table. It then compares that table with prevHash from
 * the last poll. Positions 0 and 1 become deltas through getDiffValue, while positions 2 to 4 are
 * passed on unchanged. prevHash is replaced at the end of each completed poll, so the deltas rely
 * on successive computeMeasures calls on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXTCStatTest extends EgSnmpGenericTest {
    /**
     * Cleared after the first empty-label error, so that message is logged at most once per
     * instance.
     */
    boolean isFirst = true;
    /**
     * 1048576. Only position 1 is divided by it, before the delta is taken, so the delta is in the
     * scaled unit: 2097152 then 3145728 across two polls gives 1.0.
     */
    public double byteToMB = (1024 * 1024);
    /**
     * Row lists from the last completed poll, keyed by label. While it is empty, every row takes
     * the first-poll branch.
     */
    public Hashtable prevHash = new Hashtable();

    public MLXTCStatTest(String args[]) {
        super(args);
        // Five values per list, matching each list passed to addNewMeasure.
        setMeasureCount(5);
        isNewDynamicInfoTest = true;
    }

    // The first two values are reported as deltas against the previous poll, the rest as is.
    @Override
    public void computeMeasures(Hashtable htABCdEntries) {
        try {
            String strVarOID = "";
            strVarOID = ".1.3.6.1.4.1.33049.15.1.4.1.1";
            Hashtable htTCId = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.4.1.2";
            Hashtable htTCName = getMeasure(strVarOID);


            strVarOID = ".1.3.6.1.4.1.33049.15.1.4.1.3";
            Hashtable htTPQ = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.4.1.4";
            Hashtable htTBQ = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.4.1.5";
            Hashtable htFBB = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.4.1.6";
            Hashtable htVBIU = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.15.1.4.1.7";
            Hashtable htVBTS = getMeasure(strVarOID);

            // Without either label column no row can be named, so the poll stops and prevHash
            // keeps the last good baseline.
            if (htTCId == null || htTCId.size() == 0 || htTCName == null  || htTCName.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", entity + " descriptor is null for targetHost:", targetHost);
                    isFirst = false;
                }

                return;
            }
            Hashtable htPTmp = new Hashtable();

            // Rows are driven by the first column's keys. A key missing from another column gives
            // null there, which getDoubleValue turns into -5.
            Enumeration eKeys = htTCId.keys();
            while (eKeys.hasMoreElements()) {
                String strKey = (String) eKeys.nextElement();
                String strTCId = (String) htTCId.get(strKey);
                String strTCName = (String) htTCName.get(strKey);
                String strTPQ = (String) htTPQ.get(strKey);
                String strTBQ = (String) htTBQ.get(strKey);
                String strFBB = (String) htFBB.get(strKey);
                String strVBIU = (String) htVBIU.get(strKey);
                String strVBTS = (String) htVBTS.get(strKey);

                // Columns holding 4 and 7 give "Interface 4-7". Rows sharing both values collapse
                // into one htPTmp entry, and the later one enumerated wins.
                String strTmp = "Interface " + strTCId + "-" + strTCName;

                double dTPQ = getDoubleValue(strTPQ);
                double dTBQ = getDoubleValue(strTBQ);
                double dFBB = getDoubleValue(strFBB);
                double dVBIU = getDoubleValue(strVBIU);
                double dVBTS = getDoubleValue(strVBTS);

                ArrayList list = new ArrayList();

                list.add(new Double(dTPQ));
                // Position 1 is the only scaled value; position 0 and positions 2 to 4 stay raw.
                list.add(new Double(dTBQ / byteToMB));
                list.add(new Double(dFBB));
                list.add(new Double(dVBIU));
                list.add(new Double(dVBTS));
                htPTmp.put(strTmp, list);
            }
            if (htPTmp == null || htPTmp.size() <= 0)
                return;
            Enumeration eKeys1 = htPTmp.keys();
            while (eKeys1.hasMoreElements()) {
                String strKey = (String) eKeys1.nextElement();
                ArrayList list = (ArrayList) htPTmp.get(strKey);
                // Positions 2 to 4 are read up front because both branches report them as is.
                double dFBB1 = ((Double) list.get(2)).doubleValue();
                double dVBIU1 = ((Double) list.get(3)).doubleValue();
                double dVBTS1 = ((Double) list.get(4)).doubleValue();
                // Once prevHash holds anything, a label absent from the last poll reports nothing
                // this poll and gets its first deltas on the next one.
                if (prevHash != null && prevHash.size() > 0) {
                    if (prevHash.containsKey(strKey)) {
                        //Current value
                        double dTPQ = ((Double) list.get(0)).doubleValue();
                        double dTBQ = ((Double) list.get(1)).doubleValue();

                        //Previous value
                        ArrayList prevList = (ArrayList) prevHash.get(strKey);
                        // prevList has the same five-value layout; only positions 0 and 1 take
                        // part in deltas.
                        double dTPQ1 = ((Double) prevList.get(0)).doubleValue();
                        double dTBQ1 = ((Double) prevList.get(1)).doubleValue();

                        // For example, 7 after 4 gives 3, while 4 after 7, or either side being
                        // -5, gives -5.
                        double dDTPQ = getDiffValue(dTPQ, dTPQ1);
                        double dDTBQ = getDiffValue(dTBQ, dTBQ1);


                        ArrayList cftList = new ArrayList();
                        cftList.add(new Double(dDTPQ));
                        cftList.add(new Double(dDTBQ));
                        cftList.add(new Double(dFBB1));
                        cftList.add(new Double(dVBIU1));
                        cftList.add(new Double(dVBTS1));
                        System.out.println(entity + " Info:" + strKey + " Measures::" + cftList);
                        addNewMeasure(strKey, cftList);
                    }
                } else {
                    // No previous poll yet: the delta measures are reported as unavailable
                    ArrayList cftList = new ArrayList();
                    cftList.add(new Double(-5));
                    cftList.add(new Double(-5));
                    cftList.add(new Double(dFBB1));
                    cftList.add(new Double(dVBIU1));
                    cftList.add(new Double(dVBTS1));
                    System.out.println(entity + " Info:" + strKey + " Measures::" + cftList);
                    addNewMeasure(strKey, cftList);
                }
            }
            // This poll's raw lists become the next baseline. The clone is shallow, but each row
            // list is built new and not changed after it is stored.
            prevHash = (Hashtable) htPTmp.clone();

        } catch (Exception e) {
            // An exception ends the poll early: rows already reported stay reported, and prevHash
            // keeps the older baseline.
            e.printStackTrace();
        }
    }

    /**
     * Runs the inherited SNMP request for one OID and pairs each lhs entry with the rhs entry at
     * the same position, skipping entries whose lhs starts with a dot. It returns an empty table,
     * never null, when the request reports failure.
     */
    public Hashtable getMeasure(String strVarOID) {
        boolean bStatus = runSnmpCmdForOid(strVarOID);
        Hashtable htRE = new Hashtable();
        String strKey = "";
        String strValue = "";

        try {
            if (bStatus) {
                for (int iIndex = 0; iIndex < lhs.length; iIndex++) {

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
     * A null from a missing row key or a non-numeric string makes parseDouble throw, leaving the
     * -5 default.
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

        // Negative inputs count as unavailable, so a parse failure carries through as -5, and a
        // drop between polls also yields -5 rather than a negative delta.
        if (dCurVal >= 0 && dPrevVal >= 0) {
            dValue = dCurVal - dPrevVal;

            if (dValue < 0)
                dValue = -5;
        }

        return dValue;
    }

}

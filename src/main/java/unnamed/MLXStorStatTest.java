/*
 * Polls five SNMP columns of one table and reports four numbers per row, labelled "FileSystem "
 * followed by the first column's value. computeMeasures fetches each column through getMeasure and
 * joins them on the first column's row keys. It parses the other four with getDoubleValue and
 * divides each by byteToMB before calling addNewMeasure. Only the one-time error flag carries
 * state between polls, so each poll reports scaled current values, not deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXStorStatTest extends EgSnmpGenericTest {
    boolean isFirst = true;
    /**
     * 1048576. For example, 5242880 becomes 5.0, while a -5 parse failure becomes about -0.0000048
     * and no longer equals -5.
     */
    public double byteToMB = (1024 * 1024);

    public MLXStorStatTest(String args[]) {
        super(args);
        // Four values per list, one for each numeric column.
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }

    // Reports four values per file system, each divided by byteToMB.
    @Override
    public void computeMeasures(Hashtable htABCdEntries) {
        try {
            String strVarOID = "";

            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.3.1.1.1";
            Hashtable htFileSystem = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.3.1.1.3";
            Hashtable htFSSize = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.3.1.1.4";
            Hashtable htFSSizeInUse = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.3.1.1.5";
            Hashtable htFSUsage = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.3.1.1.6";
            Hashtable htFSPercentageInUse = getMeasure(strVarOID);


            // Only the label column is checked. An empty numeric column just yields -5, then
            // scaled, for that value.
            if (htFileSystem == null || htFileSystem.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", entity + " descriptor is null for targetHost:", targetHost);
                    isFirst = false;
                }

                return;
            }

            Enumeration eKeys = htFileSystem.keys();
            while (eKeys.hasMoreElements()) {
                // A key missing from a numeric column gives null there, which getDoubleValue turns
                // into -5.
                String strKey = (String) eKeys.nextElement();
                String strFileSystem = (String) htFileSystem.get(strKey);
                String strFSSize = (String) htFSSize.get(strKey);
                String strFSSizeInUse = (String) htFSSizeInUse.get(strKey);
                String strFSUsage = (String) htFSUsage.get(strKey);
                String strFSPercentageInUse = (String) htFSPercentageInUse.get(strKey);
                // Rows with the same first-column value share a label, so addNewMeasure gets that
                // label more than once in one poll.
                String strTmp = "FileSystem " + strFileSystem;

                double dFSSize = getDoubleValue(strFSSize);
                double dFSSizeInUse = getDoubleValue(strFSSizeInUse);
                double dFSUsage = getDoubleValue(strFSUsage);
                double dFSPercentageInUse = getDoubleValue(strFSPercentageInUse);
                dFSSize = dFSSize / byteToMB;
                dFSSizeInUse = dFSSizeInUse / byteToMB;
                dFSUsage = dFSUsage / byteToMB;
                dFSPercentageInUse = dFSPercentageInUse / byteToMB;

                ArrayList list = new ArrayList();

                list.add(new Double(dFSSize));
                list.add(new Double(dFSSizeInUse));
                list.add(new Double(dFSUsage));
                list.add(new Double(dFSPercentageInUse));
                addNewMeasure(strTmp, list);
            }
        } catch (Exception e) {
            // An exception stops the loop; rows already passed to addNewMeasure stay reported for
            // this poll.
            e.printStackTrace();
        }
    }//end of computeMeasures

    /**
     * Runs the inherited SNMP request for one OID and pairs each lhs entry with the rhs entry at
     * the same position, skipping entries that start with a dot. It returns an empty table when
     * the request reports failure, and a partial one if an exception is thrown part-way.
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

//Returns -5 when the value cannot be parsed.
private double getDoubleValue(String strValue) {
    double dValue = -5;

    try {
        // A null from a missing row key also lands in the catch, because parseDouble throws on
        // null.
        dValue = Double.parseDouble(strValue);

    } catch (Exception e) {
        System.out.println(entity + " Exception in getDoubleValueMethod:" + e);
        e.printStackTrace();
    }
    return dValue;
}

}

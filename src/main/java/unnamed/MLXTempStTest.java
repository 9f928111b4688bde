/*
 * Polls three SNMP columns of one table and reports one value per row, named by the first column's
 * value. For each row, computeMeasures also stores the second column's raw string, wrapped in a
 * one-element list, in ddHash under the same name. ddHash is only added to or overwritten, so
 * names that stop appearing stay in it across polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXTempStTest extends EgSnmpGenericTest {
    /**
     * Cleared after the first empty-name error, so that message is logged at most once per
     * instance.
     */
    boolean isFirst = true;
    /**
     * Keyed by the same name passed to addNewMeasure, so an entry here pairs with the reported
     * value of that name.
     */
    public Hashtable ddHash = new Hashtable();

    public MLXTempStTest(String args[]) {
        super(args);
        // One value per row.
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    // Reports one value per sensor and keeps the sensor's second column in ddHash.
    @Override
    public void computeMeasures(Hashtable htABCdEntries) {
        try {
            String strVarOID = "";
            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.6.1.1.2";
            Hashtable htTSensors = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.6.1.1.3";
            Hashtable htSNature = getMeasure(strVarOID);

            strVarOID = ".1.3.6.1.4.1.33049.2.1.1.6.1.1.4";
            Hashtable htSTemp = getMeasure(strVarOID);


            // Only the name column is checked; a missing value column just gives -5 for that row.
            if (htTSensors == null || htTSensors.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", entity + " descriptor is null for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration eKeys = htTSensors.keys();
            while (eKeys.hasMoreElements()) {
                String strKey = (String) eKeys.nextElement();
                String strTSensors = (String) htTSensors.get(strKey);
                String strSNature = (String) htSNature.get(strKey);
                String strSTemp = (String) htSTemp.get(strKey);

                ArrayList ddList = new ArrayList();
                ddList.add(strSNature);
                // A null name or second-column value makes Hashtable.put throw
                // NullPointerException, which ends the whole poll through the catch below.
                ddHash.put(strTSensors, ddList);
                // Gives -5 when the third column lacks this row or is not numeric.
                double dSTemp = getDoubleValue(strSTemp);

                ArrayList list = new ArrayList();
                list.add(new Double(dSTemp));
                addNewMeasure(strTSensors, list);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the inherited SNMP request for one OID and pairs each lhs entry with the rhs entry at
     * the same position, skipping entries whose lhs starts with a dot; it returns an empty table
     * when the request reports failure.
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

}

/*
 * Reads three scalar SNMP values and reports them as one row of three measures, in the order they
 * are fetched. computeMeasures calls getMeasure once for each OID, wraps each result as a Double
 * and hands the list to addNewMeasure. Any exception is printed and no row is added for that run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CUCMMedStatTest extends EgSnmpGenericTest {
    public CUCMMedStatTest(String args[]) {
        super(args);
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable userInputHash) {
        try {
            double hwConferences = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.11");
            double activeConferenceMediaResources = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.12");
            double mediaResources = getMeasure(".1.3.6.1.4.1.9.9.156.1.5.13");
            ArrayList result = new ArrayList();
            result.add(new Double(hwConferences));
            result.add(new Double(activeConferenceMediaResources));
            result.add(new Double(mediaResources));
            addNewMeasure(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public double getMeasure(String param) {
        boolean status = runSnmpCmdForOid(param);
        // The result is -5 when the SNMP call returns false, when no row comes back, or when the
        // text does not parse. If several rows come back, the value parsed from the last one wins.
        double returnVal = -5;
        String newVal = "";
        if (status) {
            for (int x = 0; x < lhs.length; x++) {
                newVal = rhs[x];
                try {
                    returnVal = Double.parseDouble(newVal);
                }
                catch (Exception e) {
                    returnVal = -5;
                    e.printStackTrace();
                }
            }
        }
        return returnVal;
    }
}

/*
 * Reports per-key measure lists found through the superclass MLXEntitySensorBaseTest instead of
 * querying SNMP columns itself. computeMeasures calls collectMetrics, then looks up reportingName
 * in totalHash and takes the Hashtable at index 3 of that list. Each entry of that table goes to
 * addNewMeasure as a name and its value list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXTempSensorTest extends MLXEntitySensorBaseTest {
    public MLXTempSensorTest(String args[]) {
        super(args);
        // measureCount comes from the superclass and is passed back unchanged.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable htABCdEntries) {
        try {
            collectMetrics();

            ArrayList list = (ArrayList) totalHash.get(reportingName);
            System.out.println(" [" + entity + "]reporting name:" + reportingName + " targetHost:::" + targetHost + "Current Time::" + new Date().toString() + " totalList::" + list);
            // No list for this reporting name means nothing is reported this poll.
            if (list == null || list.size() == 0)
                return;

            // Index 3 must hold a Hashtable of names to lists. A shorter list or another type
            // throws, and the catch below ends the poll.
            Hashtable htTmp = (Hashtable) list.get(3);
            if (htTmp != null && htTmp.size() > 0) {
                Enumeration eKeys = htTmp.keys();
                while (eKeys.hasMoreElements()) {
                    String strKey = (String) eKeys.nextElement();
                    ArrayList measureList = (ArrayList) htTmp.get(strKey);
                    System.out.println("[" + entity + "] key::" + strKey + " measureList::" + measureList);
                    addNewMeasure(strKey, measureList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

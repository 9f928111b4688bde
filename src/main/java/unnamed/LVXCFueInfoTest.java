/*
 * Reads six scalar values each poll and records them as one unnamed row of six measures, turning
 * the first two into per-poll differences. prevList keeps the previous poll's first two raw values
 * between calls, so computeMeasures must run in sequence on one instance for the deltas to mean
 * anything. getMeasure supplies each scalar, and getDoubleValue reads the stored values back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LVXCFueInfoTest extends EgSnmpGenericTest {

    /**
     * Null until the first poll; afterwards it holds two Double values, the last raw readings of
     * the first two scalars.
     */
    ArrayList prevList;

    public LVXCFueInfoTest(String[] args) {

        super(args);
        setMeasureCount(6);
        isNewDynamicInfoTest=true;
    }

    public void computeMeasures(Hashtable params) {

        try {

            double totalSessionsAllowed = 0.0;
            double currentSessionsOpen = 0.0;
            double totalFuesAllowed = 0.0;
            double currentFuesOpen = 0.0;
            double totalBundlesAllowed = 0.0;
            double currentBundlesOpen = 0.0;

            totalSessionsAllowed = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.1.10");
            currentSessionsOpen = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.1.9");
            totalFuesAllowed = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.1.8");
            currentFuesOpen = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.1.11");
            totalBundlesAllowed = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.1.12");
            currentBundlesOpen = getMeasure(".1.3.6.1.4.1.19046.11.1.1.10.1.13");

            double deltaTotalSessions = -5;
            double deltaCurrSessions = -5;
            // On the first poll there is no baseline, so both deltas remain -5. Example: a
            // previous value of 100 and a current value of 130 give 30, while a current value of
            // 90 gives -10, which is clamped to -5 below.
            if(prevList!=null){

                double prevtotalSessionsAllowed = getDoubleValue(prevList.get(0).toString());
                double prevcurrentSessionsOpen = getDoubleValue(prevList.get(1).toString());
                deltaTotalSessions = totalSessionsAllowed - prevtotalSessionsAllowed;
                deltaCurrSessions = currentSessionsOpen - prevcurrentSessionsOpen;

            }else {
                prevList = new ArrayList();
                prevList.add(new Double(-5.0));
                prevList.add(new Double(-5.0));
            }

            // A negative difference, such as after a counter drops, is reported as -5 rather than
            // as a negative count.
            if(deltaTotalSessions<0)
                deltaTotalSessions = -5 ;

            if(deltaCurrSessions<0)
                deltaCurrSessions = -5 ;

            // Value order must match the six measures set in the constructor, with the two deltas
            // first.
            ArrayList dataList = new ArrayList();
            dataList.add(new Double(deltaTotalSessions));
            dataList.add(new Double(deltaCurrSessions));
            dataList.add(new Double(totalFuesAllowed));
            dataList.add(new Double(currentFuesOpen));
            dataList.add(new Double(totalBundlesAllowed));
            dataList.add(new Double(currentBundlesOpen));
            addNewMeasure(dataList);

            // The baseline is refreshed only after the row is added, so an exception earlier in
            // the poll leaves the previous baseline in place for the next call.
            prevList = new ArrayList();
            prevList.add(new Double(totalSessionsAllowed));
            prevList.add(new Double(currentSessionsOpen));


        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

  /*   --------------------------------------------------------------------------------------------------------------
  *    Query the oid & return its last value as a double, -5 if unavailable or not numeric
  *
  *   ---------------------------------------------------------------------------------------------------------------
  */

    public double getMeasure(String oid) {
        boolean snmpresponse = false;
        double resultDouble = -5;
        String value = "";
        double number=0.0;

        snmpresponse = runSnmpCmdForOid(oid);
        if(snmpresponse){
            // Each row overwrites the result, so a multi-row reply yields only its last row.
            for (int i = 0; i < lhs.length; i++) {
                value = rhs[i];
                try {
                    number = Double.parseDouble(value);
                    resultDouble = number;
                }
                catch (Exception e) {
                    number = -5;
                    resultDouble = number;
                    e.printStackTrace();
                }
            }
        }
        return resultDouble;

    }

    /**
     * Parses the Double text stored in prevList; null or non-numeric text returns -5 after
     * printing the exception.
     */
    private double getDoubleValue(String value){
        double returnValue = -5;
        try{

            returnValue = Double.parseDouble(value);


        }catch(Exception ex){
            System.out.println("Exception in getDoubleValueMethod:"+ex);
            ex.printStackTrace();
        }
        return  returnValue;
    }

}

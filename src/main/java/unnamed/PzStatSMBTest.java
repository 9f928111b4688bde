package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports two measures per run, each the change in an SNMP counter since the previous run; -5
 * marks a value that could not be computed.
 */
public class PzStatSMBTest extends EgSnmpGenericTest {

	/** List to hold the previous values of measures */
	ArrayList prevList = new ArrayList();

	public PzStatSMBTest(String args[]) {
		super(args);
		// Must match the two entries added to every measure list in computeMeasures.
		setMeasureCount(2);
        isNewDynamicInfoTest = true;

	}
    /**
     * Collects the two SNMP counters and reports their change since the previous run.
     * @param data Hashtable - not used
     */
    public void computeMeasures(Hashtable data) {
        try{
            double badTx = getMeasure(".1.3.6.1.4.1.32853.1.4.2.3.1");
            double badRx = getMeasure(".1.3.6.1.4.1.32853.1.4.2.3.2");
            ArrayList tmpList = new ArrayList();
            tmpList.add(new Double(badTx));
            tmpList.add(new Double(badRx));
            // This check always passes, since the list was just built with two entries.
            if(tmpList != null && tmpList.size() > 0){
                // prevList is empty only on the first run, when there is nothing yet to subtract
                // from.
                if(prevList != null && prevList.size() > 0 ){
                    double badTxVal = ((Double)tmpList.get(0)).doubleValue();
                    double badRxVal = ((Double)tmpList.get(1)).doubleValue();
                    double prevBadTxVal = ((Double)prevList.get(0)).doubleValue();
                    double prevBadRxVal = ((Double)prevList.get(1)).doubleValue();
                    // A counter read that failed comes back as -5 and fails the non-negative check
                    // in getDiffValue, so the difference is reported as -5 too.
                    double exportedBadTxPackets = getDiffValue(badTxVal, prevBadTxVal, false);
                    double exportedBadRxPackets = getDiffValue(badRxVal, prevBadRxVal, false);

                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(exportedBadTxPackets));
                    measureList.add(new Double(exportedBadRxPackets));
                    addNewMeasure(measureList);
                }else{
                    ArrayList measureList = new ArrayList();
                    // First run reports -5 for both measures because no earlier sample exists yet.
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    addNewMeasure(measureList);
                }
                // Saved after reporting so the next run diffs against this sample, even when it
                // holds -5.
                prevList = (ArrayList) tmpList.clone();
            }
        }catch(Exception e){
            logToErrorFile("Error:",entity + ",error occur in computeMeasures",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * This method returns the oid value returned by SNMP for the passed OID
     * @param oid String
     * @return double
     */
    public double getMeasure(String oid){
        boolean flag = runSnmpCmdForOid(oid);
        // Stays -5 when the SNMP call fails, returns no rows or no row parses as a number.
        double data = -5;
        String tmp = null;
        try{
            if(flag){
                // Each row that parses overwrites data, so with several rows the last parsable one
                // wins.
                for(int i=0; i<lhs.length; i++){
                    tmp = rhs[i];
                    try{
                        data = Double.parseDouble(tmp);
                        System.out.println(entity + " out " + data);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return data;
    }
    /**
     * This method gets the difference value of two doubles passed to it.
     * @param present double
     * @param previous double
     * @param isConvert boolean
     * @return double
     */
    public double getDiffValue(double present, double previous, boolean isConvert){
        double ret = -5;
        // A negative input means a failed read, so no difference is taken.
        if(present >= 0 && previous >= 0){
            ret = present - previous;

            if(isConvert){
                // Divides by 1048576, for example 2097152 becomes 2.0.
                ret = ret / (1024 * 1024);
            }
            // A drop in the counter, such as after a reset, is reported as -5 rather than as a
            // negative change.
            if(ret < 0){
                ret = -5;
            }
        }
        return ret;
    }

}

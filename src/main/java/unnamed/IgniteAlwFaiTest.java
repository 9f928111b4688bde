/*
 * Produces failover measures for an Ignite test from the failover SPI data that
 * getFailoverSpiMeasures returns. collectMBeanData turns each MBean record into a row keyed by a
 * name derived from its MBean query, holding the total failover job count. debugComputeMeasures
 * reports each row with addNewMeasure, or reports a row of -5 defaults when no SPI data came back.
 * With the debug flag set, rows are only printed, which is how main runs it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteAlwFaiTest extends IgniteBase {
    public IgniteAlwFaiTest(String args[]) {
        super(args);
    }


    /**
     * The params argument is ignored; the params field is passed on instead, with debugging off.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }

    public void debugComputeMeasures(Hashtable params, boolean debugFlag) {
        String testMethodName = methodNameTemplate("debugComputeMeasures");
        Enumeration enu1 = null;
        Hashtable failoverSpiValueHT = null;
        failoverSpiValueHT = getFailoverSpiMeasures();
        printOut(testMethodName + "failoverSpiValueHT:" + failoverSpiValueHT);
        if (!(isHashtableNull(failoverSpiValueHT))) {
            Hashtable<String, ArrayList<Double>> mxBeanVal = collectMBeanData(failoverSpiValueHT);
            printOut(testMethodName + "failover Spi measures:" + mxBeanVal);
            if (!(isHashtableNull(mxBeanVal))) {
                enu1 = mxBeanVal.keys();
                ArrayList<Double> TempVal = null;
                String infoname = "";
                if (enu1 != null && enu1.hasMoreElements()) {
                    // Each row name becomes a separate measure entry in the order the Hashtable
                    // enumerates its keys.
                    while (enu1 != null && enu1.hasMoreElements()) {
                        infoname = (String) enu1.nextElement();
                        TempVal = (ArrayList) mxBeanVal.get(infoname);
                        if (!debugFlag) {
                            addNewMeasure(infoname, TempVal);
                        }

                        printOut(testMethodName + " info :" + infoname + " : MeasureArrayList :" + TempVal);
                    }

                }
            } else {
                printOut(testMethodName + " Measures from the collectMBeanData is null ");
            }

        } else {
            printOut(testMethodName + " Measures from the getFailoverSpiMeasures is null ");
            // When there is no SPI data, one default row is built from measureCount with -5 values
            // and added without an info name.
            ArrayList<Double> TempVal = setDefaultValue(this.measureCount, -5);
            if (!debugFlag) {
                addNewMeasure(TempVal);
            }
            printOut(testMethodName + "Default MeasureArrayList :" + TempVal);
        }

    }


    /**
     * Always returns a new Hashtable, which is empty rather than null when the input has no
     * records.
     */
    public Hashtable collectMBeanData(Hashtable MBeanHT1) {
        String testMethodName = methodNameTemplate("collectMBeanData");
        Double MaxFailAttempts = -5d, TotalFailAttempts = -5d;
        String MaxFailAttemptStr = "", TotalFailAttemptsStr = "";
        ArrayList<Double> Mbeaninfolst = new ArrayList<Double>();
        Hashtable<String, ArrayList<Double>> MBeanValueHT = null;
        Hashtable<String, String> SingleRecordHT = new Hashtable<String, String>();
        Enumeration allKeys = null;
        String mbeankey = "";
        // Used as the fallback argument to getdataFromHashtable for both counter lookups.
        String DummyValue = "0";
        MBeanValueHT = new Hashtable();
        if (!(isHashtableNull(MBeanHT1))) {
            allKeys = MBeanHT1.keys();
            if (allKeys != null && allKeys.hasMoreElements()) {
                while (allKeys != null && allKeys.hasMoreElements()) {
                    mbeankey = "" + allKeys.nextElement();
                    SingleRecordHT = (Hashtable) MBeanHT1.get(mbeankey);
                    MaxFailAttemptStr = getdataFromHashtable(SingleRecordHT, "MaximumFailoverAttempts", DummyValue);
                    TotalFailAttemptsStr = getdataFromHashtable(SingleRecordHT, "TotalFailoverJobsCount", DummyValue);
                    MaxFailAttempts = convertToDouble(MaxFailAttemptStr);
                    TotalFailAttempts = convertToDouble(TotalFailAttemptsStr);
                    printOut(testMethodName + "MaximumFailoverAttempts :" + MaxFailAttempts);
                    printOut(testMethodName + "TotalFailoverJobsCount  :" + TotalFailAttempts);
                    // Only TotalFailoverJobsCount goes into the row. This one list is created
                    // before the loop, so every key maps to the same list object, and it grows by
                    // one value per record.
                    Mbeaninfolst.add(TotalFailAttempts);
                    // The row name comes from getInfoNameFromMbeanQuery applied to the MBean key
                    // with the "org.apache:clsLdr=" prefix.
                    MBeanValueHT.put(getInfoNameFromMbeanQuery(mbeankey, "org.apache:clsLdr="), Mbeaninfolst);
                }

            }
        } else {
            printOut(testMethodName + " Mbean data is null or not available ,So returning Null ");
        }
        printOut(testMethodName + "Collected Mbean data :" + MBeanValueHT);
        return MBeanValueHT;
    }

    public static void main(String args1[]) {
        IgniteAlwFaiTest test = new IgniteAlwFaiTest(args1);
        Hashtable params = new Hashtable();
        // With the debug flag set, measures are printed but not added.
        test.debugComputeMeasures(params, true);
    }
}

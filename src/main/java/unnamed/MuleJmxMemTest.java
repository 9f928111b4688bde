/*
 * Reports memory for each Mule domain. It queries every MuleContext MBean for TotalMemory and
 * FreeMemory through getAttrs, whose keys are the domain names, and turns each pair into total MB,
 * free MB and utilization percent. Each value is rounded to two places with roundDouble. A failed
 * or empty query, or any exception, adds one -5 dummy row, and dryRun only suppresses real rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MuleJmxMemTest extends MuleJmxBase
{
    /**
     * Three values per row even though only two attributes are read; the third is derived from
     * them.
     */
    private static final int MEASURE_COUNT = 3;
    public Hashtable prevHash = new Hashtable();

    private static final String TotalMemory = "TotalMemory";
    private static final String FreeMemory = "FreeMemory";


    private static final ArrayList attrArrayList = new ArrayList();
    private static final ArrayList dummymeasureArrayList = new ArrayList();
    static {
        attrArrayList.add(TotalMemory);
        attrArrayList.add(FreeMemory);



        for(int i=0; i < MEASURE_COUNT; i++) {
            dummymeasureArrayList.add(new Double(NaDbl.doubleValue()));
        }
    }

    public MuleJmxMemTest(String args[]){
        super(args);
        setMeasureCount(MEASURE_COUNT);
    }

    public void debugComputeMeasures(Hashtable prevMesures, boolean dryRun)
    {
        try {
            String appName = null;
            String flowName = null;
            Hashtable totalData = null;
            String measStr = null;
            ArrayList MeasureArrayList = new ArrayList();
            // Keys come back as the text between "Mule." and ":name=MuleContext", for example
            // "shop".
            String  filter = "Mule.*:name=MuleContext";
            printOut("Query Filter :"+filter);
            Hashtable retData = getAttrs(filter, attrArrayList);

            //if there was an error, insert a bunch of dummies
            //dummy values are -5
            if (retData == null || retData.size() == 0 || retData.isEmpty()) {
                logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
                printOut("Attributes data hashtable value is null");
                addNewMeasure(dummymeasureArrayList);
                return;
            }

            Enumeration retDataKeys = retData.keys();
            double CurrTotalMemory = NaDbl.doubleValue();
            double CurrFreeMemory = NaDbl.doubleValue();
            double CurrMemoryUtil_Percentage = NaDbl.doubleValue();

            while (retDataKeys.hasMoreElements()) {

                 //Get application Stats
                MeasureArrayList = new ArrayList();
                appName = (String) retDataKeys.nextElement();
                printOut("Info  :"+appName);

                totalData = (Hashtable) retData.get(appName);
                // Absent or negative values arrive as -5 from getHashtableData.
                CurrTotalMemory = getHashtableData(totalData, TotalMemory);
                CurrFreeMemory = getHashtableData(totalData, FreeMemory);

                //bytes to MB
                CurrTotalMemory = CurrTotalMemory / (1024*1024);
                CurrFreeMemory  = CurrFreeMemory / (1024*1024);
                // Utilization is used divided by total, times 100: 536870912 bytes total and
                // 134217728 free give 512 MB and 128 MB, and (512 - 128) / 512 * 100 = 75.
                CurrMemoryUtil_Percentage = ((CurrTotalMemory -CurrFreeMemory) / CurrTotalMemory)*100;

                // Rounding 75.0 to two places: 75.005 splits into 75 and about 0.005, which gives
                // 100 after the +1 and scaling, so the text "75.00" parses back to 75.0.
                MeasureArrayList.add(new Double(roundDouble(CurrTotalMemory,2)));
                MeasureArrayList.add(new Double(roundDouble(CurrFreeMemory,2)));
                MeasureArrayList.add(new Double(roundDouble(CurrMemoryUtil_Percentage,2)));
                printOut("Info :"+appName+"  MeasureArrayList  :"+MeasureArrayList);
                if (!dryRun ) {
                    this.addNewMeasure(appName, MeasureArrayList);
                }
                CurrTotalMemory = NaDbl.doubleValue();
                CurrFreeMemory = NaDbl.doubleValue();
                CurrMemoryUtil_Percentage = NaDbl.doubleValue();
            }

        } catch (Exception e) {
            printOut("Error in  MuleJmxAppTest computeMeasures:" + e.toString());
            logToErrorFile("ERROR", entity + " : " + reportingName, "MuleJmxAppTest computeMeasures:" + e.toString());
            // Any exception adds one dummy row; rows already added for earlier domains stay.
            addNewMeasure(dummymeasureArrayList);
        }
        return;
    }

    @Override
    public void computeMeasures(Hashtable prevMesures){
        debugComputeMeasures(prevMesures, false);
    }

    /**
     * Runs one dry pass with an empty previous-measures table, then sleeps five seconds.
     */
    public static void main(String[] args) {
        MuleJmxMemTest muleJmxObj = new MuleJmxMemTest(args);
        for(int i=0,iiterationcount=1; i<iiterationcount; i++) {
            Hashtable previousMeasures = new Hashtable();
            muleJmxObj.debugComputeMeasures(previousMeasures, true);
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

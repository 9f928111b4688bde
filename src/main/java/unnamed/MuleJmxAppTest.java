/*
 * Collects seven Mule statistics counters for each application and each flow over JMX, and hands
 * each set to addNewMeasure. debugComputeMeasures first queries the application-totals MBeans
 * through getAttrs, whose keys take the form "<app>#Summary". For each such key it runs a second
 * query for that application's flow MBeans, whose keys are "<app>#<flow>". Every key yields one
 * list of seven Doubles in attrArrayList order, read through getHashtableData, so missing or
 * negative values become -5. computeMeasures runs a real pass, while main runs one dry pass that
 * only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MuleJmxAppTest extends MuleJmxBase
{
    /**
     * Number of values in every reported row; it sizes the dummy row and is passed to
     * setMeasureCount, so it must equal the length of attrArrayList and of each MeasureArrayList.
     */
    private static final int MEASURE_COUNT = 7;
    public Hashtable prevHash = new Hashtable();

    private static final String ExecutionErrors = "ExecutionErrors";
    private static final String FatalErrors = "FatalErrors";
    private static final String ProcessedEvents = "ProcessedEvents";
    private static final String AverageProcessingTime = "AverageProcessingTime";
    private static final String SyncEventsReceived = "SyncEventsReceived";
    private static final String TotalEventsReceived = "TotalEventsReceived";
    private static final String AsyncEventsReceived = "AsyncEventsReceived";

    /**
     * Attribute names requested from every MBean; their order here is the order of the values in
     * each reported row.
     */
    private static final ArrayList attrArrayList = new ArrayList();
    /**
     * Row reported when the query fails, returns nothing or throws, so that a failed pass still
     * yields a row of the expected width.
     */
    private static final ArrayList dummymeasureArrayList = new ArrayList();
    static {
        attrArrayList.add(ExecutionErrors);
        attrArrayList.add(FatalErrors);
        attrArrayList.add(ProcessedEvents);
        attrArrayList.add(AverageProcessingTime);
        attrArrayList.add(SyncEventsReceived);
        attrArrayList.add(TotalEventsReceived);
        attrArrayList.add(AsyncEventsReceived);


        for(int i=0; i < MEASURE_COUNT; i++) {
            // Each dummy value is the -5 sentinel from the base class.
            dummymeasureArrayList.add(new Double(NaDbl.doubleValue()));
        }
    }

    public MuleJmxAppTest(String args[]){
        super(args);
        setMeasureCount(MEASURE_COUNT);
    }

    /**
     * With dryRun true it still queries and prints every row but skips addNewMeasure for real
     * rows; the -5 dummy row on the failure paths is added whatever dryRun is. prevMesures is not
     * read here.
     */
    public void debugComputeMeasures(Hashtable prevMesures, boolean dryRun)
    {
        try {
            String appName = null;
            String flowName = null;
            Hashtable totalData = null;
            String measStr = null;
            ArrayList MeasureArrayList = new ArrayList();
            // Matches the application-totals statistics MBean of every Mule domain; getAttrs turns
            // a match such as "Mule.shop:type=org.mule.Statistics,Application=\"application
            // totals\"" into the key "shop#Summary".
            String  filter = "Mule.*:type=org.mule.Statistics,Application=\"application totals\"";
            printOut("Query Filter :"+filter);
            // getAttrs opens and closes its own JMX connection, and returns null if connecting,
            // building the ObjectName or querying fails.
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
            double  CurrExecutionErrors = NaDbl.doubleValue();
            double  CurrFatalErrors = NaDbl.doubleValue();
            double CurrProcessedEvents = NaDbl.doubleValue();
            double CurrAverageProcessingTime = NaDbl.doubleValue();
            double CurrSyncEventsReceived = NaDbl.doubleValue();
            double CurrTotalEventsReceived = NaDbl.doubleValue();
            double CurrAsyncEventsReceived = NaDbl.doubleValue();

            while (retDataKeys.hasMoreElements()) {

                String Info = (String) retDataKeys.nextElement();
                //This is to get flow each application
                if(Info != null && Info.length() > 0 && Info.contains("#Summary")) {
                    String tmpInfo = Info.substring(0,Info.indexOf("#Summary"));
                    filter = "Mule."+tmpInfo+":type=org.mule.Statistics,Flow=*";
                    // A second getAttrs call, so each application costs one more connect and
                    // disconnect cycle; returned keys look like "shop#orders", with quotes
                    // removed.
                    Hashtable flowData = getAttrs(filter, attrArrayList);
                    if(flowData != null && flowData.size() > 0 ){
                        Enumeration tmpretDataKeys =  flowData.keys();
                        while(tmpretDataKeys.hasMoreElements()) {
                            // A fresh list for each flow, because addNewMeasure receives the list
                            // itself; reusing one list would grow it past seven entries.
                            MeasureArrayList = new ArrayList();
                            flowName = (String) tmpretDataKeys.nextElement();
                            printOut("Info application flows  :"+flowName);

                            totalData = (Hashtable) flowData.get(flowName);
                            // getHashtableData maps an absent or negative value to -5, so each
                            // slot always holds a number.
                            CurrExecutionErrors = getHashtableData(totalData, ExecutionErrors);
                            CurrFatalErrors = getHashtableData(totalData, FatalErrors);
                            CurrProcessedEvents = getHashtableData(totalData, ProcessedEvents);
                            CurrAverageProcessingTime = getHashtableData(totalData, AverageProcessingTime);
                            CurrSyncEventsReceived = getHashtableData(totalData, SyncEventsReceived);
                            CurrTotalEventsReceived = getHashtableData(totalData, TotalEventsReceived);
                            CurrAsyncEventsReceived = getHashtableData(totalData, AsyncEventsReceived);

                            MeasureArrayList.add(new Double(CurrExecutionErrors));
                            MeasureArrayList.add(new Double(CurrFatalErrors));
                            MeasureArrayList.add(new Double(CurrProcessedEvents));
                            MeasureArrayList.add(new Double(CurrAverageProcessingTime));
                            MeasureArrayList.add(new Double(CurrSyncEventsReceived));
                            MeasureArrayList.add(new Double(CurrTotalEventsReceived));
                            MeasureArrayList.add(new Double(CurrAsyncEventsReceived));
                            printOut("Info :"+flowName+"  MeasureArrayList  :"+MeasureArrayList);
                             // Flow rows are added before the row for their application.
                             if (!dryRun) {
                                 this.addNewMeasure(flowName, MeasureArrayList);
                             }
                        }
                    }
                }
                 //Get application Stats
                MeasureArrayList = new ArrayList();
                // The application row is reported under the full key, including its "#Summary"
                // suffix.
                appName = Info;
                printOut("Info  :"+appName);

                totalData = (Hashtable) retData.get(Info);
                CurrExecutionErrors = getHashtableData(totalData, ExecutionErrors);
                CurrFatalErrors = getHashtableData(totalData, FatalErrors);
                CurrProcessedEvents = getHashtableData(totalData, ProcessedEvents);
                CurrAverageProcessingTime = getHashtableData(totalData, AverageProcessingTime);
                CurrSyncEventsReceived = getHashtableData(totalData, SyncEventsReceived);
                CurrTotalEventsReceived = getHashtableData(totalData, TotalEventsReceived);
                CurrAsyncEventsReceived = getHashtableData(totalData, AsyncEventsReceived);
                
                MeasureArrayList.add(new Double(CurrExecutionErrors));
                MeasureArrayList.add(new Double(CurrFatalErrors));
                MeasureArrayList.add(new Double(CurrProcessedEvents));
                MeasureArrayList.add(new Double(CurrAverageProcessingTime));
                MeasureArrayList.add(new Double(CurrSyncEventsReceived));
                MeasureArrayList.add(new Double(CurrTotalEventsReceived));
                MeasureArrayList.add(new Double(CurrAsyncEventsReceived));
                printOut("Info :"+appName+"  MeasureArrayList  :"+MeasureArrayList);
                if (!dryRun) {
                    this.addNewMeasure(appName, MeasureArrayList);
                }
                // Returns every counter to the -5 sentinel before the next key is handled.
                CurrExecutionErrors = NaDbl.doubleValue();
                CurrFatalErrors = NaDbl.doubleValue();
                CurrProcessedEvents = NaDbl.doubleValue();
                CurrAverageProcessingTime = NaDbl.doubleValue();
                CurrSyncEventsReceived = NaDbl.doubleValue();
                CurrTotalEventsReceived = NaDbl.doubleValue();
                CurrAsyncEventsReceived = NaDbl.doubleValue();
            }

        } catch (Exception e) {
            // Any exception ends the pass and adds one dummy row; rows already added for earlier
            // keys stay.
            printOut("Error in  MuleJmxAppTest computeMeasures:" + e.toString());
            logToErrorFile("ERROR", entity + " : " + reportingName, "MuleJmxAppTest computeMeasures:" + e.toString());
            addNewMeasure(dummymeasureArrayList);
        }
        return;
    }

    @Override
    public void computeMeasures(Hashtable prevMesures){
        debugComputeMeasures(prevMesures, false);
    }

    /**
     * Runs one dry pass with an empty previous-measures table and then sleeps five seconds;
     * iiterationcount sets the number of passes.
     */
    public static void main(String[] args) {
        MuleJmxAppTest muleJmxObj = new MuleJmxAppTest(args);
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

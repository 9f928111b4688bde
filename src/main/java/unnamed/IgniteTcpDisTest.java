/*
 * Collects TCP discovery MBean attributes and turns each MBean into a ten-value measure list. The
 * two message totals in each list are reported as the change since the previous run.
 * debugComputeMeasures fetches raw tables with getTCPDiscoverySpiMeasures, converts them in
 * collectMBeanData, compares them against previousMeasureHT in getDiffMeasureHT and passes each
 * list to addNewMeasure under its derived info name. previousMeasureHT is rewritten on every
 * compared run, so the instance must live across runs for the totals to become per-interval
 * changes. If the fetch fails, a single unnamed default list is added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * List order is fixed: SPI state 0, nodes failed 1, joined 2, left 3, pending discarded 4, pending
 * registered 5, total processed 6, total received 7, worker queue size 8, average processing time
 * 9. getDiffMeasureHT relies on this order to find indexes 6 and 7.
 */
public class IgniteTcpDisTest extends IgniteBase {

    /**
     * Measures collected in the previous run, used to compute the difference between runs.
     */
    public Hashtable previousMeasureHT = new Hashtable();


    /**
     * Constructor.
     *
     * @param p Parameters.
     */
    public IgniteTcpDisTest(String[] p) {
        super(p);
    }

    /**
     * Ignores its argument and runs one non-debug pass over the base-class this.params, so
     * measures are added.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }

    /**
     * @param params not used
     * @param debug  when true the measures are only printed, not added
     */
    public void debugComputeMeasures(Hashtable params, boolean debug) {
        // Publishes one list per discovery MBean, or one default list when the fetch yields
        // nothing usable. params is not read, and with debug set, every addNewMeasure call is
        // skipped so the run only logs.
        String methodName = methodNameTemplate("debugComputeMeasures");

        ArrayList measureValueAL = null;


        Hashtable tcpDiscoverySpi = new Hashtable();
        Hashtable previousTcpDiscoverySpi = new Hashtable();


        // The raw table maps each MBean name to a Hashtable of its attributes, the shape
        // collectMBeanData expects.
        tcpDiscoverySpi = getTCPDiscoverySpiMeasures();
        printOut(methodName + "tcpDiscoveryValueHT:" + tcpDiscoverySpi);



        if (!isHashtableNull(tcpDiscoverySpi)) {
            tcpDiscoverySpi = collectMBeanData(tcpDiscoverySpi );
            printOut(methodName + "tcpDiscoveryMeasureHT:" + tcpDiscoverySpi);

            // The two totals are differenced after getPerSecondValue has already been applied.
            // This call also stores the converted table as the baseline for the next run.
            tcpDiscoverySpi = getDiffMeasureHT(tcpDiscoverySpi , previousMeasureHT);

            if (!isHashtableNull(tcpDiscoverySpi)) {
                Enumeration enumInfoKeys    = tcpDiscoverySpi.keys();
                if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                    while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                        String data = (String) enumInfoKeys.nextElement() ;
                        measureValueAL    = (ArrayList)tcpDiscoverySpi.get(data);
                        if (!debug) { // set debug=true for Unit Testing
                            // A name missing from the previous run's baseline is left out of this
                            // run's output by getDiffMeasureHT.
                            addNewMeasure(data,measureValueAL);
                        }
                        printOut(methodName + " info :" + data  +" : MeasureArrayList :"+ measureValueAL );
                    }
                }
            }
            else{
                printOut(methodName + " Measures from the collectMBeanData is null ");
            }
        }
        else{
            printOut(methodName + " Measures from the getTCPDiscoverySpiMeasures is null ");
            // The fallback is built from measureCount and -5.0 and added through the unnamed
            // addNewMeasure overload, so a failed fetch still yields a list.
            measureValueAL = setDefaultValue(measureCount , (-5.0));
            if (!debug) { // set debug=true for Unit Testing
                addNewMeasure(measureValueAL);
            }

            printOut(methodName +"Default MeasureArrayList :"+ measureValueAL);
        }
    }


    /**
     * Metric names : SpiState, NodesFailed, NodesJoined, NodesLeft, PendingMessagesDiscarded,
     * PendingMessagesRegistered, TotalProcessedMessages, TotalReceivedMessages,
     * MessageWorkerQueueSize, AvgMessageProcessingTime
     * @param tcpDiscoverySpiMeasuresHT MBean attributes per MBean name
     * @return measures per info name
     */
    public Hashtable collectMBeanData(Hashtable tcpDiscoverySpiMeasuresHT) {
        // Reads ten attributes per MBean, each defaulting to "0" when absent, and converts them to
        // Doubles. When isHashtableNull rejects the input, an empty table is returned rather than
        // null. MBean names that shorten to the same info name overwrite one another, in
        // unspecified Hashtable order.
        String methodName = methodNameTemplate("collectMBeanData");

        String getmBeanDataValue = "";
        String getFinalValue  = "";
        String valueType    = "";
        double value1  = -5.0;
        double value2  = -5.0;
        double value3 = -5.0;
        double value4 = -5.0;
        double value5 = -5.0;
        double value6 = -5.0;
        double value7 = -5.0;
        double value8 = -5.0;
        double value9 = -5.0;
        double value10 = -5.0;

        ArrayList measureAL     = new ArrayList();
        Hashtable mbeanHT       = new Hashtable();
        Hashtable collectedData = new Hashtable();

        if (!isHashtableNull(tcpDiscoverySpiMeasuresHT)) {

            // Get the Key & Value from the tcpDiscoverySpiMeasuresHT & process the measures
            Enumeration enumInfoKeys    = tcpDiscoverySpiMeasuresHT.keys() ;
            if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){

                    // New measure list for every MBean
                    measureAL     = new ArrayList();

                    /* Get the key & converted into String */
                    String key    = "" + enumInfoKeys.nextElement() ;
                    // Each input value must be a Hashtable of attributes, otherwise the cast
                    // throws ClassCastException.
                    mbeanHT       = (Hashtable)tcpDiscoverySpiMeasuresHT.get(key);

                    /**
                     *Follow the rule to get the value from hashTable
                     * getdataFromHashtable(psHT, field, defaultVal)
                     */
                    getmBeanDataValue       = "SpiState";
                    String SpiState = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "NodesFailed";
                    String NodesFailed = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "NodesJoined";
                    String NodesJoined = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "NodesLeft";
                    String NodesLeft = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "PendingMessagesDiscarded";
                    String PendingMessagesDiscarded = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "PendingMessagesRegistered";
                    String PendingMessagesRegistered = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "TotalProcessedMessages";
                    String TotalProcessedMessages = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "TotalReceivedMessages";
                    String TotalReceivedMessages = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "MessageWorkerQueueSize";
                    String MessageWorkerQueueSize = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "AvgMessageProcessingTime";
                    String AvgMessageProcessingTime = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");

                    // The state becomes numeric: "CONNECTED" in any letter case gives 100.0;
                    // anything else gives 0.0, including the "0" default for a missing attribute.
                    if(SpiState.equalsIgnoreCase("CONNECTED")){
                        value1 =  100.0 ;
                    }else{
                        value1  =  0.0 ;
                    }

                    // Conversion to Double
                    value2 = convertToDouble(NodesFailed);
                    value3 = convertToDouble(NodesJoined);
                    value4 = convertToDouble(NodesLeft);
                    value5 = convertToDouble(PendingMessagesDiscarded);
                    value6 = convertToDouble(PendingMessagesRegistered);
                    value7 = convertToDouble(TotalProcessedMessages);
                    value8 = convertToDouble(TotalReceivedMessages);
                    value9 = convertToDouble(MessageWorkerQueueSize);
                    value10 = convertToDouble(AvgMessageProcessingTime);

                    // Only the worker queue size is converted from bytes to MB, and only the two
                    // message totals go through getPerSecondValue. Node counts, pending-message
                    // counts and average processing time stay as parsed.
                    value9 = getCalculatedSize(value9, "byte", "MB");
                    value7 = getPerSecondValue(value7);
                    value8 = getPerSecondValue(value8);

                    printOut(methodName + "timeSinceLastTest         :" + timeSinceLastTest);
                    printOut(methodName + "SpiState                  :" + SpiState);
                    printOut(methodName + "NodesFailed               :" + value2);
                    printOut(methodName + "NodesJoined               :" + value3);
                    printOut(methodName + "NodesLeft                 :" + value4);
                    printOut(methodName + "PendingMessagesDiscarded  :" + value5);
                    printOut(methodName + "PendingMessagesRegistered :" + value6);
                    printOut(methodName + "TotalProcessedMessages    :" + value7);
                    printOut(methodName + "TotalReceivedMessages     :" + value8);
                    printOut(methodName + "MessageWorkerQueueSize    :" + value9);
                    printOut(methodName + "AvgMessageProcessingTime  :" + value10);

                    // Insertion order defines the indexes; adding or reordering values here must
                    // be matched by the 6 and 7 checked in getDiffMeasureHT.
                    measureAL.add(new Double(value1));
                    measureAL.add(new Double(value2));
                    measureAL.add(new Double(value3));
                    measureAL.add(new Double(value4));
                    measureAL.add(new Double(value5));
                    measureAL.add(new Double(value6));
                    measureAL.add(new Double(value7));
                    measureAL.add(new Double(value8));
                    measureAL.add(new Double(value9));
                    measureAL.add(new Double(value10));


                    String metricName = key;
                    // The shortened name is the key used to match this MBean against the previous
                    // run's baseline.
                    metricName = getInfoNameFromMbeanQuery(metricName, "org.apache:clsLdr=");
                    collectedData.put(metricName, measureAL);


                }
            }
        } else {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        printOut(methodName + "Collected Mbean data :" + collectedData);
        return collectedData;
    }


    /**
     * @param currentHT  measures of this run
     * @param previousHT measures of the previous run
     * @return current measures, with the message totals as difference to the previous run
     */
    public Hashtable getDiffMeasureHT(Hashtable currentHT, Hashtable previousHT) {
        // Returns a table keyed like currentHT, minus names whose list is missing in either run.
        // Only indexes 6 and 7 go through diffMeasures(current, previous); the other eight entries
        // are copied, so the node counts stay absolute. For example, current index 6 = 120.0 and 7
        // = 80.0 against previous 100.0 and 70.0 become diffMeasures(120.0, 100.0) and
        // diffMeasures(80.0, 70.0). A rejected currentHT gives an empty table and keeps the old
        // baseline.
        String methodName               = methodNameTemplate("getDiffMeasureHT");
        Hashtable diffMeasureHT         = new Hashtable();
        ArrayList tmpMeasureAL          = new ArrayList();
        ArrayList previousMeasureAL     = new ArrayList();

        if (!isHashtableNull(currentHT)) {

            if(isHashtableNull(previousHT)){ // first run: nothing to compare with, return current values

                printOut(methodName + "First Time      ");
                printOut(methodName + "currentHT       :" + currentHT        );
                printOut(methodName + "previousHT      :" + previousHT       );
                printOut(methodName + "diffMeasureHT   :" + diffMeasureHT    );

                // The input itself is returned and kept as the baseline, so on this path the
                // totals are published undifferenced.
                previousMeasureHT = currentHT;
                return currentHT;
            }

            Enumeration enumMeasureNames = currentHT.keys();
            while (enumMeasureNames.hasMoreElements()) {
                String measuerName   = (String) enumMeasureNames.nextElement();
                tmpMeasureAL    = (ArrayList)currentHT.get(measuerName);
                // Only names in currentHT are visited; names seen only in the previous run are
                // ignored.
                previousMeasureAL    = (ArrayList)previousHT.get(measuerName);
                double valueMinus5 =  -5.0;

                if(isArrayListNull(tmpMeasureAL) || isArrayListNull(previousMeasureAL) ){
                    // Measure missing in one of the runs: skipped
                }
                else{
                    ArrayList diffMeasureAL = new ArrayList();
                    // The previous list must hold Doubles at indexes 6 and 7, or this loop throws
                    // IndexOutOfBoundsException or ClassCastException.
                    for(int Counter = 0 ; Counter <  tmpMeasureAL.size() ; Counter++){
                        double measureValue = 0.0 ;

                        // TotalProcessedMessages and TotalReceivedMessages are differences
                        if((Counter == 6) || (Counter == 7)){
                            measureValue = diffMeasures((Double)tmpMeasureAL.get(Counter),(Double)previousMeasureAL.get(Counter));
                        }
                        else{
                            measureValue = ((Double)tmpMeasureAL.get(Counter)).doubleValue();
                        }
                        diffMeasureAL.add(new Double(measureValue));
                    }
                    diffMeasureHT.put(measuerName, diffMeasureAL);
                }
            }

            printOut(methodName + "previousHT      :" + previousHT       );
            printOut(methodName + "currentHT       :" + currentHT     );
            printOut(methodName + "diffMeasureHT   :" + diffMeasureHT    );

            // The stored baseline is the same table object as currentHT, holding converted but
            // undifferenced values.
            previousMeasureHT = currentHT;
        }

        return diffMeasureHT;
    }



    /**
     * @param args command line parameters
     */
    public static void main(String args[]) {
        IgniteTcpDisTest tcpDisTest = new IgniteTcpDisTest(args);
        // Runs a single pass with debug set, so results are logged and nothing is added.
        tcpDisTest.debugComputeMeasures(new Hashtable(), true);
    }
}

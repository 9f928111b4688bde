/*
 * Collects TCP communication MBean attributes and turns each MBean into a three-value measure
 * list. It publishes each list, with the sent and received values reported as the change since the
 * previous run. debugComputeMeasures drives the path: it fetches the raw tables with
 * getTCPCommunicationSpiMeasures, reshapes them in collectMBeanData, compares them against
 * previousMeasureHT in getDiffMeasureHT and hands each resulting list to addNewMeasure.
 * previousMeasureHT is the only state carried between runs, so the same instance has to be reused
 * for the differences to span one interval.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each published list has three entries in a fixed order: outbound queue size at index 0, sent
 * count at 1 and received count at 2, and getDiffMeasureHT depends on that order.
 */
public class IgniteTcpComTest extends IgniteBase {

    /**
     * Measures collected in the previous run, used to compute the difference between runs.
     */
    public Hashtable previousMeasureHT = new Hashtable();


    /**
     * Constructor.
     *
     * @param p Parameters.
     */
    public IgniteTcpComTest(String[] p) {
        super(p);
    }

    /**
     * Ignores its argument and runs one non-debug pass over this.params, the base-class table, so
     * measures really are added.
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
        // Publishes one list per MBean name, or a single default list when the fetch returned
        // nothing usable. The params argument is not read. With debug set, every addNewMeasure
        // call is skipped, so a run only logs.
        String methodName = methodNameTemplate("debugComputeMeasures");

        ArrayList measureValueAL = null;


        Hashtable tcpCommunicationSpi = new Hashtable();
        Hashtable previousTcpCommunicationSpi = new Hashtable();


        // The raw table maps each MBean name to a Hashtable of that MBean's attributes, the shape
        // collectMBeanData casts to.
        tcpCommunicationSpi = getTCPCommunicationSpiMeasures();
        printOut(methodName + "topologyValueHT:" + tcpCommunicationSpi);



        if (!isHashtableNull(tcpCommunicationSpi)) {
            tcpCommunicationSpi = collectMBeanData(tcpCommunicationSpi );
            printOut(methodName + "TCP Communication measures:" + tcpCommunicationSpi);

            // Differencing happens after unit conversion, so the sent and received values compared
            // here are already getPerSecondValue results. This call also replaces
            // previousMeasureHT with the converted table for the next run.
            tcpCommunicationSpi = getDiffMeasureHT(tcpCommunicationSpi , previousMeasureHT);

            if (!isHashtableNull(tcpCommunicationSpi)) {
                Enumeration enumInfoKeys    = tcpCommunicationSpi.keys();
                if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                    while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                        String data = (String) enumInfoKeys.nextElement() ;
                        measureValueAL    = (ArrayList)tcpCommunicationSpi.get(data);
                        if (!debug) { // set debug=true for Unit Testing
                            // Names that getDiffMeasureHT dropped because they had no list last
                            // run are not published this run.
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
            printOut(methodName + " Measures from the getTCPCommunicationSpiMeasures is null ");
            // The fallback list is built from measureCount and -5.0 and is added without a name
            // through the other addNewMeasure overload, so a failed fetch still produces output.
            measureValueAL = setDefaultValue(measureCount , (-5.0));
            if (!debug) { // set debug=true for Unit Testing
                addNewMeasure(measureValueAL);
            }

            printOut(methodName +"Default MeasureArrayList :"+ measureValueAL);
        }
    }


    /**
     * Metric names : OutboundMessagesQueueSize, SentMessagesCount, ReceivedMessagesCount
     * @param tcpCommunicationSpiMeasuresHT MBean attributes per MBean name
     * @return measures per info name
     */
    public Hashtable collectMBeanData(Hashtable tcpCommunicationSpiMeasuresHT) {
        // Builds one list per MBean from the raw attribute tables. Each attribute missing from an
        // MBean's table is read with the default "0". When isHashtableNull rejects the input, an
        // empty table is returned, not null. Two MBean names that shorten to the same info name
        // overwrite each other, and because Hashtable enumeration order is unspecified, which one
        // survives is not fixed.
        String methodName = methodNameTemplate("collectMBeanData");

        String getmBeanDataValue = "";
        String getFinalValue  = "";
        String valueType    = "";
        double value1  = -5.0;
        double value2  = -5.0;
        double value3 = -5.0;

        ArrayList measureAL     = new ArrayList();
        Hashtable mbeanHT       = new Hashtable();
        Hashtable collectedData = new Hashtable();

        if (!isHashtableNull(tcpCommunicationSpiMeasuresHT)) {

            // Get the Key & Value from the tcpCommunicationSpiMeasuresHT & process the measures
            Enumeration enumInfoKeys    = tcpCommunicationSpiMeasuresHT.keys() ;
            if((enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){
                while( (enumInfoKeys !=null) && enumInfoKeys.hasMoreElements()){

                    // New measure list for every MBean
                    measureAL     = new ArrayList();

                    /* Get the key & converted into String */
                    String key    = "" + enumInfoKeys.nextElement() ;
                    // Every value in the input must itself be a Hashtable; any other type throws
                    // ClassCastException here.
                    mbeanHT       = (Hashtable)tcpCommunicationSpiMeasuresHT.get(key);

                    /**
                     *Follow the rule to get the value from hashTable
                     * getdataFromHashtable(psHT, field, defaultVal)
                     */
                    getmBeanDataValue       = "OutboundMessagesQueueSize";
                    String OutboundMessagesQueueSize = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "SentMessagesCount";
                    String SentMessagesCount = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");
                    getmBeanDataValue       = "ReceivedMessagesCount";
                    String ReceivedMessagesCount = getdataFromHashtable(mbeanHT, getmBeanDataValue, "0");



                    // Conversion to Double
                    value1 = convertToDouble(OutboundMessagesQueueSize);
                    value2 = convertToDouble(SentMessagesCount);
                    value3 = convertToDouble(ReceivedMessagesCount);

                    // Only the queue size is converted from bytes to MB; both message counts go
                    // through getPerSecondValue instead.
                    value1 = getCalculatedSize(value1, "byte", "MB");
                    value2 = getPerSecondValue(value2);
                    value3 = getPerSecondValue(value3);


                    printOut(methodName + "OutboundMessagesQueueSize :" + value1);
                    printOut(methodName + "SentMessagesCount         :" + value2);
                    printOut(methodName + "ReceivedMessagesCount     :" + value3);


                    measureAL.add(new Double(value1));
                    measureAL.add(new Double(value2));
                    measureAL.add(new Double(value3));


                    String metricName = key;
                    // The shortened name becomes the key that later runs are matched on in
                    // getDiffMeasureHT, so changing the prefix breaks matching against an already
                    // stored baseline.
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
     * @return current measures, with the message counts as difference to the previous run
     */
    public Hashtable getDiffMeasureHT(Hashtable currentHT, Hashtable previousHT) {
        // Returns a table keyed like currentHT, minus any name whose list is missing in either
        // run. Only indexes 1 and 2 go through diffMeasures(current, previous); index 0 is copied.
        // For example, current [2.0, 40.0, 30.0] against previous [1.5, 25.0, 20.0] gives [2.0,
        // diffMeasures(40.0, 25.0), diffMeasures(30.0, 20.0)]. When currentHT is rejected, an
        // empty table comes back and the baseline is left unchanged.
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

                // The input table itself is both returned and stored as the baseline, so nothing
                // is differenced on this run.
                previousMeasureHT = currentHT;
                return currentHT;
            }

            Enumeration enumMeasureNames = currentHT.keys();
            while (enumMeasureNames.hasMoreElements()) {
                String measuerName   = (String) enumMeasureNames.nextElement();
                tmpMeasureAL    = (ArrayList)currentHT.get(measuerName);
                // Names present only in the previous run are never visited, because the loop walks
                // currentHT's keys.
                previousMeasureAL    = (ArrayList)previousHT.get(measuerName);
                double valueMinus5 =  -5.0;

                if(isArrayListNull(tmpMeasureAL) || isArrayListNull(previousMeasureAL) ){
                    // Measure missing in one of the runs: skipped
                }
                else{
                    ArrayList diffMeasureAL = new ArrayList();
                    // The result follows the current list's length. The previous list must hold at
                    // least three Double entries, or index 1 or 2 throws IndexOutOfBoundsException
                    // or ClassCastException.
                    for(int Counter = 0 ; Counter <  tmpMeasureAL.size() ; Counter++){
                        double measureValue = 0.0 ;

                        // SentMessagesCount and ReceivedMessagesCount are differences
                        if((Counter == 1) || (Counter == 2)){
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

        // The reference to currentHT is stored, not a copy, so the next baseline is this run's
        // converted, undifferenced table.
        previousMeasureHT = currentHT;
        }

        return diffMeasureHT;
    }



    /**
     * @param args command line parameters
     */
    public static void main(String args[]) {
        IgniteTcpComTest tcpComTest = new IgniteTcpComTest(args);
        // Runs one pass with debug set, so values are logged but never added; the empty Hashtable
        // is ignored.
        tcpComTest.debugComputeMeasures(new Hashtable(), true);
    }
}

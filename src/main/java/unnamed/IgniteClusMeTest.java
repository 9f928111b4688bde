/*
 * Gathers cluster topology metrics through the inherited getTopologyMeasures on each measurement
 * cycle. collectMBeanData turns each source entry into a sixteen-value list of Doubles, and
 * getDiffMeasureHT passes the two message entries (indices 8 and 9) through diffMeasures against
 * the previous poll. debugComputeMeasures then reports each resulting list through addNewMeasure.
 * The previous poll lives in the previousMeasureHT field, so the steps must run once per cycle and
 * in cycle order. When no topology data arrives, a default list of measureCount entries is
 * reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteClusMeTest extends IgniteBase {

    /**
     * Baseline for diffing: the last map built by collectMBeanData, keyed by info name with
     * sixteen-entry lists. getDiffMeasureHT replaces it on every call that gets past its
     * empty-current check. A fresh instance starts with an empty Hashtable here.
     */
    public Hashtable previousMeasureHT  = new Hashtable();


    public IgniteClusMeTest(String[] args) {
        super(args);
    }

    // This function is called when the measurement is done.    
    @Override
    public void computeMeasures(Hashtable hashTable) {
        // The hashTable argument is not passed on; the inherited params field is sent instead, and
        // debugComputeMeasures does not read its map argument either. Each cycle therefore takes
        // its data from getTopologyMeasures alone. Passing testFlag false makes the results go to
        // addNewMeasure.
        debugComputeMeasures(params, false);
    }

    
    /**
     * With testFlag true the whole pipeline still runs, including the diff and the update of
     * previousMeasureHT, but every addNewMeasure call is skipped, so only the printOut trace shows
     * the results.
     */
    public void debugComputeMeasures(Hashtable hashTable, boolean testFlag) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList values = new ArrayList();
        Hashtable topologyValueHT = new Hashtable();
        Hashtable zeroTimeMeasure = new Hashtable();
        Hashtable diffHT = new Hashtable();

        topologyValueHT = getTopologyMeasures();
        printOut(methodName + "topologyValueHT:" + topologyValueHT);

        if (!isHashtableNull(topologyValueHT)) {
            Hashtable topologyMeasureHT = collectMBeanData(topologyValueHT);
            printOut(methodName + "topology measures:" + topologyMeasureHT);

            // Must run after collectMBeanData and only once per cycle, because it both compares
            // against previousMeasureHT and overwrites it. A second call in the same cycle would
            // compare the poll against itself.
            diffHT = getDiffMeasureHT(topologyMeasureHT, previousMeasureHT);

            if (!isHashtableNull(diffHT)) {
                Enumeration tokensHT = null;
                tokensHT = diffHT.keys();
                if (tokensHT != null && tokensHT.hasMoreElements()) {
                    while (tokensHT != null && tokensHT.hasMoreElements()) {
                        String activityInfoName = (String) tokensHT.nextElement();
                        values = (ArrayList) diffHT.get(activityInfoName);
                        if (!testFlag) {
                            // Each info name becomes its own named measure carrying the
                            // sixteen-value list. Hashtable key order is unspecified, so the order
                            // of these calls is not fixed.
                            addNewMeasure(activityInfoName, values);
                        }
                        printOut(methodName + " info :" + activityInfoName + " : MeasureArrayList :" + values);
                    }
                }
            } else {
                printOut(methodName + " Measures from the collectMBeanData is null ");
            }
        } else {
            printOut(methodName + " Measures from the getTopologyMeasures is null ");
            // Fallback when no topology data arrives: setDefaultValue builds measureCount entries
            // from -5.0, the same value the calculated locals in collectMBeanData start from. The
            // list is reported through the addNewMeasure overload without a name. No diff runs on
            // this branch, so previousMeasureHT keeps the last successful poll.
            values = setDefaultValue(measureCount, -5.0d);
            if (!testFlag) {
                addNewMeasure(values);
            }
            printOut(methodName + "Default MeasureArrayList :" + values);
        }
    }

    
    /**
     * Turns each raw entry (source key mapped to an attribute Hashtable) into an ordered list of
     * sixteen Doubles keyed by info name. Each entry's attributes are read as strings and
     * converted with convertToDouble. Job times then go through convertMillisecondsToSeconds and
     * message counts through getPerSecondValue, and idle and busy time are rescaled against their
     * sum. Input that isHashtableNull rejects yields an empty map, not null.
     */
    public Hashtable collectMBeanData(Hashtable hashTable) {
        String methodName = methodNameTemplate("collectMBeanData");

        String key = "";
        String idKey = "";
        String activeBaselineNodes = "";
        String averageActiveJobs = "";
        String averageCancelledJobs = "";
        String averageCpuLoad = "";
        String averageJobExecuteTime = "";
        String averageJobWaitTime = "";
        String averageRejectedJobs = "";
        String averageWaitingJobs = "";
        String receivedMessagesCount = "";
        String sentMessagesCount = "";
        String idleTimePercentage = "";
        String totalServerNodes = "";
        String totalClientNodes = "";
        String totalBaselineNodes = "";
        String totalCpus = "";
        String busyTimePercentage = "";

        double calculatedActiveBaselineNodes = -5.0;
        double calculatedAverageActiveJobs = -5.0;
        double calculatedAverageCancelledJobs = -5.0;
        double calculatedAverageCpuLoad = -5.0;
        double calculatedAverageJobExecuteTime = -5.0;  // in ms
        double calculatedAverageJobWaitTime = -5.0;     // in ms
        double calculatedAverageRejectedJobs = -5.0;
        double calculatedAverageWaitingJobs = -5.0;
        double calculatedReceivedMessagesCount = -5.0;
        double calculatedSentMessagesCount = -5.0;
        double calculatedIdleTimePercentage = -5.0;
        double calculatedTotalServerNodes = -5.0;
        double calculatedTotalClientNodes = -5.0;
        double calculatedTotalBaselineNodes = -5.0;
        double calculatedTotalCpus = -5.0;
        double calculatedBusyTimePercentage = -5.0;

        double calculatedAverageJobExecuteTimeSecond = -5.0;
        double calculatedAverageJobWaitTimeSecond = -5.0;
        double calculatedReceivedMessagesCountPerSecond = -5.0;
        double calculatedSentMessagesCountPerSecond = -5.0;
        double calculatedTotalTime = -5.0;

        ArrayList values = new ArrayList();
        Hashtable idHT = new Hashtable();
        Hashtable resultHT = new Hashtable();
        if (!isHashtableNull(hashTable)) {
            Enumeration topologyIds = null;
            topologyIds = hashTable.keys();
            if (topologyIds != null && topologyIds.hasMoreElements()) {
                while (topologyIds != null && topologyIds.hasMoreElements()) {
                    values = new ArrayList();
                    key = "" + topologyIds.nextElement();
                    // Every attribute lookup falls back to the string "0" when
                    // getdataFromHashtable finds no value. values is re-created for each entry, so
                    // each result entry owns its own list.
                    idHT = (Hashtable) hashTable.get(key);

                    //activeBaselineNodes
                    activeBaselineNodes = getdataFromHashtable(idHT, "ActiveBaselineNodes", "0");

                    //averageActiveJobs
                    averageActiveJobs = getdataFromHashtable(idHT, "AverageActiveJobs", "0");

                    //averageCancelledJobs
                    averageCancelledJobs = getdataFromHashtable(idHT, "AverageCancelledJobs", "0");

                    //averageCpuLoad
                    averageCpuLoad = getdataFromHashtable(idHT, "AverageCpuLoad", "0");

                    //averageJobExecuteTime -- ms
                    averageJobExecuteTime = getdataFromHashtable(idHT, "AverageJobExecuteTime", "0");

                    //averageJobWaitTime -- ms
                    averageJobWaitTime = getdataFromHashtable(idHT, "AverageJobWaitTime", "0");

                    //averageRejectedJobs
                    averageRejectedJobs = getdataFromHashtable(idHT, "AverageRejectedJobs", "0");

                    //averageWaitingJobs
                    averageWaitingJobs = getdataFromHashtable(idHT, "AverageWaitingJobs", "0");

                    //receivedMessagesCount
                    receivedMessagesCount = getdataFromHashtable(idHT, "ReceivedMessagesCount", "0");

                    //sentMessagesCount
                    sentMessagesCount = getdataFromHashtable(idHT, "SentMessagesCount", "0");

                    //idleTimePercentage
                    idleTimePercentage = getdataFromHashtable(idHT, "IdleTimePercentage", "0");

                    //totalServerNodes
                    totalServerNodes = getdataFromHashtable(idHT, "TotalServerNodes", "0");

                    //totalClientNodes
                    totalClientNodes = getdataFromHashtable(idHT, "TotalClientNodes", "0");

                    //totalBaselineNodes
                    totalBaselineNodes = getdataFromHashtable(idHT, "TotalBaselineNodes", "0");

                    //totalCpus
                    totalCpus = getdataFromHashtable(idHT, "TotalCpus", "0");

                    //busyTimePercentage
                    busyTimePercentage = getdataFromHashtable(idHT, "BusyTimePercentage", "0");

                    // Convert

                    //activeBaselineNodes
                    calculatedActiveBaselineNodes = convertToDouble(activeBaselineNodes);

                    //averageActiveJobs
                    calculatedAverageActiveJobs = convertToDouble(averageActiveJobs);

                    //averageCancelledJobs
                    calculatedAverageCancelledJobs = convertToDouble(averageCancelledJobs);

                    //averageCpuLoad
                    calculatedAverageCpuLoad = convertToDouble(averageCpuLoad);

                    //averageJobExecuteTime
                    calculatedAverageJobExecuteTime = convertToDouble(averageJobExecuteTime);

                    //averageJobWaitTime
                    calculatedAverageJobWaitTime = convertToDouble(averageJobWaitTime);

                    //averageRejectedJobs
                    calculatedAverageRejectedJobs = convertToDouble(averageRejectedJobs);

                    //averageWaitingJobs
                    calculatedAverageWaitingJobs = convertToDouble(averageWaitingJobs);

                    //receivedMessagesCount
                    calculatedReceivedMessagesCount = convertToDouble(receivedMessagesCount);

                    //sentMessagesCount
                    calculatedSentMessagesCount = convertToDouble(sentMessagesCount);

                    //idleTimePercentage
                    calculatedIdleTimePercentage = convertToDouble(idleTimePercentage);

                    //totalServerNodes
                    calculatedTotalServerNodes = convertToDouble(totalServerNodes);

                    //totalClientNodes
                    calculatedTotalClientNodes = convertToDouble(totalClientNodes);

                    //totalBaselineNodes
                    calculatedTotalBaselineNodes = convertToDouble(totalBaselineNodes);

                    //totalCpus
                    calculatedTotalCpus = convertToDouble(totalCpus);

                    //busyTimePercentage
                    calculatedBusyTimePercentage = convertToDouble(busyTimePercentage);

                    // Derive measure

                    // averageJobExecuteTimeSecond       convertMillisecondsToSeconds
                    calculatedAverageJobExecuteTimeSecond = convertMillisecondsToSeconds(
                            calculatedAverageJobExecuteTime);

                    // averageJobWaitTimeSecond          
                    calculatedAverageJobWaitTimeSecond = convertMillisecondsToSeconds(
                            calculatedAverageJobWaitTime);

                    // receivedMessagesCountPerSecond
                    calculatedReceivedMessagesCountPerSecond = getPerSecondValue(calculatedReceivedMessagesCount);

                    // sentMessagesCountPerSecond
                    calculatedSentMessagesCountPerSecond = getPerSecondValue(calculatedSentMessagesCount);

                    // idleTimePercentageValue
                    // busyTimePercentageValue 
                    calculatedTotalTime = calculatedBusyTimePercentage + calculatedIdleTimePercentage;
                    // Idle and busy are rescaled to shares of their sum rather than reported raw:
                    // busy 30 and idle 90 give a total of 120, so idle becomes 75 and busy 25. If
                    // both are 0, the double division 0/0 yields NaN instead of throwing, and NaN
                    // is what gets stored.
                    double idleTimePercentageValue = (calculatedIdleTimePercentage / calculatedTotalTime) * 100;
                    double busyTimePercentageValue = (calculatedBusyTimePercentage / calculatedTotalTime) * 100;

                    
                    // The trace prints the seconds and per-second forms under the job-time and
                    // message labels, and the raw idle and busy values beside their rescaled
                    // percentages.
                    printOut(methodName + "activeBaselineNodes     :" + calculatedActiveBaselineNodes);
                    printOut(methodName + "averageActiveJobs       :" + calculatedAverageActiveJobs);
                    printOut(methodName + "averageCancelledJobs    :" + calculatedAverageCancelledJobs);
                    printOut(methodName + "averageCpuLoad          :" + calculatedAverageCpuLoad);
                    printOut(methodName + "averageJobExecuteTime   :" + calculatedAverageJobExecuteTimeSecond);
                    printOut(methodName + "averageJobWaitTime      :" + calculatedAverageJobWaitTimeSecond);
                    printOut(methodName + "averageRejectedJobs     :" + calculatedAverageRejectedJobs);
                    printOut(methodName + "averageWaitingJobs      :" + calculatedAverageWaitingJobs);
                    printOut(methodName + "receivedMessagesCount   :" + calculatedReceivedMessagesCountPerSecond);
                    printOut(methodName + "sentMessagesCount       :" + calculatedSentMessagesCountPerSecond);
                    printOut(methodName + "idleTime                :" + calculatedIdleTimePercentage);
                    printOut(methodName + "totalServerNodes        :" + calculatedTotalServerNodes);
                    printOut(methodName + "totalClientNodes        :" + calculatedTotalClientNodes);
                    printOut(methodName + "totalBaselineNodes      :" + calculatedTotalBaselineNodes);
                    printOut(methodName + "totalCpus               :" + calculatedTotalCpus);
                    printOut(methodName + "busyTime                :" + calculatedBusyTimePercentage);
                    printOut(methodName + "idleTimePercentage      :" + idleTimePercentageValue);
                    printOut(methodName + "busyTimePercentage      :" + busyTimePercentageValue);

                    
                    // List order is what getDiffMeasureHT relies on: 0 active baseline nodes, 1
                    // active jobs, 2 cancelled, 3 CPU load, 4 execute seconds, 5 wait seconds, 6
                    // rejected, 7 waiting, 8 received per second, 9 sent per second, 10 idle
                    // percent, 11 server nodes, 12 client nodes, 13 baseline nodes, 14 CPUs, 15
                    // busy percent. Inserting or reordering entries shifts the indices 8 and 9
                    // that get diffed.
                    values.add(new Double(calculatedActiveBaselineNodes));
                    values.add(new Double(calculatedAverageActiveJobs));
                    values.add(new Double(calculatedAverageCancelledJobs));
                    values.add(new Double(calculatedAverageCpuLoad));
                    values.add(new Double(calculatedAverageJobExecuteTimeSecond));
                    values.add(new Double(calculatedAverageJobWaitTimeSecond));
                    values.add(new Double(calculatedAverageRejectedJobs));
                    values.add(new Double(calculatedAverageWaitingJobs));
                    values.add(new Double(calculatedReceivedMessagesCountPerSecond));
                    values.add(new Double(calculatedSentMessagesCountPerSecond));
                    values.add(new Double(idleTimePercentageValue));
                    values.add(new Double(calculatedTotalServerNodes));
                    values.add(new Double(calculatedTotalClientNodes));
                    values.add(new Double(calculatedTotalBaselineNodes));
                    values.add(new Double(calculatedTotalCpus));
                    values.add(new Double(busyTimePercentageValue));

                    // The result key is what getInfoNameFromMbeanQuery returns for the source key
                    // and this prefix. If two source keys give the same name, Hashtable.put keeps
                    // only the one enumerated last, and that order is unspecified.
                    resultHT.put(getInfoNameFromMbeanQuery(key, "org.apache:clsLdr="), values);
                }
            }
        } else {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        printOut(methodName + "Collected Mbean data :" + resultHT);

        return resultHT;
    }

    
    /**
     * For every key present in both maps, builds a new list that copies the current values, except
     * indices 8 and 9, which go through diffMeasures with the previous value. Keys missing from
     * previousHT, or with lists that isArrayListNull rejects on either side, are left out of the
     * result. A newly appearing entry is therefore reported only from its second poll on.
     */
    public Hashtable getDiffMeasureHT(Hashtable currentHT, Hashtable previousHT) {
        String methodName = methodNameTemplate("getDiffMeasureHT");
        Hashtable diffMeasureHT = new Hashtable();
        ArrayList currentMeasureValues = new ArrayList();
        ArrayList previousMeasureValues = new ArrayList();

        if (isHashtableNull(currentHT)) {
            return diffMeasureHT;
        }

        // First poll, with no baseline yet: the current map itself is stored as the baseline and
        // returned. Indices 8 and 9 are therefore reported undiffed on this cycle, and the
        // returned map is the same object as previousMeasureHT.
        if (isHashtableNull(previousHT)) {
            printOut(methodName + "First Time      ");
            printOut(methodName + "currentHT       :" + currentHT);
            printOut(methodName + "previousHT      :" + previousHT);
            printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
            previousMeasureHT = currentHT;
            return currentHT;
        }

        String currentKey = "";
        // Iterate over the currentHT 
        for (Enumeration keys = currentHT.keys(); keys.hasMoreElements();) {
            double diffValue = 0;
            double currentValue = 0;
            currentKey = (String) keys.nextElement();
            currentMeasureValues = (ArrayList) currentHT.get(currentKey);
            previousMeasureValues = (ArrayList) previousHT.get(currentKey);

            if (isArrayListNull(currentMeasureValues)) {
                continue;
            }
            if (isArrayListNull(previousMeasureValues)) {
                continue;
            }
            int totalMeasureCount = currentMeasureValues.size();
            ArrayList diffMeasureV = new ArrayList();
            // The loop runs over the current list's size and indexes the previous list at the same
            // positions. Both lists must therefore have the sixteen-entry layout from
            // collectMBeanData, and the casts require Double entries.
            for (int i = 0; i < totalMeasureCount; i++) {
                // Received/sent message counts are reported as the change since the previous poll
                if ((i == 8) || (i == 9)) {
                    currentValue = diffMeasures((Double) currentMeasureValues.get(i), (Double) previousMeasureValues.get(i));
                } else {
                    currentValue = (Double) currentMeasureValues.get(i);
                }
                diffMeasureV.add(new Double(currentValue));
            }
            diffMeasureHT.put(currentKey, diffMeasureV);
        }

        printOut(methodName + "previousHT      :" + previousHT);
        printOut(methodName + "currentHT       :" + currentHT);
        printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
        // The current map becomes the next baseline by reference, not by copy. The diff lists are
        // separate objects, so the stored baseline keeps the raw values at indices 8 and 9.
        previousMeasureHT = currentHT;
        return diffMeasureHT;

    }

    public static void main(String[] args) {
        // Runs a single test pass on a fresh instance. testFlag true keeps addNewMeasure from
        // being called, so the run only prints the trace.
        new IgniteClusMeTest(args).debugComputeMeasures(new Hashtable(), true);
    }
}

/*
 * Polls the report service once per call and produces a fixed-order list of fourteen measures
 * covering process counts, queue length, request counters, request percentages and service status.
 * debugComputeMeasures calls setData, fetches the report counter table and the shared status
 * table, and passes both to collectMBeanData. collectMBeanData matches eleven counter names,
 * passes seven of them with their previous raw readings to getDiffValue, and converts the four
 * watermarks directly. The seven raw readings are saved in prevList for the next call, so polls on
 * one instance must run in order for the derived values to match their interval.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * prevList is empty for a new instance, so the first poll has no earlier readings.
 */
public class CogReportTest extends CognosBase {


    // raw counter values from the previous poll, used to compute deltas
    ArrayList prevList = new ArrayList();

    public CogReportTest(String[] args) {
        super(args);
    }

    /**
     * Live path: test is false, so a list that passes the check is passed on to addNewMeasure.
     */
    public void computeMeasures(Hashtable measureParams) {
        debugComputeMeasures(params, false);
    }

    /**
     * With test true the list is only logged. A failure in setData is logged and the method still
     * reads both tables afterwards.
     */
    public void debugComputeMeasures(Hashtable params, boolean test) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList myMeasures = new ArrayList();
        Hashtable reportAnnoValHT = new Hashtable();

        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        Hashtable reportMeasuresHT = getReportData();
        printOut(methodName + "reportMeasuresHT:" + reportMeasuresHT);

        Hashtable cognosReportStatusHT = getCognosStatusData();
        printOut(methodName + "Cognos Status Measures HT:" + cognosReportStatusHT);

        // Counter table first, status table second; collectMBeanData uses the second only for this
        // service's status.
        ArrayList measureArrayList = collectMBeanData(reportMeasuresHT, cognosReportStatusHT);
        printOut(methodName + "ReportTest measureArrayList:" + measureArrayList);

        if (!isArrayListNull(measureArrayList)) {
            if (!test) {
                addNewMeasure(measureArrayList);
            }
            printOut(methodName + " MeasureArrayList :" + measureArrayList);
        } else {
            printOut(methodName + " Measures for the ReportTest is null or not available");
        }
    }


    /**
     * Returns fourteen Double values in this order: configured processes, processes, process high
     * and low watermarks, queue length, queue high and low watermarks, failed, processed and
     * successful counts, failed and successful percentages, successful-per-minute, then status.
     * Each measure starts at -5. If either table is missing the list comes back empty and prevList
     * is left untouched, so the next poll compares against the last good readings.
     */
    public ArrayList collectMBeanData(Hashtable myMBeanValueHT, Hashtable myCogMBeanValHT) {
        String methodName = methodNameTemplate("collectMBeanData");
        ArrayList myarrayList = new ArrayList();
        String strConfiguredProcesses = "";
        String strProcessesHighCount = "";
        String strProcessesLowCount = "";
        String strProcessesCount = "";
        String strQueueLengthHighCount = "";
        String strQueueLengthLowCount = "";
        String strQueueLengthCount = "";
        String strFailedRequests = "";
        String strProcessedRequests = "";
        String strSuccessfulRequests = "";
        String strRequestsFailedPercent = "";
        String strRequestsSuccessfullPercent = "";
        String strSuccessfulRequestsPerMinute = "";
        double configuredProcesses = -5;
        double processesHighCount = -5;
        double processesLowCount = -5;
        double processesCount = -5;
        double queueLengthHighCount = -5;
        double queueLengthLowCount = -5;
        double queueLengthCount = -5;
        double failedRequests = -5;
        double processedRequests = -5;
        double successfulRequests = -5;
        double requestsFailedPercent = -5;
        double requestsSuccessfullPercent = -5;
        double successfulRequestsPerMinute = -5;
        double prevconfiguredProcesses = -5;
        double prevprocessesCount = -5;
        double prevqueueLengthCount = -5;
        double prevfailedRequests = -5;
        double prevprocessedRequests = -5;
        double prevsuccessfulRequests = -5;
        double prevsuccessfulRequestsPerMinute = -5;
        Hashtable myMBeanHT = new Hashtable();
        Hashtable myCognosMBeanHT = new Hashtable();
        Hashtable getValue = new Hashtable();
        // prevList positions differ from output positions: 0 configured processes, 1 processes, 2
        // queue length, 3 failed, 4 processed, 5 successful, 6 successful-per-minute. Watermarks
        // and percentages are never stored, so they have no previous value. On the first poll
        // every previous value stays -5.
        if (prevList != null && !prevList.isEmpty() && prevList.size() >= 6) {
            prevconfiguredProcesses = ((Double) prevList.get(0)).doubleValue();
            prevprocessesCount = ((Double) prevList.get(1)).doubleValue();
            prevqueueLengthCount = ((Double) prevList.get(2)).doubleValue();
            prevfailedRequests = ((Double) prevList.get(3)).doubleValue();
            prevprocessedRequests = ((Double) prevList.get(4)).doubleValue();
            prevsuccessfulRequests = ((Double) prevList.get(5)).doubleValue();
            prevsuccessfulRequestsPerMinute = ((Double) prevList.get(6)).doubleValue();
        }

        if (!isHashtableNull(myMBeanValueHT) && !isHashtableNull(myCogMBeanValHT)) {
            myMBeanHT = myMBeanValueHT;
            myCognosMBeanHT = myCogMBeanValHT;
            Enumeration myEnum = myMBeanHT.keys();
            String myKey = "";
            if (myEnum != null && myEnum.hasMoreElements()) {
                while (myEnum != null && myEnum.hasMoreElements()) {
                    // Keys are matched as text, ignoring case; unmatched keys are skipped. If two
                    // keys differ only in case, the last one enumerated sets the value.
                    myKey = "" + myEnum.nextElement();
                    String myValue = (String) myMBeanHT.get(myKey);
                    // NaN, in any case, is rewritten to -5 before matching, so convertToDouble
                    // never sees NaN text.
                    if (myValue.equalsIgnoreCase("NaN")) {
                        myValue = "-5";
                    }
                    // Watermark names are tested only after the exact names NumberOfProcesses and
                    // QueueLength have failed to match. Because equalsIgnoreCase compares whole
                    // strings, the shorter names never match the watermark keys.
                    if (myKey.equalsIgnoreCase("NumberOfConfiguredProcesses")) {
                        strConfiguredProcesses = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfProcesses")) {
                        strProcessesCount = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfProcessesHighWaterMark")) {
                        strProcessesHighCount = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfProcessesLowWaterMark")) {
                        strProcessesLowCount = myValue;
                    } else if (myKey.equalsIgnoreCase("QueueLength")) {
                        strQueueLengthCount = myValue;
                    } else if (myKey.equalsIgnoreCase("QueueLengthHighWaterMark")) {
                        strQueueLengthHighCount = myValue;
                    } else if (myKey.equalsIgnoreCase("QueueLengthLowWaterMark")) {
                        strQueueLengthLowCount = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfFailedRequests")) {
                        strFailedRequests = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfProcessedRequests")) {
                        strProcessedRequests = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfSuccessfulRequests")) {
                        strSuccessfulRequests = myValue;
                    } else if (myKey.equalsIgnoreCase("SuccessfulRequestsPerMinute")) {
                        strSuccessfulRequestsPerMinute = myValue;
                    }
                }
            }

            // Only the seven readings that go through getDiffValue are converted here; a counter
            // absent from the table reaches convertToDouble as an empty string.
            double currConfiguredProcesses = convertToDouble(strConfiguredProcesses);
            double currProcessesCount = convertToDouble(strProcessesCount);
            double currQueueLengthCount = convertToDouble(strQueueLengthCount);
            double currFailedRequests = convertToDouble(strFailedRequests);
            double currProcessedRequests = convertToDouble(strProcessedRequests);
            double currSuccessfulRequests = convertToDouble(strSuccessfulRequests);
            double currSuccessfulRequestsPerMinute = convertToDouble(strSuccessfulRequestsPerMinute);

            // Status is read from the second table under this service's name.
            double reportStatus = getStatus("reportService", myCognosMBeanHT);
            // Each counter is passed its previous raw reading and the current one; a queue length
            // of 3 last poll and 5 now gives getDiffValue(3.0, 5.0, false).
            configuredProcesses = getDiffValue(prevconfiguredProcesses, currConfiguredProcesses, false);
            processesCount = getDiffValue(prevprocessesCount, currProcessesCount, false);
            // Watermarks skip getDiffValue and go out as converted readings, so each one reflects
            // only this poll's table.
            processesHighCount = convertToDouble(strProcessesHighCount);
            processesLowCount = convertToDouble(strProcessesLowCount);
            queueLengthCount = getDiffValue(prevqueueLengthCount, currQueueLengthCount, false);
            queueLengthHighCount = convertToDouble(strQueueLengthHighCount);
            queueLengthLowCount = convertToDouble(strQueueLengthLowCount);
            failedRequests = getDiffValue(prevfailedRequests, currFailedRequests, false);
            processedRequests = getDiffValue(prevprocessedRequests, currProcessedRequests, false);
            successfulRequests = getDiffValue(prevsuccessfulRequests, currSuccessfulRequests, false);
            // Both percentages use this poll's derived failed, processed and successful values.
            requestsFailedPercent = getFailedRequestsPercentage(failedRequests, processedRequests, successfulRequests);
            requestsSuccessfullPercent = getSuccessfulRequestsPercentage(failedRequests, processedRequests, successfulRequests);
            // Successful-per-minute is the only measure here passed true as the last argument.
            successfulRequestsPerMinute = getDiffValue(prevsuccessfulRequestsPerMinute, currSuccessfulRequestsPerMinute, true);
            printOut(methodName + "Status                   :" + reportStatus);
            printOut(methodName + "ConfiguredProcesses      :" + configuredProcesses);
            printOut(methodName + "Processes                :" + processesCount);
            printOut(methodName + "ProcessesHighWatermark   :" + processesHighCount);
            printOut(methodName + "ProcessesLowWatermark    :" + processesLowCount);
            printOut(methodName + "QueueLength              :" + queueLengthCount);
            printOut(methodName + "QueueLengthHighWatermark :" + queueLengthHighCount);
            printOut(methodName + "QueueLengthLowWatermark  :" + queueLengthLowCount);
            printOut(methodName + "FailedRequests           :" + failedRequests);
            printOut(methodName + "ProcessedRequests        :" + processedRequests);
            printOut(methodName + "SuccessfulRequests       :" + successfulRequests);
            printOut(methodName + "FailedRequestsPerc       :" + requestsFailedPercent);
            printOut(methodName + "SuccessfulRequestsPerc   :" + requestsSuccessfullPercent);
            printOut(methodName + "SuccessfulRequestsPerMin :" + successfulRequestsPerMinute);


            Double configuredProcesses_DBL = new Double(configuredProcesses);
            Double processesCount_DBL = new Double(processesCount);
            Double processesHighCount_DBL = new Double(processesHighCount);
            Double processesLowCount_DBL = new Double(processesLowCount);
            Double queueLengthCount_DBL = new Double(queueLengthCount);
            Double queueLengthHighCount_DBL = new Double(queueLengthHighCount);
            Double queueLengthLowCount_DBL = new Double(queueLengthLowCount);
            Double failedRequests_DBL = new Double(failedRequests);
            Double processedRequests_DBL = new Double(processedRequests);
            Double successfulRequests_DBL = new Double(successfulRequests);
            Double requestsFailedPercent_DBL = new Double(requestsFailedPercent);
            Double requestsSuccessfullPercent_DBL = new Double(requestsSuccessfullPercent);
            Double successfulRequestsPerMinute_DBL = new Double(successfulRequestsPerMinute);
            Double reportStatus_DBL = new Double(reportStatus);

            // These fourteen adds fix the positions addNewMeasure receives; inserting or moving
            // one shifts every later measure, and status stays last.
            myarrayList.add(configuredProcesses_DBL);
            myarrayList.add(processesCount_DBL);
            myarrayList.add(processesHighCount_DBL);
            myarrayList.add(processesLowCount_DBL);
            myarrayList.add(queueLengthCount_DBL);
            myarrayList.add(queueLengthHighCount_DBL);
            myarrayList.add(queueLengthLowCount_DBL);
            myarrayList.add(failedRequests_DBL);
            myarrayList.add(processedRequests_DBL);
            myarrayList.add(successfulRequests_DBL);
            myarrayList.add(requestsFailedPercent_DBL);
            myarrayList.add(requestsSuccessfullPercent_DBL);
            myarrayList.add(successfulRequestsPerMinute_DBL);
            myarrayList.add(reportStatus_DBL);
            // prevList is rebuilt with the seven raw readings in the index order read back at the
            // top of this method. A new entry must be added at matching positions both here and
            // there, or later polls will pair the wrong previous value with a counter.
            prevList = new ArrayList();
            prevList.add(0, new Double(currConfiguredProcesses));
            prevList.add(1, new Double(currProcessesCount));
            prevList.add(2, new Double(currQueueLengthCount));
            prevList.add(3, new Double(currFailedRequests));
            prevList.add(4, new Double(currProcessedRequests));
            prevList.add(5, new Double(currSuccessfulRequests));
            prevList.add(6, new Double(currSuccessfulRequestsPerMinute));
        } else {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        printOut(methodName + "Collected Mbean data :" + myarrayList);
        return myarrayList;
    }

    /**
     * Runs one poll with an empty parameter table and test true, so results are logged but not
     * recorded.
     */
    public static void main(String args[]) {
        CogReportTest classobj = new CogReportTest(args);
        Hashtable params = new Hashtable();
        classobj.debugComputeMeasures(params, true);
    }
}

/*
 * Polls the report data service's request counters once per call and produces a fixed-order list
 * of seven measures. debugComputeMeasures calls setData, fetches the report data counter table and
 * the shared status table, and passes both to collectMBeanData. collectMBeanData picks four
 * counters by name, derives this poll's values against raw readings saved in prevList by the
 * previous successful call, and adds two percentages and the service status. Because prevList
 * carries over between calls, polls on one instance must run in order for each derived value to
 * refer to the interval just ended.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * prevList starts empty on each new instance, so the first poll has no earlier readings to compare
 * against.
 */
public class CogReportDatTest extends CognosBase {

    // raw counter values from the previous poll, used to compute deltas
    ArrayList prevList = new ArrayList();

    public CogReportDatTest(String[] args) {
        super(args);
    }

    /**
     * Live path: test is false, so a list that passes the check is handed to addNewMeasure.
     */
    public void computeMeasures(Hashtable measureParams) {
        debugComputeMeasures(params, false);
    }

    /**
     * With test true the list is only logged. A setData failure is logged and the method carries
     * on reading both tables.
     */
    public void debugComputeMeasures(Hashtable params, boolean test) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList myMeasures = new ArrayList();
        Hashtable reportDataAnnoValHT = new Hashtable();

        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }
        Hashtable reportDataMeasuresHT = getReportDataData();
        printOut(methodName + "reportDataMeasuresHT:" + reportDataMeasuresHT);

        Hashtable cognosReportDataStatusHT = getCognosStatusData();
        printOut(methodName + "Cognos Status Measures HT:" + cognosReportDataStatusHT);

        // Counter table first, status table second; the order matters because collectMBeanData
        // reads them for different things.
        ArrayList measureArrayList = collectMBeanData(reportDataMeasuresHT, cognosReportDataStatusHT);

        printOut(methodName + "ReportDataTest measureArrayList:" + measureArrayList);

        if (!isArrayListNull(measureArrayList)) {
            if (!test) {
                addNewMeasure(measureArrayList);
            }
            printOut(methodName + " MeasureArrayList :" + measureArrayList);
        } else {
            printOut(methodName + " Measures for the ReportDataTest is null or not available");
        }


    }


    /**
     * Returns seven Double values: failed, processed and successful counts, failed and successful
     * percentages, successful-per-minute, then status. When either table is missing the list is
     * empty and prevList keeps the readings from the last good poll.
     */
    public ArrayList collectMBeanData(Hashtable myMBeanValueHT, Hashtable myCogMBeanValHT) {
        String methodName = methodNameTemplate("collectMBeanData");
        ArrayList myarrayList = new ArrayList();
        String strFailedRequests = "";
        String strProcessedRequests = "";
        String strSuccessfulRequests = "";
        String strRequestsFailedPercent = "";
        String strRequestsSuccessfullPercent = "";
        String strSuccessfulRequestsPerMinute = "";
        double failedRequests = -5;
        double processedRequests = -5;
        double successfulRequests = -5;
        double requestsFailedPercent = -5;
        double requestsSuccessfullPercent = -5;
        double successfulRequestsPerMinute = -5;
        double prevfailedRequests = -5;
        double prevprocessedRequests = -5;
        double prevsuccessfulRequests = -5;
        double prevsuccessfulRequestsPerMinute = -5;
        Hashtable myMBeanHT = new Hashtable();
        Hashtable myCognosMBeanHT = new Hashtable();
        Hashtable getValue = new Hashtable();
        // Positions match those written at the end of a successful call: 0 failed, 1 processed, 2
        // successful, 3 successful-per-minute. On the first poll all four previous values remain
        // -5.
        if (prevList != null && !prevList.isEmpty() && prevList.size() >= 3) {
            prevfailedRequests = ((Double) prevList.get(0)).doubleValue();
            prevprocessedRequests = ((Double) prevList.get(1)).doubleValue();
            prevsuccessfulRequests = ((Double) prevList.get(2)).doubleValue();
            prevsuccessfulRequestsPerMinute = ((Double) prevList.get(3)).doubleValue();
        }

        if (!isHashtableNull(myMBeanValueHT) && !isHashtableNull(myCogMBeanValHT)) {
            myMBeanHT = myMBeanValueHT;
            myCognosMBeanHT = myCogMBeanValHT;
            Enumeration myEnum = myMBeanHT.keys();
            String myKey = "";
            if (myEnum != null && myEnum.hasMoreElements()) {
                while (myEnum != null && myEnum.hasMoreElements()) {
                    // Keys are compared as text without regard to case; unmatched keys are
                    // ignored, and of two keys differing only in case the later one enumerated
                    // wins.
                    myKey = "" + myEnum.nextElement();
                    String myValue = (String) myMBeanHT.get(myKey);
                    // NaN, in any case, is rewritten to -5 so it is never handed to
                    // convertToDouble as text.
                    if (myValue.equalsIgnoreCase("NaN")) {
                        myValue = "-5";
                    }
                    // Only four names are matched here, so the two percentage strings stay empty
                    // and the percentages come solely from the calculations below.
                    if (myKey.equalsIgnoreCase("NumberOfFailedRequests")) {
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

            // A counter absent from the table reaches convertToDouble as an empty string.
            double currFailedRequests = convertToDouble(strFailedRequests);
            double currProcessedRequests = convertToDouble(strProcessedRequests);
            double currSuccessfulRequests = convertToDouble(strSuccessfulRequests);
            double currSuccessfulRequestsPerMinute = convertToDouble(strSuccessfulRequestsPerMinute);
            // Status is read from the second table under this service's name.
            double reportDataStatus = getStatus("reportDataService", myCognosMBeanHT);
            // For example, a previous processed reading of 40 and a current one of 46 gives the
            // call getDiffValue(40.0, 46.0, false) for processed requests.
            failedRequests = getDiffValue(prevfailedRequests, currFailedRequests, false);
            processedRequests = getDiffValue(prevprocessedRequests, currProcessedRequests, false);
            successfulRequests = getDiffValue(prevsuccessfulRequests, currSuccessfulRequests, false);
            // Both percentages use this poll's derived counts, so they follow whatever
            // getDiffValue returned for each.
            requestsFailedPercent = getFailedRequestsPercentage(failedRequests, processedRequests, successfulRequests);
            requestsSuccessfullPercent = getSuccessfulRequestsPercentage(failedRequests, processedRequests, successfulRequests);
            // Only successful-per-minute gets true as the last argument.
            successfulRequestsPerMinute = getDiffValue(prevsuccessfulRequestsPerMinute, currSuccessfulRequestsPerMinute, true);
            printOut(methodName + "Status                   :" + reportDataStatus);
            printOut(methodName + "FailedRequests           :" + failedRequests);
            printOut(methodName + "ProcessedRequests        :" + processedRequests);
            printOut(methodName + "SuccessfulRequests       :" + successfulRequests);
            printOut(methodName + "FailedRequestsPerc       :" + requestsFailedPercent);
            printOut(methodName + "SuccessfulRequestsPerc   :" + requestsSuccessfullPercent);
            printOut(methodName + "SuccessfulRequestsPerMin :" + successfulRequestsPerMinute);

            Double failedRequests_DBL = new Double(failedRequests);
            Double processedRequests_DBL = new Double(processedRequests);
            Double successfulRequests_DBL = new Double(successfulRequests);
            Double requestsFailedPercent_DBL = new Double(requestsFailedPercent);
            Double requestsSuccessfullPercent_DBL = new Double(requestsSuccessfullPercent);
            Double successfulRequestsPerMinute_DBL = new Double(successfulRequestsPerMinute);
            Double reportDataStatus_DBL = new Double(reportDataStatus);
            // List positions are fixed by this add order, which addNewMeasure receives unchanged;
            // reordering shifts every later measure.
            myarrayList.add(failedRequests_DBL);
            myarrayList.add(processedRequests_DBL);
            myarrayList.add(successfulRequests_DBL);
            myarrayList.add(requestsFailedPercent_DBL);
            myarrayList.add(requestsSuccessfullPercent_DBL);
            myarrayList.add(successfulRequestsPerMinute_DBL);
            myarrayList.add(reportDataStatus_DBL);
            // Raw current readings are saved, not derived ones, so the next poll hands raw
            // readings to getDiffValue again.
            prevList = new ArrayList();
            prevList.add(0, new Double(currFailedRequests));
            prevList.add(1, new Double(currProcessedRequests));
            prevList.add(2, new Double(currSuccessfulRequests));
            prevList.add(3, new Double(currSuccessfulRequestsPerMinute));
        } else {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        printOut(methodName + "Collected Mbean data :" + myarrayList);
        return myarrayList;
    }

    /**
     * Standalone run: one poll with an empty parameter table and test true, so nothing is
     * recorded.
     */
    public static void main(String args[]) {
        CogReportDatTest classobj = new CogReportDatTest(args);
        Hashtable params = new Hashtable();
        classobj.debugComputeMeasures(params, true);
    }
}

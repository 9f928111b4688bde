/*
 * Polls the relational metadata service's request counters once per call and turns them into a
 * fixed-order list of seven measures. debugComputeMeasures refreshes the inherited data with
 * setData, fetches a counter table and a status table, and hands both to collectMBeanData.
 * collectMBeanData matches counters by name, derives per-poll values against the raw readings kept
 * in prevList from the last successful call, and returns the list. prevList is the only state
 * carried between calls, so calls on one instance must come in poll order for the derived values
 * to line up.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each instance keeps its own prevList, so the first call after construction always runs with no
 * earlier readings.
 */
public class CogRelatMetaTest extends CognosBase {

    // raw counter values from the previous poll, used to compute deltas
    ArrayList prevList = new ArrayList();

    public CogRelatMetaTest(String[] args) {
        super(args);
    }

    /**
     * Live-poll entry: runs the shared path with test false, so a list that passes the check is
     * handed to addNewMeasure.
     */
    public void computeMeasures(Hashtable measureParams) {
        debugComputeMeasures(params, false);
    }

    /**
     * With test true the list is only logged and never handed to addNewMeasure. A failure in
     * setData is logged and the method still goes on to read both tables, working with whatever
     * they then return.
     */
    public void debugComputeMeasures(Hashtable params, boolean test) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList myMeasures = new ArrayList();
        Hashtable relationalMetadataAnnoValHT = new Hashtable();

        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        Hashtable relationalMetadataAnnoValHT1 = getRelationalMetadataData();
        printOut(methodName + "AnnotationValueHT:" + relationalMetadataAnnoValHT1);

        Hashtable cognosRelationalStatusHT = getCognosStatusData();
        printOut(methodName + "Cognos Status Measures HT:" + cognosRelationalStatusHT);

        // The counter table goes first and the status table second; collectMBeanData reads
        // counters by key from the first and only this service's status from the second.
        ArrayList measureArrayList = collectMBeanData(relationalMetadataAnnoValHT1, cognosRelationalStatusHT);

        printOut(methodName + "RelationalMetadataTest measureArrayList:" + measureArrayList);

        if (!isArrayListNull(measureArrayList)) {
            if (!test) {
                addNewMeasure(measureArrayList);
            }
            printOut(methodName + " MeasureArrayList :" + measureArrayList);
        } else {
            printOut(methodName + " Measures for the RelationalMetadataTest is null or not available");
        }

    }


    /**
     * Returns seven Double values in this order: failed, processed and successful counts, failed
     * and successful percentages, successful-per-minute, then status. If either table is missing
     * the list comes back empty and prevList is left as it was, so the next poll still compares
     * against the last good readings.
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
        // Previous readings come from the fixed positions written at the end of a successful call:
        // 0 failed, 1 processed, 2 successful, 3 successful-per-minute. On the first call the list
        // is empty, all four previous values stay -5, and getDiffValue is given -5 as the earlier
        // reading.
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
                    // Keys are turned into text and matched ignoring case, and a key matching none
                    // of the names is skipped. If two keys differ only in case, the one enumerated
                    // last wins.
                    myKey = "" + myEnum.nextElement();
                    String myValue = (String) myMBeanHT.get(myKey);
                    // A NaN reading, in any case, becomes -5 before matching, so NaN text never
                    // reaches convertToDouble.
                    if (myValue.equalsIgnoreCase("NaN")) {
                        myValue = "-5";
                    }
                    if (myKey.equalsIgnoreCase("NumberOfFailedRequests")) {
                        strFailedRequests = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfProcessedRequests")) {
                        strProcessedRequests = myValue;
                    } else if (myKey.equalsIgnoreCase("NumberOfSuccessfulRequests")) {
                        strSuccessfulRequests = myValue;
                    } else if (myKey.equalsIgnoreCase("FailedRequestPercent")) {
                        strRequestsFailedPercent = myValue;
                    } else if (myKey.equalsIgnoreCase("SuccessfulRequestPercent")) {
                        strRequestsSuccessfullPercent = myValue;
                    } else if (myKey.equalsIgnoreCase("SuccessfulRequestsPerMinute")) {
                        strSuccessfulRequestsPerMinute = myValue;
                    }
                }
            }

            // A counter absent from the table leaves its string empty, and that empty string is
            // what convertToDouble receives.
            double currFailedRequests = convertToDouble(strFailedRequests);
            double currProcessedRequests = convertToDouble(strProcessedRequests);
            double currSuccessfulRequests = convertToDouble(strSuccessfulRequests);
            double currSuccessfulRequestsPerMinute = convertToDouble(strSuccessfulRequestsPerMinute);
            // Status is looked up in the second table under this service's name.
            double relationalMetadataStatus = getStatus("relationalMetadataService", myCognosMBeanHT);
            // Each counter is passed its previous raw reading and its current one; if the last
            // poll read 12 failed requests and this one reads 15, the call is getDiffValue(12.0,
            // 15.0, false).
            failedRequests = getDiffValue(prevfailedRequests, currFailedRequests, false);
            processedRequests = getDiffValue(prevprocessedRequests, currProcessedRequests, false);
            successfulRequests = getDiffValue(prevsuccessfulRequests, currSuccessfulRequests, false);
            // Both percentages are computed from this poll's derived failed, processed and
            // successful values, not from the percentage readings captured above.
            requestsFailedPercent = getFailedRequestsPercentage(failedRequests, processedRequests, successfulRequests);
            requestsSuccessfullPercent = getSuccessfulRequestsPercentage(failedRequests, processedRequests, successfulRequests);
            // Successful-per-minute is the only measure here passed true as the last argument.
            successfulRequestsPerMinute = getDiffValue(prevsuccessfulRequestsPerMinute, currSuccessfulRequestsPerMinute, true);
            printOut(methodName + "Status                   :" + relationalMetadataStatus);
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
            Double relationalMetadataStatus_DBL = new Double(relationalMetadataStatus);
            // The order of these adds fixes each measure's position in the list passed to
            // addNewMeasure; inserting or moving one shifts every later measure.
            myarrayList.add(failedRequests_DBL);
            myarrayList.add(processedRequests_DBL);
            myarrayList.add(successfulRequests_DBL);
            myarrayList.add(requestsFailedPercent_DBL);
            myarrayList.add(requestsSuccessfullPercent_DBL);
            myarrayList.add(successfulRequestsPerMinute_DBL);
            myarrayList.add(relationalMetadataStatus_DBL);
            // prevList is rebuilt from the raw current readings, not the derived values, so the
            // next poll again passes raw readings into getDiffValue. The percentages and status
            // are not stored because nothing reads them back.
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
     * Runs one poll with an empty parameter table and test true, so results are logged but not
     * recorded.
     */
    public static void main(String args[]) {
        CogRelatMetaTest classobj = new CogRelatMetaTest(args);
        Hashtable params = new Hashtable();
        classobj.debugComputeMeasures(params, true);
    }
}

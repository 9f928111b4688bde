/*
 * Gathers content manager readings through inherited CognosBase getters, turning request and
 * externalized document counters into per-interval values. debugComputeMeasures calls setData,
 * fetches the content manager table and the status table, and passes both to collectMBeanData.
 * That method returns thirteen doubles ending with the service status. Document percentages are
 * computed in this file from the interval counts, while request percentages come from inherited
 * helpers. The list goes to addNewMeasure only when printOut is false. prevList keeps the last raw
 * counters between calls, so one instance must be reused for the deltas to mean anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogConMngrTest extends CognosBase {

    /**
     * Six raw readings from the last successful pass: failed and successful externalized
     * documents, then failed, processed and successful requests, then successful requests per
     * minute. Free and used space are not kept, and the list starts empty, so the first pass
     * differences against -5.
     */
    ArrayList prevList = new ArrayList();

    public CogConMngrTest (String[] args) {
        super(args);
    }

    /**
     * The values argument is ignored; the inherited params table is passed with printOut false, so
     * the measures are published.
     */
    public void computeMeasures(Hashtable values) {
        debugComputeMeasures(this.params, false);
    }

    /**
     * The printOut flag only decides whether addNewMeasure is called; the log lines appear in both
     * modes, and values is not read.
     */
    public void debugComputeMeasures(Hashtable values, boolean printOut) {
        String methodName = methodNameTemplate("debugComputeMeasures");

        ArrayList list = new ArrayList();
        Hashtable headerHashTable = new Hashtable();
        Hashtable footerHashTable = new Hashtable();

        try {
            // A setData failure is logged and swallowed, and collection carries on with whatever
            // the getters below return.
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        Hashtable contentHT = getContentManagerData();
        printOut(methodName + "content Manager MeasuresHT:" + contentHT);

        Hashtable statusHT = getCognosStatusData();
        printOut(methodName + "cognos Status Measure HT:" + statusHT);

        ArrayList measureList = collectMBeanData(contentHT, statusHT);

        printOut(methodName + "Content Manager measureArrayList:" + measureList);

        // A list rejected by isArrayListNull, such as the empty list from missing tables, is only
        // reported.
        if (!isArrayListNull(measureList)) {
            if (!printOut) {
                addNewMeasure(measureList);
            }
            printOut(methodName + " MeasureArrayList :" + measureList);
        }
        else {
            printOut(methodName + " Measures for the ContentManagerTest is null or not available");
        }
    }

    /**
     * Returns thirteen doubles: six document and space values, then three request deltas, two
     * request percentages, the per-minute rate and status. It returns an empty list when either
     * table is rejected. Counter values are interval deltas against prevList, while free and used
     * space and status are passed through as read.
     */
    public ArrayList collectMBeanData(Hashtable measureHT, Hashtable statusHT) {

        String methodName = methodNameTemplate("collectMBeanData");

        ArrayList measureList = new ArrayList();

        String numberOfFailedExternalizedDocuments = "";
        String numberOfSuccessfulExternalizedDocuments = "";
        String failedExternalizedDocumentsPercent = "";
        String successfulExternalizedDocumentsPercent = "";
        String freeSpace = "";
        String usedSpace = "";

        String numberOfFailedRequests = "";
        String numberOfProcessedRequests = "";
        String numberOfSuccessfulRequests = "";
        String failedRequestsPercentage = "";
        String successfulRequestsPercentage = "";
        String successfulRequestsPerMin = "";

        double cogNumberOfFailedExternalizedDocuments = -5;
        double cogNumberOfSuccessfulExternalizedDocuments = -5;
        double cogFailedExternalizedDocumentsPercent = -5;
        double cogSuccessfulExternalizedDocumentsPercent = -5;
        double cogFreeSpace = -5;
        double cogUsedSpace = -5;

        double cogNumberOfFailedRequests = -5;
        double cogNumberOfProcessedRequests = -5;
        double cogNumberOfSuccessfulRequests = -5;
        double cogFailedRequestsPercentage = -5;
        double cogSuccessfulRequestsPercentage = -5;
        double cogSuccessfulRequestsPerMin = -5;

        double cogNumberOfFailedExternalizedDocumentsPr = -5;
        double cogNumberOfSuccessfulExternalizedDocumentsPr = -5;
        double cogFreeSpacePr = -5;
        double cogUsedSpacePr = -5;
        double cogNumberOfFailedRequestsPr = -5;
        double cogNumberOfProcessedRequestsPr = -5;
        double cogNumberOfSuccessfulRequestsPr = -5;
        double cogSuccessfulRequestsPerMinPr = -5;

        Hashtable mbeanHT = new Hashtable();
        Hashtable headerHT = new Hashtable();
        Hashtable footerHT = new Hashtable();


        // Previous readings are taken by position, in the same order prevList is filled at the end
        // of the success branch.
        if ((prevList != null) && (!prevList.isEmpty())
                && (prevList.size() >= 5)) {
            cogNumberOfFailedExternalizedDocumentsPr = ((Double) prevList.get(0)).doubleValue();
            cogNumberOfSuccessfulExternalizedDocumentsPr = ((Double) prevList.get(1)).doubleValue();
            cogNumberOfFailedRequestsPr = ((Double) prevList.get(2)).doubleValue();
            cogNumberOfProcessedRequestsPr = ((Double) prevList.get(3)).doubleValue();
            cogNumberOfSuccessfulRequestsPr = ((Double) prevList.get(4)).doubleValue();
            cogSuccessfulRequestsPerMinPr = ((Double) prevList.get(5)).doubleValue();
        }

        // On this branch prevList is not replaced, so the next successful pass differences against
        // readings from before the gap.
        if ((isHashtableNull(measureHT)) || (isHashtableNull(statusHT)) )
        {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }
        else
        {
            Hashtable cogStatusData = statusHT;

            Hashtable mbeanData = measureHT;
            Enumeration e = mbeanData.keys();

            if ((e != null) && (e.hasMoreElements())) {
                while ((e != null) && (e.hasMoreElements())) {
                    // Keys are matched case-insensitively and anything unrecognised is skipped; a
                    // missing attribute leaves its string empty for convertToDouble.
                    String attr = "" + e.nextElement();
                    String attrValue = (String) mbeanData.get(attr);
                    // A NaN text value is replaced by -5, the starting value of every number in
                    // this method.
                    if (attrValue.equalsIgnoreCase("NaN"))
                        attrValue = "-5";

                    if (attr.equalsIgnoreCase("NumberOfFailedExternalizedDocuments"))
                        numberOfFailedExternalizedDocuments = attrValue;
                    else if (attr.equalsIgnoreCase("NumberOfSuccessfulExternalizedDocuments"))
                        numberOfSuccessfulExternalizedDocuments = attrValue;
                    else if (attr.equalsIgnoreCase("FailedExternalizedDocumentsPercent"))
                        failedExternalizedDocumentsPercent = attrValue;
                    else if (attr.equalsIgnoreCase("SuccessfulExternalizedDocumentsPercent"))
                        successfulExternalizedDocumentsPercent = attrValue;
                    else if (attr.equalsIgnoreCase("FreeSpace"))
                        freeSpace = attrValue;
                    else if (attr.equalsIgnoreCase("UsedSpace"))
                        usedSpace = attrValue;
                    else if (attr.equalsIgnoreCase("NumberOfFailedRequests"))
                        numberOfFailedRequests = attrValue;
                    else if (attr.equalsIgnoreCase("NumberOfProcessedRequests"))
                        numberOfProcessedRequests = attrValue;
                    else if (attr.equalsIgnoreCase("NumberOfSuccessfulRequests"))
                        numberOfSuccessfulRequests = attrValue;
                    else if (attr.equalsIgnoreCase("SuccessfulRequestsPerMinute"))
                        successfulRequestsPerMin = attrValue;
                }
            }

            // Raw readings; these are remembered in prevList to compute the next deltas
            double cogNumberOfFailedExternalizedDocumentsCur = convertToDouble(numberOfFailedExternalizedDocuments);
            double cogNumberOfSuccessfulExternalizedDocumentsCur = convertToDouble(numberOfSuccessfulExternalizedDocuments);
            double cogNumberOfFailedRequestsCur = convertToDouble(numberOfFailedRequests);
            double cogNumberOfProcessedRequestsCur = convertToDouble(numberOfProcessedRequests);
            double cogNumberOfSuccessfulRequestsCur = convertToDouble(numberOfSuccessfulRequests);
            double cogSuccessfulRequestsPerMinCur = convertToDouble(successfulRequestsPerMin);

            // Status is looked up under the contentManagerService key and not differenced.
            double cogStatus = getStatus("contentManagerService", cogStatusData);

            // Document counts are differenced against the previous raw readings so the percentages
            // below describe only the latest interval.
            cogNumberOfFailedExternalizedDocuments = getDiffValue(cogNumberOfFailedExternalizedDocumentsPr, cogNumberOfFailedExternalizedDocumentsCur, false);
            cogNumberOfSuccessfulExternalizedDocuments = getDiffValue(cogNumberOfSuccessfulExternalizedDocumentsPr, cogNumberOfSuccessfulExternalizedDocumentsCur, false);

            // When neither document delta is positive, both percentages are set to 0, which covers
            // an idle interval where both deltas are 0. Otherwise each is its share of the sum: 2
            // failed and 6 successful give 2/8*100 = 25 and 6/8*100 = 75.
            if((cogNumberOfFailedExternalizedDocuments <= 0) && (cogNumberOfSuccessfulExternalizedDocuments <= 0))
            {
                cogFailedExternalizedDocumentsPercent = 0;
                cogSuccessfulExternalizedDocumentsPercent = 0;
            }
            else
            {
                // The percent attributes read from the table are not used here; these values are
                // recomputed from the interval counts so they agree with them.
                cogFailedExternalizedDocumentsPercent = (cogNumberOfFailedExternalizedDocuments / (cogNumberOfFailedExternalizedDocuments + cogNumberOfSuccessfulExternalizedDocuments))*100;
                cogSuccessfulExternalizedDocumentsPercent = (cogNumberOfSuccessfulExternalizedDocuments / (cogNumberOfFailedExternalizedDocuments + cogNumberOfSuccessfulExternalizedDocuments))*100;
            }

            // Free and used space are reported as read, with no differencing and no entry in
            // prevList.
            cogFreeSpace = convertToDouble(freeSpace);
            cogUsedSpace = convertToDouble(usedSpace);

            cogNumberOfFailedRequests = getDiffValue(cogNumberOfFailedRequestsPr, cogNumberOfFailedRequestsCur, false);
            cogNumberOfProcessedRequests = getDiffValue(cogNumberOfProcessedRequestsPr, cogNumberOfProcessedRequestsCur, false);
            cogNumberOfSuccessfulRequests = getDiffValue(cogNumberOfSuccessfulRequestsPr, cogNumberOfSuccessfulRequestsCur, false);

            // Request percentages use the interval deltas just computed, so these calls must stay
            // after the three getDiffValue lines.
            cogFailedRequestsPercentage = getFailedRequestsPercentage(cogNumberOfFailedRequests, cogNumberOfProcessedRequests, cogNumberOfSuccessfulRequests);
            cogSuccessfulRequestsPercentage = getSuccessfulRequestsPercentage(cogNumberOfFailedRequests, cogNumberOfProcessedRequests, cogNumberOfSuccessfulRequests);

            // The per-minute rate is the only getDiffValue call here whose third argument is true.
            cogSuccessfulRequestsPerMin = getDiffValue(cogSuccessfulRequestsPerMinPr, cogSuccessfulRequestsPerMinCur, true);

            if (deep_debug) {
                printOut(methodName + "Status                                      :" + cogStatus);
                printOut(methodName + "FailedExternalizedDocuments                 :" + cogNumberOfFailedExternalizedDocuments);
                printOut(methodName + "SuccessfulExternalizedDocuments             :" + cogNumberOfSuccessfulExternalizedDocuments);
                printOut(methodName + "FailedExternalizedDocumentPercentage        :" + cogFailedExternalizedDocumentsPercent);
                printOut(methodName + "SuccessfullyExternalizedDocumentsPercentage :" + cogSuccessfulExternalizedDocumentsPercent);
                printOut(methodName + "FreeSpace                                   :" + cogFreeSpace);
                printOut(methodName + "UsedSpace                                   :" + cogUsedSpace);
                printOut(methodName + "FailedRequests                              :" + cogNumberOfFailedRequests);
                printOut(methodName + "ProcessedRequests                           :" + cogNumberOfProcessedRequests);
                printOut(methodName + "SuccessfulRequests                          :" + cogNumberOfSuccessfulRequests);
                printOut(methodName + "FailedRequestsPerc                          :" + cogFailedRequestsPercentage);
                printOut(methodName + "SuccessfulRequestsPerc                      :" + cogSuccessfulRequestsPercentage);
                printOut(methodName + "SuccessfulRequestsPerMin                    :" + cogSuccessfulRequestsPerMin);
            }

            // Each value is identified only by its position in this list, with status last at
            // index 12; moving an add shifts every later slot.
            measureList.add(new Double(cogNumberOfFailedExternalizedDocuments));
            measureList.add(new Double(cogNumberOfSuccessfulExternalizedDocuments));
            measureList.add(new Double(cogFailedExternalizedDocumentsPercent));
            measureList.add(new Double(cogSuccessfulExternalizedDocumentsPercent));
            measureList.add(new Double(cogFreeSpace));
            measureList.add(new Double(cogUsedSpace));

            measureList.add(new Double(cogNumberOfFailedRequests));
            measureList.add(new Double(cogNumberOfProcessedRequests));
            measureList.add(new Double(cogNumberOfSuccessfulRequests));

            measureList.add(new Double(cogFailedRequestsPercentage));
            measureList.add(new Double(cogSuccessfulRequestsPercentage));

            measureList.add(new Double(cogSuccessfulRequestsPerMin));
            measureList.add(new Double(cogStatus));

            // A fresh list receives only the six raw counters, in the order read back at the top
            // of this method, so the next pass can difference against them.
            prevList = new ArrayList();

            prevList.add(0, new Double(cogNumberOfFailedExternalizedDocumentsCur));
            prevList.add(1, new Double(cogNumberOfSuccessfulExternalizedDocumentsCur));

            prevList.add(2, new Double(cogNumberOfFailedRequestsCur));
            prevList.add(3, new Double(cogNumberOfProcessedRequestsCur));
            prevList.add(4, new Double(cogNumberOfSuccessfulRequestsCur));

            prevList.add(5, new Double(cogSuccessfulRequestsPerMinCur));
        }

        printOut(methodName + "Collected Mbean data :" + measureList);
        // No footer data needed

        return measureList;
    }

    /**
     * Runs one collection with printOut true, so values are logged but not published; the empty
     * Hashtable argument is not read.
     */
    public static void main(String[] args)
    {
        //For debug Printing set 2nd Parameter as TRUE, to populate to Dashboards write false
        CogConMngrTest invoke = new CogConMngrTest(args);

        invoke.debugComputeMeasures(new Hashtable(), true);
    }
}

/*
 * Turns the exceptions cached for one monitored component into per-descriptor measure rows plus a
 * "Summary" row, and keeps the detailed rows behind each descriptor for later lookup.
 * computeMeasures reads the component's exception objects and picks a descriptor for each
 * exception: the top class, or the deepest cause when root-cause tracking is on.
 * prepareDescriptorDetails counts it and prepareDDData builds its detail row, with getMessage
 * cleaning each message. The counts feed addNewMeasure, and the rows go into ddSourceTable, which
 * getDDDetails reads, so it only returns data from the most recent computeMeasures call.
 */
package unnamed;

import com.eg.apm.APMComponent;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMExceptionObject;
import com.eg.apm.JavaBTMLogger;
import com.eg.apm.Status;
import com.eg.apm.util.UrlParamMaskHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Each measure row sent holds five values in this order: count, count per minute, average,
 * percentage and unique count; the placeholder minusFive fills the columns that do not apply.
 */
public class JavaExceptionsTest extends APMBase {
    /**
     * Maps each descriptor key (the same keys as the count map) to a list of detail rows, one row
     * per exception counted under that key.
     */
    protected Hashtable ddSourceTable;

    /**
     * Once this many distinct descriptors have been counted in one cycle, every later exception is
     * counted under "Others".
     */
    private static final int MAX_GROUPED_URL_SIZE = 50;

    private static final Double ZERO_VALUE = 0.0;

    /**
     * Set once in the constructor from a parameter; it changes both how the descriptor is chosen
     * and which message prepareDDData reports.
     */
    protected boolean isRootCauseExceptionTracking = false;
    private static final String SUMMARY = "Summary";
    // Constructor

    public JavaExceptionsTest(String[] args) {
        super(args);
        loggerDispStr = "[" + reportingName + ":" + portNo + "] [" +
                "JavaExceptionsTest" + "]";
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;

        // Only the exact text "true", in any letter case, turns tracking on; a missing or any
        // other value leaves it off.
        String isExceptionDepthTracking = getValueForParam("Enable_RootCause_Exception_Tracking");

        if (isExceptionDepthTracking != null && isExceptionDepthTracking.equalsIgnoreCase("true")) {
            isRootCauseExceptionTracking = true;
            // The component GUID is registered with the current flag in both branches, so
            // components with tracking off are recorded as false rather than left out.
            setCauseExceptionTracingTable(apmComponentGUID, isRootCauseExceptionTracking);
            JavaBTMLogger.btmLogger.debug("{} root cause exception tracking is enable : {} \t {} ", loggerDispStr, isRootCauseExceptionTracking, apmComponentGUID);
        } else {
            setCauseExceptionTracingTable(apmComponentGUID, isRootCauseExceptionTracking);
            JavaBTMLogger.btmLogger.debug("{} root cause exception tracking is disable : {} \t {} ", loggerDispStr, isRootCauseExceptionTracking, apmComponentGUID);
        }
    }

    /*
            MeasureList Details:
            1.Count
            2.Count/Min
            3.Average (-5)
            4.Percentage ( -5)
            5.UniqueURL(For Summary MeasureList only)
    */

    @Override
    public void computeMeasures(Hashtable paramList) {
        getJvmGuid();

        APMComponent component = APMComponentIDRepository.getRepository().getAPMComponent(apmComponentGUID);

        //No need to report anything if the component is null. This condition occurs
        //if no component with input guid has been cached yet.
        if (component == null) {
            return;
        }

        ArrayList<APMExceptionObject> exceptionSourceList = component.getAPMExceptions();
        // Heartbeat status matters only when there are no exceptions: it decides between sending a
        // default summary and sending nothing.
        boolean heartBeating = component.getHeartbeatStatus() == Status.HEART_BEATING;

        // A live component with no exception list still reports a Summary row of zeros, so the
        // summary does not vanish between bursts of exceptions.
        if (exceptionSourceList == null && heartBeating) {
            ArrayList summaryResultList = createDefaultValueList();
            JavaBTMLogger.btmLogger.debug("{} = {}  Sent addNewMeasure: {} = {}", loggerDispStr, entity, SUMMARY, summaryResultList);
            addNewMeasure(SUMMARY, summaryResultList);
            return;
        } else if (exceptionSourceList == null) {
            return;
        }

        // Rebuilt on every cycle after the component is found, so detail rows never carry over
        // from an earlier period; an early return above leaves the previous table in place.
        ddSourceTable = new Hashtable();

        //convert order of milisecond to order of minute
        long testFrequency = (measurePeriod / 1000) / 60;

        double totalExceptionCount = 0.0;
        double callCountPerMin;
        double avgPerMin;
        double percentage;

        String descriptor;
        double totalExceCall;
        double uniqueException;

        HashMap<String, Double> callCountDetailsMap = new HashMap<String, Double>();
        JavaBTMLogger.btmLogger.debug("{}  {} received exception details list ", loggerDispStr, entity);
        // Each exception object carries its request GUID, pattern and type, plus a list of String
        // arrays laid out as class name, message, cause class name, cause message and so on.
        for (int index = 0; index < exceptionSourceList.size(); index++) {
            APMExceptionObject javaAPMExceptionObj = exceptionSourceList.get(index);
            String requestGUID = javaAPMExceptionObj.getReqGUID();
            String pattern = javaAPMExceptionObj.getPatternString();
            String requestType = javaAPMExceptionObj.getReqType();

            ArrayList exceptionList = javaAPMExceptionObj.getExceptionList();

            for (int innerIndex = 0; innerIndex < exceptionList.size(); innerIndex++) {
                totalExceptionCount++;

                descriptor = null;

                String[] exceptionDetailsArray = (String[]) exceptionList.get(innerIndex);
                // With tracking on, the descriptor is the last non-null class name in the chain;
                // if that slot is null it falls back to the top class at index 0.
                if (isRootCauseExceptionTracking) {
                    int descriptorIndex = getDiscriptorIndex(exceptionDetailsArray);
                    descriptor = exceptionDetailsArray[descriptorIndex];
                    descriptor = (descriptor == null) ? exceptionDetailsArray[0] : descriptor;
                } else {
                    descriptor = exceptionDetailsArray[0];
                }
                try {

                    // The check runs before each exception, so once the map holds 50 keys even
                    // descriptors already in it are counted under "Others", and "Others" itself
                    // becomes a 51st key.
                    if (callCountDetailsMap.size() >= MAX_GROUPED_URL_SIZE) {
                        prepareDescriptorDetails("Others", callCountDetailsMap, requestType, requestGUID, exceptionDetailsArray, pattern);
                    } else {
                        prepareDescriptorDetails(descriptor, callCountDetailsMap, requestType, requestGUID, exceptionDetailsArray, pattern);
                    }
                } catch (Exception e) {
                    // A failure for one exception is logged and skipped; totalExceptionCount was
                    // already incremented, so it still counts in the summary total and the
                    // percentages.
                    JavaBTMLogger.btmLogger.error("{} exception occur while preparing descriptor & DD data for Exception Test :{} ", loggerDispStr, e);
                }
            }
        }

        // One measure row is sent per descriptor key, including "Others" when the cap was reached.
        if (callCountDetailsMap != null && callCountDetailsMap.size() > 0) {
            ArrayList resultList = null;

            Iterator descriptorIterator = callCountDetailsMap.entrySet().iterator();

            while (descriptorIterator.hasNext()) {
                resultList = new ArrayList();

                Map.Entry e = (Map.Entry) descriptorIterator.next();
                descriptor = (String) e.getKey();

                totalExceCall = (Double) e.getValue();
                // testFrequency is measurePeriod in whole minutes using integer division; for
                // example, 300000 ms gives 5, so 12 exceptions give 2.4 per minute.
                callCountPerMin = totalExceCall / testFrequency;
                avgPerMin = minusFive;
                // This is the descriptor's share of all exceptions in the cycle; for example, 3
                // out of 12 gives 25.0.
                percentage = (totalExceCall / totalExceptionCount) * 100;
                // The unique-count column only has meaning on the Summary row, so per-descriptor
                // rows get the placeholder.
                uniqueException = minusFive;

                resultList.add(totalExceCall);
                resultList.add(callCountPerMin);
                resultList.add(avgPerMin);
                resultList.add(percentage);
                resultList.add(uniqueException);
                JavaBTMLogger.btmLogger.debug("{} == {}   Sent addNewMeasure: {} ", loggerDispStr, entity, descriptor);
                addNewMeasure(descriptor, resultList);
            }
        }

        //preparing summary results
        ArrayList summaryResultList = new ArrayList();
        // A non-null but empty exception list leaves the total at zero, so no Summary row is sent
        // for that cycle.
        if (totalExceptionCount > 0) {
            callCountPerMin = totalExceptionCount / testFrequency;
            avgPerMin = minusFive;
            percentage = minusFive;
            // This counts distinct map keys, so when the cap is hit the grouped "Others" key
            // counts as one.
            uniqueException = callCountDetailsMap.size();

            summaryResultList.add(totalExceptionCount);
            summaryResultList.add(callCountPerMin);
            summaryResultList.add(avgPerMin);
            summaryResultList.add(percentage);
            summaryResultList.add(uniqueException);
            JavaBTMLogger.btmLogger.debug("{} == {}   Sent addNewMeasure: SUMMARY {} ", loggerDispStr, entity, summaryResultList);
            addNewMeasure(SUMMARY, summaryResultList);
        }
    }

    /**
     * Walks the class-name slots at even indexes from 2 and returns the index of the last one
     * before the first null. For example, with [A, m, B, m, null, …] index 4 is null, so it
     * returns 2 and B is picked; if index 2 is already null it returns 0.
     */
    private int getDiscriptorIndex(String[] exceptionArray) {
        int descriptorIndex = 0;
        for (int i = 2; i < exceptionArray.length; i += 2) {
            if (exceptionArray[i] == null) {
                return i - 2;
            }
            descriptorIndex = i;
        }
        return descriptorIndex;
    }

    /**
     * Keeps the count map and ddSourceTable in step: each call adds 1 to the descriptor's count
     * and appends one detail row under the same key, creating both entries on first sight.
     */
    private void prepareDescriptorDetails(String descriptor, HashMap<String, Double> callCountDetailsMap, String reqType,
                                          String eGGUID, String[] exceptionDetailsArray, String pattern) {
        double count;
        if (callCountDetailsMap.containsKey(descriptor)) {
            count = callCountDetailsMap.get(descriptor);
            count = count + 1;
            callCountDetailsMap.put(descriptor, count);
            // The detail list already exists here, because it was created together with the first
            // count for this key.
            ArrayList finalList = (ArrayList) ddSourceTable.get(descriptor);
            ArrayList innerList = prepareDDData(reqType, eGGUID, exceptionDetailsArray, pattern, descriptor);

            finalList.add(innerList);
            ddSourceTable.put(descriptor, finalList);
        } else {
            count = 1;
            callCountDetailsMap.put(descriptor, count);
            ArrayList innerList = prepareDDData(reqType, eGGUID, exceptionDetailsArray, pattern, descriptor);
            ArrayList finalList = new ArrayList();

            finalList.add(innerList);
            ddSourceTable.put(descriptor, finalList);
        }
    }

    /**
     * Builds one detail row: the GUID part, the node order, the request type and the pattern, then
     * the message for the descriptor, then six class/message pairs, with "-" for each missing
     * value.
     */
    private ArrayList prepareDDData(String requestType, String eGGUID, String[] exceptionDetailsArray, String pattern, String descriptor) {
        ArrayList<String> resultList = new ArrayList();
        // The incoming GUID carries the node order after the "#~#" separator; the text before it
        // and the text after it become two separate columns.
        String eGGuid = eGGUID.substring(0, eGGUID.indexOf("#~#"));
        String nodeOrder = eGGUID.substring(eGGUID.indexOf("#~#") + 3);

        resultList.add(eGGuid);
        resultList.add(nodeOrder);
        resultList.add(requestType);


        resultList.add(pattern);


        try {
            // A four-entry array holds only a class and its cause. The chosen message comes from
            // the cause when tracking picked the cause class, otherwise from the top class, and
            // then 12 "-" values pad the row to the same width as the six-pair case.
            if (exceptionDetailsArray.length == 4) {
                //This is a flat stack case. Find the match with descriptor and add its message and blank others
                String exceptionMesssage = null;
                if (isRootCauseExceptionTracking && descriptor.equals(exceptionDetailsArray[2])) {
                    exceptionMesssage = exceptionDetailsArray[3];
                } else {
                    exceptionMesssage = exceptionDetailsArray[1];
                }
                resultList.add(getMessage(exceptionMesssage == null ? "-" : exceptionMesssage));
                for (int i = 0; i < 6; i++) {
                    resultList.add("-");
                    resultList.add("-");
                }
            } else {
                String exceptionFQCN;
                String exceptionMesssage;

                // Finds the pair whose class name equals the descriptor and adds only that pair's
                // message, stopping at the first match.
                for (int index = 0; index < 6; index++) {
                    int descriptorIndex = index * 2;
                    exceptionFQCN = exceptionDetailsArray[descriptorIndex];
                    exceptionMesssage = exceptionDetailsArray[descriptorIndex + 1];
                    if (descriptor.equals(exceptionFQCN)) {
                        exceptionMesssage = (exceptionMesssage == null) ? "-" : exceptionMesssage;
                        resultList.add(getMessage(exceptionMesssage));
                        break;
                    }
                }

                // Copies all six pairs in order, so the array must have at least 12 entries here;
                // a shorter one throws and is caught below, which leaves a partial row.
                for (int index = 0; index < 6; index++) {
                    int descriptorIndex = index * 2;
                    exceptionFQCN = exceptionDetailsArray[descriptorIndex];
                    exceptionMesssage = exceptionDetailsArray[descriptorIndex + 1];
                    exceptionFQCN = (exceptionFQCN == null) ? "-" : exceptionFQCN;
                    exceptionMesssage = (exceptionMesssage == null) ? "-" : exceptionMesssage;
                    resultList.add(exceptionFQCN);
                    resultList.add(getMessage(exceptionMesssage));
                }

            }
        } catch (Exception e) {
            // The partly built row is still returned and stored, so a failure here loses columns
            // but not the count.
            JavaBTMLogger.btmLogger.error("{} {}  exception occur while preparing java exception dd details :  {} ", loggerDispStr, entity, e);
        }
        JavaBTMLogger.btmLogger.debug("{} {}  java exception dd details list for pattern {} prepared ", loggerDispStr, entity, pattern);
        return resultList;
    }

    /**
     * Cleans a message for one column: line breaks become two spaces, a trailing "Stacktrace:" is
     * cut, URL parameters are masked if that flag is set, and the result is capped at 2048
     * characters.
     */
    private String getMessage(String causeException) {
        String maskedExceptionMessage = null;
        if (causeException.contains("\n") || causeException.contains("\r")) {
            causeException = causeException.replaceAll("(\\r\\n|\\n|\\r)", "  ");
            // The trailing "Stacktrace:" check only runs for messages that had line breaks.
            if (causeException.endsWith("Stacktrace:")) {
                causeException = causeException.substring(0, causeException.lastIndexOf("Stacktrace:"));
            }
        }
        // If masking is off, or the helper returns null, the unmasked text is kept.
        if (exceptionParamsMaskFlag) {
            maskedExceptionMessage = UrlParamMaskHelper.maskURLParams(causeException);
        }
        causeException = (maskedExceptionMessage == null) ? causeException : maskedExceptionMessage;
        // Truncate long messages
        if (causeException.length() >= 2048) {
            // For example, a 3000-character message keeps its first 2045 characters plus "...",
            // for 2048 in total; a message of exactly 2048 characters is also cut to this form.
            return causeException.substring(0, 2045) + "...";
        } else {
            return causeException;
        }
    }

    /**
     * The column order matches a real summary row: zero count, zero per-minute rate, placeholders
     * for average and percentage, and zero unique exceptions.
     */
    private ArrayList createDefaultValueList() {
        ArrayList defaultList = new ArrayList();
        defaultList.add(ZERO_VALUE);
        defaultList.add(ZERO_VALUE);
        defaultList.add(minusFive);
        defaultList.add(minusFive);
        defaultList.add(ZERO_VALUE);
        return defaultList;
    }

    /**
     * Looks up the detail rows for one descriptor key from the latest cycle; it returns null when
     * the table has not been built, is empty or lacks that key.
     */
    public ArrayList getDDDetails(String patDesc) {
        ArrayList result = null;
        if (ddSourceTable != null && ddSourceTable.size() > 0) {
            result = (ArrayList) ddSourceTable.get(patDesc);
        }
        JavaBTMLogger.btmLogger.debug("{} Method getDDDetails returns : ", loggerDispStr);
        return result;
    }

}

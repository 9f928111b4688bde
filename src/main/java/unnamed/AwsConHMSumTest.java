/*
 * Builds one row of twenty-four numeric measures from a history metric summary and reports it.
 * debugComputeMeasures first calls setData, then fetches the metric table with
 * getHistoryMetricData, turns it into an ordered list through getHistoryMetricDetails, and passes
 * that list to addNewMeasure unless it runs locally. When no table is available it reports
 * twenty-four values of 0.0 instead. main decrypts a password argument in place and then runs the
 * same path in local mode, where results are only printed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class AwsConHMSumTest extends AwsConBase {

    /**
     * All argument handling is left to the base class constructor; the array is passed through
     * unchanged.
     */
    public AwsConHMSumTest(String[] args) {
        super(args);
    }

    /**
     * Used for a real run: isLocal is false, so the measures built below are handed to
     * addNewMeasure.
     */
    @Override
    public void computeMeasures(Hashtable environment) {
        debugComputeMeasures(environment, false);
    }

    /**
     * Setting isLocal to true skips every addNewMeasure call, so the run only logs what it would
     * report; the environment table is not read here.
     */
    public void debugComputeMeasures(Hashtable environment, boolean isLocal) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        int count = 0;
        ArrayList measures = new ArrayList();
        Hashtable measureHistoryHT = new Hashtable();
        Hashtable historyMetricDataHT = new Hashtable();
        // A failure in setData is logged and swallowed, so the metric fetch below still runs even
        // if setup did not complete.
        try {
            setData();
            printOut(methodName + " Completed SetData()");
        } catch (Exception ex) {
            ex.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", ex);
        }

        // The fetched table replaces the empty one created above, so the check below tests the
        // real result.
        historyMetricDataHT = getHistoryMetricData();
        printOut(methodName + "historyMetricDataHT :" + historyMetricDataHT);

        // The two empty cases differ: a missing metric table leads to the default row being
        // reported, but a table from which getHistoryMetricDetails yields no list is only logged
        // and nothing is reported.
        if (!isHashtableNull(historyMetricDataHT)) {
            measures = getHistoryMetricDetails(historyMetricDataHT);
            if (!isArrayListNull(measures)) {
                if (!isLocal)
                    addNewMeasure(measures);
                printOut(methodName + "MeasureArrayList :" + measures);
            } else
                printOut(methodName + " Measures from the get History Metric Details is null ");
        } else {
            printOut(methodName + " Measures for the AWS connection history metric summary test is null or not available,Assigning default value ");
            // Twenty-four matches the number of values getHistoryMetricDetails appends, so the
            // default row has the same width as a real one, for example a list of 24 entries that
            // are all 0.0.
            measures = setDefaultValue(24, 0.0);
            if (!isLocal)
                addNewMeasure(measures);
            printOut(methodName + "Default MeasureArrayList :" + measures);
        }
    }


    /**
     * Reads twenty-four metric keys from the table, passing "0" as the fallback for each, converts
     * every string with convertToDouble and appends the results in a fixed order that callers rely
     * on by position. Returns null when the table fails the isHashtableNull check.
     */
    public ArrayList getHistoryMetricDetails(Hashtable historyMetricData) {
        String methodName = methodNameTemplate("getHistoryMetricDetails");

        // Raw strings and their converted values are kept as parallel sets of locals, so adding or
        // removing a metric means changing the read, conversion and append blocks together.
        String abandonTime = "";
        String afterContactWorkTime = "";
        String apiContactsHandled = "";
        String callbackContactsHandled = "";
        String contactsAbandoned = "";
        String contactsAgentHungUpFirst = "";
        String contactsConsulted = "";
        String contactsHandled = "";
        String contactsHandledIncoming = "";
        String contactsHandledOutbound = "";
        String contactsHoldAbandons = "";
        String contactsMissed = "";
        String contactsQueued = "";
        String contactsTransferredIn = "";
        String contactsTransferredInFromQueue = "";
        String contactsTransferredOut = "";
        String contactsTransferredOutFromQueue = "";
        String handleTime = "";
        String holdTime = "";
        String interactionAndHoldTime = "";
        String interactionTime = "";
        String occupancy = "";
        String queueAnswerTime = "";
        String queuedTime = "";

        double abandonTimeB = 0;
        double afterContactWorkTimeB = 0;
        double apiContactsHandledB = 0;
        double callbackContactsHandledB = 0;
        double contactsAbandonedB = 0;
        double contactsAgentHungUpFirstB = 0;
        double contactsConsultedB = 0;
        double contactsHandledB = 0;
        double contactsHandledIncomingB = 0;
        double contactsHandledOutboundB = 0;
        double contactsHoldAbandonsB = 0;
        double contactsMissedB = 0;
        double contactsQueuedB = 0;
        double contactsTransferredInB = 0;
        double contactsTransferredInFromQueueB = 0;
        double contactsTransferredOutB = 0;
        double contactsTransferredOutFromQueueB = 0;
        double handleTimeB = 0;
        double holdTimeB = 0;
        double interactionAndHoldTimeB = 0;
        double interactionTimeB = 0;
        double occupancyB = 0;
        double queueAnswerTimeB = 0;
        double queuedTimeB = 0;

        ArrayList historyMetricMeasuresAL = new ArrayList();
        if (!isHashtableNull(historyMetricData)) {
            // The "0" fallback gives an absent key a string to convert, so every metric still
            // contributes one value.
            abandonTime = getdataFromHashtable(historyMetricData, "ABANDON_TIME", "0");
            afterContactWorkTime = getdataFromHashtable(historyMetricData, "AFTER_CONTACT_WORK_TIME", "0");
            apiContactsHandled = getdataFromHashtable(historyMetricData, "API_CONTACTS_HANDLED", "0");
            callbackContactsHandled = getdataFromHashtable(historyMetricData, "CALLBACK_CONTACTS_HANDLED", "0");
            contactsAbandoned = getdataFromHashtable(historyMetricData, "CONTACTS_ABANDONED", "0");
            contactsAgentHungUpFirst = getdataFromHashtable(historyMetricData, "CONTACTS_AGENT_HUNG_UP_FIRST", "0");
            contactsConsulted = getdataFromHashtable(historyMetricData, "CONTACTS_CONSULTED", "0");
            contactsHandled = getdataFromHashtable(historyMetricData, "CONTACTS_HANDLED", "0");
            contactsHandledIncoming = getdataFromHashtable(historyMetricData, "CONTACTS_HANDLED_INCOMING", "0");
            contactsHandledOutbound = getdataFromHashtable(historyMetricData, "CONTACTS_HANDLED_OUTBOUND", "0");
            contactsHoldAbandons = getdataFromHashtable(historyMetricData, "CONTACTS_HOLD_ABANDONS", "0");
            contactsMissed = getdataFromHashtable(historyMetricData, "CONTACTS_MISSED", "0");
            contactsQueued = getdataFromHashtable(historyMetricData, "CONTACTS_QUEUED", "0");
            contactsTransferredIn = getdataFromHashtable(historyMetricData, "CONTACTS_TRANSFERRED_IN", "0");
            contactsTransferredInFromQueue = getdataFromHashtable(historyMetricData, "CONTACTS_TRANSFERRED_IN_FROM_QUEUE", "0");
            contactsTransferredOut = getdataFromHashtable(historyMetricData, "CONTACTS_TRANSFERRED_OUT", "0");
            contactsTransferredOutFromQueue = getdataFromHashtable(historyMetricData, "CONTACTS_TRANSFERRED_OUT_FROM_QUEUE", "0");
            handleTime = getdataFromHashtable(historyMetricData, "HANDLE_TIME", "0");
            holdTime = getdataFromHashtable(historyMetricData, "HOLD_TIME", "0");
            interactionAndHoldTime = getdataFromHashtable(historyMetricData, "INTERACTION_AND_HOLD_TIME", "0");
            interactionTime = getdataFromHashtable(historyMetricData, "INTERACTION_TIME", "0");
            occupancy = getdataFromHashtable(historyMetricData, "OCCUPANCY", "0");
            queueAnswerTime = getdataFromHashtable(historyMetricData, "QUEUE_ANSWER_TIME", "0");
            queuedTime = getdataFromHashtable(historyMetricData, "QUEUED_TIME", "0");

            // Each string is converted separately; the resulting doubles are what get reported,
            // not the raw strings.
            abandonTimeB = convertToDouble(abandonTime);
            afterContactWorkTimeB = convertToDouble(afterContactWorkTime);
            apiContactsHandledB = convertToDouble(apiContactsHandled);
            callbackContactsHandledB = convertToDouble(callbackContactsHandled);
            contactsAbandonedB = convertToDouble(contactsAbandoned);
            contactsAgentHungUpFirstB = convertToDouble(contactsAgentHungUpFirst);
            contactsConsultedB = convertToDouble(contactsConsulted);
            contactsHandledB = convertToDouble(contactsHandled);
            contactsHandledIncomingB = convertToDouble(contactsHandledIncoming);
            contactsHandledOutboundB = convertToDouble(contactsHandledOutbound);
            contactsHoldAbandonsB = convertToDouble(contactsHoldAbandons);
            contactsMissedB = convertToDouble(contactsMissed);
            contactsQueuedB = convertToDouble(contactsQueued);
            contactsTransferredInB = convertToDouble(contactsTransferredIn);
            contactsTransferredInFromQueueB = convertToDouble(contactsTransferredInFromQueue);
            contactsTransferredOutB = convertToDouble(contactsTransferredOut);
            contactsTransferredOutFromQueueB = convertToDouble(contactsTransferredOutFromQueue);
            handleTimeB = convertToDouble(handleTime);
            holdTimeB = convertToDouble(holdTime);
            interactionAndHoldTimeB = convertToDouble(interactionAndHoldTime);
            interactionTimeB = convertToDouble(interactionTime);
            occupancyB = convertToDouble(occupancy);
            queueAnswerTimeB = convertToDouble(queueAnswerTime);
            queuedTimeB = convertToDouble(queuedTime);

            // Append order defines each measure's slot: index 0 is ABANDON_TIME, index 7 is
            // CONTACTS_HANDLED and index 23 is QUEUED_TIME, so reordering these lines changes
            // which value each reported position holds.
            historyMetricMeasuresAL.add(new Double(abandonTimeB));
            historyMetricMeasuresAL.add(new Double(afterContactWorkTimeB));
            historyMetricMeasuresAL.add(new Double(apiContactsHandledB));
            historyMetricMeasuresAL.add(new Double(callbackContactsHandledB));
            historyMetricMeasuresAL.add(new Double(contactsAbandonedB));
            historyMetricMeasuresAL.add(new Double(contactsAgentHungUpFirstB));
            historyMetricMeasuresAL.add(new Double(contactsConsultedB));
            historyMetricMeasuresAL.add(new Double(contactsHandledB));
            historyMetricMeasuresAL.add(new Double(contactsHandledIncomingB));
            historyMetricMeasuresAL.add(new Double(contactsHandledOutboundB));
            historyMetricMeasuresAL.add(new Double(contactsHoldAbandonsB));
            historyMetricMeasuresAL.add(new Double(contactsMissedB));
            historyMetricMeasuresAL.add(new Double(contactsQueuedB));
            historyMetricMeasuresAL.add(new Double(contactsTransferredInB));
            historyMetricMeasuresAL.add(new Double(contactsTransferredInFromQueueB));
            historyMetricMeasuresAL.add(new Double(contactsTransferredOutB));
            historyMetricMeasuresAL.add(new Double(contactsTransferredOutFromQueueB));
            historyMetricMeasuresAL.add(new Double(handleTimeB));
            historyMetricMeasuresAL.add(new Double(holdTimeB));
            historyMetricMeasuresAL.add(new Double(interactionAndHoldTimeB));
            historyMetricMeasuresAL.add(new Double(interactionTimeB));
            historyMetricMeasuresAL.add(new Double(occupancyB));
            historyMetricMeasuresAL.add(new Double(queueAnswerTimeB));
            historyMetricMeasuresAL.add(new Double(queuedTimeB));

            printOut(methodName + "measureAL :" + historyMetricMeasuresAL);
            return historyMetricMeasuresAL;
        } else {
            printOut(methodName + " Measures for the Aws Connection History Metric voice test is null or not available");
            // This null is what the caller's isArrayListNull check handles by logging instead of
            // reporting.
            return null;
        }
    }

    /**
     * Command-line run for checking output: it rewrites the password argument, then runs the test
     * with isLocal set to true.
     */
    public static void main(String args[]) {
        for (int x=0; x<args.length; x++) {
            if (args[x].equalsIgnoreCase("-password")) {
                // Only the first -password flag is handled; the loop breaks after replacing the
                // value that follows it, so the constructor receives the decrypted form.
                String password = EgCrypt.decrypt(args[x + 1]);
                // The decrypted text is cut at the first "~EG~" marker and kept whole when there
                // is none; for example "abc~EG~xyz" becomes "abc".
                int tempV = password.indexOf("~EG~");
                if (tempV != -1) {
                    password = password.substring(0, password.indexOf("~EG~"));
                }
                args[x + 1] = password;
                break;
            }
        }

        AwsConHMSumTest awsConHMSumTest = new AwsConHMSumTest(args);
        // An empty table is enough because debugComputeMeasures does not read the environment
        // argument.
        awsConHMSumTest.debugComputeMeasures(new Hashtable(), true);
    }
}

/*
 * Reports twenty-four numeric measures per queue from history metric data grouped by task.
 * debugComputeMeasures calls setData, then fetches grouped metric data and queue data;
 * getHistoryMetricDetails walks the entries under the TASK key, builds one ordered list per entry
 * and files it under a name that getQueueNameForInfo returns for the task id and the queue data.
 * Each list is then passed with its key to addNewMeasure unless the run is local. If either
 * fetched table is unavailable, a single keyless row of twenty-four -5.0 values is reported. main
 * decrypts a password argument and runs the same path locally.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AwsConHMTasTest extends AwsConBase {

    /**
     * The argument array goes to the base class constructor unchanged.
     */
    public AwsConHMTasTest(String[] args) {
        super(args);
    }

    /**
     * Used for a real run: isLocal is false, so each per-queue row is handed to addNewMeasure.
     */
    @Override
    public void computeMeasures(Hashtable environment) {
        debugComputeMeasures(environment, false);
    }

    /**
     * Setting isLocal to true skips every addNewMeasure call so results are only logged; the
     * environment table is not read here.
     */
    public void debugComputeMeasures(Hashtable environment, boolean isLocal) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        int count = 0;
        ArrayList measures = new ArrayList();
        Hashtable measureHistoryHT = new Hashtable();
        Hashtable historyMetricDataHT = new Hashtable();
        Hashtable queueDataHT = new Hashtable();
        // A failure in setData is logged and swallowed, so both fetches below still run even if
        // setup did not complete.
        try {
            setData();
        } catch (Exception ex) {
            ex.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", ex);
        }

        //For Retrieving history metric data
        historyMetricDataHT = getHistoryMetricWithGropingData();
        queueDataHT = getQueueData();//For getting queueinfo
        // Both tables are needed because the queue data supplies the key for each task's row; if
        // either fails the check, no grouped rows are built and the default branch runs instead.
        if (!isHashtableNull(historyMetricDataHT) && !isHashtableNull(queueDataHT)) {
            // The result maps a queue name to its list of twenty-four measures.
            measureHistoryHT = getHistoryMetricDetails(historyMetricDataHT, queueDataHT);
            // When the detail table fails this check the case is only logged and no default row is
            // reported.
            if (!isHashtableNull(measureHistoryHT)) {
                // Hashtable key order is unspecified, so rows may be reported in any order, but
                // each key is reported exactly once.
                Enumeration qKeys = measureHistoryHT.keys();
                String qIdTemp = "";
                if (qKeys != null && qKeys.hasMoreElements()) {
                    while (qKeys != null && qKeys.hasMoreElements()) {
                        qIdTemp = (String) qKeys.nextElement();
                        // The values stored by getHistoryMetricDetails are always ArrayLists, so
                        // this cast holds for every key.
                        measures = (ArrayList) measureHistoryHT.get(qIdTemp);
                        if (!isLocal)
                            addNewMeasure(qIdTemp, measures);
                        printOut(methodName + " info :" + qIdTemp + " : MeasureArrayList :" + measures);
                    }
                }
            } else
                printOut(methodName + " Measures from the getHistoryMetricData is null ");

        } else {
            printOut(methodName + " Measures for the AWS connection history metric task test is null or not available,Assigning default value ");
            // The -5.0 fill value covers all twenty-four positions and goes through the keyless
            // addNewMeasure, so it stands for the whole test rather than any one queue; the list
            // holds 24 entries of -5.0.
            measures = setDefaultValue(24, -5.0);
            if (!isLocal)
                addNewMeasure(measures);
            printOut(methodName + "Default MeasureArrayList :" + measures);
        }
    }


    /**
     * Expects historyMetricData to hold, under the key "TASK", a table mapping each task id to its
     * own metric table, and returns one twenty-four-value list per task keyed by queue name.
     * Returns null only when historyMetricData fails the isHashtableNull check; when the TASK
     * entry fails it, the returned table has no rows.
     */
    public Hashtable getHistoryMetricDetails(Hashtable historyMetricData, Hashtable queueData) {
        String methodName = methodNameTemplate("getHistoryMetricDetails");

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

        // Replaced with a new list for each task inside the loop; this first instance is never
        // filled.
        ArrayList historyMetricMeasuresAL = new ArrayList();
        Hashtable historyMetricMeasuresHT = new Hashtable();
        Hashtable queueDataFinalHT = new Hashtable();
        // queueData is used only if it passes the check; otherwise an empty table is handed to
        // getQueueNameForInfo.
        if (!isHashtableNull(queueData))
            queueDataFinalHT = queueData;
        if (!isHashtableNull(historyMetricData)) {
            // The value under "TASK" must itself be a Hashtable, or this cast throws a
            // ClassCastException.
            Hashtable taskHT = (Hashtable) historyMetricData.get("TASK");
            if (!isHashtableNull(taskHT)) {
                Enumeration taskKeys = taskHT.keys();
                String taskIdTemp = "";
                while (taskKeys != null && taskKeys.hasMoreElements()) {
                    // A fresh list per task is required: reusing one list would make every key
                    // share it, so every row would show the last task's values and grow past
                    // twenty-four entries.
                    historyMetricMeasuresAL = new ArrayList();
                    taskIdTemp = (String) taskKeys.nextElement();
                    // Each task's own table is read with the same "0" fallback as an absent key,
                    // so every metric still yields one value.
                    Hashtable taskDataTemp = (Hashtable) taskHT.get(taskIdTemp);

                    abandonTime = getdataFromHashtable(taskDataTemp, "ABANDON_TIME", "0");
                    afterContactWorkTime = getdataFromHashtable(taskDataTemp, "AFTER_CONTACT_WORK_TIME", "0");
                    apiContactsHandled = getdataFromHashtable(taskDataTemp, "API_CONTACTS_HANDLED", "0");
                    callbackContactsHandled = getdataFromHashtable(taskDataTemp, "CALLBACK_CONTACTS_HANDLED", "0");
                    contactsAbandoned = getdataFromHashtable(taskDataTemp, "CONTACTS_ABANDONED", "0");
                    contactsAgentHungUpFirst = getdataFromHashtable(taskDataTemp, "CONTACTS_AGENT_HUNG_UP_FIRST", "0");
                    contactsConsulted = getdataFromHashtable(taskDataTemp, "CONTACTS_CONSULTED", "0");
                    contactsHandled = getdataFromHashtable(taskDataTemp, "CONTACTS_HANDLED", "0");
                    contactsHandledIncoming = getdataFromHashtable(taskDataTemp, "CONTACTS_HANDLED_INCOMING", "0");
                    contactsHandledOutbound = getdataFromHashtable(taskDataTemp, "CONTACTS_HANDLED_OUTBOUND", "0");
                    contactsHoldAbandons = getdataFromHashtable(taskDataTemp, "CONTACTS_HOLD_ABANDONS", "0");
                    contactsMissed = getdataFromHashtable(taskDataTemp, "CONTACTS_MISSED", "0");
                    contactsQueued = getdataFromHashtable(taskDataTemp, "CONTACTS_QUEUED", "0");
                    contactsTransferredIn = getdataFromHashtable(taskDataTemp, "CONTACTS_TRANSFERRED_IN", "0");
                    contactsTransferredInFromQueue = getdataFromHashtable(taskDataTemp, "CONTACTS_TRANSFERRED_IN_FROM_QUEUE", "0");
                    contactsTransferredOut = getdataFromHashtable(taskDataTemp, "CONTACTS_TRANSFERRED_OUT", "0");
                    contactsTransferredOutFromQueue = getdataFromHashtable(taskDataTemp, "CONTACTS_TRANSFERRED_OUT_FROM_QUEUE", "0");
                    handleTime = getdataFromHashtable(taskDataTemp, "HANDLE_TIME", "0");
                    holdTime = getdataFromHashtable(taskDataTemp, "HOLD_TIME", "0");
                    interactionAndHoldTime = getdataFromHashtable(taskDataTemp, "INTERACTION_AND_HOLD_TIME", "0");
                    interactionTime = getdataFromHashtable(taskDataTemp, "INTERACTION_TIME", "0");
                    occupancy = getdataFromHashtable(taskDataTemp, "OCCUPANCY", "0");
                    queueAnswerTime = getdataFromHashtable(taskDataTemp, "QUEUE_ANSWER_TIME", "0");
                    queuedTime = getdataFromHashtable(taskDataTemp, "QUEUED_TIME", "0");

                    // Conversion runs per task, so one task's values never leak into another's
                    // list.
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

                    // Append order defines each measure's slot: index 0 is ABANDON_TIME, index 7
                    // is CONTACTS_HANDLED and index 23 is QUEUED_TIME.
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
                    // Rows are keyed by the name returned for the task id, not by the id itself;
                    // if two task ids yield the same name, the one enumerated later replaces the
                    // earlier row.
                    historyMetricMeasuresHT.put(this.getQueueNameForInfo(taskIdTemp, queueDataFinalHT), historyMetricMeasuresAL);
                }
            }
            printOut(methodName + "historyMetricMeasuresHT :" + historyMetricMeasuresHT);
            // An empty table can be returned here when no task entries were present.
            return historyMetricMeasuresHT;
        } else {
            printOut(methodName + " Measures for the AWS Connect History Metric Task test is null or not available");
            // This null is what the caller's isHashtableNull check on the detail table handles by
            // logging.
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
                // Only the first -password flag is handled; its following value is decrypted and
                // written back into args before the constructor sees it.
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

        AwsConHMTasTest awsConHMTasTest = new AwsConHMTasTest(args);
        // An empty table is enough because debugComputeMeasures does not read the environment
        // argument.
        awsConHMTasTest.debugComputeMeasures(new Hashtable(), true);
    }
}

/*
 * Turns chat history metrics into one measure list per queue. debugComputeMeasures runs setData
 * and then fetches grouped history metric data and queue data. Only when both are present does it
 * call getHistoryMetricDetails. That method reads the "CHAT" section, converts each entry's 24
 * named values into Doubles and keys the list by the name getQueueNameForInfo returns. Each keyed
 * list is reported through addNewMeasure(key, list), or only printed when devUse is true, as main
 * sets it; when either input is missing, one default list sized for 24 values is reported instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Relies on AwsConBase for setData, the data getters, lookup and parsing helpers, queue-name
 * resolution, logging and addNewMeasure.
 */
public class AwsConHMChaTest extends AwsConBase {

	public AwsConHMChaTest(String[] args) {
		super(args);
	}

	/**
	 * Entry point for a normal run: delegates with devUse false so that each queue's list is
	 * reported through addNewMeasure.
	 */
	public void computeMeasures (Hashtable connecthmchat) {
		debugComputeMeasures(connecthmchat, false);
	}

	public void debugComputeMeasures(Hashtable connecthmchat, boolean devUse) {
		String methodName = methodNameTemplate("debugComputeMeasures");
		ArrayList measureAL = null;
		Hashtable awsHistoryMetricChatHT = new Hashtable();
		Hashtable hmChatMeasuresHT = new Hashtable();
		ArrayList defaultHT = null ;

		// A failure in setData is only logged; the method still fetches data, and the fetched
		// tables decide which branch runs.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()", e);
		}
		Hashtable awsHistoryData = getHistoryMetricWithGropingData();// Filtering the data required for making a measure.
		Hashtable queueData = getQueueData();
		// Both tables must pass isHashtableNull; if either fails, the default branch below runs
		// even when the other one holds data.
		if ( !isHashtableNull(awsHistoryData) && !isHashtableNull(queueData) )// Checking that both the history metric data and the queue data are available.
		{
			awsHistoryMetricChatHT = getHistoryMetricDetails(awsHistoryData, queueData);
			if ( !isHashtableNull(awsHistoryMetricChatHT) )
			{
				// Hashtable key enumeration follows no defined order, so measures for different
				// queues are added in no fixed sequence.
				Enumeration metricChatEnum = awsHistoryMetricChatHT.keys();
				if ((metricChatEnum != null) && (metricChatEnum.hasMoreElements()))
				{
					while (metricChatEnum != null && metricChatEnum.hasMoreElements())
					{
						String metricChatKey = (String) metricChatEnum.nextElement();
						measureAL = (ArrayList) awsHistoryMetricChatHT.get(metricChatKey);
						if (!devUse) {
							// The key is the queue name produced by getQueueNameForInfo, so each
							// list is reported under its own queue.
							addNewMeasure(metricChatKey, measureAL);
						}
						printOut(methodName + " info :" + metricChatKey + " : MeasureArrayList :" + measureAL);
					}
				}
			}
			else
			{
				// No default measures are added on this path, unlike the branch below.
				printOut( methodName + " Measures from the getHistoryMetricData is null ");
			}

		}
		else
		{
			printOut( methodName + " Measures for the AWS connection history metric chat test is null or not available,Assigning default value ");
			// 24 matches the number of values getHistoryMetricDetails builds for each queue.
			defaultHT = setDefaultValue(24, -5);
			if (!devUse) {
				addNewMeasure(defaultHT);
			}
			printOut(methodName + "Default MeasureArrayList :" + defaultHT);
		}

	}

	/**
	 * Returns a Hashtable from queue name to a list of 24 Doubles, with one entry for each key in
	 * the "CHAT" section of awsHisConChatJSON. It returns an empty Hashtable when that section
	 * fails isHashtableNull, and null only when awsHisConChatJSON itself fails that check.
	 */
	public Hashtable getHistoryMetricDetails (Hashtable awsHisConChatJSON, Hashtable queueInfos){
		String methodName = methodNameTemplate("getHistoryMetricDetails");
		Hashtable channelTypeJSON       = new Hashtable();
		Hashtable contactsLogData       = new Hashtable();

		// ArrayList variables
		ArrayList historyMetricArList    = new ArrayList();
		Hashtable historyMetricChatHT = new Hashtable();
		Hashtable queueInfo = new Hashtable();

		//Variable declaration
		String abandonTimeValue     = "";
		String afterContactWorkTimeValue = "";
		String apiContactsHandledValue = "";
		String callbackContactsHandledValue = "";
		String contactsAbandonedValue = "";
		String contactsAgentHungUpFirstValue = "";
		String contactsConsultedValue = "";
		String contactsHandledValue  = "";
		String contactsHandledIncomingValue = "";
		String contactsHandledOutboundValue = "";
		String contactsHoldAbandonsValue = "";
		String contactsMissedValue   = "";
		String contactsQueuedValue   = "";
		String contactsTransferredInValue = "";
		String contactsTransferredInFromQueueValue = "";
		String contactsTransferredOutValue = "";
		String contactsTransferredOutFromQueueValue = "";
		String handleTimeValue       = "";
		String holdTimeValue         = "";
		String interactionAndHoldTimeValue = "";
		String interactionTimeValue  = "";
		String occupancyValue        = "";
		String queueAnswerTimeValue  = "";
		String queuedTimeValue       = "";
		String chatKeyValue          = "";

		double abandonTimeDouble    = 0;
		double afterContactWorkTimeDouble = 0;
		double apiContactsHandledDouble  = 0;
		double callbackContactsHandledDouble = 0;
		double contactsAbandonedDouble = 0;
		double contactsAgentHungUpFirstDouble = 0;
		double contactsConsultedDouble = 0;
		double contactsHandledDouble = 0;
		double contactsHandledIncomingDouble = 0;
		double contactsHandledOutboundDouble = 0;
		double contactsHoldAbandonsDouble = 0;
		double contactsMissedDouble  = 0;
		double contactsQueuedDouble  = 0;
		double contactsTransferredInDouble = 0;
		double contactsTransferredInFromQueueDouble = 0;
		double contactsTransferredOutDouble = 0;
		double contactsTransferredOutFromQueueDouble = 0;
		double handleTimeDouble      = 0;
		double holdTimeDouble        = 0;
		double interactionAndHoldTimeDouble = 0;
		double interactionTimeDouble  = 0;
		double occupancyDouble       = 0;
		double queueAnswerTimeDouble = 0;
		double queuedTimeDouble      = 0;

		// When queueInfos fails isHashtableNull, queueInfo stays the empty table created above,
		// and getQueueNameForInfo receives that empty table instead.
		if (!isHashtableNull(queueInfos))
		{
			queueInfo = queueInfos;
		}
		if ( !isHashtableNull(awsHisConChatJSON))
		{
			// Only the "CHAT" channel is read; its value must be a Hashtable, and each of its keys
			// is later turned into a result key through getQueueNameForInfo.
			channelTypeJSON = (Hashtable) awsHisConChatJSON.get("CHAT");

			if ( !isHashtableNull(channelTypeJSON) )
			{
				Enumeration chatEnumVal = channelTypeJSON.keys();
				while ( chatEnumVal != null && chatEnumVal.hasMoreElements())
				{
					// A fresh list is needed for every entry: the result table stores the list
					// object itself, so reusing one list would make every queue share the last
					// entry's values.
					historyMetricArList = new ArrayList();
					chatKeyValue = (String) chatEnumVal.nextElement();

					// Each entry's value must be a Hashtable of metric names to values, otherwise
					// the cast throws ClassCastException.
					contactsLogData = (Hashtable) channelTypeJSON.get(chatKeyValue);

					// Every lookup passes "0" as the fallback to getdataFromHashtable, and each
					// text value is parsed to a double in the next block.
					abandonTimeValue                = getdataFromHashtable(contactsLogData, "ABANDON_TIME", "0");
					afterContactWorkTimeValue       = getdataFromHashtable(contactsLogData, "AFTER_CONTACT_WORK_TIME", "0");
					apiContactsHandledValue         = getdataFromHashtable(contactsLogData, "API_CONTACTS_HANDLED", "0");
					callbackContactsHandledValue    = getdataFromHashtable(contactsLogData, "CALLBACK_CONTACTS_HANDLED", "0");
					contactsAbandonedValue          = getdataFromHashtable(contactsLogData, "CONTACTS_ABANDONED", "0");
					contactsAgentHungUpFirstValue   = getdataFromHashtable(contactsLogData, "CONTACTS_AGENT_HUNG_UP_FIRST", "0");
					contactsConsultedValue          = getdataFromHashtable(contactsLogData, "CONTACTS_CONSULTED", "0");
					contactsHandledValue            = getdataFromHashtable(contactsLogData, "CONTACTS_HANDLED", "0");
					contactsHandledIncomingValue    = getdataFromHashtable(contactsLogData, "CONTACTS_HANDLED_INCOMING", "0");
					contactsHandledOutboundValue    = getdataFromHashtable(contactsLogData, "CONTACTS_HANDLED_OUTBOUND", "0");
					contactsHoldAbandonsValue       = getdataFromHashtable(contactsLogData, "CONTACTS_HOLD_ABANDONS", "0");
					contactsMissedValue             = getdataFromHashtable(contactsLogData, "CONTACTS_MISSED", "0");
					contactsQueuedValue             = getdataFromHashtable(contactsLogData, "CONTACTS_QUEUED", "0");
					contactsTransferredInValue      = getdataFromHashtable(contactsLogData, "CONTACTS_TRANSFERRED_IN", "0");
					contactsTransferredInFromQueueValue = getdataFromHashtable(contactsLogData, "CONTACTS_TRANSFERRED_IN_FROM_QUEUE", "0");
					contactsTransferredOutValue     = getdataFromHashtable(contactsLogData, "CONTACTS_TRANSFERRED_OUT", "0");
					contactsTransferredOutFromQueueValue = getdataFromHashtable(contactsLogData, "CONTACTS_TRANSFERRED_OUT_FROM_QUEUE", "0");
					handleTimeValue                 = getdataFromHashtable(contactsLogData, "HANDLE_TIME", "0");
					holdTimeValue                   = getdataFromHashtable(contactsLogData, "HOLD_TIME", "0");
					interactionAndHoldTimeValue     = getdataFromHashtable(contactsLogData, "INTERACTION_AND_HOLD_TIME", "0");
					interactionTimeValue            = getdataFromHashtable(contactsLogData, "INTERACTION_TIME", "0");
					occupancyValue                  = getdataFromHashtable(contactsLogData, "OCCUPANCY", "0");
					queueAnswerTimeValue            = getdataFromHashtable(contactsLogData, "QUEUE_ANSWER_TIME", "0");
					queuedTimeValue                 = getdataFromHashtable(contactsLogData, "QUEUED_TIME", "0");

					abandonTimeDouble                = convertToDouble(abandonTimeValue);
					afterContactWorkTimeDouble       = convertToDouble(afterContactWorkTimeValue);
					apiContactsHandledDouble         = convertToDouble(apiContactsHandledValue);
					callbackContactsHandledDouble    = convertToDouble(callbackContactsHandledValue);
					contactsAbandonedDouble          = convertToDouble(contactsAbandonedValue);
					contactsAgentHungUpFirstDouble   = convertToDouble(contactsAgentHungUpFirstValue);
					contactsConsultedDouble          = convertToDouble(contactsConsultedValue);
					contactsHandledDouble            = convertToDouble(contactsHandledValue);
					contactsHandledIncomingDouble    = convertToDouble(contactsHandledIncomingValue);
					contactsHandledOutboundDouble    = convertToDouble(contactsHandledOutboundValue);
					contactsHoldAbandonsDouble       = convertToDouble(contactsHoldAbandonsValue);
					contactsMissedDouble             = convertToDouble(contactsMissedValue);
					contactsQueuedDouble             = convertToDouble(contactsQueuedValue);
					contactsTransferredInDouble      = convertToDouble(contactsTransferredInValue);
					contactsTransferredInFromQueueDouble = convertToDouble(contactsTransferredInFromQueueValue);
					contactsTransferredOutDouble     = convertToDouble(contactsTransferredOutValue);
					contactsTransferredOutFromQueueDouble = convertToDouble(contactsTransferredOutFromQueueValue);
					handleTimeDouble                 = convertToDouble(handleTimeValue);
					holdTimeDouble                   = convertToDouble(holdTimeValue);
					interactionAndHoldTimeDouble     = convertToDouble(interactionAndHoldTimeValue);
					interactionTimeDouble            = convertToDouble(interactionTimeValue);
					occupancyDouble                  = convertToDouble(occupancyValue);
					queueAnswerTimeDouble            = convertToDouble(queueAnswerTimeValue);
					queuedTimeDouble                 = convertToDouble(queuedTimeValue);

					// The order of these adds defines the measure layout. Position 0 is
					// ABANDON_TIME and position 23 is QUEUED_TIME, following the lookups above, so
					// any reordering must be made in both places or the positions shift.
					historyMetricArList.add(new Double(abandonTimeDouble));
					historyMetricArList.add(new Double(afterContactWorkTimeDouble));
					historyMetricArList.add(new Double(apiContactsHandledDouble));
					historyMetricArList.add(new Double(callbackContactsHandledDouble));
					historyMetricArList.add(new Double(contactsAbandonedDouble));
					historyMetricArList.add(new Double(contactsAgentHungUpFirstDouble));
					historyMetricArList.add(new Double(contactsConsultedDouble));
					historyMetricArList.add(new Double(contactsHandledDouble));
					historyMetricArList.add(new Double(contactsHandledIncomingDouble));
					historyMetricArList.add(new Double(contactsHandledOutboundDouble));
					historyMetricArList.add(new Double(contactsHoldAbandonsDouble));
					historyMetricArList.add(new Double(contactsMissedDouble));
					historyMetricArList.add(new Double(contactsQueuedDouble));
					historyMetricArList.add(new Double(contactsTransferredInDouble));
					historyMetricArList.add(new Double(contactsTransferredInFromQueueDouble));
					historyMetricArList.add(new Double(contactsTransferredOutDouble));
					historyMetricArList.add(new Double(contactsTransferredOutFromQueueDouble));
					historyMetricArList.add(new Double(handleTimeDouble));
					historyMetricArList.add(new Double(holdTimeDouble));
					historyMetricArList.add(new Double(interactionAndHoldTimeDouble));
					historyMetricArList.add(new Double(interactionTimeDouble));
					historyMetricArList.add(new Double(occupancyDouble));
					historyMetricArList.add(new Double(queueAnswerTimeDouble));
					historyMetricArList.add(new Double(queuedTimeDouble));
					// If two entries resolve to the same queue name, Hashtable.put keeps only the
					// later one, and because key order is undefined, which one survives is not
					// fixed.
					historyMetricChatHT.put(getQueueNameForInfo(chatKeyValue, queueInfo), historyMetricArList);

				} // end of while
			}
			printOut(methodName + "historyMetricMeasuresHT :" + historyMetricChatHT);
			// An empty table is returned here too, when "CHAT" is missing or empty, so callers get
			// null only for a missing input table.
			return historyMetricChatHT;
		}
		else {
			printOut( methodName + " Measures for the AWS Connect History Metric Chat test is null or not available");
			historyMetricChatHT = null;
		}
		return historyMetricChatHT;
	}



	/**
	 * Standalone run: replaces the value after the first "-password" flag with its decrypted form,
	 * cut at the first "~EG~" marker when present. It then runs one pass with devUse true, so each
	 * queue's list is only printed.
	 */
	public static void main ( String[] args ) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				String encPwd = args[i+1];
				String decPwd = EgCrypt.decrypt(encPwd);
				if (decPwd.indexOf("~EG~") != -1) {
					decPwd = decPwd.substring(0,decPwd.indexOf("~EG~"));
				}
				args[i+1] = decPwd;
				// Only the first -password flag is rewritten.
				break;
			}
		}

		AwsConHMChaTest  test = new AwsConHMChaTest(args);
		test.debugComputeMeasures(new Hashtable(), true);
	}

}

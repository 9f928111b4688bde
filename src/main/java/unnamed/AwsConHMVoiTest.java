/*
 * Collects per-queue voice history metrics and reports each queue as a list of 24 values.
 * debugComputeMeasures loads data through setData, takes the grouped history metrics and the queue
 * table, and hands both to getHistoryMetricDetails. That method turns the "VOICE" section into a
 * table that maps a queue name to an ordered list of doubles. Each list is then passed to
 * addNewMeasure under its queue name. When either input is missing, one default list is reported
 * instead. The debug flag, set by main, keeps all results in the log and skips addNewMeasure.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Inherits its data loading, lookup and reporting helpers from AwsConBase and declares no fields
 * of its own.
 */
public class AwsConHMVoiTest extends AwsConBase
{
	//--------------------------------------------------------------------------
	//constructor
	public AwsConHMVoiTest(String[] inputParams)
	{
		// All argument handling is left to AwsConBase.
		super(inputParams);
	}
	//--------------------------------------------------------------------------
	public void computeMeasures(Hashtable modulePropsHT)
    {
		// Reporting entry point: the module properties are passed on but debugComputeMeasures
		// never reads them, and debug false lets addNewMeasure run.
		debugComputeMeasures(modulePropsHT,false);
    }
	//--------------------------------------------------------------------------
	public void debugComputeMeasures(Hashtable modulePropsHT, boolean debug)
    {
		String methodName = methodNameTemplate("debugComputeMeasures");
		Enumeration queueNamesENumeration = null;
		Hashtable historyMetricHT = null;
		Hashtable queueHT = null;
		Hashtable measuresHT = new Hashtable();
		ArrayList measuresAL = null;
		try
		{
			// A failure here is only logged and the method still asks for the data, so what
			// happens next depends on what the getters return after a failed load.
			setData();
		}
		catch(Exception  exc) 
		{
			exc.printStackTrace();
			printOutStackTrace(methodName+" Exception occured in setData()",exc);
		}
		historyMetricHT = getHistoryMetricWithGropingData();
		queueHT = getQueueData();
		
		// Both tables are needed: the history metrics supply the values and the queue table
		// supplies the names used as measure keys. If either is unusable, one default list
		// replaces all per-queue output.
		if(isHashtableNull(historyMetricHT) || isHashtableNull(queueHT))
		{
			printOut(methodName+" Measures for the Aws Connection History Metric voice test is null or not available,Assigning default value ");
			//This is for displaying wrong data i.e default value in the report.
			measuresAL = setDefaultValue(24,-5.00);
			if(!debug)
			{
				addNewMeasure(measuresAL);
			}
			printOut(methodName+"Default MeasureArrayList :"+measuresAL);
			return;
		}
		else
		{
			// Each key of the result is a queue name from getQueueNameForInfo and each value is
			// that queue's 24-value list; Hashtable keys come back in no fixed order, so queues
			// are reported in no set sequence.
			measuresHT = getHistoryMetricDetails(historyMetricHT, queueHT);
			if(!isHashtableNull(measuresHT))
			{
				queueNamesENumeration= measuresHT.keys();
				if(queueNamesENumeration !=null && queueNamesENumeration.hasMoreElements())
				{
					while(queueNamesENumeration != null && queueNamesENumeration.hasMoreElements())
					{
						String queueNamesInfo= (String)queueNamesENumeration.nextElement();
						measuresAL=(ArrayList)measuresHT.get(queueNamesInfo);
						if(!debug)
						{
							// Each queue gets its own measure row keyed by its name; in debug mode
							// the row is only printed.
							addNewMeasure(queueNamesInfo, measuresAL);
						}
						printOut(methodName+" info :"+queueNamesInfo + " : MeasureArrayList :"+measuresAL);
					}
				}
				return;
			}
			else
			{
				// Reached when getHistoryMetricDetails gave null or an unusable table; nothing at
				// all is reported here, unlike the default list used when the inputs are missing.
				printOut(methodName+" Measures from the getHistoryMetricData is null ");
				return;
			}
		}
	}
	//--------------------------------------------------------------------------
	public Hashtable getHistoryMetricDetails(Hashtable historyMetricHT, Hashtable queueHT)
    {
		// Converts the "VOICE" part of the history metrics into a table that maps a queue name to
		// a list of 24 doubles. It returns null when historyMetricHT is unusable, and an empty
		// table when there is no "VOICE" entry; debugComputeMeasures checks the result with
		// isHashtableNull.
		String methodName = methodNameTemplate("getHistoryMetricDetails");
		String key = "";
		String abandonTime= "" ;
		String afterContactWorkTime= "" ;
		String apiContactsHandled= "" ;
		String callbackContactsHandled= "" ;
		String contactsAbandoned= "" ;
		String contactsAgentHungUpFirst= "" ;
		String contactsConsulted= "" ;
		String contactsHandled= "" ;
		String contactsHandledIncoming= "" ;
		String contactsHandledOutbound= "" ;
		String contactsHoldAbandons= "" ;
		String contactsMissed= "" ;
		String contactsQueued= "" ;
		String contactsTransferredIn= "" ;
		String contactsTransferredInFromQueue= "" ;
		String contactsTransferredOut= "" ;
		String contactsTransferredOutFromQueue= "" ;
		String handleTime= "" ;
		String holdTime= "" ;
		String interactionAndHoldTime= "" ; 
		String interactionTime= "" ;
		String occupancy= "" ;
		String queueAnswerTime= "" ;
		String queuedTime= "" ;
		
		double abandonTimeDoubleValue = 0.00 ;
		double afterContactWorkTimeDoubleValue = 0.00 ;
		double apiContactsHandledDoubleValue = 0.00 ;
		double callbackContactsHandledDoubleValue = 0.00 ;
		double contactsAbandonedDoubleValue = 0.00 ;
		double contactsAgentHungUpFirstDoubleValue = 0.00 ;
		double contactsConsultedDoubleValue = 0.00 ;
		double contactsHandledDoubleValue = 0.00 ;
		double contactsHandledIncomingDoubleValue = 0.00 ;
		double contactsHandledOutboundDoubleValue = 0.00 ;
		double contactsHoldAbandonsDoubleValue = 0.00 ;
		double contactsMissedDoubleValue = 0.00 ;
		double contactsQueuedDoubleValue = 0.00 ;
		double contactsTransferredInDoubleValue = 0.00 ;
		double contactsTransferredInFromQueueDoubleValue = 0.00 ;
		double contactsTransferredOutDoubleValue = 0.00 ;
		double contactsTransferredOutFromQueueDoubleValue = 0.00 ;
		double handleTimeDoubleValue = 0.00 ;
		double holdTimeDoubleValue = 0.00 ;
		double interactionAndHoldTimeDoubleValue  = 0.00 ; 
		double interactionTimeDoubleValue = 0.00 ;
		double occupancyDoubleValue = 0.00 ;
		double queueAnswerTimeDoubleValue = 0.00 ;
		double queuedTimeDoubleValue = 0.00 ;
		
		ArrayList dataAL = new ArrayList();
		Hashtable historyMetricData = new Hashtable();
		Hashtable queueData = new Hashtable();
		Hashtable historyMetricHashTable = new Hashtable();
		
		
		
		// When queueHT is unusable, an empty table rather than null is passed on to
		// getQueueNameForInfo.
		if(!isHashtableNull(queueHT))
			queueData = queueHT;
		if(!isHashtableNull(historyMetricHT))
		{
			// Only the "VOICE" entry is read; its keys identify queues and each value is a table
			// from metric name to a string value.
			historyMetricData = (Hashtable)historyMetricHT.get("VOICE");
			if(!isHashtableNull(historyMetricData))
			{
				Enumeration keysEnum = historyMetricData.keys();		
				while(keysEnum != null && keysEnum.hasMoreElements())
				{
					// A fresh list per key is required because each list is stored in the result;
					// reusing one would make every queue share the last queue's values.
					dataAL = new ArrayList();
					key = (String)keysEnum.nextElement() ;
					Hashtable histMetricDataForQueue=(Hashtable)historyMetricData.get(key);
					
					 // A metric missing from a queue's table falls back to "0", so every list
					 // always gets all 24 positions.
					 abandonTime= getdataFromHashtable( histMetricDataForQueue,  "ABANDON_TIME", "0" );
					 afterContactWorkTime= getdataFromHashtable(histMetricDataForQueue, "AFTER_CONTACT_WORK_TIME", "0") ;
					 apiContactsHandled= getdataFromHashtable(histMetricDataForQueue, "API_CONTACTS_HANDLED", "0") ;
					 callbackContactsHandled= getdataFromHashtable(histMetricDataForQueue, "CALLBACK_CONTACTS_HANDLED", "0") ;
					 contactsAbandoned= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_ABANDONED", "0") ;
					 contactsAgentHungUpFirst= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_AGENT_HUNG_UP_FIRST", "0") ;
					 contactsConsulted= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_CONSULTED", "0") ;
					 contactsHandled= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_HANDLED", "0") ;
					 contactsHandledIncoming= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_HANDLED_INCOMING", "0") ;
					 contactsHandledOutbound= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_HANDLED_OUTBOUND", "0") ;
					 contactsHoldAbandons= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_HOLD_ABANDONS", "0") ;
					 contactsMissed= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_MISSED", "0") ;
					 contactsQueued= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_QUEUED", "0") ;
					 contactsTransferredIn= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_TRANSFERRED_IN" , "0") ;
					 contactsTransferredInFromQueue= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_TRANSFERRED_IN_FROM_QUEUE", "0") ;
					 contactsTransferredOut= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_TRANSFERRED_OUT", "0") ;
					 contactsTransferredOutFromQueue= getdataFromHashtable(histMetricDataForQueue,"CONTACTS_TRANSFERRED_OUT_FROM_QUEUE", "0") ;
					 handleTime= getdataFromHashtable(histMetricDataForQueue,"HANDLE_TIME", "0") ;
					 holdTime= getdataFromHashtable(histMetricDataForQueue,"HOLD_TIME", "0") ;
					 interactionAndHoldTime= getdataFromHashtable(histMetricDataForQueue,"INTERACTION_AND_HOLD_TIME", "0") ; 
					 interactionTime= getdataFromHashtable(histMetricDataForQueue,"INTERACTION_TIME", "0") ;
					 occupancy= getdataFromHashtable(histMetricDataForQueue,"OCCUPANCY", "0") ;
					 queueAnswerTime= getdataFromHashtable(histMetricDataForQueue,"QUEUE_ANSWER_TIME", "0") ;
					 queuedTime= getdataFromHashtable(histMetricDataForQueue,"QUEUED_TIME", "0") ;

						
					 abandonTimeDoubleValue = convertToDouble(abandonTime);
					 afterContactWorkTimeDoubleValue = convertToDouble(afterContactWorkTime);
					 apiContactsHandledDoubleValue = convertToDouble(apiContactsHandled);
					 callbackContactsHandledDoubleValue = convertToDouble(callbackContactsHandled);
					 contactsAbandonedDoubleValue = convertToDouble(contactsAbandoned);
					 contactsAgentHungUpFirstDoubleValue = convertToDouble(contactsAgentHungUpFirst);
					 contactsConsultedDoubleValue = convertToDouble(contactsConsulted);
					 contactsHandledDoubleValue = convertToDouble(contactsHandled);
					 contactsHandledIncomingDoubleValue = convertToDouble(contactsHandledIncoming);
					 contactsHandledOutboundDoubleValue = convertToDouble(contactsHandledOutbound);
					 contactsHoldAbandonsDoubleValue = convertToDouble(contactsHoldAbandons);
					 contactsMissedDoubleValue = convertToDouble(contactsMissed);
					 contactsQueuedDoubleValue = convertToDouble(contactsQueued);
					 contactsTransferredInDoubleValue = convertToDouble(contactsTransferredIn);
					 contactsTransferredInFromQueueDoubleValue = convertToDouble(contactsTransferredInFromQueue);
					 contactsTransferredOutDoubleValue = convertToDouble(contactsTransferredOut);
					 contactsTransferredOutFromQueueDoubleValue = convertToDouble(contactsTransferredOutFromQueue);
					 handleTimeDoubleValue = convertToDouble(handleTime);
					 holdTimeDoubleValue = convertToDouble(holdTime);
					 interactionAndHoldTimeDoubleValue = convertToDouble(interactionAndHoldTime); 
					 interactionTimeDoubleValue = convertToDouble(interactionTime);
					 occupancyDoubleValue = convertToDouble(occupancy);
					 queueAnswerTimeDoubleValue = convertToDouble(queueAnswerTime);
					 queuedTimeDoubleValue = convertToDouble(queuedTime);

				
					 // The order of these adds fixes each metric's position, which the reported
					 // measures depend on: abandon time is index 0, contacts handled is index 7
					 // and queued time is index 23. For a queue table holding only
					 // CONTACTS_HANDLED, index 7 comes from that value and the other 23 come from
					 // the "0" default.
					 dataAL.add(new Double(abandonTimeDoubleValue));
					 dataAL.add(new Double(afterContactWorkTimeDoubleValue));
					 dataAL.add(new Double(apiContactsHandledDoubleValue));
					 dataAL.add(new Double(callbackContactsHandledDoubleValue));
					 dataAL.add(new Double(contactsAbandonedDoubleValue));
					 dataAL.add(new Double(contactsAgentHungUpFirstDoubleValue));
					 dataAL.add(new Double(contactsConsultedDoubleValue));
					 dataAL.add(new Double(contactsHandledDoubleValue));
					 dataAL.add(new Double(contactsHandledIncomingDoubleValue));
					 dataAL.add(new Double(contactsHandledOutboundDoubleValue));
					 dataAL.add(new Double(contactsHoldAbandonsDoubleValue));
					 dataAL.add(new Double(contactsMissedDoubleValue));
					 dataAL.add(new Double(contactsQueuedDoubleValue));
					 dataAL.add(new Double(contactsTransferredInDoubleValue));
					 dataAL.add(new Double(contactsTransferredInFromQueueDoubleValue));
					 dataAL.add(new Double(contactsTransferredOutDoubleValue));
					 dataAL.add(new Double(contactsTransferredOutFromQueueDoubleValue));
					 dataAL.add(new Double(handleTimeDoubleValue));
					 dataAL.add(new Double(holdTimeDoubleValue));
					 dataAL.add(new Double(interactionAndHoldTimeDoubleValue));
					 dataAL.add(new Double(interactionTimeDoubleValue));
					 dataAL.add(new Double(occupancyDoubleValue));
					 dataAL.add(new Double(queueAnswerTimeDoubleValue));
					 dataAL.add(new Double(queuedTimeDoubleValue));	
			
					// Lists are stored under the name getQueueNameForInfo gives for each key, so
					// two keys that yield the same name leave only the later list in the table.
					historyMetricHashTable.put(getQueueNameForInfo(key, queueData), dataAL);
				}
			}
			
			printOut(methodName+"historyMetricMeasuresHT :"+historyMetricHashTable);
			return historyMetricHashTable;
		}
		else
		{
			printOut(methodName+ " Measures for the AWS Connect History Metric Voice test is null or not available");
			return null;
		}
	}
	//--------------------------------------------------------------------------
	public static void main(String args[])
	{
		// Runs one debug pass from the command line. The value after the first "-password" flag is
		// decrypted in place with EgCrypt.decrypt and cut at the first "~EG~" marker, if there is
		// one, before the arguments reach the constructor. A value must follow the flag.
		for(int i = 0; i < args.length; ++i)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				String l_text = EgCrypt.decrypt(args[i+1]);
				if(l_text.indexOf("~EG~") != -1)
					l_text = l_text.substring(0,l_text.indexOf("~EG~"));
				args[i+1] = l_text;

				break;
			}
		}
		
		AwsConHMVoiTest awsConnHMVoiTestObj = new AwsConHMVoiTest(args);
		// The empty Hashtable fills the unused properties argument, and debug true keeps
		// addNewMeasure from running.
		awsConnHMVoiTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}

/*
 * Turns per-queue-group real-time metrics under the "TASK" key into thirteen numeric measures per
 * queue, and passes each list to addNewMeasure with its resolved queue name. computeMeasures runs
 * debugComputeMeasures in normal mode. main decrypts the "-password" argument and runs the same
 * path in standalone mode. debugComputeMeasures calls setData, fetches the grouped metric table
 * and the queue data, and hands both to getRealMetricDetails. When the grouped table is judged
 * empty, one default list without a queue name is reported instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AwsConRMTasTest extends AwsConBase {

	public AwsConRMTasTest(String[] testParams) {
		super(testParams);
	}

	/**
	 * Runs the shared path with standalonetest false, so the per-queue lists are actually added.
	 */
	@Override
	public void computeMeasures(Hashtable measureListObj) {
		
		debugComputeMeasures(measureListObj, false);
		
	}


	/**
	 * With standalonetest true, addNewMeasure is skipped everywhere and only log lines are
	 * produced; measureListObj is not used.
	 */
	public void debugComputeMeasures(Hashtable measureListObj, boolean standalonetest) {
		String templete = "Computemetrics";
		templete = methodNameTemplate("debugComputeMeasures");
		

	
		ArrayList measureAL = new ArrayList();
		Hashtable realMetricMeasuresHT = new Hashtable();
		
		// setData failures are logged and swallowed, so the fetches below still run afterwards.
		try {
			
			setData();
			
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(templete + " Exception occured in setData()", e);
		}
		
		Hashtable  realMetricDataHT = new Hashtable();
		
		Hashtable  queueInfo = new Hashtable();
		
		realMetricDataHT = getRealMetricWithGropingData();
		
		queueInfo = getQueueData();
		
		// Grouped data present means per-queue reporting; otherwise the default list is used.
		if(!isHashtableNull(realMetricDataHT)) {
			
			realMetricMeasuresHT = getRealMetricDetails(realMetricDataHT,queueInfo);
			
			if(!isHashtableNull(realMetricMeasuresHT)) {
				
				Enumeration enumQueueKey = realMetricMeasuresHT.keys();
				
				if(enumQueueKey != null && 	enumQueueKey.hasMoreElements()) {
					
					// Queue order follows Hashtable key enumeration, which is unspecified.
					while(enumQueueKey != null && 	enumQueueKey.hasMoreElements()) {
						
						String queueName ="";
						
						
						queueName = (String)enumQueueKey.nextElement();
						
						measureAL = (ArrayList)realMetricMeasuresHT.get(queueName);
						
						if(!standalonetest) {
							
							// The queue name travels with its list, so each queue is reported as a
							// separate entry.
							addNewMeasure(queueName,measureAL);	
						}
						
						
						
						printOut(templete + " info :" +queueName +" : MeasureArrayList :" + measureAL);
				}
					
				}
				
				
			}
			else {
				
				printOut(templete + " Measures from the getRealMetricDetails is null ");
			}
			
		}
		else {
			
			printOut(templete + " Measures for the Aws Connection Real Metric chat test is null or not available"+
					"Assigning default value.");
			
			//Measure count is set to 13 and default value is set to -5.
			measureAL = setDefaultValue(13,-5);
			
			// The default list goes through the overload without a queue name, unlike the loop
			// above.
			if(!standalonetest) {
				
				addNewMeasure(measureAL);
			}
			
			printOut(templete + "Default MeasureArrayList :" + measureAL);
		
		}
		
	}
	
	
	/**
	 * Builds a table from resolved queue name to a 13-element list of Doubles, using the "TASK"
	 * entry of realMetricDataHT, which maps each queue group to a table of metric strings. Returns
	 * null when realMetricDataHT is judged empty. Returns an empty table when the "TASK" entry is
	 * absent or judged empty.
	 */
	public Hashtable getRealMetricDetails(Hashtable realMetricDataHT,Hashtable queueInfo) {
		String templete = "getRealMetricDetails";
		templete = methodNameTemplate("getRealMetricDetails");
		String  agentsAfterContactWork = "";
		String  agentsAvailable = "";
		String  agentsError = "";
		String  agentsNonProductive = "";
		String  agentsOnCall = "";
		String  agentsOnContact = "";
		String  agentsOnline = "";
		String  agentsStaffed = "";
		String  contactsInQueue = "";
		String  contactsScheduled = "";
		String  oldestContactAge = "";
		String  slotsActive = "";
		String  slotsAvailable = "";
		double  agentsAfterContactWorkInNumber= 0;
		double  agentsAvailableInNumber= 0;
		double  agentsErrorInNumber= 0;
		double  agentsNonProductiveInNumber= 0;
		double  agentsOnCallInNumber= 0;
		double  agentsOnContactInNumber= 0;
		double  agentsOnlineInNumber= 0;
		double  agentsStaffedInNumber= 0;
		double  contactsInQueueInNumber= 0;
		double  contactsScheduledInNumber= 0;
		double  oldestContactAgeInNumber= 0;
		double  slotsActiveInNumber= 0;
		double  slotsAvailableInNumber= 0;
		
		ArrayList measureAL = new ArrayList();
		Hashtable realMetricmeasureLevelHT = new Hashtable();
		Hashtable realMetricmeasureInfoHT = new Hashtable();
		
		Hashtable  realMetricMeasuresHT = new Hashtable();

		if(!isHashtableNull(realMetricDataHT)) {
			
			// Only the "TASK" branch is read; any other keys in realMetricDataHT are ignored here.
			Hashtable  realMetricTaskGrpHT= (Hashtable)realMetricDataHT.get("TASK");
			
			if(!isHashtableNull(realMetricTaskGrpHT)) {
				
				Enumeration realMetricTaskKeysEnum = realMetricTaskGrpHT.keys();
				
				while(realMetricTaskKeysEnum != null &&realMetricTaskKeysEnum.hasMoreElements()) {
					
					// Each group needs its own list because the lists are kept in the result
					// table; a shared list would leave every queue with the final group's values.
					measureAL = new ArrayList();
					
					String realMetricTaskQueueGrp = (String)realMetricTaskKeysEnum.nextElement();
					
					realMetricmeasureLevelHT= (Hashtable)realMetricTaskGrpHT.get(realMetricTaskQueueGrp);
					
					// Each of the thirteen reads passes "0" as its last argument for the named
					// metric key.
					agentsAfterContactWork = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_AFTER_CONTACT_WORK","0");
					
					agentsAvailable = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_AVAILABLE","0");
					
					agentsError = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_ERROR","0");
					
					agentsNonProductive = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_NON_PRODUCTIVE","0");
					
					agentsOnCall = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_ON_CALL","0");
					
					agentsOnContact = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_ON_CONTACT","0");
					
					
					agentsOnline = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_ONLINE","0");
					
					agentsStaffed = getdataFromHashtable(realMetricmeasureLevelHT,
							"AGENTS_STAFFED","0");
					
					contactsInQueue = getdataFromHashtable(realMetricmeasureLevelHT,
							"CONTACTS_IN_QUEUE","0");
					
					contactsScheduled = getdataFromHashtable(realMetricmeasureLevelHT,
							"CONTACTS_SCHEDULED","0");
					
					oldestContactAge = getdataFromHashtable(realMetricmeasureLevelHT,
							"OLDEST_CONTACT_AGE","0");
					
					slotsActive = getdataFromHashtable(realMetricmeasureLevelHT,
							"SLOTS_ACTIVE","0");
					
					slotsAvailable = getdataFromHashtable(realMetricmeasureLevelHT,
							"SLOTS_AVAILABLE","0");
					
					
					agentsAfterContactWorkInNumber = convertToDouble(agentsAfterContactWork);
					
					agentsAvailableInNumber = convertToDouble(agentsAvailable);
					
					agentsErrorInNumber = convertToDouble(agentsError);
					
					agentsNonProductiveInNumber = convertToDouble(agentsNonProductive);
					
					agentsOnCallInNumber = convertToDouble(agentsOnCall);
					
					agentsOnContactInNumber = convertToDouble(agentsOnContact);
					
					agentsOnlineInNumber = convertToDouble(agentsOnline);;
					
					agentsStaffedInNumber = convertToDouble(agentsStaffed);
					
					contactsInQueueInNumber = convertToDouble(contactsInQueue);
					
					contactsScheduledInNumber = convertToDouble(contactsScheduled);
					
					// The oldest-contact age is stored as converted, with no division, unlike
					// AwsConRMSumTest.
					oldestContactAgeInNumber = convertToDouble(oldestContactAge);
					
					slotsActiveInNumber = convertToDouble(slotsActive);
					
					slotsAvailableInNumber = convertToDouble(slotsAvailable);
					
					
					// Position in the list identifies the measure: index 0 is after-contact-work
					// agents, index 10 the oldest-contact age and index 12 available slots,
					// thirteen entries in all.
					measureAL.add(new Double(agentsAfterContactWorkInNumber));
					measureAL.add(new Double(agentsAvailableInNumber));
					measureAL.add(new Double(agentsErrorInNumber));
					measureAL.add(new Double(agentsNonProductiveInNumber));
					measureAL.add(new Double(agentsOnCallInNumber));
					measureAL.add(new Double(agentsOnContactInNumber));
					measureAL.add(new Double(agentsOnlineInNumber));
					measureAL.add(new Double(agentsStaffedInNumber));
					measureAL.add(new Double(contactsInQueueInNumber));
					measureAL.add(new Double(contactsScheduledInNumber));
					measureAL.add(new Double(oldestContactAgeInNumber));
					measureAL.add(new Double(slotsActiveInNumber));
					measureAL.add(new Double(slotsAvailableInNumber));
					
					// queueInfo is passed exactly as received, without the empty-table
					// substitution that AwsConRMChaTest applies. Groups that resolve to the same
					// name overwrite each other, keeping only the last list.
					realMetricMeasuresHT.put(getQueueNameForInfo(realMetricTaskQueueGrp,queueInfo), measureAL);
					
					
				}
				
			}
			
			printOut(templete + "realMetricMeasuresHT :" + realMetricMeasuresHT);
			
			return realMetricMeasuresHT;
			
		}
		else {
			
			printOut(templete + " Measures for the Aws Connection Real Metric voice test is null or not available");
			
		}
		
		return null;
	}
	
	
	/**
	 * Finds the first "-password" flag and overwrites the next argument with its decrypted text,
	 * cut before the first "~EG~" when present. The loop then stops, and the altered array
	 * configures the test.
	 */
	public static void main(String[] argv) {

		int i=0;
		while(i<argv.length) {
			if(argv[i].equalsIgnoreCase("-password")){
				String encPwd = EgCrypt.decrypt(argv[i+1]);
				if(encPwd.indexOf("~EG~")!=-1)
					encPwd = encPwd.substring(0, encPwd.indexOf("~EG~"));
				argv[i+1]=encPwd;
				break;
			}
			i++;
		}

		
		Hashtable measureListObj = new Hashtable();
		
		AwsConRMTasTest awsCon = new AwsConRMTasTest(argv);
		
		// Standalone mode: the measures are printed but never added.
		awsCon.debugComputeMeasures(measureListObj,true);
		
		

	}


			
}

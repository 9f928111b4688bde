/*
 * Reads one flat table of real-time metrics, converts thirteen named values into a list of
 * Doubles, and passes that single list to addNewMeasure with no queue name. computeMeasures runs
 * debugComputeMeasures in normal mode. main decrypts the "-password" argument and runs it in
 * standalone mode, where results are only printed. debugComputeMeasures calls setData before
 * getRealMetricData, and falls back to setDefaultValue when that data is judged empty.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class AwsConRMSumTest extends AwsConBase {

	public AwsConRMSumTest(String[] testParams) {
		super(testParams);
	}

	/**
	 * Normal mode: standalonetest false lets the list reach addNewMeasure.
	 */
	@Override
	public void computeMeasures(Hashtable measureListObj) {
		debugComputeMeasures(measureListObj, false);
		
	}
	
	public void debugComputeMeasures(Hashtable measureListObj, boolean standalonetest) {
		String templete = "Computemetrics";
		templete = methodNameTemplate("debugComputeMeasures");
		

	
		ArrayList measureAL = new ArrayList();
		Hashtable realMetricMeasuresHT = new Hashtable();
		
		// Exceptions from setData are logged and not rethrown, so getRealMetricData is still
		// called; the completion line prints only when setData returns normally.
		try {
			
			setData();
			
			printOut(templete + " Completed SetData()");
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(templete + " Exception occured in setData()", e);
		}
		
		Hashtable  realMetricDataHT = new Hashtable();
		
		realMetricDataHT = getRealMetricData();
		
		// The raw table is logged before any check, so an empty or null fetch still leaves a
		// trace.
		printOut(templete +"realMetricDataHT :" + realMetricDataHT);
		
		if(!isHashtableNull(realMetricDataHT)) {
			
					
			measureAL = getRealMetricDetails(realMetricDataHT);
			
			// A null list from getRealMetricDetails, or any list that isArrayListNull rejects, is
			// only logged, and no measures are added for that run.
			if(!isArrayListNull(measureAL)) {
				
				if(!standalonetest) {
					
					addNewMeasure(measureAL);	
				}
				
				printOut(templete + "MeasureArrayList :" + measureAL);
			
				
			}
			else {
				
				printOut(templete + " Measures from the getRealMetricDetails is null ");
			}
			
		}
		else {
			printOut(templete + " Measures for the Aws Connection Real Metric Summary test is null or not available,Assigning default value.");
			
			//Measure count is set to 13 and default value is set to 0.
			measureAL = setDefaultValue(13,0);
			
			if(!standalonetest) {
				addNewMeasure(measureAL);
			}
			
			printOut(templete + "Default MeasureArrayList :" + measureAL);
		
		}
		
	}

	/**
	 * Unlike the grouped variants, realMetricDataHT itself holds the metric strings at top level.
	 * Returns a 13-element list, or null when the table is judged empty.
	 */
	public ArrayList getRealMetricDetails(Hashtable realMetricDataHT) {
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
			
			
			// The input table is used directly as the source of every metric read below.
			realMetricmeasureLevelHT= realMetricDataHT;
			
			// Each read passes "0" as its last argument for the metric key it names.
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
			
			// Only this class divides the oldest-contact age by 1000 before storing it: a raw
			// "45000" becomes 45.0, and "1500" becomes 1.5.
			oldestContactAgeInNumber = convertToDouble(oldestContactAge)/1000;
			
			slotsActiveInNumber = convertToDouble(slotsActive);
			
			slotsAvailableInNumber = convertToDouble(slotsAvailable);
				
			
			// The add order defines each measure's position, with the oldest-contact age at index
			// 10. It must stay in step with the count of 13 passed to setDefaultValue.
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
			
			
			
			printOut(templete + "measureAL :" + measureAL);
			
			return measureAL;
			
		}
		else {
			
			printOut(templete + " Measures for the Aws Connection Real Metric voice test is null or not available");
			
		}
		
		return null;
	}
	
	
	/**
	 * Finds the first "-password" flag and replaces the next argument with its decrypted text, cut
	 * before the first "~EG~" when present. Only that first match is handled, because of the
	 * break.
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
		
		AwsConRMSumTest awsCon = new AwsConRMSumTest(argv);
		
		// standalonetest true prints the list without calling addNewMeasure; the empty
		// measureListObj is not read.
		awsCon.debugComputeMeasures(measureListObj,true);
		
		

	}


			
}

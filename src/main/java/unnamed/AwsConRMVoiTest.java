/*
 * Gathers real-time voice queue metrics and turns them into one row of thirteen doubles per queue.
 * computeMeasures hands off to debugComputeMeasures, which calls setData, fetches the grouped
 * metric data and the queue data, and passes both to getRealMetricDetails. That method returns a
 * table from queue name to value list, and each entry is reported through addNewMeasure unless
 * debugging. When no grouped data exists, a default row is reported instead. main turns a
 * -password argument into plain text and runs the debug path, which prints rows without reporting
 * them.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AwsConRMVoiTest extends AwsConBase {

	public AwsConRMVoiTest(String args[])
	{
		super(args);
	}


	/**
	* Measure Functions
	*/
	@Override
	public void computeMeasures(Hashtable argsHt) {
		// Passing false means each row is both reported and printed, while main passes true so
		// rows are only printed.
		debugComputeMeasures(argsHt, false);
	}

	/**
	* Debug Method
	*/
	public void debugComputeMeasures(Hashtable argsHt, boolean bDebug) {
		String strMethodName = methodNameTemplate("debugComputeMeasures");
		Hashtable tempHT = null;
		ArrayList temporaryList = new ArrayList();

		Hashtable realMetricMeasuresHT = new Hashtable();           // queue name with its computed measures
		try{
			// A failure in setData is logged but not rethrown, so the getters below still run on
			// whatever data is present.
			setData();
		}catch(Exception e){
			e.printStackTrace();
			printOutStackTrace( strMethodName + " Exception occured in setData()", e );
		}

		tempHT = getRealMetricWithGropingData();
		Hashtable realMetricDataHT = getQueueData();

		if(!isHashtableNull(tempHT)){
				realMetricMeasuresHT = getRealMetricDetails(tempHT, realMetricDataHT);

			if(!isHashtableNull(realMetricMeasuresHT)){
				Enumeration enu = realMetricMeasuresHT.keys();
				if(( enu != null ) && ( enu.hasMoreElements() )){
					String queueKey = null;
					ArrayList metricInstance = null;
					while(( enu != null ) && ( enu.hasMoreElements() )){
						queueKey = (String)enu.nextElement();
						metricInstance = (ArrayList)realMetricMeasuresHT.get(queueKey);
						// In debug mode the row is skipped here and only reaches the printOut
						// below.
						if(!bDebug)
							addNewMeasure(queueKey, metricInstance);

						printOut( strMethodName + " info :" + queueKey + " : MeasureArrayList :" + metricInstance );
					}
				}
			}
			else
				printOut( strMethodName + " Measures from the getRealMetricDetails is null " );
		}// if hastable is null ends ...

		else{
			printOut( strMethodName + " Measures for the Aws Connection Real Metric chat test is null or not available"+
							  "Assigning default value." );

			// This fallback runs only when the grouped data is empty; 13 matches the number of
			// values built per queue in getRealMetricDetails.
			ArrayList defaultInstance = setDefaultValue( 13, -5.0);
			if(!bDebug)
				addNewMeasure(defaultInstance);

			printOut( strMethodName + "Default MeasureArrayList :" + defaultInstance );
		}
	}


	/* method based on QueueName constructs a table */

	public Hashtable getRealMetricDetails(Hashtable tempHT, Hashtable regionData){
		// Reads the "VOICE" section of the grouped data, converts thirteen named counters per
		// queue to doubles, and keys each list by the display name derived from the queue data.
		String strMethodName = methodNameTemplate("getRealMetricDetails");

		String eachRegionName = strVoid;
		String afterContactsWorkStr = strVoid;
		String agentsAvailableStr = strVoid;
		String agentsErrorStr = strVoid;
		String agentsNonProductiveStr = strVoid;
		String agentsOnCallStr = strVoid;
		String agentsOnContactStr = strVoid;
		String agentsOnlineStr = strVoid;
		String agentsStaffedStr = strVoid;
		String contactsInQueueStr = strVoid;
		String contactsScheduledStr = strVoid;
		String oldestContactAgeStr = strVoid;
		String slotsActiveStr = strVoid;
		String slotsAvailableStr = strVoid;

		double afterContactsWorkNum = 0;
		double agentsAvailableNum = 0;
		double agentsErrorNum = 0;
		double agentsNonProductiveNum = 0;
		double agentsOnCallNum = 0;
		double agentsOnContactNum = 0;
		double agentsOnlineNum = 0;
		double agentsStaffedNum = 0;
		double contactsInQueueNum = 0;
		double contactsScheduledNum = 0;
		double oldestContactAgeNum = 0;
		double slotsActiveNum = 0;
		double slotsAvailableNum = 0;


		ArrayList banduMeasureInstance  = new ArrayList();

		Hashtable queueDetailsHT = new Hashtable();
		Hashtable queuesHT = new Hashtable();
		Hashtable realMetricMeasuresHT =  new Hashtable();			// queue name with its computed measures

		if(!isHashtableNull(tempHT)){
			// The queue data is used only for name lookup when building keys, and only when
			// grouped data exists.
			queuesHT = regionData;
		}
		Hashtable dataHT = null;

		if(!isHashtableNull(tempHT)){
			// Only the "VOICE" branch is read; if it is absent or empty, the loop is skipped and
			// an empty table is returned rather than null.
			dataHT = (Hashtable)tempHT.get("VOICE");
			if(!isHashtableNull(dataHT)){
				Enumeration queueKeyENU = dataHT.keys();
				while((queueKeyENU != null) && (queueKeyENU.hasMoreElements())){
					// A fresh list is created for each queue so that every table entry keeps its
					// own values.
					banduMeasureInstance  = new ArrayList();
					eachRegionName = (String)queueKeyENU.nextElement();

					// The result is keyed by getQueueNameForInfo of this key, so two keys that map
					// to the same name overwrite each other in the table.
					queueDetailsHT = (Hashtable)dataHT.get(eachRegionName);

					// Each lookup passes "0" as its fallback text, so an absent counter is
					// intended to come through as 0.
					afterContactsWorkStr = getdataFromHashtable( queueDetailsHT, "AGENTS_AFTER_CONTACT_WORK", "0");
					agentsAvailableStr = getdataFromHashtable( queueDetailsHT, "AGENTS_AVAILABLE", "0");
					agentsErrorStr = getdataFromHashtable( queueDetailsHT, "AGENTS_ERROR", "0");
					agentsNonProductiveStr = getdataFromHashtable( queueDetailsHT, "AGENTS_NON_PRODUCTIVE", "0");
					agentsOnCallStr = getdataFromHashtable( queueDetailsHT, "AGENTS_ON_CALL", "0");
					agentsOnContactStr = getdataFromHashtable( queueDetailsHT, "AGENTS_ON_CONTACT", "0");
					agentsOnlineStr = getdataFromHashtable( queueDetailsHT, "AGENTS_ONLINE", "0");
					agentsStaffedStr = getdataFromHashtable( queueDetailsHT, "AGENTS_STAFFED", "0");
					contactsInQueueStr = getdataFromHashtable( queueDetailsHT, "CONTACTS_IN_QUEUE", "0");
					contactsScheduledStr = getdataFromHashtable( queueDetailsHT, "CONTACTS_SCHEDULED", "0");
					oldestContactAgeStr = getdataFromHashtable( queueDetailsHT, "OLDEST_CONTACT_AGE", "0");
					slotsActiveStr = getdataFromHashtable( queueDetailsHT, "SLOTS_ACTIVE", "0");
					slotsAvailableStr = getdataFromHashtable( queueDetailsHT, "SLOTS_AVAILABLE", "0");

					afterContactsWorkNum = convertToDouble(afterContactsWorkStr);
					agentsAvailableNum = convertToDouble(agentsAvailableStr );
					agentsErrorNum = convertToDouble(agentsErrorStr);
					agentsNonProductiveNum = convertToDouble(agentsNonProductiveStr);
					agentsOnCallNum = convertToDouble(agentsOnCallStr);
					agentsOnContactNum = convertToDouble(agentsOnContactStr);
					agentsOnlineNum = convertToDouble(agentsOnlineStr);
					agentsStaffedNum = convertToDouble(agentsStaffedStr);
					contactsInQueueNum = convertToDouble(contactsInQueueStr);
					contactsScheduledNum = convertToDouble(contactsScheduledStr);
					oldestContactAgeNum = convertToDouble(oldestContactAgeStr);
					slotsActiveNum = convertToDouble(slotsActiveStr);
					slotsAvailableNum = convertToDouble(slotsAvailableStr);

					//Adding to new measure Instance.........

					banduMeasureInstance.add(new Double(afterContactsWorkNum));
					// The order of these adds, starting with after-contact work at the line above,
					// fixes each value's position: agents available at index 1, through slots
					// available at index 12; reordering them shifts every measure.
					banduMeasureInstance.add(new Double(agentsAvailableNum));
					banduMeasureInstance.add(new Double(agentsErrorNum));
					banduMeasureInstance.add(new Double(agentsNonProductiveNum));
					banduMeasureInstance.add(new Double(agentsOnCallNum));
					banduMeasureInstance.add(new Double(agentsOnContactNum));
					banduMeasureInstance.add(new Double(agentsOnlineNum));
					banduMeasureInstance.add(new Double(agentsStaffedNum));
					banduMeasureInstance.add(new Double(contactsInQueueNum));
					banduMeasureInstance.add(new Double(contactsScheduledNum));
					banduMeasureInstance.add(new Double(oldestContactAgeNum));
					banduMeasureInstance.add(new Double(slotsActiveNum));
					banduMeasureInstance.add(new Double(slotsAvailableNum));

					// Method based on queueKey construct a table
					realMetricMeasuresHT.put(getQueueNameForInfo(eachRegionName,queuesHT), banduMeasureInstance);
				}
			}
			printOut( strMethodName + "realMetricMeasuresHT :" + realMetricMeasuresHT );
			return realMetricMeasuresHT;
		}
		else{
			printOut( strMethodName + " Measures for the Aws Connection Real Metric voice test is null or not available");
			// Returning null here is how callers learn that no grouped data was supplied.
			return null;
		}
	}

	public static void main(String args[]){
		Hashtable				ht										= new Hashtable();
		AwsConRMVoiTest		telTest;

		int index;
		// Only the first -password flag, matched case-insensitively, is handled; the argument
		// after it is replaced in place before the constructor parses args.
		for( index = 0; index < args.length; index++){
			if(!args[index].equalsIgnoreCase("-password"))
				continue;
			String decryptedPassword = EgCrypt.decrypt(args[index+1]);
			String endingKeyword = "~EG~";
			// Text from the ending keyword onward is dropped, so "abc~EG~xyz" becomes "abc"; text
			// without the keyword is kept whole.
			if(decryptedPassword.indexOf(endingKeyword) != -1)
			{
				decryptedPassword = decryptedPassword.substring(0,decryptedPassword.indexOf(endingKeyword));
			}
			args[index+1] = decryptedPassword;
			break;
		}
		telTest = new AwsConRMVoiTest(args);
		// Debug mode prints each row without calling addNewMeasure, so a manual run reports
		// nothing.
		boolean bDebug = true;
		telTest.debugComputeMeasures( ht, bDebug );
	}
}

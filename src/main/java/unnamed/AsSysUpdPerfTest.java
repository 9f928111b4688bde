package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** This class is for computing the performance metrics (for update)
 *   for all object and subobjects in sap server.
 */

public class AsSysUpdPerfTest extends EgSapGenericTest{


	// Default value if information not present
	public static final Double NaDbl = new Double(-5);

	/**
	 * Holds four NaDbl values, used as the whole row when there is no data.
	 */
	public static final ArrayList dummyMeasList = new ArrayList();

	static{
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}
	public  Hashtable ddTbl = new Hashtable();



	public AsSysUpdPerfTest(String args[]){
		super(args);
		// Computes update response time, queue time and error values for each update priority and
		// also builds the detail rows kept in ddTbl.
		setMeasureCount(measureCount);
	}


	public void computeMeasures(Hashtable hashInfo){
		debugComputeMeasures(hashInfo, true);
	}

	// addMeasures is false when run from main, so that measures are only printed
	public void debugComputeMeasures(Hashtable hashInfo, boolean addMeasures){
		ArrayList tempList = new ArrayList();

		Hashtable subHashTbl = null;
		// Only the "Entire System" data is read here, and the hashInfo argument is not used.
		setDataForSystem(true);
		Hashtable instanceTbl = getSystemData("Entire System");
		System.out.println("instanceTbl " + instanceTbl);

		// copying data only iff table is not empty.
		if(instanceTbl != null && instanceTbl.size() > 0){
			subHashTbl = new Hashtable();
		}

		if(subHashTbl != null){
			for(Enumeration enm = instanceTbl.keys(); enm.hasMoreElements(); ){
				String inst = (String)enm.nextElement();
				// Each instance's raw "name|measure|value" lines become a table of measure tables,
				// keyed by names that contain "Performance".
				subHashTbl.put(inst, getOutput("Performance", (ArrayList)instanceTbl.get(inst) ) );
		    }
		}

		// If subHashTbl is empty, then add a dummy value to the table.
		if(subHashTbl == null || subHashTbl.size() == 0){
			printOut("Adding dummy measures : " + dummyMeasList);
			if(addMeasures){
				addNewMeasure(dummyMeasList);
			}
			return;
		}

		// Creting a arraylist to store the measure values
		ArrayList valueList = null;
		String strInstance = null; // storing the instance value
		Enumeration enm = subHashTbl.keys();
		int totalInstances = 0;
		// The info hastable used to store the values.
		// It is a combination of same instance name.
		Hashtable infoTbl = new Hashtable();

		while(enm.hasMoreElements()){

			Hashtable tempHash = null;

			strInstance = (String)enm.nextElement();

			if(strInstance == null || strInstance.length() == 0){
				continue;
			}
			valueList = new ArrayList();
			tempHash = (Hashtable)subHashTbl.get(strInstance);

			double respTime = 0.0;
			double queueTime = 0.0;
			double errFreq = 0.0;

			if(tempHash == null || tempHash.size() == 0){
				printOut("Adding dummy measure : " + dummyMeasList);
				if(addMeasures){
					addNewMeasure(dummyMeasList);
				}
				// An instance with no parsed data still counts in totalInstances, which makes the
				// averages below smaller.
				totalInstances++;
				continue;
			}
			String sKey = null;
			Enumeration enumTmp = tempHash.keys();
			final String sHighPriority = "NumberOfWpUD1";
			final String sLowPriority = "NumberOfWpUD2";
			int	baseLen = "Performance".length();

			while(enumTmp.hasMoreElements()){
				double highPriority = 0.0;
				double lowPriority = 0.0;

				sKey = (String)enumTmp.nextElement();
				Hashtable insHash = null;
				insHash = (Hashtable)tempHash.get(sKey);

				if(insHash == null || insHash.size() == 0){
					continue;
				}

				valueList = new ArrayList();
				printOut("key = " + sKey);
				printOut("ResponseTime = " +getFromHash(insHash, "ResponseTime"));
				printOut("QueueTime = " + getFromHash(insHash, "QueueTime"));

				// response time
				double respTime1 = getFromHash(insHash, "ResponseTime");
				if(respTime1 > 0.0){
					// Positive times are divided by 1000, e.g. 2500 becomes 2.5; zero or negative
					// values become -5, the NA marker.
					respTime = (respTime1/1000.0);
				}else{
					respTime = -5.0;
				}
				//queue time
				double queueTime1 = getFromHash(insHash, "QueueTime");
				if(queueTime1 > 0.0){
					queueTime = queueTime1 /1000;
				}else{
					queueTime = -5.0;
				}
				// uitlization
				double util = getFromHash(insHash, "Utilisation");

				errFreq = -5.0; // number of update work processes
				double  highPrior = -5.0; // error frequency in the update work processes
				// Takes the text after "Performance" from the key. If both priority keys are
				// present, the low-priority values win, and the name gets the prefix "Low-High-".
				String INSTANCE = sKey.substring(baseLen);

				if(insHash.containsKey(sHighPriority)){
					errFreq = getFromHash(insHash, sHighPriority);
					INSTANCE = "High-" + INSTANCE;
					highPrior = getFromHash(insHash,"ErrorFreqInWpUD1");
				}
				if(insHash.containsKey(sLowPriority)){
					errFreq = getFromHash(insHash, sLowPriority);
					INSTANCE = "Low-" + INSTANCE;
					highPrior = getFromHash(insHash,"ErrorFreqInWpUD2");
				}
				valueList.add(new Double(respTime));
				valueList.add(new Double(queueTime));
				valueList.add(new Double(highPrior));

				ArrayList ddList = new ArrayList();
				ddList.add(strInstance);
				ddList.add(new Double(respTime));
				ddList.add(new Double(queueTime));
				ddList.add(new Double(util));
				ddList.add(new Double(highPrior));
				ddList.add(new Double(errFreq));

				ArrayList tmpList = (ArrayList) ddTbl.get(INSTANCE);
				if(tmpList == null){
					tmpList = new ArrayList();
				}
				// The detail row keeps the instance name in position 0 and the values in positions
				// 1 to 5; the 1 and 5 are passed on to addToSortedList unchanged.
				addToSortedList(tmpList, 1, ddList,5);
				ddTbl.put(INSTANCE,tmpList);
				// Rows with the same update name are added up term by term, with -5 treated as
				// absent.
				addToInfo(infoTbl, INSTANCE, valueList);
			}
			totalInstances++;
		} // End of EnmSubHash While Loop

		ArrayList list = null;
		double avgResp = 0.0;
		double avgQueue = 0.0;
		double avgPrior = 0.0;
		Enumeration infoTblEnum = infoTbl.keys();
		String sInstName = null;
		while(infoTblEnum.hasMoreElements()){
			sInstName = (String) infoTblEnum.nextElement();
			list = (ArrayList)infoTbl.get(sInstName);

			tempList = new ArrayList();
			if(list == null){
				continue;
			}
			avgResp = ((Double) list.get(0)).doubleValue();
			avgQueue = ((Double) list.get(1)).doubleValue();
			avgPrior = ((Double) list.get(2)).doubleValue();
			if(avgResp != -5.0){
				// Sums are divided by every instance counted, not only by those that reported this
				// name, e.g. 6.0 over 3 instances gives 2.0; the error value is never averaged.
				avgResp = calcAvg(avgResp, totalInstances);
			}
			if(avgQueue != -5.0){
				avgQueue = calcAvg(avgQueue, totalInstances);
			}
			tempList.add(new Double(avgResp));
			tempList.add(new Double(avgQueue));
			tempList.add(new Double(avgPrior));

			printOut("Update name : " + sInstName + " and its values : " + tempList);

			ArrayList tempDDList = (ArrayList) ddTbl.get(sInstName);

			ddTbl.put(sInstName, tempDDList);

			if(addMeasures)
				addNewMeasure(sInstName,tempList);
		}
		printOut("DD table is : " + ddTbl);
	}

	/**
	* This method helps garbaging the DD table for the next test cycle.
	*/
	public void freeTest(){
		// ddTbl builds up across runs of debugComputeMeasures until this resets it.
		ddTbl = new Hashtable();
	}

	/**
	* This method takes the hashtable and string as argument and returns
	* the fetched value from the hashtable based on the string (key)
	* as a double value. If we are unable to find the corresponding key in
	* the hashtable, then we are re turning -5 (NA Value).
	**/
	private double getFromHash(Hashtable hashTbl, String strKey){

		double NA_VAL = -5;
		if(hashTbl == null)
			return NA_VAL;
		String strValue = (String)hashTbl.get(strKey);
		if(strValue == null){
			return NA_VAL;
		}
		double value = NA_VAL;
		try{
			value = Double.parseDouble(strValue);
		}catch(Exception e){
			value = NA_VAL;
		}
		return value;
	}

	/**
	* This method helps getting the average of the values. It takes two parameters
	* (1.total value, 2.total instances) and returns the average value.
	*/
	public double calcAvg(double total, double instances){
		return (total/instances);
	}

	/**
	* This method takes the arraylist as argument and then converting the
	* arraylist into a multidimensional hastable (ex : hashtable of hashtable)
	* with the help the string tokenizer. This way of managing the table is
	* used to group all the instances and average the values.
	*/
	private Hashtable getOutput(String key, ArrayList alInstValue ) {

		Hashtable outHash = new Hashtable();
		if ( alInstValue != null ) {

			String strInstValue = "";
			for( int i=0; i < alInstValue.size(); i++ ){
				strInstValue = (String)alInstValue.get(i);
				if (strInstValue == null) continue;
				StringTokenizer st = new StringTokenizer(strInstValue,"|");

				// Lines that do not have exactly three "|" separated fields are skipped.
				if (st.countTokens() != 3 ){
					continue;
				}

				String strInstance = st.nextToken();

				if (strInstance == null){
					continue;
				}

				if ( strInstance.indexOf(key)  < 0 ) {
					continue ;
				}
				String strMeasureName = st.nextToken();
				String strValue = st.nextToken();
				if (strValue == null){
					strValue = "-5";
				}

				if (strMeasureName != null ){
					Hashtable dataHash = (Hashtable)outHash.get(strInstance);
					if (dataHash == null){
						dataHash = new Hashtable();
					}
					dataHash.put(strMeasureName, strValue);
					outHash.put(strInstance,dataHash);
				}
			}
		}else {
			printOut("ArrayList is null");
			return null;
		}
		return outHash;
	}

	public static void main(String args[]){

		AsSysUpdPerfTest obj = new AsSysUpdPerfTest(args);
		Hashtable tem = new Hashtable();
		obj.debugComputeMeasures(tem, false);
	}

	/**
	 * The first list for a key is stored as it is, and later lists are combined into it with
	 * addList.
	 */
	public void addToInfo(Hashtable tmpInfo,String sKey,ArrayList list){
		if(tmpInfo.containsKey(sKey)){
			tmpInfo.put(sKey, addList((ArrayList) tmpInfo.get(sKey),list));
		}else{
			if(list == null){
				list = new ArrayList();
			}
			tmpInfo.put(sKey,list);
		}
	}

	public ArrayList addList(ArrayList sumList,ArrayList list) {
		double val1 = -5;
		double val2 = -5;

		// A null list, or lists of different length, give null, and averaging a null list later is
		// skipped.
		if(sumList == null || list == null) {
			return null;
		}

		if(sumList.size() != list.size()) {
		   return null;
		}

		ArrayList outList =new ArrayList();
		int ctr = 0;
		while(ctr < sumList.size()) {
			val1 = ((Double)sumList.get(ctr)).doubleValue();
			val2 = ((Double)list.get(ctr)).doubleValue();
			// -5 means no value, so a real value is kept on its own, e.g. -5 and 3 give 3, 2 and 3
			// give 5, and -5 with -5 stays -5.
			if(val1 == -5 && val2 == -5){
				outList.add(new Double(-5));
			}else if(val1 == -5 && val2 != -5){
				outList.add(new Double(val2));
			}else if(val2 == -5 && val1 != -5){
				outList.add(new Double(val1));
			}else {
				outList.add(new Double(val1+val2));
			}
		ctr++;
		}
		return outList;
	}
}

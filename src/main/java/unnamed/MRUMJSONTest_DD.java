package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes one detail line per entry of the MRUM JSON test's per-key lists, then uploads the
 * results.
 */
public class MRUMJSONTest_DD extends EgTest_DD  {

	boolean uploadStatus = false;

	private MRUMJSONTest obj = null;
	/**
	 * Static and shared by all instances; it holds the last entity name passed in and is used only
	 * for error logging.
	 */
	public static String entity = "";

	public MRUMJSONTest_DD(String entityName) {
		super( entityName);
		entity = entityName;

	}

	/**
	 * This method creates detailed transaction file after calculating measures
	 * 
	 * @param methodName
	 *            - the name of the method/transaction in the scenario
	 * @param targetHost
	 *            - the target host on which the test is run
	 * @param reportingName
	 *            - the name of the Host in the repository
	 * @param portNo
	 *            - The port no of the Host
	 * @param siteName
	 *            - the site on which the entitiy is running
	 * @param info
	 *            - the optional additional information about the file
	 * @param msmtHost
	 *            - the host taking the measurements
	 * @param msmtTime
	 *            - the time of the test
	 * @param state
	 *            - the state of the run
	 * 
	 */
	public void no_of_hits_dd(final String methodName,final String measureName, final String targetHost,
			final String reportingName, final String portNo, final String siteName, final String info,
			final String msmtHost, final String msmtTime, final String state, final EgTest test) {
		try {
			obj = (MRUMJSONTest) test;
			HashMap ddHashtable = obj.ddJSONHT;
			String topNDDCount = obj.topDDCount;

			// An empty table returns before the upload step.
			if (ddHashtable == null || ddHashtable.size() == 0) {
				return;
			}
			
			// Only a "+"-prefixed info selects a key; other values look up the empty key.
			String realInfo = "";
			if (info.startsWith("+")) {
				realInfo = info.substring(1, info.length());
			}
			
			if (ddHashtable != null && ddHashtable.size() > 0) {
				ArrayList ddJSONList = (ArrayList) ddHashtable.get(realInfo);

				if (ddJSONList != null) {

					// May return the original, unsorted list when it is short or when filtering
					// fails.
					ddJSONList = getFiltedDDList( ddJSONList, topNDDCount);

					for (int i = 0; i < ddJSONList.size(); i++) {
						ArrayList ddList = (ArrayList) ddJSONList.get(i);

						// Indexes up to 18 are read, so an entry of 13 to 18 items throws here and
						// ends the loop via the catch.
						if (ddList != null && ddList.size() >= 13) {

							String User_Experience = (String) ddList.get(0);
							String device_name = (String) ddList.get(4);
							String os_name = (String) ddList.get(5);
							String os_version = (String) ddList.get(6);
							String country = (String) ddList.get(7);
							
							String exec_time = (String) ddList.get(8);
							
							String battery_status = (String) ddList.get(9);
							String battery_charging_type = (String) ddList.get(10);
							String battery_level = (String) ddList.get(11);
							String network_status = (String) ddList.get(12);
				

							String network_type = (String) ddList.get(13);
							String carrier_name = (String) ddList.get(14);
							String instrumentation_type = (String) ddList.get(15);
							String sessionDuration = (String) ddList.get(16);
							String userName = (String) ddList.get(17);
							String attributes = (String) ddList.get(18);
						
							
							
							// The field order defines the detail file's columns.
							String ddLine = User_Experience + fieldSep + userName + fieldSep + device_name + fieldSep
									+ os_name + fieldSep + os_version + fieldSep + country + fieldSep
									+ exec_time + fieldSep + battery_status + fieldSep + battery_charging_type + fieldSep
					                + battery_level + fieldSep + network_status + fieldSep + network_type + fieldSep
									+ carrier_name + fieldSep + instrumentation_type + fieldSep + sessionDuration
									+ fieldSep + attributes;
							
							
							addLine(ddLine);
						}
					}
				}
			}
		} catch (Exception e) {
			// Logged and swallowed so that the upload below still runs.
			logToErrorFile("Error", entity, e.toString());

			e.printStackTrace();
		}
		
		// Runs even if building lines failed part way.
		try {
			uploadStatus = uploadResults(methodName,measureName,  reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", entity, "Exception while uploading");
		}
	}

	/**
	 * Sorts the entries by execution time, slowest first, and keeps the first topNDDCount of them.
	 * 
	 * @param ddList
	 * @param topNDDCount
	 * @return the filtered list, or ddList itself when it is not longer than the count
	 */
	private ArrayList getFiltedDDList(final ArrayList ddList, final String topNDDCount) {
		// Sorts by execution time, slowest first, then keeps the first topNDDCount entries.
		ArrayList filteredDDList = new ArrayList();
		try {

			final int ddCount = Integer.parseInt(topNDDCount);
			final int ddListSize = ddList.size();
			// The sort works on an array copy, leaving the input list's order unchanged.
			final ArrayList[] ddListInArray = new ArrayList[ddListSize];
			for (int k = 0; k < ddListSize; k++) {
				ddListInArray[k] = (ArrayList) ddList.get(k);
			}
			
		
             
			// Each slower entry i is swapped with earlier entries, giving descending order in
			// quadratic time.
			for (int i = 0; i < ddListSize; i++) {
				
				for ( int j = 0; j < (i); j++ ) 
			    {

			        ArrayList  iAList = ddListInArray[i] ;
					ArrayList  jAList = ddListInArray[j] ;
					
					// Times are rounded to whole numbers before comparing, so close values count
					// as ties.
					long iexecutionTime = Math.round(Double.parseDouble((String) iAList.get(8)));
					long jexecutionTime = Math.round(Double.parseDouble((String) jAList.get(8)));
					
				    if(  iexecutionTime > jexecutionTime)
		            {   
		            	ArrayList temp = ddListInArray[i];                     
		            	ddListInArray[i] = ddListInArray[j];                     
		            	ddListInArray[j] = temp;             
		            }          
		        }	
			}
	       
			
			
			// A count of zero or less yields an empty result when the list is longer than it.
			if ( ddListSize > ddCount) {
				for (int k = 0; k < ddCount; k++) {
					filteredDDList.add(ddListInArray[k]);
				}
			} else {
				filteredDDList = ddList;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			filteredDDList = ddList;
		}
		return filteredDDList;
	}
	
	
}

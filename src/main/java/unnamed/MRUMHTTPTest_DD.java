package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes one detail line per entry of the MRUM HTTP test's per-key lists, then uploads the results
 * under the given measure.
 */
public class MRUMHTTPTest_DD extends EgTest_DD  {

	boolean uploadStatus = false;

	private MRUMHTTPTest obj = null;
	/**
	 * Static, so every instance shares the entity name last passed to a constructor; it is used
	 * only to tag error log lines.
	 */
	public static String entity = "";

	public MRUMHTTPTest_DD(String entityName) {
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
	 * 
	 */
	public void no_of_hits_dd(final String methodName,final String measureName, final String targetHost,
			final String reportingName, final String portNo, final String siteName, final String info,
			final String msmtHost, final String msmtTime, final String state, final EgTest test) {
		try {
			obj = (MRUMHTTPTest) test;
			HashMap ddHashtable = obj.ddHTTPHT;
			String topNDDCount = obj.topDDCount;

			// Nothing was collected for this period, so no detail file is built and the upload
			// step below is skipped too.
			if (ddHashtable == null || ddHashtable.size() == 0) {
				return;
			}
			
			// Only an info value starting with "+" selects a key; any other value looks up the
			// empty key, which normally finds no list, so nothing is written.
			String realInfo = "";
			if (info.startsWith("+")) {
				realInfo = info.substring(1, info.length());
			}
			
			if (ddHashtable != null && ddHashtable.size() > 0) {
				ArrayList ddHTTPList = (ArrayList) ddHashtable.get(realInfo);

				if (ddHTTPList != null) {
					int originalHTTPDDListSize = ddHTTPList.size();

					// Returns the original list when it has no more entries than the count or when
					// filtering fails, so the loop may walk the unsorted list.
					ddHTTPList = getFiltedDDList( ddHTTPList, topNDDCount);

					for (int i = 0; i < ddHTTPList.size(); i++) {
						ArrayList ddList = (ArrayList) ddHTTPList.get(i);

						// The reads below go up to index 35, so an entry of 23 to 35 items throws
						// IndexOutOfBoundsException; the catch below then drops the remaining
						// entries too.
						if (ddList != null && ddList.size() >= 23) {

							String user_Experience = (String) ddList.get(0);
							String url = (String) ddList.get(26);
							String activity_Name = (String) ddList.get(1);
							String HTTP_method = (String) ddList.get(28);

							
							String Status_code = (String) ddList.get(29);
							String bytes_Sent = (String) ddList.get(30);
							String bytes_Received = (String) ddList.get(31);
						
							
							
							String device_Name = (String) ddList.get(4);
							String os_Name = (String) ddList.get(5);
							String os_Version = (String) ddList.get(6);
							String country = (String) ddList.get(7);
							
							String Error_code = (String) ddList.get(34);
							String Error_msg = (String) ddList.get(35);
							// Removes the "#n#" and "#t#" markers so the message stays on one line
							// and does not add fields.
							Error_msg= Error_msg.replaceAll("#n#","");
							Error_msg= Error_msg.replaceAll("#t#","");
							Error_msg = Error_msg.trim();

							String executionTime = (String) ddList.get(8);
							

							String batteryStatus = (String) ddList.get(9);
							String batteryChargingType = (String) ddList.get(10);
							String batterylevel = (String) ddList.get(11);
							String networkStatus = (String) ddList.get(12);
							String networkWanType = (String) ddList.get(13);
							String carrierName = (String) ddList.get(14);
							String instrumentationType = (String) ddList.get(15);
							String sessionDuration = (String) ddList.get(16);
							String userName = (String) ddList.get(17);
							String attributes = (String) ddList.get(18);
							String App_version = (String) ddList.get(24);
							String Manufacturer = (String) ddList.get(23);
							
							
				
							
							
							// The field order here is the column layout of the detail file; it
							// differs from the order in which values are read above.
							String ddLine = user_Experience + fieldSep + userName + fieldSep + url + fieldSep
									+ activity_Name + fieldSep + HTTP_method + fieldSep + Status_code + fieldSep
									+ bytes_Sent + fieldSep + bytes_Received + fieldSep + device_Name + fieldSep
					                + os_Name + fieldSep + os_Version + fieldSep + country + fieldSep + Error_code  + fieldSep + Error_msg  + fieldSep + executionTime + fieldSep
									+ batteryStatus + fieldSep + batteryChargingType + fieldSep + batterylevel
									+ fieldSep + networkStatus + fieldSep +  networkWanType + fieldSep
									+ carrierName + fieldSep + instrumentationType + fieldSep + App_version + fieldSep+  Manufacturer + fieldSep + sessionDuration + fieldSep
									+ attributes ;
							
							
							addLine(ddLine);
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors while building lines are logged but do not stop the upload, so any lines
			// already added are still sent.
			logToErrorFile("Error", entity, e.toString());

			e.printStackTrace();
		}
		
		// Runs even after a failure above, so partial results can be uploaded.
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
		// Sorts by execution time, slowest first, and keeps the first topNDDCount entries.
		ArrayList filteredDDList = new ArrayList();
		try {

			final int ddCount = Integer.parseInt(topNDDCount);
			final int ddListSize = ddList.size();
			final ArrayList[] ddListInArray = new ArrayList[ddListSize];
			// Sorts a copy in an array so the caller's list keeps its order.
			for (int k = 0; k < ddListSize; k++) {
				ddListInArray[k] = (ArrayList) ddList.get(k);
			}
			
		
             
			// Swaps entry i with every earlier entry j when i is slower, which leaves the array in
			// descending order; the cost is quadratic in the list size.
			for (int i = 0; i < ddListSize; i++) {
				
				for ( int j = 0; j < (i); j++ ) 
			    {

			        ArrayList  iAList = ddListInArray[i] ;
					ArrayList  jAList = ddListInArray[j] ;
					
					// Index 8 holds execution time as text, rounded before comparing, so 2.4 and
					// 2.2 both become 2 and count as equal.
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
	       
			
			
			// A count of zero or less yields an empty list when the list is longer than it.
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

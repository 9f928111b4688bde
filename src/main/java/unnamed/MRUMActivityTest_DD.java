/*
 * Builds detailed-diagnosis lines for one activity from the lists that MRUMActivityTest stored in
 * ddActivityHT, then uploads them. Each handler strips the instance name's leading "+" to find the
 * activity key. It keeps only the slowest topDDCount rows through getFiltedDDList, joins fixed row
 * positions with fieldSep into one line per row, and uploads the result. no_of_hits_dd and
 * no_of_pages_dd differ only in the minimum row size they accept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MRUMActivityTest_DD extends EgTest_DD{
	
	boolean uploadStatus=false;
	private MRUMActivityTest obj= null;
	
	public MRUMActivityTest_DD(String name) {
		super(name);
	}

	/**
	 * Returns before uploading when the stored map is empty. Every other path, including a
	 * formatting failure, reaches the upload below.
	 */
	public void no_of_hits_dd(String mName, String mGroup, String eName, String tName, String cName, String oName, String instanceName, String rfName, String dcName, String mCategory, EgTest mObject) {
		try {
			obj = (MRUMActivityTest) mObject;
			HashMap hashdd = obj.ddActivityHT;
			String topDDCount = obj.topDDCount;
			if(hashdd == null || hashdd.size() == 0) {
				return;
			}
			
			String realINstName = "";
			// "+Login" looks up "Login". Names without a "+" look up an empty key.
			if (instanceName.startsWith("+")) {
				realINstName = instanceName.substring(1, instanceName.length());
			}

			if ((hashdd != null) && (hashdd.size() > 0)) {
				ArrayList ddlist = (ArrayList) hashdd.get(realINstName);
				if(ddlist != null) {
					// The filtering happens before formatting, so at most topDDCount rows become
					// lines when the count parses.
					ddlist = getFiltedDDList(ddlist, topDDCount);

					for (int i = 0; i < ddlist.size(); i++) {
						ArrayList ddvalues = (ArrayList) ddlist.get(i);
						// Only rows with at least 17 entries are formatted. Values are read by
						// fixed position, and activity status comes from position 25.
						if ((ddvalues != null) && (ddvalues != null)
								&& (ddvalues.size() >= 17)) {
							String User_Experience = (String) ddvalues.get(0);
							String url = (String) ddvalues.get(1);
							String packageID = (String) ddvalues.get(2);
							String Version_Code = (String) ddvalues.get(3);
							String device_name = (String) ddvalues.get(4);
							String os_name = (String) ddvalues.get(5);
							String os_version = (String) ddvalues.get(6);
							String Country = (String) ddvalues.get(7);
							String exec_time = (String) ddvalues.get(8);
							String battery_status = (String) ddvalues.get(9);
							String battery_charging_type = (String) ddvalues.get(10);
							String battery_level = (String) ddvalues.get(11);
							String network_status = (String) ddvalues.get(12);
							String network_type = (String) ddvalues.get(13);
							String carrier_name = (String) ddvalues.get(14);
							String instrumentation_type = (String) ddvalues.get(15);
							String sessionDuration = (String) ddvalues.get(16);
							String userName = (String) ddvalues.get(17);
							String attributes = (String) ddvalues.get(18);
							String activityStatus = (String)ddvalues.get(25);

							// The output order differs from the stored order: user experience,
							// user name, URL and activity status come first, and attributes come
							// last.
							String line = User_Experience + fieldSep +userName+ fieldSep + url + fieldSep + activityStatus + fieldSep + packageID + fieldSep + Version_Code + fieldSep + device_name 
									+ fieldSep + os_name + fieldSep + os_version + fieldSep + Country + fieldSep + exec_time + fieldSep + battery_status + fieldSep + battery_charging_type + fieldSep 
									+ battery_level + fieldSep + network_status + fieldSep + network_type + fieldSep + carrier_name + fieldSep + instrumentation_type + fieldSep + sessionDuration + fieldSep + attributes;

							addLine(line);
						}
					}
				}
			}
		}
		catch (Exception e) {
			logToErrorFile("Error", e.toString());
			e.printStackTrace();
		}
		// A separate try makes sure a failure above still leads to an upload of whatever lines
		// were added.
		try{
			uploadStatus = uploadResults(mName, mGroup, tName, cName, oName, instanceName, rfName, dcName, mCategory);
			return ;
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;

		}
	}

	/**
	 * Same flow as no_of_hits_dd, except that rows need at least 25 entries before they are
	 * formatted.
	 */
	public void no_of_pages_dd(String mName, String mGroup, String eName, String tName, String cName, String oName, String instanceName, String rfName, String dcName, String mCategory, EgTest mObject) {

		try {
			obj = (MRUMActivityTest) mObject;
			HashMap hashdd = obj.ddActivityHT;
			String topDDCount = obj.topDDCount;
			if(hashdd == null || hashdd.size() == 0) {
				return;
			}

			String realINstName = "";
			if (instanceName.startsWith("+")) {
				realINstName = instanceName.substring(1, instanceName.length());
			}

			if ((hashdd != null) && (hashdd.size() > 0)) {
				ArrayList ddlist = (ArrayList) hashdd.get(realINstName);
				if(ddlist != null) {
					ddlist = getFiltedDDList(ddlist, topDDCount);

					for (int i = 0; i < ddlist.size(); i++) {
						ArrayList ddvalues = (ArrayList) ddlist.get(i);
						if ((ddvalues != null) && (ddvalues != null)
								&& (ddvalues.size() >= 25)) {
							String User_Experience = (String) ddvalues.get(0);
							String url = (String) ddvalues.get(1);
							String packageID = (String) ddvalues.get(2);
							String Version_Code = (String) ddvalues.get(3);
							String device_name = (String) ddvalues.get(4);
							String os_name = (String) ddvalues.get(5);
							String os_version = (String) ddvalues.get(6);
							String Country = (String) ddvalues.get(7);
							String exec_time = (String) ddvalues.get(8);
							String battery_status = (String) ddvalues.get(9);
							String battery_charging_type = (String) ddvalues.get(10);
							String battery_level = (String) ddvalues.get(11);
							String network_status = (String) ddvalues.get(12);
							String network_type = (String) ddvalues.get(13);
							String carrier_name = (String) ddvalues.get(14);
							String instrumentation_type = (String) ddvalues.get(15);
							String sessionDuration = (String) ddvalues.get(16);
							String userName = (String) ddvalues.get(17);
							String attributes = (String) ddvalues.get(18);
							String activityStatus = (String)ddvalues.get(25);

							String line = User_Experience + fieldSep +userName+ fieldSep + url + fieldSep + activityStatus + fieldSep + packageID + fieldSep + Version_Code + fieldSep + device_name 
									+ fieldSep + os_name + fieldSep + os_version + fieldSep + Country + fieldSep + exec_time + fieldSep + battery_status + fieldSep + battery_charging_type + fieldSep 
									+ battery_level + fieldSep + network_status + fieldSep + network_type + fieldSep + carrier_name + fieldSep + instrumentation_type + fieldSep + sessionDuration + fieldSep + attributes;

							addLine(line);
						}
					}
				}
			}
		}
		catch (Exception e) {
			logToErrorFile("Error", e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(mName, mGroup, tName, cName, oName, instanceName, rfName, dcName, mCategory);
			return ;
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;

		}
	}

	/**
	 * Sorts row references by rounded execution time (position 8), highest first, and returns the
	 * first topDDCount rows. Example: times 120.4, 300.6 and 50 with a count of 2. Rounding gives
	 * 120, 301 and 50; sorting gives 301, 120, 50, so the rows for 300.6 and 120.4 are kept. A
	 * non-numeric count or time returns the input list unchanged.
	 */
	private ArrayList getFiltedDDList(ArrayList actualDDlist, String topDDCount) {
		ArrayList filteredDDList = new ArrayList();
		try {
			int ddCount = Integer.parseInt(topDDCount);
			int actualDDSize = actualDDlist.size();

			// Sorting an array of references leaves the order of the caller's list untouched.
			ArrayList[] ddListInArray = new ArrayList[actualDDSize];
			for(int k = 0; k< actualDDSize; k++) {
				ddListInArray[k] = (ArrayList)actualDDlist.get(k);
			}
			for(int i=0; i< actualDDSize; i++) {
				// Each pass swaps row i with any earlier row whose rounded time is lower. After
				// i=1 with times 120 and 301, the array is 301, 120.
				for(int j=0; j< i; j++) {
					ArrayList iAList = ddListInArray[i];
					ArrayList jAList = ddListInArray[j];
					long iexecutionTime = Math.round(Double.parseDouble((String)iAList.get(8)));
					long jexecutionTime = Math.round(Double.parseDouble((String)jAList.get(8)));
					if(iexecutionTime > jexecutionTime) {
						ArrayList tempList = ddListInArray[i];
						ddListInArray[i] = ddListInArray[j];
						ddListInArray[j] = tempList;
					}
				}
			}

			// When the list is no longer than the limit, the original list is returned in its
			// stored order, unsorted.
			if(actualDDSize > ddCount) {
				for(int k = 0; k< ddCount; k++) {
					filteredDDList.add((ArrayList)ddListInArray[k]);
				}
			} else {
				filteredDDList = actualDDlist;
			}
		} catch (Throwable th) {
			th.printStackTrace();
			filteredDDList = actualDDlist;
		}
		return filteredDDList;
	}
}

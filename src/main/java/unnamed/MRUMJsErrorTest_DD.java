package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes one detail line per JS error entry, then uploads the results.
 */
public class MRUMJsErrorTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	private MRUMJsErrorTest obj = null;

	public MRUMJsErrorTest_DD(String entity) {
		super(entity);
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
			obj = (MRUMJsErrorTest) test;
			HashMap ddHashtable = obj.ddJSHT;
			String topNDDCount = obj.topDDCount;

			// Returns before upload when no data was collected.
			if (ddHashtable == null || ddHashtable.size() == 0) {
				return;
			}
			
			// Only a "+"-prefixed info selects a key; otherwise the empty key is looked up.
			String realInfo = "";
			if (info.startsWith("+")) {
				realInfo = info.substring(1, info.length());
			}
			
			if (ddHashtable != null && ddHashtable.size() > 0) {
				ArrayList ddErrorList = (ArrayList) ddHashtable.get(realInfo);

				if (ddErrorList != null) {

					// Truncates only, with no sorting, so entries keep their collected order.
					ddErrorList = getFiltedDDList( ddErrorList, topNDDCount);

					for (int i = 0; i < ddErrorList.size(); i++) {
						ArrayList ddList = (ArrayList) ddErrorList.get(i);

						// Indexes up to 30 are read, so an entry of 9 to 30 items throws and the
						// catch ends the loop.
						if (ddList != null && ddList != null &&ddList.size() >= 9) {

							String userExp = (String) ddList.get(0);
							String jserrorMessage = (String) ddList.get(27);
							String errorFunction = (String) ddList.get(28);
							

							String line = (String) ddList.get(29);
							String column = (String) ddList.get(30);
							String device_name = (String) ddList.get(4);
							String os_name = (String) ddList.get(5);
							String os_version = (String) ddList.get(6);
							String Country = (String) ddList.get(7);
							String sessionDuration = (String) ddList.get(16);
							String userName = (String) ddList.get(17);
							String attributes = (String) ddList.get(18);
							

						
							
							
							// userName appears twice in this line, and the file's columns depend
							// on this order.
							String ddLine = userExp + fieldSep + userName + fieldSep + jserrorMessage + fieldSep + errorFunction + fieldSep
									+ line + fieldSep + column + fieldSep + device_name + fieldSep
					                + os_name + fieldSep + os_version + fieldSep + Country + fieldSep
									+ sessionDuration + fieldSep + userName + fieldSep + attributes;

							
							addLine(ddLine);
						}
					}
				}
			}
		} catch (Exception e) {
			// Logged without the entity name and swallowed so that the upload still runs.
			logToErrorFile("Error", e.toString());

			e.printStackTrace();
		}
		
		// uploads the calculated measures
		try {
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Keeps the first topNDDCount entries of the list.
	 * 
	 * @param ddList
	 * @param topNDDCount
	 * @return the filtered list, or ddList itself when it is not longer than the count
	 */
	private ArrayList getFiltedDDList(final ArrayList ddList, final String topNDDCount) {
		// Keeps the first topNDDCount entries in their existing order.
		ArrayList filteredDDList = new ArrayList();
		try {

			final int ddCount = Integer.parseInt(topNDDCount);
			final int ddListSize = ddList.size();
			final ArrayList[] ddListInArray = new ArrayList[ddListSize];
			for (int k = 0; k < ddListSize; k++) {
				ddListInArray[k] = (ArrayList) ddList.get(k);
			}
			// A count of zero or less yields an empty list when the list is longer than it.
			if (ddListSize > ddCount) {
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

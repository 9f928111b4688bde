/*
 * Turns the rows gathered by WVDOsHandleTest into detailed-diagnosis output. Each _dd method reads
 * one list from the averaged test object, swaps ~*~ for fieldSep when they differ, adds each row
 * with addLine and uploads the batch. Over-limit rows are first reordered by sortHandleUsed;
 * top-ten rows arrive already sorted.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;

public class WVDOsHandleTest_DD extends EgTest_DD {
	/**
	 * Result of the most recent uploadResults call.
	 */
	boolean		uploadStatus = false;


    public WVDOsHandleTest_DD( String dummy) {
		super(dummy);
    }

	public void Handle_growth_above_threshold_dd(String currentTime, String opGroup, String egName, String egServer,
												String dbHost, String msTableName, String probeName, String resType,
												String resName, String epochTime, EgTest averagedTestObj) {

		// The averaged object must be a WVDOsHandleTest, or the cast throws ClassCastException.
		WVDOsHandleTest		handleTestObj  = (WVDOsHandleTest) averagedTestObj;
		ArrayList			handleList = handleTestObj.osHandleList;
		if (handleList == null) {
			return;
		}


		// sortHandleUsed never returns null, so only emptiness is checked.
		ArrayList				lines = sortHandleUsed(handleList);
		int len = lines.size();
		if (len == 0) {
			return;
		}

        // Rows are built with ~*~, so they are rewritten only when the configured separator
        // differs.
        boolean useDefault = fieldSep.equals("~*~") ? true : false;
		for(int i=0; i < len; i++) {
            String line = (String) lines.get(i);
            if (useDefault == false) {
                line = findAndReplace(line, "~*~", fieldSep);
            }
			// Each line is tokenized by ~*~ and contains 6 fields
			addLine(line);
		}        
		try {

			uploadStatus = uploadResults (currentTime, opGroup, egServer, dbHost,
												msTableName, probeName, resType, resName, epochTime);
			if (uploadStatus == true) {
				return;
			}
		}
		catch (Exception exp) {
			// A failed upload is only logged, and the method returns normally either way.
			logToErrorFile("Error", "Exception while uploading");
		}

    }


	public void Handles_usage_in_system_dd(String currentTime, String opGroup, String egName, String egServer,
												String dbHost, String msTableName, String probeName, String resType,
												String resName, String epochTime, EgTest averagedTestObj) {

		ArrayList	osHanldetopTenlist = ((WVDOsHandleTest) averagedTestObj).osHanldetopTenlist;
		if (osHanldetopTenlist == null) {
			return;
		}
		int len = osHanldetopTenlist.size();
		if (len == 0) {
			return;
		}
        boolean useDefault = fieldSep.equals("~*~") ? true : false;

		for(int i=0; i < len; i++) {
            String line = (String) osHanldetopTenlist.get(i);
            if (useDefault == false) {
                line = findAndReplace(line, "~*~", fieldSep);
            }
            addLine(line);
		}

		try {

			uploadStatus = uploadResults (currentTime, opGroup, egServer, dbHost,
												msTableName, probeName, resType, resName, epochTime);
			if (uploadStatus == true) {
				return;
			}
		}
		catch (Exception exp) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	// SORT PROCESSES ON HANDLE USED
    public ArrayList sortHandleUsed (ArrayList sortedHandleList) {
        // sort process HandleUsed
		ArrayList finaltopTenhandleUsed = new ArrayList();
		com.eg.EgTestInfo		testInfo = new com.eg.EgTestInfo("agent");
		// A null or empty input yields an empty list rather than null.
		if (sortedHandleList == null || sortedHandleList.size() == 0) {
			return finaltopTenhandleUsed;
		}
        ArrayList handleList = new ArrayList();

		// tokenize the rList
		for (int i=0; i < sortedHandleList.size(); i++) {
			String rList = (String) sortedHandleList.get(i);
			// All tokens go into one flat list, so every row must have exactly six fields for the
			// regrouping below to line up.
			ArrayList rLst = testInfo.egTokenizer(rList, "~*~"); 
			if (rLst != null && rLst.size() > 0) {
				handleList.addAll(rLst);
			}
		}

		// The sorter gets the flat token list and 6, the tokens per row; it is then asked to sort
		// on argument 2 as Double, in descending order.
		EgSorter egSorter = new EgSorter(handleList, 6);
		ArrayList sortedHandleUsed = new ArrayList();
		String sortOn = (String) handleList.get(1);
		// datatype of the column on which you want to sort
		String dataType = "Double";
		// Sort order 
		String sortOrder = "desc";
		sortedHandleUsed = (ArrayList)  egSorter.sort(2, dataType, sortOrder);
		handleList.clear();
		StringBuffer buffer = new StringBuffer();
		String line = "";
		// Every sixth token starts a new row after the previous row is flushed, so tokens a to f
		// and then g to l become two rows.
		for(int i=0; i < sortedHandleUsed.size(); i++) {
			String token = (String) sortedHandleUsed.get(i);
			// put first token
			if (i%6 == 0) {
				// skip the first line
				if (line != null && line.length() > 0) {
					handleList.add(line);
				}
				line = token;
			}
			else if (line != null && line.length() == 0){
				line = token;
			}
			else {				
				line = line + "~*~" + token;
			}
		} 
		// ADD the last line
		if (line != null && line.length() > 0) {
			// The loop only flushes a row when the next one begins, so the final row is added
			// here.
			handleList.add(line);
		}
		return handleList;

    }
	
}

/*
 * Builds the detailed-diagnosis output for one ChstyClusStTest row. It looks up the row's lines in
 * that test's ddHash and passes each one to addLine, then calls uploadResults. The measure name is
 * expected to be "+" followed by the row name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChstyClusStTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private ChstyClusStTest obj = null;
	
	public ChstyClusStTest_DD(String testName) {
		super(testName);
	}
	
	public void State_dd(String entityId, String host, String entityName,
		String ip, String category, String testName,  
		String measureName, String status, String message,
		String previous_status, EgTest t){
	
		try {		
			// The cast assumes the test passed in is a ChstyClusStTest; any other type throws, is
			// logged, and the method moves on to the upload.
			obj = (ChstyClusStTest) t;		
			Hashtable ddHash = obj.ddHash;
			String clusName = "";
			if(measureName.startsWith("+")) { 
				clusName = measureName.substring(1,measureName.length());
			}
			ArrayList ddList = (ArrayList) ddHash.get(clusName);
			// With no stored lines the method returns before uploading, so nothing is sent for
			// that row.
			if(ddList == null || ddList.size() < 1) {
				return;
			}
			for(int i=0; i< ddList.size();i++){
				addLine((String) ddList.get(i));
			}	
			
		}catch (Exception  e) {	
			logToErrorFile("Error","ChstyClusStTest_DD" + e.toString());
			e.printStackTrace();
		}	
		try {			
			uploadStatus = uploadResults(entityId, host, ip, category, testName, measureName, status, message, previous_status);
			if(uploadStatus) {
				return;
			}
		}catch (Exception  e) {	
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}		
	
	}
}

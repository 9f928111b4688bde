/*
 * Uploads the log lines behind a log monitor measure as detailed diagnosis. Num_messages_dd strips
 * a leading "+" from the target key, looks up that key's lines in the monitor's ddResults, adds
 * each line and uploads them; an empty table or an unknown key skips the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ElLogMonitorTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	
	public ElLogMonitorTest_DD(String name) {
		super(name);
		
	}
	
	public void Num_messages_dd(String groupKey, String groupName,
			String groupDescr, String elementKey, String elementName,
			String elementDescr, String targetKey, String targetName,
			String targetDescr, String extraInfo, EgTest otherTest) {
		Hashtable results = ((ElLogMonitorTest)otherTest).ddResults;
		if (results == null || results.size() == 0) {
			return ;
		}
		try {
			String key = targetKey;
			if (key.startsWith("+")) {
				key = key.substring(1);
			}
			ArrayList lines = (ArrayList) results.get(key);
			if (lines == null || lines.size() ==0){
				return;
			}
			for (int i = 0; i < lines.size(); i++) {
				addLine((String) lines.get(i));
			}
			uploadStatus = uploadResults(groupKey, groupName,
					elementKey, elementName, elementDescr, targetKey,
					targetName, targetDescr, extraInfo);
			if(!uploadStatus)
			return;
		} catch (Exception e) {
			// Failures are printed and written to the error log rather than thrown.
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		} 
	}
}

/*
 * Reads the detail lines that the last HanaBackUpDtTest poll grouped by backup type and hands them
 * to the upload routine of the base class. The lines are chosen by an object name made of '+'
 * followed by the type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Dynamic discovery for HanaBackUpDtTest: uploads the backup detail lines
 * collected for the requested backup type.
 */
public class HanaBackUpDtTest_DD extends EgTest_DD {

	/**
	 * Result of the last upload attempt.
	 */
	boolean uploadStatus = false;
	String className = getClass().getName();

	public HanaBackUpDtTest_DD(String file) {
		super(file);
		System.out.println(className + " constructor");
	}

	/**
	 * tmp must be the HanaBackUpDtTest instance that produced the lines; any other type fails the
	 * cast, which is printed, and the upload is still attempted.
	 */
	public void BackupState_dd(String job, String source, String method,
			String host, String port, String domainId, String objectName,
			String objectResource, String subNode, String content, EgTest tmp) {

		String method_name = " >> [ " + host + " ] : [ " + className
				+ " ] : [ " + subNode + " ] : >> [ " + job + "_dd ] ";
		System.out.println(method_name + " "
				 + " called ...");
		try {
			HanaBackUpDtTest backUpST = (HanaBackUpDtTest) tmp;
			
			Hashtable backUpStateDDHash = backUpST.backUpStateDDHash;
			
			String backType = "";
			// Only object names starting with '+' yield a type; any other name leaves backType
			// empty.
			if(objectName.startsWith("+")){
				backType = objectName.substring(1,objectName.length());
			}
			ArrayList backUpStateDDList  = (ArrayList) backUpStateDDHash.get(backType);
			
			// With no lines for the type, the method returns before uploading anything.
			if(backUpStateDDList == null || backUpStateDDList.size()==0){
				return;
			}
			for(int cnt = 0; cnt <backUpStateDDList.size();cnt++){
				String line = (String)backUpStateDDList.get(cnt);
				addLine(line);
			}
		} catch (Exception e) {
			System.out.println(method_name + "Exception in " + className
					+ ".HanaBackUpDtTest:" + e.toString());
			e.printStackTrace();
		}

		// Runs after the lines are added, so the upload carries every line queued by addLine.
		try {
			uploadStatus = uploadResults(job, source, host, port, domainId,
					objectName, objectResource, subNode, content);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}

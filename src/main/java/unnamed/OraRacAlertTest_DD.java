/*
 * Builds the detailed diagnosis for one error key of OraRacAlertTest by reading that test's
 * alertDDHash, adding each stored message text as a line, then uploading the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacAlertTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	
	public OraRacAlertTest_DD(String agentName){
		super(agentName);
	}
	
	/**
	 * Lookup errors are caught and printed so the upload below still runs.
	 */
	public void ErrorCount_dd(String agentName, String testName, String manager,
			String confidence, String category, String key,
			String reportingName, String entity, String priority,
			String description, EgTest objActiveTest) {
		try {
			Hashtable alertDDHash = ((OraRacAlertTest) objActiveTest).alertDDHash;
            String errKey = "";
            
            // A leading "+" is removed to match alertDDHash keys, so "+ORA-00600" becomes
            // "ORA-00600".
            if(key.startsWith("+"))
				errKey = key.substring(1, key.length());
            
            ArrayList errorList = (ArrayList) alertDDHash.get(errKey);
            
			int size = 0;
			if(errorList != null)
			size = errorList.size(); 
			
			// Each entry is a list holding one message string; an unknown key gives size 0 and no
			// lines.
			for (int j = 0; j < size; j++) {

				ArrayList tmpList = (ArrayList) errorList.get(j);
				for (int i = 0; i < tmpList.size(); i++) {
					String textInfo = "";
					textInfo = (String) tmpList.get(i);
					addLine(textInfo);
				}
			}
			
		}

		catch (Exception e) {
			System.out.println("Exception in " + className + ".ErrorCount_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			// the manager argument is not passed on
			this.uploadStatus = uploadResults(agentName, testName,
					confidence, category, key, reportingName, entity, priority,
					description);

			if (uploadStatus == true) {
				;
			}

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}

	}

}

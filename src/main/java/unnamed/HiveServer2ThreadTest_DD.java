/*
 * Builds the deadlocked-threads detail for a HiveServer2ThreadTest. deadlockThread_dd forwards to
 * generic_dd, which reads the test's allSessionDDList, writes each inner list as a fieldSep-joined
 * line through addLine, and then calls uploadResults. Exceptions while building lines are printed,
 * and the upload still runs after them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2ThreadTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	public HiveServer2ThreadTest_DD(String paramStr) {
		super(paramStr);
		System.out.println("Called : " + className);
	}

	private void generic_dd(String monitorObjectTypeID, String monitorObjectID, String uniqueKey, String lastDDUploadTime, String lastUploadTimeWithMillis, String fieldName, String strInfos, String monitorID, String lastUploadID, String cycleTimeInSeconds, EgTest egtest, String strCanLogDD) {

		try {

			HiveServer2ThreadTest rt = (HiveServer2ThreadTest) egtest;

			// get the DD list stored by the test
			ArrayList ddList = new ArrayList();
			StringBuffer DD = null;
			long ddLength = 0;
			String strInfo ="";
			// strInfo serves only for log output here; the detail comes from allSessionDDList
			// whatever key is asked for.
			if ((strInfos.startsWith("+")) && !(strInfos.endsWith("*"))){
				strInfo = strInfos.substring(1, strInfos.length());
			}
			System.out.println("doDD : " + strInfos + " : trying to get the DD for key : " + strInfo);
			if (rt != null) {
				ddList = rt.allSessionDDList;
			}
			// Returning here skips uploadResults, so nothing is uploaded when the latest pass
			// found no deadlocks.
			if ((ddList == null) || (ddList.size() < 1))
				return;
			// upload DD for the key monitor
			String strData = null;
			for (int Count = 0; Count < ddList.size(); Count++) {
				DD = new StringBuffer();	
				ArrayList badgeIDList = (ArrayList)ddList.get(Count);			
				for (int j = 0; j < badgeIDList.size(); j++) {					
					strData = String.valueOf(badgeIDList.get(j));
					// Blank items become "-"; each inner list becomes one row joined with
					// fieldSep.
					if ((strData == null) || strData.equals("") || (strData.trim().length() == 0)) {
						strData = "-";
					}
					if (j == (badgeIDList.size() - 1)) {
						DD.append(strData);					
					} else {
						DD.append(strData).append(fieldSep);
					}
				}
				System.out.println(className + " strInfo: " + strInfo + " fieldname: " + strCanLogDD + " DD character size:" + ddLength + "  " +DD.toString());
				addLine(DD.toString());
			}
		} catch (Exception exception) {
			System.out.println("Exception in "+className + strCanLogDD +":" + exception.toString());
			exception.printStackTrace();
		}
		// upload DD
		try{
			uploadStatus= uploadResults(monitorObjectTypeID, monitorObjectID, lastDDUploadTime, lastUploadTimeWithMillis, fieldName, strInfos, monitorID, lastUploadID, cycleTimeInSeconds);
			System.out.println(className + " uploadStatus: " + uploadStatus);		
			if (uploadStatus) {		
			}			
		} catch (Exception exception) {
			logToErrorFile("Error", "Exception while uploading " + className);
			exception.printStackTrace();
		}
	}

	
	/**
	 * Entry point for the deadlocked-threads detail; the CanLogDD label appears only in log
	 * output.
	 */
	public void deadlockThread_dd(String monitorObjectTypeID, String monitorObjectID, String uniqueKey, String lastDDUploadTime, String lastUploadTimeWithMillis, String fieldName, String strInfos, String monitorID, String lastUploadID, String cycleTimeInSeconds, EgTest egtest) {
		String strCanLogDD = "CanLogDD";
		generic_dd(monitorObjectTypeID, monitorObjectID, uniqueKey, lastDDUploadTime, lastUploadTimeWithMillis, fieldName, strInfos, monitorID, lastUploadID, cycleTimeInSeconds, egtest, strCanLogDD);
	}
}

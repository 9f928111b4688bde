/*
 * Builds the stack-trace detail for one thread of a HiveServer2ThdDumpTest. stat_dd forwards to
 * generic_dd, which takes the thread key from strInfos and looks it up in the test's
 * hshAllMeasureList. It writes each stored list as a fieldSep-joined line through addLine and then
 * calls uploadResults. It relies on a previous pass of the test having filled that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2ThdDumpTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	public HiveServer2ThdDumpTest_DD(String paramStr) {
		super(paramStr);
		System.out.println("Called : " + className);
	}

	private void generic_dd(String monitorObjectTypeID, String monitorObjectID, String uniqueKey, String lastDDUploadTime, String lastUploadTimeWithMillis, String fieldName, String strInfos, String monitorID, String lastUploadID, String cycleTimeInSeconds, EgTest egtest, String strCanLogDD) {

		try {

			// An EgTest of another type makes this cast throw; the catch prints the exception and
			// the upload below still runs.
			HiveServer2ThdDumpTest rt = (HiveServer2ThdDumpTest) egtest;

			// get the DD list for the given key from hsh stored globally
			ArrayList ddList = new ArrayList();
			StringBuffer DD = null;
			long ddLength = 0;
			String strInfo ="";
			// Only "+key" not ending in "*" is looked up, so "+worker#Thread 7" gives
			// "worker#Thread 7"; any other strInfos leaves the key empty.
			if ((strInfos.startsWith("+")) && !(strInfos.endsWith("*"))){
				strInfo = strInfos.substring(1, strInfos.length());
			}
			System.out.println("doDD : " + strInfos + " : trying to get the DD for key : " + strInfo);
			if (rt != null) {
				ddList = (ArrayList)rt.hshAllMeasureList.get(strInfo);
			}
			// This return leaves the method before uploadResults, so nothing is uploaded for a key
			// with no stored stack.
			if ((ddList == null) || (ddList.size() < 1))
				return;
			// upload DD for the key monitor
			String strData = null;
			for (int Count = 0; Count < ddList.size(); Count++) {
				DD = new StringBuffer();	
				ArrayList badgeIDList = (ArrayList)ddList.get(Count);			
				for (int j = 0; j < badgeIDList.size(); j++) {					
					strData = String.valueOf(badgeIDList.get(j));
					// Blank items become "-"; each inner list becomes one row.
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
	 * Entry point for the stack-trace detail; the CanLogDD label it passes appears only in log
	 * output.
	 */
	public void stat_dd(String monitorObjectTypeID, String monitorObjectID, String uniqueKey, String lastDDUploadTime, String lastUploadTimeWithMillis, String fieldName, String strInfos, String monitorID, String lastUploadID, String cycleTimeInSeconds, EgTest egtest) {
		String strCanLogDD = "CanLogDD";
		generic_dd(monitorObjectTypeID, monitorObjectID, uniqueKey, lastDDUploadTime, lastUploadTimeWithMillis, fieldName, strInfos, monitorID, lastUploadID, cycleTimeInSeconds, egtest, strCanLogDD);
	}
}

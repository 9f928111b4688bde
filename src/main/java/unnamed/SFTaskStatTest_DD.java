/*
 * Writes the detail records of skipped, failed and cancelled tasks for one database and uploads
 * them. Each of the three methods takes the test object, which must be an SFTaskStatTest whose
 * computeMeasures has already filled the matching table. Each strips the leading plus sign from
 * the database argument to get the key, writes one line per stored record and then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SFTaskStatTest_DD extends EgTest_DD {
	// instance data
	boolean uploadStatus = false;
	String className = getClass().getName();

	public SFTaskStatTest_DD(String args) {
		super(args);
	}

	/**
	 * For the measures having skipped task count higher than zero, send the
	 * details for such skipped tasks in DD.
	 */

	public void SkippedTasks_dd(String strMethodName, String strDDPath,
			String strMetricId, String strIp, String strInstance,
			String strPort, String strDatabase, String strObjName,
			String strServiceID, String strFreq, EgTest objTest) {
		String strPrefix = " >> [ " + strIp + " ] : [ " + className
				+ " ] : [ " + strServiceID + " ] : >> [ " + strMethodName
				+ "_dd ] ";
		try {
			Hashtable failedTasks = ((SFTaskStatTest) objTest).skippedTaskHash;

			String actualDB = "";

			// Database names arrive with a leading plus sign. Without one, actualDB stays empty,
			// and since computeMeasures stores no blank database name, nothing is found and the
			// method returns.
			if (strDatabase.startsWith("+")) {
				actualDB = strDatabase.substring(1, strDatabase.length());
			}

			ArrayList skippedTaskList = (ArrayList) failedTasks.get(actualDB);

			// With no records the method returns before uploadResults, so nothing is uploaded for
			// a database with no skipped task.
			if ((skippedTaskList == null) || (skippedTaskList.size() == 0)) {
				// no data.
				return;
			} else {
				for (int cnt = 0; cnt < skippedTaskList.size(); cnt++) {
					String rec = (String) skippedTaskList.get(cnt);
					addLine(rec);
				}
			}
		} catch (Exception e) {
			// An error while reading the records is printed, and the upload below still runs with
			// whatever lines were added.
			System.out.println(strPrefix + "Exception in " + className
					+ ".SFTaskStatTest:" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(strMethodName, strDDPath, strIp,
					strInstance, strPort, strDatabase, strObjName, strServiceID,
					strFreq);
			// Success returns at once. An exception from the upload is logged, and the method then
			// ends the same way.
			if (uploadStatus) {
				return;
			}
		} catch (Exception exd) {
			logToErrorFile("Error", "Exception while uploading " + className);
			exd.printStackTrace();
		}
	} // Method ends

	/**
	 * For the measures having failed task count higher than zero, send the
	 * details for such failed tasks in DD.
	 */

	public void FailedTasks_dd(String strMethodName, String strDDPath,
			String strMetricId, String strIp, String strInstance,
			String strPort, String strDatabase, String strObjName,
			String strServiceID, String strFreq, EgTest objTest) {
		String strPrefix = " >> [ " + strIp + " ] : [ " + className
				+ " ] : [ " + strServiceID + " ] : >> [ " + strMethodName
				+ "_dd ] ";
		try {
			// Same flow as SkippedTasks_dd, reading the failed-task table.
			Hashtable failedTasks = ((SFTaskStatTest) objTest).failedTaskHash;

			String actualDB = "";

			if (strDatabase.startsWith("+")) {
				actualDB = strDatabase.substring(1, strDatabase.length());
			}

			ArrayList failedTaskList = (ArrayList) failedTasks.get(actualDB);

			if ((failedTaskList == null) || (failedTaskList.size() == 0)) {
				// no data.
				return;
			} else {
				for (int cnt = 0; cnt < failedTaskList.size(); cnt++) {
					String rec = (String) failedTaskList.get(cnt);
					addLine(rec);
				}
			}
		} catch (Exception e) {
			System.out.println(strPrefix + "Exception in " + className
					+ ".SFTaskStatTest:" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(strMethodName, strDDPath, strIp,
					strInstance, strPort, strDatabase, strObjName, strServiceID,
					strFreq);
			if (uploadStatus) {
				return;
			}
		} catch (Exception exd) {
			logToErrorFile("Error", "Exception while uploading " + className);
			exd.printStackTrace();
		}
	} // Method ends

	/**
	 * For the measures having Cancelled task count higher than zero, send the
	 * details for such Cancelled tasks in DD.
	 */

	public void CancelledTasks_dd(String strMethodName, String strDDPath,
			String strMetricId, String strIp, String strInstance,
			String strPort, String strDatabase, String strObjName,
			String strServiceID, String strFreq, EgTest objTest) {
		String strPrefix = " >> [ " + strIp + " ] : [ " + className
				+ " ] : [ " + strServiceID + " ] : >> [ " + strMethodName
				+ "_dd ] ";
		try {
			// Same flow again, reading the cancelled-task table.
			Hashtable failedTasks = ((SFTaskStatTest) objTest).cancelledTaskHash;

			String actualDB = "";

			if (strDatabase.startsWith("+")) {
				actualDB = strDatabase.substring(1, strDatabase.length());
			}

			ArrayList cancelledTaskList = (ArrayList) failedTasks
					.get(actualDB);

			if ((cancelledTaskList == null) || (cancelledTaskList.size() == 0)) {
				// no data.
				return;
			} else {
				for (int cnt = 0; cnt < cancelledTaskList.size(); cnt++) {
					String rec = (String) cancelledTaskList.get(cnt);
					addLine(rec);
				}
			}
		} catch (Exception e) {
			System.out.println(strPrefix + "Exception in " + className
					+ ".SFTaskStatTest:" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(strMethodName, strDDPath, strIp,
					strInstance, strPort, strDatabase, strObjName, strServiceID,
					strFreq);
			if (uploadStatus) {
				return;
			}
		} catch (Exception exd) {
			logToErrorFile("Error", "Exception while uploading " + className);
			exd.printStackTrace();
		}
	} // Method ends

}

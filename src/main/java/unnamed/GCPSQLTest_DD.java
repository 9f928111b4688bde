/*
 * Four handlers, each of which removes a leading "+" from alertTypeName to get a key and casts
 * egtest to GCPSQLTest. Each reads one of its tables: statusDDHash maps a key to a single string,
 * while dbDDHash, userDDHash and operationDDHash map a key to a list of names. Each non-blank
 * value is passed to addLine, and then uploadResults is called; an upload exception is logged to
 * the error file, and any other exception is printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GCPSQLTest_DD extends  EgTest_DD {
	public boolean uploadStatus = false;
	public GCPSQLTest_DD(String testName) {
		super(testName);
	}
	//Status_dd

	public void Status_dd(String name, String description, String value, String group, String entity, String system, String alertTypeName, String alertDefName, String alertSeverityName, String alertMessage, EgTest egtest) {

		try {
			String statusStr=null;
			String key=alertTypeName;
			if(key.startsWith("+")) key=key.substring(1);

			GCPSQLTest gcpSqlTest= (GCPSQLTest) egtest;
			Hashtable statusHash= gcpSqlTest.statusDDHash;
			// Only an empty or null table returns early here, so a key with no status or a blank
			// status still reaches uploadResults, but with no line added.
			if ((statusHash == null) || (statusHash.size() == 0))
					return;
			statusStr = (String) statusHash.get(key);
			// Unlike the list handlers, the status string is passed to addLine without trimming.
			if ((statusStr != null) && (statusStr.trim().length() > 0)) {
				addLine(statusStr);
			}
			try {
				uploadStatus = uploadResults (name, description, group, entity,
						system, alertTypeName, alertDefName, alertSeverityName,
						alertMessage);

				if (uploadStatus == true) {
				} else {
				}
			} catch (Exception e) {
				// A failed upload leaves uploadStatus at its previous value.
				logToErrorFile("Error", "Exception while uploading");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	//No_of_db_dd

	public void No_of_db_dd(String name, String description, String value, String group, String entity, String system, String alertTypeName, String alertDefName, String alertSeverityName, String alertMessage, EgTest egtest) {
		try {
			String dbName=null;
			String key=alertTypeName;
			if(key.startsWith("+")) key=key.substring(1);

			GCPSQLTest gcpSqlTest= (GCPSQLTest) egtest;
			Hashtable dbHash= gcpSqlTest.dbDDHash;
			if ((dbHash == null) || (dbHash.size() == 0))
					return;
			// The database, user and operation handlers return without uploading when the key has
			// no list, unlike Status_dd.
			ArrayList dbList = (ArrayList) dbHash.get(key);
			if ((dbList == null) || (dbList.size() == 0)) {
				return;
			}
			int dbListSize = dbList.size();
			for (int aa = 0; aa < dbListSize; aa++) {
				dbName = (String) dbList.get(aa);
				if (dbName == null || dbName.trim().length() == 0)
					continue;
				// Names are not trimmed before addLine here; only blank ones are skipped.
				addLine(dbName);
			}
			try {
				uploadStatus = uploadResults (name, description, group, entity,
						system, alertTypeName, alertDefName, alertSeverityName,
						alertMessage);

				if (uploadStatus == true) {
				} else {
				}
			} catch (Exception rr) {
				logToErrorFile("Error", "Exception while uploading");
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	//No_of_user_dd
	
	public void No_of_user_dd(String name, String description, String value, String group, String entity, String system, String alertTypeName, String alertDefName, String alertSeverityName, String alertMessage, EgTest egtest) {
		try {
			String userName=null;
			String key=alertTypeName;
			if(key.startsWith("+")) key=key.substring(1);

			GCPSQLTest gcpSqlTest= (GCPSQLTest) egtest;
			Hashtable userHash= gcpSqlTest.userDDHash;
			if ((userHash == null) || (userHash.size() == 0))
					return;
			// An empty table or a missing or empty list for this key skips the upload entirely.
			ArrayList userList = (ArrayList) userHash.get(key);
			if ((userList == null) || (userList.size() == 0)) {
				return;
			}
			int userListSize= userList.size();
			for (int aa = 0; aa < userListSize ; aa++) {
				userName = (String) userList.get(aa);
				if (userName == null || userName.trim().length() == 0) continue;
				addLine(userName);
			}
			try {
				    uploadStatus = uploadResults (name, description, group, entity,
						system, alertTypeName, alertDefName, alertSeverityName,
						alertMessage);

				if (uploadStatus == true) {
				} else {
				}
			} catch (Exception rr) {
				logToErrorFile("Error", "Exception while uploading");
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	//No_of_operation_dd
	
	public void No_of_operation_dd(String name, String description, String value, String group, String entity, String system, String alertTypeName, String alertDefName, String alertSeverityName, String alertMessage, EgTest egtest) {
		try {
			String operationName=null;
			String key=alertTypeName;
			if(key.startsWith("+")) key=key.substring(1);

			GCPSQLTest gcpSqlTest= (GCPSQLTest) egtest;
			Hashtable operationHash= gcpSqlTest.operationDDHash;
			if ((operationHash == null) || (operationHash.size() == 0))
					return;
			// Operation names come from operationDDHash in the same key-to-list form as the
			// database and user tables.
			ArrayList operationList = (ArrayList) operationHash.get(key);
			if ((operationList == null) || (operationList.size() == 0)) {
				return;
			}
			int operationListSize= operationList.size();
			for (int aa = 0; aa < operationListSize; aa++) {
				operationName = (String) operationList.get(aa);
				if (operationName == null || operationName.trim().length() == 0) continue;
				addLine(operationName);
			}
			try {
				    uploadStatus = uploadResults (name, description, group, entity,
						system, alertTypeName, alertDefName, alertSeverityName,
						alertMessage);

				if (uploadStatus == true) {
				} else {
				}
			} catch (Exception rr) {
				// Only exceptions from uploadResults reach this catch; a failed cast or lookup
				// above falls through to the outer catch and is printed instead.
				logToErrorFile("Error", "Exception while uploading");
			}

			}catch (Exception e) {
				e.printStackTrace();
			}
	}


}

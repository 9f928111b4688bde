/*
 * Uploads the detail rows gathered by OraUserAuditTest. Each of the four methods casts the given
 * test, copies its matching list through addLine and then calls uploadResults. A missing or empty
 * list returns before the upload. An exception while copying is logged, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class OraUserAuditTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call from any method.
	 */
	boolean uploadStatus = false;
	/**
	 * Test last passed in; a test that is not an OraUserAuditTest makes the cast throw, which the
	 * surrounding catch logs.
	 */
	private OraUserAuditTest obj = null;
	
	public OraUserAuditTest_DD( String test_RefId )
	{
		super( test_RefId );
	}

	public void Login_sessions_dd( String testId,String key1,String key2,String key3,
						  String key4,String key5,String key6,
						  String key7,String key8,String key9,EgTest test ){
		try {
			obj = (OraUserAuditTest) test;
			ArrayList resultList = obj.loginSessList;
			// This early return also skips uploadResults.
			if (resultList == null || resultList.size() == 0)
				return;
			int i = 0,lineLen = 0;
			String curRow = "";
			lineLen = resultList.size();
			while (i < lineLen) {
				curRow = (String) resultList.get(i);
				// Null or empty entries are skipped.
				if (curRow != null && curRow.length() > 0)
					addLine(curRow);
				i++;
			}

		} catch (Exception e) {
			logToErrorFile("Error","OraUserAuditTest_DD  Login_sessions_dd"+e.toString());
			e.printStackTrace();
		}
		try{
			// Runs even when the copy above threw, uploading whatever lines were added.
			uploadStatus = uploadResults(testId,key1,  key3,
										 key4, key5,key6,
										 key7,key8,key9);
	
		}catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
	
		}

	}

	public void Logoff_sessions_dd( String testId,String key1,String key2,String key3,
						  String key4,String key5,String key6,
						  String key7,String key8,String key9,EgTest test ){
		try {
			obj = (OraUserAuditTest) test;
			// Same flow over logoff rows, capped by ddCount unless showAllDD is set.
			ArrayList resultList = obj.logOffSessList;
			if (resultList == null || resultList.size() == 0)
				return;
			int i = 0,lineLen = 0;
			String curRow = "";
			lineLen = resultList.size();
			while (i < lineLen) {
				curRow = (String) resultList.get(i);
				if (curRow != null && curRow.length() > 0)
					addLine(curRow);
				i++;
			}

		} catch (Exception e) {
			logToErrorFile("Error","OraUserAuditTest_DD  Logoff_sessions_dd"+e.toString());

			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId,key1,  key3,
										 key4, key5,key6,
										 key7,key8,key9);
	
		}catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
	
		}

	}
	public void Login_failed_sessions_dd( String testId,String key1,String key2,String key3,
						  String key4,String key5,String key6,
						  String key7,String key8,String key9,EgTest test ){
		try {
			obj = (OraUserAuditTest) test;
			// Same flow over failed-logon rows, which are never capped.
			ArrayList resultList = obj.loginFailSessList;
			if (resultList == null || resultList.size() == 0)
				return;
			int i = 0,lineLen = 0;
			String curRow = "";
			lineLen = resultList.size();
			while (i < lineLen) {
				curRow = (String) resultList.get(i);
				if (curRow != null && curRow.length() > 0)
					addLine(curRow);
				i++;
			}

		} catch (Exception e) {
			logToErrorFile("Error","OraUserAuditTest_DD  Login_failed_sessions_dd"+e.toString());

			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId,key1,  key3,
										 key4, key5,key6,
										 key7,key8,key9);
	
		}catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
	
		}

	}
	public void LockedUsers_dd( String testId,String key1,String key2,String key3,
						  String key4,String key5,String key6,
						  String key7,String key8,String key9,EgTest test ){
		try {
			obj = (OraUserAuditTest) test;
			// Same flow over rows whose return code was 28000, never capped.
			ArrayList resultList = obj.lockedUserInfoList;
			if (resultList == null || resultList.size() == 0)
				return;
			int i = 0,lineLen = 0;
			String curRow = "";
			lineLen = resultList.size();
			while (i < lineLen) {
				curRow = (String) resultList.get(i);
				if (curRow != null && curRow.length() > 0)
					addLine(curRow);
				i++;
			}

		} catch (Exception e) {
			logToErrorFile("Error","OraUserAuditTest_DD  LockedUsers_dd"+e.toString());

			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(testId,key1,  key3,
										 key4, key5,key6,
										 key7,key8,key9);
	
		}catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
	
		}

	}


}

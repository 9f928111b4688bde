/*
 * Turns the rows gathered by an AzrPrvsnLogsTest object into output lines for the parent
 * EgTest_DD, then calls uploadResults once per category. Each *_dd method reads one list or
 * hashtable from the test object passed as its last argument and stores that object in the shared
 * azureObj field. It passes the rows to addLine and then uploads. The list-based methods rewrite
 * the "~!~" separator to the inherited fieldSep and turn "<>" into "-". The four initiator methods
 * build one row per hashtable key from fixed "-5" fields, the key and its count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Relies on fieldSep, addLine, uploadResults and logToErrorFile from EgTest_DD. Both instance
 * fields are rewritten by every category method, so they only describe the most recent call, and
 * overlapping calls on one instance from several threads would overwrite each other's values.
 */
public class AzrPrvsnLogsTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call. It keeps its previous value when a
	 * category method throws before or during the upload, because the assignment is then skipped.
	 */
	boolean uploadStatus = false;
	/**
	 * Assigned from the lAzrTest argument at the start of each category method. It is null until
	 * the first such call and afterwards refers to the last test object seen.
	 */
	AzrPrvsnLogsTest azureObj = null;
	/**
	 * Passes the file name unchanged to EgTest_DD. Nothing else is set up here, so azureObj stays
	 * null until a category method runs.
	 */
	public AzrPrvsnLogsTest_DD(String lPassedInFileName)
	{
		super(lPassedInFileName);
	}

	
	/**
	 * Copies the rows of successPrvsnList into the output, then uploads. Example: with fieldSep
	 * "|" the stored row " ok~!~a<>b " is trimmed to "ok~!~a<>b", becomes "ok|a<>b", then
	 * "ok|a-b", and is passed to addLine. Null or blank rows are skipped without affecting the
	 * rest.
	 */
	public void Success_prvsn_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			// The cast throws ClassCastException for any other EgTest subtype. The catch below
			// only prints the stack trace, so control still goes on to the upload with no rows
			// added.
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.successPrvsnList;
			// This return leaves the whole method, not just the try block. A null or empty list
			// therefore means uploadResults is not called for this category.
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			// The size is read once before the loop. The loop only reads from the list, which
			// stays owned by the test object.
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				// Null and all-whitespace entries are dropped before trimming, so they never reach
				// addLine as empty lines.
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				// Rows are stored with "~!~" between fields. They are rewritten only when the
				// inherited fieldSep differs, and the comparison ignores case.
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				// The indexOf check skips building a new string when there is no "<>". Otherwise
				// every occurrence becomes "-".
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		// The upload runs in its own try block. A failure in the row loop therefore still uploads
		// whatever rows were added before the exception.
		try
		{
			// The boolean result is kept in the shared uploadStatus field, where callers can read
			// it after the method returns.
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}

	/**
	 * Same row handling as Success_prvsn_dd, but it reads failedPrvsnList and uses a different
	 * early-return test.
	 */
	public void Failed_prvsn_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			// The test object is cast and stored first. A wrong argument type is caught and
			// printed before any list is read, and the upload still follows.
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.failedPrvsnList;
			// A list's size is never below zero, so only a null list returns early here. An empty
			// list adds no rows and still goes on to uploadResults.
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				// Elements are cast to String. Any other element type throws ClassCastException,
				// which ends the loop through the outer catch and keeps the rows already added.
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		// When the upload throws, only a fixed message is passed to logToErrorFile and the
		// exception itself is not printed, so the cause is not recorded there.
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}

	/**
	 * Handles warningPrvsnList with the same null-or-empty early return as Success_prvsn_dd, so an
	 * empty list skips the upload.
	 */
	public void Warning_prvsn_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.warningPrvsnList;
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				// Rows are read in list order, so the lines reach addLine in the order the test
				// object stored them.
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				// The separator rewrite runs before the "<>" pass. Example: with fieldSep ";" the
				// row "w~!~x<>y" becomes "w;x<>y" and then "w;x-y".
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes skippedPrvsnList. The early-return test only rejects null, so an empty list still
	 * triggers an upload.
	 */
	public void Skipped_prvsn_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.skippedPrvsnList;
			// As in Failed_prvsn_dd, a list that exists but is empty falls through to the loop and
			// the upload.
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}

	/**
	 * Processes createActionList. A null or empty list returns before the upload, as in
	 * Success_prvsn_dd.
	 */
	public void Create_action_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.createActionList;
			// The empty check returns before any rows are added or uploaded for this category.
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes updateActionList. Only a null list stops the method before the upload.
	 */
	public void Update_action_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.updateActionList;
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				// Each element is trimmed before the separator rewrite, so leading and trailing
				// spaces never appear in the uploaded line.
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes deleteActionList. A null or empty list returns before the upload.
	 */
	public void Delete_action_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.deleteActionList;
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				// Example: with fieldSep "," the row "d~!~u<>v~!~z" becomes "d,u<>v,z" and then
				// "d,u-v,z".
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes disableActionList. Only a null list stops the method, so an empty one still
	 * uploads.
	 */
	public void Disable_action_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.disableActionList;
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes stagedDeleteActionList. A null or empty list returns before the upload.
	 */
	public void Stgd_dlt_action_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.stagedDeleteActionList;
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				// The list index runs from 0 to size minus 1. Every element is visited once, and
				// skipped entries do not shift the others.
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes otherActionList. Only a null list stops the method before the upload.
	 */
	public void Other_actions_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.otherActionList;
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}

	/**
	 * Processes importStepList. A null or empty list returns before the upload.
	 */
	public void Import_steps_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.importStepList;
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}

	/**
	 * Processes scopingStepList. Only a null list stops the method, so an empty list still
	 * uploads.
	 */
	public void Scoping_steps_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.scopingStepList;
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes matchingStepList. A null or empty list returns before the upload.
	 */
	public void Matching_steps_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.matchingStepList;
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes processingStepList. Only a null list stops the method before the upload.
	 */
	public void Processing_steps_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.processingStepList;
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes resolutionStepList. A null or empty list returns before the upload.
	 */
	public void Resolution_steps_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.resolutionStepList;
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes exportStepList. Only a null list stops the method, so an empty one still uploads.
	 */
	public void Export_steps_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			ArrayList aList=azureObj.exportStepList;
			if(aList==null||aList.size()<0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] aList is null so return!");
				return;
			}
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Processes unknownStepList. A null or empty list returns before the upload.
	 */
	public void Unknown_steps_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			ArrayList aList=azureObj.unknownStepList;
			if(aList==null||aList.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			int lListSize=aList.size();
			for(int lCnt = 0; lCnt<lListSize; lCnt++)
			{
				String 	lAzrSL = (String)aList.get(lCnt);
				if(lAzrSL==null||lAzrSL.trim().length()==0)
					continue;
				lAzrSL=lAzrSL.trim();
				if (!fieldSep.equalsIgnoreCase("~!~"))
					lAzrSL = replace(lAzrSL,"~!~",fieldSep);
				if(lAzrSL.indexOf("<>")>-1)
					lAzrSL = replace(lAzrSL,"<>","-");
				addLine(lAzrSL);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Writes one row per key of sysInitiatorHash, holding the trimmed key and its Integer count
	 * among fixed "-5" fields, then uploads. A null or empty hashtable returns before the upload.
	 */
	public void System_initiator_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			Hashtable lSubscHash = azureObj.sysInitiatorHash;
			// This return leaves the method, so no upload happens when there are no initiators to
			// report.
			if(lSubscHash==null||lSubscHash.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			// Hashtable key enumeration has no defined order, so rows may reach addLine in a
			// different order from one run to the next.
			Enumeration enm = lSubscHash.keys();
			String lAzrSubscripNmae = "";
			String lValueStr = "";
			while(enm.hasMoreElements())
			{
				lAzrSubscripNmae = (String)enm.nextElement();
				if(lAzrSubscripNmae==null||lAzrSubscripNmae.trim().length()==0)
					continue;
				lAzrSubscripNmae=lAzrSubscripNmae.trim();
				// The lookup uses the trimmed key. A key stored with surrounding spaces therefore
				// finds no value and is skipped by the null check below.
				Integer lCntObj = (Integer)lSubscHash.get(lAzrSubscripNmae);
				if(lCntObj==null)
					continue;
				int lCnt = lCntObj.intValue();
				// "-5" fills every column except the initiator name and its count
				lValueStr = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lAzrSubscripNmae+
				"~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lCnt;
				// These rows keep the literal "~!~" separator. Unlike the list rows, they are not
				// converted to fieldSep before addLine.
				addLine(lValueStr);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Same row building as System_initiator_dd, but it reads appInitiatorHash. A null or empty
	 * table returns before the upload.
	 */
	public void App_initiator_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			Hashtable lSubscHash = azureObj.appInitiatorHash;
			if(lSubscHash==null||lSubscHash.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			Enumeration enm = lSubscHash.keys();
			String lAzrSubscripNmae = "";
			String lValueStr = "";
			while(enm.hasMoreElements())
			{
				lAzrSubscripNmae = (String)enm.nextElement();
				if(lAzrSubscripNmae==null||lAzrSubscripNmae.trim().length()==0)
					continue;
				lAzrSubscripNmae=lAzrSubscripNmae.trim();
				// A value that is not an Integer throws ClassCastException, which ends the loop
				// through the outer catch. The rows already added are kept and the upload still
				// runs.
				Integer lCntObj = (Integer)lSubscHash.get(lAzrSubscripNmae);
				if(lCntObj==null)
					continue;
				int lCnt = lCntObj.intValue();
				// The key is placed after twelve leading "-5~!~" fields and the count is appended
				// last, after the final separator.
				lValueStr = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lAzrSubscripNmae+
				"~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lCnt;
				addLine(lValueStr);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Same row building as System_initiator_dd, but it reads userInitiatorHash. A null or empty
	 * table returns before the upload.
	 */
	public void User_initiator_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			Hashtable lSubscHash = azureObj.userInitiatorHash;
			if(lSubscHash==null||lSubscHash.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			Enumeration enm = lSubscHash.keys();
			String lAzrSubscripNmae = "";
			String lValueStr = "";
			while(enm.hasMoreElements())
			{
				// Keys are cast to String. Null or blank keys are skipped before trimming, so they
				// never produce a row.
				lAzrSubscripNmae = (String)enm.nextElement();
				if(lAzrSubscripNmae==null||lAzrSubscripNmae.trim().length()==0)
					continue;
				lAzrSubscripNmae=lAzrSubscripNmae.trim();
				Integer lCntObj = (Integer)lSubscHash.get(lAzrSubscripNmae);
				if(lCntObj==null)
					continue;
				int lCnt = lCntObj.intValue();
				// Each key yields exactly one row. The count is written as a plain decimal integer
				// with no padding, for example 42 ends the row as "-5~!~42".
				lValueStr = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lAzrSubscripNmae+
				"~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lCnt;
				addLine(lValueStr);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Same row building as System_initiator_dd, but it reads otherInitiatorHash. A null or empty
	 * table returns before the upload.
	 */
	public void Other_initiator_dd(String lSuiteLayerTable,String lRunid,String lTestLayerTable,String lSuiteName,String lSuiteBuild
			,String lModuleName, String lTestName,String lTestId,String lTestTaken,String lTestFailName,EgTest lAzrTest)
	{
		try
		{
			azureObj = (AzrPrvsnLogsTest)lAzrTest;
			Hashtable lSubscHash = azureObj.otherInitiatorHash;
			if(lSubscHash==null||lSubscHash.size()==0)
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrPrvsnLogsTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			String lVerboseStatus = lTestName;
			if(lVerboseStatus.startsWith("+"))
				lVerboseStatus =lVerboseStatus.substring(1);
			Enumeration enm = lSubscHash.keys();
			String lAzrSubscripNmae = "";
			String lValueStr = "";
			while(enm.hasMoreElements())
			{
				lAzrSubscripNmae = (String)enm.nextElement();
				if(lAzrSubscripNmae==null||lAzrSubscripNmae.trim().length()==0)
					continue;
				lAzrSubscripNmae=lAzrSubscripNmae.trim();
				Integer lCntObj = (Integer)lSubscHash.get(lAzrSubscripNmae);
				if(lCntObj==null)
					continue;
				int lCnt = lCntObj.intValue();
				// This row has its own literal, so its leading "-5" fields must be counted and
				// adjusted separately whenever the column layout changes.
				lValueStr = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lAzrSubscripNmae+
				"~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~"+lCnt;
				addLine(lValueStr);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		try
		{
			uploadStatus = uploadResults(lSuiteLayerTable,lRunid,lSuiteName,lSuiteBuild,lModuleName,lTestName,
					lTestId,lTestTaken,lTestFailName);
			if(uploadStatus)
				return; 
		}
		catch(Exception ex){logToErrorFile("Error","Exception while uploading");}
	}
	
	/**
	 * Returns original with every non-overlapping occurrence of pattern, scanned left to right,
	 * replaced. Example: replace("a~!~b~!~c","~!~","|") appends "a" and "|" and keeps "b~!~c",
	 * then appends "b" and "|" and keeps "c", and the tail gives "a|b|c". pattern must be
	 * non-empty: indexOf of "" is always 0, the remainder never shrinks, and the loop would not
	 * end.
	 */
	public static String replace ( String original, String pattern, String replace )
	{
		StringBuffer result = new StringBuffer( );
		// The loop runs until no match is left in the shrinking remainder. A null original or
		// pattern throws NullPointerException here.
		while ( original.indexOf( pattern ) > -1  )
		{
			result.append( original.substring( 0, original.indexOf( pattern ) ) );
			result.append( replace );
			// Cutting the matched text off the front means replacement text is never rescanned.
			// For example, replace("aa","a","aa") ends as "aaaa" rather than looping.
			original = original.substring( original.indexOf( pattern ) + pattern.length( ), original.length( ) );

		}
		// An empty remainder adds nothing, so an input that ends with the pattern ends with the
		// replacement text.
		if ( original.length( ) > 0 )
			result.append( original );

		return result.toString( );
	}
}

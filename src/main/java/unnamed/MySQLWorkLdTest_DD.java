/*
 * Uploads the detail lines collected by MySQLWorkLdTest, one method per detail list: temp tables,
 * table lock wait time, query duration and table scans. All four follow the same two steps: pass
 * every non-empty line of the list to addLine, then call uploadResults with the given group,
 * measure and host data. A failure in the first step is logged and the upload still happens; a
 * failure in the second is logged and the method returns.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLWorkLdTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private MySQLWorkLdTest obj = null;

	public MySQLWorkLdTest_DD(String GroupName) 
	{
		super(GroupName);
	}
	
	public void Max_temptable_created_dd (String GroupName, String MeasureName, String cat, String tname, String monitorName, 
			String refresh, String subgroup, String inst, String username, String password, EgTest test)
	{
		try
		{
			// The cast throws ClassCastException if test is not a MySQLWorkLdTest; the catch below
			// logs it and the upload still runs with no lines from this call.
			obj = (MySQLWorkLdTest) test;
			ArrayList ddList = obj.tempTableDDList;
			
			int size = 0;
			System.out.println("[MySQLWorkLdTest_DD]- ddList : " + ddList);
			// A null list leaves size at 0, so the loop is skipped and an upload with no new lines
			// follows.
			if(ddList != null){
				size = ddList.size();
			}
		
			for (int i = 0; i < size; i++)
			{
				String ddline = (String)ddList.get (i);
				// Null and empty lines are dropped so addLine only sees real rows.
				if (ddline != null && ddline.length () > 0)
				{
					addLine (ddline);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile ("Error", "MySqlTopTabTest_DD " + e.toString ());
			e.printStackTrace ();
		}
	
		try
		{
			// uploadStatus keeps the last result on this instance, whichever method set it.
			uploadStatus = uploadResults(GroupName, MeasureName, tname, monitorName, refresh, subgroup, inst, username, password);
			if (uploadStatus == false)
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			logToErrorFile ("Error", "Exception while uploading");
			return;
		}
	}
	
	public void MaxTableLckWaitTime_dd (String GroupName, String MeasureName, String cat, String tname, String monitorName, 
			String refresh, String subgroup, String inst, String username, String password, EgTest test)
	{
		try
		{
			obj = (MySQLWorkLdTest) test;
			// Same flow as Max_temptable_created_dd, reading waitTimeTableLockDDList.
			ArrayList ddList = obj.waitTimeTableLockDDList;
			
			int size = 0;
			System.out.println("[MySQLWorkLdTest_DD]- ddList : " + ddList);
			if(ddList != null){
				size = ddList.size();
			}
		
			for (int i = 0; i < size; i++)
			{
				String ddline = (String)ddList.get (i);
				if (ddline != null && ddline.length () > 0)
				{
					addLine (ddline);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile ("Error", "MySqlTopTabTest_DD " + e.toString ());
			e.printStackTrace ();
		}
	
		try
		{
			uploadStatus = uploadResults(GroupName, MeasureName, tname, monitorName, refresh, subgroup, inst, username, password);
			if (uploadStatus == false)
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			logToErrorFile ("Error", "Exception while uploading");
			return;
		}
	}
	
	public void MaxQueryDuration_dd (String GroupName, String MeasureName, String cat, String tname, String monitorName, 
			String refresh, String subgroup, String inst, String username, String password, EgTest test)
	{
		try
		{
			obj = (MySQLWorkLdTest) test;
			// Same flow, reading queryDurationDDList.
			ArrayList ddList = obj.queryDurationDDList;
			
			int size = 0;
			System.out.println("[MySQLWorkLdTest_DD]- ddList : " + ddList);
			if(ddList != null){
				size = ddList.size();
			}
		
			for (int i = 0; i < size; i++)
			{
				String ddline = (String)ddList.get (i);
				if (ddline != null && ddline.length () > 0)
				{
					addLine (ddline);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile ("Error", "MySqlTopTabTest_DD " + e.toString ());
			e.printStackTrace ();
		}
	
		try
		{
			uploadStatus = uploadResults(GroupName, MeasureName, tname, monitorName, refresh, subgroup, inst, username, password);
			if (uploadStatus == false)
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			logToErrorFile ("Error", "Exception while uploading");
			return;
		}
	}
	
	public void Table_scans_dd (String GroupName, String MeasureName, String cat, String tname, String monitorName, 
			String refresh, String subgroup, String inst, String username, String password, EgTest test)
	{
		try
		{
			obj = (MySQLWorkLdTest) test;
			// Same flow, reading tableScanDDList.
			ArrayList ddList = obj.tableScanDDList;
			
			int size = 0;
			System.out.println("[MySQLWorkLdTest_DD]- ddList : " + ddList);
			if(ddList != null){
				size = ddList.size();
			}
		
			for (int i = 0; i < size; i++)
			{
				String ddline = (String)ddList.get (i);
				if (ddline != null && ddline.length () > 0)
				{
					addLine (ddline);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile ("Error", "MySqlTopTabTest_DD " + e.toString ());
			e.printStackTrace ();
		}
	
		try
		{
			uploadStatus = uploadResults(GroupName, MeasureName, tname, monitorName, refresh, subgroup, inst, username, password);
			if (uploadStatus == false)
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			logToErrorFile ("Error", "Exception while uploading");
			return;
		}
	}

}

/*
 * Feeds the detail lists filled by MySQLTopTabTest into uploaded detail rows. Each method casts
 * the passed test, hands every non-empty line of one list to addLine, then calls uploadResults, so
 * it must run after computeMeasures and before freeTest replaces the lists.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLTopTabTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private MySQLTopTabTest obj = null;

	public MySQLTopTabTest_DD(String GroupName) {
		super(GroupName);
	}
	
	
	
			
	public void Tables_by_size_dd (String GroupName, String MeasureName, String cat, String tname, String monitorName, 
			String refresh, String subgroup, String inst, String username, String password, EgTest test)
	{
		
		// Tables by size

		try
		{
			// A failed cast or list read is caught and logged, and the upload below still runs
			// with whatever lines were already added.
			obj = (MySQLTopTabTest) test;
			ArrayList ddList = obj.
					tablesBySizeDDList;
			
			
			int size = 0;
					System.out.println("[MySQLTopTabTest_DD]- ddList : " + ddList);
			// A null list is treated as empty, so only the upload happens.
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
			logToErrorFile ("Error", "MySQLTopTabTest_DD " + e.toString ());
			e.printStackTrace ();
		}
	
		try
		{
			// The result is kept in uploadStatus; a false result or an exception ends the method
			// without retry.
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
	
	public void Tables_by_record_dd (String GroupName, String MeasureName, String cat, String tname, String monitorName, 
			String refresh, String subgroup, String inst, String username, String password, EgTest test)
	{
		// Tables by record count
		
		try
		{
			// Same flow as Tables_by_size_dd, reading tablesByRecordDDList instead.
			obj = (MySQLTopTabTest) test;
			ArrayList ddList = obj.
					tablesByRecordDDList;
			
			int size = 0;
					System.out.println("[MySQLTopTabTest_DD]- ddList : " + ddList);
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
			logToErrorFile ("Error", "MySQLTopTabTest_DD " + e.toString ());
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

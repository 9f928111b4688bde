/*
 * Uploads detail lines for one event type from the events_dd map that
 * AWDvcEvntsTest.computeMeasures fills.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class AWDvcEvntsTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;
	public AWDvcEvntsTest_DD(String testName)
	{
		super(testName);
	}

	public void EventType_dd(String host, String server, String user, String password, String database, String logDir, String tableName, String primaryKeys, String webSite, String pageName, EgTest test)
	{
		try
		{
			String EventKey = null;
			HashMap awEventsData = ((AWDvcEvntsTest)test).events_dd;
			// An empty or missing map returns before uploading anything.
			if(awEventsData == null || awEventsData.size() == 0 )
			{
				return;
			}
			 
			// The event type is the table name after a leading "+", e.g. "+Enrolled" selects
			// "Enrolled". Without the prefix the key stays null and no lines are added, but the
			// upload still runs.
			if(tableName.startsWith("+"))
			{
			 	EventKey = tableName.substring(1);
			}
			ArrayList<String> Data = (ArrayList<String>) awEventsData.get(EventKey);
			if(Data != null && Data.size() > 0)
			{
				for(int i = 0 ; Data.size() > i ; i++)
					addLine(Data.get(i));
			}
		}		
		catch (Exception e)
		{
			logToErrorFile("Error Occured AWDvcEvntsTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(host, server, password, database, logDir, tableName, primaryKeys, webSite, pageName);
			if(uploadStatus)
			{
				
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in AWDvcEvntsTest_DD");
		}
	}
}

/*
 * Builds detail-diagnosis output for PgRpoTest: it takes the finished test object, copies the
 * stored detail lines for one measure into the output, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgRpoTest_DD extends EgTest_DD
{
	
	boolean uploadStatus		= false;
	private PgRpoTest obj 		= null;
	
	public PgRpoTest_DD(String agentName)
	{
		super(agentName);
		System.out.println("Executing PgRpoTest_DD");
	}
	
	/**
	 * Strips the leading "+" from entityName to get the measure name, e.g. "+standby1" gives
	 * "standby1"; any other name leaves it blank. A failed cast or lookup is logged, and the
	 * upload below still runs, even with no lines added.
	 */
	public void Replication_lag_size_dd(String reportingName, String targetHost, String server, String updateTime, String category, String classType, String entityName, String threshold, String invokeTest, String repCycleTime, EgTest mt)
	{
		try
		{
			obj					= (PgRpoTest) mt;
			Hashtable details 	= obj.replClientHash;
	
			String mcName 		= "";
			if(entityName.startsWith("+"))
				mcName = entityName.substring(1, entityName.length());
			
			ArrayList ddList 	= (ArrayList) details.get(mcName);
			System.out.println("PgRpoTest_DD ddList:" + ddList);
			
			if(ddList == null || ddList.size() < 1)
				return;
			for(int i=0; i<ddList.size();i++) {
				addLine((String)ddList.get(i));
			}
		} catch (Exception e) {
				logToErrorFile("Error", "PgRpoTest_DD "+ e.toString());
				e.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults(reportingName, targetHost, updateTime, category, classType, entityName,threshold,invokeTest,repCycleTime);
			System.out.println("PgRpoTest_DD\tuploadStatus:"+uploadStatus);
			if(uploadStatus == true)
			{
			}
		} catch(Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
}

/*
 * Uploads the detail lines collected by MySQLWrkLdTest for query duration, CPU percentage and
 * memory percentage, one method per list. Unlike the other detail classes, each method returns
 * before uploading when its list is null or empty, and passes every line to addLine without
 * dropping null or empty ones. Exceptions in either step are printed or logged and not rethrown.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLWrkLdTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	/**
	 * Runtime class name, so a subclass reports its own name in the log prefix and upload error.
	 */
	String className = this.getClass().getName();
	
	public MySQLWrkLdTest_DD(String GroupName) 
	{
		super(GroupName);
	}
	
	public void MaxQueryDuration_dd (String GroupName, String MeasureName, String cat, String host, String monitorName, String refresh, String subgroup, String inst, 
			String username, String password, EgTest test)
	{	
		// Console prefix naming host, class, user and detail group, used only when copying lines
		// fails.
		String logPrefix= " >> [ "+host+" ] : [ "+className+" ] : [ "+username+" ] : >> [ "+ GroupName +"_dd ] ";
		
		try 
		{
			ArrayList agentsList = ((MySQLWrkLdTest)test).queryDurationDDList;
			
			// For an empty list uploadResults is not called at all for this detail.
			if (agentsList==null || agentsList.size()==0)
			{
				return;
			}
			
			for (int i=0; i<agentsList.size(); i++)
			{
				String ddLine = (String)agentsList.get(i);
				// Lines go to addLine in list order with no filtering.
				addLine (ddLine);
			}
        }
		catch (Exception e)
		{
			System.out.println( logPrefix+"Exception in "+className+".SuccessfulBackups :"+e.toString() );
			e.printStackTrace();
		}
		
		try
		{
			// Upload failures are logged with the class name; uploadStatus keeps the result.
			uploadStatus = uploadResults(GroupName, MeasureName, host, monitorName, refresh, subgroup, inst, username, password);
			if(uploadStatus == false)
			{
				
				return;
			} 
		} 
		catch(Exception e){
			logToErrorFile( "Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}
	
	public void MaxCPUPercentage_dd (String GroupName, String MeasureName, String cat, String host, String monitorName, String refresh, String subgroup, String inst, 
			String username, String password, EgTest test)
	{	
		String logPrefix= " >> [ "+host+" ] : [ "+className+" ] : [ "+username+" ] : >> [ "+ GroupName +"_dd ] ";
		
		try 
		{
			// Same flow as MaxQueryDuration_dd, reading cpuDDList.
			ArrayList agentsList = ((MySQLWrkLdTest)test).cpuDDList;
			
			if (agentsList==null || agentsList.size()==0)
			{
				return;
			}
			
			for (int i=0; i<agentsList.size(); i++)
			{
				String ddLine = (String)agentsList.get(i);
				addLine (ddLine);
			}
        }
		catch (Exception e)
		{
			System.out.println( logPrefix+"Exception in "+className+".MaxCPUPercentage :"+e.toString() );
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults(GroupName, MeasureName, host, monitorName, refresh, subgroup, inst, username, password);
			if(uploadStatus == false)
			{
				
				return;
			} 
		} 
		catch(Exception e){
			logToErrorFile( "Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}
	
	public void MaxmemoryPercentage_dd (String GroupName, String MeasureName, String cat, String host, String monitorName, String refresh, String subgroup, String inst, 
			String username, String password, EgTest test)
	{	
		String logPrefix= " >> [ "+host+" ] : [ "+className+" ] : [ "+username+" ] : >> [ "+ GroupName +"_dd ] ";
		
		try 
		{
			// Same flow, reading memoryDDList.
			ArrayList agentsList = ((MySQLWrkLdTest)test).memoryDDList;
			
			if (agentsList==null || agentsList.size()==0)
			{
				return;
			}
			
			for (int i=0; i<agentsList.size(); i++)
			{
				String ddLine = (String)agentsList.get(i);
				addLine (ddLine);
			}
        }
		catch (Exception e)
		{
			System.out.println( logPrefix+"Exception in "+className+".MaxmemoryPercentage :"+e.toString() );
			e.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults(GroupName, MeasureName, host, monitorName, refresh, subgroup, inst, username, password);
			if(uploadStatus == false)
			{
				
				return;
			} 
		} 
		catch(Exception e){
			logToErrorFile( "Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}

}

/*
 * Supplies detail lines for ZkpLogsTest: Error_messages_dd lists the stored error strings and
 * Warning_messages_dd the stored warning strings. Each adds every non-empty entry as a line, then
 * uploads. Both read the public lists of the test object passed in, so the lines hold everything
 * gathered since that test's last freeTest.
 */
package unnamed;

import java.util.ArrayList;

public class ZkpLogsTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	private ZkpLogsTest obj = null;
	
	public ZkpLogsTest_DD( String test_name ){
		super( test_name ); 
	}
	
	public void Error_messages_dd(String startTime, String time, String entity, String port, String targetHost, String monitorName, String instanceName, String freq, String attribs, String ddVal, EgTest zkptest)
	{
		try
    	{ 
    		obj = (ZkpLogsTest)zkptest;
    		ArrayList zkpErrMsgList = obj.zkpErrMsgList;
    		String instance = "";  
    		int listSize = 0;
    		// A null list counts as empty, so no lines are added but the upload below still runs.
    		if(zkpErrMsgList != null){
    			listSize = zkpErrMsgList.size();
    		}
    		for(int i=0; i < listSize; i++)
    		{
    			instance = (String)zkpErrMsgList.get(i);
    			// Null or empty entries are skipped so no blank detail lines are sent.
    			if(instance != null && instance.length() > 0){
    				addLine(instance);
    			}
    		}
    	} 
    	catch (Exception exc) 
    	{		  
    		logToErrorFile("Error","ZkpLogsTest_ex_DD "+exc.toString());
    		exc.printStackTrace();
    	}
    	// The upload runs even when listing failed or added nothing, and its result is kept in
    	// uploadStatus.
    	try 
    	{
    		uploadStatus = uploadResults(startTime, time, port, targetHost, monitorName, instanceName, freq, attribs, ddVal);	
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		logToErrorFile("Error","Exception while uploading");
    	}
	}
	
 public void Warning_messages_dd(String startTime, String time, String entity, String port, String targetHost, String monitorName, String instanceName, String freq, String attribs, String ddVal, EgTest zkptest)
	{
    	try
    	{ 
    		// Follows the same flow as Error_messages_dd, only reading zkpWarnMsgList.
    		obj = (ZkpLogsTest)zkptest;
    		ArrayList zkpWarnMsgList = obj.zkpWarnMsgList;
    		String instance = "";
    		int listSize = 0;
    		if(zkpWarnMsgList != null){
    			listSize = zkpWarnMsgList.size();
    		}
    		for(int i=0; i < listSize; i++)
    		{
    			instance = (String)zkpWarnMsgList.get(i);
    			if(instance != null && instance.length() > 0){
    				addLine(instance);
    			}
    			
    		}
    	} 
    	catch (Exception exc) 
    	{		  
    		logToErrorFile("Error","ZkpLogsTest_ex_DD "+exc.toString());
    		exc.printStackTrace();
    	}
    	try 
    	{
    		uploadStatus = uploadResults(startTime, time, port, targetHost, monitorName, instanceName, freq, attribs, ddVal);	
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		logToErrorFile("Error","Exception while uploading");
    	}
	}	
}

/*
 * Supplies per-host detail lines for ZkpCliConTest. It looks up the host's entry in the test's
 * zkpCliDetDDHash, adds each stored string as a line, then uploads the collected lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ZkpCliConTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
	private ZkpCliConTest obj = null;
    public ZkpCliConTest_DD(String zkpTest)
	{    	
    	super(zkpTest);
    	System.out.println("Executing ZKpCliConTest_ex_DD");
	}
    public void Packet_trans_rate_dd(String startTime, String time, String entity, String port, String targetHost, String monitorName, String instanceName, String freq, String attribs, String ddVal, EgTest zkptest)
	{
    	try
    	{ 
    		obj = (ZkpCliConTest)zkptest;
    		Hashtable zkpDDHash = obj.zkpCliDetDDHash;
    		String instance = "";
    		String hostKey = "";
    		// Only an instance name beginning with "+" has that sign stripped to form the lookup
    		// key.
    		if(instanceName.startsWith("+"))
    		{
    			hostKey = instanceName.substring(1,instanceName.length());
    		}
    		ArrayList ddList = (ArrayList)zkpDDHash.get(hostKey);
    		System.out.println("ZKpCliConTest_ex_DD ddList:"+ddList);
    		// Returning here also skips the upload below, so nothing is sent for a host without
    		// details.
    		if( ddList == null || ddList.size() < 1) 
    		{
    			return;
    		}	    		 
    		
    		for(int i=0; i < ddList.size(); i++)
    		{
    			instance = (String)ddList.get(i);
    			addLine(instance);
    		}
    	} 
    	catch (Exception exc) 
    	{		  
    		logToErrorFile("Error","ZKpCliConTest_ex_DD "+exc.toString());
    		exc.printStackTrace();
    	}
    	// The upload sits in its own try, so a failure while listing lines still lets the lines
    	// added so far be uploaded.
    	try 
    	{
    		uploadStatus = uploadResults(startTime, time, port, targetHost, monitorName, instanceName, freq, attribs, ddVal);	
    		System.out.println("ZKpCliConTest_ex_DD"+"\t"+"uploadStatus:"+uploadStatus);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		logToErrorFile("Error","Exception while uploading");
    	}
	}	
    
}

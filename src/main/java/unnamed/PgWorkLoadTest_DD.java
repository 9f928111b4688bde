/*
 * Emits the detail lines for six PgWorkLoadTest measures and uploads them. Each method follows the
 * same steps. First it reads one table from the PgWorkLoadTest passed in as test:
 * physicalReadHash, physicalWriteHash, elapsedTimeHash, memoryUsageHash, readLatencyHash or
 * writeLatencyHash. Next it uses ports, minus its leading +, as the key. It then adds each stored
 * line through addLine and calls uploadResults. A missing or empty list returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgWorkLoadTest_DD extends EgTest_DD
{
	/**
	 * A field rather than a local, so it keeps the result of the latest upload across calls.
	 */
	boolean uploadStatus=false;
	String className = this.getClass().getName();
	public PgWorkLoadTest_DD(String args)
	{
		super(args);
	}
	
	/**
	 * Emits detail lines from physicalReadHash; for example, ports +k reads the list stored under
	 * k.
	 */
	public void MaxPhysicalReads_dd(String testName, String entity,
	         String dinfo, String targetHost, String targetPort, 
	         String paramText, String ports, String agentName, 
	         String schemaName, String DDParamValue, EgTest test)
	{
		String errHead = " >> [ "+targetHost+" ] : [ "+
			className+" ] : [ "+schemaName+" ] : >> [ "+testName+"_dd ] ";
		

		try {
			Hashtable ddHashtable = ((PgWorkLoadTest)test).physicalReadHash;
		
			String lookup="";
            // When ports has no leading +, the key stays empty.
            if(ports.startsWith("+"))
            {
            	lookup = ports.substring(1, ports.length());
            }
            
            ArrayList ddDataList = (ArrayList)ddHashtable.get(lookup);
            
            // A missing or empty list ends the call before uploadResults.
            if(ddDataList == null || ddDataList.size() == 0)
            	return;
            
            for(int i = 0; i < ddDataList.size(); i++)
            {
            	String ddLine = (String)ddDataList.get(i);
            	this.addLine(ddLine);
            }
		}
		catch(Exception e)
		{
			// Errors such as a failed cast to PgWorkLoadTest are printed here, and the upload
			// below still runs.
			System.out.println(errHead +"Exception in "+className+".PgWorkLoadTest:"+e.toString());
			e.printStackTrace();
		}
		
        try
        {
            uploadStatus = uploadResults(testName,entity,targetHost, targetPort, paramText,ports, agentName, schemaName, DDParamValue);
              
            if(!uploadStatus)
            	return;            
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
            return ;
        }
	}
	
	/**
	 * Emits detail lines from physicalWriteHash, following the same steps as MaxPhysicalReads_dd.
	 */
	public void MaxPhysicalWrites_dd(String testName, String entity,
	         String dinfo, String targetHost, String targetPort, 
	         String paramText, String ports, String agentName, 
	         String schemaName, String DDParamValue, EgTest test)
	{
		String errHead = " >> [ "+targetHost+" ] : [ "+
			className+" ] : [ "+schemaName+" ] : >> [ "+testName+"_dd ] ";
			
		try {
			Hashtable ddHashtable = ((PgWorkLoadTest)test).physicalWriteHash;
		
			// Prints the whole table before the key lookup; this is the only method here that does
			// so.
			System.out.println("(PgWorkLoadTest_DD) ddHashtable :"+ddHashtable);
			
			String lookup="";
            if(ports.startsWith("+"))
            {
            	lookup = ports.substring(1, ports.length());
            }
            
            // Lists are stored under the key without its +, so ports +k reads the entry k.
            ArrayList ddDataList = (ArrayList)ddHashtable.get(lookup);
            
            if(ddDataList == null || ddDataList.size() == 0)
            	return;
            
            for(int i = 0; i < ddDataList.size(); i++)
            {
            	String ddLine = (String)ddDataList.get(i);
            	this.addLine(ddLine);
            }
		}
		catch(Exception e)
		{
			System.out.println(errHead +"Exception in "+className+".PgWorkLoadTest:"+e.toString());
			e.printStackTrace();
		}
		
        try
        {
            uploadStatus = uploadResults(testName,entity,targetHost, targetPort, paramText,ports, agentName, schemaName, DDParamValue);
              
            if(!uploadStatus)
            	return;            
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
            return ;
        }
	}
	
	/**
	 * Emits detail lines from elapsedTimeHash, following the same steps as MaxPhysicalReads_dd.
	 */
	public void MaxElapsedTime_dd(String testName, String entity,
	         String dinfo, String targetHost, String targetPort, 
	         String paramText, String ports, String agentName, 
	         String schemaName, String DDParamValue, EgTest test)
	{
		String errHead = " >> [ "+targetHost+" ] : [ "+
			className+" ] : [ "+schemaName+" ] : >> [ "+testName+"_dd ] ";
		
		try {
			Hashtable ddHashtable = ((PgWorkLoadTest)test).elapsedTimeHash;
		
			String lookup="";
            if(ports.startsWith("+"))
            {
            	lookup = ports.substring(1, ports.length());
            }
            
            // A missing key returns null, which the check below treats like an empty list.
            ArrayList ddDataList = (ArrayList)ddHashtable.get(lookup);
            
            if(ddDataList == null || ddDataList.size() == 0)
            	return;
            
            for(int i = 0; i < ddDataList.size(); i++)
            {
            	String ddLine = (String)ddDataList.get(i);
            	this.addLine(ddLine);
            }
		}
		catch(Exception e)
		{
			System.out.println(errHead +"Exception in "+className+".PgWorkLoadTest:"+e.toString());
			e.printStackTrace();
		}
		
        try
        {
            uploadStatus = uploadResults(testName,entity,targetHost, targetPort, paramText,ports, agentName, schemaName, DDParamValue);
              
            if(!uploadStatus)
            	return;            
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
            return ;
        }
	}
	
	/**
	 * Emits detail lines from memoryUsageHash, following the same steps as MaxPhysicalReads_dd.
	 */
	public void MaxMemoryUsage_dd(String testName, String entity,
	         String dinfo, String targetHost, String targetPort, 
	         String paramText, String ports, String agentName, 
	         String schemaName, String DDParamValue, EgTest test)
	{
		String errHead = " >> [ "+targetHost+" ] : [ "+
			className+" ] : [ "+schemaName+" ] : >> [ "+testName+"_dd ] ";
			
		try {
			Hashtable ddHashtable = ((PgWorkLoadTest)test).memoryUsageHash;
		
			String lookup="";
            if(ports.startsWith("+"))
            {
            	lookup = ports.substring(1, ports.length());
            }
            
            ArrayList ddDataList = (ArrayList)ddHashtable.get(lookup);
            
            if(ddDataList == null || ddDataList.size() == 0)
            	return;
            
            // Lines are added in their stored order, with no further filtering.
            for(int i = 0; i < ddDataList.size(); i++)
            {
            	String ddLine = (String)ddDataList.get(i);
            	this.addLine(ddLine);
            }
		}
		catch(Exception e)
		{
			System.out.println(errHead +"Exception in "+className+".PgWorkLoadTest:"+e.toString());
			e.printStackTrace();
		}
		
        try
        {
            uploadStatus = uploadResults(testName,entity,targetHost, targetPort, paramText,ports, agentName, schemaName, DDParamValue);
              
            if(!uploadStatus)
            	return;            
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
            return ;
        }
	}

	/**
	 * Emits detail lines from readLatencyHash, following the same steps as MaxPhysicalReads_dd.
	 */
	public void MaxReadLatency_dd(String testName, String entity,
	         String dinfo, String targetHost, String targetPort, 
	         String paramText, String ports, String agentName, 
	         String schemaName, String DDParamValue, EgTest test)
	{
		String errHead = " >> [ "+targetHost+" ] : [ "+
			className+" ] : [ "+schemaName+" ] : >> [ "+testName+"_dd ] ";
		
		try {
			Hashtable ddHashtable = ((PgWorkLoadTest)test).readLatencyHash;
		
			String lookup="";
            if(ports.startsWith("+"))
            {
            	lookup = ports.substring(1, ports.length());
            }
            
            ArrayList ddDataList = (ArrayList)ddHashtable.get(lookup);
            
            if(ddDataList == null || ddDataList.size() == 0)
            	return;
            
            for(int i = 0; i < ddDataList.size(); i++)
            {
            	String ddLine = (String)ddDataList.get(i);
            	this.addLine(ddLine);
            }
		}
		catch(Exception e)
		{
			System.out.println(errHead +"Exception in "+className+".PgWorkLoadTest:"+e.toString());
			e.printStackTrace();
		}
		
        try
        {
            // Runs even after an exception in the lookup block above.
            uploadStatus = uploadResults(testName,entity,targetHost, targetPort, paramText,ports, agentName, schemaName, DDParamValue);
              
            if(!uploadStatus)
            	return;            
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
            return ;
        }
	}
	
	/**
	 * Emits detail lines from writeLatencyHash, following the same steps as MaxPhysicalReads_dd.
	 */
	public void MaxWriteLatency_dd(String testName, String entity,
	         String dinfo, String targetHost, String targetPort, 
	         String paramText, String ports, String agentName, 
	         String schemaName, String DDParamValue, EgTest test)
	{
		String errHead = " >> [ "+targetHost+" ] : [ "+
			className+" ] : [ "+schemaName+" ] : >> [ "+testName+"_dd ] ";
		
		try {
			Hashtable ddHashtable = ((PgWorkLoadTest)test).writeLatencyHash;
		
			String lookup="";
            if(ports.startsWith("+"))
            {
            	lookup = ports.substring(1, ports.length());
            }
            
            ArrayList ddDataList = (ArrayList)ddHashtable.get(lookup);
            
            if(ddDataList == null || ddDataList.size() == 0)
            	return;
            
            for(int i = 0; i < ddDataList.size(); i++)
            {
            	String ddLine = (String)ddDataList.get(i);
            	this.addLine(ddLine);
            }
		}
		catch(Exception e)
		{
			System.out.println(errHead +"Exception in "+className+".PgWorkLoadTest:"+e.toString());
			e.printStackTrace();
		}
		
        try
        {
            // An exception from the upload is logged and ends the call.
            uploadStatus = uploadResults(testName,entity,targetHost, targetPort, paramText,ports, agentName, schemaName, DDParamValue);
              
            if(!uploadStatus)
            	return;            
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
            return ;
        }
	}
}

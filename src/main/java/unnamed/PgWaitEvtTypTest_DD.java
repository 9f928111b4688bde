/*
 * Emits the detail lines for one wait event type after a PgWaitEvtTypTest run, then uploads them.
 * NumberOfWaitEventTypes_dd reads the test's waitEventTypeHash and uses ports, minus its leading
 * +, as the key. It adds each stored line through addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgWaitEvtTypTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	String className = this.getClass().getName();
	public PgWaitEvtTypTest_DD(String args)
	{
		super(args);
	}
		
	public void NumberOfWaitEventTypes_dd(String testName, String entity,
	         String dinfo, String targetHost, String targetPort, 
	         String paramText, String ports, String agentName, 
	         String schemaName, String DDParamValue, EgTest test)
	{
		String errHead = " >> [ "+targetHost+" ] : [ "+
			className+" ] : [ "+schemaName+" ] : >> [ "+testName+"_dd ] ";
		
		try {
			Hashtable ddHashtable = ((PgWaitEvtTypTest)test).waitEventTypeHash;
		
			String lookup="";
            // For example, ports +k gives the key k; without a leading + the key stays empty.
            if(ports.startsWith("+"))
            {
            	lookup = ports.substring(1, ports.length());
            }
            
            ArrayList ddDataList = (ArrayList)ddHashtable.get(lookup);
            
            // When there are no lines for the key, the method returns here and uploadResults is
            // never called.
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
			// A failed cast or lookup is printed here, and the upload below still runs.
			System.out.println(errHead +"Exception in "+className+".PgWaitEvtTypTest:"+e.toString());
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
}

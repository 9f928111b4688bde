/*
 * Writes one line per service for a single host from the names and statuses that OSHvOsTest left
 * in ddHash, then sends them with uploadResults. Any exception while the lines are being built
 * skips the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OSHvOsTest_DD  extends EgTest_DD {
	boolean flag=false;
	private OSHvOsTest obj=null;
	public OSHvOsTest_DD(String tName) {
		super(tName);
		
	}
	public void No_of_service_dd(String isUnitUsed,String uDisplayType,String isProtected,String timestamp,String reportingName,String eventDesc,String clientId, String monitorId,String reportingResId,String reportingObjectId,EgTest EgObj)
	{
		try{
			obj=(OSHvOsTest)EgObj;
			Hashtable ddHash=obj.ddHash;
			if(ddHash== null || ddHash.size() == 0 )
				return;
			// Drops the first character of clientId to get the ddHash key; an empty clientId
			// throws, which is logged and ends the call.
			String node=clientId.substring(1);
			ArrayList ddList=(ArrayList)ddHash.get(node);
	        if(ddList==null || ddList.size()<2)
	        	return;
	       	String services=(String)ddList.get(0);
	       	String statusofs=(String)ddList.get(1);
	       	String [] service = services.split(",");
	    	String [] statusofservice = statusofs.split(",");
	    	// Pairs names and statuses by position and stops at the shorter list, so three names
	    	// and two statuses give two lines.
	    	for(int i=0; i<service.length && i< statusofservice.length; i++) 
	    	{
			    String serviceName =  service[i];
			    String servicestatus =  statusofservice[i];
	        	addLine(serviceName+fieldSep+servicestatus);  
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	   
	   try {
		   flag=uploadResults( isUnitUsed,  uDisplayType,  timestamp,  reportingName,  eventDesc,  clientId,  monitorId,  reportingResId,  reportingObjectId);
	      if(!flag )
	    	  return; 
	   }
	   catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return;
		}		 
		
	}
	
}

/*
 * Builds one line of nine fields for the tenant named by clientId, with its first character
 * dropped, from the list OSHvTenantTest put in ddHash, then uploads it. Position 6 is read as a
 * number of seconds and rewritten as days, hours and minutes. The other eight positions are copied
 * as they stand.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OSHvTenantTest_DD extends EgTest_DD {
	boolean flag=false;
	private OSHvTenantTest obj=null;
	public OSHvTenantTest_DD(String tName) {
		super(tName);
		
	}
	public void Total_local_storage_dd(String isUnitUsed,String uDisplayType,String isProtected,String timestamp,String reportingName,String eventDesc,String clientId, String monitorId,String reportingResId,String reportingObjectId,EgTest EgObj)
	{
		try{
			obj=(OSHvTenantTest)EgObj;
			Hashtable ddHash=obj.ddHash;
			if(ddHash== null || ddHash.size() == 0 )
				return;
			String tenantName=clientId.substring(1);
			ArrayList ddList=(ArrayList)ddHash.get(tenantName);
	        if(ddList==null || ddList.size()<9)
	        	return;
	       	// By position these hold id, domain name, creation time, parent name, owner, domain
	       	// id, last update, enabled and name, whatever the variable names say; the line below
	       	// keeps this order.
	       	String tenantID=(String)ddList.get(0);
	       	String tenantNames=(String)ddList.get(1);
	       	String domainName=(String)ddList.get(2);
	       	String domainID=(String)ddList.get(3);
	       	String enabled=(String)ddList.get(4);
	       	String created_at=(String)ddList.get(5);
	       	String latestUpdateDate=(String)ddList.get(6);
	       	String tenantOwner=(String)ddList.get(7);
	       	String parentName=(String)ddList.get(8);
	       	
	       	String datechanges="";
	       	// A non-numeric or null value throws NumberFormatException here, which skips both the
	       	// line and the upload.
	       	Long lastUpdatedWeek=Long.valueOf(latestUpdateDate);
	       	
	       	if(lastUpdatedWeek != null)
	       	{
	       		// value is in seconds; shown as days, hours and minutes
	       		long latestUpdate = lastUpdatedWeek;
            	long time = 0;
    			// Values under 60 seconds, including negatives, leave time at 0 and give "0 Mins";
    			// 3700 seconds is 61 minutes, shown as "1 Hrs 1 Mins".
    			if (latestUpdate >= 60)
    				time = latestUpdate/60;
    			if (time < 60)
    			{
    				datechanges= time +" Mins";
    			} else if (time >= 60 && time < 24*60){
					int hours = (int)time/60;
					int mins = (int)time%60;
					datechanges= hours+" Hrs "+mins+" Mins";
				} else if (time >=24*60){
					// 90061 seconds is 1501 minutes, which is 1 day with 61 minutes left over,
					// shown as "1 Days 1 Hrs 1 Mins"; when there is no whole hour, the Hrs part is
					// left out.
					int day = (int)time/(24*60);
					int hrs = (int)time%(24*60);
					int hours = hrs/60;
					int mins = hrs%60;
					if (hours > 0)
						datechanges = day+" Days "+hours+" Hrs "+mins+" Mins";
					else
						datechanges = day+" Days "+mins+" Mins";
				}
				
	       	}else
	       	{
	       		datechanges ="0 Min";
	       	}
	        	addLine(tenantID+fieldSep+tenantNames+fieldSep+domainName+fieldSep+domainID+fieldSep+enabled+fieldSep+created_at+fieldSep+datechanges+fieldSep+tenantOwner+fieldSep+parentName);
		}	
	    catch(Exception e)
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

/*
 * Supplies the detail rows for the uptime test's rebooted measure. Rebooted_dd takes the rows that
 * SqlAzuDbUpTimeTest stored for one database, adds each one as a line, and then uploads them
 * through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuDbUpTimeTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private SqlAzuDbUpTimeTest uptimeTest = null;
	public SqlAzuDbUpTimeTest_DD(String name) {
		super(name);
	}
	
	public void Rebooted_dd(String groupName, String sub,
                    String catg,  String startDate,
                    String endDate,  String intervalStr,
                    String dispName, String requestID,
                    String prio,     String collecIntStr,
                    EgTest pTest) {
		
		try{
		uptimeTest = (SqlAzuDbUpTimeTest) pTest;
		
		Hashtable azureDbUptimeDDHash = uptimeTest.azureDbUptimeDDHash;
		double downTimeCnt = 0.0;
		String filterName = "";

		// Only a leading "+" is stripped to form the database key; any other display name is
		// looked up as the initial filterName.
		if(dispName.startsWith("+"))
			filterName = dispName.substring(1,dispName.length());
		
		ArrayList alist = (ArrayList)azureDbUptimeDDHash.get(filterName);	
			// A missing or empty list returns from inside the try, before uploadResults, so
			// nothing is uploaded for that database.
			if(alist == null || alist.size() < 1){
			   	   return;
    			}else{
				for(int i=0 ;i<alist.size();i++){
				 
				String line=(String)alist.get(i);
				downTimeCnt = downTimeCnt+1;
				 
                addLine(line);
                }
			}
		}
		catch(Exception e){
			logToErrorFile("Error"," SqlAzuDbUpTimeTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(groupName,sub,startDate,endDate,intervalStr,dispName,requestID,prio,collecIntStr);
			if (uploadStatus)
				return;
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
		return;
	}
}

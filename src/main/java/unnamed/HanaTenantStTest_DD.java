/*
 * Emits the stored detail rows for one database's active-status measure and uploads them.
 * ActiveStatus_dd reads ddHash from a HanaTenantStTest, finds the list for the database named in
 * portName, adds each row as a line, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaTenantStTest_DD extends EgTest_DD {
	
	boolean uploadStatus	= false;
	
	String className = this.getClass().getName();

	
	public HanaTenantStTest_DD(String connDealNm)
	{
	    super(connDealNm);
	    System.out.println(className +" constructor");
	}
	
		
	public void ActiveStatus_dd(String testType, String dbName, String instanceType, String hostName,
	 		String mountName, String interfaceName, String portName, String nicName,
	 		String sanMountName, String snapshot, EgTest test)
	{
		String strInfo = " >> [ "+hostName+" ] : [ "+className+" ] : [ "+sanMountName+" ] : >> [ "+testType+"_dd ] ";
		System.out.println(strInfo+" "+" called ...");
	
		try
		{
			HanaTenantStTest hanaTenantStTest = (HanaTenantStTest)test;
      Hashtable ddHash = hanaTenantStTest.ddHash;
      System.out.println(strInfo+"  ddHashtable :"+ddHash);
      String databaseName ="";
      // A port name such as +DB1 gives the key DB1. Without the leading plus the key stays empty
      // and no list is found, because computeMeasures never stores blank names, so the method
      // returns without uploading.
      if(portName.startsWith("+"))
      {
        databaseName = portName.substring(1, portName.length());
      }
    	 ArrayList ddList = (ArrayList)ddHash.get(databaseName);
    	 
      if(ddList == null || ddList.size()==0)
      {
        return;
      }
              
		  String ddRow = "";
      int rowCount = ddList.size();
      for(int j = 0; j < rowCount; j++)
      {
      	ddRow = (String)ddList.get(j);
      	addLine(ddRow);
      }
			
		}
		catch (Exception exc)
		{
			System.out.println(strInfo+"Exception in " + className + ".ActiveStatus_dd:" + exc.toString());
			exc.printStackTrace();
		}

		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostName, mountName, interfaceName,
					portName, nicName, sanMountName, snapshot);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	
	}
}

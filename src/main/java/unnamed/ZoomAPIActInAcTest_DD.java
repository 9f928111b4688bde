/*
 * Uploads the detail rows that ZoomAPIActInAcTest built: ZOActHos_dd sends activeHostDD and
 * ZOInActHos_dd sends inActiveHostDD. Each casts the test object, adds every stored row as a line,
 * then calls uploadResults with the table and column it was given.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPIActInAcTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest upload by either method.
	 */
	boolean uploadStatus= false;
	public ZoomAPIActInAcTest_DD( String name )
	{
		super(name);
	}

	public void ZOActHos_dd( String tableStr,String columnNameStr,String identifierStr,String reportingName,String status,String edi,String tstUuid,String appName,String eid,String loadId,EgTest BaseTestObj )
	{
		try
		{
			// If the object is not a ZoomAPIActInAcTest, the cast throws and the catch logs it.
			ZoomAPIActInAcTest current = (ZoomAPIActInAcTest)BaseTestObj;

			ArrayList activeHostDD = current.activeHostDD;
			// An empty list returns before uploadResults, so no upload is tried.
			if(activeHostDD==null || activeHostDD.size()==0){				
				return;
			}
			for(int k=0;activeHostDD.size()>k;k++){
				addLine((String)activeHostDD.get(k));
			}
			// Sends every line added above in one call.
			uploadStatus = this.uploadResults(tableStr,columnNameStr,reportingName,status,edi,tstUuid,appName,eid,loadId);
			if(uploadStatus){ //successfully uploaded/inserted
				return;
			}	
		}
		catch (Exception e){
			String estr = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " +"Error occurred while upload dd for "+columnNameStr + " measure" + " -- " + estr);
		}
	}
	public void ZOInActHos_dd( String tableStr,String columnNameStr,String identifierStr,String reportingName,String status,String edi,String tstUuid,String appName,String eid,String loadId,EgTest BaseTestObj )
	{
		try
		{
			ZoomAPIActInAcTest current = (ZoomAPIActInAcTest)BaseTestObj;

			ArrayList inActiveHostDD = current.inActiveHostDD;
			// Same steps as ZOActHos_dd, but for the list of inactive hosts.
			if(inActiveHostDD==null || inActiveHostDD.size()==0){				
				return;
			}
			for(int k=0;inActiveHostDD.size()>k;k++){
				addLine((String)inActiveHostDD.get(k));
			}
			uploadStatus = this.uploadResults(tableStr,columnNameStr,reportingName,status,edi,tstUuid,appName,eid,loadId);
			if(uploadStatus){ //successfully uploaded/inserted
				return;
			}	
		}
		catch (Exception e){
			String estr = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIActInAcTest-->[" + reportingName + "] " +"Error occurred while upload dd for "+columnNameStr + " measure" + " -- " + estr);
		}
	}
}

/*
 * Writes one detail row for a single connector configuration and then uploads the results.
 * Total_cache_dd casts the given test to CtxALConnectorTest and looks up the entry its
 * computeMeasures stored in sysConnDDHash. It joins the entry's nine strings with fieldSep in
 * their stored order, then calls uploadResults.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxALConnectorTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;

	//Constructor
	public CtxALConnectorTest_DD(String args)
	{
		super(args);
	}

	// Test DD attribute function
	public void Total_cache_dd(String URL,String ASSETID,String CUSTOMERNAME,String SERVERNAME,String entity,String viewName,String targetEntity,String reportName,String graphReportName,String additionalInfo,EgTest t)
	{
		CtxALConnectorTest dd = (CtxALConnectorTest) t;

		try
		{
			String connectorConfigName = null;
			connectorConfigName = targetEntity;
		  
			// A leading plus sign is stripped, so "+Config1" finds the entry stored under
			// "Config1".
			if(targetEntity.startsWith("+"))
				connectorConfigName = targetEntity.substring(1,targetEntity.length());
			
			Hashtable ht = dd.sysConnDDHash;
			
			// These returns leave the whole method, so nothing is uploaded when the map is empty
			// or the entry is missing or has fewer than nine items. An exception in this block
			// instead falls through to the upload below.
			if(ht == null || ht.size() == 0)
				return;
				
			ArrayList arrList = (ArrayList)ht.get(connectorConfigName);
			
			if(arrList == null || arrList.size() < 9)
				return;
				
			String connectorConfigNameVal = (String)arrList.get(0);
			String platformNameVal = (String)arrList.get(1);
			String layerTypeVal = (String)arrList.get(2);
			String layerNameVal = (String)arrList.get(3);
			String layerRevisionVal = (String)arrList.get(4);
			String layerDiskSizeVal = (String)arrList.get(5);
			String dateCreatedVal = (String)arrList.get(6);
			String dateLastModifiedVal = (String)arrList.get(7);
			String idVal = (String)arrList.get(8);
			
			addLine( connectorConfigNameVal + fieldSep + platformNameVal + fieldSep + layerTypeVal + fieldSep + layerNameVal + fieldSep + layerRevisionVal + fieldSep + layerDiskSizeVal + fieldSep + dateCreatedVal + fieldSep + dateLastModifiedVal + fieldSep + idVal);
		}
		catch(Exception e)
		{
			System.out.println("[CtxALConnectorTest_DD] Exception occured :" +e.getMessage());
			logToErrorFile("ERROR","CtxALConnectorTest_DD",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();		
		}
		
		try
		{
			// Upload errors are printed and logged but not rethrown.
			uploadStatus = uploadResults(URL,ASSETID,SERVERNAME,entity,viewName,targetEntity,reportName,graphReportName,additionalInfo);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}

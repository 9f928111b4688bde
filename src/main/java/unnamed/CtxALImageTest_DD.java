/*
 * Writes one detail row for a single image and then uploads the results. Publishable_dd casts the
 * given test to CtxALImageTest and looks up the list its computeMeasures stored in imageDDHash
 * under the target name. It joins the list's fourteen strings with fieldSep in their stored order,
 * then calls uploadResults.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxALImageTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;

	//Constructor
	public CtxALImageTest_DD(String args)
	{
		super(args);
	}

	// Test DD attribute function
	public void Publishable_dd(String URL,String ASSETID,String CUSTOMERNAME,String SERVERNAME,String entity,String viewName,String targetEntity,String reportName,String graphReportName,String additionalInfo,EgTest t)
	{
		CtxALImageTest dd = (CtxALImageTest) t;

		try
		{
			String imageName = null;
			imageName = targetEntity;
		  
			// A leading plus sign is removed before the lookup, so "+Image1" matches the key
			// "Image1".
			if(targetEntity.startsWith("+"))
				imageName = targetEntity.substring(1,targetEntity.length());
			
			Hashtable ht = dd.imageDDHash;
			
			// These returns exit the method, so nothing is uploaded when the map is empty or the
			// image's list is missing or has fewer than fourteen items. An exception in this
			// block, such as a failed cast, still falls through to the upload.
			if(ht == null || ht.size() == 0)
				return;
				
			ArrayList arrList = (ArrayList)ht.get(imageName);
			
			if(arrList == null || arrList.size() < 14)
				return;
				
			String description = (String)arrList.get(0);
			String platformConnectorConfigName = (String)arrList.get(1);
			String platformConnectorName = (String)arrList.get(2);
			String diskFilename = (String)arrList.get(3);
			String diskFormat = (String)arrList.get(4);
			String sysprepType = (String)arrList.get(5);
			String elasticLayerMode = (String)arrList.get(6);
			String layerType = (String)arrList.get(7);
			String layerName = (String)arrList.get(8);
			String layerVersion = (String)arrList.get(9);
			String dateCreated = (String)arrList.get(10);
			String dateLastModified = (String)arrList.get(11);
			String imageDetailId = (String)arrList.get(12);
			String imageId = (String)arrList.get(13);
			
			addLine( description + fieldSep + platformConnectorConfigName + fieldSep + platformConnectorName + fieldSep + diskFilename + fieldSep + diskFormat + fieldSep + sysprepType + fieldSep + elasticLayerMode + fieldSep + layerType + fieldSep + layerName + fieldSep + layerVersion + fieldSep + dateCreated + fieldSep + dateLastModified + fieldSep + imageDetailId + fieldSep + imageId);
		}
		catch(Exception e)
		{
			System.out.println("[CtxALImageTest_DD] Exception occured :" +e.getMessage());
			logToErrorFile("ERROR","CtxALImageTest_DD",EgInstallInfo.getStackTraceAsString(e));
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

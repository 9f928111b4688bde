/*
 * Turns the records in mdfdFlsDtlsDD of a ScrtyFlMdfctnChcksTest into "~!~"-separated lines and
 * uploads them. Each record is a map read by fixed keys; the line carries FILENAME, the
 * MODIFIEDDATE value as rendered by dateInfo.egetMgrDate, then PRECHECKSUM and CURRENTCHECKSUM,
 * previous before current.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrtyFlMdfctnChcksTest_DD extends EgTest_DD	{
	
	boolean uploadStatus	=	false;
	
	public ScrtyFlMdfctnChcksTest_DD(String inHOST)	{
		
		super(inHOST);
	}
	
	public void modfdFls_dd(String scaleVendor, String scaleType, String tabName, String widgetName, String topXaxis, 
							String bottomXaxis, String linkToOpen, String displayName, String titlePanel, 
							String instanceName,	EgTest obj)	{
		Map modFilesMap = null;
		try	{
			
			List modFilesList	=	((ScrtyFlMdfctnChcksTest)obj).mdfdFlsDtlsDD;
			if	(modFilesList != null) {
				
				for	(int noOfRecords=0; noOfRecords<modFilesList.size();noOfRecords++)	{
					
					/*	Get each record	*/
					modFilesMap	= 	(HashMap)modFilesList.get(noOfRecords);
					
					if	(modFilesMap != null)	{
						
						/*	Get header details	*/
						String fileName = (String) (modFilesMap.get("FILENAME") != null ? modFilesMap.get("FILENAME") : "-");
						String chksmeCrntVlue = (String) (modFilesMap.get("CURRENTCHECKSUM") != null ? modFilesMap.get("CURRENTCHECKSUM") : "-");
						String chksmePrevVlue	= (String) (modFilesMap.get("PRECHECKSUM") != null ? modFilesMap.get("PRECHECKSUM") : "-");
						Date	modteDate	= (Date) (modFilesMap.get("MODIFIEDDATE") != null ? modFilesMap.get("MODIFIEDDATE") : new Date());
						addLine(fileName+"~!~"+dateInfo.egetMgrDate(modteDate)+"~!~"+chksmePrevVlue+"~!~"+chksmeCrntVlue);
					}
				}
			}	
		}	
		catch	(Exception	e)	{	
			e.printStackTrace();
		}	
		
		/*	upload the results	*/
		try	{	
			
			// Runs even if the loop threw, so lines added before the failure are still sent.
			uploadStatus	=	uploadResults(scaleVendor,scaleType,widgetName,topXaxis,bottomXaxis,
											  linkToOpen,displayName,titlePanel,instanceName);
			if 	(uploadStatus)	{
				return;	
			}
		}
		catch	(Exception	e)	{	
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}

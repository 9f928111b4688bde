/*
 * Supplies the detailed-diagnosis rows for the stale-devices measure: stale_devices_dd reads the
 * stale-device lines that AzureADDevicesTest stored under the reporting name, adds each non-blank
 * one, and then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzureADDevicesTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	AzureADDevicesTest azureAdDevicesTest = null;
	
	
	public AzureADDevicesTest_DD(String moduleName)
	{
		super(moduleName);
	}

	
	/**
	 * tst must be the AzureADDevicesTest whose computeMeasures filled azureADDevicesHash; the
	 * second try runs even when the first finds no lines or throws, so an upload is attempted
	 * either way.
	 */
	public void stale_devices_dd(String sid, String tid, String tmid, String reportingName, String entity, String entityType, String realInfo, String realSecretEntityId, String im, String monInst, EgTest tst)
	{
		try
		{
			azureAdDevicesTest = (AzureADDevicesTest)tst;
			Hashtable azureADDevicesHash = azureAdDevicesTest.azureADDevicesHash;
			
			if(azureAdDevicesTest.isDebugOn)
			{
				System.out.println("[AzureADDevicesTest_DD] total devices--->" + azureADDevicesHash);
			}
			
			if(azureADDevicesHash != null && azureADDevicesHash.size() > 0)
			{
				String realInfoStr = realInfo;
				if(azureAdDevicesTest.isDebugOn)
				{
					System.out.println("[AzureADDevicesTest_DD] realInfo--->" + realInfoStr);	
				}
				
				if(realInfoStr.startsWith("+"))
				{
					realInfoStr.substring(1); 
				}
				
				
				ArrayList list = (ArrayList)azureADDevicesHash.get(reportingName);
				
				if(azureAdDevicesTest.isDebugOn)
				{
					System.out.println("[AzureADDevicesTest_DD] list--->" + list);	
				}
				
				if(list != null && list.size() > 0)
				{
					for(int i = 0; i < list.size(); i++)
					{
						String lineData = (String)list.get(i);
						if(lineData != null && lineData.trim().length() > 0)
						{ 
							// Lines are trimmed before they are added, and blank entries are
							// skipped.
							addLine(lineData.trim());
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		try
		{
			uploadStatus = uploadResults(sid, tid, reportingName, entity, entityType, realInfo, realSecretEntityId, im, monInst);
			
			if(azureAdDevicesTest.isDebugOn)
			{
				System.out.println("[AzureADDevicesTest_DD] uploadStatus--->" + uploadStatus);
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
}

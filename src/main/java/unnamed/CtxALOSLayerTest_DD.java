/*
 * Writes the OS layer rows stored by CtxALOSLayerTest for one layer as text lines, then uploads
 * them. Status_dd strips a leading "+" from time_range to get the layer-name key and reads that
 * entry of osLayerDDHash. It joins each row of at least twelve fields with fieldSep through
 * addLine, then calls uploadResults.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxALOSLayerTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;

	public CtxALOSLayerTest_DD(String name) 
	{
		super(name);
	}

	public void Status_dd(String device_id, String cmvalue, String catID, String agent_id, String bizz_service_id, String bizz_process_id, String time_range, String status, String link_url, String poll_id, EgTest test) 
	{
		CtxALOSLayerTest atrtest = (CtxALOSLayerTest)test;
		try 
		{
			String strKey = time_range;
			if(time_range.startsWith("+"))
			{
				// A time_range of "+Win10" becomes the key "Win10".
				strKey = time_range.substring(1, time_range.length());
			}

			// Despite the local name, this holds the OS layer table.
			Hashtable sysConnDDHash = atrtest.osLayerDDHash; 

			if(sysConnDDHash == null || sysConnDDHash.size() == 0)
			{				
				// Returning here skips the upload below, so uploadResults runs only when rows were
				// found or the loop threw.
				return;
			}

			ArrayList allDetails = (ArrayList)sysConnDDHash.get(strKey);

			if(allDetails == null || allDetails.size() == 0)
			{				
				return;
			}

			int totalDetails = allDetails.size();
			for(int cnter= 0; cnter < totalDetails; cnter++)
			{
				ArrayList lstLog = (ArrayList)allDetails.get(cnter);

				// Rows with fewer than twelve entries are skipped and produce no line.
				if(lstLog == null || lstLog.size() < 12)
				{					
					continue;
				}
				else
				{			
					String strName = (String)lstLog.get(0);
					String strState = (String)lstLog.get(1);					
					String strOsDesc = (String)lstLog.get(2);
					String strtemplate = (String)lstLog.get(3);
					String strRevDesc = (String)lstLog.get(4);					
					String strImported = (String)lstLog.get(5);
					// Positions 6 and 7 hold Double objects, so toString is used instead of a
					// cast; 2.0 prints as "2.0".
					String strSizeMegs = (lstLog.get(6)).toString();
					String strDiskFileSize = (lstLog.get(7)).toString();
					String strOs = (String)lstLog.get(8);
					String strDateCreated = (String)lstLog.get(9);
					String strWhoLastEdited = (String)lstLog.get(10);
					String strId = (String)lstLog.get(11);

					// Field order in the line matches the order in which CtxALOSLayerTest built
					// the row.
					addLine(strName+fieldSep+strState+fieldSep+strOsDesc+fieldSep+strtemplate+fieldSep+strRevDesc+fieldSep+strImported+fieldSep+strSizeMegs+fieldSep+strDiskFileSize+fieldSep+strOs+fieldSep+strDateCreated+fieldSep+strWhoLastEdited+fieldSep+strId);					
				}				
			}
		}
		catch(Exception e)
		{
			System.out.println("[" + "CtxALOSLayerTest_DD" + "] Exception occured :" + e.getMessage());

			logToErrorFile("ERROR", "CtxALOSLayerTest_DD", EgInstallInfo.getStackTraceAsString(e));

			e.printStackTrace();
		}

		try 
		{
			uploadStatus = uploadResults(device_id, cmvalue, agent_id, bizz_service_id, bizz_process_id, time_range, status, link_url, poll_id);
			
			if(!uploadStatus)
			{				
				return;
			}
		}
		catch (Exception excep) 
		{
			excep.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}

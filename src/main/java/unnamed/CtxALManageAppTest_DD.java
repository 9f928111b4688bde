/*
 * Turns the rows CtxALManageAppTest stored for one item into text lines, then uploads them.
 * Status_dd strips a leading "+" from time_range and uses the result as the key into the test's
 * sysConnDDHash. It joins each row of at least six fields with fieldSep through addLine, then
 * calls uploadResults.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxALManageAppTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;

	public CtxALManageAppTest_DD(String name) 
	{
		super(name);
	}

	public void Status_dd(String device_id, String cmvalue, String catID, String agent_id, String bizz_service_id, String bizz_process_id, String time_range, String status, String link_url, String poll_id, EgTest test) 
	{
		CtxALManageAppTest atrtest = (CtxALManageAppTest)test;
		try 
		{
			// time_range carries the item name used as the key, so "+CP1" becomes the key "CP1".
			String strKey = time_range;
			if(time_range.startsWith("+"))
			{
				strKey = time_range.substring(1, time_range.length());
			}

			Hashtable sysConnDDHash = atrtest.sysConnDDHash; 

			if(sysConnDDHash == null || sysConnDDHash.size() == 0)
			{				
				// These returns leave the method before the upload step, so uploadResults runs
				// only when rows were found or the loop threw.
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

				// Rows with fewer than six entries are skipped and produce no line.
				if(lstLog == null || lstLog.size() < 6)
				{					
					continue;
				}
				else
				{			
					String strName = (String)lstLog.get(0);
					String strSoftwareVersion = (String)lstLog.get(1);					
					String strMMDriverVersion = (String)lstLog.get(2);
					String strIpAddress = (String)lstLog.get(3);
					String strLastRebootTime = (String)lstLog.get(4);
					String strId = (String)lstLog.get(5);

					// Field order in the line matches the order in which CtxALManageAppTest built
					// the row.
					addLine(strName+fieldSep+strSoftwareVersion+fieldSep+strMMDriverVersion+fieldSep+strIpAddress+fieldSep+strLastRebootTime+fieldSep+strId);					
				}				
			}
		}
		catch(Exception e)
		{
			System.out.println("[" + "CtxALManageAppTest_DD" + "] Exception occured :" + e.getMessage());

			logToErrorFile("ERROR", "CtxALManageAppTest_DD", EgInstallInfo.getStackTraceAsString(e));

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

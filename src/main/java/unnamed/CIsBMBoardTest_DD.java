/*
 * Adds one detail-diagnosis line for a board entry, built from the ddHash of the CIsBMBoardTest
 * instance passed in, and then uploads the results. That test object must have filled ddHash
 * beforehand.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBMBoardTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CIsBMBoardTest obj =null;
	
	public CIsBMBoardTest_DD(String Runid)
	{
		super(Runid);
	}		
	
	/**
	 * The entity name, with its leading plus removed, is the ddHash key. The first five stored
	 * strings are joined with fieldSep to make the added line.
	 */
	public void CpuTypeController_dd(String Runid,String CycleID,String category,String EntityId,String IPAddress,String userId,
																String EntityName,String ErrorDesc,String MsgVariable,String HostName,EgTest argObj)
	{
		try
		{
			obj=(CIsBMBoardTest)argObj;
			Hashtable ddhash = obj.ddHash;
			// A return here leaves the whole method, so uploadResults is skipped when there is no
			// data or no matching entry. Only an exception in this block still falls through to
			// the upload.
			if(ddhash == null || ddhash.size() == 0)
				return;

			String lookUp = "";
			// If the name has no leading plus, lookUp stays empty and the lookup uses that empty
			// key.
			if(EntityName.startsWith("+"))
				lookUp = EntityName.substring(1,EntityName.length());

			ArrayList dd_array = (ArrayList)ddhash.get(lookUp);
			if(dd_array == null || dd_array.size() < 5)
				return;
			
			String adminState = (String)dd_array.get(0);			
		    String operState = (String)dd_array.get(1);
		    String operability = (String)dd_array.get(2);
		    String presence = (String)dd_array.get(3);
		    String type = (String)dd_array.get(4);

			String ddString = adminState+fieldSep+operState+fieldSep+operability+fieldSep+presence+fieldSep+type;
			addLine(ddString);
		}
		catch(Exception e)
		{ 
			logToErrorFile("Error","CIsBMBoardTest_DD "+e.toString());
			e.printStackTrace();
		}
			
		try
		{
			// The outcome is kept in uploadStatus; neither branch does any further work.
			uploadStatus = uploadResults(Runid,CycleID,EntityId,IPAddress,userId,EntityName,ErrorDesc,MsgVariable,HostName);
			if(uploadStatus)
			{
				
			}
			else
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
			
		
	}
	
	
}

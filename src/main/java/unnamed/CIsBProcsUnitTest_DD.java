/*
 * Adds one detail-diagnosis line for a processor unit, built from the ddHash of a
 * CIsBProcsUnitTest, and then uploads the results. The eight strings stored for the instance named
 * by the subcategory (without its leading plus) are joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBProcsUnitTest_DD extends EgTest_DD
{
	
	boolean uploadStatus = false;
	private CIsBProcsUnitTest obj =null;
	
	public CIsBProcsUnitTest_DD(String Runid)
	{
		super(Runid);
	}	
		
	/**
	 * The test object must be a CIsBProcsUnitTest. A different class causes an exception, which is
	 * logged, and the upload still runs.
	 */
	public void OperState_dd(String runid,String cycleid,String category,String entity,String host,String severity,
														String subcategory,String errordesc,String parayes,String errorcode,EgTest obj)
	{
		try
		{
			this.obj=(CIsBProcsUnitTest)obj;
			Hashtable ddHash = this.obj.ddHash;
			// Returning here skips the upload as well, because the return leaves the whole method.
			if(ddHash == null || ddHash.size() == 0) return;
			String lookUp = "";
			if(subcategory.startsWith("+"))
				lookUp = subcategory.substring(1,subcategory.length());
			
			ArrayList dd_array = (ArrayList)ddHash.get(lookUp);
			// Entries stored by CIsBProcsUnitTest always have eight items, so only a missing
			// instance ends here.
			if(dd_array == null || dd_array.size() < 8)
			{
				return;
			}
			
			String model = (String)dd_array.get(0);
			String prevgen1 = (String)dd_array.get(1);
			String prevgen2 = (String)dd_array.get(2);
			String prevgen3 = (String)dd_array.get(3);
			String prevgen4 = (String)dd_array.get(4);						
			String prevgen5 = (String)dd_array.get(5);
			String prevgen6 = (String)dd_array.get(6);
			String prevgen7 = (String)dd_array.get(7);
			
			// Field 0 is the instance name; the next seven are tokens 9 to 15 of the script line.
			String metaData = model+fieldSep+prevgen1+fieldSep+prevgen2+fieldSep+prevgen3+fieldSep+prevgen4+fieldSep+prevgen5+fieldSep+prevgen6+fieldSep+prevgen7;
			
			addLine(metaData);

		}
		catch(Exception ex)
		{ logToErrorFile("Error","CIsBProcsUnitTest_DD "+ex.toString());
		ex.printStackTrace();
		}
		
		try
		{
			// category and obj are not forwarded; the upload flag is stored but not acted on.
			uploadStatus =  uploadResults(runid,cycleid,entity,host,severity,subcategory,errordesc,parayes,errorcode);
			if(uploadStatus)
			{
					
			}
			else
			{
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
			
		
	}
	
	
}

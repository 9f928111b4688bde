/*
 * Adds one detail-diagnosis line for a blade, built from the ddHash of a CIsBladeTest, and then
 * uploads the results. The ten strings stored for the instance named by the subcategory, minus its
 * leading plus, are joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBladeTest_DD extends EgTest_DD
{
	
	boolean uploadStatus = false;
	private CIsBladeTest obj =null;
	public CIsBladeTest_DD(String Runid)
	{
		super(Runid);
	}
	
	 
	/**
	 * Same flow as the other DD handlers, but it needs a ten-item entry: the instance name plus
	 * tokens 18 to 26 of the blade script line.
	 */
	public void OperState_dd(String runid,String cycleid,String category,String entity,String host,String severity,
														String subcategory,String errordesc,String parayes,String errorcode,EgTest obj)
	{
		try
		{
			// A test object that is not a CIsBladeTest raises an exception. It is logged, and the
			// upload below still runs.
			this.obj=(CIsBladeTest)obj;
			Hashtable ddHash = this.obj.ddHash;
			// This return leaves the method, so the upload is skipped when the table is empty.
			if(ddHash == null || ddHash.size() == 0) return;
			String lookUp = "";
			if(subcategory.startsWith("+"))
				lookUp = subcategory.substring(1,subcategory.length());
			
			ArrayList dd_array = (ArrayList)ddHash.get(lookUp);
			// CIsBladeTest always stores ten items, so in practice only an unknown instance
			// returns here, again skipping the upload.
			if(dd_array == null || dd_array.size() < 10)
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
			String prevgen8 = (String)dd_array.get(8);
			String prevgen9 = (String)dd_array.get(9);
			
			String metaData = model+fieldSep+prevgen1+fieldSep+prevgen2+fieldSep+prevgen3+fieldSep+prevgen4+fieldSep+prevgen5+fieldSep+prevgen6+fieldSep+prevgen7+fieldSep+prevgen8+fieldSep+prevgen9;
			
			addLine(metaData);

		}
		catch(Exception ex)
		{ logToErrorFile("Error","CIsBladeTest_DD "+ex.toString());
		ex.printStackTrace();
		}
		
		try
		{
			// Nine string arguments are forwarded, leaving out category and obj; the result is
			// stored without further action.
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

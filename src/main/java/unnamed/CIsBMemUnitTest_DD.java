/*
 * Adds one detail-diagnosis line for a memory unit, built from the ddHash of a CIsBMemUnitTest,
 * and then uploads the results. The line joins, with fieldSep, the eight strings stored for the
 * instance whose name, without its leading plus, matches the subcategory.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CIsBMemUnitTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CIsBMemUnitTest obj =null;
	
	public CIsBMemUnitTest_DD(String Runid)
	{
		super(Runid);
	}	
	
	/**
	 * The result is built in two stages: first a metadata line is added, then uploadResults
	 * receives nine of the string arguments (category and obj are not passed on).
	 */
	public void AdminState_dd(String runid,String cycleid,String category,String entity,String host,String severity,
														String subcategory,String errordesc,String parayes,String errorcode,EgTest obj)
	{
		try
		{
			// A test object of any other class raises a ClassCastException. That exception is
			// logged here, and the upload below still runs.
			this.obj=(CIsBMemUnitTest)obj;
			Hashtable ddHash = this.obj.ddHash;
			// This return exits the method entirely, so no upload happens when the table is empty.
			if(ddHash == null || ddHash.size() == 0) return;
			String lookUp = "";
			if(subcategory.startsWith("+"))
				lookUp = subcategory.substring(1,subcategory.length());

			ArrayList dd_array = (ArrayList)ddHash.get(lookUp);
			// A missing or short entry also returns before the upload. The stored lists always
			// have eight items, so "short" cannot arise from CIsBMemUnitTest.
			if(dd_array == null || dd_array.size() < 8)
			{
				return;
			}
			
			String dimm_loc1 = (String)dd_array.get(0);
			String dimm_loc2 = (String)dd_array.get(1);
			String bank_loc = (String)dd_array.get(2);
			String lgl_bank_label = (String)dd_array.get(3);
			String dram_tl = (String)dd_array.get(4);
			String dimm_vendor_label = (String)dd_array.get(5);
			String dimm_pid_label = (String)dd_array.get(6);	
			String extra_label = (String)dd_array.get(7);
			// Item 0 is the instance name itself, followed by tokens 11 to 17 of the script line.
			String metaData = dimm_loc1+fieldSep+dimm_loc2+fieldSep+bank_loc+fieldSep+lgl_bank_label+fieldSep+dram_tl+fieldSep+dimm_vendor_label+fieldSep+dimm_pid_label+fieldSep+extra_label;
			
			addLine(metaData);

		}
		catch(Exception ex)
		{ logToErrorFile("Error","CIsBMemUnitTest_DD "+ex.toString());
		ex.printStackTrace();
		}
			
		
				
		try
		{
			// The upload flag is only stored; both branches are empty.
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

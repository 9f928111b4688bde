/*
 * Copies the detailed-diagnosis lines that an IBMMQFTETrLgTest collected for one entry into this
 * report, then uploads the results. completionState_dd looks the entry up in that test's
 * egFteTransferLogDDHT table and passes each non-empty line to addLine. It attempts uploadResults
 * afterwards even when the cast or the lookup failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMMQFTETrLgTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	String className=this.getClass().getName();
	/**
	 * Set from the egTest argument on each completionState_dd call.
	 */
	IBMMQFTETrLgTest obj = null;
	public IBMMQFTETrLgTest_DD(String _reportingName)
	{
		super(_reportingName);
	}
	public void completionState_dd(String index_reference_name,String my_schedule_name,String test_name,String ip,String profile_name,String dateAndTime,String percentage_completed_str,String completion_status_str,String http_timeout_val,String sUserProfileName,EgTest egTest)
	{	
		// Log prefix built from ip, class name, timeout value and reference name, used on every
		// console and error-file message below.
		String DD_ERROR=new StringBuffer().append(" >> [ ").append(ip).append(" ] : [ ").append(className).append(" ] : [ ").append(http_timeout_val).append(" ] : >> [ ").append(index_reference_name).append("_dd ] ").toString();
		try
		{
			obj = (IBMMQFTETrLgTest) egTest;
			Hashtable eganaQueDetDDHT= obj.egFteTransferLogDDHT;		
			if((eganaQueDetDDHT!=null)&&(!eganaQueDetDDHT.isEmpty())&&(eganaQueDetDDHT.size()>0))
			{
				String dd_filename="";
				// The table key is percentage_completed_str without its leading plus sign, so
				// "+job1" looks up "job1"; a value without the plus leaves the key blank.
				if(percentage_completed_str.startsWith("+"))
				{
					dd_filename=percentage_completed_str.substring(1,percentage_completed_str.length());
				}
				ArrayList eganaQueDetArr=(ArrayList)eganaQueDetDDHT.get(dd_filename);
				if((eganaQueDetArr!=null)&&(!eganaQueDetArr.isEmpty())&&(eganaQueDetArr.size()>0))
				{
					int size = eganaQueDetArr.size();
					for(int i=0; i< size;i++)
					{
						String tmpLn =(String)eganaQueDetArr.get(i);
						if((tmpLn!=null)&&(tmpLn.length()>0))
						{
							addLine(tmpLn);							
						}						
						// Printed for every entry, including null or empty ones that addLine
						// skipped.
						System.out.println(new StringBuffer().append(DD_ERROR).append(":addLine  :").append(tmpLn).toString());	
					}
				}
				else
					System.out.println(new StringBuffer().append(DD_ERROR).append(":DD ArrayList empty or null").toString());	
			}
			else
					System.out.println(new StringBuffer().append(DD_ERROR).append(":DD Hashtable empty or null ").toString());	
		}
		catch(Exception e)
		{
			System.out.println(new StringBuffer().append(DD_ERROR).append(":Exception :").append(e.toString()).toString());	
			e.printStackTrace();
		}
		// A separate try, so the upload still runs when the copy above threw, for example when
		// egTest is not an IBMMQFTETrLgTest.
		try
		{
			uploadStatus = uploadResults(index_reference_name,my_schedule_name,ip,profile_name,dateAndTime,percentage_completed_str,completion_status_str,http_timeout_val,sUserProfileName);	
			if(!uploadStatus)
			{
			}			
		}
		catch (Exception e) 
		{
			logToErrorFile("Error",new StringBuffer().append(DD_ERROR).append(":Exception while uploading").toString());
		}
	}
}

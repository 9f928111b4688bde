/*
 * Serves drill-down rows for the license-usage test by looking up lines that the test has already
 * collected in its dd_date or dd_trial map and then uploading them. Both methods follow the same
 * steps: strip a leading '+' from the key, add each stored line with addLine, then call
 * uploadResults.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class O365LicnsUsgTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public O365LicnsUsgTest_DD(String reportingName) {
		super(reportingName);
	}
	
	public void Days_to_Expire_dd(String testName, String pathname, String filename, String linkName, String label, String filter, String key,String drilldownAction, String drilldownActionmandatoryParameter, String extraData, EgTest test) 
	{
		try
		{
			String actualOrigKeyName = null;
			// An absent or empty map returns at once, which also skips the upload in the second
			// try block.
			HashMap dd_date = ((O365LicnsUsgTest)test).dd_date;
			if(dd_date == null || dd_date.size() == 0)	
				return;
			// Only a key with a leading '+' sets the lookup key. Any other key leaves it null, so
			// nothing is added unless the map holds a null key.
			if(key.startsWith("+"))
			{
				actualOrigKeyName = key.substring(1);
			}
			ArrayList alOutputLines = (ArrayList)dd_date.get(actualOrigKeyName);
			if(alOutputLines != null && alOutputLines.size() > 0)
			{
				for(int i=0; alOutputLines.size()>i; i++)
				{				
					addLine((String)alOutputLines.get(i));
				}
			}
		}
		catch (Exception exception)
		{
			// A failure while adding lines is logged, and the upload below is still attempted with
			// whatever lines were added.
			logToErrorFile("Error Occured O365LicnsUsgTest_DD",EgInstallInfo.getStackTraceAsString(exception));
		}
		try{
			// uploadResults runs even when no lines matched the key.
			uploadStatus = uploadResults(testName, pathname,linkName,label,filter,key,drilldownAction,drilldownActionmandatoryParameter,extraData);
			if(uploadStatus){
				
			}else{
				
			}
		}catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365LicnsUsgTest_DD");
		}
	}
	
	public void Trail_dd(String testName, String pathname, String filename, String linkName, String label, String filter, String key,String drilldownAction, String drilldownActionmandatoryParameter, String extraData, EgTest test) 
	{
		try
		{
			String actualOrigKeyName = null;
			HashMap dd_trial = ((O365LicnsUsgTest)test).dd_trial;
			// Reads the test's trial map with the same early return and key handling as
			// Days_to_Expire_dd.
			if(dd_trial == null || dd_trial.size() == 0)	
				return;
			if(key.startsWith("+"))
			{
				actualOrigKeyName = key.substring(1);
			}
			ArrayList alOutputLines = (ArrayList)dd_trial.get(actualOrigKeyName);
			if(alOutputLines != null && alOutputLines.size() > 0)
			{
				for(int i=0; alOutputLines.size()>i; i++)
				{				
					addLine((String)alOutputLines.get(i));
				}
			}
		}
		catch (Exception exception)
		{
			logToErrorFile("Error Occured O365LicnsUsgTest_DD",EgInstallInfo.getStackTraceAsString(exception));
		}
		try{
			uploadStatus = uploadResults(testName, pathname,linkName,label,filter,key,drilldownAction,drilldownActionmandatoryParameter,extraData);
			if(uploadStatus){
				
			}else{
				
			}
		}catch(Exception e)
		{
			logToErrorFile("Error", "Error Occured in O365LicnsUsgTest_DD");
		}
	}
}

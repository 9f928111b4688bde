/*
 * Builds a single detail line for one logon-simulation instance and uploads it.
 * Logon_availability_dd reads logHash and logSummaryHash from AWSLogonSimTest, using the instance
 * name without its first character as the key. It joins the log lines with "#~#" into a status and
 * builds a summary from the positional summary values. It then adds one line of three
 * fieldSep-joined fields: status, summary and screenshot name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AWSLogonSimTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
    public AWSLogonSimTest_DD(String argSignature)
	{
		super(argSignature);
	}
       
	public void Logon_availability_dd(String argTestId,
									String argTgrpTestParamIdInJSON,
									String argInstanceConfig,
									String argRepositoryName,
									String argMetricGroupName,
									String argMetricId,       
									String argInstanceIdName, 
									String argStartTime, 
									String argEndTime, 
									String argTimeZoneId,     
									EgTest argTestObject)
	{
		AWSLogonSimTest lAWSLogonSimTest = (AWSLogonSimTest) argTestObject;
		
		Hashtable lHt_LogHash = lAWSLogonSimTest.logHash;

		Hashtable lHt_LogSummaryHash = lAWSLogonSimTest.logSummaryHash;

		// With no log lines, the method returns without adding a line or uploading anything.
		if(lHt_LogHash == null || lHt_LogHash.size() == 0) return;

		String instanceId = argInstanceIdName.substring(1); 
	
		ArrayList lAl_LogLines = (ArrayList) lHt_LogHash.get(instanceId);
		if(lAl_LogLines == null || lAl_LogLines.size() == 0) return;

		ArrayList lAl_LogSummaryLines = (ArrayList) lHt_LogSummaryHash.get(instanceId);
		// A missing summary list becomes empty, so every summary field keeps its default.
		if(lAl_LogSummaryLines == null)
		{
			lAl_LogSummaryLines = new ArrayList();
		}

		String availabilityStatus = "";
		int lInt_LogLineSize = lAl_LogLines.size();	
		for(int i = 0; i < lInt_LogLineSize; ++i )
		{
			String lStr_NextLine = (String) lAl_LogLines.get(i);
			if(lStr_NextLine == null || lStr_NextLine.trim().length() == 0) continue;

			lStr_NextLine = lStr_NextLine.trim();

			// The first-line test uses the list position, and blank lines are skipped. Example:
			// "OK", "Done" gives "OK#~#Done".
			if(i == 0)
			{
				availabilityStatus  = lStr_NextLine;
			}
			else
			{
				availabilityStatus += "#~#"+lStr_NextLine;
			}
		}		

		String siteURL          = "-";
		String userName         = "-";
		String loginTime        = "-";
		String publishedMachine = "-";
		String publishedPath    = "-";
		String resourceName     = "";
		String screenshotPath   = "-";
		String screenshotName   = "-";

		// Summary values are positional: URL, user, login time, published machine, published path,
		// and an optional screenshot path at index 5.
		if(lAl_LogSummaryLines.size() >= 5)
		{
			siteURL          = (String) lAl_LogSummaryLines.get(0);
			userName         = (String) lAl_LogSummaryLines.get(1);
			loginTime        = (String) lAl_LogSummaryLines.get(2);			
			publishedMachine = (String) lAl_LogSummaryLines.get(3);
			publishedPath    = (String) lAl_LogSummaryLines.get(4);

			if(lAl_LogSummaryLines.size() >= 6) 
			{
				screenshotPath = (String) lAl_LogSummaryLines.get(5);
				if(screenshotPath == null || screenshotPath.trim().length() == 0)
				{
					screenshotPath = "-";
				}
				else
				{
					// Example: "shot1.jpg" gives the name "shot1". A path without ".jpg", or one
					// that starts with it, leaves the name as "-", while the summary still shows
					// the full path.
					int lInt_DotJPGIdx = screenshotPath.indexOf(".jpg");
					if(lInt_DotJPGIdx > 0)
					{
						screenshotName = screenshotPath.substring(0, lInt_DotJPGIdx);
					}
				}
			}
		}

		if(loginTime == null || loginTime.trim().length() == 0)
		{
			loginTime = "-";
		}

		// Cuts the text from the last dot onward. Example: "12:30:45.123" becomes "12:30:45". The
		// `> 0` test leaves a value that starts with a dot unchanged.
		if(loginTime.indexOf(".") > 0)
		{
			loginTime = loginTime.substring(0, loginTime.lastIndexOf("."));
		}

		String lStr_SiteURL    =  "Site URL:"+ siteURL +"#~#";
		String lStr_UserName   =  "Username: "+ userName +"#~#";
		String lStr_LoginTime  =  "Login Time:" + loginTime + "#~#";
		
		// The "-" defaults count as non-blank, so a short summary yields "Published
		// Resource:-->-".
		if(publishedMachine != null && publishedMachine.trim().length() > 0 &&
			publishedPath != null && publishedPath.trim().length() > 0)
		{
			resourceName = "Published Resource:"+publishedMachine + "->" + publishedPath ;
		}

		String lStr_ScreenshotPath  = "Screenshot Name:" + screenshotPath;

		String summaryLine = lStr_SiteURL +
							 lStr_UserName +
							 lStr_LoginTime +
							 resourceName +							
							 lStr_ScreenshotPath;

		addLine(availabilityStatus +
		         fieldSep + summaryLine +
				 fieldSep + screenshotName);

		try
		{
			uploadStatus = uploadResults(argTestId,argTgrpTestParamIdInJSON,
											  argRepositoryName,argMetricGroupName,argMetricId,
											  argInstanceIdName,argStartTime,argEndTime,argTimeZoneId);
		}
		catch(Exception e)
		{			      
			// On failure, only an error-file entry is written, and uploadStatus keeps its previous
			// value.
			logToErrorFile("Error", "Exception while uploading" );
		}
	}
}

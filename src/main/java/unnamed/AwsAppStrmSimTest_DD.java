/*
 * Builds one detailed-diagnosis line for a logon availability measure from data held by an
 * AwsAppStrmSimTest, then uploads it. It finds the step log and the summary list under the
 * instance name minus its first character. It joins the steps with #~#, formats the summary fields
 * as labelled text, and adds the value, the details and the screenshot name, separated by
 * fieldSep, before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AwsAppStrmSimTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false; 

	public AwsAppStrmSimTest_DD(String name) 
	{
		super(name);
	}

	public void Logon_availability_dd(String serverip, String port, String serverType, String poll, String measureTime, String dbName, String instanceName, String userName, String pwd, String extraInfo, EgTest connection)
	{
		AwsAppStrmSimTest t = (AwsAppStrmSimTest) connection;

		Hashtable finalHash = t.logHash;
		Hashtable logSumHash = t.logSummaryHash;
		
		// With no collected data, nothing is added or uploaded.
		if(finalHash == null || finalHash.size() == 0)
		{
			return;
		}
		
		// Drops the first character, e.g. "xDesk" gives "Desk", so instanceName must not be empty.
		String dName = instanceName.substring(1);
		
		
		ArrayList al = (ArrayList) finalHash.get(dName);		
		if(al == null || al.size() == 0)
		{
			return;
		}
		
		ArrayList alSum = (ArrayList) logSumHash.get(dName);
		if(alSum == null)
		{
			alSum = new ArrayList();
		}
		
		String value = "";
		
		
		int size = al.size();
		for(int cnt=0; cnt<size; cnt++)
		{
			String str = (String) al.get(cnt);
			
			if(str == null || str.trim().length() == 0)
			{
				continue;
			}
			
			str = str.trim();
			
			// Only index 0 starts the value without a separator, so a blank first step gives a
			// leading separator: ["", "a", "b"] becomes "#~#a#~#b".
			if(cnt == 0)
			{
				value = str;
			}
			else
			{
				value += "#~#"+str;
			}
		}
		
		String siteURL = "-";
		String userID = "-";
		String loginTime = "-";
		String appName = "-";
		String appLocation = "-";
		
		String screenshotName = "-";
		String screenShotValue = "-";
			
		// Summary layout: 0 site URL, 1 user, 2 login time, 3 resource name, 4 resource location,
		// 5 screenshot file. With fewer than five entries, every field stays "-".
		if(alSum.size() >= 5)
		{
			siteURL = (String) alSum.get(0);
			userID = (String) alSum.get(1);
			loginTime = (String) alSum.get(2);
			appName = (String) alSum.get(3);
			appLocation = (String) alSum.get(4);
			
			if(alSum.size() >= 6)
			{
				screenshotName = (String) alSum.get(5);
				
				if(screenshotName == null || screenshotName.trim().length() == 0)
				{
					screenshotName = "-";
				}
				else
				{
					// Keeps the name before ".jpg", e.g. "shot1.jpg" gives "shot1"; without that
					// suffix after position 0, the value stays "-".
					int index = screenshotName.indexOf(".jpg");
					if(index > 0)
					{
						screenShotValue = screenshotName.substring(0, index);
					}
				}
			}		
		}
		
		if(loginTime == null || loginTime.trim().length() == 0)
		{
			loginTime = "-";
		}
		
		// Cuts at the last dot, e.g. "10:15:30.123" gives "10:15:30".
		if(loginTime.indexOf(".") > 0)
		{
			loginTime = loginTime.substring(0, loginTime.lastIndexOf("."));
		}
		
		String siteUrlTemp = "Site URL:" + siteURL + "#~#";
		String userIDTemp = "Username: " + userID + "#~#";
		String loginTimeTemp = "Login Time:" + loginTime + "#~#";
		String appDetailsTemp = "";

		// The resource part appears only when both name and location are non-blank; the default
		// "-" counts as present.
		if((appName != null && appName.trim().length() > 0) && (appLocation != null && appLocation.trim().length() > 0))
		{
			appDetailsTemp = "Published Resource:"+appName+"->"+appLocation;
		}
		
		String screenshotDetailsTemp = "Screenshot Name:" + screenshotName;;

		String point = siteUrlTemp+userIDTemp+loginTimeTemp+appDetailsTemp+screenshotDetailsTemp;
		
		addLine(value + fieldSep + point + fieldSep + screenShotValue);

		try
		{
			// Upload failures are only logged; uploadStatus keeps its earlier value.
			uploadStatus = uploadResults(serverip, port, poll, measureTime, dbName, instanceName, userName, pwd, extraInfo);
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}		
		
	}
	
}

/*
 * Builds one upload row for a logon-availability instance from the logHash and logSummaryHash
 * tables of a WVDLogonSimTest. The instance name is value2 without its first character, and its
 * log list is joined with "#~#". Its summary list supplies the site URL, resource user, login
 * time, published resource and app, screenshot file and user name. The row is the joined data,
 * fieldSep, a labelled "#~#"-joined detail string, fieldSep and the screenshot name without
 * ".jpg"; it is queued with addLine and then uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDLogonSimTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public WVDLogonSimTest_DD(String testId)
	{
		super(testId);
	}

	public void Logon_availability_dd(String dataName, String treeId, String sectId, String classId, String key, String value1, String value2, String value3, String value4, String value5, EgTest test)
	{
		WVDLogonSimTest wvdlogonTest = (WVDLogonSimTest)test;
		Hashtable logHash = wvdlogonTest.logHash;
		Hashtable logSummaryHash = wvdlogonTest.logSummaryHash;
		ArrayList list1 = null;
		ArrayList list2 = null;

		// No row is produced when logHash is missing or empty, or when the instance has no log
		// entries.
		if((logHash == null) || (logHash.size() == 0))
			return;

		// Instance name, e.g. Logon
		String instanceKey = value2.substring(1);
		list1 = (ArrayList)logHash.get(instanceKey);

		if((list1 == null) || (list1.size() == 0))
			return;

		// Summary hash contains site url, resource, username, login time, published resource
		list2 = (ArrayList)logSummaryHash.get(instanceKey);

		if(list2 == null)
			list2 = new ArrayList();

		String siteurl = "-";
		String resource = "-";
		String loginTime = "-";
		String data = "";
		String value = null;
		String pubResource = "-";
		String pubApp = "-";
		String screenshotName = "-";
		String category = "";
		String name = "-";
		String ssname = "-";

		int i = 0;
		int size = list1.size();

		// Blank entries are skipped and the rest are trimmed and joined, e.g. ["ok", " 200 "]
		// becomes "ok#~#200".
		for(i = 0; i < size; i++)
		{
			value = (String)list1.get(i);

			if((value == null) || (value.trim().length() == 0))
				continue;

			value = value.trim();

			if(i == 0)
				data = value;
			else
				data = data + "#~#" + value;
		}

		// Summary fields are used only when at least five are present; otherwise they all stay
		// "-". The sixth field is the screenshot file and the seventh the user name.
		if(list2.size() >= 5)
		{
			siteurl = (String)list2.get(0);
			resource = (String)list2.get(1);
			loginTime = (String)list2.get(2);
			pubResource = (String)list2.get(3);
			pubApp = (String)list2.get(4);

			if(list2.size() >= 6)
			{
				screenshotName = (String)list2.get(5);

				if((screenshotName == null) || (screenshotName.trim().length() == 0))
					screenshotName = "-";
			else
			{
					// ssname is the part before ".jpg", e.g. "logon_1.jpg" gives "logon_1";
					// without ".jpg" past position 0 it stays "-".
					int index = screenshotName.indexOf(".jpg");

					if(index > 0)
						ssname = screenshotName.substring(0, index);
				}

				if(list2.size() >= 7)
					name = (String)list2.get(6);
			}
		}

		String site = null;
		String username = null;
		String domain = null;
		String pubapp = null;
		String screenshot = null;

		if((loginTime == null) || (loginTime.trim().length() == 0))
			loginTime = "-";

		// The login time is cut at its last ".", e.g. "10:15:30.123" becomes "10:15:30".
		if(loginTime.indexOf(".") > 0)
			loginTime = loginTime.substring(0, loginTime.lastIndexOf("."));

		site = "Site URL: " + siteurl + "#~#" ;
		username = "Username: " + name + "#~#";
		domain = "Resource Username: " + resource + "#~#";
		String login = "Login Time: " + loginTime + "#~#";
		pubapp = "";
		screenshot = "";

		// The published-resource label appears only when both resource and app are non-blank,
		// while the screenshot label is always added.
		if((pubResource != null) && (pubResource.trim().length() > 0) && (pubApp != null) && (pubApp.trim().length() > 0))
		{
			pubapp = "Published Resource:" + pubResource + "->" + pubApp + "#~#";
		}

			screenshot = "Screenshot Name:" + screenshotName;

		category = site + username + domain + login + pubapp + screenshot;
		// Row layout: the joined log data, fieldSep, the detail string, fieldSep, ssname.
		data = data + fieldSep + category + fieldSep + ssname;
		addLine(data);
		
		try
		{
			uploadStatus = uploadResults(dataName, treeId, classId, key, value1, value2, value3, value4, value5);

			if(uploadStatus == true)
			{
			}
		}

		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	} // Method ends
}

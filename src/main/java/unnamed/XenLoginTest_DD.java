package unnamed;

import java.util.ArrayList;

public class XenLoginTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent upload from either method; the trailing checks on it do
	 * not change what the methods do.
	 */
	boolean uploadStatus=false;
	public XenLoginTest_DD(String fileName)
	{
		super(fileName);
	}

	public void Sessions_logging_out_dd(String dataDirectory, String params4, String params3, String className, String metricString, String period, String params8, String params6, String params5, String params7, EgTest instance)
	{
		XenLoginTest instance_castedToInstance = (XenLoginTest)instance;
		// The three lists are read in lockstep by the same index, so all must be non-empty and of
		// equal length; otherwise nothing is added or uploaded.
		if (instance_castedToInstance.user == null || instance_castedToInstance.user.size() == 0 || instance_castedToInstance.timeduration == null || instance_castedToInstance.timeduration.size() == 0 || instance_castedToInstance.starttime == null || instance_castedToInstance.starttime.size() == 0 || instance_castedToInstance.timeduration.size() != instance_castedToInstance.user.size() || instance_castedToInstance.user.size() != instance_castedToInstance.starttime.size())
		{
			return;
		}


		ArrayList a = instance_castedToInstance.user; int a_size = a.size();
		for (int i=0;i<a_size;i++)
		{
			String a_unit = (String)a.get(i);
			Double b_unit = (Double)instance_castedToInstance.timeduration.get(i);
			String c_unit = (String)instance_castedToInstance.starttime.get(i);

			double idle_unit = 0.0;
			double idlePercent_unit = 0.0;
			// Entries with a null duration add no line.
			if (b_unit != null)
			{

				ArrayList newlis = myTokenizer(a_unit, "~#~"); int newlis_size = newlis.size();
				// An entry without a "~#~" yields a single token and is skipped.
				if (newlis_size < 2)
				{
					continue;
				}

				String client = (String)newlis.get(0); client = client.trim();
				String username = (String)newlis.get(1); username = username.trim();
				String username_org = username.trim();
				if (username_org.contains("UserName="))
				{
					// Tokens 1 and 2 carry the domain and user after their prefixes:
					// "x#*#DomainName=CORP#*#UserName=bob" gives CORP from after the 11-character
					// "DomainName=" and bob from after the 9-character "UserName=", so username
					// becomes "CORP\bob".
					ArrayList<String> tokens = myTokenizer(username, "#*#");
					String domTk = (String)tokens.get(1);
					String userTk = (String)tokens.get(2);
					String domain = domTk.substring(domTk.indexOf("DomainName=")+11).trim();
					String user = userTk.substring(userTk.indexOf("UserName=")+9).trim();
					username = domain + "\\" + user;
					// The full name replaces the user part only when a fifth token exists and is
					// neither blank nor "-".
					if (EgMainAgent.isShowFullName)
					{
						if (tokens.size() >= 5)
						{
							String fullNameTk = (String)tokens.get(4);
							if (fullNameTk != null && fullNameTk.trim().length() > 0 && !fullNameTk.trim().equalsIgnoreCase("-"))
								username = domain + "\\" + fullNameTk.trim();
						}
					}
					if (EgMainAgent.isShowUsernameInLowercase)
						username = username.toLowerCase();
				}

				double db_unit = b_unit.doubleValue();

				String startTime = c_unit;
				// Round the session duration
				String sessionDuration = round(db_unit, 4);

				if (!VmgSessionActTest.totalIdleHash.containsKey(className+":"+client))
				{
					idle_unit = 0.0; idlePercent_unit = 0.0;
				}
				else
				{
					Double idleTimeObj;
					idleTimeObj =  (Double)VmgSessionActTest.totalIdleHash.get(className+":"+client);
					idle_unit =  (Double.valueOf(idleTimeObj.toString())).doubleValue();
					// Idle time is held in seconds, while the duration is compared as minutes.
					// Example: 300 s becomes 5 min; with a duration of 4 it is clamped to 4 and
					// the percent is 100, and with a duration of 10 it gives 50.
					idle_unit = idle_unit/60; // Convert from seconds to minutes

					if (idle_unit > db_unit) {idle_unit = db_unit;}
					idlePercent_unit = (idle_unit/db_unit) * 100;
					if(idlePercent_unit >= 100){
						idlePercent_unit = 100;
					}
					// Each idle total is used by one session line. A later session for the same
					// client with no new entry reports 0 idle.
					VmgSessionActTest.totalIdleHash.remove(className+":"+client);
					VmgSessionActTest.totalIdleTimeHash.remove(className+":"+client);

				}
				// Get valid values from client name and user name
				client = EgTest.getValidValue(client, 128);
				String clientIndex = EgTest.getValidIndex(client);
				username = EgTest.getValidValue(username, 128);
				// Six fields in this order: client index, user, start time, duration, idle
				// minutes, idle percent.
				addLine(clientIndex + fieldSep + username + fieldSep + startTime + fieldSep + sessionDuration + fieldSep + idle_unit + fieldSep + idlePercent_unit);
			}
		}
		try{
			// A failed upload is only logged and is not passed back to the caller.
			uploadStatus= uploadResults(dataDirectory, params4, className, metricString, period, params8, params6, params5, params7);
		}
		catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
		if(uploadStatus)
			return;
	}

	public void New_logins_dd(String dataDirectory, String params4, String params3, String className, String metricString, String period, String params8, String params6, String params5, String params7, EgTest instance)
	{
		XenLoginTest instance_castedToInstance = (XenLoginTest)instance;
		ArrayList tmpList = instance_castedToInstance.dd_NewLogins;
		if (tmpList == null || tmpList.size() == 0)
		{
			// Ignore this object and return since data list is null or empty
			return;
		}
		int tmpList_size = tmpList.size();
		for (int i=0;i<tmpList_size;i++)
		{
			String tmpListUnit = (String)tmpList.get(i);
			if (tmpListUnit == null || tmpListUnit.length() == 0)
			{
				continue;
			}
			ArrayList tmpUnit2List = myTokenizer(tmpListUnit.trim(), "~#~");
			// Client, user name and start time are all required, so entries with fewer than three
			// tokens are skipped.
			if (tmpUnit2List.size() < 3)
			{
				continue;
			}
			String client = (String)tmpUnit2List.get(0);
			if (client != null && client.trim().length() > 0)
				client = client.trim();
			String username = (String)tmpUnit2List.get(1);
			if (username != null && username.trim().length() > 0)
			{
				username = username.trim();
			}
			String username_org = username.trim();

			if (username_org.contains("UserName="))
			{
				ArrayList<String> tokens = myTokenizer(username, "#*#");
				String domTk = (String)tokens.get(1);
				String userTk = (String)tokens.get(2);
				String domain = domTk.substring(domTk.indexOf("DomainName=")+11).trim();
				String user = userTk.substring(userTk.indexOf("UserName=")+9).trim();
				username = domain + "\\" + user;

				if (EgMainAgent.isShowFullName)
				{
					if (tokens.size() >= 5)
					{
						String fullNameTk = (String)tokens.get(4);
						if (fullNameTk != null && fullNameTk.trim().length() > 0 && !fullNameTk.trim().equalsIgnoreCase("-"))
							username = domain + "\\" + fullNameTk.trim();
					}
				}
				if (EgMainAgent.isShowUsernameInLowercase)
					username = username.toLowerCase();
			}

			String startTime = (String)tmpUnit2List.get(2);
			// Fixed values, -5 for the duration and -1 for both idle fields, take the place of
			// measured figures.
			String sessionDuration = "-5";
			String idlePercent_unit="-1",idle_unit="-1";
			client = EgTest.getValidValue(client, 128);
			String clientIndex = EgTest.getValidIndex(client);
			username = EgTest.getValidValue(username, 128);
			addLine(clientIndex + fieldSep + username + fieldSep + startTime + fieldSep + sessionDuration + fieldSep + idle_unit + fieldSep + idlePercent_unit);
		}

		try{
			uploadStatus= uploadResults(dataDirectory, params4, className, metricString, period, params8, params6, params5, params7);
		}
		catch(Exception e){
			logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
		}
		if(uploadStatus)
			return;
	}

	/**
	 * Splits on the literal delimiter, not a regex, and trims each piece while keeping empty ones.
	 * "a ~#~ b~#~" gives ["a", "b", ""]. A null or empty input gives an empty list, and any other
	 * input gives at least one element.
	 */
	private ArrayList myTokenizer(String stringToSplit, String delimiter)
	{
		
		if (stringToSplit == null || stringToSplit.length() == 0)
		{
			return new ArrayList();
		}
		ArrayList returnVal = new ArrayList();
		int lastStartPos = 0;
		int startPos = stringToSplit.indexOf(delimiter);

		while (startPos >= 0)
		{
			returnVal.add((String)stringToSplit.substring(lastStartPos, startPos).trim());
			lastStartPos = startPos+delimiter.length();
			startPos = stringToSplit.indexOf(delimiter, lastStartPos);
		}
		String uom = stringToSplit.substring(lastStartPos);
		returnVal.add(uom.trim());
		return returnVal;
	}
}

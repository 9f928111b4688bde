/*
 * Turns the login and logout lists gathered by a WVDLoginTest into rows and uploads them, with one
 * method for new logins and one for sessions logging out. Each row holds the user, a time string,
 * duration, idle time, percent idle and the test's hostname, joined with fieldSep and queued with
 * addLine. After the loop, a single uploadResults call sends the queued rows. When showMgrTime is
 * set, the time column comes from showMgrTimeHash instead of the parsed entry. The logout path
 * also removes consumed entries from showMgrTimeHash and totalIdleHash.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WVDLoginTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public WVDLoginTest_DD(String testId)
	{
		super(testId);
	}

	public void New_logins_dd(String dataName, String treeId, String sectId, String classId, String key, String value1, String value2, String value3, String value4, String value5, EgTest test)
	{
		// No rows are produced when value2 is exactly "+" or contains "+*"; the logout method
		// applies the same guard.
		if((value2 != null) && (value2.equals("+") || (value2.indexOf("+*") >= 0)))
			return;

		WVDLoginTest wvdloginTest = (WVDLoginTest)test;

		if((wvdloginTest.logins == null) || (wvdloginTest.logins.size() == 0))
			return;

		int i = 0;
		ArrayList userList = wvdloginTest.logins;
		int size = userList.size();
		String u = null;
		String s = null; // time session was created
		String userKey = null;
		int index1 = -1;

		for(i = 0; i < size; i++)
		{
			u = (String)userList.get(i);
			userKey = u;

			// An entry is read as three "~"-separated parts: the last "~" splits off the time and
			// the next-to-last drops the middle part, e.g. "alice~3~10:05" gives s "10:05" and u
			// "alice". An entry with fewer than two "~" yields no row.
			index1 = u.lastIndexOf("~");

			if(index1 >= 0)
			{
				s = u.substring(index1 + 1);
				u = u.substring(0, index1);
				index1 = u.lastIndexOf("~");

				if(index1 >= 0)
				{
					u = u.substring(0, index1);
					u = EgTest.getValidValue(u, 128);
					// A new login has no duration or idle figures yet, so these three columns are
					// written as "-1".
					String duration = "-1";
					String idletime = "-1";
					String percentIdle = "-1";
					String hostname = wvdloginTest.hostname;

					// The lookup uses userKey, the full entry as stored in logins, not the trimmed
					// user name.
					if(wvdloginTest.showMgrTime == true)
						s = (String)wvdloginTest.showMgrTimeHash.get(userKey);

					addLine(u + fieldSep + s + fieldSep + duration + fieldSep + idletime + fieldSep + percentIdle + fieldSep + hostname);
				}
			}
		}

		try
		{
			// All rows queued by the loop go up in this one call; an exception is logged and not
			// rethrown.
			uploadStatus = uploadResults(dataName, treeId, classId, key, value1, value2, value3, value4, value5);

			if(uploadStatus == true)
			{
			}
		}

		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	// Sessions logging out
	public void Sessions_logging_out_dd(String dataName, String treeId, String sectId, String classId, String key, String value1, String value2, String value3, String value4, String value5, EgTest test)
	{
		if((value2 != null) && (value2.equals("+") || (value2.indexOf("+*") >= 0)))
			return;

		WVDLoginTest wvdloginTest = (WVDLoginTest)test;

		if((wvdloginTest.u == null) || (wvdloginTest.u.size() == 0))
			return;

		// u and times are parallel lists, with times.get(i) giving the session length of u.get(i),
		// so any size mismatch skips the whole method.
		if((wvdloginTest.times == null) || (wvdloginTest.times.size() == 0) || (wvdloginTest.times.size() != wvdloginTest.u.size()))
			return;

		int i = 0;
		ArrayList userList = wvdloginTest.u;
		int size = userList.size();
		String u = null;
		String s = null; // time session was created
		String sessionId = null;
		String item = null;
		String duration = null;
		Double sessionTime = null;
		String percentIdle = "";
		double duration1 = 0;
		double idleTime1 = -5.0;
		double percentIdleTime = -5.0;
		StringTokenizer tokens;

		for(i = 0; i < size; i++)
		{
			u = (String)userList.get(i);
			sessionTime = (Double)wvdloginTest.times.get(i);

			if(sessionTime != null)
			{
				// Each entry needs at least three "~"-separated tokens; the first is the user, the
				// second the session id and the third the creation time.
				tokens = new StringTokenizer(u, "~");
				item = tokens.nextToken().trim();
				sessionId = tokens.nextToken();
				s = tokens.nextToken().trim();
				duration = round(sessionTime, 4);
				item = EgTest.getValidValue(item, 128);
				// The key is rebuilt from the validated user and the trimmed time, and the same
				// string is used for both hash lookups below.
				u = item + "~" + sessionId + "~" + s;

				if(wvdloginTest.showMgrTime == true)
				{
					s = (String)wvdloginTest.showMgrTimeHash.get(u);
					// Removing the entry means each logout consumes its manager time once.
					wvdloginTest.showMgrTimeHash.remove(u);
				}

				// The reset is done per session, so a session with no idle entry reports -5.0 for
				// both idle and percent idle.
				idleTime1 = -5.0;
				percentIdleTime = -5.0;

				if(wvdloginTest.totalIdleHash.containsKey(u))
				{ // key includes the session id so that it stays unique
					idleTime1 = (Double)wvdloginTest.totalIdleHash.get(u);
					duration1 = convertToDouble(duration);

					// Idle time is clamped to the duration, and a zero duration gives 0% instead
					// of a division, e.g. idle 12 with duration 10 gives idle 10 and 100%.
					if(idleTime1 > duration1)
						idleTime1 = duration1;

					if(duration1 == 0)
						percentIdleTime = 0;
					else
						percentIdleTime = (idleTime1 / duration1) * 100;

					if(percentIdleTime > 100.0)
						percentIdleTime = 100.0;

					wvdloginTest.totalIdleHash.remove(u);
				}

				percentIdle = round(percentIdleTime, 2);
				addLine(item + fieldSep + s + fieldSep + duration + fieldSep + idleTime1 + fieldSep + percentIdle + fieldSep + wvdloginTest.hostname);
			}
		} // Loop ends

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
	}


	// To convert the String to decimal value
	public double convertToDouble(String s)
	{
		// Negative and unparsable input both return 0 because the exception is swallowed.
		double value = 0;

		try
		{
			value = EgLangInfo.getDoubleValue(s);

			if(value < 0)
				value = 0;
		}

		catch(Exception e) { }

		return value;
	}
}

/*
 * Queries IIS on the local Windows host by running external commands (appcmd.exe, a cscript
 * VBScript and a PowerShell pipeline) and parses their text output into maps of sites, site ids,
 * running sites, app pools and app-pool attributes. Results live in static Hashtables keyed by the
 * reporting name passed to the constructor, so every instance built with the same name shares one
 * cache. Each refresh runs only after the five-minute window since its last check time has passed,
 * under a per-name lock. getSiteNameIdMap fills the site caches that getAllWebsites,
 * getSiteIdWebsiteMap and the running-site getters read. getAppPoolVersion fills the list that
 * getAppPoolList reads, so that list stays empty until getAppPoolVersion has run for the name.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class IISHelper
{

	/**
	 * Reset to false at the start of each getSystemDir call and left false when the OS query
	 * yields fewer than two lists.
	 */
	boolean useAppcmd = false;	// Set to true once the OS info has been read

	/**
	 * Reporting name to the Long time in ms of the last getSiteAppPoolMap refresh; a missing entry
	 * counts as 0, so the first call always runs the script.
	 */
	public static Hashtable appPoolCheckTimeHash = new Hashtable();
	/** For the given instance name, this hashtable stores siteName, ArrayList of appPool(s) */
	public static Hashtable siteAppPoolHash = new Hashtable();
	/** For the given instance name, this hashtable stores System directory path. Like "C:\WINDOWS\system32" */
	public static Hashtable systemDirHash = new Hashtable();

	// 5 mins cache
	private static long scriptCacheTime = 5 * com.eg.EgConfigInfo.msecPerMin;

	// This is for getAllWebsites/ getSiteIdWebsiteMap calls
	private static long siteIdScriptCacheTime = 5 * com.eg.EgConfigInfo.msecPerMin;
	
	
	/**
	 * Guards only the creation of per-name lock objects in syncStrings, so two threads cannot
	 * store different locks for one name.
	 */
	private static String syncString = new String("sync");
	/**
	 * Reporting name to its lock, made with new String so the lock is a distinct object rather
	 * than the caller's name reference.
	 */
	private static Hashtable syncStrings = new Hashtable();

	/**
	 * Key into every static cache; two helpers with equal names see and refresh the same data.
	 */
	private String reportingName = null;

	// A hash to store siteName/server as key & siteId as value
	public static Hashtable siteNameIdHash = new Hashtable();
	/**
	 * Site names in appcmd output order, in their original case, written together with the other
	 * site tables in getSiteNameIdMap.
	 */
	private static Hashtable websitesHash = new Hashtable();
	/**
	 * Despite the name, maps each site name to its id, the inverse of siteNameIdHash, which the
	 * code fills as id to name.
	 */
	private static Hashtable siteIdWebsiteHash = new Hashtable();
	/**
	 * Shared check time for the site tables, read by getAllWebsites and getSiteIdWebsiteMap to
	 * decide whether to refresh.
	 */
	public static Hashtable siteIdCheckTimeHash = new Hashtable();
	/**
	 * Raw VBScript output lines from the last getSiteAppPoolMap run, handed out by getAppPoolInfo.
	 */
	public static Hashtable iisAppPoolOutputHash = new Hashtable();
	/**
	 * Id to name of sites whose state is Started, including FTP sites whose state PowerShell
	 * reports as Started.
	 */
	public static Hashtable runningSiteIdNameHash = new Hashtable();
	public static Hashtable runningSiteNameIdHash = new Hashtable();
	/**
	 * Lowercased app pool name to the list of attribute values parsed from "appcmd list Apppool".
	 */
	public static Hashtable appPoolVersionHash = new Hashtable();
	public static Hashtable appPoolVerCheckTimeHash = new Hashtable();

	/**
	 * App pool names in their original case, only those with a non-empty quoted name.
	 */
	private static Hashtable appPoolListHash = new Hashtable();

	/**
	 * Only stores the name; no command runs until a getter is called.
	 */
	public IISHelper(String name)
	{
		this.reportingName = name;
	}

	/**
	 * Reads the first list from WindowsOsHelper.getOsInfo as "Key : value" lines and returns the
	 * WindowsDirectory value with \System32 appended, or null when the OS query returns fewer than
	 * two lists.
	 */
	private String getSystemDir()
	{

		useAppcmd = false;
		String loc = "";
		String typ = "";

		ArrayList inputList = null;

		WindowsOsHelper osHelper = new WindowsOsHelper();
		ArrayList out = osHelper.getOsInfo();
		// The OS result is read as a pair of lists, output first and errors second, so fewer than
		// two means the query failed.
		if (out == null || out.size() < 2)
		{
			return null;
		}

		inputList = (ArrayList) out.get(0);

		if (inputList != null && inputList.size() > 0)
		{
			int len = inputList.size();
			String tmp = null;
			int ind = -1;
			
			for (int i = 0; i < len; i++)
			{
				tmp = (String) inputList.get(i);

				if (tmp.startsWith("Caption"))
				{
					// Splits at the first colon only, so "WindowsDirectory : C:\WINDOWS" keeps the
					// drive colon and yields "C:\WINDOWS", giving "C:\WINDOWS\System32" below.
					ind = tmp.indexOf(":");
					if (ind > 0)
					{
						typ = tmp.substring(ind + 1);
					}
					typ = typ.trim();
				}
				else if (tmp.startsWith("WindowsDirectory"))
				{

					ind = tmp.indexOf(":");
					if (ind > 0)
					{
						loc = tmp.substring(ind + 1);
					}
					loc = loc.trim();
				}
				else
				{
					// ignore
				}
			}

			loc += "\\System32";

			useAppcmd = true;
		}

		return loc;

	}

	/**
	 * Resolves the System32 directory once per reporting name and caches it in systemDirHash; a
	 * null result is not cached, so the next call asks the OS again. The raw result is returned,
	 * which callers read as output lines at index 0 and error lines at index 1.
	 */
	public ArrayList executeAppCmd(String exeString)
	{

		String sysDir = (String) systemDirHash.get(reportingName);

		if (sysDir == null || sysDir.trim().length() == 0)
		{
			sysDir = getSystemDir();
			if (sysDir != null)
			{
				systemDirHash.put(reportingName, sysDir);
			}
		}

		if (sysDir == null || sysDir.trim().length() == 0)
		{
			return null;
		}

		// IN the system dir, search for appcmd.exe...........
		EgUtilities util = EgUtilities.createInstance();
		return util.getExecOutputLines(sysDir + "/inetsrv/appcmd.exe " + exeString);

	}

	/**
	 * Returns only the output lines (index 0) and drops the error lines; null when the result has
	 * fewer than two lists.
	 */
	public ArrayList executeCommand(String command)
	{
		EgUtilities util = EgUtilities.createInstance();
		ArrayList execOutputLines = util.getExecOutputLines(command);
		
		if (execOutputLines == null || execOutputLines.size() < 2)
		{
			System.out.println("Cannot run the executable : " + command);
			return null;
		}
		
		return (ArrayList) execOutputLines.get(0);
	}

	/**
	 * Runs the lib/iis-getAppPool.vbs script under the install directory and builds lowercased
	 * site name to list of app pools. Within the five-minute window it returns the cached table
	 * itself, not a copy.
	 */
	public Hashtable getSiteAppPoolMap()
	{

		String syncObject = (String) syncStrings.get(reportingName);
		if (syncObject == null)
		{
			// Double-checked: the unlocked read avoids contention in the common case, and the
			// recheck under syncString stops two threads from each storing their own lock.
			synchronized (syncString)
			{
				syncObject = (String) syncStrings.get(reportingName);
				if (syncObject == null)
				{
					syncObject = new String(reportingName);
					syncStrings.put(reportingName, syncObject);
				}
			}
		}

		synchronized (syncObject)
		{

			Hashtable tobeReturned = new Hashtable();

			long sysTime = System.currentTimeMillis();
			long lastCheckTime = 0;

			Long lastCheckTimeObj = (Long) appPoolCheckTimeHash.get(reportingName);

			if (lastCheckTimeObj != null)
			{
				lastCheckTime = lastCheckTimeObj.longValue();
			}

			// If just started by agent, get the values from cache.
			if ((sysTime - lastCheckTime) < scriptCacheTime)
			{
				// On the first call lastCheckTime is 0, so the difference is the full clock value
				// and this branch is skipped.
				return (Hashtable) siteAppPoolHash.get(reportingName);
			}

			try
			{
				String instLoc = EgInstallInfo.getInstallDir();
				ArrayList inputList = executeCommand("cscript.exe " + instLoc + "/lib/iis-getAppPool.vbs");

				// Returning here leaves the check time unchanged, so the next call runs the script
				// again.
				if (inputList == null || inputList.size() == 0)
				{
					// If no instance/site available, update cache with empty value
					siteAppPoolHash.put(reportingName, new Hashtable());
					iisAppPoolOutputHash.put(reportingName, new ArrayList());
					return new Hashtable();
				}

				iisAppPoolOutputHash.put(reportingName, inputList);

				String temp = null;
				int len = inputList.size();
				int slashInd = -1;
				int slashSlashInd = -1;

				String siteName = null;
				String appPool = null;

				int tLen = -1;
				ArrayList appPools = null;

				for (int i = 0; i < len; i++)
				{

					temp = (String) inputList.get(i);
					if (temp == null || temp.trim().length() == 0)
					{
						continue;
					}

					temp = temp.trim();

					slashInd = temp.indexOf("/");
					slashSlashInd = temp.indexOf("#@#");

					// It should be something like <siteName>/...#@#<appPool>

					tLen = temp.length();
					// A line such as "default web site/root#@#DefaultAppPool" gives site "default
					// web site" (text before the first slash) and pool "defaultapppool"; the +3
					// test requires at least one character after the marker.
					if (slashInd > -1 && slashSlashInd > -1 && (slashSlashInd + 3) < tLen)
					{
						siteName = temp.substring(0, slashInd);
						appPool = temp.substring(slashSlashInd + 3, tLen);

						siteName = siteName.toLowerCase();

						appPools = (ArrayList) tobeReturned.get(siteName);
						if (appPools == null)
						{
							appPools = new ArrayList();
						}

						// Duplicates are kept when one pool serves several applications of a site;
						// getAppPoolNameList removes them.
						appPools.add(appPool.toLowerCase());

						// Put sitename/appPool in the Hashtable to be returned.
						tobeReturned.put(siteName, appPools);
					}

				} // End of for loop

				// Update the cache
				siteAppPoolHash.put(reportingName, tobeReturned);

			}
			catch (Exception ex)
			{
				// After an exception the cache keeps its old table, while the check time below is
				// still updated and the partial table is returned.
				ex.printStackTrace();
			}

			long eTime = System.currentTimeMillis();

			// update the cache check time
			appPoolCheckTimeHash.put(reportingName, new Long(eTime));

			// Hashtable.clone is shallow, so the pool lists inside are the same objects as those
			// in the cache.
			return (Hashtable) tobeReturned.clone();
		}
	}

	/**
	 * Does not refresh; returns a copy of the lines stored by the last getSiteAppPoolMap run, or
	 * an empty list if none.
	 */
	public ArrayList getAppPoolInfo()
	{
		ArrayList list = (ArrayList) iisAppPoolOutputHash.get(reportingName);

		if (list != null)
		{
			return (ArrayList) list.clone();
		}
		else
		{
			return new ArrayList();
		}
	}

	/**
	 * Runs "appcmd list sites" and refills siteNameIdHash (id to name), siteIdWebsiteHash (name to
	 * id), websitesHash and the two running-site tables. A cached table within the window is
	 * returned itself; on null or empty output all five are set empty, null is returned and the
	 * check time is left unchanged.
	 */
	public Hashtable getSiteNameIdMap()
	{

		Hashtable tobeReturned = null;
		ArrayList inputList = new ArrayList();

		Hashtable errMsgs = new Hashtable();

		String syncObject = (String) syncStrings.get(reportingName);
		if (syncObject == null)
		{
			synchronized (syncString)
			{
				syncObject = (String) syncStrings.get(reportingName);
				if (syncObject == null)
				{
					syncObject = new String(reportingName);
					syncStrings.put(reportingName, syncObject);
				}
			}
		}

		synchronized (syncObject)
		{

			long sysTime = System.currentTimeMillis();
			long lastCheckTime = 0;

			Long lastCheckTimeObj = (Long) siteIdCheckTimeHash.get(reportingName);

			if (lastCheckTimeObj != null)
			{
				lastCheckTime = lastCheckTimeObj.longValue();
			}

			// The cache is used only when a table exists, so a name whose last refresh failed
			// before storing one is queried again at once.
			tobeReturned = (Hashtable) siteNameIdHash.get(reportingName);

			// If just started by agent, get the values from cache.
			if ((sysTime - lastCheckTime) < siteIdScriptCacheTime && tobeReturned != null)
			{

				return tobeReturned;
			}

			try
			{

				ArrayList out = executeAppCmd("list sites");
				if (out == null)
				{
					// If no instance/site available, update cache with empty value
					siteNameIdHash.put(reportingName, new Hashtable());
					siteIdWebsiteHash.put(reportingName, new Hashtable());

					websitesHash.put(reportingName, new ArrayList());

					runningSiteIdNameHash.put(reportingName, new Hashtable());
					runningSiteNameIdHash.put(reportingName, new Hashtable());

					return null;
				}

				if (out.size() > 1)
				{
					inputList = (ArrayList) out.get(0);

					ArrayList errList = (ArrayList) out.get(1);
					if (errList != null && errList.size() > 0)
					{
						String errMsg = errList.toString();
					}
				}

				if (inputList == null || inputList.size() == 0)
				{
					// If no instance/site available, update cache with empty value
					siteNameIdHash.put(reportingName, new Hashtable());
					siteIdWebsiteHash.put(reportingName, new Hashtable());

					websitesHash.put(reportingName, new ArrayList());

					runningSiteIdNameHash.put(reportingName, new Hashtable());
					runningSiteNameIdHash.put(reportingName, new Hashtable());

					return null;
				}

				int len = inputList.size();
				String temp = null;
				String siteName = null;

				int ind = -1;
				int ind1 = -1;

				String siteId = null;

				boolean getIIS7FtpSiteInfo = true;
				Hashtable ftpStatsHash = new Hashtable();

				Hashtable tmpTable1 = new Hashtable();

				Hashtable tmpTable3 = new Hashtable();
				Hashtable tmpTable4 = new Hashtable();

				String tmpStr = null;
				tobeReturned = new Hashtable();
				ArrayList siteNames = new ArrayList();
				for (int i = 0; i < len; i++)
				{
					temp = (String) inputList.get(i);
					if (temp == null || temp.trim().length() == 0)
					{
						continue;
					}

					temp = temp.trim();

					ind = temp.indexOf("\"");
					ind1 = temp.lastIndexOf("\"");

					// First string is site name between quotatoin symbol
					siteName = temp.substring(ind + 1, ind1);

					ind = temp.indexOf("(");
					ind1 = temp.indexOf(")");

					// Second string is site id between braces
					String fullLine = temp;
					temp = temp.substring(ind, ind1);

					ind = temp.indexOf("id:");
					
					if (ind != -1)
					{
						ind1 = temp.indexOf(",");
						siteId = temp.substring(ind + 3, ind1).trim();

						ind = temp.indexOf("state:");
						if (ind > -1)
						{
							tmpStr = temp.substring(ind + 6).trim();

							if (tmpStr.equalsIgnoreCase("Started"))
							{
								tmpTable3.put(siteId, siteName);
								tmpTable4.put(siteName, siteId);
							}
							else if (tmpStr.equalsIgnoreCase("Unknown") && fullLine.toLowerCase().indexOf(":ftp/") > -1)
							{
								// appcmd reports FTP sites with an unknown state, so read the state via PowerShell once
								if (getIIS7FtpSiteInfo)
								{
									ftpStatsHash = getAllWebSitesState();
									getIIS7FtpSiteInfo = false;
								}

								tmpStr = (String) ftpStatsHash.get(siteId);

								if (tmpStr != null && (tmpStr.equalsIgnoreCase("Started")))
								{
									tmpTable3.put(siteId, siteName);
									tmpTable4.put(siteName, siteId);

								}
							}

						}

						// Every site with an id is recorded whatever its state; only the two
						// running tables are filtered by state.
						tobeReturned.put(siteId, siteName);
						tmpTable1.put(siteName, siteId);
						siteNames.add(siteName);
					}
				} // End of for loop

				siteNameIdHash.put(reportingName, tobeReturned);
				siteIdWebsiteHash.put(reportingName, tmpTable1);

				websitesHash.put(reportingName, siteNames);

				runningSiteIdNameHash.put(reportingName, tmpTable3);
				runningSiteNameIdHash.put(reportingName, tmpTable4);

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			long eTime = System.currentTimeMillis();

			// update the cache check time
			siteIdCheckTimeHash.put(reportingName, new Long(eTime));

			return tobeReturned;

		}
	}

	/**
	 * Reads the check time under the per-name lock, then calls getSiteNameIdMap outside it when
	 * stale; that method takes the same lock itself. Returns a copy of the site name list, empty
	 * when none is cached or on error.
	 */
	public ArrayList getAllWebsites()
	{
		ArrayList tobeReturned = new ArrayList();

		try
		{
			String syncObject = (String) syncStrings.get(reportingName);
			if (syncObject == null)
			{
				synchronized (syncString)
				{
					syncObject = (String) syncStrings.get(reportingName);
					if (syncObject == null)
					{
						syncObject = new String(reportingName);
						syncStrings.put(reportingName, syncObject);
					}
				}
			}

			long sysTime = System.currentTimeMillis();
			long lastCheckTime = 0;

			synchronized (syncObject)
			{
				Long lastCheckTimeObj = (Long) siteIdCheckTimeHash.get(reportingName);

				if (lastCheckTimeObj != null)
				{
					lastCheckTime = lastCheckTimeObj.longValue();
				}

			}

			// Refresh the values if the cache has expired.
			if ((sysTime - lastCheckTime) >= siteIdScriptCacheTime)
			{
				getSiteNameIdMap();
			}

			tobeReturned = (ArrayList) websitesHash.get(reportingName);
			if (tobeReturned == null)
			{
				tobeReturned = new ArrayList();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return (ArrayList) tobeReturned.clone();
	}

	/**
	 * Same refresh rule as getAllWebsites; returns a shallow copy of the site name to id table.
	 */
	public Hashtable getSiteIdWebsiteMap()
	{
		Hashtable tobeReturned = new Hashtable();

		try
		{
			String syncObject = (String) syncStrings.get(reportingName);
			if (syncObject == null)
			{
				synchronized (syncString)
				{
					syncObject = (String) syncStrings.get(reportingName);
					if (syncObject == null)
					{
						syncObject = new String(reportingName);
						syncStrings.put(reportingName, syncObject);
					}
				}
			}

			long sysTime = System.currentTimeMillis();
			long lastCheckTime = 0;

			synchronized (syncObject)
			{
				Long lastCheckTimeObj = (Long) siteIdCheckTimeHash.get(reportingName);

				if (lastCheckTimeObj != null)
				{
					lastCheckTime = lastCheckTimeObj.longValue();
				}

			}

			// Refresh the values if the cache has expired.
			if ((sysTime - lastCheckTime) >= siteIdScriptCacheTime)
			{
				getSiteNameIdMap();
			}

			tobeReturned = (Hashtable) siteIdWebsiteHash.get(reportingName);
			if (tobeReturned == null)
			{
				tobeReturned = new Hashtable();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return (Hashtable) tobeReturned.clone();
	}

	/**
	 * Does not refresh; returns a copy of the names stored by the last getAppPoolVersion run, or
	 * an empty list.
	 */
	public ArrayList getAppPoolList()
	{

		ArrayList tobeReturned = (ArrayList) appPoolListHash.get(reportingName);
		if (tobeReturned == null)
		{
			tobeReturned = new ArrayList();
		}

		return (ArrayList) tobeReturned.clone();
	}

	/**
	 * Calls getSiteNameIdMap every time so the table is refreshed once the window has passed, then
	 * returns a copy of id to name for started sites.
	 */
	public Hashtable getRunningWebSiteID()
	{
		Hashtable tobeReturned = null;
		getSiteNameIdMap();
		tobeReturned = (Hashtable) runningSiteIdNameHash.get(reportingName);
		if (tobeReturned == null)
		{
			tobeReturned = new Hashtable();
		}

		return (Hashtable) tobeReturned.clone();
	}

	/**
	 * Same as getRunningWebSiteID but keyed by site name.
	 */
	public Hashtable getRunningWebSiteName()
	{
		Hashtable tobeReturned = null;

		getSiteNameIdMap();
		tobeReturned = (Hashtable) runningSiteNameIdHash.get(reportingName);

		if (tobeReturned == null)
		{
			tobeReturned = new Hashtable();
		}

		return (Hashtable) tobeReturned.clone();
	}

	/**
	 * Runs "appcmd list Apppool" and maps each lowercased pool name to its attribute values in
	 * line order. For "APPPOOL \"DefaultAppPool\"
	 * (MgdVersion:v4.0,MgdMode:Integrated,state:Started)" the entry is defaultapppool to [v4.0,
	 * Integrated, Started]; getVersion reads the first value.
	 */
	public Hashtable getAppPoolVersion()
	{
		Hashtable tobeReturned = null;
		ArrayList inputList = new ArrayList();

		Hashtable errMsgs = new Hashtable();

		int len = -1;

		String syncObject = (String) syncStrings.get(reportingName);
		if (syncObject == null)
		{
			synchronized (syncString)
			{
				syncObject = (String) syncStrings.get(reportingName);
				if (syncObject == null)
				{
					syncObject = new String(reportingName);
					syncStrings.put(reportingName, syncObject);
				}
			}
		}

		synchronized (syncObject)
		{

			long sysTime = System.currentTimeMillis();
			long lastCheckTime = 0;

			Long lastCheckTimeObj = (Long) appPoolVerCheckTimeHash.get(reportingName);

			if (lastCheckTimeObj != null)
			{
				lastCheckTime = lastCheckTimeObj.longValue();
			}

			tobeReturned = (Hashtable) appPoolVersionHash.get(reportingName);

			// If just started by agent, get the values from cache.
			if ((sysTime - lastCheckTime) < scriptCacheTime && tobeReturned != null)
			{

				return (Hashtable) tobeReturned.clone();
			}

			try
			{

				ArrayList out = executeAppCmd("list Apppool");

				// A failed command returns an empty table without updating the check time, so the
				// next call retries.
				if (out == null || out.size() < 2) { return new Hashtable(); }

				if (out != null && out.size() > 1)
				{
					ArrayList errList = (ArrayList) out.get(1);
					if (errList != null && errList.size() > 0)
					{
						String errMsg = errList.toString();
						// Error output is only printed; parsing of the output lines still goes on.
						System.out.println("[IISHelper] errMsg-" + errMsg);
					}
				}

				if (out != null && out.size() > 0)
				{
					inputList = (ArrayList) out.get(0);
				}
				else
				{
					inputList = new ArrayList();
				}

				if (inputList == null || inputList.size() == 0) { return new Hashtable(); }

				len = inputList.size();
				String tmp = null;
				int siteNameInd1 = -1;
				int siteNameInd2 = -1;

				int statsInd1 = -1;
				int statsInd2 = -1;
				String siteName = null;
				String statsStr = null;

				ArrayList stats = null;

				Hashtable versionTable = new Hashtable();

				ArrayList allSites = new ArrayList();

				for (int i = 0; i < len; i++)
				{
					tmp = (String) inputList.get(i);

					siteNameInd1 = tmp.indexOf("\"");
					siteNameInd2 = tmp.lastIndexOf("\"");

					statsInd1 = tmp.indexOf("(");
					// The last closing parenthesis is used, so attribute values containing ")"
					// stay inside the span.
					statsInd2 = tmp.lastIndexOf(")");

					siteName = "-";
					if (siteNameInd1 > -1 && siteNameInd2 > -1 && siteNameInd1 < siteNameInd2)
					{
						siteName = tmp.substring(siteNameInd1 + 1, siteNameInd2).trim();
						if (siteName == null || siteName.trim().length() == 0)
						{
							siteName = "-";
						}
						else
						{
							siteName = siteName.trim();
							allSites.add(siteName);
						}
					}

					// If AppPool is empty string, then ignore that entry
					if (siteName.equalsIgnoreCase("-"))
					{
						continue;
					}

					statsStr = "-";
					if (statsInd1 > -1 && statsInd2 > -1 && statsInd1 < statsInd2)
					{
						statsStr = tmp.substring(statsInd1 + 1, statsInd2).trim();
						if (statsStr == null || statsStr.trim().length() == 0)
						{
							statsStr = "-";
						}
					}

					stats = myTokenizer(statsStr, ",");

					int statSize = stats.size();
					int colInd = -1;

					// Keep only the value part of every name:value pair
					for (int k = 0; k < statSize; k++)
					{
						tmp = (String) stats.get(k);

						colInd = tmp.indexOf(":");
						if (colInd != -1)
						{
							// Cuts at the first colon only, so a value containing colons stays
							// whole; a token with no colon is kept as it is.
							stats.set(k, tmp.substring(colInd + 1));
						}
					}

					versionTable.put(siteName.toLowerCase(), stats);

				} // end of for loop

				// Update the cache
				appPoolVersionHash.put(reportingName, versionTable);
				// Stored with the versions, so getAppPoolList sees names only from the same run.
				appPoolListHash.put(reportingName, allSites);

				tobeReturned = new Hashtable();
				// The caller gets a copy while the cache keeps the original table.
				tobeReturned = (Hashtable) versionTable.clone();

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			long eTime = System.currentTimeMillis();

			// update the cache check time
			appPoolVerCheckTimeHash.put(reportingName, new Long(eTime));

			// After an exception this is the earlier cached table, or null if there was none.
			return tobeReturned;
		}

	}

	/**
	 * "all" (any case) takes every site from getAllWebsites; otherwise the argument is split on
	 * commas and trimmed. Exclusions use exact, case-sensitive matching and remove one occurrence
	 * each; "none" excludes nothing. Example: "A, B ,C" excluding "B" gives [A, C]. A null
	 * argument throws inside the try and an empty list is returned.
	 */
	public ArrayList getWebsiteList(String webSitesToBeConfigured, String excludeWebsiteList)
	{
		ArrayList allSites = new ArrayList();

		try
		{

			ArrayList leaveSites = null;

			ArrayList allWebsites = new ArrayList();
			if (webSitesToBeConfigured.equalsIgnoreCase("all"))
			{
				allWebsites = getAllWebsites();
			}
			else
			{ // A comma seperated list of websites
				allWebsites = myTokenizer(webSitesToBeConfigured, ",");
			}

			if (!excludeWebsiteList.equalsIgnoreCase("none"))
			{
				leaveSites = myTokenizer(excludeWebsiteList, ",");

				int len = leaveSites.size();
				String temp = null;

				for (int i = 0; i < len; i++)
				{
					temp = (String) leaveSites.get(i);
					if (temp == null || temp.trim().length() == 0)
					{
						continue;
					}

					if (allWebsites.indexOf(temp) > -1)
					{
						allWebsites.remove(temp);
					}
				}

			}

			if (allWebsites != null)
			{
				allSites = (ArrayList) allWebsites.clone();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return allSites;
	}

	/**
	 * Site names are lowercased to match the keys from getSiteAppPoolMap; the TreeSet removes
	 * duplicate pools and sorts them by natural string order, so ["Default Web Site"] with pools
	 * [defaultapppool, defaultapppool] gives [defaultapppool].
	 */
	public ArrayList getAppPoolNameList(ArrayList siteList)
	{
		ArrayList appPools = new ArrayList();

		try
		{
			if (siteList == null || siteList.size() == 0) { return new ArrayList(); }

			Hashtable sitesAppPoolMap = getSiteAppPoolMap();
			if (sitesAppPoolMap == null) { return appPools; }

			ArrayList tmpAppPools = null;

			int len = siteList.size();
			String temp = null;

			// Use Treeset for single entries
			TreeSet ts = new TreeSet();

			for (int i = 0; i < len; i++)
			{
				temp = (String) siteList.get(i);
				if (temp == null || temp.length() == 0)
				{
					continue;
				}

				tmpAppPools = (ArrayList) sitesAppPoolMap.get(temp.toLowerCase());
				if (tmpAppPools != null)
				{
					ts.addAll(tmpAppPools);
				}
			}

			// Add the appPools to the ArrayList
			appPools.addAll(ts);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return (ArrayList) appPools.clone();
	}

	/**
	 * The temporary helper shares the static caches through the same name, so it sees the same
	 * data as this one. Pool names come back lowercased, matching the keys of getAppPoolVersion.
	 * Each pool's first attribute value is collected without repeats, in first-seen order; null is
	 * returned for an empty site list.
	 */
	public ArrayList getVersion(ArrayList siteList)
	{

		if (siteList == null || siteList.size() == 0) { return null; }

		IISHelper tmpHelper = new IISHelper(this.reportingName);

		ArrayList appPools = tmpHelper.getAppPoolNameList(siteList);
		if (appPools == null)
		{

			appPools = new ArrayList();
		}

		Hashtable allAppversionHash = tmpHelper.getAppPoolVersion();

		if (allAppversionHash == null)
		{
			allAppversionHash = new Hashtable();
		}

		int len = appPools.size();
		ArrayList appPoolVersion = null;

		String versionAttAll = null;

		ArrayList versions = new ArrayList();

		for (int i = 0; i < len; i++)
		{
			appPoolVersion = (ArrayList) allAppversionHash.get((String) appPools.get(i));

			if (appPoolVersion != null && appPoolVersion.size() >= 1)
			{
				versionAttAll = (String) appPoolVersion.get(0);

				if (versions.indexOf(versionAttAll) == -1)
				{
					versions.add(versionAttAll);
				}
			}

			appPoolVersion = null;
		}

		return versions;
	}

	/**
	 * Reads PowerShell's ID/State table for all sites into id to state, skipping the header line
	 * and the dashed separator. Each remaining line splits on whitespace, so "2  Started" gives
	 * "2" to "Started"; lines with fewer than two tokens are skipped. On command failure the map
	 * is empty.
	 */
	private Hashtable getAllWebSitesState()
	{
		Hashtable tobeReturned = new Hashtable();

		EgUtilities util = EgUtilities.createInstance();
		ArrayList inputList = util.getExecOutputLinesForPSCommand("Import-Module WebAdministration;Get-Item IIS:\\Sites\\* | Select ID,State");

		if (inputList == null || inputList.size() < 2) { return tobeReturned; }

		inputList = (ArrayList) inputList.get(0);

		if (inputList == null || inputList.size() == 0) { return tobeReturned; }

		StringTokenizer tk = null;
		int len = inputList.size();

		String tmpTemp = null;

		for (int i = 0; i < len; i++)
		{
			String temp = (String) inputList.get(i);

			if (temp == null || temp.trim().length() == 0)
			{
				continue;
			}

			temp = temp.trim();

			// Skip the header and separator lines
			tmpTemp = temp.toLowerCase();
			if ((tmpTemp.startsWith("id") && tmpTemp.indexOf("state") > 0) || temp.startsWith("--"))
			{
				continue;
			}

			tk = new StringTokenizer(temp);
			if (tk.countTokens() < 2)
			{
				continue;
			}

			tobeReturned.put(tk.nextToken().trim(), tk.nextToken().trim());

		}

		return tobeReturned;
	}

	/**
	 * Splits on the literal separator, which may be several characters long, and trims each piece.
	 * Unlike StringTokenizer it keeps empty pieces: "a,,b " gives [a, , b] and a trailing comma
	 * adds a final empty string. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String inputString, String separator)
	{
		if (inputString == null || inputString.length() == 0)
		{
			return new ArrayList();
		}

		ArrayList tobereturned = new ArrayList();
		String token = null;

		int ind = -1;
		int ind1 = 0;

		ind = inputString.indexOf(separator);

		while (ind >= 0)
		{
			// Get the substring
			token = inputString.substring(ind1, ind);
			tobereturned.add(token.trim());

			token = null;
			ind1 = ind + separator.length();
			ind = inputString.indexOf(separator, ind1);

		} // End of while loop

		// The text after the last separator, or the whole string when there is none, is always
		// added as the final token.
		token = inputString.substring(ind1);
		tobereturned.add(token.trim());

		return tobereturned;
	}

}

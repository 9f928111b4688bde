/*
 * Collects performance counter values for ASP.NET counter objects, read on the local host or on a
 * remote host through perfmon, and reports one measure list per application and website.
 * computeMeasures refreshes the set of counter objects every six hours when all versions are
 * requested. It then asks IISHelper for the selected websites, their id-to-name map and their
 * versions, and hands each matching object to doTheWork. doTheWork reads all counters for every
 * instance, filters instances by website, and turns ten cumulative counters into per-poll
 * differences using the previous poll's values kept in differMeasure. The first successful poll
 * for an object only stores that baseline and reports -5.0 in the difference positions.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspDotNetAppTest extends GenericTest 
{
	/**
	 * Counter object name used as the default application and as a fallback whenever discovery
	 * finds nothing.
	 */
	private static final String obj = "ASP.NET Applications";
	
	/**
	 * Counter names requested in each read; doTheWork reads result columns by position 0 through
	 * 31, so inserting or reordering entries here shifts every reported measure.
	 */
	private static final String[] counters = {"Cache Total Entries", "Cache Total Hit Ratio",
			"Cache Total Turnover Rate", "Cache API Entries", "Cache API Hit Ratio", "Cache API Turnover Rate",
			"Output Cache Entries", "Output Cache Hit Ratio", "Output Cache Turnover Rate", "Compilations Total",
			"Errors During Preprocessing", "Errors During Compilation", "Errors During Execution",
			"Errors Unhandled During Execution/Sec", "Requests Executing", "Requests In Application Queue",
			"Requests Not Found", "Requests Not Authorized", "Requests Timed Out", "Requests Succeeded", "Requests/Sec",
			"Pipeline Instance Count", "Errors Total", "Session SQL Server connections total",
			"Session State Server connections total", "Sessions Abandoned", "Sessions Active", "Sessions Timed Out",
			"Sessions Total", "Request Execution Time", "Errors Total/Sec", "Request Wait Time"};
	
	/**
	 * Prefix that discovered counter object names must start with; the constructor also prepends
	 * it to each configured version.
	 */
	private static String searchObject = "ASP.NET Apps v";
	private ArrayList apps = new ArrayList();
	/**
	 * Per-application native counter object, kept only during one poll since stop1 and stop remove
	 * it at the end.
	 */
	private Hashtable appHash = new Hashtable();
	/**
	 * Keyed by application, a colon and site, holding the ten cumulative values of the previous
	 * poll in the order s1, s2, s3, s4, s8, s9, s5, e1, e2, e3.
	 */
	private Hashtable differMeasure = new Hashtable();
	/**
	 * Per-application flag that is true once a baseline is stored; absent or false makes the next
	 * poll a first run.
	 */
	private Hashtable firstTimeHash = new Hashtable();
	/**
	 * Maps IIS site id text to site name, refreshed from IISHelper on each poll.
	 */
	public Hashtable siteNameIdHash = new Hashtable();
	private String websiteName = "";
	private boolean isWebsiteConfigured = false;
	private boolean isDiscoverAllApps = true;
	private ArrayList websiteList = new ArrayList();
	private String excludedWebsites = "";
	
	/**
	 * Zero makes the first computeMeasures call rediscover at once.
	 */
	private long lastAppDiscoverTime = 0;
	
	
	public AspDotNetAppTest(String[] argList)
	{
		super(argList);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String appName = getValueForParam("version");
		// A null, none or all version discovers every object; default uses only the plain object;
		// anything else is a comma list with each item prefixed, so 2.0,4.0 becomes ASP.NET Apps
		// v2.0 and ASP.NET Apps v4.0.
		if(appName == null || appName.equalsIgnoreCase("none") || appName.equalsIgnoreCase("all"))
		{
			isDiscoverAllApps = true;
		}
		else if(appName.equalsIgnoreCase("default"))
		{
			//add the default object into discovery list.
			apps.add(obj);
			isDiscoverAllApps = false;
		}
		else
		{
			isDiscoverAllApps = false;
			StringTokenizer stk = new StringTokenizer(appName, ",");
			int nCnt = stk.countTokens();
			if(nCnt ==1)
			{
				String _appName = (searchObject + appName).trim();
				apps.add(_appName);
			}
			else
			{
				for(int i = 0; i < nCnt; i++)
				{
					String _app = stk.nextToken();
					String _appName = (searchObject + _app).trim();
					apps.add(_appName);
				}
			}
			
		}
				
		//websites
		String _websites = getValueForParam("website_name");
		// Website names are lowercased here and in computeMeasures so later matching against
		// lowercased derived names ignores case; an empty or none value selects all sites.
		if(_websites == null || _websites.length() == 0 
				|| _websites.equalsIgnoreCase("none"))
		{
			isWebsiteConfigured = true;
			this.websiteName = "all";
		}
		else
		{
			isWebsiteConfigured = true;
			this.websiteName = _websites.toLowerCase();
		}
		
		//excluded websites
		String _excWebsites = getValueForParam("exclude_websites");
		// Absent, empty or none leaves the literal none, which is passed on to IISHelper as the
		// exclusion.
		if(_excWebsites == null || _excWebsites.length() == 0 
				|| _excWebsites.equalsIgnoreCase("none"))
		{
			this.excludedWebsites = "none";			
		}
		else
		{
			this.excludedWebsites = _excWebsites.trim();			
		}
	}
	
	
	public void computeMeasures(Hashtable table)
	{
		EgJNIUtil appObj = null;
		
		try
		{
			if(isDiscoverAllApps == true)
			{
				long currTime = System.currentTimeMillis();
				long currTimeDiff = (currTime - lastAppDiscoverTime);
				// rediscover the application objects every six hours
    			if (currTimeDiff >= 6L*EgConfigInfo.msecPerHour) 
				{		
					this.apps = getApplicationList(searchObject);
					if(this.apps.size() == 0)
					{
						apps.add(obj);
					}
					lastAppDiscoverTime = currTime;
				}
			}
			
			IISHelper iisHelper = new IISHelper(reportingName);
			if(isWebsiteConfigured)
			{
				websiteList = iisHelper.getWebsiteList(this.websiteName, this.excludedWebsites);
			}
			this.siteNameIdHash = iisHelper.getSiteNameIdMap();
			if(this.siteNameIdHash == null)
			{
				siteNameIdHash = new Hashtable();
			}
			
			
			// A null versionList is replaced with an empty one below, so with website filtering on
			// no application passes the version check.
			ArrayList versionList = iisHelper.getVersion(websiteList);
			
			// Names are copied lowercased, dropping nulls, to match the lowercased names derived
			// from instance names in doTheWork.
			ArrayList tempWebsList = new ArrayList();
			if(websiteList != null)
			{
				int websSize = websiteList.size();
				for(int i = 0; i < websSize; i++)
				{
					String webName = (String)websiteList.get(i);
					if(webName != null)
					{
						tempWebsList.add(webName.toLowerCase());
					}
				}
			}
			this.websiteList = (ArrayList)tempWebsList.clone();
			
			if(versionList == null)
			{
				versionList = new ArrayList();
			}
			for(int j = 0; j < apps.size(); j++)
			{
				String appName = (String)apps.get(j);
				
				// The text between the last space and the last dot is the version looked up:
				// ASP.NET Apps v4.0.30319 gives v4.0, while ASP.NET Applications gives an empty
				// string because its only dot comes before the last space.
				int x = appName.lastIndexOf(" ");
				int y = appName.lastIndexOf(".");
				String searchName = "";
				if(x > -1 && y > -1 && x < y)
				{
					searchName = appName.substring(x, y);
				}
				
				boolean b = true;
				if(isWebsiteConfigured == true )
				{
					int co = versionList.indexOf(searchName.trim());
					if(co == -1)
					{
						b = false;
					}
				}
				
				if(b)
				{
					// Exceptions are caught per application so one failing object does not skip
					// the rest.
					try
					{
						appObj = (EgJNIUtil)appHash.get(appName);
						
						doTheWork(appName, appObj);
					}
					catch(Exception tex){tex.printStackTrace();}
				}
			}
		}
		catch(Exception rEx){rEx.printStackTrace();}		
	}
	
	
	
	private void doTheWork(String appName, EgJNIUtil appObj)
	{
		
		double[][] result = null;
		String[] instances = null;
		
		// The local agent reads counters directly; an agentless setup reads them from the host
		// named by nbtName through perfmon; with neither, result stays null and the object is
		// stopped below.
		if(meAgentless == false)
		{
			if(appObj == null)
			{
				appObj = new EgJNIUtil();
				appHash.put(appName, appObj);
			}
			
			instances = getInstances(appName);
			
			if(instances==null || instances.length==0)
			{
				stop(appName, appObj);
				return;
			}
			
			result = appObj.getCounterValue(appName, instances, counters);
		}
		else if(isPerfmon == true)
		{
			this.checkNbt();
			
			if (nbtName == null)
			{
				stop(appName, appObj);
				return;
			}
			
			if(appObj == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				
				appObj = new EgJNIUtil();
				appHash.put(appName, appObj);
			}
				
			instances = getRemoteInstances(appName, nbtName);
			
			if(instances==null || instances.length==0)
			{
				stop(appName, appObj);
				return;
			}
					
			result = appObj.getCounterValue(appName, instances, counters, nbtName, "perfmon");
		}
		
		// Fewer than two rows counts as no data: the object's state is dropped and its next
		// successful read starts over as a first run.
		if(result == null || result.length <= 1)
		{
			firstTimeHash.put(appName, new Boolean(false)); 
			stop(appName, appObj);
			return;
		}
		
		
		boolean isFirstTime = false;		

		Boolean bBoolean = (Boolean)firstTimeHash.get(appName);
		
		if(bBoolean != null)
		{
			isFirstTime = bBoolean.booleanValue();
		}
		
		// First run for this object: the difference positions are reported as -5.0 and the current
		// cumulative values become the baseline.
		if(isFirstTime == false)
		{
			firstTimeHash.put(appName, new Boolean(true));
			
			for(int i = 0; i < result.length; i++)
			{
				ArrayList listDiffer = new ArrayList();
				
				ArrayList firstTimeList = new ArrayList();
				firstTimeList.add(new Double(result[i][0]));
				firstTimeList.add(new Double(result[i][1]));
				firstTimeList.add(new Double(result[i][2]));
				firstTimeList.add(new Double(result[i][3]));
				firstTimeList.add(new Double(result[i][4]));
				firstTimeList.add(new Double(result[i][5]));
				firstTimeList.add(new Double(result[i][6]));
				firstTimeList.add(new Double(result[i][7]));
				firstTimeList.add(new Double(result[i][8]));
				firstTimeList.add(new Double(result[i][9]));
				firstTimeList.add(new Double(result[i][10]));
				firstTimeList.add(new Double(result[i][11]));
				firstTimeList.add(new Double(result[i][12]));
				firstTimeList.add(new Double(result[i][13]));
				
				double requestsExecuting = result[i][14];
				firstTimeList.add(new Double(requestsExecuting));
				
				firstTimeList.add(new Double(result[i][15]));
				
				// differential measures are unknown on the first run
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(result[i][20]));
				firstTimeList.add(new Double(result[i][21]));
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(result[i][26]));
				
				firstTimeList.add(new Double(-5.0));
				firstTimeList.add(new Double(-5.0));
				
				// Column 29 is divided by 1000 and then by Requests Executing when both are
				// positive; for example 4000 with 2 requests executing gives 2.0.
				double execTime = result[i][29];
				
				if(execTime > 0)
				{
					execTime = execTime/1000.0;
				}
				
				if(requestsExecuting > 0 && execTime > 0)
				{
					execTime = execTime/requestsExecuting;
				}

				firstTimeList.add(new Double(execTime));				
				
				// Columns 30 and 31 are read, growing the list from 30 to 32 entries, only when
				// more than 30 measures are configured; column 31 is divided by 1000.
				if(measureCount > 30)
				{
					firstTimeList.add(new Double(result[i][30]));	
					firstTimeList.add(new Double(result[i][31]/1000.0));
				}
				
				// Baseline order must match the reads in the later-run branch: columns 16 to 19,
				// 22, 23, 24, then 28, 27, 25.
				listDiffer.add(new Double(result[i][16]));
				listDiffer.add(new Double(result[i][17]));
				listDiffer.add(new Double(result[i][18]));
				listDiffer.add(new Double(result[i][19]));
				listDiffer.add(new Double(result[i][22]));
				listDiffer.add(new Double(result[i][23]));
				listDiffer.add(new Double(result[i][24]));
				
				listDiffer.add(new Double(result[i][28]));
				listDiffer.add(new Double(result[i][27]));
				listDiffer.add(new Double(result[i][25]));
				
								
				String derivedInstance = instances[i];
				
				// With website filtering, the total instance and any instance whose derived site
				// is not in websiteList are skipped before anything is stored for them.
				if(isWebsiteConfigured == true && derivedInstance.equalsIgnoreCase("__Total__"))
				{
					continue;
				}
				
				
				if(isWebsiteConfigured == true )
				{
					String derivedName = getIISwebsiteName(derivedInstance).toLowerCase();
					int con = websiteList.indexOf(derivedName);
					if(con == -1)
					{
						continue;
					}
				}
				
				String subInstance = getSiteName(derivedInstance);
				if(subInstance != null)
				{
					// Measures and baselines are stored per application and site, so one object
					// yields one key per website instance.
					String key = appName + ":" + subInstance;
					
					differMeasure.put(key, listDiffer);
					addNewMeasure(key, firstTimeList);
				}
				
			}//end for
			// stop1 keeps the first-time flag and baseline so the next poll takes the difference
			// branch.
			stop1(appName, appObj);
		}
		else
		{
			// Later runs: each difference is the current cumulative value minus the stored one,
			// and the current values replace the baseline for the next poll.
			firstTimeHash.put(appName, new Boolean(true));
			
			for(int i = 0; i < result.length; i++)
			{
				measures = new ArrayList();
				ArrayList tempList = new ArrayList();
				
				// -5.0 marks an unknown previous value, for instance for a site that first
				// appeared after the object's first run, and getDiffMeasure then reports -5.0.
				double prev_s1 = -5.0;
				double prev_s2 = -5.0;
				double prev_s3 = -5.0;
				double prev_s4 = -5.0;
				
				double prev_s8 = -5.0;
				double prev_s9 = -5.0;
				
				double prev_e1 = -5.0;
				double prev_e2 = -5.0;
				double prev_e3 = -5.0;			
				double prev_s5 = -5.0;
				
				String derivedInstance = instances[i];
				
				if(isWebsiteConfigured == true && derivedInstance.equalsIgnoreCase("__Total__"))
				{
					continue;
				}
					
				if(isWebsiteConfigured == true )
				{
					String derivedName = getIISwebsiteName(derivedInstance).toLowerCase();
					int con = websiteList.indexOf(derivedName);
					if(con == -1)
					{
						continue;
					}
				}
				
				String subInstance = getSiteName(derivedInstance);
				if(subInstance != null)
				{
					String key = appName + ":" + subInstance;
					
					if(differMeasure.containsKey(key))
					{
						tempList = (ArrayList)differMeasure.get(key);
					}
					
					if(tempList != null && tempList.size() >= 9)
					{
						prev_s1 = ((Double)tempList.get(0)).doubleValue();
						prev_s2 = ((Double)tempList.get(1)).doubleValue();
						prev_s3 = ((Double)tempList.get(2)).doubleValue();
						prev_s4 = ((Double)tempList.get(3)).doubleValue();
						prev_s8 = ((Double)tempList.get(4)).doubleValue();
						prev_s9 = ((Double)tempList.get(5)).doubleValue();
						prev_s5 = ((Double)tempList.get(6)).doubleValue();					
						prev_e1 = ((Double)tempList.get(7)).doubleValue();
						prev_e2 = ((Double)tempList.get(8)).doubleValue();
						prev_e3 = ((Double)tempList.get(9)).doubleValue();
					}
					
					
					double s1 = result[i][16];
					double s2 = result[i][17];
					double s3 = result[i][18];
					double s4 = result[i][19];
					
					double s8 = result[i][22];
					double s9 = result[i][23];
					
					double e1 = result[i][28];				
					double e2 = result[i][27];
					double e3 = result[i][25];		
					
					double s5 = result[i][24];				
				
					ArrayList listDiffer = new ArrayList();
					listDiffer.add(new Double(s1));
					listDiffer.add(new Double(s2));
					listDiffer.add(new Double(s3));
					listDiffer.add(new Double(s4));
					
					listDiffer.add(new Double(s8));
					listDiffer.add(new Double(s9));
					listDiffer.add(new Double(s5));
					
					listDiffer.add(new Double(e1));
					listDiffer.add(new Double(e2));
					listDiffer.add(new Double(e3));
					
					differMeasure.put(key, listDiffer);
					
					
					measures.add(new Double(result[i][0]));
					measures.add(new Double(result[i][1]));
					measures.add(new Double(result[i][2]));
					measures.add(new Double(result[i][3]));
					measures.add(new Double(result[i][4]));
					measures.add(new Double(result[i][5]));
					measures.add(new Double(result[i][6]));
					measures.add(new Double(result[i][7]));
					measures.add(new Double(result[i][8]));
					measures.add(new Double(result[i][9]));
					measures.add(new Double(result[i][10]));
					measures.add(new Double(result[i][11]));
					measures.add(new Double(result[i][12]));
					measures.add(new Double(result[i][13]));	
					
					double requestsExecuting1 = result[i][14];
					measures.add(new Double(requestsExecuting1));
					
					measures.add(new Double(result[i][15]));

					// Output order mirrors the first run: differences of columns 16 to 19, raw 20
					// and 21, differences of 22, 23, 24 and 25, raw 26, then differences of 27 and
					// 28.
					measures.add(new Double(getDiffMeasure(prev_s1, s1)));
					measures.add(new Double(getDiffMeasure(prev_s2, s2)));
					measures.add(new Double(getDiffMeasure(prev_s3, s3)));
					measures.add(new Double(getDiffMeasure(prev_s4, s4)));

					measures.add(new Double(result[i][20]));
					measures.add(new Double(result[i][21]));
					measures.add(new Double(getDiffMeasure(prev_s8, s8)));
					measures.add(new Double(getDiffMeasure(prev_s9, s9)));
					measures.add(new Double(getDiffMeasure(prev_s5, s5)));	
					
					measures.add(new Double(getDiffMeasure(prev_e3, e3)));
					measures.add(new Double(result[i][26]));
					
					measures.add(new Double(getDiffMeasure(prev_e2,e2)));
					measures.add(new Double(getDiffMeasure(prev_e1, e1)));
					
					double execTimeDiff = result[i][29];
				
					if(execTimeDiff > 0)
					{
						execTimeDiff = execTimeDiff/1000.0;
					}
					
					if(requestsExecuting1 > 0 && execTimeDiff > 0)
					{
						execTimeDiff = execTimeDiff/requestsExecuting1;
					}
					measures.add(new Double(execTimeDiff));						
					
					if(measureCount > 30)
					{
						measures.add(new Double(result[i][30]));
						measures.add(new Double(result[i][31]/1000.0));
					}
					
					addNewMeasure(key, measures);
				}
				
			}
			stop1(appName, appObj);
			return;
		}
		
	}
	
	
	/**
	 * Returns discovered object names starting with appName, with the default object always added
	 * last; returns only the default object when discovery yields nothing, and null when the
	 * remote host name is unknown.
	 */
	private ArrayList getApplicationList(String appName)
	{
		ArrayList retList = new ArrayList();
		String[] hostAppList = null;
		
		if(meAgentless == false)
		{
			hostAppList = EgJNIUtil.discoverObjects();
		}
		else if(isPerfmon == true)
		{
			this.checkNbt();
			if (nbtName == null)
			{
				return null;
			}
			EgJNIUtil.isHostAvailable(nbtName);
			
			hostAppList = EgJNIUtil.discoverRemoteObjects(nbtName);
		}
		
		if(hostAppList == null || hostAppList.length == 0)
		{
			retList.add(obj);
			return retList;
		}
		int hostCnt = hostAppList.length;
			
		for(int i=0; i<hostCnt; i++) 
		{
			
			if(hostAppList[i].startsWith(appName))
			{
				retList.add(hostAppList[i]);
			}
		}
		
		retList.add(obj);//Default
		
		return retList;
	}
	
	/**
	 * Returns the object's local instance names as an array, or null when there are none.
	 */
	private String []getInstances(String appType)
	{
                String[] instanceArray = EgJNIUtil.discoverInstances(appType);
		if(instanceArray == null || instanceArray.length == 0)
		{
			return null;
		}
                ArrayList array = new ArrayList();
                for(int i =0;i <instanceArray.length;i++)
		{
                    array.add(instanceArray[i]);
                }

		int cnt =   array.size();
		
		if(cnt == 0)
		{
			return null;
		}
		String[] instances;
	
		instances = new String[cnt];
		
		for(int i=0; i<cnt; i++) 
		{
			instances[i] = (String)array.get(i);
		}
		
		return instances;
    
	}
	
	/**
	 * Remote counterpart of getInstances, querying host nbt; returns null when no instance is
	 * found.
	 */
	private String []getRemoteInstances(String appType, String nbt)
	{
		String[] arrRemoteInstances =  EgJNIUtil.discoverPdhInstancesWithTotal(appType, nbt);
		
                if(arrRemoteInstances == null || arrRemoteInstances.length == 0)
                {
                        return null;
                }

                 ArrayList array = new ArrayList();
                 for(int i =0;i <arrRemoteInstances.length;i++)
                 {
                         array.add(arrRemoteInstances[i]);
                 }

		int cnt =   array.size();
		
		if(cnt == 0)
		{
			return null;
		}
		String[] instances;
	
		instances = new String[cnt];
		
		for(int i=0; i<cnt; i++) 
		{
			instances[i] = (String)array.get(i);
		}
		
		return instances;
    
	}
	
	
	/**
	 * Releases the native object after a successful poll but keeps the first-time flag and
	 * baseline.
	 */
	public void stop1(String appName, EgJNIUtil appObj)
	{
		if(appObj != null)
		{
			appObj.stop();
			appObj = null;
		}
		appHash.remove(appName);
	
	}
	
	/**
	 * Releases the native object and clears the first-time flag, so the next successful poll
	 * stores a new baseline.
	 */
	public void stop(String appName, EgJNIUtil appObj)
	{
		if(appObj != null)
		{
			appObj.stop();
			appObj = null;
		}
		appHash.remove(appName);
		firstTimeHash.remove(appName);
		differMeasure.remove(appName);
	}
	
	/**
	 * Stops every tracked application and empties the application list and the object cache.
	 */
	public void stopTest()
	{
		EgJNIUtil appObj1;
		for(int j = 0; j < apps.size(); j++)
		{
			String appName =  (String)apps.get(j);
			appObj1 = (EgJNIUtil)appHash.get(appName);
		
			stop(appName, appObj1);
		}
		apps = new ArrayList();
		appHash = new Hashtable();
	}
	
	/**
	 * Removes every key equal to appName, a colon and one of the given ids.
	 */
	public static void removeOldInstances(Hashtable table, String appName, String[] currentId)
	{
		Enumeration enumer = table.keys();
        	while(enumer.hasMoreElements())
		{
                	String str = (String)enumer.nextElement();
                	for(int i = 0; i < currentId.length; i++)
			{
                        	if(str.equals(appName + ":" + currentId[i]))
				{
                                	table.remove(str);
                        	}
                	}
        	}	
	}
	
	/**
	 * Removes every key that begins with prefix followed by a colon.
	 */
	public static void removeOldInstances(Hashtable table, String prefix)
	{
		String fileNamePrefix = prefix + ":";
		Enumeration enumer = table.keys();
        	while(enumer.hasMoreElements())
		{
                	String str = (String)enumer.nextElement();
                	if(str.startsWith(fileNamePrefix))
			{
				table.remove(str);
			}
		}
	}
	
	
	/**
	 * Returns secondVal minus firstVal, or -5.0 when either value or the result is negative; 100
	 * then 130 gives 30, while 130 then 20 gives -5.0.
	 */
	private double getDiffMeasure(double firstVal, double secondVal)
	{
		double diff = -5.0;
		
		if(firstVal >= 0 && secondVal >= 0)
		{
			diff = secondVal - firstVal;
		}
		
		if(diff < 0)
		{
			diff = -5.0;
		}
		
		return diff;
	}
	
	/**
	 * Matching is case-insensitive: the id between _LM_W3SVC_ and _ROOT is looked up in
	 * siteNameIdHash and any text after _ROOT is appended, so with id 1 mapped to shop,
	 * _LM_W3SVC_1_ROOT_cart gives shop_cart; without a mapping the whole instance name is the
	 * base, with the tail still appended.
	 */
	private  String getSiteName(String keyEntry)
	{
		String siteName = null;
		String derivedId = null;
		
		int x = keyEntry.toUpperCase().indexOf("_LM_W3SVC_");
		
		
		int y = keyEntry.toUpperCase().indexOf("_ROOT");
		
		if(x  > -1 && x < y)
		{
			derivedId = keyEntry.substring(x +"_LM_W3SVC_".length(), y).trim();
			
			if(siteNameIdHash != null)
			{
				siteName = (String)siteNameIdHash.get(derivedId);
			}
		}
		
		
		if(siteName == null)
		{
			siteName = keyEntry;
		}
		
		if (y > 0) 
		{
			String other = keyEntry.substring(y + "_ROOT".length()).trim();
			if(other != null && other.length() > 0)
			{
				siteName = siteName + other;
			}
		}
		
		return siteName;
		
	}
	
	/**
	 * Returns the site name mapped from the id between _LM_W3SVC_ and _ROOT, or an empty string
	 * when the instance has no such segment.
	 */
	private String getIISwebsiteName(String keyEntry)
	{
		String derivedWebsiteName = "";
		try
		{
			int x = keyEntry.toUpperCase().indexOf("_LM_W3SVC_");
			int y = keyEntry.toUpperCase().indexOf("_ROOT");
			String derivedId = null;
			if(x  > -1 && x < y)
			{
				derivedId = keyEntry.substring(x +"_LM_W3SVC_".length(), y).trim();
				
				if(siteNameIdHash != null)
				{
					derivedWebsiteName = (String)siteNameIdHash.get(derivedId);
				}
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		
		return derivedWebsiteName;
	}
	
	/**
	 * Polls about once a second forever, ignoring exceptions.
	 */
	public static void main(String[] args)
        {
      		AspDotNetAppTest testObj = new AspDotNetAppTest(args);
      		
      		while(true)
		{
         		 try
         		 {
           			testObj.computeMeasures(new Hashtable());
           			Thread.sleep(1024);
          		 }
          		 catch(Exception e){ } 
      		}
   	}
}

/*
 * Collects per-application-pool health measures on a Windows web server host and reports one list
 * of values per pool through addNewMeasure. computeMeasures drives each cycle: it gathers pool
 * names and worker process ids from appcmd output, pool state, app-pool and worker-process
 * performance counters, per-thread states from a helper executable, and the live request list. It
 * then merges these by pool name into a fixed sequence of values, where -5 marks a missing
 * reading. Several tables persist between runs (counter snapshots, previous pool states, pools
 * ever seen started) so later runs can report deltas and state changes. The public dd tables hold
 * per-pool drill-down detail that is rebuilt each run and emptied by freeTest.
 */
package unnamed;

import com.eg.EgAppPid;
import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds two kinds of state: per-run drill-down tables (the public dd fields), and snapshot tables
 * (previousHash, previousWorkerStatHash, prevStatus, started_pool) that carry values from one run
 * to the next.
 */
public class AppPoolWorkerTest extends GenericTest
{
	
	private static String processObjectName = "Process";
	/**
	 * Performance object read by getWorkerDetails, with one instance per application pool plus a
	 * _total instance that is skipped.
	 */
	private static String appPoolObjectName = "APP_POOL_WAS";
	/**
	 * Performance object read by getWorkerStatistics; the text up to the first underscore of each
	 * instance name is stripped to get the pool name.
	 */
	private static String workerProcessObjectName = "W3SVC_W3WP";
	/**
	 * Maps pool name to the last run's Total HTTP Requests Served, File Cache Hits and File Cache
	 * Misses, so getWorkerStatistics can turn those cumulative counters into per-run deltas.
	 */
	private Hashtable previousWorkerStatHash=new Hashtable();
		
	/**
	 * Only the length of this array is read: its 13 entries size the per-pool totals built in
	 * getValues and the placeholder row that getPoolDetails builds for pools without workers.
	 */
	private static String[] counters1=	{  
								   "ID Process",
								   "% Processor Time",
								   "Working Set",
								   "Thread Count",
								   "Handle Count",
								   "Page Faults/sec",
								   "Private Bytes",
								   "Pool Paged Bytes",
								   "Pool Nonpaged Bytes",
								   "IO Read Bytes/sec",
		 						   "IO Read Operations/sec",
		                           "IO Write Bytes/sec",
		 						   "IO Write Operations/sec"
			                    };

	
	/**
	 * Read in this order for each app pool, so getWorkerDetails relies on index 0 being uptime,
	 * indexes 2 to 7 the failure and recycle counts, and index 8 the pool state.
	 */
	private static String[] counters2=	{  "Current Application Pool Uptime",
								   "Current Worker Processes",
								   "Recent Worker Process Failures",
								   "Total Application Pool Recycles",
								   "Total Worker Process Startup Failures",
								   "Total Worker Process Failures",
								   "Total Worker Process Ping Failures",
								   "Total Worker Process Shutdown Failures",
								   "Current Application Pool State"
			                      } ;
	
	
	/**
	 * Read per worker-process instance; getWorkerStatistics skips index 0, scales indexes 2 and 12
	 * to MB, and feeds indexes 5, 13 and 14 into run-to-run deltas.
	 */
	private static String[] counters4=	{  
			                       "Active Requests",
			                       "Active Threads Count",
			                       "Current File Cache Memory Usage",
			                       "Current Files Cached",
			                       "Requests / Sec",
			                       "Total HTTP Requests Served",
			                       "Total Threads",
			                       "Maximum Threads Count",
			                       "% 401 HTTP Response Sent",
			                       "% 403 HTTP Response Sent",
			                       "% 404 HTTP Response Sent",
			                       "% 500 HTTP Response Sent",
			                       "Maximum File Cache Memory usage",
			                       "File Cache Hits",
			                       "File Cache Misses",
			                       "WebSocket Active Requests",
			                       "WebSocket Connection Attempts / Sec",
			                       "WebSocket Connections Accepted / Sec",
			                       "WebSocket Connections Rejected / Sec"
			                    } ;
									
	/**
	 * Maps pool name to a list of strings, one per worker process, built by getValues as
	 * pid;measure values;process name;sites.
	 */
	public Hashtable ddPoolTable;
	/**
	 * Maps each pool that is not started to a one-element list holding the comma-joined site names
	 * of its applications; getStatus2008 rebuilds it.
	 */
	public Hashtable ddstoppedApps;
	/**
	 * Bytes per megabyte, used to scale byte counters.
	 */
	private static double MB = 1048576.00d;
	/**
	 * Set in the constructor from the SystemRoot environment variable; every appcmd path is built
	 * from it.
	 */
	String systemDir="";
	
	EgJNIUtil egPerfUtil = null;
	/**
	 * Last run's app-pool counter rows, keyed by pool name; getWorkerDetails returns no rows until
	 * this holds a previous snapshot.
	 */
	private Hashtable previousHash  =new Hashtable();
	private ArrayList poolEmpty;
	private ArrayList workerEmpty;
	
	/**
	 * Last run's status table from getStatus2008, compared with the current one to detect a pool
	 * moving from 0 to 1.
	 */
	private Hashtable prevStatus = new Hashtable();
	
	/**
	 * Holds per-pool thread-state counts during a run; at the end of computeMeasures it is
	 * replaced by the waiting-thread lists or by an empty table.
	 */
	public Hashtable ddThreadInfo = new Hashtable();
	public Hashtable ddWaitingThreadInfo = new Hashtable();
	/**
	 * Filled by getPoolRecycleInfo with the live request records of each pool; computeMeasures
	 * swaps in an empty list for any pool whose recycle delta is not positive.
	 */
	public Hashtable ddPoolRecycle = new Hashtable();
	public Hashtable activeRequestDDHash = new Hashtable();
	
	
	/**
	 * When true, getStatus2008 tells a stopped pool that was once seen started (0) apart from one
	 * never seen started (2).
	 */
	boolean isAlartState = true;
	/**
	 * Names of pools seen with state Started; kept across runs and never cleared.
	 */
	Vector started_pool = new Vector();
	/**
	 * Pool names that belong to the monitored websites; pools are matched against it by their
	 * lowercased names.
	 */
	private ArrayList appPoolNameList = new ArrayList();
	private boolean isWebsiteConfigured=false;
	private String website="";
	/**
	 * Seconds a live request may run before it counts as slow; multiplied by 1000 before it is
	 * compared with the request time field.
	 */
	private double requestCutOff=4.0;
	/**
	 * Maps pool name to the request records that crossed the slow cutoff; the size of each list is
	 * reported as the slow-request measure.
	 */
	public Hashtable ddSlowRequestHash=new Hashtable();
	private IISHelper iisHelper=null;
	/**
	 * Maps pool name to comma-joined siteId(siteName) entries from getSiteApplicationMap; these
	 * are appended to each worker string.
	 */
	private Hashtable appPoolSiteHash=new Hashtable();
	private boolean isShowWaitingThreadDD=true;
	private double ramsize = 1.0;
	private String excludedWebsites="";
	private ArrayList websiteList = new ArrayList();
	
	public AppPoolWorkerTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		ddPoolTable = new Hashtable();

		// Any value other than no or false, including a missing parameter, keeps state-change
		// alerting on.
		String alarm_state = getValueForParam("Alert_on_state_change");
    	if (alarm_state != null 
    			&& (alarm_state.equalsIgnoreCase("no") || alarm_state.equalsIgnoreCase("false"))) 
    	{
    		isAlartState = false;
    	}
    	else 
    	{
    		isAlartState = true;	
    	}
    	
    	iisHelper=new IISHelper(reportingName);
    	// isWebsiteConfigured ends up true either way, so pool filtering by website applies in
    	// every run; an unset, empty or none value selects website all.
    	String website_name = getValueForParam("website_name");
		if (website_name == null || website_name.length() == 0|| website_name.equalsIgnoreCase("none")) 
		{
			isWebsiteConfigured=true;
			website="all";
		}
		else 
		{
			isWebsiteConfigured=true;
			website=website_name.toLowerCase();
		}

		// After trimming, the exclusion list is passed to IISHelper as written, with none meaning
		// nothing is excluded.
		String exclude_websites = getValueForParam("exclude_websites");
		if (exclude_websites == null || exclude_websites.length() == 0|| exclude_websites.equalsIgnoreCase("none")) 
		{
			excludedWebsites="none";
		}
		else 
		{
			excludedWebsites=exclude_websites.trim();
		}
		
		// A missing, empty or non-numeric cutoff falls back to 4 seconds.
		String strRequestCutOff=getValueForParam("slow_request_cutoff");
		if(strRequestCutOff!=null && strRequestCutOff.length()>0)
		{
			try
			{
				requestCutOff=Double.parseDouble(strRequestCutOff);
			}
			catch(NumberFormatException e)
			{
				requestCutOff=4d;
				e.printStackTrace();
			}
		}
		else
		{
			requestCutOff=4d;
		}
		
		// The waiting-thread drill-down stays on when the parameter is absent; when the parameter
		// is present, only true or yes keep it on.
		String show_wait_thread_dd=getValueForParam("show_waiting_thread_dd");
		if(show_wait_thread_dd!=null)
		{
			if(show_wait_thread_dd.trim().length()>0 && (show_wait_thread_dd.trim().equalsIgnoreCase("true") || show_wait_thread_dd.trim().equalsIgnoreCase("yes")))
			{
				isShowWaitingThreadDD=true;
			}
			else
				isShowWaitingThreadDD=false;
		}
		
    	// If SystemRoot is unset, the path starts with the text null.
    	systemDir = System.getenv("SystemRoot") + "\\System32";
	}

	/**
	 * Runs a command and returns its output lines, taken as the first element of the list that
	 * getExecOutputLines returns; a result with fewer than two elements counts as a failed run and
	 * gives null.
	 */
	private ArrayList executeCommand(String command)
	{
		EgUtilities egUtils = EgUtilities.createInstance();
		ArrayList alreturnedData = egUtils.getExecOutputLines(command);
		if (alreturnedData == null || alreturnedData.size() < 2)
		{
			System.out.println("Cannot run the executable : " + command);
			return null;
		}
		else
			return (ArrayList) alreturnedData.get(0);
	}
		
	/**
	 * Rounds to the given number of decimal places and returns text. With places of zero or less
	 * it rounds half away from zero to an int. Otherwise it adds half a unit of the last place,
	 * writes the integer part, and scales the fraction after adding 1 so leading zeros survive.
	 * For round(2.71828, 4): adding 0.00005 gives 2.71833, 2 is written, (1.71833*10000) gives
	 * 17183, and dropping its first digit yields 2.7183.
	 */
	@Override
	public String round(double valueToRound, int places)
	{
		if (places <= 0)
			return ((int) (valueToRound + (valueToRound > 0 ? 0.5 : -0.5)))+"";
		String sign = "";
		if (valueToRound < 0)
		{
			sign += "-";
			valueToRound = -valueToRound;   
		}
		valueToRound += 0.5 * Math.pow(10, -places);
		String roundValue = "";
		if (valueToRound > 1)
		{
			int intValue = (int)valueToRound;
			roundValue = sign + intValue;
			valueToRound -= intValue;
		}
		else
			roundValue = sign + "0";
		if (valueToRound > 0)
		{
			String temp = (int)((valueToRound+1)*Math.pow(10, places)) + "";
			roundValue += "." + temp.substring(1);
		}
		return roundValue;
	}

	/**
	 * Parses text from round back to a double, giving -5 when parsing fails.
	 */
	private double stringToDouble(String value)
	{
		double doubVal = -5;
		try
		{
			doubVal = Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			doubVal = -5;
		}
		return doubVal;
	}

	/**
	 * Scales one process reading by its measure number (its position in the process row plus one)
	 * and rounds it to four places. Case 1 passes positive CPU through EgMainAgent.reportCpu and
	 * then falls into the rounding of cases 3 and 4. Cases 6 to 8 become megabytes, so 52428800
	 * gives 50.0; cases 9 and 11 are divided by 1024. Any other number, such as 0, returns the
	 * value unchanged.
	 */
	private double measureConvert(int measureno, double value)
	{		
		switch (measureno)
		{
			case 1 :
				// "%Processor Time"
				if (value > 0)
					value = EgMainAgent.reportCpu(value, false);
			case 3 :
				// "Thread Count" 
			case 4 :
				// "Handle Count" 
				value = stringToDouble(round((double)(value),4));
				break;
			case 2 :
				// "Working Set"
				value = stringToDouble(round(value,4));
				break;
			case 5 :
				// "Page Faults/sec"
				value = stringToDouble(round(value, 4));
				break;
			case 6 :
				// "Private Bytes" 
			case 7 :
				// "Pool Paged Bytes" 
			case 8 :
				// "Pool Nonpaged Bytes"
				value = stringToDouble(round(value/MB, 4));
				break;
			case 9:
			case 11:
				value = stringToDouble(round(value/1024,4));
				break;
			case 10:
			case 12:
				value = stringToDouble(round(value,4));
				break;
			default :
				break;
		}
		return value;
	}
	
	/**
	 * Returns a table with two keys: poolslist holds the pool names from appcmd list apppools, and
	 * w3wp holds a table from pool name to comma-joined worker process ids from appcmd list wp.
	 * Null is returned only when the pool listing fails or is empty; a failed worker listing
	 * leaves w3wp empty.
	 */
	private Hashtable getAppPools2008()
	{
		String command = systemDir + "\\inetsrv\\appcmd list apppools";
		String workerCommand = systemDir + "\\inetsrv\\appcmd list wp";
		ArrayList poolsList = executeCommand(command);
		if (poolsList == null || poolsList.size() == 0)
			return null;
		ArrayList displayList = new ArrayList();
		Hashtable poolHash = new Hashtable(),workerHash = new Hashtable();
		int num = poolsList.size();
		for (int i = 0; i < num; i++)
		{
			String pool = (String) poolsList.get(i);
			if (pool.startsWith("APPPOOL"))
			{
				// For a line such as APPPOOL "DefaultAppPool" (state:Started), the text runs from
				// the first space to the last quote, and stripping the quotes leaves
				// DefaultAppPool.
				pool = pool
						.substring(pool.indexOf(" "), pool.lastIndexOf("\""))
						.replace('"', ' ').trim();
				displayList.add(pool);
			}
		}
		poolHash.put("poolslist", displayList);
		ArrayList workerList = executeCommand(workerCommand);
		if (workerList == null || workerList.size() == 0)
		{
			poolHash.put("w3wp", workerHash);
			return poolHash;
		}
		int count = 0;
		num = workerList.size();
		for (int i = 0; i < num; i++)
		{
			String worker = (String) workerList.get(i);
			if (worker.startsWith("WP"))
			{
				// For a line such as WP "3780" (applicationPool:DefaultAppPool), the text before
				// the parenthesis yields 3780 into pool, and the second colon-separated token
				// after it yields DefaultAppPool into workerId; the table is keyed by the latter.
				int startIndex = worker.indexOf(" ");
				int midIndex = worker.indexOf("(");
				int lastIndex = worker.lastIndexOf(")");
				String pool = worker.substring(startIndex, midIndex);
				String workerId = worker.substring(midIndex + 1, lastIndex);
				StringTokenizer strToken = new StringTokenizer(workerId, ":");
				strToken.nextToken();
				workerId = strToken.nextToken();
				pool = pool.replace('"', ' ').trim();
				// entries under one key are joined with commas
				String workerIdList = pool;
				// A pool with two workers ends up as 3780,4120, which getPoolDetails and getValues
				// later split on commas again.
				if (workerHash.containsKey(workerId))
				{
					workerIdList = (String) workerHash.get(workerId);
					workerIdList = workerIdList + "," + pool;
				}
				workerHash.put(workerId, workerIdList);

			}
		}
		poolHash.put("w3wp", workerHash);
		return poolHash;
	}
	
	private boolean isPoolAvailableInList(String poolName, Hashtable workerHash)
	{
		boolean res = false;
		if (workerHash.containsKey(poolName))
		{
			res = true;
		}
		return res;

	}
	
	/**
	 * Opens a fresh counter reader for each call and stops it before returning; the result is
	 * indexed by instance, then by counter, in the order of the arrays passed in.
	 */
	private double[][] getPerfValues(String objectNameCode, String[] instances, String[] counterNames)
	{
		EgJNIUtil perfUtil=new EgJNIUtil();
		double[][] values = perfUtil.getCounterValue(objectNameCode,instances, counterNames, true);
		perfUtil.stop();
		return values;
	}
	
	/**
	 * Aggregates the worker processes of one pool. workerId is the comma-joined pid list; slot 0
	 * of the totals is the number of pids listed, and each later slot j sums measure j over every
	 * listed pid that has a row in processHash. Each such pid also yields a drill-down string that
	 * is stored under the pool in ddPoolTable. The 13 totals go into dataHash under the pool name,
	 * and dataHash itself is returned.
	 */
	private Hashtable getValues(String poolName, String workerId,
								Hashtable processHash,
								Hashtable dataHash,
								Hashtable processNameToIdHash) 
	{
		ArrayList threadList = myTokenizer(workerId, ",");
		ArrayList workerList = new ArrayList();
		ArrayList emptyList = new ArrayList();
		double[] tempValues = new double[counters1.length];
		// Counts every listed pid, including ones without process data, so this count can exceed
		// the number of rows actually summed.
		tempValues[0] = threadList.size();
		
		Enumeration eNum = processHash.keys();
		while (eNum.hasMoreElements()) 
		{
			String workerProcess = (String) eNum.nextElement();
			 if (workerProcess == null || workerProcess.trim().length() == 0)
			{
				continue;
			}
			if(threadList.indexOf(workerProcess)==-1)
			{
				continue;
			}
			// The process name comes from the pid-to-name table, with - when it is missing.
			String processName=(String)processNameToIdHash.get(workerProcess);
			if(processName==null || processName.trim().length()==0)
			{
				processName="-";
			}
			
			ArrayList alProcessData =(ArrayList)processHash.get(workerProcess);
			
			if ((alProcessData == null) || (alProcessData.size() == 0))
			{
				continue;
			}
			int num = alProcessData.size();
			int j = 1;
			double measureval = -5.0D;
			// Position i of the process row is converted as measure i+1; with the 12-column rows
			// from getProcessInfo, j runs from 1 to 12 and fills every slot of the totals after
			// slot 0.
			for (int i = 0; i < num; j++)
			{
				String tempValue = (String)alProcessData.get(i);
				measureval = measureConvert(j, convertToDouble(tempValue));
				tempValues[j] += measureval;
				workerProcess = workerProcess + ";" + measureval;
				
				i++;
			}
			
			// The sites served by the pool, taken from appPoolSiteHash, are appended, or - when
			// unknown.
			String appPoolName=(String)appPoolSiteHash.get(poolName);
			if(appPoolName==null || appPoolName.trim().length()==0)
			{
				appPoolName="-";
			}
			workerProcess = workerProcess + ";" + processName + ";" + appPoolName;
			
			workerList.add(workerProcess);
		}
		
		for (int i = 0; i < tempValues.length; i++)
		{
			emptyList.add(new Double(tempValues[i]));
		}
		// Replaces any earlier worker list for this pool in ddPoolTable; getPoolDetails resets
		// that table at the start of each run.
		ddPoolTable.put(poolName, workerList);
		dataHash.put(poolName, emptyList);
		return dataHash;
	}
	
	/**
	 * Replaces every drill-down table with an empty one; the snapshot tables used for deltas and
	 * state changes are left intact, so the next run can still compare.
	 */
	@Override
	public void freeTest() 
	{
		ddPoolTable = new Hashtable();
		ddstoppedApps=new Hashtable();
		ddThreadInfo = new Hashtable();
		ddPoolRecycle = new Hashtable();
		activeRequestDDHash = new Hashtable();
		ddSlowRequestHash=new Hashtable();
		appPoolSiteHash=new Hashtable();
		ddWaitingThreadInfo = new Hashtable();
	}
	
	/**
	 * Runs one collection cycle. It returns at once for agentless runs, refreshes the website and
	 * pool filter lists, and then gathers the sources in an order later steps depend on.
	 * getPoolRecycleInfo must fill ddPoolRecycle before getWorkerStatistics counts active requests
	 * from it, and getThreadHashInfo must fill ddWaitingThreadInfo before getPoolDetails rekeys it
	 * by pool. Each pool in the status table that passes the filter then gets one measure list;
	 * any exception ends the cycle after printing its trace.
	 */
	@Override
	public void computeMeasures(Hashtable previousMeasures) 
	{
		if(meAgentless)
			return;
			
		ramsize=new FindMemory().execute(false, "localhost");
	    try 
	    {
	    	if(iisHelper==null)
	    		iisHelper=new IISHelper(reportingName);
	    	
	    	if(isWebsiteConfigured)
	    	{
	    		websiteList=iisHelper.getWebsiteList(website,excludedWebsites);
		    	appPoolNameList=iisHelper.getAppPoolNameList(websiteList);
		    	if(appPoolNameList==null)
		    		appPoolNameList=new ArrayList();
	    	}	    	
	    	appPoolSiteHash=getSiteApplicationMap();
	    	if(appPoolSiteHash==null)
	    		appPoolSiteHash=new Hashtable();
	    	Hashtable poolDatahash2008 = getAppPools2008();
			Hashtable statusHash2008 = getStatus2008();
			Hashtable workerStatistics =getWorkerDetails();
			
			Hashtable waitingThreadHash = getThreadHashInfo();
			ddPoolRecycle=getPoolRecycleInfo();
			Hashtable hashRequestData=getWorkerStatistics();
			if(ddPoolRecycle!=null && ddPoolRecycle.size()>0)
			{
				// The clone is taken before the loop below swaps entries in ddPoolRecycle, so
				// activeRequestDDHash keeps every pool's request list; the clone is shallow and
				// shares the lists themselves.
				activeRequestDDHash=(Hashtable)ddPoolRecycle.clone();
			}
			

			// The run is skipped only when all three sources are missing.
			if (poolDatahash2008 == null && waitingThreadHash == null && statusHash2008==null)
				return;
			Hashtable processDataHash = getPoolDetails(poolDatahash2008,waitingThreadHash);						
			
			// Pools are driven by the status table, so a pool absent from appcmd list apppools
			// produces no measures even when counters exist for it.
			Enumeration eNum = statusHash2008.keys();

			while (eNum.hasMoreElements()) 
			{
				String appName = (String) eNum.nextElement();
				
				if(isWebsiteConfigured)
				{
					if(appPoolNameList==null || appPoolNameList.indexOf(appName.trim().toLowerCase())==-1)
					{
						continue;
					}
				}
				ArrayList alAppPoolStateDetail = (ArrayList) statusHash2008.get(appName);
				// Measures are appended in a fixed order: status, state change, 13 process totals,
				// 8 app-pool counters, 9 thread-state values, 8 worker counters, slow requests,
				// and 10 further worker counters. That makes 51 values when every part is present.
				ArrayList appPoolMeasures=new ArrayList(alAppPoolStateDetail);
				
				int poolStatus = 0;
				
				// poolStatus is 1 only when getStatus2008 reported Started.
				if(alAppPoolStateDetail!=null && alAppPoolStateDetail.size()>0 && ((Double)alAppPoolStateDetail.get(0)).doubleValue()==1)
					poolStatus=1;
				
				double stateChange = 0.0d;
					
				// A state change of 1 is reported only for a move from 0 to 1; a pool that was 2
				// (never seen started) and is now started reports 0.
				if(prevStatus!=null && prevStatus.containsKey(appName))
				{
					double prevAppPoolSatus=((Double)((ArrayList)prevStatus.get(appName)).get(0)).doubleValue();
					if(((Double)alAppPoolStateDetail.get(0)).doubleValue()==1 && prevAppPoolSatus==0)
						stateChange=1.0;
				}
				appPoolMeasures.add(new Double(stateChange));

				int poolDataStatus = 0;
				
				ArrayList alPoolDetail = null;

				if(processDataHash!=null)
					alPoolDetail=(ArrayList)processDataHash.get(appName);
				if(alPoolDetail!=null && alPoolDetail.size()>0)
				{
					// Slot 0 of the pool detail is the number of worker pids, so any listed worker
					// sets poolDataStatus.
					if((Double)alPoolDetail.get(0)>0.0)
						poolDataStatus=1;
					// For a pool that is not started, the worker count is replaced by -5 in the
					// shared list itself.
					if(poolStatus!=1)
						alPoolDetail.set(0, new Double(-5.0));
						
					appPoolMeasures.addAll(alPoolDetail);
				}
				else
				{
					// The 13 placeholders match the length of the totals built by getValues.
					appPoolMeasures.addAll(createEmptyList(13));
				}

				
				
				boolean isWorkerData =false;
				
				ArrayList arrlistWorker = null;
				
				// App-pool counters are added only when the pool has workers. Otherwise 8
				// placeholders are added, as also happens on the first run, when getWorkerDetails
				// has no snapshot yet.
				if(workerStatistics!=null && poolDataStatus!=0)
				{
					arrlistWorker=(ArrayList)workerStatistics.get(appName);
					
					if(arrlistWorker!=null && arrlistWorker.size()>0)
					{
						appPoolMeasures.addAll(arrlistWorker);
						isWorkerData=true;
					}					
				}
				if(!isWorkerData)
				{
					appPoolMeasures.addAll(createEmptyList(8));
				}
				
				 // Thread-state counts are reported only for a started pool with workers; negative
				 // counts, which getDoubleValue produces for missing states, are clamped to 0
				 // before summing.
				 if (poolStatus == 1 && poolDataStatus == 1)
				 {
					double initialized = 0.0d;
					
					double ready = 0.0d;
					
					double running = 0.0d;
					
					double standby = 0.0d;
					
					double terminated = 0.0d;
					
					double wait = 0.0d;
					
					double transition = 0.0d;
					
					double unknown = 0.0d;
					
					double totalThread = 0.0d;
				    Hashtable appPoolThreadInfo=null;
				    if(ddThreadInfo!=null)
				     appPoolThreadInfo=(Hashtable)ddThreadInfo.get(appName);
				    if(appPoolThreadInfo!=null && appPoolThreadInfo.size()>0)
				    {
				    	initialized=getDoubleValue((Double)appPoolThreadInfo.get("Initialized"));
				    	ready=getDoubleValue((Double)appPoolThreadInfo.get("Ready"));
				    	running=getDoubleValue((Double)appPoolThreadInfo.get("Running"));
				    	standby=getDoubleValue((Double)appPoolThreadInfo.get("Standby"));
				    	terminated=getDoubleValue((Double)appPoolThreadInfo.get("Terminated"));
				    	wait=getDoubleValue((Double)appPoolThreadInfo.get("Wait"));
				    	transition=getDoubleValue((Double)appPoolThreadInfo.get("Transition"));
				    	unknown=getDoubleValue((Double)appPoolThreadInfo.get("Unknown"));
				    	if(initialized<0)
				    		initialized=0.0d;
				    	if(ready<0)
				    		ready=0.0d;
				    	if(running<0)
				    		running=0.0d;
				    	if(standby<0)
				    		standby=0.0d;
				    	if(terminated<0)
				    		terminated=0.0d;
				    	if(wait<0)
				    		wait=0.0d;
				    	if(transition<0)
				    		transition=0.0d;
				    	if(unknown<0)
				    		unknown=0.0d;
				    	totalThread=initialized+ready+running+standby+terminated+wait+transition+unknown;
				    	
				    }
				    double percentRunningThread =0;
				    // The share of running threads in the total: 3 running out of 60 threads gives
				    // 5.0.
				    if(running>0 && totalThread>0)
				    {
				    	percentRunningThread = (running / totalThread)* 100.0d;
				    	if (percentRunningThread > 100.0)
				    		percentRunningThread = 100.0;
					}
				    
					double roundedPercentRunningThread = stringToDouble(round(percentRunningThread, 4));

					ArrayList threadDetail = new ArrayList();
					
					
					threadDetail.add(new Double(initialized));
					
					threadDetail.add(new Double(ready));
					
					threadDetail.add(new Double(running));
					
					threadDetail.add(new Double(standby));
					
					threadDetail.add(new Double(terminated));
					
					threadDetail.add(new Double(wait));
					
					threadDetail.add(new Double(transition));
					
					threadDetail.add(new Double(unknown));
					
					threadDetail.add(new Double(roundedPercentRunningThread));
					appPoolMeasures.addAll(threadDetail);

					
				}
				else
				{
					appPoolMeasures.addAll(createEmptyList(9));
				}
				
				ArrayList processdetail = null;

				// hashRequestData rows come from getWorkerStatistics; their first 8 values go
				// here, before the slow-request count, and the rest go after it.
				if (hashRequestData != null)
				{
					processdetail = (ArrayList) hashRequestData
							.get(appName);				
				}
				
				// An empty row adds 8 placeholders and leaves processDetailSize at 0, which also
				// selects the 10 placeholders further down.
				if (processdetail == null || processdetail.size()==0)
				{
					appPoolMeasures.addAll(createEmptyList(8));
					processdetail = new ArrayList();
				} 
				int processDetailSize=processdetail.size();
				if(processDetailSize>=8)
				{
					
					for (int j = 0; j < 8; j++)
					{

					
						double processValue = getDoubleValue((Double) processdetail.get(j));
						
						appPoolMeasures.add(new Double(processValue));
						
					}
				}
				
				if(ddSlowRequestHash==null)
					ddSlowRequestHash=new Hashtable();
				
				ArrayList alRequest=(ArrayList)ddSlowRequestHash.get(appName);
				
				if(alRequest==null)
					alRequest=new ArrayList();
				
				// The slow-request count is the number of records getPoolRecycleInfo filed for the
				// pool, or -5 when the pool is not started or has no workers.
				double totalSlowRequest=alRequest.size();
				if(poolStatus!=1 || poolDataStatus!=1)
					totalSlowRequest=-5;

				appPoolMeasures.add(new Double(totalSlowRequest));

				if(processDetailSize>8)
				{
					for (int j = 8; j < processDetailSize; j++)
					{	

						double processValue = getDoubleValue((Double) processdetail.get(j));
						
						appPoolMeasures.add(new Double(processValue));
						
					}
				}
				else
				{
					appPoolMeasures.addAll(createEmptyList(10));
				}
				
				// Index 18 lands on the recycle delta from getWorkerDetails: 2 status values, then
				// 13 totals, then position 3 of the app-pool counters. With no recycle, the pool's
				// entry in ddPoolRecycle is emptied.
				if(appPoolMeasures.size()>=19)
				{
					double pool_recycle=getDoubleValue((Double)appPoolMeasures.get(18));
					if(pool_recycle<=0 )
					{
						ddPoolRecycle.put(appName, new ArrayList());
					}
				}
				
				addNewMeasure(appName, appPoolMeasures);				
					
			}
		 	// The current status table becomes the baseline for the next run's state-change check.
		 	prevStatus=statusHash2008;
		 	// After the loop, ddThreadInfo switches from per-pool state counts to per-pool
		 	// waiting-thread lists, or to nothing; getPoolDetails fills it with counts again on
		 	// the next run.
		 	if(!isShowWaitingThreadDD)
		 		ddThreadInfo = new Hashtable();
		 	else
		 		ddThreadInfo=(Hashtable)ddWaitingThreadInfo.clone();
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    } 
	  }
	
	/**
	 * Builds the per-pool process totals from the poolslist and w3wp tables of getAppPools2008,
	 * keyed by pool name. Pools with workers go through getValues, sharing one process snapshot
	 * and one pid-to-name table; pools without workers get a row of 0 followed by 12 values of -5.
	 * Along the way it copies each pool's thread-state counts into ddThreadInfo and rekeys
	 * ddWaitingThreadInfo from pid to pool name.
	 */
	public Hashtable getPoolDetails(Hashtable poolValues,Hashtable threadHash) 
	{
		Hashtable returnHashtable = new Hashtable();
		ArrayList displayList = new ArrayList();
		Hashtable workerHash = new Hashtable();
		int counterLength = counters1.length;
		if (poolValues != null)
		{
			
			if (poolValues.containsKey("poolslist"))
			{
				displayList = (ArrayList) poolValues.get("poolslist");
			}
			if (poolValues.containsKey("w3wp"))
			{
				workerHash = (Hashtable) poolValues.get("w3wp");
			}

		}
		ddPoolTable = new Hashtable();
		
		String poollist = "";
		if (displayList != null && displayList.size() != 0)
		{
			int num = displayList.size();
			// One process snapshot and one pid-to-name lookup are taken per run and shared across
			// all pools.
			Hashtable processHash = getProcessInfo();
			Hashtable pNameToIdHash = new EgAppPid().execute("localhost", true);
			
			Hashtable pid_Pool_hash=new Hashtable();
			for (int i = 0; i < num; i++)
			{
				poollist = (String) displayList.get(i);
				if (poollist == null || poollist.trim().length() == 0)
				{
					continue;
				}
				
				if (isPoolAvailableInList(poollist, workerHash))
				{
					
					String workerId = (String)workerHash.get(poollist);
					
					if (workerId != null && workerId.length()>0 && threadHash !=null)
					{
						// For each listed pid that has thread data, the counts are stored under
						// the pool, so when a pool has several workers the last matching pid
						// supplies its counts.
						StringTokenizer st = new StringTokenizer(workerId, ",");
						int len = st.countTokens();
						for(int j=0;j<len;j++)
						{
							String tokenVal=st.nextToken();
							
							if(tokenVal!=null && threadHash.containsKey(tokenVal))
							{
								Hashtable threadHTHT = (Hashtable)threadHash.get(tokenVal);
								if(threadHTHT!=null)
								{
							     ddThreadInfo.put(poollist, threadHTHT);
							     ArrayList waitingThreadList=(ArrayList)ddWaitingThreadInfo.get(tokenVal);
							     if(waitingThreadList!=null)
							    	 pid_Pool_hash.put(poollist, waitingThreadList);
								}
							}	
						}
					}
					returnHashtable = getValues(poollist, workerId,
							processHash, returnHashtable, pNameToIdHash);
				}
				else
				{
					ArrayList tempList = new ArrayList();
					for (int j = 0; j < counterLength; j++)
					{
						if(j==0)
							tempList.add(new Double(0.0d));
						else
							tempList.add(new Double(-5));
					}
				
					returnHashtable.put(poollist, tempList);
				}

			}
			// ddWaitingThreadInfo, keyed by pid on entry, is replaced by the pool-keyed table;
			// when the pool list is empty this step is skipped and the pid-keyed table stays.
			ddWaitingThreadInfo=(Hashtable)pid_Pool_hash.clone();
		}

		return returnHashtable;
	}
	
	
	
	
	
	
	/**
	 * Reads the app-pool counters for every instance except _total and returns 8 values per pool.
	 * These are the uptime delta, a -5 placeholder, recent failures, and the run-to-run deltas of
	 * recycles and of startup, general, ping and shutdown failures. The first run only stores a
	 * snapshot and returns an empty table. Null is returned when no instances or values can be
	 * read, and in that case the snapshot is left untouched.
	 */
	public Hashtable getWorkerDetails()
	{
			double[][] currentValues = (double[][]) null;
			String[] currentInstances = (String[])null;
			Hashtable currentHashtable=new Hashtable();
			Hashtable returnHashtable=new Hashtable();
		    
		    currentInstances = EgJNIUtil.discoverInstances(appPoolObjectName);
		    if ( (currentInstances == null) || (currentInstances.length == 0))
		    {
		    	System.err.println("No instance found for APP_POOL_WAS");
		    	return null;
		    }
		    currentValues  = getPerfValues(appPoolObjectName,currentInstances,counters2);
		    if(currentValues==null)
		    {
		    	System.err.println("No values present for APP_POOL_WAS" );
		    	 return null;
		    }
		    for (int i = 0; i < currentInstances.length; i++)
		    {
		    	String instance =(String)currentInstances[i];
		    	if ((instance == null)|| (instance.length() == 0))
		    	{
		    		continue;
		    	}
		    	if (instance.trim().equals(""))
		    	{
		    		continue;
		    	}
		    	String pooName = instance.trim();
		    	if(pooName.equalsIgnoreCase("_total"))
		    	{
		    		continue;	
		    	}
		    	ArrayList rule = new ArrayList();
		    	for (int j = 0; j < counters2.length; j++)
		    	{
		    		double value = currentValues[i][j];
		    		// Negative readings become -5.
		    		if (currentValues[i][j] < 0.0D)
		    			value = -5.0D;
		    		rule.add(new Double(value));
		    	}
		    	currentHashtable.put(pooName, rule);
		    }
		    if(previousHash!=null && previousHash.size()>0 && currentHashtable!=null && currentHashtable.size()>0)
		    {

		    	Enumeration eNum = currentHashtable.keys();
		    	while (eNum.hasMoreElements())
		    	{
		    		String poolName = (String) eNum.nextElement();
		    		if ((poolName == null) || (poolName.length() == 0)) 
		    		{
		    			continue;
		    		}
		    		poolName = poolName.trim();
		    		int ind;
		    		double recentFailures,recycle,startup,failures,ping,shutdown,state;
		    		
		    		// A pool with a previous snapshot reports deltas; a pool seen for the first
		    		// time reports its raw counter values instead.
		    		if(previousHash.containsKey(poolName))
		    		{

		    			ArrayList previousRule = (ArrayList)previousHash.get(poolName);
		    			ArrayList currentRule = (ArrayList)currentHashtable.get(poolName);
		    			
		    			if (previousRule == null || currentRule == null)
		    			{
		    				continue;
		    				
		    			}
		    			if (currentRule.size() < 9)
		    			{
		    				continue;				
		    			}
		    			
		    			double n_uptime = getDoubleValue((Double)currentRule.get(0));

		    			recentFailures = getDoubleValue((Double)currentRule.get(2));

		    			double n_recycle = getDoubleValue((Double)currentRule.get(3));

		    			double n_startup = getDoubleValue((Double)currentRule.get(4));

		    			double n_failures = getDoubleValue((Double)currentRule.get(5));

		    			double n_ping = getDoubleValue((Double)currentRule.get(6));

		    			double n_shutdown = getDoubleValue((Double)currentRule.get(7));

		    			state = getDoubleValue((Double)currentRule.get(8));
		    			
		    			double o_uptime = getDoubleValue((Double)previousRule.get(0));

		    			double o_recycle = getDoubleValue((Double)previousRule.get(3));

		    			double o_startup = getDoubleValue((Double)previousRule.get(4));

		    			double o_failures = getDoubleValue((Double)previousRule.get(5));

		    			double o_ping = getDoubleValue((Double)previousRule.get(6));

		    			double o_shutdown = getDoubleValue((Double)previousRule.get(7));
		    			
		    			// diffMeasures falls back to the latest value when a counter went down:
		    			// recycles going from 7 to 9 report 2, and from 9 to 3 report 3.
		    			ind=(int)diffMeasures(n_uptime, o_uptime);
		    			recycle=diffMeasures(n_recycle,o_recycle);
		    			startup=diffMeasures(n_startup,o_startup);
		    			failures=diffMeasures(n_failures,o_failures);
		    			ping=diffMeasures(n_ping,o_ping);
		    			shutdown=diffMeasures(n_shutdown,o_shutdown);
		    		}
		    		else
		    		{
		    			ArrayList currentRule = (ArrayList)currentHashtable.get(poolName);
		    			 ind = ((Double)currentRule.get(0)).intValue();

		    			 recentFailures = getDoubleValue((Double)currentRule.get(2));

		    			 recycle = getDoubleValue((Double)currentRule.get(3));

		    			 startup = getDoubleValue((Double)currentRule.get(4));

		    			 failures = getDoubleValue((Double)currentRule.get(5));

		    			 ping = getDoubleValue((Double)currentRule.get(6));

		    			 shutdown=getDoubleValue((Double)currentRule.get(7));
		    			
		    			 state=getDoubleValue((Double)currentRule.get(8));
		    		}
		    		
		    		// a pool in state 5 reports no values
		    		if(state==5)
		    		{
		    			ind = -5;
		    			recentFailures = -5.0D;
		    			recycle = -5.0D;
		    			startup = -5.0D;
		    			failures = -5.0D;
		    			ping = -5.0D;
		    			shutdown = -5.0D;
		    		}
		    	
		    		ArrayList poolDetail = new ArrayList();
		    		if(ind>=0)
	    			 poolDetail.add(new Double(ind));
	    			else
	    			 poolDetail.add(new Double(ind));
		    		// The slot for the current worker-process counter is always -5.
		    		poolDetail.add(new Double(-5.0D));
		    		poolDetail.add(new Double(recentFailures));
		    		poolDetail.add(new Double(recycle));
			    	poolDetail.add(new Double(startup));
			    	poolDetail.add(new Double(failures));
			    	poolDetail.add(new Double(ping));
			    	poolDetail.add(new Double(shutdown));
		    		returnHashtable.put(poolName, poolDetail);
		    	}
		    	
		    }
		    previousHash=currentHashtable;
			return returnHashtable;
	}

	/**
	 * Stops and drops the egPerfUtil reader if one is held.
	 */
	@Override
	public void stopTest()
	{
		if (egPerfUtil != null) 
		{
			egPerfUtil.stop();

		}
		egPerfUtil = null;
	}
	
	/**
	 * Returns latest minus previous, but returns latest itself when it is negative or below
	 * previous, so a reset counter reports its new total rather than a negative delta.
	 */
	private double diffMeasures(double latestVal, double previousVal)
	{
		double diffVal = -5.0D;
		if ((latestVal < 0.0D) || (latestVal < previousVal))
			diffVal = latestVal;
		else
			diffVal = latestVal - previousVal;
		return diffVal;
	}
	
	/**
	 * Parses appcmd list apppools into a table from pool name to a one-element status list. The
	 * status is 1 for Started, otherwise 0 or 2 as decided by isAlartState and started_pool, or -5
	 * when the line has no status field. It also parses appcmd list APP to rebuild ddstoppedApps
	 * for pools that are not started.
	 */
	public Hashtable getStatus2008()
	{
		Hashtable poolStatusHash = new Hashtable();
		String execCommand = this.systemDir
				+ "\\inetsrv\\appcmd list apppools";
		String execCommand1 = this.systemDir
				+ "\\inetsrv\\appcmd list APP";
		ArrayList listOfStatus = executeCommand(execCommand);
		ArrayList listOfStatus1 = executeCommand(execCommand1);

		HashSet hsPoolList = new HashSet();
		int numOfValues = listOfStatus.size();
		for (int i = 0; i < numOfValues; i++)
		{
			String alreturnedList = (String) listOfStatus.get(i);
			if (alreturnedList == null || alreturnedList.length() == 0)
			{
				continue;
			}
			else
			{
				// For APPPOOL "Pool A" (MgdVersion:v4.0,state:Started), the text after the first
				// quote has its quotes and parentheses blanked and is trimmed. Splitting at the
				// last space keeps spaces inside the pool name, here Pool A, and the status is the
				// text after the last colon.
				if (alreturnedList.indexOf("\"") != -1)
					alreturnedList = alreturnedList.substring(alreturnedList
							.indexOf("\"") + 1);
				if (alreturnedList.indexOf("\"") != -1
						|| alreturnedList.indexOf("(") != -1
						|| alreturnedList.indexOf(")") != -1)
					alreturnedList = alreturnedList.replace('"', ' ').replace(
							'(', ' ').replace(')', ' ');
				alreturnedList = alreturnedList.trim();
				String poolname = "";
				double stopStatus = -5;
				int lastIndex = alreturnedList.lastIndexOf(" ");
				if (lastIndex > 0)
				{
					poolname = alreturnedList.substring(0, lastIndex);
					if (poolname == null || poolname.length() == 0)
						continue;
					poolname = poolname.trim();
					String statusStr = alreturnedList
							.substring(lastIndex + 1);
					if (statusStr.lastIndexOf(":") != -1)
					{
						statusStr = statusStr.substring(statusStr
								.lastIndexOf(":") + 1);
						if (statusStr.equalsIgnoreCase("Started"))
						{
							if (isAlartState && !started_pool.contains(poolname))
								started_pool.add(poolname);
							stopStatus = 1;
						}
						else
						{
							// A non-started pool that was seen started on any earlier line or run
							// reports 0; one never seen started reports 2.
							if (isAlartState)
							{
								if (started_pool.contains(poolname))
									stopStatus = 0;
								else
									stopStatus = 2;
							}
							else
							{
								stopStatus = 0;
							}
							hsPoolList.add(poolname);
						}
					}
				}
				
				// A line without a space still stores -5, under an empty pool name.
				ArrayList arrPoolDetail=new ArrayList();
				arrPoolDetail.add(new Double(stopStatus));
				
				poolStatusHash.put(poolname, arrPoolDetail);
			}
		}
			
		int rowsApps = listOfStatus1.size();
		ddstoppedApps = new Hashtable();
		for (int i = 0; i < rowsApps; i++)
		{						
			// For APP "Default Web Site/" (applicationPool:Pool A), the pool is the text after the
			// first colon up to the last parenthesis. The site name is the text between the first
			// quote and the first slash, here Default Web Site.
			String appIdentity = (String) listOfStatus1.get(i);
			int intCri=appIdentity.indexOf(":");
			String appName = appIdentity.substring(0, intCri);
			String appPoolName = appIdentity.substring(intCri+1);
			appPoolName=appPoolName.substring(0,appPoolName.lastIndexOf(")"));
			if (hsPoolList.contains(appPoolName))
			{				
				int cri1=appName.indexOf("/");
				int cri2=appName.indexOf("\"");			
				if(cri2<cri1)
				{
					String track=appName.substring(cri2+1,cri1);
					// Sites of the same stopped pool are joined with commas in the single list
					// element.
					if(!ddstoppedApps.containsKey(appPoolName))
					{
						ArrayList al=new ArrayList();
						al.add(track);
						ddstoppedApps.put(appPoolName, al);
					}
					else
					{
						ArrayList al=(ArrayList)ddstoppedApps.get(appPoolName);
						String alVal=(String)al.get(0);
						al.set(0, alVal+","+track);
						ddstoppedApps.put(appPoolName, al);
					}
				}				
			}
		}
		return poolStatusHash;
	}
	
	/**
	 * Runs ProcessThreadInfo.exe from the install lib folder and counts threads per pid by state,
	 * giving a table from pid to a table of state name and count. Only the eight listed state
	 * names are counted, though any nonblank state still creates the pid's entry. Waiting threads
	 * are also appended as ~!~-joined records to ddWaitingThreadInfo under their pid. Null is
	 * returned when no line yields a pid.
	 */
	private Hashtable getThreadHashInfo()
	{
		Hashtable mainHT =new Hashtable();
		String command=EgInstallInfo.getInstallDir()+"/lib/ProcessThreadInfo.exe";
		EgUtilities egUtils = EgUtilities.createInstance();
		ArrayList alreturnedData=egUtils.getExecOutputLines(command);
		
		if(alreturnedData!=null && alreturnedData.size()>=2)
	    {
			alreturnedData=(ArrayList)alreturnedData.get(0);
	    }
		if(alreturnedData==null)
			alreturnedData=new ArrayList();
		int alSize = alreturnedData.size();
		for (int i = 0; i < alSize; i++)
		{
			String val = (String) alreturnedData.get(i);
			if(val==null || val.length()==0)
				continue;
			
			// Each line must split on ~$~ into at least five fields: pid, thread id, user time,
			// state and reason.
			ArrayList el = myTokenizer(val.trim(),"~$~");
			if(el==null || el.size() < 5)
			{
				continue;
			}
			String pid=(String)el.get(0);
			String threadId=(String)el.get(1);
			String userTime=(String)el.get(2);
			String threadStatus=(String)el.get(3);
			String reason=(String)el.get(4);
			if(threadStatus==null || threadStatus.trim().length()==0)
				continue;
			Hashtable threadInfo=(Hashtable)mainHT.get(pid);
			if(threadInfo==null)
				threadInfo=new Hashtable();
			if(threadStatus.equalsIgnoreCase("Initialized"))
			{
				// getDoubleValue turns a missing count into -5, which is reset to 0 before one is
				// added.
				double initializedTCount=getDoubleValue((Double)threadInfo.get("Initialized"));
				if(initializedTCount<0)
					initializedTCount=0.0d;
				threadInfo.put("Initialized", new Double(1.0+initializedTCount));
			}
			else if(threadStatus.equalsIgnoreCase("Ready"))
			{
				double readyTCount=getDoubleValue((Double)threadInfo.get("Ready"));
				if(readyTCount<0)
					readyTCount=0.0d;
				threadInfo.put("Ready", new Double(1.0+readyTCount));
			}
			else if(threadStatus.equalsIgnoreCase("Running"))
			{
				double running=getDoubleValue((Double)threadInfo.get("Running"));
				if(running<0)
					running=0.0d;
				threadInfo.put("Running", new Double(1.0+running));
			}
			else if(threadStatus.equalsIgnoreCase("Standby"))
			{
				double standby=getDoubleValue((Double)threadInfo.get("Standby"));
				if(standby<0)
					standby=0.0d;
				threadInfo.put("Standby", new Double(1.0+standby));
			}
			else if(threadStatus.equalsIgnoreCase("Terminated"))
			{
				double Terminated=getDoubleValue((Double)threadInfo.get("Terminated"));
				if(Terminated<0)
					Terminated=0.0d;
				threadInfo.put("Terminated", new Double(1.0+Terminated));
			}
			else if(threadStatus.equalsIgnoreCase("Wait"))
			{
				double Wait=getDoubleValue((Double)threadInfo.get("Wait"));
				if(Wait<0)
					Wait=0.0d;
				threadInfo.put("Wait", new Double(1.0+Wait));
				// The third field of the record is fixed at -5.0.
				String threadDetails=pid+"~!~"+userTime+"~!~"+"-5.0"+"~!~"+threadId+"~!~"+threadStatus+"~!~"+reason;
				ArrayList waitingThreadList=(ArrayList)ddWaitingThreadInfo.get(pid);
				if(waitingThreadList==null)
					waitingThreadList=new ArrayList();
				waitingThreadList.add(threadDetails);
				ddWaitingThreadInfo.put(pid, waitingThreadList);
			}
			else if(threadStatus.equalsIgnoreCase("Transition"))
			{
				double Transition=getDoubleValue((Double)threadInfo.get("Transition"));
				if(Transition<0)
					Transition=0.0d;
				threadInfo.put("Transition", new Double(1.0+Transition));
			}
			else if(threadStatus.equalsIgnoreCase("Unknown"))
			{
				double Unknown=getDoubleValue((Double)threadInfo.get("Unknown"));
				if(Unknown<0)
					Unknown=0.0d;
				threadInfo.put("Unknown", new Double(1.0+Unknown));
			}
			mainHT.put(pid, threadInfo);
		}
		if(mainHT==null || mainHT.size()==0)
			return null;
		return mainHT;
	}
	
	/**
	 * Parses appcmd list requests /text:* into a table from pool name to a list of ~!~-joined
	 * records. Each record holds the url, verb, stage, module, time, client ip, site name and
	 * wp.name value. It also rebuilds ddSlowRequestHash with the records whose time reaches the
	 * cutoff. A record is emitted when its apppool.name line is read, using the fields that
	 * appeared earlier in the same REQUEST block. Failures are logged, and whatever was collected
	 * so far is returned.
	 */
	private Hashtable getPoolRecycleInfo()
	{
		Hashtable hashtable_Pid_RequestData=new Hashtable();
		ddSlowRequestHash=new Hashtable();
		try
		{
			
			if(iisHelper==null)
				iisHelper=new IISHelper(reportingName);
			Hashtable siteNameIdMap=iisHelper.getSiteNameIdMap();
			if(siteNameIdMap==null || siteNameIdMap.size()==0)
				siteNameIdMap=new Hashtable();
			
			String command=systemDir+"\\inetsrv\\appcmd list requests /text:*";
			ArrayList alreturnedData=executeCommand(command);
			
			if(alreturnedData==null || alreturnedData.size()==0)
			{				
				return hashtable_Pid_RequestData;
			}
			int alSize = alreturnedData.size();
			String url="",verb="",stage_name="",show_moduleName="",clientip="",site_id="",pid="",time="",appName="";
			
			boolean isSlowRequest=false;
			
			double timeRequestCutOFF=requestCutOff*1000;
			for (int i = 0; i < alSize; i++)
			{
				String val = (String) alreturnedData.get(i);
				if(val==null || val.trim().length()==0 )
					continue;
				String valTmp=val.trim();
				// A REQUEST line starts a new block and clears the previous request's fields;
				// since it has no colon, it is then skipped.
				if(valTmp.equalsIgnoreCase("REQUEST"))
				{
					url="";
					verb="";
					stage_name="";
					show_moduleName="";
					clientip="";
					site_id="";
					pid="";
					time="";
					appName="";
					
					isSlowRequest=false;
				}
				int colIndex=valTmp.indexOf(":");
				if(colIndex==-1)
					continue;
				if(valTmp.toLowerCase().startsWith("url:"))
					url=getValidValue(valTmp.substring(colIndex+1));
				else if(valTmp.toLowerCase().startsWith("verb:"))
					verb=getValidValue(valTmp.substring(colIndex+1));
				else if(valTmp.toLowerCase().startsWith("time:"))
				{
					time=getValidValue(valTmp.substring(colIndex+1));
					// With the default cutoff of 4 the threshold is 4000, so a time field of 4500
					// marks the request slow; negative times count as 0.
					if(time!=null && time.length()>0 && !time.equals("-"))
					{
						double timeToComplete = EgLangInfo.getDoubleValue(time);
						if (timeToComplete<0)
							timeToComplete=0;
						
						if(timeToComplete>=timeRequestCutOFF)
							isSlowRequest=true;
					}
				}
				else if(valTmp.toLowerCase().startsWith("clientip:"))
					clientip=getValidValue(valTmp.substring(colIndex+1));
				else if(valTmp.toLowerCase().startsWith("stage:"))
					stage_name=getValidValue(valTmp.substring(colIndex+1));
				else if(valTmp.toLowerCase().startsWith("module:"))
					show_moduleName=getValidValue(valTmp.substring(colIndex+1));
				else if(valTmp.toLowerCase().startsWith("site.id:"))
				{
					String tmpSiteId=getValidValue(valTmp.substring(colIndex+1));
					// The site id is translated to a site name through the IISHelper map; an
					// unknown id leaves site_id null.
					String siteName=(String)siteNameIdMap.get(tmpSiteId);
					site_id=siteName;
				}
				else if(valTmp.toLowerCase().startsWith("wp.name:"))
					pid=getValidValue(valTmp.substring(colIndex+1));
				else if(valTmp.toLowerCase().startsWith("apppool.name:"))
				{
					appName=getValidValue(valTmp.substring(colIndex+1));
					if(appName==null || appName.length()==0 || appName.equals("-"))
						continue;
					appName=appName.trim();
					// Pools outside the monitored websites are dropped, compared in lower case.
					if(isWebsiteConfigured && appPoolNameList.indexOf(appName.toLowerCase())==-1)
						continue;
					
					String reqData=url+"~!~"+verb+"~!~"+stage_name+"~!~"+show_moduleName+"~!~"+time+"~!~"+clientip+"~!~"+site_id+"~!~"+pid;
					ArrayList alRequest=(ArrayList)hashtable_Pid_RequestData.get(appName);
					if(alRequest==null)
						alRequest=new ArrayList();
					alRequest.add(reqData);
					hashtable_Pid_RequestData.put(appName, alRequest);
					
					if(isSlowRequest)
					{
						alRequest=(ArrayList)ddSlowRequestHash.get(appName);
						if(alRequest==null)
							alRequest=new ArrayList();
						alRequest.add(reqData);
						ddSlowRequestHash.put(appName, alRequest);
					}
				}
				
			}
			
		}
		catch(Exception e)
		{
			
			String errorMessage =EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, errorMessage);
		}
		return  hashtable_Pid_RequestData;
		
	}
	
	/**
	 * Blanks out quotes and trims, returning - for null or empty results; for example "GET"
	 * becomes GET.
	 */
	private String getValidValue(String strVal)
	{
		String tmpVal="-";
		try
		{
			if(strVal==null || strVal.trim().length()==0)
				return tmpVal;
			else
			{
				tmpVal=strVal.replace('"', ' ');
				tmpVal=tmpVal.trim();
				if(tmpVal.length()==0)
					tmpVal="-";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tmpVal;
	}
	
	/**
	 * Reads the worker-process counters and returns 18 values per pool. The first is the number of
	 * live requests found in ddPoolRecycle, followed by counters 1 to 18 with two memory sizes in
	 * MB. The total-requests slot is replaced by its run-to-run delta, the cache-hits slot by a
	 * hit percentage, and the misses slot is removed. A missing object or value array returns an
	 * empty table and keeps the previous snapshot.
	 */
	public Hashtable getWorkerStatistics()
	{

			double[][] values = (double[][]) null;
			Hashtable hash = new Hashtable();
			Hashtable hash1 = new Hashtable();
			try
			{
				String[] instances = EgJNIUtil.discoverInstances(workerProcessObjectName);
				if ((instances == null) || (instances.length == 0))
				{
					System.err.println("No instance found for W3SVC_W3WP");
					return hash;
				}
				values = getPerfValues(workerProcessObjectName,instances, counters4);

				if (values == null)
				{
					System.err.println("No values present for W3SVC_W3WP" );
					return hash;
				}
				
				for (int i = 0; i < instances.length; i++)
				{
					String instanceName = instances[i];
					if ((instanceName == null) || (instanceName.length() == 0))
					{
						continue;
					}
					if (instanceName.trim().equals(""))
					{
						continue;
					}
					String siteHandle =instanceName.trim();
					if(siteHandle.equalsIgnoreCase("_total"))
					{
						continue;
					}
					
					// Only the text after the first underscore is kept, so 4412_My_Pool maps to
					// My_Pool.
					int indUnd=siteHandle.indexOf("_");
					if(indUnd>-1)
					{
						siteHandle=siteHandle.substring(indUnd+1);
					}
					
					ArrayList pValue = new ArrayList();
					
					double requestCount=0;
					ArrayList tempRequestData=null;
					
					// Relies on getPoolRecycleInfo having filled ddPoolRecycle earlier in the same
					// run.
					if(ddPoolRecycle!=null && ddPoolRecycle.size()>0 && ddPoolRecycle.containsKey(siteHandle))
					{
						tempRequestData = (ArrayList)ddPoolRecycle.get(siteHandle);
						if(tempRequestData!=null)
						{
							requestCount=tempRequestData.size();
						}
					}
					
					pValue.add(new Double(requestCount));
					
					
					int t = counters4.length;
					ArrayList handleList= new ArrayList();
					for (int j = 1; j < t; j++)
					{
						double temp = values[i][j];
						if (values[i][j] < 0.0D)
							temp = -5.0D;
						if ((j == 2) || (j == 12))
							if (temp > 0.0D)
							{
								temp = (double)temp / (double)MB;
							}
						// The pValue index equals the counter index j, so positions 5, 13 and 14
						// are the ones overwritten and removed below.
						if(j==5 || j==13 || j==14)
							handleList.add(new Double(temp));
						pValue.add(new Double(temp));
					}

					double worker_recycle=-5;
					double worker_recycle_time=-5;
					double worker_cache_misses=-5;
					double worker_cache_hit=-5;
					ArrayList previousValues=(ArrayList)previousWorkerStatHash.get(siteHandle);
					
					if(previousValues==null)
						previousValues=new ArrayList();
					
					int previousSize=previousValues.size();
					int currentSize=handleList.size();
					
					if(previousSize>=1 && currentSize>=1)
					{
						// Total requests served minus last run's value; diff gives -5 when the
						// counter went down or either side is missing.
						worker_recycle=diff(getDoubleValue((Double)previousValues.get(0)),getDoubleValue((Double)handleList.get(0)));
						// The hit percentage uses hits and misses since the last run: hits going
						// from 100 to 160 and misses from 50 to 70 give 60 of 80, or 75.0. It is
						// computed only when measureCount exceeds 41; otherwise it stays -5.
						if(measureCount>41 && previousSize>=3 && currentSize>=3)
						{
							double previous_cache_hit=getDoubleValue((Double)previousValues.get(1));
							double previous_cache_miss=getDoubleValue((Double)previousValues.get(2));
							
							
							double current_cache_hit=getDoubleValue((Double)handleList.get(1));
							double current_cache_miss=getDoubleValue((Double)handleList.get(2));
							
							double diff_cache_hit=diff(previous_cache_hit,current_cache_hit);
							double diff_cache_miss=diff(previous_cache_miss,current_cache_miss);
							double total_cache_req=0;

							if(diff_cache_hit>0)
								total_cache_req+=diff_cache_hit;
							if(diff_cache_miss>0)
								total_cache_req+=diff_cache_miss;
							
							if(diff_cache_hit>0 && total_cache_req>0)
							{
								worker_cache_hit=(double)(diff_cache_hit*100)/total_cache_req;
							}

							if(worker_cache_hit>100)
								worker_cache_hit=100d;
							
						}
					}
					
					pValue.set(5, new Double(worker_recycle));
					pValue.set(13, new Double(worker_cache_hit));
					// Removing index 14 shifts the later counters down, leaving 18 values.
					pValue.remove(14);
					
					hash1.put(siteHandle, handleList);
					hash.put(siteHandle, pValue);
				}
				// The snapshot is replaced wholesale, so pools absent this run lose their
				// baseline.
				previousWorkerStatHash=hash1;
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return hash;
	}
	
	/**
	 * Returns the given number of -5 placeholders.
	 */
	private ArrayList createEmptyList(int counters)
	{
		ArrayList counterValues = new ArrayList();
		for (int i = 0; i < counters; i++)
			counterValues.add(new Double(-5));
		return counterValues;
	}
	
	
	/**
	 * Splits on a literal separator, which may be several characters long, trims each piece and
	 * keeps empty ones: a,,b gives a, an empty piece and b, and a trailing separator adds an empty
	 * last piece. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String original, String sep)
	{
		if (original == null || original.length() == 0)
			return new ArrayList();
		int s = 0;
		ArrayList list = new ArrayList();
		String tstring = null;
		int p = original.indexOf(sep);
		for (; p >= 0; p = original.indexOf(sep, s))
		{
			tstring = original.substring(s, p).trim();
			list.add(tstring);
			s = p + sep.length();
		}
		tstring = original.substring(s).trim();
		list.add(tstring);
		return list;

	}
	
	public static void main(String args[])
	{
		
	}
	
	/**
	 * Turns the siteId/siteName#@#appPool lines from IISHelper into a table from pool name to
	 * comma-joined siteId(siteName) entries. For example, 1/Default Web Site#@#PoolA maps PoolA to
	 * 1(Default Web Site). Lines lacking either marker, or with no pool name after #@#, are
	 * skipped; on an error, what was gathered so far is returned.
	 */
	private Hashtable getSiteApplicationMap()
	{
		Hashtable virtualDirMap=new Hashtable();
		try
		{
			ArrayList appPoolList=iisHelper.getAppPoolInfo();
			if(appPoolList==null || appPoolList.size()==0)
			{
				virtualDirMap=new Hashtable();
				return virtualDirMap;
			}
			int alSize=appPoolList.size();
			for(int i=0;i<alSize;i++)
			{
				String strVal=(String)appPoolList.get(i);
				if(strVal==null || strVal.trim().length()==0)
					continue;
				strVal=strVal.trim();
				int spaceCharIndex=strVal.indexOf("/");
				int mainSpaceCharIndex=strVal.indexOf("#@#");
				if(spaceCharIndex<=-1 || mainSpaceCharIndex <=-1 || (mainSpaceCharIndex+3)>=strVal.length())
					continue;
				
				String siteId=strVal.substring(0,spaceCharIndex);
				String siteName=strVal.substring(spaceCharIndex+1, mainSpaceCharIndex);
				String appPool=strVal.substring(mainSpaceCharIndex+3, strVal.length());
				if(siteName!=null && siteName.trim().length()>0)
					siteId=siteId+"("+siteName+")";
				String dirList=(String)virtualDirMap.get(appPool);
				if(dirList==null || dirList.trim().length()==0)
					dirList=siteId;
				else
					dirList=dirList+","+siteId;
				virtualDirMap.put(appPool, dirList);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return virtualDirMap;
	}
	
	/**
	 * Reads the CpuUtil process table and keeps rows that have at least 19 |-separated fields and
	 * whose first field starts with w3wp. Each kept row maps field 3 to a 12-element list of
	 * selected fields. The list order is what getValues walks, so position k is converted by
	 * measureConvert as measure k+1. Returns null when CpuUtil yields nothing.
	 */
	private Hashtable getProcessInfo()
	{
		Hashtable processInfo=new Hashtable();
		try 
		{
			String os_name=System.getProperty("os.name");
			
			CpuUtil obcpuUtil = new CpuUtil(true);
			obcpuUtil.setOS(os_name);
			ArrayList returnedData=obcpuUtil.execute(false);
			
			if(returnedData==null || returnedData.size()==0)
			{
				return null;
			}
			int noOfRows  = returnedData.size();
			for (int i = 0; i < noOfRows; i++)
			{
				String value=(String)returnedData.get(i);
				if(value==null || value.trim().length()==0)
					continue;
				
				ArrayList tokenslist=myTokenizer(value,"|"); 
				
				
				if(tokenslist==null || tokenslist.size()<19)
					continue;
				
				String fields=(String)tokenslist.get(0);
				if(fields==null || fields.trim().length()==0 )
					continue;
				fields=fields.trim();
				
				if(!fields.startsWith("w3wp"))
					continue;
				String processid=(String)tokenslist.get(1);
				String coreTime=(String)tokenslist.get(2);
				String pid=(String)tokenslist.get(3);
				String threadCount=(String)tokenslist.get(4	);
				String processworkingset=(String)tokenslist.get(5);
				String processpageFaultsPersec=(String)tokenslist.get(6);
				String processpoolpagedbytes=(String)tokenslist.get(7);
				String processhandlecount=(String)tokenslist.get(8);
				String processpoolnonpagedbytes=(String)tokenslist.get(9);
				String processioreadbytes=(String)tokenslist.get(10);
				String processwritebytes=(String)tokenslist.get(11);
				String processprivatebytes=(String)tokenslist.get(12);
				String threadStatus=(String)tokenslist.get(13);
				String processcpuagg=(String)tokenslist.get(15);
				String processioreadbyteagg=(String)tokenslist.get(16);
				String processpoolpagedbytesagg=(String)tokenslist.get(17);
				
				String processores=(String)tokenslist.get(18);

				ArrayList alData=new ArrayList();
				alData.add(processid);
				alData.add(coreTime);
				alData.add(processioreadbytes);
				alData.add(threadCount);
				alData.add(processpoolnonpagedbytes);
				alData.add(processprivatebytes);
				alData.add(threadStatus);
				alData.add(processcpuagg);
				alData.add(processpoolpagedbytes);
				alData.add(processores);
				alData.add(processhandlecount);
				alData.add(processpoolpagedbytesagg);
				
				// A later row with the same key replaces the earlier one.
				processInfo.put(pid, alData);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return processInfo;
		
	}
	
	
	/**
	 * Parses trimmed text with EgLangInfo, giving -5 for null, blank or unparsable input.
	 */
	private double convertToDouble(String value)
	{
		double doubleVal=-5;
		try
		{
			if(value==null || value.trim().length()==0)
				return doubleVal;
			else
				doubleVal=EgLangInfo.getDoubleValue(value.trim());
		}
		catch(Exception e)
		{
			doubleVal=-5;
			e.printStackTrace();
		}
		return doubleVal;
	}
	
	/**
	 * Unboxes a counter value, turning null and every negative value into -5.
	 */
	private static double getDoubleValue(Double doubleValue)
	{
		double diff = -5D;
		try 
		{
			if (doubleValue != null)
				diff = doubleValue.doubleValue();
			if (diff < 0.0D)
				diff = -5.0D;
		} 
		catch (Exception e) 
		{
			
			e.printStackTrace();
		}
		return diff;
	}
	
	/**
	 * Unlike diffMeasures, this returns current minus previous only when both are non-negative and
	 * current is not smaller, and -5 otherwise: diff(10, 4) is -5, while diffMeasures(4, 10) is 4.
	 */
	private static double diff(double previous, double current)
	{
		double result = -5D;

		if (previous >= 0.0D && current>=0.0D && current >= previous)
			result = current - previous;
		
		if (result < 0) // If less than zero, reject it.
			result = -5;
		return result;
	}

}

/*
 * Collects resource pool and vApp performance and configuration figures for an ESX host or a
 * Virtual Center, and caches them per target. getInfo is the entry point. It keys everything by
 * the host address, or by the Virtual Center address when the host is empty or "none". It then
 * serves the cached vectors from the static tables, hands the refresh to RpGetInfoRunner, or
 * starts RpGetInfoConnectionThread and waits on it through checkForTimeout. Collection runs
 * toSetRpDetails, getRPDetails, getAllResourcePoolMoRefs, toGetAllRpDetails, toGetEsxHostDetails,
 * getVmProperties and setHostAndResPoolRelation, which fill shared ht_ maps that end up packed
 * into results and rpConfigDetails. lastRunTime is a heartbeat for checkForTimeout and is set to
 * -1 around blocking calls.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.SharesLevel;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/*
	 * This class holds all details about Resourcepool
	 * Performance and its configuration 
	 * 
	 */
class RpGetInfo
{
/**
 * Parsed by toSetRpDetails from the first three characters of the reported version, so "6.7.0"
 * becomes 6.7; it stays -5 when no version is read or parsing fails.
 */
private float vcVersion = -5;

/**
 * ESX host address; when it is null, empty or "none", the Virtual Center address becomes the key
 * for every static cache table.
 */
protected String host = "";

protected String userName = "";

protected String password = "";

protected boolean isSsl = false;

protected String strVirtualCenterIp = "";

/**
 * The constructor replaces a null or empty value with "default"; the value is passed on to
 * ESX3iInfo and VmGetInfoReal.
 */
protected String strWebPort = "default";

protected Hashtable htVCVmDetails = null;

protected Hashtable htVCEsxHostDetails = null;

/**
 * Maximum age in milliseconds of cached results before getInfo starts a refresh; it is recomputed
 * on every getInfo call and never falls below EgConfigInfo.msecPerMin.
 */
private long localCacheTime = EgConfigInfo.msecPerMin;

private static boolean isSslDone = false;
/**
 * Class-wide monitor that guards first-time creation of the per-target lock vectors in getInfo and
 * the initial table entries written by the constructor.
 */
public static String syncFlag = new String("RpGetInfo");
private long timeout = 0;
/**
 * URL of the current connection, kept so that disconnectEsx can return vc to the pool under the
 * same URL.
 */
URL up = null;

/**
 * Pooled connection set by getEsxConnection; checkForTimeout sets its isAnyTimeout flag and
 * getInfo reads it.
 */
Vm25Connection vc = null;
VCHelper vcHelper = null;

/**
 * Built by the constructor with this target's credentials and passed to EsxHostMap.updateEsxMap
 * both there and in toGetEsxHostDetails.
 */
private ESX3iInfo esx = null;

/**
 * Percent-encoded forms matched by index with reserverCharArray: getVmName replaces entry i with
 * reserverCharArray[i], so both arrays must keep the same length and order.
 */
String[] asciiArray = { "%21","%23","%24",
												"%26","%27","%28","%29","%2A","%2B",
												"%2C","%2F","%3A","%3B","%3D","%3F",
												"%40","%5B","%5D"};

/**
 * Replacement characters for asciiArray, index for index.
 */
String[] reserverCharArray = { "!","#",
																"$","&","'","(",")","*",
																"+",",","/",":",";","=",
																"?","@","[","]"};

/**
 * Targets whose refresh is in progress. getInfo adds the key before collecting and removes it on
 * each exit of its synchronous path. While the key is present, other callers get cached data
 * instead of starting a second collection.
 */
public static ArrayList processingRPs = new ArrayList();

/**
 * Pool key to a Vector of child pool entries built the same way as the key; element 0 of the
 * performance vector.
 */
public Hashtable ht_AllRpsAndChildRps=null;

/**
 * Pool key to the pool's ManagedObjectReference; element 7 of the performance vector.
 */
public Hashtable ht_AllRpReference = null;

/*
 * Its having key as host name and value as resourcepool details
 */
public Hashtable ht_AllHostAndResPoolDts = null;

/**
 * Pool key to a Vector of the names of VMs in that pool; element 2 of the performance vector.
 */
public Hashtable ht_AllRpsAndChildVms = null;

/**
 * Pool key to the names of its powered-on VMs; element 3 of the performance vector.
 */
public Hashtable ht_AllRpsAndPoweredOnVms = null;

/**
 * Host name to a Vector of two Doubles taken from positions 0 and 1 of the host hardware list,
 * recorded once per host by getVmProperties; element 4 of the performance vector.
 */
public Hashtable ht_AllHostAndCpuCoreDetails = null;

/**
 * Pool key to a Hashtable of metric name to Double, such as RPCpuLimit and RPMemoryUsed, plus
 * RPCpuCycles added at the end of toGetAllRpDetails; element 5 of the performance vector.
 */
public Hashtable ht_AllRpsAndPerformanceData = null;

/**
 * Host name to a deduplicated Vector of VM names; element 6 of the performance vector and element
 * 2 of the config vector.
 */
public Hashtable ht_AllHostVmState = null;

/**
 * Pool key to an ArrayList of "label : value" configuration strings; element 0 of the config
 * vector.
 */
private Hashtable ht_AllRpsAndConfigData = null;

private static String sync = new String("rp");
/**
 * Heartbeat refreshed throughout collection. A value of -1 means a blocking call is in progress,
 * and checkForTimeout then skips its deadline check.
 */
public long lastRunTime = System.currentTimeMillis();
/**
 * Per-target Vectors used only as monitors, so that instances for the same target serialize cache
 * reads and publication.
 */
private static Hashtable syncVecs=new Hashtable ();
/**
 * Target to the last published performance vector.
 */
public static Hashtable resultsHash=new Hashtable ();
/**
 * Target to the last published configuration vector.
 */
public static Hashtable rpConfigDetailsHash=new Hashtable ();

/**
 * Target to the time of the last synchronous collection attempt; the constructor seeds 0, so the
 * first getInfo for a target always refreshes.
 */
public static Hashtable ht_lastUpdateHash = new Hashtable ();
/**
 * Cache of decoded VM names. getRPDetails loads it per target from ht_PrevVmNamesHash, and getInfo
 * stores it back after a successful collection.
 */
public Hashtable ht_PrevVmNames = new Hashtable();
public static Hashtable ht_PrevVmNamesHash = new Hashtable();
/**
 * Performance vector of this instance, rebuilt by getRPDetails and published to resultsHash by
 * getInfo.
 */
public Vector results = new Vector();
public Vector rpConfigDetails = new Vector();

/**
 * Host ManagedObjectReference to host name, filled by toGetEsxHostDetails; getVmProperties uses it
 * to resolve the host of each VM.
 */
public Hashtable ht_HostSystemDetails = null;

/**
 * ResourcePool or VirtualApp reference to the property table built by getAllResourcePoolMoRefs.
 */
public Hashtable ht_ResourcePoolDetails = null;

/**
 * VM reference value string to a property table from VmGetInfoReal.getAllVmRefs, read by
 * getVmProperties under keys such as "vmname", "state" and "host".
 */
public Hashtable ht_VirtualMachineDetails = null;

/**
 * Target to whether its last collection took at least msecPerMin milliseconds or failed; getInfo
 * copies the value into useRunner.
 */
public static Hashtable useRunnerHash = new Hashtable();
/**
 * When true and a cached result exists, getInfo returns copies of the cache at once and passes the
 * refresh to RpGetInfoRunner instead of waiting.
 */
public boolean useRunner = true;

private boolean isDebugEnabled = false;
 
/*
 * Public constructor to set ESXhost IP,its
	 * SSl,Virtual Center Ip ,virtual Center Web Port details
 */
public RpGetInfo(
		String host,
		String userName,
		String password,
		boolean isSsl,
		String strVirtualCenterIp, String strWebPort)
{
	this.host = host;
	this.userName = userName;
	this.password = password;
	this.isSsl = isSsl;
	this.strVirtualCenterIp = strVirtualCenterIp;
	if (strWebPort == null || strWebPort.length() == 0)
	{
		strWebPort = "default";
	}
	this.strWebPort = strWebPort;
	
	
	// With a Virtual Center the cache lasts a third of the VmInfo period, otherwise a fifth, in
	// milliseconds. For example, a period of 6 gives 2 x msecPerMin or 1.2 x msecPerMin. Any
	// non-empty address counts here, including "none".
	if (strVirtualCenterIp != null && strVirtualCenterIp.length() != 0 )
	{
		localCacheTime =(long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0 * EgConfigInfo.msecPerMin);
	}
	else
	{
		localCacheTime =(long)(VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 * EgConfigInfo.msecPerMin);
	}
	
	if (localCacheTime < EgConfigInfo.msecPerMin)
	{
		localCacheTime  = EgConfigInfo.msecPerMin ;
	}
	
	esx = new ESX3iInfo("test");
	esx.setEsxHostIp(host);
	esx.setEsx3i(true);
	esx.setRootUser(userName);
	esx.setRootPassword(password);
	esx.setSsl(""+isSsl);
	// Unlike the cache rule above, "none" is excluded here, so no center is set on the ESX3iInfo.
	if (strVirtualCenterIp != null && strVirtualCenterIp.equalsIgnoreCase("none") == false && strVirtualCenterIp.length()> 0)
	{
		esx.setVirtualCenterHostIp(strVirtualCenterIp);
	}
	esx.setWebPort(strWebPort);
	
	String key = "";
	
	// Same key rule as getInfo, getRPDetails and toGetEsxHostDetails; all static tables use this
	// key.
	if (this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none") == true )
	{
		key = strVirtualCenterIp;
	}
	else
	{
		key = this.host;
	}
	// The heartbeat is held at -1 while the host map updates, the same convention used around
	// blocking calls in the collection methods.
	lastRunTime = -1;
	
	//Updates ESXhost details
	new EsxHostMap().updateEsxMap(esx, false);
	lastRunTime = System.currentTimeMillis();
	synchronized (syncFlag)
	{
		// Seeding only when absent keeps a timestamp written by another instance for the same
		// target. A zero makes the first getInfo see stale data. useRunner starts true, but the
		// runner is only used once resultsHash holds a result.
		if ((Long)ht_lastUpdateHash.get(key) == null)
		{
			ht_lastUpdateHash.put(key, new Long(0));
			useRunnerHash.put(key, new Boolean(true));
		}
	}

}

/*
 * Releases the helper used for the ESX connection
 */

private void finish()
{
	// Clears only the helper; vc stays set until disconnectEsx returns it to the pool.
	vcHelper = null;
}

/*
 * Gets RP performance information using getInfo(1)
 */
public Vector getRpInfo()
{
	// Kind 1 selects the performance vector, either cached or freshly collected; the result is
	// null when collection fails.
	return getInfo(1);
} 

/*
 * Gets RP configuration information using getInfo(2)
 */
public Vector getRpConfigInfo()
{
	// Kind 2 selects the configuration vector, which getRPDetails only rebuilds when
	// EgMainAgent.isManagerConfigEnabled is true.
	return getInfo(2);
}

/*
 * Gets RP information from respective Hastables 
 *  @param kind 
 *  1 = getRpInfo
 *  2 = getRpConfigInfo
 *  If runner thread is already running it returns the last updated data from hastables
 *  calls RpGetInfoRunner 
 */
public Vector getInfo(int kind)
{
	boolean isDetailsNull = false;
	// The heartbeat is reset at entry so this call starts with a fresh reference point.
	lastRunTime = System.currentTimeMillis();
	String key = "";
	if (host == null || host.length() == 0 || host.equalsIgnoreCase("none") == true)
	{
		key = this.strVirtualCenterIp;
	}
	else
	{
		key = this.host;
	}
	boolean refreshData = false;
	// Double-checked creation: the unsynchronized get avoids taking syncFlag on every call, and
	// the second get under syncFlag makes two threads for the same target end up sharing one lock
	// vector.
	Vector lockVec = (Vector)syncVecs.get(key);
	if (lockVec == null)
	{
		synchronized (syncFlag)
		{
			lockVec = (Vector)syncVecs.get(key);
			if (lockVec == null)
			{
				lockVec = new Vector();
				syncVecs.put(key, lockVec);
			}
		}
	}
	synchronized (lockVec)
	{
		// The flag stored for the target by the last getRPDetails run, possibly from another
		// instance, overrides this instance's own useRunner.
		Boolean bln_UseRunner = (Boolean)useRunnerHash.get(key);
		if ( bln_UseRunner != null)
		{
			useRunner = bln_UseRunner;
		}
		// In runner mode a Virtual Center target's cache lasts half the VmInfo period instead of a
		// third; a period of 6 gives 3 x msecPerMin rather than 2 x.
		if (useRunner)
		{
			if (strVirtualCenterIp != null && strVirtualCenterIp.length() != 0 )
			{
				localCacheTime =(long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2.0 * EgConfigInfo.msecPerMin);
			}
			else
			{
				localCacheTime =(long)(VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 * EgConfigInfo.msecPerMin);
			}
		}
		else
		{
			if (strVirtualCenterIp != null && strVirtualCenterIp.length() != 0 )
			{
				localCacheTime =(long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0 * EgConfigInfo.msecPerMin);
			}
			else
			{
				localCacheTime =(long)(VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 * EgConfigInfo.msecPerMin);
			}
		}
		if (localCacheTime < EgConfigInfo.msecPerMin)
		{
			localCacheTime  = EgConfigInfo.msecPerMin ;
		}
		
		// While any caller is refreshing this target, cached data is returned rather than starting
		// a second collection.
		if (processingRPs.contains(key) == true)
		{
			refreshData = false;
		}
		else
		{
			Long l_LastUpdatedAt = (Long)ht_lastUpdateHash.get(key);
			if (l_LastUpdatedAt == null)
			{
				l_LastUpdatedAt = new Long(0);
			}
			long currentTime = System.currentTimeMillis();
			// Example: with a cache time of 120000 ms, data updated 90000 ms ago is served from
			// the cache, and data 130000 ms old triggers a refresh; the seeded 0 always refreshes.
			long howOldIsOurData = currentTime - l_LastUpdatedAt;
			if (howOldIsOurData > localCacheTime)
			{
				refreshData = true;
			}
			else
			{
				refreshData = false;
			}
		}
		if (refreshData == false)
		{
		
			// The shared cached vectors themselves are returned, not copies. The result is null if
			// no collection for this target has succeeded yet.
			results = (Vector)resultsHash.get(key);
			rpConfigDetails = (Vector)rpConfigDetailsHash.get(key);
			if (kind == 1)
				return results;
			if (kind == 2)
				return rpConfigDetails;
			return null;
		}
		else
		{
			// mark that we are the guy who is processing now, RunnerThread should
			// not do this again
			if (processingRPs.contains(key) == false)
			{
				processingRPs.add(key);
			}
		}
	}
	lastRunTime = System.currentTimeMillis();
	// The fast path needs an earlier result to hand back, so the first collection for a target
	// runs synchronously even in runner mode.
	boolean useFastMethod = useRunner;
	if (useRunner && resultsHash.containsKey(key) == false)
	{
		useFastMethod = false;
	}
	if (useFastMethod)
	{
		results = (Vector)resultsHash.get(key);
		rpConfigDetails = (Vector)rpConfigDetailsHash.get(key);
		Vector results2 = null;
		Vector rpConfigDetails2 = null;
		if (results != null)
		{
			// Shallow clones give the caller its own Vector, while the maps inside stay shared
			// with the cache.
			results2 = (Vector)results.clone();
		} 
		if (rpConfigDetails != null)
		{
			rpConfigDetails2 = (Vector)rpConfigDetails.clone();
		}
		
		// The runner receives the lock, key and this object; this method does not remove the key
		// from processingRPs on this path.
		new RpGetInfoRunner(lockVec, key, this);
		if (kind == 1)
			return results2;
		if (kind == 2)
			return rpConfigDetails2;
		return null;
	}
	
	int index = 0;
	try
	{
		// Collection runs on this thread object, whose done and status fields checkForTimeout and
		// the code below read.
		RpGetInfoConnectionThread connThread = new RpGetInfoConnectionThread(this);
					
		boolean status = checkForTimeout(connThread);
		long currentTime = System.currentTimeMillis();
		// The timestamp is stored whether or not collection succeeds. A failed or timed-out
		// attempt is therefore not repeated until localCacheTime passes again, and callers
		// meanwhile get the older cached vectors.
		ht_lastUpdateHash.put(key, new Long(currentTime));
		Vector oldVec = (Vector)resultsHash.get(key);
		boolean isAnyTimeout = false;
		// A timeout flagged on the pooled connection only counts when an earlier result exists to
		// fall back on.
		if (oldVec != null && oldVec.size() > 0)
		{
			if (vc != null)
			{
				if (vc.isAnyTimeout)
				{
					isAnyTimeout = true;
				}
			}
		}
		if (status == true && isAnyTimeout == false)
		{
			if (connThread.done)
			{
				// The thread finished but reported failure; the cache stays as it was, the
				// in-progress mark is cleared and null is returned.
				if (connThread.status == false)
				{
					if (lockVec != null)
					{
						synchronized (lockVec)
						{		
							if (key != null && key.length() > 0)
							{
								processingRPs.remove(key);
							}
						}
					}
					else
					{
						if (key != null && key.length() > 0)
						{
							processingRPs.remove(key);
						}
					} 
					finish();
		
					return null;
				}
				
				// Publishing under the target's lock replaces both cached vectors together with
				// respect to readers in the first synchronized block. A null field leaves the
				// earlier cache entry in place.
				if (lockVec != null)
				{
					synchronized (lockVec)
					{		
						if (results != null)
						{
							resultsHash.put(key, results);
						}
						if (rpConfigDetails != null)
						{
							rpConfigDetailsHash.put(key, rpConfigDetails);
						}
						if (ht_PrevVmNames != null)
						{
							ht_PrevVmNamesHash.put(key, ht_PrevVmNames);
						}
						processingRPs.remove(key);
					}
				}
				else
				{
					if (results != null)
					{
						resultsHash.put(key, results);
					}
					if (rpConfigDetails != null)
					{
						rpConfigDetailsHash.put(key, rpConfigDetails);
					}
					if (ht_PrevVmNames != null)
					{
						ht_PrevVmNamesHash.put(key, ht_PrevVmNames);
					}
					processingRPs.remove(key);
				}
				finish();
				if (kind == 1)
					return results;
				if (kind == 2)
					return rpConfigDetails;
				return null;
			}
			else
			{
				if (lockVec != null)
				{
					synchronized (lockVec)
					{		
						if (key != null && key.length() > 0)
						{
							processingRPs.remove(key);
						}
					}
				}
				else
				{
					if (key != null && key.length() > 0)
					{
							processingRPs.remove(key);
					}
				} 
					finish();
					return null;
			}
		}
		else
		{
			// Reached on a wait timeout, or when an earlier result exists and the connection has
			// isAnyTimeout set; the cache is kept and null is returned.
			System.out.println("[" + getClass().getName() + "] Connection timedout with the Esxserver [" + host + "] ");
			
			if (lockVec != null)
			{
				synchronized (lockVec)
				{		
					if (key != null && key.length() > 0)
					{
						processingRPs.remove(key);
					}
				}
			}
			else
			{
				if (key != null && key.length() > 0)
				{
					processingRPs.remove(key);
				}
			} 
			finish();
			return null;
		}
	}
	catch (Exception e)
	{
		// Any exception clears the in-progress mark, so a later call can retry once the cache time
		// has passed; the cached vectors are left untouched.
		if (lockVec != null)
		{
			synchronized (lockVec)
			{		
				if (key != null && key.length() > 0)
				{
					processingRPs.remove(key);
				}
				return null;
			}
		}
		else
		{
			if (key != null && key.length() > 0)
			{
				processingRPs.remove(key);
			}
		}
	
		return null;
	}
}

/*
 * Frames up virtual center information like Version, Child Rp references,
	 * Performance details, host and Resource Pool Details
 */
public void toSetRpDetails()
{
	// Fresh maps on every run keep data from an earlier collection out. getRPDetails and its
	// helpers write into these maps, so this method has to run before them.
	ht_AllRpsAndChildRps=new Hashtable();
	ht_AllRpReference = new Hashtable();
	ht_AllHostAndResPoolDts=new Hashtable();
	ht_AllRpsAndChildVms=new Hashtable();
	ht_AllRpsAndPoweredOnVms=new Hashtable();
	ht_AllHostAndCpuCoreDetails=new Hashtable();
	ht_AllRpsAndPerformanceData=new Hashtable();
	ht_AllHostVmState = new Hashtable();
	ht_HostSystemDetails = new Hashtable();
	ht_ResourcePoolDetails = new Hashtable();
	ht_AllRpsAndConfigData = new Hashtable();
	
	String version = "";
	if (vcHelper != null)
	{
		 version = vcHelper.getVersion();
	}
	if (version != null && version.length() > 0)
	{
		// substring runs outside the try block, so a non-empty version must have at least three
		// characters.
		String temp = version.substring(0, 3);
		try
		{
			vcVersion = Float.parseFloat(temp.trim());
		}
		catch (Exception e)
		{
			
		}
	}
		
		// Runs even when no version was read; vcVersion then keeps its earlier value.
		getRPDetails();
	
}	  

/*
 * Connects to ESX with given Url,UserName and password
 */
public boolean getEsxConnection(URL up,String userName,String password)
{
	
	this.up = up;
	this.userName = userName;
	this.password = password;
	// Borrowed from Vm25ConnectionPool; up is stored so that disconnectEsx returns the connection
	// under the same URL.
	vc = Vm25ConnectionPool.getConnection(up, userName, password);
	if (vc == null)
		return false;
	vcHelper = new VCHelper(vc);
	lastRunTime = System.currentTimeMillis();
	return true;
}

/*
 * Disconnect from ESXhost which is already connected 
 */
public void disconnectEsx()
{
	// Both fields are cleared afterwards, so getDynamicProperty and getAllResourcePoolMoRefs find
	// no helper and return null until the next getEsxConnection.
	Vm25ConnectionPool.freeConnection(up, vc);
	vc = null;
	vcHelper = null;
}

/*
 * Waits for the connection thread to finish its data collection.
 * Returns false if the specified timeout elapses first
 * 
 * 
 *  param  RpGetInfoConnectionThread
 */
public boolean checkForTimeout(RpGetInfoConnectionThread connThread)
{
	long sleepTime = 50;
	// This local timeout hides the field. TIME_OUT_VmAPI is multiplied by 1000, so 120 gives
	// 120000 ms, and a value of 0 or less falls back to five times msecPerMin.
	long timeout = 0;
	long stopTime;
	timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
	if (timeout <= 0)
	{
		timeout = EgConfigInfo.msecPerMin * 5;
	}
	// The deadline is fixed from the heartbeat at entry; later heartbeat updates do not move it.
	stopTime = lastRunTime + timeout;
	long runningTime;
	boolean status = true;
	boolean isLoopTimeout = false;
	long currentTime = 0;
	long diff = 0;
	while (true)
	{
		currentTime = System.currentTimeMillis();
		// The method polls in sleeps of at most 50 ms and checks done only after each sleep, so a
		// finished thread is noticed within one step.
		if (sleepTime > 0)
		{
			suspendForPeriod(sleepTime);
			if (connThread.done)
			{
				break;
			}
		}
		// While the heartbeat is -1 the deadline check is skipped, so the wait lasts until done,
		// or until the heartbeat is positive again and the deadline has passed.
		if (lastRunTime < 0)
		{
			diff = sleepTime;
			sleepTime = 50;
			continue;
		}
		runningTime = System.currentTimeMillis();
		diff = stopTime - runningTime;
		if (runningTime >= stopTime)
		{
			isLoopTimeout = true;
			break;
		}

		// The next sleep is the time left, capped at 50 ms: 30 ms left gives a 30 ms sleep, 400 ms
		// left gives 50, and a negative value also gives 50.
		sleepTime = diff;
		if ((sleepTime > 50) || (sleepTime < 0))
		{
			sleepTime = 50;
		}
			
	}
	if (isLoopTimeout)
	{
			System.err.println("RpGetInfo timeout happened ... " + sleepTime + " diff = " + diff + " timeout = " + timeout); 

			// Interrupts the collection thread and pauses briefly, then flags the shared
			// connection so that a later getInfo holding cached data treats it as timed out.
			connThread.interrupt();
			status = false;
			
			Thread.currentThread().yield();
			try
			{
				Thread.currentThread().sleep(50);
			}
			catch (Exception e)
			{
			}
			if (vc != null)
			{
				vc.isAnyTimeout = true;
			}
		
	}
	return status;
}		

/**
 * Used by checkForTimeout between polls. Each sleep lasts at least EgAgentCommon.minimumSleep, so
 * a short request can sleep longer than asked. An interrupted sleep is printed and the remaining
 * time is slept again.
 */
private void suspendForPeriod(long period)
{
	// Sleeps in steps until the whole period has elapsed
	long toWaitUntil = System.currentTimeMillis() + period;
	while (period > 0)
	{
		if (period < EgAgentCommon.minimumSleep)
		{
			period = EgAgentCommon.minimumSleep;
		}
		try
		{
			Thread.sleep(period);
		} catch(Exception e)
		{
			System.out.println(e);
		}

		period = toWaitUntil - System.currentTimeMillis();
	}
}


/*
 * Getting dynamic property of Managed object Reference using its allowed Property 
 */
public Object getDynamicProperty(ManagedObjectReference mor, String propertyName)
{
	Object value = null;
	try 
	{
		ObjectContent[] objContent = null;
		// One collector call fetches one property of one object; with no helper, a null reference
		// or a null name, the result is null.
		if (mor != null && propertyName != null)
		{
			if (vcHelper != null)
			{
				objContent = vcHelper.getObjectContentForSpecifiedMorefs (mor.getType(), new ManagedObjectReference[] {mor}, new String[] {propertyName});
			}
		}
		if (objContent != null)
		{
			// Only the first object and its first property are read, matching the single reference
			// and single property requested.
			List dynamicPropertyList = objContent[0].getPropSet();
			DynamicProperty[] dynamicProperty = (DynamicProperty[])dynamicPropertyList.toArray(new DynamicProperty[dynamicPropertyList.size()]);
			if (dynamicProperty != null)
			{
				Object tmpVal = dynamicProperty[0].getVal();
				
				
				if (tmpVal != null)
				{
					String tmpValClass = tmpVal.getClass().getName();
					// Wrapper types named ArrayOfX are unwrapped by reflection. For
					// ArrayOfManagedObjectReference the text after "ArrayOf" gives
					// getManagedObjectReference, or get_managedobjectreference if that does not
					// exist, and the getter's return value replaces the wrapper.
					if (tmpValClass.indexOf("ArrayOf") != -1)
					{
						String tmp = tmpValClass.substring(tmpValClass.indexOf("ArrayOf") + "ArrayOf".length(), tmpValClass.length());
						String methodName = "";
						Method method = null;
						Object ret = null;
						if (methodExists(tmpVal, "get" + tmp, null))
						{
							methodName = "get" + tmp;
						}
						else
						{
							methodName = "get_" + tmp.toLowerCase();
						}
						// getDeclaredMethod looks only at the wrapper's own class, while
						// methodExists checks public methods including inherited ones.
						method = tmpVal.getClass().getDeclaredMethod(methodName, (Class[])null);
						if (method != null)
						{
							ret = method.invoke(tmpVal, (Object[])null);
						}
						tmpVal = ret;
					}
					else
					{
						if (tmpVal.getClass().isArray())
						{
							Object ret = tmpVal;
						}
						else
						{
						Object ret = tmpVal;
						}
					}
				}
				value = tmpVal;	
			}
		}
	}
	catch (Exception e)
	{
		// Errors are printed and null is returned, so callers treat a failed lookup the same as a
		// missing value.
		e.printStackTrace();
	}
	return value;
}


/*
 * chcks whether method Exists or Not for an Assigned Object 
 * 
 */
boolean methodExists(Object obj, String methodName, Class[] paramType)
{
	// Any failure, including NoSuchMethodException, yields false; a null paramType looks for a
	// method with no parameters.
	boolean retVal = false;
	try
	{
		if (obj.getClass().getMethod(methodName, paramType) != null)
		{
			retVal = true;
		}
	}
	catch (Exception e)
	{

	}
	return retVal;
}

/**
 * Fetches the properties in rpProps for every given pool or vApp reference in one
 * property-collector call. It returns a table from each reference to a Hashtable that maps each
 * property path to an ArrayList of values, plus "name" mapped to a String. References whose name
 * cannot be found are left out. The result is null for an empty list, a missing helper, an empty
 * reply or any exception.
 */
public Hashtable getAllResourcePoolMoRefs(ArrayList al_ResourcePoolRefs)
{
	try
	{
		// toGetAllRpDetails reads each of these paths by the same string, so a rename here must be
		// matched there.
		String[] rpProps = { "name", "resourcePool", "vm", 
				"config.memoryAllocation.limit",
				"config.memoryAllocation.reservation",
				"config.memoryAllocation.expandableReservation",
				"config.memoryAllocation.shares.shares",
		    	  		"config.memoryAllocation.shares.level",
						"config.cpuAllocation.limit", "config.cpuAllocation.reservation",
						"config.cpuAllocation.expandableReservation",
						"config.cpuAllocation.shares.shares",
						"config.cpuAllocation.shares.level",
						"summary.runtime.cpu.unreservedForVm",
						"summary.runtime.cpu.overallUsage",
						"summary.runtime.cpu.reservationUsed",
						"summary.runtime.memory.unreservedForVm",
						"summary.runtime.memory.overallUsage",
						"summary.runtime.memory.reservationUsed",
						"parent",

		};
		String managedObjectType = "ResourcePool";
		ObjectContent[] ocary = null;
		if (al_ResourcePoolRefs != null && al_ResourcePoolRefs.size() > 0)
		{
			ManagedObjectReference[] morefs = (ManagedObjectReference[])al_ResourcePoolRefs.toArray(new ManagedObjectReference[al_ResourcePoolRefs.size()]);
			if (morefs != null)
			{
				if (vcHelper != null)
				{
				 	ocary = vcHelper.getObjectContentForSpecifiedMorefs (managedObjectType, morefs, rpProps);// Property Collector Api Call
				}
			}
		}
		Hashtable ht_RpMorefDetails = null;
		if (ocary == null || ocary.length == 0) 
		{
			return null;	
		}
			
		ObjectContent oc = null;
		ManagedObjectReference mr = null;
		DynamicProperty[] dp = null;
		ArrayList mrs = null;
		dp = null;
		ht_RpMorefDetails = new Hashtable();
	   
		//For Each Managed Object Reference of Resource Pool
		for (int k=0; k< ocary.length; k++)
		{
			lastRunTime = System.currentTimeMillis();
			oc = ocary[k];//Object content collecting
			List dynamicPropertyList = oc.getPropSet();
			if (dynamicPropertyList != null)
			{
				dp = (DynamicProperty[])dynamicPropertyList.toArray(new DynamicProperty[dynamicPropertyList.size()]);
			}
			if (dp != null)
			{
				mr = oc.getObj();
				String name = null;
				String strName = "";
				ArrayList vms = new ArrayList();
				int elements = dp.length;
				Hashtable ht_ResourcePoolDt = new Hashtable();
				for (int i=0; i< elements; i++ )
				 {
					lastRunTime = System.currentTimeMillis();
					// name is kept apart as a String; every other property goes into a list under
					// its path, so a repeated path appends rather than overwrites.
					if (dp[i].getName().equals("name"))//Retriving Resource pool name
					{	
						name = (String)dp[i].getVal();
					}
					else 
					{
						String str  = dp[i].getName();
						ArrayList resList = (ArrayList)ht_ResourcePoolDt.get(str);
						if (resList == null)
						{
							resList = new ArrayList();
						}
						//Storing all Resource Pool Details in a hash table
						Object o_Value = dp[i].getVal();
						// Null values are skipped, so an unset property leaves no key, and readers
						// must handle its absence.
						if (o_Value != null)
						{
							resList.add(o_Value);
							ht_ResourcePoolDt.put(str, resList);
						}
					}
				}
				//Retriving Resource Pool name using its managed object reference 
				if (name == null || name.length() == 0)
				{
					// Falls back to a separate single-property server lookup when the batch
					// returned no name.
					name = (String)getDynamicProperty(mr, "name");
				}
				// If name is not null 
				if (name != null && name.length() !=0)
				{
					ht_ResourcePoolDt.put("name", name);
					ht_RpMorefDetails.put(mr, ht_ResourcePoolDt);	
				}
			
			}
		}
		return ht_RpMorefDetails;
	}
	catch (Exception e)
	{
		System.out.println("Exception occured in RpGetInfo while collecting ResourcePool references");
				e.printStackTrace();
		return null;
	}
	
}

/*
 * Retrives Resource pool(root and child pool), virtual app name and its details
 * like performance and configuration using Esxhost
 * 
 * 
 *  Uses Property Collector API
 */
public Vector getRPDetails()
{	
	String key = "";
	if (host == null || host.length() == 0 || host.equalsIgnoreCase("none") == true)
	{
		key = strVirtualCenterIp;
	}
	else
	{
		key = host;
	}

	try	
	{
		// Loads the decoded-name cache saved for this target. It is null before the first
		// successful collection, and getVmName then creates a new table.
		ht_PrevVmNames = (Hashtable)ht_PrevVmNamesHash.get(key);
		System.out.println(key + " [RpGetInfo] getRPDetails start  at " + new Date());
		ArrayList al_ResourcePoolRefs = null;
		
		ht_VirtualMachineDetails = new Hashtable();
		
		// The heartbeat is held at -1 across VmGetInfoReal's calls, so their duration does not
		// count toward the timeout.
		lastRunTime = -1;
		//Calls VmGetInfoReal using virtual center or Esx details which are already assigned to execution
		VmGetInfoReal vmGetInfoReal = new VmGetInfoReal(host, userName, password, isSsl, strVirtualCenterIp, strWebPort);
		
		//Collecting all references of Virtual Machines connected to respectice esx hosts
	
		ht_VirtualMachineDetails = vmGetInfoReal.getAllVmRefs();
		// The pool references listed by VmGetInfoReal decide which pools are iterated; other pools
		// appear only as children of listed ones.
		al_ResourcePoolRefs = vmGetInfoReal.getResourcePoolRefs();
		
		lastRunTime = System.currentTimeMillis();
			
		if (isDebugEnabled)
			System.out.println(" [RpGetInfo] al_ResourcePoolRefs =" + al_ResourcePoolRefs);
		// Timing starts after the VM listing, so only pool collection and processing count toward
		// the runner decision below.
		long beginTime = System.currentTimeMillis();
		ht_ResourcePoolDetails = getAllResourcePoolMoRefs(al_ResourcePoolRefs);
		lastRunTime = System.currentTimeMillis();
		if (isDebugEnabled)
		{
			System.out.println(" [RpGetInfo]  HT RESOURCE POOL DETAILS " + ht_ResourcePoolDetails);
			System.out.println(" [RpGetInfo]  HT VIRTUAL MACHINE DETAILS " + ht_VirtualMachineDetails);
		}
		//Gets All Resource pool details using property collector api
		
		toGetAllRpDetails();
		lastRunTime = System.currentTimeMillis();
		
		//Collecting Data

		results = new Vector();
		// Element positions are fixed: 0 child pools, 1 host to pools, 2 pool VMs, 3 powered-on
		// VMs, 4 host hardware values, 5 pool metrics, 6 host VMs, 7 pool references.
		Vector resultInfoForManager = new Vector();
		resultInfoForManager.add(ht_AllRpsAndChildRps);
		resultInfoForManager.add(ht_AllHostAndResPoolDts);
		resultInfoForManager.add(ht_AllRpsAndChildVms);
		resultInfoForManager.add(ht_AllRpsAndPoweredOnVms);
		resultInfoForManager.add(ht_AllHostAndCpuCoreDetails);
		resultInfoForManager.add(ht_AllRpsAndPerformanceData);
		resultInfoForManager.add(ht_AllHostVmState);
		resultInfoForManager.add(ht_AllRpReference);
		results = resultInfoForManager;
		if (isDebugEnabled)
			System.out.println("In RpGetInfo performance Results = " + results);
		
		if (EgMainAgent.isManagerConfigEnabled == true)
		{
			// Config vector: 0 pool config strings, 1 host to pools, 2 host VMs; elements 1 and 2
			// are the same map objects as in the performance vector.
			Vector resultInfoForManagerConfig = new Vector();
			resultInfoForManagerConfig.add(ht_AllRpsAndConfigData);
			resultInfoForManagerConfig.add(ht_AllHostAndResPoolDts);
			resultInfoForManagerConfig.add(ht_AllHostVmState);
			rpConfigDetails = resultInfoForManagerConfig;
		}
		if (isDebugEnabled)
			System.out.println("In RpGetInfo Config Results = " + rpConfigDetails);
	
		long endTime = System.currentTimeMillis();
		// A run shorter than msecPerMin milliseconds sets useRunner to false, so later refreshes
		// for this target run synchronously. A longer run sets it to true, so callers holding a
		// cached result return at once and leave the refresh to RpGetInfoRunner.
		if (endTime - beginTime < EgConfigInfo.msecPerMin)
		{
			useRunner = false;
		}
		else
		{
			useRunner = true;
		}
		useRunnerHash.put(key, new Boolean(useRunner));
		System.out.println(key + " [RpGetInfo] getRPDetails ends at " + new Date());
		System.err.println(key + " RpGetInfo ends here it takes " + (endTime - beginTime));
	
	
	}
	catch (Exception e)
	{
		e.printStackTrace();
		// A failed collection switches the target to runner mode.
		useRunner = true;
		useRunnerHash.put(key, new Boolean(useRunner));
		return null;
	}
	return results;
}




/*
 * Collects:
 * child resource pool 
 * Resources configured for pool
 * Their performance 
 * Resource pool details of Host
 */
public void toGetAllRpDetails()
{
	// Host name to hardware list, to DNS strings and to comma-joined IPv4 addresses.
	// toGetEsxHostDetails fills these before the pool loop because getVmProperties looks hosts up
	// in them.
	Hashtable htHostHardwareDt = new Hashtable();
	Hashtable htHostDnsNameDt = new Hashtable();
	Hashtable htHostIpDetails = new Hashtable();
	
	lastRunTime = System.currentTimeMillis();
	System.out.println("In [RpGetInfo]  toGetAllRpDetails  starts at " + new Date());
	
	lastRunTime = System.currentTimeMillis();
	// With no pool data both vectors are emptied; getRPDetails then still rebuilds results from
	// the empty maps.
	if (ht_ResourcePoolDetails == null || ht_ResourcePoolDetails.size() == 0)
	{
		results = new Vector();
		rpConfigDetails = new Vector();
		return;
	}
	
	//Gets Host details
	toGetEsxHostDetails(htHostHardwareDt, htHostDnsNameDt, htHostIpDetails);
	if (isDebugEnabled)
	{
		System.out.println("In [RpGetInfo]  toGetAllRpDetails  after get host details " + new Date());
		System.out.println("In [RpGetInfo] htHostHardwareDt =" + htHostHardwareDt);
		System.out.println("In [RpGetInfo] htHostDnsNameDt =" + htHostDnsNameDt);
		System.out.println("In [RpGetInfo] htHostIpDetails =" + htHostIpDetails);
	}
	
	Hashtable htRpDt = null;
	Enumeration keys = ht_ResourcePoolDetails.keys();
	String id = "";
	String strKey = "";// Holds value for Rp reference:Parent#*#Rp name
	ManagedObjectReference mRpReference = null;
	//For all Resource pool details
	double dCpuTotal = -5;
	double dCpuReserved = -5;
	double dCpuReservedUsed = -5;
	double dCpuUnreserved = -5;
	double dCpuLimitUsed = -5;
	double dMemoryTotal = -5;
	double dMemoryReserved = -5;
	double dMemoryReservedUsed = -5;
	double dMemoryUnreserved = -5;
	double dMemoryLimitUsed = -5;
	boolean cpuExpandableReservation = false;
	boolean memoryExpandableReservation = false;
	int cShares = 0;
	int memShares = 0;
	String cPoolName = "-";
	int vmNo = 0;
	int cPoolNo = 0;
	while (keys.hasMoreElements())
	{
		lastRunTime = System.currentTimeMillis();
		id = "";
		// -5 marks a value the server did not return. Every variable is reset for each pool, and
		// the -5 passes through to the metrics and config strings unchanged.
		dCpuTotal = -5;
		dCpuReserved = -5;
		dCpuReservedUsed = -5;
		dCpuUnreserved = -5;
		dCpuLimitUsed = -5;
		dMemoryTotal = -5;
		dMemoryReserved = -5;
		dMemoryReservedUsed = -5;
		dMemoryUnreserved = -5;
		dMemoryLimitUsed = -5; 
		cpuExpandableReservation = false;
		memoryExpandableReservation = false;
		cShares = 0;
		memShares = 0;
		cPoolName = "-";
		vmNo = 0;
		cPoolNo = 0;
		// Keys come from ht_ResourcePoolDetails, in Hashtable order, which is unspecified.
		mRpReference = (ManagedObjectReference)keys.nextElement();
		if (mRpReference == null)
		{
			continue;
		}
		// Only ResourcePool and VirtualApp references are processed; a pool without a name is
		// skipped entirely.
		if (mRpReference.getType().equals("ResourcePool") == false && mRpReference.getType().equals("VirtualApp") == false)
		{
			continue;
		}
		htRpDt = (Hashtable)ht_ResourcePoolDetails.get(mRpReference);
		//If resource pool details is null or empty ignore the details
		if (htRpDt == null || htRpDt.size() == 0)
		{
			continue;
		}
		
		//storing all resource pool details into an instance of hashtable
		Hashtable htRPPerformanceData = new Hashtable();
		//Storing resource details of Resource pool and its child and implementing using Hashtable
		ArrayList al_RpConfig = new ArrayList();
		
		String strRpName = null;
		String strChildRpName = "";
		strRpName = (String)htRpDt.get("name");
		if (strRpName == null)
		{
			continue;
		}
		// A vApp gets a "[vApp]" suffix, so "Web" becomes "Web[vApp]" in its pool key and config
		// strings.
		if (mRpReference.getType().equals("VirtualApp"))
		{
			strRpName = strRpName + "[vApp]";
		}
		lastRunTime = System.currentTimeMillis();
		//Getting Child Resource Pool and its name of corrsponding ESX
		ArrayList childRPool = (ArrayList)htRpDt.get("resourcePool");
		lastRunTime = System.currentTimeMillis();
		Vector vResourcePoolChildRP = new Vector();
		String cPool = "-";
		int cPoolCount = 0;
		if (childRPool != null && childRPool.size() > 0)
		{
			cPool = "-";
			// The resourcePool property arrives as one ArrayOfManagedObjectReference wrapper, so
			// only element 0 of its list is read.
			ArrayOfManagedObjectReference arrayOfMors = (ArrayOfManagedObjectReference)childRPool.get(0);
			if (arrayOfMors != null)
			{
				List mrs= arrayOfMors.getManagedObjectReference();
				ManagedObjectReference[] chRefs = (ManagedObjectReference[])mrs.toArray(new ManagedObjectReference[mrs.size()]);
				if (chRefs != null)
				{
					int chElements = chRefs.length;
					for (int k = 0; k < chRefs.length ; k++)
					{
						lastRunTime = System.currentTimeMillis();
						if (chRefs[k].getType().equalsIgnoreCase("ResourcePool") || chRefs[k].getType().equalsIgnoreCase("VirtualApp"))
						{
							 strChildRpName = null;
							 String strChildRpParentName = null;
							 ArrayList parent = null;
							 // Child details come from the batch table when present; otherwise
							 // each comes from a per-property lookup, which is a separate server
							 // round trip.
							 if (ht_ResourcePoolDetails.containsKey(chRefs[k]))
							 {
								 Hashtable ht_ChildRpDts = (Hashtable)ht_ResourcePoolDetails.get(chRefs[k]);
								 if (ht_ChildRpDts != null)
								 {
									 if (ht_ChildRpDts.containsKey("name"))
									 {
											strChildRpName = (String)ht_ChildRpDts.get("name");
									  }
									 if (ht_ChildRpDts.containsKey("parent"))
									 {
									 	  parent = (ArrayList)ht_ChildRpDts.get("parent");
														
									 		if (parent != null && parent.size() >= 1)
									 		{
									 			ManagedObjectReference mr = (ManagedObjectReference) parent.get(0);
									 			if (mr != null)
									 			{
									 				strChildRpParentName = (String)getDynamicProperty(mr, "name");
												}
											}
										}
								 }
								 else
								 {			 
									 strChildRpName = (String)getDynamicProperty(chRefs[k], "name");
									 ManagedObjectReference mr1 = (ManagedObjectReference) getDynamicProperty(chRefs[k], "parent");
									 if (mr1 != null)
									 {
										strChildRpParentName = (String)getDynamicProperty(mr1, "name");
									 }
								 }
							 }
							 else
							 {
							 		strChildRpName = (String)getDynamicProperty(chRefs[k], "name");
									
									ManagedObjectReference mr = (ManagedObjectReference) getDynamicProperty(chRefs[k], "parent");
									
									if (mr != null)
									{
										strChildRpParentName = (String)getDynamicProperty(mr, "name");
									}
							 }
								
							 if (strChildRpName != null)
							 {
							 		
							 		if (chRefs[k].getType().equalsIgnoreCase("VirtualApp"))
									{
										strChildRpName = strChildRpName + "[vApp]";
									}
									if (strChildRpParentName == null)
									{
										strChildRpParentName = "";
									}
									
									// A child entry is the child reference, a colon and
									// parent#*#name, or just the name when the parent name is
									// empty. This is the same construction as the pool key below,
									// which lets setHostAndResPoolRelation compare children with
									// host pool lists.
									String strChildRpParent = strChildRpName;
									
									if (strChildRpParentName != null && strChildRpParentName.length() > 0)
									{
										strChildRpParent = strChildRpParentName + "#*#" + strChildRpName;
									}
									
									vResourcePoolChildRP.add(chRefs[k] + ":" +  strChildRpParent);
									
									// While cPool still holds the "-" placeholder, the first name
									// replaces it. Children A and B give "A,B", and no named
									// children leave "-".
									if (cPool.length() <= 1)
									{
										cPool = strChildRpName;
									}
									else
									{
										cPool = cPool + "," + strChildRpName;
									}
							}
						}
					}
					if (vResourcePoolChildRP != null)
					{
						// Counts only the child entries added, so children whose name could not be
						// found are excluded.
						cPoolCount = vResourcePoolChildRP.size();
					}
					 lastRunTime = System.currentTimeMillis();
			
				}
			}
		}
		// Config strings follow a fixed order: child pools, child count, CPU limit, reservation,
		// expandable flag and shares, then the same four for memory, unreserved CPU, unreserved
		// memory (only when returned), parent, VM names and VM count.
		al_RpConfig.add("child pool name : " + cPool);		
		al_RpConfig.add("child pool number : " + cPoolCount);
		
		
		
		//Collecting Resource Pool Configuration details
		ArrayList config_cpuAllocation_limitList = (ArrayList)htRpDt.get("config.cpuAllocation.limit");
		lastRunTime = System.currentTimeMillis();
		if (config_cpuAllocation_limitList != null  && config_cpuAllocation_limitList.size() > 0  )
		{
			Long o_CpuLimit = (Long)config_cpuAllocation_limitList.get(0);
			if (o_CpuLimit != null)
			{
				dCpuLimitUsed = o_CpuLimit.longValue();
			}
		}
		ArrayList config_cpuAllocation_reservationList = (ArrayList)htRpDt.get("config.cpuAllocation.reservation");
		lastRunTime = System.currentTimeMillis();
		if (config_cpuAllocation_reservationList != null  && config_cpuAllocation_reservationList.size() > 0  )
		{
			Long o_ConfigReservation = (Long)config_cpuAllocation_reservationList.get(0);
			
			if (o_ConfigReservation != null)
			{
				dCpuReserved = o_ConfigReservation.longValue();
			}
		}
		ArrayList config_cpuAllocation_expandableReservationList = (ArrayList)htRpDt.get("config.cpuAllocation.expandableReservation");
		lastRunTime = System.currentTimeMillis();
		if (config_cpuAllocation_expandableReservationList != null  && config_cpuAllocation_expandableReservationList.size() > 0  )
		{
			Boolean o_cpuExpandableReservation = (Boolean)config_cpuAllocation_expandableReservationList.get(0);
			if (o_cpuExpandableReservation != null)
			{
				cpuExpandableReservation = o_cpuExpandableReservation.booleanValue();
			}
		}
		
		ArrayList config_cpuAllocation_shares_sharesList = (ArrayList)htRpDt.get("config.cpuAllocation.shares.shares");
		lastRunTime = System.currentTimeMillis();
		if (config_cpuAllocation_shares_sharesList != null  && config_cpuAllocation_shares_sharesList.size() > 0  )
		{
			Integer o_ConfigCpuShares = (Integer)config_cpuAllocation_shares_sharesList.get(0);
			if (o_ConfigCpuShares != null)
			{
				cShares = o_ConfigCpuShares.intValue();
			}
		}
		
		ArrayList config_cpuAllocation_shares_levelList = (ArrayList)htRpDt.get("config.cpuAllocation.shares.level");
		lastRunTime = System.currentTimeMillis();
		String cLevel = "";
		
		if (config_cpuAllocation_shares_levelList != null  && config_cpuAllocation_shares_levelList.size() > 0  )
		{
			SharesLevel o_ConfigCpuSharesLevel = (SharesLevel)config_cpuAllocation_shares_levelList.get(0);
			if (o_ConfigCpuSharesLevel != null)
			{
				// The share level is followed by the share count in parentheses, so a level with
				// 4000 shares ends in "(4000)"; with no level the string stays empty.
				cLevel = o_ConfigCpuSharesLevel + "(" + cShares + ")";
			}
		}
		// Limits and reservations go into the metrics table as Doubles and into the config
		// strings, unscaled.
		htRPPerformanceData.put("RPCpuLimit", new Double(dCpuLimitUsed));
		htRPPerformanceData.put("RPCpuReservation", new Double(dCpuReserved));
		al_RpConfig.add("dCpuLimit : " + dCpuLimitUsed);		
		al_RpConfig.add("CPU reserved : " + dCpuReserved);
		al_RpConfig.add("cpuExpandable Reservation : " + cpuExpandableReservation); 
		al_RpConfig.add("cpuShares :" + cLevel);	 
		ArrayList config_MemoryAllocation_limitList = (ArrayList)htRpDt.get("config.memoryAllocation.limit");
		lastRunTime = System.currentTimeMillis();
		if (config_MemoryAllocation_limitList != null  && config_MemoryAllocation_limitList.size() > 0  )
		{
			Long o_MemoryLimit = (Long)config_MemoryAllocation_limitList.get(0);
			if (o_MemoryLimit != null)
			{
				dMemoryLimitUsed = o_MemoryLimit.longValue();
			}
		}
		
		ArrayList config_MemoryAllocation_reservationList = (ArrayList)htRpDt.get("config.memoryAllocation.reservation");
		lastRunTime = System.currentTimeMillis();
		if (config_MemoryAllocation_reservationList != null  && config_MemoryAllocation_reservationList.size() > 0  )
		{
			Long o_MemoryReserved = (Long)config_MemoryAllocation_reservationList.get(0);
			if (o_MemoryReserved != null)
			{
				dMemoryReserved = o_MemoryReserved.longValue();
			}
		}
		
		ArrayList config_MemoryAllocation_expandableReservationList = (ArrayList)htRpDt.get("config.memoryAllocation.expandableReservation");
		lastRunTime = System.currentTimeMillis();
		if (config_MemoryAllocation_expandableReservationList != null  && config_MemoryAllocation_expandableReservationList.size() > 0  )
		{
			Boolean o_memoryExpandableReservation = (Boolean)config_MemoryAllocation_expandableReservationList.get(0);
			if (o_memoryExpandableReservation != null)
			{
				memoryExpandableReservation = o_memoryExpandableReservation.booleanValue();
			}
		}
		
		ArrayList config_MemoryAllocation_shares_sharesList = (ArrayList)htRpDt.get("config.memoryAllocation.shares.shares");
		lastRunTime = System.currentTimeMillis();
		if (config_MemoryAllocation_shares_sharesList != null  && config_MemoryAllocation_shares_sharesList.size() > 0  )
		{
			Integer o_ConfigMemorySharesShares = (Integer)config_MemoryAllocation_shares_sharesList.get(0);
			if (o_ConfigMemorySharesShares != null)
			{
				memShares = o_ConfigMemorySharesShares.intValue();
			}
		}
		String memLevel = "";
		ArrayList config_MemoryAllocation_shares_levelList = (ArrayList)htRpDt.get("config.memoryAllocation.shares.level");
		lastRunTime = System.currentTimeMillis();
		if (config_MemoryAllocation_shares_levelList != null  && config_MemoryAllocation_shares_levelList.size() > 0  )
		{
			SharesLevel o_ConfigMemorySharesLevel = (SharesLevel)config_MemoryAllocation_shares_levelList.get(0);
			if (o_ConfigMemorySharesLevel != null)
			{
				memLevel = o_ConfigMemorySharesLevel + "(" + memShares + ")";
			}
		}
		
		
		htRPPerformanceData.put("RPMemoryLimit", new Double(dMemoryLimitUsed));
		htRPPerformanceData.put("RPMemoryReservation", new Double(dMemoryReserved));
		
		//Putting down Memory Reconf 
		al_RpConfig.add("Memory Limit :" + dMemoryLimitUsed);
		al_RpConfig.add("Memory reserved :" +dMemoryReserved);
		al_RpConfig.add("memExpandable Reservation : " + memoryExpandableReservation);
		al_RpConfig.add("memoryShares : " +memLevel);
		ArrayList summary_Runtime_Cpu_UnreservedForVmList = (ArrayList)htRpDt.get("summary.runtime.cpu.unreservedForVm");
		lastRunTime = System.currentTimeMillis();
		// Memory runtime figures are divided by 1048576 only when positive, so 2147483648 becomes
		// 2048.0 while a -5 marker stays -5. CPU figures are left unscaled.
		double MBYTES = 1024 * 1024;
		if (summary_Runtime_Cpu_UnreservedForVmList != null  && summary_Runtime_Cpu_UnreservedForVmList.size() > 0  )
		{
			Long o_CpuUnreserved = (Long)summary_Runtime_Cpu_UnreservedForVmList.get(0);
			if (o_CpuUnreserved != null)
			{
				dCpuUnreserved = o_CpuUnreserved.longValue();
			}
		}
		
		ArrayList summary_Runtime_Cpu_OverallUsageList = (ArrayList)htRpDt.get("summary.runtime.cpu.overallUsage");
		lastRunTime = System.currentTimeMillis();
		if (summary_Runtime_Cpu_OverallUsageList != null  && summary_Runtime_Cpu_OverallUsageList.size() > 0  )
		{
			Long o_CpuOverall = (Long)summary_Runtime_Cpu_OverallUsageList.get(0);
			if (o_CpuOverall != null)
			{
				dCpuTotal = o_CpuOverall.longValue();
			}
		}
		ArrayList summary_Runtime_Cpu_ReservationUsedList = (ArrayList)htRpDt.get("summary.runtime.cpu.reservationUsed");
		lastRunTime = System.currentTimeMillis();
		if (summary_Runtime_Cpu_ReservationUsedList != null  && summary_Runtime_Cpu_ReservationUsedList.size() > 0  )
		{
			Long o_CpuReservedUsed = (Long)summary_Runtime_Cpu_ReservationUsedList.get(0);
			if (o_CpuReservedUsed != null)
			{
				dCpuReservedUsed = o_CpuReservedUsed.longValue();
			}
		}
		htRPPerformanceData.put("RPCpuReservationUsed", new Double(dCpuReservedUsed));
		htRPPerformanceData.put("RPCpuUnreservedForPool", new Double(dCpuUnreserved));
		htRPPerformanceData.put("RPCpuUsageMhz", new Double(dCpuTotal));
		al_RpConfig.add("CpuUnreservedForPool : " + dCpuUnreserved);
		ArrayList summary_Runtime_Memory_UnreservedForVmList = (ArrayList)htRpDt.get("summary.runtime.memory.unreservedForVm");
		lastRunTime = System.currentTimeMillis();
		if (summary_Runtime_Memory_UnreservedForVmList != null  && summary_Runtime_Memory_UnreservedForVmList.size() > 0  )
		{
			Long o_MemoryUnreserved = (Long)summary_Runtime_Memory_UnreservedForVmList.get(0);
			if (o_MemoryUnreserved != null)
			{
				dMemoryUnreserved = o_MemoryUnreserved.longValue();
			}
			// The config string records unreserved memory before the division below.
			al_RpConfig.add("MemoryUnreservedForPool : "+dMemoryUnreserved);
			if (dMemoryUnreserved > 0)
				dMemoryUnreserved = dMemoryUnreserved / MBYTES;
		}
		
		ArrayList summary_Runtime_Memory_OverallUsageList = (ArrayList)htRpDt.get("summary.runtime.memory.overallUsage");
		lastRunTime = System.currentTimeMillis();
		if (summary_Runtime_Memory_OverallUsageList != null  && summary_Runtime_Memory_OverallUsageList.size() > 0  )
		{
			Long o_MemoryOverallUsage = (Long)summary_Runtime_Memory_OverallUsageList.get(0);
			if (o_MemoryOverallUsage != null)
			{
				dMemoryTotal = o_MemoryOverallUsage.longValue();
			}
			if (dMemoryTotal > 0)
				dMemoryTotal = dMemoryTotal / MBYTES;
		}
		
		ArrayList summary_Runtime_Memory_ReservationUsedList = (ArrayList)htRpDt.get("summary.runtime.memory.reservationUsed");
		lastRunTime = System.currentTimeMillis();
		if (summary_Runtime_Memory_ReservationUsedList != null  && summary_Runtime_Memory_ReservationUsedList.size() > 0  )
		{
			Long o_MemoryReservationUsed = (Long)summary_Runtime_Memory_ReservationUsedList.get(0);
			if (o_MemoryReservationUsed != null)
			{
				dMemoryReservedUsed = o_MemoryReservationUsed.longValue();
			}
			if (dMemoryReservedUsed > 0)
				dMemoryReservedUsed = dMemoryReservedUsed / MBYTES; 
		}
		htRPPerformanceData.put("RPMemoryReservationUsed", new Double(dMemoryReservedUsed));
		htRPPerformanceData.put("RPMemoryUnreservedForPool", new Double(dMemoryUnreserved));
		htRPPerformanceData.put("RPMemoryUsed", new Double(dMemoryTotal));
		
		//Getting parent Rp details from resource pool details which is an instance of hashtable
		ArrayList pArr =(ArrayList)htRpDt.get("parent");
		lastRunTime = System.currentTimeMillis();
		String parentRpName = null;
		if (pArr != null && pArr.size() > 0)
		{
			 // The parent name costs one more server lookup per pool.
			 ManagedObjectReference mr = (ManagedObjectReference) pArr.get(0);
			 if (mr != null)
			 {
				 parentRpName = (String)getDynamicProperty(mr, "name");
			 }
		}
		// When the parent name is unknown, this string reads "Parent pool : null".
		al_RpConfig.add("Parent pool : " + parentRpName);
		String tmpStr = strRpName;
		if (parentRpName != null && parentRpName.length() > 0)
		{
			tmpStr = parentRpName + "#*#" + strRpName;
		}
		// The pool key used by every per-pool map: reference, colon, then Top#*#Prod for a pool
		// Prod under Top, or just the pool name when the parent name is empty.
		strKey = mRpReference + ":" + tmpStr;			
	 	
	
		//Collects details of virtual machines using Hash table
		ArrayList childVms = (ArrayList)htRpDt.get("vm");
		String vStr = "";
		lastRunTime = System.currentTimeMillis();
		if (childVms != null && childVms.size() > 0)
		{
			lastRunTime = System.currentTimeMillis();
		
			ArrayOfManagedObjectReference arrOfMors = (ArrayOfManagedObjectReference)childVms.get(0);
			if (arrOfMors != null)
			{
				List mrs= arrOfMors.getManagedObjectReference();
				ManagedObjectReference[] vmRefs = (ManagedObjectReference[])mrs.toArray(new ManagedObjectReference[mrs.size()]);
				if (vmRefs != null)
				{
					// getVmProperties fills ht_AllRpsAndChildVms and ht_AllRpsAndPoweredOnVms
					// under this key, and adds host entries to ht_AllHostAndResPoolDts,
					// ht_AllHostVmState and ht_AllHostAndCpuCoreDetails.
					getVmProperties(strKey, vmRefs, htHostDnsNameDt, htHostIpDetails, htHostHardwareDt);
				}
			}
		}
		// A pool with no vm property gets no entry here, so its VM list shows "-" and its count is
		// 0.
		Vector vChildVms = (Vector)ht_AllRpsAndChildVms.get(strKey);
		if (vChildVms != null)
		{
			for (int k = 0; k < vChildVms.size(); k++)
			{
				String name = (String)vChildVms.get(k);
				if (vStr.length() == 0)
				{
					vStr = name;
				}
				else
				{
					vStr = vStr + "," + name;
				}
			}
			vmNo = vChildVms.size();
		}				
		if (vStr == null || vStr.length() == 0)
		{
			vStr = "-";
		}
		
		
		al_RpConfig.add("Child Vm Name :" +vStr); 
		al_RpConfig.add("vm no :" + vmNo);
		if (isDebugEnabled)
		{
			System.out.println(" [RpGetInfo] key =" + strKey + "\tvResourcePoolChildRP =" + vResourcePoolChildRP);
			
			System.out.println(" [RpGetInfo] key =" + strKey + "\thtRpPerformance =" + htRPPerformanceData);
		}
		lastRunTime = System.currentTimeMillis();
		// All four maps use strKey, so a later pool that produces the same key replaces the
		// earlier one's entries.
		ht_AllRpReference.put(strKey, mRpReference);
		ht_AllRpsAndChildRps.put(strKey, vResourcePoolChildRP); 
		ht_AllRpsAndPerformanceData.put(strKey, htRPPerformanceData);
		ht_AllRpsAndConfigData.put(strKey, al_RpConfig);
		
	}
	lastRunTime = System.currentTimeMillis();
	// Runs after the pool loop so that every parent's child list is known when the host pool lists
	// are widened.
	ht_AllHostAndResPoolDts = setHostAndResPoolRelation(ht_AllHostAndResPoolDts, ht_AllRpsAndChildRps);
	
	lastRunTime = System.currentTimeMillis();
	
	Hashtable ht_ResourcePoolAllocatedCpuCores = new Hashtable();
	if (ht_AllHostAndResPoolDts != null)
	{
		String strKeyHost = "";
		String strKeyResPool = "";
		Vector vResPoolDts = null;
		Vector vCpuCoreDts = null;
		double tmpResult = 0;
		double tmpAllocatedCpu = 0;
		String resPoolAllocatedKey = "";
		Enumeration myHostNames = ht_AllHostAndResPoolDts.keys();
		while (myHostNames.hasMoreElements())
		{
			strKeyHost = (String)myHostNames.nextElement();
			vResPoolDts = (Vector)ht_AllHostAndResPoolDts.get(strKeyHost);
			if (vResPoolDts != null)
			{
			
				vCpuCoreDts = (Vector)ht_AllHostAndCpuCoreDetails.get(strKeyHost);
				if (vCpuCoreDts != null && vCpuCoreDts.size() == 2)
				{
					// For each host, the two stored values are multiplied; 2 and 8 give 16. Each
					// pool listed for that host adds the product, so a pool on two such hosts gets
					// 32 as RPCpuCycles. Hosts without exactly two values contribute nothing.
					tmpResult = (((Double)vCpuCoreDts.get(0)).doubleValue()) * (((Double)vCpuCoreDts.get(1)).doubleValue());
					for (int q = 0; q < vResPoolDts.size(); q++)
					{
						strKeyResPool = (String)vResPoolDts.get(q);
						if (strKeyResPool == null || strKeyResPool.length() == 0)
						{
							continue;
						}
						tmpAllocatedCpu = 0;
						Double tmpAllocatedCpuDouble = (Double)ht_ResourcePoolAllocatedCpuCores.get(strKeyResPool);
						if (tmpAllocatedCpuDouble != null)
						{
							tmpAllocatedCpu = tmpAllocatedCpuDouble;
						}
						//Accumulating CPU cycles of the hosts for the resource pool
						ht_ResourcePoolAllocatedCpuCores.put(strKeyResPool, new Double(tmpAllocatedCpu + tmpResult));
					}
				}
			}
		}
		
		
		
		Enumeration resPoolNames = ht_ResourcePoolAllocatedCpuCores.keys();
		while (resPoolNames.hasMoreElements())
		{
			strKeyResPool = (String)resPoolNames.nextElement();
			// Keys without a metrics table, such as entries naming no iterated pool, are skipped.
			Hashtable ht_PerformanceData = (Hashtable)ht_AllRpsAndPerformanceData.get(strKeyResPool);
			if (ht_PerformanceData == null || ht_PerformanceData.size() == 0)
			{
				continue;
			}
			ht_PerformanceData.put("RPCpuCycles",(Double)ht_ResourcePoolAllocatedCpuCores.get(strKeyResPool));
			
		}
				
	}
	
	System.out.println("toGetAllRpDetails Ends here");
}


/*
 *  It changes the objects created based on the details of esxhost
 *  and add it to hashtable using Hosts details
 */
public void toGetEsxHostDetails (Hashtable htHostHardwareDt, Hashtable htHostDnsNameDt,
		Hashtable htHostIpDetails)
{
	EsxHostMap esxHostMap = null;
	Hashtable htHostDetails = null;
	int i = 0;
	String host1 = host;
	String key = "";
	
	if (host == null || host.length() == 0 || host.equalsIgnoreCase("none") == true)
	{
		key = strVirtualCenterIp;
	}
	else
	{
		key = host;
	}
	
	// The heartbeat is -1 during each updateEsxMap call, so its duration does not count toward the
	// timeout.
	lastRunTime = -1;
	esxHostMap = new EsxHostMap();
	//Update ESX host map using esxhost details
	esxHostMap.updateEsxMap(esx, false);
	lastRunTime = System.currentTimeMillis();
	htHostDetails = esxHostMap.getHostRefs(key);
	// If the first update gives no host references, the map is updated again with the flag set to
	// true and queried once more.
	if (htHostDetails == null || htHostDetails.size() == 0)
	{
		lastRunTime = -1;
		esxHostMap.updateEsxMap(esx, true);
		lastRunTime = System.currentTimeMillis();
		i = 1;
		htHostDetails = esxHostMap.getHostRefs(key);
	}
	lastRunTime = System.currentTimeMillis();
	if (htHostDetails != null && htHostDetails.size() > 0)
	{
		Enumeration keys = htHostDetails.keys();
	
		String name = "";
			
		ManagedObjectReference mrHostSystem = null;
		while(keys.hasMoreElements())
		{
			name = (String)keys.nextElement();
			mrHostSystem = (ManagedObjectReference)htHostDetails.get(name);
			// Inverts the name-to-reference table so getVmProperties can resolve the host of a VM
			// from its reference.
			ht_HostSystemDetails.put(mrHostSystem, name);
			
		}
	}
	

	Hashtable htHostDNSConfig = esxHostMap.getHostDnsConfigInfo(key);
	// Copies DNS entries into the caller's table and skips null lists; the entries are strings
	// that getVmProperties scans for "domainName :" and "hostName :" prefixes.
	if (htHostDnsNameDt != null && htHostDNSConfig != null)
	{
		Enumeration keys = htHostDNSConfig.keys();
		String key1 = "";
		ArrayList values = null;
		while (keys.hasMoreElements())
		{
			key1 = (String)keys.nextElement();
			values = (ArrayList)htHostDNSConfig.get(key1);
			if (values != null)
			{
				htHostDnsNameDt.put(key1, values);
			}
		}
	}
	
	// Hardware lists are copied as they are; getVmProperties reads positions 0 and 1 as Integers.
	Hashtable htHostHardwareDetails = esxHostMap.getNameHwMap(key);
	
	if (htHostHardwareDt != null && htHostHardwareDetails != null)
	{
		Enumeration keys = htHostHardwareDetails.keys();
		String key1 = "";
		ArrayList values = null;
		
		while (keys.hasMoreElements())
		{
			key1 = (String)keys.nextElement();
			
			values = (ArrayList)htHostHardwareDetails.get(key1);
			
			if (values != null)
			{
				htHostHardwareDt.put(key1, values);
			}
		}
	}
	Hashtable htHostIPDetails = esxHostMap.getNameIpMap(key);
	
	if (htHostIPDetails != null && htHostIPDetails.size() > 0)
	{
		Enumeration keys = htHostIPDetails.keys();
		String key1 = "";
		String tmpIPs = "";
		ArrayList values = null;

		while (keys.hasMoreElements())
		{
			key1 = (String)keys.nextElement();
			tmpIPs = "";
			values = (ArrayList)htHostIPDetails.get(key1);
			
			if (values != null && values.size() > 0)
			{
				for (int k = 0; k < values.size(); k++)
				{
					String name = (String)values.get(k);
					
					// Only values passing isIpAddress are kept, joined by commas, so a host name
					// plus two dotted addresses gives the two addresses separated by a comma. A
					// host with no such value gets no entry.
					if (isIpAddress(name))
					{
						if (tmpIPs.length() > 0)
						{
							tmpIPs = tmpIPs + "," + name;
						}
						else
						{
							tmpIPs = name;
						}
					}
				}
			}
			
			if (tmpIPs != null && tmpIPs.length() > 0)
			{
				htHostIpDetails.put(key1, tmpIPs);
			}
		}
	}
	
	lastRunTime = System.currentTimeMillis();
	
}


/**
 * Accepts a string of exactly four dot-separated integers, each from 0 to 255. Any other token
 * count or a non-numeric part gives false, so "1.2.3" and "1.2.3.x" both fail.
 */
public boolean isIpAddress(String str)
{
	StringTokenizer st = new StringTokenizer(str, ".");
	if (st.countTokens() != 4)
	{
		return false;
	}
	int tokenNo = st.countTokens();
	for (int i = 0; i < tokenNo; i++)
	{
		try
		{
			int tmp = Integer.parseInt(st.nextToken());
			if (tmp > 255 || tmp < 0)
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		
	}
	return true;
}
/*
 *  it sets Resource pool and its children Resource pools references to
 *  the hashtable using host details add it to the hastable
 */
public Hashtable setHostAndResPoolRelation(Hashtable ht_AllHostAndResPoolDts,Hashtable ht_AllRpsAndChildRps)
{
	// Without child pool data the host table is returned unchanged, and a null host table gives
	// null.
	if (ht_AllRpsAndChildRps == null || ht_AllRpsAndChildRps.size() == 0)
	{
		return ht_AllHostAndResPoolDts;
	}
	if (ht_AllHostAndResPoolDts == null)
	{
		return null;
	}
	Enumeration keys = ht_AllHostAndResPoolDts.keys();
	
	Vector vChRpNames = null;
	
	String strKey = "";
	
	String strValue = "";
	while(keys.hasMoreElements())
	{
		lastRunTime = System.currentTimeMillis();
		 strKey = (String)keys.nextElement();
		
		// Each host's list starts as the pool keys in which getVmProperties found the host's VMs.
		vChRpNames = (Vector)ht_AllHostAndResPoolDts.get(strKey);
		if (vChRpNames == null || vChRpNames.size() == 0)
		{
			continue;
		}
		for (int i = 0; i < vChRpNames.size(); i++)
		{
			 lastRunTime = System.currentTimeMillis();
			 strValue = (String)vChRpNames.get(i);
		
			// For a pool key that is not itself a parent, the first parent whose child list
			// contains it, ignoring case, is added to the host's list.
			if (ht_AllRpsAndChildRps.containsKey(strValue) == false)
			{
				lastRunTime = System.currentTimeMillis();
				Enumeration keys_Second = ht_AllRpsAndChildRps.keys();
				String strParentKey = "";
				while (keys_Second.hasMoreElements())
				{
					strParentKey = (String)keys_Second.nextElement();
					
					Vector vKeyChRPs = (Vector)ht_AllRpsAndChildRps.get(strParentKey);
					if (vKeyChRPs == null)
					{
						continue;
					}
					boolean valFound = false;
					for (int j = 0; j < vKeyChRPs.size(); j++)
					{
						 lastRunTime = System.currentTimeMillis();
						 String str = (String)vKeyChRPs.get(j);
						if (str != null && str.equalsIgnoreCase(strValue))
						{
							
							vChRpNames.add(strParentKey);
						 
							// The list is rebuilt through a HashSet to drop duplicates, which also
							// loses the earlier order; the new Vector is stored back under the
							// host.
							HashSet hshSet = new HashSet(vChRpNames);
							vChRpNames = new Vector(hshSet);
							
							ht_AllHostAndResPoolDts.put(strKey, vChRpNames);
							valFound = true; 
							break;
						}
					}
				
					if (valFound == true)
						break;
					
				}
			}
			else 
			{
				// For a pool that has children, every child entry is added to the host's list.
				Vector tmpChRpNames = (Vector)ht_AllRpsAndChildRps.get(strValue);
				for (int j2 = 0; j2 < tmpChRpNames.size(); j2++)
				{
					 lastRunTime = System.currentTimeMillis();
					 String str = (String)tmpChRpNames.get(j2);
					if (str != null)
					{
						vChRpNames.add(str);
						HashSet hshSet1 = new HashSet(vChRpNames);
						vChRpNames = new Vector(hshSet1);
						
						ht_AllHostAndResPoolDts.put(strKey, vChRpNames);
					}
				}
			}
		}
	}
	lastRunTime = System.currentTimeMillis();
	return ht_AllHostAndResPoolDts;
}
	
	
/*
 * Getting all details like its vmname, vmState, host name, its state,its value and status from virtual machine details
 */
private void getVmProperties(String strKey,ManagedObjectReference[] vmReferences,
		Hashtable htHostDnsName, Hashtable htHostIpDetails, Hashtable htHostHardwareDt)
{
	 if (vmReferences == null)
	 {
	 	return;
	 }
	 lastRunTime = System.currentTimeMillis();
  	Vector poweredOn_VmNames = new Vector();
  	Vector vmNames = new Vector();
  	Hashtable htHostSystemDt = new Hashtable();
		for (int i = 0; i< vmReferences.length ; i++)
		{
			lastRunTime = System.currentTimeMillis();
			// Only VirtualMachine references are processed; any other type listed in the pool's vm
			// property is skipped.
			if (vmReferences[i].getType().equalsIgnoreCase("VirtualMachine") == false)
			{
				continue;
			}
			String strVmName = null;
			String strHostName_DtVm = "";
			String powerState = "";
			String strHostSystemDeployedEsx = "";
			String strHostSystemManagedEsx = "";
			int nCpuMhz = 0;
			int nCpuCores = 0;
			String strConnectionState = null;
			boolean bTemplate = false;
			boolean bOrphaned = false;
			String name = null;
			DynamicProperty[] dp = null;
			ArrayList configHardware = null;
			double dCpuCount = -5;
			double dCoreCount = -5;
			// VM details are looked up by the reference value string, which is the key form of
			// ht_VirtualMachineDetails.
			String strKeyVm = vmReferences[i].getValue();
			if (ht_VirtualMachineDetails != null)
			{
				if (ht_VirtualMachineDetails.containsKey(strKeyVm))
				{
					Hashtable virtualMachineDetails = (Hashtable)ht_VirtualMachineDetails.get(strKeyVm);
					lastRunTime = System.currentTimeMillis();
					if (virtualMachineDetails != null)
					{
						if (virtualMachineDetails.containsKey("vmname"))
						{
							strVmName = (String)virtualMachineDetails.get("vmname");
						}
						if (virtualMachineDetails.containsKey("state"))
						{
							powerState = (String)virtualMachineDetails.get("state");
						}
						if (virtualMachineDetails.containsKey("TemplateVm"))
						{
							Boolean tmp = (Boolean)virtualMachineDetails.get("TemplateVm");
							if (tmp != null)
							{
								bTemplate = tmp.booleanValue();
							}
						}
						if (virtualMachineDetails.containsKey("OrphanedVm"))
						{
							Boolean tmp = (Boolean)virtualMachineDetails.get("OrphanedVm");
							if (tmp != null)
							{
								bOrphaned = tmp.booleanValue();
							}
						}
						if (virtualMachineDetails.containsKey("VmConnectionState"))
						{
							strConnectionState = (String)virtualMachineDetails.get("VmConnectionState");
						}
						// The host is stored as a reference value, so a value-to-name table is
						// rebuilt from ht_HostSystemDetails to turn it into a host name.
						if (virtualMachineDetails.containsKey("host"))
						{
							String strHostValue = (String)virtualMachineDetails.get("host");
							Hashtable ht_TmpVmHostNames = new Hashtable();
							if (ht_HostSystemDetails != null && ht_HostSystemDetails.size() > 0)
							{
								Enumeration keys = ht_HostSystemDetails.keys();
								while (keys.hasMoreElements())
								{
									ManagedObjectReference mr = (ManagedObjectReference)keys.nextElement();
									String name1 = (String)ht_HostSystemDetails.get(mr);
									ht_TmpVmHostNames.put(mr.getValue(), name1);
									
								}
							}
							if (strHostValue != null && ht_TmpVmHostNames != null && ht_TmpVmHostNames.containsKey(strHostValue))
							{
								strHostName_DtVm = (String)ht_TmpVmHostNames.get(strHostValue);
							}
							
						}
					}
				}
			}
			
			// The host hardware, DNS and IP tables are searched by host name, ignoring case.
			if (strHostName_DtVm != null && strHostName_DtVm.length() > 0)
			{
				//CPU and core counts come from the host hardware details
				if (htHostHardwareDt != null && htHostHardwareDt.size() > 0)
				{
					Enumeration enums = htHostHardwareDt.keys();
					while (enums.hasMoreElements())
					{
						lastRunTime = System.currentTimeMillis();
						String key = (String)enums.nextElement();
						if (key.equalsIgnoreCase(strHostName_DtVm))
						{
							ArrayList hostHardwareDetails = (ArrayList)htHostHardwareDt.get(key);
							// With fewer than two entries in the hardware list, both counts stay
							// -5.
							if (hostHardwareDetails != null && hostHardwareDetails.size() >= 2)
							{
								dCpuCount = ((Integer)hostHardwareDetails.get(0)).intValue();
								dCoreCount = ((Integer)hostHardwareDetails.get(1)).intValue();
							}
							break;
						}
					}
				}
				
				if (htHostDnsName != null && htHostDnsName.size() > 0)
				{
					Enumeration enums = htHostDnsName.keys();
					while (enums.hasMoreElements())
					{
						lastRunTime = System.currentTimeMillis();
						String key = (String)enums.nextElement();
						if (key.equalsIgnoreCase(strHostName_DtVm))
						{
							ArrayList hostDnsDetails = (ArrayList)htHostDnsName.get(key);
							if (hostDnsDetails != null)
							{
								int tmpElements = hostDnsDetails.size();
								String tmp1 = null;
								String domainName = null;
								String hostName = null;
								
								String key1 = "";
								String value = "";
								for ( int m = 0; m < hostDnsDetails.size(); m++ )
								{
									String str = (String)hostDnsDetails.get(m);
									
									if (str.startsWith("domainName :") )
									{
										int index1 = str.indexOf(":");
										if (index1 >= 0)
											domainName = str.substring(index1 + 1).trim();
									}
									else if (str.startsWith("hostName :"))
									{
										int index1 = str.indexOf(":");
										if (index1 >= 0)
											hostName = str.substring(index1 + 1).trim();
									}
								}
								
								if (domainName != null && hostName != null)
								{
									tmp1 = hostName + "." + domainName;
								}
							}
							break;
						}
					}
				}
				
				if (htHostIpDetails != null && htHostIpDetails.size() > 0)
				{
					Enumeration enums = htHostIpDetails.keys();
					while (enums.hasMoreElements())
					{
						lastRunTime = System.currentTimeMillis();
						String key = (String)enums.nextElement();
						if (key.equalsIgnoreCase(strHostName_DtVm))
						{
							String tmpStr = (String)htHostIpDetails.get(strHostName_DtVm);
							break;
						}
					}
				}
			}
			lastRunTime = System.currentTimeMillis();
			// A VM with no name in the details table is left out of every list and host table.
			if (strVmName != null)
			{
				String strTmpConnectionState = "";
				if (strConnectionState != null)
				{
					strTmpConnectionState = strConnectionState;
				}
				// Either power-state spelling counts as on.
				if (powerState != null && (powerState.equalsIgnoreCase("poweredOn") || powerState.equalsIgnoreCase("VM_EXECUTION_STATE_ON")))
				{
					poweredOn_VmNames.add(strVmName);
				}
				vmNames.add(strVmName);
			
				if (ht_AllHostVmState == null)
				{
					ht_AllHostVmState = new Hashtable();
				}
				
				if (strHostName_DtVm != null && strHostName_DtVm.length() > 0)
				{	
					// The host's VM list is deduplicated through a HashSet, so a VM seen in
					// several pools appears once per host.
					if (ht_AllHostVmState.containsKey(strHostName_DtVm))
					{
						Vector hostVmDetails = (Vector)ht_AllHostVmState.get(strHostName_DtVm);
						if (hostVmDetails != null)
						{
							hostVmDetails.add(strVmName);
						}
						else
						{
							hostVmDetails =new Vector();
							hostVmDetails.add(strVmName);
						}
						
						HashSet hshSet = new HashSet(hostVmDetails);
						hostVmDetails  = new Vector(hshSet);
						
						ht_AllHostVmState.put(strHostName_DtVm,hostVmDetails );
						
					}
					else
					{
						Vector hostVmDetails = new Vector();
						hostVmDetails.add(strVmName);
						ht_AllHostVmState.put(strHostName_DtVm, hostVmDetails);
					}
					// The first VM seen on a host records that host's two hardware values; later
					// VMs do not update them.
					if (ht_AllHostAndCpuCoreDetails.containsKey(strHostName_DtVm) == false)
					{
						Vector tmp = new Vector();
						tmp.add(new Double(dCpuCount));
						tmp.add(new Double(dCoreCount));
						ht_AllHostAndCpuCoreDetails.put(strHostName_DtVm, tmp);
					}
				}
				lastRunTime = System.currentTimeMillis();
				
				if (strHostName_DtVm != null && strHostName_DtVm.length() > 0)
				{		
					Vector vRpDetails = null;
					// Adds this pool's key to the host's pool list, deduplicated;
					// setHostAndResPoolRelation widens that list later.
					if (ht_AllHostAndResPoolDts.containsKey(strHostName_DtVm))
					{
						vRpDetails = (Vector)ht_AllHostAndResPoolDts.get(strHostName_DtVm);
						if (vRpDetails != null)
						{
							vRpDetails.add(strKey);
						}
						else
						{
							vRpDetails = new Vector();
							vRpDetails.add(strKey);
						}
						//Removing duplicates from array
						HashSet hshSet = new HashSet(vRpDetails);
						vRpDetails = new Vector(hshSet);
						
						ht_AllHostAndResPoolDts.put(strHostName_DtVm,vRpDetails );
					}
					else
					{
						vRpDetails = new Vector();
						vRpDetails.add(strKey);
						ht_AllHostAndResPoolDts.put(strHostName_DtVm,vRpDetails  );
					}
				}
				lastRunTime = System.currentTimeMillis();
			}
		}
	
		// Stored even when empty, so every pool that reaches this call has both VM lists, possibly
		// empty.
		ht_AllRpsAndChildVms.put(strKey, vmNames);
	
		ht_AllRpsAndPoweredOnVms.put(strKey, poweredOn_VmNames);
		
}

/**
 * Decodes the reserved characters listed in asciiArray from a VM name, so "db%2Fprod" becomes
 * "db/prod", and caches the result in ht_PrevVmNames under the encoded name. A name without "%" is
 * returned as given, and null or empty gives "".
 */
public String getVmName(String vmName)
{
	if (vmName == null || vmName.length() == 0)
	{
		return "";
	}
	int index = vmName.indexOf("%");
	if (index < 0)
	{
		return vmName;
	}

	String tmpVmName = "";
	
	if (ht_PrevVmNames != null)
	{
		tmpVmName = (String)ht_PrevVmNames.get(vmName);
	}
	if (tmpVmName != null && tmpVmName.length() > 0)
	{
		return tmpVmName;
	}
	if (ht_PrevVmNames == null)
	{
		ht_PrevVmNames = new Hashtable();
	}
	
	long here = System.currentTimeMillis();
	String strVm = vmName;
			
	String s1 = null;
	String s2 = null;
	String str = "";
	String tmp = "";
	String samiVm= "";
	
	int len = asciiArray.length;
	
	
	
	// Decodes the percent-encoded reserved characters
	for (int i = 0; i < len; i++)
	{
		s1 = asciiArray[i];
		
		int indexX =0;
		// Each code is matched in upper case, or in lower case when the upper-case form is absent
		// from the original name, so "%2f" is decoded when "%2F" does not occur.
		if (vmName.indexOf(s1) < 0)
		{
			s1 = s1.toLowerCase();
		}
		s2 = reserverCharArray[i];
		samiVm  = findAndReplaceInfoString(strVm,s1,s2);
		strVm  = samiVm;
	}
	
	ht_PrevVmNames.put(vmName, strVm);
	here = System.currentTimeMillis();
	return strVm  ;
}
	
/**
 * Replaces every occurrence of find, scanning left to right without rescanning inserted text:
 * ("a%21b%21", "%21", "!") gives "a!b!". Input without find is returned as it is.
 */
public String findAndReplaceInfoString(String input, String find, String replace)
{
    StringBuffer result = new StringBuffer();
    while (input.indexOf(find) > -1)
    {
    	result.append(input.substring(0, input.indexOf(find)) + replace);
    	input = input.substring(input.indexOf(find)+find.length(),input.length()) ;
    }
     if (input.length() > 0)
    {
         result.append(input) ;
    }
    return result.toString();
}

/**
 * Command-line harness: parses -host, -user, -pass, -ssl, -vc and -webPort, builds one instance
 * with debug output, runs getRpInfo and getRpConfigInfo once and exits. Unknown arguments are
 * ignored, and any exception prints the usage line.
 */
public static void main(String[] args)
{
	String host = "";
	String userName = "";
	String password = "";
	boolean isSsl = false;
	String strVirtualCenterIp = "";
	String strVcIpAddress = "";
	String strWebPort = "";
	try
	{
		
		if (args == null || args.length <= 0)
		{
			System.out.println("Format should be : java RpGetInfo -host <EsxHostIp> -user <rootUser> -pass <rootPass> -ssl <true> -vc <Virtual center Ip> -webPort <default>");
			return;
		}
		
		for (int index = 0; index < args.length; ++index)
		{
			if (args[index].trim().equals("-host"))
		{
			index++;
			if (index < args.length)
			{
				host = args[index];
				continue;
			}
		}
		if (args[index].trim().equals("-user"))
		{
			index++;
			if (index < args.length)
			{
				userName = args[index];
				continue;
			}
		}
		if (args[index].trim().equals("-pass"))
		{
			index++;
			if (index < args.length)
			{
				// The password argument is passed through EgCrypt.decrypt before use.
				password = EgCrypt.decrypt(args[index]);
				continue;
			}
		}
		if (args[index].trim().equals("-ssl"))
		{
			index++;
			if (index < args.length)
			{
				// new Boolean gives true only for "true" in any letter case; anything else gives
				// false.
				isSsl = (new Boolean(args[index])).booleanValue();
				continue;
			}
		}
		
		if (args[index].trim().equals("-vc"))
		{
			index++;
			if (index < args.length)
			{
				strVirtualCenterIp = args[index];
				continue;
			}
		}
		
		if (args[index].trim().equals("-webPort"))
		{
			index++;
			if (index < args.length)
				strWebPort = args[index];
		}
	}
	RpGetInfo rpGetIp = new RpGetInfo(host, userName, password, isSsl, strVirtualCenterIp, strWebPort);
	rpGetIp.isDebugEnabled = true;
	
	for (int i = 0; i < 1; i++)
	{
		long beginTime = System.currentTimeMillis();
		
	System.out.println("====================================================================================");
	Vector vResultData = rpGetIp.getRpInfo();
	System.out.println("RpGetInfo final  o/p : " + vResultData);
	// Usually served from the cache just filled by getRpInfo, because that call updated the
	// target's timestamp within localCacheTime.
	Vector vResultConfigData = rpGetIp.getRpConfigInfo();
	System.out.println("RpGetInfo Config  o/p :" + vResultConfigData);
	System.out.println("====================================================================================");
	long endTime = System.currentTimeMillis();

	System.out.println("getRpInfo takes " + (endTime-beginTime));
	}
	System.exit(0);
	}
	catch (Exception e) {
		System.out.println("Format should be : java RpGetInfo -host <EsxHostIp> -user <rootUser> -pass <rootPass> -ssl <true> -vc <Virtual center Ip> -webPort <default>");
	}
}

}

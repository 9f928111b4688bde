/*
 * Collects vSAN cluster data from a vCenter: space usage, a flattened health summary, performance
 * metrics and performance node details for every cluster found. Results go into static maps keyed
 * by reportingName, so every instance with the same reportingName shares one set of results.
 * isDataCollected decides, under per-reportingName monitors, whether this call starts a fresh run
 * through caller or reuses the cached outcome. caller creates a VCConnectionThread and waits for
 * it with checkForTimeout, using lastRunTime as the base of the deadline. getVCConnection and
 * collectData read connectionThread.isThreadStopped between remote steps and stop early when it is
 * set; the get...Info methods read the cached maps.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vsan.sdk.HostDiskDimensionsLba;
import com.vmware.vsan.sdk.HostScsiDisk;
import com.vmware.vsan.sdk.InvalidArgumentFaultMsg;
import com.vmware.vsan.sdk.NotFoundFaultMsg;
import com.vmware.vsan.sdk.NotSupportedFaultMsg;
import com.vmware.vsan.sdk.RuntimeFaultFaultMsg;
import com.vmware.vsan.sdk.TimedoutFaultMsg;
import com.vmware.vsan.sdk.VsanClusterAdvCfgSyncHostResult;
import com.vmware.vsan.sdk.VsanClusterAdvCfgSyncResult;
import com.vmware.vsan.sdk.VsanClusterBalancePerDiskInfo;
import com.vmware.vsan.sdk.VsanClusterBalanceSummary;
import com.vmware.vsan.sdk.VsanClusterClomdLivenessResult;
import com.vmware.vsan.sdk.VsanClusterHclInfo;
import com.vmware.vsan.sdk.VsanClusterHealthGroup;
import com.vmware.vsan.sdk.VsanClusterHealthSummary;
import com.vmware.vsan.sdk.VsanClusterHealthSystemStatusResult;
import com.vmware.vsan.sdk.VsanClusterHealthSystemVersionResult;
import com.vmware.vsan.sdk.VsanClusterHealthTest;
import com.vmware.vsan.sdk.VsanClusterLimitHealthResult;
import com.vmware.vsan.sdk.VsanClusterNetworkHealthResult;
import com.vmware.vsan.sdk.VsanClusterWhatifHostFailuresResult;
import com.vmware.vsan.sdk.VsanConfigInfoEx;
import com.vmware.vsan.sdk.VsanDataEfficiencyConfig;
import com.vmware.vsan.sdk.VsanHclControllerInfo;
import com.vmware.vsan.sdk.VsanHostClomdLivenessResult;
import com.vmware.vsan.sdk.VsanHostHclInfo;
import com.vmware.vsan.sdk.VsanHostHealthSystemStatusResult;
import com.vmware.vsan.sdk.VsanHostHealthSystemVersionResult;
import com.vmware.vsan.sdk.VsanLimitHealthResult;
import com.vmware.vsan.sdk.VsanNetworkHealthResult;
import com.vmware.vsan.sdk.VsanNetworkPeerHealthResult;
import com.vmware.vsan.sdk.VsanNodeNotMasterFaultMsg;
import com.vmware.vsan.sdk.VsanObjectHealth;
import com.vmware.vsan.sdk.VsanObjectOverallHealth;
import com.vmware.vsan.sdk.VsanObjectSpaceSummary;
import com.vmware.vsan.sdk.VsanPerfEntityMetricCSV;
import com.vmware.vsan.sdk.VsanPerfEntityType;
import com.vmware.vsan.sdk.VsanPerfGraph;
import com.vmware.vsan.sdk.VsanPerfMasterInformation;
import com.vmware.vsan.sdk.VsanPerfMetricId;
import com.vmware.vsan.sdk.VsanPerfMetricSeriesCSV;
import com.vmware.vsan.sdk.VsanPerfNodeInformation;
import com.vmware.vsan.sdk.VsanPhysicalDiskHealth;
import com.vmware.vsan.sdk.VsanPhysicalDiskHealthSummary;
import com.vmware.vsan.sdk.VsanResourceHealth;
import com.vmware.vsan.sdk.VsanSpaceUsage;
import com.vmware.vsan.sdk.VsanSpaceUsageDetailResult;
import com.vmware.vsan.sdk.VsanhealthPortType;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.datatype.XMLGregorianCalendar;

public class VsanTestBase extends GenericTest {
	/**
	 * Set only by setMemberObjects, which copies it from vsanConnection; every query in
	 * collectData uses it, and disconnectVC clears it.
	 */
	private VsanhealthPortType vsanhealthPortType;
	public VsanConnection vsanConnection;
	public VsanHelper vsanHelper;
	public VCHelper vcHelper;
	protected Vm25Connection vm25Connection;
	/**
	 * Replaced by caller on each run; getVCConnection and collectData dereference it to check
	 * isThreadStopped, so caller must have created one before either of them runs.
	 */
	VCConnectionThread connectionThread = null;
	/**
	 * Names of the vSAN service objects; the query methods below pass the same literals straight
	 * to getVsanManagedObjectReference.
	 */
	private static final String VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE = "vsan-cluster-config-system";
	private static final String VSAN_VC_HEALTH_SERVICEINSTANCEVALUE = "vsan-cluster-health-system";
	private static final String VSAN_PERF_MANAGER_SERVICEINSTANCEVALUE = "vsan-performance-manager";
	private static final String VSAN_SPACE_REPORT_SERVICEINSTANCEVALUE = "vsan-cluster-space-report-system";
	/**
	 * Object type whose properties setTypeInfo registers with vsanHelper.
	 */
	private String objectName = "ClusterComputeResource";
	/**
	 * Process-wide monitor that guards the creation of per-reportingName entries in esxHash and in
	 * both lock tables.
	 */
	private static String totalLock = new String("vSan");
	/**
	 * Holds the outcome of the latest isDataCollected check: true means cached results (or a fresh
	 * run) are usable for this reportingName.
	 */
	public boolean isCollectDataStatus = false;
	/**
	 * Working copy of this reportingName's entry in lastTimeHash, reloaded under a monitor before
	 * each comparison.
	 */
	private long lastTime = 0;
	/**
	 * Heartbeat that is refreshed before and after most remote steps; checkForTimeout takes its
	 * value on entry as the base of the wait deadline.
	 */
	public long lastRunTime = System.currentTimeMillis();
	protected double respTime = 0.0D;
	/**
	 * Stays -5 until setTypeInfo parses the vCenter version; any value below 5.5 limits the
	 * requested properties to "name".
	 */
	private float vcVersion = -5.0F;
	private URL url;
	private String username;
	private String password;
	/**
	 * Connection settings shared by every instance with the same reportingName through esxHash;
	 * the constructor fills them from the test parameters.
	 */
	private ESX3iInfo esx3iInfo=null;
	public boolean isDebugEnabled = false;
	/**
	 * Counter used only in debug mode to name connection threads; it starts at 7777, so the first
	 * debug thread is named "7778".
	 */
	private static int name = 7777;
	private boolean isConnected = false;
	/**
	 * Time in milliseconds of the latest collection per reportingName; the constructor seeds it
	 * with 0, so the first isDataCollected check always finds the data stale.
	 */
	private static Hashtable<String, Long> lastTimeHash = new Hashtable<String, Long>();
	/**
	 * Per-reportingName Vectors used only as monitors: lockHash serialises the check-and-collect
	 * step, and lockHash1 serialises the quick reuse check.
	 */
	private static Hashtable<String, Vector> lockHash = new Hashtable<String, Vector>();
	private static Hashtable<String, Vector> lockHash1 = new Hashtable<String, Vector>();
	/**
	 * reportingName to shared ESX3iInfo; entries are created once, under totalLock, by the first
	 * constructor that sees the name.
	 */
	protected static Hashtable esxHash = new Hashtable();
	/**
	 * reportingName to Boolean outcome of the latest caller run; readers use it to answer without
	 * connecting again.
	 */
	public static Hashtable isConnectedHash = new Hashtable();
	/**
	 * Result caches keyed by reportingName; each value maps cluster name to that cluster's data,
	 * and finishWork resets them to empty maps on a failed run.
	 */
	private static ConcurrentHashMap spaceUsage_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap healthSumm_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap queryPerf_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap perfNodeInfo_ForAllVC = new ConcurrentHashMap();

	/**
	 * Reads credentials and connection parameters, then binds this instance to the shared
	 * ESX3iInfo for reportingName; a null, empty or "none" parameter counts as absent and leaves
	 * the stored setting untouched.
	 */
	public VsanTestBase(String[] args) {
		super(args);
		this.username = getValueForParam("Vc_user");
		this.password = getValueForParam("Vc_password");
		String ssl = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");

		if (this.isDebugEnabled) {
			System.out.println("USERNAME IS " + this.username);
		}

		// Only the first instance for a reportingName registers the info object, a false connected
		// flag and a last time of 0; later instances reuse the existing info, so settings written
		// below overwrite those of earlier instances.
		synchronized (totalLock) {
			if (esxHash.containsKey(reportingName)) {
				this.esx3iInfo = (ESX3iInfo) esxHash.get(reportingName);
			} else {
				this.esx3iInfo = new ESX3iInfo(reportingName);
				esxHash.put(reportingName, this.esx3iInfo);
				isConnectedHash.put(reportingName, new Boolean(this.isConnected));
				lastTimeHash.put(reportingName, Long.valueOf(this.lastTime));
			}

		}

		// Without a user name the info is marked as not ESX3i; with one, the user becomes the root
		// user and the flag is set.
		if ((this.username == null) || (this.username.equalsIgnoreCase("none")) || (this.username.length() == 0)) {
			this.esx3iInfo.setEsx3i(false);
		} else {
			this.esx3iInfo.setRootUser(this.username);
			this.esx3iInfo.setEsx3i(true);
		}

		// The password parameter arrives encrypted; it is decrypted once here, and both the field
		// and the shared info keep the plain value.
		if ((this.password != null) && (!this.password.equalsIgnoreCase("none")) && (this.password.length() != 0)) {
			this.password = EgCrypt.decrypt(this.password);
			this.esx3iInfo.setRootPassword(this.password);
		}

		if ((ssl != null) && (!ssl.equalsIgnoreCase("none")) && (ssl.length() != 0))
			this.esx3iInfo.setSsl(ssl);

		if ((webPort != null) && (webPort.length() != 0) && (!webPort.equalsIgnoreCase("none")))
			this.esx3iInfo.setWebPort(webPort);

		// targetHost comes from the parent class and becomes the vCenter address used by the
		// connection thread's settings.
		if ((targetHost != null) && (targetHost.length() != 0) && (!targetHost.equalsIgnoreCase("none"))) {
			this.esx3iInfo.setVirtualCenterHostIp(targetHost);
		}
	}

	/**
	 * Decides whether to collect now or reuse the last run. The first block returns the cached
	 * connected flag when the last start lies within 80% of measurePeriod. Otherwise the second
	 * block repeats the check under the other monitor, stamps the start time and runs caller.
	 * Example: measurePeriod 300000 ms gives a 240000 ms threshold, so a call 100 s after the last
	 * start reuses and a call 250 s after collects.
	 */
	public boolean isDataCollected() {
		Vector all = null;
		all = (Vector) lockHash.get(reportingName);

		// Double-checked creation: the unsynchronised get avoids taking totalLock on every call,
		// and the second get inside the lock stops two threads from installing different monitors
		// for one name.
		if (all == null) {
			synchronized (totalLock) {
				all = (Vector) lockHash.get(reportingName);

				if (all == null) {
					all = new Vector();
					lockHash.put(reportingName, all);
				}
			}
		}

		Vector all1 = null;
		all1 = (Vector) lockHash1.get(reportingName);

		if (all1 == null) {
			synchronized (totalLock) {
				all1 = (Vector) lockHash1.get(reportingName);

				if (all1 == null) {
					all1 = new Vector();
					lockHash1.put(reportingName, all1);
				}
			}
		}

		synchronized (all1) {
			long currentTime = System.currentTimeMillis();
			// The entry always exists, because the constructor added it for this reportingName
			// before any instance method can run.
			this.lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();

			if (currentTime - this.lastTime >= 0.8D * measurePeriod) {
				this.isCollectDataStatus = false;
			} else {
				this.isCollectDataStatus = true;
			}

			Boolean isConnectedObj = null;

			// Fresh data: the answer is simply whether the last run connected; a missing flag
			// leaves the instance's previous isConnected value in force.
			if (this.isCollectDataStatus) {
				isConnectedObj = (Boolean) isConnectedHash.get(reportingName);

				if (isConnectedObj != null) {
					this.isConnected = isConnectedObj.booleanValue();
				}

				if (this.isConnected) {
					return true;
				}

				return false;
			}
		}

		// Stale path. The monitor is held for the whole caller run, so other instances for the
		// same name wait here and then take the fresh branch, reading the outcome this run wrote.
		synchronized (all) {
			long currentTime = System.currentTimeMillis();
			this.lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();

			// Rechecked because another thread may have finished a run while this one waited;
			// stamping lastTimeHash before collecting makes later arrivals treat the data as
			// fresh.
			if (currentTime - this.lastTime >= 0.8D * measurePeriod) {
				this.isCollectDataStatus = false;
				this.lastTime = currentTime;
				lastTimeHash.put(reportingName, Long.valueOf(this.lastTime));
			} else {
				this.isCollectDataStatus = true;
			}

			Boolean isConnectedObj = null;

			// Only the thread that found the data stale runs caller; the others return the stored
			// connected flag, keeping their own status when none is stored.
			if (!this.isCollectDataStatus)
				this.isCollectDataStatus = caller();
			else {
				isConnectedObj = (Boolean) isConnectedHash.get(reportingName);

				if (isConnectedObj != null)
					this.isCollectDataStatus = isConnectedObj.booleanValue();
			}

			return this.isCollectDataStatus;
		}
	}

	/**
	 * Runs one collection attempt: creates a connection thread over the shared ESX3iInfo, waits
	 * for it with checkForTimeout and stamps the run times. It returns true only when the wait
	 * ended with the thread done and the thread reports success. Every other outcome empties the
	 * caches through finishWork and stores false in isConnectedHash. An exception returns false
	 * and leaves isConnectedHash unchanged.
	 */
	public boolean caller() {
		try {

			if (this.isDebugEnabled) {
				name += 1;
			}
			// Reloaded from the shared table so the thread sees settings written by the most
			// recent constructor for this name.
			this.esx3iInfo = ((ESX3iInfo) esxHash.get(reportingName));
			this.connectionThread = new VCConnectionThread(this.esx3iInfo, this);

			if (this.isDebugEnabled) {
				this.connectionThread.setName(String.valueOf(name));
			}
			 
			// Blocks for at most the configured timeout, measured from lastRunTime; a false result
			// means the thread was stopped for running too long.
			boolean status =checkForTimeout(this.connectionThread) ;
			RefreshDataStore.updateLastTestRuntime(this.url);
			this.lastRunTime = System.currentTimeMillis();
			this.lastTime = System.currentTimeMillis();
			// Stamped after the wait, so the next 80% window is measured from the end of this run
			// rather than its start.
			lastTimeHash.put(reportingName, Long.valueOf(this.lastTime));

			if (status) {

				// The response time is taken from the thread only when it finished; the failure
				// paths below reset it to 0.
				if (this.connectionThread.done) {
					this.respTime = this.connectionThread.respTime;

					// The thread finished but reported failure, so the previous period's data is
					// dropped and the name is marked disconnected.
					if (!this.connectionThread.status) {

						finishWork();

						if (this.isDebugEnabled) {
							System.out.println(
									"Ended the caller in improper way" + reportingName + "threadName is " + this.connectionThread.getName());
						}

						isConnectedHash.put(reportingName, new Boolean(false));
						return false;
					}

					if (this.isDebugEnabled) {
						System.out.println(
								"Ended the caller in proper way" + reportingName + "threadName is  " + this.connectionThread.getName());
					}

					isConnectedHash.put(reportingName, new Boolean(true));
					 return true;
				}
				this.respTime = 0.0D;
				finishWork();

				if (this.isDebugEnabled) {
					System.out.println(
							"Ended the caller in improper way" + reportingName + "threadName is  " + this.connectionThread.getName());
				}

				isConnectedHash.put(reportingName, new Boolean(false));
				 return false;
			}

			// Timeout path: the thread was stopped by checkForTimeout.
			this.respTime = 0.0D;

			finishWork();

			if (this.isDebugEnabled) {
				System.out.println(
						"Ended the caller in improper way" + reportingName + "threadName is  " + this.connectionThread.getName());
			}

			isConnectedHash.put(reportingName, new Boolean(false));
			return false;
			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces each cache entry for this name with an empty map, so the getters return an empty
	 * map instead of the previous period's data after a failed run.
	 */
	private void finishWork() {
		spaceUsage_ForAllVC.put(reportingName, new HashMap());
		healthSumm_ForAllVC.put(reportingName, new HashMap());
		queryPerf_ForAllVC.put(reportingName, new HashMap());
		perfNodeInfo_ForAllVC.put(reportingName, new HashMap());
	}

	// Polls the connection thread until it finishes or the deadline (lastRunTime + timeout) passes.
	private boolean checkForTimeout(VCConnectionThread connectionThread) {
		// Per-poll sleep in milliseconds; it shrinks when less than 50 ms remains before the
		// deadline.
		long activeTime = 0L;

		long sleeptime = 50L;
		// TIME_OUT_VmAPI is in seconds and is converted to milliseconds, e.g. 120 becomes 120000;
		// zero or a negative value falls back to five minutes.
		timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;

		if (timeout <= 0L) {
			timeout = EgConfigInfo.msecPerMin * 5L;
		}
		long diff=0;
		// The deadline is fixed on entry, e.g. lastRunTime T and timeout 300000 give T + 300000;
		// updates to lastRunTime made during the wait do not move it.
		long now = lastRunTime + timeout;

		while (true) {
			if (sleeptime > 0L) {
				suspendForPeriod(sleeptime);
			}

			// A finished thread ends the wait at once, whatever its own success flag; caller
			// checks that flag separately.
			if (connectionThread.done) {
				return true;
			}

			// A negative lastRunTime disables the deadline, and polling continues every 50 ms
			// until the thread is done.
			if (lastRunTime < 0L) {
				sleeptime = 50L;
			} else {
				activeTime = System.currentTimeMillis();
				diff = now - activeTime;

				// Deadline reached: the thread is asked to stop and is interrupted, then given
				// about 50 ms to react before the shared connection is flagged with isAnyTimeout
				// and the wait reports failure.
				if (activeTime >= now) {
					EgDateInfo dateInfo = new EgDateInfo();
					System.err.println(dateInfo.egetDate() + " [VsanTestBase] - VCConnectionThread timeout happened ... " + sleeptime
							+ " diff = " + diff + " timeout = " + timeout);
					connectionThread.stopThread();
					connectionThread.interrupt();
					Thread.currentThread();
					Thread.yield();
					try {
						Thread.currentThread();
						Thread.sleep(50L);
					} catch (Exception un) {
					}

					if (this.vm25Connection != null) {
						this.vm25Connection.isAnyTimeout = true;
					}

					return false;
				}

				// Sleeps only for the time left, e.g. 30 ms left gives a 30 ms sleep; larger or
				// negative values are clamped to 50 ms, so the done flag is checked at least every
				// 50 ms.
				sleeptime = diff;

				if ((sleeptime > 50L) || (sleeptime < 0L)) {
					sleeptime = 50L;
				}
			}
		}
	}

	/**
	 * Sleeps until now + sleepTime, looping because Thread.sleep can end early. Each slice is at
	 * least EgAgentCommon.minimumSleep, so the total can overshoot: a 50 ms request with a 100 ms
	 * minimum sleeps 100 ms.
	 */
	private void suspendForPeriod(long sleepTime) {
		long now = System.currentTimeMillis();
		long goal = now + sleepTime;

		for (long diff = sleepTime; diff > 0L; diff = goal - now) {
			if (diff < EgAgentCommon.minimumSleep) {
				diff = EgAgentCommon.minimumSleep;
			}
			try {
				Thread.sleep(diff);
			} catch (Exception e) {
				// An interrupt or other sleep failure is only printed; the loop recomputes the
				// remaining time and keeps sleeping.
				System.out.println(e);
			}
			now = System.currentTimeMillis();
		}
	}

	/**
	 * For each cluster known to vsanHelper, runs five queries in a fixed order: space usage,
	 * health summary, supported entity types, performance query (which needs the entity types) and
	 * node information. It returns false as soon as the connection thread is marked stopped; the
	 * partial results are then dropped and the caches keep their previous values. A cluster only
	 * enters a result map when its query returned data.
	 */
	public boolean collectData() {
		try {

			HashMap spaceUsageQueryResult = new HashMap();
			HashMap healthSummaryQueryResult = new HashMap();
			HashMap queryPerfResult = new HashMap();
			HashMap perfNodeInfoResult = new HashMap();

			this.lastRunTime = System.currentTimeMillis();

			// Must run before the queries: it copies the port type from the vsanConnection that
			// getVCConnection opened.
			setMemberObjects();

			// Filled by vsanHelper.getMoRef during getVCConnection; a cluster with a null
			// reference is skipped.
			Set set = this.vsanHelper.clusterMoRefTable.keySet();
			for (String clusterName : (Set<String> )set) {
 
				ManagedObjectReference moRef = (ManagedObjectReference) this.vsanHelper.clusterMoRefTable.get(clusterName);

				if (moRef != null) {
					if (this.connectionThread.isThreadStopped) {
						if (this.isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  " + Thread.currentThread().getName());
						}

						return false;
					}

					// Refreshed before each remote step, so the heartbeat tracks progress through
					// the cluster loop.
					this.lastRunTime = System.currentTimeMillis();
					HashMap spaceUsageData = getVsanSpaceUsage(this.vsanhealthPortType, moRef);

					if (this.isDebugEnabled) {
						System.out.println(reportingName + "[VsanTestBase] getVsanSpaceUsage is " + spaceUsageData);
					}

					if (spaceUsageData.size() > 0) {
						spaceUsageQueryResult.put(clusterName, spaceUsageData);
					}

					if (this.connectionThread.isThreadStopped) {
						if (this.isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  " + Thread.currentThread().getName());
						}

						return false;
					}

					this.lastRunTime = System.currentTimeMillis();
					HashMap healthSummaryData = getVsanVcClusterHealthSummary(this.vsanhealthPortType, moRef);

					if (this.isDebugEnabled) {
						System.out.println(reportingName + "[VsanTestBase] getVsanVcClusterHealthSummary is " + healthSummaryData);
					}

					if (healthSummaryData.size() > 0) {
						healthSummaryQueryResult.put(clusterName, healthSummaryData);
					}

					if (this.connectionThread.isThreadStopped) {
						if (this.isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  " + Thread.currentThread().getName());
						}

						return false;
					}

					this.lastRunTime = System.currentTimeMillis();
					// The entity-to-label map is not cached; it only decides which entity types
					// and metric labels the next query requests.
					HashMap vsanPerfEntityMap = getVsanPerfGetSupportedEntityTypes(this.vsanhealthPortType, moRef);

					if (this.connectionThread.isThreadStopped) {
						if (this.isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  " + Thread.currentThread().getName());
						}
						return false;
					}

					this.lastRunTime = System.currentTimeMillis();
					HashMap queryPerfData = getVsanPerfQueryPerf(this.vsanhealthPortType, moRef, vsanPerfEntityMap);

					if (this.isDebugEnabled) {
						System.out.println(reportingName + "[VsanTestBase] getVsanPerfQueryPerf is " + queryPerfData);
					}

					if (queryPerfData.size() > 0) {
						queryPerfResult.put(clusterName, queryPerfData);
					}

					if (this.connectionThread.isThreadStopped) {
						if (this.isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  " + Thread.currentThread().getName());
						}

						return false;
					}

					this.lastRunTime = System.currentTimeMillis();
					ArrayList vsanPerfNodeInfo = getVsanPerfNodeInformation(this.vsanhealthPortType, moRef);

					if (this.isDebugEnabled) {
						System.out.println(reportingName + "[VsanTestBase] getVsanPerfNodeInformation is " + vsanPerfNodeInfo);
					}

					if (vsanPerfNodeInfo.size() > 0) {
						perfNodeInfoResult.put(clusterName, vsanPerfNodeInfo);
					}

					if (this.connectionThread.isThreadStopped) {
						if (this.isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  " + Thread.currentThread().getName());
						}

						return false;
					}

					this.lastRunTime = System.currentTimeMillis(); 
				}
			}

			// A cache entry is replaced only when at least one cluster produced data, so an
			// all-empty run keeps the previous period's results.
			if (spaceUsageQueryResult.size() > 0) {
				spaceUsage_ForAllVC.put(reportingName, spaceUsageQueryResult);
			}

			if (healthSummaryQueryResult.size() > 0) {
				healthSumm_ForAllVC.put(reportingName, healthSummaryQueryResult);
			}

			if (queryPerfResult.size() > 0) {
				queryPerf_ForAllVC.put(reportingName, queryPerfResult);
			}

			if (perfNodeInfoResult.size() > 0) {
				perfNodeInfo_ForAllVC.put(reportingName, perfNodeInfoResult);
			}

			if (this.isDebugEnabled) {
				System.out.println("Finished the collectData method " + reportingName + "threadName is  " + Thread.currentThread().getName());
			}

			return true;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return false;
	}

	/**
	 * Chooses which cluster properties vsanHelper will fetch, based on the vCenter version: its
	 * first three characters are parsed as a number. For example "6.7.0" gives 6.7, which is at
	 * least 5.5, so "configurationEx" is requested as well as "name"; "5.1.0" gives 5.1 and only
	 * "name" is requested.
	 */
	public void setTypeInfo() {
		String cfgVer = this.vcHelper.getVersion().trim();
		this.lastRunTime = System.currentTimeMillis();

		String[] propType = { "name" };

		if ((cfgVer != null) && (cfgVer.length() > 0)) {
			String prefix = cfgVer.substring(0, 3);

			try {
				// A parse failure is printed and vcVersion keeps its previous value, initially -5,
				// so only "name" is requested.
				this.vcVersion = Float.parseFloat(prefix.trim());
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			if (this.vcVersion >= 5.5F)
				propType = new String[] { "name", "configurationEx" };
		}
		this.vsanHelper.setObjectTypeInfo(this.objectName, propType);
	}

	/**
	 * Queries the space report service for one cluster and returns a map with freeCapacityB,
	 * totalCapacityB, spaceDetail (one objType/usedB map per object type), spaceOverview and
	 * isDedupCompEnabled. A null result or any fault returns an empty map, which makes collectData
	 * leave the cluster out.
	 */
	public HashMap getVsanSpaceUsage(VsanhealthPortType vsanhealthPortType, ManagedObjectReference domRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanSpaceReportMoRef = this.vsanHelper.getVsanManagedObjectReference(
				"vsan-cluster-space-report-system");

		HashMap queryResult = new HashMap(5, 1.0F);
		this.lastRunTime = System.currentTimeMillis();
		try {
			// ConvertToHealthMoRef turns the vim25 cluster reference into the vSAN SDK reference
			// type that the health port expects.
			VsanSpaceUsage spaceUsage = vsanhealthPortType.vsanQuerySpaceUsage(vsanSpaceReportMoRef, VsanHelper.ConvertToHealthMoRef(domRef));

			if (spaceUsage != null) {
				VsanSpaceUsageDetailResult spaceDetailRes = spaceUsage.getSpaceDetail();
				List spaceUsageByObjects = null;
				ArrayList spaceUsageByObjectsList = new ArrayList();
				if (spaceDetailRes != null) {
					spaceUsageByObjects = spaceDetailRes.getSpaceUsageByObjectType();

					if (spaceUsageByObjects != null) {
						for (VsanObjectSpaceSummary vosspacesummery : (List<VsanObjectSpaceSummary>) spaceUsageByObjects) {
							if (vosspacesummery != null) {

								HashMap vmspaceusagebytype = new HashMap();
								vmspaceusagebytype.put("objType", vosspacesummery.getObjType());
								vmspaceusagebytype.put("usedB", vosspacesummery.getUsedB());
								spaceUsageByObjectsList.add(vmspaceusagebytype);
							}
						}
					}

				}

				VsanObjectSpaceSummary vmspaceUsageSummery = spaceUsage.getSpaceOverview();
				this.lastRunTime = System.currentTimeMillis();
				// spaceOverview is always present once the query returns, and is an empty map when
				// the service returns no overview.
				HashMap spaceSummarryMap = new HashMap(7, 1.0F);
				if (vmspaceUsageSummery != null) {
					spaceSummarryMap.put("usedB", vmspaceUsageSummery.getUsedB());
					spaceSummarryMap.put("overheadB", vmspaceUsageSummery.getOverheadB());
					spaceSummarryMap.put("temporaryOverheadB", vmspaceUsageSummery.getTemporaryOverheadB());
					spaceSummarryMap.put("primaryCapacityB", vmspaceUsageSummery.getPrimaryCapacityB());
					spaceSummarryMap.put("physicalUsedB", vmspaceUsageSummery.getPhysicalUsedB());
					spaceSummarryMap.put("overReservedB", vmspaceUsageSummery.getOverReservedB());
				}

				queryResult.put("freeCapacityB", spaceUsage.getFreeCapacityB());
				queryResult.put("spaceDetail", spaceUsageByObjectsList);
				queryResult.put("spaceOverview", spaceSummarryMap);
				queryResult.put("totalCapacityB", spaceUsage.getTotalCapacityB());

				// A second remote call per cluster, to the cluster config service, made only when
				// the space query returned data.
				queryResult.put("isDedupCompEnabled", isDedupCompressionEnabled(vsanhealthPortType, domRef));
			}

		} catch (InvalidArgumentFaultMsg iae) {
			iae.printStackTrace();
		} catch (NotSupportedFaultMsg nse) {
			nse.printStackTrace();
		} catch (RuntimeFaultFaultMsg rfe) {
			rfe.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		this.lastRunTime = System.currentTimeMillis();
		return queryResult;
	}

	/**
	 * Reads the cluster's vSAN configuration and returns true only when compression and
	 * deduplication are both enabled. A null config, a null data-efficiency section, a null
	 * compression flag or any exception all return false.
	 */
	private boolean isDedupCompressionEnabled(VsanhealthPortType vsanhealthPortType, ManagedObjectReference domRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanclusterconfig = this.vsanHelper.getVsanManagedObjectReference(
				"vsan-cluster-config-system");

		this.lastRunTime = System.currentTimeMillis();
		try {

			VsanConfigInfoEx vsanConfigInfoEx = vsanhealthPortType.vsanClusterGetConfig(vsanclusterconfig, VsanHelper.ConvertToHealthMoRef(
					domRef));
 
			System.out.println("vsanConfigInfoEx is " + vsanConfigInfoEx);
			if (vsanConfigInfoEx == null) {
				return false;
			}

			VsanDataEfficiencyConfig vsanDataEfficiencyConfig = vsanConfigInfoEx.getDataEfficiencyConfig();
			System.out.println("vsanDataEfficiencyConfig is " + vsanDataEfficiencyConfig);
			if (vsanDataEfficiencyConfig == null) {
				return false;
			}

			Boolean isCompEnabled = vsanDataEfficiencyConfig.isCompressionEnabled();
			boolean isDeDupEnabled = vsanDataEfficiencyConfig.isDedupEnabled();

			System.out.println("isCompressionEnabled and isDeduplicationEnabled is " + isCompEnabled + "," + isDeDupEnabled);
			if ((isCompEnabled != null) && (isCompEnabled.booleanValue()) && (isDeDupEnabled)) {
				return true;
			}

		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches the cluster health summary and flattens it into nested HashMaps and ArrayLists of
	 * plain values. Null list elements are skipped at every level. "groups" and
	 * "physicalDisksHealth" are always added once a summary returns, possibly as empty lists;
	 * every other section is added only when the summary contains it. A fault returns whatever was
	 * built so far, often an empty map.
	 */
	public HashMap getVsanVcClusterHealthSummary(VsanhealthPortType vsanhealthPortType, ManagedObjectReference domRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanVcHealthMoRef = this.vsanHelper.getVsanManagedObjectReference(
				"vsan-cluster-health-system");

		HashMap queryResult = new HashMap(12, 1.0F);
		this.lastRunTime = System.currentTimeMillis();
		try {
			// The positional arguments after the cluster reference are passed as nulls and two
			// fixed flags, true and false; the shape of the returned summary depends on them.
			VsanClusterHealthSummary summary = vsanhealthPortType.vsanQueryVcClusterHealthSummary(vsanVcHealthMoRef, VsanHelper.ConvertToHealthMoRef(
					domRef), null, null, true, null, false, null, null);

			if (summary != null) {

				HashMap clusterStatusMain = null;
				VsanClusterHealthSystemStatusResult clusterStatusRes = summary.getClusterStatus();
				// Created even when the cluster status is missing, but only stored under
				// "clusterStatus" when a status exists.
				clusterStatusMain = new HashMap(3, 1.0F);

				if (clusterStatusRes != null) {

					clusterStatusMain.put("status", clusterStatusRes.getStatus());

					// Each tracked host becomes a hostName/status/issues map; note the key is
					// "hostName" here, while later sections use "hostname".
					List arrtrackedHostStatus = clusterStatusRes.getTrackedHostsStatus();
					ArrayList trackedHostsStatusList = new ArrayList();

					if (arrtrackedHostStatus != null) {

						for (VsanHostHealthSystemStatusResult trackedHostStatusdetail : (List<VsanHostHealthSystemStatusResult>) arrtrackedHostStatus) {
							if (trackedHostStatusdetail != null) {

								HashMap trackedHostStatusMap = new HashMap(4, 1.0F);
								trackedHostStatusMap.put("hostName", trackedHostStatusdetail.getHostname());
								trackedHostStatusMap.put("status", trackedHostStatusdetail.getStatus());
								trackedHostStatusMap.put("issues", trackedHostStatusdetail.getIssues());
								trackedHostsStatusList.add(trackedHostStatusMap);
							}
						}
					}
					clusterStatusMain.put("trackedHostsStatus", trackedHostsStatusList);
					queryResult.put("clusterStatus", clusterStatusMain);
				}

				List clusterHealthGroup = summary.getGroups();
				ArrayList clusterHealthGroupList = new ArrayList();

				if (clusterHealthGroup != null) {
					// Each health group becomes its name plus a list of testName/testHealth maps.
					for (VsanClusterHealthGroup clusterGroup : (List<VsanClusterHealthGroup>) clusterHealthGroup) {
						if (clusterGroup != null) {
							List clusterGroupTest = clusterGroup.getGroupTests();

							ArrayList clusterGroupTestList = new ArrayList();

							if (clusterGroupTest != null) {

								for (VsanClusterHealthTest clusterHealthTest : (List<VsanClusterHealthTest>) clusterGroupTest) {
									if (clusterHealthTest != null) {
										HashMap healthTestMap = new HashMap(3, 1.0F);
										healthTestMap.put("testName", clusterHealthTest.getTestName());
										healthTestMap.put("testHealth", clusterHealthTest.getTestHealth());
										clusterGroupTestList.add(healthTestMap);
									}
								}
							}
							HashMap clusterGroupMap = new HashMap(3, 1.0F);
							clusterGroupMap.put("groupName", clusterGroup.getGroupName());
							clusterGroupMap.put("groupTests", clusterGroupTestList);
							clusterHealthGroupList.add(clusterGroupMap);
						}

					}
				}
				queryResult.put("groups", clusterHealthGroupList);
				this.lastRunTime = System.currentTimeMillis();

				// One entry per host, holding its disks and three lists of resources with issues:
				// components, heaps and slabs.
				List diskHealthSummary = summary.getPhysicalDisksHealth();
				ArrayList diskHealthSummaryList = new ArrayList();

				if (diskHealthSummary != null) {
					for (VsanPhysicalDiskHealthSummary phyDiskHealth : (List<VsanPhysicalDiskHealthSummary>) diskHealthSummary) {
						if (phyDiskHealth != null) {
							List disks = phyDiskHealth.getDisks();
							ArrayList disksList = new ArrayList();

							if (disks != null) {
								for (VsanPhysicalDiskHealth disk : (List<VsanPhysicalDiskHealth>) disks) {
									if (disk != null) {
										HashMap diskMap = new HashMap();

										HostScsiDisk scsiDisk = disk.getScsiDisk();

										// scsiDisk is always stored, as an empty map when the disk
										// reports no SCSI details; likewise its capacity map is
										// empty when the dimensions are missing.
										HashMap scsiDiskMap = new HashMap(3, 1.0F);
										if (scsiDisk != null) {

											HostDiskDimensionsLba capacity = scsiDisk.getCapacity();
											HashMap capacityMap = new HashMap(3, 1.0F);

											if (capacity != null) {
												// Raw capacity is given as a block count and block
												// size; for example 1000 blocks of 512 bytes
												// describe 512000 bytes, and no product is computed
												// here.
												capacityMap.put("block", capacity.getBlock());
												capacityMap.put("blockSize", capacity.getBlockSize());
											}
											scsiDiskMap.put("ssd", scsiDisk.isSsd());
											scsiDiskMap.put("capacity", capacityMap);
										}
										diskMap.put("scsiDisk", scsiDiskMap);
										diskMap.put("name", disk.getName());
										diskMap.put("operationalHealthDescription", disk.getOperationalHealthDescription());
										diskMap.put("uuid", disk.getUuid());
										diskMap.put("capacity", disk.getCapacity());
										diskMap.put("usedCapacity", disk.getUsedCapacity());
										diskMap.put("reservedCapacity", disk.getReservedCapacity());
										diskMap.put("capacityHealth", disk.getCapacityHealth());
										diskMap.put("compLimitHealth", disk.getCompLimitHealth());
										diskMap.put("congestionArea", disk.getCongestionArea());
										diskMap.put("congestionHealth", disk.getCongestionHealth());
										diskMap.put("congestionValue", disk.getCongestionValue());
										diskMap.put("inCmmds", disk.isInCmmds());
										diskMap.put("maxComponents", disk.getMaxComponents());
										diskMap.put("metadataHealth", disk.getMetadataHealth());
										diskMap.put("operationalHealth", disk.getOperationalHealth());
										diskMap.put("usedComponents", disk.getUsedComponents());
										disksList.add(diskMap);
									}

								}
							}

							// The component, heap and slab lists share the same health/resource
							// map shape.
							List componentWithIssues = phyDiskHealth.getComponentsWithIssues();
							ArrayList componentWithIssuesList = new ArrayList();
							if (componentWithIssues != null) {
								for (VsanResourceHealth vresHt : (List<VsanResourceHealth>) componentWithIssues) {
									if (vresHt != null) {
										HashMap vrftMap = new HashMap(3, 1.0F);

										vrftMap.put("health", vresHt.getHealth());
										vrftMap.put("resource", vresHt.getResource());
										componentWithIssuesList.add(vrftMap);
									}
								}
							}

							List heapsWithIssues = phyDiskHealth.getHeapsWithIssues();
							ArrayList heapsWithIssuesList = new ArrayList();
							if (heapsWithIssues != null) {
								for (VsanResourceHealth hpvresHt : (List<VsanResourceHealth>) heapsWithIssues) {
									if (hpvresHt != null) {
										HashMap hpvrftMap = new HashMap(3, 1.0F);
										hpvrftMap.put("health", hpvresHt.getHealth());
										hpvrftMap.put("resource", hpvresHt.getResource());
										heapsWithIssuesList.add(hpvrftMap);
									}

								}
							}

							List slabsWithIssues = phyDiskHealth.getSlabsWithIssues();
							ArrayList slabsWithIssuesList = new ArrayList();

							if (slabsWithIssues != null) {
								for (VsanResourceHealth slwhIsvres : (List<VsanResourceHealth>) slabsWithIssues) {
									if (slwhIsvres != null) {
										HashMap slwhIsvrMap = new HashMap(3, 1.0F);
										slwhIsvrMap.put("health", slwhIsvres.getHealth());
										slwhIsvrMap.put("resource", slwhIsvres.getResource());
										slabsWithIssuesList.add(slwhIsvrMap);
									}
								}
							}

							HashMap physicalHealthMap = new HashMap(6, 1.0F);
							physicalHealthMap.put("hostname", phyDiskHealth.getHostname());
							physicalHealthMap.put("disks", disksList);
							physicalHealthMap.put("componentsWithIssues", componentWithIssuesList);
							physicalHealthMap.put("heapsWithIssues", heapsWithIssuesList);
							physicalHealthMap.put("slabsWithIssues", slabsWithIssuesList);

							diskHealthSummaryList.add(physicalHealthMap);
						}
					}
				}
				queryResult.put("physicalDisksHealth", diskHealthSummaryList);
				this.lastRunTime = System.currentTimeMillis();

				// limitHealth combines per-host component limits with the what-if host failure
				// projections.
				VsanClusterLimitHealthResult healthResult = summary.getLimitHealth();

				if (healthResult != null) {
					List clusterLimitHealthResultList = healthResult.getHostResults();
					ArrayList limitHostResults = new ArrayList();

					if (clusterLimitHealthResultList != null) {
						for (VsanLimitHealthResult claHtRes : (List<VsanLimitHealthResult>) clusterLimitHealthResultList) {
							if (claHtRes != null) {
								HashMap limitHostResultMap = new HashMap(5, 1.0F);
								limitHostResultMap.put("componentLimitHealth", claHtRes.getComponentLimitHealth());
								limitHostResultMap.put("freeComponents", claHtRes.getFreeComponents());
								limitHostResultMap.put("hostname", claHtRes.getHostname());
								limitHostResultMap.put("maxComponents", claHtRes.getMaxComponents());
								limitHostResults.add(limitHostResultMap);
							}

						}
					}

					List whatIfHostFailures = healthResult.getWhatifHostFailures();
					ArrayList whatifHostResults = new ArrayList();

					if (whatIfHostFailures != null) {
						for (VsanClusterWhatifHostFailuresResult wtIfHFailureResult : (List<VsanClusterWhatifHostFailuresResult>) whatIfHostFailures) {
							if (wtIfHFailureResult != null) {
								HashMap whatHFailureResultMap = new HashMap(10, 1.0F);

								whatHFailureResultMap.put("componentLimitHealth", wtIfHFailureResult.getComponentLimitHealth());
								whatHFailureResultMap.put("diskFreeSpaceHealth", wtIfHFailureResult.getDiskFreeSpaceHealth());
								whatHFailureResultMap.put("rcFreeReservationHealth", wtIfHFailureResult.getRcFreeReservationHealth());
								whatHFailureResultMap.put("totalCapacityB", wtIfHFailureResult.getTotalCapacityB());
								whatHFailureResultMap.put("totalComponents", wtIfHFailureResult.getTotalComponents());
								whatHFailureResultMap.put("totalRcReservationB", wtIfHFailureResult.getTotalRcReservationB());
								whatHFailureResultMap.put("totalRcSizeB", wtIfHFailureResult.getTotalRcSizeB());
								whatHFailureResultMap.put("totalUsedCapacityB", wtIfHFailureResult.getTotalUsedCapacityB());
								whatHFailureResultMap.put("usedComponents", wtIfHFailureResult.getUsedComponents());

								whatifHostResults.add(whatHFailureResultMap);
							}
						}
					}

					HashMap healthResultMap = new HashMap(3, 1.0F);
					healthResultMap.put("hostResults", limitHostResults);
					healthResultMap.put("whatifHostFailures", whatifHostResults);
					queryResult.put("limitHealth", healthResultMap);
				}

				// Each host result keeps its vSAN peer checks and its vMotion checks as two
				// separate lists with the same six-key map shape.
				VsanClusterNetworkHealthResult networkHealthResult = summary.getNetworkHealth();
				this.lastRunTime = System.currentTimeMillis();

				if (networkHealthResult != null) {
					List hostResults = networkHealthResult.getHostResults();
					ArrayList networkHealthResultList = new ArrayList();
					if (hostResults != null) {
						for (VsanNetworkHealthResult cnResult : (List<VsanNetworkHealthResult>) hostResults) {
							if (cnResult != null) {
								List cnPeerHealth = cnResult.getPeerHealth();
								ArrayList peerHealthResultList = new ArrayList();
								if (cnPeerHealth != null) {
									for (VsanNetworkPeerHealthResult nwPeerHealth : (List<VsanNetworkPeerHealthResult>) cnPeerHealth) {
										if (nwPeerHealth != null) {
											HashMap peerHealthResult = new HashMap(7, 1.0F);
											peerHealthResult.put("largePingTestSuccessPct", nwPeerHealth.getLargePingTestSuccessPct());
											peerHealthResult.put("maxLatencyUs", nwPeerHealth.getMaxLatencyUs());
											peerHealthResult.put("onSameIpSubnet", nwPeerHealth.isOnSameIpSubnet());
											peerHealthResult.put("peerHostname", nwPeerHealth.getPeerHostname());
											peerHealthResult.put("peerVmknicName", nwPeerHealth.getPeerVmknicName());
											peerHealthResult.put("smallPingTestSuccessPct", nwPeerHealth.getSmallPingTestSuccessPct());
											peerHealthResultList.add(peerHealthResult);
										}

									}
								}
								List vMotionHealthList = cnResult.getVMotionHealth();
								ArrayList vMotionHealthResultList = new ArrayList();

								if (vMotionHealthList != null) {
									for (VsanNetworkPeerHealthResult nwPeerHealth1 : (List<VsanNetworkPeerHealthResult>) vMotionHealthList) {
										if (nwPeerHealth1 != null) {
											HashMap peerHealthResult1 = new HashMap(7, 1.0F);
											peerHealthResult1.put("largePingTestSuccessPct", nwPeerHealth1.getLargePingTestSuccessPct());
											peerHealthResult1.put("maxLatencyUs", nwPeerHealth1.getMaxLatencyUs());
											peerHealthResult1.put("onSameIpSubnet", nwPeerHealth1.isOnSameIpSubnet());
											peerHealthResult1.put("peerHostname", nwPeerHealth1.getPeerHostname());
											peerHealthResult1.put("peerVmknicName", nwPeerHealth1.getPeerVmknicName());
											peerHealthResult1.put("smallPingTestSuccessPct", nwPeerHealth1.getSmallPingTestSuccessPct());
											vMotionHealthResultList.add(peerHealthResult1);
										}
									}
								}
								HashMap hostMap = new HashMap(6, 1.0F);
								hostMap.put("hostname", cnResult.getHostname());
								hostMap.put("ipSubnets", cnResult.getIpSubnets());
								hostMap.put("vsanVmknicPresent", cnResult.isVsanVmknicPresent());
								hostMap.put("peerHealth", peerHealthResultList);
								hostMap.put("vMotionHealth", vMotionHealthResultList);

								networkHealthResultList.add(hostMap);
							}
						}
					}

					HashMap networkHealthMap = new HashMap(4, 1.0F);
					// Host communication failures and disconnected hosts are copied as returned by
					// the SDK.
					networkHealthMap.put("hostsCommFailure", networkHealthResult.getHostsCommFailure());
					networkHealthMap.put("hostsDisconnected", networkHealthResult.getHostsDisconnected());
					networkHealthMap.put("hostResults", networkHealthResultList);
					queryResult.put("networkHealth", networkHealthMap);
				}

				// Each object health entry keeps its health, object count and the UUIDs of the
				// objects involved.
				VsanObjectOverallHealth objectOverallHealth = summary.getObjectHealth();
				this.lastRunTime = System.currentTimeMillis();
				if (objectOverallHealth != null) {
					List objHealthDetail = objectOverallHealth.getObjectHealthDetail();
					ArrayList objHealthDetailList = new ArrayList();
					if (objHealthDetail != null) {
						for (VsanObjectHealth objHealth : (List<VsanObjectHealth>) objHealthDetail) {
							if (objHealth != null) {
								HashMap objectHealthMap = new HashMap(4, 1.0F);
								objectHealthMap.put("health", objHealth.getHealth());
								objectHealthMap.put("numObjects", objHealth.getNumObjects());
								objectHealthMap.put("objUuids", objHealth.getObjUuids());
								objHealthDetailList.add(objectHealthMap);
							}
						}
					}
					HashMap objectOverallHealthMap = new HashMap(2, 1.0F);
					objectOverallHealthMap.put("objectHealthDetail", objHealthDetailList);
					queryResult.put("objectHealth", objectOverallHealthMap);
				}

				VsanClusterClomdLivenessResult clomdLivenessResult = summary.getClomdLiveness();
				this.lastRunTime = System.currentTimeMillis();

				// clomdMap is created even when the section is absent, but is only stored under
				// "clomdLiveness" when liveness data exists.
				HashMap clomdMap = new HashMap(2, 1.0F);

				if (clomdLivenessResult != null) {
					List clomdLivenessRes = clomdLivenessResult.getClomdLivenessResult();
					ArrayList vsanHostClomdLivenessResultMapList = new ArrayList();
					if (clomdLivenessRes != null) {
						for (VsanHostClomdLivenessResult clomdLRes : (List<VsanHostClomdLivenessResult>) clomdLivenessRes) {
							if (clomdLRes != null) {
								HashMap vsanHostClomdLivenessResultMap = new HashMap(3, 1.0F);
								vsanHostClomdLivenessResultMap.put("clomdStat", clomdLRes.getClomdStat());
								vsanHostClomdLivenessResultMap.put("hostname", clomdLRes.getHostname());
								vsanHostClomdLivenessResultMapList.add(vsanHostClomdLivenessResultMap);
							}
						}
					}

					clomdMap.put("clomdLivenessResult", vsanHostClomdLivenessResultMapList);
					queryResult.put("clomdLiveness", clomdMap);

				}

				// Hardware compatibility data: per host, the release name and one map per storage
				// controller comparing the installed driver, firmware and disk mode with the
				// versions listed on the compatibility list.
				VsanClusterHclInfo clusterHCLInfo = summary.getHclInfo();
				this.lastRunTime = System.currentTimeMillis();

				if (clusterHCLInfo != null) {
					List hostResults = clusterHCLInfo.getHostResults();

					ArrayList clusterHostResultsMap = new ArrayList();
					if (hostResults != null) {
						for (VsanHostHclInfo clLInfo : (List<VsanHostHclInfo>) hostResults) {
							if (clLInfo != null) {
								List controllers = clLInfo.getControllers();
								ArrayList clHclCntList = new ArrayList();

								if (controllers != null) {

									for (VsanHclControllerInfo clContr : (List<VsanHclControllerInfo>) controllers) {
										if (clContr != null) {
											HashMap clHclCntMap = new HashMap();

											clHclCntMap.put("deviceDisplayName", clContr.getDeviceDisplayName());
											clHclCntMap.put("deviceName", clContr.getDeviceName());
											clHclCntMap.put("diskMode", clContr.getDiskMode());
											clHclCntMap.put("diskModeOnHcl", clContr.getDiskModeOnHcl());
											clHclCntMap.put("diskModeSupported", clContr.isDiskModeSupported());
											clHclCntMap.put("driverName", clContr.getDriverName());
											clHclCntMap.put("driverVersion", clContr.getDriverVersion());
											clHclCntMap.put("driverVersionsOnHcl", clContr.getDriverVersionsOnHcl());
											clHclCntMap.put("driverVersionSupported", clContr.isDriverVersionSupported());
											clHclCntMap.put("fwVersion", clContr.getFwVersion());
											clHclCntMap.put("fwVersionOnHcl", clContr.getFwVersionOnHcl());
											clHclCntMap.put("fwVersionSupported", clContr.isFwVersionSupported());
											clHclCntMap.put("releasesOnHcl", clContr.getReleasesOnHcl());
											clHclCntMap.put("releaseSupported", clContr.isReleaseSupported());
											clHclCntList.add(clHclCntMap);
										}
									}
								}

								HashMap clusterHostResultsInfo = new HashMap(4, 1.0F);

								clusterHostResultsInfo.put("hostname", clLInfo.getHostname());
								clusterHostResultsInfo.put("releaseName", clLInfo.getReleaseName());
								clusterHostResultsInfo.put("controllers", clHclCntList);

								clusterHostResultsMap.add(clusterHostResultsInfo);
							}
						}
					}
					HashMap clusterHostHclInfoMap = new HashMap(4, 1.0F);
					clusterHostHclInfoMap.put("hclDbAgeHealth", clusterHCLInfo.getHclDbAgeHealth());
					clusterHostHclInfoMap.put("hclDbLastUpdate", clusterHCLInfo.getHclDbLastUpdate());
					clusterHostHclInfoMap.put("hostResults", clusterHostResultsMap);
					queryResult.put("hclInfo", clusterHostHclInfoMap);
				}

				// Records the vCenter version together with each host's reported version.
				VsanClusterHealthSystemVersionResult clusterVersionResult = summary.getClusterVersions();
				this.lastRunTime = System.currentTimeMillis();
				if (clusterVersionResult != null) {
					HashMap clusterVersionMap = new HashMap(3, 1.0F);
					ArrayList hostVersionList = new ArrayList();

					List clusterVersionHostsRes = clusterVersionResult.getHostResults();
					if (clusterVersionHostsRes != null) {
						for (VsanHostHealthSystemVersionResult clVerRes : (List<VsanHostHealthSystemVersionResult>) clusterVersionHostsRes) {
							if (clVerRes != null) {
								HashMap clHostVersionResultMap = new HashMap(3, 1.0F);

								clHostVersionResultMap.put("hostname", clVerRes.getHostname());
								clHostVersionResultMap.put("version", clVerRes.getVersion());
								hostVersionList.add(clHostVersionResultMap);
							}
						}
					}

					clusterVersionMap.put("vcVersion", clusterVersionResult.getVcVersion());
					clusterVersionMap.put("hostResults", hostVersionList);
					queryResult.put("clusterVersions", clusterVersionMap);
				}

				// Disk balance keeps fullness and variance per disk UUID.
				VsanClusterBalanceSummary clusterBalanceSummary = summary.getDiskBalance();

				if (clusterBalanceSummary != null) {
					List diskBalanceSummaryList = clusterBalanceSummary.getDisks();
					ArrayList diskBalanceSummaryListMap = new ArrayList();

					if (diskBalanceSummaryList != null) {
						for (VsanClusterBalancePerDiskInfo diskBalancePerVMInfo : (List<VsanClusterBalancePerDiskInfo>) diskBalanceSummaryList) {
							if (diskBalancePerVMInfo != null) {
								HashMap diskBalancePerVMMap = new HashMap(4, 1.0F);

								diskBalancePerVMMap.put("fullness", diskBalancePerVMInfo.getFullness());
								diskBalancePerVMMap.put("uuid", diskBalancePerVMInfo.getUuid());
								diskBalancePerVMMap.put("variance", diskBalancePerVMInfo.getVariance());

								diskBalanceSummaryListMap.add(diskBalancePerVMMap);
							}
						}
					}
					HashMap clusterDiskBalanceInfoMap = new HashMap(2, 1.0F);
					clusterDiskBalanceInfoMap.put("disks", diskBalanceSummaryListMap);
					queryResult.put("diskBalance", clusterDiskBalanceInfoMap);
				}

				// Advanced config sync: each setting name with the value reported by every host;
				// the list is added only when the summary contains the section.
				List cfgSync = summary.getAdvCfgSync();

				ArrayList clusterResultList = new ArrayList();

				if (cfgSync != null) {
					for (VsanClusterAdvCfgSyncResult clCfg : (List<VsanClusterAdvCfgSyncResult>) cfgSync) {
						if (clCfg != null) {
							HashMap clusterMap = new HashMap(3, 1.0F);

							List advSyncList = clCfg.getHostValues();
							ArrayList advSyncListResult = new ArrayList();

							if (advSyncList != null) {
								for (VsanClusterAdvCfgSyncHostResult advSync : (List<VsanClusterAdvCfgSyncHostResult>) advSyncList) {
									if (advSync != null) {
										HashMap advHostList = new HashMap(3, 1.0F);
										advHostList.put("hostname", advSync.getHostname());
										advHostList.put("value", advSync.getValue());
										advSyncListResult.add(advHostList);
									}
								}
							}

							clusterMap.put("hostValues", advSyncListResult);
							clusterMap.put("name", clCfg.getName());
							clusterResultList.add(clusterMap);
						}
					}
					queryResult.put("advCfgSync", clusterResultList);
				}
			}
		} catch (NotFoundFaultMsg nfme) {
			nfme.printStackTrace();
		} catch (RuntimeFaultFaultMsg rfe) {
			rfe.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		// Stamped after both success and failure, so a fault does not leave the heartbeat stale.
		this.lastRunTime = System.currentTimeMillis();
		return queryResult;
	}

	/**
	 * Lists the performance service's node information for a cluster, one map per node: hostname,
	 * the stats-master and CMMDS-master flags, the node UUID and a masterInfo map. masterInfo is
	 * empty when a node reports no master details. A fault returns the nodes gathered so far,
	 * usually an empty list.
	 */
	public ArrayList getVsanPerfNodeInformation(VsanhealthPortType vsanHealthPortType, ManagedObjectReference domRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanPerfManagerMoRef = this.vsanHelper.getVsanManagedObjectReference(
				"vsan-performance-manager");
		ArrayList vsanNodeResultlist = new ArrayList();

		this.lastRunTime = System.currentTimeMillis();
		try

		{
			List vsanPerfNodeInfoResult = vsanHealthPortType.vsanPerfQueryNodeInformation(vsanPerfManagerMoRef, VsanHelper.ConvertToHealthMoRef(
					domRef));

			if (vsanPerfNodeInfoResult != null) {

				for (VsanPerfNodeInformation vsanPerfNodeInfo : (List<VsanPerfNodeInformation>) vsanPerfNodeInfoResult) {
					if (vsanPerfNodeInfo != null) {
						HashMap nodemap = new HashMap(6, 1.0F);

						VsanPerfMasterInformation vsanPerfMasterInfo = vsanPerfNodeInfo.getMasterInfo();

						HashMap perfmasterinfo = new HashMap(7, 1.0F);

						if (vsanPerfMasterInfo != null) {
							perfmasterinfo.put("collectionFailureHostUuids", vsanPerfMasterInfo.getCollectionFailureHostUuids());
							perfmasterinfo.put("renamedStatsDirectories", vsanPerfMasterInfo.getRenamedStatsDirectories());
							perfmasterinfo.put("secSinceLastStatsCollect", vsanPerfMasterInfo.getSecSinceLastStatsCollect());
							perfmasterinfo.put("secSinceLastStatsWrite", vsanPerfMasterInfo.getSecSinceLastStatsWrite());
							perfmasterinfo.put("statsDirectoryPercentFree", vsanPerfMasterInfo.getStatsDirectoryPercentFree());
							perfmasterinfo.put("statsIntervalSec", vsanPerfMasterInfo.getStatsIntervalSec());
						}

						nodemap.put("hostname", vsanPerfNodeInfo.getHostname());
						nodemap.put("isStatsMaster", vsanPerfNodeInfo.isIsStatsMaster());
						nodemap.put("isCmmdsMaster", vsanPerfNodeInfo.isIsCmmdsMaster());
						nodemap.put("masterInfo", perfmasterinfo);
						nodemap.put("vsanNodeUuid", vsanPerfNodeInfo.getVsanNodeUuid());
						vsanNodeResultlist.add(nodemap);
					}
				}
			}
		} catch (NotSupportedFaultMsg nse) {
			nse.printStackTrace();
		} catch (RuntimeFaultFaultMsg rfe) {
			rfe.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return vsanNodeResultlist;
	}

	/**
	 * Asks the performance manager which entity types it supports, keeps six of them, and maps
	 * each kept type name to the flat list of metric labels across all its graphs. The result is
	 * the only input that tells getVsanPerfQueryPerf what to query.
	 */
	private HashMap getVsanPerfGetSupportedEntityTypes(VsanhealthPortType vsanHealthPortType, ManagedObjectReference domRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanPerfManagerMoRef = this.vsanHelper.getVsanManagedObjectReference(
				"vsan-performance-manager");
		HashMap vsanEntityMap = new HashMap(7, 1.0F);
		this.lastRunTime = System.currentTimeMillis();

		try {
			List entityList = vsanHealthPortType.vsanPerfGetSupportedEntityTypes(vsanPerfManagerMoRef);

			List labelList = null;

			if (entityList != null) {
				for (VsanPerfEntityType entity : (List<VsanPerfEntityType>) entityList) {

					if (entity != null) {
						// Matching below ignores case, but the name is stored exactly as returned,
						// and that stored form is later used to build the entity reference.
						String key = entity.getName();

						// Only these entity types are collected; their metric labels are gathered per type.
						if ((key.equalsIgnoreCase("cluster-domclient")) || (key.equalsIgnoreCase("cluster-domcompmgr"))
								|| (key.equalsIgnoreCase("cache-disk")) || (key.equalsIgnoreCase("capacity-disk"))
								|| (key.equalsIgnoreCase("disk-group")) || (key.equalsIgnoreCase("vsan-vnic-net"))) {

							List graphs = entity.getGraphs();
							// A new list per matched type, so labels never leak between types; a
							// label found in several graphs of one type is added once per graph.
							labelList = new ArrayList();

							if (graphs != null) {
								for (VsanPerfGraph entityGraphs : (List<VsanPerfGraph>) graphs) {
									if (entityGraphs != null) {

										List labels = entityGraphs.getMetrics();

										if (labels != null) {

											for (VsanPerfMetricId label : (List<VsanPerfMetricId>) labels) {
												if (label != null) {
													labelList.add(label.getLabel());						 
												}
											}
										}
									}
								}
							}

						// A type with no graphs still gets an empty label list; if the service
						// returns the same type name twice, the later entry replaces the earlier
						// one.
						vsanEntityMap.put(key, labelList);

						}
					}
				}
			}
		} catch (RuntimeFaultFaultMsg rfe) {
			rfe.printStackTrace();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		this.lastRunTime = System.currentTimeMillis();
		return vsanEntityMap;
	}

	/**
	 * Runs one performance query per entity type in mapSupEntityTypes, over the last 30 minutes of
	 * vCenter time. It returns entity type name to a list of entityRefId/value maps, where value
	 * lists the series for each metricId label together with its values. An entity type whose
	 * query raised an SDK fault is left out; any other exception stops the loop and returns what
	 * was gathered so far.
	 */
	public HashMap getVsanPerfQueryPerf(VsanhealthPortType vsanHealthPortType, ManagedObjectReference domRef, HashMap<String, ArrayList<String>> mapSupEntityTypes) {
		HashMap queryPerfMap = new HashMap(7, 1.0F);
		this.lastRunTime = System.currentTimeMillis(); 
		try {
			com.vmware.vsan.sdk.ManagedObjectReference vcPerfMoRef = this.vsanHelper.getVsanManagedObjectReference(
					"vsan-performance-manager");

			Set entities = mapSupEntityTypes.keySet();

			// The window is taken from vCenter's clock, not from the local clock.
			XMLGregorianCalendar startTime = vcHelper.getCurrentVCTime(true);

			// Cloned before the start time is adjusted, so the end of the window stays at the
			// current vCenter time.
			XMLGregorianCalendar endTime = (XMLGregorianCalendar) startTime.clone();

			// Query window starts 30 minutes before the current VC time.
			if (startTime != null) {
				// Moves the start back 30 minutes by hand: 14:45 becomes 14:15, and 14:10 gives
				// minute -20, so the minute becomes 40 and the hour 13, i.e. 13:40. At hour 0 the
				// hour becomes 23.
				int min = startTime.getMinute() - 30;
				if (min < 0) {
					min = 60 + min;

					int hr = startTime.getHour();

					if (hr == 0)
						startTime.setHour(23);
					else {
						startTime.setHour(hr - 1);
					}

					startTime.setMinute(min);
				} else {
					startTime.setMinute(min);
				}

			}

			for (String entityName : (Set<String>) entities) {
				// The entity reference is the type name followed by ":*", for example
				// "cache-disk:*".
				String entityName1 = entityName + ":*";
				ArrayList labelIds = mapSupEntityTypes.get(entityName);
				ArrayList vsanPerfQSpec = new ArrayList();
				VsanSpecCreator vspecCreator;
				// With no labels, the spec list stays empty but the query for this entity type is
				// still sent.
				if (labelIds != null) {
					vspecCreator = new VsanSpecCreator();
					vspecCreator.setParameters(startTime, endTime, labelIds, entityName1);
					vsanPerfQSpec.add(vspecCreator);
				}
				// Per-entity try block: a fault for one entity type is printed and the loop moves
				// on to the next type.
				try {

					List vsanPerfEntMetCSVs = vsanHealthPortType.vsanPerfQueryPerf(vcPerfMoRef, vsanPerfQSpec, VsanHelper.ConvertToHealthMoRef(
							domRef));
 
					ArrayList entitymitriclist = new ArrayList();
					if (vsanPerfEntMetCSVs != null) {
						for (VsanPerfEntityMetricCSV entitymetriccsv : (List<VsanPerfEntityMetricCSV>) vsanPerfEntMetCSVs) {
							if (entitymetriccsv != null) {
								HashMap entityMetricCSVMap = new HashMap(3, 1.0F);
								List metricsTimeSeriesEntries = entitymetriccsv.getValue();

								ArrayList metricsTimeSeries = new ArrayList();

								if (metricsTimeSeriesEntries != null) {
									for (VsanPerfMetricSeriesCSV metricCSV : (List<VsanPerfMetricSeriesCSV>) metricsTimeSeriesEntries) {
										if (metricCSV != null) {
											HashMap metricMap = new HashMap(3, 1.0F);
											VsanPerfMetricId metricId = metricCSV.getMetricId();

											HashMap metricIdMap = new HashMap(2, 1.0F);

											if (metricId != null) {
												metricIdMap.put("label", metricId.getLabel());
											}
											metricMap.put("metricId", metricIdMap);
											metricMap.put("values", metricCSV.getValues());
											metricsTimeSeries.add(metricMap);
										}
									}

								}

								entityMetricCSVMap.put("entityRefId", entitymetriccsv.getEntityRefId());
								entityMetricCSVMap.put("value", metricsTimeSeries);
								entitymitriclist.add(entityMetricCSVMap);
							}
						}
					}
					queryPerfMap.put(entityName, entitymitriclist);
					this.lastRunTime = System.currentTimeMillis();
				} catch (InvalidArgumentFaultMsg iae) {
					iae.printStackTrace();
				} catch (NotFoundFaultMsg nfme) {
					nfme.printStackTrace();
				} catch (NotSupportedFaultMsg nse) {
					nse.printStackTrace();
				} catch (RuntimeFaultFaultMsg rfe) {
					rfe.printStackTrace();
				} catch (TimedoutFaultMsg tme) {
					tme.printStackTrace();
				} catch (VsanNodeNotMasterFaultMsg vnnme) {
					vnnme.printStackTrace();
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return queryPerfMap;
	}

	/**
	 * Builds the whole connection chain for one run. It borrows a pooled vim25 connection, creates
	 * the helpers, registers property types, then discovers the clusters. Only when at least one
	 * cluster is found does it open the vSAN connection, and its result becomes the return value;
	 * with no cluster the result is false. If the connection thread was stopped meanwhile, a
	 * successful vSAN connection is closed again and false is returned.
	 */
	public boolean getVCConnection(URL url, String userName, String password) throws InterruptedException {
		
		this.lastRunTime = System.currentTimeMillis();
		boolean status =false;
		try {

			// Stored so that caller and disconnectVC can use the same URL for the run-time stamp
			// and for returning the connection to the pool.
			this.url = url;
			this.vm25Connection = Vm25ConnectionPool.getConnection(url, userName, password);
			this.lastRunTime = System.currentTimeMillis();
			if (this.vm25Connection == null) {
				return false;
			}

			this.vcHelper = new VCHelper(this.vm25Connection);

			this.vsanHelper = new VsanHelper(this.vcHelper);
			this.lastRunTime = System.currentTimeMillis();
			// setTypeInfo needs vcHelper, so it must follow the helper construction; it runs
			// before getMoRef fills clusterMoRefTable.
			setTypeInfo();
			this.lastRunTime = System.currentTimeMillis();
			this.vsanHelper.getMoRef();

			if (this.vsanHelper.clusterMoRefTable.size() > 0) {
				this.vsanConnection = new VsanConnection(url);

				this.lastRunTime = System.currentTimeMillis();
				status = this.vsanConnection.getConnection(this.vm25Connection);

				this.lastRunTime = System.currentTimeMillis();

				if (this.connectionThread.isThreadStopped) {
					if (status) {
						disconnectVC();
					}

					if (this.isDebugEnabled) {
						System.out
								.println("Thread is killed during connection threadName is  " + Thread.currentThread().getName());
					}

					return false;
				}
			}
			this.lastRunTime = System.currentTimeMillis();
		} catch (Exception ee) {
			// Exceptions are printed and the status reached so far is returned, false unless the
			// vSAN connection had already succeeded.
			ee.printStackTrace();
		}
		return status;
	}

	/**
	 * Returns the vim25 connection to the pool, closes the vSAN connection and drops every helper,
	 * so the next run must call getVCConnection again. vsanConnection must be set, which happens
	 * only after at least one cluster was found.
	 */
	public void disconnectVC() {

		Vm25ConnectionPool.freeConnection(this.url, this.vm25Connection);
		this.vsanConnection.disconnectVC();
		this.vm25Connection = null;
		this.vsanhealthPortType = null;
		this.vsanConnection = null;
		this.vcHelper = null;
		this.vsanHelper = null;
	}

	/**
	 * Must run after a successful getVCConnection; collectData calls it first so every query uses
	 * the current vSAN port.
	 */
	public void setMemberObjects() {
		this.vsanhealthPortType = this.vsanConnection.vsanhealthPortType;
	}

	/**
	 * Returns the cached map for the given reportingName: null before any run has stored data for
	 * it, and an empty map after a failed run.
	 */
	public HashMap getVsanHealthSummaryInfo(String agentNameInfo) {
		return (HashMap) healthSumm_ForAllVC.get(agentNameInfo);
	}

	public HashMap getVsanSpaceUsageInfo(String agentNameInfo) {
		return (HashMap) spaceUsage_ForAllVC.get(agentNameInfo);
	}

	public HashMap getVsanQueryPerfInfo(String agentNameInfo) {
		return (HashMap) queryPerf_ForAllVC.get(agentNameInfo);
	}

	public HashMap getVsanPerfNodeInfo(String agentNameInfo) {
		return (HashMap) perfNodeInfo_ForAllVC.get(agentNameInfo);
	}

	/**
	 * Builds an instance from the command-line parameters and performs a single freshness check,
	 * which on first use for a reportingName triggers one collection run.
	 */
	public static void main(String[] args) {
		VsanTestBase naview_vsan = new VsanTestBase(args);
		naview_vsan.isDataCollected();
	}
}

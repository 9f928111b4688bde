/*
 * Collects vSAN configuration for every cluster that a vCenter reports and publishes it in static
 * maps keyed by reportingName, so all instances for the same vCenter share one collection.
 * isDataCollected decides whether a run is due, and caller then hands the work to a
 * VCConnectionThread while checkForTimeout polls it against a deadline. The expected order of
 * calls is getVCConnection (pool connection, helpers, type info, cluster lookup, vSAN connection),
 * then collectData, which calls setMemberObjects before the per-cluster queries. A run that fails
 * or times out replaces the published maps with empty ones through finishWork, and the getters at
 * the end read whatever was last published.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.vmware.vim25.ClusterConfigInfoEx;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.VsanHostConfigInfo;
import com.vmware.vim25.VsanHostFaultDomainInfo;
import com.vmware.vsan.sdk.InvalidStateFaultMsg;
import com.vmware.vsan.sdk.KeyProviderId;
import com.vmware.vsan.sdk.ResyncIopsInfo;
import com.vmware.vsan.sdk.RuntimeFaultFaultMsg;
import com.vmware.vsan.sdk.VimClusterVSANPreferredFaultDomainInfo;
import com.vmware.vsan.sdk.VimClusterVSANWitnessHostInfo;
import com.vmware.vsan.sdk.VsanConfigInfoEx;
import com.vmware.vsan.sdk.VsanDataEfficiencyConfig;
import com.vmware.vsan.sdk.VsanDataEncryptionConfig;
import com.vmware.vsan.sdk.VsanFaultFaultMsg;
import com.vmware.vsan.sdk.VsanIscsiTargetAuthSpec;
import com.vmware.vsan.sdk.VsanIscsiTargetServiceConfig;
import com.vmware.vsan.sdk.VsanIscsiTargetServiceDefaultConfigSpec;
import com.vmware.vsan.sdk.VsanhealthPortType;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class VsanConfigBase extends GenericTest {

	private VsanhealthPortType vsanhealthPortType;
	public VsanHelper vsanHelper;
	VCConnectionThread connectionThread = null;
	public VsanConnection vsanConnection;
	public VCHelper vcHelper;
	protected Vm25Connection vm25Connection;
	/**
	 * Value passed to vsanHelper.getVsanManagedObjectReference to get the managed object used by
	 * vsanClusterGetConfig.
	 */
	private static final String VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE = "vsan-cluster-config-system";
	/**
	 * Shared by the preferred fault domain and witness host queries, which both go through the
	 * stretched cluster object.
	 */
	private static final String VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE = "vsan-stretched-cluster-system";
	private String objectName = "ClusterComputeResource";
	/**
	 * Static monitor, shared by all instances, that guards the first creation of per-reportingName
	 * entries in esxHash and the two lock tables.
	 */
	private static String totalLock = new String("vsanconfig");
	public boolean isCollectDataStatus = false;
	/**
	 * Copy of the shared timestamp in lastTimeHash, reloaded on each check; 0 for a new
	 * reportingName, so the first isDataCollected call always finds a run due.
	 */
	private long lastTime = 0;
	/**
	 * Heartbeat refreshed before and after each remote step; checkForTimeout works out its
	 * deadline from it when a run starts.
	 */
	public long lastRunTime = System.currentTimeMillis();
	protected double respTime = 0;
	/**
	 * Starts at -5 so that, if the version string cannot be parsed on the first call, the 5.5
	 * check in setTypeInfo fails and only "name" is requested.
	 */
	private float vcVersion = -5;
	private URL url;
	private String username;
	private String password;
	private ESX3iInfo esx3iInfo;
	public boolean isDebugEnabled = false;
	/**
	 * Bumped and used as the worker thread name only when debug output is on, so log lines can be
	 * matched to one run.
	 */
	private static int threadCounter = 8888;
	private boolean isConnected = false;
	/**
	 * Per-reportingName state shared across instances: last collection time, the two collection
	 * monitors, the ESX3iInfo connection settings and the last connection result.
	 */
	private static Hashtable<String, Long> lastTimeHash = new Hashtable();
	private static Hashtable<String, Vector> lockHash = new Hashtable();
	private static Hashtable<String, Vector> lockHash1 = new Hashtable();
	private static Hashtable esxHash = new Hashtable();
	public static Hashtable isConnectedHash = new Hashtable();

	/**
	 * Published results per reportingName, each a map from cluster name to a per-cluster map;
	 * written by collectData and finishWork, read by the getters.
	 */
	private static ConcurrentHashMap vsanConfig_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap faultDomain_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap witnessHost_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap vsanInfoMap_ForAllVC = new ConcurrentHashMap();

	public VsanConfigBase(String[] args) {
		super(args);
		username = getValueForParam("Vc_user");
		password = getValueForParam("Vc_password");
		String ssl = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");
		if (isDebugEnabled) {
			System.out.println("USERNAME IS " + username);
			System.out.println("PASSWORD IS ****");
		}
		// The first instance for a reportingName creates its ESX3iInfo and seeds a disconnected
		// status and a zero last time; later instances reuse the same object, so the setters below
		// overwrite the shared settings with this instance's parameters.
		synchronized (totalLock) {
			if (esxHash.containsKey(reportingName)) {
				esx3iInfo = (ESX3iInfo) esxHash.get(reportingName);
			} else {
				esx3iInfo = new ESX3iInfo(reportingName);
				esxHash.put(reportingName, esx3iInfo);
				isConnectedHash.put(reportingName, new Boolean(isConnected));
				lastTimeHash.put(reportingName, lastTime);
			}
		}
		// A missing, empty or "none" user marks the connection as not ESX3i and leaves the root
		// user unset.
		if (username == null || username.equalsIgnoreCase("none") || username.length() == 0) {
			esx3iInfo.setEsx3i(false);
		} else {
			esx3iInfo.setRootUser(username);
			esx3iInfo.setEsx3i(true);
		}
		if (password == null || password.equalsIgnoreCase("none") || password.length() == 0) {
		} else {
			// The password parameter is passed through EgCrypt.decrypt before it is stored in the
			// shared ESX3iInfo.
			password = EgCrypt.decrypt(password);
			esx3iInfo.setRootPassword(password);
		}
		if (ssl == null || ssl.equalsIgnoreCase("none") || ssl.length() == 0) {
		} else {
			esx3iInfo.setSsl(ssl);
		}
		if (webPort == null || webPort.length() == 0 || webPort.equalsIgnoreCase("none")) {
		} else {
			esx3iInfo.setWebPort(webPort);
		}
		if (targetHost == null || targetHost.length() == 0 || targetHost.equalsIgnoreCase("none")) {
		} else {
			esx3iInfo.setVirtualCenterHostIp(targetHost);
		}
	}

	/**
	 * Returns whether current data for this reportingName is available, starting a collection when
	 * one is due. A run is due once 0.8 of measurePeriod has passed since the last one: with
	 * measurePeriod 300000 ms the limit is 240000 ms, so a check 100000 ms after the last run
	 * returns the cached connection status and one 250000 ms after starts a new run.
	 */
	public boolean isDataCollected() {
		Vector lock = null;
		// Both per-reportingName monitors are created lazily with a check, a lock on totalLock and
		// a recheck, so concurrent first callers end up with the same Vector objects.
		lock = lockHash.get(reportingName);
		if (lock == null) {
			synchronized (totalLock) {
				lock = lockHash.get(reportingName);
				if (lock == null) {
					lock = new Vector();
					lockHash.put(reportingName, lock);
				}
			}
		}
		Vector lock1 = null;
		lock1 = lockHash1.get(reportingName);
		if (lock1 == null) {
			synchronized (totalLock) {
				lock1 = lockHash1.get(reportingName);
				if (lock1 == null) {
					lock1 = new Vector();
					lockHash1.put(reportingName, lock1);
				}
			}
		}
		// Fast path under lock1: when no run is due it returns the last connection status without
		// waiting on the lock held during a collection; if no status is stored, the instance's own
		// isConnected decides.
		synchronized (lock1) {
			long currentTime = System.currentTimeMillis();
			lastTime = (lastTimeHash.get(reportingName)).longValue();
			if ((currentTime - lastTime) >= 0.8 * measurePeriod) {
				isCollectDataStatus = false;
			} else {
				isCollectDataStatus = true;
			}
			if (isCollectDataStatus) {
				Boolean status = (Boolean) isConnectedHash.get(reportingName);
				if (status != null) {
					isConnected = status.booleanValue();
				}
				if (isConnected) {
					return true;
				} else {
					return false;
				}
			}
		}
		// The due check is repeated under lock because several threads can pass the fast path
		// together. The first one stamps the time before calling caller, so threads that wait here
		// see a fresh stamp and read the status that caller stored instead of starting a second
		// run.
		synchronized (lock) {
			long currentTime = System.currentTimeMillis();
			lastTime = (lastTimeHash.get(reportingName)).longValue();
			if ((currentTime - lastTime) >= 0.8 * measurePeriod) {
				isCollectDataStatus = false;
				lastTime = currentTime;
				lastTimeHash.put(reportingName, new Long(lastTime));
			} else {
				isCollectDataStatus = true;
			}
			if (!isCollectDataStatus) {
				isCollectDataStatus = caller();
			} else {
				Boolean status = (Boolean) isConnectedHash.get(reportingName);
				if (status != null) {
					isCollectDataStatus = status.booleanValue();
				}
			}
		}
		return isCollectDataStatus;
	}

	/**
	 * Runs one collection through a VCConnectionThread and returns true only when the thread
	 * finished in time and reported success. Every failure path, whether timeout, unfinished
	 * thread or failed status, stores a disconnected status and empties the published maps with
	 * finishWork; the success path keeps the maps that collectData filled and records the thread's
	 * response time.
	 */
	public boolean caller() {
		try {
			if (isDebugEnabled) {
				threadCounter++;
			}
			boolean status = false;
			esx3iInfo = (ESX3iInfo) esxHash.get(reportingName);
			connectionThread = new VCConnectionThread(esx3iInfo, this);
			if (isDebugEnabled) {
				connectionThread.setName(String.valueOf(threadCounter));
			}
			status = checkForTimeout(connectionThread);
			// The last-run time is stamped after the wait whatever the outcome, so a failed run
			// also counts toward the 0.8 × measurePeriod spacing.
			RefreshDataStore.updateLastTestRuntime(url);
			lastRunTime = System.currentTimeMillis();
			lastTime = System.currentTimeMillis();
			lastTimeHash.put(reportingName, new Long(lastTime));
			if (status) {
				if (connectionThread.done) {
					respTime = connectionThread.respTime;
					if (connectionThread.status) {
						if (isDebugEnabled) {
							System.out.println("Ended the caller in proper way" + reportingName + "threadName is  "
									+ connectionThread.getName());
						}
						isConnectedHash.put(reportingName, new Boolean(true));
						return true;
					} else {
						finishWork();
						if (isDebugEnabled) {
							System.out.println("Ended the caller in improper way" + reportingName + "threadName is  "
									+ connectionThread.getName());
						}
						isConnectedHash.put(reportingName, new Boolean(false));
						return false;
					}
				} else {
					respTime = 0.0;
					finishWork();
					if (isDebugEnabled) {
						System.out.println("Ended the caller in improper way" + reportingName + "threadName is  "
								+ connectionThread.getName());
					}
					isConnectedHash.put(reportingName, new Boolean(false));
					return false;
				}
			} else {
				respTime = 0.0;
				finishWork();
				if (isDebugEnabled) {
					System.out.println("Ended the caller in improper way" + reportingName + "threadName is  "
							+ connectionThread.getName());
				}
				isConnectedHash.put(reportingName, new Boolean(false));
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces, rather than clears, the published maps with empty ones, so getters return an empty
	 * map, not null, after a failed run.
	 */
	private void finishWork() {
		vsanConfig_ForAllVC.put(reportingName, new HashMap());
		faultDomain_ForAllVC.put(reportingName, new HashMap());
		witnessHost_ForAllVC.put(reportingName, new HashMap());
		vsanInfoMap_ForAllVC.put(reportingName, new HashMap());
	}

	/**
	 * Polls the worker's done flag until it is set or the deadline passes. The timeout is
	 * TIME_OUT_VmAPI seconds times 1000, or five minutes when that is not positive; for example,
	 * 60 gives 60000 ms, and the deadline is lastRunTime plus that. The deadline is fixed when the
	 * method is entered. Sleeps are capped at 50 ms, and a negative remainder is reset to 50 ms.
	 */
	private boolean checkForTimeout(VCConnectionThread connectionThread) {
		long diff = 0;
		long sleepTime = 50L;
		timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		if (timeout <= 0) {
			timeout = EgConfigInfo.msecPerMin * 5L;
		}
		long expiredTime = lastRunTime + timeout;
		do {
			if(sleepTime > 0) {
				suspendForPeriod(sleepTime);
			}
			if (connectionThread.done) {
				return true;
			}
			// A negative lastRunTime keeps the loop polling without checking the deadline.
			if (lastRunTime < 0) {
				sleepTime = 50L;
				continue;
			}
			long currentTime = System.currentTimeMillis();
			diff = expiredTime - currentTime;
			// On expiry the worker is interrupted, given a short pause, and the pooled connection
			// is flagged through isAnyTimeout before false is returned to caller.
			if (currentTime >= expiredTime) {
				EgDateInfo dtInfo = new EgDateInfo();
				System.err.println(dtInfo.egetDate() + " [VsanTestBase] - VCConnectionThread "
						+ " timeout happened ... " + sleepTime + " diff = " + diff + " timeout = " + timeout);
				connectionThread.interrupt();
				Thread currentThread = Thread.currentThread();
				Thread.yield();
				try {
					currentThread = Thread.currentThread();
					Thread.sleep(50L);
				} catch (Exception e) {
				}
				if(vm25Connection != null) {
					vm25Connection.isAnyTimeout = true;
				}
				return false;
			}
			sleepTime = diff;
			if (sleepTime > 50L || sleepTime < 0) {
				sleepTime = 50L;
			}
		} while (true);
	}

	/**
	 * Sleeps until a fixed end time and recomputes the remainder after each wake, so an early wake
	 * from an interrupt, which is only printed, keeps sleeping. Each sleep is raised to at least
	 * EgAgentCommon.minimumSleep, so the total can run past the requested period.
	 */
	private void suspendForPeriod(long sleepTime) {
        long endTime;
        endTime = System.currentTimeMillis() + sleepTime;
        while (sleepTime > 0) {
            if (sleepTime < EgAgentCommon.minimumSleep) {
                sleepTime = EgAgentCommon.minimumSleep;
            }
            try {
                Thread.sleep(sleepTime);
            }
            catch (Exception e) {
                System.out.println(e);
            }

            sleepTime = endTime - System.currentTimeMillis();
        }
    }

	/**
	 * Builds four cluster-keyed maps for every cluster in clusterMoRefTable: fault domains with
	 * their hosts from the cached properties, plus the config, preferred fault domain and witness
	 * host answers from the vSAN health port. It needs getVCConnection to have set up vsanHelper
	 * and vsanConnection, and it must read connectionThread, which caller sets.
	 */
	public boolean collectData() {
		try {
			HashMap vsanConfig = new HashMap();
			HashMap faultDomain = new HashMap();
			HashMap witnessHost = new HashMap();
			HashMap vsanInfo = new HashMap();
			long timeTaken = System.currentTimeMillis();
			// Takes the health port from the current vsanConnection; this has to happen before any
			// of the per-cluster queries below use vsanhealthPortType.
			setMemberObjects();
			Set clusterNamekeys = vsanHelper.clusterMoRefTable.keySet();
			for (Object object : clusterNamekeys) {
				String clusterName = (String) object;
				HashMap faultDomainInfo = new HashMap(3, 1.0f);
				getVsanInfo(clusterName, faultDomainInfo);
				if (faultDomainInfo.size() > 0) {
					vsanInfo.put(object, faultDomainInfo);
				}
				ManagedObjectReference clusterMoRef = (ManagedObjectReference) vsanHelper.clusterMoRefTable.get(object);
				if (clusterMoRef != null) {
					// Between remote calls the worker checks whether it was stopped and returns
					// false without publishing, so a run cut short by a timeout leaves the earlier
					// maps as they were.
					if (connectionThread.isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					// Refreshing lastRunTime around each step is how the worker shows progress.
					lastRunTime = System.currentTimeMillis();
					HashMap vsanClusterConfig = getVsanConfigInfo(vsanhealthPortType, clusterMoRef);
					if (isDebugEnabled) {
						System.out.println(reportingName + "[VsanConfigBase] getVsanConfigInfo is "
								+ vsanClusterConfig);
					}		
					// A cluster is added only when its query returned at least one entry, so
					// clusters whose call failed or returned nothing have no key.
					if (vsanClusterConfig.size() > 0) {
						vsanConfig.put(object, vsanClusterConfig);
					}
					if (connectionThread.isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
					HashMap vsanVCPreferredFaultDomain = getVsanVcPreferredFaultDomain(vsanhealthPortType,
							clusterMoRef);
					if (isDebugEnabled) {
						System.out.println(reportingName + "[VsanConfigBase] getVsanVcPreferredFaultDomain is "
								+ vsanVCPreferredFaultDomain);
					}
					if (vsanVCPreferredFaultDomain.size() > 0) {
						faultDomain.put(object, vsanVCPreferredFaultDomain);
					}
					if (connectionThread.isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
					HashMap vsanVCWitnessHosts = getVsanVcWitnessHosts(vsanhealthPortType, clusterMoRef);
					if (isDebugEnabled) {
						System.out
								.println(reportingName + "[VsanConfigBase] getVsanVcWitnessHosts is " + vsanVCWitnessHosts);
					}		
					if (vsanVCWitnessHosts.size() > 0) {
						witnessHost.put(object, vsanVCWitnessHosts);
					}
					if (connectionThread.isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
				}
			}

			// Each map is published only when it holds at least one cluster, so an empty result
			// keeps the previous map for this reportingName instead of clearing it.
			if (vsanInfo.size() > 0) {
				vsanInfoMap_ForAllVC.put(reportingName, vsanInfo);
			}

			if (vsanConfig.size() > 0) {
				vsanConfig_ForAllVC.put(reportingName, vsanConfig);
			}

			if (faultDomain.size() > 0) {
				faultDomain_ForAllVC.put(reportingName, faultDomain);
			}

			if (witnessHost.size() > 0) {
				witnessHost_ForAllVC.put(reportingName, witnessHost);
			}
			long now = System.currentTimeMillis();
			timeTaken = now - timeTaken;
			if(isDebugEnabled) {
				System.out.println("Finished the collectData method " + reportingName + "threadName is  "
						+ Thread.currentThread().getName());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Picks which ClusterComputeResource properties vsanHelper collects from the vCenter version's
	 * first three characters. For example, "6.7.0" gives "6.7", parsed as 6.7 and at least 5.5, so
	 * "configurationEx" is added to "name"; getVsanInfo reads fault domains only from that
	 * property.
	 */
	public void setTypeInfo() {
		String propAversion = vcHelper.getVersion().trim();
		lastRunTime = System.currentTimeMillis();
		String version_prop[] = { "name" };
		if (propAversion != null && propAversion.length() > 0) {
			String propVersion1 = propAversion.substring(0, 3);
			try {
				vcVersion = Float.parseFloat(propVersion1.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (vcVersion >= 5.5f) {
				version_prop = new String[] { "name", "configurationEx" };
			}
		}
		vsanHelper.setObjectTypeInfo(objectName, version_prop);
	}

	@SuppressWarnings("unchecked")
	public void getVsanInfo(String clusterName, HashMap<String, ArrayList<String>> faultDomainInfo) {
		try {
			HashMap objectMap = vsanHelper.objectPropertyMap;
			lastRunTime = System.currentTimeMillis();
			if (objectMap != null) {
				ArrayList clusters = (ArrayList) objectMap.get("ClusterComputeResource");
				for (int indx = 0; indx < clusters.size(); indx++) {
					HashMap clusterCompResource = (HashMap) clusters.get(indx);
					if (clusterCompResource != null && clusterCompResource.containsValue(clusterName)) {
						if (clusterCompResource.containsKey("configurationEx")) {
							ClusterConfigInfoEx cluster_ConfigurationEx = (ClusterConfigInfoEx) clusterCompResource
									.get("configurationEx");
							if (cluster_ConfigurationEx != null) {
								cluster_ConfigurationEx.getVsanConfigInfo();
								List vsanHostConfigInfoList = cluster_ConfigurationEx.getVsanHostConfig();
								VsanHostConfigInfo vsanHostConfigInfo = null;
								if (vsanHostConfigInfoList != null) {
									Iterator hostConfigInfo = vsanHostConfigInfoList.iterator();
									while (hostConfigInfo.hasNext()) {
										vsanHostConfigInfo = (VsanHostConfigInfo) hostConfigInfo.next();
										if (vsanHostConfigInfo != null) {
											VsanHostFaultDomainInfo faultDomainInfo1 = vsanHostConfigInfo
													.getFaultDomainInfo();
											if (faultDomainInfo1 != null) {
												String faultDomainInfoName = faultDomainInfo1.getName();
												ManagedObjectReference hostSystem = vsanHostConfigInfo
														.getHostSystem();
												// The host reference is turned into a display name
												// through vcHelper's "name" lookup, so the lists
												// hold names rather than references.
												String hostName = (String) vcHelper.getDynamicProperty(hostSystem,
														"name");
												if (faultDomainInfoName != null && hostName != null) {
													ArrayList hostList = (ArrayList) faultDomainInfo
															.get(faultDomainInfoName);
													if (hostList != null) {
														hostList.add(hostName);
														faultDomainInfo.put(faultDomainInfoName, hostList);
													} else {
														hostList = new ArrayList();
														hostList.add(hostName);
														faultDomainInfo.put(faultDomainInfoName, hostList);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			lastRunTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the cluster's vSAN config into a map of flat keys for dedup, compression,
	 * encryption, erase-before-use, KMS provider, resync IOPS and iSCSI settings. The map is
	 * filled step by step and any exception is only printed, so a failure partway returns the keys
	 * set so far, and a failed call returns an empty map.
	 */
	public HashMap getVsanConfigInfo(VsanhealthPortType vsanhealthPortType, ManagedObjectReference clusterMoRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanClusterConfig = vsanHelper.getVsanManagedObjectReference(VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE);
		HashMap vsanConfigMap = new HashMap(11, 1.0f);
		lastRunTime = System.currentTimeMillis();
		try {
			VsanConfigInfoEx configInfoEx = vsanhealthPortType.vsanClusterGetConfig(vsanClusterConfig, VsanHelper.ConvertToHealthMoRef(clusterMoRef));
			if (configInfoEx != null) {
				VsanDataEfficiencyConfig vsanDataEfficiencyConfig = configInfoEx.getDataEfficiencyConfig();
				if (vsanDataEfficiencyConfig != null) {
					vsanConfigMap.put("isDedupEnabled", vsanDataEfficiencyConfig.isDedupEnabled());
					Boolean isCompressionEnabled = vsanDataEfficiencyConfig.isCompressionEnabled();
					// A null compression flag is stored as false; isDedupEnabled above is stored
					// as returned, without that default.
					if (isCompressionEnabled != null) {
						vsanConfigMap.put("isCompressionEnabled", isCompressionEnabled.booleanValue());
					} else {
						vsanConfigMap.put("isCompressionEnabled", false);
					}
				}
				VsanDataEncryptionConfig vsanDataEncryptionConfig = configInfoEx.getDataEncryptionConfig();
				if (vsanDataEncryptionConfig != null) {
					// isEncryptionEnabled is stored as returned, while a null erase-before-use
					// flag becomes false.
					vsanConfigMap.put("isEncryptionEnabled", vsanDataEncryptionConfig.isEncryptionEnabled());
					Boolean isEraseDisksBeforeUse = vsanDataEncryptionConfig.isEraseDisksBeforeUse();
					if (isEraseDisksBeforeUse != null) {
						vsanConfigMap.put("isEraseDisksBeforeUse", isEraseDisksBeforeUse.booleanValue());
					} else {
						vsanConfigMap.put("isEraseDisksBeforeUse", false);
					}
					KeyProviderId keyProviderId = vsanDataEncryptionConfig.getKmsProviderId();
					if (keyProviderId != null) {
						vsanConfigMap.put("kmsProviderId", keyProviderId.getId());
					}
				}
				ResyncIopsInfo resyncIopsInfo = configInfoEx.getResyncIopsLimitConfig();
				if (resyncIopsInfo != null) {
					vsanConfigMap.put("resyncIops", resyncIopsInfo.getResyncIops());
				}
				VsanIscsiTargetServiceConfig vsanIscsiTargetServiceConfig = configInfoEx.getIscsiConfig();
				lastRunTime = System.currentTimeMillis();
				if (vsanIscsiTargetServiceConfig != null) {
					// A null iSCSI enabled flag is stored as false, while authType,
					// networkInterface and port are stored only when the default config spec is
					// present.
					Boolean isEnabled = vsanIscsiTargetServiceConfig.isEnabled();
					if (isEnabled != null) {
						vsanConfigMap.put("isIscsiEnabled", isEnabled.booleanValue());
					} else {
						vsanConfigMap.put("isIscsiEnabled", false);
					}
					VsanIscsiTargetServiceDefaultConfigSpec vsanIscsiTargetServiceDefaultConfigSpec = vsanIscsiTargetServiceConfig.getDefaultConfig();
					if (vsanIscsiTargetServiceDefaultConfigSpec != null) {
						VsanIscsiTargetAuthSpec vsanIscsiTargetAuthSpec = vsanIscsiTargetServiceDefaultConfigSpec
								.getIscsiTargetAuthSpec();
						if (vsanIscsiTargetAuthSpec != null) {
							vsanConfigMap.put("authType", vsanIscsiTargetAuthSpec.getAuthType());
						}
						vsanConfigMap.put("networkInterface",
								vsanIscsiTargetServiceDefaultConfigSpec.getNetworkInterface());
						vsanConfigMap.put("port", vsanIscsiTargetServiceDefaultConfigSpec.getPort());
					}
				}
			}
		} catch (InvalidStateFaultMsg e) {
			e.printStackTrace();
		} catch (RuntimeFaultFaultMsg e) {
			e.printStackTrace();
		} catch (VsanFaultFaultMsg e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastRunTime = System.currentTimeMillis();
		return vsanConfigMap;
	}

	/**
	 * Returns the preferred fault domain id and name under two fixed keys, which may hold null
	 * values, or an empty map when the call returns null or throws.
	 */
	public HashMap getVsanVcPreferredFaultDomain(VsanhealthPortType vsanhealthPortType, ManagedObjectReference clusterMoRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanStretchedCluster = vsanHelper.getVsanManagedObjectReference(VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE);
		HashMap preferredFaultDomainMap = new HashMap(3, 1.0f);
		lastRunTime = System.currentTimeMillis();
		try {
			VimClusterVSANPreferredFaultDomainInfo vsanPreferredFaultDomain = vsanhealthPortType
					.vsanVcGetPreferredFaultDomain(vsanStretchedCluster, VsanHelper.ConvertToHealthMoRef(clusterMoRef));
			if (vsanPreferredFaultDomain != null) {
				String preferredFaultDomainId = vsanPreferredFaultDomain.getPreferredFaultDomainId();
				String preferredFaultDomainName = vsanPreferredFaultDomain.getPreferredFaultDomainName();
				preferredFaultDomainMap.put("preferredFaultDomainId", preferredFaultDomainId);
				preferredFaultDomainMap.put("preferredFaultDomainName", preferredFaultDomainName);
			}

		} catch (InvalidStateFaultMsg e) {
			e.printStackTrace();
		} catch (RuntimeFaultFaultMsg e) {
			e.printStackTrace();
		} catch (VsanFaultFaultMsg e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return preferredFaultDomainMap;
	}

	/**
	 * Returns the witness host details under fixed keys, plus the witness host's display name.
	 */
	public HashMap getVsanVcWitnessHosts(VsanhealthPortType vsanhealthPortType, ManagedObjectReference clusterMoRef) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanStretchedClusterWitnessHost = vsanHelper.getVsanManagedObjectReference(VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE);
		String witnessHostDisplayName = null;
		HashMap vsanVCWitnessHosts = new HashMap(7, 1.0f);
		lastRunTime = System.currentTimeMillis();
		try {
			List vsanWitnessHosts = vsanhealthPortType.vsanVcGetWitnessHosts(vsanStretchedClusterWitnessHost,
					VsanHelper.ConvertToHealthMoRef(clusterMoRef));
			VimClusterVSANWitnessHostInfo eachObject = null;
			if (vsanWitnessHosts != null) {
				Iterator witnessHostList = vsanWitnessHosts.iterator();
				while (witnessHostList.hasNext()) {
					eachObject = (VimClusterVSANWitnessHostInfo) witnessHostList.next();
					if (eachObject != null) {
						String faultDomainName = eachObject.getFaultDomainName();
						String nodeUuid = eachObject.getNodeUuid();
						String preferredFdName = eachObject.getPreferredFdName();
						String preferredFdUuid = eachObject.getPreferredFdUuid();
						String unicastAgentAddr = eachObject.getUnicastAgentAddr();
						com.vmware.vsan.sdk.ManagedObjectReference witnessHostMoRef = eachObject.getHost() ;
						// The vSAN SDK reference is copied by type and value into a vim25
						// ManagedObjectReference because vcHelper.getDynamicProperty takes the
						// vim25 type.
						ManagedObjectReference moRef = new ManagedObjectReference();
						moRef.setType(witnessHostMoRef.getType());
						moRef.setValue(witnessHostMoRef.getValue());
						witnessHostDisplayName = (String) vcHelper.getDynamicProperty(moRef, "name");
						vsanVCWitnessHosts.put("faultDomainName", faultDomainName);
						vsanVCWitnessHosts.put("nodeUUID", nodeUuid);
						vsanVCWitnessHosts.put("preferredFdName", preferredFdName);
						vsanVCWitnessHosts.put("preferredFdUuid", preferredFdUuid);
						vsanVCWitnessHosts.put("unicastAgentAddr", unicastAgentAddr);
						vsanVCWitnessHosts.put("witnessHost", witnessHostDisplayName);
					}
				}
			}
		} catch (InvalidStateFaultMsg e) {
			e.printStackTrace();
		} catch (RuntimeFaultFaultMsg e) {
			e.printStackTrace();
		} catch (VsanFaultFaultMsg e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastRunTime = System.currentTimeMillis();
		return vsanVCWitnessHosts;
	}

	/**
	 * Opens the vCenter connection from the pool, builds the helpers and requests cluster
	 * properties with setTypeInfo before getMoRef. The vSAN connection is opened only when
	 * clusterMoRefTable holds at least one cluster, so with no clusters this returns false.
	 * Exceptions are printed and give false unless the vSAN connection already succeeded.
	 */
	public boolean getVCConnection(URL url, String username, String password) throws InterruptedException {
		lastRunTime = System.currentTimeMillis();
		boolean conStatus = false;
		try {
			this.url = url;
			vm25Connection = Vm25ConnectionPool.getConnection(url, username, password);
			lastRunTime = System.currentTimeMillis();
			if (vm25Connection == null) {
				return false;
			}
			vcHelper = new VCHelper(vm25Connection);
			vsanHelper = new VsanHelper(vcHelper);
			setTypeInfo();
			lastRunTime = System.currentTimeMillis();
			vsanHelper.getMoRef();
			if (vsanHelper.clusterMoRefTable.size() > 0) {
				vsanConnection = new VsanConnection(url);
				lastRunTime = System.currentTimeMillis();
				conStatus = vsanConnection.getConnection(vm25Connection);
				// If the worker was stopped while connecting, a successful connection is released
				// again before returning false, so a timed-out thread does not keep a pooled
				// connection.
				if (connectionThread.isThreadStopped) {
					if (conStatus) {
						disconnectVC();
					}
					if (isDebugEnabled) {
						System.out.println(
								"Thread is killed during connection " + "threadName is  " + Thread.currentThread().getName());
					}
					return false;
				}
			}
			lastRunTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conStatus;
	}

	/**
	 * Returns the pooled connection, closes the vSAN connection and drops every helper reference,
	 * so another getVCConnection is needed before collectData can run again.
	 */
	public void disconnectVC() {
		Vm25ConnectionPool.freeConnection(url, vm25Connection);
		vsanConnection.disconnectVC();
		vm25Connection = null;
		vsanhealthPortType = null;
		vsanConnection = null;
		vcHelper = null;
		vsanHelper = null;
	}

	/**
	 * Must be called after getVCConnection succeeds, because it reads the port type from the
	 * vsanConnection created there.
	 */
	public void setMemberObjects() {
		vsanhealthPortType = vsanConnection.vsanhealthPortType;
	}

	/**
	 * The getters return the last published cluster map for reportingName: null before any run has
	 * published or failed, an empty map after a failed run, and otherwise the map from the last
	 * run that found at least one cluster.
	 */
	public HashMap getVsanClusterConfigInfo(String reportingName) {

		return (HashMap) vsanConfig_ForAllVC.get(reportingName);
	}

	public HashMap getVsanFaultDomainInfo(String reportingName) {

		return (HashMap) faultDomain_ForAllVC.get(reportingName);
	}

	public HashMap getVsanWitnessHostInfo(String reportingName) {

		return (HashMap) witnessHost_ForAllVC.get(reportingName);
	}

	public HashMap getVsanInfo(String reportingName) {

		return (HashMap) vsanInfoMap_ForAllVC.get(reportingName);
	}

	public static void main(String[] args) {
		

	}
}

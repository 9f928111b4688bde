package unnamed;

import com.eg.EgConfigInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves VM inventory tables per host or Virtual Center from static per-host caches, and refreshes
 * a stale cache either synchronously or through VmGetInfoRunner. At most one refresh per host is
 * tracked in processingVCs.
 */
class VmGetInfoReal {
	private boolean isDebugEnabled = false;
	
	protected String host = "";
	protected String strVirtualCenterIp = "";
	/**
	 * Copied from EgMainAgent.bRefreshEsxDatastore on each getInfo call.
	 */
	private boolean isToRefreshDatastore = true;
	
	/**
	 * VM disk size names, copied from EgMainAgent.al_VMDiskSizeNames on each getInfo call.
	 */
	private ArrayList al_HarddiskNames = new ArrayList();
	
	/**
	 * Variable used to synchronize initialization of synchronization vectors
	 */
	public static String syncFlag = new String("VmGetInfo");
	
	/**
	 * Container of synchronization vectors, one per host
	 * key = host
	 * value = Vector
	 */
	private static Hashtable syncVecs = new Hashtable();
	
	// ------------------------------------------------------------------------------------------------------------
	// Tables of the current host, taken from the static per-host caches below
	// ------------------------------------------------------------------------------------------------------------

	public Hashtable ht_HostVmDetails = new Hashtable();

	public Hashtable ht_VmDiskSizeDetails = new Hashtable();    

	public Hashtable ht_VmDataStoreDetails = new Hashtable();   
	
    public  Hashtable ht_VmSystemDetails = new Hashtable();  

    public Hashtable htHostVmRefs = new Hashtable();
    
    public Hashtable htVCAllVmRefs = new Hashtable();   
    
    public Hashtable htVCAllVmDs = new Hashtable();
    
    public Hashtable htVCHostsAndVms = new Hashtable();    

    public Hashtable ht_htVmDetails = new Hashtable();

    public Hashtable ht_htTempVmDetails = new Hashtable();    
    
    public Hashtable ht_htVmHardwareDetails = new Hashtable();    
    
    public Hashtable ht_htVmSnapShotDetails = new Hashtable();   
    
    public Hashtable htVmNetIDDetails = new Hashtable();    

    public Hashtable ht_htVmToolsDetails = new Hashtable();    
    public Hashtable htVmNetDetails = new Hashtable();
    
    public Hashtable ht_PrevVmRefs = new Hashtable();
    public Hashtable ht_ResourcePoolRefs = new Hashtable();
   
    public Hashtable ht_PrevVmNames = new Hashtable();
    
    public  Hashtable ht_VmVirtualDiskIds = new  Hashtable        (); 
    
   public Hashtable ht_VmDiskSpace = new  Hashtable   ();  
    
	// ------------------------------------------------------------------------------------------------------------
    // Per-host caches, keyed by host
	// ------------------------------------------------------------------------------------------------------------
    
   /**
	 * Last update time (Long) of each host's cache
	 */
    public static Hashtable ht_lastUpdateHash = new Hashtable();

    public static Hashtable ht_VCDetails = new Hashtable();
    
    public static Hashtable ht_VCDiskSizeDetails = new Hashtable(); 

    public static Hashtable ht_VCDataStoreDetails = new Hashtable(); 

    public static Hashtable ht_VCSystemDetails = new Hashtable();    

    public static Hashtable ht_htHostVmRefs = new Hashtable();
    
    public static Hashtable ht_htVCAllVmRefs = new Hashtable();   

    public static Hashtable ht_htVCAllVmDs = new Hashtable(); 
    
    public static Hashtable ht_htVCHostsAndVms = new Hashtable();    

    public static Hashtable ht_htVcDetails = new Hashtable();

    public static Hashtable ht_htTempVcDetails = new Hashtable();    

    public static Hashtable ht_htVcHardwareDetails = new Hashtable();    

    public static Hashtable ht_htVcSnapShotDetails= new Hashtable(); 
    
    public static Hashtable htAllVmNetIDDetails = new Hashtable();

    public static Hashtable ht_htVcToolsDetails = new Hashtable();  
    public static Hashtable htAllVmNetDetails = new Hashtable();
    
    public static Hashtable ht_PrevVmRefsHash = new Hashtable();
    public static Hashtable ht_ResourcePoolRefsHash = new Hashtable();
    public static Hashtable ht_PrevVmNamesHash = new Hashtable();
    
    public static  Hashtable ht_VmVirtualDiskIdsHash = new  Hashtable        (); 
    
    public static Hashtable ht_VCVmDiskSpace = new Hashtable();

    // ------------------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------------------
    
	/**
	 * Boolean hashtable useRunnerHash, overrides useRunner per host
	 * useRunnerHash stores datas of 'key' value = host
	 */
    public static Hashtable useRunnerHash= new Hashtable();

	 /**
	  * Default for hosts with no entry in useRunnerHash. Refreshes then run through
	  * VmGetInfoRunner after answering from the cache.
	  */
	 public boolean useRunner = true;

	 /**
	  * When true, getInfo always reads the cache and never starts a refresh.
	  */
	 private boolean sendFromCache = false;
     /**
      * Recomputed on each getInfo call that is not blocked by a running refresh. It is never less
      * than one minute.
      */
     private long localCacheTime= EgConfigInfo.msecPerMin;
    
	/**
	 * Hosts whose refresh is in progress, and the time (Long) each refresh started
	 */
	public static ArrayList processingVCs = new ArrayList();
	/**
	 * Start time (Long) of each host's refresh in progress, used by the 30 minute timeout in
	 * getInfo.
	 */
	public static Hashtable processingVCsHash = new Hashtable();
    /**
     * Set to the time of the latest getInfo call.
     */
    public long lastRunTime = System.currentTimeMillis();
	
	/**
	 * Returns the table selected by index for the current host. Stale caches are refreshed
	 * first, unless a refresh of this host is already running.
	 * index: 1 host VM details, 2 disk sizes, 3 datastores, 4 host VM refs, 5 all VM refs,
	 * 6 hosts and VMs, 7 VM details, 8 temp VM details, 9 and 16 hardware details, 10 none,
	 * 11 snapshots, 12 network ids, 13 network details, 14 VM datastores, 15 tools details,
	 * 17 system details, 18 resource pool refs, 19 virtual disk ids, 20 disk space
	 */
    public Object getInfo(int index){
		// The shared agent settings are copied again on every call, so changes to them take effect
		// on the next getInfo.
		isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
		al_HarddiskNames     = EgMainAgent.al_VMDiskSizeNames;
		
    	boolean bForceUpdate   = false;
    	Object retValue        = null;

    	// lastRunTime records the time of every call, whether it refreshes or not.
    	lastRunTime = System.currentTimeMillis();

		String index1 = "";
		// The cache key is the host name. "none", an empty host or a null host fall back to the
		// Virtual Center address.
		if ((host != null) && (host.length() !=0)&& (!host.equalsIgnoreCase("none"))) {
			index1 = host;
		}
		else {
			index1 = strVirtualCenterIp;
		}
		if (isDebugEnabled == true) {
			System.out.println("VmGetInfoReal host ="+host+"\tstrVirtualCenterIp ="+strVirtualCenterIp+	"\tindex ="+index1);
		}

		
		// synchronize initialization of the per-host synchronization vector
		Vector syncVec = (Vector) syncVecs.get(index1);
		// Double-checked creation of the per-host lock object. The second lookup inside syncFlag
		// stops two threads from installing different Vectors for the same host, which would let
		// both refresh at once.
		if (syncVec == null) {
			synchronized (syncFlag) {
				syncVec = (Vector) syncVecs.get(index1);
				if (syncVec == null) {
					syncVec = new Vector();
					syncVecs.put(index1, syncVec); // note that get/put are thread-safe in hashtable.
				} // else in case two threads queued on synFlag, second will test entry in syncVecs
			}
		}
		// Everything under this lock only decides whether to refresh and reads the caches; the
		// refresh itself runs after the lock is released, so readers of the same host are not
		// blocked by a slow refresh.
		synchronized (syncVec) {
			boolean update = false;
			// A host listed in processingVCs already has a refresh running, so this caller
			// normally reads the cache, even if the cache is stale.
			if (processingVCs.contains(index1)) {
				// a refresh running for more than 30 minutes is dropped and started again
				long lastUpdateMillisP = 0;
				Long tempP = (Long) processingVCsHash.get(index1);
				if (tempP != null) {
					lastUpdateMillisP = tempP.longValue();
				}
				// A refresh that has run for more than 1800000 ms (30 minutes) is treated as dead.
				// The entry is cleared and this caller takes over the refresh. If no start time
				// was recorded, it counts as 0, so the entry is always cleared.
				if ((System.currentTimeMillis() - lastUpdateMillisP) > 1800000L) {
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
					update = true;
				}
				else {
					update = false;
				}
			}
			else {
				// A per-host entry in useRunnerHash overrides this instance's useRunner. The
				// override also sticks in the field for later calls.
				Boolean valueRunner = (Boolean) useRunnerHash.get(index1);
				if (valueRunner != null) {
					useRunner = valueRunner.booleanValue();
				}
				
				// The cache lifetime is a fraction of CACHE_PERIOD_getVmGuestsInfo minutes, and a
				// Virtual Center host keeps its cache longer. For example, with a period of 10:
				// runner and Virtual Center gives 5 minutes, no runner and Virtual Center gives
				// about 3.3 minutes, and no Virtual Center gives 2 minutes.
				if (useRunner == true) {
					if (strVirtualCenterIp!=null && strVirtualCenterIp.length() != 0) {
						localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2.0) * EgConfigInfo.msecPerMin);
					}
					else {
						localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0) * EgConfigInfo.msecPerMin);
					}
				}
				else {
						if (strVirtualCenterIp!=null && strVirtualCenterIp.length() != 0) {
							localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0) * EgConfigInfo.msecPerMin);
						}
						else {
							localCacheTime = (long) (((double) VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0) * EgConfigInfo.msecPerMin);
						}
				}
				// Clamp to at least one minute. For example, a period of 3 divided by 5 gives 0.6
				// minutes, which is raised to 1.
				if (localCacheTime < EgConfigInfo.msecPerMin) {
					localCacheTime = EgConfigInfo.msecPerMin;
				}
				Long temp = (Long) ht_lastUpdateHash.get(index1);
				long lastUpdateMillis = 0;
				// A host never refreshed counts as last updated at time 0, so its first call
				// always refreshes unless sendFromCache is set.
				if (temp == null) {
					lastUpdateMillis = 0;
				}
				else {
					lastUpdateMillis = temp.longValue();
				}
				long endTime = System.currentTimeMillis();
				// sendFromCache forces a cache read however old the data is.
				if (!sendFromCache && (endTime - lastUpdateMillis) > localCacheTime) {
					update = true;
				}
				else {
					update = false;
				}
			}
			// Cache read. Any table the host does not have yet comes back as whatever getList or a
			// null check yields for a missing table.
			if (!update) {
				if (isDebugEnabled == true) {
					System.out.println(index1+" [VmGetInfoReal] Get from cache - for VmGetInfo "+ index);
				}
				if(index==1){
					ht_HostVmDetails =(Hashtable)ht_VCDetails.get(index1);
					retValue = (ArrayList) getList(ht_HostVmDetails);
				} else if(index==2){
					ht_VmDiskSizeDetails =(Hashtable)ht_VCDiskSizeDetails.get(index1); 
					retValue = (Hashtable) getList(ht_VmDiskSizeDetails);	
			}else if(index==3){
					ht_VmDataStoreDetails =(Hashtable)ht_VCDataStoreDetails.get(index1); 
					retValue = (Hashtable) getList(ht_VmDataStoreDetails);
			}else if(index==4){
				htHostVmRefs =(Hashtable)ht_htHostVmRefs.get(index1); 
				retValue = (Hashtable) getList(htHostVmRefs);
			}else if(index==5){
				htVCAllVmRefs =(Hashtable)ht_htVCAllVmRefs.get(index1);
				if (htVCAllVmRefs == null) {
					retValue = null;
				}
				else {
					// Indexes 5, 6 and 14 return a clone rather than going through getList, and
					// return null when the host has no entry.
					retValue = htVCAllVmRefs.clone();
				}
			} else if(index == 6){
				htVCHostsAndVms =(Hashtable)ht_htVCHostsAndVms.get(index1);
				if (htVCHostsAndVms == null) {
					retValue = null;
				}
				else {
					retValue = htVCHostsAndVms.clone();
				}
			}	else if(index == 7){
				ht_htVmDetails =(Hashtable)ht_htVcDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htVmDetails);
			}else if(index == 8){
				ht_htTempVmDetails =(Hashtable)ht_htTempVcDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htTempVmDetails);
			}else  if(index == 9){
				ht_htVmHardwareDetails =(Hashtable)ht_htVcHardwareDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htVmHardwareDetails);
			}else  if(index == 10){
				retValue = null;
			}
			else if(index == 11){
				ht_htVmSnapShotDetails =(Hashtable)ht_htVcSnapShotDetails.get(index1); 
				retValue = (Hashtable) getList(ht_htVmSnapShotDetails);
			}
			else if (index == 12) {
				htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index1);
				retValue = (Hashtable) getList(htVmNetIDDetails);
			}else if (index == 13) {
				htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index1);
				retValue = (Hashtable) getList(htVmNetDetails);
			}else if(index == 14){
				htVCAllVmDs =(Hashtable)ht_htVCAllVmDs.get(index1);
				if (htVCAllVmDs == null) {
					retValue = null;
				}
				else {
					retValue = htVCAllVmDs.clone();
				}
			}
			else if (index == 15) {
				ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails
						.get(index1);
				retValue = (Hashtable) getList(ht_htVmToolsDetails);
			}
			
			else if (index == 16) {
				// Index 16 returns the cached hardware table itself, not the getList result that
				// index 9 returns.
				ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails
						.get(index1);
				retValue = ht_htVmHardwareDetails;
			}
			  
			else if(index==17){
				ht_VmSystemDetails =(Hashtable)ht_VCSystemDetails.get(index1);
				retValue = (Hashtable) getList(ht_VmSystemDetails);
			}
			else if (index == 18) {
				ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash
						.get(index1);
				retValue = (ArrayList) getList(ht_ResourcePoolRefs);
			}
			else if (index == 19) {
				ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash
						.get(index1);
				retValue = (Hashtable) getList(ht_VmVirtualDiskIds);
			}
			else if (index == 20) {
				ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index1);
				retValue = (Hashtable) getList(ht_VmDiskSpace);
			}

        }		
		// Only the thread that decided to update registers the host as processing, and it does so
		// while holding syncVec. Other threads that reach the lock then see the entry and read the
		// cache instead of starting a second refresh.
		if(update) {
			if (processingVCs.indexOf(index1) < 0) {
				long startTimeP = System.currentTimeMillis();
				processingVCs.add(index1);
				processingVCsHash.put(index1, new Long(startTimeP));
			}
			bForceUpdate = true;
		}
		}
		// Runs outside the syncVec lock. From here on, every path that does not start a
		// VmGetInfoRunner must remove the host from processingVCs and processingVCsHash. Otherwise
		// other callers keep reading the cache until the 30 minute timeout.
		try {
			if (bForceUpdate) {
		        boolean performAction = true;
		        // local copy: the field keeps its value when the host has no refs yet
		        boolean useRunner = this.useRunner;
		        
		        // The runner is used only when it is enabled and the host already has VM refs
		        // cached. A host seen for the first time is refreshed synchronously through
		        // performAction.
		        if (!useRunner || !ht_htHostVmRefs.containsKey(index1)) {
		        	useRunner = false;
		        }
		        
				if (isDebugEnabled == true) {
					System.out.println(index1+" [VmGetInfoReal] isRunner ="+useRunner);
				}
		        
		        // With the runner, this call answers from the current cache, and a VmGetInfoRunner
		        // is started afterwards. The host stays in processingVCs, and clearing it is left
		        // to the runner.
		        if (useRunner) {
		        		ht_HostVmDetails =(Hashtable)ht_VCDetails.get(index1);
		        		ht_VmDiskSizeDetails =(Hashtable)ht_VCDiskSizeDetails.get(index1);
		        		ht_VmSystemDetails=(Hashtable)ht_VCSystemDetails.get(index1);
		        		ht_VmDataStoreDetails =(Hashtable)ht_VCDataStoreDetails.get(index1);
		        		htHostVmRefs =(Hashtable)ht_htHostVmRefs.get(index1);
		        		htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index1);
						htVCAllVmDs=(Hashtable)ht_htVCAllVmDs.get(index1);
						htVCHostsAndVms =(Hashtable)ht_htVCHostsAndVms.get(index1);
						ht_htVmDetails =(Hashtable)ht_htVcDetails.get(index1);
						ht_htTempVmDetails =(Hashtable)ht_htTempVcDetails.get(index1);
						ht_htVmHardwareDetails =(Hashtable)ht_htVcHardwareDetails.get(index1);
						ht_htVmSnapShotDetails =(Hashtable)ht_htVcSnapShotDetails.get(index1);
						htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index1); 
						ht_htVmToolsDetails=(Hashtable)ht_htVcToolsDetails.get(index1);
						htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index1);
						ht_PrevVmRefs  = (Hashtable) ht_PrevVmRefsHash.get(index1);
						ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index1);
						ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(index1);
						ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index1); 
						ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index1); 
						
		        } else {
				   // The synchronous refresh. A false result means the refresh failed.
				   performAction = performAction(syncVec, index1);
		        }
		        
				// Each index below re-reads its table from the per-host cache when the refresh was
				// synchronous, returns it, and then either starts the runner or clears the
				// processing marks.
				if (performAction) {// if no error
			    if(index==1){
						// After a synchronous refresh the static cache holds the new data, so the
						// instance table is loaded again from it.
						if (useRunner == false) {
							ht_HostVmDetails =(Hashtable)ht_VCDetails.get(index1);
						}
						retValue = (ArrayList) getList(ht_HostVmDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
			    } else if(index==2){
					    if (useRunner == false) {
							ht_VmDiskSizeDetails =(Hashtable)ht_VCDiskSizeDetails.get(index1);
						}
						retValue = (Hashtable) getList(ht_VmDiskSizeDetails);
					    if (useRunner == true) {
					    	new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
			    } else if (index==3){
			    	if (useRunner == false) {
						ht_VmDataStoreDetails =(Hashtable)ht_VCDataStoreDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_VmDataStoreDetails);	
						if (useRunner == true) {	
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if (index==4){
			    	if (useRunner == false) {
						htHostVmRefs =(Hashtable)ht_htHostVmRefs.get(index1);
					}
						retValue = (Hashtable) getList(htHostVmRefs);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if (index==5){
					if (useRunner == false) {
						htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index1);
					}
					// Both the null and the non-null branch do the same bookkeeping. Only the
					// return value differs.
					if (htVCAllVmRefs == null) {
						retValue = null;
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
					else {
						retValue = (Hashtable) htVCAllVmRefs.clone();
						if (useRunner == true) {
								new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
							}
							else {
								processingVCs.remove(index1);
								processingVCsHash.remove(index1);
							}
						}
				}
			    else if (index == 6) {
					if (useRunner == false) {
						htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms
								.get(index1);
					}
					if (htVCHostsAndVms == null) {
						retValue = null;
						if (useRunner == true) {
							new VmGetInfoRunner(
										syncVec, index1, this,
										strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
					else {
						retValue = (Hashtable) htVCHostsAndVms.clone();
						if (useRunner == true) {
							new VmGetInfoRunner(
										syncVec, index1, this,
										strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
				}

			    else if(index == 7){
			    	if (useRunner == false) {
						ht_htVmDetails =(Hashtable)ht_htVcDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_htVmDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if(index == 8){
			    	if (useRunner == false) {
						ht_htTempVmDetails =(Hashtable)ht_htTempVcDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_htTempVmDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else  if(index == 9){
			    	if (useRunner == false) {
						ht_htVmHardwareDetails =(Hashtable)ht_htVcHardwareDetails.get(index1);
					}
					retValue = (Hashtable) getList(ht_htVmHardwareDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
			    }
			    
			    else if(index == 10){
					// Index 10 never returns data. It only ends the refresh.
					retValue = null;
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
				}
			    else if(index == 11){
			    	if (useRunner == false) {
						ht_htVmSnapShotDetails =(Hashtable)ht_htVcSnapShotDetails.get(index1);
					}
						retValue = (Hashtable) getList(ht_htVmSnapShotDetails);
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						}
						else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
			    else if(index == 12){
		        	if(useRunner == false){
		        		htVmNetIDDetails =(Hashtable)htAllVmNetIDDetails.get(index1);
		        	}
					retValue = (Hashtable) getList(htVmNetIDDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
					} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}		
				}			    		  
			    else if (index == 13) {
					if (useRunner == false) {
						htVmNetDetails = (Hashtable) htAllVmNetDetails
								.get(index1);
					}
					retValue = (Hashtable) getList(htVmNetDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(
								syncVec, index1, this, strVirtualCenterIp);
					} else {
						processingVCs.remove(index1);
						processingVCsHash.remove(index1);
					}
				}
			    else if(index == 14){
		        	if(useRunner == false){
		        		htVCAllVmDs =(Hashtable)ht_htVCAllVmDs.get(index1);
		        	}
					if (htVCAllVmDs == null){
						retValue = null;
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}else{
						retValue = (Hashtable)htVCAllVmDs.clone();
						if (useRunner == true) {
							new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
						} else {
							processingVCs.remove(index1);
							processingVCsHash.remove(index1);
						}
					}
				}
			    else if (index == 15) {
					if (useRunner == false) {
						ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails
								.get(index1);
					}
					retValue = (Hashtable) getList(ht_htVmToolsDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(
								syncVec, index1, this, strVirtualCenterIp);
					} else {
						processingVCs.remove(index1);
						processingVCsHash.remove(index1);
					}
				}
			    else if (index == 16) {
					if (useRunner == false) {
						ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index1);
					}
					// Unlike the other indexes, the runner is started before the return value is
					// taken. The value is the uncopied cached hardware table.
					if (useRunner == true) {
						new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
				
					} else {
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
					}
					retValue = ht_htVmHardwareDetails;
				}
			    else if (index == 17) {
					if (useRunner == false) {
						ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index1);
					}
					retValue = (Hashtable) getList(ht_VmSystemDetails);
					if (useRunner == true) {
						new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
					} else {
						processingVCs.remove(index1);
						processingVCsHash.remove(index1);
					}
				}
							else if (index == 18) {
								if (useRunner == false) {
									ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index1);
								}
							
									retValue = (ArrayList) getList(ht_ResourcePoolRefs);
									if (useRunner == true) {
										new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
									} else {
										processingVCs.remove(index1);
										processingVCsHash.remove(index1);
									}
								}
							else if (index == 19) {
								if (useRunner == false) {
									ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index1);
								}
									retValue = (Hashtable) getList(ht_VmVirtualDiskIds);
									if (useRunner == true) {
										new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
									} else {
										processingVCs.remove(index1);
										processingVCsHash.remove(index1);
									}
								}
							
							else if (index == 20) {
									
								if (useRunner == false) {
										ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index1);
									}

										retValue = (Hashtable) getList(ht_VmDiskSpace);
										if (useRunner == true) {
											new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
								} else {
										processingVCs.remove(index1);
										processingVCsHash.remove(index1);
									}
								}
			    
			    else{
			    	// An unknown index returns null and releases the host.
			    	retValue = null;
					processingVCs.remove(index1);
					processingVCsHash.remove(index1);
				}
			} else {
			// The synchronous refresh failed. This path returns the value set so far, which is
			// null.
			if (useRunner == true) {
					new VmGetInfoRunner(syncVec,index1,this, strVirtualCenterIp);
				}
				if (isDebugEnabled == true) {
					System.out.println("Perform action in GetInfo is false!");
				}
			}
		}
		}
			catch (Exception e) {
				// On any exception the host is released so that the next call can retry
				// immediately, and null is returned.
				retValue = null;
				processingVCs.remove(index1);
				processingVCsHash.remove(index1);
			}
		
		  return retValue;
    }
    
 }

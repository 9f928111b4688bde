/*
 * Collects virtual machine inventory from a server through the vim25 property API and keeps it in
 * static per-server caches keyed by strVirtualCenterIp. The five getters all go through getInfo.
 * It returns a copy of the cached table while the cache is fresh or another refresh for that
 * server is running; otherwise it refreshes, either synchronously through performAction or by
 * reading the cache and constructing a VCVmGetInfoRunner. toSetVmDetailsOfEsxServer rebuilds the
 * instance tables host by host, and performAction publishes them to the statics. getEsxConnection
 * must set vcHelper first, because remote steps are skipped or fail while it is null.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfVirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSummary;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Several instances may exist for one server string, but they share its cached results, its lock
 * object and its in-progress marker, because all of these live in static tables keyed by that
 * string. Instance tables such as htVCAllVmRefs hold either the latest build from
 * toSetVmDetailsOfEsxServer or the copy last read back from the static cache.
 */
class VCVmGetInfoReal {

    private static double divisor = 1048576;

    /**
     * Enables the verbose System.out tracing that is guarded by this flag throughout the class;
     * main turns it on for its own instance.
     */
    private boolean isDebugEnabled = false;

    /**
     * Percent escapes that getVmName looks for. Each entry is replaced by the character at the
     * same index of reserverCharArray, so the two arrays must keep the same length and order; for
     * example, index 10 pairs %2F with /.
     */
    String asciiArray[] = {"%21", "%23", "%24", "%26", "%27", "%28", "%29", "%2A", "%2B", "%2C", "%2F", "%3A", "%3B", "%3D", "%3F", "%40", "%5B", "%5D"};

    /**
     * Replacement characters for asciiArray, index for index.
     */
    String reserverCharArray[] = {"!", "#", "$", "&", "'", "(", ")", "*", "+", ",", "/", ":", ";", "=", "?", "@", "[", "]"};

    /**
     * getEsxConnection overwrites these credentials, and RefreshDataStore.addDataStore receives
     * them when datastores are registered for refresh.
     */
    protected String userName = "";

    protected String password = "";

    protected boolean isSsl = false;

    /**
     * Server key. Every static cache, the per-server lock in syncVecs and the processingVCs marker
     * are keyed by this string, so an empty or null value skips the seeding and publishing steps
     * that check it.
     */
    protected String strVirtualCenterIp = "";

    /**
     * The constructors replace a null or empty value with default.
     */
    protected String strWebPort = "default";

    /**
     * Holds the first three characters of the server version parsed as a float, e.g. 6.7.0 gives
     * 6.7. It keeps the previous value when no version is read, and becomes -5 when parsing fails.
     */
    private float apiVersion = -5;

    /**
     * Copied from EgMainAgent.bRefreshEsxDatastore at the start of every getInfo. When true,
     * performAction stamps RefreshDataStore with the run time and the detail builders register
     * datastores with it.
     */
    private boolean isToRefreshDatastore = true;

    /**
     * Device label fragments, copied from EgMainAgent.al_VMDiskSizeNames on every getInfo. A
     * device whose label contains any of them adds its summary size to the VM's HardDiskSize.
     */
    private ArrayList al_HarddiskNames = new ArrayList();

    /**
     * Tag passed to vcHelper.lock and unlock in getvSphereHostMoRef.
     */
    String reportingName = "";

    /**
     * Class-wide monitor used here only to create per-server lock vectors and to seed
     * ht_lastUpdateHash. It is built with new String, so it is a distinct object and not the
     * shared interned literal.
     */
    public static String syncFlag = new String("VmGetInfo");

    /**
     * Maps each server key to a Vector that serves as that server's monitor. The Vector is created
     * lazily under syncFlag with a second check, so two threads never install different locks for
     * one server.
     */
    private static Hashtable syncVecs = new Hashtable();

    /**
     * Maps a VM moref value to its detail table (vmname, state, host, memory and so on), as built
     * by getVmDetailsOfEsxServer; getAllVmRefs returns it.
     */
    public Hashtable htVCAllVmRefs = new Hashtable();

    /**
     * Maps a VM reference to its datastore table. That table is keyed by datastore moref value and
     * holds Name and Availability.
     */
    public Hashtable htVCAllVmDs = new Hashtable();

    /**
     * Maps a host name to a Vector of the moref values of that host's VMs, with vApp members
     * already merged in.
     */
    public Hashtable htVCHostsAndVms = new Hashtable();

    /**
     * Maps a host name to a table that maps VM display name to resource details, such as
     * vSphereDiskFiles and DataStoreMob.
     */
    public Hashtable ht_htVmHardwareDetails = new Hashtable();

    /**
     * Maps a moref value to the first display name recorded for that VM. It persists across runs
     * through ht_PrevVmRefsHash, so getVmDetailsOfEsxServer can reuse an earlier disambiguated
     * name.
     */
    public Hashtable ht_PrevVmRefs = new Hashtable();

    /**
     * Memo from raw name to decoded name for getVmName, persisted per server in
     * ht_PrevVmNamesHash.
     */
    public Hashtable ht_PrevVmNames = new Hashtable();

    /**
     * Maps a host name to a table that maps VM moref value to the list of network moref values
     * attached to that VM.
     */
    public Hashtable htVmNetDetails = new Hashtable();

    /**
     * Maps a server key to the time in milliseconds of its last refresh attempt. getInfo refreshes
     * once now minus this value exceeds localCacheTime. performAction writes it whether or not the
     * attempt succeeded.
     */
    public static Hashtable ht_lastUpdateHash = new Hashtable();

    /**
     * Static per-server copy of htVCAllVmRefs. The tables from here down to htAllVmNetDetails
     * follow the same pattern: performAction publishes them under the server's lock, and getInfo
     * reads them under that lock.
     */
    public static Hashtable ht_htVCAllVmRefs = new Hashtable();

    public static Hashtable ht_htVCAllVmDs = new Hashtable();

    public static Hashtable ht_htVCHostsAndVms = new Hashtable();

    public static Hashtable ht_htVcHardwareDetails = new Hashtable();

    public static Hashtable ht_PrevVmRefsHash = new Hashtable();

    public static Hashtable ht_PrevVmNamesHash = new Hashtable();

    /**
     * Maps a server key to the time getAllvAppVmRefs last stored vApp data. Entries younger than
     * vAppCacheTime are served from vAppVmCache without a query.
     */
    public static Hashtable lastvAppVmUpdate = new Hashtable();

    /**
     * Maps a server key to the vApp table from getAllvAppVmRefs: vApp reference to a table with
     * name and vm entries.
     */
    public static Hashtable vAppVmCache = new Hashtable();

    public static Hashtable htAllVmNetDetails = new Hashtable();

    /**
     * Freshness window for vApp data: five times EgConfigInfo.msecPerMin.
     */
    public long vAppCacheTime = 5 * EgConfigInfo.msecPerMin;

    /**
     * Maps a server key to the last useRunner decision made by toSetVmDetailsOfEsxServer. It is
     * false when that collection finished within msecPerMin, and true when it took longer or
     * threw.
     */
    public static Hashtable useRunnerHash = new Hashtable();

    /**
     * Chooses how getInfo refreshes. True means hand back cached tables and construct a
     * VCVmGetInfoRunner; false means collect synchronously. getInfo overwrites it from
     * useRunnerHash before each refresh decision.
     */
    public boolean useRunner = true;

    /**
     * When true, getInfo never starts a refresh and only returns cached tables, or null when none
     * exist. Only the six-argument constructor sets it.
     */
    private boolean sendFromCache = false;

    /**
     * Cache lifetime in milliseconds: VmInfo.CACHE_PERIOD_getVCVmGuestsInfo minutes times
     * msecPerMin, raised to at least msecPerMin.
     */
    private long localCacheTime = EgConfigInfo.msecPerMin;

    /**
     * Wait limit in milliseconds; checkForTimeout recomputes it on every call.
     */
    private long timeout;

    URL up;

    Vm25Connection vc;

    /**
     * All remote property calls go through this wrapper. It is null before getEsxConnection and
     * after finish or disconnectEsx, and steps guarded by a null check on it do nothing in that
     * state.
     */
    VCHelper vcHelper = null;

    /**
     * Server keys whose refresh is in progress. getInfo serves cached data for a listed key, and
     * every exit of performAction removes a non-empty key.
     */
    public static ArrayList processingVCs = new ArrayList();

    private static String sync = new String("12");

    private static boolean isSslDone = false;

    /**
     * Progress stamp, rewritten throughout the collection loops. checkForTimeout computes its
     * deadline from the value it holds when the wait starts.
     */
    public long lastRunTime = System.currentTimeMillis();

    /**
     * Cache for getvSphereHostMoRef, keyed ip:name. Only successful lookups are stored, with their
     * time kept in ht_HostMOBUpdatedTime, and they are served for three times msecPerHour.
     */
    public static Hashtable ht_HostMOBReference = new Hashtable();

    public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

    /**
     * Stores the credentials and normalises an empty port to default. It then seeds the server's
     * last-update time with 0 if none exists, so the first getInfo sees the whole clock value as
     * elapsed time and refreshes. An existing entry is left alone, so a new instance does not
     * reset the freshness of a cache another instance already filled.
     */
    public VCVmGetInfoReal(String strVCIp, String strUName, String strPWord, boolean bissl, String webPort) {
        userName = strUName;
        password = strPWord;
        isSsl = bissl;
        strVirtualCenterIp = strVCIp;
        strWebPort = webPort;
        if ((strWebPort == null) || (strWebPort.length() == 0)) {
            strWebPort = "default";
        }
        // A configured period of 0 gives 0 ms; the floor below lifts that to msecPerMin so the
        // cache is never bypassed on every call.
        localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo * EgConfigInfo.msecPerMin;
        if (localCacheTime < EgConfigInfo.msecPerMin) {
            localCacheTime = EgConfigInfo.msecPerMin;
        }
        if ((strVirtualCenterIp != null) && (strVirtualCenterIp.length() > 0)) {
            // Doing the check and the put under syncFlag keeps them atomic against other
            // constructors for the same server.
            synchronized (syncFlag) {
                Long val = (Long) ht_lastUpdateHash.get(strVirtualCenterIp);
                if (val == null) {
                    ht_lastUpdateHash.put(strVirtualCenterIp, new Long(0));
                }
            }
        }
    }

    /**
     * Same setup as the five-argument constructor, with sendFromCache added. With true, getInfo
     * only ever returns cached tables, or null when nothing is cached yet.
     */
    public VCVmGetInfoReal(String strVCIp, String strUName, String strPWord, boolean bissl, boolean bSendFromCache, String webPort) {
        sendFromCache = bSendFromCache;
        userName = strUName;
        password = strPWord;
        isSsl = bissl;
        strVirtualCenterIp = strVCIp;
        strWebPort = webPort;
        if ((strWebPort == null) || (strWebPort.length() == 0)) {
            strWebPort = "default";
        }
        localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo * EgConfigInfo.msecPerMin;
        if (localCacheTime < EgConfigInfo.msecPerMin) {
            localCacheTime = EgConfigInfo.msecPerMin;
        }
        if ((strVirtualCenterIp != null) && (strVirtualCenterIp.length() > 0)) {
            synchronized (syncFlag) {
                Long val = (Long) ht_lastUpdateHash.get(strVirtualCenterIp);
                if (val == null) {
                    ht_lastUpdateHash.put(strVirtualCenterIp, new Long(0));
                }
            }
        }
    }

    /**
     * Drops the helper after a refresh attempt. The connection itself is returned to the pool only
     * by disconnectEsx.
     */
    private void finish() {
        vcHelper = null;
    }

    /**
     * Returns a copy of the moref value to VM details table. The result is null when nothing is
     * cached or the refresh fails.
     */
    public Hashtable getAllVmRefs() {
        return (Hashtable) getInfo(1);
    }

    /**
     * Returns a copy of the host name to VM moref values table, or null.
     */
    public Hashtable getHostAndVmDetails() {
        return (Hashtable) getInfo(2);
    }

    /**
     * Returns a copy of the VM reference to datastore details table, or null.
     */
    public Hashtable getVcDataStoreInfo() {
        return (Hashtable) getInfo(3);
    }

    /**
     * Returns the cached host to VM hardware details table itself, not a copy.
     */
    public Hashtable getVCVmHardware() {
        return (Hashtable) getInfo(4);
    }

    /**
     * Returns the cached host to VM network table itself, not a copy.
     */
    public Hashtable getVmNetDetails() {
        return (Hashtable) getInfo(5);
    }

    /**
     * Dispatches on methodCalled, 1 to 5: refs, hosts and VMs, datastores, hardware, networks.
     * Under the server lock it either serves the static cache or marks the server as processing.
     * The refresh then runs outside the lock, so other callers get cached data in the meantime.
     * Codes 1 to 3 return shallow clones; 4 and 5 return the cached object itself. Any other code
     * ends in null.
     */
    public Object getInfo(int methodCalled) {
        // Reads the current agent settings on every call, so changes take effect at the next
        // refresh.
        isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
        al_HarddiskNames = EgMainAgent.al_VMDiskSizeNames;
        Object returnVal = null;
        long startTime = System.currentTimeMillis();
        Object dObj = null;
        lastRunTime = System.currentTimeMillis();
        String vcIp = strVirtualCenterIp;
        if (isDebugEnabled) {
            System.out.println("VCVmGetInfoReal index =" + vcIp);
        }
        // Double-checked creation of the per-server lock. The unlocked read is the fast path, and
        // the second read under syncFlag stops two threads from each installing their own Vector.
        Vector objLock = (Vector) syncVecs.get(vcIp);
        if (objLock == null) {
            synchronized (syncFlag) {
                objLock = (Vector) syncVecs.get(vcIp);
                if (objLock == null) {
                    objLock = new Vector();
                    syncVecs.put(vcIp, objLock);
                }
            }
        }
        boolean performAction = false;
        // The freshness check and the setting of the processing marker happen under one lock, so
        // two callers cannot both decide to refresh the same server.
        synchronized (objLock) {
            // A refresh already in progress for this server sends callers down the cached path
            // instead of starting a second collection.
            if (processingVCs.contains(vcIp)) {
                performAction = false;
            } else {
                Boolean check = (Boolean) useRunnerHash.get(vcIp);
                if (check != null) {
                    useRunner = check.booleanValue();
                }
                // Both branches compute the same value; the floor that follows keeps the result at
                // least msecPerMin.
                if (useRunner) {
                    localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo * EgConfigInfo.msecPerMin;
                } else {
                    localCacheTime = VmInfo.CACHE_PERIOD_getVCVmGuestsInfo * EgConfigInfo.msecPerMin;
                }
                if (localCacheTime < EgConfigInfo.msecPerMin) {
                    localCacheTime = EgConfigInfo.msecPerMin;
                }
                Long val = (Long) ht_lastUpdateHash.get(vcIp);
                long lastUpdateTime = 0;
                if (val == null) {
                    lastUpdateTime = 0;
                } else {
                    lastUpdateTime = val.longValue();
                }
                long currentTime = System.currentTimeMillis();
                if (isDebugEnabled) {
                    System.out.println("[VCVmGetInfoReal]" + "\t" + "currentTime  : " + currentTime + "\t" + "\t" + "lastUpdateTime  : " + lastUpdateTime + "\t" + "localCacheTime : " + localCacheTime);
                }
                // Example: with localCacheTime of 60000 and the seeded last update of 0, the first
                // call refreshes. A call made 30000 ms after a refresh attempt is served from
                // cache.
                if (!sendFromCache && (currentTime - lastUpdateTime > localCacheTime)) {
                    performAction = true;
                }
            }
            if (!performAction) {
                if (isDebugEnabled) {
                    System.out.println(vcIp + " [VCVmGetInfoReal] Get from cache - for VmGetInfo " + methodCalled);
                }
                // Cached path: a missing entry gives null. A table is cloned shallowly, so the
                // caller gets its own key set but shares the value objects.
                if (methodCalled == 1) {
                    htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(vcIp);
                    if (htVCAllVmRefs == null) {
                        return null;
                    }
                    return (Hashtable) htVCAllVmRefs.clone();
                } else if (methodCalled == 2) {
                    htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(vcIp);
                    if (htVCHostsAndVms == null) {
                        return null;
                    }
                    return (Hashtable) htVCHostsAndVms.clone();
                } else if (methodCalled == 3) {
                    htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(vcIp);
                    if (htVCAllVmDs == null) {
                        return null;
                    }
                    return (Hashtable) htVCAllVmDs.clone();
                } else if (methodCalled == 4) {
                    // Hardware and network tables are returned uncloned, so a caller that changes
                    // them changes the static cache.
                    ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(vcIp);
                    return ht_htVmHardwareDetails;
                } else if (methodCalled == 5) {
                    htVmNetDetails = (Hashtable) htAllVmNetDetails.get(vcIp);
                    return htVmNetDetails;
                }
            }
            // Reached when a refresh will run, or when an unrecognised code finds no cached
            // branch. Setting the marker here, still under the lock, makes concurrent getInfo
            // calls for this server take the cached path.
            if (!processingVCs.contains(vcIp)) {
                processingVCs.add(vcIp);
            }
        }
        // The collection runs outside the server lock from here on.
        if (performAction) {
            boolean actionPerfomed = true;
            boolean isRunner = useRunner;
            if (isDebugEnabled) {
                System.out.println(vcIp + " [VCVmGetInfoReal] isRunner 1 =" + isRunner);
                System.out.println(vcIp + " [VCVmGetInfoReal] ht_htVCAllVmRefs =" + ht_htVCAllVmRefs);
            }
            // The runner path needs a previous result to hand back. With nothing cached for this
            // server, it falls back to a synchronous refresh.
            if (isRunner) {
                if (isDebugEnabled) {
                    System.out.println(vcIp + " [VCVmGetInfoReal] ht_htVCAllVmRefs =" + ht_htVCAllVmRefs);
                }
                if (!ht_htVCAllVmRefs.containsKey(vcIp)) {
                    isRunner = false;
                }
            }
            System.out.println(vcIp + " [VCVmGetInfoReal] going to collect data isRunner =" + isRunner);
            // Runner path: loads the cached tables into the instance fields, so the returns below
            // use them without contacting the server.
            if (isRunner) {
                htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(vcIp);
                htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(vcIp);
                htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(vcIp);
                ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(vcIp);
                ht_PrevVmRefs = (Hashtable) ht_PrevVmRefsHash.get(vcIp);
                ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(vcIp);
                htVmNetDetails = (Hashtable) htAllVmNetDetails.get(vcIp);
            } else {
                // Synchronous path: performAction blocks until the collection finishes or times
                // out, and it publishes the results only on success.
                actionPerfomed = performAction(objLock, vcIp);
            }
            // On failure, the runner path constructs a VCVmGetInfoRunner with the lock and keys,
            // while the synchronous path removes the processing marker. Either way the caller
            // receives null.
            if (!actionPerfomed) {
                if (isRunner) {
                    VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                } else {
                    processingVCs.remove(vcIp);
                }
                if (isDebugEnabled) {
                    System.out.println("Perform action in GetInfo is false!");
                }
                return null;
            }
            // After a synchronous refresh, the table just published is read back from the static
            // cache; the runner path already holds the cached copy in the instance field.
            if (methodCalled == 1) {
                if (!isRunner) {
                    htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(vcIp);
                }
                // Each exit, with or without a table, either constructs the runner or removes the
                // processing marker, matching the success exit below it.
                if (htVCAllVmRefs == null) {
                    if (isRunner) {
                        VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                    } else {
                        processingVCs.remove(vcIp);
                    }
                    return null;
                }
                Hashtable retVal = (Hashtable) htVCAllVmRefs.clone();
                if (isRunner) {
                    VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                } else {
                    processingVCs.remove(vcIp);
                }
                return retVal;
            } else if (methodCalled == 2) {
                if (!isRunner) {
                    htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(vcIp);
                }
                if (htVCHostsAndVms == null) {
                    if (isRunner) {
                        VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                    } else {
                        processingVCs.remove(vcIp);
                    }
                    return null;
                }
                Hashtable retVal = (Hashtable) htVCHostsAndVms.clone();
                if (isRunner) {
                    VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                } else {
                    processingVCs.remove(vcIp);
                }
                return retVal;
            } else if (methodCalled == 3) {
                if (!isRunner) {
                    htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(vcIp);
                }
                if (htVCAllVmDs == null) {
                    if (isRunner) {
                        VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                    } else {
                        processingVCs.remove(vcIp);
                    }
                    return null;
                }
                Hashtable retVal = (Hashtable) htVCAllVmDs.clone();
                if (isRunner) {
                    VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                } else {
                    processingVCs.remove(vcIp);
                }
                return retVal;
            } else if (methodCalled == 4) {
                if (!isRunner) {
                    ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(vcIp);
                }
                if (isRunner) {
                    VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                } else {
                    processingVCs.remove(vcIp);
                }
                return ht_htVmHardwareDetails;
            } else if (methodCalled == 5) {
                if (!isRunner) {
                    htVmNetDetails = (Hashtable) htAllVmNetDetails.get(vcIp);
                }
                if (isRunner) {
                    VCVmGetInfoRunner runner = new VCVmGetInfoRunner(objLock, vcIp, this, strVirtualCenterIp);
                } else {
                    processingVCs.remove(vcIp);
                }
                return htVmNetDetails;
            }
        }
        return null;
    }

    /**
     * Runs one synchronous collection. It constructs a VmGetInfoConnectionThread on this instance
     * and waits for it with checkForTimeout. If the thread reports done with status true, the
     * non-null instance tables are copied into the static caches and the method returns true;
     * every other outcome returns false. For a non-empty key the processing marker is removed on
     * every outcome, and finish runs on all of them except an exception.
     */
    boolean performAction(Vector objLock, String vcIp) {
        lastRunTime = System.currentTimeMillis();
        int methodCall = 0;
        try {
            VmGetInfoConnectionThread vmGetInfoConnection = new VmGetInfoConnectionThread(this);
            // checkForTimeout returns true when the thread set done before the deadline, so a true
            // value here means the wait completed, not that it expired.
            boolean timedOut = checkForTimeout(vmGetInfoConnection);
            if (isDebugEnabled) {
                System.out.println(vcIp + " [VCVmGetInfoReal]performAction  htVCAllVmRefs =" + htVCAllVmRefs);
            }
            if (isToRefreshDatastore) {
                RefreshDataStore.updateLastTestRuntime(up);
            }
            // The attempt time is recorded whatever the outcome, so after a failed refresh the
            // next one also waits localCacheTime.
            long lastTestRuntime = System.currentTimeMillis();
            if ((vcIp != null) && (vcIp.length() > 0)) {
                ht_lastUpdateHash.put(vcIp, new Long(lastTestRuntime));
            }
            if (timedOut) {
                // done with status false means the thread finished without a usable result, so
                // nothing is published.
                if (vmGetInfoConnection.done) {
                    boolean status = vmGetInfoConnection.status;
                    if (status) {
                        // Publishing under the server lock keeps getInfo, which reads these tables
                        // under the same lock, from seeing a half-updated set. Null tables are
                        // skipped, so the previous cached value of that kind survives.
                        if (objLock != null) {
                            synchronized (objLock) {
                                if ((vcIp != null) && (vcIp.length() > 0)) {
                                    if (htVCAllVmRefs != null) {
                                        ht_htVCAllVmRefs.put(vcIp, htVCAllVmRefs);
                                    }
                                    if (htVCAllVmDs != null) {
                                        ht_htVCAllVmDs.put(vcIp, htVCAllVmDs);
                                    }
                                    if (htVCHostsAndVms != null) {
                                        ht_htVCHostsAndVms.put(vcIp, htVCHostsAndVms);
                                    }
                                    if (ht_htVmHardwareDetails != null) {
                                        ht_htVcHardwareDetails.put(vcIp, ht_htVmHardwareDetails);
                                    }
                                    if (ht_PrevVmRefs != null) {
                                        ht_PrevVmRefsHash.put(vcIp, ht_PrevVmRefs);
                                    }
                                    if (ht_PrevVmNames != null) {
                                        ht_PrevVmNamesHash.put(vcIp, ht_PrevVmNames);
                                    }
                                    if (htVmNetDetails != null) {
                                        htAllVmNetDetails.put(vcIp, htVmNetDetails);
                                    }
                                    processingVCs.remove(vcIp);
                                }
                            }
                        } else {
                            // With no lock object given, the tables are published the same way
                            // without synchronisation.
                            if ((vcIp != null) && (vcIp.length() > 0)) {
                                if (htVCAllVmRefs != null) {
                                    ht_htVCAllVmRefs.put(vcIp, htVCAllVmRefs);
                                }
                                if (htVCAllVmDs != null) {
                                    ht_htVCAllVmDs.put(vcIp, htVCAllVmDs);
                                }
                                if (htVCHostsAndVms != null) {
                                    ht_htVCHostsAndVms.put(vcIp, htVCHostsAndVms);
                                }
                                if (ht_htVmHardwareDetails != null) {
                                    ht_htVcHardwareDetails.put(vcIp, ht_htVmHardwareDetails);
                                }
                                if (ht_PrevVmRefs != null) {
                                    ht_PrevVmRefsHash.put(vcIp, ht_PrevVmRefs);
                                }
                                if (ht_PrevVmNames != null) {
                                    ht_PrevVmNamesHash.put(vcIp, ht_PrevVmNames);
                                }
                                if (htVmNetDetails != null) {
                                    htAllVmNetDetails.put(vcIp, htVmNetDetails);
                                }
                                processingVCs.remove(vcIp);
                            }
                        }
                        // Drops the helper once the results are published.
                        finish();
                        return true;
                    } else {
                        if (objLock != null) {
                            synchronized (objLock) {
                                if ((vcIp != null) && (vcIp.length() > 0)) {
                                    processingVCs.remove(vcIp);
                                }
                            }
                        } else {
                            if ((vcIp != null) && (vcIp.length() > 0)) {
                                processingVCs.remove(vcIp);
                            }
                        }
                        finish();
                        return false;
                    }
                } else {
                    if (objLock != null) {
                        synchronized (objLock) {
                            if ((vcIp != null) && (vcIp.length() > 0)) {
                                processingVCs.remove(vcIp);
                            }
                        }
                    } else {
                        if ((vcIp != null) && (vcIp.length() > 0)) {
                            processingVCs.remove(vcIp);
                        }
                    }
                    finish();
                    return false;
                }
            } else {
                if (isDebugEnabled) {
                    System.out.println("[" + getClass().getName() + "] Connection timedout with the vc [" + vcIp + "] ");
                }
                if (objLock != null) {
                    synchronized (objLock) {
                        if ((vcIp != null) && (vcIp.length() > 0)) {
                            processingVCs.remove(vcIp);
                        }
                    }
                } else {
                    if ((vcIp != null) && (vcIp.length() > 0)) {
                        processingVCs.remove(vcIp);
                    }
                }
                finish();
                return false;
            }
        } catch (Exception ex) {
            // An exception also removes the processing marker, so a later call can start a new
            // refresh; the method then returns false without calling finish.
            ex.printStackTrace();
            if (objLock != null) {
                synchronized (objLock) {
                    if ((vcIp != null) && (vcIp.length() > 0)) {
                        processingVCs.remove(vcIp);
                    }
                }
            } else {
                if ((vcIp != null) && (vcIp.length() > 0)) {
                    processingVCs.remove(vcIp);
                }
            }
        }
        return false;
    }

    /**
     * Builds the instance tables for every host in one pass and expects vcHelper to be set. The
     * order matters: the host list and vApp membership come first, then one de-duplicated batch
     * fetch of all VM properties, then per-host summaries that share a datastore cache. The
     * duration of the run decides useRunner for the next getInfo. Exceptions are printed and set
     * useRunner to true.
     */
    public void toSetVmDetailsOfEsxServer() {
        String vcIp = strVirtualCenterIp;
        boolean isConnectedUsingVC = true;
        try {
            System.out.println(vcIp + " [VCVmGetInfoReal] toSetVmDetailsOfEsxServer starts at " + new Date());
            long t0 = System.currentTimeMillis();
            // Reloads this server's name memory from earlier runs, so names chosen before stay
            // stable; the first run starts with empty tables.
            ht_PrevVmRefs = (Hashtable) ht_PrevVmRefsHash.get(vcIp);
            ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(vcIp);
            if (ht_PrevVmRefs == null) {
                ht_PrevVmRefs = new Hashtable();
            }
            if (ht_PrevVmNames == null) {
                ht_PrevVmNames = new Hashtable();
            }
            Hashtable hostNames = new Hashtable();
            String version = "";
            if (vcHelper != null) {
                version = vcHelper.getVersion();
            }
            // The version is cut to three characters and parsed: 6.7.0 gives 6.7 and 10.0 gives
            // 10., which parses as 10.0. A failed parse leaves -5. A version shorter than three
            // characters makes substring throw, and the outer catch handles that.
            if ((version != null) && (version.length() > 0)) {
                version = version.substring(0, 3);
                float apiVersion = -5;
                try {
                    apiVersion = Float.parseFloat(version);
                } catch (Exception e) {
                }
                this.apiVersion = apiVersion;
            }
            System.out.println(vcIp + " VCVmGetInfoReal - isConnectedUsingVC =" + isConnectedUsingVC + "\t" + "version =" + version);
            // Returns host name to a list of VM references for every HostSystem. It also fills
            // hostNames with host moref value to name, which getvAppHostVmRefs uses to avoid extra
            // name lookups.
            Hashtable tempHostVmRefs = getDecendentMoRef(null, "HostSystem", hostNames);
            if (isDebugEnabled) {
                System.out.println(vcIp + " VCVmGetInfoReal - tempHostVmRefs =" + tempHostVmRefs);
            }
            // vApp members are fetched separately and grouped by host name, so they can be merged
            // into the per-host lists below.
            Hashtable allvAppVMs = getAllvAppVmRefs();
            if (isDebugEnabled) {
                System.out.println(vcIp + " VCVmGetInfoReal - allvAppVMs =" + allvAppVMs);
            }
            Hashtable vAppHostVmRefs = getvAppHostVmRefs(allvAppVMs, hostNames);
            if (isDebugEnabled) {
                System.out.println(vcIp + " VCVmGetInfoReal - vAppHostVmRefs =" + vAppHostVmRefs);
            }
            // When neither source returns a table, nothing is rebuilt and the previous instance
            // tables stay as they were.
            if ((tempHostVmRefs == null) && (vAppHostVmRefs == null)) {
                System.out.println(vcIp + " VCVmGetInfoReal " + " no vms found" + " so return");
                return;
            }
            lastRunTime = System.currentTimeMillis();
            long t3 = 0;
            Hashtable ht_Datastore = new Hashtable();
            Hashtable ht_VmMobsDS = new Hashtable();
            // Everything below needs the host list. When only vApp data came back, the instance
            // tables are left unchanged.
            if (tempHostVmRefs != null) {
                System.out.println(vcIp + " VCVmGetInfoReal Number of hosts " + tempHostVmRefs.size());
                ArrayList al_AllVMRefs = new ArrayList();
                HashSet h_AllVmRefs = new HashSet();
                Enumeration en2 = tempHostVmRefs.keys();
                while (en2.hasMoreElements()) {
                    lastRunTime = System.currentTimeMillis();
                    String key = (String) en2.nextElement();
                    if (key == null) {
                        continue;
                    }
                    ArrayList al_VmList = (ArrayList) tempHostVmRefs.get(key);
                    if (al_VmList == null) {
                        continue;
                    }
                    System.out.println(vcIp + " VCVmGetInfoReal HostName =" + key + "\t" + "Vm count =" + al_VmList.size());
                    ArrayList al_VmList2 = null;
                    // Merges this host's vApp members into its list through a HashSet, so a VM
                    // found by both queries appears once according to ManagedObjectReference
                    // equals. h_AllVmRefs gathers the VMs of every host for the single batch
                    // fetch.
                    if ((vAppHostVmRefs != null) && (vAppHostVmRefs.size() > 0)) {
                        al_VmList2 = (ArrayList) vAppHostVmRefs.get(key);
                    }
                    h_AllVmRefs.addAll(al_VmList);
                    if ((al_VmList2 != null) && (al_VmList2.size() > 0)) {
                        int k = al_VmList2.size();
                        HashSet h_AllVMsOfhost = new HashSet();
                        h_AllVMsOfhost.addAll(al_VmList);
                        for (int z = 0; z < k; z++) {
                            ManagedObjectReference mReference = (ManagedObjectReference) al_VmList2.get(z);
                            if (mReference == null) {
                                continue;
                            }
                            h_AllVMsOfhost.add(mReference);
                            h_AllVmRefs.add(mReference);
                        }
                        // The list stored in tempHostVmRefs is rewritten in place with the merged
                        // set, in the set's iteration order.
                        al_VmList.clear();
                        al_VmList.addAll(h_AllVMsOfhost);
                        tempHostVmRefs.put(key, al_VmList);
                    }
                }
                if (isDebugEnabled) {
                    System.out.println(vcIp + " VCVmGetInfoReal h_AllVmRefs =" + h_AllVmRefs);
                }
                al_AllVMRefs.clear();
                al_AllVMRefs.addAll(h_AllVmRefs);
                Hashtable allVMs = new Hashtable();
                if (isDebugEnabled) {
                    System.out.println(vcIp + " VCVmGetInfoReal - al_ALLVMRefs =" + al_AllVMRefs);
                }
                // One batch property fetch for all VMs. If it throws, allVMs stays empty; if
                // getAllVmMoRefs returns null, allVMs is null. In both cases
                // getVmDetailsOfEsxServer falls back to fetching each VM's properties separately.
                if ((al_AllVMRefs != null) && (al_AllVMRefs.size() > 0)) {
                    System.out.println(vcIp + " VCVmGetInfoReal totala vm references =" + al_AllVMRefs.size());
                    if (isDebugEnabled) {
                        System.out.println(vcIp + " VCVmGetInfoReal - al_ALLVMRefs size " + al_AllVMRefs.size());
                    }
                    try {
                        ManagedObjectReference[] mObjRef = (ManagedObjectReference[]) (ManagedObjectReference[]) al_AllVMRefs.toArray(new ManagedObjectReference[al_AllVMRefs.size()]);
                        if (mObjRef != null) {
                            allVMs = getAllVmMoRefs(version, mObjRef);
                        }
                    } catch (Exception e) {
                    }
                }
                if (isDebugEnabled) {
                    System.out.println(vcIp + " VCVmGetInfoReal allVMs= " + allVMs);
                }
                // Fresh tables for this run, so hosts and VMs that no longer exist do not carry
                // over from the previous build.
                htVCAllVmRefs = new Hashtable();
                htVCAllVmDs = new Hashtable();
                htVCHostsAndVms = new Hashtable();
                ht_htVmHardwareDetails = new Hashtable();
                htVmNetDetails = new Hashtable();
                Enumeration f = tempHostVmRefs.keys();
                while (f.hasMoreElements()) {
                    lastRunTime = System.currentTimeMillis();
                    String key = (String) f.nextElement();
                    if (key == null) {
                        continue;
                    }
                    ArrayList al_VmList = (ArrayList) tempHostVmRefs.get(key);
                    if (al_VmList == null) {
                        continue;
                    }
                    if (isDebugEnabled) {
                        System.out.println(vcIp + " VCVmGetInfoReal - VMs for " + key + " are " + al_VmList.size());
                    }
                    // ht_Datastore is passed to every host, so each datastore's summary is fetched
                    // at most once per run.
                    ArrayList resOfEsxServer = getVmDetailsOfEsxServer(al_VmList, allVMs, ht_Datastore, ht_VmMobsDS);
                    if (isDebugEnabled) {
                        System.out.println(vcIp + " VCVmGetInfoReal results =" + resOfEsxServer);
                    }
                    System.out.println();
                    // The result list holds five tables in fixed order: 0 display name to VM
                    // reference, 1 moref value to details, 2 display name to resource details, 3
                    // VM reference to datastore details, 4 moref value to network list. A null
                    // result drops the host from this run.
                    if ((resOfEsxServer != null) && (resOfEsxServer.size() >= 5)) {
                        Hashtable indVMlist = (Hashtable) resOfEsxServer.get(0);
                        if (indVMlist != null) {
                            Enumeration en3 = indVMlist.keys();
                            while (en3.hasMoreElements()) {
                                String vmName = (String) en3.nextElement();
                                if (vmName == null) {
                                    continue;
                                }
                                ManagedObjectReference mVmReference = (ManagedObjectReference) indVMlist.get(vmName);
                                // Only the first name seen for a moref is kept, so a name chosen
                                // in an earlier run wins over a new one.
                                if ((mVmReference != null) && (!ht_PrevVmRefs.containsKey(mVmReference.getValue()))) {
                                    ht_PrevVmRefs.put(mVmReference.getValue(), vmName);
                                }
                            }
                        }
                        Hashtable ht_allMoRef = (Hashtable) resOfEsxServer.get(1);
                        if ((ht_allMoRef != null) && (ht_allMoRef.size() > 0)) {
                            htVCAllVmRefs.putAll(ht_allMoRef);
                        }
                        Hashtable op_ht_IndHardwareDetails = (Hashtable) resOfEsxServer.get(2);
                        if ((ht_htVmHardwareDetails != null) && (op_ht_IndHardwareDetails != null)) {
                            ht_htVmHardwareDetails.put(key, op_ht_IndHardwareDetails);
                        }
                        Hashtable mobDS = (Hashtable) resOfEsxServer.get(3);
                        if ((htVCAllVmDs != null) && (mobDS != null)) {
                            htVCAllVmDs.putAll(mobDS);
                        }
                        Hashtable ht_NetDetails = (Hashtable) resOfEsxServer.get(4);
                        if ((htVmNetDetails != null) && (ht_NetDetails != null)) {
                            htVmNetDetails.put(key, ht_NetDetails);
                        }
                        // The host's entry lists the moref values of the whole merged list,
                        // including VMs that getVmDetailsOfEsxServer skipped for lack of a name.
                        Vector op_HostVmList = new Vector();
                        if ((al_VmList != null) && (al_VmList.size() > 0)) {
                            int l = al_VmList.size();
                            for (int x = 0; x < l; x++) {
                                ManagedObjectReference mObRef = (ManagedObjectReference) al_VmList.get(x);
                                if (mObRef == null) {
                                    continue;
                                }
                                op_HostVmList.add(mObRef.getValue());
                            }
                        }
                        htVCHostsAndVms.put(key, op_HostVmList);
                    }
                }
            }
            long t1 = System.currentTimeMillis();
            if (isDebugEnabled) {
                System.out.println(vcIp + " [VCVmGetInfoReal](end-start) " + (t1 - t0) + "\t" + "EgConfigInfo.msecPerMin =" + EgConfigInfo.msecPerMin);
            }
            // Runs shorter than msecPerMin switch the next refresh to the synchronous path, and
            // longer runs switch it to the runner path. If msecPerMin is 60000, a 45000 ms run
            // gives false and a 90000 ms run gives true.
            if ((t1 - t0) < EgConfigInfo.msecPerMin) {
                useRunner = false;
            } else {
                useRunner = true;
            }
            useRunnerHash.put(vcIp, new Boolean(useRunner));
            System.out.println(vcIp + " [VCVmGetInfoReal] toSetVmDetailsOfEsxServer ends at " + new Date());
        } catch (Exception e) {
            // After any failure the next refresh prefers the runner path.
            System.out.println(" Failed" + " during" + " GetInfo1!");
            e.printStackTrace();
            useRunner = true;
            useRunnerHash.put(vcIp, new Boolean(useRunner));
        }
    }

    /**
     * Maps each vApp's member VMs to the host running them, giving host name to a list of VM
     * references. For each vApp, the runtime property of all members is fetched in one call, and a
     * member missing from that answer gets its own getDynamicProperty call. Host names come from
     * hostNames when possible and from a name lookup otherwise. Errors are printed, and whatever
     * was built so far is returned.
     */
    public Hashtable getvAppHostVmRefs(Hashtable vAppVmObjMo, Hashtable hostNames) {
        if (isDebugEnabled) {
            System.out.println(" VCVmGetInfoReal getvAppHostVmRefs starts at " + new Date());
        }
        Hashtable vAppHostVmRefs = new Hashtable();
        try {
            String hostName = "";
            if ((vAppVmObjMo != null) && (vAppVmObjMo.size() > 0)) {
                Enumeration vAppEnum = vAppVmObjMo.keys();
                while (vAppEnum.hasMoreElements()) {
                    lastRunTime = System.currentTimeMillis();
                    ManagedObjectReference vAppVmObj = (ManagedObjectReference) vAppEnum.nextElement();
                    if (vAppVmObj == null) {
                        continue;
                    }
                    Hashtable vAppVmDetails = (Hashtable) vAppVmObjMo.get(vAppVmObj);
                    if ((vAppVmDetails == null) || (vAppVmDetails.size() == 0)) {
                        continue;
                    }
                    // A vApp without members is skipped before any remote call.
                    ManagedObjectReference[] vmMoblist = (ManagedObjectReference[]) (ManagedObjectReference[]) vAppVmDetails.get("vm");
                    Hashtable hostVmObj = new Hashtable();
                    if ((vmMoblist == null) || (vmMoblist.length == 0)) {
                        continue;
                    }
                    String morefString = "VirtualMachine";
                    String[] morefProps = {"runtime"};
                    ObjectContent[] ocary = null;
                    if (vcHelper != null) {
                        ocary = vcHelper.getObjectContentForSpecifiedMorefs(morefString, vmMoblist, morefProps);
                    }
                    if ((ocary != null) && (ocary.length != 0)) {
                        ObjectContent oc = null;
                        List dps = null;
                        for (int k = 0; k < ocary.length; k++) {
                            lastRunTime = System.currentTimeMillis();
                            oc = ocary[k];
                            dps = oc.getPropSet();
                            if (dps != null) {
                                // Keeps each member's runtime value under its reference, so the
                                // loop below can look it up without another call.
                                ManagedObjectReference vmmob = oc.getObj();
                                int size = dps.size();
                                Object dyobj = null;
                                for (int m = 0; m < size; m++) {
                                    lastRunTime = System.currentTimeMillis();
                                    if ((((DynamicProperty) dps.get(m)).getName()).equals("runtime")) {
                                        dyobj = ((DynamicProperty) dps.get(m)).getVal();
                                    }
                                }
                                if ((vmmob != null) && (dyobj != null)) {
                                    hostVmObj.put(vmmob, dyobj);
                                }
                            }
                        }
                    }
                    for (int k = 0; k < vmMoblist.length; k++) {
                        ManagedObjectReference vmMoblist1 = vmMoblist[k];
                        if (vmMoblist1 == null) {
                            continue;
                        }
                        VirtualMachineRuntimeInfo indLsHosRef = null;
                        try {
                            // Fallback for a member absent from the batch answer. If this lookup
                            // fails, the member has no runtime value and is not recorded.
                            if ((hostVmObj != null) && (hostVmObj.containsKey(vmMoblist1))) {
                                indLsHosRef = (VirtualMachineRuntimeInfo) hostVmObj.get(vmMoblist1);
                            } else {
                                if (vcHelper != null) {
                                    indLsHosRef = (VirtualMachineRuntimeInfo) vcHelper.getDynamicProperty(vmMoblist1, "runtime");
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (indLsHosRef != null) {
                            ManagedObjectReference HosRef = indLsHosRef.getHost();
                            String key = HosRef.getValue();
                            // hostNames maps host moref value to host name, so a hit here avoids a
                            // remote name lookup.
                            if ((hostNames != null) && (hostNames.containsKey(key))) {
                                hostName = (String) hostNames.get(key);
                            } else {
                                try {
                                    if (vcHelper != null) {
                                        hostName = (String) vcHelper.getDynamicProperty(HosRef, "name");
                                    }
                                } catch (Exception exx) {
                                }
                            }
                            ArrayList al_hostVMRefs = null;
                            // Appends the member to the host's existing list. A null host name
                            // means the member is not recorded.
                            if ((hostName != null) && (vAppHostVmRefs != null)) {
                                al_hostVMRefs = (ArrayList) vAppHostVmRefs.get(hostName);
                            }
                            if (al_hostVMRefs == null) {
                                al_hostVMRefs = new ArrayList();
                            }
                            al_hostVMRefs.add(vmMoblist1);
                            if (hostName != null) {
                                vAppHostVmRefs.put(hostName, al_hostVMRefs);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isDebugEnabled) {
            System.out.println(" VCVmGetInfoReal getvAppHostVmRefs ends at " + new Date());
        }
        return vAppHostVmRefs;
    }

    /**
     * Fetches VM properties for all given references in two batch calls and merges them into a
     * table of moref value to property table. For API 4.0 and later, layoutEx.file and the CPU and
     * memory reservations are requested, and datastore moves to the second batch. Only VMs present
     * in the first batch reach the result. A null array gives an empty table, and an exception
     * gives null.
     */
    public Hashtable getAllVmMoRefs(String version, ManagedObjectReference vmObjects[]) {
        if (vmObjects == null) {
            return new Hashtable();
        }
        try {
            if (isDebugEnabled) {
                System.out.println(" VCVmGetInfoReal getAllVmMoRefs starts at " + new Date());
            }
            // Default property sets, used when the version is empty or below 4.0. name is
            // requested in the first batch only, which getTypeInfoRefs relies on when it names the
            // second batch.
            String[] morefProps = {"network", "name", "datastore", "resourcePool", "summary.config.memorySizeMB", "summary.config.numCpu", "summary.quickStats.hostMemoryUsage"};
            String[] morefProps2 = {"config.guestFullName", "config.template", "config.hardware", "config.files.vmPathName", "runtime.connectionState", "runtime.host", "runtime.powerState"};
            if ((version != null) && (version.length() > 0)) {
                version = version.substring(0, 3);
                float apiVersion = -5;
                try {
                    apiVersion = Float.parseFloat(version);
                } catch (Exception e) {
                }
                this.apiVersion = apiVersion;
                // Example: version 5.5.0 becomes 5.5 and selects these lists, while 3.5 keeps the
                // defaults.
                if (apiVersion >= 4.0) {
                    morefProps = new String[]{"network", "name", "layoutEx.file", "resourcePool", "summary.quickStats.hostMemoryUsage", "summary.config.memorySizeMB", "summary.config.numCpu" ,"summary.config.cpuReservation","summary.config.memoryReservation"};
                    morefProps2 = new String[]{"runtime.connectionState", "runtime.host", "runtime.powerState", "config.guestFullName", "config.template", "config.hardware", "config.files.vmPathName", "datastore"};
                }
            }
            String morefString = "VirtualMachine";
            ObjectContent[] ocary = null;
            ObjectContent[] ocary2 = null;
            if (isDebugEnabled) {
                System.out.println(" [VCVmGetInfoReal]  getObjectContentForSpecifiedMorefs starts at " + new Date());
            }
            if (morefProps != null) {
                if (vcHelper != null) {
                    ocary = vcHelper.getObjectContentForSpecifiedMorefs(morefString, vmObjects, morefProps);
                }
            }
            if (morefProps2 != null) {
                if (vcHelper != null) {
                    ocary2 = vcHelper.getObjectContentForSpecifiedMorefs(morefString, vmObjects, morefProps2);
                }
            }
            if (isDebugEnabled) {
                System.out.println(" [VCVmGetInfoReal]  getObjectContentForSpecifiedMorefs ends at " + new Date());
            }
            // vmMorefHash is shared by both calls. The first batch records moref value to name, so
            // the second batch, which has no name property, can reuse those names without remote
            // lookups.
            Hashtable attArrayList = new Hashtable();
            Hashtable attArrayList2 = new Hashtable();
            Hashtable vmMorefHash = new Hashtable();
            if (ocary != null) {
                attArrayList = getTypeInfoRefs(ocary, vmMorefHash);
            }
            if (ocary2 != null) {
                attArrayList2 = getTypeInfoRefs(ocary2, vmMorefHash);
            }
            int l = 0;
            if (isDebugEnabled) {
                System.out.println(" [VCVmGetInfoReal] before loop " + new Date());
            }
            long t0 = System.currentTimeMillis();
            Hashtable vmhash = new Hashtable();
            // Merge step: each VM from the first batch receives its second-batch properties. The
            // two tables share only the name key, because the property sets do not overlap. If
            // either table is null, as getTypeInfoRefs returns for an empty array, the result
            // stays empty.
            if ((attArrayList != null) && (attArrayList2 != null)) {
                int l1 = attArrayList.size();
                l = attArrayList2.size();
                Enumeration keys = attArrayList.keys();
                Object key = null;
                while (keys.hasMoreElements()) {
                    key = keys.nextElement();
                    if (key == null) {
                        continue;
                    }
                    Hashtable attHashObj1 = (Hashtable) attArrayList.get(key);
                    Hashtable attHashObj2 = (Hashtable) attArrayList2.get(key);
                    if ((attHashObj2 != null) && (attHashObj2.size() > 0)) {
                        attHashObj1.putAll(attHashObj2);
                    }
                    // Processed keys are removed from the second table; VMs that only the second
                    // batch returned are not added to the result.
                    attArrayList2.remove(key);
                    vmhash.put(key, attHashObj1);
                }
            }
            long t1 = System.currentTimeMillis();
            if (isDebugEnabled) {
                System.out.println(" [VCVmGetInfoReal] after loop " + new Date());
                System.out.println(" [VCVmGetInfoReal] " + (t1 - t0));
            }
            if (isDebugEnabled) {
                System.out.println(" VCVmGetInfoReal getAllVmMoRefs ends at " + new Date());
            }
            return vmhash;
        } catch (Exception e) {
            System.out.println("Exception occured in VCVmGetInfoReal while collecting VM references");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns property-collector results into a table of moref value to property table. In that
     * table each property name maps to an ArrayList of its non-null values, which is why callers
     * read element 0, and name maps to the VM name as a plain String. An object whose name cannot
     * be found from the result, from vmMorefHash or by a direct lookup is left out. A null or
     * empty array returns null.
     */
    public Hashtable getTypeInfoRefs(ObjectContent ocary[], Hashtable vmMorefHash) {
        try {
            if ((ocary == null) || (ocary.length == 0)) {
                System.out.println("VCVmGetInfoReal ObjectContent array is null");
                return null;
            }
            long t0 = System.currentTimeMillis();
            ObjectContent objContent = null;
            DynamicProperty dynPropList[] = null;
            ManagedObjectReference objMoref = null;
            Hashtable htVmValueList = new Hashtable();
            for (int k = 0; k < ocary.length; k++) {
                lastRunTime = System.currentTimeMillis();
                objContent = ocary[k];
                if (objContent == null) {
                    continue;
                }
                List tempDynPropList = objContent.getPropSet();
                if (tempDynPropList == null) {
                    continue;
                }
                dynPropList = (DynamicProperty[]) tempDynPropList.toArray(new DynamicProperty[tempDynPropList.size()]);
                objMoref = (ManagedObjectReference) objContent.getObj();
                if (objMoref == null) {
                    continue;
                }
                String name = null;
                String aName = "";
                ArrayList vmList = new ArrayList();
                int valLength = dynPropList.length;
                Hashtable vmHash = new Hashtable();
                for (int i = 0; i < valLength; i++) {
                    lastRunTime = System.currentTimeMillis();
                    if (dynPropList[i] == null) {
                        continue;
                    }
                    // name is kept out of the list-valued properties because callers read it as a
                    // plain String.
                    if ((dynPropList[i].getName()).equals("name")) {
                        name = (String) dynPropList[i].getVal();
                    } else {
                        String attName = dynPropList[i].getName();
                        ArrayList vmInfoList = (ArrayList) vmHash.get(attName);
                        if (vmInfoList == null) {
                            vmInfoList = new ArrayList();
                        }
                        Object vmValue = dynPropList[i].getVal();
                        // Null values are skipped, so an unset property has no key and callers see
                        // null for it.
                        if (vmValue == null) {
                            continue;
                        }
                        vmInfoList.add(vmValue);
                        if (attName != null) {
                            vmHash.put(attName, vmInfoList);
                        }
                    }
                }
                // Name fallbacks in order: the result itself, then vmMorefHash from an earlier
                // batch, then one remote lookup.
                if ((name == null) || (name.length() == 0)) {
                    name = (String) vmMorefHash.get(objMoref.getValue());
                }
                if ((name == null) || ((name.length() == 0) && (vcHelper != null))) {
                    name = (String) vcHelper.getDynamicProperty(objMoref, "name");
                }
                if ((name == null) || (name.length() == 0)) {
                    continue;
                }
                // The first name recorded for a moref stays in vmMorefHash, which is shared with
                // the other batch.
                if (!vmMorefHash.containsKey(objMoref.getValue())) {
                    vmMorefHash.put(objMoref.getValue(), name);
                }
                vmHash.put("name", name);
                htVmValueList.put(objMoref.getValue(), vmHash);
            }
            long t1 = System.currentTimeMillis();
            if (isDebugEnabled) {
                System.out.println("VCVmGetInfoReal getTypeInfoRefs " + " takes =" + (t1 - t0));
            }
            return htVmValueList;
        } catch (Exception e) {
            System.out.println("Exception occured in VCVmGetInfoReal while collecting getTypeInfoRefs");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists every VirtualApp with its name and member VMs, as vApp reference to a table holding
     * name (String) and vm (reference array). Results are cached per server for vAppCacheTime, and
     * a cache hit skips the server lock entirely. The query itself runs under the server's lock
     * object. An empty answer or an exception returns null without updating the cache, so the next
     * call queries again.
     */
    public Hashtable getAllvAppVmRefs() {
        String vcIp = strVirtualCenterIp;
        Object dObj = null;
        Vector objLock = (Vector) syncVecs.get(vcIp);
        if (objLock == null) {
            synchronized (syncFlag) {
                objLock = (Vector) syncVecs.get(vcIp);
                if (objLock == null) {
                    objLock = new Vector();
                    syncVecs.put(vcIp, objLock);
                }
            }
        }
        // Example: with vAppCacheTime at five minutes, a call two minutes after the last store
        // returns the cached table, and a call six minutes after it queries again.
        Long lastVAppUpdate = (Long) lastvAppVmUpdate.get(vcIp);
        if (lastVAppUpdate != null) {
            lastRunTime = System.currentTimeMillis();
            if (lastRunTime - lastVAppUpdate < vAppCacheTime) {
                if (isDebugEnabled) {
                    System.out.println(vcIp + " [VCVmGetInfoReal] " + " getAllvAppVmRefs" + " returns from cache");
                }
                return (Hashtable) vAppVmCache.get(vcIp);
            }
        }
        synchronized (objLock) {
            try {
                if (isDebugEnabled) {
                    System.out.println(vcIp + " VCVmGetInfoReal getAllvAppVmRefs starts at " + new Date());
                }
                String[] vAppMorefProps = {"vm", "name"};
                String morefString = "VirtualApp";
                long t0 = System.currentTimeMillis();
                ObjectContent[] vAppoCArray = null;
                if (vcHelper != null) {
                    vAppoCArray = vcHelper.getObjectContent(morefString, vAppMorefProps);
                }
                long t1 = System.currentTimeMillis();
                if (isDebugEnabled) {
                    System.out.println(vcIp + " VCVmGetInfoReal getAllvAppVmRefs " + "getObjectContent takes " + " " + (t1 - t0));
                }
                if ((vAppoCArray == null) || (vAppoCArray.length == 0)) {
                    return null;
                }
                ObjectContent objContent = null;
                DynamicProperty dynPropList[] = null;
                ManagedObjectReference objMoref = null;
                Hashtable vApphtVmValueList = new Hashtable();
                for (int k = 0; k < vAppoCArray.length; k++) {
                    lastRunTime = System.currentTimeMillis();
                    objContent = vAppoCArray[k];
                    if (objContent == null) {
                        continue;
                    }
                    List tempDynPropList = objContent.getPropSet();
                    if (tempDynPropList == null) {
                        continue;
                    }
                    dynPropList = (DynamicProperty[]) tempDynPropList.toArray(new DynamicProperty[tempDynPropList.size()]);
                    objMoref = (ManagedObjectReference) objContent.getObj();
                    if (objMoref == null) {
                        continue;
                    }
                    String name = null;
                    ArrayList vmList = new ArrayList();
                    int valLength = dynPropList.length;
                    ManagedObjectReference[] vmList1 = null;
                    Hashtable vmHash = new Hashtable();
                    for (int i = 0; i < valLength; i++) {
                        if (dynPropList[i] == null) {
                            continue;
                        }
                        lastRunTime = System.currentTimeMillis();
                        // Any property whose value is an ArrayOfManagedObjectReference is taken as
                        // the member list, whatever its name.
                        if (dynPropList[i].getVal() instanceof ArrayOfManagedObjectReference) {
                            ArrayOfManagedObjectReference vmMobArary = (ArrayOfManagedObjectReference) dynPropList[i].getVal();
                            if (vmMobArary != null) {
                                List vmList2 = vmMobArary.getManagedObjectReference();
                                if (vmList2 != null) {
                                    vmList1 = (ManagedObjectReference[]) (ManagedObjectReference[]) vmList2.toArray(new ManagedObjectReference[vmList2.size()]);
                                }
                            }
                        } else {
                            if ((dynPropList[i].getName()).equals("name")) {
                                name = (String) dynPropList[i].getVal();
                            }
                        }
                    }
                    if (name != null) {
                        vmHash.put("name", name);
                    }
                    if (vmList1 != null) {
                        vmHash.put("vm", vmList1);
                    }
                    // Every vApp is recorded, even without a name or members; getvAppHostVmRefs
                    // skips entries with an empty table or no vm entry.
                    vApphtVmValueList.put(objMoref, vmHash);
                }
                // The store time is taken after the query, so the freshness window counts from
                // when the data arrived.
                lastvAppVmUpdate.put(vcIp, new Long(System.currentTimeMillis()));
                vAppVmCache.put(vcIp, vApphtVmValueList);
                if (isDebugEnabled) {
                    System.out.println(vcIp + " VCVmGetInfoReal getAllvAppVmRefs ends at " + new Date());
                }
                return vApphtVmValueList;
            } catch (Exception e) {
                System.out.println("Exception occured in VCVmGetInfoReal " + "while collecting vApp VM references");
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Summarises one host's VMs into the five result tables, in the order
     * toSetVmDetailsOfEsxServer reads them. A VirtualMachine reference found in allVMs is read
     * from that batch data; otherwise it is read through separate getDynamicProperty calls. Both
     * paths fill the same per-VM variables, which are reset at the top of each iteration.
     * ht_Datastore caches datastore name and availability by reference across calls. An exception
     * returns null.
     */
    public ArrayList getVmDetailsOfEsxServer(ArrayList vmList, Hashtable allVMs, Hashtable ht_Datastore, Hashtable ht_VmMobsDS) {
        try {
            if (isDebugEnabled) {
                System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer starts at " + new Date());
            }
            Hashtable op_ht_VmMobsDS = new Hashtable();
            Hashtable op_HtvmList_vmMOReference = new Hashtable();
            Hashtable op_ht_allMoRef = new Hashtable();
            Hashtable op_ht_IndHardwareDetails = new Hashtable();
            Hashtable op_ht_NetDetails = new Hashtable();
            // Resource pool names are cached per call, so each pool's name is looked up at most
            // once for each host.
            ArrayList resourcePoolRef = new ArrayList();
            Hashtable resourcePoolName = new Hashtable();
            ManagedObjectReference vmReference = null;
            String vmMOBValue = "";
            ArrayList networkNames = null;
            ManagedObjectReference mReference = null;
            String dataStorenameforIndVm = "";
            String vmMobRef = "";
            Hashtable indVMDataStoreNames = null;
            String connState = "";
            String powerState = "";
            Integer IndVmCPUReservation = null;
            Integer IndVmMemoryReservation = null;
            String executionState = "VM_EXECUTION_STATE_OFF";
            int memoryConfig = 0;
            int numCPUs = 0;
            ManagedObjectReference hostSystem = null;
            boolean isTemplate = false;
            boolean isOrphaned = false;
            String vmConnectionState = null;
            Hashtable datastoreDetails = null;
            String datastoreName = "";
            String guestOS = "";
            double hardDiskSize = 0;
            Double paramInt2 = (double) 0;
            Double paramInt3 = (double) 0;
            String vmIndName = null;
            Hashtable ht_FileDetails = null;
            Hashtable ht_HostResourceDetails = null;
            String name2 = "";
            String vmPathName = "";
            boolean isVm = false;
            String rpName = "";
            // A null or empty list skips the loop and returns five empty tables rather than null.
            if ((vmList != null) && (vmList.size() > 0)) {
                lastRunTime = System.currentTimeMillis();
                int size = vmList.size();
                List menObjRefObj = null;
                ArrayList alList = new ArrayList();
                for (int s = 0; s < size; s++) {
                    lastRunTime = System.currentTimeMillis();
                    vmReference = (ManagedObjectReference) vmList.get(s);
                    if (vmReference == null) {
                        continue;
                    }
                    vmMOBValue = vmReference.getValue();
                    // References of any other type are skipped and appear in no table.
                    if (vmReference.getType().equals("VirtualMachine")) {
                        vmIndName = "";
                        connState = "";
                        powerState = "";
                        vmPathName = "";
                        Integer hostMemoryUsage = null;
                        IndVmCPUReservation = null;
                        IndVmMemoryReservation = null;
                        memoryConfig = 0;
                        numCPUs = 0;
                        hardDiskSize = 0;
                        hostSystem = null;
                        isTemplate = false;
                        isOrphaned = false;
                        vmConnectionState = null;
                        // New containers are created for every VM because they are stored in the
                        // output tables; reusing one would make several VMs share a table.
                        datastoreDetails = new Hashtable();
                        ht_HostResourceDetails = new Hashtable();
                        networkNames = new ArrayList();
                        ht_FileDetails = new Hashtable();
                        datastoreName = "";
                        guestOS = "";
                        rpName = "";
                        name2 = "";
                        if (isDebugEnabled) {
                            System.out.println(" VCVmGetInfoReal vm =" + vmReference + "\tstarts at " + new Date());
                        }
                        // Batch path: every property comes from getTypeInfoRefs lists, so each
                        // read takes element 0 when that list is present.
                        if ((allVMs != null) && (allVMs.containsKey(vmReference.getValue()))) {
                            lastRunTime = System.currentTimeMillis();
                            Hashtable vmRef = (Hashtable) allVMs.get(vmReference.getValue());
                            // A VM without batch data or without a name is skipped and appears in
                            // no result table.
                            if ((vmRef == null) || (vmRef.size() == 0)) {
                                continue;
                            }
                            String name1 = (String) vmRef.get("name");
                            if ((name1 == null) || (name1.length() == 0)) {
                                continue;
                            }
                            if (isDebugEnabled) {
                                System.out.println(" VCVmGetInfoReal vmName =" + name1 + "\t" + " at " + new Date());
                            }
                            // Decodes percent escapes in the display name.
                            name2 = getVmName(name1);
                            ArrayList alVmFiles = (ArrayList) vmRef.get("layoutEx.file");
                            ArrayOfVirtualMachineFileLayoutExFileInfo vms = null;
                            VirtualMachineFileLayoutExFileInfo indVms = null;
                            String number = "";
                            String name = "";
                            // Each layoutEx.file entry becomes name to [type, size] under
                            // vSphereDiskFiles. The table is stored even when it is empty.
                            if ((alVmFiles != null) && (alVmFiles.size() > 0)) {
                                vms = (ArrayOfVirtualMachineFileLayoutExFileInfo) alVmFiles.get(0);
                                if (vms != null) {
                                    List alFiles = vms.getVirtualMachineFileLayoutExFileInfo();
                                    if (alFiles != null) {
                                        for (int k = 0; k < alFiles.size(); k++) {
                                            indVms = (VirtualMachineFileLayoutExFileInfo) alFiles.get(k);
                                            if (indVms == null) {
                                                continue;
                                            }
                                            number = indVms.getType();
                                            if (number == null) {
                                                number = "";
                                            }
                                            name = indVms.getName();
                                            ArrayList arrList = new ArrayList();
                                            arrList.add(number);
                                            arrList.add(new Long(indVms.getSize()));
                                            if (name != null) {
                                                ht_FileDetails.put(name, arrList);
                                            }
                                        }
                                    }
                                }
                            }
                            if (ht_FileDetails != null) {
                                ht_HostResourceDetails.put("vSphereDiskFiles", ht_FileDetails);
                            }
                            // Only the moref values of the networks are kept, not their names.
                            ArrayList alnetworkNames = (ArrayList) vmRef.get("network");
                            if ((alnetworkNames != null) && (alnetworkNames.size() > 0)) {
                                ArrayOfManagedObjectReference mOR = (ArrayOfManagedObjectReference) alnetworkNames.get(0);
                                if (mOR != null) {
                                    menObjRefObj = mOR.getManagedObjectReference();
                                    ManagedObjectReference[] vmMoreArray = (ManagedObjectReference[]) (ManagedObjectReference[]) menObjRefObj.toArray(new ManagedObjectReference[menObjRefObj.size()]);
                                    if (vmMoreArray != null) {
                                        for (int d = 0; d < vmMoreArray.length; d++) {
                                            ManagedObjectReference LSNRef = vmMoreArray[d];
                                            if (LSNRef == null) {
                                                continue;
                                            }
                                            String lsName = LSNRef.getValue();
                                            networkNames.add(lsName);
                                        }
                                    }
                                }
                            }
                            ArrayList alhostMemoryUsage = (ArrayList) vmRef.get("summary.quickStats.hostMemoryUsage");
                            if ((alhostMemoryUsage != null) && (alhostMemoryUsage.size() > 0)) {
                                hostMemoryUsage = (Integer) alhostMemoryUsage.get(0);
                            }
                            ArrayList alMemVal = (ArrayList) vmRef.get("summary.config.memorySizeMB");
                            if ((alMemVal != null) && (alMemVal.size() > 0)) {
                                Integer memoryConfigObj = (Integer) alMemVal.get(0);
                                if (memoryConfigObj != null) {
                                    memoryConfig = memoryConfigObj;
                                }
                            }
                            ArrayList alNUmCpu = (ArrayList) vmRef.get("summary.config.numCpu");
                            if ((alNUmCpu != null) && (alNUmCpu.size() > 0)) {
                                Integer numCPUsObj = (Integer) alNUmCpu.get(0);
                                if (numCPUsObj != null) {
                                    numCPUs = numCPUsObj;
                                }
                            }
                            ArrayList arlCpuReservation = (ArrayList) vmRef.get("summary.config.cpuReservation");
                            if ((arlCpuReservation != null) && (arlCpuReservation.size() > 0)) {
                                IndVmCPUReservation = (Integer) arlCpuReservation.get(0);
                            }
                            ArrayList arlMemReservation = (ArrayList) vmRef.get("summary.config.memoryReservation");
                            if ((arlMemReservation != null) && (arlMemReservation.size() > 0)) {
                                IndVmMemoryReservation = (Integer) arlMemReservation.get(0);
                            }

                            // The enum's text form is later compared with spellings such as
                            // poweredOff and powered_on to choose the execution state.
                            ArrayList powerStateAL = (ArrayList) vmRef.get("runtime.powerState");
                            String indVMState = "";
                            if ((powerStateAL != null) && (powerStateAL.size() > 0)) {
                                VirtualMachinePowerState indVmState = (VirtualMachinePowerState) powerStateAL.get(0);
                                if (indVmState != null) {
                                    indVMState = "" + indVmState;
                                }
                                powerState = indVMState;
                            }
                            lastRunTime = System.currentTimeMillis();
                            ArrayList alhostSystem = (ArrayList) vmRef.get("runtime.host");
                            if ((alhostSystem != null) && (alhostSystem.size() > 0)) {
                                hostSystem = (ManagedObjectReference) alhostSystem.get(0);
                            }
                            ArrayList arCS = (ArrayList) vmRef.get("runtime.connectionState");
                            if ((arCS != null) && (arCS.size() > 0)) {
                                VirtualMachineConnectionState vmCS = (VirtualMachineConnectionState) arCS.get(0);
                                if (vmCS != null) {
                                    String vmCS1 = "" + vmCS;
                                    vmConnectionState = vmCS1;
                                    // An orphaned connection state sets OrphanedVm; every state
                                    // read is also stored as VmConnectionState.
                                    if ((vmCS1.toLowerCase().trim()).equalsIgnoreCase("orphaned")) {
                                        isOrphaned = true;
                                    }
                                }
                            }
                            ArrayList alGuestOScFn = (ArrayList) vmRef.get("config.guestFullName");
                            if ((alGuestOScFn != null) && (alGuestOScFn.size() > 0)) {
                                guestOS = (String) alGuestOScFn.get(0);
                            }
                            ArrayList alTemplate = (ArrayList) vmRef.get("config.template");
                            if ((alTemplate != null) && (alTemplate.size() > 0)) {
                                isTemplate = ((Boolean) alTemplate.get(0)).booleanValue();
                            }
                            // Hard-disk size: for devices whose label contains any
                            // al_HarddiskNames entry, the digits of the summary before KB are
                            // summed. Example: a summary of 16,777,216 KB keeps 16777216, and
                            // after the division by 1024 further down, HardDiskSize is 16384. A
                            // summary without digits makes parseDouble fail and adds 0.
                            ArrayList vmHwList = (ArrayList) vmRef.get("config.hardware");
                            VirtualHardware indVmhardware = null;
                            Description indVmDescription = null;
                            ArrayList hardwarehash = null;
                            String hardWareInfo = null;
                            boolean isHardDiskAdded = false;
                            if ((vmHwList != null) && (vmHwList.size() > 0)) {
                                indVmhardware = (VirtualHardware) vmHwList.get(0);
                                if (indVmhardware != null) {
                                    List vmHardwareList = indVmhardware.getDevice();
                                    if (vmHardwareList != null) {
                                        int hardwareSize = vmHardwareList.size();
                                        for (int i3 = 0; i3 < hardwareSize; i3++) {
                                            lastRunTime = System.currentTimeMillis();
                                            indVmDescription = ((VirtualDevice) vmHardwareList.get(i3)).getDeviceInfo();
                                            hardwarehash = new ArrayList();
                                            String desc = indVmDescription.getSummary();
                                            hardwarehash.add(desc); // Summary
                                            hardWareInfo = indVmDescription.getLabel();
                                            isHardDiskAdded = false;
                                            if ((al_HarddiskNames != null) && (al_HarddiskNames.size() > 0)) {
                                                int sizeOfhardare = al_HarddiskNames.size();
                                                for (int g = 0; g < sizeOfhardare; g++) {
                                                    String HardDiskNameFromAL = (String) al_HarddiskNames.get(g);
                                                    // Matching is by substring, and the flag only turns
                                                    // on, so a device is counted once even when several
                                                    // names match.
                                                    if ((HardDiskNameFromAL != null) && (hardWareInfo.indexOf(HardDiskNameFromAL) >= 0)) {
                                                        isHardDiskAdded = true;
                                                    }
                                                }
                                            }
                                            if (isHardDiskAdded) {
                                                String desc1 = indVmDescription.getSummary().trim();
                                                if ((desc1 != null) && (desc1.indexOf("KB") > 0)) {
                                                    desc1 = desc1.substring(0, desc1.indexOf("KB"));
                                                }
                                                desc1 = desc1.trim();
                                                String finalval = "";
                                                if ((desc1 != null) && (desc1.length() > 0)) {
                                                    for (int r = 0; r < desc1.length(); r++) {
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (Character.isDigit(desc1.charAt(r))) {
                                                            finalval = finalval + desc1.charAt(r);
                                                        }
                                                    }
                                                    String hardDiskS = finalval;
                                                    double d2 = 0;
                                                    try {
                                                        d2 = Double.parseDouble(hardDiskS);
                                                    } catch (Exception ex) {
                                                        d2 = 0;
                                                    }
                                                    if (hardDiskSize >= 0) {
                                                        hardDiskSize = hardDiskSize + d2;
                                                    } else {
                                                        hardDiskSize = d2;
                                                    }
                                                }
                                            }
                                        }
                                        lastRunTime = System.currentTimeMillis();
                                    }
                                }
                            }
                            ArrayList alvmPathName = (ArrayList) vmRef.get("config.files.vmPathName");
                            if ((alvmPathName != null) && (alvmPathName.size() > 0)) {
                                vmPathName = (String) alvmPathName.get(0);
                            }
                            lastRunTime = System.currentTimeMillis();
                            // Datastores: each reference is resolved through ht_Datastore or a
                            // summary fetch. Names are joined with commas into DatastoreName, e.g.
                            // ds1,ds2, and DataStoreMob maps each lowercased name to the
                            // datastore's moref value.
                            ArrayList datastoreList = (ArrayList) vmRef.get("datastore");
                            List altempdataStoreList = null;
                            Hashtable MobInfo = null;
                            if ((datastoreList != null) && (datastoreList.size() > 0)) {
                                MobInfo = new Hashtable();
                                ArrayOfManagedObjectReference arrayOfManagedObjectReference = (ArrayOfManagedObjectReference) datastoreList.get(0);
                                if (arrayOfManagedObjectReference != null) {
                                    altempdataStoreList = arrayOfManagedObjectReference.getManagedObjectReference();
                                    if (altempdataStoreList != null) {
                                        // Registers the connection with RefreshDataStore for each
                                        // VM that has datastores, before the loop reads them.
                                        if (isToRefreshDatastore) {
                                            RefreshDataStore.addDataStore(up, userName, password);
                                            RefreshDataStore.getInstance();
                                        }
                                        for (int k = 0; k < altempdataStoreList.size(); k++) {
                                            indVMDataStoreNames = new Hashtable();
                                            lastRunTime = System.currentTimeMillis();
                                            mReference = (ManagedObjectReference) altempdataStoreList.get(k);
                                            vmMobRef = mReference.getValue();
                                            ArrayList dataStoreInformation = (ArrayList) ht_Datastore.get(mReference);
                                            if (dataStoreInformation == null) {
                                                dataStorenameforIndVm = "";
                                                paramInt3 = (double) 0;
                                                DatastoreSummary ds = null;
                                                try {
                                                    if (vcHelper != null) {
                                                        ds = (DatastoreSummary) vcHelper.getDynamicProperty(mReference, "summary");
                                                    }
                                                } catch (Exception he) {
                                                }
                                                lastRunTime = System.currentTimeMillis();
                                                // On this path a datastore whose summary cannot be
                                                // read is skipped, and a newly cached datastore gets
                                                // availability 0.0.
                                                if (ds == null) {
                                                    continue;
                                                }
                                                dataStorenameforIndVm = ds.getName();
                                                if (dataStorenameforIndVm == null) {
                                                    continue;
                                                }
                                                if (datastoreName.length() <= 0) {
                                                    datastoreName = dataStorenameforIndVm;
                                                } else {
                                                    datastoreName = datastoreName + "," + dataStorenameforIndVm;
                                                }
                                                ds.isAccessible();
                                                paramInt2 = new Double(paramInt3);
                                                dataStoreInformation = new ArrayList();
                                                dataStoreInformation.add(dataStorenameforIndVm);
                                                dataStoreInformation.add(paramInt2);
                                                ht_Datastore.put(mReference, dataStoreInformation);
                                            } else {
                                                // Cached datastore: reuses the name and availability
                                                // without a remote call.
                                                dataStorenameforIndVm = (String) dataStoreInformation.get(0);
                                                if (datastoreName.length() <= 0) {
                                                    datastoreName = dataStorenameforIndVm;
                                                } else {
                                                    datastoreName = datastoreName + "," + dataStorenameforIndVm;
                                                }
                                                paramInt2 = (Double) dataStoreInformation.get(1);
                                            }
                                            if (vmMobRef != null) {
                                                MobInfo.put(dataStorenameforIndVm.toLowerCase(), vmMobRef);
                                            }
                                            if (paramInt2 != null) {
                                                indVMDataStoreNames.put("Availability", paramInt2);
                                            }
                                            if ((dataStorenameforIndVm != null) && (indVMDataStoreNames != null)) {
                                                indVMDataStoreNames.put("Name", dataStorenameforIndVm);
                                                datastoreDetails.put(vmMobRef, indVMDataStoreNames);
                                            }
                                        }
                                    }
                                }
                                if ((MobInfo != null) && (MobInfo.size() > 0)) {
                                    ht_HostResourceDetails.put("DataStoreMob", MobInfo);
                                }
                            }
                            // Resource pool name: the first sighting in this call costs one remote
                            // lookup, and later VMs in the same pool reuse resourcePoolName.
                            ArrayList alRpName = (ArrayList) vmRef.get("resourcePool");
                            mReference = null;
                            if ((alRpName != null) && (alRpName.size() > 0)) {
                                mReference = (ManagedObjectReference) alRpName.get(0);
                                if (mReference != null) {
                                    if (!resourcePoolRef.contains(mReference)) {
                                        resourcePoolRef.add(mReference);
                                        if (vcHelper != null) {
                                            rpName = (String) vcHelper.getDynamicProperty(mReference, "name");
                                        }
                                        if (rpName != null) {
                                            resourcePoolName.put(mReference, rpName);
                                        }
                                    } else {
                                        rpName = (String) resourcePoolName.get(mReference);
                                    }
                                }
                            }
                        } else {
                            // Per-VM path, used when the batch data lacks this VM. Each property
                            // here costs a separate remote call.
                            if (isDebugEnabled) {
                                System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer  else block starts at " + new Date());
                            }
                            if (vcHelper != null) {
                                name2 = (String) vcHelper.getDynamicProperty(vmReference, "name");
                            }
                            if (isDebugEnabled) {
                                System.out.println(" VCVmGetInfoReal  " + "1 " + "vmName =" + name2 + " at " + new Date());
                            }
                            // A VM whose name cannot be read is skipped.
                            if ((name2 == null) || (name2.length() == 0)) {
                                continue;
                            }
                            name2 = getVmName(name2);
                            List vmFileInfo = (List) vcHelper.getDynamicProperty(vmReference, "layoutEx.file");
                            VirtualMachineFileLayoutExFileInfo indVms = null;
                            String number = "";
                            String name = "";
                            if (vmFileInfo != null) {
                                for (int v = 0; v < vmFileInfo.size(); v++) {
                                    indVms = (VirtualMachineFileLayoutExFileInfo) vmFileInfo.get(v);
                                    if (indVms == null) {
                                        continue;
                                    }
                                    number = indVms.getType();
                                    if (number == null) {
                                        number = "";
                                    }
                                    name = indVms.getName();
                                    ArrayList arrList = new ArrayList();
                                    arrList.add(number);
                                    arrList.add(new Long(indVms.getSize()));
                                    if (name != null) {
                                        ht_FileDetails.put(name, arrList);
                                    }
                                }
                            }
                            List alnetworkNames1 = (ArrayList) vcHelper.getDynamicProperty(vmReference, "network");
                            ManagedObjectReference[] vmMoreArray = (ManagedObjectReference[]) (ManagedObjectReference[]) alnetworkNames1.toArray(new ManagedObjectReference[alnetworkNames1.size()]);
                            if (vmMoreArray != null) {
                                for (int d = 0; d < vmMoreArray.length; d++) {
                                    ManagedObjectReference LSNRef = vmMoreArray[d];
                                    if (LSNRef == null) {
                                        continue;
                                    }
                                    String lsName = LSNRef.getValue();
                                    networkNames.add(lsName);
                                }
                            }
                            if (ht_FileDetails != null) {
                                ht_HostResourceDetails.put("vSphereDiskFiles", ht_FileDetails);
                            }
                            // Memory, CPU count and reservations come from the summary object here
                            // rather than from separate properties.
                            if (vcHelper != null) {
                                VirtualMachineSummary vmSummary = null;
                                vmSummary = (VirtualMachineSummary) vcHelper.getDynamicProperty(vmReference, "summary");
                                if (vmSummary != null) {
                                    VirtualMachineQuickStats vmQuickStats = null;
                                    vmQuickStats = vmSummary.getQuickStats();
                                    if (vmQuickStats != null) {
                                        hostMemoryUsage = vmQuickStats.getHostMemoryUsage();
                                    }
                                    VirtualMachineConfigSummary vmConfig = null;
                                    vmConfig = vmSummary.getConfig();
                                    if (vmConfig != null) {
                                        try {
                                            Integer memoryConfigObj = vmConfig.getMemorySizeMB();
                                            if (memoryConfigObj != null) {
                                                memoryConfig = memoryConfigObj;
                                            }
                                            Integer numCPUsObj = vmConfig.getNumCpu();
                                            if (numCPUsObj != null) {
                                                numCPUs = numCPUsObj;
                                            }

                                            IndVmCPUReservation = vmConfig.getCpuReservation();
                                            IndVmMemoryReservation = vmConfig.getMemoryReservation();
                                        } catch (Exception nf) {
                                            System.out.println("memorySizeMB : Exception");
                                        }
                                    }
                                }
                            }
                            lastRunTime = System.currentTimeMillis();
                            // Power state, host and connection state are read from runtime,
                            // matching the batch path's runtime.* properties.
                            VirtualMachineRuntimeInfo vmRuntime = (VirtualMachineRuntimeInfo) vcHelper.getDynamicProperty(vmReference, "runtime");
                            if (vmRuntime != null) {
                                VirtualMachinePowerState indVmState = vmRuntime.getPowerState();
                                if (indVmState != null) {
                                    powerState = "" + indVmState;
                                }
                                hostSystem = vmRuntime.getHost();
                                VirtualMachineConnectionState vmCS = vmRuntime.getConnectionState();
                                if (vmCS != null) {
                                    String vmCS2 = "" + vmCS;
                                    vmConnectionState = vmCS2;
                                    if ((vmCS2.toLowerCase().trim()).equalsIgnoreCase("orphaned")) {
                                        isOrphaned = true;
                                    }
                                }
                            }
                            lastRunTime = System.currentTimeMillis();
                            // Guest OS, path, template flag and the same hard-disk summing as the
                            // batch path, all read from config.
                            VirtualMachineConfigInfo vmConfigInfo2 = (VirtualMachineConfigInfo) vcHelper.getDynamicProperty(vmReference, "config");
                            if (vmConfigInfo2 != null) {
                                guestOS = vmConfigInfo2.getGuestFullName();
                                VirtualMachineFileInfo files = vmConfigInfo2.getFiles();
                                if (files != null) {
                                    vmPathName = files.getVmPathName();
                                }
                                isTemplate = vmConfigInfo2.isTemplate();
                                VirtualHardware indVmhardware = vmConfigInfo2.getHardware();
                                Description indVmDescription = null;
                                ArrayList hardwarehash = null;
                                String hardWareInfo = null;
                                boolean isHardDiskAdded = false;
                                if (indVmhardware != null) {
                                    List vmHardwareList = indVmhardware.getDevice();
                                    if (vmHardwareList != null) {
                                        int hardwareSize = vmHardwareList.size();
                                        for (int i3 = 0; i3 < hardwareSize; i3++) {
                                            indVmDescription = null;
                                            if (((VirtualDevice) vmHardwareList.get(i3)) != null) {
                                                lastRunTime = System.currentTimeMillis();
                                                indVmDescription = ((VirtualDevice) vmHardwareList.get(i3)).getDeviceInfo();
                                                hardwarehash = new ArrayList();
                                                String desc = indVmDescription.getSummary();
                                                hardwarehash.add(desc); // Summary
                                                hardWareInfo = indVmDescription.getLabel();
                                                isHardDiskAdded = false;
                                                if ((al_HarddiskNames != null) && (al_HarddiskNames.size() > 0)) {
                                                    int sizeOfhardare = al_HarddiskNames.size();
                                                    for (int g = 0; g < sizeOfhardare; g++) {
                                                        String HardDiskNameFromAL = (String) al_HarddiskNames.get(g);
                                                        if ((HardDiskNameFromAL != null) && (hardWareInfo.indexOf(HardDiskNameFromAL) >= 0)) {
                                                            isHardDiskAdded = true;
                                                        }
                                                    }
                                                }
                                                if (isHardDiskAdded) {
                                                    String desc1 = indVmDescription.getSummary().trim();
                                                    if ((desc1 != null) && (desc1.indexOf("KB") > 0)) {
                                                        desc1 = desc1.substring(0, desc1.indexOf("KB"));
                                                    }
                                                    desc1 = desc1.trim();
                                                    String finalval = "";
                                                    double d2 = 0;
                                                    if ((desc1 != null) && (desc1.length() > 0)) {
                                                        for (int r = 0; r < desc1.length(); r++) {
                                                            lastRunTime = System.currentTimeMillis();
                                                            if (Character.isDigit(desc1.charAt(r))) {
                                                                finalval = finalval + desc1.charAt(r);
                                                            }
                                                        }
                                                        String hardDiskS = finalval;
                                                        try {
                                                            d2 = Double.parseDouble(hardDiskS);
                                                        } catch (Exception ex) {
                                                            d2 = 0;
                                                        }
                                                        if (hardDiskSize >= 0) {
                                                            hardDiskSize = hardDiskSize + d2;
                                                        } else {
                                                            hardDiskSize = d2;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Unlike the batch path, a datastore whose summary cannot be read is
                            // still cached here, with an empty name and availability 0.0. A
                            // readable one gets 100.0 when accessible and 0.0 otherwise.
                            List datastoreList = (List) vcHelper.getDynamicProperty(vmReference, "datastore");
                            Hashtable MobInfo = null;
                            if (datastoreList != null) {
                                if (isToRefreshDatastore) {
                                    RefreshDataStore.addDataStore(up, userName, password);
                                    RefreshDataStore.getInstance();
                                }
                                MobInfo = new Hashtable();
                                for (int k = 0; k < datastoreList.size(); k++) {
                                    mReference = (ManagedObjectReference) datastoreList.get(k);
                                    if (mReference == null) {
                                        continue;
                                    }
                                    lastRunTime = System.currentTimeMillis();
                                    indVMDataStoreNames = new Hashtable();
                                    ArrayList dataStoreInformation = (ArrayList) ht_Datastore.get(mReference);
                                    if (dataStoreInformation == null) {
                                        DatastoreSummary ds = null;
                                        dataStorenameforIndVm = "";
                                        paramInt3 = (double) 0;
                                        try {
                                            ds = (DatastoreSummary) vcHelper.getDynamicProperty(mReference, "summary");
                                        } catch (Exception he) {
                                        }
                                        lastRunTime = System.currentTimeMillis();
                                        if (ds != null) {
                                            dataStorenameforIndVm = ds.getName();
                                            if (datastoreName.length() <= 0) {
                                                datastoreName = dataStorenameforIndVm;
                                            } else {
                                                datastoreName = datastoreName + "," + dataStorenameforIndVm;
                                            }
                                            boolean isDSAccessible = ds.isAccessible();
                                            if (isDSAccessible) {
                                                paramInt3 = 100.0;
                                            } else {
                                                paramInt3 = 0.0;
                                            }
                                        }
                                        paramInt2 = new Double(paramInt3);
                                        dataStoreInformation = new ArrayList();
                                        dataStoreInformation.add(dataStorenameforIndVm);
                                        dataStoreInformation.add(paramInt2);
                                        ht_Datastore.put(mReference, dataStoreInformation);
                                    } else {
                                        dataStorenameforIndVm = (String) dataStoreInformation.get(0);
                                        if (datastoreName.length() <= 0) {
                                            datastoreName = dataStorenameforIndVm;
                                        } else {
                                            datastoreName = datastoreName + "," + dataStorenameforIndVm;
                                        }
                                        paramInt2 = (Double) dataStoreInformation.get(1);
                                    }
                                    vmMobRef = mReference.getValue();
                                    if (vmMobRef != null) {
                                        MobInfo.put(dataStorenameforIndVm.toLowerCase(), vmMobRef);
                                    }
                                    indVMDataStoreNames.put("Availability", paramInt2);
                                    if ((dataStorenameforIndVm != null) && (indVMDataStoreNames != null)) {
                                        indVMDataStoreNames.put("Name", dataStorenameforIndVm);
                                        datastoreDetails.put(vmMobRef, indVMDataStoreNames);
                                    }
                                }
                                if ((MobInfo != null) && (MobInfo.size() > 0)) {
                                    ht_HostResourceDetails.put("DataStoreMob", MobInfo);
                                }
                            }
                            lastRunTime = System.currentTimeMillis();
                            mReference = (ManagedObjectReference) vcHelper.getDynamicProperty(vmReference, "resourcePool");
                            if (mReference != null) {
                                if (!resourcePoolRef.contains(mReference)) {
                                    resourcePoolRef.add(mReference);
                                    rpName = (String) vcHelper.getDynamicProperty(mReference, "name");
                                    if (rpName != null) {
                                        resourcePoolName.put(mReference, rpName);
                                    }
                                } else {
                                    rpName = (String) resourcePoolName.get(mReference);
                                }
                            }
                            lastRunTime = System.currentTimeMillis();
                            if (isDebugEnabled) {
                                System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer " + " else block ends at " + new Date());
                            }
                        }
                        // Maps power-state text to the execution-state constants. Anything
                        // unrecognised, including the empty string when no state was read, counts
                        // as off.
                        if (powerState != null) {
                            if (powerState.equalsIgnoreCase("poweredOff") || powerState.equalsIgnoreCase("powered_off")) {
                                executionState = "VM_EXECUTION_STATE_OFF";
                            } else if (powerState.equalsIgnoreCase("poweredOn") || powerState.equalsIgnoreCase("powered_on")) {
                                executionState = "VM_EXECUTION_STATE_ON";
                            } else if (powerState.equalsIgnoreCase("suspended")) {
                                executionState = "VM_EXECUTION_STATE_SUSPENDED";
                            } else {
                                executionState = "VM_EXECUTION_STATE_OFF";
                            }
                        } else {
                            executionState = "VM_EXECUTION_STATE_OFF";
                        }
                        lastRunTime = System.currentTimeMillis();
                        String mobRef = vmReference.getValue();
                        String actualVmDSName = "";
                        // Clash handling starts here. For a non-template VM whose path contains
                        // the name followed by an underscore, the folder part of the path becomes
                        // an alternative name. Example: name web with path [ds1] web_2/web.vmx
                        // gives the folder text [ds1] web_2, and the part after ] gives web_2.
                        if (isTemplate == false) {
                            if ((vmPathName != null) && (vmPathName.indexOf(name2 + "_") >= 0) && (vmPathName.indexOf("/") > 0)) {
                                int dsIndex = vmPathName.indexOf("/");
                                if (dsIndex > 0) {
                                    actualVmDSName = vmPathName.substring(0, dsIndex).trim();
                                }
                                if ((actualVmDSName != null) && (actualVmDSName.indexOf("[") >= 0) && (actualVmDSName.indexOf("]") > 0)) {
                                    dsIndex = actualVmDSName.indexOf("]");
                                    int totlength = actualVmDSName.length();
                                    // The text after ] is taken only when something follows it, so
                                    // [ds1] alone stays as it is.
                                    if (!(totlength + 1 <= dsIndex || dsIndex + 1 >= totlength)) {
                                        actualVmDSName = actualVmDSName.substring(dsIndex + 1, totlength).trim();
                                    }
                                    actualVmDSName = getVmName(actualVmDSName);
                                }
                            }
                        }
                        isVm = false;
                        // If a VM already stored for this host uses the name, ignoring case, under
                        // a different moref, the name switches to the folder-derived one, or to
                        // name[morefValue] when that equals the name. Example: a second web with
                        // moref vm-9 becomes web_2, or web[vm-9]. This needs a non-empty
                        // folder-derived name.
                        if (op_HtvmList_vmMOReference != null) {
                            if ((op_HtvmList_vmMOReference != null) && (op_HtvmList_vmMOReference.size() > 0)) {
                                Enumeration en2 = op_HtvmList_vmMOReference.keys();
                                while (en2.hasMoreElements()) {
                                    String indVmName = (String) en2.nextElement();
                                    if (indVmName.equalsIgnoreCase(name2)) {
                                        ManagedObjectReference mobRefObj = (ManagedObjectReference) op_HtvmList_vmMOReference.get(indVmName);
                                        String mobRefStr = null;
                                        if (mobRefObj != null) {
                                            mobRefStr = mobRefObj.getValue();
                                        }
                                        if ((mobRefStr != null) && (!mobRef.equalsIgnoreCase(mobRefStr)) && (actualVmDSName != null) && (actualVmDSName.length() > 0)) {
                                            if (!actualVmDSName.equalsIgnoreCase(name2)) {
                                                name2 = actualVmDSName;
                                            } else {
                                                name2 = name2 + "[" + mobRef + "]";
                                            }
                                        }
                                        // The table is written right after a match and the loop
                                        // exits at once, so the enumeration is not continued over
                                        // the changed table.
                                        op_HtvmList_vmMOReference.put(name2, vmReference);
                                        isVm = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // With no clash on this host, a previous run's name is reused when it
                        // starts with this name and contains both _ and ]. This keeps an earlier
                        // disambiguated name stable.
                        if (!isVm) {
                            String preVmRef = (String) ht_PrevVmRefs.get(mobRef);
                            if ((preVmRef != null) && (preVmRef.startsWith(name2)) && (preVmRef.indexOf("_") > 0) && (preVmRef.indexOf("]") > 0)) {
                                name2 = preVmRef;
                            }
                            op_HtvmList_vmMOReference.put(name2, vmReference);
                        }
                        // The KB total divided by 1024 gives megabytes.
                        if (hardDiskSize >= 0) {
                            hardDiskSize = hardDiskSize / 1024;
                        }
                        // Per-VM details keyed by moref value. Optional entries are left out when
                        // null, while ConfiguredMemory, NumCpu and HardDiskSize are always stored
                        // as Doubles, 0 when unknown.
                        Hashtable ht_IndVmDetails = new Hashtable();
                        ht_IndVmDetails.put("vmname", name2);
                        ht_IndVmDetails.put("state", executionState);
                        if (hostSystem != null) {
                            ht_IndVmDetails.put("host", hostSystem.getValue());
                        }
                        if (guestOS != null) {
                            ht_IndVmDetails.put("vmos", guestOS);
                        }
                        ht_IndVmDetails.put("TemplateVm", new Boolean(isTemplate));
                        ht_IndVmDetails.put("OrphanedVm", new Boolean(isOrphaned));
                        if (vmConnectionState != null) {
                            ht_IndVmDetails.put("VmConnectionState", vmConnectionState);
                        }
                        if (hostMemoryUsage != null) {
                            ht_IndVmDetails.put("memoryusage", hostMemoryUsage);
                        }
                        if (IndVmCPUReservation != null) {
                            ht_IndVmDetails.put("VmCpuReserved", IndVmCPUReservation);
                        }
                        if (IndVmMemoryReservation != null) {
                            ht_IndVmDetails.put("VmMemReserved", IndVmMemoryReservation);
                        }
                        if (datastoreName != null) {
                            ht_IndVmDetails.put("DatastoreName", datastoreName);
                        }
                        if (rpName != null) {
                            ht_IndVmDetails.put("RPName", rpName);
                        }
                        ht_IndVmDetails.put("ConfiguredMemory", new Double(memoryConfig));
                        ht_IndVmDetails.put("VMMOB", vmReference);
                        ht_IndVmDetails.put("NumCpu", new Double(numCPUs));
                        ht_IndVmDetails.put("HardDiskSize", new Double(hardDiskSize));
                        op_ht_allMoRef.put(vmReference.getValue(), ht_IndVmDetails);
                        op_ht_NetDetails.put(vmMOBValue, networkNames);
                        op_ht_VmMobsDS.put(vmReference, datastoreDetails);
                        // Hardware details are keyed by the final display name, so names changed
                        // by clash handling keep their entries apart.
                        op_ht_IndHardwareDetails.put(name2, ht_HostResourceDetails);
                        lastRunTime = System.currentTimeMillis();
                        if (isDebugEnabled) {
                            System.out.println("------------------------------------------------");
                        }
                    }
                }
            }
            // The order of these adds is the positional contract that toSetVmDetailsOfEsxServer
            // relies on when it reads the list.
            ArrayList returnarrayList = new ArrayList();
            returnarrayList.add(op_HtvmList_vmMOReference);
            returnarrayList.add(op_ht_allMoRef);
            returnarrayList.add(op_ht_IndHardwareDetails);
            returnarrayList.add(op_ht_VmMobsDS);
            returnarrayList.add(op_ht_NetDetails);
            lastRunTime = System.currentTimeMillis();
            System.out.println(" VCVmGetInfoReal getVmDetailsOfEsxServer ends at " + new Date());
            return returnarrayList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks Vm25ConnectionPool.getConnection for a connection for the URL and credentials, and
     * wraps it in a new VCHelper. If the pool gives none, the method returns false and leaves
     * vcHelper as it was. Collection relies on this succeeding first.
     */
    public boolean getEsxConnection(URL up_up, String strUserName, String strPassword) {
        up = up_up;
        userName = strUserName;
        password = strPassword;
        vc = Vm25ConnectionPool.getConnection(up, userName, password);
        if (vc == null) {
            return false;
        }
        vcHelper = new VCHelper(vc);
        lastRunTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Hands vc back through Vm25ConnectionPool.freeConnection, then clears both references so
     * later steps see no helper.
     */
    public void disconnectEsx() {
        Vm25ConnectionPool.freeConnection(up, vc);
        vc = null;
        vcHelper = null;
    }

    /**
     * Lists all objects of the given type with their name and vm properties. It returns a table of
     * name to list of VM references and fills hosts with moref value to name. A null array or an
     * exception gives null; an empty array gives an empty table. Objects whose name cannot be
     * found are skipped.
     */
    public Hashtable getDecendentMoRef(ManagedObjectReference entityMor, String type, Hashtable hosts) {
        try {
            if (isDebugEnabled) {
                System.out.println("VCVmGetInfoReal getDecendentMoRef" + " starts at " + new Date());
            }
            ObjectContent[] ocary = null;
            String methodCalled = "";
            String morefString = type;
            String[] morefProps = {"name", "vm"};
            long t0 = System.currentTimeMillis();
            if (vcHelper != null) {
                ocary = vcHelper.getObjectContent(morefString, morefProps);
            }
            long t1 = System.currentTimeMillis();
            if (isDebugEnabled) {
                System.out.println("VCVmGetInfoReal in " + "getDecendentMoRef " + "getObjectContent" + " takes " + (t1 - t0));
            }
            // With no helper, ocary stays null, and toSetVmDetailsOfEsxServer then sees no host
            // list.
            if (ocary == null) {
                System.out.println(new Date() + "VCVmGetInfoReal getDecendentMoRef Returning NULL HERE!!! " + "______");
                return null;
            }
            if (ocary.length == 0) {
                return new Hashtable();
            }
            ObjectContent oc = null;
            ManagedObjectReference mor = null;
            List dps = null;
            Hashtable vmList = new Hashtable();
            for (int k = 0; k < ocary.length; k++) {
                lastRunTime = System.currentTimeMillis();
                oc = ocary[k];
                mor = oc.getObj();
                dps = oc.getPropSet();
                if (dps != null) {
                    String hostName = null;
                    String methodName = "";
                    ArrayList vm = new ArrayList();
                    int l = dps.size();
                    List vmrefs = new ArrayList();
                    for (int i = 0; i < l; i++) {
                        lastRunTime = System.currentTimeMillis();
                        if (((DynamicProperty) dps.get(i)).getName().equals("vm")) {
                            ArrayOfManagedObjectReference vmars = (ArrayOfManagedObjectReference) ((DynamicProperty) dps.get(i)).getVal();
                            if (vmars != null) {
                                List vmar = vmars.getManagedObjectReference();
                                if (vmar != null) {
                                    vmrefs.addAll(vmar);
                                }
                            }
                        } else if ((((DynamicProperty) dps.get(i)).getName()).equals("name")) {
                            hostName = (String) ((DynamicProperty) dps.get(i)).getVal();
                        }
                    }
                    // Falls back to a direct name lookup when the property set had no usable name.
                    if ((hostName == null) || ((hostName.length() == 0) && (vcHelper != null))) {
                        hostName = (String) vcHelper.getDynamicProperty(mor, "name");
                    }
                    if ((hostName == null) || (hostName.length() == 0)) {
                        continue;
                    }
                    // hosts is written directly, so it must be non-null; a null table ends in the
                    // catch and returns null.
                    hosts.put(mor.getValue(), hostName);
                    vmList.put(hostName, vmrefs);
                }
            }
            if (isDebugEnabled) {
                System.out.println("VCVmGetInfoReal getDecendentMoRef" + " ends at " + new Date());
            }
            return vmList;
        } catch (Exception e) {
            System.out.println("Exception occured in VCVmGetInfoReal while collecting VM references");
            e.printStackTrace();
            return null;
        }
    }

    public boolean isIpAddress(String ipAddr) {
        StringTokenizer st = new StringTokenizer(ipAddr, ".");
        if (st.countTokens() != 4) {
            return false;
        }
        int count = st.countTokens();
        for (int i = 0; i < count; i++) {
            try {
                int temp = Integer.parseInt(st.nextToken());
                if ((temp > 255) || (temp < 0)) {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Polls the worker's done flag until it is set or the deadline passes, and returns true when
     * done. The deadline is lastRunTime plus the timeout, fixed once when the method starts. The
     * timeout is EgMainAgent.TIME_OUT_VmAPI seconds in milliseconds, or five times msecPerMin when
     * that is not positive; a setting of 300 gives 300000 ms.
     */
    public boolean checkForTimeout(VmGetInfoConnectionThread vmGetInfoConnection) {
        long startTime = 0;
        long suspendPeriod = 50;
        timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
        if (timeout <= 0) {
            timeout = 5 * EgConfigInfo.msecPerMin;
        }
        long endTime = lastRunTime + timeout;
        while (true) {
            long currentTime = System.currentTimeMillis();
            // Each pass sleeps for the remaining time or 50 ms, whichever is smaller.
            if (suspendPeriod > 0) {
                suspendForPeriod(suspendPeriod);
            }
            if (vmGetInfoConnection.done) {
                return true;
            }
            // A negative lastRunTime keeps polling without checking the deadline.
            if (lastRunTime < 0) {
                suspendPeriod = 50;
                continue;
            }
            currentTime = System.currentTimeMillis();
            long diff = endTime - currentTime;
            // On expiry the worker is interrupted, this thread yields and pauses 50 ms, and
            // isAnyTimeout is set on vc when it is non-null.
            if (currentTime >= endTime) {
                System.err.println("VCVmGetInfoReal timeout happeneded ... " + suspendPeriod + " diff = " + diff + " timeout = " + timeout);
                Thread currentThread = null;
                vmGetInfoConnection.interrupt();
                currentThread = Thread.currentThread();
                currentThread.yield();
                try {
                    currentThread = Thread.currentThread();
                    currentThread.sleep(50);
                } catch (Exception ex1) {
                }
                if (vc != null) {
                    vc.isAnyTimeout = true;
                }
                return false;
            } else {
                suspendPeriod = diff;
                // Example: 30 ms left gives a 30 ms sleep, and 400 ms left gives 50.
                if ((suspendPeriod > 50) || (suspendPeriod < 0)) {
                    suspendPeriod = 50;
                }
            }
        }
    }

    /**
     * Sleeps until period milliseconds have passed. Each sleep is raised to at least
     * EgAgentCommon.minimumSleep, and an early wake sleeps again for the remainder. An
     * interruption is printed and the wait continues.
     */
    private void suspendForPeriod(long period) {
        long end = System.currentTimeMillis() + period;
        while (period > 0) {
            if (period < EgAgentCommon.minimumSleep) {
                period = EgAgentCommon.minimumSleep;
            }
            try {
                Thread.currentThread();
                Thread.sleep(period);
            } catch (Exception ex) {
                System.out.println(ex);
            }
            period = end - System.currentTimeMillis();
        }
    }

    /**
     * Finds the host-system reference for an address or name through the search index. IPv4 is
     * looked up by IP. IPv6 is looked up by the DNS name resolved for it, and other text is used
     * directly as a DNS name, with an IP lookup of its resolved address as a last resort. Only
     * hits are cached, so a failed lookup returns null and is retried next time. Remote calls are
     * wrapped in vcHelper.lock and unlock.
     */
    public ManagedObjectReference getvSphereHostMoRef(String esxHostIp, String esxHostName) {
        if ((esxHostIp == null) || (esxHostIp.length() == 0)) {
            System.out.println(" VCVmGetInfoReal " + "esxHostIp is " + esxHostIp + "\t" + "null/empty getvSphereHostMoRef returns " + " null");
            return null;
        }
        String esxHostIp_ = esxHostIp;
        Long updatedTimelong = (Long) ht_HostMOBUpdatedTime.get(esxHostIp + ":" + esxHostName);
        long lastUpdateTime = 0;
        if (updatedTimelong != null) {
            lastUpdateTime = updatedTimelong;
        }
        long currentTime = System.currentTimeMillis();
        // Cache hit: returns the stored reference. With no stored time, lastUpdateTime is 0, so
        // the age is the whole clock value and the lookup proceeds.
        if ((currentTime - lastUpdateTime) < 3 * EgConfigInfo.msecPerHour) {
            return (ManagedObjectReference) ht_HostMOBReference.get(esxHostIp + ":" + esxHostName);
        }
        boolean bIsIP = isIpAddress(esxHostIp);
        boolean isIPV6 = false;
        boolean isDNSName = false;
        // Text that is neither IPv4 nor IPv6 is treated as a DNS name, without being resolved
        // here.
        if (!bIsIP) {
            isIPV6 = IPV6Helper.validateIPV6(esxHostIp);
            if (!isIPV6) // if ip not considering to resolve this hostname
            {
                try {
                    isDNSName = true;
                } catch (Exception ex) {
                    System.out.println(" VCVmGetInfoReal exception in getvSphereHostMoRef ");
                    ex.printStackTrace();
                }
            }
        }
        String hostName = null;
        if (isIPV6) {
            // An IPv6 address is looked up by the host name IPV6Helper resolves for it; without
            // such a name the method returns null.
            hostName = IPV6Helper.getHostnameForIPV6(esxHostIp);
            if (hostName == null) {
                System.out.println(" VCVmGetInfoReal cant able to find Hostname" + " for " + esxHostIp + "\t" + "so " + "getvSphereHostMoRef" + " method returns " + " null");
                return null;
            }
        } else if (isDNSName) {
            bIsIP = isIpAddress(esxHostIp);
            if (!bIsIP) {
                hostName = esxHostIp;
            }
        }
        // The search index is read under the helper lock. Any failure leaves root null, and the
        // method then returns null.
        ManagedObjectReference root = null;
        vcHelper.lock(reportingName + " : VCVmGetInfoReal ");
        try {
            if ((vcHelper != null) && (vcHelper.getServiceContent() != null)) {
                root = vcHelper.getServiceContent().getSearchIndex();
            }
        } catch (Exception he) {
        }
        vcHelper.unlock(reportingName + " : VCVmGetInfoReal ");
        ManagedObjectReference hostmor = null;
        if (root == null) {
            hostmor = null;
        } else {
            try {
                if (bIsIP) {
                    if ((vcHelper != null) && (vcHelper.getService() != null)) {
                        vcHelper.lock(reportingName + " : VCVmGetInfoReal ");
                        try {
                            hostmor = vcHelper.getService().findByIp(root, null, esxHostIp, false);
                        } catch (Exception ex) {
                        }
                        vcHelper.unlock(reportingName + " : VCVmGetInfoReal ");
                    }
                } else if (hostName != null) {
                    // A trailing dot is dropped and the name is lowercased before the DNS lookup,
                    // e.g. Host1. becomes host1.
                    if (hostName.endsWith(".")) {
                        hostName = hostName.substring(0, hostName.length() - 1);
                    }
                    if ((vcHelper != null) && (vcHelper.getService() != null)) {
                        vcHelper.lock(reportingName + " : VCVmGetInfoReal ");
                        try {
                            hostmor = vcHelper.getService().findByDnsName(root, null, hostName.toLowerCase(), false);
                        } catch (Exception ex) {
                        }
                        vcHelper.unlock(reportingName + " : VCVmGetInfoReal ");
                    } else {
                        hostmor = null;
                    }
                    // When the name lookup finds nothing, the name is resolved to an address and
                    // tried again as an IP.
                    if (hostmor == null) {
                        String serverIp = IPV6Helper.getValidIPForHostName(hostName);
                        if ((serverIp != null) && (serverIp.length() > 0)) {
                            if ((vcHelper != null) && (vcHelper.getService() != null)) {
                                vcHelper.lock(reportingName + " : VCVmGetInfoReal ");
                                try {
                                    hostmor = vcHelper.getService().findByIp(root, null, serverIp, false);
                                } catch (Exception ex) {
                                }
                                vcHelper.unlock(reportingName + " : VCVmGetInfoReal ");
                            }
                        }
                    }
                } else {
                    hostmor = null;
                }
            } catch (Exception ex) {
                hostmor = null;
                ex.printStackTrace();
            }
        }
        // Only hits update the cache; both tables use the original address plus the name as the
        // key.
        if (hostmor != null) {
            ht_HostMOBUpdatedTime.put(esxHostIp_ + ":" + esxHostName, new Long(currentTime));
            ht_HostMOBReference.put(esxHostIp_ + ":" + esxHostName, hostmor);
        }
        return hostmor;
    }

    /**
     * Turns percent escapes in a display name back into characters, e.g. a%2Fb gives a/b. A name
     * without % comes back unchanged and bypasses the memo. Decoded results are memoised in
     * ht_PrevVmNames, which persists per server. Null or empty input gives the empty string.
     */
    public String getVmName(String guestName) {
        if ((guestName == null) || (guestName.length() == 0)) {
            return "";
        }
        if (guestName.indexOf("%") < 0) {
            return guestName;
        }
        String vmObjName = (String) ht_PrevVmNames.get(guestName);
        if ((vmObjName != null) && (vmObjName.length() > 0)) {
            return vmObjName;
        }
        long t1 = System.currentTimeMillis();
        String vmName = guestName;
        int l = asciiArray.length;
        for (int i = 0; i < l; i++) {
            String origChar = asciiArray[i];
            int ind = 0;
            // The uppercase escape is used when the original name contains it; otherwise the
            // lowercase spelling is tried, so a%2fb also gives a/b. The test looks at the original
            // name, so if a name mixes both spellings of one escape, only the uppercase one is
            // replaced.
            if (guestName.indexOf(origChar) < 0) {
                origChar = origChar.toLowerCase();
            }
            vmName = findAndReplaceInfoString(vmName, origChar, reserverCharArray[i]);
        }
        ht_PrevVmNames.put(guestName, vmName);
        long t2 = System.currentTimeMillis();
        if (isDebugEnabled) {
            System.out.println("  [VCVmGetInfoReal] getVmName takes " + (t2 - t1) + "\t" + "for vm =" + vmName);
        }
        return vmName;
    }

    /**
     * Replaces every non-overlapping occurrence of SearchString, scanning left to right, and
     * returns the rebuilt string. Text after the last match is appended only when it is non-empty.
     * Example: a%2Fb%2F with %2F and / gives a/b/. The loop ends only for a non-empty
     * SearchString, and every asciiArray entry getVmName passes is non-empty.
     */
    public String findAndReplaceInfoString(String TargetString, String SearchString, String ReplaceString) {
        StringBuffer newString = new StringBuffer();
        while (TargetString.indexOf(SearchString) > -1) {
            newString.append(TargetString.substring(0, TargetString.indexOf(SearchString)) + ReplaceString);
            TargetString = TargetString.substring(TargetString.indexOf(SearchString) + SearchString.length(),
                    TargetString.length());
        }
        if (TargetString.length() > 0) {
            newString.append(TargetString);
        }
        return new String(newString);
    }

    /**
     * Command-line check. It reads -host, -user, -pass, -ssl and -webPort pairs, where -pass must
     * be in the form EgCrypt.decrypt accepts, then runs the first four getters once with debugging
     * on and exits. A -host, -user, -pass or -ssl flag given as the last argument indexes past the
     * end of args, and the resulting exception reaches the catch that prints the usage line.
     */
    public static void main(String[] args) {
        String vcUserName = "";
        String vcPass = "";
        boolean isssl = false;
        String vcip = "";
        String esxIp = "";
        String webPort = "";
        try {
            if ((args != null) && (args.length > 0)) {
                for (int i = 0; i < args.length; i++) {
                    if ((args[i].trim()).equals("-host")) {
                        i++;
                        if (i < args.length) {
                            vcip = args[i];
                            continue;
                        }
                    }
                    if ((args[i].trim()).equals("-user")) {
                        i++;
                        if (i < args.length) {
                            vcUserName = args[i];
                            continue;
                        }
                    }
                    if ((args[i].trim()).equals("-pass")) {
                        i++;
                        if (i < args.length) {
                            vcPass = EgCrypt.decrypt(args[i]);
                            continue;
                        }
                    }
                    if ((args[i].trim()).equals("-ssl")) {
                        i++;
                        if (i < args.length) {
                            // new Boolean gives true only for the text true in any letter case;
                            // anything else, such as yes, gives false.
                            isssl = new Boolean(args[i]).booleanValue();
                            continue;
                        }
                    }
                    if ((args[i].trim()).equals("-webPort")) {
                        i++;
                        if (i < args.length) {
                            webPort = args[i];
                        }
                    }
                }
            }
            System.out.println("Time to start" + new Date());
            VCVmGetInfoReal ld = new VCVmGetInfoReal(vcip, vcUserName, vcPass, isssl, webPort);
            ld.isDebugEnabled = true;
            // All calls share one instance. After the first call's refresh attempt, the later
            // calls fall within localCacheTime of it and read the cache.
            for (int k = 0; k < 1; k++) {
                Hashtable r1 = ld.getAllVmRefs();
                System.out.println("VCVmGetInfoReal final  o/p for vm All refs :" + r1);
                Hashtable r2 = ld.getHostAndVmDetails();
                System.out.println("VCVmGetInfoReal final  o/p for HostAndVmDetails :" + r2);
                Hashtable r3 = ld.getVcDataStoreInfo();
                System.out.println("VCVmGetInfoReal final  o/p for Vm datastore info :" + r3);
                Hashtable r4 = ld.getVCVmHardware();
                System.out.println("VCVmGetInfoReal final\t o/p for VmHardware :" + r4);
            }
            System.out.println("Time to Finish" + new Date());
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Format should be : java VCVmGetInfoReal " + "-host <Virtual center Ip> -user <vcUser> -pass <vcPass> -ssl <true>" + " -webPort <default>");
        }
    }

}

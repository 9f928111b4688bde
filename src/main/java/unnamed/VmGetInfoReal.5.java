package unnamed;
import com.eg.EgConfigInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class VmGetInfoReal
{

    private boolean isDebugEnabled = false;
    protected String strVirtualCenterIp = "";
    private float apiVersion = -5f;

    /**
     * Interned only by this new String, so locking on it coordinates just code that uses this same
     * field.
     */
    public static String syncFlag = new String("VmGetInfo");
    private static Hashtable syncVecs = new Hashtable();

    /**
     * Shared by every instance and keyed by server address: the time of the last vApp fetch and
     * its result.
     */
    public static Hashtable lastvAppVmUpdate = new Hashtable();
    public static Hashtable vAppVmCache = new Hashtable();
    /**
     * Five minutes; a vApp fetch younger than this is served from vAppVmCache.
     */
    public long vAppCacheTime = EgConfigInfo.msecPerMin * 5L;

    VCHelper vcHelper = null;
    private ESX3iInfo esx;
    public long lastRunTime = System.currentTimeMillis();

    /**
     * <P>Method that gets all moref's for VM's.</P>
     * 
     * @return moref's Hashtable
     */

    public Hashtable getAllVmMoRefs(String vimVersion, ManagedObjectReference[] vmMoRefs, boolean allVms)
    {
        try {

            if (isDebugEnabled)
                System.out.println(" VmGetInfoReal getAllVmMoRefs starts at " + new Date());

            String vmProps[] = null;
            String configProps[] = null;
            String runtimeProps[] = null;
            String resourceProps[] = null;

            vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk", "guest.guestId",
                    "guest.ipAddress", "guest.net", "guest.guestFullName", "guest.hostName",
                    "resourceConfig.memoryAllocation.limit", "network", "resourcePool" };

            configProps = new String[] { "config.name", "config.guestFullName", "config.template", "config.version",
                    "config.hardware", "config.files.vmPathName", "runtime.connectionState", "runtime.host",
                    "runtime.powerState", "summary.config.memorySizeMB", "summary.quickStats",
                    "summary.config.numCpu", "layout", "snapshot" };

            if (isDebugEnabled)
                System.out.println(" VmGetInfoReal isManagerConfigEnabled = " + EgMainAgent.isManagerConfigEnabled);

            if (EgMainAgent.isManagerConfigEnabled) {
                vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk",
                        "guest.guestId", "guest.ipAddress", "guest.net", "guest.toolsVersion", "guest.guestFullName",
                        "guest.hostName",
                        "resourcePool" };

                configProps = new String[] { "config.name", "config.guestFullName", "config.template",
                        "config.version", "config.hardware", "config.annotation", "config.files.logDirectory",
                        "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                        "config.tools.afterPowerOn", "config.tools.afterResume", "config.tools.beforeGuestReboot",
                        "config.tools.beforeGuestStandby", "config.tools.beforeGuestShutdown" };

                runtimeProps = new String[] { "runtime.connectionState", "runtime.host", "runtime.powerState",
                        "runtime.memoryOverhead", "summary.quickStats", "summary.config.memorySizeMB",
                        "summary.config.numVirtualDisks", "summary.config.numEthernetCards",
                        "summary.config.numCpu", "network", "layout", "snapshot" };

                resourceProps = new String[] { "resourceConfig.cpuAllocation.limit",
                        "resourceConfig.cpuAllocation.reservation", "resourceConfig.cpuAllocation.expandableReservation",
                        "resourceConfig.cpuAllocation.shares.shares", "resourceConfig.cpuAllocation.shares.level",
                        "resourceConfig.memoryAllocation.limit", "resourceConfig.memoryAllocation.reservation",
                        "resourceConfig.memoryAllocation.expandableReservation",
                        "resourceConfig.memoryAllocation.shares.shares",
                        "resourceConfig.memoryAllocation.shares.level"
                };

            }

            if (vimVersion != null && vimVersion.length() > 0) {
                // Only the first three characters are parsed, so "4.1.0" gives 4.1 and "5.5" gives
                // 5.5; a string shorter than three characters throws here, is caught by the outer
                // handler, and the method returns null. An unparsable prefix leaves -5, which
                // keeps the pre-4.0 property lists.
                String verStr = vimVersion.substring(0, 3);
                float version = -5f;
                try {
                    version = Float.parseFloat(verStr);
                }
                catch (Exception ex) {
                }
                apiVersion = version;
                // Version 4.0 and later replaces every list chosen above, so any edit to the older
                // lists must be repeated here; without manager configuration resourceProps is set
                // to null and that query is skipped.
                if (version >= 4.0) {
                    vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk",
                            "guest.guestId", "guest.ipAddress", "guest.net", "guest.guestFullName", "guest.hostName",
                            "guest.toolsRunningStatus", "storage.perDatastoreUsage", "layoutEx.file", "resourcePool" };

                    configProps = new String[] { "config.name", "config.guestFullName", "config.template",
                            "config.version", "config.hardware", "resourceConfig.memoryAllocation.limit" };

                    runtimeProps = new String[] { "runtime.connectionState", "runtime.host", "runtime.powerState",
                            "summary.quickStats", "summary.config.memorySizeMB", "summary.config.numCpu",
                            "summary.config.cpuReservation", "summary.config.memoryReservation", "network", "layout",
                            "snapshot" };
                    resourceProps = null;

                    if (EgMainAgent.isManagerConfigEnabled) {
                        vmProps = new String[] { "network", "name", "datastore", "guest.toolsStatus", "guest.disk",
                                "guest.guestId", "guest.ipAddress", "guest.net", "guest.toolsVersion",
                                "guest.guestFullName", "guest.hostName", "guest.toolsRunningStatus",
                                "storage.perDatastoreUsage", "layoutEx.file", "resourcePool" };

                        configProps = new String[] { "config.name", "config.guestFullName", "config.template",
                                "config.version", "config.hardware", "config.annotation", "config.files.logDirectory",
                                "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                                "config.tools.afterPowerOn", "config.tools.afterResume",
                                "config.tools.beforeGuestReboot", "config.tools.beforeGuestStandby",
                                "config.tools.beforeGuestShutdown" };

                        runtimeProps = new String[] { "runtime.connectionState", "runtime.host", "runtime.powerState",
                                "runtime.memoryOverhead", "summary.quickStats", "summary.config.memorySizeMB",
                                "summary.config.numVirtualDisks", "summary.config.numEthernetCards",
                                "summary.config.numCpu", "summary.config.cpuReservation",
                                "summary.config.memoryReservation", "network", "layout", "snapshot" };
                        resourceProps = new String[] { "resourceConfig.cpuAllocation.limit",
                                "resourceConfig.cpuAllocation.reservation",
                                "resourceConfig.cpuAllocation.expandableReservation",
                                "resourceConfig.cpuAllocation.shares.shares",
                                "resourceConfig.cpuAllocation.shares.level", "resourceConfig.memoryAllocation.limit",
                                "resourceConfig.memoryAllocation.reservation",
                                "resourceConfig.memoryAllocation.expandableReservation",
                                "resourceConfig.memoryAllocation.shares.shares",
                                "resourceConfig.memoryAllocation.shares.level"
                        };
                    }
                }
            }

            String vmType = "VirtualMachine";

            com.vmware.vim25.ObjectContent[] vmRuntime = null;
            com.vmware.vim25.ObjectContent[] vmConfig = null;
            com.vmware.vim25.ObjectContent[] vmProp = null;
            com.vmware.vim25.ObjectContent[] vmResourceConfig = null;

            // Passing allVms, or a null array, queries every VirtualMachine; otherwise only the
            // given references are queried, with the same property lists.
            if (allVms || vmMoRefs == null) {
                if (vcHelper != null) {
                    if (vmProps != null)
                        vmProp = vcHelper.getObjectContent(vmType, vmProps);
                    if (configProps != null)
                        vmConfig = vcHelper.getObjectContent(vmType, configProps);
                    if (runtimeProps != null)
                        vmRuntime = vcHelper.getObjectContent(vmType, runtimeProps);
                    if (resourceProps != null)
                        vmResourceConfig = vcHelper.getObjectContent(vmType, resourceProps);
                }
            }
            else {
                if (vcHelper != null) {
                    if (vmProps != null)
                        vmProp = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, vmProps);
                    if (configProps != null)
                        vmConfig = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, configProps);
                    if (runtimeProps != null)
                        vmRuntime = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, runtimeProps);
                    if (resourceProps != null)
                        vmResourceConfig = vcHelper.getObjectContentForSpecifiedMorefs(vmType, vmMoRefs, resourceProps);
                }
            }

            Hashtable vmHash = new Hashtable();
            Hashtable vmConfigHash = new Hashtable();
            Hashtable vmRuntimeHash = new Hashtable();
            Hashtable vmResConfigHash = new Hashtable();

            Hashtable vmNameHash = new Hashtable();

            // vmNameHash is shared across the four calls so that a VM whose name came back in the
            // first query can still be named in the later ones, whose property lists do not ask
            // for "name".
            if (vmProp != null)
                vmHash = getTypeInfoRefs(vmProp, vmNameHash);

            if (vmConfig != null)
                vmConfigHash = getTypeInfoRefs(vmConfig, vmNameHash);

            if (vmRuntime != null)
                vmRuntimeHash = getTypeInfoRefs(vmRuntime, vmNameHash);

            if (vmResourceConfig != null)
                vmResConfigHash = getTypeInfoRefs(vmResourceConfig, vmNameHash);

            Hashtable vmReturnHash = new Hashtable();

            // getTypeInfoRefs returns null for an empty or failed query, so if any one of the four
            // queries yields nothing the whole result is an empty table, not a partial one.
            if (vmHash != null && vmConfigHash != null && vmRuntimeHash != null && vmResConfigHash != null) {
                int hs = vmHash.size();
                int cs = vmConfigHash.size();
                int rs = vmRuntimeHash.size();
                int rrs = vmResConfigHash.size();

                Enumeration propKeys = vmHash.keys();

                // Only VMs present in the first query appear in the result; entries found only in
                // the config, runtime or resource queries are dropped. Later putAll calls
                // overwrite earlier keys, so a property asked for twice takes its runtime or
                // resource value.
                while (propKeys.hasMoreElements()) {
                    String vmKey = (String) propKeys.nextElement();
                    if (vmKey == null)
                        continue;
                    Hashtable vmHashProp = (Hashtable) vmHash.get(vmKey);
                    if (vmHashProp == null)
                        vmHashProp = new Hashtable();

                    Hashtable vmHashProp1 = (Hashtable) vmConfigHash.get(vmKey);
                    if (vmHashProp1 != null && vmHashProp1.size() > 0) {
                        Hashtable vmHashPropVal = (Hashtable) vmConfigHash.get(vmKey);
                        vmHashProp.putAll(vmHashPropVal);
                    }

                    // The removals shrink the side tables as VMs are merged, though nothing reads
                    // the leftovers afterwards.
                    vmConfigHash.remove(vmKey);

                    vmHashProp1 = (Hashtable) vmRuntimeHash.get(vmKey);
                    if (vmHashProp1 != null && vmHashProp1.size() > 0) {
                        Hashtable vmHashPropVal = (Hashtable) vmRuntimeHash.get(vmKey);
                        vmHashProp.putAll(vmHashPropVal);
                    }
                    vmRuntimeHash.remove(vmKey);

                    vmHashProp1 = (Hashtable) vmResConfigHash.get(vmKey);
                    if (vmHashProp1 != null && vmHashProp1.size() > 0) {
                        Hashtable vmHashPropVal = (Hashtable) vmResConfigHash.get(vmKey);
                        vmHashProp.putAll(vmHashPropVal);
                    }
                    vmResConfigHash.remove(vmKey);

                    vmReturnHash.put(vmKey, vmHashProp);

                }
            }
            if (isDebugEnabled)
                System.out.println(" VmGetInfoReal getAllVmMoRefs ends at " + new Date());
            return vmReturnHash;
        }
        catch (Exception e) {
            System.out.println("Exception occured in VmGetInfoReal while collecting VM references");
            e.printStackTrace();
            // Any failure in the lookups or the merge returns null, not an empty table, so callers
            // must check for null.
            return null;
        }
    }

    /**
     * Builds a map from each reference's string value to a table of its properties; every value
     * except "name" is wrapped in a list, so a repeated property name collects all its values in
     * arrival order.
     */
    public Hashtable getTypeInfoRefs(com.vmware.vim25.ObjectContent[] objContent, Hashtable vmNameHash)
    {
        try {
            if (objContent == null || objContent.length == 0) {
                System.out.println("VmGetInfoReal ObjectContent array is null");
                return null;
            }

            DynamicProperty[] dynProps = null;
            List objChangeSets = null;
            ManagedObjectReference vmRef = null;

            Hashtable propsHash = null;
            Hashtable returnHash = new Hashtable();

            for (int i = 0; i < objContent.length; i++) {
                // lastRunTime is refreshed on every object and property, which lets whatever
                // watches it see progress through a long result set.
                lastRunTime = System.currentTimeMillis();
                com.vmware.vim25.ObjectContent obj = objContent[i];
                if (obj == null)
                    continue;
                objChangeSets = obj.getPropSet();
                dynProps = (DynamicProperty[]) objChangeSets
                        .toArray(new DynamicProperty[objChangeSets.size()]);
                if (dynProps == null)
                    continue;
                vmRef = obj.getObj();
                if (vmRef == null)
                    continue;

                String name = null;
                String ipAddress = "";
                List ipAddressList = new ArrayList();

                int length = dynProps.length;
                propsHash = new Hashtable();

                for (int j = 0; j < length; j++) {
                    lastRunTime = System.currentTimeMillis();
                    if (dynProps[j] == null)
                        continue;

                    // The name is kept as a plain String under "name", not in a list like the
                    // other properties.
                    if (dynProps[j].getName().equals("name")) {
                        name = (String) dynProps[j].getVal();
                        continue;
                    }

                    String propsName = dynProps[j].getName();
                    List currentPropsVal = (ArrayList) propsHash.get(propsName);

                    if (currentPropsVal == null)
                        currentPropsVal = new ArrayList();

                    Object val = dynProps[j].getVal();

                    // Null values are skipped, so a property that came back unset is absent from
                    // the table rather than present as an empty list.
                    if (val != null) {
                        currentPropsVal.add(val);

                        if (propsName != null)
                            propsHash.put(propsName, currentPropsVal);
                    }
                }

                // The name falls back first to the shared cache and then to a live lookup; VMs
                // that still have no name are left out of the result.
                if (name == null || name.length() == 0)
                    name = (String) vmNameHash.get(vmRef.getValue());

                // The live lookup runs when the name is null even if vcHelper is null, which
                // throws and is caught below, making the whole call return null.
                if (name == null || (name.length() == 0 && vcHelper != null))
                    name = (String) vcHelper.getDynamicProperty(vmRef, "name");

                if (name == null || name.length() == 0)
                    continue;

                // The first name seen for a reference wins; later ones never overwrite the cache.
                if (!vmNameHash.containsKey(vmRef.getValue()))
                    vmNameHash.put(vmRef.getValue(), name);

                propsHash.put("name", name);

                returnHash.put(vmRef.getValue(), propsHash);
            }
            return returnHash;
        }
        catch (Exception e) {
            System.out.println("Exception occured in VmGetInfoReal while collecting getTypeInfoRefs");
            e.printStackTrace();
            return null;
        }
    }


    /*
     * <P>Collects the name and the VM list of every vApp; the result is cached
     * per server for vAppCacheTime.</P>
     * 
     * @return vAppHash
     */

    public Hashtable getAllvAppVmRefs()
    {

        String serverIp = "";

        // The cache and the lock are keyed by the vCenter address when one is set, otherwise by
        // the ESX host address, so all instances talking to the same server share one cache entry.
        if (strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
            serverIp = strVirtualCenterIp;
        else
            serverIp = esx.getEsxHostIp();

        Vector syncVec = (Vector) syncVecs.get(serverIp);

        // Double-checked creation under syncFlag makes every thread for one server share a single
        // lock object; without the second lookup two threads could each put their own Vector and
        // lock different objects.
        if (syncVec == null) {
            synchronized (syncFlag) {
                syncVec = (Vector) syncVecs.get(serverIp);
                if (syncVec == null) {
                    syncVec = new Vector();
                    syncVecs.put(serverIp, syncVec);
                }
            }
        }
        Long lastUpdate = (Long) lastvAppVmUpdate.get(serverIp);
        if (lastUpdate != null) {
            long currentTime = System.currentTimeMillis();
            lastRunTime = System.currentTimeMillis();
            // The cached map is returned without taking syncVec, so callers read the shared
            // Hashtable directly; a cached null is returned as null too, though a null result from
            // the fetch below is never stored.
            if ((currentTime - lastUpdate) < vAppCacheTime) {
                if (isDebugEnabled)
                    System.out.println(serverIp + " [VmGetInfoReal]  getAllvAppVmRefs returns from cache "
                            + vAppVmCache.get(serverIp));
                return (Hashtable) vAppVmCache.get(serverIp);
            }
        }

        // Locking on the per-server Vector lets two servers refresh in parallel while callers for
        // the same server queue up; a waiting caller does not recheck the cache after the lock is
        // released, so it fetches again.
        synchronized (syncVec) {
            try {
                String vAppProp[] = new String[] { "vm", "name" };
                String vAppType = "VirtualApp";

                com.vmware.vim25.ObjectContent[] vAppObjs = null;

                long t1 = System.currentTimeMillis();

                if (vcHelper != null)
                    vAppObjs = vcHelper.getObjectContent(vAppType, vAppProp);

                long t2 = System.currentTimeMillis();

                if (isDebugEnabled)
                    System.out.println(serverIp + " VmGetInfoReal getAllvAppVmRefs getObjectContent takes  " + (t2 - t1));

                // An empty or failed fetch returns null without updating lastvAppVmUpdate, so the
                // next call fetches again rather than serving an empty result for five minutes.
                if (vAppObjs == null || vAppObjs.length == 0)
                    return null;

                DynamicProperty[] vAppSets = null;
                List vAppChangeSets = null;
                ManagedObjectReference vAppRef = null;

                Hashtable vAppPropsHash = null;
                Hashtable vAppHash = new Hashtable();

                for (int i = 0; i < vAppObjs.length; i++) {
                    lastRunTime = System.currentTimeMillis();
                    com.vmware.vim25.ObjectContent obj = vAppObjs[i];
                    if (obj == null)
                        continue;
                    vAppChangeSets = obj.getPropSet();
                    vAppSets = (DynamicProperty[]) vAppChangeSets
                            .toArray(new DynamicProperty[vAppChangeSets.size()]);
                    if (vAppSets == null)
                        continue;
                    vAppRef = obj.getObj();
                    if (vAppRef == null)
                        continue;

                    String vmName = null;
                    List vAppVmList = new ArrayList();

                    int length = vAppSets.length;

                    ManagedObjectReference[] vmMoRef = null;

                    vAppPropsHash = new Hashtable();

                    for (int j = 0; j < length; j++) {
                        if (vAppSets[j] == null)
                            continue;

                        lastRunTime = System.currentTimeMillis();

                        // A property whose value is a reference array is taken as the VM list,
                        // whatever its name; only "vm" is requested, so this holds while vAppProp
                        // stays as it is.
                        if (vAppSets[j].getVal() instanceof com.vmware.vim25.ArrayOfManagedObjectReference) {

                            com.vmware.vim25.ArrayOfManagedObjectReference arrayObj = (com.vmware.vim25.ArrayOfManagedObjectReference) vAppSets[j]
                                    .getVal();
                            if (arrayObj != null) {
                                List vmsval = arrayObj.getManagedObjectReference();
                                vmMoRef = (com.vmware.vim25.ManagedObjectReference[]) vmsval
                                        .toArray(new ManagedObjectReference[vmsval.size()]);
                            }
                        }
                        else {

                            if (vAppSets[j].getName().equals("name")) {
                                vmName = (String) vAppSets[j].getVal();
                            }
                        }
                    }
                    if (vmName != null)
                        vAppPropsHash.put("name", vmName);
                    if (vmMoRef != null)
                        vAppPropsHash.put("vm", vmMoRef);
                    // Keys are the vApp references themselves, not their string values, so lookups
                    // need an equal ManagedObjectReference.
                    vAppHash.put(vAppRef, vAppPropsHash);
                }
                // The timestamp is written before the map, so for a moment a reader on the first
                // fetch can see a fresh time with no cached map and get null back.
                lastvAppVmUpdate.put(serverIp, new Long(System.currentTimeMillis()));
                vAppVmCache.put(serverIp, vAppHash);
                if (isDebugEnabled)
                    System.out.println(serverIp + " VmGetInfoReal getAllvAppVmRefs ends at " + new Date());
                return vAppHash;
            }
            catch (Exception e) {
                System.out.println("Exception occured in VmGetInfoReal while collecting vApp VM references");
                e.printStackTrace();
                return null;
            }
        }
    }
}

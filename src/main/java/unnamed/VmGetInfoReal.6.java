package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfGuestDiskInfo;
import com.vmware.vim25.ArrayOfGuestNicInfo;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfVirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.ArrayOfVirtualMachineUsageOnDatastore;
import com.vmware.vim25.DatastoreCapability;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.GuestDiskInfo;
import com.vmware.vim25.GuestInfo;
import com.vmware.vim25.GuestNicInfo;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.NetIpConfigInfo;
import com.vmware.vim25.NetIpConfigInfoIpAddress;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.ResourceConfigSpec;
import com.vmware.vim25.SharesInfo;
import com.vmware.vim25.SharesLevel;
import com.vmware.vim25.ToolsConfigInfo;
import com.vmware.vim25.VirtualController;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualDeviceConnectInfo;
import com.vmware.vim25.VirtualDisk;
import com.vmware.vim25.VirtualEthernetCard;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineAffinityInfo;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachineFileLayout;
import com.vmware.vim25.VirtualMachineFileLayoutDiskLayout;
import com.vmware.vim25.VirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.VirtualMachineFlagInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSnapshotInfo;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import com.vmware.vim25.VirtualMachineSummary;
import com.vmware.vim25.VirtualMachineToolsStatus;
import com.vmware.vim25.VirtualMachineUsageOnDatastore;
import com.vmware.vim25.VirtualSCSIController;
import com.vmware.vim25.VmfsDatastoreInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class VmGetInfoReal {
    private boolean isWindows = false;
    private boolean isDebugEnabled = false;
    protected String userName = "";
    protected String password = "";
    private float apiVersion = -5.0F;
    private boolean isToRefreshDatastore = true;
    private ArrayList al_HarddiskNames = new ArrayList();
    public Hashtable ht_PrevVmRefs = new Hashtable();
    URL up;
    VCHelper vcHelper = null;
    public long lastRunTime = System.currentTimeMillis();

    /**
     * Builds the per-VM inventory for one server and returns it as an 18-slot list. Each VM comes
     * either from the prefetched property table vm_Info or, when vm_Info has no entry for its
     * reference, from live calls through vcHelper. hostDsNameDetailsAtHostServer and
     * networkDetails are caches owned by the caller, and this method adds to both so later VMs and
     * later calls reuse the lookups. Any exception anywhere discards all partial results and
     * returns null.
     */
    public ArrayList getVmDetailsOfEsxServer(ArrayList rvwVmRefs, Hashtable vm_Info, Hashtable hostDsNameDetailsAtHostServer, Hashtable networkDetails) {
        try {
            System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer starts at " + new Date());
            ArrayList generalList = new ArrayList();
            Hashtable dskSize = new Hashtable();
            Hashtable vmStorageDetails = new Hashtable();
            Hashtable vmRefStorageDetails = new Hashtable();
            Hashtable vmNameHmap = new Hashtable();
            Hashtable vmIPOSDetails = new Hashtable();
            Hashtable vmStatusHM = new Hashtable();
            Hashtable vmTemplateStatusHM = new Hashtable();
            Hashtable vmNwAdapterHashTable = new Hashtable();
            Hashtable emptyHmap = new Hashtable();
            Hashtable snapShotHmap = new Hashtable();
            Hashtable vmHmapNetworkName = new Hashtable();
            Hashtable vmToolsStatusHM = new Hashtable();
            Hashtable vmPropsAll = new Hashtable();
            Hashtable vmAdapter = new Hashtable();
            ArrayList resourceGrpList = new ArrayList();
            Hashtable resourceGrp = new Hashtable();
            Hashtable hmVmUnitNumbers = new Hashtable();
            Hashtable hfAllDcdSdsNames = new Hashtable();
            Hashtable vmGDiskSize = new Hashtable();
            if (rvwVmRefs != null && rvwVmRefs.size() > 0) {
                // lastRunTime is refreshed throughout as a progress timestamp. It shows activity
                // while this long loop is running.
                lastRunTime = System.currentTimeMillis();
                int mrl_box = rvwVmRefs.size();
                for (int i = 0; i < mrl_box; i++) {
                    lastRunTime = System.currentTimeMillis();
                    ManagedObjectReference vmObj = (ManagedObjectReference) rvwVmRefs.get(i);
                    if (vmObj != null) {
                        String vmRefObjectValue = vmObj.getValue();
                        Hashtable vmPrps = new Hashtable();
                        // Only references of type VirtualMachine are processed. Others are ignored
                        // silently.
                        if (vmObj.getType().equals("VirtualMachine")) {
                            String powerStateStr = "";
                            String dnsName = "";
                            String guestOSName = "";
                            String ipAddress = "";
                            String guestID = "";
                            String workingLocation = "";
                            String vmConfigFile = "";
                            String networkAdapters = "";
                            double diskcapacity = 0.0;
                            double conf_memory_incorrect = 0.0;
                            // A value of -5 marks a metric that was not read: either the API
                            // version is 4.1 or lower, or the server returned null. These values
                            // are copied into vmPrps unchanged, so consumers must treat -5 as "no
                            // data" and not as a measurement.
                            double compressedMemory = -5.0;
                            double consumedOverheadMemory = -5.0;
                            double distributedCpuEntitlement = -5.0;
                            double distributedMemoryEntitlement = -5.0;
                            double overallCpuDemand = -5.0;
                            double privateMemory = -5.0;
                            double staticCpuEntitlement = -5.0;
                            double staticMemoryEntitlement = -5.0;
                            Integer memoryusage = null;
                            Integer cpuReservation = null;
                            Integer memoryReservation = null;
                            int memorySizeMB = 0;
                            int numCPU = 0;
                            int numVirtualDisks = 0;
                            int numEthernetCards = 0;
                            ManagedObjectReference hostMof = null;
                            boolean isTemplateVm = false;
                            boolean isOrphanedVM = false;
                            String connectionState = null;
                            // The tools status code is 1 for OK or running, 0 for not running, 2
                            // for executing scripts, 3 for not installed and 4 for old. It stays
                            // -5 when the status is unknown.
                            double toolsStatIntValue = -5.0;
                            double cpuLimit = 0.0;
                            double CpuReserved = 0.0;
                            double memLimit = -5.0;
                            double memoryReserved = 0.0;
                            boolean isCpuExpandable = false;
                            boolean isMemoryExpandable = false;
                            int cpuShares = 0;
                            int memoryShares = 0;
                            long overhead = 0L;
                            String cpuShareLevel = "-";
                            String memShareLevel = "-";
                            String configName = "-";
                            String configGuestName = "-";
                            String macAddress = "";
                            String toolStatus = "-";
                            String vmVersion = "-";
                            Hashtable hostDsNameDetailsAtDsServer = new Hashtable();
                            ArrayList vmDetails = new ArrayList();
                            Hashtable hmVmRefDets = new Hashtable();
                            Hashtable vmFilePathDet = new Hashtable();
                            ArrayList ipv4List = new ArrayList();
                            ArrayList ipv6List = new ArrayList();
                            Hashtable hmDiskIds = new Hashtable();
                            Hashtable hmVmNetDiskLabels = new Hashtable();
                            Hashtable hmhardWare = new Hashtable();
                            Hashtable hmFloppyDiskDetails = new Hashtable();
                            Hashtable hmdrivesDetails = new Hashtable();
                            Hashtable hmVmNets = new Hashtable();
                            Hashtable hmhardWareController = new Hashtable();
                            ArrayList alVmNets = new ArrayList();
                            Vector snapShots = new Vector();
                            Hashtable networkdDeviceID_netName = new Hashtable();
                            ArrayList netRefValues = new ArrayList();
                            Hashtable hfDiskFiles = new Hashtable();
                            String dsList = "";
                            Hashtable diskUnitNumber = new Hashtable();
                            Hashtable vmGuestDisks = new Hashtable();
                            long totalGuestDiskCapacity = 0L;
                            String rName = "";
                            String vmName;
                            // Prefetched properties are stored as single-element lists keyed by
                            // property path, so every lookup reads index 0. A VM whose table is
                            // empty or has no name is skipped and gets no result entries.
                            if (vm_Info != null && vm_Info.containsKey(vmRefObjectValue)) {
                                lastRunTime = System.currentTimeMillis();
                                Hashtable hmVmProps = (Hashtable) vm_Info.get(vmRefObjectValue);
                                if (hmVmProps == null || hmVmProps.size() == 0) {
                                    continue;
                                }
                                String propName = (String) hmVmProps.get("name");
                                if (propName == null || propName.length() == 0) {
                                    continue;
                                }
                                vmName = getVmName(propName);
                                ArrayList alLayoutExFile = (ArrayList) hmVmProps.get("layoutEx.file");
                                if (alLayoutExFile != null && alLayoutExFile.size() > 0) {
                                    ArrayOfVirtualMachineFileLayoutExFileInfo alfiExArrTmp = (ArrayOfVirtualMachineFileLayoutExFileInfo) alLayoutExFile.get(0);
                                    if (alfiExArrTmp != null) {
                                        List virtualMachineFileLayoutExFileInfo = alfiExArrTmp.getVirtualMachineFileLayoutExFileInfo();
                                        VirtualMachineFileLayoutExFileInfo[] fiExArrTmNew = (VirtualMachineFileLayoutExFileInfo[]) virtualMachineFileLayoutExFileInfo
                                                .toArray(new VirtualMachineFileLayoutExFileInfo[virtualMachineFileLayoutExFileInfo.size()]);
                                        if (fiExArrTmNew != null) {
                                            for (int jj = 0; jj < fiExArrTmNew.length; jj++) {
                                                if (fiExArrTmNew[jj] != null) {
                                                    String type = fiExArrTmNew[jj].getType();
                                                    if (type == null) {
                                                        type = "";
                                                    }
                                                    String dataStore_diskFile__Path = fiExArrTmNew[jj].getName();
                                                    ArrayList temp = new ArrayList();
                                                    temp.add(type);
                                                    temp.add(new Long(fiExArrTmNew[jj].getSize()));
                                                    if (dataStore_diskFile__Path != null) {
                                                        hfDiskFiles.put(dataStore_diskFile__Path, temp);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alsummaryQuickStats = (ArrayList) hmVmProps.get("summary.quickStats");
                                if (alsummaryQuickStats != null && alsummaryQuickStats.size() > 0) {
                                    VirtualMachineQuickStats quickStats = (VirtualMachineQuickStats) alsummaryQuickStats.get(0);
                                    if (quickStats != null) {
                                        // The quick-stats fields below are read only when the API
                                        // version is greater than 4.1. Otherwise they keep -5.
                                        // Host memory usage is read for every version.
                                        if (apiVersion > 4.1) {
                                            Long compressedMemVal = quickStats.getCompressedMemory();
                                            if (compressedMemVal != null) {
                                                compressedMemory = compressedMemVal.longValue();
                                            }
                                            Integer consumedOverheadMemVal = quickStats.getConsumedOverheadMemory();
                                            if (consumedOverheadMemVal != null) {
                                                consumedOverheadMemory = consumedOverheadMemVal.intValue();
                                            }
                                            Integer distributedCpuEntitlementVal = quickStats.getDistributedCpuEntitlement();
                                            if (distributedCpuEntitlementVal != null) {
                                                distributedCpuEntitlement = distributedCpuEntitlementVal.intValue();
                                            }
                                            Integer distributedMemoryEntitlementVal = quickStats.getDistributedMemoryEntitlement();
                                            if (distributedMemoryEntitlementVal != null) {
                                                distributedMemoryEntitlement = distributedMemoryEntitlementVal.intValue();
                                            }
                                            Integer overallCpuDemandVal = quickStats.getOverallCpuDemand();
                                            if (overallCpuDemandVal != null) {
                                                overallCpuDemand = overallCpuDemandVal.intValue();
                                            }
                                            Integer privateMemoryVal = quickStats.getPrivateMemory();
                                            if (privateMemoryVal != null) {
                                                privateMemory = privateMemoryVal.intValue();
                                            }
                                            Integer staticCpuEntitlementVal = quickStats.getStaticCpuEntitlement();
                                            if (staticCpuEntitlementVal != null) {
                                                staticCpuEntitlement = staticCpuEntitlementVal.intValue();
                                            }
                                            Integer staticMemoryEntitlementVal = quickStats.getStaticMemoryEntitlement();
                                            if (staticMemoryEntitlementVal != null) {
                                                staticMemoryEntitlement = staticMemoryEntitlementVal.intValue();
                                            }
                                        }
                                        memoryusage = quickStats.getHostMemoryUsage();
                                    }
                                }
                                ArrayList alNet = (ArrayList) hmVmProps.get("network");
                                if (alNet != null && alNet.size() > 0) {
                                    ArrayOfManagedObjectReference amOf = (ArrayOfManagedObjectReference) alNet.get(0);
                                    if (amOf != null) {
                                        List networksList = amOf.getManagedObjectReference();
                                        ManagedObjectReference[] moRNet = (ManagedObjectReference[]) networksList
                                                .toArray(new ManagedObjectReference[networksList.size()]);
                                        if (moRNet != null) {
                                            for (int k = 0; k < moRNet.length; k++) {
                                                ManagedObjectReference netRef = moRNet[k];
                                                if (netRef != null) {
                                                    netRefValues.add(netRef.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alMemorySizeMB = (ArrayList) hmVmProps.get("summary.config.memorySizeMB");
                                if (alMemorySizeMB != null && alMemorySizeMB.size() > 0) {
                                    Integer memsze = (Integer) alMemorySizeMB.get(0);
                                    if (memsze != null) {
                                        memorySizeMB = memsze;
                                    }
                                    vmDetails.add("memorySizeMB :" + memorySizeMB);
                                }
                                ArrayList alNumCpu = (ArrayList) hmVmProps.get("summary.config.numCpu");
                                if (alNumCpu != null && alNumCpu.size() > 0) {
                                    Integer numCPUInt = (Integer) alNumCpu.get(0);
                                    if (numCPUInt != null) {
                                        numCPU = numCPUInt;
                                    }
                                    vmDetails.add("numCpu :" + numCPU);
                                }
                                ArrayList alNumVirtualDisks = (ArrayList) hmVmProps.get("summary.config.numVirtualDisks");
                                if (alNumVirtualDisks != null && alNumVirtualDisks.size() > 0) {
                                    Integer numVirtualDisksInt = (Integer) alNumVirtualDisks.get(0);
                                    if (numVirtualDisksInt != null) {
                                        numVirtualDisks = numVirtualDisksInt;
                                    }
                                    vmDetails.add("numVirtualDisks :" + numVirtualDisks);
                                }
                                ArrayList alNumEthernetCards = (ArrayList) hmVmProps.get("summary.config.numEthernetCards");
                                if (alNumEthernetCards != null && alNumEthernetCards.size() > 0) {
                                    Integer numEthernetCardsInt = (Integer) alNumEthernetCards.get(0);
                                    if (numEthernetCardsInt != null) {
                                        numEthernetCards = numEthernetCardsInt;
                                    }
                                    if (numEthernetCards != 0) {
                                        vmDetails.add("Virtual network adapters : " + numEthernetCards);
                                    }
                                }
                                ArrayList alCpuReservation = (ArrayList) hmVmProps.get("summary.config.cpuReservation");
                                if (alCpuReservation != null && alCpuReservation.size() > 0) {
                                    cpuReservation = (Integer) alCpuReservation.get(0);
                                }
                                ArrayList alMemReservation = (ArrayList) hmVmProps.get("summary.config.memoryReservation");
                                if (alMemReservation != null && alMemReservation.size() > 0) {
                                    memoryReservation = (Integer) alMemReservation.get(0);
                                }
                                ArrayList alpowerState = (ArrayList) hmVmProps.get("runtime.powerState");
                                if (alpowerState != null && alpowerState.size() > 0) {
                                    VirtualMachinePowerState poweState = (VirtualMachinePowerState) alpowerState.get(0);
                                    if (poweState != null) {
                                        powerStateStr = "" + poweState;
                                    }
                                    vmDetails.add("Power State : " + powerStateStr);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alruntime = (ArrayList) hmVmProps.get("runtime.host");
                                if (alruntime != null && alruntime.size() > 0) {
                                    hostMof = (ManagedObjectReference) alruntime.get(0);
                                }
                                ArrayList alconnectionState = (ArrayList) hmVmProps.get("runtime.connectionState");
                                if (alconnectionState != null && alconnectionState.size() > 0) {
                                    VirtualMachineConnectionState couState = (VirtualMachineConnectionState) alconnectionState.get(0);
                                    if (couState != null) {
                                        String connState = "" + couState;
                                        connectionState = connState;
                                        vmDetails.add("Connection State :" + connState);
                                        // An orphaned VM is reported with its own prefix in
                                        // generalList. It is also flagged in the OrphanedVm entry.
                                        if (connState.toLowerCase().trim().equalsIgnoreCase("orphaned")) {
                                            isOrphanedVM = true;
                                        }
                                    }
                                }
                                ArrayList alMemoryOverHead = (ArrayList) hmVmProps.get("runtime.memoryOverhead");
                                if (alMemoryOverHead != null && alMemoryOverHead.size() > 0) {
                                    Long memoryOverHead = (Long) alMemoryOverHead.get(0);
                                    if (memoryOverHead != null) {
                                        overhead = memoryOverHead;
                                    }
                                    vmDetails.add("Memory Overhead :" + overhead);
                                }
                                ArrayList alLayout = (ArrayList) hmVmProps.get("layout");
                                if (alLayout != null && alLayout.size() > 0) {
                                    VirtualMachineFileLayout vmLayOut = (VirtualMachineFileLayout) alLayout.get(0);
                                    if (vmLayOut != null) {
                                        List alDisk = vmLayOut.getDisk();
                                        VirtualMachineFileLayoutDiskLayout[] diskLayouts = (VirtualMachineFileLayoutDiskLayout[]) alDisk
                                                .toArray(new VirtualMachineFileLayoutDiskLayout[alDisk.size()]);
                                        if (diskLayouts != null) {
                                            int dlLen = diskLayouts.length;
                                            String[] diskFileStr = null;
                                            for (int j = 0; j < dlLen; j++) {
                                                if (diskLayouts[j] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    List alDiskFile = diskLayouts[j].getDiskFile();
                                                    if (alDiskFile != null) {
                                                        diskFileStr = (String[]) alDiskFile.toArray(new String[alDiskFile.size()]);
                                                    }
                                                    // Each disk key is mapped to the last file in its
                                                    // disk chain.
                                                    String tmStr = String.valueOf(diskLayouts[j].getKey());
                                                    String f1 = "";
                                                    if (diskFileStr != null && diskFileStr.length > 0) {
                                                        f1 = diskFileStr[diskFileStr.length - 1];
                                                    }
                                                    if (tmStr != null && f1 != null) {
                                                        vmFilePathDet.put(tmStr, f1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alGuestStat = (ArrayList) hmVmProps.get("guest.toolsStatus");
                                if (alGuestStat != null && alGuestStat.size() > 0) {
                                    VirtualMachineToolsStatus guestToolStatus = (VirtualMachineToolsStatus) alGuestStat.get(0);
                                    if (guestToolStatus != null) {
                                        toolStatus = guestToolStatus.toString();
                                    }
                                }
                                if (toolStatus != null) {
                                    vmDetails.add("toolsStatus :" + toolStatus);
                                }
                                // The guest tools running status is used only when no tools status
                                // string was obtained. The toolStatus default of "-" is not empty,
                                // so in this branch the fallback runs only when the prefetched
                                // value is null.
                                if (toolStatus != null && toolStatus.length() > 0) {
                                    if (toolStatus.equalsIgnoreCase("toolsOk") || toolStatus.equalsIgnoreCase("tools_Ok")) {
                                        toolsStatIntValue = 1;
                                    } else if (toolStatus.equalsIgnoreCase("toolsNotRunning") || toolStatus.equalsIgnoreCase("tools_Not_Running")) {
                                        toolsStatIntValue = 0;
                                    } else if (toolStatus.equalsIgnoreCase("toolsNotInstalled") || toolStatus.equalsIgnoreCase("tools_Not_Installed")) {
                                        toolsStatIntValue = 3;
                                    } else if (toolStatus.equalsIgnoreCase("toolsOld") || toolStatus.equalsIgnoreCase("tools_Old")) {
                                        toolsStatIntValue = 4;
                                    }
                                } else {
                                    ArrayList alGuestToolRunStatus = (ArrayList) hmVmProps.get("guest.toolsRunningStatus");
                                    if (alGuestToolRunStatus != null && alGuestToolRunStatus.size() > 0) {
                                        String toolsRunningStatus = (String) alGuestToolRunStatus.get(0);
                                        if (toolsRunningStatus != null) {
                                            if (toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running")) {
                                                toolsStatIntValue = 1;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")) {
                                                toolsStatIntValue = 0;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")) {
                                                toolsStatIntValue = 2;
                                            }
                                        }
                                    }
                                }
                                ArrayList alguestDisk = (ArrayList) hmVmProps.get("guest.disk");
                                if (alguestDisk != null && alguestDisk.size() > 0) {
                                    ArrayOfGuestDiskInfo afGdInfo = (ArrayOfGuestDiskInfo) alguestDisk.get(0);
                                    if (afGdInfo != null) {
                                        List alDisk = afGdInfo.getGuestDiskInfo();
                                        GuestDiskInfo[] gdArr = (GuestDiskInfo[]) alDisk.toArray(new GuestDiskInfo[alDisk.size()]);
                                        if (gdArr != null) {
                                            for (int j = 0; j < gdArr.length; j++) {
                                                if (gdArr[j] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    Long diskCap = gdArr[j].getCapacity();
                                                    if (diskCap != null) {
                                                        totalGuestDiskCapacity += diskCap;
                                                    }
                                                    Long freeSpace = gdArr[j].getFreeSpace();
                                                    String diskPathName = gdArr[j].getDiskPath();
                                                    ArrayList diskStatus = new ArrayList();
                                                    diskStatus.add(diskCap);
                                                    diskStatus.add(freeSpace);
                                                    if (diskPathName != null && diskStatus != null && diskStatus.size() > 0) {
                                                        vmGuestDisks.put(diskPathName, diskStatus);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList alToolsVersion = (ArrayList) hmVmProps.get("guest.toolsVersion");
                                if (alToolsVersion != null && alToolsVersion.size() > 0) {
                                    String toolsVersion = (String) alToolsVersion.get(0);
                                    if (toolsVersion != null) {
                                        vmDetails.add("toolsVersion : " + toolsVersion);
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alHostName = (ArrayList) hmVmProps.get("guest.hostName");
                                if (alHostName != null && alHostName.size() > 0) {
                                    dnsName = (String) alHostName.get(0);
                                    if (dnsName != null) {
                                        vmDetails.add("dnsName :" + dnsName);
                                    }
                                }
                                ArrayList alGuestFullName = (ArrayList) hmVmProps.get("guest.guestFullName");
                                if (alGuestFullName != null && alGuestFullName.size() > 0) {
                                    String guestFullName = (String) alGuestFullName.get(0);
                                    if (guestFullName != null) {
                                        guestOSName = guestFullName;
                                    } else {
                                        guestOSName = "-";
                                    }
                                    vmDetails.add("Guest os name :" + guestOSName);
                                }
                                ArrayList alGuestId = (ArrayList) hmVmProps.get("guest.guestId");
                                if (alGuestId != null && alGuestId.size() > 0) {
                                    guestID = (String) alGuestId.get(0);
                                }
                                ArrayList alIpAddress = (ArrayList) hmVmProps.get("guest.ipAddress");
                                if (alIpAddress != null && alIpAddress.size() > 0) {
                                    String guestIp = (String) alIpAddress.get(0);
                                    if (guestIp != null && guestIp.length() > 0) {
                                        if (isIpAddress(guestIp)) {
                                            ipv4List.add(guestIp);
                                        } else if (IPV6Helper.validateIPV6(guestIp)) {
                                            ipv6List.add(guestIp);
                                        }
                                    }
                                }
                                ArrayList alListGuest = (ArrayList) hmVmProps.get("guest.net");
                                if (alListGuest != null && alListGuest.size() > 0) {
                                    ArrayOfGuestNicInfo genicArr = (ArrayOfGuestNicInfo) alListGuest.get(0);
                                    if (genicArr != null) {
                                        List guestNicInfoList = genicArr.getGuestNicInfo();
                                        GuestNicInfo[] guestNicInfo = null;
                                        if (guestNicInfoList != null) {
                                            guestNicInfo = (GuestNicInfo[]) guestNicInfoList.toArray(new GuestNicInfo[guestNicInfoList.size()]);
                                        }
                                        if (guestNicInfo != null) {
                                            for (int k = 0; k < guestNicInfo.length; k++) {
                                                lastRunTime = System.currentTimeMillis();
                                                List aIpAddresses = guestNicInfo[k].getIpAddress();
                                                String[] test = (String[]) aIpAddresses.toArray(new String[aIpAddresses.size()]);
                                                if (test != null) {
                                                    for (int tt = 0; tt < test.length; tt++) {
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (isIpAddress(test[tt])) {
                                                            ipv4List.add(test[tt]);
                                                        } else if (IPV6Helper.validateIPV6(test[tt])) {
                                                            ipv6List.add(test[tt]);
                                                        }
                                                    }
                                                }
                                                // NIC IP configuration is read only for API version
                                                // 4.0 and above. Addresses from it go into the same
                                                // lists as the plain NIC addresses.
                                                if (apiVersion >= 4.0) {
                                                    NetIpConfigInfo netIpConfigInfo = guestNicInfo[k].getIpConfig();
                                                    if (netIpConfigInfo != null) {
                                                        List netipAddresses = netIpConfigInfo.getIpAddress();
                                                        NetIpConfigInfoIpAddress[] ipAddrArray = null;
                                                        if (netipAddresses != null) {
                                                            ipAddrArray = (NetIpConfigInfoIpAddress[]) netipAddresses
                                                                    .toArray(new NetIpConfigInfoIpAddress[netipAddresses.size()]);
                                                        }
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (ipAddrArray != null) {
                                                            for (int ak = 0; ak < ipAddrArray.length; ak++) {
                                                                if (ipAddrArray[ak] != null) {
                                                                    String netIpCfgIpStr = ipAddrArray[ak].getIpAddress();
                                                                    if (netIpCfgIpStr != null) {
                                                                        if (isIpAddress(netIpCfgIpStr)) {
                                                                            ipv4List.add(netIpCfgIpStr);
                                                                        } else if (IPV6Helper.validateIPV6(netIpCfgIpStr)) {
                                                                            ipv6List.add(netIpCfgIpStr);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                boolean connected = guestNicInfo[k].isConnected();
                                                vmDetails.add("connected : " + connected);
                                                String macAddr = guestNicInfo[k].getMacAddress();
                                                if (macAddr != null && macAddr.length() > 0) {
                                                    if (macAddress.length() <= 0) {
                                                        macAddress = macAddr;
                                                    } else {
                                                        macAddress += "," + macAddr;
                                                    }
                                                }
                                                String network = guestNicInfo[k].getNetwork();
                                                int deviceConfigId = guestNicInfo[k].getDeviceConfigId();
                                                if (network == null) {
                                                    network = "";
                                                }
                                                String tmpDeviceId = "" + deviceConfigId;
                                                if (tmpDeviceId != null && network != null) {
                                                    networkdDeviceID_netName.put(tmpDeviceId, network);
                                                }
                                                if (network != null) {
                                                    if (networkAdapters.length() <= 0) {
                                                        networkAdapters = network;
                                                    } else {
                                                        networkAdapters += "," + network;
                                                    }
                                                }
                                            }
                                            vmDetails.add("macAddress : " + macAddress);
                                            vmDetails.add("Network Adapter : " + networkAdapters);
                                            if (macAddress != null) {
                                                alVmNets.add(macAddress);
                                            }
                                            if (networkAdapters != null && alVmNets != null) {
                                                hmVmNets.put(networkAdapters, alVmNets);
                                            }
                                        }
                                    }
                                }
                                // The addresses collected from guest.ipAddress, the NIC lists and
                                // the IP configs are de-duplicated here. HashSet does not keep
                                // order, so the order within the joined result is not fixed.
                                HashSet ipv4HashSet = new HashSet(ipv4List);
                                ArrayList ipv4Unique = new ArrayList(ipv4HashSet);
                                int ipv4List_size = ipv4Unique.size();
                                // ipDisp is the value shown in vmDetails. It stays "-" when no
                                // IPv4 address was found, even if ipAddress falls back to the DNS
                                // name or IPv6.
                                String ipDisp = "-";
                                HashSet ipv6HashSet = new HashSet(ipv6List);
                                ArrayList ipv6Unique = new ArrayList(ipv6HashSet);
                                if (ipv4List_size == 0) {
                                    if (ipv6Unique.size() == 0) {
                                        ipAddress = dnsName;
                                    } else if (isWindows) {
                                        for (int xx = 0; xx < ipv6Unique.size(); xx++) {
                                            if (ipAddress.length() == 0) {
                                                ipAddress = (String) ipv6Unique.get(xx);
                                            } else {
                                                ipAddress = ipAddress + "," + (String) ipv6Unique.get(xx);
                                            }
                                        }
                                    } else {
                                        ipAddress = dnsName;
                                    }
                                } else if (ipv4List_size == 1) {
                                    ipAddress = (String) ipv4Unique.get(0);
                                    ipDisp = ipAddress;
                                    if (isWindows) {
                                        for (int xx = 0; xx < ipv6Unique.size(); xx++) {
                                            if (ipAddress.length() == 0) {
                                                ipAddress = (String) ipv6Unique.get(xx);
                                            } else {
                                                ipAddress = ipAddress + "," + (String) ipv6Unique.get(xx);
                                            }
                                        }
                                    }
                                } else {
                                    String tmpdisp = "";
                                    for (int xx = 0; xx < ipv4Unique.size(); xx++) {
                                        if (tmpdisp.length() == 0) {
                                            tmpdisp = (String) ipv4Unique.get(xx);
                                        } else {
                                            tmpdisp = tmpdisp + "," + (String) ipv4Unique.get(xx);
                                        }
                                    }
                                    if (isWindows) {
                                        for (int xx = 0; xx < ipv6Unique.size(); xx++) {
                                            if (tmpdisp.length() == 0) {
                                                tmpdisp = (String) ipv6Unique.get(xx);
                                            } else {
                                                tmpdisp = tmpdisp + "," + (String) ipv6Unique.get(xx);
                                            }
                                        }
                                    }
                                    ipAddress = tmpdisp;
                                    ipDisp = ipAddress;
                                }
                                vmDetails.add("ipAddress : " + ipDisp);
                                // When the DNS-name option is set, it overrides the derived
                                // address. The displayed ipDisp is not affected.
                                if (VmInfo.bUseDnsNameForVmGetInfo) {
                                    ipAddress = dnsName;
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alHmVmNets = (ArrayList) hmVmProps.get("network");
                                if (alHmVmNets != null && alHmVmNets.size() > 0) {
                                    ArrayOfManagedObjectReference aoRef = (ArrayOfManagedObjectReference) alHmVmNets.get(0);
                                    if (aoRef != null) {
                                        List netRefList = aoRef.getManagedObjectReference();
                                        ManagedObjectReference[] netObjRefs = null;
                                        if (netRefList != null) {
                                            netObjRefs = (ManagedObjectReference[]) netRefList.toArray(new ManagedObjectReference[netRefList.size()]);
                                        }
                                        if (netObjRefs != null) {
                                            String netName_RefValue = "";
                                            for (int p = 0; p < netObjRefs.length; p++) {
                                                if (netObjRefs[p] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    // Network names are cached in networkDetails by
                                                    // reference. Only names missing from the cache are
                                                    // fetched, and a null name is neither cached nor
                                                    // listed.
                                                    String tmpnetName = (String) networkDetails.get(netObjRefs[p]);
                                                    if (tmpnetName == null) {
                                                        String netName = (String) vcHelper.getDynamicProperty(netObjRefs[p], "name");
                                                        if (netName_RefValue == null || netName_RefValue.length() == 0) {
                                                            if (netName != null) {
                                                                netName_RefValue = netName;
                                                            }
                                                        } else {
                                                            if (netName != null) {
                                                                netName_RefValue += "," + netName;
                                                            }
                                                        }
                                                        if (netName != null) {
                                                            networkDetails.put(netObjRefs[p], netName);
                                                        }
                                                    } else {
                                                        if (netName_RefValue != null && netName_RefValue.length() != 0) {
                                                            netName_RefValue += "," + tmpnetName;
                                                        } else {
                                                            netName_RefValue = tmpnetName;
                                                        }
                                                    }
                                                }
                                            }
                                            vmDetails.add("Network Name :" + netName_RefValue);
                                        }
                                    }
                                }
                                ArrayList alCpuLimit = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.limit");
                                if (alCpuLimit != null && alCpuLimit.size() > 0) {
                                    Long dCpuLimitLong = (Long) alCpuLimit.get(0);
                                    if (dCpuLimitLong != null) {
                                        cpuLimit = dCpuLimitLong.longValue();
                                    }
                                    vmDetails.add("dCpuLimit :" + cpuLimit);
                                }
                                ArrayList alCpuReserved = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.reservation");
                                if (alCpuReserved != null && alCpuReserved.size() > 0) {
                                    Long cpuReservedLong = (Long) alCpuReserved.get(0);
                                    if (cpuReservedLong != null) {
                                        CpuReserved = cpuReservedLong.longValue();
                                    }
                                    vmDetails.add("CPU reserved :" + CpuReserved);
                                }
                                ArrayList alCpuExpandable = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.expandableReservation");
                                if (alCpuExpandable != null && alCpuExpandable.size() > 0) {
                                    Boolean cpuExpandable = (Boolean) alCpuExpandable.get(0);
                                    if (cpuExpandable != null) {
                                        isCpuExpandable = cpuExpandable;
                                    }
                                    vmDetails.add("cpuExpandable Reservation :" + isCpuExpandable);
                                }
                                ArrayList alCpuShares = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.shares.shares");
                                if (alCpuShares != null && alCpuShares.size() > 0) {
                                    Integer cpuSharef = (Integer) alCpuShares.get(0);
                                    if (cpuSharef != null) {
                                        cpuShares = cpuSharef;
                                    }
                                }
                                ArrayList alCpuShareLevel = (ArrayList) hmVmProps.get("resourceConfig.cpuAllocation.shares.level");
                                if (alCpuShareLevel != null && alCpuShareLevel.size() > 0) {
                                    SharesLevel sharesLevel = (SharesLevel) alCpuShareLevel.get(0);
                                    if (sharesLevel != null) {
                                        cpuShareLevel = sharesLevel + "(" + cpuShares + ")";
                                        vmPrps.put("CPU_Share_level", sharesLevel.toString());
                                    }
                                    if (cpuShareLevel != null) {
                                        vmDetails.add("cpuShares :" + cpuShareLevel);
                                    }
                                }
                                ArrayList alResoc = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.limit");
                                if (alResoc != null && alResoc.size() > 0) {
                                    Long limtLong = (Long) alResoc.get(0);
                                    if (limtLong != null) {
                                        memLimit = limtLong.longValue();
                                    }
                                    vmDetails.add("Memory Limit :" + memLimit);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alResocReservation = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.reservation");
                                if (alResocReservation != null && alResocReservation.size() > 0) {
                                    Long lResocReservation = (Long) alResocReservation.get(0);
                                    if (lResocReservation != null) {
                                        memoryReserved = lResocReservation.longValue();
                                    }
                                    vmDetails.add("Memory reserved :" + memoryReserved);
                                }
                                ArrayList alResocExpanable = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.expandableReservation");
                                if (alResocExpanable != null && alResocExpanable.size() > 0) {
                                    Boolean resocExpanable = (Boolean) alResocExpanable.get(0);
                                    if (resocExpanable != null) {
                                        isMemoryExpandable = resocExpanable;
                                    }
                                    vmDetails.add("memExpandable Reservation :" + isMemoryExpandable);
                                }
                                ArrayList alMemoryShares = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.shares.shares");
                                if (alMemoryShares != null && alMemoryShares.size() > 0) {
                                    Integer memShareas = (Integer) alMemoryShares.get(0);
                                    if (memShareas != null) {
                                        memoryShares = memShareas;
                                    }
                                }
                                ArrayList alMemoryShareLevel = (ArrayList) hmVmProps.get("resourceConfig.memoryAllocation.shares.level");
                                if (alMemoryShareLevel != null && alMemoryShareLevel.size() > 0) {
                                    SharesLevel sharesLevel = (SharesLevel) alMemoryShareLevel.get(0);
                                    if (sharesLevel != null) {
                                        memShareLevel = sharesLevel + "(" + memoryShares + ")";
                                        vmPrps.put("Mem_Share_level", sharesLevel.toString());
                                    }
                                    if (memShareLevel != null) {
                                        vmDetails.add("memoryShares :" + memShareLevel);
                                    }
                                }
                                ArrayList alConfigName = (ArrayList) hmVmProps.get("config.name");
                                if (alConfigName != null && alConfigName.size() > 0) {
                                    configName = (String) alConfigName.get(0);
                                }
                                ArrayList alguestFullName = (ArrayList) hmVmProps.get("config.guestFullName");
                                if (alguestFullName != null && alguestFullName.size() > 0) {
                                    configGuestName = (String) alguestFullName.get(0);
                                }
                                ArrayList alIsTemplate = (ArrayList) hmVmProps.get("config.template");
                                if (alIsTemplate != null && alIsTemplate.size() > 0) {
                                    isTemplateVm = (Boolean) alIsTemplate.get(0);
                                }
                                ArrayList alVersion = (ArrayList) hmVmProps.get("config.version");
                                if (alVersion != null && alVersion.size() > 0) {
                                    vmVersion = (String) alVersion.get(0);
                                }
                                lastRunTime = System.currentTimeMillis();
                                vmDetails.add("Virtual Machine Version :" + vmVersion);
                                vmDetails.add("vm_name : " + configName);
                                vmDetails.add("Guest_os_name : " + configGuestName);
                                vmDetails.add("isTemplate :" + isTemplateVm);
                                ArrayList alHardWare = (ArrayList) hmVmProps.get("config.hardware");
                                if (alHardWare != null && alHardWare.size() > 0) {
                                    VirtualHardware virH = (VirtualHardware) alHardWare.get(0);
                                    if (virH != null) {
                                        List alDevice = virH.getDevice();
                                        VirtualDevice[] vdevice = null;
                                        if (alDevice != null) {
                                            vdevice = (VirtualDevice[]) alDevice.toArray(new VirtualDevice[alDevice.size()]);
                                        }
                                        if (vdevice != null) {
                                            int vDlen = vdevice.length;
                                            for (int xx_i = 0; xx_i < vDlen; xx_i++) {
                                                lastRunTime = System.currentTimeMillis();
                                                Description desc = vdevice[xx_i].getDeviceInfo();
                                                ArrayList alDiskDetails = new ArrayList();
                                                alDiskDetails.add(desc.getSummary());
                                                String diskLabel = desc.getLabel();
                                                boolean found = false;
                                                // A device counts toward disk capacity when its
                                                // label contains any name listed in
                                                // al_HarddiskNames. If that list is empty,
                                                // diskcapacity stays 0.
                                                if (al_HarddiskNames != null && al_HarddiskNames.size() > 0) {
                                                    int hlen = al_HarddiskNames.size();
                                                    for (int h = 0; h < hlen; h++) {
                                                        String tmpHardDiskName = (String) al_HarddiskNames.get(h);
                                                        if (tmpHardDiskName != null && diskLabel.indexOf(tmpHardDiskName) >= 0) {
                                                            found = true;
                                                        }
                                                    }
                                                }
                                                // The disk size is taken from the summary text. All
                                                // characters before "KB" are kept, and only the
                                                // digits among them are used. For example,
                                                // "1,048,576 KB" becomes 1048576 KB. The sizes of
                                                // all matching disks are added together, and the
                                                // total is divided by 1024 at 908. Text with no
                                                // digits counts as 0.
                                                if (found) {
                                                    // the capacity is read from the summary text, e.g. "1,048,576 KB"
                                                    String tmpSubtract = desc.getSummary().trim();
                                                    if (tmpSubtract != null && tmpSubtract.indexOf("KB") > 0) {
                                                        tmpSubtract = tmpSubtract.substring(0, tmpSubtract.indexOf("KB"));
                                                    }
                                                    String tmpCapacity = "";
                                                    if (tmpSubtract != null && tmpSubtract.length() > 0) {
                                                        tmpSubtract = tmpSubtract.trim();
                                                        for (int u = 0; u < tmpSubtract.length(); u++) {
                                                            lastRunTime = System.currentTimeMillis();
                                                            if (Character.isDigit(tmpSubtract.charAt(u))) {
                                                                tmpCapacity = tmpCapacity + tmpSubtract.charAt(u);
                                                            }
                                                        }
                                                        double tsTemp;
                                                        try {
                                                            tsTemp = Double.parseDouble(tmpCapacity);
                                                        } catch (Exception ee) {
                                                            tsTemp = 0.0;
                                                        }
                                                        if (diskcapacity >= 0) {
                                                            diskcapacity += tsTemp;
                                                        } else {
                                                            diskcapacity = tsTemp;
                                                        }
                                                    }
                                                }
                                                VirtualDeviceConnectInfo vdci = vdevice[xx_i].getConnectable();
                                                if (vdci != null) {
                                                    boolean connected = vdci.isConnected();
                                                    boolean startConnected = vdci.isStartConnected();
                                                    String connStr;
                                                    if (connected) {
                                                        connStr = "Enabled";
                                                    } else {
                                                        connStr = "Disabled";
                                                    }
                                                    String startConnStr;
                                                    if (startConnected) {
                                                        startConnStr = "Enabled";
                                                    } else {
                                                        startConnStr = "Disabled";
                                                    }
                                                    alDiskDetails.add(connStr);
                                                    alDiskDetails.add(startConnStr);
                                                }
                                                // Each child device key of a controller is mapped to
                                                // a compact controller label. A SCSI label like
                                                // "SCSI controller 0" becomes "SCSI0", and other
                                                // labels lose all spaces, so "IDE 0" becomes "IDE0".
                                                // The replacement gives the same result when
                                                // repeated, so running it once per key changes
                                                // nothing more.
                                                if (vdevice[xx_i] instanceof VirtualController) {
                                                    VirtualController vcntrlr = (VirtualController) vdevice[xx_i];
                                                    if (vcntrlr != null) {
                                                        List vcDevice = vcntrlr.getDevice();
                                                        Integer[] keys = (Integer[]) vcDevice.toArray(new Integer[vcDevice.size()]);
                                                        if (keys != null) {
                                                            int vclen = keys.length;
                                                            for (int k = 0; k < vclen; k++) {
                                                                if (diskLabel != null && diskLabel.length() > 0) {
                                                                    if (vdevice[xx_i] instanceof VirtualSCSIController) {
                                                                        diskLabel = diskLabel.replace(" controller ", "");
                                                                    } else {
                                                                        diskLabel = diskLabel.replace(" ", "");
                                                                    }
                                                                }
                                                                hmhardWareController.put(String.valueOf(keys[k]), diskLabel);
                                                            }
                                                        }
                                                    }
                                                }
                                                if (vdevice[xx_i] instanceof VirtualDisk) {
                                                    String key = String.valueOf(vdevice[xx_i].getKey());
                                                    String unitNumber = String.valueOf(vdevice[xx_i].getUnitNumber());
                                                    alDiskDetails.add(diskLabel);
                                                    alDiskDetails.add(unitNumber);
                                                    hmhardWare.put(key, alDiskDetails);
                                                    diskUnitNumber.put(key, unitNumber);
                                                } else if (vdevice[xx_i] instanceof VirtualEthernetCard) {
                                                    VirtualEthernetCard vEthCard = (VirtualEthernetCard) vdevice[xx_i];
                                                    String macaddres = null;
                                                    if (vEthCard != null) {
                                                        macaddres = vEthCard.getMacAddress();
                                                    }
                                                    if (macaddres != null && macaddres.length() > 0) {
                                                        alDiskDetails.add(macaddres);
                                                    } else {
                                                        alDiskDetails.add("-");
                                                    }
                                                }
                                                String lowerLabel = diskLabel.toLowerCase();
                                                if (lowerLabel.startsWith("scsi")) {
                                                    hmDiskIds.put(diskLabel, alDiskDetails);
                                                } else if (lowerLabel.startsWith("network")) {
                                                    hmVmNetDiskLabels.put(diskLabel, alDiskDetails);
                                                } else if (lowerLabel.startsWith("floppy")) {
                                                    hmFloppyDiskDetails.put(diskLabel, alDiskDetails);
                                                } else if (lowerLabel.startsWith("cd/dvd drive")) {
                                                    hmdrivesDetails.put(diskLabel, alDiskDetails);
                                                }
                                            }
                                            hmVmRefDets.put("SCSI", hmDiskIds);
                                            hmVmRefDets.put("Network", hmVmNetDiskLabels);
                                            hmVmRefDets.put("CDDrive", hmdrivesDetails);
                                            hmVmRefDets.put("FDrive", hmFloppyDiskDetails);
                                            hmVmRefDets.put("HardDisk", hmhardWare);
                                            hmVmRefDets.put("VirtualController", hmhardWareController);
                                        }
                                        hmVmRefDets.put("MACADD", hmVmNets);
                                        hmVmRefDets.put("DiskFile", vmFilePathDet);
                                        hmVmRefDets.put("vSphereDiskFiles", hfDiskFiles);
                                        // This converts the summed KB into MB. For example,
                                        // 2097152 KB gives 2048.0. The value is then stored as
                                        // HardDiskSize and as the disk size for the VM.
                                        if (diskcapacity >= 0) {
                                            diskcapacity = diskcapacity / 1024;
                                        }
                                        vmDetails.add("diskcapacity :" + diskcapacity);
                                        lastRunTime = System.currentTimeMillis();
                                    }
                                }
                                ArrayList alAnnotationList = (ArrayList) hmVmProps.get("config.annotation");
                                if (alAnnotationList != null && alAnnotationList.size() > 0) {
                                    String annotation = (String) alAnnotationList.get(0);
                                    if (annotation != null) {
                                        String annot_Tmp = getNewLine(annotation);
                                        vmDetails.add("annotation : " + annot_Tmp);
                                    } else {
                                        vmDetails.add("annotation : " + "-");
                                    }
                                }
                                ArrayList alLogDir = (ArrayList) hmVmProps.get("config.files.logDirectory");
                                if (alLogDir != null && alLogDir.size() > 0) {
                                    String logDirectory = (String) alLogDir.get(0);
                                    if (logDirectory != null) {
                                        vmDetails.add("vm WorkingLocation : " + logDirectory);
                                    }
                                }
                                ArrayList alVmPathName = (ArrayList) hmVmProps.get("config.files.vmPathName");
                                if (alVmPathName != null && alVmPathName.size() > 0) {
                                    vmConfigFile = (String) alVmPathName.get(0);
                                    if (vmConfigFile != null) {
                                        vmDetails.add("vm Configuration File : " + vmConfigFile);
                                    }
                                }
                                ArrayList alHtSharing = (ArrayList) hmVmProps.get("config.flags.htSharing");
                                if (alHtSharing != null && alHtSharing.size() > 0) {
                                    String htSharing = (String) alHtSharing.get(0);
                                    if (htSharing != null) {
                                        vmDetails.add("Hyperthreaded Core Sharing : " + htSharing);
                                    }
                                }
                                ArrayList alCpuAffinity = (ArrayList) hmVmProps.get("config.cpuAffinity");
                                if (alCpuAffinity != null && alCpuAffinity.size() > 0) {
                                    VirtualMachineAffinityInfo vmAffInfo = (VirtualMachineAffinityInfo) alCpuAffinity.get(0);
                                    if (vmAffInfo != null) {
                                        List alAffinitySet = vmAffInfo.getAffinitySet();
                                        Integer[] cpuAffinity = (Integer[]) alAffinitySet.toArray(new Integer[alAffinitySet.size()]);
                                        if (cpuAffinity != null) {
                                            for (int m = 0; m < cpuAffinity.length; m++) {
                                                vmDetails.add("cpu(Affinity) : " + cpuAffinity[m]);
                                            }
                                        }
                                    }
                                }
                                ArrayList alAfterPowerOn = (ArrayList) hmVmProps.get("config.tools.afterPowerOn");
                                boolean isAfterPowerOn = false;
                                if (alAfterPowerOn != null && alAfterPowerOn.size() > 0) {
                                    Boolean afterPowerOn = (Boolean) alAfterPowerOn.get(0);
                                    if (afterPowerOn != null) {
                                        isAfterPowerOn = afterPowerOn;
                                    }
                                    vmDetails.add("After Powering On : " + isAfterPowerOn);
                                }
                                ArrayList alAfterResume = (ArrayList) hmVmProps.get("config.tools.afterResume");
                                boolean isAfterResuming = false;
                                if (alAfterResume != null && alAfterResume.size() > 0) {
                                    Boolean afterResume = (Boolean) alAfterResume.get(0);
                                    if (afterResume != null) {
                                        isAfterResuming = afterResume;
                                    }
                                    vmDetails.add("After Resuming : " + isAfterResuming);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList albeforeGuestReboot = (ArrayList) hmVmProps.get("config.tools.beforeGuestReboot");
                                boolean isbeforeGuestReboot = false;
                                if (albeforeGuestReboot != null && albeforeGuestReboot.size() > 0) {
                                    Boolean beforeGuestReboot = (Boolean) albeforeGuestReboot.get(0);
                                    if (beforeGuestReboot != null) {
                                        isbeforeGuestReboot = beforeGuestReboot;
                                    }
                                    vmDetails.add("beforeGuestReboot : " + isbeforeGuestReboot);
                                }
                                ArrayList alBeforeSuspending = (ArrayList) hmVmProps.get("config.tools.beforeGuestStandby");
                                boolean isBeforeSuspending = false;
                                if (alBeforeSuspending != null && alBeforeSuspending.size() > 0) {
                                    Boolean beforeSuspending = (Boolean) alBeforeSuspending.get(0);
                                    if (beforeSuspending != null) {
                                        isBeforeSuspending = beforeSuspending;
                                    }
                                    vmDetails.add("Before suspending : " + isBeforeSuspending);
                                }
                                ArrayList alBeforeShutdown = (ArrayList) hmVmProps.get("config.tools.beforeGuestShutdown");
                                boolean isBeforeShutdown = false;
                                if (alBeforeShutdown != null && alBeforeShutdown.size() > 0) {
                                    Boolean beforeShutdown = (Boolean) alBeforeShutdown.get(0);
                                    if (beforeShutdown != null) {
                                        isBeforeShutdown = beforeShutdown;
                                    }
                                    vmDetails.add("Before Shutting down Guest : " + isBeforeShutdown);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ArrayList alDataStruc = (ArrayList) hmVmProps.get("datastore");
                                if (alDataStruc != null && alDataStruc.size() > 0) {
                                    ArrayOfManagedObjectReference amof = (ArrayOfManagedObjectReference) alDataStruc.get(0);
                                    if (amof != null) {
                                        List lManageObjRef = amof.getManagedObjectReference();
                                        ManagedObjectReference[] moref = (ManagedObjectReference[]) lManageObjRef
                                                .toArray(new ManagedObjectReference[lManageObjRef.size()]);
                                        if (moref != null) {
                                            // The datastore refresher is registered with this
                                            // connection's URL and credentials before any
                                            // datastore is read.
                                            if (isToRefreshDatastore) {
                                                RefreshDataStore.addDataStore(up, userName, password);
                                                RefreshDataStore.getInstance();
                                            }
                                            for (int mf = 0; mf < moref.length; mf++) {
                                                Hashtable hfDiskStorage = new Hashtable();
                                                lastRunTime = System.currentTimeMillis();
                                                ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(moref[mf]);
                                                boolean modSize = false;
                                                String dataStoreName;
                                                double diskCapacity;
                                                Double dbla;
                                                // Only a datastore missing from the shared cache is
                                                // queried. Its summary, capability and info are
                                                // fetched, and for VMFS the extent disk names are
                                                // collected. After the first VM that uses a
                                                // datastore, every later VM takes the else branch.
                                                if (dsUsageRs == null) {
                                                    DatastoreSummary dsSum = null;
                                                    DatastoreCapability dsCap = null;
                                                    ArrayList dstoreList1 = new ArrayList();
                                                    try {
                                                        if (vcHelper != null) {
                                                            dsSum = (DatastoreSummary) vcHelper.getDynamicProperty(moref[mf], "summary");
                                                            dsCap = (DatastoreCapability) vcHelper.getDynamicProperty(moref[mf], "capability");
                                                            DatastoreInfo obDs = (DatastoreInfo) vcHelper.getDynamicProperty(moref[mf], "info");
                                                            VmfsDatastoreInfo vmfsDSinfo = null;
                                                            if (obDs != null && obDs instanceof VmfsDatastoreInfo) {
                                                                vmfsDSinfo = (VmfsDatastoreInfo) obDs;
                                                            }
                                                            if (vmfsDSinfo != null) {
                                                                HostVmfsVolume v = vmfsDSinfo.getVmfs();
                                                                if (v != null) {
                                                                    List ex = v.getExtent();
                                                                    HostScsiDiskPartition[] arrPart = (HostScsiDiskPartition[]) ex
                                                                            .toArray(new HostScsiDiskPartition[ex.size()]);
                                                                    if (arrPart != null) {
                                                                        for (HostScsiDiskPartition p : arrPart) {
                                                                            String tmpScsiDisk = p.getDiskName();
                                                                            if (tmpScsiDisk != null && tmpScsiDisk.length() > 0) {
                                                                                dstoreList1.add(tmpScsiDisk);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ex1) {
                                                        // a datastore that cannot be read is skipped below
                                                    }
                                                    lastRunTime = System.currentTimeMillis();
                                                    // A datastore whose summary or name cannot be read
                                                    // is skipped entirely. It is not cached, so the next
                                                    // VM that uses it triggers the remote lookups again.
                                                    if (dsSum == null) {
                                                        continue;
                                                    }
                                                    dataStoreName = dsSum.getName();
                                                    if (dataStoreName == null) {
                                                        continue;
                                                    }
                                                    hfAllDcdSdsNames.put(dataStoreName, dstoreList1);
                                                    if (dsList.length() <= 0) {
                                                        dsList = dataStoreName;
                                                    } else {
                                                        dsList += "," + dataStoreName;
                                                    }
                                                    if (dsCap != null) {
                                                        modSize = dsCap.isPerFileThinProvisioningSupported();
                                                    }
                                                    boolean accessible = dsSum.isAccessible();
                                                    diskCapacity = dsSum.getCapacity();
                                                    double Availability;
                                                    if (accessible) {
                                                        Availability = 100.0;
                                                    } else {
                                                        Availability = 0.0;
                                                    }
                                                    dbla = new Double(Availability);
                                                    ArrayList dsStorageList = new ArrayList();
                                                    dsStorageList.add(dataStoreName);
                                                    dsStorageList.add(dbla);
                                                    dsStorageList.add(new Double(diskCapacity));
                                                    dsStorageList.add(new Boolean(modSize));
                                                    // The cached row is read back by position: name at
                                                    // 0, availability (100.0 or 0.0) at 1, capacity at
                                                    // 2, thin-provisioning flag at 3. The reads at
                                                    // 1092-1100 and 1131-1133 cast those exact indices,
                                                    // so a change to this order or to the element types
                                                    // breaks them.
                                                    hostDsNameDetailsAtHostServer.put(moref[mf], dsStorageList);
                                                } else {
                                                    dataStoreName = (String) dsUsageRs.get(0);
                                                    if (dsList.length() <= 0) {
                                                        dsList = dataStoreName;
                                                    } else {
                                                        dsList += "," + dataStoreName;
                                                    }
                                                    dbla = (Double) dsUsageRs.get(1);
                                                    diskCapacity = (Double) dsUsageRs.get(2);
                                                    modSize = (Boolean) dsUsageRs.get(3);
                                                }
                                                if (dbla != null) {
                                                    hfDiskStorage.put("Availability", dbla);
                                                }
                                                hfDiskStorage.put("Capacity", new Double(diskCapacity));
                                                hfDiskStorage.put("isThinProvisioning", new Boolean(modSize));
                                                if (dataStoreName != null && hfDiskStorage != null) {
                                                    hostDsNameDetailsAtDsServer.put(dataStoreName, hfDiskStorage);
                                                }
                                            }
                                            vmDetails.add("datastore_name :" + dsList);
                                        }
                                    }
                                }
                                ArrayList alDatastoreUsage = (ArrayList) hmVmProps.get("storage.perDatastoreUsage");
                                if (alDatastoreUsage != null && alDatastoreUsage.size() > 0) {
                                    ArrayOfVirtualMachineUsageOnDatastore av = (ArrayOfVirtualMachineUsageOnDatastore) alDatastoreUsage.get(0);
                                    if (av != null) {
                                        List aVms = av.getVirtualMachineUsageOnDatastore();
                                        VirtualMachineUsageOnDatastore[] vmUsage = (VirtualMachineUsageOnDatastore[]) aVms
                                                .toArray(new VirtualMachineUsageOnDatastore[aVms.size()]);
                                        if (vmUsage != null) {
                                            for (int table = 0; table < vmUsage.length; table++) {
                                                if (vmUsage[table] != null) {
                                                    double committed = vmUsage[table].getCommitted();
                                                    double uncommitted = vmUsage[table].getUncommitted();
                                                    double unshared = vmUsage[table].getUnshared();
                                                    ManagedObjectReference ds = vmUsage[table].getDatastore();
                                                    // The per-datastore usage values are attached only
                                                    // to datastores already recorded for this VM in the
                                                    // loop above. The table is cloned before the
                                                    // committed, uncommitted and unshared values are
                                                    // added, so that the table object previously stored
                                                    // for that name is not modified in place.
                                                    if (hostDsNameDetailsAtHostServer != null && hostDsNameDetailsAtHostServer.size() > 0
                                                            && hostDsNameDetailsAtHostServer.containsKey(ds)) {
                                                        ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(ds);
                                                        if (dsUsageRs != null && dsUsageRs.size() > 0) {
                                                            String dataStoreName = (String) dsUsageRs.get(0);
                                                            if (dataStoreName != null && hostDsNameDetailsAtDsServer != null
                                                                    && hostDsNameDetailsAtDsServer.size() > 0
                                                                    && hostDsNameDetailsAtDsServer.containsKey(dataStoreName)) {
                                                                Hashtable storgDetMap = (Hashtable) hostDsNameDetailsAtDsServer.get(dataStoreName);
                                                                if (storgDetMap != null) {
                                                                    Hashtable storageInfoHashTable = (Hashtable) storgDetMap.clone();
                                                                    storageInfoHashTable.put("Committed", new Double(committed));
                                                                    storageInfoHashTable.put("Uncommitted", new Double(uncommitted));
                                                                    storageInfoHashTable.put("Unshared", new Double(unshared));
                                                                    Hashtable tmptable = (Hashtable) storageInfoHashTable.clone();
                                                                    if (dataStoreName != null && tmptable != null) {
                                                                        hostDsNameDetailsAtDsServer.put(dataStoreName, tmptable);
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
                                ArrayList alSnapShot = (ArrayList) hmVmProps.get("snapshot");
                                if (alSnapShot != null && alSnapShot.size() > 0) {
                                    VirtualMachineSnapshotInfo vmInfo = (VirtualMachineSnapshotInfo) alSnapShot.get(0);
                                    if (vmInfo != null) {
                                        List rootSnapshotList = vmInfo.getRootSnapshotList();
                                        VirtualMachineSnapshotTree[] snapTree = (VirtualMachineSnapshotTree[]) rootSnapshotList
                                                .toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
                                        if (snapTree != null) {
                                            for (int xx = 0; xx < snapTree.length; xx++) {
                                                lastRunTime = System.currentTimeMillis();
                                                // Snapshots are collected from every root tree into
                                                // one vector per VM. Datastore disk names go along
                                                // so snapshot entries can relate to them.
                                                snapShots = getAllSnapShotDetails(snapShots, snapTree[xx], vmRefObjectValue, vmName, null, 1,
                                                        hfAllDcdSdsNames);
                                            }
                                        }
                                    }
                                }
                                ArrayList alResourcePool = (ArrayList) hmVmProps.get("resourcePool");
                                if (alResourcePool != null && alResourcePool.size() > 0) {
                                    ManagedObjectReference poolObj = (ManagedObjectReference) alResourcePool.get(0);
                                    if (poolObj != null) {
                                        // Resource pool names are fetched once per pool in each
                                        // call. Later VMs in the same pool reuse the name stored
                                        // in resourceGrp.
                                        if (!resourceGrpList.contains(poolObj)) {
                                            resourceGrpList.add(poolObj);
                                            rName = (String) vcHelper.getDynamicProperty(poolObj, "name");
                                            if (rName != null) {
                                                resourceGrp.put(poolObj, rName);
                                            }
                                        } else {
                                            rName = (String) resourceGrp.get(poolObj);
                                        }
                                    }
                                }
                            } else {
                                if (isDebugEnabled) {
                                    System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block starts at " + new Date());
                                }
                                ManagedObjectReference ref = vmObj;
                                String propName = null;
                                if (vcHelper != null) {
                                    propName = (String) vcHelper.getDynamicProperty(ref, "name");
                                }
                                if (propName == null || propName.length() == 0) {
                                    continue;
                                }
                                vmName = getVmName(propName);
                                ArrayList alVirtualMachineFileLayoutExFileInfos = (ArrayList) vcHelper.getDynamicProperty(ref, "layoutEx.file");
                                VirtualMachineFileLayoutExFileInfo[] arVirtualMachineFileLayoutExFileInfos = (VirtualMachineFileLayoutExFileInfo[]) alVirtualMachineFileLayoutExFileInfos
                                        .toArray(new VirtualMachineFileLayoutExFileInfo[alVirtualMachineFileLayoutExFileInfos.size()]);
                                if (arVirtualMachineFileLayoutExFileInfos != null) {
                                    for (int jj = 0; jj < arVirtualMachineFileLayoutExFileInfos.length; jj++) {
                                        if (arVirtualMachineFileLayoutExFileInfos[jj] != null) {
                                            String type = arVirtualMachineFileLayoutExFileInfos[jj].getType();
                                            if (type == null) {
                                                type = "";
                                            }
                                            String dataStore_diskFile__Path = arVirtualMachineFileLayoutExFileInfos[jj].getName();
                                            ArrayList temp = new ArrayList();
                                            temp.add(type);
                                            temp.add(new Long(arVirtualMachineFileLayoutExFileInfos[jj].getSize()));
                                            if (dataStore_diskFile__Path != null) {
                                                hfDiskFiles.put(dataStore_diskFile__Path, temp);
                                            }
                                        }
                                    }
                                }
                                List alNetRefs = (ArrayList) vcHelper.getDynamicProperty(ref, "network");
                                ManagedObjectReference[] netRefs = (ManagedObjectReference[]) alNetRefs
                                        .toArray(new ManagedObjectReference[alNetRefs.size()]);
                                if (netRefs != null) {
                                    for (int k = 0; k < netRefs.length; k++) {
                                        ManagedObjectReference netRef = netRefs[k];
                                        if (netRef != null) {
                                            netRefValues.add(netRef.getValue());
                                        }
                                    }
                                }
                                VirtualMachineSummary vmHFS1 = (VirtualMachineSummary) vcHelper.getDynamicProperty(ref, "summary");
                                if (vmHFS1 != null) {
                                    VirtualMachineQuickStats vmNew = vmHFS1.getQuickStats();
                                    if (vmNew != null) {
                                        if (apiVersion > 4.1) {
                                            Long compressedMemVal = vmNew.getCompressedMemory();
                                            if (compressedMemVal != null) {
                                                compressedMemory = compressedMemVal.longValue();
                                            }
                                            Integer consumedOverheadMemVal = vmNew.getConsumedOverheadMemory();
                                            if (consumedOverheadMemVal != null) {
                                                consumedOverheadMemory = consumedOverheadMemVal.intValue();
                                            }
                                            Integer distributedCpuEntitlementval = vmNew.getDistributedCpuEntitlement();
                                            if (distributedCpuEntitlementval != null) {
                                                distributedCpuEntitlement = distributedCpuEntitlementval.intValue();
                                            }
                                            Integer distributedMemoryEntitlementval = vmNew.getDistributedMemoryEntitlement();
                                            if (distributedMemoryEntitlementval != null) {
                                                distributedMemoryEntitlement = distributedMemoryEntitlementval.intValue();
                                            }
                                            Integer overallCpuDemandval = vmNew.getOverallCpuDemand();
                                            if (overallCpuDemandval != null) {
                                                overallCpuDemand = overallCpuDemandval.intValue();
                                            }
                                            Integer privateMemoryval = vmNew.getPrivateMemory();
                                            if (privateMemoryval != null) {
                                                privateMemory = privateMemoryval.intValue();
                                            }
                                            Integer staticCpuEntitlementval = vmNew.getStaticCpuEntitlement();
                                            if (staticCpuEntitlementval != null) {
                                                staticCpuEntitlement = staticCpuEntitlementval.intValue();
                                            }
                                            Integer staticMemoryEntitlementval = vmNew.getStaticMemoryEntitlement();
                                            if (staticMemoryEntitlementval != null) {
                                                staticMemoryEntitlement = staticMemoryEntitlementval.intValue();
                                            }
                                        }
                                        memoryusage = vmNew.getHostMemoryUsage();
                                    }
                                    VirtualMachineConfigSummary vmSumary = vmHFS1.getConfig();
                                    if (vmSumary != null) {
                                        try {
                                            Integer memsze = vmSumary.getMemorySizeMB();
                                            if (memsze != null) {
                                                memorySizeMB = memsze;
                                            }
                                            vmDetails.add("memorySizeMB :" + memorySizeMB);
                                            Integer numCPUInt = vmSumary.getNumCpu();
                                            if (numCPUInt != null) {
                                                numCPU = numCPUInt;
                                            }
                                            vmDetails.add("numCpu :" + numCPU);
                                            if (EgMainAgent.isManagerConfigEnabled) {
                                                Integer numVirtualDisksInt = vmSumary.getNumVirtualDisks();
                                                if (numVirtualDisksInt != null) {
                                                    numVirtualDisks = numVirtualDisksInt;
                                                }
                                                vmDetails.add("numVirtualDisks :" + numVirtualDisks);
                                                Integer numEthernetCardsInt = vmSumary.getNumEthernetCards();
                                                if (numEthernetCardsInt != null) {
                                                    numEthernetCards = numEthernetCardsInt;
                                                }
                                                if (numEthernetCards != 0) {
                                                    vmDetails.add("Virtual network adapters : " + numEthernetCards);
                                                }
                                            }
                                            // These values are replaced even when the summary
                                            // returns null. That null simply means no reserved
                                            // entry is written at 2138-2142.
                                            cpuReservation = vmSumary.getCpuReservation();
                                            memoryReservation = vmSumary.getMemoryReservation();
                                        } catch (Exception e) {
                                            System.out.println("memorySizeMB : Exception");
                                        }
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                VirtualMachineRuntimeInfo vmInfo = (VirtualMachineRuntimeInfo) vcHelper.getDynamicProperty(ref, "runtime");
                                if (vmInfo != null) {
                                    VirtualMachinePowerState oPowerState = vmInfo.getPowerState();
                                    if (oPowerState != null) {
                                        powerStateStr = "" + oPowerState;
                                    }
                                    hostMof = vmInfo.getHost();
                                    VirtualMachineConnectionState oConnState = vmInfo.getConnectionState();
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        Long memOver = vmInfo.getMemoryOverhead();
                                        if (memOver != null) {
                                            overhead = memOver;
                                        }
                                        vmDetails.add("Memory Overhead :" + overhead);
                                    }
                                    vmDetails.add("Power State : " + powerStateStr);
                                    if (oConnState != null) {
                                        String connState = "" + oConnState;
                                        connectionState = connState;
                                        vmDetails.add("Connection State :" + connState);
                                        if (connState.toLowerCase().trim().equalsIgnoreCase("orphaned")) {
                                            isOrphanedVM = true;
                                        }
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                VirtualMachineFileLayout vf = (VirtualMachineFileLayout) vcHelper.getDynamicProperty(ref, "layout");
                                if (vf != null) {
                                    List alDisks = vf.getDisk();
                                    VirtualMachineFileLayoutDiskLayout[] arVf1 = (VirtualMachineFileLayoutDiskLayout[]) alDisks
                                            .toArray(new VirtualMachineFileLayoutDiskLayout[alDisks.size()]);
                                    if (arVf1 != null) {
                                        for (int jj = 0; jj < arVf1.length; jj++) {
                                            if (arVf1[jj] != null) {
                                                lastRunTime = System.currentTimeMillis();
                                                List diskFile = arVf1[jj].getDiskFile();
                                                String[] ar_Vm_dir = (String[]) diskFile.toArray(new String[diskFile.size()]);
                                                String scsiId1 = String.valueOf(arVf1[jj].getKey());
                                                String f1 = "";
                                                if (ar_Vm_dir != null && ar_Vm_dir.length > 0) {
                                                    f1 = ar_Vm_dir[ar_Vm_dir.length - 1];
                                                }
                                                if (scsiId1 != null && f1 != null) {
                                                    vmFilePathDet.put(scsiId1, f1);
                                                }
                                            }
                                        }
                                    }
                                }
                                GuestInfo guestInformation = (GuestInfo) vcHelper.getDynamicProperty(ref, "guest");
                                if (guestInformation != null) {
                                    VirtualMachineToolsStatus toolsStatus = guestInformation.getToolsStatus();
                                    if (toolsStatus != null) {
                                        toolStatus = toolsStatus.toString();
                                    }
                                    if (toolStatus != null) {
                                        vmDetails.add("toolsStatus :" + toolStatus);
                                    }
                                    List alVirtualMachineGuestInfoDisk = guestInformation.getDisk();
                                    GuestDiskInfo[] strGuestDiskInfoArr = (GuestDiskInfo[]) alVirtualMachineGuestInfoDisk
                                            .toArray(new GuestDiskInfo[alVirtualMachineGuestInfoDisk.size()]);
                                    if (strGuestDiskInfoArr != null) {
                                        for (int jj = 0; jj < strGuestDiskInfoArr.length; jj++) {
                                            if (strGuestDiskInfoArr[jj] != null) {
                                                Long diskCap = strGuestDiskInfoArr[jj].getCapacity();
                                                if (diskCap != null) {
                                                    totalGuestDiskCapacity += diskCap;
                                                }
                                                Long freeSpace = strGuestDiskInfoArr[jj].getFreeSpace();
                                                String diskPath = strGuestDiskInfoArr[jj].getDiskPath();
                                                ArrayList diskCapsFreeSpcs = new ArrayList();
                                                diskCapsFreeSpcs.add(diskCap);
                                                diskCapsFreeSpcs.add(freeSpace);
                                                if (diskPath != null && diskCapsFreeSpcs != null && diskCapsFreeSpcs.size() > 0) {
                                                    vmGuestDisks.put(diskPath, diskCapsFreeSpcs);
                                                }
                                            }
                                        }
                                    }
                                    if (toolStatus != null && toolStatus.length() > 0) {
                                        if (toolStatus.equalsIgnoreCase("toolsOk") || toolStatus.equalsIgnoreCase("tools_Ok")) {
                                            toolsStatIntValue = 1;
                                        } else if (toolStatus.equalsIgnoreCase("toolsNotRunning") || toolStatus.equalsIgnoreCase("tools_Not_Running")) {
                                            toolsStatIntValue = 0;
                                        } else if (toolStatus.equalsIgnoreCase("toolsNotInstalled") || toolStatus.equalsIgnoreCase("tools_Not_Installed")) {
                                            toolsStatIntValue = 3;
                                        } else if (toolStatus.equalsIgnoreCase("toolsOld") || toolStatus.equalsIgnoreCase("tools_Old")) {
                                            toolsStatIntValue = 4;
                                        }
                                    } else {
                                        String toolsRunningStatus = guestInformation.getToolsRunningStatus();
                                        if (toolsRunningStatus != null) {
                                            if (toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running")) {
                                                toolsStatIntValue = 1;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")) {
                                                toolsStatIntValue = 0;
                                            } else if (toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")) {
                                                toolsStatIntValue = 2;
                                            }
                                        }
                                    }
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        String tools_Version_str = guestInformation.getToolsVersion();
                                        if (tools_Version_str != null) {
                                            vmDetails.add("toolsVersion : " + tools_Version_str);
                                        }
                                    }
                                    String hostNamefromTV = guestInformation.getHostName();
                                    if (hostNamefromTV != null) {
                                        vmDetails.add("dnsName :" + hostNamefromTV);
                                    }
                                    String guestFullName = guestInformation.getGuestFullName();
                                    String guestOSNameDisp;
                                    if (guestFullName != null) {
                                        guestOSNameDisp = guestFullName;
                                    } else {
                                        guestOSNameDisp = "-";
                                    }
                                    vmDetails.add("Guest os name :" + guestOSNameDisp);
                                    dnsName = guestInformation.getHostName();
                                    guestOSName = guestInformation.getGuestFullName();
                                    guestID = guestInformation.getGuestId();
                                    String guestIp = guestInformation.getIpAddress();
                                    if (guestIp != null && guestIp.length() > 0) {
                                        if (isIpAddress(guestIp)) {
                                            ipv4List.add(guestIp);
                                        } else if (IPV6Helper.validateIPV6(guestIp)) {
                                            ipv6List.add(guestIp);
                                        }
                                    }
                                    List alGuestNicInfo = guestInformation.getNet();
                                    GuestNicInfo[] ar_alGuestNicInfo = (GuestNicInfo[]) alGuestNicInfo.toArray(new GuestNicInfo[alGuestNicInfo.size()]);
                                    if (ar_alGuestNicInfo != null) {
                                        for (int jj = 0; jj < ar_alGuestNicInfo.length; jj++) {
                                            if (ar_alGuestNicInfo[jj] != null) {
                                                lastRunTime = System.currentTimeMillis();
                                                List nicIpAddresses = ar_alGuestNicInfo[jj].getIpAddress();
                                                String[] test = (String[]) nicIpAddresses.toArray(new String[nicIpAddresses.size()]);
                                                if (test != null) {
                                                    for (int tt = 0; tt < test.length; tt++) {
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (isIpAddress(test[tt])) {
                                                            ipv4List.add(test[tt]);
                                                        } else if (IPV6Helper.validateIPV6(test[tt])) {
                                                            ipv6List.add(test[tt]);
                                                        }
                                                    }
                                                }
                                                if (apiVersion >= 4.0) {
                                                    NetIpConfigInfo netIpConfigInfo = ar_alGuestNicInfo[jj].getIpConfig();
                                                    if (netIpConfigInfo != null) {
                                                        List netipAddresses = netIpConfigInfo.getIpAddress();
                                                        NetIpConfigInfoIpAddress[] gufirst_IPInfo = (NetIpConfigInfoIpAddress[]) netipAddresses
                                                                .toArray(new NetIpConfigInfoIpAddress[netipAddresses.size()]);
                                                        lastRunTime = System.currentTimeMillis();
                                                        if (gufirst_IPInfo != null) {
                                                            for (int kk = 0; kk < gufirst_IPInfo.length; kk++) {
                                                                if (gufirst_IPInfo[kk] != null) {
                                                                    String ipAddr_nicCard = gufirst_IPInfo[kk].getIpAddress();
                                                                    if (ipAddr_nicCard != null) {
                                                                        if (isIpAddress(ipAddr_nicCard)) {
                                                                            ipv4List.add(ipAddr_nicCard);
                                                                        } else if (IPV6Helper.validateIPV6(ipAddr_nicCard)) {
                                                                            ipv6List.add(ipAddr_nicCard);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                boolean connected = ar_alGuestNicInfo[jj].isConnected();
                                                vmDetails.add("connected : " + connected);
                                                String macAddr = ar_alGuestNicInfo[jj].getMacAddress();
                                                if (macAddr != null && macAddr.length() > 0) {
                                                    if (macAddress.length() <= 0) {
                                                        macAddress = macAddr;
                                                    } else {
                                                        macAddress += "," + macAddr;
                                                    }
                                                }
                                                String tmpNetwork = ar_alGuestNicInfo[jj].getNetwork();
                                                int deviceConfigId = ar_alGuestNicInfo[jj].getDeviceConfigId();
                                                String tmpDeviceId = "" + deviceConfigId;
                                                if (tmpDeviceId != null && tmpNetwork != null) {
                                                    networkdDeviceID_netName.put(tmpDeviceId, tmpNetwork);
                                                }
                                                if (tmpNetwork != null) {
                                                    if (networkAdapters.length() <= 0) {
                                                        networkAdapters = tmpNetwork;
                                                    } else {
                                                        networkAdapters += "," + tmpNetwork;
                                                    }
                                                }
                                            }
                                        }
                                        vmDetails.add("macAddress :" + macAddress);
                                        vmDetails.add("Network Adapter : " + networkAdapters);
                                        alVmNets.add(macAddress);
                                        if (networkAdapters != null && alVmNets != null) {
                                            hmVmNets.put(networkAdapters, alVmNets);
                                        }
                                    }
                                    HashSet hsSampleHashSet = new HashSet(ipv4List);
                                    ArrayList ipv4Unique1 = new ArrayList(hsSampleHashSet);
                                    int ipv4List_size1 = ipv4Unique1.size();
                                    String tmpipAdrr = "-";
                                    HashSet ipv6HashSet1 = new HashSet(ipv6List);
                                    ArrayList ipv6Unique1 = new ArrayList(ipv6HashSet1);
                                    if (ipv4List_size1 == 0) {
                                        if (ipv6Unique1.size() == 0) {
                                            ipAddress = dnsName;
                                        } else if (isWindows) {
                                            for (int xx = 0; xx < ipv6Unique1.size(); xx++) {
                                                if (ipAddress.length() == 0) {
                                                    ipAddress = (String) ipv6Unique1.get(xx);
                                                } else {
                                                    ipAddress = ipAddress + "," + (String) ipv6Unique1.get(xx);
                                                }
                                            }
                                        } else {
                                            ipAddress = dnsName;
                                        }
                                    } else if (ipv4List_size1 == 1) {
                                        ipAddress = (String) ipv4Unique1.get(0);
                                        if (isWindows) {
                                            for (int xx = 0; xx < ipv6Unique1.size(); xx++) {
                                                if (ipAddress.length() == 0) {
                                                    ipAddress = (String) ipv6Unique1.get(xx);
                                                } else {
                                                    ipAddress = ipAddress + "," + (String) ipv6Unique1.get(xx);
                                                }
                                            }
                                        }
                                        tmpipAdrr = ipAddress;
                                    } else {
                                        ipAddress = "";
                                        for (int xx = 0; xx < ipv4Unique1.size(); xx++) {
                                            if (ipAddress.length() == 0) {
                                                ipAddress = (String) ipv4Unique1.get(xx);
                                            } else {
                                                ipAddress = ipAddress + "," + (String) ipv4Unique1.get(xx);
                                            }
                                        }
                                        if (isWindows) {
                                            for (int xx = 0; xx < ipv6Unique1.size(); xx++) {
                                                if (ipAddress.length() == 0) {
                                                    ipAddress = (String) ipv6Unique1.get(xx);
                                                } else {
                                                    ipAddress = ipAddress + "," + (String) ipv6Unique1.get(xx);
                                                }
                                            }
                                        }
                                        tmpipAdrr = ipAddress;
                                    }
                                    vmDetails.add("ipAddress :" + tmpipAdrr);
                                    if (VmInfo.bUseDnsNameForVmGetInfo) {
                                        ipAddress = dnsName;
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                List alist = (List) vcHelper.getDynamicProperty(ref, "network");
                                ManagedObjectReference[] agobject_vah = (ManagedObjectReference[]) alist
                                        .toArray(new ManagedObjectReference[alist.size()]);
                                if (agobject_vah != null) {
                                    String netName_RefValue = "";
                                    for (int ih = 0; ih < agobject_vah.length; ih++) {
                                        lastRunTime = System.currentTimeMillis();
                                        String tmpnetName = (String) networkDetails.get(agobject_vah[ih]);
                                        if (tmpnetName == null) {
                                            String vmHashTableforNetName = (String) vcHelper.getDynamicProperty(agobject_vah[ih], "name");
                                            if (netName_RefValue == null || netName_RefValue.length() == 0) {
                                                if (vmHashTableforNetName != null) {
                                                    netName_RefValue = vmHashTableforNetName;
                                                }
                                            } else {
                                                if (vmHashTableforNetName != null) {
                                                    netName_RefValue += "," + vmHashTableforNetName;
                                                }
                                            }
                                            if (vmHashTableforNetName != null) {
                                                networkDetails.put(agobject_vah[ih], vmHashTableforNetName);
                                            }
                                        } else {
                                            if (netName_RefValue != null && netName_RefValue.length() != 0) {
                                                netName_RefValue += "," + tmpnetName;
                                            } else {
                                                netName_RefValue = tmpnetName;
                                            }
                                        }
                                    }
                                    vmDetails.add("Network Name :" + netName_RefValue);
                                }
                                lastRunTime = System.currentTimeMillis();
                                ResourceConfigSpec vmCRS = (ResourceConfigSpec) vcHelper.getDynamicProperty(ref, "resourceConfig");
                                if (vmCRS != null) {
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        ResourceAllocationInfo CRS = vmCRS.getCpuAllocation();
                                        if (CRS != null) {
                                            try {
                                                Long limit = CRS.getLimit();
                                                if (limit != null) {
                                                    cpuLimit = limit.longValue();
                                                }
                                                vmDetails.add("dCpuLimit :" + cpuLimit);
                                                Long reservation = CRS.getReservation();
                                                if (reservation != null) {
                                                    CpuReserved = reservation.longValue();
                                                }
                                                vmDetails.add("CPU reserved :" + CpuReserved);
                                                Boolean vCRSEr = CRS.isExpandableReservation();
                                                if (vCRSEr != null) {
                                                    isCpuExpandable = vCRSEr;
                                                }
                                                vmDetails.add("cpuExpandable Reservation :" + isCpuExpandable);
                                                SharesInfo shareInfo = CRS.getShares();
                                                int cpuShareVal = 0;
                                                SharesLevel cpu_shareLevel = null;
                                                if (shareInfo != null) {
                                                    cpuShareVal = shareInfo.getShares();
                                                    cpu_shareLevel = shareInfo.getLevel();
                                                }
                                                // A shares value of 0 is treated as "not set" and
                                                // does not change the count shown.
                                                if (cpuShareVal != 0) {
                                                    cpuShares = cpuShareVal;
                                                }
                                                if (cpu_shareLevel != null) {
                                                    vmPrps.put("CPU_Share_level", cpu_shareLevel.toString());
                                                    cpuShareLevel = cpu_shareLevel + "(" + cpuShares + ")";
                                                }
                                                if (cpuShareLevel != null) {
                                                    vmDetails.add("cpuShares :" + cpuShareLevel);
                                                }
                                            } catch (Exception e) {
                                                System.out.println("Exception(ResourceAllocationInfo) : " + e);
                                            }
                                        }
                                    }
                                    lastRunTime = System.currentTimeMillis();
                                    ResourceAllocationInfo vmCRMI = vmCRS.getMemoryAllocation();
                                    if (vmCRMI != null) {
                                        try {
                                            Long memory = vmCRMI.getLimit();
                                            if (memory != null) {
                                                memLimit = memory.longValue();
                                            }
                                            vmDetails.add("Memory Limit :" + memLimit);
                                            if (EgMainAgent.isManagerConfigEnabled) {
                                                Long memoryRes = vmCRMI.getReservation();
                                                if (memoryRes != null) {
                                                    memoryReserved = memoryRes.longValue();
                                                }
                                                vmDetails.add("Memory reserved :" + memoryReserved);
                                                Boolean brexp = vmCRMI.isExpandableReservation();
                                                if (brexp != null) {
                                                    isMemoryExpandable = brexp;
                                                }
                                                vmDetails.add("memExpandable Reservation :" + isMemoryExpandable);
                                                SharesInfo sharesInfo = vmCRMI.getShares();
                                                // The shares info is used without a null check. A
                                                // failure here ends only this try block, so the
                                                // memory limit already added remains.
                                                int memShares = sharesInfo.getShares();
                                                if (memShares != 0) {
                                                    memoryShares = memShares;
                                                }
                                                SharesLevel mem_sharesLevel = sharesInfo.getLevel();
                                                if (mem_sharesLevel != null) {
                                                    memShareLevel = mem_sharesLevel + "(" + memoryShares + ")";
                                                    vmPrps.put("Mem_Share_level", mem_sharesLevel.toString());
                                                }
                                                if (memShareLevel != null) {
                                                    vmDetails.add("memoryShares :" + memShareLevel);
                                                }
                                            }
                                        } catch (Exception e) {
                                            System.out.println("Exception(ResourceAllocationInfo) : " + e);
                                        }
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                VirtualMachineConfigInfo vmci = (VirtualMachineConfigInfo) vcHelper.getDynamicProperty(ref, "config");
                                if (vmci != null) {
                                    VirtualMachineFileInfo vmPathInfo = vmci.getFiles();
                                    if (vmPathInfo != null) {
                                        workingLocation = vmPathInfo.getLogDirectory();
                                        vmConfigFile = vmPathInfo.getVmPathName();
                                    }
                                    if (EgMainAgent.isManagerConfigEnabled) {
                                        String other = vmci.getAnnotation();
                                        if (other != null) {
                                            String annot_Tmp = getNewLine(other);
                                            if (annot_Tmp != null) {
                                                vmDetails.add("annotation : " + annot_Tmp);
                                            }
                                        } else {
                                            vmDetails.add("annotation : " + "-");
                                        }
                                        if (workingLocation != null) {
                                            vmDetails.add("vm WorkingLocation : " + workingLocation);
                                        }
                                        if (vmConfigFile != null) {
                                            vmDetails.add("vm Configuration File : " + vmConfigFile);
                                        }
                                        VirtualMachineFlagInfo vmHtsharing = vmci.getFlags();
                                        if (vmHtsharing != null) {
                                            String htSharing = vmHtsharing.getHtSharing();
                                            vmDetails.add("Hyperthreaded Core Sharing : " + htSharing);
                                        }
                                        VirtualMachineAffinityInfo vmAffinityInfo = vmci.getCpuAffinity();
                                        if (vmAffinityInfo != null) {
                                            List cpuAffinity = vmAffinityInfo.getAffinitySet();
                                            Integer[] ar_cpuAffinity = (Integer[]) cpuAffinity.toArray(new Integer[cpuAffinity.size()]);
                                            if (ar_cpuAffinity != null) {
                                                for (int jj = 0; jj < ar_cpuAffinity.length; jj++) {
                                                    vmDetails.add("cpu(Affinity) : " + ar_cpuAffinity[jj]);
                                                }
                                            }
                                        }
                                        ToolsConfigInfo toolConfigInfo = vmci.getTools();
                                        if (toolConfigInfo != null) {
                                            vmDetails.add("After Powering On : " + toolConfigInfo.isAfterPowerOn());
                                            vmDetails.add("After Resuming : " + toolConfigInfo.isAfterResume());
                                            vmDetails.add("beforeGuestReboot : " + toolConfigInfo.isBeforeGuestReboot());
                                            vmDetails.add("Before suspending : " + toolConfigInfo.isBeforeGuestStandby());
                                            vmDetails.add("Before Shutting down Guest : " + toolConfigInfo.isBeforeGuestShutdown());
                                        }
                                    }
                                    String configVmName = vmci.getName();
                                    configGuestName = vmci.getGuestFullName();
                                    vmDetails.add("vm_name : " + configVmName);
                                    vmDetails.add("Guest_os_name : " + configGuestName);
                                    isTemplateVm = vmci.isTemplate();
                                    String version = vmci.getVersion();
                                    vmDetails.add("Virtual Machine Version :" + version);
                                    vmDetails.add("isTemplate :" + isTemplateVm);
                                    VirtualHardware vh = vmci.getHardware();
                                    if (vh != null) {
                                        List device = vh.getDevice();
                                        VirtualDevice[] vd = (VirtualDevice[]) device.toArray(new VirtualDevice[device.size()]);
                                        if (vd != null) {
                                            int vdLen = vd.length;
                                            for (int k = 0; k < vdLen; k++) {
                                                if (vd[k] != null) {
                                                    lastRunTime = System.currentTimeMillis();
                                                    Description desc = vd[k].getDeviceInfo();
                                                    ArrayList tmpArr = new ArrayList();
                                                    tmpArr.add(desc.getSummary());
                                                    String hardwareTypes = desc.getLabel();
                                                    boolean found = false;
                                                    if (al_HarddiskNames != null && al_HarddiskNames.size() > 0) {
                                                        int hlen = al_HarddiskNames.size();
                                                        for (int h = 0; h < hlen; h++) {
                                                            String tmpHardDiskName = (String) al_HarddiskNames.get(h);
                                                            if (tmpHardDiskName != null && hardwareTypes.indexOf(tmpHardDiskName) >= 0) {
                                                                found = true;
                                                            }
                                                        }
                                                    }
                                                    if (found) {
                                                        // the capacity is read from the summary text, e.g. "1,048,576 KB"
                                                        String tmpSubtract = desc.getSummary().trim();
                                                        if (tmpSubtract.indexOf("KB") > 0) {
                                                            tmpSubtract = tmpSubtract.substring(0, tmpSubtract.indexOf("KB"));
                                                        }
                                                        tmpSubtract = tmpSubtract.trim();
                                                        String tmpCapacity = "";
                                                        if (tmpSubtract != null && tmpSubtract.length() > 0) {
                                                            for (int u = 0; u < tmpSubtract.length(); u++) {
                                                                lastRunTime = System.currentTimeMillis();
                                                                if (Character.isDigit(tmpSubtract.charAt(u))) {
                                                                    tmpCapacity = tmpCapacity + tmpSubtract.charAt(u);
                                                                }
                                                            }
                                                            double tsTemp;
                                                            try {
                                                                tsTemp = Double.parseDouble(tmpCapacity);
                                                            } catch (Exception ee) {
                                                                tsTemp = 0.0;
                                                            }
                                                            if (diskcapacity >= 0) {
                                                                diskcapacity += tsTemp;
                                                            } else {
                                                                diskcapacity = tsTemp;
                                                            }
                                                        }
                                                    }
                                                    VirtualDeviceConnectInfo vdci = vd[k].getConnectable();
                                                    if (vdci != null) {
                                                        boolean connected = vdci.isConnected();
                                                        boolean startConnected = vdci.isStartConnected();
                                                        String connStr;
                                                        if (connected) {
                                                            connStr = "Enabled";
                                                        } else {
                                                            connStr = "Disabled";
                                                        }
                                                        String startConnStr;
                                                        if (startConnected) {
                                                            startConnStr = "Enabled";
                                                        } else {
                                                            startConnStr = "Disabled";
                                                        }
                                                        tmpArr.add(connStr);
                                                        tmpArr.add(startConnStr);
                                                    }
                                                    if (vd[k] instanceof VirtualController) {
                                                        VirtualController vcntrlr = (VirtualController) vd[k];
                                                        if (vcntrlr != null) {
                                                            List vcDevice = vcntrlr.getDevice();
                                                            Integer[] keys = (Integer[]) vcDevice.toArray(new Integer[vcDevice.size()]);
                                                            if (keys != null) {
                                                                int vclen = keys.length;
                                                                for (int kk = 0; kk < vclen; kk++) {
                                                                    if (hardwareTypes != null && hardwareTypes.length() > 0) {
                                                                        if (vd[k] instanceof VirtualSCSIController) {
                                                                            hardwareTypes = hardwareTypes.replace(" controller ", "");
                                                                        } else {
                                                                            hardwareTypes = hardwareTypes.replace(" ", "");
                                                                        }
                                                                    }
                                                                    if (hardwareTypes != null) {
                                                                        hmhardWareController.put(String.valueOf(keys[kk]), hardwareTypes);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (vd[k] instanceof VirtualDisk) {
                                                        String key = String.valueOf(vd[k].getKey());
                                                        String unitNumber = String.valueOf(vd[k].getUnitNumber());
                                                        tmpArr.add(hardwareTypes);
                                                        tmpArr.add(unitNumber);
                                                        hmhardWare.put(key, tmpArr);
                                                        diskUnitNumber.put(key, unitNumber);
                                                    } else if (vd[k] instanceof VirtualEthernetCard) {
                                                        String macaddres = ((VirtualEthernetCard) vd[k]).getMacAddress();
                                                        if (macaddres != null && macaddres.length() > 0) {
                                                            tmpArr.add(macaddres);
                                                        } else {
                                                            tmpArr.add("-");
                                                        }
                                                    }
                                                    String lowerLabel = hardwareTypes.toLowerCase();
                                                    if (lowerLabel.startsWith("scsi")) {
                                                        hmDiskIds.put(hardwareTypes, tmpArr);
                                                    } else if (lowerLabel.startsWith("network")) {
                                                        hmVmNetDiskLabels.put(hardwareTypes, tmpArr);
                                                    } else if (lowerLabel.startsWith("floppy")) {
                                                        hmFloppyDiskDetails.put(hardwareTypes, tmpArr);
                                                    } else if (lowerLabel.startsWith("cd/dvd drive")) {
                                                        hmdrivesDetails.put(hardwareTypes, tmpArr);
                                                    }
                                                }
                                            }
                                            hmVmRefDets.put("SCSI", hmDiskIds);
                                            hmVmRefDets.put("Network", hmVmNetDiskLabels);
                                            hmVmRefDets.put("CDDrive", hmdrivesDetails);
                                            hmVmRefDets.put("FDrive", hmFloppyDiskDetails);
                                            hmVmRefDets.put("HardDisk", hmhardWare);
                                            hmVmRefDets.put("VirtualController", hmhardWareController);
                                        }
                                        hmVmRefDets.put("MACADD", hmVmNets);
                                        hmVmRefDets.put("DiskFile", vmFilePathDet);
                                        hmVmRefDets.put("vSphereDiskFiles", hfDiskFiles);
                                        if (diskcapacity >= 0) {
                                            diskcapacity = diskcapacity / 1024;
                                        }
                                        vmDetails.add("diskcapacity :" + diskcapacity);
                                    }
                                }
                                List alDataStores = (List) vcHelper.getDynamicProperty(ref, "datastore");
                                ManagedObjectReference[] moref = (ManagedObjectReference[]) alDataStores
                                        .toArray(new ManagedObjectReference[alDataStores.size()]);
                                if (moref != null) {
                                    if (isToRefreshDatastore) {
                                        RefreshDataStore.addDataStore(up, userName, password);
                                        RefreshDataStore.getInstance();
                                    }
                                    double diskCapacity = 0.0;
                                    for (int mf = 0; mf < moref.length; mf++) {
                                        if (moref[mf] != null) {
                                            lastRunTime = System.currentTimeMillis();
                                            Hashtable hfDiskStorage = new Hashtable();
                                            ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(moref[mf]);
                                            String dataStoreName = "";
                                            double Availability = 0.0;
                                            boolean modSize = false;
                                            Double dbla;
                                            if (dsUsageRs == null) {
                                                DatastoreSummary dsSum = null;
                                                DatastoreCapability dsCap = null;
                                                ArrayList dstoreList1 = new ArrayList();
                                                try {
                                                    if (vcHelper != null) {
                                                        dsSum = (DatastoreSummary) vcHelper.getDynamicProperty(moref[mf], "summary");
                                                        dsCap = (DatastoreCapability) vcHelper.getDynamicProperty(moref[mf], "capability");
                                                        DatastoreInfo obDs = (DatastoreInfo) vcHelper.getDynamicProperty(moref[mf], "info");
                                                        VmfsDatastoreInfo vmfsDSinfo = null;
                                                        if (obDs != null && obDs instanceof VmfsDatastoreInfo) {
                                                            vmfsDSinfo = (VmfsDatastoreInfo) obDs;
                                                        }
                                                        if (vmfsDSinfo != null) {
                                                            HostVmfsVolume v = vmfsDSinfo.getVmfs();
                                                            if (v != null) {
                                                                List ex = v.getExtent();
                                                                HostScsiDiskPartition[] arrPart = (HostScsiDiskPartition[]) ex
                                                                        .toArray(new HostScsiDiskPartition[ex.size()]);
                                                                if (arrPart != null) {
                                                                    for (HostScsiDiskPartition p : arrPart) {
                                                                        String tmpScsiDisk = p.getDiskName();
                                                                        if (tmpScsiDisk != null && tmpScsiDisk.length() > 0) {
                                                                            dstoreList1.add(tmpScsiDisk);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ex1) {
                                                    // a datastore that cannot be read keeps its default values
                                                }
                                                lastRunTime = System.currentTimeMillis();
                                                if (dsSum != null) {
                                                    dataStoreName = dsSum.getName();
                                                    hfAllDcdSdsNames.put(dataStoreName, dstoreList1);
                                                    if (dsList.length() <= 0) {
                                                        dsList = dataStoreName;
                                                    } else {
                                                        dsList += "," + dataStoreName;
                                                    }
                                                    boolean accessible = dsSum.isAccessible();
                                                    diskCapacity = dsSum.getCapacity();
                                                    if (accessible) {
                                                        Availability = 100.0;
                                                    } else {
                                                        Availability = 0.0;
                                                    }
                                                }
                                                if (dsCap != null) {
                                                    modSize = dsCap.isPerFileThinProvisioningSupported();
                                                }
                                                dbla = new Double(Availability);
                                                ArrayList dsStorageList = new ArrayList();
                                                dsStorageList.add(dataStoreName);
                                                dsStorageList.add(dbla);
                                                dsStorageList.add(new Double(diskCapacity));
                                                dsStorageList.add(new Boolean(modSize));
                                                // This writes the same positional row as the vm_Info
                                                // branch (name, availability, capacity, thin flag).
                                                // A datastore whose summary could not be read is
                                                // still cached here, with an empty name, 0.0
                                                // availability and whatever capacity is left in
                                                // diskCapacity. That capacity can be the value from
                                                // the previous datastore in this loop. Because of
                                                // the cache, later VMs reuse this row without
                                                // querying again.
                                                hostDsNameDetailsAtHostServer.put(moref[mf], dsStorageList);
                                            } else {
                                                dataStoreName = (String) dsUsageRs.get(0);
                                                if (dsList.length() <= 0) {
                                                    dsList = dataStoreName;
                                                } else {
                                                    dsList += "," + dataStoreName;
                                                }
                                                dbla = (Double) dsUsageRs.get(1);
                                                diskCapacity = (Double) dsUsageRs.get(2);
                                                modSize = (Boolean) dsUsageRs.get(3);
                                            }
                                            hfDiskStorage.put("Availability", dbla);
                                            hfDiskStorage.put("Capacity", new Double(diskCapacity));
                                            hfDiskStorage.put("isThinProvisioning", new Boolean(modSize));
                                            if (dataStoreName != null && hfDiskStorage != null) {
                                                hostDsNameDetailsAtDsServer.put(dataStoreName, hfDiskStorage);
                                            }
                                        }
                                    }
                                    vmDetails.add("datastore_name :" + dsList);
                                }
                                lastRunTime = System.currentTimeMillis();
                                List aVms = (List) vcHelper.getDynamicProperty(ref, "storage.perDatastoreUsage");
                                VirtualMachineUsageOnDatastore[] vmUsage = (VirtualMachineUsageOnDatastore[]) aVms
                                        .toArray(new VirtualMachineUsageOnDatastore[aVms.size()]);
                                if (vmUsage != null) {
                                    for (int table = 0; table < vmUsage.length; table++) {
                                        if (vmUsage[table] != null) {
                                            double committed = vmUsage[table].getCommitted();
                                            double uncommitted = vmUsage[table].getUncommitted();
                                            double unshared = vmUsage[table].getUnshared();
                                            ManagedObjectReference ds = vmUsage[table].getDatastore();
                                            if (hostDsNameDetailsAtHostServer != null && hostDsNameDetailsAtHostServer.size() > 0
                                                    && hostDsNameDetailsAtHostServer.containsKey(ds)) {
                                                ArrayList dsUsageRs = (ArrayList) hostDsNameDetailsAtHostServer.get(ds);
                                                if (dsUsageRs != null && dsUsageRs.size() > 0) {
                                                    String dataStoreName = (String) dsUsageRs.get(0);
                                                    if (hostDsNameDetailsAtDsServer != null && hostDsNameDetailsAtDsServer.size() > 0
                                                            && hostDsNameDetailsAtDsServer.containsKey(dataStoreName)) {
                                                        Hashtable storgDetMap = (Hashtable) hostDsNameDetailsAtDsServer.get(dataStoreName);
                                                        if (storgDetMap != null) {
                                                            Hashtable storageInfoHashTable = (Hashtable) storgDetMap.clone();
                                                            storageInfoHashTable.put("Committed", new Double(committed));
                                                            storageInfoHashTable.put("Uncommitted", new Double(uncommitted));
                                                            storageInfoHashTable.put("Unshared", new Double(unshared));
                                                            hostDsNameDetailsAtDsServer.put(dataStoreName, (Hashtable) storageInfoHashTable.clone());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                VirtualMachineSnapshotInfo snapInfo = (VirtualMachineSnapshotInfo) vcHelper.getDynamicProperty(ref, "snapshot");
                                if (snapInfo != null) {
                                    List rootSnapshotList = snapInfo.getRootSnapshotList();
                                    VirtualMachineSnapshotTree[] snapTree = (VirtualMachineSnapshotTree[]) rootSnapshotList
                                            .toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
                                    if (snapTree != null) {
                                        for (int xx = 0; xx < snapTree.length; xx++) {
                                            lastRunTime = System.currentTimeMillis();
                                            snapShots = getAllSnapShotDetails(snapShots, snapTree[xx], vmRefObjectValue, vmName, null, 1,
                                                    hfAllDcdSdsNames);
                                        }
                                    }
                                }
                                ManagedObjectReference poolObj = (ManagedObjectReference) vcHelper.getDynamicProperty(ref, "resourcePool");
                                if (poolObj != null) {
                                    if (!resourceGrpList.contains(poolObj)) {
                                        resourceGrpList.add(poolObj);
                                        rName = (String) vcHelper.getDynamicProperty(poolObj, "name");
                                        if (rName != null) {
                                            resourceGrp.put(poolObj, rName);
                                        }
                                    } else {
                                        rName = (String) resourceGrp.get(poolObj);
                                    }
                                }
                                lastRunTime = System.currentTimeMillis();
                                if (isDebugEnabled) {
                                    System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block ends at " + new Date());
                                }
                            }
                            vmPrps.put("compressedMemory", new Double(compressedMemory));
                            vmPrps.put("consumedOverheadMemory", new Double(consumedOverheadMemory));
                            vmPrps.put("distributedCpuEntitlement", new Double(distributedCpuEntitlement));
                            vmPrps.put("distributedMemoryEntitlement", new Double(distributedMemoryEntitlement));
                            vmPrps.put("overallCpuDemand", new Double(overallCpuDemand));
                            vmPrps.put("privateMemory", new Double(privateMemory));
                            vmPrps.put("staticCpuEntitlement", new Double(staticCpuEntitlement));
                            vmPrps.put("staticMemoryEntitlement", new Double(staticMemoryEntitlement));
                            String executionState;
                            // Power states that are not recognised are reported as off. Both the
                            // camel-case and the underscore spellings are accepted.
                            if (powerStateStr != null) {
                                vmPrps.put("Powerstate", powerStateStr);
                                if (powerStateStr.equalsIgnoreCase("poweredOff") || powerStateStr.equalsIgnoreCase("powered_off")) {
                                    executionState = "VM_EXECUTION_STATE_OFF";
                                } else if (powerStateStr.equalsIgnoreCase("poweredOn") || powerStateStr.equalsIgnoreCase("powered_on")) {
                                    executionState = "VM_EXECUTION_STATE_ON";
                                } else if (powerStateStr.equalsIgnoreCase("suspended")) {
                                    executionState = "VM_EXECUTION_STATE_SUSPENDED";
                                } else {
                                    executionState = "VM_EXECUTION_STATE_OFF";
                                }
                            } else {
                                executionState = "VM_EXECUTION_STATE_OFF";
                            }
                            lastRunTime = System.currentTimeMillis();
                            if (ipAddress == null) {
                                ipAddress = "";
                            }
                            if (executionState == null) {
                                executionState = "";
                            }
                            if (dnsName == null) {
                                dnsName = "";
                            }
                            if (guestID == null) {
                                guestID = "";
                            }
                            String vmPath = "";
                            // This derives a folder name from the config path for non-template VMs
                            // whose path contains the VM name followed by "_". For example, "[ds1]
                            // web_2/web_2.vmx" with vmName "web" gives "[ds1] web_2", then
                            // "web_2", and then that result is passed through getVmName. The
                            // folder name is used below only to resolve name clashes.
                            if (!isTemplateVm && vmConfigFile != null && vmConfigFile.indexOf(vmName + "_") >= 0 && vmConfigFile.indexOf("/") > 0) {
                                int slashIndex = vmConfigFile.indexOf("/");
                                if (slashIndex > 0) {
                                    vmPath = vmConfigFile.substring(0, slashIndex).trim();
                                }
                                if (vmPath != null && vmPath.indexOf("[") >= 0 && vmPath.indexOf("]") > 0) {
                                    int index = vmPath.indexOf("]");
                                    int len = vmPath.length();
                                    if (len + 1 > index && index + 1 < len) {
                                        vmPath = vmPath.substring(index + 1, len).trim();
                                    }
                                    vmPath = getVmName(vmPath);
                                }
                            }
                            // VM names must be unique keys in the result tables. When a different
                            // reference already holds this name, the VM is renamed to its folder
                            // name from vmPath. If the folder name is the same as the VM name, the
                            // reference is appended instead, for example "web[vm-42]". The match
                            // ignores case. Without this step, the second VM would overwrite the
                            // first VM's entries.
                            boolean present = false;
                            if (vmNameHmap != null && vmNameHmap.size() > 0) {
                                Enumeration vmNames = vmNameHmap.keys();
                                while (vmNames.hasMoreElements()) {
                                    String vmname = (String) vmNames.nextElement();
                                    if (vmname.equalsIgnoreCase(vmName)) {
                                        ManagedObjectReference tempMof = (ManagedObjectReference) vmNameHmap.get(vmname);
                                        String value = null;
                                        if (tempMof != null) {
                                            value = tempMof.getValue();
                                        }
                                        // a second VM with the same name gets its folder name or its reference appended
                                        if (value != null && !vmRefObjectValue.equalsIgnoreCase(value) && vmPath != null && vmPath.length() > 0) {
                                            if (!vmPath.equalsIgnoreCase(vmName)) {
                                                vmName = vmPath;
                                            } else {
                                                vmName = vmName + "[" + vmRefObjectValue + "]";
                                            }
                                        }
                                        vmNameHmap.put(vmName, vmObj);
                                        present = true;
                                        break;
                                    }
                                }
                            }
                            // When this run has no clash, a name given on an earlier run is
                            // reused. That name must start with the current name and contain "_"
                            // and "]". This keeps a VM that was renamed earlier from changing back
                            // and forth between cycles.
                            if (!present) {
                                String tmpName = (String) ht_PrevVmRefs.get(vmRefObjectValue);
                                if (tmpName != null && tmpName.startsWith(vmName) && tmpName.indexOf("_") > 0 && tmpName.indexOf("]") > 0) {
                                    vmName = tmpName;
                                }
                                vmNameHmap.put(vmName, vmObj);
                            }
                            // Templates go into the template table only when manager configuration
                            // is enabled. Otherwise their details are dropped from both status
                            // tables, but they still appear in generalList.
                            if (isTemplateVm) {
                                if (EgMainAgent.isManagerConfigEnabled) {
                                    vmTemplateStatusHM.put(vmName, vmDetails);
                                }
                            } else {
                                vmStatusHM.put(vmName, vmDetails);
                            }
                            Hashtable hmDate = new Hashtable();
                            hmDate.put("vmname", vmName);
                            hmDate.put("state", executionState);
                            if (hostMof != null) {
                                hmDate.put("host", hostMof.getValue());
                            }
                            hmDate.put("TemplateVm", new Boolean(isTemplateVm));
                            hmDate.put("OrphanedVm", new Boolean(isOrphanedVM));
                            if (connectionState != null) {
                                hmDate.put("VmConnectionState", connectionState);
                            }
                            if (memoryusage != null) {
                                hmDate.put("memoryusage", memoryusage);
                            }
                            if (cpuReservation != null) {
                                hmDate.put("VmCpuReserved", cpuReservation);
                            }
                            if (memoryReservation != null) {
                                hmDate.put("VmMemReserved", memoryReservation);
                            }
                            if (dsList != null) {
                                hmDate.put("DatastoreName", dsList);
                            }
                            if (rName != null) {
                                hmDate.put("RPName", rName);
                            }
                            hmDate.put("ConfiguredMemory", new Double(memorySizeMB));
                            hmDate.put("VMMOB", vmObj);
                            hmDate.put("NumCpu", new Double(numCPU));
                            hmDate.put("HardDiskSize", new Double(diskcapacity));
                            // The details are keyed by the reference value, not by the display
                            // name, so renaming above does not affect this key.
                            vmIPOSDetails.put(vmObj.getValue(), hmDate);
                            // This joins controller labels to disk unit numbers through the shared
                            // device key. For example, disk key 2000 on controller "SCSI0" with
                            // unit 1 gives "scsi0:1". Keys of controllers that hold no disk are
                            // dropped because they have no unit number.
                            ArrayList alControllerUnitNumbers_Temp = new ArrayList();
                            if (diskUnitNumber != null && diskUnitNumber.size() > 0 && hmhardWareController != null
                                    && hmhardWareController.size() > 0) {
                                Enumeration controllerKey = hmhardWareController.keys();
                                while (controllerKey.hasMoreElements()) {
                                    String controllerKeyNumber = (String) controllerKey.nextElement();
                                    if (controllerKeyNumber == null) {
                                        continue;
                                    }
                                    String controllerLabel = (String) hmhardWareController.get(controllerKeyNumber);
                                    String unitNumber_Vals = (String) diskUnitNumber.get(controllerKeyNumber);
                                    if (controllerLabel != null && controllerLabel.length() > 0 && unitNumber_Vals != null && unitNumber_Vals.length() > 0) {
                                        alControllerUnitNumbers_Temp.add((controllerLabel + ":" + unitNumber_Vals).toLowerCase());
                                    }
                                }
                            }
                            hmVmUnitNumbers.put(vmName, alControllerUnitNumbers_Temp);
                            // When the guest reports no OS id, or "otherguest", the OS name from
                            // the configuration is used instead, unless that name is "-" or empty.
                            if ((guestID.equalsIgnoreCase("") || guestID.length() == 0 || guestID.trim().equalsIgnoreCase("otherguest"))
                                    && configGuestName != null && !configGuestName.equals("-") && configGuestName.length() > 0) {
                                guestID = configGuestName;
                            }
                            String tmpStr;
                            // Each line has the form "Machine Name:<prefix>name~!~IP
                            // Address:...~!~OS:...~!~State:...~!~DNSname:...". Templates get the
                            // prefix "TemplateVm:", orphaned VMs get "OrphanedVm:", and VMs that
                            // are neither connected nor orphaned get "VmConnState:<state>:". Which
                            // prefix applies follows this branch order.
                            if (isTemplateVm) {
                                tmpStr = "Machine Name:TemplateVm:" + vmName + "~!~IP Address:" + ipAddress + "~!~OS:" + guestID
                                        + "~!~State:" + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            } else if (isOrphanedVM) {
                                tmpStr = "Machine Name:OrphanedVm:" + vmName + "~!~IP Address:" + ipAddress + "~!~OS:" + guestID
                                        + "~!~State:" + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            } else if (connectionState != null && !connectionState.equalsIgnoreCase("connected")
                                    && !connectionState.equalsIgnoreCase("orphaned")) {
                                tmpStr = "Machine Name:VmConnState:" + connectionState + ":" + vmName + "~!~IP Address:" + ipAddress
                                        + "~!~OS:" + guestID + "~!~State:" + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            } else {
                                tmpStr = "Machine Name:" + vmName + "~!~IP Address:" + ipAddress + "~!~OS:" + guestID + "~!~State:"
                                        + executionState + "~!~DNSname:" + dnsName;
                                generalList.add(tmpStr);
                            }
                            System.out.println(" [VmGetInfoReal] guestDt = " + tmpStr);
                            // The memory-configuration flag follows these rules. It is 1 when
                            // configured memory exceeds a real limit, 0 when they are equal, 0
                            // when the limit is unlimited (-1, which is then stored as -2), and -5
                            // when no limit was read. For example, 4096 MB configured with a 2048
                            // limit gives 1; 4096 with -1 gives a limit of -2 and a flag of 0. The
                            // order of these checks matters, because the -1 case must override the
                            // first test.
                            if (memorySizeMB > memLimit && memLimit != -1) {
                                conf_memory_incorrect = 1;
                            }
                            if (memorySizeMB == memLimit) {
                                conf_memory_incorrect = 0;
                            }
                            if (memLimit == -1) {
                                memLimit = -2;
                                conf_memory_incorrect = 0;
                            }
                            // memLimit stays at its -5 starting value only when no limit was read.
                            // In that case the flag is also set to -5, so consumers can tell
                            // "unknown" apart from 0 ("correct").
                            if (memLimit == -5) {
                                conf_memory_incorrect = -5;
                            }
                            vmPrps.put("MemoryLimited", new Double(memLimit));
                            vmPrps.put("ConfiguredMemory", new Double(memorySizeMB));
                            vmPrps.put("Is_configured_correct", new Double(conf_memory_incorrect));
                            vmPrps.put("CPULimited", new Double(cpuLimit));
                            vmPrps.put("CPU_Shares", new Double(cpuShares));
                            vmPrps.put("CPU_Reservation", new Double(CpuReserved));
                            vmPrps.put("Memory_Shares", new Double(memoryShares));
                            vmPrps.put("Memory_Reservation", new Double(memoryReserved));
                            dskSize.put(vmName, new Double(diskcapacity));
                            // The same per-VM datastore table is stored under both the name and
                            // the reference.
                            vmStorageDetails.put(vmName, hostDsNameDetailsAtDsServer);
                            vmRefStorageDetails.put(vmObj, hostDsNameDetailsAtDsServer);
                            vmHmapNetworkName.put(vmName, networkdDeviceID_netName);
                            vmAdapter.put(vmRefObjectValue, netRefValues);
                            vmNwAdapterHashTable.put(vmName, hmVmRefDets);
                            if (snapShots != null) {
                                snapShotHmap.put(vmName, snapShots);
                            }
                            vmToolsStatusHM.put(vmName, new Double(toolsStatIntValue));
                            vmPropsAll.put(vmName, vmPrps);
                            if (vmGuestDisks != null) {
                                vmGDiskSize.put(vmName, vmGuestDisks);
                            }
                            lastRunTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            // The callers read this result by position, so the order of these adds is the
            // contract. The slots are: 0 general lines, 1 disk size, 2 storage by name, 3 name to
            // reference, 4 IP/OS/state details, 5 status details, 6 template details, 7 adapters
            // and hardware, 8 an always-empty table, 9 snapshots, 10 network names, 11 network
            // refs, 12 storage by reference, 13 tools status, 14 properties, 15 resource pools, 16
            // controller unit numbers, 17 guest disks. Inserting or removing a slot shifts every
            // slot after it.
            ArrayList temp = new ArrayList();
            temp.add(generalList);
            temp.add(dskSize);
            temp.add(vmStorageDetails);
            temp.add(vmNameHmap);
            temp.add(vmIPOSDetails);
            temp.add(vmStatusHM);
            temp.add(vmTemplateStatusHM);
            temp.add(vmNwAdapterHashTable);
            // This table is never filled. It still has to be added so that slots 9 to 17 stay at
            // their positions.
            temp.add(emptyHmap);
            temp.add(snapShotHmap);
            temp.add(vmHmapNetworkName);
            temp.add(vmAdapter);
            temp.add(vmRefStorageDetails);
            temp.add(vmToolsStatusHM);
            temp.add(vmPropsAll);
            temp.add(resourceGrpList);
            temp.add(hmVmUnitNumbers);
            temp.add(vmGDiskSize);
            lastRunTime = System.currentTimeMillis();
            System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer ends at " + new Date());
            return temp;
        } catch (Exception el) {
            el.printStackTrace();
            return null;
        }
    }
}

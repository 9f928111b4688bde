/*
 * Carries the Prism fields of one host from the code that sets them out of a host's JSON entry.
 * Only the IP, name, hypervisor type, service VM id, core count, cluster uuid and uuid have
 * getters; every other field is write-only in this class. Each field starts as null, and the boxed
 * Long, Double and Boolean types let an absent JSON value stay null rather than turning into 0 or
 * false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One Nutanix host (AHV, ESXi or Hyper-V node) as Prism lists it under "hosts"; filled by NutanixAHVInfo.getHostDetails.
 */
public class NutanixAHVServer {

	/**
	 * Text fields keep the value exactly as set; nothing is trimmed or checked.
	 */
	private String hostIP = null;
	private String hostName = null;
	private String hypervisorType = null;
	private String hypervisorKey = null;
	private String managementServerName = null;
	private String serviceVMId = null;
	/**
	 * Counts and sizes are boxed Longs that stay null until set, so unboxing one into a long
	 * without a null check throws NullPointerException.
	 */
	private Long numCpuThreads = null;
	private Long cpuCapacityInHz = null;
	private Long numCpuCores = null;
	private Long numCpuSockets = null;
	private Long cpuFrequencyInHz = null;
	private Long memoryCapacityInBytes = null;
	/**
	 * Held as Double, unlike the other numeric fields, so a fractional value is kept as set.
	 */
	private Double oplogDiskPct = null;
	private Long oplogDiskSize = null;
	private String hypervisorFullName = null;
	private String clusterUuid = null;
	private String uuid = null;
	/**
	 * The nested tables and the firmware list are kept by reference: each setter stores the
	 * caller's object, so later changes to it show here.
	 */
	private Hashtable stats = null;
	private Hashtable position = null;
	private Hashtable usageStats = null;
	private Hashtable diskHardwareConfigs = null;
	/**
	 * Boolean flags have three states; null means the flag was never set, which is not the same as
	 * false.
	 */
	private Boolean hostInMaintenanceMode = null;
	private Boolean monitored = null;
	private Boolean isDegraded = null;
	private Boolean rebootPending = null;
	private ArrayList hbaFirmwaresList = null;
	private String serviceVMExternalIP = null;
	private String biosVersion = null;
	private String biosModel = null;
	private String bmcVersion = null;
	private String bmcModel = null;
	private String ipmiAddress = null;
	private String blockSerial = null;
	private String bblockModelName = null;
	private String blockLocation = null;
	private String hypervisorState = null;
	private String metadataStoreStatus = null;
	private String metadataStoreStatusMessage = null;
	private String vzoneName = null;
	private String state = null;
	private String failoverClusterNodeState = null;
	private String failoverClusterFqdn = null;
	private Long numVMs = null;
	private String serial = null;
	private String hostMaintenanceModeReason = null;
	/**
	 * Written only through setCPUModel, whose name spells CPU in capitals unlike the field.
	 */
	private String cpuModel = null;

	/**
	 * Setters overwrite without checks, so a later call with null clears an earlier value.
	 */
	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
	}

	/**
	 * Null until setHostIP is called; no address format is enforced.
	 */
	public String getHostIP() {
		return hostIP;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHypervisorType(String hypervisorType) {
		this.hypervisorType = hypervisorType;
	}

	public String getHypervisorType() {
		return hypervisorType;
	}

	public void setHypervisorKey(String hypervisorKey) {
		this.hypervisorKey = hypervisorKey;
	}

	public void setManagementServerName(String managementServerName) {
		this.managementServerName = managementServerName;
	}

	public void setServiceVMId(String serviceVMId) {
		this.serviceVMId = serviceVMId;
	}

	public String getServiceVMId() {
		return serviceVMId;
	}

	public void setNumCpuThreads(Long numCpuThreads) {
		this.numCpuThreads = numCpuThreads;
	}

	public void setCpuCapacityInHz(Long cpuCapacityInHz) {
		this.cpuCapacityInHz = cpuCapacityInHz;
	}

	public void setNumCpuCores(Long numCpuCores) {
		this.numCpuCores = numCpuCores;
	}

	/**
	 * Returns the boxed value, so a host whose core count was never set yields null rather than 0.
	 */
	public Long getNumCpuCores() {
		return numCpuCores;
	}

	public void setNumCpuSockets(Long numCpuSockets) {
		this.numCpuSockets = numCpuSockets;
	}

	public void setCpuFrequencyInHz(Long cpuFrequencyInHz) {
		this.cpuFrequencyInHz = cpuFrequencyInHz;
	}

	public void setMemoryCapacityInBytes(Long memoryCapacityInBytes) {
		this.memoryCapacityInBytes = memoryCapacityInBytes;
	}

	public void setOplogDiskPct(Double oplogDiskPct) {
		this.oplogDiskPct = oplogDiskPct;
	}

	public void setOplogDiskSize(Long oplogDiskSize) {
		this.oplogDiskSize = oplogDiskSize;
	}

	public void setHypervisorFullName(String hypervisorFullName) {
		this.hypervisorFullName = hypervisorFullName;
	}

	public void setClusterUuid(String clusterUuid) {
		this.clusterUuid = clusterUuid;
	}

	public String getClusterUuid() {
		return clusterUuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Separate from clusterUuid; each is set by its own setter and neither fills the other.
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * The stats table is stored but has no getter in this class.
	 */
	public void setStats(Hashtable stats) {
		this.stats = stats;
	}

	public void setPosition(Hashtable position) {
		this.position = position;
	}

	public void setUsageStats(Hashtable usageStats) {
		this.usageStats = usageStats;
	}

	public void setDiskHardwareConfigs(Hashtable diskHardwareConfigs) {
		this.diskHardwareConfigs = diskHardwareConfigs;
	}

	public void setHostInMaintenanceMode(Boolean hostInMaintenanceMode) {
		this.hostInMaintenanceMode = hostInMaintenanceMode;
	}

	public void setMonitored(Boolean monitored) {
		this.monitored = monitored;
	}

	public void setIsDegraded(Boolean isDegraded) {
		this.isDegraded = isDegraded;
	}

	public void setRebootPending(Boolean rebootPending) {
		this.rebootPending = rebootPending;
	}

	/**
	 * Replaces any earlier list whole rather than adding to it.
	 */
	public void setHbaFirmwaresList(ArrayList hbaFirmwaresList) {
		this.hbaFirmwaresList = hbaFirmwaresList;
	}

	public void setServiceVMExternalIP(String serviceVMExternalIP) {
		this.serviceVMExternalIP = serviceVMExternalIP;
	}

	public void setBiosVersion(String biosVersion) {
		this.biosVersion = biosVersion;
	}

	public void setBiosModel(String biosModel) {
		this.biosModel = biosModel;
	}

	public void setBmcVersion(String bmcVersion) {
		this.bmcVersion = bmcVersion;
	}

	public void setBmcModel(String bmcModel) {
		this.bmcModel = bmcModel;
	}

	public void setIpmiAddress(String ipmiAddress) {
		this.ipmiAddress = ipmiAddress;
	}

	public void setBlockSerial(String blockSerial) {
		this.blockSerial = blockSerial;
	}

	public void setBblockModelName(String bblockModelName) {
		this.bblockModelName = bblockModelName;
	}

	public void setBlockLocation(String blockLocation) {
		this.blockLocation = blockLocation;
	}

	public void setHypervisorState(String hypervisorState) {
		this.hypervisorState = hypervisorState;
	}

	public void setMetadataStoreStatus(String metadataStoreStatus) {
		this.metadataStoreStatus = metadataStoreStatus;
	}

	public void setMetadataStoreStatusMessage(String metadataStoreStatusMessage) {
		this.metadataStoreStatusMessage = metadataStoreStatusMessage;
	}

	public void setVzoneName(String vzoneName) {
		this.vzoneName = vzoneName;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setFailoverClusterNodeState(String failoverClusterNodeState) {
		this.failoverClusterNodeState = failoverClusterNodeState;
	}

	public void setFailoverClusterFqdn(String failoverClusterFqdn) {
		this.failoverClusterFqdn = failoverClusterFqdn;
	}

	public void setNumVMs(Long numVMs) {
		this.numVMs = numVMs;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setHostMaintenanceModeReason(String hostMaintenanceModeReason) {
		this.hostMaintenanceModeReason = hostMaintenanceModeReason;
	}

	/**
	 * Stores into the cpuModel field despite the capitalised CPU in the method name.
	 */
	public void setCPUModel(String cpuModel) {
		this.cpuModel = cpuModel;
	}

}

/*
 * Carries the Prism fields of one virtual machine, with getters for the name, OS, CPU and memory
 * figures, addresses, host and cluster links, stats and vdisk names. The disk, uuid, container,
 * file path, guest tools and NIC lists and several text fields are write-only here. Most fields
 * are boxed values or references that start as null, but the CPU core count and the controller VM
 * flag are primitives that start at 0.0 and false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One virtual machine as Prism lists it under "vms"; filled by NutanixVmInfo.getVmDetails.
 */
public class NutanixVms {

	private String vmName = null;
	private String os = null;
	/**
	 * A primitive double, unlike the boxed Long counts, so an unset value reads 0.0 and cannot be
	 * told apart from a real zero.
	 */
	private double numCpuCores;
	/**
	 * A primitive boolean that defaults to false, so a VM whose flag was never set reads as not a
	 * controller VM.
	 */
	private boolean controllerVm;
	private String ipAddress = null;
	private String powerState = null;
	/**
	 * The VM id and the VM uuid are separate fields set by separate setters; only the id has a
	 * getter.
	 */
	private String vmId = null;
	private String hostName = null;
	/**
	 * The host is linked three ways, by name, by id and by uuid, each set on its own.
	 */
	private String hostId = null;
	private String hostUuid = null;
	private String clusterUuid = null;
	private Boolean acropolisVm = null;
	private Boolean runningOnNdfs = null;
	/**
	 * Boxed Longs stay null until set; unboxing one into a long without a check throws
	 * NullPointerException.
	 */
	private Long numVCpus = null;
	private Long cpuReservedInHz = null;
	private Long memoryCapacityInBytes = null;
	private Long memoryReservedCapacityInBytes = null;
	private Long numNetworkAdapters = null;
	private Long diskCapacityInBytes = null;
	private Hashtable stats = null;
	/**
	 * The lists and tables are kept by reference, so a caller that later changes a list it passed
	 * in changes what this object holds.
	 */
	private ArrayList nutanixVirtualDisks = null;
	private ArrayList containerIds = null;
	private ArrayList nutanixVirtualDiskUuids = null;
	private ArrayList vdiskNames = null;
	private String nonNdfsDetails = null;
	private String fingerPrintOnWrite = null;
	private String onDiskDedup = null;
	private String protectionDomainName = null;
	private String consistencyGroupName = null;
	private ArrayList vDiskFilePaths = null;
	private String vmUuid = null;
	private Hashtable nutanixGuestTools = null;
	private ArrayList virtualNicIds = null;

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	public String getVmName() {
		return vmName;
	}

	public void setOS(String os) {
		this.os = os;
	}

	public String getOS() {
		return os;
	}

	public void setNumCpuCores(double numCpuCores) {
		this.numCpuCores = numCpuCores;
	}

	/**
	 * Returns 0.0 both for a VM with no core count set and for one set to zero.
	 */
	public double getNumCpuCores() {
		return numCpuCores;
	}

	public void setControllerVm(boolean controllerVm) {
		this.controllerVm = controllerVm;
	}

	public boolean getControllerVm() {
		return controllerVm;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setPowerState(String powerState) {
		this.powerState = powerState;
	}

	public String getPowerState() {
		return powerState;
	}

	public void setVmId(String vmId) {
		this.vmId = vmId;
	}

	public String getVmId() {
		return vmId;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostUuid(String hostUuid) {
		this.hostUuid = hostUuid;
	}

	public String getHostUuid() {
		return hostUuid;
	}

	public void setClusterUuid(String clusterUuid) {
		this.clusterUuid = clusterUuid;
	}

	public String getClusterUuid() {
		return clusterUuid;
	}

	public void setAcropolisVm(Boolean acropolisVm) {
		this.acropolisVm = acropolisVm;
	}

	public void setRunningOnNdfs(Boolean runningOnNdfs) {
		this.runningOnNdfs = runningOnNdfs;
	}

	public void setNumVCpus(Long numVCpus) {
		this.numVCpus = numVCpus;
	}

	/**
	 * Returns null, not 0, when the vCPU count was never set, unlike getNumCpuCores.
	 */
	public Long getNumVCpus() {
		return numVCpus;
	}

	public void setCpuReservedInHz(Long cpuReservedInHz) {
		this.cpuReservedInHz = cpuReservedInHz;
	}

	public Long getCpuReservedInHz() {
		return cpuReservedInHz;
	}

	public void setMemoryCapacityInBytes(Long memoryCapacityInBytes) {
		this.memoryCapacityInBytes = memoryCapacityInBytes;
	}

	public Long getMemoryCapacityInBytes() {
		return memoryCapacityInBytes;
	}

	public void setMemoryReservedCapacityInBytes(Long memoryReservedCapacityInBytes) {
		this.memoryReservedCapacityInBytes = memoryReservedCapacityInBytes;
	}

	public Long getMemoryReservedCapacityInBytes() {
		return memoryReservedCapacityInBytes;
	}

	public void setNumNetworkAdapters(Long numNetworkAdapters) {
		this.numNetworkAdapters = numNetworkAdapters;
	}

	public Long getNumNetworkAdapters() {
		return numNetworkAdapters;
	}

	public void setDiskCapacityInBytes(Long diskCapacityInBytes) {
		this.diskCapacityInBytes = diskCapacityInBytes;
	}

	public Long getDiskCapacityInBytes() {
		return diskCapacityInBytes;
	}

	public void setStats(Hashtable stats) {
		this.stats = stats;
	}

	/**
	 * Returns the same table object given to setStats, not a copy.
	 */
	public Hashtable getStats() {
		return stats;
	}

	public void setNutanixVirtualDisks(ArrayList nutanixVirtualDisks) {
		this.nutanixVirtualDisks = nutanixVirtualDisks;
	}

	public void setContainerIds(ArrayList containerIds) {
		this.containerIds = containerIds;
	}

	public void setNutanixVirtualDiskUuids(ArrayList nutanixVirtualDiskUuids) {
		this.nutanixVirtualDiskUuids = nutanixVirtualDiskUuids;
	}

	public void setVdiskNames(ArrayList vdiskNames) {
		this.vdiskNames = vdiskNames;
	}

	/**
	 * Null until setVdiskNames is called, not an empty list.
	 */
	public ArrayList getVdiskNames() {
		return vdiskNames;
	}

	public void setNonNdfsDetails(String nonNdfsDetails) {
		this.nonNdfsDetails = nonNdfsDetails;
	}

	public void setFingerPrintOnWrite(String fingerPrintOnWrite) {
		this.fingerPrintOnWrite = fingerPrintOnWrite;
	}

	public void setOnDiskDedup(String onDiskDedup) {
		this.onDiskDedup = onDiskDedup;
	}

	public void setProtectionDomainName(String protectionDomainName) {
		this.protectionDomainName = protectionDomainName;
	}

	public void setConsistencyGroupName(String consistencyGroupName) {
		this.consistencyGroupName = consistencyGroupName;
	}

	/**
	 * Writes the vDiskFilePaths field; the list has no getter in this class.
	 */
	public void setVDiskFilePaths(ArrayList vDiskFilePaths) {
		this.vDiskFilePaths = vDiskFilePaths;
	}

	public void setVmUuid(String vmUuid) {
		this.vmUuid = vmUuid;
	}

	public void setNutanixGuestTools(Hashtable nutanixGuestTools) {
		this.nutanixGuestTools = nutanixGuestTools;
	}

	/**
	 * Replaces any earlier NIC id list whole; there is no way to read it back here.
	 */
	public void setVirtualNicIds(ArrayList virtualNicIds) {
		this.virtualNicIds = virtualNicIds;
	}

}

/*
 * Carries the Prism fields of one disk record from the code that sets them to the callers that
 * read them back. Only the attached VM name, disk name, disk address, attached VM id, disk
 * capacity and stats have getters, and every other field is write-only in this class. All fields
 * start as null, and boxed Long and Boolean types keep an absent JSON value apart from 0 or false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One virtual disk as Prism lists it under "virtual_disks"; filled by NutanixVmInfo.getVirtualDiskDetails.
 */
public class NutanixExternalServer {

	/**
	 * The attached VM is recorded three ways, by name, by uuid and by id, each with its own
	 * setter; none is derived from another.
	 */
	private String attachedVMName = null;
	private String clusterUuid = null;
	private String name = null;
	private String containerUuid = null;
	private String containerId = null;
	private String containerName = null;
	private String storagePoolId = null;
	private String storagePoolUuid = null;
	private String storagePoolName = null;
	private String onDiskDedup = null;
	private String fingerPrintOnWrite = null;
	private String nfsFileName = null;
	private String parentNfsFileName = null;
	private String vDiskUuid = null;
	private String iscsiTargetName = null;
	private String qosPriority = null;
	private String qosFairshare = null;
	private String erasureCode = null;
	/**
	 * Boolean flags stay null until set, giving a third state beside true and false.
	 */
	private Boolean shared = null;
	private Boolean nfsFile = null;
	private Boolean immutable = null;
	private Boolean snapshot = null;
	private Boolean markedForRemoval = null;
	private Boolean disabled = null;
	/**
	 * Sizes, counts and times are boxed Longs; unboxing one that was never set throws
	 * NullPointerException.
	 */
	private Long creationTimeInMicrosSinceEpoch = null;
	private Long erasureCodeDelaySecs = null;
	private Long maxCapacityBytes = null;
	private Long totalReservedCapacityBytes = null;
	private Long iscsiLun = null;
	private String uuid = null;
	private String attachedVmUuid = null;
	private String diskAddress = null;
	private String virtualDiskId = null;
	private String attachedVmId = null;
	private Long diskCapacityInBytes = null;
	/**
	 * Stored by reference, so getStats hands back the very table passed to setStats, and changes
	 * made through either side show in both.
	 */
	private Hashtable stats = null;
	private String nutanixNFSFilePath = null;
	/**
	 * Tier parameters are kept as one list object, replaced whole by each setVirtualDiskTierParams
	 * call.
	 */
	private ArrayList virtualDiskTierParams = null;
	private String attachedVolumeGroupId = null;

	public void setAttachedVMName(String attachedVMName) {
		this.attachedVMName = attachedVMName;
	}

	public String getAttachedVMName() {
		return attachedVMName;
	}

	public void setClusterUuid(String clusterUuid) {
		this.clusterUuid = clusterUuid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setContainerUuid(String containerUuid) {
		this.containerUuid = containerUuid;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	public void setStoragePoolId(String storagePoolId) {
		this.storagePoolId = storagePoolId;
	}

	public void setStoragePoolUuid(String storagePoolUuid) {
		this.storagePoolUuid = storagePoolUuid;
	}

	public void setStoragePoolName(String storagePoolName) {
		this.storagePoolName = storagePoolName;
	}

	public void setOnDiskDedup(String onDiskDedup) {
		this.onDiskDedup = onDiskDedup;
	}

	public void setFingerPrintOnWrite(String fingerPrintOnWrite) {
		this.fingerPrintOnWrite = fingerPrintOnWrite;
	}

	/**
	 * Writes the nfsFileName field; the setter capitalises NFS while the field does not.
	 */
	public void setNFSFileName(String nfsFileName) {
		this.nfsFileName = nfsFileName;
	}

	public void setParentNfsFileName(String parentNfsFileName) {
		this.parentNfsFileName = parentNfsFileName;
	}

	public void setVDiskUuid(String vDiskUuid) {
		this.vDiskUuid = vDiskUuid;
	}

	/**
	 * Setters spelled with capital ISCSI and QOS write the lower-case fields iscsiTargetName,
	 * qosPriority, qosFairshare and iscsiLun.
	 */
	public void setISCSITargetName(String iscsiTargetName) {
		this.iscsiTargetName = iscsiTargetName;
	}

	public void setQOSPriority(String qosPriority) {
		this.qosPriority = qosPriority;
	}

	public void setQOSFairshare(String qosFairshare) {
		this.qosFairshare = qosFairshare;
	}

	public void setErasureCode(String erasureCode) {
		this.erasureCode = erasureCode;
	}

	public void setShared(Boolean shared) {
		this.shared = shared;
	}

	public void setNFSFile(Boolean nfsFile) {
		this.nfsFile = nfsFile;
	}

	public void setImmutable(Boolean immutable) {
		this.immutable = immutable;
	}

	public void setSnapshot(Boolean snapshot) {
		this.snapshot = snapshot;
	}

	public void setMarkedForRemoval(Boolean markedForRemoval) {
		this.markedForRemoval = markedForRemoval;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public void setCreationTimeInMicrosSinceEpoch(Long creationTimeInMicrosSinceEpoch) {
		this.creationTimeInMicrosSinceEpoch = creationTimeInMicrosSinceEpoch;
	}

	public void setErasureCodeDelaySecs(Long erasureCodeDelaySecs) {
		this.erasureCodeDelaySecs = erasureCodeDelaySecs;
	}

	public void setMaxCapacityBytes(Long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public void setTotalReservedCapacityBytes(Long totalReservedCapacityBytes) {
		this.totalReservedCapacityBytes = totalReservedCapacityBytes;
	}

	public void setISCSILun(Long iscsiLun) {
		this.iscsiLun = iscsiLun;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setAttachedVmUuid(String attachedVmUuid) {
		this.attachedVmUuid = attachedVmUuid;
	}

	public void setDiskAddress(String diskAddress) {
		this.diskAddress = diskAddress;
	}

	/**
	 * Returns the disk address exactly as set, or null when it was never set.
	 */
	public String getDiskAddress() {
		return diskAddress;
	}

	public void setVirtualDiskId(String virtualDiskId) {
		this.virtualDiskId = virtualDiskId;
	}

	public void setAttachedVmId(String attachedVmId) {
		this.attachedVmId = attachedVmId;
	}

	/**
	 * Null until setAttachedVmId is called; unrelated to attachedVmUuid, which has no getter.
	 */
	public String getAttachedVmId() {
		return attachedVmId;
	}

	public void setDiskCapacityInBytes(Long diskCapacityInBytes) {
		this.diskCapacityInBytes = diskCapacityInBytes;
	}

	/**
	 * Returns null rather than 0 for a disk whose capacity was never set.
	 */
	public Long getDiskCapacityInBytes() {
		return diskCapacityInBytes;
	}

	public void setStats(Hashtable stats) {
		this.stats = stats;
	}

	public Hashtable getStats() {
		return stats;
	}

	public void setNutanixNFSFilePath(String nutanixNFSFilePath) {
		this.nutanixNFSFilePath = nutanixNFSFilePath;
	}

	public void setVirtualDiskTierParams(ArrayList virtualDiskTierParams) {
		this.virtualDiskTierParams = virtualDiskTierParams;
	}

	/**
	 * The volume group id is stored but cannot be read back through this class.
	 */
	public void setAttachedVolumeGroupId(String attachedVolumeGroupId) {
		this.attachedVolumeGroupId = attachedVolumeGroupId;
	}

}

package com.vmware.vsan.sdk;

import java.util.List;

/**
 * Stand-in for the vSAN health port type of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the operations the project calls. VsanhealthService.getVsanhealthPort()
 * gives the one implementation, which reaches no vSAN server (see VsanhealthService).
 */
public interface VsanhealthPortType
{
	VsanConfigInfoEx vsanClusterGetConfig(ManagedObjectReference _this, ManagedObjectReference cluster)
			throws InvalidStateFaultMsg, RuntimeFaultFaultMsg, VsanFaultFaultMsg;

	VimClusterVSANPreferredFaultDomainInfo vsanVcGetPreferredFaultDomain(ManagedObjectReference _this, ManagedObjectReference cluster)
			throws InvalidStateFaultMsg, RuntimeFaultFaultMsg, VsanFaultFaultMsg;

	List<VimClusterVSANWitnessHostInfo> vsanVcGetWitnessHosts(ManagedObjectReference _this, ManagedObjectReference cluster)
			throws InvalidStateFaultMsg, RuntimeFaultFaultMsg, VsanFaultFaultMsg;

	VsanSpaceUsage vsanQuerySpaceUsage(ManagedObjectReference _this, ManagedObjectReference cluster)
			throws InvalidArgumentFaultMsg, NotSupportedFaultMsg, RuntimeFaultFaultMsg;

	VsanClusterHealthSummary vsanQueryVcClusterHealthSummary(ManagedObjectReference _this, ManagedObjectReference cluster,
			Integer vmCreateTimeout, List<String> objUuids, Boolean includeObjUuids, List<String> fields, Boolean fetchFromCache,
			String perspective, List<ManagedObjectReference> hosts) throws NotFoundFaultMsg, RuntimeFaultFaultMsg;

	List<VsanPerfNodeInformation> vsanPerfQueryNodeInformation(ManagedObjectReference _this, ManagedObjectReference cluster)
			throws NotSupportedFaultMsg, RuntimeFaultFaultMsg;

	List<VsanPerfEntityType> vsanPerfGetSupportedEntityTypes(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	List<VsanPerfEntityMetricCSV> vsanPerfQueryPerf(ManagedObjectReference _this, List<VsanPerfQuerySpec> querySpecs,
			ManagedObjectReference cluster) throws InvalidArgumentFaultMsg, NotFoundFaultMsg, NotSupportedFaultMsg, RuntimeFaultFaultMsg,
			TimedoutFaultMsg, VsanNodeNotMasterFaultMsg;
}

/*
 * Holds the cluster health results as plain fields. Unlike the JAXB-generated class, it has no XML
 * binding annotations on the type.
 */
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterHealthSummary of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterHealthSummary
{
	protected List<VsanClusterAdvCfgSyncResult> advCfgSync;

	public List<VsanClusterAdvCfgSyncResult> getAdvCfgSync()
	{
		if (advCfgSync == null)
			advCfgSync = new ArrayList<VsanClusterAdvCfgSyncResult>();
		return this.advCfgSync;
	}

	protected VsanClusterClomdLivenessResult clomdLiveness;

	public VsanClusterClomdLivenessResult getClomdLiveness()
	{
		return clomdLiveness;
	}

	public void setClomdLiveness(VsanClusterClomdLivenessResult value)
	{
		this.clomdLiveness = value;
	}

	protected VsanClusterHealthSystemStatusResult clusterStatus;

	public VsanClusterHealthSystemStatusResult getClusterStatus()
	{
		return clusterStatus;
	}

	public void setClusterStatus(VsanClusterHealthSystemStatusResult value)
	{
		this.clusterStatus = value;
	}

	protected VsanClusterHealthSystemVersionResult clusterVersions;

	public VsanClusterHealthSystemVersionResult getClusterVersions()
	{
		return clusterVersions;
	}

	public void setClusterVersions(VsanClusterHealthSystemVersionResult value)
	{
		this.clusterVersions = value;
	}

	protected VsanClusterBalanceSummary diskBalance;

	public VsanClusterBalanceSummary getDiskBalance()
	{
		return diskBalance;
	}

	public void setDiskBalance(VsanClusterBalanceSummary value)
	{
		this.diskBalance = value;
	}

	protected List<VsanClusterHealthGroup> groups;

	public List<VsanClusterHealthGroup> getGroups()
	{
		if (groups == null)
			groups = new ArrayList<VsanClusterHealthGroup>();
		return this.groups;
	}

	protected VsanClusterHclInfo hclInfo;

	public VsanClusterHclInfo getHclInfo()
	{
		return hclInfo;
	}

	public void setHclInfo(VsanClusterHclInfo value)
	{
		this.hclInfo = value;
	}

	protected VsanClusterLimitHealthResult limitHealth;

	public VsanClusterLimitHealthResult getLimitHealth()
	{
		return limitHealth;
	}

	public void setLimitHealth(VsanClusterLimitHealthResult value)
	{
		this.limitHealth = value;
	}

	protected VsanClusterNetworkHealthResult networkHealth;

	public VsanClusterNetworkHealthResult getNetworkHealth()
	{
		return networkHealth;
	}

	public void setNetworkHealth(VsanClusterNetworkHealthResult value)
	{
		this.networkHealth = value;
	}

	protected VsanObjectOverallHealth objectHealth;

	public VsanObjectOverallHealth getObjectHealth()
	{
		return objectHealth;
	}

	public void setObjectHealth(VsanObjectOverallHealth value)
	{
		this.objectHealth = value;
	}

	protected List<VsanPhysicalDiskHealthSummary> physicalDisksHealth;

	public List<VsanPhysicalDiskHealthSummary> getPhysicalDisksHealth()
	{
		if (physicalDisksHealth == null)
			physicalDisksHealth = new ArrayList<VsanPhysicalDiskHealthSummary>();
		return this.physicalDisksHealth;
	}
}

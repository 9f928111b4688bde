package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterBalanceSummary of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterBalanceSummary
{
	protected List<VsanClusterBalancePerDiskInfo> disks;

	public List<VsanClusterBalancePerDiskInfo> getDisks()
	{
		if (disks == null)
			disks = new ArrayList<VsanClusterBalancePerDiskInfo>();
		return this.disks;
	}
}

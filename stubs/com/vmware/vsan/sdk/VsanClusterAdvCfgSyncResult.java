package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterAdvCfgSyncResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterAdvCfgSyncResult
{
	protected List<VsanClusterAdvCfgSyncHostResult> hostValues;

	public List<VsanClusterAdvCfgSyncHostResult> getHostValues()
	{
		if (hostValues == null)
			hostValues = new ArrayList<VsanClusterAdvCfgSyncHostResult>();
		return this.hostValues;
	}

	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}
}

package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterHealthSystemStatusResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterHealthSystemStatusResult
{
	protected String status;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String value)
	{
		this.status = value;
	}

	protected List<VsanHostHealthSystemStatusResult> trackedHostsStatus;

	public List<VsanHostHealthSystemStatusResult> getTrackedHostsStatus()
	{
		if (trackedHostsStatus == null)
			trackedHostsStatus = new ArrayList<VsanHostHealthSystemStatusResult>();
		return this.trackedHostsStatus;
	}
}

package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterNetworkHealthResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterNetworkHealthResult
{
	protected List<VsanNetworkHealthResult> hostResults;

	public List<VsanNetworkHealthResult> getHostResults()
	{
		if (hostResults == null)
			hostResults = new ArrayList<VsanNetworkHealthResult>();
		return this.hostResults;
	}

	protected String hostsCommFailure;

	public String getHostsCommFailure()
	{
		return hostsCommFailure;
	}

	public void setHostsCommFailure(String value)
	{
		this.hostsCommFailure = value;
	}

	protected String hostsDisconnected;

	public String getHostsDisconnected()
	{
		return hostsDisconnected;
	}

	public void setHostsDisconnected(String value)
	{
		this.hostsDisconnected = value;
	}
}

package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterLimitHealthResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterLimitHealthResult
{
	protected List<VsanLimitHealthResult> hostResults;

	public List<VsanLimitHealthResult> getHostResults()
	{
		if (hostResults == null)
			hostResults = new ArrayList<VsanLimitHealthResult>();
		return this.hostResults;
	}

	protected List<VsanClusterWhatifHostFailuresResult> whatifHostFailures;

	public List<VsanClusterWhatifHostFailuresResult> getWhatifHostFailures()
	{
		if (whatifHostFailures == null)
			whatifHostFailures = new ArrayList<VsanClusterWhatifHostFailuresResult>();
		return this.whatifHostFailures;
	}
}

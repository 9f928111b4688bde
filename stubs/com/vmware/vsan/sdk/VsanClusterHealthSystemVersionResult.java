package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterHealthSystemVersionResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterHealthSystemVersionResult
{
	protected List<VsanHostHealthSystemVersionResult> hostResults;

	public List<VsanHostHealthSystemVersionResult> getHostResults()
	{
		if (hostResults == null)
			hostResults = new ArrayList<VsanHostHealthSystemVersionResult>();
		return this.hostResults;
	}

	protected String vcVersion;

	public String getVcVersion()
	{
		return vcVersion;
	}

	public void setVcVersion(String value)
	{
		this.vcVersion = value;
	}
}

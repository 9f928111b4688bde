package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterHclInfo of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterHclInfo
{
	protected String hclDbAgeHealth;

	public String getHclDbAgeHealth()
	{
		return hclDbAgeHealth;
	}

	public void setHclDbAgeHealth(String value)
	{
		this.hclDbAgeHealth = value;
	}

	protected String hclDbLastUpdate;

	public String getHclDbLastUpdate()
	{
		return hclDbLastUpdate;
	}

	public void setHclDbLastUpdate(String value)
	{
		this.hclDbLastUpdate = value;
	}

	protected List<VsanHostHclInfo> hostResults;

	public List<VsanHostHclInfo> getHostResults()
	{
		if (hostResults == null)
			hostResults = new ArrayList<VsanHostHclInfo>();
		return this.hostResults;
	}
}

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostSystemResourceInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostSystemResourceInfo
{
	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	protected ResourceConfigSpec config;

	public ResourceConfigSpec getConfig()
	{
		return config;
	}

	public void setConfig(ResourceConfigSpec value)
	{
		this.config = value;
	}

	protected List<HostSystemResourceInfo> child;

	public List<HostSystemResourceInfo> getChild()
	{
		if (child == null)
			child = new ArrayList<HostSystemResourceInfo>();
		return this.child;
	}
}

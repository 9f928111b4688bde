package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanClusterHealthGroup of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterHealthGroup
{
	protected String groupName;

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String value)
	{
		this.groupName = value;
	}

	protected List<VsanClusterHealthTest> groupTests;

	public List<VsanClusterHealthTest> getGroupTests()
	{
		if (groupTests == null)
			groupTests = new ArrayList<VsanClusterHealthTest>();
		return this.groupTests;
	}
}

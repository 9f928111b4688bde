package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostPortGroup of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostPortGroup
{
	protected List<HostPortGroup> hostPortGroup;

	public List<HostPortGroup> getHostPortGroup()
	{
		if (hostPortGroup == null)
			hostPortGroup = new ArrayList<HostPortGroup>();
		return this.hostPortGroup;
	}
}

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostVirtualNic of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostVirtualNic
{
	protected List<HostVirtualNic> hostVirtualNic;

	public List<HostVirtualNic> getHostVirtualNic()
	{
		if (hostVirtualNic == null)
			hostVirtualNic = new ArrayList<HostVirtualNic>();
		return this.hostVirtualNic;
	}
}

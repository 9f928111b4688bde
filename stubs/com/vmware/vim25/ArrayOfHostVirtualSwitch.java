package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostVirtualSwitch of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostVirtualSwitch
{
	protected List<HostVirtualSwitch> hostVirtualSwitch;

	public List<HostVirtualSwitch> getHostVirtualSwitch()
	{
		if (hostVirtualSwitch == null)
			hostVirtualSwitch = new ArrayList<HostVirtualSwitch>();
		return this.hostVirtualSwitch;
	}
}

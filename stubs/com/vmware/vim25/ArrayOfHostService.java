package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostService of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostService
{
	protected List<HostService> hostService;

	public List<HostService> getHostService()
	{
		if (hostService == null)
			hostService = new ArrayList<HostService>();
		return this.hostService;
	}
}

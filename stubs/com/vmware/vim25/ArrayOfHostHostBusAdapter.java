package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostHostBusAdapter of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostHostBusAdapter
{
	protected List<HostHostBusAdapter> hostHostBusAdapter;

	public List<HostHostBusAdapter> getHostHostBusAdapter()
	{
		if (hostHostBusAdapter == null)
			hostHostBusAdapter = new ArrayList<HostHostBusAdapter>();
		return this.hostHostBusAdapter;
	}
}

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostIpConfigIpV6AddressConfiguration of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostIpConfigIpV6AddressConfiguration
{
	protected List<HostIpConfigIpV6Address> ipV6Address;

	public List<HostIpConfigIpV6Address> getIpV6Address()
	{
		if (ipV6Address == null)
			ipV6Address = new ArrayList<HostIpConfigIpV6Address>();
		return this.ipV6Address;
	}
}

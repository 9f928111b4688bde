package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object NetIpConfigInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class NetIpConfigInfo
{
	protected List<NetIpConfigInfoIpAddress> ipAddress;

	public List<NetIpConfigInfoIpAddress> getIpAddress()
	{
		if (ipAddress == null)
			ipAddress = new ArrayList<NetIpConfigInfoIpAddress>();
		return this.ipAddress;
	}
}

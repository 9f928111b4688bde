package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostCpuPackage of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostCpuPackage
{
	protected List<HostCpuPackage> hostCpuPackage;

	public List<HostCpuPackage> getHostCpuPackage()
	{
		if (hostCpuPackage == null)
			hostCpuPackage = new ArrayList<HostCpuPackage>();
		return this.hostCpuPackage;
	}
}

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostCpuPackage of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostCpuPackage
{
	protected List<Short> threadId;

	public List<Short> getThreadId()
	{
		if (threadId == null)
			threadId = new ArrayList<Short>();
		return this.threadId;
	}
}

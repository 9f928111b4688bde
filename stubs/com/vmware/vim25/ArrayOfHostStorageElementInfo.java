package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostStorageElementInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostStorageElementInfo
{
	protected List<HostStorageElementInfo> hostStorageElementInfo;

	public List<HostStorageElementInfo> getHostStorageElementInfo()
	{
		if (hostStorageElementInfo == null)
			hostStorageElementInfo = new ArrayList<HostStorageElementInfo>();
		return this.hostStorageElementInfo;
	}
}

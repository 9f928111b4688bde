package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfVirtualMachineUsageOnDatastore of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfVirtualMachineUsageOnDatastore
{
	protected List<VirtualMachineUsageOnDatastore> virtualMachineUsageOnDatastore;

	public List<VirtualMachineUsageOnDatastore> getVirtualMachineUsageOnDatastore()
	{
		if (virtualMachineUsageOnDatastore == null)
			virtualMachineUsageOnDatastore = new ArrayList<VirtualMachineUsageOnDatastore>();
		return this.virtualMachineUsageOnDatastore;
	}
}

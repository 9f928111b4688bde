package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfVirtualMachineFileLayoutExFileInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfVirtualMachineFileLayoutExFileInfo
{
	protected List<VirtualMachineFileLayoutExFileInfo> virtualMachineFileLayoutExFileInfo;

	public List<VirtualMachineFileLayoutExFileInfo> getVirtualMachineFileLayoutExFileInfo()
	{
		if (virtualMachineFileLayoutExFileInfo == null)
			virtualMachineFileLayoutExFileInfo = new ArrayList<VirtualMachineFileLayoutExFileInfo>();
		return this.virtualMachineFileLayoutExFileInfo;
	}
}

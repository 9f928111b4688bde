package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VirtualMachineFileLayout of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineFileLayout
{
	protected List<VirtualMachineFileLayoutDiskLayout> disk;

	public List<VirtualMachineFileLayoutDiskLayout> getDisk()
	{
		if (disk == null)
			disk = new ArrayList<VirtualMachineFileLayoutDiskLayout>();
		return this.disk;
	}
}

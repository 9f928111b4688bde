package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VirtualMachineFileLayoutDiskLayout of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineFileLayoutDiskLayout
{
	protected int key;

	public int getKey()
	{
		return key;
	}

	public void setKey(int value)
	{
		this.key = value;
	}

	protected List<String> diskFile;

	public List<String> getDiskFile()
	{
		if (diskFile == null)
			diskFile = new ArrayList<String>();
		return this.diskFile;
	}
}

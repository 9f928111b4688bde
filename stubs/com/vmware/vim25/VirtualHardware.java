package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VirtualHardware of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualHardware
{
	protected int numCPU;

	public int getNumCPU()
	{
		return numCPU;
	}

	public void setNumCPU(int value)
	{
		this.numCPU = value;
	}

	protected int memoryMB;

	public int getMemoryMB()
	{
		return memoryMB;
	}

	public void setMemoryMB(int value)
	{
		this.memoryMB = value;
	}

	protected List<VirtualDevice> device;

	public List<VirtualDevice> getDevice()
	{
		if (device == null)
			device = new ArrayList<VirtualDevice>();
		return this.device;
	}
}

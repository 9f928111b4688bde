package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualDisk of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualDisk extends VirtualDevice
{
	protected Long capacityInKB;

	public Long getCapacityInKB()
	{
		return capacityInKB;
	}

	public void setCapacityInKB(Long value)
	{
		this.capacityInKB = value;
	}
}

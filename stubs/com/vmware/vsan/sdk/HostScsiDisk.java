package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object HostScsiDisk of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostScsiDisk
{
	protected HostDiskDimensionsLba capacity;

	public HostDiskDimensionsLba getCapacity()
	{
		return capacity;
	}

	public void setCapacity(HostDiskDimensionsLba value)
	{
		this.capacity = value;
	}

	protected Boolean ssd;

	public Boolean isSsd()
	{
		return ssd;
	}

	public void setSsd(Boolean value)
	{
		this.ssd = value;
	}
}

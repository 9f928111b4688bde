package com.vmware.vim25;

/**
 * Stand-in for the data object GuestDiskInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class GuestDiskInfo
{
	protected String diskPath;

	public String getDiskPath()
	{
		return diskPath;
	}

	public void setDiskPath(String value)
	{
		this.diskPath = value;
	}

	protected Long capacity;

	public Long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(Long value)
	{
		this.capacity = value;
	}

	protected Long freeSpace;

	public Long getFreeSpace()
	{
		return freeSpace;
	}

	public void setFreeSpace(Long value)
	{
		this.freeSpace = value;
	}
}

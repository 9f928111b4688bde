package com.vmware.vim25;

/**
 * Stand-in for the data object HostFileSystemVolume of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostFileSystemVolume
{
	protected String type;

	public String getType()
	{
		return type;
	}

	public void setType(String value)
	{
		this.type = value;
	}

	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected long capacity;

	public long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(long value)
	{
		this.capacity = value;
	}
}

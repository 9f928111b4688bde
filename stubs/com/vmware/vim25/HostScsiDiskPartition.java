package com.vmware.vim25;

/**
 * Stand-in for the data object HostScsiDiskPartition of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostScsiDiskPartition
{
	protected String diskName;

	public String getDiskName()
	{
		return diskName;
	}

	public void setDiskName(String value)
	{
		this.diskName = value;
	}

	protected int partition;

	public int getPartition()
	{
		return partition;
	}

	public void setPartition(int value)
	{
		this.partition = value;
	}
}

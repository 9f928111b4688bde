package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostVmfsVolume of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostVmfsVolume extends HostFileSystemVolume
{
	protected int blockSizeMb;

	public int getBlockSizeMb()
	{
		return blockSizeMb;
	}

	public void setBlockSizeMb(int value)
	{
		this.blockSizeMb = value;
	}

	protected String version;

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String value)
	{
		this.version = value;
	}

	protected String uuid;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String value)
	{
		this.uuid = value;
	}

	protected List<HostScsiDiskPartition> extent;

	public List<HostScsiDiskPartition> getExtent()
	{
		if (extent == null)
			extent = new ArrayList<HostScsiDiskPartition>();
		return this.extent;
	}
}

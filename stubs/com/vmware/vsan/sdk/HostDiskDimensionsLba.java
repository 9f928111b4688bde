package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object HostDiskDimensionsLba of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostDiskDimensionsLba
{
	protected Long block;

	public Long getBlock()
	{
		return block;
	}

	public void setBlock(Long value)
	{
		this.block = value;
	}

	protected Long blockSize;

	public Long getBlockSize()
	{
		return blockSize;
	}

	public void setBlockSize(Long value)
	{
		this.blockSize = value;
	}
}

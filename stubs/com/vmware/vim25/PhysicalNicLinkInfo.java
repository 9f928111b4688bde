package com.vmware.vim25;

/**
 * Stand-in for the data object PhysicalNicLinkInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PhysicalNicLinkInfo
{
	protected int speedMb;

	public int getSpeedMb()
	{
		return speedMb;
	}

	public void setSpeedMb(int value)
	{
		this.speedMb = value;
	}

	protected boolean duplex;

	public boolean isDuplex()
	{
		return duplex;
	}

	public void setDuplex(boolean value)
	{
		this.duplex = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object HostIpConfigIpV6Address of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostIpConfigIpV6Address
{
	protected String ipAddress;

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String value)
	{
		this.ipAddress = value;
	}

	protected int prefixLength;

	public int getPrefixLength()
	{
		return prefixLength;
	}

	public void setPrefixLength(int value)
	{
		this.prefixLength = value;
	}

	protected String origin;

	public String getOrigin()
	{
		return origin;
	}

	public void setOrigin(String value)
	{
		this.origin = value;
	}

	protected String dadState;

	public String getDadState()
	{
		return dadState;
	}

	public void setDadState(String value)
	{
		this.dadState = value;
	}
}

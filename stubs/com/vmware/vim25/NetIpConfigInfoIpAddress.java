package com.vmware.vim25;

/**
 * Stand-in for the data object NetIpConfigInfoIpAddress of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class NetIpConfigInfoIpAddress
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

	protected String state;

	public String getState()
	{
		return state;
	}

	public void setState(String value)
	{
		this.state = value;
	}
}

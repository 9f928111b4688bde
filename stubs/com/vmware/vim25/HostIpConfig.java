package com.vmware.vim25;

/**
 * Stand-in for the data object HostIpConfig of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostIpConfig
{
	protected boolean dhcp;

	public boolean isDhcp()
	{
		return dhcp;
	}

	public void setDhcp(boolean value)
	{
		this.dhcp = value;
	}

	protected String ipAddress;

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String value)
	{
		this.ipAddress = value;
	}

	protected String subnetMask;

	public String getSubnetMask()
	{
		return subnetMask;
	}

	public void setSubnetMask(String value)
	{
		this.subnetMask = value;
	}

	protected HostIpConfigIpV6AddressConfiguration ipV6Config;

	public HostIpConfigIpV6AddressConfiguration getIpV6Config()
	{
		return ipV6Config;
	}

	public void setIpV6Config(HostIpConfigIpV6AddressConfiguration value)
	{
		this.ipV6Config = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object PhysicalNic of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PhysicalNic
{
	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	protected String device;

	public String getDevice()
	{
		return device;
	}

	public void setDevice(String value)
	{
		this.device = value;
	}

	protected String pci;

	public String getPci()
	{
		return pci;
	}

	public void setPci(String value)
	{
		this.pci = value;
	}

	protected String driver;

	public String getDriver()
	{
		return driver;
	}

	public void setDriver(String value)
	{
		this.driver = value;
	}

	protected PhysicalNicLinkInfo linkSpeed;

	public PhysicalNicLinkInfo getLinkSpeed()
	{
		return linkSpeed;
	}

	public void setLinkSpeed(PhysicalNicLinkInfo value)
	{
		this.linkSpeed = value;
	}

	protected String mac;

	public String getMac()
	{
		return mac;
	}

	public void setMac(String value)
	{
		this.mac = value;
	}
}

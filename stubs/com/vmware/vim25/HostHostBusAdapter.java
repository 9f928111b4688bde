package com.vmware.vim25;

/**
 * Stand-in for the data object HostHostBusAdapter of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostHostBusAdapter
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

	protected int bus;

	public int getBus()
	{
		return bus;
	}

	public void setBus(int value)
	{
		this.bus = value;
	}

	protected String status;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String value)
	{
		this.status = value;
	}

	protected String model;

	public String getModel()
	{
		return model;
	}

	public void setModel(String value)
	{
		this.model = value;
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

	protected String pci;

	public String getPci()
	{
		return pci;
	}

	public void setPci(String value)
	{
		this.pci = value;
	}
}

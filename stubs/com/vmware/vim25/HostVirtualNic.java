package com.vmware.vim25;

/**
 * Stand-in for the data object HostVirtualNic of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostVirtualNic
{
	protected String device;

	public String getDevice()
	{
		return device;
	}

	public void setDevice(String value)
	{
		this.device = value;
	}

	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	protected String portgroup;

	public String getPortgroup()
	{
		return portgroup;
	}

	public void setPortgroup(String value)
	{
		this.portgroup = value;
	}

	protected HostVirtualNicSpec spec;

	public HostVirtualNicSpec getSpec()
	{
		return spec;
	}

	public void setSpec(HostVirtualNicSpec value)
	{
		this.spec = value;
	}
}

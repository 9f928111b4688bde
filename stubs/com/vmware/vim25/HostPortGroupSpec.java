package com.vmware.vim25;

/**
 * Stand-in for the data object HostPortGroupSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostPortGroupSpec
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected int vlanId;

	public int getVlanId()
	{
		return vlanId;
	}

	public void setVlanId(int value)
	{
		this.vlanId = value;
	}

	protected String vswitchName;

	public String getVswitchName()
	{
		return vswitchName;
	}

	public void setVswitchName(String value)
	{
		this.vswitchName = value;
	}

	protected HostNetworkPolicy policy;

	public HostNetworkPolicy getPolicy()
	{
		return policy;
	}

	public void setPolicy(HostNetworkPolicy value)
	{
		this.policy = value;
	}
}

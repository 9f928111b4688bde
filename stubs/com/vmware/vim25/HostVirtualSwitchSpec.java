package com.vmware.vim25;

/**
 * Stand-in for the data object HostVirtualSwitchSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostVirtualSwitchSpec
{
	protected int numPorts;

	public int getNumPorts()
	{
		return numPorts;
	}

	public void setNumPorts(int value)
	{
		this.numPorts = value;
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

	protected Integer mtu;

	public Integer getMtu()
	{
		return mtu;
	}

	public void setMtu(Integer value)
	{
		this.mtu = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object HostPortGroup of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostPortGroup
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

	protected HostPortGroupSpec spec;

	public HostPortGroupSpec getSpec()
	{
		return spec;
	}

	public void setSpec(HostPortGroupSpec value)
	{
		this.spec = value;
	}

	protected HostNetworkPolicy computedPolicy;

	public HostNetworkPolicy getComputedPolicy()
	{
		return computedPolicy;
	}

	public void setComputedPolicy(HostNetworkPolicy value)
	{
		this.computedPolicy = value;
	}
}

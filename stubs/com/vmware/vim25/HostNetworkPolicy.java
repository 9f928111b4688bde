package com.vmware.vim25;

/**
 * Stand-in for the data object HostNetworkPolicy of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNetworkPolicy
{
	protected HostNetworkSecurityPolicy security;

	public HostNetworkSecurityPolicy getSecurity()
	{
		return security;
	}

	public void setSecurity(HostNetworkSecurityPolicy value)
	{
		this.security = value;
	}

	protected HostNicTeamingPolicy nicTeaming;

	public HostNicTeamingPolicy getNicTeaming()
	{
		return nicTeaming;
	}

	public void setNicTeaming(HostNicTeamingPolicy value)
	{
		this.nicTeaming = value;
	}

	protected HostNetworkTrafficShapingPolicy shapingPolicy;

	public HostNetworkTrafficShapingPolicy getShapingPolicy()
	{
		return shapingPolicy;
	}

	public void setShapingPolicy(HostNetworkTrafficShapingPolicy value)
	{
		this.shapingPolicy = value;
	}
}

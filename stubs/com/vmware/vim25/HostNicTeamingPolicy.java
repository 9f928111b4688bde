package com.vmware.vim25;

/**
 * Stand-in for the data object HostNicTeamingPolicy of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNicTeamingPolicy
{
	protected String policy;

	public String getPolicy()
	{
		return policy;
	}

	public void setPolicy(String value)
	{
		this.policy = value;
	}

	protected Boolean reversePolicy;

	public Boolean isReversePolicy()
	{
		return reversePolicy;
	}

	public void setReversePolicy(Boolean value)
	{
		this.reversePolicy = value;
	}

	protected Boolean notifySwitches;

	public Boolean isNotifySwitches()
	{
		return notifySwitches;
	}

	public void setNotifySwitches(Boolean value)
	{
		this.notifySwitches = value;
	}

	protected Boolean rollingOrder;

	public Boolean isRollingOrder()
	{
		return rollingOrder;
	}

	public void setRollingOrder(Boolean value)
	{
		this.rollingOrder = value;
	}

	protected HostNicFailureCriteria failureCriteria;

	public HostNicFailureCriteria getFailureCriteria()
	{
		return failureCriteria;
	}

	public void setFailureCriteria(HostNicFailureCriteria value)
	{
		this.failureCriteria = value;
	}

	protected HostNicOrderPolicy nicOrder;

	public HostNicOrderPolicy getNicOrder()
	{
		return nicOrder;
	}

	public void setNicOrder(HostNicOrderPolicy value)
	{
		this.nicOrder = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object HostNicFailureCriteria of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNicFailureCriteria
{
	protected String checkSpeed;

	public String getCheckSpeed()
	{
		return checkSpeed;
	}

	public void setCheckSpeed(String value)
	{
		this.checkSpeed = value;
	}

	protected Integer speed;

	public Integer getSpeed()
	{
		return speed;
	}

	public void setSpeed(Integer value)
	{
		this.speed = value;
	}
}

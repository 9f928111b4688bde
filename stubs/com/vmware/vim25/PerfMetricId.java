package com.vmware.vim25;

/**
 * Stand-in for the data object PerfMetricId of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PerfMetricId
{
	protected int counterId;

	public int getCounterId()
	{
		return counterId;
	}

	public void setCounterId(int value)
	{
		this.counterId = value;
	}

	protected String instance;

	public String getInstance()
	{
		return instance;
	}

	public void setInstance(String value)
	{
		this.instance = value;
	}
}

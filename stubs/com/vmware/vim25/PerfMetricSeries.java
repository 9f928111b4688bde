package com.vmware.vim25;

/**
 * Stand-in for the data object PerfMetricSeries of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PerfMetricSeries
{
	protected PerfMetricId id;

	public PerfMetricId getId()
	{
		return id;
	}

	public void setId(PerfMetricId value)
	{
		this.id = value;
	}
}

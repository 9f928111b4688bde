package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object PerfQuerySpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PerfQuerySpec
{
	protected ManagedObjectReference entity;

	public ManagedObjectReference getEntity()
	{
		return entity;
	}

	public void setEntity(ManagedObjectReference value)
	{
		this.entity = value;
	}

	protected Integer maxSample;

	public Integer getMaxSample()
	{
		return maxSample;
	}

	public void setMaxSample(Integer value)
	{
		this.maxSample = value;
	}

	protected Integer intervalId;

	public Integer getIntervalId()
	{
		return intervalId;
	}

	public void setIntervalId(Integer value)
	{
		this.intervalId = value;
	}

	protected List<PerfMetricId> metricId;

	public List<PerfMetricId> getMetricId()
	{
		if (metricId == null)
			metricId = new ArrayList<PerfMetricId>();
		return this.metricId;
	}

	protected String format;

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String value)
	{
		this.format = value;
	}
}

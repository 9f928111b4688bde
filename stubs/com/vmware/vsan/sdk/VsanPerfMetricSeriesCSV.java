package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanPerfMetricSeriesCSV of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfMetricSeriesCSV
{
	protected VsanPerfMetricId metricId;

	public VsanPerfMetricId getMetricId()
	{
		return metricId;
	}

	public void setMetricId(VsanPerfMetricId value)
	{
		this.metricId = value;
	}

	protected String values;

	public String getValues()
	{
		return values;
	}

	public void setValues(String value)
	{
		this.values = value;
	}
}

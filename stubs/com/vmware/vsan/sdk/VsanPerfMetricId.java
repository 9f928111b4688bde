package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanPerfMetricId of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfMetricId
{
	protected String label;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}
}

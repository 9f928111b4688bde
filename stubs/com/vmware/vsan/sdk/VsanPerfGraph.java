package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanPerfGraph of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfGraph
{
	protected List<VsanPerfMetricId> metrics;

	public List<VsanPerfMetricId> getMetrics()
	{
		if (metrics == null)
			metrics = new ArrayList<VsanPerfMetricId>();
		return this.metrics;
	}
}

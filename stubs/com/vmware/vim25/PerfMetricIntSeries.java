package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object PerfMetricIntSeries of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PerfMetricIntSeries extends PerfMetricSeries
{
	protected List<Long> value;

	public List<Long> getValue()
	{
		if (value == null)
			value = new ArrayList<Long>();
		return this.value;
	}
}

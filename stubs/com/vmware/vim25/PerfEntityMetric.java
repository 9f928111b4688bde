package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object PerfEntityMetric of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PerfEntityMetric extends PerfEntityMetricBase
{
	protected List<PerfMetricSeries> value;

	public List<PerfMetricSeries> getValue()
	{
		if (value == null)
			value = new ArrayList<PerfMetricSeries>();
		return this.value;
	}
}

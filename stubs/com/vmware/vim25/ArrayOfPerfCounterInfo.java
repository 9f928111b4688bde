package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfPerfCounterInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfPerfCounterInfo
{
	protected List<PerfCounterInfo> perfCounterInfo;

	public List<PerfCounterInfo> getPerfCounterInfo()
	{
		if (perfCounterInfo == null)
			perfCounterInfo = new ArrayList<PerfCounterInfo>();
		return this.perfCounterInfo;
	}
}

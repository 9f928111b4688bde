package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostNumericSensorInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostNumericSensorInfo
{
	protected List<HostNumericSensorInfo> hostNumericSensorInfo;

	public List<HostNumericSensorInfo> getHostNumericSensorInfo()
	{
		if (hostNumericSensorInfo == null)
			hostNumericSensorInfo = new ArrayList<HostNumericSensorInfo>();
		return this.hostNumericSensorInfo;
	}
}

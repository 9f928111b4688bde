package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanObjectOverallHealth of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanObjectOverallHealth
{
	protected List<VsanObjectHealth> objectHealthDetail;

	public List<VsanObjectHealth> getObjectHealthDetail()
	{
		if (objectHealthDetail == null)
			objectHealthDetail = new ArrayList<VsanObjectHealth>();
		return this.objectHealthDetail;
	}
}

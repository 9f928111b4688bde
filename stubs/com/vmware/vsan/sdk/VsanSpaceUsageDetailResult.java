package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanSpaceUsageDetailResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanSpaceUsageDetailResult
{
	protected List<VsanObjectSpaceSummary> spaceUsageByObjectType;

	public List<VsanObjectSpaceSummary> getSpaceUsageByObjectType()
	{
		if (spaceUsageByObjectType == null)
			spaceUsageByObjectType = new ArrayList<VsanObjectSpaceSummary>();
		return this.spaceUsageByObjectType;
	}
}

package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanSpaceUsage of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanSpaceUsage
{
	protected Long freeCapacityB;

	public Long getFreeCapacityB()
	{
		return freeCapacityB;
	}

	public void setFreeCapacityB(Long value)
	{
		this.freeCapacityB = value;
	}

	protected VsanSpaceUsageDetailResult spaceDetail;

	public VsanSpaceUsageDetailResult getSpaceDetail()
	{
		return spaceDetail;
	}

	public void setSpaceDetail(VsanSpaceUsageDetailResult value)
	{
		this.spaceDetail = value;
	}

	protected VsanObjectSpaceSummary spaceOverview;

	public VsanObjectSpaceSummary getSpaceOverview()
	{
		return spaceOverview;
	}

	public void setSpaceOverview(VsanObjectSpaceSummary value)
	{
		this.spaceOverview = value;
	}

	protected Long totalCapacityB;

	public Long getTotalCapacityB()
	{
		return totalCapacityB;
	}

	public void setTotalCapacityB(Long value)
	{
		this.totalCapacityB = value;
	}
}

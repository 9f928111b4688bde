package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanClusterBalancePerDiskInfo of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterBalancePerDiskInfo
{
	protected Long fullness;

	public Long getFullness()
	{
		return fullness;
	}

	public void setFullness(Long value)
	{
		this.fullness = value;
	}

	protected String uuid;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String value)
	{
		this.uuid = value;
	}

	protected Long variance;

	public Long getVariance()
	{
		return variance;
	}

	public void setVariance(Long value)
	{
		this.variance = value;
	}
}

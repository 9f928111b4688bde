package com.vmware.vim25;

/**
 * Stand-in for the data object HostNetworkTrafficShapingPolicy of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNetworkTrafficShapingPolicy
{
	protected Boolean enabled;

	public Boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(Boolean value)
	{
		this.enabled = value;
	}

	protected Long averageBandwidth;

	public Long getAverageBandwidth()
	{
		return averageBandwidth;
	}

	public void setAverageBandwidth(Long value)
	{
		this.averageBandwidth = value;
	}

	protected Long peakBandwidth;

	public Long getPeakBandwidth()
	{
		return peakBandwidth;
	}

	public void setPeakBandwidth(Long value)
	{
		this.peakBandwidth = value;
	}

	protected Long burstSize;

	public Long getBurstSize()
	{
		return burstSize;
	}

	public void setBurstSize(Long value)
	{
		this.burstSize = value;
	}
}

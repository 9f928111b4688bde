package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object ResyncIopsInfo of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class ResyncIopsInfo
{
	protected Long resyncIops;

	public Long getResyncIops()
	{
		return resyncIops;
	}

	public void setResyncIops(Long value)
	{
		this.resyncIops = value;
	}
}

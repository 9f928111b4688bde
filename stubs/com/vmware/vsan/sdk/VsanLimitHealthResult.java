package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanLimitHealthResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanLimitHealthResult
{
	protected String componentLimitHealth;

	public String getComponentLimitHealth()
	{
		return componentLimitHealth;
	}

	public void setComponentLimitHealth(String value)
	{
		this.componentLimitHealth = value;
	}

	protected Long freeComponents;

	public Long getFreeComponents()
	{
		return freeComponents;
	}

	public void setFreeComponents(Long value)
	{
		this.freeComponents = value;
	}

	protected String hostname;

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String value)
	{
		this.hostname = value;
	}

	protected Long maxComponents;

	public Long getMaxComponents()
	{
		return maxComponents;
	}

	public void setMaxComponents(Long value)
	{
		this.maxComponents = value;
	}
}

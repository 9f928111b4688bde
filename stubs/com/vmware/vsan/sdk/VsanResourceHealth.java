package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanResourceHealth of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanResourceHealth
{
	protected String health;

	public String getHealth()
	{
		return health;
	}

	public void setHealth(String value)
	{
		this.health = value;
	}

	protected String resource;

	public String getResource()
	{
		return resource;
	}

	public void setResource(String value)
	{
		this.resource = value;
	}
}

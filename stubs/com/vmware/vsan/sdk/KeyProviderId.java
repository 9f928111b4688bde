package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object KeyProviderId of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class KeyProviderId
{
	protected String id;

	public String getId()
	{
		return id;
	}

	public void setId(String value)
	{
		this.id = value;
	}
}

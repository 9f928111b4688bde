package com.vmware.vim25;

/**
 * Stand-in for the data object HostStorageElementInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostStorageElementInfo
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected ElementDescription status;

	public ElementDescription getStatus()
	{
		return status;
	}

	public void setStatus(ElementDescription value)
	{
		this.status = value;
	}
}

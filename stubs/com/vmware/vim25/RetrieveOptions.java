package com.vmware.vim25;

/**
 * Stand-in for the data object RetrieveOptions of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class RetrieveOptions
{
	protected Integer maxObjects;

	public Integer getMaxObjects()
	{
		return maxObjects;
	}

	public void setMaxObjects(Integer value)
	{
		this.maxObjects = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object ElementDescription of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ElementDescription extends Description
{
	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}
}

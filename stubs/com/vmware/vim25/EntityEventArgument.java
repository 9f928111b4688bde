package com.vmware.vim25;

/**
 * Stand-in for the data object EntityEventArgument of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class EntityEventArgument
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
}

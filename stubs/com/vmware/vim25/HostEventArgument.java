package com.vmware.vim25;

/**
 * Stand-in for the data object HostEventArgument of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostEventArgument extends EntityEventArgument
{
	protected ManagedObjectReference host;

	public ManagedObjectReference getHost()
	{
		return host;
	}

	public void setHost(ManagedObjectReference value)
	{
		this.host = value;
	}
}

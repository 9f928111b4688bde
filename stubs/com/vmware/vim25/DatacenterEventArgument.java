package com.vmware.vim25;

/**
 * Stand-in for the data object DatacenterEventArgument of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class DatacenterEventArgument extends EntityEventArgument
{
	protected ManagedObjectReference datacenter;

	public ManagedObjectReference getDatacenter()
	{
		return datacenter;
	}

	public void setDatacenter(ManagedObjectReference value)
	{
		this.datacenter = value;
	}
}

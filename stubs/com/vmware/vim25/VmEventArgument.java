package com.vmware.vim25;

/**
 * Stand-in for the data object VmEventArgument of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VmEventArgument extends EntityEventArgument
{
	protected ManagedObjectReference vm;

	public ManagedObjectReference getVm()
	{
		return vm;
	}

	public void setVm(ManagedObjectReference value)
	{
		this.vm = value;
	}
}

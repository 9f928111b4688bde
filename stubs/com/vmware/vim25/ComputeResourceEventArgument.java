package com.vmware.vim25;

/**
 * Stand-in for the data object ComputeResourceEventArgument of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ComputeResourceEventArgument extends EntityEventArgument
{
	protected ManagedObjectReference computeResource;

	public ManagedObjectReference getComputeResource()
	{
		return computeResource;
	}

	public void setComputeResource(ManagedObjectReference value)
	{
		this.computeResource = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object ResourceConfigSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ResourceConfigSpec
{
	protected ManagedObjectReference entity;

	public ManagedObjectReference getEntity()
	{
		return entity;
	}

	public void setEntity(ManagedObjectReference value)
	{
		this.entity = value;
	}

	protected ResourceAllocationInfo cpuAllocation;

	public ResourceAllocationInfo getCpuAllocation()
	{
		return cpuAllocation;
	}

	public void setCpuAllocation(ResourceAllocationInfo value)
	{
		this.cpuAllocation = value;
	}

	protected ResourceAllocationInfo memoryAllocation;

	public ResourceAllocationInfo getMemoryAllocation()
	{
		return memoryAllocation;
	}

	public void setMemoryAllocation(ResourceAllocationInfo value)
	{
		this.memoryAllocation = value;
	}
}

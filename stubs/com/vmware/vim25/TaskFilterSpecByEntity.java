package com.vmware.vim25;

/**
 * Stand-in for the data object TaskFilterSpecByEntity of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskFilterSpecByEntity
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

	protected TaskFilterSpecRecursionOption recursion;

	public TaskFilterSpecRecursionOption getRecursion()
	{
		return recursion;
	}

	public void setRecursion(TaskFilterSpecRecursionOption value)
	{
		this.recursion = value;
	}
}

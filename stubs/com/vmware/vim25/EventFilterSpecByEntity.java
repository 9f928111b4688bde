package com.vmware.vim25;

/**
 * Stand-in for the data object EventFilterSpecByEntity of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class EventFilterSpecByEntity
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

	protected EventFilterSpecRecursionOption recursion;

	public EventFilterSpecRecursionOption getRecursion()
	{
		return recursion;
	}

	public void setRecursion(EventFilterSpecRecursionOption value)
	{
		this.recursion = value;
	}
}

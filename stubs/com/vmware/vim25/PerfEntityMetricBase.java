package com.vmware.vim25;

/**
 * Stand-in for the data object PerfEntityMetricBase of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PerfEntityMetricBase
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
}

package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineUsageOnDatastore of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineUsageOnDatastore
{
	protected ManagedObjectReference datastore;

	public ManagedObjectReference getDatastore()
	{
		return datastore;
	}

	public void setDatastore(ManagedObjectReference value)
	{
		this.datastore = value;
	}

	protected long committed;

	public long getCommitted()
	{
		return committed;
	}

	public void setCommitted(long value)
	{
		this.committed = value;
	}

	protected long uncommitted;

	public long getUncommitted()
	{
		return uncommitted;
	}

	public void setUncommitted(long value)
	{
		this.uncommitted = value;
	}

	protected long unshared;

	public long getUnshared()
	{
		return unshared;
	}

	public void setUnshared(long value)
	{
		this.unshared = value;
	}
}

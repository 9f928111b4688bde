package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineRuntimeInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineRuntimeInfo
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

	protected VirtualMachineConnectionState connectionState;

	public VirtualMachineConnectionState getConnectionState()
	{
		return connectionState;
	}

	public void setConnectionState(VirtualMachineConnectionState value)
	{
		this.connectionState = value;
	}

	protected VirtualMachinePowerState powerState;

	public VirtualMachinePowerState getPowerState()
	{
		return powerState;
	}

	public void setPowerState(VirtualMachinePowerState value)
	{
		this.powerState = value;
	}

	protected Long memoryOverhead;

	public Long getMemoryOverhead()
	{
		return memoryOverhead;
	}

	public void setMemoryOverhead(Long value)
	{
		this.memoryOverhead = value;
	}
}

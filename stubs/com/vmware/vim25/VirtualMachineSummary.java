package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineSummary of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineSummary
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

	protected VirtualMachineConfigSummary config;

	public VirtualMachineConfigSummary getConfig()
	{
		return config;
	}

	public void setConfig(VirtualMachineConfigSummary value)
	{
		this.config = value;
	}

	protected VirtualMachineQuickStats quickStats;

	public VirtualMachineQuickStats getQuickStats()
	{
		return quickStats;
	}

	public void setQuickStats(VirtualMachineQuickStats value)
	{
		this.quickStats = value;
	}
}

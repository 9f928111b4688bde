package com.vmware.vim25;

/**
 * Stand-in for the data object HostConfigManager of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostConfigManager
{
	protected ManagedObjectReference advancedOption;

	public ManagedObjectReference getAdvancedOption()
	{
		return advancedOption;
	}

	public void setAdvancedOption(ManagedObjectReference value)
	{
		this.advancedOption = value;
	}
}

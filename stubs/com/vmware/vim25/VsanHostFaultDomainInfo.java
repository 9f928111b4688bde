package com.vmware.vim25;

/**
 * Stand-in for the data object VsanHostFaultDomainInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanHostFaultDomainInfo
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineFlagInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineFlagInfo
{
	protected String htSharing;

	public String getHtSharing()
	{
		return htSharing;
	}

	public void setHtSharing(String value)
	{
		this.htSharing = value;
	}
}

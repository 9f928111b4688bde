package com.vmware.vim25;

/**
 * Stand-in for the data object VsanClusterConfigInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterConfigInfo
{
	protected Boolean enabled;

	public Boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(Boolean value)
	{
		this.enabled = value;
	}
}

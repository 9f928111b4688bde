package com.vmware.vim25;

/**
 * Stand-in for the data object VsanHostConfigInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanHostConfigInfo
{
	protected ManagedObjectReference hostSystem;

	public ManagedObjectReference getHostSystem()
	{
		return hostSystem;
	}

	public void setHostSystem(ManagedObjectReference value)
	{
		this.hostSystem = value;
	}

	protected Boolean enabled;

	public Boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(Boolean value)
	{
		this.enabled = value;
	}

	protected VsanHostFaultDomainInfo faultDomainInfo;

	public VsanHostFaultDomainInfo getFaultDomainInfo()
	{
		return faultDomainInfo;
	}

	public void setFaultDomainInfo(VsanHostFaultDomainInfo value)
	{
		this.faultDomainInfo = value;
	}
}

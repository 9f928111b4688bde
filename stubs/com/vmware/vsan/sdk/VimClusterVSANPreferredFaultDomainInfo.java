package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VimClusterVSANPreferredFaultDomainInfo of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VimClusterVSANPreferredFaultDomainInfo
{
	protected String preferredFaultDomainId;

	public String getPreferredFaultDomainId()
	{
		return preferredFaultDomainId;
	}

	public void setPreferredFaultDomainId(String value)
	{
		this.preferredFaultDomainId = value;
	}

	protected String preferredFaultDomainName;

	public String getPreferredFaultDomainName()
	{
		return preferredFaultDomainName;
	}

	public void setPreferredFaultDomainName(String value)
	{
		this.preferredFaultDomainName = value;
	}
}

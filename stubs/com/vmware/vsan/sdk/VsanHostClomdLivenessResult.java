package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanHostClomdLivenessResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanHostClomdLivenessResult
{
	protected String clomdStat;

	public String getClomdStat()
	{
		return clomdStat;
	}

	public void setClomdStat(String value)
	{
		this.clomdStat = value;
	}

	protected String hostname;

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String value)
	{
		this.hostname = value;
	}
}

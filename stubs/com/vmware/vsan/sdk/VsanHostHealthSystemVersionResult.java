package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanHostHealthSystemVersionResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanHostHealthSystemVersionResult
{
	protected String hostname;

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String value)
	{
		this.hostname = value;
	}

	protected String version;

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String value)
	{
		this.version = value;
	}
}

package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanIscsiTargetAuthSpec of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanIscsiTargetAuthSpec
{
	protected String authType;

	public String getAuthType()
	{
		return authType;
	}

	public void setAuthType(String value)
	{
		this.authType = value;
	}
}

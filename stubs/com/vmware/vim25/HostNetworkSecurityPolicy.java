package com.vmware.vim25;

/**
 * Stand-in for the data object HostNetworkSecurityPolicy of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNetworkSecurityPolicy
{
	protected Boolean allowPromiscuous;

	public Boolean isAllowPromiscuous()
	{
		return allowPromiscuous;
	}

	public void setAllowPromiscuous(Boolean value)
	{
		this.allowPromiscuous = value;
	}

	protected Boolean macChanges;

	public Boolean isMacChanges()
	{
		return macChanges;
	}

	public void setMacChanges(Boolean value)
	{
		this.macChanges = value;
	}

	protected Boolean forgedTransmits;

	public Boolean isForgedTransmits()
	{
		return forgedTransmits;
	}

	public void setForgedTransmits(Boolean value)
	{
		this.forgedTransmits = value;
	}
}

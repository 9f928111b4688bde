package com.vmware.vim25;

/**
 * Stand-in for the data object LocalizedMethodFault of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class LocalizedMethodFault
{
	protected String localizedMessage;

	public String getLocalizedMessage()
	{
		return localizedMessage;
	}

	public void setLocalizedMessage(String value)
	{
		this.localizedMessage = value;
	}
}

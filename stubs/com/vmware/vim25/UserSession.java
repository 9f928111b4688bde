package com.vmware.vim25;

/**
 * Stand-in for the data object UserSession of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class UserSession
{
	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	protected String userName;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String value)
	{
		this.userName = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object AboutInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class AboutInfo
{
	protected String version;

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String value)
	{
		this.version = value;
	}

	protected String fullName;

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String value)
	{
		this.fullName = value;
	}

	protected String apiVersion;

	public String getApiVersion()
	{
		return apiVersion;
	}

	public void setApiVersion(String value)
	{
		this.apiVersion = value;
	}
}

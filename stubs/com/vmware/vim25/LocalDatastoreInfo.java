package com.vmware.vim25;

/**
 * Stand-in for the data object LocalDatastoreInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class LocalDatastoreInfo extends DatastoreInfo
{
	protected String path;

	public String getPath()
	{
		return path;
	}

	public void setPath(String value)
	{
		this.path = value;
	}
}

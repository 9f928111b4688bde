package com.vmware.vim25;

/**
 * Stand-in for the data object DatastoreInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class DatastoreInfo
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected String url;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String value)
	{
		this.url = value;
	}

	protected long freeSpace;

	public long getFreeSpace()
	{
		return freeSpace;
	}

	public void setFreeSpace(long value)
	{
		this.freeSpace = value;
	}

	protected long maxFileSize;

	public long getMaxFileSize()
	{
		return maxFileSize;
	}

	public void setMaxFileSize(long value)
	{
		this.maxFileSize = value;
	}
}

/*
 * The binding's DatastoreSummary extends DynamicData under JAXB annotations; this stub extends
 * nothing, so code expecting a DynamicData here will not compile against it.
 */
package com.vmware.vim25;

/**
 * Stand-in for the data object DatastoreSummary of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class DatastoreSummary
{
	protected ManagedObjectReference datastore;

	public ManagedObjectReference getDatastore()
	{
		return datastore;
	}

	public void setDatastore(ManagedObjectReference value)
	{
		this.datastore = value;
	}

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

	protected long capacity;

	public long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(long value)
	{
		this.capacity = value;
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

	protected Long uncommitted;

	public Long getUncommitted()
	{
		return uncommitted;
	}

	public void setUncommitted(Long value)
	{
		this.uncommitted = value;
	}

	protected boolean accessible;

	public boolean isAccessible()
	{
		return accessible;
	}

	public void setAccessible(boolean value)
	{
		this.accessible = value;
	}

	protected Boolean multipleHostAccess;

	public Boolean isMultipleHostAccess()
	{
		return multipleHostAccess;
	}

	public void setMultipleHostAccess(Boolean value)
	{
		this.multipleHostAccess = value;
	}

	protected String type;

	public String getType()
	{
		return type;
	}

	public void setType(String value)
	{
		this.type = value;
	}
}

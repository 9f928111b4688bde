/*
 * Holds performance-service master details in plain fields. Its lists are created empty on first
 * get, as JAXB-generated getters do. Unlike the SDK class, it does not extend DynamicData, so
 * dynamicType and dynamicProperty are absent.
 */
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanPerfMasterInformation of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfMasterInformation
{
	protected List<String> collectionFailureHostUuids;

	public List<String> getCollectionFailureHostUuids()
	{
		if (collectionFailureHostUuids == null)
			collectionFailureHostUuids = new ArrayList<String>();
		return this.collectionFailureHostUuids;
	}

	protected List<String> renamedStatsDirectories;

	public List<String> getRenamedStatsDirectories()
	{
		if (renamedStatsDirectories == null)
			renamedStatsDirectories = new ArrayList<String>();
		return this.renamedStatsDirectories;
	}

	protected String secSinceLastStatsCollect;

	public String getSecSinceLastStatsCollect()
	{
		return secSinceLastStatsCollect;
	}

	public void setSecSinceLastStatsCollect(String value)
	{
		this.secSinceLastStatsCollect = value;
	}

	protected String secSinceLastStatsWrite;

	public String getSecSinceLastStatsWrite()
	{
		return secSinceLastStatsWrite;
	}

	public void setSecSinceLastStatsWrite(String value)
	{
		this.secSinceLastStatsWrite = value;
	}

	protected Long statsDirectoryPercentFree;

	public Long getStatsDirectoryPercentFree()
	{
		return statsDirectoryPercentFree;
	}

	public void setStatsDirectoryPercentFree(Long value)
	{
		this.statsDirectoryPercentFree = value;
	}

	protected Long statsIntervalSec;

	public Long getStatsIntervalSec()
	{
		return statsIntervalSec;
	}

	public void setStatsIntervalSec(Long value)
	{
		this.statsIntervalSec = value;
	}
}

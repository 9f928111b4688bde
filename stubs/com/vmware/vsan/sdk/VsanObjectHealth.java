package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanObjectHealth of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanObjectHealth
{
	protected String health;

	public String getHealth()
	{
		return health;
	}

	public void setHealth(String value)
	{
		this.health = value;
	}

	protected Long numObjects;

	public Long getNumObjects()
	{
		return numObjects;
	}

	public void setNumObjects(Long value)
	{
		this.numObjects = value;
	}

	protected List<String> objUuids;

	public List<String> getObjUuids()
	{
		if (objUuids == null)
			objUuids = new ArrayList<String>();
		return this.objUuids;
	}
}

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ObjectContent of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ObjectContent
{
	protected ManagedObjectReference obj;

	public ManagedObjectReference getObj()
	{
		return obj;
	}

	public void setObj(ManagedObjectReference value)
	{
		this.obj = value;
	}

	protected List<DynamicProperty> propSet;

	public List<DynamicProperty> getPropSet()
	{
		if (propSet == null)
			propSet = new ArrayList<DynamicProperty>();
		return this.propSet;
	}
}

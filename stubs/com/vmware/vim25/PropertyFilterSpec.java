package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object PropertyFilterSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PropertyFilterSpec
{
	protected List<PropertySpec> propSet;

	public List<PropertySpec> getPropSet()
	{
		if (propSet == null)
			propSet = new ArrayList<PropertySpec>();
		return this.propSet;
	}

	protected List<ObjectSpec> objectSet;

	public List<ObjectSpec> getObjectSet()
	{
		if (objectSet == null)
			objectSet = new ArrayList<ObjectSpec>();
		return this.objectSet;
	}
}

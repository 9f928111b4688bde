package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ObjectSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ObjectSpec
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

	protected Boolean skip;

	public Boolean isSkip()
	{
		return skip;
	}

	public void setSkip(Boolean value)
	{
		this.skip = value;
	}

	protected List<SelectionSpec> selectSet;

	public List<SelectionSpec> getSelectSet()
	{
		if (selectSet == null)
			selectSet = new ArrayList<SelectionSpec>();
		return this.selectSet;
	}
}

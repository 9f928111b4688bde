package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object TraversalSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TraversalSpec extends SelectionSpec
{
	protected String type;

	public String getType()
	{
		return type;
	}

	public void setType(String value)
	{
		this.type = value;
	}

	protected String path;

	public String getPath()
	{
		return path;
	}

	public void setPath(String value)
	{
		this.path = value;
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

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object PropertySpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PropertySpec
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

	protected Boolean all;

	public Boolean isAll()
	{
		return all;
	}

	public void setAll(Boolean value)
	{
		this.all = value;
	}

	protected List<String> pathSet;

	public List<String> getPathSet()
	{
		if (pathSet == null)
			pathSet = new ArrayList<String>();
		return this.pathSet;
	}
}

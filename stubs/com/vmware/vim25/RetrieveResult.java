package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object RetrieveResult of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class RetrieveResult
{
	protected String token;

	public String getToken()
	{
		return token;
	}

	public void setToken(String value)
	{
		this.token = value;
	}

	protected List<ObjectContent> objects;

	public List<ObjectContent> getObjects()
	{
		if (objects == null)
			objects = new ArrayList<ObjectContent>();
		return this.objects;
	}
}

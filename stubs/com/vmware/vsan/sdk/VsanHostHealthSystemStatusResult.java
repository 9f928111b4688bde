package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanHostHealthSystemStatusResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanHostHealthSystemStatusResult
{
	protected String hostname;

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String value)
	{
		this.hostname = value;
	}

	protected List<String> issues;

	public List<String> getIssues()
	{
		if (issues == null)
			issues = new ArrayList<String>();
		return this.issues;
	}

	protected String status;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String value)
	{
		this.status = value;
	}
}

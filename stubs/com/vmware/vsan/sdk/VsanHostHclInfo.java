package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanHostHclInfo of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanHostHclInfo
{
	protected List<VsanHclControllerInfo> controllers;

	public List<VsanHclControllerInfo> getControllers()
	{
		if (controllers == null)
			controllers = new ArrayList<VsanHclControllerInfo>();
		return this.controllers;
	}

	protected String hostname;

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String value)
	{
		this.hostname = value;
	}

	protected String releaseName;

	public String getReleaseName()
	{
		return releaseName;
	}

	public void setReleaseName(String value)
	{
		this.releaseName = value;
	}
}

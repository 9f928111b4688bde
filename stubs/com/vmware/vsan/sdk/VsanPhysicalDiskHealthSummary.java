/*
 * Groups one host's disk health with its lists of components, heaps and slabs that have issues.
 * Each list is created empty on first get. Unlike the SDK class, it does not extend DynamicData.
 */
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanPhysicalDiskHealthSummary of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPhysicalDiskHealthSummary
{
	protected List<VsanResourceHealth> componentsWithIssues;

	public List<VsanResourceHealth> getComponentsWithIssues()
	{
		if (componentsWithIssues == null)
			componentsWithIssues = new ArrayList<VsanResourceHealth>();
		return this.componentsWithIssues;
	}

	protected List<VsanPhysicalDiskHealth> disks;

	public List<VsanPhysicalDiskHealth> getDisks()
	{
		if (disks == null)
			disks = new ArrayList<VsanPhysicalDiskHealth>();
		return this.disks;
	}

	protected List<VsanResourceHealth> heapsWithIssues;

	public List<VsanResourceHealth> getHeapsWithIssues()
	{
		if (heapsWithIssues == null)
			heapsWithIssues = new ArrayList<VsanResourceHealth>();
		return this.heapsWithIssues;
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

	protected List<VsanResourceHealth> slabsWithIssues;

	public List<VsanResourceHealth> getSlabsWithIssues()
	{
		if (slabsWithIssues == null)
			slabsWithIssues = new ArrayList<VsanResourceHealth>();
		return this.slabsWithIssues;
	}
}

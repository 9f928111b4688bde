package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanPerfEntityType of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfEntityType
{
	protected List<VsanPerfGraph> graphs;

	public List<VsanPerfGraph> getGraphs()
	{
		if (graphs == null)
			graphs = new ArrayList<VsanPerfGraph>();
		return this.graphs;
	}

	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}
}

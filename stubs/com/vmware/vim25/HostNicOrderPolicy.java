package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostNicOrderPolicy of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNicOrderPolicy
{
	protected List<String> activeNic;

	public List<String> getActiveNic()
	{
		if (activeNic == null)
			activeNic = new ArrayList<String>();
		return this.activeNic;
	}

	protected List<String> standbyNic;

	public List<String> getStandbyNic()
	{
		if (standbyNic == null)
			standbyNic = new ArrayList<String>();
		return this.standbyNic;
	}
}

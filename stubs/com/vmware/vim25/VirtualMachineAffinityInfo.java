package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VirtualMachineAffinityInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineAffinityInfo
{
	protected List<Integer> affinitySet;

	public List<Integer> getAffinitySet()
	{
		if (affinitySet == null)
			affinitySet = new ArrayList<Integer>();
		return this.affinitySet;
	}
}

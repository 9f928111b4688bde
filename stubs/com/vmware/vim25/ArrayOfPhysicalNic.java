package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfPhysicalNic of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfPhysicalNic
{
	protected List<PhysicalNic> physicalNic;

	public List<PhysicalNic> getPhysicalNic()
	{
		if (physicalNic == null)
			physicalNic = new ArrayList<PhysicalNic>();
		return this.physicalNic;
	}
}

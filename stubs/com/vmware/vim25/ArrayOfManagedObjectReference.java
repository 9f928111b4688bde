package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfManagedObjectReference of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfManagedObjectReference
{
	protected List<ManagedObjectReference> managedObjectReference;

	public List<ManagedObjectReference> getManagedObjectReference()
	{
		if (managedObjectReference == null)
			managedObjectReference = new ArrayList<ManagedObjectReference>();
		return this.managedObjectReference;
	}
}

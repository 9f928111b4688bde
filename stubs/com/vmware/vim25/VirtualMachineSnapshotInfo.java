package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VirtualMachineSnapshotInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineSnapshotInfo
{
	protected ManagedObjectReference currentSnapshot;

	public ManagedObjectReference getCurrentSnapshot()
	{
		return currentSnapshot;
	}

	public void setCurrentSnapshot(ManagedObjectReference value)
	{
		this.currentSnapshot = value;
	}

	protected List<VirtualMachineSnapshotTree> rootSnapshotList;

	public List<VirtualMachineSnapshotTree> getRootSnapshotList()
	{
		if (rootSnapshotList == null)
			rootSnapshotList = new ArrayList<VirtualMachineSnapshotTree>();
		return this.rootSnapshotList;
	}
}

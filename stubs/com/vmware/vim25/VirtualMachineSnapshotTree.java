/*
 * Extends Object, whereas the binding's VirtualMachineSnapshotTree extends DynamicData, so it
 * cannot be used where a DynamicData is expected.
 */
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the data object VirtualMachineSnapshotTree of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineSnapshotTree
{
	protected ManagedObjectReference snapshot;

	public ManagedObjectReference getSnapshot()
	{
		return snapshot;
	}

	public void setSnapshot(ManagedObjectReference value)
	{
		this.snapshot = value;
	}

	protected ManagedObjectReference vm;

	public ManagedObjectReference getVm()
	{
		return vm;
	}

	public void setVm(ManagedObjectReference value)
	{
		this.vm = value;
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

	protected String description;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String value)
	{
		this.description = value;
	}

	protected Integer id;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer value)
	{
		this.id = value;
	}

	protected XMLGregorianCalendar createTime;

	public XMLGregorianCalendar getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(XMLGregorianCalendar value)
	{
		this.createTime = value;
	}

	protected VirtualMachinePowerState state;

	public VirtualMachinePowerState getState()
	{
		return state;
	}

	public void setState(VirtualMachinePowerState value)
	{
		this.state = value;
	}

	protected boolean quiesced;

	public boolean isQuiesced()
	{
		return quiesced;
	}

	public void setQuiesced(boolean value)
	{
		this.quiesced = value;
	}

	protected List<VirtualMachineSnapshotTree> childSnapshotList;

	public List<VirtualMachineSnapshotTree> getChildSnapshotList()
	{
		if (childSnapshotList == null)
			childSnapshotList = new ArrayList<VirtualMachineSnapshotTree>();
		return this.childSnapshotList;
	}
}

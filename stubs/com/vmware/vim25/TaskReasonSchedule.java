package com.vmware.vim25;

/**
 * Stand-in for the data object TaskReasonSchedule of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskReasonSchedule extends TaskReason
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected ManagedObjectReference scheduledTask;

	public ManagedObjectReference getScheduledTask()
	{
		return scheduledTask;
	}

	public void setScheduledTask(ManagedObjectReference value)
	{
		this.scheduledTask = value;
	}
}

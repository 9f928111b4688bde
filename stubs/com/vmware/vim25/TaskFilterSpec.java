package com.vmware.vim25;

/**
 * Stand-in for the data object TaskFilterSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskFilterSpec
{
	protected TaskFilterSpecByEntity entity;

	public TaskFilterSpecByEntity getEntity()
	{
		return entity;
	}

	public void setEntity(TaskFilterSpecByEntity value)
	{
		this.entity = value;
	}

	protected TaskFilterSpecByTime time;

	public TaskFilterSpecByTime getTime()
	{
		return time;
	}

	public void setTime(TaskFilterSpecByTime value)
	{
		this.time = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object TaskReasonAlarm of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskReasonAlarm extends TaskReason
{
	protected String alarmName;

	public String getAlarmName()
	{
		return alarmName;
	}

	public void setAlarmName(String value)
	{
		this.alarmName = value;
	}

	protected ManagedObjectReference alarm;

	public ManagedObjectReference getAlarm()
	{
		return alarm;
	}

	public void setAlarm(ManagedObjectReference value)
	{
		this.alarm = value;
	}

	protected String entityName;

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String value)
	{
		this.entityName = value;
	}

	protected ManagedObjectReference entity;

	public ManagedObjectReference getEntity()
	{
		return entity;
	}

	public void setEntity(ManagedObjectReference value)
	{
		this.entity = value;
	}
}

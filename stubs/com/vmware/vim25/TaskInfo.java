/*
 * Records one task's key, target entity, state, error, reason, and queue, start and completion
 * times as plain get/set fields. Unlike the vSphere binding's TaskInfo, which extends DynamicData,
 * this stub extends only Object.
 */
package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the data object TaskInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskInfo
{
	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	protected ManagedObjectReference task;

	public ManagedObjectReference getTask()
	{
		return task;
	}

	public void setTask(ManagedObjectReference value)
	{
		this.task = value;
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

	protected String descriptionId;

	public String getDescriptionId()
	{
		return descriptionId;
	}

	public void setDescriptionId(String value)
	{
		this.descriptionId = value;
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

	protected String entityName;

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String value)
	{
		this.entityName = value;
	}

	protected TaskInfoState state;

	public TaskInfoState getState()
	{
		return state;
	}

	public void setState(TaskInfoState value)
	{
		this.state = value;
	}

	protected LocalizedMethodFault error;

	public LocalizedMethodFault getError()
	{
		return error;
	}

	public void setError(LocalizedMethodFault value)
	{
		this.error = value;
	}

	protected TaskReason reason;

	public TaskReason getReason()
	{
		return reason;
	}

	public void setReason(TaskReason value)
	{
		this.reason = value;
	}

	protected XMLGregorianCalendar queueTime;

	public XMLGregorianCalendar getQueueTime()
	{
		return queueTime;
	}

	public void setQueueTime(XMLGregorianCalendar value)
	{
		this.queueTime = value;
	}

	protected XMLGregorianCalendar startTime;

	public XMLGregorianCalendar getStartTime()
	{
		return startTime;
	}

	public void setStartTime(XMLGregorianCalendar value)
	{
		this.startTime = value;
	}

	protected XMLGregorianCalendar completeTime;

	public XMLGregorianCalendar getCompleteTime()
	{
		return completeTime;
	}

	public void setCompleteTime(XMLGregorianCalendar value)
	{
		this.completeTime = value;
	}

	protected int eventChainId;

	public int getEventChainId()
	{
		return eventChainId;
	}

	public void setEventChainId(int value)
	{
		this.eventChainId = value;
	}
}

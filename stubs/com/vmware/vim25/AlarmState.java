/*
 * Unlike the vSphere binding's AlarmState, which extends DynamicData and bears JAXB annotations,
 * this stub is a plain bean with no dynamicType or dynamicProperty members.
 */
package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the data object AlarmState of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class AlarmState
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

	protected ManagedObjectReference entity;

	public ManagedObjectReference getEntity()
	{
		return entity;
	}

	public void setEntity(ManagedObjectReference value)
	{
		this.entity = value;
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

	protected ManagedEntityStatus overallStatus;

	public ManagedEntityStatus getOverallStatus()
	{
		return overallStatus;
	}

	public void setOverallStatus(ManagedEntityStatus value)
	{
		this.overallStatus = value;
	}

	protected XMLGregorianCalendar time;

	public XMLGregorianCalendar getTime()
	{
		return time;
	}

	public void setTime(XMLGregorianCalendar value)
	{
		this.time = value;
	}

	protected Boolean acknowledged;

	public Boolean isAcknowledged()
	{
		return acknowledged;
	}

	public void setAcknowledged(Boolean value)
	{
		this.acknowledged = value;
	}

	protected String acknowledgedByUser;

	public String getAcknowledgedByUser()
	{
		return acknowledgedByUser;
	}

	public void setAcknowledgedByUser(String value)
	{
		this.acknowledgedByUser = value;
	}

	protected XMLGregorianCalendar acknowledgedTime;

	public XMLGregorianCalendar getAcknowledgedTime()
	{
		return acknowledgedTime;
	}

	public void setAcknowledgedTime(XMLGregorianCalendar value)
	{
		this.acknowledgedTime = value;
	}
}

package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the data object TaskFilterSpecByTime of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskFilterSpecByTime
{
	protected TaskFilterSpecTimeOption timeType;

	public TaskFilterSpecTimeOption getTimeType()
	{
		return timeType;
	}

	public void setTimeType(TaskFilterSpecTimeOption value)
	{
		this.timeType = value;
	}

	protected XMLGregorianCalendar beginTime;

	public XMLGregorianCalendar getBeginTime()
	{
		return beginTime;
	}

	public void setBeginTime(XMLGregorianCalendar value)
	{
		this.beginTime = value;
	}

	protected XMLGregorianCalendar endTime;

	public XMLGregorianCalendar getEndTime()
	{
		return endTime;
	}

	public void setEndTime(XMLGregorianCalendar value)
	{
		this.endTime = value;
	}
}

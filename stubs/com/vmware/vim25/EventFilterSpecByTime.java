package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the data object EventFilterSpecByTime of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class EventFilterSpecByTime
{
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

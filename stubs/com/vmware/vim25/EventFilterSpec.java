package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object EventFilterSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class EventFilterSpec
{
	protected EventFilterSpecByEntity entity;

	public EventFilterSpecByEntity getEntity()
	{
		return entity;
	}

	public void setEntity(EventFilterSpecByEntity value)
	{
		this.entity = value;
	}

	protected EventFilterSpecByTime time;

	public EventFilterSpecByTime getTime()
	{
		return time;
	}

	public void setTime(EventFilterSpecByTime value)
	{
		this.time = value;
	}

	protected Integer eventChainId;

	public Integer getEventChainId()
	{
		return eventChainId;
	}

	public void setEventChainId(Integer value)
	{
		this.eventChainId = value;
	}

	protected List<String> category;

	public List<String> getCategory()
	{
		if (category == null)
			category = new ArrayList<String>();
		return this.category;
	}
}

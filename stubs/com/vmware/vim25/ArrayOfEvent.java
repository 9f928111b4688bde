package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfEvent of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfEvent
{
	protected List<Event> event;

	public List<Event> getEvent()
	{
		if (event == null)
			event = new ArrayList<Event>();
		return this.event;
	}
}

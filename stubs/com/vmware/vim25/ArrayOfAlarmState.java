package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfAlarmState of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfAlarmState
{
	protected List<AlarmState> alarmState;

	public List<AlarmState> getAlarmState()
	{
		if (alarmState == null)
			alarmState = new ArrayList<AlarmState>();
		return this.alarmState;
	}
}

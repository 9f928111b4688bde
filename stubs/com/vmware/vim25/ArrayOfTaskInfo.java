package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfTaskInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfTaskInfo
{
	protected List<TaskInfo> taskInfo;

	public List<TaskInfo> getTaskInfo()
	{
		if (taskInfo == null)
			taskInfo = new ArrayList<TaskInfo>();
		return this.taskInfo;
	}
}

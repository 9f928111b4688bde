package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object TaskDescription of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskDescription
{
	protected List<ElementDescription> methodInfo;

	public List<ElementDescription> getMethodInfo()
	{
		if (methodInfo == null)
			methodInfo = new ArrayList<ElementDescription>();
		return this.methodInfo;
	}
}

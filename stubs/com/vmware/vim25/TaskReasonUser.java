package com.vmware.vim25;

/**
 * Stand-in for the data object TaskReasonUser of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskReasonUser extends TaskReason
{
	protected String userName;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String value)
	{
		this.userName = value;
	}
}

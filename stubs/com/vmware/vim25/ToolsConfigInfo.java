package com.vmware.vim25;

/**
 * Stand-in for the data object ToolsConfigInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ToolsConfigInfo
{
	protected Boolean afterPowerOn;

	public Boolean isAfterPowerOn()
	{
		return afterPowerOn;
	}

	public void setAfterPowerOn(Boolean value)
	{
		this.afterPowerOn = value;
	}

	protected Boolean afterResume;

	public Boolean isAfterResume()
	{
		return afterResume;
	}

	public void setAfterResume(Boolean value)
	{
		this.afterResume = value;
	}

	protected Boolean beforeGuestStandby;

	public Boolean isBeforeGuestStandby()
	{
		return beforeGuestStandby;
	}

	public void setBeforeGuestStandby(Boolean value)
	{
		this.beforeGuestStandby = value;
	}

	protected Boolean beforeGuestShutdown;

	public Boolean isBeforeGuestShutdown()
	{
		return beforeGuestShutdown;
	}

	public void setBeforeGuestShutdown(Boolean value)
	{
		this.beforeGuestShutdown = value;
	}

	protected Boolean beforeGuestReboot;

	public Boolean isBeforeGuestReboot()
	{
		return beforeGuestReboot;
	}

	public void setBeforeGuestReboot(Boolean value)
	{
		this.beforeGuestReboot = value;
	}
}

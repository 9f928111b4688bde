package com.vmware.vim25;

/**
 * Stand-in for the data object HostService of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostService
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

	protected String label;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	protected boolean required;

	public boolean isRequired()
	{
		return required;
	}

	public void setRequired(boolean value)
	{
		this.required = value;
	}

	protected boolean uninstallable;

	public boolean isUninstallable()
	{
		return uninstallable;
	}

	public void setUninstallable(boolean value)
	{
		this.uninstallable = value;
	}

	protected boolean running;

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning(boolean value)
	{
		this.running = value;
	}

	protected String policy;

	public String getPolicy()
	{
		return policy;
	}

	public void setPolicy(String value)
	{
		this.policy = value;
	}
}

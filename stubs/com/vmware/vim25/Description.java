package com.vmware.vim25;

/**
 * Stand-in for the data object Description of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class Description
{
	protected String label;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	protected String summary;

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String value)
	{
		this.summary = value;
	}
}

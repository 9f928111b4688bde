package com.vmware.vim25;

/**
 * Stand-in for the data object DiagnosticManagerLogDescriptor of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class DiagnosticManagerLogDescriptor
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

	protected String fileName;

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String value)
	{
		this.fileName = value;
	}

	protected String creator;

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String value)
	{
		this.creator = value;
	}
}

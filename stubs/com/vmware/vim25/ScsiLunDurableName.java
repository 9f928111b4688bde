package com.vmware.vim25;

/**
 * Stand-in for the data object ScsiLunDurableName of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ScsiLunDurableName
{
	protected String namespace;

	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String value)
	{
		this.namespace = value;
	}

	protected String namespaceId;

	public String getNamespaceId()
	{
		return namespaceId;
	}

	public void setNamespaceId(String value)
	{
		this.namespaceId = value;
	}
}

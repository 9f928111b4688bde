package com.vmware.vim25;

/**
 * Stand-in for the enumeration VirtualMachineToolsStatus of the vSphere Web Services (JAX-WS) binding.
 */
public enum VirtualMachineToolsStatus
{
	TOOLS_NOT_INSTALLED("toolsNotInstalled"),
	TOOLS_NOT_RUNNING("toolsNotRunning"),
	TOOLS_OLD("toolsOld"),
	TOOLS_OK("toolsOk");

	private final String value;

	VirtualMachineToolsStatus(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static VirtualMachineToolsStatus fromValue(String v)
	{
		for (VirtualMachineToolsStatus c : values())
		{
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}

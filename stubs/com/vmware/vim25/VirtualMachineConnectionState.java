/*
 * Lacks the binding's XmlEnumValue annotations that map each constant to its string.
 */
package com.vmware.vim25;

/**
 * Stand-in for the enumeration VirtualMachineConnectionState of the vSphere Web Services (JAX-WS) binding.
 */
public enum VirtualMachineConnectionState
{
	CONNECTED("connected"),
	DISCONNECTED("disconnected"),
	ORPHANED("orphaned"),
	INACCESSIBLE("inaccessible"),
	INVALID("invalid");

	private final String value;

	VirtualMachineConnectionState(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static VirtualMachineConnectionState fromValue(String v)
	{
		for (VirtualMachineConnectionState c : values())
		{
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}

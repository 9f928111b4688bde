package com.vmware.vim25;

/**
 * Stand-in for the enumeration VirtualSCSISharing of the vSphere Web Services (JAX-WS) binding.
 */
public enum VirtualSCSISharing
{
	NO_SHARING("noSharing"),
	PHYSICAL_SHARING("physicalSharing"),
	VIRTUAL_SHARING("virtualSharing");

	private final String value;

	VirtualSCSISharing(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static VirtualSCSISharing fromValue(String v)
	{
		for (VirtualSCSISharing c : values())
		{
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}

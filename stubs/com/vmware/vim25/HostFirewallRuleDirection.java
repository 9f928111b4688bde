package com.vmware.vim25;

/**
 * Stand-in for the enumeration HostFirewallRuleDirection of the vSphere Web Services (JAX-WS) binding.
 */
public enum HostFirewallRuleDirection
{
	INBOUND("inbound"),
	OUTBOUND("outbound");

	private final String value;

	HostFirewallRuleDirection(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static HostFirewallRuleDirection fromValue(String v)
	{
		for (HostFirewallRuleDirection c : values())
		{
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}

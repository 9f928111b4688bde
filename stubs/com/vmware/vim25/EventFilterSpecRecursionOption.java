package com.vmware.vim25;

/**
 * Stand-in for the enumeration EventFilterSpecRecursionOption of the vSphere Web Services (JAX-WS) binding.
 */
public enum EventFilterSpecRecursionOption
{
	SELF("self"),
	CHILDREN("children"),
	ALL("all");

	private final String value;

	EventFilterSpecRecursionOption(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static EventFilterSpecRecursionOption fromValue(String v)
	{
		for (EventFilterSpecRecursionOption c : values())
		{
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}

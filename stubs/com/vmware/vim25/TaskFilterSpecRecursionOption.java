package com.vmware.vim25;

/**
 * Stand-in for the enumeration TaskFilterSpecRecursionOption of the vSphere Web Services (JAX-WS) binding.
 */
public enum TaskFilterSpecRecursionOption
{
	SELF("self"),
	CHILDREN("children"),
	ALL("all");

	private final String value;

	TaskFilterSpecRecursionOption(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static TaskFilterSpecRecursionOption fromValue(String v)
	{
		for (TaskFilterSpecRecursionOption c : values())
		{
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the enumeration PerfSummaryType of the vSphere Web Services (JAX-WS) binding.
 */
public enum PerfSummaryType
{
	AVERAGE("average"),
	MAXIMUM("maximum"),
	MINIMUM("minimum"),
	LATEST("latest"),
	SUMMATION("summation"),
	NONE("none");

	private final String value;

	PerfSummaryType(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static PerfSummaryType fromValue(String v)
	{
		for (PerfSummaryType c : values())
		{
			if (c.value.equals(v))
				return c;
		}
		throw new IllegalArgumentException(v);
	}
}

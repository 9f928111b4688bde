package com.vmware.vim25;

/**
 * Stand-in for the data object PerfCounterInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class PerfCounterInfo
{
	protected int key;

	public int getKey()
	{
		return key;
	}

	public void setKey(int value)
	{
		this.key = value;
	}

	protected ElementDescription nameInfo;

	public ElementDescription getNameInfo()
	{
		return nameInfo;
	}

	public void setNameInfo(ElementDescription value)
	{
		this.nameInfo = value;
	}

	protected ElementDescription groupInfo;

	public ElementDescription getGroupInfo()
	{
		return groupInfo;
	}

	public void setGroupInfo(ElementDescription value)
	{
		this.groupInfo = value;
	}

	protected ElementDescription unitInfo;

	public ElementDescription getUnitInfo()
	{
		return unitInfo;
	}

	public void setUnitInfo(ElementDescription value)
	{
		this.unitInfo = value;
	}

	protected PerfSummaryType rollupType;

	public PerfSummaryType getRollupType()
	{
		return rollupType;
	}

	public void setRollupType(PerfSummaryType value)
	{
		this.rollupType = value;
	}
}

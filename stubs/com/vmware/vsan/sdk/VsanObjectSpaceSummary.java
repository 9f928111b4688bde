/*
 * Holds one object type's space figures in plain fields with getters and setters. Unlike the SDK
 * class, it does not extend DynamicData, so dynamicType and dynamicProperty are absent.
 */
package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanObjectSpaceSummary of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanObjectSpaceSummary
{
	protected String objType;

	public String getObjType()
	{
		return objType;
	}

	public void setObjType(String value)
	{
		this.objType = value;
	}

	protected Long overReservedB;

	public Long getOverReservedB()
	{
		return overReservedB;
	}

	public void setOverReservedB(Long value)
	{
		this.overReservedB = value;
	}

	protected Long overheadB;

	public Long getOverheadB()
	{
		return overheadB;
	}

	public void setOverheadB(Long value)
	{
		this.overheadB = value;
	}

	protected Long physicalUsedB;

	public Long getPhysicalUsedB()
	{
		return physicalUsedB;
	}

	public void setPhysicalUsedB(Long value)
	{
		this.physicalUsedB = value;
	}

	protected Long primaryCapacityB;

	public Long getPrimaryCapacityB()
	{
		return primaryCapacityB;
	}

	public void setPrimaryCapacityB(Long value)
	{
		this.primaryCapacityB = value;
	}

	protected Long temporaryOverheadB;

	public Long getTemporaryOverheadB()
	{
		return temporaryOverheadB;
	}

	public void setTemporaryOverheadB(Long value)
	{
		this.temporaryOverheadB = value;
	}

	protected Long usedB;

	public Long getUsedB()
	{
		return usedB;
	}

	public void setUsedB(Long value)
	{
		this.usedB = value;
	}
}

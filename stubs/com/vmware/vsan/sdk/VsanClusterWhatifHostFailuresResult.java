/*
 * Holds the what-if host failure figures as plain fields. Unlike the JAXB-generated class, it has
 * no XML binding annotations on the type.
 */
package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanClusterWhatifHostFailuresResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterWhatifHostFailuresResult
{
	protected String componentLimitHealth;

	public String getComponentLimitHealth()
	{
		return componentLimitHealth;
	}

	public void setComponentLimitHealth(String value)
	{
		this.componentLimitHealth = value;
	}

	protected String diskFreeSpaceHealth;

	public String getDiskFreeSpaceHealth()
	{
		return diskFreeSpaceHealth;
	}

	public void setDiskFreeSpaceHealth(String value)
	{
		this.diskFreeSpaceHealth = value;
	}

	protected String rcFreeReservationHealth;

	public String getRcFreeReservationHealth()
	{
		return rcFreeReservationHealth;
	}

	public void setRcFreeReservationHealth(String value)
	{
		this.rcFreeReservationHealth = value;
	}

	protected Long totalCapacityB;

	public Long getTotalCapacityB()
	{
		return totalCapacityB;
	}

	public void setTotalCapacityB(Long value)
	{
		this.totalCapacityB = value;
	}

	protected Long totalComponents;

	public Long getTotalComponents()
	{
		return totalComponents;
	}

	public void setTotalComponents(Long value)
	{
		this.totalComponents = value;
	}

	protected Long totalRcReservationB;

	public Long getTotalRcReservationB()
	{
		return totalRcReservationB;
	}

	public void setTotalRcReservationB(Long value)
	{
		this.totalRcReservationB = value;
	}

	protected Long totalRcSizeB;

	public Long getTotalRcSizeB()
	{
		return totalRcSizeB;
	}

	public void setTotalRcSizeB(Long value)
	{
		this.totalRcSizeB = value;
	}

	protected Long totalUsedCapacityB;

	public Long getTotalUsedCapacityB()
	{
		return totalUsedCapacityB;
	}

	public void setTotalUsedCapacityB(Long value)
	{
		this.totalUsedCapacityB = value;
	}

	protected Long usedComponents;

	public Long getUsedComponents()
	{
		return usedComponents;
	}

	public void setUsedComponents(Long value)
	{
		this.usedComponents = value;
	}
}

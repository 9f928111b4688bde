/*
 * Holds one disk's health, capacity and component figures in plain fields with getters and
 * setters. Unlike the SDK class, it does not extend DynamicData, so dynamicType and
 * dynamicProperty are absent.
 */
package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanPhysicalDiskHealth of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPhysicalDiskHealth
{
	protected Long capacity;

	public Long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(Long value)
	{
		this.capacity = value;
	}

	protected String capacityHealth;

	public String getCapacityHealth()
	{
		return capacityHealth;
	}

	public void setCapacityHealth(String value)
	{
		this.capacityHealth = value;
	}

	protected String compLimitHealth;

	public String getCompLimitHealth()
	{
		return compLimitHealth;
	}

	public void setCompLimitHealth(String value)
	{
		this.compLimitHealth = value;
	}

	protected String congestionArea;

	public String getCongestionArea()
	{
		return congestionArea;
	}

	public void setCongestionArea(String value)
	{
		this.congestionArea = value;
	}

	protected String congestionHealth;

	public String getCongestionHealth()
	{
		return congestionHealth;
	}

	public void setCongestionHealth(String value)
	{
		this.congestionHealth = value;
	}

	protected Long congestionValue;

	public Long getCongestionValue()
	{
		return congestionValue;
	}

	public void setCongestionValue(Long value)
	{
		this.congestionValue = value;
	}

	protected Long maxComponents;

	public Long getMaxComponents()
	{
		return maxComponents;
	}

	public void setMaxComponents(Long value)
	{
		this.maxComponents = value;
	}

	protected String metadataHealth;

	public String getMetadataHealth()
	{
		return metadataHealth;
	}

	public void setMetadataHealth(String value)
	{
		this.metadataHealth = value;
	}

	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected String operationalHealth;

	public String getOperationalHealth()
	{
		return operationalHealth;
	}

	public void setOperationalHealth(String value)
	{
		this.operationalHealth = value;
	}

	protected String operationalHealthDescription;

	public String getOperationalHealthDescription()
	{
		return operationalHealthDescription;
	}

	public void setOperationalHealthDescription(String value)
	{
		this.operationalHealthDescription = value;
	}

	protected Long reservedCapacity;

	public Long getReservedCapacity()
	{
		return reservedCapacity;
	}

	public void setReservedCapacity(Long value)
	{
		this.reservedCapacity = value;
	}

	protected HostScsiDisk scsiDisk;

	public HostScsiDisk getScsiDisk()
	{
		return scsiDisk;
	}

	public void setScsiDisk(HostScsiDisk value)
	{
		this.scsiDisk = value;
	}

	protected Long usedCapacity;

	public Long getUsedCapacity()
	{
		return usedCapacity;
	}

	public void setUsedCapacity(Long value)
	{
		this.usedCapacity = value;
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

	protected String uuid;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String value)
	{
		this.uuid = value;
	}

	protected Boolean inCmmds;

	public Boolean isInCmmds()
	{
		return inCmmds;
	}

	public void setInCmmds(Boolean value)
	{
		this.inCmmds = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object HostNumericSensorInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNumericSensorInfo
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected ElementDescription healthState;

	public ElementDescription getHealthState()
	{
		return healthState;
	}

	public void setHealthState(ElementDescription value)
	{
		this.healthState = value;
	}

	protected long currentReading;

	public long getCurrentReading()
	{
		return currentReading;
	}

	public void setCurrentReading(long value)
	{
		this.currentReading = value;
	}

	protected int unitModifier;

	public int getUnitModifier()
	{
		return unitModifier;
	}

	public void setUnitModifier(int value)
	{
		this.unitModifier = value;
	}

	protected String baseUnits;

	public String getBaseUnits()
	{
		return baseUnits;
	}

	public void setBaseUnits(String value)
	{
		this.baseUnits = value;
	}

	protected String sensorType;

	public String getSensorType()
	{
		return sensorType;
	}

	public void setSensorType(String value)
	{
		this.sensorType = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualDevice of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualDevice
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

	protected Description deviceInfo;

	public Description getDeviceInfo()
	{
		return deviceInfo;
	}

	public void setDeviceInfo(Description value)
	{
		this.deviceInfo = value;
	}

	protected VirtualDeviceConnectInfo connectable;

	public VirtualDeviceConnectInfo getConnectable()
	{
		return connectable;
	}

	public void setConnectable(VirtualDeviceConnectInfo value)
	{
		this.connectable = value;
	}

	protected Integer controllerKey;

	public Integer getControllerKey()
	{
		return controllerKey;
	}

	public void setControllerKey(Integer value)
	{
		this.controllerKey = value;
	}

	protected Integer unitNumber;

	public Integer getUnitNumber()
	{
		return unitNumber;
	}

	public void setUnitNumber(Integer value)
	{
		this.unitNumber = value;
	}
}

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object GuestNicInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class GuestNicInfo
{
	protected String network;

	public String getNetwork()
	{
		return network;
	}

	public void setNetwork(String value)
	{
		this.network = value;
	}

	protected List<String> ipAddress;

	public List<String> getIpAddress()
	{
		if (ipAddress == null)
			ipAddress = new ArrayList<String>();
		return this.ipAddress;
	}

	protected String macAddress;

	public String getMacAddress()
	{
		return macAddress;
	}

	public void setMacAddress(String value)
	{
		this.macAddress = value;
	}

	protected boolean connected;

	public boolean isConnected()
	{
		return connected;
	}

	public void setConnected(boolean value)
	{
		this.connected = value;
	}

	protected int deviceConfigId;

	public int getDeviceConfigId()
	{
		return deviceConfigId;
	}

	public void setDeviceConfigId(int value)
	{
		this.deviceConfigId = value;
	}

	protected NetIpConfigInfo ipConfig;

	public NetIpConfigInfo getIpConfig()
	{
		return ipConfig;
	}

	public void setIpConfig(NetIpConfigInfo value)
	{
		this.ipConfig = value;
	}
}

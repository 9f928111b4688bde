package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualDeviceConnectInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualDeviceConnectInfo
{
	protected boolean startConnected;

	public boolean isStartConnected()
	{
		return startConnected;
	}

	public void setStartConnected(boolean value)
	{
		this.startConnected = value;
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
}

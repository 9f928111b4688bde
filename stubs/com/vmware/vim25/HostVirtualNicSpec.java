package com.vmware.vim25;

/**
 * Stand-in for the data object HostVirtualNicSpec of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostVirtualNicSpec
{
	protected HostIpConfig ip;

	public HostIpConfig getIp()
	{
		return ip;
	}

	public void setIp(HostIpConfig value)
	{
		this.ip = value;
	}

	protected String mac;

	public String getMac()
	{
		return mac;
	}

	public void setMac(String value)
	{
		this.mac = value;
	}

	protected Integer mtu;

	public Integer getMtu()
	{
		return mtu;
	}

	public void setMtu(Integer value)
	{
		this.mtu = value;
	}
}

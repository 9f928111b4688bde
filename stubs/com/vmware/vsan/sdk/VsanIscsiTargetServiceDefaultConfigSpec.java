package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanIscsiTargetServiceDefaultConfigSpec of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanIscsiTargetServiceDefaultConfigSpec
{
	protected VsanIscsiTargetAuthSpec iscsiTargetAuthSpec;

	public VsanIscsiTargetAuthSpec getIscsiTargetAuthSpec()
	{
		return iscsiTargetAuthSpec;
	}

	public void setIscsiTargetAuthSpec(VsanIscsiTargetAuthSpec value)
	{
		this.iscsiTargetAuthSpec = value;
	}

	protected String networkInterface;

	public String getNetworkInterface()
	{
		return networkInterface;
	}

	public void setNetworkInterface(String value)
	{
		this.networkInterface = value;
	}

	protected Long port;

	public Long getPort()
	{
		return port;
	}

	public void setPort(Long value)
	{
		this.port = value;
	}
}

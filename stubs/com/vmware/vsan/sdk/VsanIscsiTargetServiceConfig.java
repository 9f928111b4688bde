package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanIscsiTargetServiceConfig of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanIscsiTargetServiceConfig
{
	protected VsanIscsiTargetServiceDefaultConfigSpec defaultConfig;

	public VsanIscsiTargetServiceDefaultConfigSpec getDefaultConfig()
	{
		return defaultConfig;
	}

	public void setDefaultConfig(VsanIscsiTargetServiceDefaultConfigSpec value)
	{
		this.defaultConfig = value;
	}

	protected Boolean enabled;

	public Boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(Boolean value)
	{
		this.enabled = value;
	}
}

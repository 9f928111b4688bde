package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanConfigInfoEx of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanConfigInfoEx
{
	protected VsanDataEfficiencyConfig dataEfficiencyConfig;

	public VsanDataEfficiencyConfig getDataEfficiencyConfig()
	{
		return dataEfficiencyConfig;
	}

	public void setDataEfficiencyConfig(VsanDataEfficiencyConfig value)
	{
		this.dataEfficiencyConfig = value;
	}

	protected VsanDataEncryptionConfig dataEncryptionConfig;

	public VsanDataEncryptionConfig getDataEncryptionConfig()
	{
		return dataEncryptionConfig;
	}

	public void setDataEncryptionConfig(VsanDataEncryptionConfig value)
	{
		this.dataEncryptionConfig = value;
	}

	protected VsanIscsiTargetServiceConfig iscsiConfig;

	public VsanIscsiTargetServiceConfig getIscsiConfig()
	{
		return iscsiConfig;
	}

	public void setIscsiConfig(VsanIscsiTargetServiceConfig value)
	{
		this.iscsiConfig = value;
	}

	protected ResyncIopsInfo resyncIopsLimitConfig;

	public ResyncIopsInfo getResyncIopsLimitConfig()
	{
		return resyncIopsLimitConfig;
	}

	public void setResyncIopsLimitConfig(ResyncIopsInfo value)
	{
		this.resyncIopsLimitConfig = value;
	}
}

package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanPerfNodeInformation of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfNodeInformation
{
	protected String hostname;

	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String value)
	{
		this.hostname = value;
	}

	protected VsanPerfMasterInformation masterInfo;

	public VsanPerfMasterInformation getMasterInfo()
	{
		return masterInfo;
	}

	public void setMasterInfo(VsanPerfMasterInformation value)
	{
		this.masterInfo = value;
	}

	protected String vsanNodeUuid;

	public String getVsanNodeUuid()
	{
		return vsanNodeUuid;
	}

	public void setVsanNodeUuid(String value)
	{
		this.vsanNodeUuid = value;
	}

	protected Boolean isCmmdsMaster;

	public Boolean isIsCmmdsMaster()
	{
		return isCmmdsMaster;
	}

	public void setIsCmmdsMaster(Boolean value)
	{
		this.isCmmdsMaster = value;
	}

	protected Boolean isStatsMaster;

	public Boolean isIsStatsMaster()
	{
		return isStatsMaster;
	}

	public void setIsStatsMaster(Boolean value)
	{
		this.isStatsMaster = value;
	}
}

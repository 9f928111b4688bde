package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ClusterConfigInfoEx of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ClusterConfigInfoEx
{
	protected VsanClusterConfigInfo vsanConfigInfo;

	public VsanClusterConfigInfo getVsanConfigInfo()
	{
		return vsanConfigInfo;
	}

	public void setVsanConfigInfo(VsanClusterConfigInfo value)
	{
		this.vsanConfigInfo = value;
	}

	protected List<VsanHostConfigInfo> vsanHostConfig;

	public List<VsanHostConfigInfo> getVsanHostConfig()
	{
		if (vsanHostConfig == null)
			vsanHostConfig = new ArrayList<VsanHostConfigInfo>();
		return this.vsanHostConfig;
	}
}

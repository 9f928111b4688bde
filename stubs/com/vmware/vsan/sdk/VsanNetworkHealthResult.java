package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanNetworkHealthResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanNetworkHealthResult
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

	protected List<String> ipSubnets;

	public List<String> getIpSubnets()
	{
		if (ipSubnets == null)
			ipSubnets = new ArrayList<String>();
		return this.ipSubnets;
	}

	protected List<VsanNetworkPeerHealthResult> peerHealth;

	public List<VsanNetworkPeerHealthResult> getPeerHealth()
	{
		if (peerHealth == null)
			peerHealth = new ArrayList<VsanNetworkPeerHealthResult>();
		return this.peerHealth;
	}

	protected List<VsanNetworkPeerHealthResult> vMotionHealth;

	public List<VsanNetworkPeerHealthResult> getVMotionHealth()
	{
		if (vMotionHealth == null)
			vMotionHealth = new ArrayList<VsanNetworkPeerHealthResult>();
		return this.vMotionHealth;
	}

	protected Boolean vsanVmknicPresent;

	public Boolean isVsanVmknicPresent()
	{
		return vsanVmknicPresent;
	}

	public void setVsanVmknicPresent(Boolean value)
	{
		this.vsanVmknicPresent = value;
	}
}

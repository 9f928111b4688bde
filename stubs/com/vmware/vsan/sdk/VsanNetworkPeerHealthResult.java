/*
 * Holds one peer's network health values in plain fields with getters and setters. Unlike the SDK
 * class, it does not extend DynamicData, so dynamicType and dynamicProperty are absent.
 */
package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanNetworkPeerHealthResult of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanNetworkPeerHealthResult
{
	protected Long largePingTestSuccessPct;

	public Long getLargePingTestSuccessPct()
	{
		return largePingTestSuccessPct;
	}

	public void setLargePingTestSuccessPct(Long value)
	{
		this.largePingTestSuccessPct = value;
	}

	protected Long maxLatencyUs;

	public Long getMaxLatencyUs()
	{
		return maxLatencyUs;
	}

	public void setMaxLatencyUs(Long value)
	{
		this.maxLatencyUs = value;
	}

	protected String peerHostname;

	public String getPeerHostname()
	{
		return peerHostname;
	}

	public void setPeerHostname(String value)
	{
		this.peerHostname = value;
	}

	protected String peerVmknicName;

	public String getPeerVmknicName()
	{
		return peerVmknicName;
	}

	public void setPeerVmknicName(String value)
	{
		this.peerVmknicName = value;
	}

	protected Long smallPingTestSuccessPct;

	public Long getSmallPingTestSuccessPct()
	{
		return smallPingTestSuccessPct;
	}

	public void setSmallPingTestSuccessPct(Long value)
	{
		this.smallPingTestSuccessPct = value;
	}

	protected Boolean onSameIpSubnet;

	public Boolean isOnSameIpSubnet()
	{
		return onSameIpSubnet;
	}

	public void setOnSameIpSubnet(Boolean value)
	{
		this.onSameIpSubnet = value;
	}
}

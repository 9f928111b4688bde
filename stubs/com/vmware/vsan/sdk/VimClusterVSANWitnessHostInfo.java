package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VimClusterVSANWitnessHostInfo of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VimClusterVSANWitnessHostInfo
{
	protected String faultDomainName;

	public String getFaultDomainName()
	{
		return faultDomainName;
	}

	public void setFaultDomainName(String value)
	{
		this.faultDomainName = value;
	}

	protected ManagedObjectReference host;

	public ManagedObjectReference getHost()
	{
		return host;
	}

	public void setHost(ManagedObjectReference value)
	{
		this.host = value;
	}

	protected String nodeUuid;

	public String getNodeUuid()
	{
		return nodeUuid;
	}

	public void setNodeUuid(String value)
	{
		this.nodeUuid = value;
	}

	protected String preferredFdName;

	public String getPreferredFdName()
	{
		return preferredFdName;
	}

	public void setPreferredFdName(String value)
	{
		this.preferredFdName = value;
	}

	protected String preferredFdUuid;

	public String getPreferredFdUuid()
	{
		return preferredFdUuid;
	}

	public void setPreferredFdUuid(String value)
	{
		this.preferredFdUuid = value;
	}

	protected String unicastAgentAddr;

	public String getUnicastAgentAddr()
	{
		return unicastAgentAddr;
	}

	public void setUnicastAgentAddr(String value)
	{
		this.unicastAgentAddr = value;
	}
}

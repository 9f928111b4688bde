package com.vmware.vim25;

/**
 * Stand-in for the data object HostFirewallRule of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostFirewallRule
{
	protected int port;

	public int getPort()
	{
		return port;
	}

	public void setPort(int value)
	{
		this.port = value;
	}

	protected Integer endPort;

	public Integer getEndPort()
	{
		return endPort;
	}

	public void setEndPort(Integer value)
	{
		this.endPort = value;
	}

	protected HostFirewallRuleDirection direction;

	public HostFirewallRuleDirection getDirection()
	{
		return direction;
	}

	public void setDirection(HostFirewallRuleDirection value)
	{
		this.direction = value;
	}

	protected String protocol;

	public String getProtocol()
	{
		return protocol;
	}

	public void setProtocol(String value)
	{
		this.protocol = value;
	}
}

package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostFirewallRuleset of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostFirewallRuleset
{
	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	protected String label;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	protected boolean enabled;

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	protected String service;

	public String getService()
	{
		return service;
	}

	public void setService(String value)
	{
		this.service = value;
	}

	protected List<HostFirewallRule> rule;

	public List<HostFirewallRule> getRule()
	{
		if (rule == null)
			rule = new ArrayList<HostFirewallRule>();
		return this.rule;
	}
}

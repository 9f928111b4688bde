package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfHostFirewallRuleset of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfHostFirewallRuleset
{
	protected List<HostFirewallRuleset> hostFirewallRuleset;

	public List<HostFirewallRuleset> getHostFirewallRuleset()
	{
		if (hostFirewallRuleset == null)
			hostFirewallRuleset = new ArrayList<HostFirewallRuleset>();
		return this.hostFirewallRuleset;
	}
}

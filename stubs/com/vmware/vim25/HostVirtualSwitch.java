package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostVirtualSwitch of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostVirtualSwitch
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	protected int numPorts;

	public int getNumPorts()
	{
		return numPorts;
	}

	public void setNumPorts(int value)
	{
		this.numPorts = value;
	}

	protected int numPortsAvailable;

	public int getNumPortsAvailable()
	{
		return numPortsAvailable;
	}

	public void setNumPortsAvailable(int value)
	{
		this.numPortsAvailable = value;
	}

	protected Integer mtu;

	public Integer getMtu()
	{
		return mtu;
	}

	public void setMtu(Integer value)
	{
		this.mtu = value;
	}

	protected List<String> portgroup;

	public List<String> getPortgroup()
	{
		if (portgroup == null)
			portgroup = new ArrayList<String>();
		return this.portgroup;
	}

	protected List<String> pnic;

	public List<String> getPnic()
	{
		if (pnic == null)
			pnic = new ArrayList<String>();
		return this.pnic;
	}

	protected HostVirtualSwitchSpec spec;

	public HostVirtualSwitchSpec getSpec()
	{
		return spec;
	}

	public void setSpec(HostVirtualSwitchSpec value)
	{
		this.spec = value;
	}
}

/*
 * The binding's GuestInfo extends DynamicData with JAXB annotations, while this stub is a plain
 * class; the lazily created net and disk lists behave as the binding's do.
 */
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object GuestInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class GuestInfo
{
	protected VirtualMachineToolsStatus toolsStatus;

	public VirtualMachineToolsStatus getToolsStatus()
	{
		return toolsStatus;
	}

	public void setToolsStatus(VirtualMachineToolsStatus value)
	{
		this.toolsStatus = value;
	}

	protected String toolsVersion;

	public String getToolsVersion()
	{
		return toolsVersion;
	}

	public void setToolsVersion(String value)
	{
		this.toolsVersion = value;
	}

	protected String toolsRunningStatus;

	public String getToolsRunningStatus()
	{
		return toolsRunningStatus;
	}

	public void setToolsRunningStatus(String value)
	{
		this.toolsRunningStatus = value;
	}

	protected String guestId;

	public String getGuestId()
	{
		return guestId;
	}

	public void setGuestId(String value)
	{
		this.guestId = value;
	}

	protected String guestFullName;

	public String getGuestFullName()
	{
		return guestFullName;
	}

	public void setGuestFullName(String value)
	{
		this.guestFullName = value;
	}

	protected String hostName;

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String value)
	{
		this.hostName = value;
	}

	protected String ipAddress;

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String value)
	{
		this.ipAddress = value;
	}

	protected List<GuestNicInfo> net;

	public List<GuestNicInfo> getNet()
	{
		if (net == null)
			net = new ArrayList<GuestNicInfo>();
		return this.net;
	}

	protected List<GuestDiskInfo> disk;

	public List<GuestDiskInfo> getDisk()
	{
		if (disk == null)
			disk = new ArrayList<GuestDiskInfo>();
		return this.disk;
	}
}

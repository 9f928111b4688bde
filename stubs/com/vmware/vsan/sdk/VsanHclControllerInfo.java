/*
 * Holds the controller compatibility details as plain fields. Unlike the JAXB-generated class, it
 * has no XML binding annotations on the type.
 */
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanHclControllerInfo of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanHclControllerInfo
{
	protected String deviceDisplayName;

	public String getDeviceDisplayName()
	{
		return deviceDisplayName;
	}

	public void setDeviceDisplayName(String value)
	{
		this.deviceDisplayName = value;
	}

	protected String deviceName;

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String value)
	{
		this.deviceName = value;
	}

	protected String diskMode;

	public String getDiskMode()
	{
		return diskMode;
	}

	public void setDiskMode(String value)
	{
		this.diskMode = value;
	}

	protected String diskModeOnHcl;

	public String getDiskModeOnHcl()
	{
		return diskModeOnHcl;
	}

	public void setDiskModeOnHcl(String value)
	{
		this.diskModeOnHcl = value;
	}

	protected String driverName;

	public String getDriverName()
	{
		return driverName;
	}

	public void setDriverName(String value)
	{
		this.driverName = value;
	}

	protected String driverVersion;

	public String getDriverVersion()
	{
		return driverVersion;
	}

	public void setDriverVersion(String value)
	{
		this.driverVersion = value;
	}

	protected List<String> driverVersionsOnHcl;

	public List<String> getDriverVersionsOnHcl()
	{
		if (driverVersionsOnHcl == null)
			driverVersionsOnHcl = new ArrayList<String>();
		return this.driverVersionsOnHcl;
	}

	protected String fwVersion;

	public String getFwVersion()
	{
		return fwVersion;
	}

	public void setFwVersion(String value)
	{
		this.fwVersion = value;
	}

	protected String fwVersionOnHcl;

	public String getFwVersionOnHcl()
	{
		return fwVersionOnHcl;
	}

	public void setFwVersionOnHcl(String value)
	{
		this.fwVersionOnHcl = value;
	}

	protected List<String> releasesOnHcl;

	public List<String> getReleasesOnHcl()
	{
		if (releasesOnHcl == null)
			releasesOnHcl = new ArrayList<String>();
		return this.releasesOnHcl;
	}

	protected Boolean diskModeSupported;

	public Boolean isDiskModeSupported()
	{
		return diskModeSupported;
	}

	public void setDiskModeSupported(Boolean value)
	{
		this.diskModeSupported = value;
	}

	protected Boolean driverVersionSupported;

	public Boolean isDriverVersionSupported()
	{
		return driverVersionSupported;
	}

	public void setDriverVersionSupported(Boolean value)
	{
		this.driverVersionSupported = value;
	}

	protected Boolean fwVersionSupported;

	public Boolean isFwVersionSupported()
	{
		return fwVersionSupported;
	}

	public void setFwVersionSupported(Boolean value)
	{
		this.fwVersionSupported = value;
	}

	protected Boolean releaseSupported;

	public Boolean isReleaseSupported()
	{
		return releaseSupported;
	}

	public void setReleaseSupported(Boolean value)
	{
		this.releaseSupported = value;
	}
}

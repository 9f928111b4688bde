/*
 * Holds a SCSI logical unit's identity and descriptive strings as plain get/set fields. Unlike the
 * vSphere binding's ScsiLun, which extends HostDevice, this stub extends only Object, so it offers
 * no device name or device type.
 */
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ScsiLun of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ScsiLun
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

	protected String uuid;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String value)
	{
		this.uuid = value;
	}

	protected String canonicalName;

	public String getCanonicalName()
	{
		return canonicalName;
	}

	public void setCanonicalName(String value)
	{
		this.canonicalName = value;
	}

	protected String displayName;

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String value)
	{
		this.displayName = value;
	}

	protected String lunType;

	public String getLunType()
	{
		return lunType;
	}

	public void setLunType(String value)
	{
		this.lunType = value;
	}

	protected String vendor;

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String value)
	{
		this.vendor = value;
	}

	protected String model;

	public String getModel()
	{
		return model;
	}

	public void setModel(String value)
	{
		this.model = value;
	}

	protected String revision;

	public String getRevision()
	{
		return revision;
	}

	public void setRevision(String value)
	{
		this.revision = value;
	}

	protected Integer scsiLevel;

	public Integer getScsiLevel()
	{
		return scsiLevel;
	}

	public void setScsiLevel(Integer value)
	{
		this.scsiLevel = value;
	}

	protected String serialNumber;

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String value)
	{
		this.serialNumber = value;
	}

	protected ScsiLunDurableName durableName;

	public ScsiLunDurableName getDurableName()
	{
		return durableName;
	}

	public void setDurableName(ScsiLunDurableName value)
	{
		this.durableName = value;
	}

	protected List<String> operationalState;

	public List<String> getOperationalState()
	{
		if (operationalState == null)
			operationalState = new ArrayList<String>();
		return this.operationalState;
	}
}

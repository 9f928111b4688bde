package com.vmware.vim25;

/**
 * Stand-in for the data object DatastoreCapability of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class DatastoreCapability
{
	protected boolean directoryHierarchySupported;

	public boolean isDirectoryHierarchySupported()
	{
		return directoryHierarchySupported;
	}

	public void setDirectoryHierarchySupported(boolean value)
	{
		this.directoryHierarchySupported = value;
	}

	protected boolean rawDiskMappingsSupported;

	public boolean isRawDiskMappingsSupported()
	{
		return rawDiskMappingsSupported;
	}

	public void setRawDiskMappingsSupported(boolean value)
	{
		this.rawDiskMappingsSupported = value;
	}

	protected Boolean perFileThinProvisioningSupported;

	public Boolean isPerFileThinProvisioningSupported()
	{
		return perFileThinProvisioningSupported;
	}

	public void setPerFileThinProvisioningSupported(Boolean value)
	{
		this.perFileThinProvisioningSupported = value;
	}
}

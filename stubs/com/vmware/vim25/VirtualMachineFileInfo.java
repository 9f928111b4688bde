package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineFileInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineFileInfo
{
	protected String vmPathName;

	public String getVmPathName()
	{
		return vmPathName;
	}

	public void setVmPathName(String value)
	{
		this.vmPathName = value;
	}

	protected String snapshotDirectory;

	public String getSnapshotDirectory()
	{
		return snapshotDirectory;
	}

	public void setSnapshotDirectory(String value)
	{
		this.snapshotDirectory = value;
	}

	protected String suspendDirectory;

	public String getSuspendDirectory()
	{
		return suspendDirectory;
	}

	public void setSuspendDirectory(String value)
	{
		this.suspendDirectory = value;
	}

	protected String logDirectory;

	public String getLogDirectory()
	{
		return logDirectory;
	}

	public void setLogDirectory(String value)
	{
		this.logDirectory = value;
	}
}

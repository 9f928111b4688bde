package com.vmware.vim25;

/**
 * Stand-in for the data object VmfsDatastoreInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VmfsDatastoreInfo extends DatastoreInfo
{
	protected HostVmfsVolume vmfs;

	public HostVmfsVolume getVmfs()
	{
		return vmfs;
	}

	public void setVmfs(HostVmfsVolume value)
	{
		this.vmfs = value;
	}
}

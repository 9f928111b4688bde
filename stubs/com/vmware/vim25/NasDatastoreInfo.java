package com.vmware.vim25;

/**
 * Stand-in for the data object NasDatastoreInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class NasDatastoreInfo extends DatastoreInfo
{
	protected HostNasVolume nas;

	public HostNasVolume getNas()
	{
		return nas;
	}

	public void setNas(HostNasVolume value)
	{
		this.nas = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualSCSIController of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualSCSIController extends VirtualController
{
	protected VirtualSCSISharing sharedBus;

	public VirtualSCSISharing getSharedBus()
	{
		return sharedBus;
	}

	public void setSharedBus(VirtualSCSISharing value)
	{
		this.sharedBus = value;
	}
}

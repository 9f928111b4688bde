package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfGuestDiskInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfGuestDiskInfo
{
	protected List<GuestDiskInfo> guestDiskInfo;

	public List<GuestDiskInfo> getGuestDiskInfo()
	{
		if (guestDiskInfo == null)
			guestDiskInfo = new ArrayList<GuestDiskInfo>();
		return this.guestDiskInfo;
	}
}

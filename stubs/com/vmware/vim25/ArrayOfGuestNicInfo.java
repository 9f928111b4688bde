package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfGuestNicInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfGuestNicInfo
{
	protected List<GuestNicInfo> guestNicInfo;

	public List<GuestNicInfo> getGuestNicInfo()
	{
		if (guestNicInfo == null)
			guestNicInfo = new ArrayList<GuestNicInfo>();
		return this.guestNicInfo;
	}
}

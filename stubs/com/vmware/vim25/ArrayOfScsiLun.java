package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfScsiLun of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfScsiLun
{
	protected List<ScsiLun> scsiLun;

	public List<ScsiLun> getScsiLun()
	{
		if (scsiLun == null)
			scsiLun = new ArrayList<ScsiLun>();
		return this.scsiLun;
	}
}

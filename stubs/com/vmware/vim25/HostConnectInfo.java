package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object HostConnectInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostConnectInfo
{
	protected List<HostDatastoreConnectInfo> datastore;

	public List<HostDatastoreConnectInfo> getDatastore()
	{
		if (datastore == null)
			datastore = new ArrayList<HostDatastoreConnectInfo>();
		return this.datastore;
	}
}

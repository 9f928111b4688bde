package com.vmware.vim25;

/**
 * Stand-in for the data object HostDatastoreConnectInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostDatastoreConnectInfo
{
	protected DatastoreSummary summary;

	public DatastoreSummary getSummary()
	{
		return summary;
	}

	public void setSummary(DatastoreSummary value)
	{
		this.summary = value;
	}
}

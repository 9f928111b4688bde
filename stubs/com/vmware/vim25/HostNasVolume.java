package com.vmware.vim25;

/**
 * Stand-in for the data object HostNasVolume of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class HostNasVolume extends HostFileSystemVolume
{
	protected String remoteHost;

	public String getRemoteHost()
	{
		return remoteHost;
	}

	public void setRemoteHost(String value)
	{
		this.remoteHost = value;
	}

	protected String remotePath;

	public String getRemotePath()
	{
		return remotePath;
	}

	public void setRemotePath(String value)
	{
		this.remotePath = value;
	}
}

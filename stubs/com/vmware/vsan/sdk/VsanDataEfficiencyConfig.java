package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanDataEfficiencyConfig of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanDataEfficiencyConfig
{
	protected Boolean compressionEnabled;

	public Boolean isCompressionEnabled()
	{
		return compressionEnabled;
	}

	public void setCompressionEnabled(Boolean value)
	{
		this.compressionEnabled = value;
	}

	protected Boolean dedupEnabled;

	public Boolean isDedupEnabled()
	{
		return dedupEnabled;
	}

	public void setDedupEnabled(Boolean value)
	{
		this.dedupEnabled = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object SharesInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class SharesInfo
{
	protected int shares;

	public int getShares()
	{
		return shares;
	}

	public void setShares(int value)
	{
		this.shares = value;
	}

	protected SharesLevel level;

	public SharesLevel getLevel()
	{
		return level;
	}

	public void setLevel(SharesLevel value)
	{
		this.level = value;
	}
}

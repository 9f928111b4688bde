package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanClusterHealthTest of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanClusterHealthTest
{
	protected String testHealth;

	public String getTestHealth()
	{
		return testHealth;
	}

	public void setTestHealth(String value)
	{
		this.testHealth = value;
	}

	protected String testName;

	public String getTestName()
	{
		return testName;
	}

	public void setTestName(String value)
	{
		this.testName = value;
	}
}

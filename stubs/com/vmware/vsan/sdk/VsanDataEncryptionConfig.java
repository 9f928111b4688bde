package com.vmware.vsan.sdk;

/**
 * Stand-in for the data object VsanDataEncryptionConfig of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanDataEncryptionConfig
{
	protected KeyProviderId kmsProviderId;

	public KeyProviderId getKmsProviderId()
	{
		return kmsProviderId;
	}

	public void setKmsProviderId(KeyProviderId value)
	{
		this.kmsProviderId = value;
	}

	protected Boolean encryptionEnabled;

	public Boolean isEncryptionEnabled()
	{
		return encryptionEnabled;
	}

	public void setEncryptionEnabled(Boolean value)
	{
		this.encryptionEnabled = value;
	}

	protected Boolean eraseDisksBeforeUse;

	public Boolean isEraseDisksBeforeUse()
	{
		return eraseDisksBeforeUse;
	}

	public void setEraseDisksBeforeUse(Boolean value)
	{
		this.eraseDisksBeforeUse = value;
	}
}

package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualEthernetCard of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualEthernetCard extends VirtualDevice
{
	protected String addressType;

	public String getAddressType()
	{
		return addressType;
	}

	public void setAddressType(String value)
	{
		this.addressType = value;
	}

	protected String macAddress;

	public String getMacAddress()
	{
		return macAddress;
	}

	public void setMacAddress(String value)
	{
		this.macAddress = value;
	}
}

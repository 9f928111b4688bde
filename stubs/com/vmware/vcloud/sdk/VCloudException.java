package com.vmware.vcloud.sdk;

/**
 * Stand-in for the error type of the vCloud Director SDK for Java.
 */
public class VCloudException extends Exception
{
	public VCloudException(String message)
	{
		super(message);
	}
}

package com.vmware.vsan.sdk;

public class NotSupportedFaultMsg extends Exception
{
	/**
	 * Unlike the JAX-WS generated fault class, this holds no fault info.
	 */
	public NotSupportedFaultMsg(String message)
	{
		super(message);
	}
}

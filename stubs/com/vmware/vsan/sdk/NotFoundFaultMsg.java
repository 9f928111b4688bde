package com.vmware.vsan.sdk;

public class NotFoundFaultMsg extends Exception
{
	/**
	 * Unlike the JAX-WS generated fault class, this holds no fault info.
	 */
	public NotFoundFaultMsg(String message)
	{
		super(message);
	}
}

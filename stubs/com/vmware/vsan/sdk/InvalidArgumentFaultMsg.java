package com.vmware.vsan.sdk;

public class InvalidArgumentFaultMsg extends Exception
{
	/**
	 * Unlike the JAX-WS generated fault class, this holds no fault info.
	 */
	public InvalidArgumentFaultMsg(String message)
	{
		super(message);
	}
}

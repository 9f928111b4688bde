package com.vmware.vsan.sdk;

public class InvalidStateFaultMsg extends Exception
{
	/**
	 * Unlike the JAX-WS generated fault class, this holds no fault info.
	 */
	public InvalidStateFaultMsg(String message)
	{
		super(message);
	}
}

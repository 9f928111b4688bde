package com.vmware.vsan.sdk;

public class TimedoutFaultMsg extends Exception
{
	/**
	 * Unlike the JAX-WS generated fault class, this holds no fault info.
	 */
	public TimedoutFaultMsg(String message)
	{
		super(message);
	}
}

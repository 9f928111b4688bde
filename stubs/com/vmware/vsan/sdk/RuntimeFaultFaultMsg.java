package com.vmware.vsan.sdk;

public class RuntimeFaultFaultMsg extends Exception
{
	/**
	 * Unlike the JAX-WS generated fault class, this holds no fault info.
	 */
	public RuntimeFaultFaultMsg(String message)
	{
		super(message);
	}
}

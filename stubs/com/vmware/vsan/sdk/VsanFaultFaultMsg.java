package com.vmware.vsan.sdk;

public class VsanFaultFaultMsg extends Exception
{
	/**
	 * Unlike the JAX-WS generated fault class, this holds no fault info.
	 */
	public VsanFaultFaultMsg(String message)
	{
		super(message);
	}
}

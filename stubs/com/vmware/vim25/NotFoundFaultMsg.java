package com.vmware.vim25;

/**
 * Stand-in for the fault NotFoundFaultMsg of the vSphere Web Services (JAX-WS) binding.
 */
public class NotFoundFaultMsg extends Exception
{
	public NotFoundFaultMsg(String message)
	{
		super(message);
	}
}

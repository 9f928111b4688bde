package com.vmware.vim25;

/**
 * Stand-in for the fault InvalidLocaleFaultMsg of the vSphere Web Services (JAX-WS) binding.
 */
public class InvalidLocaleFaultMsg extends Exception
{
	public InvalidLocaleFaultMsg(String message)
	{
		super(message);
	}
}

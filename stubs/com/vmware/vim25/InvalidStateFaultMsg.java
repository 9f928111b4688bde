package com.vmware.vim25;

/**
 * Stand-in for the fault InvalidStateFaultMsg of the vSphere Web Services (JAX-WS) binding.
 */
public class InvalidStateFaultMsg extends Exception
{
	public InvalidStateFaultMsg(String message)
	{
		super(message);
	}
}

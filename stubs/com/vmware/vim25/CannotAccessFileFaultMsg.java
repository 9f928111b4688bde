package com.vmware.vim25;

/**
 * Stand-in for the fault CannotAccessFileFaultMsg of the vSphere Web Services (JAX-WS) binding.
 */
public class CannotAccessFileFaultMsg extends Exception
{
	public CannotAccessFileFaultMsg(String message)
	{
		super(message);
	}
}

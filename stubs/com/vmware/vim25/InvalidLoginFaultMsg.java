package com.vmware.vim25;

/**
 * Stand-in for the fault InvalidLoginFaultMsg of the vSphere Web Services (JAX-WS) binding.
 */
public class InvalidLoginFaultMsg extends Exception
{
	public InvalidLoginFaultMsg(String message)
	{
		super(message);
	}
}

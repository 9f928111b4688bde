package com.vmware.vim25;

/**
 * Stand-in for the fault InvalidPropertyFaultMsg of the vSphere Web Services (JAX-WS) binding.
 */
public class InvalidPropertyFaultMsg extends Exception
{
	public InvalidPropertyFaultMsg(String message)
	{
		super(message);
	}
}

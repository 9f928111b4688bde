package com.vmware.vim25;

/**
 * Stand-in for the fault RuntimeFaultFaultMsg of the vSphere Web Services (JAX-WS) binding.
 */
public class RuntimeFaultFaultMsg extends Exception
{
	public RuntimeFaultFaultMsg(String message)
	{
		super(message);
	}
}

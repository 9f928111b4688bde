/*
 * Carries only a message. A wsimport fault class also holds a fault-info bean, which it takes in
 * its constructors and returns from getFaultInfo(); this class has neither.
 */
package com.vmware.vsan.sdk;

public class VsanNodeNotMasterFaultMsg extends Exception
{
	public VsanNodeNotMasterFaultMsg(String message)
	{
		super(message);
	}
}

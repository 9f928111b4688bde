package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VirtualController of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualController extends VirtualDevice
{
	protected Integer busNumber;

	public Integer getBusNumber()
	{
		return busNumber;
	}

	public void setBusNumber(Integer value)
	{
		this.busNumber = value;
	}

	protected List<Integer> device;

	public List<Integer> getDevice()
	{
		if (device == null)
			device = new ArrayList<Integer>();
		return this.device;
	}
}

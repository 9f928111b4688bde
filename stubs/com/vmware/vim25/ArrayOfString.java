package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object ArrayOfString of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ArrayOfString
{
	protected List<String> string;

	public List<String> getString()
	{
		if (string == null)
			string = new ArrayList<String>();
		return this.string;
	}
}

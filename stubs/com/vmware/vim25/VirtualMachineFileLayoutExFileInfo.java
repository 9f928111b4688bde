package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineFileLayoutExFileInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineFileLayoutExFileInfo
{
	protected int key;

	public int getKey()
	{
		return key;
	}

	public void setKey(int value)
	{
		this.key = value;
	}

	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected String type;

	public String getType()
	{
		return type;
	}

	public void setType(String value)
	{
		this.type = value;
	}

	protected long size;

	public long getSize()
	{
		return size;
	}

	public void setSize(long value)
	{
		this.size = value;
	}
}

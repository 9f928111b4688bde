/*
 * Extends Object, whereas the binding's VirtualMachineConfigInfo extends DynamicData, so it cannot
 * be used where a DynamicData is expected and has no dynamicType or dynamicProperty.
 */
package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineConfigInfo of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineConfigInfo
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	protected String guestFullName;

	public String getGuestFullName()
	{
		return guestFullName;
	}

	public void setGuestFullName(String value)
	{
		this.guestFullName = value;
	}

	protected String version;

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String value)
	{
		this.version = value;
	}

	protected boolean template;

	public boolean isTemplate()
	{
		return template;
	}

	public void setTemplate(boolean value)
	{
		this.template = value;
	}

	protected String annotation;

	public String getAnnotation()
	{
		return annotation;
	}

	public void setAnnotation(String value)
	{
		this.annotation = value;
	}

	protected VirtualMachineFileInfo files;

	public VirtualMachineFileInfo getFiles()
	{
		return files;
	}

	public void setFiles(VirtualMachineFileInfo value)
	{
		this.files = value;
	}

	protected ToolsConfigInfo tools;

	public ToolsConfigInfo getTools()
	{
		return tools;
	}

	public void setTools(ToolsConfigInfo value)
	{
		this.tools = value;
	}

	protected VirtualMachineFlagInfo flags;

	public VirtualMachineFlagInfo getFlags()
	{
		return flags;
	}

	public void setFlags(VirtualMachineFlagInfo value)
	{
		this.flags = value;
	}

	protected VirtualMachineAffinityInfo cpuAffinity;

	public VirtualMachineAffinityInfo getCpuAffinity()
	{
		return cpuAffinity;
	}

	public void setCpuAffinity(VirtualMachineAffinityInfo value)
	{
		this.cpuAffinity = value;
	}

	protected VirtualHardware hardware;

	public VirtualHardware getHardware()
	{
		return hardware;
	}

	public void setHardware(VirtualHardware value)
	{
		this.hardware = value;
	}
}

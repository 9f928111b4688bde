/*
 * Extends Object, whereas the binding's class extends DynamicData, so a DynamicData reference
 * cannot hold it.
 */
package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineConfigSummary of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineConfigSummary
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

	protected Integer memorySizeMB;

	public Integer getMemorySizeMB()
	{
		return memorySizeMB;
	}

	public void setMemorySizeMB(Integer value)
	{
		this.memorySizeMB = value;
	}

	protected Integer cpuReservation;

	public Integer getCpuReservation()
	{
		return cpuReservation;
	}

	public void setCpuReservation(Integer value)
	{
		this.cpuReservation = value;
	}

	protected Integer memoryReservation;

	public Integer getMemoryReservation()
	{
		return memoryReservation;
	}

	public void setMemoryReservation(Integer value)
	{
		this.memoryReservation = value;
	}

	protected Integer numCpu;

	public Integer getNumCpu()
	{
		return numCpu;
	}

	public void setNumCpu(Integer value)
	{
		this.numCpu = value;
	}

	protected Integer numEthernetCards;

	public Integer getNumEthernetCards()
	{
		return numEthernetCards;
	}

	public void setNumEthernetCards(Integer value)
	{
		this.numEthernetCards = value;
	}

	protected Integer numVirtualDisks;

	public Integer getNumVirtualDisks()
	{
		return numVirtualDisks;
	}

	public void setNumVirtualDisks(Integer value)
	{
		this.numVirtualDisks = value;
	}
}

/*
 * Extends Object, whereas the binding's VirtualMachineQuickStats extends DynamicData, so it cannot
 * be used where a DynamicData is expected.
 */
package com.vmware.vim25;

/**
 * Stand-in for the data object VirtualMachineQuickStats of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class VirtualMachineQuickStats
{
	protected Integer overallCpuUsage;

	public Integer getOverallCpuUsage()
	{
		return overallCpuUsage;
	}

	public void setOverallCpuUsage(Integer value)
	{
		this.overallCpuUsage = value;
	}

	protected Integer overallCpuDemand;

	public Integer getOverallCpuDemand()
	{
		return overallCpuDemand;
	}

	public void setOverallCpuDemand(Integer value)
	{
		this.overallCpuDemand = value;
	}

	protected Integer guestMemoryUsage;

	public Integer getGuestMemoryUsage()
	{
		return guestMemoryUsage;
	}

	public void setGuestMemoryUsage(Integer value)
	{
		this.guestMemoryUsage = value;
	}

	protected Integer hostMemoryUsage;

	public Integer getHostMemoryUsage()
	{
		return hostMemoryUsage;
	}

	public void setHostMemoryUsage(Integer value)
	{
		this.hostMemoryUsage = value;
	}

	protected Integer distributedCpuEntitlement;

	public Integer getDistributedCpuEntitlement()
	{
		return distributedCpuEntitlement;
	}

	public void setDistributedCpuEntitlement(Integer value)
	{
		this.distributedCpuEntitlement = value;
	}

	protected Integer distributedMemoryEntitlement;

	public Integer getDistributedMemoryEntitlement()
	{
		return distributedMemoryEntitlement;
	}

	public void setDistributedMemoryEntitlement(Integer value)
	{
		this.distributedMemoryEntitlement = value;
	}

	protected Integer staticCpuEntitlement;

	public Integer getStaticCpuEntitlement()
	{
		return staticCpuEntitlement;
	}

	public void setStaticCpuEntitlement(Integer value)
	{
		this.staticCpuEntitlement = value;
	}

	protected Integer staticMemoryEntitlement;

	public Integer getStaticMemoryEntitlement()
	{
		return staticMemoryEntitlement;
	}

	public void setStaticMemoryEntitlement(Integer value)
	{
		this.staticMemoryEntitlement = value;
	}

	protected Integer privateMemory;

	public Integer getPrivateMemory()
	{
		return privateMemory;
	}

	public void setPrivateMemory(Integer value)
	{
		this.privateMemory = value;
	}

	protected Integer sharedMemory;

	public Integer getSharedMemory()
	{
		return sharedMemory;
	}

	public void setSharedMemory(Integer value)
	{
		this.sharedMemory = value;
	}

	protected Integer swappedMemory;

	public Integer getSwappedMemory()
	{
		return swappedMemory;
	}

	public void setSwappedMemory(Integer value)
	{
		this.swappedMemory = value;
	}

	protected Integer balloonedMemory;

	public Integer getBalloonedMemory()
	{
		return balloonedMemory;
	}

	public void setBalloonedMemory(Integer value)
	{
		this.balloonedMemory = value;
	}

	protected Integer consumedOverheadMemory;

	public Integer getConsumedOverheadMemory()
	{
		return consumedOverheadMemory;
	}

	public void setConsumedOverheadMemory(Integer value)
	{
		this.consumedOverheadMemory = value;
	}

	protected Long compressedMemory;

	public Long getCompressedMemory()
	{
		return compressedMemory;
	}

	public void setCompressedMemory(Long value)
	{
		this.compressedMemory = value;
	}
}

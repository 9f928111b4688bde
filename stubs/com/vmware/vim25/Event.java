/*
 * Unlike the vSphere binding, where Event extends DynamicData and is annotated for JAXB, this stub
 * extends nothing, so instances cannot pass where a DynamicData is expected.
 */
package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the data object Event of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class Event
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

	protected int chainId;

	public int getChainId()
	{
		return chainId;
	}

	public void setChainId(int value)
	{
		this.chainId = value;
	}

	protected XMLGregorianCalendar createdTime;

	public XMLGregorianCalendar getCreatedTime()
	{
		return createdTime;
	}

	public void setCreatedTime(XMLGregorianCalendar value)
	{
		this.createdTime = value;
	}

	protected String userName;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String value)
	{
		this.userName = value;
	}

	protected DatacenterEventArgument datacenter;

	public DatacenterEventArgument getDatacenter()
	{
		return datacenter;
	}

	public void setDatacenter(DatacenterEventArgument value)
	{
		this.datacenter = value;
	}

	protected ComputeResourceEventArgument computeResource;

	public ComputeResourceEventArgument getComputeResource()
	{
		return computeResource;
	}

	public void setComputeResource(ComputeResourceEventArgument value)
	{
		this.computeResource = value;
	}

	protected HostEventArgument host;

	public HostEventArgument getHost()
	{
		return host;
	}

	public void setHost(HostEventArgument value)
	{
		this.host = value;
	}

	protected VmEventArgument vm;

	public VmEventArgument getVm()
	{
		return vm;
	}

	public void setVm(VmEventArgument value)
	{
		this.vm = value;
	}

	protected String fullFormattedMessage;

	public String getFullFormattedMessage()
	{
		return fullFormattedMessage;
	}

	public void setFullFormattedMessage(String value)
	{
		this.fullFormattedMessage = value;
	}
}

/*
 * Holds the identity and address of a monitored component: its id, nick name, host IP, port and
 * type, plus a display label built from nick and port. Only the five-argument constructor fills
 * every field. The other constructors leave the unset fields null.
 */
package com.eg.apm;

/**
 * A class representing any Application Operating ( app servers, appliances )
 * 
 *
 */
public abstract class Component
{
	private String componentID;
	private String nickName;
	private String hostIp;
	private String hostPort;
	private String nickWithPort;
	private String componentType;
	
	/** 
	 * Default worker Id.
	 */	 
	static final Long DEFAULT_WORKER_ID = new Long(-1);
			
	public Component(String componentID,String nickName,String hostIp,String hostPort,String componentType)
	{
		this.componentID=componentID;
		this.nickName=nickName;
		this.hostIp=hostIp;
		this.hostPort=hostPort;
		this.componentType=componentType;
		// For nick "app1" and port "8080" the label is "[app1:8080]". A null part appears as the
		// text null.
		this.nickWithPort="["+nickName+":"+hostPort+"]";
 	}		
		
	public Component(String componentID)
	{
		this.componentID=componentID;
		
	}
	public Component()
	{}

	public String getID()
	{
		return componentID;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getNickWithPort()
	{
		return nickWithPort;
	}

	public String getHostIP()
	{
		return hostIp;
	}

	public String getHostPort()
	{
		return hostPort;
	}
	public String getComponentType()
	{
		return componentType;
	}

	@Override
	public String toString()
	{
		return "Component [componentID=" + componentID + ", nickName=" + nickName + ", hostIp=" + hostIp
				+ ", hostPort=" + hostPort + ", nickWithPort=" + nickWithPort + ", componentType=" + componentType + "]";
	}
	
	
	
}

package com.eg.apm;

/**
 * A Process that also carries container identity and the user and group ids inside the container.
 */
public interface ContainerProcess extends Process {
	
	/**
	 * @return the containerId
	 */
	public String getContainerId();	
	/**
	 * @return the inContainerId
	 */
	public String getInContainerId();
	
	/**
	 * @return the containerType
	 */
	public String getContainerType();
	/**
	 * 
	 * @return InContainerUserId
	 */
	public long getInContainerUserId();
	/**
	 * 
	 * @return InContainerGroupId
	 */
	public long getInContainerGroupId();
}

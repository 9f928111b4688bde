/*
 * Base for processes running in a container; it joins JavaProcess data with the container
 * accessors of ContainerProcess.
 */
package com.eg.apm;

public class ContainerRunTimeProcess extends JavaProcess implements ContainerProcess{
	/**
	 * These fields are package-private and this constructor does not set them, so they stay null
	 * unless a subclass or same-package code assigns them.
	 */
	String containerId = null;
	String containerFileSystemPath = null;

	public ContainerRunTimeProcess(String user, String pid, String executable, String command, String uptime_date, String systemProperties, long uptime) {
		super(user, pid, executable, command, uptime_date, systemProperties, uptime);
	}
	
	
	public String getContainerId() {
		return this.containerId;
	}
	
	/**
	 * Defaults, null for the ID and type and 0 for the user and group IDs, apply unless a subclass
	 * overrides them.
	 */
	public String getInContainerId() {
		return null;
	}
	
	public String getContainerType() {
		return null;
	}
	
	public long getInContainerUserId() {
		return 0;
	}
	
	public long getInContainerGroupId() {
		return 0;
	}
	
	
	public String toString() {
		return super.toString();
	}
		
}

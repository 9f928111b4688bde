package com.eg.apm;

import java.util.ArrayList;

/**
 * This is a POJO class, storing some basic details of the container like
 * processid, containername, content of /proc/self/cgroup and also the
 * type of the container, whether it is a docker or crio container.
 */

class ContainerDetails {
	
	private String processId = null;
	
	private String hostName = null;
	
	private String containerName = null;
	
	private ContainerType containerType = ContainerType.NONE;
	
	private ArrayList<String> cgroupLines = null;
	
	private boolean cgroupExists = false;
		
	/**
	 * Defaults differ from the field initialisers: id and host become empty strings and the name
	 * becomes "NONE", so the getters return non-null until a setter passes null.
	 */
	ContainerDetails() {
		processId = "";
		hostName = "";
		containerName = "NONE";
	}
	
	void setProcessID(String processId) {
		this.processId = processId;
	}
	
	String getProcessID() {
		return processId;
	}
	
	void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	String getHostName() {
		return hostName;
	}
	
	void setContainerName(String containerName) {
		this.containerName = containerName;
	}
	
	String getContainerName() {
		return containerName;
	}
	
	void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}
	
	ContainerType getContainerType() {
		return containerType;
	}
	
	/**
	 * The flag is only ever set to true. Passing null or an empty list later keeps an earlier true
	 * value.
	 */
	void setCGroupContent(ArrayList<String> cgroupLines) {
		this.cgroupLines = cgroupLines;
		if(this.cgroupLines != null && this.cgroupLines.size() > 0) cgroupExists = true;
	}
	
	ArrayList<String> getCGroupContent() {
		return cgroupLines;
	}
	
	boolean isCGroupContentExists() {
		return cgroupExists;
	}
}

package com.eg.apm;

import java.util.ArrayList;

/**
 * What discovery learnt about one container: id, IP, ports, pod, namespace and name.
 */
public class ContainerInfo {

	private String id;
	private String ip;
	private String port;
	private ArrayList<String> ports;
	private String podName;
	private String nameSpace;
	private String name;
	/**
	 * Position of the container in its pod spec, as the Kubernetes API lists it.
	 */
	private int index;

	public ContainerInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setPorts(ArrayList<String> ports) {
		this.ports = ports;
	}

	public void setPodName(String podName) {
		this.podName = podName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	public String toString() {
		return "ContainerInfo [id=" + id + ", ip=" + ip + ", port=" + port + ", ports=" + ports + ", podName="
				+ podName + ", nameSpace=" + nameSpace + ", name=" + name + ", index=" + index + "]";
	}
}

/*
 * Process-wide holder for the IP choices used with sockets: whether the agent IP is the bind IP,
 * the container host details, and the IP a server socket listens on. getInstance creates the
 * single instance lazily; the setters record values and the getters report them. Both IP fields
 * start at 127.0.0.1.
 */
package com.eg.apm;

import org.slf4j.Logger;

public class SocketIpSelectorUtil {
	private static final String loggerPrefix = "[SocketIpSelectorUtil]";
	private static final String LOOP_BACK_ADDRESS = "127.0.0.1";
	
	private boolean isAgentIPAssignedAsBindIp = false;
	private boolean isContainerZHost = false;
	private boolean isConstainerHostIpAvailable = false;
	private boolean isServerSocketIpListening = false;

	private String containerIp = LOOP_BACK_ADDRESS;
	private String currentListeningIp = LOOP_BACK_ADDRESS;
	
	private static SocketIpSelectorUtil INSTANCE = null;
	
	private SocketIpSelectorUtil() {}
	
	/**
	 * Double-checked locking creates one instance even when threads race on the first call.
	 */
	public static SocketIpSelectorUtil getInstance() {
		if(INSTANCE == null) {
			synchronized (SocketIpSelectorUtil.class) {
				if(INSTANCE == null) {
					INSTANCE = new SocketIpSelectorUtil();
				}
			}
		}
		return INSTANCE;
	}
	
	public void setAgentIpAsBindIp(boolean isAgentIPAssignedAsBindIp) {
		this.isAgentIPAssignedAsBindIp = isAgentIPAssignedAsBindIp;
	}
	
	public boolean isAgentIPAssignedAsBindIp() {
		return isAgentIPAssignedAsBindIp;
	}
	
	public void setIsContainerZHost(boolean isContainerZHost) {
		this.isContainerZHost = isContainerZHost;
	}

	public boolean isContainerzHost() {
		return isContainerZHost;
	}
	
	public void setContainerHostIp(String containerIp, Logger logger) {	
		if(containerIp != null && containerIp.length() > 0 && !containerIp.equalsIgnoreCase("localhost") && !containerIp.equalsIgnoreCase(LOOP_BACK_ADDRESS)) {
			this.containerIp = containerIp;
			isConstainerHostIpAvailable = true;
			AgentStartupLogger.logger.info("{} Assigned container Host IP {} ", loggerPrefix,containerIp);
		}else {
			logger.info("{} {} not a valid Docker host internal IP. ", loggerPrefix,containerIp);
		}
	}
	
	public boolean isContainerHostIpAvailable() {
		return isConstainerHostIpAvailable;
	}
	
	public String getContainerHostIp() {
		return containerIp;
	}
	
	public String getCurrentListeningIp() {
		return currentListeningIp;
	}
	
	public boolean isServerSocketIpListening() {
		return isServerSocketIpListening;
	}
	
	void setListeningIp(String currentListeningIp) {
		// A null or empty IP is ignored and the previous value kept; once set, the listening flag
		// stays true.
		if(currentListeningIp != null && currentListeningIp.length() > 0) {
			this.isServerSocketIpListening = true;
			this.currentListeningIp = currentListeningIp;
		}
	}
}

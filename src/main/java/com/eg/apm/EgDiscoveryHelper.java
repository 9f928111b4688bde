/*
 * Bundles a command string, a process matcher and a protocol; getProcessList passes the helper
 * itself to the protocol's doDiscovery, which can read the command and matcher back through the
 * getters, then clears the protocol. A static table holds one shared protocol per mode, with only
 * JAVA_PROCESS_HANDLE_API registered, so other modes look up null.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;

public class EgDiscoveryHelper {
	
	private ProcessPatternMatcher matcher = null;
	private String execCmd = null;
	private DiscoveryProtocol protocol = null;
	private static HashMap<DiscoveryMode, DiscoveryProtocol> discoveryProtocols = new HashMap<DiscoveryMode, DiscoveryProtocol>(); 	
	
	static {
		discoveryProtocols.put(DiscoveryMode.JAVA_PROCESS_HANDLE_API, new EgProcessHandleDiscoveryProtocol(DiscoveryMode.JAVA_PROCESS_HANDLE_API));
	}
	
	public EgDiscoveryHelper(String execCmd, ProcessPatternMatcher matcher, DiscoveryProtocol protocol) {
		this.execCmd = execCmd;
		this.matcher = matcher;
		this.protocol = protocol;
	}
	
	public String getJavaProcHandleExecCmd(){
		return execCmd;
	}
	
	public ProcessPatternMatcher getProcessPatterMatcher() {
		return matcher;
	}
	
	
	
	public ArrayList<Process> getProcessList() {
		ArrayList<Process>  pl = protocol.doDiscovery(this);
		// Clear runs after discovery returns, so the list it produced is already held.
		protocol.clear();
		return pl;
	}
	
	public static DiscoveryProtocol getDiscoveryProtocol(DiscoveryMode mode){
		return discoveryProtocols.get(mode);
	}

}

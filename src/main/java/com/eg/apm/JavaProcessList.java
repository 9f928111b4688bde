/*
 * Wrapper over a map from Java process id to Process that discovery uses to tell whether a process
 * is already known. The constructor stores the given map itself, and getProcesses returns it, so
 * callers share it. Either the executable name or the uptime can be matched.
 */
package com.eg.apm;

import java.util.HashMap;
import java.util.Map;

public class JavaProcessList implements ProcessList {

	HashMap<String, Process> processes = null;

	public JavaProcessList(HashMap<String, Process> processes) {
		this.processes = processes;
	}
	
	public HashMap<String, Process> getProcesses() {
		return processes;
	}

	public Process getProcess(String javaProcessId) {		
		return processes.get(javaProcessId);
	}
	
	@Override
	public boolean isAlreadyDiscovered(String javaProcessId, String jvmName) {
		try	{
			if(processes == null) return false;
			
			Process existingProcess = processes.get(javaProcessId);
			// Known only when the id exists and its executable equals jvmName ignoring case, so
			// "JAVA" matches "java". Any exception yields false.
			if (existingProcess == null || !(existingProcess.getExecutable().equalsIgnoreCase(jvmName))) {
				return false;
			}			
		}catch(Exception ex)	{
			APMDiscoveryLogger.discoveryLogger.warn("{} [JavaProcessList]Exception occurred ", ex);
			return false;
		}
		return true;
	}

	@Override
	public boolean isAlreadyDiscovered(String javaProcessId, long processUptime) {
		try {
			if (processes == null)
				return false;
			
			Process existingProcess = processes.get(javaProcessId);
			// Needs exact uptime equality, so the same id with a different uptime counts as not
			// yet discovered.
			if (existingProcess == null || !(existingProcess.getUptime() == processUptime)) {
				return false;
			}
		} catch (Exception ex) {
			APMDiscoveryLogger.discoveryLogger.warn("{} [JavaProcessList] Exception occurred ", ex);
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when no map is held or the input is empty. Entries with an existing id
	 * overwrite the old ones.
	 */
	public void addAll(Map processList) {
		if(processList != null && processList.size() > 0 && this.processes != null)
			this.processes.putAll(processList);
	}
	
	@Override
	public boolean dataAvailable() {
		if(this.processes != null)
			return (this.processes.size() > 0 ) ? true : false;
		return false;
	}
	
	@Override
	public boolean isEmpty(){
		if(this.processes != null)
			return this.processes.isEmpty();
		return false;
	}
	
	@Override
	public void clear(){
		if(this.processes != null)
			this.processes.clear();
	}
	
	@Override
	public String toString() {
		StringBuilder outputString = new StringBuilder();
		outputString.append(" JavaProcessList=");
		outputString.append(processes);
		return outputString.toString();
	}
}

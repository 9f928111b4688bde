/*
 * Contract for a keyed collection of discovered processes: lookup, bulk add, duplicate checks by
 * identifier or by process id and uptime, and clearing.
 */
package com.eg.apm;

import java.util.Map;

public interface ProcessList
{
	public Map<String, Process> getProcesses();
	public Process getProcess(String identification);
	public void addAll(Map apps);
	public boolean isAlreadyDiscovered(String str, String processId);
	public boolean isAlreadyDiscovered(String processId, long processUptime);
	public boolean dataAvailable();
	public boolean isEmpty();
	public void clear();
}

/*
 * Bean describing one worker thread: an identifier, a worker path and an uptime, plus nested
 * objects for CPU usage, memory, garbage-collection summary and event loop, each stored and
 * returned as given by its own getter/setter pair with no checks.
 */
package com.eg.apm;

public class NodeWorkerThread {
    private String threadId;
    private String workerPath;
    private long uptime;
    /**
     * The four nested objects stay null until their setters run; uptime starts at 0 and both
     * strings at null.
     */
    private NodeThreadCpuUsage cpuUsage;
    private NodeThreadMemory memoryUsage;
    private NodeThreadGcSummary gcSummary;
    private NodeThreadEventloop eventloop;

	public String getThreadId() {
		return threadId;
	}
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
	public String getWorkerPath() {
		return workerPath;
	}
	public void setWorkerPath(String workerPath) {
		this.workerPath = workerPath;
	}
	public long getUptime() {
		return uptime;
	}
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
	public NodeThreadCpuUsage getCpuUsage() {
		return cpuUsage;
	}
	public void setCpuUsage(NodeThreadCpuUsage cpuUsage) {
		this.cpuUsage = cpuUsage;
	}
	public NodeThreadMemory getMemoryUsage() {
		return memoryUsage;
	}
	public void setMemoryUsage(NodeThreadMemory memoryUsage) {
		this.memoryUsage = memoryUsage;
	}
	public NodeThreadGcSummary getGcSummary() {
		return gcSummary;
	}
	public void setGcSummary(NodeThreadGcSummary gcSummary) {
		this.gcSummary = gcSummary;
	}
	public NodeThreadEventloop getEventloop() {
		return eventloop;
	}
	public void setEventloop(NodeThreadEventloop eventloop) {
		this.eventloop = eventloop;
	}
}

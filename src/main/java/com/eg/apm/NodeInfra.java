/*
 * Carries one process's infrastructure snapshot: CPU, memory, garbage collection and worker-thread
 * samples, event-loop data and an error object. It also holds identity fields such as process id,
 * master flag, worker count, mode, uptimes and worker id. The getters and setters map the fields
 * one to one, and a Jackson annotation fixes the JSON name of the master flag. toString nests the
 * toString of each contained object, so a whole snapshot logs on one line.
 */
package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class NodeInfra {

    private NodeCPU cpuUsage;
    private NodeMemory memoryUsage;
    /**
     * These are arrays rather than lists, and they stay null until setGc or setWorkerThreads is
     * called; the setters store the caller's array itself, so later changes to that array show
     * here.
     */
    private NodeGC[] gc;
    private NodeWorkerThread[] workerThreads;
    private NodeEventloop eventloop;
    private NodeError error;
    private String processID;
    private boolean isMaster;
    private int workerCount;
    private String mode;
    private long uptime;
    private long totalUptime;
    private String workerId;

    public String getProcessID() {
        return processID;
    }

    public void setProcessID(String processID) {
        this.processID = processID;
    }

    /**
     * Without this annotation Jackson would derive the property name master from the is-prefixed
     * getter; the annotation pins the name to isMaster.
     */
    @JsonProperty("isMaster")
    public boolean isMaster() {
        return isMaster;
    }

   public void setMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public void setWorkerCount(int workerCount) {
        this.workerCount = workerCount;
    }

    public NodeCPU getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(NodeCPU cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public NodeMemory getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(NodeMemory memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public NodeEventloop getEventloop() {
        return eventloop;
    }

    public void setEventloop(NodeEventloop eventloop) {
        this.eventloop = eventloop;
    }

    public String getMode() {
        return mode;
    }

    public long getUptime() {
        return uptime;
    }

    public long getTotalUptime() {
        return totalUptime;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public void setTotalUptime(long totalUptime) {
        this.totalUptime = totalUptime;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public NodeError getError() {
        return error;
    }

    public void setError(NodeError error) {
        this.error = error;
    }

    public NodeGC[] getGc() {
        return gc;
    }

    public void setGc(NodeGC[] gc) {
        this.gc = gc;
    }

    public NodeWorkerThread[] getWorkerThreads() {
        return workerThreads;
    }

    public void setWorkerThreads(NodeWorkerThread[] workerThreads) {
        this.workerThreads = workerThreads;
    }

    @Override
    public String toString() {
    	StringBuilder toStr = new StringBuilder();
    	
    	// Arrays.toString prints the elements of gc and workerThreads, or null when they are
    	// unset, instead of the array identity that a plain append would give.
    	toStr.append("NodeInfra [cpuUsage=").append(cpuUsage).append(", memoryUsage=").append(memoryUsage).append(", gc=")
    	.append(Arrays.toString(gc)).append(", workerThreads=").append(Arrays.toString(workerThreads))
    	.append(", eventloop=").append(eventloop).append(", error=").append(error).append(", processID=").append(processID)
    	.append(", isMaster=").append(isMaster).append(", workerCount=").append(workerCount).append(", mode=").append(mode)
    	.append(", uptime=").append(uptime).append(", totalUptime=").append(totalUptime).append(", workerId=")
    	.append(workerId).append("]");
    	
    	return toStr.toString();
    }

}

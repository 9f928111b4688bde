package com.eg.apm;

/**
* Corresponding POJO class for Thread Cpu Usage in alert details of given sample data...
* 
*   alertDetails = {
    cpuAlertDetails = {
    workerId = worker_1
    threadName = UV_THREADPOOL 
    threadCpuPct = 50
    }

    memoryAlertDetails = {
    rss = 38,666,240
    heapUsed = 18,432,000
    heapFree = 11,731,456
    v8LimitExceeded = 16,777,216
    v8LimitExceededBy = 1,654,784
    }
    }
 * 
 */

public class NodeThreadCpuUsage {

    /**
     * Starts at -5.0, as the other Node.js classes do, so a missing threadCpuPct in the input
     * stays -5.0 instead of 0.
     */
    private double threadCpuPct;

    public NodeThreadCpuUsage(){
        threadCpuPct = -5.0;
    }
    public double getThreadCpuPct() {
        return threadCpuPct;
    }

    public void setThreadCpuPct(double threadCpuPct) {
        this.threadCpuPct = threadCpuPct;
    }

}

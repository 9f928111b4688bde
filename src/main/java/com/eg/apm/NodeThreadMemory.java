package com.eg.apm;

/**
 * Heap usage of one Node.js worker thread, bound from JSON; -5 when a value is not sent.
 */
public class NodeThreadMemory {

	private long defaultValue = -5L;
	private long heapUsed = defaultValue;
	private long maxHeap = defaultValue;
	private long freeHeap = defaultValue;

	public long getHeapUsed() {
		return heapUsed;
	}

	public void setHeapUsed(long heapUsed) {
		this.heapUsed = heapUsed;
	}

	public long getMaxHeap() {
		return maxHeap;
	}

	public void setMaxHeap(long maxHeap) {
		this.maxHeap = maxHeap;
	}

	public long getFreeHeap() {
		return freeHeap;
	}

	public void setFreeHeap(long freeHeap) {
		this.freeHeap = freeHeap;
	}

	@Override
	public String toString() {
		return "NodeThreadMemory [heapUsed=" + heapUsed + ", maxHeap=" + maxHeap + ", freeHeap=" + freeHeap + "]";
	}
}

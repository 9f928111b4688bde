/*
 * A mutable bean whose mean, idle time, active time and utilization are set independently, so any
 * figure the JSON omits keeps its default, and toString lists all four.
 */
package com.eg.apm;

/**
 * Event loop figures of one Node.js worker thread, bound from JSON; -5 when a value is not sent.
 */
public class NodeThreadEventloop {

	/**
	 * The four figures below read this instance field in their initializers, so it must stay
	 * declared above them; a forward reference to it would not compile.
	 */
	private long defaultValue = -5L;
	private long mean = defaultValue;
	private long idleTime = defaultValue;
	private long activeTime = defaultValue;
	private long utilization = defaultValue;

	public long getMean() {
		return mean;
	}

	public void setMean(long mean) {
		this.mean = mean;
	}

	public long getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(long idleTime) {
		this.idleTime = idleTime;
	}

	public long getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public long getUtilization() {
		return utilization;
	}

	public void setUtilization(long utilization) {
		this.utilization = utilization;
	}

	@Override
	public String toString() {
		return "NodeThreadEventloop [mean=" + mean + ", idleTime=" + idleTime + ", activeTime=" + activeTime
				+ ", utilization=" + utilization + "]";
	}
}

/*
 * Records one garbage-collection event as a bean with a toString: its type, start time, duration,
 * and heap size before and after.
 */
package com.eg.apm;

public class NodeGC {
	/**
	 * Seeds every numeric field below, so each one reads -5 until it is set, while type starts as
	 * null; it must stay declared above them.
	 */
	private long defaultValue = -5;
	private String type;
	private long starttime = defaultValue;
	private long duration = defaultValue;
	private long heapBeforeGc = defaultValue;
	private long heapAfterGc = defaultValue;

	public String getType() {
		return type;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getDuration() {
		return duration;
	}

	public long getHeapBeforeGc() {
		return heapBeforeGc;
	}

	public long getHeapAfterGc() {
		return heapAfterGc;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setHeapBeforeGc(long heapBeforeGc) {
		this.heapBeforeGc = heapBeforeGc;
	}

	public void setHeapAfterGc(long heapAfterGc) {
		this.heapAfterGc = heapAfterGc;
	}

	@Override
	public String toString() {
		return "NodeGC [type=" + type + ", starttime=" + starttime + ", duration=" + duration + ", heapBeforeGc="
				+ heapBeforeGc + ", heapAfterGc=" + heapAfterGc + "]";
	}

}

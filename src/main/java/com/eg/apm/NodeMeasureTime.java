package com.eg.apm;

/**
 * Measure period of one Node.js component and whether it changed since it was last sent.
 */
public class NodeMeasureTime {

	private Long measureTime;
	private boolean changed;

	public long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(Long measureTime) {
		this.measureTime = measureTime;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}

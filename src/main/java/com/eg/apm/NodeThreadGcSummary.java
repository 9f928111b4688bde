/*
 * Holds one thread's garbage-collection figures (full and minor collection times and counts), each
 * read and written through its own getter/setter pair; every figure starts at -5 until its setter
 * replaces it.
 */
package com.eg.apm;

public class NodeThreadGcSummary {
	/**
	 * Seed for all four figures, so a getter returns -5 for any figure whose setter has not been
	 * called.
	 */
	private long defaultValue = -5L;
	private long fullGcTime = defaultValue;
	private long minorGcTime = defaultValue;
	private long noOfFullOfGc = defaultValue;
	private long noOfMinorOfGc = defaultValue;

	public long getFullGcTime() {
		return fullGcTime;
	}

	public void setFullGcTime(long fullGcTime) {
		this.fullGcTime = fullGcTime;
	}

	public long getMinorGcTime() {
		return minorGcTime;
	}

	public void setMinorGcTime(long minorGcTime) {
		this.minorGcTime = minorGcTime;
	}

	public long getNoOfFullOfGc() {
		return noOfFullOfGc;
	}

	public void setNoOfFullOfGc(long noOfFullOfGc) {
		this.noOfFullOfGc = noOfFullOfGc;
	}

	public long getNoOfMinorOfGc() {
		return noOfMinorOfGc;
	}

	public void setNoOfMinorOfGc(long noOfMinorOfGc) {
		this.noOfMinorOfGc = noOfMinorOfGc;
	}
}

package com.eg.jtm.sampling;

import java.io.Serializable;

/**
 * One stack sample of a traced thread and the time it was taken, as the Java profiler sends it.
 */
public class Sample implements Serializable {

	private static final long serialVersionUID = 1L;

	private final StackTraceElement[] stackTraceElement;
	private final long sampleStartTime;

	public Sample(StackTraceElement[] stackTraceElement, long sampleStartTime) {
		this.stackTraceElement = stackTraceElement;
		this.sampleStartTime = sampleStartTime;
	}

	public StackTraceElement[] getStackTraceElement() {
		return stackTraceElement;
	}

	public long getSampleStartTime() {
		return sampleStartTime;
	}
}

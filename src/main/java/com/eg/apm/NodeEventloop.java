/*
 * Holds event-loop figures as a bean with a toString: min, max, count, sum, lag, idle and active
 * time, utilization, and an array of blocked-at entries. Every numeric field starts at -5, which
 * marks a value that was never set as distinct from a real zero.
 */
package com.eg.apm;

import java.util.Arrays;

public class NodeEventloop {
	/**
	 * This field must stay above the fields that copy it, because instance field initializers run
	 * in source order and a forward reference to it in an initializer is a compile error.
	 */
	private long defaultValue = -5;
	private long min = defaultValue;
	private long max = defaultValue;
	private long num = defaultValue;
	private long sum = defaultValue;
	private long lag = defaultValue;
	private long idleTime = defaultValue;
	private long activeTime = defaultValue;
	private long utilization = defaultValue;
	private NodeBlockedAt[] blockedAt;

	public long getLag() {
		return lag;
	}

	public void setLag(long lag) {
		this.lag = lag;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long min) {
		this.min = min;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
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

	public NodeBlockedAt[] getBlockedAt() {
		return blockedAt;
	}

	/**
	 * Stores the caller's array reference as given; blockedAt stays null until this is called, and
	 * toString then prints "null".
	 */
	public void setBlockedAt(NodeBlockedAt[] blockedAt) {
		this.blockedAt = blockedAt;
	}

	@Override
	public String toString() {
		return "NodeEventloop [min=" + min + ", max=" + max + ", num=" + num + ", sum=" + sum + ", lag=" + lag
				+ ", idleTime=" + idleTime + ", activeTime=" + activeTime + ", utilization=" + utilization
				+ ", blockedAt=" + Arrays.toString(blockedAt) + "]";
	}

}

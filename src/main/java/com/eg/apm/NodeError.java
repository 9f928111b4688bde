/*
 * A plain bean for one Node.js error, holding its message, stack and errorTime with getters and
 * setters; toString shows the message and the time but omits the stack.
 */
package com.eg.apm;

/**
 * An uncaught error reported by a Node.js process, bound from JSON.
 */
public class NodeError {

	private String message;
	private String stack;
	private long errorTime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public long getErrorTime() {
		return errorTime;
	}

	public void setErrorTime(long errorTime) {
		this.errorTime = errorTime;
	}

	@Override
	public String toString() {
		return "NodeError [message=" + message + ", errorTime=" + errorTime + "]";
	}
}

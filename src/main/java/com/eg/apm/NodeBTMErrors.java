/*
 * Plain holder for one error in a Node transaction: when it occurred, its message, stack text, id
 * and an optional NodeCodeError. NodeBTM carries an array of these.
 */
package com.eg.apm;

public class NodeBTMErrors {
	
	/**
	 * No field has a default, so unset strings and codeError stay null and errorTime stays 0.
	 */
	private long errorTime;
	private String message;
	private String stack;
	private String id;
	private NodeCodeError codeError;
	
	public long getErrorTime() {
		return errorTime;
	}

	public String getMessage() {
		return message;
	}

	public String getStack() {
		return stack;
	}
	
	public void setErrorTime(long errorTime) {
		this.errorTime = errorTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
	public NodeCodeError getCodeError() {
		return codeError;
	}

	public void setCodeError(NodeCodeError codeError) {
		this.codeError = codeError;
	}

	@Override
	public String toString() {
		return "NodeBTMErrors [errorTime=" + errorTime + ", message=" + message + ", stack=" + stack + ", id=" + id
				+ "codeError=" + codeError + "]";
	}
}

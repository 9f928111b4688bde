/*
 * Holds the details of one JMS call: type, provider, node order, queue, id, pointcut, response
 * time and an optional NodeBTMErrors object. Each field has a matching getter and setter, and
 * toString renders them all on one line.
 */
package com.eg.apm;

public class NodeJms {
	
	private String type = null;
	private String provider = null;
	private String nodeOrder = null;
	private String queue = null;
	private String id = null;
	private String pointcut = null;
	/**
	 * Starts at 0, the int default, while the String fields start null, which toString prints as
	 * the text null.
	 */
	private int resTime;
	private NodeBTMErrors error;
	
	public String getType() {
		return type;
	}
	public String getProvider() {
		return provider;
	}
	public String getNodeOrder() {
		return nodeOrder;
	}
	public String getQueue() {
		return queue;
	}
	public String getId() {
		return id;
	}
	public int getResTime() {
		return resTime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public void setNodeOrder(String nodeOrder) {
		this.nodeOrder = nodeOrder;
	}
	public void setQueue(String queue) {
		this.queue = queue;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setResTime(int resTime) {
		this.resTime = resTime;
	}
	public NodeBTMErrors getError() {
		return error;
	}
	public void setError(NodeBTMErrors error) {
		this.error = error;
	}
	public String getPointcut() {
		return pointcut;
	}
	public void setPointcut(String pointcut) {
		this.pointcut = pointcut;
	}
	@Override
	public String toString() {
		StringBuilder toStr = new StringBuilder();
		// Prints the pointcut field under the label pointCut and appends the error through its own
		// toString.
		toStr.append("NodeJms [type=").append(type).append(", provider=").append(provider)
		.append(", nodeOrder=").append(nodeOrder).append(", queue=").append(queue)
		.append(", id=").append(id).append(", pointCut=").append(pointcut)
		.append(", resTime=").append(resTime).append(", error=").append(error)
		.append("]");
		return toStr.toString();
	}
}

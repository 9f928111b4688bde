/*
 * Container record that adds the finalized server type and port number to the base container info;
 * both are empty strings until set. toString puts these two values ahead of the base class's own
 * string.
 */
package com.eg.apm;

public class FinalizedContainerInfo extends ContainerInfo {
	
	private String finalizedServerType = "";
	private String finalizedPortNo = "";

	public FinalizedContainerInfo(String containerId) {
		super(containerId);
	}
	
	public void setServerType(String serverType) {
		this.finalizedServerType = serverType;
	}

	public String getServerType() {
		return this.finalizedServerType;
	}

	public void setFinalizedPortNo(String finalizedPortNo) {
		this.finalizedPortNo = finalizedPortNo;
	}
	
	public String getFinalizedPortNo() {
		return this.finalizedPortNo;
	}
	
	/**
	 * Output has the form FinalizedContainerInfo [{finalizedServerType=X, finalizedPortNo=Y, <base
	 * toString>}].
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FinalizedContainerInfo [{").append("finalizedServerType=")
				.append(finalizedServerType).append(", ").append("finalizedPortNo=")
				.append(finalizedPortNo).append(", ").append(super.toString()).append("}]");

		return builder.toString();
	}
}

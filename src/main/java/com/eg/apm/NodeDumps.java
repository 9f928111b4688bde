/*
 * Carries one dump record as a plain bean for Jackson binding: mode, dump content, type, process
 * id, collection time, worker id and count, and a master flag. It has getters, setters and a
 * toString.
 */
package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NodeDumps {
	private String mode;
	private String dump;
	private String type;
	private String processID;
	private String collectedAt;
	private String workerId;
	private boolean isMaster;
	private int workerCount;

	/**
	 * Jackson would otherwise derive the property name "master" from isMaster(); the annotation
	 * fixes the JSON key as "isMaster".
	 */
	@JsonProperty("isMaster")
	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public int getWorkerCount() {
		return workerCount;
	}

	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDump() {
		return dump;
	}

	public void setDump(String dump) {
		this.dump = dump;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public String getCollectedAt() {
		return collectedAt;
	}

	public void setCollectedAt(String collectedAt) {
		this.collectedAt = collectedAt;
	}

	/**
	 * Includes the full dump string, so the output grows with the size of the dump.
	 */
	@Override
	public String toString() {
		return "NodeDumps [mode=" + mode + ", dump=" + dump + ", type=" + type + ", processID=" + processID
				+ ", collectedAt=" + collectedAt + ", workerId=" + workerId + ", isMaster=" + isMaster
				+ ", workerCount=" + workerCount + "]";
	}

}

/*
 * Groups one master dump with worker dumps keyed by a string, plus a worker count that is set
 * separately from how many workers are stored.
 */
package com.eg.apm;

import java.util.HashMap;

public class NodeDumpCluster {
	private int workerCount;
	private NodeDumps master;
	private HashMap<String, NodeDumps> workers;

	public int getWorkerCount() {
		return workerCount;
	}

	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	public NodeDumps getMaster() {
		return master;
	}

	public void setMaster(NodeDumps master) {
		this.master = master;
	}

	public HashMap<String, NodeDumps> getWorkers() {
		return workers;
	}

	/**
	 * Creates the worker map on first use, so getWorkers returns null until this is called; a
	 * repeated key replaces the earlier dump.
	 */
	public void setWorkers(String key, NodeDumps nodeDumps) {
		if (workers == null)
			workers = new HashMap<String, NodeDumps>();
		workers.put(key, nodeDumps);
	}
}

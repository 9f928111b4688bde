/*
 * Groups the snapshots of one cluster: a master NodeInfra, workers keyed by string, a list of
 * NodeInfra entries that carry errors, and per-worker lists of GC sample arrays. The worker map
 * and the GC map are created lazily by their single-entry setters, while the error list exists
 * from construction.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;

public class NodeInfraCluster {

    private int workerCount;
    private NodeInfra master;
    private HashMap<String, NodeInfra> workers; //  this will hold worker key to NodeInfra
    private ArrayList<NodeInfra> errorList = new ArrayList<NodeInfra>(); //  this will hold the all Master and Worker Errors
    
    /**
     * Stays null until the first setNodeGcMap call, so getNodeGcMap returns null for a cluster
     * that never recorded GC data.
     */
    private HashMap<String, ArrayList<NodeGC[]>> nodeGcMap = null;
        
    
    public HashMap<String, ArrayList<NodeGC[]>> getNodeGcMap() {
        return nodeGcMap;
    }

    public void setNodeGcMap(String workerId, ArrayList<NodeGC[]> nodeGcDetails) {
        if (nodeGcMap == null) {
            nodeGcMap = new HashMap<String, ArrayList<NodeGC[]>>();
        }
        // put replaces any list already stored for the same workerId rather than merging with it.
        this.nodeGcMap.put(workerId, nodeGcDetails);
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public void setWorkerCount(int workerCount) {
        this.workerCount = workerCount;
    }

    public NodeInfra getMaster() {
        return master;
    }

    public void setMaster(NodeInfra master) {
        this.master = master;
    }

    public HashMap<String, NodeInfra> getWorkers() {
        return workers;
    }

    public void setWorkers(HashMap<String, NodeInfra> workers) {
        this.workers = workers;
    }
    
    public void setWorker(String processId, NodeInfra workerInfo){
        if (workers == null)
            workers = new HashMap<String, NodeInfra>();
    
        // A repeated processId overwrites the earlier worker snapshot.
        workers.put(processId, workerInfo);
    }


    public ArrayList<NodeInfra> getErrorList() {
        return errorList;
    }

    public void setErrorList(ArrayList<NodeInfra> errorList) {
        this.errorList = errorList;
    }


    @Override
    public String toString() {
        StringBuilder toStr = new StringBuilder();
        // The error list prints under the label masterError.
        toStr.append("NodeInfraCluster [workerCount=").append(workerCount).append(", master=").append(master)
        .append(", workers=").append(workers).append(", masterError=").append(errorList).append("]");
        return toStr.toString();
    }
}

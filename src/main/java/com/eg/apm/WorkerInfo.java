/*
 * Reads worker placement from an array of agent node JSON objects and keeps it in this instance.
 * getNodeDetails fills the fields and returns this, so its result can go straight to the getters.
 */
package com.eg.apm;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class WorkerInfo {

	private Long workerId;
	private Long workerCount;
	private boolean  isClusterMode = false;
	
	
	public WorkerInfo getNodeDetails(JSONArray jsonarr) {

		// The first node whose infra object, or its btm object when infra is absent, carries
		// CLUSTER or STANDALONE decides. Other modes are skipped, as are nodes with neither
		// object; if no node decides, workerId stays null, which isNullWorkerId reports.
		for (int i = 0; i < jsonarr.size(); i++) {
			JSONObject agentNode=(JSONObject)jsonarr.get(i);
			JSONObject infoObject = (JSONObject) agentNode.get("infra");
			
			if(infoObject == null){
				infoObject = (JSONObject) agentNode.get("btm");
			}

			if(infoObject!=null){
				String mode = (String)infoObject.get("mode");
				
				if(mode!=null ){
					if(mode.equalsIgnoreCase("CLUSTER")){
						isClusterMode = true;
						// json-simple parses integers as Long; a missing key leaves these null
						// even in cluster mode.
						workerId=(Long)infoObject.get("workerId");
						workerCount=(Long)infoObject.get("workerCount");
						break;
					}else if(mode.equalsIgnoreCase("STANDALONE")){
						// Standalone mode sets both fields to Component.DEFAULT_WORKER_ID and
						// leaves isClusterMode false.
						workerId=Component.DEFAULT_WORKER_ID;
						workerCount=Component.DEFAULT_WORKER_ID;
						break;
					}
				}
			}
		}
		return this;
	}
	
	public boolean isNullWorkerId(){
		if(workerId== null){
			return true;
		}
		return false;
	}
	
	public Long getWorkerId() {
		return workerId;
	}
	
	public Long getWorkerCount() {
		return workerCount;
	}
	
	public boolean isClusterMode() {
		return isClusterMode;
	}

	public String toString(){
		return workerId+":"+workerCount+":"+isClusterMode;	
	}
	
}

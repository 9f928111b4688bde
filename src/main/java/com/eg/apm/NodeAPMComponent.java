/*
 * Node flavour of APMComponent that keeps a custom point-cut table, a common GUID configuration
 * map and that map's last update time. removeAllEntities drops the table and the map before
 * calling the parent's helpGC. Repository printing runs only at trace level.
 */
package com.eg.apm;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Hashtable;

public class NodeAPMComponent extends APMComponent{
	
	/**
	 * Holds -1 until an update time is recorded. Its setter is package-private, so only com.eg.apm
	 * classes can change it.
	 */
	private long  lastupdateTime = -1l;

	private  HashMap commonGUIDProps= null;
	private final static String loggerDispStr = "[NodeAPMComponent]";

	public Hashtable getCustomPointDetails() {
		return customPCTable;
	}

	public void setCustomPointCuts(Hashtable customPCTable) {
		this.customPCTable = customPCTable;
	}

	private Hashtable customPCTable = null;
	
	public NodeAPMComponent(String componentID) {
		super(componentID);
		init();
	}

	public NodeAPMComponent(String componentID, String nickName,String hostIp, String hostPort, String componentType) {
		super(componentID, nickName, hostIp, hostPort, componentType);
		init();
	}
	
	@Override
	public void removeAllEntities(){
		this.customPCTable =null;
		this.commonGUIDProps=null;
		super.helpGC();
		JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Full repository reset[BTM&JVM] done for {} .",loggerDispStr,getID());
	}
	
	
	public long getLastUpdatedTimeOfCommonFile(){
		return this.lastupdateTime;
	}
	
	void setLastUpdatedTimeOfCommonFile(long updatetime){
		this.lastupdateTime = updatetime;
	}

	public HashMap getCommonGUIDConfiguration() {
		return commonGUIDProps;
	}

	public void setCommonGUIDConfiguration(HashMap commonGUIDProps) {
		this.commonGUIDProps = commonGUIDProps;
	}
	
	
	@Override
	public void clearCommonGUIDConfiguration(Long workerID) {
		this.commonGUIDProps = null;
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} {} Common GUID configuration(s) are cleared.",loggerDispStr,getID());
	}

	@Override
	public void printAPMRepositoryDetails(Logger logger) {
		// Because this check wraps the call, the parent's details are skipped too when trace is
		// off.
		if(logger.isTraceEnabled()){
			super.printAPMRepositoryDetails(logger);
			logger.trace("{} customPCTable {}",loggerDispStr,this.customPCTable);
		}
	}
}

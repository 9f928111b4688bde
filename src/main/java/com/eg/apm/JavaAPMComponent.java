/*
 * Java-specific APM component that adds custom point-cut details, a common GUID configuration with
 * its last update time, and two markers for unsupported blocked/waited time and CPU time. Both
 * constructors pass the identifying data to the base class and then call init. A full reset nulls
 * the custom point-cuts and the common configuration before helpGC. The trace dump adds these
 * fields to the base class's output only when trace logging is on.
 */
package com.eg.apm;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Hashtable;

public class JavaAPMComponent extends APMComponent {

	/**
	 * Stays -1 until a time is set through the package-private setter.
	 */
	private long lastupdateTime = -1;
	private HashMap commonGUIDProps = null;
	private String blockedWaitedTimeNotSupported = null;
	private String cpuTimeNotSupported = null;
	private Hashtable customPCTable  = null;

	private static final String loggerDispStr = "[JavaAPMComponent]";

	public JavaAPMComponent(String id) {
		super(id);
		init();
	}

	public JavaAPMComponent(String guid, String subType, String version, String userMode, String heartBeatTime) {
		super(guid, subType, version, userMode, heartBeatTime);
		init();
	}

	@Override
	public void removeAllEntities(){
		// Nulled rather than emptied, so their getters return null after a reset until new values
		// are set.
		customPCTable = null;
		commonGUIDProps = null;
		helpGC();
		JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Full repository reset[BTM&JVM] done for {} .",loggerDispStr,getID());
	}

	public Hashtable getCustomPointDetails(){
		return customPCTable;
	}

	public String getCPUTimeNotSupported(){
		return cpuTimeNotSupported;
	}

	public String getBlockedWaitTimeNotSupported(){
		return blockedWaitedTimeNotSupported;
	}

	public void setBlockedWaitNotSupported(String bwTime){
		this.blockedWaitedTimeNotSupported = bwTime;
	}

	public void setCpuTimeNotSupported(String cputime){
		this.cpuTimeNotSupported = cputime;
	} 

	public void setCustomPointCuts(Hashtable hashTable){
		this.customPCTable = hashTable;
	}

	public long getLastUpdatedTimeOfCommonFile(){
		return lastupdateTime;
	}

	void setLastUpdatedTimeOfCommonFile(long time){
		lastupdateTime = time;
	}

	public HashMap getCommonGUIDConfiguration(){
		return commonGUIDProps;
	}

	public void setCommonGUIDConfiguration(HashMap hmap){
		commonGUIDProps = hmap;
	}	

	@Override
	public void clearCommonGUIDConfiguration(Long workerID) {
		// Clears the one shared configuration whatever worker ID is passed.
		commonGUIDProps = null;
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} {} Common GUID configuration(s) are cleared.",loggerDispStr,getID());
	}
	@Override
	public void printAPMRepositoryDetails(Logger logger ){
		// Checked once, so the base dump and both extra lines are all skipped when trace is off.
		if(logger.isTraceEnabled()){
			super.printAPMRepositoryDetails(logger);
			logger.trace("{} BlockedWaitedTimeNotSupported - {}, \t CPUTimeNotSupported - {} ",loggerDispStr,blockedWaitedTimeNotSupported,cpuTimeNotSupported);
			logger.trace("{} customPCTable {}",loggerDispStr,customPCTable);
		}
	}
}

/*
 * Timer task that, on every run, refreshes the snapshot of one component, identified by GUID,
 * while that component is in MANAGED_OFFLOAD status. For JAVA components it also refreshes the
 * transmit copy of the BTM discovery object. SnapShotTakerWatcher schedules it.
 */
package com.eg.apm;

import com.eg.jtm.BTMDiscovery;

import java.util.TimerTask;

final class SnapShotTaker extends TimerTask {
	private static final String loggerDispStr = "[SnapShotTaker]";
	private String componentGUID;

	SnapShotTaker(String componentGUID){
		this.componentGUID = componentGUID;
	}
	
	/**
	 * Catching here keeps an exception from escaping to java.util.Timer, which would end the timer
	 * thread and cancel every task scheduled on it.
	 */
	public void run() {
		try {
			doSnapShot();
		}catch(Exception ex){
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Unable to do SnapShotTaker for - {}: {}" , loggerDispStr,componentGUID, ex);
		}
	}
	
	private void doSnapShot() {
		if(componentGUID != null) {
			APMComponentIDRepository cmpIdRepository = APMComponentIDRepository.getRepository();
			APMComponent component = cmpIdRepository.getAPMComponent(componentGUID);
			// A missing or non-offloaded component is skipped on this run, but the task stays
			// scheduled, so it acts again once the status is MANAGED_OFFLOAD.
			if(component == null || component.getStatus() != Status.MANAGED_OFFLOAD){
				return;
			}
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Doing snapshot for - {} , APMComponent & Language  - {} -> {} ",loggerDispStr,componentGUID,component,component.getAPMLanguage());
			if(component != null) {
				component.updateSnapShot();
			}
			if(component.getAPMLanguage() ==  APMLanguage.JAVA) {
				// A separate try means a failure in the transaction-flow update is logged at error
				// level while the snapshot already taken stands.
				try {
					BTMDiscovery btmDiscoveryObject = JavaTransactionFlowUtility.getBTMDiscoveryObject(componentGUID);
					if(btmDiscoveryObject != null) {
						JavaBTMOffloadLogger.btmOffLoadLogger.trace(" updating transaction flow test data for {}",componentGUID);
						btmDiscoveryObject.updateTransmitCopy();
					}
				}catch(Exception ex) {
					JavaBTMOffloadLogger.btmOffLoadLogger.error("{} exception while updating transaction flow test data {}",loggerDispStr,ex);
				}
			}
		}

	}
}

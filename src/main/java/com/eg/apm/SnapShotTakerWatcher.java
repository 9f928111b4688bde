/*
 * Starts at most one periodic SnapShotTaker per component, on a daemon Timer stored on the
 * APMComponent. isWatcherNull both checks for the taker and, on request, starts it, with a
 * class-level lock guarding the start.
 */
package com.eg.apm;

import java.util.Timer;

public final class SnapShotTakerWatcher {
	/**
	 * In milliseconds: the first run comes 30 s after scheduling, then one every 30 s.
	 */
	static final long trackingPeriod = 30000;
	private static final String loggerDispStr = "[SnapShotTakerTracker]";
	
	private SnapShotTakerWatcher() {}

	private static final void scheduleTracking(String componentGuidId, APMComponent component, SnapShotTaker snapShotTaker) {
		snapShotTaker = new SnapShotTaker(componentGuidId);
		Timer SnapShotTakerTimer = component.getSnapShotTakerTimer();
		if (SnapShotTakerTimer == null) {
			// A daemon thread named after the GUID does not keep the JVM alive; a timer already on
			// the component is reused.
			SnapShotTakerTimer = new Timer("APMSnapShotTaker_" + componentGuidId, true);			
		}
		SnapShotTakerTimer.schedule(snapShotTaker, trackingPeriod,trackingPeriod);
		component.setSnapShotTaker(snapShotTaker);
		component.setSnapShotTakerTimer(SnapShotTakerTimer);
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} eG APM - BTM Snapshot Taker tracking started for {}" , loggerDispStr,componentGuidId);
	}
	
	
	/**
	 * Returns true when the component is unknown, or when it has no taker and none was started;
	 * returns false when a taker exists or one was just scheduled.
	 */
	public static boolean isWatcherNull(boolean startIfNotRunning, String componentGUID) {
		APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
		APMComponent component = componentIDRepository.getAPMComponent(componentGUID);
		boolean flag = false;
		if(component != null) {
			SnapShotTaker snapShotTaker = component.getSnapShotTaker();
			if (snapShotTaker == null) {
				flag = true;
				if(startIfNotRunning) {
					synchronized (SnapShotTakerWatcher.class){
						// Checked again under the lock so two callers cannot both schedule a taker
						// for the same component.
						if (component.getSnapShotTaker() != null){
							return flag;
						}
						scheduleTracking(componentGUID, component, snapShotTaker);
					}
					flag = false;
				}
			}
		}else {
			flag = true;
		}
		return flag;
	}
	
}

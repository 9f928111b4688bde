/*
 * Lazily creates one shared pool manager for Node.js APM work and starts its pool at most once,
 * with double-checked locking on the class guarding both creation and start.
 * clearThreadPoolManager tears the pool down and drops the instance, so the next getInstance
 * builds a fresh, unstarted manager.
 */
package com.eg.jtm;

import com.eg.apm.APMLanguage;
import com.eg.apm.AgentStartupLogger;

public final class NodeThreadPoolManager extends BaseThreadPoolManager {

	private static NodeThreadPoolManager poolManager = null;
	private static final String loggerDispStr = "[NodeThreadPoolManager]";

	private NodeThreadPoolManager() {
	}

	private boolean started = false;

	@Override
	public void start(int theadPoolsize, int theadPoolMaxQueueSize) {
		if (!started) {
			synchronized (NodeThreadPoolManager.class) {
				if (!started) {
					init(theadPoolsize, theadPoolMaxQueueSize, APMLanguage.NODEJS);
					started = true;
					AgentStartupLogger.logger.info("{} eG NodeJS APM Threadpool created & started ? {} ",
							loggerDispStr, started);
				}
			}
		}
	}

	public static NodeThreadPoolManager getInstance() {
		if (poolManager == null) {
			synchronized (NodeThreadPoolManager.class) {
				if (poolManager == null) {
					poolManager = new NodeThreadPoolManager();
				}
			}
		}
		return poolManager;
	}

	@Override
	public void clearThreadPoolManager() {
		super.clearThreadPoolManager();
		// Clearing both the instance and the started flag lets a later start call init again.
		poolManager = null;
		started = false;
	}
}

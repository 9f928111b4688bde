/*
 * Holds one lazily created pool manager for the Java agent and starts its pool at most once until
 * cleared, using double-checked locking on the class for both creation and start;
 * clearThreadPoolManager resets both, so a later getInstance and start build a fresh pool.
 */
package com.eg.jtm;

import com.eg.apm.APMLanguage;
import com.eg.apm.AgentStartupLogger;

public final class ThreadPoolManager extends BaseThreadPoolManager {

	private static ThreadPoolManager poolManager = null;
	private static final String loggerDispStr = "[ThreadPoolManager]";

	private ThreadPoolManager() {
	}

	private boolean started = false;

	@Override
	public void start(int theadPoolsize, int theadPoolMaxQueueSize) {
		if (!started) {
			synchronized (ThreadPoolManager.class) {
				if (!started) {
					init(theadPoolsize, theadPoolMaxQueueSize, APMLanguage.JAVA);
					started = true;
					AgentStartupLogger.logger.info("{} eG Java APM Threadpool created & started ? {} ",
							loggerDispStr, started);
				}
			}

		}
	}

	public static ThreadPoolManager getInstance() {
		if (poolManager == null) {
			synchronized (ThreadPoolManager.class) {
				if (poolManager == null) {
					poolManager = new ThreadPoolManager();
				}
			}

		}
		return poolManager;
	}

	@Override
	public void clearThreadPoolManager() {
		super.clearThreadPoolManager();
		poolManager = null;
		started = false;
	}

}

/*
 * Singleton pool of transmission workers, started with samplingAnalysis false over the queue given
 * at first creation. A call with isInitiated false never creates the pool and returns the current
 * instance or null. clearThreadPoolManager stops the workers and clears the instance, so the next
 * call with isInitiated true builds a fresh pool.
 */
package com.eg.jtm.sampling;

import com.eg.apm.APMQueue;
import com.eg.apm.AgentStartupLogger;

public final class SamplingResultThreadPoolManager extends BaseThreadPoolManager {
	
	private static SamplingResultThreadPoolManager poolManager =  null;
	
    private SamplingResultThreadPoolManager(int maxWorkers, APMQueue<SamplingData> queue) {
    	super(maxWorkers, queue);
    	initAllConsumers(false);
    }
    
	/**
     * Getter method to get singleton instance.
     */
    public static SamplingResultThreadPoolManager getThreadPoolManager(boolean isInitiated, int maxWorkers, APMQueue<SamplingData> queue) {
        if (poolManager == null && isInitiated) {
			synchronized (SamplingResultThreadPoolManager.class) {
				if (poolManager == null) {
					poolManager = new SamplingResultThreadPoolManager(maxWorkers, queue);
					AgentStartupLogger.logger.info("{} Sampling ThreadPool Manager (for data transmission) Initialized !!!", loggerDispStr);
				}
			}
        }
        return poolManager;
    }
    
    /**
     * This clears the singleton instance.
     */
    @Override
    public void clearThreadPoolManager() {
    	 shutdownWorker();
    	 poolManager = null;
    }
}

/*
 * Singleton pool of analysis workers, started with samplingAnalysis true over the queue given at
 * first creation. A call with isInitiated false never creates the pool and returns the current
 * instance or null. clearThreadPoolManager stops the workers and clears the instance, so the next
 * call with isInitiated true builds a fresh pool.
 */
package com.eg.jtm.sampling;

import com.eg.apm.APMQueue;
import com.eg.apm.AgentStartupLogger;

public final class SamplingThreadPoolManager extends BaseThreadPoolManager {
	
	private static SamplingThreadPoolManager poolManager =  null;
	
    private SamplingThreadPoolManager(int maxWorkers, APMQueue<SamplingData> queue) {
    	super(maxWorkers, queue);
    	initAllConsumers(true);
    }
    
	/**
     * Getter method to get singleton instance.
     */
    public static SamplingThreadPoolManager getThreadPoolManager(boolean isInitiated, int maxWorkers, APMQueue<SamplingData> queue) {
        if (poolManager == null && isInitiated) {
			synchronized (SamplingThreadPoolManager.class) {
				if (poolManager == null) {
					poolManager = new SamplingThreadPoolManager(maxWorkers, queue);
					AgentStartupLogger.logger.info("{} Sampling ThreadPool Manager (for data analysis) Initialized !!!", loggerDispStr);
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

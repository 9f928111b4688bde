/*
 * Base of the two sampling pools: it starts a fixed number of daemon threads, each running a
 * SamplingWorker, and holds the queue that submitTask feeds. Subclasses call initAllConsumers from
 * their constructors. Both shown subclasses implement clearThreadPoolManager by calling
 * shutdownWorker and then clearing their single instance.
 */
package com.eg.jtm.sampling;

import com.eg.apm.APMQueue;
import com.eg.apm.AgentStartupLogger;

import java.util.ArrayList;

public abstract class BaseThreadPoolManager {
	
    private APMQueue<SamplingData> myQueue = null;
    private ArrayList<SamplingWorker> workerList = null;
    private static final String THREAD_NAME = "eG_Sampling_Worker_" ;
    
    protected static final String loggerDispStr = "[SamplingThreadPoolManager]" ;
	private static final int DEFAULT_WORKERS = 1;
	private static final int DEFAULT_CAPACITY = 100000;
    private int maxQueueCapacity = DEFAULT_CAPACITY;
    private int maxWorkers = DEFAULT_WORKERS;

    
    public BaseThreadPoolManager(int max_workers, APMQueue<SamplingData> queue) {
    	this.maxWorkers = max_workers;
    	this.myQueue = queue;
    	this.workerList = new ArrayList<>();
    }
    
    /**
     * This method creates workers and starts workers before analysing data.
     */
    public void initAllConsumers(boolean samplingAnalysis) {
		// The counter starts at 1, so three workers are named "eG_Sampling_Worker_ 1" to
		// "eG_Sampling_Worker_ 3", with the space coming from the concatenation. Daemon threads do
		// not keep the JVM running.
		for(int counter = 1; counter <= maxWorkers; counter++) {
			SamplingWorker samplingResultWorker = new SamplingWorker(samplingAnalysis);
			Thread consThread = new Thread(samplingResultWorker);
			consThread.setDaemon(true);
			consThread.setName(THREAD_NAME + " " + counter );
			consThread.start();
			workerList.add(samplingResultWorker);
		}
		
		//Log threadPool Details
		if(samplingAnalysis) {
			AgentStartupLogger.logger.info("{} Sampling threadpool created (for data analysis) with - maxWokers {} , workers {} & queue size {} ",
					loggerDispStr, maxWorkers, workerList.size(), maxQueueCapacity);
		}else {
			AgentStartupLogger.logger.info("{} Sampling threadpool created (for data transmission) with - maxWokers {} , workers {} & queue size {} ",
					loggerDispStr, maxWorkers, workerList.size(), maxQueueCapacity);
		}
		
		
    }
    
    /**
     * Submits task to queue
     * @param samplingData
     */
    public void submitTask(SamplingData samplingData) {
    	myQueue.enqueue(samplingData);
    }

    public int getQueueSize() {
    	return myQueue.getSize();
    }
    
    /**
     * Method to shutdown Worker
     */
    public void shutdownWorker() {
    	
		// Each worker's run flag is cleared and one empty SamplingData is enqueued per worker, so
		// as many items are added as there are workers being stopped.
		if(workerList != null && workerList.size() > 0) {
			int count = workerList.size();
			AgentStartupLogger.logger.warn("{} Tyrying to close sampling worker threads", BaseThreadPoolManager.loggerDispStr ) ;
			AgentStartupLogger.logger.info("{} No.of running workers : {}", BaseThreadPoolManager.loggerDispStr , count);
			for(int i=0; i < count;i++) {
				SamplingWorker tempWorker = workerList.get(i);
				tempWorker.setRunThis(false);
				this.submitTask(new SamplingData());
			}
		}
		// After this, myQueue is null, so submitTask and getQueueSize must not be called on this
		// manager again.
		workerList = new ArrayList<>();		
		myQueue = null;
	}
    /**
     * This clears the singleton instance.
     */
    public abstract void clearThreadPoolManager();
}

/*
 * Single entry point for sampling. It reads eg_apm.ini and builds a samples queue and a results
 * queue of the configured size, plus a filter. When sampling is enabled, it also starts the
 * analysis pool on the samples queue and the transmission pool on the results queue.
 * addSamplingData feeds the samples queue, which getSamplingSourceData drains; addResultData feeds
 * the results queue, which getSamplingResultData drains.
 */
package com.eg.jtm.sampling;

import com.eg.apm.APMQueue;

import java.util.ArrayList;

public class SamplingController {
	private APMQueue<SamplingData> samplesQueue = null;
	private APMQueue<SamplingData> resultsQueue = null;
	
	private boolean samplingEnabled = false;
	private static SamplingController instance = null;
	private SamplingFilter samplingFilter;
	
	private SamplingThreadPoolManager samplingThreadPoolManager;
	private SamplingResultThreadPoolManager samplingResultThreadPoolManager;
	
	private SamplingController() { 
		init();
	}
	
	
	private void init() {
		BTMSamplingConfiguration btmSamplingConfiguration = BTMSamplingConfiguration.getBTMSamplingConfiguration("eg_apm.ini");
		samplingEnabled = btmSamplingConfiguration.isSamplingEnabled();
		
		// The queues and the filter are built even when sampling is off; only the pools depend on
		// the flag.
		samplesQueue = new APMQueue<SamplingData>(btmSamplingConfiguration.getQueueSize());
		resultsQueue = new APMQueue<SamplingData>(btmSamplingConfiguration.getQueueSize());
		
		String[] includeMethods = btmSamplingConfiguration.getIncludeMethods();
		String[] excludeMethods = btmSamplingConfiguration.getExcludeMethods();
		samplingFilter = new SamplingFilter(includeMethods, excludeMethods);
		if(samplingEnabled) {
			// If a pool instance already exists, the getter returns it unchanged and ignores the
			// new queue and worker count.
			samplingThreadPoolManager = SamplingThreadPoolManager.getThreadPoolManager(true,
						btmSamplingConfiguration.getWorkersSize(), samplesQueue);
			
			samplingResultThreadPoolManager = SamplingResultThreadPoolManager.getThreadPoolManager(true,
					btmSamplingConfiguration.getWorkersSize(), resultsQueue);
		}
			
	}
	
	public void reinit(boolean newConfigUpadedValue) {
		// Only two transitions act. Switching on while off re-runs init, which takes the enabled
		// flag from the file rather than from the argument. Switching off while on stops both
		// pools and drops the queues. Other combinations do nothing.
		if(newConfigUpadedValue && !samplingEnabled) {
			init();
		}else if(!newConfigUpadedValue && samplingEnabled){
			samplingThreadPoolManager.clearThreadPoolManager();
			samplingResultThreadPoolManager.clearThreadPoolManager();
			samplingThreadPoolManager = null;
			samplingResultThreadPoolManager = null;
			samplesQueue = null;
			resultsQueue = null;
			samplingEnabled = false;
		}
		
	}
	
	public static SamplingController getInstance() {
		if(instance == null) {
			synchronized (SamplingController.class) {
				if (instance == null) {
					instance = new SamplingController();
				}
			}
		}
				
		return instance;
	}
	
	public boolean isSamplingEnabled() {
		return samplingEnabled;
	}
	
	public void addSamplingData(ArrayList<Sample> sampleList, String baseMethod, String tranId, String transNodeOrder) {
		if(samplingEnabled) {
			SamplingData samplingData = new SamplingData(sampleList,baseMethod, tranId, transNodeOrder);
			samplesQueue.enqueue(samplingData);
		}
	}
	
	void addResultData(SamplingData sourceDataVO) {
		resultsQueue.enqueue(sourceDataVO);
	}
	
	public SamplingData getSamplingSourceData() {
		SamplingData sourceDataVO = null;
		try {
			// Any exception from the dequeue is swallowed and null is returned, so callers have to
			// handle null.
			sourceDataVO = samplesQueue.dequeue(true);
		}catch(Exception e) {}
		
		return sourceDataVO;
	}

	public SamplingData getSamplingResultData() {
		SamplingData sourceDataVO = null;
		try {
			sourceDataVO = resultsQueue.dequeue(true);
		}catch(Exception e) {
		}
		
		return sourceDataVO;
	}
	
	SamplingFilter getFilter() {
		return samplingFilter;
	}

}

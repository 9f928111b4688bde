/*
 * Reports Node event loop statistics for one monitored component. Each cycle looks up the
 * infrastructure cluster by apmComponentGUID and adds a row for the master and for each worker
 * that carries an event loop sample. Worker samples are cleared after reporting. A row holds max,
 * min, sum, count, a derived average, lag, worker count and process id. Idle time, active time and
 * utilization are added only when the test has more than eight output fields.
 */
package unnamed;

import com.eg.apm.NodeBlockedAt;
import com.eg.apm.NodeEventloop;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;
import com.eg.apm.NodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeELTest extends NodeBase {

	private NodeBlockedAt[] blockedAtData = null;
	
/**
 * Property names handed to checkForPropsChanges at the start of every cycle.
 */
public static final String[] propsOrder = 
	{ "event_loop_stack_collection", 
	  "event_stack_collection_threshold" };

/**
 * Placed in a measure field whose value cannot be computed or does not apply.
 */
private static final int NOT_AVAILABLE = -5;


public NodeELTest(String[] testParam) {
	super(testParam);
	needAgentlessDD = true;
	isNewDynamicInfoTest = true;
	try {
		logger.info("{} Initializing NodeELTest ...", logPrefix);
		setMeasureCount(measureCount);
		logger.info("{} NodeELTest initialized successfully", logPrefix);
	} catch (Exception e) {
		logger.error("{} Exception while initializing NodeELTest {} ", logPrefix, e);
	}
}

	@Override
	public void computeMeasures(Hashtable params) {
		
		getJvmGuid();
		logger.debug("{} - cycle starting ", logPrefix);
		String siteId = "[" + this.reportingName + ":" + this.portNo + "]";
		
		this.checkForPropsChanges(propsOrder);
		try 
		{
			
			// numOfWorkers stays 0 when the component is unknown and is used only in the debug log
			// below.
			int numOfWorkers = 0;
			if (nodeRepository.isInfraIdExists(apmComponentGUID)) {
				NodeInfraCluster nodeInfraCluster = (NodeInfraCluster) nodeRepository.getInfraById(apmComponentGUID);
				numOfWorkers = nodeInfraCluster.getWorkerCount();
			}
			
			// With no repository entry for the component, the cycle ends without measures.
			if (!nodeRepository.isInfraIdExists(apmComponentGUID)) {
				logger.debug("{} siteId: {} is not available please check repository ", logPrefix, siteId);
				return;
			}
			
			logger.debug("{} siteId: {} numOfWorkers available : {} ", logPrefix, siteId, numOfWorkers);
			NodeInfraCluster nodeInfraCluster = (NodeInfraCluster) nodeRepository.getInfraById(apmComponentGUID);
			NodeInfra master = nodeInfraCluster.getMaster();
			NodeEventloop eventloop = null;
			
			// The master row carries the cluster's worker count; a missing or non-master node only
			// produces a debug log.
			if (master != null && master.isMaster()) {
				eventloop = master.getEventloop();
				if (eventloop != null) {
					addMeasures("Master", eventloop, master.getProcessID(), nodeInfraCluster.getWorkerCount());
					logger.debug("{} Master - addNewMeasure : {}", logPrefix, measures);
				}
			} else {
				logger.debug("{} Master - {} addNewMeasure No Data avaible : {} ",logPrefix, siteId, eventloop);
				
			}
			
			HashMap<String, NodeInfra> workers = nodeInfraCluster.getWorkers();
			
			if (null != workers && workers.size() > 0) {
				Set<Map.Entry<String, NodeInfra>> set = workers.entrySet();
				Iterator<Map.Entry<String, NodeInfra>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, NodeInfra> mEntry = (Map.Entry<String, NodeInfra>) iterator.next();
					String key = mEntry.getKey();
					NodeInfra infraByPid = mEntry.getValue();
					NodeEventloop eventloopObj = infraByPid.getEventloop();
					
					if (eventloopObj != null) 
					{
						String discriptorName = infraByPid.getMode().equalsIgnoreCase("STANDALONE") ? key
								: ("Worker_" + key);
						addMeasures(discriptorName, eventloopObj, infraByPid.getProcessID(),
								NOT_AVAILABLE);
						// Clearing the worker's sample keeps the next cycle from reporting the
						// same values again.
						infraByPid.setEventloop(null);
					}
				}
			} else {
				logger.debug("{} Worker - {} No Data avaible in  Node Event loop : {} ",logPrefix, siteId, eventloop);
			}
			
		} catch (Exception e) {
			logger.debug("{} Exception occurred while collecting Node eventloop object: {}", logPrefix, e);
		}
		
	}
	
	
	
	/**
	 * The average is sum divided by count, so sum 50 and count 4 give 12.5. When either value is
	 * zero or negative, -5 is added instead, which also avoids dividing by zero. A non-numeric
	 * process id makes Double.valueOf throw, and the row is dropped with an error log.
	 */
	private void addMeasures(String type, NodeEventloop eventloopObj, String processId, int workerCount) {
		try {
						
			ArrayList measures = new ArrayList();
			double eventLoopSum = Double.valueOf(eventloopObj.getSum());
			double eventLoopCount = Double.valueOf(eventloopObj.getNum());
			
			measures.add(Double.valueOf(eventloopObj.getMax()));
			measures.add(Double.valueOf(eventloopObj.getMin()));
			measures.add(Double.valueOf(eventloopObj.getSum()));
			measures.add(Double.valueOf(eventloopObj.getNum()));
		
			if (eventLoopSum > 0.0 && eventLoopCount > 0.0) 
			{
				
				double avgTime = eventLoopSum / eventLoopCount;
				measures.add(NodeUtils.formatDecimal(avgTime));
			} else 
			{
				measures.add(Double.valueOf(NOT_AVAILABLE));
			}
			measures.add(Double.valueOf(eventloopObj.getLag()));
			measures.add(Double.valueOf(workerCount));
			measures.add(Double.valueOf(processId));
			
			
			
			// With eight configured output fields the row stops at process id; above eight, three
			// more values are appended, giving eleven.
			if(numOutputFields>8)
			{
				measures.add(Double.valueOf(eventloopObj.getIdleTime()));
				measures.add(Double.valueOf(eventloopObj.getActiveTime()));
				measures.add(Double.valueOf(eventloopObj.getUtilization()));
			}
			
			
			addNewMeasure(type, measures);
			logger.debug("{} Added measures for {} : {}", logPrefix, type, measures);
			
		} catch (Exception e) {
			logger.error("{} Exception occurred while adding measures for NodeJs Event Loop Test : {}", logPrefix, e);
		}
	}
	
	
	 public HashMap getWorkers()
		{
			return null;
			
		}
	 	
		public void setWorkers(HashMap workers)
		{
			
		}
		
		
		public NodeBlockedAt[] getBlockedAtData() {
			return blockedAtData;
		}

}

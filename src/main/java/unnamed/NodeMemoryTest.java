/*
 * Reports memory use for each Node.js process in a cluster from snapshots held in nodeRepository.
 * The master, when present, gets a row under "Master", and every worker that has a snapshot gets a
 * row under its own descriptor. Byte values are converted to MB, and each snapshot is cleared once
 * it is consumed. Unlike the GC test, workers are processed whether or not a master was handled.
 */
package unnamed;

import com.eg.apm.NodeHeapSpaceDetails;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;
import com.eg.apm.NodeMemory;
import com.eg.apm.NodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeMemoryTest extends NodeBase{
	
	/**
	 * Property names passed to checkForPropsChanges at the start of each cycle.
	 */
	public static final String propsOrder[] = {"enable_memory_profiling","memory_dump_location"};
	
	/**
	 * Marker used when heap usage cannot be computed, heap space details are absent, or a worker
	 * row needs a worker count.
	 */
	private static final int NOT_AVAILABLE = -5;
	
	public NodeMemoryTest(String args[]) {
		super(args);
		this.needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		
		try {
			logger.info("{} Initializing NodeMemoryTest ...", logPrefix);
			setMeasureCount(measureCount);
			logger.info("{}  NodeMemoryTest initialized successfully", logPrefix);
		} catch (Exception ex) {
			logger.error("{}  Exception while initializing NodeMemoryTest {} ", logPrefix,ex);
		}
		
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void computeMeasures(Hashtable params) {
		logger.debug("{} - params {} ", logPrefix, params);
		logger.debug("{} - Test cycle starting ", logPrefix);
		// Used only in log messages.
		String siteId = "[" + reportingName + ":" + portNo + "]";
		getJvmGuid();
		try{
		logger.debug("{} - params {} ", logPrefix, params.toString());
		checkForPropsChanges(propsOrder);
		
		if(!nodeRepository.isInfraIdExists(apmComponentGUID)){
			logger.debug("{}  siteId: {}  is not available",logPrefix, siteId);
			return;
		}
		
		NodeInfraCluster nodeInfraCluster = nodeRepository.getInfraById(apmComponentGUID);
		
		NodeInfra master = nodeInfraCluster.getMaster();
		
		if(master != null && master.isMaster()){
			NodeMemory memory = master.getMemoryUsage();
			if(memory != null){
				// The master row carries the cluster's worker count; worker rows carry
				// NOT_AVAILABLE in that slot.
				addMeasures("Master", memory, master.getProcessID(), nodeInfraCluster.getWorkerCount());
				master.setMemoryUsage(null);
			}
			else{
				logger.debug("{} {}  Master - measure is null",logPrefix, siteId);
				
			}
		}
		
		HashMap<String, NodeInfra> workers = nodeInfraCluster.getWorkers();
		
		if(workers != null && workers.size()>0){
			Set<Map.Entry<String, NodeInfra>> set = workers.entrySet();
			Iterator<Map.Entry<String, NodeInfra>> iterator = set.iterator();
			
			while(iterator.hasNext()){
				
				Map.Entry<String, NodeInfra> mEntry = iterator.next();
				String key = mEntry.getKey();
				NodeInfra infraByPid = mEntry.getValue();
				NodeMemory memoryObj = infraByPid.getMemoryUsage();
				if(memoryObj != null){
					// A key of "1234" becomes "Worker_1234" unless the process runs in STANDALONE
					// mode. A null mode throws, and the outer handler then skips the remaining
					// workers.
					String discriptorName = infraByPid.getMode().equalsIgnoreCase("STANDALONE") ? key:"Worker_"+key;
					addMeasures(discriptorName, memoryObj, infraByPid.getProcessID(), NOT_AVAILABLE);
					infraByPid.setMemoryUsage(null);
				}
				else{
					logger.debug("{} ",logPrefix, siteId);
				}
			}
		}else{
			logger.debug("{} {} Worker - measure is null",logPrefix, siteId);
		}
		}catch(Exception e){
			logger.error("{} Exception occured while collecting Memory : {} ",logPrefix, e);

		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void addMeasures(String type, NodeMemory memoryObj,String processId, int workerCount) {
		try {
			ArrayList<Double> measures = new ArrayList<Double>();
			double maxHeap = NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memoryObj.getMaxHeap(), "B", "MB"));
			double heapUsed = NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memoryObj.getHeapUsed(), "B", "MB"));
			
			measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memoryObj.getRss(), "B", "MB")));
			measures.add(maxHeap);
			measures.add(heapUsed);
			measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memoryObj.getFreeHeap(), "B", "MB")));
			// Uses the already converted MB values, and the result is not passed through
			// formatDecimal. For example, 50 used of 200 max gives 25.0. A zero in either value
			// gives NOT_AVAILABLE.
			if(maxHeap > 0 && heapUsed > 0){
				double percentage = (heapUsed*100)/maxHeap;
				measures.add(percentage);
			}else{
				measures.add((double) NOT_AVAILABLE);
			}
			
			
			measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memoryObj.getExternal(), "B", "MB")));
			measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memoryObj.getArrayBuffers(), "B", "MB")));
			
			measures.add(new Double(workerCount));
			
			
			NodeHeapSpaceDetails heapSpace = memoryObj.getHeapSpaceDetails();
			// Eight NOT_AVAILABLE values keep later positions aligned when there are no heap space
			// details.
			if(heapSpace == null){
				Double defaultValue = (double) NOT_AVAILABLE; 
				for(int index=0;index<8;index++){
					measures.add(defaultValue);
				}
			}else{
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getRead_only_space(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getNew_space(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getOld_space(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getCode_space(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getMap_space(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getLarge_object_space(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getCode_large_object_space(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(heapSpace.getNew_large_object_space(), "B", "MB")));			
			}
			
			

			// The id string is parsed as a double; a non-numeric id throws NumberFormatException,
			// so no row is added for that process.
			measures.add(new Double(processId));
				
			addNewMeasure(type, measures);
			logger.debug("{} Added measures for {} : {}", new Object[] {logPrefix, type, measures});
		} catch (Exception exp) {
			logger.error("{} Exception occurred while adding measures for NodeJs Memory Test : {}", logPrefix, exp);
		}
		
		
	}

}

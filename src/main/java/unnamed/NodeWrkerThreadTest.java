/*
 * Reports per-thread metrics for every Node.js worker thread in a cluster's master and worker
 * processes, plus one summary row per process holding its thread count. computeMeasures walks the
 * master first and then each worker, passing each thread's CPU, event-loop, memory and GC
 * snapshots to addMeasures. It then clears those snapshots and the thread array so the same data
 * is not reported in the next cycle. Each thread's worker path is kept in threadDD under
 * "+<descriptor>" for detailed diagnosis through getWorkerPathDetails, and any missing data is
 * reported as -5.
 */
package unnamed;

import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;
import com.eg.apm.NodeThreadCpuUsage;
import com.eg.apm.NodeThreadEventloop;
import com.eg.apm.NodeThreadGcSummary;
import com.eg.apm.NodeThreadMemory;
import com.eg.apm.NodeUtils;
import com.eg.apm.NodeWorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeWrkerThreadTest extends NodeBase {
    /**
     * Shared -5 value that marks a measure with no data.
     */
    private static final Double minusFive = new Double(-5d);
    /**
     * Worker path per thread, keyed by "+" plus the thread descriptor, e.g. +Worker_4321:Thread_2.
     */
    private HashMap<String, String> threadDD = new HashMap<>();

    public NodeWrkerThreadTest(String args[]) {
        super(args);
        isNewDynamicInfoTest = true;
        try {
            logger.info("{} Initializing NodeWorkerThreadTest ...", logPrefix);
            setMeasureCount(measureCount);
            logger.info("{} NodeWorkerThreadTest initialized successfully", logPrefix);
        } catch (Exception initException) {
            logger.error("{} Exception while initializing {}", logPrefix, initException);
        }
    }

    @Override
    public void computeMeasures(Hashtable params) {
        getJvmGuid();
        logger.debug("{} - Node Worker Thread Test cycle starting ", logPrefix);
        // Bracketed host:port label, used only in the no-workers log line.
        String siteId = new StringBuilder("[").append(reportingName).append(":").append(portNo).append("]").toString();

        try {
            logger.debug("{} - params : {} nodeJvmGUID : {} ", logPrefix, params.toString(), apmComponentGUID);
            if (!nodeRepository.isInfraIdExists(apmComponentGUID)) {
                logger.debug("{} nodeJvmGUID: {} is not available", logPrefix, apmComponentGUID);
                return;
            }
            NodeInfraCluster nodeInfraCluster = nodeRepository.getInfraById(apmComponentGUID);
			NodeInfra master = nodeInfraCluster.getMaster();
            if (master != null && master.isMaster()) {
                NodeWorkerThread[] masterThread = master.getWorkerThreads();
				if (masterThread != null) {
					int totalNoOfThread = masterThread.length;
					String discriptorName = "Master";
					for (int index = 0; index < totalNoOfThread; index++) {
						// Thread descriptors take the form Master:Thread_<id>.
						String innerDiscriptorName = discriptorName + ":" + "Thread_" + masterThread[index].getThreadId();
						NodeThreadCpuUsage cpuObj = masterThread[index].getCpuUsage();
						NodeThreadEventloop eventloop = masterThread[index].getEventloop();
						NodeThreadMemory memory = masterThread[index].getMemoryUsage();
						NodeThreadGcSummary gcSummary = masterThread[index].getGcSummary();
						long upTime = masterThread[index].getUptime();
						addMeasures(innerDiscriptorName, cpuObj, eventloop, memory, gcSummary, upTime);
						//Clear the information after upload the data
						masterThread[index].setCpuUsage(null);
						masterThread[index].setEventloop(null);
						masterThread[index].setMemoryUsage(null);
						masterThread[index].setGcSummary(null);
						// A -5 uptime makes addMeasures report -5 if this thread is read again
						// before new data arrives.
						masterThread[index].setUptime(-5l);
						threadDD.put("+" + innerDiscriptorName, masterThread[index].getWorkerPath());
						masterThread[index].setWorkerPath(null);
					}
					// Dropping the array means the master gets no thread or summary rows in a
					// cycle without a fresh report.
					master.setWorkerThreads(null);
					String summaryDiscriptor = discriptorName + ":" + "Summary";
					// The summary row carries only the thread count, placed after -5 for every
					// other measure.
					ArrayList<Double> summaryDetails = prepareSummaryDiscriptorDetails(totalNoOfThread);
					addNewMeasure(summaryDiscriptor, summaryDetails);
				}
			}

            HashMap<String, NodeInfra> workers = nodeInfraCluster.getWorkers();
            if (workers != null && workers.size() > 0) {
                Set<Map.Entry<String, NodeInfra>> set = workers.entrySet();
                Iterator<Map.Entry<String, NodeInfra>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, NodeInfra> mEntry = iterator.next();
                    String key = mEntry.getKey();
                    NodeInfra infraByPid = mEntry.getValue();
					NodeWorkerThread[] nodeWorker = infraByPid.getWorkerThreads();
					// A process with no threads gets neither thread rows nor a summary row.
					if (nodeWorker == null || nodeWorker.length <= 0) {
						continue;
					}
					String discriptorName = null;
					// Standalone processes keep their map key as their descriptor; workers become
					// Worker_<key>.
					discriptorName = infraByPid.getMode().equalsIgnoreCase("STANDALONE") ? key : "Worker_" + key;
					int totalNoOfThread = nodeWorker.length;
						for (int index = 0; index < totalNoOfThread; index++) {
							String innerDiscriptorName = discriptorName + ":" + "Thread_" + nodeWorker[index].getThreadId();
							NodeThreadCpuUsage cpuObj = nodeWorker[index].getCpuUsage();
							NodeThreadEventloop eventloop = nodeWorker[index].getEventloop();
							NodeThreadMemory memory = nodeWorker[index].getMemoryUsage();
							NodeThreadGcSummary gcSummary = nodeWorker[index].getGcSummary();
							long upTime = nodeWorker[index].getUptime();
							addMeasures(innerDiscriptorName, cpuObj, eventloop, memory, gcSummary, upTime);
							//Clear the information after upload the data
							nodeWorker[index].setCpuUsage(null);
							nodeWorker[index].setEventloop(null);
							nodeWorker[index].setMemoryUsage(null);
							nodeWorker[index].setGcSummary(null);
							nodeWorker[index].setUptime(-5l);
							//Store Worker information for DD data
							threadDD.put("+" + innerDiscriptorName, nodeWorker[index].getWorkerPath());
							nodeWorker[index].setWorkerPath(null);
						}
					infraByPid.setWorkerThreads(null);
					ArrayList<Double> summaryDetails = prepareSummaryDiscriptorDetails(totalNoOfThread);
					String summaryDiscriptor = discriptorName + ":" + "Summary";
					addNewMeasure(summaryDiscriptor, summaryDetails);
                }
				return;
            } else {
                // This is logged whenever there are no workers, even if master rows were added
                // above.
                logger.debug("{} Node Worker Thread Test - incoming data is null", siteId);
            }
        } catch (Exception e) {
            logger.error("{} Exception occurred while collecting Node Worker Thread Test object : {}", logPrefix, e);
        }
    }

	/**
	 * Builds measureCount values: measureCount-1 copies of -5 followed by the thread count, e.g.
	 * measureCount 15 gives fourteen -5s and then the count.
	 */
	private ArrayList<Double> prepareSummaryDiscriptorDetails(double totalNoOfThread) {
		ArrayList<Double> summaryList = new ArrayList<>();
		for (int i = 1; i < measureCount; i++) {
			summaryList.add(minusFive);
		}
		summaryList.add(totalNoOfThread);
		return summaryList;
	}

    /**
     * Builds one row in a fixed order: uptime in minutes, four event-loop values, four GC values,
     * heap used, max and free in MB, heap used percent, thread CPU percent and a final -5. Each
     * missing group is filled with -5, so the row keeps 15 values.
     */
    private void addMeasures(String discriptorName, NodeThreadCpuUsage cpuObj, NodeThreadEventloop eventloop, NodeThreadMemory memory, NodeThreadGcSummary gcSummary, long upTime) {
        try {
            ArrayList<Double> measures = new ArrayList<>();
			if (upTime > 0) {
				// Integer division truncates, e.g. 150000 ms gives 150 s and 2 minutes.
				long upTimeInMin = (upTime / 1000) / 60;
				measures.add(NodeUtils.formatDecimal(new Double(upTimeInMin)));
			} else {
				measures.add(minusFive);
			}
			if (eventloop != null) {
				measures.add(NodeUtils.formatDecimal(new Double(eventloop.getMean())));
				measures.add(NodeUtils.formatDecimal(new Double(eventloop.getIdleTime())));
				measures.add(NodeUtils.formatDecimal(new Double(eventloop.getActiveTime())));
				measures.add(NodeUtils.formatDecimal(new Double(eventloop.getUtilization())));
			} else {
				measures.add(minusFive);
				measures.add(minusFive);
				measures.add(minusFive);
				measures.add(minusFive);
			}
			if (gcSummary != null) {
				measures.add(NodeUtils.formatDecimal(Double.valueOf(gcSummary.getFullGcTime())));
				measures.add(NodeUtils.formatDecimal(Double.valueOf(gcSummary.getMinorGcTime())));
				measures.add(NodeUtils.formatDecimal(Double.valueOf(gcSummary.getNoOfFullOfGc())));
				measures.add(NodeUtils.formatDecimal(Double.valueOf(gcSummary.getNoOfMinorOfGc())));
			} else {
				measures.add(minusFive);
				measures.add(minusFive);
				measures.add(minusFive);
				measures.add(minusFive);
			}
			if (memory != null) {
				double maxHeap = memory.getMaxHeap();
				double heapUsed = memory.getHeapUsed();
				double heapUsedPct = (heapUsed / maxHeap) * 100;
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memory.getHeapUsed(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memory.getMaxHeap(), "B", "MB")));
				measures.add(NodeUtils.formatDecimal(NodeUtils.convertMemoryValues(memory.getFreeHeap(), "B", "MB")));
				// The percentage is reported only when both heap values are positive, which keeps
				// an Infinity or NaN from a zero max out of the row; e.g. 50 MB used of 200 MB
				// gives 25.0.
				if (maxHeap > 0 && heapUsed > 0) {
					double percentage = (heapUsed * 100) / maxHeap;
					measures.add(NodeUtils.formatDecimal(new Double(heapUsedPct)));
				} else {
					measures.add(minusFive);
				}
			} else {
				measures.add(minusFive);
				measures.add(minusFive);
				measures.add(minusFive);
				measures.add(minusFive);
			}
			if (cpuObj != null) {
				measures.add(NodeUtils.formatDecimal(Double.valueOf(cpuObj.getThreadCpuPct())));
			} else {
				measures.add(minusFive);
			}
			measures.add(minusFive);
			addNewMeasure(discriptorName, measures);
            logger.debug("{} Added measures for {} : {}", logPrefix, discriptorName, measures);
        } catch (Exception e) {
            logger.error("{} Exception occurred while adding measures for Node worker thread test : {}", logPrefix, e);
        }
    }

    /**
     * Returns the live threadDD map rather than a copy.
     */
    public HashMap<String, String> getWorkerPathDetails() {
        return threadDD;
    }
}

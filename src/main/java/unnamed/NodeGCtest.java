/*
 * Collects garbage collection events that a Node.js process cluster reports to nodeRepository and
 * turns them into per-descriptor measures plus drilldown rows. Each NodeGC record becomes a
 * five-element row through prepareGcData. mergeGcDetails then appends any pending batches stored
 * in the cluster's GC map under "master" or the worker id. GarbageCollectionUtil.parseGCvalues
 * returns a list whose index 0 maps descriptors to metric lists, which addFinalMeasureList
 * reports. Its index 1 holds drilldown rows, which are kept in ddHash for NodeGCtest_DD to read
 * through getDDMeasures and getMaximumDD.
 */
package unnamed;

import com.eg.apm.APMLanguage;
import com.eg.apm.NodeBTMLogger;
import com.eg.apm.NodeGC;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;
import org.slf4j.Logger;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NodeGCtest extends NodeBase {
	protected static final Logger logger = NodeBTMLogger.nodeLogger;
	
	/**
	 * Upper bound on drilldown rows that NodeGCtest_DD uploads per descriptor; it keeps only the
	 * last this many rows.
	 */
	private static int configuredMaxDD = 100;
	
	/**
	 * Drilldown rows keyed by descriptor, rebuilt on each cycle that reaches the master or worker
	 * branch; stays null until then.
	 */
	private Hashtable ddHash = null;
	
	/**
	 * Marker reported in place of metric values that are zero or negative, and compared against
	 * nowhere else in this class.
	 */
	public static final int NOT_AVAILABLE = -5;

	/**
	 * A failure inside setMeasureCount is logged rather than thrown, so construction always
	 * completes.
	 */
	public NodeGCtest(String param[]) {
		super(param);
		this.needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		
		
		try {
			logger.info("{} Initializing NodeGCtest ...", logPrefix);
			setMeasureCount(measureCount);
			logger.info("{} NodeGCtest initialized successfully", logPrefix);
		} catch (Exception ex) {
			logger.error("{} Exception while initializing NodeGCtest {}", logPrefix, ex);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void computeMeasures(Hashtable paramList) {
		// Runs before the repository lookups below, which are keyed on apmComponentGUID.
		getJvmGuid();

		logger.debug("{} - Test cycle starting for the NodeID {} ", logPrefix, NodeID);
		try {
			// Returning here leaves ddHash holding the previous cycle's rows.
			if (!nodeRepository.isInfraIdExists(apmComponentGUID)) {
				logger.debug("{}  NodeID: {}  is not available", logPrefix, NodeID);
				return;
			}

			NodeInfraCluster nodeInfraCluster = nodeRepository.getInfraById(apmComponentGUID);

			NodeInfra master = nodeInfraCluster.getMaster();

			// When a master is present, only its GC data is processed this cycle and the worker
			// branch is not visited.
			if (master != null && master.isMaster()) {
				ddHash = new Hashtable();
				NodeGC[] gc = master.getGc();
				ArrayList gcDetailsList = prepareGcData(gc);
				HashMap<String, ArrayList<NodeGC[]>> arrayListOfGC = nodeInfraCluster.getNodeGcMap();
				mergeGcDetails(gcDetailsList, arrayListOfGC, "master");
				// The last argument tags the parsed rows with their source, "master" here or the
				// worker id below.
				ArrayList garbageList = GarbageCollectionUtil.parseGCvalues(gcDetailsList, APMLanguage.NODEJS,
						timeSinceLastTest, numOutputFields, "master");

				if (garbageList != null && garbageList.size() > 0) {
					Hashtable metricMap = (Hashtable) garbageList.get(0);
					// The master branch replaces ddHash outright, while the worker branch merges
					// into it with putAll.
					ddHash = (Hashtable) garbageList.get(1);

					if (metricMap != null) {
						Set keys = metricMap.keySet();
						Iterator itr = keys.iterator();
						while (itr.hasNext()) {
							String infoString = (String) itr.next();
							ArrayList metrics = (ArrayList) metricMap.get(infoString);
							addFinalMeasureList(infoString, metrics);
						}
					}
				} else {
					// With nothing parsed, zero rows are still reported for "Minor GC:Total",
					// "Full GC:Total" and "Summary".
					uploadValues("Minor GC:", "Total", 0);
					uploadValues("Full GC:", "Total", 0);
					uploadValues("NONE", "Summary", 0);
				}
				master.setGc(null);
			} else {
				HashMap<String, NodeInfra> workers = nodeInfraCluster.getWorkers();
				if (workers != null && workers.size() > 0) {
					Set<Map.Entry<String, NodeInfra>> set = workers.entrySet();
					Iterator<Map.Entry<String, NodeInfra>> iterator = set.iterator();

					// Reset once before the loop so rows from every worker accumulate; a later
					// worker's entry replaces an earlier one under the same descriptor.
					ddHash = new Hashtable();

					while (iterator.hasNext()) {
						Map.Entry<String, NodeInfra> mEntry = iterator.next();
						String workerId = (String) mEntry.getKey();
						NodeInfra infraByPid = mEntry.getValue();
						NodeGC[] gcObject = infraByPid.getGc();
						// A worker with no GC array is skipped entirely and gets no zero
						// placeholder rows.
						if (gcObject == null){
							continue;
						}

						ArrayList gcDetailsList = prepareGcData(gcObject);
						HashMap<String, ArrayList<NodeGC[]>> arrayListOfGC = nodeInfraCluster.getNodeGcMap();
						mergeGcDetails(gcDetailsList, arrayListOfGC, workerId);

						ArrayList garbageList = GarbageCollectionUtil.parseGCvalues(gcDetailsList, APMLanguage.NODEJS,
								timeSinceLastTest, numOutputFields, workerId);
						if (garbageList != null && garbageList.size() > 0) {
							Hashtable metricMap = (Hashtable) garbageList.get(0);
							ddHash.putAll((Hashtable) garbageList.get(1));

							if (metricMap != null) {
								Set keys = metricMap.keySet();
								Iterator itr = keys.iterator();
								while (itr.hasNext()) {
									String infoString = (String) itr.next();
									ArrayList metrics = (ArrayList) metricMap.get(infoString);
									addFinalMeasureList(infoString, metrics);
								}
							}
						} else {
							// Runs per worker, so several workers without parsed data report the
							// same zero descriptors repeatedly.
							uploadValues("Minor GC:", "Total", 0);
							uploadValues("Full GC:", "Total", 0);
							uploadValues("NONE", "Summary", 0);
						}
						infraByPid.setGc(null);
					}
				} else {
					// No workers: ddHash keeps its previous value.
					return;
				}
			}
		} catch (Exception e) {
			// Any exception ends the cycle; measures already added stay in place.
			logger.error("{}  error while paring the GC details : {} ", logPrefix, e);
		}

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void addFinalMeasureList(String infoString, ArrayList metrics) {
		try {

			ArrayList finalMetrics = new ArrayList();

			for (int index = 0; index < metrics.size(); index++) {
				double value = (Double) metrics.get(index);
				if (value > 0 || index == 1) {
					finalMetrics.add(value);
				} else {
					finalMetrics.add((double) NOT_AVAILABLE);
				}
				addNewMeasure(infoString, finalMetrics);
			}
		} catch (Exception e) {
			logger.error("{}  error while finalizing measures for GC details test: {} ", logPrefix, e);
		}
	}

	@SuppressWarnings("unchecked")
	private void mergeGcDetails(ArrayList gcDetailsList, HashMap<String, ArrayList<NodeGC[]>> arrayListOfGC,
			String key) {
		try {
			if (arrayListOfGC != null && arrayListOfGC.size() > 0) {
				ArrayList<NodeGC[]> indexedGcDetails = arrayListOfGC.get(key);
				if (indexedGcDetails != null && indexedGcDetails.size() > 0) {
					// drain all pending GC batches for this key
					while (!indexedGcDetails.isEmpty()) {
						ArrayList gcList = prepareGcData(indexedGcDetails.remove(0));
						gcDetailsList.addAll(gcList);
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			logger.error("{} error while merging the GC details : {} ", logPrefix, e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList prepareGcData(NodeGC[] gcObject) {
		ArrayList finalList = new ArrayList();
		try {
			for (int index = 0; index < gcObject.length; index++) {
				String gcType = gcObject[index].getType();
				ArrayList outerList = new ArrayList();
				Hashtable heapBeforeGcMap = new Hashtable();
				Hashtable heapAfterGcMap = new Hashtable();
				// MarkSweepCompact is reported as a full GC ("F"), everything else as minor ("M")
				if (gcType != null && gcType.equals("MarkSweepCompact")) {
					outerList.add("F");
					outerList.add(convertTime(gcObject[index].getStarttime()));
					outerList.add(gcObject[index].getDuration());
					heapAfterGcMap.put(gcType, gcObject[index].getHeapAfterGc());
					heapBeforeGcMap.put(gcType, gcObject[index].getHeapBeforeGc());
					outerList.add(heapAfterGcMap);
					outerList.add(heapBeforeGcMap);
					finalList.add(outerList);
				} else {
					outerList.add("M");
					outerList.add(convertTime(gcObject[index].getStarttime()));
					outerList.add(gcObject[index].getDuration());
					heapAfterGcMap.put(gcType, gcObject[index].getHeapAfterGc());
					heapBeforeGcMap.put(gcType, gcObject[index].getHeapBeforeGc());
					outerList.add(heapAfterGcMap);
					outerList.add(heapBeforeGcMap);
					finalList.add(outerList);
				}
			}
			return finalList;
		} catch (Exception e) {
			logger.error("{}  error while paring the GC details on the method preapreGcData: {} ", logPrefix, e);

		}
		return finalList;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void uploadValues(String label, String descriptor, int count) {
		ArrayList al = new ArrayList();
		Double tmp = new Double(count);
		al.add(tmp);
		al.add(tmp);
		al.add(tmp);
		al.add(tmp);
		al.add(tmp);
		al.add(tmp);
		al.add(tmp);
		al.add(tmp);

		if (numOutputFields > 8) {
			al.add(tmp);
			al.add(tmp);
		}

		if (label.equals("NONE")) {
			addNewMeasure(descriptor, al);
		} else {
			addNewMeasure(label + descriptor, al);
		}
	}

	/**
	 * Formats epoch milliseconds in the default time zone; 0 gives "01/01/1970 00:00:00" under
	 * UTC.
	 */
	public static String convertTime(long time) {
		Date date = new Date(time);
		Format dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
		return dateFormat.format(date);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ArrayList getDDMeasures(String info) {
		if (this.ddHash != null) {
			return (ArrayList) ddHash.get(info);
		}

		return null;
	}

	/**
	 * Dynamic Properties Maximum Drilldown Entries
	 */
	public int getMaximumDD() {
		// configuredMaxDD is private and never reassigned in this class, so this returns 100.
		return configuredMaxDD;
	}
}

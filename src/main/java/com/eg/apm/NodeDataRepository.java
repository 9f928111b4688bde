/*
 * Keeps per-site state in static maps behind a lazily created singleton: infrastructure clusters,
 * dump clusters and measure-period records, each keyed by site id. Callers obtain the instance
 * with getRepository and then check, get, set or delete entries. merge is a static helper that
 * concatenates two blocked-at arrays. Because the maps are static, all callers share the same
 * entries for as long as the class is loaded.
 */
package com.eg.apm;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Hashtable;

public class NodeDataRepository {
	protected final static Logger logger = NodeBTMLogger.nodeLogger;
	private static NodeDataRepository nodeDataRepository = null;
	/**
	 * Unlike the two Hashtables below, this HashMap has no built-in synchronization.
	 */
	private static HashMap<String, NodeMeasureTime> MeasureTimeMap = new HashMap<String, NodeMeasureTime>();
	private static Hashtable<String, NodeInfraCluster> infraClusterTable = new Hashtable<String, NodeInfraCluster>();
	private static Hashtable<String, NodeDumpCluster> dumpClusterTable = new Hashtable<String, NodeDumpCluster>();

	private NodeDataRepository() {

	}

	/**
	 * Creates the instance on the first call. The second null check, inside the lock, stops two
	 * threads that both passed the first check from each creating an instance.
	 */
	public static NodeDataRepository getRepository() {
		if (nodeDataRepository == null) {
			synchronized (NodeDataRepository.class) {
				if (nodeDataRepository == null) {
					nodeDataRepository = new NodeDataRepository();
				}
			}
		}

		return nodeDataRepository;
	}

	// Infra
	public boolean isInfraIdExists(String siteID) {
		if (infraClusterTable.containsKey(siteID))
			return true;
		else
			return false;
	}

	public NodeInfraCluster getInfraById(String siteID) {
		return infraClusterTable.get(siteID);
	}

	public void setInfraById(String siteID, NodeInfraCluster nodeInfraCluster) {
		infraClusterTable.put(siteID, nodeInfraCluster);
	}

	// Dump
	public boolean isDumpIdExists(String siteID) {
		if (dumpClusterTable.containsKey(siteID))
			return true;
		else
			return false;
	}

	public NodeDumpCluster getDumpById(String siteID) {
		return dumpClusterTable.get(siteID);
	}

	public void setDumpById(String siteId, NodeDumpCluster nodeDumpCluster) {
		dumpClusterTable.put(siteId, nodeDumpCluster);
	}

	// Measure
	public boolean isMeasureTimeExists(String siteID) {
		if (MeasureTimeMap.containsKey(siteID))
			return true;
		else
			return false;
	}

	/**
	 * Precondition: an entry must exist for siteID, otherwise get returns null and this call
	 * throws NullPointerException. isMeasureChanged has the same requirement.
	 */
	public long getMeasureTimeByID(String siteID) {
		NodeMeasureTime timeMeasure = MeasureTimeMap.get(siteID);
		return timeMeasure.getMeasureTime();
	}

	/**
	 * Replaces any existing record with a new one holding both values.
	 */
	public void setMeasureTimeByID(String siteID, Long measurePeriod, boolean isChanged) {
		NodeMeasureTime timePeriod = new NodeMeasureTime();
		timePeriod.setMeasureTime(measurePeriod);
		timePeriod.setChanged(isChanged);
		MeasureTimeMap.put(siteID, timePeriod);
	}

	/**
	 * Does nothing for an unknown siteID. For a known one, the put stores back the same object it
	 * just changed.
	 */
	public void setMeasureStatus(String siteID, boolean isChanged) {
		if (isMeasureTimeExists(siteID)) {
			NodeMeasureTime timeMeasure = MeasureTimeMap.get(siteID);
			timeMeasure.setChanged(isChanged);
			MeasureTimeMap.put(siteID, timeMeasure);
		}
	}

	public boolean isMeasureChanged(String siteID) {
		NodeMeasureTime timeMeasure = MeasureTimeMap.get(siteID);
		return timeMeasure.isChanged();
	}

	public void deleteMeasureTimeByID(String siteID) {
		MeasureTimeMap.remove(siteID);
	}

	/**
	 * Returns a new array holding all of first followed by all of second; lengths 2 and 3 give a
	 * length-5 array with second starting at index 2.
	 */
	public static NodeBlockedAt[] merge(NodeBlockedAt[] first, NodeBlockedAt[] second) {
		NodeBlockedAt[] merged = new NodeBlockedAt[first.length + second.length];
		int count = 0;
		for (int i = 0; i < first.length; i++) {
			merged[i] = first[i];
			count++;
		}
		for (int i = 0; i < second.length; i++) {
			merged[count++] = second[i];
		}
		return merged;
	}

}

/*
 * Keeps three process-wide stores of per-container HashMaps, keyed by container id: spec info,
 * validated server-type info and discovered pid info. It also holds a Hashtable that is handed out
 * for container id to IP mapping. Each store has the same operations: register replaces the map
 * for an id, and update merges new entries into the existing map or falls back to register. Get
 * returns either the stored map for one id or the whole store, and cleanUp empties a map once it
 * grows past 5000 entries. All state is static, so every caller shares the same maps.
 */
package com.eg.apm;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public class ContainerDataRepo {
	
	/**
	 * The outer maps are concurrent, but the inner HashMaps are plain maps shared with callers,
	 * because get returns them directly and update changes them in place.
	 */
	private static ConcurrentHashMap<String, HashMap> containerSpecInfoRepoData = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<String, HashMap> containerServerTypeValidatedCompletedData = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<String, HashMap> containerPidDiscoveredData = new ConcurrentHashMap<>();
	/**
	 * Returned as this same instance by getContainerIdIpMapping; Hashtable rejects null keys and
	 * values.
	 */
	private static Hashtable ht_ContainerIdIpMapping = new  Hashtable();
	
	public static void registerContainerSpecInfo(String containerId, HashMap containerSpecData ) {
		try {
			// A null id or null map is ignored here, since ConcurrentHashMap.put would throw on
			// either; a repeated id replaces the earlier map instead of merging.
			if (containerId != null && containerSpecData != null) {
				containerSpecInfoRepoData.put(containerId, containerSpecData);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("Exception occurred.. {}",e);
		}
		
	}
	
	public static HashMap getContainerSpecInfo(String containerId) {
		return  containerSpecInfoRepoData.get(containerId);
	}
	
	public static void updateContainerSpecInfo(String containerId, HashMap containerSpecData) {
		try {
			HashMap hrMap = getContainerSpecInfo(containerId);
			if(hrMap != null && containerSpecData != null) {
				// Merging keeps keys from earlier calls, e.g. existing {a=1,b=2} updated with
				// {b=3} becomes {a=1,b=3}, visible to anyone already holding that map.
				hrMap.putAll(containerSpecData);
			}else {
				// Reached when no map exists yet or the new data is null; with null data register
				// does nothing, so an existing map is left as it was.
				registerContainerSpecInfo(containerId, containerSpecData);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("Exception occurred.. {}",e);
		}
	}
	
	
	public static ConcurrentHashMap getContainerSpecInfo() {
		return containerSpecInfoRepoData;
	}

	public static void cleanUpContainerSpecInfo(String containerId) {
		HashMap hrMap = getContainerSpecInfo(containerId);
		// A map with 5001 entries is cleared entirely rather than trimmed, while one with 5000 is
		// kept; the emptied map stays registered under the id.
		if(hrMap != null && hrMap.size() > 5000) {
			hrMap.clear();
		}
	}
	
	public static void registerContainerServerTypeValidatedInfo(String containerId, HashMap serTyDtls ) {
		try {
			if (containerId != null && serTyDtls != null) {
				containerServerTypeValidatedCompletedData.put(containerId, serTyDtls);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("Exception occurred.. {}",e);
		}
	}
	
	public static HashMap getContainerServerTypeValidatedInfo(String containerId) {
		return  containerServerTypeValidatedCompletedData.get(containerId);
	}
	
	public static void updateContainerServerTypeValidatedInfo(String containerId, HashMap serverTypeDtls) {
		try {
			HashMap hrMap = getContainerServerTypeValidatedInfo(containerId);
			if(hrMap != null && serverTypeDtls != null) {
				// Same merge-or-register rule as updateContainerSpecInfo.
				hrMap.putAll(serverTypeDtls);
			}else {
				registerContainerServerTypeValidatedInfo(containerId, serverTypeDtls);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("Exception occurred.. {}",e);
		}
	}
	
	
	public static ConcurrentHashMap getContainerServerTypeValidatedInfo() {
		return containerServerTypeValidatedCompletedData;
	}

	public static void cleanUpContainerServerTypeValidatedInfo(String containerId) {
		HashMap hrMap = getContainerServerTypeValidatedInfo(containerId);
		// Same 5000-entry clearing rule as the spec store.
		if(hrMap != null && hrMap.size() > 5000) {
			hrMap.clear();
		}
	}
	
	public static void registerContainerPidInfo(String containerId, HashMap data ) {
		try {
			if (containerId != null && data != null) {
				containerPidDiscoveredData.put(containerId, data);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("Exception occurred.. {}",e);
		}
	}
	
	public static HashMap getContainerPidInfo(String containerId) {
		return  containerPidDiscoveredData.get(containerId);
	}
	
	public static void updateContainerPidInfo(String containerId, HashMap pidDetails) {
		try {
			HashMap hrMap = getContainerPidInfo(containerId);
			if(hrMap != null && pidDetails != null) {
				// Same merge-or-register rule, applied to the pid store.
				hrMap.putAll(pidDetails);
			}else {
				registerContainerPidInfo(containerId, pidDetails);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("Exception occurred.. {}",e);
		}
	}
	
	
	public static ConcurrentHashMap getContainerPidInfo() {
		return containerPidDiscoveredData;
	}

	public static void cleanUpContainerPidInfo(String containerId) {
		HashMap hrMap = getContainerPidInfo(containerId);
		if(hrMap != null && hrMap.size() > 5000) {
			hrMap.clear();
		}
	}
	
	public static Hashtable getContainerIdIpMapping() {
		return ht_ContainerIdIpMapping;
	}
	
}

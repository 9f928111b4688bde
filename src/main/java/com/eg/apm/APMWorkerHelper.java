/*
 * A process-wide singleton that holds three concurrent maps shared by the worker threads: request
 * counts per auto-naming key, the set of node orders already computed, and the application/tier
 * names for each node. APMWorker reads and updates the counts and names through the
 * package-private methods, while other callers get the maps directly.
 */
package com.eg.apm;

import java.util.concurrent.ConcurrentHashMap;

public final class APMWorkerHelper{

	private static final APMWorkerHelper instance = new APMWorkerHelper(); 
	
    private ConcurrentHashMap<String,Integer> autoNameMap = new ConcurrentHashMap<>();
	
    private ConcurrentHashMap<String,String> computedNodeOrders = new ConcurrentHashMap<>(); 
    
   /** Key : nodeId, 
    *  Value : AppTierName 
    *  [holds the application and tier name of each node]*/
    private ConcurrentHashMap<String, AppTierName> appTierNameTable = new ConcurrentHashMap<>();
    
    private APMWorkerHelper() {}
    
    public static APMWorkerHelper getInstance() { return instance; }
	
	/**
	 * Drops map entries keyed by the component's ID and nick-with-port. It then removes each
	 * business-transaction entity that the component reports as not existing, and resets the
	 * component only when both were missing.
	 */
	void clearRepository(APMComponent component) {	
		
		String componentID = component.getID();
		String nick = component.getNickWithPort();
		autoNameMap.remove(componentID);
		autoNameMap.remove(nick); 
		computedNodeOrders.remove(componentID);
		computedNodeOrders.remove(nick); 		
		
		int count = 0;
		APMLanguage language = component.getAPMLanguage();
		
		if(!component.isEntityExists(language.getBusinessTransTestName())){
			component.removeEntity(language.getBusinessTransTestName());
			count++;
		}
		
		if(!component.isEntityExists(language.getKeyBusinessTransTestName())){
			component.removeEntity(language.getKeyBusinessTransTestName());
			count++;
		}
		
		if(count == 2)
			component.reset();
		
	}
	
	Integer getRequestCount(String keyString){
		return (Integer)(autoNameMap.get(keyString));
	}
	
	void addToAutoNameMap(String keyString, Integer count){
		autoNameMap.put(keyString,count);
	}
	
	void removeFromAutoNameMap(String keyString){
	    autoNameMap.remove(keyString);
	}

	
	public ConcurrentHashMap<String, Integer> getAutoNameMap() {
		return autoNameMap;
	}
	
	public ConcurrentHashMap<String, String> getComputedNodeOrders() {
		return computedNodeOrders;
	}

	public void addEntryIntoComputedNodeOrders(String nodeOrder) {
		computedNodeOrders.put(nodeOrder,nodeOrder);
	}
	
	boolean isAvilableInComputedNodeOrders(String nodeOrder){
		return computedNodeOrders.containsKey(nodeOrder);
	}
	
	@SuppressWarnings("rawtypes")
	public ConcurrentHashMap getAppTierNameTable() {
		return appTierNameTable;
	}

	public boolean IsThisAvailableInAppTierNameTable(String key) {
		return appTierNameTable.containsKey(key);
	}
	
	AppTierName getAppTierObject(String nodeID) {
		return appTierNameTable.get(nodeID);
	}
	
	/**
	 * Creates a fresh entry for the node, replacing any existing one together with its app and
	 * tier names.
	 */
	public void addNewComponentForAppTierName(String nodeID, String componentType) {
		AppTierName appTierObject = new AppTierName();
		appTierObject.setComponentType(componentType);
		appTierNameTable.put(nodeID, appTierObject);
	}
	/**
	 * Does nothing for a node that has no entry yet, so addNewComponentForAppTierName must be
	 * called first.
	 */
	public void setAppTierNames(String nodeID,String appName,String tierName) {
		AppTierName appTierObject = appTierNameTable.get(nodeID);
		if(appTierObject != null) {
			appTierObject.setAppName(appName);
			appTierObject.setTierName(tierName);
		}		
	}

	@Override
	public String toString() {
		return new StringBuilder("APMWorkerHelper [autoNameMap=").append(autoNameMap)
				.append(", computedNodeOrders=").append(computedNodeOrders).append(", appTierNameTable=")
				.append(appTierNameTable).append("]").toString();
	}
}

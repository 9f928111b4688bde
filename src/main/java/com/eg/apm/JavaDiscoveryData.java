package com.eg.apm;

import java.util.HashMap;

/**
 * Wraps a map of discovered components keyed by site ID or discovery ID.
 */
public class JavaDiscoveryData implements DiscoveryData{

	
	/**Holds the java discovery components ID as key and discovery components as value */
	private HashMap<String,DiscoveryComponent> dData=null;
	/**Constructor with Discovery component map argument **/
	JavaDiscoveryData(HashMap<String,DiscoveryComponent> discoveredComponents){
		dData=discoveredComponents;
	}
	
	/**Returns the discovery component map 
	 * @return HashMap - Discovery component details HashMap
	 */
	@Override
	public HashMap<String,DiscoveryComponent> getDiscoveryComponents() {
		return dData;
	}
	
	/**Returns the discovery component details either from the server identification (SID) or Discovery unique ID (DUID)
	 *@param  key - if SID (Site Identification) available pass as key or DUID is Non EMPTY SID send empty or null
	 *SID Example : JBOSS:|localhost||8080, DUID : /home/jboss:1212:Java process
	 *
	 * @return DiscoveryComponent - Dynamic Jar discovered component details
	 * 
	 * 
	 * */
	@Override
	public DiscoveryComponent getDiscoveryComponent(String key) {		
		// A null map throws here; an unknown key returns null.
		return dData.get(key);
	}
	
	
	/*The method is placeholder, it tells whether the discovery component details are 
	 * previously transferred to manager server or not.
	 */
	@Override
	public boolean isDiscoveryDataTransferredToManager(String id) {		
		return false;
	}

	public void add(String key, DiscoveryComponent discoveryComponent) {
		 dData.put(key,discoveryComponent);
		
	}

	/**
	 * Null or empty input, or a null map, leaves the data unchanged.
	 */
	public void addAll(HashMap discoveredData) {
		if(discoveredData!=null && discoveredData.size()>0 && dData!=null) {
			dData.putAll(discoveredData);
		}
		
	}
	/**
	 * A null map counts as not empty.
	 */
	public boolean isEmpty() {
		if(dData != null)
			return dData.isEmpty(); 
		return false;
	}
	public void clear() {
		if(dData != null)
			dData.clear();
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(" JavaDiscoveryData={");
		builder.append(dData);
		builder.append("}");
		return builder.toString();
	}
	@Override
	public boolean isAutoManaged(String siteId) {
		return false;
	}
}

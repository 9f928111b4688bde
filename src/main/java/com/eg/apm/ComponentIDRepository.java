package com.eg.apm;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * interface which holds the registered components
 * 
 *
 */
public interface ComponentIDRepository
{
	/**This is a method which registers an application component.
	 * 
	 * @param componentID Application component id 
	 * @param nickName Host name of the application component.
	 */
    public void registerComponent(String componentID, String nickName, APMLanguage language);
	
    /**This is a method which registers an application component.
     * @param componentID Application component id 
     * @param nickName Host name of the application component.
     * @param isOffLoadComponent whether the component is an offloaded component
     * @param language Language of the APMComponent
     */
    public void registerComponent(String componentID, String nickName, boolean isOffLoadComponent, APMLanguage language); 
       
    
    /**This is a method which registers an application component.
	 * 
	 * @param componentID Application component id 
	 * @param nickName Host name of the application component.
	 * @param hostIp Host IP of the application component.
	 * @param hostPort Host port in which the application component runs.
	 * @param componentType Whether the application component is Transaction Node / EUM
	 * @param guid Unique ID assigned to the transaction node / EUM 
	 * @param language Language of the APMComponent
	 */
	
	public void registerComponent(String componentID, String nickName, String hostIp, String hostPort, String componentType, String guid, APMLanguage language);
	 
	/**
	 * The flags tell the implementation which kind of component is being removed.
	 */
	public void unRegisterComponent(String componentID, boolean isOffloadComp,boolean isEUM);
	
	public void unRegisterComponent(String componentID, String guid);
	
	/**
	 * Returns the live shared table, so callers see and can change the registrations.
	 */
	public ConcurrentHashMap<String,APMComponent> getComponentRepository();

	/**
	 * Checks component registration, not a site as the name suggests.
	 */
	public boolean isSiteIdAvailable(String componentID);
	
	public APMComponent getAPMComponent(String componentID);
	
	/**
	 * Has no effect on IDs that are not already registered.
	 */
	public void registerStatusAsManagedOffload(String componentID);
	public boolean isOffloadComponentID(String componentID);
	public boolean isNonOffloadComponentID(String componentID);
	
	public String getGUID(String nick);
	public String getNick(String guid);
	/**
	 * Maps GUID to nick; getNickguidMap maps nick to GUID.
	 */
	public HashMap getGuidNickMap();
	/**
	 * Null or empty maps are ignored, so the current mapping stays.
	 */
	public void setGuidNickMap(HashMap guidNickMapNew);
	public HashMap getNickguidMap();
	public void setNickguidMap(HashMap nickguidMapNew);

	/**
	 * Holds component IDs and GUIDs of unmanaged applications without creating APMComponent
	 * objects.
	 */
	public ConcurrentHashMap<String,String> getTempComponentIDTable();
	public void addToTempComponentRepository(String componentID, String componentGuid);
	public String getComponentGuidFromTemp(String componentID);
	public boolean removeFromTempComponentRepository(String componentID, boolean removeDependecy);
	public boolean isThisManaged(String componentID);
	
	/**
	 * Despite the method names, the values held in this table are read back as last ping times.
	 */
	public ConcurrentHashMap<String,String> getDiscoveryPingTimeTable();
	public void addToTempComponentDiscoveryRepository(String componentID, String componentGuid);
	public String getLastPingTimeFromDiscoveryTemp(String componentID);
	public boolean removeFromTempComponentDiscoveryRepository(String componentID, boolean removeDependecy);
	public boolean isThisAvailableInDiscoveryPingTime(String componentID);
	
	public void setStatusForBtmDiscovery(String jvmGuid,boolean finalized);
	/**
	 * Reports whether the named server test is enabled for the component.
	 */
	public boolean isThisTestEnabled(String componentID,String serverTestName);
	
}

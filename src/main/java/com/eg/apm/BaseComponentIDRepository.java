package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <code>BaseComponentIDRepository</code> is an abstract class which does all the default 
 * functionalities of  <code>ComponentIDRepository</code>.
 * 
 *
 */
public abstract class BaseComponentIDRepository implements ComponentIDRepository
{
	/**
	 * table to hold all the registered components
	 */
	protected static final ConcurrentHashMap<String,APMComponent> componentRepository = new ConcurrentHashMap<String,APMComponent>();

	/**
	 * This method returns the GUID of Transaction Node whose Nick Name is passed as argument
	 * @param nodeID Nick Name of the Transaction Node whose GUID is required.
	 * @return GUID of the Transaction Node if it has been discovered by the Transaction Agent, else returns null 
	 */
	public String getGUID(String nodeID){
           // Returns null when the nick is unknown or when a null nick was never stored; the map
           // is a plain HashMap, so concurrent writers are not guarded here.
           return (String)nickGuidMap.get(nodeID);
	}
	/**
	 * This method returns the Nick name of Transaction Node whose JVM GUID is passed as argument
	 * @param jvmID GUID of the Transaction Node
	 * @return Nick Name of the Transaction Node if it has been discovered by the Transaction Agent, else returns null
	 */
	public String getNick(String jvmID){
            return (String)guidNickMap.get(jvmID);
	}
	/**
	 * This method returns the HashMap containing the details of Nick Names and their corressponding GUIDS
	 * @return HashMap containing the details of Nick Names and their corressponding GUIDS
	 */
	public HashMap getGuidNickMap() {
		// Hands back the live map, not a copy, so callers' changes show up in later lookups.
		return guidNickMap;
	}
	/**
	 * Sets the Map containing the Nick Names and their corressponding GUIDS to the one that is passed as argument
	 * @param guidNickMapNew
	 */
	public void setGuidNickMap(HashMap guidNickMapNew) {
		// A null or empty replacement is ignored, so the current mapping cannot be wiped through
		// this setter.
		if(guidNickMapNew!=null && guidNickMapNew.size()>0)
		   guidNickMap = guidNickMapNew;
	}
	/**
	 * This method returns the HashMap containing the details of GUIDs and their corressponding Nick Names
	 * @return HashMap containing the details of GUIDs and their corressponding Nick Names
	 */
	public HashMap getNickguidMap() {
		return nickGuidMap;
	}
	/**
	 * Sets the Map containing the GUIDS and their corressponding Nick Names to the one that is passed as argument
	 * @param nickguidMapNew
	 */
	public void setNickguidMap(HashMap nickguidMapNew) {
		// As with the other setter, a null or empty map leaves the existing mapping in place.
		if(nickguidMapNew!=null && nickguidMapNew.size()>0)
		   nickGuidMap = nickguidMapNew;
	}

	/**
	 * HashMap containing the details of GUIDS and their corressponding Nick Names
	 */
	private HashMap guidNickMap = new HashMap();
	/**
	 * HashMap containing the details of Nick Names and their corressponding GUIDS
	 */
	private HashMap nickGuidMap = new HashMap();
	
	private static final String loggerDispStr="[BaseComponentIDRepository]";
	
	/**
	 * Unknown component IDs are only logged; no entry is created for them.
	 */
	public void registerStatusAsManagedOffload(String componentID)
	{
		APMComponent component=componentRepository.get(componentID);
		if(null!=component){
			component.setStatus(Status.MANAGED_OFFLOAD);
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} ComponentID:{} is registered as {} ",loggerDispStr,componentID,Status.MANAGED_OFFLOAD);
		}else{
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} ComponentID:{} is not registered {} ",loggerDispStr,componentID,component);
		}
	}
    /**
    Checks whether component is nonOffloadComponent. This method makes use of hastable 
    <code>componentRepository</code> to get <code>APMComponent</code> object for the given component id
	and checks the status of component available in APMComponent object.

    @param componentID component id of the component whose type is being checked.
    @return true if the component is nonOffloadComponent else false.
    **/
    public boolean isNonOffloadComponentID(String componentID){
    	// Only MANAGED_NON_OFFLOAD counts; an unregistered ID and any other status both give
    	// false.
    	APMComponent component=componentRepository.get(componentID);
		if(null!=component){
			if(component.getStatus()==Status.MANAGED_NON_OFFLOAD)
				return true;
		}		
		return false;
    }
    /**
	 * This method will return the <code>componentRepository</code> table 
	 * 
	 * @return registered component table
	 */
	public ConcurrentHashMap<String,APMComponent> getComponentRepository(){
		// The table is static, so every repository instance shares and returns the same live map.
		return componentRepository;
	}
	
	/**
    This method is used to check whether a component exists in <code>componentRepository</code> table. This method makes use of Java API Hashtable.containsKey to figure out if the component exists in the <code>componentRepository</code> table. As mentioned earlier, <code>componentRepository</code> table contains the componentID as the key. This method is responsible to check whether a specified componentID exists in <code>componentRepository</code> table.

    @param componentID   componentID of the component whose availability in <code>componentRepository</code> table has to be checked.
    @return returns true, if the component is exists in <code>componentRepository</code> table. If it is not exists, it returns false.  
	 **/
	public boolean isSiteIdAvailable(String componentID){
		// ConcurrentHashMap rejects null keys, so a null componentID throws here instead of
		// returning false.
		if(componentRepository.containsKey(componentID)){
			return true;
		}
		return false;
	}
	
	/** This method is used to check the component is offloaded
	 * @param componentID
	 * @return
	 */
	public boolean isOffloadComponentID(String componentID)
	{
		APMComponent component=componentRepository.get(componentID);
		if(null!=component){
			// Only MANAGED_OFFLOAD counts; an unregistered ID gives false.
			if(component.getStatus()==Status.MANAGED_OFFLOAD)
				return true;
		}		
		return false;
	}
	
	@Override
	public APMComponent getAPMComponent(String componentID) {
		APMComponent component=componentRepository.get(componentID);
		return component;
	}
	/**
	 * Acts only on a component still flagged as newly discovered; finalized=true sets the
	 * finalized flag, false sets the stored flag, and neither clears the other.
	 */
	public void setStatusForBtmDiscovery(String jvmGuid,boolean finalized)
	{
		APMComponent component=getAPMComponent(jvmGuid);
		if(component!=null && component.isNewlyDiscoverd()){
			if(finalized){
				component.setDiscoveredDetailsFinalized(true);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Discovery details stored for {} and discovery finalized ACK added to APMComponent ",loggerDispStr,jvmGuid);
			}else{
				component.setDiscoveredDetailsStored(true);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Discovery details stored for {} and discovery stored ACK added to APMComponent ",loggerDispStr,jvmGuid);
			}			
		}
	}
	
    protected void addEntryIntoAutoDeleteIni(String subject,String variable,String value)
		{
		// The shared ini instance must be released in the finally block even if saving fails, or
		// other users of the file could stay blocked.
		IniFile inifile=EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir()+BTMConstants.AUTO_DELETE_FILEPATH,true);
		try{
			inifile.setValue(subject,variable,value);
			inifile.saveFile();
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Add entry to eg_agentAutoDelete.ini :-  {} = {} ",loggerDispStr,variable,value);
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to add entry to eg_agentAutoDelete.ini :-  {} = {}",loggerDispStr,variable,value);
		}finally{
			EgApmFilesSync.releaseInstance(inifile);
		}
	}	
	/**
	 * Returns the live per-instance table; unlike componentRepository it is not static.
	 */
	public ConcurrentHashMap<String,String> getTempComponentIDTable() {
		return(this.tempComponentRepository);
	}
	
	//temp data structs to record some runtime info of components
	private final ConcurrentHashMap<String,String> tempComponentRepository = new ConcurrentHashMap<String,String>();
	private final ConcurrentHashMap<String,String> tempDisocoveredPingTimeRepository = new ConcurrentHashMap<String,String>();
    /**
     * 
     * Adds the componentGuid for unmanaged apps into a <code>tempComponentRepository</code>(This will not create APMComponent object).
     * @param componentID
     * @param componentGuid
     */
	public void addToTempComponentRepository(String componentID, String componentGuid)
	{
		// Null keys or values are skipped because ConcurrentHashMap would throw on them.
		if(componentID!=null && componentGuid!=null){
			 tempComponentRepository.put(componentID,componentGuid);
		}
	}
	/*
	 *@param componentID
	 *@return component GUID 
	 */
	public String getComponentGuidFromTemp(String componentID)
	{
		String componentGuid= tempComponentRepository.get(componentID);
		return componentGuid;
	}
	/*To remove unmanaged applications() depending on the argument passed 
	 *@param componentID
	 *@param removeDependecy
	 */
	public boolean removeFromTempComponentRepository(String componentID, boolean removeDependecy)
	{
		tempComponentRepository.remove(componentID);
		return true;
	}

	/**
	 * True only when the ID is in the temp table, not componentRepository.
	 */
	public boolean isThisManaged(String componentID){
		if(tempComponentRepository.containsKey(componentID)){
			return true;
		}
		return false;
	}
	
	public ConcurrentHashMap<String,String> getDiscoveryPingTimeTable() {
		return(tempDisocoveredPingTimeRepository);
	}
	
	/**
	 * Despite the parameter name, the value stored here is read back as the last ping time.
	 */
	public void addToTempComponentDiscoveryRepository(String componentID, String componentGuid)
	{
		if(componentID!=null && componentGuid!=null){
			tempDisocoveredPingTimeRepository.put(componentID,componentGuid);
		}
	}
	
	public String getLastPingTimeFromDiscoveryTemp(String componentID)
	{
		String componentGuid= tempDisocoveredPingTimeRepository.get(componentID);
		return componentGuid;
	}
	
	/**
	 * removeDependecy is not used and the result is always true.
	 */
	public boolean removeFromTempComponentDiscoveryRepository(String componentID, boolean removeDependecy)
	{
		tempDisocoveredPingTimeRepository.remove(componentID);
		return true;
	}

	public boolean isThisAvailableInDiscoveryPingTime(String componentID){
		if(tempDisocoveredPingTimeRepository.containsKey(componentID)){
			return true;
		}
		return false;
	}
	
	
}

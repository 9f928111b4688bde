package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Repository of all request/response information with the calling heart beat data
 * collectors...
 */
public class Repository {
	private Hashtable RequestsDetailsContainer = new Hashtable();
	private Hashtable azureRequestsDetailsContainer = new Hashtable();
	// Lock object for synchronization
	private static String sync = new String("Debanka");
	//This is added for buffering the profiler data: PSD/EJB
        // Looks like using multiple lock objects is expensive, using single lock object here
	private static Hashtable profilerData = new Hashtable();
	// Lock object for the profiler data
	private static String profilerSync = new String ("Profiler");
	// This is actually a singleton, declare instance variable and function to use it
	private static Repository instance = null;
	// count to keep different files...
        private static int fileCount = 1;
	/**
	 * Local constructor, no one should be able to instantiate this class
	 * outside.
	 */
	private Repository() {
	}
	
	public void storeRawData (String serverId, String entry) {
		synchronized (profilerSync) {
			Vector vEntries = (Vector) profilerData.get (serverId);
			if (vEntries == null) vEntries = new Vector ();
			vEntries.add (entry);
			profilerData.put (serverId, vEntries);
		}
	}
	
	public Vector getRawData (String serverId) {
		synchronized (profilerSync) {
			Vector vEntries = (Vector) profilerData.get (serverId);
			if (vEntries == null) vEntries = new Vector ();
			return (Vector) vEntries.clone ();  
		}
	}
	
	public void clearRawData (String serverId, Vector notSentEntries) {
		synchronized (profilerSync) {
			Vector vEntries = (Vector) profilerData.get (serverId);
			// vEntries can be null if you have a dead user thread issue. In that case
			// if we do vEntries.removeAll (notSentEntries), there will be NPE.
			//
			if  (vEntries != null)
				vEntries.removeAll (notSentEntries);
		}
	}
	public boolean clearDataForDeadThread (String serverId, Vector notSentEntries){
		boolean isDead = false;
		synchronized (profilerSync) {
			Vector vEntries = (Vector) profilerData.get (serverId);
			// vEntries can be null if you have a dead user thread issue. In that case
			// if we do vEntries.removeAll (notSentEntries), there will be NPE.
			//
			//handled..now the case is: if both profiler data and profiler server thread are dead, both HBT , hbtthread wont be able to clear the data from the HashTable. So for some boundary cases : data can be retained in the Hashtable.
			// we are going to do the following things, 
			// i) first clearRawdata of notSentEntries 
			// ii) and if after that no rawdata existing for that stat..remove it
			if(vEntries == null || vEntries.size() == 0){
				profilerData.remove(serverId);
				isDead = true;
			}else{
				vEntries.removeAll (notSentEntries);
				if(vEntries == null || vEntries.size() == 0){
					isDead = true;
					profilerData.remove(serverId);
				}
			}
		}
		return isDead;
	}
	
	public static Repository getInstance () {
		if (instance == null) {
			synchronized  (sync) {
				if (instance == null)
					instance = new Repository ();
			}
		}
		return instance;
	}

	public void removeInstance () {
		instance.RequestsDetailsContainer.clear ();
		instance = null;
	}

	/**
	 * Clear the measures already stored for the request, if any.
	 * 
	 * @params requestId the unique ID of the request that is/will be used for
	 *         further reference.
	 * @params configId selects the container, "BTM" or "AZURE_BTM"
	 */
	public void initializeEntry(String requestId, String configId) {
		if (requestId == null)
			return;
		try {
			if(configId.equalsIgnoreCase("BTM")){
				Measures measures = (Measures) RequestsDetailsContainer.get(requestId);
				if (measures != null)
					measures.clearAll();
			}else if(configId.equalsIgnoreCase("AZURE_BTM")){
				Measures measures = (Measures) azureRequestsDetailsContainer.get(requestId);
				if (measures != null)
					measures.clearAll();
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Insert data into the container corresponding to the request ID.
	 * 
	 * @params requestId the unique ID of the request that is/will be used for
	 *         further reference.
	 * @params measures the measures to store
	 * @params configId selects the container, "BTM" or "AZURE_BTM"
	 */
	public void insert(String requestId, Measures measures, String configId) {
		if (requestId == null || measures == null)
			return;
		try {
			if(configId.equalsIgnoreCase("BTM")){
				RequestsDetailsContainer.put(requestId, measures);
			}else if(configId.equalsIgnoreCase("AZURE_BTM")){
				azureRequestsDetailsContainer.put(requestId, measures);
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Get the element from detail storage container from the hashtable
	 * 
	 * @params inputType the category of data to be provided (must match the
	 *         insert type parameter).
	 * @params configId the Hidden form field configId from HBT
	 * 
	 * @returns the measures stored for the given inputType, or null
	 */
	public Measures getValue(String inputType, int index, String configId) {
		if (inputType == null)
			return null;

		Measures measurename = null;
		try {
			if(configId.equalsIgnoreCase("BTM")){
				measurename = (Measures) RequestsDetailsContainer.get(inputType);
			}else if(configId.equalsIgnoreCase("AZURE_BTM")){
				measurename = (Measures) azureRequestsDetailsContainer.get(inputType);
			}
			

		} catch (Exception e) {e.printStackTrace();}
		return measurename;
	}
}

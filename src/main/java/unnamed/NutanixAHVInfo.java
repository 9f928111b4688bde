/*
 * Fetches a cluster controller's host inventory and per-host GPU lists, parses the JSON pages with
 * json-simple into NutanixAHVServer objects and nested Hashtables, and shares the results between
 * instances through static tables keyed by the controller address. updateNutanixAHVInfo is the
 * entry point. It throttles refreshes per key, then either runs setNutanixAHVInfo to fetch and
 * parse (through parseHostData, getHostDetails, getKeyValuePair and parseHostGPUData) followed by
 * setHash to publish, or calls getHash to load the cached copy. The lookup methods read only the
 * instance fields vec_Host and ht_hostGPU, so they find nothing until an update call has filled
 * them.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class NutanixAHVInfo 
{
	public boolean isDebugEnabled = false ;
	/**
	 * Cache key for every static table below; the constructor sets it to the controller address,
	 * and it stays empty when no ESX3iInfo is given, so all such instances share one entry.
	 */
	private String index =  "" ;
	private ESX3iInfo acrInfo = null ;
	public static String sync = new String ("jk-nutanix") ;
	/**
	 * Maps each index to its own lock object, so refreshes of different controllers do not block
	 * each other.
	 */
	public static Hashtable syncHash = new Hashtable() ;
	/**
	 * Time in milliseconds of the last refresh started or published for each index; a missing
	 * entry counts as time zero, which forces the first refresh.
	 */
	public static Hashtable lastUpdateHash = new Hashtable() ;
	/**
	 * Minimum age a cached entry must reach before a forced update may refresh it; an unforced
	 * update waits twice as long.
	 */
	public static long miniTimeOut = 2 *EgConfigInfo.msecPerMin ; // 2 mins 
	/**
	 * Indexes whose fetch is running right now; a second caller that finds its index here reads
	 * the cache instead of starting another fetch.
	 */
	public static Vector processingNutanixCluster = new Vector() ;
	
	public String strAcrploisServer = "" ;
	public String strControllerServer = "" ;
	
	/**
	 * Hosts parsed for this index, either freshly fetched or taken from the static cache; every
	 * element is cast to NutanixAHVServer when read.
	 */
	public Vector vec_Host = new Vector();
	/**
	 * Replaced with a new list on every getHostDetailsForCluster call, so a list returned earlier
	 * is not changed by later calls.
	 */
	public ArrayList hostForCluster = new ArrayList() ;
	
	/**
	 * Static cache of host vectors per index, written by setHash only when a fetch produced at
	 * least one host.
	 */
	public static Hashtable ht_Nutanix_Object = new Hashtable() ;
	private String reportingName = "";

	/**
	 * GPU table for this instance: host name from the v3 data maps to a Hashtable keyed
	 * "[gpuName]:pciAddress", and each entry holds a Hashtable of properties.
	 */
	public Hashtable ht_hostGPU = new Hashtable() ;
	public static Hashtable ht_hashHostGPU = new Hashtable() ;
	private Integer responseCode = null ;
	
	/**
	 * Last connection response code per index, so callers served from the cache can still read it
	 * through getResponse.
	 */
	public static Hashtable ht_responseCodeHash = new Hashtable() ;
	
	NutanixAHVServer ahvServer = null ;
	NutanixHelper nutHelper = null ;
	
	public NutanixAHVInfo(ESX3iInfo  acrInfo)
	{
		this.acrInfo = acrInfo;
		if(acrInfo != null) {
			this.strAcrploisServer = acrInfo.getEsxHostIp() ;
			this.strControllerServer = acrInfo.getNutanixCVMIP() ;
			this.index = strControllerServer ; 
			reportingName = acrInfo.reportingName;
		}
	}
	
	/**
	 * Returns the hosts whose clusterUuid equals clusterUUID, ignoring case; hosts with a null
	 * uuid never match. Returns null only when vec_Host is null, and returns the hosts matched so
	 * far if an exception occurs.
	 */
	public ArrayList getHostDetailsForCluster(String clusterUUID){
		this.hostForCluster =  new ArrayList() ;
		
		try {
			if(vec_Host == null)
				return null;
			
			for(int i=0;i < vec_Host.size() ;i++){
				NutanixAHVServer ahvServer = (NutanixAHVServer) vec_Host.get(i) ;
				
				if (ahvServer != null) {
					String clusterID = ahvServer.getClusterUuid() ;
					
					if(clusterID != null && clusterID.equalsIgnoreCase(clusterUUID)){
						this.hostForCluster.add(ahvServer) ;
					}
						
				}// if-end
			}// for-end
		}
		catch(Exception e){
			e.printStackTrace() ;
		}
		return this.hostForCluster ;
	}
	
	/**
	 * Finds the first host matching searchKey by IP or name, or by a short name against a dotted
	 * full name in either direction. For example, key "node1" matches host name "node1.lab.local"
	 * because that name contains "node1.", and key "node1.lab.local" matches host name "node1" by
	 * the reverse test. A host with a null name throws inside the loop, and the catch then makes
	 * the whole search return null.
	 */
	public NutanixAHVServer getNutanixAHVServerUuid(String searchKey) {

		try {
			if (vec_Host == null)
				return null;

			
			if (vec_Host != null && vec_Host.size() > 0) {
				for (int i = 0; i < vec_Host.size(); i++) // Loop Vec_Host
				{
					NutanixAHVServer ahvServer = (NutanixAHVServer) vec_Host.get(i);


					if (ahvServer != null) {
						String hostIP = ahvServer.getHostIP();
						String hostName = ahvServer.getHostName();
						// The key is trimmed for the substring tests only; the two
						// equalsIgnoreCase tests use it untrimmed.
						String hName = searchKey.toLowerCase().trim();

						if (searchKey.equalsIgnoreCase(hostIP) || searchKey.equalsIgnoreCase(hostName) || hostName.toLowerCase().indexOf(hName +".") >=0 || hName.indexOf(hostName.toLowerCase()+".") >= 0)
							return ahvServer;

					}// if-end
				}// for-end
			} // if-end
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same host matching as getNutanixAHVServerUuid and returns that host's GPU table,
	 * looked up by host name first and host IP second. A matching host with no GPU entry does not
	 * end the search: the loop goes on, and the method returns null if no later host has one.
	 */
	public Hashtable getNutanixAHVGPUList(String searchKey) {

		try {
			if (vec_Host == null)
				return null;

			
			if (vec_Host != null && vec_Host.size() > 0) {
				for (int i = 0; i < vec_Host.size(); i++) // Loop Vec_Host
				{
					NutanixAHVServer ahvServer = (NutanixAHVServer) vec_Host.get(i);


					if (ahvServer != null) {
						String hostIP = ahvServer.getHostIP();
						String hostName = ahvServer.getHostName();
						String hName = searchKey.toLowerCase().trim();

						if (searchKey.equalsIgnoreCase(hostIP) || searchKey.equalsIgnoreCase(hostName) || hostName.toLowerCase().indexOf(hName +".") >=0 || hName.indexOf(hostName.toLowerCase()+".") >= 0)
						{
							if(ht_hostGPU !=  null && ht_hostGPU.containsKey(hostName))
								return (Hashtable) ht_hostGPU.get(hostName) ; 
							else if(ht_hostGPU !=  null && ht_hostGPU.containsKey(hostIP))
								return (Hashtable) ht_hostGPU.get(hostIP) ;
						}
							

					}// if-end
				}// for-end
			} // if-end
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Refreshes the data for this index at most once per throttle window across all instances, and
	 * always returns true. The first caller to find the cached data stale fetches it; every other
	 * caller copies the static cache into its own fields. After a fetch the instance falls back to
	 * the cache if its own results are empty, so a failed fetch still leaves the last good data
	 * visible.
	 */
	public boolean updateNutanixAHVInfo(boolean forceUpdate) 
	{
		String dummyStr = (String) syncHash.get(index) ;
		if (dummyStr == null) 
		{
			synchronized(syncHash)
			{
				// Checked again under the table lock so that two threads racing on a new index end
				// up with the same lock object.
				dummyStr = (String) syncHash.get(index) ;
				if (dummyStr == null)
				{
					// A new String object keeps this lock separate from any other String that has
					// the same value.
					dummyStr = new String (index) ;
					syncHash.put(index, dummyStr) ;
					dummyStr = (String) syncHash.get(index) ;
				}
			}
		}
		boolean doUpdate = false ;
		
		synchronized (dummyStr) 
		{
			Long lastUpdateLong = (Long)lastUpdateHash.get(index );
			long lastUpdateTime = 0;
			if ( lastUpdateLong !=  null )
			{
				lastUpdateTime = lastUpdateLong.longValue() ;
			}
			// With no recorded update, lastUpdateTime is 0, so the elapsed time equals the current
			// epoch milliseconds and the refresh always runs.
			long timeToUpdate = System.currentTimeMillis()  - lastUpdateTime;
			// Unforced refreshes need an age above 2 * 2 * msecPerMin, which is twice miniTimeOut.
			// A forced refresh needs only an age above miniTimeOut, so even a forced call is
			// throttled.
			if ( timeToUpdate > ( 2 * 2 * EgConfigInfo.msecPerMin ) || (forceUpdate && timeToUpdate > miniTimeOut) )
			{
				// Only reachable when another thread's fetch has been running longer than the
				// window, because its start already updated lastUpdateHash.
				if(processingNutanixCluster.contains(index)) {
					System.out.println("[NutanixAHVInfo] "+index + " is already in processing so return at " + new Date()) ;
					getHash(); //try to return values from NutanixAHV hash
					return true;
				}
				if (!processingNutanixCluster.contains(index) )
					processingNutanixCluster.add(index) ;
				
				doUpdate = true;
			
				// The time is stored before the fetch starts, so callers arriving during the fetch
				// see fresh data and read the cache instead of queueing another fetch.
				lastUpdateHash.put(index, new Long(System.currentTimeMillis())  );
			
			}else {
				getHash(); //return values from NutanixAHV hash
				return true;
			}
		}//synchronized - end
		
		
		if ( doUpdate )
		{	
			try 
			{
			 if(isDebugEnabled) System.out.println(index + " [NutanixAHVInfo] strAcrploisServer = "+this.strAcrploisServer+" calling setNutanixAHVInfo at "+ new Date()) ;
			 setNutanixAHVInfo();
			 if(isDebugEnabled) System.out.println(index + " [NutanixAHVInfo] strAcrploisServer = "+this.strAcrploisServer+" setNutanixAHVInfo end at "+ new Date()) ;
			 setHash();
			} 
			catch (Exception e) { e.printStackTrace() ; }
		    // remove the entry after update or exception
			processingNutanixCluster.remove(index);
		}
			// if the local variables are empty return container stored variables
		if(vec_Host == null || vec_Host.size() == 0)
			vec_Host = (Vector) ht_Nutanix_Object.get(index) ; 
		// The cached GPU table can itself be null if setHash never ran for this index, so
		// ht_hostGPU may be null after this line.
		if(ht_hostGPU == null || ht_hostGPU.size() == 0)
			ht_hostGPU = (Hashtable) ht_hashHostGPU.get(index) ;
		
		return true;
	}
	
	/**
	 * Overwrites all three instance fields with the cached values; an index that was never
	 * published yields nulls.
	 */
	public void getHash() 
	{
		vec_Host = (Vector) ht_Nutanix_Object.get(index);
		ht_hostGPU = (Hashtable) ht_hashHostGPU.get(index) ;
		responseCode = (Integer) ht_responseCodeHash.get(index) ;
	}
	/**
	 * Publishes this instance's results. The host vector and its timestamp are stored only when
	 * non-empty, so an empty fetch keeps the older hosts. The GPU table is stored even when empty,
	 * and the response code only when one was read.
	 */
	public void setHash() 
	{
		
		if(vec_Host != null && vec_Host.size() > 0 ) {
			ht_Nutanix_Object.put(index, vec_Host);
			lastUpdateHash.put(index, new Long(System.currentTimeMillis())) ;
		}
		ht_hashHostGPU.put(index, ht_hostGPU);
		if(responseCode != null)
			ht_responseCodeHash.put(index, responseCode) ;
		
	}
	/**
	 * Reads the response code from the static table so it reflects the last published fetch for
	 * this index, not necessarily one done by this instance.
	 */
	public Integer getResponse(){
		if(ht_responseCodeHash != null && ht_responseCodeHash.containsKey(index)){
			responseCode = (Integer) ht_responseCodeHash.get(index) ;
			return responseCode;
		}
		return null ;
	}
	/**
	 * Starts from an empty host vector and GPU table, then fills them from two requests: the host
	 * list, then the v3 host data for GPUs. The response code is read between the two calls. Each
	 * element of a returned list is one JSON document string, and each is parsed in turn.
	 */
	public void setNutanixAHVInfo(){
		
		if(acrInfo == null)
			return ;
		try{
			vec_Host = new Vector() ;
			ht_hostGPU = new Hashtable() ;
			nutHelper = new NutanixHelper(acrInfo) ;
			ArrayList dataList = nutHelper.getData("hosts") ;
			
			int res = nutHelper.getResponseCodeForConn();
			responseCode = new Integer(res) ;
			
			ArrayList dataList_GPU = nutHelper.getV3Data("hosts") ;
			
			if(isDebugEnabled){
				System.out.println(index+" [NutanixAHVInfo] setNutanixAHVInfo data = "+ dataList) ;
				System.out.println(index+" [NutanixAHVInfo] setNutanixAHVInfo v3Data = "+dataList_GPU);
			}
			
			if(dataList != null && dataList.size() > 0) {
				int sizeOfData = dataList.size() ;
				
				for(int i=0;i < sizeOfData ;i++){
					
					parseHostData((String)dataList.get(i)) ;
				}// for-end
			} // if-isEmpty(dataList) END
			
			if(dataList_GPU != null && dataList_GPU.size() > 0) {
				int sizeOfData = dataList_GPU.size() ;
				
				for(int i=0;i < sizeOfData ;i++){
					
					parseHostGPUData((String)dataList_GPU.get(i)) ;
				}// for-end
			} // if-isEmpty(dataList_GPU) END
							
		}catch(Exception e){
			e.printStackTrace();
		}
					
	}
	
	/**
	 * Reads each entity's status.name as the host key and its status.resources.gpu_list as that
	 * host's GPUs. Any failure outside the per-GPU try ends parsing of this document silently and
	 * keeps the hosts already added.
	 */
	public void parseHostGPUData(String str_jsonString){
		
		try{
			
			if(isDebugEnabled) System.out.println(index+" [NutanixAHVInfo] getHostGPU str_jsonString = "+ str_jsonString) ;
			
			Map jsonObjSecond = stringToJSON(str_jsonString) ;
			JSONArray jArr = (JSONArray) jsonObjSecond.get("entities");
        	Map map = null;
        	
            for (Iterator iterator = jArr.iterator(); iterator.hasNext();)
        	{
        		map = (Map)iterator.next();
        		
        		// Entities without a status block carry no GPU data and are skipped.
        		if(map == null || map.size() == 0 || !map.containsKey("status"))
        			continue ;
        		
        		JSONObject status = (JSONObject)map.get("status") ;
        		
        		if(status == null)
        			continue;
        		
        		// A host without a name is stored under the empty-string key.
        		String currentHost = "" ;
        		
        		// Name Resources
        		
        		Hashtable currentHostGPU = new Hashtable() ;
        		
        		if(status.containsKey("name"))
        			currentHost = (String) status.get("name") ;
        		
        		if(status.containsKey("resources")) {
            		
            		JSONObject resources = (JSONObject) status.get("resources") ;
            		
            		if(resources != null && resources.containsKey("gpu_list")) {
            			
            			JSONArray jArrRes = (JSONArray) resources.get("gpu_list");
    		        	Map mapRes = null ;
    		        	
    		        	 for (Iterator iteratorRes = jArrRes.iterator(); iteratorRes.hasNext();)
    		        	{
    		        		 try {
	    		        		 mapRes = (Map)iteratorRes.next() ;
	    		        		 if(mapRes == null || mapRes.size() == 0)
	    		        			 continue ;
	    		        		 
	    		        		 if(mapRes != null)
	    		        		 {
		    		        		// Only the mode, as "Type", is kept, so a GPU without a mode
		    		        		// leaves this table empty and is not stored.
		    		        		Hashtable gpuProperties = new Hashtable() ;
		    		        		String gpuName = "" ;
		    		        		String pci_addresss = "" ;
		    		        		
		    		        		if(mapRes.containsKey("name"))
		    		        			gpuName = (String) mapRes.get("name") ;
		    		        		
		    		        		if(mapRes.containsKey("mode")){
		    		        			String mode = (String) mapRes.get("mode") ;
		    		        			if(mode != null)
		    		        				gpuProperties.put("Type", mode) ;//	"mode": "kGraphics",
		    		        			
		    		        		}//if-end
		    		        		
		    		        		if(mapRes.containsKey("pci_address")) {
		    		        			pci_addresss = (String) mapRes.get("pci_address") ;
		    		        		}
		    		        		
		    		        		//Key
		    		        		String gpukeyName = "["+gpuName+"]:" ;
		    		        		if(pci_addresss != null && pci_addresss.length() > 0)
		    		        			gpukeyName = gpukeyName+pci_addresss ;
		    		        		//Key 
		    		        		if(gpukeyName != null && gpuProperties != null && gpuProperties.size() > 0) {
		    		        			currentHostGPU.put(gpukeyName, gpuProperties) ;
		    		        		}
	    		        		 }//if-map null |end
    		        			
    		        		}catch(Exception e){
    		        			e.printStackTrace();
    		        		}
    		        	}//for-loop-end
    		        	
            		}//if-end gpu_list
        		
        		}//if-end resources
        		
        		
        		if(isDebugEnabled) System.out.println(index + " : "+currentHost+" [NutanixAHVInfo] ht_gpuHostData : "+currentHostGPU);
        		
        		// Hosts without any stored GPU are left out of ht_hostGPU, so getNutanixAHVGPUList
        		// returns null for them.
        		if(currentHostGPU != null && currentHostGPU.size() > 0 ) {
        			ht_hostGPU.put(currentHost, currentHostGPU) ;
        		}
        		
        	}//for-end
            
		}catch(Exception e){
			
		}
		
	}
	
	
	/**
	 * Expects a top-level object with an "entities" array and appends one NutanixAHVServer per
	 * entity to vec_Host. A parse failure gives a null map, which throws here and is caught, so
	 * that document adds no hosts.
	 */
	public void parseHostData(String str_jsonString){
		try{
			Map jsonObjSecond = stringToJSON(str_jsonString) ;
			
        	JSONArray jArr = (JSONArray) jsonObjSecond.get("entities");
        	Map map = null;
        	
        	for (Iterator iterator = jArr.iterator(); iterator.hasNext();)
        	{
        		
        		map = (Map)iterator.next();
        		
        		// getHostDetails returns null for an empty entity or one whose values have
        		// unexpected types, so such hosts are dropped without stopping the rest.
        		NutanixAHVServer hostDetails = getHostDetails(map);
        		if(hostDetails != null)
        			vec_Host.add(hostDetails);
        	}
        	
        	
        
		} catch (Exception e) { e.printStackTrace() ; }
		
	}
	/**
	 * Returns null when the text is not valid JSON. Valid JSON whose top level is not an object
	 * fails the cast and throws to the caller.
	 */
	public Map stringToJSON(String str_jsonString){
		
		JSONParser jsonParser = new JSONParser();

    	JSONObject jsonObjFirst = null;
		try {
			jsonObjFirst = (JSONObject) jsonParser.parse(str_jsonString);
		} catch (ParseException e) {
			return null ;
		}
		
		return jsonObjFirst ;
		
	}
	
	/**
	 * Returns the key value pair for the JSONObject nodes like pvc_info,hardware_config etc..& others
	 *  
	 */
	
	public static Hashtable getKeyValuePair(Map map_Object )
    {
    	// Returns null for a null or empty map, which lets recursive callers drop empty nested
    	// objects.
    	if (map_Object == null || map_Object.size() == 0 )
    		return null;
		
    	Hashtable ht = new Hashtable () ;
		try {
			Set todoKeys = map_Object.keySet();
			if (todoKeys == null)
				return null;
			
		
			
			for (Iterator ki = todoKeys.iterator(); ki.hasNext();) 
			{
				String key = (String) ki.next();
				
				// Integral numbers are stored as Long and decimals as Double, so readers of the
				// result need only check those two numeric types.
				if( map_Object.get(key) instanceof Integer || map_Object.get(key) instanceof Long)
				{
					  	long value = ((Number) map_Object.get(key)).longValue();
						ht.put(key, new Long(value)) ;
				}
				else if ( map_Object.get(key) instanceof Boolean)
				{
					boolean comingVal  = (Boolean)  map_Object.get(key)  ;        
				
					ht.put(key,new Boolean(comingVal)) ;
				}
				
				else if( map_Object.get(key) instanceof Float || map_Object.get(key) instanceof Double)
				{
					double value = ((Number) map_Object.get(key)).doubleValue();
					ht.put(key, new Double(value)) ;
				}
				
			
				
				else if ( map_Object.get(key) instanceof JSONObject)
				{
					
					Hashtable ht_tmp = getKeyValuePair( (JSONObject) map_Object.get(key) ) ;
					if ( ht_tmp != null && ht_tmp.size() > 0 )
						ht.put( key , ht_tmp ) ;
				}
				else if ( map_Object.get(key) instanceof JSONArray)
				{
					 
					// Arrays are stored as the parsed JSONArray without conversion of their
					// elements.
					ht.put(key , (JSONArray) map_Object.get(key)) ;
				}
				else 
				{
					// Reached by String and null values; both null and the literal text "null" are
					// left out of the result.
					String strValue = (String) map_Object.get(key);
					if(strValue != null && !strValue.equalsIgnoreCase("null"))
						ht.put(key, strValue) ;
				}
				
				
			}
		
		} 
		catch (Exception e) { e.printStackTrace() ; }
		
		// If a value fails a cast, the pairs collected so far are returned.
		return ht;
    }
    
	/**
	 * Builds one host from its entity object by dispatching each known key, ignoring case, to a
	 * setter and ignoring unknown keys. Nested objects such as stats and usageStats are flattened
	 * with getKeyValuePair. Any exception, such as a numeric field holding a Double where a Long
	 * is expected, makes the method return null, so the whole host is discarded.
	 */
	public NutanixAHVServer getHostDetails(Map host_Obj) {
		NutanixAHVServer tmpObj = null ;
		try
		{
		if(host_Obj == null || host_Obj.size() == 0 )
			return null;
		
		Set todoKeys = host_Obj.keySet();
		if (todoKeys == null)
			return null;
		
		tmpObj = new NutanixAHVServer() ;
		for (Iterator ki = todoKeys.iterator(); ki.hasNext();) {
			String key = (String) ki.next();
			
			if(key == null)
				continue ;
			// The key is compared ignoring case, but the value is read with the exact spelling
			// shown, so a key spelled with different case finds no value.
			if (key.equalsIgnoreCase("hypervisorAddress")) {
				tmpObj. setHostIP((String) host_Obj.get("hypervisorAddress"));
			} else if (key.equalsIgnoreCase("name")) {
				tmpObj.setHostName((String) host_Obj.get("name"));
			} else if (key.equalsIgnoreCase("hypervisorType")) {
				tmpObj. setHypervisorType((String) host_Obj.get("hypervisorType"));
			} else if (key.equalsIgnoreCase("hypervisorKey")) {
				tmpObj. setHypervisorKey((String) host_Obj.get("hypervisorKey"));
			} else if (key.equalsIgnoreCase("managementServerName")) {
				tmpObj. setManagementServerName((String) host_Obj.get("managementServerName"));
			} else if (key.equalsIgnoreCase("serviceVMId")) {
				tmpObj.setServiceVMId((String) host_Obj.get("serviceVMId"));
			} else if (key.equalsIgnoreCase("numCpuThreads") ) {
				if(host_Obj.get("numCpuThreads") != null)
					tmpObj.setNumCpuThreads((Long) host_Obj.get("numCpuThreads"));
			} 	else if (key.equalsIgnoreCase("cpuCapacityInHz") ) {
				if(host_Obj.get("cpuCapacityInHz") != null)
					tmpObj.setCpuCapacityInHz((Long) host_Obj.get("cpuCapacityInHz"));
				}
			else if (key.equalsIgnoreCase("numCpuCores") ) {
				if(host_Obj.get("numCpuCores") != null)
					tmpObj.setNumCpuCores((Long) host_Obj.get("numCpuCores"));
			} else if (key.equalsIgnoreCase("numCpuSockets") ) {
				if(host_Obj.get("numCpuSockets") != null)
					tmpObj.setNumCpuSockets((Long) host_Obj.get("numCpuSockets"));
			} else if (key.equalsIgnoreCase("cpuFrequencyInHz") ) {
				if(host_Obj.get("cpuFrequencyInHz") != null)
					tmpObj.setCpuFrequencyInHz((Long) host_Obj.get("cpuFrequencyInHz"));
			} else if (key.equalsIgnoreCase("memoryCapacityInBytes") ) {
				if(host_Obj.get("memoryCapacityInBytes") != null)
					tmpObj.setMemoryCapacityInBytes((Long) host_Obj.get("memoryCapacityInBytes"));
			} else if (key.equalsIgnoreCase("oplogDiskPct") ) {
				if(host_Obj.get("oplogDiskPct") != null)
					tmpObj.setOplogDiskPct((Double) host_Obj.get("oplogDiskPct"));
			} else if (key.equalsIgnoreCase("oplogDiskSize") ) {
				if(host_Obj.get("oplogDiskSize") != null)
					tmpObj.setOplogDiskSize((Long) host_Obj.get("oplogDiskSize"));
			} 
			else if (key.equalsIgnoreCase("hypervisorFullName")) {
				tmpObj.setHypervisorFullName((String) host_Obj.get("hypervisorFullName"));
			} else if (key.equalsIgnoreCase("clusterUuid")) {
				tmpObj.setClusterUuid((String) host_Obj.get("clusterUuid"));
			} else if (key.equalsIgnoreCase("uuid")) {
				tmpObj.setUuid((String) host_Obj.get("uuid"));
			} 
			else if (key.equalsIgnoreCase("stats")) {
				tmpObj.setStats(getKeyValuePair((JSONObject) host_Obj.get("stats")));
			} 
			else if (key.equalsIgnoreCase("position")) {
				tmpObj.setPosition(getKeyValuePair((JSONObject) host_Obj.get("position")));
			}
			else if (key.equalsIgnoreCase("usageStats")) {
				tmpObj.setUsageStats(getKeyValuePair((JSONObject) host_Obj.get("usageStats")));
			} 
			else if (key.equalsIgnoreCase("diskHardwareConfigs")) {
				tmpObj.setDiskHardwareConfigs(getKeyValuePair((JSONObject) host_Obj.get("diskHardwareConfigs")));
			}
			else if (key.equalsIgnoreCase("hostInMaintenanceMode") ) {
				if(host_Obj.get("hostInMaintenanceMode") != null)
					tmpObj.setHostInMaintenanceMode((Boolean) host_Obj.get("hostInMaintenanceMode"));
			} 
			else if (key.equalsIgnoreCase("monitored") ) {
					tmpObj.setMonitored((Boolean) host_Obj.get("monitored"));
			} 
			else if (key.equalsIgnoreCase("isDegraded") ) {
				tmpObj.setIsDegraded((Boolean) host_Obj.get("isDegraded"));
		} 
			else if (key.equalsIgnoreCase("rebootPending") ) {
				tmpObj.setRebootPending((Boolean) host_Obj.get("rebootPending"));
		} 
			else if (key.equalsIgnoreCase("hbaFirmwaresList") ) {
				if(host_Obj.get("hbaFirmwaresList") != null)
					tmpObj.setHbaFirmwaresList((ArrayList) host_Obj.get("hbaFirmwaresList"));
		} 
			else if (key.equalsIgnoreCase("serviceVMExternalIP") ) {
			tmpObj.setServiceVMExternalIP((String) host_Obj.get("serviceVMExternalIP"));
		} 
			else if (key.equalsIgnoreCase("biosVersion") ) {
			tmpObj.setBiosVersion((String) host_Obj.get("biosVersion"));
		} 	else if (key.equalsIgnoreCase("biosModel") ) {
			tmpObj.setBiosModel((String) host_Obj.get("biosModel"));
		}else if (key.equalsIgnoreCase("bmcVersion") ) {
			tmpObj.setBmcVersion((String) host_Obj.get("bmcVersion"));
		}else if (key.equalsIgnoreCase("bmcModel") ) {
			tmpObj.setBmcModel((String) host_Obj.get("bmcModel"));
		}else if (key.equalsIgnoreCase("ipmiAddress") ) {
			tmpObj.setIpmiAddress((String) host_Obj.get("ipmiAddress"));
		}else if (key.equalsIgnoreCase("blockSerial") ) {
			tmpObj.setBlockSerial((String) host_Obj.get("blockSerial"));
		}else if (key.equalsIgnoreCase("blockModelName") ) {
			tmpObj.setBblockModelName((String) host_Obj.get("blockModelName"));
		}else if (key.equalsIgnoreCase("blockLocation") ) {
			tmpObj.setBlockLocation((String) host_Obj.get("blockLocation"));
		}else if (key.equalsIgnoreCase("hypervisorState") ) {
			tmpObj.setHypervisorState((String) host_Obj.get("hypervisorState"));
		}else if (key.equalsIgnoreCase("metadataStoreStatus") ) {
			tmpObj.setMetadataStoreStatus((String) host_Obj.get("metadataStoreStatus"));
		}else if (key.equalsIgnoreCase("metadataStoreStatusMessage") ) {
			tmpObj.setMetadataStoreStatusMessage((String) host_Obj.get("metadataStoreStatusMessage"));
		}else if (key.equalsIgnoreCase("vzoneName") ) {
			tmpObj.setVzoneName((String) host_Obj.get("vzoneName"));
		}else if (key.equalsIgnoreCase("state") ) {
			tmpObj.setState((String) host_Obj.get("state"));
		}else if (key.equalsIgnoreCase("failoverClusterNodeState") ) {
			tmpObj.setFailoverClusterNodeState((String) host_Obj.get("failoverClusterNodeState"));
		}else if (key.equalsIgnoreCase("failoverClusterFqdn") ) {
			tmpObj.setFailoverClusterFqdn((String) host_Obj.get("failoverClusterFqdn"));
		}else if (key.equalsIgnoreCase("numVMs") ) {
			
			if(host_Obj.get("numVMs") != null)
				tmpObj.setNumVMs((Long) host_Obj.get("numVMs"));
		}else if (key.equalsIgnoreCase("serial") ) {
			tmpObj.setSerial((String) host_Obj.get("serial"));
		}else if (key.equalsIgnoreCase("hostMaintenanceModeReason") ) {
			tmpObj.setHostMaintenanceModeReason((String) host_Obj.get("hostMaintenanceModeReason"));
		}else if (key.equalsIgnoreCase("cpuModel") ) {
			tmpObj.setCPUModel((String) host_Obj.get("cpuModel"));
		}
		
		
		
		
		}// for-end
		}
		catch(Exception e) {
			System.out.println(" Exception while collecting host details...." + e) ;
			return null ;
		}
		
		
		return tmpObj ;
		
	}
	/**
	 * Command-line runner that builds an ESX3iInfo from flags and runs one forced, debug-enabled
	 * update. A flag given last without its value is skipped. Exceptions are swallowed.
	 */
	public static void main(String[] args) {
		
		try
		{
			String strAcropolisIP  = "" ;   
			String strAcropolisRootUser  = "" ;
			String strAcropolisRootPassword = "" ;
			String strNutanixCVMIP  = "" ;
			String strSSL = "" ;
			String strWebPort = "" ;
					
		if(args == null ||  args.length <= 0) {
			System.out.println("Format should be : java NutanixAHVInfo -host <acropolisIp> -user <rootUser> -pass <rootPass> -ssl <true> -cvm <controlvmIP/PrismIP> -webPort <9440>");
			return;
		}
		
		for(int i=0; i<args.length;i++ ) {
				if ( args[i].trim().equals("-host")) 
				{
					i++;
					if ( i<args.length) 
						strAcropolisIP = args[i];
					 else continue;

				} else if ( args[i].trim().equals("-user")) 
				{
					i++;
					if ( i<args.length  ) 
						strAcropolisRootUser = args[i];
					else continue;
				} else if ( args[i].trim().equals("-pass")) 
				{
					i++;
					if ( i<args.length ) 
					{
						strAcropolisRootPassword = args[i];
						// The -pass value is passed through EgCrypt.decrypt before it is stored.
						strAcropolisRootPassword = EgCrypt.decrypt(strAcropolisRootPassword);
					}
					else continue;
				}
				else if ( args[i].trim().equals("-ssl")) 
				{
					i++;
					if ( i<args.length ) 
					{
						strSSL = args[i];
						 boolean isSSL = new Boolean(strSSL).booleanValue();
					}
					else continue;
				}
				else if ( args[i].trim().equals("-cvm")) 
				{ 	
					i++;
					if ( i<args.length  ) 
					{
						// The word "none", in any case, means no controller address, so an empty
						// one is used.
						if(args[i] == null || args[i].equalsIgnoreCase("none"))
							strNutanixCVMIP = "" ;
						else
							strNutanixCVMIP = args[i];
					}
					else continue;
				}else if ( args[i].trim().equals("-webPort")) 
				{ 	
					i++;
					if ( i<args.length  ) 
					{
						strWebPort = args[i];
					}
					else continue;
				}
		
		}// for-end
		ESX3iInfo acrInfo = new ESX3iInfo("Test");
		acrInfo.setWebPort(strWebPort);
		acrInfo.setEsxHostIp(strAcropolisIP);
		acrInfo.setNutanixCVMIP(strNutanixCVMIP);
		acrInfo.setRootUser(strAcropolisRootUser);
		acrInfo.setRootPassword(strAcropolisRootPassword);
		acrInfo.setSsl(strSSL);
		NutanixAHVInfo acrColl = new NutanixAHVInfo(acrInfo) ;
		acrColl.isDebugEnabled = true;
		// A forced call still refreshes here because a new process has no recorded update time for
		// the index.
		acrColl.updateNutanixAHVInfo(true);
		}
		catch(Exception e){
			
		}
	}
}

/*
 * Discovers CRI-O containers on the host by running crictl commands, and caches the container IP,
 * chosen port, pod name and namespace under each 12-character container id. A refresh first lists
 * running containers with crictl ps -a. It then gets each container's IP with crictl exec hostname
 * -i, and runs crictl inspect on each one in a bounded pool of worker threads. The inspect JSON is
 * parsed for Kubernetes labels, port annotations and a CRI-O IP annotation, with the Kubernetes
 * API as a last resort for the IP. The IP and namespace lookups call updateRepo first, which
 * refreshes at most every ten minutes unless a forced refresh is asked for. The static useSudo
 * flag is decided by the ps listing and read when later commands are built, so the listing must
 * run before the per-container commands for the sudo prefix to be right.
 */
package com.eg.apm;

import com.eg.AgentLogger;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Single CRI-O implementation of ContainerImpl. The maps it fills (ports, pod names, namespaces,
 * IPs, not-running flags, all keyed by 12-character id) and lastUpdatedTime are superclass fields,
 * so every caller of the one instance reads and writes the same state.
 */
public class CRIOContainers extends ContainerImpl{
	
	/**
	 * Lazily created single instance; getCRIOContainerInstance is the only place that assigns it.
	 */
	private static  CRIOContainers crioContServer = null;
	/**
	 * Lock for the first creation of the instance. It is built with new String so it is a distinct
	 * object rather than the interned literal, which keeps other code that synchronizes on the
	 * literal "sync" from sharing this lock.
	 */
	private static final String sync = new String("sync");
	private static final String loggerDispStr = "[CRIOContainers]";
	
	/**
	 * Whether crictl commands get a sudo prefix. geRunningContainerDetails sets it to false when
	 * plain crictl ps -a returns lines, and to true when only the sudo form does; if both return
	 * nothing, it keeps its previous value. The exec, inspect and pods commands read it when they
	 * are built, so they follow whatever the last listing decided.
	 */
	protected static boolean useSudo = false;
	
	//Singleton instance creation
	private CRIOContainers(ContainerCategory category){
		
			// Passes the category to ContainerImpl; the private constructor means the instance is
			// only created through getCRIOContainerInstance.
			super(category);			
		
	}

	/**
	 * Double-checked creation: the unsynchronized null test skips locking once the instance
	 * exists, and the second test inside the lock stops two racing first callers from both
	 * constructing one. Only the category of the call that creates the instance is used; later
	 * callers get that same instance whatever category they pass.
	 */
	static CRIOContainers getCRIOContainerInstance(ContainerCategory category) {
		if (CRIOContainers.crioContServer == null) {
			synchronized (sync) {
				if (CRIOContainers.crioContServer == null) {
					CRIOContainers.crioContServer = new CRIOContainers(category);
				}
			}
		}
		return CRIOContainers.crioContServer;
	}
		
	public Hashtable getContainerPortDetails(){
		// Returns the inherited id-to-port map itself, so callers see later refreshes, and any
		// change they make is seen here too.
		return ht_containerIdAndPort;
	}
	

	/**
	 * Resolves a container IP from the cached id-to-IP map, refreshing it first if it is stale. On
	 * a cache miss it inspects just this one container through getContainerIpWithRetry, which also
	 * writes any CRI-O annotation IP it finds back into the cache. The result is "" when neither
	 * path finds an address. The id must match the 12-character keys the cache uses.
	 */
	public String getContainerIp(String strContainerId) {
		
		updateRepo();
		
		String strContIpAddr = "";
		String ipRetrivedFrom = "NONE";
		
		if( ( ht_runningContainerIpMap != null ) && ( ht_runningContainerIpMap.containsKey(strContainerId) ) ){
			strContIpAddr = (String)ht_runningContainerIpMap.get(strContainerId);
			ipRetrivedFrom = "CACHE";
		}else{
			strContIpAddr = getContainerIpWithRetry(strContainerId);
			ipRetrivedFrom = "RETRY";
		}
		
		APMDiscoveryLogger.discoveryLogger.debug("{} strContainerId : {}, strContIpAddr : {}, ipRetrivedFrom : {}, ht_runningContainerIpMap : {}", loggerDispStr, strContainerId, strContIpAddr, ipRetrivedFrom, ht_runningContainerIpMap);
		return strContIpAddr;
	}
	
	
	
	public void updateRepo() {
		updateRepo( false );
	}
	
	/**
	 * Refreshes the shared id-to-IP map when the last refresh is at least 10 minutes old, or, when
	 * condition is true, when it is more than 10 seconds old. For example, with the last refresh
	 * 30 seconds ago, updateRepo(true) rebuilds the map while updateRepo() leaves it alone.
	 */
	public void updateRepo( boolean condition ) {
		
		long currTime = System.currentTimeMillis();
		boolean threadRetrieveDockerdetails = false;
				
		// 10 * 60 * 1000 = 600000 ms, the ten-minute refresh period.
		if(currTime - lastUpdatedTime >= (  10 * 60  * 1000  ) ) {
			threadRetrieveDockerdetails = true;
		}else if( ( condition ) && ( currTime - lastUpdatedTime > 10000 ) ){
				threadRetrieveDockerdetails = true;
		}
				
		if(threadRetrieveDockerdetails) {
			// The whole map is replaced by a fresh discovery pass, which also repopulates the
			// port, pod name and namespace maps as a side effect. lastUpdatedTime is then set to
			// the time read at the start, so a long pass does not push the next refresh later.
			ht_runningContainerIpMap = getRunningContainerIpDetails();
			lastUpdatedTime = currTime;
		}
		
	}
	
	/**
	 * Returns the namespace for a container id, or "" when none is known. A miss triggers a forced
	 * refresh and one more lookup. Because updateRepo(true) only refreshes after more than 10
	 * seconds, repeated misses within that window return "" without rerunning crictl.
	 */
	public String getPodNameSpaceName( String strContainerId ){
		
		updateRepo();
		
		String strPodNameSpaceName = "";
		
		if ( ( ht_containerIdAndNameSpace != null ) && (ht_containerIdAndNameSpace.containsKey( strContainerId ) ) ) {
			strPodNameSpaceName = (String)ht_containerIdAndNameSpace.get(strContainerId);
		}else {
			updateRepo( true );
			if ( ( ht_containerIdAndNameSpace != null ) && (ht_containerIdAndNameSpace.containsKey( strContainerId ) ) ) {
				strPodNameSpaceName = (String)ht_containerIdAndNameSpace.get(strContainerId);
			}
		}
		
		APMDiscoveryLogger.discoveryLogger.trace("{} strContainerId : {}, strPodNameSpaceName : {}, ht_containerIdAndNameSpace : {}", loggerDispStr, strContainerId, strPodNameSpaceName, ht_containerIdAndNameSpace);
				
		return strPodNameSpaceName;
	}
		
	/**
	 * Runs a full discovery pass and returns a new id-to-IP map. Container ids from the
	 * running-container listing feed two stages, each run in parallel across containers: crictl
	 * exec hostname -i per container for an IP, then crictl inspect per container for JSON.
	 * getRunningContainerPodAndPort parses that JSON into ports, pod names, namespaces and any IP
	 * still missing. The returned map is never null; it is empty when crictl lists nothing.
	 */
	public Hashtable getRunningContainerIpDetails(){
		
		Hashtable ht_Containers = geRunningContainerDetails();
		Hashtable ht_ContainerIdIpMap = null;
		Hashtable ht_ContainerNameIdMapping = new Hashtable();
		
		ArrayList<String> al_IDs = new ArrayList<String>();
		ArrayList<String> al_containerIdsPart = new ArrayList<String>();
		int recordCounter = 0;
		
		if ( ( ht_Containers != null ) && ( ht_Containers.size() > 0 ) ){
			
			int totalContainers = ht_Containers.size();
			int batchSize = 10;
			int batchCounter = 1;
			
			String strContainerIds = "";
			
			Enumeration tempContainersIds = ht_Containers.keys();
			while(tempContainersIds.hasMoreElements()){
				String strContainerId = "";
				strContainerId = (String)tempContainersIds.nextElement();
				recordCounter++;
				if( strContainerId == null )
					continue;
				
				al_IDs.add( strContainerId );
				
				Hashtable ht_ContainerIdHT = (Hashtable)ht_Containers.get(strContainerId);
				
				// An id with no detail table is still in al_IDs, which was filled just above, so
				// it goes through the IP and inspect stages anyway.
				if( ht_ContainerIdHT == null )
					continue;
				
				if( batchCounter <= batchSize ){
					if( batchCounter == 1 )
						strContainerIds = strContainerId;
					else
						strContainerIds += " " + strContainerId;
					
					batchCounter++;
				}
				
				if( batchCounter == batchSize ){
					al_containerIdsPart.add( strContainerIds );
					strContainerIds = "";
					batchCounter = 1;
				}
				
				if( ( recordCounter == totalContainers ) && ( batchCounter != batchSize ) ){
					al_containerIdsPart.add( strContainerIds );
				}
				
				String strImg = null;
						
				if(ht_ContainerIdHT.containsKey("Names")) {
					String strContainerName = (String)ht_ContainerIdHT.get("Names");
					
					if( strContainerName == null )
						continue;
					
					// Records the container name from the NAME column against the 12-character id.
					ht_ContainerNameIdMapping.put( strContainerName, trimTo12Char(strContainerId) );
					
				}
				
			}
		}
		
		// IPs come first from crictl exec. A null result (no ids) becomes an empty map, so the
		// later puts and the return value never see null.
		ht_ContainerIdIpMap = getContainerIpDetails( al_IDs );
		
		if( ht_ContainerIdIpMap == null )
			ht_ContainerIdIpMap = new Hashtable();
		
		ArrayList al_runningContainersData = new ArrayList();
		
		if ( ( al_IDs != null ) && ( al_IDs.size() > 0 ) ){
			
			EgApmMainAgentInfo egApmMainAgentInfo = EgApmMainAgentInfo.getInstance();
			// Upper bound on inspect workers in flight at once, read from agent configuration.
			int maxDockerThreads = egApmMainAgentInfo.getMaxDokcerThreads();
			
			Thread t = null;
			ArrayList<CRIOContainersThread> al_threads = new ArrayList<CRIOContainersThread>();
			CRIOContainersThread thread = null;
			
			for( int ix = 0; ix < al_IDs.size(); ix++ ) {
				
				String containerId = (String)al_IDs.get( ix );
				
				// Inspect prints the full container JSON; the command carries a sudo prefix when
				// the last listing needed one.
				String strContainerInspectCmd = "crictl inspect --output json " + containerId;
				
				if( useSudo )
					strContainerInspectCmd = "sudo " + strContainerInspectCmd;
				
				long logStartTime = System.currentTimeMillis();
				// 1000 * 60 * 6 = 360000 ms. A worker still not done six minutes after its
				// startTime is interrupted and dropped, and its output is lost.
				long timeout = 1000 * 60 * 6;
				
				while( true ){
					// Before adding a worker, wait while the pool is full. Finished workers are
					// harvested and removed, and stuck ones past the timeout are interrupted and
					// removed. If the pool is still full, the loop sleeps 300 ms and checks again.
					// The enclosing while(true) runs once and only serves to break out after this
					// wait.
					while( al_threads.size() >= maxDockerThreads ){
						for( int jx = 0; jx < al_threads.size(); jx++ ){
							thread = (CRIOContainersThread)al_threads.get( jx );
							
							if( thread.isDone() ){
								ArrayList dockerDetailsAry = thread.getOutput();
								if( ( dockerDetailsAry != null ) && ( dockerDetailsAry.size() > 0 ) ){
									// A worker's output lines are joined into one string, so each
									// list entry holds one container's JSON document.
									al_runningContainersData.add( convertArrayListToJson( dockerDetailsAry ) );
								}
								al_threads.remove( jx );
								// Stepping the index back after a removal keeps the element that
								// shifted into this slot from being skipped.
								jx--;
							}else{
								long checkTime = System.currentTimeMillis();
								if( thread.startTime < (checkTime - timeout) ){
									try{
										thread.interrupt();
									}catch(Exception e){
										
									}
									al_threads.remove( jx );
									jx--;
								}
							}
						}
						
						if( al_threads.size() >= maxDockerThreads ){
							try{
								t = Thread.currentThread();
								t.sleep(300);
							}catch(Exception e){
								
							}
						}else{
							break;
						}
					
					}
					
					break;
				}

				// With a slot free, one worker per container is created with this instance and the
				// command.
				thread = new CRIOContainersThread( this, strContainerInspectCmd );
				al_threads.add( thread );
			
			}
			
			long timeout = 1000 * 60 * 6;
			
				// After every worker has been queued, poll every 100 ms until each one has either
				// finished (output kept) or passed the six-minute timeout (interrupted, output
				// dropped).
				while( al_threads.size() > 0 ){
					long checkTime = System.currentTimeMillis();
					for( int jx = 0; jx < al_threads.size(); jx++ ){
						thread = (CRIOContainersThread)al_threads.get( jx );
						
						if( thread.isDone() ){
							ArrayList dockerDetailsAry = thread.getOutput();
							if( ( dockerDetailsAry != null ) && ( dockerDetailsAry.size() > 0 ) ){
								al_runningContainersData.add( convertArrayListToJson( dockerDetailsAry ) );
							}
							al_threads.remove( jx );
							jx--;
						}else{
							if( thread.startTime < (checkTime - timeout) ){
								try{
									thread.interrupt();
								}catch(Exception e){
									
								}
								al_threads.remove( jx );
								jx--;
							}
						}
					}
					
					if( ( al_threads != null ) && ( al_threads.size() != 0 ) ){
						try{
							t = Thread.currentThread();
							t.sleep(100);
						}catch(Exception e){
						}
						
					}else{
						break;
					}
					
			}
			
		}
		
		// Fills the shared port, pod name and namespace maps from the gathered JSON, and adds IPs
		// to ht_ContainerIdIpMap for containers the exec stage did not resolve.
		getRunningContainerPodAndPort( al_runningContainersData, ht_ContainerNameIdMapping, ht_ContainerIdIpMap );
		
		if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
			APMDiscoveryLogger.discoveryLogger.trace("{} al_runningContainersData : {}, ht_ContainerNameIdMapping : {}, ht_ContainerIdIpMap : {}", loggerDispStr, al_runningContainersData, ht_ContainerNameIdMapping, ht_ContainerIdIpMap);
		}
				
		return ht_ContainerIdIpMap;
	}
	
	/**
	 * Parses each inspect JSON string and writes its results into the shared maps and
	 * ht_ContainerIdIpMap. A ContainerInfo is built per container to carry pod name, namespace,
	 * name, ports and IP into the IP fallbacks. Any exception while handling one entry is logged
	 * and that entry is skipped, so one malformed document does not stop the rest.
	 */
	private void getRunningContainerPodAndPort( ArrayList al_runningContainersData, Hashtable ht_ContainerNameIdMapping, Hashtable ht_ContainerIdIpMap ){
		
		
		APMDiscoveryLogger.discoveryLogger.trace("{} update-01 getRunningContainerPodAndPort", loggerDispStr);
		
		if( ( al_runningContainersData == null ) || ( al_runningContainersData.size() == 0 ) ){
			return;
		}
		
		if( ht_ContainerIdIpMap == null )
			ht_ContainerIdIpMap = new Hashtable();
		
		int currSize = al_runningContainersData.size();
		
		APMDiscoveryLogger.discoveryLogger.trace("{} update-01 getRunningContainerPodAndPort - data size : {} ", loggerDispStr, currSize);
		
		for(int ix=0; ix<currSize; ix++){
			
			String strContainerId = (String)al_runningContainersData.get( ix );
			if ( strContainerId == null )
				continue;
			
			try {
				
				// stringToJSON yields null for text that is not a JSON object, which the next
				// check skips.
				Map jsonResult = stringToJSON( strContainerId );
				
				if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
					APMDiscoveryLogger.discoveryLogger.trace("{} Container Id : {}, Json result : {}", loggerDispStr, strContainerId, jsonResult);
				}
				
				if( ( jsonResult == null ) || ( jsonResult.size() <= 0 ) )
					continue;

				JSONObject dockerLevelJson = null;
				// Only documents with a status object are used; id, labels and annotations are all
				// read from inside it.
				if( jsonResult.containsKey("status") ) {
					dockerLevelJson = (JSONObject)jsonResult.get("status");
				}else{
					continue;
				}
				
				if( dockerLevelJson == null ){
					continue;
				}
				
				// Get the container name, container NS and Pod Name
				
				String containerName = "";
				String podName = "";
				String containerID = "";
				String nsName = "";
				ArrayList<String> al_ports = new ArrayList<String>();
				
				if( dockerLevelJson.containsKey("id") ){
					containerID = dockerLevelJson.get("id").toString();
				}
				
				if( dockerLevelJson.containsKey("labels") ){
					
					// Kubernetes labels give the container, pod and namespace names. A missing
					// label leaves the value as "", which the later length checks treat as
					// unknown.
					Map dockerLabelJson = (JSONObject)dockerLevelJson.get("labels");
					if( dockerLabelJson != null ){
						
						if(dockerLabelJson.containsKey("io.kubernetes.container.name")){
							containerName = dockerLabelJson.get("io.kubernetes.container.name").toString();
						}
							
						if(dockerLabelJson.containsKey("io.kubernetes.pod.name")){
							podName = dockerLabelJson.get("io.kubernetes.pod.name").toString();
						}
							
						if(dockerLabelJson.containsKey("io.kubernetes.pod.namespace")){
							nsName = dockerLabelJson.get("io.kubernetes.pod.namespace").toString();
						}
						
					}
					
					dockerLabelJson = null;
				}
				
				if( dockerLevelJson.containsKey("annotations") ){
					Map dockerNetworkJson = (JSONObject)dockerLevelJson.get("annotations");
					
					if( dockerNetworkJson != null ){
						if(dockerNetworkJson.containsKey( "io.kubernetes.container.ports" ) ){
							
							// The port annotation is a JSON array held as a string, so it is
							// parsed a second time; only each element's containerPort is kept, as
							// text such as "6379".
							String portInfoStr = (String)dockerNetworkJson.get("io.kubernetes.container.ports");
							JSONArray arrayValues = stringToJSONArray( portInfoStr );
							
							if( ( arrayValues != null ) && ( arrayValues.size() > 0 ) ){
								
								int arraySize = arrayValues.size();
								
								for(int jx = 0; jx<arraySize; jx++){
									
									Map portJson = (JSONObject)arrayValues.get( jx );
									if( portJson.containsKey("containerPort") ){
										
										try{
											
											// json-simple parses whole numbers as Long. A
											// containerPort of any other type fails this cast, is
											// logged, and is left out of the list.
											Long port = (Long)portJson.get("containerPort");
											
											if( port != null )
												al_ports.add( port.toString() );
											
										}catch(Exception jsonParsException){
											APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do stringToJSON() : {}",loggerDispStr,jsonParsException);
										}
									}
								}
								
							}
							
							arrayValues = null;
						}
					}
					
					dockerNetworkJson = null;
				}
				
				if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
					APMDiscoveryLogger.discoveryLogger.trace("{} containerName : {}, podName : {}, containerID : {}, port: {}", loggerDispStr,containerName, podName, containerID, al_ports);
				}
				
				// Inspect gives the full id; trimming to 12 characters makes it match the keys
				// used by the listing and exec stages.
				containerID = trimTo12Char(containerID);
				
				ContainerInfo ci = new ContainerInfo( containerID );
				
				// With several ports, getHighPriorityPort chooses one for the id-to-port map,
				// while the full list goes on the ContainerInfo.
				if( ( al_ports != null ) && ( al_ports.size() > 0 ) ){
					String strPortNo = getHighPriorityPort( al_ports );
					ht_containerIdAndPort.put( containerID, strPortNo );
					ci.setPort( strPortNo );
					ci.setPorts( al_ports );
				}
		
				//Load container name and pod name
				
				if(containerID != null && podName != null && podName.length() > 0 ) {
					// Pod name and namespace are stored only when non-empty, so a container
					// without these labels leaves any earlier entry for its id untouched.
					ht_containerIdAndPodName.put(containerID, podName);
					ci.setPodName( podName );
				}
				 
				if(containerID != null && nsName != null && nsName.length() > 0 ) {
					ht_containerIdAndNameSpace.put( containerID, nsName);
					ci.setNameSpace( nsName );
				}
				
				if(containerID != null && containerName != null && containerName.length() > 0 ) {
					ci.setName( containerName );
				}
				
				// An IP already found by the exec stage wins; the inspect annotation and the
				// Kubernetes API are consulted only when it is absent.
				boolean condition = IsIpDiscovered( containerID, ht_ContainerIdIpMap, ci );

				APMDiscoveryLogger.discoveryLogger.trace("{} update-01 Is Container IP already discovered for {} - {}", loggerDispStr, containerID, condition);
				
				if( !condition ){
					
					discoveryIp( jsonResult, ht_ContainerIdIpMap, containerID, ci );
					
				}
				
				ci = null;
				
			}catch(Exception outerException){
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get container ports in crio host : {}", loggerDispStr, outerException);
			}
			
		}


		if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
			APMDiscoveryLogger.discoveryLogger.trace("{} ht_containerIdAndPodName : {}, ht_containerIdAndPort : {}, ht_containerIdAndNameSpace : {}, ht_NotRunningContainers :{}", loggerDispStr, ht_containerIdAndPodName, ht_containerIdAndPort, ht_containerIdAndNameSpace, ht_NotRunningContainers);
		}
		
		return;
	}

	
	
	/**
	 * Finds an IP for one container when the exec stage found none. It first reads
	 * info.runtimeSpec.annotations["io.kubernetes.cri-o.IP.0"] and accepts it only if validateIPV4
	 * passes. Failing that, it asks the Kubernetes API through getPodIpUsingK8sApi. Whatever is
	 * found goes into both ht_ContainerIdIpMap and ci.
	 */
	private void discoveryIp( Map jsonResult, Hashtable ht_ContainerIdIpMap, String containerId, ContainerInfo ci ) {
		
		if ( ( jsonResult == null ) || (ht_ContainerIdIpMap == null ) || ( containerId == null ) )
			return;
		
		String containerIpAddr = "";
		
		
		try{
			
				// Get the Container IP Address
				if( jsonResult.containsKey("info") ){
					
					JSONObject dockerNetworkJson = (JSONObject)jsonResult.get("info");
					if( dockerNetworkJson != null ){
						if( dockerNetworkJson.containsKey("runtimeSpec") ){
							Map ipJson = (JSONObject)dockerNetworkJson.get("runtimeSpec");
							if( ipJson != null ){
								if( ipJson.containsKey("annotations") ){
									Map ipAdd = (JSONObject)ipJson.get("annotations");
									if( ipAdd != null ){
										if( ipAdd.containsKey("io.kubernetes.cri-o.IP.0") ){
											containerIpAddr = (String)ipAdd.get("io.kubernetes.cri-o.IP.0");
											if ( ( containerIpAddr != null ) && ( IPV6Helper.validateIPV4( containerIpAddr.trim() ) ) ){
												ht_ContainerIdIpMap.put(containerId, containerIpAddr);
												ci.setIp( containerIpAddr );
												APMDiscoveryLogger.discoveryLogger.trace("{} update-01 Container IP discovered in second attempt, container ID : {}, IP : {}", loggerDispStr, containerId, containerIpAddr);
											}
										}
									}
								}
							}
						}
					}
				}
			
				// The fallback runs only when no annotation value was read at all; a value that
				// was read but rejected as non-IPv4 still leaves containerIpAddr non-empty.
				if( containerIpAddr.length() == 0 ){
					
					getPodIpUsingK8sApi( ci );
					
					String strContainerIpAddr = ci.getIp();
					
					// The API result is stored as returned, without the IPv4 check applied to the
					// annotation value.
					if ( ( strContainerIpAddr != null ) && ( strContainerIpAddr.length() > 0 ) ){
						if( ht_ContainerIdIpMap != null ){
							ht_ContainerIdIpMap.put(containerId, strContainerIpAddr);
						}
					}
					
					
				}
			
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get IP address", loggerDispStr, e);
		}
		
		return;
	}
	

	/**
	 * Asks the Kubernetes API for a pod IP using ci's namespace and ci.getId(), the 12-character
	 * container id, which serves both for the non-empty check and as the reference passed to
	 * getPodIp. The IP is set on ci only when non-empty. Without a namespace, ci is left
	 * unchanged. Failures are logged, not thrown.
	 */
	private void getPodIpUsingK8sApi(ContainerInfo ci) {
		
		try{
			
			if(ci != null) {			
				String podName = ci.getId();
				String NSname = ci.getNameSpace();
				String refId = ci.getId();
				
				if(podName != null && podName.length() > 0 && NSname != null && NSname.length() > 0 ) {
					KubernetesAPI obj = KubernetesAPI.createInstance();
					String podIp = obj.getPodIp(NSname, refId);
					if ( ( podIp != null ) && ( podIp.length() > 0 ) ){
						ci.setIp(podIp);
						AgentLogger.bgTaskLogger.trace("{} {} Pod IP from k8s api from labels[io.kubernetes.pod.namespace] {} ", loggerDispStr, podName, podIp);
					}
				}
			}				
			
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get IP address using k8s api", loggerDispStr, e);
		}		
		
		if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
			AgentLogger.bgTaskLogger.trace("{} ContainerInfo - {}", loggerDispStr, ci);
		}
		
		return;
		
		
	}

	 
	
	private boolean IsIpDiscovered( String containerId, Hashtable ht_ContainerIdIpMap, ContainerInfo ci ) {
		
		boolean ipDiscovered = false;
		String strContainerIpAddr = "";
		 
		try {
			
			if( ( ht_ContainerIdIpMap == null ) || ( containerId == null ) )
				return false;
			
			strContainerIpAddr = (String)ht_ContainerIdIpMap.get(containerId);
			
			if ( ( strContainerIpAddr != null ) && ( strContainerIpAddr.length() > 4 ) ){
				ci.setIp( strContainerIpAddr );
				ipDiscovered = true;
			}
		
		}catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to verify IP addresss availablity for {} ", loggerDispStr, containerId, e);
		}
		
		return ipDiscovered;
	}
	

	/**
	 * Keeps the first 12 characters, e.g. a long id beginning "3f2a9c1b7d4e" becomes
	 * "3f2a9c1b7d4e"; shorter strings and null come back unchanged. The map keys built in this
	 * class go through it, so ids from different commands match.
	 */
	private String trimTo12Char(String str) {
	
		if(str != null && str.length() >= 12) 
			str = str.substring(0, 12);
		
		return str;		
	}
	
	public int getPodPort(String strContainerID){
		
		int podPort = 0;
		
		return podPort;
	}
	
	public int getDockerPort(String strContainerID){
		
		int dockerPort = 0;
		
		return dockerPort;
	}
	
	/**
	 * Lists containers with crictl ps -a and returns a map from 12-character id to a table of the
	 * row's columns. Only rows whose state contains "running" (any case) are kept; other ids are
	 * flagged in ht_NotRunningContainers. Returns null when neither the plain nor the sudo command
	 * gives output, or when any row fails to parse.
	 */
	public Hashtable geRunningContainerDetails(){
		
		try {
			
			Hashtable ht_ContainersDetails = new Hashtable();
			
			ArrayList al_Output = null;
			
			String strCRICmd = "crictl ps -a";
			
			al_Output = executeCommand( strCRICmd );
			
			APMDiscoveryLogger.discoveryLogger.trace("{} 06-Oct-2021 attempt 1 cmd : {} Result : {}  ",loggerDispStr, strCRICmd, al_Output);

			// Plain crictl is tried first; an empty result leads to one retry with sudo, and the
			// outcome sets useSudo for the commands built later.
			if (( al_Output == null ) || ( al_Output.size() == 0 )){
				
				strCRICmd = "sudo crictl ps -a";
				al_Output = null;
				
				al_Output = executeCommand( strCRICmd );
				
				APMDiscoveryLogger.discoveryLogger.trace("{} 06-Oct-2021 attempt 2 cmd : {} Result : {}  ",loggerDispStr, strCRICmd, al_Output);
				
				if ( ( al_Output != null ) && ( al_Output.size() != 0 ) ){
					useSudo = true;
				}
				
			}else{
				useSudo = false;
			}
			
			if( ( al_Output == null ) || ( al_Output.size() == 0 ) ){
				APMDiscoveryLogger.discoveryLogger.trace("{} cmd : {} Output is null or empty, So, Return.. ",loggerDispStr, strCRICmd);
				return null;
			}
						
			String strLine;
			
			int tempOutputSize = al_Output.size();
			
			int cidIndex = 0;
			int imageIndex = 0;
			int createdIndex= 0;
			int statusIndex =0;
			int attemptIndex =0;
			int namesIndex = 0;
			int podidIndex = 0;
			
			String cid = "";
			String image = "";
			String created = "";
			String status = "";
			String attempt = "" ;
			String names = "";
			String podid = "";
			
			boolean isContainerIdsAvailable = false;
			
			for( int ix = 0; ix < tempOutputSize; ix++ ){
					
					strLine = (String)al_Output.get( ix );
				
					if( strLine == null )
						continue;
						
					//CONTAINER           IMAGE                                                                            CREATED             STATE               NAME                       ATTEMPT             POD ID 
					
					if( ( strLine.indexOf("CONTAINER") < 0 ) && ( strLine.indexOf("CONTAINER ID") < 0 ) ){
						// Data rows are cut only after a header row has supplied the column
						// offsets; rows before any header are ignored.
						if( isContainerIdsAvailable ){
							// Each column runs from its header's offset to one character before
							// the next header's offset, then is trimmed. For example, with
							// CONTAINER at 0 and IMAGE at 20, the id is substring(0, 19).trim().
							// STATE ends where NAME starts, NAME where ATTEMPT starts, and POD ID
							// takes the rest. A row shorter than these offsets throws, and the
							// catch below makes the whole call return null.
							cid = strLine.substring(cidIndex, imageIndex-1).trim();
							image = strLine.substring( imageIndex, createdIndex-1).trim();
							created = strLine.substring(createdIndex, statusIndex-1 ).trim();
							status = strLine.substring( statusIndex, namesIndex-1).trim();
							names = strLine.substring( namesIndex, attemptIndex-1).trim();
							attempt = strLine.substring( attemptIndex, podidIndex-1).trim();
							podid = strLine.substring(podidIndex).trim();
							podid = ContainerUtils.trimTo12Char( podid );
							
							Hashtable ht_ContainerHt = new Hashtable();

							ht_ContainerHt.put("Image", image);
							ht_ContainerHt.put("Created", created);
							ht_ContainerHt.put("Status", status );
							ht_ContainerHt.put("Names", names );
							ht_ContainerHt.put("Attempt", attempt);
							ht_ContainerHt.put("Podid", podid);
							ht_ContainerHt.put("ContainerId", cid);
							
							// Running rows become result entries keyed by 12-character id; any
							// other state only marks the id as not running.
							if( status != null ){
								if( status.toLowerCase().indexOf("running") >= 0 ){
									ht_ContainersDetails.put( trimTo12Char( cid ) , ht_ContainerHt );
								}else{
									ht_NotRunningContainers.put( trimTo12Char( cid ) , new Boolean( true ) );
								}
							}
						
							
							ht_ContainerHt = null;
							
						}
						
					}else{
						// A header line records each column's starting offset from where its title
						// appears.
						if(strLine.indexOf("CONTAINER") >= 0) {
							cidIndex = strLine.indexOf("CONTAINER");
						}else if( strLine.indexOf("CONTAINER ID") >= 0 ) {
							cidIndex = strLine.indexOf("CONTAINER ID");
						}
						
						imageIndex = strLine.indexOf("IMAGE");
						createdIndex = strLine.indexOf("CREATED");
						statusIndex = strLine.indexOf("STATE"); 
						namesIndex = strLine.indexOf("NAME");
						attemptIndex = strLine.indexOf("ATTEMPT");
						podidIndex = strLine.indexOf("POD ID");
						
						isContainerIdsAvailable = true;
						
					}
					
			}
			
			return ht_ContainersDetails;
				
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get running container details: {}", loggerDispStr, e);
		}
		
		return null;
		
	}
	
	/**
	 * Gets an IPv4 address for each container by running crictl exec <id> hostname -i in a bounded
	 * pool of workers, each tagged with its container id. Returns a map from 12-character id to
	 * address. Only the first output line is read; ids whose command fails, times out or prints no
	 * accepted address are absent. Returns null for a null or empty id list.
	 */
	private Hashtable getContainerIpDetails( ArrayList al_ContainerIds ){
		
		if ( ( al_ContainerIds == null ) || ( al_ContainerIds.size() == 0 ) )
			return null;
		
		Hashtable ht_containerIps = new Hashtable();
		
		int containersCnt = al_ContainerIds.size();
			
		EgApmMainAgentInfo egApmMainAgentInfo = EgApmMainAgentInfo.getInstance();
		int maxDockerThreads = egApmMainAgentInfo.getMaxDokcerThreads();
		CRIOContainersThread thread = null;
		Thread t = null;
		ArrayList<CRIOContainersThread> al_threads = new ArrayList<CRIOContainersThread>();
		
		for( int ix = 0; ix < containersCnt; ix++ ) {
			
			String containerId = (String)al_ContainerIds.get(ix);
			if ( containerId == null )
				continue;
			
			String strContainerIpCmd = "crictl exec "+ containerId +" hostname -i";
			
			if( useSudo )
				strContainerIpCmd = "sudo " + strContainerIpCmd;
			
			long logStartTime = System.currentTimeMillis();
			long timeout = 1000 * 60 * 6;
			
					
			while( true ){
				while( al_threads.size() >= maxDockerThreads ){
					for( int jx = 0; jx < al_threads.size(); jx++ ){
						thread = (CRIOContainersThread)al_threads.get( jx );
						
						if( thread.isDone() ){
							ArrayList dockerDetailsAry = thread.getOutput();
							String strContainerId = (String)thread.getContainerId();
							
							if( ( dockerDetailsAry != null ) && ( dockerDetailsAry.size() > 0 ) && ( strContainerId != null ) ){
								String strIP = (String)dockerDetailsAry.get( 0 );
								if( strIP != null  ){
									// When the first line holds several space-separated addresses,
									// the first token that passes validateIPV4 is stored and the
									// rest are ignored.
									if( strIP.indexOf( " " ) > 0 ){
										StringTokenizer stIps = new StringTokenizer( strIP, " " );
										while( stIps.hasMoreTokens() ){
											String ip = stIps.nextToken();
											if( ( ip != null ) && ( IPV6Helper.validateIPV4( ip.trim() ) ) ){
												ht_containerIps.put( trimTo12Char(strContainerId) , ip );
												break;
											}
										}
									}else{
										if( IPV6Helper.validateIPV4( strIP.trim() ) ){
											ht_containerIps.put( trimTo12Char(strContainerId) , strIP );
										}
									}
								}
							}
							al_threads.remove( jx );
							jx--;
						}else{
							long checkTime = System.currentTimeMillis();
							if( thread.startTime < (checkTime - timeout) ){
								try{
									thread.interrupt();
								}catch(Exception e){
									
								}
								al_threads.remove( jx );
								jx--;
							}
						}
					}
					
					if( al_threads.size() >= maxDockerThreads ){
						try{
							t = Thread.currentThread();
							t.sleep(300);
						}catch(Exception e){
							
						}
					}else{
						break;
					}
				
				}
				
				break;
			}
			
			// The worker carries the container id so its output can be matched back to that
			// container when it finishes.
			thread = new CRIOContainersThread( this, strContainerIpCmd, containerId );
			al_threads.add( thread );
			
			
		}
		
		long timeout = 1000 * 60 * 6;
		
		while( al_threads.size() > 0 ){
			long checkTime = System.currentTimeMillis();
			for( int jx = 0; jx < al_threads.size(); jx++ ){
				thread = (CRIOContainersThread)al_threads.get( jx );
				
				if( thread.isDone() ){
					
					ArrayList dockerDetailsAry = thread.getOutput();
					String strContainerId = (String)thread.getContainerId();
					
					if( ( dockerDetailsAry != null ) && ( dockerDetailsAry.size() > 0 ) && ( strContainerId != null ) ){
						String strIP = (String)dockerDetailsAry.get( 0 );
						// In this final drain, the first line is stored only if the whole trimmed
						// line passes validateIPV4; it is not split on spaces.
						if( ( strIP != null ) && ( IPV6Helper.validateIPV4( strIP.trim() ) ) ){
							ht_containerIps.put( trimTo12Char(strContainerId) , strIP );
						}
					}
					al_threads.remove( jx );
					jx--;
				}else{
					if( thread.startTime < (checkTime - timeout) ){
						try{
							thread.interrupt();
						}catch(Exception e){
							
						}
						al_threads.remove( jx );
						jx--;
					}
				}
			}
			
			if( ( al_threads != null ) && ( al_threads.size() != 0 ) ){
				try{
					t = Thread.currentThread();
					t.sleep(100);
				}catch(Exception e){
				}
				
			}else{
				break;
			}
			
		}
		
		APMDiscoveryLogger.discoveryLogger.trace("{} ht_containerIps : {}", loggerDispStr, ht_containerIps);
		
		return ht_containerIps;
		
	}

	
	
	/**
	 * Lists pod sandboxes with crictl pods and returns a map from 12-character pod id to pod name,
	 * using the same header-offset slicing as the container listing. The id spans POD ID up to
	 * CREATED, and the name spans NAME up to NAMESPACE. A parse failure is logged and the rows
	 * read so far are returned; no output returns null.
	 */
	private Hashtable getPodDetails(){
		
		ArrayList al_output = null;
		String strPodCmd = "crictl pods";
		
		if( useSudo )
			strPodCmd = "sudo " + strPodCmd;
		
		al_output = executeCommand( strPodCmd );
		
		if ( ( al_output == null ) || ( al_output.size() == 0 ) )
			return null;
		
		Hashtable ht_pods = new Hashtable();
		
		try{
			
			if ( ( al_output != null ) && ( al_output.size() > 0 ) ){
				
				//POD ID              CREATED             STATE               NAME                                                                  NAMESPACE           ATTEMPT 
				
				boolean isPodsIdsAvailable = false;
				
				int podId_index = 0;
				int created_index = 0;
				int state_index = 0;
				int name_index = 0;
				int namespace_index = 0;
				int attempt_index = 0;
				
				int tempSize = al_output.size();
				
				for( int ix = 0; ix < tempSize; ix++ ){
					
					String strLine = (String)al_output.get( ix );
					
					if( ( strLine == null ) || ( strLine.length() == 0 ) )
						continue;
					
					if( strLine != null ){
						
						if( strLine.indexOf("POD ID") >= 0 ){
							podId_index = strLine.indexOf("POD ID");
							created_index = strLine.indexOf("CREATED");
							state_index = strLine.indexOf("STATE");
							name_index = strLine.indexOf("NAME");
							namespace_index = strLine.indexOf("NAMESPACE");
							attempt_index = strLine.indexOf("ATTEMPT");
							
							isPodsIdsAvailable = true;
						}else if( isPodsIdsAvailable ){
							String podid = strLine.substring(podId_index, created_index-1).trim();
							String name = strLine.substring(name_index, namespace_index-1).trim();
							
							ht_pods.put( trimTo12Char( podid ), name );
						}
						
					}
					
				}
				
			}
			
		}catch(Exception podsDetailsException){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception in getPodDetails() : {}", loggerDispStr, podsDetailsException);
		}
		
		return ht_pods;
	}
	
	/**
	 * Runs a shell command through EgUtilities and returns element 0 of its result as the list of
	 * output lines. Returns null for a null or empty command, an exception, or a result list with
	 * fewer than two elements.
	 */
	public ArrayList executeCommand( String command ){
		
		if( ( command == null ) || ( command.length() == 0 ) )
			return null;
		
		ArrayList al_outputs = null;
		
		ArrayList output = new ArrayList();
		
		try{
						
			EgUtilities egUtilities = EgUtilities.createInstance();
			output = egUtilities.getExecOutputLines(command);
			
			if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
				APMDiscoveryLogger.discoveryLogger.debug("{} executeCommand() cmd : {} output : {}", loggerDispStr, command, output);
			}
			
			
			if( ( output != null ) && ( output.size() >= 2 ) ){
				al_outputs = (ArrayList)output.get(0);
			}
			
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to execute cmd : {}",loggerDispStr,command,e );
		}
		
		return al_outputs;
	}

	/**
	 * Parses a whole crictl inspect document. Malformed text, or a top-level value that is not an
	 * object (the cast fails), is logged and gives null.
	 */
	private JSONObject stringToJSON( String dockerResult ) {
		
		JSONParser parser = new JSONParser();
		JSONObject rawObject = null;

		try {
			rawObject = (JSONObject) parser.parse(dockerResult);
		}
		catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do stringToJSON() : {}", loggerDispStr, dockerResult, e);
			return null;
		}
		return rawObject;
	}

	/**
	 * Parses the port annotation text; unparsable or non-array input gives null, which callers
	 * treat as no ports.
	 */
	private JSONArray stringToJSONArray( String strArray ){
		//[{"containerPort":6379,"hostPort":31003,"protocol":"tcp"}]
		JSONParser parser = new JSONParser();

		try {
			return (JSONArray) parser.parse(strArray);
		}
		catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do stringToJSONArray() : {}", loggerDispStr, strArray,e);
			return null;
		}
	}
	
	/**
	 * Joins a worker's output lines with no separator into the single string that stringToJSON
	 * parses; each element must be a String or the cast throws.
	 */
	private String convertArrayListToJson( ArrayList al ) {
		
		StringBuffer sb = new StringBuffer();
		
		for ( int ix = 0; ix < al.size(); ix++ ){
			sb.append( (String) al.get( ix ) );
		}
		
		return sb.toString();
	}
	
	
	 /**
	  * Picks one port for the container: 443 if listed, else 8080, else the first port. For
	  * ["6379","8080"] it returns "8080", and for ["9000","443"] it returns "443". An empty or
	  * null list gives "0000", though callers only call it with at least one port.
	  */
	 private String getHighPriorityPort( ArrayList al_ports ) {
		 
		 String strPort = "0000";
		 
		 if( ( al_ports == null ) || ( al_ports.size() <= 0 ) )
			 return strPort;
		 
		 if( al_ports.contains( "443" ) ){
			 strPort = "443";
		 }else if( al_ports.contains( "8080" ) ) {
			 strPort = "8080";
		 }else {
			 strPort = (String)al_ports.get( 0 );
		 }
			 
		 return strPort;
	 }
	
	public String getHostInternalIp() {
		// Returns the IPv4 loopback address regardless of any container state.
		return "127.0.0.1";
	}
	
	public boolean isContainerZ() {
		// True if any of the three runtime checks inherited from the superclass reports a
		// container.
		return isDockerContainer() || isCrioContainer() || isPodmanContainer();
	}
	
	/**
	 * Inspects a single container on a cache miss and returns its IPv4 address, or "" if none is
	 * found. It runs one worker under the same in-flight limit and six-minute timeout as the bulk
	 * pass, then parses the JSON as getRunningContainerPodAndPort does. The port, pod name and
	 * namespace maps are updated, and an annotation IP is written into ht_runningContainerIpMap so
	 * the next getContainerIp hits the cache. Without one, it falls back to the Kubernetes API.
	 */
	private String getContainerIpWithRetry( String strContainerId ) {
		
		String strContainerIpAddr = "";
		
		ArrayList al_runningContainersData = new ArrayList();
		
		EgApmMainAgentInfo egApmMainAgentInfo = EgApmMainAgentInfo.getInstance();
		int maxDockerThreads = egApmMainAgentInfo.getMaxDokcerThreads();
		
		Thread t = null;
		ArrayList<CRIOContainersThread> al_threads = new ArrayList<CRIOContainersThread>();
		CRIOContainersThread thread = null;
		
		String strContainerInspectCmd = "crictl inspect --output json " + strContainerId;
		
		if( useSudo )
			strContainerInspectCmd = "sudo " + strContainerInspectCmd;
		
		APMDiscoveryLogger.discoveryLogger.trace("{} getContainerIpWithRetry - Inspect Command  : {} ", loggerDispStr,strContainerInspectCmd);
		
		long logStartTime = System.currentTimeMillis();
		long timeout = 1000 * 60 * 6; 
		
		// Exceptions inside the wait are logged and the wait is retried; the break after it ends
		// this loop once the pool has room.
		while (true) {
			
			try {
				
				while( al_threads.size() >= maxDockerThreads ) {
					for( int jx = 0; jx < al_threads.size(); jx++ ){
						thread = (CRIOContainersThread)al_threads.get( jx );
						
						if( thread.isDone() ){
							ArrayList dockerDetailsAry = thread.getOutput();
							if( ( dockerDetailsAry != null ) && ( dockerDetailsAry.size() > 0 ) ){
								al_runningContainersData.add( convertArrayListToJson( dockerDetailsAry ) );
							}
							al_threads.remove( jx );
							jx--;
						}else{
							long checkTime = System.currentTimeMillis();
							if( thread.startTime < (checkTime - timeout) ){
								try{
									thread.interrupt();
								}catch(Exception e){
									
								}
								al_threads.remove( jx );
								jx--;
							}
						}
					}
					
					if( al_threads.size() >= maxDockerThreads ){
						try{
							t = Thread.currentThread();
							t.sleep(300);
						}catch(Exception e){
							
						}
					}
				}
				
				break;
				
			}catch(Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} getContainerIpWithRetry() Exception : {}", loggerDispStr, e);
			}
		}

		
		thread = new CRIOContainersThread( this, strContainerInspectCmd );
		al_threads.add( thread );
		
		
		// Polls every 100 ms until the single worker finishes or exceeds the timeout; a timed-out
		// worker leaves no data, and the method returns "".
		while( al_threads.size() > 0 ){
			
			try {
				
				long checkTime = System.currentTimeMillis();
				for( int jx = 0; jx < al_threads.size(); jx++ ){
					thread = (CRIOContainersThread)al_threads.get( jx );
					
					if( thread.isDone() ){
						ArrayList dockerDetailsAry = thread.getOutput();
						
						if( ( dockerDetailsAry != null ) && ( dockerDetailsAry.size() > 0 ) ){
							al_runningContainersData.add( convertArrayListToJson( dockerDetailsAry ) );
						}
						
						al_threads.remove( jx );
						jx--;
						
					}else{
						
						if( thread.startTime < (checkTime - timeout) ){
							try{
								thread.interrupt();
							}catch(Exception e){
								
							}
							al_threads.remove( jx );
							jx--;
						}
						
					}
				}
				
				if( ( al_threads != null ) && ( al_threads.size() != 0 ) ){
					try{
						t = Thread.currentThread();
						t.sleep(100);
					}catch(Exception e){
					}
					
				}else{
					break;
				}
		
				
			}catch(Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} getContainerIpWithRetry() Exception : {}", loggerDispStr, e);
			}

			
		}
			
		if( al_runningContainersData != null ){
			
			int dataslen = al_runningContainersData.size();
			
			APMDiscoveryLogger.discoveryLogger.trace("{} getContainerIpWithRetry() update_19-july-2021 data size : {}",loggerDispStr,dataslen);
			
			// Holds at most one document here, since only one worker was started.
			for (int ix=0; ix<dataslen; ix++) {
			
				String strContainerData = (String)al_runningContainersData.get( ix );
				if ( strContainerData == null )
					continue;
				
				try {

					Map jsonResult = stringToJSON( strContainerData );
					
					if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
						APMDiscoveryLogger.discoveryLogger.trace("{}  Json result : {}", loggerDispStr, jsonResult);
					}
					
					if( ( jsonResult == null ) || ( jsonResult.size() <= 0 ) )
						continue;

					JSONObject dockerLevelJson = null;
					if( jsonResult.containsKey("status") ) {
						dockerLevelJson = (JSONObject)jsonResult.get("status");
					}else{
						continue;
					}
					
					if( dockerLevelJson == null ){
						continue;
					}
					
					// Get the container name, container NS and Pod Name
					
					String containerName = "";
					String podName = "";
					String containerID = "";
					String nsName = "";
					ArrayList<String> al_ports = new ArrayList<String>();
					
					if( dockerLevelJson.containsKey("id") ){
						containerID = dockerLevelJson.get("id").toString();
						// Cut to the 12-character form used as the cache key.
						if( ( containerID != null ) && ( containerID.length() >= 13 ) ) {
							containerID = containerID.substring(0, 12);
						}
					}
					
					if( dockerLevelJson.containsKey("labels") ){
						
						Map dockerLabelJson = (JSONObject)dockerLevelJson.get("labels");
						if( dockerLabelJson != null ){
							
							if(dockerLabelJson.containsKey("io.kubernetes.container.name")){
								containerName = dockerLabelJson.get("io.kubernetes.container.name").toString();
							}
								
							if(dockerLabelJson.containsKey("io.kubernetes.pod.name")){
								podName = dockerLabelJson.get("io.kubernetes.pod.name").toString();
							}
								
							if(dockerLabelJson.containsKey("io.kubernetes.pod.namespace")){
								nsName = dockerLabelJson.get("io.kubernetes.pod.namespace").toString();
							}
							
						}
						
						dockerLabelJson = null;
					}
					
					if( dockerLevelJson.containsKey("annotations") ){
						Map dockerNetworkJson = (JSONObject)dockerLevelJson.get("annotations");
						
						if( dockerNetworkJson != null ){
							if(dockerNetworkJson.containsKey( "io.kubernetes.container.ports" ) ){
								
								String portInfoStr = (String)dockerNetworkJson.get("io.kubernetes.container.ports");
								JSONArray arrayValues = stringToJSONArray( portInfoStr );
								
								if( ( arrayValues != null ) && ( arrayValues.size() > 0 ) ){
									
									int arraySize = arrayValues.size();
									
									for(int jx = 0; jx<arraySize; jx++){
										
										Map portJson = (JSONObject)arrayValues.get( jx );
										if( portJson.containsKey("containerPort") ){
											
											try{
												
												Long port = (Long)portJson.get("containerPort");
												
												if( port != null )
													al_ports.add( port.toString() );
												
											}catch(Exception jsonParsException){
												APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do stringToJSON() : {}",loggerDispStr,jsonParsException);
											}
										}
									}
									
								}
								
								arrayValues = null;
							}
						}
						
						dockerNetworkJson = null;
					}
					
					if ( ApmConfigManager.getInstance().isLogBigSizeObjects() ){
						APMDiscoveryLogger.discoveryLogger.trace("{} containerName : {}, podName : {}, containerID : {}, port: {}", loggerDispStr,containerName, podName, containerID, al_ports);
					}

					containerID = trimTo12Char(containerID);
					
					ContainerInfo ci = new ContainerInfo(containerID);
					
					if( ( al_ports != null ) && ( al_ports.size() > 0 ) ){
						
						String strPortNo = getHighPriorityPort( al_ports );
						
						try{
							// Each shared-map write sits in its own try, so a failed put is logged
							// without losing the ContainerInfo updates and IP lookup that follow.
							ht_containerIdAndPort.put( containerID, strPortNo );
						}catch(Exception portError){
							APMDiscoveryLogger.discoveryLogger.warn("{} Exception : {}", loggerDispStr, portError);
						}
						
						ci.setPort( strPortNo );
						ci.setPorts( al_ports );
					}
					//Load container name and pod name
			 
					if(containerID != null && podName != null && podName.length() > 0 ) {
						try{
							ht_containerIdAndPodName.put(containerID, podName);
						}catch(Exception portError){
							APMDiscoveryLogger.discoveryLogger.warn("{} Exception : {}", loggerDispStr, portError);
						}
						
						ci.setPodName( podName );
					}
					 
					if(containerID != null && nsName != null && nsName.length() > 0 ) {
						try{
							ht_containerIdAndNameSpace.put( containerID, nsName);
						}catch(Exception portError){
							APMDiscoveryLogger.discoveryLogger.warn("{} Exception : {}", loggerDispStr, portError);
						}
						
						ci.setNameSpace( nsName );
					}
					
					if(containerID != null && containerName != null && containerName.length() > 0 ) {
						ci.setName( containerName );
					}
					
					// Get the Container IP Address
					try {
						if( jsonResult.containsKey("info") ){
							
							JSONObject dockerNetworkJson = (JSONObject)jsonResult.get("info");
							if( dockerNetworkJson != null ){
								if( dockerNetworkJson.containsKey("runtimeSpec") ){
									Map ipJson = (JSONObject)dockerNetworkJson.get("runtimeSpec");
									if( ipJson != null ){
										if( ipJson.containsKey("annotations") ){
											Map ipAdd = (JSONObject)ipJson.get("annotations");
											if( ipAdd != null ){
												if( ipAdd.containsKey("io.kubernetes.cri-o.IP.0") ){
													String containerIpAddr = (String)ipAdd.get("io.kubernetes.cri-o.IP.0");
													if ( ( containerIpAddr != null ) && ( IPV6Helper.validateIPV4( containerIpAddr.trim() ) ) ){
														try{
															// Writing into the cache lets later getContainerIp
															// calls for this id skip inspection; a failure here
															// is logged and the IP is still returned.
															ht_runningContainerIpMap.put( containerID, containerIpAddr);
														}catch(Exception ipError){
															APMDiscoveryLogger.discoveryLogger.warn("{} Exception : {}", loggerDispStr, ipError);
														}
														ci.setIp(containerIpAddr);
														strContainerIpAddr = containerIpAddr;
														APMDiscoveryLogger.discoveryLogger.debug("{} getContainerIpWithRetry() update_19-july-2021 Container IP discovered , container ID : {}, IP : {}, nameSpace : {}, port : {}, podName:{}, containerName :{}", loggerDispStr, containerID, containerIpAddr, nsName, al_ports, podName, containerName);
													}
													
													
												}
											}
										}
									}
								}
							}
						}
					}catch(Exception e){
						APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get IP address", loggerDispStr, e);
					}

					// Fetch Pod IP using K8s API
					if( strContainerIpAddr.length() == 0 ){
						
						// Reached only when no annotation IP has been accepted so far; the API
						// answer becomes the return value but is not written to the cache.
						getPodIpUsingK8sApi( ci );
						
						String k8sApiPodIp = ci.getIp();
						
						if ( ( k8sApiPodIp != null ) && ( k8sApiPodIp.length() > 0 ) ){
							strContainerIpAddr = k8sApiPodIp;
						}
					}
						
				}catch(Exception outerException){
					APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get container ports in crio host : {}", loggerDispStr, outerException);
				}
			
			}
			
		}
		
		return strContainerIpAddr;
	}
	public static void main(String[] args) {
		
		
		
	}
	
	
}

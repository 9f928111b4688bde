/*
 * Reports Redis cluster measures and tracks cluster membership from one cycle to the next.
 * computeMeasures fetches the "Cluster" metrics text, parses it and passes it to getRedisCluster.
 * That method maps metric names to list slots through name and index tables, which are reloaded
 * whenever the backing file's modified time advances. When the slot-0 metric reads 1,
 * getClusterNodesDetails takes a per-node snapshot from CLUSTER NODES and diffs it against the
 * previous cycle's. CLUSTER INFO text is then appended, and getRedisClusterWithClusterInfo fills
 * the remaining slots, including added and deleted node counts. The snapshots live in instance
 * fields, so the diffs only carry meaning when one instance is reused across cycles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import redis.clients.jedis.Jedis;

public class RedisClusterTest extends RedisBase {
	private static final String REDIS_CLUSTER_COMMAND = "Cluster";
	private static final String indexSubject = "REDIS_CLUSTER_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_CLUSTER_MEASURE";
	/**
	 * Static, so every instance shares it; it is reassigned in the constructor and on each reload.
	 * measureNameTable maps a metric name to a measure name, and measureIndexTable maps that
	 * measure name to its slot in the list.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	/**
	 * Node snapshots keyed by node id, each value a table of that node's parsed fields. previous
	 * holds the last cluster cycle's nodes and current holds this cycle's.
	 */
	private Hashtable previousClusterNodesDetails = new Hashtable();
	private Hashtable currentClusterNodesDetails = new Hashtable();
	/**
	 * Diffs from the latest getClusterNodesDetails call; their sizes fill slots 12 and 13.
	 */
	Hashtable addedClusterNodesDetails = new Hashtable();
	Hashtable deletedClusterNodesDetails = new Hashtable();

	/**
	 * Metric names that yield a measure; any parsed metric not in this list is ignored.
	 */
	private static ArrayList redisNameList = new ArrayList();
	/**
	 * Modified time of the file as last loaded. A newer time seen in getRedisCluster triggers a
	 * reload of the three tables.
	 */
	private long lastModifiedTime = 0L;
	private Date modifiedDate;
	private static final boolean isInfoBased = false;
	/**
	 * Set by getRedisCluster from the slot-0 metric. getClusterDetails issues CLUSTER NODES, and
	 * getClusterNodesDetails parses, only while it is true.
	 */
	public boolean isClusterEnabled = false;

	/**
	 * Loads the tables once. An exception is only logged and leaves the static tables as they
	 * were, which in a fresh JVM means empty, so every metric is then ignored.
	 */
	public RedisClusterTest(String strArgs[]) {
		super(strArgs);
		try {
			needAgentlessDD = true;
			logger.info("{} Initializing RedisClusterTest ...", logPrefix);
			setMeasureCount(measureCount);
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info("{} RedisClusterTest initialized successfully",
					logPrefix);
		} catch (Exception e) {
			logger.warn(
					"{} Exception while initializing RedisClusterTest",
					logPrefix, e);
		}
		
	}

	public void computeMeasures(Hashtable htMeasures) {
		try {
			logger.debug("{} - {}", logPrefix, testStart);
			String memoryInfo = getMetrics(REDIS_CLUSTER_COMMAND);
			if (memoryInfo != null && memoryInfo.length() > 0) {
				Hashtable htMemoryDetails = parseMetrics(memoryInfo,
						isInfoBased);
				// The raw text is passed along with the parsed table because the cluster path
				// appends CLUSTER INFO text to it and parses it again.
				ArrayList valueList = getRedisCluster(htMemoryDetails,
						memoryInfo);
				logger.info("{} The ArrayList  measure contains = {}",
						logPrefix, valueList);
				addNewMeasure(valueList);
			} else {
				/*
				 * While the Redis Server is down, getMetrics(REDIS_CLUSTER_COMMAND) will be returning null.
				 * At this time, we should advise -5 values to EG for the Redis Sever related Monitors.
				 */
				addNewMeasure(finalMeasures(measureCount));
				logger.info("{} Redis Cluster Details is null or empty, hence sending -5 values for all measures ",logPrefix);
			}
		} catch (Exception e) {
			logger.warn("{} Exception occured in computeMeasures method {}", logPrefix,e);
		}finally{
			logger.debug("{} - {}", logPrefix, testEnd);
		}
	}

	/**
	 * Builds this cycle's measure list from the parsed "Cluster" metrics, starting from the
	 * default list so that every early return or caught exception still hands back a full-length
	 * list.
	 */
	public ArrayList getRedisCluster(Hashtable htResultGet,
			String memoryInfo) {
		ArrayList measureList = finalMeasures(measureCount);
		if (htResultGet == null || htResultGet.size() == 0) {
			logger.debug("{} [getRedisCluster]  metricObject is null or empty ,thus returning null",logPrefix);
			return measureList;
		}
		try {
			// refresh index and name table
			long plainFileModifiedTime = getModifiedTime();
			// A positive difference means the file changed since the last load.
			// updateINIFileObject is called before the three getters re-read the tables.
			long chnageInModifiedDate = plainFileModifiedTime
					- lastModifiedTime;
			if (chnageInModifiedDate > 0) {
				modifiedDate = new Date(plainFileModifiedTime);
				updateINIFileObject();
				measureIndexTable = getIndexTable(indexSubject);
				measureNameTable = getNameTable(nameSubject);
				redisNameList = getNameList(nameSubject);
				lastModifiedTime = plainFileModifiedTime;
			}
			logger.debug("{} metricObject : {}, measureIndexTable : {}, measureNameTable  : {}," +
					"redisNameList     : {}",logPrefix,htResultGet,measureIndexTable,measureNameTable,redisNameList);
			
			for (Iterator outerIterator = (Iterator) htResultGet.keys(); outerIterator
					.hasNext();) {
				String outerKey = (String) outerIterator.next();
				Hashtable htTemp = null;
				try {
					htTemp = (Hashtable) htResultGet.get(outerKey);
					logger.debug("{} [getRedisCluster] The Metric key and value table is : {}",htTemp);
				} catch (Exception e) {
					logger.warn(
							"{} [getRedisCluster] Exception occured while fetching the values from testTable {}",
							logPrefix,e);
				}
				// Sections that failed to load or are empty are skipped.
				if (htTemp == null || htTemp.size() <= 0) continue;
				for (Iterator innerIterator = (Iterator) htTemp.keys(); innerIterator
						.hasNext();) {
					String innerKey = (String) innerIterator.next();
					Object value = null;
					try {
						value = htTemp.get(innerKey);
					} catch (Exception e) {
						logger.warn(
								"{} [getRedisCluster] Exception occured while getting fetching the values from metricTable {}",
								logPrefix,e);
					}
					if (redisNameList.contains(innerKey)) {
						String MesurString = (String) measureNameTable
								.get(innerKey);
						// This parse and lookup sit outside the inner try. A listed metric with no
						// name or index entry throws to the outer catch, and the list is returned
						// as filled so far.
						int index = Integer.parseInt(measureIndexTable.get(
								MesurString).toString());
						try {
							double measureValue = Double.parseDouble(value
									.toString());
							// Slot 0 equal to 1 means cluster mode. The node snapshot must be
							// refreshed before getRedisClusterWithClusterInfo runs, because that
							// method reads the added and deleted counts.
							if(index==0 && measureValue==1){
								String key = "clusterInfo";
								isClusterEnabled = true;
								logger.debug("[{}:{}] [RedisClusterTest] [getClusterNodesDetails] Is cluster enabled  : ",
										reportingName,portNo,isClusterEnabled);
								getClusterNodesDetails();
								String valueInfo = getClusterDetails(key);
								memoryInfo = memoryInfo+valueInfo;
								logger.debug("{} [getRedisCluster]  Cluster info command result : {}",logPrefix,memoryInfo);
								measureList = getRedisClusterWithClusterInfo(parseMetrics(
										memoryInfo, isInfoBased), measureList);
								return measureList;
							}else{
								isClusterEnabled = false;
								logger.debug("[{}:{}] [RedisClusterTest] [getClusterNodesDetails] Is cluster enabled  : {}",
										reportingName,portNo,isClusterEnabled);
							}
							// The method returns on the first listed metric whose value parses, so
							// on this path at most one slot is set. A value that fails to parse is
							// logged, and the search moves on to the next key.
							measureList.set(index, new Double(measureValue));
							return measureList;
							
						} catch (Exception e) {
							logger.warn(
									"{} [getRedisCluster] Exception occured while parsing String to Double",
									logPrefix,e);
						}
					}
				}

			}
		} catch (Exception e) {
			logger.warn("{} Exception occered in [getRedisCluster] ", logPrefix,e);
		}

		return measureList;
	}
	/**
	 * Fills measureList in place from the reparsed metrics and returns it. Slot 0 is forced to -5.
	 * Slot 5 becomes 1 for "ok" and 0 for "fail", and any other text leaves it as it was. Other
	 * listed slots take the parsed number, and a value that fails to convert is logged and
	 * skipped.
	 */
	public ArrayList getRedisClusterWithClusterInfo(Hashtable htResultGet,
			ArrayList measureList) {
		try {
			for (Iterator outerIterator = (Iterator) htResultGet.keys(); outerIterator
					.hasNext();) {
				String outerKey = (String) outerIterator.next();

				Hashtable htTemp = null;
				try {
					htTemp = (Hashtable) htResultGet.get(outerKey);
					logger.debug("{} [getRedisClusterWithClusterInfo] The Metric key and value table is : {}",logPrefix,htTemp);
				} catch (Exception e) {
					logger.warn(
							"{} [getRedisClusterWithClusterInfo] Exception occured while fetching the values from testTable {}",
							logPrefix,e);
				}
				if (htTemp == null || htTemp.size() <= 0) continue;
				for (Iterator innerIterator = (Iterator) htTemp.keys(); innerIterator
						.hasNext();) {
					String innerKey = (String) innerIterator.next();
					Object value = null;
					try {
						value = htTemp.get(innerKey);
						logger.debug("{} [getRedisClusterWithClusterInfo] The metric name is : {} and its value is : {}",logPrefix,innerKey, value);
					} catch (Exception e) {
						logger.warn(
								"{} [getRedisClusterWithClusterInfo] Exception occured while getting fetching the values from metricTable ",
								logPrefix,e);
					}
					if (redisNameList.contains(innerKey)) {
						String MesurString = (String) measureNameTable
								.get(innerKey);
						String returnString = value.toString();
						int index = Integer.parseInt(measureIndexTable.get(
								MesurString).toString());
						try {
							if (index == 0) {
								measureList.set(index, new Double(-5));
							}else if (index == 5) {
								if(returnString.equalsIgnoreCase("fail")){
									double measureValue = 0;
									measureList.set(index, new Double(
											measureValue));
									logger.debug("{} [getRedisClusterWithClusterInfo]  index : {} ==> metric name : {} value : {}",logPrefix,index,innerKey,measureValue);
								}else if(returnString.equalsIgnoreCase("ok")){
									double measureValue = 1;
									measureList.set(index, new Double(
											measureValue));
									logger.debug("{} [getRedisClusterWithClusterInfo]  index : {} ==> metric name : {} value : {}",logPrefix,index,innerKey,measureValue);
								}
								
							}else {
								double measureValue = Double
										.parseDouble(returnString);

								measureList.set(index, new Double(
										measureValue));
							}
						} catch (Exception e) {
							logger.warn(
									"{} [getRedisClusterWithClusterInfo] Exception occured while parsing String to Double",
									logPrefix);
						}
					}
				}
				// counts of added and deleted cluster nodes
				measureList.set(12, new Double(addedClusterNodesDetails.size()));
				// These run once per section, so the list needs at least 14 slots. With fewer, set
				// throws, and the outer catch returns what was filled.
				measureList.set(13, new Double(deletedClusterNodesDetails.size()));
			}
			
		} catch (Exception e) {
			logger.warn("{} Exception occered in [getRedisClusterWithClusterInfo] ", logPrefix,e);
		}

		return measureList;
	}

	/**
	 * Opens a connection per call and closes it in finally, even when the command fails.
	 * "clusterInfo" runs CLUSTER INFO, and "clusterNodes" runs CLUSTER NODES only while
	 * isClusterEnabled is true. Any other value, or any error, returns null.
	 */
	public String getClusterDetails(String infoType) {
		Jedis jedis = null;
		String getMemoryInfoResult = null;
		try {
			// Connecting to Redis
			jedis = getConnection();
			if (infoType.equalsIgnoreCase("clusterInfo")) {
				getMemoryInfoResult =  jedis.clusterInfo();
			}else if(infoType.equalsIgnoreCase("clusterNodes") && isClusterEnabled){
				getMemoryInfoResult = jedis.clusterNodes();
			}
		} catch (Exception e) {
			logger.warn("[{}:{}] [RedisClusterTest] [getClusterDetails] Exception occured while connecting redis cluster {}",reportingName,portNo,e);
		} finally {
			closeConnection(jedis);
		}

		return getMemoryInfoResult;
	}
	
	/**
	 * Parses CLUSTER NODES output with one node per line, fields split on single spaces: id,
	 * address, flags, master id, ping sent, pong received, config epoch, link state, then slots.
	 * Whatever was parsed, even after an error, becomes the current snapshot before the diffs are
	 * taken.
	 */
	Hashtable getClusterNodesDetails()
    {
		StringTokenizer clusterToken;
		String nodeDetails="";
		String line="";
    	Hashtable clusterNodeDetials = new Hashtable();
    	Hashtable activeNode = new Hashtable();
		try{
			if(isClusterEnabled){
				nodeDetails = getClusterDetails("clusterNodes");
				logger.debug("[{}:{}] [RedisClusterTest] [getClusterNodesDetails] Cluster nodes result : {}",
									reportingName,portNo,nodeDetails);
				if(nodeDetails != null && nodeDetails.length()>0){
					clusterToken = new StringTokenizer(nodeDetails, "\n"); 
					while(clusterToken.hasMoreTokens()){
						clusterNodeDetials = new Hashtable();
						String nodeId =  "-";
						String ip =  "-";
						String port =  "-";
						String flag =  "-";
						String masterId =  "-";
						String pingSent =  "-";
						String pongReceived =  "-";
						String configVersion =  "-";
						String linkStaus =  "-";
						String slot = "";
						
						line = clusterToken.nextToken().trim();
						String[] lineSplit = line.split(" ");
						
						nodeId = lineSplit[0];
						String address = lineSplit[1];
						if(address.contains(":") && address.length()>5 && !address.startsWith(":")){
							StringTokenizer addressToken = new StringTokenizer(address, ":"); 
							while(addressToken.hasMoreTokens()){
								ip = addressToken.nextToken();
								String portAddress = addressToken.nextToken();
								if(portAddress.contains("@")){
									port = portAddress.substring(0, portAddress.indexOf("@"));
								}else{
									port = portAddress;
								}
							}
						}else if(address.length()>5 && address.startsWith(":")){
							ip = "-";
							String portAddress = address.substring(1);
							if(portAddress.contains("@")){
								port = portAddress.substring(0, portAddress.indexOf("@"));
							}else{
								port = portAddress;
							}
						}
						// A line with fewer than eight fields throws
						// ArrayIndexOutOfBoundsException. The catch ends parsing, but nodes
						// already in activeNode are still used as the snapshot.
						flag = lineSplit[2];
						masterId =lineSplit[3];
						pingSent = lineSplit[4];
						pongReceived = lineSplit[5];
						configVersion = lineSplit[6];
						linkStaus = lineSplit[7];
						// slot information is absent for nodes without assigned slots
						slot = lineSplit.length > 8 ? lineSplit[8] : "-";
						
						clusterNodeDetials.put("nodeId", nodeId);
						clusterNodeDetials.put("ip", ip);
						clusterNodeDetials.put("port", port);
						clusterNodeDetials.put("flag", flag);
						clusterNodeDetials.put("masterId", masterId);
						clusterNodeDetials.put("pingSent", pingSent);
						clusterNodeDetials.put("pongReceived", pongReceived);
						clusterNodeDetials.put("configVersion", configVersion);
						clusterNodeDetials.put("linkStaus", linkStaus);
						// Only the ninth field is stored, so a node listing several slot ranges
						// records just the first.
						clusterNodeDetials.put("slot", slot);
						
						// Keyed by node id, so a repeated id keeps the later line.
						activeNode.put(nodeId,clusterNodeDetials);
					}
				}
				
			}
		}catch (Exception e) {
			logger.warn("[{}:{}][RedisClusterTest] [getClusterNodesDetails] Exception while fetching the values",
					reportingName,portNo,e);
        } finally {
            logger.debug("[{}:{}]  RedisClusterTest - Test cycle END ", reportingName,portNo);
        }
		logger.info("{} [getClusterNodesDetails]  previousClusterNodesDetails  = {}" , logPrefix,previousClusterNodesDetails);
		// Current must be set before both diffs, and previous is replaced only after them;
		// otherwise each diff would compare a snapshot with itself.
		currentClusterNodesDetails = activeNode;
		logger.info("{} [getClusterNodesDetails]  currentClusterNodesDetails  = {}" , logPrefix,currentClusterNodesDetails);
		getAddedClusterNodesDetails();
		getDeletedClusterNodesDetails();
		previousClusterNodesDetails = currentClusterNodesDetails;
        return activeNode;
    }
	
	/**
	 * Lists nodes in the current snapshot but not in the previous one. With an empty previous
	 * snapshot, as on the first cluster cycle, nothing counts as added. For example, previous {a,
	 * b} and current {b, c} give {c}.
	 */
	Hashtable getAddedClusterNodesDetails() {
		Hashtable addedNodes = new Hashtable();
		if (!previousClusterNodesDetails.isEmpty()) {
			for (Iterator iterator = currentClusterNodesDetails.entrySet()
					.iterator(); iterator.hasNext();) {
				java.util.Map.Entry mapEntry = (java.util.Map.Entry) iterator.next();
				Object key = mapEntry.getKey();
				if (!previousClusterNodesDetails.containsKey(key)) {
					Hashtable value = (Hashtable) currentClusterNodesDetails.get(key);
					addedNodes.put(key, value);
				}
			}
		}
		logger.info("{} [getAddedClusterNodesDetails]  addedNodes  = {}" , logPrefix,addedNodes);
		addedClusterNodesDetails = addedNodes;
		return addedNodes;

	}

	/**
	 * Lists nodes in the previous snapshot that are missing from the current one. An empty current
	 * snapshot, as after a failed CLUSTER NODES call, reports no deletions rather than every node.
	 * For example, previous {a, b} and current {b, c} give {a}.
	 */
	private Hashtable getDeletedClusterNodesDetails() {
		Hashtable deletedNodes = new Hashtable();
		if (!currentClusterNodesDetails.isEmpty()) {
			for (Iterator iterator = previousClusterNodesDetails.entrySet()
					.iterator(); iterator.hasNext();) {
				java.util.Map.Entry mapEntry = (java.util.Map.Entry) iterator
						.next();
				Object key = mapEntry.getKey();
				if (!currentClusterNodesDetails.containsKey(key)) {
					Hashtable value = (Hashtable) previousClusterNodesDetails
							.get(key);
					deletedNodes.put(key,value);
				}
			}
		}
		logger.info("{} [getDeletedClusterNodesDetails] deletedNodes = {}" , logPrefix,deletedNodes);
		deletedClusterNodesDetails = deletedNodes;
		return deletedNodes;
	}

	/**
	 * Runs a cycle every 10 seconds (1000 * 10 ms) forever on one instance, so node snapshots
	 * carry over between cycles.
	 */
	public static void main(String strArgs[]) throws InterruptedException {
		RedisClusterTest test = new RedisClusterTest(strArgs);
		while (true) {
			test.computeMeasures(new Hashtable());
			Thread.sleep(1000* 10);
		}
	}
}

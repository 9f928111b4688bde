/*
 * Turns one batch of Node.js profiler output into infra updates and transaction records, walking
 * the array in order. An element without componentId is skipped. An "infra" object is merged into
 * that component's cluster in the shared repository. A "btm" object becomes one MethodInfo, and a
 * single element may carry both.
 */
package com.eg.apm;

import com.eg.apm.util.UrlParamMaskHelper;
import com.eg.jtm.MethodInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Reads what the Node.js profiler sends: an array of objects, each naming its component
 * ("componentId") and carrying an "infra" sample or a "btm" transaction. Infra samples are stored
 * in NodeDataRepository; transactions come back as MethodInfo objects with the properties the APM
 * workers read.
 */
public class NodeBTMDataParser {

	private static final String loggerDispStr = "[NodeBTMDataParser]";

	/**
	 * With unknown properties not failing, any extra fields the profiler adds are dropped during
	 * binding instead of aborting the batch.
	 */
	private final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * A binding failure throws out of the loop; infra already stored for earlier elements stays
	 * stored, while the transactions collected so far are not returned.
	 */
	public ArrayList<MethodInfo> computeNodeJsData(JSONArray nodeJsData) throws Exception {
		ArrayList<MethodInfo> methodInfos = new ArrayList<MethodInfo>();
		for (int i = 0; i < nodeJsData.size(); i++) {
			JSONObject element = (JSONObject) nodeJsData.get(i);
			String componentId = (String) element.get("componentId");
			if (componentId == null) {
				continue;
			}
			if (element.get("infra") != null) {
				NodeInfra infra = mapper.readValue(((JSONObject) element.get("infra")).toJSONString(), NodeInfra.class);
				storeInfra(componentId, infra);
			}
			if (element.get("btm") != null) {
				NodeBTM btm = mapper.readValue(((JSONObject) element.get("btm")).toJSONString(), NodeBTM.class);
				methodInfos.add(toMethodInfo(componentId, btm));
			}
		}
		return methodInfos;
	}

	/**
	 * Fetches the component's cluster or creates it. A master sample replaces the master and the
	 * worker count, and a worker sample is kept under its process id. The cluster is then written
	 * back to the repository.
	 */
	private void storeInfra(String componentId, NodeInfra infra) {
		NodeDataRepository repository = NodeDataRepository.getRepository();
		NodeInfraCluster cluster = repository.getInfraById(componentId);
		if (cluster == null) {
			cluster = new NodeInfraCluster();
		}
		if (infra.isMaster()) {
			cluster.setMaster(infra);
			cluster.setWorkerCount(infra.getWorkerCount());
		} else {
			cluster.setWorker(infra.getProcessID(), infra);
		}
		// A sample that carries an error is also appended to the error list, on top of being
		// stored as master or worker.
		if (infra.getError() != null) {
			cluster.getErrorList().add(infra);
		}
		// GC samples accumulate per process under the key "master" or the worker's process id, and
		// each new NodeGC array is appended to the list already held there.
		if (infra.getGc() != null) {
			String key = infra.isMaster() ? "master" : infra.getProcessID();
			ArrayList<NodeGC[]> gcList = cluster.getNodeGcMap() == null ? null : cluster.getNodeGcMap().get(key);
			if (gcList == null) {
				gcList = new ArrayList<NodeGC[]>();
			}
			gcList.add(infra.getGc());
			cluster.setNodeGcMap(key, gcList);
		}
		repository.setInfraById(componentId, cluster);
		JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Infra stored for {} : {}", loggerDispStr, componentId, infra);
	}

	/**
	 * A transaction is an error when the profiler flags one or the status is 500 or above, stalled
	 * at or over the stall threshold and slow at or over the slow threshold (in ms).
	 */
	MethodInfo toMethodInfo(String componentId, NodeBTM btm) {
		Map<String, Object> props = new HashMap<String, Object>();
		long resTime = btm.getResTime();
		double slowLimit = toDouble(btm.getSlowUrlThreshold());
		double stallLimit = toDouble(btm.getStallUrlThreshold());
		// Besides the flag and the status, any non-empty errors array also marks the transaction
		// as an error.
		boolean error = btm.isTransactionError() || btm.getStatusCode() >= 500
				|| (btm.getErrors() != null && btm.getErrors().length > 0);
		// A missing or unparsable threshold is -1, which turns that check off. Stalled wins over
		// slow: with slow 2000 and stall 5000, a resTime of 6000 is stalled only and 3000 is slow
		// only.
		boolean stalled = stallLimit > 0 && resTime >= stallLimit;
		boolean slow = !stalled && slowLimit > 0 && resTime >= slowLimit;
		String uri = btm.getUri() == null ? "-" : btm.getUri();

		props.put("JvmGUID", componentId);
		props.put("PS", UrlParamMaskHelper.normalizeURI(uri));
		props.put("requestID", uri);
		// The guid and node order are joined with "#~#", so guid abc with order 2 gives abc#~#2.
		// Order "1" or "-" marks the first node.
		props.put("GUID", btm.getEg_guid() + "#~#" + btm.getNodeOrder());
		// getNodeOrder, getTransType, getReqType and getTz are dereferenced without checks, so the
		// bound NodeBTM must hold non-null values for them.
		props.put("firstNode", Boolean.valueOf(btm.getNodeOrder().equals("-") || btm.getNodeOrder().equals("1")));
		props.put("keyTransaction", Boolean.valueOf(btm.getTransType().equalsIgnoreCase("key")));
		// Only this property maps "-" to "Web"; the type set on the MethodInfo below keeps the raw
		// value.
		props.put("requestType", btm.getReqType().equals("-") ? "Web" : btm.getReqType());
		props.put("isErrorURL", Boolean.valueOf(error));
		props.put("isSlowURL", Boolean.valueOf(slow));
		props.put("isStalled", Boolean.valueOf(stalled));
		props.put("isSQLPresent", Boolean.FALSE);
		props.put("STATUS", Integer.valueOf(btm.getStatusCode()));
		props.put("STATUS_MESSAGE", btm.getStatusMessage());
		props.put("REDIRECTED_ERROR_PAGE", Boolean.valueOf(btm.isRedirectedErrorPage()));
		props.put("SlowLimit", btm.getSlowUrlThreshold());
		props.put("StalledLimit", btm.getStallUrlThreshold());
		props.put("remoteHost", btm.getRemote_host());
		props.put("QUERYSTRING", btm.getQueryString());
		props.put("REFERER", btm.getReferer());
		props.put("HEADERS", btm.getHeaders());
		props.put("SESSIONID", btm.getSessid());
		props.put("CONTEXT", btm.getContextName());
		props.put("Thread_GUID", btm.getThreadGuid());
		props.put("Username", btm.getUsername());
		props.put("BusinessContext", btm.getBusinessContext());
		props.put("UTC", btm.getUtc());
		if (!btm.getTz().equals("-")) {
			props.put("DataBaseHT", "true");
			props.put("TimeZone", btm.getTz());
		}

		MethodInfo methodInfo = new MethodInfo();
		methodInfo.setType(btm.getReqType());
		methodInfo.setProperties(props);
		methodInfo.setExecutionTime(resTime);
		return methodInfo;
	}

	/**
	 * Gives -1 for null as well as non-numeric text, since the NullPointerException from
	 * parseDouble is caught too.
	 */
	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return -1;
		}
	}
}

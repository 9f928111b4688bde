/*
 * Collects per-process Node CPU usage for one monitored component and turns it into measures. On
 * request, it also parses a stored CPU profile into a list of the most CPU-intensive functions.
 * Each computeMeasures cycle reads the infrastructure cluster from nodeRepository under
 * apmComponentGUID. It emits one measure row for the master and one for each worker that has a
 * pending CPU sample, then clears that sample so it is reported once. getWorkersDumpDetails and
 * getMasterDumpDetails read the dump cluster under the same key, parse the JSON profile, clear it
 * and return at most dump_dd_limit functions.
 */
package unnamed;

import com.eg.apm.JavaBTMLogger;
import com.eg.apm.NodeCPU;
import com.eg.apm.NodeCpuFunction;
import com.eg.apm.NodeCpuProfileParser;
import com.eg.apm.NodeDumpCluster;
import com.eg.apm.NodeDumps;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;
import com.eg.apm.NodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class NodeCPUTest extends NodeBase {

	/**
	 * Property names handed to checkForPropsChanges at the start of every cycle.
	 */
	public static final String[] propsOrder = 
	{ "enable_cpu_profiling", 
	   "cpu_profiling_duration_(ms)", 
	  "cpu_dump_location" };

	 /**
	  * Cap on how many functions are taken from a parsed CPU profile; starts at 10 and may be
	  * replaced once, in the constructor, from the Top_N_Function_Details parameter.
	  */
	 private int dump_dd_limit = 10;

	public NodeCPUTest(String[] testParam) {
		super(testParam);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		try {
			logger.info("{} Initializing NodeCPUTest ...", logPrefix);
			setMeasureCount(measureCount);
			logger.info("{} NodeCPUTest initialized successfully", logPrefix);
		} catch (Exception e) {
			logger.error("{} Exception while initializing {}", logPrefix, e);
		}
		
		// When the parameter is absent, the default of 10 stays. When it does not parse as an
		// integer, for example "ten", the catch sets it back to 10. A parsable value such as "-1"
		// is kept as is.
		String tmpDdLimit =  getValueForParam("Top_N_Function_Details");
		if(tmpDdLimit!=null){
			try{
				
				dump_dd_limit = Integer.parseInt(tmpDdLimit);
				JavaBTMLogger.btmLogger.debug("{} Max DD capture for cpu dump is updated to {} : for JVM {}",  loggerDispStr, dump_dd_limit, apmComponentGUID);
			} catch(Exception exp){
				dump_dd_limit=10;
				JavaBTMLogger.btmLogger.debug("{} Max DD capture for cpu dump is  updated to {} : for JVM {}",  loggerDispStr, dump_dd_limit, apmComponentGUID);
				JavaBTMLogger.btmLogger.error("Exception while parsing cpu dump DD limit {}", exp);
			}
		}
		
	}

	@Override
	public void computeMeasures(Hashtable params) {
		
		
		// Called before apmComponentGUID is used as the key for every repository lookup below.
		getJvmGuid();
		logger.debug("{} - NodeCPU Test cycle starting ",logPrefix);
		String siteId = "[" + this.reportingName + ":" + this.portNo + "]";
		
		NodeCPU currCycleCPU = null;
		
		try {
			logger.debug("{} - params : {} nodeJvmGUID : {} ",logPrefix, params.toString(), apmComponentGUID);	
			this.checkForPropsChanges(propsOrder);
			
			// A cycle adds no measures at all when the repository holds no infrastructure entry
			// for this component.
			if (!nodeRepository.isInfraIdExists(apmComponentGUID)) {
				logger.debug("{} nodeJvmGUID: {} is not available", logPrefix, apmComponentGUID);
				return;
			}
			
			NodeInfraCluster nodeInfraCluster = (NodeInfraCluster) nodeRepository.getInfraById(apmComponentGUID);
			
			// process master data if its a master
			NodeInfra master = nodeInfraCluster.getMaster();
			// The master row is added only for a node flagged as master that has a sample waiting;
			// its fifth field carries the cluster's worker count.
			if (master != null && master.isMaster()) {
				currCycleCPU = master.getCpuUsage();
				if (currCycleCPU != null) {
					addMeasures("Master", currCycleCPU, master.getProcessID(), nodeInfraCluster.getWorkerCount());
					// Clearing the sample after reporting means a cycle with no new sample adds no
					// Master row instead of repeating old values.
					master.setCpuUsage(null);
				}
			}

			// process workers if any
			HashMap<String, NodeInfra> workers = nodeInfraCluster.getWorkers();
			if (null != workers && workers.size() > 0) {
				Set<Map.Entry<String, NodeInfra>> set = workers.entrySet();
				Iterator<Map.Entry<String, NodeInfra>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, NodeInfra> mEntry = (Map.Entry<String, NodeInfra>) iterator.next();
					String key = mEntry.getKey();
					NodeInfra infraByPid = mEntry.getValue();
					NodeCPU cpuobj = infraByPid.getCpuUsage();
					if (cpuobj != null) {
						// Standalone processes keep their map key as descriptor; others get a
						// prefix, so key "3" becomes "Worker_3". The mode comparison ignores case.
						String discriptorName = infraByPid.getMode().equalsIgnoreCase("STANDALONE") ? key : ("Worker_" + key);
						// Worker rows put -5 in the worker-count field, the same value NodeELTest
						// names NOT_AVAILABLE.
						addMeasures(discriptorName, cpuobj, infraByPid.getProcessID(), -5);
						infraByPid.setCpuUsage(null);
					}
				}
			} else {
				logger.debug("{} Worker - aggregated cpu usage is null", siteId);
			}
		} catch (Exception e) {
			logger.error("{} Exception occurred while collecting Node cpu object : {}", logPrefix, e);
		}

	}
	
	/**
	 * Builds a six-value row in a fixed order: user percent, system percent, user time, system
	 * time, worker count and process id. The process id string is converted with new Double, so a
	 * non-numeric id throws and that row is dropped with only an error log.
	 */
	private void addMeasures(String type, NodeCPU cpuObj, String processId, int workerCount) {
		try {
			ArrayList<Double> measures = new ArrayList<Double>();
			measures.add(NodeUtils.formatDecimal(cpuObj.getUserPct()));
			measures.add(NodeUtils.formatDecimal(cpuObj.getSystemPct()));
			measures.add(NodeUtils.formatDecimal(cpuObj.getUserTime()));
			measures.add(NodeUtils.formatDecimal(cpuObj.getSystemTime()));
			measures.add(new Double(workerCount));
			measures.add(new Double(processId));
			addNewMeasure(type, measures);
			logger.debug("{} Added measures for {} : {}", logPrefix, type, measures);
		} catch (Exception e) {
			logger.error("{} Exception occurred while adding measures for NodeJsCPU test : {}", logPrefix, e);
		}
	}

	/**
	 * Returns the top functions from the first worker, in map iteration order, whose dump is set,
	 * and returns at once; other workers' dumps stay stored for later calls. Returns null when
	 * there is no dump cluster, no worker, no worker with a dump, or when parsing fails.
	 */
	public List<NodeCpuFunction> getWorkersDumpDetails()
	{
		
		NodeDumpCluster nodeDumpCluster = (NodeDumpCluster) nodeRepository.getDumpById(apmComponentGUID);
		try 
		{
			if (null != nodeDumpCluster) 
			{
				HashMap<String, NodeDumps> workers = nodeDumpCluster.getWorkers();
				if (null != workers && workers.size() > 0)
				{
					Set<Map.Entry<String, NodeDumps>> set = workers.entrySet();
					Iterator<Map.Entry<String, NodeDumps>> iterator = set.iterator();
						while (iterator.hasNext())
						{
						Map.Entry<String, NodeDumps> mEntry = (Map.Entry<String, NodeDumps>) iterator.next();
						NodeDumps dumpByPid = mEntry.getValue();
						String cpuDumpObj = dumpByPid.getDump();
						if (cpuDumpObj != null) 
						{
			    	        Object obj = new JSONParser().parse(cpuDumpObj);
			    	        JSONObject cpuProfile = (JSONObject) obj;
			    	        // The dump is cleared only after it parsed and cast to a JSONObject,
			    	        // so a profile that fails to parse stays stored and is tried again on
			    	        // the next call.
			    	        dumpByPid.setDump(null);
			    	        // parse the profile and pick the most CPU intensive functions
			    	        NodeCpuProfileParser cpuParser= new NodeCpuProfileParser();	    	        
			    	        cpuParser.parse(cpuProfile);
			    	       
			    	        List<NodeCpuFunction> nodeCpuProfileHelper = cpuParser.getCpuIntensiveFunc(dump_dd_limit);
			    	        
			    	       return nodeCpuProfileHelper;
						}
					   }
					}
				}
		}catch(Exception exp)
		{
			logger.error("{} Exception occurred while parsing cpu dump for workers ....",exp);
		}
		
		return null;

	}
	
	/**
	 * Same flow as getWorkersDumpDetails for the single master dump; returns null unless the
	 * master exists, is flagged as master and has a dump.
	 */
	public List<NodeCpuFunction> getMasterDumpDetails()
	{
		List<NodeCpuFunction> MasternodeCpuProfileHelper =null;
		NodeDumpCluster nodeDumpCluster = (NodeDumpCluster) nodeRepository.getDumpById(apmComponentGUID);
		try 
		{
			if(null!=nodeDumpCluster)
			{
			NodeDumps nodeDumps = nodeDumpCluster.getMaster();
			if (null != nodeDumps && nodeDumps.isMaster()) 
			{
				String cpuDumpObj = nodeDumps.getDump();
				if (cpuDumpObj != null) 
				{
	    	        Object obj = new JSONParser().parse(cpuDumpObj);
						JSONObject cpuProfile = (JSONObject) obj;
					nodeDumps.setDump(null);
					 NodeCpuProfileParser cpuParser= new NodeCpuProfileParser();
					cpuParser.parse(cpuProfile);
					
					MasternodeCpuProfileHelper = cpuParser.getCpuIntensiveFunc(dump_dd_limit);
					
					return MasternodeCpuProfileHelper;
					}
				}
			}
		}catch(Exception exp)
		{
			logger.error("{} Exception occurred while parsing cpu dump for master ....",exp);
		}
		
		return null;
		
	}
	
	
}

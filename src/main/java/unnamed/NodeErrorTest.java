/*
 * Counts the Node errors recorded for one component and reports a two-value measure: the size of
 * the cluster's error list and the worker count. The cluster read in a cycle is kept in
 * nodeInfraCluster so NodeErrorTest_DD can read the same error list for diagnosis.
 */
package unnamed;

import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;

import java.util.ArrayList;
import java.util.Hashtable;

public class NodeErrorTest extends NodeBase {
	
	public static final int ZERO = 0;
	public static final int NOT_AVAILABLE = -5;
	
	/**
	 * Set by each cycle that finds the component; a cycle that returns early leaves the previous
	 * cluster in place.
	 */
	NodeInfraCluster nodeInfraCluster = null;
	
	public NodeErrorTest(String[] testParam) {

		super(testParam);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		try {
			logger.info("{} Initializing NodeErrorTest...", logPrefix);
			setMeasureCount(measureCount);
			logger.info("{} NodeErrorTest initialized successfully...", logPrefix);
		} catch (Exception e) {
			logger.error("{}  Exception while initializing NodeErrorTest {}", logPrefix, e);
		}
	}

	@Override
	public void computeMeasures(Hashtable params) {
		
		getJvmGuid();
		
		logger.debug("{} - Test cycle starting ", logPrefix);
		String siteId = "[" + this.reportingName + ":" + this.portNo + "]";
		
		try 
		{
			if (!nodeRepository.isInfraIdExists(apmComponentGUID)) 
			{
				logger.debug("{} nodeJvmGUID: {} is not available in error repository ",logPrefix, apmComponentGUID);
				return;
			}
			
			nodeInfraCluster = (NodeInfraCluster) nodeRepository.getInfraById(apmComponentGUID);
			
			if (null != nodeInfraCluster) {
				ArrayList<NodeInfra> errorList = nodeInfraCluster.getErrorList();
				
				ArrayList measures = new ArrayList();
				
				if (null != errorList) {
					int wCount = nodeInfraCluster.getWorkerCount();
					// A worker count of 0 is reported as -5, so a cluster without workers and with
					// 3 errors gives [3, -5].
					wCount = wCount == 0 ? NOT_AVAILABLE : wCount;
					
					measures.add(Double.valueOf(errorList.size()));
					measures.add(Double.valueOf(wCount));
					addNewMeasure(measures);
				} else {
					// With no error list, both fields are 0 rather than -5.
					measures.add(Double.valueOf(ZERO));
					measures.add(Double.valueOf(ZERO));
					addNewMeasure(measures);
				}
			}
		} catch (Exception e) {
			logger.error("{} Exception occured while collecting Errors : {} ", logPrefix, e);
		}
		
	}
	
	public NodeInfraCluster getNodeErrorCluster() {
		return nodeInfraCluster;
	}

}

package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.APMComponent;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.NodeDataRepository;
import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class NodeBase extends APMBase {
	/**
	 * Holds the resolved IP and port; stays null if the NodeInfo constructor throws, since that
	 * exception is caught below.
	 */
	public NodeInfo NodeInfoObj = null;

	private static final int Node_DEFAULT_PORT = 3000;
	private static final String Node_DEFAULT_IP = "127.0.0.1";

	protected static final Logger logger = AgentLogger.testLogger;
	protected String logPrefix = null;

	protected String NodeID = null;
	/**
	 * Makes the first checkForPropsChanges call treat every property as changed.
	 */
	private boolean isFirstTime = true;
	/**
	 * Property values from the last checkForPropsChanges call, used as the baseline for the next
	 * diff.
	 */
	private HashMap props = new HashMap();

	protected NodeDataRepository nodeRepository = null;

	public NodeBase(String args[]) {
		super(args);

		NodeID = "[" + reportingName + ":" + portNo + "]";
		logPrefix = "[" + entity + "] - " + NodeID;

		nodeRepository = NodeDataRepository.getRepository();
		getJvmGuid();

		// Initialize node
		try {
			logger.info("{} Initializing NodeBase ...", logPrefix);
			NodeInfoObj = new NodeInfo(reportingName);

			// "none" in any letter case counts as absent.
			if (targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none")) {
				logger.info("{} Using Node IPAddress : {}", logPrefix, targetHost);
				NodeInfoObj.setNodeIp(targetHost);
			} else {
				logger.info("{} Node IPAddress is null or empty or none : {}", logPrefix, targetHost);
				logger.info("{} Using Default Node IPAddress : {}", logPrefix, Node_DEFAULT_IP);
				NodeInfoObj.setNodeIp(Node_DEFAULT_IP);
			}

			if (portNo != null && portNo.length() > 0 && !portNo.equalsIgnoreCase("none")) {
				try {
					// For example, "8080" is used as 8080, while "abc" falls back to 3000.
					int NodePort = Integer.parseInt(portNo);
					logger.info("{} Using Node Port : {}", logPrefix, NodePort);
					NodeInfoObj.setNodePort(NodePort);
				} catch (NumberFormatException numberFormatException) {
					logger.info("{} Invalid Node port number : {}", logPrefix, portNo);
					logger.info("{} Using Default Node port : {}", logPrefix, Node_DEFAULT_PORT);
					NodeInfoObj.setNodePort(Node_DEFAULT_PORT);
				}
			} else {
				logger.info("{} Node Port is null or empty or none : {}", logPrefix, portNo);
				logger.info("{} Using Default Node port : {}", logPrefix, Node_DEFAULT_PORT);
				NodeInfoObj.setNodePort(Node_DEFAULT_PORT);
			}

			logger.info("{} NodeBase initialized successfully", logPrefix);
		} catch (Exception e) {
			logger.error("{} Exception while initializing NodeBase {}", logPrefix, e);
		}

	}

	// **************************************************
	// checkForPropsChanges()
	// Purpose: To check whether Node properties configuration in the
	// Management System has changed or not
	// If props have changed in mgmt system, update it
	// **************************************************
	void checkForPropsChanges(String propsOrder[]) {
		// Exceptions are logged and swallowed; if one is thrown before the final assignment, props
		// keeps its old snapshot and the next call compares against that.
		try {
			HashMap currentPropsTable = null;
			HashMap modifiedPropsTable = null;
			HashMap previousPropsTable = new HashMap();
			// On the first call there is nothing to compare, so every property counts as modified.
			if (isFirstTime) {
				currentPropsTable = getProps(propsOrder);
				modifiedPropsTable = currentPropsTable;

				isFirstTime = false;
			} else {
				previousPropsTable = props;
				currentPropsTable = getProps(propsOrder);

				// Dispatches to the subclass override where there is one, such as NodeBTMBase's.
				modifiedPropsTable = getModifiedProps(currentPropsTable, previousPropsTable);

				logger.debug("{} currentPropsTable: {}", logPrefix, currentPropsTable);
				logger.debug("{} previousPropsTable: {}", logPrefix, previousPropsTable);
				logger.debug("{} modifiedPropsTable: {}", logPrefix, modifiedPropsTable);

			}
			if (modifiedPropsTable != null && modifiedPropsTable.size() > 0) {
				APMComponent apmComponent = APMComponentIDRepository.getRepository()
						.getAPMComponent(apmComponentGUID);

				if (apmComponent != null) {
					// Changes are stored under "<guid>-<entity>". If no component is registered
					// for the GUID they are dropped, yet the snapshot below still advances, so
					// they are not resent later.
					apmComponent.setPropsDetails(apmComponentGUID + "-" + entity, modifiedPropsTable);
				}

			} else {
				logger.debug("{}  No difference in props table:", logPrefix);
			}
			props = currentPropsTable;
		} catch (Exception e) {
			logger.error("{} Exception while checking props change from NodeBase {}", logPrefix, e);
		}
	}

	/**
	 * Every name in propsOrder gets an entry, with "-" when getValueForParam returns null. Diffs
	 * therefore never see a missing key for a configured name, and a value that disappears shows
	 * up as a change to "-".
	 */
	private HashMap getProps(String propsOrder[]) {
		HashMap propsdata = new HashMap();
		for (int i = 0; i < propsOrder.length; i++) {
			String testConfValue = getValueForParam(propsOrder[i]);
			if (testConfValue != null) {
				propsdata.put(propsOrder[i], testConfValue);
			} else {
				propsdata.put(propsOrder[i], "-");
			}
		}
		return propsdata;
	}

	/**
	 * Returns values that are new or differ from previousPropsTable; a null previous table makes
	 * every current entry count as new. Removed keys are not reported, and neither table is
	 * modified.
	 */
	@Override
	protected HashMap getModifiedProps(HashMap currentPropsTable, HashMap previousPropsTable) {
		HashMap resultTable = new HashMap();

		logger.debug("{} - getModifiedProps : currentTable: {}  \t  previousTable : {}", new Object[] { logPrefix,
				currentPropsTable, previousPropsTable });

		if (currentPropsTable != null && currentPropsTable.size() > 0) {
			Set currentKeySet = currentPropsTable.keySet();
			Iterator currentItr = currentKeySet.iterator();
			while (currentItr.hasNext()) {

				String currentKey = (String) currentItr.next();
				String currentValue = (String) currentPropsTable.get(currentKey);
				if (previousPropsTable != null && previousPropsTable.containsKey(currentKey)) {
					String previousValue = (String) previousPropsTable.get(currentKey);
					if (!currentValue.equals(previousValue)) {
						resultTable.put(currentKey, currentValue);
					}
				} else {
					resultTable.put(currentKey, currentValue);
				}
			}
			return resultTable;
		} else {
			return resultTable;
		}
	}

}

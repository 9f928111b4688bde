/*
 * Collects this JVM's transaction flow data and turns it into one measure per call descriptor.
 * computeMeasures first writes the application flow auto-name and node-order mappings to the INI
 * file, then reads a transmit copy of the BTM discovery for the component GUID. Each map in its
 * "tftDetails" vector goes through updateExternalCalls, which sums the values into one table keyed
 * by formatted call key; the static KEY_MAPPING caches raw-to-formatted keys across polls.
 * computeCallDetails derives rates, averages and error percentages and builds "Type_Sync:" or
 * "Type_Async:" descriptors; each descriptor is reported, plus a default-valued twin when its
 * sync/async counterpart has no data.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.APMWorkerHelper;
import com.eg.apm.EgLogbackManager;
import com.eg.apm.JavaTransactionFlowUtility;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.BTMDiscovery;
import org.slf4j.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionFlowTest extends BusinessTransTestBase {
	/**
	 * Static, so it is shared by every instance; the first constructor call builds it.
	 */
	private static ArrayList defaultValueList = null;
	private static final Double zeroValue = new Double(0.0);
	/**
	 * Node-level keys are parsed like any other key: "THIS_NODE#TOTAL_Web" splits at '#' and the
	 * last '_' into "THIS_NODE", "TOTAL" and "_Web", giving the descriptor "THIS_NODE_Sync:TOTAL"
	 * (NODE_TOTAL_SYNC_KEY); the "_Thread" keys give the "_Async:" forms.
	 */
	private static final String WEB_TOTAL_KEY = "THIS_NODE#TOTAL_Web";
	private static final String WEB_SELF_KEY = "THIS_NODE#SELF_Web";
	private static final String THREAD_TOTAL_KEY = "THIS_NODE#TOTAL_Thread";
	private static final String THREAD_SELF_KEY = "THIS_NODE#SELF_Thread";
	private static final String SELF_NODE_SYNC_KEY = "THIS_NODE_Sync:SELF";
	private static final String SELF_NODE_ASYNC_KEY = "THIS_NODE_Async:SELF";
	private static final String NODE_TOTAL_SYNC_KEY = "THIS_NODE_Sync:TOTAL";
	private static final String NODE_TOTAL_ASYNC_KEY = "THIS_NODE_Async:TOTAL";
	protected String loggerDispStr = "[" + reportingName + ":" + portNo + "] [TransactionFlowTest]";
	protected static Logger logger = EgLogbackManager.getInstance().getLogger("TFT_LOGGER");
	/**
	 * Static Hashtable, so its raw-key to display-key cache outlives a single poll and is shared
	 * by all instances.
	 */
	private static final Hashtable KEY_MAPPING = new Hashtable<String, String>();
	/**
	 * Vector of HashMaps, each mapping a raw call key to a double array, taken from the latest
	 * discovery copy.
	 */
	protected Vector allExternalCallDetails;
	/**
	 * Host/port set from the same discovery copy; here it only decides which message is logged.
	 */
	protected Set egHostIpList;

	public TransactionFlowTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;

		if (defaultValueList == null) {
			defaultValueList = createDefaultValueList();
		}
	}

	@Override
	public void computeMeasures(Hashtable paramList) {

		getJvmGuid();
		// Maps a component name to a TreeSet of target component names; the node order below is
		// derived from it, so it must be computed first.
		HashMap autoNames = getComponentsForAppflow();
		JavaTransactionFlowUtility.storeAutoNameIntoIniFile(autoNames, "NEW_APPFLOW_AUTO_NAME_MAPPING",
				"SEND_APPFLOW_AUTO_NAME_MAPPING", NodeID, logger);
		HashMap nodeOrder = getNodeorderForTargetnames(autoNames);
		JavaTransactionFlowUtility.storeAutoNameIntoIniFile(nodeOrder, "NEW_APPFLOW_NODE_ORDER_MAPPING",
				"SEND_APPFLOW_NODE_ORDER_MAPPING", NodeID, logger);


		logger.debug("{} nodeOrder  : {} ", loggerDispStr, nodeOrder);
		logger.debug("{} autoNames  : {} ", loggerDispStr, autoNames);
		Hashtable configTable = new Hashtable();
		configTable.put("MEASURE_PERIOD", new Long(measurePeriod));
		BTMDiscovery btmDiscoveryWithNodeId = JavaTransactionFlowUtility.getBTMDiscoveryObject(apmComponentGUID);

		// Without discovery data the method returns before any measure is added for this cycle.
		if (btmDiscoveryWithNodeId == null) {
			logger.debug("{} No TRANSACTION_FLOW_DETAILS data available for : {} ", loggerDispStr, apmComponentGUID);
			return;
		}

		// The table holds the per-call maps under "tftDetails" and the host/port set under
		// "hostPortDetails".
		Hashtable discoveryDetails = btmDiscoveryWithNodeId.cloneTransmitCopy();
		allExternalCallDetails = (Vector) discoveryDetails.get("tftDetails");
		egHostIpList = (Set) discoveryDetails.get("hostPortDetails");
		logger.debug("{}  allExternalCallDetails ===> {}", loggerDispStr, allExternalCallDetails);
		logger.debug("{}  egHostIpList ===> {}", loggerDispStr, egHostIpList);

		if (egHostIpList == null) {
			logger.debug("{} New Ip/Port 'Not' found for Application Flow Test MultiNode Setup....", loggerDispStr);
		} else {
			logger.info("{} New Ip/Port found for Application Flow Test MultiNode Setup....", loggerDispStr);
		}

		Hashtable detailsHT = new Hashtable();

		// With no call details, detailsHT stays empty, computeCallDetails returns null and the
		// method returns at the null check below.
		if ((allExternalCallDetails != null) && (allExternalCallDetails.size() > 0)) {
			try {

				Enumeration externalCallDetailsList = allExternalCallDetails.elements();

				while (externalCallDetailsList.hasMoreElements()) {
					HashMap object = (HashMap) externalCallDetailsList.nextElement();
					Iterator it = object.entrySet().iterator();

					while (it.hasNext()) {

						Map.Entry pair = (Map.Entry) it.next();
						String keyString = pair.getKey().toString();

						// For NODE_DETAILS keys the layout is total time, self time, error count,
						// entry-node value; each such entry counts as one call.
						double[] values = (double[]) pair.getValue();

						if (keyString.equalsIgnoreCase("NODE_DETAILS_Web")) {
							double total_exe_time = values[0];
							double self_exe_time = values[1];
							double error_count = values[2];
							double entry_node = values[3];
							// One node entry feeds two keys: {120, 40, 1, 1} adds {1, 120, 1, 1}
							// to TOTAL and {1, 40, 1, -5} to SELF, so only TOTAL carries the
							// entry-node value.
							updateExternalCalls(WEB_TOTAL_KEY, new double[] { 1, total_exe_time, error_count, entry_node },
									detailsHT);
							updateExternalCalls(WEB_SELF_KEY, new double[] { 1, self_exe_time, error_count, -5 }, detailsHT);
						} else if (keyString.equalsIgnoreCase("NODE_DETAILS_Thread")) {
							double total_exe_time = values[0];
							double self_exe_time = values[1];
							double error_count = values[2];
							double entry_node = values[3];
							updateExternalCalls(THREAD_TOTAL_KEY,
									new double[] { 1, total_exe_time, error_count, entry_node }, detailsHT);
							updateExternalCalls(THREAD_SELF_KEY, new double[] { 1, self_exe_time, error_count, -5 }, detailsHT);
						} else {

							// Other keys hold count, total time and errors, sometimes with an
							// entry-node value; three-element arrays get -5 as a fourth value so
							// computeCallDetails can always read index 3.
							int length = values.length;

							if (length == 3) {
								double v1 = values[0];
								double v2 = values[1];
								double v3 = values[2];
								double v4 = -5.0;
								values = new double[] { v1, v2, v3, v4 };
							}

							// A cached key skips formatKeyString on later entries and polls.
							if (KEY_MAPPING.containsKey(keyString)) {

								String formattedKeyString = (String) KEY_MAPPING.get(keyString);
								updateExternalCalls(formattedKeyString, values, detailsHT);

							} else {
								String formattedKeyString = null;

								// Only these prefixes are rewritten; any other key, such as an SQL
								// key later resolved in computeCallDetails, is kept as it stands.
								if (keyString.startsWith("EMAIL") || keyString.startsWith("HTTP")
										|| keyString.startsWith("WEBSERVICE")
										|| keyString.startsWith("EJB_HIDE") || keyString.startsWith("RMI")
										|| keyString.startsWith("Custom_")) {
									formattedKeyString = formatKeyString(keyString);

								}

								// formatKeyString returns null when it fails, so the raw key is
								// used instead.
								if (formattedKeyString == null) {
									formattedKeyString = keyString;
								}

								// Unchanged keys are cached too, so the prefix checks run once per
								// distinct raw key.
								KEY_MAPPING.put(keyString, formattedKeyString);
								updateExternalCalls(formattedKeyString, values, detailsHT);
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception stops the loop, but whatever is already in detailsHT still reaches
				// computeCallDetails.
				logger.error("Exception occured while processing TFT data {} ", e);
			}
		}

		Hashtable finalMeasures = computeCallDetails(detailsHT);

		if (finalMeasures == null) {
			logger.debug("{} No details found, so skipping measure sending", loggerDispStr);
			return;
		}

		Set keys = finalMeasures.keySet();
		Iterator itr = keys.iterator();

		while (itr.hasNext()) {
			String infoString = (String) itr.next();
			ArrayList measureList = (ArrayList) finalMeasures.get(infoString);
			logger.debug("{} Adding New Measure for descriptor : {} value : {} ", new Object[] { loggerDispStr, infoString, measureList });
			addNewMeasure(infoString, measureList);
			int sync_index = infoString.indexOf("_Sync:");

			if (sync_index > 0) {
				String asyncInfoString = infoString.replace("_Sync:", "_Async:");

				if (!finalMeasures.containsKey(asyncInfoString)) {
					logger.debug("{} Adding additional descriptor : {} with default values : {} ", new Object[] { loggerDispStr,
							asyncInfoString, defaultValueList });
					addNewMeasure(asyncInfoString, defaultValueList);
				}
			} else {
				String syncInfoString = infoString.replace("_Async:", "_Sync:");

				if (!finalMeasures.containsKey(syncInfoString)) {
					logger.debug("{} Adding additional descriptor : {} with default values : {} ", new Object[] { loggerDispStr,
							syncInfoString, defaultValueList });
					addNewMeasure(syncInfoString, defaultValueList);
				}
			}
		}
	}

	/**
	 * Scans every key of the helper's auto-name map for each source component and each of its
	 * targets. A key that starts with a target name is kept and recorded as a computed node order;
	 * otherwise a key that starts with the source name is kept. Sources with no matching key are
	 * left out; a null input or helper map gives null.
	 */
	private static HashMap getNodeorderForTargetnames(HashMap targerComponentNames) {
		if (targerComponentNames == null || targerComponentNames.size() < 0) {
			return null;
		}
		
		HashMap map;
		ConcurrentHashMap<String, Integer> nodeOrder = APMWorkerHelper.getInstance().getAutoNameMap();
		if (nodeOrder == null || nodeOrder.size() < 0) {
			return null;
		} else {

			Iterator it = targerComponentNames.entrySet().iterator();
			map = new HashMap();

			while (it.hasNext()) {
				HashSet autoNames = new HashSet();
				Map.Entry pair = (Map.Entry) it.next();
				String keyString = pair.getKey().toString();
				TreeSet targetNames = (TreeSet) pair.getValue();

				Iterator trgtNames = targetNames.iterator();

				while (trgtNames.hasNext()) {
					String name = (String) trgtNames.next();

					Set set = nodeOrder.keySet();

					Iterator its = set.iterator();

					while (its.hasNext()) {
						String nodeorder = its.next().toString();

						if (nodeorder.startsWith(name)) {
							autoNames.add(nodeorder);
							APMWorkerHelper.getInstance().addEntryIntoComputedNodeOrders(nodeorder);
						} else if (nodeorder.startsWith(keyString)) {
							autoNames.add(nodeorder);
						}
					}
				}

				if (autoNames.size() > 0) {
					map.put(keyString, autoNames);
				}
			}
		}

		return map;
	}

	/**
	 * Reads the INI mapping from unique GUID to component name, gets the target JVMs per GUID, and
	 * converts both sides to names.
	 */
	private HashMap getComponentsForAppflow() {
		HashMap uniqueGuidMapping = getUniqueGUIDMappingFromIniFile();
		HashMap targetguid = JavaTransactionFlowUtility.getAppflowTargetJvms();
		HashMap targerComponentNames = replaceGuidWithComponentName(uniqueGuidMapping, targetguid);
		logger.debug("{}  uniqueGuidMapping  : {} ", loggerDispStr, uniqueGuidMapping);
		logger.debug("{} targetguid  : {} ", loggerDispStr, targetguid);
		logger.debug("{} targerComponentNames  : {} ", loggerDispStr, targerComponentNames);
		return targerComponentNames;
	}

	/**
	 * Translates each source GUID and its target GUIDs through the mapping. A source is dropped if
	 * it is unmapped or none of its targets map: {g1:[g2,g3]} with g1→A, g2→B and g3 unmapped
	 * gives {A:[B]}.
	 */
	private HashMap replaceGuidWithComponentName(HashMap uniqueGuidMapping, HashMap targetguid) {

		if (uniqueGuidMapping == null || uniqueGuidMapping.size() < 0 || targetguid == null || targetguid.size() < 0) {
			return null;
		}

		HashMap namesOnly = new HashMap();
		Iterator it = targetguid.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry map = (Map.Entry) it.next();

			String id = (String) map.getKey();

			TreeSet nameSet = (TreeSet) map.getValue();

			String newName = (String) uniqueGuidMapping.get(id);

			if (newName != null) {
				Iterator innerItr = nameSet.iterator();
				TreeSet targetNames = new TreeSet();

				while (innerItr.hasNext()) {
					String innerTagetName = (String) innerItr.next();
					String newTargetName = (String) uniqueGuidMapping.get(innerTagetName);

					if (newTargetName != null) {
						targetNames.add(newTargetName);
					}
				}

				if (targetNames.size() > 0) {
					namesOnly.put(newName, targetNames);
				}
			}

		}

		return namesOnly;
	}

	/**
	 * Reads the discovery INI under the install directory and keeps only values that start with
	 * "["; it returns an empty map when the section has no keys or reading fails.
	 */
	private HashMap getUniqueGUIDMappingFromIniFile() {
		HashMap uniqueIds = new HashMap();
		try {
			IniFile inifileRead = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);

			String[] allUniqueJvmDetailsKey = inifileRead.getVariables("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING");

			if ((allUniqueJvmDetailsKey != null) && (allUniqueJvmDetailsKey.length > 0)) {
				long length = allUniqueJvmDetailsKey.length;

				for (int i = 0; i < length; i++) {
					String value = inifileRead.getValue("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING",
							allUniqueJvmDetailsKey[i]);

					if (value.startsWith("[")) {
						uniqueIds.put(allUniqueJvmDetailsKey[i], value);
					}
				}

				return uniqueIds;
			}
		} catch (Exception e) {
			logger.error("{} Exception while reading data from INI files {}", loggerDispStr, e);
		}

		return uniqueIds;
	}

	/**
	 * Adds call count, execution time and error count to the entry for the key
	 * and keeps the highest entry node value.
	 * 
	 * @param keyString
	 * @param values
	 * @param detailsHT
	 */
	private void updateExternalCalls(String keyString, double[] values, Hashtable detailsHT) {
		try {
			// An existing entry is summed in place, so the first array stored for a key, possibly
			// the discovery array itself, is the one that changes; with entry-node values 0 then 1
			// the entry keeps 1.
			if (detailsHT.containsKey(keyString)) {
				double[] currentValue = (double[]) detailsHT.get(keyString);
				currentValue[0] += values[0];
				currentValue[1] += values[1];
				currentValue[2] += values[2];

				if ((values.length > 3) && (currentValue[3] < values[3])) {

					currentValue[3] = values[3];
				}
			} else {
				detailsHT.put(keyString, values);
			}
		} catch (NullPointerException e) {
			detailsHT = new Hashtable();
			detailsHT.put(keyString, values);
		}
	}

	/**
	 * Builds the display key "type#endpoint_requestType" from a raw call key.
	 * 
	 * @param keyType
	 */
	private String formatKeyString(String keyType) {
		try {

			String subKey = null;

			String requestType = null;

			int subKeyLength = 0;

			int underscore_index = keyType.lastIndexOf("_");

			if (underscore_index > 0) {
				requestType = keyType.substring(underscore_index);
			}

			subKey = keyType.substring(0, underscore_index);

			int hash_index = subKey.indexOf("#");

			String displayName = subKey.substring(0, hash_index);

			subKey = subKey.substring(hash_index + 1);

			if (subKey != null) {

				subKeyLength = subKey.length();
			}

			if (displayName.equals("EMAIL")) {

				if (subKeyLength == 0) {
					subKey = "EMAIL";
				} else {
					subKey = getEmailEndPoint(subKey);
				}
			}

			// RMI endpoints drop their first and last character.
			if (displayName.equals("RMI")) {
				subKey = subKey.substring(1, subKeyLength - 1);
			}

			// EJB keys without a leading "//" keep only the part from the first '/'
			if (displayName.equals("EJB_HIDE")) {

				if (!subKey.startsWith("//")) {

					subKey = subKey.substring(subKey.indexOf("/"), subKeyLength);
				}
			}

			// Only a key whose type part is exactly "Custom_" is renamed to CUSTOM.
			if (displayName.equals("Custom_")) {
				displayName = "CUSTOM";
			}

			if (displayName.equals("HTTP")) {
				subKey = HttpAndWebserviceUrlCreator(subKey);
			}

			if (displayName.equals("WEBSERVICE")) {
				subKey = HttpAndWebserviceUrlCreator(subKey);
			}

			subKey = displayName + "#" + subKey + requestType;
			logger.debug("{} Found suitable Key for the input {} , it is {}", new Object[] { loggerDispStr, keyType, subKey });
			return subKey;
		} catch (Exception e) {
			logger.error("Exception occur while forming key {} ", e);
			return null;
		}
	}

	private String HttpAndWebserviceUrlCreator(String subKey) {

		StringBuffer TFTextUrl = new StringBuffer();
		try {
			URL endPoint = new URL(subKey);

			if (endPoint.getPort() < 0) {
				TFTextUrl.append(endPoint.getProtocol()).append("://").append(endPoint.getHost()).append(":").append(endPoint.getDefaultPort());
			} else {
				TFTextUrl.append(endPoint.getProtocol()).append("://").append(endPoint.getHost()).append(":").append(endPoint.getPort());
			}
		} catch (Exception mex) {
			logger.error("{} Error while creating webservice and http TFT URL : {}", loggerDispStr, mex);
		}

		return TFTextUrl.toString();
	}

	/**
	 * Input values are count, total time, errors and entry node. test_Frequency is whole minutes
	 * from the millisecond measurePeriod: 300000 gives 5. With 10 calls, 2000 time and 2 errors,
	 * that yields 2 calls/min, average 200, 0.4 errors/min and 20%.
	 */
	private Hashtable computeCallDetails(Hashtable details) {

		if ((details == null) || (details.size() == 0)) {
			return null;
		}

		Hashtable finalMeasures = new Hashtable();
		Set keySet = details.keySet();
		Iterator keyItrator = keySet.iterator();
		long test_Frequency = (measurePeriod / 1000L) / 60L; // in minutes
		logger.debug("{} Transaction Flow Test Frequency :{} in minutes", loggerDispStr, test_Frequency);

		while (keyItrator.hasNext()) {
			String keyString = (String) keyItrator.next();
			double[] values = (double[]) details.get(keyString);
			double call_count = values[0];
			double call_exe_time = values[1];
			double error_call_count = values[2];
			double entry_node_call = values[3];
			double call_per_min = call_count / test_Frequency;
			double error_call_per_min = error_call_count / test_Frequency;
			double error_percentage = 0;
			double avg_call_exe_time = 0;

			if (call_count > 0) {
				error_percentage = (error_call_count / call_count) * 100;
				avg_call_exe_time = call_exe_time / call_count;
			}

			String displayName = null;
			String keyWithoutDisplayName = null;
			String requestType = "_Web";
			String resultKeyString = null;

			// requestType defaults to "_Web", so a key with no '_' after '#' is reported as
			// synchronous.
			int hash_index = keyString.indexOf("#");

			if (hash_index > 0) {
				displayName = keyString.substring(0, hash_index);
				keyWithoutDisplayName = keyString.substring(hash_index + 1);
			}

			if (keyWithoutDisplayName != null) {
				int underscore_index = keyWithoutDisplayName.lastIndexOf("_");

				if (underscore_index > 0) {
					resultKeyString = keyWithoutDisplayName.substring(0, underscore_index);
					requestType = keyWithoutDisplayName.substring(underscore_index);
				}
			}

			// The seven values keep a fixed order; the default list matches it, with the
			// entry-node value last.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(call_count));
			measureList.add(new Double(avg_call_exe_time));
			measureList.add(new Double(call_per_min));
			measureList.add(new Double(error_call_count));
			measureList.add(new Double(error_call_per_min));
			measureList.add(new Double(error_percentage));
			measureList.add(new Double(entry_node_call));
			String display_name = "DB_Sync:";

			// SQL keys are reported by database server, as "DB_Sync:type:ip:port_instance"; when
			// DataBaseInfo returns no details the key produces no measure.
			if ((displayName != null) && displayName.equals("SQL")) {
				Hashtable dbServerDetails = DataBaseInfo(resultKeyString);

				if ((dbServerDetails != null) && (dbServerDetails.size() > 0)) {
					String serverType = (String) dbServerDetails.get("SERVERTYPE");
					String serverIp = (String) dbServerDetails.get("SERVERNAME");
					String portNo = (String) dbServerDetails.get("PORTNUMBER");
					String instanceName = (String) dbServerDetails.get("DATABASENAME");

					if ((requestType != null) && requestType.equals("_Thread")) {
						display_name = "DB_Async:";
					}

					StringBuffer keyBuffer = new StringBuffer();
					keyBuffer.append(display_name).append(serverType).append(":").append(serverIp).append(":").append(portNo)
							.append("_").append(instanceName);
					String descriptor = keyBuffer.toString();
					finalMeasures.put(descriptor, measureList);
				}
			} else {

				// A type name ending in '_' loses it, so "X_" becomes "X" before the suffix is
				// added.
				if ((displayName != null) && displayName.endsWith("_")) {
					displayName = displayName.substring(0, displayName.lastIndexOf("_"));
				}

				if ((requestType != null) && requestType.equals("_Thread")) {
					display_name = displayName + "_Async:";
				} else {
					display_name = displayName + "_Sync:";
				}

				finalMeasures.put(display_name + resultKeyString, measureList);
			}
		}

		return finalMeasures;
	}

	/**
	 * Creates the default measure values, used for the sync/async counterpart
	 * of a descriptor that has no data of its own.
	 */
	private ArrayList createDefaultValueList() {
		// Six zero measures and minusFive in the entry-node slot, the same -5 used when padding
		// three-element arrays.
		ArrayList defaultList = new ArrayList();
		defaultList.add(zeroValue);
		defaultList.add(zeroValue);
		defaultList.add(zeroValue);
		defaultList.add(zeroValue);
		defaultList.add(zeroValue);
		defaultList.add(zeroValue);
		defaultList.add(minusFive);
		logger.debug("{} Created default value list ....{}", loggerDispStr, defaultList);
		return defaultList;
	}
}

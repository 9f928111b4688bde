/*
 * Collects health, capacity and performance measures for every Azure virtual machine scale set in
 * the subscriptions mapped to reportingName. computeMeasures walks subscriptions, then resource
 * groups, then scale sets. For each group it lists scale sets with parseJsonOut0 and loads
 * autoscale settings through getAutoScalingState and parseJson10 into the shared autoscale tables.
 * For each scale set it counts VMs through getNoOfInstances, parseInstanceJson and
 * parseJsonStatus, then reads a five-minute metric window built by getFilter and parsed by
 * parseJson3. Intermediate records are "~!~"-joined strings split again with myTokenizer. Each
 * scale set yields 23 values via addNewMeasure; -5 marks a value that could not be read.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class AzrVirSklSetTest extends AzureARMTestBase {
	/**
	 * Descriptive data per scale set, keyed like the measures, holding
	 * "location~!~skuName~!~skuCapacity".
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Autoscale summary per target resource, keyed subscription:group:name (or group:name),
	 * holding "enabled~!~profileCount", for example "true~!~2"; computeMeasures looks scale sets
	 * up here by the same key.
	 */
	private Hashtable autoScaleHash = new Hashtable();
	/**
	 * Per autoscale target, the list of "profileName~!~minimum~!~maximum~!~default" strings built
	 * by parseJson10.
	 */
	public Hashtable autoScaleDDHash = new Hashtable();
	/**
	 * Per scale set key, the list returned by getNoOfInstances, each entry
	 * "instanceName~!~powerState~!~latestModelApplied~!~computerName".
	 */
	public Hashtable instanceHash = new Hashtable();
	/**
	 * Per autoscale target, the list of "profileName~!~When ..." rule sentences built by
	 * parseJson10.
	 */
	public Hashtable rulesHash = new Hashtable();

	/**
	 * Passes the command-line arguments to the base class, applies the inherited measureCount and
	 * sets isNewDynamicInfoTest.
	 */
	public AzrVirSklSetTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}

	/**
	 * Replaces four of the tables with empty ones, so data from an earlier run is not reported
	 * again.
	 */
	public void freeTest() {
		ddHash = new Hashtable();
		autoScaleDDHash = new Hashtable();
		instanceHash = new Hashtable();
		rulesHash = new Hashtable();
	}

	/**
	 * Builds one 23-value measure list per scale set and stores it with addNewMeasure, under the
	 * key also used in ddHash and instanceHash. Subscriptions, groups or scale sets with missing
	 * data are skipped with continue. Any exception ends the whole pass, but measures added before
	 * it remain.
	 */
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable info) {
		// Cleared at the start of each pass, so ddHash only holds scale sets found in this pass.
		ddHash = new Hashtable();
		try {
			// Must run before the checks below, which read subscriptionIDTable and
			// subscriptionAndServiceHash.
			getAuthendication();
			if (subscriptionIDTable == null || subscriptionIDTable.size() == 0 || subscriptionAndServiceHash == null
					|| subscriptionAndServiceHash.size() == 0)
				return;
			// subscriptionIDTable maps a reporting name to its list of subscription id strings.
			ArrayList listSubs = (ArrayList) subscriptionIDTable.get(reportingName);
			if (listSubs == null || listSubs.size() == 0)
				return;
			double totalSkls = 0;
			// The -5 sentinel means "not available"; these values are reset again for each scale
			// set below.
			double enableState = -5;
			double autoScalingEnabled = -5;
			double instances = -5;
			double autoScaleProfiles = -5;
			double cpuPercentage = -5;
			double networkIn = -5;
			double networkOut = -5;
			double diskReadBytes = -5;
			double diskWriteBytes = -5;
			double diskReadOps = -5;
			double diskWriteOps = -5;
			double cpuCreditsRemaining = -5;
			double cpuCreditsConsumed = -5;
			double dataDiskReadBytes = -5;
			double dataDiskWriteBytes = -5;
			double dataDiskReadOps = -5;
			double dataDiskWriteOps = -5;
			double dataDiskQueueDepth = -5;
			double osDiskReadBytes = -5;
			double osDiskWriteBytes = -5;
			double osDiskReadOps = -5;
			double osDiskWriteOps = -5;
			double osDiskQueueDepth = -5;

			int subscriptioncount = listSubs.size();
			for (int i = 0; i < subscriptioncount; i++) {
				String subId = (String) listSubs.get(i);
				if (subId == null || subId.trim().length() == 0)
					continue;
				subId = subId.trim();
				String subscriptionId = subId;
				// The service table for a subscription is stored under
				// "subscriptionId:reportingName" and maps a resource type to the list of resource
				// group names holding that type.
				String keyId = subId + ":" + reportingName;
				if (subscriptionAndServiceHash.containsKey(keyId)) {
					Hashtable serviceTypeHash = (Hashtable) subscriptionAndServiceHash.get(keyId);
					if (serviceTypeHash == null || serviceTypeHash.size() == 0) {
						continue;
					}
					String serviceType = "Microsoft.Compute/virtualMachineScaleSets";
					if (!serviceTypeHash.containsKey(serviceType)) {
						continue;
					}
					ArrayList resourceGroupList = (ArrayList) serviceTypeHash.get(serviceType);
					if (resourceGroupList == null || resourceGroupList.size() == 0) {
						continue;
					}
					// asList holds the groups that contain autoscale settings; only those groups
					// get the extra autoscale request below.
					ArrayList asList = null;
					if (serviceTypeHash != null) {
						if (serviceTypeHash.containsKey("microsoft.insights/autoscalesettings")) {
							asList = (ArrayList) serviceTypeHash.get("microsoft.insights/autoscalesettings");
						}
					}

					int rgCount = resourceGroupList.size();
					for (int g = 0; g < rgCount; g++) {
						String groupName = (String) resourceGroupList.get(g);
						if (groupName == null || groupName.trim().length() == 0)
							continue;
						groupName = groupName.trim();
						// Lists all scale sets in one resource group; the response may be paged,
						// which parseJsonOut0 handles.
						String cmd16 = "resourcegroups/" + groupName
								+ "/providers/Microsoft.Compute/virtualMachineScaleSets?api-version=2017-12-01";
						String cmdOutput16 = connectHttpClientAndExecuteCmd(cmd16, subscriptionId);
						if (isDebugOn)
							System.out.println("[" + entity + "] sklSetMetric-->" + cmdOutput16);
						if (cmdOutput16 == null || cmdOutput16.length() == 0) {
							continue;
						}
						cmdOutput16 = cmdOutput16.trim();
						// Each entry is
						// "name~!~location~!~skuName~!~skuCapacity~!~provisioningState".
						ArrayList sklSetDataList = parseJsonOut0(cmdOutput16);
						if (isDebugOn)
							System.out.println("[" + entity + "] sklSetDataList-->" + sklSetDataList);
						if (sklSetDataList == null || sklSetDataList.size() == 0) {
							continue;
						}

						// Runs before the per-scale-set loop so that autoScaleHash already holds
						// entries for this group when keyInfo is looked up.
						if (asList != null && asList.contains(groupName))
							getAutoScalingState("resourcegroups/" + groupName
									+ "/providers/microsoft.insights/autoscalesettings?api-version=2015-04-01", groupName,
									subscriptionId);
						if (isDebugOn)
							System.out.println("[" + entity + "]autoScaleHash-->" + autoScaleHash);

						int designCount = sklSetDataList.size();
						for (int j = 0; j < designCount; j++) {
							// Holds 0 and is never read after this point.
							double errorInJson = 0;
							String sklSetMetric = (String) sklSetDataList.get(j);
							if (sklSetMetric == null || sklSetMetric.length() == 0)
								continue;
							sklSetMetric = sklSetMetric.trim();
							// Reset per scale set so values from the previous one never carry
							// over; autoScalingEnabled starts at 0 rather than -5 because a scale
							// set with no autoscale entry counts as not enabled.
							enableState = -5;
							autoScalingEnabled = 0;
							instances = -5;
							autoScaleProfiles = -5;
							cpuPercentage = -5;
							networkIn = -5;
							networkOut = -5;
							diskReadBytes = -5;
							diskWriteBytes = -5;
							diskReadOps = -5;
							diskWriteOps = -5;
							cpuCreditsRemaining = -5;
							cpuCreditsConsumed = -5;
							dataDiskReadBytes = -5;
							dataDiskWriteBytes = -5;
							dataDiskReadOps = -5;
							dataDiskWriteOps = -5;
							dataDiskQueueDepth = -5;
							osDiskReadBytes = -5;
							osDiskWriteBytes = -5;
							osDiskReadOps = -5;
							osDiskWriteOps = -5;
							osDiskQueueDepth = -5;
							ArrayList svrDetail = myTokenizer(sklSetMetric, "~!~");
							// Records with fewer than the five fields written by parseJsonOut0 are
							// skipped.
							if (svrDetail == null || svrDetail.size() < 5)
								continue;

							if (isDebugOn)
								System.out.println("[" + entity + "]srvcList" + svrDetail);
							String tempname = (String) svrDetail.get(0);
							String location = (String) svrDetail.get(1);
							String sKuname = (String) svrDetail.get(2);
							String sKuCap = (String) svrDetail.get(3);
							String enablestate = (String) svrDetail.get(4);
							if (tempname == null || tempname.trim().length() == 0)
								continue;
							tempname = tempname.trim();
							String keyInfo = "";
							// Same key layout that parseJson10 uses, so an autoscale entry matches
							// when the last segment of its targetResourceUri equals this scale set
							// name.
							if (!withoutSubscriptionID) {
								keyInfo = subscriptionId + ":" + groupName + ":" + tempname;
							} else {
								keyInfo = groupName + ":" + tempname;
							}
							boolean isAutoScalingEnabled = false;
							if (autoScaleHash != null && autoScaleHash.containsKey(keyInfo)) {
								String autoTempVal = (String) autoScaleHash.get(keyInfo);
								ArrayList autoScaleVal = myTokenizer(autoTempVal, "~!~");
								// For a value "true~!~2", autoscaling counts as enabled and
								// autoScaleProfiles becomes 2.0; a shorter value leaves the
								// profile count at -5.
								if (autoScaleVal != null && autoScaleVal.size() >= 2) {
									isAutoScalingEnabled = Boolean
											.parseBoolean(((String) autoScaleVal.get(0)).toString().trim());
									autoScaleProfiles = Double.parseDouble(((String) autoScaleVal.get(1)).toString().trim());
								}
							}

							if (isDebugOn)
								System.out.println("[" + entity + "]isAutoScaleEnabled-->" + isAutoScalingEnabled);
							
							if (isAutoScalingEnabled) {
								autoScalingEnabled = 1;

							}

							cmd16 = "resourcegroups/" + groupName
									+ "/providers/Microsoft.Compute/virtualMachineScaleSets/" + tempname + "/virtualMachines";
							// Lists the VMs in the scale set; an empty or failed listing gives 0
							// instances, not -5.
							ArrayList instancesList = getNoOfInstances(cmd16, subscriptionId);
							if (instancesList != null && instancesList.size() > 0)
								instances = instancesList.size();
							else
								instances = 0;

							// Metrics are requested only when at least one VM exists; otherwise
							// all 19 metric values stay at -5.
							if (instances > 0) {
								String filter = getFilter();
								filter = filter.trim();
								if (isDebugOn)
									System.out.println("[" + entity + "]filter-->" + filter);

								cmd16 = "resourcegroups/" + groupName + "/providers/Microsoft.Compute/virtualMachineScaleSets/"
										+ tempname + "/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter="
										+ filter;
								if (isDebugOn)
									System.out.println("[" + entity + "]out cmd2-->" + cmd16);

								cmdOutput16 = connectHttpClientAndExecuteCmd(cmd16, subscriptionId);
								ArrayList sklSetMetricList = null;
								if (isDebugOn)
									System.out.println("[" + entity + "]out sklSetMetricOutput-->" + cmdOutput16);
								if (cmdOutput16 != null && cmdOutput16.trim().length() > 0) {
									sklSetMetricList = parseJson3(cmdOutput16);
									if (isDebugOn)
										System.out.println("[" + entity + "]out sklSetMetricList-->" + sklSetMetricList);
								}

								// parseJson3 returns null or 19 strings; anything shorter leaves
								// the -5 defaults. Indices 0–18 follow the order in which
								// parseJson3 appends its values.
								if (sklSetMetricList != null && sklSetMetricList.size() >= 19) {
									cpuPercentage = (double) getDoubleValue((String) sklSetMetricList.get(0));
									networkIn = (double) getDoubleValue((String) sklSetMetricList.get(1));
									// Byte totals are turned into MB by dividing by 1048576, so
									// 5242880 bytes gives 5.0. Only positive values are divided,
									// which keeps the -5 sentinel and 0 as they are.
									if (networkIn > 0)
										networkIn = networkIn / 1048576;
									networkOut = (double) getDoubleValue((String) sklSetMetricList.get(2));
									if (networkOut > 0)
										networkOut = networkOut / 1048576;
									diskReadBytes = (double) getDoubleValue((String) sklSetMetricList.get(3));
									if (diskReadBytes > 0)
										diskReadBytes = diskReadBytes / 1048576;
									diskWriteBytes = (double) getDoubleValue((String) sklSetMetricList.get(4));
									if (diskWriteBytes > 0)
										diskWriteBytes = diskWriteBytes / 1048576;
									diskReadOps = (double) getDoubleValue((String) sklSetMetricList.get(5));
									diskWriteOps = (double) getDoubleValue((String) sklSetMetricList.get(6));
									cpuCreditsRemaining = (double) getDoubleValue((String) sklSetMetricList.get(7));
									cpuCreditsConsumed = (double) getDoubleValue((String) sklSetMetricList.get(8));
									// Data/OS disk byte rates are also divided by 1048576
									dataDiskReadBytes = (double) getDoubleValue((String) sklSetMetricList.get(9));
									if (dataDiskReadBytes > 0)
										dataDiskReadBytes = dataDiskReadBytes / 1048576;
									dataDiskWriteBytes = (double) getDoubleValue((String) sklSetMetricList.get(10));
									if (dataDiskWriteBytes > 0)
										dataDiskWriteBytes = dataDiskWriteBytes / 1048576;
									dataDiskReadOps = (double) getDoubleValue((String) sklSetMetricList.get(11));
									dataDiskWriteOps = (double) getDoubleValue((String) sklSetMetricList.get(12));
									dataDiskQueueDepth = (double) getDoubleValue((String) sklSetMetricList.get(13));
									osDiskReadBytes = (double) getDoubleValue((String) sklSetMetricList.get(14));
									if (osDiskReadBytes > 0)
										osDiskReadBytes = osDiskReadBytes / 1048576;
									osDiskWriteBytes = (double) getDoubleValue((String) sklSetMetricList.get(15));
									if (osDiskWriteBytes > 0)
										osDiskWriteBytes = osDiskWriteBytes / 1048576;
									osDiskReadOps = (double) getDoubleValue((String) sklSetMetricList.get(16));
									osDiskWriteOps = (double) getDoubleValue((String) sklSetMetricList.get(17));
									osDiskQueueDepth = (double) getDoubleValue((String) sklSetMetricList.get(18));
								}
							}

							// Map the provisioning state to a numeric state (0 when unknown)
							if (enablestate != null && enablestate.equalsIgnoreCase("Succeeded")) {
								// Any other or missing provisioning state falls through to 0
								// below.
								enableState = 1;
							} else if (enablestate != null && enablestate.equalsIgnoreCase("Updating")) {
								enableState = 2;
							} else if (enablestate != null && enablestate.equalsIgnoreCase("Error")) {
								enableState = 3;
							} else if (enablestate != null && enablestate.equalsIgnoreCase("failed")) {
								enableState = 4;
							} else {
								enableState = 0;
							}

							String temp1 = "";
							// Descriptive text stored in ddHash, separate from the numeric
							// measures.
							temp1 = location + "~!~" + sKuname + "~!~" + sKuCap;
							ArrayList metricList = new ArrayList();
							// The order is fixed: state, autoscale flag, instance count, profile
							// count, then the 19 metrics in parseJson3 order.
							metricList.add(new Double(enableState));
							metricList.add(new Double(autoScalingEnabled));
							metricList.add(new Double(instances));
							metricList.add(new Double(autoScaleProfiles));
							metricList.add(new Double(cpuPercentage));
							metricList.add(new Double(networkIn));
							metricList.add(new Double(networkOut));
							metricList.add(new Double(diskReadBytes));
							metricList.add(new Double(diskWriteBytes));
							metricList.add(new Double(diskReadOps));
							metricList.add(new Double(diskWriteOps));
							metricList.add(new Double(cpuCreditsRemaining));
							metricList.add(new Double(cpuCreditsConsumed));
							metricList.add(new Double(dataDiskReadBytes));
							metricList.add(new Double(dataDiskWriteBytes));
							metricList.add(new Double(dataDiskReadOps));
							metricList.add(new Double(dataDiskWriteOps));
							metricList.add(new Double(dataDiskQueueDepth));
							metricList.add(new Double(osDiskReadBytes));
							metricList.add(new Double(osDiskWriteBytes));
							metricList.add(new Double(osDiskReadOps));
							metricList.add(new Double(osDiskWriteOps));
							metricList.add(new Double(osDiskQueueDepth));

							if (isDebugOn)
								System.out.println("[" + entity + "]keyInfo -->" + keyInfo + " measureList-->" + metricList);
							// The same keyInfo ties the measures to ddHash and instanceHash; a
							// later scale set with the same key overwrites the earlier entries in
							// both tables.
							addNewMeasure(keyInfo, metricList);
							ddHash.put(keyInfo, temp1);
							instanceHash.put(keyInfo, instancesList);
							if (isDebugOn)
								System.out.println("[" + entity + "]ddHash -->" + ddHash);
						}
					}
				}
			}
		} catch (Exception e) {
			// A parse failure such as a non-numeric profile count ends the whole pass here, after
			// being logged.
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", stacktrace);
		}
	}

	/**
	 * Appends the api-version query to instanceCmd and returns one record per VM. A blank response
	 * gives an empty list.
	 */
	private ArrayList getNoOfInstances(String instanceCmd, String subscriptionId) {
		String cmd13 = "?api-version=2017-12-01";
		ArrayList instancesList = new ArrayList();
		try {
			String cmdOutput13 = connectHttpClientAndExecuteCmd(instanceCmd + "" + cmd13, subscriptionId);
			if (isDebugOn)
				System.out.println("[" + entity + "]instanceMetric-->" + cmdOutput13);
			if (cmdOutput13 == null || cmdOutput13.trim().length() == 0)
				return new ArrayList();
			// The bare path and the query are passed separately so that parseInstanceJson can
			// build each VM's instanceView path from them.
			instancesList = parseInstanceJson(cmdOutput13, instanceCmd, cmd13, subscriptionId);
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stacktrace);
		}
		return instancesList;
	}

	/**
	 * Returns the power state of one VM from an instanceView response, or "unknown" when it has no
	 * statuses array, no matching code, or an exception occurs.
	 */
	private String parseJsonStatus(String cmdOutput14) {
		String status = "unknown";
		try {
			JsonObject jsonObj = getParsedJsonObject(cmdOutput14);
			if (jsonObj == null) {
				return status;
			}
			if (!jsonObj.has("statuses")) {
				return status;
			}
			JsonArray aggArray = (JsonArray) jsonObj.get("statuses");
			int count = aggArray.size();
			for (int i = 0; i < count; i++) {
				JsonObject asObj = null;
				asObj = (JsonObject) aggArray.get(i);
				if (asObj == null)
					continue;

				// {"code":"PowerState/deallocated","level":"Info","displayStatus":"VM
				// deallocated"}
				String dd = replace(asObj.get("code").toString(), "\"", "");
				if (dd == null || dd.trim().length() == 0)
					continue;
				// The first code containing both "PowerState" and "/" wins, and the text after its
				// first slash is returned, so "PowerState/running" gives "running".
				if ((dd.indexOf("PowerState") != -1) && (dd.indexOf("/") != -1)) {
					status = dd.substring(dd.indexOf("/") + 1);
					return status;
				}
			}
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stacktrace);
		}
		return status;
	}

	/**
	 * Walks every page of the VM listing. For each VM that has an instanceId it makes one extra
	 * instanceView request to read the power state. Each VM adds one
	 * "name~!~state~!~latestModelApplied~!~computerName" string.
	 */
	private ArrayList parseInstanceJson(String cmdOutput12, String instanceCmd, String cmd11, String subscriptionId) {
		ArrayList instancesList = new ArrayList();
		try {
			// Each element is a response body string for one page, read the same way as the first.
			ArrayList paginationOutput = collectPaginatedData(cmdOutput12, "ARM");
			int counter = ((ArrayList) paginationOutput).size();

			for (int index = 0; index < counter; index++) {
				String output = (String) paginationOutput.get(index);
				if (output == null || output.trim().length() == 0)
					continue;
				output = output.trim();
				JsonObject jsonObj = getParsedJsonObject(output);
				if (jsonObj == null) {
					continue;
				}
				JsonArray aggArray = (JsonArray) jsonObj.get("value");
				if (aggArray == null || aggArray.size() == 0)
					continue;
				int count = aggArray.size();
				String instanceName = "";
				String osState = "";
				String latestModelApplied = "";
				String computerName = "";
				String tempName1 = "";
				for (int i = 0; i < count; i++) {
					JsonObject asObj = null;
					asObj = (JsonObject) aggArray.get(i);
					if (asObj == null)
						continue;
					instanceName = "";
					computerName = "";
					latestModelApplied = "";
					osState = "";
					// VMs without instanceId are skipped. A VM missing name, properties,
					// latestModelApplied or osProfile throws, and the catch then returns only the
					// records gathered so far.
					if (asObj.has("instanceId")) {
						String instanceId = replace(asObj.get("instanceId").toString(), "\"", "");
						instanceId = instanceId.trim();
						instanceName = replace(asObj.get("name").toString(), "\"", "");
						JsonObject rgobj1 = asObj.get("properties").getAsJsonObject();
						latestModelApplied = replace(rgobj1.get("latestModelApplied").toString(), "\"", "");
						// Built from the path without the query, then the same api-version query
						// is appended after "/instanceView".
						String cmdinstance = instanceCmd + "/" + instanceId + "/instanceView" + cmd11;
						String cmdInstanceOutput = connectHttpClientAndExecuteCmd(cmdinstance, subscriptionId);
						JsonObject osProfile = rgobj1.get("osProfile").getAsJsonObject();
						computerName = replace(osProfile.get("computerName").toString(), "\"", "");

						// A blank instanceView response leaves the state empty rather than
						// "unknown".
						if (cmdInstanceOutput != null && cmdInstanceOutput.trim().length() > 0)
							osState = parseJsonStatus(cmdInstanceOutput);
						tempName1 = instanceName + "~!~" + osState + "~!~" + latestModelApplied + "~!~" + computerName;
						instancesList.add(tempName1);
					}
				}
			}
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stacktrace);
		}
		return instancesList;
	}

	/**
	 * Fetches the autoscale settings of one resource group and fills the three autoscale tables
	 * through parseJson10; blank responses or errors leave the tables unchanged.
	 */
	private void getAutoScalingState(String command, String resourceGroupName, String subscriptionId) {
		try {
			String cmdOutput = connectHttpClientAndExecuteCmd(command, subscriptionId);
			if (cmdOutput == null || cmdOutput.length() == 0) {
				return;
			}
			cmdOutput = cmdOutput.trim();
			parseJson10(cmdOutput, resourceGroupName, subscriptionId);
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stacktrace);
		}
	}

	/**
	 * For each autoscale setting it finds the target scale set name from targetResourceUri,
	 * normalises the enabled flag and walks the profiles. Each profile yields a capacity string,
	 * and each rule in it yields a readable sentence. Results go into autoScaleDDHash, rulesHash
	 * and autoScaleHash under the same key layout computeMeasures uses for keyInfo.
	 */
	private void parseJson10(String cmdOutput2, String resourceGroupName, String subscriptionId) {
		ArrayList autoscaleList = new ArrayList();
		ArrayList ruleList = new ArrayList();
		try {
			JsonObject jsonObj = getParsedJsonObject(cmdOutput2);
			if (jsonObj == null) {
				return;
			}
			if (!jsonObj.has("value")) {
				return;
			}
			JsonArray valArray = (JsonArray) jsonObj.get("value");
			int valueCount = valArray.size();

			for (int p = 0; p < valueCount; p++) {
				JsonObject asObj = null;
				asObj = (JsonObject) valArray.get(p);
				if (asObj == null)
					continue;
				String targetResourceUri = "";
				String enabledStr = "";
				String profileName = "";
				String resourceKey = "";
				String minInstnceCnt = "";
				String maxInstnceCnt = "";
				String defInstnceCnt = "";

				String metricName = "";
				String operator = "";
				String threshold = "";
				String timeAggregation = "";
				String direction = "";
				String actionType = "";
				String value = "";
				// Fresh lists per setting, so each target resource gets only its own profiles and
				// rules.
				autoscaleList = new ArrayList();
				ruleList = new ArrayList();
				if (asObj.has("properties")) {
					JsonObject rgobj = asObj.get("properties").getAsJsonObject();
					if (rgobj.has("targetResourceUri")) {
						targetResourceUri = replace(rgobj.get("targetResourceUri").toString().trim(), "\"", "");
					}
					// The target name is the last path segment, for example
					// ".../virtualMachineScaleSets/web" gives "web". A setting without
					// targetResourceUri gives "" and is skipped.
					String autoScaleResourceName = targetResourceUri
							.substring(targetResourceUri.lastIndexOf("/") + 1);
					if (autoScaleResourceName.length() != 0) {
						if (rgobj.has("enabled")) {
							enabledStr = replace(rgobj.get("enabled").toString().trim(), "\"", "");
						}
						// Any value other than true or false, including a missing one, is stored
						// as "false".
						if (!enabledStr.equalsIgnoreCase("true") && !enabledStr.equalsIgnoreCase("false")) {
							enabledStr = "false";
						}
						int profileCount = 0;
						if (rgobj.has("profiles")) {
							JsonArray valArray2 = (JsonArray) rgobj.get("profiles");
							if (valArray2.size() > 0) {
								int profileCounter = valArray2.size();
								for (int j1 = 0; j1 < profileCounter; j1++) {
									JsonObject asObj2 = null;
									asObj2 = (JsonObject) valArray2.get(j1);
									if (asObj2 == null)
										continue;
									if (asObj2.has("name")) {
										profileName = replace(asObj2.get("name").toString(), "\"", "");
										// A profile without capacity is skipped entirely: it is
										// not counted and adds neither a capacity string nor
										// rules.
										JsonElement capElement = asObj2.get("capacity");
										if (capElement == null) {
											continue;
										}
										JsonObject capObj1 = capElement.getAsJsonObject();
										minInstnceCnt = replace(capObj1.get("minimum").toString(), "\"", "");
										maxInstnceCnt = replace(capObj1.get("maximum").toString(), "\"", "");
										defInstnceCnt = replace(capObj1.get("default").toString(), "\"", "");
									}
									profileCount++;
									// For example "Default~!~1~!~5~!~2" for a profile named
									// Default with minimum 1, maximum 5 and default 2.
									resourceKey = profileName + "~!~" + minInstnceCnt + "~!~" + maxInstnceCnt + "~!~"
											+ defInstnceCnt;
									autoscaleList.add(resourceKey);

									if (asObj2.has("rules")) {
										JsonArray valArray3 = (JsonArray) asObj2.get("rules");
										if (valArray3.size() > 0) {
											int ruleNumber = valArray3.size();
											for (int k = 0; k < ruleNumber; k++) {
												JsonObject asObj3 = null;
												asObj3 = (JsonObject) valArray3.get(k);
												if (asObj3 == null)
													continue;
												// A rule missing metricTrigger or scaleAction
												// throws; the catch then stops processing, and no
												// autoScaleHash entry is written for this setting.
												JsonObject jsonObj2 = asObj3.get("metricTrigger").getAsJsonObject();
												metricName = replace(jsonObj2.get("metricName").toString(), "\"", "");
												operator = replace(jsonObj2.get("operator").toString(), "\"", "");
												threshold = replace(jsonObj2.get("threshold").toString(), "\"", "");
												timeAggregation = replace(jsonObj2.get("timeAggregation").toString(),
														"\"", "");
												JsonObject scaleAction = asObj3.get("scaleAction").getAsJsonObject();
												direction = replace(scaleAction.get("direction").toString(), "\"", "");
												actionType = replace(scaleAction.get("type").toString(), "\"", "");
												String scaleActionStr = "";
												// Maps the action type to a phrase used in the
												// sentence; any other type leaves the phrase empty.
												if (actionType.equalsIgnoreCase("ChangeCount")) {
													scaleActionStr = "count by";
												} else if (actionType.equalsIgnoreCase("PercentChangeCount")) {
													scaleActionStr = "count percent by";
												} else if (actionType.equalsIgnoreCase("ExactCount")) {
													scaleActionStr = "count to";
												}
												value = replace(scaleAction.get("value").toString(), "\"", "");
												// Trace: target web, Average, Percentage CPU,
												// GreaterThan, 70, Increase, ChangeCount, 1 gives
												// "When web (Average)Percentage CPU GreaterThan 70,
												// then Increase instance count by 1", which is then
												// prefixed with the profile name.
												String resourceKey2 = "When " + autoScaleResourceName + " ("
														+ timeAggregation + ")" + metricName + " " + operator + " "
														+ threshold + ", then " + direction + " instance "
														+ scaleActionStr + " " + value;
												resourceKey2 = profileName + "~!~" + resourceKey2;
												ruleList.add(resourceKey2);
											}
										}
									}
								}
								// The profile and rule tables are written only when the profiles
								// array is non-empty; an existing entry for the same key is
								// replaced.
								if (!withoutSubscriptionID) {
									autoScaleDDHash.put(subscriptionId + ":" + resourceGroupName + ":"
											+ autoScaleResourceName, autoscaleList);
								} else {
									autoScaleDDHash.put(resourceGroupName + ":" + autoScaleResourceName, autoscaleList);
								}
								if (!withoutSubscriptionID) {
									rulesHash.put(
											subscriptionId + ":" + resourceGroupName + ":" + autoScaleResourceName,
											ruleList);
								} else {
									rulesHash.put(resourceGroupName + ":" + autoScaleResourceName, ruleList);
								}
							}
						}
						// Written for every setting with a non-empty target name, even with zero
						// profiles, giving for example "false~!~0".
						if (!withoutSubscriptionID) {
							autoScaleHash.put(subscriptionId + ":" + resourceGroupName + ":" + autoScaleResourceName,
									new String(enabledStr + "~!~" + profileCount));
						} else {
							autoScaleHash.put(resourceGroupName + ":" + autoScaleResourceName,
									new String(enabledStr + "~!~" + profileCount));
						}
					}
				}
			}
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stacktrace);
		}
		if (isDebugOn)
			System.out.println("[AzrVirSklSetTest] autoScaleDDHash==>" + autoScaleDDHash);
		if (isDebugOn)
			System.out.println("[AzrVirSklSetTest] rulesHash==>" + rulesHash);

		if (isDebugOn)
			System.out.println("[AzrVirSklSetTest] autoScaleHash==>" + autoScaleHash);
	}

	/**
	 * Turns a metrics response into 19 strings in a fixed order; a metric absent from the response
	 * stays "". It returns null when the body cannot be parsed or has no non-empty "value" array.
	 * Network and "Disk Read/Write Bytes" take the point's total; all others take its average.
	 */
	private ArrayList parseJson3(String cmdOutput3) {
		ArrayList srvcMetricList = new ArrayList();
		String cpuPercentage = "";
		String networkIn = "";
		String networkOut = "";
		String diskReadBytes = "";
		String diskWriteBytes = "";
		String diskReadOps = "";
		String diskWriteOps = "";
		String cpuCreditsRemaining = "";
		String cpuCreditsConsumed = "";
		String dataDiskReadBytes = "";
		String dataDiskWriteBytes = "";
		String dataDiskReadOps = "";
		String dataDiskWriteOps = "";
		String dataDiskQueueDepth = "";
		String osDiskReadBytes = "";
		String osDiskWriteBytes = "";
		String osDiskReadOps = "";
		String osDiskWriteOps = "";
		String osDiskQueueDepth = "";
		String totalCnt = "";
		try {

			JsonObject jsonObj = getParsedJsonObject(cmdOutput3);
			if (jsonObj == null) {
				return null;
			}
			if (!jsonObj.has("value")) {
				return null;
			}
			JsonArray aggArr = (JsonArray) jsonObj.get("value");
			if (aggArr == null || aggArr.size() == 0)
				return null;
			int jsonCounter = aggArr.size();

			for (int j = 0; j < jsonCounter; j++) {

				JsonObject asObj = (JsonObject) aggArr.get(j);
				JsonObject nameObj = null;
				JsonArray rgobjarr = null;
				// Entries without a name object are ignored; the metric name is read from
				// name.value.
				if (asObj.has("name"))
					nameObj = asObj.get("name").getAsJsonObject();
				if (nameObj != null) {
					JsonObject asObj2 = null;
					asObj2 = nameObj;
					if (asObj2 == null)
						continue;
					String metricName = "";
					if (asObj2.has("value")) {
						metricName = replace(asObj2.get("value").toString(), "\"", "");
					}
					if (asObj.has("data"))
						rgobjarr = (JsonArray) asObj.get("data");
					if (rgobjarr == null || rgobjarr.size() == 0)
						continue;

					int rgCount = rgobjarr.size();
					// Every data point is visited and each one overwrites the previous, so the
					// last point in the array sets the metric.
					for (int g = 0; g < rgCount; g++) {
						JsonObject asObj3 = null;
						asObj3 = (JsonObject) rgobjarr.get(g);
						if (asObj3 == null)
							continue;
						totalCnt = "";
						String dAvg = "";
						// A missing total or average becomes "0.0", so a point lacking the chosen
						// field reports 0 rather than -5.
						if (asObj3.has("total")) {
							totalCnt = replace(asObj3.get("total").toString(), "\"", "");
						} else {
							totalCnt = "0.0";
						}

						if (asObj3.has("average")) {
							dAvg = replace(asObj3.get("average").toString(), "\"", "");
						} else {
							dAvg = "0.0";
						}

						if (totalCnt == null || totalCnt.length() == 0)
							continue;

						if (metricName.equalsIgnoreCase("Percentage CPU")) {
							cpuPercentage = dAvg;
						} else if (metricName.equalsIgnoreCase("Network In")) {
							networkIn = totalCnt;
						} else if (metricName.equalsIgnoreCase("Network Out")) {
							networkOut = totalCnt;
						} else if (metricName.equalsIgnoreCase("Disk Read Bytes")) {
							diskReadBytes = totalCnt;
						} else if (metricName.equalsIgnoreCase("Disk Write Bytes")) {
							diskWriteBytes = totalCnt;
						} else if (metricName.equalsIgnoreCase("Disk Read Operations/Sec")) {
							diskReadOps = dAvg;
						} else if (metricName.equalsIgnoreCase("Disk Write Operations/Sec")) {
							diskWriteOps = dAvg;
						} else if (metricName.equalsIgnoreCase("CPU Credits Remaining")) {
							cpuCreditsRemaining = dAvg;
						} else if (metricName.equalsIgnoreCase("CPU Credits Consumed")) {
							cpuCreditsConsumed = dAvg;
						} else if (metricName.equalsIgnoreCase("Data Disk Read Bytes/sec")) {
							dataDiskReadBytes = dAvg;
						} else if (metricName.equalsIgnoreCase("Data Disk Write Bytes/sec")) {
							dataDiskWriteBytes = dAvg;
						} else if (metricName.equalsIgnoreCase("Data Disk Read Operations/Sec")) {
							dataDiskReadOps = dAvg;
						} else if (metricName.equalsIgnoreCase("Data Disk Write Operations/Sec")) {
							dataDiskWriteOps = dAvg;
						} else if (metricName.equalsIgnoreCase("Data Disk Queue Depth")) {
							dataDiskQueueDepth = dAvg;
						} else if (metricName.equalsIgnoreCase("OS Disk Read Bytes/sec")) {
							osDiskReadBytes = dAvg;
						} else if (metricName.equalsIgnoreCase("OS Disk Write Bytes/sec")) {
							osDiskWriteBytes = dAvg;
						} else if (metricName.equalsIgnoreCase("OS Disk Read Operations/Sec")) {
							osDiskReadOps = dAvg;
						} else if (metricName.equalsIgnoreCase("OS Disk Write Operations/Sec")) {
							osDiskWriteOps = dAvg;
						} else if (metricName.equalsIgnoreCase("OS Disk Queue Depth")) {
							osDiskQueueDepth = dAvg;
						}
					}
				}
			}
			// This order must match the indices 0–18 read in computeMeasures.
			srvcMetricList.add(cpuPercentage);
			srvcMetricList.add(networkIn);
			srvcMetricList.add(networkOut);
			srvcMetricList.add(diskReadBytes);
			srvcMetricList.add(diskWriteBytes);
			srvcMetricList.add(diskReadOps);
			srvcMetricList.add(diskWriteOps);
			srvcMetricList.add(cpuCreditsRemaining);
			srvcMetricList.add(cpuCreditsConsumed);
			srvcMetricList.add(dataDiskReadBytes);
			srvcMetricList.add(dataDiskWriteBytes);
			srvcMetricList.add(dataDiskReadOps);
			srvcMetricList.add(dataDiskWriteOps);
			srvcMetricList.add(dataDiskQueueDepth);
			srvcMetricList.add(osDiskReadBytes);
			srvcMetricList.add(osDiskWriteBytes);
			srvcMetricList.add(osDiskReadOps);
			srvcMetricList.add(osDiskWriteOps);
			srvcMetricList.add(osDiskQueueDepth);
		} catch (Exception e) {
			e.printStackTrace();
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", stacktrace);
		}

		if (isDebugOn)
			System.out.println("[" + entity + "]srvcMetricList-->" + srvcMetricList);
		return srvcMetricList;
	}

	/**
	 * Builds the URL-encoded $filter for the metrics request. It asks for the 19 named metrics
	 * with Average and Total aggregation at a five-minute grain, over a UTC window from seven to
	 * two minutes before now. On error it returns "".
	 */
	private String getFilter() {
		String tokenFilter = "";
		try {
			Date date = null;
			date = new Date();

			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			formatter2.setTimeZone(timeZone);
			Calendar calobj1 = Calendar.getInstance(timeZone);
			// Example: at 10:00:00.000 UTC the end time is 09:58:00.000Z, and the start below is
			// 09:53:00.000Z, one five-minute grain.
			calobj1.add(Calendar.MINUTE, -2);
			String currTime = formatter2.format(calobj1.getTime());

			Calendar calobj2 = Calendar.getInstance(timeZone);
			calobj2.add(Calendar.MINUTE, -7);
			String returnTime2 = formatter2.format(calobj2.getTime());
			// Encoded as UTF-8 because the text contains spaces and quotes and is appended
			// straight into the query string.
			tokenFilter = URLEncoder.encode(
					"(name.value eq 'Percentage CPU' or name.value eq 'Network In' or name.value eq 'Network Out' or name.value eq 'Disk Read Bytes' or name.value eq 'Disk Write Bytes' or name.value eq 'Disk Read Operations/Sec' or name.value eq 'Disk Write Operations/Sec' or name.value eq 'CPU Credits Remaining' or name.value eq 'CPU Credits Consumed' or name.value eq 'Data Disk Read Bytes/sec' or name.value eq 'Data Disk Write Bytes/sec' or name.value eq 'Data Disk Read Operations/Sec' or name.value eq 'Data Disk Write Operations/Sec' or name.value eq 'Data Disk Queue Depth' or name.value eq 'OS Disk Read Bytes/sec' or name.value eq 'OS Disk Write Bytes/sec' or name.value eq 'OS Disk Read Operations/Sec' or name.value eq 'OS Disk Write Operations/Sec' or name.value eq 'OS Disk Queue Depth') and (aggregationType eq 'Average' or aggregationType eq 'Total' ) and timeGrain eq duration'PT5M' and startTime eq "
							+ returnTime2 + " and endTime eq " + currTime + "",
					"UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", stacktrace);
		}
		if (isDebugOn)
			System.out.println("[" + entity + "]filter-->" + tokenFilter);
		return tokenFilter;
	}

	/**
	 * Reads every page of a scale set listing into
	 * "name~!~location~!~skuName~!~skuCapacity~!~provisioningState" strings. Entries without "id"
	 * or "name" are skipped. Absent sku or properties fields become empty strings; the
	 * provisioning state is read from properties.
	 */
	private ArrayList parseJsonOut0(String cmdOutput) {
		ArrayList ddList = new ArrayList();
		String tempname;
		String ddlocation;
		String sKuname;
		String sKucap;
		String enableState;
		String tier;
		String size;
		String family;
		String model;
		String vnet;

		try {
			// Each element is one page's JSON body; pages that are blank or have no non-empty
			// value array are skipped.
			ArrayList paginationOutput = collectPaginatedData(cmdOutput, "ARM");
			int counter = paginationOutput.size();

			for (int index = 0; index < counter; index++) {
				String output = (String) paginationOutput.get(index);
				if (output == null || output.trim().length() == 0)
					continue;
				output = output.trim();
				JsonObject jsonObj = getParsedJsonObject(output);
				if (jsonObj == null) {
					continue;
				}
				JsonArray aggArray = (JsonArray) jsonObj.get("value");
				if (aggArray == null || aggArray.size() == 0)
					continue;

				int aggCounter = aggArray.size();

				for (int i = 0; i < aggCounter; i++) {
					JsonObject asObj = (JsonObject) aggArray.get(i);
					if (asObj == null || !asObj.has("id"))
						continue;
					tempname = "";
					ddlocation = "";
					sKuname = "";
					sKucap = "";
					enableState = "";
					tier = "";
					size = "";
					family = "";
					model = "";
					vnet = "";

					if (asObj.has("name"))
						tempname = replace(asObj.get("name").toString(), "\"", "");
					if (asObj.has("location"))
						ddlocation = replace(asObj.get("location").toString(), "\"", "");

					if (tempname == null || tempname.length() == 0)
						continue;

					if (asObj.has("sku")) {
						JsonObject sKuObject = asObj.get("sku").getAsJsonObject();
						if (sKuObject.has("name"))
							sKuname = replace(sKuObject.get("name").toString(), "\"", "");
						if (sKuObject.has("capacity"))
							sKucap = replace(sKuObject.get("capacity").toString(), "\"", "");
					}

					if (asObj.has("properties")) {
						JsonObject rgobj1 = asObj.get("properties").getAsJsonObject();

						if (rgobj1.has("provisioningState"))
							enableState = replace(rgobj1.get("provisioningState").toString(), "\"", "");
					}

					String tempname1 = tempname + "~!~" + ddlocation + "~!~" + sKuname + "~!~" + sKucap + "~!~"
							+ enableState;
					ddList.add(tempname1);

				}

			}
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stacktrace);
		}
		if (isDebugOn)
			System.out.println("[" + entity + "] parseJsonOut0 list: " + ddList);
		return ddList;
	}

	/**
	 * Splits on the literal delimiter, not a regular expression, and trims each token. Empty
	 * tokens are kept, so "a~!~~!~b" gives ["a", "", "b"] and "a~!~" gives ["a", ""]. Null or
	 * empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String line, String delimeter) {
		if (line == null || line.length() == 0)
			return new ArrayList();
		ArrayList vect = new ArrayList();
		int pos = 0;
		int pos1 = 0;

		String token = null;
		try {
			pos1 = line.indexOf(delimeter);
			while (pos1 >= 0) {
				token = line.substring(pos, pos1);
				vect.add(token.trim());
				pos = pos1 + delimeter.length();
				pos1 = line.indexOf(delimeter, pos);
			}
			token = line.substring(pos, line.length());
			vect.add(token.trim());
		} catch (Exception e) {
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->" + stacktrace);
		}
		return vect;
	}

	/**
	 * Returns -5.0 for null or blank text, or when no parse attempt succeeds.
	 */
	public double getDoubleValue(String value1) {
		if (value1 == null || value1.trim().length() == 0)
			return -5.0;
		double value = -5.0;
		try {
			value = Double.parseDouble(value1);
		} catch (Exception e) {
			// When the first parse fails and the text contains a comma, commas become dots, so
			// "3,5" gives 3.5.
			if (value1.indexOf(",") >= 0) {
				value1 = value1.replace(',', '.');
				try {
					value = Double.parseDouble(value1);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			} else {
				value1 = value1.replace('.', ',');
				try {
					value = Double.parseDouble(value1);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Runs a single collection pass with the given arguments and an empty info table.
	 */
	public static void main(String[] args) {
		Hashtable info = new Hashtable();
		new AzrVirSklSetTest(args).computeMeasures(info);
	}

}

/*
 * Builds per-instance measures for Google Compute Engine virtual machines in each project listed
 * by the base class, joining inventory details with recent monitoring metrics. computeMeasures
 * drives the run: it reads the project list and zone listing that collectMeasures stores in
 * measureHashTable, parses zone names, then queries instances per project and zone, and finally
 * queries 21 monitoring metric types per project. Instance details land in measureHash and the
 * three detail tables, and metrics land in filterMetricHash, both keyed by "zone:instanceName".
 * The two are then merged per key into one list of doubles passed to addNewMeasure. All tables are
 * instance fields that are rebuilt at the start of each run, so zone parsing must finish before
 * instance lookups and both collection passes must finish before the merge.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class GCPInstanceTest extends GoogleCloudTestBase {

	/**
	 * Zone names parsed from the zones listing; getInstanceDetails sends one instance request per
	 * project for every entry here, so it must be filled first.
	 */
	private ArrayList zoneIdList = new ArrayList();

	/**
	 * Per-instance text of id, creation time, description and owner label, joined with "~!~" and
	 * keyed by "zone:instanceName".
	 */
	public Hashtable statusDDHash = new Hashtable();

	/**
	 * Per-instance text of device name, type, mode and autoDelete of a disk, joined with "~!~";
	 * each disk of an instance overwrites the entry, so the last disk listed is the one kept.
	 */
	public Hashtable diskDDHash = new Hashtable();

	/**
	 * Per-instance text of NIC name, network, subnet, internal IP and NAT IP, joined with "~!~"
	 * under the same "zone:instanceName" key.
	 */
	public Hashtable networkDDHash = new Hashtable();

	/**
	 * Maps "zone:instanceName" to the 13 numeric inventory values built in
	 * parseJsonInstanceOutputValues; its keys decide which instances are reported.
	 */
	private Hashtable measureHash = new Hashtable();

	/**
	 * Scratch reference to the metric table of the series being parsed; it is reassigned per
	 * series and then stored back into filterMetricHash.
	 */
	private Hashtable cloudMeasureHash = new Hashtable();

	/**
	 * Maps "zone:instanceName" to a table of metric name to Double, accumulated across all 21
	 * metric queries of a run.
	 */
	private Hashtable filterMetricHash = new Hashtable();

	/**
	 * Passes the arguments to the base class, then sets the measure count and the dynamic-info
	 * flag that the base class reads.
	 */
	public GCPInstanceTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Drops every collected table by replacing it with an empty one, the same reset
	 * computeMeasures does on entry.
	 */
	public void freeTest() {
		zoneIdList = new ArrayList();
		diskDDHash = new Hashtable();
		statusDDHash = new Hashtable();
		networkDDHash = new Hashtable();
		measureHash = new Hashtable();
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();
	}

	/**
	 * Runs one full collection pass and reports each instance through addNewMeasure; all failures
	 * are caught and printed, so a partial run simply reports fewer instances.
	 */
	public void computeMeasures(Hashtable hasDynamicData) {

		// Reset first so nothing from a previous run leaks into this one, since every table here
		// is only ever added to during a run.
		zoneIdList = new ArrayList();
		diskDDHash = new Hashtable();
		statusDDHash = new Hashtable();
		networkDDHash = new Hashtable();
		measureHash = new Hashtable();
		cloudMeasureHash = new Hashtable();
		filterMetricHash = new Hashtable();

		try {
			// colecting resource discovery informations
			collectMeasures();

			// The project list must be present under "ProjectList:" plus reportingName; without it
			// nothing else can be queried, so the run ends silently.
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("ProjectList:" + reportingName)) {
				System.err.println("[" + entity + "] measureHashTable is empty. so it will return !!!");
				return;
			}

			// collecting projectids details
			ArrayList projectIdList = (ArrayList) measureHashTable.get("ProjectList:" + reportingName);

			// collecting zones details
			String zoneTemp = (String) measureHashTable.get("ZonesOutput:" + reportingName);

			if (isDebugOn) {
				System.out.println("[" + entity + "] projectIdList ===> " + projectIdList);
				System.out.println("[" + entity + "] zoneTemp ===> " + zoneTemp);
			}

			// Zones are parsed next, then instances are fetched for every project and zone, then
			// metrics are fetched per project; the merge below needs both measureHash and
			// filterMetricHash filled.
			if (projectIdList == null || projectIdList.size() == 0) {// projectIdList empty check condition
				System.err.println("[" + entity + "] There is no projects are available so test is not running !!!");
				return;
			}

			// parsing zones
			getZoneId(zoneTemp);

			// calling getInstanceDetails method
			getInstanceDetails(projectIdList);

			// calling getPerformaceMetrics method for using filter method
			getPerformanceMetircsUsingFilter(projectIdList);

			// Empty when no instance was parsed for any project and zone, in which case no
			// measures are added.
			if (measureHash == null || measureHash.size() == 0) {
				return;
			}

			if (isDebugOn) {
				System.out.println("[" + entity + "] filterMetricHash ===> " + filterMetricHash);
			}

			// Each key is one instance; its 13 inventory values get the metric values appended
			// before being reported.
			Enumeration infoE = measureHash.keys();
			while (infoE.hasMoreElements()) {
				String info = (String) infoE.nextElement();
				if (info == null || info.trim().length() == 0) {
					continue;
				}
				info = info.trim();
				ArrayList measureList = (ArrayList) measureHash.get(info);
				// Lists shorter than the 13 inventory values are skipped, so only fully parsed
				// instances are reported.
				if (measureList == null || measureList.size() < 13) {
					continue;
				}

				if (filterMetricHash != null) {
					Hashtable myFilterMetricHash = (Hashtable) filterMetricHash.get(info);
					// Each value starts at 0.0, so a metric with no entry for this instance
					// reports 0 rather than the -5 used elsewhere.
					double avgBootCPUMetricValue = 0.0, avgDiskBytesReadDeltaMetricValue = 0.0, avgDiskBytesWriteDeltaMetricValue = 0.0, avgDiskInputOperationsDeltaMetricValue = 0.0, avgDiskOutputOperationsDeltaMetricValue = 0.0, avgDiskThrottledReadOperationsDeltaMetricValue = 0.0, avgDiskThrottledWriteOperationsDeltaMetricValue = 0.0, avgNetworkOutgoingBytesDeltaMetricValue = 0.0;
					double avgNetworkIncomingBytesDeltaMetricValue = 0.0, avgRoutersNewconnectionsCountMetricValue = 0.0, avgRoutersNewconnectionsDropCountMetricValue = 0.0, avgCpu0UsageTimeMetricValue = 0.0, avgCpu10UsageTimeMetricValue = 0.0, avgCpu11UsageTimeMetricValue = 0.0, avgCpu12UsageTimeMetricValue = 0.0, avgCpu13UsageTimeMetricValue = 0.0;
					double avgCpu14UsageTimeMetricValue = 0.0, avgCpu15UsageTimeMetricValue = 0.0, avgCpu1UsageTimeMetricValue = 0.0, avgCpu2UsageTimeMetricValue = 0.0, avgCpu3UsageTimeMetricValue = 0.0;
					double diskThroughput = 0.0, diskOperations = 0.0, diskThrottledReadAndWriteOpsTotal = 0.0, diskThrottledReadAndWriteBytesTotal = 0.0, NetworkBytesTotal = 0.0, NetworkPktsTotal = 0.0;
					// A missing or empty metric table means no series matched this instance key,
					// which happens when the monitoring zone or instance_name labels differ from
					// the inventory zone and name.
					if (myFilterMetricHash != null && myFilterMetricHash.size() != 0) {
						// The local names do not follow the metric keys: Cpu0 through Cpu3 and
						// Cpu10 through Cpu15 hold scheduler wait, usage time, throttled bytes,
						// packet counts, uptime and mirroring values; the key string is what
						// decides the content.
						Double bootCPUMetricVal = (Double) myFilterMetricHash.get("CPUUtilization");
						Double DiskBytesReadDeltaMetricVal = (Double) myFilterMetricHash.get("DiskReadBytes");
						Double DiskBytesWriteDeltaMetricVal = (Double) myFilterMetricHash.get("DiskWriteBytes");
						Double DiskInputOperationsDeltaMetricVal = (Double) myFilterMetricHash.get("DiskReadOps");
						Double DiskOutputOperationsDeltaMetricVal = (Double) myFilterMetricHash.get("DiskWriteOps");
						Double DiskThrottledReadOperationsDeltaMetricVal = (Double) myFilterMetricHash.get("ThrottledReadOps");
						Double DiskThrottledWriteOperationsDeltaMetricVal = (Double) myFilterMetricHash.get("ThrottledWriteOps");
						Double NetworkOutgoingBytesDeltaMetricVal = (Double) myFilterMetricHash.get("NetworkSentBytes");
						Double NetworkIncomingBytesDeltaMetricVal = (Double) myFilterMetricHash.get("NetworkReceivedBytes");
						Double RoutersNewconnectionsCountMetricVal = (Double) myFilterMetricHash.get("FirewallDropBytes");
						Double RoutersNewconnectionsDropCountMetricVal = (Double) myFilterMetricHash.get("FirewallDropPackets");
						Double Cpu0UsageTimeMetricVal = (Double) myFilterMetricHash.get("CPUSchedulerWaitTime");
						Double Cpu10UsageTimeMetricVal = (Double) myFilterMetricHash.get("CPUUsageTime");
						Double Cpu11UsageTimeMetricVal = (Double) myFilterMetricHash.get("ThrottledReadBytes");
						Double Cpu12UsageTimeMetricVal = (Double) myFilterMetricHash.get("ThrottledWriteBytes");
						Double Cpu13UsageTimeMetricVal = (Double) myFilterMetricHash.get("NetworkReceivedPackets");
						Double Cpu14UsageTimeMetricVal = (Double) myFilterMetricHash.get("NetworkSentPackets");
						Double Cpu15UsageTimeMetricVal = (Double) myFilterMetricHash.get("Uptime");
						Double Cpu1UsageTimeMetricVal = (Double) myFilterMetricHash.get("MirroredBytes");
						Double Cpu2UsageTimeMetricVal = (Double) myFilterMetricHash.get("MirroredPackets");
						Double Cpu3UsageTimeMetricVal = (Double) myFilterMetricHash.get("DroppedPackets");

						// Each value is copied only when its key was stored; a stored -5 from a
						// series without a readable point passes through unchanged.
						if (bootCPUMetricVal != null) {
							avgBootCPUMetricValue = bootCPUMetricVal.doubleValue();
						}

						if (DiskBytesReadDeltaMetricVal != null) {
							avgDiskBytesReadDeltaMetricValue = DiskBytesReadDeltaMetricVal.doubleValue();
						}

						if (DiskBytesWriteDeltaMetricVal != null) {
							avgDiskBytesWriteDeltaMetricValue = DiskBytesWriteDeltaMetricVal.doubleValue();
						}

						if (DiskInputOperationsDeltaMetricVal != null) {
							avgDiskInputOperationsDeltaMetricValue = DiskInputOperationsDeltaMetricVal.doubleValue();
						}

						if (DiskOutputOperationsDeltaMetricVal != null) {
							avgDiskOutputOperationsDeltaMetricValue = DiskOutputOperationsDeltaMetricVal.doubleValue();
						}

						if (DiskThrottledReadOperationsDeltaMetricVal != null) {
							avgDiskThrottledReadOperationsDeltaMetricValue = DiskThrottledReadOperationsDeltaMetricVal.doubleValue();
						}

						if (DiskThrottledWriteOperationsDeltaMetricVal != null) {
							avgDiskThrottledWriteOperationsDeltaMetricValue = DiskThrottledWriteOperationsDeltaMetricVal.doubleValue();
						}

						if (NetworkOutgoingBytesDeltaMetricVal != null) {
							avgNetworkOutgoingBytesDeltaMetricValue = NetworkOutgoingBytesDeltaMetricVal.doubleValue();
						}

						if (NetworkIncomingBytesDeltaMetricVal != null) {
							avgNetworkIncomingBytesDeltaMetricValue = NetworkIncomingBytesDeltaMetricVal.doubleValue();
						}

						if (RoutersNewconnectionsCountMetricVal != null) {
							avgRoutersNewconnectionsCountMetricValue = RoutersNewconnectionsCountMetricVal.doubleValue();
						}

						if (RoutersNewconnectionsDropCountMetricVal != null) {
							avgRoutersNewconnectionsDropCountMetricValue = RoutersNewconnectionsDropCountMetricVal.doubleValue();
						}

						if (Cpu0UsageTimeMetricVal != null) {
							avgCpu0UsageTimeMetricValue = Cpu0UsageTimeMetricVal.doubleValue();
						}

						if (Cpu10UsageTimeMetricVal != null) {
							avgCpu10UsageTimeMetricValue = Cpu10UsageTimeMetricVal.doubleValue();
						}

						if (Cpu11UsageTimeMetricVal != null) {
							avgCpu11UsageTimeMetricValue = Cpu11UsageTimeMetricVal.doubleValue();
						}

						if (Cpu12UsageTimeMetricVal != null) {
							avgCpu12UsageTimeMetricValue = Cpu12UsageTimeMetricVal.doubleValue();
						}

						if (Cpu13UsageTimeMetricVal != null) {
							avgCpu13UsageTimeMetricValue = Cpu13UsageTimeMetricVal.doubleValue();
						}

						if (Cpu14UsageTimeMetricVal != null) {
							avgCpu14UsageTimeMetricValue = Cpu14UsageTimeMetricVal.doubleValue();
						}

						if (Cpu15UsageTimeMetricVal != null) {
							avgCpu15UsageTimeMetricValue = Cpu15UsageTimeMetricVal.doubleValue();
						}

						if (Cpu1UsageTimeMetricVal != null) {
							avgCpu1UsageTimeMetricValue = Cpu1UsageTimeMetricVal.doubleValue();
						}

						if (Cpu2UsageTimeMetricVal != null) {
							avgCpu2UsageTimeMetricValue = Cpu2UsageTimeMetricVal.doubleValue();
						}

						if (Cpu3UsageTimeMetricVal != null) {
							avgCpu3UsageTimeMetricValue = Cpu3UsageTimeMetricVal.doubleValue();
						}

						// Utilization is scaled to a percentage, for example 0.37 becomes 37.0.
						avgBootCPUMetricValue = avgBootCPUMetricValue * 100;

						// totals stay 0 unless at least one of the two values is positive
						if (avgDiskBytesReadDeltaMetricValue > 0 || avgDiskBytesWriteDeltaMetricValue > 0) {
							diskThroughput = avgDiskBytesReadDeltaMetricValue + avgDiskBytesWriteDeltaMetricValue;
						}

						if (avgDiskInputOperationsDeltaMetricValue > 0 || avgDiskOutputOperationsDeltaMetricValue > 0) {
							diskOperations = avgDiskInputOperationsDeltaMetricValue + avgDiskOutputOperationsDeltaMetricValue;
						}

						if (avgDiskThrottledReadOperationsDeltaMetricValue > 0 || avgDiskThrottledWriteOperationsDeltaMetricValue > 0) {
							diskThrottledReadAndWriteOpsTotal = avgDiskThrottledReadOperationsDeltaMetricValue + avgDiskThrottledWriteOperationsDeltaMetricValue;
						}

						// Cpu11 and Cpu12 hold the throttled read and write bytes, so this total
						// is throttled bytes; Cpu13 and Cpu14 below hold received and sent
						// packets.
						if (avgCpu11UsageTimeMetricValue > 0 || avgCpu12UsageTimeMetricValue > 0) {
							diskThrottledReadAndWriteBytesTotal = avgCpu11UsageTimeMetricValue + avgCpu12UsageTimeMetricValue;
						}

						// Example: 2.5 sent plus 4.0 received gives NetworkBytesTotal 6.5; if both
						// are 0 or negative the total stays 0.
						if (avgNetworkOutgoingBytesDeltaMetricValue > 0 || avgNetworkIncomingBytesDeltaMetricValue > 0) {
							NetworkBytesTotal = avgNetworkOutgoingBytesDeltaMetricValue + avgNetworkIncomingBytesDeltaMetricValue;
						}

						if (avgCpu14UsageTimeMetricValue > 0 || avgCpu13UsageTimeMetricValue > 0) {
							NetworkPktsTotal = avgCpu14UsageTimeMetricValue + avgCpu13UsageTimeMetricValue;
						}

						// Appended after the 13 inventory values, so the first value here sits at
						// overall position 13 and the last total at position 39; the order is what
						// consumers of the list rely on.
						measureList.add(new Double(avgBootCPUMetricValue)); // 0
						measureList.add(new Double(avgDiskBytesReadDeltaMetricValue)); // 1
						measureList.add(new Double(avgDiskBytesWriteDeltaMetricValue)); // 2
						measureList.add(new Double(avgDiskInputOperationsDeltaMetricValue)); // 3
						measureList.add(new Double(avgDiskOutputOperationsDeltaMetricValue)); // 4
						measureList.add(new Double(avgDiskThrottledReadOperationsDeltaMetricValue)); // 5
						measureList.add(new Double(avgDiskThrottledWriteOperationsDeltaMetricValue)); // 6
						measureList.add(new Double(avgNetworkOutgoingBytesDeltaMetricValue)); // 7
						measureList.add(new Double(avgNetworkIncomingBytesDeltaMetricValue)); // 8
						measureList.add(new Double(avgRoutersNewconnectionsCountMetricValue)); // 9
						measureList.add(new Double(avgRoutersNewconnectionsDropCountMetricValue)); // 10
						measureList.add(new Double(avgCpu0UsageTimeMetricValue)); // 11
						measureList.add(new Double(avgCpu10UsageTimeMetricValue)); // 12
						measureList.add(new Double(avgCpu11UsageTimeMetricValue)); // 13
						measureList.add(new Double(avgCpu12UsageTimeMetricValue)); // 14
						measureList.add(new Double(avgCpu13UsageTimeMetricValue)); // 15
						measureList.add(new Double(avgCpu14UsageTimeMetricValue)); // 16
						measureList.add(new Double(avgCpu15UsageTimeMetricValue)); // 17
						measureList.add(new Double(avgCpu1UsageTimeMetricValue)); // 18
						measureList.add(new Double(avgCpu2UsageTimeMetricValue)); // 19
						measureList.add(new Double(avgCpu3UsageTimeMetricValue)); // 20
						measureList.add(new Double(diskThroughput)); // 21
						measureList.add(new Double(diskOperations)); // 22
						measureList.add(new Double(diskThrottledReadAndWriteOpsTotal)); // 23
						measureList.add(new Double(diskThrottledReadAndWriteBytesTotal)); // 24
						measureList.add(new Double(NetworkBytesTotal)); // 25
						measureList.add(new Double(NetworkPktsTotal)); // 26
					} else {
						// With no metric table for this instance, eleven -5 values are appended
						// instead of the 27 metric values.
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
					}
				}
				if (isDebugOn) {
					System.out.println("[" + entity + "] info ==> " + info + " measureList ==>" + measureList);
				}
				// Hands the instance key and its combined list to the base class for reporting.
				addNewMeasure(info, measureList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills zoneIdList with the name field of every item in the zones listing; items without a
	 * name or with a blank name are skipped, and parse errors are printed and end parsing.
	 */
	private void getZoneId(String responseText) {

		try {

			// A null or unparsable response returns before touching zoneIdList, which then stays
			// empty and makes getInstanceDetails skip every project.
			JsonObject mainJson = getParsedJsonObject(responseText);

			if (mainJson == null || !mainJson.has("items")) {
				return;
			}

			JsonArray jsonArr = (JsonArray) mainJson.get("items");
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) Zone jsonArr object is null. So return empty hash");
				}
				return;
			}

			int size = jsonArr.size();
			for (int i = 0; i < size; i++) {
				JsonObject inner = (JsonObject) jsonArr.get(i);
				if (!inner.has("name")) {
					continue;
				}

				// toString on a Gson string element keeps its JSON quotes, so they are stripped
				// here; the same strip follows every field read in this class.
				String nameValue = replace(inner.get("name").toString(), "\"", "");
				if (nameValue == null || nameValue.trim().length() == 0) {
					continue;
				}
				zoneIdList.add(nameValue);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Issues one instances request per project and zone, for example 2 projects and 3 zones make 6
	 * requests, and parses each non-blank response with its zone.
	 */
	private void getInstanceDetails(ArrayList projectIds) {
		try {
			int size = projectIds.size();
			for (int i=0; i<size; i++) {
				String projectId = (String) projectIds.get(i);
				
				if (projectId == null || projectId.trim().length() == 0) {
					continue;
				}

				// Without zones there is no URL to build, so the project is skipped.
				if(zoneIdList == null || zoneIdList.size() <=0) {
                	continue;
                }
				
				int lenz = zoneIdList.size();
				for(int j = 0;j<lenz;j++){
					String zoneId = (String) zoneIdList.get(j);
					// Built from the raw project and zone strings; projectId is not trimmed here
					// although the blank check trims it.
					String finalQuery = "https://compute.googleapis.com/compute/v1/projects/" + projectId + "/zones/" + zoneId + "/instances";
					String input = executeCommands(finalQuery);
					 
					// Blank responses are skipped; non-blank text that does not parse returns
					// early inside the parser.
					if(input != null && input.trim().length() !=0){
						parseJsonInstanceOutputValues(input,zoneId);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses one zone's instance list into the four per-instance tables, keyed by zoneId and
	 * instance name; disk source and machineType URLs are each fetched with executeCommands,
	 * adding requests per instance.
	 */
	private void parseJsonInstanceOutputValues(String responseText,String zoneId) {
		try {
			JsonObject mainJson = getParsedJsonObject(responseText);
			if (mainJson == null || !mainJson.has("items")) {
				return;
			}

			JsonArray jsonArr = (JsonArray) mainJson.get("items");
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
				}
				return;
			}

			int size = jsonArr.size();
			for (int i = 0; i < size; i++) {
				// String details default to empty text and are joined into the detail tables as
				// empty fields when absent.
				String id = "";
				String instanceListName = "";
				String creationTimestamp = "";
				String status = "";
				String description = "";
				String labelsOwner = "";
				String nicName = "", networkName = "", subnetName = "", networkIPName = "", natIp = "";
				// -5 marks a numeric value that could not be read or mapped, and it stays in the
				// list as is.
				double canIpForwardValue = -5, statusValue = -5,bootDiskStatusValue = -5,physicalBlockSizeBytesValue = -5, bootDiskValues = -5, diskSizeValue = -5, diskMaximumPersistentDisksSizeGbValue = -5, diskguestCpusValue = -5;
				double diskmemoryMbValues = -5;
				double onHostMaintenanceValue = -5, automaticRestartValue = -5, preemptibleValue = -5, networkTierValue = -5;

				JsonObject inner = (JsonObject) jsonArr.get(i);

				if (inner.has("name")) {
					instanceListName = inner.get("name").toString();
					instanceListName = replace(instanceListName, "\"", "");
				}

				// An instance without a name cannot be keyed, so it gets no entry in any table.
				if (instanceListName == null || instanceListName.trim().length() == 0) {
					continue;
				}

				// The key has no project part, so two projects with the same zone and instance
				// name share one key and the later one replaces the earlier.
				String swKey = zoneId + ":" + instanceListName;
				if (inner.has("id")) {
					id = inner.get("id").toString();
					id = replace(id, "\"", "");
				}

				if (inner.has("creationTimestamp")) {
					creationTimestamp = inner.get("creationTimestamp").toString();
					creationTimestamp = replace(creationTimestamp, "\"", "");
				}

				if (inner.has("description")) {
					description = inner.get("description").toString();
					description = replace(description, "\"", "");
				}

				if (inner.has("status")) {
					status = inner.get("status").toString();
					status = replace(status, "\"", "");
				}

				// Only true maps to 1 and false to 0; any other text leaves -5.
				if (inner.has("canIpForward")) {
					String tempVal = inner.get("canIpForward").toString();
					tempVal = replace(tempVal, "\"", "");
					if (tempVal != null && tempVal.trim().length() > 0) {
						if (tempVal.equalsIgnoreCase("True")) {
							canIpForwardValue = 1;
						} else if (tempVal.equalsIgnoreCase("False")) {
							canIpForwardValue = 0;
						}
					}
				}

				if (inner.has("labels")) {
					JsonObject innerJson = (JsonObject) inner.get("labels");
					if (innerJson.has("owner")) {
						labelsOwner = innerJson.get("owner").toString();
						labelsOwner = replace(labelsOwner, "\"", "");
					}
					// The prefix is added whenever labels exist, so an instance with labels but no
					// owner gets "owner : " with nothing after it.
					labelsOwner = "owner : " + labelsOwner;
				}

				// Lifecycle states map to 1 through 8 in this order; an unknown or missing status
				// keeps -5.
				if (status != null && status.trim().length() > 0) {
					if (status.equalsIgnoreCase("PROVISIONING")) {
						statusValue = 1;
					} else if (status.equalsIgnoreCase("STAGING")) {
						statusValue = 2;
					} else if (status.equalsIgnoreCase("RUNNING")) {
						statusValue = 3;
					} else if (status.equalsIgnoreCase("STOPPING")) {
						statusValue = 4;
					} else if (status.equalsIgnoreCase("SUSPENDING")) {
						statusValue = 5;
					} else if (status.equalsIgnoreCase("SUSPENDED")) {
						statusValue = 6;
					} else if (status.equalsIgnoreCase("REPAIRING")) {
						statusValue = 7;
					} else if (status.equalsIgnoreCase("TERMINATED")) {
						statusValue = 8;
					}
				}

				//Disks 
				if (inner.has("disks")) {
					// Every disk writes the same per-instance variables and table entry, so for
					// several disks the last one's values win.
					JsonArray disksJsonArr = (JsonArray) inner.get("disks");
					if (disksJsonArr != null && disksJsonArr.size() > 0) {
						int disksLen = disksJsonArr.size();
						for (int k = 0; k < disksLen; k++) {
							String typeValue = "", modeValue = "", deviceNameValue = "", bootVal = "", autoDeleteVal = "", diskSizeGBVal = "";
							JsonObject disksJson = (JsonObject) disksJsonArr.get(k);
							if (disksJson.has("type")) {
								typeValue = disksJson.get("type").toString();
								typeValue = replace(typeValue, "\"", "");
							}

							if (disksJson.has("mode")) {
								modeValue = disksJson.get("mode").toString();
								modeValue = replace(modeValue, "\"", "");
							}

							if (disksJson.has("deviceName")) {
								deviceNameValue = disksJson.get("deviceName").toString();
								deviceNameValue = replace(deviceNameValue, "\"", "");
							}

							if (disksJson.has("boot")) {
								bootVal = disksJson.get("boot").toString();
								bootVal = replace(bootVal, "\"", "");
							}

							if (disksJson.has("autoDelete")) {
								autoDeleteVal = disksJson.get("autoDelete").toString();
								autoDeleteVal = replace(autoDeleteVal, "\"", "");
							}

							if (disksJson.has("diskSizeGb")) {
								diskSizeGBVal = disksJson.get("diskSizeGb").toString();
								diskSizeGBVal = replace(diskSizeGBVal, "\"", "");
							}

							// The source URL is fetched to read the disk's own status and physical
							// block size.
							if (disksJson.has("source")) {
								String source = disksJson.get("source").toString();
								source = replace(source, "\"", "");
								source = executeCommands(source);
								if (source != null && source.trim().length() > 0) {
									String statuses = "",physicalBlockSizeBytes = "";
									JsonObject sourceJson = getParsedJsonObject(source);
									if (sourceJson.has("status")) {
										statuses = sourceJson.get("status").toString();
										statuses = replace(statuses, "\"", "");
									}
									if (sourceJson.has("physicalBlockSizeBytes")) {
										physicalBlockSizeBytes = sourceJson.get("physicalBlockSizeBytes").toString();
										physicalBlockSizeBytes = replace(physicalBlockSizeBytes, "\"", "");
									}

									// Disk states map to 1 through 5; other values keep -5.
									if (statuses != null && statuses.trim().length() > 0) {
										if (statuses.equalsIgnoreCase("CREATING")) {
											bootDiskStatusValue = 1;
										} else if (statuses.equalsIgnoreCase("RESTORING")) {
											bootDiskStatusValue = 2;
										} else if (statuses.equalsIgnoreCase("READY")) {
											bootDiskStatusValue = 3;
										} else if (statuses.equalsIgnoreCase("FAILED")) {
											bootDiskStatusValue = 4;
										} else if (statuses.equalsIgnoreCase("DELETING")) {
											bootDiskStatusValue = 5;
										}
									}

									if (physicalBlockSizeBytes != null && physicalBlockSizeBytes.trim().length() > 0) {
										physicalBlockSizeBytesValue = EgLangInfo.getDoubleValue(physicalBlockSizeBytes.trim());
										 physicalBlockSizeBytesValue = ( physicalBlockSizeBytesValue / 1024.0)*1024.0 ;
									}

								}
							}

							// Unlike canIpForward, any non-empty value other than true counts as
							// 0.
							if (bootVal != null && bootVal.trim().length() > 0) {
								if (bootVal.equalsIgnoreCase("True")) {
									bootDiskValues = 1;
								} else {
									bootDiskValues = 0;
								}
							}

							if (diskSizeGBVal != null && diskSizeGBVal.trim().length() > 0) {
								diskSizeValue = EgLangInfo.getDoubleValue(diskSizeGBVal.trim());
							}

							String diskValues;
							// Example: device "disk-1", type "PERSISTENT", mode "READ_WRITE",
							// autoDelete "true" gives "disk-1~!~PERSISTENT~!~READ_WRITE~!~true".
							diskValues = (deviceNameValue) + "~!~" + typeValue + "~!~" + modeValue + "~!~" + autoDeleteVal;
							diskDDHash.put(swKey, diskValues);

						}
					}
				}

				//machineType
				if (inner.has("machineType")) {
					// The machineType field is a URL; it is fetched to read CPU count, memory and
					// the maximum persistent disk size.
					String machineType = inner.get("machineType").toString();
					machineType = replace(machineType, "\"", "");
					machineType = executeCommands(machineType);

					if (machineType != null && machineType.trim().length() > 0) {

						String guestCpus = "", memoryMb = "", maximumPersistentDisksSizeGb = "";
						JsonObject machineTypeJson = getParsedJsonObject(machineType);

						if (machineTypeJson.has("guestCpus")) {
							guestCpus = machineTypeJson.get("guestCpus").toString();
							guestCpus = replace(guestCpus, "\"", "");
						}

						if (machineTypeJson.has("memoryMb")) {
							memoryMb = machineTypeJson.get("memoryMb").toString();
							memoryMb = replace(memoryMb, "\"", "");
						}

						if (machineTypeJson.has("maximumPersistentDisksSizeGb")) {
							maximumPersistentDisksSizeGb = machineTypeJson.get("maximumPersistentDisksSizeGb").toString();
							maximumPersistentDisksSizeGb = replace(maximumPersistentDisksSizeGb, "\"", "");
						}

						if (guestCpus != null && guestCpus.trim().length() > 0) {
							diskguestCpusValue = EgLangInfo.getDoubleValue(guestCpus.trim());
						}

						if (memoryMb != null && memoryMb.trim().length() > 0) {
							diskmemoryMbValues = EgLangInfo.getDoubleValue(memoryMb.trim());
							// Memory is converted from MB to GB, for example 4096 becomes 4.0.
							diskmemoryMbValues = diskmemoryMbValues / 1024.0;
						}

						if (maximumPersistentDisksSizeGb != null && maximumPersistentDisksSizeGb.trim().length() > 0) {
							diskMaximumPersistentDisksSizeGbValue = EgLangInfo.getDoubleValue(maximumPersistentDisksSizeGb.trim());
						}

					}
				}

				//Networkinterfaces
				if (inner.has("networkInterfaces")) {
					JsonArray networkJsonArr = (JsonArray) inner.get("networkInterfaces");
					if (networkJsonArr != null && networkJsonArr.size() > 0) {
						int netLen = networkJsonArr.size();
						for (int l = 0; l < netLen; l++) {
							String networks = "";
							String subNetworkVal = "";
							JsonObject networkJson = (JsonObject) networkJsonArr.get(l);
							if (networkJson.has("network")) {
								networks = networkJson.get("network").toString();
								networks = replace(networks, "\"", "");
								// The 9 skips "networks/", so ".../global/networks/default" yields
								// "default".
								if (networks.indexOf("networks") > -1) {
									networkName = networks.substring(networks.indexOf("networks") + 9);
								}
							}
							if (networkJson.has("subnetwork")) {
								subNetworkVal = networkJson.get("subnetwork").toString();
								subNetworkVal = replace(subNetworkVal, "\"", "");
								if (subNetworkVal.indexOf("subnetworks") > -1) {
									// The 12 skips "subnetworks/", so ".../subnetworks/web" yields
									// "web".
									subnetName = subNetworkVal.substring(subNetworkVal.indexOf("subnetworks") + 12);
								}
							}

							if (networkJson.has("networkIP")) {
								networkIPName = networkJson.get("networkIP").toString();
								networkIPName = replace(networkIPName, "\"", "");
							}

							if (networkJson.has("name")) {
								nicName = networkJson.get("name").toString();
								nicName = replace(nicName, "\"", "");
							}

							// With several interfaces or access configs, the values from the last
							// one carrying each field are kept.
							if (networkJson.has("accessConfigs")) {
								JsonArray accessConfigsJsonArr = (JsonArray) networkJson.get("accessConfigs");
								if (accessConfigsJsonArr != null && accessConfigsJsonArr.size() > 0) {
									int accLen = accessConfigsJsonArr.size();
									for (int m = 0; m < accLen; m++) {
										String networkTierVal = "";
										JsonObject accJson = (JsonObject) accessConfigsJsonArr.get(m);
										if (accJson.has("natIP")) {
											natIp = accJson.get("natIP").toString();
											natIp = replace(natIp, "\"", "");
										}
										if (accJson.has("networkTier")) {
											networkTierVal = accJson.get("networkTier").toString();
											networkTierVal = replace(networkTierVal, "\"", "");
											if (networkTierVal != null && networkTierVal.trim().length() > 0) {
												// PREMIUM maps to 1 and STANDARD to 2; other tiers
												// keep -5.
												if (networkTierVal.equalsIgnoreCase("PREMIUM")) {
													networkTierValue = 1;
												} else if (networkTierVal.equalsIgnoreCase("STANDARD")) {
													networkTierValue = 2;
												}
											}
										}
									}
								}
							}
						}
					}
				}

				//Scheduling
				if (inner.has("scheduling")) {
					// Scheduling values map MIGRATE to 1 and TERMINATE to 2, and true or false to
					// 1 or 0; anything else keeps -5.
					String onHostMaintenance = "";
					String automaticRestart = "";
					String preemptible = "";
					JsonObject schedulingJson = (JsonObject) inner.get("scheduling");
					if (schedulingJson.has("onHostMaintenance")) {
						onHostMaintenance = schedulingJson.get("onHostMaintenance").toString();
						onHostMaintenance = replace(onHostMaintenance, "\"", "");
					}

					if (schedulingJson.has("automaticRestart")) {
						automaticRestart = schedulingJson.get("automaticRestart").toString();
						automaticRestart = replace(automaticRestart, "\"", "");
					}

					if (schedulingJson.has("preemptible")) {
						preemptible = schedulingJson.get("preemptible").toString();
						preemptible = replace(preemptible, "\"", "");
					}

					if (onHostMaintenance != null && onHostMaintenance.trim().length() > 0) {
						if (onHostMaintenance.equalsIgnoreCase("MIGRATE")) {
							onHostMaintenanceValue = 1;
						} else if (onHostMaintenance.equalsIgnoreCase("TERMINATE")) {
							onHostMaintenanceValue = 2;
						}
					}

					if (automaticRestart != null && automaticRestart.trim().length() > 0) {
						if (automaticRestart.equalsIgnoreCase("True")) {
							automaticRestartValue = 1;
						} else if (automaticRestart.equalsIgnoreCase("False")) {
							automaticRestartValue = 0;
						}
					}

					if (preemptible != null && preemptible.trim().length() > 0) {
						if (preemptible.equalsIgnoreCase("True")) {
							preemptibleValue = 1;
						} else if (preemptible.equalsIgnoreCase("False")) {
							preemptibleValue = 0;
						}
					}
				}

				// Absent fields still contribute empty slots, so the text always has four
				// "~!~"-separated fields.
				String statusValues;
				statusValues = id + "~!~" + creationTimestamp + "~!~" + description + "~!~" + labelsOwner;

				String networkDiskValues;
				networkDiskValues = nicName + "~!~" + networkName + "~!~" + subnetName + "~!~" + networkIPName + "~!~" + natIp;

				// Always 13 values in this order, which is why computeMeasures requires at least
				// 13 before appending metrics.
				ArrayList<Double> values = new ArrayList<Double>();

				values.add(new Double(statusValue));//0
				values.add(new Double(bootDiskStatusValue));//1
				values.add(new Double(bootDiskValues));//2
				values.add(new Double(diskSizeValue));//3
				values.add(new Double(diskMaximumPersistentDisksSizeGbValue));//4
				values.add(new Double(physicalBlockSizeBytesValue));//5
				values.add(new Double(diskguestCpusValue));//6
				values.add(new Double(diskmemoryMbValues));//7
				values.add(new Double(canIpForwardValue));//8
				values.add(new Double(networkTierValue));//9
				values.add(new Double(onHostMaintenanceValue));//10
				values.add(new Double(automaticRestartValue));//11
				values.add(new Double(preemptibleValue));//12

				// All three tables are written only after the whole instance parsed; an exception
				// midway stops the remaining instances of this zone.
				measureHash.put(swKey, values);
				statusDDHash.put(swKey, statusValues);
				networkDDHash.put(swKey, networkDiskValues);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Queries each of the 21 metric types for every project over the last five minutes and passes
	 * each response with its 1-based position to the parser.
	 */
	private void getPerformanceMetircsUsingFilter(ArrayList projectIds) {
		try {

			// The position of each type in this list is the tagCounter the parser uses to pick a
			// unit conversion and a key name, so inserting or reordering entries changes which
			// name each value is stored under.
			ArrayList tagIdList = new ArrayList();
			tagIdList.add("instance/cpu/utilization");
			tagIdList.add("instance/disk/read_bytes_count");
			tagIdList.add("instance/disk/write_bytes_count");
			tagIdList.add("instance/disk/read_ops_count");
			tagIdList.add("instance/disk/write_ops_count");
			tagIdList.add("instance/disk/throttled_read_ops_count");
			tagIdList.add("instance/disk/throttled_write_ops_count");
			tagIdList.add("instance/network/sent_bytes_count");
			tagIdList.add("instance/network/received_bytes_count");
			tagIdList.add("firewall/dropped_bytes_count");
			tagIdList.add("firewall/dropped_packets_count");
			tagIdList.add("instance/cpu/scheduler_wait_time");
			tagIdList.add("instance/cpu/usage_time");
			tagIdList.add("instance/disk/throttled_read_bytes_count");
			tagIdList.add("instance/disk/throttled_write_bytes_count");
			tagIdList.add("instance/network/received_packets_count");
			tagIdList.add("instance/network/sent_packets_count");
			tagIdList.add("instance/uptime_total");
			tagIdList.add("mirroring/mirrored_bytes_count");
			tagIdList.add("mirroring/mirrored_packets_count");
			tagIdList.add("mirroring/dropped_packets_count");

			String endtimef = "";
			String endTimef = "";

			try {
				long currentTimeMS = System.currentTimeMillis();
				// The window is five minutes: 5 * 60 * 1000 = 300000 ms before now.
				long previousTimeMS = currentTimeMS - (5 * 60 * 1000);
				SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				// endtimef holds the current time and endTimef the time five minutes earlier; both
				// are UTC in the same format, and they become the end and start of the interval.
				endtimef = dataFormat.format(new Date(currentTimeMS));
				dataFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				endTimef = dataFormat.format(new Date(previousTimeMS));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			int size = projectIds.size();
			for (int q = 0; q < size; q++) {
				String projectId = (String) projectIds.get(q);

				if (projectId == null || projectId.trim().length() == 0) {
					continue;
				}

				if (tagIdList == null || tagIdList.size() <= 0) {
					continue;
				}

				// Restarts at 0 for each project so that the counter always matches the list
				// position, 1 through 21.
				int tagCounter = 0;

				int lenz = tagIdList.size();
				for (int j = 0; j < lenz; j++) {
					tagCounter++;
					String tagId = (String) tagIdList.get(j);

					// One request per project and metric type, for example 2 projects give 42
					// requests.
					String finalQuery = "https://monitoring.googleapis.com/v3/projects/" + projectId + "/timeSeries?filter=metric.type=\"compute.googleapis.com/" + tagId
							+ "\"&interval.endTime=" + endtimef + "&interval.startTime=" + endTimef;
					String input = executeCommands(finalQuery);

					// The response is parsed even when null or blank; the parser then finds no
					// timeSeries and returns.
					parsingPerformaceMetricsJsonDetails(input, tagCounter);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the first point of each time series under its "zone:instanceName" key and the metric
	 * name chosen by tagCounter, after converting units; any exception is dropped silently.
	 */
	private void parsingPerformaceMetricsJsonDetails(String responseText, int tagCounter) {
		try {

			JsonObject mainJson = getParsedJsonObject(responseText);

			if (mainJson == null || !mainJson.has("timeSeries")) {
				return;
			}

			JsonArray jsonArr = (JsonArray) mainJson.get("timeSeries");
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn) {
					System.out.println("[" + entity + "] parseJsonOut(-) Instance jsonArr object is null. So return empty hash");
				}
				return;
			}

			int size = jsonArr.size();
			for (int i = 0; i < size; i++) {
				String zoneName = "", instanceName = "", metricValue = "";
				// -5 is kept when the series has no point or neither doubleValue nor int64Value.
				double metricValues = -5;
				JsonObject inner = (JsonObject) jsonArr.get(i);

				if (inner.has("metric")) {
					JsonObject MetricJson = (JsonObject) inner.get("metric");

					if (MetricJson.has("labels")) {
						JsonObject labelsJson = (JsonObject) MetricJson.get("labels");

						if (labelsJson.has("instance_name")) {
							instanceName = labelsJson.get("instance_name").toString();
							instanceName = replace(instanceName, "\"", "");
						}
					}
				}

				if (inner.has("resource")) {
					JsonObject resourceJson = (JsonObject) inner.get("resource");

					if (resourceJson.has("labels")) {
						JsonObject labelsJson = (JsonObject) resourceJson.get("labels");

						if (labelsJson.has("zone")) {
							zoneName = labelsJson.get("zone").toString();
							zoneName = replace(zoneName, "\"", "");
						}
					}
				}

				if (inner.has("points")) {
					JsonArray pointsJsonArr = (JsonArray) inner.get("points");
					if (pointsJsonArr != null && pointsJsonArr.size() > 0) {
						// Only the first point of the points array is read.
						JsonObject valueJson = (JsonObject) pointsJsonArr.get(0);
						if (valueJson.has("value")) {
							JsonObject jsonVal = (JsonObject) valueJson.get("value");

							if (jsonVal.has("doubleValue")) {
								metricValue = jsonVal.get("doubleValue").toString();
								metricValue = replace(metricValue, "\"", "");

							} else if (jsonVal.has("int64Value")) {
								metricValue = jsonVal.get("int64Value").toString();
								metricValue = replace(metricValue, "\"", "");
							}
						}
					}
				}

				if (metricValue != null && metricValue.trim().length() > 0) {
					metricValues = EgLangInfo.getDoubleValue(metricValue.trim());
				}

				// Byte counts are divided by 60 * 1024 = 61440, so 614400 becomes 10.0; only
				// positive values are converted.
				if (tagCounter == 2 || tagCounter == 3 || tagCounter == 10 || tagCounter == 14 || tagCounter == 15 || tagCounter == 19) {
					if (metricValues > 0) {
						metricValues = metricValues / (60 * 1024);
					}
				} else if (tagCounter == 8 || tagCounter == 9) {
					if (metricValues > 0) {
						metricValues = metricValues / (1000 * 60);
					}
				} else if (tagCounter == 4 || tagCounter == 5 || tagCounter == 6 || tagCounter == 7 || tagCounter == 11 || tagCounter == 16 || tagCounter == 17 || tagCounter == 20 || tagCounter == 21) {
					if (metricValues > 0) {
						metricValues = metricValues / 60;
					}
				} else if (tagCounter == 18) {
					if (metricValues > 0) {
						metricValues = metricValues / 60;
					}
				}

				// each instance keeps its own metric table
				String metricKey = zoneName + ":" + instanceName;
				// The existing table for this instance is reused so the values from earlier metric
				// types are kept; a series missing both labels ends up under the key ":".
				cloudMeasureHash = (Hashtable) filterMetricHash.get(metricKey);
				if (cloudMeasureHash == null) {
					cloudMeasureHash = new Hashtable();
				}
				
				// A later series with the same key and metric type replaces the earlier value.
				if (tagCounter == 1) {
					cloudMeasureHash.put("CPUUtilization", new Double(metricValues));
				} else if (tagCounter == 2) {
					cloudMeasureHash.put("DiskReadBytes", new Double(metricValues));
				}else if (tagCounter == 3) {
					cloudMeasureHash.put("DiskWriteBytes", new Double(metricValues));
				}else if (tagCounter == 4) {
					cloudMeasureHash.put("DiskReadOps", new Double(metricValues));
				}else if (tagCounter == 5) {
					cloudMeasureHash.put("DiskWriteOps", new Double(metricValues));
				}else if (tagCounter == 6) {
					cloudMeasureHash.put("ThrottledReadOps", new Double(metricValues));
				}else if (tagCounter == 7) {
					cloudMeasureHash.put("ThrottledWriteOps", new Double(metricValues));
				}else if (tagCounter == 8) {
					cloudMeasureHash.put("NetworkSentBytes", new Double(metricValues));
				}else if (tagCounter == 9) {
					cloudMeasureHash.put("NetworkReceivedBytes", new Double(metricValues));
				}else if (tagCounter == 10) {
					cloudMeasureHash.put("FirewallDropBytes", new Double(metricValues));
				}else if (tagCounter == 11) {
					cloudMeasureHash.put("FirewallDropPackets", new Double(metricValues));
				}else if (tagCounter == 12) {
					cloudMeasureHash.put("CPUSchedulerWaitTime", new Double(metricValues));
				}else if (tagCounter == 13) {
					cloudMeasureHash.put("CPUUsageTime", new Double(metricValues));
				}else if (tagCounter == 14) {
					cloudMeasureHash.put("ThrottledReadBytes", new Double(metricValues));
				}else if (tagCounter == 15) {
					cloudMeasureHash.put("ThrottledWriteBytes", new Double(metricValues));
				}else if (tagCounter == 16) {
					cloudMeasureHash.put("NetworkReceivedPackets", new Double(metricValues));
				}else if (tagCounter == 17) {
					cloudMeasureHash.put("NetworkSentPackets", new Double(metricValues));
				}else if (tagCounter == 18) {
					cloudMeasureHash.put("Uptime", new Double(metricValues));
				}else if (tagCounter == 19) {
					cloudMeasureHash.put("MirroredBytes", new Double(metricValues));
				}else if (tagCounter == 20) {
					cloudMeasureHash.put("MirroredPackets", new Double(metricValues));
				}else if (tagCounter == 21) {
					cloudMeasureHash.put("DroppedPackets", new Double(metricValues));
				}

				// Putting the table back covers the newly created case; for an existing table this
				// stores the same object again.
				filterMetricHash.put(metricKey, cloudMeasureHash);
			}
		} catch (Exception ex) {
		}
	}
}

/*
 * Turns per-machine rows of server machines, grouped by delivery group, into measures at three
 * levels: one per machine, one per group under the name group:All, and one named Summary over all
 * groups. computeMeasures clears machHash, calls collectMetrics, then reads the reportingName +
 * ":Server Machines" table from siteOutputHash. It walks each group's rows, reporting each machine
 * and adding its values to both group and overall totals. Group and Summary usages are averages
 * taken after each loop, and machHash keeps the raw row of every reported machine name until
 * freeTest or the next run replaces it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDServersTest extends CtxXcXDODataBase {
	
	/**
	 * Maps each reported machine name (prefixed with the group when reporting by delivery group)
	 * to that machine's raw row list.
	 */
	public Hashtable machHash = new Hashtable();
	/**
	 * Decides whether per-machine measure names carry a "group:" prefix; set once in the
	 * constructor.
	 */
	private boolean isReportByDeliveryGroup = false;
	
	public CtxXcXDServersTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
        // Trimmed, case-insensitive "true" or "yes" turns group prefixing on; a missing parameter
        // or any other value leaves it off.
        String toDisplay = getValueForParam("Report_by_delivery_group");
        if (toDisplay != null && (toDisplay.trim().equalsIgnoreCase("true") || toDisplay.trim().equalsIgnoreCase("yes"))) {
        	isReportByDeliveryGroup = true;
        }
        else {
        	isReportByDeliveryGroup = false;
        }
           
    }
	
	@Override
	public void freeTest() {
		// Drops the rows kept from the last run by swapping in an empty table.
		machHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable outputHash) {
		try {
			// Cleared before collecting, so names from an earlier run never linger when a machine
			// disappears.
			machHash = new Hashtable();
			collectMetrics();
			if (siteOutputHash == null || siteOutputHash.size() == 0) {
				System.out.println("[" + entity + "] siteOutputHash is NULL or size is ZERO. So return!");
				return;
			}
			// delivery group name -> list of machine rows; each row carries the machine name at index 1
			// and the usage values at indexes 31 to 35.
			Hashtable serverMachinesHash = (Hashtable) siteOutputHash.get(reportingName + ":Server Machines");
			if (serverMachinesHash == null || serverMachinesHash.size() == 0) {
				System.out.println("[" + entity + "] serverMachinesHash is NULL or size is ZERO. So return!");
				return;
			}
			// The total* values run across all groups for the Summary entry, while the group*
			// values below restart for each group.
			double totalInstanceCount = 0, totalMachineState = 0, totalSUsage = 0, totalMUsage = 0, totalDUsage = 0, totalCUsage = 0, totalBWUsage = 0,
					totalInstanceCountForCalculation = 0, totalOff = 0, totalMaintenance = 0, totalRejected = 0, totalRegister = 0, totalFloating = 0,
					totalSR = 0;
			
			Enumeration e = serverMachinesHash.keys();
			ArrayList machineRowInfo = null;
			while (e.hasMoreElements()) {
				String deliveryGroupName = (String) e.nextElement();
				// Blank group names and the "-" placeholder are skipped along with all their rows,
				// so those machines count in neither a group nor the Summary.
				if (deliveryGroupName == null || deliveryGroupName.trim().length() == 0 || deliveryGroupName.trim().equals("-"))
					continue;
				machineRowInfo = (ArrayList) serverMachinesHash.get(deliveryGroupName);
				if (machineRowInfo == null)
					continue;
				double groupInstanceCount = 0, groupMachineState = 0, groupSUsage = 0, groupMUsage = 0, groupDUsage = 0, groupCUsage = 0, groupBWUsage = 0,
						groupInstanceCountForCalculation = 0, groupOff = 0, groupMaintenance = 0, groupRejected = 0, groupRegister = 0, groupFloating = 0,
						groupSR = 0;

				int machineRowInfoSize = machineRowInfo.size();
				for (int i = 0; i < machineRowInfoSize; i++) {
					ArrayList machinesList = (ArrayList) machineRowInfo.get(i);
					// Index 35 is the last one read, so any row with fewer than 36 entries is
					// ignored rather than failing on get.
					if (machinesList == null || machinesList.size() < 36)
						continue;

					// The -5 defaults stay in place whenever the matching Boolean or Integer cell
					// is null; instanceCount is always 0 here and 1 once a named machine passes
					// the check below.
					double instanceCount = 0, criticalMessages = -5, sUsage = -5, maintenance = -5, machineState = 0, off = 0, inMaintenance = 0,
							rejected = 0, registered = 0, floatingCount = 0, sr = 0, floating = -5;

					String machineName = (String) machinesList.get(1);
					Boolean lastSessionResolution = (Boolean) machinesList.get(5);
					Boolean faults = (Boolean) machinesList.get(6);
					Integer vDAVersion = (Integer) machinesList.get(11);
					Integer agentVesion = (Integer) machinesList.get(15);
					Integer state = (Integer) machinesList.get(16);
					Boolean maintenanceFlag = (Boolean) machinesList.get(30);
					Integer specifiedUsage = (Integer) machinesList.get(31);
					Integer multiUsage = (Integer) machinesList.get(32);
					Integer desktopUsage = (Integer) machinesList.get(33);
					Integer changedUsage = (Integer) machinesList.get(34);
					Integer bandwidthUsage = (Integer) machinesList.get(35);
					if (machineName == null || machineName.trim().length() == 0 || machineName.trim().equals("-"))
						continue;
					instanceCount++;
					// The reported state comes from index 15, while index 16 feeds machineState
					// separately below.
					double stateValue = getIntValue(agentVesion);
					// only machines in states 0, 3 and 9 count towards the usage averages
					if (stateValue == 0 || stateValue == 3 || stateValue == 9) {
						// Each counted machine adds exactly 1, so this becomes the number of
						// machines in states 0, 3 or 9 and is later the divisor for usage
						// averages.
						groupInstanceCountForCalculation += instanceCount;
						totalInstanceCountForCalculation += instanceCount;
					}

					// At most one of these counters becomes 1 per machine; states 2, 4 and 8 are
					// counted here but never enter the averaging divisor.
					if (stateValue == 3)
						off++;
					else if (stateValue == 4)
						inMaintenance++;
					else if (stateValue == 2)
						rejected++;
					else if (stateValue == 0)
						registered++;
					else if (stateValue == 8)
						floatingCount++;
					else if (stateValue == 9)
						sr++;

					// A true flag here replaces state 2 with -5 in the reported value, but the
					// rejected counter above has already counted the machine.
					if (lastSessionResolution != null) {
						if (lastSessionResolution.booleanValue() == true) {
							criticalMessages = 1;
							if (stateValue == 2)
								stateValue = -5;
						}
						else {
							criticalMessages = 0;
						}
					}
					
					if (faults != null) {
						if (faults.booleanValue() == true) {
							sUsage = 1;
						}
						else {
							sUsage = 0;
						}
					}
					// A true maintenance flag replaces state 9 with -5 in the reported value; sr
					// above still counts it.
					if (maintenanceFlag != null) {
						if (maintenanceFlag.booleanValue() == true) {
							maintenance = 1;
							if (stateValue == 9)
								stateValue = -5;
						}
						else {
							maintenance = 0;
						}
					}
					if (state != null)
						machineState = getIntValue(state);
					if (vDAVersion != null)
						floating = vDAVersion.intValue();
					// These five cells are unboxed without a null check, so a null throws, the
					// outer catch logs it, and later groups and the Summary are not reported for
					// this run.
					double tempSUsage = specifiedUsage.intValue();
					double tempMUsage = multiUsage.intValue();
					double tempDUsage = desktopUsage.intValue();
					double tempCUsage = changedUsage.intValue();
					double tempBWUsage = bandwidthUsage.intValue();
					
					// The sums use the raw values before the per-machine scaling, which is why the
					// averages later divide by count times 100.
					totalInstanceCount += instanceCount;
					totalMachineState += machineState;
					totalSUsage += tempSUsage;
					totalMUsage += tempMUsage;
					totalDUsage += tempDUsage;
					totalCUsage += tempCUsage;
					totalBWUsage += tempBWUsage;
					totalOff += off;
					totalMaintenance += inMaintenance;
					totalRejected += rejected;
					totalRegister += registered;
					totalFloating += floatingCount;
					totalSR += sr;

					groupInstanceCount += instanceCount;
					groupMachineState += machineState;
					groupSUsage += tempSUsage;
					groupMUsage += tempMUsage;
					groupDUsage += tempDUsage;
					groupCUsage += tempCUsage;
					groupBWUsage += tempBWUsage;
					groupOff += off;
					groupMaintenance += inMaintenance;
					groupRejected += rejected;
					groupRegister += registered;
					groupFloating += floatingCount;
					groupSR += sr;

					// scale the per-machine usage values
					if (tempSUsage > 0) {
						tempSUsage /= 100;
					}
					if (tempMUsage > 0) {
						tempMUsage /= 100;
					}
					if (tempDUsage > 0) {
						tempDUsage /= 100;
					}
					if (tempCUsage > 0) {
						tempCUsage /= 100;
					}
					if (tempBWUsage > 0) {
						tempBWUsage /= 100;
					}
					// Example: a raw 2550 becomes 25.5, while 15000 becomes 150 and is capped to
					// 100; the sums above are not capped.
					if (tempSUsage > 100) {
						tempSUsage = 100;
					}
					if (tempMUsage > 100) {
						tempMUsage = 100;
					}
					if (tempDUsage > 100) {
						tempDUsage = 100;
					}
					if (tempCUsage > 100) {
						tempCUsage = 100;
					}
					if (tempBWUsage > 100) {
						tempBWUsage = 100;
					}
					
					String modifiedMachineName = null;
					// With prefixing, machine PC1 in group Sales is reported as "Sales:PC1", so
					// the same machine in two groups stays distinct.
					if (isReportByDeliveryGroup)
						modifiedMachineName = deliveryGroupName + ":" + machineName;
					else
						modifiedMachineName = machineName;
					
					// Without prefixing, a machine appearing in two groups overwrites its earlier
					// row here, so only the later row is kept.
					machHash.put(modifiedMachineName, machinesList);

					// Slot order is fixed: state, critical messages, faults, maintenance, machine
					// state, then the five scaled usages; group and Summary lists follow the same
					// order.
					ArrayList valuesInfo = new ArrayList();
					valuesInfo.add(new Double(stateValue));
					valuesInfo.add(new Double(criticalMessages));
					valuesInfo.add(new Double(sUsage));
					valuesInfo.add(new Double(maintenance));
					valuesInfo.add(new Double(machineState));
					valuesInfo.add(new Double(tempSUsage));
					valuesInfo.add(new Double(tempMUsage));
					valuesInfo.add(new Double(tempDUsage));
					valuesInfo.add(new Double(tempCUsage));
					valuesInfo.add(new Double(tempBWUsage));	

					// Up to ten measures stop here; larger counts add seven -5 slots that only
					// group and Summary lists fill with counts, and 18 or more add the index 11
					// value last.
					if (measureCount > 10) {
						valuesInfo.add(new Double(-5));
						valuesInfo.add(new Double(-5));
						valuesInfo.add(new Double(-5));
						valuesInfo.add(new Double(-5));
						valuesInfo.add(new Double(-5));
						valuesInfo.add(new Double(-5));
						valuesInfo.add(new Double(-5));
						if (measureCount > 17) {
							valuesInfo.add(new Double(floating));
						}
					}
					addNewMeasure(modifiedMachineName, valuesInfo);
				}
				// Example: two counted machines with raw usages 2000 and 4000 give 6000 / (2 *
				// 100) = 30; with no counted machines the raw sums are reported unchanged.
				if (groupInstanceCountForCalculation > 0) {
					groupInstanceCountForCalculation *= 100;
					if (groupSUsage > 0) {
						groupSUsage /= groupInstanceCountForCalculation;
					}
					if (groupMUsage > 0) {
						groupMUsage /= groupInstanceCountForCalculation;
					}
					if (groupDUsage > 0) {
						groupDUsage /= groupInstanceCountForCalculation;
					}
					if (groupCUsage > 0) {
						groupCUsage /= groupInstanceCountForCalculation;
					}
					if (groupBWUsage > 0) {
						groupBWUsage /= groupInstanceCountForCalculation;
					}
				}
				// Each group adds one aggregate entry, even when every row in it was skipped, in
				// which case all its totals are 0.
				String deliveryGroupMachineName = deliveryGroupName + ":All";
				ArrayList deliveryGroupValuesInfo = new ArrayList();
				deliveryGroupValuesInfo.add(new Double(-5)); // stateValue
				deliveryGroupValuesInfo.add(new Double(-5)); // criticalMessages
				deliveryGroupValuesInfo.add(new Double(-5)); // sUsage
				deliveryGroupValuesInfo.add(new Double(-5)); // maintenance
				deliveryGroupValuesInfo.add(new Double(groupMachineState));
				deliveryGroupValuesInfo.add(new Double(groupSUsage));
				deliveryGroupValuesInfo.add(new Double(groupMUsage));
				deliveryGroupValuesInfo.add(new Double(groupDUsage));
				deliveryGroupValuesInfo.add(new Double(groupCUsage));
				deliveryGroupValuesInfo.add(new Double(groupBWUsage));	
				// Slots 11 to 17 carry the group's state counters and its number of named
				// machines, matching the -5 slots in each machine's list.
				if (measureCount > 10) {
					deliveryGroupValuesInfo.add(new Double(groupOff));
					deliveryGroupValuesInfo.add(new Double(groupMaintenance));
					deliveryGroupValuesInfo.add(new Double(groupRejected));
					deliveryGroupValuesInfo.add(new Double(groupRegister));
					deliveryGroupValuesInfo.add(new Double(groupFloating));
					deliveryGroupValuesInfo.add(new Double(groupSR));
					deliveryGroupValuesInfo.add(new Double(groupInstanceCount));
					if (measureCount > 17) {
						deliveryGroupValuesInfo.add(new Double(-5));
					}
				}
				addNewMeasure(deliveryGroupMachineName, deliveryGroupValuesInfo);
			}

			// Same averaging as for groups, but over every counted machine in all groups;
			// Hashtable key order is unspecified, so the group order does not affect these totals.
			if (totalInstanceCountForCalculation > 0) {
				totalInstanceCountForCalculation *= 100;
				if (totalSUsage > 0) {
					totalSUsage /= totalInstanceCountForCalculation;
				}
				if (totalMUsage > 0) {
					totalMUsage /= totalInstanceCountForCalculation;
				}
				if (totalDUsage > 0) {
					totalDUsage /= totalInstanceCountForCalculation;
				}
				if (totalCUsage > 0) {
					totalCUsage /= totalInstanceCountForCalculation;
				}
				if (totalBWUsage > 0) {
					totalBWUsage /= totalInstanceCountForCalculation;
				}
			}
			// Reported once per run after all groups, with -5 in the four per-machine slots and in
			// slot 18.
			String summaryMachineName = "Summary";
			ArrayList summaryValuesInfo = new ArrayList();
			summaryValuesInfo.add(new Double(-5)); // stateValue
			summaryValuesInfo.add(new Double(-5)); // criticalMessages
			summaryValuesInfo.add(new Double(-5)); // sUsage
			summaryValuesInfo.add(new Double(-5)); // maintenance
			summaryValuesInfo.add(new Double(totalMachineState));
			summaryValuesInfo.add(new Double(totalSUsage));
			summaryValuesInfo.add(new Double(totalMUsage));
			summaryValuesInfo.add(new Double(totalDUsage));
			summaryValuesInfo.add(new Double(totalCUsage));
			summaryValuesInfo.add(new Double(totalBWUsage));	
			if (measureCount > 10) {
				summaryValuesInfo.add(new Double(totalOff));
				summaryValuesInfo.add(new Double(totalMaintenance));
				summaryValuesInfo.add(new Double(totalRejected));
				summaryValuesInfo.add(new Double(totalRegister));
				summaryValuesInfo.add(new Double(totalFloating));
				summaryValuesInfo.add(new Double(totalSR));
				summaryValuesInfo.add(new Double(totalInstanceCount));
				if (measureCount > 17) {
					summaryValuesInfo.add(new Double(-5));
				}
			}
			addNewMeasure(summaryMachineName, summaryValuesInfo);
		}
		catch (Exception e) {
			// Any exception in the run is logged with its stack trace to the error file instead of
			// propagating, so measures already added stay in place.
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errStr);
		}
		return;
	}
	
	/**
	 * Prints a fixed line only; it neither builds nor runs the test.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}

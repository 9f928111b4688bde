/*
 * Turns the machine records gathered by collectMetrics into per-context desktop counts and
 * percentages, plus a summed "All" row. computeMeasures first scans the ":Machines" output in
 * siteOutputHash to collect unregistered single-session machines for each context. It then walks
 * the ":Desktop Machines" output, tallying power, connection, maintenance, pending-update,
 * preparing and session figures per context. Matching records are also kept in the public
 * per-context hashes for drill-down; these are rebuilt on each run and emptied by freeTest. How
 * many measures each row carries depends on measureCount.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdDesktopsTest extends CtxCdODataBase {
	
	/**
	 * Each of these maps a context id to the raw records in that category; computeMeasures stores
	 * a list, possibly empty, for every context it processes.
	 */
	public Hashtable totalMachHash = new Hashtable();
	public Hashtable poweredOffMachHash = new Hashtable();
	public Hashtable suspendedMachHash = new Hashtable();
	public Hashtable resumingMachHash = new Hashtable();
	public Hashtable UnavailableMachHash = new Hashtable();
	public Hashtable maintenanceMachHash = new Hashtable();
	public Hashtable pendingUpdateMachHash = new Hashtable();
	public Hashtable preparingMachHash = new Hashtable();
	
	/**
	 * Both flags default to true, but the constructor always overwrites them from parameters. When
	 * a flag is false its list still goes into the hash but stays empty, and the counts are
	 * unaffected.
	 */
	private boolean isShowTotalMachinesDD = true;
	private boolean isShowPoweredOffMachinesDD = true;
	
	/**
	 * Only a trimmed, case-insensitive "true" or "yes" turns a drill-down switch on, so a missing
	 * value or any other value such as "1" turns it off.
	 */
	public CtxCdDesktopsTest(String p[]) {
		super(p);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		
		String eachParamValue = null;
		eachParamValue = getValueForParam("Show_total_machines_dd");
		if ((eachParamValue != null) && (eachParamValue.trim().equalsIgnoreCase("true") || eachParamValue.trim().equalsIgnoreCase("yes"))) {
			isShowTotalMachinesDD = true;
		}else {
			isShowTotalMachinesDD = false;
		}
		
		eachParamValue = getValueForParam("Show_poweredoff_machines_dd");
		if ((eachParamValue != null) && (eachParamValue.trim().equalsIgnoreCase("true") || eachParamValue.trim().equalsIgnoreCase("yes"))) {
			isShowPoweredOffMachinesDD = true;
		}else {
			isShowPoweredOffMachinesDD = false;
		}
	}
	
	@Override
	public void freeTest() {
		// Swaps in new empty maps rather than clearing the old ones, so code still holding a
		// previous map keeps its contents.
		totalMachHash = new Hashtable();
		poweredOffMachHash = new Hashtable();
		suspendedMachHash = new Hashtable();
		resumingMachHash = new Hashtable();
		UnavailableMachHash = new Hashtable();
		maintenanceMachHash = new Hashtable();
		pendingUpdateMachHash = new Hashtable();
		preparingMachHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable dataHash ) {
		
		try {
			// Fresh maps on each run mean a context seen only in an earlier run keeps no stale
			// drill-down lists.
			totalMachHash = new Hashtable();
			poweredOffMachHash = new Hashtable();
			suspendedMachHash = new Hashtable();
			resumingMachHash = new Hashtable();
			UnavailableMachHash = new Hashtable();
			maintenanceMachHash = new Hashtable();
			pendingUpdateMachHash = new Hashtable();
			preparingMachHash = new Hashtable();
			
			// Everything below reads siteOutputHash after this call; with no output the method
			// returns with empty drill-down maps and no measures added.
			collectMetrics();
			
			if (siteOutputHash == null || siteOutputHash.size() ==0) 
				return;
			
			Hashtable eachEntryHash = null;
			ArrayList eachRecordList = null;
			
			String eachContextId = null;
			int recordCount = 0;
			
			// Summation variables for the "All" entry
			double allTotalMachValue = 0, allOnMachValue = 0, allPowerOffMachValue = 0, allSuspendedMachValue = 0, allResumingMachValue = 0, allUnavailableMachValue = 0;
			double allConnectedMachValue = 0, allDisconnectedMachValue = 0, allMaintenanceMachValue = 0, allPendingUpdateValue = 0, allPreparingMachValue = 0, allSessionCountMachValue = 0;
			double allPreparingPercMachValue = 0, allSessionPercMachValue = 0, allUnregisteredMachValue = 0, allUnregisteredPercMachValue = 0, allMaintenancePercMachValue = 0;
			double allEligibleForSessionMachValue = 0, allEligibleValue = 0;
			
			// Variables for each context
			double totalMachValue = 0, powerOffMachValue = 0, onMachValue = 0, suspendedMachValue = 0, resumingMachValue = 0, UnavailableMachValue = 0, preparingMachValue = 0;
			double maintenanceMachValue = 0, pendingUpdateValue = 0, connectedMachValue = 0, sessionCountMachValue = 0, disconnectedMachValue = 0;
			double preparingPercMachValue = 0, sessionPercMachValue = 0, eligibleForSessionMachValue = 0, unregisteredPercMachValue = 0, maintenancePercMachValue = 0;
			double unregisteredMachineCountValue = 0, eligibleValue = 0;
			
			// GetMachines to figure out unregistered machines
			Hashtable totalMachineHash = null;
			Hashtable unregisteredMachineHash = new Hashtable();
			
			// The ":Machines" output is used only to build unregisteredMachineHash, which maps a
			// context id to its unregistered records. A missing or empty entry leaves every
			// unregistered count at zero.
			totalMachineHash = (Hashtable) siteOutputHash.get(reportingName+ ":Machines");
			if (totalMachineHash != null && totalMachineHash.size() > 0){
				Enumeration myEnumeration = totalMachineHash.keys();
				while(myEnumeration.hasMoreElements()){
					eachContextId  = (String)myEnumeration.nextElement();
					eachRecordList = (ArrayList) totalMachineHash.get(eachContextId);
					if(eachRecordList == null) 
						continue;
					recordCount = eachRecordList.size( ); 
					
					ArrayList unregisteredMachList = new ArrayList();
					Integer sessionSupport = null;
					Integer faultState = null;
					ArrayList eachRecord;
					for (int recordIndex = 0;recordIndex < recordCount;recordIndex++) {
						eachRecord = (ArrayList) eachRecordList.get(recordIndex);
						// Index 30 is read below, so records with fewer than 31 fields are skipped
						// and do not end the scan.
						if ( eachRecord == null || eachRecord.size( ) < 31) 
							continue;
						
						faultState = (Integer) eachRecord.get(25);
						sessionSupport = (Integer) eachRecord.get(30);					
						
						// scanning of this context stops at the first machine that is not single-session
						if (!getSessionSupport(sessionSupport).equalsIgnoreCase("SingleSession"))
							break;
						if (getFaultState(faultState).equalsIgnoreCase("Unregistered"))
							unregisteredMachList.add(eachRecord);
					}
					
					// Contexts with no unregistered machines get no key, which the desktop loop
					// treats as a count of zero.
					if (unregisteredMachList != null && unregisteredMachList.size() > 0){
						unregisteredMachineHash.put(eachContextId, unregisteredMachList);
					}
				}
			}
			
			// Fetch the hash for desktop machines
			eachEntryHash = (Hashtable) siteOutputHash.get(reportingName+ ":Desktop Machines");
			// Without desktop records the method returns here, so no context or "All" measures are
			// added even if unregistered machines were found.
			if (eachEntryHash == null || eachEntryHash.size( ) == 0) return;
			
			boolean isRecordFound = false;
			Enumeration myEnum = eachEntryHash.keys( );
			while (myEnum.hasMoreElements( )) {
				eachContextId  = (String) myEnum.nextElement( );
				eachRecordList = (ArrayList) eachEntryHash.get(eachContextId);
				if (eachRecordList == null) continue;
				
				// The counters are declared once outside the loop, so each must be reset here or
				// it would carry over from the previous context.
				totalMachValue = 0;
				powerOffMachValue = 0; 
				onMachValue = 0;
				suspendedMachValue = 0;
				resumingMachValue = 0;
				UnavailableMachValue = 0;
				connectedMachValue = 0;
				sessionCountMachValue = 0;
				disconnectedMachValue = 0;
				maintenanceMachValue = 0;
				pendingUpdateValue = 0;
				preparingMachValue = 0;
				preparingPercMachValue = 0;
				sessionPercMachValue = 0;
				unregisteredMachineCountValue = 0;
				unregisteredPercMachValue = 0;
				maintenancePercMachValue = 0;
				eligibleForSessionMachValue = 0;
				eligibleValue = 0;
				
				Boolean connectedState, maintenanceMode, pendingUpdate, preparingState;
				Integer powerState, sessionCount;
				
				ArrayList totalConfiguredMachList = new ArrayList();
				ArrayList powerOffMachList = new ArrayList();
				ArrayList suspendedMachList = new ArrayList();
				ArrayList resumingMachList = new ArrayList();
				ArrayList unavailableMachList = new ArrayList();	
				ArrayList maintenanceMachList = new ArrayList();
				ArrayList pendingUpdateMachList = new ArrayList();
				ArrayList preparingMachList = new ArrayList();				
				
				ArrayList eachRecord = null;
				recordCount = eachRecordList.size( ); 
				for (int recordIndex = 0;recordIndex < recordCount;recordIndex++) {
					
					eachRecord = (ArrayList) eachRecordList.get(recordIndex);
					// This loop reads indices up to 21 but still requires 30 fields; shorter
					// records are left out of every count and list.
					if ( eachRecord == null || eachRecord.size( ) < 30 ) 
						continue;
					
					// Set as soon as any context has a usable record; this flag alone decides
					// whether the "All" row is reported.
					isRecordFound = true;
					
					// Total count
					totalMachValue ++;
					
					if (isShowTotalMachinesDD) {
						totalConfiguredMachList.add(eachRecord);
					}
					
					connectedState = (Boolean) eachRecord.get(4);
					maintenanceMode = (Boolean) eachRecord.get(5);
					pendingUpdate = (Boolean) eachRecord.get(6);
					powerState = (Integer) eachRecord.get(15);
					sessionCount = (Integer) eachRecord.get(16);
					preparingState = (Boolean) eachRecord.get(21);
					
					// Each power state value lands in exactly one counter: 3 and 5 in onMachValue,
					// 2 and 6 in powerOffMachValue, 4 and 7 in suspended, 8 in resuming, and 0, 1,
					// 9 or any other value in UnavailableMachValue. The five counts therefore
					// always sum to totalMachValue.
					int powerStateVal = getIntValue(powerState);
					if (powerStateVal == 3 || powerStateVal == 5) {
						onMachValue ++;
					}else if (powerStateVal == 2 || powerStateVal == 6) {
						powerOffMachValue ++;
						if (isShowPoweredOffMachinesDD) {
							powerOffMachList.add(eachRecord);
						}
					}else if (powerStateVal == 4 || powerStateVal == 7) {
						suspendedMachValue ++;
						suspendedMachList.add(eachRecord);
					}else if (powerStateVal == 8 ) {
						resumingMachValue ++;
						resumingMachList.add(eachRecord);
					}else if (powerStateVal == 0 || powerStateVal == 1 || powerStateVal == 9 ) {
						UnavailableMachValue ++;
						unavailableMachList.add(eachRecord);
					}else {
						// Unhandled power state
						UnavailableMachValue ++;
						unavailableMachList.add(eachRecord);
					}
					
					// machines that are neither powered off nor suspended
					if (powerStateVal != 2 && powerStateVal != 6 && powerStateVal != 4 && powerStateVal != 7 ) {
						// eligibleValue is the denominator for the unregistered and maintenance
						// percentages. For example, 10 records with two in state 2 and one in
						// state 4 give 7.
						eligibleValue ++;
					}
					
					// A null connected flag adds to neither count, so connected plus disconnected
					// can be less than the total.
					if (connectedState != null) {
						if (connectedState.booleanValue())
							connectedMachValue ++;
						else
							disconnectedMachValue ++;
					}
					
					if (maintenanceMode != null) {
						boolean isInMaintenance = maintenanceMode.booleanValue();
						if (isInMaintenance) {
							maintenanceMachValue ++;
							maintenanceMachList.add(eachRecord);
						}
						// Session eligibility also needs a non-null maintenance flag. States 3, 5
						// and 9 qualify, so a machine in state 9 is eligible here even though it
						// was counted as unavailable above.
						if ((powerStateVal == 3 || powerStateVal == 5 || powerStateVal == 9) && !isInMaintenance)
							eligibleForSessionMachValue ++;
					}
					
					if (pendingUpdate != null) {
						boolean isInMaintenance = false;
						if (maintenanceMode != null)
							isInMaintenance = maintenanceMode.booleanValue();
						// machines in maintenance mode are not counted as pending update
						if (pendingUpdate.booleanValue() && !isInMaintenance) {
							pendingUpdateValue ++;
							pendingUpdateMachList.add(eachRecord);
						}
					}
					
					if (preparingState != null && preparingState.booleanValue()) {
						preparingMachValue ++;
						preparingMachList.add(eachRecord);
					}
					
					// Only positive session counts are added; the sum counts sessions, not
					// machines, so it can exceed the machine total.
					int sessionCountVal = getIntValue(sessionCount);
					if (sessionCountVal > 0)
						sessionCountMachValue += sessionCountVal;
					
					// unregistered single-session machines of this context
					ArrayList unregisteredMachList = (ArrayList) unregisteredMachineHash.get(eachContextId);
					if (unregisteredMachList == null)
						unregisteredMachList = new ArrayList();
					unregisteredMachineCountValue = unregisteredMachList.size();
				}
				
				// add these hashes to master hashes based on contextId
				totalMachHash.put(eachContextId, totalConfiguredMachList);
				poweredOffMachHash.put(eachContextId, powerOffMachList);
				suspendedMachHash.put(eachContextId, suspendedMachList);
				resumingMachHash.put(eachContextId, resumingMachList);
				UnavailableMachHash.put(eachContextId, unavailableMachList);
				maintenanceMachHash.put(eachContextId, maintenanceMachList);
				pendingUpdateMachHash.put(eachContextId, pendingUpdateMachList);
				preparingMachHash.put(eachContextId, preparingMachList);
				
				// Add to All series aka total context
				allTotalMachValue += totalMachValue;
				allOnMachValue += onMachValue;
				allPowerOffMachValue += powerOffMachValue;
				allSuspendedMachValue += suspendedMachValue;
				allResumingMachValue += resumingMachValue;
				allUnavailableMachValue += UnavailableMachValue;
				allConnectedMachValue += connectedMachValue;
				allDisconnectedMachValue += disconnectedMachValue;
				allMaintenanceMachValue += maintenanceMachValue;
				allPendingUpdateValue += pendingUpdateValue;
				allPreparingMachValue += preparingMachValue;
				allSessionCountMachValue += sessionCountMachValue;
				allEligibleForSessionMachValue += eligibleForSessionMachValue;
				allUnregisteredMachValue += unregisteredMachineCountValue;
				allEligibleValue += eligibleValue;
				
				// preparingPercMachValue is computed as connected machines over all machines; for
				// example, 6 of 8 gives 75. It stays 0 when either count is 0.
				if (totalMachValue > 0 && connectedMachValue > 0) {
					preparingPercMachValue = connectedMachValue / totalMachValue * 100;
					if (preparingPercMachValue > 100) preparingPercMachValue = 100;
				}
				// Sessions per session-eligible machine as a percentage, capped at 100: 6 sessions
				// on 4 eligible machines gives 150, which is stored as 100.
				if (sessionCountMachValue > 0 && eligibleForSessionMachValue > 0) {
					sessionPercMachValue = sessionCountMachValue / eligibleForSessionMachValue * 100;
					if (sessionPercMachValue > 100) sessionPercMachValue = 100;
				}
				
				// The unregistered and maintenance ratios both divide by eligibleValue, so 2 of 8
				// gives 25. The cap matters because neither numerator is limited to eligible
				// machines.
				if (unregisteredMachineCountValue > 0 && eligibleValue > 0) {
					unregisteredPercMachValue = unregisteredMachineCountValue / eligibleValue * 100;
					if (unregisteredPercMachValue > 100) unregisteredPercMachValue = 100;
				}
				
				if (maintenanceMachValue > 0 && eligibleValue > 0) {
					maintenancePercMachValue = maintenanceMachValue / eligibleValue * 100;
					if (maintenancePercMachValue > 100) maintenancePercMachValue = 100;
				}
				
				// The first twelve values always appear in this order. measureCount then adds the
				// connected ratio when it exceeds 12, the session ratio when it exceeds 13, and
				// the unregistered count plus the last two percentages when it exceeds 14, so this
				// order must match the configured measures.
				ArrayList measuresList = new ArrayList( );
				measuresList.add(new Double(totalMachValue));
				measuresList.add(new Double(onMachValue));
				measuresList.add(new Double(powerOffMachValue));
				measuresList.add(new Double(suspendedMachValue));
				measuresList.add(new Double(resumingMachValue));
				measuresList.add(new Double(UnavailableMachValue));
				measuresList.add(new Double(connectedMachValue));
				measuresList.add(new Double(disconnectedMachValue));
				measuresList.add(new Double(maintenanceMachValue));
				measuresList.add(new Double(pendingUpdateValue));
				measuresList.add(new Double(preparingMachValue));
				measuresList.add(new Double(sessionCountMachValue));
				
				if (measureCount > 12) {
					measuresList.add(new Double(preparingPercMachValue));
					if (measureCount > 13) {
						measuresList.add(new Double(sessionPercMachValue));
						if (measureCount > 14) {
							measuresList.add(new Double(unregisteredMachineCountValue));
							measuresList.add(new Double(unregisteredPercMachValue));
							measuresList.add(new Double(maintenancePercMachValue));
						}
					}
					
				}
				addNewMeasure(eachContextId, measuresList);
			}
			
			// The "All" percentages are recomputed from the summed counts rather than averaged
			// across contexts, so larger contexts weigh more. For example, contexts at 1 of 2 and
			// 9 of 10 give 10 of 12, about 83.3, not 70.
			if (allTotalMachValue > 0 && allConnectedMachValue > 0) {
				allPreparingPercMachValue = allConnectedMachValue / allTotalMachValue * 100;
				if (allPreparingPercMachValue > 100) allPreparingPercMachValue = 100;
			}
			if (allSessionCountMachValue > 0 && allEligibleForSessionMachValue > 0) {
				allSessionPercMachValue = allSessionCountMachValue / allEligibleForSessionMachValue * 100;
				if (allSessionPercMachValue > 100) allSessionPercMachValue = 100;
			}
			
			if (allMaintenanceMachValue > 0 && allEligibleValue > 0) {
				allMaintenancePercMachValue = allMaintenanceMachValue / allEligibleValue * 100;
				if (allMaintenancePercMachValue > 100) allMaintenancePercMachValue = 100;
			}
			
			
			if (allUnregisteredMachValue > 0 && allEligibleValue > 0) {
				allUnregisteredPercMachValue = allUnregisteredMachValue / allEligibleValue * 100;
				if (allUnregisteredPercMachValue > 100) allUnregisteredPercMachValue = 100;
			}
			
			// Reported only when some context had a usable record, with the same measure layout as
			// the per-context rows.
			if (isRecordFound == true) {
				ArrayList measuresList = new ArrayList( );
				
				measuresList.add(new Double(allTotalMachValue));
				measuresList.add(new Double(allOnMachValue));
				measuresList.add(new Double(allPowerOffMachValue));
				measuresList.add(new Double(allSuspendedMachValue));
				measuresList.add(new Double(allResumingMachValue));
				measuresList.add(new Double(allUnavailableMachValue));
				measuresList.add(new Double(allConnectedMachValue));
				measuresList.add(new Double(allDisconnectedMachValue));
				measuresList.add(new Double(allMaintenanceMachValue));
				measuresList.add(new Double(allPendingUpdateValue));
				measuresList.add(new Double(allPreparingMachValue));
				measuresList.add(new Double(allSessionCountMachValue));
				
				if (measureCount > 12) {
					measuresList.add(new Double(allPreparingPercMachValue));
					if (measureCount > 13) {
						measuresList.add(new Double(allSessionPercMachValue));
						if (measureCount > 14) {
							measuresList.add(new Double(allUnregisteredMachValue));
							measuresList.add(new Double(allUnregisteredPercMachValue));
							measuresList.add(new Double(allMaintenancePercMachValue));
						}
					}
					
				}
				addNewMeasure("All", measuresList);
				
			}
			
		} catch (Exception ex) {
			String message = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, message);
		}
		
	}
	
	public static void main(String[] args) {
		System.out.println( "Hello World!" );
	}
	
}

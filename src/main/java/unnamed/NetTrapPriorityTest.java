/*
 * Turns the per-info values read for a trap test into measures and sorts each info's detailed
 * diagnosis into four severity tables. computeMeasures first calls storeOutputFromFile and
 * getInfoForTest, then overlays the non-empty lists from priorityHash on what was read, reporting
 * four values per info. The split of ddHash into the critical, major, minor and informational
 * tables happens only when priorityHash has entries. NetTrapPriorityTest_DD reads those public
 * tables afterwards, so they must be filled by computeMeasures before its methods run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NetTrapPriorityTest extends EgSnmpTrapPriorityBase {
	private Hashtable prevPriorityHash = new Hashtable();

	private boolean isFirstTime = true;

	/**
	 * Keyed by info; each value is slot 0 of that info's ddHash entry, stored only when non-empty,
	 * so a missing key means no critical diagnosis.
	 */
	public Hashtable criticalDDHash = new Hashtable();

	public Hashtable majorDDHash = new Hashtable();

	public Hashtable minorDDHash = new Hashtable();

	public Hashtable infoDDHash = new Hashtable();

	public NetTrapPriorityTest(String[] args) {
		super(args);
		// Four measures, matching the four values copied per info in the priority branch of
		// computeMeasures.
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		criticalDDHash = new Hashtable();
		majorDDHash = new Hashtable();
		minorDDHash = new Hashtable();
		infoDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable currentDataHash) {
		try {
			storeOutputFromFile();
			Hashtable tmpInfoHash = getInfoForTest();
			System.out.println(entity + " tmpInfoHash ==>" + tmpInfoHash);
			// Rebuilt on every run so an info with no diagnosis this time does not keep lines from
			// an earlier run.
			criticalDDHash = new Hashtable();
			majorDDHash = new Hashtable();
			minorDDHash = new Hashtable();
			infoDDHash = new Hashtable();
			// Without priority data the lists read are reported as they are, not cut to four. If
			// nothing was read either, the method logs and returns with all four tables empty.
			if (priorityHash == null || priorityHash.size() == 0) {
				if (tmpInfoHash == null || tmpInfoHash.size() == 0) {
					logToErrorFile("INFO", entity + " No Priority configured in", targetHost);
					return;
				}
				Enumeration e = tmpInfoHash.keys();
				while (e.hasMoreElements()) {
					String info = (String) e.nextElement();
					ArrayList measureList1 = (ArrayList) tmpInfoHash.get(info);
					System.out.println(entity + " Info ==>" + info + " measureList1 ==>" + measureList1);
					addNewMeasure(info, measureList1);
				}
			} else {
				// Priority values override the measures read for the same info
				Enumeration e = priorityHash.keys();
				while (e.hasMoreElements()) {
					String info = (String) e.nextElement();
					ArrayList measureList = (ArrayList) priorityHash.get(info);
					// Skipping an empty priority list leaves the values read for that info in
					// place.
					if (measureList == null || measureList.size() == 0)
						continue;
					if (tmpInfoHash.containsKey(info)) {
						tmpInfoHash.remove(info);
						tmpInfoHash.put(info, measureList);
					} else {
						tmpInfoHash.put(info, measureList);
					}
				}

				System.out.println(entity + " tmpInfoHash ==>" + tmpInfoHash);
				if (tmpInfoHash != null && tmpInfoHash.size() > 0) {
					Enumeration en = tmpInfoHash.keys();
					while (en.hasMoreElements()) {
						String info = (String) en.nextElement();
						ArrayList measureList1 = (ArrayList) tmpInfoHash.get(info);
						// Only elements 0 to 3 are reported. A list shorter than four throws, and
						// the catch ends the run, so later infos get no measures and the diagnosis
						// tables stay empty.
						ArrayList measureList2 = new ArrayList();
						measureList2.add(measureList1.get(0));
						measureList2.add(measureList1.get(1));
						measureList2.add(measureList1.get(2));
						measureList2.add(measureList1.get(3));
						System.out.println("[" + entity + "] Info ==>" + info + " MeasureList2 ==>" + measureList2);
						addNewMeasure(info, measureList2);
					}

				}

				prevPriorityHash = (Hashtable) priorityHash.clone();
				// Split the detailed diagnosis per info into critical, major, minor and informational lists
				Hashtable ddHash = (Hashtable) this.ddHash.clone();
				if (ddHash != null && ddHash.size() > 0) {
					Enumeration en = ddHash.keys();
					while (en.hasMoreElements()) {
						String info = (String) en.nextElement();
						ArrayList ddList = (ArrayList) ddHash.get(info);
						if (ddList == null || ddList.size() <= 0)
							continue;
						ArrayList criticalDDList = (ArrayList) ddList.get(0);
						if (criticalDDList != null && criticalDDList.size() > 0) {
							criticalDDHash.put(info, criticalDDList);
						}
						ArrayList majorDDList = (ArrayList) ddList.get(1);
						if (majorDDList != null && majorDDList.size() > 0) {
							majorDDHash.put(info, majorDDList);
						}
						ArrayList minorDDList = (ArrayList) ddList.get(2);
						if (minorDDList != null && minorDDList.size() > 0) {
							minorDDHash.put(info, minorDDList);
						}
						// Unless ddForInformTrap is set, infoDDHash stays empty and
						// Inform_traps_dd adds no lines.
						if (ddForInformTrap) {
							ArrayList infoDDList = (ArrayList) ddList.get(3);
							if (infoDDList != null && infoDDList.size() > 0) {
								infoDDHash.put(info, infoDDList);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure ends the run here, and the tables may be partly filled.
			ex.printStackTrace();
			return;
		}
	}

	public static void main(String args[]) {
		NetTrapPriorityTest logger = new NetTrapPriorityTest(args);
		Hashtable prevData = new Hashtable();
		// Runs one measurement pass with an empty current-data table.
		logger.computeMeasures(prevData);
	}
}

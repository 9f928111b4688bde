/*
 * Reports one server-state measure: computeMeasures runs the shared collectMeasures, then reads
 * the status lines that checkServerState cached under "ServerState:" plus reportingName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** Test to check if the target IGEL server is up or not */
public class IGELSrvStateTest extends IGELMgmtBase {

	/** Constructor. */
	public IGELSrvStateTest(String[] data) {
		super(data);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/** Collects and populates the measure data. */
	public void computeMeasures(Hashtable measures) {
		try {
			collectMeasures();
			// On a failed status call collectMeasures replaces the whole table, so the key is
			// missing and no measure is added; within 90% of the period the cached list is reused.
			if(measureHashTable == null || measureHashTable.size() == 0 ||
					!measureHashTable.containsKey("ServerState:" +reportingName)){
				System.out.println("["+entity+"] ServerState is empty so it will return !!!");
				return;
			}
			ArrayList statusList = (ArrayList) measureHashTable.get("ServerState:" +reportingName);
			System.out.println("["+entity+"] ServerStateList ==>"+statusList);
			// The value becomes 1 for a non-empty list, otherwise 0.
			double ss = -5;
			if(statusList != null && statusList.size() != 0) {
				ss = 1;
			} else{
				ss = 0;
			}
			
			ArrayList measureData = new ArrayList();
			measureData.add(new Double(ss));
			System.out.println("["+entity+"] measureList ==>"+measureData);

			addNewMeasure(measureData);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

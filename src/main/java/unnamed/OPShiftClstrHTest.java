/*
 * Turns the cluster health string stored under "ClusterHealth:<reportingName>" into one measure:
 * "OK" gives 100.0, "Unavailable" gives 0.0, and blank or any other text gives -5.0. A missing key
 * ends the run with no measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OPShiftClstrHTest extends OpenshiftTestBase {

	public OPShiftClstrHTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable data) {
		try {
			double health = -5.0;

			collectMeasures();

			if (measureHashTable == null || measureHashTable.size() == 0
					|| !measureHashTable.containsKey("ClusterHealth:" + reportingName)) {
				System.out.println("[OPShiftClstrHTest] measureHashTable is null so it will return !!!");
				return;
			}

			String clusterHealth = (String) measureHashTable
					.get("ClusterHealth:" + reportingName);

			if (clusterHealth != null && clusterHealth.trim().length() > 0) {
				clusterHealth = clusterHealth.trim();

				if (clusterHealth.equalsIgnoreCase("OK")) {
					health = 100.0;
				} else if (clusterHealth.equalsIgnoreCase("Unavailable")) {
					health = 0.0;
				}
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(health));

			if (isDebugOn) {
				System.out.println("[OPShiftClstrHTest] reportingName : " + reportingName + " measureList ==> "+ measureList);
			}
			addNewMeasure(measureList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

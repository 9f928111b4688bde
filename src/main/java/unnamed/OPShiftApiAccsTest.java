/*
 * Reports API availability and response time from the HTTP code and elapsed time that
 * collectMeasures stores in apiConnectivity_Hash under "ApiAccessOutput:<reportingName>". A
 * non-200 code adds an error message to available_DDlist, which OPShiftApiAccsTest_DD reads to
 * build its detail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OPShiftApiAccsTest extends OpenshiftTestBase {

	/**
	 * Read by OPShiftApiAccsTest_DD and rebuilt at the start of each computeMeasures and in
	 * freeTest.
	 */
	public ArrayList available_DDlist = new ArrayList();
	public OPShiftApiAccsTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		available_DDlist = new ArrayList();
	}

	public void computeMeasures(Hashtable data) {
		available_DDlist = new ArrayList();
		try {
			// -5.0 marks a value that could not be determined.
			double available = -5.0;
			double responseTime = -5.0;
			collectMeasures();
			if (apiConnectivity_Hash == null || apiConnectivity_Hash.size() == 0
					|| !apiConnectivity_Hash.containsKey("ApiAccessOutput:" + reportingName)) {
				available = 0.0;
			}

			ArrayList optList = (ArrayList) apiConnectivity_Hash
					.get("ApiAccessOutput:" + reportingName);

			// Without both entries the run ends with no measure.
			if (optList == null || optList.size() < 2)
				return;
			// Element 0 is the HTTP status code and element 1 the elapsed time as a Long.
			Integer ht = (Integer) optList.get(0);
			Long eptm = (Long) optList.get(1);

			if (ht != null) {
				int hc = ht.intValue();

				if (hc == 200) {
					available = 100.0;
					responseTime = eptm.doubleValue();
					if (responseTime > 0.0D) {
						// Only positive times are scaled, e.g. 2500 becomes 2.5; for non-200 codes
						// the response time stays -5.0.
						responseTime /= 1000.0D;
					}
				} else {
					available = 0.0;
					String eMeg = "Failed : HTTP error code : " + hc;
					available_DDlist.add(eMeg);
				}

			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(available));
			measureList.add(new Double(responseTime));

			if (isDebugOn) {
				System.out.println("[OPShiftApiAccsTest] reportingName : " + reportingName + " measureList ==> "+ measureList);
			}
			addNewMeasure(measureList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

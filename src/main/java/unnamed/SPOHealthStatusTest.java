/*
 * Reports three SharePoint Online health values read from the API results stored under this test's
 * name, sending -5 for each value when that result is null or empty. Any Tenant_Name other than
 * "none" makes computeMeasures stop before reading results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPOHealthStatusTest extends SPOAPIContentBase {

	String tenantName = "none";

	public SPOHealthStatusTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		tenantName = getValueForParam("Tenant_Name");
		// Null, blank or any case of "none" all become the literal "none", which computeMeasures
		// compares against.
		if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = "none";
		} else {
			tenantName = tenantName.trim();
		}
	}

	public void computeMeasures(Hashtable hashtable) {

		if (!tenantName.equalsIgnoreCase("none")) {
			System.err.println("[SPOHealthStatusTest] Health score test is not supported in cert based authentication approach, please exclude the test");
			return;
		}

		try {
			// -5 is the value sent when the API result is missing or empty.
			double newResponseTime = -5;
			double newRequestDuration = -5;
			double newLatency = -5;

			// gets the data from the results provided by API

			Hashtable data = getResult("SPOHealthStatusTest");
			if (data != null && data.size() > 0) {
				// If a result is present but lacks one of these three keys, unboxing the null
				// fails and the catch logs it, so no measures are added that cycle.
				newResponseTime = (Double) data.get("X_SharePointHealthScore");
				newRequestDuration = (Double) data.get("SPRequestDuration");
				newLatency = (Double) data.get("SPIisLatency");
			}
			ArrayList arraylist = new ArrayList();
			arraylist.add(new Double(newResponseTime));
			arraylist.add(new Double(newRequestDuration));
			arraylist.add(new Double(newLatency));

			addNewMeasure(arraylist);

		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("ERROR", entity,
					"Error Occured while Measure Calculation SPOHealthStatusTest -- " + exception);
		}
	}
}

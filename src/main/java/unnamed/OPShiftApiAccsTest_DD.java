/*
 * For the Availability measure, adds the first error message that OPShiftApiAccsTest stored as a
 * detail line, then uploads the detail; nothing is uploaded when no error was recorded.
 */
package unnamed;

import java.util.ArrayList;

public class OPShiftApiAccsTest_DD extends EgTest_DD {
	public boolean uploadStatus = false;

	public OPShiftApiAccsTest_DD(String dddName) {
		super(dddName);
	}

	public void Availability_dd(String dddName, String logic, String dispName, String metricName, String displayUnit,
			String unUsed, String instanceName, String metricid, String correctValue, String filename, EgTest test) {
		try {
			// Assumes the passed test is an OPShiftApiAccsTest; any other type throws
			// ClassCastException, which the outer catch prints.
			ArrayList available_DDlist = ((OPShiftApiAccsTest) test).available_DDlist;

			if (available_DDlist == null || available_DDlist.size() == 0) {
				return;
			}

			String error = (String) available_DDlist.get(0);

			if (error != null && error.trim().length() > 0) {
				addLine(error.trim());
			}

			try {
				uploadStatus = uploadResults(dddName, logic, metricName, displayUnit, unUsed, instanceName, metricid,
						correctValue, filename);
				if (uploadStatus) {
					return;
				}
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

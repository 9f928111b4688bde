/*
 * Builds two drilldown row sets from the tables that VSSStatusTest filled on its last run, then
 * uploads them. Each method casts the given test to VSSStatusTest and reads one table. It writes
 * one row per writer, with fields joined by fieldSep, and uses "-" for a blank value or a writer
 * name missing from serviceNameHash. An empty or null table returns before any upload. An
 * exception while building rows is printed, and whatever lines were already added are still
 * uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VSSStatusTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public VSSStatusTest_DD(String path) {
		super(path);
	}

	/**
	 * Each row holds the writer name, its state and its mapped service name.
	 */
	public void Writers_without_errors_dd(String customerName, String hostName, String pakType, String messageType,
			String portno, String handler, String key, String lable, String machineIP, String runID, EgTest egTest) {
		try {
			Hashtable failed1 = ((VSSStatusTest) egTest).withoutErrddHash;
			Hashtable serviceNameHash = VSSStatusTest.serviceNameHash;
			if (failed1 == null || failed1.size() == 0)
				return;
			// Rows follow Hashtable key order, not the order in which the writers appeared in the
			// command output.
			Enumeration enuM = failed1.keys();
			while (enuM.hasMoreElements()) {
				String writerName = (String) (enuM.nextElement());
				String state = (String) failed1.get(writerName);
				if (state == null || state.trim().length() == 0)
					state = "-";
				String serName = (String) serviceNameHash.get(writerName);
				if (serName == null || serName.trim().length() == 0)
					serName = "-";
				addLine(writerName + fieldSep + state + fieldSep + serName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(customerName, hostName, messageType, portno, handler, key, lable,
					machineIP, runID);
			if (uploadStatus)
				return;
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}

	/**
	 * Each row holds the writer name, its state, its service name and its last-error text.
	 */
	public void Writers_with_errors_dd(String customerName, String hostName, String pakType, String messageType,
			String portno, String handler, String key, String lable, String machineIP, String runID, EgTest egTest) {
		try {
			Hashtable failed1 = ((VSSStatusTest) egTest).withErrddHash;
			Hashtable serviceNameHash = VSSStatusTest.serviceNameHash;
			if (failed1 == null || failed1.size() == 0)
				return;
			Enumeration enuM = failed1.keys();
			while (enuM.hasMoreElements()) {
				String writerName = (String) (enuM.nextElement());
				// Each list is the two-element [state, lastError] pair stored by computeMeasures;
				// an empty list skips that writer.
				ArrayList list = (ArrayList) failed1.get(writerName);
				if (list == null || list.size() == 0)
					continue;
				String state = (String) list.get(0);
				if (state == null || state.trim().length() == 0)
					state = "-";
				String lastError = (String) list.get(1);
				if (lastError == null || lastError.trim().length() == 0)
					lastError = "-";
				String serName = (String) serviceNameHash.get(writerName);
				if (serName == null || serName.trim().length() == 0)
					serName = "-";
				addLine(writerName + fieldSep + state + fieldSep + serName + fieldSep + lastError);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(customerName, hostName, messageType, portno, handler, key, lable,
					machineIP, runID);
			if (uploadStatus)
				return;
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}

	}

}

package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

/**
 * Uploads the max and total port usage detail rows that ZoomAPIPortUsgTest gathered.
 */
public class ZoomAPIPortUsgTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public ZoomAPIPortUsgTest_DD(String description) {
		super(description);
	}

	/**
	 * ZOMaxUs_dd
	 * 
	 * @param dcPath           java.lang.String
	 * @param itemName         java.lang.String
	 * @param aggRule          java.lang.String
	 * @param obName           java.lang.String
	 * @param dataExpiration   java.lang.String
	 * @param instance         java.lang.String
	 * @param description      java.lang.String
	 * @param instanceName     java.lang.String
	 * @param instanceType     java.lang.String
	 * @param instanceLongName java.lang.String
	 * @param rt               EgTest
	 */
	public void ZOMaxUs_dd(String dcPath, String itemName, String aggRule, String obName, String dataExpiration,
			String instance, String description, String instanceName, String instanceType, String instanceLongName,
			EgTest rt) {
		try {

			// The cast requires rt to be a ZoomAPIPortUsgTest; a mismatch throws
			// ClassCastException, which is caught and logged.
			ArrayList dd = ((ZoomAPIPortUsgTest) rt).max_usageDD;
			// An empty list skips the upload entirely, so nothing is sent for that measure.
			if (dd == null || dd.size() == 0)// dd should not be null for below logic
				return;
			// add ZoomAPIPortUsgTest DD
			for (int i = 0; dd.size() > i; i++) {
				// Rows are added in the order they were collected, which is API hour order capped
				// by showNDD.
				addLine((String) dd.get(i));
			}
			// send ZoomAPIPortUsgTest DD to DC
			uploadStatus = uploadResults(dcPath, itemName, obName, dataExpiration, instance, description, instanceName,
					instanceType, instanceLongName);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String stack = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("ZoomAPIPortUsgTest-->[" + obName + "] Error occurred while upload dd for " + itemName
					+ " measure -- " + stack);
		}
	}

	/**
	 * ZOTotUs_dd
	 * 
	 * @param dcPath           java.lang.String
	 * @param itemName         java.lang.String
	 * @param aggRule          java.lang.String
	 * @param obName           java.lang.String
	 * @param dataExpiration   java.lang.String
	 * @param instance         java.lang.String
	 * @param description      java.lang.String
	 * @param instanceName     java.lang.String
	 * @param instanceType     java.lang.String
	 * @param instanceLongName java.lang.String
	 * @param rt               EgTest
	 */
	public void ZOTotUs_dd(String dcPath, String itemName, String aggRule, String obName, String dataExpiration,
			String instance, String description, String instanceName, String instanceType, String instanceLongName,
			EgTest rt) {
		try {

			// Same flow as ZOMaxUs_dd, but reads the total usage rows.
			ArrayList dd = ((ZoomAPIPortUsgTest) rt).total_usageDD;
			// An empty list ends the call before any upload.
			if (dd == null || dd.size() == 0)// dd should not be null for below logic
				return;
			// add ZoomAPIPortUsgTest DD
			for (int i = 0; dd.size() > i; i++) {
				addLine((String) dd.get(i));
			}
			// send ZoomAPIPortUsgTest DD to DC
			uploadStatus = uploadResults(dcPath, itemName, obName, dataExpiration, instance, description, instanceName,
					instanceType, instanceLongName);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String stack = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("ZoomAPIPortUsgTest-->[" + obName + "] Error occurred while upload dd for " + itemName
					+ " measure -- " + stack);
		}
	}

}

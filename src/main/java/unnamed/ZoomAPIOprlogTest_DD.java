package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

/**
 * Uploads the operation log detail rows that ZoomAPIOprlogTest gathered.
 */
public class ZoomAPIOprlogTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public ZoomAPIOprlogTest_DD(String description) {
		super(description);
	}

	/**
	 * ZONoOplgs_dd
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
	public void ZONoOplgs_dd(String dcPath, String itemName, String aggRule, String obName, String dataExpiration,
			String instance, String description, String instanceName, String instanceType, String instanceLongName,
			EgTest rt) {
		try {

			// The cast requires rt to be a ZoomAPIOprlogTest; any other type throws and is caught
			// below.
			ArrayList dd = ((ZoomAPIOprlogTest) rt).operationsDD;
			// An empty list ends the call before anything is added or uploaded.
			if (dd == null || dd.size() == 0)// dd should not be null for below logic
				return;
			// add ZoomAPIOprlogTest DD
			for (int i = 0; dd.size() > i; i++) {
				addLine((String) dd.get(i));
			}
			// send ZoomAPIOprlogTest DD to DC
			uploadStatus = uploadResults(dcPath, itemName, obName, dataExpiration, instance, description, instanceName,
					instanceType, instanceLongName);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			String stack = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("ZoomAPIOprlogTest-->[" + obName + "] Error occurred while upload dd for " + itemName
					+ " measure -- " + stack);
		}
	}

}

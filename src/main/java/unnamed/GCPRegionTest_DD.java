/*
 * For the region named by alertTypeName, adds each of its zone names from GCPRegionTest's
 * total_zoneDDHash as a detail line, then calls uploadResults with the alert details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GCPRegionTest_DD extends  EgTest_DD {
	public boolean uploadStatus = false;
	public GCPRegionTest_DD(String testName) {
		super(testName);
	}

	//Total_zone_dd
	
	public void Total_zone_dd(String name, String description,String value,
			String group, String entity, String system, String alertTypeName,
			String alertDefName, String alertSeverityName,
			String alertMessage, EgTest egtest) {

		try {
			String zoneName= null;
			String key=alertTypeName;
			// The key must match the region name used in total_zoneDDHash, so a leading "+" is
			// dropped; for example "+us-east1" becomes us-east1.
			if(key.startsWith("+")) key=key.substring(1);

			GCPRegionTest gcpRegionTest = (GCPRegionTest) egtest;

			Hashtable total_zoneDDHash1 = gcpRegionTest.total_zoneDDHash;
			// If the table is empty or has no zones for this region, the method returns without
			// calling uploadResults.
			if ((total_zoneDDHash1 == null) || (total_zoneDDHash1.size() == 0)) {
				return;
			}
			ArrayList zoneList = (ArrayList)total_zoneDDHash1.get(key);
			if ((zoneList == null) || (zoneList.size() == 0)) {
				return;
			}
			int zoneListSize=zoneList.size();
			for (int aa = 0; aa < zoneListSize; aa++) {
				zoneName = (String) zoneList.get(aa);
				if (zoneName == null || zoneName.trim().length() == 0) continue;
				addLine(zoneName);
			}
			try {
				uploadStatus = uploadResults (name, description, group, entity,
					system, alertTypeName, alertDefName, alertSeverityName,
					alertMessage);

				if (uploadStatus == true) {
				} else {
				}
			} catch (Exception rr) {
				// If the upload throws, uploadStatus keeps its previous value and the error is
				// only written to the error file.
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

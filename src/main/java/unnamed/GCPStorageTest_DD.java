/*
 * Supplies the drill-down for GCPStorageTest's object count: it takes a bucket name, adds the
 * object detail lines that test recorded for that bucket, and uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GCPStorageTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent upload.
	 */
	public boolean uploadStatus = false;

	public GCPStorageTest_DD(String testName) {
		super(testName);
	}

    public void Total_objects_dd(String agentName, String moduleId,
							String className, String analyserName,
							String instanceName, String elementName,
							String strDD, String buffer, String errorMeseg, String param, EgTest test) {

		// strDD names the bucket, possibly prefixed with "+", which is removed before the lookup.
		String t_k = strDD;
		try 
		{
			
			if(t_k.startsWith("+")) {
				t_k = t_k.substring(1);
			}

			// test must be a GCPStorageTest; any other type throws here and the exception is
			// printed.
			Hashtable objectDDHash = ((GCPStorageTest)test).objectDDHash;
			if(objectDDHash == null || objectDDHash.size() == 0) return;
			
			ArrayList objectDetailsList = (ArrayList) objectDDHash.get(t_k);

			if(objectDetailsList == null || objectDetailsList.size() == 0) return;

			String objectDetailsStr = "";

			for(int i=0;i<objectDetailsList.size(); i++) {
				objectDetailsStr = (String)objectDetailsList.get(i);
				if(objectDetailsStr == null || objectDetailsStr.trim().length() == 0)
					continue;
				addLine(objectDetailsStr);
			}

			try {
				// The upload passes the original strDD, including any "+" prefix.
				uploadStatus = this.uploadResults( agentName, moduleId,
						analyserName, instanceName, elementName,
						strDD, buffer, errorMeseg, param);
				if(uploadStatus) {
					return;
				}else {
					return;
				}
			} catch(Exception x) {
				this.logToErrorFile("Error", "Exception while uploading");
			}

		}catch(Exception e){
			e.printStackTrace();
		}
    }
	

}

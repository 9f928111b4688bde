/*
 * Adds the stored condition message for one component instance of the Status measure as a detail
 * line, then uploads the detail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OPShiftCompntTest_DD extends EgTest_DD {
	
	public boolean uploadStatus = false;
	public OPShiftCompntTest_DD(String dddName) {
		super(dddName);
	}
	
	public void Status_dd(String dddName, String logic, String dispName,
			String metricName, String displayUnit, String unUsed,
			String instanceName, String metricid, String correctValue, String filename, EgTest test) {
		
		ArrayList first_twoLines = null;
		String column = ((String) instanceName);
		try {
			
			 // A leading "+" on the instance name is dropped so it matches the component key; the
			 // unmodified instanceName is still passed to the upload.
			 if (column.startsWith("+")) 
			        column = column.substring(1);
			 Hashtable compontStatus_DDHash = ((OPShiftCompntTest)test).compontStatus_DDHash;

			// Ends without uploading when no component had a "false" or "unknown" status.
			if (compontStatus_DDHash == null || compontStatus_DDHash.size() == 0) {
				return;
			}
			String strToUpload =  (String)compontStatus_DDHash.get(column);
			// A component with no stored message still reaches the upload, just without an added
			// line.
			if ((strToUpload != null) && (strToUpload.trim().length() > 0)) {
				addLine(strToUpload.trim());
			}
			
			try{
				uploadStatus = super.uploadResults(dddName,  logic,  metricName,
						 displayUnit,  unUsed,  instanceName,
						 metricid, correctValue, filename);
			}catch (Exception e) {
				e.printStackTrace();
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

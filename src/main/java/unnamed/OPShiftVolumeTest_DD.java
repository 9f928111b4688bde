/*
 * Answers a drilldown request for one volume. The volume name comes from FileID with a leading "+"
 * removed. Its details string is looked up in the OPShiftVolumeTest's persisVol_DDHash and added
 * as a line when non-blank, and then the results are uploaded.
 */
package unnamed;

import java.util.Hashtable;

public class OPShiftVolumeTest_DD extends EgTest_DD {

	public boolean uploadStatus = false;

	public OPShiftVolumeTest_DD (String args)
	{
		super (args);
	}
	
	/**
	 * objName must be an OPShiftVolumeTest. An empty hash returns before any upload. An unknown
	 * volume still uploads, but with no line added.
	 */
	public void Status_dd(String ts, String rN, String DN, String SN, String EN,
			String Status, String FileID, String OID, String IID, String ST, EgTest objName) {

		String instance = FileID;
		try {
			if (instance.startsWith("+")) {
				instance = instance.substring(1);
			}
			Hashtable drilldown = ((OPShiftVolumeTest) objName).persisVol_DDHash;
			if (drilldown == null || drilldown.size() == 0){
				return;
			}	
			
			String temp = (String) drilldown.get(instance);
			if(temp!=null && temp.trim().length()>0){
				addLine(temp.trim());					
			}
			
			try {
				uploadStatus = uploadResults(ts,  rN,  SN,  EN,
						 Status,  FileID,  OID,  IID,  ST);
				if(uploadStatus){
					return;
				}else{
					return;
				}
				
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}


	}
	
}

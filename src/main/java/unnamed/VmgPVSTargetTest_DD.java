/*
 * Writes one descriptor line for a measure from the test's ddHash and then uploads the results.
 * Read_data_dd looks up the six-string list stored by the target test helper, joins it with
 * fieldSep, adds it with addLine and then calls uploadResults. A return in the first block exits
 * the whole method, so nothing is uploaded when the hash is empty or the entry is missing or
 * short.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPVSTargetTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public VmgPVSTargetTest_DD(String testName) {
		super(testName);
	}

	public void Read_data_dd(String vmName,
			String vmSeqId,
			String uuId,
			String statsVersion,
			String customerDbId,
			String loginId,
			String _measureName,
			String startTime,
			String endTime,
			String repStatus,
			EgTest testClassObject) {
		
		try{
			//cast it in the test class.
			VmgPVSTargetTest vmgPVSTargetTestObj = (VmgPVSTargetTest)testClassObject;
	
			String measureName = _measureName;
			// A leading "+" is stripped only for the lookup, so "+vm1:0" is looked up as "vm1:0";
			// uploadResults still receives the original name.
			if(_measureName.startsWith("+")){
				measureName = _measureName.substring(1,_measureName.length());
			}
	
			Hashtable ddHash = (Hashtable)vmgPVSTargetTestObj.ddHash;
			if(ddHash == null || ddHash.size() == 0){
				return;
			}
			
			ArrayList al = (ArrayList)ddHash.get(measureName);
			if(al == null || al.size() < 6){
				return;
			}
			
			String idPattern = (String)al.get(0);
			String namePattern = (String)al.get(1);
			String qualifyId = (String)al.get(2);
			String activeTime = (String)al.get(3);
			String userTime = (String)al.get(4);
			String reservationTime = (String)al.get(5);
			
			String ddFormat = idPattern+fieldSep+namePattern+fieldSep+qualifyId+fieldSep+activeTime+fieldSep+userTime+fieldSep+reservationTime;
	
			addLine(ddFormat);
		}catch(Exception e1){
			System.out.println("[VmgPVSTargetTest_DD] Exception occured :" + e1.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
		
		// An exception in the lookup block is logged but still falls through to this upload.
		try{
			uploadStatus = uploadResults(vmName, 
					vmSeqId, 
					statsVersion, 
					customerDbId, 
					loginId, 
					_measureName, 
					startTime, 
					endTime, 
					repStatus);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}

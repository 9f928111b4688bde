/*
 * Answers a drilldown request for one hypervisor. It looks up FileID, minus its first character,
 * in the ddHash of the OSHvHypervisorTest passed in, and joins the 12 stored strings with fieldSep
 * into one line. It then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OSHvHypervisorTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	
	/**
	 * Set from objName on each call; it is only used within that call.
	 */
	private OSHvHypervisorTest obj= null;

	public OSHvHypervisorTest_DD(String args)
	{
		super (args);
	}
	
	/**
	 * The first character of FileID is always dropped, so an empty FileID throws and the method
	 * returns without uploading. An empty hash, or a missing or short entry, also returns before
	 * the upload.
	 */
	public void Hypervisor_state_dd(String ts, String rN, String DN, String SN,
			String EN, String Status, String FileID, String OID, String IID,
			String ST, EgTest objName) {

		try{
    			obj= (OSHvHypervisorTest)objName;
			Hashtable htable= obj.ddHash;
			
			if (htable == null || htable.size() == 0){
				return ;
			}
		    
			ArrayList values= (ArrayList)htable.get(FileID.substring(1));
			if (values == null || values.size() < 12){
				return;
			}

			// Values are taken by position, and their meaning is set by the order of finalvalue in
			// OSHvHypervisorTest.computeMeasures, not by the local names here.
			String id = (String)values.get(0);
			String state = (String)values.get(1);
			String status_id = (String)values.get(2);
			String sslab = (String)values.get(3);
			String hostinfomema = (String)values.get(4);
			String hostinfodisk = (String)values.get(5);
			String cores = (String)values.get(6);
			String vms = (String)values.get(7);
			String mema= (String)values.get(8);
			String disk_gb_used= (String)values.get(9);
			String current_workload = (String)values.get(10);
			String running_vm = (String)values.get(11);
			
			addLine( id + fieldSep + state + fieldSep + status_id + fieldSep + sslab + fieldSep + hostinfomema + fieldSep + hostinfodisk + fieldSep + cores + fieldSep + vms
						+ fieldSep + mema + fieldSep + disk_gb_used + fieldSep + current_workload + fieldSep + running_vm);
			
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
		
		// This is reached only when the line was built without an exception.
		try {
			uploadStatus = uploadResults(ts,  rN,  SN,  EN,
					 Status,  FileID,  OID,  IID,  ST);
			if(uploadStatus){
				return;
			}else{
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}	

}

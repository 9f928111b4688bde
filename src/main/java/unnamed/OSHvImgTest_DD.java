/*
 * Answers a drilldown request for one image. It looks up FileID, minus its first character, in the
 * ddHash of the OSHvImgTest passed in, and reformats the eighth stored value as a date. It then
 * adds one line joined by fieldSep and uploads the results.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class OSHvImgTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	
	private OSHvImgTest obj= null;

	public OSHvImgTest_DD(String args)
	{
		super (args);
	}
	
	/**
	 * An empty hash returns before the upload. Any other failure while building the line is
	 * swallowed silently, and the upload below still runs with no line added.
	 */
	public void Image_status_dd(String ts, String rN, String DN, String SN,
			String EN, String Status, String FileID, String OID, String IID,
			String ST, EgTest objName) {

		try{
			
			obj= (OSHvImgTest)objName;
			
			Hashtable htable= obj.ddHash;
			
			if (htable == null || htable.size() == 0){
				return ;
			}
			
			ArrayList values= (ArrayList)htable.get(FileID.substring(1));
			if (values == null || values.size() < 8){
				return;
			}

			// Values are taken by position from the list built in OSHvImgTest.computeMeasures; the
			// local names do not set their meaning.
			String id = (String)values.get(0);
			String image_arch = (String)values.get(1);
			String owner = (String)values.get(2);
			String container_format = (String)values.get(3);
			String disk_format = (String)values.get(4);
			String metadata = (String)values.get(5);
			String protected_st = (String)values.get(6);
			String updated_at = (String)values.get(7);
			
			// The quoted 'Z' is matched as a literal, so the time is read in the JVM's default
			// zone. A value that does not parse is logged and kept unchanged.
			SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			SimpleDateFormat targetFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			
			try {
				updated_at = targetFormat.format(originalFormat.parse(updated_at));
			} catch (Exception e1) {
				 logToErrorFile("Error"," OSHvImgTest_DD "+e1.toString());
				 e1.printStackTrace();
			}			
			
			addLine( id + fieldSep + image_arch + fieldSep + owner + fieldSep + container_format + fieldSep + disk_format + fieldSep + metadata + fieldSep + protected_st + fieldSep 
					+ updated_at);
			
		}catch (Exception e){
		}
		
		// Runs even when building the line failed, unlike in the hypervisor drilldown.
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
